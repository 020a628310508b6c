/*
 * Tests whether a point lies in a triangle: containsPoint is true only when all three edge
 * vectors, built once in the constructor, report sameSide for the point and the vertex opposite
 * that edge; it stops at the first false.
 */
package unnamed;

public final class Triangle extends Shape {
	private Point vertexA;
	private Point vertexB;
	private Point vertexC;
	private Vector3D edgeAB;
	private Vector3D edgeBC;
	private Vector3D edgeCA;

	public Triangle(Point a, Point b, Point c) {
		this.vertexA = a;
		this.vertexB = b;
		this.vertexC = c;
		this.edgeAB = new Vector3D(this.vertexA, this.vertexB);
		this.edgeBC = new Vector3D(this.vertexB, this.vertexC);
		this.edgeCA = new Vector3D(this.vertexC, this.vertexA);
	}

	/**
	 * After this, containsPoint must not be called, because the edge and vertex fields it reads
	 * are null.
	 */
	public final void clear() {
		this.vertexA = null;
		this.vertexB = null;
		this.vertexC = null;
		this.edgeAB = null;
		this.edgeBC = null;
		this.edgeCA = null;
	}

	public final boolean containsPoint(Point p) {
		return this.edgeAB.sameSide(this.vertexA, p, this.vertexC)
				&& this.edgeBC.sameSide(this.vertexB, p, this.vertexA)
				&& this.edgeCA.sameSide(this.vertexC, p, this.vertexB);
	}
}
