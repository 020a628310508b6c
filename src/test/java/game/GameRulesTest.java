/*
 * Checks level rules and mechanics that need an actor set up by hand. These cover the companion's
 * attacks and casts, triggers that clear or fail the level, the lift's path, the lever's display,
 * projectiles, damage readouts, an actor walking back to a spot behind it, and a coin's bounce.
 * Each test restarts the level, then sets actors' attributes and stats directly before running a
 * bounded number of frames.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import unnamed.Actor;
import unnamed.BounceEnemy;
import unnamed.GameScene;
import unnamed.Player2;
import unnamed.Projectile;
import unnamed.TimedTrigger;

public class GameRulesTest {
    private Player2 hero;

    @Before
    public void startLevel() throws Exception {
        GameHarness.startLevel();
        hero = CGame.player;
    }

    private static Actor actor(int id) {
        return CGame.actors[id];
    }

    @Test
    public void companionJoinsTheHerosAttack() {
        Actor enemy = actor(4);
        GameScene companion = hero.companion;
        GameHarness.place(enemy, hero.attributes[8] + 150, hero.attributes[9]);
        // This far-negative stats[7] is the enemy's defence value in the sweep test's damage
        // formula. The test then needs only a drop in stats[2] when the companion's attack lands.
        enemy.stats[7] = -1000;
        int hp = enemy.stats[2];
        hero.facing = 0;
        hero.updateFacing();
        // Holding fire must first bring the companion into one of states 5 to 7. Fire is then held
        // again until the enemy loses stats[2].
        assertTrue(GameHarness.holdUntil(CGame.KEY_FIRE, 200, () -> companion.attributes[3] >= 5 && companion.attributes[3] <= 7));
        assertTrue(GameHarness.holdUntil(CGame.KEY_FIRE, 200, () -> enemy.stats[2] < hp));
    }

    @Test
    public void triggerEndsTheLevelOnceTheCombatUnitFalls() {
        Actor unit = actor(6);
        unit.setWalkFlags();
        unit.takeDamage(hero, 9999);
        // Flag 8192 shows the unit has fallen.
        assertTrue(GameHarness.runUntil(100, () -> unit.hasFlag(8192)));
        // Within 5 more frames the trigger reports 1, and the cleared screen follows within 100.
        assertTrue(GameHarness.runUntil(5, () -> TimedTrigger.lastResult == 1));
        assertTrue(GameHarness.runUntil(100, () -> CGame.screenState == CGame.STATE_CLEARED));
    }

    @Test
    public void liftTakesOverWhenTheHeroStepsInAndRunsItsPath() {
        Actor lift = actor(10);
        GameHarness.place(hero, 520, 130);
        // One frame with the hero inside the lift hands control to the lift.
        GameHarness.frames(1);
        assertSame(lift, CGame.controlled);
        // the path goes from x 520 to 800 in 20 time units of three frames
        GameHarness.frames(31);
        // Thirty-one frames are about 10 of the 20 time units, so x should be near 520 + 140 =
        // 660. The range from 600 to 720 allows for the frame the lift starts on.
        assertTrue(lift.attributes[8] > 600 && lift.attributes[8] < 720);
        // pathIndex becomes -1 when the path has run out.
        assertTrue(GameHarness.runUntil(120, () -> lift.pathIndex == -1));
    }

    @Test
    public void leverShowsTheLevelNumberAndItsMessageWhenTouched() {
        Actor lever = actor(12);
        GameHarness.frames(1);
        // The lever shows 1 after the first frame.
        assertEquals(1, lever.attributes[7]);
        GameHarness.place(hero, 200, 120);
        // Touching the lever raises the tip within 2 frames and sets its attributes[5] to -1.
        assertTrue(GameHarness.runUntil(2, () -> CGame.showTip));
        assertEquals(-1, lever.attributes[5]);
        CGame.stageValues[9] = 1;
        GameHarness.frames(1);
        // Once stageValues[9] is 1, the next frame shows 2, so the lever reads it again on every
        // frame.
        assertEquals(2, lever.attributes[7]);
    }

    @Test
    public void heroSkillThrowsAKnifeThatFliesAndHitsAnEnemy() {
        Actor enemy = actor(4);
        GameHarness.place(enemy, hero.attributes[8] + 120, hero.attributes[9]);
        // Bit 8 of attributes[2] is cleared while the throw starts, and setWalkFlags puts the
        // enemy back in play before the knife arrives.
        enemy.attributes[2] &= ~8;
        int mana = hero.stats[4];
        int hp = enemy.stats[2];
        assertTrue(GameHarness.holdUntil(CGame.KEY_SKILL, 20, () -> Projectile.activeCount > 0));
        // The skill costs the hero 20 of stats[4].
        assertEquals(mana - 20, hero.stats[4]);
        enemy.setWalkFlags();
        assertTrue(GameHarness.runUntil(20, () -> enemy.stats[2] < hp));
    }

    @Test
    public void hitsShowDamageDigitsAndHealthBars() {
        Actor enemy = actor(4);
        GameHarness.place(enemy, 300, 180);
        enemy.attributes[2] &= ~8;
        enemy.takeDamage(hero, 40);
        // One frame paints the bar and the digit effect that come from the 40 damage.
        GameHarness.frames(1);
        // the bar 70 above the enemy: red for its hp, dark for the rest
        assertEquals(0xff0000, GameHarness.pixel(300 - CGame.cameraX - 20, 110));
        assertEquals(0x4a3642, GameHarness.pixel(300 - CGame.cameraX + 21, 110));
        // a digit effect 52 above it
        assertEquals(0xffe040, GameHarness.pixel(300 - CGame.cameraX, 128));
    }

    @Test
    public void companionCastGivesTheHeroManaAndLockingASkillTakesItsBonusBack() {
        GameScene companion = hero.companion;
        // The hero's stats[4] starts at 0, so the cast's gain reads off as exactly 20.
        hero.stats[4] = 0;
        companion.unlockSkill(6);
        companion.setState((short) 4);
        assertEquals(20, hero.stats[4]);
        // what unlockSkill sets for a group 8 node of type 1
        companion.stats[33] = 1;
        companion.stats[34] = 0;
        companion.stats[36] = 50;
        // Locking removes the bonus held in stats[36], taking it from 50 to 0.
        companion.lockSkill(16);
        assertEquals(0, companion.stats[36]);
    }

    @Test
    public void triggerFailsTheLevelOnceItsTimeLimitIsReached() {
        Actor trigger = actor(3);
        trigger.stats[28] = 2;
        // These small values make the trigger's limit reachable within 10 frames, at which point
        // it reports -1.
        trigger.stats[29] = 5;
        assertTrue(GameHarness.runUntil(10, () -> TimedTrigger.lastResult == -1));
        assertTrue(GameHarness.runUntil(100, () -> CGame.screenState == CGame.STATE_FAILED));
    }

    @Test
    public void actorSentBehindItselfTurnsAndArrives() {
        Actor skill = actor(11);
        skill.stats[1] = 5;
        skill.setWalkFlags();
        GameHarness.place(skill, 300, 180);
        skill.attributes[15] = 2;
        // spawnAt sends the actor from x 300 back to x 200, behind itself. Within 40 frames it
        // must turn, walk there, stop in state 0 and stand at exactly 200.
        skill.spawnAt(200, 180, 0, false);
        assertTrue(GameHarness.runUntil(40, () -> skill.attributes[3] == 0));
        assertEquals(200, skill.attributes[8]);
    }

    @Test
    public void eachProjectileHitsWithItsOwnPreset() {
        Actor enemy = actor(4);
        GameHarness.place(enemy, hero.attributes[8] + 300, hero.attributes[9]);
        // The grenade is thrown by the hero at the enemy, and the knife by no actor from 700, 100
        // at the hero. A single updateAll moves both.
        Projectile.create("grenade", 3, false, hero.attributes[8], hero.attributes[9], 0, enemy);
        Projectile.create("knife", 0, false, 700, 100, 0, hero);
        Projectile.updateAll();
        // the grenade's damage offset 6 makes hit state 17; the knife's would make 13
        assertEquals(17, hero.attributes[3]);
    }

    @Test
    public void coinLaunchedNearTheTopStillLands() {
        BounceEnemy coin = (BounceEnemy) CGame.cloneActor(CGame.getActorTemplate(CGame.bounceTemplateId), false);
        // The coin starts 18 pixels from the top of the field and is launched upward.
        GameHarness.place(coin, 300, 18);
        coin.setState((short) 1);
        for (int i = 0; i < 40 && coin.attributes[3] == 1; i++) {
            // updateByState is called directly, at most 40 times, until the coin leaves state 1.
            coin.updateByState();
        }
        assertEquals(0, coin.attributes[3]);
        // The coin lands back at the height it was launched from, y 18.
        assertEquals(18, coin.attributes[9]);
    }
}
