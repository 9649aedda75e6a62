/*
 * Button listener for the battle success dialog. A click starts the RendaBex activity from the
 * game activity captured at construction, using an explicit intent.
 */
package com.rendabex.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.norvavel.rendabex.RendaBex;

final class StartGameClickListener
  implements DialogInterface.OnClickListener
{
  private final Activity activity;

  StartGameClickListener(BattleResultHandler handler, Activity gameActivity)
  {
    this.activity = gameActivity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    Intent hallIntent = new Intent(this.activity, RendaBex.class);
    this.activity.startActivity(hallIntent);
  }
}
