/*
 * Draws a QR code onto an AWT Graphics from settings held in the object: text, colour, alignment,
 * cell size, auto-scale, version and error-correction letter. paint records position, size and
 * scale and calls paintBasis. paintBasis encodes the text's UTF-8 bytes with the encoder classes
 * into a square grid, computes an aligned origin and fills one rectangle per dark cell.
 * paintAtDesign draws the same way with a fixed sample text swapped in and then restored, and
 * clone copies part of the settings into a new instance.
 */
package com.quadebex.viewer.report.barcode;

import encoder.ChartDefaults;
import encoder.ChartContext;
import encoder.ColorRuleSet;
import encoder.ExtraRenderer;
import encoder.GroupKey;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.io.Serializable;

public class QRCode extends Canvas implements Serializable 
{
	private  final int ALIGN_LEFT = 0;
    private  final int ALIGN_CENTER = 1;
    private  final int ALIGN_RIGHT = 2;
    
    /**
     * Vertical alignment reuses ALIGN_CENTER, so both axes take 0, 1 or 2; any other value leaves
     * the origin at x or y.
     */
    private  final int ALIGN_TOP = 0;
    private  final int ALIGN_BOTTOM = 2;
    
	/**
	 * getQrcodeLevel maps the letters L, M, Q and H onto these numbers.
	 */
	final int QR_ECLEVEL_L = 0;
	final int QR_ECLEVEL_M = 1;
	final int QR_ECLEVEL_Q = 2;
	final int QR_ECLEVEL_H = 3;
    
	String code = "";
	int x, y;
	private int width, height;
	public  Color barColor;
	private double scale;
	private int valign, halign;
	private int margin = 3;
	private int cellSize = 2;
	
	private boolean isAutoScale = false;
	
    //qrcode property
    String qrcodeErrorCorrect;
    String qrcodeEncodeMode;
    int qrcodeVersion;
    int qrcodeStructureappendN;
    int qrcodeStructureappendM;
    int qrcodeStructureappendParity;
    String qrcodeStructureappendOriginaldata;
    
    /**
     * Starts centred on both axes with an empty code, so nothing is drawn until setCode gives
     * non-empty text.
     */
    public QRCode(int width, int height, Color foreground) 
    {
    	//init members.
    	barColor = foreground;
        
        this.width = width;  
        this.height = height;  
        
        initQrcodeDefaults();
        
        // default align
        valign = ALIGN_CENTER;
        halign = ALIGN_CENTER;
      }
    
    public QRCode(Color foreground, int halign, int valign, int width, int height, String code)
    {
    	this.code = code;
    	barColor = foreground;
        this.width = width;  
        this.height = height;
        this.halign = halign;
        this.valign = valign;
        
        initQrcodeDefaults();
    }
    
    private void initQrcodeDefaults()
    {
        qrcodeErrorCorrect = "M";
        qrcodeEncodeMode = "";
        qrcodeVersion = 0;
        qrcodeStructureappendN = 0;
        qrcodeStructureappendM = 0;
        qrcodeStructureappendParity = 0;
        qrcodeStructureappendOriginaldata = "";        
    }
    public void setCode(String code) 
    {
    	this.code = code ;
    }
    
    public void setHAlign(int align) 
    {
    	halign = align ;
    }
    
    public int getHAlign() 
    {
    	return halign ;
    }
    
    public void setVAlign(int align) 
    {
    	valign = align ;
    }
    
    public int getVAlign() 
    {
    	return valign ;
    }
    
    public void setBarColor(Color fg) 
    {
    	barColor = fg;
    }
    
    public Color getBarColor() 
    {
    	return barColor;
    }
    
    public void setCellSize(int cellSize)
    {
    	this.cellSize = cellSize;
    }
    
    public int getCellSize()
    {
    	return cellSize;
    }
    
    public boolean getAutoScale()
    {
    	return this.isAutoScale;
    }
    
    public void setAutoScale(boolean value)
    {
    	this.isAutoScale = value;
    }
    
    public String getQrcodeErrorCorrect() 
    {
        return qrcodeErrorCorrect;
    }
    
    public void setQrcodeErrorCorrect(String value) 
    {
        this.qrcodeErrorCorrect = value;
    }
    
    public String getQrcodeEncodeMode() 
    {
        return qrcodeEncodeMode;
    }
    
    public void setQrcodeEncodeMode(String value) 
    {
        this.qrcodeEncodeMode = value;
    }
    
    public int getQrcodeVersion() 
    {
        return qrcodeVersion;
    }
    
    public void setQrcodeVersion(int value) 
    {
        // Versions outside 0 to 40 are ignored and the old value is kept; 0 is turned into 1 at
        // paint time.
        if (value >= 0 && value <= 40) 
        {
            this.qrcodeVersion = value;
        }
    } 
    
    public int getQrcodeLevel() 
    {
        // Only upper-case L, M, Q and H are recognised; anything else falls back to level M.
        if (qrcodeErrorCorrect.equals("L")) 
        {
            return QR_ECLEVEL_L;
        } 
        else if (qrcodeErrorCorrect.equals("M")) 
        {
            return QR_ECLEVEL_M;
        } 
        else if (qrcodeErrorCorrect.equals("Q")) 
        {
            return QR_ECLEVEL_Q;
        } 
        else if (qrcodeErrorCorrect.equals("H")) 
        {
            return QR_ECLEVEL_H;
        } 
        else 
        {
            return QR_ECLEVEL_M;
        }
    }
    
    @SuppressWarnings("unused")
    public void paintAtDesign(Graphics g, int x, int y, double scale, int width, int height) 
    {
        this.x = x;
        this.y = y;

        this.width = width;
        this.height = height;

        this.scale = scale;
        
        String originCode = this.code;
        // The sample text is restored after painting, so design-time drawing leaves the stored
        // code as it was.
        this.code = "12345678901";
        
        paint(g, x, y, scale, width, height);
        
        this.code = originCode;
    }    
    @SuppressWarnings("unused")
    public void paint(Graphics g, int x, int y, double scale, int width, int height) 
    {
        this.x = x;
        this.y = y;

        this.width = width;
        this.height = height;

        this.scale = scale;
    	
        paintBasis(g);    	
    }
    
    @SuppressWarnings({ "unused", "deprecation" })
    protected void paintBasis(Graphics g) 
    {
        // convert utf-8
    	byte[] bytes = null;
    	try
    	{
    		bytes = code.getBytes("UTF-8");
    	}
    	catch(Exception ex)
    	{
    		
    	}
    	
        // Nothing is drawn for an empty code, or if UTF-8 conversion failed and left bytes null.
        if (bytes != null && bytes.length > 0) 
        {
        	int auto_extent	= 1;
   	 
            ChartDefaults    qrcordPre = new ChartDefaults();
            ExtraRenderer   qrenc  = new ExtraRenderer();
            ColorRuleSet        qrback= new ColorRuleSet();

            
        	int error_correct_level = getQrcodeLevel();
        	int mode_flag = 2;
        	int ec_mode = 1;
        	// Writes 1 back into the field, so after the first paint getQrcodeVersion returns 1
        	// instead of 0.
        	if (qrcodeVersion == 0) qrcodeVersion = 1;
            
            GroupKey groupKey = qrcordPre.createSpec(qrcodeVersion, error_correct_level);

            // A null spec, a negative append result or a null context each end the paint with
            // nothing drawn.
            if (groupKey == null) 
            {
                return;
            }

            int result;

            if(ec_mode == 1)
            {
                result = qrcordPre.appendData(groupKey, 2,bytes.length , bytes) ;
            }
            else
            {
                result = qrenc.encodeString(bytes, groupKey, mode_flag, auto_extent);
            }
            
            if(result < 0 )
            {
                return;
            }
            
            // -1 lets the encoder choose the mask
            int maskNo = -1;

            int actualQrcodeVer = 0;
            // Version and level are applied to the group key before encode builds the grid; their
            // return values stay local.
            actualQrcodeVer = qrcordPre.applyVersion(groupKey, qrcodeVersion);
            
            int actualQrcodeErrorCorrect = 0;
            actualQrcodeErrorCorrect =  qrcordPre.applyErrorCorrectLevel(groupKey, error_correct_level);
            
            
            ChartContext context = qrback.encode(groupKey, maskNo);

            if (context == null) 
            {
                return;
            }
            
            int qrframeRowIndex = 0;
            // The grid is square with this many cells per side; getData is read row-major, one
            // char per cell, and a set low bit draws a filled cell.
            int row = context.getWidth();
            
            char[] qrFrameData = context.getData();
            
            double cell_size = cellSize;
            int tmpWidth = this.x;
            int tmpHeight= this.y;

            // The total size is in unscaled units; scale is applied later to both the offset and
            // the cell size.
            double dcodeTotalSize 	= cellSize * row;
            
            // Auto-scale fits the code to the smaller side: width 100, height 80 and a 21-cell
            // grid give a cell of 80/21 ≈ 3.81 and a total of 80.
            if(isAutoScale)
            {
            	cell_size = Math.min(
            					(double)width / (double)row,
            					(double)height        / (double)row);
            	dcodeTotalSize 	= row * cell_size;
            }
            
            switch (halign) 
            {
            case ALIGN_LEFT:                
            	tmpWidth = x;
                break;
                
            case ALIGN_CENTER:  
            	// Centring splits the leftover space: x 10, width 100, total 42 and scale 1 give
            	// 10 + 58/2 = 39.
            	tmpWidth = (int)(x + ((width - dcodeTotalSize) * scale) / 2);
                break;
                
            case ALIGN_RIGHT:     
                tmpWidth= (int)(x + (width - dcodeTotalSize) * scale);
                break;
            }

            switch (valign) 
            {
            case ALIGN_BOTTOM:
            	tmpHeight= (int)(y + ((height - dcodeTotalSize) * scale));
                break;
                
            case ALIGN_CENTER:
            	tmpHeight= (int)(y + ((height - dcodeTotalSize) * scale) / 2);
                break;
                
            case ALIGN_TOP:
            	tmpHeight= y;
                break;
            }
            
            g.setColor(barColor);
       
            // qrframeRowIndex advances for every cell, dark or not, so it always equals ir * row +
            // ic.
            for(int ir = 0; ir < row; ir++)
            {
            	for(int ic = 0; ic < row; ic++)
            	{
                    if ((qrFrameData[qrframeRowIndex] & 1) != 0) 
                    {
                    	// draw a point
                    	double drawX = tmpWidth + ic * cell_size * scale;
                    	double drawY = tmpHeight+ ir * cell_size * scale;
                    	double drawW = cell_size * scale;
                    	double drawH = cell_size * scale;
                    	
                        // Rounding both the origin and the size up keeps neighbouring cells
                        // touching when the scaled cell size is fractional.
                        g.fillRect((int)Math.ceil(drawX), (int)Math.ceil(drawY), (int)Math.ceil(drawW), (int)Math.ceil(drawH));                  
                    }
                    
                    qrframeRowIndex++;
            	}
            }
        }
    }
    
    @Override
    public Object clone()
    {
    	// The copy starts from the constructor's defaults and then takes the cell size, auto-scale
    	// and error-correction letter; version, encode mode, position and scale stay at the
    	// defaults.
    	QRCode cloned = new QRCode(this.barColor, this.halign, this.valign, this.width, this.height, this.code);
    	cloned.setCellSize(this.cellSize);
    	cloned.setAutoScale(this.isAutoScale);
    	cloned.setQrcodeErrorCorrect(this.qrcodeErrorCorrect);
    	return cloned;
    }
}
