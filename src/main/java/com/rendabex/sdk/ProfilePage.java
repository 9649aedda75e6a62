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
     * Builds one row of a key label at size 20 and a value label at size 16, with spacing / 3
     * above and below.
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

    private TextView createLabel(String label, int textSize) {
        TextView textView = new TextView(game);
        textView.setText(label);
        textView.setTextSize(textSize);
        return textView;
    }

    /**
     * One shared instance; getInstance rebinds its game and flipper on every call.
     */
    private static ProfilePage INSTANCE = new ProfilePage();

    private ProfilePage() {}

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
        LinearLayout grProfile = new LinearLayout(game);
        LinearLayout.LayoutParams gridLayoutParams = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.FILL_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        grProfile.setLayoutParams(gridLayoutParams);

        grProfile.setOrientation(LinearLayout.VERTICAL);
        // The keys are padded with spaces so the values roughly line up. Each value is read from
        // the same profile field that the edit page uses for that row.
        LinearLayout saPan = createRow("昵称:        ", prof.userName);
        grProfile.addView(saPan);

        saPan = createRow("等级:        ", prof.grade);
        grProfile.addView(saPan);

        // tom豆一行单独构建，数值标签占满剩余宽度
        LinearLayout.LayoutParams layoutTom = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.FILL_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout layoutRow = new LinearLayout(game);
        layoutRow.setLayoutParams(layoutTom);
        layoutRow.setOrientation(LinearLayout.HORIZONTAL);

        TextView tomLabel = createLabel("tom豆:    ", 20);
        layoutRow.addView(tomLabel);
        // tom豆 is prof.beans shown as a number.
        TextView tomBeanTextView = createLabel(String.valueOf(prof.beans), 16);
        layoutRow.addView(tomBeanTextView);
        android.widget.LinearLayout.LayoutParams loadParams = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        tomBeanTextView.setLayoutParams(loadParams);

        grProfile.addView(layoutRow);

        saPan = createRow("金牌数:    ", String.valueOf(prof.medals));
        grProfile.addView(saPan);

        saPan = createRow("总积分:    ", prof.totalScore);
        grProfile.addView(saPan);

        saPan = createRow("手机号:    ", prof.phone);
        grProfile.addView(saPan);

        saPan = createRow("年龄:        ", prof.userAge);
        grProfile.addView(saPan);

        // The gender text comes from the profile, not from the raw code.
        saPan = createRow("性别:        ", prof.getGenderLabel());
        grProfile.addView(saPan);

        saPan = createRow("住址:        ", prof.homeAddress);
        grProfile.addView(saPan);

        saPan = createRow("QQ号:        ", prof.qqNumber);
        grProfile.addView(saPan);

        // 此处添加功能按钮列表
        android.widget.LinearLayout.LayoutParams layoutParamsLine = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

        // 修改
        TextView showProruleEditBtn = new TextView(game);
        showProruleEditBtn.setText(" 修  改 ");
        showProruleEditBtn.setGravity(Gravity.CENTER_VERTICAL);
        showProruleEditBtn.setTextSize(17);
        showProruleEditBtn.setTextColor(android.graphics.Color.WHITE);
        showProruleEditBtn.setBackgroundResource(UiResources.buttonBackground);
        showProruleEditBtn.setLayoutParams(layoutParamsLine);
        // Passes this same profile object on, so saved edits are applied to it.
        showProruleEditBtn.setOnClickListener(new ProfileEditListener(this, prof));

        container.addView(top);

        android.widget.LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centers the edit button in the column.
        btnLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        grProfile.addView(showProruleEditBtn, btnLayoutParams);// 修改按钮加入
        // 整体添加页面
        ScrollView scrollView = new ScrollView(game);
        scrollView.setPadding(UiResources.spacing / 2, 0, 0, 0);
        scrollView.addView(grProfile);

        LinearLayout container2 = new LinearLayout(game);
        container2.setPadding(UiResources.spacing / 2, UiResources.spacing / 4, UiResources.spacing / 2, UiResources.spacing / 4);
        container2.setOrientation(LinearLayout.VERTICAL);
        container2.setBackgroundResource(UiResources.panelBackground);

        android.widget.LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.FILL_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.setMargins(UiResources.spacing / 2, 0, UiResources.spacing / 2, UiResources.spacing / 4);

        LinearLayout.LayoutParams top_Params = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.FILL_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        top_Params.setMargins(UiResources.spacing / 2, UiResources.spacing / 4, UiResources.spacing / 2, 0);

        container2.addView(scrollView);

        // The title gets no bottom margin and the panel below gets no top margin, so the two
        // touch.
        container.addView(titleTextView, top_Params);
        container.addView(container2, linearLayoutParams);

        flipper.addView(container);
        // Adds the page as the flipper's last child, then steps back one. From child 0 this wraps
        // to the new last child.
        flipper.showPrevious();
    }
}
