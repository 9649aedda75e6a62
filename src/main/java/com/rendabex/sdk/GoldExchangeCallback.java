/*
 * Shows the outcome of a gold medal exchange in an alert. On success it also updates the card
 * balance line and the page's remaining gold count, and clears the amount field.
 */
package com.rendabex.sdk;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

final class GoldExchangeCallback implements ResultCallback {
   private final TextView balanceView;
   private final TextView goldView;
   private final EditText inputField;
   private ExchangeClickListener listener;

   GoldExchangeCallback(ExchangeClickListener listener, TextView balanceView, TextView goldView, EditText inputField) {
      this.listener = listener;
      this.balanceView = balanceView;
      this.goldView = goldView;
      this.inputField = inputField;
   }

   @Override
   public final void onResult(Object result) {
      BillTransactionRequest request = (BillTransactionRequest)result;
      AlertDialog dialog = (new AlertDialog.Builder(this.listener.page.game)).create();
      if(request.isSuccess()) {
         dialog.setTitle("金牌兑换成功");
         dialog.setMessage("恭喜您！您已用金牌成功兑换" + request.exchangedMoney + "元！快快去邮乐挑选商品吧！");
         this.balanceView.setText("邮乐卡余额:" + request.cardBalance + "元");
         ExchangePage page = this.listener.page;
         // The count is adjusted locally, not re-read: 10 medals with 3 spent leaves 7 on the page
         // and in the label.
         page.goldCount -= request.medalsSpent;
         this.goldView.setText("剩余金牌数:" + this.listener.page.goldCount);
         this.inputField.setText("");
      } else {
         // Every failure shows this same text and leaves the balance, count and input as they
         // were.
         dialog.setTitle("金牌兑换失败");
         dialog.setMessage("对不起，您的金牌不足，请重新输入!");
      }

      dialog.setButton("确定", new ExchangeResultOkListener(this));
      dialog.show();
   }
}
