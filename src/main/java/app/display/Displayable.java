package app.display;

/**
 * Base class for everything that can be shown on the display.
 */
public abstract class Displayable {

	/**
	 * Stores size only; nothing here notifies or redraws.
	 */
	private int height;
	private int width;
	private boolean shown;

	protected void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	/**
	 * Never set in this class, so this returns false unless overridden.
	 */
	public boolean isShown() {
		return shown;
	}
}
