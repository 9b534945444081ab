package text.layout;

import java.awt.FontMetrics;

/**
 * Breaks a char array into lines, one line per nextLine call, keeping its cursor in pos between
 * calls. Widths come from the layout's measureRange, and the justify modes also overwrite entries
 * of the layout's advance array.
 */
class LineBreaker {
    
    private char[] chars;
    private int pos, length;
    private boolean justify = false, justifyLast = false;
    public double  segmentWidth, segmentHeight;
    
    /** Set during justification when fitting the line did not move its end
     * away from where the word scan stopped. */
    public boolean noProgress = false;
    
        
    /** When this flag is set, a line that would end inside a word is broken
     * after the preceding whitespace instead. */
    private boolean breakWords = false;
    
    private int fontSize = 0;
    
    private FontMetrics metrics = null;
    
    final WrappedTextLayout layout;
    
    public LineBreaker(WrappedTextLayout layout, char[] chars, int length, boolean justify, boolean justifyLast, boolean breakWords, int fontSize, FontMetrics metrics) { 
        this.layout = layout;
        this.chars = chars;
        this.pos = 0;
        this.length = length;
        this.justify = justify;
        this.justifyLast = justifyLast;
        this.breakWords = breakWords;
        this.fontSize=fontSize;
        this.metrics = metrics;
    }
    
    /** Starting from the current position, skips whitespace. Stops after a
     * newline (returning false) and reports tabs to the layout.
     */
    private final boolean skipLeadingSpace(WrappedTextLayout layout, int start) {
        // Every character at or below the space, control characters included, counts as
        // whitespace. A newline is consumed and ends the line.
        while(pos < length && chars[pos] <= ' ') { 
            if(chars[pos] == '\n') {
                pos++;
                return false;
            } else {
                if(chars[pos] == '\t') {
                    layout.snapAdvance(start, pos);
                }                
                pos++;
            }
        }
        return pos < length;
    }
    

    /** Skips a word. Does not measure anything. */
    private final void skipWord() {
        // Runs up to the next space or control character such as a tab, newline or NUL.
        while (pos < length && chars[pos] > ' ') {
            pos++;
        }        
        // Spaces before the end or a control character stay with the last word, so they count
        // in the measured width of the line.
        int end = pos;
        while (end < length && chars[end] == ' ') {
            end++;
        }
        if (end == length || chars[end] < ' ') {
            pos = end;
        }
    }
    
    
    /** Line-breaking algorithm.
     *
     * Stores the beginning and end of the next line in lineRange. Returns
     * false when no text is left.
     */
     public final boolean nextLine(WrappedTextLayout layout, float width, int[] lineRange) {
        
        noProgress = false;
        
        if (pos >= length) {
            return false;
        }
        
        int start;
        start = pos;
        
        // Take words until the measured line reaches the required width
        while(skipLeadingSpace(layout, start)) {
            skipWord();
            double[] sizes = new double[2];
            layout.measureRange(start, pos, sizes);
            segmentWidth = sizes[0];                 
            segmentHeight = sizes[1];
            // Abort this loop when this line's width reaches the required width.
            if(segmentWidth >= width) {
                if(pos < length) {
                    if (chars[pos] == '\n') {
                        pos++;
                    }
                }
                break;                
            }
        }
        
        int endBeforeAdjust = pos;
        
        // When justifying, drop leading spaces unless the previous line's flag is set
        if((justify || justifyLast) && WrappedTextLayout.getLaidOutLines(this.layout) > 0 && !WrappedTextLayout.getLineStyles(this.layout)[WrappedTextLayout.getLaidOutLines(this.layout)-1]) {
            for(int i=start; i < pos; i++) {
                if(chars[i] == ' ') {
                    start++;
                } else {
                    break;
                }
            }
        }

        boolean success;
        // The 0.001 margin keeps measurement rounding from treating a line that fits exactly as
        // too wide.
        if(segmentWidth-0.001 > width) {
            success = false;
            // The estimate is based on the width of a space. A width of 200 with 5-pixel spaces
            // allows 40 characters, so pos is capped at start + 40.
            int estCharsWide = ((int)Math.ceil(width / metrics.charWidth(' ')));
            int oldPos = pos;
            pos = Math.min(pos, start + estCharsWide);
            double[] sizes = new double[2];
            layout.measureRange(start, pos-1, sizes);
            segmentWidth = sizes[0];                 
            segmentHeight = sizes[1];
            
            // If the estimate still fits, extend it until the width is reached.
            if(segmentWidth < width) {
                for(int i = pos-1; i < oldPos; i++) {
                    if(chars[i] == '\0') {
                        i++; 
                        // skip over the NUL character
                    }
                    layout.measureRange(start, i, sizes);
                    segmentWidth = sizes[0];                 
                    segmentHeight = sizes[1];
                    if(segmentWidth >= width) {
                        pos = i;
                        break;
                    }
                }
            }
            
            // Backstep one character at a time until we can fit on the line
            for(int i = pos-1; i > start; i--) {
                if(chars[i] == '\0') {
                    i--; 
                    // skip over the NUL character
                }
                layout.measureRange(start, i, sizes);
                segmentWidth = sizes[0];
                segmentHeight = sizes[1];
                if (segmentWidth <= width) {
                    success = true;
                    
                    // If this is a tab character, adjust its width to fill
                    // the rest of the line
                    if(chars[i] == '\t') {
                        // A tab at the break takes all the remaining width, so the line ends flush
                        // with the width limit.
                        layout.setAdvance(i, width-segmentWidth);
                        i++;
                        
                    // When breaking at words and the line ends inside a word,
                    // split the line after the preceding whitespace.
                    } else {
                        // The break moves to just after the last space, tab or newline following
                        // start. If there is none, the break stays mid-word.
                        if(breakWords && i <= length - 1 && chars[i] != ' ' && chars[i] != '\n' && chars[i] != '\t') {
                            for(int j = i-1; j > start; j--) {
                                if(chars[j] == ' ' || chars[j] == '\n' || chars[j] == '\t') {
                                    i = j+1;
                                    layout.measureRange(start, i, sizes);
                                    segmentWidth = sizes[0];
                                    segmentHeight = sizes[1];
                                    break;
                                }
                            }
                        }
                    }

                    pos = i;
                    break;
                }
            }
        } else {                
            success = true;
        }
        
        // When no prefix fits, the line range is empty (start to start), and pos keeps the value
        // the shortening search gave it.
        final int end = success? pos : start;
        lineRange[0] = start;
        lineRange[1] = end;   

        // Expand spaces to ensure that end of row matches region width
        if (justify) {
            // noProgress marks a line whose end equals where the word scan stopped. In
            // full-justify mode such lines keep their advances unchanged.
            if(endBeforeAdjust == end) {
                noProgress = true;
            } else {
                noProgress = false;
            }
            int spaces = 0;
            int lineLength = end-start;
            int finalChar = end-1;
            int[] spaceList = new int[lineLength];
            
            if(!noProgress) {
                
                // Remove spaces at end
                for(int i=finalChar; i >= start; i--) {
                    if(chars[i] != ' ') {
                        finalChar = i;
                        break;
                    }
                    // Trailing spaces get zero advance, so they play no part in the justified
                    // width.
                    WrappedTextLayout.getAdvancesOf(this.layout)[i] = 0;
                }
                final int wordRegionLength = finalChar-start + 1;
                // We measure total width of the glyphs of the words, skipping
                // the spaces between them, which will be expanded
                boolean seenWord = false;
                double glyphWidth = 0;
                for(int i=start; i <= finalChar; i++) {
                    // Spaces before the first word count as glyph width; only the spaces after it
                    // are stretched.
                    if(!seenWord || chars[i] != ' ') {
                        seenWord = true;
                        glyphWidth += WrappedTextLayout.getAdvancesOf(this.layout)[i];
                    } else {
                        spaceList[spaces] = i;
                        spaces ++;
                    }
                }
                
                // Distribute the remaining width evenly over the spaces
                // between the words.
                if (spaces > 0) {
                    // Example: a width of 300, glyph widths totalling 240 and 3 spaces give each
                    // space an advance of 20. With no interior space the advances are left as they
                    // are.
                    final double expandSpaceBy = (width - glyphWidth)/((double) spaces);
                    for(int i=0; i < spaces; i++) { 
                        WrappedTextLayout.getAdvancesOf(this.layout)[spaceList[i]] = expandSpaceBy;
                    }
                }                
            }
        }
        if(justifyLast) {
            if(endBeforeAdjust == end) {
                noProgress = true;
            } else {
                noProgress = false;
            }
            int spaces = 0;
            int lineLength = end-start;
            int finalChar = end-1;
            int[] spaceList = new int[lineLength];
            int newlines = 0;
            
            // Remove spaces at end
            for(int i=finalChar; i >= start; i--) {
                if(chars[i] != ' ') {
                    finalChar = i;
                    break;
                }
                WrappedTextLayout.getAdvancesOf(this.layout)[i] = 0;
            }
            int wordRegionLength = finalChar-start + 1;
            boolean seenWord = false;
            double glyphWidth = 0;
            
            // Leading spaces get no width; padding starts at the first word
            int wordStart = start;
            int length;
            for(int i=start; i <= finalChar; i++) {
                if(!seenWord && chars[i] == ' ') {
                    // Leading spaces are zeroed and counted; the pad then goes to every character
                    // from the first word on.
                    WrappedTextLayout.getAdvancesOf(this.layout)[i] = 0;
                    spaces ++;
                    wordStart = i+1;
                } else {
                    seenWord = true;
                }
            }
            
            for(int i=start; i <= finalChar; i++) {
                if(chars[i] == '\n') {
                    newlines ++;
                }
                glyphWidth += WrappedTextLayout.getAdvancesOf(this.layout)[i];
            }
            final double expandSpaceBy = (width - glyphWidth);
            
            length = noProgress ? finalChar-start : finalChar-start + 1;
            
            
            if(noProgress) {
                finalChar--;  
            }
            // Spread the remaining width over the characters after the leading spaces
            double pad = expandSpaceBy / (length-spaces);
            for(int i=wordStart; i <= finalChar; i++) {
                WrappedTextLayout.getAdvancesOf(this.layout)[i] += pad;  
            }                    
        }
        
        // Always true here; false is returned only when pos has already reached the end on entry.
        return true;
     }
}
