/*
 * Checks the player's records, the purchase counters, the kill counts, and what dropped items and
 * equipment do to the player's stats once a level is loaded. Each test starts a new level and
 * gives the player a fresh array of five records, all zero.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import game.CGame;
import game.GameHarness;

import org.junit.Before;
import org.junit.Test;

public class RecordsTest {
    private Player2 hero;

    @Before
    public void startLevel() throws Exception {
        GameHarness.start();
        CGame.init();
        Battle.start();
        hero = CGame.player;
        // A new zeroed array keeps values from earlier tests out, and its five slots cover indexes
        // 0 to 4.
        hero.records = new int[5];
    }

    @Test
    public void recordsAddUpOrKeepTheirMaximum() {
        Achievements.updateRecord((byte) 0, 5);
        Achievements.updateRecord((byte) 0, 7);
        // Record 0 adds each value to the stored one, so 5 + 7 = 12.
        assertEquals(12, hero.records[0]);
        // Record 1 keeps the highest value and returns true only when a new value beats it. 9 over
        // 0 gives true, while a second 9 or a 3 gives false.
        assertTrue(Achievements.updateRecord((byte) 1, 9));
        assertFalse(Achievements.updateRecord((byte) 1, 9));
        assertFalse(Achievements.updateRecord((byte) 1, 3));
        assertEquals(9, hero.records[1]);
        assertTrue(Achievements.updateRecord((byte) 2, 4));
        // Record 3 stores 8 but still returns false, and a later 2 does not lower it.
        assertFalse(Achievements.updateRecord((byte) 3, 8));
        Achievements.updateRecord((byte) 3, 2);
        assertEquals(8, hero.records[3]);
        // Index 7 lies past the five-slot array and gives false rather than an exception.
        assertFalse(Achievements.updateRecord((byte) 7, 1));
    }

    @Test
    public void counterFlagsTellWhatIsBought() {
        // counters is static and shared, so each slot the test reads is set here first.
        CounterFlags.counters[3] = 1;
        CounterFlags.counters[6] = 98;
        CounterFlags.counters[0] = 1;
        assertEquals(1, CounterFlags.checkCounter((byte) 3));
        // Slot 6 counts as bought only at 99, so 98 gives 0.
        assertEquals(0, CounterFlags.checkCounter((byte) 6));
        CounterFlags.counters[6] = 99;
        assertEquals(1, CounterFlags.checkCounter((byte) 6));
        // A 1 in slot 0 still gives 0, unlike slot 3, and slot 11 gives -1.
        assertEquals(0, CounterFlags.checkCounter((byte) 0));
        assertEquals(-1, CounterFlags.checkCounter((byte) 11));
    }

    @Test
    public void killsOfEnemiesAndCombatUnitsAndSpecialActorsAreCounted() {
        // The counts are static, so they are zeroed to make the three kills below give exact
        // totals.
        KillStats.killCount = 0;
        KillStats.specialCount = 0;
        KillStats.countKill(CGame.actors[4]);
        KillStats.countKill(CGame.actors[6]);
        KillStats.countKill(CGame.actors[7]);
        assertEquals(2, KillStats.killCount);
        assertEquals(1, KillStats.specialCount);
    }

    @Test
    public void droppedItemsGiveHpWeaponsAndArmour() {
        Platform item = (Platform) CGame.cloneActor(CGame.getActorTemplate(8), false);
        hero.stats[2] = 10;
        item.useItemOn(hero);
        // The HP item adds a quarter of stats[3] to stats[2], and afterwards the item carries flag
        // 8192.
        assertEquals(10 + hero.stats[3] / 4, hero.stats[2]);
        assertTrue(item.hasFlag(8192));

        int attack = hero.stats[6];
        item.stats[14] = 1;
        item.stats[15] = 1;
        item.useItemOn(hero);
        assertEquals(attack, hero.stats[6]);
        Equipment weapon = Equipment.create((short) 0, (short) 1);
        assertEquals(1, weapon.getIndex());
        assertEquals(1, weapon.getId());
        assertEquals("双截棍", weapon.getName());
        assertEquals(300, weapon.getPrice(0));
        hero.useItem(weapon);
        assertEquals(attack + 25, hero.stats[6]);

        int defence = hero.stats[7];
        item.stats[14] = 2;
        item.stats[15] = 1;
        item.useItemOn(hero);
        assertEquals(defence + 9, hero.stats[7]);
        // one armour of a name is kept: a second is not taken
        assertFalse(hero.collect(Equipment.create((short) 1, (short) 1), false));
        // an armour not taken is not put on
        hero.useItem(Equipment.create((short) 1, (short) 0));
        item.useItemOn(hero);
        assertEquals(defence + 4, hero.stats[7]);
        // The asserted ids fit type * 4096 + index: type 1 with index 1 gives 4097, and type 0
        // with index 1 gives 1.
        assertEquals(4097, Equipment.create((short) 1, (short) 1).getId());
        assertNotEquals(Equipment.create((short) 0, (short) 0), Equipment.create((short) 1, (short) 0));
        assertEquals("未命名", Equipment.create((short) 3, (short) 0).getName());
    }
}
