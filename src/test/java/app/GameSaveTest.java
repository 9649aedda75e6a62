/*
 * Plays into a level, returns to state 2 through two touches, then loads from the menu and checks
 * the level number that loading sets.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import app.core.MainGameCanvas;
import com.norvavel.rendabex.RendaBex;
import com.zenmevex.tom.pkczx.ChangzhenTom;

import org.junit.Test;

public class GameSaveTest extends GameHarness {

    @Test
    public void saveAndQuitThenLoadGameReturnsToTheSavedLevel() throws Exception {
        launch();
        startFromMenu(75, 110);
        touch(458, 29, 200);
        waitForState(7, 5000);
        touch(240, 210, 200);
        waitForState(2, 5000);
        // The round's score goes to the hall, which opens its page over the game; BACK leaves it.
        for (int i = 0; i < 50 && top instanceof ChangzhenTom; i++) {
            run(200);
        }
        assertTrue(top instanceof RendaBex);
        key(200, KeyEvent.KEYCODE_BACK);

        // Set to 1 first, so the check below shows that loading replaced it with 0.
        MainGameCanvas.selectedLevel = 1;
        startFromMenu(75, 170);
        assertEquals(0, MainGameCanvas.selectedLevel);
    }
}
