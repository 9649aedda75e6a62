package com.rendabex.sdk;

/**
 * 修改个人资料回调.
 */
final class UpdateProfileCallback implements ResultCallback {

    private ProfileSaveListener page;
    private final UserProfile profile;

    UpdateProfileCallback(ProfileSaveListener profPage,
            UserProfile prof) {
        this.page = profPage;
        this.profile = prof;
    }

    @Override
    public void onResult(Object rawResult) {
        // The raw result must be a Boolean.
        boolean result = ((Boolean) rawResult).booleanValue();
        if (result) {
            page.page.showToast("更新个人信息成功");
            // On success it returns to the profile page with the updated object. On failure it
            // stays on the edit form.
            page.page.showPage(ProfilePage.class, false, profile);
        } else {
            page.page.showToast("更新个人信息失败");
        }
    }
}
