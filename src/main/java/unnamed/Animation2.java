package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An actor animation: reads an Animation model for any action (seq) and key, while each caller
 * keeps its own frame state {key, tick}. Drawing is AnimationPlayer's.
 */
public final class Animation2 extends AnimationPlayer {
    private final Animation model;

    public Animation2(Animation model) {
        super(model);
        this.model = model;
    }

    private int keyAt(int seq, int key) {
        return model.actionStarts[seq] + (key << 1);
    }

    private int info(int seq, int key) {
        return model.keyFrames[keyAt(seq, key) + 1];
    }

    public void draw(Graphics g, int seq, int key, int x, int y, boolean flip) {
        draw(g, seq, key, x, y, flip, null);
    }

    public int getFrameCount(int seq) {
        return model.actionLengths[seq];
    }

    /**
     * Ticks the key lasts, at least 1.
     */
    public int getFrameDuration(int seq, int key) {
        int duration = (model.keyFrames[keyAt(seq, key)] >> 10) & 31;
        return duration == 0 ? 1 : duration;
    }

    /**
     * Ticks the whole action lasts.
     */
    public int getFrameTime(int seq) {
        return getTotal(seq, new short[] {(short) getFrameCount(seq), 0});
    }

    /**
     * Ticks played of the action up to the frame state.
     */
    public int getTotal(int seq, short[] frameState) {
        int total = frameState[1];
        for (int key = 0; key < frameState[0]; key++) {
            total += getFrameDuration(seq, key);
        }
        return total;
    }

    /**
     * Event code of the key: 0 none, 1 to 7 a hit, 8 to 15 what Actor.handleDebugKey does.
     */
    public int getEvent(int seq, int key) {
        return info(seq, key) & 15;
    }

    /**
     * How a target hit by this key reacts, 0 to 7; the hurt state is this plus a base.
     */
    public int getHitReaction(int seq, int key) {
        return (info(seq, key) >> 4) & 7;
    }

    /**
     * The step the key moves its actor, in pixels, negative backwards.
     */
    public int getDelay(int seq, int key) {
        return (byte) (info(seq, key) >> 8);
    }

    /**
     * A copy of the key's body box (type 1) or attack box (type 2), relative to the actor.
     */
    public short[] getBox(byte type, int seq, int key) {
        int frame = model.keyFrames[keyAt(seq, key)] & 1023;
        int box = (model.frameBoxes[(frame << 1) + type - 1] & 255) << 2;
        short[] copy = new short[4];
        System.arraycopy(type == 1 ? model.bodyBoxes : model.attackBoxes, box, copy, 0, 4);
        return copy;
    }

    public boolean hasHitbox(int seq, int key) {
        return !Geometry.isEmptyBox(getBox((byte) 2, seq, key));
    }

    public int getWidth(int seq, int key) {
        short[] box = getBox((byte) 1, seq, key);
        return box[2] - box[0];
    }

    /**
     * True on the action's last key.
     */
    public boolean isFinished(int seq, int key) {
        return key >= getFrameCount(seq) - 1;
    }

    /**
     * True on the last tick of the last key, where the next advance wraps to {0, 0}.
     */
    public boolean isAnimationDone(int seq, short[] frameState) {
        return isFinished(seq, frameState[0]) && frameState[1] >= getFrameDuration(seq, frameState[0]) - 1;
    }

    /**
     * One tick on; past the last key the state wraps to {0, 0}.
     */
    public void advance(int seq, short[] frameState) {
        if (++frameState[1] >= getFrameDuration(seq, frameState[0])) {
            frameState[1] = 0;
            if (++frameState[0] >= getFrameCount(seq)) {
                frameState[0] = 0;
            }
        }
    }

    /**
     * Fresh part offsets, one per part, all 0.
     */
    public short[] getOffsets() {
        return new short[model.partCount];
    }
}
