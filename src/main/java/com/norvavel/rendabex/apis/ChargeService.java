/*
 * Parses the fee string into an int array that replaces the old one whole, and answers index
 * lookups with 0 outside it.
 */
package com.norvavel.rendabex.apis;

/**
 * The fee table of the login and random-id replies ("fee": values separated by commas or bars,
 * entry i is fee value #i, a missing entry reads 0), and the random id they hand out.
 */
public final class ChargeService {

	private int[] fees = new int[0];

	private String randomId;

	public void setFee(String fee) {
		// A null or blank fee keeps the previous table.
		if (fee == null || fee.trim().length() == 0) {
			return;
		}
		// Splits on comma, bar or full-width comma; each entry is read with a fallback of 0.
		String[] parts = fee.trim().split("[,|，]");
		int[] values = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			values[i] = com.rendabex.sdk.NumberParser.parseInt(parts[i], 0);
		}
		fees = values;
	}

	/** Fee value #index: 1 beans per score upload, 2 to send a challenge, 7 to accept one, 8 and 9 prices. */
	public int getConfigValue(int index) {
		return index >= 0 && index < fees.length ? fees[index] : 0;
	}

	public void setRandomId(String randomId) {
		this.randomId = randomId;
	}
}
