/*
 * Reads one sheet record from a stream, keeps the PNG bytes undecoded until the first draw, and
 * draws clips through MainGameCanvas.drawer.
 */
package com.game.map;

import app.core.MainGameCanvas;
import app.display.Graphics;
import app.display.Image;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * A sprite sheet: one image and its clip rectangles. Tile pages in map.bin and sprite sheets in
 * animation.bin have the same record: u16 clip count, clips x {s16 x, y, width, height}, s32 image
 * length, the image file's bytes (PNG; length 0 = no picture).
 */
public final class Page {

    public short[] clips;
    private byte[] imageData;
    private Image image;

    public static Page read(DataInputStream dis) throws IOException {
        Page page = new Page();
        // Four shorts per clip (x, y, width, height), so a count of 3 gives a 12-entry array for
        // the loop below to fill.
        page.clips = new short[dis.readUnsignedShort() * 4];
        for (int i = 0; i < page.clips.length; i++) {
            page.clips[i] = dis.readShort();
        }
        page.imageData = new byte[dis.readInt()];
        dis.readFully(page.imageData);
        return page;
    }

    public void load() {
        // Decodes at most once; after release both fields are null, so later draws silently draw
        // nothing.
        if (image == null && imageData != null && imageData.length > 0) {
            image = Image.createImage(new ByteArrayInputStream(imageData));
        }
    }

    public void release() {
        image = null;
        imageData = null;
    }

    /** Draws clip number clip with its top-left at (x, y), turned by a J2ME transform 0..7. */
    public void draw(Graphics g, int clip, int x, int y, int transform) {
        load();
        // Clip n needs entries 4n..4n+3: with 3 clips, clip 2 uses 8..11, which is below 12, and
        // clip 3 is skipped.
        if (image != null && clip * 4 + 3 < clips.length) {
            int c = clip * 4;
            MainGameCanvas.drawer.draw(g, image, clips[c], clips[c + 1], clips[c + 2], clips[c + 3], transform, x, y);
        }
    }
}
