package com.quadebex.viewer.report.repository.item;

import layout.ColorRuleSet;

import app.log.SqlFormatConstants;
import com.quadebex.common.util.FontCache;
import com.quadebex.common.util.StringUtil;
import com.quadebex.viewer.report.export.urf.UrfGraphics;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.PrintGraphics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.print.PrinterGraphics;
import java.io.Serializable;

/**
 * 보고서 항목 객체 : 보고서 컴포넌트 객체가 상속받아 구현
 */
public abstract class ReportItem implements Cloneable, Serializable, SqlFormatConstants {
	/** 화살표 종류 END */
	private final int ARROWENDTYPE = 0;
	/** 보고서 파라미터의 값 */
	private String value;
	/** 글꼴 폰트 */
	private Font font;
	/** Font Underline */
	private boolean underlined;
	/** Font strike */
	private boolean strike = false;
	/** Left Margin */
	private int leftMargin = 0;
	/** Right Margin */
	private int rightMargin = 0;
	/** Top Margin */
	private int topMargin = 0;
	/** Bottom Margin */
	private int bottomMargin = 0;
	/** Line Space */
	private int lineSpace = 0;
	/** Text Space */
	private int textSpace = 0;
	/** Width */
	private int textWidth = 100;
	/** Superscript */
	private boolean superscript = false;
	/** Subscript */
	private boolean subscript = false;
	/** lineheight */
	private int lineheight = 0;
	/** Indent */
	private int indent = 0;

	/**
	 * 보고서 항목의 텍스트를 줄 단위로 나누어 출력하고, 영역에 들어가지 않는 나머지 텍스트를 값으로 남김.<br>
	 *
	 * @param g
	 *            Graphics2D 객체
	 * @param xx
	 *            출력 X 좌표
	 * @param yy
	 *            출력 Y 좌표
	 * @param zoomFactor
	 *            확대 비율
	 * @param isDraw
	 *            텍스트 출력 여부
	 */
	public void drawTextstringChainedOld(Graphics2D g, double xx, double yy, double zoomFactor, boolean isDraw) {
        
        // This stays 0 here, so it adds no shift to the width or the x position.
        double fixOutputPosReduce = 0;        
        
        double fontPrintZoom = 0;
        boolean isPrinter = false;
        
        if(g instanceof PrinterGraphics || g instanceof PrintGraphics){
            isPrinter = true;
            
            AffineTransform af = g.getTransform();
            // The device scale is floored at 1, so the later divisions by (int)fontPrintZoom never
            // divide by zero. For example, a scale of 4.17 gives 4 after the cast, and a scale of
            // 0.5 is raised to 1.
            fontPrintZoom = Math.max(Math.min(Math.abs(af.getScaleX()), Math.abs(af.getScaleY())), 1.0);
        }
                
        int topSize;
        int bottomSize;
        int leftSize;
        int rightSize;
        
        topSize = 0;
        bottomSize = 0;
        leftSize = 0;
        rightSize = 0;

        // With UrfGraphics the lines are appended to the graphics' output instead of being drawn.
        // The output is cleared at the start of each call.
        if(g instanceof UrfGraphics){
            
            UrfGraphics gg = (UrfGraphics)g;
            
            gg.clearOutput();
            
            topSize = getLineThickness("T");
            bottomSize = getLineThickness("B");
            leftSize = getLineThickness("L");
            rightSize = getLineThickness("R");
            
            fixOutputPosReduce = 0;

            Font f = gg.getFont();
            FontMetrics fontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(f);
            
            int fontFrontSize = f.getSize();
            double frontLeading = getLeading(f);

            // Only this branch also subtracts the item margins from the usable box.
            double rectWidth = getWidth() - fixOutputPosReduce -  leftMargin -rightMargin - (leftSize + rightSize);
            double rectHeight = getHeight() - topMargin - bottomMargin - (topSize+ bottomSize);
            
            double charPosX = 0;
            double charPosY = 0;
            double rectX = 0;
            double rectY = 0;
            
            double posX = (xx + leftSize + fixOutputPosReduce) * zoomFactor;
            double posY = (yy + topSize) * zoomFactor;
            
            double rWidth = rectWidth;
            double rHeight = rectHeight;
            int fontSize = fontFrontSize;
            Font tmpFont = f;
            double topLeading = frontLeading;
            FontMetrics zoomFontMetrics = fontMetrics;
            int splitCharCnt;
            
            if(zoomFactor != 1){
                rWidth *= zoomFactor;
                rHeight *= zoomFactor;

                charPosX *= zoomFactor;
                charPosY *= zoomFactor;
                
                if (zoomFactor >= 1.0) {
                    // Enlarged sizes are rounded and reduced sizes are truncated. For example,
                    // 10pt at 1.25 gives 13, and 10pt at 0.75 gives 7.
                    fontSize = (int)((getFontSize() * zoomFactor) + 0.5);
                } else {//(zoomFactor < 1)
                    //---- 축소인경우 
                    fontSize = (int)(getFontSize() * zoomFactor);
                }

                tmpFont = FontCache.getFont(getFontName(), getFontStyle(), fontSize);

                gg.setFont(tmpFont);
                
                topLeading = getLeading(tmpFont);
                zoomFontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(tmpFont);
            }
            
            // This is a rough count of characters per line, based on the width of a space. For
            // example, rWidth 200 with a space width of 5 gives 40. Here the count is truncated,
            // while the other branch rounds it up.
            splitCharCnt = (int)rWidth / zoomFontMetrics.charWidth(' ');
            
            int startSubstringPos = 0;

            String tmpText = getValue();

            int linecnt = 0;

            // Text is laid out only when its first character fits the unzoomed width. Otherwise
            // nothing is drawn and the value stays as it was.
            if ((tmpText.length() > 0) && (rectWidth > measureWidth(gg.graphics, fontMetrics, tmpText.substring(0, 1)))){
                // The line count is taken with the unzoomed font and width, matching the rect
                // track used for vertical placement.
                linecnt = getLinecnt(gg.graphics, tmpText, f, (int)rectWidth);
                gg.setFont(tmpFont);
                
                // 세로 정렬 방식에 따라서 위치 수정
                // 상단
                if (getVAlign() == 0) {
                    // Two positions are tracked in parallel. charPos uses the zoomed font to place
                    // drawn text, and rect uses the unzoomed font to decide what still fits inside
                    // the item.
                    charPosY =  fontSize - topLeading;
                    rectY = fontFrontSize - frontLeading;

                    // 중앙
                } else if (getVAlign() == 1) {
                    charPosY = ((rHeight) - (linecnt * fontSize)) / 2 + fontSize - topLeading;
                    rectY = (rectHeight - (linecnt * fontFrontSize)) / 2 + fontFrontSize - frontLeading;

                    // When the text is taller than the box, centering would put the first baseline
                    // above the top edge, so it is clamped to the top line.
                    if (rectY < fontFrontSize - frontLeading) {
                        charPosY = fontSize - topLeading;
                        rectY = fontFrontSize - frontLeading;
                    }

                    // 하단
                } else if (getVAlign() == 2) {
                    
                    charPosY = (rHeight) - (linecnt * fontSize) + fontSize - topLeading;
                    rectY = (rectHeight - (linecnt * fontFrontSize)) + fontFrontSize - frontLeading;

                    if (rectY < fontFrontSize - frontLeading) {
                        charPosY = fontSize - topLeading;
                        rectY = fontFrontSize - frontLeading;
                    }
                }
                
                String tmp = "";
                int data_cnt = 0;

                // 라인 맞춤 강제 설정.
                while ((tmpText.indexOf("\n") != -1) || (measureWidth(gg.graphics, fontMetrics, tmpText) > rectWidth)){
                    String remeaureText;

                    if (tmpText.indexOf("\n") != -1) {
                        remeaureText = tmpText.substring(0, tmpText.indexOf("\n"));
                    } else {
                        remeaureText = tmpText;
                    }

                    // This starts from a guess of splitCharCnt characters. The guess is cut back
                    // below until it fits, but it is never lengthened.
                    String sub = remeaureText.substring(0, Math.min(splitCharCnt, remeaureText.length()));

                    int zoomLen = measureWidth(gg.graphics, zoomFontMetrics, sub);
                    int wLen = measureWidth(gg.graphics, fontMetrics, sub);

                    // This trims one character at a time until the unzoomed width fits. If not
                    // even one character fits, the method returns early: the value is left
                    // unchanged and no further lines are output.
                    if(wLen > rectWidth){
                        for (; wLen > rectWidth; wLen = measureWidth(gg.graphics, fontMetrics, sub)){
                            sub = sub.substring(0, sub.length() - 1);
                            zoomLen = measureWidth(gg.graphics, zoomFontMetrics, sub);
                        }
    
                        if ((sub.length() == 0) && (tmpText.length() != 0)){
                            return;
                        }                        
                    }

                    // The consumed line is removed first. A newline right after it is dropped but
                    // remembered in tmp, so an overflow can restore it.
                    tmpText = tmpText.substring(sub.length(), tmpText.length());

                    if (tmpText.indexOf("\n") == 0){
                        tmp = "\n";
                        tmpText = tmpText.substring(1, tmpText.length());
                    } else {
                        tmp = "";
                    }

                    // 가로정렬 메소드
                    // getHAlign() 메소드는 각각 아이템의 가로정렬 방식을 결정하는 Flag 식별자
                    if (getHAlign() == 1) {

                        // 가로중앙 정렬 방식
                        if(isPrinter){
                            
                            Font grTmp = FontCache.getFont(getFontName(), getFontStyle(), (int)(fontPrintZoom) * fontSize);
                            Font orgFont = gg.getFont();
                            gg.setFont(grTmp);
                            
                            // This measures at device resolution with a font enlarged by the
                            // integer part of the printer scale, then divides back to item units.
                            // For example, rWidth 100 at zoom 2 with a measured width of 120 gives
                            // (200 - 120) / 4 = 20.
                            charPosX = ((rWidth * (int)fontPrintZoom) -
                            measureWidth(gg.graphics, gg.graphics.getFontMetrics(grTmp), sub)) /
                            (2 * (int)fontPrintZoom);
                            
                            gg.setFont(orgFont);
                            
                        }else{
                            charPosX = (rWidth - zoomLen) / 2;
                        }
                        rectX = ((rectWidth) - wLen) / 2;

                        if (rectX < 0) {
                            charPosX = rectX = 0;
                        }

                        // 가로 왼쪽 맞춤
                    } else if (getHAlign() == 0) {
                        charPosX = rectX = 0;

                        // 가로 오른쪽 맞춤 방식
                    } else if (getHAlign() == 2) {
                        if(isPrinter){
                            
                            Font grTmp = FontCache.getFont(getFontName(), getFontStyle(), (int)(fontPrintZoom) * fontSize);
                            Font orgFont = gg.getFont();
                            gg.setFont(grTmp);
                            
                            // This is the right-aligned form of the device-resolution measurement:
                            // the full free width is divided back by the integer scale, not
                            // halved.
                            charPosX = ((rWidth * (int)fontPrintZoom) -
                            measureWidth(gg.graphics, gg.graphics.getFontMetrics(grTmp), sub)) /
                            (int)fontPrintZoom;
                            
                            gg.setFont(orgFont);
                            
                        }else{
                            charPosX = rWidth - zoomLen;
                        }
                        rectX = rectWidth - wLen;
                        
                        if (rectX < 0) {
                            charPosX = rectX = 0;
                        }
                    }
                    // A line is output only while its unzoomed baseline lies inside the box. The
                    // first line that falls outside stops the loop.
                    if (rectY >= (fontFrontSize - frontLeading)   && (rectY <= rectHeight)) {
                        if(isDraw){
                            // Trailing spaces are trimmed only in the output. The consumed length
                            // still counts them.
                            gg.appendOutput( StringUtil.rtrim( sub) );
                        }

                        charPosY += fontSize;
                        rectY += fontFrontSize;
                    } else {
                        if (tmp.length() > 0){
                            tmpText = tmp + tmpText;
                        }

                        // The undrawn line plus everything after it becomes the new value, so the
                        // overflow can be continued elsewhere.
                        setValue(sub + tmpText);

                        tmpText = null;

                        break;
                    }
                }

                // What is left here has no newline and fits the width. It is output as the last
                // line only if its baseline is still inside the box.
                if ((tmpText == null) || (tmpText.length() == 0)) {
                    // Overflow 조건이 안되는것
                } else {// Overflow 조건
                    // 가로정렬 메소드
                    // getHAlign() 메소드는 각각 아이템의 가로정렬 방식을 결정하는 Flag 식별자
                    if (getHAlign() == 1) {

                        if(isPrinter){
                            Font grTmp = FontCache.getFont(getFontName(), getFontStyle(), (int)(fontPrintZoom) * fontSize);
                            Font orgFont = gg.getFont();
                            gg.setFont(grTmp);

                            charPosX = ((rWidth * (int)fontPrintZoom) - measureWidth(gg.graphics, gg.graphics.getFontMetrics(grTmp), tmpText)) /
                            (2 * (int)fontPrintZoom);
                            
                            gg.setFont(orgFont);
                            
                        }else{
                            charPosX = (rWidth - measureWidth(gg.graphics, zoomFontMetrics, tmpText)) / 2;    
                        }
                        // 가로중앙 정렬 방식
                        rectX = ((rectWidth) - measureWidth(gg.graphics, fontMetrics,tmpText)) / 2;

                        if (rectX < 0) {
                            charPosX = rectX = 0;
                        }

                    } else if (getHAlign() == 0) {
                        charPosX = rectX = 0;

                    } else if (getHAlign() == 2) {
                        if(isPrinter){
                            Font grTmp = FontCache.getFont(getFontName(), getFontStyle(), (int)(fontPrintZoom) * fontSize);
                            Font orgFont = gg.getFont();
                            gg.setFont(grTmp);

                            charPosX = ((rWidth * (int)fontPrintZoom) -
                            measureWidth(gg.graphics, gg.graphics.getFontMetrics(grTmp), tmpText)) /
                            (int)fontPrintZoom;
                            
                            gg.setFont(orgFont);
                            
                        }else{
                            charPosX = rWidth - measureWidth(gg.graphics, zoomFontMetrics, tmpText);    
                        }
                        
                        rectX = rectWidth - measureWidth(gg.graphics, fontMetrics, tmpText);

                        if (charPosX < 0) {
                            charPosX = rectX = 0;
                        }
                    }

                    if (((rectY >= (fontFrontSize - frontLeading))    && (rectY <= rectHeight)) ) {
                        if(isDraw){
                            gg.appendOutput(StringUtil.rtrim(tmpText));
                        }

                        // Everything was output, so the value is emptied.
                        setValue("");
                        tmpText = null;
                    } else {
                        // The last line did not fit vertically, so it stays as the value.
                        setValue(tmpText);
                        tmpText = null;
                    }
                }
            }
            
        }else{
            topSize = getLineThickness("T");
            bottomSize = getLineThickness("B");
            leftSize = getLineThickness("L");
            rightSize = getLineThickness("R");
            
            fixOutputPosReduce = 0;

            Font f = g.getFont();
            FontMetrics fontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(f);
            
            int fontFrontSize = f.getSize();
            double frontLeading = getLeading(f);

            double rectWidth = getWidth() - fixOutputPosReduce - (leftSize + rightSize);
            double rectHeight = getHeight() - (topSize+ bottomSize);
            
            double charPosX = 0;
            double charPosY = 0;
            double rectX = 0;
            double rectY = 0;
            
            double posX = (xx + leftSize + fixOutputPosReduce) * zoomFactor;
            double posY = (yy + topSize) * zoomFactor;
            
            double rWidth = rectWidth;
            double rHeight = rectHeight;
            int fontSize = fontFrontSize;
            Font tmpFont = f;
            FontMetrics zoomFontMetrics = fontMetrics;
            double topLeading = frontLeading;
            int splitCharCnt;
            
            if(zoomFactor != 1){
                rWidth *= zoomFactor;
                rHeight *= zoomFactor;

                charPosX *= zoomFactor;
                charPosY *= zoomFactor;
                
                if (zoomFactor >= 1.0) {
                    fontSize = (int)((getFontSize() * zoomFactor) + 0.5);
                } else {//(zoomFactor < 1)
                    //---- 축소인경우 
                    fontSize = (int)(getFontSize() * zoomFactor);
                }

                tmpFont = new Font(getFontName(), getFontStyle(), fontSize);

                g.setFont(tmpFont);
                
                zoomFontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(tmpFont);
                topLeading = getLeading(tmpFont);
            }
            
            // This branch rounds the estimate up with ceil. For example, 203 / 5 gives 41.
            splitCharCnt = (int)Math.ceil(rWidth / zoomFontMetrics.charWidth(' '));
            
            int startSubstringPos = 0;

            String tmpText = getValue();

            int linecnt = 0;

            if ((tmpText.length() > 0) && (rectWidth > measureWidth(g, fontMetrics, tmpText.substring(0, 1)))){
                linecnt = getLinecnt(g, tmpText, f, (int) rectWidth);
                g.setFont(tmpFont);
                
                // 세로 정렬 방식에 따라서 위치 수정
                // 상단
                if (getVAlign() == 0) {
                    charPosY =  fontSize - topLeading;
                    rectY = fontFrontSize - frontLeading;

                    // 중앙
                } else if (getVAlign() == 1) {
                    charPosY = ((rHeight) - (linecnt * fontSize)) / 2 + fontSize - topLeading;
                    rectY = (rectHeight - (linecnt * fontFrontSize)) / 2 + fontFrontSize - frontLeading;

                    if (rectY < fontFrontSize - frontLeading) {
                        charPosY = fontSize - topLeading;
                        rectY = fontFrontSize - frontLeading;
                    }

                    // 하단
                } else if (getVAlign() == 2) {
                    
                    charPosY = (rHeight) - (linecnt * fontSize) + fontSize - topLeading;
                    rectY = (rectHeight - (linecnt * fontFrontSize)) + fontFrontSize - frontLeading;

                    if (rectY < fontFrontSize - frontLeading) {
                        charPosY = fontSize - topLeading;
                        rectY = fontFrontSize - frontLeading;
                    }
                }
                
                String tmp = "";
                int data_cnt = 0;

                // 라인 맞춤 강제 설정.
                while ((tmpText.indexOf("\n") != -1) || (measureWidth(g, fontMetrics, tmpText) > rectWidth)){
                    String remeaureText;

                    if (tmpText.indexOf("\n") != -1) {
                        remeaureText = tmpText.substring(0, tmpText.indexOf("\n"));
                    } else {
                        remeaureText = tmpText;
                    }

                    String sub = remeaureText.substring(0, Math.min(splitCharCnt, remeaureText.length()));

                    int zoomLen = measureWidth(g, zoomFontMetrics, sub);
                    int wLen = measureWidth(g, fontMetrics, sub);

                    if(wLen > rectWidth){
                        for (; wLen > rectWidth; wLen = measureWidth(g, fontMetrics, sub)){
                            sub = sub.substring(0, sub.length() - 1);
                            zoomLen = measureWidth(g, zoomFontMetrics, sub);
                        }
    
                        if ((sub.length() == 0) && (tmpText.length() != 0)){
                            return;
                        }                        
                    }

                    tmpText = tmpText.substring(sub.length(), tmpText.length());

                    if (tmpText.indexOf("\n") == 0){
                        tmp = "\n";
                        tmpText = tmpText.substring(1, tmpText.length());
                    } else {
                        tmp = "";
                    }

                    // 가로정렬 메소드
                    // getHAlign() 메소드는 각각 아이템의 가로정렬 방식을 결정하는 Flag 식별자
                    if (getHAlign() == 1) {

                        // 가로중앙 정렬 방식
                        if(isPrinter){
                            
                            Font grTmp = new Font(getFontName(), getFontStyle(), (int)(fontPrintZoom) * fontSize);
                            Font orgFont = g.getFont();
                            g.setFont(grTmp);
                            
                            charPosX = ((rWidth * (int)fontPrintZoom) -
                            measureWidth(g, g.getFontMetrics(grTmp), sub)) /
                            (2 * (int)fontPrintZoom);
                            
                            g.setFont(orgFont);
                            
                        }else{
                            charPosX = (rWidth - zoomLen) / 2;
                        }
                        rectX = ((rectWidth) - wLen) / 2;

                        if (rectX < 0) {
                            charPosX = rectX = 0;
                        }

                        // 가로 왼쪽 맞춤
                    } else if (getHAlign() == 0) {
                        charPosX = rectX = 0;

                        // 가로 오른쪽 맞춤 방식
                    } else if (getHAlign() == 2) {
                        if(isPrinter){
                            
                            Font grTmp = new Font(getFontName(), getFontStyle(), (int)(fontPrintZoom) * fontSize);
                            Font orgFont = g.getFont();
                            g.setFont(grTmp);
                            
                            charPosX = ((rWidth * (int)fontPrintZoom) -
                            measureWidth(g, g.getFontMetrics(grTmp), sub)) /
                            (int)fontPrintZoom;
                            
                            g.setFont(orgFont);
                            
                        }else{
                            charPosX = rWidth - zoomLen;
                        }
                        rectX = rectWidth - wLen;
                        
                        if (rectX < 0) {
                            charPosX = rectX = 0;
                        }
                    }
                    if (rectY >= (fontFrontSize - frontLeading)   && (rectY <= rectHeight)) {
                        if(isDraw){
                            // The drawing position is the item origin plus the offset in zoomed
                            // units, truncated to whole pixels.
                            drawString(g, StringUtil.rtrim( sub ),
                                    (int)(charPosX + posX),
                                    (int)(charPosY + posY), underlined, strike);
                        }

                        charPosY += fontSize;
                        rectY += fontFrontSize;
                    } else {
                        if (tmp.length() > 0){
                            tmpText = tmp + tmpText;
                        }

                        setValue(sub + tmpText);

                        tmpText = null;

                        break;
                    }
                }

                if ((tmpText == null) || (tmpText.length() == 0)) {
                    // Overflow 조건이 안되는것
                } else {// Overflow 조건
                    // 가로정렬 메소드
                    // getHAlign() 메소드는 각각 아이템의 가로정렬 방식을 결정하는 Flag 식별자
                    if (getHAlign() == 1) {

                        if(isPrinter){
                            Font grTmp = new Font(getFontName(), getFontStyle(), (int)(fontPrintZoom) * fontSize);
                            Font orgFont = g.getFont();
                            g.setFont(grTmp);

                            charPosX = ((rWidth * (int)fontPrintZoom) - measureWidth(g, g.getFontMetrics(grTmp), tmpText)) /
                            (2 * (int)fontPrintZoom);
                            
                            g.setFont(orgFont);
                            
                        }else{
                            charPosX = (rWidth - measureWidth(g, zoomFontMetrics, tmpText)) / 2;    
                        }
                        // 가로중앙 정렬 방식
                        rectX = ((rectWidth) - measureWidth(g, fontMetrics,tmpText)) / 2;

                        if (rectX < 0) {
                            charPosX = rectX = 0;
                        }

                    } else if (getHAlign() == 0) {
                        charPosX = rectX = 0;

                    } else if (getHAlign() == 2) {
                        if(isPrinter){
                            Font grTmp = new Font(getFontName(), getFontStyle(), (int)(fontPrintZoom) * fontSize);
                            Font orgFont = g.getFont();
                            g.setFont(grTmp);

                            charPosX = ((rWidth * (int)fontPrintZoom) -
                            measureWidth(g, g.getFontMetrics(grTmp), tmpText)) /
                            (int)fontPrintZoom;
                            
                            g.setFont(orgFont);
                            
                        }else{
                            charPosX = rWidth - measureWidth(g, zoomFontMetrics, tmpText);    
                        }
                        
                        rectX = rectWidth - measureWidth(g, fontMetrics, tmpText);

                        if (charPosX < 0) {
                            charPosX = rectX = 0;
                        }
                    }

                    if (((rectY >= (fontFrontSize - frontLeading))    && (rectY <= rectHeight)) ) {
                        if(isDraw){
                            drawString(g, StringUtil.rtrim(tmpText),
                                    (int)(charPosX + posX),
                                    (int)(charPosY + posY), underlined, strike);
                        }

                        setValue("");
                        tmpText = null;
                    } else {
                        setValue(tmpText);
                        tmpText = null;
                    }
                }
            }
        }
    }

	/**
	 * 문자열이 넓이에 맞는 라인 수를 반환.<br>
	 *
	 * @param gr
	 *            Graphics 객체
	 * @param text
	 *            출력할 문자열
	 * @param font
	 *            글꼴 객체
	 * @param width
	 *            rectangle의 넓이
	 * @param maxLine
	 *            최대 반환할 Line 수
	 * @return 라인 수
	 */
	public int getLinecnt(final Graphics2D gr, String text, final Font font, final int width, final int maxLine) {
		if (font != null) {
			gr.setFont(font);
		}

		final Font gFont = gr.getFont();

		// get the FontMetrics with the current font
		final java.awt.FontMetrics fontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(gFont);

		// set linecnt to 0
		int linecnt = 0;
		// 공백의 길이
		final int spaceW = fontMetrics.charWidth(' ');

		// A font whose space has zero width would make the per-line estimate divide by zero, so
		// one line is reported instead.
		if(spaceW == 0){
			return 1;
		}
		
		// 한 줄에 들어가는 대략의 문자 수
		final int nCharacter = width / spaceW;

		if (text.length() > 0) {
			// A width that cannot hold the first character yields 0 lines.
			if (width > measureWidth(gr, fontMetrics, text.substring(0, 1))) {
				for (int k = 0; ((text.indexOf("\n") != -1) || (measureWidth(gr, fontMetrics, text) > width)); k++) {

					// process the string as specified
					// ... check for carriage returns before wrapping
                    String sub = null;
					if (text.indexOf("\n") != -1) { 
						sub = text.substring(0, text.indexOf("\n"));
					} else {
						sub = text;
					}

					// check to see if the subString has a length greater than
					// the allowed length
					if (measureWidth(gr, fontMetrics, sub) > width) {
						// sub is a prefix of text, so cutting text here gives the same start as
						// cutting sub.
						sub = text.substring(0, Math.min(nCharacter, sub.length()));

						for (int wLen = measureWidth(gr, fontMetrics, sub); wLen > width;
							wLen = measureWidth(gr, fontMetrics, sub)) {
							sub = sub.substring(0, sub.length() - 1);
						}

						// Once a line cannot take even one character, counting stops at this
						// point.
						if (sub.length() == 0 && text.length() != 0) {
							linecnt = 1;
							break;
						}
					}

					// Take the substring out of the text, so we keep loopin'...

					text = text.substring(sub.length(), text.length());

					// check to see if the carriage return was used, and hose a
					// space if there was one..
					if (text.indexOf("\n") == 0) {
						text = text.substring(1, text.length());
					}

					// increase the line count
					linecnt++;

					// The count is capped: as soon as it passes maxLine, maxLine is returned.
					if(linecnt > maxLine){
						return maxLine;
					}
					
				}

				// Remaining text that fits on one line adds a final line.
				if ((text != null) && (text.length() != 0)) {
					linecnt++;

					if(linecnt > maxLine){
						return maxLine;
					}
				}
			}
		}

		return linecnt;
	}

	/**
	 * 주어진 글꼴로 보고서 텍스트를 출력할 때의 라인 수를 반환함.<br>
	 *
	 * @param gr
	 *            객체
	 * @param text
	 *            출력할 문자열
	 * @param font
	 *            글꼴 객체
	 * @param width
	 *            rectangle의 넓이
	 * @return 라인 수
	 */
	public int getLinecnt(final Graphics2D gr, String text, final Font font,
            final int width) {
		if (font != null) {
			gr.setFont(font);
		}

		final Font gFont = gr.getFont();

		// get the FontMetrics with the current font
		final java.awt.FontMetrics fontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(gFont);

		// set linecnt to 0
		int linecnt = 0;
		// 공백의 길이
		final int spaceW = fontMetrics.charWidth(' ');
		// 한 줄에 들어가는 대략의 문자 수
		final int nCharacter = width / spaceW;

		if (text.length() > 0) {
			if (width > measureWidth(gr, fontMetrics, text.substring(0, 1))) {
				while ((text.indexOf("\n") != -1) || (measureWidth(gr, fontMetrics, text) > width)) {

					// process the string as specified
					// ... check for carriage returns before wrapping
                    final String sub;  
					if (text.indexOf("\n") != -1) {
						sub = text.substring(0, text.indexOf("\n"));
					} else {
						sub = text;
					}

					String subString = sub;
					// check to see if the subString has a length greater than
					// the allowed length
					if (measureWidth(gr, fontMetrics, subString) > width) {
						subString = text.substring(0, Math.min(nCharacter, sub.length()));

						for (int wLen = measureWidth(gr, fontMetrics, subString); wLen > width;
							wLen = measureWidth(gr, fontMetrics, subString)) {
							subString = subString.substring(0, subString.length() - 1);
						}

						if (subString.length() == 0 && text.length() != 0) {
							linecnt = 1;
							break;
						}
					}

					// Take the substring out of the text, so we keep loopin'...

					text = text.substring(subString.length(), text.length());

					// check to see if the carriage return was used, and hose a
					// space if there was one..
					if (text.indexOf("\n") == 0) {
						// A newline ending a wrapped line is consumed, so it does not start an
						// empty extra line.
						text = text.substring(1, text.length());
					}

					// increase the line count
					linecnt++;
				}

				if ((text != null) && (text.length() != 0)) {
					linecnt++;
				}
			}
		}

		return linecnt;
	}

	/**
	 * 주어진 폰트 크기에서 텍스트가 주어진 영역 안에 들어가는지의 여부를 반환함.<br>
	 *
	 * @param g
	 *            Graphics2D 객체
	 * @param width
	 *            영역의 넓이
	 * @param height
	 *            영역의 높이
	 * @param fontOverSizeUp
	 *            검사할 폰트 크기
	 * @param horizontal
	 *            true 이면 넓이 기준, false 이면 높이 기준으로 검사
	 * @return 영역 안에 들어가면 true
	 */
	public boolean getAutofit(Graphics2D g, int width, int height, double fontOverSizeUp, boolean horizontal) {
		boolean autoFontCheck = false;
		final int topLineThk = getLineThickness("T");
		final int bottomLineThk = getLineThickness("B");
		final int leftLineThk = getLineThickness("L");
		final int rightLineThk = getLineThickness("R");

		final int startX = leftLineThk + leftMargin;
		final int startY = topLineThk + topMargin;

		final int lineWidth = width - rightLineThk - leftLineThk - leftMargin - rightMargin;
		// The usable height includes one extra unit beyond the inner box. For example, height 20
		// with 1-unit borders and 2-unit margins gives 20 - 1 - 1 - 2 - 2 + 1 = 15.
		final int lineHeight = height - bottomLineThk - topLineThk - topMargin - bottomMargin + 1;

		// A box with no usable width reports true without measuring.
		if(lineWidth < 1){
			return true;
		}
		
		// The candidate size is truncated to an int for the font.
		g.setFont(new Font(getFontName(), getFontStyle(), (int) fontOverSizeUp));

		Rectangle newRectangle = new Rectangle(startX, startY, lineWidth, lineHeight);
		ColorRuleSet rule = new ColorRuleSet(getValue(), lineSpace, textWidth, textSpace);
		rule.setItalic(superscript);
		rule.setShadow(subscript);
		rule.setIndent(lineheight);
		rule.setMargin(indent);
		rule.drawDivider(g, fontOverSizeUp);
		int computeHeight = rule.computeHeight(g, newRectangle, true);

		// In horizontal mode the rule's height is compared against the usable width. Otherwise the
		// computed text height must be strictly less than the usable height.
		if (horizontal) {
			if (rule.getHeight() < lineWidth) {
				autoFontCheck = true;
			}
		} else if ((computeHeight - lineHeight) < 0) {
			autoFontCheck = true;
		}
		return autoFontCheck;
	}

	/**
	 * 보고서 항목의 높이를 넘지 않도록 줄인 폰트 크기를 반환함.<br>
	 *
	 * @param g
	 *            Graphics2D 객체
	 * @param fontSize
	 *            기준 폰트 크기
	 * @return 조절된 폰트 크기
	 */
	public int getAutofitFontSize(Graphics2D g, double fontSize) {
		int autofitSize = (int) fontSize;
		final int topLineThk = getLineThickness("T");
		final int bottomLineThk = getLineThickness("B");
		final int lineHeight = getHeight() - bottomLineThk - topLineThk - topMargin - bottomMargin + 1;

		// The result is the smaller of fontSize (truncated) and the usable height. For example, a
		// usable height of 15 with size 18 gives 15, and a size of 12 stays 12.
		while (lineHeight < autofitSize) {
			autofitSize--;
		}
		return autofitSize;
	}

	/**
	 * 보고서 항목의 폰트 크기를 조절하는 메소드.<br>
	 * 보고서 항목의 텍스트는 항목의 절대 크기를 벗어나면 안됨.<br>
	 *
	 * @param g
	 *            Graphics2D 객체
	 * @param adjustType
	 *            조절 방식
	 * @return 변경된 폰트 크기
	 */
	public int getAdjustFontSize(Graphics2D g, final int adjustType) {

		// An item with no height gets 0, and its font size is left unchanged.
		if (getHeight() < 1) {
			return 0;
		}

		final int controleSize = getFontSize();
		int fontOverSizeUp = controleSize;
		boolean startFontSize = false;

		// Empty text, like an unknown adjustType, returns the current size without storing it.
		if (getValue().length() > 0) {
			switch (adjustType) {
			case 1:
				// Mode 1 moves both ways. It shrinks until a size fits, then grows while sizes
				// fit, and steps back once after the first failure. For example, fitting at 10, 11
				// and 12 but not 13 gives 12. If nothing fits down to 1, the loop ends at 0 and 0
				// is stored.
				while (fontOverSizeUp > 0) {
					if ( getAutofontSpace(g, fontOverSizeUp)) {
						startFontSize = true;
						fontOverSizeUp++;
					} else if (startFontSize) {
						fontOverSizeUp--;
						break;
					} else {
						startFontSize = false;
						fontOverSizeUp--;
					}
				}
				setFontSize(fontOverSizeUp);
				break;
			case 2:
				// Mode 2 only grows from the current size, and stops at the last size that fits.
				// If the current size does not fit, it stays unchanged.
				while (getAutofontSpace(g, fontOverSizeUp) && controleSize <= fontOverSizeUp) {
					fontOverSizeUp++;
					if (!getAutofontSpace(g, fontOverSizeUp)) {
						fontOverSizeUp--;
						break;
					}
				}
				setFontSize(fontOverSizeUp);
				break;
			case 3:
				// Mode 3 only shrinks from the current size until a size fits, never going below
				// 1.
				while (!getAutofontSpace(g, fontOverSizeUp) && controleSize >= fontOverSizeUp) {
					fontOverSizeUp--;
					if(fontOverSizeUp == 1){
						break;
					}
				}
				setFontSize(fontOverSizeUp);
				break;
			default:
				fontOverSizeUp = controleSize;
			}
		}

		return fontOverSizeUp;
	}
}
