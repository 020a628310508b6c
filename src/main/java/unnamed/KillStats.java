/*
 * countKill adds one to killCount for Enemy or CombatUnit actors and to specialCount for any actor
 * carrying flag 512.
 */
package unnamed;

public final class KillStats {

	public static short killCount;
	public static boolean bossDefeated;
	public static short specialCount;
	public static boolean ready;
	public static short pendingCount;

	public static void countKill(Actor actor) {
		if(actor instanceof Enemy || actor instanceof CombatUnit) {
			++killCount;
		}

		if(actor.hasFlag(512)) {
			++specialCount;
		}

	}
}
