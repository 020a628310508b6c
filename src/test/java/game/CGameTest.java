/*
 * Runs the game headless from its start and checks the two logo screens, the menu's drawn
 * highlight and bitmap text, and a key moving the menu selection. Pixels are read back from the
 * harness's offscreen image after each painted frame.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.Navigator;

public class CGameTest {

    @Test
    public void startShowsTheLogosThenTheMenuWithBitmapTextAndTakesKeys() throws Exception {
        CGame game = GameHarness.start();
        // init puts the game back to its first state, whatever earlier tests left in the shared
        // static game.
        CGame.init();
        assertEquals(CGame.STATE_LOGO, CGame.screenState);
        GameHarness.frames(1);
        // The first frame paints the first logo, and after 46 frames the second logo shows.
        assertEquals(0x2050c0, GameHarness.pixel(200, 120));
        GameHarness.frames(45);
        assertEquals(0xe07020, GameHarness.pixel(200, 120));
        GameHarness.frames(20);
        // After 66 frames in all, the logos are done and the menu is showing.
        assertEquals(CGame.STATE_MENU, CGame.screenState);
        // the first entry is selected: its highlight, with its text in yellow (as ARGB4444 keeps it)
        assertEquals(0xd07a20, GameHarness.pixel(125, 25));
        int text = 0;
        // The loops scan an 80 by 18 area over the first entry's text and count its yellow pixels,
        // so the test does not depend on the exact glyphs.
        for (int x = 160; x < 240; x++) {
            for (int y = 24; y < 42; y++) {
                text += GameHarness.pixel(x, y) == 0xffff66 ? 1 : 0;
            }
        }
        assertTrue("text pixels: " + text, text > 30);
        // The down key moves the selection from the first entry to the second.
        game.keyPressed(CGame.KEY_DOWN);
        assertEquals(1, Navigator.selected);
    }
}
