/*
 * Drives the per-tick behaviour of several actor kinds, chosen in update by GameData.classTypes of
 * classId; the branches cover types 27, 37, 38, 52, 55, 56 and 61. Each branch uses the tick after
 * flag 1074266112 is set as a setup tick that copies readStat values into fields or animCounters,
 * and on later ticks runs a state machine keyed by stateIndex, where the end of an animation
 * (isHeld(4)) usually moves it on. The type 52 AI picks its next state in chooseNextAction, which
 * rolls against cumulative limits and tests the hunter through checkAlert and isTargetInRange. The
 * static liveSpawns and arenaActive are shared by all instances, and hitEffect is an overlay that
 * draw advances and frees.
 */
package game.actor;

import app.display.Graphics;
import com.engine.gfx.anim.AnimationPlayer;
import app.core.MainGameCanvas;
import app.core.Utils;
import app.data.GameData;
import game.view.GameCamera;

/**
 * Positions and velocities are fixed point with 8 fractional bits: x >> 8 gives whole pixels and
 * pixels << 8 converts back, so 512 is 2 pixels.
 */
public final class UnitBrain extends Actor {

   /**
    * Shared by every instance; see releaseSpawn.
    */
   public static byte liveSpawns;
   /**
    * Shared by all instances. Type 37 units with a nonzero animCounters[11] hold in state 0 until
    * it is true, and a type 37 death clears it when the death animation ends.
    */
   public static boolean arenaActive;
   /**
    * Type 55 sets grenadeAnims[1][0] each time it switches to state 1.
    */
   static final byte[][] grenadeAnims = new byte[][]{{14}, {15}};
   /**
    * Type 27 moves between switchAnims[0][0] (rest) and switchAnims[1][0] (active). Rows 2 and 3
    * hold -1.
    */
   private static final byte[][] switchAnims = new byte[][]{{0}, {1}, {-1}, {-1}};
   /**
    * Rows are indexed by state and columns by variant. For example, turretAnims[3] holds the aim
    * animations picked by facingIndex.
    */
   private static final byte[][] turretAnims = new byte[][]{{5, 6}, new byte[0], new byte[0], {6, 7, 8, 9, -1, 10, 11, 12, -1}, {15, 16}, {0, 1, 2, 3}, new byte[0], {-1}, {-1}, {8}, {-1}, {18}, new byte[0], new byte[0], new byte[0], {17, 18, 19}};
   /**
    * Rows are indexed by state (stateIndex) and columns by variant. For example, frameTable[5][3]
    * is the follow-up hurt animation and frameTable[4] holds the death variants.
    */
   public static final int[][] frameTable = new int[][]{{4, 5}, {6}, {7}, {9, 10, 11, 12}, {15, 16, 17}, {0, 1, 2, 14, -1, 3}, new int[0], {-1}, {-1}, {8}, {-1}, {18}, new int[0], new int[0], new int[0], {19, 20, 21}, {23}};
   /**
    * Ranges 0 to 3. Type 52 sets it in chooseNextAction and type 37 sets it when it leaves state
    * 0. It picks the attack animation in playAnim and selectDamageAnim, and the attack code run in
    * state 3.
    */
   private short attackMode;
   /**
    * Current horizontal reach in pixels. setAttackMode copies it from meleeRange, shootRange,
    * throwRange or longShotRange.
    */
   private short attackRange;
   private short meleeRange;
   private short shootRange;
   private short throwRange;
   /**
    * Smallest horizontal pixel gap at which chooseNextAction still allows an attack. It is 0 for
    * mode 0, so melee has no lower bound.
    */
   private short minRange;
   /**
    * Alert distance in pixels. checkAlert uses the full value ahead, half of it behind, and four
    * times it once the unit is alerted.
    */
   private short sightRange;
   /**
    * When the hunter is within this horizontal pixel range with a clear line, chooseNextAction
    * sends the unit to retreat state 9 in place of attacking or idling.
    */
   private short retreatRange;
   /**
    * Holds the animation of the last hurt variant, so that the death animation can match it. It is
    * reset to 0 after each death.
    */
   private short lastHurtAnim;
   /**
    * 0 starts the unit awake. Values 1 to 3 pick a tryWake trigger, and any other value above 0
    * leaves the unit dormant because tryWake returns false for it.
    */
   private int wakeMode;
   /**
    * Aim sector 1 to 7 from updateFacing, or -1 when there is none. Type 56 state 3 maps it to a
    * performAttack argument.
    */
   private int facingIndex;
   /**
    * Overlay animation owned by this unit. It is created only by spawnHitEffect and released in
    * draw.
    */
   public AnimationPlayer hitEffect;
   /**
    * meleeLimit through idleLimit are cumulative roll thresholds for chooseNextAction. Type 52
    * setup loads them with readStat.
    */
   private short meleeLimit;
   private short shootLimit;
   private short throwLimit;
   private short walkLimit;
   private short chaseLimit;
   private short retreatLimit;
   private short idleLimit;
   /**
    * Last threshold in chooseNextAction. Rolls below it, and at or above idleLimit, give state 6.
    */
   private short stepE;
   /**
    * Type 52 setup reads it from the same stat as dodgeChance.
    */
   private short delayA;
   private short delayB;
   /**
    * Percent for rollChance, 40 until type 52 setup replaces it. It decides whether an unengaged
    * chase or retreat roll turns the unit round to walk in state 1 or leaves it idle.
    */
   private short chance = 40;
   /**
    * fleeChance and fleeHealth together gate flight. When a hurt animation ends with health at or
    * below fleeHealth and rollChance(fleeChance) passing, the unit enters state 11.
    */
   private short fleeChance;
   private short fleeHealth;
   /**
    * First limit tested in chooseNextAction. Rolls below it pick attack mode 3, which uses
    * longShotRange.
    */
   private short longShotLimit;
   private short longShotRange;
   private short speedA;
   /**
    * Durations of states 1, 9, 2 and 0 in ticks. Each is multiplied by getMoveStep because those
    * states add getMoveStep to stateTimer each tick.
    */
   private short walkTicks;
   private short retreatTicks;
   private short chaseTicks;
   private short idleTicks;
   /**
    * Limit for state 8, which adds 1 to stateTimer per tick and not the move step.
    */
   private short maxWait;
   /**
    * False only after a setup that found wakeMode above 0. tryWake sets it on a trigger, and
    * handleHit sets it on any hit that is not dodged.
    */
   private boolean awake = true;
   /**
    * Set true when a type 52 hurt animation ends.
    */
   private boolean canAct = true;

   /**
    * Wake-up test for a dormant unit, chosen by wakeMode. Modes 1 and 3 trigger on touching the
    * hunter. Mode 2 triggers when the hunter's part box overlaps the spawn box of actorId, or of
    * templateId when actorId is -1. Each trigger sets awake, and callers only run
    * this while awake is false, so it fires once.
    */
   private boolean tryWake() {
      switch(this.wakeMode) {
      case 1:
         if(this.overlaps(MainGameCanvas.hunter)) {
            this.awake = true;
            // Type 56 enters state 0 with its resting turret animation and no picked animation.
            // Other types enter state 15 with wake variant 0 from frameTable[15].
            if(GameData.classTypes[this.classId] == 56) {
               this.setState(0);
               this.setAnim(turretAnims[0][0]);
            } else {
               this.playAnim(15, false);
               this.setAnim(frameTable[15][0]);
            }

            // The unit turns toward the hunter at once, which lets checkAlert's range tests, whose
            // first test needs this facing, pass on the next tick.
            if(!this.isFacing(MainGameCanvas.hunter)) {
               this.face(MainGameCanvas.hunter);
            }

            // Marks the unit as alerted, so checkAlert engages at the wider range straight
            // away.
            this.animCounters[1] = 1;
            return true;
         }
         break;
      case 2:
         MainGameCanvas.hunter.getPartBox(1, sharedBoxB);
         // Breaking out of this labelled block means an overlap was found, and the code falls
         // through to the wake steps below it. Reaching the return means neither spawn box
         // overlapped.
         overlapping: {
            if(this.actorId == -1) {
               if(Utils.rectsOverlap(sharedBoxB, this.readSpawnBox(this.templateId, Actor.sharedBoxA))) {
                  break overlapping;
               }
            } else if(Utils.rectsOverlap(sharedBoxB, this.readSpawnBox(this.actorId, Actor.sharedBoxA))) {
               break overlapping;
            }

            return false;
         }

         // Unlike mode 1, mode 2 does not turn toward the hunter. It starts state 15 with wake
         // variant 1.
         this.animCounters[1] = 1;
         this.awake = true;
         this.playAnim(15, false);
         this.setAnim(frameTable[15][1]);
         break;
      case 3:
         if(this.overlaps(MainGameCanvas.hunter)) {
            // In mode 3, type 56 uses turretAnims[15][2], which is animation 19, and leaves
            // animCounters[1] unchanged. Other types are marked alerted and use frameTable[15][2].
            if(GameData.classTypes[this.classId] == 56) {
               this.awake = true;
               this.playAnim(15, false);
               this.setAnim(turretAnims[15][2]);
               return true;
            }

            this.animCounters[1] = 1;
            this.awake = true;
            this.playAnim(15, false);
            this.setAnim(frameTable[15][2]);
            return true;
         }
         break;
      default:
         return false;
      }

      // Mode 2 reaches this line after waking and returns false. Both callers in update ignore the
      // result.
      return false;
   }

   /**
    * True when the unit has a solid wall ahead, or no ground ahead while the tile at its position
    * is not a slope. Tiles are 16 pixels: positionX 5120 is pixel 20, which is tile
    * column 1.
    */
   private boolean shouldTurn() {
      int tile = MainGameCanvas.mapRenderer.map.getFlag((this.positionX >> 8) / 16, (this.positionY >> 8) / 16);
      // && binds tighter than ||, so hitFrontSolid alone is enough. A missing ground tile only
      // counts when the tile under the unit is not a slope.
      return this.hitFrontSolid || !this.groundFront && !this.isSlope(tile);
   }

   /**
    * Handles a pending hit, which flag 1074790400 marks, once per flag. A dodged hit plays state 7
    * and clears dodged. Otherwise most classes enter hurt state 5 and may spawn a hit effect
    * chosen from the current animId (0 or 1). classIds 32 and 86 skip state 5: they either start
    * death at zero health or spawn effect 51. In both hit cases the unit wakes. After any hit the
    * flag is cleared, key 4 is released and key 8 pressed on the animation, and the unit turns to
    * face the hunter.
    */
   private void handleHit() {
      if(this.hasFlag(1074790400)) {
         if(this.dodged) {
            this.dodged = false;
            this.playAnim(7, true);
         } else {
            if(this.classId != 32 && this.classId != 86) {
               this.setState(5);
               // A stunned hit spawns no effect. stunned is then cleared, so only one hit is
               // spared the effect.
               if(!this.stunned) {
                  if(GameData.classTypes[this.classId] == 26 || this.classId == 32 || this.classId == 86) {
                     if(this.animId == 0) {
                        // Type 26 classes use effects 51 and 52, and other classes use 44 and 45.
                        // An animId other than 0 or 1 spawns none.
                        this.spawnHitEffect(51);
                     } else if(this.animId == 1) {
                        this.spawnHitEffect(52);
                     }
                  } else if(this.animId == 0) {
                     this.spawnHitEffect(44);
                  } else if(this.animId == 1) {
                     this.spawnHitEffect(45);
                  }
               }

               this.stunned = false;
            } else {
               // For classIds 32 and 86, a hit at zero or less health goes straight to death state
               // 4 with frameTable[4][0], without a hurt state.
               if(this.stats[1] <= 0) {
                  this.playAnim(4, false);
                  this.setAnim(frameTable[4][0]);
               } else if(!this.stunned) {
                  this.spawnHitEffect(51);
                  this.stunned = false;
               }

               this.stunned = false;
            }

            this.awake = true;
         }

         this.clearFlag(1074790400);
         // Releasing 4 clears the end-of-animation signal that state code reads through isHeld(4),
         // so the new state does not see the old animation's end.
         this.animation.release(4);
         this.animation.press(8);
         // flip is used only when the unit is not already facing the hunter, so a unit facing it
         // keeps its direction.
         if(!this.isFacing(MainGameCanvas.hunter)) {
            this.flip();
         }

      }
   }

   /**
    * For type 56: turns the angle to the hunter into an aim sector in facingIndex and sets the
    * matching aim animation from turretAnims[3]. The angle is first folded toward a 0 to 180
    * scale, differently depending on flag -2147483647. Example without the flag: angle 30 becomes
    * 60, which is sector 3 and gives turretAnims[3][1] = 7. Angle 300 becomes 180 - 30 = 150,
    * which is sector 6 and gives animation 11. Angle 100 becomes -10, so facingIndex is -1 and the
    * animation stays.
    */
   private void updateFacing() {
      int angle = BulletPhysics.angleBetween(this.positionX >> 8, this.positionY >> 8, MainGameCanvas.hunter.positionX >> 8, MainGameCanvas.hunter.positionY >> 8);
      // With the flag set, angles of 90 or more lose 90 and smaller angles pass unchanged. For
      // example, 100 becomes 10, which is sector 1 and gives animation 9.
      if(this.hasFlag(-2147483647)) {
         if(angle >= 90) {
            angle -= 90;
         }
      } else if(angle >= 270) {
         angle -= 270;
         angle = 90 - angle + 90;
      } else if(angle >= 0) {
         angle = 90 - angle;
      }

      // Sectors are open at the low end and closed at the high end: 30 gives 1, 31 gives 2, 75
      // gives 3 and 180 gives 7. A result of 0, any negative value and anything above 180 give -1.
      this.facingIndex = angle <= 0 || angle > 30?(angle > 30 && angle <= 45?2:(angle > 45 && angle <= 75?3:(angle > 75 && angle <= 105?4:(angle > 105 && angle <= 135?5:(angle > 135 && angle <= 150?6:(angle > 150 && angle <= 180?7:-1)))))):1;
      if(this.facingIndex != -1) {
         // Sectors 1 to 7 pick turretAnims[3] columns 3, 2, 1, 0, 5, 6 and 7, which are animations
         // 9, 8, 7, 6, 10, 11 and 12.
         switch(this.facingIndex) {
         case 0:
            this.setAnim(turretAnims[3][4]);
            break;
         case 1:
            this.setAnim(turretAnims[3][3]);
            break;
         case 2:
            this.setAnim(turretAnims[3][2]);
            break;
         case 3:
            this.setAnim(turretAnims[3][1]);
            break;
         case 4:
            this.setAnim(turretAnims[3][0]);
            break;
         case 5:
            this.setAnim(turretAnims[3][5]);
            break;
         case 6:
            this.setAnim(turretAnims[3][6]);
            break;
         case 7:
            this.setAnim(turretAnims[3][7]);
            break;
         case 8:
            this.setAnim(turretAnims[3][8]);
         }
      }

   }

   /**
    * Inclusive test: a roll equal to chance still passes. isBelow uses a strict test, so
    * the same number admits one value fewer there.
    */
   private static boolean rollChance(int chance) {
      return Utils.randomInt(100) <= chance;
   }

   /**
    * liveSpawns counts live cached spawns and is shared by all instances. A type 37 source raises it
    * for each cached spawn, and only cached units lower it here, never below 0. It is a byte, so
    * past 127 it wraps to -128 and this test stops lowering it.
    */
   private void releaseSpawn() {
      if(this.marked && liveSpawns > 0 && --liveSpawns <= 0) {
         liveSpawns = 0;
      }

   }

   /**
    * Alert logic keyed on animCounters[1]. While it is 0, seeing the hunter ahead within
    * sightRange, or within half of sightRange from behind after turning round, sets it to 1,
    * starts state 16 with its animation and still returns false. Once it is 1, the method returns
    * true and turns toward the hunter whenever isTargetInRange passes at four times sightRange.
    * Example: sightRange 80 alerts at 80 pixels ahead or 40 behind, then engages up to 320. Every
    * branch test calls isTargetInRange, so extraX and extraY change even when nothing happens.
    */
   private boolean checkAlert() {
      boolean engaged = false;
      if(this.animCounters[1] == 0 && this.isTargetInRange(this.sightRange, true)) {
         this.animCounters[1] = 1;
         this.playAnim(16, true);
      } else if(this.animCounters[1] == 0 && this.isTargetInRange(this.sightRange / 2, false)) {
         this.flip();
         this.animCounters[1] = 1;
         this.playAnim(16, true);
      } else if(this.animCounters[1] == 1 && this.isTargetInRange(this.sightRange * 4, false)) {
         if(!this.isFacing(MainGameCanvas.hunter)) {
            this.flip();
         }

         engaged = true;
      }

      return engaged;
   }

   /**
    * Used by type 37 to choose an animation by health band. It compares stats[1] with
    * animCounters[2], [1] and [0] in that order, so the lowest band that health fits wins. State 2
    * uses animations 8, 4 and 0. State 3 uses 9, 5 and 1 plus attackMode (0 to 2). Example: with
    * thresholds 30, 60 and 100 and health 50, the second test passes and gives 4 in state 2, or 5
    * + attackMode in state 3. Health above animCounters[0], or any other state, keeps the current
    * animation.
    */
   private void selectDamageAnim() {
      if(this.stateIndex == 2) {
         if(this.stats[1] <= this.animCounters[2]) {
            this.setAnim(8);
         } else if(this.stats[1] <= this.animCounters[1]) {
            this.setAnim(4);
         } else if(this.stats[1] <= this.animCounters[0]) {
            this.setAnim(0);
         }
      } else if(this.stateIndex == 3) {
         if(this.stats[1] <= this.animCounters[2]) {
            if(this.attackMode == 0) {
               this.setAnim(9);
            } else if(this.attackMode == 1) {
               this.setAnim(10);
            } else if(this.attackMode == 2) {
               this.setAnim(11);
            }
         } else if(this.stats[1] <= this.animCounters[1]) {
            if(this.attackMode == 0) {
               this.setAnim(5);
            } else if(this.attackMode == 1) {
               this.setAnim(6);
            } else if(this.attackMode == 2) {
               this.setAnim(7);
            }
         } else if(this.stats[1] <= this.animCounters[0]) {
            if(this.attackMode == 0) {
               this.setAnim(1);
            } else if(this.attackMode == 1) {
               this.setAnim(2);
            } else if(this.attackMode == 2) {
               this.setAnim(3);
            }
         }
      }

   }

   /**
    * Enters a state through Actor.setState. When pickAnim is true, it also sets that state's
    * default animation from frameTable. States without a case, such as 5, 6 and 12 to 15, keep the
    * current animation. It always returns true.
    */
   private boolean playAnim(int state, boolean pickAnim) {
      super.setState(state);
      if(pickAnim) {
         switch(this.stateIndex) {
         case 0:
            this.setAnim(frameTable[0][0]);
            // The alternate idle, frameTable[0][1], is chosen on rolls 0 to 34 (35 percent), and
            // only while the hunter is not seen ahead within sightRange. The range test also
            // overwrites extraX and extraY.
            if(Utils.randomInt(100) < 35 && !this.isTargetInRange(this.sightRange, true)) {
               this.setAnim(frameTable[0][1]);
            }
            break;
         case 1:
            this.setAnim(frameTable[1][0]);
            break;
         case 2:
            this.setAnim(frameTable[2][0]);
            break;
         case 3: {
            // Modes 0 to 3 pick frameTable[3] columns 0 to 3, which are animations 9 to 12. Any
            // other value keeps the previous animation.
            short mode = this.attackMode;
            if(mode == 0) {
               this.setAnim(frameTable[3][0]);
            } else if(mode == 1) {
               this.setAnim(frameTable[3][1]);
            } else if(mode == 2) {
               this.setAnim(frameTable[3][2]);
            } else if(mode == 3) {
               this.setAnim(frameTable[3][3]);
            }
            break;
         }
         case 4:
            this.setAnim(frameTable[4][0]);
            break;
         case 7:
            this.setAnim(frameTable[7][0]);
            break;
         case 8:
            this.setAnim(frameTable[8][0]);
            break;
         case 9:
            this.setAnim(frameTable[9][0]);
            break;
         case 10:
            this.setAnim(frameTable[10][0]);
            break;
         case 11:
            this.setAnim(frameTable[11][0]);
            break;
         case 16: {
            // Alert state 16 uses frameTable[16][0] for type 52 and animation 21 for type 56.
            // Other types keep their animation.
            short type = GameData.classTypes[this.classId];
            if(type == 52) {
               this.setAnim(frameTable[16][0]);
            } else if(type == 56) {
               this.setAnim(21);
            }
            break;
         }
         // State 124 is the removal state. Type 52 removes the unit when its animation ends, type
         // 38 on the next tick, and type 37 on the next tick as well.
         case 124:
            this.setAnim(22);
            break;
         default:
            break;
         }
      }

      return true;
   }

   /**
    * Decides whether the hunter can be engaged, testing in this order. First an optional facing
    * test. Then a vertical gap under 47 pixels, which type 56 skips. Then a clear map line from
    * this unit to either of two hunter heights. Then a stepped walk along the line of fire that
    * looks for other actors with class flag 32. Last, the horizontal pixel gap against range.
    * Every distance is in whole pixels.
    */
   private boolean isTargetInRange(int range, boolean facingCheck) {
      Hunter hunter = MainGameCanvas.hunter;
      int myX = this.positionX >> 8;
      int myY = this.positionY >> 8;
      int targetX = hunter.positionX >> 8;
      int targetY = hunter.positionY >> 8;
      // The facing test passes only when (myX > targetX) equals the flag. With the flag clear the
      // hunter must be level with or to the right of this unit; with it set, strictly to the left.
      if(facingCheck && myX > targetX != this.hasFlag(-2147483647)) {
         return false;
      } else if(GameData.classTypes[this.classId] != 56 && Math.abs(targetY - myY) >= 47) {
         return false;
      } else {
         // The line starts at this unit's x, at its y plus animation box offset 1. It may end at
         // either of two hunter heights, offset by hunter stats 3 and 1, so one clear line is
         // enough.
         int clearY = this.animation.boxes[1] + myY;
         if(Utils.isLineClear(myX, clearY, targetX, hunter.readStat(3) + targetY) || Utils.isLineClear(myX, clearY, targetX, hunter.readStat(1) + targetY)) {
            this.getPartBox(1, sharedBoxA);
            // The shot starts at the edge of part box 1 nearer the hunter: the left edge when the
            // hunter is to the left, otherwise the right edge. The value is shifted back to fixed
            // point.
            int shootX = (this.positionX > hunter.positionX?sharedBoxA[0]:sharedBoxA[2]) << 8;
            int shootY = sharedBoxA[1] << 8;
            int aimTargetX = hunter.positionX;
            // The aim point is 2 pixels (512 units) above the hunter's position.
            int aimTargetY = hunter.positionY - 512;
            int stepX = 0;
            int stepY = 0;
            // The step count is half the larger axis distance, in pixels, so each step covers
            // about 2 pixels on the longer axis. Example: dx 10240 (40 pixels) and dy 2048 give
            // 10240 / 2 >> 8 = 20 steps, with stepX 512 and stepY 102.
            int totalDistance = Math.max(Math.abs(aimTargetX - shootX), Math.abs(aimTargetY - shootY)) / 2 >> 8;
            int camY = GameCamera.scrollY;
            boolean hitObstacle = false;
            // When both axis distances are under 2 pixels, totalDistance is 0, the walk below is
            // skipped and no blocker can be found.
            if(totalDistance > 0) {
               stepX = (aimTargetX - shootX) / totalDistance;
               stepY = (aimTargetY - shootY) / totalDistance;
            }

            // -2 means no blocker has been met. Any blocker found replaces it with its actorId.
            int victimIndex = -2;

            // Walk the line of fire and stop at the first solid actor other than the hunter.
            for(int i = 0; i < totalDistance; ++i) {
               for(int iter = MainGameCanvas.firstActiveActor; iter >= 0; iter = MainGameCanvas.nextLinks[iter]) {
                  Actor actor = MainGameCanvas.actors[iter];
                  // Only actors with property 32 count. The bottom test uses boxes[3] + 1 so
                  // that the last row is included.
                  if(actor.hasClassFlag(32) && actor != this && shootX >= actor.positionX + (this.animation.boxes[0] << 8) && shootX <= actor.positionX + (this.animation.boxes[2] << 8) && shootY >= actor.positionY + (this.animation.boxes[1] << 8) && shootY <= actor.positionY + (this.animation.boxes[3] + 1 << 8)) {
                     if(actor != MainGameCanvas.hunter) {
                        victimIndex = actor.actorId;
                        hitObstacle = true;
                        break;
                     }
                  }
               }

               if(hitObstacle) {
                  break;
               }

               // stepX and stepY were truncated by integer division, so the final point can fall
               // short of the aim point by up to totalDistance fixed-point units per axis.
               shootX += stepX;
               shootY += stepY;
            }

            // The stopping point is stored even when the result is false. Every call, including
            // the idle check in playAnim, overwrites extraX and extraY.
            this.extraX = shootX;
            this.extraY = shootY;
            // True when the walk found no blocker (victimIndex still -2), or the blocker's
            // actorId is 0 or below but not -1, and the horizontal pixel gap is within range.
            return victimIndex <= 0 && victimIndex != -1 && Math.abs(myX - targetX) <= range;
         } else {
            return false;
         }
      }
   }

   /**
    * Strict less-than. A limit of 0 never passes for a non-negative roll, which turns off the
    * behaviour tied to that limit in chooseNextAction.
    */
   private static boolean isBelow(int value, int limit) {
      return value < limit;
   }

   /**
    * Picks the next behaviour from one roll, tested against the limits in a fixed order:
    * longShotLimit, meleeLimit, shootLimit, throwLimit, then walkLimit, chaseLimit, retreatLimit,
    * idleLimit and stepE. The first limit above the roll wins, so the limits act as
    * cumulative upper bounds and must rise in that order. A limit not above its predecessor is
    * never chosen. With longShotLimit 10, meleeLimit 30 and shootLimit 45, rolls 0–9 give mode 3,
    * 10–29 give mode 0 and 30–44 give mode 1. A roll at or above every limit leaves the state
    * unchanged.
    */
   private void chooseNextAction() {
      int roll = Utils.randomInt(100);
      Utils.randomInt(100);
      int action;
      if(isBelow(roll, this.longShotLimit)) {
         // Each attack branch sets attackMode before setAttackMode, so attackRange and minRange
         // are up to date when case 3 below tests them.
         this.attackMode = 3;
         this.setAttackMode(this.attackMode);
         action = 3;
      } else if(isBelow(roll, this.meleeLimit)) {
         this.attackMode = 0;
         this.setAttackMode(this.attackMode);
         action = 3;
      } else if(isBelow(roll, this.shootLimit)) {
         this.attackMode = 1;
         this.setAttackMode(this.attackMode);
         action = 3;
      } else if(isBelow(roll, this.throwLimit)) {
         this.attackMode = 2;
         this.setAttackMode(this.attackMode);
         action = 3;
      } else if(isBelow(roll, this.walkLimit)) {
         action = 1;
      } else if(isBelow(roll, this.chaseLimit)) {
         action = 2;
      } else if(isBelow(roll, this.retreatLimit)) {
         action = 9;
      } else if(isBelow(roll, this.idleLimit)) {
         action = 0;
      } else if(isBelow(roll, this.stepE)) {
         action = 6;
      } else {
         // -1 matches no case in the switch, so the unit stays in whatever state it is in.
         action = -1;
      }

      // checkAlert has side effects: it can set animCounters[1] and start state 16. It may run
      // twice in one chain, and each branch skips its state change while stateIndex is 16.
      switch(action) {
      case 0:
         // Idle pick: the unit retreats into state 9 when engaged and the hunter is within
         // retreatRange. Otherwise it idles in state 0.
         if(this.checkAlert() && this.isTargetInRange(this.retreatRange, false) && this.stateIndex != 16) {
            this.playAnim(9, true);
         } else if(this.checkAlert() && this.stateIndex != 16) {
            this.playAnim(0, true);
         } else if(this.stateIndex != 16) {
            this.playAnim(0, true);
         }
         break;
      case 1:
         // Walk pick: it retreats under the same test as idle, and otherwise walks in state 1
         // whether engaged or not.
         if(this.checkAlert() && this.isTargetInRange(this.retreatRange, false) && this.stateIndex != 16) {
            this.playAnim(9, true);
         } else if(this.checkAlert() && this.stateIndex != 16) {
            this.playAnim(1, true);
         } else if(this.stateIndex != 16) {
            this.playAnim(1, true);
         }
         break;
      case 2:
         // Chase pick: chasing in state 2 needs engagement. Otherwise, with chance percent, the
         // unit turns round and walks in state 1; if not, it idles.
         if(this.checkAlert() && this.isTargetInRange(this.retreatRange, false) && this.stateIndex != 16) {
            this.playAnim(9, true);
         } else if(this.checkAlert() && this.stateIndex != 16) {
            this.playAnim(2, true);
         } else if(rollChance(this.chance) && this.stateIndex != 16) {
            this.flip();
            this.playAnim(1, true);
         } else if(this.stateIndex != 16) {
            this.playAnim(0, true);
         }
         break;
      case 3:
         // Retreat takes precedence over attacking. An attack also needs the hunter ahead, less
         // than 47 pixels away vertically and at least minRange pixels away horizontally.
         // Otherwise the unit idles.
         if(!this.isTargetInRange(this.retreatRange, false)) {
            if(this.isTargetInRange(this.attackRange, true)) {
               Hunter hunter = MainGameCanvas.hunter;
               int myX = this.positionX >> 8;
               int myY = this.positionY >> 8;
               int targetX = hunter.positionX >> 8;
               int targetY = hunter.positionY >> 8;
               // Repeats the facing and vertical tests of isTargetInRange and adds the minimum
               // gap. Example: with minRange 24, a 20-pixel gap falls back to idle in state 0.
               if(myX > targetX == this.hasFlag(-2147483647) && Math.abs(targetY - myY) < 47 && Math.abs(myX - targetX) >= this.minRange) {
                  this.playAnim(3, true);
               } else {
                  this.playAnim(0, true);
               }
            } else {
               this.playAnim(0, true);
            }
         } else {
            this.playAnim(9, true);
         }
         break;
      case 6:
         // stepE picks state 6. playAnim has no default animation for state 6, so the current
         // animation stays.
         this.playAnim(6, true);
         break;
      case 9:
         // Retreat pick: the unit retreats only when engaged, with no state-16 check. Otherwise it
         // takes the same chance-based turn-and-walk or idle as the chase pick.
         if(this.checkAlert()) {
            this.playAnim(9, true);
         } else if(rollChance(this.chance)) {
            this.flip();
            this.playAnim(1, true);
         } else {
            this.playAnim(0, true);
         }
         break;
      default:
         break;
      }

   }

   /**
    * Mode 0 reaches out to meleeRange with no minimum gap. Modes 1–3 use shootRange, throwRange or
    * longShotRange as the reach and meleeRange as the minimum gap. Any other value leaves both
    * unchanged.
    */
   private void setAttackMode(int mode) {
      if(mode == 0) {
         this.attackRange = this.meleeRange;
         this.minRange = 0;
      } else if(mode == 1) {
         this.attackRange = this.shootRange;
         this.minRange = this.meleeRange;
      } else if(mode == 2) {
         this.attackRange = this.throwRange;
         this.minRange = this.meleeRange;
      } else if(mode == 3) {
         this.attackRange = this.longShotRange;
         this.minRange = this.meleeRange;
      }

   }

   /**
    * Only one effect plays at a time. A request made while hitEffect is set is dropped, and frame -1
    * means no effect.
    */
   private void spawnHitEffect(int frame) {
      if(frame != -1) {
         int x = this.positionX >> 8;
         int y = this.positionY >> 8;
         if(this.hitEffect == null) {
            // The effect plays from animation set 12 at the unit's pixel position, and draw keeps
            // it on the unit afterwards.
            this.hitEffect = new AnimationPlayer(GameData.animations[12], x, y, frame);
         }

      }
   }

   /**
    * Units with class flag 8 get their physics and contacts reset, and bits 16777217 set in
    * physicsFlags, before the superclass reset runs.
    */
   @Override
   public final void reset() {
      if(this.hasClassFlag(8)) {
         this.resetPhysics();
         this.clearContacts();
         this.physicsFlags |= 16777217;
      }

      super.reset();
   }

   @Override
   public final void draw(Graphics graphics) {
      // The unit is drawn first, so the effect appears over it.
      super.draw(graphics);
      if(this.hitEffect != null) {
         // Position and direction are copied each frame so that the effect follows the unit and
         // faces the same way.
         this.hitEffect.setPosition(this.positionX >> 8, this.positionY >> 8);
         this.hitEffect.setDirection(this.getDirection());
         this.hitEffect.draw(graphics);
         // The effect advances one step per draw, after it is drawn.
         this.hitEffect.update();
         // The effect is freed once it reports event 4, which makes room for the next spawnHitEffect.
         if(this.hitEffect.isHeld(4)) {
            this.hitEffect.release();
            this.hitEffect = null;
         }
      }

   }

   /**
    * Manages the carrier link for other actors of types 21, 23, 29, 30, 26 and 35. If the other is
    * already the carrier, the link stays while their part boxes overlap and is cleared on the
    * first call where they do not. Otherwise the other becomes the carrier when checkContact
    * reports a bit from the type's mask: 2 for the first four types, 12 for 26 and 7 for 35. It
    * returns false only when the link is dropped, and afterMove calls updateCarrier on true.
    */
   @Override
   public final boolean interact(Actor other) {
      switch(GameData.classTypes[other.classId]) {
      case 21:
      case 23:
      case 29:
      case 30: {
         if(this.carrier == other && this.carrier != null) {
            this.carrier.getPartBox(1, sharedBoxA);
            this.getPartBox(1, sharedBoxB);
            if(this.carrier == other && !Utils.rectsOverlap(sharedBoxA, sharedBoxB)) {
               this.carrierFlags = 0;
               this.carrier = null;
               return false;
            }
            break;
         }

         // Example with mask 2: a result of 3 has bit 2 set, so carrierFlags becomes 3 and other
         // becomes the carrier. A result of 1 leaves the link alone.
         int directions = this.checkContact(other, 2);
         if((directions & 2) != 0) {
            this.carrierFlags = directions;
            this.carrier = other;
            return true;
         }
         break;
      }
      case 26: {
         if(this.carrier == other && this.carrier != null) {
            this.carrier.getPartBox(1, sharedBoxA);
            this.getPartBox(1, sharedBoxB);
            if(this.carrier == other && !Utils.rectsOverlap(sharedBoxA, sharedBoxB)) {
               this.carrierFlags = 0;
               this.carrier = null;
               return false;
            }
            break;
         }

         // Type 26 accepts contact bit 4 or bit 8.
         int directions = this.checkContact(other, 12);
         if((directions & 12) != 0) {
            this.carrierFlags = directions;
            this.carrier = other;
            return true;
         }
         break;
      }
      case 35: {
         if(this.carrier == other && this.carrier != null) {
            this.carrier.getPartBox(1, sharedBoxA);
            this.getPartBox(1, sharedBoxB);
            if(this.carrier == other && !Utils.rectsOverlap(sharedBoxA, sharedBoxB)) {
               this.carrierFlags = 0;
               this.carrier = null;
               return false;
            }
            break;
         }

         // Type 35 accepts any of contact bits 1, 2 and 4.
         int directions = this.checkContact(other, 7);
         if((directions & 7) != 0) {
            this.carrierFlags = directions;
            this.carrier = other;
            return true;
         }
         break;
      }
      default:
         break;
      }

      // Other types, kept links and contacts without a matching bit all return true.
      return true;
   }

   /**
    * Runs the superclass update first. When that returns false, the type branches are skipped and
    * false is returned. Otherwise one branch runs for the class type, and triggered is cleared at
    * the end of every such tick. Labelled breaks out of behavior still reach that reset.
    */
   @Override
   public final boolean update() {
      boolean alive = true;
      if(!super.update()) {
         alive = false;
      } else {
         behavior:
         switch(GameData.classTypes[this.classId]) {
         // Type 27 switch. At rest, touching the hunter for the first time (animCounters[4] still
         // 0) activates it and sets the actors at ids animCounters[2] and [3] to the rest
         // animation. Each id is then set to -1, so this happens once. The end of the rest
         // animation also activates it. While active, stateTimer counts ticks up to
         // animCounters[1], then the switch returns to rest, and checkPlayerHit runs each active
         // tick. A nonzero animCounters[0] stops all of this.
         case 27:
            // Setup tick: stat values go into animCounters, and no behaviour runs until the next
            // tick.
            if(this.hasFlag(1074266112)) {
               this.clearFlag(1074266112);
               this.animCounters[0] = this.readStat(16399);
               this.animCounters[1] = this.readStat(16400);
               this.animCounters[2] = this.readStat(16401);
               this.animCounters[3] = this.readStat(16402);
               this.animCounters[4] = this.readStat(16403);
               break;
            }

            if(this.animCounters[0] == 0) {
               if(this.animId == switchAnims[0][0]) {
                  if(this.overlaps(MainGameCanvas.hunter) && this.animCounters[4] == 0) {
                     this.setAnim(switchAnims[1][0]);
                     this.animCounters[4] = 1;
                     if(this.animCounters[2] >= 0) {
                        this.getOrSpawn(this.animCounters[2]).setAnim(switchAnims[0][0]);
                        this.animCounters[2] = -1;
                     }

                     if(this.animCounters[3] >= 0) {
                        this.getOrSpawn(this.animCounters[3]).setAnim(switchAnims[0][0]);
                        this.animCounters[3] = -1;
                     }
                  }

                  if(this.animation.isHeld(4)) {
                     this.setAnim(switchAnims[1][0]);
                  }
                  break;
               }

               if(this.animId == switchAnims[1][0]) {
                  ++this.stateTimer;
                  if(this.stateTimer >= this.animCounters[1]) {
                     this.stateTimer = 0;
                     this.setAnim(switchAnims[0][0]);
                  }

                  this.checkPlayerHit();
               }
            }
            break;
         // Type 37 loads its health and 13 counters, then runs state 0 (waiting or entering), 2
         // (advancing), 3 (attacking), 4 (dying) and 124 (removal).
         case 37:
            if(this.hasFlag(1074266112)) {
               this.clearFlag(1074266112);
               this.stats[1] = this.stats[2] = this.readStat(16399);
               this.animCounters[0] = this.readStat(16400);
               this.animCounters[1] = this.readStat(16401);
               this.animCounters[2] = this.readStat(16402);
               this.animCounters[3] = this.readStat(16406);
               this.animCounters[4] = this.readStat(16403);
               this.animCounters[5] = this.readStat(16404);
               this.animCounters[6] = this.readStat(16405);
               this.animCounters[7] = this.readStat(16407);
               this.animCounters[8] = this.readStat(16408);
               this.animCounters[9] = this.readStat(16409);
               this.animCounters[10] = this.readStat(16410);
               this.animCounters[11] = this.readStat(16411);
               this.animCounters[12] = this.readStat(16412);
               this.setState(0);
               break;
            }

            // Type 37 handles its own hit flag in place of handleHit. At zero or less health it
            // starts state 4 with animation 12 and adds its score value to scoreValues[3] and
            // scoreValues[4].
            if(this.hasFlag(1074790400)) {
               if(this.stats[1] <= 0) {
                  this.playAnim(4, false);
                  this.setAnim(12);
                  MainGameCanvas.scoreValues[3] += this.getScoreValue();
                  MainGameCanvas.scoreValues[4] += this.getScoreValue();
               }

               this.clearFlag(1074790400);
            }

            this.move();
            switch(this.stateIndex) {
            case 0:
               // With animCounters[11] nonzero, the unit enters from a world edge and waits until
               // arenaActive is set. With 0, it waits in place until touched.
               if(!arenaActive && this.animCounters[11] != 0) {
                  break;
               }

               if(this.animCounters[11] != 0) {
                  // Edge entrants are pinned each waiting tick to worldRect[0] when direction is
                  // 1, otherwise to worldRect[2].
                  if(this.getDirection() == 1) {
                     this.positionX = GameCamera.worldRect[0] << 8;
                  } else {
                     this.positionX = GameCamera.worldRect[2] << 8;
                  }
               }

               this.stateTimer += this.getMoveStep();
               // Edge entrants start once stateTimer exceeds three times animCounters[9]: a value
               // of 20 needs more than 60.
               if(this.stateTimer > this.animCounters[9] * 3 && this.animCounters[11] != 0 || this.animCounters[11] == 0 && this.overlaps(MainGameCanvas.hunter)) {
                  // Starting sets flag -2147483640, enters state 2 and sets velocityX to
                  // animCounters[3] << 8 in the facing direction.
                  this.setFlag(-2147483640);
                  this.setState(2);
                  this.selectDamageAnim();
                  this.velocityX = (this.animCounters[3] << 8) * this.getDirection();
                  // Units that wait in place take attackMode from animCounters[12] (1, 2, or 0 for
                  // anything else). Edge entrants roll animCounters[7] percent for mode 1, else
                  // mode 2, and are forced to mode 0 while liveSpawns is 0.
                  if(this.animCounters[11] == 0) {
                     if(this.animCounters[12] == 1) {
                        this.attackMode = 1;
                     } else if(this.animCounters[12] == 2) {
                        this.attackMode = 2;
                     } else {
                        this.attackMode = 0;
                     }
                  } else {
                     if(isBelow(Utils.randomInt(100), this.animCounters[7])) {
                        this.attackMode = 1;
                     } else {
                        this.attackMode = 2;
                     }

                     if(liveSpawns == 0) {
                        this.attackMode = 0;
                     }
                  }
               }
               break;
            case 2:
               this.getPartBox(1, sharedBoxA);
               // Operator precedence groups this as three alternatives. First: view overlap, past
               // worldRect[0] and direction 1. Second: direction -1 and before worldRect[2].
               // Third: animCounters[11] equal to 0.
               if(Utils.rectsOverlap(GameCamera.viewRect, sharedBoxA) && this.positionX > GameCamera.worldRect[0] << 8 && this.getDirection() == 1
                     || this.getDirection() == -1 && this.positionX < GameCamera.worldRect[2] << 8 || this.animCounters[11] == 0) {
                  // Each mode has its own percent per tick: animCounters[4], [5] and [6] for modes
                  // 0, 1 and 2. Example: a value of 5 passes on rolls 0 to 4, about one tick in
                  // twenty.
                  if(this.attackMode == 0) {
                     if(isBelow(Utils.randomInt(100), this.animCounters[4])) {
                        this.setState(3);
                        this.selectDamageAnim();
                        this.velocityX = (this.animCounters[3] << 8) * this.getDirection();
                     }
                  } else if(this.attackMode == 1) {
                     if(isBelow(Utils.randomInt(100), this.animCounters[5])) {
                        this.setState(3);
                        this.selectDamageAnim();
                        this.velocityX = (this.animCounters[3] << 8) * this.getDirection();
                     }
                  } else if(this.attackMode == 2 && isBelow(Utils.randomInt(100), this.animCounters[6])) {
                     this.setState(3);
                     this.selectDamageAnim();
                     this.velocityX = (this.animCounters[3] << 8) * this.getDirection();
                  }
               }

               // Once part box 1 leaves the view, in-place units are removed after passing the
               // view edge in their direction of travel. Edge entrants stop, clear the flag, flip
               // and wait in state 0 again.
               this.getPartBox(1, sharedBoxA);
               if(!Utils.rectsOverlap(GameCamera.viewRect, sharedBoxA)) {
                  if(this.animCounters[11] == 0) {
                     if(this.velocityX < 0 && this.positionX >> 8 < GameCamera.viewRect[0] || this.velocityX > 0 && this.positionX >> 8 > GameCamera.viewRect[2]) {
                        this.remove();
                     }
                  } else {
                     this.setState(0);
                     this.velocityX = 0;
                     this.clearFlag(-2147483640);
                     this.flip();
                  }
               }
               break;
            case 3: {
               this.getPartBox(1, sharedBoxA);
               boolean onScreen = Utils.rectsOverlap(GameCamera.viewRect, sharedBoxA);
               if(this.attackMode == 0) {
                  // Mode 0 spawns when the attack animation ends. The part box must then be on
                  // screen and within the world bounds, or, for in-place units, within the view.
                  if(this.animation.isHeld(4) && (onScreen && (this.getDirection() == 1 && sharedBoxA[0] >= GameCamera.worldRect[0] && sharedBoxA[2] <= GameCamera.worldRect[2]
                        || this.getDirection() == -1 && sharedBoxA[2] <= GameCamera.worldRect[2] && sharedBoxA[0] >= GameCamera.worldRect[0]) || this.animCounters[11]
                        == 0 && (this.getDirection() == 1 && sharedBoxA[0] >= GameCamera.viewRect[0] && sharedBoxA[2] <= GameCamera.viewRect[2]
                        || this.getDirection() == -1 && sharedBoxA[2] <= GameCamera.viewRect[2] && sharedBoxA[0] >= GameCamera.viewRect[0])) && this.animation.isHeld(4)) {
                     int spawnId = this.animCounters[8];
                     // animCounters[8] is the template id, and 0 or below spawns nothing.
                     Actor spawned = spawnId > 0 ? this.spawnFromTemplate(spawnId, -1, -1) : null;
                     if(spawned != null) {
                        spawned.positionX = this.positionX;
                        spawned.positionY = this.positionY;
                        if(this.animCounters[11] != 0) {
                           spawned.marked = true;
                           // Counted so that releaseSpawn gives the slot back when this spawn dies
                           // or leaves the view.
                           liveSpawns++;
                        }

                        spawned.setState(2);
                        // Spawns start in state 2 with animation 0 on rolls 0 to 29 (30 percent),
                        // otherwise with animation 1.
                        if(isBelow(Utils.randomInt(100), 30)) {
                           spawned.setAnim(0);
                        } else {
                           spawned.setAnim(1);
                        }
                     }
                  }
               } else if(this.attackMode == 1) {
                  // Mode 1 calls performAttack(16) on every tick of state 3.
                  this.performAttack(16);
               } else if(this.attackMode == 2) {
                  int spawnId = this.animCounters[10];
                  // A negative animCounters[10] turns throwing off.
                  if(spawnId >= 0) {
                     this.getPartBox(2, sharedBoxA);
                     // A part box 2 with no size on both axes spawns nothing this tick. Any tick
                     // where it has a size spawns one actor.
                     if(sharedBoxA[0] != sharedBoxA[2] || sharedBoxA[1] != sharedBoxA[3]) {
                        // Adding the edges and shifting left by 7 gives their midpoint in fixed
                        // point, (a + b) / 2 * 256. Example: edges 100 and 120 give 220 << 7 =
                        // 28160, which is pixel 110.
                        int centerX = sharedBoxA[0] + sharedBoxA[2] << 7;
                        int centerY = sharedBoxA[1] + sharedBoxA[3] << 7;
                        Actor spawned = this.spawnFromTemplate(spawnId, centerX, centerY);
                        if(spawned != null) {
                           spawned.setDirection(this.hasFlag(-2147483647)?-1:1);
                           spawned.setAnim(40);
                        }
                     }
                  }
               }

               // When the attack animation ends, the unit goes back to advancing in state 2 with a
               // health-based animation and fresh velocity.
               if(this.animation.isHeld(4)) {
                  this.setState(2);
                  this.selectDamageAnim();
                  this.velocityX = (this.animCounters[3] << 8) * this.getDirection();
               }
               break;
            }
            case 4:
               if(this.animation.isHeld(4)) {
                  // Death moves to state 124, which is removed on the next tick. arenaActive is
                  // cleared and the kill is counted once, when the animation ends.
                  this.playAnim(124, false);
                  arenaActive = false;
                  this.setAnim(13);
                  MainGameCanvas.scoreValues[1]++;
                  MainGameCanvas.goodCount++;
               }
               break;
            case 124:
               this.remove();
               break;
            default:
               break;
            }
            break;
         // Type 38 replaces itself. When its state-0 animation ends, it spawns the template from
         // stat 16399 at its own position, passing on marked, health and an alerted
         // animCounters[1], and then removes itself. It also handles hits, settles on landing in
         // state 2, and dies through states 5, 4 and 124.
         case 38:
            if(this.hasFlag(1074266112)) {
               this.clearFlag(1074266112);
               break;
            }

            this.handleHit();
            this.move();
            switch(this.stateIndex) {
            case 0:
               if(this.animation.isHeld(4)) {
                  short spawnId = this.readStat(16399);
                  Actor spawned = spawnId > 0 ? this.spawnFromTemplate(spawnId, -1, -1) : null;
                  if(spawned != null) {
                     spawned.positionX = this.positionX;
                     spawned.positionY = this.positionY;
                     // Copying marked keeps the liveSpawns count with the replacement, because
                     // only marked units give the slot back and the spawner is removed without
                     // calling releaseSpawn.
                     spawned.marked = this.marked;
                     spawned.stats[1] = this.stats[1];
                     spawned.animCounters[1] = 1;
                     // The spawner removes itself once its replacement exists.
                     break;
                  }
               }
               // No replacement yet: the animation is still running, the id is 0 or below, or the
               // spawn failed. The switch is left without removing the unit.
               break behavior;
            case 2:
               if(this.onGround) {
                  this.setState(0);
                  this.setAnim(4);
               }
               break behavior;
            case 4:
               // A dying unit showing animation 2 switches to animation 3 on landing. The removal
               // step waits until the unit shows another animation.
               if(this.animId == 2) {
                  if(this.onGround) {
                     this.setAnim(3);
                  }
                  break behavior;
               }

               if(this.animation.isHeld(4)) {
                  // State 124 is removed on a later tick, and releaseSpawn gives back the slot if
                  // this unit is cached.
                  this.playAnim(124, true);
                  this.releaseSpawn();
               }
               break behavior;
            case 5:
               if(this.stats[1] <= 0) {
                  this.playAnim(4, false);
                  this.setAnim(2);
               }
               break behavior;
            case 124:
               break;
            default:
               break behavior;
            }

            this.remove();
            break;
         // Type 52 is the roaming AI. Setup loads its tuning. Each later tick handles hits, drops
         // and waking, then moves and runs the state machine, where most states end by calling
         // chooseNextAction.
         case 52:
            if(this.hasFlag(1074266112)) {
               this.clearFlag(1074266112);
               this.resetMotion();
               this.stats[1] = this.stats[2] = this.readStat(16399);
               this.stats[5] = this.readStat(16400);
               this.meleeLimit = this.readStat(16401);
               this.shootLimit = this.readStat(16402);
               this.throwLimit = this.readStat(16403);
               this.walkLimit = this.readStat(16404);
               this.chaseLimit = this.readStat(16405);
               this.retreatLimit = this.readStat(16406);
               this.idleLimit = this.readStat(16407);
               this.stepE = this.readStat(16408);
               this.fleeChance = this.readStat(16412);
               this.chance = this.readStat(16413);
               // dodgeChance and delayA both take stat 16409.
               this.dodgeChance = this.delayA = this.readStat(16409);
               this.delayB = this.readStat(16411);
               this.speedA = this.readStat(16410);
               this.walkTicks = this.readStat(16415);
               this.retreatTicks = this.readStat(16416);
               this.chaseTicks = this.readStat(16417);
               this.idleTicks = this.readStat(16418);
               this.fleeHealth = this.readStat(16414);
               this.sightRange = this.readStat(16419);
               this.meleeRange = this.readStat(16420);
               this.shootRange = this.readStat(16421);
               this.throwRange = this.readStat(16422);
               this.retreatRange = this.readStat(16423);
               this.wakeMode = this.readStat(16426);
               this.itemSlots[0] = this.readStat(16425);
               this.dropHealthThreshold = this.readStat(16424);
               this.longShotLimit = this.readStat(16428);
               this.longShotRange = this.readStat(16429);
               // A wakeMode above 0 leaves the unit dormant: awake is false and stateIndex -1
               // matches no state case until tryWake wakes it.
               if(this.wakeMode > 0) {
                  this.awake = false;
                  this.setAnim(this.animId);
                  this.stateIndex = -1;
                  break;
               }

               // An awake unit picks its first action on the setup tick itself.
               this.chooseNextAction();
               break;
            }

            // handleHit can switch to state 5, and tryWake can start state 15, before move and the
            // state switch run, so the switch already sees the new state on this tick.
            this.handleHit();
            this.checkDrop();
            if(!this.awake) {
               this.tryWake();
            }

            this.updatePlayerTarget();
            this.move();
            // Fleeing units in state 11 are not clamped, so they can leave the world bounds and,
            // in the end, the view.
            if(GameCamera.hasBounds && this.stateIndex != 11) {
               this.clampToBounds(GameCamera.worldRect);
            }

            switch(this.stateIndex) {
            case 0:
               this.stateTimer += this.getMoveStep();
               // checkAlert may start state 16. The timer test is then skipped for this tick, so
               // chooseNextAction cannot replace the alert state straight away.
               this.checkAlert();
               // Timers add getMoveStep each tick and compare against the limit times the step.
               // With a constant step the limit therefore counts ticks: idleTicks 30 with step 2
               // ends at 60 after 30 ticks.
               if(this.stateIndex != 16 && this.stateTimer >= this.idleTicks * this.getMoveStep()) {
                  this.chooseNextAction();
               }
               break;
            case 1:
               this.stateTimer += this.getMoveStep();
               this.checkAlert();
               if(this.stateIndex != 16) {
                  // Walking turns at walls and at ledges that are not slopes.
                  if(this.shouldTurn()) {
                     this.flip();
                  }

                  if(this.stateTimer >= this.walkTicks * this.getMoveStep()) {
                     this.chooseNextAction();
                  }
               }
               break;
            case 2:
               this.stateTimer += this.getMoveStep();
               // Chasing does not call checkAlert. It turns at walls and ledges, and calls
               // checkPlayerHit on each tick.
               if(this.shouldTurn()) {
                  this.flip();
               }

               if(this.stateTimer >= this.chaseTicks * this.getMoveStep()) {
                  this.chooseNextAction();
               }

               this.checkPlayerHit();
               break;
            case 3:
               // The attack depends on the mode. Mode 1 calls performAttack with 14 for classId
               // 32, else 3. Mode 2 spawns the template from stat 16427 at the middle of part box
               // 2. Mode 3 calls performAttack(10), except that classIds 32 and 86 spawn with
               // animation 48. classId 26 does nothing in modes 1 and 2.
               if(this.attackMode == 1) {
                  if(this.classId != 26) {
                     if(this.classId == 32) {
                        this.performAttack(14);
                     } else {
                        this.performAttack(3);
                     }
                  }
               } else if(this.attackMode == 2) {
                  if(this.classId != 26) {
                     short projectileId = this.readStat(16427);
                     if(projectileId >= 0) {
                        this.getPartBox(2, sharedBoxA);
                        if(sharedBoxA[0] != sharedBoxA[2] || sharedBoxA[1] != sharedBoxA[3]) {
                           int centerX = sharedBoxA[0] + sharedBoxA[2] << 7;
                           int centerY = sharedBoxA[1] + sharedBoxA[3] << 7;
                           Actor projectile = this.spawnFromTemplate(projectileId, centerX, centerY);
                           if(projectile != null) {
                              projectile.setDirection(this.hasFlag(-2147483647)?-1:1);
                              // Spawned projectiles use animation 47 for classIds 32 and 86, and
                              // 14 otherwise. Their direction is -1 when flag -2147483647 is set.
                              if(this.classId != 32 && this.classId != 86) {
                                 projectile.setAnim(14);
                              } else {
                                 projectile.setAnim(47);
                              }
                           }
                        }
                     }
                  }
               } else if(this.attackMode == 3) {
                  if(this.classId != 32 && this.classId != 86) {
                     this.performAttack(10);
                  } else {
                     short projectileId = this.readStat(16427);
                     if(projectileId >= 0) {
                        this.getPartBox(2, sharedBoxA);
                        if(sharedBoxA[0] != sharedBoxA[2] || sharedBoxA[1] != sharedBoxA[3]) {
                           int centerX = sharedBoxA[0] + sharedBoxA[2] << 7;
                           int centerY = sharedBoxA[1] + sharedBoxA[3] << 7;
                           Actor projectile = this.spawnFromTemplate(projectileId, centerX, centerY);
                           if(projectile != null) {
                              projectile.setDirection(this.hasFlag(-2147483647)?-1:1);
                              projectile.setAnim(48);
                           }
                        }
                     }
                  }
               }

               // The attack state lasts until its animation ends, and calls checkPlayerHit on each
               // tick.
               if(this.animation.isHeld(4)) {
                  this.chooseNextAction();
               }

               this.checkPlayerHit();
               break;
            case 4:
               if(this.animation.isHeld(4)) {
                  // At the end of the death animation the unit enters removal state 124, gives
                  // back any liveSpawns slot, and counts the kill in scoreValues[1] and goodCount.
                  this.playAnim(124, true);
                  this.releaseSpawn();
                  MainGameCanvas.scoreValues[1]++;
                  MainGameCanvas.goodCount++;
               }
               break;
            case 5:
               if(this.animation.isHeld(4)) {
                  this.canAct = true;
                  // At the end of a hurt animation, variants [5][0] and [5][1] go straight back to
                  // idle. Variants [5][2] and [5][5] are stored in lastHurtAnim and followed by
                  // [5][3], which returns to idle when it ends.
                  if(this.animId != frameTable[5][0] && this.animId != frameTable[5][1]) {
                     if(this.animId != frameTable[5][2] && this.animId != frameTable[5][5]) {
                        if(this.animId == frameTable[5][3]) {
                           this.animation.release(8);
                           if(this.animation.isHeld(4)) {
                              this.playAnim(0, true);
                           }
                        }
                     } else {
                        this.lastHurtAnim = (short)this.animId;
                        this.setAnim(frameTable[5][3]);
                     }
                  } else {
                     this.playAnim(0, true);
                     this.animation.release(8);
                  }

                  // Death picks the animation that matches the last hurt variant. Otherwise, a
                  // unit at or below fleeHealth health flees into state 11 with fleeChance percent
                  // chance.
                  if(this.stats[1] <= 0) {
                     this.playAnim(4, false);
                     if(this.lastHurtAnim == frameTable[5][2]) {
                        this.setAnim(frameTable[4][1]);
                     } else if(this.lastHurtAnim == frameTable[5][5]) {
                        this.setAnim(frameTable[4][2]);
                     } else {
                        this.setAnim(frameTable[4][0]);
                     }

                     // Cleared so that a later death is not matched to an old hurt variant.
                     this.lastHurtAnim = 0;
                     MainGameCanvas.scoreValues[3] += this.getScoreValue();
                     MainGameCanvas.scoreValues[4] += this.getScoreValue();
                  } else if(rollChance(this.fleeChance) && this.stats[1] <= this.fleeHealth) {
                     this.playAnim(11, true);
                  }
               }
               break;
            case 7:
               if(this.animation.isHeld(4)) {
                  this.chooseNextAction();
               }
               break;
            case 8:
               // State 8 counts plain ticks, not step-scaled ones.
               ++this.stateTimer;
               if(this.stateTimer >= this.maxWait) {
                  this.chooseNextAction();
               }
               break;
            case 9:
               this.stateTimer += this.getMoveStep();
               // Retreat continues until retreatTicks step-scaled ticks pass, the unit hits something
               // behind it, or it has no ground behind it.
               if(this.stateTimer < this.retreatTicks * this.getMoveStep() && !this.hitBack && this.groundBack) {
                  break;
               }

               this.chooseNextAction();
               break;
            case 11:
               this.getPartBox(1, sharedBoxA);
               if(!Utils.rectsOverlap(GameCamera.viewRect, sharedBoxA)) {
                  // A fleeing unit is removed once wholly outside the view, and gives back its
                  // liveSpawns slot.
                  this.remove();
                  this.releaseSpawn();
               }
               break;
            case 15:
               if(this.animation.isHeld(4)) {
                  this.chooseNextAction();
               }

               this.checkPlayerHit();
               break;
            case 16:
               if(this.animation.isHeld(4)) {
                  this.chooseNextAction();
               }
               break;
            case 124:
               // Removal waits for the state-124 animation to end.
               if(this.animation.isHeld(4)) {
                  this.remove();
               }
               break;
            default:
               break;
            }
            break;
         // Type 55 in state 0 bounces: it turns at walls, damps its motion on the ground and keeps
         // a tick counter. It switches to state 1 on tick(10), on landing while showing animation
         // 40, or on overlapping a live target. State 1 runs checkPlayerHit and clampStats until
         // its animation ends, and then the unit removes itself.
         case 55:
            if(this.hasFlag(1074266112)) {
               this.clearFlag(1074266112);
               break;
            }

            ++this.stateTimer;
            this.move();
            switch(this.stateIndex) {
            case 0:
               if(this.hitFront) {
                  this.flip();
                  // Each wall turn halves horizontal speed.
                  this.velocityX /= 2;
               }

               if(this.animId != 40) {
                  if(this.onGround) {
                     // Below 128 units (half a pixel) either way, horizontal speed snaps to 0 and
                     // the animation's holdFrames is set to -1.
                     if(this.velocityX < 128 && this.velocityX > -128) {
                        this.velocityX = 0;
                        this.animation.holdFrames = -1;
                     }

                     if(this.velocityX != 0) {
                        // While sliding, vertical velocity reverses at a third of its size and
                        // horizontal velocity halves. Example: velocityY 600 becomes -200. At
                        // rest, velocityY becomes -accelY.
                        this.velocityY /= -3;
                        this.velocityX /= 2;
                     } else {
                        this.velocityY = -this.accelY;
                     }
                  }

                  if(this.tick(10)) {
                     this.setState(1);
                     this.setAnim(grenadeAnims[1][0]);
                     this.stateTimer = 0;
                     MainGameCanvas.soundManager.playSound(2);
                  }
               } else if(this.onGround) {
                  this.setState(1);
                  this.setAnim(grenadeAnims[1][0]);
                  this.stateTimer = 0;
                  MainGameCanvas.soundManager.playSound(2);
               }

               this.getPartBox(1, sharedBoxA);

               for(int link = MainGameCanvas.firstActiveActor; link != -1; link = MainGameCanvas.nextLinks[link]) {
                  Actor other = MainGameCanvas.actors[link];
                  // Candidates are other actors with class flag bit 1, or the hunter, that are
                  // alive, not invincible and have flag -2147483640. An overlap with any of them
                  // switches to state 1. The scan does not stop there, so several overlaps set the
                  // state again and play sound 2 again.
                  if(other != this && ((GameData.classFlags[other.classId] & 1) != 0 || other == MainGameCanvas.hunter) && other.stats[1] > 0
                        && other.invincibleTimer <= 0 && other.hasFlag(-2147483640)) {
                     boolean hit;
                     if(other != null) {
                        this.getPartBox(1, Actor.sharedBoxA);
                        other.getPartBox(1, Actor.sharedBoxB);
                        hit = Utils.rectsOverlap(Actor.sharedBoxA, Actor.sharedBoxB);
                     } else {
                        hit = false;
                     }

                     if(hit) {
                        this.setState(1);
                        this.setAnim(grenadeAnims[1][0]);
                        MainGameCanvas.soundManager.playSound(2);
                     }
                  }
               }
               break;
            case 1:
               this.checkPlayerHit();
               this.clampStats();
               if(this.animation.isHeld(4)) {
                  this.remove();
               }
               break;
            default:
               break;
            }
            break;
         // Type 56 stays in place. Setup loads health, sight range and wake mode. After that,
         // state 0 waits for checkAlert, state 3 fires into the aim sector from updateFacing until
         // its animation ends, and states 5, 4 and 124 handle hurt, death and removal.
         case 56: {
            if(this.hasFlag(1074266112)) {
               this.clearFlag(1074266112);
               this.stats[1] = this.stats[2] = this.readStat(16399);
               this.sightRange = this.readStat(16400);
               this.itemSlots[0] = this.readStat(16401);
               this.dropHealthThreshold = this.readStat(16403);
               this.wakeMode = this.readStat(16402);
               if(this.wakeMode > 0) {
                  this.awake = false;
                  this.setAnim(this.animId);
                  this.stateIndex = -1;
                  break;
               }

               this.setState(0);
               this.setAnim(turretAnims[0][0]);
               break;
            }

            this.handleHit();
            this.checkDrop();
            if(!this.awake) {
               this.tryWake();
            }

            this.updatePlayerTarget();
            this.move();
            Hunter hunter = MainGameCanvas.hunter;
            switch(this.stateIndex) {
            case 0:
               if(this.checkAlert()) {
                  if(!this.isFacing(MainGameCanvas.hunter)) {
                     this.face(MainGameCanvas.hunter);
                  }

                  // updateFacing runs after setState, so its aim animation replaces anything
                  // setState chose.
                  this.setState(3);
                  this.updateFacing();
               }
               break;
            case 3:
               if(this.animation.isHeld(4)) {
                  // Setting facingIndex to -1 when the animation ends stops the firing below on
                  // the same tick.
                  this.setState(0);
                  this.setAnim(turretAnims[0][0]);
                  this.facingIndex = -1;
               }

               if(this.facingIndex != -1) {
                  // Sectors 1 to 7 call performAttack with 6, 5, 4, 3, 7, 8 and 9.
                  switch(this.facingIndex) {
                  case 1:
                     this.performAttack(6);
                     break;
                  case 2:
                     this.performAttack(5);
                     break;
                  case 3:
                     this.performAttack(4);
                     break;
                  case 4:
                     this.performAttack(3);
                     break;
                  case 5:
                     this.performAttack(7);
                     break;
                  case 6:
                     this.performAttack(8);
                     break;
                  case 7:
                     this.performAttack(9);
                     break;
                  default:
                     break;
                  }
               }
               break;
            case 4:
               if(this.animation.isHeld(4)) {
                  this.setState(124);
                  this.setAnim(20);
                  MainGameCanvas.scoreValues[1]++;
                  MainGameCanvas.goodCount++;
               }
               break;
            case 5:
               if(this.animation.isHeld(4)) {
                  // The hurt animation is only recorded when it ends, so a death earlier in the
                  // same hurt state compares against the previous hurt's animation.
                  this.lastHurtAnim = (short)this.animId;
                  this.setState(0);
                  this.setAnim(turretAnims[0][0]);
               }

               // Death is checked on every tick of state 5, not only at its end. It uses
               // turretAnims[4][1] when the last hurt matched frameTable[5][2], else
               // turretAnims[4][0].
               if(this.stats[1] <= 0) {
                  this.setState(4);
                  if(this.lastHurtAnim == frameTable[5][2]) {
                     this.setAnim(turretAnims[4][1]);
                  } else {
                     this.setAnim(turretAnims[4][0]);
                  }

                  this.lastHurtAnim = 0;
                  MainGameCanvas.scoreValues[3] += this.getScoreValue();
                  MainGameCanvas.scoreValues[4] += this.getScoreValue();
               }
               break;
            case 11:
               // State 11 removes the turret when its spawn box, rather than its current box, is
               // outside the view.
               if(!Utils.rectsOverlap(GameCamera.viewRect, this.readSpawnBox(this.actorId, Actor.sharedBoxA))) {
                  this.remove();
               }
               break;
            case 15:
               if(this.animation.isHeld(4)) {
                  this.setState(0);
                  this.setAnim(turretAnims[0][0]);
               }
               break;
            case 16:
               // After the alert animation the turret goes straight to firing, with a fresh aim
               // sector.
               if(this.animation.isHeld(4)) {
                  this.setState(3);
                  this.updateFacing();
               }
               break;
            case 124:
               if(this.animation.isHeld(4)) {
                  this.remove();
               }
               break;
            default:
               break;
            }
            break;
         }
         // Type 61 in animation 0 waits. If a type 55 actor with class flag bit 1 and flag
         // -2147483640 overlaps it, it switches to animation 2. Otherwise attackHits on the hunter
         // starts animation 1, which leads to animation 2 when it ends. Animation 2 calls
         // checkPlayerHit on each tick.
         case 61:
            this.move();
            if(this.animId == 0) {
               int link = MainGameCanvas.firstActiveActor;
               boolean found = false;
               // The scan keeps going after a match, and found only records that at least one
               // exists.
               for(; link != -1; link = MainGameCanvas.nextLinks[link]) {
                  Actor other = MainGameCanvas.actors[link];
                  if(GameData.classTypes[other.classId] == 55 && other != this && (GameData.classFlags[other.classId] & 1) != 0 && other.hasFlag(-2147483640)
                        && other.overlaps(this)) {
                     found = true;
                  }
               }

               if(found) {
                  this.setAnim(2);
                  this.animation.press(8);
                  break;
               }

               if(this.attackHits(MainGameCanvas.hunter)) {
                  this.setAnim(1);
               }
               break;
            }

            if(this.animId == 1) {
               if(this.animation.isHeld(4)) {
                  this.setAnim(2);
                  this.animation.press(8);
               }
               break;
            }

            if(this.animId == 2) {
               this.checkPlayerHit();
            }
            break;
         default:
            break;
         }

         this.triggered = false;
      }

      // alive is false only when the superclass update failed. A unit that called remove() during
      // this tick still returns true.
      return alive;
   }

   /**
    * Builds a new two-row array on each call: DEFAULT_PARTS and an empty row.
    */
   @Override
   public final byte[][] getParts() {
      return new byte[][]{DEFAULT_PARTS, new byte[0]};
   }

   /**
    * For each active actor with class flag 32, pushX is added to velocityX around interact and
    * updateCarrier and taken off afterwards. Those calls see the pushed velocity, but the net
    * velocity is unchanged unless they change it. The unit itself is passed over for interact,
    * though the push is still applied and removed on its turn.
    */
   @Override
   public final void afterMove() {
      for(int link = MainGameCanvas.firstActiveActor; link != -1; link = MainGameCanvas.nextLinks[link]) {
         Actor other = MainGameCanvas.actors[link];
         if(other.hasClassFlag(32)) {
            if(this.pushX != 0) {
               this.velocityX += this.pushX;
            }

            if(other != this && this.interact(other)) {
               this.updateCarrier();
            }

            if(this.pushX != 0) {
               this.velocityX -= this.pushX;
            }
         }
      }

   }
}
