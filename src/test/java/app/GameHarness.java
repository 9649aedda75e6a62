/*
 * Tests drive the app through helper methods: launch starts the server and the launcher activity,
 * and run is the loop that keeps everything moving. key, touch and waitForState all pass time
 * through run. Each pass advances the main looper by the real time since the last pass and opens
 * any activity started with an explicit component. It also closes the top activity once that
 * activity finishes. The stack list holds the controllers in start order, and top always names the
 * last one shown.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The whole app on Robolectric as Android runs it: the hall server stand-in on a free port, the
 * launcher activity, its surface, the game's own thread, and every activity the app starts, on a
 * back stack: the one below is paused and stopped (its surface destroyed) while another is on top,
 * and restarted when that one finishes. The main looper's clock moves with the real time that
 * passes; an activity that fixes portrait is shown at 320x480, the others at 480x320; music plays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenShadow.class, qualifiers = "w480dp-h320dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameHarness {
    protected Activity top;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Wall time up to which the main looper has been advanced.
     */
    private long clock;

    protected void launch() throws Exception {
        // Port 0 lets the server take any free port, which becomes the app's server address before
        // the activity opens.
        Apis.SERVER = "http://127.0.0.1:" + HallServer.start(0).getPort();
        // Each sound file is a clip too long to end in a run: the host's looping doubles its events at each pass.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(Integer.MAX_VALUE, 0));
        // Counting starts now, so the first run pass idles only for the time since launch.
        clock = System.currentTimeMillis();
        open(new Intent(RuntimeEnvironment.getApplication(), ChangzhenTom.class));
    }

    /** Lets the game run for the given time, serving the main thread and the activity stack. */
    protected void run(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // The do-while makes even run(0) do one full pass.
        do {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - clock));
            clock = now;
            // Iterates over a copy because open adds to the stack.
            for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
                Intent next = shadowOf(controller.get()).getNextStartedActivity();
                // Intents without a component, such as a plain ACTION_VIEW for a URL, are left
                // unopened.
                if (next != null && next.getComponent() != null) {
                    open(next);
                }
            }
            // The last remaining activity is never closed, even when it finishes.
            if (top.isFinishing() && stack.size() > 1) {
                closeTop();
            }
            // The pause lets real time pass for the game's own thread between passes.
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Starts the intent's activity on top: the one below is paused, then stopped once it shows. */
    private void open(Intent intent) throws Exception {
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) {
            below.pause();
        }
        // The orientation comes from the manifest entry and is applied before the activity is
        // built, so the activity is created in that configuration.
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
        turn(info.screenOrientation);
        // setup() takes the new activity through create, start and resume and makes it visible.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        stack.add(controller);
        show(controller);
        // Stopping the lower activity only after the new one shows keeps Android's order.
        if (below != null) {
            stop(below);
        }
        report();
    }

    /** The finished top activity goes; the one below is restarted and resumed. */
    private void closeTop() {
        ActivityController<? extends Activity> finished = stack.remove(stack.size() - 1);
        finished.pause();
        ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
        // Turning back to the lower activity's orientation and then applying configurationChange
        // makes it see the restored screen before restart and resume.
        turn(below.get().getRequestedOrientation());
        show(below.configurationChange().restart().resume());
        // The finished activity is stopped and destroyed only after the lower one is showing
        // again.
        stop(finished).destroy();
        report();
    }

    /** The resumed activity is the top one; the game's surface is created once its view shows. */
    private void show(ActivityController<? extends Activity> controller) {
        top = controller.get();
        if (top instanceof ChangzhenTom) {
            ScreenShadow.showSurface(AndroidDisplay.getExisting());
        }
    }

    private ActivityController<? extends Activity> stop(ActivityController<? extends Activity> controller) {
        controller.stop();
        if (controller.get() instanceof ChangzhenTom && AndroidDisplay.getExisting() != null) {
            ScreenShadow.hideSurface(AndroidDisplay.getExisting());
        }
        return controller;
    }

    /** Turns the screen as a device does for an activity that fixes portrait. */
    private void turn(int orientation) {
        // Every other value, including unspecified, gives landscape.
        RuntimeEnvironment.setQualifiers(orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? "w320dp-h480dp-port" : "w480dp-h320dp-land");
    }

    private void report() {
        StringBuilder line = new StringBuilder("activities:");
        for (ActivityController<? extends Activity> controller : stack) {
            line.append(' ').append(controller.get().getClass().getSimpleName());
        }
        // Prints the stack, bottom first, and whether the game thread exists.
        System.out.println(line + "; game thread " + (MainGameCanvas.gameThread != null ? "running" : "stopped"));
    }

    /** Holds the keys together for the given time; the release goes where the press went, unless that activity is gone. */
    protected void key(long held, int... codes) throws Exception {
        // Kept so the release goes to the pressing activity even if another comes on top
        // meanwhile.
        Activity target = top;
        for (int code : codes) {
            target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        }
        run(held);
        for (int code : codes) {
            if (!target.isDestroyed()) {
                target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            }
        }
        run(300);
    }

    /** A touch at x, y of the screen (480x320, or 320x480 in portrait). */
    protected void touch(float x, float y, long held) throws Exception {
        Activity target = top;
        // The release reuses this down time, so both events belong to one gesture.
        long now = SystemClock.uptimeMillis();
        target.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        run(held);
        if (!target.isDestroyed()) {
            target.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        }
        run(300);
    }

    protected void waitForState(int state, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (MainGameCanvas.currentState != state && System.currentTimeMillis() < end) {
            run(50);
        }
        // On timeout this fails, showing the state reached.
        assertEquals(state, MainGameCanvas.currentState);
    }

    /** From the main menu: a menu item (0 new game, 1 load game), the story, then the level. */
    protected void startFromMenu(float x, float y) throws Exception {
        waitForState(2, 20000);
        run(1000);
        touch(x, y, 200);
        long end = System.currentTimeMillis() + 30000;
        // Touches the centre about every 2 seconds while the state stays 27, for up to 30 seconds.
        while (MainGameCanvas.currentState == 27 && System.currentTimeMillis() < end) {
            touch(240, 160, 200);
            run(1500);
        }
        waitForState(4, 30000);
    }
}
