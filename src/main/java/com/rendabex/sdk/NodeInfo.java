/*
 * Holds the attributes of one link, navigation or ad entry read by ResponseParser.parseXml; which
 * fields are filled depends on the tag, and the others stay null.
 */
package com.rendabex.sdk;

/**
 * 表示页面节点属性
 * 
 */
public final class NodeInfo {
	public String id;
	public String name;
	public String url;
	public String imgUrl;
	public String chapter;
	public String fee;
	public String dirId;

	public String title;
	public String src;
	public String desc;
	/**
	 * parseXml overwrites this default for ad entries, with null when the version_code attribute
	 * is missing.
	 */
	public String versionCode = "0";
	public String packageName;
	public String size;
	public String apkName;

	@Override
	public final String toString() {
		// title, src, desc and size are not included in this text.
		return "Node [chapter=" + this.chapter + ", dirid=" + this.dirId
				+ ", fee=" + this.fee + ", id=" + this.id + ", imgurl="
				+ this.imgUrl + ", name=" + this.name + ", url=" + this.url
				+ ", version_code=" + this.versionCode + ", package_name="
				+ this.packageName + ", apk_name=" + this.apkName + "]";
	}
}
