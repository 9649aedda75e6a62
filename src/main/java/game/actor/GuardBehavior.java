package game.actor;

import app.display.Graphics;
import com.engine.script.Progress;
import app.core.MainGameCanvas;
import app.data.GameData;

// Engages when the player touches it while the game is in state 4 and no sequence or knockback runs.
public final class GuardBehavior extends Actor {
    public GuardBehavior() {
    }

    @Override
    public final void draw(Graphics g) {
        super.draw(g);
    }

    @Override
    public final boolean update() {
        if (super.update()) {
            switch (GameData.classTypes[this.classId]) {
                case 2:
                    // Unlike ActorBehavior, true is returned even when the base update fails.
                    if (MainGameCanvas.currentState == 4 && Progress.activeSequences == 0 && Progress.activeKnockbacks == 0 && this.overlaps(MainGameCanvas.hunter)) {
                        this.startCutscene();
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
