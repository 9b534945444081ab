/*
 * Sorts rows by their second column in descending order with TableRowSorter. It checks that
 * calling getDatum again, or building a new sorter from the same key vector, gives the same order,
 * so a sort leaves the keys usable.
 */
package com.quadebex.common.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.util.Vector;
import org.junit.jupiter.api.Test;

class TableRowSorterTest {

	@Test
	void sortingAgainKeepsTheKeys() {
		String[][] rows = {{"b", "1"}, {"a", "3"}, {"c", "2"}};
		Vector keys = new Vector();
		// Column numbers start at 1: key "2" sorts on the values 1, 3, 2, giving 3, 2, 1.
		keys.addElement(new String[] {"2", "DESC"});
		TableRowSorter sorter = new TableRowSorter(rows, keys);
		sorter.getDatum();
		String[][] expected = {{"a", "3"}, {"c", "2"}, {"b", "1"}};
		assertArrayEquals(expected, sorter.getDatum());
		assertArrayEquals(expected, new TableRowSorter(rows, keys).getDatum());
	}
}
