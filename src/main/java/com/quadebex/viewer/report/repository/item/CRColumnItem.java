/*
 * A column item that also stores an index and a sort string, and whose drawAtPrint writes the item
 * to whatever kind of Graphics2D it is given. Most exporter branches scale position and size, run
 * drawTextstring, push the item's colours, font, alignment and borders into the target, then make
 * the target's own text call. The URF branch instead records unscaled geometry with a formatted
 * value. Any other Graphics2D is painted directly, with link areas registered in the viewer. A
 * positive autofont setting swaps in an adjusted font size for the length of the call.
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

import hwpml.AlignedExportGraphics2D;

import odt.ExcelGraphics;

import report.EmfCanvas;

import report.render.RecordingGraphics;

import com.quadebex.common.util.FontCache;

import com.quadebex.export.pptx.PptxGraphics;

import com.quadebex.viewer.report.export.urf.UrfGraphics;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;

public class CRColumnItem extends ColumnItem {
	/**
	 * Set only by the constructor and the accessors below and never read by drawAtPrint; being
	 * package-private, it can also be written by other classes in this package.
	 */
	int index;
	String sort;

	/**
	 * index and sort sit between brightness and linked in this parameter list; every other
	 * argument is passed on to ColumnItem in the same order.
	 */
	public CRColumnItem(String type, String id, Point startPoint,
			Point endPoint, Color foreground, Hashtable expressions,
			boolean visible, Color background, boolean transparent,
			String value, Font font, int hAlign, int vAlign,
			boolean underlined, boolean autosize, int thickness,
			int linetype, int linedir, String columnName,
			String columnType, String columnInfo, String format,
			int brightness, int index, String sort, boolean linked,
			String linkFileName, Hashtable linkArgs,
			String linkStyle, String textDirection, Hashtable borderProps,
			int autofont) {

		super(type, id, startPoint, endPoint, foreground, expressions,
				visible, background, transparent, value, font,
				hAlign, vAlign, underlined, autosize, thickness,
				linetype, linedir, columnName, columnType, columnInfo,
				format, brightness, linked, linkFileName,
				linkArgs, linkStyle, textDirection, borderProps,
				autofont);

		this.index = index;
		this.sort = sort;
	}

 
 
	public final void setIndex(int index) {
		this.index = index;
	}

	public final int getIndex() {
		return index;
	}

	public final void setSort(String sort) {
		this.sort = sort;
	}

	public final String getSort() {
		return sort;
	}

	/**
	 * Only the first matching instanceof branch runs. Every branch except URF works from the same
	 * scaled box: offsetX, offsetY, width and height each multiplied by scale.
	 */
	@Override
	public final void drawAtPrint(Graphics2D g, int offsetX, int offsetY, double scale) {

		double nsx, nsy, nsw, nsh;

		// Returns before the font size is touched, so this early exit needs no restore.
		if (!checkDrawing(g)) return;

		int orgFontSize = 0;
		int autofont = 0;
		
		orgFontSize = getFontSize();
  
		// orgFontSize holds the configured size, for example 10, and the adjusted size stays in
		// the item until the restore at the end of the method.
		if ((autofont = getAutofont() ) > 0) {
			setFontSize(getAdjustFontSize(g, autofont ));
		}

		// The instanceof chain takes the first match, so a subclass must be tested before its
		// parent. report.render.RecordingGraphics and report.render.RecordingGraphics are different types.
		if (g instanceof CsvPageGraphics) {

			CsvPageGraphics csvGraphics = (CsvPageGraphics) g;

			// Example: offsetX 40, offsetY 20, an 80 by 16 item and scale 2 give a cell at 80, 40
			// that is 160 by 32.
			nsx = offsetX * scale;
			nsy = offsetY * scale;
			nsw = getWidth() * scale;
			nsh = getHeight() * scale;

			csvGraphics.setFont(FontCache.getFont(getFontName(),  getFontStyle()  ,getFontSize()  ));
			// The CSV target receives only the font and the raw value, with no colours, alignment
			// or borders.
			csvGraphics.addCell(nsx, nsy, nsw, nsh, getValue());

		} else if (g instanceof SheetGraphics) { 

			SheetGraphics sheetGraphics = (SheetGraphics) g;

			nsx = offsetX * scale;
			nsy = offsetY * scale;
			nsw = getWidth() * scale;
			nsh = getHeight() * scale;

			sheetGraphics.setFillColor(getForeground());
			sheetGraphics.setUnderline(getUnderlined());
			sheetGraphics.setFont(FontCache.getFont(getFontName(),  getFontStyle()  ,getFontSize()  ));
			// hAlign and vAlign are passed through setLineStyle and setLineType, and the item type
			// through setColorName.
			sheetGraphics.setLineStyle(getHAlign());
			sheetGraphics.setLineType(getVAlign());
			sheetGraphics.setColorName(getItemtype());
			sheetGraphics.setNumberFormat(getFormat());

			// Transparent items make no setBackground call at all.
			if (!getTransparent())
				sheetGraphics.setBackground(getBackground());
			
			sheetGraphics.setCellProperties(LinePropertyConverter.toLineProperties(  getBorderProps()  ));
		
			// Number items are written as the text ValueFormatter.echo builds from the value,
			// format and column type; every other type goes out as the raw value.
			if (getItemtype().equals("Number")) {

				String text = ValueFormatter.echo(getValue(), getFormat(), getColumnType());
				sheetGraphics.addTextCell(nsx, nsy, nsw, nsh, text);
			} else {
				sheetGraphics.addTextCell(nsx, nsy, nsw, nsh, getValue());
			}
		} else if (g instanceof HtmlGraphics) { 

			HtmlGraphics htmlGraphics = (HtmlGraphics) g;

			nsx = offsetX * scale;
			nsy = offsetY * scale;
			nsw = getWidth() * scale;
			nsh = getHeight() * scale;
			
		
			String fmt = getFormat() ;
 

			htmlGraphics.setTextColor( getForeground()    ); 
			htmlGraphics.setUnderline( getUnderlined()    ); 
			htmlGraphics.setStrike(getStrike() );
			htmlGraphics.setFontInfo(getFontName() ,  getFontStyle() ,  getFontSize()   );
			htmlGraphics.setHAlign(getHAlign());
			htmlGraphics.setVAlign(getVAlign());
			htmlGraphics.setTextDirection(getTextDirection2());
			htmlGraphics.setItemType(getItemtype());
			htmlGraphics.setFormat(getFormat());
			
			if (!getTransparent())
				htmlGraphics.setBackground(getBackground());

			htmlGraphics.setBorderProps(getBorderProps()); 
		
			// For Number items fmt is searched, so it must not be null. The tested patterns
			// include the single letters M and D, so any format with an uppercase M or D takes the
			// date route: "#,##0.00" is echoed as a number, while "YYYY-MM-DD", or even just "D",
			// goes to formatDate.
			if (getItemtype().equals("Number")) {


				// a date or time pattern in the format is written as plain text
				if (
					fmt.indexOf("YYYY") == -1 && fmt.indexOf("YY") == -1
					    && fmt.indexOf("JJJ") == -1 && fmt.indexOf("MMMM") == -1
					    && fmt.indexOf("MMM") == -1 && fmt.indexOf("MM") == -1
					    && fmt.indexOf("M") == -1 && fmt.indexOf("DDDD") == -1
					    && fmt.indexOf("DDD") == -1 && fmt.indexOf("DDDDKR") == -1
					    && fmt.indexOf("DDDKR") == -1 && fmt.indexOf("DD") == -1
					    && fmt.indexOf("D") == -1 && fmt.indexOf("HH") == -1
					    && fmt.indexOf("MI") == -1 && fmt.indexOf("SS") == -1
					
				) {

					String text = ValueFormatter.echo(getValue(), getFormat(), getColumnType());
					
					htmlGraphics.drawCell(nsx, nsy, nsw, nsh, text); 
				} else { 

					// Item type and format are reset so the cell carries the date text as a plain
					// string, not as a number with a date pattern.
					htmlGraphics.setItemType("String");
					htmlGraphics.setFormat("");
					htmlGraphics.drawCell(nsx, nsy, nsw, nsh, ValueFormatter.formatDate( getValue() ,  fmt ) );
				}
			} else {
				htmlGraphics.drawCell(nsx, nsy, nsw, nsh, getValue());
			}
		} else if (g instanceof BorderedGraphics) { 
																
			BorderedGraphics borderedGraphics = (BorderedGraphics) g;

			nsx = offsetX * scale;
			nsy = offsetY * scale;
			nsw = getWidth() * scale;
			nsh = getHeight() * scale;

			// nsx / scale gives back offsetX (150 / 1.5 = 100), because drawTextstring takes unscaled
			// coordinates plus the scale. It must run before drawText, which is given borderedGraphics.getText()
			// instead of the value.
			drawTextstring(borderedGraphics, nsx / scale, nsy / scale, getValue(), scale);

			borderedGraphics.setTextColor(getForeground());
			borderedGraphics.setFontInfo(    getFontName() , getFontStyle() , getFontSize()    );
			borderedGraphics.setUnderline(getUnderlined());
			borderedGraphics.setHAlign(getHAlign());
			borderedGraphics.setVAlign(getVAlign());

			if (!getTransparent())
				borderedGraphics.setBackground(getBackground());

			borderedGraphics.setBorderProps(getBorderProps());
 
			// Every property setter runs before drawText, which takes the text drawTextstring
			// prepared, an empty second string, the line space and the four margins.
			borderedGraphics.drawText(nsx, nsy, nsw, nsh, borderedGraphics.getText(), "",
				getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin());

		
 
		} else if (g instanceof AlignedExportGraphics2D) { 
			AlignedExportGraphics2D alignedGraphics = (AlignedExportGraphics2D) g;

			nsx = offsetX * scale;
			nsy = offsetY * scale;
			nsw = getWidth() * scale;
			nsh = getHeight() * scale;

			// Unlike most branches, this one calls reset before any setter and passes getValue()
			// straight to drawText with no drawTextstring step.
			alignedGraphics.reset();
			
			alignedGraphics.setTextColor(getForeground()    ); 
			alignedGraphics.setFontInfo(    getFontName() , getFontStyle() , getFontSize()    );
			alignedGraphics.setHAlign(getHAlign());
			alignedGraphics.setVAlign(getVAlign());

			if (!getTransparent())
				alignedGraphics.setBackground(getBackground());

			alignedGraphics.setBorderProps(getBorderProps()); 
			alignedGraphics.setWordWrap(getIsWordWrap()); 
			alignedGraphics.setTextWidth(getTextWidth());
			alignedGraphics.setUnderline(getUnderlined());
			alignedGraphics.setStrike(getStrike());
			alignedGraphics.setUnderlineColor(getUnderlineColor());
			alignedGraphics.setStrikeColor(getStrikeColor())   ; 
			
			// A transparent highlight is passed as null instead of the highlight colour.
			if( getTextHighlightTransparent()  ) {
				alignedGraphics.setHighlightColor( null )   ; 
			}else {
				alignedGraphics.setHighlightColor( getTextHighlightColor()  )   ; 
			}
			alignedGraphics.setSuperscript(getSuperscript() ) ; 
			alignedGraphics.setSubscript(getSubscript() ) ; 
			
			
			alignedGraphics.drawText(nsx, nsy, nsw, nsh, getValue(), "",
				getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin(), getTextDirection2() 		, getIsWordWrap() , getHAlign() , getVAlign() , -1       );

 
		} else if (g instanceof graphics.RecordingGraphics) { 

			// This target takes the properties through its own setters: underline through setBold,
			// strike through setItalic, the alignments through setOffsetX and setOffsetY,
			// transparency through setFilled, and borders through loadStyles. The background is
			// always set.
			graphics.RecordingGraphics recordingGraphics = (graphics.RecordingGraphics) g;

			nsx = offsetX * scale;
			nsy = offsetY * scale;
			nsw = getWidth() * scale;
			nsh = getHeight() * scale;


			drawTextstring(recordingGraphics, nsx / scale, nsy / scale, getValue(), scale);

			recordingGraphics.setForeground(getForeground());
			recordingGraphics.setFontInfo(    getFontName() , getFontStyle() , getFontSize()    );
			recordingGraphics.setBold(getUnderlined());
			recordingGraphics.setItalic(getStrike());
			recordingGraphics.setOffsetX(getHAlign());
			recordingGraphics.setOffsetY(getVAlign());
			recordingGraphics.setBackground(getBackground());
			recordingGraphics.setFilled(getTransparent());
			recordingGraphics.loadStyles(getBorderProps());

		 	recordingGraphics.recordText(nsx, nsy, nsw, nsh, recordingGraphics.getText(),
			            getLeftMargin(), getRightMargin(), getTopMargin(),
			            getBottomMargin());

		


		} else if (g instanceof ExcelGraphics) { 
			// Background and transparency are both always passed, and line space, text width and
			// text space are set beforehand rather than given to drawText.
			ExcelGraphics excelGraphics = (ExcelGraphics) g;

			nsx = offsetX * scale;
			nsy = offsetY * scale;
			nsw = getWidth() * scale;
			nsh = getHeight() * scale;

			drawTextstring(excelGraphics, nsx / scale, nsy / scale, getValue(), scale);

			excelGraphics.setTextColor(getForeground());
			excelGraphics.setFontInfo(    getFontName() , getFontStyle() , getFontSize()    );
			excelGraphics.setUnderline(getUnderlined());
			excelGraphics.setStrike(getStrike());
			excelGraphics.setHAlign(getHAlign());
			excelGraphics.setVAlign(getVAlign());
			excelGraphics.setLineSpace(getLineSpace());
			excelGraphics.setTextWidth(getTextWidth());
			excelGraphics.setTextSpace(getTextSpace());
			excelGraphics.setBackground(getBackground());
			excelGraphics.setTransparent(getTransparent());
			excelGraphics.setBorderProps(getBorderProps());

		 	excelGraphics.drawText(nsx, nsy, nsw, nsh, excelGraphics.getText(),
			            getLeftMargin(), getRightMargin(), getTopMargin(),
			            getBottomMargin());

		


		} else if (g instanceof RecordingGraphics) {

			RecordingGraphics recordingGraphics = (RecordingGraphics) g;

			nsx = offsetX * scale;
			nsy = offsetY * scale;
			nsw = getWidth() * scale;
			nsh = getHeight() * scale;
			String value = getValue()	;
			
		 
			String iType = getItemtype();
			
			// setFormat is given the item type here, while the format string goes to
			// setPendingText further down.
			recordingGraphics.setFormat( iType );
			// For Number items the raw value goes to setPendingColor first, then value is replaced
			// by the formatByType output. drawTextstring therefore gets the formatted text while
			// the item's own value stays unchanged.
			if( iType.equals("Number") ) {
				recordingGraphics.setPendingColor( value );
				value= ValueFormatter.formatByType(getValue(), getFormat(), getColumnType());
			}

			drawTextstring(recordingGraphics, nsx / scale, nsy / scale, value , scale);

			recordingGraphics.setTextColor(getForeground());
			recordingGraphics.setFontInfo(getFontName() ,  getFontStyle() ,  getFontSize()    );
			recordingGraphics.setOffsetX(getHAlign());
			recordingGraphics.setItalic(getStrike());
			recordingGraphics.setOffsetY(getVAlign());
			recordingGraphics.setBold(getUnderlined());
			recordingGraphics.setBackground(getBackground());
			recordingGraphics.setClipping(getTransparent());
			recordingGraphics.loadFontMetrics( getBorderProps() );
			recordingGraphics.setPendingText( getFormat() );
			
		 
			recordingGraphics.addText(nsx, nsy, nsw, nsh, recordingGraphics.getText() );
			
		} else if (g instanceof BandedExportGraphics2D) {

			// Same order as the other text exporters: drawTextstring first, then the properties,
			// then drawText with the prepared text, which here also carries the text direction.
			BandedExportGraphics2D bandedGraphics = (BandedExportGraphics2D) g;

			nsx = offsetX * scale;
			nsy = offsetY * scale;
			nsw = getWidth() * scale;
			nsh = getHeight() * scale;

			drawTextstring(bandedGraphics, nsx / scale, nsy / scale, getValue(), scale);

			bandedGraphics.setTextColor(getForeground());
			bandedGraphics.setFontInfo(    getFontName() , getFontStyle() , getFontSize()    );
			bandedGraphics.setUnderline(getUnderlined());
			bandedGraphics.setUnderlineColor(getUnderlineColor()  );
			bandedGraphics.setStrike(getStrike());
			bandedGraphics.setHAlign(getHAlign());
			bandedGraphics.setVAlign(getVAlign());
			bandedGraphics.setBackground(getBackground());
			bandedGraphics.setTransparent(getTransparent());
			bandedGraphics.setBorderProps(getBorderProps());

			bandedGraphics.drawText(nsx, nsy, nsw, nsh, bandedGraphics.getText(), "",
			            getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(),
			            getBottomMargin(), getTextDirection2()	);


		} else if ( g instanceof PptxGraphics   ) {
				// Follows the banded branch, including the underline colour, but drawText gets no
				// text direction.
				PptxGraphics pptxGraphics = (PptxGraphics ) g;

				nsx = offsetX * scale;
				nsy = offsetY * scale;
				nsw = getWidth() * scale;
				nsh = getHeight() * scale;

				drawTextstring(pptxGraphics, nsx / scale, nsy / scale, getValue(), scale);
				 

				pptxGraphics.setTextColor(getForeground()); 
			pptxGraphics.setFontInfo( getFontName() , getFontStyle() , getFontSize() ); 
 
				pptxGraphics.setUnderline(getUnderlined()); 
				pptxGraphics.setUnderlineColor(getUnderlineColor()  );
				pptxGraphics.setStrike(getStrike()); 
				pptxGraphics.setHAlign(getHAlign());
				pptxGraphics.setVAlign(getVAlign()); 
				pptxGraphics.setBackground(getBackground());
			pptxGraphics.setTransparent(getTransparent()); 
				pptxGraphics.setBorderProps(getBorderProps()); 

			pptxGraphics.drawText(nsx, nsy, nsw, nsh, pptxGraphics.getText(), "",
					getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(),
					getBottomMargin() );
					
					

		




		} else if (g instanceof EmfCanvas) {


			EmfCanvas emfCanvas = (EmfCanvas) g;

			nsx = offsetX * scale;
			nsy = offsetY * scale;
			nsw = getWidth() * scale;
			nsh = getHeight() * scale;


			// reset runs before drawTextstring here, and word wrap comes from isWordWrap() rather
			// than getIsWordWrap().
			emfCanvas.reset();
			drawTextstring(emfCanvas, nsx / scale, nsy / scale, getValue(), scale);

			emfCanvas.setColor(getForeground());
			emfCanvas.setFontInfo(    getFontName() , getFontStyle() , getFontSize()    );

			emfCanvas.setUnderline(getUnderlined());
			emfCanvas.setStrike(getStrike());
			emfCanvas.setHAlign(getHAlign());
			emfCanvas.setVAlign(getVAlign());

			if (!getTransparent())
				emfCanvas.setBackground(getBackground());

			emfCanvas.setBorderProps(getBorderProps());
			emfCanvas.setLineSpace(getLineSpace());
			emfCanvas.setWordWrap( isWordWrap()	);
 
			emfCanvas.drawText(nsx, nsy, nsw, nsh, emfCanvas.getText(), getLeftMargin(),
			            getRightMargin(), getTopMargin(), getBottomMargin());


		} else if (g instanceof UrfGraphics) { 

			UrfGraphics urfGraphics = (UrfGraphics) g;

			 
			
		 	// getOrgValue must not be null, since equals is called on it below.
		 	String orgValue = getOrgValue()	;
		 
			String iType = getItemtype();

			String formattedValue = ValueFormatter.formatByType(getValue(), getFormat(), getColumnType());
			String rawValue = getValue();
		
			// setValue changes the item itself, so the formatted text stays as the value until
			// the raw value is put back at the end of this branch.
			setValue(formattedValue);
		
			// orgValue is sent only when it differs from the formatted text; if both are "1,000",
			// an empty string is sent instead.
			if ( orgValue.equals( getValue())  ) {
				orgValue = "" ;
		}


			// The target's current font is saved and put back around drawTextstring, so the item's
			// font applies only to that call and later drawing sees the previous font.
			Font oFont = urfGraphics.getFont();
			urfGraphics.setFont(  FontCache.getFont(getFontName() ,  getFontStyle()  ,getFontSize() ) );
			// offsetX * scale / scale is simply offsetX again. addTextElement likewise receives the unscaled
			// position and size.
			drawTextstring(urfGraphics, offsetX * scale / scale, offsetY * scale / scale, getValue(), scale);
			urfGraphics.setFont(oFont);

 
			// The title expression from getBrivovikTitle is parsed and evaluated against
			// ubiviewer.reportForm and its current item.
			String voiceEyeTitle = ChartFormulaEvaluator.evaluateInComponent(ubiviewer.reportForm, ubiviewer.reportForm.currentItem, ExprParser.parse(getBrivovikTitle()));

			// Receives the unscaled position and size, urfGraphics.getOutput() read after
			// drawTextstring has run, and the orgValue and item type worked out above.
			urfGraphics.addTextElement(
			            getId(), offsetX, offsetY, getWidth(), getHeight(),
			            getIsPreview(), getIsPrint(), getIsBrivovik(), voiceEyeTitle,
						 getForeground(), getBackground(), getTransparent(),
			            getIseditable(), getLinked(), getExportLinkFileName(),
			            getExportLinkArgs(), getLinkStyle(),			   
			            urfGraphics.getOutput(), orgValue, iType, getFormat(),
						 
			            getFontName() ,  getFontStyle()  ,getFontSize()  , getHAlign(), getVAlign(),    getUnderlined() ,
	 		            getUnderlineColor() , getStrike(), getStrikeColor()  , getTextDirection(),
			            getBorderProps(), getLeftMargin(), getRightMargin(),
			            getTopMargin(), getBottomMargin(),
			            getLineSpace(), getTextStyle(),
		                    getHtmlCodeProc(), getTextDirection2(), getIsWordWrap(),
			            getTextHighlightTransparent(), getTextHighlightColor(), getSuperscript(),
			            getSubscript() ,getLineheight() , getIndent());

			// Puts the raw value back, so after this branch the item holds the same value it held
			// before.
			setValue(rawValue);

		} else {

			// Any other Graphics2D is painted directly, with fill, borders and drawTextstring on g
			// itself.
			nsx = offsetX * scale;
			nsy = offsetY * scale;
			nsw = getWidth() * scale;
			nsh = getHeight() * scale;

			Rectangle2D.Double rect = new Rectangle2D.Double(nsx, nsy, nsw, nsh);

			// Linked items are registered only while ubiviewer.isOpen, using the scaled rectangle
			// shifted by the registry's offsets. A cell at 80, 40 with offsets 10 and 5 is
			// registered at 90, 45 with its size unchanged.
			if ((ubiviewer.isOpen) && getLinked()) {

				ubiviewer.linkRegistry.register(getId(),
				             new Rectangle2D.Double(
				                 rect.getX() + ubiviewer.linkRegistry.offsetX,
				                 rect.getY() + ubiviewer.linkRegistry.offsetY, rect.getWidth(),
				                 rect.getHeight()));
			}
			
			// Sets the font on g before anything in this branch is painted.
			setG2DFont( g);

		 
			// A printType of "Data" skips the background and borders, and "Form" skips the text;
			// any other value draws both parts.
			if (!getPrintType().equals("Data")) {

				if (!getTransparent()) {
					g.setPaint(getBackground());
					g.fill(rect);
				}

				BorderPainter.drawBordersRect(g, rect, getBorderProps(), scale, true);
			} 
			if (!getPrintType().equals("Form")) {

				g.setPaint(getForeground());  

				drawTextstring(g, nsx / scale, nsy / scale, getValue(), scale);
			}

		}

		// Writes back the size saved before the adjustment, so the item keeps its configured font
		// size from one call to the next.
		if (autofont > 0) {
			setFontSize(orgFontSize);
		}
	}


}
