/*
 * Tests the report expression evaluator by running each expression through the whole report
 * pipeline and comparing the CSV text of the drawn page. `page` builds an XML form with one text
 * item per expression in a single data band over an EMP query. It binds the given rows as that
 * query's dataset, draws page 1 into a CSV writer, and reads the file back. Each dataset row gives
 * one CSV line, with the expressions' results in the order they were passed.
 */
package app.chart.expression;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.render.ReportForm;
import com.quadebex.viewer.report.preview.UbiViewer;
import filter.ReportFormParser;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Vector;
import org.junit.jupiter.api.Test;
import report.CsvReportWriter;
import report.component.BlobImageLoader;

class ExprParserTest {

	/** Lays out a form whose data band shows one expression an item, over the rows given, and gives its page text. */
	private static String page(String rows, String... exprs) throws Exception {
		StringBuilder items = new StringBuilder();
		// Items sit side by side, 60 units wide each, so CSV columns follow the argument order.
		// Each expression is escaped for &, < and > because it is embedded as XML element text.
		for (int i = 0; i < exprs.length; i++)
			items.append("<Item id='e" + i + "' type='TEXT' x1='" + i * 60 + "' y1='0' x2='" + (i * 60 + 60) + "' y2='20'><ItemValue></ItemValue><ItemExpr prop='0'>"
					+ exprs[i].replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</ItemExpr></Item>");
		UbiViewer viewer = new UbiViewer(false, false);
		ReportForm form = new ReportFormParser(viewer, false).parse("<ReportForm id='t'><FontInfos><FontInfo name='SansSerif' size='10' style='0'/></FontInfos>"
				+ "<Query name='EMP' dbid='db'><Column name='DEPT'/><Column name='NAME'/><Column name='SAL'/></Query>"
				+ "<Band name='MP' height='800'><Component type='MDC' id='m' x='0' y='0' width='2000' height='700' query='EMP'>"
				+ "<Band name='DA' height='20'>" + items + "</Band></Component></Band></ReportForm>");
		viewer.reportForm = form;
		viewer.setDataset("EMP", rows);
		Vector names = new Vector();
		form.getRepository().collectNames(names);
		new BlobImageLoader().load(form, names);
		form.getRepository().bindData(form);
		form.getRepository().resetDrawing(form);
		// The page goes to a temporary file that is read back as UTF-8 and then deleted. The small
		// image only serves as the writer's drawing surface.
		File file = File.createTempFile("page", ".csv");
		CsvReportWriter writer = new CsvReportWriter(new FileOutputStream(file), new java.awt.image.BufferedImage(10, 10, 1), "", ".csv");
		java.awt.Graphics2D g = writer.createGraphics();
		// Scale 1 and current page 1 make `drawPage` render the first page at its laid-out size.
		form.scale = 1;
		form.currentPage = 1;
		form.getRepository().drawPage(form, g, 0, true, 1.0, 0, 0);
		writer.flushPage(g);
		writer.closeStream(g);
		String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		file.delete();
		return text;
	}

	/**
	 * Two rows with columns in query order DEPT, NAME, SAL. "^t" separates columns and "^n"
	 * separates rows.
	 */
	private static final String EMP = "Sales^tKim^t3000^nR&D^tLee^t2500";

	@Test
	void fieldsTextNumbersOperatorsComparisonsAndLogic() throws Exception {
		// Worked for Kim (SAL 3000): 3000*2+1 = 6001, 3000/4 = 750, 3000-500 = 2500. The
		// comparisons give true, true, then false for <> 'Kim'. For Lee (2500): 5001, 625, 2000.
		assertEquals("Kim,abc,12.5,6001,750,2500,9,Kim!,true,true,false,true,false,\n"
				+ "Lee,abc,12.5,5001,625,2000,9,Lee!,false,false,true,false,true,\n",
				page(EMP, ":NAME", "'abc'", "12.5", ":SAL * 2 + 1", ":SAL / 4", ":SAL - 500", "(1 + 2) * 3", ":NAME + '!'",
						":SAL > 2600", ":SAL = 3000", ":NAME <> 'Kim'", ":SAL >= 3000 && :DEPT = 'Sales'", ":SAL < 2000 || :NAME = 'Lee'"));
	}

	/** Row functions, and the aggregates, which in the data band run over the rows so far. */
	@Test
	void functions() throws Exception {
		// Worked values: round(3000/7, 2) = 428.57. remainder(3000, 7) = 4 and remainder(2500, 7)
		// = 1. substr from 0 with 2 gives "Ki". The running aggregates are sum 3000 then 5500,
		// count 1 then 2, max 3000 both times, and avg 3000 then 2750.
		assertEquals("high,S,Ki,3,Gim,KIM,428.57,**Kim,4,3000,false,12,4,3000,1,3000,3000,\n"
				+ "low,R,Le,3,Lee,LEE,357.14,**Lee,1,2500,true,12,4,5500,2,3000,2750,\n",
				page(EMP, "if(:SAL > 2600, 'high', 'low')", "decode(:DEPT, 'Sales', 'S', 'R&D', 'R', 'other')", "substr(:NAME, 0, 2)",
						"length(:NAME)", "replace(:NAME, 'K', 'G')", "uppercase(:NAME)", "round(:SAL / 7, 2)", "lpad(:NAME, 5, '*')",
						"remainder(:SAL, 7)", "abs(0 - :SAL)", "contain(:NAME, 'e')", "int('12.7')", "sqrt(16)",
						"sum(:SAL)", "count(:SAL)", "max(:SAL)", "avg(:SAL)"));
	}

	/** Text operands join as text, a zero divisor gives 0, && wants 'true', decode without a match gives its default. */
	@Test
	void edgeCases() throws Exception {
		// '1' + 2 gives "12", not 3. `if(:SAL, ...)` takes the else branch because 3000 is not
		// 'true'.
		assertEquals("12,0,false,none,b,\n", page("Sales^tKim^t3000",
				"'1' + 2", ":SAL / 0", "1 && 1", "decode(:DEPT, 'X', 'x', 'none')", "if(:SAL, 'a', 'b')"));
	}

	/** A sign after an operator binds to its own operand. */
	@Test
	void signAfterAnOperator() throws Exception {
		// 2 + -3 = -1, and 3000 + -500 = 2500.
		assertEquals("-1,2500,\n", page("Sales^tKim^t3000", "2 + -3", ":SAL + -500"));
	}
}
