/*
 * Fetches JSON data for a report form, either by POSTing a query string to a URL or from JSON text
 * given directly, and turns it into row tables keyed by object name. Both getDatum methods walk
 * the form's sections and then its objects, resolve each name through findObject, collect its
 * column names from getUser(), and have one shared JsonDataset read the table stored under
 * datanodeName + "." + objectName. The columnNames field is reused as scratch state and replaced
 * for each object.
 */
package dataset;

import app.render.ReportForm;

import app.report.model.ConnectionInfo;
import app.report.model.SqlQuery;

import com.quadebex.common.util.JsonDataset;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;

public class RemoteDatasetFetcher {
  private String lineEnding = "\n";
  /**
   * Holds the column names of the object being loaded; each loop iteration replaces it, so
   * afterwards it reflects only the last object handled.
   */
  private String[] columnNames = null;

  /**
   * POSTs sql to addr and reads the UTF-8 reply; each table is read under the key datanodeName + "." +
   * name.
   */
  public final Hashtable getDatum(ReportForm form, String addr, String sql,String datanodeName) {
    String content = "";
    DataOutputStream outHttpMsg = null;
    boolean https = false;
    // Any address whose scheme is "https", in any case, uses the HTTPS connection.
    if(addr.trim().toLowerCase().startsWith("https:")) {
      https = true;
    }

    StringBuffer buffer = new StringBuffer();
    Hashtable rows = null;
    try{
      InputStream in;
      Hashtable sections = form.getSections();
      Hashtable objects = form.getObjects();
      SqlQuery section = null;
      if(https) {
        URL url = new URL(addr);
        HttpsURLConnection con = (HttpsURLConnection)url.openConnection();
        con.setDoOutput(true);
        con.setDoInput(true);
        con.setUseCaches(false);
        con.setRequestMethod("POST");
        outHttpMsg = new DataOutputStream(con.getOutputStream());
        // writeBytes sends only the low eight bits of each char, so the query text goes out one
        // byte per character with no charset encoding.
        outHttpMsg.writeBytes(sql);
        outHttpMsg.flush();
        outHttpMsg.close();
        in = con.getInputStream();

      } else {
        URL url = new URL(addr);
        HttpURLConnection con = (HttpURLConnection)url.openConnection();
        con.setDoOutput(true);
        con.setDoInput(true);
        con.setUseCaches(false);
        con.setRequestMethod("POST");
        outHttpMsg = new DataOutputStream(con.getOutputStream());
        outHttpMsg.writeBytes(sql);
        outHttpMsg.flush();
        outHttpMsg.close();
        in = con.getInputStream();
      }
      InputStreamReader reader = new InputStreamReader(in, "UTF-8");
      BufferedReader lineReader = new BufferedReader(reader);
      String line = null;
      try{
        while((line = lineReader.readLine()) != null) {
          // Lines are rejoined with lineEnding, so the buffer ends with "\n" and any "\r\n"
          // endings in the reply become "\n".
          buffer.append(line).append(lineEnding);
        }
      }catch(Exception ex){
        // Read errors are rethrown after the finally block closes the reader, and end up in the
        // outer catch.
        throw ex;
      }finally{
        if (lineReader != null) {
          lineReader.close();
          lineReader = null;
        }
      }
      JsonDataset fJson = new JsonDataset();
      // Sections are processed before objects; a name present in both is loaded twice, and the put
      // from the objects loop replaces the first table.
      for(Enumeration enumer = sections.keys(); enumer.hasMoreElements();) {
        String objectName = enumer.nextElement().toString().trim();
        section = form.findObject(objectName);
        if(section == null) continue;
        Vector columns = section.getColumns();
        int columnCount = columns.size();
        columnNames = new String[columnCount];
        for(int k=0;k<columnCount;k++) {
          ConnectionInfo column = (ConnectionInfo)columns.get(k);
          columnNames[k] = column.getUser();
        }
        String key = datanodeName + "."+ objectName;
        // The whole buffered reply is passed on each call, and the key selects the table for this
        // object.
        fJson.loadHeaderNames(buffer.toString(), key);
        fJson.loadData(buffer.toString(), key,columnNames);
        String[][] tableData = fJson.getRows();
        // rows is created as soon as one object resolves, so a reply with no matching tables
        // yields an empty Hashtable, while a failure before that yields null.
        if (rows == null) rows = new Hashtable();
        if (tableData != null)
          rows.put(objectName, tableData);
      }
      for(Enumeration enumer = objects.keys(); enumer.hasMoreElements();) {
        String objectName = enumer.nextElement().toString().trim();
        section = form.findObject(objectName);
        if(section == null)continue;
        Vector columns = section.getColumns();
        int columnCount = columns.size();
        columnNames = new String[columnCount];
        for(int k=0;k<columnCount;k++) {
          ConnectionInfo column = (ConnectionInfo)columns.get(k);
          columnNames[k] = column.getUser();
        }
        String key = datanodeName + "."+ objectName;
        fJson.loadHeaderNames(buffer.toString(),key);
        fJson.loadData(buffer.toString(), key,columnNames);
        String[][] tableData = fJson.getRows();
        if (rows == null) rows = new Hashtable();
        if (tableData != null)
          rows.put(objectName, tableData);
      }
    } catch (Exception e) {
      // Connection, read and parse failures are printed, and the tables gathered so far are
      // returned.
      e.printStackTrace();
    }
    return rows;
  }


  /**
   * Same conversion, but json already holds the JSON text and nothing is fetched.
   */
  public final Hashtable getDatum(ReportForm form, String json,String datanodeName) {
    StringBuffer buffer = new StringBuffer();
    Hashtable rows = null;
    try{
      Hashtable sections = form.getSections();
      Hashtable objects = form.getObjects();
      SqlQuery section = null;
      // The buffer only wraps json, so the same toString calls as in the fetching method are used;
      // nothing is read from the network.
      buffer.append(json);
      JsonDataset fJson = new JsonDataset();
      for(Enumeration enumer = sections.keys(); enumer.hasMoreElements();) {
        String objectName = enumer.nextElement().toString().trim();
        section = form.findObject(objectName);
        if(section == null)
          continue;
        Vector columns = section.getColumns();
        int columnCount = columns.size();
        columnNames = new String[columnCount];
        for(int k=0;k<columnCount;k++) {
          ConnectionInfo column = (ConnectionInfo)columns.get(k);
          columnNames[k] = column.getUser();
        }
        String key = datanodeName + "."+ objectName;
        fJson.loadHeaderNames(buffer.toString(), key);
        fJson.loadData(buffer.toString(), key ,columnNames);
        String[][] tableData = fJson.getRows();
        // An object that resolves creates rows even when no table is found for it, so null is
        // returned only when no object resolves or an exception comes first.
        if (rows == null) rows = new Hashtable();
        if (tableData != null)
          rows.put(objectName, tableData);
      }
      for(Enumeration enumer = objects.keys(); enumer.hasMoreElements();) {
        String objectName = enumer.nextElement().toString().trim();
        section = form.findObject(objectName);
        if(section == null)
          continue;
        Vector columns = section.getColumns();
        int columnCount = columns.size();
        columnNames = new String[columnCount];
        for(int k=0;k<columnCount;k++) {
          ConnectionInfo column = (ConnectionInfo)columns.get(k);
          columnNames[k] = column.getUser();
        }
        String key = datanodeName +"."+ objectName;
        fJson.loadHeaderNames(buffer.toString(),key);
        fJson.loadData(buffer.toString(), key,columnNames);
        String[][] tableData = fJson.getRows();
        if (rows == null) rows = new Hashtable();
        if (tableData != null)
          rows.put(objectName, tableData);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return rows;
  }
}
