package app.render;

import app.log.AppLog;
import report.component.CrossTabComponent;
import report.component.DataComponent;
import report.component.PageSection;
import report.component.ReportComponent;
import report.component.ReportContainer;
import report.component.ReportSection;

import com.quadebex.viewer.report.repository.item.ReportItem;

import java.util.Vector;

/**
 * Holds one rendered page: its report components (elements), its repository items, a page number,
 * a title and a print flag. clone() copies both lists and their contents, so the copy can be
 * changed on its own.
 */
public class ReportPage implements Cloneable 
{
	/** 인쇄 용지 여부 설정 */
	private boolean printable = false;

	/** 페이지 번호 */
	private int pageNumber;
	
	/** Report Paper Elements */
	private Vector elements;
	
	/** Report Paper Items */
	private Vector items;
	
	/** 페이지의 타이틀 */
	private String title = "";
	
	/** 
	 * 생성자. 
	 */
	public ReportPage(int pageNumber, boolean printable)
	{
		// Both lists start empty and non-null when the page is built this way.
		this(pageNumber, new Vector(), new Vector(), printable);
	}
	
	/** 
	 * 생성자. 
	 */
	public ReportPage(int pageNumber, Vector elements, Vector items, boolean printable)
	{
		this.pageNumber = pageNumber;
		// The vectors are kept by reference, so later changes made through the caller's vectors
		// show up in this page.
		this.elements = elements;
		this.items = items;
		this.printable = printable;
	}

	/** Page 인쇄 여부를 반환한다. */
	public final boolean isPrintable()
	{
		return printable;
	}
	
	/** Page 번호를 설정한다. */
	public final void setPageNumber(int number)
	{
		this.pageNumber = number;
	}

	/** Page 번호를 반환한다. */
	public final int getPageNumber()
	{
		return pageNumber;
	}
	
	/**
	 * 페이지의 제목을 반환한다.
	 * 
	 * @return String
	 */
	public final String getTitle()
	{
		return title;
	}

	/**
	 * 페이지의 제목을 설정한다.
	 * 
	 * @param String title
	 */
	public final void setTitle(String title)
	{
		this.title = title;
	}

	/** Vector Type의 Elements를 설정한다.*/
	public final void setElements(Vector elements)
	{
		this.elements = elements;
	}

	/** Vector Type의 Elements를 반환한다.*/
	public final Vector getElements()
	{
		return elements;
	}	

	/** 특정 위치의 Element를 Return한다.*/
	public final ReportComponent getElement(int index)
	{
		return (ReportComponent) elements.elementAt(index);
	}

	/** Element의 Count를 Return한다. */
	public final int elementCount()
	{
		return elements.size();
	}

	/** 지정된 Element의 Index를 Return한다. */
	public final int indexOfElement(ReportComponent component)
	{
		return elements.indexOf(component);
	}

	/** Vector Type의 Items을 설정한다.*/
	public final void setItems(Vector items)
	{
		this.items = items;
	}

	/** Vector Type의 Items을 반환한다. */
	public final Vector getItems()
	{
		return items;
	}

	/** Item의 개수를 반환한다. */
	public final int itemCount()
	{
		// Only this count accepts a null items list; itemTotal, getItem and addItem use the list
		// directly.
		if (items == null)
		{
			return 0;
		}
		else
		{
			return items.size();
		}
	}

	/** 지정된 index의 Item을 반환한다. */
	public final ReportItem getItem(int index)
	{
		return (ReportItem) items.elementAt(index);
	}

	/** 전체 Item Count */
	public final int itemTotal()
	{
		return items.size();
	}

	/**
	 * 지정된 Item의 index를 반환한다.
	 * 
	 * @param Item item
	 * @return index
	 */
	public final int indexOfItem(ReportItem item)
	{
		return items.indexOf(item);
	}

	/** 하나의 ReportItem 정보를 추가한다. */
	public final void addItem(ReportItem item)
	{
		items.add(item);
	}
	
	/** 하나의 ReportComponent 정보를 추가한다. */
	public final void addElement(ReportComponent component)
	{
		elements.add(component);
	}
	
	/**
	 * 페이지에 포함된 그리드(DataComponent / CrossTabComponent) 개수를 반환한다.
	 * 
	 * @return int
	 */
	public final int countGrids()
	{
		int count = 0;

		for (int i = 0; i < this.elementCount(); i++) {
			ReportComponent res = this.getElement(i);

			if ((res instanceof DataComponent) || (res instanceof CrossTabComponent)) {
				count++;
			}
		}

		return count;
	}

	/**
	 * 지정된 순위(ranking)에 해당하는 그리드 객체 Resource를 반환한다.
	 * 
	 * @param int rank
	 * @return ReportComponent
	 */
	public final ReportComponent findGridByRank(int rank)
	{
		// A grid's rank is the number of grids above it (smaller itemY) plus those on the same row
		// with a smaller indent, so rank 0 is the top-left grid. Example: grids at (y=10,
		// indent=5), (y=10, indent=0) and (y=3) get ranks 2, 1 and 0.
		int index = -1;		// Index of Grid which has same rank value.

		for (int i = 0; i < this.elementCount(); i++) {
			ReportComponent res = this.getElement(i);

			if ((res instanceof DataComponent) || (res instanceof CrossTabComponent)) {
				int inx = 0;	// Index for searching grid of same rank

				for (int j = 0; j < this.elementCount(); j++) {
					ReportComponent vs = this.getElement(j);

					if ((vs instanceof DataComponent) || (vs instanceof CrossTabComponent)) {
						if (res.getItemY() > vs.getItemY()) {
							inx++;
						} else {
							if (res.getItemY() == vs.getItemY()) {
								if (res.getIndent() > vs.getIndent()) {
									inx++;
								}
							}
						}
					}
				}	//	inner for

				// Grids with the same y and indent share a rank; the first one in element order is
				// returned.
				if (inx == rank) {
					index = i;
					break;
				}
			}
		}		//	outer for

		// Returns null for a negative rank, a rank at or above countGrids(), or a page with no
		// grids.
		if (index == -1) {
			return null;
		}

		return this.getElement(index);
	}

	/**
	 * ReportPage 객체를 복사한다.
	 * 
	 * @return Object
	 */
	@Override
	public final Object clone()
	{
		ReportPage doc = null;
		
		try {
			doc = (ReportPage) super.clone();

			// super.clone() shares both vectors, so they are replaced before anything is added.
			doc.items = new Vector();
			for (int i = 0; i < this.items.size(); i++) {
				doc.items.add(this.getItem(i).clone());
			}
			
			doc.elements = new Vector();
			
			for (int i = 0; i < this.elements.size(); i++) {
				// Elements are copied by item name; an element whose name is not MDC, SDC, CHART,
				// TABLE or CROSSTAB is not in the copy.
				if (this.getElement(i).getItemName().equals("MDC") || this.getElement(i).getItemName().equals("SDC")) {
					doc.elements.addElement((ReportContainer) ((ReportContainer)this.getElement(i)).clone());
				} else if (this.getElement(i).getItemName().equals("CHART")) {
					doc.elements.addElement((PageSection) ((PageSection)this.getElement(i)).clone());
				} else if (this.getElement(i).getItemName().equals("TABLE")) { 
					doc.elements.addElement((ReportSection) ((ReportSection)this.getElement(i)).clone());
				} else if (this.getElement(i).getItemName().equals("CROSSTAB")) { 
					doc.elements.addElement((CrossTabComponent) ((CrossTabComponent)this.getElement(i)).clone());
				}
			}
		} catch (CloneNotSupportedException e) {
			// The error is logged, not thrown; the result is null if super.clone() itself failed.
			AppLog.error(e);
		}

		return doc;
	}

	/** 페이지를 초기화하고 페이지번호를 설정한다. */
	public final void resetWithPageNumber(int pageNumber)
	{
		this.pageNumber = pageNumber;
		// The lists are cleared in place, so vectors obtained earlier from getElements or getItems
		// are emptied as well. Title and print flag are kept.
		this.elements.removeAllElements();
		this.items.removeAllElements();
	}
}
