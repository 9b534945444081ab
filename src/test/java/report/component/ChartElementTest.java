/*
 * Loads the sample form once into a shared UbiViewer and exports its first page through
 * ExportManager as a PNG, a PDF, HTML and a URF document into one shared temporary directory. The
 * chart on each image target is checked by counting pixels in the first entries of
 * ChartStyle.seriesPalette. With bars of equal width, the ratio of pixel counts stands for the
 * ratio of values. A further test writes its own compressed bubble-chart form with an inline data
 * set and checks bubble areas the same way. The URF test parses the export back into a
 * ReportDocument to read the chart's labels and values.
 */
package report.component;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.barcode.ReportDocument;
import app.chart.ChartStyle;
import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.quadebex.viewer.report.preview.UbiViewer;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DeflaterOutputStream;
import javax.imageio.ImageIO;
import org.jdom.input.SAXBuilder;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import report.export.ExportManager;

/**
 * The sample form's chart item (salaries by name, one bar a person) drawn through ChartElement on
 * the targets its page goes to: straight onto a page image, as an image placed on a PDF page and in
 * HTML, and as the chart itself with its data in the URF document.
 */
class ChartElementTest {

    static UbiViewer viewer;

    @TempDir
    static Path dir;

    @BeforeAll
    static void loadSample() throws Exception {
        String forms = Paths.get(ChartElementTest.class.getResource("/forms/sample.jrf").toURI()).getParent() + "/";
        viewer = new UbiViewer("", "", "", forms, "sample.jrf", "");
        assertEquals("", viewer.getLastError());
    }

    static File export(String type, String name) throws Exception {
        return export(viewer, type, name);
    }

    /**
     * Points the viewer's export settings at the file name in dir and runs ExportManager on a
     * clone of its reportForm. It fails with the manager's error message unless the status ends as
     * STATUS_DONE. The returned File is built from the requested path, not read back from the
     * manager.
     */
    static File export(UbiViewer viewer, String type, String name) throws Exception {
        String out = dir.resolve(name).toString();
        viewer.setExportParams(type, out);
        ExportManager manager = new ExportManager(viewer, null);
        manager.export((app.render.ReportForm) viewer.reportForm.clone(), 1, out);
        assertEquals(ExportManager.STATUS_DONE, manager.getStatus(), manager.getErrorMessage());
        return new File(out);
    }

    /** Pixels of each bar's colour: the bars of Kang (2200) and Choi (4000), first two categories. */
    static void assertBars(int[] rgb) {
        // count[i] holds the pixels equal to palette entry i. The alpha byte is masked off so only
        // RGB is compared, and a pixel one shade off is not counted.
        int[] count = new int[2];
        for (int p : rgb) {
            for (int i = 0; i < 2; i++) {
                if ((p & 0xffffff) == ChartStyle.seriesPalette[i]) {
                    count[i]++;
                }
            }
        }
        assertTrue(count[0] > 100, "no bar for Kang");
        // bars of equal width: their areas go as their values
        assertEquals(4000.0 / 2200, (double) count[1] / count[0], 0.2);
    }

    static void assertBars(BufferedImage img) {
        assertBars(img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth()));
    }

    @Test
    void chartIsDrawnOnThePageImage() throws Exception {
        export("IMAGE", "page.png");
        // The page image is found by listing dir for names starting with page and ending in .png,
        // not by the path given to export. files[0] is the first match in listing order.
        File[] files = dir.toFile().listFiles((d, n) -> n.startsWith("page") && n.endsWith(".png"));
        assertBars(ImageIO.read(files[0]));
    }

    @Test
    void chartIsAnImageOnThePdfPage() throws Exception {
        PdfReader reader = new PdfReader(export("PDF", "page.pdf").getPath());
        PdfDictionary images = reader.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
        // the chart is drawn at three times its size (260 x 120), the page's widest image
        PRStream chart = null;
        for (Object key : images.getKeys()) {
            PRStream s = (PRStream) PdfReader.getPdfObject(images.get((PdfName) key));
            // Keeps the XObject with the largest /Width. The first image seen seeds the search, so
            // a page with one image still yields it.
            if (chart == null || s.getAsNumber(PdfName.WIDTH).intValue() > chart.getAsNumber(PdfName.WIDTH).intValue()) {
                chart = s;
            }
        }
        assertTrue(chart.getAsNumber(PdfName.WIDTH).intValue() >= 780);
        byte[] b = PdfReader.getStreamBytes(chart);
        // Treats the stream bytes as packed 8-bit RGB, three bytes a pixel. Any bytes past the
        // last multiple of three are left out.
        int[] rgb = new int[b.length / 3];
        for (int i = 0; i < rgb.length; i++) {
            // & 0xff turns each signed byte into 0..255 before shifting. Without it, a byte of -1
            // would spread sign bits over the other channels.
            rgb[i] = (b[3 * i] & 0xff) << 16 | (b[3 * i + 1] & 0xff) << 8 | b[3 * i + 2] & 0xff;
        }
        assertBars(rgb);
    }

    @Test
    void chartIsAnImageInHtml() throws Exception {
        String html = new String(Files.readAllBytes(export("HTML", "page.html").toPath()), StandardCharsets.UTF_8);
        // Takes the first img whose src contains salChart and opens that src as a file path. The
        // path must therefore resolve from the working directory.
        Matcher m = Pattern.compile("<img src=\"([^\"]*salChart[^\"]*)\"").matcher(html);
        assertTrue(m.find(), "no chart image");
        assertBars(ImageIO.read(new File(m.group(1))));
    }

    /**
     * A bubble chart (graph type 19) of a form of its own: the form's group column places each
     * bubble (one series a row) on the value axis and its value column sizes it, the radius going
     * as the value (1, 2, 4), the area as its square.
     */
    @Test
    void bubbleChartSizesItsBubblesByTheValueColumn() throws Exception {
        // Builds one Axis element for each of the types 0, 1 and 2. Each has visible labels, a
        // zero start and an automatic range, so bubble sizes are not skewed by a fixed scale.
        StringBuilder axes = new StringBuilder();
        for (int type = 0; type < 3; type++) {
            axes.append("<Axis type='" + type + "' labelvisible='true' labelfontname='SansSerif' labelfontstyle='0' labelfontsize='8'"
                    + " labelcolor='0.0.0' labelrotation='0' titlerotation='0' labelareaheight='1' thickness='1' color='0.0.0' style='1'"
                    + " titlevisible='false' zerostart='true' automax='true' automin='true'><LabelExpression/><Title/></Axis>");
        }
        String form = "<ReportForm id='bubble'><PageSetup width='210' height='297' papersize='A4'/>"
                + "<Query name='B' dbid='none' type='db'><Sql>SELECT 1</Sql><Column name='X'/><Column name='NAME'/><Column name='Y'/>"
                + "<Column name='SZ'/></Query><Band name='MP' height='700'>"
                + "<Component type='CHART' id='bub' x='0' y='0' width='400' height='300' query='B' category='X' series='NAME' values='SZ' group='Y'>"
                + "<Chart dimension='2' majorgraphtype='19' minorgraphtype='-1' minorgraphmatch='-1' borderthickness='0' background='255.255.255'>"
                + "<Graph type='19' subtype='0' filltype='1'/>" + axes
                + "<ChartTitle visible='false'><Expression/></ChartTitle><Label type='0' visible='false'><Expression/></Label>"
                + "<CategoryLabel visible='true'><Expression/></CategoryLabel><Grid horizontalvisible='false'/><Legend position='0' numberperrow='1'><Expression/></Legend>"
                + "</Chart></Component></Band></ReportForm>";
        try (DeflaterOutputStream out = new DeflaterOutputStream(Files.newOutputStream(dir.resolve("bubble.jrf")))) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Rows split on ^n and fields on ^t, in the column order X, NAME, Y, SZ. A, B and C
        // therefore get SZ values 1, 2 and 4.
        UbiViewer bubbles = new UbiViewer("", "", "", dir + "/", "bubble.jrf", "B#1^tA^t10^t1^n2^tB^t20^t2^n3^tC^t15^t4");
        assertEquals("", bubbles.getLastError());
        BufferedImage img = ImageIO.read(export(bubbles, "IMAGE", "bubble.png"));
        int[] count = new int[3];
        for (int p : img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth())) {
            for (int i = 0; i < 3; i++) {
                if ((p & 0xffffff) == ChartStyle.seriesPalette[i]) {
                    count[i]++;
                }
            }
        }
        assertTrue(count[0] > 20, "no bubble for A");
        // A radius going as the value makes the area go as its square. B against A gives 2² = 4,
        // and C against A gives 4² = 16, with deltas of 1 and 4.
        assertEquals(4, (double) count[1] / count[0], 1);
        assertEquals(16, (double) count[2] / count[0], 4);
    }

    @Test
    void chartWithItsDataIsInTheUrfDocument() throws Exception {
        // The URF file is parsed with JDOM and its root handed to ReportDocument.fromXml. The
        // chart is then the first chart component on page 1.
        ReportDocument doc = ReportDocument.fromXml(new SAXBuilder().build(export("URF", "page.urf")).getRootElement(), "");
        app.chart.ChartComponent chart = ((app.barcode.ChartComponent) doc.getPage(1).getChartComponents().getItem(0)).getImageMap();
        assertEquals("Choi", chart.getLabels()[1]);
        // The last index, 1, matches Choi's position in the labels, so 4000 is that bar's value in
        // the first series.
        assertEquals("4000", chart.getDataValues()[0][0][1]);
    }
}
