package com.rendabex.sdk;

import java.util.Comparator;

final class MessageComparator implements Comparator {

    MessageComparator(final MessageList messageList) {
    }

    @Override
    public final int compare(final Object left, final Object right) {
        MessageItem a = (MessageItem) left;
        MessageItem b = (MessageItem) right;
        if (a.unread == b.unread) {
            return 0;
        }

        return a.unread ? -1 : 1;
    }
}
