/*
 * Plays one looping background track at a time from a fixed list of files under /bin/music,
 * sharing one static player and its track index. play and replay both go through playTrack. It
 * checks the sound switch and the index, and keeps a started player that already has the requested
 * track. Otherwise it loads the file with a MIME type from mimeTypeFor, closes the old player and
 * starts the new one. stop only halts playback, so a later replay rebuilds the player.
 */
package unnamed;

import game.CGame;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class BgmPlayer {
	private static Player player;
	/**
	 * Set to -1 by the constructor, which playTrack rejects as out of range, so replay then does
	 * nothing.
	 */
	private static int currentTrack;
	private static final String[] trackFiles = { "att0.wav",
			"bg0.mid",
			"bg1.mid",
			"bg2.mid",
			"bg3.mid",
			"bg4.mid",
	};
	private static final int trackCount;
	private static final String[][] mimeTypes;

	public BgmPlayer() {
		currentTrack = -1;
	}

	static {
		trackCount = trackFiles.length;
		mimeTypes = new String[5][2];
		mimeTypes[0][0] = "MID";
		mimeTypes[0][1] = "audio/midi";
		mimeTypes[1][0] = "mid";
		mimeTypes[1][1] = "audio/midi";
		mimeTypes[2][0] = "amr";
		mimeTypes[2][1] = "audio/amr";
		mimeTypes[3][0] = "wav";
		mimeTypes[3][1] = "audio/x-wav";
		// 3gp之类的;
		mimeTypes[4][0] = "aac";
		mimeTypes[4][1] = "audio/3gp";
	}

	/**
	 * Checks entries from last to first and returns the type of the first case-sensitive suffix
	 * match, or null; bg2.mid matches the lowercase mid entry, giving audio/midi.
	 */
	private static String mimeTypeFor(String s) {
		for (int i = mimeTypes.length; --i >= 0;)
			if (s.endsWith(mimeTypes[i][0]))
				return mimeTypes[i][1];

		return null;
	}

	public static void replay() {
		playTrack(currentTrack, -1);
	}

	public static void play(int i) {
		playTrack(i, -1);
	}

	private static void playTrack(int i, int j) {
		if (!CGame.soundEnabled) {
			return; // 音乐开关
		}

		if (i < 0 || i > trackCount - 1)
			return;
		try {
			// A started player on the same track is left running; one on a different track is
			// stopped and closed first.
			if (player != null && player.getState() == Player.STARTED) {
				if (i != currentTrack) {
					player.stop();
					player.close();
					player = null;
				} else {
					return;
				}
			}

			Player newPlayer;
			if (i == 0) {
				newPlayer = null;
			} else {
				String path = "/bin/music/" + trackFiles[i];
				InputStream inputstream = Geometry.openResource(path);
				newPlayer = Manager.createPlayer(inputstream,
						mimeTypeFor(trackFiles[i]));
				newPlayer.realize();
				newPlayer.prefetch();
				inputstream.close();
			}
			// A player left stopped by stop() is closed before it is replaced.
			if (player != null) {
				player.close();
			}
			player = newPlayer;
			currentTrack = i;

			// A loop count of -1 makes the track repeat until it is stopped.
			player.setLoopCount(-1);
			player.start();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public static void stop() {
		try {
			if (player != null && player.getState() == Player.STARTED) {
				player.stop();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
