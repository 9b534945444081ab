/*
 * Holds the shapes and tables of one document section and renders each list separately; the caller
 * places tablesToXml output before a paragraph that wraps toXml output. Images are numbered as
 * they are added. assignShapesToCells moves inline shapes out of the item list into the table
 * cells that contain them, so it must run before toXml if those shapes are to render inside cells
 * rather than at section level.
 */
package app.docx;

import java.util.Vector;

public class ShapeSection {
    private Vector items;

    private Vector tableBlocks;
    
    private int elementIndex = 0;

    private int shapeSequence = 0;

    public ShapeSection() {
        items = new Vector();
        tableBlocks = new Vector();
    }

    /**
     * Image numbers run 1, 2, 3 per section in the order added; other shapes are stored
     * unnumbered.
     */
    public final void addShape(Shape2 shape, boolean renumber) {
        if(shape instanceof ImageShape) {
            shapeSequence++;
            ((ImageShape)shape).setImageNumber(shapeSequence);
        }
        
        items.add(shape);
    }    
    
    /**
     * The caller's imageId becomes the image number as given, so repeated ids give repeated
     * numbers.
     */
    public final void addShapeAt(Shape2 shape, boolean renumber, int imageId) {
        if(shape instanceof ImageShape) {
            ((ImageShape)shape).setImageNumber(imageId);
        }
        
        items.add(shape);
    }    
       
    
    public final void addItem(Shape2 shape) {
        items.add(shape);
    }

    public final void addTableBlock(Table table) {
        tableBlocks.add(table);
    }

    // moves each inline shape into the table cell that contains it, relative to that cell
    public final void assignShapesToCells() {
        for (int i = 0; i < items.size(); i++) {
            if (!(items.elementAt(i) instanceof Shape2))
                continue;

            Shape2 shape = (Shape2) items.elementAt(i);
            if (!shape.isInline())
                continue;

            int x2 = shape.getX();
            int y2 = shape.getY();

            // Only the first table whose frame contains the shape's top-left corner is searched;
            // the frame's height comes from getSpacing.
            for (int index = 0; index < tableBlocks.size(); index++) {
                Table table = (Table) tableBlocks.elementAt(index);

                int x1 = table.getX();
                int y1 = table.getY();
                int x3 = x1 + table.getWidth();
                int y3 = y1 + table.getSpacing();

                if (!(x2 >= x1 && y2 >= y1 && x2 < x3 && y2 < y3))
                    continue;

                Vector cells = table.getCells();
                for (int j = 0; j < cells.size(); j++) {
                    Cell cell = (Cell) cells.elementAt(j);
                    x1 = cell.getX();
                    y1 = cell.getY();
                    x3 = x1 + cell.getWidth();
                    y3 = y1 + cell.getHeight();

                    // Converts to cell-relative coordinates: a shape at (120, 80) in a cell at
                    // (100, 50) moves to (20, 30). The slot is set to null rather than removed so
                    // the outer index i stays aligned with the list.
                    if (x2 >= x1 && y2 >= y1 && x2 < x3 && y2 < y3) {
                        int x4 = x2 - x1;
                        int y4 = y2 - y1;
                        shape.setX(x4);
                        shape.setY(y4);
                        cell.addShape(shape);
                        items.set(i, null);
                        break;
                    }
                }
                // If no cell in that table contains the point, the shape stays in the section list
                // and no later table is tried.
                break;
            }
        }
    }

    public final String toXml(int ver) {
        String xml = "";

        StringBuffer buff = new StringBuffer();

        int size = items.size();
        for (int index = 0; index < size; index++) {
            if (items.elementAt(index) != null) {
                // ImageShape is tested before Shape2 because it is also a Shape2 and must render
                // through its own image XML.
                if (items.elementAt(index) instanceof ImageShape) {
                    buff.append(((ImageShape) items.elementAt(index)).toImageXml(ver));
                } else if (items.elementAt(index) instanceof Shape2) {
                    buff.append(((Shape2) items.elementAt(index)).toXml(ver));
                }
            }
        }

        xml += buff;
        return xml;
    }

    public final String tablesToXml() {
        String xml = "";
        StringBuffer buff = new StringBuffer();

        int size = tableBlocks.size();
        for (int index = 0; index < size; index++) {
            if (tableBlocks.elementAt(index) instanceof Table) {
                buff.append(((Table) tableBlocks.elementAt(index)).toXml());
            }
        }

        xml += buff;
        return xml;
    }
}
