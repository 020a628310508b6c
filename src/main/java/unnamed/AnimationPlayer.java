/*
 * Steps through the keys of one action in a shared Animation model and draws the key frame it is
 * on. start chooses the action and its first key, or the last key when state bit 2 is set, and
 * loads poses. advance is then called once per update and moves to the next or previous key when
 * tick reaches the key's duration times 3. It sets state bit 4 when the action runs past its end.
 * Each key change rebuilds poses through updatePoses and fetchPose from the model's box tables,
 * while both draw methods take the action and key as arguments, so they can render any key.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Plays one action of an Animation: action is its index, keyIndex the key within it, and tick
 * counts up by 3 per advance.
 */
public abstract class AnimationPlayer {
    /**
     * Private, and in this class only ever reset to 0, when a key's duration runs out.
     */
    private int          flags;
    public int action;
    public int tick;
    public int keyIndex;
    /**
     * Bit flags read by hasFlag: 1 stops tick from growing, 2 plays backwards, 4 marks the action
     * done and 8 holds the end key; start clears bit 4.
     */
    private int          state;
    /**
     * Twelve values rebuilt by updatePoses from the current key's body and attack boxes; slot 11
     * is the midpoint of body values 1 and 3.
     */
    private short[]      poses  = new short[12];

    private Animation    model;

    /**
     * Static scratch arrays shared by every player: each fetchPose call overwrites the one for its
     * buffer kind, so a returned array holds good only until the next call of the same kind.
     */
    private static short[] poseBufferA = new short[4];
    private static short[] poseBufferB = new short[4];

    public AnimationPlayer(Animation model) {
        this.model = model;
    }

    private void markDone(int doneBit) {
        state |= 4;
    }

    private void setPose(int poseIndex, int value) {
        poses[poseIndex] = (short) value;
    }

    /**
     * The low 10 bits of the key's keyFrames entry give the frame; frameBoxes entry 2*frame (body,
     * buffer 1) or 2*frame+1 (attack, buffer 2) gives a box number b, whose four shorts start at
     * 4*b, so box 3 copies entries 12 to 15. Any other buffer value returns null.
     */
    private short[] fetchPose(byte buffer, int action, int keyIndex) {
        short[] box;

        int framePoseIndex = buffer == 1 ? 0 : 1;
        int pose = model.keyFrames[model.actionStarts[action] + (keyIndex << 1)] & ((1<< 10)-1);
        int poseBase = (model.frameBoxes[(pose << 1) + framePoseIndex] & 255) << 2;
        switch (buffer) {
        case 1:
            System.arraycopy(model.bodyBoxes, poseBase, poseBufferA, 0, 4);
            box = poseBufferA;
            break;
        case 2:
            System.arraycopy(model.attackBoxes, poseBase, poseBufferB, 0, 4);
            box = poseBufferB;
            break;
        default:
            box = null;
        }

        return box;
    }

    private void updatePoses() {
        // The two results live in different static arrays, so the second call does not overwrite
        // the first.
        short[] pose1 = fetchPose((byte) 1, action, keyIndex);
        short[] pose2 = fetchPose((byte) 2, action, keyIndex);

        setPose(1, pose1[1]);
        setPose(3, pose1[3]);
        setPose(5, pose2[1]);
        setPose(7, pose2[3]);
        // Integer midpoint: values 10 and 31 give 20.
        setPose(11, (pose1[1] + pose1[3]) >> 1);
        if (-1 != 0) {
            setPose(0, pose1[0]);
            setPose(2, pose1[2]);
            setPose(4, pose2[0]);
            setPose(6, pose2[2]);
            setPose(8, pose1[2]);
            setPose(9, pose1[0]);
            setPose(10, (pose1[2] + pose1[0]) >> 1);
        } else {
            setPose(0, -pose1[2]);
            setPose(2, -pose1[0]);
            setPose(4, -pose2[2]);
            setPose(6, -pose2[0]);
            setPose(8, -pose1[2]);
            setPose(9, -pose1[0]);
            setPose(10, -((pose1[2] + pose1[0]) >> 1));
        }
    }

    public final int getTypeId() {
        return 0;
    }

    /**
     * A negative action means no action is set. Flag 2 plays backwards, and flag 8 holds the end
     * key instead of wrapping.
     */
    public final void advance() {
        if (action < 0) {
            return;
        }

        // 播放帧
        if (!hasFlag(2)) {
            if (!hasFlag(1)) {
                // Each advance adds 3; with bit 1 set, tick stays frozen and the action is marked
                // done instead.
                tick += 3;
            } else {
                markDone(4);
            }

            short keyBase = model.actionStarts[action];
            try {
                // Bits 10 to 14 of the key's entry hold its duration: a duration of 4 needs tick
                // 12, so after start sets tick to 0 the key changes on the fourth call. Returning
                // here keeps the same key.
                if (tick < ((model.keyFrames[keyBase + (keyIndex << 1)] >> 10) & 31) * 3) {
					return;
				}
                flags = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }

            tick = 0;
            keyIndex++;
            // Past the last key the action is marked done; with bit 8 the index steps back to the
            // last key, whose poses are already loaded, otherwise it wraps to key 0 and reloads.
            if (keyIndex < model.actionLengths[action]) {
                updatePoses();
            } else { // 到达最后一个key
                markDone(4);

                if (hasFlag(8)) {
                    keyIndex--;
                } else {
                    keyIndex = 0;
                    updatePoses();
                }
            }
        } else {
            if (!hasFlag(1)) {
                tick += 3;
            } else {
                markDone(4);
            }
            short keyBase = model.actionStarts[action];

            try {
                if (tick < ((model.keyFrames[keyBase + (keyIndex << 1)] >> 10) & 31) * 3) {
					return;
				}
                flags = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }

            tick = 0;

            keyIndex--;
            // Mirrors the forward branch: below key 0 the action is marked done and either stays
            // at key 0 (bit 8) or is set to actionLengths[action].
            if (keyIndex >= 0) {
                updatePoses();
            } else { // 到达第一个key
                markDone(4);

                if (hasFlag(8)) {
                    keyIndex++;
                } else {
                    keyIndex = model.actionLengths[action];
                    updatePoses();
                }
            }
        }
    }

    public final void draw(Graphics g, int action, int keyIndex, int x, int y, boolean mirrored, short[] argb) {
        // Before drawing, each part's sheet is picked from partStates: a high byte m of 0 selects
        // the base sheet, otherwise altSheets[i][m - 1], which is then rebuilt from the base sheet
        // with the low byte. For example 0x0203 picks the second alternative and passes 3.
        short[] stt = model.partStates;
        for (int i = 0; i < model.partCount; i++) {
            int m = (stt[i] >> 8) & 255;
            int a = stt[i] & 255;
            model.partSheets[i] = m == 0 ? model.baseSheets[i] : model.altSheets[i][m - 1];
            Animation.sheets[model.partSheets[i]].deriveFrom(Animation.sheets[model.baseSheets[i]], a);
        }

        int frameId;
        int module;
        int offsetX;
        int offsetY;
        Tile sheet;

        frameId = model.keyFrames[model.actionStarts[action] + (keyIndex << 1)] & ((1<< 10)-1);
        for (int i = 0; i < model.frameModuleCounts[frameId]; i++) {
            int j = model.frameModuleStarts[frameId] + i;

            // Each frameModules entry packs the module number in bits 18 to 27, x in bits 9 to 17,
            // y in bits 0 to 8 and a transform code in bits 28 to 30.
            module = (model.frameModules[j] >> 18) & ((1<< 10)-1);
            offsetX = (model.frameModules[j] >> 9) & ((1 << 9)-1);
            offsetY = (model.frameModules[j] & ((1 << 9)-1));
            int c = (model.frameModules[j] >> 28) & 7;
            // Offsets are 9-bit two's complement: with bit 8 set the upper bits are filled, so
            // 0x1F0 (496) becomes -16.
            if ((offsetX & (1 << 8)) != 0) {
				offsetX |= 0xFFFFFE00;
			}
            if ((offsetY & (1 << 8)) != 0) {
				offsetY |= 0xFFFFFE00;
			}
            // A modules entry holds the tile id in its high 16 bits and the cell in its low 16;
            // ids with no tile are skipped.
            int id = (model.modules[module] >> 16) & ((1 << 16)-1);
            int cell = ((1 << 16)-1) & model.modules[module];
            sheet = model.getTile(id);
            if (sheet == null) {
                continue;
            }
            if (mirrored) {
                // 水平翻转时换算变换方式
                if (c == 0) {
					c = 4;
				} else if (c == 4) {
					c = 0;
				} else if (c == 2) {
					c = 5;
				} else if (c == 5) {
					c = 2;
				} else if (c == 1) {
					c = 6;
				} else if (c == 3) {
					c = 7;
				}
                // Mirroring reflects the cell about x: offset 10 with width 16 becomes -26, so the
                // cell spans -26 to -10 instead of 10 to 26. For codes 6 and 7 the cell height is
                // used as the drawn width.
                if (c == 6 || c == 7) {
					offsetX = -offsetX - sheet.getHeight(cell);
				} else {
                    offsetX = -offsetX - sheet.getWidth(cell);
                }
            }
            sheet.draw(g, cell, x + offsetX, y + offsetY, Graphics.TOP | Graphics.LEFT, c);
        }
    }

    public final boolean start(int actionIndex) {
    	boolean result;
        // A negative index is refused without touching any state.
        if (actionIndex < 0) {
        	result = false;
        } else {
            action = actionIndex;

            if (!hasFlag(2)) {
                keyIndex = 0;
            } else {
                // Backward play starts on the last key; bit 1 starts tick at -1 instead of 0.
                keyIndex = model.actionLengths[action] - 1;
            }
            
            if (!hasFlag(1)) {
                tick = 0;
            } else {
                tick = -1;
            }
            // Clears the done bit so the new run can report its own end.
            state &= ~4;

            // Loads poses for the first key so they hold good before the first advance.
            updatePoses();
            result = true;
        }
        return result;
    }

    /**
     * Same layout as the other draw, but every module goes through Tile.drawEffect with effect and
     * the tile id.
     */
    public final void draw(Graphics g, int action, int keyIndex, int x, int y, boolean mirrored, short[] argb, byte effect) {
        // Part-sheet refresh and module decoding repeat the first draw, so a change to the packed
        // layout must be made in both.
        short[] stt = model.partStates;
        for (int i = 0; i < model.partCount; i++) {
            int m = (stt[i] >> 8) & 255;
            int a = stt[i] & 255;
            model.partSheets[i] = m == 0 ? model.baseSheets[i] : model.altSheets[i][m - 1];
            Animation.sheets[model.partSheets[i]].deriveFrom(Animation.sheets[model.baseSheets[i]], a);
        }

        int frameId;
        int module;
        int offsetX;
        int offsetY;
        Tile sheet;

        frameId = model.keyFrames[model.actionStarts[action] + (keyIndex << 1)] & ((1<< 10)-1);
        for (int i = 0; i < model.frameModuleCounts[frameId]; i++) {
            int j = model.frameModuleStarts[frameId] + i;

            module = (model.frameModules[j] >> 18) & ((1<< 10)-1);
            offsetX = (model.frameModules[j] >> 9) & ((1 << 9)-1);
            offsetY = (model.frameModules[j] & ((1 << 9)-1));
            int c = (model.frameModules[j] >> 28) & 7;
            if ((offsetX & (1 << 8)) != 0) {
				offsetX |= 0xFFFFFE00;
			}
            if ((offsetY & (1 << 8)) != 0) {
				offsetY |= 0xFFFFFE00;
			}
            int id = (model.modules[module] >> 16) & ((1 << 16)-1);
            int cell = model.modules[module] & ((1 << 16)-1);
            sheet = model.getTile(id);
            if (sheet == null) {
                continue;
            }
            if (mirrored) {
                // 水平翻转时换算变换方式
                if (c == 0) {
					c = 4;
				} else if (c == 4) {
					c = 0;
				} else if (c == 2) {
					c = 5;
				} else if (c == 5) {
					c = 2;
				} else if (c == 1) {
					c = 6;
				} else if (c == 3) {
					c = 7;
				}
                if (c == 6 || c == 7) {
					offsetX = -offsetX - sheet.getHeight(cell);
				} else {
                    offsetX = -offsetX - sheet.getWidth(cell);
                }
            }
            sheet.drawEffect(g, cell, x + offsetX, y + offsetY, Graphics.TOP | Graphics.LEFT, c, effect, id);
        }
    }

    public final boolean hasFlag(int mask) {
        // True only when every bit of mask is set: hasFlag(6) needs both bit 2 and bit 4.
        return (state & mask) == mask;
    }
}
