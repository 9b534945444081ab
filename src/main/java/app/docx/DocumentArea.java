/*
 * Collects shapes and tables for a Word document into body, header and footer sections and renders
 * each part as WordprocessingML paragraph XML. Callers add lines, rectangles, ellipses, images and
 * table groups with a section code of -1 for body, 0 for header and 1 for footer. newTable opens a
 * fresh body section, so body content is spread over the sections list and rendered in creation
 * order with page breaks between sections. The static nextShapeId counter is passed to each shape
 * as its index and is reset both by the constructor and by newTable.
 */
package app.docx;

import app.grid.CellGroup;

import java.awt.Color;
import java.util.Vector;

public class DocumentArea {

    /**
     * Static, so it is shared by every instance; a second DocumentArea restarts the numbering for
     * all of them.
     */
    public static int nextShapeId = 0;

    private CanvasConfig config;
    private boolean headerMode = false;
    /**
     * Starts true, so body tables float unless setFooterMode(false) is called before addTableAt;
     * header and footer tables are made floating regardless.
     */
    private boolean footerMode = true;

    /**
     * Every body ShapeSection in creation order; the current body is always the last element, and
     * getBodyXml renders them all.
     */
    private Vector sections;
    private ShapeSection body;
    private ShapeSection header;
    private ShapeSection footer;

    /**
     * Counts newTable calls; y is set to the same value after each call and stays 0 before the
     * first.
     */
    private int tableCount;

    private int y;

    public final void setFooterMode(boolean footerMode) {
        this.footerMode = footerMode;
    }
    
    public DocumentArea(CanvasConfig config) {
        this.config = config;
        nextShapeId = 0;
        sections = new Vector();
        body = new ShapeSection();
        sections.add(body);
        headerMode = false;
        // Header and footer sections exist only when the config reports them, so section codes 0
        // and 1 are valid only when the matching flag is set.
        if(config.hasHeader())
            header = new ShapeSection();
        if(config.hasFooter())
            footer = new ShapeSection();
    }

    public final void setHeaderMode(boolean headerMode) {
        this.headerMode = headerMode;
    }

    public final void addImage(
            int imageId,
            int x,
            int y,
            int width,
            int height,
            int upDown,
            int leftRight,
            int rotation,
            Color color,
            boolean align,
            int sectionType) {
        // sectionType -1:body 0:header 1:footer
        ImageShape shape = new ImageShape("image", imageId, nextShapeId, x, y, width, height, upDown, leftRight, rotation, color, align, sectionType);
        // Only images and tables receive the config's vertical offset; lines, rectangles and
        // ellipses keep their coordinates as given.
        shape.setVerticalOffset(config.getVerticalOffset());
        
        // Body images take the caller's imageId as their image number, while header and footer
        // images are numbered 1, 2, 3 in the order added to that section. A sectionType outside
        // -1..1 adds the shape nowhere but still advances nextShapeId.
        if(sectionType == -1) {
            body.addShapeAt(shape, false, imageId);
        } else if(sectionType == 0) {
            header.addShape(shape, true);            
        } else if(sectionType == 1) {
            footer.addShape(shape, true);
        }
        nextShapeId++;
    }

    public final void addLine(int x, int y, int w, int h, boolean flipped, int dash, int width, Color color, int stArrow, int edArrow, boolean inline, int sectionType) {
        LineShape shape = new LineShape("line", nextShapeId, x, y, w, h, flipped, dash, width, color, stArrow, edArrow, inline);

        // Same section routing as addImage but without image numbering; addRect and addEllipse
        // follow this pattern exactly.
        if(sectionType == -1) {
            body.addItem(shape);
        } else if(sectionType == 0) {
            header.addItem(shape);
        } else if(sectionType == 1) {
            footer.addItem(shape);
        }
        nextShapeId++;
    }

    public final void addRect(int x, int y, int w, int h, int dash, int width, Color color, boolean filled, Color fcolor, int pctAdjust, boolean inline, int sectionType) {
        RectShape shape = new RectShape("rect", nextShapeId, x, y, w, h, dash, width, color, filled, fcolor, pctAdjust, inline);

        if(sectionType == -1) {
            body.addItem(shape);
        } else if(sectionType == 0) {
            header.addItem(shape);
        } else if(sectionType == 1) {
            footer.addItem(shape);
        }
        nextShapeId++;
    }

    public final void addEllipse(int x, int y, int w, int h, int dash, int width, Color color, boolean filled, Color fcolor, boolean inline, int sectionType) {
        EllipseShape shape = new EllipseShape("ellipse", nextShapeId, x, y, w, h, dash, width, color, filled, fcolor, inline);

        if(sectionType == -1) {
            body.addItem(shape);
        } else if(sectionType == 0) {
            header.addItem(shape);
        } else if(sectionType == 1) {
            footer.addItem(shape);
        }
        nextShapeId++;
    }

    public final int getTableCount() {
        return tableCount;
    }

    /**
     * The header's tables come first, then one paragraph wrapping its shapes, then spacer
     * paragraphs derived from the configured header height.
     */
    public final String getHeaderXml() {
        String xml = "";

        StringBuffer html = new StringBuffer();
        html.append(header.tablesToXml());
        html.append("<w:p><w:pPr><w:spacing w:after=\"0\" w:line=\"200\" w:lineRule=\"auto\"/><w:rPr><w:rFonts w:hint=\"eastAsia\"/></w:rPr></w:pPr>");
        html.append(header.toXml(config.getVersion()));
        html.append("</w:p>");

        int headerHeight = config.getHeaderHeight();
        // One empty paragraph per whole 15 units of header height: a height of 47 adds 3
        // paragraphs, while a height of 15 or less adds none.
        if(headerHeight > 15) {
            int headerRows = 0;
            int rowHeight = 15;

            headerRows = headerHeight / rowHeight;
            for (int index = 0; index < headerRows; index++) {
                html.append(
                        "<w:p><w:pPr><w:spacing w:after=\"0\" w:line=\"200\" w:lineRule=\"auto\"/><w:rPr><w:rFonts w:hint=\"eastAsia\"/></w:rPr></w:pPr></w:p>");
            }
        }

        xml += html;
        return xml;
    }
    
    /**
     * Unlike the header, the footer always gets exactly one trailing empty paragraph, whatever the
     * footer height.
     */
    public final String getFooterXml() {
        String xml = "";
        StringBuffer html = new StringBuffer();
        html.append(footer.tablesToXml());
        html.append("<w:p><w:pPr><w:spacing w:after=\"0\" w:line=\"200\" w:lineRule=\"auto\"/><w:rPr><w:rFonts w:hint=\"eastAsia\"/></w:rPr></w:pPr>");
        html.append(footer.toXml(config.getVersion()));
        html.append("</w:p>");
        html.append(
                "<w:p><w:pPr><w:spacing w:after=\"0\" w:line=\"200\" w:lineRule=\"auto\"/><w:rPr><w:rFonts w:hint=\"eastAsia\"/></w:rPr></w:pPr></w:p>");

        xml += html;
        return xml;
    }    
    
    /**
     * Each body section emits its tables and then one paragraph that carries its shapes, so a
     * table group and the shapes added after the same newTable call render together.
     */
    public final String getBodyXml() {
        String xml = "";

        StringBuffer buffer = new StringBuffer();
        int ver = config.getVersion();
        {
            ShapeSection section = null;
            int size = sections.size();
            for (int index = 0; index < size; index++) {
                section = (ShapeSection) sections.get(index);
                buffer.append(section.tablesToXml());

                // Every section but the last ends its paragraph with a page-break run, so three
                // sections give two page breaks; the last section's paragraph carries an empty
                // _GoBack bookmark instead. With a single section no break is written.
                if(size > 1 && index != size - 1) {
                    buffer.append("<w:p w:rsidR=\"00000000\" w:rsidRDefault=\"00355B95\">"
                            + "<w:pPr><w:wordWrap/><w:adjustRightInd w:val=\"0\"/><w:spacing w:after=\"0\" w:line=\"240\" w:lineRule=\"auto\"/><w:jc w:val=\"left\"/>"
                            + "<w:rPr><w:rFonts w:ascii=\"Arial\" w:hAnsi=\"Arial\" w:cs=\"Arial\"/><w:kern w:val=\"0\"/><w:sz w:val=\"2\"/><w:szCs w:val=\"16\"/></w:rPr></w:pPr>"
                            + "<w:r><w:rPr><w:rFonts w:ascii=\"Arial\" w:hAnsi=\"Arial\" w:cs=\"Arial\"/><w:kern w:val=\"0\"/><w:sz w:val=\"2\"/><w:szCs w:val=\"16\"/></w:rPr>"
                            + "<w:br w:type=\"page\"/></w:r>");
                } else {
                    buffer.append("<w:p><w:pPr><w:spacing w:after=\"0\" w:line=\"240\" w:lineRule=\"auto\"/><w:rPr><w:sz w:val=\"2\"/><w:szCs w:val=\"4\"/></w:rPr></w:pPr>"
                            + "<w:bookmarkStart w:id=\"0\" w:name=\"_GoBack\"/><w:bookmarkEnd w:id=\"0\"/>");
                }
                
                // The shapes go inside the paragraph opened by whichever branch ran above, and
                // both branches share this closing tag.
                buffer.append(section.toXml(ver));
                buffer.append("</w:p>");
            }
        }

        xml += buffer;
        return xml;
    }

    public final int getY() {
        return y;
    }

    public final ShapeSection getBody() {
        return body;
    }

    /**
     * Later body additions go to the new section while earlier sections keep their content and are
     * still rendered; shape indexes restart from 0.
     */
    public final void newTable() {
        nextShapeId = 0;
        body = new ShapeSection();
        sections.add(body);
        tableCount++;
        y = tableCount;
    }

    /**
     * Shorthand for adding a table group to the current body section.
     */
    public final void addTable(CellGroup cg) {
        addTableAt(-1, cg);
    }
    
    public final void addTableAt(int sectionType, CellGroup cg) {
        // sectionType -1:body 0:header 1:footer

        if(body == null && sectionType == -1) {
            // The body is set in the constructor and by newTable, so in practice only the header
            // or footer can be missing; a missing target section is reported on standard output
            // and the table is dropped.
            System.out.println("ERROR OUTOFBOUND [DocxDocumentArea::AddTable]");
            return;
        }
        if(header == null && sectionType == 0) {
            System.out.println("ERROR OUTOFBOUND [DocxDocumentArea::AddTable][Header]");
            return;
        }
        if(footer == null && sectionType == 1) {
            System.out.println("ERROR OUTOFBOUND [DocxDocumentArea::AddTable][Footer]");
            return;
        }        

        // The group's bounds become the table frame; its height is stored as the table spacing,
        // which ShapeSection.assignShapesToCells reads back as the table height.
        int x = cg.getX();
        int y = cg.getY();
        int w = cg.getWidth();
        int h = cg.getHeight();

        Table table = new Table();
        table.setX(x);
        table.setY(y);
        table.setWidth(w);
        table.setSpacing(h);
        table.setVerticalOffset(config.getVerticalOffset());
        // Taken from footerMode here, then forced to true below for header and footer tables.
        table.setFloating(footerMode);

        Vector cells = cg.getCells();
        for (int index = 0; index < cells.size(); index++) {
            // Bounds are inclusive at both ends: with a group at x=0 and width 100, a cell at x=70
            // with width 30 ends exactly at 100 and is copied, while one at x=80 ends at 110 and
            // is skipped.
            app.grid.Cell oCell = (app.grid.Cell) cells.get(index);
            // only cells lying completely inside the group are copied
            if (oCell.getX() >= x && oCell.getX() + oCell.getWidth() <= x + w && oCell.getY() >= y
                    && oCell.getY() + oCell.getHeight() <= y + h) {
                Cell cell = new Cell();
                cell.setWidth(oCell.getWidth());
                cell.setHeight(oCell.getHeight());
                cell.setLabel(oCell.getLabel());
                cell.setX(oCell.getX());
                cell.setY(oCell.getY());
                cell.setRowSpan(oCell.getRowSpan());
                cell.setColSpan(oCell.getColSpan());
                cell.setMargin(oCell.getMargin());
                cell.setIndent(oCell.getIndent());
                cell.setText(oCell.getText());
                cell.setForeground(oCell.getForeground());
                cell.setAlignment(oCell.getLineWidth());
                cell.setBreakable(oCell.isBreakable());
                cell.setCentered(oCell.isCentered());
                cell.setBorderColor(oCell.getBorderColor());
                cell.setEditable(oCell.isEditable());
                cell.setVisible(oCell.isVisible());
                cell.setBackground(oCell.getBackground());
                cell.setPadTop(oCell.getPadTop());
                cell.setPadLeft(oCell.getPadLeft());
                cell.setPadBottom(oCell.getPadBottom());
                cell.setPadRight(oCell.getPadRight());
                cell.setLeftNeighbor(oCell.getLeftNeighbor());
                cell.setRightNeighbor(oCell.getRightNeighbor());
                cell.setTopNeighbor(oCell.getTopNeighbor());
                cell.setBottomNeighbor(oCell.getBottomNeighbor());
                cell.setUpperLink(oCell.getUpperLink());
                cell.setLowerLink(oCell.getLowerLink());
                // The raw links are set before resolveUpperLink and resolveLowerLink run on the
                // new cell, and their results replace them.
                cell.setUpperLink(cell.resolveUpperLink());
                cell.setLowerLink(cell.resolveLowerLink());
                // Uses the headerMode in force at copy time, so a later setHeaderMode call does
                // not change cells already added.
                cell.setHeaderMode(headerMode);
                cell.setPriorityValue(oCell.getPriorityValue());
                cell.setChildren(oCell.getChildren());
                table.addCell(cell);
            }
        }

        if(sectionType == -1) { 
            body.addTableBlock(table);
        } else if(sectionType == 0) {
            table.setFloating(true);
            header.addTableBlock(table);
        } else if(sectionType == 1) {
            table.setFloating(true);
            footer.addTableBlock(table);
        }
    }
}
