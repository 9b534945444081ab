package app.script;

public class PushTrue extends Instruction {
	
	public PushTrue(int opcode) {
		super(opcode);
	}

	public PushTrue(ScriptProgram machine, int opcode) {
		super(machine,opcode);
	}

	@Override
	public final void execute() {
	  // Always pushes exactly one value, Boolean true.
	  machine.stack[++machine.top] = new Boolean(true);
	}
}
