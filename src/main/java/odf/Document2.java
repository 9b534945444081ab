/*
 * Builds the text body of an ODF document as a list of paragraphs, each of which collects tables,
 * image frames and shapes. newParagraph must be called before any add method, since every add
 * method appends to the current paragraph. addTable copies a laid-out CellRange into a Table of
 * TableCells. stylesXml must run before toXml, because it assigns the table, frame and style names
 * and grids that toXml then writes.
 */
package odf;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Vector;

public class Document2
{
	private ArrayList paragraphs = null;
	private Paragraph currentParagraph = null;
	/**
	 * The writer argument is not kept.
	 */
	public Document2(OdtReportWriter owr)
	{
		paragraphs = new ArrayList();
		currentParagraph = null;
	}
	public final void newParagraph()
	{
		currentParagraph = new Paragraph();
		paragraphs.add(currentParagraph);
	}
	public final void addTable(CellRange cr)
	{
		int x = cr.getX();
		int y = cr.getY();
		int width = cr.getWidth();
		int height = cr.getHeight();
		Table t = new Table();
		t.setX(x);
		t.setY(y);
		t.setWidth(width);
		t.setHeight(height);
		Vector cells = cr.getCells();
		for (int i = 0; i < cells.size(); i++)
		{
			CellStyle2 cs = (CellStyle2) cells.get(i);
			// A cell is kept only if its whole rectangle lies inside the range's box. A cell that
			// crosses the box edge is dropped, not clipped.
			if (cs.getX() < x || cs.getX() + cs.getWidth() > x + width || cs.getY() < y || cs.getY() + cs.getHeight() > y + height)
			{
				continue;
			}
			TableCell tc = new TableCell();
			tc.setColIndex(cs.getWidth()); // column width
			tc.setContentCount(cs.getHeight()); // row height
			tc.setText(cs.getHyperlink());
			tc.setX(cs.getX());
			tc.setY(cs.getY());
			tc.setStyleName(cs.getFontFamily());
			tc.setParagraphStyleName(cs.getFormat());
			tc.setSpanStyleName(cs.getFontName());
			tc.setMarker(cs.getPageNumber());
			t.addCell(tc);
		}
		currentParagraph.addTable(t);
	}
	public final void addImage(String name, int x, int y, int width, int height)
	{
		ImageFrame imageFrame = new ImageFrame(name, x, y, width, height);
		currentParagraph.addFrame(imageFrame);
	}
	public final void addShape(int type, double x, double y, double lineWidth, double scalePercent, boolean flipped, int startArrow, int endArrow, Color color, Color fillColor, boolean transparentBackground)
	{
		// Coordinates, line width and scale are truncated to int here. Only type 1 gets the flip
		// flag and only type 3 gets fill colour and transparency; other types ignore those
		// arguments.
		ShapeElement shape = new ShapeElement(type, (int) x, (int) y, (int) lineWidth, (int) scalePercent, startArrow, endArrow, color);
		if (type == 1)
		{
			shape.setFlipped(flipped);
		}
		else if (type == 3)
		{
			shape.setFillColor(fillColor);
			shape.setTransparent(transparentBackground);
		}
		currentParagraph.addShape(shape);
	}
	public final String toXml()
	{
		String temp = "";
		StringBuffer ss = new StringBuffer();
		ss.append("<office:body><office:text text:use-soft-page-breaks=\"true\">");
		for (int i = 0; i < paragraphs.size(); i++)
		{
			Paragraph p = (Paragraph) paragraphs.get(i);
			// The first paragraph uses style P1 and each later one uses P2.
			if (i == 0)
			{
				ss.append("<text:p text:style-name=\"P1\">");
			}
			else
			{
				ss.append("<text:p text:style-name=\"P2\">");
			}
			ss.append(p.toXml());
			ss.append("</text:p>");
		}
		ss.append("</office:text></office:body>");
		temp += ss;
		return temp;
	}
	public final String stylesXml()
	{
		String temp = "";
		StringBuffer ss = new StringBuffer();
		for (int i = 0; i < paragraphs.size(); i++)
		{
			Paragraph p = (Paragraph) paragraphs.get(i);
			// The list index i is passed as the paragraph number, so table names such as P1T1
			// follow the same paragraph order that toXml writes.
			ss.append(p.tableStylesXml(i));
			ss.append(p.frameStylesXml(i));
		}
		temp += ss;
		return temp;
	}
}
