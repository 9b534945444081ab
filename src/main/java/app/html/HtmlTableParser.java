/*
 * Turns the parser callbacks for one HTML table into rows of TableCell objects held by an
 * HtmlTableConverter. Nearly all work happens in handleSimpleTag, which treats tr, th and td as
 * toggles so that each opening and closing pair flips a flag, and in handleText, which fills cells
 * according to those flags. Rows before the first td are header rows made of bold th cells; from
 * the first td on, rows are body rows built cell by cell. Rows go into the lists returned by
 * getBodyRows and getHeaderRows, and the outer table's class, width and style are copied onto the
 * target.
 */
package app.html;

import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

class HtmlTableParser extends HTMLEditorKit.ParserCallback {
    /**
     * Nesting level of table tags: raised by an opening table, lowered by one marked ENDTAG. Body
     * text is kept only at level 1, and at levels above 1 the tr, th and td tags are skipped.
     */
    public int tableDepth = 0;
    public int rowToggle = 0;
    public int headerRowOpen = 0;   // 1 while a header row (before the first td) is being collected
    public int bodyStarted = 0;     // set to 1 once the first td has been seen
    public int imageState = 0;
    public int cellOpen = 0;        // toggled by each td tag
    public int bodyRowOpen = 0;     // toggled by each tr tag after the body started
    public int headerCellOpen = 0;  // toggled by each th tag
    public String styleValue = "";
    public String[] styleParts = null;
    public String cellValue = "";
    public String[] headerParts = null;
    public String rowValue = "";
    public String[] widthParts = null;
    public String addValue = "";
    public String extraValues[] = null;
    /**
     * Raw rowspan and colspan text of the last opening th, taken through String.valueOf, so a
     * missing attribute reads as the word "null" and later maps to a span of 1.
     */
    public String rowSpanArray = "";
    public String colSpanArray = "";
    /**
     * Class of the last opening th, or empty when it has none; copied into every header cell
     * created until the next th.
     */
    public String headerClass = "";
    /**
     * Same as the th values above but for the last opening td; the input and img branches read
     * them again.
     */
    public String cellRowSpan = "";
    public String cellColSpan = "";
    public String cellClass = "";
    public int parseCount = 0;
    /**
     * Receives the parsed rows and the outer table's attributes; the parser keeps no row storage
     * of its own.
     */
    final HtmlTableConverter target;

    private boolean textCapture = false;
    /**
     * Set by a br and cleared only by a td tag, so after a br every later text chunk in that cell
     * starts on a new line.
     */
    private boolean pendingBreak = false;
    /**
     * Row that cells are appended to. A body row is put into its list while still empty and filled
     * afterwards, which works because the list holds this same reference.
     */
    private ArrayList currentRow ;  //the current row being parsed
    /**
     * The td cell being filled between an opening and a closing td; null outside that span.
     */
    private TableCell currentCell = null;


    HtmlTableParser(HtmlTableConverter target)  {
        this.target = target;
    }

    @Override
    public final void handleText(char[] data, int pos) {
        String s = new String(data);

        // Header mode: each text chunk in a header row becomes its own th cell, even outside a th
        // tag, so a th with no text adds no cell. For example rowspan="2" gives the text "2" and a
        // span of 2, while a missing rowspan gives "null" and keeps 1; non-numeric span text makes
        // parseInt throw NumberFormatException.
        if(tableDepth >= 1 && headerRowOpen == 1 && bodyStarted == 0) {
            int rowSpan = 1;
            int colSpan = 1;
            if(rowSpanArray != null && !rowSpanArray.equals("null"))  rowSpan = Integer.parseInt(rowSpanArray);
            if(colSpanArray != null && !colSpanArray.equals("null"))  colSpan = Integer.parseInt(colSpanArray);

            // This local cell shadows the currentCell field, so header cells never touch the open
            // body cell.
            TableCell currentCell = new TableCell();
            currentCell.rowspan = rowSpan;
            currentCell.colspan = colSpan;
            currentCell.textAlign = 1 ;
            currentCell.fontStyle = 1 ;
            currentCell.text = s.replaceAll("\bbr\b", "\n");
            currentCell.className = headerClass;
            currentCell.tagName = "th";
            currentRow.add(currentCell);

        } else if(tableDepth == 1 && bodyStarted == 1) {
            // Body mode applies only at the outermost level, so text from a table nested inside a
            // cell is dropped.
            textCapture = false;

            // Chunks in one cell are concatenated, so a cell holding a, then a br, then b ends as
            // a, a newline, and b.
            if(pendingBreak) {
                currentCell.text += "\n";
            }

            currentCell.text += s.replaceAll("\bbr\b", "\n");
        }
    }

    /**
     * Each tr, th and td flips a flag without checking ENDTAG, so the code expects every such tag
     * as a balanced opening and closing pair; one unpaired tag puts all later pairs out of phase.
     */
    @Override
    public final void handleSimpleTag(HTML.Tag tag, MutableAttributeSet attrSet, int pos) {
        if(tag == HTML.Tag.BR) {
            pendingBreak = true;
        } else if(tag == HTML.Tag.TABLE && attrSet.getAttribute(HTML.Attribute.ENDTAG) != null) {
            // A closing table tag also arrives here, marked by ENDTAG, and leaves one level.
            tableDepth--;
        } else if(tag == HTML.Tag.TABLE) {
            // Only the outermost table's class, width and style reach target. A table with no
            // class attribute gets an empty style class.
            if(tableDepth == 0) {

                //사용자가 지정한 style class
                Object styleClass = attrSet.getAttribute(HTML.Attribute.CLASS);
                target.styleClass = styleClass == null ? "" : styleClass.toString();

                Object width = attrSet.getAttribute(HTML.Attribute.WIDTH);
                if(width != null) {
                    HtmlTableConverter.setWidthAttr(target, width.toString());
                }

                Object style = attrSet.getAttribute(HTML.Attribute.STYLE);
                if(style != null) {
                    HtmlTableConverter.setStyleAttr(target, style.toString());
                }
            }
            tableDepth++;

        } else if(tableDepth > 1 && (tag == HTML.Tag.TR || tag == HTML.Tag.TH || tag == HTML.Tag.TD)) {
            // A nested table's rows and cells leave the outer table's row and cell flags alone.
            return;
        } else if (tag == HTML.Tag.TR) {

            // Before any td, tr pairs toggle header rows: the opening tr starts a new list and the
            // closing tr hands it to the getBodyRows list, so several header rows can come before
            // the body.
            if(headerRowOpen == 0 && bodyStarted == 0) {
                currentRow = new ArrayList();
                headerRowOpen = 1;

            } else if (headerRowOpen == 1 && bodyStarted == 0) {
                HtmlTableConverter.getBodyRows(target).add(currentRow);
                headerRowOpen = 0;
            }


            // The first body row's opening tr was consumed by the header branch, so this toggle
            // runs one tag behind: the closing tr of that row adds it (only while the
            // getHeaderRows list is empty) and starts a new list, and each later opening tr adds
            // that still empty list before its cells arrive. Trace for two rows: closing tr adds
            // R1 and makes R2, opening tr adds R2, closing tr makes an unused R3.
            if(bodyStarted == 1 && bodyRowOpen == 0) {
                bodyRowOpen = 1;

                if(HtmlTableConverter.getHeaderRows(target).size() < 1 ) {
                    HtmlTableConverter.getHeaderRows(target).add(currentRow);
                }
                currentRow = new ArrayList();

            } else if (bodyStarted == 1 && bodyRowOpen == 1) {
                HtmlTableConverter.getHeaderRows(target).add(currentRow);
                if(parseCount == 0) {}
                bodyRowOpen = 0;
            }

            if(rowToggle == 0) {
                rowToggle = 1;
            } else {
                rowToggle = 0;
            }
            return;

        } else if (tag == HTML.Tag.TH) {

            // Opening th records spans and class for handleText; the closing th only clears the
            // flag.
            if(headerCellOpen == 0) {
                rowSpanArray = new String(String.valueOf(attrSet.getAttribute(HTML.Attribute.ROWSPAN)));
                colSpanArray = new String(String.valueOf(attrSet.getAttribute(HTML.Attribute.COLSPAN)));
                headerClass = "";
                // Attribute names are compared as text, ignoring case; if none matches,
                // headerClass stays empty.
                Enumeration attrNames = attrSet.getAttributeNames();
                while(attrNames.hasMoreElements()) {
                    Object attrName = attrNames.nextElement();
                    if(attrName != null && attrName.toString().equalsIgnoreCase("class")) {
                        this.headerClass = attrSet.getAttribute(attrName).toString();
                        break;
                    }
                }
                headerCellOpen = 1;

            } else {
                headerCellOpen = 0;
            }
            return;

        } else if (tag == HTML.Tag.TD) {
            // Any td, opening or closing, switches the parser to body mode for good and drops a
            // pending br.
            bodyStarted = 1;
            pendingBreak = false;

            // Opening td builds the cell with the same span rules as header cells; closing td
            // appends it to currentRow and clears currentCell.
            if(cellOpen == 0) {

                textCapture = true;

                currentCell = new TableCell();
                this.cellRowSpan = new String(String.valueOf(attrSet.getAttribute(HTML.Attribute.ROWSPAN)));
                this.cellColSpan = new String(String.valueOf(attrSet.getAttribute(HTML.Attribute.COLSPAN)));
                this.cellClass = "";
                Enumeration attrNames = attrSet.getAttributeNames();

                while(attrNames.hasMoreElements()) {
                    Object attrName = attrNames.nextElement();

                    if(attrName != null && attrName.toString().equalsIgnoreCase("class")) {
                        this.cellClass = attrSet.getAttribute(attrName).toString();
                        break;
                    }
                }

                int rowSpan = 1;
                int colSpan = 1;
                if(this.cellRowSpan != null && !this.cellRowSpan.equals("null"))  rowSpan = Integer.parseInt(this.cellRowSpan);
                if(this.cellColSpan != null && !this.cellColSpan.equals("null"))  colSpan = Integer.parseInt(this.cellColSpan);
                currentCell.rowspan = rowSpan;
                currentCell.colspan = colSpan;
                currentCell.className = this.cellClass;
                currentCell.tagName = "td";

                cellOpen = 1;
            }
            else {
                currentRow.add(currentCell);
                currentCell = null;
                cellOpen = 0;
            }


        } else if(tag == HTML.Tag.INPUT) {

            // An input with a src in the body turns the open cell into an image cell: text and
            // imageUrl both become the src, replacing text collected so far, while a missing or
            // empty src leaves the cell alone.
            if(bodyStarted == 1) {
                String src = new String(String.valueOf(attrSet.getAttribute(HTML.Attribute.SRC)));

                if(src.equals("null")||src==null||src.equals("")) return;

                textCapture = false;

                int rowSpan = 1;
                int colSpan = 1;
                if(this.cellRowSpan != null && !this.cellRowSpan.equals("null"))  rowSpan = Integer.parseInt(this.cellRowSpan);
                if(this.cellColSpan != null && !this.cellColSpan.equals("null"))  colSpan = Integer.parseInt(this.cellColSpan);

                currentCell.text = src;
                currentCell.imageUrl = src;
            }
        }

        // Checked outside the chain above, an img in the body sets text and imageUrl like an input
        // does, but without the empty-src check.
        if (tag == HTML.Tag.IMG) {
            if(bodyStarted == 1) {
                textCapture = false;

                String src = new String(String.valueOf(attrSet.getAttribute(HTML.Attribute.SRC)));
                int rowSpan = 1;
                int colSpan = 1;
                if(this.cellRowSpan != null && !this.cellRowSpan.equals("null"))  rowSpan = Integer.parseInt(this.cellRowSpan);
                if(this.cellColSpan != null && !this.cellColSpan.equals("null"))  colSpan = Integer.parseInt(this.cellColSpan);

                currentCell.text = src;
                currentCell.imageUrl = src;
            }

        }

        if(tag == HTML.Tag.CAPTION) {
        }
    }

    @Override
    public final void handleStartTag(HTML.Tag tag, MutableAttributeSet attrSet, int pos) {
    }

    /**
     * Tags are tracked through the toggles in handleSimpleTag, so this method and handleStartTag
     * change no state.
     */
    @Override
    public final void handleEndTag(HTML.Tag tag, int pos) {
        if(tag == HTML.Tag.TABLE) {
        } else if(tag == HTML.Tag.TH) {
        } else if (tag == HTML.Tag.TR) {
        } else if(tag == HTML.Tag.TD) {
        }

        if(tag == HTML.Tag.CAPTION) {
        }
    }
}
