/*
 * Shows a player's profile as a new page in the flipper and lets the viewer follow or unfollow
 * that player. One shared instance is rebound to the current game and flipper by obtain before
 * use. showPlayer tags the follow button with the profile. A click reads the tag back and runs an
 * AttentionTask through loadAsync, and AttentionCallback then flips the profile's followed flag
 * and relabels this page's followButton.
 */
package com.rendabex.sdk;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.norvavel.rendabex.RendaBex;

public class BindingPage extends BasePage implements View.OnClickListener {
   /**
    * Built eagerly; obtain and createPage both hand out this one object, so all callers share its
    * game, flipper and followButton.
    */
   private static BindingPage instance = new BindingPage();
   /**
    * Holds the button from the latest showPlayer call. AttentionCallback relabels whatever this
    * field holds when its result arrives, so a second showPlayer before then moves the relabel to
    * the newer button.
    */
   Button followButton;

   private BindingPage() {
   }

   /**
    * Overwrites game and flipper on the shared instance on every call and returns it; synchronized
    * so two obtain calls cannot interleave the two writes.
    */
   public static synchronized BindingPage obtain(RendaBex game, ViewFlipper flipper) {
      instance.game = game;
      instance.flipper = flipper;
      return instance;
   }

   @Override
   public final int getPageIndex() {
      return 0;
   }

   @Override
   public final BasePage createPage() {
      return instance;
   }

   public final void showPlayer(UserProfile profile) {
      // refresh runs before any view is built, and the finished column is appended to the flipper
      // as its last child.
      this.refresh();
      LinearLayout column = this.buildColumn(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.VERTICAL);
      View header = this.buildHeader(profile.userName);
      RelativeLayout container = new RelativeLayout(this.game);
      container.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
      container.setPadding(UiResources.horizontalPadding, UiResources.horizontalPadding, UiResources.horizontalPadding, 0);
      // One LayoutParams object with an 8 px top margin is shared by every detail line, spacing
      // them evenly; the name line keeps default params.
      LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      itemParams.setMargins(0, 8, 0, 0);
      LinearLayout infoColumn = new LinearLayout(this.game);
      infoColumn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
      infoColumn.setOrientation(LinearLayout.VERTICAL);
      TextView nameView = new TextView(this.game);
      nameView.setText(profile.userName);
      nameView.getPaint().setFakeBoldText(true);
      TextView genderView = new TextView(this.game);
      genderView.setLayoutParams(itemParams);
      genderView.setText("性别:" + profile.getGenderLabel());
      TextView ageView = new TextView(this.game);
      ageView.setLayoutParams(itemParams);
      ageView.setText("年龄:" + profile.userAge + "岁");
      TextView totalScoreView = new TextView(this.game);
      totalScoreView.setLayoutParams(itemParams);
      totalScoreView.setText("总积分:" + profile.totalScore);
      TextView levelView = new TextView(this.game);
      levelView.setLayoutParams(itemParams);
      levelView.setText("等级:" + profile.grade);
      TextView beansView = new TextView(this.game);
      beansView.setLayoutParams(itemParams);
      beansView.setText("tom豆:" + profile.beans);
      TextView goldView = new TextView(this.game);
      goldView.setLayoutParams(itemParams);
      goldView.setText("金牌:" + profile.medals);
      TextView phoneView = new TextView(this.game);
      phoneView.setLayoutParams(itemParams);
      phoneView.setText("手机号:" + profile.phone);
      TextView qqView = new TextView(this.game);
      qqView.setLayoutParams(itemParams);
      qqView.setText("QQ号:" + profile.qqNumber);
      TextView addressView = new TextView(this.game);
      addressView.setLayoutParams(itemParams);
      addressView.setText("住址:" + profile.homeAddress);
      // Lines are added in this order, not the order they were created: name, level, beans, gold,
      // total score, phone, age, gender, address, QQ.
      infoColumn.addView(nameView);
      infoColumn.addView(levelView);
      infoColumn.addView(beansView);
      infoColumn.addView(goldView);
      infoColumn.addView(totalScoreView);
      infoColumn.addView(phoneView);
      infoColumn.addView(ageView);
      infoColumn.addView(genderView);
      infoColumn.addView(addressView);
      infoColumn.addView(qqView);
      RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
      this.followButton = new Button(this.game);
      // The profile rides on the button as its tag; onClick casts it back, so the tag must be a
      // UserProfile.
      this.followButton.setTag(profile);
      UiResources.setButtonPadding(this.followButton);
      this.followButton.setOnClickListener(this);
      // The label follows the current followed flag: true shows "unfollow", false shows "follow".
      this.followButton.setText(profile.followed?"取消关注":"关注");
      container.addView(infoColumn);
      container.addView(this.followButton, buttonParams);
      column.addView(header);
      column.addView(container);
      this.flipper.addView(column);
   }

   @Override
   public void onClick(View view) {
      if(view != null && view.getTag() != null) {
         UserProfile profile = (UserProfile)view.getTag();
         if(profile != null) {
            this.loadAsync("操作中...", new AttentionTask(this, profile), new AttentionCallback(this, profile));
         }

      }
   }
}
