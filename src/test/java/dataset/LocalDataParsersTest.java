package dataset;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.render.ReportForm;
import com.quadebex.viewer.report.preview.UbiViewer;
import filter.ReportFormParser;
import java.util.Hashtable;
import org.junit.jupiter.api.Test;
import report.component.BlobImageLoader;

/** The local data a client platform hands the viewer whole, read into a query's rows as the loader reads it. */
class LocalDataParsersTest {

	private static final char RS = 30, US = 31;

	private static String[][] rows(String cacheKey, String data, String dataNode) throws Exception {
		return rows(cacheKey, data, dataNode, "<Query name='EMP' dbid='db'>");
	}

	private static String[][] rows(String cacheKey, String data, String dataNode, String query) throws Exception {
		UbiViewer viewer = new UbiViewer(false, false);
		ReportForm form = new ReportFormParser(viewer, false).parse("<ReportForm id='t'><FontInfos><FontInfo name='SansSerif' size='10' style='0'/></FontInfos>"
				+ query + "<Column name='DEPT'/><Column name='NAME'/><Column name='SAL'/></Query><Band name='MP' height='800'/></ReportForm>");
		viewer.reportForm = form;
		viewer.serviceDatanodeName = dataNode;
		viewer.cacheTable = new Hashtable();
		viewer.cacheTable.put(cacheKey, data);
		return new BlobImageLoader().read(null, form, "EMP", null);
	}

	/** xframe: per query a column-major JSON object, mapped onto the query's columns by name. */
	@Test
	void xframeColumnLists() throws Exception {
		String[][] rows = rows("xframe_localdata", "OTHER" + US + "{}" + RS + "EMP" + US
				+ "{\"column_name_arr\":[\"NAME\",\"SAL\",\"DEPT\"],\"data_row_count\":2,\"column_data_value_arr\":[[\"Kim\",\"Lee\"],[3000,2500],[\"Sales\",\"R&D\"]]}", "");
		assertEquals(2, rows.length);
		assertEquals("R&D,Lee,2500", String.join(",", rows[1]));
	}

	/** talrifen: header records naming each query's data set, then the "Dataset:" blocks; a local query keeps the rows its WHERE asks for. */
	@Test
	void talrifenRowsKeptByTheWhere() throws Exception {
		String[][] rows = rows("talrifen_localdata", "LOCALDATASET:" + RS + "EMP" + US + "ds" + RS + "SSV:utf-8" + RS + "Dataset:ds" + RS
				+ "_RowType_" + US + "DEPT:STRING(10)" + US + "NAME:STRING(10)" + US + "SAL:INT" + RS
				+ "N" + US + "Sales" + US + "Kim" + US + "3000" + RS + "N" + US + "R&D" + US + "Lee" + US + "2500",
				"", "<Query name='EMP' type='local' dbid='db'><Sql>SELECT DEPT, NAME, SAL FROM EMP WHERE DEPT = Sales</Sql>");
		assertEquals(1, rows.length);
		assertEquals("Sales,Kim,3000", String.join(",", rows[0]));
	}

	/** JSON under the service data node: one object a row, read by the query's column names. */
	@Test
	void jsonRowsUnderTheDataNode() throws Exception {
		String[][] rows = rows("json_localdata", "{\"data\":{\"EMP\":[{\"NAME\":\"Kim\",\"DEPT\":\"Sales\",\"SAL\":3000},{\"NAME\":\"Lee\",\"SAL\":2500}]}}", "data");
		assertEquals(2, rows.length);
		assertEquals("Sales,Kim,3000", String.join(",", rows[0]));
		assertEquals(",Lee,2500", String.join(",", rows[1]));
	}
}
