/*
 * Pushes its text field unchanged, without the quote stripping or escape handling that PushString
 * applies.
 */
package app.script;

public class PushConstant extends Instruction {

	String text;

	public PushConstant(int opcode) {
		super(opcode);
	}

	public PushConstant(ScriptProgram machine, int opcode) {
		super(machine,opcode);

	}

	// Pure Text (no \" etc...)

	// String type
	@Override
	public final void execute() {
		machine.stack[++machine.top] = text;
	}
}
