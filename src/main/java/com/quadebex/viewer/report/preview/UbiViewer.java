/*
 * Drives one report run from its settings to its result. The request settings (form file, server
 * URLs, data sources, arguments, execution and export type) sit in public fields. The form is read
 * from a server or from local storage, given its data sources, arguments and local data sets, and
 * filled by its sqlPre script, data load and sqlPost script. executeByType then opens print
 * preview or exports. The usual order is a constructor or setParameters, then optionally
 * setDataset and setExportParams, then loadReport. Finished URF documents can also be read page by
 * page from a gzip file whose page end offsets sit in an info file, and then rebuilt, streamed as
 * text or drawn as SVG.
 */
package com.quadebex.viewer.report.preview;

import barcode.BarcodeBase;
import com.quadebex.common.util.HttpConnectionImpl;
import com.quadebex.common.util.UrlConnectionOpener;
import com.quadebex.viewer.report.export.urf.UbiDocument;
import app.log.AppLog;
import app.log.GlobalSettings;
import app.log.SqlFormatConstants;
import com.quadebex.viewer.report.repository.item.LinkRegistry;
import report.export.ExportManager;
import app.htmltext.PageSlots;
import app.htmltext.PaperSize;
import org.apache.log4j.Logger;
import app.render.ReportForm;
import app.brivovik.BrivovikWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Connection;
import java.util.Hashtable;
import java.util.Properties;
import app.htmltext.FontFallback;
import com.quadebex.common.util.StrUtil;
import com.quadebex.common.util.StringTokenizer;
import java.io.File;
import java.io.RandomAccessFile;
import report.component.BlobImageLoader;
import app.html.HtmlTableConverter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import app.report.model.PageSetup;
import talrifen.TalrifenReportBuilder;
import export.ExportException;
import app.error.PdfException;
import com.quadebex.common.util.ChartDefaults;
import com.quadebex.common.util.UnicodeFormatter;
import app.report.model.KeyValuePair;
import reader.FormFileReader;
import app.script.ScriptProgram;
import stream.StreamUtil;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Vector;
import app.render.ValueTable;
import app.report.model.DataSourceInfo;
import app.report.model.UbiConnectionConfig;
import filter.CommonItemLoader;
import filter.ReportFormParser;
import filter.ReportFormException;
import print.preview.PrintPreviewController;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.OptionalDataException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;
import app.report.model.SqlQuery;
import com.lowagie.text.pdf.PdfCopy;
import com.lowagie.text.pdf.PdfReader;
import com.quadebex.common.util.StringUtil;
import app.barcode.UbiPage;
import app.svg.SvgGraphics;
import app.svg.SvgSender;
import com.lowagie.text.pdf.PushbuttonField;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfImportedPage;
import app.pdf.PdfWriter;
import com.lowagie.text.Rectangle;
import com.lowagie.text.Document;
import eform.EformExporter;
import com.quadebex.common.util.ExportEndImpl;
import java.awt.Color;
import java.io.StringReader;

/**
 * URF 기본 Viewer
 *
 * Every request setting lives in public mutable fields with no synchronization. One instance
 * should drive one report run at a time, and settings carry over to the next run unless
 * reassigned.
 *
 * Builds report forms by posting form file paths to servletURL1 and reading the packed reply
 * through temp files named from tempKey. Calls on one instance must not overlap, because tempKey,
 * jrfFileDir and the image directory fields are changed during a call.
 *
 * <p>Title: QuadeBex Viewer</p>
 * <p>Description: QuadeBex Library ViewerBean Class</p>
 *
 * Holds the export settings and shared state that the document, renderers and exporters read
 * through their back reference to the viewer.
 */
public class UbiViewer implements SqlFormatConstants {

	static {
		// Set in the static initializer so headless mode is in effect before any AWT class is used
		// by an instance, letting rendering run without a display. Where a display is named, it is
		// left on, so that print preview (TYPE3) can open its dialog.
		if (System.getenv("DISPLAY") == null) System.setProperty("java.awt.headless", "true");
	}
	/** 파일 URL */
	public String fileURL, baseURL, servletURL1, servletURL2;
	/** JRF 파일 경로 */
	public String jrfFileDir, jrfFileName;
	/**
	 * masterFileDir, when set, stands in for jrfFileDir while makeMasterReportForm reads
	 * masterFileName, and a missing trailing '/' is added there.
	 */
	public String masterFileDir = "", masterFileName = "", byteOrder = "all";
	/**
	 * dataSource takes one of three forms: '#'-separated name/value pairs (query name, then data
	 * source name), a single token used as the group code for every query, or local data that
	 * makeHashtableDatasource recognises. exectype picks the step executeByType runs. arg holds
	 * '#'-separated report arguments whose values may carry an escaped '#'.
	 */
	public String dataSource, exectype, arg;
	/**
	 * isDeflater and isUnicode choose how makeReportForm(String) encodes the paths it posts:
	 * StrUtil.encrypt, UnicodeFormatter.saveConvert, or unchanged, and each is URL-encoded
	 * afterwards.
	 */
	public boolean isUTF8 = false, isDeflater = false, isBase64 = false;
	public boolean isPaging = true;
	public int zoomPercent = 100;
	public boolean autoFit = true, autoRefresh = true;
	public boolean isUnicode = false;
	/**  Export Scale 값 */
	public double exportScale = 1.0D;
	/**
	 * When isMultiReport is set and jrfFileName names one form, loadReport builds that form
	 * multiCount times into one document. For a comma-separated list the flag is cleared and the
	 * list is used. changed turns true during streaming once any form's page setup differs from
	 * the first form's.
	 */
	public boolean isMultiReport = false, changed = false;
	public int multiCount = 1;
	public boolean isMultiReportPaging = true;
	/** 리소스 모드 ("fixed" 인 경우 고정 경로 사용) */
	public String resource = null;
	public String black = "255,255,255";
	public String reportTitle = "";
	public String sheetName = "";
	public String reportOption = "";
	/** 서버 URL */
	public String ubiServerURL = null;

	/** JRF FILE 유형(local인 경우 true) */
	public boolean isLocalFile = false;
	/**
	 * isLocalData is set by setUpClient. It makes the form readers take data from a local file or
	 * from the data source text instead of the data sources named in the form.
	 */
	public boolean isLocalData = false;
	public String clientType = "";
	/**
	 * isRuntimeReport makes loadReport skip the form-file paths and build the form from
	 * runtimeReportSrc for talrifen, grid, xframe or html clients.
	 */
	public boolean isRuntimeReport = false;
	public String runtimeReportSrc = "";
	/**
	 * datasetInfos holds records split by char 28, with fields split by char 29. loadReport keeps
	 * only records that have exactly four fields, each stored as a String[4] in pageList.
	 */
	public String datasetInfos = "";

	public java.util.ArrayList pageList = null;
	/**
	 * serviceApiUrl is split on commas into imageList for a multi-file run. A non-empty
	 * serviceDatanodeName makes makeHashtableDatasource cache the whole data source under
	 * json_localdata.
	 */
	public String serviceApiUrl = "";
	public String serviceDatanodeName = "";
	public java.util.ArrayList imageList = null;
	public java.util.ArrayList serviceList = null;
	public boolean isCompact = false;
	public boolean isCompiled = false;
	/**
	 * rowdim and coldim are stored through decodeDelimiter. setUpClient treats a data source that
	 * contains rowdim as inline row data.
	 */
	public String rowdim = "^n", coldim = "^t";

	/** 설정 값 */
	public Properties properties;
	/** 기본 값 */
	public Properties commonTexts;
	/** 오버라이딩 값 */
	public Properties commonImages = null;
	public String fontElement = null;
	/** 폰트 설정값 */
	public String fontName = "Dialog";
	/**
	 * makeReportForm(String, boolean) resets imageDir and the common image directories on each
	 * call, and a 'fixed' resource then turns them into '/'. Values set here therefore do not
	 * survive a form read.
	 */
	public String imagePath = "/work/images/", imageDir = "/work/images/";
	public String commonImageDir = "/work/commonimages/";
	public String commonImageDirAlt = "/work/commonimages/";
	/**
	 * makeReportForm(String) resets commonItemFile to this default before each request, and a
	 * fixed resource changes it to '/commonitem.xml'.
	 */
	public String commonItemFile = "property/commonitem.xml";

	/**
	 * viewer points back at this instance. init and prepare set it, and the no-argument
	 * constructor leaves it null.
	 */
	public UbiViewer viewer;
	public javax.swing.JFrame frame;
	public ReportPreviewPanel previewPanel;
	// Global Variables logic
	public ReportForm reportForm;
	private PageSetup chartContext;
	/**
	 * currentLoader is the cached form at selectedIndex in loaders and is refreshed at the start
	 * of loadReport. applyPageArgs fills its argument values as well as reportForm's.
	 */
	public ReportForm currentLoader;
	/**
	 * loaders caches one parsed form per position in a multi-form run. loadReport keeps the cache
	 * only while jrfFileName equals lastJrfFileName and the form count matches, and it then works
	 * on clones of the cached forms.
	 */
	public ReportForm[] loaders;
	/**
	 * init and prepare force flushEnabled to false. preparePageArgs parses arg into pageArgTable
	 * on its own only when the flag is true.
	 */
	public boolean flushEnabled = true;
	public boolean autoScale = true;
	private int selectedIndex;
	public String exportMode = "D";
	/**
	 * The TYPE6 path and every exportReport overload set encrypt to false before exporting, and it
	 * stays false afterwards.
	 */
	public boolean encode = false, encrypt = true;
	public boolean autoRun = true;
	private String requestText = "";
	private String execPrint = "";
	/**
	 * cacheTable maps a query name, or a marker key such as talrifen_localdata, to its data set.
	 * setDataset stores the text with its type between two 0x1E characters in front.
	 * setParameterTable and the String setParameters overloads replace the whole table.
	 */
	public Hashtable cacheTable = null;
	private boolean exists = false;
	/**
	 * exportEnd comes from the constructor, isExportEnd reads it back and setBundle sets it.
	 */
	private boolean exportEnd = false;
	/**
	 * exportFileName is cleared after a TYPE6 export unless the type is URFIPA and
	 * keepExportFileName is set. loadReport also uses it as the path of each file in a URF list
	 * and restores it afterwards.
	 */
	public String exportFileName = null, exportSuffix = "";
	public boolean exportAsOrgImage = false;

	public String packBitsCompression = "PACKBITS";
	public double imageScale = 1;
	public String exportPassword;
	/**
	 * The pdfAllow flags choose the rights written by SetPDFPassword and
	 * exportEformPdfWithPermissions. With all three false, those methods use a fixed mask instead
	 * of adding bits.
	 */
	public boolean pdfAllowPrinting = true, pdfAllowModify = true, pdfAllowCopy = true;
	/**
	 * exportPageFrom, when not 0, is the first page exportHtmlUrf waits for before it exports.
	 */
	public int exportPageFrom = 0, exportPageTo = 0;

	public boolean isOpen = false;
	public Connection dbConnection = null;
	/**
	 * clearCaches drops pageCache, bookmarkCache, linkCache and imageCache. setUpClient and
	 * afterRender call it, so these four never carry from one form to the next.
	 */
	public java.util.Hashtable pageCache = null, bookmarkCache = null,
			linkCache = null;
	public java.util.Hashtable dataCache = null;
	public java.util.Hashtable imageCache = null;

	public boolean isLoaded = false;
	/** 그룹 코드 */
	public String groupCode = "", groupName = "";
	/**
	 * isURF marks a URF document as the current result. loadReport reads it to detect a URF
	 * preview of a .jrf or .jef file, then clears it before choosing the load path.
	 */
	public boolean isURF = false;
	/** 문서 */
	public UbiDocument document = null;
	/** debug mode */
	public boolean isDebug = false;
	public boolean fontRevision = true;
	/**
	 * errorMessage carries 'ERnnnn#text' codes from loadReport, the URF readers and the export
	 * paths. The form readers and the setup write lastError instead, and the two fields are set
	 * and cleared separately.
	 */
	public String errorMessage = "";
	private int errorCode = 0;
	public boolean includeImage = false;
	public boolean isHtmlPageBreak = false;

	public boolean usefont2 = false;
	public String serviceId = "";
	public boolean isUrfPreview = false;
	/** excelExportLineItem */
	public boolean excelExportLineItem = false;
	public boolean adjustpage = false;
	/** excelPrintPaperSize */
	public String excelPrintPaperSize = "";
	/** excelPrintfitWidth */
	public int excelPrintfitWidth = 0;
	/** excelPrintfitHeight */
	public int excelPrintfitHeight = 0;
	public boolean excelSheetPerReport = false;
	/** excelSheetPerMasterPage */
	public boolean excelSheetPerMasterPage = false;
	public boolean excelSheetPerPage = false;
	public int excelSheetPerPageCount = 100;
	/** excelOrgItemType */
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
	/**
	 * When false, exportReport creates a new export manager for each export.
	 */
	public boolean isSmoothing = true;
	private ExportManager[] exportManagers = null;
	private UbiDocument sourceDocument = null;
	private boolean hasError = false;
	/** 음성변환 관련변수 */
	public boolean isBrivovik = false;
	/**
	 * brivovikWriter is created by the first load that finds isBrivovik set and is reused
	 * afterwards. getImageWriter returns it.
	 */
	private BrivovikWriter brivovikWriter = null;
	public String brivovikClassName = "";
	/**
	 * isStreaming makes loadReport export each form's pages as it goes instead of building one
	 * document, and return right after the loop. socketOutput is where exportEformXml writes.
	 */
	public boolean isStreaming = false;
	public boolean isSvg = false;
	public OutputStream socketOutput = null;
	public String clientHost = "";
	public boolean isRedbc = false;
	public BarcodeBase drmHandler = null;

	// 문서보안 관련 속성
	public String drmDocNumber = "", drmDocName = "", drmPageNames = "";
	public String drmCopyProtectFileName = "", drmBarcodeType = "";
	public int drmVersion = 1;
	/** 클라이언트 주소 */
	public String clientAddr = "";
	public String clientAgent = "";
	private String inputText = "";
	/**
	 * getHttpConnection and getImageHttpConnection use httpConnection only while
	 * httpConnectionClassName is non-empty. setHttpConnectionClassName replaces it.
	 */
	public HttpConnectionImpl httpConnection = new UrlConnectionOpener();

	public boolean masterItemToImage = false;
	/** ReportContainer.drawPage fills a printed page with the main band's background while no target is set here. */
	public Object activeTarget = null;
	public boolean isPrintable = false;
	public boolean isEForm = false;
	public boolean isUrlImage = false;
	private String messageText = "";
	/**
	 * printOptions gathers per-language font names and Unicode ranges from addLanguageFontName and
	 * addLanguageUnicodeRange, and is handed to each document.
	 */
	public FontFallback printOptions = new FontFallback();
	/**
	 * isCached is the flag setMultiLanguageSupport writes and the loaders pass to documents.
	 * isSearchable is true only while exportHtmlUrf runs its multi-thread path.
	 */
	public boolean isCached = false, isFastMode = true, isSearchable = false;
	/**
	 * outlineItems is the page table of a multi-thread URF load. exportHtmlUrf creates it,
	 * loadHtmlDocument sizes the document from it, and each exported page is removed from it.
	 */
	public PageSlots outlineItems = null;
	public boolean isPdfOutline = false;
	public int maxPageCount = 9999999;
	public boolean isLinkEnabled = false, isTextOnly = false;
	public boolean useOutputStream = true, isPageBreak = false;
	public String pageSize = "";
	public boolean isRotated = false;
	public final String lineSeparator = System.getProperty("line.separator");
	public final String tab = "\t";
	/** for db logging - LOGID */
	public String logId = "";
	public boolean isWatermarked = false;
	/** for db logging */
	public String logPrefix = "";
	public int limitedPage = 0;
	/** exportManager */
	private ExportManager exportManager = null;
	public String templateName = "";
	public int startPage = 0;
	public int endPage = 0;
	private static final java.util.regex.Pattern HEX_PATTERN = java.util.regex.Pattern
			.compile("\\p{XDigit}+");
	/**
	 * processedCount counts the forms rendered in multi-form runs. afterRender adds one per form,
	 * and nothing in this class resets it.
	 */
	public int processedCount = 0;

	/**
	 * Leaves every field at its default and runs no setup. viewer stays null, and the shared paper
	 * and font tables stay empty until another instance fills them.
	 */
	public UbiViewer() {
	}

	public UbiViewer(boolean exists) {
		this(exists, false);
	}

	/**
	 * Fills the shared tables without reading any request. The caller sets the fields and then
	 * calls loadReport.
	 */
	public UbiViewer(boolean exists, boolean exportEnd) {
		this.exists = exists;
		this.exportEnd = exportEnd;
		prepare();
	}

	/**
	 * The shorter constructors supply the missing settings (arg '', exectype TYPE2, resource
	 * 'auto', autoRun false, delimiters '^n' and '^t', isUnicode and isBase64 false). They all end
	 * in the full constructor, which loads the report at once.
	 */
	public UbiViewer(String fileURL, String servletURL1, String servletURL2,
					 String jrfFileDir, String jrfFileName,
					 String dataSource) {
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

	/**
	 * Stores the settings, then runs init, so the report is read and run before the constructor
	 * returns. exectype must not be null. Any value other than TYPE3 or TYPE5 is stored as TYPE2,
	 * so a TYPE6 export comes only from setUpClient's exportType property.
	 */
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
		if (!exectype.equals("TYPE3") && !exectype.equals("TYPE5")) {
			exectype = "TYPE2";
		}
		this.exectype = exectype;
		this.resource = resource;
		this.isUTF8 = isUTF8;
		this.rowdim = decodeDelimiter(rowdim);
		this.coldim = decodeDelimiter(coldim);
		this.isBase64 = isBase64;
		init();
	}

	/**
	 * AppLog.logger is static, so the logger set here applies to every viewer in the process.
	 */
	public final void setLogger(Logger logger) {
		AppLog.logger = logger;
	}

	/**
	 * Maps the argument count to a constructor. Six to nine strings fill the settings in order,
	 * and a tenth argument equal to 'true' sets autoRun. Each of those constructors loads the
	 * report, and any other count does nothing.
	 */
	public static final void main(String[] args) {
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
	 * Runs the setup steps in a fixed order: the back reference, the shared tables, the client
	 * setup from the start values, then the checks for a report name and for the paper tables. The
	 * report is loaded only when both checks pass. Any exception from loadReport is swallowed,
	 * leaving its messages in errorMessage and lastError.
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
	 * Sets only the back reference and the shared tables. Nothing is read, so the caller can set
	 * the fields and call loadReport afterwards.
	 */
	public final void prepare() {
		this.flushEnabled = false;
		this.viewer = this;
		initGlobals();
	}

	private void clearCaches() {
		this.pageCache = null;
		this.bookmarkCache = null;
		this.linkCache = null;
		this.imageCache = null;
	}

	// Fills the shared paper size table and default font list once for all viewers.
	private static final synchronized void initGlobals() {
		// initGlobals is static and synchronized, so the check-then-fill on the shared tables runs
		// for one viewer at a time. The paper table is rebuilt when it is missing or empty, with
		// one PaperSize per code in paperSizeCodes, keyed by the code.
		if ((GlobalSettings.table == null)
				|| (GlobalSettings.table.size() < 1)) {
			GlobalSettings.table = new java.util.Hashtable();
			for (int i = 0; i < paperSizeCodes.length; i++) {
				GlobalSettings.table.put(paperSizeCodes[i], new PaperSize(paperSizeCodes[i]));
			}
		}

		// The default font list is filled only while it is empty, so names added before the first
		// viewer runs keep it from being filled.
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
	 * Checks the report name and the paper tables again, then loads through displayReport, which
	 * calls loadReport. Unlike init it does not run setUpClient again, so the local/remote choice
	 * made at construction stands.
	 */
	public final void loadPage() {
		if (!checkClient())
			return;
		if (!checkReady()) {
			return;
		}
		this.displayReport();
	}

	/**
	 * Builds document from a paged gzip URF file and runs the report with it. The info file starts
	 * with the page count as a big-endian int (RandomAccessFile.readInt). Page 1 must load or the
	 * call fails, and later pages that do not load are skipped. loadReport's result is not
	 * checked, so only an exception from that block returns false, with ER0866.
	 */
	public final boolean RetrieveGZipUrf(String urfFileName, String infoFileName, boolean flag) {
		StringBuffer buffer = new StringBuffer();
		if (!"".equals(logId) && isDebug) {
			buffer.append(AppLog.format(logId, "UBIVIEWLIB"))
					.append("[I]" + logPrefix + "[RETRIEVE_GZIPURF] > START");
			AppLog.log(buffer);
			buffer.setLength(0);
		}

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
			// Only the page count is read here. readPageDocument reads the offsets again for each
			// page.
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
		// Pages 2 to totalPage are parsed one by one and appended to page 1's document in order. A
		// count of 0 or 1 adds nothing.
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
				reportForm = new ReportForm(this);
				document.setViewer(this);
				isURF = true;
				// The Brivovik writer is created only once per viewer, from the first document
				// loaded while isBrivovik is set.
				if (isBrivovik && brivovikWriter == null) {
					brivovikWriter = new BrivovikWriter(this);
					brivovikWriter.setDebug(document.getContent());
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

	/**
	 * Returns page pageIndex (1-based) as a parsed document, or null when either file is missing
	 * or the page yields no text. Page 1 spans from 0 to the long at byte 40. Page n spans from
	 * the long at 40+8(n-2) to the long at 40+8(n-1). Example: page 3 seeks to 56, reads start
	 * there and end at 64, and reads end-start bytes.
	 */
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
				file.seek(40 + 8 * (pageIndex - 2));
				start = file.readLong();
				end = file.readLong();
			}
			// If the offsets could not be read, start and end stay -1, readGzipText gets no valid
			// stream and returns '', and the page comes back null.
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
					pageDocument.pageFragment = true;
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
	 * Reads length bytes starting at position, gunzips them and decodes the result as UTF-8,
	 * trimmed, so each page is its own gzip stream inside the file. Any failure records ER0843 in
	 * errorMessage and returns ''.
	 */
	private String readGzipText(java.io.File file, long position, long length) {
		StringBuffer data = new StringBuffer();
		java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
		java.io.FileInputStream fis = null;
		try {
			fis = new java.io.FileInputStream(file);
			fis.skip(position);
			java.io.ByteArrayOutputStream baos = null;
			long size = length;
			byte[] buff = new byte[8192];
			int len;
			// Reads in chunks of at most 8192 bytes until length bytes are in or the file ends.
			// Example: length 20000 reads 8192, 8192 and 3616.
			while ((len = fis.read(buff, 0, (int) Math.min(8192L, size))) > 0) {
				bos.write(buff, 0, len);
				size -= len;
				if (size == 0L) {
					break;
				}
			}
			byte[] compressed = bos.toByteArray();
			bos.close();
			java.io.ByteArrayInputStream bis = new java.io.ByteArrayInputStream(compressed);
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
				} catch (Exception ignored) {
				}
		}
		return data.toString().trim();
	}

    public boolean append = true;

    /** 에러 메시지 */
    private String lastError = "";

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
        // Clears only lastError, the error field this method shares with the form readers and
        // getLastError. errorMessage keeps whatever earlier calls left in it.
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

        String text = "";

        try{

            // With an info file, each page is gunzipped on its own and written in page order, with
            // the page count and the <Doc> wrappers adjusted so the pieces join into one document.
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
                        actInfoRaf.seek(40L);
                        pageEdIdx = actInfoRaf.readLong();

                    } else {
                        actInfoRaf.seek(40 + (8 * (i - 2)));
                        pageStIdx = actInfoRaf.readLong();
                        pageEdIdx = actInfoRaf.readLong();
                    }

                    String pageText = readGzipText(f, pageStIdx, pageEdIdx - pageStIdx);

                    // A page that reads as empty is left out, and nothing is written for it.
                    if((pageText == null) || pageText.equals("")) {
                        continue;
                    }

                    //1번째인 경우 페이지갯수를 변경해주고 2번째 이상인 경우 Doc 태그를 제거한다.
                    if(i == 1) {
                        // Takes 'pagecount=' plus the next 20 characters as the old field and puts
                        // back 'pagecount=' with the quoted total, padded by StrUtil.rpad to 20,
                        // so the field keeps its width. A first page without the tag makes
                        // substring throw, which ends in ER0849 and false.
                        String tag = "pagecount=";
                        int tagIndex = pageText.indexOf(tag);
                        String countField = pageText.substring(tagIndex, tagIndex + 20 + tag.length());
                        String quotedCount = "\"" + nPageCnt + "\"";
                        String paddedCountField = tag + StrUtil.rpad(quotedCount, 20);
                        pageText = pageText.replaceFirst(countField, paddedCountField);
                    }

                    // With more than one page, page 1 keeps its opening <Doc> but loses its last
                    // </Doc> and anything after it. The last page loses its first <Doc>, and
                    // middle pages lose both, so the written pieces form one <Doc>...</Doc>. A
                    // single page is written as read.
                    if(nPageCnt > 1) {
                        int docEndIndex = pageText.lastIndexOf("</Doc>");

                        if(i == 1) {
                            pageText = pageText.substring(0, docEndIndex);
                        } else if(i == nPageCnt) {
                            pageText = pageText.replaceFirst("<Doc>", "");
                        } else {
                            pageText = pageText.substring(0, docEndIndex).replaceFirst("<Doc>", "");
                        }
                    }

                    // Each page is written and flushed as soon as it is decoded, so the receiver
                    // gets pages one at a time.
                    outputStream.write(pageText.getBytes("UTF-8"));
                    outputStream.flush();
                }

            } else {
                // Without the info file the whole file is taken as one gzip stream.
                text = readGzipText(f, 0, f.length());

                if((text == null) || text.equals("")) {
                    return false;
                }

                outputStream.write(text.getBytes("UTF-8"));
                outputStream.flush();
            }

            // On success the caller's stream is closed here. On an exception it is left open.
            if(outputStream != null) {
                try {
                    outputStream.close();
                } catch(Exception e) {
                    // do nothing
                }
            }

        } catch(Exception e) {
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

        // Classifies the report name: 1 for one .urf file, 2 for a name ending in .xml, 3 for a
        // list of several names not ending in .urf, 4 for a list ending in .urf, 0 otherwise. The
        // extension comes from the last '.' of the whole string, so 'a.jrf,b.urf' gives 4 and
        // 'a.jrf,b.xml' gives 2.
        int nLoadType = 0;
        StringTokenizer stTemp = new StringTokenizer(strURF, ",");

        if(stTemp.countTokens() > 1) {
            nLoadType = 3;
        }

        int nDotIndex = strURF.lastIndexOf(46); //'.'
        String strDistinction = "";
        // A dot at index 0, as in '.urf', gives no extension.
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

        // Replaces document with a new one for the path, carrying over the cache flag, print fonts
        // and ruler flag, then reads and runs it through retrieveUrf. document stays replaced even
        // when the read fails.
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
        // Reads the URF into document, gives it a fresh ReportForm and the viewer, creates the
        // Brivovik writer on first use, and runs executeByType. Each failure returns false with
        // its own lastError code: ER0870 for no document, ER0869 for an unreadable file, ER0868
        // for any exception after the read.
        StringBuffer logbuf = new StringBuffer();

        if(document != null) {
            if(document.readUrf()) {

                try {

                    reportForm = new ReportForm(this);

                    document.setViewer(this);

                    if(isBrivovik && (brivovikWriter == null)) {
                        brivovikWriter = new BrivovikWriter(this);
                        brivovikWriter.setDebug(document.getContent());
                    }

                    executeByType();

                } catch(Exception e) {
                    lastError = "ER0868#Error creating file";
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

	public int scalePercent = 100;

	public String rgbColor = "255,255,255";
	/**
	 * lastJrfFileName is the jrfFileName the loaders cache was built for.
	 */
	public String lastJrfFileName = "";

	public ArrayList resultList = null;

	public String delimiter = "^t";

	/**
	 * basePageSetup is the first form's page setup in a streaming run, and it is cleared at the
	 * start of each loadReport.
	 */
	private PageSetup basePageSetup;

	private Properties				propertyStore;
	private int currentIndex;

	private String execText = "";

	private boolean initialized = false;
	public String exportType = "";

	/**
	 * argTable holds the parsed arg of the last multi-form run. exportFile parses arg into it when
	 * it is still null.
	 */
	public Hashtable argTable = null;

	/**
	 * useFormReader makes loadReport fetch each form through makeReportFormWithNewKey, the packed
	 * reply of servletURL1, instead of makeReportForm(path, false).
	 */
	public boolean useFormReader = false;

	/**
	 * totalPages is the page count of the last build or export. getTotalPage returns it, and the
	 * URFMARKANY packing uses it as the number of page files.
	 */
	private int totalPages = 0;

	/* ******************************************************
	* 문서 생성 1
	* ******************************************************/
	public final boolean loadReport()  {
		// Builds and runs the report from the current settings and returns whether it succeeded,
		// with the reason in errorMessage (or in lastError from the form readers). Outside runtime
		// mode, the load type picks one of three paths. Lists, repeated forms and URF previews go
		// through a per-form loop. A .urf or .xml file is read directly and returns at once. A
		// single form is read, filled and run. Runtime mode builds the form from runtimeReportSrc,
		// and the last two paths end in executeByType.
		StringBuffer buffer = new StringBuffer();

		if (isDebug) {
			if ("".equals(logId)) {
				System.out.println("Start Report..");
				Date strTime = new java.util.Date();
				System.out.println("1:" + strTime);
			} else {
				buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append("[I]" + logPrefix + "[LOAD REPORT] > START");
				AppLog.log(buffer);
				buffer.setLength(0);
			}
		}

		errorMessage = "";

		// the items resolve their image files against baseURL: the file URL the start or the
		// service gives
		if (baseURL == null) baseURL = fileURL == null ? "" : fileURL;

		// changed and basePageSetup start fresh on every call, so the streaming page-setup
		// comparison covers only this run.
		changed = false;

		basePageSetup = null;

		currentLoader = getCurrentLoader();

		/***********************************************************************
		 * Runtime데이터 구조 확인
		 **********************************************************************/
		if(!isRuntimeReport) {
			pageList = null;
			if(datasetInfos != null && !datasetInfos.equals("")) {
				pageList = new ArrayList();
				String[] tempList = null;
				String[] rowPerTemp = null;
				int i=0, j=0;
				char recordSeparator = 28;
				char fieldSeparator = 29;
				String[] fields = null;
	
				try {
					// Example: four values joined by char 29 yield one String[4], and a record
					// with two or three fields is skipped. String.split drops trailing empty
					// strings, so a record whose fourth field is empty has three fields and is
					// skipped too.
					tempList = datasetInfos.split("" + recordSeparator);
					for(i=0; i<tempList.length; i++) {
						if(!tempList[i].equals("")) {
							rowPerTemp =  tempList[i].split("" + fieldSeparator);
							if(rowPerTemp.length == 4) {
								fields = new String[4];
								fields[0] = rowPerTemp[0];
								fields[1] = rowPerTemp[1];
								fields[2] = rowPerTemp[2];
								fields[3] = rowPerTemp[3];	
								pageList.add(fields);
							}
						}
					}	
				} catch (Exception e) {
					if ("".equals(logId)) {
						e.printStackTrace();
					} else {
						errorMessage = "ER0814#Error extracting information of dataset";
						buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append("[E]" + logPrefix + "[LOAD REPORT] > EXCEPTION : " + errorMessage + " - " + e.getMessage());
						AppLog.log(buffer);
						buffer.setLength(0);
						// With a logId the message is logged and then cleared, so a bad
						// datasetInfos does not stop the load; the later checks test errorMessage
						// for ''.
						errorMessage = "";
					}
				}
			}
	
			// The returned table is dropped here. The call matters for the cacheTable entries it
			// makes for local data sources.
			makeHashtableDatasource(this.dataSource);
	
			// A URF flag left on together with a .jrf or .jef report name turns a single form name
			// into a URF preview: the form runs as a repeated multi-report and the built pages are
			// sorted later. isMultiReport is left true for later calls.
			if(isURF && (this.jrfFileName.substring(this.jrfFileName.length() - 4).compareToIgnoreCase(".jrf") == 0 || this.jrfFileName.substring(this.jrfFileName.length() - 4).compareToIgnoreCase(".jef") == 0)) {
				if(this.jrfFileName.indexOf(",") < 0 && !isMultiReport) {
					this.isURF = false;
					this.isUrfPreview = true;
					this.isMultiReport = true;
				} else {
					this.isUrfPreview = false;
				}
			} else {
				this.isUrfPreview = false;
			}
	
			int loadType = getLoadType(jrfFileName);
			// isURF is cleared before any path runs, and the paths that produce a URF document set
			// it again.
			this.isURF = false;
	
			// Only TYPE3 to TYPE6 are kept. Anything else, TYPE1 and '' included, runs as TYPE2,
			// whose step does nothing.
			if ((!exectype.equals("TYPE3")) && (!exectype.equals("TYPE5")) && (!exectype.equals("TYPE4")) && (!exectype.equals("TYPE6"))) {
				exectype = "TYPE2";
			}
	
			// A single form name with isMultiReport becomes load type 3, the same form multiCount
			// times. Every other case clears isMultiReport, so a list of names always goes through
			// the list.
			if ((loadType == 0) && (isMultiReport)) {
				loadType = 3;
			} else {
				isMultiReport = false;
			}
	
			String formSrc = null;
	
			if (!"".equals(logId) && isDebug) {
				buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append("[I]" + logPrefix + "[LOAD REPORT] > LOAD_TYPE : " + loadType).append(lineSeparator);
				buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append("[I]" + logPrefix + "[LOAD REPORT] > IS_URF_PREVIEW : " + isUrfPreview);
				AppLog.log(buffer);
				buffer.setLength(0);
			} else if (isDebug){
				System.out.println("[I]" + logPrefix + "[LOAD REPORT] > LOAD_TYPE : " + loadType);
				System.out.println("[I]" + logPrefix + "[LOAD REPORT] > IS_URF_PREVIEW : " + isUrfPreview);
			}
	
			// Lists of forms, repeated forms and URF previews are built one form at a time into
			// one document, or streamed. The result is then written as URF or run through
			// executeByType.
			if ((loadType == 3) || (loadType == 4) || isUrfPreview) {
				ArrayList listFile = null;
				String jrfName = "";
	
				StringTokenizer stn = new StringTokenizer(dataSource, "#");
	
				// A data source with one '#' token is the group code for every query.
				if (stn.countTokens() == 1) {
					groupCode = dataSource;
				}
	
				Hashtable dataInfo = makeHashtableDatasource(dataSource);
	
				// argTable is parsed with the escaped '#' characters restored and is applied to
				// every form below.
				argTable = parseDecodedKeyValues(arg);
	
				UbiDocument documentTemp = null;
	
				int pageCount = 1;
	
				int multicount = 0;
	
				String fileNameTemp = null;
				String jrfFileNameTemp = null;
				ReportForm reportFormTemp = null;
				boolean isLoaderCloned = false;
	
				// In list mode the count is the number of names. In multi-report mode it is
				// multiCount, and the one jrfFileName is used for each pass.
				if (!isMultiReport) {
					listFile = splitByComma(this.jrfFileName);
					imageList = splitListByComma(this.serviceApiUrl);
					multicount = listFile.size();
				} else {
					multicount = this.multiCount;
					listFile = null;
					imageList = null;
				}
	
				// The loop changes exportFileName and jrfFileName. These copies put them back once
				// the document is done.
				fileNameTemp = this.exportFileName;
	
				jrfFileNameTemp = this.jrfFileName;
	
				// reportFormTemp keeps a blank form, which goes back into reportForm after each
				// form is rendered.
				reportForm = new ReportForm(this);
	
				reportFormTemp = this.reportForm;
	
				// The cache is rebuilt when the report name or the form count has changed.
				// Otherwise forms come from clones of the cache entries and are not fetched again.
				if(!lastJrfFileName.equals(this.jrfFileName) || loaders == null || loaders.length != multicount) {
					loaders = new ReportForm[multicount];
				} else {
					isLoaderCloned = true;
				}
	
				lastJrfFileName = this.jrfFileName;
	
				int pageCountTemp = 0;
	
				for (int j = 0; j < multicount; j++) {
					if ((j == 0) && (!this.isMultiReport)) {
						this.jrfFileName = (String) listFile.get(j);
					}
	
					// Load type 4 (a list of .urf files): each file, taken under jrfFileDir, opens
					// the document or is added to it, and no form is built.
					if ((loadType != 3) && !isUrfPreview) {
						this.exportFileName = (jrfFileDir + listFile.get(j).toString().trim());
	
						if (j == 0) { //웹뷰어 멀티
							documentTemp = new UbiDocument(this.exportFileName);
							documentTemp.open();
						} else {
							documentTemp.addFile(this.exportFileName);
						}
					} else {
						/*********************************************************************** 
						 * ReportForm 생성
						 **********************************************************************/
						ReportForm formTemp = null;
						// Forced, so any argument keyed 'name.N' for this pass (N = j+1) is copied
						// to its plain name before the arguments are applied.
						this.preparePageArgs(j, true);
						
						// The cached form is cloned, so the data bound below never lands in the
						// cache.
						if (isLoaderCloned && this.loaders[j] != null) {
							formTemp = (ReportForm) this.loaders[j].clone();
						} else {
							if (!isMultiReport) {
								jrfName = listFile.get(j).toString().trim();
							} else {
								jrfName = jrfFileName;
							}
	
							try {
								if (this.useFormReader) {
									formTemp = makeReportFormWithNewKey(jrfName);
								} else {
									formTemp = makeReportForm(jrfName, false);
								}
							} catch (Exception e) {
								if ("".equals(errorMessage)) {
									errorMessage = "ER0806#An unknown error occurred while creating ReportForm";
								}
								if ("".equals(logId)) {
									AppLog.error("[Make ReportForm Error] : " + e.getMessage());
								} else {
									buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append("[E]" + logPrefix + "[LOAD REPORT] > EXCEPTION : " + errorMessage + " - " + e.getMessage());
									AppLog.log(buffer);
									buffer.setLength(0);
								}
							}
	
							// errorMessage is tested here because the catch above only records the
							// error. A null form returned without an exception falls through to
							// the null check below.
							if (!"".equals(errorMessage)) {
								return false;
							}
	
							// The cache gets a clone, so the binding below works on formTemp and
							// not on the cached entry. A form the reader could not read (null, its
							// error in lastError) stops the load below.
							if (formTemp != null) this.loaders[j] = (ReportForm) formTemp.clone();
						}
	
						if (formTemp == null) {
							errorMessage = "ER0807#ReportForm is null [" + jrfName + "," + j + "]";
							if ("".equals(logId)) {
								AppLog.error(errorMessage);
							} else {
								buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append("[E]" + logPrefix + "[LOAD REPORT] > " + errorMessage);
								AppLog.log(buffer);
								buffer.setLength(0);
							}
	
							if (!"".equals(logId) && isDebug) {
								buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append("[I]" + logPrefix + "[LOAD REPORT] > END");
								AppLog.log(buffer);
								buffer.setLength(0);
							}
	
							return false;
						}
	
						if (isLocalData) {
							if ((this.servletURL2 != null) && (!this.servletURL2.equals(""))) {
								// The first six characters choose the loader mode: LDfile sets its
								// flag, LRfile does not. substring(7) drops the prefix and one
								// separator. Example: 'LDfile:/data/q.txt' loads '/data/q.txt'.
								if ((this.servletURL2.length() > 6) && ((this.servletURL2.substring(0, 6).equalsIgnoreCase("LDfile")) || (this.servletURL2.substring(0, 6).equalsIgnoreCase("LRfile")))) {
									boolean isBlobLoaderLocal = false;
	
									if (this.servletURL2.substring(0, 6).equalsIgnoreCase("LDfile")) {
										isBlobLoaderLocal = true;
									}
									this.setDbInfos(formTemp.getElements(), dataInfo);
	
									this.setDbInfos(formTemp.getVariables(), dataInfo);
	
									Hashtable localDataTable = new BlobImageLoader().load(this, this.servletURL2.substring(7), isBlobLoaderLocal);
	
									this.applyLocalValues(formTemp.getElements(), localDataTable);
	
									this.applyLocalValues(formTemp.getVariables(), localDataTable);
								} else if (this.servletURL2.equalsIgnoreCase("array")) {
								} else if (this.servletURL2.equalsIgnoreCase("vector")) {
									this.bindVector(this.cacheTable);
								}
							} else {
								dataInfo = new BlobImageLoader().load(this, this.dataSource);
	
								this.applyLocalValues(formTemp.getElements(), dataInfo);
	
								this.applyLocalValues(formTemp.getVariables(), dataInfo);
							}
						} else {
							this.setDbInfos(formTemp.getElements(), dataInfo);
	
							this.setDbInfos(formTemp.getVariables(), dataInfo);
						}
	
						if (argTable != null) {
							this.setArgInfos(formTemp, formTemp.getValues(), argTable);
						}
	
						formTemp.viewer = this;
						// the data sets and arguments in place, the form reads its data, as the master form does
						this.loadFormData(formTemp);
	
						// A form without a value table stops the run with false. ER0808 is
						// recorded only when a logId is set and isDebug is on.
						if (formTemp.getValues()  == null) {
							formTemp = null;
							reportFormTemp = null;
							if (!"".equals(logId) && (isDebug)) {
								errorMessage = "ER0808#Invalid ReportForm [Arginfo not exist] [" + jrfName + "," + j + "]";
								buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append("[E]" + logPrefix + "[LOAD REPORT] > " + errorMessage);
								AppLog.log(buffer);
								buffer.setLength(0);
							}
							return false;
						}
	
						// jrfFileName is set to this pass's form name while it renders. The saved
						// name is put back later.
						if (!"".equals(jrfName)) {
							this.jrfFileName = jrfName;
						}
	
						/***********************************************************************
						 * 렌더링 처리
						 **********************************************************************/
						// 렌더링 
						this.reportForm = formTemp;
			
						// reportForm holds this pass's form from just above until it is set back
						// to the blank form after the render.
						ExportManager export = new ExportManager(this, null);
			
						// 스트리밍
						if (isStreaming) {
							// In streaming mode the first form's page setup is kept as the base.
							// changed turns true the first time another form's setup differs and
							// then stays true.
							if(this.basePageSetup == null) {
								this.basePageSetup = (PageSetup)this.reportForm.getPageSetup().clone(); 
							} else { 
								if(!changed) {
									changed = !this.reportForm.getPageSetup().equalsBasic(this.basePageSetup);
								}
							}
							
							try {
								// exportPage takes the running page count and returns it with this
								// form's pages added, so totalPages ends as the sum over all
								// forms.
								pageCountTemp = export.exportPage(this.reportForm, j, multicount, pageCountTemp);
							} catch (Exception e) {
								return false;
							}
			
							totalPages = pageCountTemp;
						} else {
							try{
								export.beginPage(j); //진행률
			
								// 현재 프린트 버퍼로 UbiDocument객체를 생성하여 Export클래스로 넘겨준다.
								if(j == 0){
									// The first form creates the document and prepares it. Each
									// later form's document is appended to it, and totalPages is
									// read back after each step.
									documentTemp = export.createDocument(formTemp);
									documentTemp.prepare();
									totalPages = documentTemp.getPageCount();
								} else {
									documentTemp.append(export.createDocument(formTemp)); //진행률
									totalPages = documentTemp.getPageCount();
								}
							} catch(Exception e) {
								// Any render failure returns false at once, with whatever
								// errorMessage held.
								return false;
							}
						}
			
						this.reportForm = reportFormTemp;
			
						// 오류 처리 
						errorMessage = export.getErrorMessage();
			
						// errorMessage was just replaced with this form's export message, so only
						// the last form's message is kept. afterRender then drops the per-form
						// caches.
						this.afterRender();
			
						formSrc = null;
						formTemp = null;
			
						export = null;
					}
				}
	
				if (isStreaming) {
					return true;
				}
	
				this.exportFileName = fileNameTemp;
	
				// The built document replaces any earlier one and gets the cache flag, print fonts
				// and viewer. A URF preview has its repeated pages sorted.
				if (documentTemp != null) {
					if (this.document != null) {
						this.document = null;
					}
					this.document = documentTemp;
					this.document.setCached(this.isCached);
					this.document.setPrintOptions(this.printOptions);
					this.document.setViewer(this);
					if (isUrfPreview) {
						this.document.sortRepeatPages();
					}
				}
	
				formSrc = null;
				reportFormTemp = null;
				
				isURF = true;
	
				this.document.setFileName(this.exportFileName);
				this.document.setFontRevision(this.fontRevision);
				this.document.setServiceId(this.serviceId);

				// An export type containing 'URF' writes the built document as a URF file here,
				// and the run ends without executeByType.
				String type = exportType.toUpperCase();
	
				if (type.indexOf("URF") > -1) {
					// A file name without a '.' gets '.urf'. Example: 'out' becomes 'out.urf'.
					if (exportFileName.indexOf('.') < 0) {
						exportFileName = exportFileName + ".urf";
					}
					this.document.setFileName(exportFileName);
	
					boolean optionNoI = true;
					boolean optionG = false;
					boolean optionP = false;
					boolean optionA = false;
	
					// The flags come from letters in the upper-cased export type. An 'I' clears
					// optionNoI, which is otherwise true. For "URFMARKANY", 'A' sets optionA, no 'I'
					// or 'G' is present, and the URFMARKANY check forces optionP.
					if (type.indexOf('I') > -1) {
						optionNoI = false;
					}
	
					if (type.indexOf('P') > -1) {
						optionP = true;
					}
	
					if (type.indexOf('A') > -1) {
						optionA = true;
					}
	
					if (type.indexOf('G') > -1) {
						optionG = true;
					}
	
					if(exportType.compareToIgnoreCase("URFMARKANY")==0) {
						optionP = true;
					}
	
					this.document.optionNoI = optionNoI;
	
					this.document.optionP = optionP;
	
					this.document.optionA = optionA;
	
					this.document.optionG = optionG;
	
					try {
						// close writes the document with the option flags set above. A failure
						// returns false with ER0812.
						this.document.close();
					} catch (Exception  e) {
						errorMessage = "ER0812#Error closing document";
						if (isDebug) {
							if ("".equals(logId)) {
								System.out.println("loadReport Error : " + errorMessage  + " - " + e.getMessage());
								e.printStackTrace();
							} else {
								buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append("[E][LOAD REPORT] > EXCEPTION : " + errorMessage + " - " + e.getMessage());
								AppLog.log(buffer);
								buffer.setLength(0);
							}
						}
	
						if (!"".equals(logId) && isDebug) {
							buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append("[I]" + logPrefix + "[LOAD REPORT] > END");
							AppLog.log(buffer);
							buffer.setLength(0);
						}
	
						return false;
					}
	
					if (exportType.compareToIgnoreCase("URFMARKANY") == 0) {
						if (isDebug) {
							if ("".equals(logId)){
								System.out.println("Make Makrany Urf");
							} else {
								buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append("[I]" + logPrefix + "[LOAD REPORT] > MAKE MARKANY URF");
								AppLog.log(buffer);
								buffer.setLength(0);
							}
						}
	
						// Packs the page files into one file: a 4-byte big-endian page count, then
						// each page's 4-byte size followed by its bytes. Page files are named from
						// the base name without '.urf' plus '_N.urf', and each is deleted once
						// copied. Example: 'out.urf' with 2 pages reads 'out_1.urf' and
						// 'out_2.urf'.
						FileInputStream fis = null;
						FileOutputStream fos = null;
						File base = null;
						int len = 0;
						String fn = null;
						String fnExt = ".urf";
	
						base = new File(this.exportFileName);
						fn = base.getPath();
	
						// A name that does not end in '.urf' keeps its whole path as the base, so
						// 'out.dat' gives page files 'out.dat_1.urf' and so on.
						if ((fn.lastIndexOf(".") != -1) && (fn.substring(fn.lastIndexOf("."), fn.length()).equals(fnExt))) {
							fn = fn.substring(0, fn.lastIndexOf("."));
						} else if ((fn.lastIndexOf(".") != -1) && (fn.substring(fn.lastIndexOf("."), fn.length()).equals(".urf"))) {
							fnExt = ".urf";
						}
	
						try {
							int pageTot = this.totalPages;
							
							fos = new FileOutputStream(base);
							fos.write(this.intToBytes(pageTot));
	
							String tmpname = null;
							File tempFile = null;
							for (int j = 1; j <= pageTot; j++) {
								tmpname = fn + "_" + j + fnExt;
								tempFile = new File(tmpname);
								fos.write(this.intToBytes((int)tempFile.length()));
	
								fis = new FileInputStream(tempFile);
								byte[] b = new byte[10240];
								while ((len = fis.read(b, 0, 10240)) != -1) {
									fos.write(b, 0, len);
								}
								fis.close();
								tempFile.delete();
								fis = null;
								tmpname = null;
								tempFile = null;
							}
						} catch (Exception e) {
							// On any failure the partly written pack file is deleted and the call
							// returns false with ER0813.
							base.delete();
							base = null;
	
							errorMessage = "ER0813#Error making urf for markany";
							if (isDebug) {
								if ("".equals(logId)) {
									System.out.println(errorMessage  + " - " + e.getMessage());
									e.printStackTrace();
								} else {
									buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append("[E]" + logPrefix + "[LOAD REPORT] > EXCEPTION : " + errorMessage + " - " + e.getMessage());
									AppLog.log(buffer);
									buffer.setLength(0);
								}
							}
							
	
							if (!"".equals(logId) && isDebug) {
								buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append("[I]" + logPrefix + "[LOAD REPORT] > END");
								AppLog.log(buffer);
								buffer.setLength(0);
							}
	
							return false;
						} finally {
							if (fos != null) {
								try {
									fos.close();
								} catch (Exception ex) {}
							}
							base = null;
							fos = null;
						}
					}
	
					// After a URF export, exportFileName is cleared and jrfFileName goes back to
					// the requested name.
					this.exportFileName = null;
	
					this.jrfFileName = jrfFileNameTemp;
	
					if (!"".equals(logId) && isDebug) {
						buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append("[I]" + logPrefix + "[LOAD REPORT] > END");
						AppLog.log(buffer);
						buffer.setLength(0);
					}
	
					return true;
				}
	
				// Export types other than URF run the built document through the step for
				// exectype.
				try {
					this.executeByType();
				} catch (Exception e) {
					if ("".equals(errorMessage)) {
						errorMessage = "ER0851#An unknown error occurred while processing export";
					}
					if (isDebug) {
						if ("".equals(logId)) {
							System.out.println(errorMessage  + " - " + e.getMessage());
							e.printStackTrace();
						} else {
							buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append("[E]" + logPrefix + "[LOAD REPORT] > EXCEPTION : " + errorMessage + " - " + e.getMessage());
							AppLog.log(buffer);
							buffer.setLength(0);
						}
					}
					if (!"".equals(logId) && isDebug) {
						buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append("[I]" + logPrefix + "[LOAD REPORT] > END");
						AppLog.log(buffer);
						buffer.setLength(0);
					}
					return false;
				}
	
				this.jrfFileName = jrfFileNameTemp;
	
				if (!"".equals(logId) && isDebug) {
					buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append("[I]" + logPrefix + "[LOAD REPORT] > END");
					AppLog.log(buffer);
					buffer.setLength(0);
				}
	
				return true;
			}
	
			// The paths below handle one report, so multi-report paging is off.
			isMultiReportPaging = false;
	
			// A .urf or .xml report is loaded as a finished document. loadDocument runs
			// executeByType itself, so its result is returned directly.
			if ((loadType == 1) || (loadType == 2)) {
				boolean result = true;
	
				isURF = true;
	
				if (loadType == 1) {
					result = this.loadFile(this.jrfFileName, false);
				} else if (loadType == 2) {
					result = this.loadFile(this.jrfFileName, true);
				}
	
				if (!"".equals(logId) && isDebug) {
					buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append("[I]" + logPrefix + "[LOAD REPORT] > END");
					AppLog.log(buffer);
					buffer.setLength(0);
				}
	
				return result;
			}

			// 초기화
			if (!initialize()) {
				// initialize reads the form with its data settings and common items. When it
				// fails, lastError holds the reason.
				if (!"".equals(logId) && isDebug) {
					buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append("[I]" + logPrefix + "[LOAD REPORT] > END");
					AppLog.log(buffer);
					buffer.setLength(0);
				}
				return false;
			}
	
			// 형식화
			if (!formatReport()) {
				// formatReport applies the arguments and fills the form with data. When it fails,
				// lastError holds ER0819 or an earlier error.
				if (!"".equals(logId) && isDebug) {
					buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append("[I]" + logPrefix + "[LOAD REPORT] > END");
					AppLog.log(buffer);
					buffer.setLength(0);
				}
	
				return false;
			}
		} else {
			// A talrifen, grid or xframe client builds the runtime form from runtimeReportSrc. An
			// html client converts it as a table. Any other client type goes straight to file
			// creation with the current reportForm.
			if ("talrifen".equalsIgnoreCase(clientType) || "grid".equalsIgnoreCase(clientType) || "xframe".equalsIgnoreCase(clientType)) {
				try {
					// jrfFileName names the base form. The builder then adds what runtimeReportSrc
					// describes, and the data is loaded into the result.
					reportForm = makeReportForm(this.jrfFileName, false);
					
					if (reportForm == null) {
						if ("".equals(errorMessage)) {
							errorMessage = "ER0821#ReportForm is null [Talrifen runtime-report]";	
						}
	
						if (isDebug) {
							if ("".equals(logId)) {
								System.out.println("Talrifen[Runtime] Form Generate Error : " + errorMessage);
							} else {
								buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append("[E]" + logPrefix + "[LOAD REPORT] > ERROR : " + errorMessage);
								AppLog.log(buffer);
								buffer.setLength(0);
							}
						}
	
						if (!"".equals(logId) && isDebug) {
							buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append("[I]" + logPrefix + "[LOAD REPORT] > END");
							AppLog.log(buffer);
							buffer.setLength(0);
						}
	
						return false;
					}
	
					TalrifenReportBuilder talrifen = new TalrifenReportBuilder();
	
					talrifen.setDatasetText(runtimeReportSrc);
	
					talrifen.buildReport(reportForm, "");
					loadFormData(reportForm); // the built grid's data set (datasetValues) into its rows
	
					talrifen = null;
				} catch (Exception e) {
					// Once a form exists, a failure while building is logged and the run still
					// goes on to executeByType with the form as far as it was built.
					if ("".equals(errorMessage)) {
						errorMessage = "ER0822#An unknown error occurred while making runtime-report [Talrifen]";
	
						if (isDebug) {
							if ("".equals(logId)) {
								System.out.println("Talrifen[Runtime] Generate Error : " + errorMessage  + " - " + e.getMessage());
							} else {
								buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append("[E]" + logPrefix + "[LOAD REPORT] > EXCEPTION : " + errorMessage + " - " + e.getMessage());
								AppLog.log(buffer);
								buffer.setLength(0);
							}
						}
					}
					
					if (reportForm  == null) {
						return false;
					}
				}
			} else if ("html".equalsIgnoreCase(clientType)) {
				try {
					reportForm = makeReportForm(this.jrfFileName, false);
					
					if (reportForm == null) {
						if ("".equals(errorMessage)) {
							errorMessage = "ER0823#ReportForm is null [Html runtime-report]";	
						}
	
						if (isDebug) {
							if ("".equals(logId)) {
								System.out.println("HTML[Runtime] Form Generate Error : " + errorMessage);
							} else {
								buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append("[E]" + logPrefix + "[LOAD REPORT] > ERROR : " + errorMessage);
								AppLog.log(buffer);
								buffer.setLength(0);
							}
						}
	
						return false;
					}
	
					HtmlTableConverter html = new HtmlTableConverter();
	
					html.setTemplateParts(runtimeReportSrc);
	
					html.convertReport(reportForm, "");
					loadFormData(reportForm); // the table's rows (queryResults) into its section
					html = null;
				} catch (Exception e) {
					// As in the talrifen branch, a failure after the form exists does not stop the
					// run.
					if ("".equals(errorMessage)) {
						errorMessage = "ER0824#An unknown error occurred while making runtime-report [Html]";
						
						if (isDebug) {
							if ("".equals(logId)) {
								System.out.println("HTML[Runtime] Generate Error : " + errorMessage  + " - " + e.getMessage());
							} else {
								buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append("[E]" + logPrefix + "[LOAD REPORT] > EXCEPTION : " + errorMessage + " - " + e.getMessage());
								AppLog.log(buffer);
								buffer.setLength(0);
							}
						}
					}
	
					if (reportForm == null) {
						return false;
					}
				}
			}
		}

		/*****************************************
		 * 파일생성
		 ****************************************/
		try {
			// Runtime forms and single forms both end in the step for exectype.
			this.executeByType();
		} catch (Exception e) {
			if ("".equals(errorMessage)) {
				errorMessage = "ER0829#An Unknown error occurred while creating file";
			}
			
			if (this.isDebug) {
				if ("".equals(logId)) {
					System.out.println("loadReport Error : " + errorMessage + " - " + e.getMessage());
					e.printStackTrace();
				} else {
					e.printStackTrace();
					buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append("[E]" + logPrefix + "[LOAD REPORT] > EXCEPTION : " + errorMessage + " - " + e.getMessage());
					AppLog.log(buffer);
					buffer.setLength(0);
					buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append("[I]" + logPrefix + "[LOAD REPORT] > END");
					AppLog.log(buffer);
					buffer.setLength(0);
				}
			}
			return false;
		}

		if (!"".equals(logId) && isDebug) {
			buffer.append(AppLog.format(logId, "UBIVIEWLIB")).append("[I]" + logPrefix + "[LOAD REPORT] > END");
			AppLog.log(buffer);
			buffer.setLength(0);
		}

		return true;
	}


  public final void setLastError(String error){lastError = error;}
  public final String getLastError(){return lastError;}

  /**
   * The byte[] overloads decode each argument with charSet and supply defaults for what they lack:
   * resource 'auto', delimiters '^n' and '^t', and false flags.
   */
  public final void loadReport(byte[] fileURL, byte[] servletURL1, byte[] servletURL2, byte[] jrfFileDir, byte[] jrfFileName, byte[] dataSource, byte[] arg, byte[] exectype, String charSet) {
    loadReport(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName, dataSource, arg, exectype, charSet, "auto".getBytes());
  }

  public final void loadReport(byte[] fileURL, byte[] servletURL1, byte[] servletURL2, byte[] jrfFileDir, byte[] jrfFileName, byte[] dataSource, byte[] arg, byte[] exectype, String charSet, byte[] resource) {
    loadReport(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName, dataSource, arg, exectype, charSet, resource, false);
  }

  public final void loadReport(byte[] fileURL, byte[] servletURL1, byte[] servletURL2, byte[] jrfFileDir, byte[] jrfFileName, byte[] dataSource, byte[] arg, byte[] exectype, String charSet, byte[] resource, boolean useCache) {
    loadReport(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName, dataSource, arg, exectype, charSet, resource, useCache, false);
  }

  public final void loadReport(byte[] fileURL, byte[] servletURL1, byte[] servletURL2, byte[] jrfFileDir, byte[] jrfFileName, byte[] dataSource, byte[] arg, byte[] exectype, String charSet, byte[] resource, boolean useCache, boolean isUTF8) {
    loadReport(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName, dataSource, arg, exectype, charSet, resource, useCache, isUTF8, false);
  }

  public final void loadReport(byte[] fileURL, byte[] servletURL1, byte[] servletURL2, byte[] jrfFileDir, byte[] jrfFileName, byte[] dataSource, byte[] arg, byte[] exectype, String charSet, byte[] resource, boolean useCache, boolean isUTF8, boolean isDeflater) {
    loadReport(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName, dataSource, arg, exectype, charSet, resource, useCache, isUTF8, isDeflater, "^n".getBytes(), "^t".getBytes());
  }

  public final void loadReport(byte[] fileURL, byte[] servletURL1, byte[] servletURL2, byte[] jrfFileDir, byte[] jrfFileName, byte[] dataSource, byte[] arg, byte[] exectype, String charSet, byte[] resource, boolean useCache, boolean isUTF8, boolean isDeflater, byte[] rowdim, byte[] coldim) {
    loadReport(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName, dataSource, arg, exectype, charSet, resource, useCache, isUTF8, isDeflater, rowdim, coldim, false);
  }

  /**
   * reportForm is cleared first, so receiveReportForm reads the form again instead of reusing the
   * one it holds.
   */
  public final void loadReport(byte[] fileURL, byte[] servletURL1, byte[] servletURL2, byte[] jrfFileDir, byte[] jrfFileName, byte[] dataSource, byte[] arg, byte[] exectype, String charSet, byte[] resource, boolean useCache, boolean isUTF8, boolean isDeflater, byte[] rowdim, byte[] coldim, boolean isUnicode) {
    reportForm = null;
    setParameters(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName, dataSource, arg, exectype, charSet, resource, useCache, isUTF8, isDeflater, rowdim, coldim, isUnicode);
    loadReport();
  }

  /**
   * Drops the form and asks for a garbage collection; the document and caches are kept.
   */
  public final void unloadReport() {
    reportForm = null;
    System.gc();
  }

  public final void setParameters(byte[] fileURL, byte[] servletURL1, byte[] servletURL2, byte[] jrfFileDir, byte[] jrfFileName, byte[] dataSource, byte[] arg, byte[] exectype, String charSet) {
    setParameters(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName, dataSource, arg, exectype, charSet, "auto".getBytes());
  }

  public final void setParameters(byte[] fileURL, byte[] servletURL1, byte[] servletURL2, byte[] jrfFileDir, byte[] jrfFileName, byte[] dataSource, byte[] arg, byte[] exectype, String charSet, byte[] resource) {
    setParameters(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName, dataSource, arg, exectype, charSet, resource, false);
  }

  public final void setParameters(byte[] fileURL, byte[] servletURL1, byte[] servletURL2, byte[] jrfFileDir, byte[] jrfFileName, byte[] dataSource, byte[] arg, byte[] exectype, String charSet, byte[] resource, boolean useCache) {
    setParameters(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName, dataSource, arg, exectype, charSet, resource, useCache, false);
  }

  public final void setParameters(byte[] fileURL, byte[] servletURL1, byte[] servletURL2, byte[] jrfFileDir, byte[] jrfFileName, byte[] dataSource, byte[] arg, byte[] exectype, String charSet, byte[] resource, boolean useCache, boolean isUTF8){
    setParameters(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName, dataSource, arg, exectype, charSet, resource, useCache, isUTF8, false);
  }
  public final void setParameters(byte[] fileURL, byte[] servletURL1, byte[] servletURL2, byte[] jrfFileDir, byte[] jrfFileName, byte[] dataSource, byte[] arg, byte[] exectype, String charSet, byte[] resource, boolean useCache, boolean isUTF8, boolean isDeflater) {
    setParameters(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName, dataSource, arg, exectype, charSet, resource, useCache, isUTF8, isDeflater, "^n".getBytes(), "^t".getBytes());
  }
  public final void setParameters(byte[] fileURL, byte[] servletURL1, byte[] servletURL2, byte[] jrfFileDir, byte[] jrfFileName, byte[] dataSource, byte[] arg, byte[] exectype, String charSet, byte[] resource, boolean useCache, boolean isUTF8, boolean isDeflater, byte[] rowdim, byte[] coldim) {
    setParameters(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName, dataSource, arg, exectype, charSet, resource, useCache, isUTF8, isDeflater, rowdim, coldim, false);
  }
  /**
   * Every array is decoded with the same charSet. An unsupported charSet leaves all fields
   * unchanged and is logged only when no logId is set. cacheTable is passed as null and so is
   * cleared.
   */
  public final void setParameters(byte[] fileURL, byte[] servletURL1, byte[] servletURL2, byte[] jrfFileDir, byte[] jrfFileName, byte[] dataSource, byte[] arg, byte[] exectype, String charSet, byte[] resource, boolean useCache, boolean isUTF8, boolean isDeflater, byte[] rowdim, byte[] coldim, boolean isUnicode) {
    try {
      String s_fileURL        = new String(fileURL, charSet);
      String s_servletURL1    = new String(servletURL1, charSet);
      String s_servletURL2    = new String(servletURL2, charSet);
      String s_jrfFileDir     = new String(jrfFileDir, charSet);
      String s_jrfFileName    = new String(jrfFileName, charSet);
      String s_dataSource     = new String(dataSource, charSet);
      String s_arg            = new String(arg, charSet);
      String s_exectype       = new String(exectype, charSet);
      String s_resource       = new String(resource, charSet);
      String s_rowdim         = new String(rowdim, charSet);
      String s_coldim         = new String(coldim, charSet);
      setParameters(s_fileURL, s_servletURL1, s_servletURL2, s_jrfFileDir, s_jrfFileName, s_dataSource, s_arg, s_exectype, s_resource, useCache, null, isUTF8, isDeflater, s_rowdim, s_coldim, isUnicode);
    } catch(java.io.UnsupportedEncodingException uee) {
      if("".equals(logId)) AppLog.error("UbiViewer setParameters : "+uee.getMessage());
    }
  }
  public final void setParameters(byte[] fileURL, byte[] servletURL1, byte[] servletURL2, byte[] jrfFileDir, byte[] jrfFileName, byte[] dataSource, byte[] arg, byte[] exectype, String charSet, byte[] resource, boolean useCache, boolean isUTF8, boolean isDeflater, byte[] rowdim, byte[] coldim, boolean isUnicode,boolean isBase64) {
    try {
      String s_fileURL        = new String(fileURL, charSet);
      String s_servletURL1    = new String(servletURL1, charSet);
      String s_servletURL2    = new String(servletURL2, charSet);
      String s_jrfFileDir     = new String(jrfFileDir, charSet);
      String s_jrfFileName    = new String(jrfFileName, charSet);
      String s_dataSource     = new String(dataSource, charSet);
      String s_arg            = new String(arg, charSet);
      String s_exectype       = new String(exectype, charSet);
      String s_resource       = new String(resource, charSet);
      String s_rowdim         = new String(rowdim, charSet);
      String s_coldim         = new String(coldim, charSet);
      setParameters(s_fileURL, s_servletURL1, s_servletURL2, s_jrfFileDir, s_jrfFileName, s_dataSource, s_arg, s_exectype, s_resource, useCache, null, isUTF8, isDeflater, s_rowdim, s_coldim, isUnicode,isBase64);
    } catch(java.io.UnsupportedEncodingException uee) {
      if("".equals(logId)) AppLog.error("UbiViewer setParameters : "+uee.getMessage());
    }
  }

  /**
   * The String overloads supply defaults (resource 'auto', no cacheTable, '^n' and '^t', false
   * flags) and end in the last one, which assigns every field.
   */
  public final void setParameters(String fileURL, String servletURL1, String servletURL2, String jrfFileDir, String jrfFileName, String dataSource, String arg, String exectype) {
    setParameters(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName, dataSource, arg, exectype, "auto", false, null);
  }

  public final void setParameters(String fileURL, String servletURL1, String servletURL2, String jrfFileDir, String jrfFileName, String dataSource, String arg, String exectype, String resource, boolean useCache) {
    setParameters(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName, dataSource, arg, exectype, resource, useCache, null);
  }

  /**
   * This overload has no data source parameter and stores ''.
   */
  public final void setParameters(String fileURL, String servletURL1, String servletURL2, String jrfFileDir, String jrfFileName, String arg, String exectype, String resource, boolean useCache, Hashtable cacheTable) {
    setParameters(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName, "", arg, exectype, resource, useCache, cacheTable);
  }

  public final void setParameters(String fileURL, String servletURL1, String servletURL2, String jrfFileDir, String jrfFileName, String dataSource, String arg, String exectype, String resource, boolean useCache, Hashtable cacheTable) {
    setParameters(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName, dataSource, arg, exectype, resource, useCache, cacheTable, false);
  }

  private int currentPage;
  public final void setParameters(String fileURL, String servletURL1, String servletURL2, String jrfFileDir, String jrfFileName, String dataSource, String arg, String exectype, String resource, boolean useCache, Hashtable cacheTable, boolean isUTF8) {
    setParameters(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName, dataSource, arg, exectype, resource, useCache, cacheTable, isUTF8, false);
  }
  public final void setParameters(String fileURL, String servletURL1, String servletURL2, String jrfFileDir, String jrfFileName, String dataSource, String arg, String exectype, String resource, boolean useCache, Hashtable cacheTable, boolean isUTF8, boolean isDeflater) {
    setParameters(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName, dataSource, arg, exectype, resource, useCache, cacheTable, isUTF8, isDeflater, "^n", "^t");
  }
  
  public final void setParameters(String fileURL, String servletURL1, String servletURL2, String jrfFileDir, String jrfFileName, String dataSource, String arg, String exectype, String resource, boolean useCache, Hashtable cacheTable, boolean isUTF8, boolean isDeflater, String rowdim, String coldim) {
    setParameters(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName, dataSource, arg, exectype, resource, useCache, cacheTable, isUTF8, isDeflater, rowdim, coldim, false);
  }
  public final void setParameters(String fileURL, String servletURL1, String servletURL2, String jrfFileDir, String jrfFileName, String dataSource, String arg, String exectype, String resource, boolean useCache, Hashtable cacheTable, boolean isUTF8, boolean isDeflater, String rowdim, String coldim, boolean isUnicode) {
    setParameters(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName, dataSource, arg, exectype, resource, useCache, cacheTable, isUTF8, isDeflater, rowdim, coldim, isUnicode, false);
  }
  /**
   * Assigns the settings without checking them; loadReport normalises exectype later. cacheTable
   * is replaced by the argument, null included, so data sets from setDataset must be added after
   * this call.
   */
  public final void setParameters(String fileURL, String servletURL1, String servletURL2, String jrfFileDir, String jrfFileName, String dataSource, String arg, String exectype, String resource, boolean useCache, Hashtable cacheTable, boolean isUTF8, boolean isDeflater, String rowdim, String coldim, boolean isUnicode,boolean isBase64) {
    this.isDeflater  = isDeflater;
    this.isUnicode   = isUnicode;
    this.fileURL     = fileURL;
    this.servletURL1 = servletURL1;
    this.servletURL2 = servletURL2;
    this.jrfFileDir  = jrfFileDir;
    this.jrfFileName = jrfFileName;
    this.dataSource  = dataSource;
    this.arg         = arg;
    this.exectype    = exectype;
    this.resource    = resource;
    this.useCache    = useCache;
    this.cacheTable  = cacheTable;
    this.isUTF8      = isUTF8;
    this.rowdim      = decodeDelimiter(rowdim);
    this.coldim      = decodeDelimiter(coldim);
    this.isBase64    = isBase64;
  }

  public boolean useCache = true;
  public String serverURL;

  private String printerName = "";
  public boolean isSilentMode = false;
  public boolean isBatchMode = false;
  public String commonItemPath = "property/commonitem.xml";
  public UbiViewer parentViewer;

  /**
   * Sets exportType, and for the image, PDF and Excel types also sets exportFileName from
   * jrfFileName up to its first '.'. Other types keep the current file name. jrfFileName must
   * contain '.', or substring throws. Example: 'pdf' with 'sales.v2.jrf' gives 'PDF' and
   * 'sales.pdf'.
   */
  public final void setExportParams(String type) {
    String exportType = type.toLowerCase();
    String baseName = jrfFileName.substring(0, jrfFileName.indexOf("."));
    if (exportType.equals("image")) {
      exportType = "Image";
      exportFileName = baseName + ".jpg";
    } else if (exportType.equals("pdf")) {
      exportType = "PDF";
      exportFileName = baseName + ".pdf";
    } else if (exportType.equals("excel")) {
      exportType = "Excel";
      exportFileName = baseName + ".xls";
    } else if (exportType.equals("excel_no")) {
      exportType = "Excel_NO";
      exportFileName = baseName + ".xls";
    } else if (exportType.equals("excel_xml")) {
      exportType = "Excel_xml";
      exportFileName = baseName + ".xlsx";
    } else if (exportType.equals("excel_xml_no")) {
      exportType = "Excel_xml_no";
      exportFileName = baseName + ".xlsx";
    } else if (exportType.equals("text")) {
      exportType = "Text";
    } else if (exportType.equals("pptx")) {
      exportType = "Pptx";
    } else if (exportType.equals("docx")) {
      exportType = "Docx";
    } else if (exportType.equals("hwp")) {
      exportType = "Hwp";
    } else if (exportType.equals("hml")) {
      exportType = "Hml";
    } else if (exportType.equals("odt")) {
      exportType = "Odt";
    } else if (exportType.equals("ods")) {
      exportType = "Ods";
    } else if (exportType.equals("ods_no")) {
      exportType = "Ods_no";
    } else if (exportType.equals("odp")) {
      exportType = "Odp";
    } else if (exportType.equals("text_no")) {
      exportType = "Text_NO";
    } else if (exportType.equals("data")) {
      exportType = "Data";
    }
    // That overload lowercases the type first, so spellings such as 'Pptx' or 'Docx' become 'PPTX'
    // and 'DOCX' there.
    setExportParams(exportType, exportFileName);
  }

  public final void setExportParams(byte[] exportType, byte[] exportFileName, String charSet){
    try{
      String s_exportType = new String(exportType, charSet);
      String s_exportFileName = new String(exportFileName, charSet);
      setExportParams(s_exportType, s_exportFileName);
    }catch(java.io.UnsupportedEncodingException uee) {
      if("".equals(logId)) AppLog.error("UbiViewer setExportParams : "+uee.getMessage());
    }
  }

  public final void setExportPages(int exportPageFrom, int exportPageTo){
    this.exportPageFrom  = exportPageFrom;
    this.exportPageTo    = exportPageTo;
  }
  public String dsInfo = "";
  public boolean keepExportFileName = true;

  /**
   * Maps known type names, in any case, to their spelling. An unknown type is stored lowercased,
   * and loadReport compares types without regard to case. The file name is stored as given.
   */
  public final void setExportParams(String type, String exportFileName) {
    String exportType = type.toLowerCase();
    if (exportType.equals("image")) {
      exportType = "Image";
    } else if (exportType.equals("pdf")) {
      exportType = "PDF";
    } else if (exportType.equals("pptx")) {
      exportType = "PPTX";
    } else if (exportType.equals("hwp")) {
      exportType = "HWP";
    } else if (exportType.equals("hml")) {
      exportType = "HML";
    } else if (exportType.equals("rtf")) {
      exportType = "RTF";
    } else if (exportType.equals("docx")) {
      exportType = "DOCX";
    } else if (exportType.equals("excel")) {
      exportType = "Excel";
    } else if (exportType.equals("excel_no")) {
      exportType = "Excel_NO";
    } else if (exportType.equals("text")) {
      exportType = "Text";
    } else if (exportType.equals("text_no")) {
      exportType = "Text_NO";
    } else if (exportType.equals("data")) {
      exportType = "Data";
    } else if (exportType.equals("html")) {
      exportType = "HTML";
    } else if (exportType.equals("html_no")) {
      exportType = "HTML_NO";
    } else if (exportType.equals("excel_xml")) {
      exportType = "Excel_xml";
    } else if (exportType.equals("excel_xml_no")) {
      exportType = "Excel_xml_no";
    } else if (exportType.equals("odt")) {
      exportType = "Odt";
    } else if (exportType.equals("ods")) {
      exportType = "Ods";
    } else if (exportType.equals("ods_no")) {
      exportType = "Ods_no";
    } else if (exportType.equals("odp")) {
      exportType = "Odp";
    }
    this.exportType = exportType;
    this.exportFileName = exportFileName;
  }

  public final void setExportParams(String type, String exportFileName, String packBitsCompression) {
    setExportParams(type, exportFileName);
    this.packBitsCompression = packBitsCompression;
  }
  public final void setExportPassword(String exportPassword) {
    this.exportPassword = exportPassword;
  }
  /**
   * The percentage becomes a factor: 150 gives 1.5 and 100 gives 1.0. Dividing by 100.0 keeps the
   * fraction.
   */
  public final void setImageScale(int imageScale) {
    this.imageScale = imageScale / 100.0;
  }  

  /**
   * Makes sure reportForm holds the requested form with its data source settings and local data
   * applied. A form already held for the same file name is reused. Otherwise the form is read
   * again, and loadedJrfFileName moves only after a successful read. A read failure leaves a blank
   * ReportForm and returns false. lastError is written only when empty, so the first error of the
   * run is the one kept.
   */
  private boolean receiveReportForm() {
    StringBuffer sbLog = new StringBuffer();

    if(isDebug && "".equals(logId)) {
      System.out.println("Receiving Report Form..");
      Date date = new Date();
      System.out.println("2: " + date);
    }
    if(!"".equals(logId)) {
      sbLog.append(AppLog.format(logId, "UBIVIEWLIB")).append("[I]"+logPrefix+"[RECEIVE FORM] > START");
      AppLog.log(sbLog);
      sbLog.setLength(0);
    }

    try {
      try {
        // reload the form when another file was requested or no form is held
        if(reportForm == null || !loadedJrfFileName.equals(jrfFileName)) {
          reportForm = makeReportForm(jrfFileName, false);
          if(reportForm == null) {
            if("".equals(lastError)) {
              lastError = "ER0815#ReportForm is null";
              if(!"".equals(logId)) {
                sbLog.append(AppLog.format(logId, "UBIVIEWLIB")).append("[E]"+logPrefix+"[RECEIVE FORM] ERROR : "+lastError);
                AppLog.log(sbLog);
                sbLog.setLength(0);
              }
            }
            return false;
          }
          loadedJrfFileName = jrfFileName;
        }
        // A form property exportMode overrides the viewer's exportMode.
        if(reportForm.getProperties().get("exportMode") != null) exportMode = reportForm.getProperties().get("exportMode").toString();
      }
      catch(Exception exception) {
        if("".equals(lastError)) {
          lastError = "ER0816#An unknown error occurred while making ReportForm";
          if("".equals(logId)) {
            System.out.println(lastError + " - " + exception.getMessage());
          }
          else {
            sbLog.append(AppLog.format(logId, "UBIVIEWLIB")).append("[E]"+logPrefix+"[RECEIVE FORM] > EXCEPTION : "+lastError+" - "+exception.getMessage());
            AppLog.log(sbLog);
            sbLog.setLength(0);
          }
        }
        reportForm = new ReportForm(this);
        return false;
      }

      int count = 0;
      // As in loadReport, a data source with one token is the group code.
      if(dataSource != null && new StringTokenizer(dataSource, "#").countTokens() == 1) {
        groupCode = dataSource;
      }
      Hashtable dataInfo = makeHashtableDatasource(dataSource);
      // These are the same three local data routes as in the loadReport loop: a data file named by
      // servletURL2, a 'vector' table, or the data source text itself. Remote data only gets its
      // data source names.
      if(isLocalData) {
        if(servletURL2 != null && !servletURL2.equals("")) {
          if(servletURL2.length() > 6 && (servletURL2.substring(0, 6).equalsIgnoreCase("LDfile")
              || servletURL2.substring(0, 6).equalsIgnoreCase("LRfile"))) {
            int fileCount = 0;
            boolean isLDFile;
            if(servletURL2.substring(0, 6).equalsIgnoreCase("LDfile")) {
              isLDFile = true;
            }
            else {
              isLDFile = false;
            }
            setDbInfos(reportForm.getElements(), dataInfo);
            setDbInfos(reportForm.getVariables(), dataInfo);
            Hashtable localData = new BlobImageLoader().load(this, servletURL2.substring(7), isLDFile);
            applyLocalValues(reportForm.getElements(), localData);
            applyLocalValues(reportForm.getVariables(), localData);
          }
          else if(!servletURL2.equalsIgnoreCase("array") && servletURL2.equalsIgnoreCase("vector")) {
            bindVector(this.cacheTable);
          }
        }
        else {
          Hashtable localData = new BlobImageLoader().load(this, dataSource);
          applyLocalValues(reportForm.getElements(), localData);
          applyLocalValues(reportForm.getVariables(), localData);
        }
      }
      else {
        setDbInfos(reportForm.getElements(), dataInfo);
        setDbInfos(reportForm.getVariables(), dataInfo);
      }
      // The viewer and the report name go on the form last, once its data is bound.
      applyReportSettings();
      return true;
    }
    catch(Exception exception) {
      if("".equals(lastError)) {
        lastError = "ER0817#An unknown error occurred while setting data information for ReportForm";
        if("".equals(logId)) {
          System.out.println(lastError + " - " + exception.getMessage());
          return false;
        }
        sbLog.append(AppLog.format(logId, "UBIVIEWLIB")).append("[E]"+logPrefix+"[RECEIVE FORM] > EXCEPTION : "+lastError+"[isLocalData:"+isLocalData
            +"] - "+exception.getMessage());
        AppLog.log(sbLog);
        sbLog.setLength(0);
      }
      return false;
    }
    finally {
      if(!"".equals(logId)) {
        sbLog.append(AppLog.format(logId, "UBIVIEWLIB")).append("[I]"+logPrefix+"[RECEIVE FORM] > END");
        AppLog.log(sbLog);
        sbLog.setLength(0);
      }
    }
  }

  /**
   * Always returns true. loadCommonProperties does nothing when common properties are already
   * loaded or no common item text came in.
   */
  private boolean receiveCommonProperties() {
    StringBuffer sbLog = new StringBuffer();

    if(isDebug) {
      if("".equals(logId)) {
        System.out.println("Receiving Common Properties..");
        java.util.Date date = new java.util.Date();
        System.out.println("3: " + date);
      }
      else {
        sbLog.append(AppLog.format(logId, "UBIVIEWLIB")).append("[I]"+logPrefix+"[RECEIVE COMMON_PROPERTIES] > START");
        AppLog.log(sbLog);
        sbLog.setLength(0);
      }
    }

    loadCommonProperties();

    if(!"".equals(logId) && isDebug) {
      sbLog.append(AppLog.format(logId, "UBIVIEWLIB")).append("[I]"+logPrefix+"[RECEIVE COMMON_PROPERTIES] > END");
      AppLog.log(sbLog);
      sbLog.setLength(0);
    }
    return true;
  }

  // dispatches on the requested execution type
  private void executeByType() throws ExportException, PdfException, IOException, InterruptedException {
    // TYPE1, TYPE2 and TYPE4 run nothing, TYPE3 and TYPE5 open print preview (TYPE5 without auto
    // scaling), and TYPE6 exports. After a TYPE6 export, exportFileName is cleared unless the type
    // is URFIPA and keepExportFileName is set. Example: 'PDF' clears it, and 'urfipa' with
    // keepExportFileName true keeps it. An unknown exectype does nothing.
    if(exectype.equals("TYPE1")) {
      execType1();
    }
    else if(exectype.equals("TYPE2")) {
      execType2();
    }
    else if(exectype.equals("TYPE3")) {
      execType3();
    }
    else if(exectype.equals("TYPE4")) {
      execType4();
    }
    else if(exectype.equals("TYPE5")) {
      execType5();
    }
    else if(exectype.equals("TYPE6")) {
      try {
        execType6();
        if(!exportType.equalsIgnoreCase("URFIPA") || exportType.equalsIgnoreCase("URFIPA") && !keepExportFileName) {
          exportFileName = null;
        }
      }
      catch(Exception exception) {
        throw exception;
      }
    }
  }

  private void execType1() {}

  private void execType2() {}

  private void execType3() {
    printPreview();
  }

  private void execType4() {}

  private void execType5() {
    // autoScale stays false for later runs on this instance.
    autoScale = false;
    printPreview();
  }

  private void execType6() throws ExportException, PdfException, IOException, InterruptedException {
    encrypt = false;
    exportReport();
  }

  private void logStart() {
    if("".equals(logId) && isDebug) System.out.println("Start Report..");
  }

  /**
   * dsInfo holds the default chart info only while the form is read, and finally restores it even
   * when the read throws.
   */
  private ReportForm loadReportFormWithDefaults(String jrfFileName) throws IOException {
    String savedDsInfo = dsInfo;
    ReportForm reportForm = null;
    try {
      dsInfo = ChartDefaults.getDefaultInfo();
      reportForm = makeReportForm(jrfFileName, false);
    }
    catch(Exception ex) {
      throw ex;
    }
    finally {
      dsInfo = savedDsInfo;
    }

    return reportForm;
  }

  public String loadedJrfFileName = "";




	public String						formImageDir			= "/work/images/";
	private String						masterFileList			= "";
	private String						jrfFileList				= "";
	/**
	 * tempKey names the download, unpack, form and common XML temp files of makeReportForm(String)
	 * through ChartDefaults, so it must not change during that call.
	 */
	public String						tempKey					= "";


	/**
	 * 새 임시 키로 레포트 폼을 생성한 뒤 기존 키를 복원한다.
	 * @param jrfFileName
	 */
	private ReportForm makeReportFormWithNewKey(String jrfFileName) throws PdfException, IOException, ReportFormException {
		// A fresh key keeps this read's temp files apart from those of the current key. finally
		// restores the old key whether or not the read succeeds.
		String savedKey = this.tempKey;
		try {
			this.tempKey = ChartDefaults.newKey();
			return makeReportForm(jrfFileName);
		} catch (Exception e) {
			throw e;
		} finally {
			this.tempKey = savedKey;
		}
	}


	/**
	 * 레포트 서블릿을 통한 최종적 결과물 생성(form) 작업
	 * @param jrfFileName
	 */
	private ReportForm makeReportForm(String jrfFileName) throws PdfException, IOException, ReportFormException {
		
		// Posts the form and common item paths to servletURL1 and decodes the reply. The first
		// byte is a status: 0 throws a license error and 2 a cache directory error, each with an
		// optional message, and 1 carries a packed payload; any other value returns null. The
		// payload is saved to a temp file, unpacked and read as typed records, and FormFileReader
		// parses the saved JRF record. Each temp file is deleted after use, whether or not the
		// step worked.
		ReportForm form = null;
		URLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		StringBuffer para = null;
		int data;

		String tempJrfFileName     = "";   
		

		String jrffilePath    = "";
		String commonfilePath = "";

		// The file lists are cleared at the start of every request.
		jrfFileList             = "";
		masterFileList			    = "";
		
		int fontSeq = 0;
		
		long fileTotLen = 0;


		commonItemFile     = "property/commonitem.xml";

		int byteSize = 8168;
		// A fixed resource puts all image directories at '/' and takes the common items from
		// fileURL. Otherwise the common items sit under jrfFileDir.
		if(resource != null && resource.equalsIgnoreCase("fixed")) {
			formImageDir = "/";
			commonImageDir = "/";
			imageDir = "/";
			commonImageDirAlt = "/";
			commonItemFile = "/commonitem.xml";
			commonfilePath = fileURL + commonItemFile;
		} else {
			commonfilePath = jrfFileDir +commonItemFile;
		}

		try {
			
			String write = null;
			OutputStream tempOut = null;

			URL url = new URL(servletURL1);
			para = new StringBuffer();

			// The two paths are sent encrypted with StrUtil.encrypt, escaped with
			// UnicodeFormatter.saveConvert, or unchanged, and they are URL-encoded in every case.
			if(isDeflater) {
				para.append("jrfFileName=");
				para.append(URLEncoder.encode(StrUtil.encrypt(jrfFileDir + jrfFileName)));
				para.append("&");
				para.append("commonFileName=");
				para.append(URLEncoder.encode(StrUtil.encrypt(commonfilePath)));
			}
			else {
				if(isUnicode){
					para.append("jrfFileName=");
					para.append(URLEncoder.encode(UnicodeFormatter.saveConvert((jrfFileDir + jrfFileName), true)));
					para.append("&");
					para.append("commonFileName=");
					para.append(URLEncoder.encode(UnicodeFormatter.saveConvert(commonfilePath, true)));
				}
				else{
					para.append("jrfFileName=");
					para.append(URLEncoder.encode(jrfFileDir + jrfFileName));
					para.append("&");
					para.append("commonFileName=");
					para.append(URLEncoder.encode(commonfilePath));
				}
			}

			conn = url.openConnection();
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);

			try {
				// The request body is written and closed before the reply stream is opened.
				out = conn.getOutputStream();
				StreamUtil.writeString(out, para.toString());
			}catch(Exception e){
				throw e;
			}finally {
				if(out != null) try{out.close();}catch(Exception e) {
					if ("".equals(logId)) {
						AppLog.error("UbiViewer makeReportForm : " + e.getMessage());
					}else {
						para = new StringBuffer();
						para.append(AppLog.format(logId,"UBIVIEWLIB")).append("[E]"+logPrefix+"[MAKE REPORTFORM2] > EXCEPTION : " + e.getMessage());
						AppLog.log(para);
						para.setLength(0);
					}
				}
			}
			
			try {

				in = conn.getInputStream();

				tempOut = null;

				// A single status byte decides how the rest of the reply is read.
				data = StreamUtil.read(in);

				para = new StringBuffer();
			
				switch(data) {
					case 0x00:
						para.append("[LICENSE_ERROR]\r\n");
						data = StreamUtil.read(in);
						if (data == 0x01) {
							para.append(StreamUtil.readString(in));
						}
						throw new PdfException(para.toString());

					case 0x01:
						// The byte after status 1 is read and not used, and then the declared size
						// is read.
						data = StreamUtil.read(in);
						int fileLength = StreamUtil.readInt(in);
						int length = 0;
						
						// The download goes to the temp path for tempKey and is copied to EOF in
						// 8168-byte chunks.
						tempJrfFileName = ChartDefaults.downloadFilePath(tempKey);
						
						
						
						try {

							File tempJrfFile = new File(tempJrfFileName);
							tempJrfFile.createNewFile();
							tempOut = new FileOutputStream(tempJrfFile);

							
							while(true) {
									byte tempBuf[] = new byte[byteSize];
									if((length = in.read(tempBuf, 0, byteSize)) != -1) {
										fileTotLen = fileTotLen + length;
										float percent = (float)fileTotLen / (float)fileLength;
										if(percent > 1) {
											percent = 1;
										}
										tempOut.write(tempBuf, 0, length);
									} else { 
										break;
									}
							}

						}catch(Exception e) {
							if ("".equals(logId)) {
								System.out.println("Cannot create Download cache files[" + tempJrfFileName+"]");
							}else {
								para = new StringBuffer();
								para.append(AppLog.format(logId,"UBIVIEWLIB")).append("[E]"+logPrefix+"[MAKE REPORTFORM2] > EXCEPTION : Cannot create Download cache files[" + tempJrfFileName+"]");
								AppLog.log(para);
								para.setLength(0);
							}
							throw e;
						}finally {
							// The network stream and the download file are closed here, before the
							// unpack.
							if(in != null) {try{in.close();}catch(Exception e) {
								if ("".equals(logId)) {
									AppLog.error("UbiViewer makeReportForm : " + e.getMessage());
								}else {
									para = new StringBuffer();
									para.append(AppLog.format(logId,"UBIVIEWLIB")).append("[E]"+logPrefix+"[MAKE REPORTFORM2] > EXCEPTION : " + e.getMessage());
									AppLog.log(para);
									para.setLength(0);
								}
							}}
							if(tempOut != null) {try{tempOut.close();}catch(Exception e) {
								if ("".equals(logId)) {
									AppLog.error("UbiViewer makeReportForm : " + e.getMessage());
								}else {
									para = new StringBuffer();
									para.append(AppLog.format(logId,"UBIVIEWLIB")).append("[E]"+logPrefix+"[MAKE REPORTFORM2] > EXCEPTION : " + e.getMessage());
									AppLog.log(para);
									para.setLength(0);
								}
							}}
						}


						File tempFile = new File(tempJrfFileName);

						write = null;
						// Unpacks the download to the extract path. finally deletes the download
						// whether or not the unpack works.
						writeTempFile: {
							write = ChartDefaults.extractFilePath(tempKey);
							try {
								StreamUtil.unpack(tempFile, write);
							}catch(Exception e) {
								throw e;
							}finally {
								if(tempFile != null) {tempFile.delete();}
							}
							break writeTempFile;
						}
						
						File f = new File(write);
						data = -1;
						FileInputStream _fi	= null;
						String commonXmlFile = "";
						try {
							_fi = new FileInputStream(f);
						
							StringBuffer sb = new StringBuffer();
							// Records are a type byte followed by its content and are read until
							// EOF: 0 is the form path, 1 an error message, 2 a debug message, 4
							// the JRF bytes, 5 the common XML bytes.
							while(true) {
								data = StreamUtil.read(_fi);
								if(data == -1) {
									break;
								}
								switch(data) {
									case 0x00:
										jrffilePath = StreamUtil.readString(_fi);
									break;
									case 0x01: // ERROR 메시지
										sb = new StringBuffer();
										sb.append(StreamUtil.readString(_fi));
										if ("".equals(logId)) {
											System.out.println("ERROR ####################");
											System.out.println(sb.toString());
											System.out.println("##########################");
										}else {
											para = new StringBuffer();
											para.append(AppLog.format(logId,"UBIVIEWLIB")).append("[E]"+logPrefix+"[MAKE REPORTFORM2] > ANALYZING FORM ERROR : "+sb.toString());
											AppLog.log(para);
											para.setLength(0);
										}
										// An error record stops the read only when the path record
										// before it said 'form', so record order matters. Other
										// errors are only logged.
										if(jrffilePath.equals("form")) {
											throw new PdfException("FORM 생성 실패");
										}
									break;
									case 0x02: // DEBUG 메시지
										sb = new StringBuffer();
										sb.append(StreamUtil.readString(_fi));
										if ("".equals(logId)) {
											System.out.println("DEBUG ####################");
											System.out.println(sb.toString());
											System.out.println("##########################");
										}else {
											para = new StringBuffer();
											para.append(AppLog.format(logId,"UBIVIEWLIB")).append("[I]"+logPrefix+"[MAKE REPORTFORM2] > ANALYZING FORM DEBUG MSG : "+sb.toString());
											AppLog.log(para);
											para.setLength(0);
										}
									break;
									case 0x04: // JRF 파일
										String jrfTempPath = ChartDefaults.jrfFilePath(tempKey);
										// A failure to save the JRF is only logged. The read below
										// then finds no file and throws.
										try {
											StreamUtil.saveToFile(_fi, jrfTempPath);
										} catch (Exception e) {
											if ("".equals(logId)) {
												System.out.println("JRF FILE 생성 실패");
											}else {
												para = new StringBuffer();
												para.append(AppLog.format(logId,"UBIVIEWLIB")).append("[E]"+logPrefix+"[MAKE REPORTFORM2] > ANALYZING FORM : JRF FILE CREATION FAIL");
												AppLog.log(para);
												para.setLength(0);
											}
										}
									break;
									case 0x05: // COMMONXML 파일
										commonXmlFile = ChartDefaults.commonXmlFilePath(tempKey);

										try {
											StreamUtil.saveToFile(_fi, commonXmlFile);
										}catch(Exception e) {
											// Cleared on failure, so the delete further down is
											// skipped.
											commonXmlFile = "";
											if ("".equals(logId)) {
												System.out.println("COMMONXML FILE 생성 실패");
											}else {
												para = new StringBuffer();
												para.append(AppLog.format(logId,"UBIVIEWLIB")).append("[E]"+logPrefix+"[MAKE REPORTFORM2] > ANALYZING FORM : COMMONXML FILE CREATION FAIL");
												AppLog.log(para);
												para.setLength(0);
											}
										}
									break;
								}
							}
						}catch(Exception e) {
							throw e;
						}finally {
							if(_fi != null) {
								try{_fi.close();
								}catch(Exception e) {
									if ("".equals(logId)) {
										AppLog.error("UbiViewer : " + e.getMessage());
									}else {
										para = new StringBuffer();
										para.append(AppLog.format(logId,"UBIVIEWLIB")).append("[E]"+logPrefix+"[MAKE REPORTFORM2] > ANALYZING FORM EXCEPTION : " + e.getMessage());
										AppLog.log(para);
										para.setLength(0);
									}
								}
							}
							if(f != null) {f.delete();};
						}

						try {
							// The form file is found under the same tempKey it was saved under,
							// and it is deleted after reading.
							f = new File(ChartDefaults.jrfFilePath(tempKey));
							FormFileReader jrffileReader = new FormFileReader(this);
							form = jrffileReader.read(f);
						}catch(Exception e) {
							throw e;
						}finally {
							if(f != null) {f.delete();};
						}
						
						
						// Common properties load only when none are loaded yet. The common XML
						// temp file is removed afterwards.
						loadCommonPropertiesFromFile();

						if(commonXmlFile != null && !commonXmlFile.equals("")) {
							(new File(commonXmlFile)).delete(); 
						}

						break;

					case 0x02:
						para.append("[CACHEDIR_FAIL]\r\n");
						data = StreamUtil.read(in);
						if (data == 0x01) para.append(StreamUtil.readString(in));
						throw new PdfException(para.toString());
				}
			}catch(Exception e) {
				throw e;
			}finally {
				if(in != null) try{in.close();}catch(Exception e) {
					
					if ("".equals(logId)) {
							AppLog.error("UbiViewer : " + e.getMessage());
					}else {
						para = new StringBuffer();
						para.append(AppLog.format(logId,"UBIVIEWLIB")).append("[E]"+logPrefix+"[MAKE REPORTFORM2] > ANALYZING FORM EXCEPTION : " + e.getMessage());
						AppLog.log(para);
						para.setLength(0);
					}
				}
			}
		}catch(Exception e) {
			throw e;
		}
		return form; 
	}
	
	/**
	 * 마스터 리포트 폼 생성, 실패하면 null 반환
	 */
	private ReportForm makeMasterReportForm() {
		// Reads the master form named by masterFileName with the run's data sources, arguments and
		// data, or returns null. jrfFileDir is switched to masterFileDir (with a trailing '/') for
		// the read and restored at the end. Because the catch does not return, the restore also
		// runs after a failure. Any failure, including a null form from the reader, returns null.
		ReportForm form = null;
		String orgJrfFileDir = jrfFileDir;
		try {

			StringBuffer para = new StringBuffer();

			if(isDebug) {
				if ("".equals(logId)) {
					System.out.println("2: makeMasterReportForm");
				}else {
					para.append(AppLog.format(logId,"UBIVIEWLIB")).append("[I]"+logPrefix+"[MAKE MASTER REPORTFORM] > START");
					AppLog.log(para);
					para.setLength(0);
				}
			}

			if(masterFileName == null || "".equals(masterFileName)) return form;

			if(masterFileDir != null && !"".equals(masterFileDir)){
				jrfFileDir = masterFileDir;
				if(!"/".equals(jrfFileDir.substring(jrfFileDir.length()-1))) jrfFileDir += "/";
			}

			form  = readMasterForm(masterFileName);

			int printfitCount = 0;
			if( new StringTokenizer(dataSource, "#").countTokens() == 1 ) groupCode = dataSource;
			Hashtable dataInfo = makeHashtableDatasource(dataSource);
			setDbInfos(form.getElements(), dataInfo);  
			setDbInfos(form.getVariables(), dataInfo);
			Hashtable args = parseDecodedKeyValues(arg);
			setArgInfos(form, form.getValues(), args);
			
			loadFormData(form);
			
		} catch (Exception e) {
			if ("".equals(logId)) {
				System.out.println("[ERROR]Make MasterReportForm : " + e.getMessage());
			}else {
				StringBuffer para = new StringBuffer();
				para.append(AppLog.format(logId,"UBIVIEWLIB")).append("[E]"+logPrefix+"[MAKE MASTER_REPORTFORM] > EXCEPTION : " + e.getMessage());
				AppLog.log(para);
				para.setLength(0);
			}
			form = null;
		}

		jrfFileDir = orgJrfFileDir;
		return form;
	}
	
	
	
	/**
	 * sqlPre, sqlPost 태그 실행 및 객체 데이터 로딩
	 * @param form
	 */
	private void loadFormData(ReportForm form) {
		
		// Fills a form in a fixed order: the sqlPre script, then the data load for every class
		// name of the repository and every object name, then the sqlPost script, then binding into
		// the repository. sqlPre runs before any data is read, and sqlPost runs after all of it.
		runScriptTag(form, "sqlPre");


		// Repository names come first and object names are appended, so a name found in both
		// appears twice in the list.
		Vector vClass = new Vector();
		form.getRepository().collectNames(vClass);
		Hashtable ht = form.getObjects();
		String objName = "";
		
		Enumeration en = ht.keys();
		while(en.hasMoreElements()) {
			objName = (String) en.nextElement();
			vClass.addElement(objName);
		}
		
		BlobImageLoader bil = new BlobImageLoader();
		bil.load(form, vClass);
		
		runScriptTag(form, "sqlPost");
		form.getRepository().bindData(form);
	}
	
	
	
	
	/**
	 * Dataset 저장용 테이블이 없으면 생성
	 */
	private void initCacheTable() {
		// The table is created only when missing, so an existing table and its data sets are kept.
		if(cacheTable == null) cacheTable = new Hashtable();
	}

	/**
	 * 지원하는 데이터 타입명 반환 (빈 값이면 STREAM, 일치하는 타입이 없으면 빈 문자열)
	 */
	private String resolveDataType(String dataType) {
		String defaultType = "";
		// A null or empty type defaults to "STREAM". A match returns the entry's own spelling from
		// exportTypes. An unknown type returns "", which callers treat as rejection.
		if(dataType == null || "".equals(dataType)) defaultType = "STREAM";

		for(int i=0; i < exportTypes.length; i++) {
			if(dataType != null && dataType.equalsIgnoreCase(exportTypes[i])) {
				defaultType = exportTypes[i];
				break;
			}
		}
		return defaultType;
	}



	/**
	 * 외부에 오픈하는 Dataset 설정 메소드 2
	 * @param sqlId
	 * @param data
	 */
	public final void setDataset(String sqlId, String data) {
		setDataset(sqlId, data, "STREAM");
	}
	
	/**
	 * 외부에 오픈하는 Dataset 설정 메소드
	 * @param sqlId
	 * @param data
	 * @param dataType
	 */
	public final void setDataset(String sqlId, String data, String dataType) {
		// Stores data as the data set for sqlId in cacheTable, replacing any earlier one. The
		// stored text is char 0x1E, the type from resolveDataType, char 0x1E again, then the data.
		// An unknown type stores nothing. It is reported on the console when no logId is set, or
		// in the log when isDebug is on.
		initCacheTable();
		StringBuffer sb;

		String header = resolveDataType(dataType);
		if("".equals(header)) {
			if ("".equals(logId)) {
				System.out.println("[setDatasetFile]IllegalParameterException - Incorrect datatype");
				System.out.println("                sqlid: "+sqlId+", datatype: "+dataType);
			}else if(isDebug){
				sb = new StringBuffer();
				sb.append(AppLog.format(logId,"UBIVIEWLIB")).append("[E]"+logPrefix+"[SET DATASET] > ERROR : IllegalParameterException - Incorrect datatype").append(lineSeparator);
				sb.append(AppLog.format(logId,"UBIVIEWLIB")).append("[E]"+logPrefix+"[SET DATASET] > SQLID["+sqlId+"], DATATYPE["+dataType+"]");
				AppLog.log(sb);
				sb.setLength(0);
			}
			return;
		}

		sb = new StringBuffer();
		data = (char)0x1E + header + (char)0x1E +  data;
		sb.append(data);

		cacheTable.put(sqlId,sb.toString());
	}

	/**
	 * 지정된 태그(sqlPre, sqlPost 등)의 스크립트 실행
	 * @param form
	 * @param tagNames
	 */
	private void runScriptTag(ReportForm form, String tagNames) {

		// Runs the script stored in the form's fields under tagNames; a missing tag does nothing.
		// Compile and run errors are printed and swallowed, so the data load goes on.
		KeyValuePair kvp = (KeyValuePair) form.getFields().get(tagNames);
		if (kvp != null) {
			ScriptProgram sp;
			sp = new ScriptProgram(form, kvp.getValue() + "\n/**/");
			try {
				sp.CompilationUnit();
				sp.run();
			} catch (Exception e) {
				final String message = e.getMessage();
				System.out.println(message);
			}
		}
	}
	
	/**
	 * 지정된 마스터 파일의 폼을 읽는다.
	 *
	 * @param masterTag
	 */
	private ReportForm readMasterForm(String masterTag) throws IOException {
		// Reads with the current jrfFileDir, which makeMasterReportForm has switched to
		// masterFileDir.
		return makeReportForm(masterTag,false);
	}

  /** Report 명 */
  public String reportName;
  /** 이미지 Root Directory */
  public String imageRootDir = "/work/images/";

  public String commonImageRootDir = "/work/commonimages/";

  /** 라인 카운터 */
  private int lineCount;
  /** Encode 여부 */
  public boolean encodeEnabled = false;
  /** Encrypt 여부 */
  public boolean encryptEnabled = true;
  /** Common Item Property 여부 */
  public boolean commonEnabled = true;
  /** 공통 항목(commonitem) 내용 */
  private String commonItemContent = "";
  /** Report Form 내용 */
  private String formContent = "";
  /** 리소스를 클래스패스에서 읽을지 여부 */
  private boolean loadFromClasspath = false;

  /**
   * exportPageIndex is the last page reported by notifyPageExported.
   */
  public int exportPageIndex = 0;
  /** common file path */
  public String commonFilePath = "";
  /** Export Status */
  private int exportStatus = 0;

  /**
   * Prepares the form's page setup and copies its line count into lineCount.
   */
  private void prepareExportItems() {
    PageSetup css = reportForm.getToString();
    css.prepare();

    lineCount = css.getLineCount();
  }

  /**
   * makeReportForm
   * 서버 또는 로컬에서 JRF 파일과 공통 항목을 읽어 ReportForm 을 생성함.
   * @param path
   * @param isDocs
   * @return ReportForm
   * @throws IOException
   * @throws OptionalDataException
   */
  private ReportForm makeReportForm(String path, boolean isDocs) throws IOException {
    // Reads the form text and common items and parses them into a ReportForm, or returns null with
    // lastError set. Remote reads post to ubiServerURL. Local reads, used when there is no
    // servletURL1, take an inflate-compressed form file from jrfFileDir, a URL or the classpath,
    // plus plain common item text. isDocs only decides whether common properties are loaded before
    // parsing.
    StringBuffer sLog = new StringBuffer();
    if("".equals(logId) == false && isDebug) {
      sLog.append(AppLog.format(logId, "UBIVIEWLIB")).append("[I]" + logPrefix + "[MAKE REPORTFORM] > START");
      AppLog.log(sLog);
      sLog.setLength(0);
    }
    ReportForm ret = null;
    String massiveForm = "";
    formContent = "";    
    commonItemContent = "";
    int massiveContentLength = 0;
    String compressedForm = "";

    // The image and common item locations are reset on every call. Only the local branch switches
    // them to '/' for a fixed resource.
    imageRootDir = "/work/images/";
    imageDir = "/work/images/";
    commonImageDir = "/work/commonimages/";
    commonImageRootDir = "/work/commonimages/";
    commonItemPath = "property/commonitem.xml";

    // isLocalFile
    boolean isLocal = isLocalFile;
    if("".equals(logId) == false && isDebug) {
      sLog.append(AppLog.format(logId, "UBIVIEWLIB")).append("[I]" + logPrefix + "[MAKE REPORTFORM] > ISLOCALFILE : " + isLocalFile + ", RESOURCE : " + resource);
      AppLog.log(sLog);
      sLog.setLength(0);
    }

    try {
      InputStream in = null;
      if(isLocal == false) {
        URLConnection conn;
        StringBuffer sbParams = new StringBuffer();
        String sFormFile = "";
        String sCommonFile = "";
        String errmsg = "";
        String encodedName = "";

        sFormFile = jrfFileDir + path;
        sCommonFile = jrfFileDir + commonItemPath;

        // Each parameter name and value is base64-encoded and then URL-encoded: procid=FORM,
        // filename, commonFileName, and logId when set.
        codec.Base64Encoder imgEncoder = new codec.Base64Encoder();
        sFormFile = imgEncoder.encode(sFormFile.getBytes("UTF-8"));
        sFormFile = URLEncoder.encode(sFormFile);

        sCommonFile = imgEncoder.encode(sCommonFile.getBytes("UTF-8"));
        sCommonFile = URLEncoder.encode(sCommonFile);

        encodedName = imgEncoder.encode(new String("procid").getBytes());
        encodedName = URLEncoder.encode(encodedName);
        sbParams.append(encodedName).append("=").append("FORM").append("&");

        encodedName = imgEncoder.encode(new String("filename").getBytes());
        encodedName = URLEncoder.encode(encodedName);
        sbParams.append(encodedName).append("=").append(sFormFile).append("&");

        encodedName = imgEncoder.encode(new String("commonFileName").getBytes());
        encodedName = URLEncoder.encode(encodedName);

        sbParams.append(encodedName).append("=").append(sCommonFile).append("&");

        if("".equals(logId) == false) {
          String encodedLogId = imgEncoder.encode(logId.getBytes("UTF-8"));
          encodedLogId = URLEncoder.encode(encodedLogId);
          encodedName = URLEncoder.encode(imgEncoder.encode(new String("logId").getBytes()));
          sbParams.append(encodedName).append("=").append(encodedLogId).append("&");
        }

        // getHttpConnection goes through httpConnection when a connection class was configured.
        conn = getHttpConnection(ubiServerURL);
        // -------------------------------------------------------------------------------------------------------------
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setUseCaches(false);

        DataOutputStream dstream = new DataOutputStream(conn.getOutputStream());

        dstream.writeBytes(sbParams.toString());

        dstream.flush();
        dstream.close();

        // 수신
        in = conn.getInputStream();
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        BufferedInputStream bin = new BufferedInputStream(in);
        int len = 8192;
        byte[] result = new byte[1];
        boolean isError = false;
        int realLen = 0;
        try {
          int totalLen = 0;
          // Reply layout: one status byte, where 0 means the rest is a deflated error text; then a
          // 4-byte big-endian length and the deflated form; then an optional 4-byte length and the
          // deflated common items.
          bin.read(result, 0, 1);
          // 첫 바이트가 0 이면 서버 오류 응답
          if(result[0] == 0) {
            isError = true;
          }

          if(isError == true) {
            totalLen = 0;
            while((totalLen = bin.read(result = new byte[len])) != -1) {
              bout.write(result, 0, totalLen);
            }
            bout.close();

            result = bout.toByteArray();
            errmsg = StrUtil.inflateToString(result);
            // A server text starting with 'ER0' is kept as lastError. Any other text becomes
            // ER0801 and is only logged.
            if(errmsg.indexOf("ER0") == 0) {
              lastError = errmsg;
            } else {
              lastError = "ER0801#" + "An error occurred while receiving the jrf file";
            }

            if("".equals(logId)) {
              System.out.println(lastError + (errmsg.indexOf("ER0") == 0 ? "" : " - " + errmsg));
            } else if(isDebug){
              sLog.append(AppLog.format(logId, "UBIVIEWLIB"))
                  .append("[E]" + logPrefix + "[MAKE REPORTFORM] > ERROR : " + lastError + (errmsg.indexOf("ER0") == 0 ? "" : " - " + errmsg));
              AppLog.log(sLog);
              sLog.setLength(0);
            }

            return null;
          }

          int i = 0;
          bin.read(result = new byte[4]);
          int length = readInt(result);

          totalLen = length;
          // Reads at most 8192 bytes at a time until length is used up. Example: 20000 reads 8192,
          // 8192 and 3616.
          while((totalLen = bin.read(result = new byte[Math.min(len, length)])) != 0) {
            length -= totalLen;

            bout.write(result, 0, totalLen);
            if(length <= 0) {
              break;
            }
          }

          result = bout.toByteArray();
          formContent = StrUtil.inflateToString(result);

          bout.reset();
          result = null;

          // The common item block is optional. A missing or bad block leaves commonItemContent
          // empty, and the form is still parsed.
          try {
            bin.read(result = new byte[4]);
            length = readInt(result);

            if(length > 0) {
              result = new byte[length];
              // The loop ends when length reaches 0: the buffer then has size 0 and read returns
              // 0.
              while((totalLen = bin.read(result = new byte[Math.min(len, length)])) != 0) {
                length -= totalLen;

                bout.write(result, 0, totalLen);
              }
              result = bout.toByteArray();
              // The inflated common item text has its Unicode escapes turned into characters.
              commonItemContent = UnicodeFormatter.toUnicode(StrUtil.inflateToString(result));
            }
          } catch(Exception e) {
          }
        } catch(Exception e) {
          lastError = "ER0802#" + "An error occurred while receiving the jrf file";
          if("".equals(logId)) {
            System.out.println(lastError + " - " + e.getMessage());
          } else {
            sLog.append(AppLog.format(logId, "UBIVIEWLIB")).append("[E]" + logPrefix + "[MAKE REPORTFORM] > EXCEPTION : " + lastError + " - " + e.getMessage());
            AppLog.log(sLog);
            sLog.setLength(0);
          }
          return null;
        } finally {
          if(in != null) {
            in.close();
            in = null;
          }
        }
      } else {
        String sFormFile = "";

        sFormFile = jrfFileDir + path;

        try {
          // The form source is the classpath, an http or https URL, or a file, chosen by the
          // path's prefix. The whole file is inflated with a default Inflater.
          if (loadFromClasspath) {
            in = getClass().getResourceAsStream(sFormFile);
          } else {
            if (sFormFile.length() >= 7 && sFormFile.substring(0, 7).equalsIgnoreCase("HTTP://") || sFormFile.length() >= 8 && sFormFile.substring(0, 8).equalsIgnoreCase("HTTPS://")) {
              URL url = new URL(sFormFile);
              in = url.openStream();
            } else {
              in = new FileInputStream(sFormFile);
            }
          }

          StringBuffer sb = new StringBuffer();
          String s = null;
          int charsRead = 0;
          BufferedReader reader = new BufferedReader(new InputStreamReader(new BufferedInputStream(new InflaterInputStream(in, new Inflater()))));
          int len = 8192;
          while(true) {
            char[] result = new char[len];
            charsRead = reader.read(result, 0, len);
            if(charsRead == -1)
              break;
            sb.append(new String(result, 0, charsRead));
          }

          formContent = sb.toString();
        } catch(Exception e) {
          lastError = "ER0803#" + "An error occurred while receiving the jrf file [" + path + "]";
          if("".equals(logId) == false && isDebug) {
            sLog.append(AppLog.format(logId, "UBIVIEWLIB"))
                .append("[E]" + logPrefix + "[MAKE REPORTFORM] > EXCEPTION : " + lastError + " - " + e.getMessage());
            AppLog.log(sLog);
            sLog.setLength(0);
          }
          return null;
        } finally {
          if(in != null) {
            in.close();
            in = null;
          }
        }

        String sCommonFile = "";
        // A fixed resource puts all image locations at '/' and reads the common items from
        // fileURL. Otherwise the common items are read from jrfFileDir.
        if(resource != null && resource.equalsIgnoreCase("fixed")){
          imageRootDir = "/";
          imageDir = "/";
          commonImageDir = "/";
          commonImageRootDir = "/";
          commonItemPath = "/commonitem.xml";
          sCommonFile = fileURL + commonItemPath;
        }else{
          sCommonFile = jrfFileDir + commonItemPath;
        }

        try {
          if (loadFromClasspath) {
            in = getClass().getResourceAsStream(sCommonFile);
          } else {
            if (sCommonFile.length() >= 7 && sCommonFile.substring(0, 7).equalsIgnoreCase("HTTP://") || sCommonFile.substring(0, 8).equalsIgnoreCase("HTTPS://")) {
              URL url = new URL(sCommonFile);
              in = url.openStream();
            } else {
              in = new FileInputStream(sCommonFile);
            }
          }

          StringBuffer sb = new StringBuffer();
          String s = null;
          int charsRead = 0;

          BufferedReader reader = new BufferedReader(new InputStreamReader(new BufferedInputStream(in)));
          int len = 8192;
          while(true) {
            char[] result = new char[len];
            charsRead = reader.read(result, 0, len);
            if(charsRead == -1)
              break;
            sb.append(new String(result, 0, charsRead));
          }

          commonItemContent = sb.toString().trim();
        } catch(Exception e) {
          // A failure to read the common items is not fatal. commonItemContent is left empty and
          // the form is still parsed.
          commonItemContent = "";
          if("".equals(logId) == false && isDebug && isWatermarked) {
            sLog.append(AppLog.format(logId, "UBIVIEWLIB"))
                .append("[E]" + logPrefix + "[MAKE REPORTFORM] > COMMONITEM EXCEPTION : " + e.getMessage());
            AppLog.log(sLog);
            sLog.setLength(0);
          }
        } finally {
          if(in != null) {
            in.close();
            in = null;
          }
        }
      }

      if("".equals(logId) && isDebug) {
        System.out.println("[formString]");
      }
      try {
        // Both branches parse the same way. Only the non-docs read loads common properties first,
        // and only when none are loaded yet and common item text came in.
        if(isDocs == false) {
          // prepare common properties
          if((commonItemContent != null && !commonItemContent.equals("")) && (properties == null && commonTexts == null && commonImages == null)) {
            loadCommonProperties();
          }

          ret = new ReportFormParser(this, isDocs).parse(formContent);
        } else {
          ret = new ReportFormParser(this, isDocs).parse(formContent);
        }
      } catch(Exception pe) {
        lastError = "ER0804#" + "An unknown error occurred while creating ReportForm";
        if("".equals(logId)) {
          System.out.println(lastError + " - " + pe.getMessage());
        } else {
          sLog.append(AppLog.format(logId, "UBIVIEWLIB")).append("[E]" + logPrefix + "[MAKE REPORTFORM] > EXCEPTION : " + lastError + " - " + pe.getMessage());
          AppLog.log(sLog);
          sLog.setLength(0);
        }
      } finally {
        // A null result without an earlier error gets ER0805, so a null form always has a reason
        // in lastError.
        if(ret == null && "".equals(lastError)) {
          lastError = "ER0805#" + "ReportForm is null";
          if("".equals(logId)) {
            System.out.println(lastError);
          } else {
            sLog.append(AppLog.format(logId, "UBIVIEWLIB")).append("[E]" + logPrefix + "[MAKE REPORTFORM] > " + lastError);
            AppLog.log(sLog);
            sLog.setLength(0);
          }
        }
      }
    } catch(java.io.OptionalDataException e) {
      throw e;
    } catch(java.io.IOException e) {
      throw e;
    } catch(Exception e) {
      throw e;
    } finally {
      if("".equals(logId) == false && isDebug) {
        sLog.append(AppLog.format(logId, "UBIVIEWLIB")).append("[I]" + logPrefix + "[MAKE REPORTFORM] > END");
        AppLog.log(sLog);
        sLog.setLength(0);
      }
    }

    return ret;
  }

  // 4바이트 big-endian 정수를 읽음
  private static int readInt(byte[] data) {
    // Example: bytes 00 00 01 00 give 256. data must hold at least four bytes.
    ByteBuffer bbuf = ByteBuffer.allocate(4);
    bbuf = ByteBuffer.wrap(data);
    bbuf.order(ByteOrder.BIG_ENDIAN);
    return bbuf.getInt();
  }

  /**
   * Does nothing if any of the three property sets already exists or the content is empty.
   * Otherwise plist entries 0, 1 and 2 become properties, commonTexts and commonImages. Failures are
   * swallowed and leave all three null.
   */
  private void loadCommonProperties() {
    if(properties != null || commonTexts != null || commonImages != null) {
      return;
    }
    try{
      if(commonItemContent == null || commonItemContent.equals("")){
        return;
      }
      // read properties from common item content
      Properties[] plist = CommonItemLoader.load(commonItemContent, this);
 
      if(plist != null) {
        properties = plist[0];
        commonTexts = plist[1];
        commonImages = plist[2];
      }
    } catch(Exception e) {
    	if(isDebug) {            
    		if("".equals(logId)) {
                System.out.println("(COMMON PROPERTY) Exception : " + e);
            } else {
                StringBuffer sLog = new StringBuffer();
                sLog.append(AppLog.format(logId, "UBIVIEWLIB"))
                    .append("[E]" +logPrefix + "[SET COMMON_ITEM_PROPERTIES] > EXCEPTION : " + e.getMessage());
                AppLog.log(sLog);
                sLog.setLength(0);
            }
		}
    }
  }

  /**
   * Works like loadCommonProperties but reads the temp file for commonFilePath, which is deleted
   * afterwards whether or not it parsed. Failures are logged only when a logId is set and isDebug
   * is on.
   */
  private void loadCommonPropertiesFromFile() {
    if(properties != null || commonTexts != null || commonImages != null) {
      return;
    }
    File tmpFile = null;
    try {
      tmpFile = new File(ChartDefaults.toTempFilePath(commonFilePath));
      
      Properties[] plist = CommonItemLoader.load(tmpFile, this);
      
      if(plist != null) {
        properties = plist[0];
        commonTexts = plist[1];
        commonImages = plist[2];
      }
    } catch(Exception e) {
      if("".equals(logId) == false && isDebug) {
        StringBuffer sLog = new StringBuffer();
        sLog.append(AppLog.format(logId, "UBIVIEWLIB"))
            .append("[E]" + logPrefix + "[SET COMMON_ITEM_PROPERTIES2] > EXCEPTION : " + e.getMessage());
        AppLog.log(sLog);
        sLog.setLength(0);
      }
    } finally {
      if(tmpFile != null) {
        try {
          tmpFile.delete();
        } catch(Exception ix) {
        }
      }
    }
  }

  /**
   * Arguments are applied before printing so that variable values are in place. A print failure
   * is printed, not thrown.
   */
  public final void printPreview() {
    applyPageArgs();

    // The controller gets the viewer and prints reportForm at the form's own scale.
    PrintPreviewController pc = new PrintPreviewController(this, null);

    try {
      pc.printReport(reportForm, reportForm.scale);
    } catch(Exception e) {
      System.out.println(e.getMessage());
    }
  }
  
  /**
   * Applies the arguments to reportForm and exports it with exportType, then copies the manager's
   * status and the form's page count into exportStatus and totalPages.
   */
  public final void exportReport() throws ExportException, PdfException, IOException, InterruptedException {
	  StringBuffer sLog = new StringBuffer();

	  if (isDebug && "".equals(logId)) {
	    System.out.println("execExport Start");
	
	    java.util.Date now = new java.util.Date();
	
	    System.out.println("4: " + now);
	  }
	
	  if (!"".equals(logId)) {
	    sLog.append(AppLog.format(logId, "UBIVIEWLIB")).append("[I]" + logPrefix + "[EXEC EXPORT] > START");
	    AppLog.log(sLog);
	    sLog.setLength(0);
	  }
	
	  applyPageArgs();
	
	  if ("".equals(logId) && isDebug) {
	    System.out.println("setArginfo End");
	  }
	  // The manager is built on the first export and reused afterwards while isSmoothing is true.
	  // Otherwise a new one is built for each export.
	  if(exportManager == null || !isSmoothing){
         exportManager = new ExportManager(UbiViewer.this,null);
      }
	  if ("".equals(logId) && isDebug) {
	    System.out.println("startExport Call");
	  }
	  
	  exportManager.startExport(reportForm, reportForm.scale, exportType);
	  exportStatus = exportManager.getStatus();
	  totalPages = reportForm.pageCount;
	
	  if (!"".equals(logId)) {
	    sLog.append(AppLog.format(logId, "UBIVIEWLIB")).append("[I]" + logPrefix + "[EXEC EXPORT] > END");
	    AppLog.log(sLog);
	    sLog.setLength(0);
	  }
  }

  /**
   * Parses arg again on each call and writes the values into reportForm and, when a multi-form
   * cache entry is selected, into currentLoader.
   */
  public final void applyPageArgs() {
	  Hashtable args = parseDecodedKeyValues(arg);
      applyValueTable(reportForm.getValues(), args);
      if(currentLoader != null) {
    	  ValueTable vt = currentLoader.getValues();
         setArgInfos(currentLoader, vt, args);
  	  }
  }

  /**
   * Loads only a classpath resource. When isServlet is true or the resource is missing, the result
   * is null. Toolkit.getImage returns at once and loads the image data when it is needed.
   */
  public final Image loadImage(String url, boolean isServlet) {
    Image img = null;
    java.net.URL iurl = this.getClass().getResource(url);
    if(iurl != null && isServlet == false) {
      img = Toolkit.getDefaultToolkit().getImage(iurl);
    }
    return img;
  }

  /**
   * Without a group code, each key of dataSources that names a query in dbInfos sets that query's
   * data source, and other keys are ignored. With a group code, every query gets the group code. A
   * null dataSources, which makeHashtableDatasource returns for cached local data, throws inside
   * the try and is only logged.
   */
  private void setDbInfos(Hashtable dbInfos, Hashtable dataSources) {
    try {
      if(groupCode.equals("")) {
        Enumeration enums = dataSources.keys();
        while(enums.hasMoreElements()) {
          String item = enums.nextElement().toString().trim();
          DataSourceInfo jdbc = (DataSourceInfo) dbInfos.get(item);
          if(jdbc != null) {
            jdbc.setDataSource((String) dataSources.get(item));
          }
        }
      } else {// 그룹 코드가 있을시에는 모든 쿼리객체에 그룹코드를 적용함.
        Enumeration enums = dbInfos.keys();
        while(enums.hasMoreElements()) {
          DataSourceInfo jdbc = (DataSourceInfo) dbInfos.get(enums.nextElement().toString());
          jdbc.setDataSource(groupCode);
        }
      }
    } catch(Exception e) {
      if("".equals(logId)) {
        System.out.println("error on setting dbinfos : " + e.getMessage());
      } else {
        StringBuffer sLog = new StringBuffer();
        sLog.append(AppLog.format(logId, "UBIVIEWLIB"))
            .append("[E]" + logPrefix + "[SET DBINFOS] > EXCEPTION : " + e.getMessage());
        AppLog.log(sLog);
        sLog.setLength(0);
      }
    }
  }

  /**
   * The servlet URLs are always taken from reportForm's variables, whichever value table is
   * passed. The export overloads that pass a clone's values therefore still update reportForm's
   * connections.
   */
  private void applyValueTable(ValueTable values, Hashtable args) {
    setArgInfos(reportForm, values, args);
  }

  /**
   * Works in two steps. Each Servlet connection among rf's variables whose name is an argument
   * takes that argument as its URL. Then the value table is rebuilt in key order, one entry per
   * key, with '' where no argument matches. Example: keys [from, to] with args {from=1} give ['1',
   * '']. An exception is logged and leaves the values as far as they were rebuilt.
   */
  private void setArgInfos(ReportForm rf, ValueTable values, Hashtable args) {
    try {
      Hashtable dbInfos = rf.getVariables();
      if(dbInfos != null) {
        Enumeration enumds = dbInfos.keys();
        while(enumds.hasMoreElements()) {
          String item = (String) enumds.nextElement();
          UbiConnectionConfig jdbc = (UbiConnectionConfig) dbInfos.get(item);
          if(jdbc.getDataSourceType().equals("Servlet")) {
            if(args.get(item) != null) {
              jdbc.updateUrl((String) args.get(item));
            }
          }
        }
      }

      Vector varNames = values.getKeys();
      Vector varEquals = values.getValues();
      varEquals.removeAllElements();

      for(int i = 0; i < varNames.size(); i++) {
        String varName = varNames.elementAt(i).toString();
        if(args.get(varName) == null) {
          varEquals.addElement("");
        } else {
          varEquals.addElement((String) args.get(varName));
        }
      }
    } catch(Exception e) {
      if("".equals(logId)) {
        System.out.println("error on setting arginfos");
      } else {
        StringBuffer sLog = new StringBuffer();
        sLog.append(AppLog.format(logId, "UBIVIEWLIB"))
            .append("[E]" + logPrefix + "[SET ARGINFOS] > EXCEPTION : " + e.getMessage());
        AppLog.log(sLog);
        sLog.setLength(0);
      }
    }
  }

	/**
	 * pageArgTable holds per-page arguments, with 'name.N' keys for page N. preparePageArgs fills
	 * it or remaps it.
	 */
	public Hashtable pageArgTable = null;
	public int extraOption = 0;

	/**
	* 데이터소스 이름별로 지정된 쿼리를 리포트의 쿼리에 셋팅한다.
	* @param dataSourceTable - 키별 데이터소스 정보
	* @param sqlTable - 데이터소스 이름(또는 쿼리 이름)별 쿼리
	*/
	public final void applyDataSourceQueries( Hashtable dataSourceTable, Hashtable sqlTable )
	{
		try
		{
			// The first pass handles keys whose data source name has a query text in sqlTable:
			// every section and object query with that db id gets the text. The second pass makes
			// each sqlTable key also set the section and object query of the same name. The inner
			// loops look up the same key on every turn, so their effect is one lookup by name.
			// Errors are swallowed.
			Enumeration enum1 = dataSourceTable.keys();
			while( enum1.hasMoreElements() )
			{
				String key = enum1.nextElement().toString().trim();
				String dataSource = ((DataSourceInfo)dataSourceTable.get( key )).getDataSource();
				if( sqlTable.get( dataSource ) != null )
				{
					Hashtable queries = reportForm.getSectionsByDbid( key );
					Enumeration enum2 = queries.keys();
					while( enum2.hasMoreElements() )
					{
						SqlQuery query = (SqlQuery)queries.get( enum2.nextElement().toString().trim() );
						if( query != null )
							query.setSql( (String)sqlTable.get( dataSource ) );
					}
					Hashtable subQueries = reportForm.getObjectsByDbid( key );
					Enumeration enum3 = subQueries.keys();
					while( enum3.hasMoreElements() )
					{
						SqlQuery query = (SqlQuery)subQueries.get( enum3.nextElement().toString().trim() );
						if( query != null )
							query.setSql( (String)sqlTable.get( dataSource ) );
					}
				}
			}
			Enumeration enum4 = sqlTable.keys();
			while( enum4.hasMoreElements() )
			{
				String key = enum4.nextElement().toString().trim();
				Hashtable queries = reportForm.getSections();
				Enumeration enum5 = queries.keys();
				while( enum5.hasMoreElements() )
				{
					enum5.nextElement().toString().trim();
					SqlQuery query = (SqlQuery)queries.get( key );
					if( query != null )
					{
						query.setSql( (String)sqlTable.get( key ) );
						break;
					}
				}
				Hashtable subQueries = reportForm.getObjects();
				Enumeration enum6 = subQueries.keys();
				while( enum6.hasMoreElements() )
				{
					enum6.nextElement().toString().trim();
					SqlQuery query = (SqlQuery)subQueries.get( key );
					if( query != null )
					{
						query.setSql( (String)sqlTable.get( key ) );
						break;
					}
				}
			}
		}
		catch( Exception e ) {}
	}

	/**
	* 현재 리포트에 키별 쿼리를 셋팅한다.
	*/
	public final void applyReportQueries( Hashtable dataSourceTable, Hashtable sqlTable )
	{
		applyFormQueries( reportForm, dataSourceTable, sqlTable );
	}

	/**
	* 주어진 리포트에 키별 쿼리를 셋팅한다.
	* 데이터소스 정보가 있는 키는 해당 데이터소스의 쿼리에, 없는 키는 같은 이름의 쿼리에 셋팅한다.
	*/
	public final void applyFormQueries( ReportForm form, Hashtable dataSourceTable, Hashtable sqlTable )
	{
		// Each sqlTable key is handled on its own. A key that names a data source sets every
		// section and object query with that db id and goes no further. Any other key sets the
		// section and object query of that name. Example: {ds1: text1, q2: text2} with ds1 in
		// dataSourceTable sets all ds1 queries to text1 and query q2 to text2. A null or empty
		// sqlTable does nothing, and errors are swallowed.
		if( sqlTable != null && sqlTable.size() >= 1 )
		{
			try
			{
				Enumeration enum1 = sqlTable.keys();
				while( enum1.hasMoreElements() )
				{
					String key = enum1.nextElement().toString().trim();
					if( (DataSourceInfo)dataSourceTable.get( key ) != null )
					{
						Hashtable queries = form.getSectionsByDbid( key );
						Enumeration enum2 = queries.keys();
						while( enum2.hasMoreElements() )
						{
							SqlQuery query = (SqlQuery)queries.get( enum2.nextElement().toString().trim() );
							if( query != null )
								query.setSql( (String)sqlTable.get( key ) );
						}
						Hashtable subQueries = form.getObjectsByDbid( key );
						Enumeration enum3 = subQueries.keys();
						while( enum3.hasMoreElements() )
						{
							SqlQuery query = (SqlQuery)subQueries.get( enum3.nextElement().toString().trim() );
							if( query != null )
								query.setSql( (String)sqlTable.get( key ) );
						}
						continue;
					}
					Hashtable queries = form.getSections();
					Enumeration enum2 = queries.keys();
					while( enum2.hasMoreElements() )
					{
						enum2.nextElement().toString().trim();
						SqlQuery query = (SqlQuery)queries.get( key );
						if( query != null )
						{
							query.setSql( (String)sqlTable.get( key ) );
							break;
						}
					}
					Hashtable subQueries = form.getObjects();
					Enumeration enum3 = subQueries.keys();
					while( enum3.hasMoreElements() )
					{
						enum3.nextElement().toString().trim();
						SqlQuery query = (SqlQuery)subQueries.get( key );
						if( query != null )
						{
							query.setSql( (String)sqlTable.get( key ) );
							break;
						}
					}
				}
			}
			catch( Exception e ) {}
		}
	}

   /**
	* 축소 옵션을 받는다.
	* @param scale - 축소 비율 설정값 (-1.0 이 아닌 음수 값은 -1.0 으로 바뀐다)
	*/
	public final void setExportDS(double scale)
	{
		
		// Example: -0.5 becomes -1, while -1, 0 and 0.8 are kept as given.
		if( scale != -1 && scale < 0 )
		{
			exportScale = -1;
		}
		else
			exportScale = scale;
	}

	/**
	* 리포트 호출을 위해 url 설정
	* @param servletUrl
	*/
	public final void setServletURL1(String servletUrl) 
	{
		servletURL1 = servletUrl;
	}

	/**
	* 리포트 호출을 위해 두번째 url 설정
	* @param servletRootUrl
	*/
	public final void setServletURL2(String servletRootUrl) 
	{
		servletURL2 = servletRootUrl;
	}
	/**
	* JRF 파일이 존재하는 디렉토리를 설정
	* @param directory - JRF 파일이 존재하는 디렉토리
	*/
	public final void setJrfFileDir(String directory )
	{
		jrfFileDir = directory;
	}
	/**
	* 레포트를 만들때 사용자가 출력이름을 변경해야 하는 경우 사용
	* @param fileName - 사용자가 변경 하고자 하는 JRF 이름(확장자 포함)
	*/
	public final void setJrfFileName(String fileName)
	{
		jrfFileName = fileName;
	}
	/**
	* 리포트 인자를 설정
	* @param aArg - 리포트 인자
	*/
	public final void setArg(String aArg)
	{
		arg = aArg;
	}
	/**
	* 실행 타입을 설정
	* @param aExectype - 실행 타입
	*/
	public final void setExectype(String aExectype)
	{
		// Stored as given. loadReport later runs anything other than TYPE3 to TYPE6 as TYPE2.
		exectype = aExectype;
	}
	/**
	* 레포트에서 사용되는 이미지를 호출할 수 있도록 이미지 주소를 set한다.
	* @param webRoot
	*/
	public final void setResource(String webRoot)
	{
		resource = webRoot;
	}

	/**
	* 리포트 프린트를 위한 html 파일이 존재한 절대 경로
	*/
	public final String getFileURL()
	{
		return( fileURL );
	}

	/**
	* 임시 저장된 프린트 파일명을 가져온다.
	*/
	public final String getJrfFileName()
	{
		return( jrfFileName );
	}

	/**
	* 레포트의 인코딩 방식을 지정. true 인 경우에는 UTF-8 로 지정해 준다.
	*
	* @param isUTF8 - 인코딩 방식을 지정
	*/
	public final void setUTF8( boolean isUTF8 )
	{
		
		this.isUTF8 = isUTF8;
	}

	/**
	* 리포트를 호출하는 루트 URL 를  셋팅 한다.
	* @param rootUrl - 루트 URL
	*/
	public final void setServletRootURL(String rootUrl)
	{
		// The root URL is stored in reportName, which applyReportSettings puts on each form
		// received.
		reportName = rootUrl;
	}
	
	/**
	* 전송되는 리포트 정보를 압축하여 보낼지 설정한다.
	* @param isDeflater - true-압축해서 보냄, false-압축하지 않고 보냄
	*/
	public final void setDeflater( boolean isDeflater )
	{
		this.isDeflater = isDeflater;
	}
	
	/**
	* 전송되는 리포트 정보를 Base64 로 보낸다.
	* @param isBase64 - 전송되는 리포트 정보를 Base64 로 보낸다.(true-Base64 로 보냄, false-Base64 로 보내지 않음 - Default )
	*/
	public final void setBase64( boolean isBase64 )
	{
		this.isBase64 = isBase64;
	}

	/**
	* 전송되는 리포트 정보중 한글 데이타를 Unicode 로 바꾸어서 보낸다.
	* @param isUnicode - 전송되는 리포트 정보중 한글 데이타를 Unicode 로 바꾸어서 보낸다.
	*                    (true-한글 데이타를 Unicode 로 보냄, false-한글 데이타를 Unicode 로 변환하지 않음 - Default )
	*/
	public final void setUnicode( boolean isUnicode )
	{
		this.isUnicode = isUnicode;
	}
	
	/**
	* URF 사용 여부를 셋팅한다.
	* @param isURF - URF 사용 여부
	*/
	public final void setURF( boolean isURF )
	{
		this.isURF = isURF;
	}
	
	/**
	* Setting the font-path<br>
	* <b>[Only Used by Windows Operating System]</b>
	* @param path font path of system
	*/
	public final synchronized void setFontPath( String path )
		{ GlobalSettings.viewerInfo = path; }
	
	/**
	* Searches a path of the Windows font directory from java.library.path.<br>
	* <b>[Only Used by Windows Operating System]</b>
	*/
	public final static String getFontDirectory()
	{
		try
		{
			String defaultPath = "C:\\windows\\Fonts";
			String libraryPath = System.getProperty( "java.library.path" ).toLowerCase();
			String systemPattern = "windows\\system";
			String system32Pattern = "windows\\system32";
			String winntPattern = "winnt\\system32";

			// The patterns are tried in this order. 'windows\system' is a prefix of
			// 'windows\system32', so any path under a Windows system directory matches the first
			// pattern.
			String[] patterns = { systemPattern, system32Pattern, winntPattern };
			boolean searching = true;
			int matchIndex = 0;
			int i = 0;

			// runs past the end of patterns when nothing matches; the catch then returns the default
			while( searching )
			{
				matchIndex = libraryPath.indexOf( patterns[i] );
				if( matchIndex != -1 )
				{
					String firstSegment = patterns[i].substring( 0, patterns[i].indexOf( "\\" ) );
					int firstSegmentLength = firstSegment.length();
					// Keeps the three characters before the match (the drive, e.g. "c:\") plus the
					// first path segment. Example: "c:\windows\system32;..." gives matchIndex 3 and
					// firstSegmentLength 7, so substring(0, 10) is "c:\windows" and the result is
					// "c:\windows\Fonts". A match at index below 3 throws, and the catch returns
					// the default.
					libraryPath = libraryPath.substring( matchIndex - 3, matchIndex + firstSegmentLength );
					defaultPath = libraryPath;
					defaultPath += "\\Fonts";
					searching = false;
				}
			i++;
			}

			return defaultPath;
		}
		catch( Exception e )
		{ }

		return "C:\\windows\\Fonts";
	}
	
	/**
	* 키별 Vector 로 받은 파라미터를 String[][] 로 바꾸어 셋팅한다.
	*/
	public final void setParameterTable( Hashtable paramTable )
	{
		// Turns each key's Vector of String[] rows into a String[][] and makes the result the new
		// cacheTable, dropping every data set stored before. Each row must be a String[].
		Hashtable table = new Hashtable();
		Enumeration keys = paramTable.keys();
		while( keys.hasMoreElements() )
		{
			String key = (String)keys.nextElement();
			Vector rowVector = (Vector)paramTable.get( key );
			int i = rowVector.size();
			String[][] rows = new String[ i ][];
			for( int j = 0 ; j < i ; j++ )
				rows[j] = (String[])rowVector.elementAt( j );
			table.put( key , rows );
		}
		cacheTable = table;
		return;
	}

	/**
	 * 리포트을 다 그렸는지 정보를 가져오기 위한 메소드<br>
	 * <br>
	 * @return 리포트을 다 그렸으면 true, 아니면 false를 return해 줌.<br>
	 */
	public final boolean isExportEnd()
	{
		return( exportEnd );
	}
	/**
	 * 전체 페이지 수를 가져오기 위한 메소드<br>
	 * <br>
	 * @return 전체 페이지 수를 return해 줌.<br>
	 */
	public final int getTotalPage()
	{
		return( totalPages );
	}
 	/**
	 * Orientation값을 반환
	 * <br>
	 * @return Orientation값을 반환.<br>
	 */
	public final String getOrientation()
	{
		if( reportForm == null )
			return "";
		else
			return reportForm.getPageSetup().getOrientation();
	}
	/**
	 * 리포트를 파일로 내보낸다.<br>
	 * @param exportArg 리포트 인자<br>
	 * @param fileName 생성할 파일 명<br>
	 */
	public final void exportReportResizing(String exportArg, String fileName, String tempName)
		throws ExportException, PdfException, IOException, InterruptedException
	{
		// Exports a clone of reportForm with exportArg applied and encryption off. exportArg also
		// replaces arg, encrypt stays false for later calls, and the servlet URLs go to
		// reportForm's own connections, as applyValueTable does.
		ReportForm reportForm = (ReportForm)this.reportForm.clone();
		setArg(exportArg);
  		Hashtable args = parseDecodedKeyValues( exportArg );
		applyValueTable( reportForm.getValues() , args );
		this.encrypt = false;
		ExportManager tmanager = null;
			tmanager = new ExportManager(this , null );
			tmanager.export( reportForm , reportForm.scale , fileName , tempName  );
			tmanager = null;
	}
	
	/**
	 * 리포트를 파일로 내보낸다.<br>
	 *@param fileName 생성할 파일 명<br>
	 */
	public final void exportReportResizing(String fileName, String tempName)
		throws ExportException, PdfException, IOException, InterruptedException
	{
		// Exports a clone of reportForm as it stands, with encryption off; encrypt stays false
		// afterwards.
		ReportForm reportForm = (ReportForm)this.reportForm.clone();
		this.encrypt = false;
		ExportManager tmanager = null;
			tmanager = new ExportManager(this , null );
			tmanager.export( reportForm , reportForm.scale , fileName , tempName  );
			tmanager = null;
	}
	/**
	 * 리포트 인자를 적용하여 리포트 데이터를 export 한다.<br>
	 * @param exportArg 리포트 인자<br>
	 * @param fileName 생성할 파일 명<br>
	 */
	public final void exportReport(String exportArg, String fileName)
		throws ExportException, PdfException, IOException, InterruptedException
	{
		// Same as the resizing overload with an argument, but calls the plain export without a
		// temp name.
		ReportForm reportForm = (ReportForm)this.reportForm.clone();
		setArg(exportArg);
  		Hashtable args = parseDecodedKeyValues( exportArg );
		applyValueTable( reportForm.getValues() , args );
		this.encrypt = false;
		ExportManager tmanager = null;
			tmanager = new ExportManager(this , null );
			tmanager.export( reportForm , reportForm.scale , fileName  );
			tmanager = null;
	}
	/**
	 * 외부에서 리포트 데이터를 export 한다.<br>
	 * <br>
	 *@param fileName 생성할 파일 명<br>
	 */
	public final void exportReport( String fileName )
		throws ExportException, PdfException, IOException, InterruptedException
	{
		// Exports a clone of reportForm as it stands, to fileName, with encryption off.
		ReportForm reportForm = (ReportForm)this.reportForm.clone();
		this.encrypt = false;
		ExportManager tmanager = null;
			tmanager = new ExportManager(this , null );
			tmanager.export( reportForm , reportForm.scale , fileName  );
			tmanager = null;
	}
	/**
	 * export 가 끝났는지 여부를 셋팅<br>
	 * <br>
	 * @param bEnd - 완료되었음을 의미<br>
	 */
	public final void setBundle(boolean bEnd)
	{
		exportEnd = bEnd;
	}

	/**
	 * TAB, ENTER, BACKSPACE, CARRIAGE-RETURN, FORM-FEED 문자열을 해당 제어 문자로 바꾼다.
	 */
	public final static String convertSpecialKeys( String text )
   	{
		// Replaces the words anywhere in text, case-sensitively, in the order TAB, ENTER,
		// BACKSPACE, CARRIAGE-RETURN, FORM-FEED. Example: 'aTABb' becomes 'a', a tab, 'b', and
		// 'TABLE' becomes a tab followed by 'LE'. text must not be null.
		if( text.indexOf( "TAB" ) != -1 )
		{
			text = StringUtil.replace( text, "TAB", "\t" );
		}

		if( text.indexOf( "ENTER" ) != -1 )
		{
			text = StringUtil.replace( text, "ENTER", "\n" );
		}

		if( text.indexOf( "BACKSPACE" ) != -1 )
		{
			text = StringUtil.replace( text, "BACKSPACE", "\b" );
		}

		if( text.indexOf( "CARRIAGE-RETURN" ) != -1 )
		{
			text = StringUtil.replace( text, "CARRIAGE-RETURN", "\r" );
		}

		if( text.indexOf( "FORM-FEED" ) != -1 )
		{
			text = StringUtil.replace( text, "FORM-FEED", "\f" );
		}

		return( text );

	}

	public final void setDebugMode( boolean debug )
	{
		isDebug = debug;
	}

	/**
	 * 현재 읽고 있는 리포트의 파일명을 가져오기 위한 메소드<br>
	 * @return 현재 읽고 있는 리포트의 파일명
	 */
	public final String getTemplateName()
	{
		return( templateName );
	}

  	/**
  	 * 세 옵션의 조합에 따라 export type 을 결정해서 해당 숫자 값을 리턴한다.
  	 *
  	 * <br>
  	 * @param externalType external 방식 여부
  	 * @param smallOutputPDF 작은 PDF 생성 여부
  	 * @param isExportAsOrgImage 원본 이미지로 저장 여부
  	 * @return 0 ~ 6 사이의 export type 값
  	 */
  	 public final int resolveExportType( boolean externalType, boolean smallOutputPDF, boolean isExportAsOrgImage)
  	{
   		// External: with small PDF, 1 without original images and 0 with them; otherwise 1, or 2
   		// with original images. Not external: with small PDF, 4, or 3 with original images;
   		// otherwise 6, or 5 with original images.
   		int exportType = 0;
  	 	if( externalType )
  		{
   			if( smallOutputPDF )
   			{
   				if( !isExportAsOrgImage )
   					exportType = 1;
   			}
   			else
   			{
   				exportType = 1;
   				if( isExportAsOrgImage )
   					exportType = 2;
   			}
  		}
  		else
  		{
   			exportType = 6;
   			if( smallOutputPDF )
   			{
   				exportType = 4;
   				if( isExportAsOrgImage )
   					exportType = 3;
   			}
   			else if( isExportAsOrgImage )
   				exportType = 5;
   		}
  		return exportType;
	}
	/**
	 * 쉼표로 구분된 문자열을 잘라서 목록으로 돌려준다.
	 */
    private final java.util.ArrayList splitByComma(String text)
    {
    	// Each comma-separated part is trimmed and kept in order.
    	java.util.ArrayList list = new java.util.ArrayList();
		StringTokenizer tokenizer = new StringTokenizer(text, ",");
		int j = tokenizer.countTokens();
		for( int i=0; i<j; i++ )
		{
			list.add(i, tokenizer.nextElement().toString().trim());
		}
		return list;
    }
	/**
	 * 쉼표로 구분된 문자열을 잘라서 목록으로 돌려준다.
	 */
	private final java.util.ArrayList splitListByComma(String text)
    {
    	java.util.ArrayList list = new java.util.ArrayList();
		StringTokenizer tokenizer = new StringTokenizer(text, ",");
		int j = tokenizer.countTokens();
		for( int i=0; i<j; i++ )
		{
			list.add(i, tokenizer.nextElement().toString().trim());
		}
		return list;
    }
 	/**
	 * it restores the special character ('#') which was escaped
	 * as its code between 0x1A characters
	 */
	private final String decodeSpecialChars( String text )
	{
		// A '#' escaped as char 0x1A, its decimal code 35 and char 0x1A again is turned back into
		// '#'. Example: 'a', 0x1A, '35', 0x1A, 'b' becomes 'a#b'. Null, empty or two-character
		// text is returned unchanged.
		if ( text != null && !"".equals( text ) ) {
		  	int separator = 0x1A;
		  	char[] specialChars = { 0x0023 , };
		  	String[]  escapes = new String[specialChars.length];
		  	for ( int i = 0 ; i < specialChars.length ; i++ ) {
		  		escapes[i] = ""  + (char)separator + (int)specialChars[i] + (char)separator;
		  	}
		  	if ( text.length() > 2 ) {
		  		for ( int i = 0 ; i < specialChars.length ; i++ ) {
				   text = StringUtil.replace(text, escapes[i] , ""+ specialChars[i] );
			  	}
			}
		}
		return( text );
 	}
	/**
	 * '#' 로 구분된 키와 값의 쌍을 Hashtable 로 만든다.
	 */
	private final Hashtable parseKeyValues( String text )
	{
	   // Tokens alternate key and value, both trimmed, and a last key without a value is dropped.
	   // Example: 'a#1#b#2#c' gives {a=1, b=2}. Null or empty text gives an empty table, never
	   // null.
	   Hashtable hashTable = new Hashtable();

	   if ( text == null || "".equals( text ) ) {
		   return( hashTable );
	   }
	   StringTokenizer st = new StringTokenizer( text, "#");
	   while( st.hasMoreTokens() )
	   {
		String key = st.nextToken();
		if( st.hasMoreTokens())
		{
	   				String value = st.nextToken();
	   				hashTable.put( key.trim() , value.trim() );
			}
	   }
	   return( hashTable );
	}
	/**
	 * '#' 로 구분된 키와 값의 쌍을 값의 특수 문자를 복원하여 Hashtable 로 만든다.
	 */
	private final Hashtable parseDecodedKeyValues( String text )
	{
	   // Works as parseKeyValues but restores escaped '#' characters in each value; keys are not
	   // decoded.
	   Hashtable hashTable = new Hashtable();
	   if ( text == null || "".equals( text ) )
		   return( hashTable );
	   StringTokenizer st = new StringTokenizer(text, "#");
	   while( st.hasMoreTokens() )
	   {
		String key = st.nextToken();
		if( st.hasMoreTokens())
		{
	   				String value = decodeSpecialChars(st.nextToken());
	   				hashTable.put( key.trim() , value.trim() );
			}
	   }
	   return( hashTable );
	}
	/**
	 * '#' 로 구분된 키와 값의 쌍 중 주어진 페이지에 해당하는 것을 Hashtable 로 만든다.
	 * "키.페이지번호" 형태의 키는 해당 페이지(1부터)일 때만 사용한다.
	 */
	private final Hashtable parsePageKeyValues( String text, int pageIndex )
	{
	   Hashtable hashTable = new Hashtable();
	   if ( text != null ) {
   			StringTokenizer st = new StringTokenizer(text, "#");
   			int count = st.countTokens();
  			// Example: 'amt.1#5#amt.2#7#name#x' with pageIndex 1 gives {amt=7, name=x}, because
  			// 'amt.1' belongs to pageIndex 0 and is skipped with its value. A last key without a
  			// value maps to ''.
  			for( int k =0; k < count; k+=2) {
  	  			String key = st.nextElement().toString().trim();
  	 			int dotIndex = key.indexOf(".");
  				if( dotIndex > 0) {
  				 	String part = key.substring( dotIndex+1 );
  	 				// The key suffix is 1-based and pageIndex is 0-based, so "amt.3" is used
  	 				// when pageIndex is 2. A suffix that is not a number throws
  	 				// NumberFormatException out of this method.
  	 				int keyPageIndex = Integer.parseInt( part ) -1;
  	 				if ( keyPageIndex  == pageIndex) {
   				 		part = key.substring( 0, dotIndex);
   				 		key = part;
  	 				}
  	 				else {
  	 					// skips the value of this pair as well
  	 					if( k+1 < count )
  	 						st.nextElement();
   				 		continue;
  	 				}
  				}
  	 			if( k+1 >= count)
  	  	 			hashTable.put( key, "");
  	 			else {
  	  	 			String data = decodeSpecialChars(st.nextElement().toString());
  	  	 			hashTable.put( key, data.trim());
  	 			}
  			}
   		}
  		return( hashTable );
	}
	/**
	 * It gets HashTable Data Source.
	 * local data 는 cacheTable 에 담고, 그 외에는 키와 값의 쌍을 Hashtable 로 돌려준다.
	 */
	private final Hashtable makeHashtableDatasource( String source )
	  {
	   // Returns the '#' key/value table for a plain data source. It returns null when the source
	   // is kept whole in cacheTable (talrifen or grid local data, xframe, a JSON data node) or is
	   // split into cacheTable (HTML local data). A null source also returns null.
	   java.util.Hashtable hashTable = null;
		StringBuffer log = new StringBuffer();
	   if ( isDebug )
	   {
		 if( "".equals(logId ) )
			 	System.out.println(  "3: makeHashtableDatasource" );
		 else {
	 				log.append( AppLog.format( logId, "UBIVIEWLIB" ) ).append( "[I]" ).append(  logPrefix  + "[MAKE HASHTABLE DATASOURCE] > START" );
	 				AppLog.log( log );
	 				log.setLength(0);
			 }
	   }

	   int fieldSeparator = 0x1E;
	   String localDatasetFlag = "LOCALDATASET:" + (char)fieldSeparator;
	   String htmlDatasetFlag = "HTMLLOCALDATASET:" + (char)fieldSeparator;
	   int i = 0;
	   if( source != null)
	   {
			 // Order matters: a talrifen or grid source with the marker is cached whole, and any
			 // xframe source is cached whole. Then the HTML marker is checked, then
			 // serviceDatanodeName. Only what is left is parsed as key/value pairs.
			 if(  ( clientType.equals("talrifen") || clientType.equals("grid") )
			 	&& source.indexOf(localDatasetFlag) >= 0 ) // talrifen...
			 {
				if(cacheTable == null )
				   	cacheTable = new Hashtable();
				cacheTable.put( "talrifen_localdata", source );
			 }
			 else if( clientType.equals("xframe") ) //xframe..
			 {
	 	  		if(cacheTable == null )
					cacheTable = new Hashtable();
				cacheTable.put( "xframe_localdata", source );
			 }
			 else if( ( i = source.indexOf(htmlDatasetFlag) ) >= 0 ) // html5...
			 {
	   			// HTML data follows the marker as records split by char 0x1C. Each record is a
	   			// class name followed by the data from the first 0x1E on, and the data is stored
	   			// with that separator in front. Example: 'Q1', 0x1E, 'rows' stores Q1 as 0x1E +
	   			// 'rows'. A record whose separator is missing or comes first is skipped.
	   			String htmlData = source.substring(i + htmlDatasetFlag.length());
	   			if ( !StrUtil.isNull(htmlData) ) {
	   				int recordSeparator = 0x1C;

	   				String[] records = htmlData.split(""+(char)recordSeparator);
	   				String dataInfo;
	  				String currentHtml, className;
	  				int k = 0;
   					for ( k = 0; k < records.length; k++ ) {
   						currentHtml = records[k];
  						if ( currentHtml != null ) {
  							currentHtml = currentHtml.trim();
  	  						if ( !StrUtil.isNull(currentHtml) ) {
  	  	 						i = currentHtml.indexOf(""+(char)fieldSeparator);
  	  	 						if ( i > 0 ) {
 	 								className   = currentHtml.substring(0, i);
 	 								dataInfo    = currentHtml.substring( i );
 									if (cacheTable == null)cacheTable = new Hashtable();
									cacheTable.put(className, dataInfo);
  	  							}
  							}
  						}
   					}
   				}
   			 }
    		 else if( !serviceDatanodeName.equals("") )
			 {
				if(cacheTable == null )
					cacheTable = new Hashtable();
				cacheTable.put(  "json_localdata", source );
			 }
			 else {
				hashTable = parseKeyValues( source );
			 }
		}
	   return( hashTable );
	}
	/**
	 * 페이지별 인자 테이블을 준비한다.
	 * 처음에는 arg 에서 해당 페이지의 인자를 읽고, 멀티 리포트이거나 force 인 경우에는
	 * "키.페이지번호" 형태의 키 중 해당 페이지의 값을 원래 키로 다시 넣는다.
	 */
	private final void preparePageArgs( int pageIndex, boolean force )
	{
		// Without force, and only when flushEnabled is on and exectype is not TYPE0, arg is parsed
		// once for pageIndex. With force or a multi-report, an existing pageArgTable has its
		// 'name.N' entries for this pass copied to their plain names. A null or empty table is
		// left alone.
		if ( !exectype.equals("TYPE0") && flushEnabled && !force ) {
			if ( pageArgTable == null )
		 		pageArgTable = parsePageKeyValues( arg , pageIndex );
		}
		else if ( isMultiReport || force ) {
			if ( pageArgTable != null && !pageArgTable.isEmpty() && pageArgTable.size() > 0 ) {
		 		Hashtable table = new Hashtable();
				Vector keys = new Vector();
				Vector values = new Vector();
				String argKey	= "";
				String argValue  = "";
				String value = "";
				for ( Enumeration e = pageArgTable.keys() ; e.hasMoreElements(); ) {
			   		argKey = (String)e.nextElement();
			   		argValue  = (String)pageArgTable.get(argKey);
			   		int dotIndex = argKey.indexOf(".");
		   			if( dotIndex > 0) {
			   			// A suffix that is not a number throws NumberFormatException out of this
			   			// method.
			   			int keyPage  = Integer.parseInt(argKey.substring(dotIndex+1, argKey.length()));
			   			if ( keyPage -1 == pageIndex) {
					 		argKey = argKey.substring(0, dotIndex );
			 	 	 		keys.add( argKey );
			 	 	 		values.add( argValue );
      		 			}
	 				}
	   			}
				// Matches are collected first and written afterwards so the table is not changed
				// while its keys are being enumerated. Example: "amt.2"="5" with pageIndex 1 sets
				// "amt"="5". The suffixed keys stay in the table, so a later call can pick another
				// page.
				for ( int j = 0; j < keys.size() ; j++) {
					argKey = (String)keys.get(j);
					value = (String)values.get(j);
					pageArgTable.put( argKey, value );
				}
	   			argKey = null;
				value = null;
 			}
 		}
	}

	/**
	 * Copies every page of the files, in order, into docName and returns true. The document takes
	 * the page size of the first file's first page. Each file is read whole into memory, and form
	 * fields are copied from every file that has them. Null or empty input returns false, as does
	 * any failure.
	 */
	public final boolean pdfMerge( String docName, String filename[] )
	{
		if ( docName == null || filename == null || filename.length < 1 )
		{
			return( false );
		}

		try
		{
			PdfReader	reader;
			Document		doc = null;
			PdfCopy			writer = null;
			int currPageNumber	= 0;
			int pageNumOfThisFile	= 0;
			int totalPage = 0;	// total page
			File file = null;
			FileInputStream stream = null;
			for ( int i = 0; i < filename.length; i++ )
			{
				file = new File( filename[i] );
				stream = new FileInputStream( file );
				byte currentBytes[] = new byte[(int)file.length()];
				stream.read( currentBytes );
				stream.close();
				reader = new PdfReader( currentBytes );
				pageNumOfThisFile = reader.getNumberOfPages();
				totalPage += pageNumOfThisFile;
				if ( i == 0 )
				{
					doc = new Document(  reader.getPageSize( 1 ) );
					writer = new PdfCopy( doc, new FileOutputStream( docName ) );
					doc.open();
				}
				currPageNumber = 0;
				while ( currPageNumber < pageNumOfThisFile )
				{
					currPageNumber++;
					writer.addPage( writer.getImportedPage( reader, currPageNumber ) );
				}
				if ( reader.getAcroForm() != null )
				   	writer.copyAcroForm( reader ); // it merges the annotation to the new
			}

			if ( doc != null )
		 		doc.close();
		  
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			return( false );
		}
		return( true );
	}

	/**
	 *
	 *  Insert the pages of a pdf before the pagePosition-th page of the main pdf document
	 *
	 */
	public final boolean pdfInsert( String docName, String filenameOld, String filenameNew, int pagePosition) {
		if ( docName == null || filenameOld == null || filenameNew == null || pagePosition == 0) return( false );

		try
		{
			PdfReader	reader;
			Document		doc = null;
			PdfCopy			writer = null;
			int currPageNumber	= 0;
			int pageNumOfThisFile	= 0;
			int totalPage = 0;	// total page
			File file = null;
			FileInputStream stream = null;
			file = new File( filenameOld );
			stream = new FileInputStream( file );
			byte currentBytes[] = new byte[(int)file.length()];
			stream.read( currentBytes );
			stream.close();
			reader = new PdfReader( currentBytes );
			pageNumOfThisFile = reader.getNumberOfPages();
			totalPage += pageNumOfThisFile;
			doc = new Document(  reader.getPageSize( 1 ) );
			writer = new PdfCopy( doc, new FileOutputStream( docName ) );
			doc.open();

			currPageNumber = 0;
			// A pagePosition below 1 or past the last old page never matches, so the output is a plain
			// copy of the old file and the new file is never opened.
			while ( currPageNumber < pageNumOfThisFile ) {
				currPageNumber++;

				// pagePosition 페이지 앞에 새 파일의 페이지를 모두 넣는다
				if(pagePosition == currPageNumber){
					File newFile = new File( filenameNew );
					FileInputStream newStream = new FileInputStream( newFile );
					byte newBytes[] = new byte[(int)newFile.length()];
					newStream.read( newBytes );
					newStream.close();
					PdfReader newReader = new PdfReader( newBytes );
					int newPageCount = newReader.getNumberOfPages();

					int newPageNumber = 0;
					while ( newPageNumber < newPageCount ) {
						newPageNumber++;
						writer.addPage( writer.getImportedPage( newReader, newPageNumber ) );
					}
				}
				writer.addPage( writer.getImportedPage( reader, currPageNumber ) );
			}

			if( reader.getAcroForm() != null )
				writer.copyAcroForm( reader ); // it merges the annotation to the new

			if ( doc != null )
		 		doc.close();

		}
		catch ( Exception e )	{
			e.printStackTrace();
			return( false );
		}
		return( true );
	}

	/**
	 *
	 *  Replace the pages of the main pdf document from the pagePosition-th page on
	 *  with the pages of another pdf
	 *
	 */
	public final boolean pdfReplace( String docName, String filenameOld, String filenameNew, int pagePosition) {
		if ( docName == null || filenameOld == null || filenameNew == null || pagePosition == 0) return( false );

		try	{
			PdfReader	reader;
			Document		doc = null;
			PdfCopy			writer = null;
			int currPageNumber	= 0;
			int pageNumOfThisFile	= 0;
			int totalPage = 0;	// total page
			File file = null;
			FileInputStream stream = null;
			file = new File( filenameOld );
			stream = new FileInputStream( file );
			byte currentBytes[] = new byte[(int)file.length()];
			stream.read( currentBytes );
			stream.close();
			reader = new PdfReader( currentBytes );
			pageNumOfThisFile = reader.getNumberOfPages();
			totalPage += pageNumOfThisFile;
			doc = new Document(  reader.getPageSize( 1 ) );
			writer = new PdfCopy( doc, new FileOutputStream( docName ) );
			doc.open();

			currPageNumber = 0;
			// A pagePosition below 1 or past the last old page never matches, so the old file is copied
			// unchanged. If the new pages run past the end, the output grows: old 3 pages, new 2
			// pages, pagePosition 3 gives old1, old2, new1, new2.
			while ( currPageNumber < pageNumOfThisFile ) {
				currPageNumber++;

				// pagePosition 페이지부터 새 파일의 페이지 수만큼 새 파일의 페이지로 바꾼다
				if(pagePosition == currPageNumber){
					File newFile = new File( filenameNew );
					FileInputStream newStream = new FileInputStream( newFile );
					byte newBytes[] = new byte[(int)newFile.length()];
					newStream.read( newBytes );
					newStream.close();
					PdfReader newReader = new PdfReader( newBytes );
					int newPageCount = newReader.getNumberOfPages();
					int newPageNumber = 0;
					// Each new page takes the place of one old page, so the old page counter moves
					// on with it. It is not moved after the last new page, because the outer
					// loop's own increment does that. Example: old 5 pages, new 2 pages, pagePosition 2
					// gives old1, new1, new2, old4, old5.
					while ( newPageNumber < newPageCount ) {
						newPageNumber++;
						writer.addPage( writer.getImportedPage( newReader, newPageNumber ) );

						if( newPageNumber != newPageCount )
							currPageNumber++;
					}
				}

				else {
					writer.addPage( writer.getImportedPage( reader, currPageNumber ) );
				}
			}

			if( reader.getAcroForm() != null )
				writer.copyAcroForm( reader ); // it merges the annotation to the new

			if ( doc != null )
		 		doc.close();

		}
		catch ( Exception e )	{
			e.printStackTrace();
			return( false );
		}
		return( true );
	}

    public boolean optionFlag = false;
    private int status = 0;
    private String httpConnectionClassName ="";    
    private String fileDrmClassName ="";

    public int sequence=0;
    
    /**
     * Stores message in the viewer's errorMessage and returns it, so a caller can set it and use
     * it in one expression.
     */
    static final String setErrorMessage(UbiViewer viewer, String message)
    {
        viewer.errorMessage = message;
        return message;
    }

    /**
     * Encrypts filepath in place. The file is renamed to a sibling '<name>_<millis>_org.pdf', its
     * pages are copied into a new encrypted file at filepath, and the renamed copy is deleted on
     * success or renamed back on failure. Example: '/out/a.pdf' is moved to
     * '/out/a_<millis>_org.pdf'. The file name must contain '.', or the name parsing throws before
     * any file is touched.
     */
    public final boolean SetPDFPassword(String filepath, String pwd) {
    	boolean bResult = true;
    	if(filepath == null) return false;
    	if("".equals(filepath)) return false;
        
    	String tmpFragment = "_org.pdf";
    	String dirPath = filepath.substring(0, filepath.lastIndexOf("/")+1);
    	String baseName = filepath.substring(filepath.lastIndexOf("/")+1, filepath.lastIndexOf("."));
    	String movedPath = dirPath+baseName+"_"+System.currentTimeMillis()+tmpFragment;

    	FileOutputStream fileOutputStream = null;
    	try {
    		File orgFile = new File(filepath);
    		File newFile = new File(movedPath);
    		if (orgFile.exists()) {
    			orgFile.renameTo(newFile);
    		}
    		
    		PdfReader reader = new  PdfReader(movedPath);
    		Rectangle pageSize = reader.getPageSize(1);
        	Document doc = new Document(pageSize);
			int permissions = 0;
			// Each allowed right adds its bits. For example, printing and copying give 0x804 |
			// 0x10 = 0x814.
			if(pdfAllowPrinting || pdfAllowModify || pdfAllowCopy){
				if(pdfAllowPrinting) permissions |= 0x804;
				if(pdfAllowModify) permissions |= 8;
				if(pdfAllowCopy) permissions |= 0x10;
			}else{
				// every permission bit except printing, modifying and copying
				permissions = -2077;
			}

			
			fileOutputStream = new FileOutputStream(filepath);
        	PdfWriter writer =  PdfWriter.getInstance(doc,fileOutputStream);
        	writer.setEncryption(true, pwd, "", permissions);
        	doc.open();
        	PdfContentByte cb;
            PdfImportedPage page;
            for(int i = 1; i <= reader.getNumberOfPages(); i++){
            	cb = writer.getDirectContent();
                page = writer.getImportedPage(reader, i);
                doc.newPage();
        		cb.addTemplate(page, 0.0f, 0.0f);                 
            }
            
            doc.close();
            fileOutputStream.close();    		
            
    	} catch (Exception e) {
    		bResult = false;
    		if (fileOutputStream != null) {
    			try { fileOutputStream.close(); } catch (IOException ex) {}
    		}
    		File newFile = new File(movedPath);
    		File orgFile = new File(filepath);
    		// The partly written output is removed before the original is renamed back.
    		if (newFile.exists()) orgFile.delete();
    		newFile.renameTo(orgFile);
    	} finally {
    		if (bResult) new File(movedPath).delete();
    	}
    	
    	return bResult;
	}
    
    public final boolean pdfSign(String filepath, String tmppath, String watermarkText, boolean isWatermark, String pwd)
    {
        return pdfSign(filepath, tmppath, watermarkText, isWatermark, pwd, "");
    }

    /**
     * With isWatermark set, copies every page of filepath into tmppath and adds a text field
     * showing watermarkText on the first page. Any null or empty path or text returns false, as
     * does any failure.
     */
    public final boolean pdfSign(String filepath, String tmppath, String watermarkText, boolean isWatermark, String pwd, String asa)
    {
		if(tmppath==null || filepath==null || watermarkText==null)
			return false;
		if(tmppath.equals("") || filepath.equals("") || watermarkText.equals(""))
			return false;
		
		try{
			PdfReader reader = new  PdfReader(filepath);
	        FileOutputStream out = new FileOutputStream(tmppath);
	        
	        Rectangle pagesize = reader.getPageSize(1);
	        Document doc = new Document(pagesize);
	        
	        if(isWatermark == true){
	        	PdfWriter writer = PdfWriter.getInstance(doc, out);
	        	doc.open();
	        	
	        	for(int i = 1; i <= reader.getNumberOfPages(); i++){
	        		PdfContentByte cb = writer.getDirectContent();
	        		PdfImportedPage page = writer.getImportedPage(reader, i);
	        		doc.newPage();
	        		cb.addTemplate(page, 0.0f, 0.0f);
	        		
	        		if(i == 1){
	        			// The field is named 'text' and has a zero-size rectangle.
	        			PushbuttonField ann = new PushbuttonField(writer, new Rectangle(0f, 0f, 0f, 0f), "text");
	        			ann.setBackgroundColor(Color.white);
	        			ann.setBorderWidth(1.0f);
	        			ann.setBorderColor(Color.black);
	        			ann.setText(watermarkText);
	        			ann.setVisibility(1);
	        			writer.addAnnotation(ann.getField());
	        		}
	        	}
	        	
	        	doc.close();
	        }
	        
	        out.close();	        
		}catch(Exception ex){
			ex.printStackTrace();
			return false;
		}
		
		return true;
	}

    public final BrivovikWriter getImageWriter()
    {
        return brivovikWriter;
    }
    
    /**
     * Draws one page of a plain, not gzip, XML page file as SVG and sends it to socket. The page
     * offsets come from the info file as in readPageDocument, and readXmlFragment reads the page,
     * which is parsed into a new document, drawn at scale 2 and sent. Missing files and read
     * errors return false with errorMessage set. A render error leaves its message in errorMessage
     * while the call returns true.
     */
    public final boolean sendSvgPage(OutputStream socket, String xmlName, String viewName, int page)
    {
    	errorMessage = "";
    	File xmlFile = new File(xmlName);
    	if(xmlFile.exists() == false) {
    		errorMessage = "XML File not found.";
    		return false;
		}
    	File viewFile = new File(viewName);
    	if(viewFile.exists() == false) {
    		errorMessage = "Info File not found.";
    		return false;
		}
    	
    	RandomAccessFile vfile = null;
    	long bpos = -1;
    	long epos = -1;
    	long tbpos = 0;
    	try{
    		vfile = new RandomAccessFile(viewFile, "r");
    		
    		// the info file holds the end offset of each page as a long, starting at byte 40
    		if(page == 1){
    			bpos = 0;
    			vfile.seek(40);
    			epos = vfile.readLong();    			
    		}else{
    			vfile.seek(40 + (8 * (page - 2)));
    			bpos = vfile.readLong();
    			epos = vfile.readLong();    			
    		}
    		
    		String strXML = this.readXmlFragment(xmlFile, bpos, epos - bpos);
    		if(strXML != null && !strXML.equals("")){
				StringReader urfReader = new StringReader(strXML);
				document = new UbiDocument(xmlName);
			
				if(document != null){
					document.setMultiLanguageSupport(this.isCached);
					document.setFontFallback(this.printOptions);
					document.pageFragment = true;
					if( document.load(urfReader)){
						try {
							reportForm = new ReportForm(this);
					        document.setViewer(this);
					        document.setRenderMode(true);
					        if(isBrivovik == true && brivovikWriter == null)
				            {
				                brivovikWriter = new BrivovikWriter(this);
				                brivovikWriter.setDebug(document.getContent());
				            }
				            // Scale 2 doubles the canvas size and the page offsets, so the SVG is
				            // twice the page's units.
				            double scale = 2D;
				            SvgGraphics graphic2d = new SvgGraphics((int)((double)document.getPageWidth() * scale), (int)((double)document.getPageHeight() * scale));
				            graphic2d.setOffset((double)document.getOffsetX() * scale, (double)document.getOffsetY() * scale);
				            graphic2d.setMode(1);
				            document.drawPage(graphic2d, scale, 1);
				            SvgSender.send(socket, graphic2d.getSvg());
						}catch (Exception e) {
							errorMessage = e.getMessage();
		                    if(this.isDebug)
		                    {
		                        if("".equals(logId))
		                            System.out.println("loadReport Error : "+e.getMessage());
		        				else{
		        					StringBuffer strLog = new StringBuffer();
		        					strLog.append(AppLog.format(logId, "UBIVIEWLIB")).append("[E]"+logPrefix+"[SEND SVGPAGE] > EXCEPTION : "+e.getMessage());
		        					AppLog.log(strLog);
		        					strLog.setLength(0);
		        					strLog = null;
		        				}
		                    }
						}
					}
				}
				urfReader.close();
    		}
    		
    	}
    	catch(Exception exception)
        {
    		errorMessage = exception.getMessage();
    		return false;
        }
        finally{
        	if(vfile!= null){
        		try{
        			vfile.close();
        		}catch(IOException e){
        			errorMessage = e.getMessage();
    		        return false;
        		}
        	}
        }
        
        return true;
    }
    
    /**
     * length is the number of bytes to read. A fragment that does not start at
     * offset 0 gets "<Doc>" prepended, and "</Doc>" is always appended, so each page parses as one
     * document. On any exception the result is "", which the caller treats as nothing to draw.
     */
    private String readXmlFragment(File file, long position, long length) {
		ByteArrayOutputStream bArray = new ByteArrayOutputStream();
		FileInputStream fin = null;
		String strXML = "";

		try {
			fin = new FileInputStream(file);

			fin.skip(position);

			byte[] b = null;

			int nRead = 0;
			int nLength = 8192;

			if (position != 0)
				bArray.write("<Doc>".getBytes());

			long total = length;

			while ((nRead = fin.read(b = new byte[nLength], 0, (int) Math
					.min(nLength, total))) > 0) {
				bArray.write(b, 0, nRead);

				total -= nRead;

				if (total == 0)
					break;
			}
			bArray.write("</Doc>".getBytes());
			strXML = bArray.toString("UTF-8");
			bArray.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fin != null) {
					fin.close();
					fin = null;
				}
			} catch (Exception e) {
			}
		}

		return strXML;
	}
    
    /**
     * Stores the name first, then tries to create the class. After a failed load the name stays
     * set, so getHttpConnection keeps going through httpConnection, which still holds its earlier
     * value (at first a UrlConnectionOpener).
     */
    public final void setHttpConnectionClassName(String className)
    {
    	 httpConnectionClassName = className;
        if(className != null && !"".equals(className))
        {
            try
            {
                Class myClass = Class.forName(className);
                if(myClass != null)
                	 httpConnection = (HttpConnectionImpl)myClass.newInstance();
            }
            catch(Exception e)
            {
                if("".equals(logId))
                	System.out.println("[setHttpConnectionClassName Error] "+e);
                else{
                	StringBuffer sb = new StringBuffer();
					sb.append(AppLog.format(logId, "UBIVIEWLIB")).append("[E]"+logPrefix+"[SET HTTPCONNECTION_CLASSNAME] > EXCEPTION : "+e.getMessage());
					AppLog.log(sb); 
					sb.setLength(0);
					sb = null;
                }
            }
        }
    }

    /**
     * Returns a connection through httpConnection when a class name was configured, otherwise a
     * plain URL connection. Any failure is logged and gives null.
     */
    public final URLConnection getHttpConnection(String url)
    {
        URLConnection connect = null;
        try{
        	if(!"".equals(httpConnectionClassName)){
        		connect = httpConnection.getConnection(url);
    		}
    		else
    			connect = new URL(url).openConnection();
        }catch(Exception ex){
        	if("".equals(logId))
        		System.out.println("[getHttpConnection Error] "+ex);
            else{
            	StringBuffer sb = new StringBuffer();
				sb.append(AppLog.format(logId, "UBIVIEWLIB")).append("[E]"+logPrefix+"[GET HTTPCONNECTION] > EXCEPTION : "+ex.getMessage());
				AppLog.log(sb); 
				sb.setLength(0);
				sb = null;
            }
        }
        
        return connect;
    }
    
    /**
     * Gives a connection only when a connection class name was configured. Otherwise, or on
     * failure, it returns null.
     */
    public final URLConnection getImageHttpConnection(String url)
    {
        URLConnection connection = null;        
        if(!"".equals(httpConnectionClassName)){
        	try{
        		connection = httpConnection.getConnection(url);
    		}catch(Exception ex){
    			if("".equals(logId))
            		System.out.println("[getImageHttpConnection Error] "+ex);
	            else{
	            	StringBuffer sb = new StringBuffer();
					sb.append(AppLog.format(logId, "UBIVIEWLIB")).append("[E]"+logPrefix+"[GET IMAGE_HTTPCONNECTION] > EXCEPTION : "+ex.getMessage());
					AppLog.log(sb); 
					sb.setLength(0);
					sb = null;
	            }
    		}            
        }
        
        return connection;
    }
    
    public final void setFileDrmClassName(String className)
    {
    	fileDrmClassName = className;
    }
    
    /**
     * Creates a new instance of the configured class on every call. No name, or a failed load,
     * gives null.
     */
    public final ExportEndImpl getFileDrmClass()
    {
        if(fileDrmClassName != null && !"".equals(fileDrmClassName))
        {
            try {
            	Class  exportImpl = Class.forName(fileDrmClassName);
                if(exportImpl != null) {
                    return (ExportEndImpl)exportImpl.newInstance();
                }
            } catch(Exception ex) {
                if("".equals(logId))
                	System.out.println("[getFileDrmClass Error] "+ex);
                else{
	            	StringBuffer sb = new StringBuffer();
					sb.append(AppLog.format(logId, "UBIVIEWLIB")).append("[E]"+logPrefix+"[GET EXPORTEND_CLASS] > EXCEPTION : "+ex.getMessage());
					AppLog.log(sb); 
					sb.setLength(0);
					sb = null;
                }
            }
        }
        return null;
    }
    
    /**
     * Passes a written export to the configured end-of-export class and returns its result.
     * Without such a class, or with no file name, it returns true. formatCode 2 is an image
     * export: a .tif is one file, and other image types are one file per page. Other codes map to
     * a type prefix, and an unlisted code gives ''.
     */
    public final boolean exportFile(int formatCode, String exportFile, int startPage, int endPage)
    {
        if(exportFile != null && !"".equals(exportFile))
        {
        	boolean export = true;
        	ExportEndImpl fdrm = this.getFileDrmClass();
            if(fdrm != null){
            	try{
            		String exportPrefix = "";
            		String exportSuffix= "";
        			String fileNames[] = null;
            		if(formatCode == 2){
                		exportSuffix = exportFile.substring(exportFile.lastIndexOf(".")).toLowerCase();
                		if(exportSuffix != null && !"".equals(exportSuffix)){
	        				exportSuffix = exportSuffix.toLowerCase();
	        			}
                		if(exportSuffix.equals(".tif") ){
                			exportPrefix = "TIFF";
                			fileNames = new String[1];
                			fileNames[0] = exportFile;
                		}else{
                			if(exportSuffix.equals(".jpg"))
    	        				exportPrefix = "JPEG";
    	        			else if(exportSuffix.length() > 2)
    	        				exportPrefix = exportSuffix.substring(1).toUpperCase();
            				
            				// Page files are numbered from 1, not by page number. Example:
            				// 'out.png' with pages 3 to 5 gives prefix 'PNG' and out_1.png,
            				// out_2.png, out_3.png, while a single page keeps 'out.png'. A name
            				// without '.' makes substring throw, and the call returns false.
            				int fileCount = endPage - startPage + 1;
            				fileNames = new String[fileCount];
                			
                			if(fileCount == 1){
                				fileNames[0] = exportFile;
                			}else{
                				exportFile = exportFile.substring(0, exportFile.lastIndexOf("."));
                				
                				for(int i = 0; i < fileCount; i++)
                    				fileNames[i] = exportFile + "_" + (i + 1) + exportSuffix;
                			}
                		}                		
                	}else{
                		switch(formatCode){
                			case 3: 
                				exportPrefix = "PDF"; 
                				break; 
                			case 4: 
                			case 5: 
                			case 6: 
                			case 10: 
                			case 11: 
                			case 15: 
                				exportPrefix = "XLS"; 
                				break;
                			case 7: 
                			case 8: 
                			case 9: 
                			case 16: 
                				exportPrefix = "TEXT"; 
                				break; 
                			case 17: 
                			case 18: 
                				exportPrefix = "URF"; 
                				break;
                			case 19: 
                				exportPrefix = "HWP"; 
                				break; 
                			case 20: 
                			case 21: 
                				exportPrefix = "HTML"; 
                				break;
                			case 22: 
                				exportPrefix = "RTF"; 
                				break;
                			case 23: 
                				exportPrefix = "PPTX"; 
                				break;
                			case 24: 
                				exportPrefix = "HML"; 
                				break;
                			case 25: 
                				exportPrefix = "DOCX"; 
                				break;
                			case 26: 
                			case 27: 
                			case 28: 
                				exportPrefix = "XLSX"; 
                				break;
                			case 29: 
                				exportPrefix = "ODT"; 
                				break;                			
                			case 30: 
                			case 31: 
                				exportPrefix = "ODS"; 
                				break;
                			case 32: 
                				exportPrefix = "ODP"; 
                				break;
                			// An unlisted format code leaves the prefix "".
                			default:
                				break;
                		}
                		fileNames = new String[1];
    					fileNames[0] = exportFile;
                	}
                		
                	// arg is parsed into argTable only when no table exists yet.
                	if(this.argTable == null && !this.arg.equals("")){
                		this.argTable = this.parseDecodedKeyValues(this.arg);
                	}
                	
    	            export = fdrm.exportEnd(exportPrefix, "", fileNames, this.argTable);
    	            if(!export) errorMessage = fdrm.getErrMsg();    	            
            	}catch(Exception e){
            		if("".equals(logId))
                    	System.out.println("[ExportEnd Error] "+e.getMessage());
                    else{
                    	StringBuffer sb = new StringBuffer();
    					sb.append(AppLog.format(logId, "UBIVIEWLIB")).append("[E]"+logPrefix+"[EXPORT END] > EXCEPTION : "+e.getMessage());
    					AppLog.log(sb); 
    					sb.setLength(0);
    					sb = null;
                    }            		
    	            export = false;
            	}
    			return export;
            }
        }        
        return true;        
    }
    
    /**
     * The flag is stored in isCached, which the loaders pass to each document.
     */
    public final void setMultiLanguageSupport(boolean enabled) {		
		this.isCached = enabled;
	}
  
	/**
	 * The language code is trimmed and upper-cased and the font name trimmed. An empty language or
	 * font is ignored, and errors are swallowed.
	 */
	public final void addLanguageFontName(String lang, String font) {
		try {
			if(lang == null || "".equals(lang)) return;
			if(font == null || "".equals(font)) return;
			
			lang = lang.trim().toUpperCase();
			font = font.trim();
			this.printOptions.addFontName(lang, font);
		} catch(Exception ex) {}
	}
	
	public final void addLanguageUnicodeRange(String lang, char start, char end) {
		try {
			if(lang == null || "".equals(lang)) return;
			
			lang = lang.trim().toUpperCase();			
			this.printOptions.addUnicodeRange(lang, start, end);
			
		} catch(Exception ex) {}
	}
	
    /**
     * Big-endian. Example: 258 gives 00 00 01 02.
     */
    private byte[] intToBytes(int number)
    {
        byte data[] = new byte[4];        
        data[0] = (byte)(number >> 24 & 0xff);
        data[1] = (byte)(number >> 16 & 0xff);
        data[2] = (byte)(number >> 8 & 0xff);
        data[3] = (byte)(number & 0xff);
        return data;
    }
    
	/**
	 * With multiThread, a PageLoader reads the file in the background while this thread polls:
	 * first until the page table is ready, then until the first page to export (exportPageFrom, or
	 * 1) is loaded. It then exports through exportReport. document is used as it stands at that
	 * point, so it must be set by then. Without multiThread the file names are not used, and
	 * loadReport runs on the current settings. Failures go to errorMessage.
	 */
	public final void exportHtmlUrf(String urfFileName, String infoFileName, boolean multiThread, String compression)
	{
		StringBuffer sb = new StringBuffer();
		if(!"".equals(logId) && isDebug) {
			sb.append(AppLog.format(logId, "UBIVIEWLIB")).append("[I]"+logPrefix+"[EXPORT_HTMLURF] > START");
			AppLog.log(sb); 
			sb.setLength(0);
		}
	    if(multiThread) {	    	
	    	try{
	    		
	    		isSearchable = true;
	    		
	    		isURF = true;	    		
	    		outlineItems = new PageSlots();
	    		outlineItems.setViewer(this);	    		
	    		new PageLoader(this, this, urfFileName, infoFileName, compression).start();		        
	            while(!outlineItems.isReady()) Thread.sleep(10);
	            if(outlineItems.getPageCount() > 0){
	            	int firstPage = 1;
	            	if(exportPageFrom != 0) firstPage = exportPageFrom;
	            	while(!outlineItems.isPageLoaded(firstPage)) Thread.sleep(100);
  
	            	reportForm = new ReportForm(this);
			        document.setViewer(this);
			        document.setMultiLanguageSupport(isCached);
			        document.setFontFallback(printOptions);
		            
		            if(isBrivovik == true && brivovikWriter == null)
		            {
		                brivovikWriter = new BrivovikWriter(this);
		                brivovikWriter.setDebug(document.getContent());
		            }
		            exportReport();
	            }
				
				isSearchable = false;
				
	            
	    	}catch(Exception ex){
	    		
	    		if("".equals(errorMessage))
	    			errorMessage = "ER0861#Error creating file";					
        
				if("".equals(logId))
					System.out.println(errorMessage + " - " + ex.getMessage());
				else{
					sb.append(AppLog.format(logId, "UBIVIEWLIB")).append("[E]"+logPrefix+"[EXPORT_HTMLURF] > EXCEPTION : "+errorMessage + " - " + ex.getMessage());
						AppLog.log(sb);
						sb.setLength(0);
				}
	    	}
	    	
	    } else
	    {
	    	boolean success =this.loadReport();
	    	if(!success){
	    		if("".equals(errorMessage))
	    			errorMessage = "ER0862#Error creating file";	    					    					
				
	    		if("".equals(logId) && isDebug)
	        		System.out.println(errorMessage);
	    		else{
	    			sb.append(AppLog.format(logId, "UBIVIEWLIB")).append("[E]"+logPrefix+"[EXPORT_HTMLURF] > ERROR : "+errorMessage);
	    			AppLog.log(sb); 
	    			sb.setLength(0);
	    		}
	    	}
	    }
		
		if(!"".equals(logId)  && isDebug) {
			sb.append(AppLog.format(logId, "UBIVIEWLIB")).append("[I]"+logPrefix+"[EXPORT_HTMLURF] > END");
			AppLog.log(sb); 
			sb.setLength(0);
			sb = null;			
		}
	}
	
	/**
	 * Loads one page's text. Page 1 creates document when needed, parses into it and sizes its
	 * page list from outlineItems. Later pages are parsed into their own document and placed into
	 * document at pageNumber, so page 1 must be loaded first.
	 */
	public final boolean loadHtmlDocument(int pageNumber, String strHtml){
		boolean loaded = true;
		if (pageNumber == 1) {
			if(document == null) {				
				document = new UbiDocument(jrfFileName);
			}
			loaded = document.load(new StringReader(strHtml));
			document.setPageCount(this.outlineItems.getPageCount());
			document.getPageList().setSize(outlineItems.getPageCount());
			document.setMultiLanguageSupport(isCached);
			document.setFontFallback(printOptions);
		}else {
			UbiDocument pageDocument = new UbiDocument(this.jrfFileName);
			loaded = pageDocument.load(new StringReader(strHtml));
			document.setPage(pageNumber, pageDocument);
		}
	    return loaded;
	}
	
	/**
	 * Frees a loaded page: its slot in the document is set to null and it is removed from
	 * outlineItems, which must exist.
	 */
	public final void deleteHtmlDocumentPage(int pageNumber) {
		if("".equals(logId)  && isDebug)
			System.out.println("[deleteHtmlDocumentPage] page: "+pageNumber);
		
		if(document != null)
			document.getPageList().set(pageNumber, (UbiPage) null);
		outlineItems.removePage(pageNumber);
	}
    
    /**
     * Renders document into HTML pages, with images when includeImage is set. When no document is
     * loaded it returns null and sets a message.
     */
    public final String[] reportToHtmlPages(){
    	errorMessage = "";
    	if(document == null){
    		errorMessage = "URF Document is null!";
    		System.out.println(errorMessage);
    		return null;
    	}else{
    		return document.toHtmlPages(this.includeImage);
    	}
    }
    
    /**
     * Builds the report and writes the document as e-form XML to socketOutput. loadReport turns
     * the empty exectype into TYPE2, whose step does nothing. Setting isURF makes a single .jrf or
     * .jef name run as a URF preview, which builds document.
     */
    public final void exportEformXml()
    {
    	exectype="";
    	isURF = true;
    	
		if(this.loadReport()== true){
			if(document!= null){
				EformExporter gen = new EformExporter(this);
				if(!gen.writeXml(socketOutput, document)){
					errorMessage = "ER0910#An unknown error occurred while making eform xml";
				}
			}
		}
    }
    
    public final boolean exportEformPdf(String xmlName, String pdfName) {
    	return this.exportEformPdfWithPermissions(xmlName, pdfName, 0);
    }
    
    /**
     * Encrypts only when a password is set or a right is withheld. Each allowed right adds its
     * bits, and with no right allowed a fixed mask is used. Example: no password and all rights
     * allowed writes an unencrypted PDF. coveros is passed on as given.
     */
    public final boolean exportEformPdfWithPermissions(String xmlName, String pdfName, int coveros) {
    	try{
    		int permissions = 0;
    		boolean useEnc = false; 
    		if((exportPassword != null && !"".equals(exportPassword)) || !pdfAllowPrinting || !pdfAllowModify || !pdfAllowCopy){
    			useEnc = true;
    			if(pdfAllowPrinting || pdfAllowModify || pdfAllowCopy){    				
    				if(pdfAllowPrinting) permissions |= 0x804;
    				if(pdfAllowModify) permissions |= 8;
    				if(pdfAllowCopy) permissions |= 0x10;    				
    			}else{
    				// every permission bit except printing, modifying and copying
    				permissions = -2077;
    			}
    		}
    		EformExporter gen = new EformExporter(this);
    		if(useEnc){
    			gen.writePdf(xmlName, pdfName, permissions, exportPassword, coveros);
    		}else{
    			gen.writePdf(xmlName, pdfName, 0, "", coveros);
    		}
    	} catch (Exception e) {
    		errorMessage = "ER0911#Error creating eform pdf";
    		if("".equals(logId))
        		e.printStackTrace();
    		else{
    			StringBuffer sb = new StringBuffer();
    			sb.append(AppLog.format(logId, "UBIVIEWLIB")).append("[E]"+logPrefix+"[EXPORT EFORM_PDF] > EXCEPTION : "+errorMessage+" - "+e.getMessage());
    			AppLog.log(sb);
    			sb.setLength(0);
    			sb = null;
    		}
    		return false;
    	}    	
    	return true;
    }
    
    /** The viewer's own settings go on the form just received: the viewer and the report name. */
    private void applyReportSettings() {
        reportForm.viewer = this;
        if (reportName != null && !"".equals(reportName)) reportForm.setReportName(reportName);
    }

    /** Link and edit areas the items register while a page is drawn (when isLinkEnabled). */
    public LinkRegistry linkRegistry = new LinkRegistry();
    /** A master report read in chained parts: the rows in all (chainedTotal), and whether the last part is in. */
    public boolean chainedMode = false, chainedDone = false;
    public int chainedTotal = 0;
    /** Runtime reports: the rows of each query of an HTML table, the data sets of a talrifen report. */
    public Hashtable queryResults = null;
    public Hashtable datasetValues = null;
    /** Width of a runtime HTML table when the page does not give one (0: the page width). */
    public int defaultTableWidth = 0;
    /** HTML text of cells is written by the DEXT5 editor's rules. */
    public boolean useDext5Html = false;

    /** The user header the service passes with a request. */
    public String userHeader = "";
    /** A temporary export: the written file is removed once it has been sent on (empty: keep it). */
    public String tempPath = "";

    public final String getTempPath() {
        return tempPath;
    }

    /** A page went out: it is the last exported, and a page loaded for it (multi-thread load) is released. */
    public final void notifyPageExported(int page) {
        exportPageIndex = page;
        if (outlineItems != null) outlineItems.removePage(page);
    }

    /** Image export: scale each page image to resizeWidth x pageCount pixels. */
    public boolean resizeImage = false;
    public int resizeWidth = 0;

    /**
     * The row and column delimiters come in their escaped form ("^n", "^t", or a \\uXXXX escape);
     * escapes of characters are turned into the characters, "^n" and "^t" stay as the data
     * tokenizer reads them.
     */
    private static String decodeDelimiter(String text) {
        return text == null ? null : UnicodeFormatter.toUnicode(text);
    }

    /**
     * Works out where the form and the data come from, from the start values: with no servletURL1
     * the form file is read from jrfFileDir on this machine, else servletURL1 is the server that
     * sends it (procid=FORM). The data is local when servletURL2 names a local data file
     * (LDfile:/LRfile:) or the data source holds rows (the row delimiter). A headless start may
     * name an export type (system property exportType, and exportFileName for the file); the
     * report is then exported (TYPE6).
     */
    private void setUpClient() {
        clearCaches();
        lastError = "";
        // isLocalFile and ubiServerURL follow servletURL1 on every setup.
        isLocalFile = servletURL1 == null || "".equals(servletURL1.trim());
        if (!isLocalFile) ubiServerURL = servletURL1;
        if (servletURL2 != null && servletURL2.length() > 6 && (servletURL2.substring(0, 6).equalsIgnoreCase("LDfile")
                || servletURL2.substring(0, 6).equalsIgnoreCase("LRfile"))) {
            isLocalData = true;
        } else if (dataSource != null && rowdim != null && !"".equals(rowdim) && dataSource.indexOf(rowdim) >= 0) {
            isLocalData = true;
        } else if (dataSource != null) {
            // a query's data named as a file, which BlobImageLoader.load reads in its place
            java.util.StringTokenizer pairs = new java.util.StringTokenizer(dataSource, "#");
            while (pairs.hasMoreTokens()) {
                pairs.nextToken();
                if (pairs.hasMoreTokens() && new File(pairs.nextToken().trim()).isFile()) isLocalData = true;
            }
        }
        // Requires a '.' after the first character of jrfFileName, because setExportParams derives
        // the file name from it.
        String type = System.getProperty("exportType");
        if (type != null && !"".equals(type) && jrfFileName != null && jrfFileName.indexOf('.') > 0) {
            setExportParams(type);
            if (System.getProperty("exportFileName") != null) exportFileName = System.getProperty("exportFileName");
            exectype = "TYPE6";
        }
    }

    /** A start needs the name of a report file. */
    private boolean checkClient() {
        if (jrfFileName == null || "".equals(jrfFileName.trim())) {
            lastError = "ER0800#Report file name is none";
            if ("".equals(logId)) AppLog.error(lastError);
            return false;
        }
        return true;
    }

    /** The shared paper sizes must be in place before a report is laid out. */
    private boolean checkReady() {
        return GlobalSettings.table != null && GlobalSettings.table.size() > 0;
    }

    private void displayReport() {
        loadReport();
    }

    /** The cached form of the report now selected in a multi-report run, or null. */
    private ReportForm getCurrentLoader() {
        // An index outside loaders, or no cache yet, gives null.
        if (loaders == null || selectedIndex < 0 || selectedIndex >= loaders.length) return null;
        return loaders[selectedIndex];
    }

    /**
     * Hands local data on to the queries it names (query name to data text): each goes through
     * setDataset (as STREAM data) into the viewer's data set table, where the data loader reads it
     * in place of the query's database (datasets is the form's table the call is made for).
     */
    private void applyLocalValues(Hashtable datasets, Hashtable localData) {
        // Every local entry goes in as STREAM data and replaces any data set of the same name.
        // Calling this for the elements and then for the variables stores the same entries twice,
        // with the same result.
        if (localData == null) return;
        Enumeration en = localData.keys();
        while (en.hasMoreElements()) {
            Object key = en.nextElement();
            setDataset(key.toString(), localData.get(key).toString());
        }
    }

    /** Data sets handed in as a table (servletURL2 "vector") join the viewer's data set table. */
    private void bindVector(Hashtable table) {
        // A null table does nothing, and the viewer's own table is not merged into itself. Entries
        // replace those of the same name.
        if (table == null) return;
        initCacheTable();
        if (table != cacheTable) cacheTable.putAll(table);
    }

    /** After each form of a multi-report run: its page, link and image caches go. */
    private void afterRender() {
        // One more form processed; its per-form caches are dropped before the next one.
        processedCount++;
        clearCaches();
    }

    /**
     * Loads a URF file as the document and exports it. A .xml file holds the same document as
     * XML; UbiDocument reads both.
     */
    private boolean loadFile(String fileName, boolean isXml) {
        // A relative name is taken under jrfFileDir, and an absolute one is used as it is.
        String path = fileName;
        if (jrfFileDir != null && !new File(fileName).isAbsolute()) path = jrfFileDir + fileName;
        return loadDocument(path, false);
    }

    /** Reads the form (from this machine or the server) with its data set settings and common items. */
    private boolean initialize() {
        // lastError is cleared so that the first error of this read is the one recorded.
        lastError = "";
        return receiveReportForm() && receiveCommonProperties();
    }

    /** Fills the form: arguments, the sqlPre script, the data, the sqlPost script, then binding. */
    private boolean formatReport() {
        // Any exception returns false with ER0819 unless an error is already recorded.
        try {
            applyPageArgs();
            loadFormData(reportForm);
            return true;
        } catch (Exception e) {
            if ("".equals(lastError)) lastError = "ER0819#An unknown error occurred while filling the report";
            if ("".equals(logId)) {
                System.out.println(lastError + " - " + e.getMessage());
            } else {
                StringBuffer sb = new StringBuffer();
                sb.append(AppLog.format(logId, "UBIVIEWLIB")).append("[E]" + logPrefix + "[FORMAT REPORT] > EXCEPTION : " + lastError + " - " + e.getMessage());
                AppLog.log(sb);
            }
            return false;
        }
    }

    public final int getStatus()
    {
        return status;
    }
    
    /**
     * Returns the current number and then advances it, so the first call gives 0.
     */
    public final int nextSequence()
    {
        return sequence++;
    }

}
