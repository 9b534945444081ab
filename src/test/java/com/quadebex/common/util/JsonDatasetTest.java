/*
 * Reads rows out of a JSON text with JsonDataset along a dotted path, walking into the arrays on
 * the way. The first group's rows are an array of two objects and the second group's rows are a
 * single object, so together they give three rows.
 */
package com.quadebex.common.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class JsonDatasetTest {

    private static final String JSON = "{\"res\": {\"groups\": [ {\"rows\": [{\"NAME\":\"Kim\",\"PAY\":300}, {\"NAME\":\"Lee\"}]},"
            + " {\"rows\": {\"NAME\":\"Park\",\"PAY\":90.5}} ]}}";

    @Test
    void readsTheObjectsAtTheEndOfThePathAsRows() {
        JsonDataset js = new JsonDataset();
        js.loadHeaderNames(JSON, "res.groups.rows");
        // The header names come out in key order, NAME then PAY.
        assertArrayEquals(new String[] {"NAME", "PAY"}, js.getHeaderNames());
        js.loadData(JSON, "res.groups.rows", new String[] {"PAY", "NAME"});
        // Values follow the requested order, PAY then NAME. Each value ends with ^t and each row
        // with ^n, and Lee's missing PAY is an empty field.
        assertEquals("300^tKim^t^n^tLee^t^n90.5^tPark^t^n", js.getData("^n", "^t"));
        assertEquals(3, js.getRows().length);
    }

    @Test
    void aMissingPathOrBadTextGivesNoRows() {
        JsonDataset js = new JsonDataset();
        // A path that leads nowhere and unparsable text both leave getRows null and getData empty.
        js.loadData(JSON, "res.other", new String[] {"NAME"});
        assertNull(js.getRows());
        js.loadData("[1, 2", "res", new String[] {"NAME"});
        assertNull(js.getRows());
        assertEquals("", js.getData("^n", "^t"));
    }
}
