/*
 * A one-method callback for a background result, which may be null.
 */
package com.rendabex.sdk;

public abstract interface ResultCallback
{
  public abstract void onResult(Object result);
}
