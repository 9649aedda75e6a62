/*
 * Fetches the leaderboard with topboard and turns the reply into the user's own rank and score
 * lines and a list of RankEntry rows. The self map fills nickName, rankText and scoreText. The top
 * map fills talk, topName and rankings from its pker entries. After reading, rankings is reordered
 * in place so the lowest rank number comes first.
 */
package com.rendabex.sdk;

import java.util.ArrayList;

public final class TopBoardRequest extends com.rendabex.sdk.XmlResponse {
	public String userId;
	public String nickName;
	public String rankText;
	public String scoreText;
	public ArrayList<RankEntry> rankings;
	public String talk;
	public String topName;
	private int from;

	/**
	 * from is sent as <from>. nickName starts from Apis.MYSELF.userName, only when MYSELF is set,
	 * and is the fallback when the reply lacks a nickname.
	 */
	public TopBoardRequest(int fromCode) {
		this.from = fromCode;
		this.userId = com.norvavel.rendabex.apis.Apis.getInstance().getUserService().getUid();
		
		if(com.norvavel.rendabex.apis.Apis.MYSELF!=null)
			this.nickName = com.norvavel.rendabex.apis.Apis.MYSELF.userName;
	}

	@Override
	protected final void onResponseParsed() {
		if (this.dataMap.containsKey("self")){
			java.util.HashMap hashMap = (java.util.HashMap)this.dataMap.get("self");
			this.nickName = com.rendabex.sdk.NumberParser.parse(hashMap.get("nickname"), this.nickName);
			// rankText gets the 排名: prefix, e.g. rank 5 gives 排名:5.
			this.rankText = ("排名:" + com.rendabex.sdk.NumberParser.parse(hashMap.get("rank"), ""));
			// scoreText joins scoreinfo and score with a colon, e.g. 积分 and 120 give 积分:120; a
			// missing part falls back to 积分 or ...
			this.scoreText = (com.rendabex.sdk.NumberParser.parse(hashMap.get("scoreinfo"), "积分") +":"+ com.rendabex.sdk.NumberParser.parse(hashMap.get("score"), "..."));
		}
		if (this.dataMap.containsKey("top")) {
			java.util.HashMap hashMap = (java.util.HashMap)this.dataMap.get("top");
			this.rankings = new ArrayList<RankEntry>();
			// utalk is read from the top-level map, not from top, and only when top is present.
			this.talk = com.rendabex.sdk.NumberParser.parse(this.dataMap.get("utalk"), "???");
			this.topName = com.rendabex.sdk.NumberParser.parse(hashMap.get("topname"), "");
			//获取Map的迭代器,Set集合无序将Map存入到该集合汇总
			java.util.Iterator iterator = hashMap.entrySet().iterator();
			while(iterator.hasNext()){
				//取出每一个键值对
				java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
				String key = (String)entry.getKey();
				// Only "pker" keys are players. uid gets the uid, userName the name and totalScore
				// the levelscore.
				if(key.startsWith("pker")){
					java.util.HashMap playerMap = (java.util.HashMap)entry.getValue();
					UserProfile player = new UserProfile();
					player.uid = com.rendabex.sdk.NumberParser.parse(playerMap.get("uid"),
							"");
					player.userName = com.rendabex.sdk.NumberParser.parse(playerMap.get("name"), "");
					player.totalScore = com.rendabex.sdk.NumberParser.parse(playerMap.get("levelscore"), "");
					player.gender = com.rendabex.sdk.NumberParser.parse(playerMap.get("gender"),
							"");
					// rank arrives as text and is turned into an int so the entries can be sorted.
					int rank = Integer.valueOf(com.rendabex.sdk.NumberParser.parse(playerMap.get("rank"), ""));
					com.rendabex.sdk.NumberParser.parse(playerMap.get("photo"),"");
					RankEntry r = new RankEntry(this,player, rank);
					this.rankings.add(r);
				}
			}
			//从小到大
			
			int len = this.rankings.size();
			 for (int i=0; i<len; i++) {
				 RankEntry k=this.rankings.get(i);
				 for (int j=i+1; j<len; j++) {
					 RankEntry t =	 this.rankings.get(j);
					 k= k.rank > t.rank? t: k;
				 }
				 this.rankings.remove(k);
				 this.rankings.add(i, k);
			 }
			
		}
	}

	@Override
	public final String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("<xml><a>topboard</a>");
		sb.append("<cmd>topboard</cmd>");
		sb.append("<uid>");
		sb.append(this.userId);
		sb.append("</uid>");
		sb.append("<from>");
		sb.append(this.from);
		sb.append("</from>");
		sb.append("</xml>");
		return sb.toString();
	}
}
