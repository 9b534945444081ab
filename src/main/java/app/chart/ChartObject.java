package app.chart;

/** The foot (x, y) of one vertical grid line recorded by Grid during layout. */
final class ChartObject {

    final Grid grid;
    final int x;
    final int y;

    ChartObject(Grid grid, int x, int y) {
        this.grid = grid;
        this.x = x;
        this.y = y;
    }
}
