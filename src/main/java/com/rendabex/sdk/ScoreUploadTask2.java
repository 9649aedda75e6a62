package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

final class ScoreUploadTask2
  implements Task
{
  private final String gameId;
  private final int score;
  private final String remark;

  ScoreUploadTask2(ScoreSubmitListener paramScoreSubmitListener, String paramString1, int paramInt, String paramString2)
  {
    this.gameId = paramString1;
    this.score = paramInt;
    this.remark = paramString2;
  }

  @Override
  public final Object call()
  {
    return Apis.getInstance().getGamehallService().submitChallengeScore(this.gameId, new StringBuilder(String.valueOf(this.score)).toString(), this.remark);
  }
}
