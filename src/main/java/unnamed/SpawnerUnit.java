/*
 * Runs a breakable object that drops an item and bouncing enemies. updateState splits
 * attributes[7] into a starting state (mod 3) and an animation variant (div 3), so 4 gives state 1
 * and variant 1. State 0 waits for the player's touch, state 1 removes 20 health per finished
 * animation until it moves to state 2, and state 2 spawns the drops once and retires. takeDamage
 * never changes health.
 */
package unnamed;

import game.CGame;

public final class SpawnerUnit extends Actor {

	/**
	 * Rows are states and columns are variants; state 2 with variant 1 uses animation 5. Only
	 * variants 0 and 1 have a column.
	 */
	private static short[][] spawnTable = new short[][]{
		new short[]{0, 3}, 
		new short[]{1, 4}, 
		new short[]{2, 5}
	};

	private int variant;
	private boolean spawned;

	public final void updateState() {
		this.stats = new short[14];
		// Four subtractions of 20 in onAttack bring this to 0, which moves the object to state 2.
		this.stats[2] = 80;
		this.stats[3] = 80;
		int initialState = this.attributes[7] % 3;
		this.variant = this.attributes[7] / 3;
		this.setState((short) initialState);
		this.setFlag(16);
		this.setFlag(8);
	}

	public final boolean isSelectable() {
		if(this.spawned) {
			return false;
		} else {
			return this.attributes[3] != 6 && this.attributes[3] != 8 && !this.hasFlag(8192);
		}
	}

	public final boolean takeDamage(Actor source, int damage) {
		return this.attributes[3] != 6 && this.attributes[3] != 8;
	}
	
	/**
	 * Cleared on the first contact of a player attack, after the player's attributes[15] is stored
	 * in lastAttackId.
	 */
	private boolean canTarget = true;
	
	public final boolean isTargetable(Actor source, int x, int y) {
		if(!(source instanceof Player2)) {
			return false;
		}
		
		if(CGame.player.attributes[15] != CGame.player.lastAttackId && !canTarget && !(source instanceof Player2)) {
			canTarget = true;
			return false;
		}
		
		// Tests the point 10 pixels above y and returns true on every contact, not only the first.
		if(Geometry.contains(x, y - 10, this.getCollisionBox())) {
			if(canTarget) {
				CGame.player.lastAttackId = CGame.player.attributes[15];
				canTarget = false;
			}
			return true;
		}
		
		return false;
	}

	public final byte[][] getFlagTables() {
		return null;
	}

	public final void onStateChanged() {
		short state = this.attributes[3];
		super.setAnimation(spawnTable[state][this.variant]);
	}

	public final boolean updateByState() {
		if(!this.tryInteract()) {
			switch(this.attributes[3]) {
				case 0:
					this.onSpawn();
					break;
				case 1:
					this.onAttack();
					break;
				case 2:
					this.onEnter();
					break;
				default:
					break;
			}
		}

		return false;
	}

	public final void onEnter() {
		if(!this.spawned && this.isAnimDone()) {
			int spawnOffset = -1;
			// The item chance is the hero's stats[32] plus attributes[18]; attributes[17] below
			// 0 disables the item.
			boolean rollItem = Geometry.chance(CGame.players[0].stats[32] + this.attributes[18], 100);
			Actor template;
			Platform item;
			if(rollItem && (template = CGame.getActorTemplate(CGame.itemTemplateId)) instanceof Platform && this.attributes[17] >= 0) {
				// spawnOffset starts at -1, so bouncers sit at +0, +4, ... without an item and
				// at +4, +8, ... with one.
				spawnOffset = 0;
				item = (Platform) CGame.cloneActor(template, false);
				if(item != null) {
					item.setPosition(this.attributes[8], this.attributes[9]);
					item.attributes[7] = AnimationData.defaultFrames[0][0];
					item.stats[14] = 0;
					item.stats[15] = 0;
					GameScene.items.addElement(item);
				}
			}

			// attributes[20] is the percent chance of bouncers and attributes[19] their count;
			// each bouncer sits 4 pixels right of the previous one.
			if(Geometry.chance(this.attributes[20], 100) && this.attributes[19] >= 0) {
				short count = this.attributes[19];

				for(int index = 0; index < count; ++index) {
					if((template = CGame.getActorTemplate(CGame.bounceTemplateId)) instanceof BounceEnemy) {
						++spawnOffset;
						BounceEnemy bouncer = (BounceEnemy) CGame.cloneActor(template, false);
						if(bouncer != null) {
							bouncer.setPosition((short) (this.attributes[8] + (spawnOffset << 2)), this.attributes[9]);
							bouncer.pause(10);
							GameScene.items.addElement(bouncer);
						}
					}
				}
			}

			// Set even when nothing spawned, so drops are rolled only once and isSelectable turns
			// false.
			this.spawned = true;
			this.clearFlag(16);
			this.clearFlag(8);
			this.setFlag(16384);
		}

	}

	public final void onSpawn() {
		short[] playerBox = CGame.player.getWorldBox();
		if(!Geometry.isEmptyBox(playerBox)) {
			short[] ownBox = this.getWorldBox();
			int deltaX = this.attributes[8] - CGame.player.attributes[8];
			int deltaY = this.attributes[9] - CGame.player.attributes[9];
			// Needs box overlap and a player y from this y - 11 to this y + 3.
			if(Geometry.intersects(ownBox, playerBox) && deltaY < 12 && deltaY > -4) {
				this.setState((short) 1);
			}

			short playerFacing = CGame.player.attributes[16];
			// Queued only while dodgeQueued is false: the player must be within 4 pixels
			// vertically and 5 to 15 pixels away horizontally, on the side its facing selects.
			if(Math.abs(deltaY) < 5 && !Player2.dodgeQueued && (playerFacing == 0 && deltaX < -4 && deltaX > -16 || playerFacing == 1 && deltaX > 4 && deltaX < 16)) {
				Player2.dodgeQueued = true;
			}
		}

	}

	public final void onAttack() {
		if(this.isAnimDone()) {
			this.stats[2] -= 20;
			if(this.stats[2] <= 0) {
				this.setState((short) 2);
			}
		}

	}
}
