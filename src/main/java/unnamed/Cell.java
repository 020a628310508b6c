/*
 * Holds an id and 15 byte slots, each set to -1 when built; count and all are class-wide.
 */
package unnamed;

public final class Cell {
    public byte[]                slots = new byte[15];
    public short id = 0;

    public static short          count = 0;
    public static Cell[]         all;

    public Cell() {
        for (int j = 0; j < slots.length; j++) {
			slots[j] = -1;
		}
    }
}
