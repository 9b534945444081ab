/*
 * Builds the SECTION and binary-data elements of a JDOM document tree from an ordered list of
 * ReportContext items. Callers create body, header and footer contexts, which are appended to
 * items in creation order. They then add lines, ellipses, rectangles, one-cell label tables,
 * pictures and grid tables to one of those contexts by a target code. appendSection turns each
 * item into a P element, writes the page settings into the first one, and records each picture
 * shape (type 11) it meets in binItems. appendBinData and appendBinDataStorage read only binItems,
 * so they emit nothing unless appendSection has run before them.
 */
package hwp;

import org.jdom.Element;

import java.awt.Color;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Hashtable;

public class HwpBody implements HwpConstants {

    /**
     * Supplies the format version, where "2002" selects older element forms in several methods,
     * and the shared paragraph-shape and border-fill tables used by addShape.
     */
    Document2 document;
    /**
     * Every ReportContext added, in order. appendSection emits them in this order and treats index
     * 0 specially, and the body, header and footer contexts are also stored here once created.
     */
    ArrayList items;
    ReportContext bodyItems;
    /**
     * Filled by appendSection. It maps each picture's bin item number, as an Integer, to a clone
     * of that picture, and a later picture with the same number replaces the earlier entry.
     */
    Hashtable binItems;
    /**
     * Page geometry stored by setPageLayout. It stays 0 until that call, and appendPageSettings
     * writes each value times 100.
     */
    private double pageWidth;
    private double pageHeight;
    private int marginLeft;
    private int marginRight;
    private int marginTop;
    private int marginBottom;
    private int headerMargin;
    private int footerMargin;
    private int landscape;
    
    ReportContext headerItems;
    ReportContext footerItems;
    
    /**
     * Scratch values for the label branch of addShape only, overwritten on every such call.
     */
    private int paraShapeId;
    private int cellBorderFillId;

    public HwpBody(Document2 doc) {
        this.document = doc;
        // These counters are static, so constructing any HwpBody resets them for all instances of
        // those shape classes, not just for shapes of this body.
        BaseShape.idCounter = 0;
        TableBuilder.counter = 0;
        PictureShape.counter = 0;
        HwpLine.lineCounter = 0;
        RectangleShape.rectangleCount = 0;
        HwpEllipse.nextId = 0;

        this.items = new ArrayList();

        // The contexts stay null until the matching create method runs. The add methods check this
        // and print an error instead of adding.
        bodyItems = null;
        binItems = new Hashtable();

        headerItems = null;
        footerItems = null;
    }

    /**
     * Returns the live list rather than a copy, so changes made by the caller change what
     * appendSection emits.
     */
    public final ArrayList getItems() {
        return this.items;
    }

    /**
     * A null entry is accepted here and later skipped by appendSection.
     */
    public final void addItem(ReportContext item) {
        this.items.add(item);
    }

    /**
     * Writes one BINITEM per stored picture under a BINDATALIST that carries the count, or writes
     * nothing when binItems is empty.
     */
    public final void appendBinData(Element DocInfo) {
        int nbinItems = binItems.size();
        if (nbinItems > 0) {
            Element binList = new Element("BINDATALIST");
            binList.setAttribute("Count", Integer.toString(nbinItems));

            // Keys are read as 1 to size, so this expects bin item numbers to run consecutively
            // from 1. With numbers 1, 2 and 3 stored, three items come out in that order. The
            // casts hold because appendSection stores only shapes it has already cast to
            // PictureShape.
            for (int i = 0; i < nbinItems; i++) {
                BaseShape shape = (BaseShape) binItems.get(new Integer(i + 1));

                Element binElement = new Element("BINITEM");
                binElement.setAttribute("Type", "Embeding");
                binElement.setAttribute("BinData",
                        Integer.toString(((PictureShape) shape).getBinItem()));
                binElement.setAttribute("Format",
                        ((PictureShape) shape).getFormat());

                binList.addContent(binElement);
            }

            DocInfo.addContent(binList);
        }
    }

    /**
     * Emits the picture data itself under TAIL and BINDATASTORAGE, using the same keys as
     * appendBinData, so each BINDATA Id equals the BinData value written there.
     */
    public final void appendBinDataStorage(Element root) {
        int nbinItems = binItems.size();
        String formatVersion = this.document.getFormatVersion();
        
        if (nbinItems > 0) {
            Element tail = new Element("TAIL");
            Element binStorage = new Element("BINDATASTORAGE");

            for (int i = 0; i < nbinItems; i++) {
                BaseShape shape = (BaseShape) binItems.get(new Integer(i + 1));

                Element binElement = new Element("BINDATA");
                
                // Format 2002 gets no Encoding attribute. Every other format is marked Base64.
                if (!formatVersion.equals("2002"))
                    binElement.setAttribute("Encoding", "Base64");
                
                binElement.setAttribute("Size",
                        Integer.toString(((PictureShape) shape).getDataSize()));
                binElement.setAttribute("Id",
                        Integer.toString(((PictureShape) shape).getBinItem()));
                binElement.addContent(((PictureShape) shape).getEncodedData());

                binStorage.addContent(binElement);
            }
            
            tail.addContent(binStorage);

            root.addContent(tail);
        }
    }
    
    /**
     * Called from appendSection with the TEXT element of the first paragraph. For example,
     * setPageLayout(210.0, 297.0, 30, 30, 20, 15, 15, 15, 0) yields Landscape 0, Width 21000,
     * Height 29700, Left 3000 and Top 2000.
     */
    public final void appendPageSettings(Element Section) {
        Element SecDef = new Element("SECDEF");
        SecDef.setAttribute("TabStop", "8000");
        Element PageDef = new Element("PAGEDEF");
        String orientation = "0";

        // Only 0 writes "0". Any other value, including a negative one, writes "1".
        if (this.landscape == 0) {
            orientation = "0";
        } else
            orientation = "1";

        PageDef.setAttribute("Landscape", orientation);

        // Math.round takes the nearest whole unit, so a width of 210.004 becomes 21000.
        int hpwpPageWidth = (int) Math.round(pageWidth * 100);
        int hpwpPageHeight = (int) Math.round(pageHeight * 100);

        PageDef.setAttribute("Width", Integer.toString(hpwpPageWidth));
        PageDef.setAttribute("Height", Integer.toString(hpwpPageHeight));
        PageDef.setAttribute("GutterType", "0");

        Element pageMargin = new Element("PAGEMARGIN");
        pageMargin.setAttribute("Left",
                Integer.toString(this.marginLeft * 100));
        pageMargin.setAttribute("Right",
                Integer.toString(this.marginRight * 100));
        pageMargin
                .setAttribute("Top", Integer.toString(this.marginTop * 100));
        pageMargin.setAttribute("Bottom", Integer
                .toString(this.marginBottom * 100));
        pageMargin.setAttribute("Header", Integer
                .toString(this.headerMargin * 100));
        pageMargin.setAttribute("Footer", Integer
                .toString(this.footerMargin * 100));
        pageMargin.setAttribute("Gutter", "0");

        PageDef.addContent(pageMargin);

        SecDef.addContent(PageDef);

        Section.addContent(SecDef);
    }

    /**
     * Writes a one-column COLDEF. The Type and Layout strings come from row 0 of columnTypes and
     * columnDirections: column 0 for format 2002 and column 1 otherwise.
     */
    public final void appendColumnDef(Element Text) {
        String formatVersion = this.document.getFormatVersion();
        Element ColumnDef = new Element("COLDEF");

        if (formatVersion.equals("2002"))
            ColumnDef.setAttribute("Type", columnTypes[0][0]);
        else
            ColumnDef.setAttribute("Type", columnTypes[0][1]);
        
        String numCol = "1";
        ColumnDef.setAttribute("Count", numCol);

        if (formatVersion.equals("2002"))
            ColumnDef.setAttribute("Layout", columnDirections[0][0]);
        else
            ColumnDef.setAttribute("Layout", columnDirections[0][1]);

        ColumnDef.setAttribute("SameSize", "true");
        ColumnDef.setAttribute("SameGap", "0");

        Text.addContent(ColumnDef);
    }

    public final void appendSection(Element root) {

        Element Section = new Element("SECTION");
        Section.setAttribute("Id", "0");
        root.addContent(Section);

        Element Paragraph = null;
        Element Text = null;
        String strCol;

        int sz = items.size();
        
        String formatVersion = this.document.getFormatVersion();

        // For example, with a body context whose caption is "" followed by a header context, this
        // gives two P elements. The first holds SECDEF, COLDEF, the body shapes and an empty CHAR.
        // The second has ParaShape 1 and a HEADER block.
        for (int i = 0; i < sz; i++) {
            ReportContext item = (ReportContext) items.get(i);            
            // A null entry produces no paragraph, but i still counts it. If entry 0 is null, no
            // paragraph receives the page settings, and every later one is handled as i > 0.
            if (item != null) {
                Paragraph = new Element("P");
                // The first item gets no break or para-shape attributes. A later item whose
                // caption is not "" gets ParaShape 1. One whose caption is "" starts a new page,
                // through attributes for formats other than 2002 and through a PARABREAK child for
                // 2002.
                if (i > 0) {
                    if (!"".equals(item.getCaption())) {
                        Paragraph.setAttribute("ParaShape", "1");
                        Paragraph.setAttribute("Style", "0");
                    } else {
                        if(!formatVersion.equals("2002")) {
                            Paragraph.setAttribute("ColumnBreak", "false");
                            Paragraph.setAttribute("PageBreak", "true");
                            Paragraph.setAttribute("ParaShape", "1");
                            Paragraph.setAttribute("Style", "0");
                        } else {
                            Element ParaBreak = new Element("PARABREAK");
                            ParaBreak.setAttribute("Page", "true");
                            Paragraph.addContent(ParaBreak);
                        }
                    }
                }

                Text = new Element("TEXT");

                strCol = "0";
                Text.setAttribute("CharShape", strCol);

                // Header and footer contexts are nested as HEADER or FOOTER, then PARALIST, P and
                // an inner TEXT, applied to both page types. Their shapes go into the inner TEXT
                // after an empty CHAR.
                if ("HEADER".equals(item.getCaption())) {
                    Element Header = new Element("HEADER");
                    Header.setAttribute("ApplyPageType", "Both");
                    Text.addContent(Header);
                    
                    Element ParaList = new Element("PARALIST");
                    ParaList.setAttribute("LineWrap", "Break");
                    ParaList.setAttribute("VertAlign", "Top");
                    Header.addContent(ParaList);

                    Element P = new Element("P");
                    P.setAttribute("ParaShape", "1");
                    ParaList.addContent(P);

                    Element HeaderText = new Element("TEXT");
                    HeaderText.setAttribute("CharShape", "0");
                    P.addContent(HeaderText);

                    Element HeaderChar = new Element("CHAR");
                    HeaderChar.addContent("");
                    HeaderText.addContent(HeaderChar);

                    ArrayList list = item.getShapes();
                    int s = list.size();
                    for (int j = 0; j < s; j++) {
                        BaseShape shape = (BaseShape) list.get(j);
                        // type 11: picture shape with embedded binary data
                        if (shape.getType() == 11) {
                            // Registering the picture here is what makes it appear in
                            // appendBinData and appendBinDataStorage.
                            binItems
                                    .put(
                                            new Integer(
                                                    ((PictureShape) shape)
                                                            .getBinItem()),
                                            (BaseShape) shape.clone());
                        }
                    }

                    item.writeXml(HeaderText);
                } else if ("FOOTER".equals(item.getCaption())) {
                    Element Footer = new Element("FOOTER");
                    Footer.setAttribute("ApplyPageType", "Both");
                    Text.addContent(Footer);

                    Element ParaList = new Element("PARALIST");
                    ParaList.setAttribute("LineWrap", "Break");
                    ParaList.setAttribute("VertAlign", "Top");
                    Footer.addContent(ParaList);

                    Element P = new Element("P");
                    P.setAttribute("ParaShape", "1");
                    ParaList.addContent(P);

                    Element FooterText = new Element("TEXT");
                    FooterText.setAttribute("CharShape", "0");
                    P.addContent(FooterText);

                    Element FooterChar = new Element("CHAR");
                    FooterChar.addContent("");
                    FooterText.addContent(FooterChar);

                    ArrayList list = item.getShapes();
                    int s = list.size();
                    
                    for (int j = 0; j < s; j++) {
                        BaseShape shape = (BaseShape) list.get(j);
                        if (shape.getType() == 11) {
                            binItems
                                    .put(
                                            new Integer(
                                                    ((PictureShape) shape)
                                                            .getBinItem()),
                                            (BaseShape) shape.clone());
                        }
                    }

                    item.writeXml(FooterText);
                } else if (i == 0) {
                    appendPageSettings(Text);
                    appendColumnDef(Text);
                }

                // The paragraph is attached before the body shapes are written. JDOM elements stay
                // live in the tree, so content added to Text afterwards still ends up in the
                // section.
                Paragraph.addContent(Text);
                Section.addContent(Paragraph);

                // Only a caption exactly equal to "" has its shapes written straight into Text.
                // Pictures among them are registered the same way as in headers.
                if ("".equals(item.getCaption())) {
                    ArrayList list = item.getShapes();
                    
                    int s = list.size();
                    
                    for (int j = 0; j < s; j++) {
                        BaseShape shape = (BaseShape) list.get(j);
                        if (shape.getType() == 11) {
                            binItems
                                    .put(
                                            new Integer(
                                                    ((PictureShape) shape)
                                                            .getBinItem()),
                                            (BaseShape) shape.clone());
                        }
                    }

                    item.writeXml(Text);
                }

                // Every outer TEXT, whatever its kind, ends with an empty CHAR after its other
                // content.
                Element Char = new Element("CHAR");
                Char.addContent("");
                Text.addContent(Char);
            }
        }
    }

    /**
     * Each create call makes a new context and appends it to items. Calling one twice leaves the
     * earlier context in items but points the field at the new one, so later shapes go only to the
     * new context.
     */
    public final void createBodyItems() {
        bodyItems = new ReportContext();
        addItem(bodyItems);
    }

    /**
     * appendSection matches the HEADER caption to wrap this context in a HEADER element.
     * createFooterItems does the same with FOOTER.
     */
    public final void createHeaderItems() {
        headerItems = new ReportContext();
        headerItems.setCaption("HEADER");
        addItem(headerItems);
    }

    public final void createFooterItems() {
        footerItems = new ReportContext();
        footerItems.setCaption("FOOTER");
        addItem(footerItems);
    }

    /**
     * target -1 selects the body, 0 the header and 1 the footer. The target must have been
     * created first, otherwise the call only prints a message. For any other target the shape
     * is built but added nowhere.
     */
    public final void addShape(int type, int x, int y, int w, int h,
            String mainText, int indent, int cellX, int rowY, int cellHeight,
            int row, int col, CellBorders borders, int borderStyle,
            Color borderColor, Color fillColor, boolean IsreverseHV,
            int lineDirection, int sizeLine, int textDirection, int align, int style,
            Insets margin, int edgeWidth, int gridY, int gridWidth, boolean wrap,
            int startArrow, int endArrow, int target, String description) {

        if (target == -1 && bodyItems == null) {
            System.out.println("ERROR OUTOFBOUND [HwpBody.AddItem][BODY]");
            return;
        }

        if (target == 0 && headerItems == null) {
            System.out.println("ERROR OUTOFBOUND [HwpBody.AddItem][HEADER]");
            return;
        }

        if (target == 1 && footerItems == null) {
            System.out.println("ERROR OUTOFBOUND [HwpBody.AddItem][FOOTER]");
            return;
        }

        // For a type outside 0 to 3, shape stays null, and that null is what gets added to the
        // target context.
        BaseShape shape = null;
        // type: 0 label, 1 line, 2 ellipse, 3 rectangle
        if (type == 1) {
            // For lines, gridY + 1 gives the width and 5 * gridWidth / 2.8346 the rotation, so
            // gridWidth 2 gives about 3.528. fillColor becomes the line color, borderStyle the
            // flags and lineDirection the reverse flag.
            shape = new HwpLine();

            // The short casts keep only the low 16 bits, so a value above 32767 wraps to a
            // negative one.
            shape.setLeft((short) x);
            shape.setTop((short) y);
            // A zero width or height becomes 1. HwpLine.writeXml writes any side of 1 or less as
            // 0, so the result is a vertical or horizontal line.
            shape.setXPos((short) (w == 0 ? 1 : w));
            shape.setYPos((short) (h == 0 ? 1 : h));

            ((HwpLine) shape).setLineWidth(gridY + 1);
            ((HwpLine) shape).setRotation(5 * gridWidth / 2.8346);
            ((HwpLine) shape).setLineColor(fillColor);
            ((HwpLine) shape).setFlags(borderStyle);
            ((HwpLine) shape).setReverseHV(lineDirection);

            ((HwpLine) shape).setStartArrow(startArrow);
            ((HwpLine) shape).setEndArrow(endArrow);
            ((HwpLine) shape).setDescription(description);
        } else if (type == 2) {
            // For ellipses, borders must be non-null. Its index becomes the line width and its
            // width the rotation, while borderColor is the outline and fillColor the fill.
            shape = new HwpEllipse();
            shape.setLeft((short) x);
            shape.setTop((short) y);
            shape.setXPos((short) w);
            shape.setYPos((short) h);

            ((HwpEllipse) shape).setLineWidth(borders.getIndex());
            ((HwpEllipse) shape).setRotation(borders.getWidth());
            ((HwpEllipse) shape).setFillColor(fillColor);
            ((HwpEllipse) shape).setLineColor(borderColor);
            ((HwpEllipse) shape).setDescription(description);
        } else if (type == 3) {
            // Rectangles reuse the line's width and rotation formulas and take both colors.
            // edgeWidth is turned into a percentage of w below.
            shape = new RectangleShape();
            shape.setLeft((short) x);
            shape.setTop((short) y);
            shape.setXPos((short) w);
            shape.setYPos((short) h);

            ((RectangleShape) shape).setLineWidth(gridY + 1);
            ((RectangleShape) shape).setRotation(5 * gridWidth / 2.8346);
            ((RectangleShape) shape).setFillColor(fillColor);
            ((RectangleShape) shape).setBorderColor(borderColor);
            // w must be nonzero, because integer division by zero throws ArithmeticException. The
            // ratio is clamped to 0..50. For example, edgeWidth 10 and w 40 give 25, while
            // edgeWidth 30 and w 40 give 75, which is stored as 50.
            int ratio = edgeWidth * 100 / w;

            if (ratio > 50)
                ratio = 50;

            if (ratio < 0)
                ratio = 0;

            ((RectangleShape) shape).setRatio(ratio);
            ((RectangleShape) shape).setCaption(description);
        } else if (type == 0) {
            // A label is a one-cell table whose cell takes the shape's w and h. margin and borders
            // must be non-null here, because their fields and getters are read directly.
            shape = new TableBuilder(this.document);

            shape.setBorderStyle((byte) 0x02);
            shape.setBorderWidth((byte) 1);
            shape.setLeft((short) x);
            shape.setTop((short) y);
            shape.setXPos((short) w);
            shape.setYPos((short) h);


            // The paragraph shape id is looked up in the document by alignment, style, indent,
            // left and top margin, and wrap.
            paraShapeId = this.document.findParaShape(
                align,
                style,
                indent,
                margin.left,
                margin.top,
                wrap);

            // When the down diagonal has a style above 0, its width and color replace the
            // up-diagonal values passed below. For example, down style 1 with up width 0.5 and
            // down width 1.0 passes 1.0.
            double diagUpW = borders.getDiagonalUpWidth();
            if (borders.getDiagonalDownStyle() > 0) {
                diagUpW = borders.getDiagonalDownWidth();
            }

            Color diagUpClr = borders.getDiagonalUpColor();
            if (borders.getDiagonalDownStyle() > 0) {
                diagUpClr = borders.getDiagonalDownColor();
            }

            cellBorderFillId = this.document.findBorderFill(
                0,
                borders.getTopStyle(),
                borders.getRightStyle(),
                borders.getBottomStyle(),
                borders.getLeftStyle(),
                borders.getDiagonalDownStyle(),
                borders.getDiagonalUpStyle(),
                borders.getWidth(),
                borders.getTopWidth(),
                borders.getRightWidth(),
                borders.getBottomWidth(),
                borders.getLeftWidth(),
                diagUpW,
                fillColor,
                borders.getTopColor(),
                borders.getRightColor(),
                borders.getBottomColor(),
                borders.getLeftColor(),
                diagUpClr,
                borderColor,
                IsreverseHV);


            // A result of -1 from findBorderFill leads to addBorderFill with exactly the same
            // arguments, and the id that returns is used for the cell.
            if (cellBorderFillId == -1) {
                cellBorderFillId = this.document.addBorderFill(
                    0,
                    borders.getTopStyle(),
                    borders.getRightStyle(),
                    borders.getBottomStyle(),
                    borders.getLeftStyle(),
                    borders.getDiagonalDownStyle(),
                    borders.getDiagonalUpStyle(),
                    borders.getWidth(),
                    borders.getTopWidth(),
                    borders.getRightWidth(),
                    borders.getBottomWidth(),
                    borders.getLeftWidth(),
                    diagUpW,
                    fillColor,
                    borders.getTopColor(),
                    borders.getRightColor(),
                    borders.getBottomColor(),
                    borders.getLeftColor(),
                    diagUpClr,
                    borderColor,
                    IsreverseHV);
            }

            // The cell sits at row 0, column 0. borderStyle, align and style are also used as the
            // cell's paragraph margin, paragraph spacing and vertical alignment.
            TableCell tc = new TableCell(this.document);
            tc.setRowAddr(0);
            tc.setColAddr(0);
            tc.setWidth((short) w);
            tc.setHeight((short) h);

            if (type == 3)
                tc.setText("");
            else
                tc.setText(mainText);

            tc.setBorderFill(cellBorderFillId);
            tc.setParaShapeId(paraShapeId);
            tc.setParaMargin(borderStyle);
            tc.setParaSpacing(align);
            tc.setVertAlign(style);
            tc.setTextDirection(textDirection);
            tc.setMargin(margin);

            ((TableBuilder) shape).addCell(tc);
        }

        if (target == -1)
            bodyItems.addShape(shape);
        else if (target == 0)
            headerItems.addShape(shape);
        else if (target == 1)
            footerItems.addShape(shape);

    }

    /**
     * Returns -1 when the target context does not exist. Otherwise it returns the picture id,
     * which is the target's shape count plus 1 before adding. Ids therefore start at 1 in each
     * context. Any target other than 0 or 1 goes to the body.
     */
    public final int addImage(int x, int y, int width, int height,
            String encodedData, String format, int size,
            CellBorders cellBorders, int align, boolean inCell,
            int target, String version) {

        if (target == -1 && bodyItems == null) {
            System.out.println("ERROR OUTOFBOUND [HwpBody.AddImage][BODY]");
            return -1;
        }

        if (target == 0 && headerItems == null) {
            System.out.println("ERROR OUTOFBOUND [HwpBody.AddImage][HEADER]");
            return -1;
        }

        if (target == 1 && footerItems == null) {
            System.out.println("ERROR OUTOFBOUND [HwpBody.AddImage][FOOTER]");
            return -1;
        }

        // inCell goes to the constructor. The picture's line takes the color and width of
        // cellBorders, which must therefore be non-null.
        PictureShape picture = new PictureShape(inCell);
        picture.setBorderStyle((byte) 0x02);
        picture.setBorderWidth((byte) 1);
        picture.setLeft((short) x);
        picture.setTop((short) y);
        picture.setXPos((short) width);
        picture.setYPos((short) height);
        picture.setFormat(format);
        picture.setDataSize(size);

        picture.setLineColor(cellBorders.getColor());
        picture.setLineWidth(cellBorders.getWidth());
        picture.setLineStyleIndex(0);
        picture.setEncodedData(encodedData);
        picture.setVersion(version);
        picture.setHorzAlignIndex(align);

        if (target == 0) {
            // The id is cast to short, so it wraps once a context holds more than 32766 shapes.
            picture.setId((short) (headerItems.getShapeCount() + 1));
            headerItems.addShape(picture);
        } else if (target == 1) {
            picture.setId((short) (footerItems.getShapeCount() + 1));
            footerItems.addShape(picture);
        } else {
            picture.setId((short) (bodyItems.getShapeCount() + 1));
            bodyItems.addShape(picture);
        }

        return picture.getId();
    }

    /**
     * Copies each TableCellData into a TableCell of a single table, then adds that table to the
     * context chosen by target. Any value other than 0 or 1 selects the body.
     */
    public final void addTable(GridLayout2 layout, int target) {

        if (target == -1 && bodyItems == null) {
            System.out.println("ERROR OUTOFBOUND [HwpBody.AddTable][BODY]");
            return;
        }

        if (target == 0 && headerItems == null) {
            System.out.println("ERROR OUTOFBOUND [HwpBody.AddTable][HEADER]");
            return;
        }

        if (target == 1 && footerItems == null) {
            System.out.println("ERROR OUTOFBOUND [HwpBody.AddTable][FOOTER]");
            return;
        }

        // The table's position and size come from the layout, and each TableCellData in the list
        // supplies one cell, in list order.
        int x = layout.getLeft();
        int y = layout.getTop();
        int w = layout.getWidth();
        int h = layout.getHeight();

        TableBuilder table = new TableBuilder(this.document);
        table.setBorderStyle((byte) 0x02);
        table.setBorderWidth((byte) 1);
        table.setLeft((short) x);
        table.setTop((short) y);
        table.setXPos((short) w);
        table.setYPos((short) h);

        ArrayList cells = layout.getCells();

        for (int i = 0; i < cells.size(); i++) {

            TableCellData data = (TableCellData)cells.get(i);

            TableCell tc = new TableCell(this.document);
            // Each getter feeds the setter on its line: getR gives the column address, getC the
            // row address, getRight the column, getTop the line spacing, getValign the border
            // width, getColSpan the paragraph height, getCellAlign the paragraph margin and
            // getWidth the paragraph spacing.
            tc.setColAddr(data.getR());
            tc.setRowAddr(data.getC());
            tc.setColumn(data.getRight());
            tc.setLineSpacing(data.getTop());
            tc.setGridX(data.getX());
            tc.setGridY(data.getY());
            tc.setText(data.getText());
            tc.setLines(data.getParagraphs());

            tc.setWidth((short) data.getCellWidth());
            tc.setHeight((short) data.getCellHeight());
            tc.setBorderWidth((short) data.getValign());
            tc.setParaHeight(data.getColSpan());
            
            // A sequence of -1, the TableCellData default, leaves the cell's paragraph index
            // unset.
            if (data.getSequence() > -1)
                tc.setParagraphIndex(data.getSequence());

            // setExtraParts is called only with a non-null list.
            if (data.getExtras() != null)
                tc.setExtraParts(data.getExtras());

            tc.setBorderFill(data.getBorderFillId());
            tc.setParaShapeId(data.getParaShapeId());
            tc.setParaMargin(data.getCellAlign());
            tc.setParaSpacing(data.getWidth());
            tc.setVertAlign(data.getVertAlign());
            tc.setTextDirection(data.getTextDirection());

            // The 1, 1, 1, 1 insets are only a starting object, and all four sides are overwritten
            // from the cell data.
            Insets m = new Insets(1, 1, 1, 1);
            m.left = data.getLeftMargin();
            m.top = data.getTopMargin();
            m.right = data.getRightMargin();
            m.bottom = data.getBottomMargin();
            tc.setMargin(m);

            table.addCell(tc);

            new ReportContext().getLineStyle();
        }

        new ReportContext().getLineStyle();

        if (target == 0)
            headerItems.addShape(table);
        else if (target == 1)
            footerItems.addShape(table);
        else
            bodyItems.addShape(table);
    }

    /**
     * Only stores the values. They take effect when appendSection calls appendPageSettings, so
     * this must be called before appendSection. Margins are whole units scaled by 100 on output,
     * while width and height may be fractional and are rounded.
     */
    public final void setPageLayout(double pageWidth, double pageHeight,
            int marginLeft, int marginRight, int marginTop, int marginBottom,
            int headerMargin, int footerMargin, int landscape) {
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        this.marginLeft = marginLeft;
        this.marginRight = marginRight;
        this.marginTop = marginTop;
        this.marginBottom = marginBottom;
        this.headerMargin = headerMargin;
        this.footerMargin = footerMargin;
        this.landscape = landscape;
    }
}
