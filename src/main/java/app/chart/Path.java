/*
 * Stores one LineController segment, either as a start point with depth or as count outline
 * points; the outline keeps the caller's arrays rather than copies.
 */
package app.chart;

class Path {
	public int x;
	public int y;
	public int depth;
	protected int[] xs;
	protected int[] ys;
	protected int count;
	final LineController owner;

	public Path(LineController owner, int x, int y, int depth) {
		this.owner = owner;
		this.x = x;
		this.y = y;
		this.depth = depth;
	}

	public Path(LineController owner, int[] xs, int[] ys, int count) {
		this.owner = owner;
		this.xs = new int[count];
		this.ys = new int[count];
		this.xs = xs;
		this.ys = ys;
		this.count = count;
	}
}
