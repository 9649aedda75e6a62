/*
 * Requests a further list of battle opponents of a given type and parses the reply into the
 * inherited battle info, a talk and head text, and a sorted list of UserProfile entries. type and
 * from are fixed in the constructor and sent as given. pt is always "1" and size is always "1".
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

public final class MorePkListResponse extends BattleInfoBase {
    public String headMessage;
    public List items;
    private String pageType = "1";
    public String talkText;
    private String userId = Apis.getInstance().getUserService().getUid();
    private int type;
    private int from;

    public MorePkListResponse(int type, int from) {
        this.type = type;
        this.from = from;
    }

    @Override
    protected final void onResponseParsed() {
        super.onResponseParsed();
        if (this.dataMap.containsKey("talk")) {
            this.talkText = NumberParser.parseString(this.dataMap.get("talk"), "");
        }
        if (this.dataMap.containsKey("headmsg")) {
            this.headMessage = NumberParser.parseString(this.dataMap.get("headmsg"), "");
        }
        if (this.dataMap.containsKey("lu")) {
            HashMap hashMap = (HashMap) this.dataMap.get("lu");
            // Integer.parseInt has no default: a non-numeric "ac" throws NumberFormatException,
            // and a missing one throws NullPointerException.
            if (Integer.parseInt(hashMap.get("ac").toString()) > 0) {
                this.items = new ArrayList();
                Iterator it = hashMap.entrySet().iterator();
                while (it.hasNext()) {
                    Entry entry = (Entry) it.next();
                    // Only "iu"-prefixed keys are profiles. Other keys in the block are skipped.
                    if (((String) entry.getKey()).startsWith("iu")) {
                        HashMap itemMap = (HashMap) entry.getValue();
                        UserProfile userProfile = new UserProfile();
                        userProfile.uid = (String) itemMap.get("vid");
                        userProfile.userName = (String) itemMap.get("n");
                        userProfile.setFollowed((String) itemMap.get("f"));
                        userProfile.gender = (String) itemMap.get("s");
                        this.items.add(userProfile);
                    }
                }
                // Requires UserProfile to be Comparable. items stays null when "ac" is 0.
                Collections.sort(this.items);
            }
        }
    }

    @Override
    public final String toString() {
        return "<xml><a>getmorepklistv05</a><cmd>getmorepklistv05</cmd><uid>" + this.userId + "</uid><type>" + this.type + "</type><pt>" + this.pageType + "</pt><size>1</size><from>" + this.from + "</from></xml>";
    }
}
