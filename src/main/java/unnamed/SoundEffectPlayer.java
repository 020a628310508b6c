/*
 * Keeps one preloaded player per sound effect file in a static array shared by all instances. The
 * first constructor call loads every file from /bin/music through createAllPlayers and loadPlayer.
 * play, stopCurrent and stopAll then work on that array, so an instance must be constructed before
 * play or stopAll is called. play records the index and starts that effect once if sound is on,
 * and stopCurrent halts the last requested effect.
 */
package unnamed;

import game.CGame;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class SoundEffectPlayer {
	private static final String[] fileNames = { "att1.wav",
			"att0.wav",
			"att2.wav",
			"att3.wav",
			"att4.wav",
			"hero1att1.wav",
			"hero1att234.wav",
			"hero1hurt.wav",
			"hero1die.wav",
			"hero2att1.wav",
			"hero2att234.wav",
			"hero2hurt.wav",
			"hero2die.wav",
			"change.wav",	//人物切换
			"skill.wav",	//技能
			"boxboom.wav",	//箱子破裂
			"enemyboom.wav",//敌人死亡
			"choose.wav",	//选中
			"back.wav",		//返回
			"select.wav",	//选择
			};
	private static Player[] players;// 声音播放器
	/**
	 * Index of the last effect passed to play, read by stopCurrent.
	 */
	private static int currentIndex;

	public SoundEffectPlayer() {
		if (SoundEffectPlayer.players == null)
			SoundEffectPlayer.players = SoundEffectPlayer.createAllPlayers();
	}

	/**
	 * Returns null when the resource is missing or player creation fails; the MIME type comes from
	 * the file suffix, with an empty string for an unknown suffix.
	 */
	private static Player loadPlayer(int i) {
		String path = "/bin/music/" + SoundEffectPlayer.fileNames[i];
		InputStream inputstream = Geometry.openResource(path);
		if (inputstream == null) {
			System.out.println("未导入音乐文件,请检查!");
			return null;
		}
		Player player = null;
		try {
			String fileName = SoundEffectPlayer.fileNames[i];
			player = Manager
					.createPlayer(
							inputstream,
							fileName.endsWith("amr") ? "audio/amr" : fileName
									.endsWith("mid") ? "audio/midi" : fileName
									.endsWith("wav") ? "audio/x-wav" : fileName
									.endsWith("aac") ? "audio/3gp" : "");
			player.realize();
			player.prefetch();
			inputstream.close();
		} catch (MediaException mediaexception) {
			mediaexception.printStackTrace();
			System.out.println("创建音乐播放器异常,请检查!");
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
			System.out.println("创建音乐播放器异常,请检查!");
		} finally {
			try {
				inputstream.close();
			} catch (IOException ignored) {
			}
		}
		return player;
	}

	public static void stopCurrent() {
		try {
			// The three checks cover no array yet, an empty slot, and an effect that is not
			// playing.
			if (SoundEffectPlayer.players != null
					&& SoundEffectPlayer.players[currentIndex] != null
					&& SoundEffectPlayer.players[currentIndex].getState() == Player.STARTED) {
				SoundEffectPlayer.players[currentIndex].stop();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public static void play(int i, int j) {
		// i 索引
		currentIndex = i;

		// currentIndex is recorded even with sound off, so stopCurrent targets the last requested
		// effect.
		if (!CGame.soundEnabled) {
			return; // 音乐开关
		}

		try {
			// An effect already playing is not restarted, and a loop count of 1 plays it once.
			if (SoundEffectPlayer.players[i].getState() != Player.STARTED) {
				SoundEffectPlayer.players[i].setLoopCount(1);
				SoundEffectPlayer.players[i].start();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	private static Player[] createAllPlayers() {
		Player result[] = new Player[SoundEffectPlayer.fileNames.length];
		for (int i = 0; i < SoundEffectPlayer.fileNames.length; i++) {
			try {
				// A slot whose file could not be loaded stays null: the realize call then throws,
				// and the exception is swallowed.
				result[i] = SoundEffectPlayer.loadPlayer(i);
				result[i].realize();
				result[i].prefetch();
			} catch (Exception ignored) {
			}
		}

		return result;
	}

	public static void stopAll() {
		// Each slot is stopped in its own try, so a failing or empty slot does not keep the rest
		// from being stopped.
		for (int i = 0; i < SoundEffectPlayer.players.length; i++)
			try {
				SoundEffectPlayer.players[i].stop();
			} catch (Exception exception) {
				exception.printStackTrace();
			}
	}
}
