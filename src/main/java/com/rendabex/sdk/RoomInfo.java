package com.rendabex.sdk;

/**
 * Plain room data holder with public fields and no behaviour.
 */
public final class RoomInfo {

    public int challengeCount;

    public String updateText;

    public String headline;

    public boolean hasUpdate;

    public String updateUrl;

    public int playerCount;
}
