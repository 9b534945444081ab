/*
 * Models one run of styled HTML text as a render element. initialize reads style properties from
 * styleMap into font, color, decoration and line-height fields, then sizes the run. mergeRun joins
 * later runs onto this one, appending their text and recording per-range CellFormat entries in a
 * FormatSet so mixed styles survive. createLayout builds a fresh measuring renderer on each call,
 * and that renderer serves width fitting, height computation and splitting. draw paints the whole
 * run, or, when it does not fit above limitBottom, only the next segment that fits. In that case
 * it keeps segmentEnd, selected and filled as continuation state for the next draw and for
 * measureHeight.
 */
package app.htmltext;

import com.quadebex.common.util.StrUtil;
import com.quadebex.viewer.report.repository.item.TextItem;

import app.dom.HtmlElement;
import app.report.model.CellFormat;
import app.report.model.FormatSet;
import text.layout.LabelRenderer;
import text.layout.TextPainter;
import text.layout.TextSegment;
import text.layout.WrappedTextLayout;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;

class StyledTextRun extends RenderElement {

    /**
     * Supplies size, unit and color parsing, and the scratch graphics used for every measurement.
     */
    final HtmlLayout layout;

    public String text = "";
    public String fontName = "굴림";
    /**
     * Uses java.awt.Font style bits: 0 plain, 1 bold, 2 italic, 3 bold italic.
     */
    public int fontStyle = 0;
    public int fontSize = 12;
    public int hAlign = 0;
    public int vAlign = 1;
    public int rightMargin = 0;
    public boolean autoWidth = false;
    public boolean underline = false;
    public boolean strikeThrough = false;
    public Color foreground = Color.black;
    public Color background = Color.white;
    public boolean highlightTransparent = true;
    public boolean superscript = false;
    public boolean subscript = false;
    public int lineHeight = 0;
    public int indent = 0;
    /**
     * Index of the last character drawn by a partial draw; -1 when no partial segment is pending.
     */
    public int segmentEnd = -1;
    /**
     * Null while the run has a single style; mergeRun creates it to hold per-range formats.
     */
    public FormatSet formatSet = null;

    StyledTextRun( HtmlLayout layout ) {
        super( layout );
        this.layout = layout;
    }

    /**
     * readStyle must follow applyStyle because it reads styleMap, and fitWidth comes last so it
     * measures with the final font; align is the cap fitWidth applies to the measured width.
     */
    public final void initialize( HtmlElement element, int align ) {
        if ( element != null )
            applyStyle( element );

        this.align = align;
        readStyle();
        if ( depth == 0 )
            depth = 19;
        if ( autoWidth )
            fitWidth();
    }

    @Override
    public int draw( Graphics2D g, int x, int y, int limitBottom, double scale, boolean execute ) {


        // A run with zero depth takes no space, so y is returned unchanged.
        if ( depth == 0 )
            return y;


        int drawHeight = 0;
        String segText = text;
        FormatSet segStyle = formatSet;
        boolean prevSelected = selected;
        int prevSegEnd = segmentEnd;
        // The whole run is drawn at once when no continuation is pending and its full depth fits;
        // y 100, depth 19 and limitBottom 130 draws all 19 pixels.
        if ( !selected && y + depth <= limitBottom ) {
            drawHeight = depth;
            segmentEnd = -1;
            selected = false;
            filled = true;
        } else {
            // only part of the text fits: take the next segment that fits into the remaining height
            LabelRenderer renderer = createLayout();
            // Height is limited to what remains below y, so the renderer breaks lines at that
            // point.
            renderer.computeHeight( g, new Rectangle( 0, 0, count, limitBottom - y ), true );

            // Segments continue just after the last drawn character; with segmentEnd -1 they start
            // at index 0.
            TextSegment seg = renderer.getSegment( segmentEnd + 1, limitBottom - y );
            if ( seg != null ) {
                drawHeight = seg.lineNumber;
                segmentEnd = seg.endIndex;
                segText = seg.text;
                segStyle = seg.style;
            }

            // A non-negative end index means text remains, so the run stays selected for the next
            // call; no segment at all draws nothing and leaves y unchanged, while a segment with a
            // negative end index completes the run.
            if ( seg == null || segmentEnd >= 0 ) {
                selected = true;
                filled = false;
                if ( seg == null )
                    return y;
            } else {
                selected = false;
                filled = true;
            }
        }

        if ( execute ) {
            // The item is sized to the run width and the height just chosen, and takes the
            // segment's text and format when the run was split.
            TextItem textItem = new TextItem( "TEXT", "", new Point( 0, 0 ), new Point( count, drawHeight ), Color.black, new Hashtable(), true, Color.white, true, segText, new Font( fontName, fontStyle, fontSize ), 0, 0, underline, false, 0, 0, 0, "", "", "", "", 0, false, "", new Hashtable(), "", "H", new Hashtable(), 0 );


            textItem.setUbiViewer( HtmlLayout.viewerOf( layout ) );
            textItem.setBorderProps( textItem.makeBorderProperties() );
            textItem.setIsHtmlItem( true );

            if ( foreground != null )
                textItem.setForeground( foreground );

            textItem.setHAlign( hAlign );
            textItem.setVAlign( vAlign );
            textItem.setThickness( 0 );
            textItem.setLeftMargin( 0 );
            textItem.setRightMargin( rightMargin );
            textItem.setTopMargin( 0 );
            textItem.setBottomMargin( 0 );
            textItem.setThickness( 0 );
            textItem.setStrike( strikeThrough );
            textItem.setSuperscript( superscript );
            textItem.setSubscript( subscript );
            textItem.setLineheight( lineHeight );
            textItem.setTextHighlightColor( background );
            textItem.setTextHighlightTransparent( highlightTransparent );
            // Indent applies only where the run starts, so continuation segments after a partial
            // draw get none.
            if ( !prevSelected || prevSegEnd < 0 )
                textItem.setIndent( indent );

            if ( segStyle != null )
                textItem.setTextStyle( segStyle );

            textItem.drawAtPrint( g, x, y, scale );
        }


        // Callers continue placing content at the returned y.
        return y + drawHeight;

    }

    /**
     * Fields keep their defaults for absent properties; at the end depth is at least one pixel
     * taller than the font size.
     */
    private void readStyle() {
        String unitType = "";
        if ( styleMap.get( "font-family" ) != null ) {
            // Quotes are stripped and only the first family is kept, so "Arial", sans-serif yields
            // Arial; a comma at index 0 is left in place.
            fontName = ( (String)styleMap.get( "font-family" ) ).trim();
            fontName = fontName.replaceAll( "\"", "" );
            if ( fontName.indexOf( ',' ) > 0 ) {
                fontName = fontName.substring( 0, fontName.indexOf( ',' ) );
                fontName = fontName.trim();
            }
        }
        if ( styleMap.get( "font-size" ) != null ) {
            fontSize = layout.getSize( (String)styleMap.get( "font-size" ) );
            // A font size only sets depth when nothing set it before.
            if ( depth == 0 )
                depth = fontSize + 1;
        }
        // Bold comes from either the keyword or weight 700; italic then adds to it, giving 3 for
        // both.
        if ( "bold".equalsIgnoreCase( (String)styleMap.get( "font-weight" ) ) || "700".equalsIgnoreCase( (String)styleMap.get( "font-weight" ) ) )
            fontStyle = 1;

        if ( "italic".equalsIgnoreCase( (String)styleMap.get( "font-style" ) ) )
            if ( fontStyle == 1 )
                fontStyle = 3;
            else
                fontStyle = 2;

        String lineHeightText;
        if ( !StrUtil.isNull( lineHeightText = (String)styleMap.get( "line-height" ) ) ) {
            // a line-height without unit is a factor; turn it into a percentage
            if ( layout.parseUnitOr( lineHeightText, -1 ) == -1 ) {
                double temp = 0.0D;
                // A factor of 1.5 becomes 150%; text that is not a number becomes empty before
                // sizing.
                try {
                    temp = ( new Double( lineHeightText ) ).doubleValue() * 100.0D;
                    lineHeightText = (int)temp + "%";
                } catch ( Exception e ) {
                    lineHeightText = "";
                }
            }
            lineHeight = layout.getSize( lineHeightText, fontSize, true );
            // line-height overrides any depth derived from the font size.
            depth = lineHeight;
        }

        String textDecoration = (String)styleMap.get( "text-decoration" );
        if ( !StrUtil.isNull( textDecoration ) ) {
            // Each space-separated token is checked, so "underline line-through" sets both flags.
            String arTextDecoration[] = textDecoration.split( " " );
            for ( int j = 0; j < arTextDecoration.length; j++ )
                if ( "underline".equalsIgnoreCase( arTextDecoration[j] ) )
                    underline = true;
                else if ( "line-through".equalsIgnoreCase( arTextDecoration[j] ) || "strike".equalsIgnoreCase( arTextDecoration[j] ) )
                    strikeThrough = true;

        }

        // When parseColor yields null the text falls back to black.
        foreground = layout.parseColor( (String)styleMap.get( "color" ) );
        if ( foreground == null )
            foreground = Color.black;

        // A parsed background-color, else the background shorthand, makes the highlight opaque; if
        // neither parses, background ends up null and highlightTransparent keeps its value.
        background = layout.parseColor( (String)styleMap.get( "background-color" ) );
        if ( background != null )
            highlightTransparent = false;

        if ( background == null ) {
            background = layout.parseColor( (String)styleMap.get( "background" ) );
            if ( background != null )
                highlightTransparent = false;
        }

        String verticalAlign = (String)styleMap.get( "vertical-align" );
        // The else belongs to the inner test, so sub is checked only for a present value that is
        // not super.
        if ( !StrUtil.isNull( verticalAlign ) )
            if ( "super".equalsIgnoreCase( verticalAlign ) )
                superscript = true;

        else if ( "sub".equalsIgnoreCase( verticalAlign ) )
            subscript = true;

        // For fontSize 12, depth becomes at least 13.
        if ( depth <= fontSize )
            depth = fontSize + 1;
    }

    /**
     * Only for auto-width runs: the measured width plus one, capped by align; text 80 wide with
     * align 60 gives 60.
     */
    public final void fitWidth() {
        if ( autoWidth ) {
            count = createLayout().getTotalWidth() + 1;
            count = Math.min( align, count );
        }
    }

    public final void measureWidth() {
        // Same measurement as fitWidth, but with no auto-width check and no cap.
        count = createLayout().getTotalWidth() + 1;
    }

    public final void measureHeight2() {
        Rectangle layoutRect = new Rectangle( 0, 0, count, depth );
        // Measures at the current width and only ever grows depth, never shrinks it.
        int needDepth = createLayout().computeHeight( layout.scratchGraphics, layoutRect, true );
        if ( needDepth > depth )
            depth = needDepth;
    }

    /**
     * Returns the index of the last character whose rounded-up running advance still fits width,
     * or -1 if even the first does not; advances 5.4 and 5.4 in width 10 give 0 because ceil(10.8)
     * is 11.
     */
    public final int findFitIndex( int width ) {
        LabelRenderer renderer = createLayout();
        double sizes[] = renderer.getAdvances();
        double totalLen = 0.0D;
        for ( int i = 0; i < sizes.length; i++ )
            if ( Math.ceil( totalLen + sizes[i] ) > (double)width )
                return i - 1;
            else
                totalLen += sizes[i];

        return sizes.length - 1;
    }

    /**
     * Plain runs use TextPainter, merged runs with a FormatSet use WrappedTextLayout; both are
     * measured with this run's font on the scratch graphics.
     */
    public final LabelRenderer createLayout() {
        LabelRenderer renderer = null;
        if ( formatSet == null )
            renderer = new TextPainter( text );
        else
            renderer = new WrappedTextLayout( text, formatSet );
        renderer.setSuperscript( superscript );
        renderer.setSubscript( subscript );
        renderer.setMinLineHeight( lineHeight );
        renderer.setFirstLineIndent( indent );
        renderer.measureText( layout.scratchGraphics, fontName, fontStyle, fontSize );
        return renderer;
    }

    /**
     * Seeds a new FormatSet's defaults from this run's fields, replacing any existing set.
     */
    public final void buildFormatSet() {
        formatSet = new FormatSet();
        formatSet.defaultFontName = fontName;
        formatSet.defaultFontSize = fontStyle;
        formatSet.defaultFontStyle = fontSize;
        formatSet.defaultForeground = foreground;
        formatSet.defaultUnderline = underline;
        formatSet.defaultStrikeThrough = strikeThrough;
        formatSet.defaultWrapText = highlightTransparent;
        formatSet.defaultBackground = background;
        formatSet.defaultShrinkToFit = superscript;
        formatSet.defaultHidden = subscript;
        formatSet.defaultLineHeight = lineHeight;
    }

    /**
     * Appends another run's text and records its style for the appended range; the other run is
     * only read.
     */
    public final void mergeRun( StyledTextRun run ) {
        int startIndex = text.length();
        // Ranges are inclusive: "ab" plus "cde" gives start 2 and end 4.
        int endIndex = startIndex + run.text.length() - 1;
        // On the first merge into non-empty text, the existing text gets a format spanning 0 to
        // length-1 with this run's own style, so it keeps its look once formats apply.
        if ( formatSet == null && text.length() > 0 ) {
            buildFormatSet();
            CellFormat cf = null;
            cf = formatSet.createFormat( 0, text.length() - 1 );
            cf.fontName = fontName;
            cf.fontStyle = fontStyle;
            cf.fontSize = fontSize;
            cf.foreground = foreground;
            cf.underline = underline;
            cf.strikeThrough = strikeThrough;
            cf.highlightTransparent = highlightTransparent;
            cf.background = background;
            cf.superscript = superscript;
            cf.subscript = subscript;
            cf.lineHeight = lineHeight;
            formatSet.addFormat( cf );
        }
        // With empty text the set is created with no format for the existing text.
        if ( formatSet == null )
            buildFormatSet();
        CellFormat lastCf = null;
        boolean addElement = true;
        int formatCount = formatSet.getFormatCount();
        if ( formatCount > 0 )
            lastCf = formatSet.getFormat( formatCount - 1 );
        CellFormat cf = null;
        cf = formatSet.createFormat( startIndex, endIndex );
        cf.fontName = run.fontName;
        cf.fontStyle = run.fontStyle;
        cf.fontSize = run.fontSize;
        cf.foreground = run.foreground;
        cf.underline = run.underline;
        cf.strikeThrough = run.strikeThrough;
        cf.highlightTransparent = run.highlightTransparent;
        cf.background = run.background;
        cf.superscript = run.superscript;
        cf.subscript = run.subscript;
        cf.lineHeight = run.lineHeight;
        // a run with the same format only extends the previous format
        if ( lastCf != null ) {
            if ( lastCf.equals( cf ) ) {
                addElement = false;
                lastCf.column = endIndex;
            }
        }
        if ( addElement )
            formatSet.insertFormat( cf );
        // Text is appended last because startIndex and endIndex were computed against the old
        // length.
        text += run.text;
    }

    @Override
    public int measureHeight() {
        // A fully drawn run needs no more height.
        if ( filled )
            return 0;
        // After a partial draw, the remaining height is read from the line after segmentEnd;
        // otherwise the whole depth is reported.
        if ( selected && segmentEnd > 0 ) {
            LabelRenderer renderer = createLayout();
            Rectangle layoutRect = new Rectangle( 0, 0, count, depth );
            renderer.computeHeight( layout.scratchGraphics, layoutRect, true );
            return renderer.getHeightFromLine( segmentEnd + 1 );
        } else {
            return depth;
        }
    }

    public final String getText() {
        return text;
    }
}
