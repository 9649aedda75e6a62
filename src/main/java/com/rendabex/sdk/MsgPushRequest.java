/*
 * Asks for pushed messages after a given message version and parses the reply into a list of
 * RankList groups, one per "msgtype" entry, each holding TeamInfo messages. Here the uid is passed
 * in rather than read from the user service. The type, version and name read from each group are
 * copied into every message in it, so each TeamInfo can be used on its own.
 */
package com.rendabex.sdk;

import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

public final class MsgPushRequest extends XmlResponse {
    private int msgCount;
    private String msgVersion;
    public List msgTypes;
    public String requestTime;
    /**
     * Density code: "L" for DENSITY_LOW, "M" for DENSITY_MEDIUM, "H" for DENSITY_HIGH. Null
     * metrics or any other density keep "M".
     */
    private String screenSize = "M";
    private String userId;
    public String viewTime;

    public MsgPushRequest(String userId, String msgVersion) {
        this.msgVersion = msgVersion;
        this.userId = userId;
        DisplayMetrics displayMetrics = UiResources.displayMetrics;
        if (displayMetrics != null) {
            switch (displayMetrics.densityDpi) {
                case DisplayMetrics.DENSITY_LOW:
                    this.screenSize = "L";
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    this.screenSize = "M";
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    this.screenSize = "H";
                    break;
            }
        }
    }

    @Override
    protected final void onResponseParsed() {
        if (this.dataMap.containsKey("msgpush")) {
            HashMap pushBlock = (HashMap) this.dataMap.get("msgpush");
            // "ac" and "reqtime" must both be present, because toString() is called on each of
            // them.
            this.msgCount = NumberParser.parseInt(pushBlock.get("ac").toString(), 0);
            this.requestTime = pushBlock.get("reqtime").toString();
            // When "viewtime" cannot be read as a string, the default "60000" is used.
            this.viewTime = NumberParser.parseString(pushBlock.get("viewtime"), "60000");
            // msgTypes stays null when "ac" is 0.
            if (this.msgCount > 0) {
                this.msgTypes = new ArrayList();
                Iterator it = pushBlock.entrySet().iterator();
                while (it.hasNext()) {
                    Entry entry = (Entry) it.next();
                    if (((String) entry.getKey()).startsWith("msgtype")) {
                        HashMap typeMap = (HashMap) entry.getValue();
                        RankList rankList = new RankList();
                        // Each group must have "ac", "tname" and "type", because all three go
                        // through toString().
                        rankList.messageCount = NumberParser.parseInt(typeMap.get("ac").toString(), 0);
                        rankList.typeName = typeMap.get("tname").toString();
                        // Read once per group and copied into each message below.
                        int msgType = NumberParser.parseInt(typeMap.get("type").toString(), 0);
                        String typeVersion = NumberParser.parseString(typeMap.get("msgvsn"), "");
                        if (rankList.messageCount > 0) {
                            rankList.messages = new ArrayList();
                            Iterator itemIterator = typeMap.entrySet().iterator();
                            while (itemIterator.hasNext()) {
                                Entry itemEntry = (Entry) itemIterator.next();
                                // "msgvsn" shares the "msg" prefix but is not a message entry
                                if (((String) itemEntry.getKey()).startsWith("msg")
                                        && !((String) itemEntry.getKey()).endsWith("vsn")) {
                                    // For example, in a group with keys "ac", "tname", "type",
                                    // "msgvsn", "msg1" and "msg2", only "msg1" and "msg2" become
                                    // messages.
                                    HashMap msgMap = (HashMap) itemEntry.getValue();
                                    TeamInfo teamInfo = new TeamInfo();
                                    teamInfo.messageType = msgType;
                                    teamInfo.typeVersion = typeVersion;
                                    // Each message must have "id", because it goes through
                                    // toString().
                                    teamInfo.messageId = NumberParser.parseInt(msgMap.get("id").toString(), 0);
                                    teamInfo.text = NumberParser.parseString(msgMap.get("msginfo"), "");
                                    NumberParser.parseString(msgMap.get("msgurl"), "");
                                    NumberParser.parseString(msgMap.get("isfp"), "");
                                    NumberParser.parseString(msgMap.get("ptime"), "");
                                    NumberParser.parseString(msgMap.get("etime"), "");
                                    teamInfo.typeName = rankList.typeName;
                                    rankList.messages.add(teamInfo);
                                }
                            }
                        }
                        // The group is added even when its count is 0, with messages left null.
                        this.msgTypes.add(rankList);
                    }
                }
            }
        }
    }

    @Override
    public final String toString() {
        return "<xml><a>getmsgpushinfov05</a><cmd>getmsgpushinfov05</cmd><uid>" + this.userId + "</uid><msgvsn>" + this.msgVersion + "</msgvsn><size>" + this.screenSize + "</size></xml>";
    }
}
