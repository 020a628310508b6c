/*
 * Reads a UI form resource of named index lists and per-cell records of 18 shorts, plus one
 * animation and its tile sheets, then draws cells by placing one of two shared sprites at a cell's
 * center converted to screen space. cellData is indexed [group][cell][field]: field 2 is a type
 * (negative skips drawing), 3 the cursor sprite's action, 9 to 12 the rect x, y, width and height,
 * 14 a text mode, 15 a value copied into CGame.uiCellHp, and 16 the highlight sprite's action.
 * load must run before any paint call, and the constructor must run before paintValue or
 * paintCounter, which read and write stateCache.
 */
package unnamed;

import game.CGame;

import java.io.DataInputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

public final class UiLayout {
	// animation state per action, stored as "key|tick"
	public static Hashtable stateCache;
	private static Animation[] frames;
	private static Sprite cursorSprite;
	private static Sprite highlightSprite;
	private static Tile[] tiles;
	private static String[] names;
	private static short[][] nameIndexes;
	public static short[][][] cellData;

	/**
	 * Subtracted from every layout coordinate to get screen coordinates; with the constructor's
	 * -80 and 40, a cell center at (0, 0) lands at screen (80, -40).
	 */
	public static int originX;
	public static int originY;
	/**
	 * Scratch holder for the action picked by the last draw call.
	 */
	private static short currentIndex;
	private static int selectionCount = 0;
	private static long lastChangeTime;
	/**
	 * Scroll state for text mode 1 in drawScrollingText; scrollDelay is the time in milliseconds
	 * the same text must be shown before it starts moving.
	 */
	private static int scrollOffset = 0;
	private static int scrollStep = 0;
	private static int scrollDelay = 1500;
	private static String lastText = "";

	/**
	 * A new instance replaces stateCache, so every saved highlight animation position is lost.
	 */
	public UiLayout() {
		stateCache = new Hashtable();
		originX = -80;
		originY = 40;
	}

	private static short getCellType(int groupIdx, int cellIdx) {
		return cellData[groupIdx][cellIdx][2];
	}

	/**
	 * Nulling frames lets the next load rebuild the animation and sprites, since load only loads
	 * when frames is null.
	 */
	public static final void release() {
		int i;
		if (frames != null) {
			for (i = 0; i < frames.length; i++) {
				if (frames[i] != null) {
					frames[i].release();
				}
			}
			frames = null;
		}
		if (tiles != null) {
			for (i = 0; i < tiles.length; i++) {
				if (tiles[i] != null) {
					tiles[i].release();
				}
			}
			tiles = null;
		}
	}

	/**
	 * Animation.sheets is a shared static, so it is pointed at this class's tiles before the
	 * sprite is drawn.
	 */
	private static void layoutAt(int groupIdx, int cellIdx, int offsetX, int offsetY) {
		currentIndex = getCellFrame(groupIdx, cellIdx);
		short[] cell = getCellRect(groupIdx, cellIdx);
		int centerX = cell[0] + offsetX + (cell[2] / 2);
		int centerY = cell[1] + offsetY + (cell[3] / 2);
		int cursorX = centerX - originX;
		int cursorY = centerY - originY;
		cursorSprite.setX(cursorX);
		cursorSprite.setY(cursorY);
		cursorSprite.start(currentIndex);
		Animation.sheets = tiles;
	}

	/**
	 * Format: a short count, then for each entry a short index count, that many shorts, and a UTF
	 * string; any failure is rethrown unchecked.
	 */
	private static void readNames(DataInputStream in) {
		try {
			int len = in.readShort();
			names = new String[len];
			nameIndexes = new short[len][];

			for (int i = 0; i < len; i++) {
				int indexCount = in.readShort();
				nameIndexes[i] = new short[indexCount];
				for (int j = 0; j < indexCount; j++) {
					nameIndexes[i][j] = in.readShort();
				}
				names[i] = in.readUTF();
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	private static void paint(Graphics g) {
		cursorSprite.advance();
		cursorSprite.paint(g);
	}

	/**
	 * A cellIdx of -1 marks a removed cell and only prints a notice. Example: rect (100, 50, 40,
	 * 20) has center (120, 60), drawn at screen (200, 20).
	 */
	public static void paintCell(Graphics g, int groupIdx, int cellIdx) {
		if (cellIdx == -1) {
			System.out.println("ui数据已经被逻辑删除");
			return;
		}
		short type = getCellType(groupIdx, cellIdx);
		if (type < 0) {
			return;
		}

		currentIndex = getCellFrame(groupIdx, cellIdx);
		short[] cell = getCellRect(groupIdx, cellIdx);
		int screenX = cell[0] + cell[2] / 2 - originX;
		int screenY = cell[1] + cell[3] / 2 - originY;

		cursorSprite.setX(screenX);
		cursorSprite.setY(screenY);
		cursorSprite.start(currentIndex);

		Animation.sheets = tiles;
		paint(g);
	}

	public static void paintCellOffset(Graphics g, int groupIdx, int cellIdx, int offsetX, int offsetY) {
		if (cellIdx == -1) {
			System.out.println("ui数据已经被逻辑删除");
			return;
		}
		short type = getCellType(groupIdx, cellIdx);
		if (type >= 0) {
			layoutAt(groupIdx, cellIdx, offsetX, offsetY);
			paint(g);
		}
	}

	/**
	 * Same placement as paintCellOffset, but draws through paintWithMode with mode 2.
	 */
	public static void paintAnimated(Graphics g, int groupIdx, int cellIdx, int offsetX, int offsetY, byte transform) {
		if (cellIdx == -1) {
			System.out.println("ui数据已经被逻辑删除");
			return;
		}
		short type = getCellType(groupIdx, cellIdx);
		if (type >= 0) {
			layoutAt(groupIdx, cellIdx, offsetX, offsetY);
			cursorSprite.advance();
			cursorSprite.paintWithMode(g, (byte) 2);
		}
	}

	/**
	 * Draws cell id of group 6 with the given cell's top-left plus the offset as its offset, so
	 * group 6's own rect is added on top of it.
	 */
	public static void paintItem(Graphics g, int type, int id, int groupIdx, int cellIdx, int offsetX, int offsetY) {
		short[] cell = getCellRect(groupIdx, cellIdx);
		paintCellOffset(g, 6, id, cell[0] + offsetX, cell[1] + offsetY);
	}

	/**
	 * The hp value is stored even when the action is negative and nothing is drawn. When the
	 * highlight sprite switches to another action, it restarts and then resumes from the key and
	 * tick saved for that action, so each action keeps its own animation progress across calls.
	 */
	public static void paintValue(Graphics g, int groupIdx, int cellIdx, int offsetX, int offsetY, boolean center) {
		CGame.uiCellHp = getCellHp(groupIdx, cellIdx);
		currentIndex = getCellLevel(groupIdx, cellIdx);
		if (currentIndex < 0) {
			return;
		}

		short[] cell = getCellRect(groupIdx, cellIdx);
		int cx = cell[0] + offsetX + (cell[2] / 2);
		int cy = cell[1] + offsetY + (cell[3] / 2);
		int screenX = cx - originX;
		int screenY = cy - originY;

		highlightSprite.setX(screenX);
		highlightSprite.setY(screenY);
		String key = currentIndex + "";
		if (highlightSprite.action != currentIndex) {
			highlightSprite.start(currentIndex);
			if (stateCache.get(key) != null) {
				String str = (String) stateCache.get(key);
				// A cached "3|12" restores key 3, tick 12.
				int keyIndex = Integer.parseInt(str.substring(0, str.indexOf("|")));
				int tick = Integer.parseInt(str.substring(str.indexOf("|") + 1, str.length()));
				highlightSprite.keyIndex = keyIndex;
				highlightSprite.tick = tick;
			}
		}

		Animation.sheets = tiles;
		highlightSprite.advance();
		highlightSprite.paint(g);
		// Saved after every frame so a later switch back to this action continues from here.
		stateCache.put(key, highlightSprite.keyIndex + "|" + highlightSprite.tick);
	}

	/**
	 * Same as paintValue, fixed to group 9 and with no offset.
	 */
	public static void paintCounter(Graphics g, int unused1, int cellIdx, boolean highlight) {
		CGame.uiCellHp = getCellHp(9, cellIdx);
		currentIndex = getCellLevel(9, cellIdx);
		if (currentIndex < 0) {
			return;
		}

		short[] cell = getCellRect(9, cellIdx);
		int screenX = cell[0] + cell[2] / 2 - originX;
		int screenY = cell[1] + cell[3] / 2 - originY;

		highlightSprite.setX(screenX);
		highlightSprite.setY(screenY);
		String str = currentIndex + "";

		if (highlightSprite.action != currentIndex) {
			highlightSprite.start(currentIndex);
			if (stateCache.get(str) != null) {
				String cached = (String) stateCache.get(str);
				int keyIndex = Integer.parseInt(cached.substring(0, cached.indexOf("|")));
				int tick = Integer.parseInt(cached.substring(cached.indexOf("|") + 1, cached.length()));
				highlightSprite.keyIndex = keyIndex;
				highlightSprite.tick = tick;
			}
		}

		Animation.sheets = tiles;
		highlightSprite.advance();
		highlightSprite.paint(g);
		stateCache.put(str, highlightSprite.keyIndex + "|" + highlightSprite.tick);
	}

	/**
	 * Position and size come only from group 11 cell 2, drawn wrapped in white.
	 */
	public static final void drawText(Graphics g, String str, int idx1, int idx2, int flags, int alignment) {
		short[] rect = getCellRect(11, 2);
		TextDrawer.drawWrapped(g, str, rect[0] - originX, rect[1] - originY, rect[2], rect[3], 0x06, flags, 0xffffff, -1);
	}

	public static final void drawScrollingText(Graphics g, String text, int x, int y, int width, int height, int unused1, int unused2) {
		short[] item = getCellRect(11, 2);
		int outline = -1;

		// Field 14 of that cell chooses the mode: 0 wraps, 1 scrolls, any other value draws one
		// centered line.
		switch (cellData[11][2][14]) {
		case 0:
			Rect2 box = new Rect2(item[0] - originX, item[1] - originY, item[2], item[3]);
			TextDrawer.drawWrapped(g, text, box.x, box.y, box.width, box.height, 0x06, 2, 0xf2fb, outline);
			break;
		// New text restarts the scroll and its delay timer; after the delay the offset drops by 1
		// per call while textWidth exceeds item[3]. Example: with textWidth 120 and item[3] 30,
		// the offset falls to -121 and is then reset to 30.
		case 1:
			if (!lastText.equals(text)) {
				scrollOffset = 0;
				lastText = text;
				lastChangeTime = System.currentTimeMillis();
			}
			int textWidth = TextDrawer.drawScrolled(g, text, scrollOffset,
					item[0] - originX, item[1] - originY, item[2],
					item[3], 0x03, 0xf2fb, outline);
			if (System.currentTimeMillis() - lastChangeTime >= scrollDelay
					&& textWidth > item[3]) {
				scrollOffset--;
			}
			if (-scrollOffset > textWidth) {
				scrollOffset = item[3];
			}
			break;
		default:
			int tx = 0;
			int ty = 0;
			// The switch value is the constant 3, so the centered case is taken.
			switch (3) {
			case 3:
				tx = item[0] + item[2] / 2 - originX;
				ty = item[1] + item[3] / 2 - originY;
				break;
			case 0x11:
				tx = item[0] + item[2] / 2 - originX;
				ty = item[1] - originY;
				break;
			default:
				tx = item[0] - originX;
				ty = item[1] - originY;
				break;
			}

			if (-1 >= 0) {
				TextRenderer.drawText(g, text, tx + 1, ty, 3, -1);
				TextRenderer.drawText(g, text, tx - 1, ty, 3, -1);
				TextRenderer.drawText(g, text, tx, ty + 1, 3, -1);
				TextRenderer.drawText(g, text, tx, ty - 1, 3, -1);
			}
			TextRenderer.drawText(g, text, tx, ty, 3, 0xf2fb);
			break;
		}
	}

	/**
	 * Read errors on the form file are printed, not thrown, so cellData may be left unset. The
	 * animation and its 80 tile slots are loaded only the first time, while frames is null.
	 */
	public static void load(boolean topLayer) {
		try {
			try {
				DataInputStream in = new DataInputStream(Geometry.openResource("/bin/uiform.bin"));
				readNames(in);
				readCells(in);
				in.close();
			}
			catch (Exception e) {
				e.printStackTrace();
			}

		}
		finally {
		}
		int resourceId = 0;
		if (frames == null) {
			frames = new Animation[1];
			tiles = new Tile[80];

			if (frames[resourceId] == null) {
				Animation.loadAll("/bin/uires.bin", new int[] { resourceId }, frames,
						tiles);
				cursorSprite = new Sprite(frames[resourceId], 0, 0, 0);
				highlightSprite = new Sprite(frames[resourceId], 0, 0, 0);
			}
		}
	}

	/**
	 * Returns a new array, so callers may change it without touching cellData.
	 */
	public static short[] getCellRect(int groupIdx, int cellIdx) {
		short[] rect = new short[4];
		System.arraycopy(cellData[groupIdx][cellIdx], 9, rect, 0, 4);
		return rect;
	}

	private static short getCellFrame(int groupIdx, int cellIdx) {
		return cellData[groupIdx][cellIdx][3];
	}

	/**
	 * Format: a short group count, then for each group a short cell count followed by 18 shorts
	 * per cell.
	 */
	private static void readCells(DataInputStream in) {
		try {
			int len = in.readShort();
			cellData = new short[len][][];

			for (int i = 0; i < len; i++) {
				int cellCount = in.readShort();
				cellData[i] = new short[cellCount][];

				for (int j = 0; j < cellCount; j++) {
					cellData[i][j] = new short[18];
					for (int k = 0; k < 18; k++) {
						cellData[i][j][k] = in.readShort();
					}
				}
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	private static short getCellHp(int groupIdx, int cellIdx) {
		return cellData[groupIdx][cellIdx][15];
	}

	private static short getCellLevel(int groupIdx, int cellIdx) {
		return cellData[groupIdx][cellIdx][16];
	}

	/**
	 * The unchecked cast to T lets a checked exception escape without a throws clause; it never
	 * returns, and its return type only lets callers write throw rethrow(t).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable t)
			throws T {
		throw (T) t;
	}
}
