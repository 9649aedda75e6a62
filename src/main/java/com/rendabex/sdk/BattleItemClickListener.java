/*
 * Handles taps on battle list rows: the PlayerInfo stored as the tapped row's tag goes to a
 * BattleDetailLoader run through the page's loadAsync, and a BattleDetailCallback sharing this
 * listener's page receives the result.
 */
package com.rendabex.sdk;

import android.view.View;
import android.widget.AdapterView;

final class BattleItemClickListener implements AdapterView.OnItemClickListener {
    BattleRecordPage page;

    BattleItemClickListener(BattleRecordPage page) {
        this.page = page;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view,
            int position, long id) {
        if (view != null && view.getTag() != null) {
            final PlayerInfo info = (PlayerInfo) view.getTag();
            page.loadAsync("这里头, 都是亮点", new BattleDetailLoader(this,
                    info), new BattleDetailCallback(this));
        }
    }
}
