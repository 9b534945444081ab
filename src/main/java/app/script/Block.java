/*
 * Runs each child statement of a braced block in order and leaves all stack effects to the
 * children.
 */
package app.script;

public class Block extends Instruction {

	public Block(int opcode) {
		super(opcode);
	}

	public Block(ScriptProgram machine, int opcode) {
		super(machine, opcode);

	}

// { <statement list> }

	@Override
	public final void execute() {

		int n = childCount();

		for (int i = 0; i < n; i++) {
			child(i).execute();
		}
	}
}
