/*
 * Increments a numeric variable named by the grandchild MethodCallNode's target and pushes the
 * value it held before. Other types push nothing.
 */
package app.script;

public class PostIncrement extends Instruction {

	public PostIncrement(int opcode) {
		super(opcode);
	}

	public PostIncrement(ScriptProgram machine, int opcode) {
		super(machine,opcode);
	}

	// variable post increment

	@Override
	public final void execute() {

		String name = ((MethodCallNode)child(0).child(0)).target;
		Object value = machine.variables.get(name);

		if (value instanceof Integer) {
				int intValue = ((Integer)value).intValue();
				// intValue++ supplies the old value, then the variable is stored one higher, so 4
				// pushes 4 and stores 5.
				machine.stack[++machine.top] = new Integer(intValue++);
				machine.variables.put(name, new Integer(intValue));
		} else
		  if (value instanceof Double) {
		  		double doubleValue = ((Double)value).doubleValue();
				  machine.stack[++machine.top] = new Double(doubleValue++);
				  machine.variables.put(name, new Double(doubleValue));
		  }
		}
	}
