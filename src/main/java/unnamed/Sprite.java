/*
 * An AnimationPlayer that keeps its own x and y and starts the given action as soon as it is
 * built, so paint can draw it at once.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An AnimationPlayer with a position, drawn unmirrored.
 */
public final class Sprite extends AnimationPlayer {
    private int x;
    private int y;

    public Sprite(Animation model, int x, int y, int action) {
        super(model);
        this.x = x;
        this.y = y;
        start(action);
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void paint(Graphics g) {
        draw(g, action, keyIndex, x, y, false, null);
    }

    /**
     * Draws every module through Vector3D effect 'mode'.
     */
    public void paintWithMode(Graphics g, byte mode) {
        // Same key and position as paint; only the module effect differs.
        draw(g, action, keyIndex, x, y, false, null, mode);
    }
}
