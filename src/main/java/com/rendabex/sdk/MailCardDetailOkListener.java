/*
 * Prize details button listener; it adds nothing to the dialog's default dismissal and keeps no
 * callback.
 */
package com.rendabex.sdk;

import android.content.DialogInterface;

final class MailCardDetailOkListener implements DialogInterface.OnClickListener {
   MailCardDetailOkListener(MailCardResultCallback callback) {
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
   }
}
