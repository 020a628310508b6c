/*
 * Checks the image effects of Vector3D on a 2 x 2 sprite, and the point tests of Triangle and
 * Rect.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.GameHarness;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class ImageEffectsTest {

    private static int[] pixels(Image image) {
        // Reads the image's ARGB pixels row by row, with the scan length equal to the width.
        int[] rgb = new int[image.getWidth() * image.getHeight()];
        image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return rgb;
    }

    @Test
    public void effectsInvertBrightenAndOutlineACopy() throws Exception {
        GameHarness.start();
        Image sprite = Image.createRGBImage(new int[] {0xff102030, 0xff64dcc8, 0xff0a0a0a, 0xff0a0a28}, 2, 2, true);
        // Effect 0 returns the very image it was given.
        assertSame(sprite, Vector3D.applyEffect((byte) 0, sprite));
        // Inverting subtracts each colour channel from 255 and keeps alpha, so 0x10, 0x20 and 0x30
        // become 0xef, 0xdf and 0xcf.
        assertEquals(0xffefdfcf, pixels(Vector3D.invert(sprite))[0]);
        assertEquals(0xffefdfcf, pixels(Vector3D.applyEffect((byte) 1, sprite))[0]);
        // each channel * 1.1 + 30, kept within 255
        assertEquals(0xff8cff00 | 250, pixels(Vector3D.applyEffect((byte) 2, sprite))[1]);
        // the difference to the right and, twice, to the pixel below; the last row meets black
        int[] edges = pixels(Vector3D.applyEffect((byte) 3, sprite));
        assertEquals(0xff000000 | 14 << 16 | 14 << 8 | 33, edges[2]);
        assertEquals(0xff000000 | 17 << 16 | 17 << 8 | 69, edges[3]);
        // An effect number with no effect yields null.
        assertNull(Vector3D.applyEffect((byte) 4, sprite));
    }

    @Test
    public void shapesTellWhichPointsAreInside() {
        Triangle triangle = new Triangle(new Point(0, 0), new Point(10, 0), new Point(0, 10));
        assertTrue(triangle.containsPoint(new Point(2, 2)));
        // (5, 5) lies on the edge from (10, 0) to (0, 10) and counts as inside, while (6, 6) is
        // past that edge.
        assertTrue(triangle.containsPoint(new Point(5, 5)));
        assertFalse(triangle.containsPoint(new Point(6, 6)));
        Rect rect = new Rect(new short[] {0, 0, 10, 10});
        assertTrue(rect.intersects(new Point(0, 0)));
        // The corner (0, 0) is inside, but a point on the edge at x = 10 is outside.
        assertFalse(rect.intersects(new Point(10, 5)));
        assertFalse(rect.intersects(new Point(-1, 5)));
        assertFalse(new Rect(new short[] {5, 5, 0, 0}).intersects(new Point(2, 2)));
    }
}
