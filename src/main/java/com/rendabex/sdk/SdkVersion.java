package com.rendabex.sdk;

public final class SdkVersion
{
  public static String version = "3.1.3";

  public static String channelCode(int paramInt)
  {
    String str = "";
    if (paramInt == 0)
      str = "99";
    else if (paramInt == 1)
      str = "00";
    return str;
  }
}
