package app.data;

import app.draw.Curve;
import app.draw.TextLayout2;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

/**
 * Turns the rows of a probability plot (column 0 the measured value, column countColumn how
 * often it occurred) into its points: the values in ascending order as labels, and for each the
 * median rank of its cumulative count, (c - 0.3) / (n + 0.4), placed on the probability paper of
 * the chart's scale mode (normal for 0, Weibull for 1).
 */
public final class HistogramBuilder {

    private HistogramBuilder() {
    }

    /** labels and values[0][0] must hold one slot per row. */
    public static void fill(Vector rows, int countColumn, int scaleMode, String[] labels, String[][][] values) {
        String[][] sorted = new String[rows.size()][];
        for (int i = 0; i < sorted.length; i++) {
            sorted[i] = (String[]) rows.elementAt(i);
        }
        Arrays.sort(sorted, Comparator.comparingDouble(r -> Double.parseDouble(r[0].trim())));
        double total = 0;
        for (String[] row : sorted) {
            total += count(row, countColumn);
        }
        double cumulative = 0;
        for (int i = 0; i < sorted.length; i++) {
            cumulative += count(sorted[i], countColumn);
            double rank = (cumulative - 0.3) / (total + 0.4);
            labels[i] = sorted[i][0].trim();
            values[0][0][i] = TextLayout2.trim(Curve.probabilityScale(scaleMode, rank));
        }
    }

    private static double count(String[] row, int column) {
        if (column >= row.length || row[column] == null || row[column].trim().isEmpty()) {
            return 1;
        }
        return Double.parseDouble(row[column].trim());
    }
}
