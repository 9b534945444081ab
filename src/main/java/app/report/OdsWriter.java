/*
 * Builds one OpenDocument spreadsheet package. Callers register text styles, cell styles, number
 * styles and images through the lookup methods, fill the TableWriter returned by currentSheet, and
 * then call save. Each style lookup removes duplicates and hands back a name or index that cell
 * XML refers to, so all of them must be requested before save. Images are written to a private
 * temporary directory as soon as they are added. save then writes the mimetype, manifest, content,
 * meta and styles parts there, picks up the PNGs in its media folder, zips everything to the
 * output path and deletes the directory.
 */
package app.report;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;

public class OdsWriter {

    /**
     * Temporary directory where parts and images are written before zipping. init sets it, and
     * addImage, writeEntry and zipTo build every path from it.
     */
    private String workDir;
    /**
     * Relative names in the order they go into the zip. writeEntry and collectMedia append to it,
     * and save replaces it with an empty list afterwards.
     */
    private List entries;
    /**
     * Package paths of added images, each listed in the manifest as image/png.
     */
    private Vector mediaFiles;

    /**
     * Each OdsWriter has its own lists, so the style names and indexes it hands out stay valid
     * while other writers are built.
     */
    public ArrayList textStyles = null;
    /**
     * Font names declared in content.xml. The list starts with the default font, and
     * indexOfTextStyle adds each new name once.
     */
    public ArrayList fontNames = null;
    /**
     * CellStyle objects; the style at position i is named ce(i+1).
     */
    public ArrayList cellStyles = null;
    /**
     * NumberStyle objects; the style at position i is named N(50-i).
     */
    public ArrayList numberStyles = null;
    /**
     * One TableWriter per sheet. The constructor adds the first, and the last one is the current
     * sheet.
     */
    private Vector sheets;

    /**
     * Counts this writer's images, so they are named image1, image2 and so on.
     */
    private int imageCounter = 0;
    private String outputPath;
    private String sheetName;

    /**
     * An empty sheet name becomes "Sheet", which makes the sheets render as Sheet1, Sheet2 and so
     * on; a null name is kept as given. The first sheet is created here, so currentSheet works at
     * once, and init picks the temporary directory.
     */
    public OdsWriter(String outputPath, String sheetName) {
        this.mediaFiles = new Vector();
        this.outputPath = outputPath;
        if ("".equals(sheetName)) sheetName = "Sheet";
        this.sheetName = sheetName;

        this.entries = new ArrayList();
        this.cellStyles = new ArrayList();
        this.numberStyles = new ArrayList();
        this.textStyles = new ArrayList();
        this.fontNames = new ArrayList();
        // The default font goes first, so content.xml declares it even if no text style uses it.
        fontNames.add("맑은 고딕");

        this.sheets = new Vector();
        TableWriter sheetWriter = new TableWriter();
        sheets.add(sheetWriter);

        this.init();
    }

    /**
     * Appends an empty sheet and makes it the one currentSheet returns. Earlier sheets keep their
     * content and their position in the output.
     */
    public final void addSheet() {
        TableWriter sheetWriter = new TableWriter();
        sheets.add(sheetWriter);
    }

    public final TableWriter currentSheet() {
        return (TableWriter) sheets.get(sheets.size() - 1);
    }

    /**
     * Saves the image as media/imageN.png in the working directory and returns imageN for use as a
     * frame id. An image that is not a BufferedImage is first drawn into an ARGB buffer of its
     * reported size, so its width and height must already be known.
     */
    public final String addImage(Image image) {
        BufferedImage renderedImage = null;
        String path = null;
        String imageName = null;

        imageCounter++;
        imageName = "image" + imageCounter;
        path = "media/" + imageName + ".png";

        // Recorded for the manifest. The zip itself takes its image files from disk in
        // collectMedia.
        mediaFiles.add(mediaFiles.size(), "media/" + imageName + ".png");
        File file = null;

        if (image instanceof BufferedImage) {
            renderedImage = (BufferedImage) image;
        } else {
            // draw the Image into a BufferedImage
            renderedImage = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = renderedImage.createGraphics();
            g2d.drawImage(image, 0, 0, null);
            g2d.dispose();
        }
        try {
            // Removes any file of the same name left in the directory before writing.
            file = new File(workDir + "/" + path);
            file.delete();
        } catch (Exception e) {
        }

        try {
            // Creates the media folder on the first image.
            new File(file.getParent()).mkdirs();
        } catch (Exception e) {
        }
        try {
            file = new File(workDir + "/" + path);
            // A failed write is only printed, and the name is still returned.
            ImageIO.write(renderedImage, "png", file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageName;
    }

    /**
     * Returns the position of the text style that matches all six values, appending a new one when
     * none does, so equal requests share one index. For example, the first request gets 0, the
     * same request again gets 0, and a different size gets 1. Callers pass style before size,
     * while the TextStyle calls take size first; the arguments are reordered here to suit. aColor
     * must be non-null once any style exists.
     */
    public final int indexOfTextStyle(String aFontName, int aStyle, int aSize, Color aColor, boolean anUnderline, boolean aStrikeThrough) {

        // search for any existing xf  that matches the parameters passed
        int pos = -1;
        for (int i = 0; i < textStyles.size(); i++) {
            if (((TextStyle) textStyles.get(i)).equals(aFontName, aSize, aStyle, aColor,
                    anUnderline, aStrikeThrough)) {
                pos = i;
                break;
            }
        }
        if (pos == -1) {
            TextStyle textStyle = new TextStyle(aFontName, aSize, aStyle, aColor, anUnderline, aStrikeThrough);
            textStyles.add(textStyle);
            pos = textStyles.size() - 1;
        }
        // Also registers the font name once, so content.xml declares every font a text style uses.
        boolean found = false;
        for (int i = 0; i < fontNames.size(); i++) {

            // If we found a Font Name already in the cache break out of this
            // loop.
            if (((String) fontNames.get(i)).equals(aFontName)) {
                found = true;
                break;
            }
        }
        if (found == false) {
            fontNames.add(aFontName);
        }
        return pos;
    }

    /**
     * Returns the name of the first stored cell style equal in all seven values, or creates one
     * named after the next position. For example, with two styles stored, a new combination
     * becomes ce3. Names come from list order, so entries must never be removed or reordered.
     * styleIndex must be an index from indexOfTextStyle, because contentXml looks the text style
     * up by it.
     */
    public final String getCellStyleName(int backgroundColorIndex, String key, int styleIndex, int horizontalAlignment, Color rowBackgroundColor, boolean wrapText, Hashtable border) {

        // search for any existing cs that matches the parameters
        // passed
        int pos = -1;
        String cssName = "";
        boolean found = false;
        for (int i = 0; i < cellStyles.size(); i++) {
            if (((CellStyle) cellStyles.get(i)).equals(backgroundColorIndex, key,
                    styleIndex, horizontalAlignment, rowBackgroundColor, wrapText, border)) {
                pos = i;
                found = true;
                cssName = "ce" + (i + 1);
                break;
            }
        }

        // if there wasn't one that matched create one
        if (found == false) {
            // Numbering starts at ce1, since contentXml writes a fixed ce0 default of its own.
            cssName = "ce" + (cellStyles.size() + 1);
            CellStyle css = new CellStyle(cssName, backgroundColorIndex, key,
                    styleIndex, horizontalAlignment, rowBackgroundColor, wrapText, border);
            cellStyles.add(css);
        }
        return cssName;
    }

    /**
     * An empty key stands for the default format: it returns "" and stores nothing. A key already
     * stored returns its existing name. A new key gets the next lower number, so the first is N50
     * and the second N49.
     */
    public final String getNumberStyleName(String aKey) {
        String numberStyleName = "";
        int pos = -1;
        if ("".equals(aKey)) return "";

        for (int i = 0; i < this.numberStyles.size(); i++) {
            if (((NumberStyle) this.numberStyles.get(i)).equals(aKey)) {
                pos = i;
                numberStyleName = "N" + (50 - i);
                break;
            }
        }
        if (pos == -1) {
            // number style names count down from "N50"
            numberStyleName = "N" + (50 - numberStyles.size());
            NumberStyle numberStyle = new NumberStyle(numberStyleName, aKey);
            this.numberStyles.add(numberStyle);
        }
        return numberStyleName;
    }

    /**
     * Must run before addImage or save, which build their paths from workDir; the constructor
     * calls it.
     */
    public final void init() {
        // Each writer uses its own directory under java.io.tmpdir, and the call below removes
        // whatever is already there.
        workDir = System.getProperty("java.io.tmpdir") + "/quadebex_ods_" + java.util.UUID.randomUUID();
        this.deleteRecursive(workDir);
    }

    /**
     * Deletes children depth-first, then the directory itself, and returns whether that last
     * delete succeeded. A path that does not exist returns false.
     */
    private boolean deleteRecursive(String aPath) {
        File dir = new File(aPath);
        if (!dir.exists()) return false;

        File[] children = dir.listFiles();
        for (int i = 0; i < children.length; i++) {
            if (children[i].isDirectory()) {
                deleteRecursive(children[i].getAbsolutePath());
            } else {
                children[i].delete();
            }
        }
        return dir.delete();
    }

    public final void save() {
        // The parts are added before media is collected so mimetype is the first entry in the
        // zip. zipTo deletes workDir when it finishes, and entries is then reset so a later save
        // does not list names again.
        this.writeParts();
        this.collectMedia();
        // If zipping fails, zipTo throws after the directory is already gone, and entries is then
        // left as it is.
        this.zipTo(outputPath);
        this.entries = new ArrayList();
    }

    /**
     * Adds each file directly under media/ to entries, skipping names already listed, so images
     * follow the five parts in the zip. Files come from disk rather than from mediaFiles, so only
     * images that were actually written get zipped.
     */
    private void collectMedia() {
        File imageDir = new File(this.workDir + "/media");
        if (!imageDir.exists()) return;
        File entries[] = imageDir.listFiles();
        String name = null;
        for (int i = 0;i < entries.length;i++) {
            if (entries[i].isFile()) {
                name = "media/" + entries[i].getName();
                if (this.entries.indexOf(name) == -1) this.entries.add(name);

            }

        }
    }

    private void writeParts() {
        // Parts go into the zip in this order, before the media files. mimetype must be first.
        this.writeEntry("mimetype", this.mimetype());
        this.writeEntry("META-INF/manifest.xml", this.manifestXml());
        this.writeEntry("content.xml", this.contentXml());
        this.writeEntry("meta.xml", this.metaXml());
        this.writeEntry("styles.xml", this.stylesXml());
    }

    /**
     * Records the name, then writes the text to workDir/name, replacing any old file and creating
     * parent folders such as META-INF. An IOException is swallowed; if the file was never created,
     * zipTo skips the entry.
     */
    private void writeEntry(String name, String data) {
        // add the entry into the zip file to be
        this.entries.add(name);

        File file = null;
        FileOutputStream fs = null;
        BufferedOutputStream bs = null;
        OutputStreamWriter ws = null;
        try {
            try {
                file = new File(this.workDir + "/" + name);
                file.delete();
            } catch (Exception e) {}
            try {
                new File(file.getParent()).mkdirs();
            } catch (Exception e) {}
            fs = new FileOutputStream(this.workDir + "/" + name);
            bs = new BufferedOutputStream(fs);
            // UTF-8 matches the encoding declared in each XML header, which non-ASCII font names
            // rely on.
            ws = new OutputStreamWriter(bs, "UTF-8");
            char[] chars = data.toCharArray();
            ws.write(chars, 0, chars.length);
            ws.flush();
            ws.close();
            bs.close();
            fs.close();
        } catch (java.io.IOException e) {
        }
    }

    /**
     * Builds the manifest file.
     *
     * @return Xml that is the document.
     */
    private String manifestXml() {
        String TAB = "";
        StringBuffer stylesXml = new StringBuffer();
        stylesXml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\r\n");
        stylesXml.append("<manifest:manifest xmlns:manifest=\"urn:oasis:names:tc:opendocument:xmlns:manifest:1.0\">");
        // The root entry carries the spreadsheet media type, the same text that the mimetype part
        // holds.
        stylesXml.append("<manifest:file-entry manifest:full-path=\"/\" manifest:media-type=\"application/vnd.oasis.opendocument.spreadsheet\"/>");
        stylesXml.append("<manifest:file-entry manifest:full-path=\"META-INF/manifest.xml\" manifest:media-type=\"text/xml\"/>");
        stylesXml.append("<manifest:file-entry manifest:full-path=\"content.xml\" manifest:media-type=\"text/xml\"/>");
        stylesXml.append("<manifest:file-entry manifest:full-path=\"meta.xml\" manifest:media-type=\"text/xml\"/>");
        stylesXml.append("<manifest:file-entry manifest:full-path=\"mimetype\" manifest:media-type=\"text/plain\"/>");
        stylesXml.append("<manifest:file-entry manifest:full-path=\"styles.xml\" manifest:media-type=\"text/xml\"/>");
        // One image/png entry per addImage call, in the order the images were added.
        for (int i = 0; i < this.mediaFiles.size(); i++) {
            stylesXml.append("<manifest:file-entry manifest:full-path=\"").append(this.mediaFiles.get(i)).append("\" manifest:media-type=\"image/png\"/>");
        }
        stylesXml.append("</manifest:manifest>");
        return TAB + stylesXml;
    }

    /**
     * Builds the content.xml file.
     *
     * @return Xml that is the document.
     */
    private String contentXml() {
        String TAB = "";
        StringBuffer stylesXml = new StringBuffer();
        stylesXml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\r\n");
        stylesXml.append("<office:document-content ");
        stylesXml.append("xmlns:table=\"urn:oasis:names:tc:opendocument:xmlns:table:1.0\" ");
        stylesXml.append("xmlns:office=\"urn:oasis:names:tc:opendocument:xmlns:office:1.0\" ");
        stylesXml.append("xmlns:text=\"urn:oasis:names:tc:opendocument:xmlns:text:1.0\" ");
        stylesXml.append("xmlns:style=\"urn:oasis:names:tc:opendocument:xmlns:style:1.0\" ");
        stylesXml.append("xmlns:draw=\"urn:oasis:names:tc:opendocument:xmlns:drawing:1.0\" ");
        stylesXml.append("xmlns:fo=\"urn:oasis:names:tc:opendocument:xmlns:xsl-fo-compatible:1.0\" ");
        stylesXml.append("xmlns:xlink=\"http://www.w3.org/1999/xlink\" ");
        stylesXml.append("xmlns:dc=\"http://purl.org/dc/elements/1.1/\" ");
        stylesXml.append("xmlns:number=\"urn:oasis:names:tc:opendocument:xmlns:datastyle:1.0\" ");
        stylesXml.append("xmlns:svg=\"urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0\" ");
        stylesXml.append("xmlns:msoxl=\"http://schemas.microsoft.com/office/excel/formula\">");

        // Declares every font name that indexOfTextStyle gathered, so text properties can refer to
        // it by name. Names are written as given.
        stylesXml.append("<office:font-face-decls>");
        String fontName;
        for (int i = 0; i < this.fontNames.size(); i++) {
            fontName = (String) this.fontNames.get(i);
            stylesXml.append("<style:font-face svg:font-family=\"").append(fontName)
                    .append("\" style:name=\"").append(fontName).append("\"/>");
        }
        stylesXml.append("</office:font-face-decls>");
        stylesXml.append("<office:automatic-styles>");
        // ce0 is a fixed default cell style that uses number style N0 from styles.xml.
        stylesXml.append("<style:style style:name=\"ce0\" style:data-style-name=\"N0\" style:parent-style-name=\"Default\" style:family=\"table-cell\"/>");

        for (int i = 0; i < this.cellStyles.size(); i++) {
            CellStyle cs = (CellStyle) this.cellStyles.get(i);
            stylesXml.append("<style:style style:name=\"").append(cs.getName()).append("\"");

            // A cell style with an empty key uses the default number style N0; otherwise the key
            // itself becomes the data style name.
            if ("".equals(cs.getKey())) {
                stylesXml.append(" style:data-style-name=\"N0\" style:parent-style-name=\"Default\" style:family=\"table-cell\">");
            } else {
                stylesXml.append(" style:data-style-name=\"").append(cs.getKey()).append("\" style:parent-style-name=\"Default\" style:family=\"table-cell\">");
            }
            stylesXml.append(cs.toXml());
            // Each cell style's element holds its own cell properties followed by its text
            // properties, so the index must be one issued by indexOfTextStyle on this writer.
            TextStyle ts = (TextStyle) this.textStyles.get(cs.getStyleIndex());
            stylesXml.append(ts.toXml());
            stylesXml.append("</style:style>");
        }

        // automatic columns defs
        for (int i = 0; i < this.sheets.size(); i++) {
            TableWriter sheetWriter = (TableWriter) this.sheets.get(i);
            stylesXml.append(sheetWriter.columnStylesXml());
        }
        // automatic rows def
        for (int i = 0; i < this.sheets.size(); i++) {
            TableWriter sheetWriter = (TableWriter) this.sheets.get(i);
            stylesXml.append(sheetWriter.rowStylesXml());
        }

        // ta1 ties tables to master page mp1 from styles.xml, and a0 is the graphic style that
        // ImageFrame refers to.
        stylesXml.append("<style:style style:name=\"ta1\" style:family=\"table\" style:master-page-name=\"mp1\"><style:table-properties table:display=\"true\" style:writing-mode=\"lr-tb\"/></style:style>");
        stylesXml.append("<style:style style:name=\"a0\" style:parent-style-name=\"Graphics\" style:family=\"graphic\"><style:graphic-properties draw:stroke=\"none\" draw:fill=\"none\"/></style:style>");
        stylesXml.append("</office:automatic-styles>");

        stylesXml.append("<office:body>");
        stylesXml.append("<office:spreadsheet>");
        stylesXml.append("<table:calculation-settings table:case-sensitive=\"false\" table:search-criteria-must-apply-to-whole-cell=\"false\"/>");

        for (int i = 0; i < this.sheets.size(); i++) {
            TableWriter sheetWriter = (TableWriter) this.sheets.get(i);
            // Sheets are named by the given sheet name plus position, e.g. Sheet1, Sheet2, ….
            sheetWriter.setSheetName(this.sheetName + (i + 1));
            stylesXml.append(sheetWriter.toXml());
        }

        stylesXml.append("</office:spreadsheet>");
        stylesXml.append("</office:body>");
        stylesXml.append("</office:document-content>");
        return TAB + stylesXml;
    }

    /**
     * Builds the meta.xml file.
     *
     * @return Xml that is the document.
     */
    private String metaXml() {
        String TAB = "";
        StringBuffer stylesXml = new StringBuffer();
        stylesXml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\r\n");
        // Only the namespaces and the office version are written; the document holds no metadata
        // fields.
        stylesXml.append("<office:document-meta xmlns:office=\"urn:oasis:names:tc:opendocument:xmlns:office:1.0\" xmlns:meta=\"urn:oasis:names:tc:opendocument:xmlns:meta:1.0\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" office:version=\"1.1\">");
        stylesXml.append("</office:document-meta>");
        return TAB + stylesXml;
    }

    /**
     * Builds the mimetype file.
     *
     * @return the mimetype text.
     */
    private String mimetype() {
        String TAB = "";
        StringBuffer stylesXml = new StringBuffer();
        // This exact text becomes the zip's first, uncompressed entry.
        stylesXml.append("application/vnd.oasis.opendocument.spreadsheet");
        return TAB + stylesXml;
    }

    /**
     * Builds the styles.xml file.
     *
     * @return Xml that is the document.
     */
    private String stylesXml() {
        String TAB = "";
        StringBuffer stylesXml = new StringBuffer();
        stylesXml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\r\n");
        stylesXml.append("<office:document-styles ");
        stylesXml.append("xmlns:table=\"urn:oasis:names:tc:opendocument:xmlns:table:1.0\" ");
        stylesXml.append("xmlns:office=\"urn:oasis:names:tc:opendocument:xmlns:office:1.0\" ");
        stylesXml.append("xmlns:text=\"urn:oasis:names:tc:opendocument:xmlns:text:1.0\" ");
        stylesXml.append("xmlns:style=\"urn:oasis:names:tc:opendocument:xmlns:style:1.0\" ");
        stylesXml.append("xmlns:draw=\"urn:oasis:names:tc:opendocument:xmlns:drawing:1.0\" ");
        stylesXml.append("xmlns:fo=\"urn:oasis:names:tc:opendocument:xmlns:xsl-fo-compatible:1.0\" ");
        stylesXml.append("xmlns:xlink=\"http://www.w3.org/1999/xlink\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\" ");
        stylesXml.append("xmlns:number=\"urn:oasis:names:tc:opendocument:xmlns:datastyle:1.0\" ");
        stylesXml.append("xmlns:svg=\"urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0\" ");
        stylesXml.append("xmlns:msoxl=\"http://schemas.microsoft.com/office/excel/formula\">");

        // Only the default font is declared here; content.xml declares the rest.
        stylesXml.append("<office:font-face-decls><style:font-face style:name=\"맑은 고딕\" svg:font-family=\"&quot;맑은 고딕&quot;\"/></office:font-face-decls>");
        stylesXml.append("<office:styles>");
        // N0 is the plain integer format used by the Default style, by ce0 and by any cell style
        // with an empty key.
        stylesXml.append("<number:number-style style:name=\"N0\"><number:number number:min-integer-digits=\"1\"/></number:number-style>");

        if (this.numberStyles.size() > 0) {
            // Number styles are written in creation order, so their names run from N50 downward.
            for (int i = 0; i < this.numberStyles.size(); i++) {
                NumberStyle numberStyle = (NumberStyle) this.numberStyles.get(i);
                stylesXml.append(numberStyle.toXml());
            }
        }

        // Default is the parent of every generated cell style: middle vertical alignment,
        // transparent fill, and the default font in black at 11pt.
        stylesXml.append("<style:style style:name=\"Default\" style:family=\"table-cell\" style:data-style-name=\"N0\">");
        stylesXml.append("<style:table-cell-properties style:vertical-align=\"middle\" fo:background-color=\"transparent\"/>");
        stylesXml.append("<style:text-properties fo:color=\"#000000\" style:font-name=\"맑은 고딕\" ");
        stylesXml.append("style:font-name-asian=\"맑은 고딕\" style:font-name-complex=\"맑은 고딕\" ");
        stylesXml.append("fo:font-size=\"11pt\" style:font-size-asian=\"11pt\" style:font-size-complex=\"11pt\"/>");
        stylesXml.append("</style:style>");
        stylesXml.append("</office:styles>");

        stylesXml.append("<office:automatic-styles>");
        // Page layout pm1 holds the margins for master page mp1, which table style ta1 in
        // content.xml refers to.
        stylesXml.append("<style:page-layout style:name=\"pm1\">");
        stylesXml.append("<style:page-layout-properties fo:margin-top=\"0.3in\" fo:margin-bottom=\"0.3in\" fo:margin-left=\"0.7in\" fo:margin-right=\"0.7in\" style:table-centering=\"none\" style:print=\"objects charts drawings\"/>");
        stylesXml.append("<style:header-style><style:header-footer-properties fo:min-height=\"0.45in\" fo:margin-left=\"0.7in\" fo:margin-right=\"0.7in\" fo:margin-bottom=\"0in\"/></style:header-style>");
        stylesXml.append("<style:footer-style><style:header-footer-properties fo:min-height=\"0.45in\" fo:margin-left=\"0.7in\" fo:margin-right=\"0.7in\" fo:margin-top=\"0in\"/></style:footer-style>");
        stylesXml.append("</style:page-layout>");
        stylesXml.append("</office:automatic-styles>");

        stylesXml.append("<office:master-styles>");
        stylesXml.append("<style:master-page style:name=\"mp1\" style:page-layout-name=\"pm1\"><style:header/><style:header-left style:display=\"false\"/><style:footer/><style:footer-left style:display=\"false\"/></style:master-page>");
        stylesXml.append("</office:master-styles>");
        stylesXml.append("</office:document-styles>");
        return TAB + stylesXml;
    }

    /**
     * Copies each existing entry from workDir into the zip under its relative name. Any
     * IOException ends the zip and is rethrown unchecked once workDir is deleted.
     */
    private void zipTo(String zipFileName) {
        java.util.zip.ZipOutputStream zipOutputStream = null;
        java.io.FileInputStream fileInputStream = null;
        java.io.FileOutputStream fileOutputStream = null;
        java.io.BufferedOutputStream bufferedOutputStream = null;
        java.io.IOException failure = null;
        try {
            // Create a buffer for reading the files
            byte[] buffer = new byte[8192];

            // Create the output stream
            fileOutputStream = new java.io.FileOutputStream(zipFileName);
            bufferedOutputStream = new java.io.BufferedOutputStream(fileOutputStream);
            zipOutputStream = new java.util.zip.ZipOutputStream(bufferedOutputStream);

            // Compress the files
            boolean exists = false;
            int bytesRead;
            // An entry whose file is missing is skipped, so a part that was never written leaves
            // no entry in the zip.
            for (int i = 0; i < entries.size(); i++) {
                exists = false;
                try {
                    if (new File(workDir + "/" + entries.get(i)).exists()) exists = true;
                } catch (Exception e) {
                }
                if (exists == false) continue;

                fileInputStream = new java.io.FileInputStream(workDir + "/" + entries.get(i));
                // Add ZIP entry to output stream.
                java.util.zip.ZipEntry zipEntry = new java.util.zip.ZipEntry((String) entries.get(i));
                // The mimetype entry is STORED, and ZipOutputStream accepts a stored entry only if
                // its size, compressed size and CRC are set first. The bytes are rebuilt from
                // mimetype(), which is the same text writeEntry saved.
                if ("mimetype".equals(entries.get(i))) {
                    byte[] data = this.mimetype().getBytes("UTF-8");
                    java.util.zip.CRC32 crc = new java.util.zip.CRC32();
                    crc.update(data);
                    zipEntry.setMethod(java.util.zip.ZipEntry.STORED);
                    zipEntry.setSize(data.length);
                    zipEntry.setCompressedSize(data.length);
                    zipEntry.setCrc(crc.getValue());
                }
                zipOutputStream.putNextEntry(zipEntry);
                // Copies in 8 KiB chunks until read returns -1 at the end of the file.
                while ((bytesRead = fileInputStream.read(buffer)) > 0) { // Transfer
                    // bytes from
                    // the file
                    // to the ZIP
                    // file
                    zipOutputStream.write(buffer, 0, bytesRead);
                }
                zipOutputStream.closeEntry(); // Complete the entry
                fileInputStream.close();
                fileInputStream = null;
            }
            // Complete the ZIP file
            zipOutputStream.close();
            bufferedOutputStream.close();
            fileOutputStream.close();
        } catch (java.io.IOException e) {
            failure = e;
        } finally {
            // Also closes an input file left open if an exception stopped the loop partway.
            this.closeQuietly(fileInputStream);
            this.closeQuietly(zipOutputStream);
            this.closeQuietly(bufferedOutputStream);
            this.closeQuietly(fileOutputStream);
        }

        // The working directory is removed whether or not zipping succeeded, and only then is a
        // failure rethrown.
        this.deleteRecursive(workDir);
        if (failure != null) throw new RuntimeException(failure);
    }

    /**
     * Closes the stream if there is one and ignores any IOException from close.
     */
    private void closeQuietly(java.io.Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (java.io.IOException e) {
        }
    }
}
