/*
 * Runs an enemy whose stats come from its spawn attributes. It waits for the player to enter one
 * of two boxes, then winds up and plays one of three attacks. updateByState drives the states: 0,
 * 1 and 5 call decideAction once the animation is done, and 2 to 4 record the player's position,
 * set their attack flag and move to 5 to 7. paint draws each armed attack, hit-tests it through
 * checkHit and advances its frame pair until it wraps to zero, which clears the flag. takeDamage
 * lowers health and enters state 8, where onEnter sets flag 8192.
 */
package unnamed;

import game.CGame;

import javax.microedition.lcdui.Graphics;

/**
 * Actor with nine states: 0 and 1 pick an attack, 2 to 4 wind up, 5 to 7 play the attack, 8 is
 * defeat. Each unit keeps its own dashing, throwing and sweeping attack.
 */
public final class CombatUnit extends Actor {

	/**
	 * Indexed by state; onStateChanged uses each row's first entry as the animation id, except
	 * that states 5 to 7 all use animation 1.
	 */
	private static short[][] stateAnimFrames = new short[][]{
		new short[]{0}, new short[]{1}, new short[]{2}, new short[]{3}, new short[]{4}, 
		new short[]{5}, new short[]{6}, new short[]{7}, new short[]{8}
	};

	/**
	 * Twelve level-scaled values filled by updateState; only entries 1 and 3 to 7 are copied into
	 * stats.
	 */
	private short[] derivedStats = new short[12];

	/**
	 * Set when state 3's wind-up ends and cleared in paint once jabHit wraps to zero.
	 */
	private boolean throwing;
	/**
	 * The player's position when state 2 ends; every projectile of the volley travels toward it.
	 */
	private short volleyTargetX = 0;
	private short volleyTargetY = 0;
	/**
	 * Where animation 6 is drawn and hit-tested: the player's position when state 3 ended.
	 */
	private short jabX = 0;
	private short jabY = 0;

	private int pendingAction;

	/**
	 * Straight-line distance to the volley target, kept at least 1 because paint divides by it.
	 */
	private int travelTime = 0;

	private boolean sweeping = false;

	private short sweepX = 0;
	private short sweepY = 0;

	/**
	 * Frame and tick pairs for animations 6 and 7; a pair of zeros ends its attack.
	 */
	private short[] jabHit = new short[2];
	private short[] sweepHit = new short[2];

	/**
	 * Marks the projectile volley in flight: set when state 2 ends and cleared in paint once
	 * projectileIndex reaches 12.
	 */
	private boolean dashing = false;
	
	/**
	 * One {frame, tick} pair per projectile; paint never reaches past index 11 because
	 * projectileTimer stops at 48 and 48 / 4 = 12, and the volley ends once all 12 have wrapped.
	 */
	private short[][] projectileHits = new short[12][2];
	
	/**
	 * Counts projectiles whose frame pair has wrapped; paint starts its loop here.
	 */
	private int projectileIndex = 0;
	
	/**
	 * Counts paint calls during a volley from 1 up to 48; projectileTimer / 4 projectiles have
	 * launched, so a new one appears every fourth paint.
	 */
	private int projectileTimer = 1;

	/**
	 * Stores the old state in lastState before overwriting it; onStateChanged runs last because it
	 * reads the new state.
	 */
	private void changeState(byte state) {
		this.lastState = this.attributes[3];
		this.attributes[3] = state;
		this.updateFacing();
		this.syncAnimIndex();
		this.onStateChanged();
	}

	/**
	 * Hurts the player only on the first tick of a frame that has a hitbox and an event from 1 to
	 * 7, and only while the player is within 14 pixels vertically of y. The type-2 box, moved to x
	 * and y, is tested against the player's collision box. A hit sets the player's reaction state
	 * to the frame's reaction plus 11 and deals stats[6] damage.
	 */
	private void checkHit(short animId, short[] frame, short x, short y) {
		boolean active = CGame.animations[this.attributes[6]].hasHitbox(animId, frame[0]);
		active = (frame[1] == 0 && active);
		if(active) {
			int event = CGame.animations[this.attributes[6]].getEvent(animId, frame[0]);
			handleDebugKey(event);
			if((active = (frame[1] == 0 && event > 0 && event < 8))) {
				if(CGame.player != null && CGame.player.isSelectable() && Math.abs(CGame.player.attributes[9] - y) <= 14) {
					short[] box = CGame.animations[this.attributes[6]].getBox((byte) 2, animId, frame[0]);
					// mirror the box horizontally when facing left
					if((box[0] != 0 || box[0] != box[2]) && this.attributes[16] == 0) {
						// event is reused as a temporary here: edges {-4, y1, 10, y2} become {-10,
						// y1, 4, y2}.
						event = box[0];
						box[0] = (short) (-box[2]);
						box[2] = (short) (-event);
					}

					Geometry.translate(box, x, y);
					if(Geometry.intersects(box, CGame.player.getCollisionBox())) {
						CGame.player.animIndex = isGreater(CGame.player.attributes[8], this.attributes[8]);
						CGame.player.facing = logicalNot(this.attributes[16]);
						CGame.player.setState((short) (CGame.animations[this.attributes[6]].getHitReaction(animId, frame[0]) + 11));
						CGame.player.takeDamage(this, this.stats[6]);
					}
				}

			}
		}
	}

	private static boolean isZero(short[] frame) {
		return frame[0] == 0 && frame[1] == 0;
	}

	/**
	 * The close box wins over the ranged box. The ranged choice is skipped while this unit's volley
	 * is in flight. If neither box overlaps the player, the unit returns to state 0. Boxes are centred
	 * on the unit, so a width of 40 spans x - 20 to x + 20.
	 */
	private void decideAction() {
		this.pendingAction = 0;
		// stats[16] and stats[17] (attributes 24 and 25) size the ranged box; stats[18] and
		// stats[19] size the close box.
		short[] rangedBox = new short[]{
			(short) (this.attributes[8] - this.stats[16] / 2), (short) (this.attributes[9] - this.stats[17] / 2), 
			(short) (this.attributes[8] + this.stats[16] / 2), (short) (this.attributes[9] + this.stats[17] / 2)
		};
		short[] closeBox = new short[]{
			(short) (this.attributes[8] - this.stats[18] / 2), (short) (this.attributes[9] - this.stats[19] / 2), 
			(short) (this.attributes[8] + this.stats[18] / 2), (short) (this.attributes[9] + this.stats[19] / 2)
		};
		if(Geometry.intersects(CGame.player.getCollisionBox(), closeBox)) {
			this.pendingAction = 4;
		} else if(Geometry.intersects(CGame.player.getCollisionBox(), rangedBox) && !dashing) {
			// stats[20] out of 100 picks the volley, state 2; otherwise state 3 is picked.
			if(Geometry.chance(this.stats[20], 100)) {
				this.pendingAction = 2;
			} else {
				this.pendingAction = 3;
			}
		}

		switch(this.pendingAction) {
			case 2:
				this.changeState((byte) 2);
				break;
			case 3:
				this.changeState((byte) 3);
				break;
			case 4:
				this.changeState((byte) 4);
				break;
			default:
				this.changeState((byte) 0);
		}

	}

	/**
	 * stats[14] to stats[33] mirror attributes[22] to attributes[41]; stats[22] selects the
	 * AnimationData.table row and stats[23] is the level.
	 */
	public final void updateState() {
		this.stats = new short[34];

		for(int index = 0; index < 20; ++index) {
			this.stats[index + 14] = this.attributes[index + 22];
		}

		short level = this.stats[23];
		int levelSquared = level * level;
		int levelCubed = levelSquared * level;

		// each derived stat is a cubic polynomial of the level with coefficients in percent
		for(int index = 0; index < 12; ++index) {
			short cubic = AnimationData.table[this.stats[22]][index][0];
			short quadratic = AnimationData.table[this.stats[22]][index][1];
			short linear = AnimationData.table[this.stats[22]][index][2];
			short constant = AnimationData.table[this.stats[22]][index][3];
			// Each term is divided separately, so truncation happens per term. Example: level 10
			// with coefficients {1, 20, 300, 500} gives 10 + 20 + 30 + 5 = 65.
			int value = cubic * levelCubed / 100 + quadratic * levelSquared / 100 + linear * level / 100 + constant / 100;
			this.derivedStats[index] = (short) value;
		}

		// stats[2] is the value takeDamage lowers; stats[3] keeps the starting copy.
		this.stats[2] = this.stats[3] = this.derivedStats[1];
		this.stats[4] = this.stats[5] = this.derivedStats[3];
		this.stats[6] = this.derivedStats[4];
		this.stats[7] = this.derivedStats[5];
		this.stats[8] = this.derivedStats[6];
		this.stats[1] = this.derivedStats[7];
		// Sets state 1 without changeState, so lastState, facing and animation are not refreshed
		// here.
		this.attributes[3] = 1;
	}

	public final void paint(Graphics graphics, int x, int y) {
		this.getAnimation().draw(graphics, this.attributes[7], this.frameState[0], x, y, this.attributes[16] == 0);
		if(dashing) {
			Animation2 animation = this.getAnimation();
			// Advanced once per paint, so the launch rate follows the paint rate.
			if(projectileTimer < 48) { projectileTimer++; }
			// Checked before the loop, so the flag drops on the paint after the twelfth wrap.
			if(projectileIndex == 12) { dashing = false; }
			
			for(int i = projectileIndex; i < projectileTimer / 4; i++) {
				// Dividing the offset by travelTime gives a unit direction, so projectile i sits
				// 20 * i pixels along the line before the -60, +20 shift. Example: a target 100
				// pixels to the right with i = 3 gives x + 60 - 60 = x.
				int projectileX = this.attributes[8] + (this.volleyTargetX - this.attributes[8]) * 20 * i / this.travelTime - 60;
				int projectileY = this.attributes[9] + (this.volleyTargetY - this.attributes[9]) * 20 * i / this.travelTime + 20;
				// The hit test runs before advance, so it sees the frame being drawn.
				checkHit((short) 5, projectileHits[i], (short) projectileX, (short) projectileY);
				animation.draw(graphics, 5, this.projectileHits[i][0], projectileX - CGame.cameraX, projectileY - CGame.cameraY, this.attributes[16] == 0);
				animation.advance((short) 5, this.projectileHits[i]);
				if(isZero(this.projectileHits[i])) {
					++projectileIndex;
				}
			}
		}

		if(throwing) {
			this.checkHit((short) 6, this.jabHit, this.jabX, this.jabY);
			Animation2 jabAnimation = this.getAnimation();
			jabAnimation.draw(graphics, 6, this.jabHit[0], this.jabX - CGame.cameraX, this.jabY - CGame.cameraY, this.attributes[16] == 0);
			jabAnimation.advance((short) 6, this.jabHit);
			if(isZero(this.jabHit)) {
				throwing = false;
			}
		}

		if(sweeping) {
			this.checkHit((short) 7, this.sweepHit, this.sweepX, this.sweepY);
			Animation2 sweepAnimation = this.getAnimation();
			sweepAnimation.draw(graphics, 7, this.sweepHit[0], this.sweepX - CGame.cameraX, this.sweepY - CGame.cameraY, this.attributes[16] == 0);
			sweepAnimation.advance((short) 7, this.sweepHit);
			if(isZero(this.sweepHit)) {
				sweeping = false;
			}
		}

		// onEnter sets flag 8192 after defeat, which hides the overlay drawn 50 pixels above.
		if(!this.hasFlag(8192)) {
			this.paintOverlay(graphics, x, y - 50);
		}

	}

	public final boolean isSelectable() {
		return this.attributes[3] != 8;
	}

	/**
	 * Each digit of the absolute damage spawns effect id digit + 11, 15 pixels apart and 52 pixels
	 * above the unit; 105 gives ids 12, 11 and 16. Returns false after switching to state 8 once
	 * health is 0 or below.
	 */
	public final boolean takeDamage(Actor source, int damage) {
		this.stats[2] = (short) (this.stats[2] - damage);
		String digits = String.valueOf(Math.abs(damage));

		for(int index = 0; index < digits.length(); ++index) {
			Effect.spawnWorldLinked(CGame.effects, (short) (digits.charAt(index) + 11 - 48), this.attributes[8] + index * 15 - CGame.cameraX, this.attributes[9] - 52 - CGame.cameraY, 0, 0, 0, 0, null, (byte) 1);
		}

		if(this.stats[2] <= 0) {
			this.changeState((byte) 8);
			return false;
		} else {
			return true;
		}
	}

	public final byte[][] getFlagTables() {
		return null;
	}

	/**
	 * A state at or above the table length keeps its current animation.
	 */
	public final void onStateChanged() {
		if(this.attributes[3] == 5 || this.attributes[3] == 6 || this.attributes[3] == 7) {
			super.setAnimation((short) 1);
			return;
		}

		if(this.attributes[3] < stateAnimFrames.length) {
			super.setAnimation(stateAnimFrames[this.attributes[3]][0]);
		}

	}

	/**
	 * Does nothing when tryInteract succeeds, and always returns false. States 6 and 7 wait for
	 * frameState to reach zero instead of isAnimDone.
	 */
	public final boolean updateByState() {
		if(!this.tryInteract()) {
			this.advanceFrame();
			switch(this.attributes[3]) {
				case 0:
					if(this.isAnimDone()) {
						this.decideAction();
					}
					break;
				case 1:
					this.onPatrol();
					break;
				case 2:
					if(this.isAnimDone()) {
						dashing = true;
						this.volleyTargetX = CGame.player.attributes[8];
						this.volleyTargetY = CGame.player.attributes[9];
						int distanceX = Math.abs(this.attributes[8] - CGame.player.attributes[8]);
						int distanceY = Math.abs(this.attributes[9] - CGame.player.attributes[9]);
						// A straight-line distance: positions 30 and 40 pixels apart give 50.
						this.travelTime = Math.max(1, Geometry.sqrt(distanceX * distanceX + distanceY * distanceY));
						// Reset here so each volley starts from projectile 0 and timer 1.
						projectileIndex = 0;
						projectileTimer = 1;
						this.changeState((byte) 5);
					}
					break;
				case 3:
					if(this.isAnimDone()) {
						this.throwing = true;
						this.jabX = CGame.player.attributes[8];
						this.jabY = CGame.player.attributes[9];
						this.changeState((byte) 6);
					}
					break;
				case 4:
					if(this.isAnimDone()) {
						sweeping = true;
						this.sweepX = CGame.player.attributes[8];
						this.sweepY = CGame.player.attributes[9];
						this.changeState((byte) 7);
					}
					break;
				case 5:
					if(this.isAnimDone()) {
						this.decideAction();
					}
					break;
				case 6:
					if(isZero(this.frameState)) {
						this.decideAction();
					}
					break;
				case 7:
					if(isZero(this.frameState)) {
						this.decideAction();
					}
					break;
				case 8:
					this.onEnter();
					break;
				default:
					break;
			}

			if(this.isAnimFinished()) {
				this.applyReverseMove();
			}
		}

		return false;
	}

	/**
	 * Once the defeat animation ends, flag 8192 marks the unit as gone, so TimedTrigger stops
	 * counting it as alive, and flags 16 and 8 are cleared.
	 */
	public final void onEnter() {
		if(this.isAnimDone()) {
			this.setFlag(8192);
			this.clearFlag(16);
			this.clearFlag(8);
		}

	}

	public final void onPatrol() {
		if(this.isAnimDone()) {
			this.decideAction();
		}

	}
}
