/*
 * Calls remote data services through PlatformHttpClient and exports the datasets they return,
 * either as a compressed binary record stream (writeDatums/writeDatum) or as delimited text
 * (buildDatums/buildDatum with column filters, extractDatums/extractDatum with every column). Each
 * plural method splits a source string into entries on control character 28, splits each entry on
 * character 29 into url, request XML, output mapping and type code, and passes them to its
 * single-entry counterpart. The single-entry methods load the XML into a request, send it with a
 * format name chosen from the type code, read the response and walk the space-separated
 * name=realName pairs of the output mapping. The filtered variants export only datasets whose real
 * name is in datasetNames, using the column list at the same index of columnFilters. Exceptions
 * raised during the exchange are caught, and the first error text is kept in errorMessage for
 * getErrorMessage.
 */
package dataset.bridge;

import com.talrifen17.xapi.data.DataSet;
import com.talrifen17.xapi.data.PlatformData;
import com.talrifen17.xapi.tx.PlatformHttpClient;
import com.quadebex.common.util.BigEndianBytes;
import com.quadebex.common.util.StringUtil;
import com.quadebex.common.util.UnicodeFormatter;
import com.quadebex.common.util.Utility;

import java.io.ByteArrayOutputStream;
import java.util.StringTokenizer;
import java.util.zip.DeflaterOutputStream;

public class TalrifenDatasetExporter {
    /**
     * The four index constants follow the order in which the parsers read an entry's parts: url,
     * request XML, output mapping, type code.
     */
    final int urlIndex = 0;
    final int xmlIndex = 1;
    final int outputIndex = 2;
    final int typeIndex = 3;
    /**
     * Holds the first error only, because every assignment is guarded by an empty check; an empty
     * string means nothing has failed on this instance so far.
     */
    private String errorMessage = "";

    public static final void main(String[] args) {
        // Runs a single text extraction of one dataset with every column, from a local service
        // with an empty request and type 0 (XML).
        TalrifenDatasetExporter talrifen = new TalrifenDatasetExporter();
        // platfrom type 0 : xml, 1 :binary, 2 :ssv
        String url = "http://localhost:8080/QuadeBex/talrifen/ds001.jsp";
        String xml = "";
        int platformType = 0;
        String outDatasets = "dataset01=product";//여러개인 경우는 이거 반복  ex)product=dataset01  product02=dataset02
        talrifen.extractDatum(url, xml, platformType, outDatasets);
    }


    /**
     * dataset datas
     */
    public final boolean writeDatums(DeflaterOutputStream deflaterOutputStream, String datasetSource, String[] datasetNames, String[] columnFilters) {
        // A null or empty source writes nothing and still reports success.
        if (datasetSource == null || datasetSource.equals("")) return true;
        char D2 = 28;
        char D3 = 29;
        // String.split drops trailing empty pieces, so an entry whose type part is empty yields
        // three parts and is skipped by the length check below, while an empty XML part in the
        // middle still yields four.
        String[] entries = datasetSource.split("" + D2);

        for (int i = 0; i < entries.length; i++) {
            if (!entries[i].equals("")) {
                String[] parts = entries[i].split("" + D3);
                if (parts.length == 4) {
                    String url = parts[0];
                    String xml = parts[1];
                    String outputstr = parts[2];
                    int type = 0;
                    if (parts[3] != null) {
                        try {
                            // An unparsable type records ER0301 (if no earlier error exists) and
                            // the entry is still exported with type 0; writeDatum's return value
                            // is not checked, so this method always returns true.
                            type = new Integer(parts[3]).intValue();
                        } catch (Exception e) {
                            if ("".equals(errorMessage)) {
                                errorMessage = "ER0301#Invalid talrifen data type [" + parts[3] + "]";
                            }
                        }
                    }
                    writeDatum(deflaterOutputStream, url, xml, type, outputstr, datasetNames, columnFilters);
                }
            }
        }
        return true;
    }

    /**
     * dataset data
     */
    public final boolean writeDatum(DeflaterOutputStream deflaterOutputStream, String url, String xml, int type, String outputstr, String[] datasetNames, String[] columnFilters) {

        // Missing url or output mapping records ER0302 and returns false before any connection is
        // opened.
        if (url == null || url.equals("")) {
            if ("".equals(errorMessage)) {
                errorMessage = "ER0302#No information is available [url, outputstr]";
            }
            return false;
        }

        if (outputstr == null || outputstr.equals("")) {
            if ("".equals(errorMessage)) {
                errorMessage = "ER0302#No information is available [url, outputstr]";
            }
            return false;
        }

        String columnSeparator = "^t";
        String rowSeparator = "^n";

        String[] trStrs = new String[2];

        StringBuffer data = new StringBuffer();
        byte[] marker = new byte[1];
        ByteArrayOutputStream byteArrayOutputStream = null;
        int i = 0;

        PlatformData input = new PlatformData();

        // Only the XML and SSV types carry the request XML; for type 1 the xml part is ignored and
        // an empty request is sent.
        if ((type == 0 || type == 2) && xml != null && xml.length() > 0) {
            input.loadXml(xml);

        }

        String datatypeString = "";
        // Type codes other than 0, 1 or 2 leave the format name empty and pass it to the client
        // unchanged.
        if (type == 0) {
            datatypeString = "PlatformXml";

        } else if (type == 1) {
            datatypeString = "PlatformBinary";

        } else if (type == 2) {
            datatypeString = "PlatformSsv";

        }


        PlatformHttpClient client = null;
        String outDatasetName = "";
        String outDatasetRealName = "";
        try {
            client = new PlatformHttpClient(url, datatypeString);
            client.sendData(input);
            PlatformData output = client.receiveData();

            // outputstr holds space-separated pairs: pair[0] is the dataset name in the response,
            // pair[1] is the name matched against datasetNames and written to the output; e.g.
            // "ds1=product ds2=order" gives two pairs.
            String[] pairs = outputstr.split(" ");
            for (i = 0; i < pairs.length; i++) {
                String[] pair = pairs[i].split("=");
                if (pair.length == 2) {
                    outDatasetName = pair[0];
                    outDatasetRealName = pair[1];

                    String filter = "";

                    String[] filterStrs = null;


                    boolean requested = false;
                    // datasetNames and columnFilters are parallel arrays; the first matching name
                    // wins and its filter is taken from the same index.
                    for (int index = 0; index < datasetNames.length; index++) {

                        if (outDatasetRealName.equals(datasetNames[index])) {
                            filter = columnFilters[index];
                            requested=true;

                            if (filter != null && !filter.equals("")) {
                                // The prefix is cut by length without checking its text, so a
                                // filter "COLUMNLIST=ID,NAME" becomes the column list
                                // {"ID","NAME"}.
                                filter = filter.substring("COLUMNLIST=".length());
                                StringTokenizer st = new StringTokenizer(filter, ",");
                                String[] filters = new String[st.countTokens()];
                                int n = 0;
                                while (st.hasMoreTokens()) { // while1
                                    filters[n++] = st.nextToken();
                                }// while1
                                filterStrs = filters;
                            }



                            break;
                        }

                    }

                    // A dataset not named in datasetNames is skipped; one that is named but has an
                    // empty or null filter leaves filterStrs null and also writes nothing.
                    if(!requested){
                        continue;
                    }

                    if(filterStrs!=null) {

                        // Each exported dataset starts with byte 'P', the length of its UTF-8 name
                        // via BigEndianBytes, and the name bytes.
                        marker[0] = 'P';
                        deflaterOutputStream.write(marker, 0, 1);
                        byte[] dsNameInByte = outDatasetRealName.getBytes("UTF-8");
                        deflaterOutputStream.write(BigEndianBytes.toBytes(dsNameInByte.length));
                        deflaterOutputStream.write(dsNameInByte);



                        DataSet ds = output.getDataSet(outDatasetName);
                        if (ds != null) {

                            int filterCol = -1;
                            int[] columnIndexes = new int[filterStrs.length];

                            for (int c = 0; c < filterStrs.length; c++) {
                                // indexOfColumn results are stored as given; a negative index
                                // makes that column export as an empty value, so the output always
                                // has one cell per requested column.
                                filterCol = ds.indexOfColumn(filterStrs[c]);
                                columnIndexes[c] = filterCol;
                            }


                            int exportCnt = 0;
                            Object rowList = null;
                            String returnValue = null;
                            byteArrayOutputStream=null;

                            // rows are written to the deflater stream in blocks of 50
                            for (int j = 0; j < ds.getRowCount(); j++) {
                                data = new StringBuffer();

                                // Rows are gathered in a fresh ByteArrayOutputStream at the start
                                // of each block of 50 and copied to the deflater when the block
                                // fills.
                                if (exportCnt % 50 == 0) {
                                    byteArrayOutputStream = new ByteArrayOutputStream();
                                }

                                rowList = null;
                                for (int k = 0; k < columnIndexes.length; k++) {
                                    String bindString = null;
                                    if (columnIndexes[k] < 0) {
                                        bindString = "";
                                    } else {
                                        // Column type 12 is handled as BLOB data, as the comment
                                        // below says.
                                        if (ds.getColumnDataType(columnIndexes[k]) == 12) {
                                            bindString = "";
                                            //BLOB" 데이터 처리
                                            if (ds.getBlob(j, columnIndexes[k]) != null) {
                                                // Decoding the bytes as ISO-8859-1 maps each byte to
                                                // exactly one char, which saveConvert then escapes
                                                // and the BLOB tags enclose; a null BLOB stays an
                                                // empty cell.
                                                bindString = "<UBI^BLOB>"
                                                         + UnicodeFormatter.saveConvert(new String(ds.getBlob(j, columnIndexes[k]), "ISO-8859-1"), true)
                                                        + "</UBI^BLOB>";

                                            }
                                        } else {
                                            bindString = ds.getString(j, columnIndexes[k], "");//String
                                        }
                                    }
                                    // Each cell is normalized, every '#' becomes two backspace
                                    // characters, the text is normalized again and NUL characters
                                    // are removed, in that order.
                                    bindString = Utility.normalizeText(bindString);
                                    bindString = StringUtil.replace(bindString, "#", "\b\b");
                                    bindString = Utility.normalizeText(bindString);
                                    bindString = StringUtil.replace(bindString, "" + (char) 0, "");
                                    data.append(bindString);
                                    data.append(columnSeparator);
                                }

                                exportCnt++;

                                // A row is its cells each followed by "^t", encoded as UTF-8; e.g.
                                // cells "1" and "a" give "1^ta^t".
                                byte[] dataInByte = data.toString().getBytes("UTF-8");

                                // Row record layout: marker byte 1, four length bytes, then the
                                // row bytes.
                                marker[0] = 1;
                                byteArrayOutputStream.write(marker, 0, 1);
                                byteArrayOutputStream.write(BigEndianBytes.toBytes(dataInByte.length), 0, 4);
                                byteArrayOutputStream.write(dataInByte);

                                if (exportCnt % 50 == 0) {
                                    deflaterOutputStream.write(byteArrayOutputStream.toByteArray());
                                    byteArrayOutputStream.close();
                                }
                            }


                            // Flushes the final partial block: with 120 rows blocks go out at 50
                            // and 100, and 120 % 50 = 20 rows are written here; with no rows
                            // nothing is written.
                            if (exportCnt % 50 != 0) {
                                deflaterOutputStream.write(byteArrayOutputStream.toByteArray());
                                byteArrayOutputStream.close();
                            }

                        }
                        // Byte 0 closes the dataset section and is written even when the response
                        // has no dataset under outDatasetName, giving an empty section.
                        marker[0] = 0;
                        deflaterOutputStream.write(marker, 0, 1);
                    }


                } else {
                    // A pair with no '=' or with more than one records ER0303 and the remaining
                    // pairs are still processed.
                    if ("".equals(errorMessage)) {
                        errorMessage = "ER0303#Invalid information of output dataset [" + outputstr + "]";
                    }
                }
            }

        } catch (Exception e) {
            // Any exception ends the pair loop and records ER0304 with url, mapping and format
            // name; the method still returns true.
            if ("".equals(errorMessage)) {
                errorMessage = "ER0304#An unknown error occurred extracting talrifen data [" + url + "][" + outputstr + "][" + datatypeString + "] - " + e.getMessage();
            }

        } finally {
            // The client is closed whether the exchange succeeded or not.
            if (client != null) {
                client.close();

            }
        }
        return true;

    }


    /**
     * dataset datas
     */
    public final String buildDatums(String datasetSource, String[] datasetNames, String[] columnFilters) {
        StringBuffer result = new StringBuffer();
        // Unlike writeDatums, an unparsable type here is silently treated as 0 and records no
        // error.
        if (datasetSource == null || datasetSource.equals("")) return "";
        char D1 = 30;
        char D0 = 31;
        char D2 = 28;
        char D3 = 29;

        String[] entries = datasetSource.split("" + D2);
        for (int i = 0; i < entries.length; i++) {
            if (!entries[i].equals("")) {
                String[] parts = entries[i].split("" + D3);
                if (parts.length == 4) {
                    String url = parts[0];
                    String xml = parts[1];
                    String outputstr = parts[2];
                    int type = 0;
                    if (parts[3] != null) {
                        try {
                            type = new Integer(parts[3]).intValue();
                        } catch (Exception e) {
                        }
                    }
                    // Results of every entry are concatenated in source order with no separator
                    // between them.
                    result.append(buildDatum(url, xml, type, outputstr, datasetNames, columnFilters));
                }
            }
        }
        return result.toString();
    }

    /**
     * dataset data
     */
    public final String buildDatum(String url, String xml, int type, String outputstr, String[] datasetNames, String[] columnFilters) {


        // Missing url or output mapping returns an empty string without recording an error.
        if (url == null || url.equals("")) {
            return "";
        }
        if (outputstr == null || outputstr.equals("")) {
            return "";
        }
        String columnSeparator = "^t";
        String rowSeparator = "^n";

        StringBuffer data = new StringBuffer();
        int i = 0;

        PlatformData input = new PlatformData();

        if ((type == 0 || type == 2) && xml != null && xml.length() > 0) {
            input.loadXml(xml);

        }

        String datatypeString = "";
        if (type == 0) {
            datatypeString = "PlatformXml";
        } else if (type == 1) {
            datatypeString = "PlatformBinary";
        } else if (type == 2) {
            datatypeString = "PlatformSsv";
        }


        PlatformHttpClient client = null;

        String outDatasetName = "";
        String outDatasetRealName = "";

        try {
            client = new PlatformHttpClient(url, datatypeString);

            client.sendData(input);
            PlatformData output = client.receiveData();

            String[] pairs = outputstr.split(" ");
            for (i = 0; i < pairs.length; i++) {
                String[] pair = pairs[i].split("=");
                if (pair.length == 2) {
                    outDatasetName = pair[0];
                    outDatasetRealName = pair[1];

                    String filter = "";

                    String[] filterStrs = null;

                    boolean requested = false;
                    // Same lookup as in writeDatum: the first name match selects the filter at the
                    // same index of columnFilters.
                    for (int index = 0; index < datasetNames.length; index++) {

                        if (outDatasetRealName.equals(datasetNames[index])) {
                            filter = columnFilters[index];
                            requested=true;
                            break;

                        }
                    }

                    if(!requested){
                        continue;
                    }





                    // Only a non-empty filter yields a column list; without one the requested
                    // dataset is skipped entirely.
                    if(filter != null && !filter.equals("")) {
                        filter = filter.substring("COLUMNLIST=".length());
                        StringTokenizer st = new StringTokenizer(filter, ",");
                        String[] filters = new String[st.countTokens()];
                        int n = 0;
                        while (st.hasMoreTokens()) {
                            filters[n++] = st.nextToken();
                        }
                        filterStrs = filters;
                    }


                    if(filterStrs!=null) {
                        // Text layout per dataset: #realName#" then rows, then a closing quote;
                        // e.g. realName "emp", columns ID,NAME and two rows give
                        // #emp#"1^ta^t^n2^tb^t^n".
                        data.append("#" + outDatasetRealName + "#" + "\"");

                        DataSet ds = output.getDataSet(outDatasetName);

                        // When the response lacks the dataset, only the header and closing quote
                        // are emitted: #emp#"".
                        if (ds != null) {
                            int filterCol = -1;
                            int[] columnIndexes = new int[filterStrs.length];
                            for (int c = 0; c < filterStrs.length; c++) {
                                filterCol = ds.indexOfColumn(filterStrs[c]);
                                columnIndexes[c] = filterCol;
                            }


                            for (int j = 0; j < ds.getRowCount(); j++) {


                                for (int k = 0; k < columnIndexes.length; k++) {
                                    if (columnIndexes[k] < 0) {
                                        // Unknown columns (negative index) still add a separator
                                        // so each row keeps one cell per requested column.
                                        data.append("").append(columnSeparator);
                                    } else {
                                        if (ds.getColumnDataType(columnIndexes[k]) == 12) {//BLOB" 데이터 처리
                                            String blobData = "";

                                            if (ds.getBlob(j, columnIndexes[k]) != null) {
                                                blobData = "<UBI^BLOB>"
                                                         + UnicodeFormatter.saveConvert(new String(ds.getBlob(j, columnIndexes[k]), "ISO-8859-1"), true)
                                                        + "</UBI^BLOB>";

                                            }
                                            data.append(blobData).append(columnSeparator);
                                        } else {
                                            // Cell text is appended as returned, without the '#'
                                            // replacement writeDatum applies, with an empty string
                                            // as the default value.
                                            data.append(ds.getString(j, columnIndexes[k], "")).append(columnSeparator);
                                        }
                                    }
                                }

                                data.append(rowSeparator);
                            }
                        }
                        data.append("\"");
                    }


                } else {
                    // A malformed pair is only printed to standard output; errorMessage is not set
                    // here.
                    System.out.println("OutDataset 설정이 잘못되었습니다. [" + outputstr + "]");
                }
            }

        } catch (Exception e) {
            // After an exception the text built so far is returned, and the first error is
            // recorded as ER0304.
            e.printStackTrace();
            if ("".equals(errorMessage)) {
                errorMessage = "ER0304#An unknown error occurred extracting talrifen data [" + url + "][" + outputstr + "][" + datatypeString + "] - " + e.getMessage();
            }
        } finally {
            if (client != null) {
                client.close();
            }
        }


        return data.toString();
    }


    /*
    * merge dataset data
    */
    public final String extractDatums(String datasetSource) {
        StringBuffer result = new StringBuffer();
        if (datasetSource == null || datasetSource.equals("")) return "";
        char D1 = 30;
        char D0 = 31;
        char D2 = 28;
        char D3 = 29;

        String[] entries = datasetSource.split("" + D2);
        for (int x = 0; x < entries.length; x++) {
            if (!entries[x].equals("")) {
                String[] parts = entries[x].split("" + D3);
                if (parts.length == 4) {
                    String url = parts[0];
                    String xml = parts[1];
                    String outputstr = parts[2];
                    int type = 0;
                    if (parts[3] != null) {
                        try {
                            type = new Integer(parts[3]).intValue();
                        } catch (Exception e) {
                        }
                    }
                    // Same entry parsing as buildDatums, but each entry is exported with no
                    // dataset or column filtering.
                    result.append(extractDatum(url, xml, type, outputstr));
                }
            }
        }
        return result.toString();
    }

    /*
    * dataset data
    */
    public final String extractDatum(String url, String xml, int type, String outputstr) {
        if (url == null || url.equals("")) {
            return "";
        }
        if (outputstr == null || outputstr.equals("")) {
            return "";
        }
        String columnSeparator = "^t";
        String rowSeparator = "^n";

        StringBuffer data = new StringBuffer();
        int i = 0;

        PlatformData input = new PlatformData();

        if ((type == 0 || type == 2) && xml != null && xml.length() > 0) {
            input.loadXml(xml);

        }

        String datatypeString = "";
        if (type == 0) {
            datatypeString = "PlatformXml";
        } else if (type == 1) {
            datatypeString = "PlatformBinary";
        } else if (type == 2) {
            datatypeString = "PlatformSsv";
        }


        PlatformHttpClient client = null;

        String outDatasetName = "";
        String outDatasetRealName = "";

        try {
            client = new PlatformHttpClient(url, datatypeString);

            client.sendData(input);
            PlatformData output = client.receiveData();

            // Every well-formed pair is exported, regardless of any requested dataset list.
            String[] pairs = outputstr.split(" ");
            for (i = 0; i < pairs.length; i++) {
                String[] pair = pairs[i].split("=");
                if (pair.length == 2) {
                    outDatasetName = pair[0];
                    outDatasetRealName = pair[1];

                    data.append("#" + outDatasetRealName + "#" + "\"");

                    DataSet ds = output.getDataSet(outDatasetName);
                    if (ds != null) {

                        for (int j = 0; j < ds.getRowCount(); j++) {
                            // All columns are written in dataset order, so the cell count per row
                            // equals getColumnCount.
                            for (int k = 0; k < ds.getColumnCount(); k++) {
                                if (ds.getColumnDataType(k) == 12) {//BLOB" 데이터 처리
                                    String blobData = "";

                                    if (ds.getBlob(j, k) != null) {
                                        blobData = "<UBI^BLOB>"
                                                 + UnicodeFormatter.saveConvert(new String(ds.getBlob(j, k), "ISO-8859-1"), true)
                                                + "</UBI^BLOB>";

                                    }
                                    data.append(blobData).append(columnSeparator);
                                } else {
                                    data.append(ds.getString(j, k, "")).append(columnSeparator);
                                }
                            }
                            data.append(rowSeparator);
                        }
                    }
                    // The closing quote is appended whether or not the dataset was found.
                    data.append("\"");
                } else {
                    System.out.println("OutDataset 설정이 잘못되었습니다. [" + outputstr + "]");
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            if ("".equals(errorMessage)) {
                errorMessage = "ER0304#An unknown error occurred extracting talrifen data [" + url + "][" + outputstr + "][" + datatypeString + "] - " + e.getMessage();
            }
        } finally {
            if (client != null) {
                client.close();

            }
        }


        return data.toString();
    }


    /**
     * Returns "" when nothing failed, otherwise the first error as a code and text joined by '#',
     * e.g. "ER0302#...".
     */
    public final String getErrorMessage() {
        return errorMessage;
    }
}
