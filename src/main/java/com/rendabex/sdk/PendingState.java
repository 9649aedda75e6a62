package com.rendabex.sdk;

final class PendingState
{
  CmdCostRequest costCheck;
  SubmitSingleScoreRequest upload;
  boolean openHall;

  PendingState(GameHallServiceImpl owner)
  {
  }
}
