/*
 * Holds six border-side style strings (top, bottom, left, right and both diagonals) and writes
 * them as a Borderobj element. It can write into a JDOM tree, as text to a Writer, or as counted
 * UTF-8 bytes, and each form nests the base classname attribute before the six sides. fromElement
 * rebuilds the object from such an element, and sameAs compares all six sides so equal borders can
 * be matched by value.
 */
package app.barcode;

import org.jdom.Element;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

public class BorderObject extends IdElement
{
  private String top;
  private String bottom;
  private String left;
  private String right;
  private String diagonalDown;
  private String diagonalUp;

  BorderObject() {
    super("UbiBorderObject");
  }

  /**
   * Stores the six sides as given; the no-argument constructor leaves them null until fromElement
   * fills them.
   */
  BorderObject(String top, String bottom, String left, String right, String diagonalDown, String diagonalUp)
  {
    super("UbiBorderObject");
    this.top = top;
    this.bottom = bottom;
    this.left = left;
    this.right = right;
    this.diagonalDown = diagonalDown;
    this.diagonalUp = diagonalUp;
  }

  @Override
  final boolean sameAs(BaseObject other)
  {
    // The cast throws ClassCastException for any other type, and a null side on this object throws
    // NullPointerException from equals.
    BorderObject border = (BorderObject)other;

    if ((this.top.equals(border.getTop())) && (this.bottom.equals(border.getBottom())) && (this.left.equals(border.getLeft())) && (this.right.equals(border.getRight())) && (this.diagonalDown.equals(border.getDiagonalDown())) && (this.diagonalUp.equals(border.getDiagonalUp())))
    {
      return true;
    }

    return false;
  }

  @Override
  final void writeXml(Element element) {
    Element borderElement = new Element("Borderobj");
    element.addContent(borderElement);

    // The classname attribute goes on the new child element, not on the parent passed in.
    super.writeXml(borderElement);
    XmlAttrs.setString(borderElement, "top", this.top);
    XmlAttrs.setString(borderElement, "bottom", this.bottom);
    XmlAttrs.setString(borderElement, "left", this.left);
    XmlAttrs.setString(borderElement, "right", this.right);
    XmlAttrs.setString(borderElement, "diagonaldown", this.diagonalDown);
    XmlAttrs.setString(borderElement, "diagonalup", this.diagonalUp);
  }

  @Override
  final void writeText(Writer writer) throws IOException {
    writer.write("<Borderobj ");
    super.writeText(writer);

    writer.write("top=\"" + this.top + "\" ");
    writer.write("bottom=\"" + this.bottom + "\" ");
    writer.write("left=\"" + this.left + "\" ");
    writer.write("right=\"" + this.right + "\" ");
    writer.write("diagonaldown=\"" + this.diagonalDown + "\" ");
    writer.write("diagonalup=\"" + this.diagonalUp + "\" ");
    writer.write("/>\n");
  }
  @Override
  final long writeTo(OutputStream outputStream) throws IOException {
    // Returns the total bytes written: the opening tag, then the base class's classname bytes,
    // then the attribute block, matching the text writeText produces.
    long count = 0L;
    String str = "";

    str = str + "<Borderobj ";
    byte[] bytes = str.getBytes("UTF-8");
    outputStream.write(bytes);
    count += bytes.length;
    str = "";
    count += super.writeTo(outputStream);

    str = str + "top=\"" + this.top + "\" ";
    str = str + "bottom=\"" + this.bottom + "\" ";
    str = str + "left=\"" + this.left + "\" ";
    str = str + "right=\"" + this.right + "\" ";
    str = str + "diagonaldown=\"" + this.diagonalDown + "\" ";
    str = str + "diagonalup=\"" + this.diagonalUp + "\" ";
    str = str + "/>\n";
    bytes = str.getBytes("UTF-8");
    outputStream.write(bytes);
    count += bytes.length;

    return count;
  }

  /**
   * Prepends the id and an underscore to every side, so id 3 turns top "thin" into "3_thin";
   * calling it twice prefixes twice.
   */
  final void addPrefix(int id)
  {
    this.top = (id + "_" + this.top);
    this.bottom = (id + "_" + this.bottom);
    this.left = (id + "_" + this.left);
    this.right = (id + "_" + this.right);
    this.diagonalDown = (id + "_" + this.diagonalDown);
    this.diagonalUp = (id + "_" + this.diagonalUp);
  }

  /**
   * Builds a border from a Borderobj element's id and six side attributes; the owner is not set
   * here.
   */
  static final IdElement fromElement(Element element, ReportDocument reportDocument)
  {
    BorderObject border = new BorderObject();

    border.setObjectId(XmlAttrs.getString(element, "id"));

    border.top = XmlAttrs.getString(element, "top");
    border.bottom = XmlAttrs.getString(element, "bottom");
    border.left = XmlAttrs.getString(element, "left");
    border.right = XmlAttrs.getString(element, "right");
    border.diagonalDown = XmlAttrs.getString(element, "diagonaldown");
    border.diagonalUp = XmlAttrs.getString(element, "diagonalup");

    return border;
  }

  public final String getTop()
  {
    return this.top;
  }

  public final String getBottom()
  {
    return this.bottom;
  }

  public final String getLeft()
  {
    return this.left;
  }

  public final String getRight()
  {
    return this.right;
  }

  public final String getDiagonalDown()
  {
    return this.diagonalDown;
  }

  public final String getDiagonalUp()
  {
    return this.diagonalUp;
  }
}
