/*
 * Reads the game's static binary tables from .bin resources into public static fields that other
 * code reads directly. loadConfig must run before loadLevel, because loadLevel skips into
 * scenes.bin by the configOffsets that loadConfig fills. loadChoices and loadTextStyles depend on
 * nothing else here. Each loader reads its stream strictly in file order, so the order of the read
 * calls is the file layout. Every loader catches its own exceptions and only prints them, so a
 * failed read keeps whatever was assigned before the failure and leaves the remaining fields
 * unchanged.
 */
package app.data;

import app.core.Debug;
import app.core.MainGameCanvas;
import com.game.map.Page;
import com.game.map.object.MapObject;
import com.game.map.TileMap;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 集中加载游戏的各种.bin静态表数据。
 */
public final class GameData {
    /**
     * Created lazily by getInstance. Every data field is static, so the instance carries no state
     * of its own.
     */
    private static GameData SELF;

    private GameData() {
    }

    public static GameData getInstance() {
        if (SELF == null) {
            SELF = new GameData();
        }
        return SELF;
    }

    /**
     * Byte offsets into scenes.bin, one per scene plus one more, filled by loadConfig and used by
     * loadLevel.
     */
    public static int[] configOffsets;
    public static short[][] textStyles;
    public static int[][] keyArrays;
    public static int[] choiceResults;
    public static int levelCount;
    public static short mapWidth;
    public static short mapHeight;
    public static short tileSize;
    public static int animationCount;
    public static short tilePageCount;
    public static short sheetCount;
    public static short tileCount;
    public static MapObject[] animations;
    public static Page[] spriteSheets;
    /**
     * Fixed pools of 100 slots. They are allocated here but not filled by this class.
     */
    public static MapObject[] objectPool = new MapObject[100];
    public static Page[] pagePool = new Page[100];

    /**
     * Scene header values, overwritten in this order by every loadLevel call.
     */
    public static int levelId = 0;
    public static int keyIndex = 0;
    public static int sceneSeed = 0;
    public static short levelFlags = 0;
    public static int sceneObjectCount = 0;
    public static short[] sceneData;
    public static short[] sceneOffsets;
    /**
     * Per-script parallel arrays, indexed by script number up to scriptCount. scriptData[i][j]
     * holds 9-byte entries for layer j of script i.
     */
    public static short[] scriptTicks;
    public static short[][] scriptActors;
    public static byte[][][] scriptData;
    public static byte[] scriptLengths;
    public static int scriptCount = 0;
    /**
     * Choice tables, all indexed by choice number and rebuilt by every loadChoices call.
     */
    public static String[] choiceTexts;
    public static short[][] choiceConditions;
    public static String[][] choiceOptions;
    public static short[][][] choiceTargets;
    public static short[][] choiceTextSigns;
    public static short[][][] choiceOptionSigns;
    /**
     * Five parallel per-class arrays, filled from the 7-byte class records in config.bin.
     */
    public static int classCount;
    public static short[] classAnimIds;
    /** The shared effects animation: dialogue banners and the effects shown above actors. */
    public static short dialogAnimation = 12;
    public static short[] classTypes;
    public static byte[] kinds;
    public static short[][] levelAnimations;
    public static byte[] classFlags;
    public static byte[] classValues;

    /**
     * 按场景索引读取场景数据及其按键数组。
     *
     * @param scene 场景索引
     */
    public static void loadLevel(int scene) {
        DataInputStream dataInputStream;
        try {
            dataInputStream = MainGameCanvas.openBinResource("scenes.bin");
            // The skip counts from the start of scenes.bin, so configOffsets[scene] is an absolute
            // byte position. It throws if scene is outside 0..levelCount.
            dataInputStream.skip(configOffsets[scene]);
            levelId = dataInputStream.readShort();
            keyIndex = dataInputStream.readShort();
            sceneSeed = dataInputStream.readInt();
            levelFlags = dataInputStream.readShort();
            sceneObjectCount = dataInputStream.readShort();
            // The actor arrays in MainGameCanvas are reallocated to the new object count on every
            // load, which drops their old contents.
            MainGameCanvas.actorSlots = new short[sceneObjectCount];
            // There are sceneObjectCount + 1 offsets. The last one marks the end of the tile block, so
            // its value sets the array size.
            int[] sceneOffsetBuffers = new int[(sceneObjectCount + 1)];
            sceneOffsets = new short[(sceneObjectCount + 1)];
            MainGameCanvas.actorMasks = new long[sceneObjectCount];
            for (int i = 0; i < sceneOffsetBuffers.length; i++) {
                sceneOffsetBuffers[i] = dataInputStream.readInt();
                // Byte offsets are halved into short indices. For example, byte offset 40 becomes
                // sceneData index 20.
                sceneOffsets[i] = (short) (sceneOffsetBuffers[i] >> 1);
            }
            sceneData = new short[(sceneOffsetBuffers[sceneObjectCount] >> 1)];
            for (int i = 0; i < sceneData.length; i++) {
                sceneData[i] = dataInputStream.readShort();
            }
            // A signed byte. A negative count throws at the allocation below, and the outer catch
            // ends the load.
            scriptCount = dataInputStream.readByte();
            scriptTicks = new short[scriptCount];
            scriptLengths = new byte[scriptCount];
            scriptActors = new short[scriptCount][];
            scriptData = new byte[scriptCount][][];
            for (int i = 0; i < scriptCount; i++) {
                scriptTicks[i] = dataInputStream.readShort();
                // The signed per-scene layer count is also kept in scriptLengths. A negative value
                // throws while allocating and ends the load.
                byte count = dataInputStream.readByte();
                scriptLengths[i] = count;
                scriptActors[i] = new short[count];
                scriptData[i] = new byte[count][];
                for (int j = 0; j < count; j++) {
                    scriptActors[i][j] = dataInputStream.readShort();
                    byte length = dataInputStream.readByte();
                    // Each length unit is 9 bytes. A length of 2 reads 18 bytes, and readFully
                    // throws if the file ends first.
                    scriptData[i][j] = new byte[(length * 9)];
                    dataInputStream.readFully(scriptData[i][j]);
                }
            }
            dataInputStream.close();
            // A negative keyIndex skips key loading, and keyArrays keeps its value from an earlier
            // load.
            if (keyIndex >= 0) {
                int offset = keyIndex;
                try {
                    DataInputStream dataInput = MainGameCanvas.openBinResource("keyArray.bin");
                    // keyArray.bin starts with a short table count, then count + 1 int offsets.
                    // The skip below is relative to the end of that table.
                    int[] offsets = new int[(dataInput.readShort() + 1)];
                    for (int i = 0; i < offsets.length; i++) {
                        offsets[i] = dataInput.readInt();
                    }
                    dataInput.skip(offsets[offset]);
                    short count = dataInput.readShort();
                    keyArrays = new int[count][];
                    for (int i = 0; i < count; i++) {
                        // Each array holds four ints per unit. A stored length of 3 gives 12 ints.
                        short length = (short) (dataInput.readShort() * 4);
                        keyArrays[i] = new int[length];
                        for (int j = 0; j < length; j++) {
                            keyArrays[i][j] = dataInput.readInt();
                        }
                    }
                    dataInput.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取全局配置：场景偏移、地图参数、对象池与标志表。
     */
    public static void loadConfig() {
        // The class-record loop counter is declared here, outside the try.
        int i = 0;
        try {
            DataInputStream dataInputStream = MainGameCanvas.openBinResource("config.bin");
            // Signed byte. configOffsets gets one more entry than levelAnimations does.
            levelCount = dataInputStream.readByte();
            configOffsets = new int[(levelCount + 1)];
            int offsetIndex = 0;
            while (offsetIndex < configOffsets.length) {
                configOffsets[offsetIndex] = dataInputStream.readInt();
                offsetIndex++;
            }
            // These seven shorts follow the offset table directly and must be read in exactly this
            // order.
            mapWidth = dataInputStream.readShort();
            mapHeight = dataInputStream.readShort();
            tileSize = dataInputStream.readShort();
            tileCount = dataInputStream.readShort();
            animationCount = dataInputStream.readShort();
            tilePageCount = dataInputStream.readShort();
            sheetCount = dataInputStream.readShort();
            // tileTypes is reallocated on every call, but spriteSheets and animations are sized only by the
            // first successful load.
            TileMap.tileTypes = new Page[tilePageCount];
            if (spriteSheets == null) {
                spriteSheets = new Page[sheetCount];
            }
            if (animations == null) {
                animations = new MapObject[animationCount];
            }
            levelAnimations = new short[levelCount][];
            int level = 0;
            while (level < levelCount) {
                // Each level's list is prefixed by a short length. A length of 2 consumes 4 more
                // bytes.
                levelAnimations[level] = new short[dataInputStream.readShort()];
                int position = 0;
                while (position < levelAnimations[level].length) {
                    levelAnimations[level][position] = dataInputStream.readShort();
                    position++;
                }
                level++;
            }
            // Class records are 7 bytes each (2 + 2 + 1 + 1 + 1). They are split into five parallel
            // arrays that share one index.
            classCount = dataInputStream.readByte();
            classAnimIds = new short[classCount];
            classTypes = new short[classCount];
            kinds = new byte[classCount];
            classFlags = new byte[classCount];
            classValues = new byte[classCount];
            while (i < classCount) {
                classAnimIds[i] = dataInputStream.readShort();
                classTypes[i] = dataInputStream.readShort();
                kinds[i] = dataInputStream.readByte();
                classFlags[i] = dataInputStream.readByte();
                classValues[i] = dataInputStream.readByte();
                i++;
            }
            dataInputStream.close();
        } catch (Exception exception) {
            // Failures are reported only when Debug.logEnabled is set. Otherwise a bad config load
            // is silent.
            if (Debug.logEnabled) {
                System.out.println("config.binis  failing Load");
            }
            if (Debug.logEnabled) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * 读取选择剧情分支
     */
    public static void loadChoices() {
        try {
            DataInputStream di = MainGameCanvas.openBinResource("choice.bin");
            short choiceNum = di.readShort();
            choiceResults = new int[choiceNum];
            for (int i = 0; i < choiceResults.length; i++) {
                // Every result is reset to -1 on each load, so results from before the reload are
                // discarded.
                choiceResults[i] = -1;
            }
            int[] offsets = new int[(choiceNum + 1)];
            choiceTexts = new String[choiceNum];
            choiceConditions = new short[choiceNum][];
            choiceOptions = new String[choiceNum][];
            choiceTargets = new short[choiceNum][][];
            // choice.bin holds no text signs: every question and option gets none.
            choiceTextSigns = new short[choiceNum][0];
            choiceOptionSigns = new short[choiceNum][][];
            int offsetIndex = 0;
            // The offset table is read through so that the stream reaches the first record.
            // Records are then parsed one after another.
            while (offsetIndex < choiceNum + 1) {
                offsets[offsetIndex] = di.readInt();
                offsetIndex++;
            }
            for (int j = 0; j < choiceNum; j++) {
                // Record layout: a short condition count and that many shorts, a UTF question,
                // then a short option count. Each option is a short target count, that many
                // shorts, and its UTF text.
                short preNum = di.readShort();
                choiceConditions[j] = new short[preNum];
                for (int m = 0; m < preNum; m++) {
                    choiceConditions[j][m] = di.readShort();
                }
                // readUTF reads a two-byte length followed by modified UTF-8 bytes.
                choiceTexts[j] = di.readUTF();
                short optionNum = di.readShort();
                choiceOptions[j] = new String[optionNum];
                choiceTargets[j] = new short[optionNum][];
                // Every option likewise gets an empty sign array.
                choiceOptionSigns[j] = new short[optionNum][0];
                for (int k = 0; k < optionNum; k++) {
                    short targetNum = di.readShort();
                    choiceTargets[j][k] = new short[targetNum];
                    for (int l = 0; l < targetNum; l++) {
                        choiceTargets[j][k][l] = di.readShort();
                    }
                    choiceOptions[j][k] = di.readUTF();
                }
            }
            di.close();
            return;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
            return;
        }
    }

    /**
     * 读取 CSS 规则。
     */
    public static void loadTextStyles() {
        try {
            DataInputStream dataInputStream = MainGameCanvas.openBinResource("CSS.bin");
            // A short count comes first, then three shorts per style. A count of 2 reads 12 more
            // bytes.
            textStyles = new short[dataInputStream.readShort()][3];
            int style = 0;
            while (style < textStyles.length) {
                int column = 0;
                while (column < 3) {
                    textStyles[style][column] = dataInputStream.readShort();
                    column++;
                }
                style++;
            }
            dataInputStream.close();
            return;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
            return;
        }
    }
}
