/*
 * Creates the game canvas on the first start, shows it and starts its loop; destroying stops it.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start: shows CGame and sets it going.
 */
public class GameMIDlet extends MIDlet {
    private CGame game;

    protected void startApp() {
        // Later starts, after a pause, reuse the running game.
        if (game == null) {
            game = new CGame(this);
            Display.getDisplay(this).setCurrent(game);
            game.start();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        game.stop();
    }
}
