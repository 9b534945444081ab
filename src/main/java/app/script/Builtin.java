/*
 * Runs a built-in chosen by its opcode field. Opcode 41 pushes a fixed date string, and opcode 42
 * pushes the Integer sum of its two children.
 */
package app.script;

public class Builtin extends Instruction implements Evaluable {

	int opcode;

	public Builtin(int opcode) {
		super(opcode);
	}

	public Builtin(ScriptProgram machine, int opcode) {
		super(machine,opcode);
	}

	@Override
	public final void execute() {
		// today: a fixed date
		if (opcode == 41) {
			machine.stack[++machine.top] = "2004-04-05";
		} else
		// integer sum of the two children
		if (opcode == 42) {
			child(0).execute();
	 	 	child(1).execute();
	  		// The right operand is popped first, so j holds the left value and the result is j +
	  		// i.
	  		int i = ((Integer)machine.stack[machine.top--]).intValue();
	  		int j = ((Integer)machine.stack[machine.top--]).intValue();
	 		machine.stack[++machine.top] = new Integer(j+i);
		}
	}
}
