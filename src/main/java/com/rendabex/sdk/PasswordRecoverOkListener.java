/*
 * Dismisses the recovery result dialog on click; the callback passed in is not stored.
 */
package com.rendabex.sdk;

import android.content.DialogInterface;

final class PasswordRecoverOkListener implements DialogInterface.OnClickListener {
   PasswordRecoverOkListener(PasswordRecoverCallback callback) {
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
