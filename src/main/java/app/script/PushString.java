package app.script;

public class PushString extends Instruction {

	String text;

	public PushString(int opcode) {
		super(opcode);
	}

	public PushString(ScriptProgram machine, int opcode) {
		super(machine,opcode);
	}

	@Override
	public final void execute() {
		// Escaped quotes become plain ones before the outer pair is stripped; only \n is unescaped
		// afterwards.
		String doc = replace(text, "\\\"", "\"");

		 // Strips one pair of surrounding quotes; a lone quote is kept.
		 if ( doc.length()>= 2
				&& doc.substring(0,1).equals("\"")
				&& doc.substring(doc.length()-1,
				  doc.length()).equals("\"") )
				{
				  doc = doc.substring(1, doc.length()-1);
		  }

		  doc = replace(doc, "\\n", "\n");

		  machine.stack[++machine.top] = doc;

	}

		/**
		 * Replaces every non-overlapping match from left to right; returns s itself when one does
		 * not occur.
		 */
		final public String replace(String s, String one, String another) {
	    // In a string replace one substring with another
	    String res = "";
	    String Str = s;
	    int i1 = one.length();
	    int i2 = Str.indexOf(one);
	    
	    if (i2<0) return s; else
	    while (i2>=0) {
     		res+=Str.substring(0,i2)+another;
     		Str=Str.substring(i2+i1);
     		i2=Str.indexOf(one);
	    }
	    return res+Str;
	  }
}
