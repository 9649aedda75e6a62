/*
 * Fills arrays owned by the caller in one pass over animation.bin. Each wanted animation id is
 * decoded into a MapObject of flat per-frame arrays, and the sheets its pieces use are marked;
 * only those sheets are read afterwards. Slots already filled are kept, so repeated loads only add
 * entries, and reload must clear them before another level's set can replace them. Any exception
 * is printed, and whatever was filled before it stays.
 */
package com.engine.gfx.anim;

import app.core.MainGameCanvas;
import com.game.map.Page;
import com.game.map.object.MapObject;
import java.io.DataInputStream;

/**
 * Reads animation.bin (big-endian):
 * <pre>
 * u16 animation count, then per animation: s32 byte length, u8 film count,
 *     per film  {u8 frame count, s8 vx, vy, ax, ay},
 *     per frame {u8 duration ticks, s16 box[10], s8 hasHit, pause, push, power, reactionFilm,
 *                u8 piece count, per piece {u8 sheet, u8 clip, s16 dx, s16 dy, u8 transform}}
 *     (frames in film order)
 * u16 sheet count, then per sheet: s32 byte length, a Page record (see Page).
 * </pre>
 * Only the animations asked for are read, and the sheets their pieces use; the rest are skipped by
 * their length.
 */
public final class AnimationLoader {

    /**
     * AnimationPlayer.drawFrame looks sheets up here, not in the array passed to load. load never
     * assigns this field, so drawing finds the loaded sheets only if this field refers to that
     * same array.
     */
    public static Page[] sheets;

    public static void load(String file, int[] ids, MapObject[] animations, Page[] sheets) {
        try {
            DataInputStream dis = MainGameCanvas.openBinResource(file);
            // Sheet numbers in pieces must be below sheets.length. A larger one throws here, and
            // the catch then leaves later animations and every sheet unread.
            boolean[] wanted = new boolean[sheets.length];
            int count = dis.readUnsignedShort();
            for (int id = 0; id < count; id++) {
                // The length prefix lets unwanted records be skipped without parsing them.
                int length = dis.readInt();
                // Skipped when ids is null, the id is not listed, it lies beyond the array, or its
                // slot is already filled; so load never replaces an entry, and duplicate ids do no
                // harm.
                if (ids == null || !contains(ids, id) || id >= animations.length || animations[id] != null) {
                    dis.skipBytes(length);
                    continue;
                }
                animations[id] = readAnimation(dis);
                // Pieces are five shorts each {sheet, clip, dx, dy, transform}, so stepping by 5
                // visits each piece's sheet number.
                for (int p = 0; p < animations[id].pieces.length; p += 5) {
                    wanted[animations[id].pieces[p]] = true;
                }
            }
            count = dis.readUnsignedShort();
            for (int s = 0; s < count; s++) {
                int length = dis.readInt();
                // Only sheets marked by animations decoded in this call are read; sheets already
                // present are kept as they are.
                if (s < sheets.length && wanted[s] && sheets[s] == null) {
                    sheets[s] = Page.read(dis);
                } else {
                    dis.skipBytes(length);
                }
            }
            dis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Drops the given animations and every sheet, so that load reads the next level's set. */
    public static void reload(int[] ids, MapObject[] animations, Page[] sheets) {
        // A null ids drops nothing; each listed id must be a valid index into animations.
        for (int i = 0; ids != null && i < ids.length; i++) {
            if (animations[ids[i]] != null) {
                animations[ids[i]].release();
                animations[ids[i]] = null;
            }
        }
        // Every sheet is released, whatever ids lists.
        for (int s = 0; s < sheets.length; s++) {
            if (sheets[s] != null) {
                sheets[s].release();
                sheets[s] = null;
            }
        }
    }

    private static boolean contains(int[] ids, int id) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) {
                return true;
            }
        }
        return false;
    }

    private static MapObject readAnimation(DataInputStream dis) throws java.io.IOException {
        MapObject anim = new MapObject();
        int films = dis.readUnsignedByte();
        // Each film's offset is its first frame times two, its start in frameData, which has two
        // shorts per frame: films of 3 and 2 frames get offsets 0 and 6, with 5 frames in all.
        anim.filmOffsets = new short[films];
        anim.filmFrameCounts = new short[films];
        anim.motion = new byte[films * 4];
        int frames = 0;
        for (int f = 0; f < films; f++) {
            anim.filmOffsets[f] = (short) (frames * 2);
            anim.filmFrameCounts[f] = (short) dis.readUnsignedByte();
            frames += anim.filmFrameCounts[f];
            // Four signed motion bytes per film (vx, vy, ax, ay) go to positions f*4..f*4+3.
            dis.readFully(anim.motion, f * 4, 4);
        }
        anim.frameData = new short[frames * 2];
        anim.boxes = new short[frames * 10];
        anim.hits = new byte[frames * 5];
        short[] pieces = new short[0];
        for (int g = 0; g < frames; g++) {
            int duration = dis.readUnsignedByte();
            for (int i = 0; i < 10; i++) {
                anim.boxes[g * 10 + i] = dis.readShort();
            }
            dis.readFully(anim.hits, g * 5, 5);
            int count = dis.readUnsignedByte();
            // Word 0 packs the duration, capped at 31, into bits 10..14 and the piece count into
            // bits 0..9, where a u8 count always fits. Duration 3 with 2 pieces gives 3 << 10 | 2
            // = 3074. Word 1 holds the index of the frame's first piece.
            anim.frameData[g * 2] = (short) (Math.min(duration, 31) << 10 | count);
            anim.frameData[g * 2 + 1] = (short) (pieces.length / 5);
            // The piece array is copied into a larger one for every frame, appending that frame's
            // pieces, so all frames index one shared array in frame order.
            short[] grown = new short[pieces.length + count * 5];
            System.arraycopy(pieces, 0, grown, 0, pieces.length);
            for (int p = pieces.length; p < grown.length; p += 5) {
                // Sheet, clip and transform are read unsigned; dx and dy are signed.
                grown[p] = (short) dis.readUnsignedByte();
                grown[p + 1] = (short) dis.readUnsignedByte();
                grown[p + 2] = dis.readShort();
                grown[p + 3] = dis.readShort();
                grown[p + 4] = (short) dis.readUnsignedByte();
            }
            pieces = grown;
        }
        anim.pieces = pieces;
        return anim;
    }
}
