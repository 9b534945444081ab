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

		// The variable name comes from the grandchild node.
		String o1 = ((MethodCallNode)child(0).child(0)).target;
		Object o2 = machine.variables.get(o1);

		// Pushes the old value and stores it plus one, e.g. 4 pushes 4 and stores 5; other types
		// push nothing.
		if (o2 instanceof Integer) {
				int iparam = ((Integer)o2).intValue();
				machine.stack[++machine.top] = new Integer(iparam++);
				machine.variables.put(o1, new Integer(iparam));
		} else
		  if (o2 instanceof Double) {
		  		double dparam = ((Double)o2).doubleValue();
				  machine.stack[++machine.top] = new Double(dparam++);
				  machine.variables.put(o1, new Double(dparam));
		  }
		}
	}
