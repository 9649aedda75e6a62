/*
 * Static helpers used throughout the game: decoding PNG assets, hit tests on two rectangle
 * layouts, random numbers and geometry, a line-of-sight test over the level map's tile flags,
 * binary rectangle I/O, text wrapping, and drawing routines laid out for a 480x320 screen. inRect
 * takes {x, y, width, height}, while inBounds, rectsOverlap and moveRect take {left, top, right,
 * bottom}. drawLines draws through MainGameCanvas.currentGraphics rather than a Graphics passed
 * in.
 */
package app.core;

import app.assets.AssetLoader;
import app.display.Font;
import app.display.Graphics;
import app.display.Image;
import app.core.text.TextMetrics;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

/**
 * Shared helpers: images, rectangles (short[4]), maths, text and drawing.
 */
public final class Utils {

	/**
	 * One generator shared by every randomInt call.
	 */
	private static final Random random = new Random();

	/** The image asset name + ".png", or null when it cannot be read. */
	public static Image loadImage(String name) {
		try {
			InputStream stream = AssetLoader.openAsset(name + ".png");
			try {
				return Image.createImage(stream);
			} finally {
				// Closing in finally releases the stream even when decoding throws. An exception
				// from close is also caught below, and the result is then null.
				stream.close();
			}
		} catch (Exception e) {
			System.out.println("image " + name + " not loaded: " + e);
			return null;
		}
	}

	/** Point in r = {x, y, width, height}. */
	public static boolean inRect(short[] r, int x, int y) {
		// Right and bottom edges are excluded: r = {10, 20, 5, 5} holds x 10..14 and y 20..24.
		return x >= r[0] && x < r[0] + r[2] && y >= r[1] && y < r[1] + r[3];
	}

	/** Point in r = {left, top, right, bottom}, edges included. */
	public static boolean inBounds(short[] r, int x, int y) {
		return x >= r[0] && x <= r[2] && y >= r[1] && y <= r[3];
	}

	/**
	 * Boxes {left, top, right, bottom} overlap, shared edges included: a rider stands exactly on
	 * its carrier's top edge (Actor.updateCarrier) and keeps riding only while the boxes meet.
	 */
	public static boolean rectsOverlap(short[] a, short[] b) {
		return a[0] <= b[2] && b[0] <= a[2] && a[1] <= b[3] && b[1] <= a[3];
	}

	/** Moves box {left, top, right, bottom} by dx, dy. */
	public static void moveRect(short[] r, int dx, int dy) {
		r[0] += dx;
		r[1] += dy;
		r[2] += dx;
		r[3] += dy;
	}

	/** Uniform in 0..n-1. */
	public static int randomInt(int n) {
		// A bound of zero or below returns 0, where Random.nextInt would throw.
		return n <= 0 ? 0 : random.nextInt(n);
	}

	public static int distance(int dx, int dy) {
		// Squaring in double avoids int overflow. The root is truncated, so (3, 4) gives 5 and (1,
		// 1) gives 1.
		return (int) Math.sqrt((double) dx * dx + (double) dy * dy);
	}

	/** Octagonal approximation of distance, within about 6 %. */
	public static int approxDistance(int dx, int dy) {
		dx = Math.abs(dx);
		dy = Math.abs(dy);
		int min = Math.min(dx, dy);
		// The result is the larger axis plus about 0.31 of the smaller one. For (30, 40): min 30,
		// so 70 - 15 - 7 + 1 = 49, against a true distance of 50.
		return dx + dy - (min >> 1) - (min >> 2) + (min >> 4);
	}

	public static int square(int v) {
		return v * v;
	}

	/** Heading of (dx, dy) in degrees 0..359, 0 along +x and 90 along +y. */
	public static int angleOf(int dx, int dy) {
		// atan2 yields -180..180. Adding 360 and taking the remainder maps negative headings into
		// range, so (0, -1) gives -90 and then 270; (0, 0) gives 0.
		int angle = (int) Math.round(Math.toDegrees(Math.atan2(dy, dx)));
		return (angle + 360) % 360;
	}

	/**
	 * Uses the same axes as angleOf: projectX(10, 90) is 0 and projectY(10, 90) is 10, so 90
	 * degrees points along +y.
	 */
	public static int projectX(int length, int angle) {
		return (int) Math.round(length * Math.cos(Math.toRadians(angle)));
	}

	public static int projectY(int length, int angle) {
		return (int) Math.round(length * Math.sin(Math.toRadians(angle)));
	}

	/** Big-endian short from two bytes. */
	public static short toShort(byte hi, byte lo) {
		// Masking lo with 0xff stops a negative low byte from sign-extending over the high byte:
		// hi 1 and lo -1 give 256 | 255 = 511.
		return (short) (hi << 8 | lo & 0xff);
	}

	/** True when no wall tile (10, 11, 15, 16) of the level map lies on the line, walked in 8 px steps. */
	public static boolean isLineClear(int x1, int y1, int x2, int y2) {
		// The +1 keeps steps at least 1, so the divisions below never divide by zero even for
		// identical points. The loop samples i = 0..steps inclusive, so both ends are tested:
		// (0,0) to (40,0) gives steps 6 and samples x 0, 6, 13, 20, 26, 33, 40.
		int steps = Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1)) / 8 + 1;
		for (int i = 0; i <= steps; i++) {
			// Dividing pixel coordinates by 16 gives the tile column and row.
			int flag = MainGameCanvas.mapRenderer.map.getFlag((x1 + (x2 - x1) * i / steps) / 16, (y1 + (y2 - y1) * i / steps) / 16);
			if (flag == 10 || flag == 11 || flag == 15 || flag == 16) {
				return false;
			}
		}
		return true;
	}

	/** Draws the lines on the canvas' current Graphics, centred at x 240, from y down. */
	public static void drawLines(String[] lines, int y) {
		for (int i = 0; i < lines.length; i++) {
			// In MIDP anchor terms 17 is HCENTER | TOP, so line i has its top at y plus i line
			// heights.
			MainGameCanvas.currentGraphics.drawString(lines[i], 240, y + i * TextMetrics.lineHeight, 17);
		}
	}

	/**
	 * Reads the four big-endian shorts in the order writeRect writes them, so a rect round-trips;
	 * a null rect written out reads back as {0, 0, 0, 0}.
	 */
	public static short[] readRect(DataInputStream input) throws IOException {
		short[] r = new short[4];
		for (int i = 0; i < 4; i++) {
			r[i] = input.readShort();
		}
		return r;
	}

	/** Writes four shorts; a null rect as zeros. */
	public static void writeRect(short[] r, DataOutputStream output) throws IOException {
		for (int i = 0; i < 4; i++) {
			output.writeShort(r == null ? 0 : r[i]);
		}
	}

	/** Lines of s no wider than maxWidth in font f; '|' breaks a line. */
	public static String[] wrapText(String s, Font f, int maxWidth) {
		// Breaks before the character that does not fit, never on an empty line, so a glyph wider
		// than maxWidth still gets a line of its own. Words are not kept whole: with 6 px glyphs
		// and maxWidth 13, "abc" wraps to "ab" and "c".
		Vector<String> lines = new Vector<String>();
		StringBuilder line = new StringBuilder();
		int width = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '|') {
				lines.addElement(line.toString());
				line.setLength(0);
				width = 0;
				continue;
			}
			int w = f.charWidth(c);
			if (width + w > maxWidth && line.length() > 0) {
				lines.addElement(line.toString());
				line.setLength(0);
				width = 0;
			}
			line.append(c);
			width += w;
		}
		// The last line is always added, so an empty string gives one empty line and a trailing
		// '|' gives a final empty line.
		lines.addElement(line.toString());
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	/** Text with a 1-pixel outline; an outline colour of -1 draws none. */
	public static void drawOutlinedString(Graphics g, String s, int x, int y, int anchor, int color, int outlineColor) {
		// Four copies shifted one pixel left, right, down and up are drawn first, so the main text
		// drawn last covers their centre.
		if (outlineColor != -1) {
			g.setColor(outlineColor);
			g.drawString(s, x + 1, y, anchor);
			g.drawString(s, x - 1, y, anchor);
			g.drawString(s, x, y + 1, anchor);
			g.drawString(s, x, y - 1, anchor);
		}
		g.setColor(color);
		g.drawString(s, x, y, anchor);
	}

	/** A menu row: s centred in x..x+w, y..y+h. */
	public static void drawMenuItem(Graphics g, String s, int x, int y, int w, int h, int color) {
		// Anchor 1 | 2 is HCENTER | VCENTER, which puts the text's centre at the row's centre;
		// outline colour 0 gives a black outline.
		drawOutlinedString(g, s, x + w / 2, y + h / 2, 1 | 2, color, 0);
	}

	/**
	 * s drawn with glyph cells cut from a strip of the ten digits, from rect[1], rect[2] (top left);
	 * a character that is no digit leaves its cell empty.
	 */
	public static void drawNumber(Graphics g, Image digits, String s, int[] rect) {
		// Cell width is one tenth of the strip's width, so a 100 px strip gives 10 px cells, and
		// "42" draws cell 4 at rect[1] and cell 2 at rect[1] + 10. rect[0] and rect[3] are not
		// read, and every character advances one cell.
		int cellWidth = digits.getWidth() / 10;
		int cellHeight = digits.getHeight();
		for (int i = 0; i < s.length(); i++) {
			// Subtracting '0' falls in 0..9 only for the characters '0' to '9'.
			int digit = s.charAt(i) - '0';
			if (digit >= 0 && digit <= 9) {
				g.drawRegion(digits, digit * cellWidth, 0, cellWidth, cellHeight, 0, rect[1] + i * cellWidth, rect[2]);
			}
		}
	}

	/** A message box in the middle of the screen. */
	public static void drawPrompt(Graphics g, String text) {
		// The 300x60 box at (90, 130) is centred on the 480x320 screen: 90 + 150 = 240 and 130 +
		// 30 = 160, which is where the text is centred.
		g.setColor(0x202020);
		g.fillRect(90, 130, 300, 60);
		g.setColor(0xffffff);
		g.drawRect(90, 130, 300, 60);
		drawOutlinedString(g, text, 240, 160, 1 | 2, 0xffffff, -1);
	}

	/** Fills the 480x320 screen black. */
	public static void fillScreen(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, 480, 320);
	}
}
