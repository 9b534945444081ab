package hwp;

import org.jdom.Element;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

public class ParagraphBuilder extends BaseShape {
	
	private Document2 document;
	private Vector reportContexts;
	private int paraShapeId;
	private String text;
	/**
	 * -1 means no field, so no picture is looked up.
	 */
	private int fieldId = -1;
	private java.util.Vector charRanges = null;
	
	public ParagraphBuilder(Document2 document, Vector reportContexts, int paraShapeId) {
		super((short) 12);
		
		this.document = document;
		this.reportContexts = reportContexts;
		this.paraShapeId = paraShapeId;
		this.fieldId = -1;
	}
	
	/**
	 * Sets the text to be written. This method must be called before writeXml()
	 * is called.
	 */
	public final void setText(String text) {
		this.text = text;
	}
	
	public final void setFieldId(int fieldId) {
        this.fieldId = fieldId;
    }

	public final void setCharRanges(Vector charRanges) {
        this.charRanges = charRanges;
    }
	
  	/**
  	 * Write the contents of the object in Xml format.
  	 * 
  	 * @param paragraphElement Element to write to.
  	 */
	@Override
	public final void writeXml(Element paragraphElement) {
		String tempText = null;
		// Null or empty contexts produce a single bare P without a ParaShape.
		if (this.reportContexts == null) {
				paragraphElement.addContent(new Element("P"));
		}
        else {
        	if (this.reportContexts.size() == 0) {
			    paragraphElement.addContent(new Element("P"));
		    }
		    else {
				Element paragraph = new Element("P");
				paragraph.setAttribute("ParaShape",
						Integer.toString(this.paraShapeId));
				
				ReportContext rc;	
				int charShapeId;
				int textEnd;
				int textStart;
				
				for (int i = 0; i < this.reportContexts.size(); i++) {
					rc = (ReportContext) this.reportContexts.get(i);
					
					// Each context's range within text is read from getRangeStart() as the start
					// and getRangeEnd() as the end. Bounds outside text throw at the substring,
					// which is outside the try below.
					textStart = rc.getRangeStart();
					textEnd = rc.getRangeEnd();
					
					charShapeId = this.document.findCharShape(rc.getName(),
							rc.getOffset(), rc.getSize(),
							rc.getColor(),
							rc.getHighlightColor(), rc.isBold(),
							rc.getStrikeColor(), rc.isItalic(),
							rc.getUnderlineColor(), rc.getRatio(),
							rc.isUnderline(), rc.isStrike());
					
					tempText = this.text.substring(textStart, textEnd);
					
					StringTokenizer st = new StringTokenizer(tempText, "\n");		
					String[] lines = {};
					// split drops trailing empty strings. "a\n" gives {"a"}, so no empty paragraph
					// follows, while "" still gives one empty line.
					lines = tempText.split("\n");
					int lineCount = lines.length;
					
					try {		
						int textStartIndex = 0;
						int textEndIndex = 0;
						
						for (int l = 0; l < lineCount; l++) {
							// These offsets are relative to this context's text, and the + 1 skips
							// the newline. "ab\ncd" gives 0..2 and 3..5.
							textStartIndex = textEndIndex;

	                        if (l > 0)
	                            textStartIndex++;

	                        textEndIndex = textStartIndex;

							// Each new line closes the current P and opens another with the same
							// ParaShape. Contexts without newlines keep appending to one P.
							if (l != 0) {
								paragraphElement.addContent(paragraph);
								paragraph = new Element("P");
								paragraph.setAttribute("ParaShape",
										Integer.toString(this.paraShapeId));
							}
							
							tempText = lines[l];
														
							textEndIndex += tempText.length();
							
						    writeText(paragraph, tempText, l, charShapeId, textStartIndex, textEndIndex);
						}
					} catch (Exception e) {
						// A failure skips the rest of this context's lines, but the current P is
						// still added below.
						e.printStackTrace();
					}
				}

				paragraphElement.addContent(paragraph);
		    }		
		}
		
	}
	
	public final void addTextElement(Element paragraphElement, String text, int charShapeId) {
        Element textElement= new Element("TEXT");
        textElement.setAttribute("CharShape", Integer.toString(charShapeId));
        
        Element charElement= new Element("CHAR");
        charElement.addContent(text); 
        textElement.addContent(charElement);
        paragraphElement.addContent(textElement);
	}
	
	public final void writeText(Element paragraphElement, String text, int lineIndex, int charShapeId, int start, int end) {
        String segment = null;

        if (this.charRanges != null && this.charRanges.size() > 0) {
            int textStartIndex = 0;

            CharRange charRange = null;
            int crCharShapeId = 0;
            for (int i = 0; i < this.charRanges.size(); i++) {
                charRange = (CharRange) this.charRanges.get(i);
                crCharShapeId = charRange.getIndex();

                // A range is used only when it lies wholly inside [start, end]; an end at end, the
                // line's newline, stops at the line's last character. Its end is
                // inclusive, and ranges must be ascending and non-overlapping. For "hello world"
                // from 0 with range 6..10, the output is "hello " in the line's shape and "world"
                // in the range's shape.
                if ((start <= charRange.getStart()) && (charRange.getEnd() <= end)) {
                    int rangeStart = charRange.getStart() - start;
                    segment = text.substring(textStartIndex, rangeStart);
                    if (segment.length() > 0)
                        this.addTextElement(paragraphElement, segment, charShapeId);

                    textStartIndex = Math.min(charRange.getEnd() - start + 1, text.length());
                    segment = text.substring(rangeStart, textStartIndex);
                    this.addTextElement(paragraphElement, segment, crCharShapeId);
                }
            }

            // Tabs are not turned into TAB elements in this branch.
            segment = text.substring(textStartIndex);
            if (segment.length() > 0)
                this.addTextElement(paragraphElement, segment, charShapeId);
        } else if (text.length() == 0 && (lineIndex != 0 || fieldId <= -1)) {
            // nothing to write for an empty line
        } else {
            // This runs for non-empty text, or for an empty first line when fieldId is set, so a
            // picture field still gets its TEXT element.
            Element textElement= new Element("TEXT");
            textElement.setAttribute("CharShape", Integer.toString(charShapeId));
            if (lineIndex == 0 && fieldId > -1) {
                // write the picture shape whose id matches fieldId into this TEXT element
                boolean found = false;
                ArrayList rc = this.document.getBody().getItems();
                int j, k = 0;
                // The first PictureShape whose id matches wins. j and k keep its position after
                // the breaks. With no match, the TEXT holds only CHAR.
                for (j = 0; j < rc.size(); j++)
                {
                    for (k = 0; k < ((ReportContext) rc.get(j)).getShapeCount(); k++) {
                        if (((ReportContext) rc.get(j)).getShape(k) instanceof PictureShape) {
                            if (((PictureShape) ((ReportContext) rc.get(j))
                                    .getShape(k)).getId() == fieldId) {
                                found = true;
                                break;
                            }
                        }
                    }
                    if (found) break;
                }

                if (found)
                    ((PictureShape) ((ReportContext) rc.get(j))
                            .getShape(k)).writeXml(textElement);
            }

            Element charElement= new Element("CHAR");

            // tabs are written as TAB elements between the text parts
            String[] tabValues = text.split("\t");
            int count = tabValues.length;

            if (count == 1) {
                charElement.addContent(text);
            } else {
                for (int i = 0; i < count; i++) {
                    if (i != 0) {
                        Element tab = new Element("TAB");
                        String tempValue = tabValues[i];
                        charElement.addContent(tab);
                        charElement.addContent(tempValue);
                    } else
                        charElement.addContent(tabValues[i]);
                }
            }
            textElement.addContent(charElement);
            paragraphElement.addContent(textElement);
        }
       }

		
}
