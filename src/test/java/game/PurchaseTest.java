/*
 * Checks the purchase flow reached from the menu. It covers an item bought through the shop, a
 * cancelled purchase, and the full game staying bought after a restart and not being sold twice.
 * CounterFlags.counters holds what has been bought, and it is reset before each test. KEY_SKILL
 * confirms on the purchase screen and KEY_BACK cancels.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import lt.fenrania.qq.QQSMS;
import unnamed.CounterFlags;
import unnamed.Dialog;
import unnamed.Navigator;

public class PurchaseTest {

    /** The menu, after the logos. */
    @Before
    public void showMenu() throws Exception {
        GameHarness.start();
        CGame.init();
        // The counters are zeroed so that nothing bought in an earlier test carries over.
        java.util.Arrays.fill(CounterFlags.counters, 0);
        // Sixty-two frames take the game past the logos to the menu.
        GameHarness.frames(62);
        assertEquals(CGame.STATE_MENU, CGame.screenState);
    }

    /** The shop's entry (0 is item 3) opened from the menu. */
    private static void openShopEntry(int entry) {
        // Menu entry 1 opens the shop.
        Navigator.select((byte) 1);
        GameHarness.press(CGame.KEY_FIRE);
        assertEquals(CGame.STATE_SHOP, CGame.screenState);
        Navigator.select((byte) entry);
        GameHarness.press(CGame.KEY_FIRE);
        assertEquals(CGame.STATE_PURCHASE, CGame.screenState);
        // One frame is painted so that the purchase screen prepares its text.
        GameHarness.frames(1);
    }

    @Test
    public void shopItemShowsItsSmsTextThenConfirmSendsAndTheResultShows() {
        int gold = CGame.player.gold;
        openShopEntry(0);
        // item 3 is billing point 2 of QQSMS's stand-in
        assertTrue(QQSMS.retPreSMS.m_contents.startsWith("Billing point 2"));
        // The first press confirms and the second sends. A frame after each lets the screen move
        // on.
        GameHarness.press(CGame.KEY_SKILL);
        GameHarness.frames(1);
        GameHarness.press(CGame.KEY_SKILL);
        GameHarness.frames(1);
        // The item adds 2000 gold once sent.
        assertEquals(gold + 2000, CGame.player.gold);
        GameHarness.press(CGame.KEY_SKILL);
        assertEquals(CGame.STATE_SHOP, CGame.screenState);
    }

    @Test
    public void cancelReturnsWithoutBuying() {
        // Cancelling entry 1 leaves counters[4] at 0.
        openShopEntry(1);
        GameHarness.press(CGame.KEY_BACK);
        assertEquals(CGame.STATE_SHOP, CGame.screenState);
        assertEquals(0, CounterFlags.counters[4]);
    }

    @Test
    public void boughtFullGameIsKeptAfterARestartAndIsNotSoldAgain() {
        // The purchase screen for the full game is opened directly, and three presses confirm,
        // send and leave it, returning to the menu.
        CGame.openPurchase((byte) 1);
        GameHarness.press(CGame.KEY_SKILL);
        GameHarness.press(CGame.KEY_SKILL);
        GameHarness.press(CGame.KEY_SKILL);
        assertEquals(CGame.STATE_MENU, CGame.screenState);
        assertEquals(1, CounterFlags.counters[1]);
        // The counter is cleared by hand, and init brings it back to 1, so init reloads the
        // purchase from what was kept outside the counters.
        CounterFlags.counters[1] = 0;
        CGame.init();
        assertEquals(1, CounterFlags.counters[1]);

        GameHarness.frames(62);
        CGame.openPurchase((byte) 1);
        // A second purchase attempt shows a dialog with a message instead of buying again.
        GameHarness.press(CGame.KEY_SKILL);
        assertTrue(Dialog.visible);
        assertEquals("已经购买！", Dialog.message);
        GameHarness.frames(1);
        // After one frame, the next press closes the dialog and the game stays on the menu.
        GameHarness.press(CGame.KEY_SKILL);
        assertFalse(Dialog.visible);
        assertEquals(CGame.STATE_MENU, CGame.screenState);
    }
}
