/*
 * Stand-in: a small working replacement for the talrifen platform client library's
 * PlatformData (com.talrifen17.xapi.data.PlatformData), which no registry serves. It holds
 * parameters and data sets and reads and writes them in the platform's XML form:
 *   <Root><Parameters><Parameter id="p">v</Parameter></Parameters>
 *   <Dataset id="ds"><ColumnInfo><Column id="CODE" type="STRING"/></ColumnInfo>
 *   <Rows><Row><Col id="CODE">A</Col></Row></Rows></Dataset></Root>
 * (BLOB values in base64). Only the members that dataset.bridge calls, and what the HTTP client
 * needs.
 */
package com.talrifen17.xapi.data;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

public class PlatformData {

    private final Map<String, String> parameters = new LinkedHashMap<>();
    private final Map<String, DataSet> dataSets = new LinkedHashMap<>();

    /** The data set that getDataSet and the XML reader create; a subclass may give its own kind. */
    protected DataSet newDataSet(String id) {
        return new DataSet(id);
    }

    public void addDataSet(DataSet ds) {
        dataSets.put(ds.getId(), ds);
    }

    public DataSet getDataSet(String id) {
        return dataSets.get(id);
    }

    /**
     * Adds the parameters and data sets of an XML text; text that is not such XML is ignored (the
     * data stays as it was).
     */
    public void loadXml(String xml) {
        try {
            Element root = new SAXBuilder().build(new StringReader(xml)).getRootElement();
            Element params = root.getChild("Parameters", root.getNamespace());
            if (params != null) {
                for (Object o : params.getChildren()) {
                    Element p = (Element) o;
                    parameters.put(p.getAttributeValue("id"), p.getText());
                }
            }
            for (Object o : root.getChildren("Dataset", root.getNamespace())) {
                Element e = (Element) o;
                DataSet ds = newDataSet(e.getAttributeValue("id"));
                Element info = e.getChild("ColumnInfo", e.getNamespace());
                if (info != null) {
                    for (Object c : info.getChildren()) {
                        Element col = (Element) c;
                        ds.addColumn(col.getAttributeValue("id"), "BLOB".equalsIgnoreCase(col.getAttributeValue("type")) ? DataSet.BLOB : DataSet.STRING);
                    }
                }
                Element rows = e.getChild("Rows", e.getNamespace());
                if (rows != null) {
                    for (Object r : rows.getChildren()) {
                        int row = ds.newRow();
                        for (Object c : ((Element) r).getChildren()) {
                            Element col = (Element) c;
                            int index = ds.indexOfColumn(col.getAttributeValue("id"));
                            if (index < 0) continue;
                            String text = col.getText();
                            ds.set(row, index, ds.getColumnDataType(index) == DataSet.BLOB ? Base64.getDecoder().decode(text.trim()) : text);
                        }
                    }
                }
                addDataSet(ds);
            }
        } catch (Exception e) {
            // not platform XML: nothing added
        }
    }

    public String saveXml() {
        Element root = new Element("Root");
        Element params = new Element("Parameters");
        for (Map.Entry<String, String> p : parameters.entrySet()) {
            params.addContent(new Element("Parameter").setAttribute("id", p.getKey()).setText(p.getValue()));
        }
        root.addContent(params);
        for (DataSet ds : dataSets.values()) {
            Element info = new Element("ColumnInfo");
            for (int c = 0; c < ds.getColumnCount(); c++) {
                info.addContent(new Element("Column").setAttribute("id", ds.getColumnName(c))
                        .setAttribute("type", ds.getColumnDataType(c) == DataSet.BLOB ? "BLOB" : "STRING"));
            }
            Element rows = new Element("Rows");
            for (int r = 0; r < ds.getRowCount(); r++) {
                Element row = new Element("Row");
                for (int c = 0; c < ds.getColumnCount(); c++) {
                    Object value = ds.getObject(r, c);
                    if (value == null) continue;
                    String text = (value instanceof byte[]) ? Base64.getEncoder().encodeToString((byte[]) value) : value.toString();
                    row.addContent(new Element("Col").setAttribute("id", ds.getColumnName(c)).setText(text));
                }
                rows.addContent(row);
            }
            root.addContent(new Element("Dataset").setAttribute("id", ds.getId()).addContent(info).addContent(rows));
        }
        StringWriter out = new StringWriter();
        try {
            new XMLOutputter().output(new Document(root), out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toString();
    }
}
