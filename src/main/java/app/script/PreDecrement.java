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

		String o1 = ((MethodCallNode)child(0).child(0)).target;
		Object o2 = machine.variables.get(o1);

		// Lowers the stored value first and pushes the new one, e.g. 4 stores and pushes 3; other
		// types push nothing.
		if (o2 instanceof Integer) {
				int iparam = ((Integer)o2).intValue();
				machine.variables.put(o1, new Integer(--iparam));
				machine.stack[++machine.top] = new Integer(iparam);
		} else
		  if (o2 instanceof Double) {
		  		double dparam = ((Double)o2).doubleValue()-1;
				  machine.variables.put(o1, new Double(dparam));
				  machine.stack[++machine.top] = new Double(dparam);
		  }
		}
	}
