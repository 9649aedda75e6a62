/*
 * Loads a bitmap font from font.bin into static arrays shared by every instance, and gives each
 * instance default colours and style. The file holds a glyph width byte, a glyph count short, then
 * count index shorts, then count glyph bitmaps, each glyphWidth * rowBytes bytes long.
 */
package com.game.ui;

import app.core.MainGameCanvas;

import java.io.DataInputStream;
import java.io.IOException;

public final class FontData {
    private static int[] loadedTable;

    private static short[] glyphIndex;

    private static byte[] glyphBitmap;

    public static byte glyphWidth;

    public static byte rowBytes;

    private int backColor;

    private int foreColor;
    private static final int palette[] = {
            -4456704, -5570799, -6684894, -7798989, -8913084, -10027179, -11141274, -12255369,
            -13369464, -14483559, -15597654, -16711749
    };

    private byte style;

    private int offsetX;


    public FontData() {
        if(loadedTable == null)
            loadFont();
        offsetX = 0;
        style = 0;
        foreColor = 0xff0000;
        backColor = 0xffffff;
    }

    private static void loadFont() {
        DataInputStream stream = null;
        int i = 0;
        try
        {
            stream = MainGameCanvas.openBinResource("font.bin");
            glyphWidth = stream.readByte();
            // rowBytes is glyphWidth divided by 8, rounded up. A width of 12 gives (11 >> 3) + 1 =
            // 2 bytes.
            rowBytes = (byte) (((glyphWidth - 1) >> 3) + 1);
            short count = stream.readShort();
            glyphIndex = new short[count];
            for(int k = 0; k < count; k++)
                glyphIndex[k] = stream.readShort();

            // Glyph i starts at offset i * glyphWidth * rowBytes. With a width of 12, glyph 3
            // starts at 3 * 12 * 2 = 72.
            glyphBitmap = new byte[glyphWidth * rowBytes * count];
            do
            {
                if(i >= count)
                    break;
                stream.readFully(glyphBitmap, i * glyphWidth * rowBytes, glyphWidth * rowBytes);
                i++;
            } while(true);
        }
        catch(Exception exception)
        {
            // On any read failure a message is printed and the arrays stay as far as they were
            // filled. The stream is still closed in finally.
            System.out.println("\u5b57\u5e93\u521d\u59cb\u5316\u5931\u8d25\uff01");
        }finally {
            if(stream != null)
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }
}
