/*
 * Shows the outcome of a battle score upload. On a successful reply with at least one battle, it
 * builds text from the first battle's winner and members and shows it in a dialog whose only
 * button goes back to the hall. Otherwise it toasts the request's error message.
 */
package com.rendabex.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Toast;

import com.norvavel.rendabex.apis.Apis;

import java.util.List;

final class BattleResultCallback implements ResultCallback {

	private final Activity activity;

	BattleResultCallback(ScoreSubmitHandler owner, Activity activity) {
		this.activity = activity;
	}

	public final void onResult(Object result) {
		BattleScoreRequest request = (BattleScoreRequest) result;
		if(request.isSuccess() && request.battles != null && request.battles.size() != 0){
			// Only the first battle entry is reported; any further entries are ignored.
			PlayerInfo player = (PlayerInfo) request.battles.get(0);
			
			StringBuffer text = new StringBuffer();
			// The winner line is skipped when winnerUid is null or blank.
			if(player.winnerUid != null && player.winnerUid.trim().length() > 0){
				// Comparing with the current player's uid chooses between the first-person line
				// and the winner's name.
				if(player.winnerUid.equals(Apis.MYSELF.uid)){
					text.append("您赢了！获得金牌" + player.wonMedals + "块！").append("\n");
				} else {
					
					text.append(player.winnerName).append("赢了！获得金牌" + player.wonMedals + "块！").append("\n");
				}
			}

			// Set when any member has not played yet. It adds a single hint line after all the
			// member lines, not one per member.
			boolean stillPlaying = false;
			if(player.members != null && player.members.size() > 0){
				for(PlayerSummary sub : (List<PlayerSummary>)player.members){
					if(sub.played){
						text.append(sub.memberName).append(":").append(new StringBuilder(sub.gameScore + " 分").toString()).append("\n");
					} else {
						text.append(sub.memberName).append(":").append(" 正在游戏中").append("\n");
						stillPlaying = true;
					}
				}
				if(stillPlaying){
					text.append("\"我的战功\"可查看战书结果").append("\n");
				}
			}
			text.append("对于你来说,他们都弱爆了!");
			AlertDialog dialog = new AlertDialog.Builder(activity)
			.setTitle("应战成功")
			.setMessage(text.toString()).create();
			
			dialog.setButton("回到大厅", new BackToHallClickListener(this, dialog, activity));
			
			dialog.show();
		} else {
			Toast.makeText(activity, request.getErrorMessage(), Toast.LENGTH_SHORT).show();
		}
	}
}
