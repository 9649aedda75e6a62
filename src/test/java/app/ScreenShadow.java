/*
 * Stands in for every SurfaceView under Robolectric with a single shared bitmap, so the game's
 * drawing thread can lock a canvas, draw and post as it would on a device. The lock taken in
 * lockCanvas and released in unlockCanvasAndPost is the same lock frame() takes, so a copy never
 * catches a frame half drawn. Tests must call showSurface before the game can draw, and
 * hideSurface to tell its callbacks the surface is gone.
 */
package app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.concurrent.locks.ReentrantLock;

/**
 * A SurfaceView whose surface is a 480x320 bitmap, as a device's would be: Robolectric's own gives
 * no canvas to draw on. The surface is created and sized when the view is laid out on screen, and
 * destroyed when its activity stops.
 */
@Implements(SurfaceView.class)
public class ScreenShadow extends ShadowSurfaceView {
    /**
     * Taken for a whole frame, from lockCanvas to unlockCanvasAndPost, and by frame() while it
     * copies.
     */
    private static final ReentrantLock lock = new ReentrantLock();
    /**
     * Shared by all shadowed views. It stays null until the first showSurface, so lockCanvas
     * returns null until then.
     */
    private static Bitmap surface;
    private final Holder holder = new Holder();

    /**
     * Replaces the view's holder, so the callbacks the game adds land on this Holder and receive
     * the create, change and destroy events.
     */
    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Override
    public FakeSurfaceHolder getFakeSurfaceHolder() {
        return holder;
    }

    /** Creates and sizes the surface, as Android does once the view is on screen. */
    public static void showSurface(SurfaceView view) {
        // Each showing starts from a new blank 480x320 bitmap.
        surface = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
        Holder holder = (Holder) view.getHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Reported as format 1 at 480x320, matching the bitmap just made.
        holder.emitSurfaceChanged(1, 480, 320);
    }

    /** Destroys the surface, as Android does once the activity is stopped. */
    public static void hideSurface(SurfaceView view) {
        Holder holder = (Holder) view.getHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            // The bitmap is kept, so frame() still returns the last frame after the surface is
            // destroyed.
            callback.surfaceDestroyed(holder);
        }
    }

    /** A copy of the last frame drawn. */
    public static Bitmap frame() {
        lock.lock();
        try {
            // The copy is immutable, so drawing that comes later cannot change a screen the test
            // already holds.
            return surface.copy(Bitmap.Config.ARGB_8888, false);
        } finally {
            lock.unlock();
        }
    }

    static class Holder extends FakeSurfaceHolder {
        @Override
        public Canvas lockCanvas() {
            // A null canvas tells the caller there is no surface to draw on, and in that case no
            // lock is taken.
            if (surface == null) {
                return null;
            }
            lock.lock();
            return new Canvas(surface);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            // The frame must be posted on the thread that locked the canvas: a ReentrantLock
            // released by another thread throws IllegalMonitorStateException.
            lock.unlock();
        }
    }
}
