/*
 * Reports counters as 1 or 0: ids 0 and 2 always give 0, id 6 gives 1 at 99 or more, and the other
 * ids up to 10 give 1 when the counter equals 1. Unknown ids give -1.
 */
package unnamed;

public final class CounterFlags {

	public static int noLimit = 9999;
	public static int[] counters = new int[11];

	public static byte checkCounter(byte id) {
		boolean set = false;
		switch(id) {
			case 0:
				set = false;
				break;
			case 1:
			case 3:
			case 4:
			case 5:
			case 7:
			case 8:
			case 9:
			case 10:
				set = counters[id] == 1;
				break;
			case 2:
				set = false;
				break;
			case 6:
				set = counters[id] >= 99;
				break;
			default:
				return -1;
		}

		return (byte) (set ? 1 : 0);
	}
}
