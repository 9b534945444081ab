package app.chart.expression;

/**
 * Provides bidirectional cursors over a LinkedObjectList without exposing ListNode objects.
 */
public class ListCursor {
	final LinkedObjectList owner;
	/**
	 * Becomes null once next() moves past the last element, so further next() calls throw.
	 */
	ListNode node;

	/**
	 * Creates a cursor that currently points at the supplied node.
	 * @param list the list associated with this cursor
	 * @param startingNode the node where the cursor begins
	 */
	ListCursor(LinkedObjectList list, ListNode startingNode) {
		owner = list;
		node = startingNode;
	}
}
