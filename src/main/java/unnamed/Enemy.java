package unnamed;

import game.CGame;

/**
 * A foot soldier that walks up to the hero and strikes. attributes[17] to [19] are its level
 * trigger (type, value, target id); [20] hp, [21] attack, [22] defence, [23] evasion. States: 1
 * idle, 5 chase, 6 attack, 9 dodge, 10 dying, 12 sent off when the level ends, 13 to 20 hurt
 * (13 plus the hit reaction).
 */
public final class Enemy extends Actor {
    /** The ground y while the enemy is thrown up (reaction 6); -1 on the ground. */
    public short altY = -1;
    public boolean useAltY;
    public short groundY;
    private int velocityY;
    private int waitTicks;

    @Override
    public final void updateState() {
        stats = new short[20];
        stats[1] = 3;
        stats[2] = stats[3] = attributes[20];
        stats[6] = attributes[21];
        stats[7] = attributes[22];
        stats[13] = attributes[23];
        groundY = attributes[9];
        setState((short) 1);
    }

    @Override
    public final boolean isSelectable() {
        return attributes[3] != 10 && attributes[3] != 12 && !hasFlag(8192);
    }

    @Override
    public final byte[][] getFlagTables() {
        return null;
    }

    @Override
    public final void onStateChanged() {
        short state = attributes[3];
        setAnimation(state == 5 ? (short) 1 : state == 6 ? (short) 2 : state == 9 ? (short) 4 : state == 10 || state == 12 ? (short) 5 : state >= 13 ? (short) 3 : 0);
        // The keys' steps go the way the enemy faces, or away from what hit it.
        attributes[15] = state >= 13 ? animIndex : facing;
        if (state == 19 && altY == -1) {
            altY = attributes[9];
            useAltY = true;
            velocityY = -10;
        }
    }

    @Override
    public final boolean updateByState() {
        if (altY != -1) {
            fall();
        }
        groundY = useAltY ? altY : attributes[9];
        Player2 player = CGame.player;
        switch (attributes[3]) {
            case 1:
                if (++waitTicks > 10 && player.isSelectable()) {
                    waitTicks = 0;
                    setState((short) 5);
                }
                break;
            case 5:
                chase(player);
                break;
            case 6:
                if (advanceFrame()) {
                    short[] box = getWorldBox();
                    if (player.isSelectable() && isInRange(player) && !Geometry.isEmptyBox(box) && Geometry.intersects(box, player.getCollisionBox())) {
                        player.animIndex = isGreater(player.attributes[8], attributes[8]);
                        player.setState((short) (getHitReaction() + 11));
                        player.takeDamage(this, stats[6]);
                    }
                }
                if (isAnimDone()) {
                    setState((short) 1);
                }
                break;
            case 10:
                if (isAnimDone()) {
                    setFlag(8192);
                    clearWalkFlags();
                    KillStats.countKill(this);
                    SoundEffectPlayer.play(16, 0);
                    if (player.companion != null) {
                        player.companion.stats[15] += 10;
                    }
                }
                break;
            case 12:
                setFlag(8192);
                clearWalkFlags();
                break;
            default:
                if (attributes[3] >= 9 && isAnimDone() && altY == -1) {
                    setState(stats[2] <= 0 ? (short) 10 : 1);
                }
                break;
        }
        if (isAnimFinished()) {
            applyReverseMove();
        }
        return false;
    }

    /**
     * Steps toward the hero until level with it and within reach, then turns to it and strikes.
     */
    private void chase(Player2 player) {
        int dx = player.attributes[8] - attributes[8];
        int dy = player.attributes[9] - attributes[9];
        facing = (short) (dx > 0 ? 1 : 0);
        updateFacing();
        if (Math.abs(dx) <= 40 && Math.abs(dy) <= 6) {
            setState((short) 6);
            return;
        }
        // Level within 6: straight along x; above or below within 30: straight along y.
        int sy = Math.abs(dy) <= 6 ? 0 : dy < 0 ? -1 : 1;
        int sx = sy != 0 && Math.abs(dx) <= 30 ? 0 : dx < 0 ? -1 : 1;
        moveInDirection(Geometry.direction(sx, sy), 0, 0);
    }

    /**
     * The arc of an enemy thrown up: it lands back on altY.
     */
    private void fall() {
        attributes[9] += velocityY;
        velocityY += 2;
        if (attributes[9] >= altY) {
            attributes[9] = altY;
            altY = -1;
            useAltY = false;
        }
    }

    /**
     * Takes damage less defence, at least 1, and shows it in digit effects; at 0 hp it dies.
     */
    @Override
    public final boolean takeDamage(Actor source, int damage) {
        int taken = Math.max(1, damage - stats[7]);
        stats[2] -= taken;
        String digits = String.valueOf(taken);
        for (int i = 0; i < digits.length(); i++) {
            Effect.spawnWorld(CGame.effects, (short) (digits.charAt(i) - '0' + 11), attributes[8] + i * 15, attributes[9] - 52, (byte) 1);
        }
        if (stats[2] <= 0) {
            stats[2] = 0;
            setState((short) 10);
            return false;
        }
        return true;
    }
}
