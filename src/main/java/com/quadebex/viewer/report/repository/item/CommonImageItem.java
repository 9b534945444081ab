/*
 * Prints a report item whose picture is fetched from a shared image location instead of being
 * rebuilt from the item's own data. getImgName strips the item's value down to its last path
 * segment, and getCommonImageUrl joins that segment to a base URL and a directory.
 * resizeImage(scale) reloads the picture from that URL, and drawAtPrint calls it before it reads
 * img, imgwidth or imgheight. drawAtPrint picks one branch by the concrete Graphics2D type: export
 * targets get their carried-over style state reset and the image placed in the item's box, the URF
 * target records metadata under a sequence-numbered id, and any other Graphics2D paints the image
 * and its borders directly.
 */
package com.quadebex.viewer.report.repository.item;

import report.CsvPageGraphics;

import export.sheet.SheetGraphics;

import hwp.BorderedGraphics;

import app.image.HtmlGraphics;

import hwpml.AlignedExportGraphics2D;

import app.grid.BandedExportGraphics2D;

import graphics.RecordingGraphics;


import odt.ExcelGraphics;

import app.htmltext.LinePropertyConverter;
import app.htmltext.BorderPainter;
import app.htmltext.ImageUpdateObserver;
import app.htmltext.ImageUtils;

import app.pdf.PdfGraphics;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.util.Hashtable;

/**
 * Image item with no design-time drawing; all output happens in drawAtPrint.
 */
public class CommonImageItem extends ReportItem {

    /**
     * Every argument goes to ReportItem unchanged, in the same order.
     */
    public CommonImageItem(String type, String id, Point startPoint, Point endPoint,
    	      Color foreground, Hashtable expressions, boolean visible, Color background,
    	      boolean transparent, String value, Font font, int hAlign,
    	      int vAlign, boolean underlined, boolean autosize, int thickness,
    	      int linetype, int linedir, String columnName, String columnType,
    	      String columnInfo, String format, int brightness, boolean linked,
    	      String linkFileName, Hashtable linkArgs,
        String linkStyle, String textDirection, Hashtable borderProps, int autofont)

 {
  super(type, id, startPoint, endPoint, foreground, expressions,
        visible, background, transparent, value, font,
        hAlign, vAlign, underlined, autosize, thickness, linetype, linedir,
        columnName, columnType, columnInfo, format, brightness,
        linked,  linkFileName, linkArgs,linkStyle, textDirection, borderProps, autofont);
 }

	/**
	 * Does nothing; the picture is instead reloaded through resizeImage(scale) each time
	 * drawAtPrint runs.
	 */
	@Override
	public final void remakeImage() { 
		return; 
	}

/**
 * Keeps only the text after the last separator, and '/' is tried before '\'. Examples: "img/a.png"
 * gives "a.png", "C:\dir\a.gif" gives "a.gif", and "a.gif" is returned whole. For "x\y/z\b.png"
 * the last '/' wins, so the result is "z\b.png". A value ending in a separator gives an empty
 * name. The value must not be null.
 */
public final String getImgName() {
    String imgName = "";
    int separatorIndex;
    if ((separatorIndex = getValue().lastIndexOf("/")) == -1) {
      if ((separatorIndex = getValue().lastIndexOf("\\")) == -1) {
        imgName = getValue();
      } else {
        imgName = getValue().substring(separatorIndex + 1, getValue().length());
      }
    } else {
      imgName = getValue().substring(separatorIndex + 1, getValue().length());
    }
    return imgName;
  }

  /**
   * The parts are concatenated with no separator added, so the base URL and the directory must
   * already end with one. commonImageDir is used when it is non-null and non-empty, and imagePath
   * otherwise. Example: baseURL "B/", commonImageDir "img/", value "x/a.png" give "B/img/a.png".
   */
  public final String getCommonImageUrl() {
    String source = "";
    String imgName = getImgName();
    if (ubiviewer.commonImageDir != null && !ubiviewer.commonImageDir.equals("")) {
      source = ubiviewer.baseURL + ubiviewer.commonImageDir + imgName;
    } else {
      source = ubiviewer.baseURL + ubiviewer.imagePath + imgName;
    }
    return source;
  }

/**
 * Every rescale goes back to the shared URL rather than to the raw value.
 */
@Override
public final void resizeImage(double scale) { 
  resizeImage(getCommonImageUrl(), scale);
}

/**
 * Paints nothing at design time, whatever the observer or scale.
 */
@Override
	public final void drawAtDesign(ImageObserver observer, Graphics2D g,
			int movedX, int movedY, double scale) {
		return;
	}

/**
 * Nothing is drawn unless checkDrawing(g) passes. The instanceof tests run in order and only the
 * first match runs, so a type that matches two tests takes the earlier branch.
 */
@Override
	public final void drawAtPrint(Graphics2D g, int movedX, int movedY,double scale) {
		if(checkDrawing(g))
		{
			// CSV output gets no image at all.
			if(g instanceof CsvPageGraphics)
				return;

			// Position and size are the item's box shifted by movedX/movedY and multiplied by
			// scale. For example, start x 10, movedX 5, scale 2 give x = 30.
			if(g instanceof SheetGraphics)
			{
				SheetGraphics  sheetGraphics = (SheetGraphics)g; 
				double x = ((getStartPoint().x + movedX)* scale);
				double y = ((getStartPoint().y + movedY)* scale);
				double w = getWidth() * scale ;
				double h = getHeight() * scale;
		
				// Fill, font, line and format are cleared so that settings left by the previous
				// item do not carry over to this image cell.
				sheetGraphics.setFillColor(null);
		    	sheetGraphics.setFont(null);
		    	sheetGraphics.setLineStyle(0);
		    	sheetGraphics.setLineType(0);
		    	sheetGraphics.setColorName("Image");
		    	sheetGraphics.setNumberFormat(null);
		    	sheetGraphics.setCellProperties(LinePropertyConverter.toLineProperties(getBorderProps()));
				
		    	// addImageIfNotNull reads img, so the image must be reloaded at this scale first.
		    	// The image fills the whole box and is not aligned.
		    	resizeImage(scale);
		    	
				sheetGraphics.addImageIfNotNull(x,y,w,h,img);
			}
			else if(g instanceof HtmlGraphics)
			{
				// As with sheets, the image is placed in the full box with no alignment offset,
				// after the style state is cleared.
				HtmlGraphics  htmlGraphics = (HtmlGraphics)g; 
				double x = ((getStartPoint().x + movedX)* scale);
				double y = ((getStartPoint().y + movedY)* scale);
				double w = getWidth() * scale ;
				double h = getHeight() * scale;
		
				htmlGraphics.setTextColor(null);
		    	htmlGraphics.setFont(null);
		    	htmlGraphics.setPadding(0);
		    	htmlGraphics.setSpacing(0);
		    	htmlGraphics.setTag("Image");
		    	htmlGraphics.setLink(null);
		    	htmlGraphics.loadStyles(getBorderProps());
				
		    	resizeImage(scale);
		    	
				htmlGraphics.addImage(x,y,w,h,img);
			}
			else if(g instanceof BorderedGraphics)
			{
        // Borders come from an empty text frame covering the whole box, and the image is then
        // placed inside it at its own size.
        BorderedGraphics  borderedGraphics = (BorderedGraphics)g; 
				double x = ((getStartPoint().x + movedX)* scale);
				double y = ((getStartPoint().y + movedY)* scale);
				double w = getWidth() * scale ;
				double h = getHeight() * scale;
		
				borderedGraphics.setColor(null);
        borderedGraphics.setFontInfo("", -1, -1);
        borderedGraphics.setBorderThickness(0);
				borderedGraphics.setLineType(0);
		    	borderedGraphics.loadStyles(getBorderProps());
				borderedGraphics.addText(x, y, w, h, "");

				resizeImage(scale);
				int correctX=0;
				int correctY=0;
				
				// The offset applies only when the image is narrower than the box and the
				// alignment is not 0. With w = 100 and imgwidth = 60, alignment 1 gives 20 and
				// alignment 2 gives 40. The += onto an int drops fractions, so w = 101 gives 20,
				// not 20.5.
				if(imgwidth<w && getHAlign()!=0)
				{
					if(getHAlign()==1)  
			        	correctX += (w-imgwidth)/2;
			        else if(getHAlign()==2)
			        	correctX += (w-imgwidth);
				}
			        
				// Vertical alignment works the same way, using imgheight against h.
				if(imgheight<h && getVAlign()!=0)
				{
					if(getVAlign()==1)
						correctY += (h-imgheight)/2;
					else if(getVAlign()==2)
						correctY += (h-imgheight);
				}
			        
				// The image is drawn at its loaded size, not stretched to the box.
				borderedGraphics.addImage(x+correctX, y+correctY, imgwidth, imgheight, img, 0);
		}
			else if(g instanceof AlignedExportGraphics2D){
				// Same reset and alignment as the bordered branch, but no text frame is added;
				// borders are handled by loadStyles.
				AlignedExportGraphics2D alignedGraphics = (AlignedExportGraphics2D)g;
				double x = ((getStartPoint().x + movedX)* scale);
				double y = ((getStartPoint().y + movedY)* scale);
				double w = getWidth() * scale ;
				double h = getHeight() * scale;
				
				alignedGraphics.setColor(null);
				alignedGraphics.setFontInfo("",-1,-1);
				alignedGraphics.setBorderThickness(0);
				alignedGraphics.setLineType(0);
		    	alignedGraphics.loadStyles(getBorderProps());

		    	resizeImage(scale);
		    	
		    	
		    	int correctX=0;
		    	int correctY=0;
		    	
			if(imgwidth<w && getHAlign()!=0) 
			{
				if(getHAlign()==1)  	
		    		correctX += (w-imgwidth)/2;
		    	else if(getHAlign()==2)
		    		correctX += (w-imgwidth);
			}
					
			if(imgheight<h && getVAlign()!=0)
			{
				if(getVAlign()==1)
					correctY += (h-imgheight)/2;
				else if(getVAlign()==2)
					correctY += (h-imgheight);
			}
			// The band type is passed so the target can place the image by band.
			alignedGraphics.addImageFlagged(x+correctX, y+correctY, imgwidth, imgheight,img,false,getBandtype());
			}else if(g instanceof RecordingGraphics)
		    {
		    	// Background colour and the transparent flag are handed over before the image is
		    	// recorded.
		    	RecordingGraphics recordingGraphics = (RecordingGraphics)g;
		        double x = ((getStartPoint().x + movedX)* scale);
		        double y = ((getStartPoint().y + movedY)* scale);
		        double w = getWidth() * scale ;
		        double h = getHeight() * scale;
		        
		        recordingGraphics.setFontInfo("",-1,-1);
		        recordingGraphics.setOffsetX(0);
		        recordingGraphics.setOffsetY(0);
		        
                recordingGraphics.loadStyles(getBorderProps());
		        recordingGraphics.setBackground(getBackground());
		        recordingGraphics.setFilled(getTransparent());
		        resizeImage(scale);
		        
		        
		        int correctX=0;
		        int correctY=0;
		        
		        if(imgwidth<w && getHAlign()!=0) 
		        {
		        	if(getHAlign()==1)  	
		        		correctX += (w-imgwidth)/2;
		        	else if(getHAlign()==2)
		        		correctX += (w-imgwidth);
		        }
		                
		        if(imgheight<h && getVAlign()!=0)
		        {
		        	if(getVAlign()==1)
		        		correctY += (h-imgheight)/2;
		        	else if(getVAlign()==2)
		        		correctY += (h-imgheight);
		        }
		        recordingGraphics.recordImage(x+correctX, y+correctY, imgwidth, imgheight,img,0);
			}else if(g instanceof ExcelGraphics)
			{
				// Same alignment as the other export branches; the transparent flag is passed as
				// the fill setting.
				ExcelGraphics  excelGraphics = (ExcelGraphics)g; 
				double x = ((getStartPoint().x + movedX)* scale);
				double y = ((getStartPoint().y + movedY)* scale);
				double w = getWidth() * scale ;
				double h = getHeight() * scale;
		
            	excelGraphics.setFontInfo("",-1,-1);
				excelGraphics.setBorderThickness(0);
				excelGraphics.setLineType(0);
		    	excelGraphics.loadStyles(getBorderProps());
		    	excelGraphics.setFilled(getTransparent());
				
		    	resizeImage(scale);
		    	
				int correctX=0;
		        int correctY=0;
		        
		        if(imgwidth<w && getHAlign()!=0)
		        {
		        	if(getHAlign()==1)  
		        		correctX += (w-imgwidth)/2;
		        	else if(getHAlign()==2)
		        		correctX += (w-imgwidth);
		        }
		                
		        if(imgheight<h && getVAlign()!=0)
		        {
		        	if(getVAlign()==1)
		        		correctY += (h-imgheight)/2;
		        	else if(getVAlign()==2)
		        		correctY += (h-imgheight);
		        }
		        excelGraphics.addImage(x+correctX,y+correctY,imgwidth,imgheight,img,0);
			}else if(g instanceof report.render.RecordingGraphics)
		    {
				// This is a different RecordingGraphics type from the imported one, so it needs
				// its fully qualified name; its format is set to "image".
				report.render.RecordingGraphics  recordingGraphics = (report.render.RecordingGraphics)g;
		        double x = ((getStartPoint().x + movedX)* scale);
		        double y = ((getStartPoint().y + movedY)* scale);
		        double w = getWidth() * scale ;
		        double h = getHeight() * scale;
		        
		        recordingGraphics.setTextColor(null);
		        recordingGraphics.setFont(null);
		        recordingGraphics.setOffsetX(0);
		        recordingGraphics.setOffsetY(0);
		        recordingGraphics.setFormat("image");
		        
		        resizeImage(scale);
		        
		        int correctX=0;
		        int correctY=0;
		        
		        if(imgwidth<w && getHAlign()!=0) 
		        {
		        	if(getHAlign()==1)  	
		        		correctX += (w-imgwidth)/2;
		        	else if(getHAlign()==2)
		        		correctX += (w-imgwidth);
		        }
		                
		        if(imgheight<h && getVAlign()!=0)
		        {
		        	if(getVAlign()==1)
		        		correctY += (h-imgheight)/2;
		        	else if(getVAlign()==2)
		        		correctY += (h-imgheight);
		        }
		        recordingGraphics.addImage(x+correctX, y+correctY, imgwidth, imgheight,img);
			}else if(g instanceof BandedExportGraphics2D)
			{
				// Besides alignment, it passes whether the item sits in a table and its band type.
				BandedExportGraphics2D bandedGraphics = (BandedExportGraphics2D)g;
				
		        double x = ((getStartPoint().x + movedX)* scale);
		        double y = ((getStartPoint().y + movedY)* scale);
		        double w = getWidth() * scale ;
		        double h = getHeight() * scale;
	
		        bandedGraphics.setColor(null);
		        bandedGraphics.setFontInfo("", -1, -1);
		        bandedGraphics.setBorderThickness(0);
		        bandedGraphics.setLineType(0);
		        bandedGraphics.loadStyles(getBorderProps());
		        bandedGraphics.setBackground(getBackground());
		        bandedGraphics.setFilled(getTransparent());

		        resizeImage(scale);
		        
		        int correctX=0;
		        int correctY=0;
		        		        
		        if(imgwidth<w && getHAlign()!=0) 
		        {
		        	if(getHAlign()==1)  	
		        		correctX += (w-imgwidth)/2;
		        	else if(getHAlign()==2)
		        		correctX += (w-imgwidth);
		        }
		                
		        if(imgheight<h && getVAlign()!=0)
		        {
		        	if(getVAlign()==1)
		        		correctY += (h-imgheight)/2;
		        	else if(getVAlign()==2)
		        		correctY += (h-imgheight);
		        }
		        bandedGraphics.addImageBanded(x + correctX, y + correctY, imgwidth, imgheight, 
		                img, 0, getIstableitem(),getBandtype());
		        
			}else if(g instanceof com.quadebex.export.pptx.PptxGraphics){
					// Like the bordered branch, an empty text frame carries the borders and
					// background, and the aligned image goes on top of it.
					com.quadebex.export.pptx.PptxGraphics pptxGraphics = 
						(com.quadebex.export.pptx.PptxGraphics)g;
						
					double x = ((getStartPoint().x + movedX)* scale);
					double y = ((getStartPoint().y + movedY)* scale);
					double w = getWidth() * scale ;
					double h = getHeight() * scale;
					
					pptxGraphics.setColor(null);
	        pptxGraphics.setFontInfo("",-1,-1);
					pptxGraphics.setBorderThickness(0);
					pptxGraphics.setLineType(0);
					
					pptxGraphics.loadStyles(getBorderProps());
					pptxGraphics.setBackground(getBackground());
					pptxGraphics.setFilled(getTransparent());
					
					pptxGraphics.addText(x, y, w, h, "");
	
					resizeImage(scale);
					
					int correctX=0;
					int correctY=0;
					
					if(imgwidth<w && getHAlign()!=0) 
					{
						if(getHAlign()==1)  	
							correctX += (w-imgwidth)/2;
						else if(getHAlign()==2)
							correctX += (w-imgwidth);
					}
							
					if(imgheight<h && getVAlign()!=0)
					{
						if(getVAlign()==1)
							correctY += (h-imgheight)/2;
						else if(getVAlign()==2)
							correctY += (h-imgheight);
					}
					pptxGraphics.addImage(x+correctX, y+correctY, imgwidth, imgheight, img, 0);
				
			}else if(g instanceof com.quadebex.viewer.report.export.urf.UrfGraphics){
			// The sequence number makes each recorded id unique per draw; id "img1" with serial 7
			// gives "img1_7". Coordinates here are shifted by movedX/movedY but not multiplied by
			// scale.
			com.quadebex.viewer.report.export.urf.UrfGraphics urfGraphics = (com.quadebex.viewer.report.export.urf.UrfGraphics)g;
			int serial = ubiviewer.reportForm.nextSequence();
			// In this mode only the URL and the current size fields are recorded, and the image
			// itself is passed as null.
			if (urfGraphics.getDepth()==com.quadebex.viewer.report.export.urf.UrfGraphics.MODE_UNUSED)
			{
        urfGraphics.addImage(getId()+"_"+serial, 
               getStartPoint().x+movedX,
               getStartPoint().y+movedY, 
               getWidth(), 
               getHeight(), 
               getIsPreview(), 
               getIsPrint(), 
               getIseditable(), 
               getLinked(), 
               getExportLinkFileName(), 
               getExportLinkArgs(), 
               getLinkStyle(), 
               getCommonImageUrl().trim(), 
               getHAlign(), 
               getVAlign(), 
               null,
               imgwidth, 
               imgheight, 
               originalSize, 
               fixedRate, 
               getBrightness(), 
               getBorderProps(), 
               getIstableitem(), 
               getBandtype());
			}
		   else
		   {
				// This mode loads the image at scale 3 and passes the image together with the raw
				// value, not the built URL.
				resizeImage(3);				
        double x = 1.0;
				
                urfGraphics.addImage(getId()+"_"+serial, 
		                       getStartPoint().x+movedX, 
		                       getStartPoint().y+movedY, 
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
		                       originalSize, 
		                       fixedRate, 
		                       getBrightness(), 
		                       getBorderProps(), 
		                       getIstableitem(), 
		                       getBandtype());
			}

		}else{
			// Screen, PDF and any other Graphics2D come here.
			double x = ((getStartPoint().x + movedX)* scale);
			double y = ((getStartPoint().y + movedY)* scale);
			double w = getWidth() * scale ;
			double h = getHeight() * scale;
			
			// Linked items register their scaled box, shifted by the registry's offsets, only when
			// links are enabled.
			if (ubiviewer.isLinkEnabled) {
				if(getLinked()) {
				ubiviewer.linkRegistry.register(getId(), new Rectangle2D.Double((x + ubiviewer.linkRegistry.offsetX), (y + ubiviewer.linkRegistry.offsetY),w,h));
				}
			}
			
			// The "Data" print type skips both the image and its borders.
			if( !getPrintType().equals("Data")) {
				// When exportAsOrgImage is set, the PDF scale is forced to 1.0 before resizing, so
				// the image is loaded at that scale.
				if(g instanceof PdfGraphics){
					PdfGraphics pdf= (PdfGraphics)g;
					if(ubiviewer.exportAsOrgImage == true){
						   pdf.setScale(1.0d);
					}
					resizeImage(pdf.getScale());
				}else{
					resizeImage(scale);
				}
				// A null image skips only the picture; borders are still drawn below.
				if(img!=null){
		    	
					// Here x and y themselves are shifted as doubles, so the borders drawn at the
					// end also start from the aligned position.
					if(imgwidth<w && getHAlign()!=0)
					{
						if(getHAlign()==1)  
							x += (w-imgwidth)/2;
						else if(getHAlign()==2)
							x += (w-imgwidth);
					}
					if(imgheight<h && getVAlign()!=0)
					{
						if(getVAlign()==1)
							y += (h-imgheight)/2;
						else if(getVAlign()==2)
							y += (h-imgheight);
					}
				
					// A still image is drawn once; an animated one takes the observer path below
					// so that later frames repaint.
					if(!getGifani()){
		
						if(g instanceof PdfGraphics){
								   // With exportAsOrgImage, originImg replaces img when it is
								   // present and is drawn at imgwidth by imgheight; otherwise img
								   // is drawn at its natural size.
								   if(ubiviewer.exportAsOrgImage){
			        if(originImg != null) img = originImg;
			        g.drawImage(img, (int)x, (int)y, imgwidth, imgheight, null);
		        }  else {
		        	g.drawImage(img, (int)x, (int)y, null);
		        }
					} else {
		        // The image is cropped to the box (cast to int) in an ARGB buffer so that it
		        // cannot spill outside the item. The box must be at least 1 by 1, or BufferedImage
		        // rejects it.
		        BufferedImage bufferedImage = new BufferedImage((int)w, (int)h, BufferedImage.TYPE_INT_ARGB);
		        bufferedImage.getGraphics().drawImage(ImageUtils.crop(img, (int)w, (int)h), 0, 0, null);

		        g.drawImage(bufferedImage , (int)x, (int)y, null);
					}
		    	}else{
		    		//기존 이미지 지우기
		    		ImageUpdateObserver imageupdate = new ImageUpdateObserver(ubiviewer, (int)x, (int)y, (int)w, (int)h);
		    		g.setColor(Color.white);
		    		g.fillRect((int)x,(int)y, (int)w, (int)h);
		    		// The image is drawn 1 pixel inside the white fill and stretched to the box
		    		// size minus 1.
		    		g.drawImage(img,(int)x+1, (int)y+1, (int)w-1, (int)h-1, imageupdate);
		    		
		    	}
				}
				// Borders are drawn last, on top of the image, at the aligned x and y.
				BorderPainter.drawBorders(g, x, y, w, h, getBorderProps(), scale, true);
			}
		}
		}
	}
	
	
	
}// End of Class
