/*
 * Pushes a literal's text after unescaping \", stripping one surrounding pair of quotes and
 * turning \n into newlines.
 */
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
		// Unescaping runs before the quote check, so "say \"hi\"" becomes say "hi".
		String literal = replace(text, "\\\"", "\"");

		 if ( literal.length()>= 2
				&& literal.substring(0,1).equals("\"")
				&& literal.substring(literal.length()-1,
				  literal.length()).equals("\"") )
				{
				  literal = literal.substring(1, literal.length()-1);
		  }

		  literal = replace(literal, "\\n", "\n");

		  machine.stack[++machine.top] = literal;

	}

		/**
		 * Returns s itself when one is absent. Otherwise it rebuilds left to right, never
		 * rescanning replaced text.
		 */
		final public String replace(String s, String one, String another) {
	    // In a string replace one substring with another
	    String res = "";
	    String rest = s;
	    int matchLength = one.length();
	    int index = rest.indexOf(one);
	    
	    if (index<0) return s; else
	    while (index>=0) {
     		res+=rest.substring(0,index)+another;
     		rest=rest.substring(index+matchLength);
     		index=rest.indexOf(one);
	    }
	    return res+rest;
	  }
}
