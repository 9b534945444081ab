/*
 * Draws a chart bound to report rows and resolves field expressions against the rows it charted.
 * The chart goes either straight onto a page graphics or into an offscreen image that an export
 * graphics then places. bindRows loads rows into rowData, applyFilter keeps the block after a
 * matching BND marker row, and buildSeries turns that block into string arrays that the
 * ChartComponent loads before drawing. Element 0 of each row is its tag (DA, BND), which is why
 * columnIndex shifts column positions by one. Both getValue overloads read the filteredRows left
 * by the last drawPage or drawContent call, or set through setFilter.
 */
package report.component;

import app.htmltext.ImageUtils;

import app.pdf.PdfGraphics;

import com.quadebex.viewer.report.repository.item.ReportItem;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
import java.util.Vector;

import app.chart.ChartComponent;
import app.chart.ExpressionFormatter;
import app.chart.expression.ChartFormulaEvaluator;
import app.chart.expression.ExprParser;
import app.htmltext.ItemBinder;
import app.render.ReportForm;
import app.grid.BandedExportGraphics2D;
import app.image.HtmlGraphics;
import export.sheet.SheetGraphics;
import report.EmfCanvas;
import hwp.BorderedGraphics;
import hwpml.AlignedExportGraphics2D;
import odt.ExcelGraphics;
import com.quadebex.export.pptx.PptxGraphics;
import com.quadebex.viewer.report.export.urf.UrfGraphics;
import report.CsvPageGraphics;

public class ChartElement extends ReportComponent {
	protected ChartComponent chart;
	protected String sourceName;
	protected String valueColumns[];
	protected String seriesColumn;
	protected String imageColumn;
	protected String seriesNames[];
	protected String groupField;
	/**
	 * Overlay report items drawn over the chart; after the first drawPage call, each call rebuilds
	 * this vector from clonedItems.
	 */
	protected Vector items;
	private Vector columnNames;
	private Vector labels;
	private boolean linked;
	private String linkFileName;
	private Hashtable properties;
	private String linkStyle;
	private boolean enabled;
	private String indexName;
	private Hashtable chartCache;
	private String reportType;
	/**
	 * All rows from bindRows; each is a Vector with a tag string at element 0 and column values
	 * after it, in columnIndex order.
	 */
	private Vector rowData;
	/**
	 * Rows chosen by the last applyFilter call or passed to setFilter; the getValue overloads
	 * search only these.
	 */
	private Vector filteredRows;
	/**
	 * Snapshot of items taken on the first drawPage call; later calls clone from it so values
	 * bound for one page don't carry into the next.
	 */
	public Vector clonedItems = new Vector();
    
	/**
	 * Wraps an existing chart only; every other field, including items and the column vectors,
	 * stays null.
	 */
	public ChartElement(ChartComponent chart){	
		this.chart=chart;
	}

	/**
	 * Creates a new chart at the element's own origin with the given size and mode, and starts
	 * with empty vectors, no link and the REPORT link style.
	 */
	public ChartElement(String name, String id, int x, int y, int width, int height, int mode) {
		super(name, id, x, y, width, height);
		
		chart = new ChartComponent(0, 0, width, height, mode);
		
		columnNames = new Vector();
		labels = new Vector();

		items = new Vector();

		linked = false;
		linkFileName = null;
		properties = new Hashtable();
		linkStyle = "REPORT";
		enabled = false;
		indexName = null;
		chartCache = new Hashtable();
		reportType = "REPORT";
		
	}

	/**
	 * Stores each passed vector, array and chart by reference, so later changes made by the caller
	 * show up here.
	 */
	public ChartElement(String name, String id, int x, int y, int width, int height, int z, String text, Vector columns, Vector labels, String sourceName, String seriesColumn, String imageColumn, String valueColumns[], String seriesNames[], ChartComponent chart, Vector items, boolean linked, String linkFileName, Hashtable properties, String linkStyle){
		super(name, id, x, y, width, height, z, text);
		this.columnNames = columns;
		this.labels = labels;
		this.sourceName = sourceName;
		this.seriesColumn = seriesColumn;
		this.imageColumn = imageColumn;
		this.valueColumns = valueColumns;
		this.seriesNames = seriesNames;

		this.chart=chart;
		this.items = items;

		this.linked = linked;
		this.linkFileName = linkFileName;
		this.properties = properties;
		this.linkStyle = linkStyle;
	}

	public final ChartComponent getChart() {
		return chart;
	}
	
	public final String getSourceName() {
		return sourceName;
	}
	
	public final void setGroupField(String groupField) {
		this.groupField = groupField;
	}

	public final String[] getValueColumns() {
		return valueColumns;
	}

	public final String getSeriesColumn() {
		return seriesColumn;
	}

	@Override
	public final Vector getColumnNames() {
		return columnNames;
	}



	@Override
	public final Vector getLabels() {
		return labels;
	}

	/**
	 * Returns the linked flag; drawPage uses it as one condition for recording a link area.
	 */
	public final boolean isFlagged() {
		return linked;
	}	

	/**
	 * Replaces rowData with the rows loaded for the data source named by getText and the labels
	 * vector; applyFilter and buildSeries read only what this stores.
	 */
	public final void bindRows(ReportForm R) {
		BlobImageLoader bindUtil = new BlobImageLoader();
		rowData = bindUtil.loadRows(getItemId(), R, this, getText(), labels);
	}
	
	/**
	 * A null filter returns a copy of all rows, and an empty filter returns no rows. Otherwise
	 * each BND row starts a block whose key row is the first row, from the BND row on, with more
	 * than one element. A block matches when every filterValues[j] equals that key row's value in
	 * the column named by labels[j]. Rows after the first matching BND, up to the next BND, are
	 * returned, without the BND row. Example: filter [East] with label Region returns the rows
	 * under the block whose key row holds East in Region.
	 */
	public final Vector applyFilter(ReportForm R, Vector filterValues) {
		Vector filtered = new Vector();
		
		boolean found = false;
		
		if (filterValues == null)
			filtered = (Vector)rowData.clone();
		else if (filterValues.size() != 0) {
			for (int i = 0; i < rowData.size(); i++) {
				Vector data = (Vector)rowData.elementAt(i);
				
				// A second BND after a match ends the matched block, so at most one block is
				// returned.
				if (((String)data.elementAt(0)).equals("BND")) {
					if (found)
						break;
					
					int valueRowIndex = i;
					Vector valueRow;
					// skip rows that carry no column values
					try{
						valueRow = (Vector)rowData.elementAt(valueRowIndex);
						while(valueRow.size() <= 1)
						{
							 valueRowIndex++;
							 valueRow = (Vector)rowData.elementAt(valueRowIndex);
						}
						
					}catch(Exception ex){
						return filtered;
					}
					
					boolean match = true;
					// Every filter value is compared, so a mismatch at any position leaves match
					// false; labels must have at least as many entries as filterValues.
					for (int j = 0; j < filterValues.size(); j++) {
						if (!((String)filterValues.elementAt(j)).equals((String)valueRow.elementAt((columnIndex(R, (String)labels.elementAt(j))))))
							match = false;
					}
					
					if (match)
						found = true;
				}
				
				// Only the rows following a matched BND are collected; BND rows themselves are
				// never added.
				if (found && ! ((String)data.elementAt(0)).equals("BND"))
					filtered.addElement(data);
			}
		}
		
		return filtered;
	}
	
	/**
	 * Builds chart input only from rows tagged DA. With several value columns each array is
	 * [source, value1, value2, ...]. Otherwise it holds five strings: [source, series, value,
	 * image, ""] without a group field, or [source, series, group, image, value] with one; unset
	 * columns give "". Example: valueColumns {Sales}, with Region at column 0 and Sales at column
	 * 2 mapped to positions 1 and 3, turns row [DA, East, x, 120] into [East, "", 120, "", ""].
	 */
	public final Vector buildSeries(ReportForm R, Vector filterValues) {
		Vector series = new Vector();
		
		// Empty input returns an empty vector before any column lookup is made.
		if (filterValues.size() < 1)
			return series;
		
		int sourceIndex = columnIndex(R, sourceName);
		
		int[] dataIndexes = new int[valueColumns.length];
		
		for (int i = 0; i < dataIndexes.length; i++){
			dataIndexes[i] = columnIndex(R, valueColumns[i]);
		}
			
		// -1 marks an optional column that is not configured, which differs from the 0 that
		// columnIndex returns when a lookup fails.
		int seriesIndex = -1;
		
		if ((seriesColumn != null) && !seriesColumn.equals(""))
			seriesIndex = columnIndex(R, seriesColumn);
		
		int imageIndex = -1;
		
		if ((imageColumn != null) && !imageColumn.equals(""))
			imageIndex = columnIndex(R, imageColumn);
		
		int groupIndex = -1;
		
		if ((groupField != null) && !groupField.equals("")){
			groupIndex = columnIndex(R, groupField);
		}
			
		
		for (int i = 0; i < filterValues.size(); i++) {
			Vector v = (Vector)filterValues.elementAt(i);
			
			if (((String)v.elementAt(0)).equals("DA")) {
				if (dataIndexes.length > 1) {
					String[] temp = new String[dataIndexes.length + 1];
					int index = 1;
					
					temp[0] = (String)v.elementAt(sourceIndex);
					
					for (int j = 0; j < dataIndexes.length; j++)
						temp[index++] = (String)v.elementAt(dataIndexes[j]);
					
					series.addElement(temp);
				}
				else if ((seriesIndex != -1) || (dataIndexes.length > 0)) {	
					String[] temp = new String[5];
					int index = 0;
					
					if(groupIndex==-1){
						
						temp[0] = (String)v.elementAt(sourceIndex);
						
						temp[1] = (seriesIndex == -1) ? "" : (String)v.elementAt(seriesIndex);
						
						temp[2] = (String)v.elementAt(dataIndexes[0]);
						
						temp[3] = (imageIndex == -1) ? "" : (String)v.elementAt(imageIndex);
					
						temp[4] = "";

					}else{
						
						temp[0] = (String)v.elementAt(sourceIndex);
						
						temp[1] = (seriesIndex == -1) ? "" : (String)v.elementAt(seriesIndex);
						
						temp[2] = (groupIndex== -1) ? "" : (String)v.elementAt(groupIndex);
						
						temp[3] = (imageIndex == -1) ? "" : (String)v.elementAt(imageIndex);
					
						temp[4] = (String)v.elementAt(dataIndexes[0]);
					}				
					
					series.addElement(temp);
				}
				
				else 
					return new Vector();
			}
		}
		
		return series;
	}
	
	/**
	 * Adds one to the column's index because element 0 of every row holds its tag; any exception
	 * during the lookup yields 0, which points at the tag.
	 */
	public final int columnIndex(ReportForm R, String columnName) {
		try {
			int index = R.findObject(getText()).indexOfColumn(columnName);
			
			return index + 1;
		}
		catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Resolves a prefixed expression for one chart point, given by da (source value), sr (series
	 * value) and cat (compared with the first value column). Item references owned by another
	 * component are passed to that component. References to this element are replaced by their
	 * display text and then handled as aggregate, cross-tab, master or column lookups. Any
	 * exception returns "".
	 */
	public final String getValue(ReportForm R, String expr, String da, String sr, String cat) {
		String text = "";
		
		try {
			// The item id follows a three-character prefix.
			if (isImage(expr)) {
				ReportComponent comp = R.getItemHandle(expr.substring(3));
				
				if (this != comp) {
					if (comp instanceof DataComponent)
						return ((DataComponent)comp).getValue(R, expr);
					else if (comp instanceof ReportSection)
						return ((ReportSection)comp).getValue(R, expr);
					else if (comp instanceof CrossTabComponent)
						return ((CrossTabComponent)comp).getValue(R, expr);
					else if (comp instanceof PageSection)
						return ((PageSection)comp).getValue(R, expr);
					else if (comp instanceof ReportContainer)
						return ((ReportContainer)comp).getValue(R, expr);
				}
				
				String sql = R.getDisplayText(expr.substring(3));
				
				// Display text that is not a column, aggregate or cross-tab is evaluated as a
				// formula; the formatted value is kept when evaluation returns the text unchanged.
				if ((columnIndex(R, sql) == 0) && (! isAggregate(sql)) && (! isCrossTab(sql))) {
					String temp = R.getFormattedValue(expr.substring(3));
					String temp2 = ChartFormulaEvaluator.evaluateInComponent(R, this, ExprParser.parse(sql));
					
					if (! sql.equals(temp2))
						temp = temp2;
					
					return temp;
				}
				
				expr = sql;
			}
			
			// Aggregate keys drop three leading characters and cross-tab keys drop four before the
			// lookup.
			if (isAggregate(expr))
				text = R.getValues().getValue(expr.substring(3));
			else if (isCrossTab(expr))
				text = viewer.properties.getProperty(expr.substring(4));
			else if (isMaster(expr)) {
				// In master expressions the column name runs from position 3 to the first ], and
				// everything after the ] is passed as the second lookup argument.
				int startIndex = expr.indexOf("]");
				String columnName = expr.substring(3, startIndex);
				String viewer = expr.substring(startIndex + 1);
				
				BlobImageLoader binder = new BlobImageLoader();

				Object image = binder.loadImage(R, columnName, viewer);

				text = image.toString();
			}
			else if (filteredRows != null) {
				String sourceName = getSourceName();
				String seriesName = getSeriesColumn();
				String dataName = getValueColumns()[0];
				
				int sourceIndex = columnIndex(R, sourceName);
				int dataIndex = columnIndex(R, dataName);
				
				// Without a series column, a row matches on source alone when there are several
				// value columns, or on source plus cat equal to the first value column otherwise.
				// With a series column, source, series and value must all match. The first
				// matching row supplies the result, and no match leaves "".
				if (seriesName.equals("")) {
					if (getValueColumns().length > 1) {
						for (int i = 0; i < filteredRows.size(); i++) {
							Vector v = (Vector)filteredRows.elementAt(i);
							
							if (! da.equals((String)v.elementAt(sourceIndex)))	continue;
							
							return (String)v.elementAt(columnIndex(R, expr));
						}
						
						return text;
					}
					
					for (int i = 0; i < filteredRows.size(); i++) {
						Vector v = (Vector)filteredRows.elementAt(i);
						
						String a = (String)v.elementAt(sourceIndex);
						String b = (String)v.elementAt(dataIndex);
						
						if (da.equals(a) && cat.equals(b)) {
							return (String)v.elementAt(columnIndex(R, expr));
						}
					}
					
					return text;
				}
				
				int seriesIndex = columnIndex(R, seriesName);
				
				for (int i = 0; i < filteredRows.size(); i++) {
					Vector v = (Vector)filteredRows.elementAt(i);
					
					String a = (String)v.elementAt(sourceIndex);
					String b = (String)v.elementAt(seriesIndex);
					String c = (String)v.elementAt(dataIndex);
					
					if (da.equals(a) && sr.equals(b) && cat.equals(c)) {
						return (String)v.elementAt(columnIndex(R, expr));
					}
				}
			}
		}
		catch (Exception e) {
			return "";
		}
		
		return text;
	}
	
	/**
	 * Resolves expressions like the five-argument form, except that column lookups read the first
	 * DA-tagged row of filteredRows and skip any leading rows with other tags. With no such row,
	 * indexing past the end throws and "" is returned.
	 */
	public final String getValue(ReportForm R, String expr) {
		String text = "";
		
		try {
			if (isImage(expr)) {
				ReportComponent comp = R.getItemHandle(expr.substring(3));
				
				if (this != comp) {
					if (comp instanceof DataComponent)
						return ((DataComponent)comp).getValue(R, expr);
					else if (comp instanceof ReportSection)
						return ((ReportSection)comp).getValue(R, expr);
					else if (comp instanceof CrossTabComponent)
						return ((CrossTabComponent)comp).getValue(R, expr);
					else if (comp instanceof PageSection) 
						return ((PageSection) comp).getValue(R, expr);
					else if (comp instanceof ReportContainer) 
						return ((ReportContainer) comp).getValue(R, expr);
				}
				
				String sql = R.getDisplayText(expr.substring(3));
				
				if ((columnIndex(R, sql) == 0) && (! isAggregate(sql)) && (! isCrossTab(sql))) {
					String temp = R.getFormattedValue(expr.substring(3));
					String temp2 = ChartFormulaEvaluator.evaluateInComponent(R, this, ExprParser.parse(sql));
					
					if (! sql.equals(temp2))
						temp = temp2;
					
					return temp;
				}
				
				expr = sql;
			}
			
			if (isAggregate(expr))
				text = R.getValues().getValue(expr.substring(3));
			else if (isCrossTab(expr) == true)
				text = viewer.properties.getProperty(expr.substring(4));
			else if (isMaster(expr)) {
				int startIndex = expr.indexOf("]"); 
				String columnName = expr.substring(3, startIndex);   
				String viewer = expr.substring(startIndex + 1); 

				BlobImageLoader binder = new BlobImageLoader();

				Object image = binder.loadImage(R, columnName, viewer);
				text = image.toString();
			}
			else
			{
				int i = 0;
				String GF="";
				
				GF = (String)((Vector)filteredRows.elementAt(i)).elementAt(0);
				
				// look for the first data row
				while (true)
				{
					 if(((String)((Vector)filteredRows.elementAt(i)).elementAt(0)).equals("DA"))
					    break;
					 // Both branches advance i by one, so every non-DA row is skipped in the same
					 // way.
					 if(GF.length()>2 && GF.substring(0,2).equals("GF")) i++;
					 	else i++;		
				}
			     text=(String)((Vector)filteredRows.elementAt(i)).elementAt(columnIndex(R, expr));
			}
			
		}
		catch (Exception e) {
			return "";
		}

		return text;
	}
	
	/**
	 * Adds the parent's horizontal offset to this element's indent for the three listed parent
	 * types; any other parent adds nothing.
	 */
	public final int getAbsoluteX() {
		if (getParent() instanceof DataComponent)
			return getIndent() + ((DataComponent)getParent()).getOffsetX();
		else if (getParent() instanceof ReportDataComponent)
			return getIndent() + ((ReportDataComponent)getParent()).getOffsetX();
		else if (getParent() instanceof CrossTabComponent)
			return getIndent() + ((CrossTabComponent)getParent()).getOffsetX();
		else
			return getIndent();
	}	
	
	@Override
	public final void bindData(ReportForm R){
		bindRows(R);
	}

	/**
	 * Draws the chart and its overlay items for one page. Screen and print graphics get the chart
	 * at scaled coordinates. The export graphics listed below get an offscreen RGB image, rendered
	 * at 2x or 3x, that is drawn into and then placed at unscaled position and size. A title
	 * expression can switch the chart mode and override series 0 settings; those series settings
	 * are put back at the end.
	 */
	public final void drawPage(ReportForm R, Graphics g, double scale, int sx, int sy, Vector inFilter, boolean modal) {
		double oldScale = scale;
		// Precedence reads this as (export-image PDF) or EMF or banded; those render at 3x, and
		// everything else uses the caller's scale.
		double imageScale = (viewer.isExportChartImage && g instanceof PdfGraphics || g instanceof EmfCanvas || g instanceof BandedExportGraphics2D) ? 3 : scale;
		
		Image image = null;
		
		// CSV output returns before anything is bound or drawn.
		if (g instanceof CsvPageGraphics)
			return;
		
		if (chart != null){
			chart.setViewer(viewer);
		}
		

		if (g instanceof SheetGraphics || g instanceof HtmlGraphics || 
				(R.exportType == 18 
				&& g instanceof UrfGraphics) ) {
			if ((g instanceof SheetGraphics) || (g instanceof HtmlGraphics))
				imageScale = 2;
			else if (g instanceof UrfGraphics)
			{
				imageScale = 3;
			}
			else
				imageScale = 3;
			
			// A chart with non-zero length gets an image one unit larger each way before scaling:
			// getAvailableHeight 200 and getHeight2 100 at scale 2 give 402 by 202 pixels instead
			// of 400 by 200.
			if (chart.getLength() == 0)
				image = new BufferedImage((int)(getAvailableHeight() * imageScale), (int)(getHeight2() * imageScale), BufferedImage.TYPE_INT_RGB);
			else
				image = new BufferedImage((int)((getAvailableHeight() + 1) * imageScale), (int)((getHeight2() + 1) * imageScale), BufferedImage.TYPE_INT_RGB);
			
			Graphics ig = image.getGraphics();
			// A new TYPE_INT_RGB image starts black, so it is painted white first; the URF case
			// with chart data paints the enlarged size, the others the base size.
			ig.setColor(Color.white);
			
			if (R.exportType == 18 && g instanceof UrfGraphics && chart.getLength() > 0)
				ig.fillRect(0, 0, (int) ((getAvailableHeight() + 1) * imageScale),	(int) ((getHeight2() + 1) * imageScale));
			else
				ig.fillRect(0, 0, (int)(getAvailableHeight() * imageScale), (int)(getHeight2() * imageScale));
		}
		else if (viewer.isExportChartImage && g instanceof PdfGraphics || 
			g instanceof BorderedGraphics || 
			g instanceof AlignedExportGraphics2D || 
			g instanceof PptxGraphics || 
			g instanceof EmfCanvas ||
			g instanceof BandedExportGraphics2D ||
			g instanceof ExcelGraphics ||
			g instanceof report.render.RecordingGraphics ||
			g instanceof graphics.RecordingGraphics
				) {  
			// PDF gets the caller's scale for the image it will place, since imageScale is fixed
			// at 3 on this path.
			if (g instanceof PdfGraphics)
				((PdfGraphics)g).setImageScale(oldScale);
			
			image = new BufferedImage((int)((getAvailableHeight() + 1) * imageScale), (int)((getHeight2() + 1) * imageScale), BufferedImage.TYPE_INT_RGB);
			
			Graphics ig = image.getGraphics();
			ig.setColor(Color.white);
			ig.fillRect(0, 0, (int)((getAvailableHeight() + 1) * imageScale), (int)((getHeight2() + 1) * imageScale));
		}
		
		// keep the original items and bind fresh copies on every page
		if (clonedItems.size() == 0)
		{
			for (int i = 0; i < items.size(); i++)
				clonedItems.addElement(((ReportItem)items.elementAt(i)).clone());
		}
		else
		{
			items.removeAllElements();
			for (int i = 0; i < clonedItems.size(); i++)
				items.addElement(((ReportItem)clonedItems.elementAt(i)).clone());
		}

		// Binding runs on the fresh copies, so values written into items affect only this page.
		for (int i = 0; i < items.size(); i++) 
			ItemBinder.applyItem(R, this, (ReportItem) items.elementAt(i));

		filteredRows = applyFilter(R, inFilter);
		
		Vector series = buildSeries(R, filteredRows);
		
		PageSection pageSection=(PageSection)this;
		
		chart.setOwner(pageSection);
		
		// Chart coordinates are scaled by imageScale, while rx and ry below stay unscaled for
		// placing images and items.
		int x = (int)((sx + getAbsoluteX()) * imageScale);
		int y = (int)((sy + getZ()) * imageScale);
		
		boolean lineStyleChanged = false, holeSizeChanged = false, areaFillChanged = false, useTitleMode = false;
		int tempMode = 0, seriesIndex = 0, originalOpaque = 0, originalLineStyle = 0, originalHoleSize = 0;
		boolean originalAreaFilled = false;

		// a title expression names the chart type to draw instead of the configured one
		if (! chart.getTitleText().equals("")) {
			String mode = ExpressionFormatter.evaluateCondition(chart, chart.getTitleText(), "String");

			useTitleMode = true;	
			tempMode = chart.getMode();			
			seriesIndex =  chart.getSeriesIndex();
			originalOpaque = chart.getSeriesElements()[0].getOpacity();
			
			// The title mode applies only when the series index is 0 or -1. It is also skipped for
			// Line, Area or Radar on a single-series chart whose axis alignment is non-zero.
			if ((seriesIndex == 0) || (seriesIndex == -1)) {
				if (chart.getSeriesNames() != null && chart.getSeriesNames().length == 1 && chart.getAxisRenderer().getAlignment() != 0)
					if (mode.compareToIgnoreCase("Line") == 0 || mode.compareToIgnoreCase("Area") == 0 || mode.compareToIgnoreCase("Radar") == 0)
						useTitleMode = false;
			}
			else
				useTitleMode = false;
			
			if (useTitleMode) {
				// Mode names compare ignoring case; an unrecognised name cancels the title mode.
				if (mode.compareToIgnoreCase("Bar") == 0)
					tempMode = 1;
				else if (mode.compareToIgnoreCase("H-Bar") == 0)
					tempMode = 2;
				else if (mode.compareToIgnoreCase("Cylinder") == 0)
					tempMode = 3;
				else if (mode.compareToIgnoreCase("Line") == 0) {
					if (chart.getMode() != 4)
						lineStyleChanged = true;
						
					tempMode = 4;
	
					// Series 0 line style is forced to 1 only when switching from another mode;
					// the saved value is put back at the end of drawPage.
					if (lineStyleChanged) {
						originalLineStyle = chart.getSeriesElements()[0].getBottom();
						chart.getSeriesElements()[0].setBottom(1);
					}
				}
				else if (mode.compareToIgnoreCase("Area") == 0)
					tempMode = 5;
				else if (mode.compareToIgnoreCase("Pie") == 0)
					tempMode = 6;
				else if (mode.compareToIgnoreCase("Doughnut") == 0) {
					if (chart.getMode() != 16)
						holeSizeChanged = true;
						
					tempMode = 16;
	
					// Doughnut uses a data offset of 50 on series 0 when switching from another
					// mode, and the saved offset is put back at the end.
					if (holeSizeChanged) {
						originalHoleSize = chart.getSeriesElements()[0].getDataOffset();
						chart.getSeriesElements()[0].setDataOffset(50);
					}
				}
				else if (mode.compareToIgnoreCase("Radar") == 0) {
					if (chart.getMode() != 9)
						areaFillChanged = true;
						
					tempMode = 9;
	
					// Radar turns off area filling on series 0 when switching from another mode,
					// and the saved setting is put back at the end.
					if (areaFillChanged) {
						originalAreaFilled = chart.getSeriesElements()[0].isAreaFilled();
						chart.getSeriesElements()[0].setAreaFilled(false);
					}
				}
				else
					useTitleMode = false;
			}
		}

		// The loader matches the array shape buildSeries produced: by column with seriesNames for
		// several value columns, by row when an image column is set, otherwise plain data.
		if (sourceName != null && valueColumns != null) {
			if (valueColumns.length > 1) 
				chart.loadColumnData(series, seriesNames);
			else 
				if (this.imageColumn != null && !this.imageColumn.equals(""))
					chart.loadRowData(series);
				else
					chart.loadData(series);

			// The mode is set after loading so the loaded data is drawn as the title-selected
			// type; series 0 opacity is set back to the value read before loading.
			if (useTitleMode) {
				chart.setMode(tempMode);					
				chart.getSeriesElements()[0].setOpacity(originalOpaque);
			}
			
			
			// This is the negation of both image-creating branches above, so image is null exactly
			// when this branch runs and non-null in the else branch.
			if (!(g instanceof SheetGraphics || g instanceof HtmlGraphics) 
					&& !(viewer.isExportChartImage && g instanceof PdfGraphics)
					&& !(g instanceof BorderedGraphics)
					&& !(g instanceof AlignedExportGraphics2D)
					&& !(g instanceof PptxGraphics)
					&& !(g instanceof EmfCanvas)
					&& !(g instanceof BandedExportGraphics2D) 
					&& !(g instanceof ExcelGraphics) 
					&& !(g instanceof report.render.RecordingGraphics)
					&& !(g instanceof graphics.RecordingGraphics)
					&&!(R.exportType == 18 && (g instanceof UrfGraphics)) 
				) {
				// URF output outside export type 18 gets a data-loaded clone of the chart as a
				// group element instead of pixels; popGroup near the end closes that group.
				if (g instanceof UrfGraphics) {
					UrfGraphics urfg = (UrfGraphics)g;
					ChartComponent tempchart = (ChartComponent) chart.clone();
					if (valueColumns != null) 
					{
						if (valueColumns.length > 1)
							tempchart.loadColumnData(series, seriesNames);
						else
						        tempchart.loadData(series);
					}
					urfg.addGroupElement(getItemId(), sx + getAbsoluteX(), sy + getZ(), getAvailableHeight(), getHeight2(), linked, linkFileName, "", linkStyle,tempchart);
				}
				else
					chart.draw(g, x, y, imageScale);
			}
			else {
				Graphics ig = image.getGraphics();
				chart.draw(ig, 0, 0, imageScale);
			}
			
			// Link areas are recorded only for stacked, labelled or linked charts. The rectangle
			// is shifted by the link-area offsets and sized in image-scale units.
			if (viewer.isLinkEnabled && (chart.isStacked() || chart.isLabelsEnabled() || isFlagged())) {
				viewer.linkRegistry.components.addElement((PageSection) clone());
				viewer.linkRegistry.bounds.addElement(new Rectangle(x + viewer.linkRegistry.offsetX, y + viewer.linkRegistry.offsetY, (int)(chart.getWidth() * imageScale), (int)(chart.getHeight() * imageScale)));
			}
			
		}
		else {
			// Without a source or value columns, the chart's data arrays are cleared and it is
			// drawn straight to g at the scaled position.
			chart.setDataArrays(null, null, null, (String[][][]) null);
			chart.draw(g, x, y, imageScale);
		}
		
		int rx = sx + getAbsoluteX();
		int ry = sy + getZ();
		
		// Items go to the same target as the chart: g at unscaled rx, ry, or the offscreen image
		// at its origin, in both cases at imageScale.
		for (int i = 0; i < items.size(); i++) {
			ReportItem item = (ReportItem)items.elementAt(i);
				
			if (!(g instanceof SheetGraphics || g instanceof HtmlGraphics)
					&& !(viewer.isExportChartImage && g instanceof PdfGraphics)
					&& !(g instanceof BorderedGraphics)
					&& !(g instanceof AlignedExportGraphics2D)
					&& !(g instanceof PptxGraphics)
					&& !(g instanceof EmfCanvas)
					&& !(g instanceof BandedExportGraphics2D)
					&& !(g instanceof ExcelGraphics)
					&& !(g instanceof report.render.RecordingGraphics) 
					&& !(g instanceof graphics.RecordingGraphics)
					&& !(R.exportType == 18 && (g instanceof UrfGraphics)) ) 
			{
				item.drawAtPrint((Graphics2D)g, rx, ry, imageScale);
			}
			else
				item.drawAtPrint((Graphics2D)image.getGraphics(), 0, 0, imageScale);
		}
		
		// The tint runs after items are drawn, so the image passed to ImageUtils.tint includes
		// them.
		if(chart.isFilled() && image != null)
			image = ImageUtils.tint((BufferedImage) image, Color.white);

		// Export targets receive the image with unscaled position and size, so a 2x or 3x image is
		// fitted into a smaller box.
		if (g instanceof SheetGraphics) {
			SheetGraphics sg = (SheetGraphics)g;
			
			// Fill, font, line and cell settings are reset before the image cell is added, so
			// styles set for earlier cells are not applied to it.
			sg.setFillColor((Color)null);
			sg.setFont(null);
			sg.setLineStyle(0);
			sg.setLineType(0);
			sg.setColorName("Image");
			
			sg.setCellProperties((Hashtable)null);
			
			sg.addImageCell(rx, ry, getAvailableHeight(), getHeight2(), image);
		}
		else if (g instanceof HtmlGraphics) {
			HtmlGraphics hg = (HtmlGraphics)g;
			
			hg.setCellColor((Color)null);
			hg.setFont(null);
			hg.setHorizontalAlignment(0);
			hg.setVerticalAlignment(0);
			hg.setCellType("Image");
			
			hg.setLinkTarget(null);
			hg.setCellProperties((Hashtable)null);
			
			hg.placeImage(rx, ry, getAvailableHeight(), getHeight2(), image);
		}
		else if (g instanceof BorderedGraphics)
			((BorderedGraphics)g).placeImage(rx, ry, getAvailableHeight(), getHeight2(), image, 0);
		else if (g instanceof AlignedExportGraphics2D)
			((AlignedExportGraphics2D)g).placeImage(rx, ry, getAvailableHeight(), getHeight2(), image, 0);
		else if (g instanceof PptxGraphics)
			((PptxGraphics)g).placeImage(rx, ry, getAvailableHeight(), getHeight2(), image, 0);
		else if (g instanceof graphics.RecordingGraphics)
			((graphics.RecordingGraphics)g).recordImage(rx, ry, getAvailableHeight(), getHeight2(), image, 0);
		else if (g instanceof ExcelGraphics)  
			((ExcelGraphics)g).placeImage(rx, ry, getAvailableHeight(), getHeight2(), image, 0);
		else if (g instanceof report.render.RecordingGraphics)
			((report.render.RecordingGraphics)g).placeImage(rx, ry, getAvailableHeight(), getHeight2(), image);
		else if (g instanceof BandedExportGraphics2D)
			((BandedExportGraphics2D)g).placeImage(rx, ry, getAvailableHeight(), getHeight2(), image, 0, false, -1);
		else if (g instanceof EmfCanvas)
			((EmfCanvas)g).placeImage(rx, ry, getAvailableHeight(), getHeight2(), image);
		else if (viewer.isExportChartImage && g instanceof PdfGraphics) {
			((PdfGraphics)g).scale(oldScale, oldScale);
			((PdfGraphics)g).drawImage(image, rx, ry, getAvailableHeight(), getHeight2(), null, null); 
			((PdfGraphics)g).scale(1.0/oldScale, 1.0/oldScale);
		}
		else if (g instanceof UrfGraphics){
			UrfGraphics ucrg = (UrfGraphics)g;
			// Type 18 places the image as a group element; when chart images are not exported,
			// that element also carries a data-loaded chart clone and the items. On other export
			// types, popGroup pairs with the addGroupElement call made earlier under the same
			// sourceName and valueColumns condition.
			if (R.exportType == 18)
			{
				if (!viewer.isExportChartImage)
				{
					UrfGraphics urfg = (UrfGraphics)g;
					ChartComponent tempchart = (ChartComponent) chart.clone();
					if (valueColumns != null) 
					{
						if (valueColumns.length > 1)
							tempchart.loadColumnData(series, seriesNames);
						else
						        tempchart.loadData(series);
					}
					urfg.addGroupElementImage(getItemId(), sx + getAbsoluteX(), sy + getZ(), getAvailableHeight(), getHeight2(), linked, linkFileName, "", linkStyle,tempchart, image);
					ucrg.setViewer(viewer);
					// 写入表项
					for (int i = 0; i < items.size(); i++)
					{
						ReportItem item = (ReportItem)items.elementAt(i);
						item.drawAtPrint((Graphics2D)ucrg, 0, 0, imageScale);					
					}
					// 写入表项 结束
					ucrg.popGroup();
				}
				else 
					ucrg.addGroupElementImage(getItemId(), sx + getAbsoluteX(), sy + getZ(), getAvailableHeight(), getHeight2(), linked, linkFileName, "", linkStyle, image); 
			}
			else if (sourceName != null && valueColumns != null)
				ucrg.popGroup();
		}
		
		// Puts back each series 0 setting that the title mode overrode.
		if (lineStyleChanged)
			chart.getSeriesElements()[0].setBottom(originalLineStyle);	
		
		if (holeSizeChanged)
			chart.getSeriesElements()[0].setDataOffset(originalHoleSize);	

		if (areaFillChanged)
			chart.getSeriesElements()[0].setAreaFilled(originalAreaFilled);	
	}
	
	
	/**
	 * Draws for a data row instead of a page: filters with dataSection, then offsets the chart
	 * left of sx by getZ plus the available height and down by the row offset. Example: sx 500,
	 * getZ 20 and available height 100 give rx 380, and x 760 at scale 2. A fresh clone of each
	 * item is bound and drawn on every call, so the stored items stay unbound; the image-column
	 * loader is never used here.
	 */
	public final void drawContent(ReportForm reportForm, Graphics graphics,
			double scale, int sx, int sy, Vector dataSection, boolean isTotalRow) {
	
		filteredRows = applyFilter(reportForm, dataSection);
		
		Vector series = buildSeries(reportForm, filteredRows);
		
		int x = (int)((sx - getZ() - getAvailableHeight()) * scale);
		int y = (int)((sy + getRowOffset()) * scale);
	
		if (sourceName != null && valueColumns != null) {
			if (valueColumns.length > 1) 
				chart.loadColumnData(series, seriesNames);
			else {
				chart.loadData(series);
			}

			chart.draw(graphics,x, y, scale);
		}

		int rx = sx - getZ() - getAvailableHeight();
		int ry = sy + getRowOffset();
		
		
		for (int i = 0; i < items.size(); i++) {
			ReportItem item = (ReportItem) ((ReportItem) items.elementAt(i)).clone();
			ItemBinder.applyItem(reportForm, this, item);

			item.drawAtPrint((Graphics2D)graphics, rx, ry, scale);
		}
	
	}
	
	/**
	 * Returns the first item whose id matches ignoring case, or null when none does.
	 */
	@Override
	public final ReportItem findItem(String name) {
		ReportItem item = null;
		
		for (int i = 0, size = items.size(); i < size; i++) {
			ReportItem candidate = (ReportItem)items.elementAt(i);
			
			if (candidate.getId().equalsIgnoreCase(name)) {
				item = candidate;
				break;
			}
		}
			
		return item;
	}
	
	/**
	 * Replaces the rows that getValue searches without going through applyFilter.
	 */
	@Override
	public final void setFilter(Vector filteredRows) {
		
		this.filteredRows = filteredRows;
	}

	
	/**
	 * Returns a copy of bounds with two entries appended: getAbsoluteX plus y, and that sum plus
	 * the available height. Example: bounds {0, 50}, absolute X 30, y 10 and available height 100
	 * give {0, 50, 40, 140}.
	 */
	@Override
	public final int[] extendBounds(ReportForm R, int indent, int y, int[] bounds) {
		int width = getAbsoluteX() + y;
		int w = getAvailableHeight();
		
		int[] temp = new int[bounds.length + 2];
		System.arraycopy(bounds, 0, temp, 0, bounds.length);
		temp[bounds.length] = width;
		temp[bounds.length + 1] = width + w;
		
		return temp;
	}
}
