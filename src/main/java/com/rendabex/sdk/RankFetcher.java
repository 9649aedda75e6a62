package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

final class RankFetcher implements Task {

    RankFetcher(final RankButtonListener listener) {
    }

    @Override
    public final Object call() {
        // Fetches the top board with the fixed argument 9.
        return Apis.getInstance().getGamehallService().getTopBoard(9);
    }
}
