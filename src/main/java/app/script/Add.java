/*
 * Evaluates both child expressions onto the machine's shared stack and replaces the pair with one
 * result. The result is string concatenation when either operand is a String, and numeric addition
 * of Integer or Double values otherwise.
 */
package app.script;

// add
// append strings

public class Add extends Instruction {

	public Add(int opcode) {
		super(opcode);
	}

	public Add(ScriptProgram machine, int opcode) {
		super(machine,opcode);
	}

	@Override
	public final void execute() {
	  child(0).execute();
	  child(1).execute();
	  // After the decrement, stack[top] holds the left operand and stack[top+1] the right. The
	  // result overwrites the left slot, so "a" and 3 become "a3".
	  machine.top--;
		if (machine.stack[machine.top] instanceof String || machine.stack[machine.top+1] instanceof String) {
			// top-1 <- top-1 + top
			String leftText = "";
			String rightText = "";
			if (machine.stack[machine.top] instanceof String) {
				leftText = (String)machine.stack[machine.top];
			} else {
				if (machine.stack[machine.top] instanceof Integer) {
					leftText = ((Integer)machine.stack[machine.top]).toString();
				} else {
					if (machine.stack[machine.top] instanceof Double) {
						leftText = ((Double)machine.stack[machine.top]).toString();
					}
				}
			}
			if (machine.stack[machine.top+1] instanceof String) {
				rightText = (String)machine.stack[machine.top+1];
			} else {
				if (machine.stack[machine.top+1] instanceof Integer) {
					rightText = ((Integer)machine.stack[machine.top+1]).toString();
				} else {
					if (machine.stack[machine.top+1] instanceof Double) {
						rightText = ((Double)machine.stack[machine.top+1]).toString();
					}
				}
			}
	  	machine.stack[machine.top] = leftText + rightText;
		} else {
			// The numeric case expects the right operand to have the left's boxed type, so 2 and 5
			// give Integer 7.
			if (machine.stack[machine.top] instanceof Integer) {
	  		machine.stack[machine.top] = new Integer(((Integer)machine.stack[machine.top]).intValue() + ((Integer)machine.stack[machine.top+1]).intValue());
			} else {
				if (machine.stack[machine.top] instanceof Double) {
	  			machine.stack[machine.top] = new Double(((Double)machine.stack[machine.top]).doubleValue() + ((Double)machine.stack[machine.top+1]).doubleValue());
				}
	  	}
	  }
	}
}
