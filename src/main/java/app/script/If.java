package app.script;

public class If extends Instruction {

	public If(int opcode) {
		super(opcode);
	}

	public If(ScriptProgram machine, int opcode) {
		super(machine,opcode);
	}

	// if condition is true, executes children(1)
	// else if there's <else> clause in AST, executes children(2)

	@Override
	public final void execute() {
		int n;
	  child(0).execute();

		// The condition is popped; with only two children a false condition does nothing.
		if (((Boolean)machine.stack[machine.top--]).booleanValue()) {
			child(1).execute();
		} else {
			if ((n = childCount()) == 3) {
				child(2).execute();
			}
		}
	}
}
