/*
 * Computes the remainder of two evaluated children, replacing the left stack slot with the result.
 */
package app.script;

public class ModuloNode extends Instruction
{
	public ModuloNode(int id) {
		super(id);
	}

	public ModuloNode(ScriptProgram compiler, int kind) {
		super(compiler, kind);
	}

	
	public final void execute() 
	{
		child(0).execute();
		child(1).execute();
		machine.top--;
		if ( machine.stack[machine.top] instanceof Integer ) {
			int x = ((Integer)machine.stack[machine.top]).intValue();
			int y = ((Integer)machine.stack[machine.top+1]).intValue();
			// Java's % keeps the dividend's sign: -7 % 3 gives -1; a zero Integer divisor throws
			// ArithmeticException.
			int z = x % y;
			machine.stack[machine.top] = new Integer ( z  );
		}
		else if ( machine.stack[machine.top] instanceof Double ) {
			machine.stack[machine.top] = new Double ( 
				((Double)machine.stack[machine.top]).doubleValue() %
				((Double)machine.stack[machine.top+1]).doubleValue() );
		}
	}
	
}
