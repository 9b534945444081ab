package app.chart;

/**
 * One data label collected by DataLabelRenderer while the graphs draw: its anchor, the indexes
 * that select the label's data point, the texts to show and, for pie slices, the slice bounds.
 * paint() moves y and fills width, height, anchorY and placed while it lays the labels out.
 */
final class LabelEntry {

    final DataLabelRenderer owner;
    int x;
    int y;
    int width;
    int height;
    int colIndex;
    int seriesIndex;
    int dataIndex;
    int rowIndex;
    double startAngle;
    double endAngle;
    String text;
    String altText;
    final boolean primary;
    int anchorY;
    boolean placed;

    LabelEntry(DataLabelRenderer owner, int x, int y, int colIndex, int seriesIndex, String text, String altText, boolean primary) {
        this.owner = owner;
        this.x = x;
        this.y = y;
        this.colIndex = colIndex;
        this.seriesIndex = seriesIndex;
        this.dataIndex = seriesIndex;
        this.text = text;
        this.altText = altText;
        this.primary = primary;
    }

    LabelEntry(DataLabelRenderer owner, int x, int y, int colIndex, int seriesIndex, String text, boolean primary) {
        this(owner, x, y, colIndex, seriesIndex, text, text, primary);
    }

    LabelEntry(DataLabelRenderer owner, int x, int y, int colIndex, int seriesIndex, int rowIndex, String text, String altText, boolean primary) {
        this(owner, x, y, colIndex, seriesIndex, text, altText, primary);
        this.rowIndex = rowIndex;
    }

    /** A pie slice label: the slice's bounding box, its angles, then the point and series. */
    LabelEntry(DataLabelRenderer owner, int x, int y, int width, int height, double startAngle, double endAngle, int colIndex, int seriesIndex,
            String text, String altText, boolean primary) {
        this(owner, x, y, colIndex, seriesIndex, text, altText, primary);
        this.width = width;
        this.height = height;
        this.startAngle = startAngle;
        this.endAngle = endAngle;
    }
}
