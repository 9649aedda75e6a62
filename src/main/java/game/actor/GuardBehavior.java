package game.actor;

import app.display.Graphics;
import com.engine.ui.Progress;
import app.core.MainGameCanvas;
import app.data.GameData;

// Engages when the player touches it while the game is in state 4 and the progress view has no offset.
public final class GuardBehavior extends Actor {
    public GuardBehavior() {
    }

    @Override
    public final void draw(Graphics g) {
        super.draw(g);
    }

    @Override
    public final boolean updateAi() {
        if (super.updateAi()) {
            switch (GameData.flag_table[this.classId]) {
                case 2:
                    // Unlike ActorBehavior, true is returned even when the base update fails.
                    if (MainGameCanvas.currentState == 4 && Progress.offsetX == 0 && Progress.offsetY == 0 && this.touches(MainGameCanvas.player)) {
                        this.engage();
                    }
            }
        }

        return true;
    }

    @Override
    public final byte[][] getParts() {
        return new byte[][]{DEFAULT_PARTS, new byte[0]};
    }
}
