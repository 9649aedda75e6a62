/*
 * Task that sends the given profile to the user service's updateProfile and returns its result;
 * the listener argument is not kept.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

/**
 * 修改个人资料任务.
 */
final class UpdateProfileTask implements Task {

    private final UserProfile profile;

    UpdateProfileTask(ProfileSaveListener saveListener, UserProfile prof) {
        this.profile = prof;
    }

    @Override
    public Object call() {
        return Apis.getInstance().getUserService().updateProfile(profile);
    }
}
