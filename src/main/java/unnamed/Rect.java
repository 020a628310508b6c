package unnamed;

public final class Rect extends Shape {

	private Point topLeft;
	private Point bottomRight;

	public Rect(Point topLeft, Point bottomRight) {
	    this.topLeft = topLeft;
		this.bottomRight = bottomRight;
	}

	/**
	 * res must hold at least four values: left, top, right, bottom.
	 */
	public Rect(short[] res) {
		this(new Point(res[0],res[1]),new Point(res[2],res[3]));
	}
	
	public final void clear() {
		this.topLeft = null;
		this.bottomRight = null;
	}

	/**
	 * Top and left edges count as inside, bottom and right do not: with corners (0,0) and (10,10),
	 * (0,0) is inside and (10,5) is not. Calling this after clear throws.
	 */
	public final boolean intersects(Point point) {
		double d = this.bottomRight.x - this.topLeft.x;
		double d1 = this.bottomRight.y - this.topLeft.y;
		if ((int) d < 0 || (int) d1 < 0) {
			return false;
		}
		double rectX = this.topLeft.x;
		double rectY = this.topLeft.y;
		if (point.x < rectX || point.y < rectY) {
			return false;
		}
		d += rectX;
		d1 += rectY;

		// the overflow checks mirror java.awt.Rectangle.contains
		return ((d < rectX) || (d > point.x))
				&& ((d1 < rectY) || (d1 > point.y));
	}
}
