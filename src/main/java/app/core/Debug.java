/*
 * Holds global debug switches as static fields, a running count of actor activations, and a log
 * that prints to standard output. A failed check only throws when enabled is set, so with the
 * switches off it just prints the message.
 */
package app.core;

/**
 * Debug switches and logging; all off in a release.
 */
public final class Debug {
	public static boolean demoMode;
	public static boolean enabled;
	public static boolean drawTileFlags;
	public static boolean drawFlagGrid;
	public static boolean logActors;
	public static boolean logEnabled;
	public static boolean logKeys;

	/**
	 * Grows by one on each onActorActivated call; nothing here ever resets it.
	 */
	public static int activeActorCount;

	public static void onActorActivated() {
		activeActorCount++;
		if (logActors) {
			log("actor activated: " + activeActorCount);
		}
	}

	public static void log(String message) {
		System.out.println(message);
	}

	/** Prints the message when the condition fails; throws as well when enabled. */
	public static void check(boolean condition, String message) {
		if (!condition) {
			log(message);
			if (enabled) {
				throw new IllegalStateException(message);
			}
		}
	}
}
