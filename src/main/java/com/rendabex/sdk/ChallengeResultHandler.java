package com.rendabex.sdk;

import android.app.Activity;

final class ChallengeResultHandler
  implements ResultCallback
{
  private GameHallServiceImpl owner;
  private final Activity activity;
  private final ConfirmCallback callback;

  ChallengeResultHandler(GameHallServiceImpl paramGameHallServiceImpl, Activity paramActivity, ConfirmCallback paramConfirmCallback)
  {
    this.owner = paramGameHallServiceImpl;
    this.activity = paramActivity;
    this.callback = paramConfirmCallback;
  }

  @Override
  public final void onResult(Object paramObject)
  {
    ErrorMessages localErrorMessages = (ErrorMessages)paramObject;
    if (localErrorMessages.ok)
    {
      this.owner.showConfirmDialog(this.activity, localErrorMessages.message, this.callback);
      return;
    }
    this.owner.showNotice(this.activity, "提示", "挑战失败");
  }
}
