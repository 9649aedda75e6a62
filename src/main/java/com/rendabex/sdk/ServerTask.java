package com.rendabex.sdk;

final class ServerTask
  implements Task
{
  private GameHallServiceImpl owner;
  private final String uid;
  private final String ft;
  private final String remark;
  private final int costSmsCount;

  ServerTask(GameHallServiceImpl paramGameHallServiceImpl, String paramString1, String paramString2, String paramString3, int paramInt)
  {
    this.owner = paramGameHallServiceImpl;
    this.uid = paramString1;
    this.ft = paramString2;
    this.remark = paramString3;
    this.costSmsCount = paramInt;
  }

  @Override
  public final Object call()
  {
    return this.owner.submitChallenge(this.uid, this.ft, this.remark, this.costSmsCount);
  }
}
