/*
 * Holds the default colors, fonts, sizes and texts that chart code reads, all set once by the
 * static initializer when the class loads. The grid color, both name arrays and POSITION_CENTER
 * are final; every other field is public and writable, so a change made anywhere is seen by every
 * later reader.
 */
package app.chart;

import java.awt.Color;
import app.log.MessageBundle;

public class ChartStyle
{
	public static final Color defaultGridColor;
    public static final String[] priceNames;
    public static final String[] statisticNames;
    public static int defaultBarCount;
    public static int defaultLineWidth;
    public static Color defaultTextColor;
    public static Color defaultBorderColor;
    public static String defaultFontName;
    public static Color defaultAxisColor;
    public static int defaultLabelMode;
    public static int defaultFontSize;
    public static String defaultTitle;
    public static String defaultTitleFont;
    public static Color defaultTitleColor;
    public static int defaultTitleStyle;
    public static int defaultTitleSize;
    public static String defaultUnit;
    public static String defaultUnitFont;
    public static Color defaultUnitColor;
    public static int defaultUnitStyle;
    public static int defaultUnitSize;
    public static Color defaultLegendColor;
    public static int defaultLegendMode;
    public static int defaultLegendStep;
    public static Color defaultMarkerColor;
    public static int defaultMarkerSize;
    public static int defaultMarkerStyle;
    public static int defaultBarStyle;
    public static int axisSizeDivisor;
    public static int defaultPadding;
    public static int defaultOffset;
    public static int[] seriesPalette;
    public static Color defaultBackground;
    public static int defaultGap;
    public static int defaultStackMode;
    public static int defaultStyleFlag;
    /** Data label position that centres a label on its bar or point. */
    public static final int POSITION_CENTER = 1;
    
    static {
        defaultGridColor = new Color(210, 210, 210);
        // Four fixed English names in open, close, low, high order; unlike statisticNames, they
        // are not looked up through MessageBundle.
        priceNames = new String[] { "Open Price", "Close Price", "Low Price", "High Price" };
        // Three texts in mean, max, min order, each fetched from MessageBundle with a numeric key
        // and English text. The lookup runs once, at class load.
        statisticNames = new String[] { MessageBundle.getString(3192, "Mean Value"), MessageBundle.getString(3190, "Max Value"), MessageBundle.getString(3191, "Min Value") };
        ChartStyle.defaultBarCount = 4;
        ChartStyle.defaultLineWidth = 2;
        ChartStyle.defaultTextColor = new Color(0, 0, 0);
        ChartStyle.defaultBorderColor = new Color(200, 200, 200);
        ChartStyle.defaultFontName = "Arial";
        ChartStyle.defaultAxisColor = new Color(0, 0, 0);
        ChartStyle.defaultLabelMode = 0;
        ChartStyle.defaultFontSize = 10;
        ChartStyle.defaultTitle = "Title";
        ChartStyle.defaultTitleFont = "Arial";
        ChartStyle.defaultTitleColor = new Color(0, 0, 0);
        ChartStyle.defaultTitleStyle = 1;
        ChartStyle.defaultTitleSize = 12;
        ChartStyle.defaultUnit = "Unit";
        ChartStyle.defaultUnitFont = "Arial";
        ChartStyle.defaultUnitColor = new Color(0, 0, 0);
        ChartStyle.defaultUnitStyle = 0;
        ChartStyle.defaultUnitSize = 8;
        ChartStyle.defaultLegendColor = new Color(0, 0, 0);
        ChartStyle.defaultLegendMode = 1;
        ChartStyle.defaultLegendStep = 1;
        ChartStyle.defaultMarkerColor = new Color(0, 0, 0);
        ChartStyle.defaultMarkerSize = 1;
        ChartStyle.defaultMarkerStyle = 2;
        ChartStyle.defaultBarStyle = 1;
        // AxisController divides the chart width by this when there is no series index or the
        // chart is not included: a 600 wide chart gives a 12 wide side band. A value of 0 would
        // make that integer division throw ArithmeticException.
        ChartStyle.axisSizeDivisor = 50;
        ChartStyle.defaultPadding = 20;
        ChartStyle.defaultOffset = 0;
        // Thirty int entries. The array object is shared, so writing an element changes it for
        // every reader.
        ChartStyle.seriesPalette = new int[] { 14255935, 8173528, 8771708, 14274879, 8158680, 14192508, 13201584, 4183257, 4184396, 4184470, 8169688, 13991128, 14187680, 9230460, 13222000, 4743916, 11023253, 3365171, 13534280, 4763884, 15020884,
                        8404864, 4082559, 4235186, 9191487, 6715737, 6633804, 14236018, 8383935, 10082623 };
        ChartStyle.defaultBackground = new Color(255, 255, 255);
        ChartStyle.defaultGap = 1;
        ChartStyle.defaultStackMode = 0;
        ChartStyle.defaultStyleFlag = 1;
    }
}
