package report.component;

import app.log.AppLog;
import app.render.ReportForm;
import app.report.model.DataSourceInfo;
import app.report.model.SqlQuery;
import codec.Base64Decoder;
import com.quadebex.viewer.report.preview.UbiViewer;
import dataset.DatumExtractor;
import dataset.LocalDatasetParser;
import dataset.RemoteDatasetFetcher;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.imageio.ImageIO;

/**
 * Fetches the rows of the form's queries and hands them to the components, and reads the images
 * that data columns hold.
 *
 * Rows are kept per query name in the form's result tables (form.dataSource.resultTables), one
 * String[] per row in the query's column order. A query's rows come from, in this order: the
 * result table already filled; the data handed to the viewer for that name (UbiViewer.setDataset,
 * kept in its cacheTable as 0x1E type 0x1E data, rows split on the viewer's row delimiter and
 * values on its column delimiter); the data a client platform handed over whole (read by the
 * dataset parsers); or the query's SQL, run on the JDBC URL of the query's data
 * source (the DataSourceInfo of the query's dbid: its label field is the URL, its key field the
 * driver class).
 */
public class BlobImageLoader {

	/** Fetches the rows of every named query of the form; names that are no query are skipped. */
	public final void load(ReportForm form, Vector names) {
		for (int i = 0; i < names.size(); i++) {
			String name = names.elementAt(i).toString();
			if (form.findObject(name) != null) {
				rows(form, name);
			}
		}
	}

	/** PrintPreviewController's name for {@link #load(ReportForm, Vector)}. */
	public final void loadImages(ReportForm form, Vector names) {
		load(form, names);
	}

	/**
	 * The rows of a query, sorted by the given keys, each a String[]{1-based column, "ASC" or
	 * "DESC"}; equal keys keep the query's order. itemId names the asking component in the log.
	 */
	public final String[][] read(String itemId, ReportForm form, String query, Vector sortKeys) {
		String[][] data = rows(form, query);
		if (data == null) {
			AppLog.error("BlobImageLoader : no rows for " + query + (itemId == null ? "" : " (" + itemId + ")"));
			return new String[0][];
		}
		data = data.clone();
		if (sortKeys != null && sortKeys.size() > 0) {
			final Vector keys = sortKeys;
			Arrays.sort(data, new Comparator() {
				public int compare(Object a, Object b) {
					for (int k = 0; k < keys.size(); k++) {
						String[] key = (String[]) keys.elementAt(k);
						int col = Integer.parseInt(key[0]) - 1;
						int c = compareValues(((String[]) a)[col], ((String[]) b)[col]);
						if (c != 0) {
							return "DESC".equalsIgnoreCase(key[1]) ? -c : c;
						}
					}
					return 0;
				}
			});
		}
		return data;
	}

	/** The rows of a sub data component's query; it keeps the block of its master row itself. */
	public final String[][] load(Vector linkColumns, ReportForm form, String query, Vector sortKeys) {
		return read(null, form, query, sortKeys);
	}

	/** The rows of a grouped table's query. */
	public final String[][] loadRows(String itemId, ReportForm form, String query, Vector sortKeys) {
		return read(itemId, form, query, sortKeys);
	}

	/**
	 * The rows of a chart's query as the chart keeps them: each row a Vector "DA" followed by the
	 * values; with label (link) columns the rows are sorted by them and each block of equal label
	 * values starts with a Vector holding only "BND".
	 */
	public final Vector loadRows(String itemId, ReportForm form, ReportComponent chart, String query, Vector labels) {
		SqlQuery q = form.findObject(query);
		Vector keys = new Vector();
		for (int i = 0; labels != null && q != null && i < labels.size(); i++) {
			keys.addElement(new String[] { String.valueOf(q.indexOfColumn(labels.elementAt(i).toString()) + 1), "ASC" });
		}
		String[][] data = read(itemId, form, query, keys);
		Vector result = new Vector();
		String last = null;
		for (int r = 0; r < data.length; r++) {
			if (!keys.isEmpty()) {
				StringBuffer block = new StringBuffer();
				for (int k = 0; k < keys.size(); k++) {
					block.append(data[r][Integer.parseInt(((String[]) keys.elementAt(k))[0]) - 1]).append('\u0001');
				}
				if (!block.toString().equals(last)) {
					Vector marker = new Vector();
					marker.addElement("BND");
					result.addElement(marker);
					last = block.toString();
				}
			}
			Vector row = new Vector();
			row.addElement("DA");
			row.addAll(Arrays.asList(data[r]));
			result.addElement(row);
		}
		return result;
	}

	/** The rows of a query, unsorted. */
	public final String[][] loadRows(ReportForm form, String query, Vector sortKeys) {
		return read(null, form, query, sortKeys);
	}

	public final String[][] loadStrings(ReportForm form, String query, Vector sortKeys) {
		return read(null, form, query, sortKeys);
	}

	/** The script's executeQuery(type, id): the rows of query id. */
	public final String[][] load(ReportForm form, String type, String query) {
		return read(type, form, query, null);
	}

	/** The value of a column in the first row of a query ("" when there is none). */
	public final Object loadValue(ReportForm form, String query, String column) {
		String[][] data = rows(form, query);
		SqlQuery q = form.findObject(query);
		if (data == null || data.length == 0 || q == null) {
			return "";
		}
		int col = q.indexOfColumn(column);
		return col < 0 || col >= data[0].length || data[0][col] == null ? "" : data[0][col];
	}

	/** A "[M:query]column" reference: the column's value in the query's first row. */
	public final Object loadImage(ReportForm form, String query, String column) {
		return loadValue(form, query, column);
	}

	/** A chart's image reference: the column's value in the chart query's first row. */
	public final Object loadImage(ReportForm form, String column, UbiViewer viewer) {
		Enumeration e = form.getSections().keys();
		while (e.hasMoreElements()) {
			String name = e.nextElement().toString();
			if (form.findObject(name).indexOfColumn(column) >= 0) {
				return loadValue(form, name, column);
			}
		}
		return "";
	}

	/** An image source "query#column" in an expression. */
	public final Object resolve(ReportForm form, String query, String column) {
		return loadValue(form, query, column);
	}

	/**
	 * A meta value (getMetaValue in expressions): the common item property of that name, or
	 * the value given when there is none; "" when neither is set.
	 */
	public final String resolveMeta(UbiViewer viewer, String name, String value) {
		if (viewer != null && viewer.properties != null && viewer.properties.getProperty(name) != null) {
			return viewer.properties.getProperty(name);
		}
		return value == null ? "" : value;
	}

	/**
	 * The image a BLOB column's value stands for: an image the data loader kept under that key,
	 * else the value read as Base64 image data, else as a file path. Null when none of these gives
	 * an image.
	 */
	public final Image loadImage(UbiViewer viewer, String value) {
		if (value == null || value.equals("")) {
			return null;
		}
		if (viewer != null && viewer.reportForm != null && viewer.reportForm.resources.blobs.get(value) instanceof Image) {
			return (Image) viewer.reportForm.resources.blobs.get(value);
		}
		try {
			File f = new File(value);
			if (f.isFile()) {
				return ImageIO.read(f);
			}
			return ImageIO.read(new ByteArrayInputStream(new Base64Decoder().decode(value)));
		} catch (Exception e) {
			AppLog.error("BlobImageLoader : " + e.getMessage());
			return null;
		}
	}

	/**
	 * Local data named in the viewer's data source argument: '#'-separated pairs of query name and
	 * data, where the data is given inline (rows on the viewer's row delimiter) or as the path of
	 * a file that holds it. Returns query name to data text.
	 */
	public final Hashtable load(UbiViewer viewer, String dataSource) {
		Hashtable table = new Hashtable();
		if (dataSource == null) {
			return table;
		}
		StringTokenizer st = new StringTokenizer(dataSource, "#");
		while (st.hasMoreTokens()) {
			String name = st.nextToken().trim();
			if (!st.hasMoreTokens()) {
				break;
			}
			table.put(name, dataText(st.nextToken()));
		}
		return table;
	}

	/**
	 * A local data file (the viewer's LDfile:/LRfile: argument): one "name#data" pair per line,
	 * the data inline or a file path as in {@link #load(UbiViewer, String)}. With localData false
	 * the paths are read relative to the file's folder.
	 */
	public final Hashtable load(UbiViewer viewer, String path, boolean localData) {
		Hashtable table = new Hashtable();
		try {
			File file = new File(path);
			String[] lines = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).split("\r?\n");
			for (int i = 0; i < lines.length; i++) {
				int sep = lines[i].indexOf('#');
				if (sep > 0) {
					String data = lines[i].substring(sep + 1);
					if (!localData && file.getParentFile() != null && new File(file.getParentFile(), data.trim()).isFile()) {
						data = new File(file.getParentFile(), data.trim()).getPath();
					}
					table.put(lines[i].substring(0, sep).trim(), dataText(data));
				}
			}
		} catch (Exception e) {
			AppLog.error("BlobImageLoader : " + path + " : " + e.getMessage());
		}
		return table;
	}

	/** Chained loading: the master component's rows, handed to it one "DA" row at a time. */
	public final void readChained(UbiViewer viewer, MasterDataComponent component) {
		String[][] data = rows(viewer.reportForm, component.getText());
		for (int i = 0; data != null && i < data.length; i++) {
			Vector row = new Vector();
			row.addElement("DA");
			row.addAll(Arrays.asList(data[i]));
			component.addRow(row);
		}
	}

	private String dataText(String value) {
		File f = new File(value.trim());
		if (f.isFile()) {
			try {
				return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
			} catch (Exception e) {
				AppLog.error("BlobImageLoader : " + value + " : " + e.getMessage());
			}
		}
		return value;
	}

	/** The rows of a query, fetched once and then kept in the form's result tables. */
	private String[][] rows(ReportForm form, String query) {
		String[][] data = (String[][]) form.dataSource.resultTables.get(query);
		if (data != null) {
			return data;
		}
		SqlQuery q = form.findObject(query);
		try {
			String given = givenData(form, query);
			if (given != null) {
				data = parse(form.viewer, given, q == null ? 0 : q.getColumns().size());
			} else if ((data = platformData(form, query)) == null && q != null) {
				data = runSql(form, q);
			}
		} catch (Exception e) {
			AppLog.error("BlobImageLoader : " + query + " : " + e.getMessage());
		}
		if (data != null) {
			form.dataSource.resultTables.put(query, data);
		}
		return data;
	}

	/** The data text handed to the viewer for this query, without its 0x1E type 0x1E header. */
	private String givenData(ReportForm form, String query) {
		if (form.viewer == null || form.viewer.cacheTable == null || form.viewer.cacheTable.get(query) == null) {
			return null;
		}
		String text = form.viewer.cacheTable.get(query).toString();
		if (text.length() > 0 && text.charAt(0) == 0x1E) {
			text = text.substring(text.indexOf((char) 0x1E, 1) + 1);
		}
		return text;
	}

	/**
	 * The query's rows in the data a client platform handed to the viewer whole (kept by the viewer
	 * in its cacheTable): a talrifen or grid local data set, an xframe object list, or JSON under
	 * the service data node. Null when there is none or it holds no rows for the query.
	 */
	private String[][] platformData(ReportForm form, String query) {
		if (form.viewer != null && form.viewer.datasetValues != null && form.viewer.datasetValues.get(query) != null) {
			return (String[][]) form.viewer.datasetValues.get(query); // a talrifen runtime report's grid data (TalrifenReportBuilder)
		}
		if (form.viewer != null && form.viewer.queryResults != null && form.viewer.queryResults.get(query) != null) {
			return (String[][]) form.viewer.queryResults.get(query); // an HTML runtime report's table rows (HtmlTableConverter)
		}
		Hashtable cache = form.viewer == null ? null : form.viewer.cacheTable;
		if (cache == null) {
			return null;
		}
		Vector names = new Vector();
		names.addElement(query);
		Hashtable tables = null;
		if (cache.get("talrifen_localdata") != null) {
			tables = new LocalDatasetParser().getDatum(form, names, cache.get("talrifen_localdata").toString());
		} else if (cache.get("xframe_localdata") != null) {
			tables = new DatumExtractor().getDatum(form, names, cache.get("xframe_localdata").toString());
		} else if (cache.get("json_localdata") != null) {
			tables = new RemoteDatasetFetcher().getDatum(form, cache.get("json_localdata").toString(), form.viewer.serviceDatanodeName);
		}
		return tables == null ? null : (String[][]) tables.get(query);
	}

	/** Rows on the viewer's row delimiter, values on its column delimiter, padded to the query's width. */
	private String[][] parse(UbiViewer viewer, String text, int width) {
		String rowDelimiter = viewer == null ? "^n" : viewer.rowdim;
		String colDelimiter = viewer == null ? "^t" : viewer.coldim;
		Vector result = new Vector();
		String[] lines = split(text, rowDelimiter);
		for (int i = 0; i < lines.length; i++) {
			if (lines[i].trim().equals("")) {
				continue;
			}
			String[] values = split(lines[i], colDelimiter);
			String[] row = new String[Math.max(width, values.length)];
			Arrays.fill(row, "");
			System.arraycopy(values, 0, row, 0, values.length);
			result.addElement(row);
		}
		return (String[][]) result.toArray(new String[result.size()][]);
	}

	private static String[] split(String text, String delimiter) {
		Vector parts = new Vector();
		int from = 0;
		int at;
		while ((at = text.indexOf(delimiter, from)) >= 0) {
			parts.addElement(text.substring(from, at));
			from = at + delimiter.length();
		}
		parts.addElement(text.substring(from));
		return (String[]) parts.toArray(new String[parts.size()]);
	}

	/**
	 * Runs the query's SQL on the JDBC URL of its data source. Its :name arguments (outside quoted
	 * text) are bound as parameters to the form's values of those names, as the local data sets
	 * read them.
	 */
	private String[][] runSql(ReportForm form, SqlQuery q) throws Exception {
		DataSourceInfo source = form.findElement(q.getDbid());
		String url = source == null ? null : source.getLabelField();
		if (url == null || !url.startsWith("jdbc:")) {
			return null;
		}
		if (source.keyField != null && !source.keyField.equals("")) {
			try {
				Class.forName(source.keyField);
			} catch (ClassNotFoundException e) {
				AppLog.error("BlobImageLoader : driver " + source.keyField + " not found");
			}
		}
		Connection connection = DriverManager.getConnection(url);
		try {
			String sql = q.getEffectiveSql();
			StringBuilder text = new StringBuilder();
			Vector args = new Vector();
			boolean quoted = false;
			for (int i = 0; i < sql.length(); i++) {
				char c = sql.charAt(i);
				int end = i + 1;
				if (c == '\'') {
					quoted = !quoted;
				} else if (c == ':' && !quoted) {
					while (end < sql.length() && Character.isJavaIdentifierPart(sql.charAt(end))) {
						end++;
					}
					boolean cast = (i > 0 && sql.charAt(i - 1) == ':') || (end < sql.length() && sql.charAt(end) == ':');
					if (end > i + 1 && !cast) {
						args.addElement(sql.substring(i + 1, end));
						text.append('?');
						i = end - 1;
						continue;
					}
				}
				text.append(c);
			}
			PreparedStatement statement = connection.prepareStatement(text.toString());
			for (int a = 0; a < args.size(); a++) {
				statement.setString(a + 1, form.getValues().getValue((String) args.elementAt(a)));
			}
			ResultSet rs = statement.executeQuery();
			ResultSetMetaData meta = rs.getMetaData();
			int width = Math.max(meta.getColumnCount(), q.getColumns().size());
			Vector result = new Vector();
			while (rs.next()) {
				String[] row = new String[width];
				Arrays.fill(row, "");
				for (int c = 0; c < meta.getColumnCount(); c++) {
					String v = rs.getString(c + 1);
					row[c] = v == null ? "" : v;
				}
				result.addElement(row);
			}
			return (String[][]) result.toArray(new String[result.size()][]);
		} finally {
			connection.close();
		}
	}

	/** Numbers compare by value, anything else as text. */
	private static int compareValues(String a, String b) {
		a = a == null ? "" : a;
		b = b == null ? "" : b;
		try {
			return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
		} catch (NumberFormatException e) {
			return a.compareTo(b);
		}
	}
}
