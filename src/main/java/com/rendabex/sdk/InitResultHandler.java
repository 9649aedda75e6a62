/*
 * Reacts to a CmdCostRequest result before a battle invite is sent. A positive smsCount leads to
 * an activation dialog whose retry callback sends the invite again. Otherwise a successful request
 * submits the invite directly, and a failed one shows a notice asking for a restart. The title,
 * item list, callback and request code are carried unchanged into both paths.
 */
package com.rendabex.sdk;

import android.app.Activity;

import java.util.List;

final class InitResultHandler
  implements ResultCallback
{
  /**
   * Package-visible so that InitRetryCallback can reach the hall service through this handler.
   */
  final GameHallServiceImpl owner;
  private final Activity activity;
  private final String title;
  private final List items;
  private final ConfirmCallback callback;
  private final int requestCode;

  InitResultHandler(GameHallServiceImpl paramGameHallServiceImpl, Activity paramActivity, String paramString, List paramList, ConfirmCallback paramConfirmCallback, int paramInt)
  {
    this.owner = paramGameHallServiceImpl;
    this.activity = paramActivity;
    this.title = paramString;
    this.items = paramList;
    this.callback = paramConfirmCallback;
    this.requestCode = paramInt;
  }

  @Override
  public final void onResult(Object paramObject)
  {
    CmdCostRequest localCmdCostRequest = (CmdCostRequest)paramObject;
    // smsCount is checked before isSuccess, so a positive count shows the dialog even when the
    // request failed; the success flag is passed to the dialog instead.
    if (localCmdCostRequest.smsCount > 0)
    {
      Activity localActivity = this.activity;
      StringBuilder localStringBuilder = new StringBuilder("1个豆，2个豆，好多豆...");
      int i = localCmdCostRequest.smsCount;
      boolean bool = localCmdCostRequest.isSuccess();
      this.owner.showActivateDialog(localActivity, localStringBuilder.toString(), 1, i, new InitRetryCallback(this, this.activity, this.title, this.items, this.callback, this.requestCode), null, bool);
      return;
    }
    if (localCmdCostRequest.isSuccess())
    {
      this.owner.submitBattleInvite(this.activity, this.title, this.items, this.callback, this.requestCode);
      return;
    }
    this.owner.showNotice(this.activity, "提示", "初始化失败, 请重启游戏");
  }
}
