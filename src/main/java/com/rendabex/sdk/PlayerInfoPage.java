/*
 * Builds the battle challenge dialog and runs reward requests behind a progress dialog, on one
 * shared page instance rebound by obtain. showBattleDialog compares the player's beans with the
 * bean cost read from the charge service. A player who can afford it gets a continue button that
 * accepts the challenge. One who cannot sees an SMS payment row instead. Both paths, and the
 * advert view's response handler, carry the same battle and from code.
 */
package com.rendabex.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.norvavel.ads.AdCommonView;
import com.norvavel.rendabex.RendaBex;
import com.norvavel.rendabex.apis.Apis;

public final class PlayerInfoPage extends BasePage {
   /**
    * Single eagerly built instance shared by obtain and createPage.
    */
   private static PlayerInfoPage instance = new PlayerInfoPage();

   private PlayerInfoPage() {
   }

   /**
    * Rebinds the shared instance to the given game and flipper on every call and returns it.
    */
   public static final synchronized PlayerInfoPage obtain(RendaBex game, ViewFlipper flipper) {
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

   /**
    * The task gets the request, activity, dialog and callback, and is executed before the dialog
    * is shown; cancelling the dialog goes to a CancelListener built with false and that same task.
    */
   public final void showProgressDialog(Activity activity, String message, AdRewardRequest request, ResultCallback callback, boolean cancelable) {
      ProgressDialog dialog = new ProgressDialog(activity);
      dialog.setMessage(message);
      AsyncTask task = new AsyncCallbackTask(this, request, activity, dialog, callback);
      dialog.setOnCancelListener(new CancelListener(this, false, task));
      task.execute(new Object[0]);
      dialog.show();
   }

   public final void showBattleDialog(PlayerInfo battle, int from) {
      this.refresh();
      AlertDialog dialog = (new AlertDialog.Builder(this.game)).create();
      dialog.setTitle("应战");
      StringBuffer message = new StringBuffer();
      // Example: with 4 players, 2 prize medals, 30 beans held and 50 read from config key 7, the
      // text states 4 players and 2 gold medals to win, then 30 beans held and 50 to spend on the
      // PK.
      message.append("本战书").append(battle.playerCount).append("名玩家, 胜利赢");
      message.append(battle.prizeMedals).append("块金牌.").append("\n");
      message.append("你有" + Apis.MYSELF.beans + "豆, 花" + Apis.getInstance().getChargeService().getConfigValue(7) + "豆去PK,这个可以有!");
      // Set to 1 when beans at least equal the cost and to 0 when fewer: with a cost of 50, 49
      // beans gives 0 and 50 gives 1. The cost is fetched again here rather than reused from the
      // message.
      int enoughBeans;
      if(Apis.MYSELF.beans < Apis.getInstance().getChargeService().getConfigValue(7)) {
         enoughBeans = 0;
      } else {
         enoughBeans = 1;
      }

      // The whole dialog body sits in this ScrollView, set as the dialog's view at the end.
      ScrollView scrollView = new ScrollView(this.game);
      // The ad view, under the recharge row, gets a listener bound to this battle and from code.
      AdCommonView adView = new AdCommonView(game, Apis.getInstance().getUserService().getUid(), "01");
      adView.setListener(new ResponseHandler(this, game, battle, from));
      LinearLayout content = new LinearLayout(game);
      content.setOrientation(LinearLayout.VERTICAL);
      content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      TextView messageView = new TextView(game);
      messageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      messageView.setText(message.toString());
      messageView.setTextColor(Color.WHITE);
      messageView.setTextSize(18.0F);
      messageView.setPadding(UiResources.horizontalPadding, UiResources.horizontalPadding, UiResources.horizontalPadding, UiResources.horizontalPadding);
      content.addView(messageView);
      ImageView topDivider = new ImageView(game);
      topDivider.setImageDrawable(UiResources.divider);
      topDivider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      topDivider.setPadding(UiResources.horizontalPadding, 0, UiResources.horizontalPadding, 0);
      content.addView(topDivider);
      LinearLayout smsPayRow = new LinearLayout(game);
      smsPayRow.setOrientation(LinearLayout.HORIZONTAL);
      smsPayRow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      smsPayRow.setPadding(UiResources.horizontalPadding, UiResources.horizontalPadding / 2, UiResources.horizontalPadding, UiResources.horizontalPadding);
      // The SMS payment row is only shown when the player lacks the beans for a PK
      if(enoughBeans != 0) {
         smsPayRow.setVisibility(View.GONE);
      } else {
         smsPayRow.setVisibility(View.VISIBLE);
      }

      TextView smsPayLabel = new TextView(game);
      smsPayLabel.setText("短信支付");
      smsPayLabel.setTextColor(UiResources.dialogTextColor);
      smsPayLabel.setTextSize(20.0F);
      TextView smsPayArrow = new TextView(game);
      smsPayArrow.setText(">");
      smsPayArrow.setTextColor(UiResources.dialogTextColor);
      // Weight 1 lets the label take the spare width and weight 0 keeps the arrow at its own width
      // on the right; the recharge row below uses the same split.
      smsPayRow.addView(smsPayLabel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
      smsPayRow.addView(smsPayArrow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0F));
      // The SMS row joins the same battle and from code as the "continue" button.
      smsPayRow.setOnClickListener(new JoinClickListener(this, battle, from));
      LinearLayout rechargeSection = new LinearLayout(game);
      rechargeSection.setOrientation(LinearLayout.VERTICAL);
      rechargeSection.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      rechargeSection.setPadding(UiResources.horizontalPadding, UiResources.horizontalPadding, UiResources.horizontalPadding, UiResources.horizontalPadding);
      LinearLayout rechargeRow = new LinearLayout(game);
      rechargeRow.setOrientation(LinearLayout.HORIZONTAL);
      rechargeRow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      TextView rechargeTitle = new TextView(game);
      String titleText;
      // An empty advert title from WelcomeRequest falls back to the built-in label, and any other
      // value is shown as is; the hint below follows the same rule and always gets a trailing ">".
      if(!"".equals(WelcomeRequest.rechargeAdvB)) {
         titleText = WelcomeRequest.rechargeAdvB;
      } else {
         titleText = "点我得豆";
      }

      rechargeTitle.setText(titleText);
      rechargeTitle.setTextColor(UiResources.dialogTextColor);
      rechargeTitle.setTextSize(20.0F);
      TextView rechargeHint = new TextView(game);
      String hintText;
      if(!"".equals(WelcomeRequest.rechargeAdvS)) {
         hintText = WelcomeRequest.rechargeAdvS;
      } else {
         hintText = "点击后立即得tom豆\t";
      }

      rechargeHint.setText(hintText + ">");
      rechargeHint.setTextColor(UiResources.dialogTextColor);
      rechargeRow.addView(rechargeTitle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
      rechargeRow.addView(rechargeHint, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0F));
      rechargeSection.addView(rechargeRow);
      rechargeSection.addView(adView);
      ImageView bottomDivider = new ImageView(game);
      bottomDivider.setImageDrawable(UiResources.divider);
      bottomDivider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      bottomDivider.setPadding(UiResources.horizontalPadding, 0, UiResources.horizontalPadding, 0);
      // Final body order: message, top divider, SMS row, bottom divider, recharge section; the SMS
      // row is GONE when the player can pay, so it then takes no space.
      content.addView(smsPayRow);
      content.addView(bottomDivider);
      content.addView(rechargeSection);
      scrollView.addView(content);
      dialog.setView(scrollView);
      // Without enough beans the dialog gets no button, leaving the SMS row and the ad view as its
      // parts with listeners.
      if(enoughBeans != 0) {
         dialog.setButton2("继续", new ContinuePayClickListener(this, battle, from));
      }

      dialog.show();
   }
}
