/*
 * Base for map actors: each one keeps its state in a shared attributes array, with flag bits,
 * state, animation, position and direction in fixed slots, plus a stats array for step size, hp
 * and mana. setAttributes binds the array and calls updateState, and updateByState then runs the
 * hook for the current state or walks toward a target set by spawnAt. moveInDirection tests each
 * axis against the map, SpawnerUnit triggers and other solid actors before it commits the
 * position. Static debug toggles are shared by all actors and can also be flipped by animation
 * events through advanceFrame.
 */
package unnamed;

import game.CGame;

import javax.microedition.lcdui.Graphics;

public abstract class Actor {
    public static byte movingToTargetCount;
    /**
     * When set, applyReverseMove negates the animation delta, so the move runs the opposite way.
     */
    private static boolean slowMode;
    /**
     * Records that CGame.frameDelay was raised to 100, so resetDebugFlags knows to put it back to
     * 50.
     */
    private static boolean slowModeOn;
    public static boolean showBounds;
    public static boolean freezeAi;
    public static boolean noClip;
    public static boolean pausedAll;
    public static boolean infiniteAmmo;
    public static boolean fastMode;
    /**
     * Shared table that ControlledActor returns as the first entry of getFlagTables.
     */
    public static final byte[] flagTable;
    public byte[] cellBytes;
    /**
     * Slots used here: [0] type index into CGame tables, [1] actor id, [2] flag bits, [3] state,
     * [4] checked against 100 in moveInDirection, [5] must be non-negative to interact, [6]/[7]
     * animation set and sequence (-1 means none), [8]/[9] position, [10..13] hit box, [15]
     * direction, [16] facing. Records of exactly 15 slots have no [15]/[16], which setFrame and
     * updateFacing guard against.
     */
    public short[] attributes;
    public byte[][] actionTable;
    /**
     * Candidate position from the last moveInDirection call; it is kept even when the move was
     * blocked, and updateMoveToTarget reads it to detect overshoot.
     */
    public short posX;
    /**
     * [1] step per move, [2] hp kept within 0..[3], [4] mana kept within 0..[5] by clampStats.
     */
    public short[] stats;
    public byte[][] pathData;
    public int targetState;
    public short posY;
    public short[] frameOffsets;
    public int savedState;
    public short lastState;
    public boolean hidden;
    /**
     * Counts failed moves toward the target; at 4, updateMoveToTarget gives up and ends the walk.
     */
    public int stuckFrames;
    /**
     * Reset by setState for every actor except GameLevel.
     */
    public short stateTimer;
    public boolean dead;
    public short targetX;
    /**
     * Index of this actor's path script within CGame.scriptTable for the current level; followPath
     * sets it to -1 on an end record.
     */
    public int pathIndex;
    public short targetY;
    /**
     * Record within the path script that followPath is currently on; it is kept between calls so
     * seeking resumes from there.
     */
    public int segmentIndex;
    /**
     * Direction restored through setFrame and facingOf once a spawnAt walk ends.
     */
    public short returnState;
    public short lastDirX;
    public short lastDirY;
    public short facing;
    public short animIndex;
    /**
     * [0] frame index, [1] tick within that frame; both zero means the animation sits at its
     * start.
     */
    public short[] frameState = new short[2];
    /**
     * Reused buffer: each getHitBox call overwrites the array returned by the previous one.
     */
    private short[] hitBox = new short[4];
    /**
     * -1 means no overlay is drawn.
     */
    private int overlayId = -1;
    /**
     * Moved tentatively by tryPushAlongAxis and moved back if the move hits a solid actor.
     */
    private short[] collisionBox = new short[4];
    public int tickCounter = 0;
    public short moveSpeed = 100;

    static {
        flagTable = new byte[]{2, 3, 4, 7, 8, 9, 15};

    }

    /**
     * Directions pair as in moveInDirection: 0 left/1 right, 2 up/3 down, 4 up-left/7 down-right,
     * 5 up-right/6 down-left. For example 4 gives 7; any value outside 0..7 gives -1.
     */
    public static final byte getOpposite(int dir) {
        int result;
        switch (dir) {
            case 0:
                result = 1;
                break;
            case 1:
                result = 0;
                break;
            case 2:
                result = 3;
                break;
            case 3:
                result = 2;
                break;
            case 4:
                result = 7;
                break;
            case 5:
                result = 6;
                break;
            case 6:
                result = 5;
                break;
            case 7:
                result = 4;
                break;
            default:
                result = -1;
                break;
        }

        return (byte) result;
    }

    /**
     * Returns a boolean test as a short, 1 for true and 0 for false, like logicalNot, isZero and
     * isOne.
     */
    public static short isGreater(int first, int second) {
        return first > second ? (short) 1 : (short) 0;
    }

    public static short logicalNot(short value) {
        return value == 0 ? (short) 1 : (short) 0;
    }

    /**
     * The box is [x1, y1, x2, y2], so both corners move by the same amount.
     */
    private void shiftCollisionBox(int dx, int dy) {
        collisionBox[0] += dx;
        collisionBox[1] += dy;
        collisionBox[2] += dx;
        collisionBox[3] += dy;
    }

    /**
     * Any SpawnerUnit in CGame.objectList that reports this actor as targetable at (x, y) makes
     * that spot count as blocked. A null list blocks nothing.
     */
    private boolean checkTriggers(int x, int y) {
        if (CGame.objectList != null) {
            for (int index = 0; index < CGame.objectList.size(); index++) {
                Actor other = (Actor) CGame.objectList.elementAt(index);
                if (other instanceof SpawnerUnit && ((SpawnerUnit) other).isTargetable(this, x, y)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    // Shifts the collision box by the move and reports whether it then overlaps another solid actor.
    private boolean tryPushAlongAxis(boolean horizontal, int amount) {
        boolean blocked;
        // Only actors whose type has flag 2 take part in actor-to-actor blocking; others are never
        // blocked here.
        if (!hasTypeFlag(2)) {
            blocked = false;
        } else {
            shiftCollisionBox(horizontal ? amount : 0, horizontal ? 0 : amount);

            // The player is tested first, and only if it is a different actor with instance flag
            // 16 and type flag 2.
            Actor blocker = CGame.player;
            int hit;
            if (blocker != null && blocker != this && blocker.hasFlag(16) && blocker.hasTypeFlag(2) && Geometry.intersects(collisionBox, blocker.collisionBox)) {
                hit = 1;
            } else {
                hit = 0;
            }

            if (hit == 0) {
                int length = CGame.actors.length;
                // The pre-decrement scans from the last index down to 1, so slot 0 of CGame.actors
                // is not tested.
                while (--length > 0) {
                    Actor other = CGame.actors[length];
                    if (other == null || other == this || !other.hasFlag(16) || !other.hasTypeFlag(2)) {
                        continue;
                    }
                    if (Geometry.intersects(collisionBox, other.collisionBox)) {
                        hit = 1;
                    }
                    if (hit != 0) {
                        break;
                    }
                }
            }

            if (hit != 0) {
                // Undoing the shift leaves the box where it was before the blocked move.
                shiftCollisionBox(horizontal ? -amount : 0, horizontal ? 0 : -amount);
                blocked = true;
            } else {
                blocked = false;
            }
        }

        return blocked;
    }

    public static short isZero(short value) {
        return value == 0 ? (short) 1 : (short) 0;
    }

    public static short isOne(short value) {
        return value != 1 ? (short) 0 : (short) 1;
    }

    /**
     * Directions 1, 5 and 7 all have a rightward component and map to facing 1; every other value
     * maps to 0.
     */
    public static short facingOf(short state) {
        int result = 0;
        switch (state) {
            case 1:
            case 5:
            case 7:
                result = 1;
                break;
            default:
                break;
        }

        return (short) result;
    }

    /**
     * Called from the debug keys and from advanceFrame with animation events 8..15. Key 9 switches
     * CGame.frameDelay between 100 and 50, key 15 resets every toggle, and the rest flip one flag
     * each or call CGame.shake.
     */
    public static void handleDebugKey(int key) {
        switch (key) {
            case 2:
                slowMode = !slowMode;
                break;
            case 8:
                CGame.shake(3, 400);
                break;
            case 9: {
                boolean next;
                if (!slowModeOn) {
                    next = true;
                } else {
                    next = false;
                }

                slowModeOn = next;
                if (next) {
                    CGame.frameDelay = 100L;
                } else {
                    CGame.frameDelay = 50L;
                }
            }
            break;
            case 10:
                freezeAi = !freezeAi;
                break;
            case 11:
                noClip = !noClip;
                break;
            case 12:
                Actor.pausedAll = !Actor.pausedAll;
                break;
            case 13:
                infiniteAmmo = !infiniteAmmo;
                break;
            case 14:
                fastMode = !fastMode;
                break;
            case 15:
                resetDebugFlags();
                break;
            default:
                break;
        }

    }

    /**
     * frameDelay is written only if slowModeOn raised it, so a delay set elsewhere is left alone.
     */
    public static void resetDebugFlags() {
        if (slowModeOn) {
            CGame.frameDelay = 50L;
        }

        slowModeOn = false;
        freezeAi = false;
        noClip = false;
        pausedAll = false;
        infiniteAmmo = false;
        fastMode = false;
        slowMode = false;
    }

    /**
     * Returns 0 when the actor has no animation set (slot 6 is -1).
     */
    public final int getFrameCount() {
        int result;
        if (attributes[6] == -1) {
            result = 0;
        } else {
            result = CGame.animations[attributes[6]].getFrameCount(attributes[7]);
        }

        return result;
    }

    /**
     * Returns null both for a negative animation id and for a slot that was never loaded; the
     * second case also logs the actor and class ids.
     */
    public final Animation2 getAnimation() {
        short animId = attributes[6];
        Animation2 anim;
        if (animId < 0) {
            anim = null;
        } else {
            anim = CGame.animations[animId];
            if (anim == null) {
                System.out.println(new StringBuffer()
                        .append(">>ERROR\uff1a\u52a8\u753b\u8d44\u6e90\u6ca1\u6709\u8f7d\u5165 =null!! getAnimation(): Cant paint! maybe you don't set \"Pack Anim?\" to \"No\"!! Or you dont select this animation into this scene! Or has error in load animation\n\tactorID=")
                        .append(attributes[1]).append("\n\tclassID=").append(attributes[0]).toString());
                anim = null;
            }
        }

        return anim;
    }

    public abstract void updateState();

    /**
     * Called on each actor when a level starts.
     */
    public void reset() {
    }

    /**
     * The result is clamped: hp 90, max 100, amount 25 leaves hp at 100, and a drop below 0 stops
     * at 0.
     */
    public void addHp(int amount) {
        stats[2] += amount;
        clampStats();
    }

    /**
     * The offsets array is fetched from the animation the first time it is needed. Values are
     * stored shifted left 8 bits, so 3 becomes 768.
     */
    public final void setPartOffset(int part, int value, int unused) {
        if (frameOffsets == null && attributes[6] != -1) {
            frameOffsets = CGame.animations[attributes[6]].getOffsets();
        }

        if (frameOffsets != null) {
            frameOffsets[part] = (short) (value << 8);
        }
    }

    /**
     * State 100 makes updateByState call updateMoveToTarget on each update until the target is
     * reached or the walk gets stuck.
     */
    public final void spawnAt(int x, int y, int returnTo, boolean flag) {
        targetX = (short) x;
        targetY = (short) y;
        returnState = (short) returnTo;
        stuckFrames = 0;
        setState((short) 100);
        // movingToTargetCount counts actors with flag 2048 set. updateMoveToTarget decrements it
        // when it clears the flag.
        setFlag(2048);
        movingToTargetCount++;
    }

    /**
     * Sprites are drawn flipped unless slot 16 exists and is nonzero. Types with flag 4 also pass
     * per-part offsets. The overlay is drawn 50 pixels above unless instance flag 8192 is set.
     */
    public void paint(Graphics graphics, int x, int y) {
        boolean flip = true;
        Animation2 anim = getAnimation();
        if (anim != null) {
            if (hasTypeFlag(4)) {
                anim.draw(graphics, attributes[7], frameState[0], x, y, attributes.length > 16 && attributes[16] != 0 ? false : flip, frameOffsets);
            } else {
                anim.draw(graphics, attributes[7], frameState[0], x, y, attributes.length > 16 && attributes[16] != 0 ? false : flip);
            }

            if (!hasFlag(8192)) {
                paintOverlay(graphics, x, y - 50);
            }
        }

    }

    /**
     * savedState and lastState both get the previous state. onStateChanged runs last, so hooks
     * already see the new state and the reset timer.
     */
    public void setState(short state) {
        targetState = state;
        savedState = attributes[3];
        lastState = attributes[3];
        attributes[3] = state;
        if (!(this instanceof GameLevel)) {
            stateTimer = 0;
        }

        onStateChanged();
    }

    /**
     * Writes the position directly, with no collision test.
     */
    public void setPosition(short x, short y) {
        attributes[8] = x;
        attributes[9] = y;
    }

    /**
     * Puts the animation on its last frame and last tick. With 5 frames and a last-frame duration
     * of 3, frameState becomes {4, 2}. Flag 4096 then stops refreshFrame from advancing and makes
     * an Enemy unable to move. The animation must be loaded, because a null result is not checked.
     */
    public final void initFrameRange(boolean forward) {
        Animation2 anim = getAnimation();
        int frameSize = anim.getFrameCount(attributes[7]);
        short lastPart = (short) (anim.getFrameDuration(attributes[7], frameSize - 1) - 1);
        frameState[0] = (short) (frameSize - 1);
        frameState[1] = lastPart;
        setFlag(4096);
    }

    /**
     * The array is kept by reference and must be bound before updateState runs, because
     * updateState may read it.
     */
    public void setAttributes(short[] attributes) {
        this.attributes = attributes;
        CGame.registerActor(this);
        updateState();
    }

    public abstract boolean isSelectable();

    /**
     * Builds a candidate position in posX/posY, either from one step of stats[1] in direction 0..7
     * or from raw dx/dy when dir is -1. It then decides blocking per axis and commits only the
     * free axes. It returns false only when both axes are judged blocked.
     */
    public final boolean moveInDirection(int dir, int dx, int dy) {
        short oldX = attributes[8];
        posX = oldX;
        short oldY = attributes[9];
        posY = oldY;
        // The actor's own cell on map layer 1 is blanked during the test so it cannot block
        // itself, and it is restored before returning.
        int savedCell = CGame.map.getCell((byte) 1, oldX, oldY);
        CGame.map.setCell((byte) 1, oldX, oldY, (byte) -1);
        if (dir != -1) {
            short step = stats[1];
            switch (dir) {
                case 0:
                    // A directional step that would reach the edge is skipped. With step 4, posX 3
                    // stays at 3 when moving left.
                    if (posX > step) {
                        posX -= step;
                    }
                    break;
                case 1:
                    if (posX < CGame.map.getWidth() - step) {
                        posX = (short) (step + posX);
                    }
                    break;
                case 2:
                    if (posY > step) {
                        posY -= step;
                    }
                    break;
                case 3:
                    if (posY < CGame.map.getHeight() - step) {
                        posY = (short) (step + posY);
                    }
                    break;
                case 4:
                    if (posY > step) {
                        posY -= step;
                    }

                    if (posX > step) {
                        posX -= step;
                    }
                    break;
                case 5:
                    if (posY > step) {
                        posY -= step;
                    }

                    if (posX < CGame.map.getWidth() - step) {
                        posX = (short) (step + posX);
                    }
                    break;
                case 6:
                    if (posY < CGame.map.getHeight() - step) {
                        posY += step;
                    }

                    if (posX > step) {
                        posX -= step;
                    }
                    break;
                case 7:
                    if (posY < CGame.map.getHeight() - step) {
                        posY += step;
                    }

                    if (posX < CGame.map.getWidth() - step) {
                        posX = (short) (step + posX);
                    }
                    break;
                default:
                    break;
            }
        } else {
            posX += dx;
            posY += dy;
            // Raw moves are clamped instead of skipped: 0 or less becomes 8, and width or more
            // becomes width - 8.
            if (posX <= 0) {
                posX = 8;
            } else if (posX >= CGame.map.getWidth()) {
                posX = (short) (CGame.map.getWidth() - 8);
            }

            if (posY <= 0) {
                posY = 8;
            } else if (posY >= CGame.map.getHeight()) {
                posY = (short) (CGame.map.getHeight() - 8);
            }
        }

        boolean blockedX = false;
        boolean blockedY = false;
        short testY;
        // An Enemy with altY set is tested at that y instead of its current one.
        if (this instanceof Enemy && ((Enemy) this).altY != -1) {
            testY = ((Enemy) this).altY;
        } else {
            testY = oldY;
        }

        // X is tested at the new x and old y, and Y at the old x and new y, so a diagonal into a
        // wall can still slide along the free axis. When slot 4 is 100, only an Enemy's horizontal
        // move is tested.
        if (attributes[4] != 100) {
            if (oldX != posX) {
                if (!CGame.map.isBlocked(posX, testY) && !checkTriggers(posX, testY)) {
                    blockedX = false;
                } else {
                    blockedX = true;
                }

                if (!blockedX) {
                    blockedX = tryPushAlongAxis(true, posX - oldX);
                }
            }

            if (testY != posY) {
                if (!CGame.map.isBlocked(oldX, posY) && !checkTriggers(oldX, posY)) {
                    blockedY = false;
                } else {
                    blockedY = true;
                }

                if (!blockedY) {
                    blockedY = tryPushAlongAxis(false, posY - testY);
                }
            }
        } else if (this instanceof Enemy && oldX != posX) {
            if (!CGame.map.isBlocked(posX, oldY) && !checkTriggers(posX, oldY)) {
                blockedX = false;
            } else {
                blockedX = true;
            }

            if (!blockedX) {
                blockedX = tryPushAlongAxis(true, posX - oldX);
            }
        }

        // A ControlledActor whose candidate spot fails CGame.collisionMask cannot move on either
        // axis.
        if (this instanceof ControlledActor && !Geometry.isPassable(posX, posY, CGame.collisionMask)) {
            blockedX = true;
            blockedY = true;
        }

        // An Enemy with flag 4096 (set by initFrameRange) stays put on both axes.
        if (this instanceof Enemy && hasFlag(4096)) {
            blockedX = true;
            blockedY = true;
        }

        if (!blockedX) {
            setPosition(posX, attributes[9]);
        }

        if (!blockedY) {
            setPosition(attributes[8], posY);
        }

        CGame.map.setCell((byte) 1, oldX, oldY, (byte) savedCell);
        return !blockedX || !blockedY;
    }

    /**
     * The check uses vertical distance only, within 14: y 100 against y 112 is in range. For an
     * Enemy with useAltY, its altY is used when set.
     */
    public boolean isInRange(Actor other) {
        boolean inRange;
        if (other instanceof Enemy) {
            Enemy enemy = (Enemy) other;
            short otherY = enemy.attributes[9];
            inRange = Math.abs((enemy.altY != -1 && enemy.useAltY ? enemy.altY : otherY) - attributes[9]) <= 14;
        } else {
            inRange = Math.abs(other.attributes[9] - attributes[9]) <= 14;
        }

        return inRange;
    }

    /**
     * Default accepts every hit; subclasses may override.
     */
    public boolean takeDamage(Actor other, int range) {
        return true;
    }

    /**
     * Copies slots 10..13 into the shared hitBox buffer.
     */
    public final short[] getHitBox() {
        hitBox[0] = attributes[10];
        hitBox[1] = attributes[11];
        hitBox[2] = attributes[12];
        hitBox[3] = attributes[13];
        return hitBox;
    }

    public abstract byte[][] getFlagTables();

    public final int getFrameDuration() {
        return CGame.animations[attributes[6]].getFrameTime(attributes[7]);
    }

    public abstract void onStateChanged();

    public final void setFlag(int flag) {
        attributes[2] |= flag;
    }

    /**
     * Drawn 70 pixels above the actor in screen space, as three nested frames and then a fill of
     * width * value / max. With width 44, value 30 and max 60 the fill is 22 pixels. Type flag 16
     * widens it to 50. max must be nonzero. Nothing is drawn when screenState is 9 or value is not
     * positive.
     */
    public final void paintHealthBar(Graphics graphics, int value, int max) {
        if (CGame.screenState != 9 && value > 0) {
            int x = attributes[8] - CGame.cameraX;
            int y = attributes[9] - CGame.cameraY - 70;
            int width = 44;
            if (hasTypeFlag(16)) {
                width = 50;
            }

            graphics.setColor(4863554);
            graphics.fillRect(x - (width + 4) / 2, y - 3, width + 4, 6);
            graphics.setColor(16768117);
            graphics.fillRect(x - (width + 2) / 2, y - 2, width + 2, 4);
            graphics.setColor(4863554);
            graphics.fillRect(x - width / 2, y - 1, width, 2);
            graphics.setColor(16711680);
            graphics.fillRect(x - width / 2, y - 1, width * value / max, 2);
            graphics.setClip(0, 0, 400, 240);
        }
    }

    /**
     * Setting slot 4 to 0 gives moveInDirection its full two-axis test, which differs only when
     * the slot is 100.
     */
    public final void clearTimer(short unused) {
        attributes[4] = 0;
    }

    /**
     * States 0, 1, 2, 5, 6 and 8 go to their hooks, and 100 goes to updateMoveToTarget. The base
     * always returns false.
     */
    public boolean updateByState() {
        switch (attributes[3]) {
            case 0:
                onSpawn();
                break;
            case 1:
                onIdle();
                break;
            case 2:
                onPatrol();
                break;
            case 5:
                onChase();
                break;
            case 6:
                onAttack();
                break;
            case 8:
                onEnter();
                break;
            case 100:
                updateMoveToTarget();
            default:
                break;
        }

        return false;
    }

    /**
     * Instance flags live in slot 2; hasTypeFlag reads per-type flags instead.
     */
    public final boolean hasFlag(int flag) {
        return (attributes[2] & flag) != 0;
    }

    /**
     * Box kind 2 is mirrored when facing is 0: an x span of [-5, 10] becomes [-10, 5]. It is then
     * moved to the actor's position. Slot 16 is read unconditionally, so the record must have more
     * than 16 slots.
     */
    public final short[] getWorldBox() {
        short[] box = CGame.animations[attributes[6]].getBox((byte) 2, attributes[7], frameState[0]);
        if ((box[0] != 0 || box[0] != box[2]) && attributes[16] == 0) {
            short tmp = box[0];
            box[0] = (short) (-box[2]);
            box[2] = (short) (-tmp);
        }

        Geometry.translate(box, attributes[8], attributes[9]);
        return box;
    }

    public final int getFrameTime() {
        return CGame.animations[attributes[6]].getFrameTime(attributes[7]);
    }

    public void updateMoveToTarget() {
        // X is resolved first: 1 to go right, 0 to go left. Only when x matches does it pick 3
        // (down) or 2 (up), and an exact arrival yields 1.
        attributes[15] = (short) (attributes[8] < targetX ? 1 : attributes[8] > targetX ? 0 : attributes[9] < targetY ? 3 : attributes[9] > targetY ? 2 : 1);
        facing = facingOf(attributes[15]);
        updateFacing();
        if (!moveInDirection(attributes[15], 0, 0)) {
            stuckFrames++;
        }

        // An overshoot is snapped back to the target. With x 104, target 106 and step 4, the next
        // candidate 108 is past 106, so x is set to 106.
        switch (attributes[15]) {
            case 0:
                if (posX < targetX) {
                    attributes[8] = targetX;
                }
                break;
            case 1:
                if (posX > targetX) {
                    attributes[8] = targetX;
                }
                break;
            case 2:
                if (posY < targetY) {
                    attributes[9] = targetY;
                }
                break;
            case 3:
                if (posY > targetY) {
                    attributes[9] = targetY;
                }
                break;
            default:
                break;
        }

        // Arrival or four failed moves ends the walk. The counter drops only while flag 2048 is
        // still set, so it is decremented once per spawnAt.
        if (stuckFrames >= 4 || attributes[8] == targetX && attributes[9] == targetY) {
            setState((short) 0);
            setFrame(returnState);
            facing = facingOf(returnState);
            updateFacing();
            if (hasFlag(2048)) {
                clearFlag(2048);
                movingToTargetCount--;
            }
        }

    }

    public final void clearFlag(int flag) {
        attributes[2] &= ~flag;
    }

    /**
     * The overlay is cleared when CGame.drawOverlay returns true, so it keeps drawing on each
     * paint until then.
     */
    public final void paintOverlay(Graphics graphics, int x, int y) {
        if (overlayId != -1 && CGame.drawOverlay(graphics, (byte) 0, overlayId, x, y, false)) {
            setOverlay(-1);
        }

    }

    /**
     * Records without slot 15 ignore the call, including the onStateChanged callback.
     */
    public void setFrame(short frame) {
        if (attributes.length != 15) {
            attributes[15] = frame;
            onStateChanged();
        }

    }

    /**
     * Requires slot 5 to be non-negative, the actor alive and input unlocked. Returns true only if
     * the interaction left the actor dead.
     */
    public final boolean tryInteract() {
        if (attributes[5] >= 0 && !dead && !InputState.inputLocked) {
            CGame.interact(this);
            if (dead) {
                return true;
            }
        }

        return false;
    }

    /**
     * Type flags come from CGame.actorFlags indexed by slot 0, so they are shared by all actors of
     * a type.
     */
    public final boolean hasTypeFlag(int flag) {
        return (CGame.actorFlags[attributes[0]] & flag) != 0;
    }

    /**
     * Like getWorldBox but uses box kind 1. It returns null with no animation, and it mirrors when
     * slot 16 is missing or 0.
     */
    public final short[] getCollisionBox() {
        short[] box;
        if (attributes[6] == -1) {
            box = null;
        } else {
            box = CGame.animations[attributes[6]].getBox((byte) 1, attributes[7], frameState[0]);
            if ((box[0] != 0 || box[0] != box[2]) && (attributes.length <= 16 || attributes[16] == 0)) {
                short tmp = box[0];
                box[0] = (short) (-box[2]);
                box[2] = (short) (-tmp);
            }

            Geometry.translate(box, attributes[8], attributes[9]);
        }

        return box;
    }

    public int getHitReaction() {
        return CGame.animations[attributes[6]].getHitReaction(attributes[7], frameState[0]);
    }

    public void onIdle() {
    }

    public final void setOverlay(int overlay) {
        if (overlayId != overlay) {
            overlayId = overlay;
        }

    }

    /**
     * Restarting at frame 0 and clearing 4096 lets refreshFrame advance again after
     * initFrameRange.
     */
    public final void setAnimation(short anim) {
        if (hasFlag(4096)) {
            clearFlag(4096);
        }

        attributes[7] = anim;
        frameState[1] = 0;
        frameState[0] = 0;
    }

    /**
     * True when the animation is back at its start, not at its end.
     */
    public final boolean isAnimDone() {
        return frameState[0] == 0 && frameState[1] == 0;
    }

    public final int getFrameWidth() {
        return CGame.animations[attributes[6]].getWidth(attributes[7], frameState[0]);
    }

    /**
     * Records without slot 16 keep no facing.
     */
    public void updateFacing() {
        if (attributes.length != 15) {
            attributes[16] = facing;
        }

    }

    /**
     * Mana is clamped to 0..stats[5], so draining more than is left stops at 0.
     */
    public final void drainMana(int amount) {
        stats[4] -= amount;
        clampStats();
    }

    /**
     * True only on tick 0 of a frame the animation marks as finished; false when no animation is
     * set.
     */
    public final boolean isAnimFinished() {
        boolean finished;
        if (attributes[6] == -1) {
            finished = false;
        } else {
            boolean done = CGame.animations[attributes[6]].isFinished(attributes[7], frameState[0]);

            finished = frameState[1] == 0 && done;
        }

        return finished;
    }

    public final int getFrameDelay() {
        return CGame.animations[attributes[6]].getDelay(attributes[7], frameState[0]);
    }

    public void onEnter() {
    }

    /**
     * Events 8..15 of the current frame go to handleDebugKey. The result is true only on tick 0 of
     * a frame with an event 1..15, so a frame's event is reported as it is entered.
     */
    public final boolean advanceFrame() {
        int event = CGame.animations[attributes[6]].getEvent(attributes[7], frameState[0]);
        if (event > 7 && event < 16) {
            handleDebugKey(event);
        }

        return frameState[1] == 0 && event > 0 && event < 16;
    }

    public final int getFrameEnd() {
        return CGame.animations[attributes[6]].getFrameCount(attributes[7]);
    }

    public final void clearWalkFlags() {
        clearFlag(16);
        clearFlag(8);
    }

    public void onEvent(int event) {
    }

    /**
     * Either instance flag 256 or 512 counts as blocked.
     */
    public final boolean isBlocked() {
        return hasFlag(256) || hasFlag(512);
    }

    public final int getAnimTotal() {
        return CGame.animations[attributes[6]].getTotal(attributes[7], frameState);
    }

    public final void setWalkFlags() {
        setFlag(16);
        setFlag(8);
    }

    public void onSpawn() {
    }

    public void onPatrol() {
    }

    public void onChase() {
    }

    public void onAttack() {
    }

    // Path records are 9 bytes: time (2), animation (1), direction (1), x (2), y (2), flags (1).
    public final void followPath() {
        // The script comes from the current level at pathIndex; count is the number of 9-byte
        // records.
        byte[] script = CGame.scriptTable[CGame.currentLevel][pathIndex];
        int count = script.length / 9;

        int offset;
        // Seeks segmentIndex to the record whose time equals CGame.pathTime, or to the one whose
        // span contains it, stepping one record per pass.
        while (true) {
            offset = segmentIndex * 9;
            byte flags = script[offset + 8];
            if (CGame.pathTime == CGame.toCoord(script[offset], script[offset + 1])) {
                // An exact time match is applied only on every third frame; on other frames the
                // loop just stops.
                if (CGame.frameCounter % 3 == 0) {
                    if (!(this instanceof ControlledActor)) {
                        // Flag bit 2 or 4 clears walk flag 16, bit 4 also clears flag 8, and
                        // otherwise 16 is set. Bit 1 selects direction and facing 0, and its
                        // absence selects 1.
                        if ((flags & 2) == 2 || (flags & 4) == 4) {
                            clearFlag(16);
                            if ((flags & 4) == 4) {
                                clearFlag(8);
                            }
                        } else {
                            setFlag(16);
                        }

                        if (attributes.length > 16) {
                            if ((flags & 1) != 1) {
                                animIndex = 1;
                                syncAnimIndex();
                                facing = 1;
                                updateFacing();
                                onStateChanged();
                            } else {
                                animIndex = 0;
                                syncAnimIndex();
                                facing = 0;
                                updateFacing();
                                onStateChanged();
                            }
                        }
                    }

                    // Flag bit 8 ends the path by setting pathIndex to -1. Otherwise the actor
                    // snaps to the record's position and plays its animation byte. For actor kind
                    // 1, CGame.forcedDir takes the direction byte, or -1 if it is negative.
                    if ((flags & 8) != 8) {
                        int state = script[offset + 2] & 0xFF;
                        attributes[8] = CGame.toCoord(script[offset + 4], script[offset + 4 + 1]);
                        attributes[9] = CGame.toCoord(script[offset + 6], script[offset + 6 + 1]);
                        byte dir = script[offset + 3];
                        int positive = dir >= 0 ? 1 : 0;
                        if (CGame.actorKinds[attributes[0]] == 1) {
                            if (positive != 0) {
                                CGame.forcedDir = dir;
                            } else {
                                CGame.forcedDir = -1;
                            }
                        }

                        setAnimation((short) state);
                    } else {
                        pathIndex = -1;
                        return;
                    }
                }
                break;
            }

            // Seeking stops once pathTime is past the last record or strictly inside the current
            // span.
            if (CGame.pathTime > CGame.toCoord(script[script.length - 9], script[script.length - 9 + 1]) || CGame.pathTime > CGame.toCoord(script[offset], script[offset + 1]) && CGame.pathTime < CGame.toCoord(script[offset + 9], script[offset + 9 + 1])) {
                break;
            }

            if (CGame.pathTime < CGame.toCoord(script[offset], script[offset + 1])) {
                --segmentIndex;
                // Before the first record, walk flag 16 is cleared and nothing moves.
                if (segmentIndex < 0) {
                    segmentIndex = 0;
                    clearFlag(16);
                    return;
                }
            } else if (CGame.pathTime >= CGame.toCoord(script[offset + 9], script[offset + 9 + 1])) {
                ++segmentIndex;
            }
        }

        // The last record has no following one to interpolate toward.
        if (segmentIndex >= count - 1) {
            return;
        }

        short startX = CGame.toCoord(script[offset + 4], script[offset + 4 + 1]);
        short startY = CGame.toCoord(script[offset + 6], script[offset + 6 + 1]);
        short endX = CGame.toCoord(script[offset + 4 + 9], script[offset + 4 + 9 + 1]);
        short endY = CGame.toCoord(script[offset + 6 + 9], script[offset + 6 + 9 + 1]);
        // Linear interpolation over (t1 - t0) * 3 frames. With t0 10, t1 12, x 100 to 130 and
        // frameCounter 33, span is 6, progress is 3 and x becomes 115.
        int span = (CGame.toCoord(script[offset + 9], script[offset + 9 + 1]) - CGame.toCoord(script[offset], script[offset + 1])) * 3;
        int progress = CGame.frameCounter - CGame.toCoord(script[offset], script[offset + 1]) * 3;
        attributes[8] = (short) (startX + (endX - startX) * progress / span);
        attributes[9] = (short) ((endY - startY) * progress / span + startY);
    }

    /**
     * Hp 120 with max 100 becomes 100; mana -5 becomes 0.
     */
    public final void clampStats() {
        if (stats[2] < 0) {
            stats[2] = 0;
        } else if (stats[2] > stats[3]) {
            stats[2] = stats[3];
        }

        if (stats[4] < 0) {
            stats[4] = 0;
        } else if (stats[4] > stats[5]) {
            stats[4] = stats[5];
        }

    }

    public final void refreshFrame() {
        // Types with flag 1 and actors held by flag 4096 keep their frame. Missing or unloaded
        // animations are skipped.
        if (!hasTypeFlag(1) && !hasFlag(4096)) {
            short animType = attributes[6];
            short animFrame = attributes[7];
            if (animType >= 0 && animFrame >= 0) {
                Animation2 anim = CGame.animations[animType];
                if (anim != null) {
                    anim.advance(animFrame, frameState);
                }
            }
        }

    }

    /**
     * Moves once along slot 15 by the current frame's delay instead of stats[1], which is restored
     * afterwards. In slowMode the negated step reverses the move, so direction 0 goes right. A
     * zero delay moves nothing.
     */
    public final void applyReverseMove() {
        short delta = (short) getFrameDelay();
        if (delta != 0) {
            short saved = stats[1];
            if (slowMode) {
                stats[1] = (short) (-delta);
            } else {
                stats[1] = delta;
            }

            moveInDirection(attributes[15], 0, 0);
            stats[1] = saved;
        }

    }

    public final void syncAnimIndex() {
        attributes[15] = animIndex;
    }
}
