package com.rendabex.sdk;

final class PendingState
{
  CmdCostRequest pendingResult;
  SubmitSingleScoreRequest pendingState;
  boolean pendingFlag;

  PendingState(GameHallServiceImpl owner)
  {
  }
}
