/*
 * Checks how the game activity and the hall hand over to each other. From the running menu (state
 * 2), a touch at 191,225 brings a RendaBex activity on top and leaves the canvas with no game
 * thread. Back then returns to ChangzhenTom, which has a game thread again and is still in state
 * 2.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import app.core.MainGameCanvas;
import com.norvavel.rendabex.RendaBex;
import com.zenmevex.tom.pkczx.ChangzhenTom;

import org.junit.Test;

public class HallOnTopTest extends GameHarness {

    @Test
    public void rankingOpensTheHallOverTheStoppedGameAndBackReturnsToTheRunningMenu() throws Exception {
        launch();
        waitForState(2, 20000);
        run(1000);
        touch(191, 225, 200);
        run(2000);
        assertTrue(top instanceof RendaBex);
        // The game thread is expected to be gone while the hall covers the game, not just paused.
        assertNull(MainGameCanvas.gameThread);

        key(200, KeyEvent.KEYCODE_BACK);
        run(1000);
        assertTrue(top instanceof ChangzhenTom);
        assertNotNull(MainGameCanvas.gameThread);
        assertEquals(2, MainGameCanvas.currentState);
    }
}
