package com.rendabex.sdk;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable result holder; all fields are public and start unset.
 */
public final class BattleResult implements Serializable {

    public boolean success;

    public String token;

    public List winners;

    public List losers;

    public List records;

    public int status;

    public String message;
}
