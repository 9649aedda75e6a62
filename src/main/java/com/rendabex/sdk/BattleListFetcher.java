package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

final class BattleListFetcher implements Task {

    BattleListFetcher(final MainMenuPage mainMenuPage) {
    }

    @Override
    public final Object call() {
        // Requests the pk list with the fixed arguments 1 and 8.
        return Apis.getInstance().getGamehallService().getMorePkList(1, 8);
    }
}
