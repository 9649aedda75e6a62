/*
 * Plain holder of string counters; freePlayCount copies Apis.mFreeCount when the object is
 * created, so later changes to that static do not reach existing configs.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

/**
 * The hall's counters from the login, random-id and welcome replies (keys s, c, ms, mc, acts,
 * actc, fac).
 */
public final class GameHallConfig {
	public String sendScore;
	public String sendCount;
	public String myCount;
	public String myScore;
	public String actScore;
	public String actCount;
	/** Free single plays before activation; -1 means the game is free. */
	public int freePlayCount = Apis.mFreeCount;
}
