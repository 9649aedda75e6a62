package com.rendabex.sdk;

/**
 * Passed as data when showPage opens ExchangePage.
 */
public final class UserStats {

	public boolean loaded;

	public String cardId;

	public String phone;

	public int medals;

	public int rateMedals;

	public int rateYuan;

	public double balance;
}
