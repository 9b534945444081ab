package com.quadebex.viewer.report.preview;

import com.quadebex.common.util.ChartDefaults;
import com.quadebex.common.util.StrUtil;
import com.quadebex.common.util.StringTokenizer;
import com.quadebex.common.util.UnicodeFormatter;
import report.component.BlobImageLoader;
import app.error.PdfException;
import app.log.AppLog;
import app.log.SqlFormatConstants;
import app.report.model.KeyValuePair;
import model.PropertyStore;
import reader.FormFileReader;
import app.render.ReportForm;
import app.script.ScriptProgram;
import stream.StreamUtil;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Builds report forms by posting form file paths to servletURL1 and reading the packed reply
 * through temp files named from tempKey. Calls on one instance must not overlap, because tempKey,
 * jrfFileDir and the image directory fields are changed during a call.
 */
public class UbiViewer implements SqlFormatConstants {

	private PropertyStore				propertyStore;
	public String						fileURL;
	private int							currentIndex;

	public String						masterFileDir			= "";                                // MASTER FILE 경로
	public String						masterFileName			= "";                                // MASTER FILE NAME

	public String						jrfFileDir;
	public String						dataSource;
	public String						arg;
	public boolean						isDeflater				= false;
	public boolean						isUnicode				= false;

	public String						resource;

	public String						formImageDir			= "/work/images/";
	public String						imageDir				= "/work/images/";
	public String						commonImageDir			= "/work/commonimages/";
	public String						commonImageDirAlt		= "/work/commonimages/";
	public String						commonItemFile			= "property/commonitem.xml";          // 공통 config 파일
	public boolean						encode					= false;
	private String						masterFileList			= "";
	private String						jrfFileList				= "";
	
	public Hashtable					cacheTable				= null;
	
	public String						packBitsCompression		= "PACKBITS";
	public int							exportPageFrom			= 0;
	public String						groupCode				= "";
	public String						tempKey					= "";

	public boolean isDebug = false;
	public String logId = "";
	public String logPrefix = "";
	public final String lineSeparator = System.getProperty("line.separator");

	public int excelPrintfitHeight = 0;										//엑셀 페이프 Fit-화면조절 높이값
	public boolean excelSheetPerMasterPage = false;							//엑셀 마스터당 시트할당

	public boolean docxTableFixed = true;                                   // 표 레이아웃 고정, Default true

	public String servletURL1;
	
	
	// 문서보안 관련 속성
	public String drmDocNumber = "";										// 문서번호
	public String drmDocName = "";											// 문서명
	public String drmPageNames = "";
	public String drmCopyProtectFileName = "";								// 복제방지파일명
	public String drmBarcodeType = "";										// 바코드 타입


	/**
	 * 새 임시 키로 레포트 폼을 생성한 뒤 기존 키를 복원한다.
	 * @param jrfFileName
	 */
	private ReportForm makeReportFormWithNewKey(String jrfFileName) throws PdfException, IOException {
		// The caller's key is restored in finally, so it comes back even when the load throws. The
		// fresh key gives this load its own download, extract and JRF file paths.
		String pGroupCode = this.tempKey;
		try {
			this.tempKey = ChartDefaults.newKey();
			return makeReportForm(jrfFileName);
		} catch (Exception e) {
			throw e;
		} finally {
			this.tempKey = pGroupCode;
		}
	}


	/**
	 * 레포트 서블릿을 통한 최종적 결과물 생성(form) 작업
	 * @param jrfFileName
	 */
	private ReportForm makeReportForm(String jrfFileName) throws PdfException, IOException {
		
		ReportForm form = null;
		URLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		StringBuffer para = null;
		int data;

		String tempJrfFileName     = "";   
		

		String jrffilePath    = "";
		String commonfilePath = "";

		// Both lists are cleared on every call. commonItemFile is also reset, but the image
		// directory fields are not, so once "fixed" has set them to "/" they stay that way.
		jrfFileList             = "";
		masterFileList			    = "";
		
		int fontSeq = 0;
		
		long fileTotLen = 0;


		commonItemFile     = "property/commonitem.xml";

		int byteSize = 8168;
		// With "fixed" resources, the common item file is resolved against fileURL instead of
		// jrfFileDir.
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

			// isDeflater takes precedence over isUnicode. In every branch the value is URL-encoded
			// after it is encrypted or escaped.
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

			// The request goes out as the POST body with caching off, so every call reaches the
			// servlet.
			conn = url.openConnection();
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);

			// The body must be written and the stream closed before getInputStream is called.
			try {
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

				// The first byte is the status: 0x00 means a license error, 0x01 a form follows,
				// and 0x02 a cache directory failure. Any other value matches no case, so the
				// method returns null.
				data = StreamUtil.read(in);

				para = new StringBuffer();
			
				switch(data) {
					case 0x00:
						para.append("[LICENSE_ERROR]\r\n");
						// An optional message follows only when the next byte is 0x01.
						data = StreamUtil.read(in);
						if (data == 0x01) {
							para.append(StreamUtil.readString(in));
						}
						throw new PdfException(para.toString());

					case 0x01:
						// This byte is read and discarded. fileLength only feeds the progress
						// ratio; the copy below runs until end of stream whatever length was
						// announced.
						data = StreamUtil.read(in);
						int fileLength = StreamUtil.readInt(in);
						int length = 0;
						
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
							// The response stream is closed here and closed again by the outer
							// finally; close errors are only logged.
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
						// The downloaded archive is deleted whether or not unpacking succeeds.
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
							// The unpacked file is a run of records: a type byte, then its
							// payload. The loop stops at end of file (-1). For an unlisted type
							// only the type byte is consumed.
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
										// Only an error record that comes after a 0x00 record
										// naming "form" stops the load. Otherwise the error is
										// just logged.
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
										try {
											// A failed save is only logged. The form read below
											// then works on whatever is at this path.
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
											// The path is cleared so that no cleanup is tried for
											// a file that was not saved.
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
							// The form is read from the file written by the 0x04 record, and that
							// file is deleted even if reading fails.
							f = new File(ChartDefaults.jrfFilePath(tempKey));
							FormFileReader jrffileReader = new FormFileReader(this);
							form = jrffileReader.read(f);
						}catch(Exception e) {
							throw e;
						}finally {
							if(f != null) {f.delete();};
						}
						
						
						finishFormLoading();

						// The path is empty when no 0x05 record arrived or its save failed.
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

			// An empty master name returns null before jrfFileDir is touched.
			if(masterFileName == null || "".equals(masterFileName)) return form;

			// jrfFileDir is switched to the master directory with a trailing slash, for example
			// "forms/master" becomes "forms/master/". It is restored after the try on both success
			// and failure.
			if(masterFileDir != null && !"".equals(masterFileDir)){
				jrfFileDir = masterFileDir;
				if(!"/".equals(jrfFileDir.substring(jrfFileDir.length()-1))) jrfFileDir += "/";
			}

			form  = readMasterForm(masterFileName);

			int printfitCount = 0;
			// A dataSource without "#", such as "ds1", is one token and becomes the group code.
			// "ds1#ds2" leaves groupCode unchanged.
			if( new StringTokenizer(dataSource, "#").countTokens() == 1 ) groupCode = dataSource;
			Hashtable v = parseDataSource(dataSource);
			applyExcelPrintFit(form.getElements(), v);  
			applyExcelPrintFit(form.getVariables(), v);
			Hashtable fpage = parseArg(arg);
			applySheetPerMasterPage(form, form.getValues(), fpage);
			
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
			// Any failure while building the master form yields null, not an exception.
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
		
		// The order matters: sqlPre runs before images are loaded, sqlPost after, and binding
		// comes last.
		runScriptTag(form, "sqlPre");


		// The names to load are the repository names followed by every object key, so one name can
		// appear twice.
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
		form.getRepository().bind(form);
	}
	
	
	
	
	/**
	 * Dataset 저장용 테이블이 없으면 생성
	 */
	private void initCacheTable() {
		if(cacheTable == null) cacheTable = new Hashtable();
	}

	/**
	 * 지원하는 데이터 타입명 반환 (빈 값이면 STREAM, 일치하는 타입이 없으면 빈 문자열)
	 */
	private String resolveDataType(String dataType) {
		String defaultType = "";
		// A null or empty type defaults to "STREAM". A match returns the entry's own spelling from
		// DATA_TYPES. An unknown type returns "", which callers treat as rejection.
		if(dataType == null || "".equals(dataType)) defaultType = "STREAM";

		for(int i=0; i < DATA_TYPES.length; i++) {
			if(dataType != null && dataType.equalsIgnoreCase(DATA_TYPES[i])) {
				defaultType = DATA_TYPES[i];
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
		initCacheTable();
		StringBuffer sb;

		String header = resolveDataType(dataType);
		// An unknown type stores nothing. Without logId the message is printed; with logId it is
		// logged only when isDebug is set.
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

		// When the tag is absent nothing runs. Script errors are printed and swallowed, so loading
		// goes on.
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
		return readForm(masterTag,false);
	}
	
	
	
}
