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
     * One shared instance; getInstance rebinds its game and flipper on every call.
     */
    private static ProfileEditPage INSTANCE = new ProfileEditPage();

    private ProfileEditPage() {}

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
        // Runs first, so the form is built on a refreshed base page.
        super.refresh();

        LinearLayout verticalLayout = buildColumn(
                android.view.ViewGroup.LayoutParams.FILL_PARENT,
                android.view.ViewGroup.LayoutParams.FILL_PARENT, android.widget.LinearLayout.VERTICAL);

        // This one params object is shared by every row and editable field, so changing it changes
        // them all.
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.FILL_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.gravity = Gravity.CENTER_VERTICAL;

        LinearLayout.LayoutParams params3;

        TextView tv;
        EditText etv;
        InputFilter[] filters;

        Drawable d = game.getResources().getDrawable(
                android.R.drawable.editbox_background);
        // Fully transparent box background, shared by the read-only rows so they look like plain
        // text but line up with the editable rows.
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

        LinearLayout rowXingMing = new LinearLayout(game);
        rowXingMing.setLayoutParams(params2);
        rowXingMing.setOrientation(LinearLayout.HORIZONTAL);
        rowXingMing.setGravity(Gravity.CENTER_VERTICAL);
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
        // Nicknames are capped at 7 characters.
        filters[0] = new InputFilter.LengthFilter(7);
        etv.setFilters(filters);
        rowXingMing.addView(tv);
        rowXingMing.addView(etv);
        // etv is reused for every row, so each editable field is copied to a final local right
        // after it is built, for the save listener.
        final EditText finalEditTextNickname = etv;

        LinearLayout rowGrade = new LinearLayout(game);
        rowGrade.setLayoutParams(params2);
        rowGrade.setOrientation(LinearLayout.HORIZONTAL);
        rowGrade.setGravity(Gravity.CENTER_VERTICAL);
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
        rowGrade.addView(tv);
        rowGrade.addView(etv);

        // 年龄
        LinearLayout rowAge = new LinearLayout(game);
        rowAge.setLayoutParams(params2);
        rowAge.setOrientation(LinearLayout.HORIZONTAL);
        rowAge.setGravity(Gravity.CENTER_VERTICAL);
        tv = new TextView(game);
        tv.setPadding(UiResources.spacing / 2, 0, 0, 0);
        tv.setText("年龄:");
        etv = new EditText(game);
        etv.setLayoutParams(params2);
        etv.setBackgroundResource(android.R.drawable.editbox_background);
        // Age reads prof.userAge and accepts only digits; the 1–99 range is checked on save.
        etv.setText(prof.userAge);
        etv.setInputType(InputType.TYPE_CLASS_NUMBER);
        rowAge.addView(tv);
        rowAge.addView(etv);
        final EditText finalEditTextAge = etv;

        LinearLayout rowSex = new LinearLayout(game);
        rowSex.setLayoutParams(params2);
        rowSex.setOrientation(LinearLayout.HORIZONTAL);
        rowSex.setGravity(Gravity.CENTER_VERTICAL);
        tv = new TextView(game);
        tv.setPadding(UiResources.spacing / 2, 0, 0, 0);
        tv.setText("性别:");
        RadioGroup rg = new RadioGroup(game);
        rg.setOrientation(RadioGroup.HORIZONTAL);
        RadioButton girlRB = new RadioButton(game);
        girlRB.setText("女");
        // The tags are the gender codes sent on save: 1 is female, 2 is male, 0 is undisclosed.
        girlRB.setTag(Integer.valueOf(1));
        RadioButton boyRB = new RadioButton(game);
        boyRB.setText("男");
        boyRB.setTag(Integer.valueOf(2));
        RadioButton noRB = new RadioButton(game);
        noRB.setText("保密");
        noRB.setTag(Integer.valueOf(0));
        rg.addView(girlRB);
        rg.addView(boyRB);
        rg.addView(noRB);

        if ("1".equals(prof.gender)) {
            rg.check(girlRB.getId());
        }

        if ("2".equals(prof.gender)) {
            rg.check(boyRB.getId());
        }

        // Any other value, including null, selects undisclosed, so one button is always checked;
        // the save listener depends on that.
        if ("1".equals(prof.gender) == false && "2".equals(prof.gender) == false) {
            rg.check(noRB.getId());
        }

        rowSex.addView(tv);
        rowSex.addView(rg);

        LinearLayout rowduobi = new LinearLayout(game);
        rowduobi.setLayoutParams(params2);
        rowduobi.setOrientation(LinearLayout.HORIZONTAL);
        rowduobi.setGravity(Gravity.CENTER_VERTICAL);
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
        rowduobi.addView(tv);
        rowduobi.addView(etv);

        LinearLayout rowJinpaiShu = new LinearLayout(game);
        rowJinpaiShu.setLayoutParams(params2);
        rowJinpaiShu.setOrientation(LinearLayout.HORIZONTAL);
        rowJinpaiShu.setGravity(Gravity.CENTER_VERTICAL);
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
        rowJinpaiShu.addView(tv);
        rowJinpaiShu.addView(etv);

        LinearLayout rowLiangtongbi = new LinearLayout(game);
        rowLiangtongbi.setLayoutParams(params2);
        rowLiangtongbi.setOrientation(LinearLayout.HORIZONTAL);
        rowLiangtongbi.setGravity(Gravity.CENTER_VERTICAL);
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
        rowLiangtongbi.addView(tv);
        rowLiangtongbi.addView(etv);

        LinearLayout rowShouji = new LinearLayout(game);
        rowShouji.setLayoutParams(params2);
        rowShouji.setOrientation(LinearLayout.HORIZONTAL);
        rowShouji.setGravity(Gravity.CENTER_VERTICAL);
        tv = new TextView(game);
        tv.setPadding(UiResources.spacing / 2, 0, 0, 0);
        tv.setText("手机号:");
        etv = new EditText(game);
        etv.setLayoutParams(params2);
        etv.setBackgroundDrawable(d);
        // The phone number is display only and is never sent back.
        etv.setText(prof.phone);
        etv.setEnabled(false);
        etv.setFocusable(false);
        rowShouji.addView(tv);
        rowShouji.addView(etv);

        LinearLayout roAddr = new LinearLayout(game);
        roAddr.setLayoutParams(params2);
        roAddr.setOrientation(LinearLayout.HORIZONTAL);
        roAddr.setGravity(Gravity.CENTER_VERTICAL);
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
        roAddr.addView(tv);
        roAddr.addView(etv);
        final EditText finalEditTextAddress = etv;

        LinearLayout rowQQ = new LinearLayout(game);
        rowQQ.setLayoutParams(params2);
        rowQQ.setOrientation(LinearLayout.HORIZONTAL);
        rowQQ.setGravity(Gravity.CENTER_VERTICAL);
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
        rowQQ.addView(tv);
        rowQQ.addView(etv);

        final EditText finalEditTextQQ = etv;
        final RadioGroup finalRadioGroupGender = rg;

        // 按钮栏目开始
        LinearLayout rowBUttons = new LinearLayout(game);
        rowBUttons.setLayoutParams(params2);
        rowBUttons.setGravity(Gravity.CENTER_HORIZONTAL);
        rowBUttons.setOrientation(LinearLayout.HORIZONTAL);
        rowBUttons.setPadding(0, UiResources.spacing, 0, UiResources.spacing);
        tv = new TextView(game);
        tv.setText(" 修  改 ");
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setTextSize(17);
        tv.setTextColor(Color.WHITE);
        tv.setBackgroundResource(UiResources.buttonBackground);
        params3 = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

        tv.setLayoutParams(params3);
        // Edits reach prof only when this listener runs, so cancelling leaves prof unchanged.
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
        // params3 is replaced here after both buttons took the first object, so the spacer width
        // does not affect them.
        params3 = new LinearLayout.LayoutParams(
                UiResources.spacing * 3,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        tv3.setLayoutParams(params3);
        rowBUttons.addView(tv);
        rowBUttons.addView(tv3);
        rowBUttons.addView(tv2);
        // 按钮栏目结束

        // 详细信息开始
        dataLayout.addView(rowXingMing);
        dataLayout.addView(rowGrade);
        dataLayout.addView(rowduobi);
        dataLayout.addView(rowJinpaiShu);
        dataLayout.addView(rowLiangtongbi);
        dataLayout.addView(rowShouji);
        dataLayout.addView(rowAge);
        dataLayout.addView(rowSex);
        dataLayout.addView(roAddr);
        dataLayout.addView(rowQQ);

        dataLayout.addView(rowBUttons);

        // 详细信息结束

        sv.addView(dataLayout);

        android.widget.LinearLayout.LayoutParams layoutParamsTop = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.FILL_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        // The title gets no bottom margin and the panel below gets no top margin, so the two
        // touch.
        layoutParamsTop.setMargins(UiResources.spacing / 2, UiResources.spacing / 4, UiResources.spacing / 2, 0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.FILL_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(UiResources.spacing / 2, 0, UiResources.spacing / 2, UiResources.spacing / 4);

        verticalLayout.addView(top);
        verticalLayout.addView(titleTv, layoutParamsTop);
        verticalLayout.addView(sv, layoutParams);

        flipper.addView(verticalLayout);
        // Adds the page as the flipper's last child, then steps back one. From child 0 this wraps
        // to the new last child.
        flipper.showPrevious();
    }

}
