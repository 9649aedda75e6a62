package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

/**
 * Loads the current user's card data into a UserStats for MailCardLoadCallback.
 */
final class MailCardLoadTask implements Task{
   MailCardLoadTask(PrizePage page) {
   }

   @Override
   public final Object call() {
      UserProfile user = Apis.getInstance().getUserService().fetchGameProfile();
      ThirdPartCardRequest request = Apis.getInstance().getGamehallService().getThirdPartCard(user.phone);
      UserStats stats = new UserStats();
      stats.balance = request.money;
      stats.cardId = request.cardId;
      stats.medals = user.medals;
      // The callback treats a blank phone as "not a member".
      stats.phone = user.phone;
      stats.rateMedals = request.rateLeft;
      stats.rateYuan = request.rateRight;
      // loaded carries the request's success flag.
      stats.loaded = request.isSuccess();
      request.getErrorMessage();
      return stats;
   }
}
