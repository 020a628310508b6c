package unnamed;

import game.CGame;

import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Box, point, random, angle and resource helpers. A box is {left, top, right, bottom}, edges
 * included.
 */
public final class Geometry {
    private static final Random random = new Random();

    public static boolean intersects(short[] a, short[] b) {
        return a[0] <= b[2] && b[0] <= a[2] && a[1] <= b[3] && b[1] <= a[3];
    }

    public static boolean contains(int x, int y, short[] box) {
        return x >= box[0] && x <= box[2] && y >= box[1] && y <= box[3];
    }

    /**
     * True when the box has no area, as the box of a frame without one.
     */
    public static boolean isEmptyBox(short[] box) {
        return box[0] == box[2] || box[1] == box[3];
    }

    public static void translate(short[] box, int dx, int dy) {
        box[0] += dx;
        box[1] += dy;
        box[2] += dx;
        box[3] += dy;
    }

    /**
     * True when (x, y) lies on the map and its terrain (map layer 0, -1 for open ground) has none
     * of the mask's bits.
     */
    public static boolean isPassable(int x, int y, int mask) {
        GameMap map = CGame.map;
        if (x < 0 || y < 0 || x >= map.getWidth() || y >= map.getHeight()) {
            return false;
        }
        int terrain = map.getCell((byte) 0, x, y);
        return terrain == -1 || (terrain & mask) == 0;
    }

    /**
     * 0 to n - 1.
     */
    public static int random(int n) {
        return n <= 0 ? 0 : random.nextInt(n);
    }

    /**
     * low to high, both included.
     */
    public static int randomRange(int low, int high) {
        return low + random(high - low + 1);
    }

    /**
     * True with a chance of odds in total, as chance(30, 100) for 30%.
     */
    public static boolean chance(int odds, int total) {
        return random(total) < odds;
    }

    public static int sqrt(int value) {
        return (int) Math.sqrt(value);
    }

    /**
     * Degrees from 0 to 359 of the vector (dx, dy), 0 pointing along +x and 90 along +y.
     */
    public static int angle(int dx, int dy) {
        int degrees = (int) Math.toDegrees(Math.atan2(dy, dx));
        return degrees < 0 ? degrees + 360 : degrees;
    }

    public static int projectX(int length, int angle) {
        return (int) Math.round(length * Math.cos(Math.toRadians(angle)));
    }

    public static int projectY(int length, int angle) {
        return (int) Math.round(length * Math.sin(Math.toRadians(angle)));
    }

    /**
     * The moveInDirection direction of a step whose x and y signs are sx and sy: 0 -x, 1 +x,
     * 2 -y, 3 +y, 4 -x-y, 5 +x-y, 6 -x+y, 7 +x+y.
     */
    public static int direction(int sx, int sy) {
        return sy == 0 ? (sx < 0 ? 0 : 1) : sx == 0 ? (sy < 0 ? 2 : 3) : sy < 0 ? (sx < 0 ? 4 : 5) : (sx < 0 ? 6 : 7);
    }

    /**
     * A resource of the game's jar, or null when there is none.
     */
    public static InputStream openResource(String path) {
        return Geometry.class.getResourceAsStream(path);
    }

    public static void fillTranslucentRect(Graphics g, int x, int y, int width, int height, int argb) {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = argb;
        }
        g.drawImage(Image.createRGBImage(pixels, width, height, true), x, y, Graphics.TOP | Graphics.LEFT);
    }
}
