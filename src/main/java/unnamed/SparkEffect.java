/*
 * Animates ten sparks drifting up and left across a 400 by 240 area with sequence 6 of animation
 * 27. The first drawSparks after reset fetches the sprite and places every spark; later calls
 * draw, move and respawn them. All sparks share one frame pair that advances once per spark, so it
 * takes ten steps per call.
 */
package unnamed;

import game.CGame;

import javax.microedition.lcdui.Graphics;

public final class SparkEffect {

	private static Animation2 sprite = null;
	private static final byte MAX_SPARKS = 10;
	private static short[] sparkFrame;
	private static int frameCount = 0;
	private static int[][] sparkPos = new int[MAX_SPARKS][2];
	private static int[][] sparkVel = new int[MAX_SPARKS][2];
	private static int[][] sparkAccel = new int[MAX_SPARKS][2];
	private static boolean initialized = false;

	public static void reset() {
		sprite = null;
		initialized = false;
	}

	// positions and velocities are in 8-bit fixed point
	private static void resetSpark(int index) {
		// Picks between starting on the bottom edge and on the right edge.
		if(Geometry.randomRange(1, 2) % 2 == 0) {
			sparkPos[index][0] = Geometry.randomRange(0, 400) << 8;
			sparkPos[index][1] = 240 << 8;
			// 128 << 2 to 512 << 2 is 512 to 2048, that is 2 to 8 pixels per call after >> 8,
			// always negative.
			sparkVel[index][0] = -Geometry.randomRange(128 << 2, 512 << 2);
			sparkVel[index][1] = -Geometry.randomRange(128 << 2, 512 << 2);
		} else {
			sparkPos[index][0] = 400 << 8;
			sparkPos[index][1] = Geometry.randomRange(0, 240) << 8;
			sparkVel[index][0] = -Geometry.randomRange(128 << 2, 512 << 2);
			sparkVel[index][1] = -Geometry.randomRange(128 << 2, 512 << 2);
		}

	}

	public static void drawSparks(Graphics graphics) {
		if(!initialized) {
			initialized = true;
			if(sprite == null) {
				sprite = CGame.animations[27];
				sparkFrame = new short[]{0, 0};
			}

			int index;
			for(index = 0; index < MAX_SPARKS; ++index) {
				sparkPos[index][0] = sparkPos[index][1] = 0;
				sparkVel[index][0] = sparkVel[index][1] = 0;
				sparkAccel[index][0] = sparkAccel[index][1] = 0;
			}

			for(index = 0; index < MAX_SPARKS; ++index) {
				resetSpark(index);
			}
		}

		for(int index = 0; index < MAX_SPARKS; ++index) {
			if(sprite != null) {
				sprite.draw(graphics, 6, sparkFrame[0], sparkPos[index][0] >> 8, sparkPos[index][1] >> 8, false);
				sprite.advance((short) 6, sparkFrame);
			}

			sparkPos[index][0] += sparkVel[index][0];
			sparkPos[index][1] += sparkVel[index][1];
			// Velocities are negative, so only the left and top edges are crossed; a spark that
			// crosses one respawns.
			if(sparkPos[index][0] < 0 || sparkPos[index][1] < 0) {
				resetSpark(index);
			}
		}

		++frameCount;
	}
}
