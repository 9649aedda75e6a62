/*
 * Receives one parsed server page: parseXml fills the single-value fields from matching tags, and
 * items holds the NodeInfo entries for links, previous/next and ads in document order.
 */
package com.rendabex.sdk;

import java.util.Vector;

/**
 * 响应实体类
 * 
 */
public final class PageXml {
	public String author;
	public String content;
	public String count;
	public String downUrl;
	public String id;
	public String imageUrl;
	public String name;
	public String title;

	// 保存下载链接
	public String apkUrl;

	// 当前页面的链接集合
	public Vector items = new Vector();

	@Override
	public String toString() {
		// The text lists the items first, then "\n\r", then the fields; chapter always prints as
		// null.
		StringBuilder links = new StringBuilder();
		for (Object item : items) {
			links.append(item);
		}

		return new StringBuilder(links.toString()).append("\n\r").append("Xml [author=")
				.append(this.author).append(", chapter=").append((Object) null)
				.append(", content=").append(this.content).append(", count=")
				.append(this.count).append(", downURL=").append(this.downUrl)
				.append(", id=").append(this.id).append(", imageURL=")
				.append(this.imageUrl).append(", name=").append(this.name)
				.append(", title=").append(this.title).append("]").toString();
	}
}
