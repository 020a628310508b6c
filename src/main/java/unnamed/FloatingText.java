/*
 * Shows popup labels that spawn near the player, rise into place and are drawn each frame until
 * they expire. A shared static spawnCount staggers each new popup one step lower per live popup,
 * and it goes down when updateAndDraw reports one finished, so the caller must drop a popup once
 * that method returns true. Type 3 popups fly toward a fixed screen point, while other types drift
 * by fallSpeed for a fixed number of frames.
 */
package unnamed;

import game.CGame;

import javax.microedition.lcdui.Graphics;

public final class FloatingText {
    private int x;
    private int y;
    private int groundY;
    private int type;
    private String text = "";
    private int value;
    private int frameCount;
    private int fallSpeed = -5;
    private int dx;
    private int dy;
    private int delay = 0;
    private boolean settled = false;

    public FloatingText(int type, int value) {
        this.type = type;
        this.value = value;
        // The spawn point is offset from the player's attributes 8 and 9; e.g. with spawnCount 2
        // and groundY 100, y starts at 100 + 2*20 = 140, 40 pixels below its resting line.
        x = CGame.player.attributes[8] - 25;
        groundY = CGame.player.attributes[9] - 55;
        y = groundY + spawnCount * stepNormal;
        spawnCount++;
    }

    public FloatingText(int type, String text) {
        this.type = type;
        this.text = text;
        x = CGame.player.attributes[8] - 25;
        groundY = CGame.player.attributes[9] - 55;
        y = groundY + spawnCount * stepSmall;
        spawnCount++;
    }

    /**
     * selectType bits move the anchor: 0x1 centres horizontally, 0x8 right-aligns, 0x2 and 0x20
     * raise the text by 5 and 10 pixels. Example: num 123 with 0x1 moves x left by 3*7/2 = 10.
     */
    public static void drawNumber(Graphics g, int num, int x, int y, int selectType, int colorRow) {
        StringBuffer stringBuffer = (new StringBuffer()).append("");
        stringBuffer.append(num);
        String str = stringBuffer.toString();
        int digitCount = str.length();
        if ((selectType & 0x1) != 0) {
            x -= digitCount * 7 / 2;
        }
        if ((selectType & 0x8) != 0) {
            x -= digitCount * 7;
        }
        if ((selectType & 0x2) != 0) {
            y -= 5;
        }
        if ((selectType & 0x20) != 0) {
            y -= 10;
        }
        // each digit is a 7x10 cell in the digit strip
        for (int i = 0; i < digitCount; i++) {
            // colorRow 0 takes the top row of the strip; any other value takes the row 10 pixels
            // down.
            g.drawRegion(CGame.digitsImage, (str.charAt(i) - 48) * 7, colorRow == 0 ? 0 : 10, 7, 10, 0, x + i * 7, y, 0);
        }
    }

    public final boolean updateAndDraw(Graphics g) {
        // Until y is back up to groundY the popup only rises, one step per frame, and draws
        // nothing; type 14 uses the smaller step.
        if (y > groundY) {
            if (type == 14) {
                y = y - stepSmall;
            } else {
                y = y - stepNormal;
            }
        } else {
            if (type != 14) {
                // Each type has its own 56x13 label row in labelImage, starting at y = type*13.
                g.drawRegion(CGame.labelImage, 0, type * 13, 56, 13, 0, x - CGame.cameraX, y - CGame.cameraY, 0);
            }
            if (value > 0) {
                int colorRow = Geometry.random(10) % 2;
                // selectType 20 sets none of the bits drawNumber tests, so the digits start
                // exactly at x plus the type's offset.
                drawNumber(g, value, (x - CGame.cameraX) + typeOffsetsX[type], (y + 2) - CGame.cameraY, 20, colorRow);
            }
            if (!text.equals("")) {
                if (type == 4) {
                    TextRenderer.drawOutlinedText(g, text, x + 58 - CGame.cameraX, (y - CGame.cameraY) + 1, 0, 0xffadf9, 0x5c0537);
                } else if (type == 5) {
                    TextRenderer.drawOutlinedText(g, text, x + 58 - CGame.cameraX, (y - CGame.cameraY) + 1, 0, 0xaddfff, 0x051c5c);
                } else {
                    TextRenderer.drawOutlinedText(g, text, x + 34 - CGame.cameraX, (y - CGame.cameraY) + 1, 0, 0xaddfff, 0x051c5c);
                }
            }

            if (type == 3) {
                // Fly bonus floating text toward target position
                if (Math.abs((x - CGame.cameraX) - targetX) >= 5) {
                    dx = (targetX - ((x - CGame.cameraX))) / 5;
                    x = x + dx;
                }
                // The popup settles and is removed once its screen y is within 5 of targetY or y
                // is above the camera's top edge, whatever its x.
                if (Math.abs((y - CGame.cameraY) - targetY) >= 5 && y >= CGame.cameraY) {
                    dy = (targetY - ((y - CGame.cameraY))) / 5;
                    y = y + dy;
                } else {
                    settled = true;
                }
                if (settled) {
                    spawnCount--;
                    return true;
                }
            } else {
                // Other types are drawn for 13 frames after reaching groundY and move by fallSpeed
                // (-5, so upward) each frame.
                frameCount++;
                if (frameCount > 12) {
                    spawnCount--;
                    return true;
                }
                y += fallSpeed;
            }
        }
        return false;
    }

    /**
     * Count of popups not yet finished, used only to stagger spawn heights.
     */
    private static byte spawnCount;
    private static short stepSmall = 15;
    private static short stepNormal = 20;
    /**
     * Horizontal offset of the number from the popup's x, indexed by type 0 to 14.
     */
    private static int[] typeOffsetsX = {35, 35, 37, 45, 56, 56, 56, 56, 56, 56, 35, 35, 35, 35, 0};
    /**
     * Screen-space point that type 3 popups fly toward.
     */
    private static short targetX = 200;
    private static short targetY = 23;

}
