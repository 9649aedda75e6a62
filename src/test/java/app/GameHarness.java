package app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import app.core.MainGameCanvas;
import app.display.AndroidDisplay;
import com.norvavel.rendabex.apis.Apis;
import com.zenmevex.tom.pkczx.ChangzhenTom;
import hallserver.HallServer;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The whole app on Robolectric as Android runs it: the hall server stand-in on a free port, the
 * launcher activity, its surface, the game's own thread, and every activity the app starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenShadow.class, qualifiers = "w480dp-h320dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameHarness {
    protected Activity top;

    protected void launch() throws Exception {
        Apis.SERVER = "http://127.0.0.1:" + HallServer.start(0).getPort();
        top = Robolectric.buildActivity(ChangzhenTom.class).setup().get();
        ScreenShadow.showSurface(AndroidDisplay.getExisting());
    }

    /** Lets the game run for the given time, serving the main thread and opening started activities. */
    protected void run(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                top = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Holds the keys together for the given time. */
    protected void key(long held, int... codes) throws Exception {
        for (int code : codes) {
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        }
        run(held);
        for (int code : codes) {
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
        run(300);
    }

    /** A touch at x, y of the 480x320 screen. */
    protected void touch(float x, float y, long held) throws Exception {
        long now = SystemClock.uptimeMillis();
        top.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        run(held);
        top.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        run(300);
    }

    protected void waitForState(int state, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (MainGameCanvas.currentState != state && System.currentTimeMillis() < end) {
            run(50);
        }
        assertEquals(state, MainGameCanvas.currentState);
    }

    /** From the main menu: a menu item (0 new game, 1 load game), the story, then the level. */
    protected void startFromMenu(float x, float y) throws Exception {
        waitForState(2, 20000);
        run(1000);
        touch(x, y, 200);
        long end = System.currentTimeMillis() + 30000;
        while (MainGameCanvas.currentState == 27 && System.currentTimeMillis() < end) {
            touch(240, 160, 200);
            run(1500);
        }
        waitForState(4, 30000);
    }
}
