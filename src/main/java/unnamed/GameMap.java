package unnamed;

import game.CGame;

import javax.microedition.lcdui.Graphics;

/**
 * The level's ground: a grid of Cells, each with 15 layer slots. Layer 0 is the terrain (-1 open,
 * else wall bits), layer 1 the actor standing there, layer 3 the projectile in flight.
 */
public final class GameMap {
    private final int columns;
    private final int rows;
    private final int tileWidth;
    private final int tileHeight;

    /**
     * terrain holds one layer 0 value per cell, row by row.
     */
    public GameMap(int columns, int rows, int tileWidth, int tileHeight, byte[] terrain) {
        this.columns = columns;
        this.rows = rows;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        Cell.count = (short) (columns * rows);
        Cell.all = new Cell[Cell.count];
        for (int i = 0; i < Cell.count; i++) {
            Cell.all[i] = new Cell();
            Cell.all[i].id = (short) i;
            Cell.all[i].slots[0] = terrain[i];
        }
    }

    private Cell cellAt(int x, int y) {
        int column = x / tileWidth;
        int row = y / tileHeight;
        if (x < 0 || y < 0 || column >= columns || row >= rows) {
            return null;
        }
        return Cell.all[row * columns + column];
    }

    /**
     * -1 for a spot off the map.
     */
    public byte getCell(byte layer, int x, int y) {
        Cell cell = cellAt(x, y);
        return cell == null ? -1 : cell.slots[layer];
    }

    public void setCell(byte layer, int x, int y, byte value) {
        Cell cell = cellAt(x, y);
        if (cell != null) {
            cell.slots[layer] = value;
        }
    }

    public boolean isBlocked(int x, int y) {
        return !Geometry.isPassable(x, y, CGame.walkLayer);
    }

    public boolean isOccupied(int x, int y) {
        return getCell((byte) 1, x, y) >= 0;
    }

    public int getWidth() {
        return columns * tileWidth;
    }

    public int getHeight() {
        return rows * tileHeight;
    }

    public int getTileWidth() {
        return tileWidth;
    }

    public int getTileHeight() {
        return tileHeight;
    }

    /**
     * Draws the cells in view: walls dark, open ground in two alternating shades.
     */
    public void paint(Graphics g, int cameraX, int cameraY) {
        for (int row = 0; row < rows; row++) {
            for (int column = cameraX / tileWidth; column < columns && column * tileWidth < cameraX + 400; column++) {
                byte terrain = Cell.all[row * columns + column].slots[0];
                g.setColor(terrain != -1 ? 0x2a3550 : (row + column) % 2 == 0 ? 0x6b5a3e : 0x7a6848);
                g.fillRect(column * tileWidth - cameraX, row * tileHeight - cameraY, tileWidth, tileHeight);
            }
        }
    }
}
