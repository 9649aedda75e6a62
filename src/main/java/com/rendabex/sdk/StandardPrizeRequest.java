/*
 * Requests the standard prize list with standardprizeinfov05 and reads the reply into a URL, hot
 * item names, a prize time and PrizeItem entries. onResponseParsed expects a standpz map in the
 * reply and builds standardPrizes from the entries in it whose keys start with li.
 */
package com.rendabex.sdk;

public final class StandardPrizeRequest extends com.rendabex.sdk.XmlResponse {
	public java.util.List standardPrizes;
	private String userId;
	public String url;
	public String[] hotItems;
	public String prizeTime;
	public StandardPrizeRequest() {
		this.userId = com.norvavel.rendabex.apis.Apis.getInstance().getUserService().getUid();
	}

	@Override
	protected final void onResponseParsed() {
		if (this.dataMap.containsKey("url")) {
			this.url = this.dataMap.get("url").toString();
		}
		if (this.dataMap.containsKey("pzc")) {
			com.rendabex.sdk.NumberParser.parse(this.dataMap.get("pzc").toString(), 0);
		}
		if (this.dataMap.containsKey("hotitem")) {
			String hotText=this.dataMap.get("hotitem").toString();
			// A blank or whitespace-only hotitem leaves hotItems unchanged; otherwise each
			// comma-separated part becomes one element without trimming, e.g. "a, b" gives "a" and
			// " b".
			if(hotText!=null&&hotText.trim().length()>0){
				String[] hotParts = hotText.split(",");
				this.hotItems=new String[hotParts.length];
				for(int i=0;i<hotParts.length;i++){
					this.hotItems[i]=hotParts[i];
				}
			}
		}
		java.util.HashMap hashMap = (java.util.HashMap)this.dataMap.get("standpz");
		if(hashMap.containsKey("pztime")){
			this.prizeTime=hashMap.get("pztime").toString();
		}
		// standardPrizes is created only when aic is above 0 and then holds one PrizeItem per li
		// key, in HashMap order, whatever number aic holds.
		int prizeKinds = com.rendabex.sdk.NumberParser.parse(hashMap.get("aic").toString(), 0);
		if(prizeKinds>0){
			this.standardPrizes = new java.util.ArrayList();
			
			//获取Map的迭代器,Set集合无序将Map存入到该集合汇总
			java.util.Iterator iterator = hashMap.entrySet().iterator();
			while(iterator.hasNext()){
				//取出每一个键值对
				java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
				String key = (String)entry.getKey();
				if(key.startsWith("li")){
					java.util.HashMap prizeMap = (java.util.HashMap)entry.getValue();
					PrizeItem prizeItem = new PrizeItem(this);
			
					((String)prizeMap.get("pzid")).toString();
					// pzname is cast to String, and count takes pznum with 0 as the fallback.
					prizeItem.prizeName = ((String)prizeMap.get("pzname"));
					prizeItem.count = com.rendabex.sdk.NumberParser.parse(prizeMap.get("pznum"),
							0);
					this.standardPrizes.add(prizeItem);
				}
			}
		}
	}

	@Override
	public final String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("<xml>");
		sb.append("<cmd>standardprizeinfov05</cmd>");
		sb.append("<uid>");
		sb.append(this.userId);
		sb.append("</uid>");
		sb.append("</xml>");
		return sb.toString();
	}




}
