/*
 * Plays one animation from CGame.animations, either at a fixed world position or at an offset from
 * a base point the caller passes in, for a set number of loops. drawFrame draws the current frame
 * and then moves the two-element offsets cursor on through Animation2.advance. A loop counts as
 * done when both cursor entries are zero again. Only state 100 draws anything.
 */
package unnamed;

import game.CGame;

import javax.microedition.lcdui.Graphics;

public final class FrameAnimation {
    public FrameAnimation(short animIndex, short animId, int offsetX, int offsetY, int drawX, int drawY, boolean isRelativeToCamera, int frameCount, int state) {
        this.animIndex = animIndex;
        this.animId = animId;
        this.clearOffsets();
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.drawX = drawX;
        this.drawY = drawY;
        this.isRelativeToCamera = isRelativeToCamera;
        this.frameCount = frameCount;
        this.state = state;
    }

    private void clearOffsets() {
        offsets[1] = 0;
        offsets[0] = 0;
    }

    public final void reset(short animIndex, short animId, int offsetX, int offsetY, boolean isRelativeToCamera, int frameCount) {
        this.animIndex = animIndex;
        this.animId = 36;
        this.clearOffsets();
        this.offsetX = 0;
        this.offsetY = 0;
        this.isRelativeToCamera = false;
        this.frameCount = -1;
    }

    /**
     * True when both cursor entries are zero, which is also their value right after construction.
     */
    public final boolean isFinished() {
        return this.offsets[0] == 0 && this.offsets[1] == 0;
    }

    public final boolean drawFrame(Graphics g, int baseX, int baseY, int destBottomY) {
        // A count of 0 means playback is over; -1 repeats forever because it is never decremented.
        if (this.frameCount == 0) {
            return true;
        }
        if (this.state == 100) {
            Animation2 anim = CGame.animations[this.animIndex];
            // Camera-relative mode draws at offsetX/offsetY in world coordinates; otherwise
            // drawX/drawY are added to the base point passed in.
            if (this.isRelativeToCamera) {
                anim.draw(g, this.animId, this.offsets[0], this.offsetX - CGame.cameraX, this.offsetY - CGame.cameraY, false);
            } else {
                anim.draw(g, this.animId, this.offsets[0], baseX + this.drawX, baseY + this.drawY, false);
            }
            CGame.animations[this.animIndex].advance(this.animId, this.offsets);
            if (this.isFinished()) {
                // Example: frameCount 2 returns true at the end of the second full pass.
                if (this.frameCount != -1) {
                    this.frameCount--;
                }
                if (this.frameCount == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    private short animId = 0;
    private short animIndex = 0;
    /**
     * Playback cursor: [0] is the frame passed to draw, and advance updates both entries.
     */
    private short[] offsets = new short[2];
    private int offsetX = -100;
    private int offsetY = -100;
    private int drawX = 0;
    private int drawY = 0;
    private int frameCount;
    private int state = 0;
    private boolean isRelativeToCamera;

}
