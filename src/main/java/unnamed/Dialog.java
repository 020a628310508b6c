package unnamed;

import game.CGame;

import javax.microedition.lcdui.Graphics;

/**
 * The message box: while visible it shows message on group 11's panel. state 2 is a message that
 * a key dismisses (see Prompt).
 */
public final class Dialog {
    public static boolean visible;
    public static byte state;
    public static String message = "";
    /** Touches since the last key. */
    public static int touchCount;
    private static final short[] CONFIRM = {110, 140, 170, 165};
    private static final short[] CANCEL = {230, 140, 290, 165};

    /**
     * Fills the screen with one colour.
     */
    public static void paint(Graphics g, int color) {
        g.setColor(color);
        g.fillRect(0, 0, 400, 240);
    }

    public static void paint(Graphics g) {
        if (visible) {
            Background.draw(g, 11);
            UiLayout.drawText(g, message, 11, 2, 3, 0xffffff);
        }
    }

    /**
     * A touch on the confirm or the cancel button sends its key code, 6 or 7.
     */
    public static void handleTouch(CGame game, int x, int y) {
        touchCount++;
        if (Geometry.contains(x, y, CONFIRM)) {
            game.keyPressed(CGame.KEY_SKILL);
        } else if (Geometry.contains(x, y, CANCEL)) {
            game.keyPressed(CGame.KEY_BACK);
        }
    }
}
