package text.layout;

import java.awt.FontMetrics;

//TODO: do not break between adjacent characters of the same glyph (links)
//Correctly process line breaks and reduced fonts
/**
 * LineBreaker2 is a utility class for breaking text blocks into individual lines, with either character
 * or word precision
 * The constructor accepts as args the array of chars and the length of the line breaking buffer.
 * Suppose we have: <chars> "test string\ntest string2\ntest string 3", we run breakLine
 * successively to obtain line0:"test string", line1:"test string2", line2:"test string 3"
 * If flag breakOnWord is set, lines are broken on white space, otherwise on char level
 * The char advances adjusted for justified lines are held by TextPainter
 */
class LineBreaker2 {

  // char array
  private  char[]  chars;
  // current caret position (char array index)
  private  int     pos;
  // length of char[]; right now only the toakenized ('\0'-separated) controls
  private  int     length;
  // extent of the last measured range
  public   double  lineWidth;
  /**
   * Height reported along with lineWidth by the last range measurement.
   */
  public   double  lineHeight;
  // distribute remaining space for current line?
  private  boolean justify       = false;
  private  boolean justifyTail   = false;
  /**
   * Set by breakLine only when justify or justifyTail is on; true when the line ended where the
   * width scan stopped.
   */
  public   boolean atLineEnd     = false;
  // split lines in text/textarea on word boundaries if breakonWord
  private  boolean breakOnWord   = false;
  /**
   * Passed on unchanged to getRangeWidthWithFont.
   */
  private  int     fontSize      = 0;
  // Some fonts will be substituted whenever complex script occurs
  private  FontMetrics metrics   = null;

  /**
   * Painter given at construction; hasComplexScript and the static line and advance accessors read
   * this one, while measuring goes through the painter passed to each call.
   */
  final TextPainter painter;

  /**
   * Fields are first reset and then set from the arguments; pos starts at 0, and textLength, not
   * text.length, bounds every scan. The array is kept by reference, not copied.
   */
  public LineBreaker2(TextPainter painter, char[] text, int textLength, boolean justify, boolean justifyTail, boolean breakOnWord, int fontSize, FontMetrics metrics) {
    this.painter = painter;
    this.justify = false;
    this.justifyTail = false;
    this.atLineEnd = false;
    this.breakOnWord = false;
    this.fontSize = 0;
    this.metrics = null;
    this.chars   = text;
    this.pos     = 0;
    this.length  = textLength;
    //read flags
    this.justify         = justify;
    this.justifyTail     = justifyTail;
    this.breakOnWord     = breakOnWord;
    this.fontSize        = fontSize;
    this.metrics         = metrics;
  }

  /**
   * Skips every char at or below ' ', so tabs, newlines and '\0' too. A newline is consumed and
   * returns false to end the line; otherwise returns true only if a visible char remains before
   * length.
   */
  private final boolean skipSpaces( TextPainter painter, int start) {
    // increase caret to the first non-space char after ptr
    while ( pos < length && chars[pos] <= ' ' ) {
      if ( chars[pos] == '\n' ) {
        pos++;
        return false;
      }
      // snap tab character next to the grid
      if ( chars[pos] == '\t' )
        painter.snapAdvanceToGrid( start, pos);
      pos++;
    }
    if ( pos < length )
      return true;
    return false;
  }

  
  /**
   * Stops at the first char at or below ' ', such as ' ', '\t', '\n' or '\0'. Spaces before the
   * end or a control char are passed over too, so they count in the measured line width.
   */
  private final void skipNonSpaces() {
    // increase caret to the first space char after ptr
    while ( pos < length && chars[pos] > ' ' )
      pos++;
    int end = pos;
    while ( end < length && chars[end] == ' ' )
      end++;
    if ( end == length || chars[end] < ' ' )
      pos = end;
  }

  /**
   * Finds the next line from the caret, writes its start and end into range[0] and range[1], and
   * moves the caret past it. Returns false without touching range once the caret reaches length;
   * range must hold at least two ints.
   */
  public final boolean breakLine( TextPainter painter, float maxWidth, int[] range) {
    // for the beginning, we set flag atLineEnd to false
    atLineEnd = false;

    boolean noFit = false;
    // bail out when we reached the end of our
    // characters buffer
    if ( pos >= length )
      return false;

    // we save the beginning and end of current line
    int start = pos;
    int end      = 0;
    //outer loop:
    while ( skipSpaces( painter, start) ) {
    //TODO: check FontMetrics, otherwise it may break lines containing only space characters

      skipNonSpaces();

      double[] extent = new double[2];
      if ( TextPainter.hasComplexScript( this.painter) )
        painter.getRangeWidthWithFont( start, pos, extent, fontSize, metrics);
      else
        painter.getRangeWidth( start, pos, extent);
      lineWidth = extent[0];
      lineHeight = extent[1];
      // word finally exceeds max line length?
      if ( lineWidth >= maxWidth ) {
        // Consume the newline so the next call starts on the following line.
        if ( pos < length && chars[pos] == '\n' )
          pos++;
        break;
      }
    }

    // to account for distributing the remaining space, save the original end
    int origEnd = pos;

    // adjust start position for justified text withut line end
    if ( ( justify || justifyTail )
      && TextPainter.getLineCount(this.painter) > 0
      && ! TextPainter.getLineFlags(this.painter)[TextPainter.getLineCount(this.painter) - 1]) {
      // Leading spaces are dropped from the line start only when the previous line's flag is
      // false.
      int position = start;
      while ( position < pos && chars[position] == ' ' ) {
        start++;
        position++;
      }
    }

    // The 0.001 tolerance keeps rounding error in the measured width from forcing a break.
    if ( lineWidth - 0.001 > maxWidth) {
      // we reverse until available space is satisfied
      // stays set until a fitting prefix is found
      noFit = true;
      // first approximation
      int estimatedChars = (int) Math.ceil( ( maxWidth ) / metrics.charWidth(' '));
      pos = Math.min( pos, start + estimatedChars);

      // may as well turn to '\t' processing, since charAdvance will suffice
      double[] widths = new double[2];
      if ( TextPainter.hasComplexScript( this.painter) )
        painter.getRangeWidthWithFont( start, pos - 1, widths, fontSize, metrics);
      else
        painter.getRangeWidth( start, pos - 1, widths);

      lineWidth = widths[0];
      lineHeight = widths[1];

      // if line failed to reach desired width, extend it, but no more than origEnd
      if ( lineWidth < maxWidth ) {
        for ( int i = pos - 1; i < origEnd; i++ ) {
          // jump over the '\0'
          if ( chars[i] == '\0' )
            i++;
          if ( TextPainter.hasComplexScript( this.painter) )
            painter.getRangeWidthWithFont( start, i, widths, fontSize, metrics);
          else
            painter.getRangeWidth( start, i, widths);
          lineWidth = widths[0];
          lineHeight = widths[1];
          if ( lineWidth >= maxWidth) {
            pos = i;
            break;
          }
        }
      }

      // Then shrink from the end until the range fits. If nothing after start fits, noFit
      // stays true and the range comes back empty.
      for ( int i = pos - 1; i > start; i-- ) {
        // jump over the '\0'
        if ( chars[i] == '\0' )
          i--;
        if ( TextPainter.hasComplexScript( this.painter) )
          painter.getRangeWidthWithFont( start, i, widths, fontSize, metrics);
        else
          painter.getRangeWidth( start, i, widths);
        lineWidth = widths[0];
        lineHeight = widths[1];
        // we got the maximum string that fits in this area
        if ( lineWidth <= maxWidth ) {
          noFit = false;
          // A tab at the break takes the leftover space as its advance and is kept on this line.
          if ( chars[i] == '\t' ) {
            // current line shall compensate negative leftover space
            painter.setCharAdvance( i, maxWidth - lineWidth);
            i++;
          }
          // if non whitespace, bail out till word break is found
          else if ( breakOnWord && i <= length - 1 && chars[i] != ' ' && chars[i] != '\n' && chars[i] != '\t' ) {
            // Look back for whitespace after start; if none is found the word is split at i.
            int j = i - 1;
            while ( j > start ) {
              if ( chars[j] == ' ' || chars[j] == '\n' || chars[j] == '\t' ) {
                // character under j is whitespace, so the line ends right after it
                i = j + 1;
                if ( TextPainter.hasComplexScript( this.painter) )
                  painter.getRangeWidthWithFont( start, i, widths, fontSize, metrics);
                else
                  painter.getRangeWidth( start, i, widths);
                lineWidth = widths[0];
                lineHeight = widths[1];
                // break line on end
                break;
              }
              else
                j--; // keep chasing for word break
            }
          }
          pos = i;
          break;
        }
      }
    } // adjust line breakBoundaries
    // update range in the caller's site
    if ( noFit )
      end = start;
    else
      end = pos;
    range[0] = start;
    range[1] = end;

    // distribute space evenly on line's contained whitespace
    // apply only if line didn't end before reaching boundary

    // line break explicitly found??
    if ( justify ) {
      // True when the line ends exactly where measuring stopped, i.e. it was not shortened to fit.
      if ( origEnd == end )
        atLineEnd = true;
      else
        atLineEnd = false;
      int whiteSpace = 0;
      int i;
      int charCount = end - start;
      int lineLength;

      int spaceEndPos = end - 1;
      int spaceIndexes[] = new int[ charCount];

      // Lines that were not shortened keep their natural spacing.
      if ( !atLineEnd ) {
        // filter out trailing whitespace..
        for ( i = spaceEndPos; i >= start; i-- ) {
          if ( chars[i] != ' ' ) {
            spaceEndPos = i;
            break;
          }
          else {
            // Trailing spaces get zero advance so they take none of the spread.
            TextPainter.getCharAdvances( this.painter)[i] = 0.0;
          }
        }

        lineLength = spaceEndPos - start + 1;

        boolean wordBegun = false;
        double contentWidth = 0.0;
        for ( i = start; i <= spaceEndPos; i++ ) {
          // Spaces before the first word count as content, not as gaps.
          if ( wordBegun && chars[i] == ' ' ) {
            spaceIndexes[whiteSpace] = i;
            whiteSpace++;
          }
          else {
            wordBegun = chars[i] != ' ';
            contentWidth += TextPainter.getCharAdvances( this.painter)[i];
          }
        }

        // should white space be spent at all?
        if ( whiteSpace > 0 ) {
          // find the incremental space width
          double step = ( ( double ) maxWidth - contentWidth) / whiteSpace;
          // apply step on each space position
          for ( i = 0; i < whiteSpace; i++ ) {
            // Each gap is set, not added, to the step: maxWidth 200, content 170 and 3 gaps give
            // 10 each.
            TextPainter.getCharAdvances( this.painter)[spaceIndexes[ i]] = step;
          }
        }
      }
    }

//TODO: distribute space on last reached endpoint in array
//That is only for last line !! (right justification)
    if ( justifyTail ) {
      if ( origEnd == end )
        atLineEnd = true;
      else
        atLineEnd = false;
      int whiteSpace = 0;
      int newlines = 0;
      int i;
      int charCount = end - start;
      int lineLength;

      int spaceEndPos = end - 1;
      int spaceIndexes[] = new int[ charCount];

      // filter out trailing whitespace..
      for ( i = spaceEndPos; i >= start; i-- ) {
        if ( chars[i] != ' ' ) {
          spaceEndPos = i;
          break;
        }
        else {
          TextPainter.getCharAdvances( this.painter)[i] = 0.0;
        }
      }

      lineLength = spaceEndPos - start + 1;

      boolean wordBegun = false;
      double contentWidth = 0.0;
      int firstWordChar = start;
      for ( i = start; i <= spaceEndPos; i++ ) {
        if ( !wordBegun && chars[i] == ' ' ) {
          
          // Leading spaces get zero advance and no increment; firstWordChar marks the first char after
          // them.
          TextPainter.getCharAdvances( this.painter)[i] = 0.0;
          whiteSpace++;
          firstWordChar = i + 1;
        }
        else
          wordBegun = true;
      }

      for ( i = start; i <= spaceEndPos; i++ ) {
        if ( chars[i] == '\n' )
          newlines++;
        // Summed after the zeroing above, so leading and trailing spaces add nothing.
        contentWidth += TextPainter.getCharAdvances( this.painter)[i];
      }

      // remaining space to distribute
      double step = ( ( double ) maxWidth - contentWidth );
      double lastStep = 0.0;
      int endIndx = spaceEndPos;
      int diff = spaceEndPos - ( start );
      // On a line that ended naturally the last char gets no increment and newlines are dropped
      // from the count.
      if ( atLineEnd ) {
        endIndx = spaceEndPos - 1;
        diff = diff - newlines;
      }
      // Spread per incremented char, e.g. 14 to spread over 7 chars gives 2.0.
      double incr = step / ( endIndx - firstWordChar + 1 );

      //TODO: add leftOver only to that char at end of array
      // apply the increment on positions from firstWordChar to endIndx
      for ( i = firstWordChar; i <= endIndx; i++ ) {
        // Added to the existing advance, unlike the justify branch, which replaces it.
        TextPainter.getCharAdvances( this.painter)[i] += incr;
      }
    }
    // line broken on parsed length, return true
    return true;
  }
}
