package app.script;

/**
 * Negates a numeric (Integer or Double) value.
 *
 */
public class NegateNode extends Instruction
{
	public NegateNode(int id) {
		super(id);
	}

	public NegateNode(ScriptProgram compiler, int kind) {
		super(compiler, kind);
	}

	public final void execute() 
	{
		Object o = null;
		
		// If child(0).child(0) is a MethodCallNode, its target variable is read directly;
		// otherwise the exception sends evaluation through child 0.
		try {  
			MethodCallNode n = (MethodCallNode) child(0).child(0);
			String varname = n.target;
			o = machine.variables.get(varname);
		}
		catch(Exception e) {
			child(0).execute();
			o = machine.stack[machine.top--];
		}
		
		if ( o instanceof Integer )
			machine.stack[++machine.top] = new Integer ( 
				((Integer)o).intValue() * -1 );
		else if ( o instanceof Double )
			machine.stack[++machine.top] = new Double( 
				((Double)o).doubleValue() * -1 );
	}
}
