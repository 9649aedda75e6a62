/*
 * Starts a new game from the menu and checks that level 0 is both drawn and playable. A pixel 10
 * px above the hunter's feet must have the expected colour, and holding key 22 for a second must
 * move him more than 20 px to the right.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import app.core.MainGameCanvas;
import game.view.GameCamera;

import org.junit.Test;

public class GameStartTest extends GameHarness {

    @Test
    public void launcherStartsAndNewGameWithinTheFreePlaysPlaysTheLevel() throws Exception {
        launch();
        startFromMenu(75, 110);
        assertEquals(0, MainGameCanvas.selectedLevel);
        run(1000);
        // Positions are fixed point with 8 fraction bits, so the shift gives whole map pixels.
        int x = MainGameCanvas.hunter.positionX >> 8;
        int y = MainGameCanvas.hunter.positionY >> 8;
        Bitmap screen = ScreenShadow.frame();
        // Subtracting the camera scroll turns map pixels into pixels of the captured screen.
        assertEquals(0xFF355E3B, screen.getPixel(x - GameCamera.scrollX, y - 10 - GameCamera.scrollY));

        key(1000, 22);
        assertTrue(MainGameCanvas.hunter.positionX >> 8 > x + 20);
    }
}
