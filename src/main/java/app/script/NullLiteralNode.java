/*
 * Pushes a null value onto the machine stack as a script literal.
 */
package app.script;

public class NullLiteralNode extends Instruction
{
	public NullLiteralNode(int id) {
		super(id);
	}

	public NullLiteralNode(ScriptProgram compiler, int kind) {
		super(compiler, kind);
	}

	public final void execute() {
		machine.stack[++machine.top] = null;
	}
}
