// Stand-in for the billing service: it never becomes ready and reports failed, so nothing is bought;
// its hall calls (ranking, more games, the round's score) go to the game hall, and it draws the
// main menu's "more games" entry as a plain button.
package pay.billing;

import android.content.Intent;

import app.core.MainGameCanvas;
import app.core.Utils;
import app.core.text.TextMetrics;
import app.display.Font;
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

	private boolean highlighted;

	/** The word of the "more games" entry, the main menu's item 7. */
	public String getText() {
		return "MORE GAMES";
	}

	/** A plain entry with its word where the main menu takes item 7's touch, lighter while touched. */
	public void draw(Graphics g, String text) {
		short[] area = MainGameCanvas.menuTouchRects[7];
		Font font = g.getFont();
		g.setColor(highlighted ? 0x4F86C6 : 0x2A5C9A);
		g.fillRect(area[0], area[1], area[2], area[3]);
		g.setFont(TextMetrics.fontSmall);
		Utils.drawMenuItem(g, text, area[0], area[1], area[2], area[3], 0xFFFFFF);
		g.setFont(font);
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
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
