/*
 * Draws transient UI pieces: a notice band, digit strings cut from the small and big digit strip
 * images, and per-frame entry animations for layout cells. slideIn and bounceIn share the slide*
 * fields and the slideReset flag, while dropIn uses the drop* fields and dropReset. Each animation
 * is called once per frame until it returns true, which sets its reset flag so the next call
 * starts afresh. Because the slide state is shared, running slideIn and bounceIn at the same time
 * mixes their positions. isInCell hit-tests a point against a UiLayout cell shifted by the layout
 * origin.
 */
package unnamed;

import game.CGame;

import javax.microedition.lcdui.Graphics;

public final class Ui {

    /**
     * Per-axis position, target, speed and acceleration for slideIn and bounceIn; slideReset true
     * makes the next call of either reload all of them.
     */
    private static int slideX;
    private static int slideY;
    private static int slideTargetX;
    private static int slideTargetY;
    private static int slideSpeedX;
    private static int slideSpeedY;
    private static int slideAccelX;
    private static int slideAccelY;
    private static boolean slideReset;
    /**
     * State for dropIn; of these only dropY reaches the drawing call.
     */
    private static int dropX;
    private static int dropY;
    private static int dropSpeedX;
    private static int dropAccelX;
    private static int dropBounceCount;
    private static int dropSpeedY;
    private static int dropDamping;
    private static int dropAccelY;
    private static boolean dropReset;

    static {
        // Both reset flags start true, so the first call of slideIn, bounceIn or dropIn
        // reinitialises its group and every other starting value here is replaced then.
        slideX = 0;
        slideY = 0;
        slideTargetX = 0;
        slideTargetY = 0;
        slideSpeedX = 0;
        slideSpeedY = 0;
        slideAccelX = 10;
        slideAccelY = 10;
        slideReset = true;
        dropX = 0;
        dropY = 0;
        dropSpeedX = 0;
        dropAccelX = 0;
        dropBounceCount = 0;
        dropSpeedY = 0;
        dropDamping = 10;
        dropAccelY = 10;
        dropReset = true;
    }

    /**
     * text.startsWith is reached only when activeScreen is null, so only then does a null text
     * throw. When drawn, the notice is a 400x40 translucent band at y 100 with two-pixel lines
     * along its top and bottom and the text wrapped into a 320-wide box at x 40.
     */
    public static void drawNotice(Graphics g, String text) {
        if (CGame.activeScreen != null || !text.startsWith("\u4f60\u5df2\u83b7\u5f97")) {
            Geometry.fillTranslucentRect(g, 0, 100, 400, 40, -1409286144);
            g.setColor(9626623);
            g.drawLine(0, 100, 400, 100);
            g.drawLine(0, 101, 400, 101);
            g.drawLine(0, 139, 400, 139);
            g.drawLine(0, 140, 400, 140);
            TextDrawer.drawWrapped(g, text, 40, 101, 320, 38, 3, 2, 15216696, -1);
        }
    }

    /**
     * charWidth (strip width / 16) is used only for placement, while each glyph is cut 13 wide
     * from x = glyph*13 and advances 13. Anchor bit 1 centres on pX and bit 8 ends at pX, with 8
     * winning if both are set; bit 2 moves the text down by half the strip height and bit 32 by
     * the full height.
     */
    public static void drawSmallNumber(Graphics g, String text, int pX, int pY, int anchor) {
        int wC = CGame.smallDigits.getWidth();
        int hC = CGame.smallDigits.getHeight();
        int charWidth = wC / 16;
        int len = text.length();
        int sX = pX;
        // e.g. "12/30" with a 208-wide strip gives charWidth 13, and centring at pX 100 gives sX =
        // 100 - 65/2 = 68.
        if ((anchor & 1) != 0) {
            sX = pX - ((charWidth * len) / 2);
        }
        if ((anchor & 8) != 0) {
            sX = pX - (charWidth * len);
        }
        int sY = pY;
        if ((anchor & 2) != 0) {
            sY = pY + (hC / 2);
        }
        if ((anchor & 32) != 0) {
            sY = pY + hC;
        }
        // Digits map to glyphs 0–9, then '/' 10, '+' 11, '-' 12, '*' 13 and ':' 15; a space only
        // advances, and any other character is skipped without advancing.
        for (int i = 0; i < len; i++) {
            int glyph = 0;
            if ((text.charAt(i) >= '0') && (text.charAt(i) <= '9')) {
                glyph = text.charAt(i) - 48;
                g.drawRegion(CGame.smallDigits, glyph * 13, 0, 13, hC, 0, sX, sY, 20);
                sX += 13;
            } else if (text.charAt(i) == '/') {
                glyph = 10;
                g.drawRegion(CGame.smallDigits, glyph * 13, 0, 13, hC, 0, sX, sY, 20);
                sX += 13;
            } else if (text.charAt(i) == '+') {
                glyph = 11;
                g.drawRegion(CGame.smallDigits, glyph * 13, 0, 13, hC, 0, sX, sY, 20);
                sX += 13;
            } else if (text.charAt(i) == '-') {
                glyph = 12;
                g.drawRegion(CGame.smallDigits, glyph * 13, 0, 13, hC, 0, sX, sY, 20);
                sX += 13;
            } else if (text.charAt(i) == '*') {
                glyph = 13;
                g.drawRegion(CGame.smallDigits, glyph * 13, 0, 13, hC, 0, sX, sY, 20);
                sX += 13;
            } else if (text.charAt(i) == ':') {
                glyph = 15;
                g.drawRegion(CGame.smallDigits, glyph * 13, 0, 13, hC, 0, sX, sY, 20);
                sX += 13;
            } else if (text.charAt(i) == ' ') {
                sX += 13;
            }
        }
    }

    /**
     * getCellRect yields x, y, width, height; these become left, top, right, bottom relative to
     * UiLayout.originX/originY and are cast to short before Geometry.contains tests the point.
     */
    public static boolean isInCell(int groupIdx, int cellIdx, int pX, int pY) {
        short[] rc = UiLayout.getCellRect(groupIdx, cellIdx);
        int xPos = rc[0] - UiLayout.originX;
        int yPos = rc[1] - UiLayout.originY;
        int right = rc[0] + rc[2] - UiLayout.originX;
        int bottom = rc[1] + rc[3] - UiLayout.originY;
        return Geometry.contains(pX, pY, new short[] {(short) xPos, (short) yPos, (short) right, (short) bottom});
    }

    /**
     * On reset, dropY = rc[3]/2 - 400 from cell (9, 1), and the fall speeds up by 11 per call.
     * Each call draws background 9 at the current dropY before stepping. It returns true only on a
     * call that begins with dropY exactly 0, and that call also re-arms dropReset.
     */
    public static boolean dropIn(Graphics graphics, int beginX, int beginY, int maxEndY, int diff, int cntTimes, int gravity) {
        boolean ret = false;
        short[] rc = UiLayout.getCellRect(9, 1);
        if (dropReset) {
            dropX = (rc[2] / 2) - 240;
            dropY = (rc[3] / 2) - 400;
            dropSpeedX = 0;
            dropAccelX = 0;
            dropReset = false;
            dropBounceCount = 0;
            dropDamping = 0;
            dropSpeedY = 0;
            dropAccelY = 11;
        }
        Background.draw(graphics, 9, 0, dropY);
        // Trace with rc[3] = 400: dropY starts at -200 and after each call is -200, -189, -167,
        // -134, ... as speed grows 0, 11, 22, 33. The screen shakes whenever the next step would
        // reach 0 or beyond.
        if (dropY != 0) {
            dropY += dropSpeedY;
            dropSpeedY += dropAccelY;
            if ((dropY + dropSpeedY) >= 0) {
                CGame.shake(3, 400);
            }
            // Past 0 the position snaps to 0 only when the overshoot is below the already
            // increased speed, e.g. 5 with speed 60. Either way speed becomes -12, so a larger
            // overshoot moves back up and keeps stepping.
            if (dropY > 0) {
                if (dropY < dropSpeedY) {
                    dropY = 0;
                }
                dropSpeedY = -12;
            }
        } else {
            ret = true;
            dropReset = true;
        }
        return ret;
    }

    public static boolean slideIn(Graphics graphics, int cX, int cY, int pX, int pY, int endX, int beginY, int endY, int minY, int diff, int gravity, boolean bClamp, boolean shakeOnBounce) {
        // Reset starts cell (12, cY) at x 200 with speed 0 and acceleration -5. Painting happens
        // before the step, so the call that returns true has drawn the previous position.
        if (slideReset) {
            slideReset = false;
            slideTargetX = endX;
            slideTargetY = 0;
            slideX = 200;
            slideY = 0;
            slideY = slideTargetY;
            slideSpeedX = 0;
            slideSpeedY = 0;
            slideAccelX = -5;
            slideAccelY = 0;
        }
        UiLayout.paintCellOffset(graphics, 12, cY, slideX, slideY);
        // e.g. endX 100: after each call x is 200, 195, 185, 170, 150, 125; the next step to 95
        // would pass 100, so it snaps there and the seventh call returns true.
        if (slideX != slideTargetX) {
            if (((slideSpeedX > 0) && ((slideX + slideSpeedX) > slideTargetX)) || ((slideSpeedX < 0) && ((slideX + slideSpeedX) < slideTargetX))) {
                slideX = slideTargetX;
            } else {
                slideX += slideSpeedX;
                slideSpeedX += slideAccelX;
            }
            if (Math.abs(slideX - slideTargetX) < 5) {
                slideX = slideTargetX;
            }
            // If endX exceeds 204, the first call takes the second branch below. That branch
            // leaves x at 200, sets speed 5/3 = 1 and acceleration -5/2 + 2 = 0, so x then creeps
            // right by 1 per call until it is within 5 of the target.
            if ((slideSpeedX > 0) && (slideX > slideTargetX) && (slideAccelX > 0)) {
                slideX = slideTargetX - (slideX - slideTargetX);
                slideSpeedX = (-slideSpeedX) / 3;
                slideAccelX = (slideAccelX / 2) + 2;
            } else if ((slideSpeedX < 0) && (slideX < slideTargetX) && (slideAccelX < 0)) {
                slideX = slideTargetX + (slideX - slideTargetX);
                slideSpeedX = (-slideSpeedX) / 3;
                slideAccelX = (slideAccelX / 2) + 2;
            }
        }
        // Reset puts slideY on slideTargetY, so slideIn never runs this block.
        if (slideY != slideTargetY) {
            if (((slideSpeedY > 0) && ((slideY + slideSpeedY) > slideTargetY)) || ((slideSpeedY < 0) && ((slideY + slideSpeedY) < slideTargetY))) {
                slideY = slideTargetY;
            } else {
                slideY += slideSpeedY;
                slideSpeedY += slideAccelY;
            }
            if (Math.abs(slideY - slideTargetY) < 5) {
                slideY = slideTargetY;
            }
            if ((slideSpeedY > 0) && (slideY > slideTargetY) && (slideAccelY > 0)) {
                slideY = slideTargetY - (slideY - slideTargetY);
                slideSpeedY = (-slideSpeedY) / 5;
                slideAccelY = (slideAccelY / 2) + 2;
            } else if ((slideSpeedY < 0) && (slideY < slideTargetY) && (slideAccelY < 0)) {
                slideY = slideTargetY + (slideY - slideTargetY);
                slideSpeedY = (-slideSpeedY) / 5;
                slideAccelY = (slideAccelY / 2) + 2;
            }
        }
        boolean bFinish = false;
        if ((slideX == slideTargetX) && (slideY == slideTargetY)) {
            bFinish = true;
            slideReset = true;
        }
        return bFinish;
    }

    public static boolean bounceIn(Graphics graphics, int cX, int cY, int pX, int pY, int maxEndY, int minY, int diff, int gravity, boolean bClamp, boolean shakeOnBounce) {
        // Target x is the centre of cell (5, cY), and target y is that same x-based value minus
        // 20. Painting at offset slide - target leaves the cell at offset 0 when it rests. diff
        // and gravity become the per-call accelerations, and a 0 for either places that axis on
        // its target from the start, so that axis never moves.
        short[] rc = UiLayout.getCellRect(5, cY);
        if (slideReset) {
            slideReset = false;
            slideTargetX = rc[0] + (rc[2] / 2);
            slideTargetY = (rc[0] + (rc[2] / 2)) - 20;
            slideX = 0;
            slideY = 0;
            if (diff == 0) {
                slideX = slideTargetX;
            }
            if (gravity == 0) {
                slideY = slideTargetY;
            }
            slideSpeedX = 0;
            slideSpeedY = 0;
            slideAccelX = diff;
            slideAccelY = gravity;
        }
        UiLayout.paintCellOffset(graphics, 5, cY, slideX - slideTargetX, slideY - slideTargetY);
        if (slideX != slideTargetX) {
            // Without bClamp an overshoot either way snaps onto the target; with it the cell
            // bounces back past the target below.
            if (!bClamp && (((slideSpeedX > 0) && ((slideX + slideSpeedX) > slideTargetX)) || ((slideSpeedX < 0) && ((slideX + slideSpeedX) < slideTargetX)))) {
                slideX = slideTargetX;
            } else {
                slideX += slideSpeedX;
                slideSpeedX += slideAccelX;
            }
            if (Math.abs(slideX - slideTargetX) < 5) {
                slideX = slideTargetX;
            }
            // With bClamp, target 90 and diff 10, x runs 0, 10, 30, 60, 100. At 100 it is mirrored
            // to 80 with speed -50/3 = -16 and acceleration 10/2 + 2 = 7. It then runs 64, 55, 53,
            // 58, 70, and 89 snaps to 90 because it is within 5.
            if ((slideSpeedX > 0) && (slideX > slideTargetX) && (slideAccelX > 0)) {
                // shakeOnBounce shakes the screen on every bounce.
                if (shakeOnBounce) {
                    CGame.shake(3, 400);
                }
                slideX = slideTargetX - (slideX - slideTargetX);
                slideSpeedX = (-slideSpeedX) / 3;
                slideAccelX = (slideAccelX / 2) + 2;
            } else if ((slideSpeedX < 0) && (slideX < slideTargetX) && (slideAccelX < 0)) {
                if (shakeOnBounce) {
                    CGame.shake(3, 400);
                }
                slideX = slideTargetX - (slideX - slideTargetX);
                slideSpeedX = (-slideSpeedX) / 3;
                slideAccelX = (slideAccelX / 2) - 2;
            }
        }
        // Same stepping for y, except each bounce cuts the speed to a fifth; true needs both axes
        // on target.
        if (slideY != slideTargetY) {
            if (!bClamp && (((slideSpeedY > 0) && ((slideY + slideSpeedY) > slideTargetY)) || ((slideSpeedY < 0) && ((slideY + slideSpeedY) < slideTargetY)))) {
                slideY = slideTargetY;
            } else {
                slideY += slideSpeedY;
                slideSpeedY += slideAccelY;
            }
            if (Math.abs(slideY - slideTargetY) < 5) {
                slideY = slideTargetY;
            }
            if ((slideSpeedY > 0) && (slideY > slideTargetY) && (slideAccelY > 0)) {
                if (shakeOnBounce) {
                    CGame.shake(3, 400);
                }
                slideY = slideTargetY - (slideY - slideTargetY);
                slideSpeedY = (-slideSpeedY) / 5;
                slideAccelY = (slideAccelY / 2) + 2;
            } else if ((slideSpeedY < 0) && (slideY < slideTargetY) && (slideAccelY < 0)) {
                if (shakeOnBounce) {
                    CGame.shake(3, 400);
                }
                slideY = slideTargetY - (slideY - slideTargetY);
                slideSpeedY = (-slideSpeedY) / 5;
                slideAccelY = (slideAccelY / 2) - 2;
            }
        }
        boolean bFinish = false;
        if ((slideX == slideTargetX) && (slideY == slideTargetY)) {
            bFinish = true;
            slideReset = true;
        }
        return bFinish;
    }

    /**
     * Anchor placement assumes 10 px per character regardless of the character. Digits are cut 16
     * wide from x = digit*16 but advance only 10, so neighbours overlap. Symbols, space included,
     * use fixed source columns, a small extra x offset and wider advances, and other characters
     * are skipped without advancing.
     */
    public static void drawBigNumber(Graphics g, String text, int pX, int pY, int anchor) {
        int hC = CGame.bigDigits.getHeight();
        int len = text.length();
        int sX = pX;
        if ((anchor & 1) != 0) {
            sX = pX - ((10 * len) / 2);
        }
        if ((anchor & 8) != 0) {
            sX = pX - (10 * len);
        }
        int sY = pY;
        if ((anchor & 2) != 0) {
            sY = pY + (hC / 2);
        }
        if ((anchor & 32) != 0) {
            sY = pY + hC;
        }
        // e.g. "12" centred at pX 100 starts at sX 90: '1' is cut from x 16 and drawn at 90, and
        // '2' from x 32 at 100.
        for (int i = 0; i < len; i++) {
            if ((text.charAt(i) >= '0') && (text.charAt(i) <= '9')) {
                int glyph = text.charAt(i) - 48;
                g.drawRegion(CGame.bigDigits, glyph << 4, 0, 16, hC, 0, sX, sY, 20);
                sX += 10;
            } else if (text.charAt(i) == ' ') {
                g.drawRegion(CGame.bigDigits, 212, 0, 18, hC, 0, sX + 5, sY, 20);
                sX += 25;
            } else if (text.charAt(i) == '*') {
                g.drawRegion(CGame.bigDigits, 196, 0, 18, hC, 0, sX + 5, sY, 20);
                sX += 25;
            } else if (text.charAt(i) == '+') {
                g.drawRegion(CGame.bigDigits, 160, 0, 17, hC, 0, sX + 5, sY, 20);
                sX += 25;
            } else if (text.charAt(i) == '-') {
                g.drawRegion(CGame.bigDigits, 180, 0, 19, hC, 0, sX + 5, sY, 20);
                sX += 23;
            } else if (text.charAt(i) == '/') {
                g.drawRegion(CGame.bigDigits, 244, 0, 18, hC, 0, sX + 4, sY, 20);
                sX += 20;
            } else if (text.charAt(i) == ':') {
                g.drawRegion(CGame.bigDigits, 233, 0, 10, hC, 0, sX + 4, sY, 20);
                sX += 12;
            }
        }
    }
}
