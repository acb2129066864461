package com.minotra.xmasdrop;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Acts as both the drawing surface and the Runnable of the game loop; its static fields hold the
 * state that the loop thread, the input callbacks and paint all read and change.
 */
class MainCanvas extends Canvas implements Runnable {

    long start, end;
    Thread mainThread;
    static MainCanvas gameCanvas;
    /**
     * Sentinel for no value: used for positions before a player lands, for PLAYER_START once a
     * figure has jumped, for actualPLayer, and as the mode while loadGame runs.
     */
    public static final int INT_NULL = -9999;
    public static int[] BUBBLE_X;
    public static int[] BUBBLE_Y;
    public static int[] BUBBLE_FRAME;
    /**
     * Localised labels fetched once in the constructor, indexes 0 to 12 in the order filled there.
     */
    public String[] scoreStr = new String[13];
    int mainCounter;
    /**
     * When true, runLogo switches to mode 1 and p.png after the logo instead of going straight to
     * the splash screen; it starts false.
     */
    public boolean POW = false;
    /**
     * Folder prefix built from the screen size, so on a 240 by 320 screen every image path looks
     * like 240x320/back.png.
     */
    public String source = "";
    /**
     * Menu item code - new game.
     */
    public static final int MI_NEW_GAME = 0;
    /**
     * Menu item code - option.
     */
    public static final int MI_OPTIONS = 1;
    /**
     * Menu item code - instructions.
     */
    public static final int MI_INSTRUCTIONS = 2;
    /**
     * Menu item code - top score.
     */
    public static final int MI_TOP_SCORE = 3;
    /**
     * Menu item code - quit.
     */
    public static final int MI_QUIT = 4;
    /**
     * Option item code - music.
     */
    public static final int OI_MUSIC = 0;
    /**
     * Option item code - vibration.
     */
    public static final int OI_VIBRATION = 1;
    /**
     * Option item code - back.
     */
    public static final int OI_BACK = 2;
    public static Image img_logo;
    public static Image img_pow;
    public static Image img_splash;
    public static Image img_face;
    /**
     * Guards for hideNotify and showNotify so that a repeated notification of the same kind runs
     * its body only once until the other kind arrives.
     */
    public boolean showNotify = false;
    public boolean hideNotify = false;
    /**
     * Top-left of the instruction and game-over tables; the constructor replaces these defaults
     * for every screen size.
     */
    public int tableX = 30;
    public int tableY = 250;
    /**
     * States held in PLAYER_PARACHUTE: START while hanging before the jump, CLOSED while falling
     * freely, OPENED under the parachute, and LAND once down.
     */
    public static int OPENED = 1;
    public static int CLOSED = 0;
    public static int START = 2;
    public static int LAND = 3;
    /**
     * Bonus from the reaction time of the latest jump, 0 to 1000, added to the round score.
     */
    public static long startBonus = 0;
    public static long openBonus = 0;
    /**
     * Time the in-game menu opened; resuming adds the pause length to levelStartTime.
     */
    public static long startPause = 0;
    public static long endPause = 0;
    /**
     * Index of the key-controlled figure, chosen in mode 8 and used by simulate, openParachute,
     * the hand and the camera.
     */
    public static int activePlayer = 0;
    /**
     * Requested scene height; calculatePositions rounds it down to whole sprStrom tiles in
     * realMapH.
     */
    public static int MAP_HEIGHT = 2000;
    public static int PLAYER_COUNT = 5;
    /**
     * Physics are in pixels per simulate step: MAX_SPEED caps a closed fall, PLAYER_VEL is added
     * per step while closed, OPEN_SLOW is taken once when the parachute opens, SLOW_RATIO is taken
     * per step while open down to MAX_PARACHUTE_SPEED, and SIMUL_TIME is the step length in ms.
     */
    public static int MAX_SPEED = 50;
    public static int MAX_PARACHUTE_SPEED = 10;
    public static int OPEN_SLOW = 15;
    public static int PLAYER_VEL = 8;
    public static long SIMUL_TIME = 50;
    public static int SLOW_RATIO = 2;
    /**
     * League and round are 1-based; league - 1 indexes targetScore, and they run up to MAX_LEAGUE
     * and MAX_ROUND.
     */
    public static int league = 1;
    public static int round = 1;
    public static int MAX_LEAGUE = 5;
    public static int MAX_ROUND = 5;
    /**
     * While true, paint draws only the landscape warning instead of the current mode.
     */
    public static boolean LANDSCAPE = false;
    /**
     * totalScore sums round scores over a whole game; points is shown in mode 9 and set back to 0
     * once the last round of a league is passed.
     */
    public static int totalScore = 0;
    public static int points = 0;
    /**
     * Height above the bottom of the scene at which figures stop, so the landing line is realMapH
     * - landOffset.
     */
    public static int landOffset = 0;
    /**
     * Distance above the landing line at which computer figures open, before each one's own
     * PLAYER_OPEN margin is added.
     */
    public static int openPoint;
    /**
     * How far left of x 0 the sprStrom tiles, konar, kmen and the hand are drawn.
     */
    public static int stromOffset = 30;
    /**
     * Full health bar width, set to a third of the screen width in the constructor.
     */
    public static int barW;
    public static int barX = 0;
    public static int barY = 0;
    /**
     * Hand position in scene coordinates: handY for the handPart pieces and handPartY for the hand
     * sprite; replaced per screen size.
     */
    public static int handX = 60;
    public static int handY = 263;
    public static int handPartY = 263;
    public static boolean music = false;
    public static boolean vibrations = true;
    /**
     * allStarted and allOpened let simulateJump and simulateOpenParachute stop scanning once no
     * computer figure is left to jump or open.
     */
    public static boolean allStarted = false;
    public static boolean allOpened = false;
    public static boolean explode = false;
    public static boolean showRip = false;
    /**
     * Set by simulate only when every figure has landed; it brings up the result table and lets
     * fire or the right soft key finish the round.
     */
    public static boolean showResultTable = false;
    public static boolean openHand = false;
    /**
     * Lets paint call calculatePlayerPositions once, on the first frame.
     */
    public static boolean firstPaint = true;
    public static int selectedPLayer = 0;
    public static int actualPLayer = INT_NULL;
    /**
     * Health from 0 to 100, lowered by hard landings in simulate and set back to 100 at a new game
     * or league.
     */
    public static int health = 100;
    /**
     * Padding added to a text width to size buttons and small tables; half of it falls on each
     * side of the text.
     */
    public static int strOffset = 30;
    /**
     * Index into randomPlayerStart and randomPlayerOpen; it starts at 0 and rises with each
     * league, so it stays league - 1.
     */
    public static int difficulty = 0;
    /**
     * Menu cursors wrap around in keyPressed_Game; menuCount, gameMenuCount and optionCount are
     * the row counts used for layout and hit tests.
     */
    public static int menuSelected = 0;
    public static int gameMenuSelected = 0;
    public static int menuCount = 5;
    public static int gameMenuCount = 2;
    public static int optionSelected = 0;
    public static int optionCount = 2;
    /**
     * Pixels by which img_face overlaps the top edge of a table in paintTable.
     */
    public static int tableDecorOff = 0;
    public static Texts texts = new Texts();
    public static Font fontSN = Font.getFont(0, 0, 18);
    final static Random randGenerator = new Random();
    public static Image go;
    public static Image arrow;
    public static Image landscape;
    public static Image background;
    public static Image strom;
    public static Image konar;
    public static Image lava;
    public static Image kmen;
    public static Image rip;
    public static Image handPart;
    public static Image explosion;
    public static int explosionW = 0;
    public static int explosionH = 0;
    public static Image hand;
    public static Image cisla;
    public static int cislaW = 0;
    public static int cislaH = 0;
    public static Image tabulka;
    public static int tabulkaW = 0;
    public static int tabulkaH = 0;
    public static Image startCisla;
    public static int startCislaW = 0;
    public static int startCislaH = 0;
    public static Image sipky;
    public static Image list;
    public static Image star;
    /**
     * players[i] ends up holding the non-parachute image of figure i, whose height paintPlayers
     * uses to place both of its sprites.
     */
    public static Image[] players;
    public static Image life;
    public static int lifeW;
    public static int lifeH;
    public static Sprite[] sprPlayers;
    public static Sprite[] sprPlayersParachute;
    public static Sprite sprStrom;
    public static Sprite sprHand;
    public static Sprite sprExplosion;
    public static Sprite sprCisla;
    public static Sprite sprTabulka;
    public static Sprite sprStartCisla;
    public static Sprite sprSipky;
    public static Sprite sprLife;
    /**
     * Height of one sprStrom tile, read in calculatePositions.
     */
    public static int stromH = 0;
    /**
     * Finishing place of each figure, 1-based, or INT_NULL before landing; place - 1 selects a
     * frame of sprCisla and an entry of finishPoints.
     */
    public static int[] positions;
    /**
     * Points by place, first to fifth; a round scores the entry times 100 plus startBonus, so
     * first place with a 750 bonus gives 1750.
     */
    public static int[] finishPoints = {10, 8, 5, 2, 0};
    /**
     * Total needed after the last round of leagues 1 to 5.
     */
    public static int[] targetScore = {4000, 10000, 17000, 25000, 33000};
    /**
     * Per-difficulty spread of a computer figure's jump delay after GO, in ms: the delay is a
     * random 0 to n - 1 plus n / 2, so 600 to 1799 ms at difficulty 0.
     */
    public static int[] randomPlayerStart = {1200, 1000, 800, 600, 400};
    /**
     * Per-difficulty range for PLAYER_OPEN, the extra height a computer figure adds to openPoint;
     * the value used is a random 0 to n - 1, doubled.
     */
    public static int[] randomPlayerOpen = {70, 60, 50, 35, 20};
    public static int[] playerH;
    public static int[] playerW;
    public static int[] playerParachuteH;
    public static int[] playerParachuteW;
    /**
     * Tile count and the scene height after rounding, both set by calculatePositions.
     */
    public static int stromCount = 0;
    public static int realMapH = 0;
    /**
     * Widths of the last painted left and right buttons.
     */
    public static int leftButtonW = 0;
    public static int rightButtonW = 0;
    /**
     * Random 0 to 49 set by levelStart; GO comes (randomStart + 60) tenths of a second after
     * levelStartTime, so between 6.0 and 10.9 s.
     */
    public static int randomStart = 0;
    /**
     * Vertical scene offset from translateScene, 0 or negative; overlays drawn after it subtract
     * it so they stay fixed on screen.
     */
    public static int translate = 0;
    public static int startSequenceDelay = 0;
    public static int startSequenceStep = 0;
    /**
     * Tenths of a second since levelStartTime at the latest loop pass.
     */
    public static long startSequenceTime = 0;
    public static boolean runSequence = true;
    /**
     * startSequenceTime from the previous pass, so each start-sequence sound fires only on the
     * pass that crosses its mark.
     */
    public static int lastRunSequence = 0;
    /**
     * Hand animation: openHandStep runs 0 to 2 and also picks the hand frame, openHandX is how far
     * the hand reaches, and openHandTime gathers ms until openHandDelay.
     */
    public static int openHandDelay = 0;
    public static int openHandStep = 0;
    public static int openHandX = 0;
    public static long openHandTime = 0;
    /**
     * Set when fire is pressed before GO; simulate then stops the active figure at the hand.
     */
    public static boolean falseStart = false;
    /**
     * Idle animation: only currentPlayer shows playerFrame, the others show frame 0.
     */
    public static int playerFrame = 0;
    public static int currentPlayer = 0;
    public static int animationDelay = 100;
    public static long animationTime = 0;
    /**
     * Arrow bob in mode 8: arrowInc rises to 5, falls to 0, and is used as the arrow's y.
     */
    public static boolean increaseArrow = true;
    public static int arrowInc = 0;
    public static int explosionFrame = 0;
    public static int explosionDelay = 0;
    public static long explosionTime = 0;
    public static int playerParachuteFrame = 0;
    public static int animationParachuteDelay = 10;
    public static long animationParachuteTime = 0;
    public int instrY = 0;
    public CFont cFont = new CFont();
    /**
     * Screen state read by paint, run and the input handlers; the paint switch lists the values,
     * INT_NULL is set while loadGame runs, and 14 is the paused in-game menu.
     */
    public int mode = 0;
    /**
     * After a false start, showFalseStart holds and falseStartCounter counts loop passes until
     * game over at 10.
     */
    public int falseStartCounter = 0;
    public boolean showFalseStart = false;
    /**
     * The logo, pow and splash screens each last their delay in ms, measured from their time
     * field.
     */
    public static long logoTime = 0;
    public static long logoDelay = 3000;
    /**
     * Amount by which scroll momentum shrinks per loop pass after the finger is lifted.
     */
    public static int tableAccDec = 2;
    /**
     * True once the finger is lifted, so runInstruction applies momentum only then.
     */
    public static boolean instructionReleased = false;
    public static long powTime = 0;
    public static long powDelay = 3000;
    public static long splashTime = 0;
    public static long splashDelay = 3000;
    /**
     * Game action of the key being handled, or 9999 when none; soft keys are not passed to
     * getGameAction.
     */
    static int gameKey = 9999;
    /**
     * Bitfield of the currently held directions, fire and soft keys.
     */
    static int keyStates = 0;
    /**
     * Copy of keyStates taken at each key release; in keyStates, 2 is up, 4 left, 0x20 right, 0x40
     * down, 0x100 fire, 0x200 the left soft key and 0x400 the right soft key, as updateKeysForRun
     * and keyPressed_Game use them.
     */
    static int lastKeyStates = 0;
    /**
     * True from keyPressed until keyReleased; updateKeys sets no key flag while it is false.
     */
    static boolean keyDown = false;
    /**
     * The last pressed key code.
     */
    static int actualKeyCode = 0;
    /**
     * Codes of the left and right soft keys, copied into iLeftKey and iRightKey.
     */
    static int KEY_FN1 = -6;
    static int KEY_FN2 = -7;
    //keys
    static boolean key_fn1;
    static boolean key_fn2;
    static boolean key_left;
    static boolean key_up;
    static boolean key_right;
    static boolean key_down;
    static boolean key_fire;
    static boolean key_num0;
    static boolean key_num1;
    static boolean key_num2;
    static boolean key_num3;
    static boolean key_num4;
    static boolean key_num5;
    static boolean key_num6;
    static boolean key_num7;
    static boolean key_num8;
    static boolean key_num9;
    static int iLeftKey = KEY_FN1;
    static int iRightKey = KEY_FN2;
    static long startTimer;
    static long endTimer;
    /**
     * Milliseconds not yet used by simulate; run adds each pass length and takes SIMUL_TIME off
     * per step.
     */
    public static long simulation;
    /**
     * Start of the round and reference for the start sequence, GO and computer jumps; resuming
     * from pause moves it forward by the pause length.
     */
    public static long levelStartTime;
    /**
     * Time of the latest fire press in a race, compared with GO.
     */
    public static long playerStartTime;
    public int iPointerX, iPointerY;
    /**
     * Instruction scrolling: moveTableY is the last pointer y, moveTableAcc the latest drag step
     * reused as momentum, and tableMove the offset, kept from 0 down to -(cFontH - instructionH).
     */
    public static int moveTableY = 0;
    public static int moveTableAcc = 0;
    public static int tableMove;
    public static long lastRun = 0;
    /**
     * Held directions copied from keyStates on each loop pass by updateKeysForRun.
     */
    boolean playerLeft;
    boolean playerRight;
    boolean playerUp;
    boolean playerDown;
    public int dialogHeight;
    //INSTRUCTIONS
    public static String strFalseStart;
    /**
     * Instruction text broken into lines by cFont for the width cFontW.
     */
    public static Vector vecInstructions;
    public static String strInstructions;
    public static String notEnoughHealth;
    public static String notEnoughPoints;
    public static Vector vecGameOver;
    /**
     * Height of all instruction lines, compared with instructionH to bound scrolling.
     */
    public int cFontH;
    /**
     * Visible width and height of the instruction text area, set by preprocesInstructions.
     */
    public static int instructionW;
    public static int instructionH;
    public String keyText;
    public int tableClip;
    /**
     * Extra ms each loop pass sleeps after repaint.
     */
    int iSleep = 10;
    /**
     * Per-figure colours set in initCanvas.
     */
    public static int[] PLAYER_COLOR;
    /**
     * Loop timing: runStart - runEnd is the time between the end of one pass and the start of the
     * next, and is the step added to every animation timer.
     */
    public static long runEnd = 0;
    public static long runLen = 0;
    public static long runStart = 0;
    /**
     * Text width inside a table: the screen width less tableX and one frame piece on each side.
     */
    public int cFontW;
    public static BmpFont bmpFont;
    public static BmpFont bmpFont2;
    public static Image font;
    public static Image font2;
    public static String[] gameMenuItem;
    public static String[] menuItem;
    public static String[] optionItem;
    public static String[] optionValue;
    public static int menuH = 0;
    public static int optionH = 0;
    public static int gameMenuH = 0;
    /**
     * Parachute frame per figure, -1 while no parachute animation runs.
     */
    public static int PLAYER_PARACHUTE_FRAME[];
    /**
     * Centre x of each figure, from calculatePlayerPositions.
     */
    public static int[] PLAYER_X;
    public static int LEFT_OFFSET = 0;
    /**
     * Centre y of each figure in scene coordinates, growing downward.
     */
    public static int[] PLAYER_Y;
    public static int playerY;
    /**
     * Fall speed in pixels per simulate step.
     */
    public static int[] PLAYER_SPEED;
    public static int[] PLAYER_PARACHUTE;
    public static short[] KFontChar;
    public static short[] KFontChar2;
    public static byte[] KFontCharWidth;
    public static byte[] KFontCharWidth2;
    public static byte[] KFontCharWidthOutlined;
    public static byte[] KFontCharWidthOutlined2;
    /**
     * Start x of each glyph in the font strip, a running sum of the widths built in the
     * constructor.
     */
    public static short[] KFontCharXPos;
    public static short[] KFontCharXPos2;
    public static short[] KFontCharXPosOutlined;
    public static short[] KFontCharXPosOutlined2;
    public static int controlLength = 0,  controlLength2 = 0,  controlLengthOutlined = 0,  controlLengthOutlined2 = 0;
    /**
     * Vertical adjustment added to each parachute sprite's y; sized from PLAYER_COUNT at class
     * load, so its entries start at 0.
     */
    public static int PLAYER_OFFSET[] = new int[PLAYER_COUNT];
    public int sipkaH;
    public int sipkaW;
    public static int slowDown[];
    public static int slowDownRun[];
    public static int healthBarW;
    /**
     * Half the screen size, refreshed at each paint and used by translateScene.
     */
    public static int WIDTH2;
    public static int HEIGHT2;
    /**
     * PLAYER_START holds the ms a computer figure waits after GO, -1 for the active figure and
     * INT_NULL once jumped; PLAYER_OPEN holds the extra opening height, -1 for the active figure
     * and after opening.
     */
    public static int[] PLAYER_START;
    public static int[] PLAYER_OPEN;

    /**
     * Reads the screen size, loads the shared images for it, sets layout and physics constants per
     * resolution, builds glyph offset tables and the two bitmap fonts, fetches localised texts and
     * menu heights, and ends by calling initCanvas, which starts the loop; the per-figure images
     * wait for loadGame.
     */
    public MainCanvas() {
        super.setFullScreenMode(true);
        sprPlayers = new Sprite[PLAYER_COUNT];
        sprPlayersParachute = new Sprite[PLAYER_COUNT];
        players = new Image[PLAYER_COUNT];
        playerH = new int[PLAYER_COUNT];
        playerParachuteH = new int[PLAYER_COUNT];
        playerW = new int[PLAYER_COUNT];
        playerParachuteW = new int[PLAYER_COUNT];
        positions = new int[PLAYER_COUNT];
        scoreStr[0] = texts.getHashedString("ENTER_NAME");
        scoreStr[1] = texts.getHashedString("ENTER_PASS");
        scoreStr[2] = texts.getHashedString("OK");
        scoreStr[3] = texts.getHashedString("CLEAR");
        scoreStr[4] = texts.getHashedString("SEND");
        scoreStr[5] = texts.getHashedString("PASS_FOR_USER");
        scoreStr[6] = texts.getHashedString("VERIFYING");
        scoreStr[7] = texts.getHashedString("CONNECT_ERR");
        scoreStr[8] = texts.getHashedString("WRONG_PASS");
        scoreStr[9] = texts.getHashedString("SENDING");
        scoreStr[10] = texts.getHashedString("BACK");
        scoreStr[11] = texts.getHashedString("SYNCH");
        scoreStr[12] = texts.getHashedString("SYNCHRO");

        //DEFINES
        Defines.WIDTH = getWidth();
        Defines.HEIGHT = getHeight();
        source = "" + Defines.WIDTH + "x" + Defines.HEIGHT;
        try {
            trace("1");
            img_face = Image.createImage(source + "/typek_tabulka.png");
            img_logo = Image.createImage(source + "/l.png");
            //SIPKY
            sipky = Image.createImage(source + "/sipky.png");
            // The sipky strip holds two frames side by side: paintInstructions draws frame 0 at
            // the top edge and 1 at the bottom; after each Sprite is built the static image field
            // is set to null and System.gc is requested.
            sprSipky = new Sprite(sipky, sipky.getWidth() / 2, sipky.getHeight());
            sipkaH = sipky.getHeight();
            sipkaW = sipky.getWidth() / 2;
            sipky = null;
            System.gc();
            trace("2");
            font = Image.createImage(source + "/font.png");
            font2 = Image.createImage(source + "/font2.png");
            trace("3");
            strom = Image.createImage(source + "/kmen.png");
            // Two sprStrom frames, alternated tile by tile in paintStrom.
            sprStrom = new Sprite(strom, strom.getWidth() >> 1, strom.getHeight());
            strom = null;
            System.gc();
            arrow = Image.createImage(source + "/sipka.png");

            konar = Image.createImage(source + "/vrch_strom.png");
            lava = Image.createImage(source + "/spodok_lava.png");
            kmen = Image.createImage(source + "/strom_spodok.png");
            handPart = Image.createImage(source + "/natahovaciacast.png");

            hand = Image.createImage(source + "/open_hand.png");
            // Three hand frames, one per openHandStep.
            sprHand = new Sprite(hand, hand.getWidth() / 3, hand.getHeight());
            hand = null;
            System.gc();
            cisla = Image.createImage(source + "/cisla.png");
            // Five sprCisla frames, one per finishing place.
            cislaW = cisla.getWidth() / 5;
            cislaH = cisla.getHeight();
            sprCisla = new Sprite(cisla, cislaW, cislaH);
            cisla = null;
            System.gc();
            tabulka = Image.createImage(source + "/tabulka.png");
            // A 3 by 3 grid of frame pieces for paintTable, so tabulkaW and tabulkaH are a third
            // of the image size.
            tabulkaW = tabulka.getWidth() / 3;
            tabulkaH = tabulka.getHeight() / 3;
            sprTabulka = new Sprite(tabulka, tabulkaW, tabulkaH);
            tabulka = null;
            System.gc();
            startCisla = Image.createImage(source + "/123.png");
            // Three frames shown in turn by paintStartSequence.
            startCislaW = startCisla.getWidth() / 3;
            startCislaH = startCisla.getHeight();
            sprStartCisla = new Sprite(startCisla, startCislaW, startCislaH);
            startCisla = null;
            System.gc();
            go = Image.createImage(source + "/go.png");
            rip = Image.createImage(source + "/nahrobok.png");
            trace("5");
            trace("6");
        } catch (Exception e) {
            // A failure here leaves the images after the failing one null.
            trace("nastala chyba pri nacitani obrazku");
        }
        // The explosion loads in its own try, so if it fails sprExplosion stays null, which
        // paintPlayers checks, and the sizes are zeroed.
        try {

            explosion = Image.createImage(source + "/vybuch.png");
            explosionW = explosion.getWidth() / 6;
            explosionH = explosion.getHeight();
            sprExplosion = new Sprite(explosion, explosionW, explosion.getHeight());
        } catch (Exception e) {
            explosionW = 0;
            explosionH = 0;
            trace("nastala chyba pri nacitani obrazku");
        }

        // The first branch covers 240 wide screens, 320 by up to 240 and 480 by up to 360; the
        // later branches handle 176, 128, the remaining 320 widths, 360, and a default.
        if (Defines.WIDTH == 240 || (Defines.WIDTH == 320 && Defines.HEIGHT <= 240) || (Defines.WIDTH == 480 && Defines.HEIGHT <= 360) || (Defines.WIDTH == 480 && Defines.HEIGHT <= 320)) {
            //TABULKA FACE
            tableDecorOff = 10;
            randomPlayerOpen = new int[]{35, 30, 25, 15, 10};
            //HAND
            handX = 44;
            handY = 139;
            handPartY = 121;
            //BAR
            barX = 5;
            barY = 5;
            stromOffset = 10;
            tableX = 20;
            tableY = 50;

            playerY = 38;
            // These smaller screens use a 1000 px scene and slower speeds, so a closed fall caps
            // at 20 px per step.
            MAP_HEIGHT = 1000;
            MAX_SPEED = 20;
            MAX_PARACHUTE_SPEED = 5;
            OPEN_SLOW = 4;
            PLAYER_VEL = 4;
            SIMUL_TIME = 50;
            SLOW_RATIO = 2;
            landOffset = 70;
            openPoint = 144;
            
        //SMALL
        } else if (Defines.WIDTH == 176) {
            //TABULKA FACE
            tableDecorOff = 10;
            randomPlayerOpen = new int[]{35, 30, 25, 15, 10};
            //HAND
            handX = 31;
            handY = 103;
            handPartY = 90;
            //BAR
            barX = 5;
            barY = 5;
            stromOffset = 10;
            tableX = 20;
            tableY = 50;

            playerY = 30;
            MAP_HEIGHT = 1000;
            MAX_SPEED = 20;
            MAX_PARACHUTE_SPEED = 4;
            OPEN_SLOW = 3;
            PLAYER_VEL = 4;
            SIMUL_TIME = 50;
            // SLOW_RATIO of 1 means an open parachute sheds only 1 px of speed per step here.
            SLOW_RATIO = 1;
            landOffset = 53;
            openPoint = 144;
      
        } else if (Defines.WIDTH == 128) {
            //TABULKA FACE
            tableDecorOff = 10;
            randomPlayerOpen = new int[]{35, 30, 25, 15, 10};
            //HAND
            handX = 23;
            handY = 75;
            handPartY = 66;
            //BAR
            barX = 2;
            barY = 2;
            stromOffset = 10;
            // The 128 wide layout puts tables against the left edge.
            tableX = 0;
            tableY = 20;

            playerY = 23;
            MAP_HEIGHT = 1000;
            MAX_SPEED = 20;
            MAX_PARACHUTE_SPEED = 4;
            OPEN_SLOW = 3;
            PLAYER_VEL = 4;
            SIMUL_TIME = 50;
            SLOW_RATIO = 1;
            landOffset = 40;
            openPoint = 144;

        } else if (Defines.WIDTH == 320) {
            //TABULKA FACE
            tableDecorOff = 10;
            //HAND
            handX = 60;
            handY = 263;
            handPartY = 230;
            //BAR
            barX = 10;
            barY = 10;
            stromOffset = 30;
            tableX = 0;
            tableY = 0;

            playerY = 85;
            landOffset = 140;
            openPoint = 288;
            // Only 320 wide screens taller than 240 reach this branch, as shorter ones took the
            // first; they keep the default MAP_HEIGHT but cap a closed fall at 15.
            MAX_SPEED = 15;
        } else if (Defines.WIDTH == 360) {
            //TABULKA FACE
            tableDecorOff = 15;
            //HAND
            handX = 60;
            handY = 263;
            handPartY = 230;
            //BAR
            barX = 10;
            barY = 10;
            stromOffset = 30;
            tableX = 30;
            tableY = 250;

            playerY = 60;
            landOffset = 140;
            openPoint = 288;
        } else {
            //TABULKA FACE
            tableDecorOff = 15;
            //HAND
            handX = 60;
            handY = 263;
            handPartY = 229;
            //BAR
            barX = 10;
            barY = 10;
            stromOffset = 30;
            tableX = 30;
            tableY = 250;

            playerY = 70;
            landOffset = 140;
            openPoint = 288;
        }
        // Builds each glyph's start offset as a running sum of widths, plus an outlined set 2 px
        // wider per glyph except the last; widths 5, 6, 4 give offsets 0, 5, 11 and outlined
        // offsets 0, 7, 15.
        KFontCharXPos = new short[Fnt.KFontCharWidth.length];
        KFontCharWidthOutlined = new byte[Fnt.KFontCharWidth.length];
        KFontCharXPosOutlined = new short[Fnt.KFontCharWidth.length];
        for (int i = 0; i < Fnt.KFontCharWidth.length; i++) {
            if (i != Fnt.KFontCharWidth.length - 1) {
                KFontCharWidthOutlined[i] = (byte) (Fnt.KFontCharWidth[i] + 2);

            } else {
                KFontCharWidthOutlined[i] = Fnt.KFontCharWidth[i];
            }
            KFontCharXPos[i] = (short) controlLength;
            KFontCharXPosOutlined[i] = (short) controlLengthOutlined;
            controlLength += Fnt.KFontCharWidth[i];
            controlLengthOutlined += KFontCharWidthOutlined[i];
        }
        KFontCharXPos2 = new short[Fnt.KFontCharWidth2.length];
        KFontCharWidthOutlined2 = new byte[Fnt.KFontCharWidth2.length];
        KFontCharXPosOutlined2 = new short[Fnt.KFontCharWidth2.length];
        for (int i2 = 0; i2 < Fnt.KFontCharWidth2.length; i2++) {
            if (i2 != Fnt.KFontCharWidth2.length - 1) {
                KFontCharWidthOutlined2[i2] = (byte) (Fnt.KFontCharWidth2[i2] + 2);

            } else {
                KFontCharWidthOutlined2[i2] = Fnt.KFontCharWidth2[i2];
            }
            KFontCharXPos2[i2] = (short) controlLength2;
            KFontCharXPosOutlined2[i2] = (short) controlLengthOutlined2;
            controlLength2 += Fnt.KFontCharWidth2[i2];
            controlLengthOutlined2 += KFontCharWidthOutlined2[i2];
        }

        // Large screens, other than 320 by up to 240 and 480 by 320 or 360, use the first glyph
        // table; 128 wide screens and all the rest use the second, the two differing in the last
        // int argument.
        if (Defines.WIDTH > 240 && !((Defines.WIDTH == 320 && Defines.HEIGHT <= 240) || (Defines.WIDTH == 480 && (Defines.HEIGHT == 320 || Defines.HEIGHT == 360)))) {
            bmpFont = new BmpFont(font, Fnt.KFontChar, KFontCharXPos, Fnt.KFontCharWidth, 1, false);
            bmpFont2 = new BmpFont(font2, Fnt.KFontChar, KFontCharXPos, Fnt.KFontCharWidth, 1, false);

        } else if (Defines.WIDTH == 128) {
            bmpFont = new BmpFont(font, Fnt.KFontChar2, KFontCharXPos2, Fnt.KFontCharWidth2, -1, false);
            bmpFont2 = new BmpFont(font2, Fnt.KFontChar2, KFontCharXPos2, Fnt.KFontCharWidth2, -1, false);
        } else {

            bmpFont = new BmpFont(font, Fnt.KFontChar2, KFontCharXPos2, Fnt.KFontCharWidth2, 0, false);
            bmpFont2 = new BmpFont(font2, Fnt.KFontChar2, KFontCharXPos2, Fnt.KFontCharWidth2, 0, false);

        }

        gameMenuItem = new String[2];
        gameMenuItem[0] = texts.getHashedString("CONTINUE");
        gameMenuItem[1] = texts.getHashedString("MAIN_MENU");

        menuItem = new String[5];
        menuItem[0] = texts.getHashedString("NEW_GAME");
        menuItem[1] = texts.getHashedString("OPTIONS");
        menuItem[2] = texts.getHashedString("INST");
        menuItem[3] = texts.getHashedString("TOP_SCORE");
        menuItem[4] = texts.getHashedString("QUIT");

        optionItem = new String[2];
        optionItem[0] = texts.getHashedString("SOUNDS");
        optionItem[1] = texts.getHashedString("VIBRATION");

        optionValue = new String[3];
        optionValue[0] = " " + texts.getHashedString("OFF");
        optionValue[1] = " " + texts.getHashedString("ON");
        optionValue[2] = "";

        // A table for n rows is (n + 2) font heights plus half a height between rows; 5 rows at
        // height 20 give 140 + 40 = 180, matching the 1.5-height row step used by paintMenu and
        // pointerPressed.
        menuH = (menuCount + 2) * bmpFont.getHeight() + ((bmpFont.getHeight() >> 1) * (menuCount - 1));
        optionH = (optionCount + 2) * bmpFont.getHeight() + ((bmpFont.getHeight() >> 1) * (optionCount - 1));
        gameMenuH = (gameMenuCount + 2) * bmpFont.getHeight() + ((bmpFont.getHeight() >> 1) * (gameMenuCount - 1));
        calculateOpenPoint();
        barW = Defines.WIDTH / 3;
        cFont.bCentering = true;
        cFont.reset();
        cFont.setFont(fontSN);
        // With width 240, tableX 20 and tabulkaW 10 this leaves 240 - 60 = 180 px for wrapped
        // text.
        cFontW = Defines.WIDTH - ((tableX + tabulkaW) << 1);
        //INSTRUCTIONS INIT
        notEnoughPoints = texts.getHashedString("GO_1");
        notEnoughHealth = texts.getHashedString("GO_2");
        strFalseStart = texts.getHashedString("GO_3");
        strInstructions = texts.getHashedString("INSTRUCTIONS");
        instrY = 0;

        tableClip = Defines.HEIGHT >> 2;
        // The logo timer starts here, so the logo lasts logoDelay from construction.
        logoTime = now();

        // Kept last, since the loop it starts reads everything set above.
        initCanvas();


    }

    /**
     * Loads the background and, for each figure, the parachute strip fig<n>_p.png as three frames
     * and the normal strip fig<n>.png as three or four frames; it runs when leaving the
     * enable-sounds screen.
     */
    public void loadGame() {
        try {
            background = Image.createImage(source + "/back.png");
            
            for (int i = 0; i < PLAYER_COUNT; i++) {
                //LOAD PARACHUTE
                players[i] = Image.createImage(source + "/fig" + (i + 1) + "_p.png");
                playerParachuteH[i] = players[i].getHeight();
                playerParachuteW[i] = players[i].getWidth() / 3;
                sprPlayersParachute[i] = new Sprite(players[i], players[i].getWidth() / 3, players[i].getHeight());
                //LOAD NORMAL
                players[i] = Image.createImage(source + "/fig" + (i + 1) + ".png");
                playerH[i] = players[i].getHeight();
                int frames = 3;
                // Four frames only when the width is over 240 and the height over 320 but not 360,
                // so 360 by 640 uses four and 240 by 320 uses three.
                if (Defines.WIDTH > 240 && Defines.HEIGHT > 320 && (Defines.HEIGHT != 320 && Defines.HEIGHT != 360)) {
                    frames = 4;
                }

                playerW[i] = players[i].getWidth() / frames;
                sprPlayers[i] = new Sprite(players[i], players[i].getWidth() / frames, players[i].getHeight());
            }

        } catch (Exception e) {
            // One failure ends the loop, leaving later figures without sprites.
            trace("Error loading game :" + e);
        }
    }

    /**
     * Application notification methods
     */
    protected void hideNotify() {
        // When the canvas is hidden during a race it moves to the in-game menu and records
        // startPause, so resuming shifts levelStartTime by the time away.
        if (!hideNotify) {
            // pause a running game
            if (mode == 7) {
                mode = 14;
                startPause = now();
            }
            if (music) {
                X.soundManager.Stop();
            }
            hideNotify = true;
            showNotify = false;
        }
    }

    protected void showNotify() {
        if (!showNotify) {      
            // The menu music is restarted only for the main menu, options and instructions from the
            // menu.
            if (mode == 6 || mode == 4 || mode == 5) {

                X.soundManager.Stop();
                X.soundManager.Play(X.SND_MENU, -1);
            }

            // Setting both flags lets the next hideNotify run again.
            hideNotify = false;
            showNotify = true;

        }
    }

    /**
     * Creates the per-figure state arrays with their first values, computes the scene height and
     * health bar width, and starts the loop thread; gameCanvas points at this instance from here
     * on.
     */
    public void initCanvas() {
        super.setFullScreenMode(true);

        gameCanvas = this;
        PLAYER_PARACHUTE_FRAME = new int[PLAYER_COUNT];
        PLAYER_X = new int[PLAYER_COUNT];
        PLAYER_Y = new int[PLAYER_COUNT];
        PLAYER_SPEED = new int[PLAYER_COUNT];
        PLAYER_PARACHUTE = new int[PLAYER_COUNT];
        slowDown = new int[PLAYER_COUNT];
        slowDownRun = new int[PLAYER_COUNT];

        PLAYER_COLOR = new int[PLAYER_COUNT];
        PLAYER_START = new int[PLAYER_COUNT];
        PLAYER_OPEN = new int[PLAYER_COUNT];
        PLAYER_COLOR[0] = 0xffff;
        PLAYER_COLOR[1] = 0xff0000;
        PLAYER_COLOR[2] = 0x00ff00;
        PLAYER_COLOR[3] = 0x0000ff;
        PLAYER_COLOR[4] = 0xffff00;

        // Every figure starts hanging in START at playerY with no speed and no parachute frame.
        for (int i = 0; i < PLAYER_COUNT; i++) {
            PLAYER_Y[i] = playerY;
            PLAYER_SPEED[i] = 0;
            PLAYER_PARACHUTE[i] = START;
            slowDown[i] = 0;
            slowDownRun[i] = 0;
            PLAYER_PARACHUTE_FRAME[i] = -1;
        }
        // Needs sprStrom, konar and kmen, which the constructor loads.
        calculatePositions();
        healthBarW = calculateHealthBarW();

        // run keeps looping only while mainThread is its own thread, so replacing mainThread ends
        // the old loop.
        mainThread = new Thread(this);
        mainThread.start();
        System.gc();

    }

    /**
     * The body is empty, so the calls that pass progress and error text here have no effect.
     */
    public static void trace(String s) {
    }

    /**
     * nextInt % max keeps the sign of nextInt, so the result runs from -(max - 1) to max - 1.
     */
    static final int getRandomInt(final int max) {
        return (randGenerator.nextInt() % max);
    }

    /**
     * The absolute remainder gives 0 to max - 1; with max 50, as in levelStart, 0 to 49.
     */
    static final int getRandomUInt(final int max) {
        return Math.abs(randGenerator.nextInt() % max);
    }

    public static void calculateOpenPoint() {
    }

    /**
     * One physics step for each figure past START: speed rises or falls by parachute state, a
     * figure reaching the landing line is ranked, damaged if it is the active one and marked LAND,
     * and any other moves down by its speed; run calls this once per SIMUL_TIME ms of mode 7.
     */
    public void simulate() {
        for (int si = 0; si < PLAYER_COUNT; si++) {
            if (PLAYER_PARACHUTE[si] != START) {
                if (PLAYER_PARACHUTE[si] == CLOSED) {
                    // Closed fall: speed grows by PLAYER_VEL up to MAX_SPEED; with 8 and 50 it
                    // goes 8, 16, up to 48, then 50.
                    if (PLAYER_SPEED[si] + PLAYER_VEL < MAX_SPEED) {
                        PLAYER_SPEED[si] += PLAYER_VEL;
                    } else {
                        PLAYER_SPEED[si] = MAX_SPEED;
                    }
                } else if (PLAYER_PARACHUTE[si] == OPENED) {
                    // Open: speed drops by SLOW_RATIO per step and is held at MAX_PARACHUTE_SPEED,
                    // so a speed already below it, as after OPEN_SLOW, is raised to it.
                    if (PLAYER_SPEED[si] - SLOW_RATIO > MAX_PARACHUTE_SPEED) {
                        PLAYER_SPEED[si] -= SLOW_RATIO;
                    } else {
                        PLAYER_SPEED[si] = MAX_PARACHUTE_SPEED;
                    }
                }
                // The landing test uses the position after this step's move; only CLOSED or OPENED
                // figures are ranked, so one already in LAND is not counted twice.
                if (PLAYER_Y[si] + PLAYER_SPEED[si] >= realMapH - landOffset && (PLAYER_PARACHUTE[si] == CLOSED || PLAYER_PARACHUTE[si] == OPENED)) {
                    if (si == activePlayer) {
                        if (Defines.WIDTH <= 240) {
                            // Damage is the speed above MAX_PARACHUTE_SPEED, doubled, and on
                            // screens up to 240 wide also tripled: landing closed at 20 with
                            // parachute speed 5 costs 90 there, and at 50 with 10 costs 80 on
                            // larger screens, while a landing at parachute speed costs 0.
                            if (((PLAYER_SPEED[si] - MAX_PARACHUTE_SPEED) << 1) * 3 > 0) {
                                vibrate();
                            }
                            health = health - (((PLAYER_SPEED[si] - MAX_PARACHUTE_SPEED) << 1) * 3);
                        } else {
                            if ((PLAYER_SPEED[si] - MAX_PARACHUTE_SPEED) << 1 > 0) {
                                vibrate();
                            }
                            health = health - (((PLAYER_SPEED[si] - MAX_PARACHUTE_SPEED) << 1));
                        }
                        // Health is clamped at 0 and starts the explosion, during which
                        // animateExplosion switches the figure to the rip image.
                        if (health <= 0) {
                            health = 0;
                            explode = true;
                        }
                        healthBarW = calculateHealthBarW();

                    }
                    // nextPosition counts players already in LAND, so it has to run before this
                    // player is marked LAND; the first lander gets 1. Players landing in the same
                    // step are ranked by index.
                    positions[si] = nextPosition();
                    PLAYER_PARACHUTE[si] = LAND;
                    showResultTable = true;
                    //AUDIO
                    if (si == activePlayer && positions[si] == 1) {
                        X.soundManager.Play(X.SND_WIN, 1);
                    }
                    // The result table appears only when no figure is left outside LAND.
                    for (int w = 0; w < PLAYER_COUNT; w++) {
                        if (PLAYER_PARACHUTE[w] != LAND) {

                            showResultTable = false;
                        }
                    }
                    // The lander is parked on the landing line with no speed.
                    PLAYER_SPEED[si] = 0;
                    PLAYER_Y[si] = realMapH - landOffset;
                }
                // A figure whose step would pass the landing line is held on it instead of moving.
                if (PLAYER_Y[si] + PLAYER_SPEED[si] >= realMapH - landOffset) {
                    trace("pristava :" + si);
                    PLAYER_Y[si] = realMapH - landOffset;
                } else {
                    // After a false start the active figure falls only until its bottom reaches
                    // handY, and showFalseStart starts the count to game over in run.
                    if ((si == activePlayer) && falseStart && (PLAYER_Y[activePlayer] + PLAYER_SPEED[activePlayer] >= handY - (playerH[si] >> 1))) {
                        PLAYER_Y[activePlayer] = handY - (playerH[si] >> 1);
                        showFalseStart = true;
                    } else {

                        PLAYER_Y[si] += PLAYER_SPEED[si];
                    }


                }
            }
        }
    }

    /**
     * Wraps the message to cFontW with the system font and switches to mode 10, where
     * paintGameOver draws vecGameOver.
     */
    public void modeGameOver(String text) {

        cFont.bCentering = true;
        cFont.reset();
        cFont.setFont(fontSN);
        vecGameOver = cFont.preprocessText(text, cFontW);
        X.soundManager.Play(X.SND_LOST, 1);
        mode = 10;

    }

    /**
     * Wraps the instruction text and sizes the scroll window: instructionH is the screen height
     * less tableY, three font heights for the button strip and twice tabulkaW, and cFontH is the
     * height of the lines.
     */
    public void preprocesInstructions() {
        cFont.bCentering = true;
        cFont.reset();
        cFont.setFont(fontSN);
        vecInstructions = cFont.preprocessText(strInstructions, cFontW);
        instructionW = Defines.WIDTH - ((tableX + tabulkaW) << 1);
        instructionH = Defines.HEIGHT - tableY - (bmpFont.getHeight() * 3) - (tabulkaW << 1);
        cFontH = (vecInstructions.size() - 2) * (bmpFont.getHeight() + cFont.iLineSpacing);

    }

    /**
     * Acts on the chosen main menu row: new game clears totalScore and shows the instructions in
     * mode 11 before player choice, while the instructions row uses mode 6, whose back key returns
     * to the menu.
     */
    public void enterMenuItem(int menuItemSelected) {
        switch (menuItemSelected) {
            case MI_NEW_GAME:
                preprocesInstructions();
                mode = 11;
                //RESET TOTAL SCORE
                totalScore = 0;
                X.soundManager.Stop();
                break;
            case MI_OPTIONS:
                mode = 5;
                break;
            case MI_INSTRUCTIONS:
                preprocesInstructions();
                mode = 6;
                break;
            case MI_TOP_SCORE:
                X.singleton.startScoreCanvas(true);
                break;
            case MI_QUIT:
                X.quitApp();
                break;
        }
    }

    /**
     * Toggles music or vibration and rewrites the ON or OFF suffix shown after the option label;
     * turning vibration on vibrates once, and back returns to mode 4.
     */
    public void enterOptionItem(int menuItemSelected) {
        switch (menuItemSelected) {
            case OI_MUSIC:
                if (music) {
                    music = false;
                    X.soundManager.SetSoundOn(music);
                    optionValue[0] = " " + texts.getHashedString("OFF");
                    X.soundManager.Stop();

                } else {
                    music = true;
                    X.soundManager.SetSoundOn(music);
                    optionValue[0] = " " + texts.getHashedString("ON");
                    X.soundManager.SetVolume(0, 50);
                    X.soundManager.Play(X.SND_MENU, -1);

                }
                break;
            case OI_VIBRATION:
                if (vibrations) {
                    vibrations = false;
                    optionValue[1] = " " + texts.getHashedString("OFF");
                } else {
                    vibrations = true;
                    optionValue[1] = " " + texts.getHashedString("ON");
                    vibrate();
                }
                break;
            case OI_BACK:
                mode = 4;
                
                break;
        }
    }

    /**
     * Place for the next lander is one more than the number already in LAND, so with two down it
     * returns 3.
     */
    public static int nextPosition() {
        int position = 1;
        for (int si = 0; si < PLAYER_COUNT; si++) {
            if (PLAYER_PARACHUTE[si] == LAND) {
                position++;
            }
        }
        return position;
    }

    public static void simulateOpenParachute() {
        if (!allOpened) {
            allOpened = true;
            for (int oi = 0; oi < PLAYER_COUNT; oi++) {
                if (PLAYER_OPEN[oi] > 0) {
                    allOpened = false;
                    if (PLAYER_START[oi] != -1) {
                        if (PLAYER_Y[oi] > realMapH - landOffset - MainCanvas.openPoint - PLAYER_OPEN[oi]) {
                            // Setting -1 keeps a figure from being opened twice.
                            PLAYER_OPEN[oi] = -1;
                            PLAYER_PARACHUTE[oi] = MainCanvas.OPENED;
                            PLAYER_PARACHUTE_FRAME[oi] = 0;
                            PLAYER_SPEED[oi] = PLAYER_SPEED[oi] - MainCanvas.OPEN_SLOW;

                        }
                    }
                }
            }
        }
    }

    /**
     * Fire during the race: START becomes CLOSED, which is the jump, and CLOSED becomes OPENED
     * with the OPEN_SLOW cut and the parachute animation from frame 0; OPENED and LAND are left
     * alone.
     */
    public static void openParachute() {
        if (PLAYER_PARACHUTE[activePlayer] == CLOSED) {
            PLAYER_PARACHUTE[activePlayer] = OPENED;
            PLAYER_PARACHUTE_FRAME[activePlayer] = 0;
            PLAYER_SPEED[activePlayer] = PLAYER_SPEED[activePlayer] - OPEN_SLOW;
        } else {
            if (PLAYER_PARACHUTE[activePlayer] == START) {
                PLAYER_PARACHUTE[activePlayer] = CLOSED;
            }
        }
    }

    /**
     * Spreads the figures evenly across the konar width, each at the centre of its slot: width 240
     * gives slots of 48 and x 24, 72, 120, 168, 216, and width 242 adds LEFT_OFFSET 1 to centre
     * the 2 px remainder.
     */
    public static void calculatePlayerPositions() {
        int w = konar.getWidth();
        PLAYER_X = new int[PLAYER_COUNT];
        LEFT_OFFSET = (w % PLAYER_COUNT) >> 1;
        for (int ci = 0; ci < PLAYER_COUNT; ci++) {
            PLAYER_X[ci] = (w / PLAYER_COUNT) * (ci+1) + LEFT_OFFSET - (w / (PLAYER_COUNT << 1));
        }
    }

    /**
     * Black background with img_logo drawn at the screen centre point once it is loaded; paintPow
     * does the same for img_pow.
     */
    public void paintLogo(Graphics g) {
        g.setColor(0x0);
        g.fillRect(0, 0, Defines.WIDTH, Defines.HEIGHT);
        if (img_logo != null) {
            g.drawImage(img_logo, Defines.WIDTH >> 1, Defines.HEIGHT >> 1, 0x60);
        }
    }

    public void paintPow(Graphics g) {
        g.setColor(0x0);
        g.fillRect(0, 0, Defines.WIDTH, Defines.HEIGHT);
        if (img_pow != null) {
            g.drawImage(img_pow, Defines.WIDTH >> 1, Defines.HEIGHT >> 1, 0x60);
        }
    }

    /**
     * Draws img_splash at the top-left corner over black, if it loaded.
     */
    public void paintSplash(Graphics g) {
        g.setColor(0x0);
        g.fillRect(0, 0, Defines.WIDTH, Defines.HEIGHT);
        if (img_splash != null) {
            g.drawImage(img_splash, 0, 0, 0x0);
        }
    }

    public static void paintYes(Graphics g) {
        paintButton(texts.getHashedString("YES"), false, g);
    }

    public static void paintNo(Graphics g) {
        paintButton(texts.getHashedString("NO"), true, g);
    }

    /**
     * Draws a soft key label in a table at the bottom-left or bottom-right, strOffset wider than
     * the text and two font heights tall, or padded by 3 px on 128 wide screens; subtracting
     * translate cancels the scene scroll so it stays at the screen bottom.
     */
    public static void paintButton(String label, boolean left, Graphics g) {
        trace("paint button " + label);
        int strLen = bmpFont.GetTextWidth(label);
        if (Defines.WIDTH == 128) {
            if (left) {
                paintTable(0, Defines.HEIGHT - (bmpFont.getHeight() + 6) - translate, strLen + 6, bmpFont.getHeight() + 6, false, g);
                bmpFont.DrawText(g, 3, Defines.HEIGHT - bmpFont.getHeight() - 3 - translate, label);
            } else {
                paintTable(Defines.WIDTH - (strLen + 6), Defines.HEIGHT - (bmpFont.getHeight() + 6) - translate, strLen + 6, bmpFont.getHeight() + 6, false, g);
                bmpFont.DrawText(g, Defines.WIDTH - strLen - 3, Defines.HEIGHT - bmpFont.getHeight() - 3 - translate, label);
            }
        } else {
            if (left) {
                trace("LEFT W " + (strOffset + strLen));
                leftButtonW = strOffset + (strLen);
                paintTable(0, Defines.HEIGHT - (bmpFont.getHeight() << 1) - translate, leftButtonW, bmpFont.getHeight() << 1, false, g);
                bmpFont.DrawText(g, strOffset >> 1, Defines.HEIGHT - bmpFont.getHeight() - (bmpFont.getHeight() >> 1) - translate, label);
            } else {
                rightButtonW = strOffset + (strLen);
                paintTable(Defines.WIDTH - (strOffset + strLen), Defines.HEIGHT - (bmpFont.getHeight() << 1) - translate, rightButtonW, bmpFont.getHeight() << 1, false, g);
                bmpFont.DrawText(g, Defines.WIDTH - strLen - (strOffset >> 1), Defines.HEIGHT - bmpFont.getHeight() - (bmpFont.getHeight() >> 1) - translate, label);
            }
        }
    }

    /**
     * Same as the button height paintButton uses on screens other than 128 wide.
     */
    public int getBtnH() {
        return bmpFont.getHeight() << 1;
    }

    /**
     * Centred prompt table with NO on the left and YES on the right, the same order pointerPressed
     * checks in mode 3.
     */
    public static void paintEnableSound(Graphics g) {
        String text = texts.getHashedString("ENABLE_SOUNDS");
        int strLen = bmpFont.GetTextWidth(text);
        paintTable((Defines.WIDTH - (strOffset + strLen)) >> 1, (Defines.HEIGHT - (bmpFont.getHeight() << 1)) >> 1, strOffset + (strLen), bmpFont.getHeight() << 1, true, g);
        bmpFont.DrawText(g, (Defines.WIDTH - strLen) >> 1, (Defines.HEIGHT - bmpFont.getHeight()) >> 1, text);
        paintYes(g);
        paintNo(g);
    }

    /**
     * Centred notice with the league number and an OK button on the right, shifted by translate to
     * stay on screen; paintRound does the same with the round.
     */
    public static void paintCompetition(Graphics g) {
        int strLen = bmpFont.GetTextWidth(texts.getHashedString("COMPETITION") + " " + league);
        paintTable((Defines.WIDTH - (strOffset + strLen)) >> 1, ((Defines.HEIGHT - (bmpFont.getHeight() << 1)) >> 1) - translate, strOffset + (strLen), bmpFont.getHeight() << 1, true, g);
        bmpFont.DrawText(g, (Defines.WIDTH - strLen) >> 1, ((Defines.HEIGHT - bmpFont.getHeight()) >> 1) - translate, texts.getHashedString("COMPETITION") + " " + league);
        paintButton(texts.getHashedString("OK"), false, g);
    }

    public static void paintRound(Graphics g) {
        int strLen = bmpFont.GetTextWidth(texts.getHashedString("ROUND") + " " + round);
        paintTable((Defines.WIDTH - (strOffset + strLen)) >> 1, ((Defines.HEIGHT - (bmpFont.getHeight() << 1)) >> 1) - translate, strOffset + (strLen), bmpFont.getHeight() << 1, true, g);
        bmpFont.DrawText(g, (Defines.WIDTH - strLen) >> 1, ((Defines.HEIGHT - bmpFont.getHeight()) >> 1) - translate, texts.getHashedString("ROUND") + " " + round);
        paintButton(texts.getHashedString("OK"), false, g);
    }

    /**
     * Loads the warning image on first use and draws it centred on black.
     */
    public void paintWarningLAndscape(Graphics g) {
        if (landscape == null) {
            try {
                landscape = Image.createImage(source + "/warning_landscape.png");

            } catch (IOException ex) {
                trace("Exception :" + ex);
            }
        }
        g.setColor(0x0);
        g.fillRect(0, 0, X.game.getWidth(), X.game.getHeight());
        g.setColor(0xffffff);
        if (landscape != null) {
            g.drawImage(landscape, (X.game.getWidth() - landscape.getWidth()) >> 1, (X.game.getHeight() - landscape.getHeight()) >> 1, 0);
        }
    }

    /**
     * Fits whole sprStrom tiles between konar and kmen: MAP_HEIGHT 2000 with konar 200, kmen 150
     * and tiles of 100 gives 16 tiles and realMapH 1950.
     */
    public static void calculatePositions() {
        stromH = sprStrom.getHeight();
        stromCount = (MAP_HEIGHT - konar.getHeight() - kmen.getHeight()) / stromH;
        realMapH = (stromCount * stromH) + konar.getHeight() + kmen.getHeight();
    }

    /**
     * Draws a w by h frame with its top-left corner at x, y from the 3 by 3 frames of sprTabulka:
     * 0 to 2 top, 3 and 5 sides, 6 to 8 bottom. When face is set, img_face is centred above the
     * top edge and overlaps it by tableDecorOff pixels.
     */
    public static void paintTable(int x, int y, int w, int h, boolean face, Graphics g) {
        g.setColor(0x1e0d03);
        // Fills the inside, inset by one frame piece on each side.
        g.fillRect(tabulkaW + x, tabulkaH + y, w - (tabulkaW << 1), h - (tabulkaH << 1));
        // Clips to the span between the corner columns, so the top and bottom edge tiles, which
        // repeat past the table's right end, stay inside it.
        g.setClip(sprTabulka.getWidth() + x, y, w - (sprTabulka.getWidth() << 1), h);
        for (int ci = 0; ci < ((w / sprTabulka.getWidth()) + 1); ci++) {
            sprTabulka.setFrame(1);
            sprTabulka.setPosition(tabulkaW * ci + x, y);
            sprTabulka.paint(g);
            sprTabulka.setFrame(7);
            sprTabulka.setPosition(tabulkaW * ci + x, y + h - (tabulkaH));
            sprTabulka.paint(g);
        }
        // Widens the clip again for the sides and corners.
        g.setClip(0, 0, Defines.WIDTH, Defines.HEIGHT - translate);
        if (h > tabulkaH * 2) {
            // Side pieces fill rows from 1 while a whole row fits, then one more row is placed
            // just above the bottom corner; for h of five pieces that gives rows 1, 2 and 3.
            for (int ci = 3; ((ci * tabulkaH) < h); ci++) {

                sprTabulka.setFrame(3);
                sprTabulka.setPosition(x, tabulkaH * (ci - 2) + y);
                sprTabulka.paint(g);
                sprTabulka.setFrame(5);
                sprTabulka.setPosition(x + w - (tabulkaW), tabulkaH * (ci - 2) + y);
                sprTabulka.paint(g);
            }

            sprTabulka.setFrame(3);
            sprTabulka.setPosition(x, y + h - (tabulkaH * 2));
            sprTabulka.paint(g);
            sprTabulka.setFrame(5);
            sprTabulka.setPosition(x + w - (tabulkaW), y + h - (tabulkaH * 2));
            sprTabulka.paint(g);


        }
        //CORNERS
        sprTabulka.setFrame(0);
        sprTabulka.setPosition(x, y);
        sprTabulka.paint(g);
        sprTabulka.setFrame(2);
        sprTabulka.setPosition(x + w - (tabulkaW), y);
        sprTabulka.paint(g);

        sprTabulka.setFrame(6);
        sprTabulka.setPosition(x, y + h - (tabulkaH));
        sprTabulka.paint(g);
        sprTabulka.setFrame(8);
        sprTabulka.setPosition(x + w - (tabulkaW), y + h - (tabulkaH));
        sprTabulka.paint(g);
        if (face) {
            g.drawImage(img_face, ((w - img_face.getWidth()) >> 1) + x, y - img_face.getHeight() + tableDecorOff, 0);
        }
    }

    public static void paintSounds(Graphics g) {
    }

    /**
     * By default the table starts a quarter of the width in and is half the width wide; it is
     * wider on 240 and 360 screens and full width on 320 by 480 and 128, and the img_face
     * decoration is left off at 128 px and below. Rows start one font height below the top, 1.5
     * heights apart, with the selected row in bmpFont2.
     */
    public static void paintMenu(Graphics g) {
        int x = Defines.WIDTH >> 2;
        int w = Defines.WIDTH >> 1;
        if (Defines.WIDTH == 320 && Defines.HEIGHT == 480) {
            x = 0;
            w = Defines.WIDTH;
        } else {
            if (Defines.WIDTH == 360) {
                x = Defines.WIDTH >> 3;
                w = (Defines.WIDTH >> 2) * 3;
            } else {

                if (Defines.WIDTH == 240) {
                    x = x - 10;
                    w = w + 20;
                }
            }
        }
        // For 176 and 320 by 240, x is halved and w set to six times the new x, so 176 gives x 22
        // and w 132, and 320 by 240 gives x 40 and w 240.
        if (Defines.WIDTH == 176) {
            x = x / 2;
            w = x * 6;
        } else {
            if (Defines.WIDTH == 320 && Defines.HEIGHT == 240) {
                x = x / 2;
                w = x * 6;
            } else {
                if (Defines.WIDTH == 128) {
                    x = 0;
                    w = Defines.WIDTH;
                }
            }
        }
        if (Defines.WIDTH <= 128) {
            paintTable(x, ((Defines.HEIGHT - menuH) >> 1) - translate, w, menuH, false, g);
        } else {
            paintTable(x, ((Defines.HEIGHT - menuH) >> 1) - translate, w, menuH, true, g);
        }
        for (int mi = 0; mi < menuCount; mi++) {
            BmpFont font = bmpFont;
            if (menuSelected == mi) {
                font = bmpFont2;
            }

            // Rows are centred with bmpFont's width even when drawn with bmpFont2.
            font.DrawText(g, (Defines.WIDTH - bmpFont.GetTextWidth(menuItem[mi])) >> 1,
                    ((Defines.HEIGHT - menuH) >> 1) + bmpFont.getHeight() + ((bmpFont.getHeight() + (bmpFont.getHeight() >> 1)) * mi) - translate,
                    menuItem[mi]);
        }
    }

    /**
     * Same layout as paintMenu for the two in-game rows, without the 240 and 320 by 240 changes,
     * and the img_face decoration is drawn at every size.
     */
    public static void paintGameMenu(Graphics g) {
        int x = Defines.WIDTH >> 2;
        int w = Defines.WIDTH >> 1;
        if (Defines.WIDTH == 320 && Defines.HEIGHT == 480) {
            x = 0;
            w = Defines.WIDTH;
        } else {
            if (Defines.WIDTH == 360) {
                x = Defines.WIDTH >> 3;
                w = (Defines.WIDTH >> 2) * 3;
            } 
        }
        if (Defines.WIDTH == 176) {
            x = x / 2;
            w = x * 6;
        } else {
            if (Defines.WIDTH == 128) {
                x = 0;
                w = Defines.WIDTH;
            }
        }
        paintTable(x, ((Defines.HEIGHT - gameMenuH) >> 1) - translate, w, gameMenuH, true, g);

        for (int mi = 0; mi < gameMenuCount; mi++) {
            BmpFont font = bmpFont;
            if (gameMenuSelected == mi) {
                font = bmpFont2;
            }

            font.DrawText(g, (Defines.WIDTH - bmpFont.GetTextWidth(gameMenuItem[mi])) >> 1,
                    ((Defines.HEIGHT - gameMenuH) >> 1) + bmpFont.getHeight() + ((bmpFont.getHeight() + (bmpFont.getHeight() >> 1)) * mi) - translate,
                    gameMenuItem[mi]);
        }
    }

    /**
     * Vibrates for 70 ms when vibrations is on; any Throwable from the device is ignored.
     */
    static void vibrate() {
        if (vibrations) {
            try {
                Display.getDisplay(X.singleton).vibrate(70);
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Laid out like paintMenu but not shifted by translate; each row joins the label with its ON
     * or OFF suffix from optionValue, and a BACK button sits bottom-left.
     */
    public static void paintOptions(Graphics g) {
        int x = Defines.WIDTH >> 2;
        int w = Defines.WIDTH >> 1;
        if (Defines.WIDTH == 320 && Defines.HEIGHT == 480) {
            x = 0;
            w = Defines.WIDTH;
        } else {
            if (Defines.WIDTH == 360) {
                x = Defines.WIDTH >> 3;
                w = (Defines.WIDTH >> 2) * 3;
            } else {

                if (Defines.WIDTH == 240) {
                    x = x - 10;
                    w = w + 20;
                }
            }
        }

        if (Defines.WIDTH == 176) {
            x = x / 2;
            w = x * 6;
        } else {
            if (Defines.WIDTH == 320 && Defines.HEIGHT == 240) {
                x = x / 2;
                w = x * 6;
            } else {
                if (Defines.WIDTH == 128) {
                    x = 0;
                    w = Defines.WIDTH;
                }
            }
        }
        int btnY = tabulkaH * 3;
        paintTable(x, ((Defines.HEIGHT - optionH) >> 1), w, optionH, true, g);

        paintButton(texts.getHashedString("BACK"), true, g);

        for (int oi = 0; oi < optionCount; oi++) {
            BmpFont font = bmpFont;
            String s = optionItem[oi] + optionValue[oi];
            if (optionSelected == oi) {
                font = bmpFont2;
            }

            font.DrawText(g, (Defines.WIDTH - bmpFont.GetTextWidth(s)) >> 1,
                    ((Defines.HEIGHT - optionH) >> 1) + bmpFont.getHeight() + ((bmpFont.getHeight() + (bmpFont.getHeight() >> 1)) * oi),
                    s);
        }
    }

    /**
     * sprStrom tiles alternate frames 0 and 1 downward from below konar, then lava and kmen are
     * drawn against realMapH, all in scene coordinates.
     */
    public static void paintStrom(Graphics g) {

        for (int si = 0; si < stromCount; si++) {
            sprStrom.setFrame(si % 2);
            sprStrom.setPosition(0 - stromOffset, konar.getHeight() + (stromH * si));
            sprStrom.paint(g);
        }
        g.drawImage(konar, 0 - stromOffset, 0, 0);
        g.drawImage(lava, 0, realMapH - lava.getHeight(), 0);
        g.drawImage(kmen, 0 - stromOffset, realMapH - kmen.getHeight(), 0);
    }

    public static void paintBackground(Graphics g) {
        if (background != null) {
            g.drawImage(background, 0, 0, 0);
        }
    }

    /**
     * New round: clears places and parachute frames, draws random jump delays and opening margins
     * for every figure, then marks the active figure with -1 so the computer logic skips it, and
     * records levelStartTime for the start sequence.
     */
    public void levelStart() {
        for (int si = 0; si < PLAYER_COUNT; si++) {
            positions[si] = INT_NULL;
            PLAYER_PARACHUTE_FRAME[si] = -1;
            // randomStart is redrawn on every pass, so GO uses the last draw.
            randomStart = getRandomUInt(50);
            PLAYER_START[si] = getRandomUInt(randomPlayerStart[difficulty]) + (randomPlayerStart[difficulty] >> 1);
            PLAYER_OPEN[si] = getRandomUInt(randomPlayerOpen[difficulty]) << 1;
        }
        PLAYER_START[activePlayer] = -1;
        PLAYER_OPEN[activePlayer] = -1;

        levelStartTime = System.currentTimeMillis();

    }

    /**
     * Scales barW by health as a percent: barW 80 and health 55 give 44 px.
     */
    public static int calculateHealthBarW() {
        return barW * health / 100;

    }

    /**
     * Dark 10 px track with the filled part over it at the top-right, kept on screen by
     * subtracting translate.
     */
    public static void paintHealth(Graphics g) {
        g.setColor(0x1c0c02);
        g.fillRect(Defines.WIDTH - barW - barX, barY - translate, barW, 10);
        g.setColor(0xfacd20);
        g.fillRect(Defines.WIDTH - barW - barX, barY - translate, healthBarW, 10);

    }

    /**
     * Draws each figure by state: OPENED uses the parachute sprite, others the normal sprite with
     * only currentPlayer animated, the active figure is replaced by the rip image at the lava once
     * showRip is set, landed figures get their sprCisla frame above, and the explosion is drawn
     * over the active figure.
     */
    public static void paintPlayers(Graphics g) {

        for (int pi = 0; pi < PLAYER_COUNT; pi++) {
            if (PLAYER_PARACHUTE[pi] == MainCanvas.OPENED) {
                sprPlayersParachute[pi].setFrame(PLAYER_PARACHUTE_FRAME[pi]);

                // The parachute strip is taller than the normal one; moving it up by the
                // difference keeps the figure where the normal sprite would draw it.
                sprPlayersParachute[pi].setPosition(PLAYER_X[pi] - (playerParachuteW[pi] >> 1),
                        PLAYER_Y[pi] - (players[pi].getHeight() >> 1) - (playerParachuteH[pi] - playerH[pi]) + PLAYER_OFFSET[pi]);
                sprPlayersParachute[pi].paint(g);
            } else {
                if (pi != activePlayer || !showRip) {
                    if (pi == currentPlayer) {
                        sprPlayers[pi].setFrame(playerFrame);
                    } else {
                        sprPlayers[pi].setFrame(0);
                    }
                    sprPlayers[pi].setPosition(PLAYER_X[pi] - (playerW[pi] >> 1), PLAYER_Y[pi] - (players[pi].getHeight() >> 1));
                    sprPlayers[pi].paint(g);
                } else {
                    g.drawImage(rip, PLAYER_X[activePlayer] - (rip.getWidth() >> 1), realMapH - lava.getHeight(), 0);
                }
            }
            if (PLAYER_PARACHUTE[pi] == MainCanvas.LAND) {
                // The place frame uses playerH[1] for every figure and sits 5 px above that
                // height.
                sprCisla.setFrame(positions[pi] - 1);
                sprCisla.setPosition(PLAYER_X[pi] - (cislaW >> 1), (PLAYER_Y[pi] - (playerH[1] >> 1) - cislaH) - 5);
                sprCisla.paint(g);
            }
        }

        if (sprExplosion != null) {
            if (explode) {
                sprExplosion.setFrame(explosionFrame);
                sprExplosion.setPosition(PLAYER_X[activePlayer] - (explosionW >> 1), PLAYER_Y[activePlayer] - (explosionH >> 1));
                sprExplosion.paint(g);
            }
        }

    }

    /**
     * Keeps the active figure vertically centred: no scroll while its y is within the top half
     * screen, a scroll of -(y - HEIGHT2) in between, and -(realMapH - HEIGHT) near the bottom;
     * with HEIGHT 320 and realMapH 2000, y 1000 gives -840 and y 1900 gives -1680.
     */
    public static void translateScene(Graphics g) {
        if (PLAYER_Y[activePlayer] <= HEIGHT2) {
            translate = 0;
        } else {
            if (PLAYER_Y[activePlayer] + HEIGHT2 > realMapH) {
                translate = -(realMapH - Defines.HEIGHT);
            } else {
                translate = -(PLAYER_Y[activePlayer] - HEIGHT2);
            }
        }
        g.translate(0, translate);

    }

    /**
     * Each computer figure jumps once the clock passes levelStartTime + 6000 + randomStart * 100 +
     * PLAYER_START, which is PLAYER_START ms after GO; a jumped figure gets INT_NULL, so it is no
     * longer positive and is skipped.
     */
    public static void simulateJump() {
        if (!allStarted) {
            allStarted = true;
            for (int si = 0; si < PLAYER_COUNT; si++) {
                if (PLAYER_START[si] > 0) {
                    allStarted = false;

                    if (levelStartTime + PLAYER_START[si] < System.currentTimeMillis() - 6000 - (randomStart * 100)) {
                        PLAYER_START[si] = INT_NULL;
                        PLAYER_PARACHUTE[si] = CLOSED;
                    }

                }
            }
        }
    }

    /**
     * Turns elapsed time into tenths of a second since levelStartTime and plays a sound at 1, 3
     * and 5 s and another at GO, each on the pass where the value first passes its mark; with
     * randomStart 20, GO is at 80 tenths.
     */
    public static void runStartSequence() {
        if (runSequence) {
            startSequenceTime = (runStart - levelStartTime) / 100;
            if (lastRunSequence <= 10 && startSequenceTime > 10) {
                X.soundManager.Stop();
                X.soundManager.Play(X.SND_COUNTDOWN, 1);

            } else if (lastRunSequence <= 30 && startSequenceTime > 30) {
                X.soundManager.Stop();
                X.soundManager.Play(X.SND_COUNTDOWN, 1);

            } else if (lastRunSequence <= 50 && startSequenceTime > 50) {
                X.soundManager.Stop();
                X.soundManager.Play(X.SND_COUNTDOWN, 1);

            } else if (lastRunSequence <= randomStart + 60 && startSequenceTime > randomStart + 60) {
                X.soundManager.Stop();
                X.soundManager.Play(X.SND_COUNTDOWN_END, 1);
            }
            lastRunSequence = (int) startSequenceTime;
        }
    }

    /**
     * Extends the hand toward the active figure in steps of a third of its distance from figure 0:
     * from x 24 to x 120 the reach goes to 64 then 96, and the animation ends at step 2.
     */
    public static void runOpenHand() {
        if (openHand) {
            openHandTime += runStart - runEnd;
            if (openHandTime >= openHandDelay) {
                openHandStep++;

                openHandX = ((PLAYER_X[activePlayer] - PLAYER_X[0]) / 3) * (openHandStep + 1);
                if (openHandStep == 2) {
                    openHand = false;
                }
                openHandTime = 0;
            }
        }
    }

    /**
     * Shows sprStartCisla frames 2, 1 and 0 centred during tenths 11 to 19, 31 to 39 and 51 to 59,
     * then the go image for the nine tenths after GO; nothing is drawn between these windows.
     */
    public static void paintStartSequence(Graphics g) {
        if (startSequenceTime > 10 && startSequenceTime < 20) {
            sprStartCisla.setFrame(2);
            sprStartCisla.setPosition(((Defines.WIDTH - startCislaW) >> 1), ((Defines.HEIGHT - startCislaH) >> 1));
            sprStartCisla.paint(g);
        } else if (startSequenceTime > 30 && startSequenceTime < 40) {
            sprStartCisla.setFrame(1);
            sprStartCisla.setPosition(((Defines.WIDTH - startCislaW) >> 1), ((Defines.HEIGHT - startCislaH) >> 1));
            sprStartCisla.paint(g);
        } else if (startSequenceTime > 50 && startSequenceTime < 60) {
            sprStartCisla.setFrame(0);
            sprStartCisla.setPosition(((Defines.WIDTH - startCislaW) >> 1), ((Defines.HEIGHT - startCislaH) >> 1));
            sprStartCisla.paint(g);
        } else if (startSequenceTime > randomStart + 60 && startSequenceTime < randomStart + 70) {

            g.drawImage(go, ((Defines.WIDTH - go.getWidth()) >> 1), ((Defines.HEIGHT - go.getHeight()) >> 1), 0);
        }

    }

    /**
     * Steps playerFrame 0, 1, 2 every animationDelay ms; after frame 2 it returns to 0 and picks a
     * new random currentPlayer.
     */
    public static void animatePlayers() {
        animationTime += runStart - runEnd;
        if (animationTime >= animationDelay) {
            if (playerFrame == 2) {
                playerFrame = 0;
                currentPlayer = getRandomUInt(PLAYER_COUNT);
            } else {
                playerFrame++;
            }
            animationTime = 0;

        }
    }

    /**
     * Bobs arrowInc between 0 and 5, one unit per loop pass.
     */
    public static void animateArrow() {
        if (selectedPLayer != INT_NULL) {
            if (increaseArrow) {
                arrowInc++;
                if (arrowInc >= 5) {
                    increaseArrow = false;
                }
            } else {
                arrowInc--;
                if (arrowInc <= 0) {
                    increaseArrow = true;
                }
            }
        }
    }

    /**
     * Puts every figure back to START at playerY and clears the round flags and the hand; places,
     * delays and parachute frames are left to levelStart.
     */
    public void restartPlayersPositions() {
        for (int si = 0; si < PLAYER_COUNT; si++) {
            PLAYER_Y[si] = playerY;
            PLAYER_SPEED[si] = 0;
            PLAYER_PARACHUTE[si] = START;
            slowDown[si] = 0;

        }
        falseStartCounter = 0;
        showFalseStart = false;

        allStarted = false;
        allOpened = false;
        explode = false;
        showRip = false;
        openHandStep = 0;
        openHandX = 0;
        openHand = false;
        falseStart = false;

    }

    /**
     * Resets the figures, draws the new round's random values, refreshes the health bar and hides
     * the result table so the new round can be played.
     */
    public void resetAndStart() {
        //RESET POSITIONS
        restartPlayersPositions();
        //START LEVEL
        levelStart();
        healthBarW = calculateHealthBarW();
        showResultTable = false;
        //RESET EXPLOSION
        restartPlayersPositions();
    }

    /**
     * Advances the explosion frame when its timer passes explosionDelay; frame 2 turns on the rip
     * image, and after frame 5 the explosion ends back at frame 0.
     */
    public static void animateExplosion() {
        if (explode) {
            explosionTime += runStart - runEnd;
            if (explosionTime >= explosionDelay) {
                explosionFrame++;
                if (explosionFrame > 5) {
                    explode = false;
                    explosionFrame = 0;
                } else if (explosionFrame == 2) {
                    showRip = true;
                }
                animationTime = 0;
            }
        }

    }

    /**
     * Every animationParachuteDelay ms each running parachute advances a frame; at frame 2,
     * figures 0, 2 and 3 loop back to 1 while the others stay on 2.
     */
    public static void animateParachutePlayers() {
        animationParachuteTime += runStart - runEnd;
        if (animationParachuteTime >= animationParachuteDelay) {
            for (int pi = 0; pi < PLAYER_COUNT; pi++) {
                if (PLAYER_PARACHUTE_FRAME[pi] != -1) {
                    if (PLAYER_PARACHUTE_FRAME[pi] == 2) {
                        if (pi == 0 || pi == 2 || pi == 3) {
                            PLAYER_PARACHUTE_FRAME[pi] = 1;
                        }
                    } else {
                        PLAYER_PARACHUTE_FRAME[pi]++;
                    }
                }
            }

            animationParachuteTime = 0;
        }
    }

    /**
     * Draws the scene, an OK button and a table sized from the wrapped game-over lines, shifted by
     * translate to stay on screen.
     */
    public void paintGameOver(Graphics g) {
        paintGame(g);
        paintButton(texts.getHashedString("OK"), false, g);
        paintTable(tableX, tableY - translate, Defines.WIDTH - (tableX << 1), (bmpFont.getHeight() + cFont.iLineSpacing) * (vecGameOver.size() - 2) + (bmpFont.getHeight() << 1), true, g);

        cFont.drawLineSeparatedText(vecGameOver, 0, tableX + tabulkaW, tableY + tabulkaH - translate, cFontW, 10000, g);

    }

    /**
     * Instructions from the menu: the text is clipped to the inner area and shifted by tableMove,
     * the top sprSipky frame shows once scrolled down, and the bottom one while more text lies
     * below.
     */
    public void paintInstructions(Graphics g) {
        paintGame(g);
        paintButton(texts.getHashedString("BACK"), true, g);
        paintTable(tableX, tableY, Defines.WIDTH - (tableX << 1), (Defines.HEIGHT - tableY) - bmpFont.getHeight() * 3, true, g);
        g.setClip(tableX + tabulkaW, tableY + tabulkaH, instructionW, instructionH);
        cFont.drawLineSeparatedText(vecInstructions, 0, tableX + tabulkaW, tableY + tabulkaH + tableMove, cFontW, 10000, g);
        g.setClip(0, 0, Defines.WIDTH, Defines.HEIGHT);
        if (tableMove < 0) {
            sprSipky.setFrame(0);
            sprSipky.setPosition((Defines.WIDTH - sipkaW) >> 1, (tableY + ((tabulkaH - sipkaH) >> 1)));
            sprSipky.paint(g);
        }
        if (tableMove > -(cFontH - instructionH)) {
            sprSipky.setFrame(1);
            sprSipky.setPosition((Defines.WIDTH - sipkaW) >> 1, (Defines.HEIGHT - (bmpFont.getHeight() * 3) - tabulkaH + ((tabulkaH - sipkaH) >> 1)));
            sprSipky.paint(g);
        }
    }

    /**
     * Same as paintInstructions but with an OK button on the right, used before a new game.
     */
    public void paintGameInstructions(Graphics g) {

        paintGame(g);
        paintButton(texts.getHashedString("OK"), false, g);
        paintTable(tableX, tableY, Defines.WIDTH - (tableX << 1), (Defines.HEIGHT - tableY) - bmpFont.getHeight() * 3, true, g);
        g.setClip(tableX + tabulkaW, tableY + tabulkaH, instructionW, instructionH);
        cFont.drawLineSeparatedText(vecInstructions, 0, tableX + tabulkaW, tableY + tabulkaH + tableMove, cFontW, 10000, g);
        g.setClip(0, 0, Defines.WIDTH, Defines.HEIGHT);
        if (tableMove < 0) {

            sprSipky.setFrame(0);
            sprSipky.setPosition((Defines.WIDTH - sipkaW) >> 1, (tableY + ((tabulkaH - sipkaH) >> 1)));
            sprSipky.paint(g);
        }
        if (tableMove > -(cFontH - instructionH)) {

            sprSipky.setFrame(1);
            sprSipky.setPosition((Defines.WIDTH - sipkaW) >> 1, (Defines.HEIGHT - (bmpFont.getHeight() * 3) - tabulkaH + ((tabulkaH - sipkaH) >> 1)));
            sprSipky.paint(g);
        }
    }

    /**
     * Shows the start bonus, the score including this round (totalScore plus place points times
     * 100 plus startBonus) and the league target; the table takes the bonus or score width when it
     * is larger than both others, and otherwise the target width.
     */
    public void paintResultTable(Graphics g) {
        String strBonus = texts.getHashedString("START_BONUS") + ":" + startBonus;
        int strBonusLen = bmpFont.GetTextWidth(strBonus);
        String strPoints = texts.getHashedString("SCORE") + ":" + (totalScore + ((finishPoints[positions[activePlayer] - 1] * 100) + startBonus));
        int strPointsLen = bmpFont.GetTextWidth(strPoints);
        String strScore = texts.getHashedString("TARGET_SCORE") + ":" + targetScore[league - 1];
        int strScoreLen = bmpFont.GetTextWidth(strScore);
        int strLen = 0;
        if (strBonusLen > strPointsLen && strBonusLen > strScoreLen) {
            strLen = strBonusLen;
        } else if (strPointsLen > strBonusLen && strPointsLen > strScoreLen) {
            strLen = strPointsLen;
        } else {
            strLen = strScoreLen;
        }
        paintTable((Defines.WIDTH - (strOffset + strLen)) >> 1, ((Defines.HEIGHT - (bmpFont.getHeight() * 5)) >> 1) - translate, strOffset + (strLen), bmpFont.getHeight() * 5, true, g);
        bmpFont.DrawText(g, (Defines.WIDTH - strBonusLen) >> 1, ((Defines.HEIGHT - (bmpFont.getHeight() << 2)) >> 1) - translate, strBonus);
        bmpFont.DrawText(g, (Defines.WIDTH - strPointsLen) >> 1, ((Defines.HEIGHT - (bmpFont.getHeight())) >> 1) - translate, strPoints);
        bmpFont.DrawText(g, (Defines.WIDTH - strScoreLen) >> 1, ((Defines.HEIGHT + (bmpFont.getHeight() << 1)) >> 1) - translate, strScore);
        paintButton("OK", false, g);

    }

    /**
     * Draws the background without scroll, then applies translateScene and draws the sprStrom
     * tiles, figures, handPart pieces, hand and start sequence in scene coordinates.
     */
    public static void paintGame(Graphics g) {
        paintBackground(g);
        translateScene(g);
        paintStrom(g);
        paintPlayers(g);
        // handPart pieces repeat from the hand's base out to openHandX, with one more piece ending
        // at openHandX and one just before the base.
        for (int cx = 0; (cx + handPart.getWidth()) < openHandX; cx += handPart.getWidth()) {
            g.drawImage(handPart, handX - stromOffset + cx, handY, 0);
        }
        g.drawImage(handPart, handX - stromOffset + openHandX - handPart.getWidth(), handY, 0);
        g.drawImage(handPart, handX - stromOffset - handPart.getWidth(), handY, 0);
        // The hand frame follows openHandStep.
        sprHand.setFrame(openHandStep);
        sprHand.setPosition(handX - stromOffset + openHandX, handPartY);
        sprHand.paint(g);
        paintStartSequence(g);
    }

    /**
     * Refreshes the screen size and half sizes, places the figures on the first frame, resets the
     * clip, and draws the current mode unless LANDSCAPE is set.
     */
    public void paint(Graphics g) {
        start = now();
        Defines.WIDTH = getWidth();
        Defines.HEIGHT = getHeight();
        WIDTH2 = Defines.WIDTH >> 1;
        HEIGHT2 = Defines.HEIGHT >> 1;

        if (firstPaint) {

            calculatePlayerPositions();
            firstPaint = false;
        }
        g.setClip(0,0,Defines.WIDTH,Defines.HEIGHT);
        if (!LANDSCAPE) {
            switch (mode) {
                case 0: // logo
                    paintLogo(g);
                    break;
                case 1: // pow
                    paintPow(g);
                    break;
                case 2: // splash
                    paintSplash(g);
                    break;
                case 3: // enable sounds prompt
                    paintSplash(g);
                    paintEnableSound(g);
                    break;
                case 4: // main menu
                    paintGame(g);
                    paintMenu(g);
                    break;
                case 5: // options
                    paintGame(g);
                    paintOptions(g);
                    break;
                case 6: // instructions from menu
                    paintInstructions(g);
                    break;
                case 7: // game
                    paintGame(g);
                    paintHealth(g);
                    if (showResultTable) {
                        paintResultTable(g);
                    }
                    paintButton(texts.getHashedString("MENU"), true, g);
                    break;
                case 8: // choose player
                    paintGame(g);
                    paintButton("OK", false, g);
                    // The arrow points at the active figure at y arrowInc, so it bobs with
                    // animateArrow.
                    g.drawImage(arrow, PLAYER_X[activePlayer] - (arrow.getWidth() >> 1), arrowInc, 0);
                    String text = texts.getHashedString("CHOOSE");
                    int strLen = bmpFont.GetTextWidth(text);
                    paintTable((Defines.WIDTH - (strOffset + strLen)) >> 1, (Defines.HEIGHT - (bmpFont.getHeight() << 1)) >> 1, strOffset + (strLen), bmpFont.getHeight() << 1, true, g);

                    bmpFont.DrawText(g, (Defines.WIDTH - strLen) >> 1, (Defines.HEIGHT - bmpFont.getHeight()) >> 1, text);

                    break;
                case 9: // competition, round and target summary
                    paintGame(g);
                    paintButton(texts.getHashedString("OK"), false, g);
                    String competition = texts.getHashedString("COMPETITION") + " " + league;
                    String round2 = texts.getHashedString("ROUND") + " " + round;
                    String target = texts.getHashedString("TARGET_SCORE") + " " + points + ":" + targetScore[league - 1];
                    int comLen = bmpFont.GetTextWidth(competition);
                    int roundLen = bmpFont.GetTextWidth(round2);
                    int targetLen = bmpFont.GetTextWidth(target);
                    if (comLen > roundLen && comLen > targetLen) {
                        strLen = comLen;
                    } else if (roundLen > comLen && roundLen > targetLen) {
                        strLen = roundLen;
                    } else {
                        strLen = targetLen;
                    }
                    paintTable((Defines.WIDTH - (strOffset + strLen)) >> 1, ((Defines.HEIGHT - (bmpFont.getHeight() * 5)) >> 1) - translate, strOffset + (strLen), bmpFont.getHeight() * 5, true, g);
                    bmpFont.DrawText(g, (Defines.WIDTH - comLen) >> 1, ((Defines.HEIGHT - (bmpFont.getHeight() << 2)) >> 1) - translate, competition);
                    bmpFont.DrawText(g, (Defines.WIDTH - roundLen) >> 1, ((Defines.HEIGHT - (bmpFont.getHeight() << 0)) >> 1) - translate, round2);
                    bmpFont.DrawText(g, (Defines.WIDTH - targetLen) >> 1, ((Defines.HEIGHT + (bmpFont.getHeight() << 1)) >> 1) - translate, target);

                    break;

                case 10: // game over
                    paintGameOver(g);
                    break;
                case 11: // instructions before a new game
                    paintGameInstructions(g);
                    break;
                case 12: // competition
                    paintGame(g);
                    paintCompetition(g);
                    break;
                case 13: // round
                    paintGame(g);
                    paintRound(g);
                    break;
                case 14: // in-game menu
                    paintGame(g);
                    paintGameMenu(g);
                    break;

            }
        }else{
            paintWarningLAndscape(g);
        }

    }

    /**
     * Copies the held direction bits of keyStates into the four movement flags.
     */
    public void updateKeysForRun() {
        playerLeft = (keyStates & 4) != 0;
        playerRight = (keyStates & 32) != 0;
        playerUp = (keyStates & 2) != 0;
        playerDown = (keyStates & 64) != 0;

    }

    public static long now() {
        return System.currentTimeMillis();
    }

    /**
     * After logoDelay the logo image is released and the pow or splash screen starts with its own
     * timer; a failed load leaves its image null, which its paint method skips.
     */
    public void runLogo() {
        if (now() - logoTime >= logoDelay) {
            //EXIT LOGO
            img_logo = null;
            System.gc();
            if (POW) {
                powTime = now();
                mode = 1;
                try {
                    img_pow = Image.createImage(source + "/p.png");

                } catch (Exception e) {
                    trace("Nastala chyba pri nacitani splashu :" + e);
                }
            } else {
                splashTime = now();
                mode = 2;
                try {
                    img_splash = Image.createImage(source + "/splash.png");

                } catch (Exception e) {
                    trace("Nastala chyba pri nacitani splashu :" + e);
                }
            }
        }
    }

    /**
     * Applies scroll momentum after release: each pass moves by moveTableAcc, which shrinks by
     * tableAccDec toward 0, and stops at either end; a fling of 7 moves 7, 5, 3 and 1, 16 px in
     * all.
     */
    public void runInstruction() {
        if (instructionReleased) {
            if (moveTableAcc > 0) {
                tableMove += moveTableAcc;
                moveTableAcc -= tableAccDec;
                if (moveTableAcc < 0) {
                    moveTableAcc = 0;
                }
                if (tableMove > 0) {
                    tableMove = 0;
                    moveTableAcc = 0;
                }
            } else if (moveTableAcc < 0) {
                tableMove += moveTableAcc;
                moveTableAcc += tableAccDec;
                if (moveTableAcc > 0) {
                    moveTableAcc = 0;
                }
                if (tableMove < -(cFontH - instructionH)) {
                    tableMove = -(cFontH - instructionH);
                    moveTableAcc = 0;
                }
            }

        }
    }

    /**
     * After powDelay switches to the splash screen and loads its image.
     */
    public void runPow() {
        if (now() - powTime >= powDelay) {
            //EXIT POW
            img_pow = null;
            System.gc();
            splashTime = now();
            mode = 2;
            try {
                img_splash = Image.createImage(source + "/splash.png");

            } catch (Exception e) {
                trace("Nastala chyba pri nacitani splashu :" + e);
            }


        }
    }

    /**
     * After splashDelay moves to the enable-sounds prompt.
     */
    public void runSplash() {
        if (now() - splashTime >= splashDelay) {
            mode = 3;
        }
    }

    /**
     * Game loop: a pass runs when at least 40 ms have passed since the last one ended; it reads
     * keys, runs the mode's timers and animations, steps the physics in mode 7 and repaints.
     */
    public void run() {
        while (Thread.currentThread() == mainThread) {
            runStart = now();
            // Earlier checks fall through to the next loop iteration without sleeping.
            if (runStart - runEnd >= 40) {
                Thread.yield();
                updateKeysForRun();

                try {
                    Thread.sleep(35);
                } catch (Throwable e) {
                }
                switch (mode) {
                    case 0:
                        runLogo();
                        break;
                    case 1:
                        runPow();
                        break;
                    case 2:
                        runSplash();
                        break;
                    case 6:
                        runInstruction();
                        break;
                }
                // In the race the start sequence plays, a false start ends the game after 10
                // passes, and computer figures jump.
                switch(mode){
                    case 7:
                        runStartSequence();
                        if (showFalseStart) {
                            falseStartCounter++;
                            if (falseStartCounter >= 10) {
                                modeGameOver(strFalseStart);
                                //RESET FALSE START COUNTER
                                falseStartCounter = 0;
                                showFalseStart = false;
                            }
                        }
                        simulateJump();

                    break;
                    case 8:
                        animateArrow();
                        break;
                    
                }
                // Animations run in every mode but the in-game menu, so the scene freezes while
                // paused.
                if(mode != 14){

                        runOpenHand();
                        animatePlayers();
                        animateParachutePlayers();
                        simulateOpenParachute();
                        animateExplosion();
                }
                // Fixed-step physics: at most one step per pass with the rest carried over; with
                // 40 ms passes and SIMUL_TIME 50 the total goes 40, 80 (step, 30 left), 70 (step,
                // 20 left), and so on.
                if (mode == 7) {
                    simulation += runStart - runEnd;
                    if (simulation >= SIMUL_TIME) {
                        simulate();
                        simulation -= SIMUL_TIME;
                    }
                }


                repaint();

                try {
                    Thread.sleep(iSleep);
                } catch (Throwable t) {
                }
                // runEnd marks the end of this pass; the next pass uses runStart - runEnd as its
                // time step.
                runEnd = now();
            }
        }
    }

    /**
     * Sets each key flag while a key is down and the code or game action matches; code 12 sets
     * both key_fire and key_num5, and with keyDown false every flag clears.
     */
    final static void updateKeys(int code) {
        key_fn1 = (keyDown && iLeftKey == code);
        key_fn2 = (keyDown && iRightKey == code);

        key_fire = (keyDown && (code == 12 || gameKey == 23));
        key_left = (keyDown && (code == 11 || gameKey == 21));
        key_right = (keyDown && (code == 13 || gameKey == 22));
        key_up = (keyDown && (code == 9 || gameKey == 19));
        key_down = (keyDown && (code == 15 || gameKey == 20));
        key_num0 = (keyDown && (code == 7));
        key_num1 = (keyDown && (code == 8));
        key_num2 = (keyDown && (code == 9));
        key_num3 = (keyDown && (code == 10));
        key_num4 = (keyDown && (code == 11));
        key_num5 = (keyDown && (code == 12));
        key_num6 = (keyDown && (code == 13));
        key_num7 = (keyDown && (code == 14));
        key_num8 = (keyDown && (code == 15));
        key_num9 = (keyDown && (code == 16));
    }

    /**
     * On release in the instruction screens, momentum is enabled and any overscroll from dragging
     * is clamped to 0 or -(cFontH - instructionH); the key flags are then cleared.
     */
    protected void pointerReleased(int x, int y) {
        switch (mode) {
            case 6:
                instructionReleased = true;
                if (tableMove > 0) {
                    tableMove = 0;
                    moveTableAcc = 0;
                }
                if (tableMove < -(cFontH - instructionH)) {
                    tableMove = -(cFontH - instructionH);
                    moveTableAcc = 0;
                }
                break;
            case 11:
                instructionReleased = true;
                if (tableMove > 0) {
                    tableMove = 0;
                    moveTableAcc = 0;
                }
                if (tableMove < -(cFontH - instructionH)) {
                    tableMove = -(cFontH - instructionH);
                    moveTableAcc = 0;
                }
                break;
        }
        invalidateKeys();
    }

    /**
     * While dragging inside the text area, moveTableAcc takes the y change since the last event
     * and is added to tableMove at once; momentum waits for release.
     */
    protected void pointerDragged(int x, int y) {
        switch (mode) {
            case 6:
                if (x > tableX + tabulkaW && x < Defines.WIDTH - (tableX + tabulkaW) && y > (tableY + tabulkaH) && y < Defines.HEIGHT - (bmpFont.getHeight() * 3) - tabulkaW) {
                    if (y < moveTableY) {
                        moveTableAcc = -(moveTableY - y);
                    } else {
                        moveTableAcc = y - moveTableY;
                    }
                    tableMove += moveTableAcc;
                    moveTableY = y;
                    instructionReleased = false;
                }

                break;

            case 11:
                if (x > tableX + tabulkaW && x < Defines.WIDTH - (tableX + tabulkaW) && y > (tableY + tabulkaH) && y < Defines.HEIGHT - (bmpFont.getHeight() * 3) - tabulkaW) {
                    if (y < moveTableY) {
                        moveTableAcc = -(moveTableY - y);
                    } else {
                        moveTableAcc = y - moveTableY;
                    }
                    tableMove += moveTableAcc;
                    moveTableY = y;

                    instructionReleased = false;

                }

                break;
        }
    }

    /**
     * Maps a tap in the bottom strip of three font heights to a soft key: the left label's area is
     * its width plus strOffset from the left edge, the right one the same from the right edge, and
     * a null label disables that side.
     */
    public void fnKeyPressed(int x, int y, String strLeft, String strRight) {
        //FN1 - LEFT
        if (strLeft != null) {
            if (y > Defines.HEIGHT - (bmpFont.getHeight() * 3) && x < bmpFont.GetTextWidth(strLeft) + strOffset) {
                keyPressed_Game(iLeftKey);
            }
        }
        //FN2 - RIGHT
        if (strRight != null) {
            if (y > Defines.HEIGHT - (bmpFont.getHeight() * 3) && x > Defines.WIDTH - (bmpFont.GetTextWidth(strRight) + strOffset)) {
                keyPressed_Game(iRightKey);
            }
        }
    }

    /**
     * Turns taps into the same actions as keys; menu rows are hit-tested with the 1.5-height step
     * used when painting, so the first tap selects a row and a second tap on it fires.
     */
    protected void pointerPressed(int x, int y) {
        switch (mode) {
            case 3:
                fnKeyPressed(x, y, texts.getHashedString("NO"), texts.getHashedString("YES"));
                break;
            case 4:
                for (int mi = 0; mi < menuCount; mi++) {
                    if (y > (((Defines.HEIGHT - menuH) >> 1) + bmpFont.getHeight() + ((bmpFont.getHeight() + (bmpFont.getHeight() >> 1)) * mi)) && y < (((Defines.HEIGHT - menuH) >> 1) + bmpFont.getHeight() + ((mi + 1) * (bmpFont.getHeight() + (bmpFont.getHeight() >> 1))))) {
                        if (menuSelected == mi) {
                            keyPressed_Game(12);
                        } else {
                            menuSelected = mi;
                        }
                    }
                }
                break;
            case 5:
                fnKeyPressed(x, y, texts.getHashedString("BACK"), null);
                for (int oi = 0; oi < optionCount; oi++) {
                    if (y > (((Defines.HEIGHT - optionH) >> 1) + bmpFont.getHeight() + ((bmpFont.getHeight() + (bmpFont.getHeight() >> 1)) * oi)) && y < (((Defines.HEIGHT - optionH) >> 1) + bmpFont.getHeight() + ((oi + 1) * (bmpFont.getHeight() + (bmpFont.getHeight() >> 1))))) {
                        if (optionSelected == oi) {
                            keyPressed_Game(12);
                        } else {
                            optionSelected = oi;
                        }
                    }
                }
                break;
            case 6:
                fnKeyPressed(x, y, texts.getHashedString("BACK"), null);
                if (x > tableX + tabulkaW && x < Defines.WIDTH - (tableX + tabulkaW) && y > (tableY + tabulkaH) && y < Defines.HEIGHT - (bmpFont.getHeight() * 3) - tabulkaW) {

                    moveTableY = y;

                    instructionReleased = false;

                }
                break;
            case 7:
                // In the race a tap above the bottom two font heights acts as fire; below it the
                // MENU button and, with the result table up, the OK button are checked.
                if (y > Defines.HEIGHT - (bmpFont.getHeight() * 2)) {
                    if (showResultTable) {
                        fnKeyPressed(x, y, texts.getHashedString("MENU"), texts.getHashedString("OK"));
                    } else {
                        fnKeyPressed(x, y, texts.getHashedString("MENU"), null);
                    }
                } else {
                    keyPressed_Game(12);
                }
                break;
            case 8:
                fnKeyPressed(x, y, null, texts.getHashedString("OK"));
                for (int mi = 0; mi < PLAYER_COUNT; mi++) {
                    // Player choice: a tap in the upper half within half a parachute width of a
                    // figure selects it, and tapping the selected one again confirms.
                    if (x > (PLAYER_X[mi] - (playerParachuteW[mi] >> 1)) && x < (PLAYER_X[mi] + (playerParachuteW[mi] >> 1))
                    && y < Defines.HEIGHT >> 1
                    ) {
                        if (activePlayer == mi) {
                            keyPressed_Game(12);
                        } else {
                            activePlayer = mi;
                        }
                    }
                }
                break;
            case 9:
                fnKeyPressed(x, y, null, texts.getHashedString("OK"));
                break;
            case 10:
                fnKeyPressed(x, y, null, texts.getHashedString("OK"));
                break;
            case 11:
                fnKeyPressed(x, y, null, texts.getHashedString("OK"));
                if (x > tableX + tabulkaW && x < Defines.WIDTH - (tableX + tabulkaW) && y > (tableY + tabulkaH) && y < Defines.HEIGHT - (bmpFont.getHeight() * 3) - tabulkaW) {

                    moveTableY = y;

                    instructionReleased = false;

                }

                break;
            case 12:
                fnKeyPressed(x, y, null, texts.getHashedString("OK"));
                break;
            case 13:
                fnKeyPressed(x, y, null, texts.getHashedString("OK"));
                break;

            case 14:
                for (int mi = 0; mi < gameMenuCount; mi++) {
                    if (y > (((Defines.HEIGHT - gameMenuH) >> 1) + bmpFont.getHeight() + ((bmpFont.getHeight() + (bmpFont.getHeight() >> 1)) * mi)) && y < (((Defines.HEIGHT - gameMenuH) >> 1) + bmpFont.getHeight() + ((mi + 1) * (bmpFont.getHeight() + (bmpFont.getHeight() >> 1))))) {
                        if (gameMenuSelected == mi) {
                            keyPressed_Game(12);
                        } else {
                            gameMenuSelected = mi;
                        }
                    }
                }
                break;

        }
    }

    /**
     * Records the key, gets its game action unless it is a soft key, and hands it to
     * keyPressed_Game.
     */
    protected void keyPressed(int keyCode) {

            keyDown = true;
            actualKeyCode = keyCode;
            gameKey = 9999;
            if (actualKeyCode != iLeftKey && actualKeyCode != iRightKey) {
                gameKey = getGameAction(actualKeyCode);
            }
            keyPressed_Game(keyCode);
    }

    /**
     * Central input handler for keys and taps: it updates the key flags and keyStates, then acts
     * by mode on moves, fire and the soft keys.
     */
    void keyPressed_Game(int keyCode) {
            updateKeys(keyCode);
            // Codes 16, 10, 14 and 8 set two direction bits and clear the opposite ones: right and
            // down, up and right, down and left, up and left.
            if (keyCode == 16) {
                keyStates |= 0x20 | 0x40;
                keyStates &= ~(2 | 4);
            } else if (keyCode == 10) {
                keyStates |= 2 | 0x20;
                keyStates &= ~(4 | 0x40);
            } else if (keyCode == 14) {
                keyStates |= 0x40 | 4;
                keyStates &= ~(0x20 | 2);
            } else if (keyCode == 8) {
                keyStates |= 2 | 4;
                keyStates &= ~(0x20 | 0x40);
            } else if (keyCode == 15 || gameKey == 20) {
                keyStates |= 0x40;
                switch (mode) {
                    case 4:
                        // Cursors wrap: down from the last row goes to 0, and up from 0 goes to
                        // the last.
                        menuSelected = ((menuSelected == (menuCount - 1))) ? 0 : ++menuSelected;

                        break;
                    case 5:
                        optionSelected = ((optionSelected == (optionCount - 1))) ? 0 : ++optionSelected;

                        break;
                    case 6:
                        // Directions scroll the instructions 10 px per press within the allowed
                        // range.
                        if (tableMove > -(cFontH - instructionH)) {
                            tableMove -= 10;
                        }
                        break;
                    case 11:
                        if (tableMove > -(cFontH - instructionH)) {
                            tableMove -= 10;
                        }
                        break;
                    case 14:
                        gameMenuSelected = ((gameMenuSelected == (gameMenuCount - 1))) ? 0 : ++gameMenuSelected;
                        break;

                }
            } else if (keyCode == 9 || gameKey == 19) {
                keyStates |= 2;
                switch (mode) {
                    case 4:
                        menuSelected = ((menuSelected == 0)) ? menuCount - 1 : --menuSelected;
                        break;
                    case 5:
                        optionSelected = ((optionSelected == 0)) ? optionCount - 1 : --optionSelected;
                        break;
                    case 6:
                        if (tableMove < 0) {
                            tableMove += 10;
                        }
                        break;

                    case 14:
                        gameMenuSelected = ((gameMenuSelected == 0)) ? gameMenuCount - 1 : --gameMenuSelected;
                        break;
                    case 11:
                        if (tableMove < 0) {
                            tableMove += 10;
                        }
                        break;

                }
            } else if (keyCode == 11 || gameKey == 21) {
                keyStates |= 4;
                keyStates &= ~0x20;
                switch (mode) {
                    case 8:
                        // Left and right cycle the active figure in mode 8, wrapping at both ends.
                        if (activePlayer == 0) {
                            activePlayer = PLAYER_COUNT - 1;
                        } else {
                            activePlayer--;
                        }
                        break;
                }
            } else if (keyCode == 13 || gameKey == 22) {
                keyStates |= 0x20;
                keyStates &= ~4;
                switch (mode) {
                    case 8:
                        activePlayer = ((activePlayer == (PLAYER_COUNT - 1))) ? 0 : ++activePlayer;
                        break;
                }
            } //FIRE
            else if (keyCode == 12 || gameKey == 23) {
                keyStates += 0x100;
                switch (mode) {
                    case 4:
                        enterMenuItem(menuSelected);
                        break;
                    case 5:
                        enterOptionItem(optionSelected);
                        break;
                    case 7:
                        // Fire in the race ends the round while the result table is up; otherwise
                        // it is the jump or the opening press.
                        if (showResultTable) {
                            if (health <= 0) {
                                modeGameOver(notEnoughHealth);
                            } else {
                                // The round score is place points times 100 plus the start bonus,
                                // the same sum paintResultTable shows.
                                totalScore += (finishPoints[positions[activePlayer] - 1] * 100) + (int) startBonus;

                                // The league total is checked against the target only after the
                                // last round; earlier rounds move on to the round notice in mode
                                // 13.
                                if (round == MAX_ROUND) {
                                    //CHECK COMPETITION CRITERIA
                                    if (totalScore >= targetScore[league - 1]) {
                                        // Passing the final league leads to the score table;
                                        // passing an earlier one restores full health, raises
                                        // difficulty and league and starts again at round 1 via
                                        // the competition notice.
                                        if (league == MAX_LEAGUE) {

                                            //SHOW HIGH SCORE
                                            System.out.println("MAX LEAGUE");

                                            X.singleton.startScoreCanvas(false);
                                            X.scoreCanvas.activeTable = 0;

                                            if (X.scoreCanvas.isScoreForTable(totalScore)) {
                                                X.scoreCanvas.prepareForGetNewName(totalScore);
                                                X.singleton.startScoreCanvas(true);

                                            } else {
                                                mode = 4;
                                            }
                                            System.out.println("MAX LEAGUE");
                                            restartPlayersPositions();
                                            mode = 4;
                                        } else {
                                            //POSTUP DO VYSSEJ LIGY
                                            health = 100;
                                            healthBarW = calculateHealthBarW();
                                            difficulty++;
                                            league++;
                                            round = 1;
                                            mode = 12;
                                        }
                                        points = 0;
                                    } else {
                                        //GAME OVER - NOT ENOUGH POINTS.
                                        modeGameOver(notEnoughPoints);
                                    }
                                } else {
                                    round++;
                                    mode = 13;
                                }
                            }

                        } else {
                            //END TIMER
                            playerStartTime = now();
                            //CHECK FALSE START
                            if (playerStartTime < levelStartTime + (randomStart + 60) * 100) {
                                // A press before GO counts as a false start: the figure leaves
                                // START, the hand starts to open, and simulate will hold the
                                // figure at the hand.
                                openParachute();
                                openHandStep = 0;
                                openHand = true;
                                falseStart = true;
                            } else {
                                //COUNT TIME - BONUS
                                if (PLAYER_PARACHUTE[activePlayer] == START) {
                                    // The bonus is 1000 minus the reaction time in ms and 0 after
                                    // a full second, so pressing 250 ms after GO gives 750; it is
                                    // set only on the jump press, not on the opening press.
                                    startBonus = playerStartTime - (levelStartTime + (randomStart + 60) * 100) > 1000 ? 0 : 1000 - (playerStartTime - (levelStartTime + (randomStart + 60) * 100));
                                    trace("START");
                                } else if (PLAYER_PARACHUTE[activePlayer] == CLOSED) {
                                    trace("OPEN");
                                }
                                openParachute();
                            }
                        }

                        break;
                    case 8:
                        mode = 12;
                        break;
                    case 9:
                        // Starting a round resets the figures and random values before mode 7
                        // begins.
                        resetAndStart();
                        mode = 7;
                        break;
                    case 10:

                        //CHECK TOP SCORE
                        X.singleton.startScoreCanvas(false);
                        X.scoreCanvas.activeTable = 0;

                        if (X.scoreCanvas.isScoreForTable(totalScore)) {
                            X.scoreCanvas.prepareForGetNewName(totalScore);
                            X.singleton.startScoreCanvas(true);

                        } else {
                            mode = 4;
                        }
                        // The mode ends at 4 on both paths, with the figures reset for the menu
                        // scene.
                        mode = 4;
                        restartPlayersPositions();
                        X.soundManager.Play(X.SND_MENU, -1);
                        break;

                    case 11:
                        // Confirming the new-game instructions resets health, difficulty, score,
                        // league and round, then opens player choice.
                        health = 100;
                        healthBarW = calculateHealthBarW();
                        difficulty = 0;
                        totalScore = 0;
                        league = 1;
                        round = 1;
                        mode = 8;
                        break;
                    case 12:
                        mode = 13;
                        break;
                    case 13:
                        mode = 7;
                        resetAndStart();
                        break;

                    case 14:

                        if (gameMenuSelected == 0) {
                            mode = 7;
                            // Continue adds the pause length to levelStartTime, so the start
                            // sequence, GO and computer jump times resume where they stopped.
                            levelStartTime+=now()-startPause;

                        } else if(gameMenuSelected == 1){
                            mode = 4;
                            restartPlayersPositions();
                            X.soundManager.Play(X.SND_MENU, -1);
                            
                        }

                        break;
                }
            } else if (keyCode == iLeftKey) {
                keyStates |= 0x200;
                switch (mode) {
                    case 3:
                        // INT_NULL matches no case in paint or run, so nothing is drawn or
                        // advanced while loadGame loads the figure images.
                        mode = INT_NULL;
                        img_splash = null;
                        System.gc();
                        loadGame();
                        mode = 4;
                        break;
                    case 5:
                        mode = 4;
                        break;
                    case 6:
                        mode = 4;
                        break;
                    case 7:
                        mode = 14;
                        startPause = now();
                        break;
                }
            } else if (keyCode == iRightKey) {
                keyStates |= 0x400;
                switch (mode) {
                    case 3:
                        // YES toggles music, which starts off, and then loads the game the same
                        // way as NO.
                        enterOptionItem(OI_MUSIC);
                        mode = INT_NULL;
                        img_splash = null;
                        System.gc();
                        loadGame();
                        mode = 4;
                        break;
                    case 7:
                        // The right soft key acts as fire in the modes below, and in the race only
                        // while the result table is up.
                        if (showResultTable) {
                            keyPressed_Game(12);
                        }
                        break;
                    case 8:
                        keyPressed_Game(12);
                        break;
                    case 9:
                        keyPressed_Game(12);
                        break;
                    case 10:
                        keyPressed_Game(12);
                        break;
                    case 11:
                        keyPressed_Game(12);
                        break;
                    case 12:
                        keyPressed_Game(12);
                        break;
                    case 13:
                        keyPressed_Game(12);
                        break;
                }
            }
    }

    /**
     * Clears the stored key and game action; since 9999 matches no code or soft key, updateKeys
     * turns every key flag off.
     */
    final static void invalidateKeys() {
        actualKeyCode = 9999;
        gameKey = 9999;
        updateKeys(9999);
    }

    void keyReleasedHandled() {
        invalidateKeys();
        repaint();
    }

    /**
     * Clears the keyStates bits the matching press set and sets keyDown false, which every branch
     * does, so the closing updateKeys call turns all key flags off.
     */
    protected void keyReleased(int keyCode) {
        try {
            gameKey = 9999;
            lastKeyStates = keyStates;
            if (iLeftKey != keyCode && iRightKey != keyCode) {
                gameKey = getGameAction(keyCode);
            }

            if (keyCode == 16) {
                keyStates &= ~(0x20 | 0x40);
                keyDown = false;
            } else if (keyCode == 10) {
                keyStates &= ~(2 | 0x20);
                keyDown = false;
            } else if (keyCode == 14) {
                keyStates &= ~(0x40 | 4);
                keyDown = false;
            } else if (keyCode == 8) {
                keyStates &= ~(2 | 4);
                keyDown = false;
            } else if (keyCode == 15 || gameKey == 20) {
                keyStates &= ~0x40;
                keyDown = false;
            } else if (keyCode == 9 || gameKey == 19) {
                keyStates &= ~2;
                keyDown = false;
            } else if (keyCode == 11 || gameKey == 21) {
                keyStates &= ~4;
                keyDown = false;
            } else if (keyCode == 13 || gameKey == 22) {
                keyStates &= ~0x20;
                keyDown = false;
            } else if (keyCode == 7) {
                keyDown = false;
            } else if (keyCode == 12 || gameKey == 23) {
                keyStates &= ~0x100;
                keyDown = false;
            } else if (keyCode == 18) {
                keyDown = false;
            } else if (keyCode == 17) {
                keyDown = false;
            } else if (keyCode == iLeftKey) {
                keyDown = false;
            } else if (keyCode == iRightKey) {
                keyDown = false;
            } else {
                keyDown = false;
            }

            updateKeys(keyCode);
        } catch (Exception e) {
            trace("keys released error: " + e);
        }

    }
}
