package app.script;

/**
 * Base of the script's syntax tree: each node runs against its machine's stack and variables.
 * The parser links the children; a node without children throws when child(i) is asked for.
 */
public abstract class Instruction {

	protected Instruction parent;
	protected Instruction[] children;
	protected int id;
	protected ScriptProgram machine;

	public Instruction(int id) {
		this.id = id;
	}

	public Instruction(ScriptProgram machine, int id) {
		this(id);
		this.machine = machine;
	}

	public abstract void execute();

	public final Instruction child(int i) {
		return children[i];
	}

	public final int childCount() {
		return (children == null) ? 0 : children.length;
	}

	/**
	 * The node that holds this one and its argument list (child 1) in a method call.
	 */
	public final Instruction argsNode() {
		return parent;
	}

	final void add(Instruction node) {
		Instruction[] newChildren = new Instruction[childCount() + 1];
		if (children != null) {
			System.arraycopy(children, 0, newChildren, 0, children.length);
		}
		newChildren[newChildren.length - 1] = node;
		children = newChildren;
		node.parent = this;
	}
}
