/*
 * Requests the main battle list for the current user and parses the reply. The inherited
 * battleinfo handling runs first, then the top-level message, news, fee and config values, and
 * finally a sorted list of UserProfile entries. Parsing passes the fee on to the charge service.
 * toString reads the shared RendaBex.from value and clears it, so building the request text
 * changes shared state.
 */
package com.rendabex.sdk;

import android.util.DisplayMetrics;

import com.norvavel.rendabex.RendaBex;
import com.norvavel.rendabex.apis.Apis;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

public final class MainInfoResponse extends BattleInfoBase {
    public String headMessage;
    public boolean hasNews;
    /**
     * Rebuilt with six slots on every parse. Each slot receives the same parsed "ucfg" value, so
     * "3" gives {3,3,3,3,3,3}. A missing key leaves all six at 0.
     */
    private int[] ucfgValues;
    public int itemCount;
    public List items;
    public String newsText;
    public String newsUrl;
    public String prizeInfo;
    /**
     * Density code: "L" for DENSITY_LOW, "M" for DENSITY_MEDIUM, "H" for DENSITY_HIGH. Null
     * metrics or any other density keep "M".
     */
    private String screenSize = "M";
    private String userId = Apis.getInstance().getUserService().getUid();

    public MainInfoResponse() {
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
        // Must come first so battleCount, battleItemCount and battles are set before the keys
        // specific to this response are read.
        super.onResponseParsed();
        if (this.dataMap.containsKey("headmsg")) {
            this.headMessage = NumberParser.parseString(this.dataMap.get("headmsg"), "");
        }
        if (this.dataMap.containsKey("utk")) {
            NumberParser.parseString(this.dataMap.get("utk"), "");
        }
        if (this.dataMap.containsKey("wkpzb")) {
            this.prizeInfo = NumberParser.parseString(this.dataMap.get("wkpzb"), "");
        }
        if (this.dataMap.containsKey("wkpzs")) {
            NumberParser.parseString(this.dataMap.get("wkpzs"), "");
        }
        if (this.dataMap.containsKey("hasnews")) {
            // The value goes through toString(), and text that cannot be parsed as a boolean gives
            // false.
            this.hasNews = NumberParser.parseBoolean(this.dataMap.get("hasnews").toString(), false);
        }
        if (this.dataMap.containsKey("news")) {
            this.newsText = NumberParser.parseString(this.dataMap.get("news"), "");
        }
        if (this.dataMap.containsKey("newsurl")) {
            this.newsUrl = NumberParser.parseString(this.dataMap.get("newsurl"), "");
        }
        if (this.dataMap.containsKey("fee")) {
            // The fee is passed on as raw text, without parsing. This is the only place the parse
            // updates another service.
            Apis.getInstance().getChargeService().setFee(this.dataMap.get("fee").toString());
        }
        this.ucfgValues = new int[6];
        if (this.dataMap.containsKey("ucfg")) {
            this.ucfgValues[0] = NumberParser.parseInt(this.dataMap.get("ucfg").toString(), 0);
        }
        if (this.dataMap.containsKey("ucfg")) {
            this.ucfgValues[1] = NumberParser.parseInt(this.dataMap.get("ucfg").toString(), 0);
        }
        if (this.dataMap.containsKey("ucfg")) {
            this.ucfgValues[2] = NumberParser.parseInt(this.dataMap.get("ucfg").toString(), 0);
        }
        if (this.dataMap.containsKey("ucfg")) {
            this.ucfgValues[3] = NumberParser.parseInt(this.dataMap.get("ucfg").toString(), 0);
        }
        if (this.dataMap.containsKey("ucfg")) {
            this.ucfgValues[4] = NumberParser.parseInt(this.dataMap.get("ucfg").toString(), 0);
        }
        if (this.dataMap.containsKey("ucfg")) {
            this.ucfgValues[5] = NumberParser.parseInt(this.dataMap.get("ucfg").toString(), 0);
        }
        // In this block "aic" decides whether profiles are read, and "iu"-prefixed keys are the
        // profiles.
        if (this.dataMap.containsKey("lu")) {
            HashMap hashMap = (HashMap) this.dataMap.get("lu");
            this.itemCount = NumberParser.parseInt(hashMap.get("aic"), 0);
            if (this.itemCount > 0) {
                this.items = new ArrayList();
                Iterator it = hashMap.entrySet().iterator();
                while (it.hasNext()) {
                    Entry entry = (Entry) it.next();
                    if (((String) entry.getKey()).startsWith("iu")) {
                        HashMap itemMap = (HashMap) entry.getValue();
                        UserProfile userProfile = new UserProfile();
                        userProfile.uid = (String) itemMap.get("vid");
                        userProfile.userName = (String) itemMap.get("n");
                        // The follow flag is handed over as a raw string, and UserProfile decides
                        // how to interpret it.
                        userProfile.setFollowed((String) itemMap.get("f"));
                        userProfile.gender = (String) itemMap.get("s");
                        this.items.add(userProfile);
                    }
                }
                // Sorting requires UserProfile to be Comparable. It replaces the HashMap iteration
                // order with the class's natural order.
                Collections.sort(this.items);
            }
        }
    }

    @Override
    public final String toString() {
        // the pending source is sent once and then cleared
        String from = RendaBex.from;
        // Clearing it before returning means any later toString, on this request or another one,
        // sends an empty from until something sets it again.
        RendaBex.from = "";
        return "<xml><a>getbattlelistv05</a><cmd>getbattlelistv05</cmd><uid>" + this.userId + "</uid><pt>1</pt><sdkvsn>" + Apis.getSDKVersion() + "</sdkvsn><size>" + this.screenSize + "</size><from>" + from + "</from></xml>";
    }
}
