package com.rendabex.sdk;

public final class BattleRecordEntry {

    /**
     * Takes the owning record and the entry values but stores none of them.
     */
    public BattleRecordEntry(final BattleRecord battleRecord, final String title,
            final int serial, final int score) {
    }
}
