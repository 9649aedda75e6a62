/*
 * Turns a standard prize result into a details alert. The alert lists the draw time, each prize,
 * the card usage text with the request URL and a numbered list of hot items. A failed request
 * shows a retry toast instead.
 */
package com.rendabex.sdk;

import android.app.AlertDialog;

import java.util.Iterator;

final class MailCardResultCallback implements ResultCallback {
   private PrizePage page;

   MailCardResultCallback(PrizePage page) {
      this.page = page;
   }

   @Override
   public final void onResult(Object result) {
      StandardPrizeRequest request = (StandardPrizeRequest)result;
      if(request.isSuccess()) {
         // Hot items are numbered from 1: items A and B give the lines " 1. A" and " 2. B"; an
         // empty array leaves the list empty.
         String hotList = "";
         int number = 1;

         Iterator iterator;
         for(iterator = java.util.Arrays.asList(request.hotItems).iterator(); iterator.hasNext(); ++number) {
            String item = (String)iterator.next();
            StringBuilder line = new StringBuilder(hotList);
            line.append(" ").append(number).append(". ").append(item).append("\n");
            hotList = line.toString();
         }

         StringBuilder details = new StringBuilder();
         details.append("开奖时间: " + request.prizeTime).append("\n\n");
         iterator = request.standardPrizes.iterator();

         while(iterator.hasNext()) {
            PrizeItem prize = (PrizeItem)iterator.next();
            // Each prize is written through its toString, one per line.
            details.append(prize).append("\n");
         }

         details.append("\n");
         details.append("邮乐卡使用方法: \n\n登录邮乐网, 5万件商品任你挑选, 用邮乐卡进行支付.\n" + request.url + "\n\n邮乐热卖商品: \n" + hotList + "我们的工作人员将会主动与中奖者联系, 敬请留意!").append("\n");
         (new AlertDialog.Builder(this.page.game)).setTitle("邮乐卡详情").setMessage(details).setPositiveButton("继续", new MailCardDetailOkListener(this)).create().show();
      } else {
         this.page.showToast("暂没有邮乐卡信息，请稍候重试...");
      }

   }
}
