/*
 * Task that sends one challenge to a group of players. call converts the captured id list to a
 * String array and passes it, with the declaration text and the from value, to
 * submitGroupChallenge, returning its result. The list must hold only Strings, or toArray throws
 * ArrayStoreException.
 */
package com.rendabex.sdk;

import android.app.Activity;

import java.util.List;

final class StringArrayTask
  implements Task
{
  private GameHallServiceImpl owner;
  private final List playerIds;
  private final String declaration;
  private final Activity activity;
  private final int from;

  StringArrayTask(GameHallServiceImpl hall, List playerIds, String declaration, Activity hostActivity, int from)
  {
    this.owner = hall;
    this.playerIds = playerIds;
    this.declaration = declaration;
    this.activity = hostActivity;
    this.from = from;
  }

  @Override
  public final Object call()
  {
    return this.owner.submitGroupChallenge((String[])this.playerIds.toArray(new String[0]), this.declaration, this.from);
  }
}
