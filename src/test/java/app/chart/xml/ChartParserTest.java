/*
 * Tests that `ChartParser.parseChart` turns a Chart XML element into a `ChartComponent` with its
 * graphs, axes and renderers, and that the result draws its data. `CHART` fills in every child
 * element. The first test reads each setting back through the getter where it lands, so the
 * assertions record the mapping: the ChartTitle expression ends up in the legend renderer, the
 * Label format in the grid renderer, the CategoryLabel font in the band renderer, and the Legend
 * position in the axis renderer. The other tests reuse or shrink the element to check drawing and
 * the graph type codes.
 */
package app.chart.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.chart.Axis;
import app.chart.ChartComponent;
import app.chart2.BarRenderer;
import app.chart2.ContourFillRenderer;
import app.chart2.FunctionChart;
import app.chart2.Graph;
import app.chart2.LineGraph;
import com.quadebex.viewer.report.preview.UbiViewer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.StringReader;
import java.util.Vector;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.jupiter.api.Test;

class ChartParserTest {

    /**
     * Attribute set shared by all three Axis elements. Colours are written as "r.g.b" decimal
     * triples.
     */
    private static final String AXIS = "labelvisible=\"true\" labelfontname=\"Arial\" labelfontstyle=\"0\" labelfontsize=\"9\" labelcolor=\"0.0.0\""
            + " thickness=\"1\" color=\"0.0.0\" style=\"1\" titlevisible=\"true\" titlefontname=\"Arial\" titlefontstyle=\"1\" titlefontsize=\"10\""
            + " titlecolor=\"0.0.0\" zerostart=\"true\" automax=\"true\" automin=\"true\" rangemax=\"0\" rangemin=\"0\" majorincrement=\"0\" minorincrement=\"0\"";

    /**
     * Major type 1 and minor type 7 match the two Graph elements. There are two Foreground colours
     * and one colour rule, and only the first of the three HorizontalLines is visible.
     */
    private static final String CHART = "<Chart dimension=\"2\" majorgraphtype=\"1\" minorgraphtype=\"7\" minorgraphmatch=\"1\""
            + " borderthickness=\"2\" bordercolor=\"0.0.255\" borderstyle=\"1\" background=\"255.255.255\" depth=\"8\" tooltip=\"true\">"
            + "<Foreground>16711680</Foreground><Foreground>255</Foreground>"
            + "<ColorInfo condcolor=\"65280\" expression=\"value &gt; 10\"/>"
            + "<Graph type=\"1\" subtype=\"0\" bargap=\"12\" bargroupgap=\"4\" linethickness=\"2\" linestyle=\"1\" pointsize=\"5\" pointstyle=\"2\""
            + " filltype=\"1\" seriesgap=\"true\" lineColor=\"10.20.30\" autoSumFunc=\"Avg\" showaccumvalue=\"true\"/>"
            + "<Graph type=\"7\" subtype=\"0\" linethickness=\"1\" linestyle=\"1\" pointsize=\"4\" pointstyle=\"2\" filltype=\"1\"/>"
            + "<Axis type=\"0\" " + AXIS + "><LabelExpression/><Title>\"Year\"</Title></Axis>"
            + "<Axis type=\"1\" " + AXIS + "><LabelExpression/><Title>\"Sales\"</Title></Axis>"
            + "<Axis type=\"2\" " + AXIS + "><LabelExpression/><Title>\"Count\"</Title></Axis>"
            + "<ChartTitle x=\"5\" y=\"3\" width=\"200\" height=\"20\" visible=\"true\" fontname=\"Arial\" fontstyle=\"1\" fontsize=\"14\""
            + " fontcolor=\"0.0.0\" borderthickness=\"0\" halign=\"-1\" transparent=\"true\"><Expression>'Yearly sales'</Expression></ChartTitle>"
            + "<Label type=\"0\" visible=\"true\" fontname=\"Arial\" fontstyle=\"0\" fontsize=\"8\" fontcolor=\"0.0.0\" format=\"#,##0\""
            + " labelposition=\"1\"><Expression/></Label>"
            + "<CategoryLabel visible=\"true\" fontname=\"Dotum\" fontstyle=\"2\" fontsize=\"11\" fontcolor=\"0.0.0\"><Expression/></CategoryLabel>"
            + "<Grid verticalvisible=\"true\" horizontalvisible=\"false\" gridthickness=\"1\" gridcolor=\"200.200.200\" gridstyle=\"1\"/>"
            + "<Legend position=\"2\" fontname=\"Arial\" fontstyle=\"0\" fontsize=\"9\" fontcolor=\"0.0.0\" bordervisible=\"true\""
            + " numberperrow=\"1\"><Expression/><LegendColorInfo condcolor=\"255\" expression=\"true\"/></Legend>"
            + "<HorizontalLine type=\"0\" visible=\"true\" borderthickness=\"1\" bordercolor=\"255.0.0\" borderstyle=\"1\" valueExpression=\"25\""
            + " labelfontname=\"Arial\" labelfontsize=\"9\" labelExpression=\"target\"/>"
            + "<HorizontalLine type=\"1\" visible=\"false\"/><HorizontalLine type=\"2\" visible=\"false\"/>"
            + "<VerticalLine type=\"0\" visible=\"true\" borderthickness=\"1\" bordercolor=\"0.255.0\" borderstyle=\"1\" valueExpression=\"&quot;b&quot;\""
            + " startExpression=\"5\" endExpression=\"15\"/>"
            + "</Chart>";

    /**
     * Parses the XML text with JDOM and returns its root element, the form `parseChart` takes.
     */
    private static Element element(String xml) throws Exception {
        return new SAXBuilder().build(new StringReader(xml)).getRootElement();
    }

    @Test
    void chartElementBecomesAChartWithItsGraphsAxesTitlesAndLegend() throws Exception {
        // 400 and 300 give the chart's size.
        ChartComponent chart = ChartParser.parseChart(element(CHART), 400, 300);

        // majorgraphtype comes back as the mode and minorgraphtype as the series index.
        assertEquals(1, chart.getMode());
        assertEquals(7, chart.getSeriesIndex());
        // The Foreground values are kept as ints in document order.
        assertEquals(16711680, chart.getValues()[0]);
        assertEquals(255, chart.getValues()[1]);
        assertEquals(1, chart.getLabelStyle().getSize());
        // The rule colour stays as text. Its condition arrives unescaped, because the XML parser
        // turns "&gt;" into ">".
        assertEquals("65280", chart.getLabelStyle().getColor(0));
        assertEquals("value > 10", chart.getLabelStyle().getCondition(0));

        Graph[] graphs = chart.getSeriesElements();
        assertTrue(graphs[0] instanceof BarRenderer);
        assertTrue(graphs[1] instanceof LineGraph);
        // bargap reads back as `getLeft`, lineColor as a Color, autoSumFunc as `getEmptyText`, and
        // showaccumvalue as `isLegendVisible`.
        assertEquals(12, graphs[0].getLeft());
        assertEquals(new Color(10, 20, 30), graphs[0].getBackground());
        assertEquals("Avg", graphs[0].getEmptyText());
        assertTrue(graphs[0].isLegendVisible());

        Axis[] axes = chart.getMarkerRenderer().getAxes();
        // Only three Axis elements are given, but the marker renderer holds four axes; the fourth
        // reports position 3.
        assertEquals(4, axes.length);
        // Titles keep their quotes: the text is stored as written, not evaluated.
        assertEquals("\"Year\"", axes[0].getTitleText());
        assertEquals("\"Sales\"", axes[1].getTitleText());
        assertEquals(3, axes[3].getAxisPosition());

        assertTrue(chart.getLegendRenderer().isVisible());
        assertEquals("'Yearly sales'", chart.getLegendRenderer().getExpression());
        // The ChartTitle's halign of -1 reads back as 1.
        assertEquals(1, chart.getLegendRenderer().getHAlign());
        assertTrue(chart.getGridRenderer().isVisible());
        assertEquals("#,##0", chart.getGridRenderer().getNumberPattern());
        assertTrue(chart.getBandRenderer().isVisible());
        assertEquals("Dotum", chart.getBandRenderer().getFontName());
        // Legend position 2 becomes the alignment, and the single LegendColorInfo becomes one
        // colour rule.
        assertEquals(2, chart.getAxisRenderer().getAlignment());
        assertEquals(1, chart.getAxisRenderer().getColorRules().getSize());
        // verticalvisible maps to `isShowTop` and horizontalvisible to `isShowBottom`.
        assertTrue(chart.getGrid().isShowTop());
        assertFalse(chart.getGrid().isShowBottom());
        // A HorizontalLine's valueExpression reads back as its prefix. A VerticalLine's start and
        // end expressions read back as its top and bottom text.
        assertEquals("25", chart.getExtraRenderer().getHorizontalLine(0).getPrefix());
        assertEquals("target", chart.getExtraRenderer().getHorizontalLine(0).getTextExpression());
        assertEquals("5", chart.getOverlayRenderer().getLine(0).getTopText());
        assertEquals("15", chart.getOverlayRenderer().getLine(0).getBottomText());
    }

    @Test
    void parsedChartDrawsItsData() throws Exception {
        // Variant with no minor graph (-1) and the first horizontal line hidden. The colour rule's
        // condition is "true", so it holds for every value and its colour 65280 (0x00ff00)
        // applies.
        ChartComponent chart = ChartParser.parseChart(element(CHART.replace("minorgraphtype=\"7\"", "minorgraphtype=\"-1\"")
                .replace("<HorizontalLine type=\"0\" visible=\"true\"", "<HorizontalLine type=\"0\" visible=\"false\"")
                .replace("value &gt; 10", "true")), 400, 300);
        chart.setViewer(new UbiViewer());
        Vector rows = new Vector();
        // Two rows with values 10 and 30 in the third column.
        rows.addElement(new String[] {"a", "S", "10", ""});
        rows.addElement(new String[] {"b", "S", "30", ""});
        chart.loadData(rows);
        BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 400, 300);
        chart.draw(g, 0, 0, 1);
        // the colour rule, whose condition holds, colours the bars
        java.awt.Rectangle area = chart.getRenderArea();
        // The probe row is the height of value 20 on axis 1, offset by the area's top, which lies
        // below the top of a bar of 30. The scan covers a half-width window centred three quarters
        // across the area, where the second row's bar is drawn.
        int x = area.x + area.width * 3 / 4;
        int y = area.y + chart.getMarkerRenderer().getAxis(1).toPixel(20);
        boolean found = false;
        for (int dx = -area.width / 4; dx < area.width / 4 && !found; dx++) {
            // The mask drops the alpha byte so only the RGB value is compared.
            found = (img.getRGB(x + dx, y) & 0xffffff) == 0x00ff00;
        }
        assertTrue(found);
    }

    @Test
    void graphTypesFollowTheirCodes() throws Exception {
        // The first %d is the major type and the second the graph type. The minimal children are
        // enough to parse.
        String single = "<Chart majorgraphtype=\"%d\" minorgraphtype=\"-1\"><Graph type=\"%d\" filltype=\"1\"/>"
                + "<ChartTitle><Expression/></ChartTitle><Label><Expression/></Label><Grid/><Legend><Expression/></Legend></Chart>";
        // Graph code 11 gives a `FunctionChart` and code 18 a `ContourFillRenderer`.
        assertTrue(ChartParser.parseChart(element(String.format(single, 11, 11)), 100, 100).getSeriesElements()[0] instanceof FunctionChart);
        assertTrue(ChartParser.parseChart(element(String.format(single, 18, 18)), 100, 100).getSeriesElements()[0] instanceof ContourFillRenderer);
        // an unknown code falls back to the bar graph
        assertTrue(ChartParser.parseChart(element(String.format(single, 1, 99)), 100, 100).getSeriesElements()[0] instanceof BarRenderer);
        // With no minor graph the series array still has a second slot, left null.
        assertNull(ChartParser.parseChart(element(String.format(single, 1, 1)), 100, 100).getSeriesElements()[1]);
    }
}
