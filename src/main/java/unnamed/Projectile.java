package unnamed;

import game.CGame;

import javax.microedition.lcdui.Graphics;

/**
 * In-flight projectile instance with sprite, motion, follow-up animation, and hit detection.
 */
public final class Projectile {

	/** Presets: animation, follow-up animation, horizontal speed, vertical speed, lift, fuse delay, (unused), damage offset. */
	private static byte[][] presets = {
		{ 36, 36, 12, 0, 0, -1, 127, 2 },
		{ 36, 36, 12, 0, 0, -1, 0, 0 },
		{ 36, 36, 12, 0, 0, -1, 0, 0 },
		{ 36, 36, 12, 0, 4, 0, 20, 6 },
		{ 36, 36, 12, 0, 0, -1, 0, 2 }
	};
	/**
	 * A slot is free when state[0] is -1; otherwise state[0] holds its own pool index.
	 */
	public static Projectile[] pool = new Projectile[40];
	/**
	 * Every slot below freeIndex is in use. create takes freeIndex and scans forward, and destroy
	 * lowers it. When freeIndex equals 40 the pool is full.
	 */
	private static int freeIndex = 0;
	public static int activeCount = 0;
	/**
	 * The damage offset of this projectile's preset, which checkHits adds to the hit state.
	 */
	private int damage = 0;
	private int[] state = new int[17];
	private short[] spriteState = new short[2];
	private int nextX;
	private int nextY;
	private int age;
	private int fuseTimer;
	private Actor owner;
	private int grenadeMode;
	private boolean exploded;
	static {
		for (int i = 0; i < pool.length; ++i) {
			pool[i] = new Projectile();
			pool[i].state[0] = -1;
		}
	}

	/**
	 * Spawns a projectile from {@link #presets}. Returns null when no pool slot is available.
	 */
	public static Projectile create(String entityIdKey, int presetIndex, boolean fireFacesLeft, int x, int y, int z, Actor owner) {
		int flags;
		if (owner instanceof Enemy) {
			// Bit 1 lets the projectile travel, 4 lets it hit players, 8 enemies, 16 spawner
			// units; 32 is added below to draw it mirrored.
			flags = 16 | 4 | 1;
		} else if (owner instanceof Player2) {
			flags = 16 | 8 | 1;
		} else {
			flags = 16 | 4 | 8 | 1;
		}
		int damage = presets[presetIndex][7];
		if (fireFacesLeft) {
			flags |= 32;
		}
		short sprite = CGame.projectileSprite;
		byte anim = presets[presetIndex][0];
		byte frame = presets[presetIndex][1];
		int velX = fireFacesLeft ? -presets[presetIndex][2] : presets[presetIndex][2];
		byte velY = presets[presetIndex][3];
		byte velZ = presets[presetIndex][4];
		byte bounceLimit = presets[presetIndex][5];
		// owner must be non-null; this is the damage takeDamage receives on a hit.
		int hitDamage = owner.stats[6] + 5;
		Projectile proj;
		while (true) {
			if (freeIndex != pool.length) {
				if ((flags & 2) == 2 && CGame.map.getCell((byte) 1, x, y) >= 0) {
					proj = null;
					break;
				}
				proj = pool[freeIndex];
				proj.state[0] = freeIndex;
				proj.state[1] = 0;
				proj.state[2] = flags;
				proj.state[3] = sprite;
				proj.state[4] = anim;
				proj.state[5] = frame;
				proj.state[6] = x;
				proj.state[7] = y;
				proj.setMotion(z, velX, velY, velZ);
				proj.state[16] = bounceLimit;
				proj.owner = owner;
				proj.fuseTimer = -1;
				++freeIndex;
				while (freeIndex < pool.length) {
					if (pool[freeIndex].state[0] < 0) {
						break;
					}
					++freeIndex;
				}
				++activeCount;
				break;
			}
			proj = null;
			break;
		}
		if (proj != null) {
			proj.state[14] = hitDamage;
			proj.state[15] = 1;
			proj.grenadeMode = 0;
			proj.exploded = false;
			proj.damage = damage;
			// entityIdKey must be non-null.
			if (entityIdKey.equals("grenade")) {
				proj.grenadeMode = 1;
			}
		}
		return proj;
	}

	/**
	 * Clears all active projectile slots.
	 */
	public static void destroyAll() {
		for (int i = 0; i < pool.length; ++i) {
			if (pool[i].state[0] >= 0) {
				pool[i].destroy();
			}
		}
	}

	/**
	 * Sets vertical start height, horizontal/vertical velocity and initial lift.
	 */
	private void setMotion(int height, int velX, int velY, int accelY) {
		state[8] = height;
		state[9] = velX;
		state[10] = velY;
		state[11] = accelY;
		age = 0;
	}

	/**
	 * Tests the projectile rect against flagged actors; may set animation and apply damage.
	 */
	private static boolean checkHits(Projectile proj) {
		short[] pbox = CGame.animations[proj.state[3]].getBox((byte) 2, proj.state[4], proj.spriteState[0]);
		// The box is raised by the current height, state[8], so an airborne projectile hits higher
		// up.
		Geometry.translate(pbox, proj.state[6], proj.state[7] - proj.state[8]);
		boolean hit = false;
		if ((proj.state[2] & 4) == 4) {
			for (int i = 0; i < CGame.players.length; ++i) {
				short[] tbox = CGame.players[i].getCollisionBox();
				// Only targets within half a cell height vertically are tested, which keeps hits
				// to the same row.
				if (Math.abs(CGame.players[i].attributes[9] - proj.state[7]) < CGame.map.getTileHeight() >> 1) {
					if (Geometry.intersects(pbox, tbox)) {
						if (CGame.players[i].isSelectable()) {
							hit = true;
							if (proj.state[9] > 0) {
								CGame.players[i].animIndex = Actor.isOne((short) 1);
							} else {
								CGame.players[i].animIndex = Actor.isOne((short) 0);
							}
							// For example, damage offset 6 sets player state 17, and enemy state
							// 19 below.
							CGame.players[i].setState((short) (proj.damage + 11));
							CGame.players[i].takeDamage(proj.owner, proj.state[14]);
						}
					}
				}
			}
		}
		if ((proj.state[2] & 8) == 8) {
			for (int i = 0; i < CGame.activeActorCount; ++i) {
				Actor c = CGame.actors[CGame.activeActorIndices[i]];
				if (c != null && !c.hasFlag(8192) && c.isSelectable()) {
					if (Math.abs(c.attributes[9] - proj.state[7]) < CGame.map.getTileHeight() >> 1) {
						if (Geometry.intersects(pbox, c.getCollisionBox())) {
							if (c instanceof Enemy) {
								hit = true;
								if (proj.state[9] > 0) {
									c.animIndex = Actor.isOne((short) 1);
								} else {
									c.animIndex = Actor.isOne((short) 0);
								}
								c.setState((short) (proj.damage + 13));
								c.takeDamage(proj.owner, proj.state[14]);
								// Only the first overlapping enemy is hit, while every overlapping
								// player is.
								break;
							}
						}
					}
				}
			}
		}
		if ((proj.state[2] & 0x10) == 16) {
			for (int i = 0; i < CGame.activeActorCount; ++i) {
				Actor c = CGame.actors[CGame.activeActorIndices[i]];
				if (c != null && !c.hasFlag(8192) && c.isSelectable()) {
					if (Math.abs(c.attributes[9] - proj.state[7]) < CGame.map.getTileHeight() >> 1) {
						if (Geometry.intersects(pbox, c.getCollisionBox())) {
							if (c instanceof SpawnerUnit) {
								hit = true;
								if (proj.state[9] > 0) {
									c.animIndex = Actor.isOne((short) 1);
								} else {
									c.animIndex = Actor.isOne((short) 0);
								}
								c.takeDamage(proj.owner, proj.state[14]);
								return hit;
							}
						}
					}
				}
			}
		}
		return hit;
	}

	/**
	 * Moves every active projectile, applies gravity and fuse timers, and ends projectiles that hit something
	 * or cannot move on.
	 */
	public static void updateAll() {
		for (int i = pool.length - 1; i >= 0; --i) {
			if (pool[i].state[0] >= 0) {
				Projectile proj = pool[i];
				CGame.animations[proj.state[3]].advance(proj.state[4], proj.spriteState);
				// While the fuse is counting, the projectile neither moves nor hits; when it
				// reaches -1 the projectile ends.
				if (proj.fuseTimer >= 0) {
					--proj.fuseTimer;
					if (proj.fuseTimer != -1) {
						continue;
					}
					proj.bounceOrDestroy();
					continue;
				}
				// During the follow-up phase it still hits and is destroyed once its animation
				// wraps back to frame 0.
				if (proj.state[1] == 1) {
					checkHits(proj);
					if (proj.spriteState[0] == 0 && proj.spriteState[1] == 0) {
						proj.destroy();
					}
					continue;
				}
				if (checkHits(proj)) {
					proj.bounceOrDestroy();
					continue;
				}
				proj.nextX = proj.state[6];
				proj.nextY = proj.state[7];
				++proj.age;
				if (proj.state[9] != 0) {
					// The step is velocity times age from the current position, so it grows each
					// tick: with speed 12 the steps are 12, 24, 36.
					proj.nextX += proj.state[9] * proj.age;
				}
				if (proj.state[10] != 0) {
					proj.nextY += proj.state[10] * proj.age;
				}
				boolean landed = false;
				if (proj.state[11] != 0 || (proj.state[8] > 0 && proj.grenadeMode > 0)) {
					// Height gains lift*age - 4*age*age; with lift 4 that is 0 at age 1 and -8 at
					// age 2.
					proj.state[8] += proj.state[11] * proj.age + (proj.age * -8 * proj.age >> 1);
					if (proj.state[8] <= 0 || proj.state[11] * proj.age + (proj.age * -8 * proj.age >> 1) + proj.state[8] <= 0) {
						proj.setMotion(0, 0, 0, 0);
						landed = true;
					}
				}
				if (landed) {
					if (!proj.exploded) {
						proj.exploded = true;
						// The first landing relaunches it at height 30; only the second landing
						// starts the fuse.
						proj.setMotion(30, 2, 2, 3);
					} else {
						if (proj.state[16] == -1) {
							proj.bounceOrDestroy();
							continue;
						}
						// The fuse value is multiplied by 20 ticks, and render divides it back for
						// display; preset fuse 0 ends the projectile on the next tick.
						proj.fuseTimer = proj.state[16] * 1000 / 50;
					}
				}
				// The projectile advances only where isPassable returns true; because create always
				// sets bit 1, it then always moves there.
				if (Geometry.isPassable(proj.nextX, proj.nextY, CGame.walkLayer)) {
					if ((proj.state[2] & 1) != 1 && ((proj.state[2] & 2) != 2 || CGame.map.isOccupied(proj.nextX, proj.nextY))) {
						proj.bounceOrDestroy();
						continue;
					}
					CGame.map.setCell((byte) 3, proj.state[6], proj.state[7], (byte) 0);
					proj.state[6] = proj.nextX;
					proj.state[7] = proj.nextY;
					// Map layer 3 marks the occupied cell with the slot index minus 127, e.g. slot
					// 0 gives -127; 0 means empty.
					CGame.map.setCell((byte) 3, proj.state[6], proj.state[7], (byte) (proj.state[0] - 127));
					continue;
				}
				proj.bounceOrDestroy();
			}
		}
	}

	/**
	 * Destroys this projectile, or switches it to its follow-up animation when one is set.
	 */
	private void bounceOrDestroy() {
		// spriteState is not reset, so the follow-up animation continues from the current frame
		// index.
		if (state[5] == -1) {
			destroy();
		} else {
			state[4] = state[5];
			state[1] = 1;
		}
	}

	/**
	 * Releases the map cell, lowers the free slot index when needed, and decrements {@link #activeCount}.
	 */
	private void destroy() {
		if (state[0] < freeIndex) {
			freeIndex = state[0];
			if (state[0] < 0) {
				System.out.println("destroy(): error!");
			}
		}
		// This marks the slot free; destroyAll and updateAll only call this for active slots.
		state[0] = -1;
		owner = null;
		--activeCount;
		CGame.map.setCell((byte) 3, state[6], state[7], (byte) 0);
	}

	/**
	 * Draws the projectile and optional fuse countdown at world offset.
	 */
	public final void render(Graphics g, int x, int y) {
		y -= state[8];
		CGame.animations[state[3]].draw(g, state[4], spriteState[0], x, y, (state[2] & 0x20) == 32);
		if (fuseTimer >= 0) {
			g.setColor(16711680);
			// Anchor 33 is HCENTER | BOTTOM, so the countdown is centred 10 pixels above the
			// sprite.
			g.drawString(String.valueOf(fuseTimer * 50 / 1000), x, y - 10, 33);
		}
	}
}
