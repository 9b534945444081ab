/*
 * Builds a tree of grouping keys, one level per depth, and numbers its nodes into rows. addChild
 * finds or creates children in insertion order and tallies each new node on the root;
 * applyOrdering can resort keys per level, and assignRows numbers nodes in post-order while
 * addCell fills the root's cells table. The static leaves and nextRow counters are shared by every
 * tree and nothing here resets them.
 */
package app.report.model;

public class GroupNode {
	private String key; // key attribute
	private java.util.Hashtable children; // child nodes by key
	private java.util.Vector keys; // child keys in insertion order
	public int start = -1; // value recorded for a leaf in its cell entry
	public int row = -1; // for the row number
	private int level = 0;
	public GroupNode parent = null;
	public static int leaves = 0;
	public int count = 0; // number of nodes added below the root
	public int total = 0; // the sum of the weights of those nodes
	public static int nextRow = 0;
	public int[][] cells;
	private int weight = 0;
	public int[] counts;

	/**
	 * constructor
	 * @param key the key attribute
	 */
	public GroupNode(String key, int weight, int itemsSize) {
		this.key = key;
		this.weight = weight;
		// Only the root gets a counts array; countLeaf indexes it by the parent's level, so
		// itemsSize must exceed the deepest level that has children.
		if (key.equals("root")) {
			counts = new int[itemsSize];
			for (int i = counts.length - 1; i >= 0; i--)
				counts[i] = 0;
		}
	}

	public final GroupNode childOf(String aKey) {
		return this.addChild(aKey, -1);
	}

	/**
	 * An existing key returns its child unchanged, start included; a new child inherits this
	 * node's weight and is tallied once on the root.
	 */
	public final GroupNode addChild(String key, int start) {
		if (this.children == null)
			children = new java.util.Hashtable();
		if (keys == null)
			keys = new java.util.Vector();
		GroupNode child;
		if (this.keys.indexOf(key) >= 0)
			child = (GroupNode) this.children.get(key);
		else {
			child = new GroupNode(key, weight, -1);
			child.parent = this;
			child.level = this.level + 1;
			this.children.put(key, child);
			this.keys.addElement(key);
			countLeaf(this.level);
		}
		return child;
	}

	// the counters are kept on the root node
	public final void countLeaf(int level) {
		// Climbs to the root, so a child added under a level-0 parent raises count, adds the
		// root's weight to total and raises counts[0].
		if (parent == null) {
			count++;
			total += weight;
			counts[level]++;
		} else
			parent.countLeaf(level);
	}

	public final void collectKeys(java.util.Vector keys) {
		Object value = null;
		if ((this.keys != null) && (this.keys.size() >= 1)) {
			for (int i = 0; i < this.keys.size(); i++) {
				GroupNode child = (GroupNode) this.children.get(this.keys
						.elementAt(i));
				keys.addElement((this.level) + " " + child.key);
				child.collectKeys(keys);
			}
		} else {
			leaves++;
		}
	}

	public final void setCells(int[][] cells, java.util.Vector keys, int level,
			String type) {
		this.cells = cells;
	}

	/**
	 * On the root, cells[parentRow] starts as {level, childRow} and each later call appends one
	 * row, giving {0, 0, 1} for a level-0 parent with children in rows 0 and 1.
	 */
	public final void addCell(int parentRow, int childRow, int level,
			GroupNode groupNode) {
		if (parent == null) {
			if (this.cells[parentRow] == null) {
				int[] entry = new int[2];
				entry[0] = level;
				entry[1] = childRow;
				this.cells[parentRow] = entry;
			} else {
				int k = this.cells[parentRow].length;
				int[] grown = new int[k + 1];
				System.arraycopy(this.cells[parentRow], 0, grown, 0,
						this.cells[parentRow].length);
				grown[k] = childRow;
				this.cells[parentRow] = grown;
			}
		} else
			parent.addCell(parentRow, childRow, level, groupNode);
	}

	public final void assignRows() {
		Object value = null;
		if ((this.keys != null) && (this.keys.size() >= 1)) {
			for (int i = 0; i < this.keys.size(); i++) {
				GroupNode child = (GroupNode) this.children.get(this.keys
						.elementAt(i));
				child.assignRows();
			}
			// Children are numbered first, so two leaves with nextRow at 0 take rows 0 and 1 and
			// their parent takes row 2.
			this.row = GroupNode.nextRow;
			int size = this.keys.size();
			for (int i = 0; i < size; i++) {
				GroupNode child = (GroupNode) this.children.get(this.keys
						.elementAt(i));
				this.addCell(GroupNode.nextRow, child.row, this.level, this);
			}
			GroupNode.nextRow++;
		} else {
			this.row = GroupNode.nextRow;
			this.addCell(GroupNode.nextRow, this.start, this.level, this);
			GroupNode.nextRow++;
		}
	}

	public final void applyOrdering(String[] orderings) {
		Object values = null;
		if ((this.keys != null) && (this.keys.size() > 0)) {
			// "NONE" keeps insertion order; orderings needs an entry for every level that has
			// children.
			if (orderings[this.level].equals("NONE") == false)
				this.keys = com.quadebex.common.util.SortUtils
						.sortDistinct(this.keys, orderings[this.level]);
			for (int i = 0; i < this.keys.size(); i++) {
				GroupNode child = (GroupNode) this.children.get(this.keys
						.elementAt(i));
				child.applyOrdering(orderings);
			}
		}
	}
}
