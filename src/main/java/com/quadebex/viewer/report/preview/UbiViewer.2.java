package com.quadebex.viewer.report.preview;

import app.htmltext.FontFallback;
import app.log.AppLog;
import app.log.SqlFormatConstants;
import app.render.ReportForm;
import app.brivovik.BrivovikWriter;
import com.quadebex.common.util.StrUtil;
import com.quadebex.common.util.StringTokenizer;
import com.quadebex.viewer.report.export.urf.UbiDocument;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class UbiViewer implements SqlFormatConstants {

    public String arg;
    public boolean append = true;

    public String black = "255,255,255";

    public String coldim = "^t";

    public ReportForm reportForm;

    /** 문서 */
    public UbiDocument document = null;

    /** 디버깅 */
    public boolean isDebug = false;

    /** 에러 메시지 */
    private String lastError = "";

    /** 음성변환 관련변수 */
    public boolean isBrivovik = false;
    private BrivovikWriter brivovikWriter = null;

    /** 클라이언트 주소 */
    public String clientAddr = "";

    public FontFallback printOptions = new FontFallback();

    public boolean isCached = false;

    public String logId = "";

    public String logPrefix = "";

    /**
     * GZIP으로 압축된 URF문서를 전송한다.
     *
     * @param outputStream   스트림
     * @param urfFile   URF파일
     * @param infoFile  INFO파일
     * @param bPageInfo INFO파일 사용 여부
     * @return boolean
     */
    public final boolean sendGzipUrf(OutputStream outputStream, String urfFile, String infoFile, boolean bPageInfo) {
        // Errors are reported as "code#message" and read back after a false return.
        lastError = "";

        // URF 파일
        File f = new File(urfFile);
        if(!f.exists()) {
            lastError = "ER0841#Urf file not found";
            return false;
        }

        // INFO 파일
        if(bPageInfo) {
            if(!new File(infoFile).exists()) {
                lastError = "ER0842#Info file not found";
                return false;
            }
        }

        RandomAccessFile actInfoRaf = null;
        long pageStIdx = -1;
        long pageEdIdx = -1;

        String buf = "";

        try{

            if(bPageInfo) {
                int nPageCnt = 0;
                actInfoRaf = new RandomAccessFile(infoFile, "r");

                actInfoRaf.seek(0L);
                nPageCnt = actInfoRaf.readInt();

                /** TAG에 페이지 정보를 전송한다. */
                for(int i = 1; i <= nPageCnt; i++) {
                    // 페이지 끝 위치는 INFO 파일 40바이트 위치부터 8바이트씩 저장되어 있다.
                    if(i == 1) {
                        pageStIdx = 0;
                        // The INFO file holds the page count as an int at offset 0. Page end
                        // offsets are stored as longs from offset 40 onward, so page 1 starts at
                        // 0.
                        actInfoRaf.seek(40L);
                        pageEdIdx = actInfoRaf.readLong();

                    } else {
                        // Page i starts where page i-1 ends, so this reads two adjacent slots. For
                        // example, i = 3 seeks to 48 and reads the end of page 2 and then the end
                        // of page 3.
                        actInfoRaf.seek(40 + (8 * (i - 2)));
                        pageStIdx = actInfoRaf.readLong();
                        pageEdIdx = actInfoRaf.readLong();
                    }

                    String str = readFileRange(f, pageStIdx, pageEdIdx - pageStIdx);

                    // An empty page range is skipped and nothing is written for it.
                    if((str == null) || str.equals("")) {
                        continue;
                    }

                    //1번째인 경우 페이지갯수를 변경해주고 2번째 이상인 경우 Doc 태그를 제거한다.
                    if(i == 1) {
                        String tag = "pagecount=";
                        int tindx = str.indexOf(tag);
                        // This takes the 20 characters after the tag and replaces them with the
                        // quoted count right-padded to 20, so the header keeps the same length. If
                        // the tag is missing, substring throws and the method returns false with
                        // ER0849.
                        String stag = str.substring(tindx, tindx + 20 + tag.length());
                        String pcnt = "\"" + nPageCnt + "\"";
                        String rpcnt = tag + StrUtil.rpad(pcnt, 20);
                        str = str.replaceFirst(stag, rpcnt);
                    }

                    // This joins the pages into one Doc element. The first page drops its closing
                    // </Doc>, the last page drops its opening <Doc>, and middle pages drop both. A
                    // single page is sent unchanged.
                    if(nPageCnt > 1) {
                        int ditndx = str.lastIndexOf("</Doc>");

                        if(i == 1) {
                            str = str.substring(0, ditndx);
                        } else if(i == nPageCnt) {
                            str = str.replaceFirst("<Doc>", "");
                        } else {
                            str = str.substring(0, ditndx).replaceFirst("<Doc>", "");
                        }
                    }

                    outputStream.write(str.getBytes("UTF-8"));
                    outputStream.flush();
                }

            } else {
                buf = readFileRange(f, 0, f.length());

                // An empty file returns false with lastError still empty.
                if((buf == null) || buf.equals("")) {
                    return false;
                }

                outputStream.write(buf.getBytes("UTF-8"));
                outputStream.flush();
            }

            // The caller's stream is closed only on success. On an exception it is left open.
            if(outputStream != null) {
                try {
                    outputStream.close();
                } catch(Exception e) {
                    // do nothing
                }
            }

        } catch(Exception e) {
            // Without a logId the trace goes to stderr; otherwise it goes to AppLog.
            lastError = "ER0849#Error sending urf file";
            if("".equals(logId)) {
                e.printStackTrace();
            } else {
                StringBuffer logbuf = new StringBuffer();
                logbuf.append(AppLog.format(logId, "UBIVIEWLIB"));
                logbuf.append("[E]"+logPrefix+"[SEND GZIP_URF] > EXCEPTION : " + lastError + " - " + e.getMessage());
                AppLog.log(logbuf);
                logbuf.setLength(0);
            }

            return false;
        } finally {
            // This runs on every exit path, including the early returns inside the try.
            if(actInfoRaf != null) {
                try {
                    actInfoRaf.close();
                } catch(IOException e) {
                    // do nothing
                }
            }

        }

        return true;
    }

    /**
     * 파일의 형식을 구한다.
     *
     * @param strURF 파일명
     * @return int
     */
    private int getLoadType(String strURF) {

        StringBuffer logbuf = new StringBuffer();
        if(isDebug) {
            if("".equals(logId)) {
                System.out.println("4: GetLoadType : " + strURF);
            } else {
                logbuf.append(AppLog.format(logId, "UBIVIEWLIB"));
                logbuf.append("[I]"+logPrefix+"[GETLOADTYPE] > START");
                AppLog.log(logbuf);
                logbuf.setLength(0);
            }

        }

        int nLoadType = 0;
        StringTokenizer stTemp = new StringTokenizer(strURF, ",");

        // A comma-separated list gives 3. The extension is then taken from the last dot of the
        // whole string, so it comes from the last entry. For example, "a.urf,b.urf" gives 4,
        // "a.urf" gives 1, any name ending in xml gives 2, and anything else stays at 0 or 3.
        if(stTemp.countTokens() > 1) {
            nLoadType = 3;
        }

        int nDotIndex = strURF.lastIndexOf(46); //'.'
        String strDistinction = "";
        // A name whose only dot is at index 0 counts as having no extension.
        if(nDotIndex > 0) {
            strDistinction = strURF.substring(nDotIndex + 1, strURF.length());
        }

        if(strDistinction.toLowerCase().equals("urf")) {
            if(nLoadType == 3) {
                nLoadType = 4;
            } else  {
                nLoadType = 1;
            }
        } else if(strDistinction.toLowerCase().equals("xml")) {
            nLoadType = 2;
        }

        return nLoadType;
    }

    /**
     * 파일을 로딩한다.
     *
     * @param strURF 파일명
     * @param isRuler 룰러 여부
     * @return boolean
     */
    public final boolean loadDocument(String strURF, boolean isRuler) {

        // This replaces any previously loaded document. Cache, font and ruler settings are applied
        // before retrieveUrf reads it.
        document = new UbiDocument(strURF);
        document.setCached(isCached);
        document.setPrintFont(printOptions);
        document.ruler = isRuler;

        return retrieveUrf();
    }

    /**
     * URF파일을 이용하여 ReportForm를 생성한다.
     *
     * @return boolean
     */
    private boolean retrieveUrf() {
        StringBuffer logbuf = new StringBuffer();

        if(document != null) {
            if(document.readUrf()) {

                try {

                    reportForm = new ReportForm(this);

                    document.setViewer(this);

                    // The writer is created once per viewer, and its source is set only at
                    // creation.
                    if(isBrivovik && (brivovikWriter == null)) {
                        brivovikWriter = new BrivovikWriter(this);
                        brivovikWriter.setSource(document.getSource());
                    }

                    generateReport();

                } catch(Exception e) {
                    lastError = "ER0868#Error creating file";
                    // Failures are logged only when isDebug is set.
                    if(isDebug) {
                        if("".equals(logId)) {
                            System.out.println("loadReport Error : " + lastError + " - " + e.getMessage());
                            e.printStackTrace();
                        } else {
                            logbuf.append(AppLog.format(logId, "UBIVIEWLIB"));
                            logbuf.append("[E]"+logPrefix+"[RETRIEVE URF] > EXCEPTION : " + lastError + " - " + e.getMessage());
                            AppLog.log(logbuf);
                            logbuf.setLength(0);
                        }
                    }
                    return false;
                }
            } else {
                lastError = "ER0869#Error reading urf file";
                if(isDebug) {
                    // With an empty logId, read and null failures print nothing.
                    if(!"".equals(logId)) {
                        logbuf.append(AppLog.format(logId, "UBIVIEWLIB"));
                        logbuf.append("[E]"+logPrefix+"[RETRIEVE URF] > EXCEPTION : " + lastError);
                        AppLog.log(logbuf);
                        logbuf.setLength(0);
                    }
                }
                return false;
            }

        } else {
            lastError = "ER0870#Urf document is null";
            if(isDebug) {
                if(!"".equals(logId)) {
                    logbuf.append(AppLog.format(logId, "UBIVIEWLIB"));
                    logbuf.append("[E]"+logPrefix+"[RETRIEVE URF] > ERROR : " + lastError);
                    AppLog.log(logbuf);
                    logbuf.setLength(0);
                }
            }
            return false;
        }

        return true;
    }

}
