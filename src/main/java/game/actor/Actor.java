/*
 * Base actor for every in-game entity: it keeps a fixed-point position, velocity and acceleration
 * (pixel value shifted left by 8), an AnimationPlayer whose boxes give the body and attack
 * rectangles, a 30-bit flag word and a stats array, and it reads and writes its scene record in
 * GameData.sceneData through actorId. update() may start a script and applies a hit that
 * prepareHit recorded earlier. move() sweeps the body box through the 16-pixel tile map and ends
 * with checkTerrain filling the contact booleans, and updateCarrier snaps the actor to a carrier
 * actor. Attacks go from checkAttacks or checkPlayerHit into the target's pendingHit, and the
 * target's next update consumes them through applyDamage. The static sharedBoxA and sharedBoxB are
 * scratch rectangles reused by many methods, so their contents hold only until the next call that
 * fills them.
 */
package game.actor;

import app.display.Graphics;
import com.engine.gfx.anim.AnimationPlayer;
import com.game.map.TileMap;
import com.engine.script.Progress;
import app.core.Debug;
import app.core.MainGameCanvas;
import app.core.Utils;
import app.data.GameData;
import game.view.GameCamera;
import game.view.ScreenTransition;

import java.util.Vector;

/**
 * 游戏实体基类。
 * <p>
 * 包含实体的列表索引与数据索引、位置、速度、加速度、动画、碰撞箱及地形接触结果等数据。
 */
public class Actor {
    /**
     * Camera request word read by updateCamera. The low byte sets the vertical offset, the second
     * byte sets the horizontal offset, and the high bits select lock modes. A zero byte falls back
     * to the same byte of cameraDefaults. The whole word is cleared after any call in which no
     * lock or hold bit is set.
     */
    public static int cameraFlags;
    /**
     * Horizontal camera target used instead of the actor position when updateCamera sees bit
     * 0x2000000 or 0x8000000.
     */
    public static int cameraLockX;
    /**
     * Vertical camera target used when updateCamera sees bit 0x4000000 or 0x8000000.
     */
    public static int cameraLockY;
    static int gunAngle;
    /**
     * Scratch rectangles (left, top, right, bottom) shared by every actor. getPartBox callers,
     * overlaps, checkContact, clampToBounds, checkAttacks, updateCarrier and others overwrite
     * them, so a caller must read a result before calling another of these methods.
     */
    public static short[] sharedBoxA = new short[4];
    public static short[] sharedBoxB = new short[4];
    /** 单向平台的地块类型位 */
    public static int platformMask = 131072;
    /** 地面碰撞的地块类型位 */
    public static int floorMask = 101504;
    /** 墙壁碰撞的地块类型位 */
    public static int wallMask = 101376;
    /** 按碰撞边(左、上、右、下)的格子偏移 */
    private static final short[] EDGE_TILE_STEP = {1, 1, 0, 0};
    /** 按碰撞边(左、上、右、下)的像素修正 */
    private static final short[] EDGE_PIXEL_ADJUST = {0, 0, -1, -1};
    /**
     * First row of the array returned by getParts.
     */
    public static final byte[] DEFAULT_PARTS = {2, 3, 8, 9, 7};
    /**
     * Read once per instance to size itemSlots, so a change affects only actors created
     * afterwards.
     */
    public static byte slotCount = 5;

    public boolean triggered;
    public boolean marked;
    public AnimationPlayer animation;
    /**
     * Position in the active actor list; a negative value means unbound. bind only proceeds when
     * it is negative, while remove and unbind act only when it is zero or more.
     */
    public int listIndex;
    /**
     * Index into GameData.sceneOffsets for this actor's scene record. When negative, readStat
     * falls back to the templateId record and setData writes nothing.
     */
    public int actorId;
    /**
     * Row used for GameData.classFlags, classValues, classAnimIds and classTypes, so it must be
     * valid before reset, bind or hasClassFlag read those tables.
     */
    public int classId;
    public int scriptId;
    public int extraParam;
    /**
     * Fixed point with 8 fraction bits: pixel = positionX >> 8, so 25600 is pixel 100.
     */
    public int positionX;
    public int positionY;
    /**
     * Copied from the position by reset.
     */
    public int prevX;
    public int prevY;
    /**
     * Added to the position in each move after scaleTime; acceleration is added to it in the same
     * step, after the position.
     */
    public int velocityX;
    public int velocityY;
    public int accelX;
    public int accelY;
    /**
     * Taken from GameData.classValues in reset.
     */
    public int drawLayer;
    /**
     * Written by setState, which also stores it in scene field 3 and in stats[25].
     */
    public int stateIndex;
    public int animResId;
    public byte[] data;
    /**
     * When Progress.trigger sets this during update, update returns at once for that frame.
     */
    public boolean scriptTriggered;
    /**
     * Fallback for the vertical and horizontal offset bytes of cameraFlags when those bytes are
     * zero.
     */
    public int cameraDefaults;
    /**
     * Kept between updateCamera calls, so it keeps its last value while bit 0x10000000 or
     * 0x40000000 suppresses recomputation.
     */
    int cameraY;
    /**
     * Fixed-point displacement that move computes and applies, then zeroes before returning.
     */
    int moveX;
    int moveY;
    /**
     * When set, the next move clamps the swept box edges to clipBox once, and resetClipBox then
     * turns clipping off again.
     */
    boolean clipEnabled;
    /**
     * Bits read by move: 0x1000000 enables tile collision, 1 adds a ground probe when vertical
     * speed is zero, and 0x20 stops position and velocity from being integrated.
     */
    public int physicsFlags;
    /**
     * Extra displacement added to velocity for one move only; move clears pushX and pushY at its
     * end.
     */
    public int pushX;
    public int pushY;
    /**
     * Direction of the 20-pixel ground probe in move: up when true, down otherwise.
     */
    boolean floatUp;
    /**
     * Result bits of move: 1 for the probe, 4 for a wall stop, 8 for a floor or slope, 0x40 or
     * 0x80 for slope orientation, and 0x100 for slope types whose bit is in 0x300.
     */
    int contactFlags;
    /**
     * This flag and the ones through hitCeiling are cleared by clearContacts and filled by
     * checkTerrain. Front and back are relative to getDirection. updateCarrier can also set
     * hitCeiling.
     */
    public boolean blocked;
    public boolean hitFront;
    public boolean hitFrontSolid;
    public boolean hitFrontTop;
    public boolean hitBack;
    public boolean hitBackSolid;
    public boolean hitCeiling;
    int reserved;
    public int animId;
    /**
     * While it is above zero, applyDamage returns false and checkAttacks skips this actor as a
     * target. updateInvincibility counts it down to 0.
     */
    public int invincibleTimer;
    public boolean removed;
    /**
     * Only the low 30 bits are used, by setFlag, clearFlag and hasFlag. bind loads it from scene
     * field 2, and remove and startCutscene store it back masked with 0x300000ff.
     */
    public int flags;
    /**
     * Reset to 0 by reset and setState.
     */
    public int stateTimer;
    /**
     * While set, updateKnockback keeps moving the actor and spends knockX and knockY by the speed
     * on each call.
     */
    public boolean knockedBack;
    public int knockX;
    public int knockY;
    /**
     * Drives updateSequence. When the sequence ends, Progress.activeSequences is decremented, and
     * update skips script triggering while that count is nonzero.
     */
    public boolean sequenceActive;
    public int sequenceEndAnim;
    public int sequenceAnim;
    public int sequenceDelay;
    public int sequenceLoops;
    public boolean sequenceHasEndAnim;
    /**
     * Set by move when its vertical sweep goes downward. checkTerrain then counts tile type 17 as
     * ground; otherwise it ignores that type for ground, front walls and ceiling.
     */
    public boolean movingDown;
    boolean initialized;
    /**
     * Previous value of stateIndex, recorded by setState and mirrored in stats[26].
     */
    public int prevStateId;
    /**
     * Index of this actor's track in GameData.scriptData for updateCutscene; -1 means no track.
     * unbind refuses while a script runs and this is set.
     */
    public int pathIndex;
    public byte[][] frameData;
    public byte[][] layerData;
    public short tag;
    /**
     * Horizontal direction of the last received hit, taken from pendingHit[4]. setAnim resets it
     * to 0, and update then pushes along the facing direction instead.
     */
    int moveDir;
    boolean hitReceived;
    /**
     * Set by updateCarrier: -1 means no contact on that side and 10 means contact.
     */
    byte contactLeft;
    byte contactBottom;
    byte contactRight;
    byte contactTop;
    /**
     * Bits telling updateCarrier which contacts to resolve: 2 lands on top while falling, 1 hits
     * the underside while rising, and 4 and 8 give side contact whose side depends on facing.
     */
    public int carrierFlags;
    public Actor carrier;
    /**
     * Overlay created by showEffect and dropped by drawEffect once MainGameCanvas.drawOverlay
     * reports it finished.
     */
    AnimationPlayer effectAnimation;
    /**
     * Set when a dodge roll in applyDamage succeeds; applyDamage never clears it.
     */
    public boolean dodged;
    public short dodgeChance;
    boolean stunned;
    /**
     * checkDrop spawns itemSlots[0] once stats[1] falls below this value.
     */
    public short dropHealthThreshold;
    int extraX;
    int extraY;
    /**
     * Ground results from checkTerrain; updateCarrier can also set onGround when the actor stands
     * on a carrier.
     */
    public boolean onGround;
    public boolean onSolidGround;
    public boolean groundCenter;
    public boolean groundFront;
    public boolean groundBack;
    public boolean carrierFront;
    public boolean carrierBack;
    public boolean carrierTop;
    public boolean carrierBottom;
    boolean hitFrontBottom;
    /**
     * Ledge and marker results from checkTerrain. markerX and markerY are fixed-point positions
     * written by whichever of these searches hit last in the scan order.
     */
    boolean ledgeFound;
    boolean altLedgeFound;
    int markerX;
    int markerY;
    boolean edgeFound;
    boolean pathClear;
    public boolean markerAbove;
    public boolean markerBelow;
    /**
     * Drop edge found by the ground scan of checkTerrain, in fixed point; dropEdgeDir is the side
     * of the edge.
     */
    int dropEdgeX;
    int dropEdgeY;
    int dropEdgeDir;
    /**
     * Set by checkTerrain when a type 3 tile lies under the front column next to a solid tile.
     * stairX is the fixed-point x of that column's front pixel.
     */
    boolean stairFound;
    int stairX;
    boolean onLadder;
    public boolean respawnable = false;
    /**
     * -1 means no template; readStat then returns 0 for an actor without an actorId.
     */
    public int templateId = -1;
    /**
     * stats[1] is lowered by damage and capped by stats[2], and stats[3] is capped by stats[4].
     * stats[5] is added to hit power, and stats[7] and stats[15] drive checkLevelUp. stats[19]
     * holds the level, and stats[25] and stats[26] mirror the current and previous state.
     */
    public short[] stats = new short[38];
    /**
     * Cleared by reset.
     */
    public int[] animCounters = new int[23];
    public int pathStep = 0;
    public short homingBullet = 0;
    public Vector childList = new Vector();
    /**
     * Per-instance work boxes for move: currentBox is the body box in world pixels, and clipBox
     * holds the limits used when clipEnabled is set.
     */
    short[] currentBox = new short[4];
    short[] clipBox = new short[4];
    /**
     * Scratch copies of the swept box and the starting box used inside move.
     */
    private int[] targetEdges = new int[4];
    private int[] sourceEdges = new int[4];
    private short[] targetBox = new short[4];
    /**
     * Hit waiting to be applied by update: reaction animation, hold frames, signed push in pixels,
     * damage and attacker direction, as filled by prepareHit.
     */
    public int[] pendingHit = new int[5];
    /**
     * Entries are String[3] of text, age and style; drawFloatingTexts ages and removes them.
     */
    Vector floatingTexts = new Vector();
    /**
     * Identifier of the effect shown by showEffect; -1 means none.
     */
    public int effectId = -1;
    /**
     * itemSlots[0] is the template spawned by checkDrop; -1 means nothing is left to drop.
     */
    public int[] itemSlots = new int[Actor.slotCount];
    /**
     * Counter for tick; one counter is shared by every interval passed in.
     */
    private int frameTimer = 0;

    /**
     * Opens the clip limits to the full short range and disables clipping, so move applies no clip
     * until clipEnabled is set again.
     */
    private void resetClipBox() {
        clipBox[0] = -32767;
        clipBox[1] = -32767;
        clipBox[2] = 32767;
        clipBox[3] = 32767;
        clipEnabled = false;
    }

    /**
     * Hit pause for the current animation and frame; applyHitPause and prepareHit use it as hold
     * frames.
     */
    private int getHitPause() {
        return animation.hitPauseAt(animId, animation.frame);
    }

    /**
     * Push distance in pixels for the current frame. update shifts the actor by it on attack
     * frames, and prepareHit signs it by the attacker's facing.
     */
    private int getHitPush() {
        return animation.hitPushAt(animId, animation.frame);
    }

    /**
     * Hit power for the current frame. prepareHit adds the attacker's stats[5] to form the damage,
     * and the value 11 makes update push the actor backward.
     */
    private int getHitPower() {
        return animation.hitPowerAt(animId, animation.frame);
    }

    /**
     * Static form of setData for any record. The field is masked to its low byte, the value is
     * truncated to a short, and a negative actorId writes nothing.
     */
    public static void writeData(int actorId, short field, int value) {
        if (actorId >= 0) {
            GameData.sceneData[(field & 0xff) + GameData.sceneOffsets[actorId]] = (short) value;
        }
    }

    /** 读取实体数据中从第10项开始的区域框 */
    public static short[] readSpawnBox(int actorId, short[] out) {
        // Copies four shorts starting at entry 10 of the record. actorId must be a valid record
        // index, because no negative check is made here.
        System.arraycopy(GameData.sceneData, GameData.sceneOffsets[actorId] + 10, out, 0, 4);
        return out;
    }

    /**
     * Walks the active list from MainGameCanvas.firstActiveActor through nextLinks until it
     * reaches a negative index. It keeps the closest living actor whose class has flag bit 1; x
     * and y are pixels. The starting best of 200 means only candidates nearer than 200 count. A
     * tie keeps the earlier actor because the test is strict, and null comes back when none
     * qualifies.
     */
    protected static Actor findNearestEnemy(int x, int y) {
        Actor nearest = null;
        int nearestDistance = 200;
        int index = MainGameCanvas.firstActiveActor;
        while (index >= 0) {
            Actor candidate = MainGameCanvas.actors[index];
            int distance;
            // distance is assigned only when the first two tests pass. On rejection, both distance
            // and candidate fall back to the current best, so the assignments below keep it
            // unchanged.
            if ((GameData.classFlags[candidate.classId] & 1) == 0 || candidate.stats[1] <= 0
                    || (distance = Utils.distance(candidate.positionX - (x << 8) >> 8,
                            candidate.positionY - (y << 8) >> 8)) >= nearestDistance) {
                distance = nearestDistance;
                candidate = nearest;
            }
            index = MainGameCanvas.nextLinks[index];
            nearest = candidate;
            nearestDistance = distance;
        }
        return nearest;
    }

    /**
     * Activates a fresh actor and copies class, animation, script, position and facing from the
     * live template actor in MainGameCanvas.actorSlots[templateId]. x and y are fixed-point
     * values, and -1 means take the template's coordinate. If activation fails, null is returned.
     * If the template actor is not active, the new actor is removed again and null is returned.
     */
    public static Actor spawnFromTemplate(int templateId, int x, int y) {
        Actor result = null;
        MainGameCanvas.setPendingActorType(templateId);
        Actor spawned = MainGameCanvas.activateActor(-1, true);
        if (spawned != null) {
            if (MainGameCanvas.actorSlots[templateId] != -1) {
                Actor template = MainGameCanvas.actors[MainGameCanvas.actorSlots[templateId]];
                // Because -1 is the sentinel, a caller cannot request the exact fixed-point
                // coordinate -1.
                if (x == -1) {
                    spawned.positionX = template.positionX;
                } else {
                    spawned.positionX = x;
                }
                if (y == -1) {
                    spawned.positionY = template.positionY;
                } else {
                    spawned.positionY = y;
                }
                spawned.classId = template.classId;
                spawned.animId = template.animId;
                spawned.scriptId = template.scriptId;
                spawned.animResId = spawned.classId < 0 ? -1 : GameData.classAnimIds[spawned.classId];
                if (template.hasFlag(-2147483584)) {
                    spawned.respawnable = true;
                    spawned.setFlag(-2147483584);
                }
                // Facing is set before reset, so the setAnim inside reset already uses it.
                spawned.setDirection(template.getDirection() == 1 ? 1 : -1);
                // reset sets templateId to -1, so templateId must be assigned afterwards.
                spawned.reset();
                spawned.templateId = templateId;
                if (spawned.animId != -1) {
                    spawned.setAnim(spawned.animId);
                }
                spawned.setFlag(-2147483640);
                spawned.setFlag(-2147483644);
                result = spawned;
            } else {
                spawned.remove();
            }
        }
        return result;
    }

    /** 返回地块的碰撞标志：4 墙壁，8 地面，0x200 单向平台 */
    private static int tileCollisionFlags(int col, int row) {
        // Turns the tile type into a one-hot bit and tests it against the three masks. For type k
        // the bit is 1 << k, and one tile can yield several flags at once.
        int tileBit = 1 << MainGameCanvas.mapRenderer.map.getFlag(col, row);
        int result = 0;
        if ((wallMask & tileBit) != 0) {
            result = 4;
        }
        if ((floorMask & tileBit) != 0) {
            result |= 8;
        }
        return (tileBit & platformMask) != 0 ? result | 0x200 : result;
    }

    private static short statForLevel(int stat, int level) {
        // Only stat 0 has a formula: 100 plus 20 per level above 1, so level 3 gives 140. Every
        // other stat gives 0.
        short value = 0;
        switch (stat) {
            case 0:
                value = (short) ((level - 1) * 20 + 100);
                break;
            default:
                break;
        }
        return value;
    }

    /** 将实体限制在镜头中心左右240像素的范围内 */
    private void clampToScreen() {
        // The edge offset comes from the left or right body box entry, depending on facing, and
        // its absolute value keeps the body inside the window. The clamp applies only while the
        // actor moves toward that side or stands still, so an actor already outside can walk back
        // in. Velocity and acceleration are zeroed on a clamp.
        short edge;
        if (getDirection() == 1) {
            edge = animation.boxes[0];
        } else {
            edge = animation.boxes[2];
        }
        if (positionX <= GameCamera.centerX - 240 + Math.abs(edge) << 8 && velocityX <= 0) {
            positionX = Math.abs(edge) + GameCamera.centerX - 240 << 8;
            accelX = 0;
            velocityX = 0;
        } else if (positionX >= GameCamera.centerX + 240 - Math.abs(edge) << 8 && velocityX >= 0) {
            positionX = GameCamera.centerX + 240 - Math.abs(edge) << 8;
            accelX = 0;
            velocityX = 0;
        }
    }

    public static int directionSign(int value) {
        // Any value other than 1, including 0, gives -1.
        return value != 1 ? -1 : 1;
    }

    public static int scaleTime(int value) {
        // In slow motion, values are divided by 3 with Java truncation toward zero, so 512 becomes
        // 170 and -512 becomes -170.
        return ScreenTransition.slowMotion ? value / 3 : value;
    }

    public static boolean isSlope(int tile) {
        // Only the low six bits hold the tile type; types 4 through 9 count as slopes.
        return (tile & 0x3f) >= 4 && (tile & 0x3f) <= 9;
    }

    /**
     * The lookup after the branch needs actorSlots[templateId] to be non-negative by then.
     */
    public static Actor getOrSpawn(int templateId) {
        // Returns null when no actor is active for the template and activation fails. A freshly
        // activated actor is reset before it is returned.
        if (MainGameCanvas.actorSlots[templateId] < 0) {
            Actor actor = MainGameCanvas.activateActor(templateId, true);
            if (actor == null) {
                return null;
            }
            actor.reset();
        }
        return MainGameCanvas.actors[MainGameCanvas.actorSlots[templateId]];
    }

    public static boolean isGroundTile(int tile) {
        // Ground means type 10 or any slope type.
        return (tile & 0x3f) == 10 || isSlope(tile);
    }

    /**
     * Runs a scripted animation. It counts sequenceDelay down to 0, starts sequenceAnim once, then
     * advances the animation each frame. It counts finished loops through held state 4 and
     * releases that state to replay until sequenceLoops reaches 0. At the end it decrements
     * Progress.activeSequences and either switches to sequenceEndAnim or replays the current
     * animation from the start. A sequence started with sequenceLoops at 0 ends on its first frame
     * after the delay.
     */
    public final void updateSequence() {
        if (sequenceActive) {
            if (sequenceDelay > 0) {
                sequenceDelay--;
            } else {
                if (sequenceAnim > 0 && sequenceDelay == 0) {
                    // Setting -1 stops the countdown branch and keeps the start from repeating on
                    // later frames.
                    sequenceDelay = -1;
                    animation.release(15);
                    setAnim(sequenceAnim);
                }
                updateAnimation();
                if (sequenceLoops > 0 && animation.isHeld(4)) {
                    sequenceLoops--;
                    if (sequenceLoops > 0) {
                        animation.release(4);
                    }
                }
                // A negative sequenceLoops never equals 0 here, so such a sequence keeps running.
                if (sequenceLoops == 0) {
                    sequenceActive = false;
                    Progress.activeSequences--;
                    if (sequenceHasEndAnim) {
                        setAnim(sequenceEndAnim);
                    } else {
                        animation.rewind(animId);
                        animation.replay(animId);
                    }
                }
                // The camera follows GameCamera.focusActor, or the player when no focus is set.
                if (GameCamera.focusActor != null) {
                    GameCamera.focusActor.updateCamera();
                } else {
                    MainGameCanvas.hunter.updateCamera();
                }
            }
        }
    }

    /**
     * Gives 3 or 1. Mode 1 or slow motion gives 1. Mode 2 gives 3 only for class 0, mode 0 gives 3
     * only for classes other than 0, and any other mode gives 3.
     */
    public final int getMoveStep() {
        return ScreenTransition.mode != 1
                && (ScreenTransition.mode == 2 ? classId == 0 : ScreenTransition.mode != 0 || classId != 0)
                && !ScreenTransition.slowMotion ? 3 : 1;
    }

    public final void clampHealth() {
        // Keeps stats[1] within 0..stats[2].
        if (stats[1] < 0) {
            stats[1] = 0;
        } else if (stats[1] > stats[2]) {
            stats[1] = stats[2];
        }
    }

    public final boolean checkLevelUp() {
        // Levels up at most once per call. The counter in stats[7] is reset to 0 rather than
        // reduced, so any excess over stats[15] is dropped, and the level in stats[19] stops at
        // 99. setLevel then refills stats[1] and stats[2].
        boolean leveledUp = false;
        if (stats[7] >= stats[15] && stats[7] > 0) {
            stats[7] = 0;
            stats[19]++;
            if (stats[19] >= 99) {
                stats[19] = 99;
            }
            setLevel(stats[19]);
            leveledUp = true;
        }
        return leveledUp;
    }

    public final void checkDrop() {
        // Spawns the drop at the template's own position (-1, -1) and clears the slot, so it
        // happens only once.
        if (itemSlots[0] >= 0 && stats[1] < dropHealthThreshold) {
            spawnFromTemplate(itemSlots[0], -1, -1);
            itemSlots[0] = -1;
        }
    }

    public final void updatePlayerTarget() {
        // Records this actor as the hunter's nearest neighbour on one side, chosen by comparing
        // body-box centres. (boxes[0] + boxes[2]) << 7 is half their sum in fixed point, so edges
        // -8 and 8 give a centre offset of 0. A living actor left of the hunter competes for
        // leftNeighbor, and any other actor competes for rightNeighbor. It replaces the current
        // holder when that slot is empty or the holder is farther from the hunter.
        boolean alive = false;
        Hunter hunter = MainGameCanvas.hunter;
        boolean onLeft = positionX + (animation.boxes[2] + animation.boxes[0] << 7)
                < hunter.positionX + (hunter.animation.boxes[2] + hunter.animation.boxes[0] << 7);
        if (stats[1] > 0) {
            alive = true;
        }
        Actor current;
        if (onLeft && alive) {
            current = hunter.leftNeighbor;
        } else {
            current = hunter.rightNeighbor;
        }
        if (current == null || !alive
                || Utils.distance(hunter.positionX - current.positionX, hunter.positionY - current.positionY)
                        > Utils.distance(hunter.positionX - positionX, hunter.positionY - positionY)) {
            if (onLeft && alive) {
                hunter.leftNeighbor = this;
            } else {
                hunter.rightNeighbor = this;
            }
        }
    }

    public final int getScoreValue() {
        // Fixed reward per class; classes not listed give 0.
        int score;
        switch (classId) {
            case 9:
            case 19:
            case 21:
            case 60:
            case 63:
            case 64:
            case 65:
            case 92:
                score = 200;
                break;
            case 25:
            case 31:
            case 57:
            case 58:
            case 59:
            case 61:
            case 79:
            case 80:
            case 81:
            case 82:
                score = 100;
                break;
            case 26:
                score = 500;
                break;
            case 32:
            case 86:
                score = 1000;
                break;
            case 78:
                score = 300;
                break;
            case 87:
                score = 3000;
                break;
            case 88:
                score = 30;
                break;
            default:
                score = 0;
                break;
        }
        return score;
    }

    /** 检测与另一实体在各方向上的接触，返回接触方向位(1 上、2 下、4、8 左右) */
    public final int checkContact(Actor other, int sides) {
        // Works only when sides has one of bits 1, 2 or 4, so bit 8 alone returns 0. For each
        // requested side, it checks whether the two actors are closing in. If they are, the facing
        // edges of both body boxes are stretched by one frame of velocity before the overlap test
        // and restored afterwards. Bit 0x10 forces the test even when they are not closing in.
        // Example: this faces right at x 100 with vx 512 and the other is at 120 with vx -256. Bit
        // 4 counts as approaching, so the other's left edge moves 1 px left and this right edge
        // moves 2 px right.
        int result = 0;
        if ((sides & 7) != 0) {
            other.getPartBox(1, sharedBoxA);
            getPartBox(1, sharedBoxB);
            boolean alwaysTest = (sides & 0x10) != 0;
            int hits;
            // Bit 4 tests the side this actor faces and bit 8 the side behind it; the facing flag
            // swaps which box edges are stretched.
            if ((sides & 4) == 4) {
                boolean approaching;
                int thisEdge;
                int otherEdge;
                if (!hasFlag(-2147483647)) {
                    approaching = !(other.velocityX >= 0 && velocityX <= 0 || other.positionX < positionX);
                    thisEdge = 2;
                    otherEdge = 0;
                } else {
                    approaching = !(other.velocityX <= 0 && velocityX >= 0 || other.positionX > positionX);
                    thisEdge = 0;
                    otherEdge = 2;
                }
                if (alwaysTest || approaching) {
                    if (approaching) {
                        sharedBoxA[otherEdge] += other.velocityX >> 8;
                        sharedBoxB[thisEdge] += velocityX >> 8;
                    }
                    if (Utils.rectsOverlap(sharedBoxA, sharedBoxB)) {
                        hits = 4;
                    } else {
                        hits = 0;
                    }
                    if (approaching) {
                        sharedBoxA[otherEdge] -= other.velocityX >> 8;
                        sharedBoxB[thisEdge] -= velocityX >> 8;
                    }
                } else {
                    hits = 0;
                }
            } else {
                // hits starts from 0 here so the later bits can be ORed in.
                hits = 0;
            }
            if ((sides & 8) == 8) {
                boolean approaching;
                int otherEdge;
                int thisEdge;
                if (!hasFlag(-2147483647)) {
                    approaching = !(other.velocityX <= 0 && velocityX >= 0 || other.positionX > positionX);
                    otherEdge = 2;
                    thisEdge = 0;
                } else {
                    approaching = !(other.velocityX >= 0 && velocityX <= 0 || other.positionX < positionX);
                    otherEdge = 0;
                    thisEdge = 2;
                }
                if (alwaysTest || approaching) {
                    if (approaching) {
                        sharedBoxA[otherEdge] += other.velocityX >> 8;
                        sharedBoxB[thisEdge] += velocityX >> 8;
                    }
                    if (Utils.rectsOverlap(sharedBoxA, sharedBoxB)) {
                        hits |= 8;
                    }
                    if (approaching) {
                        sharedBoxA[otherEdge] -= other.velocityX >> 8;
                        sharedBoxB[thisEdge] -= velocityX >> 8;
                    }
                }
            }
            if ((sides & 1) == 1) {
                boolean approaching;
                // Bit 1 tests the other actor above. The pair counts as closing in unless the
                // other rises or stands while this one falls or stands, or this box's vertical
                // centre lies above the other's bottom edge. When closing in, this box's top and
                // the other's bottom are stretched.
                if (other.velocityY <= 0 && velocityY >= 0
                        || (positionY >> 8) + (animation.boxes[1] + animation.boxes[3]) / 2
                                < (other.positionY >> 8) + other.animation.boxes[3]) {
                    approaching = false;
                } else {
                    approaching = true;
                }
                if (alwaysTest || approaching) {
                    if (approaching) {
                        sharedBoxA[3] += other.velocityY >> 8;
                        sharedBoxB[1] += velocityY >> 8;
                    }
                    if (Utils.rectsOverlap(sharedBoxA, sharedBoxB)) {
                        hits |= 1;
                    }
                    if (approaching) {
                        sharedBoxA[3] -= other.velocityY >> 8;
                        sharedBoxB[1] -= velocityY >> 8;
                    }
                }
            }
            if ((sides & 2) == 2) {
                boolean approaching = false;
                // Bit 2 tests the other actor below. The pair counts as closing in only when the
                // other rises or this one falls, and this box's vertical centre is at or above the
                // other's top edge.
                if ((other.velocityY < 0 || velocityY > 0)
                        && (positionY >> 8) + (animation.boxes[3] + animation.boxes[1]) / 2
                                <= (other.positionY >> 8) + other.animation.boxes[1]) {
                    approaching = true;
                }
                if (alwaysTest || approaching) {
                    if (approaching) {
                        sharedBoxA[1] += other.velocityY >> 8;
                        sharedBoxB[3] += velocityY >> 8;
                    }
                    if (Utils.rectsOverlap(sharedBoxA, sharedBoxB)) {
                        hits |= 2;
                    }
                    if (approaching) {
                        sharedBoxA[1] -= other.velocityY >> 8;
                        sharedBoxB[3] -= velocityY >> 8;
                    }
                }
            }
            result = hits;
        }
        return result;
    }

    /**
     * classId must be set before the call, since drawLayer reads it. Velocities are zeroed first,
     * but setAnim near the end loads the animation's motion because of the flag set here. An
     * AnimationPlayer is created only when none exists and animResId is not -1.
     */
    public void reset() {
        velocityX = 0;
        velocityY = 0;
        accelX = 0;
        accelY = 0;
        invincibleTimer = 0;
        drawLayer = GameData.classValues[classId];
        stateTimer = 0;
        setFlag(1077936128);
        prevX = positionX;
        prevY = positionY;
        removed = false;
        // Cleared here, which is why spawnFromTemplate assigns templateId only after reset.
        templateId = -1;
        knockedBack = false;
        sequenceActive = false;
        movingDown = false;
        stunned = false;
        hitReceived = false;
        triggered = false;
        if (animation == null && animResId != -1) {
            // Created at the current pixel position. An existing player is kept, so a changed
            // animResId takes no effect here.
            animation = new AnimationPlayer(GameData.animations[animResId], positionX >> 8, positionY >> 8);
        }
        for (int i = 0; i < animCounters.length; i++) {
            animCounters[i] = 0;
        }
        pathIndex = -1;
        carrier = null;
        // Floating texts from before the reset are dropped.
        floatingTexts.removeAllElements();
        setAnim(animId);
        Progress.register(this);
        setFlag(1074266112);
        initialized = true;
    }

    /**
     * Takes pixels and stores fixed point, so x 100 becomes 25600.
     */
    public final void setPosition(int x, int y) {
        positionX = x << 8;
        positionY = y << 8;
    }

    /** 切换动画，并保持指定碰撞边的位置不变 */
    public final void setAnimAnchored(int anim, int xEdge, int yEdge) {
        // Keeps one box edge fixed in world space across the animation change. It adds the old
        // edge offset before setAnim and subtracts the new offset afterwards. Example: old
        // boxes[2] is 10, new is 14 and positionX is 100 px; the position is 110 before setAnim
        // and 96 after, so the right edge stays at pixel 110. Passing -1 leaves that axis alone.
        if (xEdge != -1) {
            positionX += animation.boxes[xEdge] << 8;
        }
        if (yEdge != -1) {
            positionY += animation.boxes[yEdge] << 8;
        }
        setAnim(anim);
        if (xEdge != -1) {
            positionX -= animation.boxes[xEdge] << 8;
        }
        if (yEdge != -1) {
            positionY -= animation.boxes[yEdge] << 8;
        }
    }

    public final void addFloatingText(int value, String text, byte style) {
        // A null text shows the number itself. The age starts at 0, and style 0 selects the small
        // digit image in drawFloatingTexts.
        String label = text == null ? String.valueOf(value) : text;
        floatingTexts.addElement(new String[]{label, String.valueOf(0), String.valueOf(style)});
    }

    public void draw(Graphics g) {
        // Floating texts get screen coordinates (world pixels minus the GameCamera scroll), while
        // the animation gets the world pixel position. Nothing is drawn when no animation exists.
        if (animation != null) {
            animation.setPosition(positionX >> 8, positionY >> 8);
            animation.draw(g);
            drawFloatingTexts(g, (positionX >> 8) - GameCamera.scrollX, (positionY >> 8) - GameCamera.scrollY);
            drawEffect(g);
        }
    }

    /** 绘制飘字，每项为 {文本, 已显示帧数, 样式} */
    public final void drawFloatingTexts(Graphics g, int x, int y) {
        // Each call draws the entries, ages each one by a frame and lifts it 2 pixels per frame
        // from 55 pixels above the given point. Texts starting with "-" use digit images whose
        // glyph size is the image width and height divided by 10: style 0 uses the small image,
        // others the large one. Any other text is drawn as an outlined string. A missing image
        // gives glyph size 0.
        if (floatingTexts.size() != 0) {
            int smallHeight;
            int smallWidth;
            if (MainGameCanvas.numImages[0] != null) {
                smallWidth = MainGameCanvas.numImages[0].getWidth() / 10;
                smallHeight = MainGameCanvas.numImages[0].getHeight() / 10;
            } else {
                smallHeight = 0;
                smallWidth = 0;
            }
            int largeWidth;
            int largeHeight;
            if (MainGameCanvas.numImages[1] != null) {
                largeWidth = MainGameCanvas.numImages[1].getWidth() / 10;
                largeHeight = MainGameCanvas.numImages[1].getHeight() / 10;
            } else {
                largeWidth = 0;
                largeHeight = 0;
            }
            for (int index = 0; index < floatingTexts.size(); index++) {
                String[] entry = (String[]) floatingTexts.elementAt(index);
                int age = Integer.parseInt(entry[1]);
                int style = Integer.parseInt(entry[2]);
                if (entry[0].startsWith("-")) {
                    age++;
                    if (style == 0) {
                        int halfWidth = entry[0].length() * smallWidth >> 1;
                        int[] rect = new int[5];
                        rect[1] = x - halfWidth;
                        rect[2] = y - 55 - age * 2 - smallHeight;
                        rect[3] = halfWidth << 1;
                        rect[4] = smallHeight;
                        Utils.drawNumber(g, MainGameCanvas.numImages[0], entry[0], rect);
                    } else {
                        int halfWidth = entry[0].length() * largeWidth >> 1;
                        int[] rect = new int[5];
                        rect[1] = x - halfWidth;
                        rect[2] = y - 55 - age * 2 - largeHeight;
                        rect[3] = halfWidth << 1;
                        rect[4] = 10;
                        Utils.drawNumber(g, MainGameCanvas.numImages[1], entry[0], rect);
                    }
                } else {
                    age++;
                    if (age > 0) {
                        Utils.drawOutlinedString(g, entry[0], x, y - 55 - age * 2, 33, 15979870, 0);
                    }
                }
                // The entry is taken out and put back at the same index with its new age, which
                // keeps list order. Once its age reaches 20 it is not put back.
                floatingTexts.removeElementAt(index);
                if (age < 20) {
                    entry[1] = String.valueOf(age);
                    entry[2] = String.valueOf(style);
                    floatingTexts.insertElementAt(entry, index);
                }
            }
        }
    }

    /**
     * Writes the low-byte field of this actor's scene record as a short; does nothing without a
     * scene record.
     */
    public final void setData(short field, int value) {
        if (actorId >= 0) {
            GameData.sceneData[(field & 0xff) + GameData.sceneOffsets[actorId]] = (short) value;
        }
    }

    final void getAttackBox(short[] out) {
        // Copies the attack box (entries 4 to 7) as animation-local offsets, not moved to the
        // world position.
        System.arraycopy(animation.boxes, 4, out, 0, 4);
    }

    /** 检测碰撞框周围的地块，更新前方、后方、地面、顶部等接触结果 */
    public final void checkTerrain(short[] box, int direction) {
        // box is a world-pixel rectangle changed in place: its top is clamped to at least 1.
        // Direction 1 makes the right side the front. The scans run only when the bottom lies
        // strictly inside the map height and the tile under the box centre is not type 14;
        // otherwise blocked is set and the scans are skipped. Tiles are 16 pixels and the type is
        // in the low six bits. A value of 10 or more under mask 0x7f counts as solid, and 10
        // itself as fully solid.
        clearContacts();
        if (box[3] < MainGameCanvas.mapRenderer.map.pixelHeight - 1 && box[3] > 0) {
            if (box[1] <= 0) {
                box[1] = 1;
            }
            // Touching the map's left or right border counts as a solid wall on whichever side
            // that border lies relative to facing.
            if (box[0] <= 1) {
                if (direction > 0) {
                    hitBack = true;
                    hitBackSolid = true;
                } else {
                    hitFront = true;
                    hitFrontSolid = true;
                    hitFrontTop = true;
                }
            }
            if (box[2] >= MainGameCanvas.mapRenderer.map.pixelWidth - 1) {
                if (direction < 0) {
                    hitBack = true;
                    hitBackSolid = true;
                } else {
                    hitFront = true;
                    hitFrontSolid = true;
                    hitFrontTop = true;
                }
            }
            // Example: a box from x 20 to 35 gives leftCol 1, frontCol 2 and centerCol 55 / 32 =
            // 1. The outer values look one pixel beyond each edge, so outerLeftCol is 19 / 16 = 1.
            int leftCol = box[0] / 16;
            int frontCol = box[2] / 16;
            int topRow = box[1] / 16;
            int bottomRow = box[3] / 16;
            int centerCol = (box[0] + box[2]) / 32;
            int centerRow = (box[1] + box[3]) / 32;
            int outerLeftCol = (box[0] - 1) / 16;
            int frontOuterCol = (box[2] + 1) / 16;
            int outerTopRow = (box[1] - 1) / 16;
            int outerBottomRow = (box[3] + 1) / 16;
            int backOuterCol;
            int backCol;
            int edgeOffset;
            // When facing left, the columns are swapped so front and back still follow the facing
            // side. edgeOffset 15 puts stairX and markerX on the right pixel of the front column
            // when facing right, and 0 puts them on its left pixel otherwise.
            if (direction > 0) {
                backOuterCol = outerLeftCol;
                backCol = leftCol;
                edgeOffset = 15;
            } else {
                edgeOffset = 0;
                backOuterCol = frontOuterCol;
                frontOuterCol = outerLeftCol;
                backCol = frontCol;
                frontCol = leftCol;
            }
            int topRowStart = topRow * MainGameCanvas.mapRenderer.map.width;
            int bottomRowStart = bottomRow * MainGameCanvas.mapRenderer.map.width;
            byte centerTile = MainGameCanvas.mapRenderer.map.flagLayer[bottomRowStart + centerCol];
            if ((centerTile & 0x3f) != 14) {
                int frontBottomIndex = bottomRowStart + frontCol;
                byte frontBottomTile = MainGameCanvas.mapRenderer.map.flagLayer[frontBottomIndex];
                // A type 3 tile under the front column with a solid tile next to it in the facing
                // direction marks a stair.
                if ((frontBottomTile & 0x3f) == 3) {
                    byte nextTile = MainGameCanvas.mapRenderer.map.flagLayer[frontBottomIndex + direction];
                    if ((nextTile & 0x7f) >= 10) {
                        stairFound = true;
                        stairX = frontCol * 16 + edgeOffset << 8;
                    }
                }
                // 前方一列的墙壁
                int wallIndex = topRowStart + frontOuterCol;
                // Rows topRow through bottomRow are scanned. Type 17 never counts as a front wall,
                // and hits in the top and bottom rows also set hitFrontTop and hitFrontBottom.
                int wallRow = topRow - 1;
                while (wallRow != bottomRow) {
                    wallRow++;
                    byte tile = MainGameCanvas.mapRenderer.map.flagLayer[wallIndex];
                    if ((tile & 0x7f) >= 10) {
                        if ((tile & 0x7f) != 17) {
                            hitFront = true;
                            if ((tile & 0x7f) == 10) {
                                hitFrontSolid = true;
                            }
                            if (wallRow == topRow) {
                                hitFrontTop = true;
                            }
                            if (wallRow == bottomRow) {
                                hitFrontBottom = true;
                            }
                        }
                    }
                    wallIndex += MainGameCanvas.mapRenderer.map.width;
                }
                // 前方一列上半部分的边缘
                int ledgeIndex = topRowStart + frontOuterCol;
                // Only rows down to the box's centre row count. A tile of type 11 or 16 with a
                // non-solid tile above sets the marker one pixel above its top, so row 5 gives
                // markerY at pixel 79.
                int ledgeRow = topRow - 1;
                while (ledgeRow != centerRow) {
                    ledgeRow++;
                    byte tile = MainGameCanvas.mapRenderer.map.flagLayer[ledgeIndex];
                    if ((tile & 0x3f) == 11) {
                        byte above = MainGameCanvas.mapRenderer.map.flagLayer[ledgeIndex - MainGameCanvas.mapRenderer.map.width];
                        if ((above & 0x7f) < 10) {
                            ledgeFound = true;
                            markerX = frontCol * 16 + edgeOffset << 8;
                            markerY = ledgeRow * 16 - 1 << 8;
                        }
                    } else {
                        if ((tile & 0x3f) == 16) {
                            byte above = MainGameCanvas.mapRenderer.map.flagLayer[ledgeIndex - MainGameCanvas.mapRenderer.map.width];
                            if ((above & 0x7f) < 10) {
                                altLedgeFound = true;
                                markerX = frontCol * 16 + edgeOffset << 8;
                                markerY = ledgeRow * 16 - 1 << 8;
                            }
                        }
                    }
                    ledgeIndex += MainGameCanvas.mapRenderer.map.width;
                }
                // 脚下一行的地面
                int groundIndex = bottomRowStart + frontCol;
                // The row below the box is used when the pixel under the bottom edge falls into
                // the next tile row. The loop visits frontCol back to backCol inclusive, because
                // groundCol starts one column ahead and is stepped before each test.
                if (outerBottomRow > bottomRow) {
                    groundIndex += MainGameCanvas.mapRenderer.map.width;
                }
                int groundCol = frontCol + direction;
                byte firstGroundTile = MainGameCanvas.mapRenderer.map.flagLayer[groundIndex];
                // A type 11 tile under the front column also marks the path as not clear.
                if ((firstGroundTile & 0x3f) == 11) {
                    pathClear = false;
                }
                while (groundCol != backCol) {
                    groundCol -= direction;
                    byte tile = MainGameCanvas.mapRenderer.map.flagLayer[groundIndex];
                    if ((tile & 0x3f) == 11) {
                        edgeFound = true;
                        byte nextTile = MainGameCanvas.mapRenderer.map.flagLayer[groundIndex + direction];
                        // The drop points against the facing when the next tile in the facing
                        // direction is not solid, and along it otherwise. dropEdgeX is the pixel
                        // just outside the column on that side: column 4 with dropEdgeDir 1 gives
                        // pixel 63, and with -1 gives 80.
                        dropEdgeDir = (nextTile & 0x3f) < 10 ? -direction : direction;
                        dropEdgeY = outerBottomRow * 16 - 1 << 8;
                        int colX = groundCol * 16;
                        int offset;
                        if (dropEdgeDir > 0) {
                            offset = -1;
                        } else {
                            offset = 16;
                        }
                        dropEdgeX = offset + colX << 8;
                    }
                    // A type 2 tile under the box sets markerBelow, with the marker at the tile's
                    // centre pixel column and the last pixel row of the box's bottom tile row.
                    if ((tile & 0x3f) == 2) {
                        markerBelow = true;
                        markerX = groundCol * 16 + 8 << 8;
                        markerY = bottomRow * 16 + 16 - 1 << 8;
                    }
                    int solid = tile & 0x7f;
                    // Ground is any solid tile except type 17, any slope, or type 17 while moving
                    // down.
                    if (solid >= 10 && solid != 17 || isSlope(tile) || movingDown && solid == 17) {
                        onGround = true;
                        if (solid == 10) {
                            onSolidGround = true;
                        }
                        if (groundCol == frontCol) {
                            groundFront = true;
                        }
                        if (groundCol == backCol) {
                            groundBack = true;
                        }
                        if (groundCol == centerCol) {
                            groundCenter = true;
                        }
                        // Type 14 under the box also sets blocked.
                        if ((tile & 0x3f) == 14) {
                            blocked = true;
                        }
                    }
                    groundIndex -= direction;
                }
                // 后方一列的墙壁
                int backIndex = backOuterCol + topRowStart;
                // Unlike the front scan, any tile of 10 or more, type 17 included, counts as a
                // back wall.
                int backRow = topRow - 1;
                while (backRow != bottomRow) {
                    backRow++;
                    byte tile = MainGameCanvas.mapRenderer.map.flagLayer[backIndex];
                    if ((tile & 0x7f) >= 10) {
                        hitBack = true;
                    }
                    if ((tile & 0x7f) == 10) {
                        hitBackSolid = true;
                    }
                    backIndex += MainGameCanvas.mapRenderer.map.width;
                }
                // 前进方向下一列是否有阻挡
                int aheadIndex = topRowStart + frontCol + direction;
                int aheadRow = topRow - 1;
                while (aheadRow != bottomRow) {
                    aheadRow++;
                    byte tile = MainGameCanvas.mapRenderer.map.flagLayer[aheadIndex];
                    if ((tile & 0x7f) >= 10) {
                        pathClear = false;
                    }
                    aheadIndex += MainGameCanvas.mapRenderer.map.width;
                }
                // 头顶一行
                int ceilingIndex = topRowStart + frontCol;
                int topIndex = topRowStart + frontCol;
                // ceilingIndex moves up one row when the pixel above the box lies in the next row
                // up, while topIndex stays on the box's own top row. Both walk from frontCol back
                // to backCol.
                if (outerTopRow < topRow) {
                    ceilingIndex -= MainGameCanvas.mapRenderer.map.width;
                }
                int ceilingCol = frontCol + direction;
                while (ceilingCol != backCol) {
                    ceilingCol -= direction;
                    byte tile = MainGameCanvas.mapRenderer.map.flagLayer[ceilingIndex];
                    byte topTile = MainGameCanvas.mapRenderer.map.flagLayer[topIndex];
                    // A type 11 tile in the ceiling row with a solid neighbour in the facing
                    // direction marks a ledge at the pixel just outside its column.
                    if ((tile & 0x3f) == 11) {
                        byte nextTile = MainGameCanvas.mapRenderer.map.flagLayer[ceilingIndex + direction];
                        if ((nextTile & 0x3f) >= 10 && ceilingCol != backCol) {
                            ledgeFound = true;
                            markerY = outerTopRow * 16 - 1 << 8;
                            int colX = ceilingCol * 16;
                            int offset;
                            if (direction > 0) {
                                offset = -1;
                            } else {
                                offset = 16;
                            }
                            markerX = offset + colX << 8;
                        }
                    }
                    if ((topTile & 0x3f) == 2) {
                        markerAbove = true;
                        markerX = ceilingCol * 16 + 8 << 8;
                        // aheadRow equals bottomRow after the earlier scan, so markerY here is the
                        // last pixel of the box's bottom tile row.
                        markerY = (aheadRow + 1) * 16 - 1 << 8;
                    }
                    // Type 17 never counts as ceiling.
                    if ((tile & 0x7f) >= 10) {
                        if ((tile & 0x7f) != 17) {
                            hitCeiling = true;
                        }
                    }
                    ceilingIndex -= direction;
                    topIndex -= direction;
                }
                // After the loop, ceilingIndex sits one step past backCol, so ceilingIndex +
                // direction is the ceiling tile above backCol. A solid tile there cancels a ledge
                // found under a ceiling.
                if (hitCeiling && ledgeFound) {
                    byte tile = MainGameCanvas.mapRenderer.map.flagLayer[ceilingIndex + direction];
                    if ((tile & 0x7f) >= 10) {
                        ledgeFound = false;
                        return;
                    }
                }
                return;
            }
            // Reached only when the tile under the box centre is type 14.
            blocked = true;
        } else {
            blocked = true;
        }
    }

    /** 每调用 interval 次返回一次 true */
    public boolean tick(int interval) {
        // Returns true on every interval-th call and restarts counting, so an interval of 1 or
        // less returns true on every call. A negative counter is reset to 0 first.
        boolean elapsed = false;
        if (frameTimer < 0) {
            frameTimer = 0;
        }
        if (++frameTimer >= interval) {
            frameTimer = 0;
            elapsed = true;
        }
        return elapsed;
    }

    /**
     * Default for actors with no interaction: always false.
     */
    public boolean interact(Actor other) {
        return false;
    }

    /** 取世界坐标下的碰撞框：1 为身体框，其余为攻击框 */
    public final void getPartBox(int type, short[] out) {
        // Type 1 takes the body box (entries 0 to 3) and any other value takes the attack box (4
        // to 7); both are moved to world pixels.
        int offset = type == 1 ? 0 : 4;
        System.arraycopy(animation.boxes, offset, out, 0, 4);
        Utils.moveRect(out, positionX >> 8, positionY >> 8);
    }

    public final void face(Actor other) {
        // Only the sign of the horizontal gap matters; equal x leaves facing unchanged.
        setDirection(other.positionX - positionX);
    }

    public final void drawEffect(Graphics g) {
        // The overlay is dropped and effectId is reset once drawOverlay returns true.
        if (effectAnimation != null && MainGameCanvas.drawOverlay(g, effectAnimation)) {
            effectAnimation = null;
            effectId = -1;
        }
    }

    public final void getBodyBox(short[] out) {
        // Body box as animation-local offsets, not moved to the world position.
        System.arraycopy(animation.boxes, 0, out, 0, 4);
    }

    public boolean update() {
        // Returns false when MainGameCanvas.currentState is 2, when a script started this frame,
        // or when flag -2147483616 is set. Otherwise it returns true after applying any pending
        // hit and the push of the current attack frame. Script triggering is skipped in states 15
        // to 19, while a sequence or knockback is active, and while Progress is locked.
        boolean result = false;
        if (MainGameCanvas.currentState != 2) {
            if (MainGameCanvas.currentState != 16 && MainGameCanvas.currentState != 19 && MainGameCanvas.currentState != 15
                    && MainGameCanvas.currentState != 17 && MainGameCanvas.currentState != 18
                    && Progress.activeSequences == 0 && Progress.activeKnockbacks == 0) {
                boolean startedScript;
                if (scriptId >= 0 && !scriptTriggered && !Progress.locked) {
                    Progress.trigger(this);
                    // stats[25] and stats[26] are reset to -1 here; setState fills them with
                    // the current and previous state.
                    stats[25] = -1;
                    stats[26] = -1;
                    startedScript = scriptTriggered;
                } else {
                    startedScript = false;
                }
                if (startedScript) {
                    return result;
                }
            }
            if (!hasFlag(-2147483616)) {
                // The flag set by checkAttacks or checkPlayerHit marks a hit waiting in
                // pendingHit. It is cleared before applyDamage so the hit is applied only once.
                if (hasFlag(1082130432)) {
                    clearFlag(1082130432);
                    if (applyDamage(pendingHit[3])) {
                        // Classes 32 and 86 keep their animation when hit.
                        if (classId != 32 && classId != 86) {
                            setAnim(pendingHit[0]);
                        }
                        moveDir = pendingHit[4];
                        animation.holdFrames = pendingHit[1];
                        // Actors whose class has flag 8 receive the push through pushX, which the
                        // next move applies; other actors are shifted at once.
                        if (hasClassFlag(8)) {
                            pushX = pendingHit[2] << 8;
                        } else {
                            positionX += pendingHit[2] << 8;
                        }
                        hitReceived = true;
                    }
                }
                if (isAttackFrame()) {
                    if (getHitPush() != 0) {
                        result = true;
                    }
                    if (result) {
                        // Hit power 11 pushes the actor backward against its facing. Other powers
                        // push along moveDir or, when moveDir is 0, along the facing.
                        if (getHitPower() == 11) {
                            if (hasClassFlag(8)) {
                                pushX = (getHitPush() << 8) * -getDirection();
                            } else {
                                positionX += (getHitPush() << 8) * -getDirection();
                            }
                        } else {
                            int direction;
                            if (moveDir == 0) {
                                direction = getDirection();
                            } else {
                                direction = moveDir;
                            }
                            if (hasClassFlag(8)) {
                                pushX = direction * (getHitPush() << 8);
                            } else {
                                positionX += direction * (getHitPush() << 8);
                            }
                        }
                    }
                }
                result = true;
            }
        }
        return result;
    }

    public boolean setState(int state) {
        // A state of -1 is ignored and returns false. Otherwise the state goes to scene field 3,
        // and stats[25] and stats[26] take the new and previous state. The state timer restarts
        // and state 124 sets an extra flag. State 4 clears respawnable for actors that carry the
        // flag bind copies into respawnable.
        boolean changed = false;
        if (state != -1) {
            setData((short) 3, state);
            prevStateId = stateIndex;
            stateIndex = state;
            animation.release(15);
            stats[25] = (short) stateIndex;
            stats[26] = (short) prevStateId;
            stateTimer = 0;
            if (state == 124) {
                setFlag(1075838976);
            }
            if (state == 4 && hasFlag(-2147483584)) {
                respawnable = false;
            }
            changed = true;
        }
        return changed;
    }

    /** 将实体绑定到列表位置，并从实体数据中读取初始属性 */
    public final boolean bind(int listIndex, int actorId, boolean force) {
        // Fills the actor from its scene record only if it is not already bound. The fields read
        // are 2 flags, 0 class, 8 and 9 pixel position, 5 script, 14 extra parameter, 7 animation
        // and 3 state. A negative actorId binds with a fixed default flag word and reads no
        // record.
        boolean bound = false;
        if (this.listIndex < 0) {
            this.actorId = actorId;
            if (this.actorId >= 0) {
                flags = readStat(2);
                // Without force, a record carrying the flag that remove and startCutscene store
                // returns false here. By then actorId and flags have already been overwritten.
                if (!force && hasFlag(-2147483646)) {
                    return bound;
                }
                classId = readStat(0);
                positionX = readStat(8) << 8;
                positionY = readStat(9) << 8;
                scriptId = readStat(5);
                extraParam = readStat(14);
                animResId = GameData.classAnimIds[classId];
                respawnable = hasFlag(-2147483584);
                // Debug-only report when a class has no loaded animation.
                if (Debug.enabled && hasFlag(-2147483640) && animResId > 0 && GameData.animations[animResId] == null) {
                    System.out.println("you are a foolish pig");
                    System.out.println("m_classID>>=" + classId + "   Animationsi's flag is not seleceted");
                }
                animId = readStat(7);
                stateIndex = readStat(3);
            } else {
                flags = -2147483636;
            }
            this.listIndex = listIndex;
            bound = true;
        }
        return bound;
    }

    /** 在镜头范围内时，将实体限制在给定的左右边界之间 */
    public final void clampToBounds(short[] bounds) {
        // bounds holds the pixel left in entry 0 and the pixel right in entry 2. The clamp applies
        // only while the body box overlaps GameCamera.viewRect. As in clampToScreen, moving back
        // inward is allowed.
        getPartBox(1, sharedBoxA);
        if (Utils.rectsOverlap(GameCamera.viewRect, sharedBoxA)) {
            short edge;
            if (getDirection() == 1) {
                edge = animation.boxes[0];
            } else {
                edge = animation.boxes[2];
            }
            if (positionX <= bounds[0] + Math.abs(edge) << 8 && velocityX <= 0) {
                positionX = Math.abs(edge) + bounds[0] << 8;
                accelX = 0;
                velocityX = 0;
            } else if (positionX >= bounds[2] - Math.abs(edge) << 8 && velocityX >= 0) {
                positionX = bounds[2] - Math.abs(edge) << 8;
                accelX = 0;
                velocityX = 0;
            }
        }
    }

    /**
     * Returns false only when invincible or already at 0 or below. Positive damage lowers stats[1]
     * unless the dodge roll succeeds, meaning Utils.randomInt(100) comes out below dodgeChance.
     * Negative damage heals and shows a floating text. A dodge still returns true and leaves
     * dodged set.
     */
    public boolean applyDamage(int damage) {
        boolean applied = true;
        if (invincibleTimer <= 0 && this.stats[1] > 0) {
            // Damage is negated, so positive damage gives a negative change and negative damage
            // heals. Zero damage changes nothing but still sets the flag and returns true.
            int change = -damage;
            if (change < 0) {
                if (this.stats[1] > 0 && invincibleTimer <= 0) {
                    if (Utils.randomInt(100) < dodgeChance) {
                        dodged = true;
                    } else {
                        stats[1] = (short) (change + stats[1]);
                        if (this.stats[1] <= 0) {
                            setFlag(1074790400);
                        }
                        clampHealth();
                    }
                }
            } else if (change > 0) {
                // The label does not start with "-", so drawFloatingTexts draws it as an outlined
                // string.
                addFloatingText(change, "\u751f\u547d+" + change, (byte) 1);
                stats[1] = (short) (change + stats[1]);
                clampHealth();
            }
            setFlag(1074790400);
        } else {
            applied = false;
        }
        return applied;
    }

    public final boolean isFacing(Actor other) {
        // The XOR of the horizontal gap with the direction is negative when their signs differ.
        // Example: facing right (1) with the other 20 px to the right gives a gap of -5120, and
        // -5120 ^ 1 is negative, so the result is true. Equal x gives true only when facing left.
        return (positionX - other.positionX ^ getDirection()) < 0;
    }

    public byte[][] getParts() {
        // Builds a new outer array on every call; the second row is empty.
        return new byte[][]{DEFAULT_PARTS, new byte[0]};
    }

    /**
     * Empty hook that move calls after integrating the position and before clearing pushX and
     * pushY.
     */
    public void afterMove() {}

    public final boolean overlaps(Actor other) {
        // Compares world body boxes and overwrites sharedBoxA and sharedBoxB.
        getPartBox(1, sharedBoxA);
        other.getPartBox(1, sharedBoxB);
        return Utils.rectsOverlap(sharedBoxA, sharedBoxB);
    }

    /** 碰撞框陷入墙壁时水平推出，返回是否发生了移动 */
    protected final boolean pushOutOfWall(short[] box) {
        // box is in world pixels and is changed in place; its two top corners are tested against
        // wallMask. When the right corner is in a wall, the right edge is moved just left of a
        // wall while scanning rightward. Otherwise the left edge is moved just right of a wall,
        // scanning leftward when only the left corner is blocked and rightward otherwise. The scan
        // starts at the centre when both or neither corner is blocked. Later wall columns
        // overwrite earlier ones. Example: right edge 40 with a wall in column 2 gives 31, a shift
        // of -9 pixels.
        int edge = 2;
        boolean pushed = true;
        short[] original = new short[4];
        System.arraycopy(box, 0, original, 0, 4);
        short[] start = new short[4];
        boolean leftBlocked = (1 << MainGameCanvas.mapRenderer.map.getFlag(box[0] / 16, box[1] / 16) & wallMask) != 0;
        boolean rightBlocked = (1 << MainGameCanvas.mapRenderer.map.getFlag(box[2] / 16, box[1] / 16) & wallMask) != 0;
        if (leftBlocked == rightBlocked) {
            start[0] = start[2] = (short) ((box[0] + box[2]) / 2);
            start[1] = start[3] = (short) ((box[1] + box[3]) / 2);
        } else if (leftBlocked) {
            start[0] = start[2] = box[2];
            start[1] = start[3] = box[1];
        } else {
            start[0] = start[2] = box[0];
            start[1] = start[3] = box[1];
        }
        int col = start[0] / 16;
        int endCol = box[2] / 16;
        int startRow = start[1] / 16;
        int endRow = box[3] / 16;
        int step = leftBlocked ? -1 : 1;
        if (rightBlocked) {
            step = 1;
        } else {
            edge = 0;
        }
        for (; col != (step > 0 ? endCol + 1 : original[0] / 16 - 1); col += step) {
            for (int row = startRow; row != endRow + 1; row++) {
                if ((tileCollisionFlags(col, row) & 4) != 0) {
                    box[edge] = (short) ((EDGE_TILE_STEP[edge] + col << 4) + EDGE_PIXEL_ADJUST[edge]);
                    break;
                }
            }
        }
        int shift = box[edge] - original[edge];
        if (shift != 0) {
            positionX = (shift << 8) + positionX;
        } else {
            pushed = false;
        }
        return pushed;
    }

    /** 标志位只使用低30位 */
    public final boolean hasFlag(int flag) {
        // Every bit of the masked value must be set, so a flag with none of the low 30 bits always
        // tests true.
        int mask = 0x3fffffff & flag;
        return (flags & mask) == mask;
    }

    public final boolean attackHits(Actor other) {
        // A null target never hits. Otherwise this actor's world attack box is tested against the
        // other's world body box.
        boolean hits;
        if (other != null) {
            getPartBox(2, sharedBoxA);
            other.getPartBox(1, sharedBoxB);
            hits = Utils.rectsOverlap(sharedBoxA, sharedBoxB);
        } else {
            hits = false;
        }
        return hits;
    }

    public void checkAttacks() {
        // Skips an empty attack box or a frame without a hit. Each active actor qualifies when its
        // class has flag bit 1, stats[1] is above 0, it is not invincible, flag -2147483640 is set
        // and its body meets the attack box. It is marked with the pending-hit flag and its
        // pendingHit is refilled, so a later attacker in the same frame overwrites an earlier one.
        // The attacker's hit pause is applied on each hit.
        getPartBox(2, sharedBoxA);
        if (sharedBoxA[0] != sharedBoxA[2] && sharedBoxA[1] != sharedBoxA[3] && isAttackFrame()) {
            for (int index = MainGameCanvas.firstActiveActor; index != -1; index = MainGameCanvas.nextLinks[index]) {
                Actor target = MainGameCanvas.actors[index];
                if ((GameData.classFlags[target.classId] & 1) != 0 && target.stats[1] > 0 && target.invincibleTimer <= 0
                        && target.hasFlag(-2147483640) && attackHits(target)) {
                    setFlag(1073807360);
                    applyHitPause();
                    target.setFlag(1082130432);
                    target.prepareHit(this);
                }
            }
        }
    }

    public final void setDirection(int direction) {
        // Zero keeps the current facing; the animation's direction follows when one exists.
        if (direction < 0) {
            setFlag(-2147483647);
            if (animation != null) {
                animation.setDirection(-1);
            }
        } else if (direction > 0) {
            clearFlag(-2147483647);
            if (animation != null) {
                animation.setDirection(1);
            }
        }
    }

    /** 记录攻击者当前帧的受击数据：反应动画、停顿、推移、伤害、方向 */
    public final void prepareHit(Actor attacker) {
        // Damage is the attacker's hit power plus its stats[5]. The push is already signed by the
        // attacker's facing, so push 6 from an attacker facing left is stored as -6.
        for (int i = 0; i < pendingHit.length; i++) {
            pendingHit[i] = 255;
        }
        pendingHit[0] = attacker.animation.reactionAnimAt(attacker.animId, attacker.animation.frame);
        pendingHit[1] = attacker.getHitPause();
        pendingHit[2] = attacker.getHitPush() * attacker.getDirection();
        pendingHit[3] = attacker.getHitPower() + attacker.stats[5];
        pendingHit[4] = attacker.getDirection();
    }

    public final boolean unbind() {
        // Succeeds only when the actor is bound, no script runs or this actor has no track, and
        // flag -2147483136 is not set.
        boolean unbound = false;
        if (listIndex >= 0 && (MainGameCanvas.scriptIndex < 0 || pathIndex < 0) && !hasFlag(-2147483136)) {
            listIndex = -1;
            unbound = true;
        }
        return unbound;
    }

    public final boolean overlapsSpawnBox(Actor other) {
        // An actor with no record of its own uses its template's box. The other actor's body box
        // is in world pixels, while the record box is used as stored.
        other.getPartBox(1, sharedBoxA);
        if (actorId == -1) {
            readSpawnBox(templateId, sharedBoxB);
        } else {
            readSpawnBox(actorId, sharedBoxB);
        }
        return Utils.rectsOverlap(sharedBoxA, sharedBoxB);
    }

    public final void releaseResources() {
        // Drops the carrier link and the hunter's link to this actor, then releases and discards
        // the animation, so draw and setAnim find no animation afterwards.
        if (carrier != null) {
            carrier = null;
        }
        if (MainGameCanvas.hunter.carrier == this) {
            MainGameCanvas.hunter.carrier = null;
        }
        if (animation != null) {
            animation.release();
            animation = null;
        }
    }

    public final void setFlag(int flag) {
        // Only the low 30 bits of flag are set.
        flags |= 0x3fffffff & flag;
    }

    public final void remove() {
        // Does nothing when the actor is unbound. Otherwise it sets the removal flags and stops
        // horizontal motion. It saves the low byte and bits 28 and 29 of flags to scene field 2,
        // so a later bind without force skips the record, then deactivates the list slot.
        if (listIndex >= 0) {
            setFlag(-2147483392);
            clearFlag(-2147483136);
            setFlag(-2147483646);
            velocityX = 0;
            if (actorId >= 0) {
                setData((short) 2, flags & 0x300000ff);
            }
            int index = listIndex;
            // next is read before deactivateActor, so a list walk at this index can continue
            // from it.
            int next = MainGameCanvas.nextLinks[index];
            if (MainGameCanvas.deactivateActor(listIndex) != null) {
                releaseResources();
                // sortLink is moved past this slot when it points at it.
                if (MainGameCanvas.sortLink == index) {
                    MainGameCanvas.sortLink = next;
                }
            }
            setData((short) 2, flags & 0x300000ff);
        }
    }

    public final void clearFlag(int flag) {
        // Only the low 30 bits of flag are cleared.
        flags &= ~(0x3fffffff & flag);
    }

    public final int getDirection() {
        // Returns -1 when the facing flag is set and 1 otherwise.
        return hasFlag(-2147483647) ? -1 : 1;
    }

    public final boolean hasClassFlag(int flag) {
        return (GameData.classFlags[classId] & flag) != 0;
    }

    public final short readStat(int field) {
        // The field is masked to its low byte. Without a scene record the template's record is
        // read, and 0 comes back when there is neither.
        short value;
        if (actorId < 0) {
            value = templateId < 0 ? 0 : GameData.sceneData[GameData.sceneOffsets[templateId] + (field & 0xff)];
        } else {
            value = GameData.sceneData[(field & 0xff) + GameData.sceneOffsets[actorId]];
        }
        return value;
    }

    public final void updateAnimation() {
        // Does nothing without an animation.
        if (animation != null) {
            animation.update();
        }
    }

    public final void startCutscene() {
        // Does nothing while the hunter's stats[1] is 0 or less. Otherwise any other script actor
        // loses its track and is removed. This actor's flags, including the flag remove also sets,
        // are saved to scene field 2. The canvas script state then points at this actor, starting
        // from tick -1.
        if (MainGameCanvas.hunter.stats[1] > 0) {
            if (MainGameCanvas.scriptActor != null && MainGameCanvas.scriptActor != this) {
                MainGameCanvas.scriptActor.pathIndex = -1;
                MainGameCanvas.scriptActor.remove();
            }
            setFlag(-2147483646);
            if (actorId >= 0) {
                setData((short) 2, flags & 0x300000ff);
            }
            MainGameCanvas.scriptIndex = MainGameCanvas.findScriptOfActor(actorId);
            MainGameCanvas.scriptActorSlot = actorId;
            MainGameCanvas.scriptActor = this;
            MainGameCanvas.scriptTick = -1;
        }
    }

    public final void setAnim(int animId) {
        // animId is stored even without an animation; in that case only a console message follows.
        // When the motion flag is set, velocity and acceleration are loaded from the four motion
        // bytes shifted into fixed point and mirrored when the facing flag is set. The flag is set
        // afterwards, so later calls load motion too. moveDir is reset to 0.
        this.animId = animId;
        if (animation == null) {
            System.out.println("actorID>>>" + actorId + ">>>>\u7684\u52a8\u753b\u6570\u636e\u4e3anull");
        } else {
            animation.setDirection(getDirection());
            animation.setPosition(positionX >> 8, positionY >> 8);
            animation.setAnimation(animId);
            if (hasFlag(1077936128)) {
                byte[] motion = animation.getMotion();
                velocityX = motion[0] << 8;
                velocityY = motion[1] << 8;
                accelX = motion[2] << 8;
                accelY = motion[3] << 8;
                if (hasFlag(-2147483647)) {
                    velocityX = -velocityX;
                    accelX = -accelX;
                }
            }
            setFlag(1077936128);
            moveDir = 0;
        }
    }

    /** 按过场轨道的关键帧(每帧9字节)更新位置与动画 */
    public final void updateCutscene() {
        // Each key is 9 bytes: the tick in bytes 0 and 1, the animation in byte 2, x and y pixels
        // in bytes 4 to 7, and key flags in byte 8. On the key's own tick, and only on sub-ticks
        // divisible by 3, the key is applied. Key flag 2 clears flag -2147483640 and its absence
        // sets it; key flag 1 sets facing. Key flag 8 ends the track, and key flag 4 removes the
        // actor unless it is the script actor. Otherwise the key's position and animation are
        // applied.
        byte[] track = GameData.scriptData[MainGameCanvas.scriptIndex][pathIndex];
        int keyCount = track.length / 9;
        int offset;
        // pathStep walks back or forward to the key whose frame span holds scriptTick. Before
        // the first key, flag -2147483640 is cleared and the step stays at 0.
        while (true) {
            offset = pathStep * 9;
            byte keyFlags = track[offset + 8];
            if (MainGameCanvas.scriptTick == Utils.toShort(track[offset], track[offset + 1])) {
                if (MainGameCanvas.scriptSubTick % 3 == 0) {
                    if ((keyFlags & 2) == 2) {
                        clearFlag(-2147483640);
                    } else {
                        setFlag(-2147483640);
                    }
                    if ((keyFlags & 1) == 1) {
                        setFlag(-2147483647);
                    } else {
                        clearFlag(-2147483647);
                    }
                    if ((keyFlags & 8) == 8) {
                        pathIndex = -1;
                        return;
                    }
                    if ((keyFlags & 4) == 4 && actorId != MainGameCanvas.scriptActorSlot) {
                        pathIndex = -1;
                        remove();
                        return;
                    }
                    int keyAnim = track[offset + 2] & 0xff;
                    positionX = Utils.toShort(track[offset + 4], track[offset + 5]) << 8;
                    positionY = Utils.toShort(track[offset + 6], track[offset + 7]) << 8;
                    // For class type 2, animation values 1, 2 and 9 to 13 drive screen transitions
                    // and the HUD, and other values trigger an event when animResId is 3. The
                    // value is still passed to setAnim.
                    if (GameData.classTypes[classId] == 2) {
                        if (keyAnim == 1) {
                            ScreenTransition.setSlowMotion(true);
                        } else if (keyAnim == 2) {
                            ScreenTransition.setSlowMotion(false);
                        }
                        if (keyAnim == 9) {
                            ScreenTransition.setMode(1);
                        } else if (keyAnim == 10) {
                            ScreenTransition.setMode(2);
                        } else if (keyAnim == 11) {
                            ScreenTransition.setMode(0);
                        } else if (keyAnim == 12) {
                            MainGameCanvas.hudVisible = false;
                        } else if (keyAnim == 13) {
                            MainGameCanvas.hudVisible = true;
                        } else if (animResId == 3) {
                            MainGameCanvas.accumulateScores();
                        }
                    }
                    setAnim(keyAnim);
                }
                break;
            }
            // The search stops when the tick is past the last key or lies strictly between this
            // key and the next.
            if (MainGameCanvas.scriptTick > (Utils.toShort(track[track.length - 9], track[track.length - 9 + 1]) & 0xffff)
                    || MainGameCanvas.scriptTick > Utils.toShort(track[offset], track[offset + 1])
                    && MainGameCanvas.scriptTick < Utils.toShort(track[offset + 9], track[offset + 10])) {
                break;
            }
            if (MainGameCanvas.scriptTick < Utils.toShort(track[offset], track[offset + 1])) {
                pathStep--;
                if (pathStep < 0) {
                    clearFlag(-2147483640);
                    pathStep = 0;
                    return;
                }
                continue;
            }
            if (MainGameCanvas.scriptTick >= Utils.toShort(track[offset + 9], track[offset + 10])) {
                pathStep++;
            }
        }
        // Without motion, the position is interpolated linearly in sub-ticks, three per tick.
        // Example: a key at tick 10 with x 100, the next at tick 12 with x 130, and sub-tick 33
        // give duration 6 and elapsed 3, so x = 100 + 30 * 3 / 6 = 115.
        if (velocityX == 0 && velocityY == 0 && accelX == 0 && accelY == 0) {
            // 在当前关键帧与下一关键帧之间线性插值
            if (pathStep < --keyCount) {
                short startX = Utils.toShort(track[offset + 4], track[offset + 5]);
                short startY = Utils.toShort(track[offset + 6], track[offset + 7]);
                short endX = Utils.toShort(track[offset + 13], track[offset + 14]);
                short endY = Utils.toShort(track[offset + 15], track[offset + 16]);
                int duration = (Utils.toShort(track[offset + 9], track[offset + 10])
                        - Utils.toShort(track[offset], track[offset + 1])) * 3;
                int elapsed = MainGameCanvas.scriptSubTick - Utils.toShort(track[offset], track[offset + 1]) * 3;
                positionX = startX + (endX - startX) * elapsed / duration << 8;
                positionY = elapsed * (endY - startY) / duration + startY << 8;
            }
        } else {
            // With motion, the key only sets the start. Velocity and acceleration then move the
            // actor as in move, scaled by scaleTime, without tile collision.
            velocityX += scaleTime(accelX);
            velocityY += scaleTime(accelY);
            positionX += scaleTime(velocityX);
            positionY += scaleTime(velocityY);
        }
    }

    public final void playOnce(int anim) {
        // Mode 1 is set before setAnim, and the frame is then forced to 1.
        if (animation != null) {
            animation.setMode(1);
            setAnim(anim);
            animation.frame = 1;
        }
    }

    /** 根据镜头标志计算镜头目标位置 */
    public final void updateCamera() {
        // The low two bytes come from cameraFlags when nonzero and from cameraDefaults otherwise;
        // bits 24 to 31 always come from cameraFlags. The vertical target is y minus (low byte -
        // 8) * 20, so 10 gives y - 40, unless bit 0x10000000 or 0x40000000 keeps cameraY. The
        // horizontal offset is (second byte - 8) * 30, so 10 gives x - 60 facing right. It is
        // negated when facing left unless cameraFlags supplied that byte.
        int settings = ~0xffffff & cameraFlags | ((cameraFlags & 0xff) != 0 ? cameraFlags : cameraDefaults) & 0xff
                | ((cameraFlags & 0xff00) != 0 ? cameraFlags : cameraDefaults) & 0xff00;
        if ((0x10000000 & settings) == 0 && (settings & 0x40000000) == 0) {
            cameraY = (positionY >> 8) - ((settings & 0xff) - 8) * 20;
        }
        int offsetX = ((settings & 0xff00) - 2048 >> 8) * 30;
        int signedOffset = getDirection() == -1 && (cameraFlags & 0xff00) == 0 ? -offsetX : offsetX;
        int targetX = (positionX >> 8) - signedOffset;
        // Bit 0x2000000 locks x to cameraLockX, 0x4000000 locks y to cameraLockY and 0x8000000
        // locks both; the two x locks also call clampToScreen. Bit 0x40000000 keeps the current
        // camera centre on both axes.
        if ((settings & 0x2000000) != 0) {
            targetX = cameraLockX;
            clampToScreen();
        } else if ((settings & 0x4000000) != 0) {
            cameraY = cameraLockY;
        } else if ((settings & 0x8000000) != 0) {
            targetX = cameraLockX;
            cameraY = cameraLockY;
            clampToScreen();
        }
        if ((settings & 0x40000000) != 0) {
            targetX = GameCamera.centerX;
            cameraY = GameCamera.centerY;
        }
        GameCamera.setCenter(targetX, cameraY);
        // The request lasts one call unless a lock or hold bit is set, 0x20000000 included.
        if ((settings & 0x2000000) == 0 && (settings & 0x4000000) == 0 && (settings & 0x8000000) == 0
                && (0x10000000 & settings) == 0 && (settings & 0x40000000) == 0 && (0x20000000 & settings) == 0) {
            cameraFlags = 0;
        }
    }

    public final void updateInvincibility() {
        // Stops at 0.
        invincibleTimer--;
        if (invincibleTimer <= 0) {
            invincibleTimer = 0;
        }
    }

    public final void resetPhysics() {
        // Clears the physics bits, push, contact bits and clipping.
        physicsFlags = 0;
        pushX = 0;
        pushY = 0;
        contactFlags = 0;
        resetClipBox();
    }

    /** 按速度移动实体，并处理与地形(墙壁、地面、斜坡)的碰撞 */
    public final void move() {
        // Without bit 0x1000000, velocity moves the actor with no tile checks. With it, the
        // leading edges of the body box are swept through the tile grid. Columns behind the
        // leading edge are checked only for floors, from the leading row on. Columns from the
        // leading edge onward are also checked for walls over the box height. A floor hit snaps
        // the vertical edge and shortens the row range for later columns. A wall hit snaps the
        // horizontal edge and ends the sweep.
        if ((this.physicsFlags & 0x1000000) != 0) {
            contactFlags = 0;
            getPartBox(1, this.currentBox);
            // A box with no width or height skips the sweep, and moveX and moveY keep their
            // values, which the previous move left at 0.
            if (this.currentBox[0] != this.currentBox[2] && this.currentBox[1] != this.currentBox[3]) {
                int dx = velocityX + pushX;
                int dy = velocityY + pushY;
                // With bit 1 set and no vertical speed, a 20-pixel probe (5120 in fixed point)
                // goes downward, or upward when floatUp is set, so the sweep can find a floor.
                if (velocityY == 0 && (this.physicsFlags & 1) != 0) {
                    contactFlags |= 1;
                    dy = floatUp ? -5120 : 5120;
                }
                // sideX and sideY are the leading box edges: 2 or 0 horizontally, 3 or 1
                // vertically.
                int sideX;
                if (dx >= 0) {
                    sideX = 2;
                } else {
                    sideX = 0;
                }
                int sideY;
                if (dy >= 0) {
                    sideY = 3;
                } else {
                    sideY = 1;
                }
                System.arraycopy(this.currentBox, 0, targetBox, 0, 4);
                // >> 8 rounds toward negative infinity, so a move of -1 fixed unit still shifts
                // the edge by -1 pixel, while +255 shifts nothing.
                targetBox[sideX] += dx >> 8;
                targetBox[sideY] += dy >> 8;
                short[] from = this.currentBox;
                short[] to = targetBox;
                int hit = 0;
                // No pixel change on either leading edge leaves nothing to test.
                if (to[sideX] == from[sideX] && to[sideY] == from[sideY]) {
                    hit = 0;
                } else {
                    if (clipEnabled) {
                        if (to[sideX] < clipBox[0] || to[sideX] > clipBox[2]) {
                            to[sideX] = clipBox[sideX];
                            hit = 4;
                        }
                        if (to[sideY] < clipBox[1] || to[sideY] > clipBox[3]) {
                            to[sideY] = clipBox[sideY];
                            hit |= 8;
                        }
                        resetClipBox();
                    }
                    // When moving down, the leading y starts one pixel below the bottom edge; when
                    // moving up, it is the top edge itself.
                    int half = sideY >> 1;
                    short fromLead = from[sideX];
                    int fromLeadY = half + from[sideY];
                    short fromTrail = from[2 - sideX];
                    short fromTrailY = from[4 - sideY];
                    short toLead = to[sideX];
                    short toLeadY = to[sideY];
                    int leadCol = fromLead >> 4;
                    int trailCol = fromTrail >> 4;
                    int endCol = toLead >> 4;
                    int leadRow = fromLeadY >> 4;
                    int trailRow = fromTrailY >> 4;
                    int endRow = toLeadY >> 4;
                    // Steps are +1 or -1 along each axis. The end values are one past the target
                    // tile, so the loops include it.
                    int colStep = sideX - 1;
                    int rowStep = sideY - 2;
                    boolean checkWalls = leadRow == endRow;
                    int col = checkWalls ? leadCol : trailCol;
                    int colEnd = endCol + colStep;
                    int rowEnd = endRow + rowStep;
                    movingDown = rowStep == 1;
                    scan:
                    for (; col != colEnd; col += colStep) {
                        if (!checkWalls) {
                            checkWalls = col == leadCol;
                        }
                        boolean checkFloors = !checkWalls;
                        for (int row = checkWalls ? trailRow : leadRow; row != rowEnd; row += rowStep) {
                            if (!checkFloors) {
                                checkFloors = row == leadRow;
                            }
                            int tileFlags = tileCollisionFlags(col, row);
                            if (checkFloors && ((tileFlags & 8) != 0 || (tileFlags & 0x200) != 0 && rowStep == 1)) {
                                hit |= 8;
                                // Moving down, the vertical edge snaps just above the floor tile
                                // (row 6 gives 95); moving up, it snaps just below the tile (row 6
                                // gives 112). One-way platforms stop only downward motion.
                                to[sideY] = (short) ((EDGE_TILE_STEP[sideY] + row << 4) + EDGE_PIXEL_ADJUST[sideY]);
                                rowEnd = row + rowStep;
                                break;
                            }
                            if (checkWalls && (tileFlags & 4) != 0) {
                                hit |= 4;
                                // Walls snap the leading horizontal edge beside the tile, so
                                // column 3 gives 47 moving right and 64 moving left, and the whole
                                // sweep stops.
                                to[sideX] = (short) ((EDGE_TILE_STEP[sideX] + col << 4) + EDGE_PIXEL_ADJUST[sideX]);
                                break scan;
                            }
                        }
                    }
                }
                contactFlags |= hit;
                targetEdges[0] = targetBox[0];
                targetEdges[1] = targetBox[1];
                targetEdges[2] = targetBox[2];
                targetEdges[3] = targetBox[3];
                if ((this.physicsFlags & 4) != 0) {
                    contactFlags |= hit;
                }
                sourceEdges[0] = this.currentBox[0];
                sourceEdges[1] = this.currentBox[1];
                sourceEdges[2] = this.currentBox[2];
                sourceEdges[3] = this.currentBox[3];
                targetEdges[0] = targetBox[0];
                targetEdges[1] = targetBox[1];
                targetEdges[2] = targetBox[2];
                targetEdges[3] = targetBox[3];
                // Actual pixel movement of each leading edge after clipping and snapping.
                int movedX = targetEdges[sideX] - sourceEdges[sideX];
                int movedY = targetEdges[sideY] - sourceEdges[sideY];
                // Slope following uses the actor origin after the move, and only when not moving
                // up. If the foot tile's type bit is outside 0x13f0, the pixel below is tried too.
                // A tile with bit 0x80 first looks one row up.
                if (velocityY >= 0) {
                    // 斜坡贴地
                    int footX = (positionX >> 8) + movedX;
                    int footY = (positionY >> 8) + movedY;
                    int footCol = footX >> 4;
                    int footRow = footY >> 4;
                    int tileType = MainGameCanvas.mapRenderer.map.getFlag(footCol, footRow);
                    int tileBit = 1 << tileType;
                    int groundY;
                    slope:
                    {
                        if ((tileBit & 0x13f0) == 0) {
                            footRow = footY + 1 >> 4;
                            tileType = MainGameCanvas.mapRenderer.map.getFlag(footCol, footRow);
                            tileBit = 1 << tileType;
                            if ((tileBit & 0x13f0) == 0) {
                                groundY = -1;
                                break slope;
                            }
                        } else if ((tileBit & 0x80) != 0) {
                            footRow--;
                            tileType = MainGameCanvas.mapRenderer.map.getFlag(footCol, footRow);
                            tileBit = 1 << tileType;
                            if ((tileBit & 0x13f0) == 0) {
                                footRow++;
                                tileType = MainGameCanvas.mapRenderer.map.getFlag(footCol, footRow);
                                tileBit = 1 << tileType;
                            }
                        }
                        if ((tileBit & 0x1370) != 0) {
                            int slopeOffset = footX & 0xf;
                            // Slope orientation is read from TileMap.lastFlags bit 0x80 after
                            // the getFlag calls above. When the bit is clear, the offset is
                            // mirrored to 16 - offset and contact bit 0x40 is set; otherwise 0x80
                            // is set.
                            if ((TileMap.lastFlags & 0x80) == 0) {
                                slopeOffset = 16 - slopeOffset;
                                contactFlags |= 0x40;
                            } else {
                                contactFlags |= 0x80;
                            }
                            // Types whose bit is in 0x70 rise one pixel per three across, those in
                            // 0x300 one per two, and the rest one per pixel. Example: type 5 in
                            // row 10 at offset 8 gives 176 - (8 + 16) / 3 = 168.
                            if ((tileBit & 0x70) != 0) {
                                groundY = (footRow + 1 << 4) - (slopeOffset + (6 - tileType << 4)) / 3;
                            } else if ((tileBit & 0x300) != 0) {
                                groundY = (footRow + 1 << 4) - (slopeOffset + (9 - tileType << 4)) / 2;
                                contactFlags |= 0x100;
                            } else {
                                groundY = (footRow + 1 << 4) - slopeOffset;
                            }
                        } else {
                            // The remaining type (bit 0x80) puts the ground at the top of its row.
                            groundY = footRow << 4;
                        }
                    }
                    // The vertical move is adjusted so the origin ends one pixel above groundY;
                    // footY 170 and groundY 168 change movedY by -3.
                    if (groundY >= 0) {
                        movedY = groundY - footY - 1 + movedY;
                        contactFlags |= 8;
                    }
                }
                // When collision left the pixel displacement unchanged, the full fixed-point value
                // is kept, which preserves sub-pixel motion; otherwise the pixel result is used.
                if (dx >> 8 == movedX) {
                    moveX = dx;
                } else {
                    moveX = movedX << 8;
                }
                if (dy >> 8 == movedY) {
                    moveY = dy;
                } else {
                    moveY = movedY << 8;
                }
            }
            // Terrain is checked at the box the actor will occupy after the scaled move.
            getPartBox(1, sharedBoxA);
            if (moveX != 0) {
                sharedBoxA[0] += scaleTime(moveX) >> 8;
                sharedBoxA[2] += scaleTime(moveX) >> 8;
            }
            if (moveY != 0) {
                sharedBoxA[1] += scaleTime(moveY) >> 8;
                sharedBoxA[3] += scaleTime(moveY) >> 8;
            }
            checkTerrain(sharedBoxA, getDirection());
        } else {
            contactFlags = 0;
            moveX = velocityX;
            moveY = velocityY;
        }
        // Bit 0x20 freezes position and velocity for this step. The position is updated before
        // velocity, so a change in acceleration shows in the position only on the next step.
        if ((this.physicsFlags & 0x20) == 0) {
            positionX += scaleTime(moveX);
            positionY += scaleTime(moveY);
            velocityX += scaleTime(accelX);
            velocityY += scaleTime(accelY);
        }
        // pushX and pushY are cleared only after afterMove, so the hook can still read them.
        moveY = 0;
        moveX = 0;
        afterMove();
        pushX = 0;
        pushY = 0;
    }

    /** 在实体头顶显示公共动画中的特效 */
    public final void showEffect(int effectId) {
        // Only an id change does anything, and a new overlay is built only when none exists, so a
        // new id while one is still playing keeps the old overlay. The overlay sits over the body
        // box centre, 20 pixels above its top. An out-of-range resource id is only reported on the
        // console.
        if (this.effectId != effectId) {
            this.effectId = effectId;
            if (this.effectId != -1) {
                short resId = GameData.dialogAnimation;
                if (resId < 0 || resId > GameData.animations.length) {
                    System.out.println(">>\u516c\u5171\u52a8\u753b\u7ed8\u5236(): Public AnimationID=" + resId
                            + ", \u8bf7\u68c0\u6d4b\u516c\u5171\u52a8\u753b\u7684\u8bbe\u7f6e\u662f\u5426\u6b63\u786e\uff01\uff01\uff01\uff01\uff01");
                }
                if (effectAnimation == null) {
                    int x = (positionX >> 8) + (animation.boxes[0] + animation.boxes[2]) / 2;
                    int y = (positionY >> 8) + animation.boxes[1] - 20;
                    effectAnimation = new AnimationPlayer(GameData.animations[resId], x, y, this.effectId);
                }
            }
        }
    }

    public final void dropToGround() {
        // Runs a single move with a 100-pixel downward speed (25600 in fixed point); with tile
        // collision it stops at the first floor. Vertical speed is zero afterwards. In slow motion
        // scaleTime cuts the distance to a third.
        velocityY = 25600;
        move();
        velocityY = 0;
    }

    public final void setLevel(int level) {
        // statForLevel has a formula only for stat 0, so stats[3] to stats[6] and stats[15] become
        // 0. Example: at level 5, stats[1] and stats[2] become 180.
        stats[1] = stats[2] = statForLevel(0, level);
        stats[3] = stats[4] = statForLevel(1, level);
        stats[5] = statForLevel(2, level);
        stats[6] = statForLevel(3, level);
        stats[19] = (short) level;
        stats[15] = statForLevel(4, level);
    }

    public final void flip() {
        // Mirrors the boxes about the origin and shifts the position by left plus right, so the
        // body stays in place. Example: with edges -10 and 6, x moves by -4 and the new edges are
        // -6 and 10, so the left edge stays at x - 10. Attack box edges and entries 8 and 9 are
        // mirrored too, and horizontal velocity and acceleration reverse.
        short left = animation.boxes[0];
        short right = animation.boxes[2];
        positionX += left + right << 8;
        animation.setBox(0, -right);
        animation.setBox(2, -left);
        animation.setBox(8, -animation.boxes[8]);
        animation.setBox(9, -animation.boxes[9]);
        short attackLeft = animation.boxes[4];
        short attackRight = animation.boxes[6];
        animation.setBox(4, -attackRight);
        animation.setBox(6, -attackLeft);
        setDirection(-getDirection());
        animation.setDirection(getDirection());
        velocityX = -velocityX;
        accelX = -accelX;
    }

    /** Stops the actor: zero velocity and acceleration. */
    public final void resetMotion() {
        velocityX = velocityY = accelX = accelY = 0;
    }

    /**
     * pathClear is reset to true and every other listed result to false.
     */
    public final void clearContacts() {
        blocked = false;
        hitFront = false;
        hitBack = false;
        hitCeiling = false;
        onGround = false;
        groundCenter = false;
        groundFront = false;
        groundBack = false;
        hitFrontBottom = false;
        edgeFound = false;
        ledgeFound = false;
        altLedgeFound = false;
        stairFound = false;
        onLadder = false;
        pathClear = true;
        markerAbove = false;
        markerBelow = false;
        hitFrontTop = false;
        carrierFront = false;
        carrierBack = false;
        carrierTop = false;
        carrierBottom = false;
        hitBackSolid = false;
        hitFrontSolid = false;
    }

    public final void performAttack(int type) {
        // Spawns a bullet at the attack box's bottom-right corner in world pixels, passing the
        // facing flag. A box whose corners coincide spawns nothing.
        getAttackBox(sharedBoxA);
        if (sharedBoxA[0] != sharedBoxA[2] || sharedBoxA[1] != sharedBoxA[3]) {
            BulletPhysics.spawn(BulletPhysics.patterns[type], (positionX >> 8) + sharedBoxA[2],
                    (positionY >> 8) + sharedBoxA[3], hasFlag(-2147483647), false);
        }
    }

    public final void applyHitPause() {
        // Holds the current frame for the hit pause set on the current frame.
        animation.holdFrames = getHitPause();
    }

    public final boolean isAttackFrame() {
        // True on a frame with hit data once the animation's waitTicks is 0; false without an
        // animation.
        return animation != null && animation.hasHitAt(animId, animation.frame) && animation.waitTicks == 0;
    }

    /** 跟随承载物(如移动平台)，并更新与其接触的方向 */
    public final void updateCarrier() {
        // Vertical contacts come first. Falling with bit 2 puts the origin at the carrier's body
        // top and stops all motion. Rising with bit 1 puts the origin at the carrier's bottom and
        // reverses vertical speed. Without vertical speed, matching box edges detect resting on or
        // under the carrier. Only when none of these applies are side contacts resolved: bit 4
        // places the carrier on the facing side, bit 8 behind, with the actor one pixel clear of
        // it.
        boolean attached = false;
        if (this.carrier != null) {
            Actor carrier = this.carrier;
            if (carrier != null) {
                contactLeft = -1;
                contactRight = -1;
                contactBottom = -1;
                contactTop = -1;
                // Vertical gap between the two origins in pixels, used for the resting test.
                int offsetY = positionY - carrier.positionY >> 8;
                carrier.getBodyBox(Actor.sharedBoxA);
                short[] box = Actor.sharedBoxA;
                settle:
                {
                    if (velocityY > 0) {
                        if ((carrierFlags & 2) != 0) {
                            positionY = carrier.positionY + (box[1] << 8);
                            contactTop = 10;
                            moveX = 0;
                            velocityX = 0;
                            moveY = 0;
                            velocityY = 0;
                            accelY = 0;
                            break settle;
                        }
                    } else if (velocityY < 0) {
                        if ((carrierFlags & 1) != 0) {
                            positionY = carrier.positionY + (box[3] << 8);
                            velocityY = moveY = -velocityY;
                            contactBottom = 10;
                            break settle;
                        }
                    } else {
                        if (animation.boxes[3] + offsetY == box[1]) {
                            contactTop = 10;
                            break settle;
                        }
                        if (offsetY + animation.boxes[1] == box[3]) {
                            contactBottom = 10;
                            break settle;
                        }
                    }
                    if ((carrierFlags & 4) != 0) {
                        if (hasFlag(-2147483647)) {
                            contactLeft = 10;
                        } else {
                            contactRight = 10;
                        }
                        if (contactLeft == 10) {
                            positionX = (carrier.animation.boxes[2] - animation.boxes[0] << 8) + carrier.positionX;
                            positionX += 256;
                            // Horizontal speed is kept when the carrier's class has flag 16 and
                            // zeroed otherwise.
                            if (this.carrier != null && !this.carrier.hasClassFlag(16)) {
                                moveX = 0;
                                velocityX = 0;
                            }
                        } else if (contactRight == 10) {
                            positionX = (carrier.animation.boxes[0] - animation.boxes[2] << 8) + carrier.positionX;
                            positionX -= 256;
                            if (this.carrier != null && !this.carrier.hasClassFlag(16)) {
                                moveX = 0;
                                velocityX = 0;
                            }
                        }
                    } else if ((carrierFlags & 8) != 0) {
                        if (!hasFlag(-2147483647)) {
                            contactLeft = 10;
                        } else {
                            contactRight = 10;
                        }
                        if (contactLeft == 10) {
                            positionX = (carrier.animation.boxes[2] - animation.boxes[0] << 8) + carrier.positionX;
                            positionX += 256;
                            if (this.carrier != null && !this.carrier.hasClassFlag(16)) {
                                moveX = 0;
                                velocityX = 0;
                            }
                        } else if (contactRight == 10) {
                            positionX = (carrier.animation.boxes[0] - animation.boxes[2] << 8) + carrier.positionX;
                            positionX -= 256;
                            if (this.carrier != null && !this.carrier.hasClassFlag(16)) {
                                moveX = 0;
                                velocityX = 0;
                            }
                        }
                    }
                }
                attached = true;
            }
            if (attached) {
                if (contactBottom == 10) {
                    hitCeiling = true;
                    carrierBottom = true;
                }
                if (contactTop == 10) {
                    onGround = true;
                    carrierTop = true;
                }
                if (contactLeft == 10 && getDirection() == -1 || contactRight == 10 && getDirection() == 1) {
                    carrierFront = true;
                }
                if (contactLeft == 10 && getDirection() == 1 || contactRight == 10 && getDirection() == -1) {
                    carrierBack = true;
                }
            }
        }
    }

    public final void checkPlayerHit() {
        // Like checkAttacks but only against the hunter, without class, health or invincibility
        // checks, and without setting the attacker's own hit flag.
        getPartBox(2, sharedBoxA);
        if (sharedBoxA[0] != sharedBoxA[2] && sharedBoxA[1] != sharedBoxA[3] && isAttackFrame()
                && attackHits(MainGameCanvas.hunter)) {
            applyHitPause();
            MainGameCanvas.hunter.setFlag(1082130432);
            MainGameCanvas.hunter.prepareHit(this);
        }
    }

    public final void clampStats() {
        // Clamps stats[3] to 0..stats[4] and stats[1] to 0..stats[2].
        if (stats[3] < 0) {
            stats[3] = 0;
        } else if (stats[3] > stats[4]) {
            stats[3] = stats[4];
        }
        if (stats[1] < 0) {
            stats[1] = 0;
        } else if (stats[1] > stats[2]) {
            stats[1] = stats[2];
        }
    }

    public final void updateKnockback() {
        // knockX and knockY are fixed-point distances spent by the absolute speed on each call;
        // zero speed on an axis ends that axis at once. When both reach 0, the knockback ends and
        // Progress.activeKnockbacks is decremented. The camera follows and the actor moves only
        // while the knockback is still active.
        if (velocityX == 0) {
            knockX = 0;
        } else {
            knockX -= Math.abs(velocityX);
        }
        if (knockX <= 0) {
            knockX = 0;
        }
        if (velocityY == 0) {
            knockY = 0;
        } else {
            knockY -= Math.abs(velocityY);
        }
        if (knockY <= 0) {
            knockY = 0;
        }
        if (knockX <= 0 && knockY <= 0) {
            knockedBack = false;
            Progress.activeKnockbacks--;
        }
        if (knockedBack) {
            if (GameCamera.focusActor != null) {
                GameCamera.focusActor.updateCamera();
            } else {
                MainGameCanvas.hunter.updateCamera();
            }
            move();
        }
    }
}
