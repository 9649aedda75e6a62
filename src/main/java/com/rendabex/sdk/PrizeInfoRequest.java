/*
 * Requests prize information for a card kind and turns the reply into a BattleResult. toString
 * sends the current uid and the card kind as getprizeinfov05. onResponseParsed makes a fresh
 * BattleResult, reads the ratio, then walks the pli map into prizeInfo.records and, when the reply
 * has it, the stadapz map into prizeInfo.winners through parsePrizeList. Both walks treat each
 * entry whose key starts with lu as one prize, using the same field mapping.
 */
package com.rendabex.sdk;

public final class PrizeInfoRequest extends com.rendabex.sdk.XmlResponse implements java.io.Serializable {
	public BattleResult prizeInfo;
	public String ratio;
	private String userId;
	private String cardType;

	public PrizeInfoRequest(String cardKind) {
		this.cardType = cardKind;
		this.userId = com.norvavel.rendabex.apis.Apis.getInstance().getUserService().getUid();
	}

	@Override
	protected final void onResponseParsed() {
		// A new BattleResult is made on each parse, so lists from an earlier reply never carry
		// over; records and winners are created only when their aic count is above zero.
		this.prizeInfo = new BattleResult();
		if (this.dataMap.containsKey("rat")) {
			this.ratio = com.rendabex.sdk.NumberParser.parse(this.dataMap.get("rat"), "");
		}
		if (this.dataMap.containsKey("pli")) {
		    java.util.HashMap hashMap = (java.util.HashMap)this.dataMap.get("pli");
			// aic is the item count, and toString is called on it directly, so pli must contain
			// aic; a count above 0 creates the list, which then gets one record per lu key,
			// whatever number aic holds.
			int prizeKinds = com.rendabex.sdk.NumberParser.parse(hashMap.get("aic").toString(), 0);
			if(prizeKinds>0){
				this.prizeInfo.records = new java.util.ArrayList<BattleRecord>();
				
				//获取Map的迭代器,Set集合无序将Map存入到该集合汇总
				java.util.Iterator iterator = hashMap.entrySet().iterator();
				while(iterator.hasNext()){
					//取出每一个键值对
					java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
					String key = (String)entry.getKey();
					// Keys are matched by prefix, so lu1, lu2 and any other lu-prefixed key each
					// become a record; HashMap iteration has no key order, so records are added in
					// no defined order.
					if(key.startsWith("lu")){
						java.util.HashMap prizeMap = (java.util.HashMap)entry.getValue();
						BattleRecord prizeRecord = new BattleRecord();
						prizeRecord.type =com.rendabex.sdk.NumberParser.parse(prizeMap.get("pzid"), 0);
						prizeRecord.title = com.rendabex.sdk.NumberParser.parse(prizeMap.get("pzname"), "");
						prizeRecord.text = com.rendabex.sdk.NumberParser.parse(prizeMap.get("pzdesc"), "");
						com.rendabex.sdk.NumberParser.parse(prizeMap.get("pznum"),
								0);
						// status and token are set on prizeInfo, not on the record, so each lu
						// entry overwrites them and the last one iterated decides their value.
						this.prizeInfo.status = com.rendabex.sdk.NumberParser.parse(prizeMap.get("pzc"), 0);
						
						com.rendabex.sdk.NumberParser.parse(prizeMap.get("pztype"), 0);
						this.prizeInfo.token = com.rendabex.sdk.NumberParser.parse(prizeMap.get("pztime"), "");
						// end and flags are taken from pzcopncst and pzrechagcst, with 0 as the
						// fallback.
						prizeRecord.end = com.rendabex.sdk.NumberParser.parse(prizeMap.get("pzcopncst"), 0);
						prizeRecord.flags =com.rendabex.sdk.NumberParser.parse(prizeMap.get("pzrechagcst"), 0);
						
						this.prizeInfo.records.add(prizeRecord);
					}
				}
				
				
				
			}
		}
		// stadapz has the same aic and lu layout as pli and goes into prizeInfo.winners; its
		// entries overwrite status and token again.
		if (this.dataMap.containsKey("stadapz")) {
			parsePrizeList("stadapz");
		}
	}

	@Override
	public final String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("<xml><a>getprizeinfov05</a>");
		sb.append("<cmd>getprizeinfov05</cmd>");
		sb.append("<uid>");
		sb.append(userId);
		sb.append("</uid>");
		sb.append("<cardtype>");
		sb.append(cardType);
		sb.append("</cardtype>");
		sb.append("</xml>");
		return sb.toString();
	}

	/**
	 * Reads the map under key with the same rules as the pli loop but fills prizeInfo.winners and
	 * sets no end or flags on its records; prizeInfo must already exist, so this runs only after
	 * onResponseParsed has created it.
	 */
	private void parsePrizeList(String key) {
		java.util.HashMap hashMap = (java.util.HashMap)this.dataMap.get(key);
		int prizeKinds = com.rendabex.sdk.NumberParser.parse(hashMap.get("aic").toString(), 0);
		if(prizeKinds>0){
			this.prizeInfo.winners = new java.util.ArrayList<BattleRecord>();
			
			//获取Map的迭代器,Set集合无序将Map存入到该集合汇总
			java.util.Iterator iterator = hashMap.entrySet().iterator();
			while(iterator.hasNext()){
				//取出每一个键值对
				java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
				String keyString = (String)entry.getKey();
				if(keyString.startsWith("lu")){
					java.util.HashMap prizeMap = (java.util.HashMap)entry.getValue();
					BattleRecord prizeRecord = new BattleRecord();
					prizeRecord.type =com.rendabex.sdk.NumberParser.parse(prizeMap.get("pzid"), 0);
					prizeRecord.title = com.rendabex.sdk.NumberParser.parse(prizeMap.get("pzname"), "");
					prizeRecord.text = com.rendabex.sdk.NumberParser.parse(prizeMap.get("pzdesc"), "");
					com.rendabex.sdk.NumberParser.parse(prizeMap.get("pznum"),
							0);
					this.prizeInfo.status = com.rendabex.sdk.NumberParser.parse(prizeMap.get("pzc"), 0);
					com.rendabex.sdk.NumberParser.parse(prizeMap.get("pztype"), 0);
					this.prizeInfo.token = com.rendabex.sdk.NumberParser.parse(prizeMap.get("pztime"), "");
					com.rendabex.sdk.NumberParser.parse(prizeMap.get("pzcst"), 0);
					this.prizeInfo.winners.add(prizeRecord);
				}
			}
		}
	}
}
