/*
 * Builds a small level as the game's own binary files and loads it through the game's real loader,
 * so unit tests can run play frames on it. A test fills in flags, actor records and animations,
 * and may set a tile picture, before calling load(). load() writes the files into a temporary
 * asset package, points the game's resources at it, and loads level 0 step by step as a new game
 * does. play() then runs the world update directly with fixed keys, with no game thread involved.
 */
package app.core;

import android.content.res.AssetManager;
import android.content.res.Resources;
import app.core.input.KeyInput;
import app.data.GameData;
import app.display.AndroidDisplay;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.robolectric.RuntimeEnvironment;

/**
 * A small level written as the game's own data files (config.bin, scenes.bin, map.bin,
 * animation.bin), served as assets and loaded through the canvas's level loader.
 */
final class GameWorld {

    /**
     * 40 x 25 cells of 16 px give a 640 x 400 px map.
     */
    static final int W = 40;
    static final int H = 25;
    /** Class ids: their animation id is the class id, their behaviour type and class flags below. */
    static final int HUNTER = 0, ENEMY = 1, PLATFORM = 2, PICKUP = 3, PUSHABLE = 4;
    /**
     * Each row is {class and animation id, behaviour type, class flags}, and config() writes them
     * in this order.
     */
    static final short[][] CLASSES = {{0, 0, 8}, {1, 52, 1}, {2, 21, 32}, {3, 34, 0}, {4, 52, 24}};

    /** Raw collision codes of the flag layer, row-major; 12 becomes the solid block 10. */
    final byte[] flags = new byte[W * H];
    /**
     * Actor records in the order they were added. Each is written to scenes.bin only when load()
     * runs, so changes made to a returned record before then are kept.
     */
    final List<short[]> records = new ArrayList<>();
    /** animation.bin entries by id (the bytes after the length). */
    final byte[][] animations = new byte[13][];
    /**
     * A picture (PNG) for tile page 0: when set, every base cell is tile 0 of a set of 129 source
     * pairs, and tile 0 names the last one, pair 128 (page 0, its 16x16 clip 0).
     */
    byte[] tilePage;

    /**
     * Both corners are inclusive: solid(30, 0, 30, 19) fills the single column x 30 across rows 0
     * to 19.
     */
    void solid(int x0, int y0, int x1, int y1) {
        for (int y = y0; y <= y1; y++) {
            for (int x = x0; x <= x1; x++) {
                flags[y * W + x] = 12;
            }
        }
    }

    /** An actor record: class, flags (8 visible, 4 always active), state, anim, pixel position. */
    short[] actor(int classId, int flags, int anim, int x, int y) {
        // Every field not set here stays 0. Tests set fields such as 15 to 18 or 34 on the
        // returned array.
        short[] record = new short[46];
        record[0] = (short) classId;
        record[2] = (short) flags;
        record[5] = -1;
        record[7] = (short) anim;
        record[8] = (short) x;
        record[9] = (short) y;
        // A 32 x 48 box whose bottom edge is at the feet. For x 200, y 319 it is 184, 271, 216,
        // 319.
        record[10] = (short) (x - 16);
        record[11] = (short) (y - 48);
        record[12] = (short) (x + 16);
        record[13] = (short) y;
        records.add(record);
        return record;
    }

    /**
     * An animation whose films all have the same frames (duration in ticks, boxes) and no motion
     * but the one given as groups of film, vx, vy, ax, ay.
     */
    static byte[] animation(int films, int frames, int duration, short[] box, int... motions) throws IOException {
        // Layout: the film count, then for each film its frame count and four motion bytes, then
        // films * frames frame entries. Each frame entry has a duration byte, ten box shorts
        // padded with zeros, and six fixed bytes.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(films);
        for (int f = 0; f < films; f++) {
            out.writeByte(frames);
            byte[] motion = new byte[4];
            // Films with no motion group keep four zero bytes. If two groups name the same film,
            // the later one wins. Motion values are written as bytes, so they must lie in
            // -128..127.
            for (int m = 0; m < motions.length; m += 5) {
                if (motions[m] == f) {
                    motion = new byte[] {(byte) motions[m + 1], (byte) motions[m + 2], (byte) motions[m + 3], (byte) motions[m + 4]};
                }
            }
            out.write(motion);
        }
        for (int g = 0; g < films * frames; g++) {
            out.writeByte(duration);
            for (int i = 0; i < 10; i++) {
                // Ten shorts hold at most two four-value boxes plus two extra values. Values past
                // ten are dropped.
                out.writeShort(i < box.length ? box[i] : 0);
            }
            out.write(new byte[] {0, 0, 0, 0, -1});
            out.writeByte(0);
        }
        return bytes.toByteArray();
    }

    /** Writes the files, points the assets at them and loads level 0 as a new game does. */
    void load() throws IOException {
        // A new temporary package on every load. It is deleted when the JVM exits.
        File apk = File.createTempFile("level", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            put(zip, "config.bin", config());
            put(zip, "scenes.bin", scenes());
            put(zip, "map.bin", map());
            put(zip, "animation.bin", animationFile());
        }
        try {
            // AssetManager's constructor and addAssetPath are not public API, so both are reached
            // by reflection. Any failure is turned into IOException.
            AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
            AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
            Resources base = RuntimeEnvironment.getApplication().getResources();
            // Must run before loadConfig, which reads config.bin through these resources.
            AndroidDisplay.resources = new Resources(assets, base.getDisplayMetrics(), base.getConfiguration());
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
        GameData.loadConfig();
        MainGameCanvas.releaseLevel(true);
        MainGameCanvas.selectedLevel = 0;
        MainGameCanvas.loadStep = 0;
        // run() instead of start() performs the whole load on the test's thread, so the level is
        // ready when it returns.
        new LoaderThread().run();
        MainGameCanvas.currentState = 4;
        MainGameCanvas.resetLevel();
        MainGameCanvas.hunter.resetStats();
    }

    /** Runs frames of play with the given keys held. */
    static void play(int frames, int keys) {
        try {
            Method updateWorld = MainGameCanvas.class.getDeclaredMethod("updateWorld");
            updateWorld.setAccessible(true);
            for (int i = 0; i < frames; i++) {
                KeyInput.keyStates = keys;
                KeyInput.update();
                updateWorld.invoke(null);
            }
        } catch (ReflectiveOperationException e) {
            // A reflection failure fails the test instead of being hidden.
            throw new AssertionError(e);
        }
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
        // Entries go under assets/ so the AssetManager serves them by their bare names.
        zip.putNextEntry(new ZipEntry("assets/" + name));
        zip.write(data);
        zip.closeEntry();
    }

    private byte[] config() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(1);
        out.writeInt(0);
        out.writeInt(0);
        out.writeShort(W);
        out.writeShort(H);
        out.writeShort(16);
        out.writeShort(0);
        // The animation count appears twice here and the ids are written as 0..12, so each id maps
        // to itself.
        out.writeShort(animations.length);
        // One tile page when a picture is set, none otherwise, matching the blocks that map()
        // writes.
        out.writeShort(tilePage == null ? 0 : 1);
        out.writeShort(1);
        out.writeShort(animations.length);
        for (int id = 0; id < animations.length; id++) {
            out.writeShort(id);
        }
        out.writeByte(CLASSES.length);
        for (short[] c : CLASSES) {
            out.writeShort(c[0]);
            out.writeShort(c[1]);
            out.writeByte(0);
            out.writeByte(c[2]);
            out.writeByte(0);
        }
        return bytes.toByteArray();
    }

    private byte[] scenes() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(0);
        out.writeShort(-1);
        out.writeInt(0);
        out.writeShort(0);
        out.writeShort(records.size());
        // records.size() + 1 offsets, each a multiple of 92 bytes, which is 46 shorts per record.
        // With two records they are 0, 92 and 184, and the last one marks the end.
        for (int i = 0; i <= records.size(); i++) {
            out.writeInt(i * 46 * 2);
        }
        for (short[] record : records) {
            for (short v : record) {
                out.writeShort(v);
            }
        }
        out.writeByte(0);
        return bytes.toByteArray();
    }

    private byte[] map() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(0);
        out.writeInt(0);
        out.writeByte(1);
        out.writeInt(0);
        // The length counts the 6 header bytes, two byte layers and the flag layer: 6 + 3 * 1000 =
        // 3006.
        out.writeInt(6 + 3 * W * H);
        out.write(new byte[] {W, H, 16, 16, 0, 0});
        for (int i = 0; i < 2 * W * H; i++) {
            // With a picture, the first layer is all tile 0. Otherwise both layers are 0xff
            // throughout.
            out.writeByte(tilePage != null && i < W * H ? 0 : 0xff);
        }
        out.write(flags);
        if (tilePage != null) {
            out.writeByte(1);
            out.writeInt(0);
            // 267 is the 6 bytes of header, 129 pairs of 2 bytes, and the 3 closing bytes.
            out.writeInt(267);
            out.write(new byte[] {1, 0, 0, 0, 0, (byte) 129});
            out.write(new byte[258]);
            out.write(new byte[] {1, (byte) 128, 0});
        }
        // The sets the picture block did not replace get a minimal 3-byte block, so two sets are
        // always written.
        for (int set = tilePage == null ? 0 : 1; set < 2; set++) {
            out.writeByte(1);
            out.writeInt(0);
            out.writeInt(3);
            out.write(new byte[] {0, 0, 0});
        }
        out.writeInt(0);
        if (tilePage != null) {
            // 14 counts the 10 bytes before the picture plus its 4-byte length.
            out.writeInt(14 + tilePage.length);
            out.write(new byte[] {0, 1, 0, 0, 0, 0, 0, 16, 0, 16});
            out.writeInt(tilePage.length);
            out.write(tilePage);
        }
        return bytes.toByteArray();
    }

    private byte[] animationFile() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(animations.length);
        for (byte[] animation : animations) {
            // A missing animation becomes the single byte 0, which animation()'s layout reads as
            // zero films.
            byte[] body = animation == null ? new byte[1] : animation;
            out.writeInt(body.length);
            out.write(body);
        }
        out.writeShort(0);
        return bytes.toByteArray();
    }
}
