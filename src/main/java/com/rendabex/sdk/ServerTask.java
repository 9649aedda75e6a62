/*
 * Task that forwards a challenge submission to the hall service with the battle id, bbid, opponent
 * uid and from value captured at construction; call returns whatever submitChallenge returns.
 */
package com.rendabex.sdk;

final class ServerTask
  implements Task
{
  private GameHallServiceImpl owner;
  private final String battleId;
  private final String bbid;
  private final String opponentUid;
  private final int from;

  ServerTask(GameHallServiceImpl hall, String battleId, String bbid, String opponentUid, int from)
  {
    this.owner = hall;
    this.battleId = battleId;
    this.bbid = bbid;
    this.opponentUid = opponentUid;
    this.from = from;
  }

  @Override
  public final Object call()
  {
    return this.owner.submitChallenge(this.battleId, this.bbid, this.opponentUid, this.from);
  }
}
