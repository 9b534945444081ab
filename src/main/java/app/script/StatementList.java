/*
 * Executes each child statement in order, as a semicolon-separated statement list, and leaves
 * stack effects to the children.
 */
package app.script;

public class StatementList extends Instruction {
	
	public StatementList(int opcode) {
			super(opcode);
	}

	public StatementList(ScriptProgram machine, int opcode) {
		super(machine,opcode);
	}

// statement ( ";"+ statement )*

	@Override
	public final void execute() {

		int n = childCount();

		for (int i = 0; i < n; i++) {
			child(i).execute();
		}
	}
}
