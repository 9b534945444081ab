/*
 * Streams a form file to an HTTP client, optionally followed by a compressed common file from the
 * same folder. responseData first validates the form path. It then writes a one-byte status, a
 * four-byte length and the raw file bytes, and, when the request names a usable common file, that
 * file's compressed length and bytes. Errors go into statusMessage and make the method return
 * false, and isSent reports whether the whole write sequence completed. Each instance serves one
 * response, since neither the status nor the sent flag is reset.
 */
package com.quadebex.server.manager;

import com.quadebex.common.util.BigEndianBytes;
import com.quadebex.common.util.StringUtil;
import com.quadebex.common.util.Utility;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class JrfSender implements ServerConfigAccess, report2.ReportConstants
{
    /**
     * Chunk size used when copying the form file to the response.
     */
    private final int bufferSize = 8192;
    private String jrfPath;
    private String commonFilePath;
    private String statusMessage = "";
    private String commonFileMessage = "";    
    private ServerConfig serverConfig;
    private boolean logEnabled = false;
    private boolean verboseLogging = false;
    private boolean traceEnabled = false;        
    private String logId;
    private final String formTag = "FORM"; // FORM 정보임을 나타내는 식별키 
    private boolean sent = false;
    
    /**
     * The log switches are read once here, so later changes to the settings do not affect this
     * instance.
     */
    public JrfSender(ServerConfig serverConfig, String jrf, String reqId)
    {
        this.serverConfig = serverConfig;
        this.jrfPath = jrf;
        
        this.logEnabled = this.serverConfig.getSettings().getLogInfo().getUseLog();
        this.verboseLogging = this.serverConfig.getSettings().getLogInfo().getUseDebug();
        this.traceEnabled = this.serverConfig.getSettings().getLogInfo().getUseDetail();
        
        statusMessage = "";
        
        this.logId = reqId;
    }
    
    /**
     * 양식 전송하는 기능 수행한다.
     */
    public final boolean responseData(HttpServletRequest request, HttpServletResponse response) throws IOException
    {    
        // result turns false at the first validation failure and from then on decides whether any
        // bytes are written.
        boolean result = true;
        StringBuffer sbMessage = new StringBuffer();
        
        if(logEnabled == true)
        {
            sbMessage.append("********************************************************************************").append(LINE_SEPARATOR);
            sbMessage.append(LogManager.format(this.logId, formTag)).append("[I][FORM MANAGER] > START");
            LogManager.logDebug(sbMessage);
            sbMessage.setLength(0);
            
            if(verboseLogging == true)
	        {
	            sbMessage.append(LogManager.format(this.logId, formTag)).append("[I][FORM MANAGER] > REPORT : " + StringUtil.replace(this.jrfPath, "\\", "/"));
	            LogManager.logDebug(sbMessage);
	            sbMessage.setLength(0);
	        }
        }    
        
        if(Utility.isEmpty(this.jrfPath) == true)
        {
            // Status messages are an ER code, a # and readable text.
            this.statusMessage = "ER0202#Jrf file name is empty";
            
            if(logEnabled == true)
            {
                sbMessage.append(LogManager.format(this.logId, formTag)).append("[E][FORM MANAGER] > ERROR : " + this.statusMessage);
                LogManager.logDebug(sbMessage);
                sbMessage.setLength(0);
            }
            
            result = false;
        }
        
        InputStream input = null;
        File repFile = null; 
        // When result is already false the or short-circuits, exists becomes true and repFile
        // stays null, so the empty-path error is not overwritten by a not-found error.
        boolean exists = (result == false) || (repFile = new File(this.jrfPath)).exists();
        
        if(exists == false)
        {
            this.statusMessage = "ER0201#Jrf file not found [" + repFile.getName() + "]";
            
            if(logEnabled == true)
            {
                sbMessage.append(LogManager.format(this.logId, formTag)).append("[E][FORM MANAGER] > ERROR : " + this.statusMessage);
                LogManager.logDebug(sbMessage);
                sbMessage.setLength(0);
            }
            
            result = false;
        }
                
        if(result == true)
        {
        	// Backslashes become slashes so that lastIndexOf finds the name after the last
        	// separator; for example, C:\forms\a.jrf gives a.jrf.
        	String jFileName = StringUtil.replace(this.jrfPath, "\\", "/");
        	
            int index = (jFileName.indexOf("/")); 
            
            if(index != -1)
            {
                jFileName = jFileName.substring(jFileName.lastIndexOf("/") + 1);            
            }
            
            ServletOutputStream output = response.getOutputStream();
            
            BufferedInputStream bin = null;
            BufferedOutputStream bout = null;
            
            try
            {
                int read = 0;
                int byteStatus = 0;
                long totalBytes = 0;
                byte readData[] = null;
                
                totalBytes = repFile.length();
                
                bin = new BufferedInputStream(new FileInputStream(repFile));
                // Writes pass through this buffer and are flushed when it fills or when bout is
                // closed in the finally block.
                bout = new BufferedOutputStream(output);
                
                // send status message
                bout.write(new byte[]{1}, 0, 1);
                
                // send total bytes
                bout.write(BigEndianBytes.toBytes(totalBytes), 0, 4);
                
                // send file data
                readData = new byte[bufferSize];
                
                // Copies the file in chunks of up to bufferSize; read returns -1 at end of file,
                // so an empty form file sends no data bytes after the length field.
                while((read = bin.read(readData, 0, bufferSize)) != -1)
                {
                    bout.write(readData, 0, read);          
                }
                
                // The form file is closed here, before the common file is handled, and setting bin
                // to null makes the finally block skip it.
                bin.close();
                bin = null;
                
                // The parameter name is the Base64 form of a fixed key, and its value is passed
                // through Utility.decode. A missing parameter becomes an empty string, which skips
                // the common file.
                this.commonFilePath = Utility.nvl(request.getParameter(new codec.Base64Encoder().encode("commonFileName".getBytes())), "");
                if(commonFilePath.equals("") == false)
                {
                	this.commonFilePath = Utility.decode(this.commonFilePath);
                }
                
                // These checks write nothing to the stream; they only fill commonFileMessage, and
                // the response then ends after the form bytes.
                if(Utility.isEmpty(this.commonFilePath) == true)
                {
                    this.commonFileMessage = "Common file name is empty."; 
                }
                else if(new File(this.commonFilePath).toPath().toAbsolutePath().normalize()
                		.startsWith(repFile.toPath().toAbsolutePath().normalize().getParent()) == false)
                {
                    // Both paths are made absolute and normalized before the comparison, so ../
                    // segments are resolved first; with the form at /forms/a.jrf, /forms/../x.dat
                    // becomes /x.dat and is rejected.
                    this.commonFileMessage = "file(" + this.commonFilePath + ") is not in the form's folder."; 
                }
                else if(new File(this.commonFilePath).exists() == false)
                {
                    this.commonFileMessage = "file(" + this.commonFilePath + ") not found."; 
                }
                else
                {   
                    RandomAccessFile raf = null;
                    try
                    {
                        raf = new RandomAccessFile(commonFilePath, "r");
                        // The file length is narrowed to an int and used as the array size; an
                        // empty common file writes nothing, not even a length field.
                        int commonFileLen = new java.lang.Long(raf.length()).intValue();
                        
                        if(commonFileLen > 0)
                        {
                            byte[] buffer = new byte[commonFileLen];
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // BEST_COMPRESSION favours size over speed. Closing dos finishes the
                            // deflate stream, which must happen before baos.size is read or the
                            // trailing bytes would be missing.
                            DeflaterOutputStream dos = new DeflaterOutputStream(baos, new Deflater(Deflater.BEST_COMPRESSION));
                            raf.read(buffer);
                            raf.close();
                            dos.write(buffer, 0, commonFileLen);
                            dos.close();
                            baos.close();
                            
                            int length = 0;                    
                            length = baos.size();
                            
                            // Framed like the form file: a four-byte length first, then the
                            // compressed bytes.
                            bout.write(BigEndianBytes.toBytes(length), 0, 4);
                            
                            if(length > 0)
                            {
                                byte outbuffer[] = baos.toByteArray();                        
                                bout.write(outbuffer, 0, length);
                            }
                        }
                    }
                    catch(Exception e)
                    {   
                        // A failure with the common file is only logged; the form bytes already
                        // written stand, and sent is still set below.
                        if(logEnabled == true)
                        {
                            sbMessage.append(LogManager.format(this.logId, formTag)).append("[E][FORM MANAGER] > EXCEPTION : " + e.getMessage());
                            LogManager.logDebug(sbMessage);
                            sbMessage.setLength(0);
                        }
                    }
                    finally
                    {
                        if(raf != null)
                        {
                            try { raf.close(); } catch(Exception e) {}
                        }
                    }
                }
                
                // Reached only when every write above succeeded, including the optional
                // common-file part, whose own errors are caught inside it.
                sent = true;
            }
            catch(Exception e)
            {
                // Any exception in the streaming block lands here and sets the status that makes
                // the method return false.
                this.statusMessage = "ER0209#An error occurred while sending jrf";
                
                if(logEnabled == true)
                {
                	sbMessage.append(LogManager.format(this.logId, formTag)).append("[E][FORM MANAGER] > EXCEPTION : " 
                									+ statusMessage + " - " + e.getMessage());
                	LogManager.logDebug(sbMessage);
                	sbMessage.setLength(0);
                }
            }
            finally
            {
                if(bin != null)
                {
                    try { bin.close(); } catch(Exception e) {}
                    bin = null;
                }
                
                if(bout != null)
                {
                    try { bout.close(); } catch(Exception e) {}
                    bout = null;
                }
            }
            
            // An empty status means no step recorded an error, and only then is the servlet output
            // stream closed here.
            if(Utility.isEmpty(this.statusMessage) == true)
            {
                try { output.close(); } catch(Exception e) {}
                output = null;
                
                result = true;
            }
            else
            {
                result = false;
            }
        }
        
        if(logEnabled == true)
        {
            sbMessage.append(LogManager.format(this.logId, formTag)).append("[I][FORM MANAGER] > END");
            LogManager.logDebug(sbMessage);
            sbMessage.setLength(0);
        }
        
        return result;
    }
    
    public final String getStatusMessage()
    {
        return this.statusMessage;
    }
    
    /**
     * 양식이 전송됬는지의 여부를 리턴한다.
     */
    public final boolean isSent()
    {
        return this.sent;
    }
}
