/*
 * Holds one report band: the type code and index parsed from its name, its position and height,
 * column names, flags, the components and report items laid out in it, and a list of ReportPage
 * groups that each carry their own components and items. The name is parsed once, in each
 * constructor. clone, equals, clearAll and moveGroup all handle the components and items together
 * with the groups' lists. moveGroup can swap the band's vectors with a group's, so these vectors
 * are shared by reference. The available flag changes only when updateVisibility runs or
 * setAvailable is called.
 */
package app.render;

import report.component.CrossTabComponent;
import report.component.DataComponent;
import report.component.PageSection;
import report.component.ReportComponent;
import report.component.ReportContainer;
import report.component.ReportSection;

import app.log.AppLog;
import app.report.model.CodeDescription;

import com.quadebex.viewer.report.repository.item.ReportItem;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Vector;

public class ReportBand implements Cloneable {

	private String name;
	private String label;
	private String subtype;
	private int position;
	private int size;
	/**
	 * Set once from the constructor height; setSize and setHeight change only size, so this keeps
	 * the starting value.
	 */
	private int baseSize;
	private boolean pageBreak = false;

	/**
	 * getStyles, getColumnNames and getNames all return this same vector.
	 */
	private Vector styles;
	private Vector autosizeRules;
	private Vector endPoints;

	private Vector elements;
	private Vector items;
	private Vector groups;
	private int copies;
	private int order;
	private boolean printable;
	private boolean fixedHeight;
	private boolean noData;
	private boolean floating;

	private int pageNumber;

	private boolean suppressed;
	private boolean splittable;

	private Hashtable attributes;

	private Color background = Color.white;
	private boolean flagged = false;
	private boolean visibleFlag = false;

	private boolean drawn = false;

	/**
	 * Starts empty rather than null, so getExpression gives null only after setExpression is
	 * passed null.
	 */
	private String expression = "";

	/**
	 * Both are filled by initFromName in each constructor; -1 means the name matches no known
	 * form, and 0 is the index of two-letter names.
	 */
	private int typeCode = -1;
	private int index = 0;

	/**
	 * Recomputed only by updateVisibility or set through setAvailable; false until one of them
	 * runs.
	 */
	private boolean available = false;
	private boolean hidden = false;

	private final Color green = new Color(0, 150, 0);
	private final Color gray = new Color(150, 150, 150);

	private int level = 0;
	private boolean marked = false;

	/**
	 * Starts with empty collections, copies 1, and suppressed and splittable true; subtype stays
	 * null and position 0. The name goes through parseIndex, which can throw.
	 */
	public ReportBand(String name, String label, int height) {
		this.name = name;
		this.label = label;
		size = height;
		baseSize = height;

		printable = false;
		fixedHeight = false;
		noData = false;
		floating = false;

		styles = new Vector();
		autosizeRules = new Vector();
		endPoints = new Vector();
		items = new Vector();
		elements = new Vector();

		suppressed = true;
		splittable = true;
		drawn = false;

		groups = new Vector();
		copies = 1;
		level = 0;
		flagged = false;
		visibleFlag = false;
		attributes = new Hashtable();
		initFromName(name);
	}

	/**
	 * Keeps styles, autosizeRules, endPoints and attributes by reference, so later changes the
	 * caller makes to those objects show in this band; items, elements and groups start empty.
	 */
	public ReportBand(String name, String label, String subtype, int position, int size, Vector styles, Vector autosizeRules, Vector endPoints, boolean printable, boolean fixedHeight, boolean noData, boolean floating, Hashtable attributes) {
		this.name = name;
		this.label = label;
		this.subtype = subtype;
		this.position = position;
		this.size = size;
		this.baseSize = size;

		this.styles = styles;
		this.autosizeRules = autosizeRules;
		this.endPoints = endPoints;

		this.printable = printable;
		this.fixedHeight = fixedHeight;
		this.noData = noData;
		this.floating = floating;

		items = new Vector();
		elements = new Vector();

		suppressed = true;
		splittable = true;
		groups = new Vector();
		copies = 1;
		this.attributes = attributes;

		drawn = false;

		level = 0;
		flagged = false;
		visibleFlag = false;
		initFromName(name);
	}

	public final String getName() {
		return name;
	}

	public final String getExpression() {
		return expression;
	}

	public final void setExpression(String expression) {
		this.expression = expression;
	}

	public final String getSubtype() {
		return subtype;
	}

	public final void setPosition(int position) {
		this.position = position;
	}

	public final int getPosition() {
		return position;
	}

	public final void setSize(int size) {
		this.size = size;
	}

	public final int getSize() {
		return size;
	}

	/**
	 * The first y past the band: position 40 and size 25 give 65.
	 */
	public final int getBottom() {
		return getPosition() + getSize();
	}

	public final boolean isPrintable() {
		return printable;
	}

	public final void setFixedHeight(boolean fixedHeight) {
		this.fixedHeight = fixedHeight;
	}

	public final boolean isFixedHeight() {
		return fixedHeight;
	}

	public final void setNoData(boolean noData) {
		this.noData = noData;
	}

	public final boolean isNoData() {
		return noData;
	}

	public final boolean isFloating() {
		return floating;
	}

	public final void setElements(Vector elements) {
		this.elements = elements;
	}

	public final Vector getElements() {
		return elements;
	}

	public final ReportComponent getElement(int index) {
		return (ReportComponent) elements.elementAt(index);
	}

	public final int elementCount() {
		return elements.size();
	}

	public final int indexOfElement(ReportComponent node) {
		return elements.indexOf(node);
	}

	public final void setItems(Vector items) {
		this.items = items;
	}

	public final Vector getItems() {
		return items;
	}

	public final ReportItem getItem(int index) {
		return (ReportItem) items.elementAt(index);
	}

	public final int itemCount() {
		return items.size();
	}

	public final int indexOfItem(ReportItem item) {
		return items.indexOf(item);
	}

	public final void addItem(ReportItem item) {
		items.add(item);
	}

	public final void addElementNode(ReportComponent node) {
		elements.add(node);
	}

	public final void setGroups(Vector groups) {
		this.groups = groups;
	}

	public final Vector getGroups() {
		return groups;
	}

	public final void insertGroup(int index, ReportPage page) {
		groups.add(index, page);
	}

	public final void removeGroup(int index) {
		groups.remove(index);
	}

	public final ReportPage getGroup(int index) {
		return (ReportPage) groups.elementAt(index);
	}

	public final int groupCount() {
		return groups.size();
	}

	public final void setCopies(int copies) {
		this.copies = copies;
	}

	public final int getCopies() {
		return copies;
	}

	public final void setOrder(int order) {
		this.order = order;
	}

	public final int getOrder() {
		return order;
	}

	public final Vector getStyles() {
		return styles;
	}

	public final Vector getAutosizeRules() {
		return autosizeRules;
	}

	public final Vector getEndPoints() {
		return endPoints;
	}

	public final void setSuppressed(boolean suppressed) {
		this.suppressed = suppressed;
	}

	public final boolean isSuppressed() {
		return suppressed;
	}

	public final void setSplittable(boolean splittable) {
		this.splittable = splittable;
	}

	public final boolean isSplittable() {
		return splittable;
	}

	public final int getPageNumber() {
		return pageNumber;
	}

	public final Hashtable getAttributes() {
		return attributes;
	}

	/**
	 * Counts elements that are DataComponent or CrossTabComponent; the codes 1 and 2 are only
	 * tested for non-zero, so both kinds count the same.
	 */
	public final int countCrosstabs() {
		ReportComponent node;
		int i, count = 0, isCrosstab;

		for (i = 0; i < elementCount(); ++i) {
			isCrosstab = 0;
			node = getElement(i);
			if (node instanceof DataComponent) {
				isCrosstab = 1;
			} else if (node instanceof CrossTabComponent) {
				isCrosstab = 2;
			}

			if (isCrosstab != 0) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Returns the DataComponent or CrossTabComponent whose zero-based rank in top-down order (by
	 * itemY, then by indent) equals index, or null if none has it. A candidate's rank is the
	 * number of candidates above it or level with it and with a smaller indent, found by
	 * rescanning the whole list, so the cost is quadratic. Example: A at y 10 indent 0, B at y 10
	 * indent 5 and C at y 40 rank 0, 1 and 2, so index 1 gives B. Candidates with equal y and
	 * indent share a rank: the one earlier in the vector is returned, and the next rank matches
	 * none.
	 */
	public final ReportComponent findCrosstab(int index) {
		int ref = -1;
		ReportComponent target;

		int count = 0;
		boolean isCrosstab = false;
		boolean isTarget = false;

		int i, j;
		ReportComponent node1;
		ReportComponent node2;

		for (i = 0; i < elementCount(); ++i) {
			node1 = getElement(i);

			isCrosstab = (node1 instanceof DataComponent) || (node1 instanceof CrossTabComponent);
			if (isCrosstab) {
				count = 0;

				for (j = 0; j < elementCount(); ++j) {
					node2 = getElement(j);

					isCrosstab = (node2 instanceof DataComponent) || (node2 instanceof CrossTabComponent);
					isTarget = false;

					if (isCrosstab) {
						if (node1.getItemY() > node2.getItemY()) {
							isTarget = true;
						} else if (node1.getItemY() == node2.getItemY() && node1.getIndent() > node2.getIndent()) {
							isTarget = true;
						}

						if (isTarget) {
							count++;
						}
					}
				}

				if (count == index) {
					ref = i;
					break;
				}
			}
		}

		if (ref == -1) {
			target = null;
		} else {
			target = getElement(ref);
		}

		return target;

	}

	/**
	 * Largest end point y over the items; 0 with no items, and end points below zero never beat
	 * the starting 0.
	 */
	public final int maxEndPointY() {
		int y = 0;
		ReportItem rt;
		for (int i = 0; i < itemCount(); i++) {
			rt = getItem(i);
			if (y < rt.getEndPoint().y) {
				y = rt.getEndPoint().y;
			}
		}
		return y;
	}

	@Override
	public final Object clone() {
		ReportBand band = null;
		try {
			band = (ReportBand) super.clone();

			band.styles = (Vector) styles.clone();
			band.endPoints = (Vector) endPoints.clone();

			band.items = new Vector();
			for (int i = 0; i < items.size(); i++) {
				band.items.add(getItem(i).clone());
			}

			band.elements = new Vector();
			for (int i = 0; i < elements.size(); i++) {
				// Each element is cloned through the first of these checks it matches; the
				// crosstab case is recognized by item name, not by type.
				if (getElement(i) instanceof ReportContainer) {
					band.elements.add((ReportContainer) ((ReportContainer) getElement(i)).clone());
				} else if (getElement(i) instanceof PageSection) {
					band.elements.add((PageSection) ((PageSection) getElement(i)).clone());
				} else if (getElement(i) instanceof ReportSection) {
					band.elements.add((ReportSection) ((ReportSection) getElement(i)).clone());
				} else if (getElement(i).getItemName().equals("CROSSTAB")) {
					band.elements.addElement((CrossTabComponent) ((CrossTabComponent) getElement(i)).clone());
				}
			}

			band.autosizeRules = new Vector();
			for (int i = 0; i < autosizeRules.size(); i++) {
				band.autosizeRules.add(((CodeDescription) autosizeRules.elementAt(i)).clone());
			}

			band.groups = new Vector();
			for (int i = 0; i < groups.size(); i++) {
				band.groups.add(getGroup(i).clone());
			}

			band.attributes = (Hashtable) attributes.clone();

		} catch (CloneNotSupportedException e) {
			AppLog.error(e);
		}
		return band;
	}

	/**
	 * Overloads rather than overrides Object.equals, so Vector.indexOf, hash tables and any caller
	 * holding an Object reference still compare by identity. Name and label are compared with
	 * equals, so a null name or label on this band throws NullPointerException; subtype may be
	 * null on either side. Not compared: baseSize, expression, order, suppressed, splittable,
	 * pageBreak, hidden, marked, visibleFlag, available and attributes.
	 */
	public final boolean equals(ReportBand obj) {
		if (obj == null) {
			return false;
		}

		if (!name.equals(obj.name)) {
			return false;
		}
		if (!label.equals(obj.label)) {
			return false;
		}

		if (subtype == null && obj.subtype != null) {
			return false;
		}
		if (subtype != null && !subtype.equals(obj.subtype)) {
			return false;
		}

		if (position != obj.position) {
			return false;
		}
		if (size != obj.size) {
			return false;
		}
		if (!styles.equals(obj.styles)) {
			return false;
		}

		// Autosize rules, elements, items and groups are compared position by position, so the
		// same members in another order are unequal.
		if (autosizeRules.size() != obj.autosizeRules.size()) {
			return false;
		}
		for (int i = 0; i < autosizeRules.size(); i++) {
			if (!((CodeDescription) autosizeRules.get(i)).equals((CodeDescription) obj.autosizeRules.get(i))) {
				return false;
			}
		}

		if (!endPoints.equals(obj.endPoints)) {
			return false;
		}

		if (elementCount() != obj.elementCount()) {
			return false;
		}
		for (int i = 0; i < elementCount(); i++) {
			if (!getElement(i).equals(obj.getElement(i))) {
				return false;
			}
		}

		if (itemCount() != obj.itemCount()) {
			return false;
		}
		for (int i = 0; i < itemCount(); i++) {
			if (!getItem(i).equals(obj.getItem(i))) {
				return false;
			}
		}

		if (printable != obj.printable) {
			return false;
		}
		if (drawn != obj.drawn) {
			return false;
		}
		if (level != obj.level) {
			return false;
		}
		if (fixedHeight != obj.fixedHeight) {
			return false;
		}
		if (noData != obj.noData) {
			return false;
		}
		if (floating != obj.floating) {
			return false;
		}
		if (flagged != obj.flagged) {
			return false;
		}
		if (getCopies() != obj.getCopies()) {
			return false;
		}

		if (!getBackground().equals(obj.getBackground())) {
			return false;
		}

		if (groupCount() != obj.groupCount()) {
			return false;
		}
		// Groups are compared only through their component and item lists, not through their page
		// number or other fields.
		for (int i = 0; i < groupCount(); i++) {

			if (getGroup(i).elementCount() != obj.getGroup(i).elementCount()) {
				return false;
			}
			for (int j = 0; j < getGroup(i).elementCount(); j++) {
				if (!getGroup(i).getElement(j).equals(obj.getGroup(i).getElement(j))) {
					return false;
				}
			}

			if (getGroup(i).itemTotal() != obj.getGroup(i).itemTotal()) {
				return false;
			}
			for (int j = 0; j < getGroup(i).itemTotal(); j++) {
				if (!getGroup(i).getItem(j).equals(obj.getGroup(i).getItem(j))) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Installs new vectors instead of emptying the old ones, so a group or caller still holding
	 * the old vectors keeps their contents.
	 */
	public final void clearElements() {
		elements = new Vector();
		items = new Vector();
	}

	/**
	 * Positions count from 1: 1 is the band itself, and 2 to groups.size() + 1 are the groups at
	 * index position minus 2; a position outside that range makes the call do nothing. A move to
	 * or from position 1 swaps the band's size, items and elements with that group's, the group's
	 * page number holding the size, so the other groups keep their places. Any other move removes
	 * the group and reinserts it: with groups A, B, C, moving 2 to 4 gives B, C, A. Exceptions are
	 * logged, not thrown.
	 */
	public final void moveGroup(int oldPosition, int newPosition) {
		int maxPosition = groups.size() + 1;
		if (!(oldPosition < 1) && !(newPosition < 1) && !(oldPosition > maxPosition) && !(newPosition > maxPosition)) {
			if (oldPosition == newPosition) {
				return;
			}

			try {
				if (newPosition == 1) {
					int position = getSize();
					Vector tempItems = getItems();
					Vector tempElements = getElements();
					ReportPage gp = getGroup(oldPosition - 2);
					setSize(gp.getPageNumber());
					setItems(gp.getItems());
					setElements(gp.getElements());
					gp.setPageNumber(position);
					gp.setItems(tempItems);
					gp.setElements(tempElements);
				} else if (oldPosition == 1) {
					int position = getSize();
					Vector tempItems = getItems();
					Vector tempElements = getElements();
					ReportPage gp = getGroup(newPosition - 2);
					setSize(gp.getPageNumber());
					setItems(gp.getItems());
					setElements(gp.getElements());
					gp.setPageNumber(position);
					gp.setItems(tempItems);
					gp.setElements(tempElements);
				} else {
					ReportPage gp = getGroup(oldPosition - 2);
					removeGroup(oldPosition - 2);
					insertGroup(newPosition - 2, gp);
				}
			} catch (Exception e) {
				AppLog.error(e);
			}
		}
	}

	/**
	 * Empties the current vectors in place, so every holder of them sees them empty, then resets
	 * each group with the band's current size.
	 */
	public final void clearAll() {
		elements.removeAllElements();
		items.removeAllElements();
		for (int i = 0; i < groups.size(); i++) {
			getGroup(i).resetWithPageNumber(size);
		}
	}

	public final void setBackground(Color color) {
		background = color;
	}

	public final Color getBackground() {
		return background;
	}

	public final boolean isDrawn() {
		return drawn;
	}

	public final void setDrawn(boolean value) {
		drawn = value;
	}

	private void initFromName(String name) {
		typeCode = ReportBand.getTypeFromName(name);
		index = ReportBand.parseIndex(name);
	}

	/**
	 * Two-letter names map exactly (PH 0, PF 1, MP 2, DH 3, DA 4), and longer names map by their
	 * first two letters (GH 5, GF 6). Any other name, including null, empty or one letter, gives
	 * -1. So GH12 gives 5, while PHX gives -1.
	 */
	public static final int getTypeFromName(String name) {
		int type = -1;
		if (name != null && !"".equals(name)) {
			String prefix = "";
			if (name.length() == 2) {
				if (name.equals("PH")) {
					type = 0;
				} else if (name.equals("PF")) {
					type = 1;
				} else if (name.equals("MP")) {
					type = 2;
				} else if (name.equals("DH")) {
					type = 3;
				} else if (name.equals("DA")) {
					type = 4;
				}
			} else if (name.length() > 2) {
				prefix = name.substring(0, 2);
				if (prefix.equals("GH")) {
					type = 5;
				} else if (prefix.equals("GF")) {
					type = 6;
				}
			}
		}
		return type;
	}

	/**
	 * Parses every character after the first two as an integer, so GF3 gives 3; null and names of
	 * two characters or fewer give 0. A suffix that is not an integer, such as the X in GHX,
	 * throws NumberFormatException whatever the prefix.
	 */
	public static final int parseIndex(String name) {
		int idx = 0;
		if (name != null && !"".equals(name) && name.length() > 2) {
			String suffix = name.substring(2);
			idx = new Integer(suffix);
		}
		return idx;
	}

	public final int getTypeCode() {
		return typeCode;
	}

	public final int getIndex() {
		return index;
	}

	public final void setAvailable(boolean available) {
		this.available = available;
	}

	public final void setPrintable(boolean printable) {
		this.printable = printable;
	}

	/** The band's height as the form gives it, before any growth. */
	public final int getBaseSize() {
		return baseSize;
	}

	/** The band's column names: the group's key columns, or on the data band the columns whose repeated values are blanked. */
	public final Vector getColumnNames() {
		return styles;
	}

	/** The band's column names under the name the report builders use. */
	public final Vector getNames() {
		return styles;
	}

	/** The band's height, as setSize. */
	public final void setHeight(int height) {
		size = height;
	}

	/** A group header that starts a new page for each group. */
	public final boolean isPageBreak() {
		return pageBreak;
	}

	public final void setPageBreak(boolean pageBreak) {
		this.pageBreak = pageBreak;
	}

	/** A band with neither items nor components. */
	public final boolean isEmpty() {
		return itemCount() == 0 && elementCount() == 0;
	}

	public final boolean isAvailable() {
		return available;
	}

	public final boolean isHidden() {
		return hidden;
	}

	public final void setHiddenFlag(boolean value) {
		hidden = value;
	}

	public final int getLevel() {
		return level;
	}

	public final void setLevel(int level) {
		this.level = level;
	}

	public final boolean isMarked() {
		return marked;
	}

	public final void setMarked(boolean value) {
		marked = value;
	}

	public final void setFlagged(boolean value) {
		flagged = value;
	}

	public final boolean isFlagged() {
		return flagged;
	}

	public final void setVisibleFlag(boolean value) {
		visibleFlag = value;
	}

	public final boolean isVisibleFlag() {
		return visibleFlag;
	}

	/**
	 * Determines if the band is available. Bands without data, with groups,
	 * SDC or crosstab components, tables without items, autosize items or
	 * the hidden flag set are not.
	 */
	public final void updateVisibility() {
		int itRt;

		ReportComponent component;
		ReportItem rt;

		// Starts true, and each check below clears it and returns at the first failure, so the
		// result is true only if every check passes. Nothing else recomputes it, so callers must
		// run this again after the content, groups, noData or hidden change.
		available = true;

		if (noData) {
			available = false;
			return;
		}

		if (groups.size() > 0) {
			available = false;
			return;
		}

		for (int i = 0; i < elementCount(); i++) {
			component = getElement(i);
			if (component.getItemName().equals("SDC") || component.getItemName().equals("CROSSTAB")) {
				available = false;
				return;
			}

			// A table with items leaves available true and the scan goes on, so a later SDC or
			// crosstab component still clears it.
			if (component.getItemName().equals("TABLE")) {
				available = component.hasItems;
				if (!available) {
					return;
				}
			}
		}

		for (int i = 0; i < itemCount(); i++) {
			rt = getItem(i);
			if (rt.getAutosize()) {
				available = false;
				return;
			}
		}

		if (hidden) {
			available = false;
			return;
		}
	}

}
