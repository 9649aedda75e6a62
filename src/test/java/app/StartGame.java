package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import app.display.AndroidDisplay;
import com.norvavel.rendabex.apis.Apis;
import com.zenmevex.tom.pkczx.ChangzhenTom;
import hallserver.HallServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the game as Android would, on Robolectric: the launcher activity, the game's own thread,
 * the hall server stand-in on a free port, the input given in -Dinput and every activity the app
 * starts; writes the screen to
 * target/screens/NAME.png. Input: space-separated steps, "wait=MS", "key=ANDROID_KEYCODE[:MS held]",
 * "touch=X,Y[:MS held]" (screen pixels of the 480x320 surface) and "shot=NAME".
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenShadow.class, qualifiers = "w480dp-h320dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGame {
    private Activity top;

    @Test
    public void start() throws Exception {
        Apis.SERVER = "http://127.0.0.1:" + HallServer.start(0).getPort();
        top = Robolectric.buildActivity(ChangzhenTom.class).setup().get();
        ScreenShadow.showSurface(AndroidDisplay.getExisting());
        for (String step : System.getProperty("input", "wait=6000 shot=menu").trim().split("\\s+")) {
            String[] kv = step.split("=", 2);
            String[] arg = kv[1].split(":");
            long held = arg.length > 1 ? Long.parseLong(arg[1]) : 300;
            if (kv[0].equals("wait")) {
                run(Long.parseLong(arg[0]));
            } else if (kv[0].equals("key")) {
                int code = Integer.parseInt(arg[0]);
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                run(held);
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                run(300);
            } else if (kv[0].equals("touch")) {
                String[] xy = arg[0].split(",");
                touch(MotionEvent.ACTION_DOWN, xy);
                run(held);
                touch(MotionEvent.ACTION_UP, xy);
                run(300);
            } else if (kv[0].equals("shot")) {
                shot(arg[0]);
            }
        }
    }

    /** Lets the game run for the given time, serving the main thread and opening started activities. */
    private void run(long millis) throws Exception {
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

    private void touch(int action, String[] xy) {
        long now = SystemClock.uptimeMillis();
        View view = top.getWindow().getDecorView();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), 0));
    }

    private void shot(String name) throws Exception {
        Bitmap bitmap;
        if (top instanceof ChangzhenTom) {
            bitmap = ScreenShadow.frame();
        } else {
            View view = top.getWindow().getDecorView();
            bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
        }
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
