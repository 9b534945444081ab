/*
 * Assembles a document from fonts, text boxes, images, lines and tables, then saves it as one
 * binary file. The font-adding methods keep a per-document font list, and for names not yet in it
 * they also feed the FaceNameTable, while the shapes themselves go to HwpBody. save writes the
 * header, face names, paragraph list and body in that order through one ByteFileWriter, then
 * closes it. Because fontNames is static, each method that touches fonts first points it back at
 * this document's list.
 */
package R;

import java.io.IOException;
import java.util.ArrayList;

public class HwpDocument {

	private HwpFileHeader header;
	private FaceNameTable faceNames;
	private ParagraphList paragraphs;
	private HwpBody body;

    /**
     * This list is shared by all instances. It points to the font list of the document that was
     * last constructed, given a font or saved.
     */
    public static ArrayList fontNames = null;

    private final ArrayList fonts = new ArrayList();

    int counter;
    int currentId;

	public HwpDocument() {
        fontNames = this.fonts;
	    // The three defaults take indices 0 to 2 in indexOfFont, so fonts added later start at
	    // index 3.
	    fontNames.add("바탕");
	    fontNames.add("굴림");
	    fontNames.add("궁서");
	    this.counter = 0;
	    this.currentId = 0;
	    // The text encoder looks Hangul up in these tables.
	    HangulCodeTable.initTables();
	    this.header = new HwpFileHeader(this);
	    this.faceNames = new FaceNameTable(this);
	    this.paragraphs = new ParagraphList(this);
	    this.body = new HwpBody(this);
	  }

	  /**
	   * Linear search of the shared list, comparing with equals; fontName must not be null.
	   */
	  public static final int indexOfFont(String fontName) {
	    for (int i = 0; i < fontNames.size(); ++i)
	      if (fontName.equals(fontNames.get(i)))
	        return i;
	    return -1;
	}

	  public final ParagraphList getParaShapes()
	  {
	    return this.paragraphs;
	  }

	 public final void save(String fileName)
	  throws IOException
	  {
	    fontNames = this.fonts;
	    ByteFileWriter writer = new ByteFileWriter(fileName);
	    this.header.write(writer);
	    this.faceNames.writeFaceNames(writer);
	    this.paragraphs.writeTo(writer);
	    this.body.writeTo(writer);
	    writer.finish();
	  }

	  /**
	   * Sets the header's major version; the paper and margin setters below likewise only forward
	   * to the header.
	   */
	  public final void setCharShapeByte(byte majorVersion)
	  {
	    this.header.setMajorVersion(majorVersion);
	  }

	  public final void setCharShapeShort(short paperHeight)
	  {
	    this.header.setPaperHeight(paperHeight);
	  }

	  public final void setCharShapeSize(short paperWidth)
	  {
	    this.header.setPaperWidth(paperWidth);
	  }

	  public final void setCharShapeColor(short leftMargin)
	  {
	    this.header.setLeftMargin(leftMargin);
	  }

	  public final void setCharShapeBase(short rightMargin)
	  {
	    this.header.setRightMargin(rightMargin);
	  }

	  public final void setCharShapeSpacing(short topMargin)
	  {
	    this.header.setTopMargin(topMargin);
	  }

	  public final void setCharShapeRatio(short bottomMargin)
	  {
	    this.header.setBottomMargin(bottomMargin);
	  }

	  public final void nextParagraph()
	  {
	    // Pre-increment makes the first paragraph's id 1; before any call getCurrentId returns 0.
	    this.currentId = (++this.counter);
	    this.body.startParagraph();
	  }

	  public final int getCurrentId()
	  {
	    return this.currentId;
	  }

	  public final void addFontGroup(int paramInt, Table table) {
		    fontNames = this.fonts;
		    String fontName = "";
		    ArrayList cells = table.getCells();
		    // Each cell's label is treated as a font name, and names already in the list are
		    // skipped, so a name reaches this document's face-name table at most once.
		    for (int i = 0; i < cells.size(); ++i) {
		      fontName = ((HwpImageInfo)cells.get(i)).getLabel();
		      if (indexOfFont(fontName) == -1) {
		        fontNames.add(fontName);
		        this.faceNames.addFaceName(fontName);
		      }
		    }
		    this.body.addTable(table);
	    }

	  public final void addCharShape(int paramInt1, int left, int top, int width, int height, String label, int pageOrientation, int borderSpacing, byte[] values, byte paramByte, String fontName, int fontWeight, int fontSize)
	  {
	    fontNames = this.fonts;
	    if (indexOfFont(fontName) == -1) {
	      fontNames.add(fontName);
	      this.faceNames.addFaceName(fontName);
	    }

	    this.body.addTextBox(left, top, width, height, label, pageOrientation, borderSpacing, values, fontName, fontWeight, fontSize);
	  }

	  public final void addParaShape(int paramInt1, int left, int top, int width, int height, String extension, byte[] data, int paramInt6)
	  {
	    // The byte count passed on is the full length of data.
	    this.body.addImage(left, top, width, height, extension, data, data.length);
	  }

	  public final void addSection(int paramInt1, int left, int top, int width, int height, boolean reverse, int type, int thickness)
	  {
	    this.body.addLine(left, top, width, height, reverse, type, thickness);
	 }
}
