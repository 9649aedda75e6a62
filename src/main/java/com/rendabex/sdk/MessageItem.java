package com.rendabex.sdk;

public final class MessageItem {

	public String text;

	public boolean unread;

	public boolean visible;

	private static final String[] labels = { "中奖信息", "公告信息" };

	private int kind;

	public MessageItem(final String text, final int kind) {
		this.text = text;
		this.unread = true;
		this.visible = true;
		this.kind = kind;
	}

	/**
	 * kind indexes labels, so only 0 and 1 work; other values throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public final String getLabel() {
		return labels[this.kind];
	}

	/**
	 * Equality is decided by text alone.
	 */
	@Override
	public final boolean equals(final Object object) {
		if (!object.getClass().getName().equals(this.getClass().getName())) {
			return false;
		}
		MessageItem item = (MessageItem) object;
		return item.text.equals(this.text);
	}
}
