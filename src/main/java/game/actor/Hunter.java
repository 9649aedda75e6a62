/*
 * Runs the player actor as a per-tick state machine. update calls the base update and handles a
 * pending hit through flag 1074790400. It then cycles weapon slots on key 2048, polls the combo
 * queue, and dispatches on stateIndex to per-state code built from small try* helpers; each helper
 * tests keys or terrain, switches state and returns true so the caller stops checking. Shots work
 * in two steps: an animation is first picked from weaponAnims, then fireWeapon runs on each tick
 * of that animation, spending charge from stats[35] against the shared static weaponSlots table.
 * climbing and inPoleZone are one-tick inputs cleared at the end of update, and after move,
 * afterMove links the hunter to carriers and pushable actors found in the canvas actor list.
 */
package game.actor;

import app.core.Debug;
import app.core.MainGameCanvas;
import app.core.Utils;
import app.data.GameData;
import app.display.Graphics;
import app.core.input.KeyInput;
import app.save.SaveManager;
import game.view.GameCamera;
import com.engine.gfx.anim.AnimationPlayer;

/**
 * The playable hunter actor, driven by keyboard input, combat states, and
 * special movement such as climbing and grabbing.
 */
public final class Hunter extends Actor implements ActionTable {
    /**
     * Static, so every Hunter instance shares one grab target. update clears it on death, and on
     * key 16384 in state 29. In both cases it first sets flag -2147483640 on the target.
     */
    public static Actor grabTarget;
    /**
     * Cleared together with grabTarget on death and when state 29 is left with key 16384; no code
     * in this class sets it to true.
     */
    public static boolean grabbing;
    /**
     * Drawn over the hunter at the same pixel position by draw, which also advances it; once its
     * animation holds flag 4 it is released and the field goes back to null.
     */
    public static AnimationPlayer particleEffect;
    /**
     * Only entry [0][0] is read: the minimum number of milliseconds between two state-29 shots,
     * compared with the time since lastShotTime. With 130, a second shot 100 ms after the first is
     * refused and one 140 ms after is fired.
     */
    public static int[][] attackIntervals;
    /**
     * Bit i set means combo row i of keyMasks is still a candidate. resetCombo sets it to 1, so
     * after a reset only row 0 can match, and advanceComboStep clears a row's bit once that row
     * has no further frames.
     */
    static int comboMask;
    /**
     * Index of the next step in a combo row, used as the column into keyMasks and comboFrames. It
     * is 0 after resetCombo and goes up by one on each step accepted by advanceComboStep.
     */
    public static byte comboStep;
    /**
     * Row chosen by advanceCombo for the pending step, or -1 when no step is pending.
     * advanceComboStep reads it and sets it back to -1.
     */
    static int comboIndex;
    /**
     * One row per weapon slot. tryShoot picks the column: 0-1 on the ground, 2-3 in stance
     * (state 6), 4 in state 9, 5-7 in state 24 and 8-10 in state 14.
     */
    private static short[][] weaponAnims;
    /**
     * Row per combo, column per step: the key mask that must be freshly pressed for that step.
     * comboCount is taken from the number of rows, 3 here.
     */
    public static final int[][] keyMasks;
    /**
     * Animation ids played by advanceComboStep, indexed by combo row and step. Row 0 plays 35 and
     * then 36.
     */
    public static final int[][] comboFrames;
    public static final int comboCount;
    /**
     * Per weapon slot, [0] is the owned mark (1 owned, -1 not owned) and [1] is the stored charge.
     * The selected slot's live charge is kept in stats[35] and written back here when the slot
     * changes or runs dry.
     */
    public static short[][] weaponSlots;
    /**
     * In pixels. It is shifted left by 8 when copied into positionY to take the pole.
     */
    int poleBottom;
    /**
     * In position units (1/256 pixel). It is copied straight into positionX to take the pole.
     */
    int poleX;
    /**
     * Direction handed to setDirection when the pole is taken in updateAirborne.
     */
    int poleFacing;
    /**
     * Ticks left in which advanceCombo still polls for the next combo key. It is 12 after a reset
     * or an accepted step, and -1 after a match, which stops polling until advanceComboStep starts
     * a new window.
     */
    int comboTimer;
    /**
     * When set while airborne, updateAirborne puts the hunter on laneY, clamps X to minX..maxX and
     * enters state 18.
     */
    boolean climbing;
    /** Set while the hunter holds an air stance (jumping or falling with its own animation). */
    boolean airborne;
    /** The rectangle the game record keeps for the hunter. */
    public short[] touchRect = new short[4];
    int barAnim;
    int barX;
    /**
     * Y in position units that state 18 writes into positionY on every tick, and that
     * updateAirborne uses when state 18 starts.
     */
    int laneY;
    int barFacing;
    /**
     * minX and maxX bound positionX, in position units, when state 18 starts and on each tick of
     * state 18.
     */
    int minX;
    int maxX;
    int minY;
    int maxY;
    /**
     * One-tick requests read by updateAirborne. update clears climbing and inPoleZone at the end
     * of every tick, so a setter must raise them again on each tick.
     */
    boolean inPoleZone;
    /**
     * In pixels. It is compared with positionY >> 8 when the pole is taken and with the bottom of
     * part box 1 while moving up the pole.
     */
    int poleTop;
    /**
     * Read only by tryShoot for weapon slot 1, together with rightNeighbor, to cancel a shot or
     * pick animation 59.
     */
    Actor leftNeighbor;
    Actor rightNeighbor;
    /**
     * Read and written only through MainGameCanvas.hunter in state 29. Its unit is
     * System.currentTimeMillis milliseconds.
     */
    long lastShotTime;
    /**
     * Counts ticks spent in state 3. The knife sound plays only when it equals 1.
     */
    int attackTicks;

    /**
     * Returns the back key mask for the current facing.
     *
     * @return key mask
     */
    private int getFacingBackKey() {
        // Same value as getBackKey(true): 64 when flag -2147483647 is clear and 32 when it is set.
        return true != this.hasFlag(-2147483647) ? 64 : 32;
    }

    /**
     * Switches to a movement state when the facing direction key is pressed or held.
     *
     * @return true when the movement state was applied
     */
    private boolean tryWalk() {
        boolean applied = true;
        // A fresh press is tested before a held key, so the first tick of the forward key gives
        // state 2 and later held ticks give state 1. Both pick the state's default animation
        // through the three-argument setState.
        if (KeyInput.isPressed(this.getSideKey(true))) {
            this.setState(2, -1, true);
        } else if (KeyInput.isDown(this.getSideKey(true))) {
            this.setState(1, -1, true);
        } else {
            applied = false;
        }

        return applied;
    }

    /**
     * Flips this actor to its opposite facing direction.
     *
     * @return true when the actor turned around
     */
    private boolean tryTurn() {
        boolean applied = false;
        // Uses the side key opposite the facing (getSideKey(false)). The hunter only flips here;
        // the state stays as it is, and a true result makes the state-0 and state-22 callers skip
        // crouch and walk for this tick.
        if (KeyInput.isDown(this.getSideKey(false)) || KeyInput.isPressed(this.getSideKey(false))) {
            this.flip();
            applied = true;
        }

        return applied;
    }

    /**
     * Enters state 6 when key 1 or key 64 is used in one of the idle or moving states.
     *
     * @return true when the state was applied
     */
    private boolean tryJump() {
        if (this.stateIndex != 0 && this.stateIndex != 30 && this.stateIndex != 22 && this.stateIndex != 2 && this.stateIndex != 10) {
            if (this.stateIndex == 2 && (KeyInput.isPressed(this.getFacingBackKey()) || KeyInput.isDown(this.getFacingBackKey()))) {
                this.setState(6, -1, false);
                return true;
            }
        } else {
            // Key 1 enters state 6 and also zeroes velocityX, while key 64 keeps the current
            // horizontal speed. Both go through the three-argument setState, so animation [6][1]
            // plays and airborne starts cleared.
            if (KeyInput.isPressed(1) || KeyInput.isDown(1)) {
                this.setState(6, -1, true);
                this.velocityX = 0;
                return true;
            }
            if (KeyInput.isPressed(64) || KeyInput.isDown(64)) {
                this.setState(6, -1, true);
                return true;
            }
        }

        return false;
    }

    /**
     * Starts crouching (state 9) when key 2 is pressed or held.
     *
     * @return true when the crouch was started
     */
    private boolean tryCrouch() {
        boolean applied = true;
        if (!KeyInput.isPressed(2) && !KeyInput.isDown(2)) {
            applied = false;
        } else {
            // With pickAnim set, state 9 plays [9][7] once when the current animation is [22][0],
            // and otherwise sets [9][2].
            this.setState(9, -1, true);
        }

        return applied;
    }

    /**
     * Starts a fall (state 6) when the hunter is no longer on the ground.
     *
     * @return true when the fall was started
     */
    private boolean tryStartFall() {
        boolean applied = true;
        // airborne is set before the one-argument setState(6), because only the three-argument
        // setState clears it.
        if (!this.onGround) {
            this.airborne = true;
            this.setState(6);
            // The one-argument setState picks no animation, so [6][10] replaces whatever was
            // playing when the fall began.
            this.setAnim(ActionTable.ACTION_TABLE[6][10]);
        } else {
            applied = false;
        }

        return applied;
    }

    /**
     * Starts standing up from a crouch when key 1 is pressed, and clears queued input.
     *
     * @return true when standing up was started
     */
    private boolean tryStandUp() {
        boolean applied = true;
        if (KeyInput.isPressed(1)) {
            // [9][1] is the animation whose end, handled in state 9, calls standUp.
            this.setAnim(ActionTable.ACTION_TABLE[9][1]);
            KeyInput.clear();
        } else {
            applied = false;
        }

        return applied;
    }

    /**
     * Starts a crouching slide when key 256 or 512 is pressed.
     *
     * @return true when the slide was started
     */
    private boolean trySlide() {
        boolean applied = false;
        boolean firstPressed = KeyInput.isPressed(256);
        boolean secondPressed = KeyInput.isPressed(512);
        // The one-argument setState always returns true, so only the key test decides. The pass
        // through state 0 runs its physics-flag handling before state 9 is entered.
        if ((firstPressed || secondPressed) && this.setState(0)) {
            this.setState(9);
            this.setAnim(ActionTable.ACTION_TABLE[9][6]);
            applied = true;
        }

        return applied;
    }

    /**
     * Starts the knife combo on the nearest enemy in reach, or else a shot.
     *
     * @return true when an attack starts
     */
    private boolean tryAttack() {
        // Horizontal knife reach in pixels, rewritten on every call. It is compared as stats[36] <<
        // 8 against position units.
        this.stats[36] = 65;

        // Only states 0, 1, 2 and 30 can start a knife attack or a shot from here; in any other
        // state the method returns false without touching input.
        if (this.stateIndex == 0 || this.stateIndex == 1 || this.stateIndex == 30 || this.stateIndex == 2) {
            Actor closestActor = null;
            // Search radius in pixels as measured by Utils.approxDistance. Only an actor strictly
            // nearer than this can be picked, and a nearer one replaces the current pick.
            int minDist = 480;

            // Walks the canvas actor list from firstActiveActor through nextLinks until the index
            // goes negative.
            for (int i = MainGameCanvas.firstActiveActor; i >= 0; i = MainGameCanvas.nextLinks[i]) {
                Actor actor = MainGameCanvas.actors[i];
                // Candidates are class -1 or have bit 1 in their class state, and must have a
                // listIndex different from the hunter's.
                if (actor.classId == -1 || (GameData.classFlags[actor.classId] & 1) != 0) {
                    if (actor.listIndex != this.listIndex) {
                        int dx = actor.positionX - this.positionX;
                        int dy = actor.positionY - this.positionY;
                        if (dx > Integer.MIN_VALUE && dx < Integer.MAX_VALUE && dy > Integer.MIN_VALUE && dy < Integer.MAX_VALUE) {
                            // Distances are compared in whole pixels after dropping the 8
                            // fractional bits of each offset.
                            int dist = Utils.approxDistance(dx >> 8, dy >> 8);
                            if (dist < minDist) {
                                minDist = dist;
                                closestActor = actor;
                            }
                        }
                    }
                }
            }

            // The nearest actor must be faced, within 65 px horizontally (stats[36] << 8) and
            // under 48 px vertically (12288 units), and have stats[1] above 0, while key 16384 is
            // pressed or held. Example: a target 60 px ahead and 10 px lower passes; one 70 px
            // ahead does not.
            if (closestActor != null && this.isFacing(closestActor)
                    && Math.abs(this.positionX - closestActor.positionX) < this.stats[36] << 8
                    && Math.abs(this.positionY - closestActor.positionY) < 12288
                    && closestActor.stats[1] > 0
                    && (KeyInput.isPressed(16384) || KeyInput.isDown(16384))) {
                // Class flag 52 actors cannot be attacked while their animId is 25, 26 or 27.
                // Actors of any other class can.
                if (GameData.classTypes[closestActor.classId] == 52
                        && closestActor.animId != 25 && closestActor.animId != 26 && closestActor.animId != 27) {
                    // Starts a fresh combo. resetCombo opens a 12-tick window with only row 0 as a
                    // candidate. When 16384 is a fresh press, advanceCombo picks row 0, and
                    // advanceComboStep plays comboFrames[0][0] (35) and moves comboStep to 1.
                    this.setState(3);
                    this.resetCombo();
                    this.advanceCombo();
                    this.advanceComboStep();
                    return true;
                }

                // Every class type other than 52 gets the same combo start without the animId
                // test.
                if (GameData.classTypes[closestActor.classId] != 52) {
                    this.setState(3);
                    this.resetCombo();
                    this.advanceCombo();
                    this.advanceComboStep();
                    return true;
                }
            }

            // Falls back to a weapon attack. stats[35] of -1 also passes; that is slot 0's
            // starting charge, which fireWeapon never decrements.
            if ((this.stats[35] > 0 || this.stats[35] == -1) && this.tryShoot(this.stats[34])) {
                return true;
            }
        }

        return false;
    }

    /**
     * Lands (state 10) when the hunter is on the ground again.
     *
     * @return true when the landing was started
     */
    private boolean tryLand() {
        boolean applied = true;
        // State 10's default animation is [10][1] anchored with flag 8 when landing from [6][4],
        // and [10][0] otherwise.
        if (this.onGround) {
            this.airborne = false;
            this.setState(10, -1, true);
        } else {
            applied = false;
        }

        return applied;
    }

    /**
     * Runs the airborne movement: landing, ledge hang, hang bar, pole, turning and drift.
     *
     * @return true when another state was started this frame
     */
    private boolean updateAirborne() {
        // Does nothing unless airborne is set. Because the three-argument setState clears
        // airborne, a state-6 entry through it skips all air handling until state 6's own code
        // sets airborne on a later tick.
        if (this.airborne) {
            // Landing and ledge hang are checked first. Either one ends the air handling for this
            // tick.
            if (this.tryLand()) {
                return true;
            }
            if (this.tryHangLedge()) {
                return true;
            }
            boolean used = false;
            if (this.climbing) {
                // Here X is clamped by the raw position against minX..maxX. State 18's own clamp
                // instead uses the body box edges and the velocity.
                this.positionY = this.laneY;
                if (this.positionX < this.minX) {
                    this.positionX = this.minX;
                } else if (this.positionX > this.maxX) {
                    this.positionX = this.maxX;
                }

                this.setState(18, -1, true);
                used = true;
            }

            if (used) {
                return true;
            } else {
                if (this.inPoleZone) {
                    // The pole is taken only if the previous state was not 25, or if stateTimer has
                    // passed 10. This keeps the pole from being retaken right after leaving it.
                    if (prevStateId != 25 || this.stateTimer > 10) {
                        // With positive velocityY, Y snaps to whichever of poleBottom and
                        // poleTop is nearer in pixels; otherwise it snaps to poleBottom.
                        // Example: Y at 100 px, poleBottom 60, poleTop 110 gives 110 px.
                        if (this.velocityY > 0 && Math.abs((this.positionY >> 8) - this.poleBottom) > Math.abs((this.positionY >> 8) - this.poleTop)) {
                            this.positionY = this.poleTop << 8;
                        } else {
                            this.positionY = this.poleBottom << 8;
                        }

                        this.setDirection(this.poleFacing);
                        // Facing -1 places the hunter one pixel (256 units) right of poleX; facing
                        // 1 uses poleX as it is.
                        this.positionX = this.poleX + ((this.getDirection() == -1 ? 1 : 0) << 8);
                        this.setAnimAnchored(ActionTable.ACTION_TABLE[25][0], -1, 3);
                        this.setState(25);
                        this.animation.release(8);
                        return true;
                    }
                }

                // A fresh back-key press turns the hunter in the air, except while animation
                // [3][3] plays.
                if (KeyInput.isPressed(this.getSideKey(false)) && this.animId != ActionTable.ACTION_TABLE[3][3]) {
                    this.flip();
                }

                // Holding the forward key sets the drift to 2048 units (8 px) in the facing
                // direction. Releasing it leaves velocityX at whatever value it had.
                if (KeyInput.isPressed(this.getSideKey(true)) || KeyInput.isDown(this.getSideKey(true))) {
                    this.velocityX = this.getDirection() * 2048;
                }
            }

            // A rising or level hunter that hit the ceiling loses its vertical speed, so the rise
            // stops at the ceiling.
            if (this.velocityY <= 0 && this.hitCeiling) {
                this.velocityY = 0;
            }
        }

        return false;
    }

    /**
     * Resets the combo input queue back to initial state.
     */
    private void resetCombo() {
        // 12 ticks is the window for the first key. comboMask 1 leaves only row 0 as a candidate.
        this.comboTimer = 12;
        comboIndex = -1;
        comboMask = 1;
        comboStep = 0;
    }

    /**
     * Updates the combo input state.
     */
    private void advanceCombo() {
        // A timer of 0 or less means either the window ran out or a match is already pending (-1),
        // so no key is polled.
        if (this.comboTimer <= 0) {
            return;
        }

        --this.comboTimer;
        int i = 0;

        // Rows are tested from index 0 upward, and the first candidate whose key for comboStep is
        // freshly pressed wins.
        while (i < comboCount) {
            if ((comboMask & 1 << i) != 0 && KeyInput.isPressed(keyMasks[i][comboStep])) {
                comboIndex = i;
                System.out.println("index = " + i);

                // Every other candidate is dropped unless its key for this step is also pressed
                // and it has a later step. A row of length 3 survives while comboStep is 0 or 1
                // and is dropped at step 2.
                for (int j = 0; j < comboCount; ++j) {
                    if (i != j && (comboMask & 1 << j) != 0) {
                        if (!KeyInput.isPressed(keyMasks[j][comboStep]) || comboStep >= keyMasks[j].length - 1) {
                            comboMask &= ~(1 << j);
                        }
                    }
                }

                // -1 stops polling until advanceComboStep accepts the step and reopens the 12-tick
                // window.
                this.comboTimer = -1;
                return;
            }

            ++i;
        }
    }

    /**
     * Advances the current combo step.
     *
     * @return true when the combo step was accepted
     */
    private boolean advanceComboStep() {
        boolean applied = false;
        // Step 0 is accepted at once. Any later step also needs flag 1073807360, which
        // checkAttacks sets when a hit lands, so a combo continues only after a connecting strike.
        if (comboIndex >= 0 && (this.hasFlag(1073807360) || comboStep == 0)) {
            this.setAnim(comboFrames[comboIndex][comboStep]);
            this.comboTimer = 12;
            ++comboStep;
            // Once a row has no frames left, its bit leaves comboMask so advanceCombo will not
            // pick it again. Example: row 0 has two frames; after the second, comboStep is 2 and
            // bit 0 is cleared.
            if (comboStep >= comboFrames[comboIndex].length) {
                comboMask &= ~(1 << comboIndex);
            }

            comboIndex = -1;
            applied = true;
        }

        return applied;
    }

    /**
     * Keeps the actor aligned with the actor it is riding.
     */
    private void followTarget() {
        // carrier must be set; otherwise only the debug check runs.
        if (this.carrier == null) {
            Debug.check(false, "m_relativeMisc is null(in followBox())");
        } else {
            // The carrier takes the hunter's horizontal speed so both move together.
            this.carrier.velocityX = this.velocityX;
            this.carrier.getBodyBox(this.sharedBoxA);
            this.getBodyBox(this.sharedBoxB);
            if (this.hasFlag(-2147483647)) {
                if (!this.hitFront || this.animId == ActionTable.ACTION_TABLE[19][0] || this.animId == ActionTable.ACTION_TABLE[19][1]) {
                    // With flag -2147483647 set, the hunter's box left edge is placed on the
                    // carrier's box right edge. Example: carrier box right at 8 px and hunter box
                    // left at -6 px give carrier X plus 14 px. The hunter's own velocityX is then
                    // taken off positionX.
                    this.positionX = this.carrier.positionX + (this.sharedBoxA[2] - this.sharedBoxB[0] << 8);
                    if (this.velocityX != 0) {
                        this.positionX -= this.velocityX;
                    }
                    return;
                }
            } else if (!this.hitFront || this.animId == ActionTable.ACTION_TABLE[19][0] || this.animId == ActionTable.ACTION_TABLE[19][1]) {
                // Mirror case: the hunter's box right edge is placed on the carrier's box left
                // edge.
                this.positionX = this.carrier.positionX + (this.sharedBoxA[0] - this.sharedBoxB[2] << 8);
                if (this.velocityX != 0) {
                    this.positionX -= this.velocityX;
                }
                return;
            }

            // Reached when hitFront is set outside the [19][0] and [19][1] animations. This detaches
            // from the ridden actor.
            this.setTargetState(2, this.carrier);
        }
    }

    /**
     * Starts the primary strike state and chooses the follow-up animation.
     */
    private void standUp() {
        // State 15 first moves back to the idle animation through setAnimAnchored.
        if (this.stateIndex == 15) {
            this.setAnimAnchored(ActionTable.ACTION_TABLE[0][0], 8, -1);
        }

        // Leaving a crouch that used [9][7] stands into [22][0] rather than the plain idle
        // animation.
        if (this.animId == ActionTable.ACTION_TABLE[9][7]) {
            this.setAnim(ActionTable.ACTION_TABLE[22][0]);
        } else {
            this.setAnim(ActionTable.ACTION_TABLE[0][0]);
        }

        // The new animation is set before this check, so part box 1 and the terrain test refer to
        // the standing pose.
        this.getPartBox(1, this.sharedBoxA);
        this.checkTerrain(this.sharedBoxA, this.getDirection());
        // If hitCeiling is set after tile resolution, the hunter goes back to state 9 instead of
        // striking.
        if (this.hitCeiling) {
            this.setState(9, -1, true);
        } else if (this.animId == ActionTable.ACTION_TABLE[22][0]) {
            this.setState(22, -1, true);
            // [22][0] is played once, so state 22's end handling moves on to state 30 or a walk.
            this.playOnce(this.animId);
        } else {
            this.setState(0, -1, true);
        }
    }

    /**
     * Counts an idle frame and moves to the stored position in state 14 when ledgeFound is set.
     *
     * @return true when state 14 was started
     */
    private boolean tryHangLedge() {
        // stateTimer counts up on every call, even when no recovery starts.
        ++this.stateTimer;
        // The hunter is not put back into state 14 when state 14 was the previous state. When the
        // ledge is taken, it snaps to markerX and markerY.
        if (this.ledgeFound && this.prevStateId != 14) {
            this.positionX = this.markerX;
            this.positionY = this.markerY;
            this.setState(14, -1, true);
            return true;
        }

        return false;
    }

    /**
     * Switches the action based on the current directional input.
     */
    private void tryHangShot() {
        // Keys are checked in this order: 16384, the back key for the current facing, the reverse
        // back key (flipping first), and the two special keys. State 18 then calls fireWeapon with
        // pattern 0 for [18][2], 17 for [18][4] and 18 for [18][5].
        if (KeyInput.isPressed(16384)) {
            this.setAnim(ActionTable.ACTION_TABLE[18][2]);
        } else if (KeyInput.isPressed(this.getBackKey(true))) {
            this.setAnim(ActionTable.ACTION_TABLE[18][4]);
        } else if (KeyInput.isPressed(this.getBackKey(false))) {
            this.flip();
            this.setAnim(ActionTable.ACTION_TABLE[18][4]);
        } else if (KeyInput.isPressed(this.getSpecialKey(true))) {
            this.setAnim(ActionTable.ACTION_TABLE[18][5]);
        } else if (KeyInput.isPressed(this.getSpecialKey(false))) {
            this.flip();
            this.setAnim(ActionTable.ACTION_TABLE[18][5]);
        }
    }

    /**
     * Moves to the stored position and enters state 24 when key 1 is pressed and markerAbove is set.
     *
     * @return true when state 24 was started
     */
    private boolean tryLadderUp() {
        boolean applied = true;
        // Needs a fresh press of key 1 and markerAbove; a held key 1 does not start the climb.
        if (KeyInput.isPressed(1) && this.markerAbove) {
            this.positionX = this.markerX;
            this.positionY = this.markerY;
            this.setState(24, -1, true);
        } else {
            applied = false;
        }

        return applied;
    }

    /**
     * Returns the side key (4 left, 8 right) that matches the current facing mode.
     *
     * @param flipped true when the value should be flipped
     * @return the matching side key mask
     */
    private int getSideKey(boolean flipped) {
        // Example: with the flag clear, flipped false gives 4 and flipped true gives 8; with the
        // flag set, both answers swap.
        return this.hasFlag(-2147483647) ^ flipped ? 8 : 4;
    }

    /**
     * Moves to the stored position and enters state 24 when key 2 is pressed and markerBelow is set.
     *
     * @return true when state 24 was started
     */
    private boolean tryLadderDown() {
        boolean applied = false;
        if (KeyInput.isPressed(2) && this.markerBelow) {
            this.positionX = this.markerX;
            this.positionY = this.markerY;
            // pickAnim is false, so state 24's default [24][1] is skipped: animation flag 10 is
            // pressed and [24][2] is set directly.
            this.setState(24, 10, false);
            this.setAnim(ActionTable.ACTION_TABLE[24][2]);
            applied = true;
        }

        return applied;
    }

    /**
     * Throws a grenade from the current attack frame.
     */
    private void throwGrenade() {
        // stats[37] is the grenade count, which resetStats sets to 10. With none left, nothing
        // happens.
        if (this.stats[37] > 0) {
            short bulletType = this.readStat(16401);
            if (bulletType >= 0) {
                // Part box 2 is the throw point. A box with zero width and zero height means the
                // current frame has no throw point, and nothing is spent.
                this.getPartBox(2, this.sharedBoxA);
                if (this.sharedBoxA[0] != this.sharedBoxA[2] || this.sharedBoxA[1] != this.sharedBoxA[3]) {
                    // (left + right) << 7 is the box centre in position units, halving and scaling
                    // by 256 in one step. Example: a box from 10 to 30 gives 40 << 7 = 5120, which
                    // is 20 px.
                    int x = this.sharedBoxA[0] + this.sharedBoxA[2] << 7;
                    int y = this.sharedBoxA[1] + this.sharedBoxA[3] << 7;
                    // >> 8 >> 4 turns position units into 16-pixel tile cells. On tile flag 10 a
                    // grenade is spent but no projectile is spawned.
                    int tile = MainGameCanvas.mapRenderer.map.getFlag(x >> 8 >> 4, y >> 8 >> 4);
                    if (tile == 10) {
                        this.stats[37]--;
                        if (this.stats[37] == 0) {
                            this.stats[37] = 0;
                            this.addFloatingText(-1, "手榴弹已用完", (byte) -1);
                        }
                    } else {
                        // The projectile comes from the template id in readStat(16401). It is
                        // given direction -1 when flag -2147483647 is set, otherwise 1, and
                        // animation 14. A grenade is spent even when no projectile could be
                        // spawned.
                        Actor projectile = this.spawnFromTemplate(bulletType, x, y);
                        if (projectile != null) {
                            projectile.setDirection(this.hasFlag(-2147483647) ? -1 : 1);
                            projectile.setAnim(14);
                        }

                        --this.stats[37];
                        if (this.stats[37] == 0) {
                            this.stats[37] = 0;
                            this.addFloatingText(-1, "手榴弹已用完", (byte) -1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts the grenade throw when grenades are available.
     *
     * @return true when the attack state was started
     */
    private boolean tryThrowGrenade() {
        boolean applied = true;
        if (this.stats[37] > 0 && KeyInput.isPressed(1024)) {
            // States 0 and 1 enter state 28, whose update calls throwGrenade each tick. States 6
            // and 9 only switch to their throw animation. State 9 returns false even after
            // switching, and other states ignore the key.
            switch (this.stateIndex) {
                case 0:
                case 1:
                    this.setState(28, -1, true);
                    break;
                case 6:
                    if (this.animId != ActionTable.ACTION_TABLE[6][11]) {
                        this.setAnim(ActionTable.ACTION_TABLE[6][11]);
                    }
                    break;
                case 9:
                    if (this.animId != ActionTable.ACTION_TABLE[9][8]) {
                        this.setAnim(ActionTable.ACTION_TABLE[9][8]);
                    }
                    applied = false;
                    break;
                default:
                    applied = false;
            }
        } else {
            applied = false;
        }

        return applied;
    }

    /**
     * Returns the back key that matches the current facing mode.
     *
     * @param flipped true when the value should be flipped
     * @return the matching back key mask
     */
    private int getBackKey(boolean flipped) {
        // Example: with flipped true, the result is 64 when the flag is clear and 32 when it is
        // set.
        return flipped != this.hasFlag(-2147483647) ? 64 : 32;
    }

    /**
     * Returns the special key that matches the current facing mode.
     *
     * @param flipped true when the value should be flipped
     * @return the matching special key mask
     */
    private int getSpecialKey(boolean flipped) {
        // Example: with flipped true, the result is 512 when the flag is clear and 256 when it is
        // set.
        return flipped != this.hasFlag(-2147483647) ? 512 : 256;
    }

    /**
     * Returns the dodge key that matches the current facing mode.
     *
     * @param flipped true when the value should be flipped
     * @return the matching dodge key mask
     */
    private int getDodgeKey(boolean flipped) {
        // Gives the same value as getSideKey for the same argument.
        return flipped != this.hasFlag(-2147483647) ? 8 : 4;
    }

    /**
     * Reports whether the requested input mask is currently held or pressed.
     *
     * @param mask input mask tested by gameplay logic
     * @return true when the input is currently held
     */
    private boolean isPressed(int mask) {
        // In state 6 only a fresh press counts, so holding a key in the air does not trigger a
        // shot; in other states a held key counts as well.
        return this.stateIndex == 6 ? KeyInput.isPressed(mask) : KeyInput.isPressed(mask) || KeyInput.isDown(mask);
    }

    /**
     * Starts the shot that matches the current state and button input.
     *
     * @param weaponIndex selected weapon index
     * @return true when the shot was accepted
     */
    private boolean tryShoot(int weaponIndex) {
        switch (this.stateIndex) {
            case 0:
            case 1:
            case 2:
            case 30:
                // Key 16384 picks column 0 and key 16 picks column 1. Both enter state 22, whose
                // update then calls fireWeapon on each tick of that animation.
                if (this.isPressed(16384)) {
                    this.setState(22);
                    this.setAnim(weaponAnims[weaponIndex][0]);
                    // The neighbour rules apply only when weapon slot 1 is selected.
                    if (this.stats[34] == 1) {
                        short leftFlag = this.leftNeighbor == null ? -1 : GameData.classTypes[this.leftNeighbor.classId];
                        short rightFlag = this.rightNeighbor == null ? -1 : GameData.classTypes[this.rightNeighbor.classId];
                        // A class-type-26 actor on either side returns false, with state 22 and
                        // the column-0 animation already set.
                        if (leftFlag == 26 || rightFlag == 26) {
                            return false;
                        }

                        boolean leftVisible = this.leftNeighbor != null && GameCamera.viewRect[0] <= this.leftNeighbor.positionX >> 8 && GameCamera.viewRect[2] >= this.leftNeighbor.positionX >> 8;
                        boolean rightVisible = this.rightNeighbor != null && GameCamera.viewRect[0] <= this.rightNeighbor.positionX >> 8 && GameCamera.viewRect[2] >= this.rightNeighbor.positionX >> 8;
                        // Animation 59 is used when both neighbours are inside the camera view,
                        // the hunter is between them horizontally, and each is within 32 px
                        // vertically (8192 units). State 22 fires pattern 0 on frame 1 of it and
                        // pattern 13 on frame 2.
                        if (this.leftNeighbor != null && leftVisible && this.positionX > this.leftNeighbor.positionX && Math.abs(this.positionY - this.leftNeighbor.positionY) < 8192 && this.rightNeighbor != null && rightVisible && this.positionX < this.rightNeighbor.positionX && Math.abs(this.positionY - this.rightNeighbor.positionY) < 8192) {
                            this.setAnim(59);
                            return true;
                        }
                    }

                    return true;
                } else if (this.isPressed(16)) {
                    this.setState(22);
                    this.setAnim(weaponAnims[weaponIndex][1]);
                    return true;
                }
                break;
            case 6:
                // Air shots need airborne set, and a shot starts only if that animation is not
                // already playing. Flag 1077936128 is cleared first, the same flag cleared when a
                // fall begins.
                if (this.airborne) {
                    if (this.isPressed(16384)) {
                        if (this.animId != weaponAnims[weaponIndex][2]) {
                            this.clearFlag(1077936128);
                            this.setAnim(weaponAnims[weaponIndex][2]);
                            return true;
                        }
                    } else if (this.isPressed(16) && this.animId != weaponAnims[weaponIndex][3]) {
                        this.clearFlag(1077936128);
                        this.setAnim(weaponAnims[weaponIndex][3]);
                        return true;
                    }
                }
                break;
            case 9:
                // A crouch shot is not restarted while its own animation is playing.
                if (this.animId != weaponAnims[weaponIndex][4] && this.isPressed(16384)) {
                    this.setAnim(weaponAnims[weaponIndex][4]);
                    return true;
                }
                break;
            case 14:
                // Keys 32 and 64 use column 8, 16384 uses column 9, and 256 and 512 use column 10;
                // 32 and 256 flip first. The 16384 case sets the animation but returns false.
                if (this.isPressed(32)) {
                    this.flip();
                    this.setAnim(weaponAnims[weaponIndex][8]);
                    return true;
                } else if (this.isPressed(64)) {
                    this.setAnim(weaponAnims[weaponIndex][8]);
                    return true;
                } else if (this.isPressed(16384)) {
                    this.setAnim(weaponAnims[weaponIndex][9]);
                } else if (this.isPressed(256)) {
                    this.flip();
                    this.setAnim(weaponAnims[weaponIndex][10]);
                    return true;
                } else if (this.isPressed(512)) {
                    this.setAnim(weaponAnims[weaponIndex][10]);
                    return true;
                }
                break;
            case 24:
                // Keys 32 and 64 use column 5, 4 and 8 use column 6, and 256 and 512 use column 7;
                // in each pair the first key flips the hunter before the animation is set.
                if (this.isPressed(32)) {
                    this.flip();
                    this.setAnim(weaponAnims[weaponIndex][5]);
                    return true;
                } else if (this.isPressed(64)) {
                    this.setAnim(weaponAnims[weaponIndex][5]);
                    return true;
                } else if (this.isPressed(4)) {
                    this.flip();
                    this.setAnim(weaponAnims[weaponIndex][6]);
                    return true;
                } else if (this.isPressed(8)) {
                    this.setAnim(weaponAnims[weaponIndex][6]);
                    return true;
                } else if (this.isPressed(256)) {
                    this.flip();
                    this.setAnim(weaponAnims[weaponIndex][7]);
                    return true;
                } else if (this.isPressed(512)) {
                    this.setAnim(weaponAnims[weaponIndex][7]);
                    return true;
                }
                break;
            default:
                break;
        }

        return false;
    }

    /**
     * Fires the bullet pattern for the given attack type and spawns a secondary actor.
     *
     * @param attackType selected attack profile
     */
    private void fireWeapon(int attackType) {
        // The attack box is relative to the hunter. The shot starts at its corner at indices 2 and
        // 3, converted to pixels, and a frame with an empty box fires nothing.
        this.getAttackBox(this.sharedBoxA);
        if (this.sharedBoxA[0] != this.sharedBoxA[2] || this.sharedBoxA[1] != this.sharedBoxA[3]) {
            int x = (this.positionX >> 8) + this.sharedBoxA[2];
            int y = (this.positionY >> 8) + this.sharedBoxA[3];
            // Tile cells are 16 px. On tile flag 10 charge is still spent, but no bullet, shell or
            // sound is produced.
            int tile = MainGameCanvas.mapRenderer.map.getFlag(x >> 4, y >> 4);
            if (tile == 10) {
                // Slot 0 is excluded by stats[34] > 0, so its charge is never spent here. Example:
                // slot 2 with charge 1 drops to 0, its stored charge becomes 0, and selection
                // falls back to slot 0 with stats[35] reloaded from weaponSlots[0][1].
                if (this.stats[34] > 0) {
                    --this.stats[35];
                    if (this.stats[35] == 0) {
                        this.stats[35] = 0;
                        weaponSlots[this.stats[34]][1] = 0;
                        this.stats[34] = 0;
                        this.stats[35] = weaponSlots[this.stats[34]][1];
                    }
                }
            } else {
                // The facing flag tells the bullet system which way to send pattern attackType.
                MainGameCanvas.bulletPhysics.spawn(BulletPhysics.patterns[attackType], x, y, this.hasFlag(-2147483647), true);
                if (this.stats[34] > 0) {
                    --this.stats[35];
                    if (this.stats[35] == 0) {
                        this.stats[35] = 0;
                        weaponSlots[this.stats[34]][1] = 0;
                        this.stats[34] = 0;
                        this.stats[35] = weaponSlots[this.stats[34]][1];
                    }
                }

                // A second actor from template readStat(16400) is spawned at the centre of part
                // box 2, shifted 16 px against the facing: with direction 1 it appears 16 px to
                // the left of that centre.
                short bulletType = this.readStat(16400);
                this.getPartBox(2, this.sharedBoxA);
                Actor projectile = this.spawnFromTemplate(bulletType, ((this.sharedBoxA[0] + this.sharedBoxA[2]) / 2 << 8) - (this.getDirection() * 16 << 8), (this.sharedBoxA[1] + this.sharedBoxA[3]) / 2 << 8);
                // Tier 1 gives speed 256 and tier 2 gives 512; any other tier value gives 180. The
                // sign is negative when flag -2147483647 is clear.
                int speedTier = Utils.randomInt(2);
                // Without a free shell or an active template nothing is thrown.
                if (projectile == null) {
                    speedTier = -1;
                } else if (!this.hasFlag(-2147483647)) {
                    if (speedTier == 1) {
                        projectile.velocityX = -256;
                    } else if (speedTier == 2) {
                        projectile.velocityX = -512;
                    } else {
                        projectile.velocityX = -180;
                    }
                } else if (speedTier == 1) {
                    projectile.velocityX = 256;
                } else if (speedTier == 2) {
                    projectile.velocityX = 512;
                } else {
                    projectile.velocityX = 180;
                }

                if (projectile != null) {
                    // The spawned actor starts moving up at 768 units with downward acceleration
                    // 512.
                    projectile.velocityY = -768;
                    projectile.accelY = 512;
                }
                // The sound depends on the selected slot: 6 for slot 0, 7 for slot 1 and 4 for
                // slot 2.
                if (this.stats[34] == 0) {
                    MainGameCanvas.soundManager.playSound(6);
                } else if (this.stats[34] == 1) {
                    MainGameCanvas.soundManager.playSound(7);
                } else if (this.stats[34] == 2) {
                    MainGameCanvas.soundManager.playSound(4);
                }
            }
        }
    }

    /**
     * Creates a hunter with its attack tick counter cleared.
     */
    public Hunter() {
        this.attackTicks = 0;
    }

    /**
     * Resets the actor state to the shared engine default.
     */
    @Override
    public final void reset() {
        // After the base reset, physics flags are set and the hunter is dropped to the ground.
        // State 0 is entered last, and its setState keeps or clears bit 1 of physicsFlags
        // depending on whether a carrier is set.
        super.reset();
        this.physicsFlags |= 16777217;
        this.dropToGround();
        this.setState(0, -1, true);
    }

    /**
     * Applies behavior for the requested target actor.
     *
     * @param stateId target state identifier
     * @param target  target actor involved in the operation
     */
    public final void setTargetState(int stateId, Actor target) {
        switch (stateId) {
            case 1:
                // A different target becomes the carrier only while [19][0] is not playing, so an
                // ongoing push keeps its actor.
                if (this.carrier == null || !this.carrier.equals(target)) {
                    if (this.animId != ActionTable.ACTION_TABLE[19][0]) {
                        this.carrier = target;
                    }
                }

                if (target != null && this.isFacing(target)) {
                    // A push begins only from states 1 or 2. The target must have property 16 and
                    // the same Y, the hunter must be on the ground, and hitFront and hitBack must
                    // both be clear.
                    if ((this.stateIndex == 1 || this.stateIndex == 2) && target.hasClassFlag(16) && this.positionY == target.positionY && this.onGround && !this.hitFront) {
                        if (!this.hitBack) {
                            // Entering state 19 with [19][0] and calling followTarget at once
                            // lines the hunter up with the pushed actor's box on this tick.
                            this.setState(19);
                            this.setAnim(ActionTable.ACTION_TABLE[19][0]);
                            this.followTarget();
                        }
                    }
                }
                break;
            case 2:
                // Only the current carrier can be released. Its velocityX is zeroed so it stops
                // when let go. State 19 then falls back to state 0 and clears carrierFlags; in
                // other states carrierFlags is kept.
                if (this.carrier != null && this.carrier.equals(target)) {
                    this.carrier.velocityX = 0;
                    this.carrier = null;
                    if (this.stateIndex == 19) {
                        this.setState(0, -1, true);
                        this.carrierFlags = 0;
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Copies position and stats from another hunter.
     *
     * @param source source object used as the copy origin
     */
    public final void copyFrom(Hunter source) {
        // A null source changes nothing. The copy length is this.stats.length, so source.stats
        // must be at least that long or System.arraycopy throws.
        if (source != null) {
            this.positionX = source.positionX;
            this.positionY = source.positionY;
            System.arraycopy(source.stats, 0, this.stats, 0, this.stats.length);
        }
    }

    /**
     * Draws this object using the provided graphics context.
     *
     * @param g graphics context used for drawing
     */
    @Override
    public final void draw(Graphics g) {
        if (this.animation != null) {
            // Screen position is the pixel position minus the camera scroll. Floating texts and
            // the effect draw even on ticks when the body is hidden.
            this.drawFloatingTexts(g, (this.positionX >> 8) - GameCamera.scrollX, (this.positionY >> 8) - GameCamera.scrollY);
            this.drawEffect(g);
            // While invincibleTimer is positive, only even values draw, so the hunter blinks while
            // stunned.
            if (this.invincibleTimer <= 0 || this.invincibleTimer % 2 == 0) {
                this.animation.setPosition(this.positionX >> 8, this.positionY >> 8);
                this.animation.draw(g);
                // particleEffect is advanced only on ticks when the hunter body is drawn, so it
                // pauses on the hidden blink ticks.
                if (particleEffect != null) {
                    particleEffect.setPosition(this.positionX >> 8, this.positionY >> 8);
                    particleEffect.draw(g);
                    particleEffect.update();
                    if (particleEffect.isHeld(4)) {
                        particleEffect.release();
                        particleEffect = null;
                    }
                }
            }

        }
    }

    /**
     * Selects a weapon slot and marks it as owned.
     *
     * @param skillId skill identifier being granted or used
     */
    public final void selectWeapon(short skillId) {
        // stats[34] is the selected slot. stats[33] counts owned slots and goes up only the first
        // time a slot gets mark 1. stats[35] is not reloaded here.
        this.stats[34] = skillId;
        if (weaponSlots[this.stats[34]][0] != 1) {
            this.stats[33]++;
            weaponSlots[this.stats[34]][0] = 1;
        }

    }

    /**
     * Sets the actor state and updates the matching move parameters.
     *
     * @param stateId        target state identifier
     * @param animFlag       animation flag to press, or -1 for none
     * @param pickAnim       true to also pick the state's default animation
     * @return true when the operation completed successfully
     */
    public final boolean setState(int stateId, int animFlag, boolean pickAnim) {
        this.setState(stateId);
        // Every three-argument call clears airborne. Callers that need stance set airborne again
        // afterwards, or use setState(int).
        this.airborne = false;
        // The animation flag is pressed before the default animation is picked, so the pick sees
        // it.
        if (animFlag != -1) {
            this.animation.press(animFlag);
        }

        if (pickAnim) {
            switch (stateId) {
                case 0:
                    this.setAnim(ActionTable.ACTION_TABLE[0][0]);
                    break;
                case 1:
                    this.setAnim(ActionTable.ACTION_TABLE[1][0]);
                    break;
                case 2:
                    this.setAnim(ActionTable.ACTION_TABLE[2][0]);
                    break;
                case 5:
                    this.setAnim(ActionTable.ACTION_TABLE[5][0]);
                    break;
                case 6:
                    this.setAnim(ActionTable.ACTION_TABLE[6][1]);
                    break;
                case 9:
                    // [9][7] plays once only when crouching straight from [22][0]; any other entry
                    // uses [9][2].
                    if (this.animId == ActionTable.ACTION_TABLE[22][0]) {
                        this.playOnce(ActionTable.ACTION_TABLE[9][7]);
                    } else {
                        this.setAnim(ActionTable.ACTION_TABLE[9][2]);
                    }
                    break;
                case 10:
                    if (this.animId == ActionTable.ACTION_TABLE[6][4]) {
                        this.setAnimAnchored(ActionTable.ACTION_TABLE[10][1], 8, -1);
                    } else {
                        this.setAnimAnchored(ActionTable.ACTION_TABLE[10][0], 8, -1);
                    }
                    break;
                case 11:
                    this.setAnim(ActionTable.ACTION_TABLE[11][0]);
                    break;
                case 12:
                    this.setAnim(ActionTable.ACTION_TABLE[12][0]);
                    break;
                case 13:
                    this.setAnim(ActionTable.ACTION_TABLE[13][0]);
                    break;
                case 14:
                    this.setAnim(ActionTable.ACTION_TABLE[14][0]);
                    break;
                case 18:
                    this.setAnim(ActionTable.ACTION_TABLE[18][0]);
                    break;
                case 22:
                    this.setAnim(ActionTable.ACTION_TABLE[22][0]);
                    break;
                case 24:
                    // State 24's default presses animation flag 10 before setting [24][1].
                    this.animation.press(10);
                    this.setAnim(ActionTable.ACTION_TABLE[24][1]);
                    break;
                case 28:
                    this.setAnim(ActionTable.ACTION_TABLE[28][0]);
                    break;
                case 30:
                    // The animation is picked from the slot and from whether column 0 or 1 of
                    // weaponAnims is playing: slot 0 gives 91 or 92, slot 1 gives 93 or 94, slot 2
                    // gives 95 or 96. Any other animation is left unchanged.
                    short skillIndex = this.stats[34];
                    if (skillIndex == 0) {
                        if (this.animId == weaponAnims[skillIndex][0]) {
                            this.setAnim(91);
                        } else if (this.animId == weaponAnims[skillIndex][1]) {
                            this.setAnim(92);
                        }
                    } else if (skillIndex == 1) {
                        if (this.animId == weaponAnims[skillIndex][0]) {
                            this.setAnim(93);
                        } else if (this.animId == weaponAnims[skillIndex][1]) {
                            this.setAnim(94);
                        }
                    } else if (skillIndex == 2) {
                        if (this.animId == weaponAnims[skillIndex][0]) {
                            this.setAnim(95);
                        } else if (this.animId == weaponAnims[skillIndex][1]) {
                            this.setAnim(96);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        return true;
    }

    /**
     * Checks whether this actor can collide with the other actor.
     *
     * @param other other object participating in the operation
     * @return true when the operation completed successfully
     */
    @Override
    public final boolean interact(Actor other) {
        int dir;
        // The class type sets the contact mask: 2 for types 21, 23, 29 and 30, 12 for 26, 52 and
        // 56, and 7 for 35. While other is already the carrier, the link is dropped and false
        // returned once part box 1 of both stops overlapping. Every other path returns true, and
        // afterMove then calls updateCarrier.
        switch (GameData.classTypes[other.classId]) {
            case 21:
            case 23:
            case 29:
            case 30:
                if (this.carrier == other && this.carrier != null) {
                    this.carrier.getPartBox(1, this.sharedBoxA);
                    this.getPartBox(1, this.sharedBoxB);
                    if (this.carrier == other && !Utils.rectsOverlap(this.sharedBoxA, this.sharedBoxB)) {
                        this.carrierFlags = 0;
                        this.carrier = null;
                        return false;
                    }
                } else {
                    // Riding starts when a hit direction in the mask is found, and that direction
                    // is recorded in carrierFlags.
                    dir = this.checkContact(other, 2);
                    if ((dir & 2) != 0) {
                        this.carrierFlags = dir;
                        this.carrier = other;
                        return true;
                    }
                }

                return true;
            case 26:
            case 52:
            case 56:
                if (this.carrier == other && this.carrier != null) {
                    this.carrier.getPartBox(1, this.sharedBoxA);
                    this.getPartBox(1, this.sharedBoxB);
                    if (this.carrier == other && !Utils.rectsOverlap(this.sharedBoxA, this.sharedBoxB)) {
                        this.carrierFlags = 0;
                        this.carrier = null;
                        return false;
                    }
                } else {
                    dir = this.checkContact(other, 12);
                    if ((dir & 12) != 0) {
                        this.carrierFlags = dir;
                        this.carrier = other;
                        return true;
                    }
                }

                return true;
            case 35:
                if (this.carrier == other && this.carrier != null) {
                    this.carrier.getPartBox(1, this.sharedBoxA);
                    this.getPartBox(1, this.sharedBoxB);
                    if (this.carrier == other && !Utils.rectsOverlap(this.sharedBoxA, this.sharedBoxB)) {
                        this.carrierFlags = 0;
                        this.carrier = null;
                        return false;
                    }
                } else {
                    dir = this.checkContact(other, 7);
                    if ((dir & 7) != 0) {
                        this.carrierFlags = dir;
                        this.carrier = other;
                        return true;
                    }
                }
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Runs the per-frame / per-tick update for this object.
     *
     * @return false when the frame ended without the movement step
     */
    @Override
    public final boolean update() {
        // All state work runs only when the base update returns true; otherwise this method
        // returns true without doing anything more.
        if (super.update()) {
            // Flag 1074790400 is handled here and cleared at the end of this block, along with
            // hitReceived.
            if (this.hasFlag(1074790400)) {
                // With stats[1] at 0 or below, or when on the ground, the hit leads to state 4 and
                // any grab is released. In the air, states 6, 9, 24 and 18 only switch to their
                // hurt animation, and state 29 is left alone.
                if (this.stats[1] <= 0 || this.onGround) {
                    this.setState(4);
                    this.setAnim(ActionTable.ACTION_TABLE[4][0]);
                    if (grabTarget != null) {
                        this.gunAngle = 0;
                        grabbing = false;
                        grabTarget.setFlag(-2147483640);
                        grabTarget = null;
                    }
                } else if (this.stateIndex == 6) {
                    this.setAnim(ActionTable.ACTION_TABLE[6][9]);
                } else if (this.stateIndex == 9) {
                    this.setAnim(ActionTable.ACTION_TABLE[9][4]);
                } else if (this.stateIndex == 24) {
                    this.setAnim(ActionTable.ACTION_TABLE[24][8]);
                } else if (this.stateIndex == 18) {
                    this.setAnim(ActionTable.ACTION_TABLE[18][3]);
                } else if (this.stateIndex != 29) {
                    // Any other state goes to state 5. Its animation is set only when hitReceived
                    // is clear; otherwise the current one keeps playing.
                    this.setState(5);
                    if (!this.hitReceived) {
                        this.setAnim(ActionTable.ACTION_TABLE[5][0]);
                    }
                }

                this.clearFlag(1074790400);
                this.hitReceived = false;
            }

            if (KeyInput.isPressed(2048)) {
                // only a successful weapon switch reloads the ammo count
                boolean switched = true;
                // stats[33] is the count of owned slots. With 2, slot 0 moves to slot 1 if it is
                // owned and charged, else to slot 2 under the same test; any other slot goes back
                // to 0. With 3, selection steps to the next slot. In both cases the current charge
                // is first stored in the old slot.
                switch (this.stats[33]) {
                    case 2:
                        if (this.stats[34] == 0) {
                            if (weaponSlots[1][0] == 1 && weaponSlots[1][1] > 0) {
                                weaponSlots[this.stats[34]][1] = this.stats[35];
                                this.stats[34] = 1;
                            } else if (weaponSlots[2][0] == 1 && weaponSlots[2][1] > 0) {
                                weaponSlots[this.stats[34]][1] = this.stats[35];
                                this.stats[34] = 2;
                            } else {
                                switched = false;
                            }
                        } else {
                            weaponSlots[this.stats[34]][1] = this.stats[35];
                            this.stats[34] = 0;
                        }
                        break;
                    case 3:
                        weaponSlots[this.stats[34]][1] = this.stats[35];
                        this.stats[34]++;
                        if (this.stats[34] > 2) {
                            this.stats[34] = 0;
                        }

                        // Empty slots are skipped forward, but the loop stops at slot 0 after
                        // wrapping even if slot 0 holds 0. Example: from slot 1 with slot 2 empty,
                        // selection becomes 2, then wraps to 0.
                        while (weaponSlots[this.stats[34]][1] == 0) {
                            this.stats[34]++;
                            if (this.stats[34] > 2) {
                                this.stats[34] = 0;
                                break;
                            }
                        }
                        break;
                    default:
                        switched = false;
                }

                if (switched) {
                    // A switch reloads the live charge from the new slot; a refused switch leaves
                    // stats[35] as it was.
                    this.stats[35] = weaponSlots[this.stats[34]][1];
                }
            }

            // The combo queue is polled on every tick whatever the state, so a key pressed during
            // state 3 can queue the next strike.
            this.advanceCombo();
            switch (this.stateIndex) {
                case 0: {
                    int idleAnim = ActionTable.ACTION_TABLE[0][0];
                    int altIdleAnim = ActionTable.ACTION_TABLE[0][1];
                    // Checks run in a fixed order: fall, slide, attack, grenade, ladder up, ladder
                    // down. The first one that succeeds ends state 0's work for this tick.
                    if (!this.tryStartFall() && !this.trySlide() && !this.tryAttack() && !this.tryThrowGrenade() && !this.tryLadderUp() && !this.tryLadderDown()) {
                        if (this.animId == idleAnim) {
                            // stateTimer grows by getMoveStep each tick while the plain idle
                            // animation plays.
                            this.stateTimer += this.getMoveStep();
                            if (!this.tryTurn() && !this.tryCrouch()) {
                                // Both calls run. If both apply, the later setState from tryWalk
                                // replaces the state 6 set by tryJump.
                                this.tryJump();
                                this.tryWalk();
                                // Once stateTimer reaches 30 it resets to 0 and the alternate
                                // animation [0][1] plays.
                                if (this.stateTimer >= 30) {
                                    this.stateTimer = 0;
                                    this.setAnim(altIdleAnim);
                                }
                            }
                            break;
                        }

                        // At the end of the alternate idle animation, a tapped forward key starts
                        // a step (state 2); otherwise the plain idle animation comes back.
                        if (this.animId == altIdleAnim && this.animation.isHeld(4)) {
                            if (KeyInput.tapped(this.getSideKey(true))) {
                                this.setState(2, -1, true);
                            } else {
                                this.setAnim(idleAnim);
                            }
                        }
                    }
                    break;
                }
                case 1: {
                    int walkAnim = ActionTable.ACTION_TABLE[1][0];
                    // Walking only continues while the walk animation plays and the forward key
                    // stays held; releasing the key returns to state 0.
                    if (!this.tryStartFall() && !this.tryAttack() && !this.tryThrowGrenade() && !this.tryCrouch() && this.animId == walkAnim) {
                        if (!KeyInput.isDown(this.getSideKey(true))) {
                            this.setState(0, -1, true);
                            break;
                        }

                        this.tryJump();
                    }
                    break;
                }
                case 2: {
                    this.stateTimer += this.getMoveStep();
                    int stepAnim = ActionTable.ACTION_TABLE[2][0];
                    // In state 2 the forward key held gives a walk (state 1), and the end of the
                    // step animation gives state 0.
                    if (!this.tryStartFall() && !this.tryAttack() && !this.tryCrouch() && !this.tryThrowGrenade() && !this.tryJump() && this.animId == stepAnim) {
                        if (KeyInput.isDown(this.getSideKey(true))) {
                            this.setState(1, -1, true);
                            break;
                        }

                        if (this.animation.isHeld(4)) {
                            this.setState(0, -1, true);
                        }
                    }
                    break;
                }
                case 3:
                    ++this.attackTicks;
                    if (this.attackTicks == 1) {
                        MainGameCanvas.soundManager.playSound(3);
                    }

                    if (!this.tryStartFall()) {
                        if (this.animation.isHeld(4)) {
                            // At the end of each strike, the next step is accepted only if
                            // advanceCombo queued one and a hit landed (flag 1073807360);
                            // otherwise the hunter returns to state 0. The hit flag and tick count
                            // are cleared for the next strike.
                            if (!this.advanceComboStep()) {
                                this.setState(0, -1, true);
                            }

                            this.clearFlag(1073807360);
                            this.attackTicks = 0;
                        }

                        // Runs on every tick of the strike, so any frame with a non-empty part box
                        // 2 and an attack frame can hit.
                        this.checkAttacks();
                    }
                    break;
                case 4:
                    // At the end of the state-4 animation, the canvas switches to state 23 and the
                    // game is saved under "EVIL_HUNTER2_GAME". Canvas state 23 also makes update
                    // return before movement.
                    if (this.animId == ActionTable.ACTION_TABLE[4][0] && this.animation.isHeld(4)) {
                        MainGameCanvas.setState(23);
                        KeyInput.clear();
                        SaveManager.save("EVIL_HUNTER2_GAME");
                        ++MainGameCanvas.scoreValues[2];
                        ++MainGameCanvas.badCount;
                    }
                    break;
                case 5:
                    // State 5 lasts until its animation holds flag 4 and then returns to state 0.
                    if (this.animation.isHeld(4)) {
                        this.setState(0, -1, true);
                    }
                    break;
                case 6: {
                    int idleAnim = ActionTable.ACTION_TABLE[6][0];
                    int jumpAnim = ActionTable.ACTION_TABLE[6][1];
                    int fallAnim = ActionTable.ACTION_TABLE[6][2];
                    int diveEndAnim = ActionTable.ACTION_TABLE[3][3];
                    int rollAnim = ActionTable.ACTION_TABLE[6][3];
                    int dodgeStartAnim = ActionTable.ACTION_TABLE[6][6];
                    int landAnim = ActionTable.ACTION_TABLE[6][4];
                    int diveAnim = ActionTable.ACTION_TABLE[6][5];
                    int hurtAnim = ActionTable.ACTION_TABLE[6][9];
                    // Columns 2 and 3 of the selected slot's row are the two air-shot animations.
                    short skillAttackAnim1 = weaponAnims[this.stats[34]][2];
                    short skillAttackAnim2 = weaponAnims[this.stats[34]][3];
                    int throwAnim = ActionTable.ACTION_TABLE[6][11];
                    // A true result from updateAirborne means another state started, so the rest of
                    // state 6 is skipped.
                    if (!this.updateAirborne()) {
                        if (this.animId != idleAnim) {
                            this.tryShoot(this.stats[34]);
                            this.tryThrowGrenade();
                        }

                        // Once velocityY is no longer negative, the jump animation gives way to
                        // the fall animation.
                        if (this.animId == jumpAnim) {
                            if (this.animId != ActionTable.ACTION_TABLE[6][0]) {
                                this.airborne = true;
                            }

                            if (this.velocityY >= 0) {
                                this.clearFlag(1077936128);
                                this.setAnim(fallAnim);
                            }
                            break;
                        }

                        // Roll, dodge start and dive skip this block and go to the landing check
                        // below.
                        if (this.animId != rollAnim && this.animId != dodgeStartAnim && this.animId != diveAnim) {
                            if (this.animId == diveEndAnim) {
                                this.checkAttacks();
                                if (this.animation.isHeld(4)) {
                                    this.setAnim(fallAnim);
                                }
                                break;
                            }

                            // The hurt animation restarts state 6 with [6][10], keeping airborne
                            // set, because the one-argument setState leaves it unchanged.
                            if (this.animId == hurtAnim) {
                                this.airborne = true;
                                this.setState(6);
                                this.setAnim(ActionTable.ACTION_TABLE[6][10]);
                                break;
                            }

                            // This runs every tick of the animation. fireWeapon fires only on
                            // frames with a non-empty bounds box.
                            if (this.animId == skillAttackAnim1) {
                                if (this.animation.isHeld(4)) {
                                    this.tryStartFall();
                                    this.velocityX = 0;
                                }

                                // Column 2 fires pattern 0 and only ends through tryStartFall.
                                // Column 3 fires pattern 1 and can also land.
                                this.fireWeapon(0);
                                break;
                            }

                            if (this.animId == skillAttackAnim2) {
                                if (this.animation.isHeld(4)) {
                                    this.tryStartFall();
                                    this.velocityX = 0;
                                }

                                this.fireWeapon(1);
                                this.tryLand();
                                break;
                            }

                            if (this.animId == throwAnim) {
                                if (this.animation.isHeld(4)) {
                                    this.tryStartFall();
                                }

                                this.throwGrenade();
                                this.tryLand();
                                break;
                            }

                            this.tryLand();
                            break;
                        }

                        // For roll, dodge start and dive, the landing animation starts with flag 8
                        // once vertical speed stops being negative.
                        if (this.animId != ActionTable.ACTION_TABLE[6][0]) {
                            this.airborne = true;
                        }

                        if (this.velocityY >= 0) {
                            this.clearFlag(1077936128);
                            this.animation.press(8);
                            this.setAnim(landAnim);
                        }
                    }
                    break;
                }
                case 9: {
                    int idleAnim = ActionTable.ACTION_TABLE[9][0];
                    int standUpAnim = ActionTable.ACTION_TABLE[9][1];
                    int crouchAnim = ActionTable.ACTION_TABLE[9][2];
                    int crawlAnim = ActionTable.ACTION_TABLE[9][3];
                    int hurtAnim = ActionTable.ACTION_TABLE[9][4];
                    int grabStartAnim = ActionTable.ACTION_TABLE[9][5];
                    int slideAnim = ActionTable.ACTION_TABLE[9][6];
                    short skillAttackAnim = weaponAnims[this.stats[34]][4];
                    int throwAnim = ActionTable.ACTION_TABLE[9][8];
                    // The fall and ladder-down checks come first. The shot and throw attempts run
                    // before the crouch animation is examined.
                    if (!this.tryStartFall() && !this.tryLadderDown()) {
                        this.tryShoot(this.stats[34]);
                        this.tryThrowGrenade();
                        if (this.animId == crouchAnim) {
                            if (this.animation.isHeld(4)) {
                                this.setAnim(idleAnim);
                            }
                            break;
                        }

                        if (this.animId == standUpAnim) {
                            if (this.animation.isHeld(4)) {
                                this.standUp();
                            }
                            break;
                        }

                        if (this.animId == idleAnim) {
                            if (this.animId == idleAnim) {
                                // Flag 1 is released on each tick of the crouch idle animation,
                                // and also before a slide or crawl.
                                this.animation.release(1);
                            }

                            if (!this.tryStandUp()) {
                                // The back key flips the hunter, a tapped forward key slides, and
                                // a held forward key crawls.
                                if (KeyInput.isPressed(this.getSideKey(false))) {
                                    this.flip();
                                } else if (KeyInput.tapped(this.getSideKey(true))) {
                                    this.animation.release(1);
                                    this.setAnim(slideAnim);
                                } else if (KeyInput.isDown(this.getSideKey(true))) {
                                    this.animation.release(1);
                                    this.setAnim(crawlAnim);
                                }
                            }
                            break;
                        }

                        if (this.animId == crawlAnim) {
                            if (!KeyInput.isDown(this.getSideKey(true))) {
                                this.setAnim(idleAnim);
                            }
                            break;
                        }

                        if (this.animId == hurtAnim) {
                            if (this.animation.isHeld(4)) {
                                this.setAnim(idleAnim);
                            }
                            break;
                        }

                        if (this.animId == grabStartAnim) {
                            if (this.animation.isHeld(4)) {
                                this.setAnim(idleAnim);
                            }

                            this.checkAttacks();
                            break;
                        }

                        if (this.animId == slideAnim) {
                            if (this.animation.isHeld(4)) {
                                this.setState(0, -1, true);
                            }
                            break;
                        }

                        if (this.animId == skillAttackAnim) {
                            if (!this.tryStandUp()) {
                                if (this.animation.isHeld(4)) {
                                    this.setAnim(idleAnim);
                                }

                                // Slots 0 and 1 fire pattern 0 from a crouch, and slot 2 fires
                                // pattern 11.
                                if (this.stats[34] <= 1) {
                                    this.fireWeapon(0);
                                    break;
                                }

                                this.fireWeapon(11);
                            }
                            break;
                        }

                        if (this.animId == throwAnim && !this.tryStandUp()) {
                            if (this.animation.isHeld(4)) {
                                this.setAnim(idleAnim);
                            }

                            this.throwGrenade();
                        }
                    }
                    break;
                }
                case 10:
                    // Landing can be cut short by a fall or a jump; otherwise it ends in state 0
                    // when the animation holds flag 4.
                    if (!this.tryStartFall() && !this.tryJump() && this.animation.isHeld(4)) {
                        this.setState(0, -1, true);
                    }
                    break;
                case 14:
                    // Key 1 climbs through state 15. Key 2 drops into an airborne fall with
                    // velocityX zeroed.
                    if (KeyInput.isPressed(1)) {
                        this.setState(15);
                        this.setAnim(ActionTable.ACTION_TABLE[15][0]);
                        this.animation.press(8);
                    } else if (KeyInput.isPressed(2)) {
                        this.airborne = true;
                        this.setState(6);
                        this.setAnimAnchored(ActionTable.ACTION_TABLE[6][2], 8, 1);
                        this.velocityX = 0;
                    }
                    break;
                case 15:
                    // [15][1] returns to state 14 when it ends, and [15][0] finishes through
                    // standUp.
                    if (this.animId == ActionTable.ACTION_TABLE[15][1]) {
                        if (this.animation.isHeld(4)) {
                            this.setState(14, -1, true);
                            this.setDirection(this.getDirection());
                        }
                    } else if (this.animId == ActionTable.ACTION_TABLE[15][0] && this.animation.isHeld(4)) {
                        this.standUp();
                    }
                    break;
                case 16:
                    // While [16][0] plays and no ledge is taken, releasing the forward key, or the
                    // animation ending, moves on to [16][1]. A fresh key 1 then gives [16][2],
                    // whose end flips the hunter into airborne [16][3] until it starts falling.
                    if (this.animId == ActionTable.ACTION_TABLE[16][0]) {
                        if (!this.tryHangLedge()) {
                            if (KeyInput.isDown(this.getSideKey(true)) && !this.animation.isHeld(4)) {
                                if (KeyInput.isPressed(1)) {
                                    this.setAnim(ActionTable.ACTION_TABLE[16][2]);
                                }
                            } else {
                                this.animation.press(8);
                                this.setAnim(ActionTable.ACTION_TABLE[16][1]);
                                if (KeyInput.isPressed(1)) {
                                    this.setAnim(ActionTable.ACTION_TABLE[16][2]);
                                }
                            }
                        }
                    } else if (this.animId == ActionTable.ACTION_TABLE[16][1]) {
                        if (!this.tryLand() && KeyInput.isPressed(1)) {
                            this.setAnim(ActionTable.ACTION_TABLE[16][2]);
                        }
                    } else if (this.animId == ActionTable.ACTION_TABLE[16][2]) {
                        if (this.animation.isHeld(4)) {
                            this.airborne = true;
                            this.setAnimAnchored(ActionTable.ACTION_TABLE[16][3], 8, -1);
                            this.flip();
                        }
                    } else if (this.animId == ActionTable.ACTION_TABLE[16][3] && this.velocityY >= 0) {
                        this.tryStartFall();
                    }
                    break;
                case 18:
                    // The body box edges may not go past minX or maxX, judged by the position
                    // after adding velocityX. Example: positionX 10000, velocityX 300 and box left
                    // -8 px give 8252, which is below a minX of 9000, so X becomes 9000 + 2048 =
                    // 11048 and velocityX becomes 0.
                    this.getBodyBox(this.sharedBoxA);
                    if (this.positionX + this.velocityX + (this.sharedBoxA[0] << 8) < this.minX) {
                        this.positionX = this.minX - (this.sharedBoxA[0] << 8);
                        this.velocityX = 0;
                    } else if (this.positionX + this.velocityX + (this.sharedBoxA[2] << 8) > this.maxX) {
                        this.positionX = this.maxX - (this.sharedBoxA[2] << 8);
                        this.velocityX = 0;
                    }

                    this.positionY = this.laneY;
                    if (this.animId == ActionTable.ACTION_TABLE[18][0]) {
                        // From the hang idle animation: key 1 gives [18][6], the forward key gives
                        // [18][1], the back key flips, and key 2 drops only when not on the
                        // ground. With none of these, tryHangShot runs.
                        if (KeyInput.isPressed(1)) {
                            this.setAnim(ActionTable.ACTION_TABLE[18][6]);
                        } else if (KeyInput.isPressed(this.getSideKey(true)) || KeyInput.isDown(this.getSideKey(true))) {
                            this.setAnim(ActionTable.ACTION_TABLE[18][1]);
                        } else if (KeyInput.isPressed(this.getSideKey(false)) || KeyInput.isPressed(this.getSideKey(false))) {
                            this.flip();
                        } else if (KeyInput.isPressed(2)) {
                            if (!this.onGround) {
                                this.climbing = false;
                                this.airborne = true;
                                this.setState(6);
                                this.setAnimAnchored(ActionTable.ACTION_TABLE[6][2], -1, 1);
                            }
                        } else {
                            this.tryHangShot();
                        }
                    } else if (this.animId == ActionTable.ACTION_TABLE[18][1]) {
                        if (KeyInput.isDown(this.getSideKey(true))) {
                            if (KeyInput.isPressed(2)) {
                                if (!this.onGround) {
                                    this.climbing = false;
                                    this.airborne = true;
                                    this.setState(6);
                                    this.setAnimAnchored(ActionTable.ACTION_TABLE[6][2], -1, 1);
                                }
                            } else {
                                this.tryHangShot();
                            }
                        } else {
                            this.setAnim(ActionTable.ACTION_TABLE[18][0]);
                        }
                    } else if (this.animId != ActionTable.ACTION_TABLE[18][2] && this.animId != ActionTable.ACTION_TABLE[18][4] && this.animId != ActionTable.ACTION_TABLE[18][5]) {
                        if (this.animId == ActionTable.ACTION_TABLE[18][3]) {
                            if (this.animation.isHeld(4)) {
                                this.setAnim(ActionTable.ACTION_TABLE[18][0]);
                            }
                        } else if (this.animId == ActionTable.ACTION_TABLE[18][6] && this.animation.isHeld(4)) {
                            this.setAnim(ActionTable.ACTION_TABLE[18][0]);
                        }
                    } else {
                        // Each shot animation returns to [18][0] when it ends and fires its
                        // pattern on every tick it plays.
                        if (this.animation.isHeld(4)) {
                            this.setAnim(ActionTable.ACTION_TABLE[18][0]);
                        }

                        if (this.animId == ActionTable.ACTION_TABLE[18][2]) {
                            this.fireWeapon(0);
                        } else if (this.animId == ActionTable.ACTION_TABLE[18][4]) {
                            this.fireWeapon(17);
                        } else if (this.animId == ActionTable.ACTION_TABLE[18][5]) {
                            this.fireWeapon(18);
                        }
                    }
                    break;
                case 19:
                    if (this.animId == ActionTable.ACTION_TABLE[19][0]) {
                        // With no side key held, any pressed key ends the push. With a side key
                        // held, the push continues ([19][2]) only when that key points toward the
                        // carrier, e.g. key 4 while the hunter is right of the carrier; otherwise
                        // the hunter returns to state 0.
                        if (!KeyInput.isDown(4) && !KeyInput.isDown(8)) {
                            if (KeyInput.anyPressed()) {
                                this.setState(0, -1, true);
                            }
                        } else {
                            boolean left = KeyInput.isDown(4);
                            if ((!left || this.positionX <= this.carrier.positionX) && (left || this.positionX >= this.carrier.positionX)) {
                                this.setState(0, -1, true);
                            } else {
                                this.setAnim(ActionTable.ACTION_TABLE[19][2]);
                            }

                            this.followTarget();
                        }
                    } else if (this.animId == ActionTable.ACTION_TABLE[19][2]) {
                        this.followTarget();
                        // The push stops when speed drops to 0 or the key for the current
                        // direction is released. Part box 1 is then pushed out of any wall and
                        // speed cleared.
                        if (this.carrier != null && (this.velocityX == 0 || this.animId == ActionTable.ACTION_TABLE[19][2] && (this.getDirection() == -1 && !KeyInput.isDown(4) || this.getDirection() == 1 && !KeyInput.isDown(8)))) {
                            this.setState(0, -1, true);
                            this.getPartBox(1, this.sharedBoxA);
                            this.pushOutOfWall(this.sharedBoxA);
                            this.velocityX = 0;
                        }
                    }
                    break;
                case 22:
                    // Uses the same check order as state 0. When the shot animation ends without a
                    // walk starting, the hunter moves to state 30.
                    if (!this.tryStartFall() && !this.trySlide() && !this.tryAttack() && !this.tryThrowGrenade() && !this.tryLadderUp() && !this.tryLadderDown()) {
                        if (!this.tryTurn() && !this.tryCrouch()) {
                            this.tryJump();
                        }

                        if (this.animation.isHeld(4) && !this.tryWalk()) {
                            this.setState(30, -1, true);
                        }

                        // fireWeapon runs each tick of the shot: slots 0 and 1 use patterns 0 and
                        // 1 for columns 0 and 1, and slot 2 uses 11 and 12.
                        if (this.animId == weaponAnims[this.stats[34]][0]) {
                            if (this.stats[34] == 0 || this.stats[34] == 1) {
                                this.fireWeapon(0);
                                break;
                            }

                            this.fireWeapon(11);
                            break;
                        }

                        if (this.animId == weaponAnims[this.stats[34]][1]) {
                            if (this.stats[34] == 0 || this.stats[34] == 1) {
                                this.fireWeapon(1);
                                break;
                            }

                            this.fireWeapon(12);
                            break;
                        }

                        if (this.animId == 59) {
                            if (this.animation.frame == 1) {
                                this.fireWeapon(0);
                                break;
                            }

                            if (this.animation.frame == 2) {
                                this.fireWeapon(13);
                            }
                        }
                    }
                    break;
                case 23:
                    // When [23][0] ends, the carrier is updated, the idle animation is anchored,
                    // and Y moves down by 1 px (256 units).
                    if (this.animId == ActionTable.ACTION_TABLE[23][0] && this.animation.isHeld(4)) {
                        this.animation.release(8);
                        this.updateCarrier();
                        this.setState(0);
                        this.setAnimAnchored(ActionTable.ACTION_TABLE[0][0], 8, 3);
                        this.positionY += 256;
                        this.animation.release(8);
                    }
                    break;
                case 24:
                    if (this.animId == ActionTable.ACTION_TABLE[24][0]) {
                        boolean climbUp = KeyInput.isDown(1) | KeyInput.isPressed(1);
                        boolean climbDown = KeyInput.isDown(2) | KeyInput.isPressed(2);
                        // When rising with no marker above and no ceiling, Y snaps to the last
                        // pixel row of the tile holding the box top, and [24][2] plays. Example:
                        // box top 37 px gives 37 / 16 * 16 + 15 = 47 px.
                        if (this.velocityY < 0 && !this.markerAbove && !this.hitCeiling) {
                            this.getPartBox(1, this.sharedBoxA);
                            this.positionY = (this.sharedBoxA[1] / 16 * 16 + 16 - 1) << 8;
                            this.animation.release(10);
                            this.setAnim(ActionTable.ACTION_TABLE[24][2]);
                            break;
                        }

                        // Moving with positive velocityY while on the ground counts as climbing
                        // down.
                        if (this.velocityY > 0 && this.onGround) {
                            climbDown = true;
                            this.animation.press(4);
                        } else if (this.velocityY > 0 && !this.markerAbove) {
                            this.tryStartFall();
                            break;
                        }

                        this.animation.release(1);
                        // Shots on the ladder need markerAbove. Dodge keys give [24][5], back keys
                        // [24][9] and special keys [24][10], each flipping first for the reverse
                        // key.
                        if (this.markerAbove) {
                            if (KeyInput.isPressed(this.getDodgeKey(true))) {
                                this.setAnim(ActionTable.ACTION_TABLE[24][5]);
                            } else if (KeyInput.isPressed(this.getDodgeKey(false))) {
                                this.flip();
                                this.setAnim(ActionTable.ACTION_TABLE[24][5]);
                            } else if (KeyInput.isPressed(this.getBackKey(true))) {
                                this.setAnim(ActionTable.ACTION_TABLE[24][9]);
                            } else if (KeyInput.isPressed(this.getBackKey(false))) {
                                this.flip();
                                this.setAnim(ActionTable.ACTION_TABLE[24][9]);
                            } else if (KeyInput.isPressed(this.getSpecialKey(true))) {
                                this.setAnim(ActionTable.ACTION_TABLE[24][10]);
                            } else if (KeyInput.isPressed(this.getSpecialKey(false))) {
                                this.flip();
                                this.setAnim(ActionTable.ACTION_TABLE[24][10]);
                            }
                        }

                        // animCounters[0] == 1 is a one-tick request to press flag 4. It is raised
                        // when [24][0] is re-entered from the other ladder animations.
                        if (this.animCounters[0] == 1) {
                            this.animation.press(4);
                            this.animCounters[0] = 0;
                        }

                        if (this.animation.isHeld(4)) {
                            // If no held direction matches the current motion, the climb stops and
                            // the frame holds (holdFrames -1).
                            if ((!climbUp || this.velocityY > 0) && (!climbDown || this.velocityY < 0)) {
                                this.animation.holdFrames = -1;
                                this.velocityY = 0;
                            } else {
                                // Climbing up against a ceiling keeps the current speed. Otherwise
                                // [24][0] restarts with flag 2 released on frame 0 and pressed on
                                // any other frame, and speed is set to 1024 units (4 px) up or
                                // down.
                                if (!climbUp || !this.hitCeiling) {
                                    if (this.animation.frame == 0) {
                                        this.animation.press(8);
                                        this.animation.release(2);
                                        this.setAnim(ActionTable.ACTION_TABLE[24][0]);
                                    } else {
                                        this.animation.press(8);
                                        this.animation.press(2);
                                        this.setAnim(ActionTable.ACTION_TABLE[24][0]);
                                    }

                                    this.velocityY = climbUp ? -1024 : 1024;
                                }

                                // Going down onto the ground snaps Y to the last pixel row of the
                                // box-bottom tile and plays [24][1]. Going up with no marker above
                                // plays [24][2].
                                if (climbDown) {
                                    if (this.onGround) {
                                        this.getPartBox(1, this.sharedBoxA);
                                        this.positionY = (this.sharedBoxA[3] / 16 * 16 + 16 - 1) << 8;
                                        this.animation.release(10);
                                        this.animation.press(8);
                                        this.setAnim(ActionTable.ACTION_TABLE[24][1]);
                                    }
                                } else if (climbUp && !this.markerAbove && !this.hitCeiling) {
                                    this.getPartBox(1, this.sharedBoxA);
                                    this.positionY = (this.sharedBoxA[1] / 16 * 16 + 16 - 1) << 8;
                                    this.animation.release(10);
                                    this.setAnim(ActionTable.ACTION_TABLE[24][2]);
                                }
                            }
                        }
                    } else if (this.animId == ActionTable.ACTION_TABLE[24][1]) {
                        // When [24][1] ends with flag 2 held, the climb resumes in [24][0], raised
                        // by frame value 3 plus one pixel; without flag 2, the hunter goes back to
                        // state 0.
                        if (this.animation.isHeld(4)) {
                            this.animation.release(8);
                            if (this.animation.isHeld(2)) {
                                this.animation.release(2);
                                this.animation.press(1);
                                this.setAnim(ActionTable.ACTION_TABLE[24][0]);
                                this.positionY -= this.animation.boxes[3] + 1 << 8;
                                this.animCounters[0] = 1;
                            } else {
                                this.setState(0, -1, true);
                            }
                        }
                    } else if (this.animId == ActionTable.ACTION_TABLE[24][2]) {
                        // When [24][2] ends with flag 2 held, the climb resumes in [24][0];
                        // without flag 2, the hunter goes back to state 0.
                        if (this.animation.isHeld(2)) {
                            if (this.animation.isHeld(4)) {
                                this.animation.press(1);
                                this.animCounters[0] = 1;
                                this.setAnim(ActionTable.ACTION_TABLE[24][0]);
                            }
                        } else if (this.animation.isHeld(4)) {
                            this.setState(0, -1, true);
                        }
                    } else if (this.animId == ActionTable.ACTION_TABLE[24][6]) {
                        // The ladder attack checks for hits each tick. It falls when moving down
                        // with no marker above, and returns to state 0, snapped to the tile row,
                        // once on the ground.
                        this.checkAttacks();
                        if (this.velocityY > 0 && !this.markerAbove) {
                            this.tryStartFall();
                        }

                        if (this.onGround) {
                            this.getPartBox(1, this.sharedBoxA);
                            this.positionY = (this.sharedBoxA[3] / 16 * 16 + 16 - 1) << 8;
                            this.setState(0, -1, true);
                        }
                    } else if (this.animId == ActionTable.ACTION_TABLE[24][7]) {
                        // updateAirborne runs here but its result is ignored. When the animation
                        // ends, Y drops by frame value 3 and the fall animation [6][2] starts.
                        this.updateAirborne();
                        if (this.animation.isHeld(4)) {
                            this.positionY += this.animation.boxes[3] << 8;
                            this.animation.press(8);
                            this.setAnim(ActionTable.ACTION_TABLE[6][2]);
                        }
                    } else if (this.animId == ActionTable.ACTION_TABLE[6][2]) {
                        // A fall inside state 24 can still land (state 10) or grab a ladder marker
                        // above; grabbing re-enters [24][0] at markerX.
                        this.updateAirborne();
                        if (this.animation.isHeld(4)) {
                            this.clearFlag(1077936128);
                            this.tryStartFall();
                            break;
                        }

                        if (this.onGround) {
                            this.animation.release(8);
                            this.setState(10, -1, true);
                        }

                        if (this.markerAbove) {
                            this.setState(24);
                            this.animation.press(1);
                            this.animCounters[0] = 1;
                            this.setAnim(ActionTable.ACTION_TABLE[24][0]);
                            this.positionX = this.markerX;
                            // Places Y at markerY, raised by frame value 3 minus frame value 1, in
                            // pixels.
                            this.positionY = this.markerY - (this.animation.boxes[3] - this.animation.boxes[1] << 8);
                        }
                    } else if (this.animId == ActionTable.ACTION_TABLE[24][8]) {
                        if (this.animation.isHeld(4)) {
                            int tile = MainGameCanvas.mapRenderer.map.getFlag((this.positionX >> 8) / 16, (this.positionY >> 8) / 16);
                            // Tile flag 2 keeps [24][0]. Elsewhere, onGround gives state 0 and
                            // anything else gives stance.
                            if (this.onGround && tile != 2) {
                                this.setState(0, -1, true);
                            } else if (tile != 2) {
                                this.tryStartFall();
                            } else {
                                this.setAnim(ActionTable.ACTION_TABLE[24][0]);
                            }
                        }
                    } else if (this.animId == ActionTable.ACTION_TABLE[24][5] || this.animId == ActionTable.ACTION_TABLE[24][9] || this.animId == ActionTable.ACTION_TABLE[24][10]) {
                        if (this.animation.isHeld(4)) {
                            this.setAnim(ActionTable.ACTION_TABLE[24][0]);
                            this.animCounters[0] = 1;
                        }

                        if (this.animId == ActionTable.ACTION_TABLE[24][5]) {
                            this.fireWeapon(0);
                        } else if (this.animId == ActionTable.ACTION_TABLE[24][9]) {
                            this.fireWeapon(17);
                        } else if (this.animId == ActionTable.ACTION_TABLE[24][10]) {
                            this.fireWeapon(18);
                        }
                    }
                    break;
                case 25:
                    // With a ledge found and key 1 pressed or held, the hunter leaves the pole for
                    // state 14 at the marker position and flag 8 is set.
                    if (this.ledgeFound && (KeyInput.isPressed(1) || KeyInput.isDown(1))) {
                        this.positionX = this.markerX;
                        this.positionY = this.markerY;
                        this.setState(14);
                        this.setAnim(ActionTable.ACTION_TABLE[14][0]);
                        this.setFlag(8);
                    }

                    if (this.animId == ActionTable.ACTION_TABLE[25][0] && this.animation.isHeld(4)) {
                        this.setAnim(ActionTable.ACTION_TABLE[25][1]);
                    }

                    if (this.animId == ActionTable.ACTION_TABLE[25][1]) {
                        // From [25][1], a fresh key 1 starts moving up ([25][2]) and key 2 moving
                        // down ([25][3]); releasing the key returns to [25][1].
                        if (KeyInput.isPressed(1)) {
                            this.setAnim(ActionTable.ACTION_TABLE[25][2]);
                        }

                        if (KeyInput.isPressed(2)) {
                            this.setAnim(ActionTable.ACTION_TABLE[25][3]);
                        }
                    } else if (this.animId == ActionTable.ACTION_TABLE[25][2]) {
                        if (!KeyInput.isDown(1)) {
                            this.setAnim(ActionTable.ACTION_TABLE[25][1]);
                            break;
                        }

                        this.getPartBox(1, this.sharedBoxA);
                        // The box bottom in pixels is compared with poleTop; above it, vertical
                        // speed stops.
                        if (this.sharedBoxA[3] < this.poleTop) {
                            this.velocityY = 0;
                        }
                    } else if (this.animId == ActionTable.ACTION_TABLE[25][3]) {
                        if (!KeyInput.isDown(2)) {
                            this.setAnim(ActionTable.ACTION_TABLE[25][1]);
                        }

                        this.getPartBox(1, this.sharedBoxA);
                        // Once the box bottom in pixels passes poleBottom, the hunter enters
                        // stance.
                        if (this.sharedBoxA[3] > this.poleBottom) {
                            this.tryStartFall();
                        }
                    }
                    break;
                case 28:
                    // State 28 uses the state-0 checks, then throws on each tick and returns to
                    // state 0 when the throw animation ends.
                    if (!this.tryStartFall() && !this.trySlide() && !this.tryAttack() && !this.tryThrowGrenade() && !this.tryLadderUp() && !this.tryLadderDown()) {
                        if (!this.tryTurn() && !this.tryCrouch()) {
                            this.tryJump();
                            this.tryWalk();
                        }

                        this.throwGrenade();
                        if (this.animation.isHeld(4)) {
                            this.setState(0, -1, true);
                        }
                    }
                    break;
                case 29:
                    // A fresh key 1 or 2 moves gunAngle by 30, up when key 1 is down and otherwise
                    // down. Angles 0, 30 and 60 pick animations 74, 75 and 76, and the clamp to
                    // 0..60 comes after the pick. Example: 60 with key 1 becomes 90, keeps the
                    // current animation and is clamped back to 60.
                    if (KeyInput.isPressed(1) || KeyInput.isPressed(2)) {
                        this.gunAngle = (KeyInput.isDown(1) ? 30 : -30) + this.gunAngle;
                        if (this.gunAngle == 30) {
                            this.setAnim(75);
                        } else if (this.gunAngle == 60) {
                            this.setAnim(76);
                        } else if (this.gunAngle == 0) {
                            this.setAnim(74);
                        }
                    }

                    if (this.gunAngle < 0) {
                        this.gunAngle = 0;
                    }

                    if (this.gunAngle > 60) {
                        this.gunAngle = 60;
                    }

                    this.getPartBox(2, this.sharedBoxA);
                    if (this.sharedBoxA[0] != this.sharedBoxA[2] || this.sharedBoxA[1] != this.sharedBoxA[3]) {
                        // The centre of part box 2 in position units is shifted down to whole
                        // pixels before spawning.
                        int x = this.sharedBoxA[0] + this.sharedBoxA[2] << 7;
                        int y = this.sharedBoxA[1] + this.sharedBoxA[3] << 7;
                        Hunter player = MainGameCanvas.hunter;
                        x >>= 8;
                        y >>= 8;
                        // The shot timing and facing always come from MainGameCanvas.hunter, not
                        // from this instance.
                        if (System.currentTimeMillis() - player.lastShotTime >= attackIntervals[0][0]) {
                            // Writes gunAngle into the static pattern 14 table before spawning.
                            // The value stays there for later uses of pattern 14.
                            BulletPhysics.patterns[14][0][4] = (short) this.gunAngle;
                            MainGameCanvas.bulletPhysics.spawn(BulletPhysics.patterns[14], x, y, player.hasFlag(-2147483647), true);
                            player.lastShotTime = System.currentTimeMillis();
                        }
                    }

                    // State 29 relies on grabTarget being set, since it is dereferenced here when
                    // key 16384 ends the grab.
                    if (KeyInput.isPressed(16384)) {
                        this.setState(0, -1, true);
                        this.gunAngle = 0;
                        grabbing = false;
                        KeyInput.clear();
                        grabTarget.setFlag(-2147483640);
                        grabTarget = null;
                    }
                    break;
                case 30:
                    // State 30 uses the state-0 checks; when its animation ends without a walk,
                    // the hunter returns to state 0.
                    if (!this.tryStartFall() && !this.trySlide() && !this.tryAttack() && !this.tryThrowGrenade() && !this.tryLadderUp() && !this.tryLadderDown()) {
                        if (!this.tryTurn() && !this.tryCrouch()) {
                            this.tryJump();
                        }

                        if (this.animation.isHeld(4) && !this.tryWalk()) {
                            this.setState(0, -1, true);
                        }
                    }
                    break;
                default:
                    break;
            }

            this.climbing = false;
            this.inPoleZone = false;
            // In canvas states 2 and 23 the tick ends before move, and update returns false.
            if (MainGameCanvas.currentState == 2 || MainGameCanvas.currentState == 23) {
                return false;
            }

            // Movement happens after all state logic. When the camera has bounds, the hunter is
            // then clamped to the view rectangle.
            this.move();
            if (GameCamera.hasBounds) {
                this.clampToBounds(GameCamera.viewRect);
            }
        }

        return true;
    }

    /**
     * Applies the new state and performs its side effects.
     *
     * @param stateId target state identifier
     * @return true when the operation completed successfully
     */
    @Override
    public final boolean setState(int stateId) {
        super.setState(stateId);
        // Bit 1 of physicsFlags stays set only in states 0, 1 and 2 with no carrier. Any other
        // state, or riding a carrier, clears it (&= -2).
        if (stateId == 1 || stateId == 0 || stateId == 2) {
            if (this.carrier == null) {
                this.physicsFlags |= 1;
            } else {
                this.physicsFlags &= -2;
            }
        } else {
            this.physicsFlags &= -2;
        }

        // cameraDefaults is reset on every state change.
        this.cameraDefaults = 1548;
        return true;
    }

    /**
     * Reduces this actor by the requested hit damage.
     *
     * @param damage incoming damage amount
     * @return true when the operation completed successfully
     */
    @Override
    public final boolean applyDamage(int damage) {
        boolean applied;
        if (super.applyDamage(damage)) {
            // A hit counted by the base class gives 12 ticks of invincibleTimer, during which draw
            // makes the hunter blink.
            this.invincibleTimer = 12;
            applied = true;
        } else {
            applied = false;
        }

        return applied;
    }

    /**
     * Returns the local collision parts used for this actor.
     *
     * @return local collision part boxes for this actor
     */
    @Override
    public final byte[][] getParts() {
        // A new outer array is built on each call, holding DEFAULT_PARTS and an empty second
        // entry.
        return new byte[][]{DEFAULT_PARTS, new byte[0]};
    }

    /**
     * Runs the per-tick state update for this actor.
     */
    @Override
    public final void afterMove() {
        // No contacts are processed while knockedBack is set.
        if (!this.knockedBack) {
            for (int i = MainGameCanvas.firstActiveActor; i != -1; i = MainGameCanvas.nextLinks[i]) {
                Actor other = MainGameCanvas.actors[i];
                // Actors with class flag 32 go through interact as possible carriers. Other actors
                // with class flag 16 are checked below as pushable actors.
                if (other.hasClassFlag(32)) {
                    // pushX is added to velocityX only around the blocking test and subtracted
                    // again afterwards.
                    if (this.pushX != 0) {
                        // pushX counts toward the speed used inside interact and updateCarrier
                        // only, and is removed again afterwards.
                        this.velocityX += this.pushX;
                    }

                    if (other != this && this.interact(other)) {
                        this.updateCarrier();
                    }

                    if (this.pushX != 0) {
                        this.velocityX -= this.pushX;
                    }
                } else if (other != this && other.hasClassFlag(16)) {
                    other.getBodyBox(this.sharedBoxB);
                    // A pushable actor that is off the ground is released through
                    // MainGameCanvas.hunter.
                    if (!other.onGround) {
                        MainGameCanvas.hunter.setTargetState(2, other);
                    } else {
                        int otherX = other.positionX;
                        int otherY = other.positionY;
                        boolean touching;
                        // A box whose left and right edges are equal is treated as empty and never
                        // touching.
                        if (this.sharedBoxB[0] == this.sharedBoxB[2]) {
                            touching = false;
                        } else {
                            this.getBodyBox(this.sharedBoxA);
                            // Offsets between the two actors in whole pixels place the other box
                            // in this actor's frame. Example: other box left at 20 px plus an
                            // offset of 6 px gives 26, which is within the hunter box right of 16
                            // plus 10.
                            int dx = otherX - this.positionX >> 8;
                            int dy = otherY - this.positionY >> 8;
                            // boxes within 10 pixels of each other count as touching
                            touching = this.sharedBoxB[0] + dx <= this.sharedBoxA[2] + 10 && this.sharedBoxB[1] + dy <= this.sharedBoxA[3] + 10
                                    && dx + this.sharedBoxB[2] >= this.sharedBoxA[0] - 10 && this.sharedBoxB[3] + dy >= this.sharedBoxA[1] - 10;
                        }

                        if (touching) {
                            // A touching actor is offered as the carrier, which can start a push,
                            // and the contact sides for mask 6 are stored in carrierFlags.
                            this.setTargetState(1, other);
                            this.carrierFlags = this.checkContact(other, 6);
                            this.updateCarrier();
                        } else {
                            this.setTargetState(2, other);
                        }
                    }
                }
            }

        }
    }

    /**
     * Adds ammo to the selected weapon slot, capped at 99.
     *
     * @param amount requested amount to add
     */
    public final void addCharge(int amount) {
        // Charge goes into the selected slot and is capped at 99. Example: 95 plus 10 gives 105,
        // stored as 99. The live stats[35] is then reloaded from the slot.
        weaponSlots[this.stats[34]][1] += amount;
        if (weaponSlots[this.stats[34]][1] > 99) {
            weaponSlots[this.stats[34]][1] = 99;
        }

        this.stats[35] = weaponSlots[this.stats[34]][1];
    }

    /**
     * Clears the stats and sets up the starting weapon slots.
     */
    public final void resetStats() {
        // All stats are zeroed, then the level is set to 1, one owned slot is recorded, slot 0 is
        // selected with its stored charge, and 10 grenades are given. Slots 1 and 2 are marked not
        // owned, but their stored charges keep their values.
        for (int i = 0; i < this.stats.length; ++i) {
            this.stats[i] = 0;
        }

        this.setLevel(1);
        this.stats[33] = 1;
        this.stats[34] = 0;
        this.stats[35] = weaponSlots[this.stats[34]][1];
        this.stats[37] = 10;
        weaponSlots[1][0] = -1;
        weaponSlots[2][0] = -1;
    }

    /**
     * Hits the enemies overlapping the current attack box.
     */
    @Override
    public final void checkAttacks() {
        // Both width and height of part box 2 must be non-zero, and the current frame must be an
        // attack frame.
        this.getPartBox(2, this.sharedBoxA);
        if (this.sharedBoxA[0] != this.sharedBoxA[2] && this.sharedBoxA[1] != this.sharedBoxA[3]) {
            if (this.isAttackFrame()) {
                Actor other;
                for (int i = MainGameCanvas.firstActiveActor; i != -1; i = MainGameCanvas.nextLinks[i]) {
                    other = MainGameCanvas.actors[i];
                    // A target needs class flag bit 1, stats[1] above 0, no invincibility, flag
                    // -2147483640 and an overlapping box. Each hit sets flag 1073807360 on the
                    // hunter, which lets advanceComboStep accept later steps, then applies hit
                    // pause and hands the hit to the target.
                    if ((GameData.classFlags[other.classId] & 1) != 0 && other.stats[1] > 0 && other.invincibleTimer <= 0 && other.hasFlag(-2147483640) && this.overlaps(other)) {
                        this.setFlag(1073807360);
                        this.applyHitPause();
                        other.setFlag(1082130432);
                        other.prepareHit(this);
                    }
                }

            }
        }
    }

    static {
        // Only the first value, 130 ms, is read, as the state-29 shot interval.
        attackIntervals = new int[][]{{130, 120, 200}};
        keyMasks = new int[][]{{16384, 16384},
                {16384, 16384, 16384},
                {16384, 16384, 16384}};
        // Row 0 has two frames, 35 and 36; row 1 holds -1 entries.
        comboFrames = new int[][]{{35, 36}, {-1, -1, -1}};
        comboCount = keyMasks.length;
        // Slot 0 starts owned with stored charge -1, a value tryAttack accepts and fireWeapon
        // never spends. Slots 1 and 2 start not owned with charge 0.
        weaponSlots = new short[][]{{1, -1, 0}, {-1, 0, 0}, {-1, 0, 0}};
        // Row per slot, eleven animation columns each; the columns are chosen by state as tryShoot
        // describes.
        weaponAnims = new short[][]{{37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47},
                {48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58},
                {60, 61, 62, 63, 64, 65, 66, 67, 68, 69, 70}};
    }
}
