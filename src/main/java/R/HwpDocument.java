package R;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Owns the four parts that save writes, in a fixed order.
 */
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
	    // These three defaults take indexes 0 to 2, so added fonts start at index 3.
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

	  public static final int indexOfFont(String paramString) {
	    for (int i = 0; i < fontNames.size(); ++i)
	      if (paramString.equals(fontNames.get(i)))
	        return i;
	    return -1;
	}

	  public final ParagraphList getParaShapes()
	  {
	    return this.paragraphs;
	  }

	 /**
	  * The header, face names, paragraphs and body must be written in this order. Write errors are
	  * dropped by the writer; only finish can throw.
	  */
	 public final void save(String paramString)
	  throws IOException
	  {
	    fontNames = this.fonts;
	    ByteFileWriter localByteFileWriter = new ByteFileWriter(paramString);
	    this.header.write(localByteFileWriter);
	    this.faceNames.writeFaceNames(localByteFileWriter);
	    this.paragraphs.writeTo(localByteFileWriter);
	    this.body.writeTo(localByteFileWriter);
	    localByteFileWriter.finish();
	  }

	  /**
	   * Despite its name, this sets the header's major version. The setters below likewise set the
	   * paper size and the page margins.
	   */
	  public final void setCharShapeByte(byte paramByte)
	  {
	    this.header.setMajorVersion(paramByte);
	  }

	  public final void setCharShapeShort(short paramShort)
	  {
	    this.header.setPaperHeight(paramShort);
	  }

	  public final void setCharShapeSize(short paramShort)
	  {
	    this.header.setPaperWidth(paramShort);
	  }

	  public final void setCharShapeColor(short paramShort)
	  {
	    this.header.setLeftMargin(paramShort);
	  }

	  public final void setCharShapeBase(short paramShort)
	  {
	    this.header.setRightMargin(paramShort);
	  }

	  public final void setCharShapeSpacing(short paramShort)
	  {
	    this.header.setTopMargin(paramShort);
	  }

	  public final void setCharShapeRatio(short paramShort)
	  {
	    this.header.setBottomMargin(paramShort);
	  }

	  public final void nextParagraph()
	  {
	    // Ids start at 1, so 0 means no paragraph has been started yet.
	    this.currentId = (++this.counter);
	    this.body.startParagraph();
	  }

	  public final int getCurrentId()
	  {
	    return this.currentId;
	  }

	  /**
	   * paramInt is not read. Each cell label not already known is registered once, both in the
	   * shared list and in the face-name table.
	   */
	  public final void addFontGroup(int paramInt, Table paramTable) {
		    fontNames = this.fonts;
		    String str = "";
		    ArrayList localArrayList = paramTable.getCells();
		    for (int i = 0; i < localArrayList.size(); ++i) {
		      str = ((HwpImageInfo)localArrayList.get(i)).getLabel();
		      if (indexOfFont(str) == -1) {
		        fontNames.add(str);
		        this.faceNames.addFaceName(str);
		      }
		    }
		    this.body.addTable(paramTable);
	    }

	  public final void addCharShape(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, String paramString1, int paramInt6, int paramInt7, byte[] paramArrayOfByte, byte paramByte, String paramString2, int paramInt8, int paramInt9)
	  {
	    // A new font name is registered in both places before the text box is added.
	    fontNames = this.fonts;
	    if (indexOfFont(paramString2) == -1) {
	      fontNames.add(paramString2);
	      this.faceNames.addFaceName(paramString2);
	    }

	    this.body.addTextBox(paramInt2, paramInt3, paramInt4, paramInt5, paramString1, paramInt6, paramInt7, paramArrayOfByte, paramString2, paramInt8, paramInt9);
	  }

	  public final void addParaShape(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, String paramString, byte[] paramArrayOfByte, int paramInt6)
	  {
	    // paramInt1 and paramInt6 are not read. The image length is taken from the array itself.
	    this.body.addImage(paramInt2, paramInt3, paramInt4, paramInt5, paramString, paramArrayOfByte, paramArrayOfByte.length);
	  }

	  public final void addSection(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, boolean paramBoolean, int paramInt6, int paramInt7)
	  {
	    this.body.addLine(paramInt2, paramInt3, paramInt4, paramInt5, paramBoolean, paramInt6, paramInt7);
	 }
}
