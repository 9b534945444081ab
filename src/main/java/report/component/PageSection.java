package report.component;

import app.chart.ChartComponent;
import app.render.ReportForm;
import com.quadebex.viewer.report.repository.item.ReportItem;

import java.awt.Graphics;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A page section built on a chart element
 */
public class PageSection extends ChartElement {

  /**
   * Constructor with a chart
   */
  public PageSection(ChartComponent chart) {
    super(chart);
  }
  
  /**
   * Constructor
   */
  public PageSection(String itemName,String itemId,int itemX,int itemY,
  int itemWidth,int itemHeight,int itemZ,String itemText,
  Vector columns,Vector labels,String sourceName,String seriesColumn,
  String imageColumn,String[] valueColumns,String[] seriesNames,
  ChartComponent chart,Vector items, boolean linked,String linkFileName,
  Hashtable properties,String linkStyle) 
  {
    super(itemName,itemId,itemX,itemY,itemWidth,itemHeight,itemZ,itemText,
    columns,labels,sourceName,seriesColumn,imageColumn,valueColumns,seriesNames,chart,items,linked,linkFileName,properties,linkStyle);
    
    // The chart is highlighted when a non-empty seriesColumn is named or there is more than one
    // value column.
    if ( (seriesColumn != null && !seriesColumn.equals("")) || (valueColumns != null && valueColumns.length > 1)) {
      chart.setHighlighted(true);
    }

    // prepareLayout is final and empty.
    prepareLayout();
  }

  /**
   * Does nothing.
   */
  public final void prepareLayout() {
  }
  
  /**
   * Core drawing routine; draws only when dc is set
   *
   * g = the graphics context
   * h = the initial vertical position
   * dc = whether to draw the content
   * printRatio = the printing ratio
   */
  public final void drawPage(ReportForm form,Graphics g,int h,boolean dc,Vector parents,double printRatio,int masterData,int index)
  {
    // Nothing is drawn when dc is false. The parent takes printRatio and masterData before h.
    if (dc) {
      super.drawPage(form,g,printRatio,masterData,h,parents,dc);
    }
  }

  public final void paintSection(ReportForm form,Graphics g,int h,boolean dc,Vector parents,double printRatio,int masterData,int index)
  {
    if (dc) {
      // Content is drawn starting at h offset by masterData.
      super.drawContent(form,g,printRatio,h + masterData,index,parents,dc);
    }
  }

  /**
   * Default clone returns shallow copy so need to make sure we get a deep copy
   */
  @Override
  public final Object clone() {
    // Clone the base
    PageSection page = null;
    try 
    {
      page = (PageSection)super.clone();
      // The chart and every item are cloned, so the copy shares neither with the original.
      page.chart = (ChartComponent)getChart().clone();
      page.items = new Vector();
      for (int i=0;i<items.size();i++) 
      {
        ReportItem item = (ReportItem)items.elementAt(i);
        page.items.addElement((ReportItem)item.clone());
      }
    } catch (Exception e) {
      throw new IllegalStateException("Could not clone page section", e);
    }
    // Any exception is rethrown, so the result is always a complete copy.
    return page;
  }
}
