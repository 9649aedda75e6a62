package com.rendabex.sdk;

import java.util.List;

public final class PlayerInfo {

    public String winnerName;

    public String bbid;

    public String battleId;

    /**
     * Nickname starts with a fixed default text; the other strings start null.
     */
    public String ownerName = "无名英雄";

    public int prizeMedals;

    public int battleType;

    public int wonMedals;

    public int playerCount;

    public String winnerUid;

    public String ownerUid;

    public String talk;

    public String timeLeft;

    public boolean finished;

    public List members;
}
