/*
 * Keeps short-lived animated sprites in two fixed slot arrays and steps them once per call of
 * renderAll. Spawn methods build an Effect and put it in the highest free world slot or in a
 * chosen HUD slot. renderAll then calls renderStep on each effect, which may move it, draws its
 * current frame, advances the animation and counts down remaining whenever the frame state returns
 * to zero. A slot is freed when renderStep reports completion, or, for world effects whose
 * remaining is 2, only when removeFinished runs. HUD effects are drawn after world effects, so
 * they appear on top.
 */
package unnamed;

import game.CGame;

import javax.microedition.lcdui.Graphics;

/**
 * Temporary graphical effect that plays an animation through its frames and can track an actor or move with velocity.
 * Global arrays of world-space and HUD-space effects are drawn and cleaned up by {@link #renderAll}.
 */
public final class Effect {

    /**
     * Fixed pool of 90 world effects; the spawnWorld methods fill the highest null slot and
     * silently drop the new effect when none is free.
     */
    private static Effect[] worldEffects = new Effect[90];
    /**
     * Eleven HUD slots addressed by index; spawning into an occupied slot replaces the effect that
     * was there.
     */
    public static Effect[] hudEffects = new Effect[11];

    /**
     * Animation cursor handed to the sprite bank's draw, advance and isAnimationDone; both entries
     * at zero is what isIdle reports as idle.
     */
    private short[] frameState = new short[2];
    private short spriteIndex = 0;
    private short animation = 0;
    private int posX = 0;
    private int posY = 0;
    private int velX = 0;
    private int velY = 0;
    private int accelX = 0;
    private int accelY = 0;
    private int stopY = 0;
    /**
     * Movement rule in renderStep: 1 follows target, 2 applies velocity then acceleration, 3 does
     * the same but stops vertical acceleration once velY equals stopY, and 4 treats posX/posY as
     * world coordinates shifted by the camera at draw time; other values leave the position alone.
     */
    private byte moveMode = 0;
    private Actor target = null;
    /**
     * Loop counter: 0 removes the effect on its next step, -1 never counts down, 2 is never
     * counted down and holds the last frame until removeFinished, and other values drop by one
     * each time the animation returns to idle.
     */
    private byte remaining = 0;

    private Effect(
        short spriteIndex,
        short animation,
        int posX,
        int posY,
        Actor target,
        byte moveMode,
        byte remaining
    ) {
        this.spriteIndex = spriteIndex;
        this.animation = animation;
        this.posX = posX;
        this.posY = posY;
        this.target = target;
        this.moveMode = moveMode;
        this.remaining = remaining;
        this.frameState[1] = 0;
        this.frameState[0] = 0;
    }

    public static void removeFinished() {
        for (int i = 89; i >= 0; i--) {
            // Effects with remaining 2 never finish inside renderStep, so this is the only place
            // world ones are released; HUD slots are not scanned here.
            if (worldEffects[i] != null && worldEffects[i].remaining == 2) {
                worldEffects[i] = null;
            }
        }
    }

    /**
     * Spawns a camera-relative effect in HUD slot 5; the slot argument is not used.
     */
    public static void spawnHud(byte slot, short spriteIndex, short animation, int x, int y, byte mode) {
        Effect effect = new Effect(spriteIndex, animation, x, y, null, (byte) 4, (byte) 1);
        hudEffects[5] = effect;
    }

    /**
     * Spawns a HUD effect in the given slot; the target actor is not attached.
     */
    public static void spawnTargeted(byte slot, short spriteIndex, short animation, int x, int y, Actor target, byte remaining) {
        // Mode 2 moves by velX/velY and their accelerations, which all start at zero, so the
        // effect stays at x, y; slot must be 0 to 10.
        Effect effect = new Effect(spriteIndex, animation, x, y, null, (byte) 2, remaining);
        hudEffects[slot] = effect;
    }

    public static void renderAll(Graphics graphics) {
        for (int i = 89; i >= 0; i--) {
            if (worldEffects[i] != null && worldEffects[i].renderStep(graphics)) {
                worldEffects[i] = null;
            }
        }
        for (int i = 10; i >= 0; i--) {
            if (hudEffects[i] != null && hudEffects[i].renderStep(graphics)) {
                hudEffects[i] = null;
            }
        }
    }

    /**
     * Mode 4 keeps x, y in world space, so the effect stays fixed on the map while the camera
     * scrolls.
     */
    public static void spawnWorld(short spriteIndex, short animation, int x, int y, byte mode) {
        Effect effect = new Effect(spriteIndex, animation, x, y, null, (byte) 4, (byte) 1);
        for (int i = 89; i >= 0; i--) {
            if (worldEffects[i] == null) {
                worldEffects[i] = effect;
                return;
            }
        }
    }

    public static void spawnWorldComplex(
        short spriteIndex,
        short animation,
        int baseX,
        int baseY,
        int offset0,
        int offset1,
        int offset2,
        int width,
        int height,
        int radius,
        Actor target,
        byte direction
    ) {
        // Remaining 2 keeps this effect on its final frame until removeFinished clears it.
        Effect effect = new Effect(spriteIndex, animation, baseX, baseY, null, (byte) 0, (byte) 2);
        for (int i = 89; i >= 0; i--) {
            if (worldEffects[i] == null) {
                worldEffects[i] = effect;
                return;
            }
        }
    }

    public static void spawnWorldLinked(
        short spriteIndex,
        short animation,
        int baseX,
        int baseY,
        int offset0,
        int offset1,
        int type,
        int duration,
        Actor target,
        byte direction
    ) {
        Effect effect = new Effect(spriteIndex, animation, baseX, baseY, null, (byte) 0, (byte) 1);
        for (int i = 89; i >= 0; i--) {
            if (worldEffects[i] == null) {
                worldEffects[i] = effect;
                return;
            }
        }
    }

    /**
     * Advances one frame of an effect and draws it. Returns true when this effect should be removed.
     */
    private boolean renderStep(Graphics graphics) {
        if (remaining == 0) {
            return true;
        }
        switch (moveMode) {
            case 1:
                if (target != null) {
                    // Converts the target's world position in attributes 8 and 9 to screen space;
                    // with no target the last position is kept.
                    posX = target.attributes[8] - CGame.cameraX;
                    posY = target.attributes[9] - CGame.cameraY;
                }
                break;
            case 2:
                posX += velX;
                posY += velY;
                velX += accelX;
                velY += accelY;
                break;
            case 3:
                posX += velX;
                posY += velY;
                velX += accelX;
                // Exact equality: velY stops changing only if it lands on stopY, e.g. velY 0,
                // accelY 2, stopY 4 stops after two steps.
                if (velY != stopY) {
                    velY += accelY;
                }
                break;
        }
        boolean finished = false;
        // spriteIndex must be a valid index into CGame.animations.
        Animation2 spriteBank = CGame.animations[spriteIndex];
        if (moveMode == 4) {
            spriteBank.draw(graphics, animation, frameState[0], posX - CGame.cameraX, posY - CGame.cameraY, false);
        } else {
            spriteBank.draw(graphics, animation, frameState[0], posX, posY, false);
        }
        // A remaining-2 effect stops advancing once its animation is done, freezing on the last
        // frame, unless the level loops animations.
        if (remaining != 2 || !spriteBank.isAnimationDone(animation, frameState) || CGame.level.loopAnimations) {
            spriteBank.advance(animation, frameState);
        }
        // Example: remaining 1 becomes 0 and finishes; remaining 3 becomes 2 on its first idle
        // step and from then on is never counted down.
        if (isIdle() && remaining != 2) {
            if (remaining != -1) {
                remaining--;
            }
            finished = (remaining == 0);
            if (remaining == 1) {
                finished = true;
            }
        }
        return finished;
    }

    public final boolean isIdle() {
        return frameState[0] == 0 && frameState[1] == 0;
    }
}
