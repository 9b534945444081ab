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

/**
 * A ColumnItem that also carries a column index and a sort string. drawAtPrint writes it to
 * whichever output the given Graphics2D stands for.
 */
public class CRColumnItem extends ColumnItem {
	int index;
	String sort;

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
	 * x1 and y1 are unscaled and xs is the scale. Each branch computes scaled bounds: x1 = 100
	 * with xs = 1.5 gives nsx = 150.
	 */
	@Override
	public final void drawAtPrint(Graphics2D g, int offsetX, int offsetY, double scale) {

		double nsx, nsy, nsw, nsh;

		// This return comes before the font size is touched, so nothing needs restoring.
		if (!checkDrawing(g)) return;

		int orgFontSize = 0;
		int af = 0;
		
		orgFontSize = getFontSize();
  
		// Auto font overwrites the item's font size for this call only. Every path must reach the
		// restore at the end, so don't add a return in between.
		if ((af = getAutofont() ) > 0) {
			setFontSize(getAdjustFontSize(g, af ));
		}

		// The instanceof chain takes the first match, so a subclass must be tested before its
		// parent. report.render.RecordingGraphics and report.render.RecordingGraphics are different types.
		if (g instanceof CsvPageGraphics) {

			CsvPageGraphics cg = (CsvPageGraphics) g;

			nsx = offsetX * scale;
			nsy = offsetY * scale;
			nsw = getWidth() * scale;
			nsh = getHeight() * scale;

			cg.setFont(FontCache.getFont(getFontName(),  getFontStyle()  ,getFontSize()  ));
			cg.addCell(nsx, nsy, nsw, nsh, getValue());

		} else if (g instanceof SheetGraphics) { 

			SheetGraphics cg = (SheetGraphics) g;

			nsx = offsetX * scale;
			nsy = offsetY * scale;
			nsw = getWidth() * scale;
			nsh = getHeight() * scale;

			cg.setFillColor(getForeground());
			cg.setBold(getUnderlined());
			cg.setFont(FontCache.getFont(getFontName(),  getFontStyle()  ,getFontSize()  ));
			cg.setLineStyle(getHAlign());
			cg.setLineType(getVAlign());
			cg.setColorName(getItemtype());
			cg.setNumberFormat(getFormat());

			if (!getTransparent())
				cg.setBackground(getBackground());
			
			cg.setCellProperties(LinePropertyConverter.toLineProperties(  getBorderProps()  ));
		
			// Number items are written as formatted text; every other item type is written as the
			// raw value.
			if (getItemtype().equals("Number")) {

				String cv = ValueFormatter.echo(getValue(), getFormat(), getColumnType());
				cg.addTextCell(nsx, nsy, nsw, nsh, cv);
			} else {
				cg.addTextCell(nsx, nsy, nsw, nsh, getValue());
			}
		} else if (g instanceof HtmlGraphics) { 

			HtmlGraphics cg = (HtmlGraphics) g;

			nsx = offsetX * scale;
			nsy = offsetY * scale;
			nsw = getWidth() * scale;
			nsh = getHeight() * scale;
			
		
			String fmt = getFormat() ;
 

			cg.setTextColor( getForeground()    ); 
			cg.setUnderline( getUnderlined()    ); 
			cg.setStrike(getStrike() );
			cg.setFontInfo(getFontName() ,  getFontStyle() ,  getFontSize()   );
			cg.setHAlign(getHAlign());
			cg.setVAlign(getVAlign());
			cg.setTextDirection(getTextDirection2());
			cg.setItemType(getItemtype());
			cg.setFormat(getFormat());
			
			if (!getTransparent())
				cg.setBackground(getBackground());

			cg.setBorderProps(getBorderProps()); 
		
			// Because a bare "M" and "D" are among the tokens, any format containing an uppercase
			// M or D counts as a date. So "#,##0.00" is formatted as a number, while "YYYY-MM-DD"
			// or "MI:SS" go down the date path.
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

					String cv = ValueFormatter.echo(getValue(), getFormat(), getColumnType());
					
					cg.drawCell(nsx, nsy, nsw, nsh, cv); 
				} else { 

					// The date text is already formatted, so the cell is sent as a String with an
					// empty format.
					cg.setItemType("String");
					cg.setFormat("");
					cg.drawCell(nsx, nsy, nsw, nsh, ValueFormatter.formatDate( getValue() ,  fmt ) );
				}
			} else {
				cg.drawCell(nsx, nsy, nsw, nsh, getValue());
			}
		} else if (g instanceof BorderedGraphics) { 
																
			BorderedGraphics cg = (BorderedGraphics) g;

			nsx = offsetX * scale;
			nsy = offsetY * scale;
			nsw = getWidth() * scale;
			nsh = getHeight() * scale;

			// nsx / scale gives back offsetX (150 / 1.5 = 100), because drawTextstring takes unscaled
			// coordinates plus the scale. It must run before drawText, which is given cg.getText()
			// instead of the value.
			drawTextstring(cg, nsx / scale, nsy / scale, getValue(), scale);

			cg.setTextColor(getForeground());
			cg.setFontInfo(    getFontName() , getFontStyle() , getFontSize()    );
			cg.setUnderline(getUnderlined());
			cg.setHAlign(getHAlign());
			cg.setVAlign(getVAlign());

			if (!getTransparent())
				cg.setBackground(getBackground());

			cg.setBorderProps(getBorderProps());
 
			cg.drawText(nsx, nsy, nsw, nsh, cg.getText(), "",
				getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin());

		
 
		} else if (g instanceof AlignedExportGraphics2D) { 
			AlignedExportGraphics2D cg = (AlignedExportGraphics2D) g;

			nsx = offsetX * scale;
			nsy = offsetY * scale;
			nsw = getWidth() * scale;
			nsh = getHeight() * scale;

			cg.reset();
			
			cg.setTextColor(getForeground()    ); 
			cg.setFontInfo(    getFontName() , getFontStyle() , getFontSize()    );
			cg.setHAlign(getHAlign());
			cg.setVAlign(getVAlign());

			if (!getTransparent())
				cg.setBackground(getBackground());

			cg.setBorderProps(getBorderProps()); 
			cg.setWordWrap(getIsWordWrap()); 
			cg.setTextWidth(getTextWidth());
			cg.setUnderline(getUnderlined());
			cg.setStrike(getStrike());
			cg.setUnderlineColor(getUnderlineColor());
			cg.setStrikeColor(getStrikeColor())   ; 
			
			if( getTextHighlightTransparent()  ) {
				// A transparent highlight is sent as a null colour.
				cg.setHighlightColor( null )   ; 
			}else {
				cg.setHighlightColor( getTextHighlightColor()  )   ; 
			}
			cg.setSuperscript(getSuperscript() ) ; 
			cg.setSubscript(getSubscript() ) ; 
			
			
			cg.drawText(nsx, nsy, nsw, nsh, getValue(), "",
				getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin(), getTextDirection2() 		, getIsWordWrap() , getHAlign() , getVAlign() , -1       );

 
		} else if (g instanceof graphics.RecordingGraphics) { 

			graphics.RecordingGraphics cg = (graphics.RecordingGraphics) g;

			nsx = offsetX * scale;
			nsy = offsetY * scale;
			nsw = getWidth() * scale;
			nsh = getHeight() * scale;


			drawTextstring(cg, nsx / scale, nsy / scale, getValue(), scale);

			cg.setForeground(getForeground());
			cg.setFontInfo(    getFontName() , getFontStyle() , getFontSize()    );
			cg.setBold(getUnderlined());
			cg.setItalic(getStrike());
			cg.setOffsetX(getHAlign());
			cg.setOffsetY(getVAlign());
			// Here the background is always passed, with transparency as a separate flag. Other
			// branches skip setBackground when the item is transparent.
			cg.setBackground(getBackground());
			cg.setFilled(getTransparent());
			cg.loadStyles(getBorderProps());

		 	cg.recordText(nsx, nsy, nsw, nsh, cg.getText(),
			            getLeftMargin(), getRightMargin(), getTopMargin(),
			            getBottomMargin());

		


		} else if (g instanceof ExcelGraphics) { 
			ExcelGraphics cg = (ExcelGraphics) g;

			nsx = offsetX * scale;
			nsy = offsetY * scale;
			nsw = getWidth() * scale;
			nsh = getHeight() * scale;

			drawTextstring(cg, nsx / scale, nsy / scale, getValue(), scale);

			cg.setTextColor(getForeground());
			cg.setFontInfo(    getFontName() , getFontStyle() , getFontSize()    );
			cg.setUnderline(getUnderlined());
			cg.setStrike(getStrike());
			cg.setHAlign(getHAlign());
			cg.setVAlign(getVAlign());
			cg.setLineSpace(getLineSpace());
			cg.setTextWidth(getTextWidth());
			cg.setTextSpace(getTextSpace());
			cg.setBackground(getBackground());
			cg.setTransparent(getTransparent());
			cg.setBorderProps(getBorderProps());

		 	cg.drawText(nsx, nsy, nsw, nsh, cg.getText(),
			            getLeftMargin(), getRightMargin(), getTopMargin(),
			            getBottomMargin());

		


		} else if (g instanceof RecordingGraphics) {

			RecordingGraphics cg = (RecordingGraphics) g;

			nsx = offsetX * scale;
			nsy = offsetY * scale;
			nsw = getWidth() * scale;
			nsh = getHeight() * scale;
			String value = getValue()	;
			
		 
			String iType = getItemtype();
			
			cg.setFormat( iType );
			if( iType.equals("Number") ) {
				// setPendingColor receives the raw value. For Number items, value is then replaced
				// by its formatted form, and that form is what drawTextstring gets.
				cg.setPendingColor( value );
				value= ValueFormatter.formatByType(getValue(), getFormat(), getColumnType());
			}

			drawTextstring(cg, nsx / scale, nsy / scale, value , scale);

			cg.setTextColor(getForeground());
			cg.setFontInfo(getFontName() ,  getFontStyle() ,  getFontSize()    );
			cg.setOffsetX(getHAlign());
			cg.setItalic(getStrike());
			cg.setOffsetY(getVAlign());
			cg.setBold(getUnderlined());
			cg.setBackground(getBackground());
			cg.setClipping(getTransparent());
			cg.loadFontMetrics( getBorderProps() );
			cg.setPendingText( getFormat() );
			
		 
			cg.addText(nsx, nsy, nsw, nsh, cg.getText() );
			
		} else if (g instanceof BandedExportGraphics2D) {

			BandedExportGraphics2D cg = (BandedExportGraphics2D) g;

			nsx = offsetX * scale;
			nsy = offsetY * scale;
			nsw = getWidth() * scale;
			nsh = getHeight() * scale;

			drawTextstring(cg, nsx / scale, nsy / scale, getValue(), scale);

			cg.setTextColor(getForeground());
			cg.setFontInfo(    getFontName() , getFontStyle() , getFontSize()    );
			cg.setUnderline(getUnderlined());
			cg.setUnderlineColor(getUnderlineColor()  );
			cg.setStrike(getStrike());
			cg.setHAlign(getHAlign());
			cg.setVAlign(getVAlign());
			cg.setBackground(getBackground());
			cg.setTransparent(getTransparent());
			cg.setBorderProps(getBorderProps());

			cg.drawText(nsx, nsy, nsw, nsh, cg.getText(), "",
			            getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(),
			            getBottomMargin(), getTextDirection2()	);


		} else if ( g instanceof PptxGraphics   ) {
				PptxGraphics cg = (PptxGraphics ) g;

				nsx = offsetX * scale;
				nsy = offsetY * scale;
				nsw = getWidth() * scale;
				nsh = getHeight() * scale;

				drawTextstring(cg, nsx / scale, nsy / scale, getValue(), scale);
				 

				cg.setTextColor(getForeground()); 
			cg.setFontInfo( getFontName() , getFontStyle() , getFontSize() ); 
 
				cg.setUnderline(getUnderlined()); 
				cg.setUnderlineColor(getUnderlineColor()  );
				cg.setStrike(getStrike()); 
				cg.setHAlign(getHAlign());
				cg.setVAlign(getVAlign()); 
				cg.setBackground(getBackground());
			cg.setTransparent(getTransparent()); 
				cg.setBorderProps(getBorderProps()); 

			cg.drawText(nsx, nsy, nsw, nsh, cg.getText(), "",
					getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(),
					getBottomMargin() );
					
					

		




		} else if (g instanceof EmfCanvas) {


			EmfCanvas cg = (EmfCanvas) g;

			nsx = offsetX * scale;
			nsy = offsetY * scale;
			nsw = getWidth() * scale;
			nsh = getHeight() * scale;


			cg.reset();
			drawTextstring(cg, nsx / scale, nsy / scale, getValue(), scale);

			cg.setColor(getForeground());
			cg.setFontInfo(    getFontName() , getFontStyle() , getFontSize()    );

			cg.setUnderline(getUnderlined());
			cg.setStrike(getStrike());
			cg.setHAlign(getHAlign());
			cg.setVAlign(getVAlign());

			if (!getTransparent())
				cg.setBackground(getBackground());

			cg.setBorderProps(getBorderProps());
			cg.setLineSpace(getLineSpace());
			cg.setWordWrap( isWordWrap()	);
 
			cg.drawText(nsx, nsy, nsw, nsh, cg.getText(), getLeftMargin(),
			            getRightMargin(), getTopMargin(), getBottomMargin());


		} else if (g instanceof UrfGraphics) { 

			UrfGraphics cg = (UrfGraphics) g;

			 
			
		 	String oValue = getOrgValue()	;
		 
			String iType = getItemtype();

			String xValue = ValueFormatter.formatByType(getValue(), getFormat(), getColumnType());
			String rawValue = getValue();
		
			// setValue changes the item itself, so the formatted text stays as the value until
			// the raw value is put back at the end of this branch.
			setValue(xValue);
		
			// The original value is passed on only when formatting changed it; otherwise an empty
			// string is sent.
			if ( oValue.equals( getValue())  ) {
				oValue = "" ;
		}


			// The item's font is set only around drawTextstring, and the caller's font is put back
			// afterwards.
			Font oFont = cg.getFont();
			cg.setFont(  FontCache.getFont(getFontName() ,  getFontStyle()  ,getFontSize() ) );
			// offsetX * scale / scale is simply offsetX again. addTextElement likewise receives the unscaled
			// position and size.
			drawTextstring(cg, offsetX * scale / scale, offsetY * scale / scale, getValue(), scale);
			cg.setFont(oFont);

 
			String voiceEyeTitle = ChartFormulaEvaluator.evaluateInComponent(ubiviewer.reportForm, ubiviewer.reportForm.currentItem, ExprParser.parse(getBrivovikTitle()));

			cg.addTextElement(
			            getId(), offsetX, offsetY, getWidth(), getHeight(),
			            getIsPreview(), getIsPrint(), getIsBrivovik(), voiceEyeTitle,
						 getForeground(), getBackground(), getTransparent(),
			            getIseditable(), getLinked(), getExportLinkFileName(),
			            getExportLinkArgs(), getLinkStyle(),			   
			            cg.getOutput(), oValue, iType, getFormat(),
						 
			            getFontName() ,  getFontStyle()  ,getFontSize()  , getHAlign(), getVAlign(),    getUnderlined() ,
	 		            getUnderlineColor() , getStrike(), getStrikeColor()  , getTextDirection(),
			            getBorderProps(), getLeftMargin(), getRightMargin(),
			            getTopMargin(), getBottomMargin(),
			            getLineSpace(), getTextStyle(),
		                    getHtmlCodeProc(), getTextDirection2(), getIsWordWrap(),
			            getTextHighlightTransparent(), getTextHighlightColor(), getSuperscript(),
			            getSubscript() ,getLineheight() , getIndent());

			setValue(rawValue);

		} else {

			nsx = offsetX * scale;
			nsy = offsetY * scale;
			nsw = getWidth() * scale;
			nsh = getHeight() * scale;

			Rectangle2D.Double dr = new Rectangle2D.Double(nsx, nsy, nsw, nsh);

			// Link areas are registered only while the viewer is open and are shifted by the
			// callback's offsets: nsx 150 with offsetX 20 gives 170.
			if ((ubiviewer.isOpen) && getLinked()) {

				ubiviewer.linkRegistry.register(getId(),
				             new Rectangle2D.Double(
				                 dr.getX() + ubiviewer.linkRegistry.offsetX,
				                 dr.getY() + ubiviewer.linkRegistry.offsetY, dr.getWidth(),
				                 dr.getHeight()));
			}
			
			setG2DFont( g);

		 
			// Print type "Data" skips background and borders, and "Form" skips the text; any other
			// type draws both.
			if (!getPrintType().equals("Data")) {

				if (!getTransparent()) {
					g.setPaint(getBackground());
					g.fill(dr);
				}

				BorderPainter.drawBordersRect(g, dr, getBorderProps(), scale, true);
			} 
			if (!getPrintType().equals("Form")) {

				g.setPaint(getForeground());  

				drawTextstring(g, nsx / scale, nsy / scale, getValue(), scale);
			}

		}

		// Puts back the font size saved before the auto font adjustment.
		if (af > 0) {
			setFontSize(orgFontSize);
		}
	}


}
