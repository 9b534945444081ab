/*
 * Holds a DRM type with horizontal and vertical alignment on top of the base item fields. Each
 * writer emits an Item element with the base attributes, followed by a nested Drm element carrying
 * drmtype, halign and valign, and createItem reads that shape back.
 */
package app.barcode;

import org.jdom.Element;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

public class DrmItem extends ItemBase {
	/**
	 * -1 until set by the full constructor or by createItem.
	 */
	private int drmType = -1;
	private int hAlign;
	private int vAlign;

	public DrmItem() {
		super("UbiDrmItem");
	}

	public DrmItem(String id, int drmType, int x, int y,
			int width, int height, int hAlign, int vAlign) {
		// Only the item id and the box are given; the other base fields get empty strings and
		// false.
		super("UbiDrmItem", "", id, x, y, width, height, "", "", false, false, false, "", "", "");		
		this.drmType = drmType;
		this.hAlign = hAlign;
		this.vAlign = vAlign;
	}

	@Override
	final boolean sameAs(BaseObject obj) {
		return false;
	}

	/**
	 * Base attributes go onto the Item element itself and the Drm values onto a child, matching
	 * what createItem reads.
	 */
	@Override
	final void writeXml(Element element) {
		Element imageItemElement = new Element("Item");
		element.addContent(imageItemElement);

		super.writeXml(imageItemElement);

		Element drmImageElement = new Element("Drm");
		imageItemElement.addContent(drmImageElement);

		XmlAttrs.setInt(drmImageElement, "drmtype", drmType);
		XmlAttrs.setInt(drmImageElement, "halign", hAlign);
		XmlAttrs.setInt(drmImageElement, "valign", vAlign);
	}

	/**
	 * Same layout as the JDOM form, with the base attributes written between "<Item " and ">".
	 */
	@Override
	final void writeXml(Writer w, boolean colorExport) throws IOException {
		w.write("<Item ");
		super.writeText(w);
		w.write(">\n");
		w.write("<Drm ");
		w.write("drmtype=\"" + drmType + "\" ");
		w.write("halign=\"" + hAlign + "\" ");
		w.write("valign=\"" + vAlign + "\" ");
		w.write(" />\n");
		w.write("</Item>\n");
	}

	/**
	 * Returns the total UTF-8 bytes written, including the count returned by the base writeTo.
	 */
	@Override
	final long writeToStream(OutputStream w, boolean colorExport) throws IOException {
		int len=0;
		String s="";
		s +="<Item ";
		byte buf[] =  s.getBytes("UTF-8");			
		w.write(buf);
		len += buf.length;
		s = "";

		len += super.writeTo(w);
		s +=">\n<Drm ";
		s +="drmtype=\"" + drmType + "\" ";
		s +="halign=\"" + hAlign + "\" ";
		s +="valign=\"" + vAlign + "\" ";
		s +=" />\n";
		buf =  s.getBytes("UTF-8");
		w.write(buf);
		len += buf.length;
		s = "";
		s +="</Item>\n";
		buf =  s.getBytes("UTF-8");
		w.write(buf);
		len += buf.length;
		s = "";
		return len;        
	}

	@Override
	final void prefixIds(int pageIndex) {
		super.prefixIds(pageIndex);
	}

	/**
	 * Base fields are loaded first; the Drm child then supplies the three values.
	 */
	static final ItemBase createItem(Element itemElement, ReportDocument doc) {
		DrmItem item = new DrmItem();
		item.setOwner(doc);
		ItemBase.loadFromElement(item, itemElement);

		Element drmImageElement = itemElement.getChild("Drm");        
		item.drmType = XmlAttrs.getInt(drmImageElement, "drmtype");        
		item.hAlign = XmlAttrs.getInt(drmImageElement, "halign"); 
		item.vAlign = XmlAttrs.getInt(drmImageElement, "valign"); 

		return item;
	}

	public final int getDrmType() {
        return drmType;
    }

    public final int getHAlign() {
        return hAlign;
    }

    public final int getVAlign() {
        return vAlign;
    }
}
