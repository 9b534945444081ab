package app.chart;

import java.util.Comparator;

/**
 * Orders data labels by one key: 0 the column (data point) index, 1 the series index, 2 x and
 * 3 y. The order is "ASC" or "DESC".
 */
final class LabelComparator implements Comparator<LabelEntry> {

    private final boolean descending;
    private final int key;

    LabelComparator(DataLabelRenderer owner, String order, int key) {
        this.descending = "DESC".equalsIgnoreCase(order);
        this.key = key;
    }

    private static int keyOf(LabelEntry e, int key) {
        switch (key) {
            case 1:
                return e.seriesIndex;
            case 2:
                return e.x;
            case 3:
                return e.y;
            default:
                return e.colIndex;
        }
    }

    @Override
    public int compare(LabelEntry a, LabelEntry b) {
        int c = Integer.compare(keyOf(a, key), keyOf(b, key));
        return descending ? -c : c;
    }
}
