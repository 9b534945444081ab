/*
 * Lays out and draws one band section of a report row by row: it holds header, body and footer
 * item lists, binds their values from a data context, grows autosize items, pushes the items below
 * or beside them, and clips the growth at the page bottom. drawPage and drawPageSimple clone the
 * section first and restore item positions, heights and lists from that clone before returning, so
 * growth never lasts past one call. A row that runs off the page sets overflowed and saves its
 * items in the data context; the next call copies those values back and continues the row.
 * Autosize rules can delete whole rows or columns of items before drawing. The evaluation methods
 * answer from the data context of the last draw call.
 */
package report.component;

import app.chart.expression.ChartFormulaEvaluator;
import app.chart.expression.ExprParser;
import app.htmltext.ItemBinder;
import app.log.AppLog;
import app.render.ReportBand;
import app.render.ReportForm;
import app.render.ReportGroup;
import app.report.model.ValueList;
import com.quadebex.viewer.report.repository.item.CellItem;
import com.quadebex.viewer.report.repository.item.ReportItem;
import css.HtmlLayout;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The layout helpers below all work on the body item list; header and footer items take no part in
 * growth, splitting or autosize rules.
 */
public class ReportSection extends ReportComponent {

	/**
	 * Page number seen by the last drawPage call; a different form.currentPage marks the start of
	 * a new page.
	 */
	private int bandType = 0;
	/**
	 * True only on the first drawPage call of a page; fitsHeight answers true at once when it is
	 * false.
	 */
	private boolean pageChanged = false;
	/**
	 * printFlag of the previous drawPage call; when it changes, or on page 1, bandType is reset to
	 * 0 so the next row counts as a page change.
	 */
	private boolean lastAddMode = false;
	/**
	 * With keepTogether, a split row keeps whole items where it can: shiftForPageBreak collapses
	 * straddling items instead of cutting them, and drawPage shrinks the part left on the page one
	 * item at a time.
	 */
	private boolean keepTogether = false;
	private boolean textStyleFlag = false;
	protected String caption = "";
	/**
	 * Cloned element by element in clone, so a copy never shares these items.
	 */
	protected Vector extraItems = new Vector();
	
	/**
	 * Body items; growth, autosize rules, page splitting and the overflow save all act on this
	 * list, and drawPage replaces it with clones from its backup on the paths that use a data
	 * context.
	 */
	private Vector items = new Vector();
	private boolean dirty = false;
	private boolean resized = false;
	private boolean printFlag = false;
	private boolean printChainedFlag = false;
	private int offsetX;
	private int offsetY;
	private boolean skipFlag = false;
	/**
	 * Data context of the last draw call; null means the section is drawn without row data and
	 * values come from the parent container.
	 */
	private DataContext expandSpace;
	/**
	 * Visited set for placeItem and shiftLeft: an item in it is not moved again. adjustBottom and
	 * placeChained clear it before each move, so an item reached from two edges is pushed only
	 * once within that call.
	 */
	private Vector drawnItems = new Vector();
	protected final String[] numberTag = {"number"};
	protected final String[] dateTag = {"date"};
	private int pendingIndex = 0;
	private int autofitStep = 0;
	private final int autofitLimit = 3;
	public boolean autofont = false;
	/**
	 * ValueList rules evaluated at the start of each drawPage call; each one can delete a row or
	 * column of body items while its condition holds.
	 */
	private Vector autosizeRules = new Vector();
	/**
	 * Together with isSplittable, selects the drawPage branch that splits a row across pages
	 * instead of clipping growth item by item.
	 */
	private boolean backgroundSet = false;
	/**
	 * Items queued to collapse when the row is continued: kept across calls while the row
	 * overflows, cleared on a fresh row, and matched again by id after the body items are
	 * recloned.
	 */
	private Vector pendingRemoval = new Vector();
	private boolean borderFlag = false;
	/**
	 * A dash of 10 with a gap of 0 draws as an unbroken line, here with a 0.5-wide round-capped
	 * stroke.
	 */
	private final float dashPattern[] = { 10, 0 };
	private final BasicStroke stroke = new BasicStroke(0.5f,
			BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 10, dashPattern, 0);

	/**
	 * Drawn ahead of the body items; with a data context, only on rows that do not run onto the
	 * next page.
	 */
	private Vector headerItems = new Vector();
	/**
	 * Drawn after the body items, under the same rule as the header items.
	 */
	private Vector footerItems = new Vector();
	private boolean eformIdSet = false;

	/** The row grew past the page bottom and is drawn again, the rest on the next page. */
	private boolean overflowed = false;
	/** The items still need their values from the data context before they are drawn. */
	private boolean needsBinding = true;
	/** No background, autosize rule or autosizing item: the section draws the same on every row. */
	private boolean noTextRule = false;

	/**
	 * -1 means unset; drawPage copies a set code onto each body item, and only on its path without
	 * a data context.
	 */
	private int bandTypeCode = -1;

	public final int getBandType() {
		return bandTypeCode;
	}

	public final void setBandType(int bandTypeCode) {
		this.bandTypeCode = bandTypeCode;
	}

	/**
	 * Position, size and z go straight to ReportComponent; every item list starts empty.
	 */
	public ReportSection(String name, String id, int x, int y, int width,
			int height, int z) {
		super(name, id, x, y, width, height, z);
	}

	public final DataContext getExpandSpace() {
		return expandSpace;
	}

	@Override
	public final void addItem(ReportItem item) {
		items.add(item);
	}

	public final void addHeaderItem(ReportItem item) {
		headerItems.add(item);
	}

	public final void addFooterItem(ReportItem item) {
		footerItems.add(item);
	}

	/**
	 * Returns the body items whose actual rectangle meets rangeRect. A probe exactly 1 wide is a
	 * vertical line, so hits come back top to bottom; one exactly 1 high comes back left to right;
	 * any other probe keeps list order. Example: a 1-wide probe crossing items that start at y 30
	 * and y 10 returns the y 10 item first.
	 */
	public final Vector findIntersecting(Rectangle2D.Double rangeRect) {

		Vector intersecting = new Vector();

		for (int i = 0; i < getItemCount(); i++) {

			ReportItem item = getItem(i);

			if (rangeRect.intersects(item.getActualRect())) {
				intersecting.add(item);
			}
		}

		if (rangeRect.getWidth() == 1.0) {
			intersecting = orderAlong(intersecting, "V");
		} else if (rangeRect.getHeight() == 1.0) {
			intersecting = orderAlong(intersecting, "H");
		}

		return intersecting;
	}

	/**
	 * Selection sort on start y ("V") or start x ("H"): each of the size - 1 passes takes the
	 * smallest remaining item, the first one found on a tie, and removes it from refer; the last
	 * pass also appends the one left over. The caller's vector is changed. Example: start y 30,
	 * 10, 20 give 10, 20, 30. A size of 0 or 1 returns refer itself; any other dir returns an
	 * empty vector.
	 */
	public final Vector orderAlong(Vector refer, String dir) {

		int min = 0, v = 0;
		Vector order = new Vector();
		ReportItem m = null;

		int sz = refer.size();
		if (sz <= 1) {
			return refer;
		}

		if (dir.equals("V")) {

			for (int j = 0; j < sz - 1; j++) {

				for (int i = 0; i < refer.size(); i++) {

					ReportItem c = (ReportItem) refer.get(i);

					if (i == 0) {
						min = c.getStartYPos();
						m = c;
					} else {

						if (min > c.getStartYPos()) {
							min = c.getStartYPos();
							m = c;
						}
					}
				}

				order.add(m);
				refer.remove(m);

				if (j == sz - 2) {
					order.add(refer.get(0));
				}
			}

		} else if (dir.equals("H")) {

			for (int j = 0; j < sz - 1; j++) {

				for (int i = 0; i < refer.size(); i++) {

					ReportItem c = (ReportItem) refer.get(i);

					if (i == 0) {
						min = c.getStartXPos();
						m = c;
					} else {

						if (min > c.getStartXPos()) {
							min = c.getStartXPos();
							m = c;
						}
					}
				}

				order.add(m);
				refer.remove(m);

				if (j == sz - 2) {
					order.add(refer.get(0));
				}
			}
		}

		return order;
	}

	/**
	 * Probes a one-pixel strip just outside the given side and returns every other body item
	 * touching it. Example: x 10, y 20, w 30, h 5 with "S" probes y 25 to 26 across x 10 to 40.
	 */
	public final Vector neighborsOn(ReportItem item, String dir) {

		Vector neighbors = new Vector();
		Rectangle2D.Double rangeRect = null;

		int x = item.getStartXPos();
		int y = item.getStartYPos();
		int w = item.getWidth();
		int h = item.getHeight();
		int margin = item.getThickness();

		if (dir.equals("N")) {
			rangeRect = new Rectangle2D.Double(x, y - 1, w, 1);
		} else if (dir.equals("S")) {
			rangeRect = new Rectangle2D.Double(x, y + h, w, 1);
		} else if (dir.equals("E")) {
			rangeRect = new Rectangle2D.Double(x + w, y, 1, h);
		} else if (dir.equals("W")) {
			rangeRect = new Rectangle2D.Double(x - 1, y, 1, h);
		}

		for (int i = 0; i < getItemCount(); i++) {

			ReportItem comp = getItem(i);

			if (comp != item && rangeRect.intersects(comp.getActualRect())) {
				neighbors.add(comp);
			}
		}

		return neighbors;
	}

	/**
	 * Returns the body items whose edge lies exactly on the line of item's edge on that side, item
	 * included: "N" matches start y, "S" end y, "E" end x, "W" start x. adjustBottom and
	 * placeChained rely on item being in the result so that it moves with the others. Example: an
	 * item ending at y 60 with "S" returns every item ending at y 60.
	 */
	public final Vector itemsOnSide(ReportItem item, String dir) {

		Vector sideItems = new Vector();
		Line2D.Double l = null;
		Line2D.Double cross = null;

		double x = item.getStartPoint().x;
		double y = item.getStartPoint().y;
		double w = item.getWidth();
		double h = item.getHeight();

		if (dir.equals("N")) {

			l = new Line2D.Double(0, y, getAvailableHeight(), y);

			for (int i = 0; i < getItemCount(); i++) {

				ReportItem c = getItem(i);

				if (y == c.getStartYPos()) {
					sideItems.add(c);
				}
			}

		} else if (dir.equals("S")) {

			l = new Line2D.Double(0, y + h, getAvailableHeight(), y + h);

			for (int i = 0; i < getItemCount(); i++) {

				ReportItem c = getItem(i);

				if (y + h == c.getEndYPos()) {
					sideItems.add(c);
				}
			}

		} else if (dir.equals("E")) {

			l = new Line2D.Double(x + w, 0, x + w, getHeight2());

			for (int i = 0; i < getItemCount(); i++) {

				ReportItem c = getItem(i);

				if (x + w == c.getEndXPos()) {
					sideItems.add(c);
				}
			}

		} else if (dir.equals("W")) {

			l = new Line2D.Double(x, 0, x, getHeight2());

			for (int i = 0; i < getItemCount(); i++) {

				ReportItem c = getItem(i);

				if (x == c.getStartXPos()) {
					sideItems.add(c);
				}
			}
		}

		return sideItems;
	}

	/**
	 * Returns every other body item whose bottom lies below item's bottom, including items that
	 * start above it but reach further down; placeItem decides per item whether to shift or
	 * stretch it.
	 */
	public final Vector itemsBelow(ReportItem item) {

		Vector below = new Vector();
		ReportItem target = null;

		int x = item.getStartPoint().x;
		int y = item.getStartPoint().y;
		int w = item.getWidth();
		int h = item.getHeight();

		for (int i = 0; i < getItemCount(); i++) {

			ReportItem c = getItem(i);

			if (item != c) {

				if (c.getEndPoint().y > y + h) {
					below.add(c);
				}

			}
		}

		return below;
	}

	/**
	 * x - w is item's start x when its end point is its start plus its width, so this returns the
	 * other items that start left of item; shiftLeft then moves all of them by the same amount.
	 */
	public final Vector itemsLeft(ReportItem item) {

		Vector leftItems = new Vector();
		ReportItem target = null;

		int x = item.getEndPoint().x;
		int y = item.getEndPoint().y;
		int w = item.getWidth();
		int h = item.getHeight();

		for (int i = 0; i < getItemCount(); i++) {

			ReportItem c = getItem(i);

			if (!item.equals(c)) {
				if (c.getStartPoint().x < x - w) {
					leftItems.add(c);
				}
			}
		}

		return leftItems;
	}

	/**
	 * Picks the shortest item on the bottom line getHeight2() + refer, the first one on a tie,
	 * collapses it through adjustBottom and returns minus its height. Example: heights 20, 12 and
	 * 30 on that line move the line up by 12 and return -12.
	 */
	public final int shrinkGap(int refer) {

		Vector target = itemsEndingAt(refer);
		int index = 0, hmin = 0;

		for (int i = 0; i < target.size(); i++) {

			ReportItem comp = (ReportItem) target.elementAt(i);

			if (i == 0 || hmin == 0) {
				index = i;
				hmin = comp.getHeight();
			}

			if (hmin > comp.getHeight()) {
				index = i;
				hmin = comp.getHeight();
			}
		}

		adjustBottom((ReportItem) target.elementAt(index), -hmin);

		return -hmin;
	}

	/**
	 * refer is an offset from the section height: with height 100 and refer -12 this returns the
	 * items ending at y 88. Zero-height items are skipped, so a collapsed item is never picked
	 * again.
	 */
	public final Vector itemsEndingAt(int refer) {

		Vector ending = new Vector();

		for (int i = 0; i < getItemCount(); i++) {

			ReportItem c = getItem(i);

			if (c.getHeight() > 0) {
				if (c.getEndYPos() == getHeight2() + refer) {
					ending.addElement(c);
				}

			}
		}

		return ending;
	}

	/**
	 * Moves the bottom edge of every item sharing item's bottom edge by margin (item included).
	 * Zero-height items are only moved. If another item's height goes negative, its start moves to
	 * its new bottom and its height becomes 0. drawnItems is cleared so each item moves at most
	 * once per call.
	 */
	public final void adjustBottom(ReportItem item, int margin) {

		// Because the list includes item, the item's own bottom moves in the same loop.
		Vector targets = itemsOnSide(item, "S");
		drawnItems.clear();

		for (int i = 0; i < targets.size(); i++) {

			ReportItem target = (ReportItem) targets.get(i);

			if (target.getHeight() == 0) {

				target.setStartPoint(new Point(target.getStartXPos(), target
						.getStartYPos()
						+ margin));

				target.setHeight(0);

			} else {

				// placeItem moves the bottom by margin and shifts or stretches the items below.
				placeItem(target, 0, margin);

				// Example: start y 40, height 10 and margin -15 give end 35 and height -5, so the
				// start becomes 35 with height 0.
				if (target.getHeight() < 0) {

					target.setStartPoint(new Point(target.getStartXPos(), target
							.getStartYPos()
							+ target.getHeight()));
					target.setHeight(0);
				}

			}
		}
	}

	/**
	 * Moves target's end point by (x, y) while its start stays, then handles each not-yet-visited
	 * item below it: one starting at or under target's old bottom shifts down by y, one starting
	 * above it only stretches. Example: target y 0, height 20, y 10: an item at y 25, height 5
	 * moves to 35..40; an item at y 10, height 20 stays at 10 and ends at 40. A null target does
	 * nothing.
	 */
	public final void placeItem(ReportItem target, int x, int y) {

		Point start = null;
		Point end = null;
		Vector below = null, side = null;

		if (target == null) {
			return;
		}

		below = itemsBelow(target);

		int sz = below.size();
		int tx = target.getStartXPos();
		int ty = target.getStartYPos();
		int th = target.getHeight();
		int tw = target.getWidth();
		start = new Point(tx, ty);
		end = new Point(tx + tw + x, ty + th + y);

		if (!drawnItems.contains(target)) {
			drawnItems.add(target);
			target.setStartPoint(start);
			target.setEndPoint(end);
		}

		for (int i = 0; i < sz; i++) {

			ReportItem item = (ReportItem) below.get(i);

			if (!drawnItems.contains(item)) {

				drawnItems.add(item);

				int pX = item.getStartPoint().x;
				int pY = item.getStartPoint().y;
				int pW = item.getWidth();
				int pH = item.getHeight();

				if (item.getStartPoint().y >= ty + th) {
					start = new Point(pX, pY + y);
				} else {
					start = new Point(pX, pY);
				}

				end = new Point(pX + pW, pY + y + pH);
				item.setStartPoint(start);
				item.setEndPoint(end);
			}

		}
	}

	/**
	 * Negative growth does nothing. Every item sharing target's left edge, target included, widens
	 * to the left by x through shiftLeft, with drawnItems cleared first.
	 */
	public final void placeChained(ReportItem target, int x) {

		Vector targets;
		Object o = null;

		if (x < 0) {
			return;
		}

		targets = itemsOnSide(target, "W");
		drawnItems.clear();

		for (int i = 0; i < targets.size(); i++) {
			shiftLeft((ReportItem) targets.get(i), x, 0);
		}
	}

	/**
	 * Target's start moves left by x while its end x stays and y is added to its bottom. Each
	 * not-yet-visited item left of it shifts left by x when it ends left of target's end;
	 * otherwise only its start moves. Example: target 100..150 and x 20 give 80..150; an item at
	 * 30..60 goes to 10..40, one spanning 40..150 becomes 20..150.
	 */
	public final void shiftLeft(ReportItem target, int x, int y) {

		Point start = null;
		Point end = null;
		Vector left = null, side = null;

		if (target == null) {
			return;
		}

		left = itemsLeft(target);

		int sz = left.size();
		int tx = target.getStartXPos();
		int ty = target.getStartYPos();
		int th = target.getHeight();
		int tw = target.getWidth();
		start = new Point(tx - x, ty);
		end = new Point(tx + tw, ty + th + y);

		if (!drawnItems.contains(target)) {
			drawnItems.add(target);
			target.setStartPoint(start);
			target.setEndPoint(end);
		}

		for (int i = 0; i < sz; i++) {

			ReportItem item = (ReportItem) left.get(i);

			if (!drawnItems.contains(item)) {

				drawnItems.add(item);

				int pW = item.getWidth();
				int pH = item.getHeight();

				start = new Point(item.getStartPoint().x - x, item
						.getStartPoint().y);

				if (item.getEndPoint().x < target.getEndPoint().x) {
					end = new Point(item.getEndPoint().x - x, item.getEndPoint().y);
				} else {
					end = item.getEndPoint();
				}

				item.setStartPoint(start);
				item.setEndPoint(end);
			}
		}
	}

	/**
	 * The live list, not a copy; changes to it show in the section.
	 */
	public final Vector getItems() {
		return this.items;
	}

	public final int getItemCount() {
		return items == null ? 0 : items.size();
	}

	public final ReportItem getItem(int i) {
		return (ReportItem) items.get(i);
	}

	public final int getHeaderCount() {
		return headerItems == null ? 0 : headerItems.size();
	}

	public final ReportItem getHeaderItem(int i) {
		return (ReportItem) headerItems.get(i);
	}

	public final int getFooterCount() {
		return footerItems == null ? 0 : footerItems.size();
	}

	public final ReportItem getFooterItem(int i) {
		return (ReportItem) footerItems.get(i);
	}

	/**
	 * Reads row 0.
	 */
	public final String getValue(ReportForm form, String columnName) {
		return getValue(form, columnName, 0);
	}

	/**
	 * Without a data context the parent, taken as a ReportContainer, answers and row plays no
	 * part; otherwise the context answers for the given row.
	 */
	public final String getValue(ReportForm form, String columnName, int row) {

		String value = "";

		if (expandSpace == null) {
			value = ((ReportContainer) getParent()).getValue(form, columnName);
		} else {
			value = expandSpace.getValue(form, columnName, row);
		}

		return value;
	}

	/**
	 * This and the evaluation methods below hand the call straight to expandSpace, the context
	 * stored by the last draw call, so they need such a call first.
	 */
	public final String format(ReportForm form, ReportGroup group) {

		String res = "";
		res = expandSpace.format(form, group);
		return res;
	}

	public final String getLabel(ReportForm form) {

		String res = "";
		res = expandSpace.getLabel(form);
		return res;
	}

	public final String evaluateFieldAt(ReportForm form, ReportGroup group, int row) {
		return evaluateField(form, group, row, false);
	}

	public final String evaluateField(ReportForm form, ReportGroup group, int row, boolean keep) {

		String res = "";
		res = expandSpace.evaluateField(form, group, row, keep);
		return res;
	}

	public final String evaluateText(ReportForm form, ReportGroup group, int row, boolean keep) {

		String res = "";
		res = expandSpace.evaluateText(form, group, row, keep);
		return res;
	}

	public final String evaluateNamedText(ReportForm form, String fieldName, ReportGroup group, int row, boolean keep) {

		String res = "";
		res = expandSpace.evaluateNamedText(form, fieldName, group, row, keep);
		return res;
	}

	public final String resolveText(ReportForm form, String label) {
		return resolveText(form, label, false);
	}

	public final String resolveText(ReportForm form, String label, boolean keep) {

		String res = "";
		res = expandSpace.resolveText(form, label, keep);
		return res;
	}

	public final String resolveValue(ReportForm form, String label) {
		return resolveValue(form, label, false);
	}

	public final String resolveValue(ReportForm form, String label, boolean keep) {

		String res = "";
		res = expandSpace.resolveValue(form, label, keep);
		return res;
	}

	/**
	 * super.clone copies fields by reference, so the five item and rule lists are rebuilt here
	 * with cloned elements, while drawnItems and pendingRemoval stay shared with the original.
	 * drawPage relies on this deep copy to put items back after growth. An exception is logged and
	 * the copy is returned as far as it got, or null if super.clone itself failed.
	 */
	@Override
	public final Object clone() {

		ReportSection copy = null;

		try {

			copy = (ReportSection) super.clone();
			copy.items = new Vector();

			for (int i = 0; i < getItemCount(); i++) {
				copy.items.add(getItem(i).clone());
			}

			copy.headerItems = new Vector();

			for (int i = 0; i < getHeaderCount(); i++) {
				copy.headerItems.add(getHeaderItem(i).clone());
			}

			copy.footerItems = new Vector();

			for (int i = 0; i < getFooterCount(); i++) {
				copy.footerItems.add(getFooterItem(i).clone());
			}

			copy.extraItems = new Vector();

			for (int i = 0; i < extraItems.size(); i++) {
				copy.extraItems.add(((ReportItem) extraItems.elementAt(i))
						.clone());
			}

			copy.autosizeRules = new Vector();

			for (int i = 0; i < autosizeRules.size(); i++) {
				copy.autosizeRules.addElement(((ValueList) autosizeRules
						.elementAt(i)).clone());
			}

		} catch (Exception ex) {
			AppLog.error(ex);
		}

		return copy;
	}

	/**
	 * Lists are compared element by element in order. Rules are compared by count, then
	 * element by element.
	 */
	@Override
	public final boolean equals(ReportComponent other) {

		if (super.equals(other) == false) {
			return false;
		}

		ReportSection section = (ReportSection) other;

		if (getItemCount() != section.getItemCount()) {
			return false;
		}

		for (int i = 0; i < getItemCount(); i++) {

			if (!getItem(i).equals(section.getItem(i))) {
				return false;
			}

		}

		if (getHeaderCount() != section.getHeaderCount()) {
			return false;
		}

		for (int i = 0; i < getHeaderCount(); i++) {

			if (!getHeaderItem(i).equals(section.getHeaderItem(i))) {
				return false;
			}

		}

		if (getFooterCount() != section.getFooterCount()) {
			return false;
		}

		for (int i = 0; i < getFooterCount(); i++) {

			if (!getFooterItem(i).equals(section.getFooterItem(i))) {
				return false;
			}

		}

		// An exception while comparing rules, such as an element that is not a ValueList, counts
		// as unequal.
		try {

			if (autosizeRules.size() != section.autosizeRules.size()) {
				return false;
			}

			for (int i = 0; i < autosizeRules.size(); i++) {

				if (!((ValueList) autosizeRules.elementAt(i))
						.equals((ValueList) section.autosizeRules.elementAt(i))) {
					return false;
				}
			}
		} catch (Exception ex) {
			return false;
		}

		return true;
	}

	
	/**
	 * Without group cell info, merged items are drawn directly instead of being combined with the
	 * rows above them.
	 */
	public final void drawPage(ReportForm form, Graphics2D g, int index,
			boolean printFlag, DataContext expandSpace, double zoomX, int extendedWidth, int extraWidth, boolean breakBandPosition)
	{
		drawPage(form, g, index, printFlag, expandSpace, zoomX, extendedWidth, extraWidth, breakBandPosition, null);
	}

	public final void drawPage(ReportForm form, Graphics2D g, int index,
			boolean printFlag, DataContext expandSpace, double zoomX, int extendedWidth, int extraWidth, boolean breakBandPosition, Hashtable groupCellInfo) {

		if (lastAddMode != printFlag || form.currentPage == 1) {
			lastAddMode = printFlag;
			bandType = 0;
		}

		if (bandType != form.currentPage) {
			bandType = form.currentPage;
			pageChanged = true;
		} else {
			pageChanged = false;
		}

		int headerRebind = 0;
		int cIndex = 1;
		int roomLeft = 0;
		this.expandSpace = expandSpace;
		// Left edge of the section: its indent, the parent's left offset and extendedWidth.
		offsetX = computeOffset() + extendedWidth;
		resized = false;
		// bandTop plus offsetY is the y origin every item is drawn at; bandTop - getZ() gives
		// index back.
		int bandTop = index + getZ();
		boolean savedOverflowed, savedNeedsBinding; // 退避

		// Saved so the forced header rebind (headerRebind = 1) can restore both flags before returning.
		savedOverflowed = overflowed;
		savedNeedsBinding = needsBinding;

		// A fresh row forgets the removals queued by an earlier split; a continued row keeps them
		// so those items collapse.
		if (overflowed == false) {
			pendingRemoval.removeAllElements();
		}

		// Backup taken before autosize rules and growth; the exits that use a data context rebuild
		// items, height and width from it.
		ReportSection backupItems = (ReportSection) clone();

		// Each rule may delete a row or column of items, so the section can be smaller from here
		// on.
		for (int i = 0; i < autosizeRules.size(); i++) {
			applyAutosizeRule(form, (ValueList) autosizeRules.elementAt(i));
		}

		int diff = backupItems.getHeight2() - getHeight2();
		// once set, later items in this call are drawn without a further clone
		boolean itemCloned = false;

		// No data context: header, body and footer items are each bound and, when printing, drawn
		// once at their design places without growth or splitting, and the method returns.
		if (this.expandSpace == null) {

			ReportComponent parent = (ReportComponent) getParent();

			for (int i = 0; i < getHeaderCount(); i++) {

				boolean cloned = false;
				ReportItem item = getHeaderItem(i);

				// These three types are cloned before binding so the bound value stays off the
				// shared design item; other items take their column value when they name a column.
				if (item.getType().equals("COMMONTEXT")
						|| item.getType().equals("COMMONIMAGE")
						|| item.getType().equals("ARGUMENT")) {
					cloned = true;
					item = (ReportItem) item.clone();
				} else {
					if (hasColumnName(item.getColumnName())) {
						item.setValue(getValue(form, item.getColumnName()));
					}
				}

				ItemBinder.applyItem(form, this, item);

				// Binding happens on every call; only printing measures and draws.
				if (printFlag) {
					// TextStyle対応
					if (item.getTextStyleExprInfo() != null
							&& item.getTextStyleExprInfo().getEntryCount() > 0) {
						if (!cloned) {
							cloned = true;
							item = (ReportItem) item.clone();
						}
						item.addTextStyle(this, g);
					}

					boolean autofit = item.getIsAutoFit();

					// Autofont takes getAdjustFontSize's size unless autofit handles the item; in
					// the header, merged items are also left alone.
					if (item.getAutofont() > 0 && autofit == false&& item.getIsMerge() == false) {

						if (!cloned) {
							cloned = true;
							item = (ReportItem) item.clone();
						}

						item.setFontSize(item.getAdjustFontSize(g, item
								.getAutofont()));
					}

					if (autofit) {

						if (!cloned) {
							cloned = true;
							item = (ReportItem) item.clone();
						}

						int fsize = item.getAutofitFontSize(g, item
								.getFontSize());
						item.setFontSize(fsize);
						int initialTWidth = item.getTextWidth();
						int limitTWidth = item.getMinTextWidth();

						boolean validSize = false;

						// Each failed try narrows the text width by 1; once it reaches the minimum
						// it resets to 100 and drops the font size by 1. Example: starting width
						// 92 and minimum 90 try 92, 91 and 90 at the first size, then 100 at one
						// size smaller. The loop ends only when getAutofit accepts. Here the
						// starting width is the item's own; body and footer start at 100 with text
						// space 0.
						while (validSize == false) {

							validSize = item.getAutofit(g, item.getWidth(),
									item.getHeight(), fsize, true);

							if (validSize == false) {

								if (initialTWidth <= limitTWidth) {
									initialTWidth = 100;
									item.setTextWidth(initialTWidth);
									fsize--;
								} else {
									--initialTWidth;
									item.setTextWidth(initialTWidth);
								}
							}
						}

						item.setFontSize(fsize);
					}

					item.drawAtPrint(g, offsetX, offsetY + bandTop, zoomX);
				}
			}

			for (int i = 0; i < getItemCount(); i++) {

				boolean cloned = false;
				ReportItem item = getItem(i);

				if (item.getType().equals("COMMONTEXT")
						|| item.getType().equals("COMMONIMAGE")
						|| item.getType().equals("ARGUMENT")) {
					cloned = true;
					item = (ReportItem) item.clone();
				} else {
					if (hasColumnName(item.getColumnName())) {
						item.setValue(getValue(form, item.getColumnName()));
					}
				}

				ItemBinder.applyItem(form, this, item);

				if (printFlag) {
					// TextStyle対応
					if (item.getTextStyleExprInfo() != null
							&& item.getTextStyleExprInfo().getEntryCount() > 0) {
						if (!cloned) {
							cloned = true;
							item = (ReportItem) item.clone();
						}
						item.addTextStyle(this, g);
					}
					boolean autofit = item.getIsAutoFit();

					if (item.getAutofont() > 0 && autofit == false) {

						if (!cloned) {
							cloned = true;
							item = (ReportItem) item.clone();
						}

						item.setFontSize(item.getAdjustFontSize(g, item
								.getAutofont()));
					}

					if (autofit) {

						if (!cloned) {
							cloned = true;
							item = (ReportItem) item.clone();
						}

						item.setTextSpace(0);
						int fsize = item.getAutofitFontSize(g, item
								.getFontSize());
						int initialTWidth = 100;
						int limitTWidth = item.getMinTextWidth();
						boolean validSize = false;

						while (validSize == false) {

							validSize = item.getAutofit(g, item.getWidth(),
									item.getHeight(), fsize, true);

							if (validSize == false) {

								if (initialTWidth <= limitTWidth) {
									initialTWidth = 100;
									item.setTextWidth(initialTWidth);
									fsize--;
								} else {
									--initialTWidth;
									item.setTextWidth(initialTWidth);
								}
							}
						}

						item.setFontSize(fsize);
					}

					// Only body items on this path get the band type code, and only once it has
					// been set.
					int typeCode = getBandType();

					if (typeCode > -1) {
						item.setBandtype(typeCode);
					}

					item.drawAtPrint(g, offsetX, offsetY + bandTop, zoomX);
				}
			}

			for (int i = 0; i < getFooterCount(); i++) {

				boolean cloned = false;
				ReportItem item = getFooterItem(i);

				if (item.getType().equals("COMMONTEXT")
						|| item.getType().equals("COMMONIMAGE")
						|| item.getType().equals("ARGUMENT")) {
					cloned = true;
					item = (ReportItem) item.clone();
				} else {
					if (hasColumnName(item.getColumnName())) {
						item.setValue(getValue(form, item.getColumnName()));
					}
				}

				ItemBinder.applyItem(form, this, item);

				if (printFlag) {
					// TextStyle対応
					if (item.getTextStyleExprInfo() != null
							&& item.getTextStyleExprInfo().getEntryCount() > 0) {
						if (!cloned) {
							cloned = true;
							item = (ReportItem) item.clone();
						}
						item.addTextStyle(this, g);
					}
					boolean autofit = item.getIsAutoFit();

					if (item.getAutofont() > 0 && autofit == false) {

						if (!cloned) {
							cloned = true;
							item = (ReportItem) item.clone();
						}

						item.setFontSize(item.getAdjustFontSize(g, item
								.getAutofont()));
					}

					if (autofit) {

						int fsize = item.getAutofitFontSize(g, item
								.getFontSize());
						int initialTWidth = 100;

						if (!cloned) {
							cloned = true;
							item = (ReportItem) item.clone();
						}

						item.setTextSpace(0);

						int limitTWidth = item.getMinTextWidth();
						boolean validSize = false;

						while (validSize == false) {

							validSize = item.getAutofit(g, item.getWidth(),
									item.getHeight(), fsize, true);

							if (validSize == false) {

								if (initialTWidth <= limitTWidth) {
									initialTWidth = 100;
									item.setTextWidth(initialTWidth);
									fsize--;
								} else {
									--initialTWidth;
									item.setTextWidth(initialTWidth);
								}
							}
						}

						item.setFontSize(fsize);
					}

					item.drawAtPrint(g, offsetX, offsetY + bandTop, zoomX);
				}
			}

			return;
		}

		// The band of this section is looked up in whichever of the two data component types the
		// context is.
		ReportBand band = null;
		if (expandSpace instanceof DataComponent) {
		     DataComponent dataComponent = (DataComponent) expandSpace;
		     band = dataComponent.getBandOfComponent(getItemId());
	    } else if (expandSpace instanceof ReportDataComponent) {
	    	ReportDataComponent dataComponent = (ReportDataComponent) expandSpace;
			  band = dataComponent.getBandOfComponent(getItemId());
	    }

		// Detail header (DH) and group headers (names longer than 2 starting with GH) always
		// rebind fresh, except for a splittable section with a background. headerRebind records this so the
		// saved overflowed and needsBinding values are put back afterwards. A name of exactly "GH"
		// does not count.
		if ((band.getName().equals("DH") || (band.getName().length() > 2 && band
				.getName().substring(0, 2).equals("GH")))
				&& (!isSplittable() || !isBackgroundSet())) {
			headerRebind = 1; // ヘッダー系のとき
			overflowed = false;
			needsBinding = true;
		}

		

		// Band size before growth, put back when clipped growth turns negative.
		int savedBandSize = band.getSize();
		int geometryIndex = 0;
		// Snapshot of the design geometry taken before any growth: savedGeometry[0] is the item count, then
		// one triple per item of start x, start y and height. With 2 items the array is [2, x0,
		// y0, h0, x1, y1, h1], length 7. Every exit path writes these back, so growth never
		// carries over to the next call.
		int savedGeometry[] = new int[getItemCount() * 3 + 1];
		savedGeometry[geometryIndex++] = getItemCount();

		// A splittable section with a background measures its band from the section's own height,
		// so growth starts from the design size.
		if (isSplittable() && isBackgroundSet()) {
			band.setSize(getZ() + getHeight2());
		}

		band.getSize();
		int expand = 0;

		// Fresh row: only autosize items are bound here, plus merged items when
		// viewer.isRuntimeReport is set, because they must hold their values before growth
		// is measured. Other items are bound later, just before drawing.
		if (overflowed == false) {

			for (int i = 0; i < getItemCount(); i++) {

				ReportItem item = getItem(i);

				if (item.getAutosize() == false
						&& !(viewer.isRuntimeReport && item.getIsMerge())) {
					continue;
				}

				if (item.getType().equals("COMMONTEXT")
						|| item.getType().equals("COMMONIMAGE")
						|| item.getType().equals("ARGUMENT")) {
					continue;
				}

				// An item with a column and a font takes the row's value; ItemBinder then applies
				// the band-specific binding.
				if (item.getColumnName().length() > 0
						&& item.getFont() != null) {
					item.setValue(getValue(form, item.getColumnName()));
				}

				ItemBinder.applyItemValue(form, this, item, band.getName());
				// Value保存
				item.setOrgValue(item.getValue());

			}

			needsBinding = true;
		} else {

		    // A continued row takes back what the previous call saved. The saved list is matched
		    // to items by index, so both must keep the same order. Only items with an expression
		    // under "1" also take back their start point.
		    Vector values = expandSpace
		            .getValues(getItemId());
		    for (int i = 0; i < values.size(); i++) {
		        ReportItem item = getItem(i);
		        ReportItem savedItem = (ReportItem) values.get(i);
		         
		        Hashtable ex = item.getExpressions();
		         
		         if (ex != null && ex.get(Integer.toString(1)) != null)
		         {
		             item.setStartPoint(savedItem.getStartPoint());
		         }
		         
		         item.setValue(savedItem.getValue());
		         item.setOrgValue(savedItem.getOrgValue());
		         item.setFontName(savedItem.getFontName());
		         item.setFontStyle(savedItem.getFontStyle());
		         item.setFontSize(savedItem.getFontSize());
		         item.setForeground(savedItem.getForeground());
		         item.setBackground(savedItem.getBackground());
		         item.setTransparent(savedItem.getTransparent());
		         item.setWidth(savedItem.getWidth());
		         item.setVisible(savedItem.getVisible());
		        
		         // The border and link tables are copied so the item and the saved item do not
		         // share one map.
		         Hashtable ht = (Hashtable) savedItem.getBorderProps().clone();
		         item.setBorderProps(ht);
		         
		         item.setVAlign(savedItem.getVAlign());
		         item.setHAlign(savedItem.getHAlign());
		         item.setUnderlined(savedItem.getUnderlined());
		         item.setStrike(savedItem.getStrike());
		         
		         item.setLinked(savedItem.getLinked());
		         if (item.isEformItem()) {
		             item.setEformId(savedItem.getEformId());
		             item.setEformText(savedItem.getEformText());
		         }
		         
		         if ( item.getLinked() ) {
		             Hashtable linkArgs = new Hashtable();
		             for ( Enumeration e = savedItem.getLinkArgs().keys() ;
		                     e.hasMoreElements() ; ) {
		                 String key = e.nextElement().toString();
		                 linkArgs.put (key, (String)savedItem.getLinkArgs().get(key));
		             }
		             item.setLinkArgs( linkArgs );
		             item.setLinkStyle( savedItem.getLinkStyle() );
		             item.setLinkFileName( savedItem.getLinkFileName() );
		             item.setExportLinkArgs( savedItem.getExportLinkArgs() );
		             item.setExportLinkFileName( savedItem.getExportLinkFileName() );
		         }
		         
		         if ( item.getHtmlCodeProc() ) {
		             item.setLoad( savedItem.getLoad() );
		             if ( item.getHtmlCodeProcType() == 2 ) {
		                 item.setDextObject( savedItem.getDextObject() );
		             } else {
		                 item.setValueHtml( savedItem.getValueHtml() );
		                 item.setValueTable( savedItem.getValueTable() );
		                 item.setBodybgcolor( savedItem.getBodybgcolor() );
		                 item.setHAlign( savedItem.getHAlign() );
		                 item.setVAlign( savedItem.getVAlign() );
		             }
		         }
		         
		         // An item marked with chainedskipflag when it was drawn is blanked here and, if
		         // it is an eform item, no longer treated as one.
		         item.setChainedskipflag( savedItem.isChainedskipflag() );
		         if ( savedItem.isChainedskipflag() ) {
		             item.setValue( "" );
		             if ( item.isEformItem() )
		                 item.setEformItem(false);
		         }
		     }
		
			// Values came from the saved list, so no item is bound again on this call.
			needsBinding = false;
		}

		// Cleared here and set again only if this row runs past the page.
		overflowed = false;
		int heightChange = 0;

		int showLength = 0;
		int scrollTop = 0;

		// showLength is the lowest y the row may reach and scrollTop the page's top offset; both
		// come from the context type and stay 0 for any other type.
		if (expandSpace instanceof SubDataComponent) {
			showLength = ((SubDataComponent) expandSpace).getPageBottom();
			scrollTop = ((SubDataComponent) expandSpace).getPageTop();
		} else if (expandSpace instanceof MasterDataComponent) {
			DataComponent dataComponent = (DataComponent) expandSpace;
			showLength = dataComponent.getHeight2();
			scrollTop = dataComponent.getTopOffset();
		} else if (expandSpace instanceof ReportDataComponent) {
			ReportDataComponent dataComponent = (ReportDataComponent) expandSpace;
			showLength = dataComponent.getHeight2();
			scrollTop = dataComponent.getTopOffset();
		}

		// 対象となるBandのサイズがデータフレームの固定高さ以外の時
		if (expandSpace instanceof DataComponent
				&& !(band.isFixedHeight() && band.getName().length() > 2 && band
						.getName().substring(0, 2).equals("GF"))) {
		    DataComponent dataComponent = (DataComponent) expandSpace;
			showLength -= dataComponent.pageSize;
		}



		// Splittable section with a background: items queued in pendingRemoval (hasEformItem
		// checks that list) do not grow. Items queued on the previous call collapse to zero
		// height, and their height is taken off heightChange.
		if (isSplittable() && isBackgroundSet()) {

			for (int i = 0; i < getItemCount(); i++) {

				ReportItem item = getItem(i);
				savedGeometry[geometryIndex++] = item.getStartPoint().x;
				savedGeometry[geometryIndex++] = item.getStartPoint().y;
				savedGeometry[geometryIndex++] = item.getHeight();

				if (item.getAutosize()) {

					// HTML code is laid out once per load: the flag is cleared, type 2 goes
					// through generateHtmlDext5, and other types through HtmlLayout, whose first
					// three elements become the item's HTML value, table and body background.
					if (item.getLoad() && item.getHtmlCodeProc()) {

						item.setLoad( false );
				        if ( item.getHtmlCodeProcType() == 2 ) {
				            item.generateHtmlDext5( showLength );
				        } else {

							HtmlLayout hlo = new HtmlLayout();
							int borderTop = item.getLineThickness("T");
							int borderBottom = item.getLineThickness("B");
							int borderLeft = item.getLineThickness("L");
							int borderRight = item.getLineThickness("R");

							Vector layoutObj = hlo.layout(g, item.getValue(), item.getStartPoint().x + offsetX,
									bandTop, item.getWidth(), item.getHeight(),
									borderTop, borderBottom, borderLeft, borderRight,
									item.getTopMargin(), item.getBottomMargin(), item.getLeftMargin(), item.getRightMargin(),
									item.getFontName(), item.getFontStyle(), item.getFontSize(), zoomX);
							item.setValueHtml( (Vector)layoutObj.elementAt(0) );
							item.setValueTable( (Vector)layoutObj.elementAt(1) );
							item.setBodybgcolor( (Color)layoutObj.elementAt(2) );
				        }

					}

					// Items already queued for removal keep their height; the others grow by the
					// positive space getExpandspace reports.
					if (hasEformItem(item.getId()) == false) {
						int itemGrowth = 0;
						expand = item.getExpandspace(g);
						if (expand > 0) {
							itemGrowth = expand;
							adjustBottom(item, expand);
						}
						heightChange += itemGrowth;
					}
				}
			}

			if (pendingRemoval.size() > 0) {

				ReportItem item = null;

				for (int i = 0; i < pendingRemoval.size(); i++) {

					// Looked up by id because the queued objects may be clones from an earlier
					// call.
					item = findById(( (ReportItem) pendingRemoval.elementAt(i)).getId());

					if (item != null && item.getHeight() != 0) {

						// 同じライン上にテキストが存在する場合には除去しない
						if (isTextUnique(item) == false)
							continue;

						heightChange -= item.getHeight();
						adjustBottom(item, -item.getHeight());
					}
				}
			}

			// The section's bottom on the page is index - scrollTop + getZ() + getHeight2() + heightChange.
			// Example: index 400, scrollTop 0, getZ() 0, height 150, heightChange 0 and showLength 500 give
			// 550 > 500. Without keepTogether, heightChange becomes -50, so 100 pixels are kept on this
			// page.
			if (index - scrollTop + getZ() + getHeight2() + heightChange > showLength) {

				cIndex = 0;
				// fitsHeight gets the room between the section top and showLength.
				boolean fits = fitsHeight(showLength
						- (index - scrollTop + getZ()));

				if (keepTogether && fits == true) {
					// With keepTogether, roomLeft is the room left above showLength measured from the
					// section top. In the example above, 500 - 550 + 150 = 100, so items ending
					// above y=100 are queued in pendingRemoval.
					roomLeft = showLength - (index - scrollTop + getZ() + getHeight2())
							+ getHeight2();

					moveDownItems(roomLeft);

					// Each pass collapses the shortest item ending at the current bottom line and
					// makes heightChange more negative. It stops only once the section fits. shrinkGap
					// needs at least one item on that line.
					while (true) {

						if (index - scrollTop + getZ() + getHeight2() + heightChange > showLength) {
							heightChange += shrinkGap(heightChange);
						} else {
							break;
						}
					}
				} else {
					heightChange = showLength - (index - scrollTop + getZ() + getHeight2());
				}

				// getHeight2() + heightChange is the height that stays on this page. shiftForPageBreak cuts
				// or collapses everything below it and queues items fully above it for removal on
				// the continued draw.
				shiftForPageBreak(getHeight2() + heightChange);

				// Marks the row as continued, so the next call restores the saved values instead
				// of binding again.
				overflowed = true;
			}

			// In this branch the band size is always set to getZ() + getHeight2() + heightChange, growing
			// or shrinking.
			if (getZ() + getHeight2() + heightChange > band.getSize()) {
				band.setSize((getZ() + getHeight2()) + heightChange);
			} else {
				band.setSize(getZ() + getHeight2() + heightChange);
			}

		} else {

			// Sections that cannot split grow item by item and clip any growth that passes
			// showLength.
			for (int i = 0; i < getItemCount(); i++) {

				ReportItem item = getItem(i);

				savedGeometry[geometryIndex++] = item.getStartPoint().x;
				savedGeometry[geometryIndex++] = item.getStartPoint().y;
				savedGeometry[geometryIndex++] = item.getHeight();

				// Hidden autosize items do not grow.
				if (item.getAutosize() && item.getVisible()) {

					if (item.getLoad() && item.getHtmlCodeProc()) {

						item.setLoad( false );
				        if ( item.getHtmlCodeProcType() == 2 ) {
				            item.generateHtmlDext5( showLength );
				        } else {

							HtmlLayout hlo = new HtmlLayout();
							int borderTop = item.getLineThickness("T");
							int borderBottom = item.getLineThickness("B");
							int borderLeft = item.getLineThickness("L");
							int borderRight = item.getLineThickness("R");

							Vector layoutObj = hlo.layout(g, item.getValue(), item.getStartPoint().x + offsetX,
									bandTop, item.getWidth(), item.getHeight(),
									borderTop, borderBottom, borderLeft, borderRight,
									item.getTopMargin(), item.getBottomMargin(), item.getLeftMargin(), item.getRightMargin(),
									item.getFontName(), item.getFontStyle(), item.getFontSize(), zoomX);
							item.setValueHtml( (Vector)layoutObj.elementAt(0) );
							item.setValueTable( (Vector)layoutObj.elementAt(1) );
							item.setBodybgcolor( (Color)layoutObj.elementAt(2) );
						}

					}

					// テキストスタイル
					if (item.getTextStyleExprInfo() != null
							&& item.getTextStyleExprInfo().getEntryCount() > 0) {
						// Text style is applied before getExpandspace measures the item.
						item.addTextStyle(this, g);
					}

					int grow = item.getExpandspace(g);

					if (grow > 0) {

						expand = grow;
						resized = true;

						// Since bandTop - getZ() is index, this tests index - rowCount + getZ() +
						// height + heightChange + growth against showLength. Example: index 400, rowCount
						// 0, getZ() 10, height 50, growth 80 and showLength 500 give 540 > 500.
						// The growth is then clipped to 500 - 400 - 60 = 40 and overflowed is set.
						if (((bandTop - getZ() - expandSpace.getRowCount())
								+ getZ() + getHeight2() + heightChange + expand)
								> showLength) {

							expand = showLength
									- (bandTop - getZ() - expandSpace.getRowCount())
									- (getZ() + getHeight2() + heightChange);

							overflowed = true;
						}

						adjustBottom(item, expand);
						// heightChange sums the growth of all items, so later items are tested
						// against the already grown section.
						heightChange += expand;
					}
				}
			}

			// The band only grows here; it shrinks back only when growth turns negative below.
			if (getZ() + getHeight2() + heightChange > band.getSize()) {
				band.setSize(getZ() + getHeight2() + heightChange);
			}

			// If the grown band ends past showLength, or clipping turned growth negative, the row
			// is not drawn on this page: items are bound and, when overflowed is set, saved for
			// the next call, geometry and lists are restored, and the method returns. Example:
			// index 400, rowCount 0, band size 120 and showLength 500 give 520 > 500.
			if (((bandTop - getZ() - expandSpace.getRowCount() + band.getSize()) > showLength)
					|| (expand < 0)) {

				if (expand < 0) {

					// Negative growth means the section did not fit at all, so band size and item
					// heights return to their design values.
					band.setSize(savedBandSize);
					for (int i = 0; i < savedGeometry[0]; i++) {
						getItem(i).setHeight(savedGeometry[i * 3 + 3]);
					}
				}

				if (headerRebind != 0) {

					overflowed = savedOverflowed;
					needsBinding = savedNeedsBinding;
					headerRebind = 0;
				}

				// setValues runs after each add with the growing list, so the context ends up
				// holding every item; the bound list can hold clones that differ from items.
				Vector boundItems = new Vector();

				for (int iy = 0; iy < getItemCount(); iy++) {

					ReportItem item = getItem(iy);

					if (needsBinding && item.getAutosize() == false) {

						if (item.getColumnName().length() > 0
								&& item.getColumnInfo().length() > 0) {

							try {
								item.setValue(getValue(form, item
										.getColumnName()));
							} catch (Exception ex) {
								item.setValue("");
							}
						}

						if (item.getType().equals("COMMONTEXT")
								|| item.getType().equals("COMMONIMAGE")
								|| item.getType().equals("ARGUMENT")) {
							item = (ReportItem) item.clone();
						}

						ItemBinder.applyItemValue(form, this, item, band
								.getName());
					}

					boundItems.add(item);

					if (overflowed) {
						expandSpace.setValues(getItemId(), boundItems);
					}
				}

				for (int i = 0; i < savedGeometry[0]; i++) {
					getItem(i).setStartPoint(
							new Point(savedGeometry[i * 3 + 1], savedGeometry[i * 3 + 2]));
					getItem(i).setHeight(savedGeometry[i * 3 + 3]);
				}

				
				// items become fresh clones of the backup, and each queued removal is matched by
				// id to the new clone so hasEformItem and findById see the same objects.
				if (backupItems != null) {
					if (backupItems.items != null) {
						headerRebind = 0;
						items = new Vector();
						for (int i = 0; i < backupItems.items.size(); i++) {
							items.add(((ReportItem) backupItems.items.get(i))
									.clone());
						}

						ArrayList removalIds = new ArrayList();

						for (int i = 0; i < pendingRemoval.size(); i++) {
							removalIds
									.add(((ReportItem) pendingRemoval.get(i))
											.getId());
						}

						pendingRemoval = new Vector();

						for (int i = 0; i < removalIds.size(); i++) {
							pendingRemoval.add(findById(removalIds.get(i).toString()));
						}

						removalIds = null;
					}
				}

				if (backupItems != null) {
					// Rules may have shrunk the section, so height and width come back from the
					// backup.
					setHeight2(backupItems.getHeight2());
					setAvailableHeight(backupItems.getAvailableHeight());
				}

				backupItems = null;

				return;
			}
		}

		// Items are bound and drawn when printing, when the row continues on the next page, or for
		// a group header band.
		if ((printFlag == true) || (overflowed == true)
				|| ((band.getName().length() > 2) && (band.getName().substring(
						0, 2).equals("GH")))) {

			Vector boundItems = new Vector();

			for (int iy = 0; iy < getItemCount(); iy++) {

				ReportItem item = getItem(iy);

				// Autosize items were bound before growth; only the rest are bound here, and only
				// on rows that are not continued.
				if (needsBinding && item.getAutosize() == false) {

					if (item.getColumnName().length() > 0
							&& item.getFont() != null) {

						try {
							item.setValue(getValue(form, item.getColumnName()));
						} catch (Exception ex) {
							item.setValue("");
						}
					}

					if (item.getType().equals("COMMONTEXT")
							|| item.getType().equals("COMMONIMAGE")
							|| item.getType().equals("ARGUMENT")) {
						item = (ReportItem) item.clone();
					}

					ItemBinder.applyItemValue(form, this, item, band.getName());
				}

				boundItems.add(item);

				if (overflowed) {
					expandSpace.setValues(getItemId(), boundItems);
				}
			}

			// DA band: for each key field, the item bound to that column goes through
			// syncAutoValue, which blanks values repeated from the previous row. If no item has
			// that column, keyItem is left at the last item.
			if ((band.getName().equals("DA")) && (getItemCount() > 0)
					&& printFlag) {

				Vector keyFields = band.getColumnNames();

				for (int i = 0; i < keyFields.size(); i++) {

					ReportItem keyItem = (ReportItem) boundItems
							.elementAt(0);

					for (int j = 0; j < getItemCount(); j++) {
						keyItem = (ReportItem) boundItems.elementAt(j);

						if (keyItem.getColumnName().equals(
								(String) keyFields.elementAt(i))) {
							break;
						}
					}

					if (keyItem.getColumnName().length() > 0) {
						syncAutoValue(keyItem, expandSpace);
					}
				}
			}

			ReportComponent parent = (ReportComponent) getParent();

			// Header and footer items are drawn, when printing, only on rows that do not run onto
			// the next page.
			if (overflowed == false) {

				for (int i = 0; i < headerItems.size(); i++) {

					ReportItem item = (ReportItem) headerItems.elementAt(i);

					if (printFlag == true) {

						if (item.getType().equals("COMMONTEXT")
								|| item.getType().equals("COMMONIMAGE")
								|| item.getType().equals("ARGUMENT")) {
							itemCloned = true;
							item = (ReportItem) item.clone();
						} else {
							if (hasColumnName(item
									.getColumnName())) {
								item
										.setValue(getValue(form, item
												.getColumnName()));
							}
						}

						ItemBinder.applyItemValue(form, this, item, band
								.getName());

						// The autofont item is cloned before its font size changes.
						if (item.getAutofont() > 0) {
							item = (ReportItem) item.clone();

							item.setFontSize(item.getAdjustFontSize(g, item
									.getAutofont()));
						}

						item.drawAtPrint(g, offsetX, offsetY + bandTop, zoomX);
					}
				}
			}

			// Collapsed items of height 0 are skipped.
			for (int i = 0; i < boundItems.size(); i++) {

				ReportItem item = (ReportItem) boundItems.elementAt(i);

				if (item.getHeight() > 0) {

					String value = "";

					if (item.getAutosize()) {

						value = item.getValue();
						// Autosize items with height go through drawAtPrintChained with printFlag
						// passed on; their value after drawing is then copied into the saved list,
						// so a continued row starts from it.
						item.drawAtPrintChained(g, offsetX, offsetY + bandTop, printFlag, zoomX);

						Vector savedValues = expandSpace
								.getValues(getItemId());

						if (savedValues != null) {

							ReportItem savedItem = null;

							for (int j = 0; j < savedValues.size(); j++) {

								savedItem = (ReportItem) savedValues.get(j);

								if (savedItem.getId().equals(item.getId())) {
									savedItem.setValue(item.getValue());

									// A page-skip item not marked continue is flagged so the
									// continued draw blanks it.
									if (item.getIsPageSkip()
											&& !item.getIsContinue())
											savedItem.setChainedskipflag(true);
									else
											savedItem.setChainedskipflag(false);

									if ( item.getHtmlCodeProc() ) {
										savedItem.setLoad( item.getLoad() );
								        if ( item.getHtmlCodeProcType() == 2 ) {
								            savedItem.setDextObject( item.getDextObject() );
								        } else {
											savedItem.setValueHtml( item.getValueHtml() );
											savedItem.setValueTable( item.getValueTable() );
											savedItem.setBodybgcolor( item.getBodybgcolor() );
											savedItem.setHAlign( item.getHAlign() );
											savedItem.setVAlign( item.getVAlign() );
								        }
									}
								}
							}
						}

					} else {
						Vector savedValues = expandSpace
								.getValues(getItemId());

						if (savedValues != null) {

							ReportItem savedItem = null;

							for (int j = 0; j < savedValues.size(); j++) {

								savedItem = (ReportItem) savedValues.get(j);

								if (savedItem.getId().equals(item.getId())) {

									// Page-skip items without autosize are flagged on their saved
									// copy whenever it is found.
									if (item.getIsPageSkip()) {
											savedItem.setChainedskipflag(true);
									}
								}
							}
						}
					}

					// Non-autosize items are drawn only when printing, after text style, autofont
					// and autofit.
					if (item.getAutosize() == false && printFlag == true) {

						// TextStyle対応
						if (item.getTextStyleExprInfo() != null
								&& item.getTextStyleExprInfo().getEntryCount() > 0) {
							if (!itemCloned) {
								itemCloned = true;
								item = (ReportItem) item.clone();
							}
							item.addTextStyle(this, g);
						}

						// Merged items skip autofont and autofit here; their cell is fitted when
						// it is flushed below.
						if (item.getIsMerge() == false) {
							boolean autofit = item.getIsAutoFit();

							if (item.getAutofont() > 0 && autofit == false) {
								item = (ReportItem) item.clone();
								item.setFontSize(item.getAdjustFontSize(g, item
										.getAutofont()));
							}

							if (autofit) {

								int fsize = item.getAutofitFontSize(g, item
										.getFontSize());
								int initialTWidth = 100;

								if (!itemCloned) {
									itemCloned = true;
									item = (ReportItem) item.clone();
								}

								item.setTextSpace(0);
								int limitTWidth = item.getMinTextWidth();
								boolean validSize = false;

								while (validSize == false) {

									validSize = item.getAutofit(g, item.getWidth(),
											item.getHeight(), fsize, true);

									if (validSize == false) {

										if (initialTWidth <= limitTWidth) {
											initialTWidth = 100;
											item.setTextWidth(initialTWidth);
											fsize--;
										} else {
											--initialTWidth;
											item.setTextWidth(initialTWidth);
										}
									}
								}

								item.setFontSize(fsize);
							}

						}

						// groupCellInfo holds, per item id, the merged cell still being built.
						// When the value matches, the cell ends exactly at this row's top and the
						// merge expression is false, the cell grows by this item's height;
						// otherwise the held cell is fitted and drawn at its stored place and this
						// row starts a new cell. Example: a cell at y 100, height 20 and a
						// matching row at y 120 make it 40 high.
						if (item.getIsMerge() == true && groupCellInfo != null)
						{
							Object cell = groupCellInfo.get(item.getId());

							if (cell != null)
							{
								CellItem cellClone = (CellItem) cell;
							    boolean mergeExpression = false;
							    if (item.getInitMergeExpr() != null && item.getInitMergeExpr().length() > 0) {
						    		// An empty result counts as false; any other goes through
						    		// Boolean, so only "true", in any case, counts as true.
						    		String result = ChartFormulaEvaluator.evaluateInComponent(form, this,ExprParser.parse(item.getInitMergeExpr()));
					    			mergeExpression =  result.equals("") ? false : new Boolean(result).booleanValue();
							    }

								if (item.getValue().equals(cellClone.getValue()) && cellClone.getEndYPos() == offsetY + bandTop && mergeExpression == false)
								{
						    		cellClone.setHeight(cellClone.getHeight() + item.getHeight());
								}
								else
								{

						    		boolean autofit = cellClone.getIsAutoFit();

						    		if (cellClone.getAutofont() > 0 && autofit == false) {
						    			cellClone.setFontSize(cellClone.getAdjustFontSize(g, cellClone.getAutofont()));
						    		}

						    		if (autofit) {

						    			int fsize = cellClone.getAutofitFontSize(g, cellClone.getFontSize());
						    			cellClone.setFontSize(fsize);
						    			int initialTWidth = cellClone.getTextWidth();
						    			int limitTWidth = cellClone.getMinTextWidth();

						    			boolean validSize = false;

						    			while (validSize == false) {

						    				validSize = cellClone.getAutofit(g, cellClone.getWidth(), cellClone.getHeight(), fsize, true);

						    				if (validSize == false) {

						    					if (initialTWidth <= limitTWidth) {
						    						initialTWidth = 100;
						    						cellClone.setTextWidth(initialTWidth);
						    						fsize--;
						    					} else {
						    						--initialTWidth;
						    						cellClone.setTextWidth(initialTWidth);
						    					}
						    				}
						    			}

						    			cellClone.setFontSize(fsize);
						    		}

									cellClone.drawAtPrint(g, 0, 0, zoomX);

									// The new cell keeps page coordinates with offsetX added,
									// which is why held cells are drawn with offsets 0, 0.
									CellItem mergedCell = (CellItem) item.clone();

									mergedCell.setStartPoint(new Point(mergedCell.getStartXPos()+ offsetX, offsetY + bandTop));
						    		mergedCell.setWidth(item.getWidth());
						    		mergedCell.setHeight(item.getHeight());

									groupCellInfo.put(item.getId(),mergedCell);
								}
							}
							else
							{
								// First row of a merged column: the cell is only held, and drawn
								// when a later row flushes it.
								CellItem notMergeValue = (CellItem) item.clone();
								notMergeValue.setStartPoint(new Point(notMergeValue.getStartXPos() + offsetX, offsetY + bandTop));
					    		notMergeValue.setWidth(item.getWidth());
					    		notMergeValue.setHeight(item.getHeight());
								groupCellInfo.put(item.getId(),notMergeValue);
							}
						}
					    else
						{
						    item.drawAtPrint(g, offsetX, offsetY + bandTop, zoomX);
						}
					}
				}
			}

			if (overflowed == false) {

				for (int i = 0; i < footerItems.size(); i++) {

					ReportItem item = (ReportItem) footerItems.elementAt(i);

					if (printFlag == true) {

						if (item.getType().equals("COMMONTEXT")
								|| item.getType().equals("COMMONIMAGE")
								|| item.getType().equals("ARGUMENT")) {
							itemCloned = true;
							item = (ReportItem) item.clone();
						} else {
							if (hasColumnName(item
									.getColumnName())) {
								item
										.setValue(getValue(form, item
												.getColumnName()));
							}
						}

						ItemBinder.applyItemValue(form, this, item, band
								.getName());

						// TextStyle対応
						if (item.getTextStyleExprInfo() != null
								&& item.getTextStyleExprInfo().getEntryCount() > 0) {
							if (!itemCloned) {
								itemCloned = true;
								item = (ReportItem) item.clone();
							}
							item.addTextStyle(this, g);
						}

						boolean autofit = item.getIsAutoFit();

						if (item.getAutofont() > 0 && autofit == false) {
							item = (ReportItem) item.clone();
							item.setFontSize(item.getAdjustFontSize(g, item
									.getAutofont()));
						}

						if (autofit) {

							int fsize = item.getAutofitFontSize(g, item
									.getFontSize());
							int initialTWidth = 100;

							if (!itemCloned) {
								itemCloned = true;
								item = (ReportItem) item.clone();
							}

							item.setTextSpace(0);
							int limitTWidth = item.getMinTextWidth();
							boolean validSize = false;

							while (validSize == false) {

								validSize = item.getAutofit(g, item.getWidth(),
										item.getHeight(), fsize, true);

								if (validSize == false) {

									if (initialTWidth <= limitTWidth) {
										initialTWidth = 100;
										item.setTextWidth(initialTWidth);
										fsize--;
									} else {
										--initialTWidth;
										item.setTextWidth(initialTWidth);
									}
								}
							}

							item.setFontSize(fsize);
						}

						item.drawAtPrint(g, offsetX, offsetY + bandTop, zoomX);
					}
				}
			}

			boundItems = null;

		}

		// On a continued DA row, a key value left blank as a repeat (parameter "T") gets its last
		// value back from the lookup table, and the context is enabled again.
		if (overflowed) {

			Vector savedItems = expandSpace.getValues(getItemId());

			if ((band.getName().equals("DA")) && (savedItems.size() > 0)
					&& printFlag) {

				Vector keyFields = band.getColumnNames();

				for (int i = 0; i < keyFields.size(); i++) {

					ReportItem keyItem = (ReportItem) savedItems
							.elementAt(0);

					for (int j = 0; j < savedItems.size(); j++) {
						keyItem = (ReportItem) savedItems.elementAt(j);

						if (keyItem.getColumnName().equals(
								(String) keyFields.elementAt(i))) {
							break;
						}
					}

					if (keyItem.getColumnName().length() > 0
							&& expandSpace.isEmpty() == false
							&& expandSpace.getParameters().get(keyItem
									.getColumnName()) != null
							&& expandSpace.getParameters().get(keyItem
									.getColumnName()).equals("T")
							&& keyItem.getValue().equals("")) {
						keyItem.setValue((String) expandSpace.getLookupTable()
								.get(keyItem.getColumnName()));
					}
				}
			}

			expandSpace.setEnabled(true);
		}

		// Restores the flags saved before a header band forced a rebind.
		if (headerRebind != 0) {

			overflowed = savedOverflowed;
			needsBinding = savedNeedsBinding;
			headerRebind = 0;
		}

		for (int i = 0; i < savedGeometry[0]; i++) {
			getItem(i).setStartPoint(new Point(savedGeometry[i * 3 + 1], savedGeometry[i * 3 + 2]));
			getItem(i).setHeight(savedGeometry[i * 3 + 3]);
		}

		if (backupItems != null) {
			if (backupItems.items != null) {
				headerRebind = 0;
				items = new Vector();
				for (int i = 0; i < backupItems.items.size(); i++) {
					items.add(((ReportItem) backupItems.items.get(i)).clone());
				}

				ArrayList removalIds = new ArrayList();

				for (int i = 0; i < pendingRemoval.size(); i++) {
					removalIds.add(((ReportItem) pendingRemoval.get(i)).getId());
				}

				pendingRemoval = new Vector();

				for (int i = 0; i < removalIds.size(); i++) {
					pendingRemoval.add(findById(removalIds.get(i).toString()));
				}

				removalIds = null;
			}
		}

		if (backupItems != null) {
			setHeight2(backupItems.getHeight2());
			setAvailableHeight(backupItems.getAvailableHeight());
		}

		backupItems = null;
	}

	/**
	 * Variant used with an offset-based frame: items grow by getExpandspaceVertical, and growth is
	 * chained leftward by placeChained. Items are drawn at x = offsetX - depth -
	 * getAvailableHeight() - 1 and y = rowTop. Positions and widths are restored from the backup
	 * before returning.
	 */
	public final void drawPageSimple(ReportForm form, Graphics2D g, int index,
			boolean printFlag, DataContext expandSpace, double zoomX, int depth, int columnOffset) {

		int headerRebind = 0;
		int cIndex = 1;
		int mL = 0;
		this.expandSpace = expandSpace;
		int rowTop = columnOffset + getTopOffset();
		offsetX = index - getZ();
		boolean savedOverflowed, savedNeedsBinding; // 退避

		savedOverflowed = overflowed;
		savedNeedsBinding = needsBinding;

		// Without a data context, items are bound and, when printing, drawn as they stand, and the
		// method returns.
		if (this.expandSpace == null) {

			for (int i = 0; i < getItemCount(); i++) {

				ReportItem item = getItem(i);

				if (item.getType().equals("COMMONTEXT")
						|| item.getType().equals("COMMONIMAGE")
						|| item.getType().equals("ARGUMENT")) {
					item = (ReportItem) item.clone();
				}

				ItemBinder.applyItem(form, this, item);

				if (printFlag) {
					item.drawAtPrint(g, offsetX - depth - getAvailableHeight()
							- 1, rowTop, zoomX);
				}
			}

			return;
		}

		ReportBand band = null;
		if (expandSpace instanceof DataComponent) {
		     DataComponent dataComponent = (DataComponent) expandSpace;
		     band = dataComponent.getBandOfComponent(getItemId());
	    } else if (expandSpace instanceof ReportDataComponent) {
	    	ReportDataComponent dataComponent = (ReportDataComponent) expandSpace;
			  band = dataComponent.getBandOfComponent(getItemId());
	    }

		// Band copy whose size is put back when clipped growth turns negative.
		ReportBand savedBand = (ReportBand) band.clone();

		// Unlike drawPage, every DH or GH band rebinds here, whether or not a background is set.
		if ((band.getName().equals("DH")) || ((band.getName().length() > 2)
				&& (band.getName().substring(0, 2).equals("GH")))) {
			headerRebind = 1; // ヘッダー系のとき
			overflowed = false;
			needsBinding = true;
		}

		ReportSection backupItems = (ReportSection) clone();

		int H = band.getSize();

		int expand = 0;

		// A fresh row gives column values to items with a column and a font, and binds only the
		// autosize items now.
		if (overflowed == false) {

			for (int i = 0; i < getItemCount(); i++) {

				ReportItem item = getItem(i);

				if (item.getColumnName().length() > 0
						&& item.getFont() != null) {
					item.setValue(getValue(form, item.getColumnName()));
				}

				if (item.getType().equals("COMMONTEXT")
						|| item.getType().equals("COMMONIMAGE")
						|| item.getType().equals("ARGUMENT")) {
					item = (ReportItem) item.clone();
				}

				if (item.getAutosize()) {
					ItemBinder.applyItemValue(form, this, item, band.getName());
				}
			}

			needsBinding = true;
		} else {

			// A continued row replaces the first items, one per saved entry, with clones of
			// themselves; the saved values are not copied back, and nothing is bound again.
			Vector savedItems = expandSpace
					.getValues(getItemId());

			for (int i = 0; i < savedItems.size(); i++) {

				ReportItem item = getItem(i);
				items.set(i, item.clone());
			}

			needsBinding = false;
		}

		overflowed = false;
		int heightChange = 0;

		int frameOffset = 0;

		// frameOffset comes from the context type and sets visibleLimit, the smallest x the grown
		// section may reach.
		if (expandSpace instanceof GroupedTable) {
			GroupedTable groupedTable = (GroupedTable) expandSpace;
			frameOffset = groupedTable.getLastElement();
		} else if (expandSpace instanceof ReportDataComponent) {
			ReportDataComponent dataComponent = ((ReportDataComponent) expandSpace);
			frameOffset = index - getZ() - dataComponent.getIndent();
		}

		int visibleLimit = index - getZ() - frameOffset;

		for (int i = 0; i < getItemCount(); i++) {

			ReportItem item = getItem(i);

			if (item.getAutosize()) {

				if (item.getLoad() && item.getHtmlCodeProc()) {

					item.setLoad(false);

					HtmlLayout hlo = new HtmlLayout();
					int borderTop = item
							.getLineThickness("T");
					int borderBottom = item
							.getLineThickness("B");
					int borderLeft = item
							.getLineThickness("L");
					int borderRight = item
							.getLineThickness("R");

					Vector layoutObj = hlo.layout(g, item.getValue(),
							(item.getStartPoint().x + offsetX) / zoomX, depth,
							item.getWidth(), item.getHeight(), borderTop,
							borderBottom, borderLeft, borderRight, item
									.getTopMargin(), item.getBottomMargin(),
							item.getLeftMargin(), item.getRightMargin(), item
									.getFontName(), item.getFontStyle(), item
									.getFontSize(), zoomX);

					item.setValueHtml((Vector) layoutObj.elementAt(0));
					item.setValueTable((Vector) layoutObj.elementAt(1));
					item.setBodybgcolor((Color) layoutObj.elementAt(2));
				}

				// Growth is getExpandspaceVertical's positive result; placeChained widens the
				// items sharing this item's left edge.
				if (item.getExpandspaceVertical(g) > 0) {
					expand = item.getExpandspaceVertical(g);
					// Growth is clipped so the left edge stays at visibleLimit. Example: offsetX
					// 300, depth 0, getZ() + height + heightChange 100, growth 250 and visibleLimit 0 give
					// -50, so expand becomes 200 and overflowed is set.
					if ((offsetX - depth - (getZ() + getHeight2() + heightChange) - expand) < visibleLimit) {
						expand = offsetX - depth
								- (getZ() + getHeight2() + heightChange) - visibleLimit;
						overflowed = true;
					}
					placeChained(item, expand);
					heightChange += expand;
				}
			}

		}

		// The band only grows here.
		if (getZ() + getHeight2() + heightChange > band.getSize()) {
			band.setSize(getZ() + getHeight2() + heightChange);

		}

		int bandSize = band.getSize();

		//確実に表示される位置か判断
		if (((offsetX - depth
				- bandSize) >= visibleLimit)
				&& (expand >= 0)) {

			// Drawn when printing, on an overflowing row, or for a group header band; autosize
			// items are drawn chained, the rest only when printing.
			if ((printFlag == true) || (overflowed == true)
					|| ((band.getName().length() > 2) && (band.getName()
							.substring(0, 2).equals("GH")))) {

				Vector boundItems = new Vector();

				for (int iy = 0; iy < getItemCount(); iy++) {

					ReportItem item = getItem(iy);

					// On a fresh row each item with a column and column info takes its value here;
					// clones and autofont apply only to non-autosize items.
					if (needsBinding) {

						if (item.getColumnName().length() > 0
								&& item.getColumnInfo().length() > 0) {

							try {
								item.setValue(getValue(form, item
										.getColumnName()));
							} catch (Exception ex) {
								item.setValue("");
							}
						}

						if (item.getAutosize() == false) {

							if (item.getType().equals("COMMONTEXT")
									|| item.getType().equals("COMMONIMAGE")
									|| item.getType().equals("ARGUMENT")) {
								item = (ReportItem) item.clone();
							}

							if (item.getAutofont() > 0) {
								item = (ReportItem) item.clone();
								item.setFontSize(item.getAdjustFontSize(g, item
										.getAutofont()));
							}

							ItemBinder.applyItemValue(form, this, item,
									band.getName());
						}
					}

					boundItems.add(item);

					if (overflowed) {
						expandSpace.setValues(getItemId(), boundItems);
					}

				}

				if ((band.getName().equals("DA")) && (getItemCount() > 0)
						&& printFlag) {

					Vector keyFields = band.getColumnNames();

					ReportItem keyItem = null;

					for (int i = 0; i < keyFields.size(); i++) {

						keyItem = (ReportItem) boundItems.elementAt(0);

						for (int j = 0; j < getItemCount(); j++) {

							keyItem = (ReportItem) boundItems.elementAt(j);

							if (keyItem.getColumnName().equals(
									(String) keyFields.elementAt(i))) {
								break;
							}
						}

						if (keyItem.getColumnName().length() > 0) {
							syncAutoValue(keyItem, expandSpace);
						}
					}
				}

				for (int i = 0; i < boundItems.size(); i++) {

					ReportItem item = (ReportItem) boundItems.elementAt(i);

					if (item.getAutosize()) {
						item.drawAtPrintChained(g, offsetX - depth
								- getAvailableHeight() - 1, rowTop,
								printFlag, zoomX);
					} else {

						if (printFlag == true) {

							item.drawAtPrint(g, offsetX - depth
									- getAvailableHeight() - 1, rowTop, zoomX);
						}
					}

				}

				boundItems = null;

			}

			if (headerRebind != 0) {

				overflowed = savedOverflowed;
				needsBinding = savedNeedsBinding;
				headerRebind = 0;
			}

			// Positions and widths come back from the backup; heights are not touched on this
			// path.
			for (int i = 0; i < backupItems.getItemCount(); i++) {
				ReportItem item = backupItems.getItem(i);
				getItem(i).setStartPoint(item.getStartPoint());
				getItem(i).setWidth(item.getWidth());
			}

			return;
		} else {
			//確実に表示されない場合	

			if (expand < 0) {
				// Negative growth: band size, widths and positions return to the saved ones.
				band.setSize(savedBand.getSize());
				for (int i = 0; i < backupItems.getItemCount(); i++) {
					ReportItem item = backupItems.getItem(i);
					getItem(i).setWidth(item.getWidth());
					getItem(i).setStartPoint(item.getStartPoint());
				}
			}

			if (headerRebind != 0) {

				overflowed = savedOverflowed;
				needsBinding = savedNeedsBinding;
				headerRebind = 0;
			}

			// The row is not drawn: items are bound and, when it overflows, saved for the next
			// call.
			Vector boundItems = new Vector();

			for (int iy = 0; iy < getItemCount(); iy++) {

				ReportItem item = getItem(iy);

				if (needsBinding) {

					if (item.getColumnName().length() > 0
							&& item.getColumnInfo().length() > 0) {

						try {
							item.setValue(getValue(form, item
									.getColumnName()));
						} catch (Exception ex) {
							item.setValue("");
						}
					}

					if (item.getAutosize() == false) {
						ItemBinder.applyItemValue(form, this, item, band
								.getName());
					}
				}

				boundItems.add(item);

				if (overflowed) {
					expandSpace.setValues(getItemId(), boundItems);
				}

			}

			for (int i = 0; i < backupItems.getItemCount(); i++) {
				ReportItem item = backupItems.getItem(i);
				getItem(i).setStartPoint(item.getStartPoint());
				getItem(i).setWidth(item.getWidth());
			}
		}

	}

	/**
	 * Left offset of the section: its indent plus the parent's left offset for the three frame
	 * types, else the indent alone.
	 */
	public final int computeOffset() {

		if (getParent() instanceof DataComponent) {
			return getIndent() + ((DataComponent) getParent()).getLeftOffset();
		} else if (getParent() instanceof ReportDataComponent) {
			return getIndent() + ((ReportDataComponent) getParent()).getLeftOffset();
		} else if (getParent() instanceof CrossTabComponent) {
			return getIndent() + ((CrossTabComponent) getParent()).getLeftOffset();
		} else {
			return getIndent();
		}
	}

	/**
	 * Only METACOLUMN header and footer items load here: BlobImageLoader's result, as a string,
	 * becomes their orgValue. Body items are left as they are.
	 */
	@Override
	public final void bindData(ReportForm form) {

		for (int i = 0; i < getHeaderCount(); i++) {

			ReportItem item = getHeaderItem(i);

			if (item.getType().equals("METACOLUMN")) {

				BlobImageLoader imageLoader = new BlobImageLoader();
				item.setOrgValue(imageLoader.load(form, item
						.getSqlid(), item.getColumnName()).toString());
			}
		}

		for (int i = 0; i < getFooterCount(); i++) {

			ReportItem item = getFooterItem(i);

			if (item.getType().equals("METACOLUMN")) {

				BlobImageLoader imageLoader = new BlobImageLoader();
				item.setOrgValue(imageLoader.load(form, item
						.getSqlid(), item.getColumnName()).toString());
			}
		}
	}

	/**
	 * Blanks repeated key values of the DA band. The item's value is compared with the last one in
	 * the lookup table: equal marks its column "T", different or first "F", and the table then
	 * holds the new value. An empty context also marks the first key "F" and disables the context.
	 * Walking the key fields in order, the value is blanked only when its own column is "T" and no
	 * earlier key is "F". Example: keys A then B with A changed leave B shown even when it
	 * repeats.
	 */
	public final void syncAutoValue(ReportItem item, DataContext expandSpace) {

		Vector keyFields = null;

		if (expandSpace instanceof DataComponent) {
			keyFields = ((DataComponent) expandSpace).getBand("DA").getColumnNames();

		} else if (expandSpace instanceof ReportDataComponent) {
			keyFields = ((ReportDataComponent) expandSpace).getBand("DA").getColumnNames();
		}

		if (keyFields.contains(item.getColumnName()))
		{

			if (expandSpace.getLookupTable().get(item.getColumnName()) != null) {
				if (((String) expandSpace.getLookupTable().get(item.getColumnName())).equals(item.getValue())) {
					expandSpace.getParameters().put(item.getColumnName(), "T");
				} else {
					expandSpace.getParameters().put(item.getColumnName(), "F");
				}
			} else {
				expandSpace.getParameters().put(item.getColumnName(), "F");
			}

			expandSpace.getLookupTable().put(item.getColumnName(), item.getValue());

			if (expandSpace.isEmpty()) {

				if (keyFields.size() > 0) {
					expandSpace.getParameters().put(keyFields.elementAt(0), "F");
				}

				expandSpace.setEnabled(false);
			}
		}

		// Key flags are read in key order; drawPage syncs the keys in that same order, so the
		// earlier flags belong to this row.
		if (keyFields.contains(item.getColumnName())) {

			for (int i = 0; i < keyFields.size(); i++) {

				if (((String) keyFields.elementAt(i)).equals(item.getColumnName())) {

					if (((String) expandSpace.getParameters().get(item.getColumnName())).equals("T")) {
						item.setValue("");
					}

					break;
				} else {

					if (((String) expandSpace.getParameters().get(keyFields.elementAt(i))).equals("F")) {
						break;
					}
				}
			}

			keyFields = null;

			return;
		}

		keyFields = null;
	}

	/**
	 * Case-insensitive match on id; the first match wins and null means none. findById, by
	 * contrast, needs an exact match.
	 */
	@Override
	public final ReportItem findItem(String name) // オブジェクトの指定
	{
		ReportItem found = null;
		int start = 0;
		int i = 0;
		int k = items.size();

		for (i = start; i < k; i++) {

			ReportItem head = (ReportItem) items.elementAt(i);

			if (head.getId().equalsIgnoreCase(name)) {
				found = head;

				return found;
			}
		}

		return found;
	}

	/**
	 * Smallest rectangle around the items: the minimum starts at the section's
	 * (getAvailableHeight(), getHeight2()) and the maximum at (0, 0). Example: items 10..40 by
	 * 5..25 and 50..80 by 5..25 give x 10, y 5, width 70, height 20. An empty list gives a
	 * rectangle of negative size; an exception gives null.
	 */
	public final Rectangle2D.Double boundsOf(Vector elements) {
		Rectangle2D.Double rect = null;

		try {

			int x1 = getAvailableHeight();
			int y1 = getHeight2();
			int x2 = 0;
			int y2 = 0;
			int W = 0;
			int H = 0;
			int xl = 0;
			int yl = 0;
			ReportItem item = null;

			for (int i = 0; i < elements.size(); i++) {

				item = (ReportItem) elements.elementAt(i);

				int cX1 = item.getStartXPos();
				int cY1 = item.getStartYPos();
				int cX2 = item.getEndXPos();
				int cY2 = item.getEndYPos();

				if (x1 > cX1) {
					x1 = cX1;
				}
				if (y1 > cY1) {
					y1 = cY1;
				}
				if (x2 < cX2) {
					x2 = cX2;
				}
				if (y2 < cY2) {
					y2 = cY2;
				}
			}

			rect = new Rectangle2D.Double(x1, y1, x2 - x1, y2 - y1);
		} catch (Exception ex) {
		}

		return rect;
	}

	/**
	 * Bounds spanning the whole width and height give "ROWCOLUMN", full width "ROW", full height
	 * "COLUMN", anything else "NONE". ROW and COLUMN fall back to "NONE" when other items share
	 * the bounds, since the intersect count then differs from val's size. A null bounds ends in
	 * the catch and gives "NONE".
	 */
	public final String layoutKind(Vector val) {

		String kind = "NONE";

		try {

			ReportItem item = null;
			Rectangle2D.Double rect = boundsOf(val);
			int W = (int) rect.getWidth();
			int H = (int) rect.getHeight();

			if ((W == getAvailableHeight()) && (H == getHeight2())) {
				return "ROWCOLUMN";
			} else if (W == getAvailableHeight()) {
				kind = "ROW";
			} else if (H == getHeight2()) {
				kind = "COLUMN";
			} else {
				return kind;
			}

			if (findIntersecting(rect).size() != val.size()) {
				return "NONE";
			}
		} catch (Exception ex) {
		}
		return kind;
	}

	/**
	 * Items starting at or below the bottom of target's bounds move up by its height, target
	 * leaves the list and the section gets shorter. Example: a strip at y 20, height 15 moves an
	 * item at y 40 to 25 and the section from 100 to 85.
	 */
	public final void removeRows(Vector target) {

		Rectangle2D.Double rect = boundsOf(target);
		Vector below = itemsBelowRect(rect);
		ReportItem item = null;
		int H = (int) rect.height;

		int x, y, w, h;
		Point start, end;

		for (int i = 0; i < below.size(); i++) {

			item = (ReportItem) below.elementAt(i);
			x = item.getStartPoint().x;
			y = item.getStartPoint().y;
			start = new Point(x, y - H);
			end = new Point(x + item.getWidth(), y + item.getHeight() - H);

			item.setStartPoint(start);
			item.setEndPoint(end);
		}

		for (int i = 0; i < target.size(); i++) {
			item = (ReportItem) target.elementAt(i);
			items.removeElement(item);
		}

		setHeight2(getHeight2() - H);
	}

	/**
	 * Column counterpart of removeRows: items right of the bounds shift left by its width, target
	 * is removed and getAvailableHeight() shrinks by that width.
	 */
	public final void removeColumns(Vector target) {

		Rectangle2D.Double rect = boundsOf(target);
		int W = (int) rect.width;
		Vector beside = itemsRightOfRect(rect);
		ReportItem item = null;

		int x, y, wt, h;

		Point start, end;

		for (int i = 0; i < beside.size(); i++) {

			item = (ReportItem) beside.elementAt(i);
			x = item.getStartPoint().x;
			y = item.getStartPoint().y;
			start = new Point(x - W, y);
			end = new Point(x + item.getWidth() - W, y + item.getHeight());

			item.setStartPoint(start);
			item.setEndPoint(end);
		}

		for (int i = 0; i < target.size(); i++) {

			item = (ReportItem) target.elementAt(i);
			items.remove(item);
		}

		setAvailableHeight(getAvailableHeight() - W);
		item = null;
	}

	/**
	 * Items starting at or below the rectangle's bottom edge.
	 */
	public final Vector itemsBelowRect(Rectangle2D.Double rect) {

		Vector below = new Vector();

		for (int i = 0; i < getItemCount(); i++) {

			ReportItem item = getItem(i);

			if (item.getStartPoint().y >= rect.y + rect.height) {
				below.add(item);
			}
		}

		return below;
	}

	/**
	 * Items starting at or right of the rectangle's right edge.
	 */
	public final Vector itemsRightOfRect(Rectangle2D.Double rect) {

		Vector rightItems = new Vector();

		for (int i = 0; i < getItemCount(); i++) {

			ReportItem item = getItem(i);

			if (item.getStartPoint().x >= rect.x + rect.width) {
				rightItems.add(item);
			}
		}

		return rightItems;
	}

	public final boolean hasAutosizeRule(ValueList val) {

		for (int i = 0; i < autosizeRules.size(); i++) {

			if (((ValueList) autosizeRules.elementAt(i)).equals(val)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Every rule sharing at least one item id with val is removed. The walk runs from the end so
	 * removals do not shift the rules still to be read.
	 */
	public final void pruneAutosize(ValueList val) {

		String ci[] = val.splitItems();
		boolean remove = false;
		String[] existing;
		String id;

		for (int i = autosizeRules.size() - 1; i >= 0; i--) {

			remove = false;
			ValueList rule = (ValueList) autosizeRules.elementAt(i);
			existing = rule.splitItems();

			for (int j = 0; j < existing.length; j++) {

				id = existing[j];

				for (int k = 0; k < ci.length; k++) {

					if (ci[k].equals(id)) {
						remove = true;
						break;
					}
				}

				if (remove) {
					removeAutosize(rule);
					break;
				}
			}
		}
	}

	public final void removeAutosize(ValueList val) {

		if (autosizeRules != null) {

			if (hasAutosizeRule(val)) {
				autosizeRules.removeElement(val);
			}
		}
	}

	/**
	 * A rule equal to one already held is ignored; otherwise overlapping rules are dropped first,
	 * so the new rule never shares an item id with a held rule.
	 */
	public final void addAutosizeRule(ValueList val) {

		if (autosizeRules != null) {

			if (!hasAutosizeRule(val)) {
				pruneAutosize(val);
				autosizeRules.addElement(val);
			}

		} else {
			autosizeRules = new Vector();
			autosizeRules.addElement(val);
		}
	}

	/**
	 * The first value names the action and the second the condition, evaluated by ItemBinder; only
	 * a result of "true", in any case, acts. Every listed id must exist and the items' layout must
	 * suit the action: "rowdelete" needs ROW or ROWCOLUMN, "coldelete" COLUMN or ROWCOLUMN. An
	 * empty condition or any other action does nothing.
	 */
	public final void applyAutosizeRule(ReportForm form, ValueList val) {

		String action = val.getFirst();
		String condition = val.getSecond();
		String ci[] = val.splitItems();
		Vector targets = itemsByIds(ci);

		if (condition != null && condition.equals("") == false) {

			String evaluated = ItemBinder.evaluateSource(form, this, condition);

			if (evaluated.equalsIgnoreCase("true")) {

				if (targets.size() != ci.length) {
					return;
				}

				String layoutType = layoutKind(targets);

				if (layoutType.equals("NONE")) {
					return;
				}

				if (action.equals("rowdelete")) {

					if (layoutType.equals("ROW")
							|| layoutType.equals("ROWCOLUMN")) {
					} else {
						return;
					}

					removeRows(targets);

				} else if (action.equals("coldelete")) {

					if (layoutType.equals("COLUMN")
							|| layoutType.equals("ROWCOLUMN")) {
					} else {
						return;
					}

					removeColumns(targets);
				}
			}
		}
	}

	/**
	 * Ids with no matching item are dropped, so the result can be shorter than ids;
	 * applyAutosizeRule uses that to spot missing items.
	 */
	public final Vector itemsByIds(String[] ids) {

		Vector found = new Vector();

		if (ids == null || ids.length <= 0) {
			return found;
		}

		ReportItem item = null;
		int sz = ids.length;

		for (int i = 0; i < sz; i++) {

			item = findById(ids[i]);

			if (item != null) {
				found.addElement(item);
			}
		}

		return found;
	}

	public final ReportItem findById(String id) {

		for (int i = 0; i < getItemCount(); i++) {

			ReportItem item = getItem(i);

			if (item.getId().equals(id)) {
				return item;
			}
		}

		return null;
	}

	public final boolean isEformIdSet() {
		return eformIdSet;
	}

	public final void setEformIdSet(boolean eformIdSet) {
		this.eformIdSet = eformIdSet;
	}

	/**
	 * Only a section inside a DataComponent can split, and only when its band has no items and at
	 * most one element.
	 */
	public final boolean isSplittable() {

		boolean splittable = false;
		ReportComponent parent = (ReportComponent) getParent();
		ReportBand grid = null;

		if (parent instanceof DataComponent) {
			DataComponent dataComponent = (DataComponent) parent;
			grid = dataComponent.getBandOfComponent(getItemId());

			if (grid.itemCount() > 0) {
				return splittable;
			}

			if (grid.elementCount() > 1) {
				return splittable;
			}

			splittable = true;
		}

		return splittable;
	}

	public final boolean isBackgroundSet() {
		return backgroundSet;
	}

	public final void setBackgroundSet(boolean backgroundSet) {
		this.backgroundSet = backgroundSet;
	}

	/**
	 * Answers true when this is not the first row of the page or limit is negative. Otherwise the
	 * shortest non-empty item at the section top must fit in limit. Example: top items 30 and 20
	 * high with limit 25 give true; with no top item h stays 0 and the answer is true.
	 */
	public final boolean fitsHeight(int limit) {

		boolean res = false;

		if (pageChanged == false) {
			return true;
		}

		if (limit < 0) {
			return true;
		}

		ReportItem item = null;
		int h = 0;

		for (int i = 0; i < getItemCount(); i++) {

			item = getItem(i);

			if (item.getHeight() > 0 && item.getStartYPos() == 0) {

				if (h == 0) {
					h = item.getHeight();
				} else if (h > item.getHeight()) {
					h = item.getHeight();
				}
			}
		}

		if (h > limit) {
			return false;
		}

		return true;
	}

	public final boolean isKeepTogether() {
		return keepTogether;
	}

	public final void setKeepTogether(boolean keepTogether) {
		this.keepTogether = keepTogether;
	}

	public final Vector getAutosizeRules() {
		return autosizeRules;
	}

	/**
	 * Splits the section at spaceUp, lowest bottoms first. Items starting at or below it collapse.
	 * Straddling items are cut at spaceUp, except with keepTogether, where only a top item taller
	 * than spaceUp is cut and the others collapse, and for page-skip items, which are cut only if
	 * one line (start plus font size plus margins) fits. Example: spaceUp 100 cuts an item at
	 * 90..130 to 90..100.
	 */
	public final void shiftForPageBreak(int spaceUp) {

		Vector s = sortedByBottom();
		ReportItem item = null;

		for (int i = 0; i < s.size(); i++) {

			item = (ReportItem) s.get(i);

			if (item.getStartYPos() >= spaceUp) {
				adjustBottom(item, -item.getHeight());

			} else if (item.getStartYPos() < spaceUp
					&& item.getEndYPos() > spaceUp) {

				if (keepTogether) {

					if ((item.getStartYPos() == 0)
							&& (item.getHeight() > spaceUp)) {
						adjustBottom(item, -(item.getEndYPos() - spaceUp));
					} else {
						adjustBottom(item, -item.getHeight());
					}

				} else {

					if (item.getIsPageSkip()) {
						if ( (item.getStartYPos() + item.getFontSize() + item.getTopMargin() + item.getBottomMargin() <= spaceUp) ) {
							adjustBottom(item, -(item.getEndYPos() - spaceUp));
						} else {
							adjustBottom(item, -item.getHeight());
						}
					} else {
						adjustBottom(item, -(item.getEndYPos() - spaceUp));
					}

				}

			} else if (item.getEndYPos() < spaceUp
					|| (!item.getAutosize() && item.getHeight() == item
							.getOrgHeight()
							&& item.getEndYPos() == spaceUp)
					|| (item.getAutosize() && item.getOrgHeight()
							+ item.expandSpace == item.getHeight())) {

				// Items fully above spaceUp, or ending on it at their design height or at their
				// full grown height, are queued to collapse when the row continues; queued and
				// zero-height items are skipped.
				if (hasEformItem(item.getId()) == false && item.getHeight() != 0) {

					boolean canRemove = true;

					// An item ending exactly on spaceUp stays unqueued if any item on its top line
					// reaches past spaceUp or has not yet reached getOrgHeight() plus its
					// expandSpace.
					if (item.getEndYPos() == spaceUp) {

						Vector target = findIntersecting(new Rectangle2D.Double(
								0, item.getStartYPos(), getAvailableHeight(), 1));

						ReportItem compare = null;
						int k = 0;

						for (int j = 0; j < target.size(); j++) {

							compare = (ReportItem) target.get(j);

							if ((compare.getEndYPos() > spaceUp)
									|| (compare.getOrgHeight()
											+ compare.expandSpace > compare
											.getHeight())) {
								canRemove = false;
								break;
							}
						}
					}

					if (canRemove) {
						pendingRemoval.addElement(item);
					}

				}
			}
		}
	}

	/**
	 * Queues each item ending above limit that is not queued yet; no item moves here.
	 */
	public final void moveDownItems(int limit) {

		Vector s = sortedByBottom();
		ReportItem item = null;

		for (int i = 0; i < s.size(); i++) {

			item = (ReportItem) s.elementAt(i);

			if (item.getEndYPos() < limit && hasEformItem(item.getId()) == false) {
				pendingRemoval.addElement(item);
			}
		}
	}

	/**
	 * Insertion sort by bottom edge, largest bottom y first; equal bottoms put the shorter item
	 * first. Example: bottoms 50 (height 10), 80 and 50 (height 5) give 80, then 50 with height 5,
	 * then 50 with height 10.
	 */
	public final Vector sortedByBottom() {

		Vector s = new Vector();
		int index = 0;
		ReportItem item = null;
		ReportItem cItem = null;

		for (int i = 0; i < getItemCount(); i++) {

			item = getItem(i);

			int size = s.size();

			if (size == 0) {
				s.addElement(item);
				continue;
			}

			for (int j = 0; j < size; j++) {

				cItem = (ReportItem) s.elementAt(j);

				if ((item.getStartYPos() + item.getHeight() > cItem
						.getStartYPos()
						+ cItem.getHeight())
						|| ((item.getStartYPos() + item.getHeight() == cItem
								.getStartYPos()
								+ cItem.getHeight()) && (item.getHeight() < cItem
								.getHeight()))) {
					s.insertElementAt(item, j);
					break;
				}

				if (j == s.size() - 1) {
					s.addElement(item);
				}
			}
		}

		return s;
	}

	/**
	 * True when an item with this id is already queued in pendingRemoval.
	 */
	public final boolean hasEformItem(String id) {

		for (int i = 0; i < pendingRemoval.size(); i++) {

			if (id.equals(((ReportItem) pendingRemoval.elementAt(i))
					.getId())) {
				return true;

			}
		}

		return false;
	}

	/**
	 * False when two or more other items touch either side strip. Example: an item with one
	 * neighbour on each side counts as unique; one with two on its west side does not.
	 */
	public final boolean isTextUnique(ReportItem item) {

		if (neighborsOn(item, "W").size() > 1) {
			return false;
		}

		if (neighborsOn(item, "E").size() > 1) {
			return false;
		}

		return true;
	}

	/**
	 * Appends a start and end x pair per header, body and footer item, shifted by computeOffset()
	 * + shift. Example: x 10, width 40, shift 5 append 15 and 55.
	 */
	@Override
	public final int[] collectColumnBounds(ReportForm form, int index, int shift, int[] bounds) {

		// With no items at all, bounds itself comes back; otherwise a new array grows by 2 per
		// item and bounds is left unchanged.
		int[] collected = bounds;
		int addIndex = computeOffset() + shift;

		for (int i = 0; i < getHeaderCount(); i++) {
			ReportItem item = getHeaderItem(i);
			int[] temp = collected;
			collected = new int[temp.length + 2];
			System.arraycopy(temp, 0, collected, 0, temp.length);
			collected[temp.length] = item.getStartPoint().x + addIndex;
			collected[temp.length + 1] = item.getStartPoint().x + addIndex
					+ item.getWidth();
		}

		for (int i = 0; i < getItemCount(); i++) {
			ReportItem item = getItem(i);
			int[] temp = collected;
			collected = new int[temp.length + 2];
			System.arraycopy(temp, 0, collected, 0, temp.length);
			collected[temp.length] = item.getStartPoint().x + addIndex;
			collected[temp.length + 1] = item.getStartPoint().x + addIndex
					+ item.getWidth();
		}

		for (int i = 0; i < getFooterCount(); i++) {
			ReportItem item = getFooterItem(i);
			int[] temp = collected;
			collected = new int[temp.length + 2];
			System.arraycopy(temp, 0, collected, 0, temp.length);
			collected[temp.length] = item.getStartPoint().x + addIndex;
			collected[temp.length + 1] = item.getStartPoint().x + addIndex
					+ item.getWidth();
		}

		return collected;

	}

	@Override
	public final void computeNoTextRule()
	{
		// Starts true and drops to false at the first reason found.
		noTextRule = true;
		// 背景があれば、NOTEXTルールなし
		if (backgroundSet)
		{
			noTextRule = false;
			return;
		}
		// オートサイズがあればNOTEXTルールなし
		if (autosizeRules != null && autosizeRules.size() > 0)
		{
			noTextRule = false;
			return;
		}
		// 項目のオートサイズがあればNOTEXTルールなし
		int i = 0;
		ReportItem item = null;

		for (i = 0; i < items.size(); i++)
		{
			item = (ReportItem) items.get(i);
			if (item.getAutosize())
			{
				noTextRule = false;
				return;
			}
		}
		for (i = 0; i < headerItems.size(); i++)
		{
			item = (ReportItem) headerItems.get(i);
			if (item.getAutosize())
			{
				noTextRule = false;
				return;
			}
		}
		for (i = 0; i < footerItems.size(); i++)
		{
			item = (ReportItem) footerItems.get(i);
			if (item.getAutosize())
			{
				noTextRule = false;
				return;
			}
		}
	}

	/** Whether an autosize item of the last row drawn grew the section. */
	public final boolean hasExpanded() {
		return resized;
	}

	/** Whether an item names a column to take its value from. */
	private boolean hasColumnName(String name) {
		return name != null && !name.equals("");
	}

	/**
	 * Height and width go to the base class through setItemHeight and setItemWidth; drawPage and
	 * the row and column removals use these setters.
	 */
	public final void setHeight2(int height) {
		setItemHeight(height);
	}

	public final void setAvailableHeight(int width) {
		setItemWidth(width);
	}

	/** Whether the row drawn last left output for the next page (the data component then ends its page). */
	@Override
	public final boolean hasContent() {
		return overflowed;
	}

	/** Whether the last row drawn grew past the page bottom. */
	public final boolean hasBottomMargin() {
		return overflowed;
	}

	/** The data component the section takes its rows from, when it is one (for groupPage/groupTotalPage). */
	public final DataComponent getLookup() {
		return expandSpace instanceof DataComponent ? (DataComponent) expandSpace : null;
	}

	// The names ExprParser calls for a table ("TABLE"); each answers from the data context.

	public final String pageSum(ReportForm form, ReportGroup group) {
		return format(form, group);
	}

	/**
	 * The int named function is passed on as the row argument of the data context's evaluation,
	 * here and in the next three methods.
	 */
	public final String groupAggregate(ReportForm form, String name, ReportGroup group, int function, boolean keep) {
		return evaluateNamedText(form, name, group, function, keep);
	}

	public final String valueAt(ReportForm form, ReportGroup group, int function, boolean keep) {
		return evaluateText(form, group, function, keep);
	}

	public final String aggregate(ReportForm form, ReportGroup group, int function) {
		return evaluateFieldAt(form, group, function);
	}

	public final String aggregateTotal(ReportForm form, ReportGroup group, int function, boolean keep) {
		return evaluateField(form, group, function, keep);
	}

	/**
	 * countGroup and groupCount resolve a name through resolveText and resolveValue without keep;
	 * groupTotal passes keep on.
	 */
	public final String countGroup(ReportForm form, String name) {
		return resolveText(form, name);
	}

	public final String groupCount(ReportForm form, String name) {
		return resolveValue(form, name);
	}

	public final String groupTotal(ReportForm form, String name, boolean keep) {
		return resolveValue(form, name, keep);
	}
}
