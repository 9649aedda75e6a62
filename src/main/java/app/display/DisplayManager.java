/*
 * Keeps one process-wide manager that ties the MIDlet to the single AndroidDisplay and passes
 * displayables on to it. create builds it lazily, getInstance reads it, and reset clears it, which
 * AndroidDisplay does when its surface is destroyed while the activity is stopped.
 */
package app.display;

import com.zenmevex.tom.pkczx.MIDlet;

public final class DisplayManager {

	private static DisplayManager instance;

	protected final MIDlet midlet;
	private AndroidDisplay display;


	/**
	 * Only the first call uses its argument; later calls return the existing manager even for a
	 * different MIDlet, until reset runs.
	 */
	public static DisplayManager create(MIDlet midlet) {
		if(DisplayManager.instance == null) {
			AndroidDisplay display = AndroidDisplay.getOrCreate(midlet);
			DisplayManager.instance = new DisplayManager(midlet, display);
		}
		return DisplayManager.instance;
	}
	public static DisplayManager getInstance() {
		return instance;
	}
	/**
	 * After this, the next create also fetches the display again through
	 * AndroidDisplay.getOrCreate.
	 */
	public static void reset() {
		DisplayManager.instance = null;
	}

	private DisplayManager(MIDlet midlet, AndroidDisplay display) {
		this.midlet = midlet;
		this.display = display;
	}

	public final AndroidDisplay getDisplay() {
		return display;
	}

	/**
	 * Makes the given <code>Displayable</code> current if it is a
	 * <code>GameCanvas</code>.
	 *
	 * @param nextDisplayable the next <code>Displayable</code> to be made current
	 */
	public final void setCurrentDisplayable(Displayable nextDisplayable) {
		// Anything that is not a GameCanvas, null included, is ignored, so the current canvas
		// stays as it was.
		if(nextDisplayable instanceof GameCanvas) {
			display.setCurrent((GameCanvas)nextDisplayable);
		}
	}

}
