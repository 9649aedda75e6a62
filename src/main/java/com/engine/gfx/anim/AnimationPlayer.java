/*
 * Holds one actor's playback state over a MapObject that several players may share. setAnimation
 * or rewind selects a film and reloads the ten-entry box array; update advances one tick per call
 * and reloads the boxes whenever the frame changes; draw renders the current frame's pieces from
 * AnimationLoader.sheets. Facing mirrors both the boxes and the drawing, but setDirection alone
 * does not remirror the boxes until the next frame load. The hit and box queries read the data
 * directly for any film and frame.
 */
package com.engine.gfx.anim;

import app.display.Graphics;
import com.game.map.Page;
import com.game.map.object.MapObject;
import game.view.GameCamera;

/**
 * Plays one film of an animation at a world position. Flag bits: 1 paused, 2 play backwards,
 * 4 end of the film reached (set at each loop's end, cleared by setAnimation), 8 play once (stop on
 * the last frame). A film the data lacks plays as empty: no pieces, zero boxes, ends at once.
 */
public class AnimationPlayer {

    /** Flips each J2ME transform left to right. */
    private static final int[] MIRRORED = {2, 3, 0, 1, 5, 4, 7, 6};

    /**
     * Null after release; every method here that reads it treats null as a film with no frames.
     */
    public MapObject data;
    /** Current frame: body box 0..3, attack box 4..7, x pair 8..9; mirrored when facing left. */
    public short[] boxes = new short[10];
    /**
     * Index within the current film, 0..count-1.
     */
    public int frame;
    /** Ticks the current frame is held beyond its duration; -1 holds it until cleared. */
    public int holdFrames;
    /** Ticks already spent on the current frame. */
    public int waitTicks;
    private int film = -1;
    private int flags;
    /**
     * Only ever +1 or -1, through setDirection; -1 mirrors the boxes and the drawing.
     */
    private int facing = 1;
    private int x;
    private int y;

    public AnimationPlayer(MapObject data, int x, int y) {
        this(data, x, y, -1);
    }

    public AnimationPlayer(MapObject data, int x, int y, int film) {
        this.data = data;
        setPosition(x, y);
        setAnimation(film);
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setDirection(int facing) {
        this.facing = facing < 0 ? -1 : 1;
    }

    public void setAnimation(int film) {
        this.film = film;
        frame = 0;
        waitTicks = 0;
        holdFrames = 0;
        // Clears only the end bit: pause, backwards and play-once stay as set.
        flags &= ~4;
        loadBoxes();
    }

    /** Mode 1 plays the film once and stops on its last frame; mode 0 loops. */
    public void setMode(int mode) {
        if (mode == 1) {
            press(8);
        } else {
            release(8);
        }
    }

    public void rewind(int film) {
        this.film = film;
        // Playing backwards starts on the last frame, and Math.max keeps an empty film on frame 0.
        // film is assigned first because frameCount reads it. Unlike setAnimation, the hold and
        // the end bit are kept.
        frame = (flags & 2) != 0 ? Math.max(frameCount() - 1, 0) : 0;
        waitTicks = 0;
        loadBoxes();
    }

    public void replay(int film) {
        // The same film keeps its frame position. Either way only the pause and end bits (1 | 4 =
        // 5) are cleared.
        if (film != this.film) {
            rewind(film);
        }
        release(5);
    }

    public void press(int bits) {
        flags |= bits;
    }

    public void release(int bits) {
        flags &= ~bits;
    }

    public boolean isHeld(int bits) {
        return (flags & bits) != 0;
    }

    public void setBox(int index, int value) {
        boxes[index] = (short) value;
    }

    private int frameCount() {
        // A film counts as present when its first frame has an index of 0 or more.
        return data == null || data.frameIndex(film, 0) < 0 ? 0 : data.filmFrameCounts[film];
    }

    /** Advances one tick: holds, pauses, then steps the frame when its duration has passed. */
    public void update() {
        int count = frameCount();
        // An empty or missing film reports its end on every tick.
        if (count == 0) {
            flags |= 4;
            return;
        }
        // A positive hold counts down by one per tick, while a negative one freezes the frame
        // until it is cleared. The hold is checked before the pause, and waitTicks is left
        // untouched.
        if (holdFrames != 0) {
            if (holdFrames > 0) {
                holdFrames--;
            }
            return;
        }
        if ((flags & 1) != 0) {
            return;
        }
        // Duration is taken from bits 10..14 of the frame's first frameData word.
        int duration = (data.frameData[data.frameIndex(film, frame) << 1] >> 10) & 0x1f;
        // A frame lasts its duration in ticks: with 3, the first two calls return here and the
        // third steps. A duration of 0 or 1 steps on every call.
        if (++waitTicks < duration) {
            return;
        }
        waitTicks = 0;
        boolean backwards = (flags & 2) != 0;
        int last = backwards ? 0 : count - 1;
        // At the last frame the end bit is set. Play-once stops there and sets the bit again after
        // each further duration, while looping wraps, so forward 3 frames play 0, 1, 2, 0.
        if (frame == last) {
            flags |= 4;
            if ((flags & 8) != 0) {
                return;
            }
            frame = backwards ? count - 1 : 0;
        } else {
            frame += backwards ? -1 : 1;
        }
        // Boxes are reloaded only when the frame actually changes.
        loadBoxes();
    }

    private void loadBoxes() {
        int index = data == null ? -1 : data.frameIndex(film, frame);
        for (int i = 0; i < 10; i++) {
            // A missing frame yields all-zero boxes.
            boxes[i] = index < 0 ? 0 : data.boxes[index * 10 + i];
        }
        if (facing < 0) {
            // The same mirror as Actor.flip: left and right edges swap, the x pair changes sign.
            for (int i = 0; i < 8; i += 4) {
                // Left and right both change sign and swap: a box with left -10 and right 20
                // becomes left -20 and right 10.
                short left = boxes[i];
                boxes[i] = (short) -boxes[i + 2];
                boxes[i + 2] = (short) -left;
            }
            boxes[8] = (short) -boxes[8];
            boxes[9] = (short) -boxes[9];
        }
    }

    /** Motion of the current film: vx, vy, ax, ay in pixels per frame. */
    public byte[] getMotion() {
        // A new array on each call; an empty film gives four zeros.
        byte[] motion = new byte[4];
        if (frameCount() > 0) {
            System.arraycopy(data.motion, film * 4, motion, 0, 4);
        }
        return motion;
    }

    private int hitValue(int film, int frame, int value) {
        int index = data == null ? -1 : data.frameIndex(film, frame);
        // Five bytes per frame in the order hasHit, pause, push, power, reactionFilm; value picks
        // one of them, and a missing frame reads 0.
        return index < 0 ? 0 : data.hits[index * 5 + value];
    }

    public boolean hasHitAt(int film, int frame) {
        return hitValue(film, frame, 0) != 0;
    }

    public int hitPauseAt(int film, int frame) {
        return hitValue(film, frame, 1);
    }

    public int hitPushAt(int film, int frame) {
        return hitValue(film, frame, 2);
    }

    public int hitPowerAt(int film, int frame) {
        return hitValue(film, frame, 3);
    }

    /** The film the hit target plays, -1 when the frame names none. */
    public int reactionAnimAt(int film, int frame) {
        // Returns -1 for a missing frame; otherwise the stored signed byte, which may itself be
        // -1.
        return data == null || data.frameIndex(film, frame) < 0 ? -1 : hitValue(film, frame, 4);
    }

    /** A copy of one box of a frame, unmirrored: type 1 body, 2 attack. */
    public short[] getFrameBox(byte type, int film, int frame) {
        short[] box = new short[4];
        int index = data == null ? -1 : data.frameIndex(film, frame);
        if (index >= 0) {
            // Type 1 copies entries 0..3 and type 2 entries 4..7 of the frame's ten; facing is not
            // applied.
            System.arraycopy(data.boxes, index * 10 + (type - 1) * 4, box, 0, 4);
        }
        return box;
    }

    /** Draws the current frame at the position less the camera scroll. */
    public void draw(Graphics g) {
        // Facing decides the flip, and the camera scroll converts the world position to a screen
        // point.
        drawFrame(g, film, frame, x - GameCamera.scrollX, y - GameCamera.scrollY, facing < 0);
    }

    /** Draws a frame's pieces at a screen point, mirrored left to right when flip is set. */
    public void drawFrame(Graphics g, int film, int frame, int screenX, int screenY, boolean flip) {
        int index = data == null ? -1 : data.frameIndex(film, frame);
        if (index < 0) {
            return;
        }
        // The first piece index comes from word 1 and the piece count from the low ten bits of
        // word 0.
        int first = data.frameData[(index << 1) + 1];
        int count = data.frameData[index << 1] & 0x3ff;
        for (int p = first * 5; p < (first + count) * 5; p += 5) {
            // A missing sheet array or an unloaded sheet skips that piece instead of failing.
            Page sheet = AnimationLoader.sheets == null ? null : AnimationLoader.sheets[data.pieces[p]];
            if (sheet == null) {
                continue;
            }
            int dx = data.pieces[p + 2];
            int transform = data.pieces[p + 4];
            if (flip) {
                // A piece at dx with width w covers dx..dx+w, and mirrored about the origin it
                // covers -dx-w..-dx: dx 5 and width 12 give -17. Transforms 4..7 turn the clip by
                // 90 degrees, so its height serves as the drawn width.
                int clip = data.pieces[p + 1] * 4;
                int width = transform < 4 ? sheet.clips[clip + 2] : sheet.clips[clip + 3];
                dx = -dx - width;
                // Masking with 7 keeps the index inside the eight-entry table.
                transform = MIRRORED[transform & 7];
            }
            sheet.draw(g, data.pieces[p + 1], screenX + dx, screenY + data.pieces[p + 3], transform);
        }
    }

    public void release() {
        // The boxes and frame are left as they were; only the data and the film selection are
        // dropped.
        data = null;
        film = -1;
    }
}
