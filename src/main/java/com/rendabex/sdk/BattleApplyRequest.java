/*
 * Serialises a battle application carrying the current uid, both battle ids, the opponent uid and
 * a from value, and after the reply is parsed keeps the bbid the server returns in resultBbid.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

public final class BattleApplyRequest extends GameRequestBase
{
  public String resultBbid;
  private String bid;
  private String bbid;
  private String uid;
  private String opponentUid;
  private int from;

  public BattleApplyRequest(String bid, String bbid, String opponentUid, int from)
  {
    this.bid = bid;
    this.bbid = bbid;
    // The uid is read at construction, so it is the user logged in when the request is created.
    this.uid = Apis.getInstance().getUserService().getUid();
    this.opponentUid = opponentUid;
    this.from = from;
  }

  @Override
  protected final void onResponseParsed()
  {
    // The base class's hook runs first so its fields are set before resultBbid is read.
    super.onResponseParsed();
    // resultBbid stays null when the reply has no bbid tag.
    if (this.dataMap.containsKey("bbid"))
      this.resultBbid = NumberParser.parseString(this.dataMap.get("bbid"), "");
  }

  @Override
  public final String toString()
  {
    return "<xml><a>applybattlev05</a><cmd>applybattlev05</cmd><uid>" + this.uid + "</uid><bid>" + this.bid + "</bid><bbid>" + this.bbid + "</bbid><ouid>" + this.opponentUid + "</ouid><from>" + this.from + "</from></xml>";
  }
}
