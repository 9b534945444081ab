package com.quadebex.viewer.report.preview;

import barcode.BarcodeBase;
import chart.ChartContext;
import com.quadebex.common.util.HttpConnectionImpl;
import com.quadebex.common.util.UrlConnectionOpener;
import com.quadebex.viewer.report.export.urf.UbiDocument;
import app.log.AppLog;
import app.log.GlobalSettings;
import app.log.SqlFormatConstants;
import report.export.ExportManager;
import app.htmltext.PageSlots;
import app.htmltext.PaperSize;
import htmltext.RtfExportContext;
import logging.AppLogger;
import app.render.ReportForm;
import app.brivovik.BrivovikWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Connection;
import java.util.Hashtable;
import java.util.Properties;

public class UbiViewer implements SqlFormatConstants {

	static {
		// Set in the static initializer so headless mode is in effect before any AWT class is used
		// by an instance, letting rendering run without a display.
		System.setProperty("java.awt.headless", "true");
	}
	public String fileURL, baseURL, servletURL1, servletURL2;
	public String jrfFileDir, jrfFileName;
	public String masterFileDir = "", masterFileName = "", byteOrder = "all";
	public String dataSource, exectype, arg;
	public boolean isUTF8 = false, isDeflater = false, isBase64 = false;
	public boolean isPaging = true;
	public int zoomPercent = 100;
	public boolean autoFit = true, autoRefresh = true;
	public boolean isUnicode = false;
	public double exportScale = 1.0D;
	public boolean isMultiReport = false, changed = false;
	public int multiCount = 1;
	public boolean isMultiReportPaging = true;
	public String resource = null;
	public String black = "255,255,255";
	public String reportTitle = "";
	public String sheetName = "";
	public String reportOption = "";
	public String ubiServerURL = null;

	public boolean isLocalFile = false;
	public boolean isLocalData = false;
	public String clientType = "";
	public boolean isRuntimeReport = false;
	public String runtimeReportSrc = "";
	public String datasetInfos = "";

	public java.util.ArrayList pageList = null;
	public String serviceApiUrl = "";
	public String serviceDatanodeName = "";
	public java.util.ArrayList imageList = null;
	public java.util.ArrayList serviceList = null;
	public boolean isCompact = false;
	public boolean isCompiled = false;
	public String rowdim = "^n", coldim = "^t";

	public Properties settings;
	public Properties defaults;
	public Properties overrideProps = null;
	public String fontElement = null;
	public String fontName = "Dialog";
	public String imagePath = "/work/images/", imageDir = "/work/images/";
	public String commonImageDir = "/work/commonimages/";
	public String commonImageDirAlt = "/work/commonimages/";
	public String commonItemFile = "property/commonitem.xml";

	public UbiViewer viewer;
	public javax.swing.JFrame frame;
	public PreviewPanel previewPanel;
	public ReportForm reportForm;
	private ChartContext chartContext;
	public ReportForm currentLoader;
	public ReportForm[] loaders;
	public boolean flushEnabled = true;
	public boolean autoScale = true;
	private int selectedIndex;
	public String exportMode = "D";
	public boolean encode = false, encrypt = true;
	public boolean autoRun = true;
	private String requestText = "";
	private String execPrint = "";
	public Hashtable cacheTable = null;
	private boolean exists = false;
	private boolean exportEnd = false;
	public String exportFileName = null, exportSuffix = "";
	public boolean exportAsOrgImage = false;

	public String packBitsCompression = "PACKBITS";
	public double imageScale = 1;
	public String exportPassword;
	public boolean pdfAllowPrinting = true, pdfAllowModify = true, pdfAllowCopy = true;
	public int exportPageFrom = 0, exportPageTo = 0;

	public boolean isOpen = false;
	public Connection dbConnection = null;
	public java.util.Hashtable pageCache = null, bookmarkCache = null,
			linkCache = null;
	public java.util.Hashtable dataCache = null;
	public java.util.Hashtable imageCache = null;

	public boolean isLoaded = false;
	public String groupCode = "", groupName = "";
	public boolean isURF = false;
	public UbiDocument document = null;
	public boolean isDebug = false;
	public boolean fontRevision = true;
	private String errorMessage = "";
	private int errorCode = 0;
	public boolean includeImage = false;
	public boolean isHtmlPageBreak = false;

	public boolean usefont2 = false;
	public String serviceId = "";
	public boolean isUrfPreview = false;
	public boolean excelExportLineItem = false;
	public boolean adjustpage = false;
	public String excelPrintPaperSize = "";
	public int excelPrintfitWidth = 0;
	public int excelPrintfitHeight = 0;
	public boolean excelSheetPerReport = false;
	public boolean excelSheetPerMasterPage = false;
	public boolean excelSheetPerPage = false;
	public int excelSheetPerPageCount = 100;
	public boolean excelOrgItemType = false;
	public boolean hml_TableProtect = false;
	public String textWrap = "InFrontOfText";
	public String exportFormat = "hml";
	public boolean isZipExportFile = false;
	public boolean isTiffPerPage = false;
	public boolean docxTableFixed = true;

	public String session = "", sessionid = "", sessionKey = "";
	public boolean isSessionSet = false;
	public int pageOffset = 0;
	public int pageCount = 0;
	public String gatewayProtocolType = "1";
	public boolean isExportChartImage = true;
	public boolean isSmoothing = true;
	private ExportManager[] exportManagers = null;
	private UbiDocument sourceDocument = null;
	private boolean hasError = false;
	public boolean isBrivovik = false;
	private BrivovikWriter brivovikWriter = null;
	public String brivovikClassName = "";
	public boolean isStreaming = false;
	public boolean isSvg = false;
	public OutputStream socketOutput = null;
	public String clientHost = "";
	public boolean isRedbc = false;
	public BarcodeBase drmHandler = null;

	public String drmDocNumber = "", drmDocName = "", drmPageNames = "";
	public String drmCopyProtectFileName = "", drmBarcodeType = "";
	public int drmVersion = 1;
	public String clientAddr = "";
	public String clientAgent = "";
	private String inputText = "";
	/**
	 * Each viewer starts with its own UrlConnectionOpener, and the field can be replaced before
	 * loading.
	 */
	public HttpConnectionImpl httpConnection = new UrlConnectionOpener();

	public boolean masterItemToImage = false;
	public boolean isPrintable = false;
	public boolean isEForm = false;
	public boolean isUrlImage = false;
	private String messageText = "";
	public RtfExportContext printOptions = new RtfExportContext();
	public boolean isCached = false, isFastMode = true, isSearchable = false;
	public PageSlots outlineItems = null;
	public boolean isPdfOutline = false;
	public int maxPageCount = 9999999;
	public boolean isLinkEnabled = false, isTextOnly = false;
	public boolean useOutputStream = true, isPageBreak = false;
	public String pageSize = "";
	public boolean isRotated = false;
	public final String lineSeparator = System.getProperty("line.separator");
	public final String tab = "\t";
	public String logId = "";
	public boolean isWatermarked = false;
	public String logPrefix = "";
	public int limitedPage = 0;
	private ExportManager exportManager = null;
	public String templateName = "";
	public int startPage = 0;
	public int endPage = 0;
	private static final java.util.regex.Pattern HEX_PATTERN = java.util.regex.Pattern
			.compile("\\p{XDigit}+");
	public int processedCount = 0;

	public UbiViewer() {
	}

	public UbiViewer(boolean exists) {
		this(exists, false);
	}

	public UbiViewer(boolean exists, boolean exportEnd) {
		this.exists = exists;
		this.exportEnd = exportEnd;
		prepare();
	}

	public UbiViewer(String fileURL, String servletURL1, String servletURL2,
					 String jrfFileDir, String jrfFileName,
					 String dataSource) {
		// The shorter constructors fill in defaults in this order: arg "", exectype "TYPE2",
		// resource "auto", autoRun false, isUTF8 false, flag false, rowdim "^n", coldim "^t",
		// isUnicode false, isBase64 false.
		this(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName,
				dataSource, "", "TYPE2", "auto", false);
	}

	public UbiViewer(String fileURL, String servletURL1, String servletURL2,
					 String jrfFileDir, String jrfFileName,
					 String dataSource, String arg) {
		this(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName,
				dataSource, arg, "TYPE2", "auto", false);
	}

	public UbiViewer(String fileURL, String servletURL1, String servletURL2,
					 String jrfFileDir, String jrfFileName,
					 String dataSource, String arg, String exectype) {
		this(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName,
				dataSource, arg, exectype, "auto", false);
	}

	public UbiViewer(String fileURL, String servletURL1, String servletURL2,
					 String jrfFileDir, String jrfFileName,
					 String dataSource, String arg, String exectype,
					 String resource) {
		this(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName,
				dataSource, arg, exectype, resource, false);
	}

	public UbiViewer(String fileURL, String servletURL1, String servletURL2,
					 String jrfFileDir, String jrfFileName,
					 String dataSource, String arg, String exectype,
					 String resource, boolean autoRun) {
		this(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName,
				dataSource, arg, exectype, resource, autoRun, false);
	}

	public UbiViewer(String fileURL, String servletURL1, String servletURL2,
					 String jrfFileDir, String jrfFileName,
					 String dataSource, String arg, String exectype,
					 String resource, boolean autoRun, boolean isUTF8) {
		this(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName,
				dataSource, arg, exectype, resource, autoRun, isUTF8, false);
	}

	public UbiViewer(String fileURL, String servletURL1, String servletURL2,
					 String jrfFileDir, String jrfFileName,
					 String dataSource, String arg, String exectype,
					 String resource, boolean autoRun, boolean isUTF8,
					 boolean flag) {
		this(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName,
				dataSource, arg, exectype, resource, autoRun, isUTF8, flag,
				"^n", "^t");
	}

	public UbiViewer(String fileURL, String servletURL1, String servletURL2,
					 String jrfFileDir, String jrfFileName,
					 String dataSource, String arg, String exectype,
					 String resource, boolean autoRun, boolean isUTF8,
					 boolean flag, String rowdim, String coldim) {
		this(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName,
				dataSource, arg, exectype, resource, autoRun, isUTF8, flag,
				rowdim, coldim, false);
	}

	public UbiViewer(String fileURL, String servletURL1, String servletURL2,
					 String jrfFileDir, String jrfFileName,
					 String dataSource, String arg, String exectype,
					 String resource, boolean autoRun, boolean isUTF8,
					 boolean flag, String rowdim, String coldim,
					 boolean isUnicode) {
		this(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName,
				dataSource, arg, exectype, resource, autoRun, isUTF8, flag,
				rowdim, coldim, isUnicode, false);
	}

	public UbiViewer(String fileURL, String servletURL1, String servletURL2,
					 String jrfFileDir, String jrfFileName,
					 String dataSource, String arg, String exectype,
					 String resource, boolean autoRun, boolean isUTF8,
					 boolean flag, String rowdim, String coldim,
					 boolean isUnicode, boolean isBase64) {
		this.isUnicode = isUnicode;
		this.fileURL = fileURL;
		this.servletURL1 = servletURL1;
		this.servletURL2 = servletURL2;
		this.jrfFileDir = jrfFileDir;
		this.jrfFileName = jrfFileName;
		this.dataSource = dataSource;
		this.arg = arg;
		this.autoRun = autoRun;
		// Any exectype other than TYPE3 or TYPE5 is stored as TYPE2. A null exectype throws here.
		if (!exectype.equals("TYPE3") && !exectype.equals("TYPE5")) {
			exectype = "TYPE2";
		}
		this.exectype = exectype;
		this.resource = resource;
		this.isUTF8 = isUTF8;
		this.rowdim = parseDelimiter(rowdim);
		this.coldim = parseDelimiter(coldim);
		this.isBase64 = isBase64;
		// Fields must all be assigned before init, because init goes on to check the client and
		// load the report.
		init();
	}

	/**
	 * AppLog.logger is static, so this sets the logger for every viewer, not just this one.
	 */
	public final void setLogger(AppLogger logger) {
		AppLog.logger = logger;
	}

	public static final void main(String[] args) {
		// With null args the viewer is only prepared, not loaded. Argument counts other than 6 to
		// 10 do nothing.
		if (args == null) {
			new UbiViewer(true);
		} else {
			int length = args.length;
			if (length == 6)
				new UbiViewer(args[0], args[1], args[2], args[3],
						args[4], args[5]);
			else if (length == 7)
				new UbiViewer(args[0], args[1], args[2], args[3],
						args[4], args[5], args[6]);
			else if (length == 8) {
				new UbiViewer(args[0], args[1], args[2], args[3],
						args[4], args[5], args[6], args[7]);
			} else if (length == 9) {
				new UbiViewer(args[0], args[1], args[2], args[3],
						args[4], args[5], args[6], args[7],
						args[8]);
			} else if (length == 10) {
				new UbiViewer(args[0], args[1], args[2], args[3],
						args[4], args[5], args[6], args[7],
						args[8], args[9].equals("true"));
			}
		}
	}

	/**
	 * Order matters here: the self-reference and shared globals are set up before the client, and
	 * the report loads only if both checks pass. Exceptions from loadReport are dropped, so a
	 * failed load leaves the viewer constructed.
	 */
	public final void init() {
		this.viewer = this;

		this.flushEnabled = false;
		initGlobals();

		setUpClient();
		if (!checkClient())
			return;
		if (!checkReady())
			return;
		try {
			loadReport();
		} catch (Exception e) {
		}
	}

	/**
	 * Like init but stops after shared setup. No client checks are run and nothing is loaded.
	 */
	public final void prepare() {
		this.flushEnabled = false;
		this.viewer = this;
		initGlobals();
	}

	/**
	 * Only the page, bookmark, link and image caches are reset. dataCache and cacheTable keep
	 * their contents.
	 */
	private void clearCaches() {
		this.pageCache = null;
		this.bookmarkCache = null;
		this.linkCache = null;
		this.imageCache = null;
	}

	// Fills the shared paper size table and default font list once for all viewers.
	private static final synchronized void initGlobals() {
		if ((GlobalSettings.table == null)
				|| (GlobalSettings.table.size() < 1)) {
			GlobalSettings.table = new java.util.Hashtable();
			for (int i = 0; i < PAPER_SIZE_NAMES.length; i++) {
				GlobalSettings.table.put(PAPER_SIZE_NAMES[i], new PaperSize(PAPER_SIZE_NAMES[i]));
			}
		}

		if (GlobalSettings.pending.size() == 0) {
			GlobalSettings.pending.addElement("ANTIQUE OLIVE");
			GlobalSettings.pending.addElement("ARIAL");
			GlobalSettings.pending.addElement("ARIAL NARROW");
			GlobalSettings.pending.addElement("BOOK ANTIQUA");
			GlobalSettings.pending.addElement("BOOKMAN OLD STYLE");
			GlobalSettings.pending.addElement("GARAMOND");
			GlobalSettings.pending.addElement("GEORGIA");
			GlobalSettings.pending.addElement("PALATINO LINOTYPE");
			GlobalSettings.pending.addElement("TAHOMA");
			GlobalSettings.pending.addElement("TIMES NEW ROMAN");
			GlobalSettings.pending.addElement("TREBUCHET MS");
			GlobalSettings.pending.addElement("VERDANA");
			GlobalSettings.pending.addElement("COMIC SANS MS");
			GlobalSettings.pending.addElement("COURIER NEW");
			GlobalSettings.pending.addElement("HY\uad81\uc11cB");
			GlobalSettings.pending.addElement("LUCIDA SANS UNICODE");
		}
	}

	/**
	 * Displays only after the same client and readiness checks that init uses, and does nothing if
	 * either fails.
	 */
	public final void loadPage() {
		if (!checkClient())
			return;
		if (!checkReady()) {
			return;
		}
		this.displayReport();
	}

	public final boolean RetrieveGZipUrf(String urfFileName, String infoFileName, boolean flag) {
		StringBuffer buffer = new StringBuffer();
		// START and END lines are logged only when logId is non-empty and isDebug is on. Every
		// return path logs its own END.
		if (!"".equals(logId) && isDebug) {
			buffer.append(AppLog.format(logId, "UBIVIEWLIB"))
					.append("[I]" + logPrefix + "[RETRIEVE_GZIPURF] > START");
			AppLog.log(buffer);
			buffer.setLength(0);
		}

		// Both file names must be non-null and non-empty. Otherwise the method fails before
		// touching any file.
		if ((urfFileName == null) || ("".equals(urfFileName)) || (infoFileName == null) || ("".equals(infoFileName))) {
			errorMessage = "ER0863#Urf(or Info) file name is none";
			if (!"".equals(logId) && isDebug) {
				buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append("[E]" + logPrefix
						+ "[RETRIEVE_GZIPURF] > ERROR : " + errorMessage);
				AppLog.log(buffer);
				buffer.setLength(0);
			}
			if (!"".equals(logId) && isDebug) {
				buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append(
						"[I]" + logPrefix + "[RETRIEVE_GZIPURF] > END");
				AppLog.log(buffer);
				buffer.setLength(0);
			}
			return false;
		}

		java.io.RandomAccessFile file = null;
		int totalPage = 0;
		try {
			file = new java.io.RandomAccessFile(infoFileName, "r");
			file.seek(0L);
			// The first int of the info file is the page count. Its page end offsets are read
			// separately by readPageDocument.
			totalPage = file.readInt();
		} catch (Exception e) {
			errorMessage = "ER0864#Error accessing info file";
			if (!"".equals(logId) && isDebug) {
				buffer.append(AppLog.format(logId, "UBIVIEWLIB"))
						.append("[E]" + logPrefix
								+ "[RETRIEVE_GZIPURF] > RANDOM ACCESS FILE EXCEPTION : " + errorMessage
								+ " - " + e.getMessage());
				AppLog.log(buffer);
				buffer.setLength(0);
			}
			if (!"".equals(logId) && isDebug) {
				buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append(
						"[I]" + logPrefix + "[RETRIEVE_GZIPURF] > END");
				AppLog.log(buffer);
				buffer.setLength(0);
			}
			return false;
		} finally {
			if (file != null) {
				try {
					file.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Page 1 is required: if it cannot be read, the whole retrieval fails. Each
		// readPageDocument call reopens both files.
		document = readPageDocument(urfFileName, infoFileName, 1);
		if (document == null) {
			errorMessage = "ER0865#Error creating document";
			if (!"".equals(logId) && isDebug) {
				buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append("[E]" + logPrefix
						+ "[RETRIEVE_GZIPURF] > ERROR : " + errorMessage);
				AppLog.log(buffer);
				buffer.setLength(0);
			}
			if (!"".equals(logId) && isDebug) {
				buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append("[I]" + logPrefix
						+ "[RETRIEVE_GZIPURF] > END");
				AppLog.log(buffer);
				buffer.setLength(0);
			}
			return false;
		}
		// Pages 2 to totalPage are appended in order. A page that cannot be read is skipped
		// without error, so the document may hold fewer pages than totalPage. A count of 0 or 1
		// loads page 1 only.
		if (totalPage > 1) {
			for (int i = 2; i <= totalPage; i++) {
				UbiDocument _doc = readPageDocument(urfFileName, infoFileName, i);
				if (_doc != null) {
					document.addDocument(_doc);
				}
			}
		}

		if (document != null) {
			try {
				// reportForm, the document's viewer and isURF must be set before loadReport runs,
				// because it works from this URF document.
				reportForm = new ReportForm(this);
				document.setViewer(this);
				isURF = true;
				// The Brivovik writer is created only once per viewer, from the first document
				// loaded while isBrivovik is set.
				if (isBrivovik && brivovikWriter == null) {
					brivovikWriter = new BrivovikWriter(this);
					brivovikWriter.setContent(document.getContent());
				}
				loadReport();
			} catch (Exception e) {
				errorMessage = "ER0866#Unknown error occurred while processing export";
				if (isDebug) {
					if ("".equals(logId)) {
						java.lang.System.out.println("Load Report Error : " + errorMessage
								+ " - " + e.getMessage());
						e.printStackTrace();
					} else {
						buffer.append(AppLog.format(logId, "UBIVIEWLIB"))
								.append("[E]" + logPrefix
										+ "[RETRIEVE_GZIPURF] > LOAD REPORT EXCEPTION : " + errorMessage + " - "
										+ e.getMessage());
						AppLog.log(buffer);
						buffer.setLength(0);
					}
				}
				if (!"".equals(logId) && isDebug) {
					buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append("[E]" + logPrefix
							+ "[RETRIEVE_GZIPURF] > END");
					AppLog.log(buffer);
					buffer.setLength(0);
				}
				return false;
			}
		}
		if (!"".equals(logId) && isDebug) {
			buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append("[I]" + logPrefix
					+ "[RETRIEVE_GZIPURF] > END");
			AppLog.log(buffer);
			buffer.setLength(0);
		}
		return true;
	}

	private UbiDocument readPageDocument(String urfFileName, String infoFileName, int pageIndex)
	{
		java.io.File urfFile = new java.io.File(urfFileName);
		if (!urfFile.exists())
			return null;
		java.io.File infoFile = new java.io.File(infoFileName);
		if (!infoFile.exists()) {
			return null;
		}
		java.io.RandomAccessFile file = null;
		long start = -1L;
		long end = -1L;
		long length = 0L;
		try {
			file = new java.io.RandomAccessFile(infoFile, "r");
			// The info file holds the end offset of each page as a long, starting at byte 40.
			if (pageIndex == 1) {
				start = 0L;
				file.seek(40L);
				end = file.readLong();
			} else {
				// A later page starts where the one before it ends, so reading two longs from 40 +
				// 8 * (pageIndex - 2) gives its start and end. For page 3 that seeks byte 48,
				// reads the end of page 2 as the start, then the end of page 3 from byte 56.
				file.seek(40 + 8 * (pageIndex - 2));
				start = file.readLong();
				end = file.readLong();
			}
			// If reading the offsets fails, length stays 0. readGzipText then reads no bytes, the
			// empty gzip stream fails, it returns "", and this method returns null.
			length = end - start;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (file != null) {
				try {
					file.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		UbiDocument pageDocument = null;
		try {
			String xml = readGzipText(urfFile, start, length);
			if ((xml != null) && (!xml.equals(""))) {
				java.io.StringReader reader = new java.io.StringReader(xml);
				pageDocument = new UbiDocument(urfFileName);
				if (pageDocument != null) {
					pageDocument.isStreamPage = true;
					pageDocument.load(reader);
				}
			}
		} catch (Exception e) {
			if ("".equals(logId)) {
				e.printStackTrace();
			} else {
				StringBuffer buffer = new StringBuffer();
				buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append(
						"[E]" + logPrefix + "[GET GZIP_STREAMPAGE] > EXCEPTION : " + e.getMessage());
				AppLog.log(buffer);
				buffer.setLength(0);
			}
		}
		return pageDocument;
	}

	/**
	 * Reads exactly length bytes starting at position, gunzips them, and decodes the result as
	 * UTF-8 with surrounding whitespace trimmed. On any failure it sets errorMessage and returns
	 * "" rather than null.
	 */
	private String readGzipText(java.io.File file, long position, long length) {
		StringBuffer data = new StringBuffer();
		java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
		java.io.FileInputStream fis = null;
		// The file stream is closed in finally, including when skipping, reading or decompressing
		// fails.
		try {
			fis = new java.io.FileInputStream(file);
			fis.skip(position);
			java.io.ByteArrayOutputStream baos = null;
			long size = length;
			byte[] buff = new byte[8192];
			int len;
			// Each read asks for no more than the bytes still owed, so the next page's data is
			// never pulled in. The loop also stops early at end of file.
			while ((len = fis.read(buff, 0, (int) Math.min(8192L, size))) > 0) {
				bos.write(buff, 0, len);
				size -= len;
				if (size == 0L) {
					break;
				}
			}
			byte[] baf = bos.toByteArray();
			bos.close();
			java.io.ByteArrayInputStream bis = new java.io.ByteArrayInputStream(baf);
			// The slice is buffered whole before decompressing, so the gzip stream sees only this
			// page's bytes.
			java.util.zip.GZIPInputStream gis = new java.util.zip.GZIPInputStream(bis);
			java.io.BufferedInputStream bfis = new java.io.BufferedInputStream(gis);
			baos = new java.io.ByteArrayOutputStream();
			byte[] bb = null;
			while ((len = bfis.read((bb = new byte[8192]), 0, 8192)) > 0) {
				baos.write(bb, 0, len);
			}
			bfis.close();
			gis.close();
			bis.close();
			baos.close();
			data.append(baos.toString("UTF-8"));
		} catch (Exception e) {
			errorMessage = "ER0843#Error reading gzip urf";
			if ("".equals(logId)) {
				e.printStackTrace();
			} else {
				StringBuffer buffer = new StringBuffer();
				buffer.append(AppLog.format(logId, "UBIVIEWLIB"))
						.append("[E]" + logPrefix + "[READ GZIP_URF] > EXCEPTION : " + errorMessage
								+ " - " + e.getMessage());
				AppLog.log(buffer);
				buffer.setLength(0);
			}
			return "";
		} finally {
			if (fis != null)
				try {
					fis.close();
				} catch (Exception localException) {
				}
		}
		return data.toString().trim();
	}

}
