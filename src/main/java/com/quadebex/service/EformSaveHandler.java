/*
 * Handles one e-form save request on its own thread. run reads RESID and REQTYPE from the
 * parameter table, looks up the resource's ReportConfig, and sends type 60 to a PDF export and
 * type 61 to a plain UTF-8 text write of the submitted report XML. Both save methods first reject
 * an empty XML, or a save path that isInsideDir does not place under the resource's fileDir, and
 * answer with a coded error string instead of a result. On success the client gets the text true
 * or false. The constructor chosen fixes whether replies go to the socket's stream or to a given
 * OutputStream. When the resource enables logging, each step is logged through a StringBuffer that
 * is cleared after every logger call.
 */
package com.quadebex.service;

import report2.ReportConstants;

import com.quadebex.common.util.StrUtil;
import com.quadebex.viewer.report.preview.UbiViewer;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.util.Hashtable;

/**
 * Inherits parameter reading, error replies, the path check and the ready/done flags from
 * ResponseWriter; run sets ready before any work and done after dispatch.
 */
public class EformSaveHandler extends ResponseWriter implements Runnable {

    /**
     * Request parameters; the save methods read LOGID, EFORMSAVEPATH and EFORMREPORTXML with
     * getParamOr and an empty-string default.
     */
    private Hashtable params = null;
    private ServiceConfig config = null;
    private ServiceLogger logger = null;
    /**
     * Only one of socket and outputStream is set, depending on the constructor; viaSocket records
     * which, and every reply path branches on it.
     */
    private Socket socket = null;
    /**
     * Holds the viewer created for the current PDF save.
     */
    private UbiViewer viewer = null;
    private OutputStream outputStream = null;
    private boolean viaSocket = true;

    /**
     * Socket mode: replies go to the socket's output stream, which is closed after the result is
     * written.
     */
    public EformSaveHandler(Socket s, ServiceConfig config, Hashtable params, ServiceLogger logger) {
        this.socket = s;
        this.config = config;
        this.params = params;
        this.logger = logger;
        this.viaSocket = true;
    }

    /**
     * Stream mode: replies go to the given stream, and the viewer also receives the service
     * logger's underlying logger.
     */
    public EformSaveHandler(OutputStream os, ServiceConfig config, Hashtable params, ServiceLogger logger) {
        this.outputStream = os;
        this.config = config;
        this.params = params;
        this.logger = logger;
        this.viaSocket = false;
    }

    @Override
    public final void run() {
        setReady(true);

        String resId = "";
        String reqType = "";

        resId = getParam(this.params, "RESID");
        reqType = getParam(this.params, "REQTYPE");

        // The config is fetched once here and handed to the save method, which reads its logging,
        // debug, watermark and fileDir settings.
        ReportConfig rc = this.config.getResource(resId);

        int typeIndex = -1;
        // An empty REQTYPE leaves typeIndex at -1; like any value other than 60 and 61, it sends
        // no reply at all, and run just sets done.
        if (!StrUtil.isNull(reqType)) {
            // REQTYPE must be a decimal integer, otherwise the Integer constructor throws
            // NumberFormatException and run exits before setDone.
            typeIndex = new Integer(reqType).intValue();
        }

        if (typeIndex == 60) {
            this.saveEformPdf(resId, rc);
        } else if (typeIndex == 61) {
            this.saveEformUrf(resId, rc);
        }

        setDone(true);
    }

    /**
     * Save PDF File (ubieform)
     */
    private void saveEformPdf(String resId, ReportConfig rc) {
        // Flow: log the request, validate the XML and the path (each failure replies with an error
        // string and returns), render the PDF through UbiViewer, then reply with the boolean
        // result.
        String script = "";
        String logId = getParamOr(this.params, "LOGID", "");
        String savePath = getParamOr(this.params, "EFORMSAVEPATH", "");
        String reportXml = getParamOr(this.params, "EFORMREPORTXML", "");
        StringBuffer sb = new StringBuffer();

        if (rc.logEnabled) {
            sb.append("********************************************************************************").append(ReportConstants.LINE_SEPARATOR);
            sb.append(this.logger.format(logId, "UBISERVICE")).append("[I][REQ] > TYPE : EFORMSAVE").append(ReportConstants.LINE_SEPARATOR);
            sb.append(this.logger.format(logId, "UBISERVICE")).append("[I][REQ] > SAVE TYPE : PDF").append(ReportConstants.LINE_SEPARATOR);
            sb.append(this.logger.format(logId, "UBISERVICE")).append("[I][REQ] > SAVE PATH : " + savePath).append(ReportConstants.LINE_SEPARATOR);

            // The full XML is logged only when the resource is both in debug mode and watermarked.
            if (rc.isDebug && rc.isWatermarked) {
                sb.append(this.logger.format(logId, "UBISERVICE")).append("[I][REQ][I] > REPORT XML : " + reportXml).append(ReportConstants.LINE_SEPARATOR);
            }

            sb.append(this.logger.format(logId, "UBISERVICE")).append("[I][EFORMSAVE] > START");

            this.logger.info(sb);
            sb.setLength(0);
        }

        boolean result = false;

        // Checks run in order, so a request with both a blank XML and an outside path gets ER0720,
        // not ER0722.
        if (reportXml == null || reportXml.equals("")) {
            String errorMessage = "ER0720#Report XML is blank";

            if (rc.logEnabled) {
                sb.append(this.logger.format(logId, "UBISERVICE")).append("[E][EFORMSAVE] > " + errorMessage);
                this.logger.info(sb);
                sb.setLength(0);
            }

            // After an error reply the method returns, so the client receives this error string
            // and no boolean.
            sendResponse(this.socket, this.outputStream, errorMessage);
            return;
        } else if (!isInsideDir(rc.fileDir, savePath)) {
            String errorMessage = "ER0722#Save path is outside the result folder";

            if (rc.logEnabled) {
                sb.append(this.logger.format(logId, "UBISERVICE")).append("[E][EFORMSAVE] > " + errorMessage);
                this.logger.info(sb);
                sb.setLength(0);
            }

            sendResponse(this.socket, this.outputStream, errorMessage);
            return;
        } else {
            if (rc.logEnabled) {
                sb.append(this.logger.format(logId, "UBISERVICE")).append("[I][EFORMSAVE][UBIVIEWER] > START");
                this.logger.info(sb);
                sb.setLength(0);
            }

            // A new viewer per request, so logId, debug flags and font path are set fresh for each
            // save.
            this.viewer = new UbiViewer(false, false);
            this.viewer.logId = logId;
            this.viewer.isDebug = rc.isDebug;
            this.viewer.isWatermarked = rc.isWatermarked;
            this.viewer.logPrefix = "[EFORMSAVE]";

            // Only in stream mode does the viewer share the service's underlying logger.
            if (! this.viaSocket) {
                this.viewer.setLogger(this.logger.logger);
            }

            // SET FONT PATH
            if (StrUtil.isNull(this.config.fontPath)) {
                // A font path is set only when the config has none and the OS name lacks "Win"; on
                // Windows no font path is given to the viewer here.
                if (System.getProperty("os.name").indexOf("Win") == -1) {
                    String fontPath = "";
                    
                    String fontPathProperty = StrUtil.toString(System.getProperty("sun.java2d.fontpath"));
                    // The sun.java2d.fontpath property is used when set; otherwise the path is
                    // built from java.home, so a java.home of /opt/jre gives the normalized
                    // /opt/jre followed by /lib/fonts.
                    if (fontPathProperty.equals("")) {
                        fontPath = PathUtil.normalizePath(System.getProperty("java.home")) + "/" + "lib" + "/" + "fonts";
                    } else {
                        fontPath = PathUtil.normalizePath(System.getProperty("sun.java2d.fontpath"));
                    }

                    this.viewer.setFontPath(fontPath);

                    if (rc.logEnabled && rc.isDebug) {
                        sb.append(this.logger.format(logId, "UBISERVICE")).append("[I][EFORMSAVE] > SET FONTPATH : " + (PathUtil.normalizePath(System.getProperty("java.home")) + "/" + "lib" + "/" + "fonts"));
                        this.logger.info(sb);
                        sb.setLength(0);
                    }
                }
            } else {
                // A configured font path is used on every OS after normalizing.
                this.viewer.setFontPath(PathUtil.normalizePath(this.config.fontPath));
            }

            // PDF CREATE
            result = this.viewer.exportEformPdfWithPermissions(reportXml, savePath, 1);
            // The viewer's last error text is read right after export, while the reply only
            // carries success as a boolean.
            script = this.viewer.getLastError();

            if (rc.logEnabled) {
                sb.append(this.logger.format(logId, "UBISERVICE")).append("[I][EFORMSAVE][UBIVIEWER] > END");
                this.logger.info(sb);
                sb.setLength(0);
            }
        }

        if (rc.logEnabled) {
            sb.append(this.logger.format(logId, "UBISERVICE")).append("[I][EFORMSAVE][RESPONSE] > START");
            this.logger.info(sb);
            sb.setLength(0);
        }

        BufferedWriter writer = null;
        BufferedOutputStream output = null;

        try {
            // The reply stream matches the constructor used.
            if (this.viaSocket) {
                writer = new BufferedWriter(new OutputStreamWriter(this.socket.getOutputStream(), "UTF-8"));
            } else {
                writer = new BufferedWriter(new OutputStreamWriter(this.outputStream, "UTF-8"));
            }

            // Concatenation turns the boolean into the text true or false, with no line
            // terminator.
            writer.write(result + "");

            writer.flush();
        } catch (Exception e) {
            // If writing the result fails, sendResponse makes a second attempt that sends this
            // error code over the same channel.
            String errorMessage = "ER0721#An unknown error occurred while sending save result";

            if (rc.logEnabled) {
                sb.append(this.logger.format(logId, "UBISERVICE")).append("[E][EFORMSAVE][RESPONSE] > EXCEPTION : " + errorMessage + " - " + e.getMessage());
                this.logger.info(sb);
                sb.setLength(0);
            }

            sendResponse(this.socket, this.outputStream, errorMessage);
        } finally {
            // Closing the BufferedWriter also closes the wrapped stream, so the socket or the
            // caller's stream is closed after one reply; close errors are swallowed so they cannot
            // replace the result already sent.
            if (writer != null) {
                try {
                    writer.close();
                    writer = null;
                } catch (Exception ce) {
                    // deliberately ignore exception
                }
            }
            if (output != null) {
                try {
                    output.close();
                    output = null;
                } catch (Exception ce) {
                    // deliberately ignore exception
                }
            }
        }
        
        if (rc.logEnabled) {
            sb.append(this.logger.format(logId, "UBISERVICE")).append("[I][EFORMSAVE][RESPONSE] > END").append(ReportConstants.LINE_SEPARATOR);
            sb.append(this.logger.format(logId, "UBISERVICE")).append("[I][EFORMSAVE] > END");
            this.logger.info(sb);
            sb.setLength(0);
        }
    }

    /**
     * Save UBI-URF File (ubieform)
     */
    private void saveEformUrf(String resId, ReportConfig rc) {
        // Same shape as the PDF save, with codes ER0730 to ER0733, but here the XML text is itself
        // the saved content, written as UTF-8 to savePath.
        String script = "";
        String logId = getParamOr(this.params, "LOGID", "");
        String savePath = getParamOr(this.params, "EFORMSAVEPATH", "");
        String reportXml = getParamOr(this.params, "EFORMREPORTXML", "");
        StringBuffer sb = new StringBuffer();

        if (rc.logEnabled) {
            sb.append("********************************************************************************").append(ReportConstants.LINE_SEPARATOR);
            sb.append(this.logger.format(logId, "UBISERVICE")).append("[I][REQ] > TYPE : EFORMSAVE").append(ReportConstants.LINE_SEPARATOR);
            sb.append(this.logger.format(logId, "UBISERVICE")).append("[I][REQ] > SAVE TYPE : URF").append(ReportConstants.LINE_SEPARATOR);
            sb.append(this.logger.format(logId, "UBISERVICE")).append("[I][REQ] > SAVE PATH : " + savePath).append(ReportConstants.LINE_SEPARATOR);

            if (rc.isDebug && rc.isWatermarked) {
                sb.append(this.logger.format(logId, "UBISERVICE")).append("[I][REQ][I] > REPORT XML : " + reportXml).append(ReportConstants.LINE_SEPARATOR);
            }

            sb.append(this.logger.format(logId, "UBISERVICE")).append("[I][EFORMSAVE] > START");

            this.logger.info(sb);
            sb.setLength(0);
        }

        boolean result = false;

        if (reportXml == null || reportXml.equals("")) {
            String errorMessage = "ER0730#Report XML is blank";

            if (rc.logEnabled) {
                sb.append(this.logger.format(logId, "UBISERVICE")).append("[E][EFORMSAVE] > " + errorMessage);
                this.logger.info(sb);
                sb.setLength(0);
            }

            sendResponse(this.socket, this.outputStream, errorMessage);
            return;
        } else if (!isInsideDir(rc.fileDir, savePath)) {
            String errorMessage = "ER0733#Save path is outside the result folder";

            if (rc.logEnabled) {
                sb.append(this.logger.format(logId, "UBISERVICE")).append("[E][EFORMSAVE] > " + errorMessage);
                this.logger.info(sb);
                sb.setLength(0);
            }

            sendResponse(this.socket, this.outputStream, errorMessage);
            return;
        } else {
            if (rc.logEnabled) {
                sb.append(this.logger.format(logId, "UBISERVICE")).append("[I][EFORMSAVE] > URF CREATE START");
                this.logger.info(sb);
                sb.setLength(0);
            }

            // CREATE UBI-URF
            BufferedWriter writer = null;

            try {
                // FileOutputStream creates the file or truncates an existing one; a missing parent
                // folder or a write error lands in the catch and replies ER0731.
                writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(savePath), "UTF-8"));

                writer.write(reportXml);
                writer.flush();

                // Success is judged by the file existing after the flush.
                result = new File(savePath).exists();
            } catch (Exception e) {
                String errorMessage = "ER0731#An unknown error occurred while writing urf file";

                if (rc.logEnabled) {
                    sb.append(this.logger.format(logId, "UBISERVICE")).append("[E][EFORMSAVE] > EXCEPTION : " + errorMessage + " - " + e.getMessage());
                    this.logger.info(sb);
                    sb.setLength(0);
                }

                sendResponse(this.socket, this.outputStream, errorMessage);
                // Returning here skips the boolean reply, though the finally block still closes
                // the file writer first.
                return;
            } finally {
                // Closing releases the file handle; this writer is local to the else branch and
                // separate from the reply writer below.
                if (writer != null) {
                    try {
                        writer.close();
                        writer = null;
                    } catch (Exception ce) {
                        // deliberately ignore exception
                    }
                }
            }
            
            if (rc.logEnabled) {
                sb.append(this.logger.format(logId, "UBISERVICE")).append("[I][EFORMSAVE] > URF CREATE END");
                this.logger.info(sb);
                sb.setLength(0);
            }
        }
        
        if (rc.logEnabled) {
            sb.append(this.logger.format(logId, "UBISERVICE")).append("[I][EFORMSAVE][RESPONSE] > START");
            this.logger.info(sb);
            sb.setLength(0);
        }

        BufferedWriter writer = null;
        BufferedOutputStream output = null;

        try {
            // The reply stage mirrors saveEformPdf: write true or false, fall back to ER0732 on
            // failure, then close the stream.
            if (this.viaSocket) {
                writer = new BufferedWriter(new OutputStreamWriter(this.socket.getOutputStream(), "UTF-8"));
            } else {
                writer = new BufferedWriter(new OutputStreamWriter(this.outputStream, "UTF-8"));
            }

            writer.write(result + "");

            writer.flush();
        } catch (Exception e) {
            String errorMessage = "ER0732#An unknown error occurred while sending save result";

            if (rc.logEnabled) {
                sb.append(this.logger.format(logId, "UBISERVICE")).append("[E][EFORMSAVE][RESPONSE] > EXCEPTION : " + errorMessage + " - " + e.getMessage());
                this.logger.info(sb);
                sb.setLength(0);
            }

            sendResponse(this.socket, this.outputStream, errorMessage);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                    writer = null;
                } catch (Exception ce) {
                    // deliberately ignore exception
                }
            }
            if (output != null) {
                try {
                    output.close();
                    output = null;
                } catch (Exception ce) {
                    // deliberately ignore exception
                }
            }
        }
        
        if (rc.logEnabled) {
            sb.append(this.logger.format(logId, "UBISERVICE")).append("[I][EFORMSAVE][RESPONSE] > END").append(ReportConstants.LINE_SEPARATOR);
            sb.append(this.logger.format(logId, "UBISERVICE")).append("[I][EFORMSAVE] > END");
            this.logger.info(sb);
            sb.setLength(0);
        }
    }
}
