/*
 * Retry action for the activation dialog. It resubmits the battle invite through the hall service,
 * reached via the InitResultHandler that created it, and reuses the captured activity, title, item
 * list, callback and request code. It holds no other state, so every retry sends an identical
 * invite.
 */
package com.rendabex.sdk;

import android.app.Activity;

import java.util.List;

final class InitRetryCallback
  implements RetryCallback
{
  private InitResultHandler handler;
  private final Activity activity;
  private final String title;
  private final List items;
  private final ConfirmCallback callback;
  private final int requestCode;

  InitRetryCallback(InitResultHandler paramInitResultHandler, Activity paramActivity, String paramString, List paramList, ConfirmCallback paramConfirmCallback, int paramInt)
  {
    this.handler = paramInitResultHandler;
    this.activity = paramActivity;
    this.title = paramString;
    this.items = paramList;
    this.callback = paramConfirmCallback;
    this.requestCode = paramInt;
  }

  @Override
  public final void onRetry()
  {
    this.handler.owner.submitBattleInvite(this.activity, this.title, this.items, this.callback, this.requestCode);
  }
}
