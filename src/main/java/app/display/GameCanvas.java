/*
 * Base for the game's screens, driven by AndroidDisplay. setCurrent gives it the back buffer and
 * calls show or hide, the display passes key and pointer events to the protected hooks, and onDraw
 * calls paint. Subclasses override only the hooks they need. Width and height come from the
 * display's back buffer, not from the stored Displayable size.
 */
package app.display;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.zenmevex.tom.pkczx.MIDlet;

public abstract class GameCanvas extends Displayable {
	
	protected Canvas buffer = new Canvas();
	public Graphics graphics;
	private boolean visible;
	
	/**
	 * Does nothing but print a message when no display exists yet. Otherwise it calls onDraw
	 * directly; onDraw locks a fresh surface canvas itself, so the argument passed here is not
	 * what it draws on.
	 */
	public static void repaintCurrent() {
		AndroidDisplay androidDisplay = AndroidDisplay.getExisting();
		if(androidDisplay != null) {
			androidDisplay.onDraw(androidDisplay.lockedCanvas);
		} else {
			System.out.println("illegal call of Canvas.repaint(), canvas has no display, call setCurrent()");
		}
	}

	public final void setBuffer(Bitmap bitmap) {
		buffer.setBitmap(bitmap);
	}

	protected void pointerPressed(int x, int y) {
	}
	protected void keyPressed(int keyCode) {
		System.out.println("keyPressed:" + keyCode);
	}
	protected abstract void paint(Graphics g);

	protected void hideNotify() {}
	protected void keyReleased(int keyCode) {}
	protected void pointerDragged(int x, int y) {}
	protected void pointerReleased(int x, int y) {}
	protected void showNotify() {}

	/**
	 * Kept empty so that sizes always come from the back buffer, which surfaceChanged recreates at
	 * the surface size.
	 */
	@Override
	protected final void setSize(int width, int height) {}
	@Override
	public final int getHeight() {
		// getOrCreate throws if MIDlet.midletInstance is null, so this needs a running MIDlet.
		AndroidDisplay androidDisplay = AndroidDisplay.getOrCreate(MIDlet.midletInstance);
		return androidDisplay.backBuffer.getHeight();
	}
	@Override
	public final int getWidth() {
		AndroidDisplay androidDisplay = AndroidDisplay.getOrCreate(MIDlet.midletInstance);
		int w = androidDisplay.backBuffer.getWidth();
		System.out.println("AndroidDisplayable.getWidth:" + w);
		return w;
	}

	@Override
	public final boolean isShown() {
		return this.visible;
	}
	protected final void hide() {
		this.visible = false;
		hideNotify();
	}
	/**
	 * The visible flag is set before showNotify runs, so isShown already reports true inside that
	 * hook.
	 */
	protected final void show() {
		this.visible = true;
		showNotify();
	}
}
