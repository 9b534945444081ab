/*
 * Round-trip tests of the report document model. Each test builds a document in memory and writes
 * it with writeXml, writeText or writeStream. The output is parsed with SAXBuilder and read back
 * through ReportDocument.fromXml, and the test then checks the values that must survive. page()
 * builds the shared one-page fixture and assertPage checks it, so the two must change together;
 * chartPage builds a page that holds only a chart. The text and stream writers leave the root
 * element open, so those tests close it before parsing.
 */
package app.barcode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.chart2.LineGraph;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.Vector;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;
import org.junit.jupiter.api.Test;

/** The URF document: a page with text, lines, boxes, an image, a barcode and a chart, written as XML and read back. */
class ReportDocumentTest {

    /**
     * Serializes the document through writeXml under a fresh root element; the first test compares
     * two such strings exactly, so the output must be the same from one call to the next.
     */
    private static String xml(ReportDocument doc) {
        Element root = new Element("UbiDocument");
        doc.writeXml(root);
        return new XMLOutputter().outputString(root);
    }

    /**
     * Item order matters: the text is at index 0, the line at 1, the rectangle at 2, the circle at
     * 3, the image at 4 and the barcode at 5, six in all, and assertPage reads them by those
     * indexes. The chart goes into the chart components instead. The add methods return string ids
     * that the items refer to.
     */
    private static ReportDocument page() {
        ReportDocument doc = new ReportDocument();
        doc.addPage();
        UbiPage page = doc.getCurrentPage();
        String font = doc.addFont("Arial", 1, 12);
        String black = doc.addColor(Color.black);
        String white = doc.addColor(Color.white);
        String red = doc.addColor(Color.red);
        // The line style used by the rectangle, circle and image; assertPage reads back its type
        // 1, thickness 2 and red colour through the rectangle.
        String line = doc.addLine(1, 2, red);

        page.addTextItem(new TextItem2("Text", "t1", 10, 20, 200, 30, white, black, true, true, false, "", "", "REPORT", "Sales 2024", "Sales 2024",
                "S", "", font, 1, 1, false, false, false, "", 0, 0, 0, 0, 0, null, false, 0, true, false, Color.yellow, false, false, 0, 0));
        page.addLineRef(new LineItem("l1", "", 10, 60, 200, 0, false, false, red, white, "1", "1", 0, 0, 0, 0, false));
        page.addLineRef(new RectangleItem("r1", "", 10, 70, 100, 40, white, true, true, false, font, black, "REPORT", line, 0, 0, false));
        page.addLineRef(new CircleItem("c1", "", 120, 70, 40, 40, white, true, true, false, font, black, "REPORT", line, false));

        // A 4 by 3 picture with one red pixel at (1, 1), which assertPage checks after the image
        // is stored and read back.
        BufferedImage picture = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
        picture.setRGB(1, 1, 0xff0000);
        String imageId = doc.addImage("logo", picture, 0, 0, false, true);
        page.addImageItem(new ImageItem("Image", "i1", 170, 70, 4, 3, true, true, line, white, "REPORT", imageId, 0, 0, "", false));

        page.addBarcodeItem(new BarcodeItem(doc, "b1", 10, 120, 60, 60, white, "", true, true, false, "", "", "REPORT", 16, "", 0, "https://example.org", black,
                font, 0, 0, true, "", 1.0, 1.0, 0, "M", 2, "", "", 0, false, "", 2, false, 2, 3, false));

        app.chart.ChartComponent chart = new app.chart.ChartComponent(0, 0, 300, 200, 1);
        Vector rows = new Vector();
        // Each row is a label, a series name, a value and a group. Both rows share series S and an
        // empty group, so 10 and 30 become points 0 and 1 of one series, and assertPage finds 30
        // at [0][0][1].
        rows.addElement(new String[] {"0.5", "S", "10", ""});
        rows.addElement(new String[] {"1.5", "S", "30", ""});
        chart.loadData(rows);
        // The rows are loaded again after setMode(7); assertPage expects mode 7 and a LineGraph as
        // the first series element.
        chart.setMode(7);
        chart.loadData(rows);
        page.addChartComponent(new ChartComponent(doc, page, "chart1", 200, 120, 300, 200, false, "", "", "", chart));
        return doc;
    }

    /**
     * Compares the whole re-serialized string with the first one, so any attribute that is lost,
     * changed or reordered on reading fails the test, not only the fields assertPage checks.
     */
    @Test
    void pageWithItemsAndChartIsWrittenAndReadBackUnchanged() throws Exception {
        ReportDocument doc = page();
        String written = xml(doc);
        Element root = new org.jdom.input.SAXBuilder().build(new java.io.StringReader(written)).getRootElement();
        ReportDocument back = ReportDocument.fromXml(root, "");

        assertEquals(written, xml(back));
        assertPage(back);
    }

    /** The page of page(), as read back. */
    private static void assertPage(ReportDocument back) {
        // The document has a single page, fetched here with getPage(1).
        UbiPage page = back.getPage(1);
        // The chart is not counted among the six items; it is kept in getChartComponents.
        assertEquals(6, page.getItems().getSize());
        TextItem2 text = (TextItem2) page.getItems().getItem(0);
        assertEquals("Sales 2024", text.getOrgValue());
        assertEquals("Arial", back.getFont(text.getFontId()).getFontName());
        assertEquals(12, back.getFont(text.getFontId()).getFontSize());
        LineObject line = back.getLine(((RectangleItem) page.getItems().getItem(2)).getLineId());
        assertEquals(1, line.getType());
        assertEquals(2, line.getThickness());
        assertEquals(Color.red, back.getColor(line.getColorId()).getColor());

        ImageItem image = (ImageItem) page.getItems().getItem(4);
        BufferedImage picture = (BufferedImage) back.getImage(image.getImageId()).getImage();
        // getRGB carries alpha in its top byte, so that byte is masked off before the pixel is
        // compared with the red that was written.
        assertEquals(0xff0000, picture.getRGB(1, 1) & 0xffffff);

        ChartComponent chart = (ChartComponent) page.getChartComponents().getItem(0);
        app.chart.ChartComponent model = chart.getImageMap();
        assertEquals(7, model.getMode());
        assertTrue(model.getSeriesElements()[0] instanceof LineGraph);
        assertEquals("30", model.getDataValues()[0][0][1]);
        assertEquals("1.5", model.getLabels()[1]);
    }

    @Test
    void documentWrittenAsTextIsReadBack() throws Exception {
        // Once its root is closed, the writeText output must read back to the same page that the
        // writeXml path gives.
        ReportDocument doc = page();
        java.io.StringWriter out = new java.io.StringWriter();
        doc.writeText(out);
        // the exporters close the document after its last page
        out.write("</Doc>");
        Element root = new org.jdom.input.SAXBuilder().build(new java.io.StringReader(out.toString())).getRootElement();
        assertPage(ReportDocument.fromXml(root, ""));
    }

    @Test
    void blankTextStaysBlankWhenWrittenTwice() throws Exception {
        // The first write goes to a discarded writer. Both the in-memory text and the text read
        // back after the second write must still be three spaces, so writing must not change the
        // item.
        ReportDocument doc = page();
        TextItem2 text = (TextItem2) doc.getCurrentPage().getItems().getItem(0);
        text.setText("   ");
        doc.writeText(new java.io.StringWriter());
        java.io.StringWriter out = new java.io.StringWriter();
        doc.writeText(out);
        out.write("</Doc>");
        Element root = new org.jdom.input.SAXBuilder().build(new java.io.StringReader(out.toString())).getRootElement();
        assertEquals("   ", text.getText2());
        assertEquals("   ", ((TextItem2) ReportDocument.fromXml(root, "").getPage(1).getItems().getItem(0)).getText2());
    }

    @Test
    void eformCallUrlAndPopupSizeAreWrittenToTheStreamAndReadBack() throws Exception {
        // Only the call URL and the popup width are checked; both must survive writeStream for an
        // item that has e-form settings.
        ReportDocument doc = page();
        TextItem2 text = (TextItem2) doc.getCurrentPage().getItems().getItem(0);
        text.setEForm("name", 1, "", "", false, false, "", "", "", "", null);
        text.setCallUrl("lookup.jsp");
        text.setPopupWidth(300);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        doc.writeStream(out, doc.getCurrentPage(), true);
        out.write("</Doc>".getBytes("UTF-8"));
        Element root = new org.jdom.input.SAXBuilder().build(new java.io.ByteArrayInputStream(out.toByteArray())).getRootElement();
        TextItem2 back = (TextItem2) ReportDocument.fromXml(root, "").getPage(1).getItems().getItem(0);
        assertEquals("lookup.jsp", back.getCallUrl());
        assertEquals(300, back.getPopupWidth());
    }

    @Test
    void eformTextWithAQuoteAndAnAmpersandIsWrittenAsTextAndReadBack() throws Exception {
        // writeText must escape the quote and the ampersand in the e-form text, or parsing fails
        // or the value comes back changed.
        ReportDocument doc = page();
        TextItem2 text = (TextItem2) doc.getCurrentPage().getItems().getItem(0);
        text.setEForm("name", 1, "Say \"R&D\"", "", false, false, "", "", "", "", null);
        java.io.StringWriter out = new java.io.StringWriter();
        doc.writeText(out);
        out.write("</Doc>");
        Element root = new org.jdom.input.SAXBuilder().build(new java.io.StringReader(out.toString())).getRootElement();
        TextItem2 back = (TextItem2) ReportDocument.fromXml(root, "").getPage(1).getItems().getItem(0);
        assertEquals("Say \"R&D\"", back.getEFormText());
    }

    @Test
    void eformCallUrlWithAnAmpersandIsWrittenToTheStreamAndReadBack() throws Exception {
        // The ampersand in the query string must be escaped in the stream output for the URL to
        // come back whole.
        ReportDocument doc = page();
        TextItem2 text = (TextItem2) doc.getCurrentPage().getItems().getItem(0);
        text.setEForm("name", 1, "", "", false, false, "", "", "", "", null);
        text.setCallUrl("lookup.jsp?dept=R&D");
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        doc.writeStream(out, doc.getCurrentPage(), true);
        out.write("</Doc>".getBytes("UTF-8"));
        Element root = new org.jdom.input.SAXBuilder().build(new java.io.ByteArrayInputStream(out.toByteArray())).getRootElement();
        TextItem2 back = (TextItem2) ReportDocument.fromXml(root, "").getPage(1).getItems().getItem(0);
        assertEquals("lookup.jsp?dept=R&D", back.getCallUrl());
    }

    @Test
    void htmlCodeProcessingIsWrittenAsXmlAndReadBack() throws Exception {
        // This text item is added after page()'s six items, so it is read back as the last item;
        // only its HTML code flag is checked after a writeXml round trip.
        ReportDocument doc = page();
        String font = doc.addFont("Arial", 0, 10);
        String black = doc.addColor(Color.black);
        doc.getCurrentPage().addTextItem(new TextItem2("Text", "t2", 10, 200, 200, 30, black, black, true, true, false, "", "", "REPORT", "<b>Kim</b>", "",
                "String", "", font, 0, 1, false, false, true, "", 0, 0, 0, 0, 0, null, true, 0, false, true, null, false, false, 0, 0));
        Element root = new org.jdom.input.SAXBuilder().build(new java.io.StringReader(xml(doc))).getRootElement();
        UbiPage back = ReportDocument.fromXml(root, "").getPage(1);
        assertTrue(((TextItem2) back.getItems().getItem(back.getItems().getSize() - 1)).isHtmlCodeProc());
    }

    @Test
    void defaultValueTypeLeftOutOfTheTextIsReadBack() throws Exception {
        // Whether or not writeText writes out the value type String, reading the output back must
        // give String.
        ReportDocument doc = page();
        String font = doc.addFont("Arial", 0, 10);
        String black = doc.addColor(Color.black);
        doc.getCurrentPage().addTextItem(new TextItem2("Text", "t2", 10, 200, 200, 30, black, black, true, true, false, "", "", "REPORT", "Kim", "",
                "String", "", font, 0, 1, false, false, true, "", 0, 0, 0, 0, 0, null, false, 0, false, true, null, false, false, 0, 0));
        java.io.StringWriter out = new java.io.StringWriter();
        doc.writeText(out);
        out.write("</Doc>");
        Element root = new org.jdom.input.SAXBuilder().build(new java.io.StringReader(out.toString())).getRootElement();
        UbiPage back = ReportDocument.fromXml(root, "").getPage(1);
        assertEquals("String", ((TextItem2) back.getItems().getItem(back.getItems().getSize() - 1)).getValueType());
    }

    @Test
    void styleWithItsOwnFontSizeKeepsTheDefaultLineHeight() throws Exception {
        // The style has font size 20 over a default of 12; reading back must give size 20 while
        // the line height stays 0.
        ReportDocument doc = page();
        TextItem2 text = (TextItem2) doc.getCurrentPage().getItems().getItem(0);
        app.report.model.FormatSet styles = new app.report.model.FormatSet();
        styles.defaultFontStyle = 12;
        app.report.model.CellFormat style = styles.createFormat(0, 4);
        style.fontSize = 20;
        styles.addFormat(style);
        text.setStyles(styles);
        java.io.StringWriter out = new java.io.StringWriter();
        doc.writeText(out);
        out.write("</Doc>");
        Element root = new org.jdom.input.SAXBuilder().build(new java.io.StringReader(out.toString())).getRootElement();
        TextItem2 back = (TextItem2) ReportDocument.fromXml(root, "").getPage(1).getItems().getItem(0);
        app.report.model.CellFormat backStyle = (app.report.model.CellFormat) back.getStyles().getFormats().get(0);
        assertEquals(20, backStyle.fontSize);
        assertEquals(0, backStyle.lineHeight);
    }

    /** A page holding one chart whose first label is label. */
    private static ReportDocument chartPage(String label) {
        ReportDocument doc = new ReportDocument();
        doc.addPage();
        UbiPage page = doc.getCurrentPage();
        app.chart.ChartComponent chart = new app.chart.ChartComponent(0, 0, 300, 200, 1);
        Vector rows = new Vector();
        rows.addElement(new String[] {label, "S", "10", ""});
        chart.loadData(rows);
        page.addChartComponent(new ChartComponent(doc, page, "chart1", 200, 120, 300, 200, false, "", "", "", chart));
        return doc;
    }

    @Test
    void mergedDocumentWithAChartIsReadBack() throws Exception {
        // Merging into an empty document must carry the chart and its data, here the label Q1,
        // into what writeXml writes.
        ReportDocument doc = new ReportDocument();
        doc.mergeFrom(chartPage("Q1"));
        Element root = new org.jdom.input.SAXBuilder().build(new java.io.StringReader(xml(doc))).getRootElement();
        ChartComponent chart = (ChartComponent) ReportDocument.fromXml(root, "").getPage(1).getChartComponents().getItem(0);
        assertEquals("Q1", chart.getImageMap().getLabels()[0]);
    }

    @Test
    void mergedChartKeepsItsVerticalLine() throws Exception {
        // The vertical overlay line, with its blue text colour, must survive both mergeFrom and
        // the writeXml round trip.
        ReportDocument part = new ReportDocument();
        part.addPage();
        app.chart.ChartComponent model = new app.chart.ChartComponent(0, 0, 300, 200, 1);
        Vector rows = new Vector();
        rows.addElement(new String[] {"Q1", "S", "10", ""});
        model.loadData(rows);
        model.getOverlayRenderer().setLines(new app.chart.VerticalLine[] {
                new app.chart.VerticalLine(0, true, 1, Color.red, 0, "", "Arial", 0, 10, Color.blue, "1", model)});
        part.getCurrentPage().addChartComponent(new ChartComponent(part, part.getCurrentPage(), "chart1", 200, 120, 300, 200, false, "", "", "", model));
        ReportDocument doc = new ReportDocument();
        doc.mergeFrom(part);
        Element root = new org.jdom.input.SAXBuilder().build(new java.io.StringReader(xml(doc))).getRootElement();
        ChartComponent chart = (ChartComponent) ReportDocument.fromXml(root, "").getPage(1).getChartComponents().getItem(0);
        assertEquals(Color.blue, chart.getImageMap().getOverlayRenderer().getLine(0).getTextColor());
    }

    @Test
    void chartLabelWithAnAmpersandIsWrittenAsTextAndReadBack() throws Exception {
        // An ampersand in a chart label must pass through writeText and parsing unchanged.
        ReportDocument doc = chartPage("R&D");
        java.io.StringWriter out = new java.io.StringWriter();
        doc.writeText(out);
        out.write("</Doc>");
        Element root = new org.jdom.input.SAXBuilder().build(new java.io.StringReader(out.toString())).getRootElement();
        ChartComponent back = (ChartComponent) ReportDocument.fromXml(root, "").getPage(1).getChartComponents().getItem(0);
        assertEquals("R&D", back.getImageMap().getLabels()[0]);
    }

    /**
     * The fourth column picks the group. East and West become two groups of series S, so West's 20
     * is read at [1][0][0]: group 1, series 0, point 0.
     */
    @Test
    void chartWithTwoMultiSeriesGroupsKeepsThemWhenReadBack() throws Exception {
        ReportDocument doc = new ReportDocument();
        doc.addPage();
        app.chart.ChartComponent model = new app.chart.ChartComponent(0, 0, 300, 200, 1);
        Vector rows = new Vector();
        rows.addElement(new String[] {"Q1", "S", "10", "East"});
        rows.addElement(new String[] {"Q1", "S", "20", "West"});
        model.loadData(rows);
        doc.getCurrentPage().addChartComponent(new ChartComponent(doc, doc.getCurrentPage(), "chart1", 200, 120, 300, 200, false, "", "", "", model));
        Element root = new org.jdom.input.SAXBuilder().build(new java.io.StringReader(xml(doc))).getRootElement();
        ChartComponent chart = (ChartComponent) ReportDocument.fromXml(root, "").getPage(1).getChartComponents().getItem(0);
        assertEquals("20", chart.getImageMap().getDataValues()[1][0][0]);
    }

    /**
     * Works on elements without any text output: the renderer becomes a DataLabel, which is
     * written under a Chart element and rebuilt from it. The only 2 passed to the renderer must
     * come back from getAngle.
     */
    @Test
    void dataLabelAlignmentIsSavedAndReadBack() {
        ReportDocument doc = new ReportDocument();
        doc.addPage();
        app.chart.DataLabelRenderer model = new app.chart.DataLabelRenderer(0, true, "Arial", 0, 10, Color.black, 1, Color.gray, 0, Color.white, true, "", "",
                false, 1, Color.gray, 0, 0, 2, 0, null);
        Element chart = new Element("Chart");
        DataLabel.fromModel(doc, doc.getCurrentPage(), model).writeXml(chart);
        assertEquals(2, DataLabel.fromElement(chart, doc).toModel(null).getAngle());
    }
}
