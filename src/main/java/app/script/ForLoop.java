/*
 * Runs child 0 once as the initializer. It then loops: it pops child 1 as a Boolean condition,
 * runs the body child 3, then the update child 2.
 */
package app.script;

public class ForLoop extends Instruction {

	public ForLoop(int opcode) {
		super(opcode);
	}

	public ForLoop(ScriptProgram machine, int opcode) {
		super(machine,opcode);
	}

	@Override
	public final void execute() {

		for (child(0).execute(); ; /* in place of condition */) {
			child(1).execute();
			if (!((Boolean) machine.stack[machine.top--]).booleanValue()) {
				break;
			}
			child(3).execute();
			child(2).execute();
		}
	}
}
