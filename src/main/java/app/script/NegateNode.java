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
		Object value = null;
		
		// If child(0).child(0) is a MethodCallNode that names a variable without calling a method,
		// the variable is read directly; otherwise the exception sends evaluation through child 0.
		try {  
			MethodCallNode call = (MethodCallNode) child(0).child(0);
			if (call.args.size() > 1) throw new IllegalStateException(call.target);
			String varname = call.target;
			value = machine.variables.get(varname);
		}
		catch(Exception e) {
			child(0).execute();
			value = machine.stack[machine.top--];
		}
		
		if ( value instanceof Integer )
			machine.stack[++machine.top] = new Integer ( 
				((Integer)value).intValue() * -1 );
		else if ( value instanceof Double )
			machine.stack[++machine.top] = new Double( 
				((Double)value).doubleValue() * -1 );
	}
}
