/*
 * An unselectable actor with no flag tables, whose updateState copies attributes 15 to 20 into
 * stats 14 to 19 of a new 20-entry array.
 */
package unnamed;

public final class PassiveSkill extends Actor {
	@Override
	public final boolean isSelectable() {
		return false;
	}

	@Override
	public final void onStateChanged() {}

	@Override
	public final void updateState() {
		stats = new short[20];
		stats[14] = attributes[15];
		stats[15] = attributes[16];
		stats[16] = attributes[17];
		stats[17] = attributes[18];
		stats[18] = attributes[19];
		stats[19] = attributes[20];
	}

	@Override
	public final byte[][] getFlagTables() {
		return null;
	}
}
