/*
 * Exercises the two row sources of dataset2 against real inputs: FileDataSet over tab-separated
 * text and XML files written to a temporary folder, and RemoteDataSet over rows served by a
 * loopback HTTP server. Each test opens a UBIConnection through DriverManager, builds a data set
 * on it, calls reset, and may apply sort or filter with a SQL-like expression. It then reads the
 * rows back through the rows helper. The remote tests also record request bodies, to check what is
 * posted and that a second data set on the same connection reuses the rows already fetched.
 */
package dataset2;

import static org.junit.jupiter.api.Assertions.*;

import com.quadebex.common.jdbc.driver.UBIConnection;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataSetTest {

    /**
     * Class.forName loads the UBI driver class so DriverManager can resolve the jdbc:ubi URL; the
     * result is cast, so a connection of any other type fails here with ClassCastException.
     */
    private static UBIConnection connect(String url) throws Exception {
        Class.forName("com.quadebex.common.jdbc.driver.UBIDriver");
        return (UBIConnection) DriverManager.getConnection(url);
    }

    /**
     * Walks the data set from its current position until next returns false and joins the
     * requested columns with |; StringBuilder appends a null cell as the text null, so a missing
     * Col1 shows as m|null.
     */
    private static List<String> rows(DataSet2 ds, String... columns) {
        List<String> out = new ArrayList<>();
        while (ds.next()) {
            StringBuilder sb = new StringBuilder();
            for (String c : columns) sb.append(sb.length() > 0 ? "|" : "").append(ds.getValue2(c));
            out.add(sb.toString());
        }
        return out;
    }

    @Test
    void fileDataSetSortsAndFilters(@TempDir Path dir) throws Exception {
        Path txt = dir.resolve("d.txt");
        // Two tab-separated columns, rows split on newlines and no header, so the columns get the
        // generated names Col0 and Col1.
        Files.write(txt, "b\t2\na\t3\nc\t1".getBytes(StandardCharsets.UTF_8));
        UBIConnection c = connect("jdbc:ubi:uds:File;PATH=" + txt);
        FileDataSet ds = new FileDataSet("UTF-8", false, "TXT", txt.toString(), "enter", "tab", null, null, null, null, null, c);
        assertArrayEquals(new String[] {"Col0", "Col1"}, ds.getColumnNames());
        ds.reset();
        // The column name is given in lower case yet matches Col1; descending on 3, 2, 1 yields
        // rows a, b, c.
        ds.sort("col1 DESC");
        assertEquals(List.of("a|3", "b|2", "c|1"), rows(ds, "Col0", "Col1"));
        // A second data set over the same file and connection gives the filter check its own
        // unsorted rows.
        FileDataSet again = new FileDataSet("UTF-8", false, "TXT", txt.toString(), "enter", "tab", null, null, null, null, null, c);
        again.reset();
        // Row a fails col1 < 3 and row c fails col0 <> 'c', leaving only b|2.
        again.filter("col1 < 3 AND col0 <> 'c'");
        assertEquals(List.of("b|2"), rows(again, "Col0", "Col1"));
    }

    @Test
    void fileDataSetSortsANumberColumnWithABlankCellDescending(@TempDir Path dir) throws Exception {
        Path txt = dir.resolve("d.txt");
        // Row c has an empty second cell followed by an extra tab.
        Files.write(txt, "a\t100\nb\t20\nc\t\t\nd\t50".getBytes(StandardCharsets.UTF_8));
        FileDataSet ds = new FileDataSet("UTF-8", false, "TXT", txt.toString(), "enter", "tab", null, null, null, null, null, connect("jdbc:ubi:uds:File;PATH=" + txt));
        ds.reset();
        ds.sort("col1 DESC");
        // The order 100, 50, 20 shows a numeric comparison (compared as text, 50 would come before
        // 20 and both before 100), and the blank cell sorts last and reads as an empty string
        // rather than null.
        assertEquals(List.of("a|100", "d|50", "b|20", "c|"), rows(ds, "Col0", "Col1"));
    }

    @Test
    void fileDataSetReadsXmlRowsWithHeader(@TempDir Path dir) throws Exception {
        Path xml = dir.resolve("d.xml");
        Files.write(xml, ("<root><data><head><c>Name</c><c>Qty</c></head>"
                + "<row><name>pen</name><qty>4</qty></row><row><name>ink</name><qty>9</qty></row></data></root>").getBytes(StandardCharsets.UTF_8));
        // No charset and the header flag on; rows are found under data/row, with their column
        // titles under head, and the remaining string arguments are empty.
        FileDataSet ds = new FileDataSet(null, true, "xml", xml.toString(), "", "", "data", "row", "head", "", "", connect("jdbc:ubi:uds:File;PATH=" + xml));
        ds.reset();
        // Values are still read under Col0 and Col1, and the head element yields no data row.
        assertEquals(List.of("pen|4", "ink|9"), rows(ds, "Col0", "Col1"));
    }

    @Test
    void fileDataSetKeepsRowsLongerThanTheFirst(@TempDir Path dir) throws Exception {
        Path txt = dir.resolve("d.txt");
        // The second line has a third cell e; that row is kept, and its first two cells still read
        // as c and d.
        Files.write(txt, "a\tb\nc\td\te\n".getBytes(StandardCharsets.UTF_8));
        FileDataSet ds = new FileDataSet("UTF-8", false, "TXT", txt.toString(), "enter", "tab", null, null, null, null, null, connect("jdbc:ubi:uds:File;PATH=" + txt));
        ds.reset();
        assertEquals(List.of("a|b", "c|d"), rows(ds, "Col0", "Col1"));
    }

    @Test
    void fileDataSetLeavesTheXmlFileWritable(@TempDir Path dir) throws Exception {
        Path xml = dir.resolve("d.xml");
        Files.write(xml, "<root><data><row><name>pen</name></row></data></root>".getBytes(StandardCharsets.UTF_8));
        // Only the constructor runs, and its effect on the file's permissions is what gets
        // checked.
        new FileDataSet(null, false, "xml", xml.toString(), "", "", "data", "row", "", "", "", connect("jdbc:ubi:uds:File;PATH=" + xml));
        // Files.getPosixFilePermissions needs a POSIX file system and throws
        // UnsupportedOperationException on others.
        assertTrue(Files.getPosixFilePermissions(xml).contains(java.nio.file.attribute.PosixFilePermission.OWNER_WRITE));
    }

    @Test
    void fileDataSetReadsAnEmptyFile(@TempDir Path dir) throws Exception {
        Path txt = dir.resolve("d.txt");
        // A zero-byte file must yield no rows at all.
        Files.write(txt, new byte[0]);
        FileDataSet ds = new FileDataSet("UTF-8", false, "TXT", txt.toString(), "enter", "tab", null, null, null, null, null, connect("jdbc:ubi:uds:File;PATH=" + txt));
        ds.reset();
        assertFalse(ds.next());
    }

    @Test
    void remoteDataSetPostsAndSortsAndFilters() throws Exception {
        // Port 0 lets the system pick a free port, which is read back later through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        List<String> bodies = new ArrayList<>();
        server.createContext("/rows", ex -> {
            // Every request body is recorded so the test can count requests and check what was
            // posted.
            bodies.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Rows end with CRLF and each cell ends with a | separator, matching the separators
            // passed to RemoteDataSet.
            byte[] answer = "k|5|\r\nm|1|\r\nj|7|\r\n".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, answer.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(answer); }
        });
        server.start();
        try {
            // The query string holds a raw space, to see how it is encoded in the posted body.
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/rows?q=a b";
            // COLUMNLIST on the connection URL supplies the column names K and V that are sent
            // with the request.
            UBIConnection c = connect("jdbc:ubi:uds:Servlet;PATH=" + url + ";COLUMNLIST=K,V");
            RemoteDataSet ds = new RemoteDataSet("q", false, "txt", url, "\r\n", "|", "", "", "", "", "", "", c);
            // The request is made during construction, before reset: the URL's query becomes a
            // form body with the space encoded as +, followed by one uds_def_columns entry per
            // COLUMNLIST name.
            assertEquals(List.of("q=a+b&uds_def_columns=K&uds_def_columns=V"), bodies);
            ds.reset();
            // Ascending on 5, 1, 7 gives rows m, k, j.
            ds.sort("col1");
            assertEquals(List.of("m|1", "k|5", "j|7"), rows(ds, "Col0", "Col1"));
            RemoteDataSet filtered = new RemoteDataSet("q", false, "txt", url, "\r\n", "|", "", "", "", "", "", "", c);
            // The connection keeps the rows of the first request, so a second data set with the
            // same arguments posts nothing new.
            assertEquals(1, bodies.size(), "rows cached on the connection");
            filtered.reset();
            // Only k (5) and j (7) pass col1 > 2.
            filtered.filter("col1 > 2");
            assertEquals(List.of("k|5", "j|7"), rows(filtered, "Col0", "Col1"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    void remoteDataSetReadsItsRowsAgainAfterReset() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/rows", ex -> {
            // With the header flag on, the first line K|V| is taken as column titles and is not
            // returned as a row.
            byte[] answer = "K|V|\r\nk|5|\r\nm|1|\r\n".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, answer.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(answer); }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/rows";
            RemoteDataSet ds = new RemoteDataSet("q", true, "txt", url, "\r\n", "|", "", "", "", "", "", "", connect("jdbc:ubi:uds:Servlet;PATH=" + url));
            ds.reset();
            assertEquals(List.of("k|5", "m|1"), rows(ds, "Col0", "Col1"));
            // A second reset must start again from the first data row and return the same two
            // rows.
            ds.reset();
            assertEquals(List.of("k|5", "m|1"), rows(ds, "Col0", "Col1"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    void remoteDataSetKeepsRowsShorterOrLongerThanTheFirst() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/rows", ex -> {
            // Row m has a single cell, and row j has a third cell x.
            byte[] answer = "k|5|\r\nm|\r\nj|7|x|\r\n".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, answer.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(answer); }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/rows";
            RemoteDataSet ds = new RemoteDataSet("q", false, "txt", url, "\r\n", "|", "", "", "", "", "", "", connect("jdbc:ubi:uds:Servlet;PATH=" + url));
            ds.reset();
            // The missing second cell of m reads as null, which the rows helper prints as null.
            assertEquals(List.of("k|5", "m|null", "j|7"), rows(ds, "Col0", "Col1"));
            ds.reset();
            // Only row j has a col2 value, so filtering on it keeps only j|7.
            ds.filter("col2 = 'x'");
            assertEquals(List.of("j|7"), rows(ds, "Col0", "Col1"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    void remoteDataSetWithAHeaderReadsAnEmptyAnswer() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/rows", ex -> {
            // A length of -1 tells HttpServer there is no response body, so the answer is empty.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/rows";
            UBIConnection c = connect("jdbc:ubi:uds:Servlet;PATH=" + url + ";COLUMNLIST=K,V");
            RemoteDataSet ds = new RemoteDataSet("q", true, "txt", url, "\r\n", "|", "", "", "", "", "", "", c);
            ds.reset();
            // Filtering an empty answer when a header is expected must not fail, and it yields no
            // rows.
            ds.filter("col1 > 2");
            assertFalse(ds.next());
        } finally {
            server.stop(0);
        }
    }

    @Test
    void fileDataSetWithAHeaderReadsAnEmptyFile(@TempDir Path dir) throws Exception {
        Path txt = dir.resolve("empty.txt");
        Files.write(txt, new byte[0]);
        // The header flag is on over a zero-byte file, so there is no header line to read.
        FileDataSet ds = new FileDataSet("UTF-8", true, "TXT", txt.toString(), "enter", "tab", null, null, null, null, null, connect("jdbc:ubi:uds:File;PATH=" + txt));
        ds.reset();
        ds.filter("col1 > 2");
        assertFalse(ds.next());
    }
}
