package app.script;

public class Declare extends Instruction implements Evaluable {

	String n;
	int m;

	public Declare(int opcode) {
		super(opcode);
	}

	public Declare(ScriptProgram machine, int opcode) {
		super(machine,opcode);

	}

	// declares a variable of the type found on the stack, with an optional initial value

	@Override
	public final void execute() {

		try {
 	  		child(0).execute();
  			// The name is popped, but the type code below it is only read, so it stays on the
  			// stack.
  			n = (String) machine.stack[machine.top--];
  			 try {
  				m = ((Integer)machine.stack[machine.top]).intValue();
 	  		 } catch (Exception e)
 	 		 {
 	  			// A non-Integer type code becomes -1 and declares a plain Object.
 	  			m = -1;
 				}
			//declare  a Boolean variable
			if (m == ScriptProgram.BOOLEAN)
				machine.variables.put(n, new Boolean(false));
			else
				// declare a int variable
				if (m == ScriptProgram.INT)
					machine.variables.put(n, new Integer(0));
				else
					// declare a double variable
					if (m == ScriptProgram.FLOAT)
						machine.variables.put(n, new Double(0));
					else
						if (m == ScriptProgram.DOUBLE)
							machine.variables.put(n, new Double(0));
						else
							// declare a String variable
							if (m == ScriptProgram.STRING)
								machine.variables.put(n, new String(""));
							else
								// declare an Object type variable
								machine.variables.put(n, new Object());

			if (childCount() > 1) {

				// An initial value replaces the default whatever its type; null is stored as empty
				// text.
				child(1).execute();
				Object initialValue = machine.stack[machine.top--];
				if (initialValue == null)
					initialValue = new String("");
				machine.variables.put(n, initialValue);

			}
		} catch (Exception e) {
			// Any failure here, including one raised by the initial value, ends as this Error.
			throw new Error(" No defined variable type!");
		}

	}
}
