package app.svg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class SvgGraphicsTest {

    private static Document parse(String svg) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(svg.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void pageIsWrittenAsSvgWithOffsetTextAndHitAreas() throws Exception {
        SvgGraphics g = new SvgGraphics(200, 100);
        g.setOffset(10, 20);
        g.setPageCount(3);
        g.setReportName("sales & costs");
        g.setColor(Color.red);
        g.fillRect(0, 0, 30, 40);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 12));
        g.drawString("a<b", 5, 15);
        g.addArea(new Rectangle2D.Double(1, 2, 3, 4), "tip", "label");

        Document doc = parse(g.getSvg());
        Element root = doc.getDocumentElement();
        assertEquals("svg", root.getTagName());
        assertEquals("3", root.getAttribute("data-page-count"));
        assertEquals("sales & costs", root.getAttribute("data-report-name"));

        Element rect = (Element) root.getElementsByTagName("path").item(0);
        // the rectangle is moved by the page offset
        assertEquals("M10 20L40 20L40 60L10 60L10 20Z", rect.getAttribute("d"));
        assertTrue(rect.getAttribute("style").startsWith("fill: rgb(255,0,0); fill-opacity: 1;"), rect.getAttribute("style"));

        Element text = (Element) root.getElementsByTagName("text").item(0);
        assertEquals("a<b", text.getTextContent());
        // at its page point, its font in the style (as eform.export.SvgHandler reads them)
        assertEquals("15", text.getAttribute("x"));
        assertEquals("35", text.getAttribute("y"));
        assertTrue(text.getAttribute("style").endsWith("font-size: 12px; font-weight: bold; "), text.getAttribute("style"));

        NodeList paths = root.getElementsByTagName("path");
        Element area = (Element) paths.item(paths.getLength() - 1);
        assertEquals("area", area.getAttribute("class"));
        assertEquals("tip", area.getAttribute("data-content"));
        assertEquals("M11 22L14 22L14 26L11 26L11 22Z", area.getAttribute("d"));
    }

    @Test
    void clipIsWrittenAsClipPathAndImagesAsPngData() throws Exception {
        SvgGraphics g = new SvgGraphics(50, 50);
        g.clipRect(0, 0, 10, 10);
        g.drawImage(new java.awt.image.BufferedImage(2, 2, java.awt.image.BufferedImage.TYPE_INT_RGB), 1, 1, null);
        Document doc = parse(g.getSvg());
        assertEquals(1, doc.getElementsByTagName("clipPath").getLength());
        Element image = (Element) doc.getElementsByTagName("image").item(0);
        assertTrue(image.getAttribute("xlink:href").startsWith("data:image/png;base64,"));
        assertEquals("url(#clip1)", image.getAttribute("clip-path"));
    }
}
