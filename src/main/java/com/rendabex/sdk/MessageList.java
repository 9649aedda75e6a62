package com.rendabex.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class MessageList {

    public List items = new ArrayList();

    /**
     * Counts items that are both unread and still visible.
     */
    public final int countUnread() {
        int count = 0;
        Iterator it = this.items.iterator();
        while (it.hasNext()) {
            MessageItem msg = (MessageItem) it.next();
            if (msg.unread && msg.visible) {
                count++;
            }
        }

        return count;
    }

    /**
     * Hides every item whose text matches one in messages; matched items stay in the list and stay
     * unread.
     */
    public final void markRead(final List messages) {
        Iterator it = this.items.iterator();
        while (it.hasNext()) {
            MessageItem item = (MessageItem) it.next();
            Iterator jt = messages.iterator();
            while (jt.hasNext()) {
                MessageItem inner = (MessageItem) jt.next();
                if (item.equals(inner)) {
                    item.visible = false;
                }
            }
        }
    }

    /**
     * Duplicate text returns false. With 20 or more visible items the first item is dropped before
     * adding; the list is then re-sorted unread first.
     */
    public final boolean addItem(final String text, final int kind) {
        if (this.items.size() > 0) {
            Iterator it = this.items.iterator();
            while (it.hasNext()) {
                MessageItem msg = (MessageItem) it.next();
                if (msg.text.equals(text)) {
                    return false;
                }
            }
        }

        int visible = 0;
        Iterator it = this.items.iterator();
        while (it.hasNext()) {
            MessageItem msg = (MessageItem) it.next();
            if (msg.visible) {
                visible++;
            }
        }

        if (visible >= 20) {
            this.items.remove(0);
        }

        this.items.add(new MessageItem(text, kind));
        Collections.sort(this.items, new MessageComparator(this));

        return true;
    }
}
