package app.render;

import app.chart.expression.LinkedObjectList;
import app.chart.expression.ListAccessException;
import app.chart.expression.ListCursor;
import app.chart.expression.ObjectStack;

/** Used to define a group of items from the report */
public class ReportGroup implements Cloneable {

	/** The group name */
	public String name;

	/** The start index of the group */
	public int startIndex;

	/** The end index of the group */
	public int endIndex;

	/** Is this group expanded? */
	public boolean expanded;

	/** The child groups */
	private LinkedObjectList members = new LinkedObjectList();

	/** The level of the group */
	public int level = 0;

	/** Is this group hidden? */
	public boolean hidden;

	/**
	 * A new group starts collapsed at level 0.
	 */
	public ReportGroup() {
		expanded = false;
	}

	public ReportGroup(int level) {
		this.level = level;
		expanded = false;
	}

	/**
	 * Any exception, including ListAccessException from next, is swallowed and the copy built so
	 * far is returned.
	 */
	@Override
	public final Object clone() {
		ReportGroup copy = null;
		ListCursor lc;
		try {
			copy = (ReportGroup) super.clone();
			lc = firstCursor();
			// Child copies are pushed in cursor order and popped in reverse before being passed to
			// addGroup.
			ObjectStack members = new ObjectStack();
			while (lc != null) {
				members.push(next(lc).clone());
			}
			while (members.size() > 0) {
				copy.addGroup((ReportGroup) members.pop());
			}
		} catch (Exception e) {
		}
		return copy;
	}

	/**
	 * Add a group to this one.
	 * 
	 * @param group the child group
	 */
	public final void addGroup(ReportGroup group) {
		members.addFirst(group);
	}

	/** Does this group have child groups */
	public final boolean hasMembers() {
		return !members.isEmpty();
	}

	/** Return the first cursor */
	public final ListCursor firstCursor() {
		return members.firstCursor();
	}

	/** Return the group at the given cursor */
	public final ReportGroup next(ListCursor lc) throws ListAccessException {
		return (ReportGroup) members.next(lc);
	}
}
