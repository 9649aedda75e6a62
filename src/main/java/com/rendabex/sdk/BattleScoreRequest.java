package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

public final class BattleScoreRequest extends BattleInfoBase
{
  private String battleId;
  private String score;
  private String time;
  private String uid;

  public BattleScoreRequest(String paramString1, String paramString2, String paramString3)
  {
    this.battleId = paramString1;
    this.score = paramString2;
    this.time = paramString3;
    this.uid = Apis.getInstance().getUserService().getUid();
  }

  @Override
  public final String toString()
  {
    return "<xml><a>applybattlescorev05</a><cmd>applybattlescorev05</cmd><uid>" + this.uid + "</uid><bbid>" + this.battleId + "</bbid><s>" + this.score + "</s><t>" + this.time + "</t></xml>";
  }
}
