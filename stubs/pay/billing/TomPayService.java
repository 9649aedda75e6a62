// Stand-in for the billing service: it never becomes ready and reports failed, so nothing is bought.
package pay.billing;

import app.display.Graphics;
import app.rendabex.ServiceListener;

public final class TomPayService implements ServiceListener {
	public void start() {
	}

	public boolean isReady() {
		return false;
	}

	public boolean isFailed() {
		return true;
	}

	public String getText() {
		return "";
	}

	public void draw(Graphics g, String text) {
	}

	public void setHighlighted(boolean highlighted) {
	}

	public void showRanking() {
	}

	public void showMore() {
	}

	public void submitScore(int score) {
	}

	public void exitGame() {
	}
}
