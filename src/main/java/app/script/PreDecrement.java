/*
 * Decrements a numeric variable named by the grandchild MethodCallNode's target, then stores and
 * pushes the new value. Other types push nothing.
 */
package app.script;

public class PreDecrement extends Instruction {

	public PreDecrement(int opcode) {
		super(opcode);
	}

	public PreDecrement(ScriptProgram machine, int opcode) {
		super(machine,opcode);
	}

	// variable pre-decrement

	@Override
	public final void execute() {

		String name = ((MethodCallNode)child(0).child(0)).target;
		Object value = machine.variables.get(name);

		if (value instanceof Integer) {
				int intValue = ((Integer)value).intValue();
				// --intValue lowers the local before both uses, so a variable holding 4 is stored
				// and pushed as 3.
				machine.variables.put(name, new Integer(--intValue));
				machine.stack[++machine.top] = new Integer(intValue);
		} else
		  if (value instanceof Double) {
		  		double doubleValue = ((Double)value).doubleValue()-1;
				  machine.variables.put(name, new Double(doubleValue));
				  machine.stack[++machine.top] = new Double(doubleValue);
		  }
		}
	}
