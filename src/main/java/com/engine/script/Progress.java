/*
 * Runs level scripts as a small interpreter over static state. loadLevel reads the level's
 * commands and resets the run state, register indexes actors by record number, trigger picks an
 * actor's first command and enters state 16, and update executes commands until one hands over to
 * another canvas state or waits. next is kept across those states, so a later update resumes after
 * the command that left. Counters, flags and stages survive loadLevel, while commands, texts and
 * registrations are replaced per level.
 */
package com.engine.script;

import app.core.MainGameCanvas;
import app.data.GameData;
import game.actor.Actor;

import java.io.DataInputStream;

/**
 * The level script engine: actors with a script number start it (trigger), and update() runs its
 * commands in state 16, entering the canvas states 15, 17, 18, 19, 3 and 26 that show them.
 */
public final class Progress {

    /** Scripts hold counters and flags; counters whose stage is 2 are zeroed on each level load. */
    public static int[] counters;
    /**
     * Set by op 5 and tested by op 7.
     */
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
    /**
     * Cleared on each level load.
     */
    public static Actor owner;
    /**
     * The level's script commands (6 shorts each: op and 5 arguments), the first command of each
     * script, and the dialogue texts with their sign triples, dropped with the level.
     */
    public static short[] data;
    /**
     * offsets[s] is the command index where script s starts; jump and choice targets are counted
     * from it.
     */
    public static int[] offsets;
    public static String[] groupNames;
    public static short[][] groupSigns;
    /**
     * Indexed by actorId and grown on demand.
     */
    private static Actor[] registered = new Actor[0];
    /** The next command, the choice whose answer picks it, and frames still to wait. */
    private static int next;
    /**
     * The choice index whose answer is still to be read, or -1 for none.
     */
    private static int asked = -1;
    private static int wait;

    public static void init() {
        // Each array has 32 entries, so the indices that commands use must stay below 32.
        counters = new int[32];
        flags = new int[32];
        stages = new byte[32];
    }

    /**
     * Reads the level's block of script.bin (big-endian): byte level count, int offset of each
     * level's block from the end of this header; a block: short group count, each group a UTF text,
     * short sign count and its triples {char index, kind, argument}; short script count, each
     * script's first command as a short; short command count, then the commands, 6 shorts each.
     */
    public static void loadLevel(int level) {
        // The run state is reset before reading, so a script from the previous level cannot
        // continue. If reading fails, data is null, trigger then sets next to -1, and update ends
        // the script at once.
        registered = new Actor[0];
        script = -1;
        owner = null;
        locked = false;
        next = -1;
        asked = -1;
        wait = 0;
        try (DataInputStream in = MainGameCanvas.openBinResource("script.bin")) {
            // Offsets are counted from the end of the header, so skipping blocks[level] bytes
            // right after it lands on the level's block. A level beyond the count throws and is
            // reported below.
            int[] blocks = new int[in.readByte()];
            for (int i = 0; i < blocks.length; i++) {
                blocks[i] = in.readInt();
            }
            in.skipBytes(blocks[level]);
            groupNames = new String[in.readShort()];
            groupSigns = new short[groupNames.length][];
            for (int i = 0; i < groupNames.length; i++) {
                groupNames[i] = in.readUTF();
                // Signs are stored flat, three shorts per sign.
                groupSigns[i] = read(in, in.readShort() * 3);
            }
            short[] starts = read(in, in.readShort());
            offsets = new int[starts.length];
            for (int i = 0; i < starts.length; i++) {
                offsets[i] = starts[i];
            }
            // Six shorts per command.
            data = read(in, in.readShort() * 6);
        } catch (Exception e) {
            System.out.println("script.bin: no scripts for level " + level + ": " + e);
            data = null;
        }
    }

    private static short[] read(DataInputStream in, int count) throws java.io.IOException {
        short[] values = new short[count];
        for (int i = 0; i < count; i++) {
            values[i] = in.readShort();
        }
        return values;
    }

    /** Makes an actor findable by its record number once it is set up. */
    public static void register(Actor actor) {
        // A negative id leaves the actor out of the lookup.
        if (actor.actorId < 0) {
            return;
        }
        if (actor.actorId >= registered.length) {
            // Grows to id + 16 so that nearby ids do not each reallocate: id 20 on an empty array
            // gives 36 slots.
            Actor[] grown = new Actor[actor.actorId + 16];
            System.arraycopy(registered, 0, grown, 0, registered.length);
            registered = grown;
        }
        registered[actor.actorId] = actor;
    }

    /** The active actor of a record, or null when it is not (or no longer) bound. */
    public static Actor findActor(int index) {
        Actor actor = index >= 0 && index < registered.length ? registered[index] : null;
        // Comparing actorId again means a slot whose actor now carries a different id returns
        // null.
        return actor != null && actor.actorId == index ? actor : null;
    }

    /**
     * Starts the actor's script: play stops in state 16 while it runs. The record forgets its
     * script number, so the script runs once.
     */
    public static void trigger(Actor actor) {
        actor.scriptTriggered = true;
        actor.setData((short) 5, -1);
        script = actor.scriptId;
        owner = actor;
        enabled = true;
        // next is -1 when there is no data or the script number lies beyond offsets; the first
        // update then ends the run and returns to state 4.
        next = data != null && script < offsets.length ? offsets[script] : -1;
        MainGameCanvas.setState(16);
    }

    /**
     * One frame of state 16: runs commands until one shows something in its own state or waits.
     * Ops: 0 end; 1 say (text group, speaker record, side, window kind, banner film or -1); 2 ask
     * (choice: the chosen option's first target in choice.bin is the command its script goes on
     * at); 3 pan (x, y, speed in 8.8); 4 film (scenes.bin cut-scene of the level); 5
     * flag (index, value); 6 count (counter, amount added, stage); 7 jump (command, flag or -1 for
     * always, value); 8 stats (frames shown: time and score bookkeeping, the level-stats board); 9
     * level (level, x, y, direction); 10 ending (name entry, then the ending).
     */
    public static void update() {
        // Counts down the frames set by op 8, running no commands meanwhile.
        if (wait > 0) {
            wait--;
            return;
        }
        if (asked >= 0) {
            // Looks up choiceTargets[choice][answer]. An empty target list leaves next on the
            // command after the ask.
            short[] targets = GameData.choiceTargets[asked][GameData.choiceResults[asked]];
            if (targets.length > 0) {
                next = offsets[script] + targets[0];
            }
            asked = -1;
        }
        while (true) {
            // Leaving the script hides the stats and returns to state 4.
            if (data == null || next < 0) {
                enabled = false;
                script = -1;
                MainGameCanvas.showStats = false;
                MainGameCanvas.setState(4);
                return;
            }
            // next advances before the command runs, so a jump can overwrite it, and a command
            // that returns resumes at the one after it.
            int at = next++ * 6;
            // All five arguments are read for every command, so data must hold full six-short
            // records.
            short a = data[at + 1], b = data[at + 2], c = data[at + 3], d = data[at + 4], e = data[at + 5];
            switch (data[at]) {
                case 1:
                    MainGameCanvas.dialogGroup = a;
                    MainGameCanvas.dialogActorId = b;
                    MainGameCanvas.dialogSide = c;
                    MainGameCanvas.dialogKind = d;
                    MainGameCanvas.dialogEffectId = e;
                    MainGameCanvas.setState(15);
                    return;
                case 2:
                    asked = a;
                    MainGameCanvas.choiceIndex = (byte) a;
                    MainGameCanvas.setState(18);
                    return;
                case 3:
                    // Pixel targets become 8.8 fixed point: 100 becomes 25600.
                    MainGameCanvas.cameraTargetX = a << 8;
                    MainGameCanvas.cameraTargetY = b << 8;
                    MainGameCanvas.panSpeed = c;
                    MainGameCanvas.setState(17);
                    return;
                case 4:
                    MainGameCanvas.scriptIndex = a;
                    // The film's first entry in scriptActors selects the actor slot.
                    MainGameCanvas.scriptActorSlot = GameData.scriptActors[a][0];
                    MainGameCanvas.scriptActor = MainGameCanvas.getActor(MainGameCanvas.scriptActorSlot);
                    MainGameCanvas.scriptTick = -1;
                    MainGameCanvas.setState(19);
                    return;
                case 5:
                    flags[a] = b;
                    break;
                case 6:
                    counters[a] += b;
                    stages[a] = (byte) c;
                    break;
                case 7:
                    // A negative flag jumps always; otherwise only on a match. Jump 4 with flag 2
                    // and value 1 goes to offsets[script] + 4 only when flags[2] is 1.
                    if (b < 0 || flags[b] == c) {
                        next = offsets[script] + a;
                    }
                    break;
                case 8:
                    MainGameCanvas.updateTimers();
                    MainGameCanvas.accumulateScores();
                    MainGameCanvas.showStats = true;
                    // The state stays 16: with a = 60 the next 60 updates only count down, and the
                    // following command runs on the 61st.
                    wait = a;
                    return;
                case 9:
                    // Only the script number is cleared here; enabled and the next state are left
                    // to reloadLevel.
                    script = -1;
                    MainGameCanvas.reloadLevel(a, b, c, d);
                    return;
                case 10:
                    enabled = false;
                    script = -1;
                    MainGameCanvas.releaseLevel(true);
                    MainGameCanvas.setState(26);
                    return;
                default:
                    // Op 0 and any unknown op land here; next of -1 makes the loop end the script
                    // on its next pass.
                    next = -1;
                    break;
            }
        }
    }

    public static boolean knockbacksRunning() {
        return activeKnockbacks > 0;
    }

    public static boolean sequencesRunning() {
        return activeSequences > 0;
    }
}
