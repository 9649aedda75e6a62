/*
 * Receives a trigger code and an extinfo string in a single call, with no result.
 */
package com.rendabex.sdk;

/**
 * 
 * 计费点监听类
 * 
 */
public interface PairListener {
	public void onPair(String triggerCode, String extinfo);
}
