/*
 * Runs SmartStatement and CharsetResultSet against an in-memory H2 database: a prepared query, a
 * {call} escape to a Java function alias, and a string converted between two charsets on insert
 * and on select. Before each test, open creates the EMP table with three rows and the TWICE alias,
 * and close drops the connection afterwards. The H2 URL sets no close delay, so closing the last
 * connection discards the database and the next CREATE TABLE succeeds.
 */
package app.jdbc;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class SmartStatementTest {

    private Connection connection;

    /**
     * Public and static because H2 calls it through the TWICE alias, which names it by class and
     * method.
     */
    public static int twice(int value) {
        return value * 2;
    }

    @BeforeEach
    void open() throws Exception {
        connection = DriverManager.getConnection("jdbc:h2:mem:smart");
        try (Statement s = connection.createStatement()) {
            s.execute("CREATE TABLE EMP(ID INT, NAME VARCHAR(40))");
            s.execute("INSERT INTO EMP VALUES (1, 'Kim'), (2, 'Lee'), (3, 'Park')");
            s.execute("CREATE ALIAS TWICE FOR \"app.jdbc.SmartStatementTest.twice\"");
        }
    }

    @AfterEach
    void close() throws Exception {
        connection.close();
    }

    private static List<String> column(CharsetResultSet rs) throws Exception {
        List<String> out = new ArrayList<>();
        while (rs.next()) out.add(rs.getString(1));
        return out;
    }

    @Test
    void preparedQueryGivesRowsThroughCharsetResultSet() throws Exception {
        // A query with ? placeholders is classed as PREPARE. The two nulls leave out the charset
        // pair that the last test passes.
        SmartStatement st = new SmartStatement(connection, "SELECT NAME FROM EMP WHERE ID > ? ORDER BY ID", null, null);
        assertEquals("PREPARE", st.getStatementType());
        // The id is bound as the string "1" and still compares as ID > 1, giving rows 2 and 3 in
        // ID order.
        st.setObject(1, "1");
        CharsetResultSet rs = new CharsetResultSet(st, null, null);
        assertEquals(1, rs.getResultSetMetaData().getColumnCount());
        assertEquals(List.of("Lee", "Park"), column(rs));
    }

    @Test
    void callGivesTheProcedureResultAndBindsOnlyInParameters() throws Exception {
        // The surrounding spaces and the trailing semicolon do not stop the {call} escape from
        // being recognised as CALLABLE.
        SmartStatement st = new SmartStatement(connection, " {call TWICE(?)}; ", null, null);
        assertEquals("CALLABLE", st.getStatementType());
        assertFalse(st.getCallableStatement().isOutParameter(1));
        st.setObject(1, "21");
        // TWICE(21) returns 42, which is read back as a one-row string column.
        assertEquals(List.of("42"), column(new CharsetResultSet(st, null, null)));
    }

    @Test
    void stringsAreConvertedBetweenTheCallerAndDatabaseCharsets() throws Exception {
        // The database holds the UTF-8 bytes of the text read as ISO-8859-1.
        SmartStatement insert = new SmartStatement(connection, "INSERT INTO EMP VALUES (9, ?)", "ISO-8859-1", "UTF-8");
        insert.setString(1, "가나");
        insert.execute();
        // A plain JDBC statement reads the stored value with no conversion applied.
        try (ResultSet raw = connection.createStatement().executeQuery("SELECT NAME FROM EMP WHERE ID = 9")) {
            raw.next();
            assertEquals(new String("가나".getBytes("UTF-8"), "ISO-8859-1"), raw.getString(1));
        }
        SmartStatement select = new SmartStatement(connection, "SELECT NAME FROM EMP WHERE ID = 9", "ISO-8859-1", "UTF-8");
        // Given the same charset pair, CharsetResultSet reverses the conversion and returns the
        // original text.
        assertEquals(List.of("가나"), column(new CharsetResultSet(select, "ISO-8859-1", "UTF-8")));
    }
}
