package app.barcode;

import org.jdom.Element;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

public class ImageItem extends ItemBase
{

    @Override
    final boolean sameAs(BaseObject baseobject)
    {
        return false;
    }

    @Override
    final void writeXml(org.jdom.Element element)
    {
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
        if(chartItem)
            writer.write("<ChartItem ");
        else
            writer.write("<Item ");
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
    final long writeToStream(OutputStream outputstream, boolean chartItem)
        throws IOException
    {
        long l = 0L;
        String s = "";
        if(chartItem)
            s = (new StringBuilder(String.valueOf(s))).append("<ChartItem ").toString();
        else
            s = (new StringBuilder(String.valueOf(s))).append("<Item ").toString();
        byte bytes[] = s.getBytes("UTF-8");
        outputstream.write(bytes);
        l += bytes.length;
        l += super.writeTo(outputstream);
        s = "";
        s = (new StringBuilder(String.valueOf(s))).append(">\n").toString();
        s = (new StringBuilder(String.valueOf(s))).append("<Image ").toString();
        s = (new StringBuilder(String.valueOf(s))).append("imageid=\"").append(imageId).append("\" ").toString();
        s = (new StringBuilder(String.valueOf(s))).append("halign=\"").append(hAlign).append("\" ").toString();
        s = (new StringBuilder(String.valueOf(s))).append("valign=\"").append(vAlign).append("\" ").toString();
        s = (new StringBuilder(String.valueOf(s))).append("borderid=\"").append(borderId).append("\" />\n").toString();
        if(chartItem)
            s = (new StringBuilder(String.valueOf(s))).append("</ChartItem>\n").toString();
        else
            s = (new StringBuilder(String.valueOf(s))).append("</Item>\n").toString();
        bytes = s.getBytes("UTF-8");
        outputstream.write(bytes);
        l += bytes.length;
        return l;
    }

    @Override
    final void prefixIds(int i)
    {
        super.prefixIds(i);
        imageId = (new StringBuilder(String.valueOf(i))).append("_").append(imageId).toString();
        borderId = (new StringBuilder(String.valueOf(i))).append("_").append(borderId).toString();
    }

    static final ItemBase createItem(org.jdom.Element element, ReportDocument reportdocument)
    {
        ImageItem imageitem = new ImageItem();
        imageitem.setOwner(reportdocument);
        ItemBase.loadFromElement(imageitem, element);
        org.jdom.Element imageElement = element.getChild("Image");
        imageitem.imageId = XmlAttrs.getString(imageElement, "imageid");
        imageitem.hAlign = XmlAttrs.getInt(imageElement, "halign");
        imageitem.vAlign = XmlAttrs.getInt(imageElement, "valign");
        imageitem.borderId = XmlAttrs.getString(imageElement, "borderid");
        return imageitem;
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
