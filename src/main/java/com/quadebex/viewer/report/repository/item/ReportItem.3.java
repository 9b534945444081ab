package com.quadebex.viewer.report.repository.item;

import text.layout.LabelRenderer;
import text.layout.TextPainter;
import text.layout.WrappedTextLayout;

import app.log.SqlFormatConstants;
import app.report.model.FormatSet;

import css.TextStyle;
import aligned.AlignedExportGraphics2D;
import border.BorderedGraphics;
import emf.EmfCanvas;
import excel.ExcelGraphics;
import graphics.TextRecordingGraphics;
import app.grid.BandedExportGraphics2D;
import app.image.HtmlGraphics;
import com.quadebex.common.util.FontCache;
import com.quadebex.common.util.StrUtil;
import com.quadebex.common.util.StringUtil;
import com.quadebex.export.pptx.PptxGraphics;
import com.quadebex.viewer.report.export.urf.UrfGraphics;
import com.quadebex.viewer.report.preview.UbiViewer;
import render.RecordingGraphics;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.Serializable;

/**
 * Base for report items that hold a text value with font, margin, underline, strike and highlight
 * settings, and draw it onto a Graphics2D or one of the export graphics types handled below.
 */
abstract public class ReportItem implements Cloneable,Serializable,SqlFormatConstants{
	
	final private int ARROWENDTYPE = 0;
	private String value;		
	private Font font;
	private boolean underlined;
	private boolean strike = false;
	private Color underlineColor = null;
	private Color strikeColor = null;
	
	private boolean htmlCodeProc;
	public UbiViewer ubiviewer;
	
	private int leftMargin = 0;
	private int rightMargin = 0;
	private int topMargin = 0;
	private int bottomMargin = 0;
	private int lineSpace = 0;
	
	private FormatSet styleinfo = null;
	private boolean isWordWrap = false;
	
	private boolean superscript = false;
	private boolean subscript = false;
	private boolean textHighlightTransparent = true;
	private Color textHighlightColor = null;

    private int lineheight = 0;
    private int indent = 0;
	
	/**
	 * Draws one styled text run at the given offset. The run's padding, scaled by scaleFactor,
	 * shifts it right; getCharCount() is used as the box width and getPosition() as its height.
	 */
	void drawHtmlTextstring(Graphics2D dsg,TextStyle ts, double offsetX, double offsetY,double scaleFactor)
	{
		String value = ts.getText();
		boolean bold = ts.getBold(), italic = ts.getItalic();
		int linescnt = 0;
		
		int indent = (int)(ts.getPadding()*scaleFactor);
		int yOffset = 0;
		String fontname = ts.getFontName();
		int fontstyle = ts.getFontStyle(), fontsize = ts.getFontSize();
		int halign = getHAlign(), valign = getVAlign();
		
		// A dirty style moves the text up by fontsize-1; a hidden one moves it down by half the
		// font size. Dirty wins when both are set.
		if(ts.getDirty())
			yOffset = -fontsize+1;
		else if(ts.getHidden())
			yOffset = fontsize/2;
		
		int textx = (int)(offsetX+indent), texty = (int)(offsetY+yOffset), reallinescnt = -1;
		linescnt = ts.getCharCount();
		int linehgt = ts.getPosition();
		
		// A negative font size, a width below 1 or a height smaller than the font size draws
		// nothing.
		if (fontsize < 0 || linescnt < 1 || linehgt < fontsize) return;
		
		try{
			dsg.setFont(new Font(fontname, fontstyle, fontsize));
			
			Rectangle bounds=new Rectangle(textx, texty, linescnt, linehgt);						
			
			TextPainter pdr = new TextPainter(value, 0);
			pdr.drawDivider(dsg, fontsize);
			
			// URF output gets text instead of pixels: the first getPadding() characters when that
			// is positive, otherwise the whole value.
			if(dsg instanceof UrfGraphics){
				UrfGraphics pdgg=(UrfGraphics)dsg;
				pdr.computeHeight(dsg, bounds, false);
				int nlen = pdr.getPadding();
				if(nlen > 0)
					value = value.substring(0,nlen);
				pdgg.clearOutput();
				pdgg.appendOutput(value);
			}else{
				pdr.paintLabel(dsg, bounds, halign, valign, bold, italic, scaleFactor, false, false);
			}
			
			reallinescnt=pdr.getPadding();
		} catch(Exception e){
		}
		return;
	}
	
	/**
	 * Draws text in vertical columns, one character under another, inside the item's borders.
	 * Columns are placed right to left; anything that falls outside the box is dropped.
	 */
	public void drawTextstringVertical(Graphics2D g, double offsetX, double offsetY, String value, double scaleFactor) {
	    	try{
	    		Font font=g.getFont(); 
	    		// These metrics come from the font in place on entry, before the scaled font is
	    		// set below, so character centring uses the unscaled font.
	    		FontMetrics fm=Toolkit.getDefaultToolkit().getFontMetrics(font);
	    		int fontsize = font.getSize();
	    		int indent = 0 ;
	    		
	    		int linescnt = 0;
	    		double currOffsetX=0, currOffsetY=0;
	    		int topLineThickness = this.getLineThickness("T");
				int bottomLineThickness = this.getLineThickness("B");
				int rightLineThickness = this.getLineThickness("R");
				int leftLineThickness = this.getLineThickness("L");
				// Inner box size with the four border thicknesses removed; indent is always 0
				// here.
				double sw = this.getWidth()-indent*2-(leftLineThickness+rightLineThickness);
				double sh = this.getHeight()-indent*2-(topLineThickness+bottomLineThickness);
				double startOffsetX = 0, startOffsetY=0;
				// Each column is 1.3 font sizes wide and each character one font size tall; a 10pt
				// font gives 13-unit columns.
				int linehgt = (int)(fontsize * 1.3), linewdt = fontsize;
				
				startOffsetX = offsetX+leftLineThickness+indent;
				startOffsetY = offsetY+topLineThickness+indent;
				String strbuf = value;
			
				linescnt = getLinecntVertical(g, strbuf, null, (int)sh);
				
				// Empty text, or a box no wider than one column or no taller than one character,
				// draws nothing.
				if (strbuf.length()<=0||	(sw<=linehgt) || (sh<=linewdt) ) {
					return;
				}
				// Sets the first (rightmost) column. Left: with 3 columns of 13 the first is at
				// 26, so the block ends at 0. Centre: width 100 gives (100+39)/2-13 = 56.5, so
				// columns at 56.5, 43.5 and 30.5 span 30.5 to 69.5. Right: the first column
				// touches the right edge.
				if (getHAlign() == 0) {
					currOffsetX = linehgt * (linescnt-1);
					 if (currOffsetX > sw-linehgt) currOffsetX = sw-linehgt;
				}
				else if (getHAlign() == 1) {
					currOffsetX = (sw + linehgt * linescnt) / 2 - linehgt;
					 if (currOffsetX > sw-linehgt) currOffsetX = sw-linehgt;
				}
				else if (getHAlign() == 2) currOffsetX = sw - linehgt;
				
				double sofs2 = 0;
				// A font size of -1 is drawn as 10. The font is only replaced when scaling, and
				// the size is rounded to the nearest whole point.
				if(getFontSize() == -1) sofs2 = 10 * scaleFactor;
				else sofs2 = getFontSize() * scaleFactor;
				if (scaleFactor != 1) {
					g.setFont(new Font(getFontName(), getFontStyle(), (int) (sofs2 + 0.5)));
				}
				// Each column runs right to left; a column holds one line or as much of it as fits the height
				while ((strbuf.indexOf("\n") != -1) || (strbuf.length()*linewdt > sh)) {
					String tmpstr = null;
					if (strbuf.indexOf("\n") != -1)
						tmpstr = strbuf.substring(0,strbuf.indexOf("\n"));
					else tmpstr = strbuf;
					if ((tmpstr.length()*linewdt > sh))  {
						// Cuts the line one character at a time until it fits the column height.
						while ((tmpstr.length()*linewdt > sh)) 
							tmpstr = tmpstr.substring(0, tmpstr.length()-1);
						if (tmpstr.length()==0 && strbuf.length()!=0) return;
					} 
	
					strbuf = strbuf.substring(tmpstr.length(),strbuf.length());
					if (strbuf.indexOf("\n") == 0) strbuf = strbuf.substring(1,strbuf.length());
					
					// Top puts the first baseline one character below the top; centre and bottom
					// use the untrimmed length of the column text.
					if (getVAlign() == 0) currOffsetY = linewdt;
					else if (getVAlign() == 1) {
						currOffsetY = (sh - tmpstr.length()*linewdt)/2+linewdt;
					}
					else if (getVAlign() == 2) {
						currOffsetY = sh - tmpstr.length()*linewdt+linewdt;
					}
					
					// Columns outside the box are skipped, but the offset still moves left so
					// later columns keep their places.
					if (currOffsetX >= 0 && currOffsetX <= (sw-linehgt)) {
						int xx =(int)((currOffsetX+startOffsetX)*scaleFactor);
						int yy =(int)((currOffsetY+startOffsetY)*scaleFactor);
						int deltay = (int)(linewdt*scaleFactor);
						// Trailing spaces are not drawn. Positions are computed unscaled, then
						// multiplied by scaleFactor.
						String rstr = StringUtil.rtrim(tmpstr);						
						
						for (int i=0;i<rstr.length();i++) {
							String tmp = rstr.substring(i,i+1);
							
							drawString(g, tmp, xx+(int)( (linehgt-ARROWENDTYPE(g,fm,tmp))/2.0*(scaleFactor)),yy+ (deltay)*i, underlined, strike);
						}
					}
					currOffsetX -= linehgt;
				}
				if (strbuf == null || strbuf.length()==0) return;
				if (getVAlign() == 0) currOffsetY = linewdt;
				else if (getVAlign() == 1) {
					currOffsetY = (sh - strbuf.length()*linewdt)/2+linewdt;
				}
				else if (getVAlign() == 2) {
					currOffsetY = sh - strbuf.length()*linewdt+linewdt;
				}
				if (currOffsetX <0 || currOffsetX>(sw-linehgt)) return;
	
				int xx =(int)((currOffsetX+startOffsetX)*scaleFactor);
				int yy =(int)((currOffsetY+startOffsetY)*scaleFactor);
				int deltay = (int)(linewdt*scaleFactor);
				String rstr = StringUtil.rtrim(strbuf);
				
				for (int i=0;i<rstr.length();i++) {
					String tmp = rstr.substring(i,i+1);
					
					drawString(g, tmp, xx+(int)( (linehgt-ARROWENDTYPE(g,fm,tmp))/2.0*(scaleFactor)),yy+ (deltay)*i, underlined, strike);
				}
	    	}catch(Exception e){
	    	}
		}
	
	/**
	 * Same column layout as drawTextstringVertical, but applied to the item's own value, with a
	 * column one font size per character. When the text does not fit, the part not drawn becomes
	 * the item's value so a later call can continue it. If all text fits, the value is left
	 * unchanged.
	 */
	public void drawTextstringChainedVertical(Graphics2D g,double offsetX ,double offsetY,double scaleFactor,boolean printFlag){
		try{
			
			Font font=g.getFont(); 
			FontMetrics fm=Toolkit.getDefaultToolkit().getFontMetrics(font);
			int fontsize = font.getSize();
			int indent = 0;
	    	
	    	int linescnt = 0;
	    	double currOffsetX=0 ,currOffsetY=0;
			
			int topLineThickness = this.getLineThickness("T");		
			int bottomLineThickness = this.getLineThickness("B");		
			int rightLineThickness = this.getLineThickness("R");
			int leftLineThickness = this.getLineThickness("L");
			double sw = this.getWidth()-indent*2-(leftLineThickness+rightLineThickness);
			double sh = this.getHeight()-indent*2-(topLineThickness+bottomLineThickness);
			double startOffsetX = 0, startOffsetY = 0;
			
			int linehgt = (int)(fontsize * 1.3);
			startOffsetX = offsetX+leftLineThickness+indent;
			startOffsetY = offsetY+topLineThickness+indent;			
			String strbuf = getValue();
			linescnt = getLinecntVertical(g, strbuf, null, (int)sh);
			
			if ((strbuf.length()>0)&&	!((sw<=linehgt) || (sh<=fontsize)) ) {
				
				if (getHAlign() == 0) {
					currOffsetX = linehgt * (linescnt-1);
					 if (currOffsetX > sw-linehgt) currOffsetX = sw-linehgt;
				}
				else if (getHAlign() == 1) {
					currOffsetX = (sw + linehgt * linescnt) / 2 - linehgt;
					 if (currOffsetX > sw-linehgt) currOffsetX = sw-linehgt;
				}
				else if (getHAlign() == 2) currOffsetX = sw - linehgt;
				
				double sofs2 = 0;
				if(getFontSize() == -1) sofs2 = 10 * scaleFactor;
				else sofs2 = getFontSize() * scaleFactor;
				if (scaleFactor != 1) {					
					g.setFont(new Font(getFontName(), getFontStyle(), (int) (sofs2 + 0.5)));
				}
				
				while ((strbuf.indexOf("\n") != -1) || (strbuf.length()*fontsize > sh)) {
					String tmpstr = null;
					boolean newLineFlag = false;
					
					if (strbuf.indexOf("\n") != -1)
						tmpstr = strbuf.substring(0,strbuf.indexOf("\n"));
					else tmpstr = strbuf;
					
					if ((tmpstr.length()*fontsize > sh))  {
						while ((tmpstr.length()*fontsize > sh)) 
							tmpstr = tmpstr.substring(0, tmpstr.length()-1);
						if (tmpstr.length()==0 && strbuf.length()!=0) return;
					} 

					strbuf = strbuf.substring(tmpstr.length(),strbuf.length());
					
					if (strbuf.indexOf("\n") == 0) {
						newLineFlag = true;
						strbuf = strbuf.substring(1,strbuf.length());
					}
					
					if (getVAlign() == 0) currOffsetY = fontsize;
					else if (getVAlign() == 1) {
						currOffsetY = (sh - tmpstr.length()*fontsize)/2+fontsize;
					}
					else if (getVAlign() == 2) {
						currOffsetY = sh - tmpstr.length()*fontsize+fontsize;
					}					
					
					// No room for another column: keep the rest as the item's value for the next part
					if (currOffsetX <0 || currOffsetX>(sw-linehgt)) {
						// Puts back the newline consumed above so the continued text still breaks
						// at the same place.
						if(newLineFlag) strbuf = "\n" + strbuf;
						this.setValue(tmpstr+strbuf);
						strbuf = null;
						break;
					}
					
					int xx =(int)((currOffsetX+startOffsetX)*scaleFactor);
					int yy =(int)((currOffsetY+startOffsetY)*scaleFactor);
					int deltay = (int)(fontsize*scaleFactor);
					String rstr = StringUtil.rtrim(tmpstr);					
										
					// With printFlag false the text is only measured and split, which still
					// updates the value on overflow.
					if (printFlag) {
						for (int i=0;i<rstr.length();i++) {
							String tmp = rstr.substring(i,i+1);
							
							drawString(g, tmp, xx+(int)( (linehgt-ARROWENDTYPE(g,fm,tmp))/2.0*(scaleFactor)),yy+ (deltay)*i, underlined, strike);
						}
					}
					
					currOffsetX -= linehgt;
				}
				if (strbuf == null || strbuf.length()==0) return;
				if (getVAlign() == 0) currOffsetY = fontsize;
				else if (getVAlign() == 1) {
					currOffsetY = (sh - strbuf.length()*fontsize)/2+fontsize;
				}
				else if (getVAlign() == 2) {
					currOffsetY = sh - strbuf.length()*fontsize+fontsize;
				}
				// The final piece does not fit, so it alone becomes the value.
				if (currOffsetX <0 || currOffsetX>(sw-linehgt))	{
					this.setValue(strbuf);
					strbuf = null;
					return;
				}
				int xx =(int)((currOffsetX+startOffsetX)*scaleFactor);
				int yy =(int)((currOffsetY+startOffsetY)*scaleFactor);
				int deltay = (int)(fontsize*scaleFactor);
				String rstr = StringUtil.rtrim(strbuf);
				
				if (printFlag) {
					for (int i=0;i<rstr.length();i++) {
						String tmp = rstr.substring(i,i+1);
						
						drawString(g, tmp, xx+(int)( (linehgt-ARROWENDTYPE(g,fm,tmp))/2.0*(scaleFactor)),yy+ (deltay)*i, underlined, strike);
					}
				}
			}
		}catch(Exception e){
	    	}
		
	}
	
	
	/**
	 * Returns -1 when there is nothing to draw or the old drawing path is used, 0 when the box is
	 * too small but autosize is on and text exists, and otherwise the count reported by the
	 * renderer.
	 */
	public int drawTextstring(Graphics2D dsg, double dOffsetX, double dOffsetY, String value,double scaleFactor) {
		int reallinescnt = 0;			
		try{
        	// Export graphics drop any buffered text first, so an empty value leaves no text from
        	// an earlier item behind.
        	if (dsg instanceof UrfGraphics) {
        		((UrfGraphics) dsg).clearOutput();     			
        		if (value == null || value.equals("")) return -1;
        	} else if (dsg instanceof BorderedGraphics){
    		((BorderedGraphics) dsg).clearText();
    		if(value == null || value.equals("")) return -1;
        	} else if (dsg instanceof AlignedExportGraphics2D) {
        		((AlignedExportGraphics2D)dsg).clearText();
        		if (value == null || value.equals("")) return -1;
        	} else if (dsg instanceof ExcelGraphics) {
        		((ExcelGraphics)dsg).clearText();
        		if (value == null || value.equals("")) return -1;        		
        	} else if (dsg instanceof RecordingGraphics) {
        		((RecordingGraphics)dsg).clearText();
        		if (value == null || value.equals("")) return -1;
        	} else if (dsg instanceof TextRecordingGraphics) {
        		((TextRecordingGraphics)dsg).clearText();
        		if (value == null || value.equals("")) return -1;
        	} else if (dsg instanceof BandedExportGraphics2D) {
        		((BandedExportGraphics2D)dsg).clearText();
        		if (value == null || value.equals("")) return -1;
        	} else if (dsg instanceof PptxGraphics) {
        		((PptxGraphics)dsg).clearText();
        		if (value == null || value.equals("")) return -1;
        	} else if (dsg instanceof EmfCanvas) {
        		((EmfCanvas)dsg).clearText();
        		if (value == null || value.equals("")) return -1;
        	} else if (dsg instanceof HtmlGraphics) {
        		((HtmlGraphics)dsg).clearText();
        		if (value == null || value.equals("")) return -1;
        	}
        }catch(Exception e){ }
		
		if (value == null || value.equals("")) return -1;

				// The old drawing path is taken when fontRevision is off or HTML code processing
				// is set.
				if (ubiviewer.fontRevision && !htmlCodeProc) {     	        
					int topLineThickness = this.getLineThickness("T");		
					int bottomLineThickness = this.getLineThickness("B");		
					int rightLineThickness = this.getLineThickness("R");
					int leftLineThickness = this.getLineThickness("L");
					// The text box is the item size less borders and margins; the height gets one
					// extra unit.
					int textx = (int)(dOffsetX + leftLineThickness + leftMargin), 
						texty = (int)(dOffsetY + topLineThickness + topMargin), 
						linescnt = getWidth() - rightLineThickness - leftLineThickness - leftMargin - rightMargin, linehgt = getHeight() - bottomLineThickness - topLineThickness - topMargin - bottomMargin + 1;
					
					// A checkbox gives up 13 units of width.
					if (getType().equals("CHECKBOX")) linescnt -= 13;
					
					String fontname = getFontName(); 
					int fontstyle = getFontStyle(), fontsize = getFontSize();
					
					reallinescnt = -1;
					
					if (fontsize < 0 || linescnt < 1 || linehgt < fontsize) {
						if (this.getAutosize() && linehgt>=0 && ! StrUtil.isNull(value))
                            return 0;
						else
                            return -1;
					}
					
					try{
						int[] fontmetrics = FontCache.getMetrics(getFontName());
						
						dsg.setFont(new Font(fontname, fontstyle, fontsize));						
						
						LabelRenderer pdr = null;
						String strValue = null;
						Rectangle bounds=new Rectangle(textx, texty, linescnt, linehgt);

						// Styled text is used whenever at least one format is set. With autofont,
						// the adjusted size is stored in styleinfo before the layout is built.
						if(styleinfo != null && styleinfo.getFormatCount() >= 1){
							if(getAutofont() > 0) {
								int defaultFontStyle = getAdjustFontSize(dsg, getAutofont());
								styleinfo.defaultFontStyle = defaultFontStyle;
								pdr = new WrappedTextLayout(value, lineSpace, styleinfo);
							} else pdr = new WrappedTextLayout(value, lineSpace, styleinfo);
						} else if (getValue().length() > 2000 && fontmetrics != null) {
							// Long text: keep only as many characters as the box can show
							int totcharcnt = (int) (linescnt / ((double)fontmetrics[0] * fontsize / 72));
							// For text over 2000 characters, only what fits is kept. Width 300
							// with fontmetrics[0]=50 at 9pt allows 300/6.25 = 48 characters per
							// line; (fontmetrics[2]+fontmetrics[3])=60 gives 7.5 per line, plus
							// lineSpace 2, so height 95 holds 10 lines and 480 characters are
							// kept.
							int totlinecnt = (int)(linehgt / (((double)(fontmetrics[2] + fontmetrics[3])* fontsize / 72) + lineSpace));
							strValue = value;
							if (strValue.length() > totcharcnt * totlinecnt)
								strValue = strValue.substring(0, totcharcnt * totlinecnt);
							pdr = new TextPainter(strValue, lineSpace);
						} else{
							pdr = new TextPainter(value, lineSpace);
						}
						
						if(ubiviewer.isCached && ubiviewer.printOptions != null) pdr.setFont(ubiviewer.printOptions);
						
						pdr.setItalic(superscript);
						pdr.setShadow(subscript);
						pdr.setIndent(lineheight);
						pdr.setWrapping(textHighlightTransparent);
						pdr.setForeground(textHighlightColor);
						pdr.setSpacing(getTextDirection2());
						pdr.setMargin(indent);
						pdr.setBorderColor(underlineColor);
						pdr.setBackground(strikeColor);
						
						pdr.drawScale(dsg, fontsize, fontmetrics);
						
						// URF gets the characters the layout fitted rather than drawn glyphs.
						if(dsg instanceof UrfGraphics){
					    	pdr.computeLayout(dsg, bounds, getAutosize(), getHAlign() == 3, getHAlign() == 4, getIsWordWrap(), ubiviewer.usefont2);
					    	int nlen = pdr.getPadding();
					    	strValue = "";
					    	// With usefont2 a count of 0 keeps the whole value; without it, a
					    	// count of 0 gives an empty string.
					    	if(ubiviewer.usefont2){
						    	if(nlen > 0){
						    		strValue = value.substring(0,nlen);
							    	// If a cut would split a page-number placeholder, the whole
							    	// value is kept so the placeholder stays intact.
							    	if((value.indexOf("^totalpage^") > -1 || value.indexOf("^page^") > -1)&& strValue.indexOf("^") > -1) strValue = value;
						    	} else strValue = value;
					    	} else{
						    	if(nlen >= 0){
						    		strValue = value.substring(0,nlen);
						    		if((value.indexOf("^totalpage^") > -1 || value.indexOf("^page^") > -1) && strValue.indexOf("^") > -1) strValue = value;
						    	} else strValue = value;
					    	}
					    	
					    	UrfGraphics urfg=(UrfGraphics)dsg;
					    	urfg.clearOutput();
					    	urfg.appendOutput(strValue);
				        }else if(dsg instanceof BorderedGraphics){
				        	// Each export type gets the fitted prefix, or the whole value when the
				        	// count is not positive, in place of its buffered text. Any other
				        	// graphics is painted directly.
				        	pdr.computeSize(dsg, bounds, getAutosize(), getHAlign() == 3, getHAlign() == 4, getIsWordWrap());
				        	int nlen = pdr.getPadding();
				        	strValue = "";
				        	if(nlen > 0) strValue = value.substring(0,nlen);
				        	else strValue = value;
				        	
				        	((BorderedGraphics)dsg).clearText();
				        	((BorderedGraphics)dsg).appendText(strValue);
				        } else if (dsg instanceof AlignedExportGraphics2D) {
				        	pdr.computeSize(dsg, bounds, getAutosize(), getHAlign() == 3, getHAlign() == 4, getIsWordWrap());
				        	int nlen = pdr.getPadding();
				        	strValue = "";
				        	if(nlen > 0) strValue = value.substring(0,nlen);
				        	else strValue = value;
				        	((AlignedExportGraphics2D) dsg).clearText();
				        	((AlignedExportGraphics2D) dsg).appendText(strValue);
				        } else if (dsg instanceof ExcelGraphics) {
				        	pdr.computeSize(dsg, bounds, getAutosize(), getHAlign()== 3, getHAlign() == 4, getIsWordWrap());
				        	int nlen = pdr.getPadding();
				        	strValue = "";
				        	if (nlen > 0) strValue = value.substring(0, nlen);
				        	else strValue = value;
				        	((ExcelGraphics) dsg).clearText();
				        	((ExcelGraphics) dsg).appendText(strValue);
				        } else if (dsg instanceof RecordingGraphics) {
				        	pdr.computeSize(dsg, bounds, getAutosize(), getHAlign() == 3, getHAlign() == 4, getIsWordWrap());
				        	int nlen = pdr.getPadding();
				        	strValue = "";
				        	if(nlen > 0) strValue = value.substring(0, nlen);
				        	else strValue = value;
				        	((RecordingGraphics) dsg).clearText();
				        	((RecordingGraphics) dsg).appendText(strValue);
				        } else if (dsg instanceof TextRecordingGraphics) {
				        	pdr.computeSize(dsg, bounds, getAutosize(), getHAlign() == 3, getHAlign() == 4, getIsWordWrap());
				        	int nlen = pdr.getPadding();
				        	strValue = "";
				        	if(nlen > 0) strValue = value.substring(0, nlen);
				        	else strValue = value;
				        	((TextRecordingGraphics) dsg).clearText();
				        	((TextRecordingGraphics) dsg).appendText(strValue);
				        } else if (dsg instanceof BandedExportGraphics2D) {
				        	pdr.computeSize(dsg, bounds, getAutosize(), getHAlign() == 3, getHAlign() == 4, getIsWordWrap());
				        	int nlen = pdr.getPadding();
				        	strValue = "";
				        	if(nlen > 0) strValue = value.substring(0, nlen);
				        	else strValue = value;
				        	((BandedExportGraphics2D) dsg).clearText();
				        	((BandedExportGraphics2D) dsg).appendText(strValue);
				        } else if (dsg instanceof HtmlGraphics) {
				        	pdr.computeSize(dsg, bounds, getAutosize(), getHAlign() == 3, getHAlign() == 4, getIsWordWrap());
				        	int nlen = pdr.getPadding();
				        	strValue = "";
				        	if(nlen > 0) strValue = value.substring(0, nlen);
				        	else strValue = value;				        	
				        	((HtmlGraphics) dsg).clearText();
				        	((HtmlGraphics) dsg).appendText(strValue);
				        } else if (dsg instanceof PptxGraphics) {
				        	pdr.computeSize(dsg, bounds, getAutosize(), getHAlign() == 3, getHAlign() == 4, getIsWordWrap());
				        	int nlen = pdr.getPadding();
				        	strValue = "";
				        	if(nlen > 0) strValue = value.substring(0, nlen);
				        	else strValue = value;				        	
				        	((PptxGraphics) dsg).clearText();
				        	((PptxGraphics) dsg).appendText(strValue);
				        } else if (dsg instanceof EmfCanvas) {
				        	pdr.computeSize(dsg, bounds, getAutosize(), getHAlign() == 3, getHAlign() == 4, getIsWordWrap());
				        	int nlen = pdr.getPadding();
				        	strValue = "";
				        	if(nlen > 0) strValue = value.substring(0, nlen);
				        	else strValue = value;				        	
				        	((EmfCanvas) dsg).clearText();
				        	((EmfCanvas) dsg).appendText(strValue);
				        } else pdr.paintLabel(dsg, bounds, getHAlign(), getVAlign(), getUnderlined(), getStrike(), scaleFactor, true, isWordWrap);
						
						// The count must be read before reset.
						reallinescnt=pdr.getPadding();
						pdr.reset(); pdr = null;
					} catch(Exception e){
					}
					return reallinescnt;
				} else {
					drawTextstringOld(dsg, dOffsetX, dOffsetY, value, scaleFactor);
					return -1;
				}
			}
	
}
