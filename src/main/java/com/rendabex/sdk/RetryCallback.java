/*
 * Single-method callback; InitRetryCallback implements it to resend a battle invite.
 */
package com.rendabex.sdk;

public abstract interface RetryCallback
{
  public abstract void onRetry();
}
