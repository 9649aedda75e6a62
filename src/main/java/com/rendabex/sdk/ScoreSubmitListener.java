package com.rendabex.sdk;

import android.app.Activity;

import com.norvavel.rendabex.apis.CpInvokeOnGameEnd;

final class ScoreSubmitListener
  implements CpInvokeOnGameEnd
{
  GameHallServiceImpl owner;
  private final String gameId;
  private final Activity activity;

  ScoreSubmitListener(GameHallServiceImpl paramGameHallServiceImpl, String paramString, Activity paramActivity)
  {
    this.owner = paramGameHallServiceImpl;
    this.gameId = paramString;
    this.activity = paramActivity;
  }

  @Override
  public final void submitScore(Activity paramActivity, int paramInt, String paramString)
  {
    this.owner.showProgressTask(paramActivity, "歇一歇，我们帮您传积分...", new ScoreUploadTask2(this, this.gameId, paramInt, paramString), new BattleResultHandler(this, paramInt, paramActivity, this.activity), false);
  }
}
