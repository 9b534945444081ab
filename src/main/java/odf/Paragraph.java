/*
 * Groups the tables, image frames and shapes placed in one document paragraph, and writes both
 * their body XML and their automatic styles. The two style methods have side effects that the body
 * output relies on. tableStylesXml names each table and computes its grid, and frameStylesXml
 * gives each frame its style name, so both must run before toXml. paraNo is the paragraph's
 * zero-based position and is used only to build table and frame names.
 */
package odf;

import java.util.Vector;

public class Paragraph
{
	private Vector tables = null;
	private Vector frames = null;
	private Vector shapes = null;
	public Paragraph()
	{
		tables = new Vector();
		frames = new Vector();
		shapes = new Vector();		
	}
	public final void addTable(Table table)
	{
		tables.add(table);
	}
	public final void addFrame(ImageFrame frame)
	{
		frames.add(frame);
	}
	public final void addShape(ShapeElement shapeElement)
	{
		shapes.add(shapeElement);
	}
	/**
	 * Output order is always tables, then frames, then shapes, whatever order they were added in.
	 */
	public final String toXml()
	{
		String temp = "";
		StringBuffer tempBuffer = new StringBuffer();
		for (int i = 0; i < tables.size(); i++)
			tempBuffer.append(((Table) tables.get(i)).toXml());
		for (int i = 0; i < frames.size(); i++)
			tempBuffer.append(((ImageFrame) frames.get(i)).toXml());
		for (int i = 0; i < shapes.size(); i++)
			tempBuffer.append(((ShapeElement) shapes.get(i)).buildShape());
		temp += tempBuffer;
		return temp;
	}
	public final String frameStylesXml(int paraNo)
	{
		String temp = "";
		StringBuffer stylesBuffer = new StringBuffer();
		for (int i = 0; i < frames.size(); i++)
		{
			ImageFrame frame = (ImageFrame) frames.get(i);
			String imageName = frame.getImageName();
			// The frame style name depends only on the image name, so frames showing the same
			// image get the same style name.
			String frameName = "fr" + imageName;
			frame.setFrameStyleName(frameName);
			stylesBuffer.append("<style:style style:family=\"graphic\" style:name=\"" + frameName + "\" style:parent-style-name=\"Frame\">");
			stylesBuffer.append("<style:graphic-properties fo:background-color=\"transparent\" fo:border=\"none\" fo:margin-bottom=\"0cm\" fo:margin-left=\"0cm\" fo:margin-right=\"0cm\" fo:margin-top=\"0cm\" fo:padding-bottom=\"0cm\" fo:padding-left=\"0cm\" fo:padding-right=\"0cm\" fo:padding-top=\"0cm\" style:horizontal-pos=\"from-left\" style:horizontal-rel=\"paragraph\" style:number-wrapped-paragraphs=\"no-limit\" style:run-through=\"\" style:vertical-pos=\"from-top\" style:vertical-rel=\"paragraph\" style:wrap=\"parallel\"/>");
			stylesBuffer.append("</style:style>");
			// style of the image itself, named after the image
			stylesBuffer.append("<style:style style:family=\"graphic\" style:name=\"" + imageName + "\">");
			stylesBuffer.append("<style:graphic-properties draw:auto-grow-height=\"false\" draw:auto-grow-width=\"false\" draw:textarea-horizontal-align=\"justify\" draw:textarea-vertical-align=\"top\" style:horizontal-pos=\"from-left\" style:horizontal-rel=\"paragraph\" style:number-wrapped-paragraphs=\"no-limit\" style:run-through=\"foreground\" style:vertical-pos=\"from-top\" style:vertical-rel=\"paragraph\" style:wrap=\"run-through\" svg:stroke-color=\"#000000\" svg:stroke-width=\"0.000cm\"/>");
			stylesBuffer.append("</style:style>");
		}		
		// Shape styles come from each shape's own buildStyle and are written after all the frame
		// styles of this paragraph.
		for (int i = 0; i < shapes.size(); i++)
		{
			stylesBuffer.append(((ShapeElement) shapes.get(i)).buildStyle());
		}
		temp += stylesBuffer;
		return temp;
	}
	public final String tableStylesXml(int paraNo)
	{
		String temp = "";
		StringBuffer tableStylesBuffer = new StringBuffer();
		for (int i = 0; i < tables.size(); i++)
		{
			Table table = (Table) tables.get(i);
			// Names are one-based: the second table of the first paragraph (paraNo 0, i 1) becomes
			// P1T2, and its frame style becomes P1fr2.
			String tableName = "P" + (paraNo + 1) + "T" + (i + 1);
			// setName must come before computeGrid, which builds the column and row style names
			// from the table name.
			table.setName(tableName);
			table.computeGrid();
			tableStylesBuffer.append("<style:style style:family=\"table\" style:name=\"" + tableName + "\">");
			tableStylesBuffer.append("<style:table-properties style:width=\"0.000cm\" table:border-model=\"collapsing\"/>");
			tableStylesBuffer.append("</style:style>");
			String frameName = "P" + (paraNo + 1) + "fr" + (i + 1);
			table.setStyleName(frameName);
			tableStylesBuffer.append("<style:style style:family=\"graphic\" style:name=\"" + frameName + "\" style:parent-style-name=\"Frame\">");
			tableStylesBuffer.append("<style:graphic-properties fo:background-color=\"transparent\" fo:border=\"none\" fo:margin-bottom=\"0cm\" fo:margin-left=\"0cm\" fo:margin-right=\"0cm\" fo:margin-top=\"0cm\" fo:padding-bottom=\"0cm\" fo:padding-left=\"0cm\" fo:padding-right=\"0cm\" fo:padding-top=\"0cm\" style:horizontal-pos=\"from-left\" style:horizontal-rel=\"paragraph\" style:number-wrapped-paragraphs=\"no-limit\" style:run-through=\"\" style:vertical-pos=\"from-top\" style:vertical-rel=\"paragraph\" style:wrap=\"none\"/>");
			tableStylesBuffer.append("</style:style>");
			tableStylesBuffer.append(table.columnStylesXml());
			tableStylesBuffer.append(table.rowStylesXml());
		}
		temp += tableStylesBuffer;
		return temp;
	}
}
