package unnamed;

/**
 * The level: its ground, its actors' attribute rows and their paths. Attribute rows: [0] class id,
 * [1] actor id, [2] flag bits, [3] state, [4] timer, [5] message (-1 none), [6] animation bank,
 * [7] action, [8]/[9] position, [10..13] hit box, [14] 0, [15] direction, [16] facing, then the
 * class's own fields.
 */
public final class LevelData {
    /** Per class id: the Java class (Battle.create), the type flags and the kind. */
    public static final byte[][] CLASSES = {
        {0, 2, 1}, {1, 0, 0}, {2, 2, 0}, {3, 16, 0}, {4, 0, 0}, {5, 0, 0}, {6, 0, 0}, {7, 0, 0},
        {8, 0, 0}, {9, 0, 0}, {10, 0, 0}, {11, 0, 16}, {11, 0, 13}, {11, 0, 12},
    };

    public static final int COLUMNS = 30;
    public static final int ROWS = 6;
    public static final int TILE = 40;

    /**
     * Terrain of a cell in a row: rows 0 and 1 are wall (bit 1); the last two columns of open
     * ground are closed to a ControlledActor (bit 2).
     */
    public static byte terrain(int column, int row) {
        return row < 2 ? (byte) 1 : column >= COLUMNS - 2 ? (byte) 2 : (byte) -1;
    }

    public static final short[][] ACTORS = {
        // the hero
        {0, 0, 24, 0, 0, -1, 0, 0, 60, 180, 0, 0, 0, 0, 0, 1, 1},
        // the companion's template: growth row 0
        {1, 1, 0, 0, 0, -1, 1, 0, 40, 190, 0, 0, 0, 0, 0, 1, 1, 0},
        // the level: pending 3, plain fight, sends enemies off at the end, no time limits,
        // no looping effects, 2 s to close, not scripted
        {7, 2, 0, 0, 0, -1, -1, 0, 0, 0, 0, 80, 1200, 240, 0, 3, 0, 1, 0, 0, 0, 2,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
        // the trigger: success when no combat unit is left, failure when the hero falls
        {8, 3, 8, 0, 0, -1, -1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, 0, -1, 0, 0, 0, -1, 0,
            -1, 0, -1, 0, -1, 0, -1, 0},
        // enemies: trigger type, value, target; hp, attack, defence, evasion
        {2, 4, 768, 0, 0, -1, 2, 0, 450, 170, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, 90, 12, 2, 10},
        {2, 5, 768, 0, 0, -1, 2, 0, 760, 200, 600, 80, 800, 240, 0, 0, 0, 1, 0, -1, 110, 14, 3, 10},
        // the combat unit: area trigger; boxes 300x60 and 100x30, 30% volleys, row 0, level 2
        {3, 6, 0, 0, 0, -1, 3, 0, 1050, 170, 850, 80, 1200, 240, 0, 0, 0, 1, 0, -1, 0, 0,
            0, 0, 300, 60, 100, 30, 30, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
        // a box: state 0, variant 0; an item always, 3 coins always
        {4, 7, 0, 0, 0, -1, 4, 0, 300, 190, 0, 0, 0, 0, 0, 0, 1, 0, 100, 3, 100},
        // the templates of the dropped item and coin
        {5, 8, 0, 0, 0, -1, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1},
        {6, 9, 0, 0, 0, -1, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1},
        // a lift that runs path 0 once the hero steps into its box
        {9, 10, 24, 0, 0, -1, 9, 0, 520, 130, 500, 110, 540, 150, 0, 0, 1},
        {10, 11, 0, 0, 0, -1, -1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5, 5, 0, 0, 0, 0},
        // a lever showing the level number against 0, with a message; a plate; a banner
        {11, 12, 24, 0, 0, 0, 8, 0, 200, 110, 180, 90, 220, 130, 0, 0, 1},
        {12, 13, 24, 0, 0, -1, 8, 0, 380, 120, 0, 0, 0, 0, 0, 0, 1},
        {13, 14, 24, 0, 0, -1, 8, 2, 110, 100, 0, 0, 0, 0, 0, 0, 1},
        // an enemy that comes once the first is destroyed; a second box, variant 1
        {2, 15, 768, 0, 0, -1, 2, 0, 620, 150, 0, 0, 0, 0, 0, 0, 0, 2, 0, 4, 90, 12, 2, 10},
        {4, 16, 0, 0, 0, -1, 4, 3, 700, 140, 0, 0, 0, 0, 0, 0, 1, 0, 0, 2, 100},
    };

    /** The level's trigger, its members, added to it, and the trigger's three groups. */
    public static final short TRIGGER = 3;
    public static final short[] MEMBERS = {4, 5, 6, 15};
    public static final short[] ENEMIES = {4, 5, 15};
    public static final short[] COMBAT_UNITS = {6};
    public static final short[] BOXES = {7, 16};

    /** The actor that runs each path of path set 0. */
    public static final short[] PATH_OWNERS = {10};

    /**
     * Path records of 9 bytes: time (2), action, direction, x (2), y (2), flags (bit 8 ends).
     */
    public static final byte[][][] PATHS = {{
        {0, 0, 0, 1, 2, 8, 0, (byte) 130, 0,
            0, 20, 0, 1, 3, 32, 0, (byte) 130, 0,
            0, 40, 0, 0, 2, 8, 0, (byte) 130, 8},
    }};
}
