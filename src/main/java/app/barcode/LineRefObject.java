/*
 * Adds a line style id to ItemBase and splits writing into two parts: writeText and writeTo emit
 * only the lineid attribute, while writeBaseText and writeBaseBytes emit ItemBase's part. Callers
 * choose the order in which the two parts appear, and readLineId fills the id when reading.
 */
package app.barcode;

import org.jdom.Element;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

/**
 * 带线条引用的图元基类。包含位置/尺寸信息。
 */
public class LineRefObject extends ItemBase{
    private String lineId;

    LineRefObject(String tag){
        super(tag);
    }

    LineRefObject(String tag, String compId, String id, int x, int y, int width, int height,
                  String backColorId, boolean transparent, boolean editable, boolean linked,
                  String linkFileName, String linkArg, String linkStyle, String lineId, boolean tableItem){
        super(tag, compId, id, x, y, width, height, "", backColorId, transparent, editable, linked,
                linkFileName, linkArg, linkStyle);
        // setTableItem is called once super has built the base state.
        setTableItem(tableItem);
        this.lineId=lineId;
    }

    @Override
    boolean sameAs(BaseObject other) { return false; }

    @Override
    void writeXml(Element element) {
        // ItemBase writes onto the element's parent while lineid goes on element itself, so
        // element must already be attached to a parent element.
        super.writeXml((Element) element.getParent());
        XmlAttrs.setString(element, "lineid", lineId);
    }

    final void writeBaseText(Writer out) throws IOException{
        super.writeText(out);
    }

    @Override
    final void writeText(Writer out) throws IOException{
        // Writes neither the tag nor the base attributes; callers combine it with writeBaseText.
        out.write("lineid=\""+lineId+"\" ");
    }

    final long writeBaseBytes(OutputStream out) throws IOException{
        return super.writeTo(out);
    }

    @Override
    final long writeTo(OutputStream out) throws IOException{
        String strOut="";
        long length=0;
        byte[] tmpBuf;

        strOut+="lineid=\""+lineId+"\" ";
        tmpBuf=strOut.getBytes("UTF-8");
        length+=tmpBuf.length;
        out.write(tmpBuf);
        strOut=null;

        return length;
    }

    static final void readLineId(LineRefObject obj, Element elem) {
        // A missing lineid is read as "".
        obj.lineId=XmlAttrs.getString(elem, "lineid");
    }

    public final String getLineId(){
        return lineId;
    }
    public final void prefixLineId(int offset){
        // e.g. offset 4 turns "L1" into "4_L1".
        lineId=offset+"_"+lineId;
    }
}
