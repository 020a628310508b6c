package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Text in a box, wrapped to its width or scrolled along one line, drawn by TextRenderer.
 */
public final class TextDrawer {
    /**
     * Wraps text to the box's width (a newline also breaks) and draws the lines from its top, or
     * centred in its height with VCENTER in anchor; HCENTER centres each line. spacing is the gap
     * between lines; lines past the box's bottom are dropped.
     */
    public static void drawWrapped(Graphics g, String text, int x, int y, int width, int height, int anchor, int spacing,
            int color, int outline) {
        java.util.Vector lines = new java.util.Vector();
        int start = 0;
        for (int i = 0; i <= text.length(); i++) {
            boolean end = i == text.length() || text.charAt(i) == '\n';
            if (end || BitmapFont.stringWidth(text.substring(start, i + 1)) > width) {
                lines.addElement(text.substring(start, i));
                start = end ? i + 1 : i;
            }
        }
        int lineHeight = 12 + spacing;
        int count = Math.min(lines.size(), Math.max(1, (height + spacing) / lineHeight));
        int top = (anchor & Graphics.VCENTER) != 0 ? y + (height - count * lineHeight + spacing) / 2 : y;
        for (int i = 0; i < count; i++) {
            String line = (String) lines.elementAt(i);
            int left = (anchor & Graphics.HCENTER) != 0 ? x + (width - BitmapFont.stringWidth(line)) / 2 : x;
            TextRenderer.drawOutlinedText(g, line, left, top + i * lineHeight, Graphics.TOP | Graphics.LEFT, color, outline);
        }
    }

    /**
     * Draws text on one line offset pixels from the box's left edge, clipped to the box, and
     * returns its width.
     */
    public static int drawScrolled(Graphics g, String text, int offset, int x, int y, int width, int height, int anchor,
            int color, int outline) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        g.clipRect(x, y, width, height);
        TextRenderer.drawOutlinedText(g, text, x + offset, y + height / 2, Graphics.LEFT | Graphics.VCENTER, color, outline);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
        return BitmapFont.stringWidth(text);
    }
}
