/*
 * Plays hand-built GameWorld levels frame by frame to check the game's physics, combat, pickups,
 * platforms, camera, animation timing, tile drawing and dialogue windows. Each test writes its
 * level, loads it, finds the live actors through MainGameCanvas, and runs GameWorld.play with a
 * fixed key mask. The expected numbers follow from the 16 px cells and the boxes given to
 * animation().
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import app.data.GameData;
import app.display.Graphics;
import app.display.Image;
import com.engine.gfx.anim.AnimationPlayer;
import com.game.map.MapRenderer;
import game.actor.Actor;
import game.actor.BulletPhysics;
import game.actor.Hunter;
import game.view.GameCamera;
import game.view.ScreenTransition;
import java.io.ByteArrayOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class GameplayTest {

    /**
     * A body 16 px wide and 40 px tall with its bottom at the feet, so the head is 40 px above the
     * position.
     */
    static final short[] BODY = {-8, -40, 8, 0};

    /** A floor on row 20 (top at y 320) and a wall in column 30 (x 480..495). */
    private GameWorld level() throws Exception {
        GameWorld world = new GameWorld();
        world.solid(0, 20, GameWorld.W - 1, 20);
        world.solid(30, 0, 30, 19);
        // Walk film 7 moves 4 px a frame; jump film 15 starts at 12 px up; air films fall.
        world.animations[GameWorld.HUNTER] = GameWorld.animation(100, 1, 1, BODY,
                7, 4, 0, 0, 0, 16, 0, -12, 0, 1, 17, 0, 0, 0, 1, 19, 0, 0, 0, 1);
        return world;
    }

    /**
     * Positions carry 8 fraction bits, and the shift drops them to whole pixels.
     */
    private static int x(Actor actor) {
        return actor.positionX >> 8;
    }

    private static int y(Actor actor) {
        return actor.positionY >> 8;
    }

    @Test
    public void hunterLandsOnTheFloorAndStopsAtTheWall() throws Exception {
        GameWorld world = level();
        world.actor(GameWorld.HUNTER, 8, 4, 200, 200);
        world.load();
        Hunter hunter = MainGameCanvas.hunter;
        GameWorld.play(40, 0);
        // The floor's top row is y 320, so the feet come to rest one pixel above it.
        assertEquals(319, y(hunter));
        assertEquals(200, x(hunter));
        assertTrue(hunter.onGround);

        GameWorld.play(100, 8);
        // 100 frames at 4 px would reach x 600. The wall starts at 480 and the body reaches 8 px
        // right of the position, so he stops at 471.
        assertEquals(471, x(hunter));
        assertEquals(319, y(hunter));
    }

    @Test
    public void jumpStopsUnderTheCeiling() throws Exception {
        GameWorld world = level();
        // A ceiling over x 64..143 at y 256..271, right above the hunter at x 100.
        world.solid(4, 16, 8, 16);
        world.actor(GameWorld.HUNTER, 8, 4, 100, 319);
        world.load();
        Hunter hunter = MainGameCanvas.hunter;
        GameWorld.play(5, 0);
        int top = y(hunter);
        // UP is held for one frame only, so the jump comes from the press. The loop then records
        // the highest point reached.
        GameWorld.play(1, 1);
        for (int i = 0; i < 40; i++) {
            GameWorld.play(1, 0);
            top = Math.min(top, y(hunter));
        }
        // The head (40 px above the feet) reaches the ceiling's underside at y 272 and no further.
        assertEquals(312, top);
        assertEquals(319, y(hunter));
    }

    @Test
    public void bulletHitsAnEnemyButNotThroughAWall() throws Exception {
        GameWorld world = level();
        world.solid(22, 0, 22, 19);
        world.animations[GameWorld.ENEMY] = GameWorld.animation(10, 1, 1, BODY);
        world.animations[12] = GameWorld.animation(60, 2, 2, new short[] {-4, -4, 4, 4});
        world.actor(GameWorld.HUNTER, 8, 4, 100, 319);
        short[] enemy = world.actor(GameWorld.ENEMY, 8, 0, 320, 319);
        enemy[15] = 10;
        world.load();
        // Two frames let the loaded actors start before the enemy is looked up.
        GameWorld.play(2, 0);
        Actor target = MainGameCanvas.actors[MainGameCanvas.actorSlots[1]];
        int health = target.stats[1];
        // From behind the wall (x 352..367) 40 px a frame to the left, tested in three steps of
        // 13 px from the edge at 400: the wall lies between the second step and twice it.
        short[] fast = BulletPhysics.patterns[0][0].clone();
        fast[5] = 40;
        BulletPhysics.spawn(new short[][] {fast}, 396, 300, true, true);
        GameWorld.play(10, 0);
        assertEquals(health, target.stats[1]);
        // Fired from the hunter's side at x 120, the bullet has nothing between it and the enemy
        // at 320, because the wall starts at 352.
        BulletPhysics.spawn(BulletPhysics.patterns[0], 120, 300, false, true);
        GameWorld.play(30, 0);
        assertTrue(target.stats[1] < health);
    }

    @Test
    public void enemyMovesAThirdAsFarInSlowMotionAndTurnsItsAttack() throws Exception {
        GameWorld world = level();
        // A second box, 8 to 30 px ahead of the position, sits beside the body box. The attack
        // test below checks it.
        world.animations[GameWorld.ENEMY] = GameWorld.animation(10, 1, 1, new short[] {-8, -40, 8, 0, 8, -30, 30, -10});
        world.actor(GameWorld.HUNTER, 8, 4, 100, 319);
        world.actor(GameWorld.ENEMY, 8, 0, 300, 319)[15] = 10;
        world.load();
        GameWorld.play(2, 0);
        Actor enemy = MainGameCanvas.actors[MainGameCanvas.actorSlots[1]];
        // Without class flag 8 it moves by its speed alone, a third of it in slow motion.
        int x = enemy.positionX;
        ScreenTransition.setSlowMotion(true);
        enemy.velocityX = 3 << 8;
        GameWorld.play(1, 0);
        ScreenTransition.setSlowMotion(false);
        // 3 px at a third gives exactly 1 px, which is 256 in fixed point.
        assertEquals(x + (1 << 8), enemy.positionX);

        // The hunter stands 20 px behind the enemy, out of its reach until it turns round.
        Hunter hunter = MainGameCanvas.hunter;
        // getDirection gives a sign, so subtracting it times 20 px puts the hunter behind the
        // enemy. After flip() the same spot is 20 px ahead, inside the 8 to 30 px reach.
        hunter.positionX = enemy.positionX - enemy.getDirection() * (20 << 8);
        assertFalse(enemy.attackHits(hunter));
        enemy.flip();
        assertTrue(enemy.attackHits(hunter));
    }

    @Test
    public void healthPickupStopsAtTheCap() throws Exception {
        GameWorld world = level();
        world.animations[GameWorld.PICKUP] = GameWorld.animation(20, 1, 1, new short[] {-8, -16, 8, 0});
        world.actor(GameWorld.HUNTER, 8, 4, 100, 319);
        short[] pickup = world.actor(GameWorld.PICKUP, 8, 15, 160, 319);
        pickup[15] = 5;
        pickup[16] = 50;
        world.load();
        Hunter hunter = MainGameCanvas.hunter;
        hunter.stats[1] = (short) (hunter.stats[2] - 20);
        // The pickup is 60 px away, so standing still for three frames leaves health 20 below the
        // cap in stats[2].
        GameWorld.play(3, 0);
        assertEquals(hunter.stats[2] - 20, hunter.stats[1]);
        // Twenty frames at 4 px take the hunter 80 px, past the pickup at 160, and the health it
        // gives stops at the cap.
        GameWorld.play(20, 8);
        assertEquals(hunter.stats[2], hunter.stats[1]);
    }

    @Test
    public void movingPlatformCarriesTheHunter() throws Exception {
        GameWorld world = level();
        world.animations[GameWorld.PLATFORM] = GameWorld.animation(5, 1, 1, new short[] {-32, -8, 32, 0});
        world.actor(GameWorld.HUNTER, 8, 4, 200, 150);
        // Flags 12 combine 8 (visible) with 4 (always active).
        short[] platform = world.actor(GameWorld.PLATFORM, 12, 0, 200, 250);
        platform[16] = 2;
        platform[17] = 100;
        platform[18] = 3;
        world.load();
        Hunter hunter = MainGameCanvas.hunter;
        // The hunter lands on the platform, which starts moving right once it has a rider.
        GameWorld.play(30, 0);
        Actor ride = MainGameCanvas.actors[MainGameCanvas.actorSlots[1]];
        assertTrue(hunter.carrier == ride);
        // The offset at landing. If the ride carries him, it stays the same after the platform
        // moves.
        int gap = x(hunter) - x(ride);
        GameWorld.play(20, 0);
        assertTrue(x(ride) > 200);
        assertEquals(gap, x(hunter) - x(ride));
        // The platform's box top is 8 px above its position, and the hunter's feet rest on it.
        assertEquals(y(ride) - 8, y(hunter));
    }

    @Test
    public void hunterLetsGoOfWhatHePushesOffAStep() throws Exception {
        GameWorld world = level();
        // A step up to x 319 with its top at y 272; the push film 87 moves 2 px a frame.
        world.solid(10, 17, 19, 19);
        world.animations[GameWorld.HUNTER] = GameWorld.animation(100, 1, 1, BODY,
                7, 4, 0, 0, 0, 16, 0, -12, 0, 1, 17, 0, 0, 0, 1, 19, 0, 0, 0, 1, 87, 2, 0, 0, 0);
        world.animations[GameWorld.PUSHABLE] = GameWorld.animation(20, 1, 1, new short[] {-8, -16, 8, 0});
        world.actor(GameWorld.HUNTER, 8, 4, 200, 271);
        // Its wait (stat 16418) keeps it standing still.
        world.actor(GameWorld.PUSHABLE, 8, 0, 240, 271)[34] = 30000;
        world.load();
        GameWorld.play(80, 8);
        // Walking into it the hunter pushes it right until its left edge leaves the step at x 320;
        // there it drops straight down.
        Actor pushed = MainGameCanvas.actors[MainGameCanvas.actorSlots[1]];
        // The pushable's box starts 8 px left of its position: 328 - 8 = 320, the first column
        // past the step.
        assertEquals(328, x(pushed));
        assertEquals(319, y(pushed));
    }

    @Test
    public void cameraStaysInsideTheMap() throws Exception {
        GameWorld world = level();
        world.actor(GameWorld.HUNTER, 8, 4, 20, 319);
        world.load();
        GameWorld.play(30, 0);
        // Near the left edge the scroll is clamped to 0. Vertically it sits at its limit, 400 -
        // 320 - 1 = 79.
        assertEquals(0, GameCamera.scrollX);
        assertEquals(400 - 320 - 1, GameCamera.scrollY);
        // Moving the hunter straight to x 620 makes the camera catch up over the next frames.
        MainGameCanvas.hunter.positionX = 620 << 8;
        GameWorld.play(30, 0);
        // The camera eases toward its target and never passes the last scroll of 640 - 480 - 1.
        assertTrue(GameCamera.scrollX > 150 && GameCamera.scrollX <= 640 - 480 - 1);
    }

    @Test
    public void filmAdvancesFrameByFrameAndReportsItsEnd() throws Exception {
        GameWorld world = level();
        // Two films of three frames, each frame lasting 2 ticks, give the six frames 0, 0, 1, 1,
        // 2, 2 below.
        world.animations[5] = GameWorld.animation(2, 3, 2, BODY);
        world.actor(GameWorld.HUNTER, 8, 4, 100, 319);
        world.load();
        AnimationPlayer player = new AnimationPlayer(GameData.animations[5], 0, 0, 1);
        int[] frames = new int[6];
        for (int i = 0; i < 6; i++) {
            assertFalse(player.isHeld(4));
            frames[i] = player.frame;
            player.update();
        }
        assertEquals("[0, 0, 1, 1, 2, 2]", java.util.Arrays.toString(frames));
        // After the last frame the film reports its end through isHeld(4), and frame starts again
        // at 0.
        assertTrue(player.isHeld(4));
        assertEquals(0, player.frame);
        player.setAnimation(7);
        player.update();
        assertTrue(player.isHeld(4));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tilesDrawnOneByOneTakeSourcePairsPast127() throws Exception {
        GameWorld world = level();
        Bitmap red = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Base cells are tile 0, which points at source pair 128 (see tilePage), so every cell
        // should show this red 16x16 picture.
        world.tilePage = png.toByteArray();
        world.actor(GameWorld.HUNTER, 8, 4, 100, 319);
        world.load();
        Image screen = Image.createImage(480, 320);
        // Forces the cell-by-cell drawing path. The finally block restores the default for other
        // tests even if paint throws.
        MapRenderer.tiledDraw = false;
        try {
            MainGameCanvas.mapRenderer.paint(screen.getGraphics(), 0, 0);
        } finally {
            MapRenderer.tiledDraw = true;
        }
        assertEquals(Color.RED, screen.getBitmap().getPixel(100, 100));
    }

    /** Renders the windows until slot's state is the given one, at most 100 frames. */
    private static void renderUntil(Graphics g, int slot, int state) {
        for (int i = 0; ScreenTransition.windows[slot][0] != state; i++) {
            assertTrue("window in state " + ScreenTransition.windows[slot][0] + ", not " + state, i < 100);
            ScreenTransition.renderWindows(g);
        }
    }

    @Test
    public void windowOpensClosesAndItsSlotOpensAgain() {
        // renderWindows reads these image arrays, which this test sets to empty arrays of null
        // images.
        MainGameCanvas.borderImages = new Image[4];
        MainGameCanvas.lEdgeImages = new Image[2];
        MainGameCanvas.tEdgeImages = new Image[2];
        Graphics g = Image.createImage(480, 320).getGraphics();
        int slot = ScreenTransition.addWindow(10, 100, 460, 120, 2, 0);
        renderUntil(g, slot, 1);
        // A window opened both ways closes both ways, and its freed slot opens a window vertically.
        ScreenTransition.closeWindow(slot);
        // Closing sets state 3, and the loop below waits for state 0, the freed slot.
        assertEquals(3, ScreenTransition.windows[slot][0]);
        renderUntil(g, slot, 0);
        assertEquals(slot, ScreenTransition.addWindow(10, 250, 460, 64, 6, 0));
        renderUntil(g, slot, 1);
    }
}
