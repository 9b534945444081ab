package app.chart.expression;

/**
 * Stores one value inside the simple linked list used by the expression stack.
 */
public class ListNode {
	final LinkedObjectList list;

	/**
	 * The sentinel head holds null here. next is null on the last node.
	 */
	Object value;
	ListNode next;

	/**
	 * Creates a node that belongs to a specific linked list.
	 * @param list the list that owns the node
	 * @param nodeValue the value stored in the node
	 * @param nextNode the next node in the list
	 */
	ListNode(LinkedObjectList list, Object nodeValue, ListNode nextNode) {
		this.list = list;
		value = nodeValue;
		next = nextNode;
	}
}
