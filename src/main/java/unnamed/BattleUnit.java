/*
 * Drives one actor whose behaviour per frame depends on its kind, looked up through attributes[0]
 * in CGame.actorKinds. Kind 16 keeps attributes[7] in step with how attributes[15] compares to
 * CGame.stageValues[9]. Kind 13 sets skillReady the first time the player's hit test succeeds
 * against its collision box. paint uses attributes[7] as the animation id and frameState[0] as the
 * frame, then draws an overlay and calls refreshFrame. Most of the other Actor hooks are left
 * empty.
 */
package unnamed;

import game.CGame;

import javax.microedition.lcdui.Graphics;

public final class BattleUnit extends Actor {
    public BattleUnit() {
    }

    /**
     * The flag goes into the public field active; the no-argument constructor leaves it false.
     */
    public BattleUnit(boolean special) {
        active = special;
    }

    @Override
    public final void reset() {
        // Clearing skillReady lets a kind-13 unit be triggered by the player again.
        skillReady = false;
    }

    @Override
    public final void updateState() {
    }

    @Override
    public final void updateFacing() {
    }

    @Override
    public final boolean updateByState() {
        // attributes[0] is an index into CGame.actorKinds.
        short type = attributes[0];
        switch (CGame.actorKinds[type]) {
            default:
                break;

            case 16:
                // Worked example: attributes[15]=3 and stageValues[9]=5 gives 2, equal values give
                // 1, and 7 against 5 gives 0; the inequality checks skip the write once the value
                // already matches.
                if (attributes[15] == CGame.stageValues[9] && attributes[7] != 1) {
                    attributes[7] = 1;
                } else
                if (attributes[15] < CGame.stageValues[9] && attributes[7] != 2) {
                    attributes[7] = 2;
                } else
                if (attributes[15] > CGame.stageValues[9] && attributes[7] != 0) {
                    attributes[7] = 0;
                }
                break;
            case 13:
                // Only check once, if not already hit
                if (!skillReady) {
                    // hits gets the collision box and mode byte 1; once it is true, skillReady
                    // stays set until reset.
                    if (CGame.player.hits(getCollisionBox(), (byte) 1)) {
                        skillReady = true;
                    }
                }
                break;
        }
        // tryInteract runs every frame for every type, and this method always returns false.
        tryInteract();
        return false;
    }

    @Override
    public final void setFrame(short frameIndex) {
    }

    @Override
    public final void paint(Graphics g, int screenX, int screenY) {
        // Type 12 objects are hidden while the sub-state is 8 or 9
        if (12 == CGame.actorKinds[attributes[0]] && (CGame.subState == 8 || CGame.subState == 9)) {
            return;
        }

        Animation2 anim = getAnimation();
        if (anim == null) return;
        // Flag 1 is passed as the last draw argument; attributes[7] chooses which animation of the
        // sheet is shown.
        anim.draw(g, attributes[7], frameState[0], screenX, screenY, hasFlag(1));
        if (!hasFlag(8192)) {
            // The overlay is drawn 50 pixels above the unit unless flag 8192 is set.
            paintOverlay(g, screenX, screenY - 50);
        }
        // With flag 8 or 4 set the unit is still drawn, but refreshFrame is skipped for this
        // frame.
        if (hasFlag(8) || hasFlag(4)) return;
        refreshFrame();
    }

    @Override
    public final void onStateChanged() {
    }

    @Override
    public final byte[][] getFlagTables() {
        return null;
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    private boolean skillReady = false;
    public boolean active = false;

}
