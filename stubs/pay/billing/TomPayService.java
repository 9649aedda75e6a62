// Stand-in for the billing service: it never becomes ready and reports failed, so nothing is bought;
// its hall calls (ranking, more games, the round's score) go to the game hall.
package pay.billing;

import android.content.Intent;

import app.core.MainGameCanvas;
import app.display.Graphics;
import app.rendabex.ServiceListener;
import com.norvavel.rendabex.RendaBex;
import com.zenmevex.tom.pkczx.ChangzhenTom;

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

	/** Opens the hall. */
	public void showRanking() {
		ChangzhenTom.instance.startActivity(new Intent(ChangzhenTom.instance, RendaBex.class));
	}

	public void showMore() {
		showRanking();
	}

	/** Hands the round's score to the hall round that started it, on the UI thread. */
	public void submitScore(final int score) {
		final ChangzhenTom activity = ChangzhenTom.instance;
		if (MainGameCanvas.gameEndCallback != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					MainGameCanvas.gameEndCallback.submitScore(activity, score, "");
				}
			});
		}
	}

	public void exitGame() {
	}
}
