/*
 * Plain linked-list node holding an index, result table, marker and next link.
 */
package app.script;

final class Frame {
	int index;
	ResultTable result;
	int 	marker;
	Frame	next;
};
