/*
 * Runs the launched app through a script of steps read from the input system property, one step at
 * a time in order. Wait steps run the app for the given time, and key and touch steps go to the
 * harness with their hold time. Shot steps save a PNG of whatever is on top. Unknown step kinds
 * are skipped.
 */
package app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;

import com.zenmevex.tom.pkczx.ChangzhenTom;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): the whole app as GameHarness runs it, fed the input given in -Dinput:
 * space-separated steps, "wait=MS", "key=ANDROID_KEYCODE[+ANDROID_KEYCODE...][:MS held]" (keys held
 * together), "touch=X,Y[:MS held]" (pixels of the 480x320 screen) and "shot=NAME", which writes the
 * screen to target/screens/NAME.png.
 */
public class StartGame extends GameHarness {

    @Test
    public void start() throws Exception {
        launch();
        // Without -Dinput, the script waits 6 s and saves the screen as menu.png. Any run of
        // whitespace separates steps.
        for (String step : System.getProperty("input", "wait=6000 shot=menu").trim().split("\\s+")) {
            // A step is split at its first '=' only. A step with no '=' throws when kv[1] is read.
            String[] kv = step.split("=", 2);
            // Anything after ':' is the hold time, 300 ms by default. For example, "key=22+23:500"
            // holds keys 22 and 23 together for 500 ms.
            String[] arg = kv[1].split(":");
            long held = arg.length > 1 ? Long.parseLong(arg[1]) : 300;
            if (kv[0].equals("wait")) {
                run(Long.parseLong(arg[0]));
            } else if (kv[0].equals("key")) {
                key(held, java.util.Arrays.stream(arg[0].split("\\+")).mapToInt(Integer::parseInt).toArray());
            } else if (kv[0].equals("touch")) {
                String[] xy = arg[0].split(",");
                touch(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), held);
            } else if (kv[0].equals("shot")) {
                shot(arg[0]);
            }
        }
    }
    private void shot(String name) throws Exception {
        Bitmap bitmap;
        // The game draws into ScreenShadow's bitmap rather than through the view tree, so its
        // screen comes from there.
        if (top instanceof ChangzhenTom) {
            bitmap = ScreenShadow.frame();
        } else {
            View view = top.getWindow().getDecorView();
            DisplayMetrics screen = top.getResources().getDisplayMetrics();
            // Any other activity is measured and laid out exactly at the display size, then drawn
            // into a bitmap of that size.
            view.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, screen.widthPixels, screen.heightPixels);
            bitmap = Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
        }
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens if it is missing. Quality 100 has no effect on PNG, which is
        // lossless.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
