/*
 * Plays the first level through the harness and checks walking, fighting, boxes and items, the
 * companion, the level's end, the revive offer, the debug keys and the combat unit's attacks. Each
 * test restarts the level through GameHarness.startLevel and then moves actors with place, which
 * writes attributes[8] and [9] as x and y. Time passes only through frames, runUntil and
 * holdUntil, so every wait is counted in frames and bounded.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import unnamed.Actor;
import unnamed.BounceEnemy;
import unnamed.GameScene;
import unnamed.Player2;

public class GamePlayTest {
    /**
     * The shared canvas returned by the harness, kept here for sending keys.
     */
    private CGame game;
    private Player2 hero;

    @Before
    public void startLevel() throws Exception {
        // start only launches the emulator on the first call. startLevel then resets the static
        // game state and enters the level, so no test sees another's changes.
        game = GameHarness.start();
        GameHarness.startLevel();
        assertEquals(CGame.STATE_PLAY, CGame.screenState);
        hero = CGame.player;
    }

    /**
     * Actors are looked up by their index in the level's actor table.
     */
    private static Actor actor(int id) {
        return CGame.actors[id];
    }

    /** Sends the enemies off the field without destroying them, so the level goes on. */
    private static void removeEnemies() {
        // Indices 4, 5 and 15 are the level's enemies. Leaving them alive keeps the level-cleared
        // rule from firing while a test runs.
        for (short id : new short[] {4, 5, 15}) {
            actor(id).clearWalkFlags();
        }
    }

    @Test
    public void heroWalksAndItsAttacksKillAnEnemy() {
        int x = hero.attributes[8];
        // The condition is never true, so the key is held for exactly 10 frames, in which the hero
        // must cover at least 30 pixels.
        GameHarness.holdUntil(CGame.KEY_RIGHT, 10, () -> false);
        assertTrue(hero.attributes[8] >= x + 30);
        Actor enemy = actor(4);
        GameHarness.place(enemy, hero.attributes[8] + 30, hero.attributes[9]);
        // First, a hit must lower the enemy's stats[2] below 90 within 60 frames. Then attacks go
        // on until the enemy carries flag 8192.
        assertTrue(GameHarness.holdUntil(CGame.KEY_FIRE, 60, () -> enemy.stats[2] < 90));
        assertTrue(GameHarness.holdUntil(CGame.KEY_FIRE, 400, () -> enemy.hasFlag(8192)));
        // the level's rule starts enemy 15 once enemy 4 is destroyed
        GameHarness.frames(1);
        assertTrue(actor(15).hasFlag(8));
    }

    @Test
    public void combatUnitFightsBackAndDiesWhenHit() {
        removeEnemies();
        Actor unit = actor(6);
        // This spot is within the combat unit's reach. updateFacing applies the facing just set.
        GameHarness.place(hero, 990, 170);
        hero.facing = 1;
        hero.updateFacing();
        // The unit has attacked once the hero's stats[2] falls below its stats[3], and by then the
        // unit carries flag 8.
        assertTrue(GameHarness.runUntil(300, () -> hero.stats[2] < hero.stats[3]));
        assertTrue(unit.hasFlag(8));
        // The hero is healed to stats[3] and the unit is left at 20, so a few hits finish it
        // within 300 frames.
        hero.stats[2] = hero.stats[3];
        unit.stats[2] = 20;
        GameHarness.place(hero, unit.attributes[8] - 30, unit.attributes[9]);
        assertTrue(GameHarness.holdUntil(CGame.KEY_FIRE, 300, () -> unit.hasFlag(8192)));
    }

    @Test
    public void boxBreaksIntoItemsAndCoinsThatTheHeroAndTheCompanionPickUp() {
        removeEnemies();
        Actor box = actor(7);
        // Facing right 38 pixels left of the box puts it in reach of the hero's attack.
        GameHarness.place(hero, box.attributes[8] - 38, box.attributes[9]);
        hero.facing = 1;
        hero.updateFacing();
        int gold = hero.gold;
        // Flag 16384 marks the box as broken. Breaking it spawns 4 items.
        assertTrue(GameHarness.holdUntil(CGame.KEY_FIRE, 300, () -> box.hasFlag(16384)));
        assertEquals(4, GameScene.items.size());
        // Thirty frames let the dropped items settle before the hero walks over them.
        GameHarness.frames(30);
        // the pizza is left for the companion, which brings it to the wounded hero
        Actor pizza = (Actor) GameScene.items.elementAt(0);
        GameHarness.place(pizza, box.attributes[8] - 100, box.attributes[9]);
        hero.stats[2] = 100;
        for (int i = 0; i < GameScene.items.size(); i++) {
            Actor item = (Actor) GameScene.items.elementAt(i);
            // Only uncollected BounceEnemy items are visited, and flag 8192 marks one as taken.
            if (item instanceof BounceEnemy && !item.hasFlag(8192)) {
                GameHarness.place(hero, item.attributes[8], item.attributes[9]);
                GameHarness.frames(15);
                // Collecting can change the item list, so the scan restarts. Setting i to -1 makes
                // the loop's i++ start again at 0.
                i = -1;
            }
        }
        // The collected coins add 30 gold in all.
        assertEquals(gold + 30, hero.gold);
        GameHarness.place(hero, box.attributes[8] + 60, box.attributes[9]);
        // With the hero 60 right of the box, only the companion can pick up the pizza. The list
        // empties once the companion delivers it, which raises the hero's stats[2] above the 100
        // set earlier.
        assertTrue(GameHarness.runUntil(300, () -> GameScene.items.isEmpty()));
        assertTrue(hero.stats[2] > 100);
    }

    @Test
    public void companionFollowsTheHero() {
        removeEnemies();
        GameScene companion = hero.companion;
        // The hero is put 200 pixels ahead, and within 100 frames the companion must close the gap
        // to under 50.
        GameHarness.place(hero, companion.attributes[8] + 200, companion.attributes[9]);
        assertTrue(GameHarness.runUntil(100, () -> Math.abs(companion.attributes[8] - hero.attributes[8]) < 50));
    }

    @Test
    public void levelEndsClearedByItsRulesThenOffersTheFullGame() {
        for (short id : new short[] {4, 5, 15}) {
            // The enemies are brought into play and then given overwhelming damage, so the level's
            // rule sees them all gone.
            actor(id).setWalkFlags();
            actor(id).takeDamage(hero, 9999);
        }
        assertTrue(GameHarness.runUntil(300, () -> CGame.screenState == CGame.STATE_CLEARED));
        // Fire on the cleared screen leads to the offer of the full game.
        GameHarness.press(CGame.KEY_FIRE);
        assertEquals(CGame.STATE_PURCHASE, CGame.screenState);
    }

    @Test
    public void fallenHeroIsOfferedARevive_refusedTheLevelFails() {
        // Damage of 9999 fells the hero at once, and the game offers a revive through the purchase
        // screen.
        hero.takeDamage(actor(4), 9999);
        assertTrue(GameHarness.runUntil(100, () -> CGame.screenState == CGame.STATE_PURCHASE));
        GameHarness.press(CGame.KEY_BACK);
        // Refusing fails the level and clears the revive offer.
        assertEquals(CGame.STATE_FAILED, CGame.screenState);
        assertFalse(CGame.reviveOffered);
        GameHarness.frames(60);
        // After 60 frames on the failed screen, fire returns to the menu.
        GameHarness.press(CGame.KEY_FIRE);
        assertEquals(CGame.STATE_MENU, CGame.screenState);
    }

    @Test
    public void numberKeysSwitchWhatHandleDebugKeySays() {
        // Key 9 sets the frame delay to 100. The harness's frames do not wait on it, so only the
        // value is checked.
        game.keyPressed(CGame.KEY_NUM9);
        assertEquals(100L, CGame.frameDelay);
        game.keyPressed(CGame.KEY_NUM5);
        assertTrue(Actor.pausedAll);
        int x = actor(4).attributes[8];
        // While everything is paused, 20 frames leave enemy 4 where it was.
        GameHarness.frames(20);
        assertEquals(x, actor(4).attributes[8]);
        // Key 6 brings the delay back to 50 and ends the pause.
        game.keyPressed(CGame.KEY_NUM6);
        assertEquals(50L, CGame.frameDelay);
        assertFalse(Actor.pausedAll);
    }

    /** With the enemies gone, a copy of the combat unit beside it; both take part. */
    private static Actor secondCombatUnit() {
        removeEnemies();
        // The copy takes part only after setWalkFlags, as the original does.
        Actor other = CGame.cloneActor(actor(6), false);
        actor(6).setWalkFlags();
        other.setWalkFlags();
        return other;
    }

    @Test
    public void combatUnitVolleyAtTheHeroOnItDrawsWhileAnotherUnitStands() {
        Actor unit = actor(6);
        Actor other = secondCombatUnit();
        GameHarness.place(other, 1230, 170);
        GameHarness.place(hero, 960, 170);
        // A stats[20] of 100 leads the unit into the volley (state 5) and not the jab (state 6),
        // as the jab test shows with 0.
        unit.stats[20] = 100;
        assertTrue(GameHarness.runUntil(300, () -> unit.attributes[3] == 2));
        // the hero steps onto the unit while it winds up
        GameHarness.place(hero, unit.attributes[8], unit.attributes[9]);
        assertTrue(GameHarness.runUntil(50, () -> unit.attributes[3] == 5));
        // Sixty more frames are run and painted with the hero on the unit and the second unit
        // standing. The test fails if any of them throws.
        GameHarness.frames(60);
    }

    @Test
    public void combatUnitSweepHitsOnceForItself() {
        Actor unit = actor(6);
        Actor other = secondCombatUnit();
        GameHarness.place(hero, 990, 170);
        // The second unit is put closest to the hero so that it sweeps first, while the first unit
        // waits out of reach.
        GameHarness.place(unit, 1230, 170);
        GameHarness.place(other, 1020, 170);
        // the other unit sweeps at the hero, then is left behind
        assertTrue(GameHarness.runUntil(300, () -> other.attributes[3] == 7));
        // Moving the second unit away and running 12 frames lets its sweep finish before the first
        // unit is counted.
        GameHarness.place(other, 1200, 170);
        GameHarness.frames(12);
        hero.stats[2] = hero.stats[3];
        GameHarness.place(unit, 1020, 170);
        // This is the expected damage of one sweep, with a floor of 1. For example, stats[6] of 12
        // against stats[7] of 5 gives 7, and any stats[7] of 12 or more gives 1.
        int hit = Math.max(1, unit.stats[6] - hero.stats[7]);
        for (int sweep = 0; sweep < 2; sweep++) {
            int hp = hero.stats[2];
            // Each pass waits for a sweep to start (state 7) and then end. The hero must lose
            // exactly one hit per sweep, not one for each unit or each frame.
            assertTrue(GameHarness.runUntil(50, () -> unit.attributes[3] == 7));
            assertTrue(GameHarness.runUntil(50, () -> unit.attributes[3] != 7));
            assertEquals(hit, hp - hero.stats[2]);
        }
    }

    /** Paints in a row, from the last one, that show the colour at a point of the world. */
    private static int paintsShowing(int x, int y, int color) {
        // The first check reads the frame already painted, so a colour that is showing counts from
        // the current paint. The count is capped at 20.
        int n = 0;
        // World x is turned into screen x by subtracting the camera's x.
        while (n < 20 && GameHarness.pixel(x - CGame.cameraX, y) == color) {
            n++;
            GameHarness.frames(1);
        }
        return n;
    }

    @Test
    public void combatUnitJabAndTheLastShotOfItsVolleyPlayWhole() {
        removeEnemies();
        Actor unit = actor(6);
        unit.setWalkFlags();
        GameHarness.place(hero, 960, 170);
        // A stats[20] of 0 leads to the jab (state 6).
        unit.stats[20] = 0;
        assertTrue(GameHarness.runUntil(300, () -> unit.attributes[3] == 6));
        // The hero steps away so the jab's shape is not covered by the hero's own drawing.
        GameHarness.place(hero, 900, 170);
        // the jab's 30 x 40 shape stands where the hero was, for the 6 ticks of its animation
        assertEquals(6, paintsShowing(960, 150, 0xd070ff));
        unit.stats[20] = 100;
        GameHarness.place(hero, 960, 170);
        assertTrue(GameHarness.runUntil(300, () -> unit.attributes[3] == 5));
        GameHarness.place(hero, 900, 170);
        // shot 11 of 12 lies 220 along the line to the hero, 60 behind: x 770
        assertTrue(GameHarness.runUntil(60, () -> GameHarness.pixel(770 - CGame.cameraX, 182) == 0xf0a0f0));
        // Once the shot first shows, it must stay for exactly 6 paints, the same as the jab.
        assertEquals(6, paintsShowing(770, 182, 0xf0a0f0));
    }
}
