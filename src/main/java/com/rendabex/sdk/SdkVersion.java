/*
 * Holds the SDK version string and maps kind 0 to 99 and kind 1 to 00; any other kind yields an
 * empty string.
 */
package com.rendabex.sdk;

public final class SdkVersion
{
  public static String version = "3.1.3";

  public static String channelCode(int kind)
  {
    String code = "";
    if (kind == 0)
      code = "99";
    else if (kind == 1)
      code = "00";
    return code;
  }
}
