/*
 * Runs the whole game on one canvas. The thread started in the constructor loops at least 90 ms
 * per pass and calls repaintCurrent. paint both updates and draws the state held in currentState.
 * setState changes that state after freeing what the old state loaded. Touch and key callbacks
 * only set KeyInput bits or menu selections, which the next paint reads. During play, up to 200
 * actor shells sit in an active list and a free list that share nextLinks and prevLinks, and
 * actorSlots maps each scene object to its shell. A level loads through loadStep steps. State 3
 * then builds it in one of three loadMode ways and stores a checkpoint that the retry screen
 * (state 23) restores.
 */
package app.core;

import game.actor.Actor;
import game.actor.ActorBehavior;
import game.actor.BulletPhysics;
import game.actor.GuardBehavior;
import game.actor.Hunter;
import game.actor.UnitBrain;
import app.data.GameData;
import app.core.input.KeyInput;
import app.save.SaveManager;
import app.core.text.TextMetrics;
import game.view.GameCamera;
import game.view.ScreenTransition;
import com.engine.gfx.anim.AnimationPlayer;
import com.engine.gfx.anim.AnimationLoader;
import com.game.map.MapRenderer;
import com.game.map.TileMap;
import com.engine.script.Progress;
import com.game.sound.SoundManager;
import com.game.ui.Drawer;
import com.game.ui.GameScreen;
import com.zenmevex.tom.pkczx.ChangzhenTom;
import com.zenmevex.tom.pkczx.R;
import com.norvavel.rendabex.apis.Apis;
import com.norvavel.rendabex.apis.CpInvokeOnGameEnd;
import com.norvavel.rendabex.apis.RendaBexListener;
import pay.billing.PayConfig;
import pay.billing.PayStore;
import app.rendabex.ServiceListener;
import pay.billing.TomPayService;
import app.assets.AssetLoader;
import app.display.AndroidDisplay;
import app.display.Font;
import app.display.GameCanvas;
import app.display.Graphics;
import app.display.Image;

import android.view.WindowManager;

import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Root game canvas and application state machine.
 *
 * 游戏主画布和应用状态机
 */
public final class MainGameCanvas extends GameCanvas implements RendaBexListener, Runnable {
    public static int menuEntered;
    /**
     * Set when loading finds no game save. While it is set, a touch anywhere sends 20480, any key
     * clears it in paint, and main-menu touches stop changing the selection.
     */
    public static boolean noSavePrompt;
    /**
     * Set when a new game is chosen while a game save exists. It shows the delete-save prompt.
     * There, 20480 asks the game hall service to start a game, and 8192 rebuilds the main menu and
     * clears the flag.
     */
    public static boolean overwritePrompt;
    /**
     * Camera pan for state 17, in 8.8 fixed point. cameraX and cameraY start at the screen centre
     * and move by cameraStepX and cameraStepY each frame for cameraSteps frames toward
     * cameraTargetX and cameraTargetY.
     */
    public static int cameraStepX;
    public static int cameraStepY;
    public static int cameraTargetX;
    public static int cameraTargetY;
    public static int cameraX;
    public static int cameraY;
    public static int cameraSteps;
    /**
     * Chooses how state 3 finishes a load. 0 resets scores and hunter stats and then writes the
     * game save. 1 copies the hunter from SaveManager.cache. 2 restores cached actor and map
     * values and places the hunter at the spawn point given to reloadLevel.
     */
    public static byte loadMode;
    /**
     * Wrapped lines for the help, about and story screens. drawStory wraps its text only while
     * this is null, so leaving states 9, 10 and 27 sets it back to null before other text can
     * show.
     */
    static String[] textLines;
    public static Image[] pauseImages;
    public static Image[] pauseSelImages;
    static int buttonCenterX;
    static int buttonCenterY;
    public static Image musicOnImage;
    public static Image musicOffImage;
    /**
     * Created once in resetLevel and reused afterwards. It is always stored in shell 0, so each
     * reset binds the same object to scene slot hunterSlot.
     */
    public static Hunter hunter;
    /**
     * Heads of the active and free shell lists, with -1 ending a list. Both lists are threaded
     * through nextLinks and prevLinks, so a shell belongs to one list at a time.
     */
    public static int firstActiveActor;
    public static int freeActorHead;
    /**
     * Holds the next index while a list is walked, so the walk continues even when the current
     * shell is relinked during its update. drawActors reuses it to walk the draw list, so the two
     * walks must not overlap.
     */
    public static int sortLink;
    /**
     * Indexed by scene slot. Each entry is the shell index bound to that scene object, or -1 when
     * the object has no live actor.
     */
    public static short[] actorSlots;
    /**
     * One mask per scene slot, built by computeVisibleMask from the object's rectangle.
     * updateActorStates tests it against the mask of the view.
     */
    public static long[] actorMasks;
    /**
     * A script starts when scriptIndex is set while scriptTick is still negative. updateWorld then
     * calls updateScript, which sees the negative tick and starts the script. endScript puts both
     * back to -1.
     */
    public static int scriptIndex;
    public static int scriptTick;
    public static int scriptSubTick;
    /**
     * Scene slot and actor whose property 16399 selects the camera behaviour while a script runs.
     * endScript removes that actor and clears both fields.
     */
    public static int scriptActorSlot;
    public static Actor scriptActor;
    public static Image[] borderImages;
    public static Image[] lEdgeImages;
    public static Image[] tEdgeImages;
    public static Image[] arrowImages;
    public static Image[] numImages;
    /**
     * playTimeMillis is the start time that updateTimers subtracts from the clock. Leaving the
     * pause menu and showNotify add the time spent away to it, so scoreValues[0] does not count
     * that time.
     */
    public static long playTimeMillis;
    public static long resumeTimeMillis;
    /**
     * Inputs that setState reads when entering state 15. dialogKind picks the window layout, and
     * dialogSide 1 moves the portrait effect from x 30 to x 440. dialogEffectId -1 means no
     * effect, and dialogGroup indexes Progress.groupNames and Progress.groupSigns.
     */
    public static short dialogKind;
    public static short dialogActorId;
    public static short dialogSide;
    public static short dialogEffectId;
    public static short dialogGroup;
    public static Actor dialogActor;
    public static int spawnCount;
    /**
     * Index into GameData's choice tables for state 18. The picked option is stored in
     * GameData.choiceResults under the same index.
     */
    public static byte choiceIndex;
    /**
     * Portrait animation of the open dialog. It is created only while null and is released when
     * state 15 is left.
     */
    public static AnimationPlayer bannerEffect;
    /**
     * While true, keyPressed and keyReleased ignore hardware keys. Touch handlers still call
     * pressKey directly.
     */
    public static boolean inputBlocked;
    /**
     * Raw code of the last hardware key pressed, reset to 0 by keyReleased. The name-entry code
     * passes it to keypadChar and checks its absolute value for 3 and 4 to move the cursor.
     */
    static int lastKey;
    /**
     * Hit boxes {left, top, right, bottom} of the confirm and back icons as last drawn.
     * drawConfirmButton, drawBackButton and state 23 write them, and handleTouch tests touches
     * against them.
     */
    public static int confirmLeft;
    public static int confirmTop;
    public static int confirmRight;
    public static int confirmBottom;
    public static int backLeft;
    public static int backTop;
    public static int backRight;
    public static int backBottom;
    /**
     * Level number used to index levelNames, loadingTitleNames and GameData.levelAnimations.
     * enterLevel copies the old value into previousLevel before changing it.
     */
    public static int selectedLevel;
    /**
     * State run by paint each frame. Change it through setState so the old state's images and
     * windows are freed first.
     */
    public static int currentState;
    /**
     * Three booleans read in this order from the pay data store in the constructor. They stay
     * false when the store does not exist.
     */
    public static boolean paidFlagA;
    public static boolean paidFlagB;
    public static boolean paidFlagC;
    /**
     * scoreBonus is goodCount * 10 minus badCount * 20. When that is not positive, it becomes 20
     * if goodCount is above 0, otherwise 0. The result is sent through payment.submitScore when
     * play ends.
     */
    public static int scoreBonus;
    public static int goodCount;
    public static int badCount;
    public static CpInvokeOnGameEnd gameEndCallback;
    private static Image currentBackground;
    private static Image[] menuImages;
    private static Image[] menuSelImages;
    private static Image confIcon;
    private static Image backIcon;
    private static int introTimer;
    private static Image logoImage;
    private static Image splashImage;
    /**
     * Loading step. loadNextStep does work at steps 1, 25, 59, 80 and 90 and returns the
     * incremented value. State 3 finishes only after this reaches 100.
     */
    static int loadStep;
    /**
     * Frames spent in state 3, shown as the loading percentage. A load therefore never completes
     * in fewer than 100 frames, even when the steps finish sooner.
     */
    private static int loadTimer;
    private static int helpPageCount;
    /**
     * Typing position for drawStory: character within the current line, line within the page, and
     * page. dialogFinished turns true once the last page is confirmed.
     */
    static int dialogCharIndex;
    static int dialogLineCount;
    static int dialogPageCount;
    static int dialogLineIndex;
    static int dialogPageIndex;
    static boolean dialogFinished;
    /**
     * Ranking row whose name is being typed, or -1 for none. insertRecord sets it, and state 25
     * sets -1 so drawRecords shows no editable row.
     */
    public static int recordIndex;
    /**
     * Counts calls that reach the cursor letter in drawRecords. On each multiple of 10 that letter
     * is skipped, so the cursor blinks off once in ten draws.
     */
    public static int cursorTick;
    public static Image fontSheet;
    public static ServiceListener payment;
    /**
     * State before the most recent setState. Help, about, settings and exit screens return to it.
     * It is overwritten on every setState, including a call that re-enters the same state.
     */
    public static int previousState;
    private static int spawnX;
    private static int spawnY;
    private static int spawnDirection;
    private static boolean resumeScript;
    private static Image headImage;
    private static Image bloodImage1;
    private static Image bloodImage2;
    private static Image hudImage19;
    private static Image hudImage20;
    private static Image hudImage18;
    private static Image[] weaponImages;
    private static Image bigImage;
    private static Image scoreBoardImage;
    private static Image timeIcon;
    private static Image enemyIcon;
    private static Image mineIcon;
    private static Image scoreIcon;
    private static Image storyLoadingImage;
    private static Image endImage;
    private static Image endOverlayImage;
    /**
     * Ending sequence phase: 0 while the first overlay is revealed, 2 while the second is, and 3
     * when the sequence is done. Phase 1 lasts only until the same frame moves it to 2.
     */
    private static byte endPhase;
    private static String dialogText;
    private static int dialogSignCount;
    /**
     * Sign triples {character index, kind, value} for the dialog text. dialogSignCount is the
     * array length divided by 3.
     */
    private static short[] dialogSigns;
    private static int dialogTextColor;
    private static int savedColor;
    /**
     * dialogStart and dialogEnd bound the characters drawn for the current page. drawDialog and
     * drawChoice pull dialogEnd back when the text runs out of lines, and the confirm key moves
     * dialogStart up to it.
     */
    private static int dialogStart;
    private static int dialogEnd;
    private static int previousDialogStart;
    /**
     * Window rectangles here use {0, x, y, width, height}. The confirm and back buttons read
     * ScreenTransition.windows rows in the same layout.
     */
    private static int[][] dialogRects;
    private static int[] dialogRect;
    private static int[] choiceRect;
    /**
     * Frames a kind 2 dialog has waited without the 16384 press. Above 18 it sets bit 0x4000 in
     * KeyInput.keyStates and starts counting again.
     */
    private static int autoAdvanceTimer;
    private static int[] optionRect;
    /**
     * Selected row in list menus, or the touched button on touch menus. -1 means no button is
     * under the finger.
     */
    private static int menuSelection;
    private static String[] menuItems;
    private static short[][] choiceSigns;
    private static String choiceText;
    private static short[] choiceTextSigns;
    /**
     * Rows shown at once, total rows, and first shown row of the current list menu. setMenuRange
     * sets the first two and resets the selection and scroll.
     */
    private static byte visibleItemCount;
    private static byte itemCount;
    private static byte scrollOffset;
    private static long frameStart;
    /**
     * Sorted, duplicate-free animation ids. levelAnimationIds is for the level being loaded (step
     * 25), and previousAnimationIds for the level before it (step 1).
     */
    static int[] levelAnimationIds;
    static int[] previousAnimationIds;
    public static Graphics currentGraphics;
    public static boolean extraFlag;
    /**
     * Every setState resets this to 0. drawHud adds 1 per frame, which paces the scoreboard rows
     * and the star frames. State 28 uses it as the width of the ending reveal.
     */
    public static int stepCounter;
    public static Image loadingImage;
    public static Image loadingTitleImage;
    public static Image starImage;
    /**
     * Created at load step 90 and used by resetLevel and updateWorld, so neither can run before
     * that step has finished.
     */
    public static MapRenderer mapRenderer;
    public static GameScreen touchControls;
    public static SoundManager soundManager;
    /**
     * hideNotify sets this to null, and showNotify starts a new game thread only while it is null.
     */
    public static Thread gameThread;
    public static MainGameCanvas instance;
    public static String payText;
    /**
     * Splash scaled to the screen once and kept until state 0 is left, so scaling does not repeat
     * every frame.
     */
    public static Image logoScaled;
    public static boolean initFlag = false;
    /**
     * Loading title image names, one per level, indexed by selectedLevel in the same way as
     * levelNames.
     */
    public static String[] loadingTitleNames = {"s1", "s1", "s2", "s2", "s3", "s4", "s3", "s4", "s5", "s5"};
    public static String[] keyNamesCopy = {"s1", "s1", "s2", "s2", "s3", "s4", "s3", "s4", "s5", "s5"};
    public static Drawer drawer = DrawerFactory.create();
    public static GameData gameData = GameData.getInstance();
    public static BulletPhysics bulletPhysics = new BulletPhysics();
    /**
     * While true, touches in play skip touchControls.update in handleTouch. paint still updates
     * the controls each frame in state 4.
     */
    public static boolean touchControlsBusy = false;
    /**
     * Main menu button boxes {x, y, width, height}, used to place the menu images.
     *
     * 主菜单按钮矩形 {x, y, 宽, 高}，用于摆放菜单图片。
     */
    public static final int[][] menuButtonRects = new int[][]{
        {26, 93, 100, 36},
        {26, 152, 100, 36},
        {26, 207, 100, 36},
        {141, 93, 100, 36},
        {141, 152, 100, 36},
        {141, 207, 100, 36},
        {26, 264, 100, 36}};
    private static boolean unusedFlag = false;
    /**
     * Labels for the main menu items (新游戏, 读取游戏, 帮助, 英雄榜, 关于, 设置, 退出).
     *
     * 主菜单项标签（新游戏、读取游戏、帮助、英雄榜、关于、设置、退出）。
     */
    static final String[] mainMenuItems
            = new String[]{"新游戏", "读取游戏", "帮助", "英雄榜", "关于", "设置", "退出"};
    /**
     * Labels for the in-game pause menu items (继续游戏, 帮助, 设置, 返回主菜单, 退出).
     *
     * 游戏内暂停菜单项标签（继续游戏、帮助、设置、返回主菜单、退出）。
     */
    static final String[] gameMenuItems
            = new String[]{"继续游戏", "帮助", "设置", "返回主菜单", "退出"};
    /**
     * Informational text shown when attempting to load a save but none exists.
     *
     * 尝试读取存档但无存档时显示的提示文本。
     */
    public static String noSaveText = "\u6ca1 \u6709 \u5b58 \u6863\u3002";
    /**
     * Confirmation text warning the player that starting a new game deletes the old save.
     *
     * 确认文本，警告玩家：开始新游戏将删除旧存档。
     */
    public static String deleteSaveText = "\u65b0\u6e38\u620f\u5c06\u5220\u9664\u5b58\u6863!";
    /**
     * Camera pan speed in 8.8 fixed point.
     *
     * 镜头平移速度（8.8 定点数）。
     */
    public static int panSpeed = 1280;
    /**
     * Scene slot that resetLevel binds to the hunter's shell.
     */
    private static int hunterSlot = 0;
    /**
     * Human-readable names of each level in the game, indexed by level number.
     * Used for the loading screen.
     *
     * 游戏中各关卡的显示名称，按关卡编号索引。
     * 用于加载画面。
     */
    public static final String[] levelNames = new String[]{
        "惊险草地游", "惊险草地游", "乡村剿敌", "乡村剿敌",
        "飞夺泸定桥", "日军工厂", "飞夺泸定桥", "日军工厂",
        "岷山雪中度", "岷山雪中度"
    };
    /**
     * Help page arrow boxes {x, y, width, height}; width and height follow, since 48 and 33 cannot
     * be right or bottom edges past 138 and 213. handleTouch turns them into key bits 4 and 8,
     * which state 9 reads as previous and next page.
     */
    public static final short[] leftArrowRect = {138, 213, 48, 33};
    public static final short[] rightArrowRect = {289, 213, 48, 33};
    static int helpPage = 0;
    /**
     * Pause menu button boxes {x, y, width, height}. paint draws each button image centred in its
     * box, so {170, 44, 140, 32} is centred at 240, 60.
     */
    public static final short[][] pauseButtonRects = {{170, 44, 140, 32}, {170, 94, 140, 32}, {170, 144, 140, 32},
            {170, 194, 140, 32}, {170, 244, 140, 32}};
    /**
     * Touch box of state 21. A touch inside sends 20480, which toggles music and sound effects
     * together.
     */
    public static short[] musicToggleRect = {210, 145, 60, 60};
    private static final int[] textColors = {255, 255, 65280, 16711680, 16777215};
    private static final Font[] dialogFonts = {TextMetrics.fontSmall, TextMetrics.fontMedium, TextMetrics.fontLarge};
    private static final int[] fontIndicesA;
    private static final int[] fontIndicesB;
    private static final int[] fontIndicesC;
    public static final short[][] menuButtonBounds;
    /**
     * Main-menu touch boxes {x, y, width, height}, eight in all. The first seven line up with the
     * menu images. The eighth selects item 7, which also turns on the payment highlight and, when
     * confirmed, calls payment.showMore.
     */
    public static final short[][] menuTouchRects;
    /**
     * The run loop stops when this is false. hideNotify clears it together with setting paused, so
     * the thread ends and the app stays alive. updateExit clears it without paused, so run then
     * destroys the app.
     */
    private static boolean running;
    public static int previousLevel;
    /**
     * Fixed pool of 200 actor shells. nextLinks and prevLinks link the active and free lists, and
     * drawLinks holds the draw order rebuilt each frame by drawActors.
     */
    public static Actor[] actors;
    public static int[] nextLinks;
    public static int[] prevLinks;
    public static int[] drawLinks;
    /**
     * Actor type that activateActor uses when called with a negative slot and force. It goes back
     * to -1 once a shell has been built with it.
     */
    public static int pendingActorType;
    /**
     * True after a reset until the next mapRenderer.updateView call, which receives it and then
     * sees it cleared.
     */
    public static boolean firstFrame;
    /**
     * Maps keys packed by putState to short arrays. reloadLevel fills it, and state 3 in loadMode
     * 2 applies the entries of the level being loaded. clearProgress empties it.
     */
    private static Hashtable stateCache;
    public static boolean paused;
    public static int scoreBoardX;
    public static int scoreBoardY;
    /**
     * Per-level values. [0] is seconds played (updateTimers). [1] and [2] are counts drawn next to
     * the enemy and mine icons. [3] is the scoreboard score and [4] the HUD score. totalScores
     * sums them across levels, except [4], which accumulateScores copies.
     */
    public static int[] scoreValues;
    public static int[] totalScores;
    /**
     * While true, drawGame shows the scoreboard and updatePlay stops advancing the world.
     * resetLevel clears it.
     */
    public static boolean showStats;
    /** Cutscenes hide the HUD with key 12 and show it again with 13. */
    public static boolean hudVisible = true;
    public static int statsPage;
    public static int statsOffset;
    /**
     * Checkpoint written by saveGameState after each load and restored by retry in state 23. It
     * holds scene data up to 4000 shorts, the first 38 hunter stats, and the 3x3 weapon slots.
     */
    static short[] savedSceneData;
    static int[] savedStats;
    static short[][] savedSkillSlots;
    /**
     * Six ranking rows, kept sorted from high to low by insertRecord. nameBuffer holds the
     * three-letter name being typed, and nameCursor marks the letter being changed.
     */
    public static String[] recordNames;
    public static int[] recordScores;
    public static StringBuffer nameBuffer;
    public static int nameCursor;
    /**
     * Positions in the 36-character font alphabet. Digits start at 26 and the alphabet is 36 long.
     * 'a' is not in the alphabet, so charIndexLower comes out as -1.
     */
    static final int charIndexDigit;
    static final int charIndexUpper;
    static final int charIndexLower;
    static final int charSetLength;
    /**
     * Multi-tap input tables: the letters for each digit key, how often each key has been pressed
     * in a row (-1 for none), and the last digit pressed.
     */
    private static final String[] keypadLetters;
    private static int[] keypadPresses;
    private static int lastKeypadDigit;
    /**
     * The 36 10x10 font cells cut from fontSheet by loadFontImages, in the same order as the
     * alphabet string.
     */
    public static Image[] glyphImages;
    /**
     * True from a touch press until its release on the main or pause menu. Only while it holds is
     * the selected button drawn with its highlighted image.
     */
    public static boolean touchActive;

    static {
        fontIndicesA = new int[]{0, 1, 2};
        fontIndicesB = new int[]{0, 1, 2};
        fontIndicesC = new int[]{0, 1, 2};
        menuButtonBounds = new short[][]{{26, 93, 126, 153}, {26, 153, 126, 213}, {26, 213, 126, 273}, {141, 93, 241, 153},
                {141, 153, 241, 213}, {141, 213, 241, 273}, {88, 273, 241, 333}};
        menuTouchRects = new short[][]{{31, 90, 94, 35}, {31, 153, 94, 35}, {31, 206, 94, 35}, {149, 90, 94, 35},
                {149, 153, 94, 35}, {149, 206, 94, 35}, {31, 266, 94, 35}, {149, 266, 260, 40}};
        running = true;
        previousLevel = -1;
        actors = new Actor[200];
        nextLinks = new int[200];
        prevLinks = new int[200];
        drawLinks = new int[200];
        MapRenderer.init();
        pendingActorType = -1;
        firstFrame = true;
        stateCache = new Hashtable();
        paused = false;
        scoreBoardX = 180;
        scoreBoardY = 82;
        scoreValues = new int[5];
        totalScores = new int[5];
        showStats = true;
        statsPage = 1;
        statsOffset = 0;
        savedSceneData = new short[4000];
        savedStats = new int[38];
        savedSkillSlots = new short[3][3];
        recordNames = new String[6];
        // The six ranking rows start with the same default name and a score of 0, so any score of
        // 0 or more enters the table.
        for (int i = 0; i < recordNames.length; i++) {
            recordNames[i] = "MIG";
        }
        recordScores = new int[6];
        nameBuffer = new StringBuffer("AAA");
        nameCursor = 0;
        charIndexDigit = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".indexOf('0');
        charIndexUpper = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".indexOf('A');
        charIndexLower = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".indexOf('a');
        charSetLength = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".length();
        keypadLetters = new String[]{"0", "1", "ABC2", "DEF3", "GHI4", "JKL5", "MNO6", "PQRS7", "TUV8", "WXYZ9"};
        keypadPresses = new int[keypadLetters.length];
        lastKeypadDigit = -1;
        // -1 in every counter means the first press of any digit key shows that key's first
        // letter.
        for (int i = 0; i < keypadPresses.length; i++) {
            keypadPresses[i] = -1;
        }
        glyphImages = new Image[36];
        touchActive = false;
    }

    public MainGameCanvas() {
        // Sets the host window to fullscreen, then loads config and payment data before the first
        // state is entered.
        ChangzhenTom.instance.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        touchControls = new GameScreen();
        GameData.loadConfig();
        PayConfig.init();
        payment = new TomPayService();
        PayStore store = PayStore.getInstance();
        // The three flags are read in the order they were stored. Without the store they keep
        // their default false.
        if (PayStore.exists("Gold_Tom_PayData")) {
            store.open("Gold_Tom_PayData");
            paidFlagA = store.readBoolean();
            paidFlagB = store.readBoolean();
            paidFlagC = store.readBoolean();
            store.close();
        }
        // currentState is still 0 here, so the exit branch for state 0 runs on fields that are
        // still null before state 0 loads its images.
        setState(0);
        Progress.init();
        GameData.loadChoices();
        GameData.loadTextStyles();
        (soundManager = new SoundManager()).musicEnabled = true;
        soundManager.effectsEnabled = true;
        if (headImage == null) {
            headImage = Utils.loadImage("head");
        }
        if (bloodImage1 == null) {
            bloodImage1 = Utils.loadImage("boold1");
        }
        if (bloodImage2 == null) {
            bloodImage2 = Utils.loadImage("boold2");
        }
        if (hudImage19 == null) {
            hudImage19 = Utils.loadImage("ui19");
        }
        if (hudImage20 == null) {
            hudImage20 = Utils.loadImage("ui20");
        }
        if (hudImage18 == null) {
            hudImage18 = Utils.loadImage("ui18");
        }
        weaponImages = new Image[3];
        for (int i = 1; i <= weaponImages.length; i++) {
            weaponImages[i - 1] = Utils.loadImage("weapon" + i);
        }
        if (bigImage == null) {
            bigImage = Utils.loadImage("big");
        }
        if (borderImages == null) {
            borderImages = new Image[4];
        }
        // Index 0 holds the loaded image. The other entries are copies made with createImage
        // transform codes 1, 2 and 3. The edge and arrow sets below use the same pattern with a
        // single transform.
        if (borderImages[0] == null) {
            borderImages[0] = Utils.loadImage("border");
            int width = borderImages[0].getWidth();
            int height = borderImages[0].getHeight();
            borderImages[1] = Image.createImage(borderImages[0], 0, 0, width, height, 1);
            borderImages[2] = Image.createImage(borderImages[0], 0, 0, width, height, 2);
            borderImages[3] = Image.createImage(borderImages[0], 0, 0, width, height, 3);
        }
        if (lEdgeImages == null) {
            lEdgeImages = new Image[2];
        }
        if (lEdgeImages[0] == null) {
            lEdgeImages[0] = Utils.loadImage("L_edge");
            int width = lEdgeImages[0].getWidth();
            int height = lEdgeImages[0].getHeight();
            lEdgeImages[1] = Image.createImage(lEdgeImages[0], 0, 0, width, height, 3);
        }
        if (tEdgeImages == null) {
            tEdgeImages = new Image[2];
        }
        if (tEdgeImages[0] == null) {
            tEdgeImages[0] = Utils.loadImage("T_edge");
            int width = tEdgeImages[0].getWidth();
            int height = tEdgeImages[0].getHeight();
            tEdgeImages[1] = Image.createImage(tEdgeImages[0], 0, 0, width, height, 3);
        }
        if (arrowImages == null) {
            arrowImages = new Image[2];
        }
        if (arrowImages[0] == null) {
            arrowImages[0] = Utils.loadImage("arrow");
            int width = arrowImages[0].getWidth();
            int height = arrowImages[0].getHeight();
            arrowImages[1] = Image.createImage(arrowImages[0], 0, 0, width, height, 2);
        }
        if (numImages == null) {
            numImages = new Image[2];
        }
        if (numImages[0] == null) {
            numImages[0] = Utils.loadImage("num1");
        }
        if (numImages[1] == null) {
            numImages[1] = Utils.loadImage("num2");
        }
        if (timeIcon == null) {
            timeIcon = Utils.loadImage("time");
        }
        if (enemyIcon == null) {
            enemyIcon = Utils.loadImage("enemy");
        }
        if (mineIcon == null) {
            mineIcon = Utils.loadImage("mine");
        }
        if (scoreIcon == null) {
            scoreIcon = Utils.loadImage("score");
        }
        (gameThread = new Thread(this)).start();
        instance = this;
    }

    /**
     * Advances the running level script, or starts it when its tick is still negative.
     *
     * 推进当前关卡脚本；若时钟仍为负则启动脚本。
     */
    private static void updateScript() {
        // A negative scriptTick means the script has not started yet. Every active actor loses its
        // script slot. Then each actor listed for the script is activated if needed (getActor),
        // given its slot index and step 0, and run once.
        if (scriptTick < 0) {
            for (int index = firstActiveActor; index >= 0; index = nextLinks[index]) {
                actors[index].pathIndex = -1;
            }
            scriptTick = 0;
            scriptSubTick = 0;
            for (int i = 0; i < GameData.scriptLengths[scriptIndex]; i++) {
                Actor actor = getActor(GameData.scriptActors[scriptIndex][i]);
                actor.pathIndex = i;
                actor.pathStep = 0;
                actor.updateCutscene();
            }
            // Transition mode 0 is set only when the script actor's property 16399 is 0 or 1.
            if (scriptActor.readStat(16399) != 0 && scriptActor.readStat(16399) != 1) {
                return;
            }
            ScreenTransition.setMode(0);
            return;
        }
        // In slow mode the tick advances on every third call. Otherwise scriptSubTick moves by 3
        // per tick, so in both modes it stays three times scriptTick.
        if (ScreenTransition.slowMotion) {
            if (++scriptSubTick % 3 == 0) {
                scriptTick++;
            }
        } else {
            scriptSubTick += 3;
            scriptTick++;
        }
        // The script ends when scriptTick reaches scriptTicks for this script. A script run from
        // state 19 then returns to the state it came from.
        if (scriptTick >= GameData.scriptTicks[scriptIndex]) {
            endScript();
            if (currentState == 19) {
                setState(previousState);
            }
        } else if (scriptActor.readStat(16399) != 2 && scriptActor.readStat(16399) != 1) {
            // The camera target is the script actor's 8.8 position in whole pixels. scriptActor
            // must be set for as long as a script runs.
            GameCamera.centerX = scriptActor.positionX >> 8;
            GameCamera.centerY = scriptActor.positionY >> 8;
            // On the script actor's first path step the camera is updated with true; on later
            // steps with false.
            if (scriptActor.pathStep == 0) {
                GameCamera.updateCamera(true);
            } else {
                GameCamera.updateCamera(false);
            }
        } else {
            GameCamera.updateCamera(true);
            if (scriptActor.readStat(16399) == 1) {
                hunter.updateCamera();
            }
        }
    }

    /**
     * Zeroes every progress counter and flag and empties stateCache, so a game started from the
     * story screen carries no cached actor or map values from an earlier run.
     */
    private static void clearProgress() {
        for (int i = 0; i < Progress.counters.length; i++) {
            Progress.counters[i] = 0;
        }
        for (int i = 0; i < Progress.flags.length; i++) {
            Progress.flags[i] = 0;
        }
        stateCache.clear();
    }

    /**
     * Zeroes scoreValues[0] to [3] and leaves [4] as it is.
     */
    private static void clearScores() {
        for (int i = 0; i < scoreValues.length - 1; i++) {
            scoreValues[i] = 0;
        }
    }

    /**
     * Cuts the font sheet into 10x10 cells, 18 per row. For example, glyph 20 comes from x 20, y
     * 10. A cell that fails is logged and keeps its previous value. fontSheet must be loaded
     * first.
     */
    private static void loadFontImages() {
        for (int i = 0; i < glyphImages.length; i++) {
            try {
                glyphImages[i] = Image.createImage(fontSheet, i % 18 * 10, i / 18 * 10, 10, 10, 0);
            } catch (Exception e) {
                System.out.println("s_fontImage[" + i + "] is created Wrong ");
            }
        }
    }

    private static void releaseFontImages() {
        if (glyphImages != null) {
            for (int i = 0; i < glyphImages.length; i++) {
                glyphImages[i] = null;
            }
        }
    }

    /**
     * Builds a bit mask of the map cells (256-unit grid) covered by the given rectangle {left, top, right, bottom}.
     *
     * 计算给定矩形 {左, 上, 右, 下} 覆盖的地图格子（256 单位网格）位掩码。
     */
    private static long computeVisibleMask(short[] rect) {
        // Example: a map 1024 by 768 pixels has columns 0 to 3 and rows 0 to 2. Rect {300, 100,
        // 700, 400} covers columns 1 to 2 and rows 0 to 1. That gives bits 1, 2, 5 and 6, a mask
        // of 102.
        int left = 0;
        int maxColumn = mapRenderer.map.pixelWidth - 1 >> 8;
        int maxRow = mapRenderer.map.pixelHeight - 1 >> 8;
        int right = rect[2] >> 8;
        if (right > maxColumn) {
            right = maxColumn;
        }
        int bottom = rect[3] >> 8;
        if (bottom <= maxRow) {
            maxRow = bottom;
        }
        int top = rect[1] >> 8;
        if (top < 0) {
            top = 0;
        }
        int start = rect[0] >> 8;
        if (start >= 0) {
            left = start;
        }
        // Bits run row by row, columns per row at a time. The whole map grid must fit in the 64
        // bits of a long.
        int columns = maxColumn + 1;
        long mask = 0L;
        long rowBit = 1L << top * columns;
        for (; top <= maxRow; top++) {
            for (int column = left; column <= right; column++) {
                mask |= rowBit << column;
            }
            rowBit <<= columns;
        }
        return mask;
    }

    /**
     * Takes a free actor shell and activates it for the given scene slot (or for {@link #pendingActorType} when the slot is negative).
     *
     * 取出一个空闲演员壳并为指定场景槽位激活（槽位为负时使用 {@link #pendingActorType}）。
     */
    public static Actor activateActor(int slot, boolean force) {
        // Debug.check reports an empty free list or a slot that is already bound.
        Debug.check(freeActorHead >= 0, "No available actor shells!");
        Debug.check(slot < 0 || actorSlots[slot] < 0, "actor #" + slot + " has been already activated.");
        short index = (short) freeActorHead;
        create: {
            // A new behaviour object is built only for a scene slot or a forced call. A scene
            // object with bit 2 of its flags set is not rebuilt unless force is true; in that case
            // the shell's existing object is bound as it is.
            if (slot >= 0 || force) {
                int type;
                if (slot >= 0) {
                    if ((GameData.sceneData[GameData.sceneOffsets[slot] + 2] & 2) != 0 && !force) {
                        break create;
                    }
                    short kind = GameData.sceneData[GameData.sceneOffsets[slot] + 0];
                    type = GameData.classTypes[kind];
                } else {
                    type = pendingActorType;
                }
                if (type >= 0) {
                    // The class type from the scene data picks the behaviour class. The default
                    // keeps the hunter object when the hunter's shell is handed out, so shell 0
                    // always holds the hunter.
                    switch (type) {
                        case 2:
                            actors[index] = new GuardBehavior();
                            break;
                        case 3:
                        case 21:
                        case 22:
                        case 23:
                        case 24:
                        case 25:
                        case 26:
                        case 29:
                        case 30:
                        case 31:
                        case 32:
                        case 33:
                        case 34:
                        case 35:
                        case 36:
                        case 101:
                        case 102:
                        case 351:
                            actors[index] = new ActorBehavior();
                            break;
                        case 27:
                        case 28:
                        case 37:
                        case 38:
                        case 52:
                        case 53:
                        case 54:
                        case 55:
                        case 56:
                        case 61:
                            actors[index] = new UnitBrain();
                            break;
                        default:
                            if (actors[index] != hunter) {
                                actors[index] = new Actor();
                            }
                            break;
                    }
                    actors[index].listIndex = -1;
                    // A pending type applies to one build only and is cleared once used.
                    if (pendingActorType >= 0) {
                        pendingActorType = -1;
                    }
                }
            }
        }
        Actor actor;
        if (index < 0) {
            actor = null;
        } else if (actors[index].bind(index, slot, force)) {
            if (slot >= 0) {
                actorSlots[slot] = index;
            }
            // Takes the shell off the head of the free list and pushes it onto the head of the
            // active list, so the newest actor is updated first.
            if ((freeActorHead = nextLinks[index]) >= 0) {
                prevLinks[freeActorHead] = -1;
            }
            nextLinks[index] = firstActiveActor;
            if (firstActiveActor >= 0) {
                prevLinks[firstActiveActor] = index;
            }
            firstActiveActor = index;
            Debug.onActorActivated();
            actor = actors[index];
        } else {
            actor = null;
        }
        return actor;
    }

    public static final DataInputStream openBinResource(String name) {
        return new DataInputStream(AssetLoader.openAsset(name));
    }

    /**
     * Updates every active actor once. The next index is saved in sortLink before update, because
     * an update that deactivates its actor moves that shell to the free list and rewrites its
     * nextLinks.
     */
    public static void updateActors() {
        for (int index = firstActiveActor; index >= 0; index = sortLink) {
            sortLink = nextLinks[index];
            actors[index].update();
        }
    }

    private static void setMenuRange(byte visibleItemCount, byte itemCount) {
        MainGameCanvas.visibleItemCount = visibleItemCount;
        MainGameCanvas.itemCount = itemCount;
        menuSelection = 0;
        scrollOffset = 0;
    }

    /**
     * Leaves the current state (releasing its resources) and enters the given one.
     *
     * 离开当前状态（释放其资源）并进入指定状态。
     */
    public static void setState(int state) {
        // The first switch frees what the old state loaded, and the second loads what the new
        // state needs. A state with no exit case keeps its resources after it is left.
        previousState = currentState;
        stepCounter = 0;
        switch (previousState) {
            case 0:
                currentBackground = null;
                introTimer = 0;
                logoImage = null;
                splashImage = null;
                logoScaled = null;
                break;
            case 2:
                for (int i = 0; i < 7; i++) {
                    menuImages[i] = null;
                    menuSelImages[i] = null;
                }
                currentBackground = null;
                ScreenTransition.clearAllWindows();
                KeyInput.clear();
                break;
            case 3:
                ScreenTransition.clearAllWindows();
                currentBackground = null;
                loadingImage = null;
                loadingTitleImage = null;
                // Leaving the loading screen plays sound 1.
                soundManager.playSound(1);
                break;
            case 7:
                // Adds the time spent in the pause menu to the start time, so scoreValues[0]
                // leaves it out.
                playTimeMillis += System.currentTimeMillis() - resumeTimeMillis;
                ScreenTransition.clearAllWindows();
                for (int i = 0; i < 5; i++) {
                    pauseImages[i] = null;
                    pauseSelImages[i] = null;
                }
                menuSelection = -1;
                KeyInput.clear();
                break;
            case 8:
                ScreenTransition.clearAllWindows();
                break;
            case 9:
                textLines = null;
                helpPage = 0;
                ScreenTransition.clearAllWindows();
                break;
            case 10:
                textLines = null;
                ScreenTransition.clearAllWindows();
                break;
            case 15:
                if (dialogActor != null) {
                    dialogActor = null;
                }
                dialogText = null;
                dialogSignCount = 0;
                dialogSigns = null;
                dialogRects = null;
                dialogRect = null;
                optionRect = null;
                if (bannerEffect != null) {
                    bannerEffect.release();
                    bannerEffect = null;
                }
                break;
            case 16:
                Progress.enabled = false;
                KeyInput.clear();
                break;
            case 18:
                KeyInput.clear();
                ScreenTransition.clearWindow(ScreenTransition.trackA);
                ScreenTransition.clearWindow(ScreenTransition.trackB);
                break;
            case 21:
                ScreenTransition.clearAllWindows();
                musicOnImage = null;
                musicOffImage = null;
                break;
            case 24:
                scoreBoardImage = null;
                ScreenTransition.clearAllWindows();
                break;
            case 25:
                fontSheet = null;
                releaseFontImages();
                helpPage = 0;
                ScreenTransition.clearAllWindows();
                break;
            case 26:
                fontSheet = null;
                releaseFontImages();
                currentBackground = null;
                ScreenTransition.clearAllWindows();
                break;
            case 27:
                currentBackground = null;
                textLines = null;
                dialogPageIndex = 0;
                dialogLineIndex = 0;
                dialogPageCount = 0;
                dialogLineCount = 0;
                dialogCharIndex = 0;
                dialogFinished = false;
                storyLoadingImage = null;
                break;
            case 28:
                endOverlayImage = null;
                endImage = null;
                endPhase = 0;
                // Example: 3 good and 1 bad give 30 - 20 = 10. 1 good and 2 bad give -30, which
                // becomes 20 because goodCount is above 0. No good at all gives 0.
                if ((scoreBonus = goodCount * 10 - badCount * 20) <= 0) {
                    if (goodCount > 0) {
                        scoreBonus = 20;
                    } else {
                        scoreBonus = 0;
                    }
                }
                payment.submitScore(scoreBonus);
                break;
            default:
                break;
        }
        currentState = state;
        switch (state) {
            case 0:
                currentBackground = Utils.loadImage("logo");
                introTimer = 0;
                // Screens whose shorter side is 480 pixels or more get the large logo image.
                if (Math.min(ChangzhenTom.canvasWidth, ChangzhenTom.canvasHeight) >= 480) {
                    logoImage = Utils.loadImage("l_logo");
                } else {
                    logoImage = Utils.loadImage("m_logo");
                }
                try {
                    splashImage = Image.createImage(AndroidDisplay.getExisting().getContext().getResources().openRawResource(R.drawable.rendabex_greet));
                } catch (Exception e) {
                    System.out.println("\u56fe\u7247\u8bfb\u53d6\u51fa\u9519");
                }
                payment.start();
                break;
            case 2:
                enterMainMenu();
                break;
            case 3:
                loadStep = 0;
                loadTimer = 0;
                currentBackground = Utils.loadImage("loading1");
                loadingTitleImage = Utils.loadImage(loadingTitleNames[selectedLevel]);
                // State 3 in paint keeps drawing the loading screen until loadStep reaches 100.
                new LoaderThread().start();
                break;
            case 4:
                KeyInput.clear();
                AnimationLoader.sheets = GameData.spriteSheets;
                starImage = Utils.loadImage("star");
                // Sound 1 plays here only when play resumes from the pause menu. Entry after
                // loading gets it from the exit step of state 3.
                if (previousState == 7) {
                    soundManager.playSound(1);
                }
                break;
            case 7:
                pauseImages = new Image[5];
                pauseSelImages = new Image[5];
                for (int i = 0; i < 5; i++) {
                    pauseImages[i] = Utils.loadImage("g" + (i + 1));
                    pauseSelImages[i] = Utils.loadImage("sg" + (i + 1));
                }
                menuSelection = 0;
                // Records when the pause menu opened, so leaving state 7 can add the gap to
                // playTimeMillis.
                resumeTimeMillis = System.currentTimeMillis();
                menuItems = gameMenuItems;
                setMenuRange((byte) 5, (byte) menuItems.length);
                ScreenTransition.trackA = ScreenTransition.addWindow(140, 30, 200, 260, 1, ScreenTransition.reserved);
                KeyInput.clear();
                break;
            case 8:
                menuItems = new String[]{"\u662f", "\u5426"};
                setMenuRange((byte) 2, (byte) menuItems.length);
                // The exit prompt starts with its second option selected.
                menuSelection = 1;
                ScreenTransition.trackA = ScreenTransition.addWindow(10, 119, 460, 82, 1, ScreenTransition.reserved);
                ScreenTransition.setRect(10, 119, 460, 82);
                ScreenTransition.startFade((byte) 0, 1000);
                break;
            case 9:
                // The help text is wrapped only when textLines is null. Leaving state 9 clears it,
                // so each visit wraps it again.
                if (textLines == null) {
                    textLines = Utils.wrapText("\u6309\u865a\u62df\u5de6/\u53f3\u952e\u63a7\u5236\u4e3b\u89d2\u79fb\u52a8\uff0c\u865a\u62df\u4e0a\u952e\u63a7\u5236\u4e3b\u89d2\u5411\u4e0a\u8df3\u8dc3\uff0c\u865a\u62df\u4e0b\u952e\u63a7\u5236\u4e3b\u89d2\u8db4\u4e0b|\u6309\u865a \u62df\u5c04\u51fb\u952e\u8fdb\u884c\u5c04\u51fb|\u6309\u865a\u62df\u5411\u4e0a\u5c04\u51fb\u952e\u8fdb\u884c\u5411\u4e0a\u5c04\u51fb|\u6309\u865a\u62df\u624b\u69b4\u5f39\u952e\u6295\u63b7\u624b\u69b4\u5f39|\u6309\u865a\u62df \u7ffb\u6eda\u952e\u8fdb\u884c\u7ffb\u6eda|\u6309\u865a\u62df\u659c\u8df3\u952e\u8fdb\u884c\u659c\u65b9\u5411\u8df3\u8dc3|\u6545\u4e8b\u80cc\u666f|1934\u5e7410\u6708,\u7ea2\u519b\u7b2c\u4e00\u65b9\u9762\u519b\uff08\u4e2d\u592e\u7ea2\u519b\uff09\u4e3b\u529b\u5f00\u59cb\u957f\u5f81\uff0c\u540c\u65f6\u7559\u4e0b\u90e8\u5206\u7ea2\u519b\u5c31\u5730\u575a\u6301\u6e38\u51fb\u6218\u4e89\u30028\u6708\uff0c\u4e2d\u5171\u4e2d\u592e\u548c\u4e2d\u592e\u519b\u59d4\u4e3a\u4e86\u7ed9\u4e2d\u592e\u7ea2\u519b\u6218\u7565\u8f6c\u79fb\u63a2\u7d22\u9053\u8def\uff0c\u547d\u4ee4\u7ea2\u516d\u519b\u56e2\u64a4\u79bb\u6e58\u8d63\u82cf\u533a\uff0c\u5230\u6e58\u4e2d\u53d1\u5c55\u6e38\u51fb\u6218\u4e89\u3002\u4e3a\u63a9\u62a4\u5927\u90e8\u961f\u524d\u884c\uff0c\u6211\u519b\u7559\u4e0b\u90e8\u5206\u6218\u58eb\u963b\u9000\u654c\u4eba\u591a\u6b21\u8fdb\u653b\uff0c\u4f46\u5df1\u65b9\u6574\u65742\u4e2a\u6392\u727a\u7272\uff0c\u53ea\u5269\u4e0b\u4e00\u540d\u6218\u58eb\u88ab\u5f53\u5730\u6751\u6c11\u6551\u8d77......",
                            TextMetrics.fontSmall, 450);
                }
                ScreenTransition.trackA = ScreenTransition.addWindow(10, 78, 460, 163, 1, ScreenTransition.reserved);
                ScreenTransition.setRect(10, 78, 460, 163);
                ScreenTransition.startFade((byte) 0, 1000);
                break;
            case 10:
                if (Debug.demoMode) {
                    textLines = Utils.wrapText(" ", TextMetrics.fontSmall, 470);
                } else {
                    textLines = Utils.wrapText("\u6e38\u620f\u540d\u79f0\uff1a\u957f\u5f81\u884c|\u6e38\u620f\u7c7b\u578b\uff1a\u5c04\u51fb\u7c7b|\u793a\u4f8b\u5de5\u4f5c\u5ba4|\u5ba2\u670d\u7535\u8bdd\uff1a000-0000000",
                            TextMetrics.fontSmall, 470);
                }
                ScreenTransition.trackA = ScreenTransition.addWindow(10, 55, 460, 210, 1, ScreenTransition.reserved);
                ScreenTransition.setRect(10, 55, 460, 210);
                ScreenTransition.startFade((byte) 0, 1000);
                break;
            case 15:
                {
                    dialogActor = Progress.findActor(dialogActorId);
                    dialogText = Progress.groupNames[dialogGroup];
                    // Each sign takes three shorts, so the count is the array length divided by 3.
                    dialogSignCount = (dialogSigns = Progress.groupSigns[dialogGroup]).length / 3;
                    short effectId = dialogEffectId;
                    if (effectId != -1) {
                        short animation = GameData.dialogAnimation;
                        int x = 30;
                        if (dialogSide == 1) {
                            x = 440;
                        }
                        if (bannerEffect == null) {
                            // Players draw at world positions, so the screen point is shifted by the scroll.
                            bannerEffect = new AnimationPlayer(GameData.animations[animation], x + GameCamera.scrollX, 242 + GameCamera.scrollY, effectId);
                        }
                    }
                    dialogStart = 0;
                    dialogEnd = dialogText.length();
                    dialogTextColor = 16777215;
                    // Kinds 0, 2 and 3 use the bottom window, and kind 1 a window near the middle.
                    // Each case returns from setState, because nothing follows this switch.
                    switch (dialogKind) {
                        case 0:
                        case 2:
                        case 3:
                            {
                                ScreenTransition.trackA = ScreenTransition.addWindow(10, 250, 460, 64, 6, ScreenTransition.reserved);
                                dialogRect = new int[]{0, 10, 250, 460, 64};
                                return;
                            }
                        case 1:
                            {
                                ScreenTransition.trackA = ScreenTransition.addWindow(20, 134, 440, 53, 6, ScreenTransition.reserved);
                                dialogRect = new int[]{0, 20, 134, 440, 53};
                                return;
                            }
                        default:
                            return;
                    }
                }
            case 17:
                {
                    cameraX = GameCamera.scrollX + 240 << 8;
                    cameraY = GameCamera.scrollY + 160 << 8;
                    int angle = Utils.angleOf(cameraTargetX - cameraX, cameraTargetY - cameraY);
                    cameraStepX = Utils.projectX(panSpeed, angle);
                    cameraStepY = Utils.projectY(panSpeed, angle);
                    if (panSpeed <= 0) {
                        panSpeed = 1280;
                    }
                    // Steps = pixel distance / (panSpeed >> 8). At 1280 each step moves 5 px, so
                    // 100 px takes 20 steps.
                    cameraSteps = Utils.distance(Math.abs(cameraX - cameraTargetX) >> 8, Math.abs(cameraY - cameraTargetY) >> 8) / (panSpeed >> 8);
                    break;
                }
            case 18:
                {
                    choiceText = GameData.choiceTexts[choiceIndex];
                    choiceTextSigns = GameData.choiceTextSigns[choiceIndex];
                    menuItems = GameData.choiceOptions[choiceIndex];
                    choiceSigns = GameData.choiceOptionSigns[choiceIndex];
                    dialogStart = 0;
                    dialogEnd = choiceText.length();
                    // Three or more options show three rows and scroll. Fewer options show two
                    // rows.
                    if (menuItems.length >= 3) {
                        setMenuRange((byte) 3, (byte) menuItems.length);
                    } else {
                        setMenuRange((byte) 2, (byte) menuItems.length);
                    }
                    ScreenTransition.trackA = ScreenTransition.addWindow(10, 228, 460, 82, 6, ScreenTransition.reserved);
                    dialogRect = new int[]{0, 10, 228, 460, 82};
                    ScreenTransition.trackB = ScreenTransition.addWindow(50, 128, 380, 64, 6, ScreenTransition.reserved);
                    choiceRect = new int[]{0, 50, 128, 380, 64};
                    KeyInput.clear();
                    break;
                }
            case 21:
                musicOnImage = Utils.loadImage("musicopen");
                musicOffImage = Utils.loadImage("musicclose");
                ScreenTransition.trackA = ScreenTransition.addWindow(10, 119, 460, 82, 1, ScreenTransition.reserved);
                ScreenTransition.setRect(10, 119, 460, 82);
                ScreenTransition.startFade((byte) 0, 1000);
                break;
            case 22:
                menuItems = new String[]{"\u662f", "\u5426"};
                setMenuRange((byte) 2, (byte) menuItems.length);
                ScreenTransition.trackA = ScreenTransition.addWindow(10, 119, 460, 82, 1, ScreenTransition.reserved);
                ScreenTransition.setRect(10, 119, 460, 82);
                ScreenTransition.startFade((byte) 0, 1000);
                menuSelection = 1;
                break;
            case 24:
                scoreBoardImage = Utils.loadImage("showsore");
                ScreenTransition.trackA = ScreenTransition.addWindow(150, 40, 180, 240, 1, ScreenTransition.reserved);
                break;
            case 25:
                // Loads the config save when it exists; otherwise writes one, so the ranking
                // loaded below has a store to come from.
                if (SaveManager.hasSave("EVIL_HUNTER2_CONFIG")) {
                    SaveManager.load("EVIL_HUNTER2_CONFIG");
                } else {
                    SaveManager.save("EVIL_HUNTER2_CONFIG");
                }
                fontSheet = Utils.loadImage("font");
                loadFontImages();
                ScreenTransition.trackA = ScreenTransition.addWindow(10, 78, 460, 163, 1, ScreenTransition.reserved);
                ScreenTransition.setRect(10, 78, 460, 163);
                ScreenTransition.startFade((byte) 0, 1000);
                break;
            case 26:
                {
                    currentBackground = Utils.loadImage("mainMenu");
                    // The final total score goes into the ranking. insertRecord sets recordIndex
                    // to the new row or -1.
                    insertRecord(totalScores[4]);
                    fontSheet = Utils.loadImage("font");
                    loadFontImages();
                    ScreenTransition.trackA = ScreenTransition.addWindow(10, 78, 460, 163, 1, ScreenTransition.reserved);
                    ScreenTransition.setRect(10, 78, 460, 163);
                    ScreenTransition.startFade((byte) 0, 1000);
                    break;
                }
            case 27:
                currentBackground = Utils.loadImage("story");
                storyLoadingImage = Utils.loadImage("loading");
                if (currentBackground != null) {
                    // The stripe wipe is sized to the story image's height, so it covers only that
                    // image.
                    ScreenTransition.initStripes(currentBackground.getHeight(), false);
                    ScreenTransition.startWipe((byte) 0);
                }
                break;
            case 28:
                endImage = Utils.loadImage("end");
                endOverlayImage = Utils.loadImage("f");
                break;
            default:
                break;
        }
    }

    /**
     * Stores the state of the active actors and reloads the given level at the given position.
     *
     * 保存当前活跃演员的状态，并在指定位置重新载入指定关卡。
     */
    public static void reloadLevel(int level, int x, int y, int direction) {
        // These fields carry the hunter's spawn position and direction into the loadMode 2 branch
        // of state 3. resumeScript makes that branch go to state 16 instead of state 4.
        spawnX = x;
        spawnY = y;
        spawnDirection = direction;
        resumeScript = true;
        // Writes flags, position in whole units (>> 8), animation and state into the scene
        // data, so the reloaded scene places each flagged actor where it was left.
        for (int index = firstActiveActor; index >= 0; index = nextLinks[index]) {
            Actor actor = actors[index];
            if (actor != null && actor.hasFlag(-2147483628)) {
                Actor.writeData(actor.actorId, (short) 2, actor.flags);
                Actor.writeData(actor.actorId, (short) 8, actor.positionX >> 8);
                Actor.writeData(actor.actorId, (short) 9, actor.positionY >> 8);
                Actor.writeData(actor.actorId, (short) 7, actor.animId);
                Actor.writeData(actor.actorId, (short) 3, actor.stateIndex);
            }
        }
        // current is the level being left. The values are cached under that level's number and
        // restored only when that level is loaded again.
        int current = selectedLevel;
        for (int index = firstActiveActor; index >= 0; index = nextLinks[index]) {
            Actor actor = actors[index];
            if (actor != null && actor.hasFlag(-2147483628)) {
                byte[][] properties = actor.getParts();
                if (properties != null) {
                    int sceneCount;
                    if (properties[0] == null) {
                        sceneCount = 0;
                    } else {
                        sceneCount = properties[0].length;
                    }
                    int statCount;
                    if (properties[1] == null) {
                        statCount = 0;
                    } else {
                        statCount = properties[1].length;
                    }
                    // Scene-property values come first, then stat values, both in the order given
                    // by getParts. The restore in state 3 reads them back in that same
                    // order, so both sides depend on that list not changing. For example, 2 scene
                    // properties and 3 stats give 5 shorts.
                    short[] values = new short[sceneCount + statCount];
                    int pos = 0;
                    if (properties[0] != null) {
                        int k = 0;
                        while (k < sceneCount) {
                            values[pos] = actor.readStat(properties[0][k]);
                            k++;
                            pos++;
                        }
                    }
                    if (properties[1] != null) {
                        int k = 0;
                        while (k < statCount) {
                            values[pos] = actor.stats[properties[1][k]];
                            k++;
                            pos++;
                        }
                    }
                    putState(0, current, actor.actorId, values);
                }
            }
        }
        loadMode = 2;
        enterLevel(level);
    }

    /**
     * Caches values under a key packing kind (2 bits), level (6 bits) and id (24 bits).
     *
     * 以类型（2 位）、关卡（6 位）和编号（24 位）组成的键缓存数值。
     */
    public static final void putState(int kind, int level, int id, short[] values) {
        // Example: kind 0, level 2, id 15 give 2 << 24 | 15 = 33554447. Kinds 2 and 3 set the top
        // bit and give a negative key; parseInt and (packed >> 30) & 3 still recover them.
        stateCache.put(String.valueOf((kind & 3) << 30 | (level & 0x3f) << 24 | 0xffffff & id), values);
    }

    private static void clearScreen(Graphics g, int color) {
        g.setColor(color);
        g.clipRect(0, 0, 480, 320);
        g.fillRect(0, 0, 480, 320);
    }

    /**
     * Draws six rows starting two line heights below y. The row at recordIndex shows nameBuffer
     * letter by letter in 9-pixel steps, with the cursor letter in a second colour. Every row
     * shows its score 220 pixels to the right.
     */
    private static void drawRecords(Graphics g, int x, int y) {
        int rowY = TextMetrics.lineHeight * 2 + y;
        for (int row = 0; row < 6; row++) {
            g.setColor(16777215);
            if (row == recordIndex) {
                int charX = x;
                for (int i = 0; i < nameBuffer.length(); i++) {
                    if (i == nameCursor) {
                        if (cursorTick++ % 10 == 0) {
                            charX += 9;
                            continue;
                        }
                        g.setColor(16711680);
                    } else {
                        g.setColor(16777215);
                    }
                    drawFontString(String.valueOf(nameBuffer.charAt(i)), 1, charX, rowY);
                    charX += 9;
                }
            } else {
                drawFontString(recordNames[row], recordNames[row].length(), x, rowY);
            }
            g.setColor(16777215);
            drawFontString(String.valueOf(recordScores[row]), String.valueOf(recordScores[row]).length(), x + 220, rowY);
            rowY += TextMetrics.lineHeight;
        }
    }

    /**
     * Draws visibleItemCount rows of menuItems starting at scrollOffset, one line height apart,
     * and colours the selected row 126. scrollOffset plus visibleItemCount must not pass the end
     * of menuItems.
     */
    private static void drawMenuItems(Graphics g, int[] rect) {
        int x = rect[1];
        int y = rect[2] + 3;
        int width = rect[3];
        int lineHeight = TextMetrics.lineHeight;
        for (int item = scrollOffset; item < visibleItemCount + scrollOffset; item++) {
            if (menuSelection == item) {
                Utils.drawMenuItem(g, menuItems[item], x, y + (item - scrollOffset) * lineHeight, width, TextMetrics.lineHeight, 126);
            } else {
                Utils.drawMenuItem(g, menuItems[item], x, y + (item - scrollOffset) * lineHeight, width, TextMetrics.lineHeight, 65535);
            }
        }
    }

    /**
     * Draws the first length characters of text in charWidth steps using glyphImages. Digits map
     * by offset from charIndexDigit, other characters by their index in the alphabet, and a
     * character not found uses glyph 0. Example: '7' becomes glyph 33.
     */
    private static void drawFontString(String text, int length, int x, int y) {
        for (int i = 0; i < length; i++) {
            int c = text.charAt(i);
            int glyph;
            if (c >= 48 && c <= 57) {
                c -= 48;
                glyph = c + charIndexDigit;
            } else {
                glyph = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".indexOf(c);
            }
            if (glyph < 0) {
                glyph = 0;
            }
            currentGraphics.drawImage(glyphImages[glyph], TextMetrics.charWidth * i + x, y, 20);
        }
    }

    public static void releaseLevel(boolean full) {
        // With full false, animations, sprite sheets and the tile cache are kept for the next
        // level. Script, scene and progress data are always dropped. scriptIndex and scriptTick at
        // -1 mean no script is running.
        int i = 0;
        GameData.sceneData = null;
        GameData.sceneOffsets = null;
        actorSlots = null;
        actorMasks = null;
        if (mapRenderer != null) {
            // The map keeps or drops its own loaded data according to the same full flag.
            mapRenderer.map.reset(full);
        }
        if (full) {
            for (int a = 0; a < GameData.animationCount; a++) {
                if (GameData.animations[a] != null) {
                    GameData.animations[a].release();
                    GameData.animations[a] = null;
                    System.out.println("DEBUG >>\u3000realse animation[" + a + "].");
                }
            }
            for (; i < GameData.spriteSheets.length; i++) {
                if (GameData.spriteSheets[i] != null) {
                    GameData.spriteSheets[i].release();
                    GameData.spriteSheets[i] = null;
                }
            }
            TileMap.loadedMask = null;
        }
        GameData.scriptTicks = null;
        GameData.scriptLengths = null;
        GameData.scriptActors = null;
        GameData.scriptData = null;
        scriptIndex = -1;
        scriptTick = -1;
        scriptActorSlot = -1;
        Progress.data = null;
        Progress.offsets = null;
        Progress.groupNames = null;
        BulletPhysics.animator = null;
        BulletPhysics.clear();
        Hunter.particleEffect = null;
    }

    public static boolean hasLevelFlag(byte flag) {
        return (GameData.levelFlags & flag) != 0;
    }

    /**
     * Updates and then draws the overlay, and returns true once it holds at 4. A null overlay
     * returns false.
     */
    public static boolean drawOverlay(Graphics g, AnimationPlayer overlay) {
        boolean finished = false;
        if (overlay != null) {
            overlay.update();
            overlay.draw(g);
            if (overlay.isHeld(4)) {
                finished = true;
            }
        }
        return finished;
    }

    /**
     * Types the story text out three lines per page; returns true once the last page is confirmed.
     *
     * 以每页三行逐字显示故事文本；最后一页确认后返回 true。
     */
    private static boolean drawStory(Graphics g, String text, int[] rect) {
        boolean finished = false;
        if (text == null) {
            System.out.println("m_showString is null");
        } else {
            int x = rect[1] + 4;
            int y = rect[2] + 4;
            int width = rect[3];
            // Wraps only once. While textLines is set, the text argument is not read, so textLines
            // must be cleared before other text can show.
            if (textLines == null) {
                textLines = Utils.wrapText(text, TextMetrics.fontSmall, width);
            }
            // Pages hold three lines. 7 lines give 3 pages, the last with one line; 6 lines give 2
            // full pages.
            dialogPageCount = (dialogLineCount = textLines.length) % 3 == 0 ? dialogLineCount / 3 : dialogLineCount / 3 + 1;
            // The current line is drawn up to dialogCharIndex, and the earlier lines of the page
            // are drawn in full.
            Utils.drawOutlinedString(g, textLines[dialogLineIndex + dialogPageIndex * 3].substring(0, dialogCharIndex), x,
                    y + dialogLineIndex * TextMetrics.lineHeight, 20, 16777215, 8421504);
            if (dialogLineIndex > 0) {
                for (int line = 0; line < dialogLineIndex; line++) {
                    Utils.drawOutlinedString(g, textLines[dialogPageIndex * 3 + line], x, y + TextMetrics.lineHeight * line, 20, 16777215, 8421504);
                }
            }
            int length = textLines[dialogLineIndex + dialogPageIndex * 3].length();
            int linesOnPage;
            // linesOnPage is 3 for a full page and lineCount % 3 for a short last page.
            if (dialogLineCount >= (dialogPageIndex + 1) * 3) {
                linesOnPage = 3;
            } else {
                linesOnPage = dialogLineCount % 3;
            }
            // Pressing 16384 while a line is still typing fills the page at once. The line index
            // jumps to the page's last line, and its characters are all shown.
            if (dialogCharIndex != length && KeyInput.isPressed(16384)) {
                linesOnPage--;
                dialogLineIndex = linesOnPage;
                dialogCharIndex = textLines[dialogLineIndex + dialogPageIndex * 3].length();
                KeyInput.clear();
            } else {
                // Otherwise one character appears per frame, and after a line ends the next line
                // starts at character 0.
                if (dialogCharIndex <= length) {
                    dialogCharIndex++;
                }
                if (dialogCharIndex > length) {
                    if (++dialogLineIndex < linesOnPage) {
                        dialogCharIndex = 0;
                    }
                    // At the end of a page the last line stays shown until 16384 is pressed. The
                    // next page then starts. After the last page, the view stays on it and the
                    // method returns true.
                    if (dialogLineIndex == linesOnPage && dialogPageIndex < dialogPageCount) {
                        dialogLineIndex = linesOnPage - 1;
                        dialogCharIndex = length;
                        if (KeyInput.isPressed(16384)) {
                            dialogLineIndex = 0;
                            dialogPageIndex++;
                            dialogCharIndex = 0;
                            if (dialogPageIndex == dialogPageCount) {
                                dialogPageIndex = dialogPageCount - 1;
                                linesOnPage--;
                                dialogLineIndex = linesOnPage;
                                dialogCharIndex = length;
                                dialogFinished = true;
                                finished = true;
                            } else {
                                KeyInput.clear();
                            }
                        }
                    }
                }
            }
        }
        return finished;
    }

    /**
     * Copies the scene object's rectangle, four shorts from offset 10 of its record, into rect and
     * returns rect. Callers pass Actor.sharedBoxA, so its contents last only until the next call.
     */
    private static short[] readRectData(int slot, short[] rect) {
        System.arraycopy(GameData.sceneData, GameData.sceneOffsets[slot] + 10, rect, 0, 4);
        return rect;
    }

    public static void endScript() {
        // scriptActorSlot must still name a scene slot when this runs; it and scriptActor are cleared
        // here. A hunter that took part in the script is stopped, set to action 0, and has its
        // flags cut to 0x300000ff before 1077936128 is added.
        scriptIndex = -1;
        scriptTick = -1;
        scriptSubTick = -1;
        short index = actorSlots[scriptActorSlot];
        if (index >= 0) {
            actors[index].remove();
        }
        scriptActorSlot = -1;
        scriptActor = null;
        ScreenTransition.setMode(3);
        if (hunter.pathIndex >= 0) {
            hunter.resetMotion();
            hunter.setState(0, -1, true);
            hunter.flags &= 0x300000ff;
            hunter.setFlag(1077936128);
        }
    }

    private static void setConfirmRect(int left, int top, int right, int bottom) {
        confirmLeft = left;
        confirmTop = top;
        confirmRight = right;
        confirmBottom = bottom;
    }

    /**
     * Clears the screen, applies shake, and draws the world, the transition and the windows. The
     * scoreboard goes on top while showStats is set.
     */
    private static void drawGame(Graphics g) {
        clearScreen(g, 0);
        ScreenTransition.updateShake();
        drawWorld(g);
        ScreenTransition.render(g);
        ScreenTransition.renderWindows(g);
        if (showStats) {
            // The scoreboard image is loaded on demand, because leaving state 24 sets it to null.
            if (scoreBoardImage == null) {
                scoreBoardImage = Utils.loadImage("showsore");
            }
            g.drawImage(scoreBoardImage, 240, 160, 3);
            g.setColor(14599586);
            // One row appears per 8 frames of stepCounter. At 20 two rows show; from 48 all three
            // show, and the score line follows after 48.
            for (int i = 0; i < (stepCounter >= 48 ? 3 : stepCounter / 8); i++) {
                if (i == 0) {
                    int seconds = scoreValues[i];
                    if (seconds < 0) {
                        seconds = 0;
                    }
                    // Seconds print as h:mm:ss. For example, 3725 becomes 1:02:05.
                    int hours = seconds / 3600;
                    int rest = seconds - hours * 3600;
                    String text = String.valueOf(hours) + ":";
                    int minutes = rest / 60;
                    int secs = rest - minutes * 60;
                    if (minutes < 10) {
                        text = text + "0";
                    }
                    text = text + minutes + ":";
                    if (secs < 10) {
                        text = text + "0";
                    }
                    text = text + secs;
                    g.drawImage(timeIcon, scoreBoardX, scoreBoardY + TextMetrics.lineHeight * i * 2, 3);
                    Utils.drawOutlinedString(g, text, scoreBoardX + 30, scoreBoardY + TextMetrics.lineHeight * i * 2 - 5, 20, 65292, 4299956);
                } else {
                    String text = String.valueOf(scoreValues[i]);
                    if (i == 1) {
                        g.drawImage(enemyIcon, scoreBoardX + 5, scoreBoardY + TextMetrics.lineHeight * i * 2, 3);
                        Utils.drawOutlinedString(g, text, scoreBoardX + 30, scoreBoardY + TextMetrics.lineHeight * i * 2 - 5, 20, 65292, 4299956);
                    } else if (i == 2) {
                        g.drawImage(mineIcon, scoreBoardX, scoreBoardY + TextMetrics.lineHeight * i * 2, 3);
                        Utils.drawOutlinedString(g, text, scoreBoardX + 30, scoreBoardY + TextMetrics.lineHeight * i * 2 - 5, 20, 65292, 4299956);
                    }
                }
            }
            if (stepCounter > 48) {
                g.drawImage(scoreIcon, scoreBoardX, 192, 3);
                Utils.drawOutlinedString(g, String.valueOf(scoreValues[3]), scoreBoardX + 30, 188, 20, 65292, 4299956);
            }
        }
    }

    private static void drawEffect(Graphics g, AnimationPlayer overlay) {
        if (overlay != null) {
            overlay.draw(g);
            overlay.update();
        }
    }

    /**
     * Draws the dialog text with an outline, applying the inline signs (line break, portrait, style) and stopping after two line breaks.
     *
     * 带描边绘制对话文本，处理内嵌标记（换行、头像、样式），换行两次后停止。
     */
    private static void drawDialog(Graphics g, int[] rect) {
        // Text starts 4 pixels inside the window; rect is {0, x, y, width, height}.
        int x = rect[1] + 4;
        int y = rect[2] + 4;
        g.setColor(dialogTextColor);
        g.setFont(TextMetrics.fontSmall);
        int lineBreaks = 0;
        // For each character the sign table is scanned from its start. Only the first triple whose
        // index matches is applied.
        for (int index = dialogStart; index < dialogEnd; index++) {
            int signIndex = 0;
            int offset = 0;
            int newLine;
            match:
            while (true) {
                if (signIndex < dialogSigns.length / 3) {
                    if (index != dialogSigns[offset + 0]) {
                        offset += 3;
                        signIndex++;
                        continue;
                    }
                    // Kind 0 forces a line break. Kind 1 plays effect value - 1 on dialogActor.
                    // Kind 2 switches colour and font to text style value. Kind 3 returns to style
                    // 0.
                    switch (dialogSigns[offset + 1]) {
                        case 0:
                            newLine = 1;
                            break match;
                        case 1:
                            if (dialogActor != null) {
                                offset += 2;
                                dialogActor.showEffect(dialogSigns[offset] - 1);
                                newLine = 0;
                                break match;
                            }
                            break;
                        case 2:
                            {
                                offset += 2;
                                short style = dialogSigns[offset];
                                g.setColor(signColor(style));
                                g.setFont(signFont(style));
                                newLine = 0;
                                break match;
                            }
                        case 3:
                            g.setColor(signColor(0));
                            g.setFont(signFont(0));
                            newLine = 0;
                            break match;
                        default:
                            {
                                signIndex++;
                                System.out.println("matchDialogSign():no match the dialog text sign = " + dialogSigns[signIndex]);
                                newLine = 0;
                                break match;
                            }
                    }
                }
                newLine = 0;
                break;
            }
            char c = dialogText.charAt(index);
            // A break comes from a kind 0 sign or when the character would pass the right edge.
            // The second break sets dialogEnd to this index, which ends the loop, so a page holds
            // two lines.
            if (newLine != 0 || g.getFont().charWidth(c) + x > rect[1] + rect[3]) {
                lineBreaks++;
                x = rect[1] + 4;
                y += TextMetrics.lineHeight;
                if (lineBreaks >= 2) {
                    dialogEnd = index;
                    continue;
                }
            }
            // Four grey copies offset by one pixel draw the outline, then the character is drawn
            // on top in its own colour.
            savedColor = g.getColor();
            g.setColor(8421504);
            g.drawChar(c, x + 1, y);
            g.drawChar(c, x - 1, y);
            g.drawChar(c, x, y + 1);
            g.drawChar(c, x, y - 1);
            g.setColor(savedColor);
            g.drawChar(c, x, y);
            x += g.getFont().charWidth(c);
            // Reaching the last character marks the whole text as shown. updateDialog checks this
            // to close the window instead of turning the page.
            if (index == dialogText.length() - 1) {
                dialogEnd = dialogText.length();
            }
        }
        // Keeps the colour in force at the end of the page, so updateDialog can start the next
        // page in it.
        savedColor = g.getColor();
    }

    /**
     * Marks the bit as held and as newly pressed. releaseKey clears only the held bit.
     */
    public static void pressKey(int key) {
        KeyInput.keyStates |= key;
        KeyInput.newPresses |= key;
        if (Debug.logKeys) {
            System.out.print("press -----> ");
        }
    }

    private static void setBackRect(int left, int top, int right, int bottom) {
        backLeft = left;
        backTop = top;
        backRight = right;
        backBottom = bottom;
    }

    private static void drawScriptState(Graphics g) {
        drawGame(g);
    }

    /**
     * Lays out the question like drawDialog with these differences: lines start at the window
     * edge, the outline colour is different, kind 1 signs do nothing, and the fourth break ends
     * the page, so four lines fit. The options are drawn in choiceRect afterwards.
     */
    private static void drawChoice(Graphics g) {
        drawGame(g);
        if (ScreenTransition.finished) {
            String text = choiceText;
            short[] signs = choiceTextSigns;
            int[] rect = dialogRect;
            int x = rect[1];
            int y = rect[2] + 3;
            g.setColor(dialogTextColor);
            g.setFont(TextMetrics.fontSmall);
            int lineBreaks = 0;
            for (int index = dialogStart; index < dialogEnd; index++) {
                int signIndex = 0;
                int offset = 0;
                int newLine;
                while (true) {
                    if (signIndex >= signs.length / 3) {
                        newLine = 0;
                        break;
                    }
                    if (index != signs[offset + 0]) {
                        offset += 3;
                        signIndex++;
                        continue;
                    }
                    switch (signs[offset + 1]) {
                        case 0:
                            newLine = 1;
                            break;
                        case 1:
                            newLine = 0;
                            break;
                        case 2:
                            {
                                short style = signs[offset + 2];
                                g.setColor(signColor(style));
                                g.setFont(signFont(style));
                                newLine = 0;
                                break;
                            }
                        case 3:
                            g.setColor(signColor(0));
                            g.setFont(signFont(0));
                            newLine = 0;
                            break;
                        default:
                            {
                                signIndex++;
                                System.out.println("matchDialogSign():no match the dialog text sign = " + signs[signIndex]);
                                newLine = 0;
                                break;
                            }
                    }
                    break;
                }
                char c = text.charAt(index);
                if (newLine != 0 || g.getFont().charWidth(c) + x > rect[1] + rect[3]) {
                    lineBreaks++;
                    x = rect[1];
                    y += TextMetrics.lineHeight;
                    if (lineBreaks >= 4) {
                        dialogEnd = index;
                        continue;
                    }
                }
                savedColor = g.getColor();
                g.setColor(65535);
                g.drawChar(c, x + 1, y);
                g.drawChar(c, x - 1, y);
                g.drawChar(c, x, y + 1);
                g.drawChar(c, x, y - 1);
                g.setColor(savedColor);
                g.drawChar(c, x, y);
                x += g.getFont().charWidth(c);
                if (index == text.length() - 1) {
                    dialogEnd = text.length();
                }
            }
            drawMenuItems(g, choiceRect);
        }
    }

    /**
     * Adds this level's values into totalScores, except index 4, which is copied instead of added.
     * State 26 later enters totalScores[4] into the ranking.
     */
    public static void accumulateScores() {
        for (int i = 0; i < scoreValues.length; i++) {
            totalScores[i] += scoreValues[i];
            if (4 == i) {
                totalScores[i] = scoreValues[i];
            }
        }
    }

    public static void releaseKey(int key) {
        KeyInput.keyStates &= ~key;
        if (Debug.logKeys) {
            System.out.print("release <----- ");
        }
    }

    private static void handleTouch(int x, int y) {
        // Maps a touch to key bits for the current state. The confirm and back fields are
        // {left, top, right, bottom}, the form Utils.inBounds takes. They are refreshed each time
        // the confirm and back buttons are drawn.
        switch (currentState) {
            case 2:
                // With the no-save message up, a touch anywhere sends 20480, and paint clears the
                // message on any key.
                if (noSavePrompt) {
                    if (Utils.inBounds(new short[]{0, 0, 480, 320}, x, y)) {
                        pressKey(20480);
                    }
                    break;
                }
                if (overwritePrompt) {
                    if (Utils.inBounds(new short[]{(short) confirmLeft, (short) confirmTop, (short) confirmRight, (short) confirmBottom}, x, y)) {
                        pressKey(20480);
                        break;
                    }
                    if (Utils.inBounds(new short[]{(short) backLeft, (short) backTop, (short) backRight, (short) backBottom}, x, y)) {
                        pressKey(8192);
                    }
                }
                break;
            case 4:
                // In play, touches go to the on-screen controls unless touchControlsBusy is set.
                if (!touchControlsBusy) {
                    touchControls.update();
                }
                break;
            case 8:
                if (Utils.inBounds(new short[]{(short) confirmLeft, (short) confirmTop, (short) confirmRight, (short) confirmBottom}, x, y)) {
                    pressKey(20480);
                    break;
                }
                if (Utils.inBounds(new short[]{(short) backLeft, (short) backTop, (short) backRight, (short) backBottom}, x, y)) {
                    pressKey(8192);
                }
                break;
            case 9:
                if (Utils.inBounds(new short[]{(short) backLeft, (short) backTop, (short) backRight, (short) backBottom}, x, y)) {
                    pressKey(8192);
                    break;
                }
                if (Utils.inRect(leftArrowRect, x, y)) {
                    pressKey(4);
                    break;
                }
                if (Utils.inRect(rightArrowRect, x, y)) {
                    pressKey(8);
                }
                break;
            case 10:
                if (Utils.inBounds(new short[]{(short) backLeft, (short) backTop, (short) backRight, (short) backBottom}, x, y)) {
                    pressKey(8192);
                }
                break;
            case 15:
            case 27:
                {
                    // Dialog and story screens accept a touch anywhere as the 20480 press.
                    if (Utils.inBounds(new short[]{0, 0, 480, 320}, x, y)) {
                        pressKey(20480);
                    }
                    break;
                }
            case 21:
                if (Utils.inRect(musicToggleRect, x, y)) {
                    pressKey(20480);
                    break;
                }
                if (Utils.inBounds(new short[]{(short) backLeft, (short) backTop, (short) backRight, (short) backBottom}, x, y)) {
                    pressKey(8192);
                }
                break;
            case 23:
                {
                    // The retry screen uses its bottom corners as 60-pixel squares. Left sends
                    // 4096, which restores the checkpoint and resumes. Right sends 8192, which
                    // returns to the main menu.
                    if (Utils.inBounds(new short[]{0, 260, 60, 320}, x, y)) {
                        pressKey(4096);
                        break;
                    }
                    if (Utils.inBounds(new short[]{420, 260, 480, 320}, x, y)) {
                        pressKey(8192);
                    }
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Kinds 0 and 3 draw the portrait effect and then the text, first flipping the effect with
     * setDirection(-1) when dialogSide is not 0. Kind 1 draws only the text. Kind 2 draws nothing
     * beyond the game view.
     */
    private static void drawDialogState(Graphics g) {
        drawGame(g);
        switch (dialogKind) {
            case 0:
            case 3:
                if (dialogSide == 0) {
                    if (ScreenTransition.finished) {
                        drawEffect(g, bannerEffect);
                        drawDialog(g, dialogRect);
                    }
                    break;
                }
                if (ScreenTransition.finished) {
                    bannerEffect.setDirection(-1);
                    drawEffect(g, bannerEffect);
                    drawDialog(g, dialogRect);
                }
                break;
            case 1:
                if (ScreenTransition.finished) {
                    drawDialog(g, dialogRect);
                }
                break;
            default:
                break;
        }
    }

    /**
     * scoreValues[0] becomes whole seconds since playTimeMillis. Each call then subtracts twice
     * that value and 500 per unit of scoreValues[2] from [3] and [4]. [4] is floored at 0.
     */
    public static void updateTimers() {
        scoreValues[0] = (int) (System.currentTimeMillis() - playTimeMillis) / 1000;
        scoreValues[3] = scoreValues[3] - scoreValues[0] * 2 - scoreValues[2] * 500;
        scoreValues[4] = scoreValues[4] - scoreValues[0] * 2 - scoreValues[2] * 500;
        if (scoreValues[4] < 0) {
            scoreValues[4] = 0;
        }
    }

    /**
     * Looks up the class type of the scene object in slot and stores it for the next activateActor
     * call with a negative slot and force.
     */
    public static void setPendingActorType(int slot) {
        pendingActorType = GameData.classTypes[slot < 0 ? -1 : GameData.sceneData[GameData.sceneOffsets[slot] + 0]];
    }

    private static void drawScriptWaiting(Graphics g) {
        drawGame(g);
    }

    /**
     * Returns the actor at the given shell index to the free list.
     *
     * 将指定索引的演员壳归还到空闲链表。
     */
    public static Actor deactivateActor(int index) {
        int slot = actors[index].actorId;
        Debug.check(slot < 0 || actorSlots[slot] >= 0, "actor " + slot + " has not been activated yet.");
        Actor actor;
        // If unbind refuses, the lists are not changed and null is returned.
        if (actors[index].unbind()) {
            if (slot >= 0) {
                actorSlots[slot] = -1;
            }
            // Unlinks the shell from the active list, moving the head when it was first, and then
            // pushes it onto the front of the free list.
            if (prevLinks[index] >= 0) {
                nextLinks[prevLinks[index]] = nextLinks[index];
            } else {
                firstActiveActor = nextLinks[index];
            }
            if (nextLinks[index] >= 0) {
                prevLinks[nextLinks[index]] = prevLinks[index];
            }
            prevLinks[index] = -1;
            nextLinks[index] = freeActorHead;
            if (freeActorHead >= 0) {
                prevLinks[freeActorHead] = index;
            }
            freeActorHead = index;
            Debug.activeActorCount--;
            if (Debug.logActors) {
                Debug.log(" -- _active_actors_count " + Debug.activeActorCount);
            }
            actor = actors[index];
        } else {
            actor = null;
        }
        return actor;
    }

    public static void saveGameState() {
        // savedStats takes hunter.stats[0..37], and savedSkillSlots the 3x3 skill slots. savedSceneData
        // receives the scene data, which must be no longer than its 4000 shorts or the copy
        // throws.
        for (int i = 0; i < savedStats.length; i++) {
            if (i < 38) {
                savedStats[i] = hunter.stats[i];
            } else {
                savedStats[i] = scoreValues[i - 38];
            }
        }
        for (int i = 0; i < savedSkillSlots.length; i++) {
            for (int j = 0; j < savedSkillSlots[i].length; j++) {
                savedSkillSlots[i][j] = Hunter.weaponSlots[i][j];
            }
        }
        // Before the copy, each active actor loses flag -2147483646 and writes its flags masked to
        // 0x300000ff into its scene record, so the snapshot holds those flags.
        for (int index = firstActiveActor; index >= 0; index = nextLinks[index]) {
            actors[index].clearFlag(-2147483646);
            actors[index].setData((short) 2, actors[index].flags & 0x300000ff);
        }
        System.arraycopy(GameData.sceneData, 0, savedSceneData, 0, GameData.sceneData.length);
    }

    /**
     * While the transition covers the screen, only actors and HUD are drawn. The map and bullets
     * are skipped.
     */
    private static void drawWorld(Graphics g) {
        if (ScreenTransition.isCovering()) {
            drawActors(g);
            drawHud(g);
        } else {
            mapRenderer.paint(g, GameCamera.scrollX, GameCamera.scrollY);
            drawActors(g);
            BulletPhysics.draw(g);
            BulletPhysics.drawEffects(g);
            drawHud(g);
        }
    }

    /**
     * Returns the actor for a scene slot. When the slot has none, it forces activation and a reset
     * first. resetLevel must have set up actorSlots beforehand.
     */
    public static Actor getActor(int slot) {
        if (actorSlots[slot] < 0) {
            activateActor(slot, true).reset();
        }
        return actors[actorSlots[slot]];
    }

    /**
     * Sorts the visible actors by layer into a linked draw list and draws them in that order.
     *
     * 按图层将可见演员排序到绘制链表中并依次绘制。
     */
    private static void drawActors(Graphics g) {
        int index = firstActiveActor;
        int head = -1;
        for (; index >= 0; index = nextLinks[index]) {
            int layer = actors[index].drawLayer;
            if (layer >= 0 && actors[index].hasFlag(-2147483640)) {
                int previous = -1;
                int current;
                int next;
                // Inserts each visible actor before the first list entry with an equal or higher
                // layer. Example: active order A(2), B(1), C(2) builds B, C, A, so among equal
                // layers the later active actor draws first.
                for (current = head; current >= 0 && actors[current].drawLayer < layer; current = next) {
                    next = drawLinks[current];
                    previous = current;
                }
                if (previous < 0) {
                    head = index;
                } else {
                    drawLinks[previous] = index;
                }
                drawLinks[index] = current;
            }
        }
        sortLink = head;
        while (sortLink >= 0) {
            actors[sortLink].draw(g);
            sortLink = drawLinks[sortLink];
        }
    }

    /**
     * Runs one step of level loading and returns the next step number.
     *
     * 执行一步关卡加载并返回下一步的编号。
     */
    static int loadNextStep() {
        int count = 0;
        // Step 1 drops the last level but keeps animations and sprite sheets. When a level was
        // loaded before, it reloads that previous level's animation ids through
        // AnimationLoader.reload.
        if (loadStep == 1) {
            if (loadStep == 1) {
                releaseLevel(false);
                if (MainGameCanvas.previousLevel != -1) {
                    int level = MainGameCanvas.previousLevel;
                    int[] ids;
                    if (level != -1) {
                        // A bit set with 64 ids per long removes duplicates and sorts. Ids {5, 2,
                        // 5, 70} set bits 2 and 5 in word 0 and bit 6 in word 1, giving [2, 5,
                        // 70].
                        long[] used = new long[GameData.animationCount / 64 + 1];
                        for (int i = GameData.levelAnimations[level].length - 1; i >= 0; i--) {
                            short id = GameData.levelAnimations[level][i];
                            used[id / 64] |= 1L << id % 64;
                        }
                        int[] all = new int[GameData.animationCount];
                        int found = 0;
                        for (int id = 0; id < GameData.animationCount; id++) {
                            int word = id / 64;
                            if ((1L << id % 64 & used[word]) != 0L) {
                                all[found] = id;
                                found++;
                            }
                        }
                        ids = new int[found];
                        System.arraycopy(all, 0, ids, 0, found);
                    } else {
                        ids = null;
                    }
                    previousAnimationIds = ids;
                    AnimationLoader.reload(ids, GameData.animations, GameData.spriteSheets);
                }
            }
        } else if (loadStep == 25) {
            // Step 25 builds the sorted id list for selectedLevel in two passes: first a count to
            // size the array, then the fill.
            int level = selectedLevel;
            long[] used = new long[GameData.animationCount / 64 + 1];
            for (int i = 0; i < used.length; i++) {
                used[i] = 0L;
            }
            for (int i = GameData.levelAnimations[level].length - 1; i >= 0; i--) {
                short id = GameData.levelAnimations[level][i];
                used[id / 64] |= 1L << id % 64;
            }
            int found = 0;
            for (int id = 0; id < GameData.animationCount; id++) {
                if ((used[id / 64] & 1L << id % 64) != 0L) {
                    found++;
                }
            }
            int[] ids = new int[found];
            for (int id = 0; id < GameData.animationCount; id++) {
                if ((used[id / 64] & 1L << id % 64) != 0L) {
                    ids[count] = id;
                    count++;
                }
            }
            levelAnimationIds = ids;
        } else if (loadStep == 59) {
            // Step 59 loads the chosen animations and their sheets from animation.bin and shares
            // the sheets with AnimationLoader.
            AnimationLoader.load("animation.bin", levelAnimationIds, GameData.animations, GameData.spriteSheets);
            AnimationLoader.sheets = GameData.spriteSheets;
            loadStep = 59;
        } else if (loadStep == 80) {
            // Step 80 loads progress, game data and renderer data for the level. Step 90 then
            // loads the tile map and creates the renderer used by resetLevel.
            Progress.loadLevel(selectedLevel);
            GameData.loadLevel(selectedLevel);
            MapRenderer.loadLevel(selectedLevel);
        } else if (loadStep == 90) {
            TileMap map = TileMap.getInstance();
            map.loadLevel(selectedLevel, "map.bin");
            mapRenderer = new MapRenderer(map);
        }
        // Each call moves on one step, so each work step runs once as loadStep passes it.
        return ++loadStep;
    }

    /**
     * Returns the first script whose actor list contains the slot, or -1 when none does.
     */
    public static int findScriptOfActor(int slot) {
        for (int script = 0; script < GameData.scriptCount; script++) {
            for (int i = 0; i < GameData.scriptLengths[script]; i++) {
                if (GameData.scriptActors[script][i] == slot) {
                    return script;
                }
            }
        }
        return -1;
    }

    private static void drawHud(Graphics g) {
        if (!hudVisible) {
            return;
        }
        Hunter player = hunter;
        g.drawImage(headImage, 9, 2, 20);
        int barWidth = bloodImage1.getWidth() - 4;
        int barHeight = bloodImage1.getHeight() - 4;
        g.drawImage(bloodImage2, 62, 21, 20);
        // The bar is clipped to the health fraction. A bar image 104 wide gives 100 usable pixels,
        // so 30 of 120 health shows 25 pixels. stats[2] must not be 0.
        g.clipRect(64, 23, barWidth * player.stats[1] / player.stats[2], barHeight);
        g.drawImage(bloodImage1, 62, 21, 20);
        g.clipRect(0, 0, 480, 320);
        if (starImage != null) {
            // The star sheet is six frames side by side. The image is shifted left by whole frames
            // under a one-frame clip, so stepCounter 8 shows frame 2.
            int frameWidth = starImage.getWidth() / 6;
            int frameHeight = starImage.getHeight();
            int x = 71 - frameWidth / 2;
            int y = 46 - frameHeight / 2 - 2;
            stepCounter++;
            g.clipRect(x, y, frameWidth, frameHeight);
            g.drawImage(starImage, x - frameWidth * (stepCounter % 6), y, 0);
            g.clipRect(0, 0, 480, 320);
        }
        Utils.drawNumber(g, numImages[0], String.valueOf(scoreValues[4]), new int[]{0, 90, 38, 100, 20});
        g.drawImage(hudImage19, 175, 20, 0);
        int numberY = numImages[0].getHeight() / 2 + 20;
        Utils.drawNumber(g, numImages[0], String.valueOf(player.stats[37]), new int[]{0, 200, numberY, 100, 20});
        g.drawImage(hudImage20, 250, 23, 0);
        int bigY = bigImage.getHeight() / 2 + 25;
        // When stats[34] is 0, a fixed image is drawn instead of the stats[35] count. stats[34]
        // also picks one of the three weapon images, so it must stay between 0 and 2.
        if (player.stats[34] == 0) {
            g.drawImage(bigImage, 290, bigY, 3);
        } else {
            int countY = numImages[0].getHeight() / 2 + 18;
            Utils.drawNumber(g, numImages[0], String.valueOf(player.stats[35]), new int[]{0, 287, countY, 100, 20});
        }
        int weaponY = 320 - hudImage18.getHeight() - 4;
        g.drawImage(weaponImages[player.stats[34]], 240, weaponY, 3);
    }

    /**
     * Font from a text style's second value: 0 small, 1 medium, 2 large, anything else small.
     */
    private static Font signFont(int style) {
        Font font;
        switch (GameData.textStyles[style][1]) {
            case 0:
                font = TextMetrics.fontSmall;
                break;
            case 1:
                font = TextMetrics.fontMedium;
                break;
            case 2:
                font = TextMetrics.fontLarge;
                break;
            default:
                font = TextMetrics.fontSmall;
                break;
        }
        return font;
    }

    /**
     * Draws the icon at the bottom-left corner of window trackA and records its box for
     * handleTouch. The box matches the screen only after this draw has run.
     */
    private static void drawConfirmButton(Graphics g) {
        int width = confIcon.getWidth();
        int height = confIcon.getHeight();
        int x = ScreenTransition.windows[ScreenTransition.trackA][1];
        int y = ScreenTransition.windows[ScreenTransition.trackA][2] + ScreenTransition.windows[ScreenTransition.trackA][4] - height;
        setConfirmRect(x, y, width + x, height + y);
        g.drawImage(confIcon, x, y, 20);
    }

    /**
     * Colour from a text style's first value. 0 gives the fixed value 16777215; other values index
     * TextMetrics.colors.
     */
    private static int signColor(int style) {
        short colorIndex = GameData.textStyles[style][0];
        int color;
        switch (colorIndex) {
            case 0:
                color = 16777215;
                break;
            default:
                color = TextMetrics.colors[colorIndex];
                break;
        }
        return color;
    }

    /**
     * Draws the icon at the bottom-right corner of window trackA and records its box for
     * handleTouch.
     */
    private static void drawBackButton(Graphics g) {
        int width = backIcon.getWidth();
        int height = backIcon.getHeight();
        int x = ScreenTransition.windows[ScreenTransition.trackA][1] + ScreenTransition.windows[ScreenTransition.trackA][3] - width;
        int y = ScreenTransition.windows[ScreenTransition.trackA][2] + ScreenTransition.windows[ScreenTransition.trackA][4] - height;
        setBackRect(x, y, width + x, height + y);
        g.drawImage(backIcon, x, y, 20);
    }

    /**
     * Remembers the level being left, so load step 1 and reloadLevel can refer to it, then starts
     * loading.
     */
    private static void enterLevel(int level) {
        previousLevel = selectedLevel;
        selectedLevel = level;
        setState(3);
    }

    /**
     * Finds the first row whose score is not above the new one, shifts the rows below down one,
     * and drops the last row. Example: {500, 300, 200, 0, 0, 0} with 300 inserts at row 1, above
     * the old 300. Returns -1 when the score fits nowhere.
     */
    private static int insertRecord(int score) {
        int row = 0;
        while (true) {
            if (row >= recordScores.length) {
                row = -1;
                break;
            }
            if (score >= recordScores[row]) {
                for (int i = recordScores.length - 2; i >= row; i--) {
                    recordScores[i + 1] = recordScores[i];
                    recordNames[i + 1] = recordNames[i];
                }
                recordScores[row] = score;
                recordNames[row] = "AAA";
                nameBuffer.delete(0, nameBuffer.length());
                nameBuffer.insert(0, recordNames[row]);
                break;
            }
            row++;
        }
        recordIndex = row;
        return row;
    }

    /**
     * Multi-tap keypad input: repeated presses of a digit key cycle through its letters.
     *
     * 多次按键输入：重复按同一数字键在其字母间循环。
     */
    private static final char keypadChar(int key) {
        char c = '\0';
        int digit;
        if (48 <= key && key <= 57) {
            digit = key - 48;
        } else {
            digit = -128;
        }
        if (digit == -128) {
            lastKeypadDigit = -1;
        } else {
            if (lastKeypadDigit != digit) {
                lastKeypadDigit = digit;
                for (int i = 0; i < keypadPresses.length; i++) {
                    keypadPresses[i] = -1;
                }
            }
            // Example with key code 50 (digit 2): presses show A, B, C, then 2, and the fifth
            // press wraps back to A. Pressing another digit resets every counter.
            keypadPresses[digit]++;
            if (keypadPresses[digit] > keypadLetters[digit].length() - 1) {
                keypadPresses[digit] = 0;
            }
            c = keypadLetters[digit].charAt(keypadPresses[digit]);
        }
        return c;
    }

    /**
     * Loads the menu images, confirm and back icons and the menu window, and plays sound 0. The
     * overwrite prompt also calls this to rebuild the menu.
     */
    private static void enterMainMenu() {
        KeyInput.clear();
        starImage = null;
        menuEntered = 1;
        currentBackground = Utils.loadImage("mainMenu");
        menuImages = new Image[7];
        menuSelImages = new Image[7];
        for (int i = 0; i < 7; i++) {
            menuImages[i] = Utils.loadImage("m" + i);
            menuSelImages[i] = Utils.loadImage("sm" + i);
        }
        confIcon = Utils.loadImage("conf");
        backIcon = Utils.loadImage("back");
        menuItems = mainMenuItems;
        setMenuRange((byte) 5, (byte) menuItems.length);
        ScreenTransition.trackA = ScreenTransition.addWindow(10, 180, 460, 111, 1, ScreenTransition.reserved);
        ScreenTransition.setRect(10, 180, 460, 111);
        ScreenTransition.startFade((byte) 0, 1000);
        soundManager.playSound(0);
    }

    /**
     * 20480 tells payment the game is exiting, releases the level when the prompt came from the
     * pause menu, and stops the loop, after which run destroys the app. 8192 goes back to the
     * previous state.
     */
    private static void updateExit() {
        if (KeyInput.isPressed(20480)) {
            payment.exitGame();
            if (previousState == 7) {
                releaseLevel(true);
            }
            running = false;
        } else if (KeyInput.isPressed(8192)) {
            setState(previousState);
        }
    }

    /**
     * Moves the camera one step per frame while the world keeps updating. When cameraSteps reaches
     * 0, it hands over to state 16.
     */
    private static void updateCameraPan() {
        if (cameraSteps == 0) {
            setState(16);
        } else {
            cameraSteps--;
            cameraX += cameraStepX;
            cameraY += cameraStepY;
            GameCamera.setCenter(cameraX >> 8, cameraY >> 8);
            updateWorld();
        }
    }

    public static void resetLevel() {
        // Every shell gets a fresh Actor, and the hunter then takes shell 0.
        for (int i = 0; i < actors.length; i++) {
            actors[i] = new Actor();
            if (actors[i].animation != null) {
                actors[i].animation.release();
                actors[i].animation = null;
            }
        }
        if (hunter == null) {
            hunter = new Hunter();
        }
        hunter.animation = null;
        actors[0] = hunter;
        resetActorLinks();
        // Each scene slot starts unbound, with its visibility mask computed once from its
        // rectangle. actorSlots and actorMasks must already be sized for sceneObjectCount.
        for (int i = 0; i < GameData.sceneObjectCount; i++) {
            actorSlots[i] = -1;
            readRectData(i, Actor.sharedBoxA);
            actorMasks[i] = computeVisibleMask(Actor.sharedBoxA);
        }
        GameCamera.hasBounds = false;
        ScreenTransition.clearFlags();
        // This runs while shell 0 heads the free list, so scene slot hunterSlot is bound to the
        // hunter shell.
        activateActor(hunterSlot, true);
        hunter.reset();
        Hunter.comboStep = 0;
        Progress.enabled = false;
        hunter.updateCamera();
        GameCamera.updateCamera(false);
        Progress.activeKnockbacks = 0;
        Progress.activeSequences = 0;
        firstFrame = true;
        ScreenTransition.barY = 0;
        ScreenTransition.barX = 0;
        KeyInput.clear();
        mapRenderer.updateView(GameCamera.scrollX, GameCamera.scrollY, firstFrame);
        // Play time starts counting here.
        playTimeMillis = System.currentTimeMillis();
        BulletPhysics.clear();
        UnitBrain.arenaActive = false;
        UnitBrain.liveSpawns = 0;
        Hunter.grabbing = false;
        Hunter.grabTarget = null;
        showStats = false;
    }

    /**
     * 4096 opens the pause menu, but the rest of this frame still runs. While showStats is set,
     * the world does not advance.
     */
    private static void updatePlay() {
        if (KeyInput.isPressed(4096)) {
            setState(7);
        }
        if (!showStats) {
            boolean scripted = scriptIndex >= 0;
            updateWorld();
            // While a script runs and property 16399 is 0, a 4096 press also fast-forwards it: the
            // world updates until endScript sets scriptIndex and scriptTick negative.
            if (scriptActor != null && scriptActor.readStat(16399) == 0 && scripted && KeyInput.isPressed(4096)) {
                while (scriptIndex >= 0 && scriptTick >= 0) {
                    updateWorld();
                }
            }
        }
    }

    /**
     * State 19 advances actors and the script without bullet physics and without the camera
     * selection in updateWorld.
     */
    private static void updateScriptOnly() {
        updateActorStates();
        updateScript();
        mapRenderer.updateView(GameCamera.scrollX, GameCamera.scrollY, firstFrame);
        firstFrame = false;
    }

    /**
     * Key 1 moves up and key 2 down, wrapping at both ends. Example with 5 items and 3 rows: going
     * down from 2 scrolls to offset 1. Going down from 4 wraps to 0 with offset 0. Going up from 0
     * jumps to 4 with offset 2.
     */
    private static void updateChoice() {
        if (ScreenTransition.finished) {
            if (!KeyInput.isPressed(1) && !KeyInput.isRepeated(1)) {
                if (KeyInput.isPressed(2) || KeyInput.isRepeated(2)) {
                    if (++menuSelection >= visibleItemCount && menuSelection <= itemCount && scrollOffset + visibleItemCount < itemCount) {
                        scrollOffset++;
                    }
                    if (menuSelection == menuItems.length) {
                        menuSelection = 0;
                        scrollOffset = 0;
                    }
                    KeyInput.clear();
                }
            } else {
                if (--menuSelection < itemCount - visibleItemCount && scrollOffset >= menuSelection && scrollOffset > 0) {
                    scrollOffset--;
                }
                if (menuSelection == -1) {
                    menuSelection = menuItems.length - 1;
                    scrollOffset = (byte) (itemCount - visibleItemCount);
                }
                KeyInput.clear();
            }
            // Key 8 pages the question text: on to the next part, or back to the start once all of
            // it has been shown.
            if (KeyInput.isPressed(8)) {
                if (dialogEnd == choiceText.length()) {
                    dialogStart = 0;
                    dialogEnd = choiceText.length();
                } else {
                    previousDialogStart = dialogStart;
                    dialogStart = dialogEnd;
                    dialogEnd = choiceText.length();
                }
                KeyInput.clear();
            }
            if (KeyInput.isPressed(16384)) {
                GameData.choiceResults[choiceIndex] = menuSelection;
                setState(16);
                KeyInput.clear();
            }
        }
        // The window takes every press before the actors run, so the hunter does not act on one.
        if (KeyInput.anyPressed()) {
            KeyInput.clear();
        }
        updateActors();
    }

    /**
     * A kind 2 dialog also turns pages by itself. The 16384 press closes the window and moves to
     * state 16 when the whole text has been shown; otherwise it starts the next page in the colour
     * where the last one ended.
     */
    private static void updateDialog() {
        if (ScreenTransition.finished) {
            switch (dialogKind) {
                case 2:
                    if (KeyInput.isPressed(16384)) {
                        autoAdvanceTimer = 0;
                        break;
                    }
                    if (++autoAdvanceTimer > 18) {
                        autoAdvanceTimer = 0;
                        KeyInput.keyStates |= 0x4000;
                    }
                    break;
                default:
                    break;
            }
            if (KeyInput.isPressed(16384)) {
                if (dialogEnd == dialogText.length()) {
                    ScreenTransition.closeWindow(ScreenTransition.trackA);
                    setState(16);
                } else {
                    dialogStart = dialogEnd;
                    dialogEnd = dialogText.length();
                    dialogTextColor = savedColor;
                }
                KeyInput.clear();
            }
        }
        // The window takes every press before the actors run, so the hunter does not act on one.
        if (KeyInput.anyPressed()) {
            KeyInput.clear();
        }
        updateActors();
    }

    /**
     * One world frame: actors, bullets, then the camera. A running script drives the camera.
     * Otherwise state 17 updates it with false and other states with true. The map view is then
     * refreshed.
     */
    private static void updateWorld() {
        updateActorStates();
        BulletPhysics.update();
        if (scriptIndex >= 0) {
            updateScript();
        } else if (currentState == 17) {
            GameCamera.updateCamera(false);
        } else {
            GameCamera.updateCamera(true);
        }
        mapRenderer.updateView(GameCamera.scrollX, GameCamera.scrollY, firstFrame);
        firstFrame = false;
    }

    /**
     * Puts all 200 shells into the free list in index order and empties the active list, so the
     * next activateActor takes shell 0.
     */
    private static void resetActorLinks() {
        if (Debug.logActors) {
            Debug.activeActorCount = 0;
        }
        for (int i = 0; i < 200; i++) {
            nextLinks[i] = i + 1;
            prevLinks[i] = i - 1;
            actors[i].listIndex = -1;
        }
        prevLinks[0] = -1;
        nextLinks[199] = -1;
        firstActiveActor = -1;
        freeActorHead = 0;
    }

    /**
     * Activates scene actors that come into view, deactivates those that leave it, then updates every active actor.
     *
     * 激活进入视野的场景演员，停用离开视野的演员，然后更新所有活跃演员。
     */
    private static void updateActorStates() {
        boolean scripted = true;
        long viewMask = computeVisibleMask(GameCamera.viewRect);
        // Slots are visited from the last down, and each activation pushes onto the front of the
        // active list, so lower slots end up nearer the head.
        for (int slot = GameData.sceneObjectCount - 1; slot >= 0; slot--) {
            short flags = GameData.sceneData[GameData.sceneOffsets[slot] + 2];
            boolean alwaysActive = (flags & 4) == 4;
            boolean maskHit = (actorMasks[slot] & viewMask) != 0L;
            boolean visible = Utils.rectsOverlap(GameCamera.viewRect, readRectData(slot, Actor.sharedBoxA));
            boolean active;
            // An object becomes active when its flag bit 4 is set, or when both its mask and its
            // exact rectangle overlap the view.
            if (!alwaysActive && (!maskHit || !visible)) {
                active = false;
            } else {
                active = true;
            }
            short index = actorSlots[slot];
            if (active) {
                if (index < 0) {
                    Actor actor = activateActor(slot, false);
                    if (actor != null) {
                        try {
                            actor.reset();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                if (index >= 0) {
                    Actor actor = deactivateActor(index);
                    if (actor != null) {
                        actor.releaseResources();
                    }
                }
                // When flag bits 0x80 and 0x2 are both set, bit 2 is cleared in the scene record.
                // Otherwise activateActor would not build a new object for it next time without
                // force.
                if ((flags & 0x82) == 130) {
                    Actor.writeData(slot, (short) 2, flags & ~2);
                }
            }
        }
        // Script steps run only while a script is running, meaning scriptTick and scriptIndex are
        // both non-negative.
        if (scriptTick < 0 || scriptIndex < 0) {
            scripted = false;
        }
        for (int index = firstActiveActor; index >= 0; index = sortLink) {
            sortLink = nextLinks[index];
            Actor actor = actors[index];
            if (scripted && actor.pathIndex >= 0) {
                actor.update();
                actor.updateCutscene();
            } else if (Progress.activeSequences > 0 && actor.sequenceActive && currentState != 19) {
                actor.update();
                actor.updateSequence();
                // When the last sequence or knockback finishes on a done target, state 16 begins
                // and the remaining actors are not updated this frame.
                if (!Progress.sequencesRunning() && Progress.target != null && Progress.target.done) {
                    setState(16);
                    return;
                }
            } else if (Progress.activeKnockbacks > 0 && actor.knockedBack && currentState != 19) {
                actor.updateKnockback();
                if (!Progress.knockbacksRunning() && Progress.target != null && Progress.target.done) {
                    setState(16);
                    return;
                }
            } else {
                actor.update();
                if (currentState == 17) {
                    if (actor != hunter) {
                        actor.updateAnimation();
                        actor.updateInvincibility();
                    }
                } else {
                    if ((Progress.activeKnockbacks > 0 || Progress.activeSequences > 0) && actor == hunter) {
                        return;
                    }
                    actor.updateAnimation();
                    actor.updateInvincibility();
                    if (currentState == 16) {
                        return;
                    }
                    // The camera follows GameCamera.focusActor when one is set, otherwise the hunter.
                    if (GameCamera.focusActor != null) {
                        GameCamera.focusActor.updateCamera();
                    } else if (hunter == actor) {
                        hunter.updateCamera();
                    }
                }
            }
        }
    }

    /**
     * Turns a device touch into canvas coordinates, for example x 600 on a 960-wide screen with a
     * 480-wide canvas gives 300. It then sets key bit 262144 and the touch fields. Menus only move
     * the selection here; pointerReleased confirms it.
     */
    @Override
    public final void pointerPressed(int x, int y) {
        pressKey(262144);
        int scaledX = ChangzhenTom.j2meCanvasWidth * x / ChangzhenTom.canvasWidth;
        int scaledY = ChangzhenTom.j2meCanvasHeight * y / ChangzhenTom.canvasHeight;
        if (touchControls != null) {
            GameScreen.touching = true;
            GameScreen.dragging = false;
            GameScreen.lastTouchPoint.x = GameScreen.touchPoint.x;
            GameScreen.lastTouchPoint.y = GameScreen.touchPoint.y;
            GameScreen.touchPoint.x = scaledX;
            GameScreen.touchPoint.y = scaledY;
            GameScreen.tapPoint.x = scaledX;
            GameScreen.tapPoint.y = scaledY;
            GameScreen.lastHoldTime = GameScreen.holdTime;
            GameScreen.holdTime = 0;
        }
        if (currentState == 2 && !noSavePrompt && !overwritePrompt) {
            touchActive = true;
            if (Utils.inRect(menuTouchRects[0], scaledX, scaledY)) {
                menuSelection = 0;
            } else if (Utils.inRect(menuTouchRects[1], scaledX, scaledY)) {
                menuSelection = 1;
            } else if (Utils.inRect(menuTouchRects[2], scaledX, scaledY)) {
                menuSelection = 2;
            } else if (Utils.inRect(menuTouchRects[3], scaledX, scaledY)) {
                menuSelection = 3;
            } else if (Utils.inRect(menuTouchRects[4], scaledX, scaledY)) {
                menuSelection = 4;
            } else if (Utils.inRect(menuTouchRects[5], scaledX, scaledY)) {
                menuSelection = 5;
            } else if (Utils.inRect(menuTouchRects[6], scaledX, scaledY)) {
                menuSelection = 6;
            } else if (Utils.inRect(menuTouchRects[7], scaledX, scaledY)) {
                menuSelection = 7;
                payment.setHighlighted(true);
            } else {
                menuSelection = -1;
            }
        } else if (currentState == 7) {
            touchActive = true;
            if (Utils.inRect(pauseButtonRects[0], scaledX, scaledY)) {
                menuSelection = 0;
            } else if (Utils.inRect(pauseButtonRects[1], scaledX, scaledY)) {
                menuSelection = 1;
            } else if (Utils.inRect(pauseButtonRects[2], scaledX, scaledY)) {
                menuSelection = 2;
            } else if (Utils.inRect(pauseButtonRects[3], scaledX, scaledY)) {
                menuSelection = 3;
            } else if (Utils.inRect(pauseButtonRects[4], scaledX, scaledY)) {
                menuSelection = 4;
            } else {
                menuSelection = -1;
            }
        } else {
            handleTouch(scaledX, scaledY);
        }
    }

    /**
     * Each case runs its update and then draws only if the state did not change. setState's exit
     * step releases images and windows that the old state's drawing would use.
     */
    @Override
    protected final void paint(Graphics g) {
        currentGraphics = g;
        ScreenTransition.tickBlink();
        switch (currentState) {
            case 0:
                if (Debug.demoMode) {
                    setState(2);
                } else {
                    introTimer++;
                    // The intro waits until payment is ready or has failed and more than 50 frames
                    // have passed, about 4.5 seconds at 90 ms per frame.
                    if ((payment.isReady() || payment.isFailed()) && introTimer > 50) {
                        Apis.getInstance().setGameListener(GameMidlet.gameListener);
                        payText = payment.getText();
                        setState(2);
                    }
                }
                if (currentState == 0) {
                    // After 35 frames the scaled splash replaces the logo. The splash image is
                    // used when it loaded, and the logo image otherwise.
                    if (introTimer > 35) {
                        clearScreen(g, 7464);
                        if (logoScaled == null) {
                            if (splashImage == null) {
                                logoScaled = logoImage.scale(AndroidDisplay.getExisting().screenWidth, AndroidDisplay.getExisting().screenHeight);
                            } else {
                                logoScaled = splashImage.scale(AndroidDisplay.getExisting().screenWidth, AndroidDisplay.getExisting().screenHeight);
                            }
                        }
                        if (logoScaled != null) {
                            g.drawImage(logoScaled, 240, 160, 3);
                        }
                        break;
                    }
                    g.setColor(2565927);
                    g.fillRect(0, 0, 480, 320);
                    g.drawImage(currentBackground, 240, 160, 3);
                }
                break;
            case 2:
                {
                    int selection = menuSelection;
                    if (noSavePrompt) {
                        if (KeyInput.anyPressed()) {
                            noSavePrompt = false;
                        }
                    } else if (overwritePrompt) {
                        if (KeyInput.isPressed(20480)) {
                            Apis.getInstance().getGamehallService().startSingleGame(ChangzhenTom.instance);
                        } else if (KeyInput.isPressed(8192)) {
                            ScreenTransition.clearAllWindows();
                            enterMainMenu();
                            overwritePrompt = false;
                        }
                    } else if (KeyInput.isPressed(20480)) {
                        switch (selection) {
                            case 0:
                                // A new game with a save present first shows the overwrite prompt.
                                // Without a save, the game hall service is asked to start at once.
                                if (SaveManager.hasSave("EVIL_HUNTER2_GAME")) {
                                    overwritePrompt = true;
                                    ScreenTransition.clearAllWindows();
                                    ScreenTransition.trackA = ScreenTransition.addWindow(10, 119, 460, 82, 1, ScreenTransition.reserved);
                                } else {
                                    Apis.getInstance().getGamehallService().startSingleGame(ChangzhenTom.instance);
                                }
                                KeyInput.clear();
                                break;
                            case 1:
                                // Loading goes ahead only when the game save loads. Otherwise the
                                // no-save message is shown.
                                if (SaveManager.load("EVIL_HUNTER2_GAME")) {
                                    Apis.getInstance().getGamehallService().startSingleGame(ChangzhenTom.instance);
                                    KeyInput.clear();
                                    break;
                                }
                                noSavePrompt = true;
                                break;
                            case 2:
                                setState(9);
                                KeyInput.clear();
                                break;
                            case 3:
                                setState(10);
                                KeyInput.clear();
                                break;
                            case 4:
                                setState(21);
                                KeyInput.clear();
                                break;
                            case 5:
                                payment.showRanking();
                                KeyInput.clear();
                                break;
                            case 6:
                                setState(8);
                                KeyInput.clear();
                                break;
                            case 7:
                                payment.showMore();
                                KeyInput.clear();
                                break;
                            default:
                                break;
                        }
                    }
                    if (currentState == 2) {
                        clearScreen(g, 0);
                        g.clipRect(0, 0, 480, 320);
                        if (currentBackground != null) {
                            g.drawImage(currentBackground, 240, 160, 3);
                        }
                        for (int i = 0; i < 7; i++) {
                            if (menuImages[i] != null) {
                                if (touchActive) {
                                    if (menuSelection == i) {
                                        g.drawImage(menuSelImages[i], menuButtonRects[i][0] + menuButtonRects[i][2] / 2,
                                                menuButtonRects[i][1] + menuButtonRects[i][3] / 2, 3);
                                    } else {
                                        g.drawImage(menuImages[i], menuButtonRects[i][0] + menuButtonRects[i][2] / 2,
                                                menuButtonRects[i][1] + menuButtonRects[i][3] / 2, 3);
                                    }
                                } else {
                                    g.drawImage(menuImages[i], menuButtonRects[i][0] + menuButtonRects[i][2] / 2,
                                            menuButtonRects[i][1] + menuButtonRects[i][3] / 2, 3);
                                }
                            }
                        }
                        if (noSavePrompt) {
                            Utils.drawPrompt(g, noSaveText);
                        } else if (overwritePrompt) {
                            ScreenTransition.renderWindows(g);
                            Utils.drawOutlinedString(g, deleteSaveText, 240, 160, 33, 16777215, -1);
                            drawConfirmButton(g);
                            drawBackButton(g);
                        }
                        payment.draw(g, payText);
                    }
                    break;
                }
            case 3:
                // The load ends only once 100 frames have passed and loadStep has reached 100.
                if (++loadTimer >= 100 && loadStep >= 100) {
                    loadTimer = 0;
                    switch (loadMode) {
                        case 0:
                            {
                                resetLevel();
                                clearScores();
                                hunter.resetStats();
                                setState(4);
                                SaveManager.save("EVIL_HUNTER2_GAME");
                                break;
                            }
                        case 1:
                            resetLevel();
                            // A loaded save replaces the hunter's data and re-centres the camera
                            // on it.
                            hunter.copyFrom(SaveManager.cache);
                            hunter.updateCamera();
                            GameCamera.updateCamera(false);
                            setState(4);
                            break;
                        case 2:
                            {
                                clearScores();
                                resetLevel();
                                hunter.setPosition(spawnX, spawnY);
                                hunter.setDirection(Hunter.directionSign(spawnDirection));
                                hunter.setState(0, -1, true);
                                // Activates the objects in view at the spawn point first, so
                                // cached values can be applied to their actors.
                                updateActorStates();
                                int level = selectedLevel;
                                Enumeration keys = stateCache.keys();
                                while (keys.hasMoreElements()) {
                                    String key = (String) keys.nextElement();
                                    int packed = Integer.parseInt(key);
                                    if (level != (packed >> 24 & 0x3f)) {
                                        continue;
                                    }
                                    int id = packed & 0xffffff;
                                    short[] values = (short[]) stateCache.get(key);
                                    switch (packed >> 30 & 3) {
                                        case 0:
                                            // Kind 0 entries apply only to actors that are now
                                            // bound. Scene properties are written back to the
                                            // record and mirrored into the live actor for
                                            // properties 2, 8, 9, 7 and 3.
                                            if (actorSlots[id] >= 0) {
                                                Actor actor = actors[actorSlots[id]];
                                                if (actor != null && actor.hasFlag(-2147483628)) {
                                                    byte[][] properties = actor.getParts();
                                                    if (properties != null) {
                                                        int pos = 0;
                                                        if (properties[0] != null) {
                                                            int length = properties[0].length;
                                                            int k = 0;
                                                            while (k < length) {
                                                                int nextPos = pos + 1;
                                                                short value = values[pos];
                                                                Actor.writeData(actor.actorId, properties[0][k], value);
                                                                if (properties[0][k] == 2) {
                                                                    actor.flags = value;
                                                                } else if (properties[0][k] == 8) {
                                                                    actor.positionX = value << 8;
                                                                } else if (properties[0][k] == 9) {
                                                                    actor.positionY = value << 8;
                                                                } else if (properties[0][k] == 7) {
                                                                    actor.animId = value;
                                                                    actor.setAnim(actor.animId);
                                                                } else if (properties[0][k] == 3) {
                                                                    actor.setState(value);
                                                                }
                                                                k++;
                                                                pos = nextPos;
                                                            }
                                                        }
                                                        // Stat values follow the scene values in the same
                                                        // array. They are skipped when the actor has flag
                                                        // -2147483392.
                                                        if (!actor.hasFlag(-2147483392) && properties[1] != null) {
                                                            int length = properties[1].length;
                                                            int k = 0;
                                                            while (k < length) {
                                                                actor.stats[properties[1][k]] = values[pos];
                                                                k++;
                                                                pos++;
                                                            }
                                                        }
                                                    }
                                                }
                                                continue;
                                            }
                                            break;
                                        case 1:
                                            {
                                                // For kind 1, the 24-bit id packs two 12-bit map
                                                // coordinates (id >> 12 and id & 0xfff). values[0]
                                                // and values[1] are the other two setLayerValue arguments.
                                                mapRenderer.map.setLayerValue(values[0], id >> 12 & 0xfff, id & 0xfff, values[1]);
                                                continue;
                                            }
                                        default:
                                            continue;
                                    }
                                    continue;
                                }
                                hunter.updateCamera();
                                GameCamera.updateCamera(false);
                                // A reload made from a script resumes through state 16 instead of
                                // going straight to play.
                                if (resumeScript) {
                                    setState(16);
                                    break;
                                }
                                setState(4);
                                break;
                            }
                        default:
                            break;
                    }
                    // Counters of stage 2 are zeroed for every load mode before the checkpoint is
                    // taken.
                    for (int i = 0; i < Progress.counters.length; i++) {
                        if (Progress.stages[i] == 2) {
                            Progress.counters[i] = 0;
                        }
                    }
                    // This snapshot is what retry in state 23 restores.
                    saveGameState();
                    KeyInput.clear();
                    GameCamera.updateCamera(false);
                }
                if (currentState == 3) {
                    clearScreen(g, 0);
                    g.setColor(16776960);
                    g.drawImage(currentBackground, 240, 160, 3);
                    g.drawImage(loadingTitleImage, 239, 119, 3);
                    g.setColor(16777215);
                    g.setFont(TextMetrics.fontMedium);
                    g.drawString(levelNames[selectedLevel], 240, 245, 33);
                    g.reset();
                    g.setFont(TextMetrics.fontSmall);
                    g.drawString("\u8f7d\u5165 " + String.valueOf(loadTimer) + "%", 470, 310, 40);
                }
                break;
            case 4:
                // The on-screen controls update before play reads the keys.
                touchControls.update();
                updatePlay();
                if (currentState == 4) {
                    drawGame(g);
                    touchControls.render(g);
                }
                break;
            case 7:
                // Buttons: 0 resume, 1 help, 2 settings, 3 save game and config and return to the
                // menu, 4 exit prompt. Help and settings come back to state 7 through
                // previousState.
                if (KeyInput.isPressed(20480)) {
                    switch (menuSelection) {
                        case 0:
                            setState(4);
                            break;
                        case 1:
                            setState(9);
                            break;
                        case 2:
                            setState(21);
                            break;
                        case 3:
                            {
                                SaveManager.save("EVIL_HUNTER2_GAME");
                                SaveManager.save("EVIL_HUNTER2_CONFIG");
                                releaseLevel(true);
                                setState(2);
                                if ((scoreBonus = goodCount * 10 - badCount * 20) <= 0) {
                                    if (goodCount > 0) {
                                        scoreBonus = 20;
                                    } else {
                                        scoreBonus = 0;
                                    }
                                }
                                payment.submitScore(scoreBonus);
                                break;
                            }
                        case 4:
                            setState(8);
                            break;
                        default:
                            break;
                    }
                }
                if (currentState == 7) {
                    drawWorld(g);
                    drawHud(g);
                    ScreenTransition.renderWindows(g);
                    g.clipRect(0, 0, 480, 320);
                    for (int i = 0; i < 5; i++) {
                        buttonCenterX = pauseButtonRects[i][0] + pauseButtonRects[i][2] / 2;
                        buttonCenterY = pauseButtonRects[i][1] + pauseButtonRects[i][3] / 2;
                        if (touchActive) {
                            if (menuSelection == i) {
                                g.drawImage(pauseSelImages[i], buttonCenterX, buttonCenterY, 3);
                            } else {
                                g.drawImage(pauseImages[i], buttonCenterX, buttonCenterY, 3);
                            }
                        } else {
                            g.drawImage(pauseImages[i], buttonCenterX, buttonCenterY, 3);
                        }
                    }
                }
                break;
            case 8:
                updateExit();
                if (currentState == 8) {
                    if (currentBackground != null) {
                        g.drawImage(currentBackground, 0, 0, 20);
                    }
                    ScreenTransition.renderWindows(g);
                    Utils.drawOutlinedString(g, "\u662f\u5426\u9000\u51fa\u6e38\u620f?", 240, 160, 33, 16777215, -1);
                    drawConfirmButton(g);
                    drawBackButton(g);
                    ScreenTransition.render(g);
                }
                break;
            case 9:
                // 8192 leaves; key 8 turns to the next page and key 4 to the previous one, each
                // stopping at the ends.
                if (KeyInput.isPressed(8192)) {
                    setState(previousState);
                }
                if (KeyInput.isPressed(8)) {
                    if (helpPage < helpPageCount - 1) {
                        helpPage++;
                    }
                } else if (KeyInput.isPressed(4) && helpPage > 0) {
                    helpPage--;
                }
                if (currentState == 9) {
                    if (currentBackground != null) {
                        g.drawImage(currentBackground, 0, 0, 20);
                    }
                    ScreenTransition.renderWindows(g);
                    int titleY = ScreenTransition.windows[ScreenTransition.trackA][2] + 10;
                    Utils.drawOutlinedString(currentGraphics, "\u5e2e\u52a9", 240, titleY, 17, 16777215, -1);
                    g.setColor(8421504);
                    g.drawLine(120, titleY + 20, 360, titleY + 20);
                    int textY = titleY + 40;
                    // Five lines per page. 12 lines give (12 - 1) / 5 + 1 = 3 pages, the last
                    // showing two lines.
                    helpPageCount = (textLines.length - 1) / 5 + 1;
                    if (helpPage >= helpPageCount || helpPage < 0) {
                        helpPage = (helpPage + helpPageCount) % helpPageCount;
                    }
                    int first = helpPage * 5;
                    for (int line = 0; line < 5 && first + line < textLines.length; line++) {
                        Utils.drawOutlinedString(g, textLines[first + line], 240, textY + (TextMetrics.lineHeight + 3) * line, 33, 16777215, -1);
                    }
                    if (helpPage != 0) {
                        Utils.drawOutlinedString(g, "<<", 165, ScreenTransition.windows[ScreenTransition.trackA][2]
                                + ScreenTransition.windows[ScreenTransition.trackA][4] - 16, 17, 8421504, -1);
                    }
                    if (helpPage != helpPageCount - 1) {
                        Utils.drawOutlinedString(g, ">>", 315, ScreenTransition.windows[ScreenTransition.trackA][2]
                                + ScreenTransition.windows[ScreenTransition.trackA][4] - 16, 17, 8421504, -1);
                    }
                    drawBackButton(g);
                    ScreenTransition.render(g);
                }
                break;
            case 10:
                stepCounter += 2;
                if (KeyInput.isPressed(8192)) {
                    setState(previousState);
                }
                if (currentState == 10) {
                    if (currentBackground != null) {
                        g.drawImage(currentBackground, 0, 0, 20);
                    }
                    ScreenTransition.renderWindows(g);
                    int titleY = ScreenTransition.windows[ScreenTransition.trackA][2] + 10;
                    Utils.drawOutlinedString(currentGraphics, "\u5173\u4e8e", 240, titleY, 17, 16777215, -1);
                    g.setColor(8421504);
                    g.drawLine(120, titleY + 20, 360, titleY + 20);
                    if (textLines != null) {
                        Utils.drawLines(textLines, titleY + 40);
                    }
                    drawBackButton(g);
                    ScreenTransition.render(g);
                }
                break;
            case 15:
                updateDialog();
                if (currentState == 15) {
                    drawDialogState(g);
                }
                break;
            case 16:
                Progress.update();
                if (currentState == 16) {
                    drawScriptWaiting(g);
                }
                break;
            case 17:
                updateCameraPan();
                if (currentState == 17) {
                    drawGame(g);
                }
                break;
            case 18:
                updateChoice();
                if (currentState == 18) {
                    drawChoice(g);
                }
                break;
            case 19:
                updateScriptOnly();
                if (currentState == 19) {
                    drawScriptState(g);
                }
                break;
            case 21:
                // 20480 turns music and sound effects off together, or turns both on, plays sound
                // 8 and resumes the music.
                if (KeyInput.isPressed(20480)) {
                    if (soundManager.musicEnabled) {
                        soundManager.musicEnabled = false;
                        soundManager.effectsEnabled = false;
                        soundManager.stopMusic();
                    } else {
                        soundManager.musicEnabled = true;
                        soundManager.effectsEnabled = true;
                        soundManager.playSound(8);
                        soundManager.resumeMusic();
                    }
                } else if (KeyInput.isPressed(8192)) {
                    setState(previousState);
                }
                if (currentState == 21) {
                    if (currentBackground != null) {
                        g.drawImage(currentBackground, 0, 0, 20);
                    }
                    ScreenTransition.renderWindows(g);
                    int titleY = 160 - TextMetrics.fontSmall.getHeight();
                    Utils.drawOutlinedString(g, "\u662f\u5426\u5f00\u542f\u97f3\u4e50?", 240, titleY, 33, 16777215, -1);
                    g.setColor(8421504);
                    g.drawLine(120, titleY, 360, titleY);
                    g.clipRect(0, 0, 480, 320);
                    if (soundManager.musicEnabled) {
                        g.drawImage(musicOnImage, 240, 175, 3);
                    } else {
                        g.drawImage(musicOffImage, 240, 175, 3);
                    }
                    drawBackButton(g);
                    ScreenTransition.render(g);
                }
                break;
            case 22:
                // The same wrapping list navigation as updateChoice. Confirming returns to the
                // main menu whichever option is selected.
                if (!KeyInput.isPressed(1) && !KeyInput.isRepeated(1)) {
                    if (KeyInput.isPressed(2) || KeyInput.isRepeated(2)) {
                        if (++menuSelection >= visibleItemCount && menuSelection <= itemCount && scrollOffset + visibleItemCount < itemCount) {
                            scrollOffset++;
                        }
                        if (menuSelection == menuItems.length) {
                            menuSelection = 0;
                            scrollOffset = 0;
                        }
                        KeyInput.clear();
                    }
                } else {
                    if (--menuSelection < itemCount - visibleItemCount && scrollOffset >= menuSelection && scrollOffset > 0) {
                        scrollOffset--;
                    }
                    if (menuSelection == -1) {
                        menuSelection = menuItems.length - 1;
                        scrollOffset = (byte) (itemCount - visibleItemCount);
                    }
                    KeyInput.clear();
                }
                if (KeyInput.isPressed(20480)) {
                    ScreenTransition.clearAllWindows();
                    setState(2);
                }
                if (currentState == 22) {
                    clearScreen(g, 0);
                    ScreenTransition.renderWindows(g);
                    int titleY = 160 - TextMetrics.fontSmall.getHeight();
                    Utils.drawOutlinedString(g, "\u662f\u5426\u5f00\u542f\u97f3\u4e50?", 240, titleY, 33, 16777215, -1);
                    g.setColor(8421504);
                    g.drawLine(120, titleY, 360, titleY);
                    int[] rect = new int[]{0, 240, titleY, 60, 60};
                    int x = rect[1];
                    int y = rect[2] + 3;
                    int lineHeight = TextMetrics.lineHeight;
                    for (int item = scrollOffset; item < visibleItemCount + scrollOffset; item++) {
                        if (menuSelection == item) {
                            int textWidth = menuItems[item].length() * TextMetrics.charWidth;
                            g.drawImage(arrowImages[0], x - arrowImages[0].getWidth() - textWidth / 3, (item - scrollOffset) * lineHeight + y, 17);
                            int arrowX = arrowImages[1].getWidth() + x;
                            g.drawImage(arrowImages[1], textWidth / 3 + arrowX, (item - scrollOffset) * lineHeight + y, 17);
                        }
                        Utils.drawOutlinedString(g, menuItems[item], x, y + (item - scrollOffset) * lineHeight, 17, 16777215, -1);
                    }
                    ScreenTransition.render(g);
                }
                break;
            case 23:
                // 4096 restores the checkpoint taken after loading (scene data, stats, weapon
                // slots), zeroes stage 2 counters, resets the level and resumes play.
                if (KeyInput.isPressed(4096)) {
                    hunter.resetStats();
                    resetActorLinks();
                    System.arraycopy(savedSceneData, 0, GameData.sceneData, 0, GameData.sceneData.length);
                    for (int i = 0; i < savedStats.length; i++) {
                        if (i < 38) {
                            hunter.stats[i] = (short) savedStats[i];
                        }
                    }
                    for (int i = 0; i < savedSkillSlots.length; i++) {
                        for (int j = 0; j < savedSkillSlots[i].length; j++) {
                            Hunter.weaponSlots[i][j] = savedSkillSlots[i][j];
                        }
                    }
                    for (int i = 0; i < Progress.counters.length; i++) {
                        if (Progress.stages[i] == 2) {
                            Progress.counters[i] = 0;
                        }
                    }
                    hunter.setLevel(1);
                    resetLevel();
                    setState(4);
                } else if (KeyInput.isPressed(8192)) {
                    releaseLevel(true);
                    setState(2);
                    // Here badCount - 1 is used, so 2 good and 1 bad give 20.
                    if ((scoreBonus = goodCount * 10 - (badCount - 1) * 20) <= 0) {
                        if (goodCount > 0) {
                            scoreBonus = 20;
                        } else {
                            scoreBonus = 0;
                        }
                    }
                    payment.submitScore(scoreBonus);
                }
                if (currentState == 23) {
                    clearScreen(g, 0);
                    Utils.drawOutlinedString(g, "\u9769\u547d\u5c1a\u672a\u6210\u529f\uff0c\u662f\u5426\u7ee7\u7eed\u52aa\u529b\uff1f",
                            240, 160, 33, 16777215, 8421504);
                    int confWidth = confIcon.getWidth();
                    int confHeight = confIcon.getHeight();
                    int confY = 320 - confHeight;
                    setConfirmRect(0, confY, confWidth, confHeight + confY);
                    g.drawImage(confIcon, 0, confY, 20);
                    int backWidth = backIcon.getWidth();
                    int backHeight = backIcon.getHeight();
                    int backX = 480 - backWidth;
                    int backY = 320 - backHeight;
                    setBackRect(backX, backY, backWidth + backX, backHeight + backY);
                    g.drawImage(backIcon, backX, backY, 20);
                }
                break;
            case 25:
                if (currentState == 25) {
                    if (currentBackground != null) {
                        g.drawImage(currentBackground, 0, 0, 20);
                    }
                    ScreenTransition.renderWindows(g);
                    int titleY = ScreenTransition.windows[ScreenTransition.trackA][2] + 5;
                    Utils.drawOutlinedString(currentGraphics, "\u6297\u65e5\u82f1\u96c4\u699c", 240, titleY, 17, 16777215, -1);
                    g.setColor(8421504);
                    g.drawLine(120, titleY + 20, 360, titleY + 20);
                    int recordX = ScreenTransition.windows[ScreenTransition.trackA][1] + 20;
                    // -1 keeps drawRecords from showing an editable row on the plain ranking
                    // screen.
                    recordIndex = -1;
                    drawRecords(g, recordX, titleY);
                    ScreenTransition.render(g);
                    if (KeyInput.isPressed(8192)) {
                        setState(2);
                    }
                }
                break;
            case 26:
                setState(28);
                if (currentState == 26) {
                    if (currentBackground != null) {
                        g.drawImage(currentBackground, 0, 0, 20);
                    }
                    ScreenTransition.renderWindows(g);
                    int titleY = ScreenTransition.windows[ScreenTransition.trackA][2] + 5;
                    Utils.drawOutlinedString(currentGraphics, "\u6297\u65e5\u82f1\u96c4\u699c", 240, titleY, 17, 16777215, -1);
                    g.setColor(8421504);
                    g.drawLine(120, titleY + 20, 360, titleY + 20);
                    drawRecords(g, ScreenTransition.windows[ScreenTransition.trackA][1] + 20, titleY);
                    if (KeyInput.anyPressed()) {
                        int key = lastKey;
                        char letter = keypadChar(key);
                        switch (Math.abs(key)) {
                            case 3:
                                if (--nameCursor < 0) {
                                    nameCursor = nameBuffer.length() - 1;
                                }
                                break;
                            case 4:
                                if (++nameCursor > nameBuffer.length() - 1) {
                                    nameCursor = 0;
                                }
                                break;
                            default:
                                break;
                        }
                        if (letter != '\0') {
                            nameBuffer.setCharAt(nameCursor, letter);
                        }
                    }
                    ScreenTransition.render(g);
                    if (KeyInput.isPressed(4096)) {
                        if (recordIndex >= 0) {
                            recordNames[recordIndex] = nameBuffer.toString();
                        }
                        SaveManager.save("EVIL_HUNTER2_CONFIG");
                        setState(28);
                    }
                }
                break;
            case 27:
                // Once the story has finished and 16384 is pressed, progress is cleared and
                // loading starts at level 0 with fresh stats. The HUD score is zeroed after
                // enterLevel has already entered state 3.
                if (dialogFinished && KeyInput.isPressed(16384)) {
                    clearProgress();
                    loadMode = 0;
                    selectedLevel = 0;
                    enterLevel(0);
                    scoreValues[4] = 0;
                }
                if (currentState == 27) {
                    clearScreen(g, 0);
                    g.drawImage(storyLoadingImage, 240, 160, 3);
                    if (currentBackground != null) {
                        int half = currentBackground.getHeight() / 2;
                        g.drawImage(currentBackground, 239, half + 42, 3);
                    }
                    // The text box sits just below the story image: x 20, 42 pixels plus the image
                    // height down, 440 wide.
                    int[] rect = new int[5];
                    rect[1] = 20;
                    rect[2] = currentBackground.getHeight() + 42;
                    rect[3] = 440;
                    drawStory(g, "1934\u5e7410\u6708,\u7ea2\u519b\u7b2c\u4e00\u65b9\u9762\u519b\uff08\u4e2d\u592e\u7ea2\u519b\uff09\u4e3b\u529b\u5f00\u59cb\u957f\u5f81\uff0c\u540c\u65f6\u7559\u4e0b\u90e8\u5206\u7ea2\u519b\u5c31\u5730\u575a\u6301\u6e38\u51fb\u6218\u4e89\u30028\u6708\uff0c\u4e2d\u5171\u4e2d\u592e\u548c\u4e2d\u592e\u519b\u59d4\u4e3a\u4e86\u7ed9\u4e2d\u592e\u7ea2\u519b\u6218\u7565\u8f6c\u79fb\u63a2\u7d22\u9053\u8def\uff0c\u547d\u4ee4\u7ea2\u516d\u519b\u56e2\u64a4\u79bb\u6e58\u8d63\u82cf\u533a\uff0c\u5230\u6e58\u4e2d\u53d1\u5c55\u6e38\u51fb\u6218\u4e89\u3002\u4e3a\u63a9\u62a4\u5927\u90e8\u961f\u524d\u884c\uff0c\u6211\u519b\u7559\u4e0b\u90e8\u5206\u6218\u58eb\u963b\u9000\u654c\u4eba\u591a\u6b21\u8fdb\u653b\uff0c\u4f46\u5df1\u65b9\u6574\u65742\u4e2a\u6392\u727a\u7272\uff0c\u53ea\u5269\u4e0b\u4e00\u540d\u6218\u58eb\u88ab\u5f53\u5730\u6751\u6c11\u6551\u8d77......",
                            rect);
                    Utils.drawOutlinedString(g, "\u89e6\u6478\u5c4f\u5e55\u7ee7\u7eed", 240, 320, 33, 16777215, -1);
                }
                break;
            case 28:
                if (currentState == 28) {
                    // Each overlay is revealed from x 134 by widening the clip 4 pixels per frame.
                    // It takes 120 frames to reach 480, about 11 seconds at 90 ms per frame,
                    // before the next phase begins.
                    int overlayHeight = endOverlayImage.getHeight();
                    g.drawImage(endImage, 0, 0, 20);
                    g.clipRect(134, 320 - overlayHeight, stepCounter, overlayHeight);
                    g.drawImage(endOverlayImage, 134, 320 - overlayHeight, 20);
                    g.clipRect(0, 0, 480, 320);
                    if ((stepCounter += 4) >= 480) {
                        stepCounter = 480;
                        endPhase++;
                    }
                    if (endPhase == 1) {
                        endPhase = 2;
                        endOverlayImage = Utils.loadImage("b");
                        stepCounter = 0;
                        break;
                    }
                    if (endPhase == 3) {
                        setState(2);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Maps a hardware key to key bits and keeps the raw code in lastKey for name entry.
     */
    @Override
    protected final void keyPressed(int key) {
        if (!inputBlocked) {
            int mapped = KeyInput.mapKey(key);
            lastKey = key;
            pressKey(mapped);
        }
    }

    /**
     * Tracks the finger and moves the menu selection to whichever button is now under it. The
     * payment highlight turns off unless the finger is on item 7.
     */
    @Override
    public final void pointerDragged(int x, int y) {
        int scaledX = ChangzhenTom.j2meCanvasWidth * x / ChangzhenTom.canvasWidth;
        int scaledY = ChangzhenTom.j2meCanvasHeight * y / ChangzhenTom.canvasHeight;
        if (touchControls != null) {
            GameScreen.touching = true;
            GameScreen.dragging = false;
            GameScreen.lastTouchPoint.x = GameScreen.touchPoint.x;
            GameScreen.lastTouchPoint.y = GameScreen.touchPoint.y;
            GameScreen.touchPoint.x = scaledX;
            GameScreen.touchPoint.y = scaledY;
            GameScreen.tapPoint.x = scaledX;
            GameScreen.tapPoint.y = scaledY;
            GameScreen.lastHoldTime = GameScreen.holdTime;
            GameScreen.holdTime = 0;
        }
        if (currentState == 2 && !noSavePrompt && !overwritePrompt) {
            payment.setHighlighted(false);
            if (Utils.inRect(menuTouchRects[0], scaledX, scaledY)) {
                menuSelection = 0;
            } else if (Utils.inRect(menuTouchRects[1], scaledX, scaledY)) {
                menuSelection = 1;
            } else if (Utils.inRect(menuTouchRects[2], scaledX, scaledY)) {
                menuSelection = 2;
            } else if (Utils.inRect(menuTouchRects[3], scaledX, scaledY)) {
                menuSelection = 3;
            } else if (Utils.inRect(menuTouchRects[4], scaledX, scaledY)) {
                menuSelection = 4;
            } else if (Utils.inRect(menuTouchRects[5], scaledX, scaledY)) {
                menuSelection = 5;
            } else if (Utils.inRect(menuTouchRects[6], scaledX, scaledY)) {
                menuSelection = 6;
            } else if (Utils.inRect(menuTouchRects[7], scaledX, scaledY)) {
                menuSelection = 7;
                payment.setHighlighted(true);
            } else {
                menuSelection = -1;
            }
        } else if (currentState == 7) {
            if (Utils.inRect(pauseButtonRects[0], scaledX, scaledY)) {
                menuSelection = 0;
            } else if (Utils.inRect(pauseButtonRects[1], scaledX, scaledY)) {
                menuSelection = 1;
            } else if (Utils.inRect(pauseButtonRects[2], scaledX, scaledY)) {
                menuSelection = 2;
            } else if (Utils.inRect(pauseButtonRects[3], scaledX, scaledY)) {
                menuSelection = 3;
            } else if (Utils.inRect(pauseButtonRects[4], scaledX, scaledY)) {
                menuSelection = 4;
            } else {
                menuSelection = -1;
            }
        } else {
            handleTouch(scaledX, scaledY);
        }
    }

    /**
     * Stops the frame loop without ending the app. paused makes run skip notifyDestroyed, and the
     * start time is kept so showNotify can add the hidden time to playTimeMillis.
     */
    @Override
    protected final void hideNotify() {
        resumeTimeMillis = System.currentTimeMillis();
        running = false;
        paused = true;
        if (gameThread != null) {
            soundManager.pauseMusic();
            gameThread = null;
        }
    }

    /**
     * Releases the touch bit and clears every held key bit. A menu button is confirmed only when
     * the release lands on the same button that is selected; a release on no button clears the
     * selection.
     */
    @Override
    public final void pointerReleased(int x, int y) {
        int scaledX = ChangzhenTom.j2meCanvasWidth * x / ChangzhenTom.canvasWidth;
        int scaledY = ChangzhenTom.j2meCanvasHeight * y / ChangzhenTom.canvasHeight;
        releaseKey(262144);
        KeyInput.keyStates = 0;
        if (currentState == 2 && !noSavePrompt && !overwritePrompt) {
            touchActive = false;
            payment.setHighlighted(false);
            if (Utils.inRect(menuTouchRects[0], scaledX, scaledY)) {
                if (menuSelection == 0) {
                    pressKey(20480);
                }
            } else if (Utils.inRect(menuTouchRects[1], scaledX, scaledY)) {
                if (menuSelection == 1) {
                    pressKey(20480);
                }
            } else if (Utils.inRect(menuTouchRects[2], scaledX, scaledY)) {
                if (menuSelection == 2) {
                    pressKey(20480);
                }
            } else if (Utils.inRect(menuTouchRects[3], scaledX, scaledY)) {
                if (menuSelection == 3) {
                    pressKey(20480);
                }
            } else if (Utils.inRect(menuTouchRects[4], scaledX, scaledY)) {
                if (menuSelection == 4) {
                    pressKey(20480);
                }
            } else if (Utils.inRect(menuTouchRects[5], scaledX, scaledY)) {
                if (menuSelection == 5) {
                    pressKey(20480);
                }
            } else if (Utils.inRect(menuTouchRects[6], scaledX, scaledY)) {
                if (menuSelection == 6) {
                    pressKey(20480);
                }
            } else if (Utils.inRect(menuTouchRects[7], scaledX, scaledY)) {
                if (menuSelection == 7) {
                    pressKey(20480);
                }
            } else {
                menuSelection = -1;
            }
        } else if (currentState == 7) {
            touchActive = false;
            if (Utils.inRect(pauseButtonRects[0], scaledX, scaledY)) {
                if (menuSelection == 0) {
                    pressKey(20480);
                }
            } else if (Utils.inRect(pauseButtonRects[1], scaledX, scaledY)) {
                if (menuSelection == 1) {
                    pressKey(20480);
                }
            } else if (Utils.inRect(pauseButtonRects[2], scaledX, scaledY)) {
                if (menuSelection == 2) {
                    pressKey(20480);
                }
            } else if (Utils.inRect(pauseButtonRects[3], scaledX, scaledY)) {
                if (menuSelection == 3) {
                    pressKey(20480);
                }
            } else if (Utils.inRect(pauseButtonRects[4], scaledX, scaledY)) {
                if (menuSelection == 4) {
                    pressKey(20480);
                }
            } else {
                menuSelection = -1;
            }
        } else if (touchControls != null) {
            GameScreen.touching = false;
            GameScreen.dragging = false;
            GameScreen.touchPoint.x = scaledX;
            GameScreen.touchPoint.y = scaledY;
        }
    }

    /**
     * Adds the hidden time to playTimeMillis and starts a new frame thread only when hideNotify
     * cleared the old one.
     */
    @Override
    protected final void showNotify() {
        playTimeMillis += System.currentTimeMillis() - resumeTimeMillis;
        running = true;
        paused = false;
        if (gameThread == null) {
            (gameThread = new Thread(this)).start();
            soundManager.resumeMusic();
        }
    }

    /**
     * Clears lastKey so name entry does not reuse the code of a released key.
     */
    @Override
    protected final void keyReleased(int key) {
        if (!inputBlocked) {
            int mapped = KeyInput.mapKey(key);
            lastKey = 0;
            releaseKey(mapped);
        }
    }

    /**
     * Resets the bonus counters and enters the story screen. A call made while menu row 1 is
     * selected goes straight to loading instead: it loads the config save when present and enters
     * selectedLevel with loadMode 0.
     */
    @Override
    public final void onStartGame(CpInvokeOnGameEnd callback) {
        gameEndCallback = callback;

        scoreBonus = 0;
        goodCount = 0;
        badCount = 0;

        setState(27);
        if (menuSelection == 1) {
            if (SaveManager.hasSave("EVIL_HUNTER2_CONFIG")) {
                SaveManager.load("EVIL_HUNTER2_CONFIG");
            }
            loadMode = 0;
            enterLevel(selectedLevel);

            if (hunter != null) {
                hunter.setLevel(1);
            }

            KeyInput.clear();
        } else {
            setState(27);
            if (overwritePrompt) {
                overwritePrompt = false;
            }
        }
    }

    /**
     * Each pass polls input, asks for a repaint and yields until at least 90 ms have passed. When
     * the loop ends without paused, the app is destroyed.
     */
    @Override
    public final void run() {
        while (running) {
            long frameEnd = System.currentTimeMillis() + 90L;
            frameStart = System.currentTimeMillis();
            KeyInput.update();
            repaintCurrent();
            while (frameEnd > System.currentTimeMillis()) {
                Thread.yield();
            }
        }
        if (!running && !paused) {
            GameMidlet.instance.notifyDestroyed();
        }
    }
}
