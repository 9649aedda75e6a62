/*
 * Click handler for the profile page's edit button: it asks the page to show ProfileEditPage with
 * the profile currently displayed.
 */
package com.rendabex.sdk;

import android.view.View;

/**
 * 编辑个人资料按钮监听器.
 */
final class ProfileEditListener implements View.OnClickListener {

    private ProfilePage page;
    private final UserProfile profile;

    ProfileEditListener(ProfilePage profPage, UserProfile prof) {
        page = profPage;
        this.profile = prof;
    }

    @Override
    public void onClick(View v) {
        page.showPage(ProfileEditPage.class, false, profile);
    }
}
