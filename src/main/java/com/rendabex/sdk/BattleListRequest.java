/*
 * Request for the player's battle list. The constructor takes the user id from the user service,
 * and toString renders the XML command sent to the server. After the base parsing,
 * onResponseParsed reads the win count and splits the parsed battles into two lists by battleType.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

import java.util.ArrayList;
import java.util.List;

public final class BattleListRequest extends BattleInfoBase{

	public int winCount;
	private String userId;
	
	public List mineList;
	public List otherList;

	public BattleListRequest() {
		userId = Apis.getInstance().getUserService().getUid();
	}

	protected final void onResponseParsed() {
		super.onResponseParsed();
		if(dataMap.containsKey("w")){
			winCount = NumberParser.parseInt(dataMap.get("w"), 0);
		}
		if(dataMap.containsKey("f")){
			NumberParser.parseInt(dataMap.get("f"), 0);
		}
		
		// Both lists stay null when there are no battles. Entries with a battleType other than 0 or 1 go
		// into neither list.
		if(battles != null && battles.size() > 0){
			mineList = new ArrayList();
			otherList = new ArrayList();
			
			for(PlayerInfo player : (List<PlayerInfo>)battles){
				if(player.battleType == 0){
					mineList.add(player);
				} else if(1 == player.battleType){
					otherList.add(player);
				}
				
			}
		}
	}

	public final String toString() {
		// pt is fixed at 1. The uid is the one captured at construction, so a later change of user
		// is not reflected in this request.
		return "<xml><a>getbattlelistmorev05</a><cmd>getbattlelistmorev05</cmd><uid>" + this.userId + "</uid><pt>" + "1" + "</pt></xml>";
	}
}
