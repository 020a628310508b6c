/*
 * Runs a companion actor that stays with CGame.player. Each frame, updateByState chooses a
 * decision (teleport, attack, pickup or follow) and then acts on the state held in attributes[3].
 * State 2 walks toward destX/destY in steps of stepX/stepY; states 5–7 form an attack chain
 * controlled by skillFlags; states 8–12 are skill casts entered from state 4. setState rejects
 * most transitions when hp is low or canSpecial is false, and it reloads the animation through
 * onStateChanged. unlockSkill and lockSkill apply and undo skill-node bonuses in stats, and
 * recalcStats rebuilds the level-based stats that those bonuses modify.
 */
package unnamed;

import game.CGame;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// Companion NPC: follows the player, attacks nearby enemies, picks up items and casts its skill.
public final class GameScene extends Actor
{
	// skill ability bits kept in skillFlags
	private static final short SKILL_FISSION = 0x1;
	private static final short SKILL_CANNONS = 0x2;
	// decisions taken each frame
	private static final byte ACT_NONE = -1, ACT_PICKUP = 0, ACT_TELEPORT = 1, ACT_ATTACK = 2, ACT_SKILL = 3, ACT_FOLLOW = 4;
	/**
	 * The target type selects the arrival radius in state 2: 30 for the player, 25 for an enemy
	 * and 6 for an item.
	 */
	private static final byte TARGET_VIP = 0, TARGET_ENEMY = 1, TARGET_ITEM = 2;
	// attack chain: states 5, 6 and 7
	private static final byte STAGE_IDLE = -1, STAGE_FISSION = 0, STAGE_CANNONS = 1, STAGE_STEALTH = 2;
	/**
	 * This field is static, so all companions share it. Group-0 nodes set bit 1 << level; node 0
	 * (level 0) gives 0x1 and node 1 (level 1) gives 0x2.
	 */
	private static short skillFlags;
	/**
	 * Indexed by the state number in onStateChanged; its 18 entries cover states 0 to 17.
	 */
	private static short[] animations = {0, 0, 2, 18, 45, 5, 6, 7, 11, 12, 13, 14, 15, 22, 23, 24, 44, 0};//角色原始动画数组
	/**
	 * Holds Platform entries; any entry flagged 0x2000 is removed at the start of each frame and
	 * again after a pickup.
	 */
	public static Vector items = new Vector();//pickup list
	public static Hashtable templates = new Hashtable(7);//companion templates
	/**
	 * Sets the length of each step taken in state 2. updateState resets it to the frame count, or
	 * to 8 when the frame count is 0.
	 */
	private static int moveSpeed = 7;
	private static boolean canSpecial = true;//can special attack
	// per skill group: true lets several nodes of the group stay unlocked
	private static final boolean[] stackableGroups = {true, true, true, false, true, true, true, true, false};
	// level of each skill node inside its group
	private static int[] skillLevels = {0, 1, 0, 1, 0, 0, 0, 1, 0, 1, 0, 1, 0, 1, 2, 3, 0, 1, 2, 3, 4, 5};
	// group of each skill node
	private static int[] skillGroups = {0, 0, 1, 1, 2, 7, 3, 3, 4, 4, 5, 5, 6, 6, 3, 3, 8, 8, 8, 8, 8, 8};
	public int tag;
	private Actor target;//current target
	private byte targetType;
	private byte decision;//decision of this frame
	private boolean hitThisFrame;
	private byte comboStage;
	public boolean marked = false;
	/**
	 * Stays -1 until a group-3 node sets it to that node's level. State 4 then moves to state
	 * castSkill + 8; for example, castSkill 2 leads to state 10.
	 */
	private short castSkill = -1;
	public final boolean[] skillUnlocked = new boolean[22];
	/**
	 * Per-frame movement and destination used in state 2; all four are zeroed when the companion
	 * arrives.
	 */
	private int stepX;
	private int stepY;
	private int destX;
	private int destY;

	public GameScene()
	{
		this.stats = new short[38];
		stepX = 0;
		stepY = 0;
		destX = 0;
		destY = 0;
	}

	// spawn a companion from its recruitable template (by template id)
	public static GameScene copyFromTemplate(int id)
	{
		// Searches the template values linearly for one whose stats[17] equals id, and returns
		// null if none matches.
		Enumeration e = templates.elements();
		while(e.hasMoreElements())
		{
			GameScene c;
			if((c = (GameScene)e.nextElement()).stats[17] == id)
			{
				GameScene companion = new GameScene();
				// The attributes array is copied so the new companion does not share the
				// template's array. Its stats array comes fresh from the constructor.
				companion.attributes = new short[c.attributes.length];
				System.arraycopy(c.attributes, 0, companion.attributes, 0, c.attributes.length);
				companion.setAttributes(companion.attributes);
				return companion;
			}
		}
		return null;
	}

	private static boolean hasSkillFlag(int flag)
	{
		return (skillFlags & flag) != 0;
	}

	private int distanceToPlayer()//distance between Companion and player
	{
		int i = attributes[8] - CGame.players[0].attributes[8];
		int j = attributes[9] - CGame.players[0].attributes[9];
		// For example, offsets of 30 and 40 pass 2500 to Geometry.sqrt.
		return Geometry.sqrt(i * i + j * j);
	}

	private void recalcStats()  // 按等级计算角色属性
	{
		short level = stats[0];
		int squared = level * level,nextValue = squared * level;
		short [] levelStats = new short[4];
		short i = 0,j = 0;
		for (; i < 12; i++) {
			// Only curve rows 1, 4, 5 and 11 are used, filling levelStats[0..3] in that order.
			if (i == 1 || i == 4 || i == 5 || i == 11) {
				short a = AnimationData.growthCurves[stats[14]][i][0];
				short b = AnimationData.growthCurves[stats[14]][i][1];
				short c = AnimationData.growthCurves[stats[14]][i][2];
				short d = AnimationData.growthCurves[stats[14]][i][3];
				// Each value is a cubic polynomial in the level, with every term divided by 100
				// separately. At level 2, with a = 100 and b, c and d all 0, the result is 100 * 8
				// / 100 = 8.
				levelStats[j] = (short)(a * nextValue / 100 + b * squared / 100 + level * c / 100 + d / 100);
				j ++;
			}
		}
		this.stats[3] = levelStats[0];//生命上限
		// Max hp gets a flat bonus from stats[30], while attack and defence below get percentage
		// bonuses. For example, attack 40 with stats[31] at 25 becomes 40 + 10 = 50.
		this.stats[3] += this.stats[30];
		this.stats[6] = levelStats[1];//攻击力
		this.stats[6] += this.stats[6] * this.stats[31] / 100;
		this.stats[7] = levelStats[2];//防御力
		this.stats[7] += this.stats[7] * this.stats[29] / 100;
		this.stats[16] = levelStats[3];
		// Clamping runs only after every bonus has been added.
		clampStats();
	}

	// Per-frame AI: picks a goal (teleport back, attack, pick up an item, follow the player)
	// and then runs the handler of the current state.
	@Override
	public final boolean updateByState()
	{
		// The i-- re-checks the slot that the removal shifted down.
		for(int i = 0; i < items.size(); i++)
		{
			Platform item = (Platform)items.elementAt(i);
			if(item != null && item.hasFlag(0x2000))
				items.removeElementAt(i--);
		}//clear removed items
		// Uses a player potion when hp is at or below stats[35] percent of max. For example, with
		// 50 and max 200, a potion is used at 100 hp or less. lockSkill sets this value to -100,
		// which puts the threshold below zero.
		if(CGame.player.stats[2] <= stats[35] * CGame.player.stats[3] / 100)
			CGame.player.usePotion((byte)0);
		if(hasFlag(16) && !hasFlag(0x2000) && !CGame.player.paused)//16 show 0x2000 disable
		{
			// Reads the experience (stats[15]) and threshold (stats[16]) of
			// CGame.player.companion, but raises this actor's level, resets its experience,
			// rebuilds its stats and refills its hp.
			if(CGame.player.companion.stats[15] >= CGame.player.companion.stats[16])
			{
				stats[0]++;
				stats[15] = 0;
				recalcStats();
				stats[2] = stats[3];
			}
			decision = ACT_NONE;
			// Priority: teleport at 300 or more, else attack while the player casts, else an item,
			// else follow at 50 or more. Otherwise decision stays ACT_NONE and the companion idles.
			if(distanceToPlayer() >= 300)
			{
				targetType = TARGET_VIP;
				target = CGame.player;
				decision = ACT_TELEPORT;
			} else if(CGame.player.isCasting() && stats[2] > 10 && canSpecial)
			{
				// Picks the first visible actor that is both blocked and selectable.
				for(int j = 0; j < CGame.visibleCount; j++)//entities to be rendered
				{
					Actor entity = CGame.actors[CGame.visibleIndices[j]];
					if(entity != null && entity.isBlocked() && entity.isSelectable())
					{
						target = entity;
						targetType = TARGET_ENEMY;
						decision = ACT_ATTACK;
						break;
					}
				}
			} else if(items.size() != 0)
			{
				for(int k = 0; k < items.size(); k++)
				{
					Platform item = (Platform)items.elementAt(k);
					// Only considers items in state 0 that lie within 300 of the player, not of
					// the companion.
					if(item.attributes[3] == 0)
					{
						int dx = CGame.player.attributes[8] - item.attributes[8];
						int dy = CGame.player.attributes[9] - item.attributes[9];
						if(Geometry.sqrt(dx * dx + dy * dy) < 300)
						{
							target = item;
							targetType = TARGET_ITEM;
							decision = ACT_PICKUP;
							break;
						}
					}
				}

			} else if(distanceToPlayer() >= 50)
			{
				decision = ACT_FOLLOW;
			}
			if(isAnimFinished())
				applyReverseMove();
			switch(attributes[3])
			{
			// The idle state turns the frame's decision into a state change.
			case 1:
				switch(decision)
				{
				case ACT_PICKUP:
				case ACT_ATTACK:
					setState((short)2);
					break;//move to target

				case ACT_TELEPORT:
					// A teleport places the companion 15 to the right of the player and 2 above,
					// copies the player's facing, and then plays state 16.
					setPosition((short)(CGame.player.attributes[8] + 15), (short)(CGame.player.attributes[9] - 2));
					facing = CGame.player.attributes[16];
					animIndex = isOne(facing);
					if(attributes[15] != animIndex)
					{
						updateFacing();
						syncAnimIndex();
					}
					setState((short)16);
					break;

				case ACT_SKILL:
					setState((short)4);
					break;

				case ACT_FOLLOW:
					target = CGame.player;
					targetType = TARGET_VIP;
					setState((short)2);
					break;//player

				default:
					break;
				}
				break;

			case 2:
				// Moves one step first and then checks the distance to the stored destination.
				attributes[8] += stepX;
				attributes[9] += stepY;
				int dx = attributes[8] - destX;
				int dy = attributes[9] - destY;
				if(Geometry.sqrt(dx * dx + dy * dy) < (targetType == TARGET_VIP ? 30 : targetType != TARGET_ENEMY ? 6 : 25))
				{
					// On arrival, movement is zeroed and the next state depends on targetType; the
					// break below skips retargeting.
					stepX = stepY = destX = destY = 0;
					switch(targetType)
					{
					case TARGET_VIP:
						setState((short)1);
						break;

					case TARGET_ENEMY:
						switch(comboStage)
						{
						// From idle the chain always opens with state 5. Stage FISSION then moves
						// to state 6 if bit 0x1 is set, otherwise to state 7 if bit 0x2 is set,
						// otherwise to the recovery state 17.
						case STAGE_IDLE:
							comboStage = STAGE_FISSION;
							setState((short)5);
							break;

						case STAGE_FISSION:
							if(hasSkillFlag(SKILL_FISSION))
							{
								comboStage = STAGE_CANNONS;
								setState((short)6);
							}
							else if(hasSkillFlag(SKILL_CANNONS))
							{
								comboStage = STAGE_STEALTH;
								setState((short)7);
							}
							else
							{
								comboStage = STAGE_IDLE;
								setState((short)17);
							}
							break;

						case STAGE_CANNONS:
							if(hasSkillFlag(SKILL_CANNONS))
							{
								comboStage = STAGE_STEALTH;
								setState((short)7);
							}
							else
							{
								comboStage = STAGE_IDLE;
								setState((short)17);
							}
							break;

						case STAGE_STEALTH:
							comboStage = STAGE_IDLE;
							setState((short)17);
							break;

						default:
							break;
						}
						break;

					// With no items left, the companion switches to following the player without
					// changing state.
					case TARGET_ITEM:
						if(items.size() != 0)
							setState((short)3);
						else
						{
							targetType = TARGET_VIP;
							target = CGame.player;
							decision = ACT_FOLLOW;
						}//玩家
						break; //拾取

					default:
						break;
					}
					break;
				}
				// For an enemy it aims at groundY rather than its y, and in every case 5 left of
				// the target's x.
				if(target instanceof Enemy)
				{
					destX = target.attributes[8] - 5;
					destY = ((Enemy)target).groundY;
				} else
				{
					destX = target.attributes[8] - 5;
					destY = target.attributes[9];
				}
				// The heading is recomputed every frame, so moving targets are tracked. The sign
				// of stepX sets the facing: negative faces 0, otherwise 1.
				int angle = Geometry.angle(destX - attributes[8], destY - attributes[9]);
				stepX = Geometry.projectX(moveSpeed, angle);
				stepY = Geometry.projectY(moveSpeed, angle);
				if(stepX < 0)//chase
					attributes[16] = 0;
				else
					attributes[16] = 1;
				animIndex = isOne(attributes[16]);
				if(attributes[15] != animIndex)
				{
					updateFacing();
					syncAnimIndex();
				}
				switch(decision)
				{
				case ACT_SKILL:
					setState((short)4);
					break;

				default:
					break;
				}
				break;

			case 3:
				// After the pickup animation ends, the first item overlapping the companion is
				// used on the player and removed; flagged items are pruned along the way.
				if(isAnimDone())
				{
					for(int l = 0; l < items.size(); l++)
					{
						Platform item1 = (Platform)items.elementAt(l);
						if(item1 != null)
							if(item1.hasFlag(0x2000))
								items.removeElementAt(l--);
							else if(item1.overlaps(this))
							{
								item1.useItemOn(CGame.player);
								items.removeElementAt(l);
								break;
							}
					}

					destY = destX = 0;
					setState((short)1);
				}
				break;

			case 4:
				if(isAnimDone())
				{
					// After the wind-up the companion is placed beside the player before entering
					// its skill state.
					setPosition((short)(CGame.player.attributes[8] + 15), (short)(CGame.player.attributes[9] - 2));
					setState((short)(castSkill + 8));
					facing = CGame.player.attributes[16];
					animIndex = isOne(facing);
					if(attributes[15] != animIndex)
					{
						updateFacing();
						syncAnimIndex();
					}
				}
				break;

			case 5:
			case 6:
			case 7:
				continueAttackChain();
				break;

			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
				attackEnemies();
				// Skill states move the companion stats[1] in its facing direction each frame.
				moveInDirection(attributes[15], stats[1], stats[1]);
				if(isAnimDone())
				{
					setState((short)1);
				}
				break;

			case 13:
			case 14:
			case 15:
				onAttack();
				break;

			case 16:
				if(isAnimDone())
				{
					setState((short)1);
				}
				break;

			case 17:
				// After the animation ends, a removed enemy sends the companion back to idle and
				// following; any other target is chased again. The decision switch below runs
				// every frame regardless.
				if(isAnimDone())
					if((target instanceof Enemy) && target.hasFlag(0x2000))
					{
						setState((short)1);
						decision = ACT_FOLLOW;
						targetType = TARGET_VIP;
					} else
					{
						setState((short)2);
					}
				switch(decision)
				{
				case ACT_TELEPORT:
					setPosition((short)(CGame.player.attributes[8] + 15), (short)(CGame.player.attributes[9] - 2));
					facing = CGame.player.attributes[16];
					animIndex = isOne(facing);
					if(attributes[15] != animIndex)
					{
						updateFacing();
						syncAnimIndex();
					}
					setState((short)16);
					break;

				case ACT_SKILL:
					setState((short)4);
					break;
				default:
					break;
				}
				break;

			default:
				break;
			}//dispatch companion status
			// When no hit landed this frame, frameState[1] advances by the frame width.
			if(isAnimFinished() && !hitThisFrame)
				frameState[1] += getFrameWidth();
		}
		return false;
	}

	@Override
	public final byte[][] getFlagTables()
	{
		return null;
	}

	@Override
	public final void onStateChanged()
	{
		// Each state number selects its animation from the animations table.
		super.setAnimation(animations[attributes[3]]);//更新动画
	}

	// Attack chain states 5..7: continue the chain while close to the target, else chase it again.
	public final void continueAttackChain()
	{
		attackEnemies();
		if(isAnimDone())
		{
			// A Player2 target ends the chain and returns the companion to idle.
			if(target instanceof Player2)
			{
				setState((short)1);
				decision = ACT_FOLLOW;
				targetType = TARGET_VIP;
			}
			else if(target.hasFlag(0x2000))
			{
				decision = ACT_FOLLOW;
				targetType = TARGET_VIP;
				target = CGame.player;
			} else
			{
				int i = attributes[8] - destX;
				int j = attributes[9] - destY;
				// Within 9 of the destination the chain continues. Chains without skill bits end
				// in idle with comboStage reset to FISSION. Farther away, the companion chases
				// again through state 2.
				if(Geometry.sqrt(i * i + j * j) <= 9)
					switch(comboStage)
					{
					case STAGE_FISSION:
						if(hasSkillFlag(SKILL_FISSION))
						{
							comboStage = STAGE_CANNONS;
							setState((short)6);
						}
						else if(hasSkillFlag(SKILL_CANNONS))
						{
							comboStage = STAGE_STEALTH;
							setState((short)7);
						}
						else
						{
							comboStage = STAGE_FISSION;
							setState((short)1);
						}
						break;

					case STAGE_CANNONS:
						if(hasSkillFlag(SKILL_CANNONS))
						{
							comboStage = STAGE_STEALTH;
							setState((short)7);
						}
						else
						{
							comboStage = STAGE_FISSION;
							setState((short)1);
						}
						break;

					case STAGE_STEALTH:
						comboStage = STAGE_FISSION;
						setState((short)1);
						break;
					default:
						break;
					}
				else
				{
					decision = ACT_ATTACK;
					targetType = TARGET_ENEMY;
					setState((short)2);
				}
			}
		}
		// A teleport or skill decision overrides whatever state the chain chose.
		switch(decision)
		{
		case ACT_TELEPORT:
			setState((short)16);
			break;

		case ACT_SKILL:
			setState((short)4);
			break;

		default:
			break;
		}
		moveInDirection(attributes[15], stats[1], stats[1]);
	}

	@Override
	public final void onAttack()
	{
		if(isAnimDone())//完成后初始化
			setState((short)1);//恢复状态
	}

	// Hits every visible, selectable enemy whose box overlaps the attack box, unless it dodges;
	// enemies in states 4..8 dodge with a third of their evasion.
	private void attackEnemies()
	{
		// Hits are applied only on frames where the animation has finished and advanceFrame
		// returns true.
		if(!isAnimFinished() || !advanceFrame())
			return;
		hitThisFrame = false;
		for(int i = 0; i < CGame.visibleCount; i++)
		{
			Actor character = CGame.actors[CGame.visibleIndices[i]];
			if(character != null && isInRange(character) && character.isBlocked() && character.isSelectable() && Geometry.intersects(getWorldBox(), character.getCollisionBox()))
			{
				// An enemy in states 4–8 dodges with stats[13]/3 percent chance, and any other
				// enemy with stats[13] percent. For example, evasion 30 gives 10% and 30%
				// respectively.
				if((character.attributes[3] != 4 && character.attributes[3] != 5 && character.attributes[3] != 6 && character.attributes[3] != 7 && character.attributes[3] != 8
						|| !Geometry.chance(character.stats[13] / 3, 100)) && (character.attributes[3] == 4 || character.attributes[3] == 5 || character.attributes[3] == 6
						|| character.attributes[3] == 7 || character.attributes[3] == 8 || !Geometry.chance(character.stats[13], 100)))
				{
					// The struck actor faces the attacker and, unless it is a SpawnerUnit, enters
					// state getHitReaction() + 13.
					character.animIndex = isGreater(character.attributes[8], attributes[8]);
					if(!(character instanceof SpawnerUnit)) {
						character.setState((short)(getHitReaction() + 13));
					}
					int frameDuration = CGame.animations[attributes[6]].getFrameDuration(attributes[7], frameState[0]);
					// Damage is attack plus a random bonus. For example, a roll of 4 with attack
					// 50 gives 4 * 50 / 100 + 50 = 52.
					character.takeDamage(this, Geometry.random(10) * stats[6] / 100 + stats[6]);
					int effect = Geometry.random(3) + 30;
					Effect.spawnWorld(CGame.effects, (short)effect, character.attributes[8], character.attributes[9], (byte)1);
					// Hits on frames lasting more than 4 shake the screen.
					if(frameDuration > 4)
						CGame.shake(5, 400);
					hitThisFrame = true;
				} else
					character.setState((short)9);
			}
		}

	}

	@Override
	public final void updateState()
	{
		if(stats == null)
			stats = new short[38];
		// The template index comes from attributes[17], and it drives both the growth curves and
		// the template link.
		stats[14] = attributes[17];
		stats[15] = 0x0;
		stats[0] = 0x1;//lv1
		// stats[17] is -1 when there are no links, 5 when there are exactly five, and otherwise
		// the first link.
		stats[17] = AnimationData.templateLinks[stats[14]].length == 0 ? (short) - 1 : AnimationData.templateLinks[stats[14]].length == 5 ? (short)5 : AnimationData.templateLinks[stats[14]][0];
		recalcStats();
		stats[2] = stats[3];// Set initial health to maximum health.
		 if (CGame.players[0] != null) {
			// Spawns near the first player, offset by random(11) - 5 on each axis.
			short offsetX = (short) (Geometry.random(11) - 5);   // 初始位置随机
			short offsetY = (short)(Geometry.random(11) - 5);
			this.attributes[8] = ((short)(offsetX + CGame.players[0].attributes[8]));
			this.attributes[9] = ((short)(offsetY + CGame.players[0].attributes[9]));
			this.stepX = this.stepY = 0;
		}
		attributes[7] = 1;
		moveSpeed = (short)getFrameCount();
		moveSpeed = (moveSpeed == 0) ? 8 : moveSpeed;
		clearTimer((short) 0);
		// Entering state 1 also sets stats[1] and the idle animation.
		setState((short) 1);
	}

	// Draws the companion only while it is shown and not hidden.
	@Override
	public final void paint(Graphics g, int x, int y)
	{
		// Draws only while flag 16 is set, flag 8192 (0x2000) is clear and the player is not
		// paused.
		if (this.hasFlag(16) && !this.hasFlag(8192) && !CGame.player.paused) {
			Animation2 animation = this.getAnimation();
			if (animation != null) {
				// Facing 0 draws the frame mirrored. The overlay is drawn 50 above the anchor.
				animation.draw(g,attributes[7],frameState[0],x,y,attributes[16] == 0);
				if (!this.hasFlag(8192)) {
					paintOverlay(g,x,y - 50);
				}
			}
		}

	}

	@Override
	public final void setState(short state)//状态跳转
	{
		// When hp is 10 or less, or canSpecial is false, only states 1, 3, 16 and 17, and state 2
		// toward a non-enemy, are accepted; any other request is silently ignored.
		if((stats[2] <= 10 || !canSpecial) && state != 1 && !(state == 2 && targetType != TARGET_ENEMY) && state != 3 && state != 16 && state != 17)
			return;
		if(state == 4)
		{
			// State 4 needs a cast skill; each accepted entry gives the player 20 mana through
			// drainMana(-20).
			if(castSkill == -1)
				return;
			else
				CGame.player.drainMana(-20);
		}
		// Records the previous state before switching to the new one.
		targetState = state;
		savedState = attributes[3];
		lastState = attributes[3];
		attributes[3] = state;
		onStateChanged();
		// The state duration is the frame count plus the stats[28] bonus that group-4 nodes add.
		stats[1] = (short)(getFrameCount() + stats[28]);
	}

	@Override
	public final boolean isSelectable()
	{
		// Only hp of at least 10 in states 1, 2, 3 or 17 makes the companion a target, so skill
		// and attack states cannot be picked.
		return stats[2] >= 10 && (attributes[3] == 1 || attributes[3] == 2 || attributes[3] == 3 || attributes[3] == 17);
	}

	// Takes damage reduced by defence; the companion never drops below 1 hp.
	@Override
	public final boolean takeDamage(Actor character, int damage)
	{
		// Defence is subtracted from damage, e.g. 50 against 40 passes -10 to addHp; damage at or
		// below defence passes 0. Hp is then held at 1 or more.
		addHp(-Math.max(0, damage - stats[7]));
		if(stats[2] <= 0)
			stats[2] = 1;
		// Returns false in every case.
		return false;
	}

	// Unlocks a skill node and applies its bonus; in groups that do not stack, the other
	// unlocked nodes of the group are locked and their cost is given back to the player.
	public final void unlockSkill(int node)
	{
		skillUnlocked[node] = true;
		// In a non-stacking group, every other unlocked node of that group is locked and its cost,
		// skillParams[i + 40][6], is added back to the player's stats[33]. Their bonuses are not
		// reversed here.
		if(!stackableGroups[skillGroups[node]])
			for(int i = 0; i < 22; i++)
			{
				if(skillGroups[i] == skillGroups[node] && i != node && skillUnlocked[i])
				{
					skillUnlocked[i] = false;
					CGame.player.stats[33] += AnimationData.skillParams[i + 40][6];
				}
			}

		int level = skillLevels[node];
		switch(skillGroups[node])
		{
		default:
			break;

		case 0:
			skillFlags = (short)(1 << level | skillFlags);
			break;

		case 1:
			// Node 2 (level 0) adds 3, and node 3 (level 1) adds 5.
			stats[27] += level * 2 + 3;
			break;

		case 2:
			// Sets the auto-potion threshold: level 0 gives 50 percent and level 1 gives 80.
			stats[35] = (short)(level * 30 + 50);
			break;

		case 3:
			castSkill = (byte)level;
			break;

		case 4:
			// Raises the state duration by level + 1 frames.
			stats[28] += level+1;
			CGame.player.refreshStat((byte)5);
			break;

		case 5:
			// Raises the defence percentage (node 10 +10, node 11 +15) and reapplies it through
			// recalcStats.
			stats[29] += level * 5 + 10;
			recalcStats();
			CGame.player.refreshStat((byte)5);
			break;

		case 6:
			// Raises the attack percentage (node 12 +5, node 13 +10) and reapplies it.
			stats[31] += level * 5 + 5;
			recalcStats();
			CGame.player.refreshStat((byte)5);
			break;

		case 7:
			// Node 5 is the only node in group 7; it sets stats[32] to 100.
			stats[32] = (short)(level * 100 + 100);
			break;

		case 8:
			// Group-8 nodes 16–21 have levels 0–5. When the type is 1, stats[36] is (level - 4) *
			// 30 + 20, so node 20 gives 20 and node 21 gives 50.
			stats[33] = AnimationData.skillTypes[node + 40][0];
			stats[34] = AnimationData.skillParams[node + 40][10];
			if(stats[33] == 1)
				stats[36] = (short)((level - 4) * 30 + 20);
			break;
		}
	}

	public final boolean isCasting()
	{
		// States 8 to 12 are the skill-cast states.
		return attributes[3] == 8 || attributes[3] == 9 || attributes[3] == 10 || attributes[3] == 11 || attributes[3] == 12;
	}

	/**
	 * Undoes the bonus of a single node; unlike unlockSkill, it refunds no cost.
	 */
	public final void lockSkill(int node)
	{
		skillUnlocked[node] = false;
		int level = skillLevels[node];
		switch(skillGroups[node])
		{
		default:
			break;

		case 0:
			skillFlags = (short)(~(1 << level) & skillFlags);
			break;

		case 1:
			stats[27] -= level * 2 + 3;
			break;

		case 2:
			// A threshold of -100 stops the auto-potion check from firing at non-negative hp.
			stats[35] = -100;
			break;

		case 3:
			castSkill = -1;
			break;

		case 4:
			stats[28] -= level + 1;
			CGame.player.refreshStat((byte)5);
			break;

		case 5:
			stats[29] -= level * 5 + 10;
			recalcStats();
			CGame.player.refreshStat((byte)5);
			break;

		case 6:
			stats[31] -= level * 5 + 5;
			recalcStats();
			CGame.player.refreshStat((byte)5);
			break;

		case 7:
			stats[32] = 0;
			break;

		case 8:
			if(stats[33] == 1)
				stats[36] = 0;
			// Clears the group-8 type and parameter; stats[36] is reset only when the type was 1.
			stats[33] = -1;
			stats[34] = 0;
			break;
		}
	}
}
