/*
 * Handles the Boolean result of a profile update: true shows a success toast and returns to
 * ProfilePage with the updated profile, while false shows a failure toast and stays on the current
 * page.
 */
package com.rendabex.sdk;

/**
 * 修改个人资料回调.
 */
final class UpdateProfileCallback implements ResultCallback {

    private ProfileSaveListener listener;
    private final UserProfile profile;

    UpdateProfileCallback(ProfileSaveListener listener,
            UserProfile prof) {
        this.listener = listener;
        this.profile = prof;
    }

    @Override
    public void onResult(Object rawResult) {
        boolean result = ((Boolean) rawResult).booleanValue();
        if (result) {
            listener.page.showToast("更新个人信息成功");
            listener.page.showPage(ProfilePage.class, false, profile);
        } else {
            listener.page.showToast("更新个人信息失败");
        }
    }
}
