package com.rendabex.sdk;

import android.view.View;

final class RankButtonListener implements View.OnClickListener {

    BasePage page;

    RankButtonListener(final BasePage page) {
        this.page = page;
    }

    @Override
    public final void onClick(final View view) {
        // Skips loading when the current flipper view already shows RankingPage; that view's tag
        // must be a ViewTag.
        ViewTag tag = (ViewTag) this.page.flipper.getCurrentView().getTag();
        if (!tag.pageClass.equals(RankingPage.class)) {
            this.page.loadAsync("排排坐，看谁是英雄...", new RankFetcher(this),
                    new RankCallback(this));
        }
    }
}
