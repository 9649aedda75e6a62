/*
 * Builds and runs the on-screen touch controls: an arrow pad, fire, boom, shootUp, three ui
 * buttons and pause, each an image with a HitBox placed in the constructor. Touch state arrives
 * through the static touching, dragging and touchPoint fields. update turns it into presses and
 * releases on MainGameCanvas and into the boolean control flags, but only while
 * MainGameCanvas.currentState is 4. render draws every control, then a pressed overlay for each
 * flag that update left set. applyButtonState leaves at most one of the ten flags set.
 */
package com.game.ui;

import app.core.MainGameCanvas;
import app.core.Utils;
import app.display.Graphics;
import app.display.Image;

import java.util.Vector;

public final class GameScreen {
    private static GameScreen instance;

    /**
     * While touching or dragging is true, update maps touchPoint to a control. Once both are
     * false, update releases every flag on its next state-4 call.
     */
    public static boolean touching = false;

    public static boolean dragging =  false;

    /**
     * Screen position tested against each HitBox in update. It starts at (0,0) from the
     * constructor.
     */
    public static Point touchPoint;

    public static Point lastTouchPoint;

    public static Point tapPoint;

    public Image boom1Image;

    public Image boom2Image;

    public Image shootUp1Image;

    public Image shootUp2Image;

    public Image pauseImage;

    public Image ui8Image;

    /**
     * Eight third-sized cells around the pad's edge. Cells 0 to 2 are the top row from left to
     * right, 3 and 4 are the middle row's left and right, and 5 to 7 are the bottom row. The
     * centre cell has none.
     */
    public HitBox directionRects[];

    public boolean upPressed =  false;

    public boolean downPressed =  false;

    public boolean rightPressed =  false;

    public boolean leftPressed =  false;

    public boolean fireHeld =  false;

    public HitBox pauseRect;

    public boolean boomHeld =  false;

    public boolean shootHeld =  false;

    public boolean uiHeld =  false;

    public boolean uiAltHeld =  false;

    public boolean uiExtraHeld =  false;

    /**
     * Cleared at the start of each state-4 update, and set true only when the pad picks one of its
     * four directions.
     */
    public boolean aimed =  false;

    public Image buttonImage;

    public Image button4Image;

    public Image arrowImage;

    public Image arrowUpImage;

    public Image arrowDownImage;

    public Image arrowLeftImage;

    public Image arrowRightImage;

    public HitBox arrowRect;

    public HitBox buttonRect;

    public HitBox boomRect;

    public HitBox shootUpRect;

    public HitBox leftSoftRect;

    public HitBox rightSoftRect;

    public HitBox leftRect;

    public HitBox fireRect;

    public HitBox arrowHitRect;

    public Image ui10Image;

    public Image ui4Image;

    public Image ui18Image;

    public Image ui18OneImage;

    /**
     * Refilled on each pad touch with touchPoint.distanceTo each corner. Index 0 is top-left, 1
     * top-right, 2 bottom-left and 3 bottom-right.
     */
    public static int cornerDistances[];

    public static Point cornerTopLeft;

    public static Point cornerTopRight;

    public static Point cornerBottomLeft;

    public static Point cornerBottomRight;

    public static int holdTime =  0;

    public static int dragTime =  0;

    public static int lastHoldTime =  0;

    public static int elapsedCount =  0;

    public Image ui5Image;

    /**
     * Eight points are allocated, but the constructor sets only 0 to 5, tracing the pad with its
     * top corners cut in by a quarter of its width. Points 6 and 7 stay at (0,0).
     */
    public static Point outlinePoints[] = new Point[8];

    public static int scratch[] = new int[6];

    public Vector events;

    public HitBox uiRect;

    public HitBox uiAltRect;


    public HitBox uiExtraRect;

    /**
     * Every image is loaded before any box is built, because the boxes read their widths and
     * heights from those images.
     */
    public GameScreen() {
        events = new Vector();
        instance = this;
        touchPoint = new Point(0, 0);
        lastTouchPoint = new Point(0, 0);
        tapPoint = new Point(0, 0);
        arrowImage = Utils.loadImage("arrow_btn");
        buttonImage = Utils.loadImage("button1");
        button4Image = Utils.loadImage("button4");
        arrowUpImage = Utils.loadImage("arrow_btn_up");
        arrowDownImage = Utils.loadImage("arrow_btn_down");
        arrowLeftImage = Utils.loadImage("arrow_btn_left");
        arrowRightImage = Utils.loadImage("arrow_btn_right");
        boom1Image = Utils.loadImage("boom1");
        boom2Image = Utils.loadImage("boom2");
        shootUp1Image = Utils.loadImage("shootup1");
        shootUp2Image = Utils.loadImage("shootup2");
        ui10Image = Utils.loadImage("ui10");
        ui4Image = Utils.loadImage("ui4");
        ui8Image = Utils.loadImage("ui8");
        ui5Image = Utils.loadImage("ui5");
        ui18Image = Utils.loadImage("ui18");
        ui18OneImage = Utils.loadImage("ui18_1");
        pauseImage = Utils.loadImage("pause");
        arrowRect = new HitBox(20, 210, arrowImage.getWidth(), arrowImage.getHeight());
        // arrowHitRect is arrowRect grown by 10 on every side (10,200 with 20 more width and
        // height, against 20,210), so touches just outside the drawn pad still steer.
        arrowHitRect = new HitBox(10, 200, arrowImage.getWidth() + 20, arrowImage.getHeight() + 20);
        buttonRect = new HitBox(390, 250, buttonImage.getWidth(), buttonImage.getHeight());
        // fireRect sits half a button width right of x 500 and one button height below y 218.
        fireRect = new HitBox((buttonImage.getWidth() >> 1) + 500, 218 + buttonImage.getHeight(), buttonImage.getWidth(), buttonImage.getHeight());
        shootUpRect = new HitBox(335, 260, boom1Image.getWidth(), boom1Image.getHeight());
        boomRect = new HitBox(400, 200, boom1Image.getWidth(), boom1Image.getHeight());
        uiRect = new HitBox(90, 160, ui10Image.getWidth(), ui10Image.getHeight());
        uiAltRect = new HitBox(10, 160, ui10Image.getWidth(), ui10Image.getHeight());
        // uiExtraRect is centred on x 240, with its bottom edge 18 above y 320.
        uiExtraRect = new HitBox(240 - ui18Image.getWidth() / 2, 320 - ui18Image.getHeight() - 18, ui18Image.getWidth(), ui18Image.getHeight());
        pauseRect = new HitBox(438, 17, pauseImage.getWidth(), pauseImage.getHeight());
        for(int slot = 0; slot < outlinePoints.length; slot++)
            outlinePoints[slot] = new Point();

        outlinePoints[0].x = arrowRect.left;
        outlinePoints[0].y = arrowRect.top + arrowRect.height / 5;
        outlinePoints[1].x = arrowRect.left + (arrowRect.width >> 2);
        outlinePoints[1].y = arrowRect.top;
        outlinePoints[2].x = arrowRect.right - (arrowRect.width >> 2);
        outlinePoints[2].y = arrowRect.top;
        outlinePoints[3].x = arrowRect.right;
        outlinePoints[3].y = arrowRect.top + arrowRect.height / 5;
        outlinePoints[4].x = arrowRect.right;
        outlinePoints[4].y = arrowRect.bottom;
        outlinePoints[5].x = arrowRect.left;
        outlinePoints[5].y = arrowRect.bottom;
        leftRect = new HitBox(320, 210, 60, 60);
        leftSoftRect = new HitBox(0, 330, 50, 30);
        rightSoftRect = new HitBox(600, 330, 50, 30);
        directionRects = new HitBox[8];
        // Each cell is a third of the pad. For a 90-wide pad at left 20, the columns start at x
        // 20, 50 and 110 - 30 = 80.
        directionRects[0] = new HitBox(arrowRect.left, arrowRect.top, arrowRect.width / 3, arrowRect.height / 3);
        directionRects[1] = new HitBox(arrowRect.left + arrowRect.width / 3, arrowRect.top, arrowRect.width / 3, arrowRect.height / 3);
        directionRects[2] = new HitBox(arrowRect.right - arrowRect.width / 3, arrowRect.top, arrowRect.width / 3, arrowRect.height / 3);
        directionRects[3] = new HitBox(arrowRect.left, arrowRect.top + arrowRect.height / 3, arrowRect.width / 3, arrowRect.height / 3);
        directionRects[4] = new HitBox(arrowRect.right - arrowRect.width / 3, arrowRect.top + arrowRect.height / 3, arrowRect.width / 3, arrowRect.height / 3);
        directionRects[7] = new HitBox(arrowRect.right - arrowRect.width / 3, arrowRect.bottom - arrowRect.height / 3, arrowRect.width / 3, arrowRect.height / 3);
        directionRects[5] = new HitBox(arrowRect.left, arrowRect.bottom - arrowRect.height / 3, arrowRect.width / 3, arrowRect.height / 3);
        directionRects[6] = new HitBox(arrowRect.left + arrowRect.width / 3, arrowRect.bottom - arrowRect.height / 3, arrowRect.width / 3, arrowRect.height / 3);
        // These corners match the cornerDistances indices 0 to 3 that update uses to pick a
        // direction.
        cornerTopLeft = new Point(arrowRect.left, arrowRect.top);
        cornerTopRight = new Point(arrowRect.left + arrowRect.width, arrowRect.top);
        cornerBottomLeft = new Point(arrowRect.left, arrowRect.top + arrowRect.height);
        cornerBottomRight = new Point(arrowRect.left + arrowRect.width, arrowRect.top + arrowRect.height);
    }

    /**
     * Exclusive press: every control boolean and its flag is cleared, then only keyBit's boolean and
     * flag are set. 4096 is not cleared here, and 4096 or 8192 add a flag but set no boolean.
     */
    private void applyButtonState(int keyBit) {
        upPressed = false;
        rightPressed = false;
        leftPressed = false;
        downPressed = false;
        fireHeld = false;
        boomHeld = false;
        shootHeld = false;
        uiHeld = false;
        uiAltHeld = false;
        uiExtraHeld = false;
        // Releasing these keys together with clearing the flags means a move from one control to
        // another does not leave the old control's key held on MainGameCanvas.
        MainGameCanvas.releaseKey(1);
        MainGameCanvas.releaseKey(8);
        MainGameCanvas.releaseKey(4);
        MainGameCanvas.releaseKey(2);
        MainGameCanvas.releaseKey(16384);
        MainGameCanvas.releaseKey(8192);
        MainGameCanvas.releaseKey(1024);
        MainGameCanvas.releaseKey(16);
        MainGameCanvas.releaseKey(64);
        MainGameCanvas.releaseKey(512);
        MainGameCanvas.releaseKey(2048);
        switch(keyBit)
        {
            case 1:
                upPressed = true;
                break;

            case 8:
                rightPressed = true;
                break;

            case 4:
                leftPressed = true;
                break;

            case 2:
                downPressed = true;
                break;

            case 16384:
                fireHeld = true;
                break;

            case 1024:
                boomHeld = true;
                break;

            case 16:
                shootHeld = true;
                break;

            case 64:
                uiHeld = true;
                break;

            case 512:
                uiAltHeld = true;
                break;

            case 2048:
                uiExtraHeld = true;
                break;

        }
        // The press comes last so the releases above cannot undo it. For example, keyBit 16 clears
        // everything, sets shootHeld and presses 16.
        MainGameCanvas.pressKey(keyBit);
    }

    /**
     * The counters advance on every call, in any state. holdTime grows while touching, and
     * dragTime grows while dragging.
     */
    public final void update() {
        elapsedCount++;
        if(touching)
            holdTime++;
        if(dragging)
            dragTime++;
        // The key mapping below runs only in state 4, so other states get just the counters.
        if(MainGameCanvas.currentState != 4)
            return;
        aimed = false;
        // Outside a touch or a drag, each call drops the flags set by the previous call and
        // returns, so a press lasts one update.
        if(!touching && !dragging)
        {
            if(upPressed)
                MainGameCanvas.releaseKey(1);
            if(rightPressed)
                MainGameCanvas.releaseKey(8);
            if(leftPressed)
                MainGameCanvas.releaseKey(4);
            if(downPressed)
                MainGameCanvas.releaseKey(2);
            if(fireHeld)
                MainGameCanvas.releaseKey(16384);
            if(boomHeld)
                MainGameCanvas.releaseKey(1024);
            if(shootHeld)
                MainGameCanvas.releaseKey(16);
            if(uiHeld)
                MainGameCanvas.releaseKey(64);
            if(uiAltHeld)
                MainGameCanvas.releaseKey(512);
            if(uiExtraHeld)
                MainGameCanvas.releaseKey(2048);
            fireHeld = false;
            upPressed = false;
            rightPressed = false;
            leftPressed = false;
            downPressed = false;
            boomHeld = false;
            shootHeld = false;
            uiHeld = false;
            uiAltHeld = false;
            uiExtraHeld = false;
            return;
        }
        // The first box containing the touch wins and returns. leftSoftRect and rightSoftRect do not return,
        // so the pad check below still runs after them.
        if(MainGameCanvas.currentState == 4)
        {
            if(buttonRect.contains(touchPoint))
            {
                applyButtonState(16384);
                return;
            }
            if(shootUpRect.contains(touchPoint))
            {
                applyButtonState(16);
                return;
            }
            if(boomRect.contains(touchPoint))
            {
                applyButtonState(1024);
                return;
            }
            if(uiRect.contains(touchPoint))
            {
                applyButtonState(64);
                return;
            }
            if(uiAltRect.contains(touchPoint))
            {
                applyButtonState(512);
                return;
            }
            if(uiExtraRect.contains(touchPoint))
            {
                applyButtonState(2048);
                return;
            }
            if(pauseRect.contains(touchPoint))
            {
                // Pause goes through applyButtonState, so the other controls are cleared and 4096
                // is pressed. Because no flag is set, render draws no pressed overlay for it.
                applyButtonState(4096);
                return;
            }
            // The two soft boxes press their keys directly without clearing other flags or keys,
            // so they can stack with a pad direction picked below in the same call.
            if(leftSoftRect.contains(touchPoint))
                MainGameCanvas.pressKey(4096);
            if(rightSoftRect.contains(touchPoint))
                MainGameCanvas.pressKey(0x2000);
        }
        if(fireRect.contains(touchPoint) && MainGameCanvas.currentState != 4)
            applyButtonState(0x2000);
        else
        if(arrowHitRect.contains(touchPoint))
        {
            // The two nearest corners of the arrow pad pick the direction.
            Point point = touchPoint;
            // A new array replaces the static one on each pad touch.
            cornerDistances = new int[4];
            cornerDistances[0] = point.distanceTo(cornerTopLeft);
            cornerDistances[1] = point.distanceTo(cornerTopRight);
            cornerDistances[2] = point.distanceTo(cornerBottomLeft);
            cornerDistances[3] = point.distanceTo(cornerBottomRight);
            // Both best distances start at 0xffffff, so any corner closer than that wins. The
            // strict > keeps the lower index when two corners tie.
            int nearest = 0;
            int secondDistance = 0xffffff;
            int nearestDistance = 0xffffff;
            for(int j = 0; j < cornerDistances.length; j++)
            {
                if(nearestDistance > cornerDistances[j])
                {
                    nearestDistance = cornerDistances[j];
                    nearest = j;
                }
            }

            int secondNearest = 0;
            // This search skips the nearest index, so if two corners share the best distance, both
            // are chosen, the lower index as nearest.
            for(int k = 0; k < cornerDistances.length; k++)
                if(secondDistance > cornerDistances[k] && k != nearest)
                {
                    secondDistance = cornerDistances[k];
                    secondNearest = k;
                }

            // Corner pairs map to directions. The top edge {0,1} gives 0 (key 1, upPressed), the
            // bottom edge {2,3} gives 1 (key 2, downPressed), the left edge {0,2} gives 2 (key 4,
            // leftPressed) and the right edge {1,3} gives 3 (key 8, rightPressed). The diagonal
            // pairs {0,3} and {1,2} give -1. For example, nearest 2 and second 0 give direction 2,
            // so applyButtonState(4) sets leftPressed.
            int direction = 
                (nearest != 0 || secondNearest != 1) && (nearest != 1 || secondNearest != 0) ? 
                    (nearest != 0 || secondNearest != 2) && (nearest != 2 || secondNearest != 0) ? 
                        (nearest != 3 || secondNearest != 1) && (nearest != 1 || secondNearest != 3) ? 
                            (nearest != 3 || secondNearest != 2) && (nearest != 2 || secondNearest != 3) ? 
                                -1 : 1 : 3 : 2 : 0;
            switch(direction)
            {
                // Unlike applyButtonState, this branch also releases 4096 and presses nothing, so
                // aimed stays false.
                default:
                    upPressed = false;
                    rightPressed = false;
                    leftPressed = false;
                    downPressed = false;
                    fireHeld = false;
                    boomHeld = false;
                    shootHeld = false;
                    uiHeld = false;
                    uiAltHeld = false;
                    uiExtraHeld = false;
                    MainGameCanvas.releaseKey(1);
                    MainGameCanvas.releaseKey(8);
                    MainGameCanvas.releaseKey(4);
                    MainGameCanvas.releaseKey(2);
                    MainGameCanvas.releaseKey(16384);
                    MainGameCanvas.releaseKey(8192);
                    MainGameCanvas.releaseKey(1024);
                    MainGameCanvas.releaseKey(16);
                    MainGameCanvas.releaseKey(64);
                    MainGameCanvas.releaseKey(512);
                    MainGameCanvas.releaseKey(2048);
                    MainGameCanvas.releaseKey(4096);
                    break;

                case 0:
                    applyButtonState(1);
                    aimed = true;
                    break;

                case 1:
                    applyButtonState(2);
                    aimed = true;
                    break;

                case 2:
                    applyButtonState(4);
                    aimed = true;
                    break;

                case 3:
                    applyButtonState(8);
                    aimed = true;
                    break;
            }
        }
    }

    /**
     * Draws the base image of every control on each call, then the overlay for each flag that
     * update set. The arrow overlays sit 8 or 11 pixels beyond the matching edge of the pad.
     */
    public final void render(Graphics g) {
        g.drawImage(arrowImage, arrowRect.left, arrowRect.top, 0);
        g.drawImage(buttonImage, buttonRect.left, buttonRect.top, 0);
        // Centred controls are drawn at their box's midpoint with anchor 1 | 2. For example,
        // boomRect at (400,200) with a 40-by-40 image gives (420,220).
        g.drawImage(boom1Image, boomRect.left + (boomRect.width >> 1), boomRect.top + (boomRect.height >> 1), 1 | 2);
        g.drawImage(shootUp1Image, shootUpRect.left + (shootUpRect.width >> 1), shootUpRect.top + (shootUpRect.height >> 1), 1 | 2);
        g.drawImage(ui10Image, uiRect.left + (uiRect.width >> 1), uiRect.top + (uiRect.height >> 1), 1 | 2);
        g.drawImage(ui8Image, uiAltRect.left + (uiAltRect.width >> 1), uiAltRect.top + (uiAltRect.height >> 1), 1 | 2);
        g.drawImage(ui18Image, uiExtraRect.left + (uiExtraRect.width >> 1), uiExtraRect.top + (uiExtraRect.height >> 1), 1 | 2);
        g.drawImage(pauseImage, pauseRect.left + (pauseRect.width >> 1), pauseRect.top + (pauseRect.height >> 1), 1 | 2);
        if(leftPressed)
            g.drawImage(arrowLeftImage, arrowRect.left - 8, arrowRect.top + arrowRect.height / 2, 4 | 2);
        if(upPressed)
            g.drawImage(arrowUpImage, (arrowRect.left + arrowRect.width / 2) + 1, arrowRect.top - 11, 1 | 0x10);
        if(rightPressed)
            g.drawImage(arrowRightImage, arrowRect.left + arrowRect.width + 8, arrowRect.top + arrowRect.height / 2, 8 | 2);
        if(downPressed)
            g.drawImage(arrowDownImage, (arrowRect.left + arrowRect.width / 2) + 1, arrowRect.top + arrowRect.height + 11, 1 | 0x20);
        if(fireHeld)
            g.drawImage(button4Image, buttonRect.left + (buttonRect.width >> 1), buttonRect.top + (buttonRect.height >> 1), 1 | 2);
        if(boomHeld)
            g.drawImage(boom2Image, boomRect.left + (boomRect.width >> 1), boomRect.top + (boomRect.height >> 1), 1 | 2);
        if(shootHeld)
            g.drawImage(shootUp2Image, shootUpRect.left + (shootUpRect.width >> 1), shootUpRect.top + (shootUpRect.height >> 1), 1 | 2);
        if(uiHeld)
            g.drawImage(ui4Image, uiRect.left + (uiRect.width >> 1), uiRect.top + (uiRect.height >> 1), 1 | 2);
        if(uiAltHeld)
            g.drawImage(ui5Image, uiAltRect.left + (uiAltRect.width >> 1), uiAltRect.top + (uiAltRect.height >> 1), 1 | 2);
        if(uiExtraHeld)
            g.drawImage(ui18OneImage, uiExtraRect.left + (uiExtraRect.width >> 1), uiExtraRect.top + (uiExtraRect.height >> 1), 1 | 2);
    }
}
