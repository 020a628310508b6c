package unnamed;

import game.CGame;

/**
 * The timed boosts bought in the shop, 8 s each: 1 mana back, 2 critical hits, 3 more attack,
 * 4 finishing blows.
 */
public final class Rewards {
    private static final int[] timers = new int[5];

    public static void activate(int reward) {
        timers[reward] = (int) (8000 / CGame.frameDelay);
    }

    public static boolean isActive(int reward) {
        return timers[reward] > 0;
    }

    public static void update() {
        for (int i = 1; i < timers.length; i++) {
            if (timers[i] > 0) {
                timers[i]--;
            }
        }
        if (isActive(1)) {
            CGame.player.stats[4]++;
            CGame.player.clampStats();
        }
    }
}
