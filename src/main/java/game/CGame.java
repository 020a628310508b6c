/*
 * Runs the game on its own thread: run loads everything through init, then each frame calls
 * update, repaints, waits for the paint to finish and sleeps off the rest of the frame. Static
 * fields hold the state shared with the level, actors, HUD and screens: the screen shown
 * (screenState), the one to return to (state), the actor tables, the camera and the effect lists.
 * update advances the world only in the logos and in play, paint picks the menu, purchase or world
 * drawing by screenState, and keyPressed routes keys by the same value. changeState switches
 * screens, and frees the logo screen's resources or hides the purchase screen as it leaves them.
 */
package game;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import lt.fenrania.qq.QQSMS;

import unnamed.Achievements;
import unnamed.Actor;
import unnamed.Animation;
import unnamed.Animation2;
import unnamed.BaseScreen;
import unnamed.Battle;
import unnamed.BgmPlayer;
import unnamed.BitmapFont;
import unnamed.BounceEnemy;
import unnamed.CombatUnit;
import unnamed.ControlledActor;
import unnamed.Dialog;
import unnamed.Effect;
import unnamed.Enemy;
import unnamed.FlyerData;
import unnamed.FloatingText;
import unnamed.FrameAnimation;
import unnamed.GameLevel;
import unnamed.GameMap;
import unnamed.GameScene;
import unnamed.Geometry;
import unnamed.Hud;
import unnamed.InputState;
import unnamed.Navigator;
import unnamed.Platform;
import unnamed.Player2;
import unnamed.Projectile;
import unnamed.PurchaseScreen;
import unnamed.ResourceLoader;
import unnamed.Rewards;
import unnamed.SoundEffectPlayer;
import unnamed.SparkEffect;
import unnamed.Storage;
import unnamed.Tile;
import unnamed.Ui;
import unnamed.UiLayout;

/**
 * The game's Canvas: it runs the frame loop, holds the game state and the level's world, takes
 * the keys and paints. Screen states: 1 logos, 18 main menu, 17 shop, 4 playing, 9 paused,
 * 5 failed, 6 cleared, 21 purchase.
 */
public class CGame extends Canvas implements Runnable {
    public static final byte STATE_LOGO = 1;
    public static final byte STATE_PLAY = 4;
    public static final byte STATE_FAILED = 5;
    public static final byte STATE_CLEARED = 6;
    public static final byte STATE_PAUSED = 9;
    public static final byte STATE_SHOP = 17;
    public static final byte STATE_MENU = 18;
    public static final byte STATE_PURCHASE = 21;
    /** Key codes after toKey: the arrows, fire, the left soft key (confirm, skill) and the right soft key (cancel). */
    public static final int KEY_UP = 1;
    public static final int KEY_DOWN = 2;
    public static final int KEY_LEFT = 3;
    public static final int KEY_RIGHT = 4;
    public static final int KEY_FIRE = 5;
    public static final int KEY_SKILL = 6;
    public static final int KEY_BACK = 7;
    /** The debug key that each number key 0 to 9 gives Actor.handleDebugKey. */
    private static final byte[] DEBUG_KEYS = {10, 11, 2, 13, 14, 12, 15, 15, 8, 9};
    /**
     * Entry order matters: menuKey acts on the chosen index 0 to 3, and the shop's back key
     * selects index 1 again on return.
     */
    private static final String[] MENU = {"开始游戏", "道具商店", "声音开关", "退出游戏"};
    /**
     * The shop's chosen index i opens purchase item i + 3, so entry 0 opens item 3 and the last
     * entry, 7, opens item 10.
     */
    private static final String[] SHOP = {"金钱", "双倍经验", "双倍金币", "等级提升", "宙斯之臂", "光能之触", "铁指虎", "斩首者"};

    /**
     * Target milliseconds per frame, about 20 frames a second; shake also uses it to turn
     * milliseconds into frames.
     */
    public static long frameDelay = 50L;
    public static int frameCounter;
    /**
     * Set to frameCounter / 3 each play frame, so path timing moves once every three frames; it
     * restarts when a ControlledActor's updateByState returns true.
     */
    public static int pathTime;
    /** The state screens return to; screenState is the one shown. */
    public static byte state;
    public static byte lastState;
    public static byte screenState;
    /** 8 while a level's opening panel shows, 9 while its closing panel shows, else 0. */
    public static byte subState;
    public static int mode;
    public static boolean soundEnabled = true;
    public static int logoTimer;
    public static BaseScreen activeScreen;
    public static boolean reviveOffered;
    public static boolean showTip;
    public static String tipText = "";
    /**
     * Frames left for the tip; interact sets 60, about 3 seconds at 50 ms a frame, and only
     * updateGame counts it down.
     */
    public static int tipTimer;
    public static short uiCellHp;

    public static GameMap map;
    public static Animation2[] animations;
    /** The game's own tile set, put back as Animation.sheets whenever the world is drawn. */
    public static Tile[] savedAnimation;
    public static Image digitsImage;
    public static Image labelImage;
    public static Image smallDigits;
    public static Image bigDigits;

    /** The level's actors by id, and every registered actor in order. */
    public static Actor[] actors = new Actor[64];
    public static Vector objectList = new Vector();
    /**
     * Rebuilt every play frame by indexActors; only the first activeActorCount and visibleCount
     * entries are current.
     */
    public static short[] activeActorIndices = new short[64];
    public static int activeActorCount;
    public static short[] visibleIndices = new short[64];
    public static int visibleCount;
    /** Per class id: type flags (Actor.hasTypeFlag) and kind. */
    public static byte[] actorFlags;
    public static byte[] actorKinds;
    public static Player2 player;
    public static Player2[] players = new Player2[1];
    /**
     * The hero's collision box, copied each play frame after the actors have moved; interact tests
     * against this copy.
     */
    public static short[] playerBox = new short[4];
    public static ControlledActor controlled;
    public static GameLevel level;
    /** Index into scriptTable of the paths now running. */
    public static int currentLevel;
    public static byte[][][] scriptTable;
    public static int forcedDir = -1;
    public static int itemTemplateId;
    public static int bounceTemplateId;
    public static short[] firstGroupIds;
    public static int firstGroupCount;
    public static short[] secondGroupIds;
    public static int secondGroupCount;
    public static short[] thirdGroupIds;
    public static int thirdGroupCount;
    public static short[] stageValues = new short[10];
    public static short[] levelBounds = new short[4];
    public static boolean levelReady;
    public static int pickupState;
    public static int levelNumber;

    /** Animation banks of the effects (and the projectiles). */
    public static short effects = 7;
    public static short projectileSprite = 7;
    /** Terrain bits that stop every actor and projectile, and those that also stop a ControlledActor. */
    public static int walkLayer = 1;
    public static int collisionMask = 3;

    public static int cameraX;
    public static int cameraY;
    public static Vector floatingTexts = new Vector();
    public static Vector frameAnimations = new Vector();
    /**
     * Frames of shake left and the largest sideways offset, set by shake and counted down in
     * drawGameScreen.
     */
    private static int shakeFrames;
    private static int shakeSize;
    /**
     * Per overlay id, the two-value frame state that drawOverlay draws from and advances; ids 0 to
     * 39.
     */
    private static short[][] overlayFrames = new short[40][2];

    private final MIDlet midlet;
    /**
     * Cleared by stop, by an interrupted sleep or by the exit menu entry; the loop ends after its
     * current frame.
     */
    private boolean running;

    public CGame(MIDlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
    }

    public void start() {
        running = true;
        // The loop, init included, runs on this new thread, not on the caller's.
        new Thread(this).start();
    }

    public void stop() {
        running = false;
    }

    public void run() {
        // Loading comes first, so the first update and repaint follow a complete load.
        init();
        while (running) {
            long start = System.currentTimeMillis();
            update();
            repaint();
            // Blocks until paint has finished, so update and paint do not run at the same time.
            serviceRepaints();
            // Sleeps off what is left of the frame, at least 1 ms: with frameDelay 50 and 30 ms of
            // work it sleeps 20; with 60 ms of work, 1.
            long rest = frameDelay - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(rest > 0 ? rest : 1);
            } catch (InterruptedException e) {
                // An interrupt ends the game loop.
                running = false;
            }
        }
    }

    /**
     * Loads fonts, the UI layout, the animations, the strips, the sounds and the bought flags, and
     * shows the logos.
     */
    public static void init() {
        BitmapFont.loadFont();
        new UiLayout();
        FlyerData.load();
        savedAnimation = new Tile[40];
        Animation[] models = new Animation[28];
        // Asks loadAll for animation ids 0 to 27, each landing at the same index of models.
        int[] ids = new int[models.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = i;
        }
        Animation.loadAll("/bin/anim.bin", ids, models, savedAnimation);
        animations = new Animation2[models.length];
        for (int i = 0; i < models.length; i++) {
            // Entries loadAll left null stay null, so animations[i] may be null for an id with no
            // data.
            animations[i] = models[i] == null ? null : new Animation2(models[i]);
        }
        digitsImage = ResourceLoader.loadImage("digits", null);
        labelImage = ResourceLoader.loadImage("labels", null);
        smallDigits = ResourceLoader.loadImage("small_digits", null);
        bigDigits = ResourceLoader.loadImage("big_digits", null);
        new SoundEffectPlayer();
        new BgmPlayer();
        Storage.read("LT_GDZW_PUB", 1);
        // Storage.current is read only after the first read has returned, and is passed as the
        // second read's argument.
        Storage.read("LT_GDZW_SEN", Storage.current);
        QQSMS.initQQ(null);
        Battle.hero();
        // The same PurchaseScreen object serves the logo state too: update and paint call it while
        // screenState is STATE_LOGO.
        activeScreen = new PurchaseScreen();
        logoTimer = 0;
        // screenState is still 0 here, so changeState frees and hides nothing; the logo resources
        // are loaded after it.
        changeState(STATE_LOGO);
        activeScreen.loadResources();
    }

    /**
     * Shows state s; the state screens return to follows it, but for the purchase screen.
     */
    public static void changeState(byte s) {
        // Leaving the logos frees their resources and leaving the purchase screen hides it; other
        // states need no cleanup.
        if (screenState == STATE_LOGO) {
            activeScreen.releaseResources();
        } else if (screenState == STATE_PURCHASE) {
            activeScreen.onHide();
        }
        lastState = screenState;
        screenState = s;
        // Keeping state for the purchase screen lets drawMenuScreen still pick the list of the
        // state under it: from the shop, screenState becomes 21 while state stays 17.
        if (s != STATE_PURCHASE) {
            state = s;
        }
        // Loads the layout again after the purchase screen released it.
        UiLayout.load(false);
        // Music track 1 starts on entering either menu screen; other states leave BgmPlayer
        // untouched here.
        if (s == STATE_MENU || s == STATE_SHOP) {
            BgmPlayer.play(1);
        }
    }

    /**
     * Opens the purchase screen for item idx over the state now shown.
     */
    public static void openPurchase(byte idx) {
        activeScreen.open(idx);
    }

    public static void update() {
        // Only the logos and play advance per frame; menu, shop, pause, end panels and purchase
        // change only on input.
        switch (screenState) {
            case STATE_LOGO:
                activeScreen.update();
                break;
            case STATE_PLAY:
                updateGame();
                break;
            default:
                break;
        }
    }

    /**
     * One frame of play: paths, actors, pickups, projectiles, the camera and the level's end.
     */
    public static void updateGame() {
        frameCounter++;
        pathTime = frameCounter / 3;
        Achievements.updateRecord((byte) 0, (int) frameDelay);
        Rewards.update();
        // The tip counts down even while a level's panel holds the world still.
        if (showTip && --tipTimer <= 0) {
            showTip = false;
        }
        // While a level's opening or closing panel shows, actors, pickups, projectiles and the
        // camera all stay put.
        if (subState == 8 || subState == 9) {
            return;
        }
        indexActors();
        for (int i = 0; i < objectList.size(); i++) {
            Actor actor = (Actor) objectList.elementAt(i);
            // An actor is skipped unless flag 8 is set and flag 8192 clear; Actor.pausedAll stops
            // every one, and Actor.freezeAi every one but the hero.
            if (!actor.hasFlag(8) || actor.hasFlag(8192) || Actor.pausedAll || (Actor.freezeAi && actor != player)) {
                continue;
            }
            // Of ControlledActors only the one now controlled follows its path; any other actor
            // follows it when its path index is 0 or more.
            if (actor.pathIndex >= 0 && (!(actor instanceof ControlledActor) || controlled == actor)) {
                actor.followPath();
            }
            actor.refreshFrame();
            if (actor.updateByState() && actor instanceof ControlledActor) {
                frameCounter = 0;
            }
        }
        // Copied after all actors have moved, so pickups and interact test this frame's position.
        System.arraycopy(player.getCollisionBox(), 0, playerBox, 0, 4);
        pickUp();
        Projectile.updateAll();
        // Centres the hero and clamps to the map: map 1000 wide, hero at x 950 gives 750, held at
        // 600; hero at 100 gives -100, held at 0.
        cameraX = Math.max(0, Math.min(map.getWidth() - 400, player.attributes[8] - 200));
        // Runs last, after everything has moved this frame.
        Battle.checkEnd();
    }

    /**
     * Lists the live actors (activeActorIndices) and those of them on screen (visibleIndices).
     */
    private static void indexActors() {
        activeActorCount = 0;
        visibleCount = 0;
        for (short id = 0; id < actors.length; id++) {
            Actor actor = actors[id];
            // Same liveness test as updateGame: flag 8 set and flag 8192 clear.
            if (actor == null || !actor.hasFlag(8) || actor.hasFlag(8192)) {
                continue;
            }
            activeActorIndices[activeActorCount++] = id;
            // On screen means x within 40 px past either edge of the 400 px view: with cameraX
            // 100, x from 60 to 540.
            if (actor.attributes[8] >= cameraX - 40 && actor.attributes[8] <= cameraX + 440) {
                visibleIndices[visibleCount++] = id;
            }
        }
    }

    /**
     * The hero takes a resting item it stands on; a coin first flies to it.
     */
    private static void pickUp() {
        // Walks backwards so removing entry i does not skip the next one.
        for (int i = GameScene.items.size() - 1; i >= 0; i--) {
            Platform item = (Platform) GameScene.items.elementAt(i);
            // Entries flagged 8192 are dropped without being used.
            if (item.hasFlag(8192)) {
                GameScene.items.removeElementAt(i);
            } else if (item.overlaps(player)) {
                // A BounceEnemy is neither used nor removed here: it goes to state 4, pickupState
                // to 1, and it stays in the list.
                if (item instanceof BounceEnemy) {
                    pickupState = 1;
                    item.setState((short) 4);
                } else {
                    item.useItemOn(player);
                    GameScene.items.removeElementAt(i);
                }
            }
        }
    }

    public void paint(Graphics g) {
        // The drawing area is 400 by 240; everything below draws within it.
        g.setClip(0, 0, 400, 240);
        switch (screenState) {
            case STATE_LOGO:
                activeScreen.paintBackground(g);
                break;
            case STATE_MENU:
            case STATE_SHOP:
                drawMenuScreen(g);
                break;
            case STATE_PURCHASE:
                // Only the purchase screen is painted; the state under it is not drawn.
                activeScreen.paint(g);
                break;
            case STATE_PLAY:
            case STATE_FAILED:
            case STATE_CLEARED:
            case STATE_PAUSED:
                // All four states draw the same world and HUD; what differs is left to
                // Battle.paintPanels.
                drawGameScreen(g);
                break;
            default:
                break;
        }
    }

    public static void drawMenuScreen(Graphics g) {
        Dialog.paint(g, 0x101830);
        // Animation.sheets is a shared static, so the game's tile set is put back before drawing.
        Animation.sheets = savedAnimation;
        SparkEffect.drawSparks(g);
        // state picks the list, so the shop list shows whenever state is STATE_SHOP.
        Navigator.paint(g, state == STATE_SHOP ? SHOP : MENU);
    }

    /**
     * The world from the camera, then the HUD and whatever panel the state shows.
     */
    public static void drawGameScreen(Graphics g) {
        int shakeX = 0;
        // Shake counts down here, once per painted frame; the offset is Geometry.random(2 * size +
        // 1) - size.
        if (shakeFrames > 0) {
            shakeFrames--;
            shakeX = Geometry.random(shakeSize * 2 + 1) - shakeSize;
        }
        // The offset moves only the world; it is taken off before the HUD, so cameraX is unchanged
        // once painting ends.
        cameraX += shakeX;
        Animation.sheets = savedAnimation;
        map.paint(g, cameraX, cameraY);
        // Actors are drawn by y, lowest first, so those lower on screen are drawn over the rest.
        Vector order = sortedByY();
        for (int i = 0; i < order.size(); i++) {
            Actor actor = (Actor) order.elementAt(i);
            actor.paint(g, actor.attributes[8] - cameraX, actor.attributes[9] - cameraY);
            if (actor instanceof Enemy || actor instanceof CombatUnit) {
                // Only Enemy and CombatUnit actors get a bar, from stats[2] and stats[3].
                actor.paintHealthBar(g, actor.stats[2], actor.stats[3]);
            }
        }
        for (int i = 0; i < Projectile.pool.length; i++) {
            // Projectiles get no camera offset passed in.
            Projectile.pool[i].render(g, 0, 0);
        }
        Effect.renderAll(g);
        for (int i = frameAnimations.size() - 1; i >= 0; i--) {
            // Frame animations are drawn at the hero's screen position and advance as they are
            // painted; each is removed once drawFrame returns true.
            if (((FrameAnimation) frameAnimations.elementAt(i)).drawFrame(g, player.attributes[8] - cameraX, player.attributes[9] - cameraY, 0)) {
                frameAnimations.removeElementAt(i);
            }
        }
        for (int i = floatingTexts.size() - 1; i >= 0; i--) {
            // Floating texts likewise advance as they are drawn and go once updateAndDraw returns
            // true.
            if (((FloatingText) floatingTexts.elementAt(i)).updateAndDraw(g)) {
                floatingTexts.removeElementAt(i);
            }
        }
        cameraX -= shakeX;
        Hud.paint(g);
        Battle.paintPanels(g);
        if (showTip) {
            Ui.drawNotice(g, tipText);
        }
    }

    private static Vector sortedByY() {
        Vector order = new Vector();
        for (int i = 0; i < objectList.size(); i++) {
            Actor actor = (Actor) objectList.elementAt(i);
            // Only actors with flag 16 set and flag 8192 clear are drawn.
            if (!actor.hasFlag(16) || actor.hasFlag(8192)) {
                continue;
            }
            int at = order.size();
            // Insertion sort that moves back past actors with a greater y, so equal y keeps
            // objectList order: y 50, 30, 30 come out as the two 30s in list order, then 50.
            while (at > 0 && ((Actor) order.elementAt(at - 1)).attributes[9] > actor.attributes[9]) {
                at--;
            }
            order.insertElementAt(actor, at);
        }
        return order;
    }

    /**
     * Plays overlay 'overlayId' of the effects at (x, y); true once it has played through.
     */
    public static boolean drawOverlay(Graphics g, byte layer, int overlayId, int x, int y, boolean flip) {
        // The state belongs to the overlay id, not the caller: two calls with the same id in one
        // frame advance it twice.
        short[] frameState = overlayFrames[overlayId];
        animations[effects].draw(g, overlayId, frameState[0], x, y, flip);
        animations[effects].advance(overlayId, frameState);
        // Both values at 0 after advancing means the overlay is back at its start.
        return frameState[0] == 0 && frameState[1] == 0;
    }

    public static void shake(int size, int millis) {
        shakeSize = size;
        // Integer division: shake(4, 500) with frameDelay 50 lasts 10 frames; under 50 ms gives 0
        // frames and no shake.
        shakeFrames = (int) (millis / frameDelay);
    }

    /**
     * Mode 14 is a plain fight, 15 a boss fight; each has its music.
     */
    public static void enterMode(int newMode) {
        mode = newMode;
        // Any mode other than 15 plays track 2.
        BgmPlayer.play(newMode == 15 ? 3 : 2);
    }

    public static short toCoord(byte high, byte low) {
        // Both bytes are taken unsigned: high 1 and low 0xF4 give 500; a high byte of 0x80 or more
        // gives a negative short.
        return (short) ((high & 0xff) << 8 | (low & 0xff));
    }

    public static Actor findActor(int id) {
        // Any id outside 0 to 63 gives null rather than an exception.
        return id >= 0 && id < actors.length ? actors[id] : null;
    }

    /**
     * The path set (index into scriptTable) that the actor's paths belong to.
     */
    public static int levelOf(int actorId) {
        // Wraps the level number into the tables: level 7 with 3 path sets gives set 1.
        return levelNumber % scriptTable.length;
    }

    /**
     * Compares value with threshold: op 0 equal, 1 at most, 2 at least.
     */
    public static boolean checkCondition(int value, int op, int threshold) {
        switch (op) {
            case 0:
                return value == threshold;
            case 1:
                return value <= threshold;
            case 2:
                return value >= threshold;
            default:
                // Any other op never holds.
                return false;
        }
    }

    /**
     * An actor with a message (attributes[5]) shows it once the hero touches it.
     */
    public static void interact(Actor actor) {
        // Tests playerBox from the last play frame, not the hero's live box.
        if (Geometry.intersects(playerBox, actor.getHitBox())) {
            // attributes[5] must index Battle.TIPS; it is set to -1 once shown.
            tipText = Battle.TIPS[actor.attributes[5]];
            showTip = true;
            tipTimer = 60;
            actor.attributes[5] = -1;
        }
    }

    public static void registerActor(Actor actor) {
        // Registering twice leaves one entry in objectList.
        if (!objectList.contains(actor)) {
            objectList.addElement(actor);
        }
        // The first actor registered with an id keeps the slot; a later one with the same id goes
        // into objectList only. attributes[1] must lie in 0 to 63.
        if (actors[actor.attributes[1]] == null) {
            actors[actor.attributes[1]] = actor;
        }
    }

    public static Actor getActorTemplate(int id) {
        return findActor(id);
    }

    /**
     * A new actor of the template's class with a copy of its attributes and no path; unless
     * sameId it takes the first free id.
     */
    public static Actor cloneActor(Actor template, boolean sameId) {
        try {
            // Needs a no-argument constructor that can be called; any failure here returns null.
            Actor copy = (Actor) template.getClass().newInstance();
            copy.pathIndex = -1;
            short[] attributes = new short[template.attributes.length];
            // The copy gets its own array, so changing its attributes leaves the template's alone.
            System.arraycopy(template.attributes, 0, attributes, 0, attributes.length);
            if (!sameId) {
                short id = 0;
                // First empty slot, stopping at the last index, so with every slot full the id is
                // 63; the slot stays empty until registerActor, so two clones made before
                // registering get the same id.
                while (id < actors.length - 1 && actors[id] != null) {
                    id++;
                }
                attributes[1] = id;
            }
            copy.setAttributes(attributes);
            return copy;
        } catch (Exception e) {
            return null;
        }
    }

    public static DataInputStream openDataStream(String name) {
        // Names are looked up under /bin/.
        return new DataInputStream(Geometry.openResource("/bin/" + name));
    }

    /**
     * Turns a raw key code into KEY_UP to KEY_BACK (codes 1 to 7 are taken as they are), or 0.
     */
    private int toKey(int keyCode) {
        if (keyCode >= KEY_UP && keyCode <= KEY_BACK) {
            return keyCode;
        }
        if (keyCode == -6 || keyCode == -7) {
            // Soft keys: -6 becomes KEY_SKILL (6) and -7 becomes KEY_BACK (7).
            return -keyCode;
        }
        try {
            switch (getGameAction(keyCode)) {
                case UP:
                    return KEY_UP;
                case DOWN:
                    return KEY_DOWN;
                case LEFT:
                    return KEY_LEFT;
                case RIGHT:
                    return KEY_RIGHT;
                case FIRE:
                    return KEY_FIRE;
                default:
                    return 0;
            }
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    public void keyPressed(int keyCode) {
        // Number keys only feed the debug handler during play and never reach InputState or the
        // screens: key 5 sends DEBUG_KEYS[5].
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            if (screenState == STATE_PLAY) {
                Actor.handleDebugKey(DEBUG_KEYS[keyCode - KEY_NUM0]);
            }
            return;
        }
        int key = toKey(keyCode);
        // Bit k of held is set while key k is down; an unmapped key sets bit 0.
        InputState.held |= 1 << key;
        switch (screenState) {
            case STATE_MENU:
                menuKey(key);
                break;
            case STATE_SHOP:
                // Gives the chosen entry, or a negative value when none was chosen.
                int item = Navigator.handleKey(key, SHOP.length);
                if (item >= 0) {
                    openPurchase((byte) (item + 3));
                } else if (key == KEY_BACK) {
                    SoundEffectPlayer.play(18, 0);
                    changeState(STATE_MENU);
                    // Back from the shop selects menu entry 1, the shop entry, again.
                    Navigator.select((byte) 1);
                }
                break;
            case STATE_PLAY:
                // Pausing is refused while a level's opening or closing panel shows.
                if (key == KEY_BACK && subState == 0) {
                    player.paused = true;
                    changeState(STATE_PAUSED);
                }
                break;
            case STATE_PAUSED:
                if (key == KEY_FIRE || key == KEY_SKILL) {
                    player.paused = false;
                    changeState(STATE_PLAY);
                } else if (key == KEY_BACK) {
                    // Quitting from pause ends the battle before the menu is shown.
                    Battle.finish();
                    changeState(STATE_MENU);
                }
                break;
            case STATE_FAILED:
            case STATE_CLEARED:
                if (key == KEY_FIRE || key == KEY_SKILL) {
                    // Either end panel goes on with Battle.next on fire or the left soft key.
                    Battle.next();
                }
                break;
            case STATE_PURCHASE:
                activeScreen.handleKey(key);
                break;
            default:
                break;
        }
    }

    private void menuKey(int key) {
        // Acts on the chosen entry: 0 starts a battle, 1 opens the shop on its first entry, 2
        // toggles sound and 3 exits.
        switch (Navigator.handleKey(key, MENU.length)) {
            case 0:
                SparkEffect.reset();
                Battle.start();
                break;
            case 1:
                changeState(STATE_SHOP);
                Navigator.select((byte) 0);
                break;
            case 2:
                // Sound off stops the music; back on replays it.
                soundEnabled = !soundEnabled;
                if (!soundEnabled) {
                    BgmPlayer.stop();
                } else {
                    BgmPlayer.replay();
                }
                break;
            case 3:
                // Stops the loop before telling the platform the MIDlet is done.
                running = false;
                midlet.notifyDestroyed();
                break;
            default:
                break;
        }
    }

    public void keyReleased(int keyCode) {
        // Clears the bit that toKey gives for this code.
        InputState.held &= ~(1 << toKey(keyCode));
    }

    public void pointerPressed(int x, int y) {
        if (screenState == STATE_PURCHASE) {
            // Touch is handled only on the purchase screen, which is also handed this canvas.
            activeScreen.handlePointer(this, x, y);
        }
    }
}
