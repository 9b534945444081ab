/*
 * An image placed in a report layout. It adds an image id, horizontal and vertical alignment and a
 * border id to the common item fields handled by ItemBase. Each of the three writers wraps the
 * base attributes and a nested Image element in either an Item tag or a ChartItem tag, chosen by
 * the caller's flag. createItem reads the object back from an Item element and its Image child.
 * The chart flag is changed only by setChart and the long constructor, and none of the writers or
 * createItem touch it.
 */
package app.barcode;

import org.jdom.Element;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

public class ImageItem extends ItemBase
{

    /**
     * The method returns false unconditionally, so no object is ever reported as equal to an image
     * item.
     */
    @Override
    final boolean sameAs(BaseObject obj)
    {
        return false;
    }

    @Override
    final void writeXml(org.jdom.Element element)
    {
        // ItemBase writes the shared attributes onto the new Item element. The image-specific
        // values then go into a separate Image child.
        org.jdom.Element itemElement = new Element("Item");
        element.addContent(itemElement);
        super.writeXml(itemElement);
        org.jdom.Element imageElement = new Element("Image");
        itemElement.addContent(imageElement);
        XmlAttrs.setString(imageElement, "imageid", imageId);
        XmlAttrs.setInt(imageElement, "halign", hAlign);
        XmlAttrs.setInt(imageElement, "valign", vAlign);
        XmlAttrs.setString(imageElement, "borderid", borderId);
    }

    @Override
    final void writeXml(Writer writer, boolean chartItem)
        throws IOException
    {
        // The opening tag chosen here must match the closing tag chosen at the end, and both are
        // driven by the same chartItem flag.
        if(chartItem)
            writer.write("<ChartItem ");
        else
            writer.write("<Item ");
        // The base attributes must be written before ">" closes the opening tag, because they are
        // attributes of Item or ChartItem.
        super.writeText(writer);
        writer.write(">\n");
        writer.write("<Image ");
        writer.write((new StringBuilder("imageid=\"")).append(imageId).append("\" ").toString());
        writer.write((new StringBuilder("halign=\"")).append(hAlign).append("\" ").toString());
        writer.write((new StringBuilder("valign=\"")).append(vAlign).append("\" ").toString());
        writer.write((new StringBuilder("borderid=\"")).append(borderId).append("\" />\n").toString());
        if(chartItem)
            writer.write("</ChartItem>\n");
        else
            writer.write("</Item>\n");
    }

    @Override
    final long writeToStream(OutputStream stream, boolean chartItem)
        throws IOException
    {
        long length = 0L;
        String markup = "";
        if(chartItem)
            markup = (new StringBuilder(String.valueOf(markup))).append("<ChartItem ").toString();
        else
            markup = (new StringBuilder(String.valueOf(markup))).append("<Item ").toString();
        // The opening tag is flushed to the stream before super.writeTo runs. The base writes its
        // attributes straight to the stream, so any other order would misplace them.
        byte bytes[] = markup.getBytes("UTF-8");
        stream.write(bytes);
        length += bytes.length;
        length += super.writeTo(stream);
        // markup is reset so the opening tag is not written a second time. The returned length is
        // the sum of the three UTF-8 byte counts.
        markup = "";
        markup = (new StringBuilder(String.valueOf(markup))).append(">\n").toString();
        markup = (new StringBuilder(String.valueOf(markup))).append("<Image ").toString();
        markup = (new StringBuilder(String.valueOf(markup))).append("imageid=\"").append(imageId).append("\" ").toString();
        markup = (new StringBuilder(String.valueOf(markup))).append("halign=\"").append(hAlign).append("\" ").toString();
        markup = (new StringBuilder(String.valueOf(markup))).append("valign=\"").append(vAlign).append("\" ").toString();
        markup = (new StringBuilder(String.valueOf(markup))).append("borderid=\"").append(borderId).append("\" />\n").toString();
        if(chartItem)
            markup = (new StringBuilder(String.valueOf(markup))).append("</ChartItem>\n").toString();
        else
            markup = (new StringBuilder(String.valueOf(markup))).append("</Item>\n").toString();
        bytes = markup.getBytes("UTF-8");
        stream.write(bytes);
        length += bytes.length;
        return length;
    }

    @Override
    final void prefixIds(int prefix)
    {
        // The base ids are prefixed first, and then the image and border ids get the same number
        // and underscore.
        super.prefixIds(prefix);
        imageId = (new StringBuilder(String.valueOf(prefix))).append("_").append(imageId).toString();
        borderId = (new StringBuilder(String.valueOf(prefix))).append("_").append(borderId).toString();
    }

    static final ItemBase createItem(org.jdom.Element element, ReportDocument doc)
    {
        ImageItem item = new ImageItem();
        item.setOwner(doc);
        // Shared item attributes come from the Item element itself. The image fields come from its
        // Image child.
        ItemBase.loadFromElement(item, element);
        org.jdom.Element imageElement = element.getChild("Image");
        item.imageId = XmlAttrs.getString(imageElement, "imageid");
        item.hAlign = XmlAttrs.getInt(imageElement, "halign");
        item.vAlign = XmlAttrs.getInt(imageElement, "valign");
        item.borderId = XmlAttrs.getString(imageElement, "borderid");
        return item;
    }

    public final int getHAlign()
    {
        return hAlign;
    }

    public final int getVAlign()
    {
        return vAlign;
    }

    public final String getBorderId()
    {
        return borderId;
    }

    public final String getImageId()
    {
        return imageId;
    }

    public final boolean isChart()
    {
        return chart;
    }

    public final void setChart(boolean chart)
    {
        this.chart = chart;
    }

    public ImageItem()
    {
        super("UbiImageItem");
    }

    public ImageItem(String compId, String id, int x, int y, int width, int height, boolean editable, 
            boolean linked, String linkFileName, String linkArg, String linkStyle, String imageId, int hAlign, int vAlign, 
            String borderId, boolean tableItem)
    {
        // The two empty strings and the false are fixed for image items. The table flag is set
        // after the base constructor runs, and chart starts out false.
        super("UbiImageItem", compId, id, x, y, width, height, "", "", false, editable, linked, linkFileName, linkArg, linkStyle);
        setTableItem(tableItem);
        this.imageId = imageId;
        this.hAlign = hAlign;
        this.vAlign = vAlign;
        this.borderId = borderId;
        chart = false;
    }

    private String imageId;
    private int hAlign;
    private int vAlign;
    private String borderId;
    private boolean chart;
}
