package com.quadebex.viewer.report.preview;

import app.barcode.UbiPage;

import app.log.AppLog;
import common.ViewerConstants;

import app.htmltext.FontFallback;
import app.htmltext.PageSlots;

import app.render.ReportForm;

import svg.SvgGraphics;
import svg.SvgSender;

import pdf.PdfAnnotation;
import pdf.PdfContentByte;
import pdf.PdfImportedPage;
import pdf.PdfReader;
import app.pdf.PdfWriter;
import doc.PageSize;
import doc.PdfDocument;

import app.brivovik.BrivovikWriter;

import eform.EformExporter;

import com.quadebex.common.util.DefaultHttpConnection;
import com.quadebex.common.util.ExportEndImpl;
import com.quadebex.common.util.HttpConnectionImpl;
import com.quadebex.viewer.report.export.urf.UbiDocument;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Holds the export settings and shared state that the document, renderers and exporters read
 * through their back reference to the viewer.
 */
public class UbiViewer implements ViewerConstants { 
    
    public String reportName;
    public String jrfFileName;
    
    public String exectype;
    public String arg;
    
    public double exportScale = 1.0d;
    public boolean changed = false;
    
    public Properties settings;
    public Properties defaults;
    
    public Properties overrideProps = null;
    public String fontElement = null;
    public String fontName = "Dialog";    
    public ReportForm reportForm;
    public Hashtable cacheTable = null;
            
    private boolean exportEnd = false;
    public String exportPassword;
    
    public boolean pdfAllowPrinting = true;
    public boolean pdfAllowModify = true;
    public boolean pdfAllowCopy = true;
    
    public int exportPageFrom = 0;    
    public Hashtable argTable = null;
    public boolean optionFlag = false;
    public boolean isURF = false;
    public UbiDocument document = null;
    
    public boolean isDebug = false;
    public boolean fontRevision = true;    
    private String errorMessage ="";    
    private int status = 0;
    public boolean includeImage = false;
    public boolean excelOrgItemType = false;
    public int pageCount = 0;
    public boolean isBrivovik = false;
    private BrivovikWriter brivovikWriter = null;
    public OutputStream socketOutput = null;
    private String httpConnectionClassName ="";    
    public HttpConnectionImpl httpConnection = new DefaultHttpConnection();
    private String fileDrmClassName ="";
    public FontFallback printOptions = new FontFallback();
    public boolean isCached = false; 
    public boolean isSearchable = false;
    public PageSlots outlineItems = null;
	public String logId = "";
	public String logPrefix = "";

    public int sequence=0;
    
    /**
     * Returns its argument so the message can be set and used in one expression.
     */
    static final String setErrorMessage(UbiViewer viewer, String s)
    {
        viewer.errorMessage = s;
        return s;
    }

    public final boolean SetPDFPassword(String filepath, String pwd) {
    	boolean bResult = true;
    	if(filepath == null) return false;
    	if("".equals(filepath)) return false;
        
    	String tmpFragment = "_org.pdf";
    	// Only "/" is treated as a separator. The last path segment must contain a "." or the
    	// substring throws before the try. For example, "/out/a.pdf" becomes
    	// "/out/a_<millis>_org.pdf".
    	String ftmp = filepath.substring(0, filepath.lastIndexOf("/")+1);
    	String gtmp = filepath.substring(filepath.lastIndexOf("/")+1, filepath.lastIndexOf("."));
    	String htmp = ftmp+gtmp+"_"+System.currentTimeMillis()+tmpFragment;

    	try {
    		File orgFile = new File(filepath);
    		File newFile = new File(htmp);
    		if (orgFile.exists()) {
    			// The original is moved aside so the encrypted copy can be written under the
    			// original name while the moved file is read.
    			orgFile.renameTo(newFile);
    		}
    		
    		PdfReader reader = new  PdfReader(htmp);
    		// Every page is created with the size of page 1.
    		PageSize temp = reader.getPageSize(1);
        	PdfDocument doc = new PdfDocument(temp);
			int permissions = 0;
			if(pdfAllowPrinting || pdfAllowModify || pdfAllowCopy){
				// 0x804 grants printing plus high-quality printing, 8 grants modifying and 0x10
				// grants copying. With all three the value is 0x81C, and -2077 is that value's
				// complement.
				if(pdfAllowPrinting) permissions |= 0x804;
				if(pdfAllowModify) permissions |= 8;
				if(pdfAllowCopy) permissions |= 0x10;
			}else{
				// every permission bit except printing, modifying and copying
				permissions = -2077;
			}

			
			FileOutputStream fileOutputStream = new FileOutputStream(filepath);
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
    		File newFile = new File(htmp);
    		File orgFile = new File(filepath);
    		newFile.renameTo(orgFile);
    	} finally {
    		new File(htmp).delete();
    	}
    	
    	return bResult;
	}
    
    public final boolean pdfSign(String filepath, String tmppath, String watermarkText, boolean isWatermark, String pwd)
    {
        return pdfSign(filepath, tmppath, watermarkText, isWatermark, pwd, "");
    }

    public final boolean pdfSign(String filepath, String tmppath, String watermarkText, boolean isWatermark, String pwd, String asa)
    {
		if(tmppath==null || filepath==null || watermarkText==null)
			return false;
		if(tmppath.equals("") || filepath.equals("") || watermarkText.equals(""))
			return false;
		
		try{
			PdfReader upg = new  PdfReader(filepath);
	        FileOutputStream usr1 = new FileOutputStream(tmppath);
	        
	        PageSize pagesize = upg.getPageSize(1);
	        PdfDocument ad1 = new PdfDocument(pagesize);
	        
	        // When isWatermark is false, tmppath is still created, but it is closed empty, and the
	        // method returns true.
	        if(isWatermark == true){
	        	PdfWriter bridge = PdfWriter.getInstance(ad1, usr1);
	        	ad1.open();
	        	
	        	for(int i = 1; i <= upg.getNumberOfPages(); i++){
	        		PdfContentByte cb = bridge.getDirectContent();
	        		PdfImportedPage page = bridge.getImportedPage(upg, i);
	        		ad1.newPage();
	        		cb.addTemplate(page, 0.0f, 0.0f);
	        		
	        		if(i == 1){
	        			// The note is attached only to page 1, with a zero-size rectangle.
	        			PdfAnnotation ann = new PdfAnnotation(bridge, new PageSize(0f, 0f, 0f, 0f), "text");
	        			ann.setBackgroundColor(Color.white);
	        			ann.setBorderWidth(1.0f);
	        			ann.setBorderColor(Color.black);
	        			ann.setText(watermarkText);
	        			ann.setVisibility(1);
	        			bridge.addAnnotation(ann.getField());
	        		}
	        	}
	        	
	        	ad1.close();
	        }
	        
	        usr1.close();	        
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
    
    public final boolean sendSvgPage(OutputStream socket, String xmlName, String viewName, int page)
    {
    	errorMessage = "";
    	File xmlFile = new File(xmlName);
    	if(xmlFile.exists() == false) {
    		errorMessage = "XML File not found.";
    		return false;
		}
    	File viwFile = new File(viewName);
    	if(viwFile.exists() == false) {
    		errorMessage = "Info File not found.";
    		return false;
		}
    	
    	RandomAccessFile vfile = null;
    	long bpos = -1;
    	long epos = -1;
    	long tbpos = 0;
    	try{
    		vfile = new RandomAccessFile(viwFile, "r");
    		
    		// the info file holds the end offset of each page as a long, starting at byte 40
    		if(page == 1){
    			bpos = 0;
    			vfile.seek(40);
    			epos = vfile.readLong();    			
    		}else{
    			// For page n above 1, the long at 40 + 8*(n-2) is the end of page n-1 and so the
    			// start of page n, and the next long is the end of page n. For example, page 3
    			// seeks to 48, reads the end of page 2 as its start, then reads its own end.
    			vfile.seek(40 + (8 * (page - 2)));
    			bpos = vfile.readLong();
    			epos = vfile.readLong();    			
    		}
    		
    		// The third argument is a length, not an end offset. The fragment runs from bpos for
    		// epos - bpos bytes.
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
				                brivovikWriter.setPageData(document.getPageData());
				            }
				            // The page is drawn at twice its size, for example 595 x 842 becomes
				            // 1190 x 1684. The offset is scaled by the same factor so content
				            // stays aligned with the canvas.
				            double dimension4 = 2D;
				            SvgGraphics graphic2d = new SvgGraphics((int)((double)document.getPageWidth() * dimension4), (int)((double)document.getPageHeight() * dimension4));
				            graphic2d.setOffset((double)document.getOffsetX() * dimension4, (double)document.getOffsetY() * dimension4);
				            graphic2d.setMode(1);
				            document.draw(graphic2d, dimension4, 1);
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
     * Despite its name, epos is the number of bytes to read. A fragment that does not start at
     * offset 0 gets "<Doc>" prepended, and "</Doc>" is always appended, so each page parses as one
     * document. On any exception the result is "", which the caller treats as nothing to draw.
     */
    private String readXmlFragment(File file, long bpos, long epos) {
		ByteArrayOutputStream bArray = new ByteArrayOutputStream();
		FileInputStream fin = null;
		String strXML = "";

		try {
			fin = new FileInputStream(file);

			fin.skip(bpos);

			byte[] b = null;

			int nRead = 0;
			int nLength = 8192;

			if (bpos != 0)
				bArray.write("<Doc>".getBytes());

			long total = epos;

			// Each read asks for at most min(8192, remaining) bytes. The loop stops when the
			// length is used up or the file ends. A length of 0 asks for 0 bytes and ends at once.
			while ((nRead = fin.read(b = new byte[nLength], 0, (int) Math
					.min(nLength, total))) > 0) {
				bArray.write(b, 0, nRead);

				total -= nRead;

				if (total == 0)
					break;
			}
			bArray.write("</Doc>".getBytes());
			// The bytes are decoded only after the whole range is buffered, so a UTF-8 character
			// split across two 8192-byte chunks still decodes.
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
    
    public final void setHttpConnectionClassName(String ClassName)
    {
    	 httpConnectionClassName = ClassName;
        // The name is stored even when loading the class fails. getHttpConnection then routes
        // through the existing httpConnection, the default one unless a class loaded earlier,
        // instead of URL.openConnection.
        if(ClassName != null && !"".equals(ClassName))
        {
            try
            {
                Class myClass = Class.forName(ClassName);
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
     * Returns null if opening the connection throws. The error is only logged.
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
     * Unlike getHttpConnection, this returns null when no connection class name is set, so callers
     * must handle null.
     */
    public final URLConnection getImageHttpConnection(String s)
    {
        URLConnection url = null;        
        if(!"".equals(httpConnectionClassName)){
        	try{
        		url = httpConnection.getConnection(s);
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
        
        return url;
    }
    
    public final void setFileDrmClassName(String exportEndMeth)
    {
    	fileDrmClassName = exportEndMeth;
    }
    
    /**
     * Creates a new instance by reflection on every call. Returns null when no name is set or when
     * loading fails.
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
     * Returns true without doing anything when exportFile is empty or no DRM class is configured.
     * Otherwise it returns the DRM hook's result, and false on any exception.
     */
    public final boolean exportFile(int exportPort, String exportFile, int startPage, int endPage)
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
            		if(exportPort == 2){
                		// A file name with no "." makes substring(-1) throw, which the catch below
                		// turns into false.
                		exportSuffix = exportFile.substring(exportFile.lastIndexOf(".")).toLowerCase();
                		if(exportSuffix != null && !"".equals(exportSuffix)){
	        				exportSuffix = exportSuffix.toLowerCase();
	        			}
                		if(exportSuffix.equals(".tif") ){
                			exportPrefix = "TIFF";
                			fileNames = new String[1];
                			fileNames[0] = exportFile;
                		}else{
                			// Any suffix other than ".jpg" becomes the prefix without its dot, so
                			// ".png" gives "PNG". A suffix of two characters or fewer leaves the
                			// prefix "".
                			if(exportSuffix.equals(".jpg"))
    	        				exportPrefix = "JPEG";
    	        			else if(exportSuffix.length() > 2)
    	        				exportPrefix = exportSuffix.substring(1).toUpperCase();
            				
            				int cnt = endPage - startPage + 1;
            				fileNames = new String[cnt];
                			
                			if(cnt == 1){
                				fileNames[0] = exportFile;
                			}else{
                				exportFile = exportFile.substring(0, exportFile.lastIndexOf("."));
                				
                				// Files are numbered from 1, not from startPage. For example,
                				// "out.png" for pages 3..5 gives out_1.png, out_2.png and
                				// out_3.png.
                				for(int i = 0; i < cnt; i++)
                    				fileNames[i] = exportFile + "_" + (i + 1) + exportSuffix;
                			}
                		}                		
                	}else{
                		switch(exportPort){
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
                			// An unlisted port leaves the prefix "".
                			default:
                				break;
                		}
                		fileNames = new String[1];
    					fileNames[0] = exportFile;
                	}
                		
                	// argTable is parsed from arg once and reused on later calls.
                	if(this.argTable == null && !this.arg.equals("")){
                		this.argTable = this.parseArgs(this.arg);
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
    
    public final void setMultiLanguageSupport(boolean is) {		
		this.isCached = is;
	}
  
	public final void addLanguageFontName(String lang, String font) {
		try {
			if(lang == null || "".equals(lang)) return;
			// The language key is trimmed and upper-cased, so "ko " and "KO" are the same key.
			// Empty input is ignored, and failures are swallowed.
			if(font == null || "".equals(font)) return;
			
			lang = lang.trim().toUpperCase();
			font = font.trim();
			this.printOptions.addFontName(lang, font);
		} catch(Exception ex) {}
	}
	
	public final void addLanguageUnicodeRange(String lang, char strt, char endd) {
		try {
			// The language key is normalised the same way as in addLanguageFontName.
			if(lang == null || "".equals(lang)) return;
			
			lang = lang.trim().toUpperCase();			
			this.printOptions.addUnicodeRange(lang, strt, endd);
			
		} catch(Exception ex) {}
	}
	
    /**
     * Big-endian order, for example 258 becomes 00 00 01 02.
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
    
	public final void exportHtmlUrf(String jrfURL, String repType, boolean multiThread, String pname)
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
	    		// The caller blocks here with no timeout: first until the slot list is ready,
	    		// polled every 10 ms, then until the first exported page is loaded, polled every
	    		// 100 ms.
	    		new PageLoader(this, this, jrfURL, repType, pname).start();		        
	            while(!outlineItems.isReady()) Thread.sleep(10);
	            if(outlineItems.getPageCount() > 0){
	            	int firstPage = 1;
	            	// exportPageFrom of 0 means start at page 1.
	            	if(exportPageFrom != 0) firstPage = exportPageFrom;
	            	while(!outlineItems.isPageLoaded(firstPage)) Thread.sleep(100);
  
	            	reportForm = new ReportForm(this);
			        // document is used without a null check, so it must exist once the first page
			        // is loaded.
			        document.setViewer(this);
			        document.setMultiLanguageSupport(isCached);
			        document.setFontFallback(printOptions);
		            
		            if(isBrivovik == true && brivovikWriter == null)
		            {
		                brivovikWriter = new BrivovikWriter(this);
		                brivovikWriter.setPageData(document.getPageData());
		            }
		            runHtmlExport();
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
	 * Page 1 must be loaded first. It creates the main document and sizes its page list to the
	 * outline page count. Later pages are parsed into separate documents and stored by number.
	 */
	public final boolean loadHtmlDocument(int pageNumber, String strHtml){
		boolean isRead = true;
		if (pageNumber == 1) {
			if(document == null) {				
				document = new UbiDocument(jrfFileName);
			}
			isRead = document.load(new StringReader(strHtml));
			document.setPageCount(this.outlineItems.getPageCount());
			document.getPageList().setSize(outlineItems.getPageCount());
			document.setMultiLanguageSupport(isCached);
			document.setFontFallback(printOptions);
		}else {
			UbiDocument pageDocument = new UbiDocument(this.jrfFileName);
			isRead = pageDocument.load(new StringReader(strHtml));
			document.setPage(pageNumber, pageDocument);
		}
	    return isRead;
	}
	
	public final void deleteHtmlDocumentPage(int pageNumber) {
		if("".equals(logId)  && isDebug)
			System.out.println("[deleteHtmlDocumentPage] page: "+pageNumber);
		
		if(document != null)
			document.getPageList().set(pageNumber, (UbiPage) null);
		outlineItems.removePage(pageNumber);
	}
    
    /**
     * Returns null and sets errorMessage when no document is loaded.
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
    
    public final void exportEformXml()
    {
    	exectype="";
    	isURF = true;
    	
		// errorMessage is set only when the writer reports failure. If loadReport fails, nothing
		// is written here.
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
    	// A coveros value of 0 is passed through, with the same permission rules.
    	return this.exportEformPdfWithPermissions(xmlName, pdfName, 0);
    }
    
    public final boolean exportEformPdfWithPermissions(String xmlName, String pdfName, int coveros) {
    	try{
    		int permissions = 0;
    		boolean useEnc = false; 
    		// Encryption is applied only when a password is set or some permission is denied. With
    		// a password and all permissions allowed, permissions is 0x81C.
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
    
    public final int getStatus()
    {
        return status;
    }
    
    public final int nextSequence()
    {
        // Returns the value before incrementing, so the first call returns 0.
        return sequence++;
    }
    
}
