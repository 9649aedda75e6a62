/*
 * Holds one ad's values in public fields, built only through create, which forwards every argument
 * to the private constructor.
 */
package com.rendabex.sdk;

/**
 * 存储广告信息的类
 * 
 */
public final class AdItem {
	public String id;
	public String title;
	public String desc;
	/**
	 * buildAdList stores 0 here when the size text is missing or is not a number.
	 */
	public float size;
	public String imageUrl;
	public String src;

	private AdItem(String id, String title, String desc, float size, String imageUrl, String src, String extra) {
		this.id = id;
		this.title = title;
		this.desc = desc;
		this.size = size;
		this.imageUrl = imageUrl;
		this.src = src;
	}
	
	public static AdItem create(String id, String title, String desc, float size, String imgUrl, String src, String extra) {
		return new AdItem(id, title, desc, size, imgUrl, src, extra);
	}

}
