/*
 * Serves result data for one client request: run reads REQTYPE and hands off to sendPage (91),
 * sendTotalPage (99) or sendActiveXUrf (1). Each of the three handlers builds the same result
 * directory, fileDir/RESID/KEY/<report base name>/EXPORTSEQ/urf/, from the request parameters, and
 * works with an .xml data file and a binary .xmlinfo index beside it. Where a handler must wait
 * for conversion, it rereads the index header every 100 ms for up to config.connectionTime
 * milliseconds. Output goes to the socket or to a supplied OutputStream, as chosen once by the
 * constructor through isSocket. Failures are answered through sendResponse with a code-prefixed
 * string such as ER0632#Info file not found.
 */
package com.quadebex.service;

import report2.ReportConstants;

import com.quadebex.common.util.StrUtil;
import com.quadebex.common.util.BigEndianBytes;
import com.quadebex.common.util.Utility;
import com.quadebex.viewer.report.preview.UbiViewer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.net.Socket;
import java.util.Hashtable;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;

/**
 * <p>Title: 클라이언트로 부터 요청을 받아서 처리한다. </p>
 * <p>Description: 클라이언트로부터 받은 요청에 따라서 결과 문서의 일정부분 또는 전체를 전달해 준다.
 *	요청의 종류에는 일부 페이지의 문서(URF)를 전달해 주는 경우, 전체 페이지 수를 응답해 주는 경우와
 *	ActiveX 인쇄/저장을 위해서 압축된 URF문서를 전달해 주는 경우가 있다.
 * 	특정페이지의 요청과 ActiveX의 경우에는 압축하지 않는 것과 gzip압축의 경우 중 하나를 클라이언트가
 * 	선택할 수 있으며, 특정페이지가 변환 중인 경우에는 해당 페이지의 정보가 생성될 때가지 대기하게 된다.
 * </p>
 * 
 */

public class ReportSocketHandler extends ResponseWriter implements Runnable {

    /**
     * Request parameters looked up by name: RESID, REQTYPE, JRFFILE, KEY, EXPORTSEQ, LOGID,
     * PAGENUM, URFTYPE, ISSVG, ISSTREAMING and CLIENTAGENT.
     */
    private Hashtable requestParams = null;
    /**
     * connectionTime bounds every wait loop in milliseconds, and useS3, taskClass, taskTarget and
     * bucketName drive the reflective S3 download in sendActiveXUrf. getResource supplies the
     * per-resource ReportConfig.
     */
    private ServiceConfig config = null;
    private ServiceLogger serviceLogger = null;

    /**
     * Only one of socket and outputStream is set, depending on which constructor was used, and
     * isSocket records which one. Writes pick their target from isSocket, while sendResponse is
     * handed both fields.
     */
    private Socket socket = null;
    private OutputStream outputStream = null;
    private boolean isSocket = true;

    /***********************************************/
    /******************* 생성자  ********************/
    /***********************************************/

    /**
     * 생성자
     * @param socket Socket 클라이언트 요청에 대한 소켓 객체
     * @param config Serviceconig 서비스 설정 객체
     * @param requestParams Hashtable 클라이언트의 요청 파라미터
     * @param serviceLogger ServiceLogger 로그 출력 객체
     */
    public ReportSocketHandler(Socket socket, ServiceConfig config,
            Hashtable requestParams, ServiceLogger serviceLogger) {

        // No I/O happens here; the socket is only stored until run is called.
        this.socket = socket;
        this.config = config;
        this.requestParams = requestParams;
        this.serviceLogger = serviceLogger;
        this.isSocket = true;
    }

    /**
     * Variant for callers that already hold an output stream: socket stays null and isSocket is
     * false. In this mode only, the SVG and gzip-URF paths pass serviceLogger.logger to UbiViewer.
     */
    public ReportSocketHandler(OutputStream os, ServiceConfig config,
            Hashtable requestParams, ServiceLogger serviceLogger) {

        this.outputStream = os;
        this.config = config;
        this.requestParams = requestParams;
        this.serviceLogger = serviceLogger;
        this.isSocket = false;
    }

    /***********************************************/
    /*************** Override Methods **************/
    /***********************************************/
    /**
     * 클라이언트의 요청을 처리한다. 요청의 종류에 따라서 특정페이지의 문서를 전달해 주거나
     * 전체 페이지 수를 응답해 주거나 압축된 urf문서를 전달해 줄 수 있다.
     */
    @Override
    public final void run() {

        // setReady(true) comes first and setDone(true) last, bracketing the request. An unchecked
        // exception that escapes run, for example from a non-numeric REQTYPE, leaves setDone
        // uncalled.
        setReady(true);
        String resId = getParam(this.requestParams, "RESID");
        String tmpReqType = getParam(this.requestParams, "REQTYPE");
        // The resource's ReportConfig supplies fileDir, the root of every result path built below,
        // and the logEnabled and isDebug switches that gate all log output.
        ReportConfig reportConfig = config.getResource(resId);

        int reqType = -1;
        if (!StrUtil.isNull(tmpReqType)) {
            // new Integer throws NumberFormatException on non-numeric text, which ends run here.
            // When StrUtil.isNull reports no value, reqType stays -1.
            reqType = new Integer(tmpReqType).intValue();
        }
        // Any other code, including -1, matches none of the three branches, so nothing is written
        // back to the client.
        if (reqType == 91) // 특정 페이지 요청
        {
            sendPage(resId, reportConfig);
        }
        else if (reqType == 99) // 전체 페이지 수 요청
        {
            sendTotalPage(resId, reportConfig);
        }
        else if (reqType == 1) // ActiveX URF 요청
        {
            sendActiveXUrf(resId, reportConfig);
        }

        setDone(true);
    }

    /***********************************************/
    /**************** Private Methods **************/
    /***********************************************/
    /**
     * 특정페이지의 문서를 전달해 준다. 지정된 페이지의 데이터가 URF 파일에 존재하지 않으면 해당 페이지의 데이터가
     * 만들어질때가지 (변환 중인 동안, 대기시간까지) 대기한다. 클라이언트의 요청에 따라 압축된 데이터 또는 일반 텍스트 형식의 데이터를 전달해 줄 수 있다.
     * @param resId String 결과 문서의 아이디
     * @param reportConfig ReportConfig 결과 문서를 생성하기 위해서 필요한 정보를 가진 객체
     */
    private void sendPage(String resId, ReportConfig reportConfig) {

        BufferedWriter writer = null;
        FileInputStream finput = null;
        BufferedOutputStream output = null;
        RandomAccessFile pkfile = null;

        String errorBuffer = "";

        // JRFFILE, KEY and EXPORTSEQ together locate the result files. LOGID only tags log lines
        // and defaults to an empty string.
        String jrfName = getParam(this.requestParams, "JRFFILE");
        String messageKey = getParam(this.requestParams, "KEY");
        String logId = getParam(this.requestParams, "EXPORTSEQ");
        String clientLogId = getParamOr(this.requestParams, "LOGID", "");
        // PAGENUM is 1-based, as the index arithmetic below shows. Without the parameter,
        // getIntParam falls back to -1.
        int pageNumber =
                getIntParam(this.requestParams,
                        "PAGENUM",
                        "-1"); // 요청된 페이지의 번호
        // Only the exact, case-sensitive value gzip selects the binary copy below. Any other
        // value, including the default normal, takes the text path.
        String urfType =
                getParamOr(this.requestParams, "URFTYPE", "normal");
        String tmpIsSVG = getParamOr(this.requestParams, "ISSVG", "false");
        boolean isSVG = false;
        // new Boolean(String) is true only for the word true in any letter case and does not
        // throw, so every other value leaves SVG mode off.
        if (!"".equals(tmpIsSVG)) {
            try {
                isSVG = new Boolean(tmpIsSVG).booleanValue();
            }
            catch (Exception e) {
                isSVG = false;
            }
        }
        // One buffer serves every log message in this method. Each use ends with setLength(0) so
        // that messages do not pile up.
        StringBuffer sb = new StringBuffer();
        // The START and END lines of a page request need isDebug as well, while error lines need
        // only logEnabled.
        if (reportConfig.logEnabled && reportConfig.isDebug) {
            sb.append("********************************************************************************")
                    .append(ReportConstants.LINE_SEPARATOR);
            sb.append(serviceLogger.format(clientLogId, "UBISERVICE"))
                    .append("[I][REQ] > TYPE : PAGE")
                    .append(ReportConstants.LINE_SEPARATOR);
            sb.append(serviceLogger.format(clientLogId, "UBISERVICE"))
                    .append("[I][PAGE][" + pageNumber + "] > START");
            serviceLogger.info(sb);
            sb.setLength(0);
        }

        // Strips the extension from the first form name: sales.jrf gives sales, and a.jrf,b.jrf
        // gives a, because only the text before the first comma is kept and it is then cut at its
        // first dot. A single name with no dot makes lastIndexOf return -1, and substring(0, -1)
        // then throws StringIndexOutOfBoundsException outside any try block.
        String jrffilebase = "";
        if (jrfName.lastIndexOf(",") < 0) {
            jrffilebase = jrfName.substring(0, jrfName.lastIndexOf("."));
        }
        else {
            jrffilebase = jrfName.substring(0, jrfName.indexOf(","));
            if (jrffilebase.indexOf(".") >= 0) jrffilebase = jrffilebase.substring(0, jrffilebase.indexOf("."));
        }
        // Only the last path segment is kept, so forms/sales becomes sales. Because the test is >
        // 0, a name whose only slash is at index 0 keeps that slash.
        String urfFile = PathUtil.normalizePath(jrffilebase);
        if (urfFile.lastIndexOf('/') > 0) {
            urfFile = urfFile.substring(urfFile.lastIndexOf('/') + 1);
        }
        // Layout shared by all three handlers: fileDir/RESID/KEY/<base>/EXPORTSEQ/urf/ holds
        // <base>.xml with the page data and <base>.xmlinfo with the index. For example, fileDir
        // /data, RESID r1, KEY k, base sales and EXPORTSEQ 7 give
        // /data/r1/k/sales/7/urf/sales.xml.
        String fileBasePath =
                reportConfig.fileDir
                        + "/"
                        + resId
                        + "/"
                        + messageKey.trim();
        fileBasePath = PathUtil.normalizePath(fileBasePath);
        String urfBasePath = fileBasePath + "/" + urfFile + "/" + logId;

        String urfPath = urfBasePath + "/urf/";

        String infoPath = urfPath + urfFile + ".xmlinfo";
        urfPath = urfPath + urfFile + ".xml";

        // SVG mode hands both files to UbiViewer, which writes the page to the chosen stream
        // itself. The branch returns at its end, so none of the index reading below runs.
        if (isSVG) {
            if (reportConfig.logEnabled && reportConfig.isDebug) {
                sb.append(serviceLogger.format(clientLogId, "UBISERVICE"))
                        .append("[I][PAGE][" + pageNumber + "][SVG RESPONSE] > START");
                serviceLogger.info(sb);
                sb.setLength(0);
            }
            int returnCode = 0;
            try {
                // If isInsideDir returns false for either path, the request fails as a missing
                // file, and the catch below answers it as ER0691.
                if (!isInsideDir(reportConfig.fileDir, infoPath) || !isInsideDir(reportConfig.fileDir, urfPath)) {
                    throw new FileNotFoundException(infoPath);
                }
                UbiViewer ubiViewer = new UbiViewer(false, false);
                // The service logger is passed to the viewer only in stream mode; in socket mode
                // it is not set here.
                if (!this.isSocket) {
                    ubiViewer.setLogger(this.serviceLogger.logger);
                }

                boolean retChk;
                if(this.isSocket) {
                    retChk = ubiViewer.sendSvgPage(this.socket.getOutputStream(), urfPath, infoPath, pageNumber);
                } else {
                    retChk = ubiViewer.sendSvgPage(this.outputStream, urfPath, infoPath, pageNumber);
                }

                // A false return means the viewer failed without throwing, and its getLastError
                // text becomes the message that is sent. A true return leaves errorBuffer empty,
                // because the viewer has already written the page.
                if (!retChk) {
                     errorBuffer = ubiViewer.getLastError();
                }
                ubiViewer = null;

                if (!"".equals(errorBuffer) && reportConfig.logEnabled) {
                    sb.append(serviceLogger.format(clientLogId, "UBISERVICE"))
                            .append("[E][PAGE][" + pageNumber + "][SVG RESPONSE] > ERROR : " + errorBuffer);
                    serviceLogger.info(sb);
                    sb.setLength(0);
                }

            }
            catch (Exception e) {
                errorBuffer = "ER0691#Error sending page contents" + " [" + pageNumber + "]";

                if (reportConfig.logEnabled) {
                    sb.append(serviceLogger.format(clientLogId, "UBISERVICE"))
                            .append("[E][PAGE][" + pageNumber + "][SVG RESPONSE] > EXCEPTION : " + errorBuffer);
                    serviceLogger.info(sb);
                    sb.setLength(0);
                }
            }

            // The false-return case and the exception case both reach this one send, so at most
            // one error message is written per SVG request.
            if (!"".equals(errorBuffer)) {
                sendResponse(this.socket, this.outputStream, errorBuffer);
            }
            if (reportConfig.logEnabled && reportConfig.isDebug) {
                sb.append(serviceLogger.format(clientLogId, "UBISERVICE"))
                        .append("[I][PAGE][" + pageNumber + "][SVG RESPONSE] > END")
                        .append(ReportConstants.LINE_SEPARATOR);
                sb.append(serviceLogger.format(clientLogId, "UBISERVICE"))
                        .append("[I][PAGE][" + pageNumber + "] > END");
                serviceLogger.info(sb);
                sb.setLength(0);
            }
            return;

        } else {
            // skipLength and fetchLength are byte offsets into the .xml file, read from the index.
            // After the loop, fetchLength becomes a length and is copied to urfLength, which
            // counts down as bytes are sent.
            long skipLength = -1; // 페이지 컨텐츠를 얻기 위한 skip길이 및 페치 길이
            long fetchLength = -1;
            long urfLength = 0; //urf파일의 길이

            if (reportConfig.logEnabled && reportConfig.isDebug) {
                sb.append(serviceLogger.format(clientLogId, "UBISERVICE"))
                        .append("[I][PAGE][" + pageNumber + "][RESPONSE] > START");
                serviceLogger.info(sb);
                sb.setLength(0);
            }
            try {
                if (!isInsideDir(reportConfig.fileDir, infoPath) || !isInsideDir(reportConfig.fileDir, urfPath)) {
                    throw new FileNotFoundException(infoPath);
                }
                // The file is opened read-only and reread from offset 0 on every pass, so values
                // written to it while this loop waits show up on the next 100 ms poll.
                pkfile = new RandomAccessFile(infoPath, "r");
                // 지정된 파일에 문서의 정보가 있는지 확인한다. 문서의 정보가 없으면 문서가
                // 생성될때 까지 대기한다. 그리고, 특정 페이지의 정보가 존재하는지 확인한다. 요청된
                // 페이지의 정보가 없으면 해당 페이지가 생성될때까지 대기하되, 변환이 끝났거나(전체 페이지 수를
                // 넘는 페이지) 대기시간(connectionTime)이 지나면 오류를 응답한다.
                boolean isReady = false;
                long start = System.currentTimeMillis();
                while (!isReady) {
                    pkfile.seek(0);
                    // The int at offset 0 is the number of pages ready and the int at offset 4 is
                    // the status. While too few pages are ready, only status 1 allows more
                    // waiting. Any other status, or more than connectionTime milliseconds since
                    // start, ends the wait with an IOException.
                    int readyPage = pkfile.readInt();
                    int status = pkfile.readInt();
                    if (readyPage < pageNumber) {
                        if (status != 1 || System.currentTimeMillis() - start > this.config.connectionTime) {
                            throw new IOException("Page not made [" + readyPage + "#" + status + "]");
                        }
                        try {
                            Thread.currentThread();
                            // An interruption during this sleep is rethrown. Like the timeout and
                            // the not-made IOException, it ends in the outer catch as ER0699.
                            Thread.sleep(100);
                        }
                        catch (Exception e) {
                            throw e;
                        }
                        continue;
                    }

                    isReady = true;
                    // Index entries are 8-byte longs starting at byte 40, and entry k holds the
                    // end offset of page k+1. Page 1 starts at 0 and ends at entry 0; page n reads
                    // entry n-2 as its start and entry n-1 as its end. For page 3 the code seeks
                    // to 48, reads the start there and reads the end at 56.
                    if (pageNumber == 1) //첫 페이지
                    { // 첫페이지 요청 길이 get
                        skipLength = 0;
                        pkfile.seek(40);
                        fetchLength = pkfile.readLong();
                    }
                    else { // &pagenum != 1
                        pkfile.seek(
                                8
                                        * (pageNumber - 2)
                                        + 40);
                        skipLength = pkfile.readLong();
                        fetchLength = pkfile.readLong();
                    }
                    // Turns the end offset into the page length: a start of 5000 and an end of
                    // 8200 give 3200 bytes to send.
                    fetchLength = fetchLength - skipLength;

                    urfLength = fetchLength; // urf 길이
                }

                // gzip mode copies the page's bytes exactly as stored in the .xml file, with no
                // decoding, so the client receives them unchanged.
                if (urfType.equals("gzip")) {
                    byte[] buffer = null;
                    int readlength = 0;

                    try {
                        // skip moves to the page start. The copy then reads no more than urfLength
                        // bytes, so it stops at the page boundary even though later pages follow
                        // in the same file.
                        finput = new FileInputStream(urfPath);
                        long skippedTotalLength =
                                finput.skip(skipLength);
                        if (this.isSocket) {
                            output =
                                    new BufferedOutputStream(this.socket.getOutputStream());
                        }
                        else {
                            output =
                                    new BufferedOutputStream(this.outputStream);
                        }

                        while (true) {
                            buffer =
                                    new byte[1024 * 1024];
                            // Each read is capped at the bytes still owed: a 2,500,000-byte page
                            // goes out as reads of 1,048,576, 1,048,576 and 402,848.
                            readlength =  finput.read(buffer, 0, (int) Math.min(buffer.length, urfLength));
                            if (readlength != -1) {
                                output.write(buffer, 0, readlength);
                                urfLength -= readlength;
                                // The copy ends when no bytes are owed. It also ends at end of
                                // file (-1), even if the file held fewer bytes than the index
                                // promised.
                                if (urfLength == 0) {
                                    break;
                                }
                            }
                            else {
                                break;
                            }
                        }
                        output.flush();
                    }
                    catch (Exception e) {
                        errorBuffer = "ER0692#Error sending page contents"
                                + " [" +  pageNumber + "]";

                        if (reportConfig.logEnabled) {
                            sb.append(serviceLogger.format(clientLogId, "UBISERVICE"))
                                    .append("[E][PAGE][" + pageNumber + "][RESPONSE] > EXCEPTION : " + errorBuffer + " - " + e.getMessage());
                            serviceLogger.info(sb);
                            sb.setLength(0);
                        }
                        // sendResponse gets the same socket and stream, so the message follows
                        // whatever page bytes were already flushed.
                        sendResponse(this.socket, this.outputStream, errorBuffer);
                    }
                    finally {
                        // Closing the BufferedOutputStream also closes the socket or caller stream
                        // it wraps, and closing a socket's output stream closes the socket. output
                        // is set to null so the outer finally does not close it again.
                        if (output != null) {
                            try {
                                output.close();
                                output = null;
                            }
                            catch (Exception ie) {
                            }
                        }
                        if (finput != null) {
                            finput.close();
                        }
                    }

                }
                else { // urfType != "gzip", 텍스트 파일 읽기

                    // Text mode reads the same byte range as a string through readFileRange and
                    // sends it with sendBody. A null or whitespace-only result counts as a blank
                    // page and is answered with ER0693 instead.
                    String responseText = readFileRange(urfPath, skipLength, urfLength);
                    if (responseText == null || responseText.trim().equals(""))
                    {
                        errorBuffer = "ER0693#Page contents is blank"
                                + " [" + pageNumber + "]";
                        if (reportConfig.logEnabled) {
                            sb.append(serviceLogger.format(clientLogId, "UBISERVICE"))
                                    .append("[E][PAGE][" + pageNumber + "][RESPONSE] > ERROR : " + errorBuffer);
                            serviceLogger.info(sb);
                            sb.setLength(0);
                        }
                        sendResponse(this.socket, this.outputStream, errorBuffer);
                    } else {
                        sendBody(this.socket, this.outputStream, responseText);
                    }
                }
            }
            catch (Exception e) {
                // Handles every failure in this branch that is not caught inside it: an
                // isInsideDir rejection, a missing info file, the not-ready or timed-out
                // IOException and an interrupted sleep. All of them become ER0699, with the
                // original message logged.
                errorBuffer = "ER0699#An unknown error occurred"
                        + " while sending page contents" + " [" + pageNumber + "]";

                if (reportConfig.logEnabled) {
                    sb.append(serviceLogger.format(clientLogId, "UBISERVICE"))
                            .append("[E][PAGE][" + pageNumber + "][RESPONSE] > EXCEPTION : " + errorBuffer + " - " + e.getMessage());
                    serviceLogger.info(sb);
                    sb.setLength(0);
                }
                sendResponse(this.socket, this.outputStream, errorBuffer);
            }
            finally {
                if (writer != null) {
                    try {
                        writer.close();
                        writer = null;
                    }
                    catch (Exception wexx) {
                    }
                }
                if (output != null) {
                    try {
                        output.close();
                        output = null;
                    }
                    catch (Exception oexx) {
                    }
                }
                if (finput != null) {
                    try {
                        finput.close();
                        finput = null;
                    }
                    catch (Exception fexx) {
                    }
                }
                // The index file is closed last. A failure to close it is only printed, so it does
                // not add a second response.
                if (pkfile != null) {
                    try {
                        pkfile.close();
                    }
                    catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }

            if (reportConfig.logEnabled && reportConfig.isDebug) {
                sb.append(serviceLogger.format(clientLogId, "UBISERVICE"))
                        .append("[I][PAGE][" + pageNumber + "][RESPONSE] > END")
                        .append(ReportConstants.LINE_SEPARATOR);
                sb.append(serviceLogger.format(clientLogId, "UBISERVICE"))
                        .append("[I][PAGE][" + pageNumber + "] > END");
                serviceLogger.info(sb);
                sb.setLength(0);
            }
        }
    }

    /**
     * 요청된 문서의 전체 페이지 번호를 응답해 준다. 요청된 문서가 생성될때까지 대기한다.
     * 총 페이지 수가 존재하지 않으면 0을 응답한다.
     * @param resId String 결과 문서의 아이디
     * @param reportConfig ReportConfig 결과 문서를 만들기 위해서 필요한 정보를
     * 	가진 객체
     */
    private void sendTotalPage(String resId, ReportConfig reportConfig) {
        BufferedWriter writer = null;
        BufferedOutputStream output = null;

        RandomAccessFile pkfile = null;
        String errorBuffer = "";

        String jrfName = getParam(this.requestParams, "JRFFILE");
        String messageKey = getParam(this.requestParams, "KEY");
        String logId = getParam(this.requestParams, "EXPORTSEQ");
        String clientLogId = getParamOr(this.requestParams, "LOGID", "");
        String urfType =
                getParamOr(this.requestParams, "URFTYPE", "normal");
        // CLIENTAGENT goes to isOldIe, which decides whether one filler unit comes before the
        // first progress frame.
        String clientAgent = getParam(this.requestParams, "CLIENTAGENT");

        StringBuffer sb = new StringBuffer();
        // Unlike sendPage, the START and END lines here depend only on logEnabled, not on isDebug.
        if (reportConfig.logEnabled) {
            sb.append("********************************************************************************")
                    .append(ReportConstants.LINE_SEPARATOR);
            sb.append(serviceLogger.format(clientLogId, "UBISERVICE"))
                    .append("[I][REQ] > TYPE : TOTALPAGE")
                    .append(ReportConstants.LINE_SEPARATOR);
            sb.append(serviceLogger.format(clientLogId, "UBISERVICE"))
                    .append("[I][TOTALPAGE] > START");
            serviceLogger.info(sb);
            sb.setLength(0);
        }

        String jrffilebase = "";
        if (jrfName.lastIndexOf(",") < 0) {
            jrffilebase = jrfName.substring(0, jrfName.lastIndexOf("."));
        }
        else {// 쉼표로 구분된 여러 JRF 파일 중 첫 번째 파일 기준
            jrffilebase = jrfName.substring(0, jrfName.indexOf(","));
            if (jrffilebase.indexOf(".") >= 0) jrffilebase = jrffilebase.substring(0, jrffilebase.indexOf("."));
        }
        String urfFile = PathUtil.normalizePath(jrffilebase);
        if (urfFile.lastIndexOf('/') > 0) {
            urfFile = urfFile.substring(urfFile.lastIndexOf('/') + 1);
        }

        String fileBasePath =
                reportConfig.fileDir
                        + "/"
                        + resId
                        + "/"
                        + messageKey.trim();
        fileBasePath = PathUtil.normalizePath(fileBasePath);
        String urfBasePath = fileBasePath + "/" + urfFile + "/" + logId;
        // Only the index is needed; this method never opens the .xml page data.
        String infoPath = urfBasePath + "/urf/" + urfFile + ".xmlinfo";
        pkfile = null;
        if (reportConfig.logEnabled) {
            sb.append(serviceLogger.format(clientLogId, "UBISERVICE"))
                    .append("[I][TOTALPAGE] > INFO FILE : " + infoPath)
                    .append(ReportConstants.LINE_SEPARATOR);
            sb.append(serviceLogger.format(clientLogId, "UBISERVICE"))
                    .append("[I][TOTALPAGE][RESPONSE] > START");
            serviceLogger.info(sb);
            sb.setLength(0);
        }
        int pagecnt = -1;
        try {
            // A rejected path is raised as FileNotFoundException so that the dedicated ER0632
            // catch answers it, just as it does when RandomAccessFile cannot find the file.
            if (!isInsideDir(reportConfig.fileDir, infoPath)) {
                throw new FileNotFoundException(infoPath);
            }
            pkfile = new RandomAccessFile(infoPath, "r");
            // gzip selects a raw byte stream and any other type selects a UTF-8 writer. Both carry
            // the same ASCII frames. The filler is a zero byte in one case and U+0000 in the
            // other, and UTF-8 encodes U+0000 as that same single zero byte.
            if (this.isSocket) {
                if (urfType.equals("gzip")) {
                    output = new BufferedOutputStream(this.socket.getOutputStream());
                }
                else {
                    writer = new BufferedWriter(new OutputStreamWriter(this.socket.getOutputStream(), "UTF-8"));
                }
            }
            else {
                if (urfType.equals("gzip")) {
                    output = new BufferedOutputStream(this.outputStream);
                }
                else {
                    writer = new BufferedWriter(new OutputStreamWriter(this.outputStream, "UTF-8"));
                }
            }

            // chkIe lets the filler go out at most once, before the first frame, and only when
            // isOldIe returns false for the client agent. The arrays are left at their default
            // zero values.
            boolean chkIe = true;
            byte[] b = new byte[1];
            char[] c = new char[1];
            // 진행 상태를 계속 전달하고, 완료되거나 오류가 발생하면 종료한다.
            long start = System.currentTimeMillis();
            while (true) {
                pkfile.seek(0);
                // The header is read as three ints: pages done at 0, status at 4 and pagecnt at 8.
                // All three are reported back unchanged in each frame.
                int totalpage = pkfile.readInt(); // 최초 0
                int status = pkfile.readInt(); // 페이지가 만들어져 있는 지를 확인하고 없으면 대기한다.
                pagecnt = pkfile.readInt(); // 최초 0

                if (urfType.equals("gzip")) {
                    if (chkIe && !isOldIe(clientAgent)) {
                        output.write(b);
                        output.flush();
                        chkIe = false;
                    }
                    // Each poll appends one frame, and frames are separated only by their leading
                    // caret. Total 12, status 1 and pagecnt 5 give ^12#1#5, so after three polls
                    // the client may have read ^4#1#2^9#1#5^12#0#12.
                    output.write((new String("^"
                            + totalpage
                            + "#"
                            + status
                            + "#"
                            + pagecnt)).getBytes());
                    output.flush();
                }
                else {
                    if (chkIe && !isOldIe(clientAgent)) {
                        writer.write(c);
                        writer.flush();
                        chkIe = false;
                    }

                    writer.write("^"
                            + totalpage
                            + "#"
                            + status
                            + "#"
                            + pagecnt);
                    writer.flush();
                }

                // Status 0 ends the stream after its own frame has been sent, so the last frame
                // the client sees carries the final total.
                if (status == 0) {// 완료
                    if (reportConfig.logEnabled) {
                        sb.append(serviceLogger.format(clientLogId, "UBISERVICE"))
                                .append("[I][TOTALPAGE][RESPONSE] > TOTAL PAGE : " + totalpage);
                        serviceLogger.info(sb);
                        sb.setLength(0);
                    }
                    break;
                }
                else if (status == 9) {// 초과
                    // ER0818 goes out on the same connection right after the frame that reported
                    // status 9.
                    errorBuffer = "ER0818#Exceeded number of viewable pages.";
                    if (reportConfig.logEnabled) {
                        sb.append(serviceLogger.format(clientLogId, "UBISERVICE"))
                                .append("[E][TOTALPAGE][RESPONSE] > EXCEEDED_NUMBER_PAGE : " + errorBuffer);
                        serviceLogger.info(sb);
                        sb.setLength(0);
                    }
                    sendResponse(this.socket, this.outputStream, errorBuffer);
                    break;
                }
                else {// 진행중
                    // Any status other than 0 and 9 keeps the loop polling, with no check for a
                    // particular in-progress value, until connectionTime milliseconds have passed
                    // since the loop began. ER0631 then reports the configured limit.
                    if (System.currentTimeMillis() - start > this.config.connectionTime) // 완료 대기시간 초과
                    {
                        errorBuffer = "ER0631#Error connection timeout" + " [" + this.config.connectionTime + "]";
                        if (reportConfig.logEnabled) {
                            sb.append(serviceLogger.format(clientLogId, "UBISERVICE"))
                                    .append("[E][TOTALPAGE][RESPONSE] > ERROR : " + errorBuffer);
                            serviceLogger.info(sb);
                            sb.setLength(0);
                        }
                        sendResponse(this.socket, this.outputStream, errorBuffer);
                        break;
                    }
                }

                // The 100 ms pause between polls limits the stream to about ten frames per second.
                Thread.currentThread();
                Thread.sleep(100);
            }
        }
        catch (FileNotFoundException fe) {
            errorBuffer = "ER0632#Info file not found";
            if (reportConfig.logEnabled) {
                sb.append(serviceLogger.format(clientLogId, "UBISERVICE"))
                        .append("[E][TOTALPAGE][RESPONSE] > FILE_NOT_FOUND_EXCEPTION : " + errorBuffer);
                serviceLogger.info(sb);
                sb.setLength(0);
            }
            sendResponse(this.socket, this.outputStream, errorBuffer);
        }
        catch (Exception ex) {
            // Other failures, such as an I/O error while writing frames, end as ER0639. The log
            // line adds urfType, the isOldIe result and the last pagecnt read, or -1 if none was
            // read.
            ex.printStackTrace();
            errorBuffer = "ER0639#An unknown error occurred" + " while sending totalpage";

            if (reportConfig.logEnabled) {
                sb.append(serviceLogger.format(clientLogId, "UBISERVICE"))
                        .append("[E][TOTALPAGE][RESPONSE] > EXCEPTION : " + errorBuffer + "[" + urfType + "," + isOldIe(clientAgent) + "," + pagecnt + "]");
                serviceLogger.info(sb);
                sb.setLength(0);
            }
            sendResponse(this.socket, this.outputStream, errorBuffer);
        }
        finally {
            // Only one of writer and output is created per call, and both wrap the same target, so
            // at most one close does work here. That close also closes the socket or caller
            // stream.
            if (writer != null) {
                try {
                    writer.close();
                    writer = null;
                }
                catch (Exception wexx) {
                }
            }
            if (output != null) {
                try {
                    output.close();
                    output = null;
                }
                catch (Exception oexx) {
                }
            }
            if (pkfile != null) {
                try {
                    pkfile.close();
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        if (reportConfig.logEnabled) {
            sb.append(serviceLogger.format(clientLogId, "UBISERVICE"))
                    .append("[I][TOTALPAGE][RESPONSE] > END")
                    .append(ReportConstants.LINE_SEPARATOR);
            sb.append(serviceLogger.format(clientLogId, "UBISERVICE"))
                    .append("[I][TOTALPAGE] > END");
            serviceLogger.info(sb);
            sb.setLength(0);
        }
    }

    /**
     * Activex 프린트/저장을 위하여 전체 문서를 전달해 준다. ActiveX컨트롤러를 통하여 견본 인쇄 또는 저장이 되는 경우에는
     * 파일 전체를 전달해 이 후 클라이언은에서 조합하여 사용한다.(문서 생성 완료를 기다린다.)
     * @param resId String 결과 문서의 아이디
     * @param reportConfig ReportConfig 결과 문서를 만들기 위해서 필요한 정보를
     * 	가진 객체
     */
    private void sendActiveXUrf(String resId, ReportConfig reportConfig) {

        BufferedOutputStream output = null;
        DeflaterOutputStream dos = null;
        FileInputStream finput = null;
        RandomAccessFile pkfile = null;

        String errorBuffer = "";

        String jrfName = getParam(this.requestParams, "JRFFILE");
        String messageKey = getParam(this.requestParams, "KEY");
        String logId = getParam(this.requestParams, "EXPORTSEQ");
        String clientLogId = getParamOr(this.requestParams, "LOGID", "");
        String urfType =
                getParamOr(this.requestParams, "URFTYPE", "normal");
        // ISSTREAMING defaults to true. Streaming waits for conversion to finish and then sends
        // the document page by page. false compresses whatever the file holds straight onto the
        // connection without waiting.
        String tmpIsStreaming = getParamOr(this.requestParams, "ISSTREAMING", "true");

        boolean isStreaming = true;
        if (!"".equals(tmpIsStreaming)) {
            try {
                // Only the word true, in any letter case, keeps streaming on; any other non-empty
                // text turns it off.
                isStreaming = new Boolean(tmpIsStreaming).booleanValue();
            }
            catch (Exception e) {
                isStreaming = true;
            }
        }

        StringBuffer sb = new StringBuffer();
        if (reportConfig.logEnabled) {
            sb.append("********************************************************************************")
                    .append(ReportConstants.LINE_SEPARATOR);
            sb.append(serviceLogger.format(clientLogId, "UBISERVICE"))
                    .append("[I][REQ] > TYPE : ACTIVEXURF")
                    .append(ReportConstants.LINE_SEPARATOR);
            sb.append(serviceLogger.format(clientLogId, "UBISERVICE"))
                    .append("[I][ACTIVEXURF] > START");
            serviceLogger.info(sb);
            sb.setLength(0);
        }

        String jrffilebase = "";
        if (jrfName.lastIndexOf(",") < 0) {
            jrffilebase = jrfName.substring(0, jrfName.lastIndexOf("."));
        }
        else {// 쉼표로 구분된 여러 JRF 파일 중 첫 번째 파일 기준
            jrffilebase = jrfName.substring(0, jrfName.indexOf(","));
            if (jrffilebase.indexOf(".") >= 0) jrffilebase = jrffilebase.substring(0, jrffilebase.indexOf("."));
        }
        String urfFile = PathUtil.normalizePath(jrffilebase);
        if (urfFile.lastIndexOf('/') > 0) {
            urfFile = urfFile.substring(urfFile.lastIndexOf('/') + 1);
        }

        String fileBasePath =  reportConfig.fileDir + "/" + resId + "/" + messageKey.trim();
        fileBasePath = PathUtil.normalizePath(fileBasePath);
        String urfBasePath = fileBasePath + "/" + urfFile + "/" + logId;
        String urf = urfBasePath + "/" + "urf" + "/" + urfFile + ".xml";
        String infoFile = urfBasePath + "/urf/" + urfFile + ".xmlinfo";

        // The path check runs before any S3 download or directory creation, so a rejected path
        // never causes files to be fetched or directories to be made.
        if (!isInsideDir(reportConfig.fileDir, urf) || !isInsideDir(reportConfig.fileDir, infoFile)) {
            errorBuffer = "ER0651#Urf file not found";
            if (reportConfig.logEnabled) {
                sb.append(serviceLogger.format(clientLogId, "UBISERVICE"))
                        .append("[E][ACTIVEXURF] > ERROR : " + errorBuffer + " - " + urf)
                        .append(ReportConstants.LINE_SEPARATOR);
                sb.append(serviceLogger.format(clientLogId, "UBISERVICE"))
                        .append("[I][ACTIVEXURF] > END");
                serviceLogger.info(sb);
                sb.setLength(0);
            }
            sendResponse(this.socket, this.outputStream, errorBuffer);
            return;
        }

        //S3 연동 처리
        if (this.config.useS3)
        {
            if (reportConfig.logEnabled && reportConfig.isDebug) {
                sb.append(serviceLogger.format(clientLogId, "UBISERVICE"))
                        .append("[I][ACTIVEXURF][S3] > START");
                serviceLogger.info(sb);
                sb.setLength(0);
            }
            // With S3 enabled and the local .xml absent, methods looked up by reflection on
            // config.taskClass are invoked on config.taskTarget. The object key mirrors the local
            // layout under results/, for example results/r1/k/sales/7/urf/sales.xml.
            File tmpUrf = new File(urf);
            if(!tmpUrf.exists())
            {
                try {
                    // getMethod throws NoSuchMethodException when the method is absent, and that
                    // lands in the catch below. Every failure in this block is only logged, and
                    // execution continues to the local existence checks that follow.
                    Method tmpMethod = this.config.taskClass.getMethod("doesObjectExist", String.class, String.class);
                    if(tmpMethod != null){
                        String s3path = "results/" + resId + "/" + messageKey.trim() + "/" + urfFile + "/" + logId + "/" + "urf" + "/";
                        Object tmpResult = tmpMethod.invoke(this.config.taskTarget,this.config.bucketName,s3path + urfFile + ".xml");

                        if(tmpResult != null)
                        {
                            // The lookup result is judged by its string form, so only a value
                            // whose toString is true in some letter case counts as present.
                            boolean fileExist = new Boolean(tmpResult.toString());
                            if(fileExist)
                            {
                                // The local urf directory is created before the download, because
                                // it is passed as the download target. A failed mkdirs is logged,
                                // but the download is still attempted.
                                File dir = new File(urfBasePath + "/" + "urf" + "/");
                                if(!dir.exists()){
                                    boolean tmpOk = dir.mkdirs();
                                    if(!tmpOk && reportConfig.logEnabled)
                                    {
                                        sb.append(serviceLogger.format(clientLogId, "UBISERVICE"))
                                                .append("[E][ACTIVEXURF][S3] > ERROR : URF DIRECTORY CREATE FAIL");
                                        serviceLogger.info(sb);
                                        sb.setLength(0);
                                    }
                                }

                                tmpMethod = this.config.taskClass.getMethod("fileDownloadAll", String.class, String.class, String.class);
                                if(tmpMethod != null){
                                    // fileDownloadAll is passed the bucket, the whole urf prefix
                                    // rather than a single object key, and the local urf
                                    // directory.
                                    tmpMethod.invoke(this.config.taskTarget, this.config.bucketName,s3path,urfBasePath + "/" + "urf" + "/");
                                }
                            }
                            else
                            {
                                if(reportConfig.logEnabled)
                                {
                                    sb.append(serviceLogger.format(clientLogId, "UBISERVICE"))
                                            .append("[E][ACTIVEXURF][S3] > ERROR : URF FILE DOES NOT EXIST");
                                    serviceLogger.info(sb);
                                    sb.setLength(0);
                                }
                            }
                        }
                    }
                }
                catch(Exception e)
                {
                    if(reportConfig.logEnabled)
                    {
                        sb.append(serviceLogger.format(clientLogId, "UBISERVICE"))
                                .append("[E][ACTIVEXURF][S3] > FILE DOWNLOAD FAIL EXCEPTION : " + e.getMessage());
                        serviceLogger.info(sb);
                        sb.setLength(0);
                    }
                }
            }

            if(reportConfig.logEnabled && reportConfig.isDebug)
            {
                sb.append(serviceLogger.format(clientLogId, "UBISERVICE"))
                        .append("[I][ACTIVEXURF][S3] > END");
                serviceLogger.info(sb);
                sb.setLength(0);
            }
        }

        pkfile = null;
        // Streaming needs both files locally, and they are checked again here after any S3
        // download. A missing .xml gives ER0651 and a missing .xmlinfo gives ER0652; either one
        // ends the method.
        if (isStreaming) {
            File file = new File(urf);
            if (!file.exists()) {
                errorBuffer = "ER0651#Urf file not found";
                if (reportConfig.logEnabled) {
                    sb.append(serviceLogger.format(clientLogId, "UBISERVICE"))
                            .append("[E][ACTIVEXURF] > ERROR : " + errorBuffer + " - " + urf)
                            .append(ReportConstants.LINE_SEPARATOR);
                    sb.append(serviceLogger.format(clientLogId, "UBISERVICE"))
                            .append("[I][ACTIVEXURF] > END");
                    serviceLogger.info(sb);
                    sb.setLength(0);
                }
                sendResponse(this.socket, this.outputStream, errorBuffer);
                return;
            }
            else {
                file = new File(infoFile);
                if (!file.exists()) {
                    errorBuffer = "ER0652#Info file not found";
                    if (reportConfig.logEnabled) {
                        sb.append(serviceLogger.format(clientLogId, "UBISERVICE"))
                                .append("[E][ACTIVEXURF] > ERROR : " + errorBuffer + " - " + infoFile)
                                .append(ReportConstants.LINE_SEPARATOR);
                        sb.append(serviceLogger.format(clientLogId, "UBISERVICE"))
                                .append("[I][ACTIVEXURF] > END");
                        serviceLogger.info(sb);
                        sb.setLength(0);
                    }
                    sendResponse(this.socket, this.outputStream, errorBuffer);
                    return;
                }
            }

            /*
                 * 지정된 문서가 완료될 때까지 (변환 중인 동안, 대기시간 connectionTime 까지) 대기한다. 문서 변환이 끝나지 않으면 계속해서 진행 중인 상태로 남아있어 클라이언트에서는 문서 변환중인 것으로
                 * 인식하고 대기한다.
                 */

            try {
                // Waits for status 0, polling every 100 ms while the status is 1. Any other
                // status, or passing connectionTime, throws and is answered as ER0653. Unlike
                // sendPage, this waits for the whole document, not a single page.
                pkfile = new RandomAccessFile(infoFile, "r");
                int status;
                long start = System.currentTimeMillis();
                while (true) {
                    pkfile.seek(0);
                    int totalpage = pkfile.readInt();
                    // 최초 0
                    status = pkfile.readInt();
                    // 페이지가 만들어져 있는 지를 확인하고 없으면 대기한다.
                    if (status == 0)// complete
                    {
                        break;
                    }
                    else if (status != 1 || System.currentTimeMillis() - start > this.config.connectionTime) {
                        throw new IOException("Urf not completed [" + totalpage + "#" + status + "]");
                    }
                    else {
                        Thread.currentThread();
                        Thread.sleep(100);
                    }
                }
            }
            catch (Exception ex) {
                errorBuffer = "ER0653#Error accessing info file";

                if (reportConfig.logEnabled) {
                    sb.append(serviceLogger.format(clientLogId, "UBISERVICE"))
                            .append("[E][ACTIVEXURF] > EXCEPTION : " + errorBuffer + " - " + ex.getMessage())
                            .append(ReportConstants.LINE_SEPARATOR);
                    sb.append(serviceLogger.format(clientLogId, "UBISERVICE"))
                            .append("[I][ACTIVEXURF] > END");
                    serviceLogger.info(sb);
                    sb.setLength(0);
                }
                sendResponse(this.socket, this.outputStream, errorBuffer);
                return;
            }
            finally {
                // pkfile is closed here but not set to null. The streaming code below opens it
                // again before reading.
                if (pkfile != null) {
                    try {
                        pkfile.close();
                    }
                    catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        // 압축된 문서를 클라이언트에 전달한다. 압축된 문서의 형식은 페이지 번호, 페이지 문서 정보 길이, 문서 정보(binary) 이다.
        if (reportConfig.logEnabled) {
            sb.append(serviceLogger.format(clientLogId, "UBISERVICE"))
                    .append("[I][ACTIVEXURF][RESPONSE] > START");
            serviceLogger.info(sb);
            sb.setLength(0);
        }
        try {
            // && binds tighter than ||, so this passes when the socket is non-null, connected and
            // has keep-alive off, or when a caller stream was supplied without a socket.
            // Otherwise, for example with keep-alive on, ER0658 is sent.
            if ((socket != null) && socket.isConnected() && !socket.getKeepAlive() || (this.outputStream != null && !this.isSocket)) {
                if (isStreaming) {
                    int pagecount = -1;
                    long skip = -1;
                    long fetch = -1;
                    long actuallen = 0;
                    long n = 0; // 읽혀진 길이
                    // The int at offset 0 is taken as the page count. Because streaming waited for
                    // status 0 above, it is read once and not polled.
                    pkfile = new RandomAccessFile(infoFile, "r");
                    pkfile.seek(0);
                    pagecount = pkfile.readInt();
                    long plen = 0;
                    byte[] buffer = null;
                    finput = new FileInputStream(urf);
                    int urfpro = 0;

                    try {
                        if (this.isSocket) {
                            output = new BufferedOutputStream(socket.getOutputStream());
                        }
                        else {
                            output = new BufferedOutputStream(this.outputStream);
                        }

                        // 페이지 갯수 전달
                        output.write(BigEndianBytes.toBytes(pagecount),
                                0,
                                4); // page count 총페이지 수 write
                        // The 4-byte page count written just above comes before the first page
                        // frame, and every int comes from BigEndianBytes.toBytes. Pages are read
                        // from finput in order without seeking, which works because each page
                        // starts where the previous one ended, as the index offsets show.
                        for (int i = 1; i <= pagecount; i++) { // i=1 부터
                            // Uses the same index arithmetic as sendPage: page 2 takes its start
                            // from the long at 40 and its end from the long at 48.
                            if (i == 1) //첫 페이지
                            {// 첫페이지 요청 길이 get
                                skip = 0;
                                pkfile.seek(40);
                                fetch = pkfile.readLong();
                            }
                            else { // 나머지 페이지는 앞 페이지의 끝 위치부터
                                pkfile.seek(
                                        8 * (i - 2)
                                                + 40);
                                skip = pkfile.readLong();
                                fetch = pkfile.readLong();
                            }

                            fetch = fetch - skip; // 페이지 컨텐츠 길이
                            urfpro = 0;
                            plen = fetch;
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();

                            while (true) {
                                buffer =
                                        new byte[1024 * 1024];
                                // Each page is collected whole in memory, with each read capped by
                                // the bytes left in the page. The stream position therefore lands
                                // exactly on the next page's start, and a short file ends the page
                                // early.
                                n =  finput.read(buffer, 0, (int) Math.min(buffer.length, plen));
                                if (n > 0) {
                                    baos.write(buffer, 0, (int) n);
                                    urfpro +=  n;
                                    plen -=  n;
                                    if (plen == 0) {
                                        break;
                                    }
                                }
                                else {
                                    break;
                                }
                            }
                            baos.close();

                            StringBuffer pageSb = new StringBuffer();

                            // In gzip mode each page is passed through GZIPInputStream and decoded
                            // as UTF-8 text. Data that is not valid gzip throws and is answered as
                            // ER0654.
                            if (urfType.equals("gzip")) {
                                ByteArrayInputStream baisurf =
                                        new ByteArrayInputStream(baos.toByteArray());
                                GZIPInputStream gzipurf =
                                        new GZIPInputStream(baisurf);
                                BufferedInputStream serverbufurf =
                                        new BufferedInputStream(gzipurf);
                                ByteArrayOutputStream pageBytes =
                                        new ByteArrayOutputStream();
                                byte[] poolBuffer = null;
                                int plength = 0;
                                while ((plength =
                                        serverbufurf.read(poolBuffer =
                                                new byte[1024 * 1024], 0, 1024 * 1024))
                                        > 0) {
                                    pageBytes.write(poolBuffer,
                                            0,
                                            plength);
                                }
                                serverbufurf.close();
                                gzipurf.close();
                                pageBytes.close();
                                baisurf.close();
                                pageSb.append(new String(pageBytes.toByteArray(),
                                        "UTF-8"));
                            }
                            else {
                                // Text pages are wrapped before compression: page 1 gets only a
                                // closing </Doc>, and pages 2 onward get both <Doc> and </Doc>
                                // around their bytes. The gzip path adds no tags.
                                if(i > 1)
                                {
                                    pageSb.append("<Doc>");
                                }
                                pageSb.append(new String(baos.toByteArray(),
                                        "UTF-8"));
                                pageSb.append("</Doc>");
                            }

                            baos = new ByteArrayOutputStream();
                            // Each page, whatever its input type, is recompressed on its own as
                            // zlib deflate at best compression, so the client inflates each body
                            // separately. The length field holds the compressed size.
                            DeflaterOutputStream pageDeflater = new DeflaterOutputStream(baos, new Deflater(Deflater.BEST_COMPRESSION));
                            if (pageSb.length() > 0) {
                                pageDeflater.write(pageSb.toString().getBytes("utf-8"));
                            }
                            pageDeflater.close();

                            baos.close();
                            byte[] compressedPage = null;
                            compressedPage = baos.toByteArray();
                            actuallen = compressedPage.length;
                            output.write(BigEndianBytes.toBytes(i),
                                    0,
                                    4); // 페이지 넘버 write
                            output.write(BigEndianBytes.toBytes((int) actuallen),
                                    0,
                                    4); // 페이지 컨텐츠 길이 write
                            if (actuallen > 0) {
                                output.write(compressedPage,
                                        0,
                                        compressedPage.length); // 페이지 컨텐트 write
                            }
                            // Flushing after each page lets the client start on a page before the
                            // later pages are prepared.
                            output.flush();
                        }
                    }
                    catch (Exception e) {
                        // This error follows whatever pages were already flushed on the same
                        // connection.
                        errorBuffer = "ER0654#Error sending urf file";

                        if (reportConfig.logEnabled) {
                            sb.append(serviceLogger.format(clientLogId, "UBISERVICE"))
                                    .append("[E][ACTIVEXURF][RESPONSE] > EXCEPTION : " + errorBuffer + " - " + e.getMessage());
                            serviceLogger.info(sb);
                            sb.setLength(0);
                        }
                        sendResponse(this.socket, this.outputStream, errorBuffer);
                    }
                }
                else {
                    // 변환 완료를 기다리지 않고 urf 문서를 압축하여 전달한다.
                    if (this.isSocket) {
                        // Non-streaming output is a single deflate stream wrapped directly around
                        // the connection, with no page framing. Closing dos finishes that stream
                        // and closes the connection with it.
                        dos = new DeflaterOutputStream(socket.getOutputStream(), new Deflater(Deflater.BEST_COMPRESSION));
                    }
                    else {
                        dos = new DeflaterOutputStream(this.outputStream, new Deflater(Deflater.BEST_COMPRESSION));
                    }
                    if (urfType.equals("gzip"))
                    {
                        try {
                            UbiViewer ubiViewer = new UbiViewer(false, false);
                            if (!this.isSocket) {
                                ubiViewer.setLogger(this.serviceLogger.logger);
                            }
                            // In gzip mode UbiViewer writes the document into dos itself and
                            // receives isStreaming, which is false on this path. A false return
                            // carries its getLastError text into the error response.
                            boolean retChk = ubiViewer.sendGzipUrf(dos, urf, infoFile, isStreaming);
                            if (!retChk) {
                                errorBuffer = ubiViewer.getLastError();
                            }
                            ubiViewer = null;
                            if (!"".equals(errorBuffer)) {

                                if (reportConfig.logEnabled) {
                                    sb.append(serviceLogger.format(clientLogId, "UBISERVICE"))
                                            .append("[E][ACTIVEXURF][RESPONSE] > ERROR : " + errorBuffer);
                                    serviceLogger.info(sb);
                                    sb.setLength(0);
                                }
                                sendResponse(this.socket, this.outputStream, errorBuffer);
                            }
                        }
                        catch (Exception e) {
                            errorBuffer = "ER0655#Error sending urf file";

                            if (reportConfig.logEnabled) {
                                sb.append(serviceLogger.format(clientLogId, "UBISERVICE"))
                                        .append("[E][ACTIVEXURF][RESPONSE] > EXCEPTION : " + errorBuffer + " - " + e.getMessage());
                                serviceLogger.info(sb);
                                sb.setLength(0);
                            }
                            sendResponse(this.socket, this.outputStream, errorBuffer);
                        }
                        finally {
                            // Closing dos here also closes the socket or caller stream, so any
                            // error response from the catch above is sent before that close.
                            if (dos != null) {
                                try {
                                    dos.close();
                                }
                                catch (Exception iee) {
                                }
                            }
                        }
                    } // if (urfType.equals("gzip")) {
                    else if (new File(urf).exists()) { // 텍스트 urf 문서 전달

                        try {
                            // The whole file, in whatever state conversion has left it, is copied
                            // through the deflater in 1 MB reads with no page boundaries.
                            finput = new FileInputStream(urf);
                            while(true)
                            {
                                byte[] chunk = null;
                                int readCount = 0;
                                chunk = new byte[1024 * 1024];
                                readCount = finput.read(chunk, 0, chunk.length);
                                if (readCount != -1)
                                {
                                    dos.write(chunk, 0, readCount);
                                }
                                else
                                {
                                    break;
                                }
                            }
                        }
                        catch (Exception e) {
                            errorBuffer = "ER0656#Error sending urf file";

                            if (reportConfig.logEnabled) {
                                sb.append(serviceLogger.format(clientLogId, "UBISERVICE"))
                                        .append("[E][ACTIVEXURF][RESPONSE] > EXCEPTION : " + errorBuffer + " - " + e.getMessage());
                                serviceLogger.info(sb);
                                sb.setLength(0);
                            }
                            sendResponse(this.socket, this.outputStream, errorBuffer);
                        }
                        finally {
                            if (dos != null) {
                                try {
                                    dos.close();
                                }
                                catch (Exception iee) {
                                }
                            }
                        }
                    }
                    else {
                        // Reached when the .xml file is absent. On the non-streaming path only
                        // this text branch checks for it; the gzip branch leaves that to
                        // UbiViewer.
                        errorBuffer = "ER0657#Urf file not found";

                        if (reportConfig.logEnabled) {
                            sb.append(serviceLogger.format(clientLogId, "UBISERVICE"))
                                    .append("[E][ACTIVEXURF][RESPONSE] > ERROR : " + errorBuffer + " - " + urf);
                            serviceLogger.info(sb);
                            sb.setLength(0);
                        }
                        sendResponse(this.socket, this.outputStream, errorBuffer);
                    }
                }
            }
            else {
                errorBuffer = "ER0658#Socket connection is closed";

                if (reportConfig.logEnabled) {
                    sb.append(serviceLogger.format(clientLogId, "UBISERVICE"))
                            .append("[E][ACTIVEXURF][RESPONSE] > ERROR : " + errorBuffer);
                    serviceLogger.info(sb);
                    sb.setLength(0);
                }
                sendResponse(this.socket, this.outputStream, errorBuffer);
            }
        }
        catch (Exception ioe) {
            // Handles failures outside the inner try blocks, such as opening the index or the .xml
            // file in streaming mode, as ER0659.
            errorBuffer = "ER0659#An unknown error occurred while sending urf file for print";

            if (reportConfig.logEnabled) {
                sb.append(serviceLogger.format(clientLogId, "UBISERVICE"))
                        .append("[E][ACTIVEXURF][RESPONSE] > EXCEPTION : " + errorBuffer + " - " + ioe.getMessage());
                serviceLogger.info(sb);
                sb.setLength(0);
            }
            sendResponse(this.socket, this.outputStream, errorBuffer);
        }
        finally {
            // output exists only on the streaming path, and dos is closed by its own branch. This
            // cleanup therefore handles the streaming resources and also closes finput from the
            // non-streaming text copy.
            if (output != null) {
                try {
                    output.close();
                    output = null;
                }
                catch (Exception oexx) {
                }
            }
            if (finput != null) {
                try {
                    finput.close();
                    finput = null;
                }
                catch (Exception fexx) {
                }
            }
            if (pkfile != null) {
                try {
                    pkfile.close();
                    pkfile = null;
                }
                catch (Exception pexx) {
                }
            }
        }
        if (reportConfig.logEnabled) {
            sb.append(serviceLogger.format(clientLogId, "UBISERVICE"))
                    .append("[I][ACTIVEXURF][RESPONSE] > END")
                    .append(ReportConstants.LINE_SEPARATOR);
            sb.append(serviceLogger.format(clientLogId, "UBISERVICE"))
                    .append("[I][ACTIVEXURF] > END");
            serviceLogger.info(sb);
            sb.setLength(0);
        }
    }
}
