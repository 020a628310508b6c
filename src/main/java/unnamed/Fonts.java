/*
 * Creates the shared system fonts once at class load; SMALL is what BitmapFont uses to measure
 * text when custom text is off.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class Fonts {
	public static final Font SMALL = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

	static {
		// The plain small font is requested but not kept.
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	}
	
	public static final Font BOLD = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	
	public static final Font LARGE = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);

	private static final int baseline = SMALL.getBaselinePosition();

	static {
		// 未使用的字号和颜色表
		int[] textFontSize = {20, 33, 17};
		int[] colors = {0x00FFFF, 0x000000, 0x0000FF, 0xFF00FF, 0x808080, 0x008000,
				0x00FF00, 0x800000, 0x000080, 0x808000, 0x800080, 0xFF0000,
				0xC0C0C0, 0x008080, 0xFFFFFF, 0xFFFF00};
	}
}
