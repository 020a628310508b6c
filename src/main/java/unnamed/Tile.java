package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image sheet cut into cells, each {x, y, width, height}. A derived sheet shows its base sheet
 * through a Vector3D effect.
 */
public final class Tile {
    private Image image;
    private final Image original;
    private final short[] cells;
    private Tile derivedFrom;
    private int derivedEffect;
    private Image[] effectCells;
    private int effectType = -1;
    /**
     * The MIDP transform of each of the animations' codes: 0 none, 1 to 3 turned 90, 180 and 270
     * degrees, 4 mirrored, 5 to 7 mirrored and turned 180, 90 and 270 degrees.
     */
    private static final int[] TRANSFORMS = {0, 5, 3, 6, 2, 1, 7, 4};

    public Tile(String name, short[] cells) throws IOException {
        this.original = Image.createImage("/bin/img/" + name + ".png");
        this.image = original;
        this.cells = cells;
        this.derivedFrom = this;
    }

    public int getWidth(int cell) {
        return cells[(cell << 2) + 2];
    }

    public int getHeight(int cell) {
        return cells[(cell << 2) + 3];
    }

    public void draw(Graphics g, int cell, int x, int y, int anchor, int transform) {
        int i = cell << 2;
        g.drawRegion(image, cells[i], cells[i + 1], cells[i + 2], cells[i + 3], TRANSFORMS[transform], x, y, anchor);
    }

    /**
     * Draws the cell through Vector3D.applyEffect of the effect type; the copies are kept per
     * effect type. id, the part the cell belongs to, does not change the drawing.
     */
    public void drawEffect(Graphics g, int cell, int x, int y, int anchor, int transform, byte effect, int id) {
        if (effectType != effect) {
            effectCells = new Image[cells.length >> 2];
            effectType = effect;
        }
        if (effectCells[cell] == null) {
            int i = cell << 2;
            Image region = Image.createImage(image, cells[i], cells[i + 1], cells[i + 2], cells[i + 3], 0);
            effectCells[cell] = Vector3D.applyEffect(effect, region);
        }
        g.drawRegion(effectCells[cell], 0, 0, getWidth(cell), getHeight(cell), TRANSFORMS[transform], x, y, anchor);
    }

    /**
     * Shows base's picture through effect type 'effect' (0 shows it as it is); nothing is redone
     * while base and effect stay the same.
     */
    public void deriveFrom(Tile base, int effect) {
        if (derivedFrom == base && derivedEffect == effect) {
            return;
        }
        derivedFrom = base;
        derivedEffect = effect;
        image = effect == 0 ? base.original : Vector3D.applyEffect((byte) effect, base.original);
        effectCells = null;
        effectType = -1;
    }

    public void release() {
        image = null;
        effectCells = null;
    }
}
