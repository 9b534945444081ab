/*
 * Compares two evaluated child values with less-than, drops the right operand and leaves a Boolean
 * in the left slot; the left value's type, Integer or Double, picks int or double comparison.
 */
package app.script;

public class LessThanNode extends Instruction
{
	public LessThanNode(int id) {
		super(id);
	}

	public LessThanNode(ScriptProgram compiler, int kind) {
		super(compiler, kind);
	}

	public final void execute() 
	{
		child(0).execute();
		child(1).execute();
		machine.top--;
		if ( machine.stack[machine.top] instanceof Integer ) {
			machine.stack[machine.top] = new Boolean (((Integer)machine.stack[machine.top]).
				intValue() <
				((Integer)machine.stack[machine.top+1]).intValue());
		}
		else if ( machine.stack[machine.top] instanceof Double ) {
			machine.stack[machine.top] = new Boolean (((Double)machine.stack[machine.top]).
				doubleValue() <
				((Double)machine.stack[machine.top+1]).doubleValue());
		}		
	}
}
