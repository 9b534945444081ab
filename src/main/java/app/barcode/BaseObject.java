/*
 * Base for report objects that serialize themselves. Each of its output forms writes only a
 * classname attribute: as a JDOM attribute, as text to a Writer, or as counted UTF-8 bytes to a
 * stream. Subclasses call these from their own writers. It also keeps the owning ReportDocument.
 */
package app.barcode;

import org.jdom.Element;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

public class BaseObject
{
  private ReportDocument owner;
  private String className;

  BaseObject()
  {
    this.className = "UbiObject";
  }

  BaseObject(String className)
  {
    this.className = className;
  }

  /**
   * Default never matches, so value lookups find nothing unless a subclass overrides this.
   */
  boolean sameAs(BaseObject obj) {
    return false;
  }

  void writeXml(Element element)
  {
    XmlAttrs.setString(element, "classname", this.className);
  }

  void writeText(Writer writer)
    throws IOException
  {
    writer.write("classname=\"" + this.className + "\" ");
  }

  long writeTo(OutputStream outputStream)
    throws IOException
  {
    long count = 0L;
    String str = "";

    str = str + "classname=\"" + this.className + "\" ";
    byte[] bytes = str.getBytes("UTF-8");
    outputStream.write(bytes);
    count += bytes.length;

    return count;
  }

  final void setClassName(String className) {
    this.className = className;
  }

  public final String getClassName() {
    return this.className;
  }

  final void setOwner(ReportDocument reportDocument) {
    this.owner = reportDocument;
  }

  final ReportDocument getOwner()
  {
    return this.owner;
  }
}
