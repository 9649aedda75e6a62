/*
 * Integer 2D point. distanceTo adds Utils.square of the x and y differences and returns 0 for a
 * null point. GameScreen compares these values to pick pad corners.
 */
package com.game.ui;

import app.core.Utils;

public final class Point {
    public int x;

    public int y;

    public Point() {
        x = 0;
        y = 0;
    }

    public Point(int px, int py) {
        x = px;
        y = py;
    }

    public final int distanceTo(Point point) {
        if(point == null)
            return 0;
        else
            return Utils.square(point.x - x) + Utils.square(point.y - y);
    }
}
