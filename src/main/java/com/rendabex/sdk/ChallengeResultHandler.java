/*
 * Handles the outcome of a challenge request. On success it asks the hall service for a
 * confirmation dialog for the returned battle id and passes the caller's callback along; otherwise
 * it shows a failure notice. The result must be an ErrorMessages instance.
 */
package com.rendabex.sdk;

import android.app.Activity;

final class ChallengeResultHandler
  implements ResultCallback
{
  private GameHallServiceImpl owner;
  private final Activity activity;
  private final ConfirmCallback callback;

  ChallengeResultHandler(GameHallServiceImpl owner, Activity activity, ConfirmCallback callback)
  {
    this.owner = owner;
    this.activity = activity;
    this.callback = callback;
  }

  @Override
  public final void onResult(Object result)
  {
    ErrorMessages outcome = (ErrorMessages)result;
    if (outcome.ok)
    {
      this.owner.showConfirmDialog(this.activity, outcome.battleId, this.callback);
      return;
    }
    this.owner.showNotice(this.activity, "提示", "挑战失败");
  }
}
