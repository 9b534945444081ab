/*
 * Renders a report column whose value names an image, for print and for every export target.
 * drawAtPrint checks the runtime type of the Graphics2D in a fixed order, and only the first
 * matching branch runs. Each branch scales the item's start point and size, sets a neutral text
 * and cell style on the target, and calls resizeImage before reading the inherited img, imgwidth
 * and imgheight fields. Most branches then shift the image inside the cell according to getHAlign
 * and getVAlign, and hand it to the target's own add method. Design-time drawing and remakeImage
 * do nothing.
 */
package com.quadebex.viewer.report.repository.item;

import app.grid.BandedExportGraphics2D;
import app.htmltext.BorderPainter;
import app.htmltext.ImageUpdateObserver;
import app.htmltext.ImageUtils;
import app.htmltext.LinePropertyConverter;
import app.image.HtmlGraphics;
import app.pdf.PdfGraphics;
import export.sheet.SheetGraphics;
import graphics.RecordingGraphics;
import report.CsvPageGraphics;

import hwp.BorderedGraphics;

import report.EmfCanvas;

import hwpml.AlignedExportGraphics2D;

import odt.ExcelGraphics;

import com.quadebex.common.util.ChartDefaults;
import com.quadebex.export.pptx.PptxGraphics;
import com.quadebex.viewer.report.export.urf.UrfGraphics;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.util.Hashtable;

public class ImageColumnItem extends ReportItem{

	/**
	 * Forwards every argument except originalSize to ReportItem, in the same order, and then
	 * stores originalSize through its setter.
	 */
	public ImageColumnItem(String type, String id, java.awt.Point startPoint,
			java.awt.Point endPoint, Color foreground, java.util.Hashtable expressions,
			boolean visible, Color background, boolean transparent, String value,
			java.awt.Font font, int hAlign, int vAlign, boolean underlined,
			boolean autosize, int thickness, int linetype, int linedir, String columnName,
			String columnType, String columnInfo, String format, int brightness,
			boolean linked, String linkFileName, java.util.Hashtable linkArgs,
			String linkStyle, String textDirection, java.util.Hashtable borderProps,
			boolean originalSize, int autofont) {
				
		super(type, id, startPoint, endPoint, foreground, expressions, visible, background, transparent,
				value, font, hAlign, vAlign, underlined, autosize, thickness, linetype,
				linedir, columnName, columnType, columnInfo, format, brightness, linked, 
				linkFileName, linkArgs, linkStyle, textDirection, borderProps, autofont);
		
		// The originalSize flag goes to ReportItem's originalSize field; the originImg field that
		// drawAtPrint reads as an image is a different thing.
		setOriginalSize(originalSize);
	}
	
	@Override
	public final void remakeImage() {
		
	}
	
	@Override
	public final void resizeImage(double report_scale) {
		// Trims the stored value and passes it as the image path, with the given scale, to the
		// two-argument resizeImage overload.
		String strImgpath = getValue();
		strImgpath = strImgpath.trim();
		resizeImage(strImgpath, report_scale);

	}
	
	@Override
	public final void drawAtDesign(ImageObserver io, Graphics2D g2d, int dX, int dY, double scale) {
		//디자인시 실행 안됨 
	}
	
	@Override
  	public final void drawAtPrint(Graphics2D g2d, int dX, int dY, double scale) {
  		
		// When checkDrawing rejects this graphics, nothing is drawn and no image is resized.
		if (!checkDrawing(g2d)) return;
		if(g2d instanceof CsvPageGraphics){ // csv export 인 경우 이미지는 출력하지 않는다.
			return;			
		}
	  	else if (g2d instanceof SheetGraphics) {
			SheetGraphics eGraphics = (SheetGraphics)g2d;
			// The item's offset start point is multiplied by scale, e.g. x=10, dX=5 and scale=2
			// give sX=30; width and height use the same factor.
			double sX = (getStartPoint().x + dX) * scale;
			double sY = (getStartPoint().y + dY) * scale;
			double w = getWidth() * scale ;
			double h = getHeight() * scale ;

			// Clears the fill, font, line style and number format so the image cell carries no
			// text styling, and tags the cell with the name "Image".
			eGraphics.setFillColor(null);
			eGraphics.setFont(null);
		    //셀속성(가로정렬, 세로정렬, 색상 이미지등)을 지정한다.
			eGraphics.setLineStyle(0);
			eGraphics.setLineType(0);
			eGraphics.setColorName("Image");
			eGraphics.setNumberFormat(null);			
			//엑셀 셀속성 boder
			Hashtable htState = LinePropertyConverter.toLineProperties(getBorderProps());
			// The item's border properties are converted into the sheet's line-property table and
			// set as cell properties before the image is added.
			eGraphics.setCellProperties(htState);
			
			resizeImage(scale);		
			// The image fills the whole scaled cell with no alignment offset; the call's name
			// suggests nothing is added when img is null.
			eGraphics.addImageIfNotNull(sX, sY, w, h, img );
		}
		//--------------- HTML RENDERER ---------------    	
		else if (g2d instanceof HtmlGraphics) {
			HtmlGraphics eGraphics = (HtmlGraphics)g2d;
			
			double sX = (getStartPoint().x + dX) * scale;
			double sY = (getStartPoint().y + dY) * scale;
			double w = getWidth() * scale ;
			double h = getHeight() * scale ;
			
			eGraphics.setFillColor(null);
			eGraphics.setFont(null);
		    //셀속성(가로정렬, 세로정렬, 색상 이미지등)을 지정한다.
			eGraphics.setHAlign(0);
			eGraphics.setVAlign(0);
			eGraphics.setDataType("Image");
		    eGraphics.setNumberFormat(null);

		    // resizeImage must run before the imgwidth, imgheight and img reads below.
		    resizeImage(scale);
		    
			// With a fixed rate, the image keeps its own size and is aligned inside the cell;
			// without it, the image is given the full cell size.
			if(isFixedRate()) {		
				double imx = sX;
				double imy = sY;
				int imgWidth = imgwidth;
				int imgHeight = imgheight;
				
				if(imgWidth < w){
					if(getHAlign() != 0){
				 		if(getHAlign() == 1){
				 			// Alignment 1 centres the image by adding half the free space, e.g.
				 			// w=100 and imgWidth=60 give imx=sX+20; alignment 2 adds all of it
				 			// (sX+40). Any other value leaves it at the left edge.
				 			imx = imx + (w - imgWidth) / 2d;	
				 		}
				 		else if(getHAlign() == 2){
				 			imx = imx + (w - imgWidth);
				 		}
	 				 }
					
				}
				if(imgHeight < h){
					if(getVAlign() != 0){
		 				if(getVAlign() == 1){
		 					imy = imy + (h - imgHeight) / 2d;
		 				}
		 				else if(getVAlign() == 2){
		 					imy = imy + (h - imgHeight);
		 				}
	 				}
				}			
				
				// Both the cell origin and the aligned image origin are passed, so the HTML writer
				// gets the cell box and the image box separately.
				eGraphics.addAlignedImage(sX, sY, imx, imy, w, h, imgWidth, imgHeight, getHAlign(), getVAlign(), img, false);
				
			}
			else {
				//이미지 비율 유지에 상관없이 동일한 크기로 출력(좌상단 위치) 
				eGraphics.addImage(sX, sY, w, h, img, false, getIstableitem());
			}
		}		
		else if (g2d instanceof BorderedGraphics) {	
			BorderedGraphics eGraphics = (BorderedGraphics)g2d;
			
			double sX = (getStartPoint().x + dX) * scale;	//시작 x 좌표
			double sY = (getStartPoint().y + dY) * scale;	//시작 y 좌표
			double w = getWidth() * scale ;	//가로길이 
			double h = getHeight() * scale ;	//세로길이

			eGraphics.setColor(null);		//텍스트 색상
			// Clears the colour and font, and sets both alignments to 0, so the empty text cell
			// written below carries only the border properties.
			eGraphics.setFontInfo("", -1, -1);//폰트 설정 
		    //셀속성(가로정렬, 세로정렬, 색상 이미지등)을 지정한다.
			eGraphics.setHAlign(0);		//가로정렬	
			eGraphics.setVAlign(0);	//세로정렬 
		    //엑셀 셀속성 boder borderProps	
			eGraphics.setBorderProps(getBorderProps());
			// Writes an empty text cell over the full area first, so the cell and its borders
			// exist even though the image is placed on its own.
			eGraphics.addText(sX, sY, w, h, "");
			
			resizeImage(scale);
			// Here imx and imy are offsets relative to sX and sY, not absolute positions, and the
			// (int) casts truncate, e.g. (100-61)/2 = 19.5 becomes 19.
			int imx = 0;
			int imy = 0;
			if(imgwidth < w){
				if(getHAlign() != 0){
			 		if(getHAlign() == 1){
			 			imx =  (int) (imx + (w - imgwidth) / 2d);
			 		}
			 		else if(getHAlign() == 2){
			 			imx =  (int) (imx + (w - imgwidth));
			 		}
 				}
				
			}
			if(imgheight < h){
				if(getVAlign() != 0){
	 				if(getVAlign() == 1){
	 					imy =  (int) (imy + (h - imgheight) / 2d);
	 				}
	 				else if(getVAlign() == 2){
	 					imy =  (int) (imy + (h - imgheight));
	 				}
 				}
			}		

			// The image is placed at its own size, shifted into the cell by the computed offsets,
			// not stretched to w by h.
			eGraphics.addImage(sX + imx, sY + imy, imgwidth, imgheight, img, 0 );
			
		}
		//--------------- mail ------------------
		else if(g2d instanceof AlignedExportGraphics2D) {
            AlignedExportGraphics2D eGraphics = (AlignedExportGraphics2D)g2d;

            double sX = (getStartPoint().x + dX) * scale;
            double sY = (getStartPoint().y + dY) * scale;
            double w = getWidth() * scale;
            double h = getHeight() * scale;
            
           	eGraphics.setColor(null);
            eGraphics.setFontInfo("", -1, -1);
            eGraphics.setHAlign(0);
            eGraphics.setVAlign(0);
            eGraphics.setBorderProps(getBorderProps());

           	resizeImage(scale);
           	int imx = 0;
			int imy = 0;
			if(imgwidth < w){
				if(getHAlign() != 0){
			 		if(getHAlign() == 1){
			 			imx =  (int) (imx + (w - imgwidth) / 2d);
			 		}
			 		else if(getHAlign() == 2){
			 			imx =  (int) (imx + (w - imgwidth));
			 		}
				}
				
			}
			if(imgheight < h){
				if(getVAlign() != 0){
	 				if(getVAlign() == 1){
	 					imy =  (int) (imy + (h - imgheight) / 2d);
	 				}
	 				else if(getVAlign() == 2){
	 					imy =  (int) (imy + (h - imgheight));
	 				}
				}
			}		
           	// Unlike the bordered branch, no empty text cell is written first; the band type goes
           	// along with the image.
           	eGraphics.addImage(sX + imx, sY + imy, imgwidth, imgheight, img, false, getBandtype());
        }
        
		else if (g2d instanceof RecordingGraphics) {
			RecordingGraphics eGraphics = (RecordingGraphics)g2d;

			double sX = (getStartPoint().x + dX) * scale;
			double sY = (getStartPoint().y + dY) * scale;
			double w = getWidth() * scale;
			double h = getHeight() * scale;

			eGraphics.setFontInfo("", -1, -1);
			// Resets the recorder's offsets to 0 and loads this item's border, background and
			// transparency before anything is recorded.
			eGraphics.setOffsetX(0);
			eGraphics.setOffsetY(0);
			eGraphics.loadStyles(getBorderProps());
			 eGraphics.setBackground(getBackground());
			 eGraphics.setFilled(getTransparent());
			 // The empty text record that frames the cell is written only for items outside a
			 // table.
			 if(!getIstableitem()){
				 eGraphics.recordText(sX, sY, w, h, "", 0, 0, 0, 0);
				 
			 }
			resizeImage(scale);

			int imx = 0;
			int imy = 0;
			if(imgwidth < w){
				if(getHAlign() != 0){
			 		if(getHAlign() == 1){
			 			imx =  (int) (imx + (w - imgwidth) / 2d);
			 		}
			 		else if(getHAlign() == 2){
			 			imx =  (int) (imx + (w - imgwidth));
			 		}
				}
				
			}
			if(imgheight < h){
				if(getVAlign() != 0){
	 				if(getVAlign() == 1){
	 					imy =  (int) (imy + (h - imgheight) / 2d);
	 				}
	 				else if(getVAlign() == 2){
	 					imy =  (int) (imy + (h - imgheight));
	 				}
				}
			}
			// Records the image at its own size, at the cell origin plus the truncated alignment
			// offsets computed the same way as in the branches above.
			eGraphics.recordImage(sX + imx, sY + imy, imgwidth, imgheight, img, 0 );
		}		
		//--------------- EXCEL RENDERER ---------------    	
		else if (g2d instanceof ExcelGraphics) {

			ExcelGraphics eGraphics = (ExcelGraphics)g2d;

			double sX = (getStartPoint().x + dX) * scale;
			double sY = (getStartPoint().y + dY) * scale;
			double w = getWidth() * scale;
			double h = getHeight() * scale;
			

			eGraphics.setFontInfo("", -1, -1);
			eGraphics.setHAlign(0);
			eGraphics.setVAlign(0);
			eGraphics.setBorderProps(getBorderProps());
			eGraphics.setTransparent(getTransparent());

			// As in the recording branch, the empty framing cell is added only when the item is
			// not a table item.
			if(!getIstableitem()){
				eGraphics.addText(sX, sY, w, h, "", 0, 0, 0, 0);
			}
			resizeImage(scale);

			int imx = 0;
			int imy = 0;
			if(imgwidth < w){
				if(getHAlign() != 0){
			 		if(getHAlign() == 1){
			 			imx =  (int) (imx + (w - imgwidth) / 2d);
			 		}
			 		else if(getHAlign() == 2){
			 			imx =  (int) (imx + (w - imgwidth));
			 		}
				}
				
			}
			if(imgheight < h){
				if(getVAlign() != 0){
	 				if(getVAlign() == 1){
	 					imy =  (int) (imy + (h - imgheight) / 2d);
	 				}
	 				else if(getVAlign() == 2){
	 					imy =  (int) (imy + (h - imgheight));
	 				}
				}
			}
			// Adds the image at its own size, offset into the cell by the truncated alignment
			// offsets.
			eGraphics.addImage(sX + imx, sY + imy, imgwidth, imgheight, img, 0 );
		}
		
		else if (g2d instanceof report.render.RecordingGraphics) {

			report.render.RecordingGraphics eGraphics = (report.render.RecordingGraphics)g2d;

			double sX = (getStartPoint().x + dX) * scale;
			double sY = (getStartPoint().y + dY) * scale;
			double w = getWidth() * scale;
			double h = getHeight() * scale;

			// This recorder only gets a cleared colour and font, zero offsets and the format
			// "image"; it is given no border properties or empty cell.
			eGraphics.setTextColor(null);
			eGraphics.setFont(null);
			eGraphics.setOffsetX(0);
			eGraphics.setOffsetY(0);
			eGraphics.setFormat("image");	
			resizeImage(scale);
			int imx = 0;
			int imy = 0;
			if(imgwidth < w){
				if(getHAlign() != 0){
			 		if(getHAlign() == 1){
			 			imx =  (int) (imx + (w - imgwidth) / 2d);
			 		}
			 		else if(getHAlign() == 2){
			 			imx =  (int) (imx + (w - imgwidth));
			 		}
				}
				
			}
			if(imgheight < h){
				if(getVAlign() != 0){
	 				if(getVAlign() == 1){
	 					imy =  (int) (imy + (h - imgheight) / 2d);
	 				}
	 				else if(getVAlign() == 2){
	 					imy =  (int) (imy + (h - imgheight));
	 				}
				}
			}
			eGraphics.addImage(sX + imx, sY + imy, imgwidth, imgheight, img );	
		}	    
		else if (g2d instanceof BandedExportGraphics2D) {
            // Sets a neutral style plus this item's borders, background and transparency; the
            // image call below also passes the table-item flag and band type.
            BandedExportGraphics2D exporter = (BandedExportGraphics2D) g2d;

            double sX = (getStartPoint().x + dX) * scale;
            double sY = (getStartPoint().y + dY) * scale;
            double w = getWidth() * scale;
            double h = getHeight() * scale;

            exporter.setColor(null);
            exporter.setFontInfo("", -1, -1);
            exporter.setHAlign(0);
            exporter.setVAlign(0);
            exporter.setBorderProps(getBorderProps());
            exporter.setBackground(getBackground());
            exporter.setTransparent( getTransparent() );

           	resizeImage(scale);
  			int imx = 0;
  			int imy = 0;
  			if(imgwidth < w){
  				if(getHAlign() != 0){
  			 		if(getHAlign() == 1){
  			 			imx =  (int) (imx + (w - imgwidth) / 2d);
  			 		}
  			 		else if(getHAlign() == 2){
  			 			imx =  (int) (imx + (w - imgwidth));
  			 		}
  				}
  				
  			}
  			if(imgheight < h){
  				if(getVAlign() != 0){
  	 				if(getVAlign() == 1){
  	 					imy =  (int) (imy + (h - imgheight) / 2d);
  	 				}
  	 				else if(getVAlign() == 2){
  	 					imy =  (int) (imy + (h - imgheight));
  	 				}
  				}
  			}
            exporter.addImage(sX + imx, sY + imy, imgwidth, imgheight, img, 0, getIstableitem(), getBandtype());
        }	    
		else if (g2d instanceof PptxGraphics) {
            PptxGraphics pptxGraphics = (PptxGraphics) g2d;

            double sX = (getStartPoint().x + dX) * scale;
            double sY = (getStartPoint().y + dY) * scale;
            double w = getWidth() * scale;
            double h = getHeight() * scale;

            pptxGraphics.setColor(null);
            pptxGraphics.setFontInfo("", -1, -1);
            pptxGraphics.setHAlign(0);
            pptxGraphics.setVAlign(0);
            pptxGraphics.setBorderProps(getBorderProps());
            pptxGraphics.setBackground(getBackground());
            pptxGraphics.setTransparent( getTransparent() );
            // An empty text cell is added only for non-table items whose id contains "CELL"; every
            // other item gets just the image.
            if(!getIstableitem()){
            	if(getId().indexOf("CELL") > -1){
            		pptxGraphics.addText(sX, sY, w, h, "");
            	}
			}

           	resizeImage(scale);
  			int imx = 0;
  			int imy = 0;
  			if(imgwidth < w){
  				if(getHAlign() != 0){
  			 		if(getHAlign() == 1){
  			 			imx =  (int) (imx + (w - imgwidth) / 2d);
  			 		}
  			 		else if(getHAlign() == 2){
  			 			imx =  (int) (imx + (w - imgwidth));
  			 		}
  				}
  				
  			}
  			if(imgheight < h){
  				if(getVAlign() != 0){
  	 				if(getVAlign() == 1){
  	 					imy =  (int) (imy + (h - imgheight) / 2d);
  	 				}
  	 				else if(getVAlign() == 2){
  	 					imy =  (int) (imy + (h - imgheight));
  	 				}
  				}
  			}
            pptxGraphics.addImage(sX + imx, sY + imy, imgwidth, imgheight, img, 0);
        }
		else if (g2d instanceof EmfCanvas) {
            EmfCanvas emfCanvas = (EmfCanvas) g2d;

            double sX = (getStartPoint().x + dX) * scale;
            double sY = (getStartPoint().y + dY) * scale;
            double w = getWidth() * scale;
            double h = getHeight() * scale;

            // Only colour, font, alignment and borders are set on the EMF canvas; no framing text
            // cell is written.
            emfCanvas.setColor(null);
            emfCanvas.setFontInfo("", -1, -1);
            emfCanvas.setHAlign(0);
            emfCanvas.setVAlign(0);
            emfCanvas.setBorderProps(getBorderProps());

           	resizeImage(scale);
  			int imx = 0;
  			int imy = 0;
  			if(imgwidth < w){
  				if(getHAlign() != 0){
  			 		if(getHAlign() == 1){
  			 			imx =  (int) (imx + (w - imgwidth) / 2d);
  			 		}
  			 		else if(getHAlign() == 2){
  			 			imx =  (int) (imx + (w - imgwidth));
  			 		}
  				}
  				
  			}
  			if(imgheight < h){
  				if(getVAlign() != 0){
  	 				if(getVAlign() == 1){
  	 					imy =  (int) (imy + (h - imgheight) / 2d);
  	 				}
  	 				else if(getVAlign() == 2){
  	 					imy =  (int) (imy + (h - imgheight));
  	 				}
  				}
  			}
            emfCanvas.addImage(sX + imx, sY + imy, imgwidth, imgheight, img);
        }
		//--------------- URF RENDERER ---------------    	
		else if (g2d instanceof UrfGraphics) {

			UrfGraphics eGraphics = (UrfGraphics)g2d;
			
			// Draws a new sequence number each time, so every element this branch emits gets a
			// distinct id of the form id_sequence.
			int sequence = ubiviewer.reportForm.nextSequence();	
			// Column names are compared case-insensitively. Two names become frame elements of
			// kind 1 and 0, placed in unscaled report coordinates.
			if(getColumnName().compareToIgnoreCase("drmBarcode()")==0){
				eGraphics.addFrameElement(getId(), 1, getStartPoint().x + dX, getStartPoint().y + dY ,getWidth(), getHeight(), getHAlign(), getVAlign());	
			}
			else if(getColumnName().compareToIgnoreCase("drmCopyProtect()")==0){
				eGraphics.addFrameElement(getId(), 0, getStartPoint().x + dX, getStartPoint().y + dY ,getWidth(), getHeight(), getHAlign(), getVAlign());	
			}
			else if(getColumnName().compareToIgnoreCase("brivovikImage()")==0){
				// For this column name the image path is replaced by a name built from the current
				// time, and the image is resized at a fixed scale of 3.0 whatever the page scale.
				String strImgpath = getValue().trim();
				
				if(getColumnName().compareToIgnoreCase("brivovikImage()")==0) {
					long time = ChartDefaults.currentTime();
					strImgpath = "brivovik_" + time + ".bmp";
				}
	  			resizeImage(3.0);
	  			double imgScale = 1.0;
	  			
				// Positions and sizes here are unscaled report units, unlike the other branches,
				// while img, imgwidth and imgheight come from the resizeImage(3.0) call above.
				eGraphics.addImage(getId() + "_" + sequence, getStartPoint().x + dX, getStartPoint().y + dY, getWidth(),
						getHeight(), getIsPreview(), getIsPrint(), getIseditable(), getLinked(), getExportLinkFileName(),
						getExportLinkArgs(), getLinkStyle(), strImgpath, getHAlign(), getVAlign(), img, imgwidth,
						imgheight, originalSize, fixedRate, getBrightness(), getBorderProps(), getIstableitem(), getBandtype());					
			}
			else{
				String strImgpath = getValue();	
				String innerURIimg = "data:image";
				// isUrl becomes true only for HTML items whose value is longer than "data:image"
				// and starts with it, ignoring case; for any other item it stays false.
				boolean isUrl = false;
				if(!getIsHtmlItem()) {
				} else {
					if(strImgpath.length() > innerURIimg.length()) {
						if(innerURIimg.equalsIgnoreCase(strImgpath.substring(0, innerURIimg.length()))){
							isUrl = true;
						}
					}
				}
				
				// At depth MODE_UNUSED, for an image that is not an animated GIF, only the trimmed
				// path is sent with a null image, so no resize happens here; otherwise the image
				// is resized at 3.0 and the pixels are sent.
				if(eGraphics.getDepth() == UrfGraphics.MODE_UNUSED && !getGifani()){
					 eGraphics.addImageWithFlag(getId() + "_" + sequence, getStartPoint().x + dX, getStartPoint().y + dY, getWidth(),
							getHeight(), getIsPreview(), getIsPrint(), getIseditable(), getLinked(), getExportLinkFileName(), getExportLinkArgs(),getLinkStyle(), getValue().trim(),
							getHAlign(), getVAlign(), null, imgwidth, imgheight, originalSize, fixedRate, getBrightness(),  getBorderProps(), getIstableitem(), isUrl, getBandtype());	
				}
				else{
		  			resizeImage(3.0);
		  			double imgScale = 1.0;
					eGraphics.addImage(getId() + "_" + sequence, getStartPoint().x + dX, getStartPoint().y + dY, getWidth(),
							getHeight(), getIsPreview(), getIsPrint(), getIseditable(), getLinked(), getExportLinkFileName(),
							getExportLinkArgs(), getLinkStyle(), getValue().trim(), getHAlign(), getVAlign(), img, imgwidth,
							imgheight, originalSize, fixedRate, getBrightness(), getBorderProps(), getIstableitem(), getBandtype());					
				}
			}
		}	    
		
		else{
			double sX = (getStartPoint().x + dX) * scale;
			double sY = (getStartPoint().y + dY) * scale;
			double w = getWidth() * scale;
			double h = getHeight() * scale;

			// The cell rectangle is captured before alignment changes sX and sY, so the border
			// drawn at the end stays on the cell and does not follow the image.
			Rectangle2D.Double returnRect = new Rectangle2D.Double(sX, sY, w, h);

			if (ubiviewer.isLinkEnabled) {
				if (getLinked()) {
					// When links are on and this item is linked, its cell area, shifted by the
					// registry's own offsets, is registered under the item id.
					ubiviewer.linkRegistry.register(getId(), new Rectangle2D.Double(sX
							+ ubiviewer.linkRegistry.offsetX, sY
							+ ubiviewer.linkRegistry.offsetY, w, h));
				}
			}
			if(g2d instanceof PdfGraphics) {
				// When exporting original images, the PDF scale is forced to 1.0 before it is
				// read, so the resize below runs at that scale.
				if(ubiviewer.exportAsOrgImage) {
					((PdfGraphics) g2d).setScale(1.0);
				}
				resizeImage(((PdfGraphics) g2d).getScale());
			}
			else{
				resizeImage(scale);
			}
			if (img != null){
				if(g2d instanceof PdfGraphics) {
					// PDF dimensions are divided back by the PDF scale, e.g. imgwidth 200 at scale
					// 2 becomes 100, so the alignment below works in the same units as w and h.
					imgwidth = (int) (imgwidth / ((PdfGraphics)g2d).getScale());
					imgheight = (int) (imgheight / ((PdfGraphics)g2d).getScale());
				}
			 if(imgwidth < w){
			 	 if(getHAlign() == 0){}
				 else if(getHAlign() == 1){
					sX = sX + (w-imgwidth)/2d;	
				 }
				 else if(getHAlign() == 2){
					sX = sX + (w-imgwidth);
				 }
			 }
			 
			 if(imgheight < h){
				 if(getVAlign() == 0){}
				 else if(getVAlign() == 1){
					sY = sY + (h-imgheight)/2d;
				 }
				 else if(getVAlign() == 2){
					sY = sY + (h-imgheight);
				 }
			 }
			 	if(!getGifani()){
			 		// No image is drawn when the print type is "Form", although the border step
			 		// below may still run.
			 		if(!getPrintType().equals("Form")){
						if(g2d instanceof PdfGraphics){
							if(ubiviewer.exportAsOrgImage) {
								// With original-image export, originImg is used in place of the
								// resized img when it is present, and it is drawn scaled to
								// imgwidth by imgheight.
								if(originImg!=null){
									img = originImg;
								}
								g2d.drawImage(img, (int) sX , (int) sY, imgwidth, imgheight, null);
							} else {
								g2d.drawImage(img, (int) sX , (int) sY, null);
							}
						}
						else{
							// For a non-PDF target the image is scaled into an ARGB buffer the
							// size of the cell, and that buffer is drawn at the aligned position.
							BufferedImage biResizedImg = new BufferedImage((int)w, (int)h, BufferedImage.TYPE_INT_ARGB);
							Graphics2D gResized = biResizedImg.createGraphics();
							gResized.drawImage(ImageUtils.scale(img, (int)w, (int)h), 0, 0, null);
							// The buffer's graphics are disposed of before the buffer is drawn
							// onto g2d.
							gResized.dispose();
							g2d.drawImage(biResizedImg, (int) sX , (int) sY, null);
						}
			 		}
				 }else{
                     if(!getPrintType().equals("Form")){

				     // For animated GIFs, the observer is built from the viewer and the drawn
				     // rectangle, and passed to drawImage so it is notified as image data arrives.
				     ImageUpdateObserver obs = new ImageUpdateObserver(ubiviewer, (int)sX, (int)sY, imgwidth, imgheight);
					
						g2d.setColor(Color.white);
						// The cell is painted white first, then the GIF is drawn one pixel in and
						// one pixel smaller on each side.
						g2d.fillRect((int) sX , (int) sY, (int)w, (int)h);
						
						g2d.drawImage(img, (int)sX+1 , (int)sY+1, imgwidth-1, imgheight-1,  obs);
                     }
				 }

				}
				// Borders use the unshifted cell rectangle and are drawn for every print type
				// except "Data", whether or not an image was present.
				if(!getPrintType().equals("Data")) //data print일 경우는 프레임을 그리지 않도록
					BorderPainter.drawBordersRect(g2d, returnRect, getBorderProps(), scale, true);
		}
	}

}
