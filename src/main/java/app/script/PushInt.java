/*
 * Pushes its int value field, boxed as an Integer, raising top by one.
 */
package app.script;

// Integer

public class PushInt extends Instruction {

	int value;

	public PushInt(int opcode) {
		super(opcode);
	}

	public PushInt(ScriptProgram machine, int opcode) {
		super(machine,opcode);
	}

	@Override
	public final void execute() {
		machine.stack[++machine.top] = new Integer(value);
	}
}
