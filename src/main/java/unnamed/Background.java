package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A UI group's panel: cell 0 of the group, drawn through UiLayout.
 */
public final class Background {
    /** The group whose panel was drawn last, -1 for none. */
    public static int activeIndex = -1;

    public static void draw(Graphics g, int group) {
        draw(g, group, 0, 0);
    }

    public static void draw(Graphics g, int group, int x, int y) {
        activeIndex = group;
        UiLayout.paintCellOffset(g, group, 0, x, y);
    }
}
