/*
 * Pops child 0's Boolean condition before each pass and runs body child 1 while it is true.
 */
package app.script;

public class WhileLoop extends Instruction {

	public WhileLoop(int opcode) {
		super(opcode);
	}

	public WhileLoop(ScriptProgram machine, int opcode) {
		super(machine,opcode);
	}
		
	@Override
	public final void execute() {

		for (;;) {
			child(0).execute();
			if (!((Boolean)machine.stack[machine.top--]).booleanValue()) break;
			child(1).execute();
		}	
	}
}
