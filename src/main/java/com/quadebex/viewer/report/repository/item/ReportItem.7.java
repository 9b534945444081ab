package com.quadebex.viewer.report.repository.item;

import app.log.SqlFormatConstants;

import app.htmltext.BorderPainter;

import css.TableLayout;
import css.TextBlock;
import css.TextLine;
import css.TextStyle;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Base for report items that lay out text runs and tables held in contentPaintStorage and
 * tableStorage inside the item's border box, either painting them or only measuring them. Runs
 * that end above the clip bound are marked focused, and focused runs are skipped by every paint
 * and measure pass, so later calls continue with what is left.
 */
public abstract class ReportItem  implements Cloneable , Serializable , SqlFormatConstants
{
    
	private final int[] BACKGROUND = {255, 255, 255};
	private final boolean AUTOSIZE = false;
	private final int AUTOFONT = 0;
	private final String COLINFO = "";
	private final String COLCOMMENT = "";
	private final int BRIGHTNESS = 0;
	private Font font;
	private boolean isEditMode = true;
	TextStyle contentPaint;
	private final Color tableColor192 = new Color(0,0,0);
	private final Color tableColor128 = new Color(0,0,0);
	private Vector contentPaintStorage = new Vector();
	
	private Vector tableStorage = new Vector();
	
	/**
	 * Scale from layout units to device pixels. Every layout value is multiplied by it before
	 * drawing; measuring works unscaled.
	 */
	private double htmlds = 1;
	private int orgX;
	private int orgY;
	private int browserWidth;
	private int browserHeight;

	/**
	 * Paints when chk is true; otherwise only measures and marks the runs that fit. The clip bound
	 * is set before the empty-value return, so the helpers never clip against a stale box.
	 */
	public void drawHtmlstringChained(Graphics2D g, double x, double y, double ds, boolean chk) {
		htmlds = ds;
		
		int ltkpx = 0;
		int rot 		= 0;

		int topth		= getLineThickness("T");
		int bottomth	= getLineThickness("B");
		int leftth		= getLineThickness("L");
		int rightth		= getLineThickness("R");
		// Content box is the item size minus the margins and border thicknesses on both sides.
		double borderw	= getWidth()-(leftMargin + rightMargin)-(leftth + rightth);
		double borderh	= getHeight()-(topth + bottomth)-(topMargin + bottomMargin);
		
		orgX = (int)Math.round((x + leftth + leftMargin)* htmlds);
		orgY = (int)Math.round((y + topth + topMargin) * htmlds);

		browserWidth = (int)Math.round(borderw * htmlds);
		browserHeight = (int)Math.round(borderh * htmlds);
				
		// for clipping
		boundaryX = orgX + browserWidth;
		boundaryY = orgY+browserHeight;

		if (getValue().equals(""))
		{
			return;
		}

		if(chk)
		{
		

			if(getBodybgcolor() != null)
			{
				g.setColor(getBodybgcolor());
				g.fillRect(orgX, orgY, browserWidth, browserHeight);
			}

			// The content height is measured unscaled, so it is scaled here. With browserHeight
			// 100 and stmp 40, align 1 shifts down 30 and align 2 shifts down 60. paintedCheck is
			// false at this point, so this measure marks nothing.
			if(getVAlign() != 0)
			{
				int stmp = (int)Math.round(htmlCodeHeight(g,orgY)*htmlds);
			
				if(getVAlign() == 1)
				{
					
					orgY += (browserHeight-stmp)/2;

				}else if(getVAlign() == 2){
					orgY += browserHeight-stmp;
				}
			}

			htmlPaintProc(g, orgY);
		}
		else
		{
			// measure only, marking what fits as painted
			paintedCheck = true;
			int tsize = htmlCodeHeight(g,orgY);
		}
	}
	
	/**
	 * Draws nothing if the top-left corner lies past the clip bound. Otherwise the far edges are
	 * clamped: x 90, w 20, boundaryX 100 gives width 10.
	 */
	private void fillClippedRect(Graphics2D g, int x, int y, int w, int h) {
		int x1 = x + w;
    	int y1 = y + h;
    	if(x <= boundaryX && y <= boundaryY)
    	{
    		if(y1 > boundaryY)
    		{
    			if(x1 > boundaryX)
    			{
    				g.fillRect(x, y, boundaryX - x, boundaryY - y);
    			}else if(x1 <= boundaryX){
    				g.fillRect(x, y, w, boundaryY - y);
    			}
    		}else if(y1 <= boundaryY){
    			if(x1 > boundaryX)
    			{
    				g.fillRect(x, y, boundaryX - x, h);
    			}else if(x1 <= boundaryX){
    				g.fillRect(x, y, w, h);
    			}
    		}
    	}
	}
	
	/**
	 * Each end coordinate is clamped on its own, which cuts horizontal and vertical lines exactly;
	 * every caller here passes one of those.
	 */
	private void drawClippedLine(Graphics2D g, int x1, int y1, int x2, int y2) {
		if (x1 <= boundaryX && y1 <= boundaryY)
		{
			if(y2 > boundaryY)
    		{
    			if(x2 > boundaryX)
    			{
    				g.drawLine(x1, y1, boundaryX, boundaryY);
    			}else if(x2 <= boundaryX){
    				g.drawLine(x1, y1, x2, boundaryY);
    			}
    		}else if(y2 <= boundaryY){
    			if(x2 > boundaryX)
    			{
    				g.drawLine(x1, y1, boundaryX, y2);
    			}else if(x2 <= boundaryX){
    				g.drawLine(x1, y1, x2, y2);
    			}
    		}
		}
	}

	
	private int paintTable(Graphics2D g, int x, int y, int tabIndex) {
		int tableIndex = tabIndex;
    	TableLayout table = (TableLayout)tableStorage.elementAt(tableIndex);
    	TextStyle textRun = new TextStyle();
    	int marg = (int)Math.round(table.getMarginWidth()*htmlds);
    	int interval = (int)Math.round(table.getCellSpacing()*htmlds);
    	int cellpad = (int)Math.round(table.getCellPadding()*htmlds);
    	Hashtable tpHasher = table.getAttributes();
    	Hashtable tcHasher = null;
    	int ox = x + marg + interval + cellpad;
    	int oy = y + marg + interval + cellpad;
    	int tpx = ox;
    	int tpy = oy;
    	int cpx = tpx;
    	int cpy = tpy;
    	int cfx = x;
    	int cfy = y;
    	int ctx = x + marg + interval;
    	int cty = y + marg + interval;
    	int ccx = ctx;
    	int ccy = cty;
    	int width = (int)Math.round(table.getLayoutWidth()*htmlds);
    	int height = (int)Math.round(table.getLayoutHeight()*htmlds);
    	Color defCor = textRun.getForeground();
    	Color cmpCor = table.getBorderColor();
    	
		// A dirty table is skipped and the cursor is returned unchanged.
		if(table.getDirty()) {
			return y;
		}
    	
		if(getBodybgcolor() != null)
		{
			g.setColor(cmpCor);			
			fillClippedRect(g, x + marg, y + marg, width-marg,height-marg);
		}
    	for(int si = 0;si < table.getRowCount();si++)
    	{
    		TextBlock row = (TextBlock)(table.getRow(si));
    		row.updateLayout();
    		
    		if(row.isStartsBreak()) 	continue;
    		int maxw = (int)Math.round(row.getMaxWidth()*htmlds);
			// The outer border is drawn once, with the first row that is not skipped at index 0.
			if(si == 0) {
    			// The top line
    			g.setColor(tableColor192);
				if(tpHasher != null && tpHasher.size() > 0) {
					BorderPainter.drawBorders(g, x, y, width, height, tpHasher, htmlds,true);
    			} else if(marg > 0) {
		    		for(int i = 0;i < marg;i++){
    					drawClippedLine(g, x + i, y + i, x + width - i, y + i);
    				}
    			}
    		}

    		for(int i = 0;i < row.getLineCount();i++)
    		{
    			TextLine line = (TextLine)(row.getLine(i));
    			
    			if(line.isBreaking()) 	continue;
    			
    			int spacing = (int)Math.round(line.getSpacing()*htmlds);
    			int linewidth = (int)Math.round(line.getMaxWidth()*htmlds);
    			Hashtable tcDLst = line.getFonts();
    			Color cCor = line.getBackground();
    			
				if(cCor != null) {
					g.setColor(cCor);
					// spacing is passed as the cell's width and linewidth as its height, matching
					// the border calls below.
					fillClippedRect(g, ccx, ccy, spacing, linewidth);
				}

				int rowcount = 0;
				for(int j = 0;j < line.getRunCount();j++) {
					if(j == 0) {
						// The top (, bottom, left or right) border of cell
						if(tcDLst != null && tcDLst.size() > 0) {
							BorderPainter.drawBorders(g, ccx, ccy, spacing, linewidth, tcDLst, htmlds,true);
						} else if(marg > 0) {
							g.setColor(tableColor128);
							drawClippedLine(g, ccx, ccy, ccx + spacing, ccy);
						}
					}
					textRun = (TextStyle)(line.getRun(j));
					if(textRun.getFocused()) 	continue;
					if(textRun.getVisible()) {
						// TABLE nested
						tabIndex++;
						int depth = tabIndex;

						tpx = ccx;
						int tabHeight = ((TableLayout)tableStorage.elementAt(depth)).getLayoutHeight();
						
						tpy = paintTable(g, tpx, tpy, depth);
						
						TableLayout chkTbl = (TableLayout)tableStorage.elementAt(depth);
						int tabHeightAfter = chkTbl.getLayoutHeight();
						
						// Once the nested table reports dirty, its run is emptied and focused so
						// later passes skip it. Otherwise the line's remaining amount shrinks by
						// how much the nested layout height dropped.
						if(chkTbl.getDirty()) {
							textRun.setFocused(true);
							textRun.setLineHeight(0);
							textRun.setText("");
							line.setRun(textRun, j);
							line.reduceRemaining(textRun.getPosition());
						} else {
							line.reduceRemaining(tabHeight - tabHeightAfter);
						}
					} else {
						if(!textRun.getFocused()) {
							int ry = tpy;
							rowcount ++;

							tpy = paintTextRow(textRun,g, tpx, tpy, spacing, cellpad, interval, rowcount);
							
							if(textRun.isLineEnd())
							{
								// A line-end run fits if its bottom is within the clip bound; a
								// mid-line run also needs its position added. Fitting runs are
								// emptied, zero-height and focused.
								if((int)Math.round((tpy - orgY)*htmlds) + orgY <= boundaryY)
								{
									textRun.setFocused(true);
									textRun.setLineHeight(0);
									textRun.setText("");
									line.setRun(textRun,j);
									if(textRun.isLineEnd())
									{
										line.reduceRemaining(textRun.getPosition());						
									}
								}								
							}
							else
							{
								if((int)Math.round((tpy + textRun.getPosition() - orgY)*htmlds) + orgY<= boundaryY)
								{
									textRun.setFocused(true);
									textRun.setLineHeight(0);
									textRun.setText("");
									line.setRun(textRun,j);
									if(textRun.isLineEnd())
									{
										line.reduceRemaining(textRun.getPosition());					
									}
								}
							}



							// If y did not move, the next run continues on the same line after
							// this one's width; otherwise x goes back to the cell start.
							if(ry == tpy)	tpx += textRun.getCharCount();
							else			tpx = cpx;
						}
					}
					if(j == line.getRunCount()-1) {
						line.updateBreaking();
						if(line.isBreaking())    line.setRemaining(0);
						if(marg > 0) {
							g.setColor(tableColor192);
							drawClippedLine(g, ccx, ccy + linewidth, ccx + spacing, ccy + linewidth);
		    			}
					}
				}
				
    			if(marg > 0) {
    				g.setColor(tableColor128);
					drawClippedLine(g, ccx, ccy-1, ccx, ccy + linewidth);
		    		g.setColor(tableColor192);
					drawClippedLine(g, ccx + spacing, ccy, ccx + spacing, ccy + linewidth);
    			}
    			// Next cell starts one cell width plus spacing to the right; text y returns to the
    			// row top.
    			ccx += spacing + interval;
    			tpx = cpx + spacing + interval;
    			cpx = tpx;
    			tpy = cpy;
    			row.setLine(line,i);
    			if(i == row.getLineCount()-1) {
    				row.updateStartsBreak();
    				if(row.isStartsBreak()) {
    					row.setMaxWidth(0);
    				}
				}
    		}
    		ccx = ctx;
    		// Next row starts below the tallest cell: cty 10, maxw 30, interval 2 gives 42.
    		cty += maxw + interval;
    		ccy = cty;
    		tpx = ox;
    		cpx = ox;
    		tpy = cpy + maxw + interval;
    		cpy = tpy;
    		table.setRow(row,si);
    		if(si == table.getRowCount()-1) {
    			table.updateDirty();
        		for(int i = 0;i < marg;i++) {
        			g.setColor(tableColor128);
        			drawClippedLine(g, x + i, y + height - i, x + width - i, y + height - i);
        		}
    		}
    	}

    	for(int i = 0;i < marg;i++)
    	{
    		g.setColor(tableColor192);
			drawClippedLine(g, x + i, y + i - 1, x + i, y + height - i);
    		g.setColor(tableColor128);
			drawClippedLine(g, x + width - i, y + i, x + width - i, y + height - i);
    	}
    	// The mutated table is re-laid out and written back so the next pass sees the consumed
    	// runs.
    	table.layout();
    	tableStorage.setElementAt(table,tableIndex);
    	// The bottom of the table becomes the caller's new y cursor.
    	int ret = tpy + (marg + interval);
    	return ret;
    }
    

	private int paintTextRow(TextStyle textRun, Graphics2D g,int x, int y, int spacing, int cellpadding, int interval, int row) {
		
		int startingX = orgX;

		// Padding is scaled with its first pixel kept unscaled: padding 5 at scale 1.5 gives
		// floor(6)+1 = 7.
		int padding = (int)Math.floor((textRun.getPadding()-1)*htmlds) + 1;
		
		if(x != -1)
		{
			padding += x;
		}
		
		String s = textRun.getText();
		int tabb = textRun.getTabIndex();
		if(s.equals("") || textRun.getFocused())    return y;
		int ypos = textRun.getPosition();
		int baseY = y + (int)Math.round(htmlds*ypos);

		int horizon = (int)Math.round(textRun.getLineHeight()*htmlds);
		int len =Math.min((int)Math.round((double)textRun.getCharCount()*htmlds), browserWidth);

		{
			// Highlighted runs draw only a two-tone rule at 80% of the line height above the
			// baseline, and never their text. With horizon 20 the rule is at baseY-17 and
			// baseY-16, and a line end moves y down 5.
			if(textRun.getHighlighted())
			{
				if (x == -1)
				{	
					if(baseY - 4 <= boundaryY)
					{
						g.setColor(tableColor128);
						g.drawLine(orgX, baseY-(int)(horizon*0.8)-1, orgX + browserWidth, baseY-(int)(horizon*0.8)-1);
						g.setColor(tableColor192);
						g.drawLine(orgX, baseY-(int)(horizon*0.8), orgX + browserWidth, baseY-(int)(horizon*0.8));
						g.setColor(textRun.getForeground());
					}

				
					if(textRun.isLineEnd())
					{
						y += horizon/4;
					}
				}
				else
				{
					if(baseY - 4 <= boundaryY)
					{
						g.setColor(tableColor128);
						g.drawLine(orgX, baseY-(int)(horizon*0.8)-1, orgX + browserWidth, baseY-(int)(horizon*0.8)-1);
						g.setColor(tableColor192);
						g.drawLine(orgX, baseY-(int)(horizon*0.8), orgX + browserWidth, baseY-(int)(horizon*0.8));
						g.setColor(textRun.getForeground());
					}

					if(textRun.isLineEnd())
					{
						y += horizon/4;
					}
				}
				return y;
			}

			if(x == -1)
			{
				if(y + (int)(ypos*htmlds) <= boundaryY && padding <= boundaryX)
				{
					g.setColor(textRun.getBackground());

					g.setColor(textRun.getForeground());
					g.setFont(textRun.getFont());
				Font f = g.getFont();
				String family = f.getName();
				int fstyle = f.getStyle();
				int fsize = f.getSize();
				// The font is scaled for this draw only (size 10 at 1.5 becomes 15) and the
				// original is restored afterwards, so later drawing on g is unaffected.
				Font pdfFont = new Font(family,fstyle ,(int)Math.floor(fsize*htmlds));
				g.setFont(pdfFont);
					drawHtmlTextstring(g, textRun, x, y, htmlds);
				g.setFont(f);
				}
			}
			else
			{
				if(baseY <= boundaryY && padding <= boundaryX)
				{
					g.setColor(textRun.getBackground());

					g.setColor(textRun.getForeground());
					g.setFont(textRun.getFont());
				Font f = g.getFont();
				String family = f.getName();
				int fstyle = f.getStyle();
				int fsize = f.getSize();
				Font pdfFont = new Font(family,fstyle ,(int)Math.floor(fsize*htmlds));
				g.setFont(pdfFont);
				Toolkit tk = Toolkit.getDefaultToolkit();
				java.awt.FontMetrics fontm = tk.getFontMetrics(g.getFont());
					if(row == 1)
					{
						drawHtmlTextstring(g, textRun, x, y, htmlds);
					}
					else
					{
						int a = (int)Math.round((y - orgY)*htmlds) + (int)Math.round(ypos*htmlds) + orgY - (int)Math.round((interval + cellpadding)*(htmlds-1));
						drawHtmlTextstring(g, textRun, x, y, htmlds);
					}
				g.setFont(f);
				}
			}
			if(textRun.isLineEnd())
			{
				// Only a line-end run moves the cursor; other runs share the line with the next
				// run.
				y		+= (int)(ypos*htmlds);
			}
		}	
	
		return y;
	}
	
    public void htmlPaintProc(Graphics2D g, int y) {
    	if(contentPaintStorage == null) 	return;
    	int cpx = 0;
    	int cpy = y;
    	// Runs next to each other with the same min width are aligned as one group. Their total
    	// scaled width is summed once, when the min width changes.
    	int pjmaxWidth = -1; // -1: no group measured yet
		int groupJLen = 0;
    	for(int i = 0;i < contentPaintStorage.size();i++) {
    		int calJstx;
    		contentPaint = (TextStyle)contentPaintStorage.elementAt(i);
    		// painting TABLE
    		if(contentPaint.getVisible()) {
        		calJstx = orgX;
	    		// A wrapping table is centred when its width fits the box, else placed at orgX.
	    		if(contentPaint.getWrap()) {
					int pjlen = contentPaint.getCharCount();
					int h = contentPaint.getLineHeight();
					if(pjlen > browserWidth) {
						calJstx = orgX;
					} else {
						calJstx = (browserWidth - pjlen)/2;
					}
	        	}
    			cpy = paintTable(g, calJstx, cpy, contentPaint.getTabIndex());
    		}  else {
    			if (pjmaxWidth != contentPaint.getMinWidth()) {
    				pjmaxWidth = contentPaint.getMinWidth();

    				groupJLen = (int)Math.round(contentPaint.getCharCount() * htmlds);
    				for(int j = i + 1; j < contentPaintStorage.size() ; j++ ) {
    					if( pjmaxWidth != ((TextStyle)contentPaintStorage.elementAt(j)).getMinWidth() )  break;
    					groupJLen += (int)Math.round( ((TextStyle)contentPaintStorage.elementAt(j)).getCharCount() * htmlds);
    				}
				}

				calJstx = orgX;     // 初期化

    			// Alignment 1 centres and 2 right-aligns the group: browserWidth 200 and groupJLen
    			// 120 give 40 and 80.
    			if(getHAlign() == 1) {

					calJstx = (browserWidth - groupJLen)/2;

				} else if(getHAlign() == 2){

					calJstx = browserWidth - groupJLen;		

				}
			}
    		cpy = paintTextRow(contentPaint, g, calJstx, cpy, -1,-1,-1,-1);
			// mark runs that fit inside the visible area as painted
				if(contentPaint.isLineEnd())
				{
					// cpy is already in device pixels, so it is compared to the bound unscaled.
					if(cpy <= boundaryY)
					{
						contentPaint.setFocused(true);
						contentPaintStorage.setElementAt(contentPaint, i);
					}
				}
				else
				{
					if((int)Math.round(cpy + contentPaint.getPosition()*htmlds) <= boundaryY)
					{
						contentPaint.setFocused(true);
						contentPaintStorage.setElementAt(contentPaint, i);
					}
				}
    	}
    }

	/**
	 * Returns the unscaled content height measured from 0; y is only the device origin for the fit
	 * checks. Marks fitting runs focused only while paintedCheck is set, then clears it.
	 */
	public int htmlCodeHeight(Graphics2D g, int y) {
    	int cpy = 0;
    	for(int i = 0;i < contentPaintStorage.size();i++)
    	{
    		contentPaint = (TextStyle)contentPaintStorage.elementAt(i);
    		// measuring TABLE
    		if(contentPaint.getVisible())
    		{
    			int ttx = orgX;
    			
	    		if(contentPaint.getWrap())
	        	{
					int pjlen = contentPaint.getCharCount();
					int h = contentPaint.getLineHeight();

					if(pjlen > browserWidth) {
						ttx = orgX;
					
					} else{
						ttx = (browserWidth - pjlen)/2;
	        	}
	        	}

    			cpy = measureTable(g, ttx, cpy, contentPaint.getTabIndex());
    		}

    		
    		cpy = measureTextRow(contentPaint, g, -1, cpy, -1,-1);
			
    		if(paintedCheck)
    		{
    			// mark runs that fit inside the visible area as painted
				if(contentPaint.isLineEnd())
				{
					if((int)Math.round(cpy*htmlds) + y <= boundaryY)
					{
						contentPaint.setFocused(true);
						contentPaintStorage.setElementAt(contentPaint, i);
					}

				}
				else
				{
					if((int)Math.round((cpy + contentPaint.getPosition())*htmlds) + y <= boundaryY)
					{
						contentPaint.setFocused(true);
						contentPaintStorage.setElementAt(contentPaint, i);
					}
				}
    		}
    	}
    	paintedCheck = false;
    	return cpy;
    }

	private boolean paintedCheck = false;
	private int boundaryX = 0;
	private int boundaryY = 0;
	private int leftMargin = 0;
	private int rightMargin = 0;
	private int topMargin = 0;
	private int bottomMargin = 0;

	/**
	 * Mirror of paintTable in unscaled units that draws nothing. It must step through runs, cells
	 * and rows the same way so that both passes mark the same runs.
	 */
	private int measureTable(Graphics2D g, int x, int y, int tabIndex) {
		int tableIndex = tabIndex;
    	TableLayout table = (TableLayout)tableStorage.elementAt(tableIndex);
    	TextStyle textRun = new TextStyle();
    	int marg = table.getMarginWidth();
    	int interval = table.getCellSpacing();
    	int cellpad = table.getCellPadding();
    	int ox = x + marg + interval + cellpad;
    	int oy = y + marg + interval + cellpad;
    	int tpx = ox;
    	int tpy = oy;
    	int cpx = tpx;
    	int cpy = tpy;
    	int cfx = x;
    	int cfy = y;
    	int ctx = x + marg + interval;
    	int cty = y + marg + interval;
    	int ccx = ctx;
    	int ccy = cty;
    	int width = table.getLayoutWidth();
    	int height = table.getLayoutHeight();
    	Color defCor = textRun.getForeground();
    	Color cmpCor = table.getBorderColor();
		// Returns 0 for a dirty table.
		if(table.getDirty())    return 0;
		
    	for(int si = 0;si < table.getRowCount();si++) {
    		TextBlock row = (TextBlock)table.getRow(si);
    		row.updateLayout();
    		if(row.isStartsBreak()) 	continue;
    		int maxw = row.getMaxWidth();
    		for(int i = 0;i < row.getLineCount();i++) {
    			TextLine line = (TextLine)row.getLine(i);
    			if(line.isBreaking())   continue;
    			
    			for(int j = 0;j < line.getRunCount();j++) {
 
					textRun = (TextStyle)line.getRun(j);
    				if(textRun.getFocused()) 	continue;

    				if(textRun.getVisible()) {
    					// TABLE nested
    					tabIndex++;
    					int depth = tabIndex;
						tpx = ccx;
						int tabHeight = ((TableLayout)tableStorage.elementAt(depth)).getLayoutHeight();
						
						tpy = measureTable(g, tpx, tpy, depth);
						
						TableLayout chkTbl = (TableLayout)tableStorage.elementAt(depth);
						int tabHeightAfter = chkTbl.getLayoutHeight();

						// Consumed state changes only while marking is on; a plain measure leaves
						// the runs untouched.
						if (paintedCheck)
						{
							if(chkTbl.getDirty())
	    					{
	    						textRun.setFocused(true);
	    						textRun.setLineHeight(0);
	    						textRun.setText("");
	    					 	line.setRun(textRun, j);
	    					 
	    					 	line.reduceRemaining(textRun.getPosition());
	    					}
	    					else
	    					{
	    						line.reduceRemaining(tabHeight - tabHeightAfter);
							}
						}


    				} else {
						if(!textRun.getFocused()) {
							int ry = tpy;
							
							tpy = measureTextRow(textRun,g, tpx, tpy, line.getSpacing(), cellpad);
							
							if(paintedCheck)
							{
								if(textRun.isLineEnd())
								{
									// Unscaled y is scaled and placed at orgY before comparing
									// with the clip bound.
									if((int)Math.round(tpy*htmlds)+ orgY <= boundaryY)
									{
										textRun.setFocused(true);
										textRun.setLineHeight(0);
										textRun.setText("");
										line.setRun(textRun,j);
										if(textRun.isLineEnd())
										{
											line.reduceRemaining(textRun.getPosition());						
										}
									}
								}
								else
								{
									if((int)Math.round((tpy + textRun.getPosition())*htmlds)+ orgY <= boundaryY)
									{
										textRun.setFocused(true);
										textRun.setLineHeight(0);
										textRun.setText("");
										line.setRun(textRun,j);
										if(textRun.isLineEnd())
										{
											line.reduceRemaining(textRun.getPosition());					
										}
									}
								}
							}
					
							if(ry == tpy)		tpx += textRun.getCharCount();
							else				tpx = cpx;
						}
					}
    				if(j == line.getRunCount()-1)
    				{
    					line.updateBreaking();
    					if(line.isBreaking())    line.setRemaining(0);
    				}
    			}
    			ccx += line.getSpacing() + interval;
    			tpx = cpx + line.getSpacing() + interval;
    			cpx = tpx;
    			tpy = cpy;
    			row.setLine(line,i);
    			if(i == row.getLineCount()-1) {
    				row.updateStartsBreak();
    				if(row.isStartsBreak()) {
    					row.setMaxWidth(0);
    				}
				}
    		}
    		ccx = ctx;
    		cty += maxw + interval;
    		ccy = cty;
    		tpx = ox;
    		cpx = ox;
    		tpy = cpy + maxw + interval;
    		cpy = tpy;
    		table.setRow(row,si);
    		if(si == table.getRowCount()-1) {
    			table.updateDirty();
        	}
    	}
    	table.layout();
    	tableStorage.setElementAt(table,tableIndex);
    	int ret = tpy + (marg + interval);
    	return ret;
    }
	
	/**
	 * Height measure for one run in unscaled units. Empty or focused runs add nothing.
	 */
	private int measureTextRow(TextStyle textRun, Graphics2D g,int x, int y, int spacing, int cellpadding) {
		int startingX = orgX;
		int padding = 0;
		if (x == -1)
		{
			padding = textRun.getPadding();
		}
		else
		{
			padding = x + textRun.getSpacing();
		}
		String s = textRun.getText();
		if(s.equals("") || textRun.getFocused())    return y;
		int ypos = textRun.getPosition();
		
		int yEnd = y + ypos;

		int horizon = textRun.getLineHeight();
		int len = textRun.getCharCount();

		{
			// rule lines take a fixed height
			if(textRun.getHighlighted())
			{
				// Rule height is 25 when x is -1 and 15 otherwise, and is added only at a line
				// end.
				if (x == -1)
				{
					if(textRun.isLineEnd())
					{
						y += 25;
					}
				}
				else
				{
					if(textRun.isLineEnd())
					{
						y += 15;
					}
				}
				return y;
			}
			if(textRun.isLineEnd())
			{
				y		+= ypos;
			}
		}	
	
		return y;
	}
	
	public void setIsEditMode(boolean mode){
		isEditMode = mode;
	}
	public boolean getIsEditMode(){
		return isEditMode;
	}
	
	private boolean isEmbeddedImage = false;
	
	public void setIsEmbeddedImage(boolean embeddedImage){
		isEmbeddedImage = embeddedImage;
	}
	
	public boolean getIsEmbeddedImage(){
		return isEmbeddedImage;
	}
}
