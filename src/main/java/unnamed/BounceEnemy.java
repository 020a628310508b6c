package unnamed;

import game.CGame;

import javax.microedition.lcdui.Graphics;

/**
 * attributes[3] holds the state: 0 and 3 static, 1 bounce arc, 2 blinking, 4 flying to the player.
 */
public final class BounceEnemy extends Platform {
	private int speed;
	private int accel;
	private int landingY;
	private int pauseTicks = 0;
	private int moveDir = 2;

	@Override
	public final void updateState() {
		stats = new short[15];
		stats[14] = 0;
		clearTimer((short) 0);
		attributes[3] = 0;
		pauseTicks = 0;
	}

	@Override
	public final void useItemOn(Player2 player) {
		if (CounterFlags.counters[5] == 1) {
			player.addReward(pauseTicks << 1);
		} else {
			player.addReward(pauseTicks);
		}
		CGame.pickupState = 0;
		clearFlag(16);
		clearFlag(8);
		setFlag(8192);
		setState((short) 3);
	}

	@Override
	public final void paint(Graphics g, int x, int y) {
		switch (attributes[3]) {
		case 0:
			super.paint(g, x, y);
			break;
		case 1:
			super.paint(g, x, y);
			break;
		case 2:
			// Drawn only on every third stateTimer value, which makes it blink.
			if (stateTimer % 3 == 0) {
				super.paint(g, x, y);
			}
			break;
		case 3:
			break;
		case 4:
			super.paint(g, x, y);
			break;
		}
	}

	@Override
	public final void setPosition(short x, short y) {
		super.setPosition(x, y);
	}

	@Override
	public final void onStateChanged() {
		if (attributes[3] == 1) {
			lifeTimer = 0;
			// Upward launch that slows by 2 each tick. A speed of -14 moves y by -14, then -12,
			// and so on until it falls again. landingY keeps the start height as the landing
			// height.
			int rnd = Geometry.random(9);
			this.speed = rnd - 18;
			this.accel = 2;
			int dir = Geometry.random(5);
			this.moveDir = rnd > 4 ? dir : -dir;
			if (this.speed != 0) {
				this.landingY = attributes[9];
			}
		}

		if (3 != attributes[3]) {
			setAnimation((short) 0);
		}
	}

	@Override
	public final boolean updateByState() {
		switch (attributes[3]) {
		case 0:
		case 3:
			break;
		case 1:
			// Skips the step if it would take y below 0; the speed still slows, so it falls again.
			if (attributes[9] + this.speed >= 0) {
				attributes[8] -= this.moveDir;
				attributes[9] += this.speed;
			}
			this.speed += this.accel;

			// Landing clamps y to the start height and returns to state 0.
			if (attributes[9] >= this.landingY) {
				attributes[9] = (short) this.landingY;
				setState((short) 0);
			}
			break;
		case 2:
			onEnter();
			break;
		case 4:
			int targetX = CGame.player.attributes[8];
			int targetY = CGame.player.attributes[9] - 40; // 调整Y坐标，稍微偏上
			int dx = targetX - attributes[8];
			int dy = targetY - attributes[9];

			// 计算每次更新的移动距离（每帧移动距离）
			int moveX = Math.abs(dx) > 80 ? dx / 8
					: Math.abs(dx) < 10 ? 0 : (dx > 0 ? 10 : -10);
			int moveY = Math.abs(dy) > 80 ? dy / 8
					: Math.abs(dy) < 10 ? 0 : (dy > 0 ? 10 : -10);

			// 检查是否到达目标位置（碰撞检测）
			short[] playerBox = new short[4];
			playerBox[0] = (short) (targetX - 10); // left
			playerBox[1] = (short) (targetY - 10); // top
			playerBox[2] = (short) (targetX + 10); // right
			playerBox[3] = (short) (targetY + 10); // bottom

			// Collected once inside a 20x20 box centred 40 above the player.
			if (Geometry.contains(attributes[8], attributes[9], playerBox)) {
				this.useItemOn(CGame.player);
			} else {
				attributes[8] += moveX;
				attributes[9] += moveY;
			}
			break;
		}
		return false;
	}

	@Override
	public final void onEnter() {
		// Flags are cleared only after more than 10 ticks and a finished animation.
		if (stateTimer++ > 10) {
			if (isAnimDone()) {
				clearFlag(16);
				clearFlag(8);
				setFlag(8192);
			}
		}
	}

	public final void pause(int ticks) {
		this.pauseTicks = ticks;
	}
}
