/*
 * Multiplies two evaluated child values and leaves the product where the left operand was, after
 * dropping the right one.
 */
package app.script;

public class MultiplyNode extends Instruction
{
	public MultiplyNode(int id) {
		super(id);
	}

	public MultiplyNode(ScriptProgram compiler, int kind) {
		super(compiler, kind);
	}

	public final void execute() 
	{
		child(0).execute();
		child(1).execute();
		machine.top--;
		// The left operand's type selects int or double arithmetic; int products wrap on overflow,
		// e.g. 65536 * 65536 gives 0.
		if ( machine.stack[machine.top] instanceof Integer )
			machine.stack[machine.top] = new Integer ( 
				((Integer)machine.stack[machine.top]).intValue() *
				((Integer)machine.stack[machine.top+1]).intValue() );
		else if ( machine.stack[machine.top] instanceof Double )
			machine.stack[machine.top] = new Double ( 
				((Double)machine.stack[machine.top]).doubleValue() *
				((Double)machine.stack[machine.top+1]).doubleValue() );
	}	
}
