package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

/**
 * Asks the server to recover the password, keyed by the account's phone.
 */
final class PasswordRecoverTask implements Task{
   private final UserStats account;

   PasswordRecoverTask(PasswordRecoverClickListener listener, UserStats account) {
      this.account = account;
   }

   @Override
   public final Object call() {
      return Apis.getInstance().getGamehallService().recoverPassword(this.account.phone);
   }
}
