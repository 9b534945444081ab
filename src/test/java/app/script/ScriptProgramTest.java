/*
 * Parses and runs small scripts with ScriptProgram against a ReportForm. It checks the variables a
 * script leaves, its edits to a query's SQL and to the form's result rows, and the line and column
 * reported in parse errors. The run helper calls CompilationUnit before run, so a parse error
 * throws before any statement executes.
 */
package app.script;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.render.ReportForm;
import app.report.model.SqlQuery;
import java.util.Hashtable;
import org.junit.jupiter.api.Test;

class ScriptProgramTest {

	private static ScriptProgram run(ReportForm form, String src) throws ParseException2 {
		// the viewer appends an empty comment to every script
		ScriptProgram p = new ScriptProgram(form, src + "\n/**/");
		p.CompilationUnit();
		p.run();
		return p;
	}

	@Test
	void formScriptComputesAndRewritesTheQuery() throws Exception {
		ReportForm form = new ReportForm();
		SqlQuery q1 = new SqlQuery();
		q1.setSql("select * from t where d = '#D#'");
		Hashtable sections = new Hashtable();
		sections.put("Q1", q1);
		form.setSections(sections);

		// b is 3 * 4 + 7 % 4 - -1 = 12 + 3 + 1 = 16. The for loop leaves t at 4, and the while
		// loop stops at w = 7.
		ScriptProgram p = run(form,
			"int a = 3;\n"
			+ "int b = a * 4 + 7 % 4 - -1; // 16\n"
			+ "double d = 1.5 * 2.0;\n"
			+ "String s = \"n=\" + b;\n"
			+ "int t = 0;\n"
			+ "for (int i = 0; i < 4; i++) { t++; }\n"
			+ "int w = 10;\n"
			+ "while (w > 7) --w;\n"
			+ "String r = \"none\";\n"
			+ "if (t >= 4 && !(w != 7)) { String r = \"yes\"; } else { String r = \"no\"; }\n"
			+ "Object parts = StrUtil.split(\"x,y,z\", \",\");\n"
			+ "Object q = section(\"Q1\");\n"
			+ "q.setSql(StrUtil.replace(q.getSql(), \"#D#\", parts.getString(2) + (String) sum(b, 4)));\n");

		assertEquals(16, p.variables.get("b"));
		assertEquals(3.0, p.variables.get("d"));
		assertEquals("n=16", p.variables.get("s"));
		assertEquals(4, p.variables.get("t"));
		assertEquals(7, p.variables.get("w"));
		// The "String r" declarations inside the if branches write the outer r, so it ends as
		// "yes".
		assertEquals("yes", p.variables.get("r"));
		// getString(2) gives "z", so the parts are counted from 0. sum(b, 4) adds 20, making "z20"
		// in place of #D#.
		assertEquals("select * from t where d = 'z20'", q1.getSql());
	}

	@Test
	void queryAndUpdateEditTheFormsRows() throws Exception {
		ReportForm form = new ReportForm();
		form.dataSource.resultTables.put("Q1", new String[][] {{"a", "1"}, {"b", "2"}});
		// deleteRow(1) removes row "a", so rows are counted from 1 here. next then lands on "b",
		// whose second column becomes "9" and is written back by update.
		run(form, "Object rs = query(\"Q1\");\n"
			+ "rs.deleteRow(1);\n"
			+ "rs.next();\n"
			+ "rs.setString(2, \"9\");\n"
			+ "update(\"Q1\", rs);\n");

		String[][] rows = (String[][]) form.dataSource.resultTables.get("Q1");
		assertEquals(1, rows.length);
		assertEquals("b", rows[0][0]);
		assertEquals("9", rows[0][1]);
	}

	@Test
	void negatingAMethodCallNegatesItsResult() throws Exception {
		ScriptProgram p = run(new ReportForm(),
			"Object parts = StrUtil.split(\"x,y,z\", \",\");\n"
			+ "int n = -parts.getSize() + 1;\n");
		// The minus applies to the call's result before the addition: -3 + 1 = -2.
		assertEquals(-2, p.variables.get("n"));
	}

	@Test
	void faultsNameTheirLine() {
		ReportForm form = new ReportForm();
		ParseException2 e = assertThrows(ParseException2.class, () -> run(form, "int a = 1;\nif (a < 2 {\n}"));
		assertTrue(e.getMessage().startsWith("Encountered \"{\" at line 2, column 11."), e.getMessage());
		// The unclosed string is reported where its quote opens, column 12. The empty second line
		// still counts toward the line number.
		e = assertThrows(ParseException2.class, () -> run(form, "int a = 1;\n\nString s = \"open;"));
		assertTrue(e.getMessage().contains("at line 3, column 12"), e.getMessage());
	}
}
