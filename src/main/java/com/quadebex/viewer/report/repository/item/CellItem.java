/*
 * Renders one table-report cell onto whatever surface the page is printed to: plain Graphics2D
 * drawing (including PDF), CSV, sheet, HTML, URF and several document exporters. drawAtPrint tests
 * the runtime class of the Graphics2D in a fixed order. Inside each branch it sorts the cell into
 * one of three cases: an image column (a column type naming a binary or image type), a font-less
 * cell whose value is the image source, or a text cell. drawAtPrintChained draws text only and
 * passes the chained flag along, and in most branches the cell's output is added only when that
 * flag is true. Images flow through inherited fields: getBlobImage or resizeImage fill img,
 * imgwidth and imgheight, and the alignment code after them reads those fields, so loading must
 * always precede positioning.
 */
package com.quadebex.viewer.report.repository.item;

import report.CsvPageGraphics;

import export.sheet.SheetGraphics;

import app.barcode.TextItem2;

import hwp.BorderedGraphics;

import report.component.BlobImageLoader;

import app.image.HtmlGraphics;

import app.htmltext.LinePropertyConverter;
import app.htmltext.ValueFormatter;
import app.htmltext.BorderPainter;
import app.htmltext.ImageUpdateObserver;
import app.htmltext.ImageUtils;

import app.pdf.PdfGraphics;


import odt.ExcelGraphics;

import app.chart.expression.ChartFormulaEvaluator;
import app.chart.expression.ExprParser;

import css.HtmlLayout;

import com.quadebex.common.util.FontCache;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 테이블 리포트의 셀 컴포넌트
 */

public class CellItem extends ReportItem{
	
	private final int LINE_TOP               = 0;
	private final int LINE_BOTTOM            = 1;
	private final int LINE_LEFT              = 2;
	private final int LINE_RIGHT             = 3;
	
	/**
	 * Hands every argument unchanged to ReportItem. The cell keeps no fields of its own, so img,
	 * imgwidth, imgheight, originImg and fixedRate used below all come from the superclass chain.
	 */
	public CellItem(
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
			boolean linked,
			String linkFileName,
			Hashtable linkArgs,
			String linkStyle,
			String textDirection,
			Hashtable borderProps,
			int autofont)			
	{
		super(type, id, startPoint, endPoint, foreground, expressions, visible, 
		    background, transparent, value, font, hAlign, vAlign, 
				underlined, autosize, thickness, linetype, linedir, columnName, 
				columnType, columnInfo, format, brightness, linked, linkFileName, 
				linkArgs, linkStyle, textDirection, borderProps, autofont);
	}
	
	/**
	 * Binds the cell to a data column. Expressions and the literal value are cleared first, so
	 * afterwards the cell's text comes from the column binding alone and not from a leftover
	 * formula or constant.
	 */
	public final void setColumn(String columnName,String columnType,String columnInfo,String format){
		delExpressions();
		setValue("");
		setColumnName(columnName);
		setColumnType(columnType);			
		setColumnInfo(columnInfo);
		setFormat(format);
	}
	
	/**
	 * Binds the cell to a column that holds an image. The null font is what makes getCellType
	 * report IMAGECOLUMN for a non-empty column name. The empty column type keeps the cell out of
	 * the BLOB/image type tests in drawAtPrint. columnInfo is left as it was.
	 */
	public final void setImageColumn(String columnName){
		delExpressions();
		setValue("");
		setBackground(Color.white);
		setColumnName(columnName);
		setColumnType("");			
		setFormat("");
		setFont(null);
	}
	
	/**
	 * Strips the binding back to an empty text cell. Besides the column fields, it resets
	 * HTML-code processing, autofont to 0 and autosize to false. After delExpressions it also
	 * installs a fresh empty Hashtable as the expression table, so later lookups see an empty
	 * table rather than the old one.
	 */
	public final void delColumn(){
		delExpressions();
		setValue("");		
		setColumnName("");
		setColumnType("");
		setColumnInfo("");
		setFormat("");
		setExpressions(new Hashtable());
		this.setHtmlCodeProc(false);
		setAutofont(0);
		setAutosize(false);
	}
	
	/**
	 * Does nothing for a cell. The print paths load or resize the image themselves at draw time
	 * through getBlobImage or resizeImage.
	 */
	@Override
	public final void remakeImage() {
	}
	
	/**
	 * Uses the trimmed cell value as the image source, so surrounding spaces in the value do not
	 * change which image is resized. The print branches read img, imgwidth and imgheight right
	 * after this call.
	 */
	@Override
	public final void resizeImage(double scale) {
		resizeImage(getValue().trim(),scale);
	}

	/**
	 * Draws nothing at design time.
	 */
	@Override
	public final void drawAtDesign(ImageObserver imageobserver, Graphics2D g2d, int offsetX, int offsetY, double scale) {
	}
	
	/**
	 * Picks one branch by the runtime class of g2d. The first matching instanceof wins, so if one
	 * of these graphics classes extends another, the subclass branch must stay above its parent's.
	 * The final else draws straight onto the Graphics2D, covering screen, printer and PdfGraphics
	 * output.
	 */
	@Override
	public final void drawAtPrint(Graphics2D g2d,int offsetX,int offsetY,double scale){
		
	    // Returns before any export state is touched when checkDrawing turns this surface down.
	    if(!checkDrawing(g2d))
		    return;

	    // CSV gets text only. Image-type columns, cells without a complete font, and cells with
	    // neither a column nor a value add nothing.
	    if(g2d instanceof report.CsvPageGraphics){
	    	
	    	CsvPageGraphics csvGraphics = (report.CsvPageGraphics) g2d;
	    	
	        // Page position is (start + offset) * scale. For example, start x 40, offsetX 10 and
	        // scale 1.5 give x = 75. Width and height are scaled the same way but take no offset.
	        double x = (getStartPoint().x + offsetX) * scale;
	        double y = (getStartPoint().y + offsetY) * scale;
	        double w = getWidth()  * scale;
	        double h = getHeight() * scale;
	       
	        // A column type counts as an image when it contains BLOB in any letter case (so
	        // LONGBLOB matches too), or when it equals image, LONG RAW or BYTEA ignoring case. The
	        // same test recurs in every branch below.
	        if(
	           (getColumnType().toUpperCase().indexOf("BLOB") > -1) 
	           || getColumnType().equalsIgnoreCase("image")
	           || getColumnType().equalsIgnoreCase("LONG RAW")
	           || getColumnType().toUpperCase().equalsIgnoreCase("BYTEA")
	           ) 
	        	return;
	        
	        // A missing font name, or a style or size of -1, marks a cell with no text to print.
	        // CSV has no picture to put in its place, so the cell is skipped.
	        if(getFontName().equals("") || getFontStyle() == -1 || getFontSize() == -1)
	        	return;
	        
	        if(getColumnName().equals("") && getValue().equals(""))
	        	return;
	        
	        // The font is set on the CSV surface before addCell, because addCell is given only
	        // geometry and text. FontCache builds or reuses the Font from name, style and size.
	        csvGraphics.setFont(FontCache.getFont(getFontName(),getFontStyle(),getFontSize()));
	        csvGraphics.addCell(x, y, w, h, getValue());
	              	
	    }else if(g2d instanceof SheetGraphics){
			// Sheet output has three cases: a BLOB picture, a font-less picture taken from the
			// value, and a text cell with a number format.
			SheetGraphics sheetGraphics = (SheetGraphics) g2d;
		    double x = (getStartPoint().x + offsetX) * scale;
			double y = (getStartPoint().y + offsetY) * scale;
			double w = getWidth()  * scale;
			double h = getHeight() * scale;
			
	        if(
	                (getColumnType().toUpperCase().indexOf("BLOB") > -1) 
	                || getColumnType().equalsIgnoreCase("image")
	                || getColumnType().equalsIgnoreCase("LONG RAW")
	                || getColumnType().toUpperCase().equalsIgnoreCase("BYTEA")
	        	){

                // Text styling is reset to null or 0 and the colour name is set to Image, so
                // settings left on the sheet surface by an earlier text cell do not carry over to
                // this picture. Borders are still converted from the cell's border properties.
                sheetGraphics.setFillColor(null);
                sheetGraphics.setFont(null);
                sheetGraphics.setLineStyle(0);
                sheetGraphics.setLineType(0);
                sheetGraphics.setColorName("Image");
                sheetGraphics.setNumberFormat(null);
                sheetGraphics.setCellProperties(LinePropertyConverter.toLineProperties(getBorderProps()));
                // getBlobImage both returns and stores the scaled image. addImageIfNotNull is
                // given it even when loading failed and null came back.
                img = getBlobImage(scale);
               	sheetGraphics.addImageIfNotNull(x, y, w, h, img);

	        }else if(getFontName().equals("") || getFontStyle() == -1 || getFontSize() == -1){
                // A cell without a complete font is treated as a picture whose source is the cell
                // value. After the same reset, resizeImage fills img from that value before it is
                // added.
                sheetGraphics.setFillColor(null);
                sheetGraphics.setFont(null);
                sheetGraphics.setLineStyle(0);
                sheetGraphics.setLineType(0);
                sheetGraphics.setColorName("Image");
                sheetGraphics.setNumberFormat(null);
                sheetGraphics.setCellProperties(LinePropertyConverter.toLineProperties(getBorderProps()));
            	resizeImage(scale);
				sheetGraphics.addImageIfNotNull(x, y, w, h, img);
	        }else{
	           	// In the text case, setLineStyle and setLineType carry the horizontal and vertical
	           	// alignment, and setColorName carries the item type. The background is set only
	           	// for opaque cells.
	           	String excelNumberFormat = getFormat();
				sheetGraphics.setFillColor(getForeground());
				sheetGraphics.setUnderline(getUnderlined());
				sheetGraphics.setFont(FontCache.getFont(getFontName(), getFontStyle(), getFontSize()));
				sheetGraphics.setLineStyle(getHAlign());
				sheetGraphics.setLineType(getVAlign());				
				sheetGraphics.setColorName(getItemtype());
				sheetGraphics.setNumberFormat(getFormat());
				if (!getTransparent()){
					sheetGraphics.setBackground(getBackground());
				}
				sheetGraphics.setCellProperties(LinePropertyConverter.toLineProperties(getBorderProps()));
				
				if (getItemtype().equals("Number")){
					// a date/time pattern in the format is written as text
			        int idx = 0;
			        // The tests stop at the first hit. Every hit leads to the same branch, so any
			        // format containing Y, M or D, or JJJ, HH, MI or SS, counts as a date. For
			        // example, #,##0 contains none of these and is echoed as a number, while
			        // YYYY-MM-DD matches at once.
			        if ((idx = excelNumberFormat.indexOf("YYYY"))!=-1 
			                || (idx = excelNumberFormat.indexOf("YY"))!=-1
			                || (idx = excelNumberFormat.indexOf("JJJ"))!=-1
			                || (idx = excelNumberFormat.indexOf("MMMM"))!=-1
			                || (idx = excelNumberFormat.indexOf("MMM"))!=-1
			                || (idx = excelNumberFormat.indexOf("MM"))!=-1
			                || (idx = excelNumberFormat.indexOf("M"))!=-1
			                || (idx = excelNumberFormat.indexOf("DDDD"))!=-1
			                || (idx = excelNumberFormat.indexOf("DDD"))!=-1
			                || (idx = excelNumberFormat.indexOf("DDDDKR"))!=-1
			                || (idx = excelNumberFormat.indexOf("DDDKR"))!=-1
			                || (idx = excelNumberFormat.indexOf("DD"))!=-1
			                || (idx = excelNumberFormat.indexOf("D"))!=-1
			                || (idx = excelNumberFormat.indexOf("HH"))!=-1
			                || (idx = excelNumberFormat.indexOf("MI"))!=-1
			                || (idx = excelNumberFormat.indexOf("SS"))!=-1
			        ){
							// The type switches to String and the number format is cleared, so the
							// preformatted date text is not given a number format as well.
							// ValueFormatter.formatDate builds that text from the raw value.
							sheetGraphics.setColorName("String");
			                sheetGraphics.setNumberFormat("");
							sheetGraphics.addTextCell(x, y, w, h, ValueFormatter.formatDate(getValue(), excelNumberFormat));
			        }else{
						// A plain number goes through ValueFormatter.echo with the format and the
						// column type.
						sheetGraphics.addTextCell(x, y, w, h, ValueFormatter.echo(getValue(), excelNumberFormat, getColumnType()));
			        } 		   
				}else{
					// Non-number items are written exactly as stored.
					sheetGraphics.addTextCell(x, y, w, h, getValue());
				}           	
	        }
			
	    }else if(g2d instanceof HtmlGraphics){
	    	// HTML output follows the sheet layout, but a font-less picture can also be placed
	    	// with explicit alignment when isFixedRate is set.
	    	HtmlGraphics htmlGraphics = (HtmlGraphics) g2d;
	    	
	        double x = (getStartPoint().x + offsetX) * scale;
	        double y = (getStartPoint().y + offsetY) * scale;
	        double w = getWidth()  * scale;
	        double h = getHeight() * scale;
	       
	        if(
	           (getColumnType().toUpperCase().indexOf("BLOB")>-1) 
	           || getColumnType().equalsIgnoreCase("image")
	           || getColumnType().equalsIgnoreCase("LONG RAW")
	           || getColumnType().toUpperCase().equalsIgnoreCase("BYTEA")
	        ) {
	            htmlGraphics.setForeground(null);
	            htmlGraphics.setFont(null);
	            htmlGraphics.setHAlign(0);
	            htmlGraphics.setVAlign(0);
	            htmlGraphics.setItemType("Image");
	            htmlGraphics.setFormat(null);
	            htmlGraphics.setBorderProps(getBorderProps());
	            // An image column is loaded through getBlobImage and added with the full cell box.
	            img = getBlobImage(scale);
	            htmlGraphics.addImage(x, y, w, h, img);

	        }else if(getFontName().equals("") || getFontStyle() == -1 || getFontSize() == -1){
	            // This is the same reset as the image column case, followed by resizeImage. That
	            // call fills img, imgwidth and imgheight, which the alignment below reads.
	            htmlGraphics.setForeground(null);
	            htmlGraphics.setFont(null);
	            htmlGraphics.setHAlign(0);
	            htmlGraphics.setVAlign(0);
	            htmlGraphics.setItemType("Image");
	            htmlGraphics.setFormat(null);
	            htmlGraphics.setBorderProps(getBorderProps());
	            this.resizeImage(scale);
	        	
	    		// With a fixed rate, the image keeps its own size and is offset inside the cell.
	    		// For example, with w 100, imgwidth 60 and hAlign 1, gPosx = x + 20; hAlign 2
	    		// gives x + 40; any other value stays at x. An image at least as wide or tall as
	    		// the cell gets no offset on that axis.
	    		if	(isFixedRate()) {
					double gPosx = x;
					double gPosy = y;
					if (imgwidth < w) {
						if (getHAlign() == 1) {
							gPosx = x + ((w - imgwidth) / 2);
						} else if (getHAlign() == 2) {
							gPosx = x + (w - imgwidth);
					}	}
					
					if (imgheight < h) {
						if (getVAlign() == 1) {
							gPosy = y + ((h - imgheight) / 2);
						} else if (getVAlign() == 2) {
							gPosy = y + (h - imgheight);
					}	}
					// addAlignedImage receives both the cell origin and the offset image origin,
					// the two box sizes, and the alignment codes.
					htmlGraphics.addAlignedImage(x, y, gPosx, gPosy, w, h, imgwidth, imgheight, 
							getHAlign(), getVAlign(), img, false);
					
	    		} else {
	    			// Without a fixed rate, the image is added with the cell box and no offset.
	    			htmlGraphics.addImage(x, y, w, h, img);
	    		}   			
	            
	        }else{
				// The text is first laid out through htmlGraphics itself. getText is read straight
				// after drawTextstring and before any styling call, so fvalue holds what that draw
				// produced for this cell. drawTextstring gets the unscaled position back (x/scale)
				// along with scale.
				htmlGraphics.clearText();
				drawTextstring(htmlGraphics, x/scale, y/scale, getValue(), scale);
				String fvalue = htmlGraphics.getText();
				    
	           	String excelNumberFormat = getFormat();
				htmlGraphics.setForeground(getForeground());
				htmlGraphics.setUnderline(getUnderlined());			            	
				htmlGraphics.setStrike(getStrike());
				htmlGraphics.setFontInfo(getFontName(), getFontStyle(), getFontSize());
				htmlGraphics.setHAlign(getHAlign());
				htmlGraphics.setVAlign(getVAlign());
				// The text direction here comes from getTextDirection2, and text style and strike
				// are also forwarded, which the sheet branch does not do.
				htmlGraphics.setTextDirection(getTextDirection2());
				htmlGraphics.setItemType(getItemtype());
				htmlGraphics.setFormat(getFormat());
				if (!getTransparent()){
					htmlGraphics.setBackground(getBackground());
				}
				htmlGraphics.setBorderProps(getBorderProps());
				htmlGraphics.setTextStyle(getTextStyle());			            	
				if (getItemtype().equals("Number")){
					// a date/time pattern in the format is written as text
			        int idx = 0;
			        if ((idx = excelNumberFormat.indexOf("YYYY"))!=-1 
			                || (idx = excelNumberFormat.indexOf("YY"))!=-1
			                || (idx = excelNumberFormat.indexOf("JJJ"))!=-1
			                || (idx = excelNumberFormat.indexOf("MMMM"))!=-1
			                || (idx = excelNumberFormat.indexOf("MMM"))!=-1
			                || (idx = excelNumberFormat.indexOf("MM"))!=-1
			                || (idx = excelNumberFormat.indexOf("M"))!=-1
			                || (idx = excelNumberFormat.indexOf("DDDD"))!=-1
			                || (idx = excelNumberFormat.indexOf("DDD"))!=-1
			                || (idx = excelNumberFormat.indexOf("DDDDKR"))!=-1
			                || (idx = excelNumberFormat.indexOf("DDDKR"))!=-1
			                || (idx = excelNumberFormat.indexOf("DD"))!=-1
			                || (idx = excelNumberFormat.indexOf("D"))!=-1
			                || (idx = excelNumberFormat.indexOf("HH"))!=-1
			                || (idx = excelNumberFormat.indexOf("MI"))!=-1
			                || (idx = excelNumberFormat.indexOf("SS"))!=-1
			        ){
			        	htmlGraphics.setItemType("String");
			        	htmlGraphics.setFormat("");
						// The date text is built from fvalue, the laid-out text. The non-date path
						// below sends the raw stored value.
						htmlGraphics.addText(x, y, w, h, ValueFormatter.formatDate(fvalue, excelNumberFormat));
			        }else{
						// The raw value goes out together with the item type and format set above.
						htmlGraphics.addText(x, y, w, h, this.getValue());
			        } 		   
				}else{
					htmlGraphics.addText(x, y, w, h, this.getValue());
				}
	        }
			
	    }else if(g2d instanceof BorderedGraphics){
	    	
	    	// Document output writes text only when the column is not an image type and the font
	    	// is complete. Everything else becomes an empty bordered cell with an image placed on
	    	// it.
	    	BorderedGraphics borderedGraphics = (BorderedGraphics) g2d;
	    	
	        double x = (getStartPoint().x + offsetX) * scale;
	        double y = (getStartPoint().y + offsetY) * scale;
	        double w = getWidth()  * scale;
	        double h = getHeight() * scale;
	       
	        if(  ((getColumnType().toUpperCase().indexOf("BLOB")<=-1) 
	           && !getColumnType().equalsIgnoreCase("image")
	           && !getColumnType().equalsIgnoreCase("LONG RAW")
	           && !getColumnType().toUpperCase().equalsIgnoreCase("BYTEA"))&&
	           !(getFontName().equals("") || getFontStyle() == -1 || getFontSize() == -1)){
	           // A cell with HTML-code processing on adds nothing at all on this surface.
	           if(!this.getHtmlCodeProc()){
						borderedGraphics.clearText();
						// drawTextstring lays the value out onto the surface, and getText hands
						// the result to addText. The empty string, line spacing and four margins
						// are passed along as given.
						drawTextstring(borderedGraphics, x/scale, y/scale, getValue(), scale);
						borderedGraphics.setForeground(getForeground());
						borderedGraphics.setFontInfo(getFontName(), getFontStyle(), getFontSize());
						borderedGraphics.setUnderline(getUnderlined());				
						borderedGraphics.setHAlign(getHAlign());
						borderedGraphics.setVAlign(getVAlign());
						if (!getTransparent()){
							borderedGraphics.setBackground(getBackground());
						}
						borderedGraphics.setBorderProps(getBorderProps());
						borderedGraphics.addText(x, y, w, h, borderedGraphics.getText(), "",
								getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin());
	           }
	        }else{
	        	// In the image case, colour and font are cleared and the alignment is set to 0. An
	        	// empty plain-text cell is added first to carry the border properties, and the
	        	// image is added after it at its own position.
	        	borderedGraphics.setColor(null);
	        	borderedGraphics.setFontInfo("",-1,-1);
	        	borderedGraphics.setHAlign(0);
	        	borderedGraphics.setVAlign(0);
	        	borderedGraphics.setBorderProps(getBorderProps());
	        	borderedGraphics.addPlainText(x, y, w, h, "");
	        	
	        	// An image-type column loads its bytes through getBlobImage. Any other cell
	        	// reaching here has no font, and resizeImage builds the image from its value.
	        	if(
	        	  (getColumnType().toUpperCase().indexOf("BLOB") > -1 ) 
	        	   || getColumnType().equalsIgnoreCase("image")
	                   || getColumnType().equalsIgnoreCase("LONG RAW")
	                   || getColumnType().toUpperCase().equalsIgnoreCase("BYTEA")
	        	)
	        		img = getBlobImage(scale);
	        	else
	        		resizeImage(scale);

	            // The offsets are int, so the compound assignment truncates. For example, w 121,
	            // imgwidth 80 and hAlign 1 give (121 - 80) / 2 = 20.5, stored as 20; hAlign 2
	            // gives 41. Both stay 0 when the image is at least as large as the cell.
	            int dx = 0;
	            int dy = 0;

	            // Alignment is worked out only for a loaded image in a cell of positive size.
	            // Otherwise the image is placed at the cell origin.
	            if (img != null && w > 0 && h > 0){

	                if (imgwidth < w){
	                    if (getHAlign()==1) dx += (w - imgwidth) / 2;
	                    else if (getHAlign()==2) dx += w - imgwidth;
	                }    		    	

	                if (imgheight < h){
	                    if (getVAlign()==1) dy += (h - imgheight) / 2;
	                    else if (getVAlign()==2) dy += h - imgheight;
	                }    		    	
	            }
           		
       	   		// The image is placed at its own size, imgwidth by imgheight, shifted by the
       	   		// alignment offsets rather than stretched to the cell.
       	   		borderedGraphics.addImage(x + dx, y + dy, imgwidth, imgheight, img, 0);
	        }
			
	    }else if(g2d instanceof graphics.RecordingGraphics){
	    	
	    	// This recording surface takes the same styles through other setter names. setBold
	    	// receives the underline flag, setItalic the strike flag, and setOffsetX and
	    	// setOffsetY the alignments. Keep that mapping when editing this block.
	    	graphics.RecordingGraphics recordingGraphics = (graphics.RecordingGraphics) g2d;
	    	
	        double x = (getStartPoint().x + offsetX) * scale;
	        double y = (getStartPoint().y + offsetY) * scale;
	        double w = getWidth()  * scale;
	        double h = getHeight() * scale;
	       
	        if(  ((getColumnType().toUpperCase().indexOf("BLOB")<=-1) 
	           && !getColumnType().equalsIgnoreCase("image")
	           && !getColumnType().equalsIgnoreCase("LONG RAW")
	           && !getColumnType().toUpperCase().equalsIgnoreCase("BYTEA"))&&
	           !(getFontName().equals("") || getFontStyle() == -1 || getFontSize() == -1)){
	           if(!this.getHtmlCodeProc()){
						recordingGraphics.clearText();
						drawTextstring(recordingGraphics, x/scale, y/scale, getValue(), scale);
						recordingGraphics.setForeground(getForeground());
						recordingGraphics.setFontInfo(getFontName(), getFontStyle(), getFontSize());
						recordingGraphics.setBold(getUnderlined());				
						recordingGraphics.setItalic(getStrike());				
						recordingGraphics.setOffsetX(getHAlign());
						recordingGraphics.setOffsetY(getVAlign());
						
						// The background colour is always passed, and setFilled receives the
						// transparency flag as it stands.
						boolean isTransparent = getTransparent();
						recordingGraphics.setBackground(getBackground());
	                    recordingGraphics.setFilled(isTransparent);
	                    
						recordingGraphics.loadStyles(getBorderProps());
						// Unlike the bordered branch, recordText takes no line spacing, only the
						// four margins.
						recordingGraphics.recordText(   
								x ,y, w, h, 
								recordingGraphics.getText(),
								getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin()
						);
	           }
	        }else{
	        	// Font and offsets are cleared and borders and background loaded. An empty text
	        	// record with zero margins then stands for the cell frame before the image is
	        	// recorded.
	        	recordingGraphics.setFontInfo("", -1, -1);
	        	recordingGraphics.setOffsetX(0);
	        	recordingGraphics.setOffsetY(0);
	        	recordingGraphics.loadStyles(getBorderProps());
	        	recordingGraphics.setBackground(getBackground());
	        	recordingGraphics.setFilled(getTransparent());
	            recordingGraphics.recordText(x, y, w, h, "", 0, 0, 0, 0);          				
	            
	            if(
	        	  (getColumnType().toUpperCase().indexOf("BLOB") > -1 ) 
	        	   || getColumnType().equalsIgnoreCase("image")
	                   || getColumnType().equalsIgnoreCase("LONG RAW")
	                   || getColumnType().toUpperCase().equalsIgnoreCase("BYTEA")
	        	)
	                img = getBlobImage(scale);
	            else{
	                resizeImage(scale);
	            }

	            int dx = 0;
	            int dy = 0;

	            if (img != null && w > 0 && h > 0){

	                if (imgwidth < w){
	                    if (getHAlign()==1) dx += (w - imgwidth) / 2;
	                    else if (getHAlign()==2) dx += w - imgwidth;
	                }    		    	

	                if (imgheight < h){
	                    if (getVAlign()==1) dy += (h - imgheight) / 2;
	                    else if (getVAlign()==2) dy += h - imgheight;
	                }    		    	
	            }
           		
       	   		recordingGraphics.recordImage(x + dx, y + dy, imgwidth, imgheight, img, 0);
	        }
			
	    }else if(g2d instanceof ExcelGraphics){
	    	
	    	// For the sheet-like document surface, text also carries line spacing, text width and
	    	// text space. The background is always set, with transparency passed as a separate
	    	// flag.
	    	ExcelGraphics excelGraphics = (ExcelGraphics) g2d;
	    	
	        double x = (getStartPoint().x + offsetX) * scale;
	        double y = (getStartPoint().y + offsetY) * scale;
	        double w = getWidth()  * scale;
	        double h = getHeight() * scale;
	       
	        if(  ((getColumnType().toUpperCase().indexOf("BLOB")<=-1) 
	           && !getColumnType().equalsIgnoreCase("image")
	           && !getColumnType().equalsIgnoreCase("LONG RAW")
	           && !getColumnType().toUpperCase().equalsIgnoreCase("BYTEA"))&&
	           !(getFontName().equals("") || getFontStyle() == -1 || getFontSize() == -1)){
	           if(!this.getHtmlCodeProc()){
						excelGraphics.clearText();
						drawTextstring(excelGraphics, x/scale, y/scale, getValue(), scale);
						excelGraphics.setForeground(getForeground());
						excelGraphics.setFontInfo(getFontName(), getFontStyle(), getFontSize());
						excelGraphics.setUnderline(getUnderlined());
						excelGraphics.setStrike(getStrike());
						excelGraphics.setHAlign(getHAlign());
						excelGraphics.setVAlign(getVAlign());
						
						excelGraphics.setLineSpace(getLineSpace());
						excelGraphics.setTextWidth(getTextWidth());
						excelGraphics.setTextSpace(getTextSpace());
						
						boolean isTransparent = getTransparent();
						// set background color or brush
						excelGraphics.setBackground(getBackground());
						// the transparency decides the fill mode
						excelGraphics.setTransparent(isTransparent);
						// border line style and color
						excelGraphics.setBorderProps(getBorderProps());
						excelGraphics.addText(x, y, w, h, excelGraphics.getText(), 
								getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin()
						);
	           }
	        }else{
            	// The image case writes an empty text with zero margins, carrying borders,
            	// background and transparency, before the image is added at its aligned position.
            	excelGraphics.setFontInfo("",-1,-1);
            	excelGraphics.setHAlign(0);
            	excelGraphics.setVAlign(0);
            	excelGraphics.setBorderProps(getBorderProps());
            	excelGraphics.setBackground(getBackground());
                excelGraphics.setTransparent(getTransparent());
                excelGraphics.addText(x, y, w, h, "",
                		0, 0, 0, 0);
	            
	            if(
	        	  (getColumnType().toUpperCase().indexOf("BLOB") > -1 ) 
	        	   || getColumnType().equalsIgnoreCase("image")
	                   || getColumnType().equalsIgnoreCase("LONG RAW")
	                   || getColumnType().toUpperCase().equalsIgnoreCase("BYTEA")
	        	)
	                img = getBlobImage(scale);
	            else{
	                resizeImage(scale);
	            }

	            int dx = 0;
	            int dy = 0;

	            if (img != null && w > 0 && h > 0){

	                if (imgwidth < w){
	                    if (getHAlign()==1) dx += (w - imgwidth) / 2;
	                    else if (getHAlign()==2) dx += w - imgwidth;
	                }    		    	

	                if (imgheight < h){
	                    if (getVAlign()==1) dy += (h - imgheight) / 2;
	                    else if (getVAlign()==2) dy += h - imgheight;
	                }    		    	
	            }
           		
    	   		excelGraphics.addImage(x + dx, y + dy, imgwidth, imgheight, img, 0);
	        }
			
	    }else if(g2d instanceof report.render.RecordingGraphics){
	    	
	    	// This is a second RecordingGraphics class from another package. The two are separate
	    	// types, so each needs its own branch. Here setFormat receives the item type and
	    	// setPendingText the format string.
	    	report.render.RecordingGraphics recordingGraphics = (report.render.RecordingGraphics) g2d;
	    	
	        double x = (getStartPoint().x + offsetX) * scale;
	        double y = (getStartPoint().y + offsetY) * scale;
	        double w = getWidth()  * scale;
	        double h = getHeight() * scale;
	       
	        if(  ((getColumnType().toUpperCase().indexOf("BLOB")<=-1) 
	           && !getColumnType().equalsIgnoreCase("image")
	           && !getColumnType().equalsIgnoreCase("LONG RAW")
	           && !getColumnType().toUpperCase().equalsIgnoreCase("BYTEA"))&&
	           !(getFontName().equals("") || getFontStyle() == -1 || getFontSize() == -1)){
	           if(!this.getHtmlCodeProc()){

	    	   			recordingGraphics.clearText();

	    	   			String value = getValue();
	    	   			String itemtype = getItemtype();
	    	   			
	    	   			recordingGraphics.setFormat(itemtype);
	    	   			// For a Number item, the raw value goes to setPendingColor and the text
	    	   			// actually laid out is the value formatted by ValueFormatter.formatByType.
	    	   			// The cell's stored value is left unchanged, because only the local copy
	    	   			// is replaced.
	    	   			if	(itemtype.equals("Number")) {
	    	   				recordingGraphics.setPendingColor(value);
	    	   				value = ValueFormatter.formatByType(getValue(),getFormat(), getColumnType());
	    	   			}
			        	
						drawTextstring(recordingGraphics, x/scale, y/scale, value, scale);
			    		 
						recordingGraphics.setTextColor(getForeground());
						recordingGraphics.setFontInfo(getFontName(), getFontStyle(), getFontSize());
						recordingGraphics.setOffsetX(getHAlign());
						recordingGraphics.setItalic(getStrike());					
						recordingGraphics.setOffsetY(getVAlign());
						recordingGraphics.setBold(getUnderlined());					
						
						recordingGraphics.setBackground(getBackground());
						// setClipping receives the transparency flag, and loadFontMetrics receives
						// the border properties.
						recordingGraphics.setClipping(getTransparent());
						recordingGraphics.loadFontMetrics(getBorderProps());
						recordingGraphics.setPendingText(getFormat());
						
						recordingGraphics.addText(x, y, w, h, recordingGraphics.getText());
	           }
	        }else{
	        	// Unlike the other image branches, the cell alignment is passed as offsets instead
	        	// of being reset to 0. The image is added before the empty text, not after it.
	        	recordingGraphics.setColor(null);
	        	recordingGraphics.setFontInfo("", -1, -1);
	        	recordingGraphics.setOffsetX(getHAlign());
	        	recordingGraphics.setOffsetY(getVAlign());
	        	recordingGraphics.loadFontMetrics(getBorderProps());
	            
	            if(
	        	  (getColumnType().toUpperCase().indexOf("BLOB") > -1 ) 
	        	   || getColumnType().equalsIgnoreCase("image")
	                   || getColumnType().equalsIgnoreCase("LONG RAW")
	                   || getColumnType().toUpperCase().equalsIgnoreCase("BYTEA")
	        	)
	                img = getBlobImage(scale);
	            else{
	                resizeImage(scale);
	            }

	            int dx = 0;
	            int dy = 0;

	            if (img != null && w > 0 && h > 0){

	                if (imgwidth < w){
	                    if (getHAlign()==1) dx += (w - imgwidth) / 2;
	                    else if (getHAlign()==2) dx += w - imgwidth;
	                }    		    	

	                if (imgheight < h){
	                    if (getVAlign()==1) dy += (h - imgheight) / 2;
	                    else if (getVAlign()==2) dy += h - imgheight;
	                }    		    	
	            }
           		
	            recordingGraphics.addImage(x + dx, y + dy, imgwidth, imgheight, img);
	            recordingGraphics.addText(x, y, w, h, "");
	        }
			
	    }else if(g2d instanceof app.grid.BandedExportGraphics2D){
	    	// The banded surface also takes an underline colour, text direction, text style and
	    	// the cell's band type, so each piece of output is tied to its band.
	    	app.grid.BandedExportGraphics2D bandedGraphics = (app.grid.BandedExportGraphics2D) g2d;
	    	
	        double x = (getStartPoint().x + offsetX) * scale;
	        double y = (getStartPoint().y + offsetY) * scale;
	        double w = getWidth()  * scale;
	        double h = getHeight() * scale;
	       
	        if(  ((getColumnType().toUpperCase().indexOf("BLOB")<=-1) 
	           && !getColumnType().equalsIgnoreCase("image")
	           && !getColumnType().equalsIgnoreCase("LONG RAW")
	           && !getColumnType().toUpperCase().equalsIgnoreCase("BYTEA"))&&
	           !(getFontName().equals("") || getFontStyle() == -1 || getFontSize() == -1)){
	           if(!this.getHtmlCodeProc()){

						bandedGraphics.clearText();
						drawTextstring(bandedGraphics, x/scale, y/scale, getValue(), scale);
						
						bandedGraphics.setForeground(getForeground());
						bandedGraphics.setFontInfo(getFontName(), getFontStyle(), getFontSize());
						bandedGraphics.setUnderline(getUnderlined());				
						Color underlineColor = getUnderlineColor();
						bandedGraphics.setUnderlineColor(underlineColor);
						bandedGraphics.setStrike(getStrike());				
						bandedGraphics.setHAlign(getHAlign());
						bandedGraphics.setVAlign(getVAlign());
						
						// set background color or brush
						bandedGraphics.setBackground(getBackground());
						// the transparency decides the fill mode
						bandedGraphics.setTransparent(getTransparent());
						// border line style and color
						bandedGraphics.setBorderProps(getBorderProps());
						
						int bandType = getBandtype();
						bandedGraphics.addText(x, y, w, h, bandedGraphics.getText(),
								"",
	                    		getLineSpace(),
	                    		getLeftMargin(),getRightMargin(),getTopMargin(),getBottomMargin(),
	                    		getTextDirection2(),
	                    		getTextStyle(),
	                    		bandType
	                    );
	                    		
	           }
		   }else{
               	// The image case adds an empty cell tagged with the band type. The image call also
               	// carries getIstableitem and the band type.
               	bandedGraphics.setColor(null);
               	bandedGraphics.setFontInfo("",-1,-1);
               	bandedGraphics.setHAlign(0);
               	bandedGraphics.setVAlign(0);
               	bandedGraphics.setBorderProps(getBorderProps());
	           	bandedGraphics.setBackground(getBackground());
	           	bandedGraphics.setTransparent(getTransparent());
    			bandedGraphics.addEmptyCell(x, y, w, h, "",
    					getBandtype());          		  			
	            
	            if(
	        	  (getColumnType().toUpperCase().indexOf("BLOB") > -1 ) 
	        	   || getColumnType().equalsIgnoreCase("image")
	                   || getColumnType().equalsIgnoreCase("LONG RAW")
	                   || getColumnType().toUpperCase().equalsIgnoreCase("BYTEA")
	        	)
	                img = getBlobImage(scale);
	            else{
	                resizeImage(scale);
	            }

	            int dx = 0;
	            int dy = 0;

	            if (img != null && w > 0 && h > 0){

	                if (imgwidth < w){
	                    if (getHAlign()==1) dx += (w - imgwidth) / 2;
	                    else if (getHAlign()==2) dx += w - imgwidth;
	                }    		    	

	                if (imgheight < h){
	                    if (getVAlign()==1) dy += (h - imgheight) / 2;
	                    else if (getVAlign()==2) dy += h - imgheight;
	                }    		    	
	            }
           		
           	   bandedGraphics.addImage(x + dx, y + dy, imgwidth, imgheight, img, 0, getIstableitem(),
           			   getBandtype());          		  			
           	   
           }
			
	    }else if(g2d instanceof com.quadebex.export.pptx.PptxGraphics){
	    	// The presentation surface matches the banded one except that no band type or text
	    	// direction is passed.
	    	com.quadebex.export.pptx.PptxGraphics pptxGraphics = (com.quadebex.export.pptx.PptxGraphics) g2d;
	    	
	        double x = (getStartPoint().x + offsetX) * scale;
	        double y = (getStartPoint().y + offsetY) * scale;
	        double w = getWidth()  * scale;
	        double h = getHeight() * scale;
	       
	        if(  ((getColumnType().toUpperCase().indexOf("BLOB")<=-1) 
	           && !getColumnType().equalsIgnoreCase("image")
	           && !getColumnType().equalsIgnoreCase("LONG RAW")
	           && !getColumnType().toUpperCase().equalsIgnoreCase("BYTEA"))&&
	           !(getFontName().equals("") || getFontStyle() == -1 || getFontSize() == -1)){
	           if(!this.getHtmlCodeProc()){

						pptxGraphics.clearText();
						
						drawTextstring(pptxGraphics, x/scale, y/scale, getValue(), scale);
						
						pptxGraphics.setForeground(getForeground());
						pptxGraphics.setFontInfo(getFontName(), getFontStyle(), getFontSize());
						pptxGraphics.setUnderline(getUnderlined());				
						Color underlineColor = getUnderlineColor();
						pptxGraphics.setUnderlineColor(underlineColor);
						pptxGraphics.setStrike(getStrike());				
						pptxGraphics.setHAlign(getHAlign());
						pptxGraphics.setVAlign(getVAlign());
						
						// set background color or brush
						pptxGraphics.setBackground(getBackground());
						// the transparency decides the fill mode
						pptxGraphics.setTransparent(getTransparent());
						// border line style and color
						pptxGraphics.setBorderProps(getBorderProps());
						
						pptxGraphics.addText(x, y, w, h, pptxGraphics.getText(),
								"",
	                    		getLineSpace(),
	                    		getLeftMargin(),getRightMargin(),getTopMargin(),getBottomMargin(),
	                    		getTextStyle()
	                    );
	                    		
	           }
		   }else{
	        	// Colour, font and alignment are cleared, and an empty cell with borders,
	        	// background and transparency is added before the aligned image.
	        	pptxGraphics.setColor(null);
	        	pptxGraphics.setFontInfo("",-1,-1);
	        	pptxGraphics.setHAlign(0);
	        	pptxGraphics.setVAlign(0);
	        	pptxGraphics.setBorderProps(getBorderProps());
	           	pptxGraphics.setBackground(getBackground());
	           	pptxGraphics.setTransparent(getTransparent());
    			pptxGraphics.addEmptyCell(x, y, w, h, "");
	            
	            if(
	        	  (getColumnType().toUpperCase().indexOf("BLOB") > -1 ) 
	        	   || getColumnType().equalsIgnoreCase("image")
	                   || getColumnType().equalsIgnoreCase("LONG RAW")
	                   || getColumnType().toUpperCase().equalsIgnoreCase("BYTEA")
	        	)
	                img = getBlobImage(scale);
	            else{
	                resizeImage(scale);
	            }

	            int dx = 0;
	            int dy = 0;

	            if (img != null && w > 0 && h > 0){

	                if (imgwidth < w){
	                    if (getHAlign()==1) dx += (w - imgwidth) / 2;
	                    else if (getHAlign()==2) dx += w - imgwidth;
	                }    		    	

	                if (imgheight < h){
	                    if (getVAlign()==1) dy += (h - imgheight) / 2;
	                    else if (getVAlign()==2) dy += h - imgheight;
	                }    		    	
	            }
           		
           	   pptxGraphics.addImage(x + dx, y + dy, imgwidth, imgheight, img, 0);          		  			           	   
           }
			
	    }else if(g2d instanceof hwpml.AlignedExportGraphics2D){
	    	// The text condition here is written positively (non-empty font name, style and size
	    	// not -1), which is the same test as the negated form in the other branches.
	    	hwpml.AlignedExportGraphics2D alignedGraphics = (hwpml.AlignedExportGraphics2D) g2d;
	    	
	        double x = (getStartPoint().x + offsetX) * scale;
	        double y = (getStartPoint().y + offsetY) * scale;
	        double w = getWidth()  * scale;
	        double h = getHeight() * scale;
	       
	        if(  ((getColumnType().toUpperCase().indexOf("BLOB")<=-1) 
		           && !getColumnType().equalsIgnoreCase("image")
		           && !getColumnType().equalsIgnoreCase("LONG RAW")
		           && !getColumnType().toUpperCase().equalsIgnoreCase("BYTEA"))&&
	    	   (!getFontName().equals("") && getFontStyle() != -1 && getFontSize() != -1)){
	           if(!this.getHtmlCodeProc()){

						alignedGraphics.clearText();
						drawTextstring(alignedGraphics, x/scale, y/scale, getValue(), scale);
						
						alignedGraphics.setForeground(getForeground());
						alignedGraphics.setFontInfo(getFontName(), getFontStyle(), getFontSize());
						alignedGraphics.setHAlign(getHAlign());
						alignedGraphics.setVAlign(getVAlign());
						
						if (!getTransparent()){
							alignedGraphics.setBackground(getBackground());
						}
						alignedGraphics.setBorderProps(getBorderProps());
						
						// This surface also takes word wrap, text width, underline and strike
						// colours, highlight, superscript and subscript. addText receives wrap and
						// both alignments again along with the band type.
						alignedGraphics.setWordWrap(getIsWordWrap());
						alignedGraphics.setTextWidth(getTextWidth());
						alignedGraphics.setUnderline(getUnderlined());
						alignedGraphics.setStrike(getStrike());

		                alignedGraphics.setUnderlineColor(getUnderlineColor());
						
		                alignedGraphics.setStrikeColor(getStrikeColor());                	    			    	           

		        		// A transparent highlight is sent as a null colour, so only an opaque
		        		// highlight passes its colour on.
		        		if(this.getTextHighlightTransparent()){            			
		        			alignedGraphics.setHighlightColor(null);
		        		}else{
		        			alignedGraphics.setHighlightColor(this.getTextHighlightColor());
		        		}
		        		alignedGraphics.setSuperscript(getSuperscript());
						alignedGraphics.setSubscript(getSubscript());
						int bandType = getBandtype();
						alignedGraphics.addText(x, y, w, h, alignedGraphics.getText(), "",
	                    		getLineSpace(),
	                    		getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin(),
	                    		getTextDirection2(), getIsWordWrap(), getHAlign(), getVAlign(), getTextStyle(),
	                    		bandType
	                   );
	                    		
	           }
		   }else{
        	// The image case clears earlier text but keeps the cell's own alignment instead of
        	// resetting it to 0. No empty text cell is added first.
        	alignedGraphics.clearText();
        	alignedGraphics.setColor(null);
        	alignedGraphics.setFontInfo("",-1,-1);
        	alignedGraphics.setHAlign(getHAlign());
        	alignedGraphics.setVAlign(getVAlign());
        	alignedGraphics.setBorderProps(getBorderProps());
            
            if(
	        	  (getColumnType().toUpperCase().indexOf("BLOB") > -1 ) 
	        	   || getColumnType().equalsIgnoreCase("image")
        		   || getColumnType().toUpperCase().equalsIgnoreCase("BYTEA")
                   || getColumnType().equalsIgnoreCase("LONG RAW")
	        	)
                img = getBlobImage(scale);
            else{
                resizeImage(scale);
            }

            int dx = 0;
            int dy = 0;

            if (img != null && w > 0 && h > 0){

                if (imgwidth < w){
                    if (getHAlign()==1) dx += (w - imgwidth) / 2;
                    else if (getHAlign()==2) dx += w - imgwidth;
                }    		    	

                if (imgheight < h){
                    if (getVAlign()==1) dy += (h - imgheight) / 2;
                    else if (getVAlign()==2) dy += h - imgheight;
                }    		    	
            }
            
			// addImage runs first, and its return value is handed straight to addImageCell. The
			// image is therefore registered before the cell that holds it, and both calls carry
			// the band type.
			alignedGraphics.addImageCell(x, y, w, h,
					alignedGraphics.addImage(x + dx, y + dy, imgwidth, imgheight, img, true, getBandtype()),
					"", getBandtype());          		  			
           	   
           }
			
	    }else if(g2d instanceof report.EmfCanvas){
	    	// The metafile surface takes the foreground through setColor. Background is set only
	    	// for opaque cells, and line spacing and word wrap are set before addText.
	    	report.EmfCanvas emfCanvas = (report.EmfCanvas) g2d;
	    	
	        double x = (getStartPoint().x + offsetX) * scale;
	        double y = (getStartPoint().y + offsetY) * scale;
	        double w = getWidth()  * scale;
	        double h = getHeight() * scale;
	       
	        if(  ((getColumnType().toUpperCase().indexOf("BLOB")<=-1) 
		           && !getColumnType().equalsIgnoreCase("image")
		           && !getColumnType().equalsIgnoreCase("LONG RAW")
		           && !getColumnType().toUpperCase().equalsIgnoreCase("BYTEA"))&&
		           !(getFontName().equals("") || getFontStyle() == -1 || getFontSize() == -1)){
	           if(!this.getHtmlCodeProc()){

						emfCanvas.clearText();
						
						drawTextstring(emfCanvas, x/scale, y/scale, getValue(), scale);
						
						emfCanvas.setColor(getForeground());
						emfCanvas.setFontInfo(getFontName(), getFontStyle(), getFontSize());
						emfCanvas.setUnderline(getUnderlined());				
						emfCanvas.setStrike(getStrike());				
						emfCanvas.setHAlign(getHAlign());
						emfCanvas.setVAlign(getVAlign());

						if (!getTransparent()){
							emfCanvas.setBackground(getBackground());
						}
						// border line style and color
						emfCanvas.setBorderProps(getBorderProps());
						
						emfCanvas.setLineSpace(getLineSpace());
						emfCanvas.setWordWrap(isWordWrap());
						emfCanvas.addText(x, y, w, h, emfCanvas.getText(),
	                    		getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin()
	                   );
	                    		
	           }
		   }else{
       		// In the image case, colour, font and alignment are cleared, and only the image is
       		// added, with no empty text cell.
       		emfCanvas.setColor(null);
        	emfCanvas.setFontInfo("",-1,-1);
        	emfCanvas.setHAlign(0);
        	emfCanvas.setVAlign(0);
        	emfCanvas.setBorderProps(getBorderProps());
            
            if(
        	  (getColumnType().toUpperCase().indexOf("BLOB") > -1 ) 
        	   || getColumnType().equalsIgnoreCase("image")
	           || getColumnType().equalsIgnoreCase("LONG RAW")
	           || getColumnType().toUpperCase().equalsIgnoreCase("BYTEA")
	        )
               img = getBlobImage(scale);
            else{
               resizeImage(scale);
            }

            int dx = 0;
            int dy = 0;

            if (img != null && w > 0 && h > 0){

               if (imgwidth < w){
                   if (getHAlign()==1) dx += (w - imgwidth) / 2;
                   else if (getHAlign()==2) dx += w - imgwidth;
               }    		    	

               if (imgheight < h){
                   if (getVAlign()==1) dy += (h - imgheight) / 2;
                   else if (getVAlign()==2) dy += h - imgheight;
               }    		    	
            }
           		
           	   emfCanvas.addImage(x + dx, y + dy, imgwidth, imgheight, img);          		  			
           }
	    } else if(g2d instanceof com.quadebex.viewer.report.export.urf.UrfGraphics){
    		// A sequence number is taken on every URF call, text cells included. Image ids built
    		// from it (id + "_" + viewIndex) therefore differ each time the same cell is drawn.
    		final int viewIndex = ubiviewer.reportForm.nextSequence();
    		 
	    	com.quadebex.viewer.report.export.urf.UrfGraphics urf = (com.quadebex.viewer.report.export.urf.UrfGraphics) g2d;	    	
			if(
					(getColumnType().toUpperCase().indexOf("BLOB") > -1) 
					|| getColumnType().equalsIgnoreCase("image")
					|| getColumnType().equalsIgnoreCase("LONG RAW")
	           		|| getColumnType().toUpperCase().equalsIgnoreCase("BYTEA")
			){
		    		// The image is loaded at a fixed scale of 3.0, whatever scale this call
		    		// received.
		    		img = getBlobImage(3.0);
		    		String key = "";
			    	// A column name that starts with "[M:" gets one key per distinct cell value,
			    	// kept in ubiviewer.reportForm.blobKeys, so later cells with the same value reuse
			    	// the first key instead of hashing their own image. A null image still stores
			    	// an empty key, and every later cell with that value reuses it.
			    	if(this.getColumnName().indexOf("[M:") == 0 ){
			    		String cValue = this.getValue();
			    		Object storedKey = ubiviewer.reportForm.blobKeys.get(cValue);
			    		if(storedKey == null){
			    		    if(img !=null){
			    		        // The key is the image's hash code in hexadecimal. For example, a
			    		        // hash of 255 gives ff, and a negative hash such as -1 gives
			    		        // ffffffff.
			    		        key = Integer.toHexString(img.hashCode());
			    		    }
				    		ubiviewer.reportForm.blobKeys.put(cValue, key);
			    		}else{
			    			key = (String) storedKey;
			    		}	    		
			    	}else{
		    		    if(img !=null){
		    		        key = Integer.toHexString(img.hashCode());
		    		    }
			    	}
					// URF positions are start plus offset, with no scale applied. The element
					// carries the link, preview and print flags, the key, alignment, the image and
					// its size, the fixed rate, brightness and the band type.
					urf.addImage(getId() + "_" + viewIndex, 
							getStartPoint().x + offsetX, 
							getStartPoint().y + offsetY, 
							getWidth(), 
							getHeight(), 
							getIsPreview(), 
							getIsPrint(), 
							getIseditable(), 
							getLinked(),
							getExportLinkFileName(),
	                		getExportLinkArgs(),
	                		getLinkStyle(),
			                key,
			                getHAlign(),
							getVAlign(),
							img,
							imgwidth,
							imgheight,
							getOriginalSize(),
			                fixedRate,
			                getBrightness(),
				        	getBorderProps(),
				            false,
				            getBandtype()
				        );
					double imageScale = 1.0;
			}else if(getFontName().equals("") || getFontStyle() == -1 || getFontSize() == -1){
				
				// In the mode reported as MODE_UNUSED, for an image that is not an animated GIF,
				// the element gets the trimmed value in the key slot and no image data. Otherwise
				// the image is resized at 3.0 and embedded.
				if	(
					urf.getDepth() == com.quadebex.viewer.report.export.urf.UrfGraphics.MODE_UNUSED
					&& !getGifani()
				) {
					urf.addImage(getId() + "_" + viewIndex, 
						getStartPoint().x + offsetX, 
						getStartPoint().y + offsetY, 
						getWidth(), 
						getHeight(), 
						getIsPreview(), 
						getIsPrint(), 
						getIseditable(), 
						getLinked(),
						getExportLinkFileName(),
                		getExportLinkArgs(),
                		getLinkStyle(),
			            getValue().trim(),
			            getHAlign(),
			            getVAlign(),
			            null,
						imgwidth,
						imgheight,
						getOriginalSize(),
						fixedRate,
						getBrightness(),
			        	getBorderProps(),
			        	false,
			        	getBandtype()
					);
				
				} else {
		        	this.resizeImage(3.0);
		        	double imageScale = 1.0;
					urf.addImage(getId() + "_" + viewIndex, 
						getStartPoint().x + offsetX, 
						getStartPoint().y + offsetY, 
						getWidth(), 
						getHeight(), 
						getIsPreview(), 
						getIsPrint(), 
						getIseditable(), 
						getLinked(),
						getExportLinkFileName(),
                		getExportLinkArgs(),
                		getLinkStyle(),
			            getValue().trim(),
			            getHAlign(),
			            getVAlign(),
			            img,
						imgwidth,
						imgheight,
						getOriginalSize(),
						fixedRate,
						getBrightness(),
			        	getBorderProps(),
			        	false,
			        	getBandtype()
					);
				}
				
			}else{
				
	        	String cValue = ""; 
				String fFormat = getFormat();
				String fItemtype = getItemtype();
				if	(
					getFormat() != null
					&& !getFormat().equals("")
				) {
					// With a non-empty format, cValue starts as orgValue. On the else path, the
					// item's value becomes orgValue formatted. Nothing restores it afterwards, so
					// later reads of getValue see the formatted text.
					cValue = getOrgValue();
					if	("".equals(fFormat) && fItemtype.equalsIgnoreCase("Number")) {
						String tmp = getValue();
						setValue(cValue);
						setOrgValue(tmp);
						cValue = tmp;
					} else {
						// This path formats orgValue, as the chained URF path does.
						setValue(ValueFormatter.formatByType(cValue, getFormat(), getColumnType()));
					}
					// cValue is cleared when formatting left the text unchanged, so the element
					// gets a second value only when the raw and formatted texts differ.
					if	(cValue.equals(getValue())) {
						cValue = "";
					}
				}

				// These scaled coordinates are used only for laying the text out. The element
				// itself is placed at unscaled positions.
				double x = (getStartPoint().x + offsetX) * scale;
				double y = (getStartPoint().y + offsetY) * scale;
		    	
		    	// The title expression is parsed and evaluated on every draw, against the report
		    	// form and its current item.
		    	String voiceEyeTitle = ChartFormulaEvaluator.evaluateInComponent(ubiviewer.reportForm,
		    			ubiviewer.reportForm.currentItem, ExprParser.parse(getBrivovikTitle()));
		  		
		        if	(
		        	this.getHtmlCodeProc()
		        	&& this.getHtmlCodeProcType() == 2
		    	) {
		        	// Type 2 HTML is drawn through the Dext5 renderer when the viewer enables it.
		        	// Any exception is printed and swallowed, so drawing continues with the next
		        	// item.
		        	if	(ubiviewer.useDext5Html) {
						setValue(getValue());
						try {
		    	        	this.generateHtmlDext5(getHeight());
		    	        	HtmlStringDext5(getValue(), 
		    	        			g2d, 
		    	        			(x/scale) + getLeftMargin(), 
		    	        			(y/scale) + getTopMargin(), 
		    	                    scale);	
						} catch(Exception e) { e.printStackTrace(); }
		        	} else {
		        		setValue(getValue());
			            // A text element with empty text but the full style set is added first.
			            // The HTML drawing follows it, and a failure there leaves the element in
			            // place.
			            urf.addTextElement(getId(), 
	                			getStartPoint().x + offsetX, 
	                			getStartPoint().y + offsetY, 
	                			getWidth(), 
	                			getHeight(), 
	                			getIsPreview(), 
	                			getIsPrint(), 
	                			getIsBrivovik(),
	                			voiceEyeTitle,
	                			getForeground(), 
	                			getBackground(), 
	                			getTransparent(), 
	                			getIseditable(), 
	                			getLinked(),
	                			getExportLinkFileName(),
	                    		getExportLinkArgs(),
	                    		getLinkStyle(),
	                			"", 
	                			cValue,
		                		getItemtype(),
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
		        				this.getTextDirection(),
		        				getBorderProps(),
		        				this.getLeftMargin(),
		        				this.getRightMargin(),
		        				this.getTopMargin(),
		        				this.getBottomMargin(),
		        				this.getLineSpace(),
		        				getTextStyle(),
		        				false,
		        				getTextDirection2(),
		        				this.getIsWordWrap(),
		        				this.getTextHighlightTransparent(),
		        				this.getTextHighlightColor(),
		        				this.getSuperscript(),
		        				this.getSubscript(),
		        				this.getLineheight(),
		        				this.getIndent()
			                );
				        try {
				        	this.generateHtmlDext5(getHeight());
							this.drawHtmlStringDext5(g2d, (x/scale) + getLeftMargin(), 
									(y/scale) + getTopMargin() , 
									scale);	
						} catch(Exception e) { e.printStackTrace(); }
		        	}	
		        } else {
					// The URF surface's font is saved, replaced by the cell font for the layout,
					// and restored before the element is added. urf.getOutput then carries the
					// laid-out text into the element.
					Font tfont = urf.getFont();

					urf.setFont(FontCache.getFont(getFontName(), getFontStyle(), getFontSize()));
	        		drawTextstring(urf, x/scale, y/scale, getValue(), scale);
					urf.setFont(tfont);
					TextItem2 textItem = urf.addTextElement(getId(), 
						getStartPoint().x + offsetX, 
						getStartPoint().y + offsetY, 
						getWidth(), 
						getHeight(), 
						getIsPreview(), 
						getIsPrint(), 
						getIsBrivovik(),
						voiceEyeTitle,
						getForeground(), 
						getBackground(), 
						getTransparent(), 
						getIseditable(), 
						getLinked(),
						getExportLinkFileName(),
                		getExportLinkArgs(),
                		getLinkStyle(),
						urf.getOutput(), 
						cValue,
                		getItemtype(),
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
	    				this.getTextDirection(),
	    				getBorderProps(),
	    				this.getLeftMargin(),
	    				this.getRightMargin(),
	    				this.getTopMargin(),
	    				this.getBottomMargin(),
	    				this.getLineSpace(),
	    				getTextStyle(),
	    				getHtmlCodeProc(),
	    				getTextDirection2(),
	    				this.getIsWordWrap(),
	    				this.getTextHighlightTransparent(),
	    				this.getTextHighlightColor(),
	    				this.getSuperscript(),
	    				this.getSubscript(),
	    				this.getLineheight(),
	    				this.getIndent()
					);
					// This puts back the format read at the start of this branch. The formatted
					// value stays as set above.
					setFormat(fFormat);
					textItem.setBandType(this.getBandtype());
	    	        // eForm attributes are copied only when the viewer is in eForm mode and this
	    	        // cell is an eForm item.
	    	        if(textItem!=null && ubiviewer.isEForm && isEformItem())        
	    	        {
	    	            textItem.setEForm(
	    	            		this.getEformId(),
	    	            		this.getEformType(),
	    	            		this.getEformText(),
	    	            		this.getEformDescription(),
	    	            		this.isEformReadonly(),
	    	            		this.isEformRequired(),
	    	            		this.getEformGuideString(),
	    	            		this.getEformDatasetId(),
	    	            		this.getEformCodeColumn(),
	    	            		this.getEformDataColumn(),
	    	            		this.getEformBatchInputIds()
	    	            );
	    				
	    	            // Grouping, multi-line input and length limits are copied from the cell's
	    	            // eForm settings onto the element.
	    	            textItem.setGroup(this.getEformGroupName());
	    	            textItem.setMultiline(this.isEformMultiLine());
	    	            textItem.setMinLength(this.getEformMinLength());
	    	            textItem.setMaxLength(this.getEformMaxLength());
	    	            
	    	            textItem.setCallEvent(this.getEformCallEvent());
	    	            textItem.setCallUrl(this.getEformCallUrl());
	    	            
	    	            // The popup position and size, then title, initial value, column type,
	    	            // blur event and check list, are each copied one to one from the matching
	    	            // eForm getter.
	    	            textItem.setPopupTop(this.getEformPopupTop());
	    	            textItem.setPopupLeft(this.getEformPopupLeft());
	    	            textItem.setPopupWidth(this.getEformPopupWidth());
	    	            textItem.setPopupHeight(this.getEformPopupHeight());
	    	            
	    	            textItem.setEFormTitle(this.getEformTitle());
	    	            
	    	            textItem.setInitValue(this.isEfromInitvalue());
	    	            textItem.setColType(this.getEformColumnType());
	    	            
	    	            textItem.setOnblurEvent(this.getEformOnblurEvent());
	    	            
	    	            textItem.setCheckList(this.getEformBatchInputIdActions());
	    	        }
		        }
			}
			
	    } else{

	    	// Direct drawing onto the Graphics2D. rect is in scaled page coordinates. The link
	    	// regions add the registry's own offsets, so they can sit in a different coordinate
	    	// space from the drawing.
	    	double x = (getStartPoint().x + offsetX) * scale;
	        double y = (getStartPoint().y + offsetY) * scale;
	        double w = getWidth()  * scale;
	        double h = getHeight() * scale;         	
			
	           Rectangle2D.Double rect = new Rectangle2D.Double(x, y, w, h);

                // Editable cells and linked cells are registered separately under the same id, and
                // only while links are enabled.
                if(ubiviewer.isLinkEnabled && getIseditable()){
	                ubiviewer.linkRegistry.registerEditable(getId(), new Rectangle2D.Double(x + ubiviewer.linkRegistry.offsetX, y + ubiviewer.linkRegistry.offsetY, w, h));
                }
                
                if(ubiviewer.isLinkEnabled && getLinked()){
	                ubiviewer.linkRegistry.register(getId(), new Rectangle2D.Double(x + ubiviewer.linkRegistry.offsetX, y + ubiviewer.linkRegistry.offsetY, w, h));
                }
                
	       		if(
	          	  (getColumnType().toUpperCase().indexOf("BLOB") <= -1) 
	        	   && !getColumnType().equalsIgnoreCase("image")
	                   && !getColumnType().equalsIgnoreCase("LONG RAW")
	                   && !getColumnType().toUpperCase().equalsIgnoreCase("BYTEA")
	        	){
                    if(!(getFontName().equals("") || getFontStyle() == -1 || getFontSize() == -1)){
	                    setG2DFont(g2d);
	                   
      		   	        // The print type splits the output. Data skips background, edit mark and
      		   	        // borders, while Form skips column content.
      		   	        if(!getPrintType().equals("Data")){
	                    
			                    if (!getTransparent()){// set background
			                    	g2d.setPaint(getBackground());
	                                g2d.fill(rect);
			                    }
			                    
			                    // editable cells get a red corner mark
			                    if(ubiviewer.isLinkEnabled && getIseditable()){
	                                // The edit mark is a right triangle at the top-left corner
	                                // with legs of length w1. Since w is already scaled, w 30 at
	                                // scale 2 gives w1 = 20, and w 8 at scale 1 gives w1 = 4.
	                                double w1 = (w <= 10 ? w/2 : 10) * scale;

	                                int[] xp = new int[3];
	                                xp[0] = (int) x;
	                                xp[1] = (int) (x + w1);
	                                xp[2] = (int) x;

	                                int[] yp = new int[3];
	                                yp[0] = (int) y;
	                                yp[1] = (int) y;
	                                yp[2] = (int) (y + w1);

	                                Polygon p = new Polygon(xp, yp, 3);
	                                g2d.setColor(Color.red);
	                                g2d.fill(p);
			                    }
			                    
			                    // Borders are drawn after the background and the mark, so they sit
			                    // on top of both.
			                    BorderPainter.drawBordersRect(g2d, rect, getBorderProps(), scale, true);

		        	 }
		        		 
                        g2d.setPaint(getForeground());

			         	// A column-bound cell draws its text unless the print type is Form. A
			         	// literal TEXT cell draws its text unless the print type is Data, so
			         	// literal labels belong with the form.
			         	if(!getCellType().equals("TEXT")){
			         	    		 
	   		   	             if(!getPrintType().equals("Form")){
		                    	  
			                    	if(getTextDirection().equals("V") )
			                    		drawTextstringVertical(g2d, x/scale, y/scale,getValue(),scale);
			                    	else{
			                    		// HTML cells take one of two routes: type 2 goes through
			                    		// the Dext5 renderer, any other type through HtmlLayout.
			                    		if(this.getHtmlCodeProc()){
			                    			String value = this.getValue();
			                    			this.setValue(value);
				                            if(this.getHtmlCodeProcType() == 2){
				    	                		this.generateHtmlDext5(getHeight());
				    	                        this.drawHtmlStringDext5(g2d, (x/scale) + getLeftMargin(), 
				    	                        		(y/scale) + getTopMargin() , 
				    	                                scale);	
				    	                       
				                            }else{
				                            	// Each side's line thickness (T, B, L, R) is passed
				                            	// to the layout together with margins, font and
				                            	// scale.
				                            	HtmlLayout layout = new HtmlLayout();
				                            	int topLine = getLineThickness("T");
				                            	int bottomLine = getLineThickness("B");
				                            	int leftLine = getLineThickness("L");
				                            	int rightLine = getLineThickness("R");
				                            	// elements: html lines, table data, body background color
				                            	Vector parsed = layout.layout(g2d, getValue(), x/scale, y/scale,
				                            			getWidth(), getHeight(), topLine, bottomLine, leftLine,
				                            			rightLine, getTopMargin(), getBottomMargin(), getLeftMargin(),
				                            			getRightMargin(), getFontName(), getFontStyle(), getFontSize(), scale);
				                            	// The casts assume the layout returns exactly this
				                            	// order: html lines, table data, then body colour.
				                            	// Storing the parts on the item lets drawHTMLstring
				                            	// read them back through getValueHtml and
				                            	// getValueTable.
				                            	setValueHtml((Vector) parsed.elementAt(0));
				                            	setValueTable((Vector) parsed.elementAt(1));
				                            	setBodybgcolor((Color) parsed.elementAt(2));
				                            	drawHTMLstring(g2d, x/scale, y/scale, getValueHtml(), getValueTable(), scale);
			                    			}
		                    			}else{
				                        	drawTextstring(g2d,x/scale,y/scale,getValue(),scale);
		                    		}
			                    }		                      	  
			                 }		         	        	
			         	 
			         	}else{
                	        if(!getPrintType().equals("Data")){
				                    if(getTextDirection().equals("V") )
				                    	drawTextstringVertical(g2d, x/scale, y/scale,getValue(),scale);
				                    else
				                    	drawTextstring(g2d,x/scale,y/scale,getValue(),scale);
			                 }
			         	}
	                }else{

        	            if(!getPrintType().equals("Form")){
			        	
				                // On PDF with exportAsOrgImage, the image scale is forced to 1.0
				                // first. Either way the PDF resize uses the PDF image scale
				                // instead of the page scale.
				                if (g2d instanceof PdfGraphics){
				            		if(ubiviewer.exportAsOrgImage){
						                ((PdfGraphics)g2d).setImageScale(1.0);
				            		}
					                resizeImage(((PdfGraphics)g2d).getImageScale());
				                }
				                else
				                    resizeImage(scale);

		                        // The image is drawn only if loading produced one. Borders follow
		                        // unless the print type is Data, so they cover the image edges.
		                        if (img != null){
		                            drawColumnImage(g2d,scale,x,y,w,h);
		                        }
	        	            }	
                	        if(!getPrintType().equals("Data")){
			                    BorderPainter.drawBordersRect(g2d, rect, getBorderProps(), scale, true);
                	        }
	                }	
				}else{
           	  		if(!getPrintType().equals("Form")){
				
						// Image columns take the same PDF scale choice, but load their bytes
						// through getBlobImage.
						if (g2d instanceof PdfGraphics){
		            		if(ubiviewer.exportAsOrgImage){
		            			((PdfGraphics)g2d).setImageScale(1.0);
		            		}
							
							img = getBlobImage(((PdfGraphics)g2d).getImageScale());
		                }
						else
							img = getBlobImage(scale);		                    
						
		                if (img != null){
		                    drawColumnImage(g2d,scale,x,y,w,h);
		                }
           	  		}
                   	if(!getPrintType().equals("Data")){
   		                BorderPainter.drawBordersRect(g2d, rect, getBorderProps(), scale, true);
                   	}
	            }	
	  }
	}
	
	@Override
	public final void drawAtPrintChained(Graphics2D g2d,int offsetX,int offsetY,boolean chained,double scale){
		// Only visibility is checked here, not checkDrawing.
		if(!this.getVisible())
			return;

	    if(g2d instanceof report.CsvPageGraphics){
	    	
	    	// CSV and sheet output add nothing at all when chained is false.
	    	if(chained){
	    	
	    	CsvPageGraphics csvGraphics = (report.CsvPageGraphics) g2d;
	    	
	        double x = (getStartPoint().x + offsetX) * scale;
	        double y = (getStartPoint().y + offsetY) * scale;
	        double w = getWidth()  * scale;
	        double h = getHeight() * scale;
	       
	        if(getColumnName().equals("") && getValue().equals(""))
	        	return;
	        
	        csvGraphics.setFont(FontCache.getFont(getFontName(),getFontStyle(),getFontSize()));
	        csvGraphics.addCell(x, y, w, h, getValue());
	        
	    	}
	                			
	    }else if(g2d instanceof SheetGraphics){

	    	if(chained){

			SheetGraphics sheetGraphics = (SheetGraphics) g2d;
			
		    double x = (getStartPoint().x + offsetX) * scale;
			double y = (getStartPoint().y + offsetY) * scale;
			double w = getWidth()  * scale;
			double h = getHeight() * scale;
			
	        	// Unlike the unchained sheet path, there is no date test here, so a Number item is
	        	// always written through ValueFormatter.echo.
	        	String excelNumberFormat = getFormat();
				sheetGraphics.setFillColor(getForeground());
				sheetGraphics.setUnderline(getUnderlined());
				sheetGraphics.setFont(FontCache.getFont(getFontName(), getFontStyle(), getFontSize()));
				sheetGraphics.setLineStyle(getHAlign());
				sheetGraphics.setLineType(getVAlign());				
				sheetGraphics.setColorName(getItemtype());
				sheetGraphics.setNumberFormat(getFormat());
				if (!getTransparent()){
					sheetGraphics.setBackground(getBackground());
				}
				
				sheetGraphics.setCellProperties(	LinePropertyConverter.toLineProperties(getBorderProps())	);
				
				if (getItemtype().equals("Number")){
					sheetGraphics.addTextCell(x, y, w, h, ValueFormatter.echo(getValue(), excelNumberFormat, getColumnType()));
				}else{
					sheetGraphics.addTextCell(x, y, w, h, getValue());
				}           	
			
	    	}
			
	    }else if(g2d instanceof HtmlGraphics){
	    	
	    	HtmlGraphics htmlGraphics = (HtmlGraphics) g2d;
	    	
	        double x = (getStartPoint().x + offsetX) * scale;
	        double y = (getStartPoint().y + offsetY) * scale;
	        double w = getWidth()  * scale;
	        double h = getHeight() * scale;
	       
	       // In most text branches below, drawTextstringChained runs whatever the flag, and output
	       // is added only when chained is true. HTML-code cells add nothing.
	       if(!this.getHtmlCodeProc()){
				htmlGraphics.clearText();
			drawTextstringChained(htmlGraphics, x/scale, y/scale, scale, chained);
			if	(chained) {
			    		 
				String excelNumberFormat = getFormat();
					htmlGraphics.setForeground(getForeground());
					htmlGraphics.setUnderline(getUnderlined());			            	
					htmlGraphics.setStrike(getStrike());
					htmlGraphics.setFontInfo(getFontName(), getFontStyle(), getFontSize());
					htmlGraphics.setHAlign(getHAlign());
					htmlGraphics.setVAlign(getVAlign());
					htmlGraphics.setTextDirection(getTextDirection2());
					htmlGraphics.setItemType(getItemtype());
					htmlGraphics.setFormat(getFormat());
					if (!getTransparent()){
						htmlGraphics.setBackground(getBackground());
					}
				
				htmlGraphics.setBorderProps(getBorderProps());
				htmlGraphics.setTextStyle(getTextStyle());	
				
				if (getItemtype().equals("Number")){
						// A Number item echoes the laid-out text from getText, not the stored
						// value as the unchained HTML path does.
						htmlGraphics.addText(x, y, w, h, ValueFormatter.echo(htmlGraphics.getText(), excelNumberFormat, getColumnType()));
				}else{
					htmlGraphics.addText(x, y, w, h, htmlGraphics.getText());
				}
			}	

	       }           	
			
	    }else if(g2d instanceof BorderedGraphics){
	    	
	    	BorderedGraphics borderedGraphics =null;
	    	
	    		borderedGraphics = (BorderedGraphics) g2d;    		
	    	
	        double x = (getStartPoint().x + offsetX) * scale;
	        double y = (getStartPoint().y + offsetY) * scale;
	        double w = getWidth()  * scale;
	        double h = getHeight() * scale;
	       
	       if(!this.getHtmlCodeProc()){
	    	   borderedGraphics.clearText();
				drawTextstringChained(borderedGraphics, x/scale, y/scale, scale, chained);
				if	(chained) {
					borderedGraphics.setForeground(getForeground());
					borderedGraphics.setFontInfo(getFontName(), getFontStyle(), getFontSize());
					borderedGraphics.setUnderline(getUnderlined());				
					borderedGraphics.setHAlign(getHAlign());
					borderedGraphics.setVAlign(getVAlign());
					if (!getTransparent()){
						borderedGraphics.setBackground(getBackground());
					}
					borderedGraphics.setBorderProps(getBorderProps());
					borderedGraphics.addText(x, y, w, h, borderedGraphics.getText(), "",
							getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin());
				}

	       }           	
			
	    }else if(g2d instanceof hwpml.AlignedExportGraphics2D){
	    	
	    	hwpml.AlignedExportGraphics2D alignedGraphics = (hwpml.AlignedExportGraphics2D) g2d;
	    	
	        double x = (getStartPoint().x + offsetX) * scale;
	        double y = (getStartPoint().y + offsetY) * scale;
	        double w = getWidth()  * scale;
	        double h = getHeight() * scale;
	       
	       // This follows the unchained aligned path, but the band type is passed straight from
	       // getBandtype.
	       if(!this.getHtmlCodeProc()){
				alignedGraphics.clearText();
				drawTextstringChained(alignedGraphics, x/scale, y/scale, scale, chained);
				if	(chained) {

					alignedGraphics.setForeground(getForeground());
					alignedGraphics.setFontInfo(getFontName(), getFontStyle(), getFontSize());
					
					alignedGraphics.setHAlign(getHAlign());
					alignedGraphics.setVAlign(getVAlign());
					
					/* set background color */
					if (!getTransparent()){
						alignedGraphics.setBackground(getBackground());
					}
					
					/* set line style */
					alignedGraphics.setBorderProps(getBorderProps());

					alignedGraphics.setWordWrap(getIsWordWrap());
					alignedGraphics.setTextWidth(getTextWidth());

					alignedGraphics.setUnderline(getUnderlined());
					alignedGraphics.setStrike(getStrike());
	                alignedGraphics.setUnderlineColor(getUnderlineColor());
	                alignedGraphics.setStrikeColor(getStrikeColor());
			         
	                if(this.getTextHighlightTransparent()){            			
	                	alignedGraphics.setHighlightColor(null);
	                }else{
	                	alignedGraphics.setHighlightColor(this.getTextHighlightColor());
	                }            		            		            
	                alignedGraphics.setSuperscript(getSuperscript());
						alignedGraphics.setSubscript(getSubscript());

					alignedGraphics.addText(x, y, w, h, alignedGraphics.getText(), "",
	                    		getLineSpace(),
	                    		getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin(),
	                    		getTextDirection2(), getIsWordWrap(), getHAlign(), getVAlign(),
	                    		getTextStyle(),
	                    		getBandtype()
					);
					
				}
	       }           	
			
	    }else if(g2d instanceof graphics.RecordingGraphics){
	    	
	    	graphics.RecordingGraphics recordingGraphics = (graphics.RecordingGraphics) g2d;    		
	    	
	        double x = (getStartPoint().x + offsetX) * scale;
	        double y = (getStartPoint().y + offsetY) * scale;
	        double w = getWidth()  * scale;
	        double h = getHeight() * scale;
	       
	       // This uses the same setter mapping as the unchained branch: underline to setBold,
	       // strike to setItalic, alignments to the offsets.
	       if(!this.getHtmlCodeProc()){
			        	recordingGraphics.clearText();
			drawTextstringChained(recordingGraphics, x/scale, y/scale, scale, chained);
			if	(chained) {
			    		 
					recordingGraphics.setForeground(getForeground());
					recordingGraphics.setFontInfo(getFontName(), getFontStyle(), getFontSize());
					recordingGraphics.setBold(getUnderlined());					
					recordingGraphics.setItalic(getStrike());					
					recordingGraphics.setOffsetX(getHAlign());
					recordingGraphics.setOffsetY(getVAlign());
					
					boolean isTransparent = getTransparent();
					recordingGraphics.setBackground(getBackground());
					recordingGraphics.setFilled(isTransparent);
					recordingGraphics.loadStyles(getBorderProps());
					
						recordingGraphics.recordText(
								x, y, w, h, recordingGraphics.getText(),
								getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin()
							);
			}         	
	       }
			
	    }else if(g2d instanceof ExcelGraphics){
	    	
	    	ExcelGraphics excelGraphics = (ExcelGraphics) g2d;
	    	
	        double x = (getStartPoint().x + offsetX) * scale;
	        double y = (getStartPoint().y + offsetY) * scale;
	        double w = getWidth()  * scale;
	        double h = getHeight() * scale;
	       
	       if(!this.getHtmlCodeProc()){
	        	excelGraphics.clearText();
				drawTextstringChained(excelGraphics, x/scale, y/scale, scale, chained);
				if	(chained) {
					excelGraphics.setForeground(getForeground());
					excelGraphics.setFontInfo(getFontName(), getFontStyle(), getFontSize());
					excelGraphics.setUnderline(getUnderlined());
					excelGraphics.setStrike(getStrike());
					
					excelGraphics.setHAlign(getHAlign());
					excelGraphics.setVAlign(getVAlign());
					excelGraphics.setLineSpace(getLineSpace());
					excelGraphics.setTextWidth(getTextWidth());
					excelGraphics.setTextSpace(getTextSpace());					
				
					/* set background color */
					excelGraphics.setBackground(getBackground());
                    excelGraphics.setTransparent(getTransparent());

					/* set line style */
					excelGraphics.setBorderProps(getBorderProps());

					/* add text item */
	        		excelGraphics.addText(
	        			x, y, w, h, excelGraphics.getText(),
	                	getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin()
	                );

				}	            	
	      }            	
			
	    }else if(
	    				(g2d instanceof report.render.RecordingGraphics)
	    ){
	    	
	    	report.render.RecordingGraphics recordingGraphics = null;
	    	
	    		recordingGraphics = (report.render.RecordingGraphics) g2d;    		
	    	
	        double x = (getStartPoint().x + offsetX) * scale;
	        double y = (getStartPoint().y + offsetY) * scale;
	        double w = getWidth()  * scale;
	        double h = getHeight() * scale;
	       
	       if(!this.getHtmlCodeProc()){

	    	   			// drawTextstringChained takes no text argument, so a Number item's
	    	   			// formatted text must be placed in the stored value for the draw.
	    	   			String value = getValue();
	    	   			String itemtype = getItemtype();
	    	   			
	    	   			recordingGraphics.setFormat(itemtype);
	    	   			// A Number cell lays out its formatted text, and gets its own value back
	    	   			// after the draw.
	    	   			if	(itemtype.equals("Number")) {
	    	   				recordingGraphics.setPendingColor(value);
	    	   				setValue(ValueFormatter.formatByType(getValue(),getFormat(), getColumnType()));
	    	   			}
			        	
			recordingGraphics.clearText();
			drawTextstringChained(recordingGraphics, x/scale, y/scale, scale, chained);
			// The raw value is restored straight after the draw, so only drawTextstringChained
			// sees the formatted text. This branch adds its text whether or not chained is set.
			if	(itemtype.equals("Number"))	setValue(value);
			    		 
					recordingGraphics.setTextColor(getForeground());
					recordingGraphics.setFontInfo(getFontName(), getFontStyle(), getFontSize());
					recordingGraphics.setOffsetX(getHAlign());
					recordingGraphics.setItalic(getStrike());					
					recordingGraphics.setOffsetY(getVAlign());
					recordingGraphics.setBold(getUnderlined());					
					
					boolean isTransparent = getTransparent();					
					recordingGraphics.setBackground(getBackground());
					recordingGraphics.setClipping(isTransparent);
					recordingGraphics.loadFontMetrics(getBorderProps());
					recordingGraphics.setPendingText(getFormat());
					
					recordingGraphics.addText(x, y, w, h, recordingGraphics.getText());

	       }           	
			
	    }else if(g2d instanceof app.grid.BandedExportGraphics2D){
	    	
	    	app.grid.BandedExportGraphics2D bandedGraphics = (app.grid.BandedExportGraphics2D) g2d;
	    	
	        double x = (getStartPoint().x + offsetX) * scale;
	        double y = (getStartPoint().y + offsetY) * scale;
	        double w = getWidth()  * scale;
	        double h = getHeight() * scale;
	       
	       // The banded chained path carries the band type, text direction and text style, as the
	       // unchained one does.
	       if(!this.getHtmlCodeProc()){
				bandedGraphics.clearText();
				drawTextstringChained(bandedGraphics, x/scale, y/scale, scale, chained);
				if	(chained) {

					bandedGraphics.setForeground(getForeground());
					bandedGraphics.setFontInfo(getFontName(), getFontStyle(), getFontSize());
					bandedGraphics.setUnderline(getUnderlined());
					bandedGraphics.setUnderlineColor(getUnderlineColor());
					bandedGraphics.setStrike(getStrike());
					
					bandedGraphics.setHAlign(getHAlign());
					bandedGraphics.setVAlign(getVAlign());
					
					bandedGraphics.setBackground(getBackground());
					bandedGraphics.setTransparent(getTransparent());
                    
					bandedGraphics.setBorderProps(getBorderProps());
					
					int bandType = getBandtype();
					bandedGraphics.addText(x, y, w, h, bandedGraphics.getText(), "",
	                    		getLineSpace(),
	                    		getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin(),
	                    		getTextDirection2(), getTextStyle(),
	                    		bandType
	                    
					);
				}
	       }           	
			
	    }else if(g2d instanceof com.quadebex.export.pptx.PptxGraphics){
	    	
	    	com.quadebex.export.pptx.PptxGraphics pptxGraphics = (com.quadebex.export.pptx.PptxGraphics) g2d;
	    	
	        double x = (getStartPoint().x + offsetX) * scale;
	        double y = (getStartPoint().y + offsetY) * scale;
	        double w = getWidth()  * scale;
	        double h = getHeight() * scale;
	       
	       // The presentation chained path passes line spacing, margins and text style, but no
	       // band type.
	       if(!this.getHtmlCodeProc()){
	    	    pptxGraphics.clearText();
				drawTextstringChained(pptxGraphics, x/scale, y/scale, scale, chained);
				
				if	(chained) {
					pptxGraphics.setForeground(getForeground());
					pptxGraphics.setFontInfo(getFontName(), getFontStyle(), getFontSize());
					pptxGraphics.setUnderline(getUnderlined());
					Color underlineColor = getUnderlineColor();
                    pptxGraphics.setUnderlineColor(underlineColor);
					pptxGraphics.setStrike(getStrike());
					
					pptxGraphics.setHAlign(getHAlign());
					pptxGraphics.setVAlign(getVAlign());

					pptxGraphics.setBackground(getBackground());
					pptxGraphics.setTransparent(getTransparent());
					
					pptxGraphics.setBorderProps(getBorderProps());
					
					pptxGraphics.addText(x, y, w, h, pptxGraphics.getText(), "",
	                    		getLineSpace(),
	                    		getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin(),
	                    		getTextStyle()
					);
				}
	       }           	
			
	    }else if(g2d instanceof report.EmfCanvas){
	    	
	    	report.EmfCanvas emfCanvas = (report.EmfCanvas) g2d;
	    	
	        double x = (getStartPoint().x + offsetX) * scale;
	        double y = (getStartPoint().y + offsetY) * scale;
	        double w = getWidth()  * scale;
	        double h = getHeight() * scale;
	       
	       // The metafile chained path sets the background only for opaque cells, then line
	       // spacing and word wrap, before addText.
	       if(!this.getHtmlCodeProc()){
				emfCanvas.clearText();
				drawTextstringChained(emfCanvas, x/scale, y/scale, scale, chained);
				if	(chained) {
					
					emfCanvas.setColor(getForeground());
					emfCanvas.setFontInfo(getFontName(), getFontStyle(), getFontSize());
					emfCanvas.setUnderline(getUnderlined());
					emfCanvas.setStrike(getStrike());
					
					emfCanvas.setHAlign(getHAlign());
					emfCanvas.setVAlign(getVAlign());
					
					if (!getTransparent()){
						emfCanvas.setBackground(getBackground());
					}

					emfCanvas.setBorderProps(getBorderProps());
					emfCanvas.setLineSpace(getLineSpace());
					emfCanvas.setWordWrap(this.isWordWrap());
					emfCanvas.addText(x, y, w, h, emfCanvas.getText(), 
	                    		getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin()
					);
				}
	       }           	
	    }else if(g2d instanceof com.quadebex.viewer.report.export.urf.UrfGraphics){
	    	final com.quadebex.viewer.report.export.urf.UrfGraphics urf = (com.quadebex.viewer.report.export.urf.UrfGraphics) g2d;
			// This uses the same value and cValue handling as the unchained URF text case. The
			// stored value keeps the formatted text afterwards.
			String cValue = ""; 
			String fFormat = getFormat();
			String fItemtype = getItemtype();
			// Same value swap as the unchained URF path, and this one also formats orgValue.
			if	(
					getFormat() != null
					&& !getFormat().equals("")
			) {
				cValue = getOrgValue();
				if	("".equals(fFormat) && fItemtype.equalsIgnoreCase("Number")) {
					String tmp = getValue();
					setValue(cValue);
					setOrgValue(tmp);
					cValue = tmp;
				} else {
					setValue(ValueFormatter.formatByType(cValue, getFormat(), getColumnType()));
				}
				if	(cValue.equals(getValue())) {
					cValue = "";
				}
			}				
			
			// The URF font is swapped only around the chained layout and restored before any
			// element is added.
			Font tfont = urf.getFont();
			urf.setFont(FontCache.getFont(getFontName(), getFontStyle(), getFontSize()));
	        double x = (getStartPoint().x + offsetX) * scale;
	        double y = (getStartPoint().y + offsetY) * scale;
			drawTextstringChained(urf, x/scale, y/scale, scale, chained);
			urf.setFont(tfont);
	        
	    	String voiceEyeTitle = ChartFormulaEvaluator.evaluateInComponent(ubiviewer.reportForm,
	    			ubiviewer.reportForm.currentItem, ExprParser.parse(getBrivovikTitle()));
	    	
	    	TextItem2 textItem = null;
		        if	(
		        	this.getHtmlCodeProc()
		        	&& this.getHtmlCodeProcType() == 2
		    	) {
		            // For type 2 HTML, the element is added with empty text and empty cValue
		            // whether or not chained is set, then the Dext5 chained drawing follows. Its
		            // exceptions are printed and swallowed.
		            urf.addTextElement(getId(), 
                			getStartPoint().x + offsetX, 
                			getStartPoint().y + offsetY, 
                			getWidth(), 
                			getHeight(), 
                			getIsPreview(), 
                			getIsPrint(), 
                			getIsBrivovik(),
                			voiceEyeTitle,
                			getForeground(), 
                			getBackground(), 
                			getTransparent(), 
                			getIseditable(), 
                			getLinked(),
                			getExportLinkFileName(),
                    		getExportLinkArgs(),
                    		getLinkStyle(),
                			"", 
                			"",
	                		getItemtype(),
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
	        				this.getTextDirection(),
	        				getBorderProps(),
	        				this.getLeftMargin(),
	        				this.getRightMargin(),
	        				this.getTopMargin(),
	        				this.getBottomMargin(),
	        				this.getLineSpace(),
	        				getTextStyle(),
	        				false,
	        				getTextDirection2(),
	        				this.getIsWordWrap(),
	        				this.getTextHighlightTransparent(),
	        				this.getTextHighlightColor(),
	        				this.getSuperscript(),
	        				this.getSubscript(),
	        				this.getLineheight(),
	        				this.getIndent()
		                );
				        try {
							this.drawHtmlStringChainedDext5(g2d, (x/scale) + getLeftMargin(), 
									(y/scale) + getTopMargin() , 
									scale, chained);	
						} catch(Exception e) { e.printStackTrace(); }	
		        } else {
		        	// Plain text adds an element carrying urf.getOutput only when chained is true.
		        	if(chained){
	                textItem = urf.addTextElement(getId(), 
	                			getStartPoint().x + offsetX, 
	                			getStartPoint().y + offsetY, 
	                			getWidth(), 
	                			getHeight(), 
	                			getIsPreview(), 
	                			getIsPrint(), 
	                			getIsBrivovik(),
	                			voiceEyeTitle,
	                			getForeground(), 
	                			getBackground(), 
	                			getTransparent(), 
	                			getIseditable(), 
	                			getLinked(),
	                			getExportLinkFileName(),
	                    		getExportLinkArgs(),
	                    		getLinkStyle(),
	                			urf.getOutput(), 
	                			cValue,
		                		getItemtype(),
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
		        				this.getTextDirection(),
		        				getBorderProps(),
		        				this.getLeftMargin(),
		        				this.getRightMargin(),
		        				this.getTopMargin(),
		        				this.getBottomMargin(),
		        				this.getLineSpace(),
		        				getTextStyle(),
		        				getHtmlCodeProc(),
		        				getTextDirection2(),
		        				this.getIsWordWrap(),
		        				this.getTextHighlightTransparent(),
		        				this.getTextHighlightColor(),
		        				this.getSuperscript(),
		        				this.getSubscript(),
		        				this.getLineheight(),
		        				this.getIndent()
			                );
		        	}
		        }	
			
	    }else{
	    
	    	// Direct drawing. The font is set and the link region registered on every call,
	    	// chained or not.
	    	double x = (getStartPoint().x + offsetX) * scale;
	        double y = (getStartPoint().y + offsetY) * scale;
	        double w = getWidth()  * scale;
	        double h = getHeight() * scale;
	        setG2DFont(g2d);
	        if(ubiviewer.isLinkEnabled && getLinked()){
                ubiviewer.linkRegistry.register(getId(), new Rectangle2D.Double(x + ubiviewer.linkRegistry.offsetX, y + ubiviewer.linkRegistry.offsetY, w, h));
	        }
			// Background and borders are drawn only when chained is true and the print type is not
			// Data. The foreground paint is set then too.
			if	(chained) {

				Rectangle2D.Double rect = new Rectangle2D.Double(x, y, w, h);
			
 	        	if(!getPrintType().equals("Data")){

                    if (!getTransparent()){// set background
                    	g2d.setPaint(getBackground());
                        g2d.fill(rect);
                    }

                    BorderPainter.drawBordersRect(g2d, rect, getBorderProps(), scale, true);

                }
	        	
         	g2d.setPaint(getForeground());
 			}

	    	// Text is drawn unless the print type is Form. Vertical direction takes priority over
	    	// HTML, and HTML type 2 goes to the Dext5 renderer.
	    	if(!getPrintType().equals("Form")){	        		        	
	    	
				if	(getTextDirection().equals("V")) {
					drawTextstringChainedVertical(
						g2d, x/scale, y/scale,
						scale, chained
					);
				} else if	(getHtmlCodeProc()) {
		            if(this.getHtmlCodeProcType() == 2){
						this.drawHtmlStringChainedDext5(g2d, (x/scale) + getLeftMargin(), 
								(y/scale) + getTopMargin() , 
								scale, chained);	
		            }else{
						this.drawHtmlstringChained(g2d, x/scale, y/scale, scale, chained);
		            }
				} else {
					this.drawTextstringChained(g2d, x/scale, y/scale, scale, chained);
				}
	    	}
	       
		}	        
	}	
	
	/**
	 * Classifies the binding. For example, column AMT with column info and a font gives COLUMN;
	 * AMT with a font but no info gives USERCOLUMN; AMT with a null font gives IMAGECOLUMN. An
	 * empty column name gives TEXT whatever the font.
	 */
	public final String getCellType(){		
		String cellType = "TEXT";
		if(getColumnName().length() > 0 && getColumnInfo().length() > 0 && getFont() != null )	{	
			 cellType = "COLUMN";
		}else if(getColumnName().length() > 0 && getFont() != null){
			 cellType = "USERCOLUMN";
		}else if(getColumnName().length() > 0 && getFont() == null){
			 cellType = "IMAGECOLUMN";
		}
		return cellType;
	}
	
	/**
	 * Draws img aligned inside the cell. x and y are parameters, so the alignment shifts stay
	 * local. On PDF, imgwidth and imgheight are divided in place, for example 300 at image scale
	 * 3.0 becomes 100. The image must therefore be reloaded or resized before each call.
	 */
	public final void drawColumnImage(Graphics2D g2d,double scale,double x,double y,double w,double h){
		if(img != null && w > 0 && h > 0){

			if	(g2d instanceof PdfGraphics) {
				imgwidth = (int) (imgwidth / ((PdfGraphics)g2d).getImageScale());
				imgheight = (int) (imgheight / ((PdfGraphics)g2d).getImageScale());
			}
		   	if (imgwidth < w){

		   		if (getHAlign()==1)
					x += (w - imgwidth) / 2;
		   		else if (getHAlign()==2)
					x += w - imgwidth;
		   	}    		    	

		   	if (imgheight < h){
				if (getVAlign()==1)
		   			y += (h - imgheight) / 2;
				else if (getVAlign()==2)
		   			y += h - imgheight;
			}  			

			// On PDF with exportAsOrgImage, originImg (when present) replaces img and is drawn
			// squeezed to imgwidth by imgheight. Without that setting, the image is drawn at its
			// own pixel size.
			if(!this.getGifani()){				
				if	(g2d instanceof PdfGraphics) {

		    		if(ubiviewer.exportAsOrgImage){
		    			if(originImg != null){
		    				img = originImg;
		    			}
			    		g2d.drawImage(img, (int)x, (int)y, imgwidth, imgheight, null);
		    		}else{
		    			g2d.drawImage(img, (int)x, (int)y, null);		    				
			    	}
		   		} else {				
					// Off PDF, the image is cropped to the cell size inside a transparent ARGB
					// buffer of w by h, so it never spills past the cell.
					BufferedImage old = new BufferedImage((int)w, (int)h, BufferedImage.TYPE_INT_ARGB);			
					old.getGraphics().drawImage(ImageUtils.crop(img, (int)w,(int)h),0,0,null);
					g2d.drawImage(old, (int)x, (int)y, null);
			   	}    			
			}else{
				// An animated image is drawn with an ImageObserver, which AWT notifies as frames
				// arrive. The cell is first filled white, and the image is inset by one pixel and
				// drawn one pixel smaller.
				ImageObserver obs = new ImageUpdateObserver(ubiviewer, (int)x, (int)y,imgwidth,imgheight);

				g2d.setColor(Color.white);
				g2d.fillRect((int)x,(int)y,(int)w,(int)h);
				g2d.drawImage(img, (int)x + 1, (int)y + 1, imgwidth - 1, imgheight - 1, obs);
			}
		}   		    		
	}
	
	/**
	 * Loads the image from the cell value each call; a null result returns null at once. On an
	 * exception the message is printed and img is cleared, so null is returned.
	 */
	public final Image getBlobImage(double scale)
	{    	
		try{
			BlobImageLoader loader = new BlobImageLoader();
			// A new loader runs on every call. originImg keeps the unscaled load, which
			// drawColumnImage uses for PDF export when exportAsOrgImage is on.
			originImg = loader.loadImage(ubiviewer, getValue());
			if (originImg==null) {
				// A null load returns without clearing img. Every caller in this class assigns the
				// result to img, so the field still ends up null.
				return null;
			}	
			
			// applyResizeImage scales the loaded image by the given scale before img is returned.
			applyResizeImage(scale);	
		}catch(Exception e){
			System.out.println(" ColumnItem[BLOB.Image] : " + e.getMessage() );
			img = null;
		}
		
		return img;
	}

}
