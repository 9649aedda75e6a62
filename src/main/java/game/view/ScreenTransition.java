/*
 * Holds every screen effect in static fields, and each effect both advances and draws only when
 * render or renderWindows is called, so these must run every frame. Starters such as startWipe,
 * startFade and setMode set up state and raise an entry in the shared flag array. render checks
 * that array for each layer and lowers the flag itself when a wipe ends, when bar modes 1 or 5
 * reach phase 0, or when a fade with fadeMode other than 1 reaches zero. setShake and updateShake
 * form a separate path that jitters GameCamera scroll. addWindow, closeWindow and clearWindow
 * change slot states that renderWindows then animates, and loopCount sets how many animation steps
 * each slot takes per call.
 */
package game.view;

import app.core.Debug;
import app.core.MainGameCanvas;
import app.core.Utils;
import app.display.Graphics;

/**
 * Screen effects for a 480x320 screen: shake, striped wipe, closing bars, fade clip, a bar and up
 * to six animated windows. render reads layerEnabled slots 2, 8, 10 and 14, which are the event
 * flags: 2, 8 and 10 mark the wipe, bars and fade as running.
 */
public final class ScreenTransition {
   private static int shakeStrength;
   private static int shakeTicks;
   /**
    * 0 makes the wipe stripes shrink each render; any other value makes them grow. Reset to -1
    * when a wipe ends.
    */
   private static byte wipeDirection;
   private static int stripeX;
   private static int stripeY;
   private static int stripeWidth;
   private static int stripeHeight;
   public static int barX;
   public static int barY;
   public static int barWidth;
   private static int stripeSize;
   private static int stripeCount;
   private static boolean stripeHorizontal;
   /**
    * Starts at -1 so the pre-increment in render gives 0 on the first wipe frame; after a wipe
    * ends render sets it to 0, so later wipes start at 1.
    */
   private static int drawStep = -1;
   private static int fadeLevel;
   private static int fadeLevelAlt;
   /**
    * Bar progress from 0 to 18; render clamps it to that range and treats 18 as fully reached.
    */
   public static int phase;
   public static int mode;
   /**
    * Bar heights at progress 0 for bar modes 0, 1 and 2; modes 4, 5, 3 and 0 set them, modes 1 and
    * 2 keep whatever was set last.
    */
   static int topBarStart;
   static int bottomBarStart;
   public static byte fadeMode;
   public static int fadeCounter;
   public static int fadeStep;
   public static int rectX;
   public static int rectY;
   public static int rectWidth;
   public static int rectHeight;
   public static int[] layerEnabled;
   public static boolean slowMotion;
   public static boolean barVisible;
   public static int reserved;
   private static int[] polyX;
   private static int[] polyY;
   private static int[] eventFlags;
   private static int openFrames;
   public static int countdown;
   public static int tintA;
   public static int tintB;
   public static int tintC;
   public static int lastIndex;
   /**
    * Animation steps each window takes per renderWindows call; the window is drawn only after the
    * last one. Case 4 in renderWindows sets it to 3, which then speeds up every other animating
    * slot too.
    */
   public static int loopCount;
   public static int stepCount;
   public static int altStepCount;
   public static int trackA;
   public static int trackB;
   public static int trackC;
   public static int trackD;
   public static int trackE;
   public static boolean finished;
   // Per window slot: [0] state, [1..4] x, y, width, height, [5] parameter, [6]/[7] animation offsets, [8] pulse direction, [9] state before opening finished
   public static int[][] windows;

   static  {
      polyX = new int[]{0, 480, 480, 0};
      polyY = new int[]{0, 0, 320, 320};
      rectWidth = 480;
      rectHeight = 320;
      // Both names point at one array of 19, so setFlag writes show up in render, and the array
      // that getEventFlags returns is the live one render reads.
      layerEnabled = eventFlags = new int[19];
      tintA = 1064807167;
      tintB = 1064763647;
      tintC = 1064807167;
      lastIndex = -1;
      loopCount = 1;
      stepCount = 2;
      altStepCount = 2;
      trackA = -1;
      trackB = -1;
      trackC = -1;
      trackD = -1;
      trackE = -1;
      finished = false;
      windows = new int[6][10];
   }

   /**
    * Claims the first slot whose state is 0 and returns its index, or -1 when all six are taken. A
    * state of 0 leaves the slot still free even though its index is returned.
    */
   public static int addWindow(int x, int y, int width, int height, int state, int param) {
      int result = -1;
      int slot = 0;

      while(slot < 6) {
         int found;
         if (windows[slot][0] == 0) {
            windows[slot][0] = state;
            windows[slot][1] = x;
            windows[slot][2] = y;
            windows[slot][3] = width;
            windows[slot][4] = height;
            windows[slot][5] = param;
            windows[slot][6] = windows[slot][7] = 0;
            if (windows[slot][0] == 4) {
               // Opening states start fully inset, on the axes they open. For state 2 with width
               // 120, the offset is 120/2/6-1 = 9, an inset of 54 per side.
               windows[slot][6] = width / 4 - 1;
               windows[slot][7] = height / 4 - 1;
            } else if (windows[slot][0] == 2) {
               windows[slot][6] = width / 2 / 6 - 1;
               windows[slot][7] = height / 2 / 6 - 1;
            } else if (windows[slot][0] == 6) {
               // State 6 opens on the vertical axis only, so [6] stays at the 0 written above;
               // state 5 is the reverse. The opening loop in renderWindows relies on the unused
               // offset already being 0.
               windows[slot][7] = height / 2 / 4 - 1;
            } else if (windows[slot][0] == 5) {
               windows[slot][6] = width / 2 / 4 - 1;
            }

            // Any non-zero value here puts a state-4 window into the shrinking half of its pulse
            // first, since renderWindows grows it only while [8] is 0.
            windows[slot][8] = 3;
            found = slot;
            // Forces the loop to end after this slot; the ++ below pushes slot past 6.
            slot = 6;
         } else {
            found = result;
         }

         ++slot;
         result = found;
      }

      return result;
   }

   /**
    * Moves the camera by +strength on even tick counts and -strength on odd ones, one tick per
    * call. With 4 ticks the moves are +s, -s, +s, -s and the camera ends where it began; with 3
    * ticks they are -s, +s, -s, leaving it s away.
    */
   public static void updateShake() {
      if (shakeTicks > 0) {
         if ((shakeTicks & 1) == 0) {
            GameCamera.scrollX += shakeStrength;
            GameCamera.scrollY += shakeStrength;
         } else {
            GameCamera.scrollX -= shakeStrength;
            GameCamera.scrollY -= shakeStrength;
         }

         --shakeTicks;
      }

   }

   /**
    * Only records the direction and raises flag 2; stripe geometry must already be set by
    * initStripes, and drawStep is not reset here.
    */
   public static void startWipe(byte direction) {
      wipeDirection = direction;
      setFlag(1, 2);
   }

   /**
    * fadeMode 1 counts fadeLevel up from 0, any other mode counts it down from 255. duration must
    * be non-zero or the division throws ArithmeticException.
    */
   public static void startFade(byte newFadeMode, int duration) {
      if (newFadeMode == 1) {
         fadeLevel = 0;
      } else {
         fadeLevel = 255;
      }

      fadeMode = newFadeMode;
      fadeCounter = 0;
      // 17850 is 255 * 70, so the level crosses its range in about duration / 70 renders. A
      // duration of 700 gives a step of 25: ten renders reach 250 and the eleventh clamps at 255.
      fadeStep = 17850 / duration;
      setFlag(1, 10);
   }

   /**
    * Modes 1, 2, 4, 5 and 0 start a bar animation by setting phase and raising flag 8; render then
    * steps phase and switches mode when it hits an end. An unlisted value changes nothing.
    */
   public static void setMode(int newMode) {
      if (newMode == 1) {
         mode = 1;
         phase = 18;
         setFlag(1, 8);
      } else if (newMode == 2) {
         mode = 2;
         phase = 0;
         setFlag(1, 8);
      } else if (newMode == 4) {
         topBarStart = 0;
         bottomBarStart = 0;
         mode = 4;
         phase = 0;
         setFlag(1, 8);
      } else if (newMode == 5) {
         topBarStart = 64;
         bottomBarStart = 32;
         mode = 5;
         phase = 18;
         setFlag(1, 8);
      } else if (newMode == 0) {
         phase = 0;
         topBarStart = 64;
         bottomBarStart = 32;
         mode = 0;
         setFlag(1, 8);
      } else if (newMode == 3) {
         mode = 3;
         topBarStart = 0;
         bottomBarStart = 0;
         phase = 0;
         // Mode 3 lowers flag 8, so render stops drawing bars; modes 1 and 5 end here.
         setFlag(0, 8);
      } else if (newMode == 6) {
         // Mode 6 paints the whole screen and leaves flag 8 as it was; render reaches it when mode
         // 2 completes.
         Utils.fillScreen(MainGameCanvas.currentGraphics);
         mode = 6;
      }

   }

   /**
    * A zero argument keeps the earlier value. Durations under 70 give 0 ticks, so no shake runs.
    */
   public static void setShake(int strength, int duration) {
      if (strength != 0) {
         shakeStrength = strength;
      }

      if (duration != 0) {
         shakeTicks = duration / 70;
      }

   }

   public static void setRect(int x, int y, int width, int height) {
      rectX = x;
      rectY = y;
      rectWidth = width;
      rectHeight = height;
      polyX = new int[]{x, x + width, x + width, x};
      polyY = new int[]{y, y, y + height, y + height};
   }

   /**
    * One stripe more than fits in the extent: a horizontal wipe gets 480 / 16 + 1 = 31 stripes, a
    * vertical one of height 320 gets 21. The wipe then lasts until drawStep reaches twice that
    * count.
    */
   public static void initStripes(int height, boolean horizontal) {
      stripeX = 0;
      stripeY = 0;
      stripeWidth = 480;
      stripeHeight = height;
      stripeSize = 16;
      if (horizontal) {
         stripeCount = stripeWidth / stripeSize + 1;
      } else {
         stripeCount = stripeHeight / stripeSize + 1;
      }

      stripeHorizontal = horizontal;
   }

   public static void render(Graphics g) {
      if (layerEnabled[2] > 0) {
         // With drawStep never below -1, the upper bound decides the length: 31 stripes run the
         // wipe while drawStep is below 62.
         if (++drawStep >= -stripeCount && drawStep < stripeCount * 2) {
            g.clipRect(stripeX, stripeY, stripeWidth, stripeHeight);
            g.setColor(0);
            int edge;
            // Direction 0 shrinks from stripeSize by one pixel per render; otherwise the edge
            // grows by one pixel per render.
            if (wipeDirection == 0) {
               edge = stripeSize - drawStep;
            } else {
               edge = drawStep;
            }

            if (stripeHorizontal) {
               for(int stripe = 0; stripe < stripeCount; ++stripe) {
                  // Each stripe lags the one before it by one pixel, giving a staggered edge: with
                  // edge 5, stripe 0 is 5 wide and stripe 3 is 2 wide.
                  g.fillRect(stripeSize * stripe, 0, edge - stripe, stripeHeight);
               }
            } else {
               for(int stripe = 0; stripe < stripeCount; ++stripe) {
                  g.fillRect(0, stripeSize * stripe, stripeWidth, edge - stripe);
               }
            }
         } else {
            // Ends the wipe by lowering flag 2 here, inside render, instead of in startWipe's
            // caller.
            setFlag(0, 2);
            wipeDirection = -1;
            drawStep = 0;
         }
      }

      if (layerEnabled[8] > 0) {
         // Modes 1 and 5 count phase down and hand off to mode 3; modes 2 and 4 count up and hand
         // off to 6 and 0. Mode 0 pins phase at 0, holding its bars at their start heights.
         if (mode == 1) {
            --phase;
            if (phase < 0) {
               phase = 0;
               setMode(3);
            }
         } else if (mode == 2) {
            ++phase;
            if (phase > 18) {
               phase = 18;
               setMode(6);
            }
         } else if (mode == 4) {
            ++phase;
            if (phase > 18) {
               phase = 18;
               setMode(0);
            }
         } else if (mode == 5) {
            --phase;
            if (phase < 0) {
               phase = 0;
               setMode(3);
            }
         } else if (mode == 0) {
            phase = 0;
         }

         int progress;
         int topHeight;
         int bottomHeight;
         // Modes 4 and 5 scale from no bars up to 64 on top and 32 below. Modes 0, 1 and 2 move
         // from the start heights toward 161, so both bars together pass 320 and cover the screen
         // at progress 18. Any other mode draws bars of height 0.
         if (mode != 2 && mode != 1 && mode != 0) {
            if (mode != 4 && mode != 5) {
               progress = 0;
               bottomHeight = 0;
               topHeight = 0;
            } else {
               progress = phase;
               topHeight = progress * 64 / 18;
               bottomHeight = progress * 32 / 18;
            }
         } else {
            if (phase > 18) {
               progress = 18;
            } else {
               progress = phase;
            }

            // Mode 0 after its reset, at progress 9: top is 64 + 97 * 9 / 18 = 112 and bottom is
            // 32 + 129 * 9 / 18 = 96.
            topHeight = topBarStart + (160 - topBarStart + 1) * progress / 18;
            bottomHeight = bottomBarStart + (160 - bottomBarStart + 1) * progress / 18;
         }

         g.clipRect(0, 0, 480, 320);
         g.setColor(0);
         g.fillRect(0, 0, 480, topHeight);
         g.fillRect(0, 320 - bottomHeight, 480, bottomHeight);
         // While bars are still moving, two lines of different colour are drawn just inside each
         // bar edge; at progress 18 they are left out.
         if (progress != 18) {
            g.setColor(4276545);
            g.drawLine(0, topHeight, 480, topHeight);
            g.drawLine(0, 320 - bottomHeight - 1, 480, 320 - bottomHeight - 1);
            g.setColor(6974058);
            g.drawLine(0, topHeight + 1, 480, topHeight + 1);
            g.drawLine(0, 320 - bottomHeight - 2, 480, 320 - bottomHeight - 2);
         }
      }

      // Copies the rectangle before stepping, so the frame on which a fade-out ends and resets the
      // rectangle is still clipped to the old one.
      if (layerEnabled[10] > 0) {
         int clipX = rectX;
         int clipY = rectY;
         int clipWidth = rectWidth;
         int clipHeight = rectHeight;
         // fadeMode 1 clamps at 255 but keeps flag 10 raised; only the counting-down mode lowers
         // the flag and restores the full-screen rectangle.
         if (fadeMode == 1) {
            if ((fadeLevel += fadeStep) >= 255) {
               fadeLevel = 255;
            }
         } else if ((fadeLevel -= fadeStep) <= 0) {
            fadeLevel = 0;
            setRect(0, 0, 480, 320);
            setFlag(0, 10);
         }

         g.clipRect(clipX, clipY, clipWidth, clipHeight);
      }

      // Draws only when both flag 14 and barVisible are set; the filled part starts at the fixed
      // point 41, 305 and is barWidth wide.
      if (layerEnabled[14] > 0) {
         if (barVisible) {
            g.setColor(16777215);
            g.drawRoundRect(barX + 1, barY);
            g.setColor(16711680);
            g.fillRect(41, 305, barWidth, barY - 1);
         }
      }

   }

   /** True while the bars have closed over the whole screen (mode 6). */
   public static boolean isCovering() {
      return mode == 6;
   }

   /**
    * Counts countdown down to 0 and reports visible only when the new value is odd. From 5 the
    * calls return false, true, false, true, false, then false for good; a negative countdown also
    * gives false.
    */
   public static boolean tickBlink() {
      boolean visible = true;
      if (countdown > 0) {
         --countdown;
      }

      if (countdown % 2 != 1) {
         visible = false;
      }

      return visible;
   }

   /**
    * Style 4 skips the background fill, so a pulsing window shows only its frame. Edge images are
    * tiled whole, so any part of the side shorter than one tile gets no edge image.
    */
   private static void drawWindow(Graphics g, int x, int y, int width, int height, int style) {
      if (style != 4) {
         g.setColor(4465169);
         g.fillRect(x, y, width, height);
      }

      int tileSize;
      int halfSize;
      int tiles;
      // Each edge image is centred on its side and moved 2 pixels inward, so the frame overlaps
      // the fill.
      if (MainGameCanvas.lEdgeImages[1] != null) {
         tileSize = MainGameCanvas.lEdgeImages[1].getHeight();
         halfSize = MainGameCanvas.lEdgeImages[1].getWidth() >> 1;
         tiles = height / tileSize;

         for(int tile = 0; tile < tiles; ++tile) {
            g.drawImage(MainGameCanvas.lEdgeImages[0], x + width - halfSize - 2, tileSize / 2 + y + tile * tileSize, 20);
            g.drawImage(MainGameCanvas.lEdgeImages[1], x - halfSize + 2, tileSize / 2 + y + tile * tileSize, 20);
         }
      }

      if (MainGameCanvas.tEdgeImages[0] != null) {
         tileSize = MainGameCanvas.tEdgeImages[0].getWidth();
         halfSize = MainGameCanvas.tEdgeImages[0].getHeight() >> 1;
         tiles = width / tileSize;

         for(int tile = 0; tile < tiles; ++tile) {
            g.drawImage(MainGameCanvas.tEdgeImages[0], tileSize / 2 + x + tile * tileSize, y - halfSize + 2, 20);
            g.drawImage(MainGameCanvas.tEdgeImages[1], tileSize / 2 + x + tile * tileSize, y + height - halfSize - 2, 20);
         }
      }

      // From the coordinates, corner images 0 to 3 go top-left, bottom-left, top-right and
      // bottom-right.
      if (MainGameCanvas.borderImages[0] != null) {
         int halfWidth = MainGameCanvas.borderImages[0].getWidth() >> 1;
         int halfHeight = MainGameCanvas.borderImages[0].getHeight() >> 1;
         g.drawImage(MainGameCanvas.borderImages[0], x - halfWidth + 2, y - halfHeight + 2, 20);
         g.drawImage(MainGameCanvas.borderImages[1], x - halfWidth + 2, y + height - halfHeight - 2, 20);
         g.drawImage(MainGameCanvas.borderImages[2], x + width - halfWidth - 2, y - halfHeight + 2, 20);
         g.drawImage(MainGameCanvas.borderImages[3], x + width - halfWidth - 2, y + height - halfHeight - 2, 20);
      }

   }

   public static void setSlowMotion(boolean value) {
      if (slowMotion != value) {
         slowMotion = value;
      }

   }

   /**
    * A negative index is ignored; an index of 6 or more throws ArrayIndexOutOfBoundsException.
    */
   public static void clearWindow(int index) {
      if (windows != null && index >= 0) {
         windows[index][0] = 0;
      }

   }

   /**
    * Writes outside 0..18 are silently dropped.
    */
   private static void setFlag(int value, int index) {
      if (index >= 0 && index < eventFlags.length) {
         eventFlags[index] = value;
      }

   }

   /**
    * Steps and draws each occupied slot in index order, so higher slots are drawn over lower ones.
    * State 1 is open, 2, 5 and 6 are opening, 3, 7 and 8 are closing, and 4 pulses.
    */
   public static void renderWindows(Graphics g) {
      g.clipRect(0, 0, 480, 320);
      if (windows != null) {
         for(int index = 0; index < 6; ++index) {
            if (index < 0) {
               Debug.check(false, "windowID 不正确");
            } else {
               switch(windows[index][0]) {
               case 1:
                  int x = windows[index][1];
                  int y = windows[index][2];
                  int width = windows[index][3];
                  int height = windows[index][4];
                  drawWindow(g, x, y, width, height, 0);
                  // openFrames is shared by all slots. finished is set after more than three open
                  // frames with no window animating.
                  ++openFrames;
                  if (openFrames > 3) {
                     finished = true;
                  }
                  break;
               case 2:
               case 5:
               case 6:
                  // Any opening or closing slot resets the shared open-frame count, so finished
                  // stays false until every slot has settled.
                  openFrames = 0;
                  finished = false;

                  for(int step = 0; step < loopCount; ++step) {
                     int insetX;
                     int insetY;
                     if (windows[index][0] == 2) {
                        insetX = windows[index][6] * 6;
                        insetY = windows[index][7] * 6;
                     } else {
                        insetX = windows[index][6] * 4;
                        insetY = windows[index][7] * 4;
                     }

                     // Offsets still advance once per step, but the window is drawn only after the
                     // last step, so loopCount 3 moves it three steps per frame with a single
                     // draw.
                     if (step == loopCount - 1) {
                        int drawX = windows[index][1] + insetX;
                        int drawY = windows[index][2] + insetY;
                        int drawWidth = windows[index][3] - insetX * 2;
                        int drawHeight = windows[index][4] - insetY * 2;
                        drawWindow(g, drawX, drawY, drawWidth, drawHeight, 0);
                     }

                     if (windows[index][0] == 2) {
                        if (windows[index][6] > 0) {
                           --windows[index][6];
                        }

                        if (windows[index][7] > 0) {
                           --windows[index][7];
                        }
                     } else if (windows[index][0] == 5) {
                        if (windows[index][6] > 0) {
                           --windows[index][6];
                        }
                     } else if (windows[index][0] == 6) {
                        if (windows[index][7] > 0) {
                           --windows[index][7];
                        }
                     }

                     // Once both offsets reach 0 the slot becomes open (state 1), and its opening
                     // state is kept in [9] for closeWindow to pick the matching closing state.
                     if (windows[index][6] == 0 && windows[index][7] == 0) {
                        windows[index][9] = windows[index][0];
                        windows[index][0] = 1;
                     }
                  }
                  break;
               case 3:
               case 7:
               case 8:
                  // Closing grows the offsets back toward the opening maximum and frees the slot
                  // (state 0) once the axes that state uses reach it.
                  openFrames = 0;
                  finished = false;

                  for(int step = 0; step < loopCount; ++step) {
                     int insetX;
                     int insetY;
                     int maxX;
                     int maxY;
                     if (windows[index][0] == 2) {
                        insetX = windows[index][6] * 6;
                        insetY = windows[index][7] * 6;
                        maxX = windows[index][3] / 2 / 6 - 1;
                        maxY = windows[index][4] / 2 / 6 - 1;
                     } else {
                        insetX = windows[index][6] * 4;
                        insetY = windows[index][7] * 4;
                        maxX = windows[index][3] / 2 / 4 - 1;
                        maxY = windows[index][4] / 2 / 4 - 1;
                     }

                     if (step == loopCount - 1) {
                        int drawX = windows[index][1] + insetX;
                        int drawY = windows[index][2] + insetY;
                        int drawWidth = windows[index][3] - insetX * 2;
                        int drawHeight = windows[index][4] - insetY * 2;
                        drawWindow(g, drawX, drawY, drawWidth, drawHeight, 0);
                     }

                     if (windows[index][0] == 3) {
                        if (windows[index][6] < maxX) {
                           ++windows[index][6];
                        }

                        if (windows[index][7] < maxY) {
                           ++windows[index][7];
                        }
                     } else if (windows[index][0] == 7) {
                        if (windows[index][6] < maxX) {
                           ++windows[index][6];
                        }
                     } else if (windows[index][0] == 8) {
                        if (windows[index][7] < maxY) {
                           ++windows[index][7];
                        }
                     }

                     if (windows[index][0] == 3) {
                        if (windows[index][6] == maxX && windows[index][7] == maxY) {
                           windows[index][0] = 0;
                        }
                     } else if (windows[index][0] == 7) {
                        if (windows[index][6] == maxX) {
                           windows[index][0] = 0;
                        }
                     } else if (windows[index][0] == 8) {
                        if (windows[index][7] == maxY) {
                           windows[index][0] = 0;
                        }
                     }
                  }
                  break;
               case 4:
                  openFrames = 0;
                  // This overwrites the shared loopCount, which stays 3 for every slot afterwards.
                  loopCount = 3;
                  // A [8] of 0 grows the inset to a quarter of each side minus 1 and then sets [8]
                  // to 1; otherwise the inset shrinks to 0 and [8] returns to 0, so the window
                  // pulses without end until it is cleared.
                  if (windows[index][8] == 0) {
                     for(int step = 0; step < loopCount; ++step) {
                        int insetX = windows[index][6];
                        int insetY = windows[index][7];
                        if (step == loopCount - 1) {
                           int drawX = windows[index][1] + insetX;
                           int drawY = windows[index][2] + insetY;
                           int drawWidth = windows[index][3] - insetX * 2;
                           int drawHeight = windows[index][4] - insetY * 2;
                           drawWindow(g, drawX, drawY, drawWidth, drawHeight, windows[index][0]);
                        }

                        if (windows[index][6] < windows[index][3] / 4 - 1) {
                           ++windows[index][6];
                        }

                        if (windows[index][7] < windows[index][4] / 4 - 1) {
                           ++windows[index][7];
                        }

                        if (windows[index][6] == windows[index][3] / 4 - 1) {
                           if (windows[index][7] == windows[index][4] / 4 - 1) {
                              windows[index][8] = 1;
                           }
                        }
                     }
                  } else {
                     for(int step = 0; step < loopCount; ++step) {
                        int insetX = windows[index][6];
                        int insetY = windows[index][7];
                        if (step == loopCount - 1) {
                           int drawX = windows[index][1] + insetX;
                           int drawY = windows[index][2] + insetY;
                           int drawWidth = windows[index][3] - insetX * 2;
                           int drawHeight = windows[index][4] - insetY * 2;
                           drawWindow(g, drawX, drawY, drawWidth, drawHeight, windows[index][0]);
                        }

                        if (windows[index][6] > 0) {
                           --windows[index][6];
                        }

                        if (windows[index][7] > 0) {
                           --windows[index][7];
                        }

                        if (windows[index][6] == 0 && windows[index][7] == 0) {
                           windows[index][8] = 0;
                        }
                     }
                  }
                  break;
               default:
                  break;
               }
            }
         }
      }

   }

   /**
    * Returns the array itself, so a caller can switch layers on and off directly.
    */
   public static final int[] getEventFlags() {
      return eventFlags;
   }

   /**
    * Lowers every flag at once, stopping wipe, bars, fade and the bar meter without touching their
    * counters.
    */
   public static void clearFlags() {
      for(int index = 0; index < eventFlags.length; ++index) {
         eventFlags[index] = 0;
      }

   }

   /**
    * Maps the state stored in slot 9 to a closing state: 2 to 3, 5 to 7 and 6 to 8.
    */
   public static void closeWindow(int index) {
      // No bounds check on index: outside 0..5 it throws. If [9] holds none of 2, 5 or 6, the
      // state is left unchanged.
      if (windows != null) {
         if (windows[index][9] == 2) {
            windows[index][0] = 3;
         } else if (windows[index][9] == 5) {
            windows[index][0] = 7;
         } else if (windows[index][9] == 6) {
            windows[index][0] = 8;
         }

      }
   }

   /**
    * Frees all six slots at once, skipping any closing animation.
    */
   public static void clearAllWindows() {
      if (windows != null) {
         for(int index = 0; index < 6; ++index) {
            windows[index][0] = 0;
         }

         // openFrames is left as it is.
         finished = false;
      }
   }
}
