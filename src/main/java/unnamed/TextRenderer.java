/*
 * Draws text through BitmapFont when useCustomText is set, otherwise with Graphics.drawString. The
 * fallback turns vertically centred and bottom anchors into top anchors, and it draws an outline
 * as four one-pixel offset copies under the main text.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextRenderer {

	public static boolean useCustomText = true;

	public static void drawText(Graphics graphics, String text, int x, int y, int anchor, int color) {
		if(useCustomText) {
			BitmapFont.drawStyledText(graphics, text, x, y, anchor, color, -1, (byte) 0);
		} else {
			graphics.setColor(color);
			switch(anchor) {
				// 3, 6 and 10 are HCENTER, LEFT and RIGHT combined with VCENTER; each becomes the
				// same horizontal anchor with TOP (17, 20, 24), with y raised by a fixed 10
				// pixels.
				case 3:
					y -= 10;
					anchor = 17;
					break;
				case 6:
					y -= 10;
					anchor = 20;
					break;
				case 10:
					y -= 10;
					anchor = 24;
				default:
			}

			graphics.drawString(text, x, y, anchor);
		}

	}

	public static void drawOutlinedText(Graphics graphics, String text, int x, int y, int anchor, int color, int outlineColor) {
		if(useCustomText) {
			BitmapFont.drawStyledText(graphics, text, x, y, anchor, color, outlineColor, (byte) (outlineColor == -1 ? 0 : 1));
			return;
		}

		// translate vertical-center and baseline anchors to a top anchor
		Font font;
		// Bit 2 is VCENTER, so y rises by half the font height; bit 32 below is BOTTOM, so y rises
		// by a full height.
		if((anchor & 2) != 0) {
			font = graphics.getFont();
			y -= font.getHeight() / 2;
			anchor = anchor & -3 | 16;
		} else if((anchor & 32) != 0) {
			font = graphics.getFont();
			y -= font.getHeight();
			anchor = anchor & -33 | 16;
		}

		// A negative outline colour skips the outline.
		if(outlineColor >= 0) {
			graphics.setColor(outlineColor);
			graphics.drawString(text, x + 1, y, anchor);
			graphics.drawString(text, x - 1, y, anchor);
			graphics.drawString(text, x, y + 1, anchor);
			graphics.drawString(text, x, y - 1, anchor);
		}

		graphics.setColor(color);
		graphics.drawString(text, x, y, anchor);
	}
}
