/*
 * On click, locks the hint view behind a 60-second countdown and sends a password recovery request
 * for the account through the page's loadAsync.
 */
package com.rendabex.sdk;

import android.view.View;
import android.widget.TextView;

final class PasswordRecoverClickListener implements View.OnClickListener {
   /**
    * Package-visible so PasswordRecoverCallback can reach the page's game.
    */
   ExchangePage page;
   private final TextView hintView;
   private final UserStats account;

   PasswordRecoverClickListener(ExchangePage page, TextView hintView, UserStats account) {
      this.page = page;
      this.hintView = hintView;
      this.account = account;
   }

   /**
    * The countdown starts on the thread pool executor before the request and runs whatever the
    * result.
    */
   @Override
   public final void onClick(View view) {
      (new CountdownTextTask(this.page, this.hintView, 60)).executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, new Object[0]);
      this.page.loadAsync("正在找回密码", new PasswordRecoverTask(this, this.account), new PasswordRecoverCallback(this));
   }
}
