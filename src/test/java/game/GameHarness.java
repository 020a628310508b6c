package game;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;

/**
 * Starts the game's MIDlet once on MicroEmulator's headless 400 x 240 device, as README's command
 * does, then stops its frame loop so that tests run the frames themselves.
 */
public final class GameHarness {
    private static CGame canvas;
    private static Image image;

    public static synchronized CGame start() throws InterruptedException {
        if (canvas == null) {
            org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "400", "240",
                "game.GameMIDlet"});
            for (int i = 0; i < 400 && CGame.screenState != CGame.STATE_LOGO; i++) {
                Thread.sleep(25);
            }
            canvas = (CGame) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
            canvas.stop();
            Thread.sleep(4 * CGame.frameDelay);
            CGame.soundEnabled = false;
            image = Image.createImage(400, 240);
        }
        return canvas;
    }

    /**
     * The level started from the menu's first entry, past its opening panel.
     */
    public static void startLevel() throws InterruptedException {
        start();
        CGame.init();
        CGame.levelNumber = 0;
        unnamed.CounterFlags.counters[1] = 0;
        frames(62);
        unnamed.Navigator.select((byte) 0);
        press(CGame.KEY_FIRE);
        for (int i = 0; i < 100 && CGame.subState != 0; i++) {
            frames(1);
        }
    }

    /** Runs frames until done says so, at most limit; true when it did. */
    public static boolean runUntil(int limit, java.util.function.BooleanSupplier done) {
        for (int i = 0; i < limit && !done.getAsBoolean(); i++) {
            frames(1);
        }
        return done.getAsBoolean();
    }

    /** Holds key down while running frames until done, at most limit; true when it did. */
    public static boolean holdUntil(int key, int limit, java.util.function.BooleanSupplier done) {
        canvas.keyPressed(key);
        try {
            return runUntil(limit, done);
        } finally {
            canvas.keyReleased(key);
        }
    }

    public static void place(unnamed.Actor actor, int x, int y) {
        actor.attributes[8] = (short) x;
        actor.attributes[9] = (short) y;
    }

    /**
     * Runs n frames: each an update and a paint.
     */
    public static void frames(int n) {
        for (int i = 0; i < n; i++) {
            CGame.update();
            canvas.paint(image.getGraphics());
        }
    }

    public static Graphics graphics() {
        return image.getGraphics();
    }

    public static int pixel(int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    /** A key pressed and released. */
    public static void press(int key) {
        canvas.keyPressed(key);
        canvas.keyReleased(key);
    }
}
