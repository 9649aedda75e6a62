package com.rendabex.sdk;

import java.util.List;

public final class UserProfile implements Comparable {

	public boolean followed;

	public String totalScore;

	public String userAge;

	public String phone;

	public String gender;

	public String email;

	public int beans;

	public int medals;

	public int coins;

	public String qqNumber;

	public String homeAddress;

	public String userName;

	public int age;

	public String grade;

	public String birthday;

	public String website;

	public String signature;

	public List standardCoupons;

	public String uid;

	public List goldCoupons;

	private static final String[] genderLabels = { "保密", "女", "男" };

	/**
	 * gender must parse to 0, 1 or 2; other values throw ArrayIndexOutOfBoundsException.
	 */
	public final String getGenderLabel() {
		return genderLabels[NumberParser.parseInt(this.gender, 0)];
	}

	/**
	 * Only the exact string "1" sets followed; null or anything else clears it.
	 */
	public final void setFollowed(final String signal) {
		if ("1".equals(signal)) {
			this.followed = true;
		} else {
			this.followed = false;
		}
	}

	@Override
	public final int compareTo(final Object other) {
		UserProfile that = (UserProfile) other;

		if (this.followed == that.followed) {
			return 0;
		}

		return this.followed ? -1 : 1;
	}
}
