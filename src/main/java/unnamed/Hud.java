package unnamed;

import game.CGame;

import javax.microedition.lcdui.Graphics;

/**
 * The hero's bars and numbers over the game, and the glow of a revive.
 */
public final class Hud {
    /** Frames the revive glow has left. */
    public static int reviveEffect;

    public static void paint(Graphics g) {
        Player2 player = CGame.player;
        g.setColor(0x300000);
        g.fillRect(8, 8, 104, 16);
        g.setColor(0xe02020);
        g.fillRect(10, 10, 100 * player.stats[2] / player.stats[3], 6);
        g.setColor(0x2060e0);
        g.fillRect(10, 17, 100 * player.stats[4] / player.stats[5], 5);
        Ui.drawSmallNumber(g, player.stats[2] + "/" + player.stats[3], 116, 8, 0);
        Ui.drawBigNumber(g, String.valueOf(player.gold), 392, 6, 8);
        if (reviveEffect > 0) {
            reviveEffect--;
            if (reviveEffect % 6 < 3) {
                g.setColor(0xfff080);
                g.drawArc(player.attributes[8] - CGame.cameraX - 30, player.attributes[9] - CGame.cameraY - 70, 60, 80, 0, 360);
            }
        }
    }
}
