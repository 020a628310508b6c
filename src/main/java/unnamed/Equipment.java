/*
 * Wraps one game item as a type code in attributes[0] and a table index in attributes[1]. It
 * answers name, price, description, icon and stat queries by looking up that index in the ItemData
 * tables for the type, and types 0, 1 and 2 each have their own tables. create is the factory that
 * fills these slots and packs them into an id in attributes[3]; for types 0 and 1 it also sets
 * attributes[4] and attributes[5] and copies the table stats. Queries for any other type fall back
 * to a fixed string, -1 or null. equals and sameName both compare names only.
 */
package unnamed;

public final class Equipment {


 /**
  * Slots read in this class are [0] type, [1] table index and [3] packed id; create also sets [4]
  * and [5] for types 0 and 1.
  */
 public short[] attributes = new short[12];
 /**
  * Private copy of a table stat row, filled by create for types 0 and 1; getStats hands it out
  * only for type 0.
  */
 private short[] stats = new short[12];

 static {
     int[] counts = {1, 3};
     String[] attributeNames = {"\u751f\u547d\u503c", "\u6700\u5927\u751f\u547d\u503c", "\u4f53\u529b\u503c",
             "\u6700\u5927\u4f53\u529b\u503c", "\u653b\u51fb\u529b", "\u9632\u5fa1\u529b", "\u66b4\u51fb\u7387",
             "\u79fb\u52a8\u901f\u7387", "\u6389\u5b9d\u7387", "\u653b\u51fb\u52a0\u6210",
             "\u9632\u5fa1\u52a0\u6210", "\u7ecf\u9a8c"};
     short[] limits = {0, 30};
     int[][] upgradeCosts = {{50, 41}, {40, 41}, {30, 31}, {30, 21}, {30, 26}, {30, 31}};
     String[] gemNames = {"\u653b\u51fb\u77f3", "\u9632\u5fa1\u77f3", "\u66b4\u51fb\u77f3", "\u5b9d\u7bb1\u4e4b\u77f3"};
     String[] gemTargets = {"\u653b\u51fb\u529b", "\u9632\u5fa1\u529b", "\u66b4\u51fb\u7387", "\u5b9d\u7bb1\u7b49\u7ea7"};
     String[] gemEffects = {"\u653b\u51fb+10%", "\u9632\u5fa1+4", "\u66b4\u51fb+2%", "\u5b9d\u7bb1\u5347\u4e00\u7ea7"};
     String[] upgradeMessages = {"\u8be5\u6b66\u5668\u5df2\u5230\u9876\u7ea7,\u4e0d\u80fd\u5347\u7ea7\u4e86.",
             "\u5b9d\u77f3\u4e0d\u8db3,\u4e0d\u80fd\u5347\u7ea7.",
             "\u606d\u559c\u4f60,\u5347\u7ea7\u6210\u529f\u4e86!"};
 }


    /**
     * The id is type<<12 | index, e.g. type 1, index 5 gives 4096 + 5 = 4101, so ids stay distinct
     * only while index is below 4096. The copy takes 12 entries, so the ItemData row must hold at
     * least 12 or arraycopy throws; for types other than 0 and 1 stats stays all zero.
     */
    public static Equipment create(short type, short index) {
        Equipment equipment=new Equipment();
        equipment.attributes[0]=type;
        equipment.attributes[1]=index;
        equipment.attributes[3]=(short)(equipment.attributes[0]<<12|equipment.attributes[1]);
        if(equipment.attributes[0]==0){
            System.arraycopy(ItemData.weaponStats[equipment.attributes[1]], 0, equipment.stats, 0, equipment.stats.length);
            equipment.attributes[4]=1;
            equipment.attributes[5]=10; 
        }else if(equipment.attributes[0]==1){
            System.arraycopy(ItemData.armorStats[equipment.attributes[1]], 0, equipment.stats, 0, equipment.stats.length);
            equipment.attributes[4]=1;
            equipment.attributes[5]=6; 
        }
        return equipment;
    }


    /**
     * Throws NullPointerException if either argument is null; otherwise it is the same name test
     * that equals applies.
     */
    public static final boolean sameName(Equipment eqA, Equipment eqB) {
        return eqA.getName().equals(eqB.getName());
    }


    /**
     * Column 0 of the type's text row holds the name; types outside 0–2 get a fixed placeholder
     * string.
     */
    public final String getName() {
        StringBuffer buffer = new StringBuffer();
        switch (this.attributes[0]) {
        case 0:
            buffer.append(ItemData.weaponTexts[this.attributes[1]][0]);
            break;
        case 1:
            buffer.append(ItemData.armorTexts[this.attributes[1]][0]);
            break;
        case 2:
            buffer.append(ItemData.gemTexts[this.attributes[1]][0]);
            break;
        default:
            buffer.append("未命名");
        }
        return buffer.toString();
    }


    public final short getIndex() {
        return this.attributes[1];
    }




    /**
     * Column 2 of the type's info row is the price; types outside 0–2 keep -1.
     */
    public final short getPrice(int arrNum) {
        short price=-1;
        switch (this.attributes[0]) {
        case 0:
            price=ItemData.weaponInfo[this.attributes[1]][2];
            break;
        case 1:
            price=ItemData.armorInfo[this.attributes[1]][2];
            break;
        case 2:
            price=ItemData.gemInfo[this.attributes[1]][2];
        default:
            break;
        }
        return price;
    }


    /**
     * Type 0 gets this object's own copy, but types 1 and 2 get the ItemData row itself, so
     * writing into that array changes the table for every item with that index; other types get
     * null.
     */
    public final short[] getStats() {
        short[] row=null;
        switch (this.attributes[0]) {
        case 0:
            row=this.stats;
            break;
        case 1:
            row=ItemData.armorStats[this.attributes[1]];
            break;
        case 2:
            row=ItemData.gemStats[this.attributes[1]];
            break;
        default:
            break;
        }
        return row;
    }


    /**
     * Column 2 of the type's text row; types outside 0–2 keep the fixed default string.
     */
    public final String getDescription() {
        String description="无描述";
        switch (this.attributes[0]) {
        case 0:
            description=ItemData.weaponTexts[this.attributes[1]][2];
            break;
        case 1:
            description=ItemData.armorTexts[this.attributes[1]][2];
            break;
        case 2:
            description=ItemData.gemTexts[this.attributes[1]][2];
            break;
        }
        return description;
    }


    /**
     * Weapons and armor read column 3 of their info row but gems read column 1; other types keep
     * -1.
     */
    public final short getIconId() {
        short iconId=-1;
        switch (this.attributes[0]) {
        case 0:
            iconId=ItemData.weaponInfo[this.attributes[1]][3];
            break;
        case 1:
            iconId=ItemData.armorInfo[this.attributes[1]][3];
            break;
        case 2:
            iconId=ItemData.gemInfo[this.attributes[1]][1];
        default:
            break;
        }
        return iconId;
    }
    public final short getId() {
        return this.attributes[3];
    }


    /**
     * Two distinct objects are equal whenever their names match, even if type or index differ;
     * null and non-Equipment arguments give false.
     */
    @Override
    public final boolean equals(Object eq) {
        if (!(eq instanceof Equipment)) {
            return false;
        }
        if (this == eq) {
            return true;
        }
        if (getName().equals(((Equipment) eq).getName())) {
            return true;
        }
        return false;
    }
}
