package unnamed;

import game.CGame;

import javax.microedition.lcdui.Graphics;

/**
 * A screen CGame drives through activeScreen: while the logos show, paintBackground and update;
 * once opened for an item (state 21), paint, handleKey and handlePointer.
 */
public abstract class BaseScreen {
    public abstract void loadResources();

    public abstract void paintBackground(Graphics g);

    public abstract void releaseResources();

    public abstract void open(byte idx);

    public abstract void handleKey(int keyCode);

    public abstract void handlePointer(CGame game, int x, int y);

    public abstract void paint(Graphics g);

    public abstract void update();

    public abstract void onHide();
}
