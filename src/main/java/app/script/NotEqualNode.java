/*
 * Tests two evaluated child values for inequality, dropping the right operand and leaving a
 * Boolean in the left operand's slot.
 */
package app.script;

public class NotEqualNode extends Instruction
{
	public NotEqualNode(int id) {
		super(id);
	}

	public NotEqualNode(ScriptProgram compiler, int kind) {
		super(compiler, kind);
	}

	public final void execute() {
		child(0).execute();
		child(1).execute();
		machine.top--;
		// The left value's runtime type selects the comparison: Boolean, Integer and Double
		// compare primitives, String uses equals, and any other value is left in place unchanged.
		if (machine.stack[machine.top] instanceof Boolean) {
			machine.stack[machine.top] = new Boolean(((Boolean) machine.stack[machine.top]).booleanValue() != 
				((Boolean) machine.stack[machine.top + 1]).booleanValue());
		}
		else if (machine.stack[machine.top] instanceof Integer) {
			machine.stack[machine.top] = new Boolean(((Integer) machine.stack[machine.top]).intValue() !=
				((Integer) machine.stack[machine.top + 1]).intValue());
		}
		else if (machine.stack[machine.top] instanceof Double) {
			machine.stack[machine.top] = new Boolean(((Double) machine.stack[machine.top]).doubleValue() !=
				((Double) machine.stack[machine.top + 1]).doubleValue());
		}
		else if (machine.stack[machine.top] instanceof String) {
			// Strings compare by content, so two separate "a" strings yield false.
			machine.stack[machine.top] = new Boolean(!((String) machine.stack[machine.top]).equals((String) machine.stack[machine.top + 1]));
		}
	}
}
