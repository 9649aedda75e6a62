/*
 * Axis-aligned rectangle stored as short edges and size. contains is strict, so a point exactly on
 * an edge, such as x == left, counts as outside.
 */
package com.game.ui;

public final class HitBox {
    short left;

    short top;

    short right;

    short bottom;

    short width;

    short height;


    public HitBox(int x, int y, int w, int h) {
        left = (short)x;
        top = (short)y;
        // right and bottom are cast to short separately from left and top, so x + w is kept as its
        // own value.
        right = (short)(x + w);
        bottom = (short)(y + h);
        width = (short)w;
        height = (short)h;
    }

    public final boolean contains(Point point) {
        return point.x > left && point.y > top && point.x < right && point.y < bottom;
    }
}
