/*
 * Drives the hero from the held keys once per frame. updateByState reads InputState and moves the
 * hero between idle, walking, a three-step attack combo, a skill paid for in mana, dodge, hurt and
 * death; onStateChanged picks the matching animation. Attacks land through hitTargets, which
 * applies the Rewards boosts and feeds Achievements. Stats have two layers: baseStats holds the
 * level's values, and refreshStat rebuilds a stat in stats from it plus the two equipped items.
 * baseStats exists only after updateState has run, so refreshStat, useItem and levelUp need that
 * call first.
 */
package unnamed;

import game.CGame;

import java.util.Vector;

/**
 * The hero, moved and made to attack by the keys. States: 0 idle, 1 walk, 2 to 4 the attack
 * combo, 5 skill, 6 dodge, 11 to 18 hurt (11 plus the hit reaction), 20 dead.
 */
public final class Player2 extends Actor {
    /** A box ahead has asked the hero to step back; SpawnerUnit sets it. */
    public static boolean dodgeQueued;
    /** Per Achievements record type: play time, best combo, best hit, best attack, potions. */
    public int[] records = new int[5];
    public GameScene companion;
    public boolean paused;
    /** Frames left in which the hero cannot be hit, as after a revive. */
    public int recoverTimer;
    public short lastAttackId;
    public int gold;
    public int potions = 1;
    /**
     * Hits landed since the last attack started from idle or walk; each hit raises it and reports
     * it as the best-combo record.
     */
    private int combo;
    /**
     * Set when fire is held during an early combo step; at that step's end it moves the hero on to
     * the next step.
     */
    private boolean comboQueued;
    /**
     * Stats without equipment; levelUp adds to it and refreshStat reads it.
     */
    private short[] baseStats;
    private final Vector items = new Vector();
    /**
     * Slot 0 weapon, slot 1 armour, indexed by the item's attributes[0].
     */
    private final Equipment[] equipped = new Equipment[2];
    /**
     * Animation of states 0 to 6; onStateChanged gives 8 to death and 7 to every other state.
     */
    private static final short[] stateAnimations = {0, 1, 2, 3, 4, 5, 6};

    @Override
    public final void updateState() {
        // Builds a fresh stats array: level 1, 200 of 200 hp, 100 of 100 mana, attack 30, defence
        // 5.
        stats = new short[38];
        stats[0] = 1;
        stats[1] = 6;
        stats[2] = stats[3] = 200;
        stats[4] = stats[5] = 100;
        stats[6] = 30;
        stats[7] = 5;
        stats[13] = 5;
        stats[32] = 30;
        baseStats = new short[38];
        System.arraycopy(stats, 0, baseStats, 0, stats.length);
        setState((short) 0);
    }

    @Override
    public final boolean isSelectable() {
        // A hero that is recovering, dead, dodging or already flagged 8192 after death cannot be
        // picked as a target.
        return recoverTimer == 0 && attributes[3] != 20 && attributes[3] != 6 && !hasFlag(8192);
    }

    @Override
    public final byte[][] getFlagTables() {
        return null;
    }

    @Override
    public final void onStateChanged() {
        short state = attributes[3];
        setAnimation(state < stateAnimations.length ? stateAnimations[state] : state == 20 ? (short) 8 : (short) 7);
        // The keys' steps go the way the hero faces, or away from what hit it.
        attributes[15] = state > 10 && state < 20 ? animIndex : facing;
    }

    public final boolean isCasting() {
        return attributes[3] >= 2 && attributes[3] <= 5;
    }

    @Override
    public final boolean updateByState() {
        if (recoverTimer > 0) {
            recoverTimer--;
        }
        short state = attributes[3];
        switch (state) {
            case 0:
            case 1:
                // Fire takes precedence over skill, skill over dodge, and dodge over walking; a
                // new attack from here restarts the combo count.
                if (InputState.isHeld(CGame.KEY_FIRE)) {
                    combo = 0;
                    setState((short) 2);
                } else if (InputState.isHeld(CGame.KEY_SKILL) && (stats[4] >= 20 || infiniteAmmo)) {
                    if (!infiniteAmmo) {
                        drainMana(20);
                    }
                    setState((short) 5);
                } else if (dodgeQueued && state == 1) {
                    dodgeQueued = false;
                    setState((short) 6);
                } else {
                    walk();
                }
                break;
            case 2:
            case 3:
            case 4:
                if (advanceFrame()) {
                    hitTargets();
                }
                // Only steps 2 and 3 can queue a follow-up, and only after their first three
                // frames. For example, fire held on frame 4 of step 2 leads to step 3, while step
                // 4 always falls back to idle.
                if (InputState.isHeld(CGame.KEY_FIRE) && state < 4 && stateTimer > 2) {
                    comboQueued = true;
                }
                stateTimer++;
                if (isAnimDone()) {
                    setState(comboQueued ? (short) (state + 1) : 0);
                    comboQueued = false;
                }
                break;
            case 5:
                if (advanceFrame()) {
                    Projectile.create("knife", 0, attributes[16] == 0, attributes[8], attributes[9], 20, this);
                    SoundEffectPlayer.play(14, 0);
                }
                if (isAnimDone()) {
                    setState((short) 0);
                }
                break;
            case 20:
                // Once the death animation has ended, flag 8192 is set a single time, which also
                // keeps isSelectable false.
                if (isAnimDone() && !hasFlag(8192)) {
                    setFlag(8192);
                }
                break;
            default:
                // Hurt states and the dodge return to idle when their animation ends.
                if (isAnimDone()) {
                    setState((short) 0);
                }
                break;
        }
        if (isAnimFinished()) {
            applyReverseMove();
        }
        return false;
    }

    private void walk() {
        // Opposite keys cancel out. For example, right with up gives dx 1 and dy -1, which is
        // direction 5; right with left gives no move.
        int dx = (InputState.isHeld(CGame.KEY_RIGHT) ? 1 : 0) - (InputState.isHeld(CGame.KEY_LEFT) ? 1 : 0);
        int dy = (InputState.isHeld(CGame.KEY_DOWN) ? 1 : 0) - (InputState.isHeld(CGame.KEY_UP) ? 1 : 0);
        if (dx == 0 && dy == 0) {
            if (attributes[3] != 0) {
                setState((short) 0);
            }
            return;
        }
        int dir = Geometry.direction(dx, dy);
        // Facing changes only on horizontal input, so walking straight up or down keeps the last
        // side.
        if (dx != 0) {
            facing = (short) (dx > 0 ? 1 : 0);
            updateFacing();
        }
        // The state is set only when it changes, so holding a key does not call setState on every
        // frame.
        if (attributes[3] != 1) {
            setState((short) 1);
        }
        moveInDirection(dir, 0, 0);
    }

    /**
     * The current key's attack box against every visible enemy and combat unit in range; each one
     * hit takes attack plus up to 10% of it.
     */
    private void hitTargets() {
        // The box of the current animation key; an empty box means the key carries no attack.
        short[] box = getWorldBox();
        if (Geometry.isEmptyBox(box)) {
            return;
        }
        for (int i = 0; i < CGame.visibleCount; i++) {
            Actor target = CGame.actors[CGame.visibleIndices[i]];
            if (!(target instanceof Enemy || target instanceof CombatUnit) || !target.isSelectable() || !isInRange(target)
                    || !Geometry.intersects(box, target.getCollisionBox())) {
                continue;
            }
            // The target's animIndex comes from comparing its x with the hero's, which later sets
            // the way it is knocked.
            target.animIndex = isGreater(target.attributes[8], attributes[8]);
            if (target instanceof Enemy) {
                target.setState((short) (getHitReaction() + 13));
            }
            // The random bonus is a percentage of attack. For example, attack 30 with a roll of 9
            // gives 30 + 270 / 100 = 32.
            int damage = stats[6] + Geometry.random(10) * stats[6] / 100;
            if (Rewards.isActive(2) && Geometry.chance(30, 100)) {
                damage *= 2;
            }
            if (Rewards.isActive(3)) {
                damage += damage / 2;
            }
            // When the target is under 30% of its max hp, this replaces the boosted damage with
            // its hp plus its defence.
            if (Rewards.isActive(4) && target.stats[2] * 100 < target.stats[3] * 30) {
                damage = target.stats[2] + target.stats[7];
            }
            target.takeDamage(this, damage);
            Effect.spawnWorld(CGame.effects, (short) (Geometry.random(3) + 30), target.attributes[8], target.attributes[9], (byte) 1);
            SoundEffectPlayer.play(Geometry.random(5), 0);
            // Each target hit raises the combo, so one swing through three enemies adds 3.
            Achievements.updateRecord((byte) 1, ++combo);
            Achievements.updateRecord((byte) 2, damage);
        }
    }

    /**
     * True while an attack key's box of the hero meets box; kind 1 asks for the hero's attacks.
     */
    public final boolean hits(short[] box, byte kind) {
        short[] attack = getWorldBox();
        // Covers every casting state, the skill included; any kind other than 1 never hits.
        return kind == 1 && isCasting() && !Geometry.isEmptyBox(attack) && Geometry.intersects(attack, box);
    }

    @Override
    public final boolean takeDamage(Actor source, int damage) {
        // Defence is taken off first, with at least 1 getting through. For example, damage 8
        // against defence 5 takes 3, and damage 4 still takes 1.
        addHp(-Math.max(1, damage - stats[7]));
        SoundEffectPlayer.play(7, 0);
        if (stats[2] <= 0) {
            setState((short) 20);
            SoundEffectPlayer.play(8, 0);
            // False tells the attacker that this hit killed the hero.
            return false;
        }
        return true;
    }

    /**
     * kind is not read. Each potion restores half of max hp, 100 of 200, and a dead hero cannot
     * drink.
     */
    public final void usePotion(byte kind) {
        if (potions > 0 && attributes[3] != 20) {
            potions--;
            restoreHp(stats[3] / 2);
            Achievements.updateRecord((byte) 4, 1);
        }
    }

    public final void restoreHp(int amount) {
        addHp(amount);
        CGame.floatingTexts.addElement(new FloatingText(1, amount));
    }

    public final void addReward(int amount) {
        addGold(amount);
        CGame.floatingTexts.addElement(new FloatingText(3, amount));
    }

    public final void addGold(int amount) {
        gold += amount;
    }

    public final void addItem(Equipment item, boolean notify) {
        items.addElement(item);
        if (notify) {
            CGame.floatingTexts.addElement(new FloatingText(4, item.getName()));
        }
    }

    /**
     * Takes the item unless one of the same name is held already.
     */
    public final boolean collect(Equipment item, boolean notify) {
        // Vector.contains compares through equals.
        if (items.contains(item)) {
            return false;
        }
        addItem(item, notify);
        return true;
    }

    /**
     * Equips a weapon (type 0) or armour (type 1); attack and defence are worked out again.
     */
    public final void useItem(Equipment item) {
        equipped[item.attributes[0]] = item;
        refreshStat((byte) 6);
        refreshStat((byte) 7);
    }

    /**
     * Works stat i out again: the level's base value plus the equipped items' stat i.
     */
    public final void refreshStat(byte i) {
        int value = baseStats[i];
        for (int slot = 0; slot < equipped.length; slot++) {
            if (equipped[slot] != null) {
                value += equipped[slot].getStats()[i];
            }
        }
        // The sum is cut to short, and clampStats then brings it back into range.
        stats[i] = (short) value;
        clampStats();
    }

    /**
     * For example, 2 levels add 2 to level, 40 to max hp, 20 to max mana, 10 to attack and 4 to
     * defence, all kept in baseStats.
     */
    public final void levelUp(int levels) {
        baseStats[0] += levels;
        baseStats[3] += 20 * levels;
        baseStats[5] += 10 * levels;
        baseStats[6] += 5 * levels;
        baseStats[7] += 2 * levels;
        // Refreshing stats 0 to 7 also rewrites hp and mana from baseStats, so the two lines after
        // it refill both to their new maxima.
        for (byte i = 0; i < 8; i++) {
            refreshStat(i);
        }
        stats[2] = stats[3];
        stats[4] = stats[5];
        Achievements.updateRecord((byte) 3, stats[6]);
        CGame.floatingTexts.addElement(new FloatingText(5, "Lv" + stats[0]));
    }
}
