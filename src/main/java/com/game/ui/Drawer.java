package com.game.ui;

import app.display.Graphics;
import app.display.Image;

/**
 * Each implementation sets the meaning of the seven int arguments.
 */
public interface Drawer {
    public abstract void draw(Graphics g, Image image, int i, int j, int k, int l, int m,
                              int n, int o);
}
