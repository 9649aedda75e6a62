/*
 * Holds one animation's flat arrays, indexed per film, per frame and per piece, and maps a film
 * and frame number to the frame's slot in the per-frame arrays.
 */
package com.game.map.object;

/**
 * One animation of animation.bin (read by AnimationLoader): its films, each a run of frames.
 * Frame g of the animation is film f's frame n with g = filmOffsets[f] / 2 + n.
 */
public final class MapObject {

    /** Per film: index of its first frame in frameData (two words a frame). */
    public short[] filmOffsets;
    /**
     * Per film: how many frames it has; the array's length is the film count.
     */
    public short[] filmFrameCounts;
    /** Per film: vx, vy, ax, ay in pixels per frame. */
    public byte[] motion;
    /** Per frame: word 0 = duration in ticks << 10 | piece count, word 1 = first piece. */
    public short[] frameData;
    /** Per frame 10 values: body box l,t,r,b, attack box l,t,r,b, an x pair. */
    public short[] boxes;
    /** Per frame 5 values: has hit, hit pause, push px, power, reaction film. */
    public byte[] hits;
    /** Per piece 5 values: sheet, clip, dx, dy, transform. */
    public short[] pieces;

    public int filmCount() {
        return filmFrameCounts == null ? 0 : filmFrameCounts.length;
    }

    /** Frame index in the per-frame arrays, or -1 when the film or frame is not in the data. */
    public int frameIndex(int film, int frame) {
        if (film < 0 || film >= filmCount() || frame < 0 || frame >= filmFrameCounts[film]) {
            return -1;
        }
        // filmOffsets counts words, two per frame, so an offset of 6 with frame 1 gives frame
        // index 3 + 1 = 4.
        return (filmOffsets[film] >> 1) + frame;
    }

    public void release() {
        // Drops every array; filmCount then returns 0, so frameIndex returns -1 for any input.
        filmOffsets = filmFrameCounts = frameData = boxes = pieces = null;
        motion = hits = null;
    }
}
