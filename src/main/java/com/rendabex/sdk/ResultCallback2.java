package com.rendabex.sdk;

public abstract interface ResultCallback2
{
  public abstract void onResult(Object result);
}
