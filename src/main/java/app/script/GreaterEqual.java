/*
 * Evaluates two children and replaces them with a Boolean telling whether left is at least right.
 * It compares as int or double according to the left operand's type.
 */
package app.script;

public class GreaterEqual extends Instruction {

	public GreaterEqual(int opcode) {
		super(opcode);
	}

	public GreaterEqual(ScriptProgram machine, int opcode) {
		super(machine,opcode);
	}

	@Override
	public final void execute() {
	  child(0).execute();
	  child(1).execute();
	  // Lowering top leaves the left operand at stack[top] and the right at stack[top+1], so 3 and
	  // 3 give true.
	  machine.top--;
	  if (machine.stack[machine.top] instanceof Integer) {
	  	machine.stack[machine.top] = new Boolean(((Integer)machine.stack[machine.top]).intValue() >= ((Integer)machine.stack[machine.top+1]).intValue());
	  } else if (machine.stack[machine.top] instanceof Double) {
	  	machine.stack[machine.top] = new Boolean(((Double)machine.stack[machine.top]).doubleValue() >= ((Double)machine.stack[machine.top+1]).doubleValue());
	  }
	}
}
