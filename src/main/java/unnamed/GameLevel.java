/*
 * A level actor that holds up to 127 member actors by id, triggers them through rules and decides
 * when the level ends. updateState copies attributes into stats and must run before reset, which
 * reads stats[14] and stats[15] to set up kill stats and the play mode. While flag 8 is set,
 * updateByState adds elapsed time each frame and runs applyRules. On a clear or a timeout it
 * either leaves a scripted level at once or starts a stats[23] frame countdown that ends with flag
 * 8192.
 */
package unnamed;

import game.CGame;

import javax.microedition.lcdui.Graphics;

// 关卡
public final class GameLevel extends Actor {
    public int       killCount;                 // 杀敌数
    public long      elapsedTime;               // 经过时间
    /**
     * Start of the time-limit window in ms; checkComplete measures elapsedTime from it.
     */
    public long      lastSpawnTime;
    private short    count;
    private short[]  members = new short[127]; // 关卡中的单位编号
    public byte      result;                   // 关卡结果 -1未结束 0全部清除 1、2超时
    public boolean   flagged = false;          // 用于单一事件标记 例如 关卡成绩
    static int       restartCount;
    /** Held effects keep playing instead of stopping on their last frame (attributes[20] == 1). */
    public boolean   loopAnimations;

    /**
     * A clear needs at least one member and no live member with flag 512, leaving out type 4
     * members whose target id is negative; an empty level can end only by a time limit.
     */
    private boolean checkComplete() {
        result = -1;
        boolean clear = false;
        if (count != 0) {
            clear = true;
            for (int i = 0; i < count; i++) {
                Actor destroyable = CGame.findActor(members[i]);
                if (destroyable == null || destroyable.hasFlag(8192)) {
                    continue;
                }
				if (!destroyable.hasFlag(512)) {
					continue;
				}
                if (destroyable.attributes[17] == 4 && destroyable.attributes[19] < 0) {
					continue;
				}
                clear = false;
                break;
            }
        }
        // 关卡目标达成
        if (clear) {
			result = 0;
		}
        // 超过第一个时限
        else if (stats[17] > 0 && elapsedTime - lastSpawnTime > stats[17] * 1000) {
            flagged = true;
            result = 1;
        }
        // 超过第二个时限
        else if (stats[18] > 0 && elapsedTime - lastSpawnTime > stats[18] * 1000) {
            flagged = true;
            result = 2;
        }
        return result != -1;
    }

    @Override
    public final boolean updateByState() {
        if (hasFlag(8)) {
            // A frame taken by tryInteract does nothing else.
            if (tryInteract()) {
				return false;
			}
            if (isScripted()) {
                if (flagged) {
                    CGame.showTip = true;
                    CGame.tipText = "成绩：击杀数" + killCount;
                    CGame.tipTimer = 20;
                }
            }

            // frameDelay is the ms added per update, the unit that applyRules and checkComplete
            // compare against.
            elapsedTime += CGame.frameDelay;

            applyRules(false);

            // While a countdown runs, it is the only thing checked, and completion is not tested
            // again.
            if (stats[23] > 0) {
                if (--stats[23] == 0) {
                    // With stats[16] of 1, every live Enemy member is put into state 12 as the
                    // level ends.
                    if (stats[16] == 1) {
                        for (int i = 0; i < count; i++) {
                            Actor destroyable = CGame.findActor(members[i]);
                            if (destroyable == null || destroyable.hasFlag(8192)) {
								continue;
							}
                            if (destroyable instanceof Enemy) {
                                destroyable.setState((short) 12);
                            }
                        }
                    }
                    clearWalkFlags();
                    setFlag(8192);
                    return true;
                } else {
                    return false;
                }
            }

            if (checkComplete()) {
                // A cleared scripted level returns straight to the previous game state and empties
                // the object and item lists.
                if (isScripted() && result == 0) {
                    GameLevel.restartCount++;

                    CGame.changeState(CGame.lastState);
                    Battle.finish();
                    CGame.objectList.removeAllElements();
                    GameScene.items.removeAllElements();
                    return false;
                }
                // Countdown length in frames from stats[22]; zero or less gives 1, so the level
                // ends on the next update.
                if (stats[22] <= 0) {
                    stats[23] = 1;
                } else {
                    stats[23] = stats[22];
                }
                setFlag(16384);
            }
        }

        return false;
    }

    public final boolean isScripted() {
        return attributes.length > 34 && attributes[34] == 1;
    }

    @Override
    public final void updateState() {
        // A new 39-entry array each call; here only entries 14 to 19, 22 and 24 to 35 are filled.
        stats = new short[39];
        stats[14] = attributes[15];
        stats[15] = attributes[16];
        stats[16] = attributes[17];
        stats[17] = attributes[18];
        stats[18] = attributes[19];
        stats[19] = attributes[20];
        loopAnimations = attributes[20] == 1;
        // Converts seconds to frames. For example, 3 s at a 50 ms frame delay gives 60 frames.
        // The division truncates, and frameDelay must not be 0.
        stats[22] = (short) (attributes[21] * 1000 / CGame.frameDelay);
        for (int i = 0; i < 12; i++) {
            stats[i + 24] = attributes[i + 22];
        }
    }

    public final void reset() {
        GameLevel.restartCount = 0;

        stateTimer = 0;
        elapsedTime = 0;
        lastSpawnTime = 0;

        killCount = 0;
        flagged = false;

        int mode = -1;
        // Mode 15 when stats[15] is 1, else 14; it is both entered and stored.
        if (stats[15] == 1) {
			mode = 15;
		} else {
			mode = 14;
		}
        CGame.enterMode(mode);
        CGame.mode = mode;

        System.arraycopy(getHitBox(), 0, CGame.levelBounds, 0, 4);

        CGame.levelReady = true;
        // 统计击杀总数
        KillStats.killCount = 0;
        KillStats.specialCount = 0;
        KillStats.bossDefeated = false;
        KillStats.ready = false;
        KillStats.pendingCount = stats[14];
        // Members whose attributes[17] is 0 start active at once, and every member, including ids
        // that find no actor, is passed to KillStats.countKill.
        for (int i = 0; i < count; i++) {
            Actor destroyable = CGame.findActor(members[i]);

            byte walkMode = 0;
			if (destroyable != null && !destroyable.hasFlag(8192) && destroyable.attributes[17] == walkMode) {
				destroyable.setWalkFlags();
			}

            KillStats.countKill(destroyable);
        }
        // bossDefeated ends up true only when exactly one kill is counted.
        if (KillStats.killCount == 1) {
            KillStats.bossDefeated = true;
        } else {
            KillStats.bossDefeated = false;
        }

        setWalkFlags();
        CGame.level = this;
    }

    @Override
    public final void paint(Graphics g, int worldX, int worldY) {
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final byte[][] getFlagTables() {
        return null;
    }

    @Override
    public final void onStateChanged() {}

    /**
     * Stores the actor's attributes[1] id; beyond 127 members further adds are ignored.
     */
    public final void add(Actor actor) {
        short id = actor.attributes[1];
        if (count < 127) {
            members[count++] = id;
        }
    }

    // 根据关卡内单位的自身属性进行动作
    public final void applyRules(boolean areaOnly) {
        // Skips missing members and members with flag 8192, 8 or 16. With areaOnly set, only area
        // triggers (type 1) are checked.
        for (int i = 0; i < count; i++) {
            Actor destroyable = CGame.findActor(members[i]);
            if (destroyable == null) {
				continue;
			}
            if (destroyable.hasFlag(8192)) {
				continue;
			}
            if (destroyable.hasFlag(8)) {
				continue;
			}
            if (destroyable.hasFlag(16)) {
				continue;
			}

            if (areaOnly) {
                if (destroyable.attributes[17] != 1) {
					continue;
				}
            }

            switch (destroyable.attributes[17]) {
            case 1:
                // 玩家进入单位区域时触发
                if (Geometry.intersects(CGame.playerBox, destroyable.getHitBox())) {
                    destroyable.setWalkFlags();
                }
                break;
            case 2:
                // 目标已销毁时触发
                Actor target = CGame.findActor(destroyable.attributes[19]);
                if (target != null && target.hasFlag(8192)) {
					destroyable.setWalkFlags();
				}
                break;
            case 3:
                // 到达指定时间时触发
                if (elapsedTime >= destroyable.attributes[18] * 1000) {
					destroyable.setWalkFlags();
				}
                break;
            case 4:
                // 目标血量百分比低于阈值时触发
                Actor follow = CGame.findActor(destroyable.attributes[19]);
                if (follow == null) {
					// A missing target skips to the next member.
					continue;
				}
                // Integer percentage of stats[2] over stats[3]: 30 of 120 gives 25, which triggers
                // under a threshold of 30. stats[3] must not be 0.
                if (follow.stats[2] * 100 / follow.stats[3] < destroyable.attributes[18]) {
                    destroyable.setWalkFlags();
                }
                break;
            }
        }
    }
}
