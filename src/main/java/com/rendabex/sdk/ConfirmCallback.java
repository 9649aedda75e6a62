/*
 * Callback handed to the hall service's confirmation dialog, which invokes it with no arguments.
 */
package com.rendabex.sdk;

public abstract interface ConfirmCallback
{
  public abstract void onConfirm();
}
