/*
 * Contributes a single id attribute to an element that another object writes; none of its writers
 * creates an element of its own.
 */
package app.barcode;

import org.jdom.Element;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

public class IdElement extends BaseObject {
    private String  objectId;   // Object Id

    IdElement(String elementName) {
        super("UbiDocObject");
    }

    IdElement(String elementName, String objectId) {
        super("UbiDocObject");
        this.objectId = objectId;
    }

    @Override
    boolean sameAs(BaseObject obj) {
        return false;
    }

    @Override
    void writeXml(Element element) {
        XmlAttrs.setString(element, "id", this.objectId);
    }
    
    @Override
    void writeText(Writer w) throws IOException {
        w.write("id=\"" + objectId + "\" ");
    }    
	
	/**
	 * Returns the UTF-8 byte count of the id attribute text.
	 */
	@Override
	long writeTo(OutputStream w) throws IOException {
		int len=0;
		String s="";
		s += "id=\"" + objectId + "\" ";
		byte buf[] =  s.getBytes("UTF-8");
		w.write(buf);
		len += buf.length;
		s = "";
		return len;
	}

    final void setObjectId(String objectId) {
        this.objectId = objectId;
    }
    final String getObjectId() {
        return this.objectId;
    }
}
