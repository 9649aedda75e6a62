/*
 * Turns asynchronous key events into per-frame key bits. Event handlers write keyStates and
 * newPresses; update, called once per frame, derives the new-press edges, a hold counter and a
 * per-bit age since the last press. The query methods read only these latched values, so their
 * answers stay the same for the whole frame. mapKey turns raw codes into the bits used everywhere
 * else.
 */
package app.core.input;

import android.view.KeyEvent;

/**
 * The game's key state as bits: events set and clear keyStates, and update() latches it once a
 * frame on the game thread.
 */
public final class KeyInput {

	/** Frames a key is held before it repeats. */
	private static final int REPEAT_DELAY = 8;
	/** Frames a press stays a tap. */
	private static final int TAP_FRAMES = 4;

	/** Bits of the keys held now. */
	public static int keyStates;

	/** Bits pressed since the last update, so a key let go before the frame still counts once. */
	public static int newPresses;

	private static int previous;
	private static int pressed;
	private static int heldFrames;
	private static int[] pressAge = new int[32];

	/** Latches this frame's new presses and counts how long the keys are held. */
	public static void update() {
		// OR-ing in newPresses makes a key pressed and released between two updates count as held
		// for one frame, so it still produces a pressed edge.
		int held = keyStates | newPresses;
		newPresses = 0;
		pressed = held & ~previous;
		// Counts frames during which the whole held set stays unchanged. Any change, even adding a
		// second key, resets it to 0, and so does holding nothing.
		heldFrames = held == previous && held != 0 ? heldFrames + 1 : 0;
		previous = held;
		for (int bit = 0; bit < 32; bit++) {
			// A bit's age becomes 1 on the update it is pressed, then grows by one on every later
			// update, held or not, until the next press; 0 means not pressed since the last clear.
			pressAge[bit] = (pressed & 1 << bit) != 0 ? 1 : pressAge[bit] == 0 ? 0 : pressAge[bit] + 1;
		}
	}

	/** The key went down this frame. */
	public static boolean isPressed(int mask) {
		return (pressed & mask) != 0;
	}

	/** The key is held. */
	public static boolean isDown(int mask) {
		return (previous & mask) != 0;
	}

	/** The key has been held long enough to repeat. */
	public static boolean isRepeated(int mask) {
		// Once the same keys have been held unchanged for 8 frames, this is true on every other
		// frame: heldFrames 8, 10, 12 and so on.
		return (previous & mask) != 0 && heldFrames >= REPEAT_DELAY && heldFrames % 2 == 0;
	}

	/** The key went down within the last few frames. */
	public static boolean tapped(int mask) {
		for (int bit = 0; bit < 32; bit++) {
			// An age of 1..TAP_FRAMES means the bit was pressed on this update or one of the three
			// before it.
			if ((mask & 1 << bit) != 0 && pressAge[bit] > 0 && pressAge[bit] <= TAP_FRAMES) {
				return true;
			}
		}
		return false;
	}

	public static boolean anyPressed() {
		return pressed != 0;
	}

	/** Forgets every held key and latched press. */
	public static void clear() {
		keyStates = 0;
		newPresses = 0;
		previous = 0;
		pressed = 0;
		heldFrames = 0;
		// A fresh array replaces the old one, which drops every age at once.
		pressAge = new int[32];
	}

	/**
	 * The bit of a key code as KeyMapper delivers it (Android DPAD codes and characters) or as
	 * MIDP gives it (negative game codes); 0 for none.
	 */
	public static int mapKey(int raw) {
		// Several sources map to one bit: DPAD up, the character '2' and MIDP code -1 all give bit
		// 1. Bits 1, 2, 4 and 8 follow the DPAD directions up, down, left and right.
		switch (raw) {
			case KeyEvent.KEYCODE_DPAD_UP: case '2': case -1: return 1;
			case KeyEvent.KEYCODE_DPAD_DOWN: case '8': case -2: return 2;
			case KeyEvent.KEYCODE_DPAD_LEFT: case '4': case -3: return 4;
			case KeyEvent.KEYCODE_DPAD_RIGHT: case '6': case -4: return 8;
			case KeyEvent.KEYCODE_DPAD_CENTER: case '5': case 10: case -5: return 0x4000;
			case -111: case -6: return 0x1000;
			case 32768: case -7: return 0x2000;
			case '0': return 16;
			case '1': return 32;
			case '3': return 64;
			case '7': return 256;
			case '9': return 512;
			case '*': return 1024;
			case '#': return 2048;
			default: return 0;
		}
	}
}
