/*
 * Holds a challenge's battle id, score and coupon id for the game-hall service; the score is sent
 * as decimal text.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

final class SubmitBattleScoreTask
  implements Task
{
  private final String battleId;
  private final int score;
  private final String couponId;

  SubmitBattleScoreTask(ScoreSubmitListener listener, String battleId, int score, String couponId)
  {
    this.battleId = battleId;
    this.score = score;
    this.couponId = couponId;
  }

  @Override
  public final Object call()
  {
    // Returns whatever submitChallengeScore returns, for the callback to read.
    return Apis.getInstance().getGamehallService().submitChallengeScore(this.battleId, String.valueOf(this.score), this.couponId);
  }
}
