/*
 * Background call returning the game hall service's standard prize result as it comes.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

final class MailCardPrizeTask implements Task{
   MailCardPrizeTask(PrizePage page) {
   }

   @Override
   public final Object call() {
      return Apis.getInstance().getGamehallService().getStandardPrize();
   }
}
