/*
 * Sends the getwelcomev05 call and spreads the reply over static fields and the shared hall
 * configuration. Like the push variant, it writes s, c, acts, actc and fac to getHallConfig(). It
 * also keeps a greeting, a game-download flag and name, recharge advert texts, and an adverts map
 * keyed by slot id. These fields are static, so each later parse that carries a key overwrites the
 * value seen by all code.
 */
package com.rendabex.sdk;

import java.util.HashMap;

public final class WelcomeRequest extends com.rendabex.sdk.XmlResponse {
	public static boolean hasGameDownload;
	/**
	 * The default game name, replaced only when hasgd is true and gdname is present.
	 */
	public static String defaultGameName="精彩游戏";
	public static HashMap adverts=null;
	public static String rechargeAdvB="";
	public static String rechargeAdvS="";
	private String userId;
	private String sign;
	private String channel;
	public String fee;
	public static String greeting;
	public static String actionScore;
	public static String actionCount;

	public WelcomeRequest() {
		this.userId = com.norvavel.rendabex.apis.Apis.getInstance().getUserService().getUid();
	}

	@Override
	protected final void onResponseParsed() {
		if (this.dataMap.containsKey("fee")) {
			this.fee = com.rendabex.sdk.NumberParser.parse(this.dataMap.get("fee"), "");
		}
		if (this.dataMap.containsKey("greet")) {
			greeting = com.rendabex.sdk.NumberParser.parse(this.dataMap.get("greet"), "");
		}
		if (this.dataMap.containsKey("s")) {
			this.sign = com.rendabex.sdk.NumberParser.parse(this.dataMap.get("s"), "");
			com.norvavel.rendabex.apis.Apis.getInstance().getGamehallService().getHallConfig().sendScore = this.sign;
		}
		if (this.dataMap.containsKey("c")) {
			this.channel = com.rendabex.sdk.NumberParser.parse(this.dataMap.get("c"), "");
			com.norvavel.rendabex.apis.Apis.getInstance().getGamehallService().getHallConfig().sendCount = this.channel;
		}
		if (this.dataMap.containsKey("acts")) {
			actionScore = com.rendabex.sdk.NumberParser.parse(this.dataMap.get("acts"), "");
			com.norvavel.rendabex.apis.Apis.getInstance().getGamehallService().getHallConfig().actScore = actionScore;
		}
		if (this.dataMap.containsKey("actc")) {
			actionCount = com.rendabex.sdk.NumberParser.parse(this.dataMap.get("actc"), "");
			com.norvavel.rendabex.apis.Apis.getInstance().getGamehallService().getHallConfig().actCount = actionCount;
		}
		if (this.dataMap.containsKey("fac")){
			int freeCount =com.rendabex.sdk.NumberParser.parse(this.dataMap.get("fac"), com.norvavel.rendabex.apis.Apis.mFreeCount);
			com.norvavel.rendabex.apis.Apis.getInstance().getGamehallService().getHallConfig().freePlayCount = freeCount;
		}
		if (this.dataMap.containsKey("hasgd")) {
			hasGameDownload = com.rendabex.sdk.NumberParser.parse(this.dataMap.get("hasgd").toString(), false);
		}
		// Uses the static flag, so a reply without hasgd still uses the flag set by an earlier
		// reply.
		if ((hasGameDownload)&&this.dataMap.containsKey("gdname")) {
			defaultGameName=com.rendabex.sdk.NumberParser.parse(this.dataMap.get("gdname"),"精彩游戏");
		}
		if (this.dataMap.containsKey("adv")){
			String adv = com.rendabex.sdk.NumberParser.parse(this.dataMap.get("adv"), "");
			android.util.Log.e("GetWelcome", "adv = "+adv);
			String[] slots=null;
			// adv is split on ASCII commas, else on fullwidth ones. A value with no comma at all
			// leaves slots null and adverts unchanged.
			if(adv.contains(",")){
				slots=adv.split(",");
			}else if(adv.contains("，")){
				slots=adv.split("，");
			}
			if(slots!=null){
					// Each parse that finds a comma puts a new map in place of the old one, so
					// slots from an earlier reply are dropped; two codes with the same id keep the
					// later one.
					adverts=new HashMap();
					UserInfo slot;
				  // Each slot is a fixed-position code: character 0 set to 1 marks highlight,
				  // characters 1-2 are the advert id, 3-4 the type and 5-6 the target. E.g.
				  // 1010203 gives highlight true, id 01, type 02 and target 03, stored under key 1
				  // because Integer.parseInt drops the leading zero.
				  for(int i=0,len=slots.length;i<len;i++){
					  slot=new UserInfo();					
					  String code=slots[i];
					  if("1".equals(code.substring(0, 1))){
						  slot.highlight=true;
					  }
					  slot.advertId=code.substring(1, 3);
					  slot.advertType=code.substring(3, 5);
					  slot.advertTarget=code.substring(5, 7);
					  adverts.put(Integer.parseInt(slot.advertId), slot);
				  }
					  
				  
				}
		}
		
		if (this.dataMap.containsKey("rechadvbinfo")) {
			rechargeAdvB = com.rendabex.sdk.NumberParser.parse(this.dataMap.get("rechadvbinfo"), "");
		}
		if (this.dataMap.containsKey("rechadvsinfo")) {
			rechargeAdvS = com.rendabex.sdk.NumberParser.parse(this.dataMap.get("rechadvsinfo"), "");
		}
	}

	@Override
	public final String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("<xml><a>getwelcomev05</a>");
		sb.append("<cmd>getwelcomev05</cmd>");
		sb.append("<uid>");
		sb.append(this.userId);
		sb.append("</uid>");
		sb.append("<sdkvsn>");
		sb.append(com.norvavel.rendabex.apis.Apis.getSDKVersion());
		sb.append("</sdkvsn>");
		sb.append("</xml>");
		return sb.toString();
	}

}
