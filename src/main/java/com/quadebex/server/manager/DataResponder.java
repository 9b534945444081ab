/*
 * Serves report query results over HTTP as one Deflate-compressed binary response. Both public
 * entry points read request parameters whose names are Base64 encodings of plain words. A
 * "talrifen" request is handed to one of two exporter classes, picked by the configured driver
 * class name of the "talrifen" data source. Any other request runs a list of SQL statements,
 * opening one connection per run of equal dbid values and passing each statement to
 * writeReportData, which frames its rows and any LOB bytes (through writeLob) into the compressed
 * stream. Neither entry point throws or reports failure through its return value; failures land in
 * errorMessage, read through getErrorMessage, and instance fields such as charset, columnSeparator
 * and blobCounter carry over between calls on one instance.
 */
package com.quadebex.server.manager;

import com.quadebex.common.jdbc.driver.UBIConnection;
import com.quadebex.common.jdbc.driver.UBIDriver;
import com.quadebex.common.util.BigEndianBytes;
import com.quadebex.common.util.StrUtil;
import com.quadebex.common.util.StringTokenizer;
import com.quadebex.common.util.StringUtil;
import com.quadebex.common.util.UnicodeFormatter;
import com.quadebex.common.util.Utility;

import app.jdbc.CallableWrapper;
import app.jdbc.CharsetResultSet;
import app.jdbc.SmartStatement;
import codec.Base64Decoder;
import codec.Base64Encoder;
import report2.ReportConstants;
import dataset.bridge.TalrifenDataExporter;
import dataset.bridge.TalrifenDatasetExporter;
import report.server.config.DataSourceConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Reader;
import java.lang.reflect.Method;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

/**
 * LINE_SEPARATOR, used throughout the log output, is inherited from the implemented interfaces,
 * since this class declares no such field.
 */
public class DataResponder implements ServerConfigAccess, ReportConstants {
	/**
	 * Directory taken from the environment XSL path; openConnection swaps it in for the directory
	 * part of an XSLPATH found in a connection URL.
	 */
	private String basePath     = null;
	/**
	 * Gates every log line; verbose and detailedLog only add detail when this is also on.
	 */
	private boolean logEnabled  = false;
	/**
	 * Appended after every column value of a row, the last one included. Each SQL request replaces
	 * it with its decoded coldim parameter.
	 */
	private String columnSeparator = null;
	/**
	 * Decoded userHeader parameter: lines split on "^n", and within a line the fields are split on
	 * "^t".
	 */
	private String userHeaderText   = null;
	/**
	 * Number of leading rows per statement copied into the extract log; 0 copies none.
	 */
	private int previewRows          = 0;
	private String  countTokensText = null;
	
	private boolean verbose         = false;
	/**
	 * The row dump in the extract log needs both verbose and this flag.
	 */
	private boolean detailedLog     = false;
	
	private ServerConfig serverConfig;
	/**
	 * An empty string means no error so far; several paths write here only while it is still
	 * empty, so the first message they record is kept.
	 */
	private String errorMessage = "";
	/**
	 * Set by openConnection: cleared for URL connections, or set to the data source's charset. It
	 * is passed with each statement's own charset to Utility.nvl to pick the charset for
	 * writeReportData.
	 */
	private String charset      = "";
	private String spareText    = "";
	private String logKey       = "";
	/**
	 * Kept for reference; the log calls below pass the literal "DATA" instead.
	 */
	private final String logCategory = "DATA";
	
	/**
	 * Sequence number used to name BLOB placeholders in the row data.
	 */
	private int blobCounter = 0;
	
	/**
	 * Log settings and the XSL path are copied once here, so later changes to serverConfig's
	 * settings are not seen by this instance.
	 */
	public DataResponder(ServerConfig serverConfig, String logKey) {
		this.serverConfig = serverConfig;
		
		this.previewRows = serverConfig.getSettings().getLogInfo().getRowSize();
		this.logEnabled  = serverConfig.getSettings().getLogInfo().getUseLog();
		this.verbose     = serverConfig.getSettings().getLogInfo().getUseDebug();
		this.detailedLog = serverConfig.getSettings().getLogInfo().getUseDetail();
		this.basePath    = serverConfig.getSettings().getEnvironment().getXslPath();
		this.logKey      = logKey;
	}
	
	/**
	 * Both entry points always return true, so callers must check this value afterwards to learn
	 * whether anything failed.
	 */
	public final String getErrorMessage() {
		return errorMessage;
	}
	
	/**
	 * Writes the requested data into the compressed response body. Every exception is caught,
	 * recorded in errorMessage and logged, and the method returns true regardless. The connection
	 * and streams are always released in the finally block.
	 */
	public final boolean responseData(HttpServletRequest req, HttpServletResponse res) {
		StringBuffer log = new StringBuffer();
		
		if (logEnabled) {
			log.append("********************************************************************************").append(LINE_SEPARATOR);
			log.append(LogManager.format(logKey, "DATA")).append("[I][DATA MANAGER] > START");
			LogManager.logDebug(log);
			log.setLength(0);
		}
		
		//////////////////////////////////////////////////////////////////////////////// INIT
		ServletOutputStream out             = null;
		// The servlet stream is wrapped by a DeflaterOutputStream with its own Deflater at best
		// compression. Closing that wrapper does not end a Deflater that was passed in, which is
		// why the finally block calls end() separately.
		DeflaterOutputStream deflaterStream = null;
		Deflater deflater                   = null;
		Connection connection               = null;
		String paramType                    = "";
		
		//////////////////////////////////////////////////////////////////////////////// PROCESSING
		try {
			out = res.getOutputStream();
			deflater = new Deflater(Deflater.BEST_COMPRESSION);
			deflaterStream = new DeflaterOutputStream(out, deflater);
			
			//////////////////////////////////////////////////////////////////////////// PARAM
			paramType = Utility.checkNull(req.getParameter("paramType"));
			if (logEnabled && verbose) {
				log.append(LogManager.format(logKey, "DATA")).append("[I][DATA MANAGER] > PARAM TYPE : " + paramType);
				LogManager.logDebug(log);
				log.setLength(0);
			}
			
			//////////////////////////////////////////////////////////////////////////// TALRIFEN MANAGER
			if ("talrifen".equals(paramType)) {
				// Defaults to "17" when no "talrifen" data source is configured. Otherwise it
				// takes that entry's driver class name, and any value other than "17" selects
				// TalrifenDataExporter.
				String talrifenVersion = "17";
				
				if (serverConfig.getSettings().getDataSource("talrifen") != null)
				{
					talrifenVersion = serverConfig.getSettings().getDataSource("talrifen").getDriverClassName();
				}
				
				Base64Encoder base64           = new Base64Encoder();
				// The client must send these parameters under the Base64 encodings of the plain
				// names, not under the names themselves.
				String EdsInfos      = base64.encode("dsinfos".getBytes());
				String EsqlIds       = base64.encode("sqlids" .getBytes());
				String EsqlColumns   = base64.encode("sqlcolumns".getBytes());
				String dsInfos       = req.getParameter(EdsInfos);
				String[] sqlIds      = req.getParameterValues(EsqlIds);
				String[] sqlColumns  = req.getParameterValues(EsqlColumns);
				
				try {
					dsInfos = Utility.decode(dsInfos);
					// A missing sqlids parameter, or fewer sqlcolumns than sqlids, throws here and
					// ends in the ER0305 handler below.
					for (int seq = 0; seq < sqlIds.length; seq++) {
						sqlIds[seq]     = Utility.decode(sqlIds[seq]) ;
						sqlColumns[seq] = Utility.decode(sqlColumns[seq]);
					}
					
					if (logEnabled && verbose) {
						log.append(LogManager.format(logKey, "DATA")).append("[I][DATA MANAGER][NEXACROCONNECTOR" + talrifenVersion + "] > START");
						LogManager.logDebug(log);
						log.setLength(0);
					}
					
					if (talrifenVersion.equals("17")) {
						TalrifenDatasetExporter exporter = new TalrifenDatasetExporter();
						
						// The exporter writes straight into the compressed stream, so its output
						// comes ahead of nothing else in the response.
						exporter.writeDatums(deflaterStream, dsInfos, sqlIds, sqlColumns);
						// Takes the exporter's message as is, replacing anything recorded earlier;
						// an empty result counts as success.
						errorMessage = exporter.getErrorMessage();
					} else {
						TalrifenDataExporter exporter = new TalrifenDataExporter(); 
						
						exporter.getDatum(deflaterStream, dsInfos, sqlIds, sqlColumns);
						errorMessage = exporter.getLastError();
					}
					
					
					if (!"".equals(errorMessage) && this.logEnabled ) {
						log.append(LogManager.format(logKey, "DATA")).append("[E][DATA MANAGER][NEXACROCONNECTOR" + talrifenVersion + "] > ERROR : " + errorMessage);
						LogManager.logDebug(log);
						log.setLength(0);
					}
				} catch (Exception e) {
					// Overwrites errorMessage unconditionally, unlike the "first error wins"
					// checks in openConnection and writeReportData.
					errorMessage = "ER0305#An unknown error occurred extracting naxacro data";
				
					if (this.logEnabled ) {
						log.append(LogManager.format(logKey, "DATA")).append("[E][DATA MANAGER][NEXACROCONNECTOR" + talrifenVersion + "] > EXCEPTION : " + errorMessage + " - " + e.getMessage());
						LogManager.logDebug(log);
						log.setLength(0);
					}
				} finally {
					if (logEnabled && verbose) {
						log.append(LogManager.format(logKey, "DATA")).append("[I][DATA MANAGER][NEXACROCONNECTOR" + talrifenVersion + "] > END");
						LogManager.logDebug(log);
						log.setLength(0);
					}
				}
			} 
			//////////////////////////////////////////////////////////////////////////// SQL DATA
			else {
				Base64Encoder base64           = new Base64Encoder();
				String Edbid        = base64.encode("dbid".getBytes());
				String Edbtype      = base64.encode("dbtype".getBytes());
				String Etype        = base64.encode("type".getBytes());
				String Esqlid       = base64.encode("sqlid".getBytes());
				String EdbCharset   = base64.encode("dbCharset".getBytes());
				String EdataSource  = base64.encode("dataSource".getBytes());
				String Eqry         = base64.encode("qry".getBytes());
				String Edburl       = base64.encode("dburl".getBytes());
				String Ecoldim      = base64.encode("coldim".getBytes());
				String EuserHeader  = base64.encode("userHeader".getBytes());
				String EjrfFileName = base64.encode("jrfFileName".getBytes());
				
				
				// These arrays are parallel and indexed by the same seq. dbids sets the count, so
				// a shorter array, or a missing parameter, throws and ends in the ER0309 handler.
				String[] dbids       = req.getParameterValues(Edbid);
				String[] sqlids      = req.getParameterValues(Esqlid);
				String[] dataSources = req.getParameterValues(EdataSource);
				String[] dbCharsets  = req.getParameterValues(EdbCharset);
				String[] querys      = req.getParameterValues(Eqry);
				String[] dburls      = req.getParameterValues(Edburl);
				String[] types       = req.getParameterValues(Etype);
				String columnDimension = req.getParameter(Ecoldim);
				String userHeader    = req.getParameter(EuserHeader);
				// Passed through to the optional decrypt method as its first argument.
				String jrfFileName   = Utility.decode(req.getParameter(EjrfFileName));
				
				String     prevDbid = null;

				// Gives the separator a value when it is still empty; the decoded coldim value
				// assigned after the decode loop takes its place.
				if (columnSeparator == null || columnSeparator.equals("")) {
					columnSeparator = "^t";
				}
				
				// decode parameter values
				for (int seq = 0, totalSeq = dbids.length; seq < totalSeq; seq++) {
					dbids[seq]       = Utility.decode(dbids[seq]);
					sqlids[seq]      = Utility.decode(sqlids[seq]);
					querys[seq]      = Utility.decode(querys[seq]);
					dataSources[seq] = Utility.decode(dataSources[seq]);
					dbCharsets[seq]  = Utility.decode(dbCharsets[seq]);
					dburls[seq]      = Utility.decode(dburls[seq]);
					types[seq]       = Utility.decode(types[seq]);
					
					if (seq > 0 && !dataSources[seq].equals(dataSources[seq - 1])) {
						int restartSeq = 0;
					}
				}
				
				// Every column value that writeReportData writes is followed by this value.
				columnSeparator = Utility.decode(columnDimension);
                userHeaderText  = Utility.decode(userHeader);
				
				// A connection is reused only while consecutive statements share a dbid. For
				// example, dbids A, A, B, A open three connections, and the final A does not reuse
				// the first.
				for (int seq = 0; seq < dbids.length; seq++) {
					if (!dbids[seq].equals(prevDbid)) {
						// The connection is never committed here, so rolling back before closing
						// discards whatever the previous group's statements changed.
						if (connection != null) {
							try	{
								connection.rollback();
							}
							catch (Exception rollbackException)
							{
								if (logEnabled) {
									log.append(LogManager.format(logKey, "DATA")).append("[E][DATA MANAGER > EXCEPTION : DB ROLLBACK[" + prevDbid + "] - " + rollbackException.getMessage());
									LogManager.logDebug(log);
									log.setLength(0);
								}
							}
							finally
							{
								try	{
									connection.close();
								}
								catch (Exception rollbackException) {
								} finally {
									// Cleared even when close fails, so the next openConnection
									// result is never mixed up with the old handle.
									connection = null;
								}
							}
						}
						
						// May return null, with errorMessage set. prevDbid is still updated, so
						// every following statement with the same dbid is skipped by the null
						// check below rather than retried.
						connection = openConnection(dataSources[seq], dburls[seq]);
						
						// User headers and the cookie can only be attached to a UBIConnection;
						// connections obtained through a data source get neither.
						if (connection != null && connection instanceof UBIConnection) {
							String String_TOKEN_DELIM = "";
							if (userHeaderText != null && !""                    .equals(userHeaderText)) {
								StringTokenizer headerLines = new StringTokenizer(userHeaderText, "^n");
								int headerLineCount       = headerLines.countTokens();
								
								for (int innerSeq = 0; innerSeq < headerLineCount; innerSeq++)	{
									String headerLine = headerLines.nextToken().toString();
									
									StringTokenizer headerFields = new StringTokenizer(headerLine, "^t");
									int headerFieldCount       = headerFields.countTokens();
									
									// first token is the header name, the rest set the value
									String userHeaderName  = "";
									String userHeaderValue = "";
									
									// The first field becomes the header name, and each later
									// field overwrites the value, so the last one wins. For
									// example, "X^ta^tb" stores X with value b, and a line with
									// one field stores its name with an empty value.
									for (int tokenseq = 0; tokenseq < headerFieldCount; tokenseq++) {
										if (tokenseq == 0)
										{
											userHeaderName = headerFields.nextToken().toString();
										}
										else
										{
											userHeaderValue = headerFields.nextToken().toString();
										}
									}
									
									((UBIConnection) connection).userheaders.put(userHeaderName, userHeaderValue);
									if (logEnabled && verbose) {
										log.append(LogManager.format(logKey, "DATA")).append("[I][DATA MANAGER > USER HEADER : [" + userHeaderName + "][" + userHeaderValue + "]");
										LogManager.logDebug(log);
										log.setLength(0);
									}
								}
							}
							
							((UBIConnection) connection).sessionCookie = req.getHeader("Cookie");
							if (logEnabled && verbose) {
								log.append(LogManager.format(logKey, "DATA")).append("[I][DATA MANAGER] > SESSION COOKIE : [" + (req.getHeader("Cookie") != null ? "****" : "") + "]");
								LogManager.logDebug(log);
								log.setLength(0);
							}
						}
						prevDbid = dbids[seq];
					}
					
					if (connection != null) {
						// Each statement's output is appended to the same compressed stream in
						// request order.
						writeReportData(deflaterStream, connection, jrfFileName, types[seq], sqlids[seq], querys[seq], Utility.nvl(charset, dbCharsets[seq]));
					}
				}
			}
		} catch (Exception e) {
			// Replaces any earlier message, including one set by openConnection or
			// writeReportData.
			errorMessage = "ER0309#Unknown error occurred while processing data response";
			
			if (logEnabled ) {
				log.append(LogManager.format(logKey, "DATA")).append("[E][DATA MANAGER] > EXCEPTION : " + errorMessage + " - " + e.getMessage());
				LogManager.logDebug(log);
				log.setLength(0);
			}
		} finally	{
			// The same rollback and close as between groups, applied to the last connection.
			// Failures are ignored so the streams below are still closed.
			if (connection != null) {
				try	{
					connection.rollback();
				}
				catch (Exception rollbackException)
				{
				}
				
				try
				{
					connection.close();
				}
				catch (Exception transactionAndConnectionCloseException) {
				} finally {
					connection = null;
				}
			}
			// Closing the wrapper writes the remaining compressed bytes; it must come before
			// deflater.end(), or the tail of the response would be lost.
			if (deflaterStream != null) {
				try {
					deflaterStream.close();
				} catch (Exception streamCloseException) {
				} finally {
					deflaterStream = null;
				}
			}
			
			if (deflater != null) {
				deflater.end();
			}
			
			if (out != null) {
				try {
					out.close();
				} catch (Exception outputstreamCloseException) {
				} finally {
					out = null;
				}
			}
			
			if (logEnabled) {
				log.append(LogManager.format(logKey, "DATA")).append("[I][DATA MANAGER] > END");
				LogManager.logDebug(log);
				log.setLength(0);
			}
		}
		return true;
	}
	
	/**
	 * Same request handling and framing as responseData. The one difference is that the SQL branch
	 * decodes its per-statement parameters with decodeValue, where a value that fails to decode
	 * becomes an empty string instead of throwing.
	 */
	public final boolean writeReport(HttpServletRequest req, HttpServletResponse res) {
		StringBuffer log = new StringBuffer();
		
		if (logEnabled) {
			log.append("********************************************************************************").append(LINE_SEPARATOR);
			log.append(LogManager.format(logKey, "DATA")).append("[I][DATA MANAGER] > START");
			LogManager.logDebug(log);
			log.setLength(0);
		}
		
		//////////////////////////////////////////////////////////////////////////////// INIT
		ServletOutputStream out             = null;
		DeflaterOutputStream deflaterStream = null;
		Deflater deflater                   = null;
		Connection connection               = null;
		
		//////////////////////////////////////////////////////////////////////////////// PROCESSING
		try {
			out = res.getOutputStream();
			deflater = new Deflater(Deflater.BEST_COMPRESSION);
			deflaterStream = new DeflaterOutputStream(out, deflater);
			
			String paramType = Utility.checkNull(req.getParameter("paramType"));
			
			if (logEnabled && verbose) {
				log.append(LogManager.format(logKey, "DATA")).append("[I][DATA MANAGER] > PARAM TYPE : " + paramType);
				LogManager.logDebug(log);
				log.setLength(0);
			}
			
			// Same version selection and exporter dispatch as in responseData.
			if ("talrifen".equals(paramType)) {
				String talrifenVersion = "17";
				
				if (serverConfig.getSettings().getDataSource("talrifen") != null)
				{
					talrifenVersion = serverConfig.getSettings().getDataSource("talrifen").getDriverClassName();
				}

				Base64Encoder base64          = new Base64Encoder();
				String EdsInfos     = base64.encode("dsinfos".getBytes());
				String EsqlIds      = base64.encode("sqlids" .getBytes());
				String EsqlColumns  = base64.encode("sqlcolumns".getBytes());
				String dsInfos      = req.getParameter(EdsInfos);
				String[] sqlIds     = req.getParameterValues(EsqlIds);
				String[] sqlColumns = req.getParameterValues(EsqlColumns);
				
				try {
					dsInfos = Utility.decode(dsInfos);
					
					for (int seq = 0; seq < sqlIds.length; seq++) {
						sqlIds[seq]     = Utility.decode(sqlIds[seq]) ;
						sqlColumns[seq] = Utility.decode(sqlColumns[seq]);
					}
					
					if (logEnabled && verbose) {
						log.append(LogManager.format(logKey, "DATA")).append("[I][DATA MANAGER][NEXACROCONNECTOR" + talrifenVersion + "] > START");
						LogManager.logDebug(log);
						log.setLength(0);
					}
					
					if (talrifenVersion.equals("17")) {
						TalrifenDatasetExporter exporter = new TalrifenDatasetExporter();
						
						exporter.writeDatums(deflaterStream, dsInfos, sqlIds, sqlColumns);
						
						errorMessage = exporter.getErrorMessage();
					} else {
						TalrifenDataExporter exporter = new TalrifenDataExporter();
						
						exporter.getDatum(deflaterStream, dsInfos, sqlIds, sqlColumns);
						
						errorMessage = exporter.getLastError();
					}
					
					if (!"".equals(errorMessage) && this.logEnabled ) {
						log.append(LogManager.format(logKey, "DATA")).append("[E][DATA MANAGER][NEXACROCONNECTOR" + talrifenVersion + "] > ERROR : " + errorMessage);
						LogManager.logDebug(log);
						log.setLength(0);
					}
				} catch (Exception e) {
					errorMessage = "ER0305#An unknown error occurred extracting naxacro data";
					
					if (this.logEnabled) {
						log.append(LogManager.format(logKey, "DATA")).append("[E][DATA MANAGER][NEXACROCONNECTOR" + talrifenVersion + "] > EXCEPTION : " + errorMessage + " - " + e.getMessage());
						LogManager.logDebug(log);
						log.setLength(0);
					}
				} finally {
					if (logEnabled && verbose) {
						log.append(LogManager.format(logKey, "DATA")).append("[I][DATA MANAGER][NEXACROCONNECTOR" + talrifenVersion + "] > END");
						LogManager.logDebug(log);
						log.setLength(0);
					}
				}
			} else {
				Base64Encoder base64 = new Base64Encoder();
				
				String Edbid        = base64.encode("dbid".getBytes());
				String Edbtype      = base64.encode("dbtype".getBytes());
				String Etype        = base64.encode("type".getBytes());
				String Esqlid       = base64.encode("sqlid".getBytes());
				String EdbCharset   = base64.encode("dbCharset".getBytes());
				String EdataSource  = base64.encode("dataSource".getBytes());
				String Eqry         = base64.encode("qry".getBytes());
				String Edburl       = base64.encode("dburl".getBytes());
				String Ecoldim      = base64.encode("coldim".getBytes());
				String EuserHeader  = base64.encode("userHeader".getBytes());
				String EjrfFileName = base64.encode("jrfFileName".getBytes());
				
				String[] dbids       = req.getParameterValues(Edbid);
				String[] sqlids      = req.getParameterValues(Esqlid);
				String[] dataSources = req.getParameterValues(EdataSource);
				String[] dbCharsets  = req.getParameterValues(EdbCharset);
				String[] querys      = req.getParameterValues(Eqry);
				String[] dburls      = req.getParameterValues(Edburl);
				String[] types       = req.getParameterValues(Etype);
				String columnDimension = req.getParameter(Ecoldim);
				String userHeader    = req.getParameter(EuserHeader);
				String jrfFileName   = Utility.decode(req.getParameter(EjrfFileName));
				
				String        prevDbid     = null;

				if (columnSeparator == null || columnSeparator.equals("")) {
					columnSeparator = "^t";
				}
				
				// decode parameter values
				for (int seq = 0, totalSeq = dbids.length; seq < totalSeq; seq++) {
					// decodeValue turns a value it cannot decode into "", so a bad dbid here gives
					// an empty id rather than ending the request.
					dbids[seq]       = decodeValue(dbids[seq]);
					sqlids[seq]      = decodeValue(sqlids[seq]);
					querys[seq]      = decodeValue(querys[seq]);
					dataSources[seq] = decodeValue(dataSources[seq]);
					dbCharsets[seq]  = decodeValue(dbCharsets[seq]);
					dburls[seq]      = decodeValue(dburls[seq]);
					types[seq]       = decodeValue(types[seq]);
					
					if (seq > 0 && !dataSources[seq].equals(dataSources[seq - 1]))
					{
						int restartSeq = 0;
					}
				}
				
				columnSeparator = Utility.decode(columnDimension);
                userHeaderText  = Utility.decode(userHeader);
				
				// Same grouping as responseData: a new connection only when dbid differs from the
				// previous statement's dbid.
				for (int seq = 0; seq < dbids.length; seq++)
				{
					if (!dbids[seq].equals(prevDbid))
					{
						if (connection != null)
						{
							try {
								// No commit is ever issued, so this rollback discards the group's
								// changes before the connection is closed.
								connection.rollback();
							} catch (Exception rollbackException) {
								if (logEnabled) {
									log.append(LogManager.format(logKey, "DATA")).append("[E][DATA MANAGER > EXCEPTION : DB ROLLBACK[" + prevDbid + "] - " + rollbackException.getMessage());
									LogManager.logDebug(log);
									log.setLength(0);
								}
							} finally {
								try	{
									connection.close();
								} catch (Exception conCloseException) {
								} finally {
									connection = null;
								}
							}
						}
						
						// A null result means this dbid's statements are skipped; the reason is in
						// errorMessage.
						connection = openConnection(dataSources[seq], dburls[seq]);
						
						if (connection != null && connection instanceof UBIConnection) {
							String String_TOKEN_DELIM = ""
							;
							if (userHeaderText != null && !""                    .equals(userHeaderText)) {
								StringTokenizer headerLines = new StringTokenizer(userHeaderText, "^n");
								int headerLineCount       = headerLines.countTokens();
								
								for (int innerSeq = 0; innerSeq < headerLineCount; innerSeq++)	{
									String headerLine = headerLines.nextToken().toString();
									
									StringTokenizer headerFields = new StringTokenizer(headerLine, "^t");
									int headerFieldCount       = headerFields.countTokens();
									
									// first token is the header name, the rest set the value
									String userHeaderName  = "";
									String userHeaderValue = "";
									
									for (int tokenseq = 0; tokenseq < headerFieldCount; tokenseq++)
									{
										if (tokenseq == 0)	{
											userHeaderName = headerFields.nextToken().toString() ;
										}	else {
											userHeaderValue = headerFields.nextToken().toString() ;
										}
									}
									
									((UBIConnection) connection).userheaders.put(userHeaderName, userHeaderValue);
									if (logEnabled && verbose) {
										log.append(LogManager.format(logKey, "DATA")).append("[I][DATA MANAGER > USER HEADER : [" + userHeaderName + "][" + userHeaderValue + "]");
										LogManager.logDebug(log);
										log.setLength(0);
									}
								}
							}
							
							((UBIConnection) connection).sessionCookie = req.getHeader("Cookie");
							if (logEnabled && verbose) {
								log.append(LogManager.format(logKey, "DATA")).append("[I][DATA MANAGER] > SESSION COOKIE : [" + (req.getHeader("Cookie") != null ? "****" : "") + "]");
								LogManager.logDebug(log);
								log.setLength(0);
							}
						}
						prevDbid = dbids[seq];
					}
					
					if (connection != null) {
						writeReportData(deflaterStream, connection, jrfFileName, types[seq], sqlids[seq], querys[seq], Utility.nvl(charset, dbCharsets[seq]));
					}
				}
			}
		} catch (Exception e) {
			// Overwrites any earlier, more specific message.
			errorMessage = "ER0309#Unknown error occurred while processing data response";
			
			if (logEnabled ) {
				log.append(LogManager.format(logKey, "DATA")).append("[E][DATA MANAGER] > EXCEPTION : " + errorMessage + " - " + e.getMessage());
				LogManager.logDebug(log);
				log.setLength(0);
			}
		} finally {
			if (connection != null)
			{
				try
				{
					connection.rollback();
				}
				catch (Exception rollbackException)
				{
				}
				
				try
				{
					connection.close();
				}
				catch (Exception transactionAndConnectionCloseException)
				{
				}
				finally
				{
					connection = null;
				}
			}
			
			if (deflaterStream != null)
			{
				try	{
					// Must precede deflater.end() so the remaining compressed data reaches the
					// client.
					deflaterStream.close();
				} catch (Exception streamCloseException) {
				} finally {
					deflaterStream = null;
				}
			}
			
			if (deflater != null) {
				deflater.end();
			}
			
			if (out != null)
			{
				try	{
					out.close();
				} catch (Exception outputstreamCloseException) {
				} finally {
					out = null;
				}
			}
			
			if (logEnabled) {
				log.append(LogManager.format(logKey, "DATA")).append("[I][DATA MANAGER] > END");
				LogManager.logDebug(log);
				log.setLength(0);
			}
		}
		return true;
	}
	
	
	
	
	
	
	
	
	/**
	 * Returns an open connection with auto-commit off, or null. A non-empty dburl takes the
	 * UBIDriver route. Otherwise dataSourceId is looked up in the server settings, and its type
	 * picks a naming lookup, DriverManager or a pool driver. Errors are logged, and recorded only
	 * when errorMessage is still empty.
	 */
	private Connection openConnection(String dataSourceId, String dburl) {
		StringBuffer log = new StringBuffer();
		
		if (logEnabled) {
			log.append(LogManager.format(logKey, "DATA")).append("[I][DATA MANAGER][GET CONNECTION] > START");
			LogManager.logDebug(log);
			log.setLength(0);
			
			if (verbose) {
				log.append(LogManager.format(logKey, "DATA")).append("[I][DATA MANAGER][GET CONNECTION] > DATASOURCE ID : " + dataSourceId);
				LogManager.logDebug(log);
				log.setLength(0);
			}
		}
		
		//////////////////////////////////////////////////////////////////////////////// INIT
		Connection connection = null;
		
		//////////////////////////////////////////////////////////////////////////////// PROCESSING
		try {
			if (Utility.checkNull(dburl).length() != 0) {
				// Clears any charset left by an earlier data-source connection, so the
				// per-statement charset is used for this one.
				charset = "";
				
				if (dburl.indexOf("XSLPATH=") != -1) {
					String ubiUrl = Utility.getUbiPath(dburl);
					// Takes the text between "XSLPATH=" (8 characters) and ";XSLPARAM=". A URL
					// without ";XSLPARAM=" makes substring throw, which ends in the ER0319
					// handler.
					String xslPath = ubiUrl.substring(ubiUrl.indexOf("XSLPATH=")+8, ubiUrl.indexOf(";XSLPARAM=")) ;
					String xslpath = "";
					
					if (xslPath.indexOf("/") != -1) {
						// Keeps the directory part up to the last '/'. For example, "/a/b/x.xsl"
						// gives "/a/b", which is then swapped for basePath, giving basePath +
						// "/x.xsl".
						xslpath = xslPath.substring(0, xslPath.lastIndexOf("/")) ;
					}
					
					//dburl 수정
					dburl = StringUtil.replace(ubiUrl, xslPath, StringUtil.replace(xslPath, xslpath, basePath));
				}
				// normalize the UDS URL prefix
				dburl = StringUtil.replace    (dburl, "jdbc:icm:uds:",              "jdbc:ubi:uds:");
				dburl = StringUtil.replace    (dburl, "jdbc:ubi:uds:XPlatform(Ajax)", "jdbc:ubi:uds:Servlet");
				
				if (logEnabled && verbose) {
					log.append(LogManager.format(logKey, "DATA")).append("[I][DATA MANAGER][GET CONNECTION] > URL : " + dburl);
					LogManager.logDebug(log);
					log.setLength(0);
				}
				
				Class.forName("com.quadebex.common.jdbc.driver.UBIDriver");
				// The driver is used directly rather than through DriverManager; a null result is
				// treated as a failed connection.
				connection = new UBIDriver().connect(dburl, new Properties());
				
				if (connection == null) {
					if ("".equals(errorMessage))	{
						// The message includes the full rewritten URL.
						errorMessage = "ER0311#Uds connection is null [" + dburl + "]";
					}
					
					if (logEnabled) {
						log.append(LogManager.format(logKey, "DATA")).append("[E][DATA MANAGER][GET CONNECTION] > ERROR : " + errorMessage);
						LogManager.logDebug(log);
						log.setLength(0);
					}
					
					return null;
				}
			}
			///////////////////////////////////////////////////////////////////////////////////////////////////////////////////// JNDI
			else {
				DataSourceConfig dataSourceConfig = serverConfig.getSettings().getDataSource(dataSourceId);
				if (dataSourceConfig == null) {
					if ("".equals(errorMessage))
					{
						errorMessage = "ER0312#DataSourceID [" + dataSourceId + "] not exists";
					}
					
					if (logEnabled) {
						log.append(LogManager.format(logKey, "DATA")).append("[E][DATA MANAGER][GET CONNECTION] > ERROR : " + errorMessage);
						LogManager.logDebug(log);
						log.setLength(0);
					}
					
					return null;
				}
				String ttType = dataSourceConfig.getType();
				// The lowercased log path serves only as a server hint for the "auto" type below.
				String serverType = serverConfig.getLogPath().toLowerCase();
				String ttDatasourceName = dataSourceConfig.getDataSourceName();
				charset = dataSourceConfig.getCharset();
				
				if (logEnabled && verbose) {
					log.append(LogManager.format(logKey, "DATA")).append("[I][DATA MANAGER][GET CONNECTION] > TYPE : [" + ttType + "][" + serverType + "]");
					LogManager.logDebug(log);
					log.setLength(0);
				}
				
				Context context = null;
				// "lookup" resolves the name under java:comp/env, while "nonlookup" resolves it
				// from the root InitialContext.
				if (ttType.equalsIgnoreCase("lookup") || ttType.equalsIgnoreCase("nonlookup"))
				{
					if (ttType.equalsIgnoreCase("lookup"))
					{
						context = (Context) (new InitialContext().lookup("java:comp/env"));
					}
					else
					{
						context = new InitialContext();
					}
					
					connection = ((DataSource) context.lookup(ttDatasourceName)).getConnection();
				}
				else if (ttType.equalsIgnoreCase("auto"))
				{
					boolean isLookup = false;
					
					// Uses the java:comp/env subcontext when the lowercased log path contains
					// either of these two server names, and the root context otherwise.
					if (serverType.indexOf("tomcat") >= 0 || serverType.indexOf("resin") >= 0)
					{
						isLookup = true;
					}
					
					Context namingContext = null;
					
					if (isLookup)
					{
						namingContext = (Context) new InitialContext().lookup("java:comp/env");
					}
					else
					{
						namingContext = new InitialContext();
					}
					
					connection = ((DataSource) namingContext.lookup(ttDatasourceName)).getConnection();
				}
				else if (ttType.equalsIgnoreCase("direct"))
				{
					if (dataSourceConfig != null)
					{
						Class.forName(dataSourceConfig.getDriverClassName());
						connection = DriverManager.getConnection(dataSourceConfig.getUrl(), dataSourceConfig.getUsername(), dataSourceConfig.getPassword());
					}
				}
				else if (ttType.equalsIgnoreCase("wls5.1"))
				{
					Class.forName("weblogic.jdbc.pool.Driver").newInstance();
					connection = DriverManager.getConnection("jdbc:weblogic:pool:" + ttDatasourceName);
				}
				else if (ttType.equalsIgnoreCase("jeus4.2"))
				{
					// Any type string not matched above leaves connection null and records no
					// error message.
					connection = ((Driver) Class.forName("jeus.jdbc.pool.Driver").newInstance()).connect("jdbc:jeus:pool:" + ttDatasourceName, null);
				}
			}
			
			try {
				if (connection != null)	{
					// Auto-commit is turned off so the callers' rollback can undo the statements;
					// drivers that refuse are ignored.
					connection.setAutoCommit(false);
				}
			} catch (Exception autocommitException) {
			}
		} catch (Exception e) {
			// Keeps an earlier message; otherwise records a generic one, and the method returns
			// the still-null connection.
			if ("".equals(errorMessage)) {
				errorMessage = "ER0319#Unknown getting connection error";
			}
			
			if (logEnabled) {
				log.append(LogManager.format(logKey, "DATA")).append("[E][DATA MANAGER][GET CONNECTION] > EXCEPTION : " + errorMessage + " - " + e.getMessage());
				LogManager.logDebug(log);
				log.setLength(0);
			}
		} finally {
			if (logEnabled) {
				log.append(LogManager.format(logKey, "DATA")).append("[I][DATA MANAGER][GET CONNECTION] > END");
				LogManager.logDebug(log);
				log.setLength(0);
			}
		}
		return connection;
	}
	
	/**
	 * Runs one statement on the given connection. For type "sql" it appends a framed result to the
	 * stream; "prehandle" only executes, and any other type does nothing. Errors are logged and
	 * recorded, never thrown, and the method returns true in every case.
	 */
	private boolean writeReportData(DeflaterOutputStream deflaterStream, Connection connection, String jrfFileName, String type, String sqlId, String querys, String dbCharset) {
		StringBuffer log = new StringBuffer();
		// Together with dbCharset, this charset drives the conversions in SmartStatement,
		// CharsetResultSet and the CLOB branch.
		String osCharset = serverConfig.getSettings().getEnvironment().getOsCharset();
		
		if (logEnabled) {
			log.append(LogManager.format(logKey, "DATA")).append("[I][DATA MANAGER][GET REPORTDATA] > SQL ID : " + sqlId);
			if (verbose)
			{
				log.append(LINE_SEPARATOR);
				log.append(LogManager.format(logKey, "DATA")).append("[I][DATA MANAGER][GET REPORTDATA] > OS CHARSET : " + osCharset).append(LINE_SEPARATOR);
				log.append(LogManager.format(logKey, "DATA")).append("[I][DATA MANAGER][GET REPORTDATA] > DB CHARSET : " + dbCharset).append(LINE_SEPARATOR);
				log.append(LogManager.format(logKey, "DATA")).append("[I][DATA MANAGER][GET REPORTDATA] > SQL : ").append(LINE_SEPARATOR);
				log.append("[").append(LINE_SEPARATOR);
				log.append(querys).append(LINE_SEPARATOR);
				log.append("]");
			}
			
			LogManager.logDebug(log);
			log.setLength(0);
		}
		
		//////////////////////////////////////////////////////////////////////////////// INIT
		Object decryptClassObject = null;
		Method decryptMethod      = null;
		String decryptClassName   = "";
		// Optional user decrypt class. It needs a public no-argument constructor and a public
		// DecryptStr taking six Strings. If loading fails, the failure is logged and values are
		// read without decryption.
		if (serverConfig.getSettings().getUserClass() != null) {
			decryptClassName = serverConfig.getSettings().getUserClass().getDecryptClassName();
		}
		
		//////////////////////////////////////////////////////////////////////////////// DECRYPT CLASS LOAD
		try    {
			if (!"".equals(decryptClassName)) {
				Class decryptClass = Class.forName(decryptClassName);
				if (decryptClass != null) {
					decryptClassObject      = decryptClass.newInstance();
					Class[] parameterTypes = { String.class, String.class, String.class, String.class, String.class, String.class };
					decryptMethod          = decryptClass.getMethod("DecryptStr", parameterTypes);
				}
			}
		} catch (Exception decryptClassloadException) {
			decryptClassObject = null;
			decryptMethod      = null;
			
			if (logEnabled) {
				log.append(LogManager.format(logKey, "DATA")).append("[E][DATA MANAGER] > DECRYPT CLASS LOAD EXCEPTION : [" + decryptClassName + "] " + decryptClassloadException.getMessage());
				LogManager.logDebug(log);
				log.setLength(0);
			}
		}
		
		//////////////////////////////////////////////////////////////////////////////// INIT
		SmartStatement        statement = null;
		CharsetResultSet      resultSet = null;
		ResultSetMetaData metaData  = null;
		String[] tmpStr    = new String[2];
		String tmpStr2   = null;
		byte typeByte[]  = new byte[1];
		
		try {
			// Format: SQL text, then name and value pairs, all joined by "#". A "#" inside a token
			// travels as "\b\b" and is restored below. For example, "select * from t where
			// a=?#a#1" gives SQL "select * from t where a=?", name "a" and value "1".
			StringTokenizer querysTokenizer = new StringTokenizer(querys, "#");
			Vector colValueVector = new Vector();
			Vector colNameVector = new Vector();
			int numTokens     = querysTokenizer.countTokens();
			
			// first token is the query, then alternating parameter names and values
			for (int seq = 0; seq < numTokens; seq++) {
				String token  = querysTokenizer.nextToken().toString();
				token = StringUtil.replace(token, "\b\b", "#");
				if (seq == 0) {
					querys = token ;
				}
				else if (seq%2 == 1) {
					// Odd positions are names and even positions are values. A trailing name
					// without a value is never bound, because the binding loop counts values.
					colNameVector.add(token);
				}
				else if (seq%2 == 0) {
					colValueVector.add(token);
				}
			}
			
			
			statement = new SmartStatement(connection, querys, dbCharset, osCharset);
			
			int statementIndex = 1;
			// param binding
			for (int seq = 0; seq < colValueVector.size(); seq++) {
				CallableWrapper callable = statement.getCallableStatement();
				if (callable != null) {
					// Callable statements skip registered out-parameter positions. For example,
					// with an out parameter at 1, two values are bound at 2 and 3.
					while (callable.isOutParameter(statementIndex)) {
						statementIndex++;
					}
					statement.setObject(statementIndex++, Utility.getValue((String)colNameVector.get(seq), (String)colValueVector.get(seq)));
				} else {
					statement.setObject(seq + 1,  Utility.getValue((String)colNameVector.get(seq), (String)colValueVector.get(seq)));
				}
			}
			
			// prehandle
			if (type.equals("prehandle")) {
				if (logEnabled && verbose)
				{
					log.append(LogManager.format(logKey, "DATA")).append("[I][DATA MANAGER][GET REPORTDATA][PREHANDLE] > START");
					LogManager.logDebug(log);
					log.setLength(0);
				}

				statement.execute();
				
				if (logEnabled && verbose)
				{
					log.append(LogManager.format(logKey, "DATA")).append("[I][DATA MANAGER][GET REPORTDATA][PREHANDLE] > END");
					LogManager.logDebug(log);
					log.setLength(0);
				}
			}
			// get result
			else if (type.equals("sql"))
			{
				resultSet = new CharsetResultSet(statement, dbCharset, osCharset);
				
				if (logEnabled && verbose)
				{
					log.append(LogManager.format(logKey, "DATA")).append("[I][DATA MANAGER][GET REPORTDATA][METADATA] > START");
					LogManager.logDebug(log);
					log.setLength(0);
				}
				
				metaData = resultSet.getResultSetMetaData();
				
				if (logEnabled && verbose)
				{
					log.append(LogManager.format(logKey, "DATA")).append("[I][DATA MANAGER][GET REPORTDATA][METADATA] > END");
					LogManager.logDebug(log);
					log.setLength(0);
				}
				
				int numRow              = 0;
				int numCol              = metaData.getColumnCount();
				boolean extractDataList  = false;
				String decryptColName   = null;
				String decryptCoicolnew = null;
				String dbColumnName     = null;
				String dbSchemaName     = null ;
				String dbTableName      = null ;
				InputStream   inputStream = null;
				Reader streamReader = null;
				
				StringBuffer tempString = null;
				char temp[]        = null;
				int tempInt        = 0;
				String typeName = null;
				
				// header: 'P', length of the SQL id, SQL id
				typeByte[0] = (byte) 80;
				deflaterStream.write(typeByte, 0, 1);
				
				byte[] sqlIdBytes = sqlId.getBytes("UTF-8");
				deflaterStream.write(BigEndianBytes.toBytes(sqlIdBytes.length));        
				deflaterStream.write(sqlIdBytes);        
				
				if (logEnabled) {
					log.append(LogManager.format(logKey, "DATA")).append("[I][DATA MANAGER][GET REPORTDATA][EXTRACT] > START");
					LogManager.logDebug(log);
					log.setLength(0);
				}
				
				boolean exceptionOccurred    = false;
				StringBuffer dataContent      = new StringBuffer();
				ByteArrayOutputStream dataRow = new ByteArrayOutputStream();
				ByteArrayOutputStream blobData = null;
				
				while (resultSet.next()) {
					StringBuffer rowValue = new StringBuffer();
					// Starts a new buffer before rows 1, 51, 101 and so on. Each buffer holds up
					// to 50 row records before it is flushed to the stream.
					if (numRow % 50 == 0) {
						dataRow = new ByteArrayOutputStream();
					}
					// Holds this row's LOB records in column order; they are written after the row
					// text.
					blobData = null;
					
					for (int seq = 1; seq <= numCol; seq++) {
						int columnType     = metaData.getColumnType(seq);
						String columnName = metaData.getColumnName(seq);
						// Schema and table names are fetched for each column of each row because
						// they are passed to the decrypt method.
						dbSchemaName = metaData.getSchemaName(seq) ;
						dbTableName  = metaData.getTableName(seq) ;
						String value      = null;
						
						typeName = columnType+"";
						try {
							switch (columnType) {
							case Types.LONGVARBINARY:
							// The raw type code -3 takes the same path as LONGVARBINARY.
							case -3:
								typeName = "LONGVARBINARY";
								inputStream = resultSet.getBinaryStream(seq);
								if (inputStream != null)
								{
									if (blobData == null)
									{
										blobData = new ByteArrayOutputStream();
									}
									// The length is unknown here, so writeLob counts the bytes it
									// reads. The row text carries only a numbered placeholder in
									// the column's place.
									writeLob(blobData, inputStream, -1);
									value =  "BLOB_" + (blobCounter++);
								}
								break;
							case Types.CLOB:
								typeName = "CLOB";
								Clob tmpClob = resultSet.getClob(seq);
								StringBuffer sb = new StringBuffer();
								if (tmpClob != null) {
								    // Read fully in chunks of 10240 characters, then converted
								    // from dbCharset to osCharset; a null CLOB leaves the value
								    // null and so empty.
								    streamReader = tmpClob.getCharacterStream();
								    char[] readBuf = new char[10240];
									int readCnt = 0;
								    while((readCnt=streamReader.read(readBuf))!=-1) {
								        sb.append(readBuf, 0, readCnt);
								    }
								    streamReader.close();
									value = StrUtil.convertCharSet(sb.toString(), dbCharset, osCharset);
								}
								sb = null;
								break;
							case Types.BLOB:
								typeName = "BLOB";
								Blob tmpBlob = null;
								tmpBlob = resultSet.getBlob(seq);
								if (tmpBlob != null) {
									if (blobData == null) {
										blobData = new ByteArrayOutputStream();
									}
									
									inputStream = tmpBlob.getBinaryStream();
									if (inputStream != null)
									{
										// Passes the declared BLOB length, cast to int, and
										// writeLob writes that length into the record header
										// instead of the count it read.
										writeLob(blobData, inputStream, (int)tmpBlob.length());
										value =  "BLOB_" + (blobCounter++);
									}
								}
								break;
							default:
								typeName = "DEFAULT";
	                            // Binary columns that report another type code but have these type
	                            // names are read as a stream and stored as LOB records.
	                            if (metaData.getColumnTypeName(seq).equals("image") || metaData.getColumnTypeName(seq).equals("bytea") ) { // PostgreSQL for bytea
	                                typeName = "IMAGE";
	                                inputStream = resultSet.getBinaryStream(seq);
									if (inputStream != null) {
										if (blobData == null) {
										    blobData = new ByteArrayOutputStream();
									    }
										writeLob(blobData, inputStream, -1);
										value =  "BLOB_" + (blobCounter++);
									} 
	                            } else {
									try {
									    value = resultSet.getString(seq);
										if (decryptMethod != null) {
											try {
												Object[] decryptParameter = { jrfFileName, sqlId, dbSchemaName, dbTableName, columnName, value };
												// A non-null result replaces the raw value, and a
												// null result keeps it. If decryption throws, the
												// raw value is kept and written to the log.
												Object errorMessageI = decryptMethod.invoke(decryptClassObject, decryptParameter);
												if (errorMessageI != null)
												{
													value =  errorMessageI.toString();
												}
											} catch (Exception decryptException) {
												if (logEnabled) {
													log.append(LogManager.format(logKey, "DATA")).append("[E][DATA MANAGER][GET REPORTDATA] > GET RESULTSET DECRYPT EXCEPTION : COLUMN[" + columnName + "], COLDATA[" + value + "] - " + decryptException.getMessage());
													LogManager.logDebug(log);
													log.setLength(0);
												}
											}
										}
									}
									catch (Exception e) {
										// A failed getString leaves value null, so the column is
										// written empty and the statement is later flagged with
										// ER0327.
										exceptionOccurred = true;
									}
	                            }
								break;
							}
							
						} catch (Exception columnException) {
							if (logEnabled) {
								log.append(LogManager.format(logKey, "DATA")).append("[E][DATA MANAGER][GET REPORTDATA][EXTRACT] > EXCEPTION : COLUMN[" + columnName + "], TYPE[" + typeName + "], ROW[" + (numRow+1) + "] - " + columnException.getMessage());
								LogManager.logDebug(log);
								log.setLength(0);
							}
							exceptionOccurred = true;
						} finally {
							// Both streams are closed and cleared after every column, so a reader
							// opened for one column is never reused by the next.
							if (streamReader != null) {
								try {
									streamReader.close();
									streamReader = null;
								} catch (Exception streamReaderCloseException) {
									streamReader = null;
								}
							}
							if (inputStream != null) {
								try {
									inputStream.close();
									inputStream = null;
								} catch (Exception inputStreamCloseException) {
									inputStream = null;
								}
							}
						}
						// Null becomes "", "#" is escaped as "\b\b" (the same escape used for the
						// incoming SQL), and NUL characters are removed. For example, "a#b" and
						// null with separator "^t" give "a\b\bb^t^t".
						value = Utility.nullToEmpty(value);
						value = StringUtil.replace(value, "#", "\b\b") ;
						value = Utility.nullToEmpty(value);
						value = StringUtil.replace(value, '\0'+"", "");
						rowValue.append(value);
						rowValue.append(columnSeparator);
					}
					numRow++;
					
					// 프리뷰 Row가 정의되었을 때 로그에 출력
					if (numRow <= previewRows) {
						dataContent.append("["+numRow+"]").append(rowValue).append(LINE_SEPARATOR);
					}
					// rows are flushed to the stream in blocks of 50
					byte[] dataBytes = rowValue.toString().getBytes("UTF-8");
					// Row record: byte 1, a 4-byte length of the UTF-8 row text, the text itself,
					// then this row's LOB records.
					typeByte[0] = (byte) 1;
					dataRow.write(typeByte, 0, 1);
					dataRow.write(BigEndianBytes.toBytes(dataBytes.length), 0, 4);
					dataRow.write(dataBytes);
					if (blobData != null) {
						dataRow.write(blobData.toByteArray());
						try {
							blobData.close();
							blobData = null;
						} catch (Exception ioException) {
						}
					}
					// Flushes a full block of 50 rows. For example, 120 rows are written as blocks
					// of 50, 50 and then a final 20 after the loop.
					if (numRow % 50 == 0) {
						deflaterStream.write(dataRow.toByteArray());
					}
				}
				
				// Applies when any column failed and no earlier error was recorded.
				if (exceptionOccurred && "".equals(errorMessage)) {
					errorMessage = "ER0327#Error extracting column data";
				}
				
				if (logEnabled) {
					log.append(LogManager.format(logKey, "DATA")).append("[I][DATA MANAGER][GET REPORTDATA][EXTRACT][" + sqlId + "] > DATA ROW : " + numRow);
					if (verbose && detailedLog) {
						log.append(LINE_SEPARATOR);
						log.append("[").append(LINE_SEPARATOR);
						
						log.append(dataContent);
						
						log.append("]");
					}
					
					LogManager.logDebug(log);
					log.setLength(0);
				}
				
				if (logEnabled) {
					log.append(LogManager.format(logKey, "DATA")).append("[I][DATA MANAGER][GET REPORTDATA][EXTRACT] > END");
					LogManager.logDebug(log);
					log.setLength(0);
				}
				
				
				// Writes the partial last block. With zero rows, or an exact multiple of 50,
				// nothing remains to write.
				if (numRow % 50 != 0)	{
					deflaterStream.write(dataRow.toByteArray());
				}
				
	            // end of data flag
	            typeByte[0] = (byte) 0;
	            // A single 0 byte written straight to the stream marks the end of this statement's
	            // rows.
	            deflaterStream.write(typeByte, 0, 1);
				
				typeByte[0] = (byte) 70; // 'F'
				dataRow.write(typeByte, 0, 1);
				dataRow.write(BigEndianBytes.toBytes(numRow), 0, 4);
				
				dataRow.close();
				dataRow = null;
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			
			// Messages that begin with "ER0" are kept as codes and get the SQL id inserted before
			// the first "-". For example, "ER0400#bad - x" with id q1 becomes "ER0400#bad [q1] -
			// x". Without a "-", substring throws and the message is kept unchanged.
			int exeptionPos = e.getMessage() == null ? -1 : e.getMessage().indexOf("ER0");
			
			if (exeptionPos == 0) {
				if ("".equals(errorMessage)) {
					errorMessage = e.getMessage();
					try {
						tmpStr2 = errorMessage.substring(0, errorMessage.indexOf("-")) + "[" + sqlId + "] -" + errorMessage.substring(errorMessage.indexOf("-") + 1, errorMessage.length());
						errorMessage = tmpStr2;
					} catch (Exception e1) {
					}
				}
			} else if ("".equals(errorMessage)) {
				// Any other exception becomes ER0329 with the SQL id and the original message,
				// unless an error was already recorded.
				errorMessage = "ER0329#Unknown error getting data [" + sqlId + "] - " + e.getMessage();
			}
			
			if (type.equals("sql")) {
				tmpStr[1] = "#" + sqlId + "#\"\"" ;
			}
			
			if (logEnabled) {
				log.append(LogManager.format(logKey, "DATA")).append("[E][DATA MANAGER][GET REPORTDATA] EXCEPTION > SQLID[" + sqlId + "] : " + errorMessage);
				LogManager.logDebug(log);
				log.setLength(0);
			} else {
				e.printStackTrace();
			}
		} finally {
			if (resultSet != null)
			{
				try
				{
					// The result set is closed before its statement, and each close failure is
					// ignored so the other still runs.
					resultSet.closeAll();
					resultSet = null;
				}
				catch (Exception e)
				{
				}
			}
			if (statement != null) {
				try {
					statement.close();
					statement = null;
				} catch (Exception e) {}
			}
		}
		
		if (logEnabled) {
			log.append(LogManager.format(logKey, "DATA")).append("[I][DATA MANAGER][GET REPORTDATA] > END");
			LogManager.logDebug(log);
			log.setLength(0);
		}
		
		return true;
	}
	
	/**
	 * Writes a LOB as type byte 2, its length and its bytes. A length of -1 means
	 * the length is unknown and is counted while reading.
	 */
	private void writeLob(ByteArrayOutputStream dataStream, InputStream inputStream, int dataLength) {
		// Does nothing for a null stream. Otherwise the whole stream is buffered in memory before
		// the record is written, so a read failure adds no partial record to dataStream.
		if (inputStream != null)	{
			byte[] lobType = {0x02};
			ByteArrayOutputStream lobByte = new ByteArrayOutputStream();
			
			try {
				byte[] lobBuffers = new byte[10240] ;
				int nread      = 0;
				int nTotRead   = 0;
				int readCount;
				// Reads in chunks of 10240 bytes while read returns a positive count, so it stops
				// at end of stream and also on a zero-byte read.
				while ((readCount = inputStream.read(lobBuffers)) > nread) {
					if (lobByte == null) {
						dataStream.write(lobBuffers, 0, readCount);
					} else {
						nTotRead += readCount;
						lobByte.write(lobBuffers, 0, readCount);
					}
				}
				
				if (lobByte != null) {
					dataStream.write(lobType,               0, 1);
					// Uses the declared length when given, and otherwise the count read. For
					// example, a 25000-byte stream with -1 is read as 10240, 10240 and 4520 bytes,
					// and the header says 25000.
					dataStream.write(BigEndianBytes.toBytes(dataLength == -1 ? nTotRead : dataLength), 0, 4);
					dataStream.write(lobByte.toByteArray());
				}
			} catch (Exception e) {
				// Wrapped unchecked so the caller's per-column handler in writeReportData catches
				// it and carries on with the row.
				throw new RuntimeException(e);
			} finally {
				try {
					if (lobByte != null) {
						lobByte.close();
						lobByte = null;
					}
				} catch (Exception ioException) {
				}
				try {
					if (inputStream != null) {
						// Closes the caller's stream here too; writeReportData also closes it and
						// clears its own reference.
						inputStream.close();
						inputStream = null ;
					}
				} catch (Exception ioException) {
				}
			}
		}
	}
	
	/**
	 * Decodes an encoded request parameter value; returns "" on failure.
	 * @param query encoded value
	 */
	private String decodeValue(String query) {
		try {
			// Base64-decodes the value, builds a String with the platform default charset, then
			// applies UnicodeFormatter.decode, passing the result through checkNull before and
			// after.
			return Utility.checkNull(UnicodeFormatter.decode(Utility.checkNull(new String(new Base64Decoder().decode(query)))));
		} catch (Exception e) {
			return "";
		}
	}
}
