package com.rendabex.sdk;

/**
 * Plain room data holder with public fields and no behaviour.
 */
public final class RoomInfo {

    public int challengeCount;

    public String title;

    public String url;

    public boolean enabled;

    public String caption;

    public int playerCount;
}
