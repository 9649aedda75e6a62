/*
 * Exchange result button listener; it adds nothing to the dialog's default dismissal and keeps no
 * callback.
 */
package com.rendabex.sdk;

import android.content.DialogInterface;

final class ExchangeResultOkListener implements DialogInterface.OnClickListener {
   ExchangeResultOkListener(GoldExchangeCallback callback) {
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
   }
}
