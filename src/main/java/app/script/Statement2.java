/*
 * Executes its single child statement and leaves the stack as the child left it.
 */
package app.script;

public class Statement2 extends Instruction {

	public Statement2(int opcode) {
		super(opcode);
	}

	public Statement2(ScriptProgram machine, int opcode) {
		super(machine,opcode);
	}

	@Override
	public final void execute() {
	  child(0).execute();
	}
}
