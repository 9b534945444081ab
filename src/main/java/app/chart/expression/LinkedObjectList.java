package app.chart.expression;

/**
 * Minimal singly linked list used internally by the expression parser stack.
 */
public class LinkedObjectList {
	public static int errorEmpty = 0;
	public static int errorInvalid = 1;
	/**
	 * head is a sentinel with a null value. Elements start at head.next, and count excludes the
	 * sentinel.
	 */
	private ListNode head;
	private int count;

	public static final void main(String[] args) {
		System.out.println("SIMPLELIST DEMO");
	}

	/**
	 * Creates an empty linked list with a sentinel head node.
	 */
	public LinkedObjectList() {
		init();
	}

	/**
	 * Resets the list to its initial empty state.
	 */
	private final void init() {
		head = new ListNode(this, null, null);
		count = 0;
	}

	/**
	 * Removes the node after the supplied position.
	 * @param previousNode node before the removed value, usually the sentinel head
	 * @return the removed node value
	 */
	public final Object removeAfter(ListNode previousNode) {
		Object removedValue = null;
		ListNode currentNode = null;

		if (previousNode == null) {
			new ListAccessException(this, errorEmpty);
		}

		// If nothing follows previousNode, reading currentNode.value throws NullPointerException,
		// and ObjectStack.pop turns that into StackAccessException. A null previousNode fails the
		// same way here.
		currentNode = previousNode.next;
		removedValue = currentNode.value;
		previousNode.next = currentNode.next;
		currentNode = null;
		count--;

		return removedValue;
	}

	/**
	 * Inserts a new node immediately after the supplied position.
	 * @param previousNode node before the inserted value, usually the sentinel head
	 * @param newValue value to insert
	 * @return the inserted node, or {@code null} when no previous node is supplied
	 */
	public final ListNode insertAfter(ListNode previousNode, Object newValue) {
		if (previousNode == null) {
			return null;
		}

		// The new node takes over previousNode's successor, so inserting after head puts the value
		// first. count assumes previousNode belongs to this list.
		ListNode insertedNode = new ListNode(this, newValue, previousNode.next);
		previousNode.next = insertedNode;
		count++;

		return insertedNode;
	}

	/**
	 * Checks whether the list contains no elements.
	 * @return whether the list is empty
	 */
	public final boolean isEmpty() {
		return count == 0;
	}

	/**
	 * Returns the number of elements currently stored in the list.
	 * @return the current element count
	 */
	public final int size() {
		return count;
	}

	/**
	 * Checks whether a node reference is a usable element node.
	 * @param candidateNode node to validate
	 * @return whether the node references an element
	 */
	public final boolean isValidNode(ListNode candidateNode) {
		// The sentinel and null are the only positions that hold no element.
		return candidateNode != head && candidateNode != null;
	}

	/**
	 * Inserts a value at the beginning of the list.
	 * @param newValue value to add
	 * @return the inserted node
	 */
	public final ListNode addFirst(Object newValue) {
		return insertAfter(head, newValue);
	}

	/**
	 * Removes the first value from the beginning of the list.
	 * @return the removed first value
	 */
	public final Object removeFirst() {
		return removeAfter(head);
	}

	/**
	 * Returns the first value without opening a cursor.
	 * @return the first stored value
	 * @throws ListAccessException when the list is empty
	 */
	public final Object getFirst() throws ListAccessException {
		if (count > 0) {
			return head.next.value;
		}
		throw new ListAccessException(this, errorEmpty);
	}

	/**
	 * Creates a cursor positioned at the first element.
	 * @return a cursor at the first value, or {@code null} for an empty list
	 */
	public final ListCursor firstCursor() {
		return (count > 0 ? new ListCursor(this, head.next) : null);
	}

	/**
	 * Advances the cursor and returns the current element value.
	 * @param cursor cursor to read and advance
	 * @return the current element value
	 * @throws ListAccessException when the cursor or current node is invalid
	 */
	public final Object next(ListCursor cursor) throws ListAccessException {
		if (cursor == null) {
			throw new ListAccessException(this, errorEmpty);
		}

		ListNode currentNode = cursor.node;

		if (!isValidNode(currentNode)) {
			throw new ListAccessException(this, errorEmpty);
		}

		Object currentValue = currentNode.value;
		// After the last element the cursor becomes null, so one more call throws.
		if (!isValidNode(currentNode.next))
			currentNode = null;
		else
			currentNode = currentNode.next;

		cursor.node = currentNode;

		return currentValue;
	}

	/**
	 * Returns a value from an existing element node.
	 * @param elementNode element node to read
	 * @return the stored value
	 * @throws ListAccessException when the node is invalid
	 */
	public final Object nodeValue(ListNode elementNode) throws ListAccessException {
		if (isValidNode(elementNode)) {
			return elementNode.value;
		}
		throw new ListAccessException(this, errorEmpty);
	}

	/**
	 * Searches from a node onward and returns the matching element node.
	 * @param searchedValue value to find by identity comparison
	 * @param startNode node where the search begins, or {@code null} to start from the first element
	 * @return the matching node, or {@code null} when not found
	 * @throws ListAccessException when cursor access fails
	 */
	public final ListNode find(Object searchedValue, ListNode startNode) throws ListAccessException {
		ListNode currentNode;
		ListCursor cursor;

		if (isValidNode(startNode)) {
			currentNode = startNode;
		} else {
			currentNode = isEmpty() ? null : firstCursor().node;
		}

		cursor = new ListCursor(this, currentNode);

		// Compares by identity. The loop ends at a match, or returns null once the cursor passes
		// the last element.
		while (currentNode != null && searchedValue != nodeValue(currentNode)) {
			next(cursor);
			currentNode = cursor.node;
		}

		return currentNode;
	}
}
