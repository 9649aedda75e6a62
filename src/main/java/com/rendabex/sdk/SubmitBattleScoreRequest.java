/*
 * Builds the submitbattlescorev05 XML carrying the current uid, a battle id, a score and a type,
 * each appended as the string it was given. This class overrides only toString, so reading the
 * reply is left to BattleInfoBase.
 */
package com.rendabex.sdk;

public final class SubmitBattleScoreRequest extends
com.rendabex.sdk.BattleInfoBase {
  private String userId;
  private String battleId;
  private String score;
  private String type;

  public SubmitBattleScoreRequest(String battleId, String score, String type)
  {
    this.battleId = battleId;
    this.score = score;
    this.type = type;
    // The uid is read once here from the user service, so the XML carries the uid from
    // construction time.
    this.userId = com.norvavel.rendabex.apis.Apis.getInstance().getUserService().getUid();
  }

  @Override
  public final String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append("<xml><a>submitbattlescorev05</a>");
    sb.append("<cmd>submitbattlescorev05</cmd>");
    sb.append("<uid>");
    sb.append(this.userId);
    sb.append("</uid>");
    sb.append("<bid>");
    sb.append(this.battleId);
    sb.append("</bid>");
    sb.append("<s>");
    sb.append(this.score);
    sb.append("</s>");
    sb.append("<t>");
    sb.append(this.type);
    sb.append("</t>");
    sb.append("</xml>");
    return sb.toString();
  }

  
}
