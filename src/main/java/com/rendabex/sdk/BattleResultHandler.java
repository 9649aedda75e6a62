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

  BattleResultHandler(ScoreSubmitListener paramScoreSubmitListener, int paramInt, Activity paramActivity1, Activity paramActivity2)
  {
    this.listener = paramScoreSubmitListener;
    this.score = paramInt;
    this.activity = paramActivity1;
    this.hostActivity = paramActivity2;
  }

  @Override
  public final void onResult(Object paramObject)
  {
    if (((SubmitBattleScoreRequest)paramObject).isSuccess())
    {
      StringBuilder localStringBuilder = new StringBuilder();
      int i = this.score;
      localStringBuilder.append("你的得分: ").append(i + "\n\n").append("\"我的战功\"可查看战书结果.").append("\n\n").append("对于你来说, 他们都弱爆了!");
      AlertDialog localAlertDialog = new AlertDialog.Builder(this.activity).setTitle("挑战成功").setMessage(localStringBuilder.toString()).create();
      localAlertDialog.setButton("继续", new StartGameClickListener(this, this.activity));
      localAlertDialog.setCancelable(false);
      localAlertDialog.show();
      return;
    }
    this.listener.owner.showNotice(this.hostActivity, "提示", "上传积分失败, 请检查网络功能是否开启, 然后重新进入游戏..");
  }
}
