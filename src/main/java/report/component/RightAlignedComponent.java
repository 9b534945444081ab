package report.component;

import com.quadebex.viewer.report.repository.item.ReportItem;

import java.util.Vector;

/**
 * Right aligned component
 */
public class RightAlignedComponent extends ReportContainer {

  /**
   * Constructor
   */
  public RightAlignedComponent(String itemName,String itemId,int itemX,int itemY,
  int itemWidth,int itemHeight,int itemZ,String itemText,Vector children) {
    super(itemName,itemId,itemX,itemY,itemWidth,itemHeight,itemZ,itemText,children);
  }

  /**
   * Computes the x position of the item when aligned to the right
   */
  public final int calculateRightX(ReportItem item) {
    // This subtracts twice the start x and the item width from the available size, so 200, 10 and
    // 50 give 130.
    return (getAvailableHeight() - 2*item.getStartPoint().x - item.getWidth());
  }

}
