/*
 * Saves and restores game progress in named persistent stores, one byte record per section name.
 * save serializes a section through writeSection into memory and then appends it with writeStore.
 * load fetches a record with readBytes and parses it with readSection. The write and read branches
 * for each section name must keep the same field order, or loaded values will shift. The game
 * section restores the touch rectangle into the cache Hunter, not into MainGameCanvas.hunter,
 * which is where save reads it from.
 */
package app.save;

import app.core.MainGameCanvas;
import app.core.Utils;
import game.actor.Hunter;
import com.engine.script.Progress;
import platform.store.Store;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SaveManager {
    /**
     * Two 16-byte buffers. In this class only writeSection fills index 0, copying in the start of
     * the game section.
     */
    public static byte[][] saveBuffers = new byte[2][16];
    public static boolean[] slotUsed = new boolean[2];
    /**
     * Receives the touch rectangle when the game section loads.
     */
    public static Hunter cache = new Hunter();

    /**
     * Returns true only when the store opens and reports at least one record. Any failure yields
     * false.
     */
    public static boolean hasSave(String storeName) {
        Store store = null;
        boolean exists = false;

        try {
            store = Store.open(storeName, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (store != null) {
            try {
                if (store.recordCount() > 0) {
                    exists = true;
                }
            } catch (Exception countFailure) {
                countFailure.printStackTrace();
            }
        }

        return exists;
    }

    /**
     * 从存储流读取分段数据。
     *
     * @param storeName 存储名
     * @param input 输入流
     * @return 是否处理
     */
    private static boolean readSection(String storeName, DataInputStream input) throws IOException {
        boolean handled = true;
        String section = "EVIL_HUNTER2_GAME";
        if (storeName.equals(section)) {
            System.out.println("-------read DB_NAME_GAME--------");
            // The read order mirrors writeSection: the level int, three Progress rectangles, then
            // the touch rectangle.
            MainGameCanvas.selectedLevel = input.readInt();
            Progress.rectA = Utils.readRect(input);
            Progress.rectB = Utils.readRect(input);
            Progress.rectC = Utils.readRect(input);
            cache.touchRect = Utils.readRect(input);
            System.out.println("-------read end--------");
        } else {
            section = "EVIL_HUNTER2_CONFIG";
            int i;
            if (storeName.equals(section)) {
                // The counts come from the current MainGameCanvas array lengths, not from the
                // record. The arrays must match the lengths used when saving.
                for (i = 0; i < MainGameCanvas.recordNames.length; ++i) {
                    MainGameCanvas.recordNames[i] = input.readUTF();
                    MainGameCanvas.recordScores[i] = input.readInt();
                }

                for (i = 0; i < MainGameCanvas.totalScores.length; ++i) {
                    MainGameCanvas.totalScores[i] = input.readInt();
                }

                // Requires scoreValues and totalScores to have at least 5 entries.
                MainGameCanvas.scoreValues[4] = MainGameCanvas.totalScores[4];
            } else {
                section = "EVIL_HUNTER2_CLEAR_GAME";
                // The clear and join sections store no fields, so nothing is read for them.
                if (!storeName.equals(section)) {
                    section = "EVIL_HUNTER2_JOIN";
                    if (storeName.equals(section)) {
                        ;
                    }
                }
            }
        }

        // This is true for every store name, known or not.
        return handled;
    }

    /**
     * 写入分段数据到本地存储。
     *
     * @param storeName 存储名
     * @param output 要写入的数据
     * @return 是否成功
     */
    private static boolean writeStore(String storeName, byte[] output) {
        boolean written = false;

        try {
            Store store = Store.open(storeName, true);
            if (store != null) {
                // An empty store first gets a one-byte record, so the section data is never the
                // store's first record.
                while (store.recordCount() <= 0) {
                    store.addRecord(new byte[1]);
                }

                // If output is null, this throws, and the catch returns false.
                store.addRecord(output, output.length);
                store.close();
                written = true;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return written;
    }

    /**
     * 将分段数据写入输出流。
     *
     * @param storeName 存储名
     * @param buffer 缓冲区
     * @param output 输出流
     * @return 写入后的字节数据
     */
    private static byte[] writeSection(String storeName, ByteArrayOutputStream buffer, DataOutputStream output) throws IOException {
        byte[] data = null;

        String section = "EVIL_HUNTER2_GAME";
        // The game section writes the level, three Progress rectangles and the hunter's touch
        // rectangle, in the order readSection reads them.
        if (storeName.equals(section)) {
            System.out.println("-------write DB_NAME_GAME--------");
            output.writeInt(MainGameCanvas.selectedLevel);
            Utils.writeRect(Progress.rectA, output);
            Utils.writeRect(Progress.rectB, output);
            Utils.writeRect(Progress.rectC, output);
            Utils.writeRect(MainGameCanvas.hunter.touchRect, output);
            System.out.println("-------write end--------");
            data = buffer.toByteArray();
            // Copies exactly as many bytes as saveBuffers[0] holds, which is 16.
            System.arraycopy(data, 0, saveBuffers[0], 0, saveBuffers[0].length);
        } else {
            section = "EVIL_HUNTER2_CONFIG";
            if (storeName.equals(section)) {
                int i;
                for (i = 0; i < MainGameCanvas.recordNames.length; ++i) {
                    output.writeUTF(MainGameCanvas.recordNames[i]);
                    output.writeInt(MainGameCanvas.recordScores[i]);
                }

                for (i = 0; i < MainGameCanvas.totalScores.length; ++i) {
                    output.writeInt(MainGameCanvas.totalScores[i]);
                }

                data = buffer.toByteArray();
            } else {
                section = "EVIL_HUNTER2_CLEAR_GAME";
                if (storeName.equals(section)) {
                    // The clear and join sections produce an empty byte array. Any other name
                    // returns null.
                    data = buffer.toByteArray();
                } else {
                    section = "EVIL_HUNTER2_JOIN";
                    if (storeName.equals(section)) {
                        data = buffer.toByteArray();
                    }
                }
            }
        }

        return data;
    }

    /**
     * 保存存储数据。
     *
     * @param storeName 存储名
     * @return 是否成功
     */
    public static boolean save(String storeName) {
        boolean saved = true;
        try {
            ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
            DataOutputStream output = new DataOutputStream(byteOutput);
            byte[] bytes = writeSection(storeName, byteOutput, output);
            // The result comes only from writeStore. An unknown name gives a null section, so
            // writeStore returns false.
            saved = writeStore(storeName, bytes);
            byteOutput.close();
        } catch (Exception saveFailure) {
            saveFailure.printStackTrace();
            saved = false;
        }
        return saved;
    }

    public static boolean load(String storeName) {
        boolean loaded = false;

        try {
            byte[] record = readBytes(storeName);
            if (record != null) {
                DataInputStream dataInput = new DataInputStream(new ByteArrayInputStream(record));
                // readSection's return value is ignored. Success means only that a record existed
                // and parsed without throwing.
                readSection(storeName, dataInput);
                dataInput.close();
                loaded = true;
            }
        } catch (Exception loadFailure) {
            loadFailure.printStackTrace();
        }

        return loaded;
    }

    /**
     * Returns null when the store cannot open, has no records, or fails while reading.
     */
    private static byte[] readBytes(String storeName) {
        byte[] data = null;

        try {
            Store store = Store.open(storeName, true);
            if (store != null && store.recordCount() > 0) {
                data = store.readRecord();
                store.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }
}
