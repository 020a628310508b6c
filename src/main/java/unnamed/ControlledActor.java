/*
 * Takes over as CGame.controlled once the player stands inside its hit box or select() has been
 * called. The previous controlled actor loses its path and walk flags and gets flag 8192, which
 * hides its overlay.
 */
package unnamed;

import game.CGame;

public final class ControlledActor extends Actor {
    /**
     * Nothing in this class clears it, so once selected the actor takes control on its next
     * update.
     */
    private boolean selected;

    @Override
    public final void updateState() {
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final byte[][] getFlagTables() {
        return new byte[][]{Actor.flagTable, new byte[0]};
    }

    @Override
    public final void onStateChanged() {
    }

    /**
     * Returns true only on the update that switches control, and it also moves CGame.currentLevel
     * to this actor's level.
     */
    @Override
    public final boolean updateByState() {
        if (CGame.controlled != this) {
            Player2 player = CGame.player;
            short[] hitBox = getHitBox();
            if (selected || Geometry.contains(player.attributes[8], player.attributes[9], hitBox)) {
                if (CGame.controlled != null && CGame.controlled != this) {
                    CGame.controlled.pathIndex = -1;
                    CGame.controlled.setFlag(8192);
                    CGame.controlled.clearFlag(8);
                    CGame.controlled.clearFlag(16);
                }

                CGame.currentLevel = CGame.levelOf(this.attributes[1]);
                CGame.controlled = this;
                return true;
            }
        }

        return false;
    }

    public final void select() {
        this.selected = true;
    }
}
