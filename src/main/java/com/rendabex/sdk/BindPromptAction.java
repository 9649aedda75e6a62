/*
 * On retry, shows an alert saying binding is under way and where the gifted beans can be seen,
 * with a continue button that only dismisses it.
 */
package com.rendabex.sdk;

import android.app.AlertDialog;

final class BindPromptAction implements RetryCallback {
   private PrizePage page;

   BindPromptAction(PrizePage page) {
      this.page = page;
   }

   @Override
   public final void onRetry() {
      AlertDialog dialog = (new AlertDialog.Builder(this.page.game)).setTitle("正在绑定").setMessage("\"对战大厅\"可查看送你的豆!\n\n\n豆不是万能的,没有豆是万万不能的!").create();
      dialog.setButton("继续", new BindPromptOkListener(this));
      dialog.show();
   }
}
