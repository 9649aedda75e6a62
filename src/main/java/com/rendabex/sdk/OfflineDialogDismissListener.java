/*
 * A dialog-button listener that closes its dialog whichever button was pressed, since which is not
 * checked.
 */
package com.rendabex.sdk;

import android.content.DialogInterface;

final class OfflineDialogDismissListener
  implements DialogInterface.OnClickListener
{
  OfflineDialogDismissListener(ServerApi serverApi)
  {
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
