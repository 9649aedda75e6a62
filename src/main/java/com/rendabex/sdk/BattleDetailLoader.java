package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

final class BattleDetailLoader implements Task {
    private final PlayerInfo battle;

    BattleDetailLoader(BattleItemClickListener clickListener, PlayerInfo battle) {
        this.battle = battle;
    }

    @Override
    public final Object call() {
        // Looks up the detail by the row's battleId field, not its ownerName.
        return Apis.getInstance().getGamehallService().getBattleDetail(this.battle.battleId);
    }
}
