package unnamed;

import game.CGame;

import javax.microedition.lcdui.Graphics;

public class Platform extends Actor {

    /**
     * Shared by every instance; useItemOn overwrites it with the newest reward before handing it to
     * the player.
     */
    private static Equipment rewardEquipment;
    private int velocityY;
    private int gravity;
    private int restY;
    /**
     * Counts updateByState() calls. At 400 the item starts expiring; only onStateChanged's state-1
     * branch resets it.
     */
    protected short lifeTimer = 0;

    @Override
    public void updateState() {
        this.stats = new short[16];
        this.stats[14] = 0;
        this.stats[15] = 0;
        setAnimation((short) 0);
        this.attributes[3] = 0;
    }

    /**
     * stats[14] picks the reward kind and stats[15] its value or index. For kinds other than 0,
     * 1 or 2 nothing is given and the flags stay unchanged.
     */
    public void useItemOn(Player2 pl) {
        boolean mark = false;
        if (this.stats[14] == 0) {
            if (this.stats[15] == 0) {
                // Restores a quarter of pl.stats[3], rounded down, e.g. 203 gives 50.
                pl.restoreHp(pl.stats[3] / 4);
            } else if (this.stats[15] == 1) {
                pl.restoreHp(pl.stats[3] / 4);
            }
            mark = true;
        } else if (this.stats[14] == 1) {
            rewardEquipment = Equipment.create((short) 0, this.stats[15]);
            pl.addItem(rewardEquipment, true);
            mark = true;
        } else if (this.stats[14] == 2) {
            rewardEquipment = Equipment.create((short) 1, this.stats[15]);
            // Unlike kind 1, this goes to CGame.players[0] rather than pl. The item is only marked
            // taken when collect returns true.
            mark = CGame.players[0].collect(rewardEquipment, true);
            // Indices 8 and 9 are collected but not put to use at once; an item not collected is
            // not used.
            if (mark && this.stats[15] != 8 && this.stats[15] != 9) {
                pl.useItem(rewardEquipment);
            }
        }
        // Same flag change as when updateByState finishes expiring, so a taken item is retired the same
        // way.
        if (mark) {
            clearFlag(16);
            clearFlag(8);
            setFlag(8192);
        }
    }

    @Override
    public void paint(Graphics g, int pX, int pY) {
        // State 2 draws on every third frame only, so the item blinks while expiring. States not
        // listed draw nothing.
        switch (this.attributes[3]) {
            case 0:
                super.paint(g, pX, pY);
                break;
            case 1:
                super.paint(g, pX, pY);
                break;
            case 2:
                if (this.stateTimer % 3 == 0) {
                    super.paint(g, pX, pY);
                }
                break;
            case 4:
                super.paint(g, pX, pY);
                break;
        }
    }

    @Override
    public final void setState(short newState) {
        super.setState(newState);
    }

    @Override
    public void setPosition(short x, short y) {
        if (x < 0) {
            // Half a tile inside the edge, e.g. tile width 16 and x = -5 gives 8.
            x = (short) (CGame.map.getTileWidth() >> 1);
        }
        if (x > CGame.map.getWidth()) {
            x = (short) (CGame.map.getWidth() - (CGame.map.getTileWidth() >> 1));
        }
        if (y < 0) {
            y = (short) (CGame.map.getTileHeight() >> 1);
        }
        if (y > CGame.map.getHeight()) {
            y = (short) (CGame.map.getHeight() - (CGame.map.getTileHeight() >> 1));
        }
        int tileWidth = CGame.map.getTileWidth();
        int tileHeight = CGame.map.getTileHeight();
        // A point in the two tiles just left of cameraX is moved to cameraX + tileWidth/2. A point in
        // the band starting at cameraX + 400 is moved to just left of it. The right band is sized
        // with tileHeight.
        if ((x > CGame.cameraX) || (x <= (CGame.cameraX - (tileWidth << 1)))) {
            if (x < (CGame.cameraX + 400) || x >= ((CGame.cameraX + 400) + (tileHeight << 1))) {
            } else {
                x = (short) ((CGame.cameraX + 400) - (tileHeight >> 1));
            }
        } else {
            x = (short) (CGame.cameraX + (tileWidth >> 1));
        }
        // Blocked spot: look through the surrounding 3x3 cells for a free one.
        if (CGame.map.isBlocked(x, y)) {
            y += tileHeight;
            x += tileWidth;
            short rowStartX = x;
            boolean found = false;
            for (int i = 0; i < 3; i++) {
                x = rowStartX;
                for (int j = 0; j < 3; j++) {
                    if (((i != 1) || (j != 1)) && !CGame.map.isBlocked(x, y)) {
                        found = true;
                        break;
                    }
                    x -= tileWidth;
                }
                if (found) {
                    break;
                }
                y -= tileHeight;
            }
        }
        super.setPosition(x, y);
        setFlag(8);
        setFlag(16);
        setFlag(16);
        super.setState((short) 1);
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final byte[][] getFlagTables() {
        return null;
    }

    @Override
    public void onStateChanged() {
        switch (this.attributes[3]) {
            case 0:
                this.attributes[4] = 0;
                break;
            case 1:
                this.lifeTimer = 0;
                // random(9) minus 18. The result is negative (upward) as long as random(9) returns
                // less than 18.
                this.velocityY = 0 + (Geometry.random(9) - 18);
                this.gravity = 2;
                // The hop lands back on the height it started from.
                this.restY = this.attributes[9];
                this.attributes[4] = 100;
                break;
        }
    }

    @Override
    public boolean updateByState() {
        this.lifeTimer++;
        // Once state 2 is entered the timeout no longer re-fires, even though lifeTimer keeps
        // counting.
        if ((this.lifeTimer >= 400) && (this.attributes[3] != 2)) {
            super.setState((short) 2);
        } else {
            switch (this.attributes[3]) {
                case 1:
                    // A step that would take attributes[9] below 0 is skipped, and gravity is not
                    // applied that frame.
                    if ((this.attributes[9] + this.velocityY) >= 0) {
                        this.attributes[9] = (short) (this.attributes[9] + this.velocityY);
                        // With velocityY -14 and gravity 2, the item rises 14+12+...+2 = 56 and
                        // then falls back the same amount.
                        this.velocityY += this.gravity;
                    }
                    if (this.attributes[9] >= this.restY) {
                        this.attributes[9] = (short) this.restY;
                        super.setState((short) 0);
                    }
                    break;
                case 2:
                    // stateTimer is post-incremented here, so removal waits more than 10 frames
                    // and for the animation to end.
                    if ((this.stateTimer++ > 10) && isAnimDone()) {
                        clearFlag(16);
                        clearFlag(8);
                        setFlag(8192);
                        for (int i = 0; i < GameScene.items.size(); i++) {
                            // Everything in GameScene.items must be a Platform, or this cast
                            // throws. Only the first entry whose hashCode matches is removed.
                            Platform pickup = (Platform) GameScene.items.elementAt(i);
                            if (pickup != null && pickup.hashCode() == hashCode()) {
                                GameScene.items.removeElementAt(i);
                                break;
                            }
                        }
                    }
                    break;
            }
        }
        return false;
    }

    public final boolean overlaps(Actor other) {
        // Only a resting item (state 0) can be touched; other's point attributes[8], attributes[9] must fall
        // inside the bounds.
        return this.attributes[3] == 0 && Geometry.contains(other.attributes[8], other.attributes[9], getCollisionBox());
    }

    public void destroy() {
    }
}
