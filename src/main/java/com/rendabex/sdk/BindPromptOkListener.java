/*
 * Dismisses the dialog whose button was clicked; the action passed to the constructor is not
 * stored.
 */
package com.rendabex.sdk;

import android.content.DialogInterface;

final class BindPromptOkListener implements DialogInterface.OnClickListener {
   BindPromptOkListener(BindPromptAction action) {
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
