package app.render;

import app.chart.expression.LinkedObjectList;
import app.chart.expression.ListAccessException;
import app.chart.expression.ListCursor;
import app.chart.expression.ObjectStack;

/** A node of a parsed expression (ExprParser): its type code, text and argument nodes */
public class ReportGroup implements Cloneable {

	/** The node's text: a value, a field name, an operator or a function name */
	public String value;

	/** The number of arguments of a function node */
	public int argCount;

	/** The binding strength of an operator node */
	public int precedence;

	/** Is this node finished while parsing? */
	public boolean complete;

	/** The argument nodes */
	private LinkedObjectList members = new LinkedObjectList();

	/** The node's type code */
	public int type = 0;

	/** Have a function node's arguments been taken? */
	public boolean parsed;

	/**
	 * A new node starts unfinished with type 0.
	 */
	public ReportGroup() {
		complete = false;
	}

	public ReportGroup(int type) {
		this.type = type;
		complete = false;
	}

	/**
	 * ListAccessException from next marks the end of the argument nodes; any other exception is
	 * thrown as an IllegalStateException.
	 */
	@Override
	public final Object clone() {
		ReportGroup copy = null;
		ListCursor lc;
		try {
			copy = (ReportGroup) super.clone();
			copy.members = new LinkedObjectList();
			lc = childCursor();
			// Child copies are pushed in cursor order and popped in reverse before being passed to
			// addChild.
			ObjectStack members = new ObjectStack();
			while (lc != null) {
				try {
					members.push(nextChild(lc).clone());
				} catch (ListAccessException end) {
					lc = null;
				}
			}
			while (members.size() > 0) {
				copy.addChild((ReportGroup) members.pop());
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return copy;
	}

	/**
	 * Add an argument node to this one.
	 * 
	 * @param group the argument node
	 */
	public final void addChild(ReportGroup group) {
		members.addFirst(group);
	}

	/** Does this node have argument nodes */
	public final boolean hasChildren() {
		return !members.isEmpty();
	}

	/** Return the first cursor */
	public final ListCursor childCursor() {
		return members.firstCursor();
	}

	/** Return the node at the given cursor */
	public final ReportGroup nextChild(ListCursor lc) throws ListAccessException {
		return (ReportGroup) members.next(lc);
	}
}
