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
        String out = dir.resolve(name).toString();
        viewer.setExportParams(type, out);
        ExportManager manager = new ExportManager(viewer, null);
        manager.export((app.render.ReportForm) viewer.reportForm.clone(), 1, out);
        assertEquals(ExportManager.STATUS_DONE, manager.getStatus(), manager.getErrorMessage());
        return new File(out);
    }

    /** Pixels of each bar's colour: the bars of Kang (2200) and Choi (4000), first two categories. */
    static void assertBars(int[] rgb) {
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
            if (chart == null || s.getAsNumber(PdfName.WIDTH).intValue() > chart.getAsNumber(PdfName.WIDTH).intValue()) {
                chart = s;
            }
        }
        assertTrue(chart.getAsNumber(PdfName.WIDTH).intValue() >= 780);
        byte[] b = PdfReader.getStreamBytes(chart);
        int[] rgb = new int[b.length / 3];
        for (int i = 0; i < rgb.length; i++) {
            rgb[i] = (b[3 * i] & 0xff) << 16 | (b[3 * i + 1] & 0xff) << 8 | b[3 * i + 2] & 0xff;
        }
        assertBars(rgb);
    }

    @Test
    void chartIsAnImageInHtml() throws Exception {
        String html = new String(Files.readAllBytes(export("HTML", "page.html").toPath()), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("<img src=\"([^\"]*salChart[^\"]*)\"").matcher(html);
        assertTrue(m.find(), "no chart image");
        assertBars(ImageIO.read(new File(m.group(1))));
    }

    @Test
    void chartWithItsDataIsInTheUrfDocument() throws Exception {
        ReportDocument doc = ReportDocument.fromXml(new SAXBuilder().build(export("URF", "page.urf")).getRootElement(), "");
        app.chart.ChartComponent chart = ((app.barcode.ChartComponent) doc.getPage(1).getChartComponents().getItem(0)).getImageMap();
        assertEquals("Choi", chart.getLabels()[1]);
        assertEquals("4000", chart.getDataValues()[0][0][1]);
    }
}
