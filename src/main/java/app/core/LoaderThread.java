/*
 * Calls MainGameCanvas.loadNextStep over and over until it returns 100 or more, then the thread
 * ends.
 */
package app.core;

/**
 * Loads the selected level off the game thread while the loading screen (state 3) counts up.
 */
final class LoaderThread extends Thread {

	public void run() {
		while (MainGameCanvas.loadNextStep() < 100) {
		}
	}
}
