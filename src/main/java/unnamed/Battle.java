package unnamed;

import game.CGame;

import javax.microedition.lcdui.Graphics;

/**
 * A level's fight: builds its world and actors from LevelData by class id, tells when it ends and
 * tears it down.
 */
public final class Battle {
    /** The messages actors show when the hero touches them (attributes[5]). */
    public static final String[] TIPS = {"拉杆显示当前关卡，击碎木箱可以获得披萨和金币"};
    private static boolean fullGameOffered;
    private static boolean dropped;

    private static Actor create(int javaClass) {
        switch (javaClass) {
            case 0:
                return new Player2();
            case 1:
                return new GameScene();
            case 2:
                return new Enemy();
            case 3:
                return new CombatUnit();
            case 4:
                return new SpawnerUnit();
            case 5:
                return new Platform();
            case 6:
                return new BounceEnemy();
            case 7:
                return new GameLevel();
            case 8:
                return new TimedTrigger();
            case 9:
                return new ControlledActor();
            case 10:
                return new PassiveSkill();
            default:
                return new BattleUnit();
        }
    }

    /**
     * An actor of the row's class with no path and a copy of the row as its attributes.
     */
    private static Actor build(short[] row) {
        Actor actor = create(LevelData.CLASSES[row[0]][0]);
        actor.pathIndex = -1;
        short[] attributes = new short[row.length];
        System.arraycopy(row, 0, attributes, 0, row.length);
        actor.setAttributes(attributes);
        return actor;
    }

    /**
     * The hero, made once from the level's first row and what Storage kept of it; each level then
     * puts it back at its start, healed.
     */
    public static Player2 hero() {
        short[] row = LevelData.ACTORS[0];
        if (CGame.player == null) {
            CGame.player = (Player2) build(row);
            CGame.players[0] = CGame.player;
            Storage.read("LT_GDZW_ROL", Storage.current);
        }
        Player2 hero = CGame.player;
        System.arraycopy(row, 0, hero.attributes, 0, row.length);
        CGame.registerActor(hero);
        hero.stats[2] = hero.stats[3];
        hero.stats[4] = hero.stats[5];
        hero.recoverTimer = 0;
        hero.setState((short) 0);
        return hero;
    }

    /**
     * Builds the level (CGame.levelNumber) and starts it with its opening panel.
     */
    public static void start() {
        finish();
        byte[] terrain = new byte[LevelData.COLUMNS * LevelData.ROWS];
        for (int i = 0; i < terrain.length; i++) {
            terrain[i] = LevelData.terrain(i % LevelData.COLUMNS, i / LevelData.COLUMNS);
        }
        CGame.map = new GameMap(LevelData.COLUMNS, LevelData.ROWS, LevelData.TILE, LevelData.TILE, terrain);
        CGame.scriptTable = LevelData.PATHS;
        CGame.currentLevel = CGame.levelOf(0);
        CGame.actorFlags = new byte[LevelData.CLASSES.length];
        CGame.actorKinds = new byte[LevelData.CLASSES.length];
        for (int i = 0; i < LevelData.CLASSES.length; i++) {
            CGame.actorFlags[i] = LevelData.CLASSES[i][1];
            CGame.actorKinds[i] = LevelData.CLASSES[i][2];
        }
        CGame.stageValues[9] = (short) CGame.levelNumber;
        hero();
        for (int i = 1; i < LevelData.ACTORS.length; i++) {
            build(LevelData.ACTORS[i]);
        }
        for (int i = 0; i < LevelData.PATH_OWNERS.length; i++) {
            CGame.actors[LevelData.PATH_OWNERS[i]].pathIndex = i;
        }
        CGame.itemTemplateId = 8;
        CGame.bounceTemplateId = 9;
        GameScene.templates.put(new Integer(1), CGame.actors[1]);
        GameScene companion = GameScene.copyFromTemplate(1);
        companion.pathIndex = -1;
        companion.setWalkFlags();
        CGame.player.companion = companion;
        CGame.level = (GameLevel) CGame.actors[2];
        for (int i = 0; i < LevelData.MEMBERS.length; i++) {
            CGame.level.add(CGame.actors[LevelData.MEMBERS[i]]);
        }
        CGame.firstGroupIds = LevelData.ENEMIES;
        CGame.firstGroupCount = LevelData.ENEMIES.length;
        CGame.secondGroupIds = LevelData.COMBAT_UNITS;
        CGame.secondGroupCount = LevelData.COMBAT_UNITS.length;
        CGame.thirdGroupIds = LevelData.BOXES;
        CGame.thirdGroupCount = LevelData.BOXES.length;
        TimedTrigger.lastResult = 0;
        CGame.frameCounter = 0;
        CGame.pathTime = 0;
        CGame.cameraX = 0;
        CGame.reviveOffered = true;
        fullGameOffered = false;
        for (int i = 0; i < CGame.objectList.size(); i++) {
            ((Actor) CGame.objectList.elementAt(i)).reset();
        }
        CGame.frameAnimations.addElement(new FrameAnimation(CGame.effects, (short) 36, 0, 0, 0, -90, false, 1, 100));
        CGame.subState = 8;
        CGame.changeState(CGame.STATE_PLAY);
    }

    /**
     * Tears the level down: actors, pickups, projectiles, effects and texts.
     */
    public static void finish() {
        for (int i = 0; i < CGame.actors.length; i++) {
            CGame.actors[i] = null;
        }
        CGame.objectList.removeAllElements();
        GameScene.items.removeAllElements();
        GameScene.templates.clear();
        CGame.floatingTexts.removeAllElements();
        CGame.frameAnimations.removeAllElements();
        CGame.controlled = null;
        Projectile.destroyAll();
        Effect.removeFinished();
        Actor.resetDebugFlags();
    }

    /**
     * A fallen hero is offered a revive once, else the level is failed; a level cleared by its
     * rules or its trigger closes with its panel.
     */
    public static void checkEnd() {
        GameLevel level = CGame.level;
        boolean cleared = level.hasFlag(8192) && level.result == 0 || TimedTrigger.lastResult == 1;
        boolean failed = CGame.player.hasFlag(8192) || TimedTrigger.lastResult == -1 || level.hasFlag(8192) && level.result > 0;
        if (failed) {
            if (CGame.reviveOffered && CGame.player.hasFlag(8192)) {
                TimedTrigger.lastResult = 0;
                CGame.actors[LevelData.TRIGGER].setFlag(8);
                CGame.openPurchase((byte) 2);
            } else {
                dropped = false;
                CGame.changeState(CGame.STATE_FAILED);
            }
        } else if (cleared) {
            CGame.subState = 9;
        }
    }

    /**
     * After the end of a level: where the free part ends the full game is offered, once; a
     * bought full game goes on to the next level, else back to the menu.
     */
    public static void next() {
        if (CGame.screenState == CGame.STATE_CLEARED && CounterFlags.counters[1] == 1) {
            CGame.levelNumber++;
            start();
        } else if (CGame.screenState == CGame.STATE_CLEARED && !fullGameOffered) {
            fullGameOffered = true;
            CGame.openPurchase((byte) 1);
        } else {
            finish();
            CGame.changeState(CGame.STATE_MENU);
            Navigator.select((byte) 0);
        }
    }

    /**
     * The level's opening and closing panels and the pause, failure and clear notices.
     */
    public static void paintPanels(Graphics g) {
        if (CGame.subState == 8) {
            if (Ui.slideIn(g, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, false, false)) {
                CGame.subState = 0;
            }
            TextRenderer.drawText(g, "第" + (CGame.levelNumber + 1) + "关", 200, 120, 3, 0xffffff);
        } else if (CGame.subState == 9) {
            if (Ui.bounceIn(g, 0, 0, 0, 0, 0, 0, 4, 6, false, true)) {
                CGame.subState = 0;
                CGame.changeState(CGame.STATE_CLEARED);
            }
        } else if (CGame.screenState == CGame.STATE_CLEARED) {
            UiLayout.paintCellOffset(g, 5, 0, 0, 0);
            Ui.drawNotice(g, "关卡完成！金币" + CGame.player.gold);
        } else if (CGame.screenState == CGame.STATE_FAILED) {
            if (dropped) {
                Background.draw(g, 9, 0, 0);
            } else {
                dropped = Ui.dropIn(g, 0, 0, 0, 0, 0, 0);
            }
            Ui.drawNotice(g, "挑战失败，按确定返回");
        } else if (CGame.screenState == CGame.STATE_PAUSED) {
            Ui.drawNotice(g, "暂停：确定继续，返回退出");
        }
    }
}
