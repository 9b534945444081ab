/*
 * Pushes Boolean false onto the machine's operand stack, raising top by one.
 */
package app.script;

public class PushFalse extends Instruction {
	
	public PushFalse(int opcode) {
		super(opcode);
	}

	public PushFalse(ScriptProgram machine, int opcode) {
		super(machine,opcode);
	}

	@Override
	public final void execute() {
	  machine.stack[++machine.top] = new Boolean(false);
	}
}
