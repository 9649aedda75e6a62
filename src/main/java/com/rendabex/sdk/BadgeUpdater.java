package com.rendabex.sdk;

import android.view.View;
import android.widget.TextView;

import com.norvavel.rendabex.apis.Apis;

final class BadgeUpdater implements Callback {

    private final TextView badge;

    BadgeUpdater(final BasePage basePage, final TextView view) {
        this.badge = view;
    }

    /**
     * Rereads the unread count and updates the badge the same way buildHeader does, hiding it at
     * zero.
     */
    @Override
    public final void onDone() {
        int count = Apis.getInstance().getGamehallService().getMessageList().countUnread();
        this.badge.setText(String.valueOf(count));
        if (count > 0) {
            this.badge.setVisibility(View.VISIBLE);
        } else {
            this.badge.setVisibility(View.GONE);
        }
    }
}
