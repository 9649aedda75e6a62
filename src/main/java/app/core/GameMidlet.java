/*
 * Application entry point. The constructor publishes the MIDlet in a static field, startApp builds
 * the display and makes the game canvas current, and pauseApp clears the current displayable so
 * nothing is shown while paused.
 */
package app.core;

import app.display.DisplayManager;
import com.norvavel.rendabex.apis.RendaBexListener;
import com.zenmevex.tom.pkczx.MIDlet;

/**
 * The game's MIDlet: starts the display and shows the game canvas.
 */
public final class GameMidlet extends MIDlet {

	public static GameMidlet instance;
	public static RendaBexListener gameListener;

	public GameMidlet() {
		instance = this;
	}

	/** Creates the display first (the canvas loads its images through it), then shows the canvas. */
	protected void startApp() {
		DisplayManager display = DisplayManager.create(this);
		// A canvas is only made on the first start; a later startApp after a pause shows the
		// existing MainGameCanvas.instance again.
		if (MainGameCanvas.instance == null) {
			gameListener = new MainGameCanvas();
		}
		display.setCurrentDisplayable(MainGameCanvas.instance);
	}

	protected void pauseApp() {
		DisplayManager.getInstance().getDisplay().setCurrent(null);
	}

	protected void destroyApp(boolean unconditional) {
	}
}
