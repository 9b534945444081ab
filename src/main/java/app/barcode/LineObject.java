/*
 * Holds one line style (a type, a thickness and a colour id) as an entry that IdElement gives an
 * object id, and writes it as a self-closing Lineobj element to JDOM, to a Writer or as UTF-8
 * bytes. sameAs compares type, thickness and colour id but not the object id.
 */
package app.barcode;

import org.jdom.Element;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

/**
 * 线条/框线样式对象。
 */
public class LineObject extends IdElement {
    private int type, thickness;
    private String colorId;

    LineObject(){
        super("UbiLineObject");
        this.thickness=0;
        this.type=0;
    }

    /**
     * color is a colour id, not a colour value.
     */
    LineObject(int type, int thickness, String color){
        super("UbiLineObject");
        this.type=type;
        this.thickness=thickness;
        this.colorId=color;
    }

    @Override
    final boolean sameAs(BaseObject x) {
        LineObject other=(LineObject)x;
        if((type != other.getType())
          || (thickness != other.getThickness())
          || !colorId.equals(other.getColorId()))
            return false;
        return true;
    }

    @Override
    final void writeXml(Element e) {
        Element child=new Element("Lineobj");
        e.addContent(child);
        // The base class writes its attributes onto the same child first, before type, thickness
        // and colorid.
        super.writeXml(child);
        XmlAttrs.setInt(child, "type", type);
        XmlAttrs.setInt(child, "thickness", thickness);
        XmlAttrs.setString(child, "colorid", colorId);
    }

    @Override
    final void writeText(Writer out) throws IOException{
        out.write("<Lineobj ");
        super.writeText(out);

        out.write("type=\""+type+"\" ");
        out.write("thickness=\""+thickness+"\" ");
        out.write("colorid=\""+colorId+"\" ");
        out.write("/>\n");
    }

    @Override
    final long writeTo(OutputStream out) throws IOException {
        String strOut="";
        long length=0;

        length+=(strOut=("<Lineobj ")).getBytes("UTF-8").length;
        out.write(strOut.getBytes("UTF-8"));

        strOut=null;
        length+=super.writeTo(out);

        length+=(strOut=("type=\""+type+"\" ")).getBytes("UTF-8").length;
        out.write(strOut.getBytes("UTF-8"));
        length+=(strOut=("thickness=\""+thickness+"\" ")).getBytes("UTF-8").length;
        out.write(strOut.getBytes("UTF-8"));
        length+=(strOut=("colorid=\""+colorId+"\" ")).getBytes("UTF-8").length;
        out.write(strOut.getBytes("UTF-8"));

        length+=(strOut=("/>\n")).getBytes("UTF-8").length;
        out.write(strOut.getBytes("UTF-8"));

        return length;
    }

    /**
     * e.g. offset 3 turns "c2" into "3_c2".
     */
    final void prefixColorId(int offset) {
        colorId=offset+"_"+colorId;
    }

    /**
     * Missing type or thickness become -1 and a missing colorid "", through XmlAttrs.
     */
    static final IdElement fromXml(Element elem) {
        LineObject line =new LineObject();
        line.setObjectId(XmlAttrs.getString(elem, "id"));
        line.type=XmlAttrs.getInt(elem, "type");
        line.thickness=XmlAttrs.getInt(elem, "thickness");
        line.colorId=XmlAttrs.getString(elem, "colorid");

        return line;
    }

    public final int getType(){
        return type;
    }
    public final int getThickness(){
        return thickness;
    }
    public final String getColorId(){
        return colorId;
    }
}
