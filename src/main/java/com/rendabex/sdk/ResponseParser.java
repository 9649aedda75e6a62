/*
 * Turns a server XML response into a PageXml and then into a list of AdItem objects, keeping both
 * on the instance for callers to read. load is the entry point: parseXml walks the stream with an
 * XmlPullParser, filling single-value fields and collecting NodeInfo entries, then buildAdList
 * converts those entries. Subclasses supply a request address through toString, so one object can
 * describe a request and hold its result. If either step throws a NullPointerException, load
 * catches it and adList keeps its previous value.
 */
package com.rendabex.sdk;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 解析服务器返回的XML并构建广告集合的抽象类
 * 
 */
public abstract class ResponseParser {

	/**
	 * 当前的Xml页面对象
	 */
	public PageXml xml;
	/**
	 * 广告或应用广告集合
	 */
	public List adList = null;

	/**
	 * Returns null for a null stream, or when creating the factory or setting the input fails,
	 * since that exception is discarded; the stream is read as UTF-8.
	 */
	static XmlPullParser createParser(InputStream inputStream) {
		XmlPullParserFactory parserfactory = null;

		XmlPullParser parser = null;
		if (inputStream != null) {
			try {

				parserfactory = XmlPullParserFactory.newInstance();
				parser = parserfactory.newPullParser();
				parser.setInput(inputStream, "utf-8");

			} catch (Exception e) {

			}

		}
		return (parser);
	}

	/**
	 * 解析从服务器中读取的流数据到PageXml实体对象中
	 * 
	 * @param inputStream
	 *            数据流
	 * 
	 * @return PageXml 对象并返回
	 */
	public PageXml parseXml(InputStream inputStream) {

		XmlPullParser parser = createParser(inputStream);
		PageXml xml = new PageXml();

		// 如果解析为空，则返回NULL
		if (parser == null) {
			return (null);
		}

		// 获取命名空间
		String namespace = parser.getNamespace();

		try {
			NodeInfo nodeInfo = null;
			int eventType = parser.getEventType();

			// Only events that have a tag name are examined, and all the work happens on start
			// tags. nextText leaves the parser on the matching end tag, so the next() at the
			// bottom of the loop moves past it.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name = parser.getName();

				if (name != null) {
					switch (eventType) {

					case XmlPullParser.START_TAG:
						// Tags such as ver, type and zip are read with nextText only to skip their
						// content; the text is not kept.
						if (name.equals("ver")) {
							parser.nextText();
						} else if (name.equals("type")) {
							parser.nextText();
						} else if (name.equals("id")) {
							xml.id = parser.nextText();
						} else if (name.equals("zip")) {
							parser.nextText();
						} else if (name.equals("title")) {
							xml.title = parser.nextText();
						} else if (name.equals("author")) {
							xml.author = parser.nextText();
						} else if (name.equals("name")) {
							xml.name = parser.nextText();
						} else if (name.equals("defaultnexturl")) {
							parser.nextText();
						} else if (name.equals("content")) {
							xml.content = parser.nextText();
						} else if (name.equals("previous")) {
							// previous and next become navigation entries with ids "-2" and "-1",
							// added only when the tag has attributes and a non-empty name.
							if (parser.getAttributeCount() > 0) {
								nodeInfo = new NodeInfo();
								nodeInfo.id = "-2";
								nodeInfo.name = parser.getAttributeValue(namespace, "name");
								nodeInfo.url = parser.getAttributeValue(namespace, "url");
								if ((nodeInfo.name != null) && !(nodeInfo.name.equals(""))) {
									xml.items.addElement(nodeInfo);
								}
							}
						} else if (name.equals("next")) {
							if (parser.getAttributeCount() > 0) {
								nodeInfo = new NodeInfo();
								nodeInfo.id = "-1";
								nodeInfo.name = parser.getAttributeValue(namespace, "name");
								nodeInfo.url = parser.getAttributeValue(namespace, "url");
								if ((nodeInfo.name != null) && !(nodeInfo.name.equals(""))) {
									xml.items.addElement(nodeInfo);
								}
							}
						}
						// 数字计数标签
						else if (name.equals("linkcount")) {
							parser.nextText();
						} else if (name.equals("image")) {
							xml.imageUrl = parser.nextText();
						}
						// 总数标签
						else if (name.equals("count")) {
							xml.count = parser.nextText();
						} else if (name.equals("f")) {
							parser.nextText();
						} else if (name.equals("tip")) {
							parser.nextText();
						} else if (name.equals("port")) {
							parser.nextText();
						} else if (name.equals("com")) {
							parser.nextText();
						} else if (name.equals("status")) {
							parser.nextText();
						} else if (name.equals("downURL")) {
							xml.downUrl = parser.nextText();
						} else if (name.startsWith("link") && !(name.equals("linkcount"))) {
							if (parser.getAttributeCount() > 0) {
								nodeInfo = new NodeInfo();
								nodeInfo.id = parser.getAttributeValue(namespace, "id");
								nodeInfo.name = parser.getAttributeValue(namespace, "name");
								nodeInfo.url = parser.getAttributeValue(namespace, "url");
								nodeInfo.imgUrl = parser.getAttributeValue(namespace, "img");
								if (nodeInfo.imgUrl == null) {
									nodeInfo.imgUrl = parser.getAttributeValue(namespace, "imgsrc");
								}
								nodeInfo.chapter = parser.getAttributeValue(namespace, "chapter");
								nodeInfo.fee = parser.getAttributeValue(namespace, "fee");
								nodeInfo.dirId = parser.getAttributeValue(namespace, "dirid");
								parser.getAttributeValue(namespace, "chaptertitle");

								xml.items.addElement(nodeInfo);
							}
						}
						// 解析广告或应用
						else if (((name.startsWith("ad") && !"adlist".equals(name)) || (name.startsWith("app") && !"applist"
								.equals(name)))) {
							if (parser.getAttributeCount() > 0) {
								nodeInfo = new NodeInfo();
								nodeInfo.id = parser.getAttributeValue(namespace, "id");
								nodeInfo.title = parser.getAttributeValue(namespace, "title");
								nodeInfo.src = parser.getAttributeValue(namespace, "src");
								nodeInfo.desc = parser.getAttributeValue(namespace, "desc");
							
								parser.getAttributeValue(namespace, "width");
								parser.getAttributeValue(namespace, "height");
								nodeInfo.size = parser.getAttributeValue(namespace, "size");

								xml.items.addElement(nodeInfo);
								nodeInfo.versionCode = parser.getAttributeValue(namespace, "version_code");
								
								parser.getAttributeValue(namespace, "version_name");
								nodeInfo.packageName = parser.getAttributeValue(namespace, "package_name");
								nodeInfo.apkName = parser.getAttributeValue(namespace, "apk_name");
								
								// The element's trimmed text becomes the image URL. nextText needs
								// the element to hold only text, so a child element throws, which
								// ends the parse with the entries read so far.
								String nextTxt = parser.nextText();
								if (nextTxt != null) {
									nodeInfo.imgUrl = nextTxt.trim();
								}
								
							}
						} else if ("apkurl".equals(name)) {
							xml.apkUrl = parser.nextText();
							break;
						} else if ("url".equals(name)) {
							xml.apkUrl = parser.nextText();
						}
						break;

					case XmlPullParser.END_TAG:
						break;
					default:
						break;
					}
				}

				eventType = parser.next();
			}
		}

		catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return (xml);
	}

	/**
	 * 构建广告实体对象
	 * 
	 * 调用此方法的前提是：如果展示类型为广告或应用，须已经解析为 PageXml 对象
	 * 
	 * @return 广告或应用广告集合并返回
	 */
	public List buildAdList() {
		// xml must be non-null, and every item must have a non-null desc, which parseXml sets only
		// for ad entries. Otherwise replace throws, nothing is returned, and load keeps the old
		// adList.
		List ads = new ArrayList();

		Enumeration nodes = xml.items.elements();
		float adsize = 0f;
		while (nodes.hasMoreElements()) {
			NodeInfo node = (NodeInfo) nodes.nextElement();

			Logger.log("adsize=" + node.size);
			// Every branch assigns adsize, so no value carries over between items: " 2.5 " gives
			// 2.5f, while null or "2.5MB" gives 0.
			try {
				if (node.size != null) {
					adsize = Float.parseFloat(node.size.trim());
				} else
					adsize = 0;
			} catch (Exception e) {
				adsize = 0;
			}

			// Every & is removed, so "a&b" becomes "ab", and the cleaned text is also stored back
			// on the node.
			node.desc = node.desc.replace("&", "");
			ads.add(AdItem.create(node.id, node.title, node.desc, adsize, node.imgUrl,
					node.src, null));

		}

		return ads;

	}

	/**
	 * 加载从服务器中读取的数据到PageXml实体对象并构建广告集合
	 * 
	 * @param inputStream
	 *            数据流
	 */
	public void load(InputStream inputStream) {
		try {
			// parseXml must run first because buildAdList reads this.xml; the catch covers a null
			// xml and a null desc.
			this.xml = parseXml(inputStream);
			this.adList = buildAdList();
		} catch (NullPointerException e) {
			Logger.log(e.toString());
		}
	}

}
