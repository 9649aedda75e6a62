package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

/**
 * Follows or unfollows the user, depending on the followed flag at run time. Returns the server's
 * answer as a Boolean.
 */
final class AttentionTask implements Task{
   private final UserProfile user;

   AttentionTask(BindingPage page, UserProfile user) {
      this.user = user;
   }

   @Override
   public final Object call() {
      Object result;
      if(this.user.followed) {
         result = Boolean.valueOf(Apis.getInstance().getUserService().removeFriend(this.user.uid));
      } else {
         result = Boolean.valueOf(Apis.getInstance().getUserService().addFriend(this.user.uid));
      }

      return result;
   }
}
