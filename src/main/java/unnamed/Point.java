/*
 * Holds a coordinate as doubles, with z set to 0.0 by the constructor.
 */
package unnamed;

public final class Point {
	double x;
	double y;
	double z;

	public Point(double x, double y) {
		this.x = x;
		this.y = y;
		z = 0.0D;
	}
}
