package com.quadebex.viewer.report.repository.item;

import java.awt.geom.Rectangle2D;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The areas of a page that carry a link or can be edited, as the items and charts register them
 * while they are drawn (when the viewer's isLinkEnabled is set): by item id, in page coordinates
 * shifted by offsetX/offsetY (where the page stands in the output). Charts add their component and
 * bounds, barcodes a copy of themselves with the area set.
 */
public class LinkRegistry {

	public int offsetX = 0;
	public int offsetY = 0;

	/** Item id to the Vector of its link areas (Rectangle2D). */
	public final Hashtable links = new Hashtable();
	/** Item id to the Vector of its editable areas. */
	public final Hashtable editables = new Hashtable();
	/** Items registered whole (barcodes). */
	public final Vector elements = new Vector();
	/** Chart components and their bounds, in the same order. */
	public final Vector components = new Vector();
	public final Vector bounds = new Vector();

	public final void register(String id, Rectangle2D area) {
		add(links, id, area);
	}

	public final void registerEditable(String id, Rectangle2D area) {
		add(editables, id, area);
	}

	private static void add(Hashtable table, String id, Rectangle2D area) {
		Vector list = (Vector) table.get(id);
		if (list == null) {
			table.put(id, list = new Vector());
		}
		list.addElement(area);
	}

	public final void clear() {
		links.clear();
		editables.clear();
		elements.clear();
		components.clear();
		bounds.clear();
	}
}
