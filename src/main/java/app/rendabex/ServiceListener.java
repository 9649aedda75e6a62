/*
 * Methods for starting a service and checking whether it is ready or has failed, for its main-menu
 * entry's text, drawing and highlight, and for the ranking, more, score-submission and exit
 * requests a menu can pass on.
 */
package app.rendabex;

import app.display.Graphics;

/**
 * What the game asks of the pay and hall services behind its menus.
 */
public interface ServiceListener {
	void start();

	boolean isReady();

	boolean isFailed();

	/** Text of the service's entry on the main menu. */
	String getText();

	/** Draws the service's entry on the main menu. */
	void draw(Graphics g, String text);

	void setHighlighted(boolean highlighted);

	void showRanking();

	void showMore();

	void submitScore(int score);

	void exitGame();
}
