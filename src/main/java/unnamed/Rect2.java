package unnamed;

/**
 * A box as x, y, width and height.
 */
public final class Rect2 {
    public final int x;
    public final int y;
    public final int width;
    public final int height;

    public Rect2(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
