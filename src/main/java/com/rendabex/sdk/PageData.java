package com.rendabex.sdk;

import java.util.List;

/**
 * One page of items together with its page number.
 */
public final class PageData {

	public List items;

	public int page;
}
