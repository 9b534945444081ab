package app.script;

public class Declare extends Instruction implements Evaluable {

	String name;
	int typeCode;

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
  			name = (String) machine.stack[machine.top--];
  			 try {
  				typeCode = ((Integer)machine.stack[machine.top]).intValue();
 	  		 } catch (Exception e)
 	 		 {
 	  			// A non-Integer type code becomes -1 and declares a plain Object.
 	  			typeCode = -1;
 				}
			//declare  a Boolean variable
			if (typeCode == ScriptProgram.BOOLEAN)
				machine.variables.put(name, new Boolean(false));
			else
				// declare a int variable
				if (typeCode == ScriptProgram.INT)
					machine.variables.put(name, new Integer(0));
				else
					// declare a double variable
					if (typeCode == ScriptProgram.FLOAT)
						machine.variables.put(name, new Double(0));
					else
						if (typeCode == ScriptProgram.DOUBLE)
							machine.variables.put(name, new Double(0));
						else
							// declare a String variable
							if (typeCode == ScriptProgram.STRING)
								machine.variables.put(name, new String(""));
							else
								// declare an Object type variable
								machine.variables.put(name, new Object());

			if (childCount() > 1) {

				// An initial value replaces the default whatever its type; null is stored as empty
				// text.
				child(1).execute();
				Object initialValue = machine.stack[machine.top--];
				if (initialValue == null)
					initialValue = new String("");
				machine.variables.put(name, initialValue);

			}
		} catch (Exception e) {
			// Any failure here, including one raised by the initial value, ends as this Error.
			throw new Error(" No defined variable type!");
		}

	}
}
