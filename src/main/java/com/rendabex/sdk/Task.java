/*
 * Unit of work that returns an Object; ServerTask and StringArrayTask implement it to wrap hall
 * service calls.
 */
package com.rendabex.sdk;

public abstract interface Task
{
  public abstract Object call();
}
