/*
 * Exercises UBIDriver through DriverManager using jdbc:ubi:uds URLs whose source is a local File,
 * an HTTP Servlet, or inline Stream data. Each URL carries settings such as TYPE, PATH, RD, CD, DH
 * and CHAR. RD and CD give the delimiters that split rows and columns. Columns are named Col0,
 * Col1 and so on in any letter case, and statements support WHERE and ? parameters. The rows
 * helper joins each row's values with "|" so a whole result compares as one list.
 */
package com.quadebex.common.jdbc.driver;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UBIDriverTest {

    @BeforeAll
    static void load() throws Exception {
        // Loads the driver class before any test so DriverManager can serve the jdbc:ubi URLs.
        Class.forName("com.quadebex.common.jdbc.driver.UBIDriver");
    }

    private static List<String> rows(ResultSet rs) throws SQLException {
        List<String> out = new ArrayList<>();
        int n = rs.getMetaData().getColumnCount();
        while (rs.next()) {
            StringBuilder sb = new StringBuilder();
            for (int i = 1; i <= n; i++) sb.append(i > 1 ? "|" : "").append(rs.getString(i));
            out.add(sb.toString());
        }
        return out;
    }

    @Test
    void fileUrlGivesFilteredRowsWithMetadata(@TempDir Path dir) throws Exception {
        Path csv = dir.resolve("emp.csv");
        Files.write(csv, "NAME,DEPT,PAY\r\nKim,A,300\r\nLee,B,120\r\nPark,A,90\r\n".getBytes(StandardCharsets.UTF_8));
        // DH=yes treats the first line as a header, so NAME,DEPT,PAY never comes back as a row.
        try (Connection c = DriverManager.getConnection("jdbc:ubi:uds:File;TYPE=CSV;PATH=" + csv + ";RD=enter;CD=comma;DH=yes;CHAR=UTF-8")) {
            // Park's 90 is left out, so col2 > 100 compares numbers: compared as text, "90" would
            // sort after "100".
            PreparedStatement ps = c.prepareStatement("SELECT Col0, Col2 FROM emp WHERE col1 = ? AND col2 > 100");
            ps.setString(1, "A");
            ResultSet rs = ps.executeQuery();
            ResultSetMetaData md = rs.getMetaData();
            assertEquals(2, md.getColumnCount());
            // The metadata reports the column name as written in the select list.
            assertEquals("Col2", md.getColumnName(2));
            assertEquals(List.of("Kim|300"), rows(rs));

            // SELECT * takes the file's column count; the connection reuses the rows it read.
            Files.write(csv, "X,Y,Z\r\n".getBytes(StandardCharsets.UTF_8));
            assertEquals(List.of("Kim|A|300", "Lee|B|120", "Park|A|90"), rows(c.prepareStatement("SELECT * FROM emp").executeQuery()));
        }
    }

    @Test
    void servletUrlPostsAndReadsTheAnswer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        List<String> bodies = new ArrayList<>();
        server.createContext("/data", ex -> {
            // The handler records the posted body with the Cookie header, then answers two rows in
            // the URL's ^n and ^t delimiters.
            bodies.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) + "|" + ex.getRequestHeaders().getFirst("Cookie"));
            byte[] answer = "1^tone^t^n2^ttwo^t^n".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, answer.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(answer); }
        });
        server.start();
        // The test expects the query string id=7 from PATH to be posted as the request body.
        try (Connection c = DriverManager.getConnection("jdbc:ubi:uds:Servlet;TYPE=txt;PATH=http://127.0.0.1:"
                + server.getAddress().getPort() + "/data?id=7;RD=^n;CD=^t;DH=no")) {
            ((UBIConnection) c).sessionCookie = "JSESSIONID=abc";
            ResultSet rs = c.prepareStatement("SELECT Col1, Col0 FROM t").executeQuery();
            // Selecting Col1 before Col0 swaps the two values in each row.
            assertEquals(List.of("one|1", "two|2"), rows(rs));
            assertEquals(List.of("id=7|JSESSIONID=abc"), bodies);
        } finally {
            // Stopping in finally frees the server even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    void streamUrlReadsItsDataSetting() throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:ubi:uds:Stream;RD=^n;CD=^t;CHAR=UTF-8;DATA=x^t1^t^ny^t2^t^n")) {
            // Col1 >= 2 keeps only the y row.
            assertEquals(List.of("y"), rows(c.prepareStatement("SELECT Col0 FROM s WHERE Col1 >= 2").executeQuery()));
        }
        // a row longer than the first one
        try (Connection c = DriverManager.getConnection("jdbc:ubi:uds:Stream;RD=^n;CD=^t;CHAR=UTF-8;DATA=x^t1^t^ny^t2^tz^t^n")) {
            // The extra z in the second row does not disturb Col0 and Col1.
            assertEquals(List.of("x|1", "y|2"), rows(c.prepareStatement("SELECT Col0, Col1 FROM s").executeQuery()));
        }
    }

    @Test
    void badUrlsAndStatementsAreRefused(@TempDir Path dir) throws Exception {
        // An unknown source kind and a missing file both fail at connect time with SQLException.
        assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:ubi:uds:Ftp;PATH=x"));
        assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:ubi:uds:File;PATH=" + dir.resolve("missing.csv")));
        Connection c = DriverManager.getConnection("jdbc:ubi:uds:Stream;RD=^n;CD=^t;DATA=a^t^n");
        // DELETE is refused when the statement is prepared, not when it executes.
        SQLException syntax = assertThrows(SQLException.class, () -> c.prepareStatement("DELETE FROM t"));
        assertTrue(syntax.getMessage().startsWith("Syntax Error."));
        PreparedStatement unbound = c.prepareStatement("SELECT Col0 FROM t WHERE col0 = ?");
        // A ? left unbound fails at execution rather than at prepare time.
        assertThrows(SQLException.class, unbound::executeQuery);
        // A stream source names no columns of its own.
        assertThrows(SQLException.class, () -> c.prepareStatement("SELECT * FROM t").executeQuery());
    }
}
