/*
 * Parses a small script language into a tree of Instruction nodes by recursive descent, then runs
 * that tree against a shared value stack and variable table. CompilationUnit must be called before
 * run or execute. First, scan builds the whole linked list of tokens. Then the parser moves a
 * single cursor (token) along that list, peeking with kind and consuming with take. Each grammar
 * method builds a node, adds its operands as children in evaluation order and returns it, so
 * operator precedence comes from which method calls which. The nodes later read and write stack,
 * top and variables directly through their machine reference.
 */
package app.script;

import app.render.ReportForm;
import java.util.Hashtable;

/**
 * A form's script (sqlPre, sqlPost...): CompilationUnit parses the text into a tree of nodes, and
 * run or execute walks it. The program is also the machine the nodes work on: the value stack, its
 * top, the variables and the form.
 *
 * Statements: { ... }, if (c) s [else s], while (c) s, for (init; c; update) s, declarations
 * (boolean, int, double, float, String or Object name [= value]; declaring again sets the
 * variable anew, its old value gone before the new value is computed) and expressions.
 * Expressions: && ; < > <= >= != ; + - ; * % ; unary - ! --name (type) ; name++ ; literals, names,
 * name.method(args), and the built-ins section, element, values, dataSource, today, sum,
 * removeGroup, update and query.
 */
public class ScriptProgram {

	/* Token kinds. The type codes (14, 22, 25, 28, 35) and the built-in codes (37 to 47) are the
	 * ones Declare, Convert, Builtin and SymbolOp test. */
	static final int EOF = 0, INTEGER_LITERAL = 1, FLOATING_POINT_LITERAL = 2, STRING_LITERAL = 3,
		IDENTIFIER = 4, IF = 5, ELSE = 6, FOR = 7, WHILE = 8, TRUE = 9, FALSE = 10, NULL = 11,
		LBRACE = 12, RBRACE = 13, BOOLEAN = 14, SEMICOLON = 15, COMMA = 16, DOT = 17, ASSIGN = 18,
		LT = 19, GT = 20, LE = 21, DOUBLE = 22, GE = 23, NE = 24, FLOAT = 25, AND = 26, NOT = 27,
		INT = 28, PLUS = 29, MINUS = 30, STAR = 31, REM = 32, INCR = 33, DECR = 34, STRING = 35,
		OBJECT = 36, SECTION = 37, ELEMENT = 38, VALUES = 39, DATASOURCE = 40, TODAY = 41, SUM = 42,
		LPAREN = 43, RPAREN = 44, REMOVEGROUP = 45, UPDATE = 46, QUERY = 47;

	/**
	 * Indexed by token kind, so its order must match the constants above. scan finds keywords and
	 * operators by comparing text against these quoted images from IF onward, and take and primary
	 * pass the array to ParseException2 along with the expected kinds.
	 */
	public static final String[] tokenImage = {
		"<EOF>", "<INTEGER_LITERAL>", "<FLOATING_POINT_LITERAL>", "<STRING_LITERAL>", "<IDENTIFIER>",
		"\"if\"", "\"else\"", "\"for\"", "\"while\"", "\"true\"", "\"false\"", "\"null\"", "\"{\"",
		"\"}\"", "\"boolean\"", "\";\"", "\",\"", "\".\"", "\"=\"", "\"<\"", "\">\"", "\"<=\"",
		"\"double\"", "\">=\"", "\"!=\"", "\"float\"", "\"&&\"", "\"!\"", "\"int\"", "\"+\"",
		"\"-\"", "\"*\"", "\"%\"", "\"++\"", "\"--\"", "\"String\"", "\"Object\"", "\"section\"",
		"\"element\"", "\"values\"", "\"dataSource\"", "\"today\"", "\"sum\"", "\"(\"", "\")\"",
		"\"removeGroup\"", "\"update\"", "\"query\"",
	};

	/**
	 * Shared with the nodes. A value is pushed at ++top, so top is the index of the topmost value
	 * and -1 means the stack is empty; capacity is 1024 slots.
	 */
	Object[] stack = new Object[1024];
	int top = -1;
	/**
	 * Variables by name. They are kept from one run to the next, since execute resets only top.
	 */
	Hashtable variables = new Hashtable();

	private final ReportForm form;
	private final String source;
	/**
	 * The parser's cursor is the last token taken, and the next token to read is token.next.
	 */
	private ResultTable token;
	/**
	 * Set only by CompilationUnit; execute dereferences it, so parsing has to come first.
	 */
	private Instruction root;

	public ScriptProgram(ReportForm form, String source) {
		this.form = form;
		this.source = source;
	}

	/**
	 * session and getDatabase both hand the nodes the same form given to the constructor.
	 */
	final ReportForm session() {
		return form;
	}

	final ReportForm getDatabase() {
		return form;
	}

	/**
	 * Parses the whole text; the first fault ends it with the token met and its line.
	 */
	public final void CompilationUnit() throws ParseException2 {
		// A blank placeholder token whose next is the first scanned token lets kind(1) and take
		// work at the start exactly as they do later.
		token = new ResultTable();
		token.next = scan();
		StatementList list = new StatementList(this, 0);
		// Statements are read until the EOF token. A lone semicolon comes back as null and is not
		// added.
		while (kind(1) != EOF) {
			Instruction s = statement();
			if (s != null) list.add(s);
		}
		root = list;
	}

	public final void run() {
		execute();
	}

	public final void execute() {
		// Clearing top drops any values left on the stack by an earlier run; variables are not
		// cleared.
		top = -1;
		root.execute();
	}

	// ---- statements

	private Instruction statement() throws ParseException2 {
		switch (kind(1)) {
		case LBRACE: {
			Block b = new Block(this, LBRACE);
			take(LBRACE);
			while (kind(1) != RBRACE) {
				// Reaching EOF inside a block makes take(RBRACE) throw the expected-'}' error
				// instead of looping forever.
				if (kind(1) == EOF) take(RBRACE);
				Instruction s = statement();
				if (s != null) b.add(s);
			}
			take(RBRACE);
			return b;
		}
		case SEMICOLON:
			take(SEMICOLON);
			return null;
		case IF: {
			If n = new If(this, IF);
			take(IF);
			n.add(condition());
			n.add(body());
			if (kind(1) == ELSE) {
				take(ELSE);
				n.add(body());
			}
			return n;
		}
		case WHILE: {
			WhileLoop n = new WhileLoop(this, WHILE);
			take(WHILE);
			n.add(condition());
			n.add(body());
			return n;
		}
		case FOR: {
			// children: init, condition, update, body
			ForLoop n = new ForLoop(this, FOR);
			take(FOR);
			take(LPAREN);
			// The init part is a simpleStatement, so it may be a declaration. The condition is
			// left unwrapped so its value stays on the stack for ForLoop to test, while the update
			// is wrapped in pop so its value is dropped.
			n.add(simpleStatement());
			take(SEMICOLON);
			n.add(expression());
			take(SEMICOLON);
			n.add(pop(expression()));
			take(RPAREN);
			n.add(body());
			return n;
		}
		default: {
			Instruction s = simpleStatement();
			take(SEMICOLON);
			return s;
		}
		}
	}

	private Instruction condition() throws ParseException2 {
		take(LPAREN);
		Instruction c = expression();
		take(RPAREN);
		return c;
	}

	private Instruction body() throws ParseException2 {
		Instruction s = statement();
		// An empty body (a lone ';') becomes an empty Block, so If, WhileLoop and ForLoop get a
		// node in that child slot rather than nothing.
		return (s != null) ? s : new Block(this, SEMICOLON);
	}

	/**
	 * A declaration, a bare name (its value is reported) or an expression whose value is dropped.
	 */
	private Instruction simpleStatement() throws ParseException2 {
		int k = kind(1);
		if (k == BOOLEAN || k == INT || k == DOUBLE || k == FLOAT || k == STRING || k == OBJECT) {
			take(k);
			return declare(k, take(IDENTIFIER).image);
		}
		// Needs two tokens of lookahead. A name followed by anything other than ';', as in x++; or
		// x.f();, goes on to the expression path below.
		if (k == IDENTIFIER && kind(2) == SEMICOLON) {
			VariableRefNode v = new VariableRefNode(this, IDENTIFIER);
			v.varName = take(IDENTIFIER).image;
			return v;
		}
		return pop(expression());
	}

	/**
	 * Declare takes the type code and the name from its first child, and the value from the
	 * second; the type code it leaves on the stack is dropped.
	 */
	private Instruction declare(int type, String name) throws ParseException2 {
		Declare d = new Declare(this, type);
		StatementList typeAndName = new StatementList(this, type);
		// Example: 'int n = 3;' builds Pop(Declare(StatementList(OpcodeNode 28, PushConstant "n"),
		// PushInt 3)); without '= value' the Declare has only its first child.
		typeAndName.add(new OpcodeNode(this, type));
		PushConstant n = new PushConstant(this, IDENTIFIER);
		n.text = name;
		typeAndName.add(n);
		d.add(typeAndName);
		if (kind(1) == ASSIGN) {
			take(ASSIGN);
			d.add(expression());
		}
		return pop(d);
	}

	private Instruction pop(Instruction n) {
		Pop p = new Pop(this, SEMICOLON);
		p.add(n);
		return p;
	}

	// ---- expressions

	private Instruction expression() throws ParseException2 {
		Instruction left = comparison();
		// && binds loosest and is left-associative, so a && b && c builds AndNode(AndNode(a, b),
		// c).
		while (kind(1) == AND) {
			AndNode n = new AndNode(this, take(AND).kind);
			n.add(left);
			n.add(comparison());
			left = n;
		}
		return left;
	}

	private Instruction comparison() throws ParseException2 {
		Instruction left = additive();
		Instruction n;
		// Comparisons don't chain. In a < b < c the second '<' is left unread, and the caller's
		// next take of ';' or ')' throws on it.
		switch (kind(1)) {
		case LT: n = new LessThanNode(this, LT); break;
		case GT: n = new Greater(this, GT); break;
		case LE: n = new LessEqual(this, LE); break;
		case GE: n = new GreaterEqual(this, GE); break;
		case NE: n = new NotEqualNode(this, NE); break;
		default: return left;
		}
		// Consumes whichever of the five operators matched above.
		take(kind(1));
		n.add(left);
		n.add(additive());
		return n;
	}

	private Instruction additive() throws ParseException2 {
		Instruction left = multiplicative();
		while (kind(1) == PLUS || kind(1) == MINUS) {
			// Left-associative, so 8 - 3 - 2 builds Subtract(Subtract(8, 3), 2), which is 3; * and
			// % below work the same way one level tighter.
			Instruction n = (take(kind(1)).kind == PLUS) ? new Add(this, PLUS) : new Subtract(this, MINUS);
			n.add(left);
			n.add(multiplicative());
			left = n;
		}
		return left;
	}

	private Instruction multiplicative() throws ParseException2 {
		Instruction left = unary();
		while (kind(1) == STAR || kind(1) == REM) {
			Instruction n = (take(kind(1)).kind == STAR) ? new MultiplyNode(this, STAR) : new ModuloNode(this, REM);
			n.add(left);
			n.add(unary());
			left = n;
		}
		return left;
	}

	private Instruction unary() throws ParseException2 {
		Instruction n;
		switch (kind(1)) {
		case MINUS:
			n = new NegateNode(this, take(MINUS).kind);
			n.add(unary());
			return n;
		case NOT:
			n = new Not(this, take(NOT).kind);
			n.add(unary());
			return n;
		case DECR:
			n = new PreDecrement(this, take(DECR).kind);
			n.add(name());
			return n;
		case LPAREN: {
			int t = kind(2);
			// Three tokens of lookahead tell a cast such as (int) x from a parenthesised
			// expression such as (a + b). boolean and Object are not cast types here, so (boolean)
			// goes on to primary as a parenthesised expression.
			if ((t == INT || t == DOUBLE || t == FLOAT || t == STRING) && kind(3) == RPAREN) {
				// cast: the type, then the value
				take(LPAREN);
				n = new Convert(this, take(t).kind);
				take(RPAREN);
				n.add(new OpcodeNode(this, t));
				n.add(unary());
				return n;
			}
			break;
		}
		case IDENTIFIER:
			n = name();
			// Postfix ++ applies only to a plain name, whose call node has one child. After
			// name.method(...) the node has two children, so a following ++ is left for the
			// caller.
			if (kind(1) == INCR && n.childCount() == 1) {
				Instruction inc = new PostIncrement(this, take(INCR).kind);
				inc.add(n);
				return inc;
			}
			return n;
		}
		return primary();
	}

	/**
	 * name or name.method(args): the call node holds the name (child 0) and the argument list
	 * (child 1) that MethodCallNode runs through argsNode().
	 */
	private Instruction name() throws ParseException2 {
		Statement2 call = new Statement2(this, IDENTIFIER);
		MethodCallNode m = new MethodCallNode(this, IDENTIFIER);
		m.target = take(IDENTIFIER).image;
		// args starts with the target name; a method call then appends the method name, so args
		// becomes [target, method].
		m.args.addElement(m.target);
		call.add(m);
		if (kind(1) == DOT) {
			take(DOT);
			ResultTable t = token.next;
			// After the dot, any token whose text starts like an identifier is accepted, keywords
			// included (for example x.update(...)), because the test is on the first character
			// rather than the kind. Anything else, or EOF, makes take(IDENTIFIER) throw.
			if (t.kind == EOF || !Character.isJavaIdentifierStart(t.image.charAt(0))) {
				take(IDENTIFIER);
			}
			// Consumes the method-name token directly, without take's check on the kind.
			token = t;
			m.args.addElement(t.image);
			call.add(arguments());
		}
		return call;
	}

	private Instruction arguments() throws ParseException2 {
		StatementList list = new StatementList(this, LPAREN);
		take(LPAREN);
		if (kind(1) != RPAREN) {
			list.add(expression());
			while (kind(1) == COMMA) {
				take(COMMA);
				list.add(expression());
			}
		}
		take(RPAREN);
		return list;
	}

	private Instruction primary() throws ParseException2 {
		ResultTable t = token.next;
		switch (t.kind) {
		case INTEGER_LITERAL: {
			PushInt n = new PushInt(this, take(t.kind).kind);
			try {
				// A literal beyond int range, such as 3000000000, is reported as a parse error
				// with its position instead of escaping as a NumberFormatException.
				n.value = Integer.parseInt(t.image);
			} catch (NumberFormatException e) {
				throw new ParseException2("Number out of range: " + t.image + " at line " + t.beginLine + ", column " + t.beginColumn + ".");
			}
			return n;
		}
		case FLOATING_POINT_LITERAL: {
			PushDouble n = new PushDouble(this, take(t.kind).kind);
			n.value = Double.parseDouble(t.image);
			return n;
		}
		case STRING_LITERAL: {
			PushString n = new PushString(this, take(t.kind).kind);
			// The image is the scanned text, surrounding quotes and backslash sequences included.
			n.text = t.image;
			return n;
		}
		case TRUE:
			return new PushTrue(this, take(t.kind).kind);
		case FALSE:
			return new PushFalse(this, take(t.kind).kind);
		case NULL:
			return new NullLiteralNode(this, take(t.kind).kind);
		case LPAREN: {
			take(LPAREN);
			Instruction e = expression();
			take(RPAREN);
			return e;
		}
		case TODAY: {
			Builtin b = new Builtin(this, take(t.kind).kind);
			b.opcode = t.kind;
			take(LPAREN);
			take(RPAREN);
			return b;
		}
		case SUM: {
			Builtin b = new Builtin(this, take(t.kind).kind);
			b.opcode = t.kind;
			take(LPAREN);
			b.add(expression());
			take(COMMA);
			b.add(expression());
			take(RPAREN);
			return b;
		}
		case SECTION: case ELEMENT: case VALUES: case DATASOURCE: case REMOVEGROUP: case UPDATE: case QUERY: {
			// the arguments are pushed by child 0; operand is the kind of the token after the name
			SymbolOp s = new SymbolOp(this, take(t.kind).kind);
			s.opcode = t.kind;
			// Because arguments() then requires '(', operand is LPAREN (43) whenever parsing
			// succeeds.
			s.operand = kind(1);
			Instruction args = arguments();
			// Arity check: values takes no arguments, update takes two, and section, element,
			// dataSource, removeGroup and query take one each. For example, update(a) has one
			// child and throws.
			if (args.childCount() != ((t.kind == VALUES) ? 0 : (t.kind == UPDATE) ? 2 : 1)) {
				throw new ParseException2("Wrong number of arguments to " + t.image + " at line " + t.beginLine + ", column " + t.beginColumn + ".");
			}
			s.add(args);
			return s;
		}
		}
		// The error lists the tokens that can start an expression, unary operators included, not
		// only the primary forms.
		throw new ParseException2(token, new int[][] {{INTEGER_LITERAL}, {FLOATING_POINT_LITERAL}, {STRING_LITERAL},
			{IDENTIFIER}, {TRUE}, {FALSE}, {NULL}, {LPAREN}, {MINUS}, {NOT}}, tokenImage);
	}

	// ---- tokens

	private int kind(int ahead) {
		// Walks ahead from the cursor. The EOF token's next is null, so looking past the end keeps
		// returning EOF; kind(3) on the last token therefore gives EOF.
		ResultTable t = token;
		for (int i = 0; i < ahead && t.next != null; i++) {
			t = t.next;
		}
		return t.kind;
	}

	private ResultTable take(int kind) throws ParseException2 {
		// On failure the error carries the cursor token and the one expected kind. On success the
		// consumed token becomes the cursor and is returned for its image or kind.
		if (token.next.kind != kind) {
			throw new ParseException2(token, new int[][] {{kind}}, tokenImage);
		}
		token = token.next;
		return token;
	}

	/**
	 * Splits the text into tokens linked in order, ending with an EOF token; white space and
	 * comments (// and /* *\/) are skipped.
	 */
	private ResultTable scan() throws ParseException2 {
		// A null source scans as empty text, which gives a single EOF token and an empty statement
		// list.
		String s = (source == null) ? "" : source;
		ResultTable first = null, last = null;
		int line = 1, lineStart = 0, i = 0, n = s.length();
		while (true) {
			// skip white space and comments
			while (i < n) {
				char c = s.charAt(i);
				if (c == '\n') {
					line++;
					// lineStart is the index of the line's first character, so columns are
					// 1-based: i - lineStart + 1.
					lineStart = ++i;
				} else if (Character.isWhitespace(c)) {
					i++;
				} else if (s.startsWith("//", i)) {
					while (i < n && s.charAt(i) != '\n') i++;
				} else if (s.startsWith("/*", i)) {
					int end = s.indexOf("*/", i + 2);
					if (end < 0) {
						throw lexicalError(line, i - lineStart + 1, "<EOF> in a comment");
					}
					for (; i < end + 2; i++) {
						if (s.charAt(i) == '\n') {
							line++;
							lineStart = i + 1;
						}
					}
				} else {
					break;
				}
			}
			ResultTable t = new ResultTable();
			t.beginLine = line;
			t.beginColumn = i - lineStart + 1;
			int start = i;
			if (i >= n) {
				t.kind = EOF;
				t.image = "";
			} else {
				char c = s.charAt(i);
				if (Character.isDigit(c)) {
					while (i < n && Character.isDigit(s.charAt(i))) i++;
					t.kind = INTEGER_LITERAL;
					// A fraction needs a digit after the dot. '3.5' is one floating literal, while
					// '3.' stays an integer followed by a DOT token.
					if (i + 1 < n && s.charAt(i) == '.' && Character.isDigit(s.charAt(i + 1))) {
						i++;
						while (i < n && Character.isDigit(s.charAt(i))) i++;
						t.kind = FLOATING_POINT_LITERAL;
					}
				} else if (c == '"') {
					i++;
					while (i < n && s.charAt(i) != '"' && s.charAt(i) != '\n') {
						// A backslash skips the character after it, so a backslash-quote pair does
						// not end the string. A newline or the end of the text before the closing
						// quote is an error.
						i += (s.charAt(i) == '\\' && i + 1 < n) ? 2 : 1;
					}
					if (i >= n || s.charAt(i) != '"') {
						throw lexicalError(line, t.beginColumn, "an unterminated string");
					}
					i++;
					t.kind = STRING_LITERAL;
				} else if (Character.isJavaIdentifierStart(c)) {
					while (i < n && Character.isJavaIdentifierPart(s.charAt(i))) i++;
					t.kind = IDENTIFIER;
					String word = "\"" + s.substring(start, i) + "\"";
					// A word is a keyword when its quoted form equals an image from IF on; for
					// example, while becomes WHILE (8). Any other word stays IDENTIFIER.
					for (int k = IF; k < tokenImage.length; k++) {
						if (tokenImage[k].equals(word)) {
							t.kind = k;
							break;
						}
					}
				} else {
					// -1 means no image has matched yet; the loop stops at the first image that
					// fits.
					t.kind = -1;
					for (int k = IF; k < tokenImage.length && t.kind < 0; k++) {
						String p = tokenImage[k].substring(1, tokenImage[k].length() - 1);
						// two-character operators before their one-character prefixes
						if (s.startsWith(p, i) && !Character.isJavaIdentifierStart(p.charAt(0))
							&& (p.length() == 2 || !(i + 1 < n && isPair(c, s.charAt(i + 1))))) {
							t.kind = k;
							i += p.length();
						}
					}
					if (t.kind < 0) {
						// A character that no image matches, such as '/', '|' or a lone '&', is a
						// lexical error at its position.
						throw lexicalError(line, t.beginColumn, "\"" + c + "\"");
					}
				}
				t.image = s.substring(start, i);
			}
			// Tokens are appended in order; the EOF token ends the list and the head is returned.
			if (first == null) first = t; else last.next = t;
			last = t;
			if (t.kind == EOF) return first;
		}
	}

	private static boolean isPair(char c, char d) {
		// The pairs are exactly the two-character operators: <=, >=, !=, &&, ++ and --.
		return (d == '=' && (c == '<' || c == '>' || c == '!')) || (c == '&' && d == '&')
			|| (c == '+' && d == '+') || (c == '-' && d == '-');
	}

	private static ParseException2 lexicalError(int line, int column, String what) {
		return new ParseException2("Lexical error at line " + line + ", column " + column + ". Encountered: " + what);
	}
}
