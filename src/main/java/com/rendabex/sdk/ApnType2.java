/*
 * Enumerates seven network access point types, including an Unknow constant.
 */
package com.rendabex.sdk;

public enum ApnType2 {
	CMWAP,
	CMNET,
	Unknow,
	CTWAP,
	CTNET,
	_3GNET,
	_3GWAP
}
