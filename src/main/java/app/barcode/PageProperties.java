/*
 * Holds page and paper settings: integer page size, double paper size, six margins, and the paper
 * size, orientation and language strings. The three writers emit the same DocProperty element,
 * with attributes in the same order, into a JDOM element, a Writer or an OutputStream. parseFrom
 * reads them back from the DocProperty child of the given element. background is kept only in
 * memory: no writer emits it and parseFrom does not restore it.
 */
package app.barcode;

import org.jdom.Element;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

public class PageProperties extends BaseObject {
    private int width;          // page width
    private int height;         // page height
    private double dWidth;      // paper width
    private double dHeight;     // paper height
    private int marginTop;      // paper area Top margin
    private int marginBottom;   // paper area Bottom Margin
    private int marginLeft;     // paper area Left Margin
    private int marginRight;    // paper area Right Margin
    private int marginHeader;   // paper header
    private int marginFooter;   // paper footer
    private String pageSize;    // paper size
    private String orientation; // paper orientation
    private String language;
    private Color background = null; 

    /**
     * Numeric fields start at zero; pageSize, orientation, language and background stay null until
     * set.
     */
    PageProperties() {
        super("UbiDocProperty");
        marginRight = 0 ;
        marginLeft = 0;
        marginBottom = 0;
        marginTop = 0;
        height = 0;
        width = 0;
        marginFooter = 0;
        marginHeader = 0;
        dHeight = 0.0;
        dWidth = 0.0;
    }

    /**
     * Always false, so no two property sets are treated as equal.
     */
    @Override
    final boolean sameAs(BaseObject obj) {
        return false;
    }

    @Override
    final void writeXml(Element xml) {
        Element e = new Element("DocProperty");
        xml.addContent(e);

        XmlAttrs.setInt(e, "width", this.width);
        XmlAttrs.setInt(e, "height", this.height);                
        XmlAttrs.setDouble(e, "dwidth", this.dWidth);
        XmlAttrs.setDouble(e, "dheight", this.dHeight);                
        XmlAttrs.setInt(e, "margintop", this.marginTop);
        XmlAttrs.setInt(e, "marginbottom", this.marginBottom);
        XmlAttrs.setInt(e, "marginleft", this.marginLeft);
        XmlAttrs.setInt(e, "marginright", this.marginRight);
        XmlAttrs.setInt(e, "marginheader", this.marginHeader);
        XmlAttrs.setInt(e, "marginfooter", this.marginFooter);
        XmlAttrs.setString(e, "pagesize", this.pageSize);
        XmlAttrs.setString(e, "orientation", this.orientation);
        // language is always written, as the text writers also always emit it.
        XmlAttrs.setString(e, "language", this.language);                
    }

    /**
     * Values are concatenated as they are, so a null string field appears as the text null and
     * doubles print with a decimal part, e.g. 210.0.
     */
    @Override
    final void writeText(Writer w) throws IOException {
        w.write("<DocProperty ");
        w.write("width=\"" + this.width + "\" ");
        w.write("height=\"" + this.height + "\" ");
        w.write("dwidth=\"" + this.dWidth + "\" ");
        w.write("dheight=\"" + this.dHeight + "\" ");
        w.write("margintop=\"" + this.marginTop + "\" ");
        w.write("marginbottom=\"" + this.marginBottom + "\" ");
        w.write("marginleft=\"" + this.marginLeft + "\" ");
        w.write("marginright=\"" + this.marginRight + "\" ");
        w.write("marginheader=\"" + this.marginHeader + "\" ");
        w.write("marginfooter=\"" + this.marginFooter + "\" ");
        w.write("pagesize=\"" + this.pageSize + "\" ");
        w.write("orientation=\"" + this.orientation + "\" ");
        w.write("language=\"" + this.language + "\" ");
        w.write("/>\n");
    }
    
	/**
	 * Builds the whole element in one string and writes it as a single UTF-8 buffer; the result is
	 * that buffer's length, which can exceed the character count for non-ASCII text.
	 */
	@Override
	final long writeTo(OutputStream w) throws IOException {		
		long len=0;
		String s="";		
        s += "<DocProperty ";
        s += "width=\"" + this.width + "\" ";
        s += "height=\"" + this.height + "\" ";
        s += "dwidth=\"" + this.dWidth + "\" ";
        s += "dheight=\"" + this.dHeight + "\" ";
        s += "margintop=\"" + this.marginTop + "\" ";
        s += "marginbottom=\"" + this.marginBottom + "\" ";
        s += "marginleft=\"" + this.marginLeft + "\" ";
        s += "marginright=\"" + this.marginRight + "\" ";
        s += "marginheader=\"" + this.marginHeader + "\" ";
        s += "marginfooter=\"" + this.marginFooter + "\" ";
        s += "pagesize=\"" + this.pageSize + "\" ";
        s += "orientation=\"" + this.orientation + "\" ";
        s += "language=\"" + this.language + "\" ";
        s += "/>\n";
		byte buf[] =  s.getBytes("UTF-8");		
		w.write(buf);
		len += buf.length;	
		return len;
	}

    /**
     * Reads from the DocProperty child of e, the same place writeXml puts it; background is not
     * read.
     */
    static final PageProperties parseFrom(Element e, ReportDocument doc) {
        PageProperties p = new PageProperties();
        Element docPropElement = e.getChild("DocProperty");

        p.width = XmlAttrs.getInt(docPropElement, "width");
        p.height = XmlAttrs.getInt(docPropElement, "height");
        p.dWidth = XmlAttrs.getDouble(docPropElement, "dwidth");
        p.dHeight = XmlAttrs.getDouble(docPropElement, "dheight");
        p.marginTop = XmlAttrs.getInt(docPropElement, "margintop");
        p.marginBottom = XmlAttrs.getInt(docPropElement, "marginbottom");
        p.marginLeft = XmlAttrs.getInt(docPropElement, "marginleft");
        p.marginRight = XmlAttrs.getInt(docPropElement, "marginright");
        p.marginHeader = XmlAttrs.getInt(docPropElement, "marginheader");
        p.marginFooter = XmlAttrs.getInt(docPropElement, "marginfooter");
        p.pageSize = XmlAttrs.getString(docPropElement, "pagesize");
        p.orientation = XmlAttrs.getString(docPropElement, "orientation");
        p.language = XmlAttrs.getString(docPropElement, "language");
        return p;
    }

    final void setDWidth(double dWidth) {
        this.dWidth = dWidth;
    }

    final double getDWidth() {
        return this.dWidth;
    }

    final void setDHeight(double dHeight) {
        this.dHeight = dHeight;
    }

    final double getDHeight() {
        return this.dHeight;
    }

    final void setWidth(int width) {
        this.width = width;
    }

    final int getWidth() {
        return this.width;
    }

    final void setHeight(int height) {
        this.height = height;
    }

    final int getHeight() {
        return this.height;
    }

    final void setMarginHeader(int marginHeader) {
        this.marginHeader = marginHeader;
    }

    final int getMarginHeader() {
        return this.marginHeader;
    }

    final void setMarginFooter(int marginFooter) {
        this.marginFooter = marginFooter;
    }

    final int getMarginFooter() {
        return this.marginFooter;
    }

    final void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    final int getMarginTop() {
        return this.marginTop;
    }

    final void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }

    final int getMarginBottom() {
        return this.marginBottom;
    }

    final void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    final int getMarginLeft() {
        return this.marginLeft;
    }

    final void setMarginRight(int marginRight) {
        this.marginRight = marginRight;
    }

    final int getMarginRight() {
        return this.marginRight;
    }

    final void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    final String getPageSize() {
        return this.pageSize;
    }

    final void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    final String getOrientation() {
        return this.orientation;
    }

    final String getLanguage() {
        return this.language;
    }

    final void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Not part of the serialized form, so it stays null after parseFrom.
     */
    public final Color getBackground() {
        return background;
    } 

    public final void setBackground(Color background) {
        this.background = background;
    } 
    
    
}
