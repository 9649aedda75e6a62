/*
 * Requests one page of the user's prize history and turns each "lu" entry of the "pli" block into
 * a BattleResult. A result can carry three nested lists built by helpers: records and winners from
 * parsePrizeList, and losers from parseCouponList. parsePrizeList in turn calls parsePrizeUsers to
 * attach users to each BattleRecord. Every nested block read here must have an "ac" count. A zero
 * count leaves an empty list on the result, not null.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

public final class PrizeHistoryRequest extends XmlResponse {
    private int pageNumber;
    /**
     * Starts empty, so callers get a list even when "pli" is missing or its count is 0. A positive
     * count replaces it with a new list.
     */
    public List prizeHistory = new ArrayList();
    private String userId;

    public PrizeHistoryRequest(int pageNumber) {
        this.pageNumber = pageNumber;
        this.userId = Apis.getInstance().getUserService().getUid();
    }

    /**
     * Calls battleRecord.addEntry once for each "pu" key of the sub-map at key. The sub-map and
     * its "ac" must both exist, or toString() throws.
     */
    private static void parsePrizeUsers(BattleRecord battleRecord, HashMap hashMap, String key) {
        if (battleRecord != null) {
            HashMap userListMap = (HashMap) hashMap.get(key);
            if (NumberParser.parseInt(userListMap.get("ac").toString(), 0) > 0) {
                Iterator it = userListMap.entrySet().iterator();
                while (it.hasNext()) {
                    Entry entry = (Entry) it.next();
                    if (((String) entry.getKey()).startsWith("pu")) {
                        HashMap userMap = (HashMap) entry.getValue();
                        battleRecord.addEntry((String) userMap.get("pzusrmob"), NumberParser.parseInt(userMap.get("pzusrcopid"), 0), NumberParser.parseInt(userMap.get("pzusrcopid"), 0));
                    }
                }
            }
        }
    }

    /**
     * Returns one BattleRecord per "li" key of the sub-map at key, or null when its "ac" is 0.
     * Callers treat null as nothing to add.
     */
    private List parsePrizeList(HashMap hashMap, String key) {
        HashMap prizeListMap = (HashMap) hashMap.get(key);
        if (NumberParser.parseInt(prizeListMap.get("ac").toString(), 0) > 0) {
            List list = new ArrayList();
            Iterator it = prizeListMap.entrySet().iterator();
            while (it.hasNext()) {
                Entry entry = (Entry) it.next();
                if (((String) entry.getKey()).startsWith("li")) {
                    HashMap prizeMap = (HashMap) entry.getValue();
                    BattleRecord battleRecord = new BattleRecord();
                    // "pzname" and "pzcopid" are read with toString(), so both must be present in
                    // every "li" entry.
                    battleRecord.title = prizeMap.get("pzname").toString();
                    battleRecord.count = NumberParser.parseInt(prizeMap.get("pznum"), 0);
                    battleRecord.start = NumberParser.parseInt(prizeMap.get("pztype"), 0);
                    String copIds = prizeMap.get("pzcopid").toString();
                    // The id list is split on commas. For example, "12,34,56" gives items
                    // ["12","34","56"], while "12,34," gives two, because split drops trailing
                    // empty strings. Blank or whitespace-only text leaves items null.
                    if (copIds != null && copIds.trim().length() > 0) {
                        battleRecord.items = new ArrayList();
                        String[] copIdArray = copIds.split(",");
                        for (int i = 0; i < copIdArray.length; i++) {
                            battleRecord.items.add(copIdArray[i]);
                        }
                    }
                    // Users are attached only when a "pzu" sub-block exists.
                    if (prizeMap.containsKey("pzu")) {
                        parsePrizeUsers(battleRecord, prizeMap, "pzu");
                    }
                    list.add(battleRecord);
                }
            }
            return list;
        }
        return null;
    }

    /**
     * Same contract as parsePrizeList, but it reads "ll"-prefixed keys into ScoreInfo coupons and
     * returns null when "ac" is 0.
     */
    private static List parseCouponList(HashMap hashMap, String key) {
        HashMap couponListMap = (HashMap) hashMap.get(key);
        if (NumberParser.parseInt(couponListMap.get("ac").toString(), 0) > 0) {
            List list = new ArrayList();
            Iterator it = couponListMap.entrySet().iterator();
            while (it.hasNext()) {
                Entry entry = (Entry) it.next();
                if (((String) entry.getKey()).startsWith("ll")) {
                    HashMap couponMap = (HashMap) entry.getValue();
                    ScoreInfo scoreInfo = new ScoreInfo();
                    scoreInfo.title = NumberParser.parseString(couponMap.get("copid"), "");
                    scoreInfo.label = NumberParser.parseString(couponMap.get("coponid"), "");
                    NumberParser.parseInt(couponMap.get("pztype"), 0);
                    scoreInfo.wonFlag = NumberParser.parseInt(couponMap.get("ispz"), 0);
                    scoreInfo.prizeCount = NumberParser.parseInt(couponMap.get("winnum"), 0);
                    scoreInfo.prizeName = NumberParser.parseString(couponMap.get("pzname"), "");
                    list.add(scoreInfo);
                }
            }
            return list;
        }
        return null;
    }

    @Override
    protected final void onResponseParsed() {
        if (this.dataMap.containsKey("pli")) {
            HashMap hashMap = (HashMap) this.dataMap.get("pli");
            // "ac" must be present: toString() on a missing value throws NullPointerException.
            if (NumberParser.parseInt(hashMap.get("ac").toString(), 0) > 0) {
                this.prizeHistory = new ArrayList();
                Iterator it = hashMap.entrySet().iterator();
                while (it.hasNext()) {
                    Entry entry = (Entry) it.next();
                    if (((String) entry.getKey()).startsWith("lu")) {
                        HashMap historyMap = (HashMap) entry.getValue();
                        BattleResult battleResult = new BattleResult();
                        // The result is added before its fields are filled. The list holds the
                        // same object, so the values set below still show through it.
                        this.prizeHistory.add(battleResult);
                        battleResult.status = NumberParser.parseInt(historyMap.get("pzc"), 0);
                        // "pztime" and "lddesc" must both be present, because toString() is called
                        // before parsing.
                        battleResult.token = NumberParser.parseString(historyMap.get("pztime").toString(), "");
                        battleResult.message = NumberParser.parseString(historyMap.get("lddesc").toString(), "");
                        // Only an "isopn" value of 1 counts as success.
                        battleResult.success = NumberParser.parseInt(historyMap.get("isopn"), 0) == 1;
                        if (historyMap.containsKey("bpzinfo")) {
                            // The list is created before the helper runs, so a block that is
                            // present with a zero count leaves an empty list, while a missing
                            // block leaves the field untouched.
                            battleResult.records = new ArrayList();
                            List records = parsePrizeList(historyMap, "bpzinfo");
                            if (records != null) {
                                battleResult.records.addAll(records);
                            }
                        }
                        if (historyMap.containsKey("stadapz")) {
                            battleResult.winners = new ArrayList();
                            List winners = parsePrizeList(historyMap, "stadapz");
                            if (winners != null) {
                                battleResult.winners.addAll(winners);
                            }
                        }
                        if (historyMap.containsKey("ucop")) {
                            battleResult.losers = new ArrayList();
                            List losers = parseCouponList(historyMap, "ucop");
                            if (losers != null) {
                                battleResult.losers.addAll(losers);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final String toString() {
        // Only uid and page are sent, and the uid is the one read in the constructor.
        return "<xml><cmd>gethistoryprizeinfov05</cmd><uid>" + this.userId + "</uid><pn>" + this.pageNumber + "</pn></xml>";
    }
}
