/*
 * Pops the value of child 1 and pushes it converted to the type code held by child 0, which is an
 * OpcodeNode. The code selects String, int or double. Values already of that type, or of other
 * types, are pushed back unchanged.
 */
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

	  // The type code must be stored in the field before the branches below compare against it.
	  this.opcode = ((OpcodeNode) child(0)).opcode;

 	 child(1).execute();
	
		Object value = machine.stack[machine.top--];

		// to String
		if (opcode == ScriptProgram.STRING) {
			if (value instanceof Integer) {
				machine.stack[++machine.top] = ((Integer)value).toString();
			} else {
				if (value instanceof Double) {
					machine.stack[++machine.top] = ((Double)value).toString();
				} else {
					machine.stack[++machine.top] = value;
				}
			}
		} else
		  // to int
		  if (opcode == ScriptProgram.INT) {
			 	if (value instanceof String) {
			 		// Parses the text, so "12" becomes 12. Text that is not a whole number makes
			 		// Integer.valueOf throw NumberFormatException.
			 		machine.stack[++machine.top] = Integer.valueOf((String)value);
			 	} else {
					if (value instanceof Double) {
						// Truncates toward zero, so 2.9 becomes 2 and -2.9 becomes -2.
						machine.stack[++machine.top] = new Integer(((Double)value).intValue());
					} else {
						machine.stack[++machine.top] = value;
					}
		  	}	
		  } else
		  // to double
		  if (opcode == ScriptProgram.FLOAT || opcode == ScriptProgram.DOUBLE) {
			 	if (value instanceof String) {
			 		machine.stack[++machine.top] = Double.valueOf((String)value);
			 	} else {
					if (value instanceof Integer) {
							machine.stack[++machine.top] = new Double(((Integer)value).doubleValue());
					} else {
							machine.stack[++machine.top] = value;
					}
			  }
		  }
	}
}
