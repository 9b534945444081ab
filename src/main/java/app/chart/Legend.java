package app.chart;

import app.chart2.ContourFillRenderer;
import app.chart2.Graph;
import app.draw.ShapeDrawer;
import app.draw.TextLayout2;
import app.log.AppLog;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

/**
 *	Contains the items for the legend of the chart.
 *	Makes its bounds and paints it.
 */
public class Legend implements Cloneable
{
	private int 		alignment;
	private String 		fontName;
	private int 		fontStyle;
	private int 		fontSize;
	private Color		textColor;
	private boolean		visible;
	private int 		padding;
	private Color		backgroundColor;
	private int 		borderWidth;
	private Color		frameColor;	
	private	String		format;
	private String		expression;
	private int			columns;
	private boolean		reversed;

	private	int			columnCount;
	private String[]	itemTexts;
	private Rectangle 	bounds;

	private int 		textWidth;
	private int			rowCount;
	private int 		itemHeight;
	private int symbolSize;

	private ChartComponent 	chartData;

	private final int 	itemGap = 3;

	private final int 	edgeGap = 3;
	private final int 	rowGap = 3;
	/**
	 * Marker ids are cycled by itemOrder%6 in paintItems.
	 */
	int[] symbolIndices = { 2, 4, 7, 6, 5, 3 };
	private ColorRuleSet colorRules;
	private int value;
	private int sortMode = 0;
	private int[] itemOrder;

    /*
     *	Constructor:	Creates a Legend
     * 					with default settings
     *	   
     */
	public Legend( 
				   ChartComponent chartData )
	{
		this( 3, ChartStyle.defaultFontName, 
			  	ChartStyle.defaultLabelMode, ChartStyle.defaultFontSize, ChartStyle.defaultTextColor,
					true, ChartStyle.defaultPadding, Color.black,
					ChartStyle.defaultLineWidth, Color.white,
					"", "", 1, chartData );
	}	


    /*
     *	Constructor:	Creates a Legend
     * 					with default settings;
     *					only chartData is taken from the parameters
     *
     *	@param chartData		the chart the legend belongs to
     * 			   
     */
	public Legend ( int 	 alignment,
						String 	 fontName,
						int 	 fontStyle,
						int 	 fontSize,
						Color 	 textColor,
						boolean  visible, 
						int 	 padding, Color 	backgroundColor,
						int 	 borderWidth, Color backgroundFrameColor,
						String 	 format, String 	expression,
						int 	 columns, ChartComponent chartData )
	{
		this ( 3, ChartStyle.defaultFontName, ChartStyle.defaultLabelMode, ChartStyle.defaultFontSize, ChartStyle.defaultTextColor,
				true, ChartStyle.defaultPadding, ChartStyle.defaultBackground, ChartStyle.defaultLineWidth, Color.white, 
				false, "", "", 1, 0, 0, chartData );
	}		   
	   
	   
    /*
     *	Constructor:	Creates a Legend
     * 					from parameters
     *
     * 	@param alignment		Legend's alignment on the chart
     * 	@param fontName			Legend's font name
     * 	@param fontStyle		Legend's font style
     * 	@param fontSize			Legend's font size
     *	@param textColor		Legend's text color
     *	@param visible			Legend visibility toggle
     *	@param padding			Legend's padding size (margin)
     *	@param backgroundColor	Legend's background color
     *	@param borderWidth		Legend's border size
     *	@param backgroundFrameColor	Legend's border color
     *	@param reversed			Legend's reversed status
     *	@param format			Legend's item text format
     *	@param expression		Legend's item expression
     *	@param columns			Legend's column count
     *	@param value			Legend's value mode
     *	@param sortMode			Legend's sort mode
     * 			   
     */
	public Legend ( int 	 alignment,
						String 	 fontName,
						int 	 fontStyle,
						int 	 fontSize,
						Color 	 textColor,
						boolean  visible, 
						int 	 padding, Color 	backgroundColor,
						int 	 borderWidth, Color backgroundFrameColor,
						boolean  reversed, String format, String expression, 
						int 	 columns, int value, int sortMode, ChartComponent chartData )
	{
		this.alignment 		= alignment;
		setFontName( fontName );
		this.fontStyle 		= fontStyle;
		this.fontSize 		= fontSize;
		this.textColor 		= textColor;
		this.visible 		= visible;
		this.padding 		= padding;
		this.backgroundColor = backgroundColor;
		this.borderWidth 	= borderWidth;
		this.frameColor 	= backgroundFrameColor;
		this.reversed		= reversed;
		this.format 		= format;
		this.expression 	= expression;
		this.columns 		= columns;
		this.value			= value;
		this.sortMode = sortMode;
		this.sortMode = sortMode;
		this.chartData 		= chartData;

		colorRules = new ColorRuleSet();
	}
	
   /**
	* Retrieve Legend's color rule set.
	*/
	public final ColorRuleSet getColorRules()
	{
		return this.colorRules;
	}
	
   /**
	* Set Legend's color rule set.
	*/
	public final void setColorRules( ColorRuleSet colorRuleSet ) 
	{
		colorRules = colorRuleSet;
	}

	public final int getValue()
	{
		return value;
	}

	public final int getSortMode()
	{
		return sortMode;
	}

   /**
	* Retrieve Legend's alignment.
	*/	
	public final int getAlignment()
	{
		return alignment;
	}

   /**
	* Set Legend's font name.
	*/	
	public final void setFontName( String fontName )
	{
		// The logical fonts Dialog and DialogInput are replaced by the default font name. A null
		// name throws.
		this.fontName = (!fontName.equals( "Dialog") &&
						!fontName.equals( "DialogInput" ) ) ? fontName : ChartStyle.defaultFontName;
	}

   /**
	* Retrieve Legend's font name.
	*/	
	public final String getFontName()
	{
		return this.fontName;
	}

   /**
	* Retrieve Legend's font style.
	*/	
	public final int getFontStyle()
	{
		return fontStyle;
	}	

   /**
	* Retrieve Legend's font size.
	*/	
	public final int getFontSize()
	{
		return fontSize;
	}

   /**
	* Retrieve Legend's font color.
	*/	
	public final Color getTextColor()
	{
		return textColor;
	}	

   /**
	* Retrieve Legend's visibility.
	*/	
	public final boolean isVisible()
	{
		return visible;
	}

   /**
	* Retrieve Legend's padding size.
	*/	
	public final int getPadding()
	{
		return padding;
	}	

   /**
	* Retrieve Legend's background color.
	*/	
	public final Color getBackgroundColor()
	{
		return backgroundColor;
	}

   /**
	* Retrieve Legend's border width.
	*/	
	public final int getBorderWidth()
	{
		return borderWidth;
	}	

   /**
	* Retrieve Legend's border color.
	*/	
	public final Color getFrameColor()
	{
		return frameColor;
	}	

   /**
	* Retrieve Legend's item format.
	*/	
	public final String getFormat()
	{
		return format;
	}	

   /**
	* Retrieve Legend's item expression.
	*/	
	public final String getExpression()
	{
		return expression;
	}	

   /**
	* Retrieve Legend's column count.
	*/	
	public final int getColumns()
	{
		return columns;
	}	

   /**
	* Retrieve Legend's reversed status.
	*/	
	public final boolean isReversed()
	{
		return reversed;
	}	

    /*
     *	Method:		computeBounds
     *				generates the rectangular bounds 
     *				for the legend
     *	
   	 *	@param g			the Graphics canvas
     *	@param zoomAmt		amount to zoom out
     */
	public final Rectangle computeBounds( Graphics g, double zoomAmt  )
	{
		 String[] labels;

		// no legend for these chart modes or without a location
		if ( chartData.getMode() == 8 ||
			chartData.getMode() == 10 ||
			chartData.getMode() == 11 ||
			chartData.getMode() == 12 ||
			chartData.getMode() == 13 ||
			chartData.getMode() == 14 ||
			chartData.getMode() == 15 ||
			alignment == 0 )
			return new Rectangle( 0, 0, 0, 0);

		// The font must be set on g before measuring, since the line counts and getFontMetrics
		// depend on the current font.
		g.setFont( new Font( fontName, fontStyle, fontSize) );

		if ( ( chartData.getMode() == 4 || chartData.getMode() == 21 ||
			   chartData.getMode() == 5 || chartData.getMode() == 7 ||
			 ( (chartData.getMode() == 6 || chartData.getMode() == 16 )
			 	&& chartData.isHighlighted() ) ) &&
			 chartData. getSeriesNames().length == 1 ) 
		{
			labels	 = chartData.getSeriesNames();
		}	
		else if ( chartData.isHighlighted() )
		{
			if ( chartData.getSeriesNames().length == 1 )
			{
				// With one series, value 1 lists the category labels instead of the series name.
				if ( value	== 1 )
					labels = chartData.getLabels();
				else
					labels = chartData.getSeriesNames();
			}
			else
			{
				if ( (chartData.getMode() == 18) )
				{
					ContourFillRenderer series = 
							(ContourFillRenderer)chartData.getSeriesElements()[0];
					String[][][]	values = chartData.getDataValues();
					// min and max start from the first cell, so values[0][0][0] must be a
					// parseable number. The data is indexed as [0][series][label], and null cells
					// are skipped.
					float max = new Float( values[0][0][0] ).floatValue();
					float min = new Float( values[0][0][0] ).floatValue();

					for (int y = 0; y < chartData.getLabels().length; y++)
					{
						for (int x = 0; x < chartData.getSeriesNames().length; x++)
						{
							if ( values[0][x][y] != null )
							{
								max = Math.max( max, new Float( values[0][x][y] ).floatValue() );
								min = Math.min( min, new Float( values[0][x][y] ).floatValue() );
							}
						}
					}
					int levelCount = series.getLevelCount();
					
					labels = new String[levelCount];

					if (levelCount == 1) 
					{
						labels[0] = String.valueOf( min );
					}
					else 
					{
						for (int i = 0; i < levelCount; i++ )
						{
							// Each label is the upper bound of its band. Example: min 0, max 10
							// and 4 levels give 2.5, 5.0, 7.5 and 10.0.
							labels[i] = String.valueOf( min + ( (i+1) * (max-min)/levelCount) );
						}	
					}
				}
				else
					labels = chartData.getSeriesNames();
			}
		}
		else if ( chartData.getMode() == 17 )
			labels = chartData.getSeriesNames();
		else if ( chartData.getMode() == 18 )
		{
			ContourFillRenderer series = 
			(ContourFillRenderer)chartData.getSeriesElements()[0];
			String[][][]	values = chartData.getDataValues();
			float max = new Float( values[0][0][0] ).floatValue();
			float min = new Float( values[0][0][0] ).floatValue();
			
			for (int y = 0; y < chartData.getLabels().length; y++)
			{
				for (int x = 0; x < chartData.getSeriesNames().length; x++)
				{
					if ( values[0][x][y] != null ) 
					{
						max = Math.max( max, new Float( values[0][x][y] ).floatValue() );
						min = Math.min( min, new Float( values[0][x][y] ).floatValue() );
					}
				}
			}
			int levelCount = series.getLevelCount();
					
			labels = new String[levelCount];

			if (levelCount == 1) 
			{
				labels[0] = String.valueOf( min );
			}
			else 
			{
				for (int i = 0; i < levelCount; i++ ) 
				{
					labels[i] = String.valueOf( min + ( (i+1) * (max-min)/levelCount) );
				}	
			}
		}
		else labels = chartData.getLabels();

		// itemOrder maps each display position to the original label index. It is rebuilt here on
		// every call, so any sorting or reordering starts from the identity order.
		itemTexts = new String[labels.length];
		
		itemOrder = new int[labels.length];

		for (int i = 0; i < labels.length; i++)
		{
			// Each label is first passed through the expression and then through the display
			// format.
			itemTexts[i ] = ExpressionFormatter.format( ExpressionFormatter.evaluate( chartData.getViewer().reportForm, labels[i], 
													expression, "STRING" ), format );
			itemOrder[i] = i;
		}

		// A non-zero sortMode takes priority over the reversal applied to modes 1, 3 and 5.
		if( this.sortMode != 0 )
		{
			sortItems( itemTexts, this.sortMode );
		}
		else
		if ( chartData.getSeriesElements()[0].getMode() != 0 &&
			   ( chartData.getMode() == 1 ||
				 chartData.getMode() == 3 ||
				 chartData.getMode() == 5 ) ) 
			reverseItems( itemTexts );
		
		int count = itemTexts.length;

		// compute total height
		columnCount = columns;
		
		int leftRightTotalHeight = 0;
		int topBottomTotalHeight = 0;
		int itemTotalHeight = 0;
		
		// The symbol square is as tall as the font.
		symbolSize = fontSize;
	
		ChartTitleConfig chartTitle = chartData.getLegendRenderer();
		int titleHeight = (chartTitle.isVisible() )?
						   chartTitle.getHeight() + chartTitle.getGap() : 0;
					   
		leftRightTotalHeight = chartData.getHeight();
		topBottomTotalHeight = chartData.getHeight();

		// reduce the height for all but the bottom legend positions
		// to account for the title and a small border
		if ( (alignment != 4) &&
			(alignment != 7) &&
			(alignment != 8) && chartTitle.isVisible() )
			{
				leftRightTotalHeight = leftRightTotalHeight - (titleHeight + 3 ); //3 is border
				topBottomTotalHeight = topBottomTotalHeight - (titleHeight + 3 ); //3 is border
			}

		// Widen the grid until each row is at least fontSize tall. Each pass adds one column while
		// rows are too short and stops once columnCount reaches count. The pass limit is the
		// larger of fontSize and count. Example for a top legend with a chart height of 200, 10
		// items and a font size of 12: one column gives ((66-3)/10)-3 = 3, two give 9, three give
		// 12, so it settles on three columns and four rows. columns must be at least 1 and there
		// must be at least one item, or the division by columnCount throws.
		for ( int i = 0 ; i < (( fontSize > count)? fontSize : count); i++)
		{
			if ( columnCount > count )
				columnCount = count;
			rowCount = ( count / columnCount );
			if ( !(count%columnCount == 0) ) rowCount++;

			// left and right locations may use the whole height,
			// the others at most 1/3 of the chart height
			if ( alignment == 3 ||
				alignment == 2 || 
				alignment == 9  || 
				alignment == 11  || 
				alignment == 10  || 
				alignment == 12 )
			{	
				// Subtract the 3-pixel edge, share the rest among the rows, then subtract the
				// 3-pixel row gap.
				itemTotalHeight = ( leftRightTotalHeight - 3) / rowCount - 3;

			}
			else
			{
				itemTotalHeight = ( (topBottomTotalHeight/3 ) - 3) / rowCount - 3;
			}

			// check if item height is >= font size
			if ( itemTotalHeight < fontSize )
			{
				if (columnCount ==  count)
					break;
				else columnCount++;
			}
		}
	
		int charExceeds = 0, wordExceeds = 0;
		
		// max textWidth
		textWidth = 0;
		// itemHeight counts text lines and is never below 1.
		itemHeight = 1;

		// compute the column width depending on the alignment
		int totalColWidth = 0; 

		if ( alignment == 3 ||
			alignment == 2 || 
			alignment == 9  || 
			alignment == 11  || 
			alignment == 10  || 
			alignment == 12 )
			totalColWidth = (chartData.getWidth()/3) - 3;
		else 
			totalColWidth = (chartData.getWidth() - 2*padding	) - 3;


		// The 6 pixels are the 3-pixel gap before the text plus 3 after it, which matches the item
		// pitch textWidth+symbolSize+6 used when painting.
		int colWidth = (totalColWidth/columnCount) - (symbolSize+6);
		int height = 0, len = 0;

		// MAX height for text
		if ( itemTotalHeight > 3 * fontSize )
			itemTotalHeight = 3 * fontSize;
		
		if ( itemTotalHeight < fontSize )
			itemTotalHeight = fontSize;

		g.setFont( new Font( fontName, fontStyle, fontSize ) );

		// compute text width
		for (int i = 0; i < itemTexts.length; i++)
		{
			height = TextLayout2.countLines( g, itemTexts[ i ], colWidth );


			if ( ( height * fontSize ) > itemTotalHeight ) // text exceeds
			{
				charExceeds = 1;
				wordExceeds = 1;

				// cut characters from the end until the text fits
				for ( int pos = itemTexts[ i ].length()-1; pos > 0; pos-- )
					{
						wordExceeds = 1;
						String truncated = null;
						truncated = itemTexts [ i ].substring(0, pos);
						height = TextLayout2.countLines( g, truncated, colWidth );
						if ( (height * fontSize ) <= itemTotalHeight  )
						{
							itemTexts[i] = truncated;
							itemHeight = height;
							break;
						}
					}
			}
			else
			{	
				if ( itemHeight < height )
					itemHeight = height;
			}


			// Only texts that fit without cutting are measured. A cut text forces the full column
			// width below.
			if ( wordExceeds == 0 && charExceeds == 0 )
			{ // set text width
				String str = itemTexts[i];
				len = 0;

				// Width is that of the widest line between newline characters.
				while(str.length() != 0)
				{
					String line = null;
					if (str.indexOf( "\n" ) != -1)
						line = str.substring(0, str.indexOf("\n") );
					else line = str;
					int lineWidth = TextLayout2.measureWidth( g, g.getFontMetrics(), line);
					if ( lineWidth > len ) len = lineWidth;
					str = str.substring( line.length(), str.length());
					if ( str.indexOf( "\n" ) == 0 )
						str = str.substring( 1, str.length() );

				}

			if ( len >= colWidth )
			{
				charExceeds = 1;
				textWidth = colWidth;
			}
			else if ( len >= textWidth ) textWidth = len;						
			}
		}

		if (charExceeds == 1)
			textWidth = colWidth;
		
		// compute the full width depending on the location alignment
		int totalWidth = 0;
		
		if (charExceeds == 1)
			{			
				if ( alignment == 3 ||
				 alignment == 2 || 
				alignment == 9  || 
				alignment == 11  || 
				alignment == 10  || 
				alignment == 12 )
					totalWidth = chartData.getWidth()/3;
				else 
					totalWidth = (chartData.getWidth() - 2*padding) ;
			}
		else
			totalWidth = ( textWidth + symbolSize + 6) * columnCount + 3;
	
		if ( itemHeight == 0 ) itemHeight = 1;
		
		// Example: itemHeight 2, fontSize 12 and 4 rows give (24+3)*4+3 = 111, before padding is
		// added.
		int totalHeight = ( itemHeight * fontSize+ 3) * rowCount + 3;

		// add padding for top and left border
		totalWidth+= (2 * padding);
		totalHeight+= (2 * padding);

		bounds = new Rectangle( chartData.getLeft(), 
								chartData.getTop(),
								totalWidth, totalHeight );

		// The margin from the chart edge is a fixed fraction of the chart size.
		int deltaX = chartData.getWidth()/ChartStyle.axisSizeDivisor;
		int deltaY = chartData.getHeight()/ChartStyle.axisSizeDivisor;
		
		switch ( alignment )
		{
			case 1: // top
			{
				this.bounds.x = ( chartData.getWidth() - totalWidth ) / 2;
				this.bounds.y = deltaY+titleHeight;
				break;
			}
			case 2: // left
			{
				this.bounds.x = deltaX;
				// Centers the legend in the area below the title. Example: a height of 400, a
				// legend height of 100 and a title height of 40 give 130+40 = 170.
				this.bounds.y = ((chartData.getHeight()-totalHeight-titleHeight)/2)+titleHeight;
				break;
			}
			case 3: // right
			{
				this.bounds.x = chartData.getWidth()-totalWidth-deltaX;
				this.bounds.y = ((chartData.getHeight()-totalHeight-titleHeight)/2)+titleHeight;
				break;
			}			
			case 4: // bottom
			{
				this.bounds.x = ( chartData.getWidth() - totalWidth ) / 2 ;
				this.bounds.y = chartData.getHeight()-totalHeight-deltaY;
				break;
			}
			case 5: // top right
			{
				this.bounds.x = chartData.getWidth()-totalWidth-deltaX;
				this.bounds.y = deltaY+titleHeight;
				break;
			}
			case 6: // top left
			{
				this.bounds.x = deltaX;
				this.bounds.y = deltaY+titleHeight;
				break;
			}		
			case 7: // bottom right
			{
				this.bounds.x = chartData.getWidth()-totalWidth-deltaX;
				this.bounds.y = chartData.getHeight()-totalHeight-deltaY;
				break;
			}
			case 8: // bottom left
			{
				this.bounds.x = deltaX;
				this.bounds.y = chartData.getHeight()-totalHeight-deltaY;
				break;
			}
			case 9: // top right
			{
				this.bounds.x = chartData.getWidth()-totalWidth-deltaX;
				this.bounds.y = deltaY+titleHeight;
				break;
			}
			case 10: // bottom right
			{
				this.bounds.x = chartData.getWidth()-totalWidth-deltaX;
				this.bounds.y = chartData.getHeight()-totalHeight-deltaY;
				break;
			}
			case 11: // top left
			{
				this.bounds.x = deltaX;
				this.bounds.y = deltaY+titleHeight;
				break;
				}	
			case 12: // bottom left
			{
				this.bounds.x = deltaX;
				this.bounds.y = chartData.getHeight()-totalHeight-deltaY;
				break;
				}
			default:
				break;
		}
		return bounds;
	}

    /*
     *	Method:		reverseItems
     *	   
   	 *	@param items		the items array
     */
	public final void reverseItems( String[] items )
	{
		// As in sortItems, only itemOrder is reversed, and the items array keeps its order. With
		// an odd length the middle entry stays in place.
		String[] copy = items.clone();
		int len = items.length;
		for( int i = 0; i < len / 2; i++ )
		{
			String temp =  copy[i];
			copy[i] = copy[len-1-i];
			copy[len-1-i] = temp;
			
			int tempInt = itemOrder[i];
			itemOrder[i] = itemOrder[len-1-i];
			itemOrder[len-1-i] = tempInt;
		} 
	}
	
    /*
     *	Method:		sortItems
     *	   
   	 *	@param items		the items array
     */
	public final void sortItems( String[] items, int sortMode )
	{
		// Sorts a copy and applies the same swaps to itemOrder. The passed array is left in label
		// order, because the painters read itemTexts[itemOrder[index]]. Order is ascending by
		// String.compareTo, and sortMode 2 reverses it to descending. A null text throws.
		String[] copy = items.clone();
		int len = items.length;
		for( int i = 0; i < len; i++ )
		{
			for( int j = 0; j < len; j++ )
			{
				if( copy[j].compareTo( copy[i] ) > 0 )
				{
					String temp =  copy[i];
					int tempInt = itemOrder[i];
					copy[i] =  copy[j];
					itemOrder[i] = itemOrder[j];
					copy[j] = temp;
					itemOrder[j] = tempInt;
				}
			}
		}
		// reverse items if sort mode is 2 (same as first then reverse)
		int n = len / 2;
		if( sortMode == 2 )
		{
			for( int i = 0; i < n; i++ )
			{
				String temp =  copy[i];
				int tempInt = itemOrder[i];
				copy[i] = copy[len-1-i];
				itemOrder[i] = itemOrder[len-1-i];
				copy[len-1-i] = temp;
				itemOrder[len-1-i] = tempInt;
			} 
		}
	}

    /*
     *	Method:		paintItems
     *				paints the legend bounds and items
     *	
   	 *	@param g			the Graphics canvas
     *	@param xTrans		amount to translate coordinate system
     *	@param yTrans		amount to translate coordinate system
     *	@param zoomAmt		amount to zoom out
     */
	public final void paintItems( Graphics g, int xTrans, int yTrans, double zoomAmt  )
	{
		int tsValues[] = chartData.getValues();
		Color[] colors = new Color[ tsValues.length ];
		int tsSeriesValues[] = chartData.getDataIndexes();
		Color[] ssColors = new Color[ tsSeriesValues.length ];
		
		// Both palettes are filled over the length of getValues, so getDataIndexes must be at
		// least as long.
		for ( int i = 0; i < tsValues.length; i++ )
		{
			colors[i] = new Color( tsValues[i] );
			ssColors[i] = new Color( tsSeriesValues[i] );
												
		}

		int x = this.bounds.x;
		int y = this.bounds.y+padding+rowGap;
		int width = symbolSize;
		int height = symbolSize;			

		// The bevel direction is the inverse of reversed.
		int recessed = 1;
		if ( reversed ) recessed = 0;
		

		ShapeDrawer.drawTwoPaintLine( g, this.bounds.x, this.bounds.y, this.bounds.width,this.bounds.height,
					padding, borderWidth, backgroundColor, recessed, frameColor, xTrans, yTrans, zoomAmt ); 
		
		int maxIndex = chartData.getSeriesNames().length;

		// modify index				
		if ( chartData.getSeriesElements().length > 1 &&
			chartData.getSeriesElements()[1] != null ) 
		{
			// get the unique elements in the series
			// so that the series legend items are not repeated

			Vector <Integer> vSer = new Vector<Integer>();
			
			for ( int i = 1; i < chartData.getSeriesElements().length; i++ )
			{
				Graph tmpGraph = chartData.getSeriesElements()[i];
				if ( tmpGraph != null )
				{
					int index = -1;
					
					if ( i == 1 ) index = chartData.getPreviousIndex();
					else if ( i > 1 ) index = tmpGraph.getActiveIndex();

					boolean exists = false;

					// check if item exists
					for( int j = 0 ; j < vSer.size() ; j++ )
					{
						int vValue = vSer.elementAt(j).intValue();
						if (vValue == index ) 
						{
							exists = true;
							break;
						}
					}				
					if (!exists) vSer.add( new Integer( index ) );
				}
			} 
			// assign at the right most position
			int uniqueSize = vSer.size();

			int cntr = 0;
			// copy the itemOrder contents
			int tmp[] = itemOrder.clone();
			for ( int i = 0; i < tmp.length; i++ )
			{
				// check item
				boolean chooser = false;
				int j = 0;
				for ( ; j < vSer.size(); j++ )
				{
					int val = vSer.elementAt(j).intValue();
					if (tmp[i] == val) 
					{
						chooser = true; break;
					}
				}
				// found ssSeries
				if (chooser) 
				{
					itemOrder[ tmp.length-uniqueSize ] 
										= vSer.elementAt(j).intValue();
					uniqueSize--;
				}
				else itemOrder[cntr++] = tmp[i];
			}
		}

		
		int index = 0;
		for ( int i = 0; i < rowCount; i++ ) 
		{
			for ( int j = 0; j < columnCount; j++ ) 
			{
				// Stops at the last item when the final row is only partly filled.
				if ( i * columnCount + j >= itemTexts.length ) break;
				int w = (textWidth+symbolSize+6);
				x = padding+this.bounds.x+ (w*j)+rowGap;

				if ( chartData.getSeriesNames().length == 1 )
				{
					// Palette indexes wrap every 30 items.
					g.setColor( ssColors[ itemOrder[index]%30] ); 
				}
				else
					g.setColor( colors[ itemOrder[index]%30 ] );				

				// Every matching rule is applied in turn, so the last match sets the color. The
				// rule color is parsed as a decimal integer RGB value.
				for ( int k = 0; k < colorRules.getSize(); k++ )
				{
					if ( !colorRules.getCondition(k).equals("") )
					{
						String result = 
							ExpressionFormatter.evaluate( chartData, itemTexts[itemOrder[index]],
								   colorRules.getCondition(k), "String" );
						if ( result.equals("true") )
						{
							g.setColor( new Color( Integer.parseInt( colorRules.getColor(k) ) ) );
						}
					}
				}

				// seriesIndex selects which series element draws the symbol, and defaults to
				// element 0. ps is clamped to the last series index.
				int seriesIndex = 0;
				int ps = -1;
				for ( int k = 1; k < chartData.getSeriesElements().length; k++ )
				{
					Graph tmpGraph = chartData.getSeriesElements()[k];
					if ( tmpGraph != null ) 
					{
						if ( k == 1 ) ps = chartData.getPreviousIndex();
						else if ( k > 1 ) ps = tmpGraph.getSelectedColumn();

						if (ps > maxIndex -1 ) ps = maxIndex - 1;

						if ( ps >= 0 )
						{
							if ( itemOrder[index] == ps )
							{
								seriesIndex = k;
								break;
							}
						}
					}
				}

				// Chart types 4, 21 and 7 draw a line sample with a marker, and other types draw a
				// filled swatch.
				if ( chartData.getSeriesElements()[seriesIndex].getChartType() == 4 ||
					chartData.getSeriesElements()[seriesIndex].getChartType() == 21 ||
					chartData.getSeriesElements()[seriesIndex].getChartType() == 7 )
				{
					Graph tmpGraph = chartData.getSeriesElements()[seriesIndex];
					if ( tmpGraph.isReady() )
						ShapeDrawer.drawPaintedLine( g, x, (y*2+height)/2, x+width, (y*2+height)/2, 
						 1, (itemOrder[index]%4)+1, g.getColor(), xTrans, yTrans, zoomAmt  );					 
					else
						ShapeDrawer.drawPaintedLine( g, x, (y*2+height)/2, x+width, (y*2+height)/2, 
							 1, tmpGraph.getBottom(), g.getColor(), xTrans, yTrans, zoomAmt  );

					// draw the marker
					if ( tmpGraph.isSelected()  )
					{
						ShapeDrawer.drawMarker( g, (2*x+width)/2, (2*y+height)/2, 255, symbolIndices[itemOrder[index]%6], 
							4, 1, xTrans, yTrans, zoomAmt  );
					}
					else
					{
						ShapeDrawer.drawMarker( g, (2*x+width)/2, (2*y+height)/2, 255, tmpGraph.getLineWidth(),
							4, 1, xTrans, yTrans, zoomAmt  );
					}					

					g.setColor( backgroundColor );
					ShapeDrawer.drawScaledLine( g, x, y, width, height, xTrans, yTrans, zoomAmt );
				}
				else
				{
					ShapeDrawer.drawColoredLine( g, x, y, width, height, backgroundColor,
						chartData.getSeriesElements()[seriesIndex].getGap(), itemOrder[index], g.getColor(), 
						xTrans, yTrans, zoomAmt  );
				}

				int x1 = x + (width+3);// increase the x position 3=itemgap
				
				g.setColor( textColor );				
				g.setFont( new Font( this.fontName, this.fontStyle, this.fontSize ) );
				TextLayout2.drawFittedText( g, itemTexts[itemOrder[index]], x1, y, textWidth+4, 
									itemHeight * fontSize + 4, 0, 0, xTrans, yTrans, zoomAmt  );
				index++;
			}
			// The row step matches computeBounds, since height equals symbolSize, which equals
			// fontSize.
			y+= ((height * itemHeight)+3); // 3 for gap
		}
	}

    /*
     *	Method:		paintRange
     *				paints the legend bounds and the contour levels
     *	
   	 *	@param g			the Graphics canvas
     *	@param xTrans		amount to translate coordinate system
     *	@param yTrans		amount to translate coordinate system
     *	@param zoomAmt		amount to zoom out
     */
	public final void paintRange( Graphics g, int xTrans, int yTrans, double zoomAmt  )
	{
		int x = this.bounds.x;
		int y = this.bounds.y+padding+rowGap;
		int recessed = 1;
		if ( reversed ) recessed = 0;

		ShapeDrawer.drawTwoPaintLine( g, this.bounds.x, this.bounds.y, this.bounds.width,this.bounds.height,
				padding, borderWidth, backgroundColor, recessed, frameColor, xTrans, yTrans, zoomAmt  );

		ContourFillRenderer series = 
			(ContourFillRenderer)chartData.getSeriesElements()[0];

		int levelCount = series.getLevelCount();

		float[] levels = new float[levelCount];
		
		float min = series.minValue();
		float max = series.maxValue();

		if (levelCount == 1) 
			levels[0] = min;
		else 
		{
			// These are the same upper band bounds as the labels from computeBounds, but min and
			// max are taken from the series here.
			for ( int i = 0; i < levelCount; i++ ) 
				levels[i] = min + ( (i+1) * (max-min)/levelCount);
		}
		
		int index = 0;

		for ( int i = 0; i < levelCount; i++ ) 
		{
			for ( int j = 0; j < columnCount; j++ ) 
			{
				if ( i * columnCount + j >= levelCount ) break;
				x = padding+this.bounds.x+(j*(textWidth+symbolSize+6)+rowGap);

				// filled symbol in the level's color
				ShapeDrawer.drawColoredLine( g, x, y, symbolSize, symbolSize, backgroundColor,
					chartData.getSeriesElements()[0].getGap(), itemOrder[index],
				 	series.colorAt( levels[index], min, max ), xTrans, yTrans, zoomAmt  ); 
		
				int x1 = x + (symbolSize+3);// increase the x position 3=itemgap
				g.setColor( textColor );				

				g.setFont( new Font( this.fontName, this.fontStyle, this.fontSize ) );
				TextLayout2.drawFittedText( g, String.valueOf( levels[index] ), x1, y, 
										textWidth+4, itemHeight*fontSize+4, 0, 0, xTrans, yTrans, zoomAmt  );
				index++;
			}
			y+= ((symbolSize*itemHeight)+3); // 3 for gap
		}
	}

    /*
     *	Method:		paintShapes
     *				paints the legend bounds and items
     *	
   	 *	@param g			the Graphics canvas
     *	@param xTrans		amount to translate coordinate system
     *	@param yTrans		amount to translate coordinate system
     *	@param zoomAmt		amount to zoom out
     */
	public final void paintShapes( Graphics g, int xTrans, int yTrans, double zoomAmt  )
	{

		int tsValues[] = chartData.getValues();
		Color[] colors = new Color[ tsValues.length ];
		int tsSeriesValues[] = chartData.getDataIndexes();
		Color[] ssColors = new Color[ tsSeriesValues.length ];
		
		for ( int i = 0; i < tsValues.length; i++ )
		{
			colors[i] = new Color( tsValues[i] );
			ssColors[i] = new Color( tsSeriesValues[i] );
		}

		int x = this.bounds.x;
		int y = this.bounds.y+padding+rowGap;
		int recessed = 1;

		if ( reversed ) recessed = 0;

		// draw graphic here
		ShapeDrawer.drawTwoPaintLine( g, this.bounds.x, this.bounds.y, this.bounds.width,this.bounds.height,
				padding, borderWidth, backgroundColor, recessed, frameColor, xTrans, yTrans, zoomAmt  );

		int[] markers = { 2, 5, 7 };

		int index = 0;
		for ( int i = 0; i < chartData.getSeriesNames().length; i++ ) 
		{
			for ( int j = 0; j < columnCount; j++ ) 
			{
				if ( i * columnCount + j >= chartData.getSeriesNames().length ) break;
				int w = (textWidth+symbolSize+6);
				x = padding+this.bounds.x+ (w*j)+rowGap;

				if ( chartData.getSeriesNames().length == 1 )
					g.setColor( ssColors[ itemOrder[index]%30] ); 
				else
					g.setColor( colors[ (itemOrder[index]%30)+1] );				


				// markers has three entries, so at most three series can be drawn here.
				// SHAPE_LABELS is indexed the same way.
				ShapeDrawer.drawMarker( g, (2*x+symbolSize)/2, (2*y+symbolSize)/2, 255, markers[index], 4, 1, xTrans, yTrans, zoomAmt  );
				
				int x1 = x + (symbolSize+3);// increase the x position 3=itemgap

				g.setColor( textColor );
				g.setFont( new Font( this.fontName, this.fontStyle, this.fontSize ) );

				TextLayout2.drawFittedText( g, ChartStyle.statisticNames[index], x1, y, textWidth+4, 
											itemHeight * fontSize + 4, 0, 0, xTrans, yTrans, zoomAmt  );
				index++;
			}
			y+= ((symbolSize*itemHeight)+3); // 3 for gap
		}
	}

   /**
	* Handler for cloning the Legend.
	*/		
	@Override
	public final Object clone()
    {
		Legend tmpLegend = null;
        try
        {
            // Object.clone copies fields shallowly, so the copy shares colorRules, chartData,
            // bounds and the item arrays. null is returned only if the clone fails.
            tmpLegend = (Legend)super.clone();
        }
        catch( CloneNotSupportedException e )
        {
			AppLog.error( "Legend : " + e.getMessage() );
        }
        return tmpLegend;
    }

	public final void setChartData( ChartComponent chartData )
	{	
		this.chartData = chartData;
	}	

	/**
	 * This overloads equals rather than overriding equals(Object). It ignores visible, reversed,
	 * value and colorRules. Null fields on this side throw.
	 */
	public final boolean equals( Legend legend )	
	{
		if ( this.alignment == legend.getAlignment() &&
			this.fontName.equals( legend.getFontName() ) &&
			this.fontStyle == legend.getFontStyle() &&
			this.fontSize == legend.getFontSize() &&
			this.textColor.equals(legend.getTextColor()) &&
			this.padding == legend.getPadding() &&
			this.backgroundColor.equals(legend.getBackgroundColor()) &&
			this.borderWidth == legend.getBorderWidth() &&
			this.frameColor.equals(legend.getFrameColor()) &&
			this.format.equals(legend.getFormat()) &&
			this.expression.equals(legend.getExpression()) &&
			this.columns == legend.getColumns() && 
			this.sortMode == legend.getSortMode()  )
			return true;
		return false;
	}	
}
