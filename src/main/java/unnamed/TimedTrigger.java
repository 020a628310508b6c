/*
 * Checks each update whether a scripted goal has been met or failed, and publishes the outcome in
 * lastResult: 1 for success, -1 for failure, 0 otherwise. updateState copies the configuration
 * into stats, with frame counters at stats[18] and stats[27] starting at 0. Success needs at least
 * one configured check, every configured check holding, and a player without flag 8192; failure
 * needs any one check. Each check passes a value and two stored numbers to CGame.checkCondition,
 * and -1 marks a check unused.
 */
package unnamed;

import game.CGame;

public final class TimedTrigger extends Actor {

	/**
	 * Static, so all triggers share it; each updateByState resets it to 0 first.
	 */
	public static byte lastResult;

	public final void updateState() {
		// Success checks sit at 19-20 (time) and 21-22, 23-24, 25-26 (the three actor groups);
		// failure checks sit at 28-29, 30-31, 32-33 and 34-35.
		this.stats = new short[37];
		this.stats[14] = this.attributes[15];
		this.stats[15] = this.attributes[16];
		this.stats[16] = this.attributes[17];
		this.stats[17] = this.attributes[18];
		this.stats[18] = 0;
		this.stats[19] = this.attributes[19];
		// Multiplied by 60000 and divided by frameDelay, then narrowed to short. Example: 2
		// with frameDelay 100 gives 1200.
		this.stats[20] = (short) (this.attributes[20] * 60000 / CGame.frameDelay);
		this.stats[21] = this.attributes[21];
		this.stats[22] = this.attributes[22];
		this.stats[23] = this.attributes[23];
		this.stats[24] = this.attributes[24];
		this.stats[25] = this.attributes[25];
		this.stats[26] = this.attributes[26];
		this.stats[27] = 0;
		this.stats[28] = this.attributes[27];
		// Scaled the same way as stats[20].
		this.stats[29] = (short) (this.attributes[28] * 60000 / CGame.frameDelay);
		this.stats[30] = this.attributes[29];
		this.stats[31] = this.attributes[30];
		this.stats[32] = this.attributes[31];
		this.stats[33] = this.attributes[32];
		this.stats[34] = this.attributes[33];
		this.stats[35] = this.attributes[34];
		this.clearFlag(16);
	}

	public final boolean isSelectable() {
		return false;
	}

	public final byte[][] getFlagTables() {
		return null;
	}

	public final void onStateChanged() {
	}

	public final boolean updateByState() {
		lastResult = 0;
		// stats[18] and stats[27] count the frames that the success and failure time limits see.
		++this.stats[18];
		++this.stats[27];
		// success: every configured condition must hold
		boolean conditionsMet = true;
		boolean playerGone = CGame.player.hasFlag(8192);
		conditionsMet = true & !playerGone;
		// With all four success checks unused, success cannot fire and only failure can.
		if(this.stats[19] == -1 && this.stats[21] == -1 && this.stats[23] == -1 && this.stats[25] == -1) {
			conditionsMet = false;
		}

		int aliveCount;
		int index;
		Actor actor;
		if(conditionsMet && this.stats[19] != -1) {
			conditionsMet &= CGame.checkCondition(this.stats[18], this.stats[19], this.stats[20]);
		}

		if(conditionsMet && this.stats[21] != -1) {
			aliveCount = 0;

			// An actor counts as alive when its slot is filled and it lacks flag 8192, which
			// CombatUnit sets after its defeat animation.
			for(index = 0; index < CGame.firstGroupCount; ++index) {
				actor = CGame.actors[CGame.firstGroupIds[index]];
				if(actor != null && !actor.hasFlag(8192)) {
					++aliveCount;
				}
			}

			conditionsMet &= CGame.checkCondition(aliveCount, this.stats[21], this.stats[22]);
		}

		if(conditionsMet && this.stats[23] != -1) {
			aliveCount = 0;

			for(index = 0; index < CGame.secondGroupCount; ++index) {
				actor = CGame.actors[CGame.secondGroupIds[index]];
				if(actor != null && !actor.hasFlag(8192)) {
					++aliveCount;
				}
			}

			conditionsMet &= CGame.checkCondition(aliveCount, this.stats[23], this.stats[24]);
		}

		if(conditionsMet && this.stats[25] != -1) {
			aliveCount = 0;

			for(index = 0; index < CGame.thirdGroupCount; ++index) {
				actor = CGame.actors[CGame.thirdGroupIds[index]];
				if(actor != null && !actor.hasFlag(8192)) {
					++aliveCount;
				}
			}

			conditionsMet &= CGame.checkCondition(aliveCount, this.stats[25], this.stats[26]);
		}

		// Either outcome calls clearWalkFlags and returns true; otherwise the call returns false.
		if(conditionsMet) {
			lastResult = 1;
			clearWalkFlags();
			return true;
		} else {
			if(lastResult != 1) {
				// failure: any configured condition is enough
				conditionsMet = false;
				// A player carrying flag 8192 fails the trigger before any time or group check
				// runs.
				conditionsMet |= playerGone;
				if(!conditionsMet && this.stats[28] != -1) {
					conditionsMet |= CGame.checkCondition(this.stats[27], this.stats[28], this.stats[29]);
				}

				if(!conditionsMet && this.stats[30] != -1) {
					aliveCount = 0;

					for(index = 0; index < CGame.firstGroupCount; ++index) {
						actor = CGame.actors[CGame.firstGroupIds[index]];
						if(actor != null && !actor.hasFlag(8192)) {
							++aliveCount;
						}
					}

					conditionsMet |= CGame.checkCondition(aliveCount, this.stats[30], this.stats[31]);
				}

				if(!conditionsMet && this.stats[32] != -1) {
					aliveCount = 0;

					for(index = 0; index < CGame.secondGroupCount; ++index) {
						actor = CGame.actors[CGame.secondGroupIds[index]];
						if(actor != null && !actor.hasFlag(8192)) {
							++aliveCount;
						}
					}

					conditionsMet |= CGame.checkCondition(aliveCount, this.stats[32], this.stats[33]);
				}

				if(!conditionsMet && this.stats[34] != -1) {
					aliveCount = 0;

					for(index = 0; index < CGame.thirdGroupCount; ++index) {
						actor = CGame.actors[CGame.thirdGroupIds[index]];
						if(actor != null && !actor.hasFlag(8192)) {
							++aliveCount;
						}
					}

					conditionsMet |= CGame.checkCondition(aliveCount, this.stats[34], this.stats[35]);
				}

				if(conditionsMet) {
					lastResult = -1;
					clearWalkFlags();
					return true;
				}
			}

			return false;
		}
	}
}
