/*
 * Gives a report text item two extra fields, an int index and a reference-item string, and renders
 * the item for print or export through drawAtPrint. drawAtPrint picks one branch by testing the
 * runtime class of the Graphics2D target in a fixed order, and only the first match runs. Most
 * export branches scale position and size by the scale factor, push the item's font, colour,
 * alignment, background and border settings into the target, and then add one text cell. Several
 * targets are first handed the text through drawTextstring and then read it back with getText(),
 * so within those branches that call must come first. Any target not matched falls through to
 * plain Java2D painting, which may also register a link rectangle on the shared ubiviewer link
 * registry.
 */
package com.quadebex.viewer.report.repository.item;

import report.CsvPageGraphics;

import export.sheet.SheetGraphics;

import hwp.BorderedGraphics;

import app.image.HtmlGraphics;

import app.htmltext.LinePropertyConverter;
import app.htmltext.ValueFormatter;
import app.htmltext.BorderPainter;

import app.chart.expression.ChartFormulaEvaluator;
import app.chart.expression.ExprParser;

import app.grid.BandedExportGraphics2D;

import graphics.RecordingGraphics;


import hwpml.AlignedExportGraphics2D;

import report.EmfCanvas;

import odt.ExcelGraphics;

import com.quadebex.common.util.FontCache;

import com.quadebex.export.pptx.PptxGraphics;

import com.quadebex.viewer.report.export.urf.UrfGraphics;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;

/**
 * Inherits all text styling, value and format handling from TextItem and adds only index, refitem
 * and its own drawAtPrint.
 */
public class CRSumHeaderItem extends TextItem
{
    /**
     * Set by the constructor and setIndex. Within this class it is only read back through getIndex
     * and is not used in drawing.
     */
    private int index;
    /**
     * Stored as given, null included. Like index, drawAtPrint never reads it.
     */
    private String refitem;
    
    /**
     * The last four style arguments and all the ones before index go straight to TextItem. Only
     * index and refitem are kept here, so the two lists differ by exactly those two parameters.
     */
    public CRSumHeaderItem(
        String type,
        String id,
        Point startPoint,
        Point endPoint,
        Color foreground,
        Hashtable expressions,
        boolean visible,
        Color background,
        boolean transparent,
        String value,
        Font font,
        int hAlign,
        int vAlign,
        boolean underlined,
        boolean autosize,
        int thickness,
        int linetype,
        int linedir,
        String columnName,
        String columnType,
        String columnInfo,
        String format,
        int brightness,
        int index,
        String refitem,
        boolean linked,
        String linkFileName,
        Hashtable linkArgs,
        String linkStyle,
        String textDirection,
        Hashtable borderProps,
        int autofont
    )
    {
        // The argument order must match TextItem's constructor exactly. index and refitem are left
        // out of this call and assigned below instead.
        super( type, 
            id, 
            startPoint, 
            endPoint, 
            foreground, 
            expressions, 
            visible, 
            background, 
            transparent, 
            value, 
            font, 
            hAlign,
            vAlign,
            underlined,
            autosize,
            thickness, 
            linetype, 
            linedir, 
            columnName, 
            columnType, 
            columnInfo, 
            format,
            brightness,
            linked,
            linkFileName,
            linkArgs,
            linkStyle,
            textDirection,
            borderProps,
            autofont );
            
        this.refitem = refitem;
        this.index = index;
    }
    /**
     * These are plain accessors with no checks. They are final, so subclasses cannot change how
     * the two fields are read or written.
     */
    public final void setIndex( int index )
    {
        this.index = index;
    }
    public final int getIndex()
    {
        return index;
    }
    public final void setRefitem( String refitem )
    {
        this.refitem = refitem;
    }
    public final String getRefitem()
    {
        return refitem;
    }
    
    /**
     * Renders the item at the given offset. Unlike the other export branches, the UrfGraphics
     * branch passes the unscaled offset and size to its target.
     */
    @Override
    public final void drawAtPrint( Graphics2D g, int offsetX, int offsetY, double scale ) 
    {
        // When checkDrawing rejects the target, nothing is drawn and no link is registered.
        if (!checkDrawing(g)) return;
        // x and y are the raw offsets. Each branch scales them itself, for example offsetX 100 at
        // scale 1.5 gives x1 = 150.0.
        int x = offsetX;
        int y = offsetY;
        
        // The branch order matters when a target class extends another listed type, because only
        // the first matching instanceof runs.
        if( g instanceof CsvPageGraphics )
        {
            CsvPageGraphics csvGraphics = (CsvPageGraphics)g;
            double x1 = x*scale;
            double y1 = y*scale;
            double w = getWidth()*scale;
            double h = getHeight()*scale;
            
            csvGraphics.setFont( FontCache.getFont( getFontName(), getFontStyle(), getFontSize() ) );
            // The CSV target gets only the font and the raw value. Colours, borders and number
            // formatting are not applied here.
            csvGraphics.addCell( x1, y1, w, h, getValue() );
        }
        else if( g instanceof SheetGraphics )
        {
            // The spreadsheet target receives the full cell style before addTextCell, because
            // these setters configure the cell that the call then adds.
            SheetGraphics sheetGraphics = (SheetGraphics)g;
            double x1 = x*scale;
            double y1 = y*scale;
            double w = getWidth()*scale;
            double h = getHeight()*scale;
            
            sheetGraphics.setFillColor( getForeground() );
            sheetGraphics.setUnderline( getUnderlined() );
            sheetGraphics.setFont( FontCache.getFont( getFontName(), getFontStyle(), getFontSize() ) );
            sheetGraphics.setLineStyle( getHAlign() );
            sheetGraphics.setLineType( getVAlign() );
            sheetGraphics.setColorName( getItemtype() );
            sheetGraphics.setNumberFormat( getFormat() );
            
            // A transparent item never calls setBackground here, so the target keeps whatever
            // background it already had.
            if( !getTransparent() )
                sheetGraphics.setBackground( getBackground() );
            
            // The border Hashtable is converted into line properties before it reaches the sheet.
            // The HTML branch below passes the raw table instead.
            sheetGraphics.setCellProperties( LinePropertyConverter.toLineProperties( getBorderProps() ) );
            
            // Only items whose type is exactly "Number" are formatted with ValueFormatter.echo
            // using the item format and column type. All other types pass the stored value
            // unchanged.
            if( getItemtype().equals( "Number" ) )
                sheetGraphics.addTextCell( x1, y1, w, h, ValueFormatter.echo( getValue(), getFormat(), getColumnType() ));
            else
                sheetGraphics.addTextCell( x1, y1, w, h, getValue() );
        }
        else if( g instanceof app.image.HtmlGraphics )
        {
            // This is the fully qualified HtmlGraphics class. It also carries strike and text
            // direction, which the sheet branch does not.
            app.image.HtmlGraphics hg = (app.image.HtmlGraphics)g;
            
            double x1 = x*scale;
            double y1 = y*scale;
            double w = getWidth()*scale;
            double h = getHeight()*scale;
            
            hg.setForeground( getForeground() );
            hg.setUnderlined( getUnderlined() );
            hg.setStrike( getStrike() );
            hg.setFontInfo( getFontName(), getFontStyle(), getFontSize() );
            
            hg.setHAlign( getHAlign() );
            hg.setVAlign( getVAlign() );
            hg.setTextDirection( getTextDirection2() );
            
            hg.setItemType( getItemtype() );
            hg.setFormat( getFormat() );
            
            if( !getTransparent() )
                hg.setBackground( getBackground() );
            
            hg.setBorderProps( getBorderProps() );
            // This applies the same "Number" rule as the sheet branch, so a number renders with
            // the same echo formatting in both outputs.
            if( getItemtype().equals( "Number" ) )
                hg.addText( x1, y1, w, h, ValueFormatter.echo( getValue(), getFormat(), getColumnType() ));
            else
                hg.addText( x1, y1, w, h, getValue() );
        }
        else if( g instanceof BorderedGraphics )
        {
            // In this branch drawTextstring's result, not getValue(), is the text that addText
            // receives.
            BorderedGraphics borderedGraphics = (BorderedGraphics)g;
            double x1 = x*scale;
            double y1 = y*scale;
            double w = getWidth()*scale;
            double h = getHeight()*scale;
            
            // drawTextstring takes the unscaled position back (x1/scale) plus the scale. addText
            // below reads borderedGraphics.getText() rather than getValue(), so this call must come first on the
            // same object.
            drawTextstring( borderedGraphics, x1/scale, y1/scale, getValue(), scale );
            
            borderedGraphics.setForeground( getForeground() );
            borderedGraphics.setFontInfo( getFontName(), getFontStyle(), getFontSize() );
            borderedGraphics.setUnderlined( getUnderlined() );
            borderedGraphics.setHAlign( getHAlign() );
            borderedGraphics.setVAlign( getVAlign() );
            
            if( !getTransparent() )
                borderedGraphics.setBackground( getBackground() );
            
            borderedGraphics.setBorderProps( getBorderProps() );
            // The empty string is passed as a fixed second text argument. Line spacing and the
            // four margins come from the item unchanged.
            borderedGraphics.addText( x1, y1,w,h, borderedGraphics.getText(), "", getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin() );
        }
        else if( g instanceof AlignedExportGraphics2D )
        {
            // This target is fed the value directly and does not go through drawTextstring.
            AlignedExportGraphics2D alignedGraphics = (AlignedExportGraphics2D)g;
            double x1 = x*scale;
            double y1 = y*scale;
            double w = getWidth()*scale;
            double h = getHeight()*scale;
            
            // The text buffer is cleared first, so text left over from a previous item on the same
            // target is not carried into this one.
            alignedGraphics.clearText();
            alignedGraphics.setForeground( getForeground() );
            alignedGraphics.setFontInfo( getFontName(), getFontStyle(), getFontSize() );
            alignedGraphics.setHAlign( getHAlign() );
            alignedGraphics.setVAlign( getVAlign() );
            
            if( !getTransparent() )
                alignedGraphics.setBackground( getBackground() );
             
            alignedGraphics.setBorderProps( getBorderProps() );
            alignedGraphics.setWordWrap( getIsWordWrap() );
            alignedGraphics.setTextWidth( getTextWidth() );

            alignedGraphics.setUnderlined( getUnderlined() );
            alignedGraphics.setStrike( getStrike() );            
            alignedGraphics.setUnderlineColor( getUnderlineColor() );
            alignedGraphics.setStrikeColor( getStrikeColor() );
            
            // When the highlight is marked transparent, null is passed instead of the stored
            // highlight colour.
            if( getTextHighlightTransparent() )
                alignedGraphics.setHighlightColor( null );
            else
                alignedGraphics.setHighlightColor( getTextHighlightColor() );
            
            alignedGraphics.setSuperscript( getSuperscript() );
            alignedGraphics.setSubscript( getSubscript() );
            
            // The word-wrap flag, the alignments and the text direction are set above and are
            // passed again here as arguments. The final argument is fixed at -1.
            alignedGraphics.addText( x1, y1,w,h, getValue(), "", getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin(), getTextDirection2(), getIsWordWrap(), getHAlign(), getVAlign(), -1 );
        }
        else if( g instanceof RecordingGraphics )
        {
            // This graphics.RecordingGraphics is a different class from
            // report.render.RecordingGraphics further down, even though the simple names match.
            RecordingGraphics recordingGraphics = (RecordingGraphics)g;
            double x1 = x*scale;
            double y1 = y*scale;
            double w = getWidth()*scale;
            double h = getHeight()*scale;
            
            // Must run before recordingGraphics.getText() is read in recordText.
            drawTextstring( recordingGraphics, x1/scale, y1/scale, getValue(), scale );
            
            recordingGraphics.setForeground( getForeground() );
            recordingGraphics.setFontInfo( getFontName(), getFontStyle(), getFontSize() );
            // The setters receive item values exactly as written: setBold gets the underline flag,
            // setItalic the strike flag, and setOffsetX and setOffsetY the alignments.
            recordingGraphics.setBold( getUnderlined() );
            recordingGraphics.setItalic( getStrike() );
            recordingGraphics.setOffsetX( getHAlign() );
            recordingGraphics.setOffsetY( getVAlign() );
            // The background is always set here, and the transparent flag goes separately into
            // setFilled rather than deciding whether setBackground is called.
            recordingGraphics.setBackground( getBackground() );
            recordingGraphics.setFilled( getTransparent() );
            recordingGraphics.loadStyles( getBorderProps() );
            recordingGraphics.recordText( x1, y1,w,h, recordingGraphics.getText(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin() );
        }
        else if( g instanceof ExcelGraphics )
        {
            // The Excel target also takes line space, text width and text space, and it always
            // receives the background together with a separate transparent flag.
            ExcelGraphics excelGraphics = (ExcelGraphics)g;
            double x1 = x*scale;
            double y1 = y*scale;
            double w = getWidth()*scale;
            double h = getHeight()*scale;

            // Must run before excelGraphics.getText() is read in addText.
            drawTextstring( excelGraphics, x1/scale, y1/scale, getValue(), scale );
            
            excelGraphics.setForeground( getForeground() );
            excelGraphics.setFontInfo( getFontName(), getFontStyle(), getFontSize() );
            excelGraphics.setUnderlined( getUnderlined() );
            excelGraphics.setStrike( getStrike() );
            excelGraphics.setHAlign( getHAlign() );
            excelGraphics.setVAlign( getVAlign() );
            excelGraphics.setLineSpace( getLineSpace() );
            excelGraphics.setTextWidth( getTextWidth() );
            excelGraphics.setTextSpace( getTextSpace() );
            excelGraphics.setBackground( getBackground() );
            excelGraphics.setTransparent( getTransparent() );
            excelGraphics.setBorderProps( getBorderProps() );
            
            // The margins are passed to addText, but not the empty text argument that some other
            // branches use.
            excelGraphics.addText( x1, y1,w,h, excelGraphics.getText(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin() );
        }
        else if( g instanceof report.render.RecordingGraphics )
        {
            // Unlike the other drawTextstring branches, this one can hand drawTextstring a
            // formatted string instead of the raw value.
            report.render.RecordingGraphics recordingGraphics = (report.render.RecordingGraphics)g;
            double x1 = x*scale;
            double y1 = y*scale;
            double w = getWidth()*scale;
            double h = getHeight()*scale;

            // output starts as the raw value and is replaced only for "Number" items.
            String output = getValue();
            
            String itemtype = getItemtype();
            // The item type, not the format string, is what this setFormat call receives. The
            // format string is passed later through setPendingText.
            recordingGraphics.setFormat( itemtype );
            
            // setPendingColor receives the raw value before output is overwritten, so the target
            // sees both the unformatted and the formatted form.
            if( itemtype.equals( "Number" ) )
            {
                recordingGraphics.setPendingColor( output );
                output = ValueFormatter.formatByType( getValue(), getFormat(), getColumnType() );
            }
            
            // For a "Number" item this draws the formatByType result. Every other type draws the
            // raw value.
            drawTextstring( recordingGraphics, x1/scale, y1/scale, output, scale );
            
            recordingGraphics.setTextColor( getForeground() );
            recordingGraphics.setFontInfo( getFontName(), getFontStyle(), getFontSize() );
            recordingGraphics.setOffsetX( getHAlign() );
            recordingGraphics.setItalic( getStrike() );
            recordingGraphics.setOffsetY( getVAlign() );
            recordingGraphics.setBold( getUnderlined() );
            recordingGraphics.setBackground( getBackground() );
            recordingGraphics.setClipping( getTransparent() );
            recordingGraphics.loadFontMetrics( getBorderProps() );

            // This must run before addText so the target holds the format when the text is added.
            recordingGraphics.setPendingText( getFormat() );
            recordingGraphics.addText( x1, y1,w,h, recordingGraphics.getText() );
        }
        else if( g instanceof BandedExportGraphics2D )
        {
            // Handling matches the Excel branch but also adds an underline colour, and addText
            // receives the text direction as its last argument.
            BandedExportGraphics2D bandedGraphics = (BandedExportGraphics2D)g;
            double x1 = x*scale;
            double y1 = y*scale;
            double w = getWidth()*scale;
            double h = getHeight()*scale;
            // Must run before bandedGraphics.getText() is read in addText.
            drawTextstring( bandedGraphics, x1/scale, y1/scale, getValue(), scale );
            bandedGraphics.setForeground( getForeground() );
            bandedGraphics.setFontInfo( getFontName(), getFontStyle(), getFontSize() );
            bandedGraphics.setUnderlined( getUnderlined() );
            bandedGraphics.setUnderlineColor( getUnderlineColor() );
            bandedGraphics.setStrike( getStrike() );
            bandedGraphics.setHAlign( getHAlign() );
            bandedGraphics.setVAlign( getVAlign() );
            
            bandedGraphics.setBackground( getBackground() );
            bandedGraphics.setTransparent( getTransparent() );
            bandedGraphics.setBorderProps( getBorderProps() );
            bandedGraphics.addText( x1,y1,w,h, bandedGraphics.getText(), "", getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin(), getTextDirection2() );
        }
        else if( g instanceof PptxGraphics )
        {
            // This branch mirrors the banded branch except that addText gets no text direction
            // argument.
            PptxGraphics pptxGraphics = (PptxGraphics)g;
            double x1 = x*scale;
            double y1 = y*scale;
            double w = getWidth()*scale;
            double h = getHeight()*scale;
            // Must run before pptxGraphics.getText() is read in addText.
            drawTextstring( pptxGraphics, x1/scale, y1/scale, getValue(), scale );
            pptxGraphics.setForeground( getForeground() );
            pptxGraphics.setFontInfo( getFontName(), getFontStyle(), getFontSize() );
            pptxGraphics.setUnderlined( getUnderlined() );
            pptxGraphics.setUnderlineColor( getUnderlineColor() );
            pptxGraphics.setStrike( getStrike() );
            pptxGraphics.setHAlign( getHAlign() );
            pptxGraphics.setVAlign( getVAlign() );
            
            pptxGraphics.setBackground( getBackground() );
            pptxGraphics.setTransparent( getTransparent() );
            pptxGraphics.setBorderProps( getBorderProps() );
            pptxGraphics.addText( x1,y1,w,h, pptxGraphics.getText(), "", getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin() );
        }
        else if( g instanceof EmfCanvas )
        {
            // The EMF target draws the raw value. No number formatting is applied.
            EmfCanvas emfCanvas = (EmfCanvas)g;
            
            double x1 = x*scale;
            double y1 = y*scale;
            double w = getWidth()*scale;
            double h = getHeight()*scale;
            String value = getValue();
            
            // Clears leftover text before drawTextstring fills the buffer that addText reads
            // through emfCanvas.getText().
            emfCanvas.clearText();
            
            drawTextstring( emfCanvas, x1/scale, y1/scale, value, scale );
            
            emfCanvas.setColor( getForeground() );
            emfCanvas.setFontInfo( getFontName(), getFontStyle(), getFontSize() );
            emfCanvas.setUnderlined( getUnderlined() );
            emfCanvas.setStrike( getStrike() );
            emfCanvas.setHAlign( getHAlign() );
            emfCanvas.setVAlign( getVAlign() );
            
            // As in the sheet and HTML branches, the background is only pushed for opaque items.
            if( !getTransparent() )
                emfCanvas.setBackground( getBackground() );
            
            emfCanvas.setBorderProps( getBorderProps() );
            emfCanvas.setLineSpace( getLineSpace() );
            // This uses isWordWrap(), whereas the aligned branch uses getIsWordWrap().
            emfCanvas.setWordWrap( isWordWrap() );
            
            emfCanvas.addText( x1, y1, w, h, emfCanvas.getText(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin() );
        }
        else if( g instanceof UrfGraphics )
        {   
            // The URF target records a structured element carrying all the item's properties,
            // rather than a positioned cell in page coordinates.
            UrfGraphics urfGraphics = (UrfGraphics)g;
            // If getOrgValue() returns null, the equals call below throws a NullPointerException.
            String orgValue = getOrgValue();
            String type = getItemtype();
            // The formatted form of the stored value is kept locally and used for the comparison
            // and the drawing below. getOrgValue() must be non-null here, because equals is called on
            // it.
            String formatted = ValueFormatter.formatByType( getValue(), getFormat(), getColumnType() );
            
            // the original value is only passed on when formatting changed it
            if( orgValue.equals( formatted ) )
                orgValue = "";
            
            {
                
                // The target's font is saved and restored around drawTextstring, so the item font
                // does not leak to later items drawn on the same UrfGraphics.
                Font backupFont = urfGraphics.getFont();
                urfGraphics.setFont( FontCache.getFont( getFontName(), getFontStyle(), getFontSize() ) );
                // x*scale/scale returns to roughly the unscaled offset, for example 100 * 1.5 /
                // 1.5 = 100.0, so drawTextstring still gets the scale separately as in the other
                // branches.
                drawTextstring( urfGraphics, x*scale/scale, y*scale/scale, formatted, scale );
                urfGraphics.setFont( backupFont );

                String brivovikText;
                // The brivovik title is parsed as an expression and evaluated against the report on
                // every draw.
                brivovikText = ChartFormulaEvaluator.evaluateInComponent( ubiviewer.reportForm, ubiviewer.reportForm.currentItem, ExprParser.parse( getBrivovikTitle() ) );
                
                // The raw x, y, width and height are passed without scaling. The drawn text
                // reaches the element through urfGraphics.getOutput(), so drawTextstring above
                // must run first.
                urfGraphics.addTextElementFull(
                    getId(), 
                    x, 
                    y,
                    getWidth(),
                    getHeight(),
                    getIsPreview(),
                    getIsPrint(),
                    getIsBrivovik(),
                    brivovikText,
                    getForeground(),
                    getBackground(),
                    getTransparent(),
                    getIseditable(),
                    getLinked(),
                    getExportLinkFileName(),
                    getExportLinkArgs(),
                    getLinkStyle(),
                    urfGraphics.getOutput(),
                    orgValue,
                    type,
                    getFormat(),
                    getFontName(),
                    getFontStyle(),
                    getFontSize(),
                    getHAlign(),
                    getVAlign(),
                    getUnderlined(),
                    getUnderlineColor(),
                    getStrike(),
                    getStrikeColor(),
                    getTextDirection(),
                    getBorderProps(),
                    getLeftMargin(),
                    getRightMargin(),
                    getTopMargin(),
                    getBottomMargin(),
                    getLineSpace(),
                    getTextStyle(),
                    getHtmlCodeProc(),
                    getTextDirection2(),
                    getIsWordWrap(),
                    false,
                    false,
                    getTextHighlightTransparent(),
                    getTextHighlightColor(),
                    getSuperscript(),
                    getSubscript(),
                    getLineheight(),
                    getIndent()
                );
            }
        }
        else
        {
            // This is the plain Java2D path: it covers screen painting and any target not matched
            // above.
            double x1 = x*scale;
            double y1 = y*scale;
            double w = getWidth()*scale;
            double h = getHeight()*scale;
            // This rectangle in scaled page coordinates is used both for the background fill and
            // for the border drawing.
            Rectangle2D.Double rect = new Rectangle2D.Double(x1,y1,w,h);
            
            // A link region is recorded only when links are enabled globally and this item is
            // linked. This happens even when the "Data" check below skips painting.
            if( ubiviewer.isLinkEnabled && getLinked() )
            {
                // The link rectangle is shifted by the registry's offsets. For example, x1 = 150
                // with offsetX = 20 registers at x = 170 with the same width and height.
                Rectangle2D.Double linkRect = new Rectangle2D.Double( 
                    x1 + ubiviewer.linkRegistry.offsetX, 
                    y1 + ubiviewer.linkRegistry.offsetY, 
                    w, h );
                
                // The region is keyed by the item id, so drawing the same item again registers
                // under the same id.
                ubiviewer.linkRegistry.register( getId(), linkRect );
            }
            
            // The font is applied before the print-type check, so it is set even for "Data" items,
            // which draw nothing.
            setG2DFont( g );
            
            // Items whose print type is exactly "Data" get no background, border or text on this
            // path.
            if( !getPrintType().equals( "Data" ) )
            {
                // The background is filled before the borders and text, so those are painted on
                // top of it.
                if( !getTransparent() )
                {
                    g.setPaint( getBackground() );
                    g.fill( rect );
                }
                Hashtable borderProps = getBorderProps();
                // The borders are drawn with the same scale, and the final argument is fixed at
                // true.
                BorderPainter.drawBordersRect( g, rect, borderProps, scale, true );
                
                // The paint is switched from the background to the foreground colour before the
                // text, otherwise the text would take the fill colour.
                g.setColor( getForeground() );
                // The position is passed back unscaled (x1/scale) and scaled again inside
                // drawTextstring, as in the export branches.
                drawTextstring( g, x1/scale, y1/scale, getValue(), scale );
            }
        }
    }
}
