package com.rendabex.sdk;

import android.view.View;

import com.norvavel.rendabex.RendaBex;

final class NoticeClickListener implements View.OnClickListener {

    private BasePage page;

    NoticeClickListener(final BasePage page) {
        this.page = page;
    }

    @Override
    public final void onClick(final View view) {
        // No current tag, or already on the list: nothing. From a detail page it goes back;
        // otherwise the list opens with the stack cleared.
        if (RendaBex.getTopPageInfo() != null) {
            if (!RendaBex.getTopPageInfo().pageClass.equals(AnnouncementListPage.class)) {
                if (RendaBex.getTopPageInfo().pageClass.equals(AnnouncementDetailPage.class)) {
                    this.page.game.goBack();
                } else {
                    this.page.showPage(AnnouncementListPage.class, true, null);
                }
            }
        }
    }
}
