/*
 * Shared lookup tables for document attributes, inherited as constants by implementing classes
 * such as FontFaceList and TableCell. Each row pairs a numeric code string at [0] with a name at
 * [1].
 */
package hwp;

public interface HwpConstants {

    /**
     * FontFaceList uses only row 1, picking its code or its name by document version.
     */
    public final static String fontTypes[][] = { { "0", "rep" }, { "1", "ttf" }, { "2", "htf" } };

    /**
     * Numbering differs between tables, for example Dash is 2 here but 3 in lineStyles, so look a
     * code up in its own table.
     */
    public final static String lineTypes[][] = { { "0", "None" }, { "1", "Solid" },
            { "2", "Dash" }, { "3", "Dot" }, { "4", "DashDot" }, { "5", "DashDotDot" },
            { "6", "LongDash" }, { "7", "Circle" }, { "8", "DoublieSlim" }, { "9", "SlimThick" },
            { "10", "ThickSlim" }, { "11", "SlimThickSlim" } };

    public final static String lineStyles[][] = { { "0", "None" }, { "1", "Solid" },
            { "2", "Dot" }, { "3", "Dash" }, { "4", "DashDot" } };

    public final static String borderStyles[][] = { { "0", "Solid" }, { "1", "Dot" },
            { "2", "Thick" }, { "3", "Dash" }, { "4", "DashDot" }, { "5", "DashDotDot" }, };

    public final static String paragraphAlignments[][] = { { "0", "Justify" }, { "1", "Left" },
            { "2", "Right" }, { "3", "Center" }, { "4", "Distribute" }, { "5", "DistributeSpace" } };
    public final static String horizontalAligns[][] = { { "0", "Left" }, { "1", "Center" },
            { "2", "Right" } };
    /**
     * TableCell writes the names of rows 1 to 3, but it writes "Top" for code 0 instead of
     * "Baseline".
     */
    public final static String verticalAligns[][] = { { "0", "Baseline" }, { "1", "Top" },
            { "2", "Center" }, { "3", "Bottom" } };

    public final static String lineCaps[][] = { { "0", "Round" }, { "1", "Flat" } };

    public final static String columnTypes[][] = { { "0", "Newspaper" },
            { "1", "BalancedNewspaper" }, { "2", "Parallel" } };

    public final static String columnDirections[][] = { { "0", "Left" }, { "1", "Right" },
            { "2", "Mirrot" } };

}
