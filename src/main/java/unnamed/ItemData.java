package unnamed;

/**
 * Item tables by index. Stats rows follow the actors' stats: 2 hp, 3 max hp, 4 mana, 5 max mana,
 * 6 attack, 7 defence. Texts are {name, kind, description}; info rows {icon, gem icon, price,
 * icon}.
 */
public final class ItemData {
    public static final short[][] weaponStats = {
        {0, 0, 0, 0, 0, 0, 10, 0, 0, 0, 0, 0},
        {0, 0, 0, 0, 0, 0, 25, 0, 0, 0, 0, 0},
    };
    public static final short[][] armorStats = {
        {0, 0, 0, 0, 0, 0, 0, 4, 0, 0, 0, 0},
        {0, 0, 0, 0, 0, 0, 0, 9, 0, 0, 0, 0},
    };
    public static final short[][] gemStats = {
        {0, 0, 0, 0, 0, 0, 5, 0, 0, 0, 0, 0},
    };
    public static final String[][] weaponTexts = {
        {"短棍", "武器", "攻击+10"},
        {"双截棍", "武器", "攻击+25"},
    };
    public static final String[][] armorTexts = {
        {"护甲", "防具", "防御+4"},
        {"龟壳", "防具", "防御+9"},
    };
    public static final String[][] gemTexts = {
        {"攻击石", "宝石", "攻击+5"},
    };
    public static final short[][] weaponInfo = {{0, 0, 100, 0}, {1, 0, 300, 1}};
    public static final short[][] armorInfo = {{2, 0, 80, 2}, {3, 0, 240, 3}};
    public static final short[][] gemInfo = {{4, 4, 50, 4}};
}
