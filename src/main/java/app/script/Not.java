/*
 * Evaluates its single child and overwrites the Boolean on top of the stack with its negation, so
 * the stack height is unchanged.
 */
package app.script;

public class Not extends Instruction {

	public Not(int opcode) {
		super(opcode);
	}

	public Not(ScriptProgram machine, int opcode) {
		super(machine,opcode);
	}

	@Override
	public final void execute() {
	  child(0).execute();
		if (!((Boolean)machine.stack[machine.top]).booleanValue()) {
	  	machine.stack[machine.top] = new Boolean(true);
	  } else {
	  	machine.stack[machine.top] = new Boolean(false);
	  }
	}
}
