/*
 * Tests the two ways DataResponder answers a query: responseData, built with key_DATA, and
 * writeReport, built with key_DATA2. Each test builds a request whose parameter names and values
 * are all Base64 encoded, runs it against the shipped settings and reads the error message. On
 * success it also inflates the body with rows, which checks the answer's layout: a 'P' byte, the
 * sql id with its length, then each row preceded by a 1 byte. The EMP table is set up once in a
 * named in-memory H2 database, which the shipped 'h2' data source must reach for the row checks to
 * hold.
 */
package com.quadebex.server.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.InflaterInputStream;

import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** DATA and DATA2 against the H2 data source of the shipped settings. */
class DataResponderTest {
	/**
	 * Held for the whole class. With DB_CLOSE_DELAY=-1 the named in-memory database stays alive
	 * across connections, so the responder's own connections find EMP.
	 */
	private static Connection keepAlive;

	@BeforeAll
	static void table() throws Exception {
		keepAlive = DriverManager.getConnection("jdbc:h2:mem:ubi;DB_CLOSE_DELAY=-1", "sa", "");
		try (Statement st = keepAlive.createStatement()) {
			st.execute("CREATE TABLE IF NOT EXISTS EMP (NAME VARCHAR(20), AGE INT)");
			// CREATE ... IF NOT EXISTS keeps an existing table, so its rows are cleared first;
			// otherwise a second run in the same JVM would double them.
			st.execute("DELETE FROM EMP");
			// The '#' in 'Park#2' checks how a value holding '#' comes back: as "\b\b" in the
			// expected row.
			st.execute("INSERT INTO EMP VALUES ('Kim', 41), ('Lee', 29), ('Park#2', 35)");
		}
	}

	/**
	 * Encodes with the platform's default charset, which is enough for the ASCII names and values
	 * used here.
	 */
	private static String b64(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes());
	}

	private static HttpServletRequest query(String dataSource, String sql) {
		// With an empty dburl, the row source is chosen by dataSource.
		return query(dataSource, sql, "");
	}

	/**
	 * Parameters alternate name and value. The empty dbCharset value needs no encoding, since
	 * Base64 of "" is "". The coldim value "^t" ends each column in the answered rows.
	 */
	private static HttpServletRequest query(String dataSource, String sql, String dburl) {
		return FakeHttp.request(FakeHttp.session(), b64("dbid"), b64("1"), b64("sqlid"), b64("emp"),
				b64("dataSource"), b64(dataSource), b64("dbCharset"), "", b64("qry"), b64(sql), b64("dburl"), b64(dburl),
				b64("type"), b64("sql"), b64("coldim"), b64("^t"));
	}

	/** The sql id and the rows of a deflated answer. */
	private static List<String> rows(byte[] body) throws Exception {
		// The whole body is one deflate stream, so it is inflated before any field is read.
		DataInputStream in = new DataInputStream(new InflaterInputStream(new ByteArrayInputStream(body)));
		List<String> rows = new ArrayList<>();
		assertEquals('P', in.readByte());
		byte[] id = new byte[in.readInt()];
		in.readFully(id);
		rows.add(new String(id, "UTF-8"));
		// A byte other than 1 ends the rows. A body that stops without such a byte makes readByte
		// throw EOFException, failing the test.
		while (in.readByte() == 1) {
			byte[] row = new byte[in.readInt()];
			in.readFully(row);
			rows.add(new String(row, "UTF-8"));
		}
		return rows;
	}

	@Test
	void dataAndData2AnswerTheRowsOfTheQuery() throws Exception {
		// The text after the query, #age#30, gives the value bound to '?'. With 30, Lee (29) drops
		// out, and Kim (41) and Park#2 (35) stay, in name order.
		String sql = "SELECT NAME, AGE FROM EMP WHERE AGE > ? ORDER BY NAME#age#30";
		// The first entry is the sql id sent as sqlid. Each column value is followed by "^t", so
		// "Kim^t41^t" is the row Kim, 41.
		List<String> expected = List.of("emp", "Kim^t41^t", "Park\b\b2^t35^t");

		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataResponder data = new DataResponder(FakeHttp.shippedConfig(), "key_DATA");
		data.responseData(query("h2", sql), FakeHttp.response(body));
		// An empty message is the success case. A failing request leaves an "ERnnnn#..." text here
		// instead.
		assertEquals("", data.getErrorMessage());
		assertEquals(expected, rows(body.toByteArray()));

		ByteArrayOutputStream body2 = new ByteArrayOutputStream();
		DataResponder data2 = new DataResponder(FakeHttp.shippedConfig(), "key_DATA2");
		// writeReport gives the same deflated layout as responseData, so the same expected list
		// serves both.
		data2.writeReport(query("h2", sql), FakeHttp.response(body2));
		assertEquals("", data2.getErrorMessage());
		assertEquals(expected, rows(body2.toByteArray()));
	}

	/** A dburl names the ubi driver's data (no charset: the rows pass unconverted). */
	@Test
	void dataAndData2AnswerTheRowsOfUbiDriverData(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("emp.csv");
		// Two CSV rows with no header, so the SQL names the columns Col0 and Col1.
		Files.write(file, "Kim,41\nLee,29\n".getBytes(StandardCharsets.UTF_8));
		String sql = "SELECT Col0, Col1 FROM emp WHERE Col1 > 30";

		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataResponder data = new DataResponder(FakeHttp.shippedConfig(), "key_DATA");
		// With dataSource empty, the dburl opens the ubi driver over the file at PATH. Of its
		// rows, only Kim has Col1 > 30.
		data.responseData(query("", sql, "jdbc:ubi:uds:File;TYPE=CSV;PATH=" + file + ";RD=enter;CD=comma;DH=no"), FakeHttp.response(body));
		assertEquals("", data.getErrorMessage());
		assertEquals(List.of("emp", "Kim^t41^t"), rows(body.toByteArray()));

		ByteArrayOutputStream body2 = new ByteArrayOutputStream();
		DataResponder data2 = new DataResponder(FakeHttp.shippedConfig(), "key_DATA2");
		// The Stream form carries its rows inline in DATA, using "^n" and "^t" as delimiters. Park
		// (35) passes the filter and Cho (22) does not.
		data2.writeReport(query("", sql, "jdbc:ubi:uds:Stream;RD=^n;CD=^t;DATA=Park^t35^t^nCho^t22^t^n"), FakeHttp.response(body2));
		assertEquals("", data2.getErrorMessage());
		assertEquals(List.of("emp", "Park^t35^t"), rows(body2.toByteArray()));
	}

	/** A dburl is the ubi driver's: another driver's URL opens no connection. */
	@Test
	void aDburlOfAnotherDriverIsAnError() {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataResponder data = new DataResponder(FakeHttp.shippedConfig(), "key_DATA");
		// An H2 URL given as dburl yields no connection. The error names the URL it was given.
		data.responseData(query("", "SELECT NAME FROM EMP", "jdbc:h2:mem:ubi;USER=sa"), FakeHttp.response(body));
		assertEquals("ER0311#Uds connection is null [jdbc:h2:mem:ubi;USER=sa]", data.getErrorMessage());
	}

	@Test
	void anUnknownDataSourceIsAnError() {
		DataResponder data = new DataResponder(FakeHttp.shippedConfig(), "key_DATA");
		data.responseData(query("nosuch", "SELECT 1"), FakeHttp.response(new ByteArrayOutputStream()));
		// A dataSource with no entry in the settings is reported by its id.
		assertEquals("ER0312#DataSourceID [nosuch] not exists", data.getErrorMessage());
	}
}
