/*
 * Builds the profile editing form inside the shared ViewFlipper, then hands saving to
 * ProfileSaveListener and leaving to EditCancelListener. One instance serves the whole process,
 * and each getInstance call swaps in the current game and flipper, which showEditForm uses to
 * create and place every view. The form has editable fields for nickname, age, gender, address and
 * QQ. It also has disabled fields for grade, beans, medals, total score and phone, all filled from
 * the given profile. The save listener receives the editable views themselves and reads them only
 * on click, so the form keeps no state beyond those views.
 */
package com.rendabex.sdk;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.norvavel.rendabex.RendaBex;

/**
 * 用户信息编辑页面.
 */
public class ProfileEditPage extends BasePage {

    /**
     * Created eagerly; createPage returns this same object, so every caller shares it.
     */
    private static ProfileEditPage INSTANCE = new ProfileEditPage();

    private ProfileEditPage() {}

    /**
     * Synchronized against other getInstance calls; each call overwrites game and flipper, and
     * every holder of the instance sees the new values.
     */
    public static synchronized ProfileEditPage getInstance(RendaBex game, ViewFlipper flipper) {
        INSTANCE.game = game;
        INSTANCE.flipper = flipper;
        return INSTANCE;
    }

    @Override
    public final int getPageIndex() {
        return 0;
    }

    @Override
    public final BasePage createPage() {
        return INSTANCE;
    }

    /**
     * 显示个人资料编辑界面.
     *
     * @param prof 个人信息
     */
    public final void showEditForm(final UserProfile prof) {
        super.refresh();

        LinearLayout verticalLayout = buildColumn(
                android.view.ViewGroup.LayoutParams.FILL_PARENT,
                android.view.ViewGroup.LayoutParams.FILL_PARENT, android.widget.LinearLayout.VERTICAL);

        // One LayoutParams object is shared by the data panel, every row and every field, and none
        // of them changes it afterwards, so all get full width, wrapped height and vertical
        // centering.
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.FILL_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.gravity = Gravity.CENTER_VERTICAL;

        LinearLayout.LayoutParams params3;

        TextView tv;
        EditText etv;
        InputFilter[] filters;

        // The standard edit box background with alpha 0 goes behind the read-only fields so they
        // read as plain text; the same Drawable object is set on five fields, so the alpha applies
        // to all of them.
        Drawable d = game.getResources().getDrawable(
                android.R.drawable.editbox_background);
        d.setAlpha(0);

        ScrollView sv = buildScrollView();
        // 添加title

        View top = buildHeader("个人资料");

        // 顶部title栏开始
        TextView titleTv = new TextView(game);
        titleTv.setBackgroundResource(UiResources.titleBackground);
        titleTv.setText("我的个人资料");
        titleTv.setTextColor(Color.WHITE);
        titleTv.setGravity(Gravity.CENTER_VERTICAL);
        titleTv.setPadding(UiResources.spacing / 2, UiResources.spacing / 4, UiResources.spacing / 2, UiResources.spacing / 4);
        // 顶部title栏结束

        LinearLayout dataLayout = new LinearLayout(game);
        dataLayout.setOrientation(LinearLayout.VERTICAL);
        dataLayout.setLayoutParams(params2);
        dataLayout.setPadding(UiResources.spacing / 2, UiResources.spacing / 4, UiResources.spacing / 2, UiResources.spacing / 4);
        dataLayout.setBackgroundResource(UiResources.panelBackground);

        LinearLayout nicknameRow = new LinearLayout(game);
        nicknameRow.setLayoutParams(params2);
        nicknameRow.setOrientation(LinearLayout.HORIZONTAL);
        nicknameRow.setGravity(Gravity.CENTER_VERTICAL);
        tv = new TextView(game);
        tv.setPadding(UiResources.spacing / 2, 0, 0, 0);
        tv.setText("昵称:");
        etv = new EditText(game);
        etv.setLayoutParams(params2);
        etv.setBackgroundResource(android.R.drawable.editbox_background);
        // The nickname field reads prof.userName, and ProfileSaveListener writes it back to the
        // same field; both must agree.
        etv.setText(prof.userName);
        etv.setSingleLine();
        filters = new InputFilter[1];
        // Nickname is capped at 7 characters; setFilters replaces the field's filters with this
        // one-element array.
        filters[0] = new InputFilter.LengthFilter(7);
        etv.setFilters(filters);
        nicknameRow.addView(tv);
        nicknameRow.addView(etv);
        // Kept in a final local so it can be passed to ProfileSaveListener after etv has been
        // reused for later rows; the age, address, QQ and gender locals below serve the same
        // purpose.
        final EditText finalEditTextNickname = etv;

        LinearLayout gradeRow = new LinearLayout(game);
        gradeRow.setLayoutParams(params2);
        gradeRow.setOrientation(LinearLayout.HORIZONTAL);
        gradeRow.setGravity(Gravity.CENTER_VERTICAL);
        tv = new TextView(game);
        tv.setPadding(UiResources.spacing / 2, 0, 0, 0);
        tv.setText("等级:");
        etv = new EditText(game);
        etv.setLayoutParams(params2);
        etv.setBackgroundDrawable(d);
        // The grade row shows prof.grade; it is disabled and unfocusable, so it is display only.
        etv.setText(prof.grade);
        etv.setEnabled(false);
        etv.setFocusable(false);
        gradeRow.addView(tv);
        gradeRow.addView(etv);

        // 年龄
        LinearLayout ageRow = new LinearLayout(game);
        ageRow.setLayoutParams(params2);
        ageRow.setOrientation(LinearLayout.HORIZONTAL);
        ageRow.setGravity(Gravity.CENTER_VERTICAL);
        tv = new TextView(game);
        tv.setPadding(UiResources.spacing / 2, 0, 0, 0);
        tv.setText("年龄:");
        etv = new EditText(game);
        etv.setLayoutParams(params2);
        etv.setBackgroundResource(android.R.drawable.editbox_background);
        // Age reads prof.userAge and accepts only digits; the 1–99 range is checked on save.
        etv.setText(prof.userAge);
        // Only digits can be typed, but there is no length filter, so values such as 100 or an
        // empty field can be entered and are only refused at save.
        etv.setInputType(InputType.TYPE_CLASS_NUMBER);
        ageRow.addView(tv);
        ageRow.addView(etv);
        final EditText finalEditTextAge = etv;

        LinearLayout genderRow = new LinearLayout(game);
        genderRow.setLayoutParams(params2);
        genderRow.setOrientation(LinearLayout.HORIZONTAL);
        genderRow.setGravity(Gravity.CENTER_VERTICAL);
        tv = new TextView(game);
        tv.setPadding(UiResources.spacing / 2, 0, 0, 0);
        tv.setText("性别:");
        RadioGroup rg = new RadioGroup(game);
        rg.setOrientation(RadioGroup.HORIZONTAL);
        RadioButton femaleButton = new RadioButton(game);
        femaleButton.setText("女");
        // Tags carry the gender code that ProfileSaveListener saves as text: 1 for 女, 2 for 男, 0
        // for 保密.
        femaleButton.setTag(Integer.valueOf(1));
        RadioButton maleButton = new RadioButton(game);
        maleButton.setText("男");
        maleButton.setTag(Integer.valueOf(2));
        RadioButton undisclosedButton = new RadioButton(game);
        undisclosedButton.setText("保密");
        undisclosedButton.setTag(Integer.valueOf(0));
        rg.addView(femaleButton);
        rg.addView(maleButton);
        rg.addView(undisclosedButton);

        // These checks come after the buttons are added because RadioGroup gives an id to a button
        // that has none when it is added, and check needs that id.
        if ("1".equals(prof.gender)) {
            rg.check(femaleButton.getId());
        }

        if ("2".equals(prof.gender)) {
            rg.check(maleButton.getId());
        }

        // Any other value, null included, selects 保密; for example a stored 3 is shown as 保密 and
        // becomes 0 if the user saves.
        if ("1".equals(prof.gender) == false && "2".equals(prof.gender) == false) {
            rg.check(undisclosedButton.getId());
        }

        genderRow.addView(tv);
        genderRow.addView(rg);

        LinearLayout beansRow = new LinearLayout(game);
        beansRow.setLayoutParams(params2);
        beansRow.setOrientation(LinearLayout.HORIZONTAL);
        beansRow.setGravity(Gravity.CENTER_VERTICAL);
        tv = new TextView(game);
        tv.setPadding(UiResources.spacing / 2, 0, 0, 0);
        tv.setText("tom豆:");
        etv = new EditText(game);
        etv.setLayoutParams(params2);
        etv.setBackgroundDrawable(d);
        // The tom豆 row shows prof.beans and cannot be edited.
        etv.setText(String.valueOf(prof.beans));
        etv.setEnabled(false);
        etv.setFocusable(false);
        beansRow.addView(tv);
        beansRow.addView(etv);

        LinearLayout medalsRow = new LinearLayout(game);
        medalsRow.setLayoutParams(params2);
        medalsRow.setOrientation(LinearLayout.HORIZONTAL);
        medalsRow.setGravity(Gravity.CENTER_VERTICAL);
        tv = new TextView(game);
        tv.setPadding(UiResources.spacing / 2, 0, 0, 0);
        tv.setText("金牌数:");
        etv = new EditText(game);
        etv.setLayoutParams(params2);
        etv.setBackgroundDrawable(d);
        // The gold medal row shows prof.medals and cannot be edited.
        etv.setText(String.valueOf(prof.medals));
        etv.setEnabled(false);
        etv.setFocusable(false);
        medalsRow.addView(tv);
        medalsRow.addView(etv);

        LinearLayout totalScoreRow = new LinearLayout(game);
        totalScoreRow.setLayoutParams(params2);
        totalScoreRow.setOrientation(LinearLayout.HORIZONTAL);
        totalScoreRow.setGravity(Gravity.CENTER_VERTICAL);
        tv = new TextView(game);
        tv.setPadding(UiResources.spacing / 2, 0, 0, 0);
        tv.setText("总积分:");
        etv = new EditText(game);
        etv.setLayoutParams(params2);
        etv.setBackgroundDrawable(d);
        // The total score row shows prof.totalScore and cannot be edited.
        etv.setText(prof.totalScore);
        etv.setEnabled(false);
        etv.setFocusable(false);
        totalScoreRow.addView(tv);
        totalScoreRow.addView(etv);

        LinearLayout phoneRow = new LinearLayout(game);
        phoneRow.setLayoutParams(params2);
        phoneRow.setOrientation(LinearLayout.HORIZONTAL);
        phoneRow.setGravity(Gravity.CENTER_VERTICAL);
        tv = new TextView(game);
        tv.setPadding(UiResources.spacing / 2, 0, 0, 0);
        tv.setText("手机号:");
        etv = new EditText(game);
        etv.setLayoutParams(params2);
        etv.setBackgroundDrawable(d);
        // Phone is display only like the rows above and is not passed to the save listener, so it
        // cannot change through this form.
        etv.setText(prof.phone);
        etv.setEnabled(false);
        etv.setFocusable(false);
        phoneRow.addView(tv);
        phoneRow.addView(etv);

        LinearLayout addressRow = new LinearLayout(game);
        addressRow.setLayoutParams(params2);
        addressRow.setOrientation(LinearLayout.HORIZONTAL);
        addressRow.setGravity(Gravity.CENTER_VERTICAL);
        tv = new TextView(game);
        tv.setPadding(UiResources.spacing / 2, 0, 0, 0);
        tv.setText("住址:");
        etv = new EditText(game);
        etv.setLayoutParams(params2);
        etv.setBackgroundResource(android.R.drawable.editbox_background);
        // The address reads prof.homeAddress and is capped at 35 characters.
        etv.setText(prof.homeAddress);
        etv.setSingleLine();
        filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(35);
        etv.setFilters(filters);
        addressRow.addView(tv);
        addressRow.addView(etv);
        final EditText finalEditTextAddress = etv;

        LinearLayout qqRow = new LinearLayout(game);
        qqRow.setLayoutParams(params2);
        qqRow.setOrientation(LinearLayout.HORIZONTAL);
        qqRow.setGravity(Gravity.CENTER_VERTICAL);
        tv = new TextView(game);
        tv.setPadding(UiResources.spacing / 2, 0, 0, 0);
        tv.setText("QQ号:");
        etv = new EditText(game);
        etv.setLayoutParams(params2);
        etv.setBackgroundResource(android.R.drawable.editbox_background);
        etv.setInputType(InputType.TYPE_CLASS_NUMBER);
        // QQ reads prof.qqNumber; it is digits only and capped at 15 characters.
        etv.setText(prof.qqNumber);
        etv.setSingleLine();
        filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(15);
        etv.setFilters(filters);
        qqRow.addView(tv);
        qqRow.addView(etv);

        final EditText finalEditTextQQ = etv;
        final RadioGroup finalRadioGroupGender = rg;

        // 按钮栏目开始
        LinearLayout buttonRow = new LinearLayout(game);
        buttonRow.setLayoutParams(params2);
        buttonRow.setGravity(Gravity.CENTER_HORIZONTAL);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        buttonRow.setPadding(0, UiResources.spacing, 0, UiResources.spacing);
        tv = new TextView(game);
        tv.setText(" 修  改 ");
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setTextSize(17);
        tv.setTextColor(Color.WHITE);
        tv.setBackgroundResource(UiResources.buttonBackground);
        params3 = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

        tv.setLayoutParams(params3);
        // The save listener gets the five editable inputs and the same profile object, which it
        // updates in place before sending.
        tv.setOnClickListener(new ProfileSaveListener(
                this, finalEditTextNickname, finalEditTextAge, finalRadioGroupGender, finalEditTextAddress,
                finalEditTextQQ, prof));
        TextView tv2 = new TextView(game);
        tv2.setText(" 取  消 ");
        tv2.setGravity(Gravity.CENTER_VERTICAL);
        tv2.setTextSize(17);
        tv2.setTextColor(Color.WHITE);
        tv2.setBackgroundResource(UiResources.buttonBackground);
        tv2.setLayoutParams(params3);
        tv2.setOnClickListener(new EditCancelListener(this, prof));
        // Empty spacer between the two buttons, UiResources.spacing * 3 wide; with a spacing of 20 the
        // gap is 60.
        TextView tv3 = new TextView(game);
        // params3 is replaced rather than modified because the two buttons still hold the earlier
        // WRAP_CONTENT params.
        params3 = new LinearLayout.LayoutParams(
                UiResources.spacing * 3,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        tv3.setLayoutParams(params3);
        // Left to right this gives save, spacer, cancel, centered as a group by the row's
        // horizontal gravity.
        buttonRow.addView(tv);
        buttonRow.addView(tv3);
        buttonRow.addView(tv2);
        // 按钮栏目结束

        // 详细信息开始
        dataLayout.addView(nicknameRow);
        dataLayout.addView(gradeRow);
        dataLayout.addView(beansRow);
        dataLayout.addView(medalsRow);
        dataLayout.addView(totalScoreRow);
        dataLayout.addView(phoneRow);
        dataLayout.addView(ageRow);
        dataLayout.addView(genderRow);
        dataLayout.addView(addressRow);
        dataLayout.addView(qqRow);

        dataLayout.addView(buttonRow);

        // 详细信息结束

        sv.addView(dataLayout);

        android.widget.LinearLayout.LayoutParams layoutParamsTop = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.FILL_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        // The title gets no bottom margin and the scroll panel no top margin, so the two touch,
        // with matching side margins of spacing/2.
        layoutParamsTop.setMargins(UiResources.spacing / 2, UiResources.spacing / 4, UiResources.spacing / 2, 0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.FILL_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(UiResources.spacing / 2, 0, UiResources.spacing / 2, UiResources.spacing / 4);

        verticalLayout.addView(top);
        verticalLayout.addView(titleTv, layoutParamsTop);
        verticalLayout.addView(sv, layoutParams);

        // The form becomes the flipper's last child; showPrevious steps back one child from the
        // displayed one, wrapping to the last child when the first is showing.
        flipper.addView(verticalLayout);
        flipper.showPrevious();
    }

}
