/*
 * Reports a password recovery result in an alert whose OK button dismisses it.
 */
package com.rendabex.sdk;

import android.app.AlertDialog;

final class PasswordRecoverCallback implements ResultCallback {
   private PasswordRecoverClickListener page;

   PasswordRecoverCallback(PasswordRecoverClickListener page) {
      this.page = page;
   }

   @Override
   public final void onResult(Object result) {
      Boolean recovered = (Boolean)result;
      // The field is the click listener; its page field leads to the ExchangePage's game.
      AlertDialog dialog = (new AlertDialog.Builder(this.page.page.game)).create();
      // Only an explicit false counts as failure; a null result shows the success text.
      if(recovered != null && !recovered.booleanValue()) {
         dialog.setTitle("密码找回失败");
         dialog.setMessage("很抱歉，密码找回失败，请重试！");
      } else {
         dialog.setTitle("密码找回成功");
         dialog.setMessage("恭喜您！密码找回成功,请注意查收短信");
      }

      dialog.setButton("确定", new PasswordRecoverOkListener(this));
      dialog.show();
   }
}
