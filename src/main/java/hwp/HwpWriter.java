package hwp;

import R.HwpDocument;

import java.awt.Graphics2D;
import java.io.IOException;

/**
 * Writes report pages to one binary HWP (3.0) file through R's HwpDocument. The page, the
 * printable area and its offset are in points and give the paper size and margins. Pages are
 * drawn on getGraphics: addPage starts each one, BorderedGraphics.finishPage ends it, and close
 * writes the file.
 */
public class HwpWriter {
    private final String path;
    private final HwpDocument document;
    private final BorderedGraphics graphics;

    public HwpWriter(String path, int pageWidth, int pageHeight, int clipWidth, int clipHeight,
            int offsetX, int offsetY) {
        this.path = path;
        this.document = new HwpDocument();
        // These setters name character shapes but set the paper size and margins.
        this.document.setCharShapeSize((short) pageWidth);
        this.document.setCharShapeShort((short) pageHeight);
        this.document.setCharShapeColor((short) offsetX);
        this.document.setCharShapeBase((short) (pageWidth - clipWidth - offsetX));
        this.document.setCharShapeSpacing((short) offsetY);
        this.document.setCharShapeRatio((short) (pageHeight - clipHeight - offsetY));
        this.graphics = new BorderedGraphics(this.document, offsetX, offsetY);
    }

    /** With fonts embedded (the default) text keeps the items' font names; else the default face. */
    public final void setEmbedFonts(boolean embedFonts) {
        this.graphics.setEmbedFonts(embedFonts);
    }

    public final Graphics2D getGraphics() {
        return this.graphics;
    }

    public final void addPage() {
        this.document.nextParagraph();
    }

    public final void close() throws IOException {
        this.document.save(this.path);
    }
}
