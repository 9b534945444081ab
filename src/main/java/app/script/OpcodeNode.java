package app.script;

/**
 * A type name in a declaration or a cast; it pushes its type code.
 */
public class OpcodeNode extends Instruction {

	int opcode;

	public OpcodeNode(ScriptProgram machine, int opcode) {
		super(machine, opcode);
		this.opcode = opcode;
	}

	@Override
	public final void execute() {
		machine.stack[++machine.top] = new Integer(opcode);
	}
}
