/*
 * Runs small forms written inline through FormRun and checks how data reaches them. It covers
 * grouping, sorting, sums and expressions in an MDC, per-group row limits, an SDC linked to its
 * master row, and a cross tab's cells and totals. It also covers queries read by BlobImageLoader
 * from JDBC with bound arguments or from a client's cached local data, and the band sequence
 * GroupedTable builds. Most tests set the EMP and DEPTS data sets as text on run.viewer, bind, and
 * join the text of the resulting pages. The GroupedTable tests take the bands of the bound form's
 * first component and build a table around them by hand.
 */
package report.component;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import org.junit.jupiter.api.Test;

class DataBindingTest {

	/**
	 * Five rows of department, name and salary, with rows split by ^n and fields by ^t. Admin has
	 * Kang 2200, R&D has Choi 4000 and Jung 3700, and Sales has Kim 3000 and Lee 2500.
	 */
	private static final String EMP = "Sales^tKim^t3000^nSales^tLee^t2500^nR&D^tChoi^t4000^nAdmin^tKang^t2200^nR&D^tJung^t3700";

	/**
	 * Sets both data sets before bind so binding sees them, and returns what bind gives back.
	 * Tests that need other data build their FormRun themselves and set it before calling bind.
	 */
	private static FormRun run(String bands) throws Exception {
		FormRun run = new FormRun(FormRun.form(bands));
		run.viewer.setDataset("EMP", EMP);
		run.viewer.setDataset("DEPTS", "Sales^nR&D^nAdmin");
		return run.bind();
	}

	/** Rows grouped by department, sorted by salary within it, with group sums and an expression column. */
	@Test
	void masterGroupsSortsSumsAndExpressions() throws Exception {
		String text = String.join("", run("<Band name='MP' height='800'><Component type='MDC' id='m' x='0' y='0' width='500' height='700' query='EMP'>"
				+ "<Band name='GH1' height='20' columns='DEPT'><Item id='g' type='COLUMN' x1='0' y1='0' x2='100' y2='20' colname='DEPT'><ItemValue>DEPT</ItemValue></Item></Band>"
				+ "<Band name='DA' height='20' sort='DEPT:ASC,SAL:DESC'>"
				+ "<Item id='n' type='COLUMN' x1='100' y1='0' x2='200' y2='20' colname='NAME'><ItemValue>NAME</ItemValue></Item>"
				+ "<Item id='d' type='TEXT' x1='200' y1='0' x2='300' y2='20'><ItemValue></ItemValue><ItemExpr prop='0'>:SAL * 2</ItemExpr></Item></Band>"
				+ "<Band name='GF1' height='20'><Item id='s' type='TEXT' x1='200' y1='0' x2='300' y2='20'><ItemValue></ItemValue><ItemExpr prop='0'>sum(:SAL)</ItemExpr></Item></Band>"
				+ "</Component></Band>").pages());
		// The order follows DEPT ascending, then SAL descending. Each name is followed by its
		// doubled salary, and each group ends with its sum: in R&D, 8000 and 7400 come before 7700
		// (4000 + 3700).
		assertTrue(text.matches("(?s)Admin.*Kang.*4400.*2200.*R&D.*Choi.*8000.*Jung.*7400.*7700.*Sales.*Kim.*6000.*Lee.*5000.*5500.*"), text);
	}

	/** A per-group row limit keeps the first rows of every group, not of the first group alone. */
	@Test
	void masterRowLimitAppliesToEachGroup() throws Exception {
		String text = String.join("", run("<Band name='MP' height='800'><Component type='MDC' id='m' x='0' y='0' width='500' height='700' query='EMP' firstrow='2'>"
				+ "<Band name='GH1' height='20' columns='DEPT'/><Band name='DA' height='20' sort='DEPT:ASC,SAL:DESC'>"
				+ "<Item id='n' type='COLUMN' x1='0' y1='0' x2='100' y2='20' colname='NAME'><ItemValue>NAME</ItemValue></Item></Band>"
				+ "<Band name='GF1' height='20'/></Component></Band>").pages());
		// With firstrow='2' per department, all five rows survive, since no group has more than
		// two. A single cap of two over all rows would keep only Kang and Choi.
		assertTrue(text.matches("(?s).*Kang.*Choi.*Jung.*Kim.*Lee.*"), text);
	}

	/** A sub data component in the master's data band lists the rows of its own query that match the master row. */
	@Test
	void subComponentFollowsTheMasterRow() throws Exception {
		String text = String.join("", run("<Band name='MP' height='800'><Component type='MDC' id='m' x='0' y='0' width='500' height='700' query='DEPTS'>"
				+ "<Band name='DA' height='60' sort='DEPT:ASC'><Item id='d' type='COLUMN' x1='0' y1='0' x2='100' y2='20' colname='DEPT'><ItemValue>DEPT</ItemValue></Item>"
				+ "<Component type='SDC' id='s' x='100' y='0' width='300' height='60' query='EMP' link='DEPT'>"
				+ "<Band name='DA' height='20' sort='NAME:ASC'><Item id='n' type='COLUMN' x1='0' y1='0' x2='100' y2='20' colname='NAME'><ItemValue>NAME</ItemValue></Item></Band>"
				+ "</Component></Band></Component></Band>").pages());
		assertTrue(text.matches("(?s)Admin.*Kang.*R&D.*Choi.*Jung.*Sales.*Kim.*Lee.*"), text);
		// Choi must not appear between Admin and R&D. That would happen if the SDC listed every
		// EMP row instead of those matching the master row's DEPT.
		assertTrue(!text.matches("(?s).*Admin.*Choi.*R&D.*"), text);
	}

	/** A sub data component's row limit keeps the first rows of every group and of every master row. */
	@Test
	void subRowLimitAppliesToEachGroup() throws Exception {
		FormRun run = new FormRun(FormRun.form("<Band name='MP' height='800'><Component type='MDC' id='m' x='0' y='0' width='500' height='700' query='DEPTS'>"
				+ "<Band name='DA' height='300'><Component type='SDC' id='s' x='100' y='0' width='300' height='300' query='EMP' link='DEPT' firstrow='2'>"
				+ "<Band name='GH1' height='20' columns='SAL'/><Band name='DA' height='20' sort='SAL:ASC,NAME:ASC'>"
				+ "<Item id='n' type='COLUMN' x1='0' y1='0' x2='100' y2='20' colname='NAME'><ItemValue>NAME</ItemValue></Item></Band>"
				+ "</Component></Band></Component></Band>"));
		// Group A has salaries 1, 2 and 2, so the SAL header splits it into Kim alone and then Lee
		// with Park. Keeping two rows per group retains Park, which a single cap of two over all
		// of A would drop.
		run.viewer.setDataset("EMP", "A^tKim^t1^nA^tLee^t2^nA^tPark^t2^nB^tJung^t1");
		run.viewer.setDataset("DEPTS", "A^nB");
		String text = String.join("", run.bind().pages());
		assertTrue(text.matches("(?s).*Kim.*Lee.*Park.*Jung.*"), text);
	}

	/** The sample form's query runs on the JDBC URL of its data source; read() sorts the rows it gives. */
	@Test
	void queryRowsComeFromTheDataSource() throws Exception {
		app.render.ReportForm form;
		try (java.io.InputStream in = getClass().getResourceAsStream("/forms/sample.jrf")) {
			form = new reader.FormFileReader(new com.quadebex.viewer.report.preview.UbiViewer(false, false)).read(in);
		}
		java.util.Vector names = new java.util.Vector();
		// collectNames fills the vector with the form's query names. load then fetches those
		// queries' rows into dataSource.resultTables.
		form.getRepository().collectNames(names);
		assertTrue(names.contains("EMP"));
		new BlobImageLoader().load(form, names);
		assertEquals(6, ((String[][]) form.dataSource.resultTables.get("EMP")).length);
		java.util.Vector keys = new java.util.Vector();
		// One sort key: the string 3 with DESC. The six rows must come back with Choi first and
		// Kang last.
		keys.addElement(new String[] { "3", "DESC" });
		String[][] rows = new BlobImageLoader().read("staff", form, "EMP", keys);
		assertEquals("Choi", rows[0][1]);
		assertEquals("Kang", rows[5][1]);
	}

	/** A query's :name arguments are bound to the form's values; quoted text and casts stay as given. */
	@Test
	void queryArgumentsAreBoundAsParameters() throws Exception {
		app.render.ReportForm form = new FormRun("<ReportForm id='a'><DataSource dbid='db' driver='org.h2.Driver' "
				+ "url=\"jdbc:h2:mem:args;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:forms/sample.sql'\"/>"
				+ "<Query name='EMP' dbid='db' type='db'><Sql>SELECT NAME, ':x' FROM EMP WHERE DEPT = :dept AND SAL > '1000'::INT ORDER BY NAME</Sql>"
				+ "<Column name='NAME'/><Column name='X'/></Query><Argument name='dept' value='R&amp;D'/><Band name='MP' height='10'/></ReportForm>").form;
		// &amp; in the XML decodes to &, so :dept binds to R&D and two rows come back ordered by
		// name. The second row's X column is the literal ':x'.
		String[][] rows = new BlobImageLoader().read(null, form, "EMP", null);
		assertEquals(2, rows.length);
		assertEquals("Choi", rows[0][0]);
		assertEquals(":x", rows[1][1]);
	}

	/** A talrifen client's local data set (SSV), kept whole by the viewer, gives the query its rows. */
	@Test
	void queryRowsComeFromAPlatformsLocalData() throws Exception {
		FormRun run = new FormRun(FormRun.form("<Band name='MP' height='800'/>"));
		// ASCII 30 and 31 split the cached text into records and fields.
		char rs = 30, us = 31;
		run.viewer.cacheTable = new java.util.Hashtable();
		run.viewer.cacheTable.put("talrifen_localdata", "LOCALDATASET:" + rs + "EMP" + us + "ds" + rs + "SSV:utf-8" + rs + "Dataset:ds" + rs
				+ "_RowType_" + us + "NAME:STRING(10)" + us + "SAL:INT" + rs + "N" + us + "Kim" + us + "3000" + rs + "N" + us + "Lee" + us + "2500");
		// The asserts find Lee at index 1 and 2500 at index 2 of the second row. So the leading N
		// field of each record holds index 0.
		String[][] rows = new BlobImageLoader().read(null, run.form, "EMP", null);
		assertEquals(2, rows.length);
		assertEquals("Lee", rows[1][1]);
		assertEquals("2500", rows[1][2]);
	}

	/** A cross tab sums each department and name cell, with row and column totals. */
	@Test
	void crossTabSumsCellsAndTotals() throws Exception {
		FormRun run = run("<Band name='MP' height='800'><Component type='CROSSTAB' id='x' x='0' y='0' width='500' height='300' query='EMP'>"
				+ "<Item id='c' type='CRCOLUMN' x1='80' y1='0' x2='160' y2='20' colname='DEPT' index='1'><ItemValue>DEPT</ItemValue></Item>"
				+ "<Item id='r' type='CRROW' x1='0' y1='20' x2='80' y2='40' colname='NAME' index='1'><ItemValue>NAME</ItemValue></Item>"
				+ "<Item id='v' type='CRDATA' x1='80' y1='20' x2='160' y2='40' colname='SAL' index='1'><ItemValue>SAL</ItemValue></Item>"
				+ "<Item id='t' type='CRSUM' x1='400' y1='20' x2='480' y2='40' colname='SAL' index='1'><ItemValue>SAL</ItemValue></Item>"
				+ "</Component></Band>");
		CrossTabComponent tab = (CrossTabComponent) run.form.getRepository().getBandByName("MP").getElement(0);
		// Rows follow the names Choi, Jung, Kang and columns the departments Admin, R&D, Sales. So
		// (2, 0) is Kang in Admin and (1, 1) is Jung in R&D. An empty cell, such as Choi in Admin,
		// reads "0".
		assertEquals("2200", tab.getCellValue(2, 0));
		assertEquals("3700", tab.getCellValue(1, 1));
		assertEquals("0", tab.getCellValue(0, 0));
		List<String> pages = run.pages();
		assertEquals(1, pages.size());
		String[] lines = pages.get(0).split("\n");
		assertEquals("Admin,R&D,Sales", lines[0].replaceAll("^,+|,+$", ""));
		assertTrue(pages.get(0).contains("Kim,0,0,3000,3000"), pages.get(0));
		// Kim's row is 0 for Admin, 0 for R&D, 3000 for Sales, then a row total of 3000. The total
		// line holds the column sums 2200, 7700 and 5500, and the grand total 15400.
		assertTrue(pages.get(0).contains("2200,7700,5500,15400"), pages.get(0));
	}

	/** A grouped table's new group closes its footers from the innermost out and opens its headers from the outermost in. */
	@Test
	void groupedTableNestsItsBandsAtAGroupChange() throws Exception {
		FormRun run = run("<Band name='MP' height='800'><Component type='MDC' id='m' x='0' y='0' width='500' height='700' query='EMP'>"
				+ "<Band name='GH1' height='20' columns='DEPT'/><Band name='GH2' height='20' columns='NAME'/><Band name='DA' height='20'/>"
				+ "<Band name='GF2' height='20'/><Band name='GF1' height='20'/></Component></Band>");
		ReportContainer source = (ReportContainer) run.form.getRepository().getBandByName("MP").getElement(0);
		java.util.Vector groups = new java.util.Vector();
		groups.addElement("DEPT");
		GroupedTable table = new GroupedTable("GT", "g", 0, 0, 500, 700, 0, "EMP", new java.util.Vector(), new java.util.Vector(), groups, 1, 0, 0, false);
		for (int i = 0; i < source.getBandCount(); i++) {
			table.addBand(source.getBand(i));
		}
		table.resetState(run.form);
		StringBuilder tags = new StringBuilder();
		// Each element of fieldNames is a Vector whose first element is read as the band tag of
		// one laid-out line.
		for (Object row : table.fieldNames) {
			tags.append(((java.util.Vector) row).elementAt(0)).append(' ');
		}
		// Admin holds one name, so it runs BND GH1 GH2 DA GF2 GF1. In R&D and Sales, a change of
		// NAME closes GF2 and reopens GH2 inside the same department. GF1 closes only at the
		// department change.
		assertEquals("BND GH1 GH2 DA GF2 GF1 BND GH1 GH2 DA GF2 GH2 DA GF2 GF1 BND GH1 GH2 DA GF2 GH2 DA GF2 GF1 ", tags.toString());
	}

	/** A grouped table keeps every row when a grouping column holds no value (null, as a client's grid leaves an empty cell). */
	@Test
	void groupedTableKeepsRowsWithoutAGroupValue() throws Exception {
		FormRun run = new FormRun(FormRun.form("<Band name='MP' height='800'><Component type='MDC' id='m' x='0' y='0' width='500' height='700' query='EMP'>"
				+ "<Band name='GH1' height='20' columns='DEPT'/><Band name='DA' height='20'/><Band name='GF1' height='20'/></Component></Band>"));
		run.viewer.datasetValues = new java.util.Hashtable();
		// Rows are given as arrays so that two of them carry a null DEPT.
		run.viewer.datasetValues.put("EMP", new String[][] { { null, "Kim", "3000" }, { null, "Lee", "2500" }, { "Sales", "Park", "100" } });
		run.bind();
		ReportContainer source = (ReportContainer) run.form.getRepository().getBandByName("MP").getElement(0);
		java.util.Vector groups = new java.util.Vector();
		groups.addElement("DEPT");
		GroupedTable table = new GroupedTable("GT", "g", 0, 0, 500, 700, 0, "EMP", new java.util.Vector(), new java.util.Vector(), groups, 1, 0, 0, false);
		for (int i = 0; i < source.getBandCount(); i++) {
			table.addBand(source.getBand(i));
		}
		table.resetState(run.form);
		StringBuilder tags = new StringBuilder();
		for (Object row : table.fieldNames) {
			tags.append(((java.util.Vector) row).elementAt(0)).append(' ');
		}
		// The two null-DEPT rows form one group with two DA lines, and Sales forms another with
		// one, so none of the three rows is dropped.
		assertEquals("BND GH1 DA DA GF1 BND GH1 DA GF1 ", tags.toString());
	}

	/** A grouped table whose group header names a column the query lacks logs the failure instead of passing over it. */
	@Test
	void groupedTableLogsAFailedRowList() throws Exception {
		FormRun run = run("<Band name='MP' height='800'><Component type='MDC' id='m' x='0' y='0' width='500' height='700' query='EMP'>"
				+ "<Band name='GH1' height='20' columns='ROLE'/><Band name='DA' height='20'/><Band name='GF1' height='20'/></Component></Band>");
		ReportContainer source = (ReportContainer) run.form.getRepository().getBandByName("MP").getElement(0);
		GroupedTable table = new GroupedTable("GT", "g", 0, 0, 500, 700, 0, "EMP", new java.util.Vector(), new java.util.Vector(), new java.util.Vector(), 1, 0, 0, false);
		for (int i = 0; i < source.getBandCount(); i++) {
			table.addBand(source.getBand(i));
		}
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		java.io.PrintStream stdout = System.out;
		org.apache.log4j.Logger logger = app.log.AppLog.logger;
		// With AppLog.logger cleared, the failure must reach System.out, which is swapped for a
		// buffer. The finally block restores both even if resetState throws, so later tests log
		// normally.
		app.log.AppLog.logger = null;
		System.setOut(new java.io.PrintStream(out, true));
		try {
			table.resetState(run.form);
		} finally {
			System.setOut(stdout);
			app.log.AppLog.logger = logger;
		}
		assertTrue(out.toString().contains("GroupedTable: "), out.toString());
	}

	/** A grouped table's first-rows cap holds for each group, also when the groups are not padded to a row count. */
	@Test
	void groupedTableCapsTheRowsOfEachGroup() throws Exception {
		FormRun run = run("<Band name='MP' height='800'><Component type='MDC' id='m' x='0' y='0' width='500' height='700' query='EMP'>"
				+ "<Band name='GH1' height='20' columns='DEPT'/><Band name='DA' height='20'/><Band name='GF1' height='20'/></Component></Band>");
		ReportContainer source = (ReportContainer) run.form.getRepository().getBandByName("MP").getElement(0);
		java.util.Vector groups = new java.util.Vector();
		groups.addElement("DEPT");
		// Differs from the other GroupedTable constructions only by 1 in place of 0 after the
		// group count. With it, each group shows a single data line.
		GroupedTable table = new GroupedTable("GT", "g", 0, 0, 500, 700, 0, "EMP", new java.util.Vector(), new java.util.Vector(), groups, 1, 1, 0, false);
		for (int i = 0; i < source.getBandCount(); i++) {
			table.addBand(source.getBand(i));
		}
		table.resetState(run.form);
		StringBuilder rows = new StringBuilder();
		for (Object row : table.fieldNames) {
			// A line with more than one element is printed by its element 2, which the expected
			// string shows as the name. Other lines print their band tag.
			rows.append(((java.util.Vector) row).size() > 1 ? ((java.util.Vector) row).elementAt(2) : ((java.util.Vector) row).elementAt(0)).append(' ');
		}
		// Kang, Choi and Kim are the first EMP row of Admin, R&D and Sales in data order. Jung and
		// Lee fall past the cap of one.
		assertEquals("BND GH1 Kang GF1 BND GH1 Choi GF1 BND GH1 Kim GF1 ", rows.toString());
	}
}
