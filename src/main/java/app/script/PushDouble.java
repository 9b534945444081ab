/*
 * Pushes its double value field, boxed as a Double, raising top by one.
 */
package app.script;

// Double

public class PushDouble extends Instruction {

	double value;

	public PushDouble(int opcode) {
		super(opcode);
	}

	public PushDouble(ScriptProgram machine, int opcode) {
		super(machine,opcode);
	}

	@Override
	public final void execute() {
		machine.stack[++machine.top] = new Double(value);
	}
}
