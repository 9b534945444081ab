/*
 * Loads service settings from ubiservice.xml in configDir into public fields, plus a map of
 * per-resource ReportConfig entries keyed by id. The constructor normalises configDir and uses it
 * as the initial app root that "{APP_ROOT}" tokens in path attributes resolve to. load reparses
 * only when the file's modification time is newer than the last load, reads the root attributes,
 * then reads each section in a fixed order ending with Resources. Most settings keep their
 * previous values when an attribute or section is absent. The resource map is never cleared, so
 * ids dropped from the file remain available.
 */
package com.quadebex.service;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import com.quadebex.common.util.StrUtil;

import java.io.File;
import java.util.Hashtable;
import java.util.List;

public class ServiceConfig
{
	private final String appRootToken = "{APP_ROOT}";
	/**
	 * Modification time of the last accepted file; 0 forces the first load to parse.
	 */
	private long lastLoaded = 0L;

	public String configDir = "";
	public int port = -1;
	/**
	 * 30 minutes, i.e. 1,800,000 ms.
	 */
	public long connectionTime = 30*60*1000;
	public int urfThreads = 6;
	public int exportThreads = 3;
	public int pageThreads = 3;

	private String appRoot = "";
	public String fontPath = "";
	public String logPath = "";
	public String backupStyle = "file";
	public String backupPattern = "10MB";
	public int backupSize = 10;
	public String logType = "org";
	public boolean useLog = false;
	
	public int taskPeriod = 0;
	public String taskPeriodType = "DAY";
	/**
	 * Derived in readTaskInfo from taskPeriod and taskPeriodType.
	 */
	public long taskPeriodMillis = 0L;
	public String taskResId = "";
	public String delPeriodType = "DAY";
	public int delPeriod = 0;
	/**
	 * Retention window used by CleanupTask; 0 means every result subdirectory is deleted.
	 */
	public long delPeriodMillis = 0L;
	public String delPertime = "";
	public String configXml = "";
	public String drmCopyProtectFileName = "";
	public String drmBarcodeType = "";
	public int drmBarcodeCount = 1;
	public boolean useS3 = false;
	public String bucketName = "";
	/**
	 * Neither field is filled by load. CleanupTask looks up deleteFileTask on taskClass and
	 * invokes it on taskTarget.
	 */
	public Class taskClass = null;
	public Object taskTarget = null;
	public String accessKey = "";
	public String secretKey = "";
	private Hashtable resources = new Hashtable();
	
	public ServiceConfig(String configDir) {
		this.configDir = PathUtil.normalizePath(configDir);
		// Paths resolve against the app root at read time, so a later setAppRoot affects only
		// values read afterwards.
		this.setAppRoot(this.configDir);
	}
	
	public final void load()
	{
	    // Null when the file is missing, unchanged since the last load, or unparsable.
	    Document doc = parseIfModified(this.configDir);
		if (doc==null) return;

	    Element root = doc.getRootElement();
	    if (root==null) return;
	    
	    // A missing port attribute throws NullPointerException out of load, and a non-numeric one
	    // throws NumberFormatException. Because lastLoaded is already updated, the same file is
	    // not retried until it changes.
	    this.port = (new Integer(root.getAttributeValue("port").trim())).intValue();
	    if(root.getAttributeValue("connectionTime") != null) {
	    	this.connectionTime = (new Long(root.getAttributeValue("connectionTime").trim())).longValue();
	    }

		readEnvironment(root);
		readLogInfo(root);
		readExecutor(root);
		readTaskInfo(root);
		readS3Info(root);
		readRedbc(root);
		readResources(root);

		doc = null;
	}

	public final void setAppRoot(String appRoot)
	{
		this.appRoot = PathUtil.normalizePath(appRoot);
	}

	private Document parseIfModified(String configDir)
	{
		Document doc = null;
		File file = new File(configDir + "/" + "ubiservice.xml");
		
		if (file.exists() && (this.lastLoaded < file.lastModified())) {
			try {
				doc = parseFile(configDir + "/" + "ubiservice.xml");
				// Set even when parseFile swallowed an error and returned null, so a broken file
				// is skipped until its modification time changes.
				this.lastLoaded = file.lastModified();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return doc;
	}
	
	private Document parseFile(String filePath)
	{
		Document doc = null;
		try {
			SAXBuilder builder = new SAXBuilder();
			doc = builder.build(new File(filePath));
		} catch (Exception e) {}
		return doc;
	}
	
	private void readEnvironment(Element root) {
		if(!root.getChildren().isEmpty()) {
			if(root.getChild("Environment") != null) {
				Element ubiserver = root.getChild("Environment");
				if(ubiserver != null) {
					fontPath		= StrUtil.nvl(ubiserver.getAttributeValue("fontPath"), "").trim();
					fontPath		= resolveAppRoot(fontPath);
				}
			}
		}
	}
	
	private void readLogInfo(Element root) {
		if(!root.getChildren().isEmpty()) {
			if(root.getChild("LogInfo") != null) {
				Element logInfo = root.getChild("LogInfo");
				if(logInfo != null) {
					// trim runs on the raw attribute, so a LogInfo element without logPath throws
					// NullPointerException out of load.
					logPath			= logInfo.getAttributeValue("logPath").trim();
					if(logPath == null || logPath.equals("null") || logPath.equals("")) { 
						logPath	= configDir+"/"+"logs/";
					} else {
						logPath = logPath.trim();
						logPath = resolveAppRoot(logPath);
						// Only configured paths get a trailing slash added, e.g. "/var/log"
						// becomes "/var/log/"; the default already ends in "logs/".
						if(!logPath.substring(logPath.length()-1).equals("/")) { logPath += "/"; }
					}
					try {
						// A missing logType makes trim throw; the catch keeps the previous value.
						logType = logInfo.getAttributeValue("logType").trim();
					} catch(Exception e) {}
					
					if(logType == null || logType.equals("null") || logType.equals("")) { logType	= "org"; }
					backupStyle		= logInfo.getAttributeValue("backupStyle");
					if(backupStyle == null || backupStyle.equals("null") || backupStyle.equals("")) { backupStyle = "file"; }
					backupPattern	= logInfo.getAttributeValue("backupPattern");
					if(backupPattern == null || backupPattern.equals("null") || backupPattern.equals("")) { backupPattern = "10MB"; }
					// backupSize must be numeric; a missing or invalid value throws
					// NumberFormatException out of load.
					backupSize =  Integer.parseInt(logInfo.getAttributeValue("backupSize"));
					String useLogAttr = logInfo.getAttributeValue("useLog");
					// Only ever switched on: once true, a reload with false or no attribute leaves
					// useLog true.
					if(useLogAttr != null && useLogAttr.trim().equalsIgnoreCase("true")) {
						useLog = true;
					}
				} 
			}
		}
	}

	private void readExecutor(Element root)
	{
		Element executor = root.getChild("Executor");
		if (executor != null) {
			// Each count is parsed on its own; a missing or invalid value keeps the previous
			// setting.
			try { this.urfThreads = Integer.parseInt(executor.getAttributeValue("urfThreads")); } 
			catch (Exception e) {}
			
			try {
				this.exportThreads = Integer.parseInt(executor.getAttributeValue("exportThreads"));
			} catch (Exception e) {
			}
			
			try {
				this.pageThreads = Integer.parseInt(executor.getAttributeValue("pageThreads")); } 
			catch (Exception e) {}
		}
	}
	
	private void readTaskInfo(Element root) {
		Element taskInfo = root.getChild("TaskInfo");
		if(taskInfo != null) {
			try {
				this.taskPeriod = Integer.parseInt(taskInfo.getAttributeValue("taskPeriod"));
			} catch(Exception e) {
			}
			
			this.taskPeriodType = StrUtil.nullToStr(taskInfo.getAttributeValue("taskPeriodType"), "");
			if(this.taskPeriodType.equals("MINUTE")) {
				// The long literal keeps the product from overflowing int, e.g. 2 HOUR gives
				// 2*60*60*1000 = 7,200,000. MONTH counts as 30 days and YEAR as 365.
				this.taskPeriodMillis = this.taskPeriod * 60L * 1000;
			} else if(this.taskPeriodType.equals("HOUR")) {
				this.taskPeriodMillis = this.taskPeriod * 60L * 60 * 1000;
			} else if(this.taskPeriodType.equals("DAY")) {
				this.taskPeriodMillis = this.taskPeriod * 24L * 60 * 60 * 1000;
			} else if(this.taskPeriodType.equals("WEEK")) {
				this.taskPeriodMillis = this.taskPeriod * 7L * 24 * 60 * 60 * 1000;
			} else if(this.taskPeriodType.equals("MONTH")) {
				this.taskPeriodMillis = this.taskPeriod * 30L * 24 * 60 * 60 * 1000;
			} else if(this.taskPeriodType.equals("YEAR")) {
				this.taskPeriodMillis = this.taskPeriod * 365L * 24 * 60 * 60 * 1000;
			} else {
				// An unknown or absent type is stored as DAY.
				this.taskPeriodType = "DAY";
				this.taskPeriodMillis = this.taskPeriod * 24L * 60 * 60 * 1000;
			}
			
			// Null when the attribute is absent, which CleanupTask treats as no ids.
			this.taskResId = taskInfo.getAttributeValue("taskResId");
			try {
				this.delPeriod = Integer.parseInt(taskInfo.getAttributeValue("delPeriod"));
			} catch(Exception e) {
			
			}
			this.delPeriodType = StrUtil.nullToStr(taskInfo.getAttributeValue("delPeriodType"), "");
			if(this.delPeriodType.equals("MINUTE")) {
				this.delPeriodMillis = this.delPeriod * 60L * 1000;
			} else if(this.delPeriodType.equals("HOUR")) {
				this.delPeriodMillis = this.delPeriod * 60L * 60 * 1000;
			} else if(this.delPeriodType.equals("DAY")) {
				this.delPeriodMillis = this.delPeriod * 24L * 60 * 60 * 1000;
			} else if(this.delPeriodType.equals("WEEK")) {
				this.delPeriodMillis = this.delPeriod * 7L * 24 * 60 * 60 * 1000;
			} else if(this.delPeriodType.equals("MONTH")) {
				this.delPeriodMillis = this.delPeriod * 30L * 24 * 60 * 60 * 1000;
			} else if(this.delPeriodType.equals("YEAR")) {
				this.delPeriodMillis = this.delPeriod * 365L * 24 * 60 * 60 * 1000;
			} else {
				// Same fallback as the task period, e.g. delPeriod 7 with an unknown type gives
				// 604,800,000 ms.
				this.delPeriodType = "DAY";
				this.delPeriodMillis = this.delPeriod * 24L * 60 * 60 * 1000;
			}
			
			try {
				this.delPertime = StrUtil.nullToStr(taskInfo.getAttributeValue("delPertime"), "");
			} catch(Exception e) {
			
			}
		}
	}
	
	private void readS3Info(Element root) {
		Element element = root.getChild("S3Info");
		if(element != null) {
			// Once S3Info is present, useS3 is required, since trim on a missing value throws.
			// Boolean parsing yields true only for "true", ignoring case.
			String useS3Attr = element.getAttributeValue("useS3").trim();
			if(useS3Attr == null || useS3Attr.equals("null") || useS3Attr.equals("")) { 
				useS3 = false;
			} else {
				useS3 = new Boolean(useS3Attr).booleanValue();	
			}
			if(useS3) {
				// Credentials are read only when S3 is enabled; otherwise earlier values stay.
				bucketName = StrUtil.nullToStr(element.getAttributeValue("bucketName"), "").trim();
				accessKey = StrUtil.nullToStr(element.getAttributeValue("accessKey"), "").trim();
				secretKey = StrUtil.nullToStr(element.getAttributeValue("secretKey"), "").trim();
			}
		}
	}
	
	private void readRedbc(Element root) {
		Element redbc = root.getChild("Redbc");
		if(redbc != null) {
			configXml = StrUtil.nullToStr(redbc.getAttributeValue("configXml"), "").trim();
			configXml = resolveAppRoot(configXml);
			
			drmCopyProtectFileName = StrUtil.nullToStr(redbc.getAttributeValue("drmCopyProtectFileName"), "").trim();
			drmBarcodeType = StrUtil.nullToStr(redbc.getAttributeValue("drmBarcodeType"), "").trim();
			// An absent count defaults to 1; a non-numeric value throws out of load.
			drmBarcodeCount = Integer.parseInt(StrUtil.nullToStr(redbc.getAttributeValue("drmBarcodeCount"), "1"));
		}
	}
	
	private void readResources(Element root) {
		Element resources = root.getChild("Resources");
		// The Resources element is required; without it getChildren throws NullPointerException.
		// Entries without an id are skipped, and a repeated id replaces the earlier entry.
		List list = resources.getChildren();
		for(int ii = 0; ii < list.size(); ii++) {
			Element element = (Element)list.get(ii);
			String id = StrUtil.nullToStr(element.getAttributeValue("id"), "").trim();
			
			if(!StrUtil.isNull(id)) {
				ReportConfig config = new ReportConfig();
				config.jrfDir = element.getAttributeValue("jrfDir");
				if(config.jrfDir == null) {
					// Defaults sit under configDir: jrf for both the report and master
					// directories, results for output.
					config.jrfDir = PathUtil.normalizePath(configDir+"/"+"jrf");
				} else {
					config.jrfDir = PathUtil.normalizePath(config.jrfDir);
					// Normalising before substitution leaves the token intact, e.g.
					// "{APP_ROOT}/jrf/" becomes "{APP_ROOT}/jrf" and then "<appRoot>/jrf".
					config.jrfDir = resolveAppRoot(config.jrfDir);
				}
				
				config.masterDir = element.getAttributeValue("masterFileDir");
				if(config.masterDir == null) {
					config.masterDir = PathUtil.normalizePath(configDir+"/"+"jrf");
				} else {
					config.masterDir = PathUtil.normalizePath(config.masterDir);
					config.masterDir = resolveAppRoot(config.masterDir);
				}
				
				config.fileDir = element.getAttributeValue("resultDir");
				if(config.fileDir == null) {
					config.fileDir = PathUtil.normalizePath(configDir+"/"+"results");
				} else {
					config.fileDir = PathUtil.normalizePath(config.fileDir);
					config.fileDir = resolveAppRoot(config.fileDir);
				}

				config.resource = element.getAttributeValue("resource");
				// Maps the attribute: absent gives "true", "false" (any case) gives "auto", any
				// other value gives "fixed".
				if(config.resource == null) { 
					config.resource = "true";
				} else {
					if(config.resource.equalsIgnoreCase("false")) {
						config.resource = "auto";
					} else {
						config.resource = "fixed";
					}
				}
				
				// A missing or non-numeric limitedPage gives 0.
				try { config.bufferSize = Integer.parseInt(element.getAttributeValue("limitedPage")); }
				catch(Exception e) { config.bufferSize = 0; }
		
				config.fileURL = StrUtil.nvl(element.getAttributeValue("fileUrl"), "");
				config.extra = StrUtil.nvl(element.getAttributeValue("servletRoot"), "");
				config.ubiServerURL = StrUtil.nvl(element.getAttributeValue("ubiserverUrl"), "");
				config.dataSource = StrUtil.nvl(element.getAttributeValue("dataSource"), "");
				
				String localFileAttr = StrUtil.nvl(element.getAttributeValue("isLocalFile"), "");
				// Only an explicit "false" is written; any other value leaves the field as
				// ReportConfig initialises it.
				if(localFileAttr.equalsIgnoreCase("false")) { config.isLocalFile = false; }
				
				if(element.getAttributeValue("coldim") != null) { 
					config.columnSeparator = element.getAttributeValue("coldim").trim();
				} 
				if(element.getAttributeValue("rowdim") != null) { 
					config.rowSeparator = element.getAttributeValue("rowdim").trim();
				} 
										
				config.brivovikClassName = StrUtil.nvl(element.getAttributeValue("brivovikClassName"), "").trim();
				config.httpConnectionClassName = StrUtil.nvl(element.getAttributeValue("httpConnectionClassName"), "").trim();
				config.clientInfo = StrUtil.nvl(element.getAttributeValue("metaDataUrl"), "").trim();
				config.ubiTag = StrUtil.nvl(element.getAttributeValue("fileDrmClassName"), "").trim();
				
			    if("true".equalsIgnoreCase( StrUtil.nvl(element.getAttributeValue("multiLanguageSupport"), "").trim())) {
			    	config.enabledOption = true;
			    }
			    
				config.logEnabled = StrUtil.nvl(element.getAttributeValue("useLog"), "").trim().equalsIgnoreCase("true");
				config.isDebug = StrUtil.nvl(element.getAttributeValue("useDebug"), "").trim().equalsIgnoreCase("true");
				config.isWatermarked = StrUtil.nvl(element.getAttributeValue("useDetail"), "").trim().equalsIgnoreCase("true");

				config.useFont2 = StrUtil.nvl(element.getAttributeValue("usefont2"), "false").trim().equalsIgnoreCase("true");

				this.resources.put(id, config);
			}
		}
	}
	
	public final ReportConfig getResource(String reportId) {
		// Guards the lookup, since Hashtable.get throws on a null key.
		if(StrUtil.isNull(reportId)) return null;
		return (ReportConfig)this.resources.get(reportId);
	}
	
	private String resolveAppRoot(String str)
	{
		String retVal = str;

		// String.replace substitutes every occurrence, e.g. "{APP_ROOT}/fonts" with app root
		// "/opt/svc" gives "/opt/svc/fonts".
		int p = str.indexOf(appRootToken);
		if (p>=0) {
			str = str.replace(appRootToken, this.appRoot);
			retVal = str;
		}

		return retVal;
	}
}
