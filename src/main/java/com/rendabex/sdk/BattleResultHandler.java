/*
 * Receives the outcome of a battle score upload. On success it shows a dialog with the score on
 * the game activity, and that dialog's button starts the hall through StartGameClickListener. On
 * failure it asks the hall service, reached through the listener's owner, to show a notice on the
 * host activity. The result must be a SubmitBattleScoreRequest, because it is cast without a
 * check.
 */
package com.rendabex.sdk;

import android.app.Activity;
import android.app.AlertDialog;

final class BattleResultHandler
  implements ResultCallback
{
  private ScoreSubmitListener listener;
  private final int score;
  private final Activity activity;
  private final Activity hostActivity;

  BattleResultHandler(ScoreSubmitListener listener, int score, Activity activity, Activity hostActivity)
  {
    this.listener = listener;
    this.score = score;
    this.activity = activity;
    this.hostActivity = hostActivity;
  }

  @Override
  public final void onResult(Object result)
  {
    if (((SubmitBattleScoreRequest)result).isSuccess())
    {
      StringBuilder text = new StringBuilder();
      text.append("你的得分: ").append(this.score + "\n\n").append("\"我的战功\"可查看战书结果.").append("\n\n").append("对于你来说, 他们都弱爆了!");
      AlertDialog dialog = new AlertDialog.Builder(this.activity).setTitle("挑战成功").setMessage(text.toString()).create();
      dialog.setButton("继续", new StartGameClickListener(this, this.activity));
      // Not cancelable, so the button that opens the hall is the only way out of the dialog.
      dialog.setCancelable(false);
      dialog.show();
      return;
    }
    // The failure notice goes to hostActivity, while the success dialog is built on activity, the
    // game screen.
    this.listener.owner.showNotice(this.hostActivity, "提示", "上传积分失败, 请检查网络功能是否开启, 然后重新进入游戏..");
  }
}
