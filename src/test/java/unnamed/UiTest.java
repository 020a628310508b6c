/*
 * Draws onto the game harness's screen and checks the result pixel by pixel. It covers the bitmap
 * font, outlined text, the panel animations that report when they finish, the notice band, the HUD
 * digit strips and the flyer tables. Each test paints its own background first, so the count of a
 * colour within a box tells what was drawn there.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import game.CGame;
import game.GameHarness;

import javax.microedition.lcdui.Graphics;

import org.junit.Before;
import org.junit.Test;

public class UiTest {
    private Graphics g;

    @Before
    public void load() throws Exception {
        GameHarness.start();
        CGame.init();
        g = GameHarness.graphics();
    }

    private int count(int x0, int y0, int x1, int y1, int color) {
        // Counts pixels of exactly that colour in the half-open box from (x0, y0) up to but not
        // including (x1, y1).
        int n = 0;
        for (int x = x0; x < x1; x++) {
            for (int y = y0; y < y1; y++) {
                n += GameHarness.pixel(x, y) == color ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void bitmapFontDrawsAsciiAndCjkGlyphsOnATransparentGround() {
        g.setColor(0x0000ff);
        g.fillRect(0, 0, 40, 20);
        TextRenderer.drawText(g, "A\u4e2d", 2, 2, Graphics.TOP | Graphics.LEFT, 0xffffff);
        // The Latin glyph fills the 6 pixels from x = 2 and the CJK glyph the 12 after it, both 12
        // high, and nothing is drawn past x = 20.
        assertTrue(count(2, 2, 8, 14, 0xffffff) > 8);
        assertTrue(count(8, 2, 20, 14, 0xffffff) > 15);
        assertEquals(0, count(20, 0, 40, 20, 0xffffff));
        // Every pixel is either the text colour or the blue ground, so the font paints no
        // background of its own.
        assertEquals(40 * 20 - count(0, 0, 40, 20, 0xffffff), count(0, 0, 40, 20, 0x0000ff));
    }

    @Test
    public void outlinedTextIsOutlinedOnEverySideWithinItsGlyphs() {
        g.setColor(0x0000ff);
        g.fillRect(0, 0, 400, 20);
        String text = "拉杆显示当前关卡击碎木箱可以获得披萨和金币";
        TextRenderer.drawOutlinedText(g, text, 2, 2, Graphics.TOP | Graphics.LEFT, 0xffffff, 0xff0000);
        int[][] sides = {{-1, 0}, {1, 0}, {0, -1}, {0, 1}};
        // Each of the 21 glyphs has a 12 x 12 cell. Beside every white pixel, a neighbour inside
        // the same cell must not show the blue ground.
        for (int x = 0; x < 12 * text.length(); x++) {
            for (int y = 0; y < 12; y++) {
                if (GameHarness.pixel(2 + x, 2 + y) != 0xffffff) {
                    continue;
                }
                for (int[] side : sides) {
                    // x % 12 is the column within the glyph's cell, and neighbours outside the
                    // cell are not checked.
                    int column = x % 12 + side[0];
                    int row = y + side[1];
                    if (column >= 0 && column < 12 && row >= 0 && row < 12) {
                        assertTrue(GameHarness.pixel(2 + x + side[0], 2 + row) != 0x0000ff);
                    }
                }
            }
        }
    }

    @Test
    public void panelsSlideBounceAndDropIntoPlaceOnce() {
        int frames = 0;
        // slideIn returns true once the panel is in place, which must happen within 30 frames.
        while (!Ui.slideIn(g, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, false, false)) {
            assertTrue(++frames < 30);
        }
        assertEquals(0x6a3d9a, GameHarness.pixel(200, 120));
        for (frames = 0; !Ui.bounceIn(g, 0, 0, 0, 0, 0, 0, 4, 6, false, false); frames++) {
            assertTrue(frames < 60);
        }
        for (frames = 0; !Ui.dropIn(g, 0, 0, 0, 0, 0, 0); frames++) {
            assertTrue(frames < 60);
        }
        assertEquals(0x8e2020, GameHarness.pixel(200, 110));
        // once landed, the next call drops it from the top again
        assertFalse(Ui.dropIn(g, 0, 0, 0, 0, 0, 0));
    }

    @Test
    public void noticeShowsWrappedTextOnATranslucentBand() {
        g.setColor(0xffffff);
        g.fillRect(0, 0, 400, 240);
        Ui.drawNotice(g, "拉杆显示当前关卡，击碎木箱可以获得披萨和金币，拉杆显示当前关卡，击碎木箱可以获得披萨和金币");
        int band = GameHarness.pixel(5, 120);
        // Neither the white ground nor black, so the band is blended with what lies under it.
        assertTrue(band != 0xffffff && band != 0);
        assertEquals(0x92e3ff, GameHarness.pixel(5, 100));
        // two lines of text inside the 320-pixel box
        assertTrue(count(40, 101, 360, 114, 0xee3333) > 50);
        assertTrue(count(40, 115, 360, 128, 0xee3333) > 50);
        assertEquals(0, count(360, 101, 400, 139, 0xee3333));
    }

    @Test
    public void hudNumbersAreCutFromTheDigitStrips() {
        g.setColor(0);
        g.fillRect(0, 0, 400, 240);
        Ui.drawSmallNumber(g, "12/3", 10, 10, 0);
        Ui.drawBigNumber(g, "7", 100, 10, 0);
        // Some pixels of the 52 x 12 box are no longer black, and no white lands to the right of
        // it.
        assertTrue(count(10, 10, 62, 22, 0) < 52 * 12);
        assertEquals(0, count(62, 10, 90, 22, 0xffffff));
        assertTrue(count(100, 10, 116, 30, 0) < 16 * 20);
    }

    @Test
    public void flyerDataKeepsItsLastTables() {
        FlyerData.load();
        // After load, the tables hold one shape whose first entry has three values, and a first
        // byte row of two.
        assertEquals(1, FlyerData.flyerShapes.length);
        assertEquals(3, FlyerData.flyerShapes[0][0].length);
        assertEquals(2, FlyerData.flyerBytes[0].length);
    }
}
