package com.game.ui;

import app.display.Graphics;
import app.display.Image;

/**
 * Draws a region of an image: source x, y, width, height, transform, then destination x, y.
 */
public interface Drawer {
    public abstract void draw(Graphics g, Image image, int srcX, int srcY, int width, int height, int transform,
                              int destX, int destY);
}
