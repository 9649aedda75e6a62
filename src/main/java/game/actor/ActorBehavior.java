/*
 * Runs scripted level objects. update() first calls the base update and then picks one behaviour
 * from the class-type table entry for the actor's class. Each behaviour does its setup on the
 * first update after reset(), gated by flag 1074266112, usually by copying record fields into
 * animCounters. Later updates run a small state machine over stateIndex, stateTimer and animation
 * state. The behaviours work on shared static state in Hunter, GameCamera and MainGameCanvas, such
 * as camera bounds and flags, push speed, climb and pole limits, score counters and the grab
 * target.
 */
package game.actor;

import app.display.Graphics;
import app.core.MainGameCanvas;
import app.core.Utils;
import app.data.GameData;
import app.core.input.KeyInput;
import game.view.GameCamera;

// Scripted level objects; the behaviour is chosen by the flag table entry of the actor's class.
public final class ActorBehavior extends Actor {
    /**
     * Each row holds one animation id for the moving-platform behaviour. Row 0 is used at rest
     * (state 0) and row 1 while moving (state 1). Only element [0] of a row is read.
     */
    private static final byte[][] platformAnims = {{0}, {1}};
    /**
     * Indexed by the crate behaviour's state number and read at [0]. State 0 uses animation 0,
     * state 3 uses 2, state 4 uses 4 and state 5 uses 3.
     */
    private static final byte[][] crateAnims = {{0}, {1}, {1}, {2}, {4}, {3}};
    /**
     * A negative value counts as 0 in tick(), so the first call yields 1.
     */
    public int tickCount = -1;
    /**
     * Row s gives the offset added to variant * 3 to pick the pickup's animation in state s. For
     * example, variant 2 entering state 1 shows animation 7 and then animation 8 in state 2.
     */
    private byte[][] pickupAnimOffsets = {{0}, {1}, {2}};

    public ActorBehavior() {
    }

    @Override
    public final void reset() {
        // Class flag 8 marks physics-driven objects. Their physics is reset and bits 0 and 24 of
        // physicsFlags (0x1000001) are set before the base reset runs.
        if (this.hasClassFlag(8)) {
            this.resetPhysics();
            this.physicsFlags |= 0x1000001;
        }

        super.reset();
        // Set after super.reset() so every behaviour rereads its stats on the next update().
        // Each case tests and clears this flag as its one-time setup.
        this.setFlag(1074266112);
    }

    @Override
    public final void draw(Graphics g) {
        super.draw(g);
    }

    @Override
    public final boolean tick(int limit) {
        boolean done;
        // Returns true on every limit-th call and then starts counting again. With limit 15 and
        // tickCount at -1, calls 1 to 14 return false and call 15 returns true with tickCount back
        // at 0. A limit of 1 or less returns true on every call.
        if (this.tickCount < 0) {
            this.tickCount = 0;
        }

        ++this.tickCount;
        done = false;
        if (this.tickCount >= limit) {
            this.tickCount = 0;
            done = true;
        }

        return done;
    }

    @Override
    public final boolean update() {
        // Behaviour runs only when the base update reports the actor as live, and the return value
        // passes that result through unchanged.
        if (super.update()) {
            // Labelled so behaviour 26 can leave the whole switch and skip its closing
            // move().
            behavior:
            switch (GameData.classTypes[this.classId]) {
                // Camera trigger. Record fields 15 to 25 go into animCounters[0..10]. The mode is
                // chosen by priority: [10] holds an arena lock, [4] holds a widened area lock, and
                // otherwise [0] to [3] set axis locks or flag nibbles while the player is inside
                // the spawn box.
                case 3:
                    if (this.hasFlag(1074266112)) {
                        this.animCounters[0] = this.readStat(16399);
                        this.animCounters[1] = this.readStat(16400);
                        this.animCounters[2] = this.readStat(16401);
                        this.animCounters[3] = this.readStat(16402);
                        this.animCounters[4] = this.readStat(16403);
                        this.animCounters[5] = this.readStat(16404);
                        this.animCounters[6] = this.readStat(16405);
                        this.animCounters[7] = this.readStat(16406);
                        this.animCounters[8] = this.readStat(16407);
                        this.animCounters[9] = this.readStat(16408);
                        this.animCounters[10] = this.readStat(16409);
                        this.clearFlag(1074266112);
                    }

                    // Mode [10] holds the current view as the camera box. UnitBrain.arenaActive
                    // latches it. Once it is false while bounds are held, the lock is released
                    // and this trigger removed.
                    if (this.animCounters[10] != 0) {
                        // The release check comes before the overlap check. On the tick that
                        // releases bounds, the trigger is removed before it can latch again.
                        if (!UnitBrain.arenaActive && GameCamera.hasBounds) {
                            GameCamera.hasBounds = false;
                            this.remove();
                            Hunter.cameraFlags = 0;
                            this.animCounters[0] = 0;
                            this.animCounters[1] = 0;
                            // Leaves the switch, so this path never adds animId to cameraFlags.
                            break;
                        }

                        if (this.overlaps(MainGameCanvas.hunter) && !UnitBrain.arenaActive) {
                            if (!GameCamera.hasBounds) {
                                // The view is copied only when no bounds are held yet, so entering
                                // again never replaces a box that is already locked.
                                System.arraycopy(GameCamera.viewRect, 0, GameCamera.worldRect, 0, 4);
                            }

                            GameCamera.hasBounds = true;
                            UnitBrain.arenaActive = true;
                        }
                    } else if (this.animCounters[4] != 0) {
                        if (this.overlaps(MainGameCanvas.hunter)) {
                            if (!GameCamera.hasBounds) {
                                // The locked box is sharedBoxA widened by 480 on both x ends. An x
                                // range of 1000 to 1200 becomes 520 to 1680, while the y range
                                // stays as it is.
                                System.arraycopy(Actor.sharedBoxA, 0, GameCamera.worldRect, 0, 4);
                                GameCamera.worldRect[0] -= 480;
                                GameCamera.worldRect[2] += 480;
                            }

                            GameCamera.hasBounds = true;
                        }
                    } else {
                        // The player's part box 1 is tested against this trigger's spawn box, not
                        // against its animation box.
                        this.readSpawnBox(this.actorId, sharedBoxA);
                        MainGameCanvas.hunter.getPartBox(1, sharedBoxB);
                        if (!Utils.rectsOverlap(sharedBoxA, sharedBoxB)) {
                            // On leaving the area, camera flags are dropped only when [5] is 0 and
                            // an axis target was set.
                            if (this.animCounters[5] == 0 && (this.animCounters[0] != 0 || this.animCounters[1] != 0)) {
                                Hunter.cameraFlags = 0;
                            }
                            break;
                        }

                        if (this.animCounters[0] == 0 && this.animCounters[1] == 0) {
                            // With no axis target, the low nibble of [2] goes to bits 8 to 11 and
                            // the low nibble of [3] to bits 0 to 3. For [2] = 3 and [3] = 5 this
                            // ORs in 0x305, which is 773.
                            Hunter.cameraFlags |= (this.animCounters[2] & 15) << 8 | this.animCounters[3] & 15;
                        } else if (this.animCounters[0] != 0 && this.animCounters[1] != 0) {
                            // Positions are 8.8 fixed point, so >> 8 stores whole pixels. Bit 27
                            // (134217728) marks both axes locked. The single-axis cases below use
                            // bit 25 for x and bit 26 for y.
                            Hunter.cameraLockX = this.positionX >> 8;
                            Hunter.cameraLockY = this.positionY >> 8;
                            Hunter.cameraFlags |= 134217728;
                        } else if (this.animCounters[0] != 0) {
                            Hunter.cameraFlags |= 33554432;
                            Hunter.cameraLockX = this.positionX >> 8;
                        } else if (this.animCounters[1] != 0) {
                            Hunter.cameraFlags |= 67108864;
                            Hunter.cameraLockY = this.positionY >> 8;
                        }
                    }

                    // Every path that stays in the switch reaches this line, so the trigger's
                    // animId is ORed into the bits from 24 up on each tick. The early breaks above
                    // skip it.
                    Hunter.cameraFlags |= this.animId << 24;
                    if (this.animCounters[5] != 0 && GameCamera.hasBounds) {
                        // Release the camera bounds once no active actor is left inside them.
                        boolean noneInside = true;

                        // Walks the active actor list by following nextLinks until it reaches -1.
                        for (int index = MainGameCanvas.firstActiveActor; index != -1; index = MainGameCanvas.nextLinks[index]) {
                            if (MainGameCanvas.actors[index] != null && MainGameCanvas.actors[index].hasClassFlag(1)) {
                                // Box 0 of an animation is relative to the actor. Moving it by the
                                // actor's pixel position gives a world rectangle that can be
                                // tested against the camera box.
                                System.arraycopy(MainGameCanvas.actors[index].animation.boxes, 0, sharedBoxA, 0, 4);
                                Utils.moveRect(sharedBoxA, MainGameCanvas.actors[index].positionX >> 8, MainGameCanvas.actors[index].positionY >> 8);
                                // Only actors with class flag 1 that pass both flag tests and are
                                // respawnable keep the bounds held. The first such actor found
                                // inside ends the scan.
                                if (Utils.rectsOverlap(GameCamera.worldRect, sharedBoxA) && MainGameCanvas.actors[index].hasFlag(-2147483584) && !MainGameCanvas.actors[index].hasFlag(-2147483616) && MainGameCanvas.actors[index].respawnable) {
                                    noneInside = false;
                                    break;
                                }
                            }
                        }

                        if (noneInside && GameCamera.hasBounds) {
                            // Same release steps as the [10] mode: drop bounds, remove the
                            // trigger, clear camera flags and axis targets.
                            GameCamera.hasBounds = false;
                            this.remove();
                            Hunter.cameraFlags = 0;
                            this.animCounters[0] = 0;
                            this.animCounters[1] = 0;
                        }
                    }
                    break;
                // Moving platform. Record fields 15 to 19 fill [0] to [4]: [0] is the start mode,
                // [1] the speed in pixels per tick, [2] the travel distance, [3] the axis and
                // first direction, and [4] the wait time.
                case 21:
                    if (this.hasFlag(1074266112)) {
                        this.clearFlag(1074266112);
                        this.animCounters[0] = this.readStat(16399);
                        this.animCounters[1] = this.readStat(16400);
                        this.animCounters[2] = this.readStat(16401);
                        this.animCounters[3] = this.readStat(16402);
                        this.animCounters[4] = this.readStat(16403);
                        // [3] picks the axis and first direction: 0 up, 1 down, 2 left, 3 right.
                        // [5] becomes the upper pixel limit, [6] the lower, and [7] the sign. For
                        // prevY = 100 px, [2] = 40 and [3] = 0, [5] is 100, [6] is 60, and the
                        // first move is toward 60. Other values of [3] leave [5] to [7] untouched.
                        if (this.animCounters[3] == 0) {
                            this.animCounters[7] = -1;
                            this.animCounters[5] = this.prevY >> 8;
                            this.animCounters[6] = (this.prevY >> 8) + this.animCounters[2] * this.animCounters[7];
                        } else if (this.animCounters[3] == 1) {
                            this.animCounters[7] = 1;
                            this.animCounters[6] = this.prevY >> 8;
                            this.animCounters[5] = (this.prevY >> 8) + this.animCounters[2] * this.animCounters[7];
                        } else if (this.animCounters[3] == 2) {
                            this.animCounters[7] = -1;
                            this.animCounters[5] = this.prevX >> 8;
                            this.animCounters[6] = (this.prevX >> 8) + this.animCounters[2] * this.animCounters[7];
                        } else if (this.animCounters[3] == 3) {
                            this.animCounters[7] = 1;
                            this.animCounters[6] = this.prevX >> 8;
                            this.animCounters[5] = (this.prevX >> 8) + this.animCounters[2] * this.animCounters[7];
                        }

                        // Every platform starts at rest, so the first leg begins only through the
                        // departure rules of state 0.
                        this.setState(0);
                        this.setAnim(platformAnims[0][0]);
                    } else {
                        // All movement and carrying runs only while part box 1 overlaps the view.
                        // A platform outside the view freezes in place.
                        this.getPartBox(1, Actor.sharedBoxA);
                        if (Utils.rectsOverlap(GameCamera.viewRect, Actor.sharedBoxA)) {
                            MainGameCanvas.hunter.interact(this);
                            // stateTimer grows by one move step per visible tick, and the wait is
                            // compared against [4] move steps. With [4] = 30, the platform departs
                            // once the timer first goes past 30 steps.
                            this.stateTimer += this.getMoveStep();
                            switch (this.stateIndex) {
                                case 0:
                                    // Mode 1 departs on a timer. Mode 0 departs when the player
                                    // rides the platform or something has displaced it since the
                                    // last tick. Any other [0] value never leaves state 0.
                                    if (this.animCounters[0] == 1) {
                                        if (this.stateTimer > this.animCounters[4] * this.getMoveStep()) {
                                            this.setState(1);
                                            this.setAnim(platformAnims[1][0]);
                                            if (this.animCounters[3] != 1 && this.animCounters[3] != 0) {
                                                // Multiplication binds tighter than the shift, so
                                                // the speed is (|[1]| * sign) << 8. For [1] = 3 and
                                                // sign -1 the velocity is -768, which is 3 pixels
                                                // per tick toward the lower limit.
                                                this.velocityX = Math.abs(this.animCounters[1]) * this.animCounters[7] << 8;
                                            } else {
                                                this.velocityY = Math.abs(this.animCounters[1]) * this.animCounters[7] << 8;
                                            }
                                        }
                                    } else if (this.animCounters[0] == 0 && (MainGameCanvas.hunter.carrier == this || this.prevY != this.positionY || this.prevX != this.positionX)) {
                                        this.setState(1);
                                        this.setAnim(platformAnims[1][0]);
                                        if (this.animCounters[3] != 1 && this.animCounters[3] != 0) {
                                            this.velocityX = Math.abs(this.animCounters[1]) * this.animCounters[7] << 8;
                                        } else {
                                            this.velocityY = Math.abs(this.animCounters[1]) * this.animCounters[7] << 8;
                                        }
                                    }
                                    break;
                                case 1:
                                    // Velocity and acceleration are scaled by the frame time
                                    // before they are integrated, so travel per tick follows the
                                    // time scale.
                                    this.positionX += Actor.scaleTime(this.velocityX);
                                    this.positionY += Actor.scaleTime(this.velocityY);
                                    this.velocityX += Actor.scaleTime(this.accelX);
                                    this.velocityY += Actor.scaleTime(this.accelY);
                                    // A positive sign checks the upper limit [5] and a negative
                                    // sign checks the lower limit [6]. On arrival the position
                                    // snaps to the limit, the sign flips and the platform rests.
                                    // With [5] = 100 and [6] = 60, a platform heading down stops
                                    // at 60 and its next leg goes back toward 100.
                                    if (this.animCounters[7] == 1) {
                                        if (this.animCounters[3] != 1 && this.animCounters[3] != 0) {
                                            if (this.positionX >= this.animCounters[5] << 8) {
                                                this.positionX = this.animCounters[5] << 8;
                                                this.animCounters[7] *= -1;
                                                this.setState(0);
                                                this.setAnim(platformAnims[0][0]);
                                            }
                                        } else if (this.positionY >= this.animCounters[5] << 8) {
                                            this.positionY = this.animCounters[5] << 8;
                                            this.animCounters[7] *= -1;
                                            this.setState(0);
                                            this.setAnim(platformAnims[0][0]);
                                        }
                                    } else if (this.animCounters[3] != 1 && this.animCounters[3] != 0) {
                                        if (this.positionX <= this.animCounters[6] << 8) {
                                            this.positionX = this.animCounters[6] << 8;
                                            this.animCounters[7] *= -1;
                                            this.setState(0);
                                            this.setAnim(platformAnims[0][0]);
                                        }
                                    } else if (this.positionY <= this.animCounters[6] << 8) {
                                        this.positionY = this.animCounters[6] << 8;
                                        this.animCounters[7] *= -1;
                                        this.setState(0);
                                        this.setAnim(platformAnims[0][0]);
                                    }
                            }

                            if (MainGameCanvas.hunter.carrier != null && MainGameCanvas.hunter.carrier == this) {
                                // A carried player is pinned vertically to the platform, offset by
                                // the y value at index 1 of the platform's animation box.
                                MainGameCanvas.hunter.positionY = this.positionY + (this.animation.boxes[1] << 8);
                                if (this.animCounters[3] == 2 || this.animCounters[3] == 3) {
                                    // Only horizontal platforms pass their velocity on as push.
                                    // Vertical platforms leave pushX untouched while moving.
                                    MainGameCanvas.hunter.pushX = this.velocityX;
                                }

                                // Applied after the horizontal carry, so a resting platform always
                                // leaves pushX at 0.
                                if (this.stateIndex == 0) {
                                    MainGameCanvas.hunter.pushX = 0;
                                }
                            }
                        }
                    }
                    break;
                // Collapsing floor. Setup reads the stand time from field 16 into [0] and writes
                // value 10 into the map cells under part box 1. It clears them again later, in
                // state 2.
                case 22:
                    if (this.hasFlag(1074266112)) {
                        this.clearFlag(1074266112);
                        this.animCounters[0] = this.readStat(16400);
                        this.animCounters[1] = this.readStat(16401);
                        this.animCounters[2] = 20;
                        this.getPartBox(1, sharedBoxB);
                        MainGameCanvas.mapRenderer.map.fillRect(Actor.sharedBoxB, 10, true);
                        this.setState(0);
                    } else {
                        Hunter hunter = MainGameCanvas.hunter;
                        switch (this.stateIndex) {
                            case 0:
                                // Stepping off in state 0 keeps the accumulated time. Only state 1
                                // clears stateTimer.
                                if (this.overlaps(hunter)) {
                                    this.stateTimer += this.getMoveStep();
                                    // The floor crumbles in two stages. In state 0, standing for
                                    // more than [0] move steps starts animation 1. State 1 then
                                    // needs another such stand after its animation holds.
                                    if (this.stateTimer > this.animCounters[0] * this.getMoveStep()) {
                                        this.setState(1);
                                        this.setAnim(1);
                                        this.animation.press(8);
                                    }
                                }
                                break;
                            case 1:
                                // Time is counted only after the animation reports held, and
                                // stepping off in this state restarts the count.
                                if (this.animation.isHeld(4)) {
                                    if (this.overlaps(hunter)) {
                                        this.stateTimer += this.getMoveStep();
                                        if (this.stateTimer > this.animCounters[0] * this.getMoveStep()) {
                                            this.setState(2);
                                            this.setAnim(1);
                                            this.animation.press(8);
                                        }
                                    } else {
                                        this.stateTimer = 0;
                                    }
                                }
                                break;
                            case 2:
                                this.stateTimer += this.getMoveStep();
                                // After a delay of more than 10 move steps, the map cells are
                                // cleared with -1, so the floor is no longer solid. The object
                                // then moves under its own physics in state 3.
                                if (this.stateTimer > this.getMoveStep() * 10) {
                                    this.getPartBox(1, sharedBoxB);
                                    MainGameCanvas.mapRenderer.map.fillRect(Actor.sharedBoxB, -1, false);
                                    this.setState(3);
                                    this.setAnim(2);
                                }
                                break;
                            case 3:
                                this.stateTimer += this.getMoveStep();
                                this.move();
                                this.animation.press(8);
                        }
                    }
                    break;
                case 25: {
                    if (this.hasFlag(1074266112)) {
                        this.clearFlag(1074266112);
                    }

                    // Climb area. On each tick that the player's part box 1 overlaps the spawn
                    // box, the box edges are handed to the player in fixed point as the climbing
                    // limits.
                    Hunter hunter = MainGameCanvas.hunter;
                    this.readSpawnBox(this.actorId, Actor.sharedBoxA);
                    hunter.getPartBox(1, Actor.sharedBoxB);
                    if (Utils.rectsOverlap(Actor.sharedBoxA, Actor.sharedBoxB)) {
                        hunter.climbing = true;
                        hunter.barAnim = this.animId;
                        hunter.barFacing = this.getDirection();
                        hunter.barX = this.positionX;
                        hunter.laneY = this.positionY;
                        // The box is stored in pixels, and << 8 converts each edge to the 8.8
                        // fixed point used for positions.
                        hunter.minX = Actor.sharedBoxA[0] << 8;
                        hunter.minY = Actor.sharedBoxA[1] << 8;
                        hunter.maxX = Actor.sharedBoxA[2] << 8;
                        hunter.maxY = Actor.sharedBoxA[3] << 8;
                    } else {
                        hunter.climbing = false;
                    }
                    break;
                }
                // Breakable crate. stats[1] and stats[2] both start at field 15. [0] and [1]
                // become 1 only when fields 16 and 18 equal 1. [2], [3] and [4] come from fields
                // 19 to 21 as the drop type, amount and variant, and [5] comes from field 17.
                case 26:
                    if (this.hasFlag(1074266112)) {
                        this.clearFlag(1074266112);
                        this.stats[2] = this.stats[1] = this.readStat(16399);
                        this.animCounters[2] = this.readStat(16403);
                        this.animCounters[3] = this.readStat(16404);
                        this.animCounters[4] = this.readStat(16405);
                        this.animCounters[5] = this.readStat(16401);
                        if (this.readStat(16400) == 1) {
                            this.animCounters[0] = 1;
                        }

                        if (this.readStat(16402) == 1) {
                            this.animCounters[1] = 1;
                        }

                        if (this.hasClassFlag(8)) {
                            this.dropToGround();
                        }

                        this.setState(0);
                    } else {
                        // Handles the flag raised against the crate, then clears it. With stats[1]
                        // still positive the crate plays animation 2 in state 3, unless that
                        // animation is already showing. Otherwise it moves to state 5.
                        if (this.hasFlag(1074790400)) {
                            if (this.animId != crateAnims[3][0] && this.stats[1] > 0) {
                                this.setState(3);
                                this.setAnim(crateAnims[3][0]);
                            } else if (this.stats[1] <= 0) {
                                this.setState(5);
                                this.setAnim(crateAnims[5][0]);
                            }

                            this.clearFlag(1074790400);
                        }

                        switch (this.stateIndex) {
                            case 0:
                                if (!this.onGround) {
                                    MainGameCanvas.hunter.setTargetState(2, this);
                                }

                                // A physics crate that loses ground falls in state 2 at an initial
                                // 5120, which is 20 pixels per tick, and lands into state 4.
                                if (!this.onGround && this.hasClassFlag(8)) {
                                    this.setState(2);
                                    this.velocityY = 5120;
                                }
                                break;
                            case 2:
                                if (this.onGround) {
                                    this.setState(4);
                                    this.setAnim(crateAnims[4][0]);
                                }
                                break;
                            case 3:
                                if (this.animation.isHeld(4)) {
                                    this.setState(0);
                                    this.setAnim(crateAnims[0][0]);
                                }
                                break;
                            case 4:
                                // In state 4, mode [0] = 1 removes the crate and counts score once
                                // its animation holds. Otherwise the crate stays and adds score
                                // each time the held test passes.
                                if (this.animCounters[0] == 1) {
                                    if (this.animation.isHeld(4)) {
                                        this.remove();
                                        MainGameCanvas.scoreValues[1]++;
                                        MainGameCanvas.goodCount++;
                                        MainGameCanvas.scoreValues[3] += this.getScoreValue();
                                        MainGameCanvas.scoreValues[4] += this.getScoreValue();
                                        // Removal ends the tick without move() on the
                                        // removed actor.
                                        break behavior;
                                    }
                                } else {
                                    this.animation.press(8);
                                    if (this.animation.isHeld(4)) {
                                        MainGameCanvas.scoreValues[3] += this.getScoreValue();
                                        MainGameCanvas.scoreValues[4] += this.getScoreValue();
                                    }
                                }

                                // Copies [5] into stats[5] before the attack checks run. Player
                                // contact is checked only when [1] is 1.
                                this.stats[5] = (short) this.animCounters[5];
                                this.checkAttacks();
                                if (this.animCounters[1] == 1) {
                                    this.checkPlayerHit();
                                }

                                // The drop is spawned 1280 (5 pixels) above the crate, using the
                                // variant * 3 + offset animation layout of the pickup behaviour.
                                // Setting [2] to -1 makes the drop happen once, even when the
                                // spawn returned null.
                                if (this.animCounters[2] > 0) {
                                    int type = this.animCounters[2];
                                    int variant = this.animCounters[4];
                                    int amount = this.animCounters[3];
                                    Actor spawned;
                                    if ((spawned = spawnFromTemplate(type, this.positionX, this.positionY - 1280)) != null) {
                                        spawned.animCounters[1] = amount;
                                        spawned.animCounters[0] = variant;
                                        spawned.setState(1);
                                        spawned.setAnim(variant * 3 + 1);
                                    }

                                    this.animCounters[2] = -1;
                                }
                                break;
                            case 5:
                                if (this.animation.isHeld(4)) {
                                    this.setState(4);
                                    this.setAnim(crateAnims[4][0]);
                                }
                        }
                    }

                    // Crates call move() every tick, including the setup tick. Only the removal
                    // path skips it.
                    this.move();
                    break;
                case 31: {
                    if (this.hasFlag(1074266112)) {
                        this.readSpawnBox(this.actorId, Actor.sharedBoxA);
                        // Centres the object on its spawn box. A box from x 100 to 140 gives 120
                        // pixels, which is stored as 30720 in fixed point.
                        this.positionX = (Actor.sharedBoxA[0] + Actor.sharedBoxA[2]) / 2 << 8;
                        this.clearFlag(1074266112);
                    }

                    // Pole zone. The zone's top, bottom, x position and facing are given to the
                    // player the first time the player's part box 1 touches the spawn box.
                    Hunter hunter = MainGameCanvas.hunter;
                    hunter.getPartBox(1, Actor.sharedBoxA);
                    this.readSpawnBox(this.actorId, Actor.sharedBoxB);
                    // The first zone touched wins. Nothing here clears inPoleZone.
                    if (!hunter.inPoleZone) {
                        if (Utils.rectsOverlap(Actor.sharedBoxA, Actor.sharedBoxB)) {
                            hunter.inPoleZone = true;
                            hunter.poleTop = Actor.sharedBoxB[1];
                            hunter.poleBottom = Actor.sharedBoxB[3];
                            hunter.poleX = this.positionX;
                            hunter.poleFacing = this.getDirection();
                        }
                    }
                    break;
                }
                case 34:
                    if (this.hasFlag(1074266112)) {
                        this.clearFlag(1074266112);
                        // Record field 15 is the variant, 16 the amount it gives.
                        this.animCounters[0] = this.readStat(16399);
                        this.animCounters[1] = this.readStat(16400);
                    } else {
                        int frameOffset = 0;
                        switch (this.stateIndex) {
                            case 0:
                                // Pickup states run in order: state 0 waits for its animation to
                                // hold, state 1 waits for the player to touch the spawn box, and
                                // state 2 waits for its animation again before removal.
                                if (this.animation.isHeld(4)) {
                                    this.setState(1);
                                    frameOffset = this.pickupAnimOffsets[1][0];
                                    this.setAnim(this.animCounters[0] * 3 + frameOffset);
                                }
                                break;
                            case 1:
                                if (this.overlapsSpawnBox(MainGameCanvas.hunter)) {
                                    // Variants 0 and 1 select weapon 1 or 2 with 30 charge.
                                    // Variants 2 and 3 do the same, also setting stats[34], and
                                    // give [1] charge. Variant 4 adds grenades and variant 5 adds
                                    // health. Any other value gives nothing but still advances to
                                    // state 2.
                                    switch (this.animCounters[0]) {
                                        case 0:
                                            this.addFloatingText(-1, "得到武器双枪", (byte) -1);
                                            MainGameCanvas.hunter.selectWeapon((short) 1);
                                            MainGameCanvas.hunter.addCharge(30);
                                            break;
                                        case 1:
                                            MainGameCanvas.hunter.selectWeapon((short) 2);
                                            this.addFloatingText(-1, "得到武器机枪", (byte) -1);
                                            MainGameCanvas.hunter.addCharge(30);
                                            break;
                                        case 2:
                                            MainGameCanvas.hunter.selectWeapon((short) 1);
                                            MainGameCanvas.hunter.stats[34] = 1;
                                            this.addFloatingText(-1, "得到双枪弹夹+" + this.animCounters[1], (byte) -1);
                                            MainGameCanvas.hunter.addCharge(this.animCounters[1]);
                                            break;
                                        case 3:
                                            MainGameCanvas.hunter.selectWeapon((short) 2);
                                            MainGameCanvas.hunter.stats[34] = 2;
                                            this.addFloatingText(-1, "得到机枪弹夹+" + this.animCounters[1], (byte) -1);
                                            MainGameCanvas.hunter.addCharge(this.animCounters[1]);
                                            break;
                                        case 4:
                                            this.addFloatingText(-1, "得到手榴弹", (byte) -1);
                                            MainGameCanvas.hunter.stats[37] += this.animCounters[1];
                                            // The grenade count is capped at 30, so 25 plus an
                                            // amount of 10 stores 30.
                                            if (MainGameCanvas.hunter.stats[37] > 30) {
                                                MainGameCanvas.hunter.stats[37] = 30;
                                            }
                                            break;
                                        case 5:
                                            this.addFloatingText(-1, "血量增加+" + this.animCounters[1], (byte) -1);
                                            // Health may overshoot here. clampHealth() then brings
                                            // it back into range.
                                            MainGameCanvas.hunter.stats[1] += this.animCounters[1];
                                            MainGameCanvas.hunter.clampHealth();
                                    }

                                    this.setState(2);
                                    frameOffset = this.pickupAnimOffsets[2][0];
                                    this.setAnim(this.animCounters[0] * 3 + frameOffset);
                                }
                                break;
                            case 2:
                                if (this.animation.isHeld(4)) {
                                    this.remove();
                                }
                        }
                    }
                    break;
                // Push zone. Field 15 is the push speed in pixels per tick. It is applied as fixed
                // point while the player touches the zone, and only while the zone's part box 1 is
                // in view.
                case 35:
                    if (this.hasFlag(1074266112)) {
                        this.clearFlag(1074266112);
                        this.animCounters[0] = this.readStat(16399);
                    } else {
                        this.getPartBox(1, Actor.sharedBoxA);
                        if (Utils.rectsOverlap(GameCamera.viewRect, sharedBoxA)) {
                            if (this.overlaps(MainGameCanvas.hunter)) {
                                MainGameCanvas.hunter.pushX = this.animCounters[0] << 8;
                            } else if (MainGameCanvas.hunter.carrier != null && MainGameCanvas.hunter.carrier == this) {
                                MainGameCanvas.hunter.pushX = 0;
                            }
                        }
                    }
                    break;
                case 36: {
                    // Save point. animId acts as its state: 0 waits for touch, 1 plays the save
                    // animation, and 2 is the final state.
                    boolean touching = this.overlaps(MainGameCanvas.hunter);
                    if (this.animId == 0) {
                        if (touching) {
                            // Stores the save point's pixel position in player data slots 8 and 9
                            // and the masked flags in slot 2, before saveGameState() writes the
                            // game state.
                            MainGameCanvas.hunter.setData((short) 8, this.positionX >> 8);
                            MainGameCanvas.hunter.setData((short) 9, this.positionY >> 8);
                            // Keeps only bits 0 to 7 and 28 to 29 of flags, since 805306623 is
                            // 0x300000FF.
                            MainGameCanvas.hunter.setData((short) 2, MainGameCanvas.hunter.flags & 805306623);
                            MainGameCanvas.saveGameState();
                            this.setAnim(1);
                            this.addFloatingText(-1, "游戏已保存", (byte) -1);
                        }
                    } else if (this.animId == 1 && this.animation.isHeld(4)) {
                        this.setAnim(2);
                    }
                    break;
                }
                // Bouncing debris. A front hit flips its direction and halves its horizontal
                // speed.
                case 102:
                    if (this.hasFlag(1074266112)) {
                        this.clearFlag(1074266112);
                    } else if (this.animId == 0) {
                        if (this.hitFront) {
                            this.flip();
                            this.velocityX /= 2;
                        }

                        // A downward landing while still moving sideways bounces it back up.
                        // velocityY becomes minus a third or minus a quarter, chosen at random:
                        // 1200 becomes -400 or -300, with integer division truncating toward zero.
                        if (this.velocityY > 0 && this.onGround && this.velocityX != 0) {
                            if (Utils.randomInt(1) == 1) {
                                this.velocityY /= -3;
                                this.velocityX /= 2;
                            } else {
                                this.velocityY /= -4;
                                this.velocityX /= 2;
                            }
                        }

                        // Both phases share tickCount. It is reset at 15, so the removal phase
                        // counts 10 fresh calls.
                        if (this.tick(15)) {
                            this.setAnim(1);
                        }

                        this.move();
                    } else if (this.animId == 1 && this.tick(10)) {
                        this.remove();
                    }
                    break;
                // Grab point. When the player touches it while key mask 16384 is down, and no grab
                // is already running, the player is snapped onto it in state 29 with animation 74.
                case 351:
                    if (this.hasFlag(1074266112)) {
                        this.clearFlag(1074266112);
                    } else {
                        Hunter hunter = MainGameCanvas.hunter;
                        if (this.overlaps(MainGameCanvas.hunter)) {
                            if (KeyInput.isDown(16384)) {
                                if (!Hunter.grabbing) {
                                    hunter.setDirection(1);
                                    Hunter.grabTarget = this;
                                    Hunter.grabbing = true;
                                    this.clearFlag(-2147483640);
                                    hunter.setState(29);
                                    hunter.setAnim(74);
                                    hunter.positionX = this.positionX;
                                    hunter.positionY = this.positionY;
                                    // Clears input so the key press that started the grab is not
                                    // handled again on the next tick.
                                    KeyInput.clear();
                                    hunter.cameraDefaults = 526;
                                }
                            }
                        }
                    }
            }

            // true is returned whenever the base update ran, whatever the behaviour did, including
            // after remove().
            return true;
        }

        return false;
    }

    @Override
    public final byte[][] getParts() {
        // Supplies DEFAULT_PARTS as the first part list and an empty array as the second.
        return new byte[][]{DEFAULT_PARTS, new byte[0]};
    }
}
