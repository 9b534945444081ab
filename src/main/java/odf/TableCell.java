/*
 * Holds one table cell's text and layout and writes it as OpenDocument table XML in buildXml. A
 * cell with no content becomes a covered-table-cell placeholder, the form used for cells hidden
 * under a neighbour's span; otherwise a table-cell element carries the style name, any spans above
 * 1 and one paragraph per text line. Position, column index and marker are only stored; buildXml
 * reads none of them.
 */
package odf;

import com.quadebex.common.util.StringTokenizer;

public class TableCell {

	private int x;
	private int y;
	private int colIndex = 0;
	private int contentCount = 0;
	private String text;
	private int columnSpan;
	private int rowSpan;
	private String styleName;
	private String spanStyleName;
	private String paragraphStyleName;
	private int marker = 0;
	
	public TableCell() {
		this.columnSpan = this.rowSpan = 0;
	}
	
	public final String buildXml(){
		String xml = "";
		StringBuffer buffer = new StringBuffer();
		
		// contentCount is only tested for zero; any other value, negative included, writes a full
		// cell.
		if(this.contentCount == 0) {
			buffer.append("<table:covered-table-cell><text:p text:style-name=\"0\"/></table:covered-table-cell>");
		} else{
			buffer.append("<table:table-cell table:style-name=\"" + styleName + "\"");
			// Spans default to 0 and are written only above 1, so both 0 and 1 mean a single cell.
			if (rowSpan > 1) {
				buffer.append(" table:number-rows-spanned=\"" + rowSpan + "\"");
			}
			
			if (columnSpan > 1) {
				buffer.append(" table:number-columns-spanned=\"" + columnSpan	+ "\"");
			}
			
			buffer.append(">");
			
			// An empty string gets one bare paragraph styled P3 with no span.
			if ("".equals(text)) {
				buffer.append("<text:p text:style-name=\"P3\"/>");
			} else {
				// The text is tokenized on "\n" and each token becomes its own paragraph with the
				// cell's paragraph and span styles, so two tokens yield two text:p elements.
				StringTokenizer tokenizer = new StringTokenizer(this.text, "\n");

				int count = tokenizer.countTokens();

				if (count > 0) {
					for (int i = 0; i < count; i++) {
						String line = tokenizer.nextToken().toString();
						buffer.append("<text:p text:style-name=\"" + paragraphStyleName + "\">");
						buffer.append("<text:span text:style-name=\"" + spanStyleName + "\">");
						// Each line passes through Units.escapeXml before it is embedded in the
						// markup.
						buffer.append(Units.escapeXml(line));
						buffer.append("</text:span></text:p>");
					}
				} else {
					// When the tokenizer reports no tokens, the whole text is written as one
					// paragraph instead.
					buffer.append("<text:p text:style-name=\"" + paragraphStyleName + "\">");
					buffer.append("<text:span text:style-name=\"" + spanStyleName + "\">");
					buffer.append(Units.escapeXml(text));
					buffer.append("</text:span></text:p>");
				}
			}
			buffer.append("</table:table-cell>");
		}
		
		xml += buffer;
		
		return xml;
	}
	
	public final void setX(int x){
		this.x = x;
	}
	
	public final int getX(){
		return this.x;
	}
	
	public final void setY(int y){
		this.y = y;
	}
	
	public final int getY(){
		return this.y;
	}
	
	public final void setColIndex(int colIndex){
		this.colIndex = colIndex;
	}
	
	public final int getColIndex(){
		return this.colIndex;
	}
	
	public final void setContentCount(int contentCount){
		this.contentCount = contentCount;
	}
	
	public final int getContentCount(){
		return this.contentCount;
	}
	
	public final void setText(String text){
		this.text = text;
	}

	public final void setColumnSpan(int columnSpan){
		this.columnSpan = columnSpan;
	}
	
	public final int getColumnSpan(){
		return this.columnSpan;
	}
	
	public final void setRowSpan(int rowSpan){
		this.rowSpan = rowSpan;
	}
	
	public final int getRowSpan(){
		return this.rowSpan;
	}
	
	public final void setStyleName(String styleName){
		this.styleName = styleName;
	}
	
	public final void setSpanStyleName(String spanStyleName){
		this.spanStyleName = spanStyleName;
	}
	
	public final void setParagraphStyleName(String paragraphStyleName){
		this.paragraphStyleName = paragraphStyleName;
	}
	
	public final void setMarker(int marker){
		this.marker = marker;
	}
}
