package com.engine.script;

import app.core.MainGameCanvas;
import game.actor.Actor;

/**
 * The level script state that actors, the canvas and the save records share. The script commands
 * themselves (update, loadLevel's data) are the script engine's.
 */
public final class Progress {

    /** Scripts hold counters and flags; counters whose stage is 2 are zeroed on each level load. */
    public static int[] counters;
    public static int[] flags;
    public static byte[] stages;
    /** True while a script runs (state 16). */
    public static boolean enabled;
    /** While set, actors start no script. */
    public static boolean locked;
    /** Actors still playing a scripted sequence, and actors still being knocked back. */
    public static int activeSequences;
    public static int activeKnockbacks;
    /** The script command being waited on; done once its actors have finished. */
    public static Progress target;
    public boolean done;
    /** Rectangles kept in the game save. */
    public static short[] rectA = new short[4];
    public static short[] rectB = new short[4];
    public static short[] rectC = new short[4];
    /** The running script: its number and the actor that started it. */
    public static int script = -1;
    public static Actor owner;
    /** The level's script data and dialogue texts, dropped with the level. */
    public static byte[] data;
    public static int[] offsets;
    public static String[] groupNames;
    public static short[][] groupSigns;
    private static Actor[] registered = new Actor[0];

    public static void init() {
        counters = new int[128];
        flags = new int[128];
        stages = new byte[128];
    }

    public static void loadLevel(int level) {
        registered = new Actor[0];
        script = -1;
        owner = null;
        locked = false;
    }

    /** Makes an actor findable by its record number once it is set up. */
    public static void register(Actor actor) {
        if (actor.actorId < 0) {
            return;
        }
        if (actor.actorId >= registered.length) {
            Actor[] grown = new Actor[actor.actorId + 16];
            System.arraycopy(registered, 0, grown, 0, registered.length);
            registered = grown;
        }
        registered[actor.actorId] = actor;
    }

    /** The active actor of a record, or null when it is not (or no longer) bound. */
    public static Actor findActor(int index) {
        Actor actor = index >= 0 && index < registered.length ? registered[index] : null;
        return actor != null && actor.actorId == index ? actor : null;
    }

    /** Starts the actor's script: play stops in state 16 while it runs. */
    public static void trigger(Actor actor) {
        actor.scriptTriggered = true;
        script = actor.scriptId;
        owner = actor;
        enabled = true;
        MainGameCanvas.setState(16);
    }

    /** One frame of state 16: without script commands to run, the script ends and play goes on. */
    public static void update() {
        if (data == null) {
            enabled = false;
            script = -1;
            MainGameCanvas.setState(4);
        }
    }

    public static boolean tickTransitionA() {
        return activeKnockbacks > 0;
    }

    public static boolean tickTransitionB() {
        return activeSequences > 0;
    }
}
