/*
 * Axis-aligned rectangle built from two corner points, used to test whether a point lies inside
 * it.
 */
package unnamed;

public final class Rect extends Shape {

	private Point topLeft;
	private Point bottomRight;

	public Rect(Point topLeft, Point bottomRight) {
	    this.topLeft = topLeft;
		this.bottomRight = bottomRight;
	}

	/**
	 * Reads res[0..3] as left x, top y, right x, bottom y.
	 */
	public Rect(short[] res) {
		this(new Point(res[0],res[1]),new Point(res[2],res[3]));
	}
	
	public final void clear() {
		this.topLeft = null;
		this.bottomRight = null;
	}

	/**
	 * Left and top edges count as inside, right and bottom do not: for corners (0,0) and (10,5),
	 * point (0,0) is inside but (10,2) is not. A negative width or height gives false.
	 */
	public final boolean intersects(Point point) {
		double width = this.bottomRight.x - this.topLeft.x;
		double height = this.bottomRight.y - this.topLeft.y;
		if ((int) width < 0 || (int) height < 0) {
			return false;
		}
		double rectX = this.topLeft.x;
		double rectY = this.topLeft.y;
		if (point.x < rectX || point.y < rectY) {
			return false;
		}
		width += rectX;
		height += rectY;

		// the overflow checks mirror java.awt.Rectangle.contains
		return ((width < rectX) || (width > point.x))
				&& ((height < rectY) || (height > point.y));
	}
}
