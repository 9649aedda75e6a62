/*
 * Chooses the dialog that follows a single-play upload, from the PendingState built by
 * OfflineScoreUploadTask. A charge leads to a three-button dialog: go home, pay and upload, or
 * play again. A successful upload shows either the first-upload dialog with a terms link or a
 * plain success message, and both are handed to launchHallLater. A failed upload shows a network
 * notice.
 */
package com.rendabex.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Html;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvavel.rendabex.apis.Apis;

/**
 * Handles the single-play upload result. The order of checks matters: costGold is checked before
 * scoreUpload, because scoreUpload is unset when a charge applies.
 */
final class ScoreSubmitResultCallback implements ResultCallback {
	final GameHallServiceImpl sdk;
	private final Activity activity;
	private final int score;
	private final String couponId;

	ScoreSubmitResultCallback(GameHallServiceImpl sdk, Activity activity, int score, String couponId) {
		this.sdk = sdk;
		this.activity = activity;
		this.score = score;
		this.couponId = couponId;
	}

	public final void onResult(Object reply) {
		PendingState outcome = (PendingState) reply;
		// Only logs. It reads costCheck, which the task sets on every path, and the config value
		// at index 0.
		Logger.log("本次(单机上传积分)oweg=" + outcome.costCheck.oweGold + ";isSuccess=" + outcome.costCheck.isSuccess() + ";Apis.getInstance().getChargeService().getFee(0)=" + Apis.getInstance().getChargeService().getConfigValue(0) + ";");
		if (outcome.costCheck.costGold > 0) {
			AlertDialog dialog = new AlertDialog.Builder(activity).create();
			dialog.setTitle("游戏结束" + "  得分: " + this.score);
			String text = "上传积分赢大奖喽!";
			if (outcome.costCheck.costGold > 0) {
				// Shows the per-upload config value, the player's current beans and the total
				// costGold reported by the server.
				text += "\n本次上传积分需消耗" +  Apis.getInstance().getChargeService().getConfigValue(1) + "豆. 您目前游戏豆为" + Apis.MYSELF.beans + ", 共需要" + outcome.costCheck.costGold + "豆.";
			} else {
				text += "与玩家PK参加价值千元的抽奖活动!";
			}
			dialog.setMessage(text);
			// setButton, setButton2 and setButton3 fill the dialog's three button slots, each with
			// its own listener.
			dialog.setButton("回到首界面", new DismissClickListener(this));
			dialog.setButton2("上传积分", new UploadScoreClickListener(this, activity, outcome, score, couponId));
			dialog.setButton3("再玩一局", new SinglePlayClickListener(this, activity));
			dialog.show();
		} else if (outcome.scoreUpload.isSuccess()) {
			// The task sets selected only on the first successful upload on this install, so this
			// richer dialog appears once.
			if (outcome.scoreUpload.selected) {
				// Loads the colour, text size and padding values used to style the four text views
				// below.
				UiResources.init(activity);
				
					LinearLayout column = new LinearLayout(activity);
					column.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					column.setOrientation(LinearLayout.VERTICAL);
					
					TextView scoreView = new TextView(activity);
					scoreView.setText("你的得分: " + outcome.scoreUpload.score);
					
					TextView couponView = new TextView(activity);
					// Without a non-empty coupon id the coupon view stays empty, but it is still
					// added to the column.
					if (outcome.scoreUpload.couponId != null
							&& outcome.scoreUpload.couponId.length() > 0) {
						couponView.setText("你的奖券: " + outcome.scoreUpload.couponId);
					} 
					TextView sloganView = new TextView(activity);
					
					sloganView.setText("在江湖上,你不再只是个传说!");
					
					TextView termsView = new TextView(activity);
					
					termsView.setText(Html.fromHtml("点击\"继续\", 同意 <u>服务条款<u>"));
					termsView.setOnClickListener(new ServiceTermsClickListener(this, activity));
					
					scoreView.setTextColor(UiResources.dialogTextColor);
					scoreView.setTextSize(UiResources.textSize);
					// Vertical padding is a quarter of the horizontal padding. The terms view
					// below uses half, which sets it apart from the other lines.
					scoreView.setPadding(UiResources.horizontalPadding,
							UiResources.horizontalPadding / 4,
							UiResources.horizontalPadding,
							UiResources.horizontalPadding / 4);
					
					couponView.setTextColor(UiResources.dialogTextColor);
					couponView.setTextSize(UiResources.textSize);
					couponView.setPadding(UiResources.horizontalPadding,
							UiResources.horizontalPadding / 4,
							UiResources.horizontalPadding,
							UiResources.horizontalPadding / 4);
					
					sloganView.setTextColor(UiResources.dialogTextColor);
					sloganView.setTextSize(UiResources.textSize);
					sloganView.setPadding(UiResources.horizontalPadding,
							UiResources.horizontalPadding / 4,
							UiResources.horizontalPadding,
							UiResources.horizontalPadding / 4);
					
					termsView.setTextColor(UiResources.dialogTextColor);
					termsView.setTextSize(UiResources.textSize);
					termsView.setPadding(UiResources.horizontalPadding,
							UiResources.horizontalPadding / 2,
							UiResources.horizontalPadding,
							UiResources.horizontalPadding / 2);
					
					
					column.addView(scoreView);
					column.addView(couponView);
					column.addView(sloganView);
					column.addView(termsView);
					
					
					// Built without a message, because the scroll view holding the column is the
					// dialog's whole content.
					AlertDialog dialog = new AlertDialog.Builder(activity)
					.setTitle("上传积分成功!")
					.create();
					ScrollView scrollView = new ScrollView(activity);
					scrollView.addView(column);
					dialog.setView(scrollView);
					// Not cancelable, so the dialog is closed only through launchHallLater's
					// handling.
					dialog.setCancelable(false);
					dialog.show();
					dialog.setOnKeyListener(new FirstUploadDialogKeyBlocker(this));
					// openHall is always true here, because the task sets it on every path past
					// the cost check.
					sdk.launchHallLater(activity, outcome.openHall, dialog);
			} else {
				// Plain success text: the score, then the coupon line only when a non-empty coupon
				// id exists, then the slogan.
				String text =  "你的得分: " + outcome.scoreUpload.score;
				if (outcome.scoreUpload.couponId != null
						&& outcome.scoreUpload.couponId.length() > 0) {
					text += ("\n\n你的奖券: " + outcome.scoreUpload.couponId + "! \n\n在江湖上,你不再只是个传说!");
				} else {
					text += "\n\n在江湖上,你不再只是个传说!";
				}
					AlertDialog dialog = new AlertDialog.Builder(activity)
					.setTitle("上传积分成功!")
					.setMessage(text).create();
					// Unlike the first-upload dialog, this one stays cancelable.
					dialog.show();
					dialog.setOnKeyListener(new UploadDialogKeyBlocker(this));
					sdk.launchHallLater(activity, outcome.openHall, dialog);
			}
		} else {
			// Reached when no charge applies and the upload did not succeed, including after the
			// task caught a network error.
			sdk.showNotice(activity, "提示",
					"上传积分失败, 请检查网络功能是否开启, 然后重新进入游戏..");
		}
	}
}
