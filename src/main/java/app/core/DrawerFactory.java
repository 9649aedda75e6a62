/*
 * Adapts Graphics.drawRegion to the Drawer interface with an anonymous class that passes every
 * argument through in the same order. Each call to create returns a new instance that holds no
 * state.
 */
package app.core;

import app.display.Graphics;
import app.display.Image;
import com.game.ui.Drawer;

/**
 * Makes the Drawer that draws an image region: source x, y, width, height, transform, then
 * destination x, y (Graphics.drawRegion's order).
 */
public final class DrawerFactory {

	public static Drawer create() {
		return new Drawer() {
			public void draw(Graphics g, Image image, int srcX, int srcY, int width, int height, int transform, int destX, int destY) {
				g.drawRegion(image, srcX, srcY, width, height, transform, destX, destY);
			}
		};
	}
}
