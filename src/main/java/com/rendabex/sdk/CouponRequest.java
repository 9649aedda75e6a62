/*
 * Builds the XML command that fetches the current user's coupons. When the reply is parsed, it
 * stores two coupon lists on the shared Apis.MYSELF object rather than on the request itself. The
 * uid is read once when the object is created, so toString sends the user who was signed in at
 * that moment, even if that changes later.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

public final class CouponRequest extends XmlResponse {
    private String userId = Apis.getInstance().getUserService().getUid();

    @Override
    protected final void onResponseParsed() {
        if (this.dataMap.containsKey("pli")) {
            HashMap hashMap = (HashMap) this.dataMap.get("pli");
            if (NumberParser.parseInt(hashMap.get("aic").toString(), 0) > 0) {
                // A new list replaces the old one only when "aic" is positive. A zero count or a
                // missing block leaves the previous goldCoupons list in place.
                Apis.MYSELF.goldCoupons = new ArrayList();
                Iterator it = hashMap.entrySet().iterator();
                while (it.hasNext()) {
                    Entry entry = (Entry) it.next();
                    // Only "lu"-prefixed keys are coupons. "aic" and any other keys are skipped.
                    if (((String) entry.getKey()).startsWith("lu")) {
                        HashMap couponMap = (HashMap) entry.getValue();
                        ScoreInfo scoreInfo = new ScoreInfo();
                        // The value is cast, not parsed, so a missing "coponid" gives a null title
                        // and a non-String value throws ClassCastException.
                        scoreInfo.title = (String) couponMap.get("coponid");
                        NumberParser.parseInt(couponMap.get("pztype"), 0);
                        scoreInfo.wonFlag = NumberParser.parseInt(couponMap.get("ispz"), 0);
                        Apis.MYSELF.goldCoupons.add(scoreInfo);
                    }
                }
            }
        }
        // This block has the same layout as "pli" but fills standardCoupons. The two blocks are
        // handled separately, so a reply can update one list and leave the other as it was.
        if (this.dataMap.containsKey("stadapz")) {
            HashMap extraMap = (HashMap) this.dataMap.get("stadapz");
            if (NumberParser.parseInt(extraMap.get("aic").toString(), 0) > 0) {
                Apis.MYSELF.standardCoupons = new ArrayList();
                Iterator extraIterator = extraMap.entrySet().iterator();
                while (extraIterator.hasNext()) {
                    Entry extraEntry = (Entry) extraIterator.next();
                    if (((String) extraEntry.getKey()).startsWith("lu")) {
                        HashMap extraCouponMap = (HashMap) extraEntry.getValue();
                        ScoreInfo extraScoreInfo = new ScoreInfo();
                        extraScoreInfo.title = (String) extraCouponMap.get("coponid");
                        NumberParser.parseInt(extraCouponMap.get("pztype"), 0);
                        extraScoreInfo.wonFlag = NumberParser.parseInt(extraCouponMap.get("ispz"), 0);
                        Apis.MYSELF.standardCoupons.add(extraScoreInfo);
                    }
                }
            }
        }
    }

    @Override
    public final String toString() {
        return "<xml><cmd>getmycouponinfov05</cmd><uid>" + this.userId + "</uid></xml>";
    }
}
