package unnamed;

/**
 * Tables of the actors' numbers. Growth rows hold per stat {cubic, quadratic, linear, constant}
 * coefficients in percent of the level's powers.
 */
public final class AnimationData {
    private static final short[] NONE = {0, 0, 0, 0};

    /**
     * CombatUnit rows by stats[22]: stat 1 hp, 3 mana, 4 attack, 5 defence, 6 its stats[8], 7 its
     * step.
     */
    public static final short[][][] table = {
        {NONE, {0, 0, 4000, 20000}, NONE, {0, 0, 0, 5000}, {0, 0, 200, 1500}, {0, 0, 100, 200},
            NONE, {0, 0, 0, 300}, NONE, NONE, NONE, NONE},
    };

    /**
     * Companion rows by its stats[14]: row 1 hp, 4 attack, 5 defence, 11 the experience for the
     * next level.
     */
    public static final short[][][] growthCurves = {
        {NONE, {0, 0, 2000, 10000}, NONE, NONE, {0, 0, 200, 1200}, {0, 0, 100, 300},
            NONE, NONE, NONE, NONE, NONE, {0, 100, 2000, 2000}},
    };

    /**
     * Per companion row, the template ids it links to; one link is the template copied.
     */
    public static final short[][] templateLinks = {{1}};

    /** Skill rows, looked up from row 40 by the companion's skill nodes. */
    public static final short[][] skillParams = new short[0][];
    public static final short[][] skillTypes = new short[0][];

    /** Per item kind, the action a dropped item shows first. */
    public static final short[][] defaultFrames = {{0}};
}
