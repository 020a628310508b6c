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
