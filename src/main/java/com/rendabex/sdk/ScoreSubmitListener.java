/*
 * Game-end hook that uploads a battle score. submitScore runs a SubmitBattleScoreTask under a
 * progress dialog on the game activity and hands the outcome to a BattleResultHandler. That
 * handler also receives the hall activity captured at construction, which it uses for its failure
 * notice.
 */
package com.rendabex.sdk;

import android.app.Activity;

import com.norvavel.rendabex.apis.CpInvokeOnGameEnd;

final class ScoreSubmitListener
  implements CpInvokeOnGameEnd
{
  /**
   * Package-visible so that BattleResultHandler can call showNotice through it.
   */
  GameHallServiceImpl owner;
  private final String battleId;
  private final Activity activity;

  ScoreSubmitListener(GameHallServiceImpl hall, String battleId, Activity hallActivity)
  {
    this.owner = hall;
    this.battleId = battleId;
    this.activity = hallActivity;
  }

  @Override
  public final void submitScore(Activity gameActivity, int score, String couponId)
  {
    this.owner.showProgressTask(gameActivity, "歇一歇，我们帮您传积分...", new SubmitBattleScoreTask(this, this.battleId, score, couponId), new BattleResultHandler(this, score, gameActivity, this.activity), false);
  }
}
