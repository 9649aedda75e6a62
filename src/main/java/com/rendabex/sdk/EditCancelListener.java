/*
 * Click handler for the edit form's cancel button: it asks that page to show ProfilePage with the
 * same profile object it was given.
 */
package com.rendabex.sdk;

import android.view.View;

/**
 * 修改个人资料返回按钮监听器.
 */
final class EditCancelListener implements View.OnClickListener {
    private ProfileEditPage page;
    private final UserProfile profile;

    EditCancelListener(ProfileEditPage editProfilePage, UserProfile userProfile) {
        page = editProfilePage;
        this.profile = userProfile;
    }

    @Override
    public void onClick(View v) {
        page.showPage(ProfilePage.class, false, profile);
    }
}
