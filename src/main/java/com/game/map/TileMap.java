package com.game.map;

import app.core.MainGameCanvas;
import app.data.GameData;
import com.game.map.Page;
import java.io.DataInputStream;

/**
 * Singleton holding one level's layers and tile tables; tileTypes, loadedMask and the undo log are
 * static and outlive a level.
 */
public final class TileMap
{

    // instance cua TileMap
    private static TileMap instance;

    // cac tile tren MAP
    public static Page[] tileTypes; // image data

    /**
     * Bit i%64 of word i/64 is set while tileTypes[i] is loaded, e.g. page 70 is word 1 bit 6.
     */
    public static long loadedMask[]; // tiles dang duoc load

// <editor-fold defaultstate="collapsed" desc="Utility Variables">
    public static int[] undoLog = new int[1000]; // [layer][x][y][old], ...
    /**
     * Next free slot in undoLog; each entry takes 4 ints (layer, x, y, old value), so the 1000-int
     * log holds 250 entries.
     */
    public static int undoCount;
// </editor-fold>
// <editor-fold defaultstate="collapsed" desc="Constants">
    static byte tileUnitW,
            tileUnitH;

    /**
     * Bits 4-7 of the last in-range flag read by getFlag; out-of-range reads leave it unchanged.
     */
    public static int lastFlags;
// </editor-fold>
// <editor-fold defaultstate="collapsed" desc="Variables">

    /**
     * Kich thuoc pixel
     */
    public int pixelWidth, pixelHeight;

    /**
     * Kich thuoc
     */
    public int width,
            height;

    /**
     * cac band du lieu
     */
    public byte[] baseLayer,
            overlayLayer,
            flagLayer;

    /**
     * cac du lieu can cho baseLayer
     */
    protected byte baseTileCount;
    /**
     * Tile page ids used by the base layer; each id also marks its page as needed when a level
     * loads.
     */
    protected short baseTileIds[];
    protected short baseTileAnims[][];
    /**
     * Both arrays hold 2-byte pairs: meta[c*2] indexes a src pair and meta[c*2+1] is passed to
     * draw; src[p*2] indexes tileTypes and src[p*2+1] is the unsigned frame.
     */
    protected byte baseTileSrc[], baseTileMeta[];

    /**
     * cac du lieu can cho overlayLayer
     */
    protected byte overlayTileCount;

    protected short overlayTileIds[];
    protected short overlayTileAnims[][];
    protected byte overlayTileSrc[], overlayTileMeta[];

    /**
     * Layers 0 base, 1 overlay, 2 flag, the same numbers as MapRenderer.LAYER_*.
     */
    public int layerCount = 3;
// </editor-fold>

    private TileMap()
    {
    }

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static TileMap getInstance()
    {
        if (instance == null)
        {
            instance = new TileMap();
        }
        return instance;
    }

    /**
     * Ham get ve flag cho 1 tile
     * <p>
     * @param x toa do x
     * @param y toa do y
     * @return flag result
     */
    public final int getFlag(int x, int y)
    {
        int cellFlag;

        // The returned value drops bit 7 while lastFlags keeps bits 4-7, e.g. stored -122 (0x86)
        // returns 6 and sets lastFlags to 128.
        if(x >= 0 && x < this.width && y >= 0 && y < this.height)
        {
            int flag = this.flagLayer[this.width * y + x] & 255;
            lastFlags = flag & 240;
            cellFlag = flag & 127;
        } else
        {
            // Outside the map every cell reads as 15 once a level is loaded, and as 0 when there
            // is no flag layer.
            cellFlag = this.flagLayer == null ? 0 : 15;
        }

        return cellFlag;
    }

    /**
     * Nap cac du lieu cho 1 level
     * <p>
     * @param levelIdx chi so cua level
     * @param path      duong dan
     */
    public final void loadLevel(int levelIdx, String path)
    {

        // Any read or index failure is printed and swallowed; fields assigned before the failure
        // keep their new values.
        try
        {
            if (loadedMask == null)
            {
                // Allocated once with one bit per item, e.g. tilePageCount 100 gives 2 words.
                loadedMask = new long[GameData.tilePageCount / 64 + 1];
            }
            long[] neededTiles = new long[loadedMask.length],
                    unneededTiles = new long[loadedMask.length],
                    missingTiles = new long[loadedMask.length];

            // open level file
            DataInputStream dis = MainGameCanvas.openBinResource(path);

            /*
             ***** BEGIN FILE STRUCTURE *****
             */
            int[] skippedOffsets = new int[dis.readByte() + 1];

            // Read only to move the stream past this table.
            for (int i = 0; i < skippedOffsets.length; i++)
            {
                skippedOffsets[i] = dis.readInt();
            }

            // Map block offsets; the table has one entry more than there are levels, so entry
            // levelIdx+1 exists for every valid level.
            int[] mapOffsets = new int[dis.readByte() + 1];

            for (int i = 0; i < mapOffsets.length; i++)
            {
                mapOffsets[i] = dis.readInt();
            }

            /////////////////////////////////////////////////////////
            // ***** DU LIEU CUA MAP *****
            /////////////////////////////////////////////////////////
            //<editor-fold defaultstate="collapsed" desc="MapData">
            // skip to map data
            dis.skip(mapOffsets[levelIdx]);

            // map header
            width = dis.readByte() & 255;
            // Width and height are unsigned bytes, so a map is at most 255 by 255 tiles.
            height = dis.readByte() & 255;
            tileUnitW = dis.readByte();
            tileUnitH = dis.readByte();

            // Example: 30 tiles of 16 pixels give 480 pixels.
            pixelWidth = (short) (width * tileUnitW);
            pixelHeight = (short) (height * tileUnitH);

            // Select which base and which overlay tile set this level uses.
            byte baseTileIdx = dis.readByte(),
                    overlayTileIdx = dis.readByte();

            // base layer
            baseLayer = new byte[width * height];
            // Each layer is width*height bytes in rows, cell index y*width+x.
            dis.readFully(baseLayer);

            // overlay layer
            overlayLayer = new byte[width * height];
            dis.readFully(overlayLayer);

            // flag layer
            flagLayer = new byte[width * height];
            dis.readFully(flagLayer);
            // Converts raw flag codes from the file to runtime codes. Codes with bit 7 set still
            // return their low bits from getFlag, e.g. 20 becomes -122 (0x86), read as 6 with
            // lastFlags 128. Codes not listed keep their raw value.
            for (int i = 0; i < flagLayer.length; i++)
            {
                if (flagLayer[i] == 6)
                {
                    flagLayer[i] = (byte) (6);
                }
                else if (flagLayer[i] == 5)
                {
                    flagLayer[i] = (byte) (5);
                }
                else if (flagLayer[i] == 4)
                {
                    flagLayer[i] = (byte) (4);
                }
                else if (flagLayer[i] == 20)
                {
                    flagLayer[i] = (byte) (-122);
                }
                else if (flagLayer[i] == 21)
                {
                    flagLayer[i] = (byte) (-123);
                }
                else if (flagLayer[i] == 22)
                {
                    flagLayer[i] = (byte) (-124);
                }

                // The values the first chain writes are not keys of this chain, so each cell is
                // converted at most once.
                if (flagLayer[i] == 9)
                {
                    flagLayer[i] = (byte) (9);
                }
                else if (flagLayer[i] == 8)
                {
                    flagLayer[i] = (byte) (8);
                }
                else if (flagLayer[i] == 17)
                {
                    flagLayer[i] = (byte) (-119);
                }
                else if (flagLayer[i] == 18)
                {
                    flagLayer[i] = (byte) (-120);
                }
                else if (flagLayer[i] == 10)
                {
                    // 10 and 12 swap with each other; this works only because an else-if chain
                    // tests a cell once.
                    flagLayer[i] = (byte) (12);
                }
                else if (flagLayer[i] == 19)
                {
                    flagLayer[i] = (byte) (-116);
                }
                else if (flagLayer[i] == 0)
                {
                    flagLayer[i] = (byte) (0);
                }
                else if (flagLayer[i] == 12)
                {
                    flagLayer[i] = (byte) (10);
                }
                else if (flagLayer[i] == 15)
                {
                    flagLayer[i] = (byte) (1);
                }
                else if (flagLayer[i] == 7)
                {
                    flagLayer[i] = (byte) (7);
                }
                else if (flagLayer[i] == 14)
                {
                    // A cell that was 14 ends as 17 and is not turned into -119 in the same pass.
                    flagLayer[i] = (byte) (17);
                }
                else if (flagLayer[i] == 1)
                {
                    flagLayer[i] = (byte) (11);
                }
            }
            //</editor-fold>

            /////////////////////////////////////////////////////////
            // ***** QUAN LY BASE TILE *****
            ////////////////////////////////////////////////////////
            //<editor-fold defaultstate="collapsed" desc="Base Tile Data">
            // skip rest of map data
            dis.skip(mapOffsets[mapOffsets.length - 1] - mapOffsets[levelIdx + 1]);

            // base tiles
            int[] baseTileOffsets = new int[(dis.readByte() & 255) + 1];

            // The skip before this assumes block levelIdx is exactly 6 header bytes plus
            // 3*width*height, and that the last offset marks the end of all maps.
            for (int i = 0; i < baseTileOffsets.length; i++)
            {
                baseTileOffsets[i] = dis.readInt();
            }
            // skip to background data
            dis.skip(baseTileOffsets[baseTileIdx]);

            // read data
            baseTileCount = dis.readByte();

            // The count is a signed byte, so a set holds at most 127 tiles.
            baseTileIds = new short[baseTileCount];
            baseTileAnims = new short[baseTileCount][];

            for (int i = 0; i < baseTileCount; i++)
            {
                baseTileIds[i] = dis.readShort();

                // Marks the page as needed for this level.
                neededTiles[baseTileIds[i] / 64] |= 1l << (baseTileIds[i] % 64);
            }

            // Animation lists follow all the ids, in the same order.
            for (int i = 0; i < baseTileCount; i++)
            {
                int animLength = dis.readShort();
                baseTileAnims[i] = new short[animLength];

                for (int j = 0; j < animLength; j++)
                {
                    baseTileAnims[i][j] = dis.readShort();
                }
            }

            // The count byte is a number of pairs; 5 pairs take 10 bytes.
            baseTileSrc = new byte[(dis.readByte() & 255) << 1];
            dis.readFully(baseTileSrc);

            baseTileMeta = new byte[(dis.readByte() & 255) << 1];
            dis.readFully(baseTileMeta);
            //</editor-fold>

            /////////////////////////////////////////////////////////
            // ***** QUAN LY OVERLAY TILE *****
            /////////////////////////////////////////////////////////
            //<editor-fold defaultstate="collapsed" desc="Overlay Tile Data">
            // skip to overlay tiles
            dis.skip(baseTileOffsets[baseTileOffsets.length - 1] - baseTileOffsets[baseTileIdx + 1]);

            // overlay tile
            int[] overlayTileOffsets = new int[(dis.readByte() & 255) + 1];

            // The overlay sets follow the same layout as the base sets, so the skip before this
            // relies on the same offsets.
            for (int i = 0; i < overlayTileOffsets.length; i++)
            {
                overlayTileOffsets[i] = dis.readInt();
            }
            // skip to overlay tile data
            dis.skip(overlayTileOffsets[overlayTileIdx]);

            // read data
            overlayTileCount = dis.readByte();

            overlayTileIds = new short[overlayTileCount];
            overlayTileAnims = new short[overlayTileCount][];

            for (int i = 0; i < overlayTileCount; i++)
            {
                overlayTileIds[i] = dis.readShort();

                // Overlay pages are added to the same needed set as base pages.
                neededTiles[overlayTileIds[i] / 64] |= 1l << (overlayTileIds[i] % 64);
            }

            for (int i = 0; i < overlayTileCount; i++)
            {
                int animLength = dis.readShort();
                overlayTileAnims[i] = new short[animLength];

                for (int j = 0; j < animLength; j++)
                {
                    overlayTileAnims[i][j] = dis.readShort();
                }
            }

            overlayTileSrc = new byte[(dis.readByte() & 255) << 1];
            dis.readFully(overlayTileSrc);

            overlayTileMeta = new byte[(dis.readByte() & 255) << 1];
            dis.readFully(overlayTileMeta);
            //</editor-fold>

            /////////////////////////////////////////////////////////////////////////////////
            // ***** QUAN LY TILES ACTIVE *****
            ///////////////////////////////////////////////////////////////////////////////
            //<editor-fold defaultstate="collapsed" desc="Active and Object Tiles">
            // skip rest of overlay tiles
            dis.skip(overlayTileOffsets[overlayTileOffsets.length - 1] - overlayTileOffsets[overlayTileIdx + 1]);

            // tile data offsets
            int[] tileOffsets = new int[GameData.tilePageCount + 1];

            // Page i is tileOffsets[i+1]-tileOffsets[i] bytes long; pages lie in the stream in
            // index order.
            for (int i = 0; i < tileOffsets.length; i++)
            {
                tileOffsets[i] = dis.readInt();
            }

            // update tiles
            for (int i = 0; i < loadedMask.length; i++)
            {
                // Pages loaded but no longer needed. Example: loaded 0110 and needed 0011 give
                // unneeded 0100.
                unneededTiles[i] = (loadedMask[i] ^ neededTiles[i]) & loadedMask[i];
                // Pages needed but not yet loaded; with the same masks this gives 0001.
                missingTiles[i] = (loadedMask[i] ^ neededTiles[i]) & neededTiles[i];

                // Afterwards loadedMask equals neededTiles. Pages both levels share stay loaded
                // and are skipped in the stream.
                loadedMask[i] |= missingTiles[i];
                loadedMask[i] &= ~unneededTiles[i];
            }

            // ***** unload & load tiles *****
            for (int i = 0; i < GameData.tilePageCount; i++)
            {
                // All releases run before any new page is read.
                if ((unneededTiles[i >> 6] & (1l << (i & 63))) != 0)
                {
                    tileTypes[i].release();
                }
            }

            // A single forward pass; the stream stays aligned only if each page is either read
            // whole or skipped by its exact length.
            for (int i = 0; i < GameData.tilePageCount; i++)
            {
                if ((missingTiles[i >> 6] & (1l << (i & 63))) != 0)
                {
                    tileTypes[i] = Page.read(dis);
                    // load() runs here only when initFlag is set; otherwise the page is left as
                    // read.
                    if (MainGameCanvas.initFlag)
                    {
                        tileTypes[i].load(); // load luon
                    }
                }
                else
                {
                    // skip tiles that are not needed
                    dis.skip(tileOffsets[i + 1] - tileOffsets[i]);
                }
            }

            //</editor-fold>
            dis.close();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Clean lai tat ca
     * <p>
     * @param removeAll flag ban dau
     */
    public final void reset(boolean removeAll)
    {
        // After this getFlag returns 0 everywhere, because flagLayer is null.
        width = height = 0;
        baseLayer = overlayLayer = flagLayer = null;

        baseTileIds = null;
        baseTileSrc = baseTileMeta = null;
        baseTileCount = 0;

        overlayTileIds = null;
        overlayTileSrc = overlayTileMeta = null;
        overlayTileCount = 0;

        // full dirt reset
        if (removeAll)
        {
            // Only with removeAll are the shared pages released and cleared; otherwise they stay
            // for the next level.
            for (int i = 0; i < tileTypes.length; i++)
            {
                if (tileTypes[i] != null)
                {
                    tileTypes[i].release();
                    tileTypes[i] = null;
                }
            }
        }

    }

    /**
     * Dien flag cho 1 vung tile (toa do tinh bang pixel)
     * <p>
     * @param rect
     * @param flag
     * @param fillTiles
     */
    public final void fillRect(short rect[], int flag, boolean fillTiles)
    {

        // rect is {x0, y0, x1, y1} in pixels and is turned into tiles in place, so the caller's
        // array changes. {40,20,72,50} becomes {2,1,4,3}.
        rect[0] /= 16;
        rect[2] /= 16;
        rect[1] /= 16;
        rect[3] /= 16;

        int index = rect[0] + rect[1] * width;

        for (int y = rect[1]; y <= rect[3]; y++)
        {
            // x1 is exclusive and y1 is inclusive, so the example fills columns 2..3 on rows 1..3.
            for (int x = rect[0], i = index; x < rect[2]; x++, i++)
            {
                // When fillTiles is false the cells are cleared to 0 and flag is ignored.
                if (fillTiles)
                {
                    flagLayer[i] = (byte) flag;
                }
                else
                {
                    flagLayer[i] = 0;
                }
            }

            index += width;
        }
    }

    /**
     * Ghi gia tri vao 1 layer va luu lai gia tri cu
     * <p>
     * @param layer
     * @param x
     * @param y
     * @param value
     */
    public final boolean setLayerValue(int layer, int x, int y, int value)
    {
        boolean updated = false;
        int n = x + y * width,
                oldVal = 0;

        // Any other layer number reads an old value of 0.
        if (layer == 2)
        {
            // Old values are signed, so a stored 0x86 compares as -122 and passing 134 counts as a
            // change.
            oldVal = flagLayer[n];
        }
        else if (layer == 0)
        {
            oldVal = baseLayer[n];
        }
        else if (layer == 1)
        {
            oldVal = overlayLayer[n];
        }

        // Only real changes are logged and written.
        if (oldVal != value)
        {
            undoLog[undoCount + 0] = layer;
            undoLog[undoCount + 1] = x;
            undoLog[undoCount + 2] = y;
            undoLog[undoCount + 3] = oldVal;

            undoCount += 4;

            if (layer == 2)
            {
                flagLayer[n] = (byte) value;
            }
            else if (layer == 0)
            {
                baseLayer[x + y * width] = (byte) value;
            }
            else if (layer == 1)
            {
                overlayLayer[n] = (byte) value;
            }

            updated = true;
        }

        return updated;
    }
}
