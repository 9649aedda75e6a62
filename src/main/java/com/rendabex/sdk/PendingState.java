/*
 * Plain holder for a pending cost check, a score upload and a flag for opening the hall.
 */
package com.rendabex.sdk;

final class PendingState
{
  CmdCostRequest costCheck;
  SubmitSingleScoreRequest scoreUpload;
  boolean openHall;

  PendingState(GameHallServiceImpl owner)
  {
  }
}
