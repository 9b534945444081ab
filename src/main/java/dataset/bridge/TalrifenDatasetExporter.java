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
    final int urlIndex = 0;
    final int xmlIndex = 1;
    final int outputIndex = 2;
    final int typeIndex = 3;
    private String errorMessage = "";

    public static final void main(String[] xx) {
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
    public final boolean writeDatums(DeflaterOutputStream deflaterOutputStream, String string, String[] x, String[] q) {
        if (string == null || string.equals("")) return true;
        char D2 = 28;
        char D3 = 29;
        String[] f = string.split("" + D2);

        for (int xx = 0; xx < f.length; xx++) {
            if (!f[xx].equals("")) {
                String[] value = f[xx].split("" + D3);
                if (value.length == 4) {
                    String url = value[0];
                    String xml = value[1];
                    String outputstr = value[2];
                    int type = 0;
                    if (value[3] != null) {
                        try {
                            type = new Integer(value[3]).intValue();
                        } catch (Exception e) {
                            if ("".equals(errorMessage)) {
                                errorMessage = "ER0301#Invalid talrifen data type [" + value[3] + "]";
                            }
                        }
                    }
                    writeDatum(deflaterOutputStream, url, xml, type, outputstr, x, q);
                }
            }
        }
        return true;
    }

    /**
     * dataset data
     */
    public final boolean writeDatum(DeflaterOutputStream deflaterOutputStream, String url, String xml, int type, String outputstr, String[] allds, String[] allFilters) {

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

        String fildItem = "^t";
        String recordItem = "^n";

        String[] trStrs = new String[2];

        StringBuffer data = new StringBuffer();
        byte[] b = new byte[1];
        ByteArrayOutputStream byteArrayOutputStream = null;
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

            String[] antData = outputstr.split(" ");
            for (i = 0; i < antData.length; i++) {
                String[] rec = antData[i].split("=");
                if (rec.length == 2) {
                    outDatasetName = rec[0];
                    outDatasetRealName = rec[1];

                    String filter = "";

                    String[] filterStrs = null;


                    boolean bExportTypeOn = false;
                    for (int pp = 0; pp < allds.length; pp++) {

                        if (outDatasetRealName.equals(allds[pp])) {
                            filter = allFilters[pp];
                            bExportTypeOn=true;

                            if (filter != null && !filter.equals("")) {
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

                    if(!bExportTypeOn){
                        continue;
                    }

                    if(filterStrs!=null) {

                        b[0] = 'P';
                        deflaterOutputStream.write(b, 0, 1);
                        byte[] dsNameInByte = outDatasetRealName.getBytes("UTF-8");
                        deflaterOutputStream.write(BigEndianBytes.toBytes(dsNameInByte.length));
                        deflaterOutputStream.write(dsNameInByte);



                        DataSet ds = output.getDataSet(outDatasetName);
                        if (ds != null) {

                            int filterCol = -1;
                            int[] allInfo = new int[filterStrs.length];

                            for (int c = 0; c < filterStrs.length; c++) {
                                filterCol = ds.indexOfColumn(filterStrs[c]);
                                allInfo[c] = filterCol;
                            }


                            int exportCnt = 0;
                            Object rowList = null;
                            String returnValue = null;
                            byteArrayOutputStream=null;

                            // rows are written to the deflater stream in blocks of 50
                            for (int j = 0; j < ds.getRowCount(); j++) {
                                data = new StringBuffer();

                                if (exportCnt % 50 == 0) {
                                    byteArrayOutputStream = new ByteArrayOutputStream();
                                }

                                rowList = null;
                                for (int k = 0; k < allInfo.length; k++) {
                                    String bindString = null;
                                    if (allInfo[k] < 0) {
                                        bindString = "";
                                    } else {
                                        if (ds.getColumnDataType(allInfo[k]) == 12) {
                                            bindString = "";
                                            //BLOB" 데이터 처리
                                            if (ds.getBlob(j, allInfo[k]) != null) {
                                                bindString = "<UBI^BLOB>"
                                                         + UnicodeFormatter.saveConvert(new String(ds.getBlob(j, allInfo[k]), "ISO-8859-1"), true)
                                                        + "</UBI^BLOB>";

                                            }
                                        } else {
                                            bindString = ds.getString(j, allInfo[k], "");//String
                                        }
                                    }
                                    bindString = Utility.normalizeText(bindString);
                                    bindString = StringUtil.replace(bindString, "#", "\b\b");
                                    bindString = Utility.normalizeText(bindString);
                                    bindString = StringUtil.replace(bindString, "" + (char) 0, "");
                                    data.append(bindString);
                                    data.append(fildItem);
                                }

                                exportCnt++;

                                byte[] dataInByte = data.toString().getBytes("UTF-8");

                                b[0] = 1;
                                byteArrayOutputStream.write(b, 0, 1);
                                byteArrayOutputStream.write(BigEndianBytes.toBytes(dataInByte.length), 0, 4);
                                byteArrayOutputStream.write(dataInByte);

                                if (exportCnt % 50 == 0) {
                                    deflaterOutputStream.write(byteArrayOutputStream.toByteArray());
                                    byteArrayOutputStream.close();
                                }
                            }


                            if (exportCnt % 50 != 0) {
                                deflaterOutputStream.write(byteArrayOutputStream.toByteArray());
                                byteArrayOutputStream.close();
                            }

                        }
                        b[0] = 0;
                        deflaterOutputStream.write(b, 0, 1);
                    }


                } else {
                    if ("".equals(errorMessage)) {
                        errorMessage = "ER0303#Invalid information of output dataset [" + outputstr + "]";
                    }
                }
            }

        } catch (Exception e) {
            if ("".equals(errorMessage)) {
                errorMessage = "ER0304#An unknown error occurred extracting talrifen data [" + url + "][" + outputstr + "][" + datatypeString + "] - " + e.getMessage();
            }

        } finally {
            if (client != null) {
                client.close();

            }
        }
        return true;

    }


    /**
     * dataset datas
     */
    public final String buildDatums(String string, String[] x, String[] q) {
        StringBuffer _string = new StringBuffer();
        if (string == null || string.equals("")) return "";
        char D1 = 30;
        char D0 = 31;
        char D2 = 28;
        char D3 = 29;

        String[] f = string.split("" + D2);
        for (int xx = 0; xx < f.length; xx++) {
            if (!f[xx].equals("")) {
                String[] value = f[xx].split("" + D3);
                if (value.length == 4) {
                    String url = value[0];
                    String xml = value[1];
                    String outputstr = value[2];
                    int type = 0;
                    if (value[3] != null) {
                        try {
                            type = new Integer(value[3]).intValue();
                        } catch (Exception e) {
                        }
                    }
                    _string.append(buildDatum(url, xml, type, outputstr, x, q));
                }
            }
        }
        return _string.toString();
    }

    /**
     * dataset data
     */
    public final String buildDatum(String url, String xml, int type, String outputstr, String[] allds, String[] recorefilter) {


        if (url == null || url.equals("")) {
            return "";
        }
        if (outputstr == null || outputstr.equals("")) {
            return "";
        }
        String fildItem = "^t";
        String recordItem = "^n";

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

            String[] antData = outputstr.split(" ");
            for (i = 0; i < antData.length; i++) {
                String[] rec = antData[i].split("=");
                if (rec.length == 2) {
                    outDatasetName = rec[0];
                    outDatasetRealName = rec[1];

                    String filter = "";

                    String[] filterStrs = null;

                    boolean bExportTypeOn = false;
                    for (int pp = 0; pp < allds.length; pp++) {

                        if (outDatasetRealName.equals(allds[pp])) {
                            filter = recorefilter[pp];
                            bExportTypeOn=true;
                            break;

                        }
                    }

                    if(!bExportTypeOn){
                        continue;
                    }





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
                        data.append("#" + outDatasetRealName + "#" + "\"");

                        DataSet ds = output.getDataSet(outDatasetName);

                        if (ds != null) {
                            int filterCol = -1;
                            int[] allInfo = new int[filterStrs.length];
                            for (int c = 0; c < filterStrs.length; c++) {
                                filterCol = ds.indexOfColumn(filterStrs[c]);
                                allInfo[c] = filterCol;
                            }


                            for (int j = 0; j < ds.getRowCount(); j++) {


                                for (int k = 0; k < allInfo.length; k++) {
                                    if (allInfo[k] < 0) {
                                        data.append("").append(fildItem);
                                    } else {
                                        if (ds.getColumnDataType(allInfo[k]) == 12) {//BLOB" 데이터 처리
                                            String blobData = "";

                                            if (ds.getBlob(j, allInfo[k]) != null) {
                                                blobData = "<UBI^BLOB>"
                                                         + UnicodeFormatter.saveConvert(new String(ds.getBlob(j, allInfo[k]), "ISO-8859-1"), true)
                                                        + "</UBI^BLOB>";

                                            }
                                            data.append(blobData).append(fildItem);
                                        } else {
                                            data.append(ds.getString(j, allInfo[k], "")).append(fildItem);
                                        }
                                    }
                                }

                                data.append(recordItem);
                            }
                        }
                        data.append("\"");
                    }


                } else {
                    System.out.println("OutDataset 설정이 잘못되었습니다. [" + outputstr + "]");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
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
    public final String extractDatums(String string) {
        StringBuffer _string = new StringBuffer();
        if (string == null || string.equals("")) return "";
        char D1 = 30;
        char D0 = 31;
        char D2 = 28;
        char D3 = 29;

        String[] f = string.split("" + D2);
        for (int x = 0; x < f.length; x++) {
            if (!f[x].equals("")) {
                String[] value = f[x].split("" + D3);
                if (value.length == 4) {
                    String url = value[0];
                    String xml = value[1];
                    String outputstr = value[2];
                    int type = 0;
                    if (value[3] != null) {
                        try {
                            type = new Integer(value[3]).intValue();
                        } catch (Exception e) {
                        }
                    }
                    _string.append(extractDatum(url, xml, type, outputstr));
                }
            }
        }
        return _string.toString();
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
        String fildItem = "^t";
        String recordItem = "^n";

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

            String[] antData = outputstr.split(" ");
            for (i = 0; i < antData.length; i++) {
                String[] rec = antData[i].split("=");
                if (rec.length == 2) {
                    outDatasetName = rec[0];
                    outDatasetRealName = rec[1];

                    data.append("#" + outDatasetRealName + "#" + "\"");

                    DataSet ds = output.getDataSet(outDatasetName);
                    if (ds != null) {

                        for (int j = 0; j < ds.getRowCount(); j++) {
                            for (int k = 0; k < ds.getColumnCount(); k++) {
                                if (ds.getColumnDataType(k) == 12) {//BLOB" 데이터 처리
                                    String blobData = "";

                                    if (ds.getBlob(j, k) != null) {
                                        blobData = "<UBI^BLOB>"
                                                 + UnicodeFormatter.saveConvert(new String(ds.getBlob(j, k), "ISO-8859-1"), true)
                                                + "</UBI^BLOB>";

                                    }
                                    data.append(blobData).append(fildItem);
                                } else {
                                    data.append(ds.getString(j, k, "")).append(fildItem);
                                }
                            }
                            data.append(recordItem);
                        }
                    }
                    data.append("\"");
                } else {
                    System.out.println("OutDataset 설정이 잘못되었습니다. [" + outputstr + "]");
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (client != null) {
                client.close();

            }
        }


        return data.toString();
    }


    public final String getErrorMessage() {
        return errorMessage;
    }
}
