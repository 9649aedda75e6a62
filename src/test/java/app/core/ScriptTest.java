/*
 * Plays the shipped levels through the whole app on the test's thread, one frame per step, from
 * the menu through both levels to the ending. The game's own thread is stopped first, so every
 * frame runs only when step sets the keys, updates input and repaints. Waits are bounded and
 * assert the state they are stuck in. seen records every state reached, for the checks of states
 * passed through along the way.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import app.GameHarness;
import app.core.input.KeyInput;
import app.data.GameData;
import app.display.GameCanvas;
import com.engine.script.Progress;
import game.view.ScreenTransition;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;

/**
 * The shipped levels' scripts, played through the whole app: the game's thread is stopped and the
 * test runs its frames (keys, then a repaint), walking right and pressing fire.
 */
public class ScriptTest extends GameHarness {

    /**
     * Bit masks as KeyInput.mapKey produces them: for example, key 19 gives UP and key 23 gives
     * FIRE.
     */
    static final int RIGHT = 8, LEFT = 4, UP = 1, DOWN = 2, SLIDE = 512, FIRE = 16384;
    private final Set<Integer> seen = new HashSet<>();

    /** Runs frames holding keys and pressing tap every other frame until the state is reached. */
    private void until(int state, int hold, int tap) {
        for (int i = 0; MainGameCanvas.currentState != state; i++) {
            assertTrue("in state " + MainGameCanvas.currentState + ", not " + state, i < 3000);
            // The tap key is let go every other frame so that each press is a new one. A tap held
            // down would count only once.
            step(hold | (i % 2 == 0 ? tap : 0));
        }
    }

    /** One frame as the game's thread runs it. */
    private void step(int keys) {
        KeyInput.keyStates = keys;
        KeyInput.update();
        // repaintCurrent runs a whole game frame, logic and drawing, exactly as the stopped thread
        // would.
        GameCanvas.repaintCurrent();
        seen.add(MainGameCanvas.currentState);
    }

    /** Runs frames holding keys while the test holds, at most 300. */
    private void hold(int keys, java.util.function.BooleanSupplier test) {
        for (int i = 0; test.getAsBoolean(); i++) {
            assertTrue(i < 300);
            step(keys);
        }
    }

    private static int x() {
        return MainGameCanvas.hunter.positionX >> 8;
    }

    private static int y() {
        return MainGameCanvas.hunter.positionY >> 8;
    }

    /**
     * Level 0's tier by keys: three jumps up from the block at the steps, the soldier shot dead
     * from the tier's start, a slide, the hang bar (hang, along, the turret's bullets, drop), and
     * back down the steps to the block.
     */
    private void tier() {
        // Walks to the steps, then jumps three times, waiting each time for the hunter to land at
        // the next floor height in state 0.
        hold(RIGHT, () -> x() < 951);
        for (int floor : new int[] {303, 239, 175}) {
            // One frame with no keys first, so that UP is a fresh press.
            step(0);
            step(UP);
            hold(0, () -> y() != floor || MainGameCanvas.hunter.stateIndex != 0);
        }
        hold(RIGHT, () -> x() < 1090);
        int kills = MainGameCanvas.scoreValues[1];
        for (int i = 0; i < 40; i++) {
            step(i % 2 == 0 ? FIRE : 0);
        }
        // Waits until the kill count in scoreValues[1] changes.
        hold(0, () -> MainGameCanvas.scoreValues[1] == kills);
        assertEquals(200, MainGameCanvas.scoreValues[4]);
        int before = x();
        step(SLIDE);
        // Waits out state 9 of the slide, which must carry him at least 16 px.
        hold(0, () -> MainGameCanvas.hunter.stateIndex == 9);
        assertTrue(x() >= before + 16);
        hold(RIGHT, () -> x() < 1460);
        step(0);
        step(UP);
        // Waits for state 18 of the hang, at y 111.
        hold(0, () -> MainGameCanvas.hunter.stateIndex != 18);
        assertEquals(111, y());
        hold(RIGHT, () -> x() < 1568);
        // Hangs on until a bullet lowers health from 100, checking he is still hanging.
        hold(0, () -> MainGameCanvas.hunter.stats[1] == 100);
        assertEquals(18, MainGameCanvas.hunter.stateIndex);
        // DOWN is tapped every other frame until he leaves state 18.
        for (int i = 0; MainGameCanvas.hunter.stateIndex == 18; i++) {
            assertTrue(i < 100);
            step(i % 2 == 0 ? DOWN : 0);
        }
        hold(0, () -> y() != 175);
        hold(LEFT, () -> y() != 367);
    }

    /** Walks right until something past x stops the hunter, then jumps up and right. */
    private void walkAndJump(int x) {
        // Keeps walking in rounds of four frames while he still moves or has not yet passed x. It
        // stops only once he is past x and a whole round left him where he was.
        for (int last = -1; last != MainGameCanvas.hunter.positionX || last < x << 8; ) {
            last = MainGameCanvas.hunter.positionX;
            for (int i = 0; i < 4; i++) {
                step(RIGHT);
            }
        }
        // Two idle frames let UP register as a new press for the jump.
        step(0);
        step(0);
        for (int i = 0; i < 12; i++) {
            step(RIGHT | UP);
        }
    }

    /** Starts the app, stands in for the hall's start of a new game and plays to level 0. */
    private void startLevel0() throws Exception {
        launch();
        Thread thread = MainGameCanvas.gameThread;
        // hideNotify ends the game's thread, and join waits for it, so from here on only step runs
        // frames.
        MainGameCanvas.instance.hideNotify();
        thread.join();
        until(2, 0, 0);
        // Passing null stands in for the hall's call that starts a new game.
        MainGameCanvas.instance.onStartGame(null);
        until(4, 0, FIRE);
    }

    /**
     * The app runs once a process, so one play-through takes every step: the trigger's dialogue,
     * the choice's second option and its branch, the script's return to play, level 0's tier, the
     * level end's stats board and level change, and the last level's ending.
     */
    @Test
    public void shippedLevelsPlayThroughTheirScripts() throws Exception {
        startLevel0();
        until(15, RIGHT, 0);
        assertEquals(0, MainGameCanvas.dialogGroup);
        // The ammo count is kept to show later that the presses answering the dialogue never
        // fired.
        int ammo = MainGameCanvas.hunter.stats[35];
        assertTrue(ammo > 0);
        until(18, 0, FIRE);
        // Once the windows are open, down moves to the second option and fire answers.
        for (int i = 0; i < 2 || !ScreenTransition.finished; i++) {
            assertTrue(i < 100);
            step(0);
        }
        // DOWN moves to the second option, and the idle frame after it makes the next FIRE a new
        // press.
        step(DOWN);
        step(0);
        until(15, 0, FIRE);
        assertEquals(1, GameData.choiceResults[0]);
        // Option 1 goes on at command 4, the dialogue of text 2; then pan, cut-scene and play.
        assertEquals(2, MainGameCanvas.dialogGroup);
        until(16, 0, FIRE);
        until(4, 0, 0);
        assertTrue(seen.containsAll(java.util.List.of(16, 17, 19)));
        assertEquals(-1, Progress.script);
        // The presses that answer the windows are theirs: the hunter fired none.
        assertEquals(ammo, MainGameCanvas.hunter.stats[35]);

        // A grenade by the '*' key and one by the BOMB pad, each let go before the next frame.
        int grenades = MainGameCanvas.hunter.stats[37];
        for (int i = 0; i < 10; i++) {
            step(0);
        }
        // Down and up are sent before any frame runs, so the throw relies on the press being kept
        // until the next update.
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_STAR));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_STAR));
        for (int i = 0; i < 10; i++) {
            step(0);
        }
        assertEquals(grenades - 1, MainGameCanvas.hunter.stats[37]);
        long now = SystemClock.uptimeMillis();
        // Pressed and released at the same instant, before the next frame runs.
        top.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 424, 224, 0));
        top.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 424, 224, 0));
        for (int i = 0; i < 10; i++) {
            step(0);
        }
        assertEquals(grenades - 2, MainGameCanvas.hunter.stats[37]);

        // The level end (x 2408) by the keys of the README's play-through: walk until the conveyor
        // (x 328) stops the hunter, stop, jump it and the crate; walk until the block at the steps
        // (x 960) stops him, jump it, walk on. The stats board, then level 1 with the hunter at
        // the spot its step gives.
        walkAndJump(300);
        tier();
        walkAndJump(900);
        until(16, RIGHT, 0);
        until(3, 0, 0);
        assertTrue(MainGameCanvas.showStats);
        until(16, 0, 0);
        // Level 1 is selected, and the hunter is placed at 120, 303.
        assertEquals(1, MainGameCanvas.selectedLevel);
        assertEquals(120, MainGameCanvas.hunter.positionX >> 8);
        assertEquals(303, MainGameCanvas.hunter.positionY >> 8);
        until(4, 0, 0);
        // Reloading the level restores what its cache holds: a state for the turret (slot 7, out
        // of view, so not applied; the cache gives it first) and a change of the floor's last
        // tile, which is made.
        MainGameCanvas.putState(0, 1, 7, new short[0]);
        MainGameCanvas.putState(1, 1, 59 << 12 | 20, new short[] {0, -1});
        MainGameCanvas.reloadLevel(1, 120, 303, 1);
        until(4, 0, 0);
        // Level 1's map is 60 cells wide, so cell (59, 20) is index 59 + 1200 = 1259. Its tile
        // must now be -1.
        assertEquals(-1, MainGameCanvas.mapRenderer.map.baseLayer[59 + 20 * 60]);

        // The last level's end: dialogue, stats board, name entry, the ending, the main menu.
        until(15, RIGHT, 0);
        // Waits through the dialogue and name entry for the ending's state 28, having passed state
        // 26 on the way.
        until(28, 0, FIRE);
        assertTrue(seen.contains(26));
        until(2, 0, 0);
    }
}
