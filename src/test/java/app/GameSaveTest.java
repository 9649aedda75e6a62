package app;

import static org.junit.Assert.assertEquals;

import app.core.MainGameCanvas;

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

        MainGameCanvas.selectedLevel = 1;
        startFromMenu(75, 170);
        assertEquals(0, MainGameCanvas.selectedLevel);
    }
}
