package unnamed;

import game.CGame;

import javax.microedition.lcdui.Graphics;

/**
 * The menus' cursor over entries drawn as the cells of UI group 2, the selected one marked by its
 * highlight.
 */
public final class Navigator {
    public static byte selected;

    public static void select(byte entry) {
        selected = entry;
    }

    /**
     * Up and down move over count entries; fire or confirm gives the selected entry, any other key
     * -1.
     */
    public static int handleKey(int key, int count) {
        if (key == CGame.KEY_UP || key == CGame.KEY_DOWN) {
            selected = (byte) ((selected + (key == CGame.KEY_UP ? count - 1 : 1)) % count);
            SoundEffectPlayer.play(19, 0);
        } else if (key == CGame.KEY_FIRE || key == CGame.KEY_SKILL) {
            SoundEffectPlayer.play(17, 0);
            return selected;
        }
        return -1;
    }

    public static void paint(Graphics g, String[] entries) {
        for (int i = 0; i < entries.length; i++) {
            UiLayout.paintCell(g, 2, i);
            if (i == selected) {
                UiLayout.paintValue(g, 2, i, 0, 0, false);
            }
            short[] cell = UiLayout.getCellRect(2, i);
            TextRenderer.drawText(g, entries[i], cell[0] + cell[2] / 2 - UiLayout.originX, cell[1] + cell[3] / 2 - UiLayout.originY, 3,
                    i == selected ? 0xffff60 : 0xffffff);
        }
    }
}
