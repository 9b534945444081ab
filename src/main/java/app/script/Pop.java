/*
 * Evaluates its child and discards the value left on top, except that slot 0 is never popped.
 */
package app.script;

public class Pop extends Instruction {

	public Pop(int opcode) {
		super(opcode);
	}

	public Pop(ScriptProgram machine, int opcode) {
		super(machine,opcode);
	}

	@Override
	public final void execute() {

		child(0).execute();

		if (machine.top > 0) {
			machine.top--;
		}
	}
}
