/*
 * Plays one round through the game harness with goodCount set to 3, waits through states 7 and 2,
 * then checks that the hall's top board comes to show the score text 积分:30.
 */
package com.rendabex.sdk;

import static org.junit.Assert.assertEquals;

import app.GameHarness;
import app.core.MainGameCanvas;
import com.norvavel.rendabex.apis.Apis;

import org.junit.Test;

public class ScoreHandOffTest extends GameHarness {

    @Test
    public void aRoundsScoreIsUploadedAndTheRankingShowsIt() throws Exception {
        launch();
        startFromMenu(75, 110);
        MainGameCanvas.goodCount = 3;
        touch(458, 29, 200);
        waitForState(7, 5000);
        touch(240, 210, 200);
        waitForState(2, 5000);
        String score = "";
        // Polls at most 30 times, 500 ms apart, so the upload gets about 15 s to reach the board.
        for (int i = 0; i < 30 && !score.equals("积分:30"); i++) {
            run(500);
            score = Apis.getInstance().getGamehallService().getTopBoard(9).scoreText;
        }
        assertEquals("积分:30", score);
    }
}
