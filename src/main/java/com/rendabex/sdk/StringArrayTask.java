package com.rendabex.sdk;

import android.app.Activity;

import java.util.List;

final class StringArrayTask
  implements Task
{
  private GameHallServiceImpl owner;
  private final List items;
  private final String title;
  private final Activity activity;
  private final int requestCode;

  StringArrayTask(GameHallServiceImpl paramGameHallServiceImpl, List paramList, String paramString, Activity paramActivity, int paramInt)
  {
    this.owner = paramGameHallServiceImpl;
    this.items = paramList;
    this.title = paramString;
    this.activity = paramActivity;
    this.requestCode = paramInt;
  }

  @Override
  public final Object call()
  {
    return this.owner.submitGroupChallenge((String[])this.items.toArray(new String[0]), this.title, this.requestCode);
  }
}
