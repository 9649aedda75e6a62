package com.rendabex.sdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class BattleRecord implements Serializable {

    public String text;

    public String title;

    public int flags;

    public int type;

    public int start;

    public int end;

    private List entries;

    public int count;

    public List items;

    /**
     * The list is created on first add, so it stays null until an entry exists; entries keep
     * insertion order.
     */
    public final void addEntry(final String title, final int serial,
            final int score) {
        if (this.entries == null) {
            this.entries = new ArrayList();
        }
        this.entries.add(new BattleRecordEntry(this, title, serial, score));
    }
}
