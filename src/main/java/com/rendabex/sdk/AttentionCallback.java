package com.rendabex.sdk;

final class AttentionCallback implements ResultCallback {
   private BindingPage page;
   private final UserProfile user;

   AttentionCallback(BindingPage page, UserProfile user) {
      this.page = page;
      this.user = user;
   }

   @Override
   public final void onResult(Object result) {
      // The followed flag and the label flip only on success. After a failure both still match the
      // server state.
      if(((Boolean)result).booleanValue()) {
         this.page.showToast("操作成功");
         if(this.user.followed) {
            this.user.followed = false;
            this.page.followButton.setText("关注");
         } else {
            this.user.followed = true;
            this.page.followButton.setText("取消关注");
         }
      } else {
         this.page.showToast("操作失败");
      }

   }
}
