/*
 * Static fonts, line height and colour table read by the drawing code. lineHeight is computed from
 * fontSmall during class initialisation, so it depends on fontSmall being declared above it.
 */
package app.core.text;

import app.display.Font;

/**
 * The game's fonts, text sizes and text colours.
 */
public final class TextMetrics {
	public static Font fontSmall = Font.create(8);
	public static Font fontMedium = Font.create(0);
	public static Font fontLarge = Font.create(16);

	/** Height of one line of small text. */
	public static int lineHeight = fontSmall.getHeight();

	/** Width of one 10x10 glyph cell. */
	public static int charWidth = 10;

	/** Text colours by style colour index. */
	public static int[] colors = {0xffffff, 0xffffff, 0x00ff00, 0xff0000, 0xffffff};
}
