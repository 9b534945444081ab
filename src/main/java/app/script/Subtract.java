/*
 * Evaluates two children and replaces them with left minus right. It computes as Integer or Double
 * according to the left operand's type.
 */
package app.script;

public class Subtract extends Instruction {

	public Subtract(int opcode) {
		super(opcode);
	}

	public Subtract(ScriptProgram machine, int opcode) {
		super(machine,opcode);
	}

	@Override
	public final void execute() {
	  child(0).execute();
	  child(1).execute();
	  // Lowering top leaves the left operand at stack[top] and the right at stack[top+1], so 7 and
	  // 2 give 5.
	  machine.top--;
	  if (machine.stack[machine.top] instanceof Integer) {
	  	machine.stack[machine.top] = new Integer(((Integer)machine.stack[machine.top]).intValue() - ((Integer)machine.stack[machine.top+1]).intValue());
	  } else {
	  	if (machine.stack[machine.top] instanceof Double) {
	  	machine.stack[machine.top] = new Double(((Double)machine.stack[machine.top]).doubleValue() - ((Double)machine.stack[machine.top+1]).doubleValue());
	 	}
	}
}
}
