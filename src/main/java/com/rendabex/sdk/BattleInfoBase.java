/*
 * Reads the "battleinfo" block of a parsed reply into two counts and a list of PlayerInfo objects,
 * each of which can carry a list of PlayerSummary members. onResponseParsed works on dataMap,
 * which must already be filled when it runs, and subclasses call it first so the battle fields are
 * set before they read their own keys. Entries are chosen by key prefix, so a block can hold any
 * number of "lu" entries. The list follows HashMap iteration order, which need not match the order
 * in the reply.
 */
package com.rendabex.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

public abstract class BattleInfoBase extends GameRequestBase {
    /**
     * Taken from "ac". It stays 0 when the block is absent or the value cannot be parsed.
     */
    public int battleCount;
    public int battleItemCount;
    /**
     * Stays null unless "aic" is positive, so callers must check for null. When it is set, it
     * holds one PlayerInfo per non-null "lu" entry, and that number need not equal
     * battleItemCount.
     */
    public List battles;

    @Override
    protected void onResponseParsed() {
        if (dataMap.containsKey("battleinfo")) {
            HashMap map = (HashMap) dataMap.get("battleinfo");
            // Both "ac" and "aic" must be present in the block: calling toString() on a missing
            // value throws NullPointerException instead of falling back to 0.
            this.battleCount = NumberParser.parseInt(map.get("ac").toString(), 0);
            this.battleItemCount = NumberParser.parseInt(map.get("aic").toString(), 0);
            // The count only decides whether to scan. The list size comes from the number of
            // matching entries.
            if (this.battleItemCount > 0) {
                this.battles = new ArrayList();
                Iterator it = map.entrySet().iterator();
                while (it.hasNext()) {
                    Entry entry = (Entry) it.next();
                    // Prefix match: "lu0", "lu1" and so on all qualify, while count keys such as
                    // "ac" and "aic" are skipped. Every key must be a String or the cast fails.
                    if (((String) entry.getKey()).startsWith("lu")) {
                        HashMap hashMap = (HashMap) entry.getValue();
                        // A null entry is skipped and adds no PlayerInfo.
                        if (hashMap != null) {
                            PlayerInfo playerInfo = new PlayerInfo();
                            if (hashMap.containsKey("btype")) {
                                playerInfo.battleType = NumberParser.parseInt(hashMap.get("btype"), 0);
                            }
                            if (hashMap.containsKey("type")) {
                                NumberParser.parseInt(hashMap.get("type"), 0);
                            }
                            if (hashMap.containsKey("bid")) {
                                playerInfo.battleId = NumberParser.parseString(hashMap.get("bid"), "");
                            }
                            if (hashMap.containsKey("bbid")) {
                                playerInfo.bbid = NumberParser.parseString(hashMap.get("bbid"), "");
                            }
                            if (hashMap.containsKey("fg")) {
                                playerInfo.prizeMedals = NumberParser.parseInt(hashMap.get("fg"), 0);
                            }
                            if (hashMap.containsKey("fgn")) {
                                playerInfo.wonMedals = NumberParser.parseInt(hashMap.get("fgn"), 0);
                            }
                            if (hashMap.containsKey("bffg")) {
                                NumberParser.parseInt(hashMap.get("bffg"), 0);
                            }
                            if (hashMap.containsKey("ownname")) {
                                playerInfo.ownerName = NumberParser.parseString(hashMap.get("ownname"), "");
                            }
                            if (hashMap.containsKey("ownuid")) {
                                playerInfo.ownerUid = NumberParser.parseString(hashMap.get("ownuid"), "");
                            }
                            if (hashMap.containsKey("winner")) {
                                playerInfo.winnerName = NumberParser.parseString(hashMap.get("winner"), "");
                            }
                            if (hashMap.containsKey("winuid")) {
                                playerInfo.winnerUid = NumberParser.parseString(hashMap.get("winuid"), "");
                            }
                            if (hashMap.containsKey("talk")) {
                                playerInfo.talk = NumberParser.parseString(hashMap.get("talk"), "");
                            }
                            if (hashMap.containsKey("num")) {
                                playerInfo.playerCount = NumberParser.parseInt(hashMap.get("num"), 0);
                            }
                            if (hashMap.containsKey("anum")) {
                                NumberParser.parseInt(hashMap.get("anum"), 0);
                            }
                            if (hashMap.containsKey("blt")) {
                                playerInfo.timeLeft = NumberParser.parseString(hashMap.get("blt"), "");
                                // A time left of exactly "00:00:00" or "-1" marks the battle
                                // finished. Any other value leaves finished at its default.
                                if ("00:00:00".equals(playerInfo.timeLeft) || "-1".equals(playerInfo.timeLeft)) {
                                    playerInfo.finished = true;
                                }
                            }
                            if (hashMap.containsKey("pker")) {
                                // Members are only built when a "pker" sub-block exists. Otherwise
                                // members stays null.
                                parsePkerList(playerInfo, hashMap, "pker");
                            }
                            this.battles.add(playerInfo);
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds one PlayerSummary to playerInfo.members for each "li" key of the sub-map at key. The
     * list is created on the first match, so it stays null when nothing matches. A null or empty
     * sub-map adds nothing, and so does an "ac" count of 0.
     */
    private static void parsePkerList(PlayerInfo playerInfo, HashMap hashMap, String key) {
        if (playerInfo != null) {
            HashMap pkerMap = (HashMap) hashMap.get(key);
            // The checks short-circuit, so "ac" is only read from a non-empty map. A non-empty map
            // without "ac" still throws on toString().
            if (pkerMap != null && pkerMap.size() > 0 && NumberParser.parseInt(pkerMap.get("ac").toString(), 0) > 0) {
                Iterator it = pkerMap.entrySet().iterator();
                while (it.hasNext()) {
                    Entry entry = (Entry) it.next();
                    if (((String) entry.getKey()).startsWith("li")) {
                        HashMap memberMap = (HashMap) entry.getValue();
                        String uid = NumberParser.parseString(memberMap.get("uid"), "");
                        int isaFlag = NumberParser.parseInt(memberMap.get("isa"), 0);
                        int score = NumberParser.parseInt(memberMap.get("s"), 0);
                        // A member without "uname" gets a fixed default display name.
                        String userName = NumberParser.parseString(memberMap.get("uname"), "无名英雄");
                        // Only an "isa" value of 1 counts as played. A value of 0 or 2, or a
                        // missing one, all give false.
                        boolean enabled = isaFlag == 1;
                        if (playerInfo.members == null) {
                            playerInfo.members = new ArrayList();
                        }
                        // Each summary is built with a reference to the PlayerInfo that holds it.
                        PlayerSummary playerSummary = new PlayerSummary(playerInfo);
                        playerSummary.memberUid = uid;
                        playerSummary.played = enabled;
                        playerSummary.gameScore = score;
                        playerSummary.memberName = userName;
                        playerInfo.members.add(playerSummary);
                    }
                }
            }
        }
    }
}
