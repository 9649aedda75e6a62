/*
 * Builds the read-only profile view inside the shared ViewFlipper for a given profile. It ends
 * with an edit button whose ProfileEditListener opens ProfileEditPage with the same profile. Like
 * the edit page, it is one eagerly created instance, and every getInstance call replaces its game
 * and flipper; showProfile uses both to create and place its views. Most rows come from createRow,
 * which pairs a key label at size 20 with a value label at size 16. The beans row is built by hand
 * so its value can take the remaining width.
 */
package com.rendabex.sdk;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.norvavel.rendabex.RendaBex;

/**
 * 用户信息页面.
 */
public class ProfilePage extends BasePage {

    /**
     * Each row gets vertical margins of spacing/3 and no side margins; callers pad the key strings
     * with trailing spaces to push the values toward a common column.
     */
    private LinearLayout createRow(String k, String v) {
        android.widget.LinearLayout.LayoutParams
                linearLayoutParams = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.FILL_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.setMargins(0, UiResources.spacing / 3, 0, UiResources.spacing / 3);

        LinearLayout pan = new LinearLayout(game);
        pan.setOrientation(LinearLayout.HORIZONTAL);
        pan.setLayoutParams(linearLayoutParams);
        pan.addView(createLabel(k, 20));
        pan.addView(createLabel(v, 16));
        return pan;
    }

    /**
     * textSize goes to TextView.setTextSize, which reads it as scaled pixels.
     */
    private TextView createLabel(String label, int textSize) {
        TextView textView = new TextView(game);
        textView.setText(label);
        textView.setTextSize(textSize);
        return textView;
    }

    private static ProfilePage INSTANCE = new ProfilePage();

    private ProfilePage() {}

    /**
     * Synchronized against other getInstance calls; each call overwrites game and flipper, and
     * every holder of the instance sees the new values.
     */
    public static synchronized ProfilePage getInstance(RendaBex game, ViewFlipper flipper) {
        INSTANCE.game = game;
        INSTANCE.flipper = flipper;
        return INSTANCE;
    }

    @Override
    public final int getPageIndex() {
        return 5;
    }

    @Override
    public final BasePage createPage() {
        return INSTANCE;
    }

    /**
     * 显示用户个人信息.
     *
     * @param prof 用户信息
     */
    public final void showProfile(UserProfile prof) {
        super.refresh();

        LinearLayout container = buildColumn(android.view.ViewGroup.LayoutParams.FILL_PARENT,
                android.view.ViewGroup.LayoutParams.FILL_PARENT, android.widget.LinearLayout.VERTICAL);
        // 添加title
        View top = buildHeader("个人资料");

        android.widget.LinearLayout.LayoutParams
                linearLayoutParams2 = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.FILL_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams2.setMargins(UiResources.spacing / 2, UiResources.spacing / 4, UiResources.spacing / 2, UiResources.spacing / 4);
        // 顶部title栏开始
        TextView titleTextView = new TextView(game);
        titleTextView.setBackgroundResource(UiResources.titleBackground);
        titleTextView.setText("我的个人资料");
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setGravity(Gravity.CENTER_VERTICAL);
        titleTextView.setPadding(UiResources.spacing / 2, UiResources.spacing / 4, UiResources.spacing / 2, UiResources.spacing / 4);
        // 顶部title栏结束

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.FILL_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(UiResources.spacing / 2, UiResources.spacing / 4, UiResources.spacing / 2, UiResources.spacing / 4);

        RelativeLayout dataLayout = new RelativeLayout(game);
        dataLayout.setLayoutParams(params);

        // 详细信息开始
        LinearLayout profileColumn = new LinearLayout(game);
        LinearLayout.LayoutParams gridLayoutParams = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.FILL_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        profileColumn.setLayoutParams(gridLayoutParams);

        profileColumn.setOrientation(LinearLayout.VERTICAL);
        LinearLayout profileRow = createRow("昵称:        ", prof.userName);
        profileColumn.addView(profileRow);

        profileRow = createRow("等级:        ", prof.grade);
        profileColumn.addView(profileRow);

        // tom豆一行单独构建，数值标签占满剩余宽度
        LinearLayout.LayoutParams beansRowParams = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.FILL_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        // Unlike rows from createRow, this one has no margins, so it sits closer to its
        // neighbours.
        LinearLayout beansRow = new LinearLayout(game);
        beansRow.setLayoutParams(beansRowParams);
        beansRow.setOrientation(LinearLayout.HORIZONTAL);

        TextView beansLabel = createLabel("tom豆:    ", 20);
        beansRow.addView(beansLabel);
        // tom豆 is prof.beans shown as a number.
        TextView beansValue = createLabel(String.valueOf(prof.beans), 16);
        beansRow.addView(beansValue);
        // The weight of 1 lets the value grow into the leftover width; without it, WRAP_CONTENT
        // would keep the value at its text width.
        android.widget.LinearLayout.LayoutParams beansValueParams = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        beansValue.setLayoutParams(beansValueParams);

        profileColumn.addView(beansRow);

        profileRow = createRow("金牌数:    ", String.valueOf(prof.medals));
        profileColumn.addView(profileRow);

        profileRow = createRow("总积分:    ", prof.totalScore);
        profileColumn.addView(profileRow);

        profileRow = createRow("手机号:    ", prof.phone);
        profileColumn.addView(profileRow);

        profileRow = createRow("年龄:        ", prof.userAge);
        profileColumn.addView(profileRow);

        profileRow = createRow("性别:        ", prof.getGenderLabel());
        profileColumn.addView(profileRow);

        profileRow = createRow("住址:        ", prof.homeAddress);
        profileColumn.addView(profileRow);

        profileRow = createRow("QQ号:        ", prof.qqNumber);
        profileColumn.addView(profileRow);

        // 此处添加功能按钮列表
        android.widget.LinearLayout.LayoutParams layoutParamsLine = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

        // 修改
        TextView editButton = new TextView(game);
        editButton.setText(" 修  改 ");
        editButton.setGravity(Gravity.CENTER_VERTICAL);
        editButton.setTextSize(17);
        editButton.setTextColor(android.graphics.Color.WHITE);
        editButton.setBackgroundResource(UiResources.buttonBackground);
        editButton.setLayoutParams(layoutParamsLine);
        // Passes the profile on display, so the edit form starts from these same values.
        editButton.setOnClickListener(new ProfileEditListener(this, prof));

        container.addView(top);

        android.widget.LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centers the edit button in the column.
        btnLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        // addView with its own params replaces layoutParamsLine set earlier, so btnLayoutParams
        // decides the button's size and centering.
        profileColumn.addView(editButton, btnLayoutParams);// 修改按钮加入
        // 整体添加页面
        ScrollView scrollView = new ScrollView(game);
        // The scroll view has only a left padding of spacing/2; the panel around it adds its own
        // padding on every side.
        scrollView.setPadding(UiResources.spacing / 2, 0, 0, 0);
        scrollView.addView(profileColumn);

        LinearLayout infoPanel = new LinearLayout(game);
        infoPanel.setPadding(UiResources.spacing / 2, UiResources.spacing / 4, UiResources.spacing / 2, UiResources.spacing / 4);
        infoPanel.setOrientation(LinearLayout.VERTICAL);
        infoPanel.setBackgroundResource(UiResources.panelBackground);

        android.widget.LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.FILL_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.setMargins(UiResources.spacing / 2, 0, UiResources.spacing / 2, UiResources.spacing / 4);

        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.FILL_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.setMargins(UiResources.spacing / 2, UiResources.spacing / 4, UiResources.spacing / 2, 0);

        infoPanel.addView(scrollView);

        container.addView(titleTextView, titleParams);
        // The title has only a top margin and the panel only a bottom margin, so they sit flush,
        // with matching side margins of spacing/2.
        container.addView(infoPanel, linearLayoutParams);

        // Added last; showPrevious then moves one child back from the displayed one, wrapping to
        // this new child when the first child was showing.
        flipper.addView(container);
        flipper.showPrevious();
    }
}
