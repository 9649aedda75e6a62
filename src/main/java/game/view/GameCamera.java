/*
 * Computes the scroll position that keeps the view centred on centerX, centerY. That position is
 * clamped to the map and, when hasBounds is set, to worldRect's horizontal limits. updateCamera
 * either snaps there at once, also pulling the centre back inside, or moves toward it by a bounded
 * step. It then writes the visible rectangle and, on some levels, shifts the background offset.
 * All state is static and shared; setCenter only stores the point, and nothing moves until
 * updateCamera runs.
 */
package game.view;

import app.core.MainGameCanvas;
import com.game.map.MapRenderer;
import game.actor.Actor;

/**
 * View state for a 480x320 screen. centerX/centerY is the point the view centres on, and
 * scrollX/scrollY is its top-left corner, kept 240 and 160 apart from the centre after a snap.
 */
public final class GameCamera {
   public static int centerX;
   public static int centerY;
   public static int scrollX;
   public static int scrollY;
   public static boolean hasBounds = false;
   public static Actor focusActor;
   /**
    * Set by updateCamera to the left, top, right and bottom of the visible area, always 480 by
    * 320.
    */
   public static short[] viewRect;
   /**
    * Only indices 0 and 2 are read here, as the lowest scroll x and the right edge.
    */
   public static short[] worldRect;

   static  {
      centerX = 240;
      centerY = 160;
      viewRect = new short[4];
      worldRect = new short[4];
   }

   public static void setCenter(int x, int y) {
      centerX = x;
      centerY = y;
   }

   /**
    * Reads the loaded map's pixel size, so MainGameCanvas.mapRenderer and its map must be set
    * first.
    */
   public static void updateCamera(boolean smooth) {
      // Starts at 30 because the vertical-dominant branch overwrites it only when dy is negative,
      // so 30 is the downward step.
      int stepY = 30;
      int targetX = centerX - 240;
      int targetY = centerY - 160;
      int oldScrollX = scrollX;
      if (hasBounds) {
         if (targetX < worldRect[0]) {
            targetX = worldRect[0];
         }

         // The level-size clamps run after the worldRect clamps, so the level size wins when the
         // two disagree.
         if (targetX >= worldRect[2] - 480) {
            targetX = worldRect[2] - 480 - 1;
         }

         if (targetX < 0) {
            targetX = 0;
         }

         // The largest scroll is one below width - 480. For a width of 1000 that is 519.
         if (targetX >= MainGameCanvas.mapRenderer.map.pixelWidth - 480) {
            targetX = MainGameCanvas.mapRenderer.map.pixelWidth - 480 - 1;
         }

         if (targetY < 0) {
            targetY = 0;
         }

         // For a map 800 pixels tall the largest scroll y is 479.
         if (targetY >= MainGameCanvas.mapRenderer.map.pixelHeight - 320) {
            targetY = MainGameCanvas.mapRenderer.map.pixelHeight - 320 - 1;
         }
      } else {
         // Without bounds only the map edges apply.
         if (targetX < 0) {
            targetX = 0;
         }

         if (targetX >= MainGameCanvas.mapRenderer.map.pixelWidth - 480) {
            targetX = MainGameCanvas.mapRenderer.map.pixelWidth - 480 - 1;
         }

         if (targetY < 0) {
            targetY = 0;
         }

         if (targetY >= MainGameCanvas.mapRenderer.map.pixelHeight - 320) {
            targetY = MainGameCanvas.mapRenderer.map.pixelHeight - 320 - 1;
         }
      }

      if (smooth) {
         int dx = targetX - scrollX;
         int dy = targetY - scrollY;
         int absDx = dx >= 0 ? dx : -dx;
         int absDy = dy >= 0 ? dy : -dy;
         // Limit the step along the dominant axis to 30 and scale the other axis by the slope (8.8 fixed point)
         if (absDx > absDy) {
            if (absDx > 30) {
               // 8.8 fixed point. With dx=100 and dy=50 the slope is 128, dx is clamped to 30, and
               // stepY is 30*128>>8 = 15.
               int slope = (dy << 8) / dx;
               if (dx > 0) {
                  dx = 30;
               } else {
                  dx = -30;
               }

               stepY = dx * slope >> 8;
            } else {
               // Both axes are within 30 here, so the full distance is used as the step.
               stepY = dy;
            }
         } else if (absDx <= absDy && absDy > 30) {
            // Mirrors the branch above with the axes swapped, and is also taken when the distances
            // are equal. With dx=40 and dy=-100 the slope is -102, stepY becomes -30, and dx
            // becomes -30*-102>>8 = 11.
            int slope = (dx << 8) / dy;
            if (dy <= 0) {
               stepY = -30;
            }

            dx = stepY * slope >> 8;
         } else {
            stepY = dy;
         }

         // Only half of the step is applied per call, so a smooth move covers at most 15 pixels
         // per axis each call.
         scrollX += dx / 2;
         scrollY += stepY / 2;
      } else {
         // A snap jumps straight to the clamped target.
         scrollX = targetX;
         scrollY = targetY;
         targetX += 240;
         // The centre is recomputed from the clamped target, so it agrees with the scroll after a
         // snap.
         centerX = targetX;
         targetY += 160;
         centerY = targetY;
      }

      viewRect[0] = (short)scrollX;
      viewRect[1] = (short)scrollY;
      viewRect[2] = (short)(scrollX + 480);
      viewRect[3] = (short)(scrollY + 320);
      if (MainGameCanvas.hasLevelFlag((byte)1) || MainGameCanvas.hasLevelFlag((byte)2)) {
         // Shifts by the full scroll change below 2 pixels and by half of it otherwise. The
         // remainder keeps the offset within one image width, with the same sign as the sum.
         MapRenderer.xoff = (Math.abs(oldScrollX - scrollX) < 2 ? oldScrollX - scrollX : (oldScrollX - scrollX) / 2) + MapRenderer.xoff;
         MapRenderer.xoff %= MapRenderer.backdrop.getWidth();
      }

   }
}
