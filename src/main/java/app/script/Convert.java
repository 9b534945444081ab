package app.script;

public class Convert extends Instruction implements Evaluable {
	
	int opcode;

	public Convert(int opcode) {
		super(opcode);
	}

	public Convert(ScriptProgram machine, int opcode) {
		super(machine,opcode);

	}

	// convert between int, double, and String
	
	@Override
	public final void execute() {

	  // The target type comes from the first child and the value from the second; one value is
	  // popped and one pushed.
	  this.opcode = ((OpcodeNode) child(0)).opcode;

 	 child(1).execute();
	
		Object o1 = machine.stack[machine.top--];

		// to String
		if (opcode == 35) {
			// Values of any other type pass through unchanged in each branch.
			if (o1 instanceof Integer) {
				machine.stack[++machine.top] = ((Integer)o1).toString();
			} else {
				if (o1 instanceof Double) {
					machine.stack[++machine.top] = ((Double)o1).toString();
				} else {
					machine.stack[++machine.top] = o1;
				}
			}
		} else
		  // to int
		  if (opcode == 28) {
			 	if (o1 instanceof String) {
			 		// Throws NumberFormatException on text that is not a whole number.
			 		machine.stack[++machine.top] = Integer.valueOf((String)o1);
			 	} else {
					if (o1 instanceof Double) {
						// Truncates toward zero, e.g. -2.7 gives -2.
						machine.stack[++machine.top] = new Integer(((Double)o1).intValue());
					} else {
						machine.stack[++machine.top] = o1;
					}
		  	}	
		  } else
		  // to double
		  if (opcode == 25 || opcode == 22) {
			 	// Codes 25 and 22 both convert to double, matching Declare.
			 	if (o1 instanceof String) {
			 		machine.stack[++machine.top] = Double.valueOf((String)o1);
			 	} else {
					if (o1 instanceof Integer) {
							machine.stack[++machine.top] = new Double(((Integer)o1).doubleValue());
					} else {
							machine.stack[++machine.top] = o1;
					}
			  }
		  }
	}
}
