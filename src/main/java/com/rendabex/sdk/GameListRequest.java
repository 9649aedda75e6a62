/*
 * Requests one page of a downloadable game list for a category and turns the reply into a list of
 * PageData groups, each holding GameInfo items. The constructor fixes the uid, category, page and
 * a density code. toString sends these together with the device model and OS release. Parsing
 * walks two levels of the nested map: "game" keys at the top level, then "li" keys inside each
 * group.
 */
package com.rendabex.sdk;

import android.os.Build;
import android.util.DisplayMetrics;

import com.norvavel.rendabex.apis.Apis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

public final class GameListRequest extends XmlResponse {
    public List games;
    private int gameCount;
    private int gameType;
    private int pageNumber;
    /**
     * Density code sent as size: "L" for 120 dpi, "M" for 160 and "H" for 240.
     */
    private String screenSize = "M";
    private String userId;

    public GameListRequest(int gameType, int pageNumber) {
        this.gameType = gameType;
        this.pageNumber = pageNumber;
        this.userId = Apis.getInstance().getUserService().getUid();
        // The metrics are read from a static field that can be null. In that case the default "M"
        // is kept.
        DisplayMetrics displayMetrics = UiResources.displayMetrics;
        if (displayMetrics != null) {
            // No case matches other densities. For example, a 320 dpi screen falls through and
            // still sends "M".
            switch (displayMetrics.densityDpi) {
                case 120:
                    this.screenSize = "L";
                    break;
                case 160:
                    this.screenSize = "M";
                    break;
                case 240:
                    this.screenSize = "H";
                    break;
            }
        }
    }

    @Override
    protected final void onResponseParsed() {
        if (this.dataMap.containsKey("games")) {
            HashMap hashMap = (HashMap) this.dataMap.get("games");
            // "ac" must be present: toString() on a missing value throws NullPointerException.
            this.gameCount = NumberParser.parseInt(hashMap.get("ac").toString(), 0);
            // games stays null when the count is 0.
            if (this.gameCount > 0) {
                this.games = new ArrayList();
                Iterator it = hashMap.entrySet().iterator();
                while (it.hasNext()) {
                    Entry entry = (Entry) it.next();
                    if (((String) entry.getKey()).startsWith("game")) {
                        HashMap gameMap = (HashMap) entry.getValue();
                        PageData pageData = new PageData();
                        // The group's own "ac" is stored as page and decides whether its items are
                        // read. A group with 0 is still added, with items left null.
                        pageData.page = NumberParser.parseInt(gameMap.get("ac"), 0);
                        NumberParser.parseString(gameMap.get("gtypename"), "");
                        if (pageData.page > 0) {
                            pageData.items = new ArrayList();
                            Iterator itemIterator = gameMap.entrySet().iterator();
                            while (itemIterator.hasNext()) {
                                Entry itemEntry = (Entry) itemIterator.next();
                                // Only "li"-prefixed keys inside a group are games, so the group's
                                // "ac" and "gtypename" keys are skipped.
                                if (((String) itemEntry.getKey()).startsWith("li")) {
                                    HashMap itemMap = (HashMap) itemEntry.getValue();
                                    GameInfo gameInfo = new GameInfo();
                                    NumberParser.parseInt(itemMap.get("gameid"), 0);
                                    gameInfo.gameName = NumberParser.parseString(itemMap.get("gname"), "");
                                    NumberParser.parseString(itemMap.get("sysinfo"), "");
                                    NumberParser.parseString(itemMap.get("size"), "");
                                    NumberParser.parseString(itemMap.get("star"), "");
                                    gameInfo.iconUrl = NumberParser.parseString(itemMap.get("img"), "");
                                    gameInfo.downloadCount = NumberParser.parseString(itemMap.get("dcount"), "");
                                    gameInfo.downloadUrl = NumberParser.parseString(itemMap.get("downurl"), "");
                                    NumberParser.parseBoolean(itemMap.get("isfree").toString(), true);
                                    NumberParser.parseString(itemMap.get("price"), "");
                                    pageData.items.add(gameInfo);
                                }
                            }
                        }
                        // The group is added whether or not it had items.
                        this.games.add(pageData);
                    }
                }
            }
        }
    }

    @Override
    public final String toString() {
        // Build.MODEL and Build.VERSION.RELEASE are read on every call, so the text always
        // reflects the device it runs on.
        String model = Build.MODEL;
        return "<xml><a>getgamedownlistv05</a><cmd>getgamedownlistv05</cmd><uid>" + this.userId + "</uid><sysinfo>" + Build.VERSION.RELEASE + "</sysinfo><size>" + this.screenSize + "</size><mType>" + model + "</mType><gtype>" + this.gameType + "</gtype><pn>" + this.pageNumber + "</pn></xml>";
    }
}
