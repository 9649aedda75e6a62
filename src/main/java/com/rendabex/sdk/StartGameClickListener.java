package com.rendabex.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.norvavel.rendabex.RendaBex;

final class StartGameClickListener
  implements DialogInterface.OnClickListener
{
  private final Activity activity;

  StartGameClickListener(BattleResultHandler paramBattleResultHandler, Activity paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    Intent localIntent = new Intent(this.activity, RendaBex.class);
    this.activity.startActivity(localIntent);
  }
}
