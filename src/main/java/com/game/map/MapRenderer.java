/*
 * Renders a tile map into a 480x320 view through a 496x352 ring buffer that holds exactly the
 * visible tile range plus one extra column and row. updateView works out which tile columns and
 * rows have newly come into view and has redrawTiles write only those into the buffer. paint then
 * copies the buffer to the screen in one to four clipped strips, depending on where the view wraps
 * around the ring's edges. In scrolling mode, paint then draws the backdrop and draws overlay
 * tiles directly on top. The buffer, its Graphics, the view range and the scroll settings are
 * static and shared, so the order is init, then loadLevel, then updateView with clearAll true,
 * then paint.
 */
package com.game.map;

import app.core.Debug;
import app.core.MainGameCanvas;
import app.core.Utils;
import game.view.GameCamera;
import app.display.Graphics;
import app.display.Image;

/**
 * lop MapRenderer - chi so lop thuc hien viec draw lai cho map
 */
public final class MapRenderer
{

    // <editor-fold defaultstate="collapsed" desc="Variables">
    /**
     * cac kich thuoc khung hinh draw
     */
    public static int SCR_W, SCR_H;
    /**
     * buffer images
     */
    static Image bufferImage;

    /**
     * Draws into bufferImage, a ring buffer that wraps at SCR_W and SCR_H.
     */
    static Graphics graphics;

    /**
     * In scrolling mode this and mapPositionY are the pixel size of the area the buffer scrolls
     * over; camera positions are scaled into 0..mapPositionX-480.
     */
    public static int mapPositionX;
    public static int mapPositionY;

    /**
     * paint draws it only when level flag 1 or 2 is set; loadLevel sets it to null otherwise.
     */
    public static Image backdrop; // backdrop image (if required)
    public static short backdropX; // backdrop x

    /**
     * Backdrop y position, taken from levelHeight by loadLevel.
     */
    public static short absY;

    /**
     * Its sign decides which side the second backdrop copy is drawn on.
     */
    public static int xoff;

    /**
     * True while panel 1 or 2 is shown. The buffer then holds only base tiles, and paint draws
     * overlay tiles directly over the backdrop.
     */
    public static boolean scrolling = false;
    // </editor-fold>

// <editor-fold defaultstate="collapsed" desc="Flags">
    public static boolean tiledDraw = true; // ve tu buffer cuon (else ve truc tiep tung tile)

    /**
     * loadLevel reads levelWidth in pairs: entry 2*level gives mapPositionX and entry 2*level+1
     * gives mapPositionY, while levelHeight is indexed by level directly.
     */
    public static short levelWidth[], levelHeight[];

    /**
     * One image name per level, passed to Utils.loadImage in scrolling mode.
     */
    public static String backdropNames[];

// </editor-fold>
// <editor-fold defaultstate="collapsed" desc="Constants">
    /**
     * thu tu cac layer
     */
    public static byte LAYER_FLAG = 2,
            LAYER_FLOOR = 0,
            LAYER_OVERLAY = 1;
// </editor-fold>
// <editor-fold defaultstate="collapsed" desc="Object References">
    /**
     * Tham chieu toi doi tuong tilemap
     */
    public TileMap map;

    /**
     * Any entry not assigned here keeps the default 0: levelWidth 22, 23, 28 and 29, and
     * levelHeight 9, 12 and 15.
     */
    static
    {
        levelWidth = new short[30];
        levelWidth[0] = 448;
        levelWidth[1] = 320;
        levelWidth[2] = 448;
        levelWidth[3] = 320;
        levelWidth[4] = 384;
        levelWidth[5] = 320;
        levelWidth[6] = 384;
        levelWidth[7] = 320;
        levelWidth[8] = 256;
        levelWidth[9] = 336;
        levelWidth[10] = 384;
        levelWidth[11] = 384;
        levelWidth[12] = 256;
        levelWidth[13] = 336;
        levelWidth[14] = 256;
        levelWidth[15] = 336;
        levelWidth[16] = 384;
        levelWidth[17] = 3840;
        levelWidth[18] = 384;
        levelWidth[19] = 480;
        levelWidth[20] = 384;
        levelWidth[21] = 384;
        levelWidth[24] = 384;
        levelWidth[25] = 480;
        levelWidth[26] = 384;
        levelWidth[27] = 480;

        levelHeight = new short[16];
        levelHeight[0] = 256;
        levelHeight[1] = 224;
        levelHeight[2] = -320 + 640;
        levelHeight[3] = -320 + 640;
        levelHeight[4] = 160;
        levelHeight[5] = 128;
        levelHeight[6] = 128;
        levelHeight[7] = 160;
        levelHeight[8] = 128;
        levelHeight[10] = -320 + 880;
        levelHeight[11] = -320 + 624;
        levelHeight[13] = -320 + 880;
        levelHeight[14] = -320 + 720;

        backdropNames = new String[15];
        backdropNames[0] = "level_2";
        backdropNames[1] = "level_2";
        backdropNames[2] = "level_3";
        backdropNames[3] = "level_3";
        backdropNames[4] = "level_4";
        backdropNames[5] = "level_5";
        backdropNames[6] = "level_5";
        backdropNames[7] = "level_4";
        backdropNames[8] = "level_5";
        backdropNames[9] = "wall";
        backdropNames[10] = "tree";
        backdropNames[11] = "";
        backdropNames[12] = "wall";
        backdropNames[13] = "wall";
        backdropNames[14] = "";
    }

    /**
     * Keeps the tile map that supplies the layers and tile tables read by the drawing methods.
     */
    public MapRenderer( TileMap m )
    {
        map = m;
    }

    public static void init()
    {
        // 496 is 31 tiles of 16 px and 352 is 22 tiles, one column and one row more than the
        // 480x320 view, so a partly scrolled edge tile still has a slot.
        SCR_W = 496;
        SCR_H = 352;

        // Must run before updateView or paint, because redrawTiles and drawClipped use bufferImage
        // and graphics.
        bufferImage = Image.createImage(SCR_W, SCR_H);
        graphics = bufferImage.getGraphics();

    }

    /**
     * level must be 0..14 to stay inside levelWidth and backdropNames.
     */
    public static void loadLevel( int level )
    {
        if (MainGameCanvas.hasLevelFlag((byte) 1)
                || MainGameCanvas.hasLevelFlag((byte) 2))
        {
            scrolling = true;
            // Example: level 3 reads levelWidth[6] and levelWidth[7].
            mapPositionX = levelWidth[level * 2];
            mapPositionY = levelWidth[level * 2 + 1];
            backdrop = Utils.loadImage(backdropNames[level]);
            absY = levelHeight[level];
        }
        else
        {
            // Without level flag 1 or 2, the buffer holds base and overlay tiles, and paint draws
            // neither a backdrop nor direct overlay tiles.
            scrolling = false;
            backdrop = null;
        }
    }

    /**
     * Draws the inclusive tile range x0..x1 by y0..y1 into the ring buffer. Each tile goes to slot
     * (x*16 mod SCR_W, y*16 mod SCR_H), so a tile's slot depends only on its map position.
     */
    private void redrawTiles( int x0, int y0, int x1, int y1 )
    {
        byte transform;
        int tileValue = 0;

        // check range
        if (x0 < 0)
        {
            // Clamping lets callers pass ranges that run past the map edge, as updateView does
            // near the right and bottom borders.
            x0 = 0;
        }
        if (y0 < 0)
        {
            y0 = 0;
        }
        if (x1 >= map.width)
        {
            x1 = map.width - 1;
        }
        if (y1 >= map.height)
        {
            y1 = map.height - 1;
        }

        // Example: y0 = 30 gives 480 % 352 = 128 as the first row's buffer y.
        int idx, idy = y0 * 16;
        idy %= SCR_H;

        for (int y = y0; y <= y1; y++)
        {
            idx = x0 * 16;
            idx %= SCR_W;

            for (int x = x0; x <= x1; x++)
            {
                // Layers are drawn in index order, so overlay tiles land on top of the base tile
                // in the same slot.
                for (byte layer = 0; layer < map.layerCount; layer++)
                {
                    if (layer == LAYER_FLOOR)
                    {
                        tileValue = map.baseLayer[x + y * map.width];
                        // Negative bytes other than -1 become 128..255, for example -2 becomes
                        // 254; -1 stays as the empty marker.
                        if (tileValue < -1)
                        {
                            tileValue &= 255;
                        }
                    }
                    else if (layer == LAYER_OVERLAY)
                    {
                        tileValue = map.overlayLayer[x + y * map.width];
                        if (tileValue < -1)
                        {
                            tileValue &= 255;
                        }
                    }
                    else if (layer == LAYER_FLAG)
                    {
                        tileValue = map.getFlag(x, y);
                    }

                    // Skips only this layer; the loop goes on to the next layer of the same cell.
                    if (tileValue < 0)
                    {
                        continue;
                    }

                    if (layer == 0)
                    {
                        try
                        {
                            // lay thuoc tinh cho tile nay
                            int p = (map.baseTileMeta[tileValue << 1] & 255);
                            // Two lookups: the tile value picks a pair in baseTileMeta (source
                            // index p, transform), and p picks a pair in baseTileSrc (page index
                            // into tileTypes, frame in that page). Example: tile 3 reads meta[6]
                            // and meta[7]; p = 5 reads src[10] and src[11].
                            transform = map.baseTileMeta[(tileValue << 1) + 1];

                            // draw tile
                            TileMap.tileTypes[map.baseTileSrc[p << 1]].draw(graphics, (map.baseTileSrc[(p << 1) + 1]
                                    & 255), idx, idy, transform);
                        }
                        catch (Exception e)
                        {

                            // A failed base-tile draw is printed, and drawing goes on with the
                            // next layer; overlay and flag draws have no such catch.
                            e.printStackTrace();
                        }
                    }
                    else if (layer == 1)
                    {
                        // In scrolling mode overlay tiles stay out of the buffer; paint draws them
                        // after the backdrop.
                        if (!scrolling)
                        {
                            int p = (map.overlayTileMeta[tileValue << 1] & 255);
                            transform = map.overlayTileMeta[(tileValue << 1) + 1];

                            // draw tile
                            TileMap.tileTypes[map.overlayTileSrc[p << 1]].draw(graphics, (map.overlayTileSrc[(p << 1) + 1]
                                    & 255), idx, idy, transform);
                        }
                    }
                    else if (layer == 2)
                    {
                        // Flag colours are drawn only when Debug.drawTileFlags is set.
                        if (Debug.drawTileFlags)
                        {
                            graphics.clipRect(0, 0, SCR_W, SCR_H);

                            // Each listed flag fills a 15x15 square, which leaves a one-pixel gap
                            // to the next tile; values 3 and 10 also print the row number y.
                            switch (tileValue)
                            {

                                case 1:

                                    // Mau xanh duong

                                    graphics.setColor(0x123456);
                                    graphics.fillRect(idx, idy, 15, 15);
                                    break;

                                case 3:

                                    graphics.setColor(0xFF);
                                    graphics.fillRect(idx, idy, 15, 15);
                                    graphics.setColor(0x00);
                                    graphics.drawString(String.valueOf(y), idx, idy, 20);
                                    break;

                                case 4:
                                case 5:
                                case 6:

                                    graphics.setColor(0x123);
                                    graphics.fillRect(idx, idy, 15, 15);
                                    break;

                                case 8:
                                case 9:

                                    graphics.setColor(0xFF0E06);
                                    graphics.fillRect(idx, idy, 15, 15);
                                    break;

                                case 10:

                                    graphics.setColor(0xFF00);
                                    graphics.fillRect(idx, idy, 15, 15);
                                    graphics.setColor(0x00);
                                    graphics.drawString(String.valueOf(y), idx, idy, 20);

                                    break;

                                case 12:

                                    graphics.setColor(0xFFFF06);
                                    graphics.fillRect(idx, idy, 15, 15);
                                    break;

                                case 17:

                                    graphics.setColor(0xFF);
                                    graphics.fillRect(idx, idy, 15, 15);
                                    break;

                                default:
                                    break;

                            }
                        }
                    }
                }

                // Slots are multiples of 16 and SCR_W is 31*16, so one subtraction is enough to
                // wrap back to the start of the buffer.
                idx += 16;
                if (idx >= SCR_W)
                {
                    idx -= SCR_W;
                }
            }

            idy += 16;
            if (idy >= SCR_H)
            {
                idy -= SCR_H;
            }
        }

    }

    /**
     * ham draw cac tile
     * <p>
     * @param g      graphics context
     * @param startX toa do x
     * @param startY toa do y
     * @param absX   do lech pixel x
     * @param absY   do lech pixel y
     */
    private void drawTilesDirect( Graphics g, int startX, int startY, int absX, int absY )
    {
        // 31 columns by 21 rows, one more than a 30x20 view, because the view can start up to 15
        // px into a tile.
        int endX = startX + 30,
                endY = startY + 20;
        for (int y = startY; y <= endY; y++)
        {
            if (y < 0)
            {
                continue;
            }
            if (y >= map.height)
            {
                break;
            }

            for (int x = startX; x <= endX; x++)
            {
                if (x < 0)
                {
                    continue;
                }
                if (x >= map.width)
                {
                    break;
                }

                // Example with 16 px tiles: startX 6, x 8 and absX 4 give destX = 32 - 4 = 28.
                int destX = (x - startX) * TileMap.tileUnitW - absX,
                        destY = (y - startY) * TileMap.tileUnitH - absY;
                byte id, frame;

                /* draw base tile */
                int tileB = map.baseLayer[x + y * map.width];
                tileB = (tileB != -1 ? (tileB & 255) : -1); // byte khong dau, -1 = trong

                // In scrolling mode the base tiles are already in the ring buffer, so only overlay
                // tiles are drawn here.
                if (!scrolling)
                {
                    if (tileB >= 0)
                    {
                        int p = map.baseTileMeta[tileB << 1] & 255;
                        frame = map.baseTileMeta[(tileB << 1) + 1];

                        id = map.baseTileSrc[p << 1];
                        p = map.baseTileSrc[(p << 1) + 1] & 255;

                        TileMap.tileTypes[id].draw(g, p, destX, destY, frame);
                    }
                }

                /* draw overlay tile */
                int tileV = map.overlayLayer[x + y * map.width];
                tileV = (tileV != -1 ? (tileV & 255) : -1); // byte khong dau, -1 = trong

                if (tileV >= 0)
                {
                    int p = map.overlayTileMeta[tileV << 1] & 255;
                    frame = map.overlayTileMeta[(tileV << 1) + 1];

                    id = map.overlayTileSrc[p << 1];
                    p = map.overlayTileSrc[(p << 1) + 1] & 255;

                    TileMap.tileTypes[id].draw(g, p, destX, destY, frame);
                }
            }
        }

    }

    /**
     * The tile range that is currently in the ring buffer; updateView compares it with the new
     * range to find columns and rows to draw.
     */
    static int viewStartX, viewEndX, viewStartY, viewEndY;

    /**
     * x and y are the camera position in pixels; clearAll redraws the whole visible range, as
     * needed after a level load.
     */
    public final void updateView( int x, int y, boolean clearAll )
    {
        // The debug flag grid is painted straight to the screen, so the buffer is left as it is.
        if (Debug.drawFlagGrid)
        {
            return;
        }

        if (scrolling)
        {
            // The fallback to 480 avoids a division by zero when the map is exactly one view wide.
            int imapw = map.pixelWidth - 480 == 0 ? 480 : map.pixelWidth - 480;
            int imaph = map.pixelHeight - 320 == 0 ? 320 : map.pixelHeight - 320;
            // Example: pixelWidth 960 and mapPositionX 640 turn camera x 240 into 160*240/480 =
            // 80.
            x = (mapPositionX - 480) * x / imapw;
            y = (mapPositionY - 320) * y / imaph;
        }
        int startX, endX, startY, endY;
        startX = x / 16;
        // startX..startX+30 is 31 columns (496 px) and the row span below is 22 rows (352 px),
        // which fills the ring exactly, so no two tiles in range share a slot.
        endX = startX + 30;
        startY = y / 16;
        endY = startY + 20 + 1;

        // flag ve toan bo map khi xac nhan va luu lai toa do cho cac cuon draw
        if (clearAll)
        {
            // After this the saved range equals the new one, so the two checks below find nothing
            // left to draw.
            redrawTiles(startX, startY, endX, endY);
            viewStartX = startX;
            viewStartY = startY;
            viewEndX = endX;
            viewEndY = endY;
        }

        // cho phep draw map theo truc hoanh
        if (viewStartX != startX || viewEndX != endX)
        {
            int startX1, endX1; // chi ve cac cot moi
            if (viewStartX < startX)
            {
                // Moving right, only the columns past the old right edge are drawn. Example: old
                // 10..40 and new 12..42 draw 41..42.
                startX1 = viewEndX + 1;
                endX1 = endX;
            }
            else
            {
                startX1 = startX;
                endX1 = viewStartX - 1;
            }

            // Uses the new rows; the vertical pass below uses the new columns, so a diagonal move
            // draws the corner block in both passes.
            redrawTiles(startX1, startY, endX1, endY);
            viewStartX = startX;
            viewEndX = endX;
        }

        // cho phep draw map theo truc tung
        if (viewStartY != startY || viewEndY != endY)
        {
            int startY1, endY1; // chi ve cac hang moi
            if (viewStartY < startY)
            {
                startY1 = viewEndY + 1;
                endY1 = endY;
            }
            else
            {
                startY1 = startY;
                endY1 = viewStartY - 1;
            }

            redrawTiles(startX, startY1, endX, endY1);
            viewStartY = startY;
            viewEndY = endY;
        }
    }

    /**
     * With Debug.drawFlagGrid the flag grid is drawn instead of the map.
     */
    public final void paint( Graphics g, int x, int y )
    {
        // This debug mode skips the buffer and paints flag colours straight onto g at camera
        // offset x, y.
        if (Debug.drawFlagGrid)
        {
            // Check map
            g.clipRect(0, 0, 480, 320);
            g.setColor(0x9F9F9F);
            g.fillRect(0, 0, 480, 320);
            String temp;
            // Paint grid tile MAP
            int xx1 = (x / 16);
            // Includes the partly visible column at the right edge; yy2 does the same for the
            // bottom row.
            int xx2 = ((x + 480) / 16);
            int yy1 = (y / 16);
            int yy2 = ((y + 320) / 16);
            for (int iy = yy1; iy <= yy2; iy++)
            {
                for (int ix = xx1; ix <= xx2; ix++)
                {
                    int m_ix = ix * 16;
                    int m_iy = iy * 16;
                    g.clipRect(0, 0, SCR_W, SCR_H);
                    switch (map.getFlag(ix, iy))
                    {
                        case 4:
                            g.setColor(0xFFFFE0);
                            g.fillRect(m_ix - x, m_iy - y, 15, 15);
                            g.setColor(0x00);
                            temp = String.valueOf(4);
                            g.drawString(temp, m_ix - x, m_iy - y, 20);
                            break;
                        case 5:
                            g.setColor(0xFFF000);
                            g.fillRect(m_ix - x, m_iy - y, 15, 15);
                            g.setColor(0x00);
                            temp = String.valueOf(5);
                            g.drawString(temp, m_ix - x, m_iy - y, 20);
                            break;
                        case 6:
                            g.setColor(0x0FF0E0);
                            g.fillRect(m_ix - x, m_iy - y, 15, 15);
                            g.setColor(0x00);
                            temp = String.valueOf(6);
                            g.drawString(temp, m_ix - x, m_iy - y, 20);
                            break;
                        case 7:
                            g.setColor(0x00F0C0);
                            g.fillRect(m_ix - x, m_iy - y, 15, 15);
                            g.setColor(0x00);
                            temp = String.valueOf(7);
                            g.drawString(temp, m_ix - x, m_iy - y, 20);
                            break;
                        case 8:
                            g.setColor(0x00FFE0);
                            g.fillRect(m_ix - x, m_iy - y, 15, 15);
                            g.setColor(0x00);
                            temp = String.valueOf(8);
                            g.drawString(temp, m_ix - x, m_iy - y, 20);
                            break;
                        case 9:
                            g.setColor(0x00FFC0);
                            g.fillRect(m_ix - x, m_iy - y, 15, 15);
                            g.setColor(0x00);
                            temp = String.valueOf(9);
                            g.drawString(temp, m_ix - x, m_iy - y, 20);
                            break;
                        case 10:
                            if ((MainGameCanvas.mapRenderer.map.getFlag(ix, iy) & 0x40) == 64)
                            {
                                g.setColor(0xAA00AA);
                                g.fillRect(m_ix - x, m_iy - y, 15, 15);
                            }
                            else
                            {
                                g.setColor(0xAA0000);
                                g.fillRect(m_ix - x, m_iy - y, 15, 15);
                            }
                            g.setColor(0x00);
                            temp = String.valueOf(ix);
                            g.drawString(temp, m_ix - x, m_iy - y, 20);
                            break;
                        case 17:
                            g.setColor(0x00FEEE);
                            g.fillRect(m_ix - x, m_iy - y, 15, 15);
                            break;
                        default:
                            break;
                    }
                }
            }
            return;
        }

        // Calculate scroll ratio
        int tx, ty;
        // endSY starts at 0 because the pinned branch at the bottom limit does not set it.
        int startSX, startSY, endSX, endSY = 0;
        if (scrolling)
        {
            int imapw = map.pixelWidth - 480 == 0 ? 480 : map.pixelWidth - 480;
            int imaph = map.pixelHeight - 320 == 0 ? 320 : map.pixelHeight - 320;
            // Uses the same scaling as updateView, so paint reads the buffer slots that updateView
            // filled.
            tx = (mapPositionX - 480) * x / imapw;
            ty = (mapPositionY - 320) * y / imaph;
            // These are the ring positions of the view's left and right edges; if endSX is
            // smaller, the view wraps horizontally.
            startSX = tx % SCR_W;
            endSX = (tx + 480) % SCR_W;
        }
        else
        {
            startSX = x % SCR_W;
            endSX = (x + 480) % SCR_W;
            ty = y;
        }

        if (scrolling)
        {
            // Once ty reaches mapPositionY-320 the start row is pinned, and endSY stays 0, so the
            // split branches below draw a zero-height second strip.
            if (ty >= mapPositionY - 320)
            {
                startSY = (mapPositionY - 320) % SCR_H;
            }
            else
            {
                startSY = ty % SCR_H;
                ty += 320;
                endSY = ty % SCR_H;
            }
        }
        else
        {
            startSY = ty % SCR_H;
            ty += 320;
            endSY = ty % SCR_H;
        }

        if (!tiledDraw)
        {
            // Example: x = 100 gives tile 6 with a 4 px offset.
            tx = (short) (x / 16);
            ty = (short) (y / 16); // map tile x/y

            drawTilesDirect(g, (short) tx, (short) ty, (byte) (x % 16), (byte) (y % 16));
        }
        else
        {
            // ve buffer cuon, chia lam nhieu manh khi bi quan
            if (endSX > startSX)
            {
                // No wrap on either axis: a single 480x320 copy.
                if (endSY > startSY)
                {
                    drawClipped(g, startSX, startSY, 480, 320, 0, 0);
                }
                else
                {
                    // Vertical wrap example: startSY 200 and endSY 168. The top strip shows 152
                    // rows from buffer y 200, and buffer rows 0..167 go below it at screen y 152.
                    drawClipped(g, startSX, startSY, 480, (320 - endSY), 0, 0);
                    drawClipped(g, startSX, 0, 480, endSY, 0, (320 - endSY));
                }
            }
            else
            {
                if (endSY > startSY)
                {
                    // Horizontal wrap example: startSX 100 and endSX 84. Buffer 100..495 fills
                    // screen x 0..395, and buffer 0..83 fills screen x 396..479.
                    drawClipped(g, startSX, startSY, 480 - endSX, 320, 0, 0);
                    drawClipped(g, 0, startSY, endSX, 320, 480 - endSX, 0);
                }
                else
                {
                    // Both axes wrap, so the view is made from the four corner pieces of the ring.
                    drawClipped(g, startSX, startSY, 480 - endSX, (320 - endSY), 0, 0);
                    drawClipped(g, startSX, 0, 480 - endSX, endSY, 0, (320 - endSY));

                    drawClipped(g, 0, startSY, endSX, (320 - endSY), 480 - endSX, 0);
                    drawClipped(g, 0, 0, endSX, endSY, 480 - endSX, (320 - endSY));
                }
            }
        }

        // draw backdrop
        if (MainGameCanvas.hasLevelFlag((byte) 1)
                || MainGameCanvas.hasLevelFlag((byte) 2))
        {
            int scrollOffsetY = 0;
            // Backdrop copies are clipped to the 480x320 view.
            g.clipRect(0, 0, 480, 320);

            // With panel 2 the backdrop is fixed at absY; with panel 1 it follows Camera.scrollY.
            if (MainGameCanvas.hasLevelFlag((byte) 2))
            {
                scrollOffsetY = 0;
            }
            else
            {
                scrollOffsetY = GameCamera.scrollY;
            }

            g.drawImage(backdrop, backdropX + xoff, absY - scrollOffsetY, 36);

            // ve them 1 ban ben canh theo huong cua xoff
            int flip = xoff < 0 ? -1 : 1;

            // A second copy one image width to the side hides the gap. Example: xoff -50 and width
            // 480 put the copies at backdropX-50 and backdropX+430.
            g.drawImage(backdrop, backdropX + xoff - flip * backdrop.getWidth(), absY - scrollOffsetY, 36);

        }

        // In scrolling mode overlay tiles are drawn last, over the buffer and the backdrop.
        if (scrolling)
        {
            // Overlay tiles use the unscaled camera x, y, so they move at full camera speed while
            // the buffered base tiles move at the scaled rate.
            tx = (short) (x / 16);
            ty = (short) (y / 16); // map tile x/y

            drawTilesDirect(g, (short) tx, (short) ty, (byte) (x % 16), (byte) (y % 16));
        }
        // The strips above leave the clip on the last one; actors and the HUD draw over the view.
        g.clipRect(0, 0, 480, 320);
    }

    /**
     * Copies part of the ring buffer, starting at (x, y), to the screen rectangle (tx, ty, w, h).
     */
    private static void drawClipped( Graphics g, int x, int y, int w, int h, int tx, int ty )
    {
        g.clipRect(tx, ty, w, h);
        // The whole buffer is drawn shifted so that buffer point (x, y) lands at (tx, ty); the
        // clip keeps only the strip. Example: x 100 and tx 0 draw the image at -100.
        g.drawImage(bufferImage, tx - x, ty - y, 20);
    }

// </editor-fold>
}
