/*
 * Stands up a local HTTP service and checks both exporters against it. The handler reads the dept
 * parameter from the posted XML and answers with data set "emp", holding NAME and PAY for the
 * matching rows. TalrifenDatasetExporter writes deflated records: a 'P' byte and the
 * length-prefixed set name, then, for each row, a 1 byte and its length-prefixed text.
 * TalrifenDataExporter returns all the rows as one string. When a path has no handler, both give
 * an empty result and an error that starts with ER0304#.
 */
package dataset.bridge;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TalrifenExporterTest {

    private static final String[][] EMP = {{"Kim", "A", "300"}, {"Lee", "B", "120"}, {"Park", "A", "90"}};
    private static final String INPUT = "<Root><Parameters><Parameter id=\"dept\">A</Parameter></Parameters></Root>";

    private HttpServer server;
    private String url;

    /** A platform service: answers data set "emp" with the rows of the requested dept. */
    @BeforeEach
    void start() throws Exception {
        // Port 0 lets the system pick a free port; url is built from the bound address once the
        // server starts.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/emp", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // With no dept parameter, dept is empty and no row matches.
            Matcher m = Pattern.compile("<Parameter id=\"dept\">(\\w*)</Parameter>").matcher(body);
            String dept = m.find() ? m.group(1) : "";
            StringBuilder xml = new StringBuilder("<Root><Dataset id=\"emp\"><ColumnInfo><Column id=\"NAME\" type=\"STRING\"/>"
                    + "<Column id=\"PAY\" type=\"INT\"/></ColumnInfo><Rows>");
            for (String[] r : EMP) {
                if (r[1].equals(dept)) xml.append("<Row><Col id=\"NAME\">").append(r[0]).append("</Col><Col id=\"PAY\">").append(r[2]).append("</Col></Row>");
            }
            byte[] answer = xml.append("</Rows></Dataset></Root>").toString().getBytes(StandardCharsets.UTF_8);
            // The exact byte length is sent as the content length.
            ex.sendResponseHeaders(200, answer.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(answer); }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/emp";
    }

    @AfterEach
    void stop() {
        server.stop(0);
    }

    @Test
    void datasetExporterWritesTheSelectedColumnsAsDataRecords() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DeflaterOutputStream out = new DeflaterOutputStream(bytes);
        // The fields are the URL, the request XML, the set mapping "emp=out" and "0", joined with
        // char 29.
        String source = url + (char) 29 + INPUT + (char) 29 + "emp=out" + (char) 29 + "0";
        // COLUMNLIST picks and orders the columns, so Kim's row becomes "300^tKim^t".
        assertTrue(new TalrifenDatasetExporter().writeDatums(out, source, new String[] {"out"}, new String[] {"COLUMNLIST=PAY,NAME"}));
        // Closing finishes the deflate stream before the bytes are read back.
        out.close();

        DataInputStream in = new DataInputStream(new InflaterInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertEquals('P', in.readByte());
        assertEquals("out", new String(in.readNBytes(in.readInt()), StandardCharsets.UTF_8));
        List<String> rows = new ArrayList<>();
        while (in.readByte() == 1) rows.add(new String(in.readNBytes(in.readInt()), StandardCharsets.UTF_8));
        // Only dept A rows come back: Kim with 300 and Park with 90, while Lee in B is dropped.
        assertEquals(List.of("300^tKim^t", "90^tPark^t"), rows);
    }

    /** Output sets not asked for, or not answered, leave the later ones in the stream. */
    @Test
    void datasetExporterWritesEveryRequestedSet() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DeflaterOutputStream out = new DeflaterOutputStream(bytes);
        // Three mappings, and the request names gone and out; set skip is not requested.
        String source = url + (char) 29 + INPUT + (char) 29 + "emp=skip none=gone emp=out" + (char) 29 + "0";
        assertTrue(new TalrifenDatasetExporter().writeDatums(out, source, new String[] {"gone", "out"},
                new String[] {"COLUMNLIST=NAME", "COLUMNLIST=NAME"}));
        out.close();

        DataInputStream in = new DataInputStream(new InflaterInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        List<String> read = new ArrayList<>();
        for (int set = 0; set < 2; set++) {
            assertEquals('P', in.readByte());
            read.add(new String(in.readNBytes(in.readInt()), StandardCharsets.UTF_8));
            while (in.readByte() == 1) read.add(new String(in.readNBytes(in.readInt()), StandardCharsets.UTF_8));
        }
        // gone gets a header but no rows, because the answer holds no set "none"; out then lists
        // the names only.
        assertEquals(List.of("gone", "out", "Kim^t", "Park^t"), read);
    }

    @Test
    void datasetExporterReportsAServiceThatFails() {
        TalrifenDatasetExporter exporter = new TalrifenDatasetExporter();
        // No handler is registered at /none, so the request fails.
        String source = url.replace("/emp", "/none") + (char) 29 + INPUT + (char) 29 + "emp=out" + (char) 29 + "0";
        assertEquals("", exporter.buildDatums(source, new String[] {"out"}, new String[] {"COLUMNLIST=NAME"}));
        // The message is passed as the failure text so that a mismatch shows it.
        assertTrue(exporter.getErrorMessage().startsWith("ER0304#"), exporter.getErrorMessage());
    }

    @Test
    void dataExporterReturnsTheRowsAsText() {
        TalrifenDataExporter exporter = new TalrifenDataExporter();
        // The set name is wrapped in #, followed by the quoted rows, where each value ends with ^t
        // and each row with ^n.
        assertEquals("#out#\"Kim^t300^t^nPark^t90^t^n\"", exporter.getDatum(url, INPUT, 0, "emp=out"));
        // An empty error marks success.
        assertEquals("", exporter.getLastError());
    }

    @Test
    void dataExporterReportsAServiceThatFails() {
        TalrifenDataExporter exporter = new TalrifenDataExporter();
        assertEquals("", exporter.getDatum(url.replace("/emp", "/none"), INPUT, 0, "emp=out"));
        assertTrue(exporter.getLastError().startsWith("ER0304#"), exporter.getLastError());
    }
}
