package com.rendabex.sdk;

/**
 * The main menu's counts, headline and new-version offer from the main-screen reply.
 */
public final class RoomInfo {

    public int challengeCount;

    public String updateText;

    public String headline;

    public boolean hasUpdate;

    public String updateUrl;

    public int playerCount;
}
