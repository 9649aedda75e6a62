/*
 * Writes every message to the Android debug log under one fixed tag.
 */
package com.rendabex.sdk;

import android.util.Log;

public final class Logger
{
  private static String tag = "RENDABEX-SDK";
  public static boolean debugEnabled = false;

  public static void log(String message)
  {
    Log.d(tag, message);
  }
}
