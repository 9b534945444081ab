package app.chart;

/**
 * One grid line recorded by Grid during layout: a point (x, y) the line starts from, a segment
 * to (x2, y2), or a polyline of count points in xs and ys.
 */
final class ChartContext {

    final Grid grid;
    int x;
    int y;
    int x2;
    int y2;
    int[] xs;
    int[] ys;
    int count;

    ChartContext(Grid grid, int x, int y) {
        this.grid = grid;
        this.x = x;
        this.y = y;
    }

    ChartContext(Grid grid, int x, int y, int x2, int y2) {
        this(grid, x, y);
        this.x2 = x2;
        this.y2 = y2;
    }

    ChartContext(Grid grid, int[] xs, int[] ys, int count) {
        this(grid, count > 0 ? xs[0] : 0, count > 0 ? ys[0] : 0);
        this.xs = xs;
        this.ys = ys;
        this.count = count;
    }
}
