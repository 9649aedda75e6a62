/*
 * Holds a battle score submission and serialises it as XML with the current uid, the battle id as
 * bbid, the score and the time, all inserted as the strings given.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

public final class BattleScoreRequest extends BattleInfoBase
{
  private String battleId;
  private String score;
  private String time;
  private String uid;

  public BattleScoreRequest(String battleId, String score, String time)
  {
    this.battleId = battleId;
    this.score = score;
    this.time = time;
    // Read at construction, so the uid is that of the user logged in when the request is built,
    // not when it is sent.
    this.uid = Apis.getInstance().getUserService().getUid();
  }

  @Override
  public final String toString()
  {
    return "<xml><a>applybattlescorev05</a><cmd>applybattlescorev05</cmd><uid>" + this.uid + "</uid><bbid>" + this.battleId + "</bbid><s>" + this.score + "</s><t>" + this.time + "</t></xml>";
  }
}
