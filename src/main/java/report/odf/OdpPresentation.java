/*
 * Builds an OpenDocument presentation package. Callers start slides and add cell tables, images
 * and shapes to the latest slide, while text and cell-graphic styles are pooled so that equal
 * requests share one entry. Images are written as PNG files straight into a per-instance temporary
 * work directory as they are added. save() then records those image files and writes the manifest,
 * content, meta, mimetype, settings and styles parts into the same directory. It zips the recorded
 * paths that exist to the output file and deletes the work directory. startSlide must run before
 * any add call, because every add call goes to currentSlide.
 */
package report.odf;

import odf.Units;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class OdpPresentation {
    /**
     * Absolute path of the temporary directory that holds images and generated parts until zipTo
     * packs and deletes it; it is set by initWorkDir from the constructor.
     */
    private String workDir;

    /**
     * Relative entry paths, such as media/image1.png or content.xml, that zipTo packs in list
     * order; collectMedia and writeFile fill it, and each save replaces it with an empty list.
     */
    private List mediaEntries;

    private Vector mediaPaths = new Vector();

    /**
     * Per instance: each document keeps its own style table, so a second document does not reset
     * the first one's styles.
     */
    public ArrayList textStyles = null;            // letrat

    /**
     * Pooled TableCellStyle objects; the style at index i is named "c" + (i + 1), so appending
     * without removing keeps every name stable.
     */
    public ArrayList graphicStyles = null;         // stilet

    /**
     * One ReportBuilder per startSlide call, in call order; contentXml numbers the pages Slide1,
     * Slide2 and so on from this order.
     */
    private Vector slides = null;

    /**
     * The most recently started slide; it stays null until startSlide runs, which is why every add
     * method needs startSlide first.
     */
    private ReportBuilder currentSlide = null;

    private String outputPath;                // rruga e plote e file-it ODP

    /**
     * Page size handed to Units.pointsToInches in stylesXml, so both values are in points.
     */
    private int pageWidth;

    private int pageHeight;

    /**
     * Added to every image and shape position and passed to each table frame, so all content on a
     * page is shifted by the same amount.
     */
    private int offsetY;

    private int offsetX;

    private boolean landscape;

    /**
     * Per-instance counter; the first image is image1, stored as media/image1.png.
     */
    private int imageCounter = 0;

    /**
     * Hapet dokumenti ODP
     */
    public OdpPresentation(String destPath, boolean isLandscape, int width, int height, int offX, int offY) {
        // Every collection is created fresh here, so each instance keeps its own styles, slides
        // and media; initWorkDir builds a directory name from this instance's identity hash and
        // the current time.
        outputPath = destPath;
        pageWidth = width;
        pageHeight = height;
        offsetY = offY;
        offsetX = offX;
        landscape = isLandscape;
        mediaEntries = new ArrayList();
        textStyles = new ArrayList();
        graphicStyles = new ArrayList();
        slides = new Vector();
        initWorkDir();
    }

    /**
     * Nis faqe te re
     */
    public final void startSlide() {
        // The new builder is appended to slides and made current, so later add calls land on it
        // and its 1-based number equals slides.size().
        currentSlide = new ReportBuilder();
        slides.add(currentSlide);
    }

    /**
     * Shton nje kategori qelizash brenda kornizes sa x,y,widthC,heightC
     */
    public final void addGroup(CellRegion cellRegion) {
        int x = cellRegion.getX();
        int y = cellRegion.getY();
        int widthC = cellRegion.getWidth();
        int heightC = cellRegion.getHeight();

        TableFrame table = new TableFrame();

        table.setX(x);
        table.setY(y);
        table.setWidth(widthC);
        table.setHeight(heightC);
        table.setOffsetX(offsetX);
        table.setOffsetY(offsetY);
        // Names combine the current slide number with the next text index: on the first slide with
        // no text items yet, the frame is named P1T1 and its id is P1.fr1.
        table.setName("P" + slides.size() + "T" + (currentSlide.getTextCount() + 1));
        table.setId("P" + slides.size() + ".fr" + (currentSlide.getTextCount() + 1));

        Vector cells = cellRegion.getCells(); // qelizat e kornizes
        CellInfo cellData;
        TableCell cell;

        for (int i = 0; i < cells.size(); i++) {
            cellData = (CellInfo) cells.get(i);
            // Only cells lying wholly inside the region are copied; with x = 0 and widthC = 100, a
            // cell at x = 90 with width 20 ends at 110 and is skipped.
            if ((cellData.getX() >= x)
                && (cellData.getX() + cellData.getWidth() <= x + widthC)
                && (cellData.getY() >= y)
                && (cellData.getY() + cellData.getHeight() <= y + heightC)) {

                cell = new TableCell();

                cell.setRow(cellData.getWidth());
                cell.setKind(cellData.getHeight());
                cell.setText(cellData.getStyleName());
                cell.setX(cellData.getX());
                cell.setY(cellData.getY());
                cell.setText(cellData.getStyleName());
                cell.setStyleName(cellData.getValue());
                cell.setStyleIndex(cellData.getValueType());
                cell.setParagraphStyle(cellData.getFormat());
                cell.setColSpan(cell.getRowSpan());
                cell.setRowSpan(cell.getColSpan());
                table.addCell(cell);
            }
        }
        // The grid is computed after all cells have been added and before the frame goes to the
        // slide, so it sees the final cell set.
        table.computeGrid();
        currentSlide.addText(table);
    }

    /**
     * Shton nje imazh ne faqen aktuale dhe kthen emrin e tij
     */
    public final String addImage(Image source, double imgX, double imgY,
        double bitmapWidth, double bitmapHeight) {

        String imageName = null;
        File file = null;
        // The counter is bumped first, so the name and file path are unique within this instance.
        imageCounter++;
        imageName = "image" + imageCounter;
        String mediaPath = "media/" + imageName + ".png";

        mediaPaths.add(mediaPaths.size(), "media/" + imageName + ".png");
        BufferedImage im = null;

        Graphics2D g2d;
        // A BufferedImage is written as is; any other Image is drawn onto a new ARGB buffer, which
        // needs its size to be known, since getWidth(null) returns -1 for an image still loading
        // and BufferedImage rejects non-positive sizes.
        if (source instanceof BufferedImage) {
            im = (BufferedImage) source;
        }
        else {
            im = new BufferedImage(source.getWidth(null), source.getHeight(null),
                BufferedImage.TYPE_INT_ARGB);
            g2d = im.createGraphics();
            g2d.drawImage(source, 0, 0, null);
            g2d.dispose();
        }

        try {
            // Any stale file with the same name is removed and the media directory created before
            // writing.
            file = new File(workDir + "/" + mediaPath);
            file.delete();
        }
        catch (Exception e) {
        }

        try {
            new File(file.getParent()).mkdirs();
        }
        catch (Exception e) {
        }

        // A failed write is only printed; the frame is still added and the name returned, and if
        // no file was created, collectMedia will not list the image for the manifest or the zip.
        try {
            ImageIO.write(im, "png", new File(workDir + "/" + mediaPath)); // E shkruan ne Hard Disk
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // The cast binds to imgX alone before the offset is added: imgX = 10.7 with offsetX = 5
        // gives 15. The frame refers to the image by name, not by path.
        ImageFrame imageFrame = new ImageFrame(imageName, (int) imgX + offsetX, (int) imgY
            + offsetY, (int) bitmapWidth, (int) bitmapHeight);
        currentSlide.addImage(imageFrame);
        return imageName;
    }

    /**
     * Shton nje objekt forme ne faqen aktuale
     */
    public final void addShape(int shapeType, double left, double top, double shapeWidth,
        double shapeHeight, boolean flipChild, int strokeStyle, int strokeWidth,
        Color strokeColor, Color fillColor, boolean fillNone) {

        // The name combines the slide number with the current slide's getTableCount value, for
        // example P2O3 when that value is 3 on the second slide.
        String name = "P" + slides.size() + "O" + currentSlide.getTableCount();
        ShapeStyle shape = new ShapeStyle(shapeType, name, (int) left + offsetX, (int) top
            + offsetY, (int) shapeWidth, (int) shapeHeight, strokeStyle, strokeWidth, strokeColor);

        // Flip applies only to type 1, and fill colour and transparency only to type 2; for any
        // other type, flipChild, fillColor and fillNone are ignored.
        if (shapeType == 1) { // kthyer apo jo
            shape.setFlipped(flipChild);
        }
        else if (shapeType == 2) { // mbushja
            shape.setFillColor(fillColor);
            shape.setTransparentFill(fillNone);
        }

        currentSlide.addTable(shape);
    }

    /**
     * Kthen indeksin e stilit te shkronjes me font te kerkuar, madhesi, stil, ...;
     * nese nuk ekziston, shtohet nje stil i ri
     */
    public final int textStyleIndex(String fontName, int fontHeight, int fontStyle,
        Color fontColor, boolean vAlign, boolean hAlign) {

        // Linear search by value; the returned index is the one contentXml turns into the style
        // name "f" + index, so the first pooled style is f0.
        int index = -1;
        TextStyle style;
        for (int i = 0; i < textStyles.size(); i++) {
            style = (TextStyle) textStyles.get(i);
            if (style.equals(fontName, fontStyle, fontHeight, fontColor, vAlign, hAlign)) {
                index = i;
                break;
            }
        }
        // A miss appends the new style, so it takes the last position and earlier indexes never
        // shift.
        if (index == -1) { // nuk u gjet stili i fontit, krijohet nje i ri
            style = new TextStyle(fontName, fontStyle, fontHeight, fontColor, vAlign, hAlign);
            textStyles.add(style);
            index = textStyles.size() - 1;
        }
        return index;
    }

    /**
     * Eshte njesoj me previous sa i perket graphicStylesve, por nese nuk ka stil grafik te ngjashem,
     * i shton nje stil te ri ne shtojcat
     */
    public final String graphicStyleName(int rgbFill, Color cShadow, boolean bTransparentShadow,
        int rgbCellLine, int rgbCellFill, int rgbShadow, int bTransparentFill, Hashtable borders) {

        // Same pooling as textStyleIndex, but the caller gets the style name: a match at index 0
        // returns c1.
        int index = -1;
        String styleName = "";
        TableCellStyle style;
        for (int i = 0; i < graphicStyles.size(); i++) {
            style = (TableCellStyle) graphicStyles.get(i);
            if (style.equals(rgbFill, cShadow, bTransparentShadow, rgbCellLine, rgbCellFill,
                rgbShadow, bTransparentFill, borders)) {
                index = i;
                styleName = "c" + (i + 1);
                break;
            }
        }
        if (index == -1) {
            // The name is taken from the size before adding, so with two styles pooled the new one
            // becomes c3 at index 2, the same name a later matching lookup returns.
            styleName = "c" + (graphicStyles.size() + 1);
            style = new TableCellStyle(styleName, rgbFill, cShadow, bTransparentShadow, rgbCellLine,
                rgbCellFill, rgbShadow, bTransparentFill, borders);
            graphicStyles.add(style);
        }
        return styleName;
    }

    /**
     * Fshin direktorine dmth dhe te gjithe file-t brenda saj
     */
    private boolean deleteRecursive(String dmth) {
        // Returns false when nothing exists at the path; otherwise it removes children depth
        // first, since a directory can only be deleted once empty, and reports whether the top
        // directory itself was removed.
        File f = new File(dmth);
        if (!f.exists()) {
            return false;
        }

        File[] files = f.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                deleteRecursive(files[i].getAbsolutePath());
            }
            else {
                files[i].delete();
            }
        }
        return f.delete();
    }

    /**
     * Percakton vendndodhjen temporale te file-ve dhe e pastron ate
     */
    public final void initWorkDir() {
        // This is a directory under the JVM temp dir, separate for each instance. It is
        // wiped here and again at the end of zipTo.
        workDir = System.getProperty("java.io.tmpdir") + "/quadebex_odp_"
            + System.identityHashCode(this) + "_" + System.currentTimeMillis();
        // Clearing first keeps leftovers at that exact path out of this document, because
        // collectMedia packs whatever images the media folder holds.
        deleteRecursive(workDir);
    }

    /**
     * Metoda ruajtese ne Hard Disk
     */
    public final void save() {
        // Images must be recorded before writeParts, because manifestXml lists whatever
        // mediaEntries holds when it runs, and writeFile only adds each part's path after that
        // part's text is built.
        collectMedia();
        try {
            writeParts();
        }
        catch (RuntimeException e) {
            // The work directory belongs to this instance alone, so nothing else would remove it.
            deleteRecursive(workDir);
            throw e;
        }
        
        // zipTo deletes the work directory whether or not zipping succeeds.
        zipTo(outputPath);
        // Resetting the list keeps a later save from repeating these entries; the work directory
        // is already gone at this point.
        mediaEntries = new ArrayList();
    }

    /**
     * Regjistron imazhet nga direktoria media qe nuk jane ende ne liste
     */
    private void collectMedia() {
        // A missing media folder means no image file was written, so nothing is recorded.
        File pictures = new File(workDir + "/" + "media");

        if (!pictures.exists()) {
            return;
        }

        File[] files = pictures.listFiles();
        for (int i = 0; i < files.length; i++) {
            // Only regular files are taken, and a path already in the list is not added twice.
            if (files[i].isFile() && mediaEntries.indexOf("media/" + files[i].getName()) == -1) {
                mediaEntries.add("media/" + files[i].getName());
            }
        }
    }

    /**
     * Each part's text is built before writeFile records its path, so the zip holds the images
     * first, then these parts in the order listed here.
     */
    private void writeParts() {
        writeFile("META-INF/manifest.xml", manifestXml());
        writeFile("content.xml", contentXml());
        writeFile("meta.xml", metaXml());
        writeFile("mimetype", mimetypeText());
        writeFile("settings.xml", settingsXml());
        writeFile("styles.xml", stylesXml());
    }

    /**
     * Fixed entries for the package root and the standard parts are followed by one image/png
     * entry per path in mediaEntries, which at this point holds only the collected images.
     */
    private String manifestXml() {

        String ret = "";
        StringBuffer xml = new StringBuffer();

        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\r\n");
        xml
            .append("<manifest:manifest xmlns:manifest=\"urn:oasis:names:tc:opendocument:xmlns:manifest:1.0\">");
        xml
            .append("<manifest:file-entry manifest:full-path=\"/\" manifest:media-type=\"application/vnd.oasis.opendocument.presentation\"/>");
        xml
            .append("<manifest:file-entry manifest:full-path=\"Thumbnails/thumbnail.png\" manifest:media-type=\"image/png\"/>");
        xml
            .append("<manifest:file-entry manifest:full-path=\"META-INF/manifest.xml\" manifest:media-type=\"text/xml\"/>");
        xml
            .append("<manifest:file-entry manifest:full-path=\"content.xml\" manifest:media-type=\"text/xml\"/>");
        xml
            .append("<manifest:file-entry manifest:full-path=\"meta.xml\" manifest:media-type=\"text/xml\"/>");
        xml
            .append("<manifest:file-entry manifest:full-path=\"settings.xml\" manifest:media-type=\"text/xml\"/>");
        xml
            .append("<manifest:file-entry manifest:full-path=\"mimetype\" manifest:media-type=\"text/plain\"/>");
        xml
            .append("<manifest:file-entry manifest:full-path=\"styles.xml\" manifest:media-type=\"text/xml\"/>");

        for (int i = 0; i < mediaEntries.size(); i++) {
            xml.append("<manifest:file-entry manifest:full-path=\"" + mediaEntries.get(i)
                + "\" manifest:media-type=\"image/png\"/>");
        }

        xml.append("</manifest:manifest>");
        ret += xml;
        return ret;
    }

    /**
     * Automatic styles come first: page background a380, graphic a381, each slide's style
     * fragments in three passes over all slides, table style a391, paragraph styles p1 to p3
     * (default, centred, right), then the pooled cell and text styles. The body holds one
     * draw:page per slide.
     */
    private String contentXml() {
        String ret = "";
        StringBuffer xml = new StringBuffer();
        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\r\n");
        xml
            .append("<office:document-content xmlns:dom=\"http://www.w3.org/2001/xml-events\" xmlns:draw=\"urn:oasis:names:tc:opendocument:xmlns:drawing:1.0\" ");
        xml
            .append("xmlns:fo=\"urn:oasis:names:tc:opendocument:xmlns:xsl-fo-compatible:1.0\" xmlns:presentation=\"urn:oasis:names:tc:opendocument:xmlns:presentation:1.0\" ");
        xml
            .append("xmlns:script=\"urn:oasis:names:tc:opendocument:xmlns:script:1.0\" xmlns:smil=\"urn:oasis:names:tc:opendocument:xmlns:smil-compatible:1.0\" ");
        xml
            .append("xmlns:style=\"urn:oasis:names:tc:opendocument:xmlns:style:1.0\" xmlns:svg=\"urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0\" ");
        xml
            .append("xmlns:table=\"urn:oasis:names:tc:opendocument:xmlns:table:1.0\" xmlns:text=\"urn:oasis:names:tc:opendocument:xmlns:text:1.0\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" ");
        xml
            .append("xmlns:office=\"urn:oasis:names:tc:opendocument:xmlns:office:1.0\">");

        xml.append("<office:automatic-styles>");
        xml
            .append("<style:style style:family=\"drawing-page\" style:name=\"a380\"><style:drawing-page-properties draw:fill=\"solid\" draw:fill-color=\"#ffffff\" draw:opacity=\"100%\" ");
        xml
            .append("presentation:visibility=\"visible\" draw:background-size=\"border\" presentation:background-objects-visible=\"true\" presentation:background-visible=\"true\" ");
        xml
            .append("presentation:display-header=\"false\" presentation:display-footer=\"false\" presentation:display-page-number=\"false\" presentation:display-date-time=\"false\"/></style:style>");
        xml
            .append("<style:style style:name=\"a381\" style:family=\"graphic\" style:parent-style-name=\"Graphics\">");
        xml
            .append("<style:graphic-properties draw:fill=\"none\" draw:stroke=\"none\"/></style:style>");

        // stilet e objekteve te cdo faqeje
        for (int i = 0; i < slides.size(); i++) {
            ReportBuilder slide = (ReportBuilder) slides.get(i);
            xml.append(slide.renderTables());
        }

        xml
            .append("<style:style style:family=\"table\" style:name=\"a391\"><style:table-properties style:writing-mode=\"lr-tb\"/></style:style>");

        for (int i = 0; i < slides.size(); i++) {
            ReportBuilder slide = (ReportBuilder) slides.get(i);
            xml.append(slide.renderPlain());
        }

        for (int i = 0; i < slides.size(); i++) {
            ReportBuilder slide = (ReportBuilder) slides.get(i);
            xml.append(slide.renderStyled());
        }

        xml
            .append("<style:style style:name=\"p1\" style:family=\"paragraph\"><style:paragraph-properties/></style:style>");
        xml
            .append("<style:style style:name=\"p2\" style:family=\"paragraph\"><style:paragraph-properties fo:text-align=\"center\"/></style:style>");
        xml
            .append("<style:style style:name=\"p3\" style:family=\"paragraph\"><style:paragraph-properties fo:text-align=\"right\"/></style:style>");

        TableCellStyle cellStyle;
        for (int i = 0; i < graphicStyles.size(); i++) {
            cellStyle = (TableCellStyle) graphicStyles.get(i);
            xml.append(cellStyle.toXml());
        }

        TextStyle textStyle;
        for (int i = 0; i < textStyles.size(); i++) {
            textStyle = (TextStyle) textStyles.get(i);
            // The name f + i matches the index textStyleIndex returned to callers for this style.
            xml.append("<style:style style:name=\"f" + i + "\" style:family=\"text\">");
            xml.append(textStyle.toXml());
            xml.append("</style:style>");
        }
        xml.append("<text:list-style style:name=\"e1\"/>");
        xml.append("</office:automatic-styles>");
        xml.append("<office:body>");

        xml.append("<office:presentation>");

        // shtohen faqet
        for (int i = 0; i < slides.size(); i++) {
            ReportBuilder slide = (ReportBuilder) slides.get(i);
            // Each page uses background style a380 and names the master page defined in stylesXml;
            // the two strings must stay identical.
            xml
                .append("<draw:page draw:name=\"Slide"
                    + (i + 1)
                    + "\" draw:style-name=\"a380\" draw:master-page-name=\"Master1-Layout7-blank-\ufffd\ufffd-\u022d\ufffd\ufffd\" presentation:presentation-page-layout-name=\"Master1-PPL1\">");
            xml.append(slide.renderAll());
            xml.append("</draw:page>");
        }
        xml.append("<presentation:settings/>");
        xml.append("</office:presentation>");

        xml.append("</office:body>");
        xml.append("</office:document-content>");
        ret += xml;
        return ret;
    }

    /**
     * Only the root element with its namespaces is written; no metadata values.
     */
    private String metaXml() {
        String ret = "";
        StringBuffer xml = new StringBuffer();
        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\r\n");
        xml
            .append("<office:document-meta xmlns:office=\"urn:oasis:names:tc:opendocument:xmlns:office:1.0\" xmlns:meta=\"urn:oasis:names:tc:opendocument:xmlns:meta:1.0\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" office:version=\"1.1\">");
        xml.append("</office:document-meta>");
        ret += xml;
        return ret;
    }

    // p.sh.: application/vnd.oasis.opendocument.presentation
    private String mimetypeText() {
        // Bare media type with no XML declaration or line break, the same value the manifest gives
        // the package root.
        String ret = "";
        StringBuffer xml = new StringBuffer();
        xml.append("application/vnd.oasis.opendocument.presentation");
        ret += xml;
        return ret;
    }

    // <?xml version="1.0" encoding="UTF-8" standalone="yes"?>
    // <office:document-settings xmlns:config="urn:oasis:names:tc:opendocument:xmlns:config:1.0" xmlns:office="urn:oasis:names:tc:opendocument:xmlns:office:1.0"/>
    private String settingsXml() {
        String ret = "";
        StringBuffer xml = new StringBuffer();
        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
        xml
            .append("<office:document-settings xmlns:config=\"urn:oasis:names:tc:opendocument:xmlns:config:1.0\" xmlns:office=\"urn:oasis:names:tc:opendocument:xmlns:office:1.0\"/>");
        ret += xml;
        return ret;
    }

    /**
     * Defines the page layout that the master page uses and the master page that every draw:page
     * in contentXml refers to, plus fixed placeholders and a default graphic style.
     */
    private String stylesXml() {
        String ret = "";
        StringBuffer xml = new StringBuffer();
        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
        xml
            .append("<office:document-styles xmlns:dom=\"http://www.w3.org/2001/xml-events\" xmlns:draw=\"urn:oasis:names:tc:opendocument:xmlns:drawing:1.0\" ");
        xml
            .append("xmlns:fo=\"urn:oasis:names:tc:opendocument:xmlns:xsl-fo-compatible:1.0\" xmlns:presentation=\"urn:oasis:names:tc:opendocument:xmlns:presentation:1.0\" ");
        xml
            .append("xmlns:smil=\"urn:oasis:names:tc:opendocument:xmlns:smil-compatible:1.0\" xmlns:style=\"urn:oasis:names:tc:opendocument:xmlns:style:1.0\" ");
        xml
            .append("xmlns:svg=\"urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0\" xmlns:table=\"urn:oasis:names:tc:opendocument:xmlns:table:1.0\" ");
        xml
            .append("xmlns:text=\"urn:oasis:names:tc:opendocument:xmlns:text:1.0\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" xmlns:office=\"urn:oasis:names:tc:opendocument:xmlns:office:1.0\">");
        xml.append("<office:styles>");
        xml
            .append("<style:presentation-page-layout style:name=\"Master1-PPL1\" style:display-name=\"\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\u0335\ufffd\">");
        xml
            .append("<presentation:placeholder presentation:object=\"title\" svg:x=\"0.75in\" svg:y=\"2.32986in\" svg:width=\"8.5in\" svg:height=\"1.60764in\"/>");
        xml
            .append("<presentation:placeholder presentation:object=\"subtitle\" svg:x=\"1.5in\" svg:y=\"4.25in\" svg:width=\"7in\" svg:height=\"1.91667in\"/>");
        xml
            .append("<presentation:placeholder presentation:object=\"date-time\" svg:x=\"0.5in\" svg:y=\"6.95139in\" svg:width=\"2.33333in\" svg:height=\"0.39931in\"/>");
        xml
            .append("<presentation:placeholder presentation:object=\"footer\" svg:x=\"3.41667in\" svg:y=\"6.95139in\" svg:width=\"3.16667in\" svg:height=\"0.39931in\"/>");
        xml
            .append("<presentation:placeholder presentation:object=\"page-number\" svg:x=\"7.16667in\" svg:y=\"6.95139in\" svg:width=\"2.33333in\" svg:height=\"0.39931in\"/>");
        xml.append("</style:presentation-page-layout>");
        xml
            .append("<style:default-style style:family=\"graphic\"><style:graphic-properties draw:fill=\"solid\" draw:fill-color=\"#4f81bd\" draw:opacity=\"100%\" draw:stroke=\"solid\" svg:stroke-width=\"0.02778in\" svg:stroke-color=\"#385d8a\" svg:stroke-opacity=\"100%\"/>");
        xml.append("</style:default-style>");
        xml.append("</office:styles>");
        xml.append("<office:automatic-styles>");
        xml.append("<style:page-layout style:name=\"pageLayout1\">");

        // Width and height are converted from points to inches, and the orientation attribute
        // follows the landscape flag given to the constructor.
        xml.append("<style:page-layout-properties fo:page-width=\""
            + Units.pointsToInches(pageWidth) + "in\" fo:page-height=\""
            + Units.pointsToInches(pageHeight) + "in\" style:print-orientation=\""
            + (landscape ? "landscape" : "portrait")
            + "\" style:register-truth-ref-style-name=\"\"/>");
        xml.append("</style:page-layout>");
        xml.append("</office:automatic-styles>");
        xml
            .append("<office:master-styles><draw:layer-set><draw:layer draw:name=\"Master1-bg\" draw:protected=\"true\"/></draw:layer-set>");
        // This master page name must equal draw:master-page-name in contentXml, and it links to
        // pageLayout1 above.
        xml
            .append("<style:master-page style:name=\"Master1-Layout7-blank-\ufffd\ufffd-\u022d\ufffd\ufffd\" style:page-layout-name=\"pageLayout1\" draw:style-name=\"a237\">");
        xml
            .append("<draw:frame draw:id=\"id38\" presentation:style-name=\"a242\" draw:name=\"\ufffd\ufffd\u00a5 \ufffd\ufffd\u00fc \u01b2 1\" svg:x=\"0.375in\" svg:y=\"10.0409in\" svg:width=\"1.75in\" svg:height=\"0.57677in\" presentation:class=\"date-time\" presentation:placeholder=\"false\"><draw:text-box><text:p text:style-name=\"a241\" text:class-names=\"\" text:cond-style-name=\"\"><text:span text:style-name=\"a238\" text:class-names=\"\"><text:date text:fixed=\"false\" style:data-style-name=\"a239\"/></text:span><text:span text:style-name=\"a240\" text:class-names=\"\"/></text:p></draw:text-box><svg:desc/></draw:frame>");
        xml
            .append("<draw:frame draw:id=\"id39\" presentation:style-name=\"a245\" draw:name=\"\ufffd\u0674\u06b1\ufffd \ufffd\ufffd\u00fc \u01b2 2\" svg:x=\"2.5625in\" svg:y=\"10.0409in\" svg:width=\"2.375in\" svg:height=\"0.57677in\" presentation:class=\"footer\" presentation:placeholder=\"false\"><draw:text-box><text:p text:style-name=\"a244\" text:class-names=\"\" text:cond-style-name=\"\"><text:span text:style-name=\"a243\" text:class-names=\"\"/></text:p></draw:text-box><svg:desc/></draw:frame>");
        xml
            .append("<draw:frame draw:id=\"id40\" presentation:style-name=\"a249\" draw:name=\"\ufffd\ufffd\ufffd\ufffd\ufffd\u0335\ufffd \ufffd\ufffd\u0223 \ufffd\ufffd\u00fc \u01b2 3\" svg:x=\"5.375in\" svg:y=\"10.0409in\" svg:width=\"1.75in\" svg:height=\"0.57677in\" presentation:class=\"page-number\" presentation:placeholder=\"false\"><draw:text-box><text:p text:style-name=\"a248\" text:class-names=\"\" text:cond-style-name=\"\"><text:span text:style-name=\"a246\" text:class-names=\"\"><text:page-number style:num-format=\"1\" text:fixed=\"false\"/></text:span><text:span text:style-name=\"a247\" text:class-names=\"\"/></text:p></draw:text-box><svg:desc/></draw:frame>");
        xml.append("</style:master-page>");
        xml.append("</office:master-styles>");

        xml.append("</office:document-styles>");
        ret += xml;
        return ret;
    }

    private void writeFile(String filePath, String text) {
        // The path is recorded before writing. A failed write is passed on to the caller; zipTo
        // skips paths whose file does not exist.
        mediaEntries.add(filePath);
        FileOutputStream out = null;
        BufferedOutputStream bos = null;
        OutputStreamWriter writer = null;
        File file = null;
        char[] chars = null;

        try {
            // A stale file is deleted and parent folders such as META-INF are created; errors here
            // are ignored, and any that matter surface when the stream is opened below.
            file = new File(workDir + "/" + filePath);
            file.delete();
        }
        catch (Exception e) {
        }

        try {
            new File(file.getParent()).mkdirs();
        }
        catch (Exception e) {
        }

        try {
            out = new FileOutputStream(workDir + "/" + filePath);
            bos = new BufferedOutputStream(out);
            // Text is encoded as UTF-8, matching the encoding named in each XML declaration.
            writer = new OutputStreamWriter(bos, "UTF-8");
            chars = text.toCharArray();
            writer.write(chars, 0, chars.length);
            writer.flush();
            // Closing inside the try flushes everything before success is assumed; the finally
            // calls then repeat the close, which has no effect on an already closed stream, and
            // only matter when writing failed.
            writer.close();
            bos.close();
            out.close();
        }
        catch (IOException e) {
            // Wrapping in RuntimeException is what lets save catch the failure and remove the work
            // directory.
            throw new RuntimeException(e);
        }
        finally {
            closeQuietly(writer);
            closeQuietly(bos);
            closeQuietly(out);
        }
    }

    /**
     * Zipon file-t e regjistruara te direktorise se punes ne zipFilePath dhe pastaj e fshin direktorine
     */
    private void zipTo(String zipFilePath) {
        FileInputStream in = null;
        FileOutputStream out = null;
        BufferedOutputStream bos = null;
        ZipOutputStream zip = null;
        IOException failure = null;
        try {
            // Entries are copied through an 8 KB buffer, and each entry name is the path relative
            // to the work directory, so the zip keeps the media/ and META-INF/ folders.
            byte[] bytes = new byte[8192];
            int read;

            out = new FileOutputStream(zipFilePath);
            bos = new BufferedOutputStream(out);
            zip = new ZipOutputStream(bos);

            for (int i = 0; i < this.mediaEntries.size(); i++) {
                boolean exists = false;
                try {
                    File check = new File(workDir + "/" + this.mediaEntries.get(i));
                    if (check.exists()) {
                        exists = true;
                    }
                }
                catch (Exception e) {
                }

                // Paths whose file is missing are skipped without error.
                if (exists) {
                    in = new FileInputStream(workDir + "/" + this.mediaEntries.get(i));
                    zip.putNextEntry(new ZipEntry((String) (this.mediaEntries.get(i))));

                    while ((read = in.read(bytes)) > 0) {
                        zip.write(bytes, 0, read);
                    }

                    zip.closeEntry();
                    in.close();
                }
            }
            zip.close();
            bos.close();
            out.close();
        }
        catch (IOException e) {
            // The exception is held so that the streams can be closed and the work directory
            // removed before it is rethrown.
            failure = e;
        }
        finally {
            // If reading fails mid-entry, in still holds that entry's stream, so it is closed
            // here.
            closeQuietly(in);
            closeQuietly(zip);
            closeQuietly(bos);
            closeQuietly(out);
        }
        // fshin drejtoriset dhe filet tjerra
        deleteRecursive(workDir);
        // The failure is rethrown only after cleanup, wrapped as unchecked like the errors from
        // writeFile.
        if (failure != null) {
            throw new RuntimeException(failure);
        }
    }

    /**
     * Null is ignored and close errors are dropped, so cleanup in finally blocks never replaces an
     * exception already on its way out.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        }
        catch (IOException e) {
        }
    }
}
