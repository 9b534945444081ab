/*
 * Evaluates a logical AND of two child expressions on the machine stack, replacing the left
 * operand with a Boolean result.
 */
package app.script;

public class AndNode extends Instruction
{
	public AndNode(int id) {
		super(id);
	}

	public AndNode(ScriptProgram compiler, int kind) {
		super(compiler, kind);
	}

	public final void execute() {
		child(0).execute();
		if ( ((Boolean)machine.stack[machine.top]).booleanValue() != true ) {
			machine.stack[machine.top] = new Boolean(false);	 // support short-circuit
		} else {
			child(1).execute();
			// Drops the right operand so both values combine into the left slot.
			--machine.top;
			machine.stack[machine.top] = new Boolean (
				((Boolean)machine.stack[machine.top]).booleanValue() &&
				((Boolean)machine.stack[machine.top+1]).booleanValue());
		}
	}
}
