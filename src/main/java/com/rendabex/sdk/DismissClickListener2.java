package com.rendabex.sdk;

import android.content.DialogInterface;

final class DismissClickListener2
  implements DialogInterface.OnClickListener
{
  DismissClickListener2(ServerApi paramServerApi)
  {
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
  }
}
