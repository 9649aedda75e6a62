package com.rendabex.sdk;

import android.app.AlertDialog;

/**
 * Routes the loaded card data to the exchange page, a retry toast or a membership prompt.
 */
final class MailCardLoadCallback implements ResultCallback {
   private PrizePage page;

   MailCardLoadCallback(PrizePage page) {
      this.page = page;
   }

   @Override
   public final void onResult(Object result) {
      UserStats stats = (UserStats)result;
      // A null result or a blank phone shows the membership prompt. The loaded flag is checked
      // only after that.
      if(stats != null && stats.phone != null && stats.phone.trim().length() != 0) {
         if(stats.loaded) {
            this.page.showPage(ExchangePage.class, true, stats);
         } else {
            this.page.showToast("很抱歉, 获取邮乐卡信息失败, 请重试!");
         }
      } else {
         AlertDialog dialog = (new AlertDialog.Builder(this.page.game)).create();
         dialog.setButton("继续", new MailCardRegisterOkListener(this));
         dialog.setTitle("金牌兑换失败");
         dialog.setMessage("您尚未成为我们的会员, 请先激活游戏或充值tom豆!");
         dialog.show();
      }
   }
}
