/*
 * Looks up a named variable, reports an undefined name on standard error, and logs its value
 * through debug logging without pushing anything onto the stack.
 */
package app.script;

import app.log.AppLog;

public class VariableRefNode extends Instruction
{
	String varName;
	
	public VariableRefNode(int id) {
		super(id);
	}

	public VariableRefNode(ScriptProgram compiler, int kind) {
		super(compiler, kind);
	}

	public final void execute() 
	{	
		byte[] buf = new byte[64];
		
		Object obj = null;
		if((obj = machine.variables.get(varName)) == null){
			System.err.println("Undefined variable : " + varName);
		}
		
		AppLog.debug("Value of " + varName + " : " + machine.variables.get(varName));
	}
}
