package app;

import static org.junit.Assert.assertEquals;

import app.core.MainGameCanvas;
import app.display.DisplayManager;
import com.zenmevex.tom.pkczx.ChangzhenTom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenShadow.class, qualifiers = "w480dp-h320dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStartTest {

    static void waitForState(int state, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (MainGameCanvas.currentState != state && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(state, MainGameCanvas.currentState);
    }

    @Test
    public void launcherStartsAndTheIntroReachesTheMainMenu() throws Exception {
        Robolectric.buildActivity(ChangzhenTom.class).setup();
        ScreenShadow.showSurface(DisplayManager.getInstance().getDisplay());
        waitForState(2, 20000);
    }
}
