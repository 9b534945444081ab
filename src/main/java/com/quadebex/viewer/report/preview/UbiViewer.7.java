package com.quadebex.viewer.report.preview;

import document.ExportException;
import document.PdfDocument;

import app.error.PdfException;

import report.export.ExportManager;

import app.log.AppLog;
import app.log.GlobalSettings;
import app.log.SqlFormatConstants;

import app.report.model.DataSourceInfo;
import app.report.model.SqlQuery;

import pdf.PdfCopier;
import pdf.PdfReader;

import app.render.ReportForm;

import com.quadebex.common.util.StringTokenizer;
import com.quadebex.common.util.StringUtil;
import com.quadebex.common.util.StrUtil;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class UbiViewer
	implements SqlFormatConstants
{
	public String fileURL;
	public String reportName;
	public String servletURL1 ;
	public String servletURL2 ;
	public String jrfFileDir;
	public String jrfFileName ;
	public String dataSource ;
	public String exectype;
	public String arg;
	public boolean isUTF8 = false;
	public boolean isDeflater = false;
	public boolean isBase64 = false;
	public boolean isUnicode = false;
	public double exportScale = 1.00;
	public boolean isMultiReport = false;
	public boolean changed = false;
	public String resource;
	public String clientType = "";
	public java.util.ArrayList pageList = null;
	public String serviceDatanodeName = "";
	public java.util.ArrayList imageList = null;
	public String imagePath = "/work/images/";
	public ReportForm reportForm;
	public boolean flushEnabled = true;
	public boolean encrypt = true;
	private String execPrint = "";
	public Hashtable cacheTable = null;
	private boolean exists = false;
	private boolean exportEnd = false;
	public String exportFileName = null;
	public boolean exportAsOrgImage = false;
	public int exportPageFrom = 0;
	public int exportPageTo = 0;
	public Hashtable pageArgTable = null;
	public boolean isURF = false;
	public boolean isDebug = false;
	private int totalPage = 0;
	public int excelPrintfitWidth = 0;
	public boolean excelSheetPerReport = false;
	public boolean excelSheetPerPage = false;
	public int excelSheetPerPageCount = 100;
	public int extraOption = 0;
	public String logId = "";
	public String logPrefix = "";
	public String templateName = "";

	/**
	* 데이터소스 이름별로 지정된 쿼리를 리포트의 쿼리에 셋팅한다.
	* @param dataSourceTable - 키별 데이터소스 정보
	* @param sqlTable - 데이터소스 이름(또는 쿼리 이름)별 쿼리
	*/
	public final void applyDataSourceQueries( Hashtable dataSourceTable, Hashtable sqlTable )
	{
		// Any exception ends the work silently and leaves earlier assignments in place. A null
		// argument or form changes nothing.
		try
		{
			Enumeration enum1 = dataSourceTable.keys();
			while( enum1.hasMoreElements() )
			{
				String key = enum1.nextElement().toString().trim();
				String dataSource = ((DataSourceInfo)dataSourceTable.get( key )).getDataSource();
				// First pass: every query and subquery under a key whose data source has SQL gets
				// that same SQL.
				if( sqlTable.get( dataSource ) != null )
				{
					Hashtable queries = reportForm.getQueries( key );
					Enumeration enum2 = queries.keys();
					while( enum2.hasMoreElements() )
					{
						SqlQuery query = (SqlQuery)queries.get( enum2.nextElement().toString().trim() );
						if( query != null )
							query.setSql( (String)sqlTable.get( dataSource ) );
					}
					Hashtable subQueries = reportForm.getSubQueries( key );
					Enumeration enum3 = subQueries.keys();
					while( enum3.hasMoreElements() )
					{
						SqlQuery query = (SqlQuery)subQueries.get( enum3.nextElement().toString().trim() );
						if( query != null )
							query.setSql( (String)sqlTable.get( dataSource ) );
					}
				}
			}
			// Second pass: each sqlTable key is also tried as the name of a global query and of a
			// global subquery.
			Enumeration enum4 = sqlTable.keys();
			while( enum4.hasMoreElements() )
			{
				String key = enum4.nextElement().toString().trim();
				Hashtable queries = reportForm.getGlobalQueries();
				Enumeration enum5 = queries.keys();
				while( enum5.hasMoreElements() )
				{
					enum5.nextElement().toString().trim();
					// The enumerated key is discarded, and the lookup always uses key. So this
					// sets the query named key if it exists, and does nothing when the table is
					// empty.
					SqlQuery query = (SqlQuery)queries.get( key );
					if( query != null )
					{
						query.setSql( (String)sqlTable.get( key ) );
						break;
					}
				}
				Hashtable subQueries = reportForm.getGlobalSubQueries();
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
		if( sqlTable != null && sqlTable.size() >= 1 )
		{
			// A null dataSourceTable throws here and is swallowed, so no SQL is applied at all.
			try
			{
				Enumeration enum1 = sqlTable.keys();
				while( enum1.hasMoreElements() )
				{
					String key = enum1.nextElement().toString().trim();
					// A key found in dataSourceTable sets only that key's queries (continue). Any
					// other key is matched against the global query names.
					if( (DataSourceInfo)dataSourceTable.get( key ) != null )
					{
						Hashtable queries = form.getQueries( key );
						Enumeration enum2 = queries.keys();
						while( enum2.hasMoreElements() )
						{
							SqlQuery query = (SqlQuery)queries.get( enum2.nextElement().toString().trim() );
							if( query != null )
								query.setSql( (String)sqlTable.get( key ) );
						}
						Hashtable subQueries = form.getSubQueries( key );
						Enumeration enum3 = subQueries.keys();
						while( enum3.hasMoreElements() )
						{
							SqlQuery query = (SqlQuery)subQueries.get( enum3.nextElement().toString().trim() );
							if( query != null )
								query.setSql( (String)sqlTable.get( key ) );
						}
						continue;
					}
					Hashtable queries = form.getGlobalQueries();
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
					Hashtable subQueries = form.getGlobalSubQueries();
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
	* @param aExportDS - 축소 비율 설정값 (-1.0 이 아닌 음수 값은 -1.0 으로 바뀐다)
	*/
	public final void setExportDS(double aExportDS)
	{
		
		// -1 is kept as it is. Any other negative becomes -1, while zero and positive values pass
		// through.
		if( aExportDS != -1 && aExportDS < 0 )
		{
			exportScale = -1;
		}
		else
			exportScale = aExportDS;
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
	* @param jrfFileD - JRF 파일이 존재하는 디렉토리
	*/
	public final void setJrfFileDir(String jrfFileD )
	{
		jrfFileDir = jrfFileD;
	}
	/**
	* 레포트를 만들때 사용자가 출력이름을 변경해야 하는 경우 사용
	* @param jrfFileN - 사용자가 변경 하고자 하는 JRF 이름(확장자 포함)
	*/
	public final void setJrfFileName(String jrfFileN)
	{
		jrfFileName = jrfFileN;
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
			String linkPath = System.getProperty( "java.library.path" ).toLowerCase();
			String searchPath = "windows\\system";
			String defaultDrive = "windows\\system32";
			String temp = "winnt\\system32";

			String[] temp2 = { searchPath, defaultDrive, temp };
			boolean fontFound = true;
			int subValue = 0;
			int i = 0;

			// runs past the end of temp2 when nothing matches; the catch then returns the default
			while( fontFound )
			{
				// Patterns are tried in array order, and "windows\system" also matches a
				// "windows\system32" entry. The path is lowercased, so the result is lowercase.
				subValue = linkPath.indexOf( temp2[i] );
				if( subValue != -1 )
				{
					String temp3 = temp2[i].substring( 0, temp2[i].indexOf( "\\" ) );
					int temp4 = temp3.length();
					// Keeps the three characters before the match (the drive, e.g. "c:\") plus the
					// first path segment. Example: "c:\windows\system32;..." gives subValue 3 and
					// temp4 7, so substring(0, 10) is "c:\windows" and the result is
					// "c:\windows\Fonts". A match at index below 3 throws, and the catch returns
					// the default.
					linkPath = linkPath.substring( subValue - 3, subValue + temp4 );
					defaultPath = linkPath;
					defaultPath += "\\Fonts";
					fontFound = false;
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
	public final void setParameterTable( Hashtable Paramtable )
	{
		Hashtable hashtable = new Hashtable();
		Enumeration enum1 = Paramtable.keys();
		while( enum1.hasMoreElements() )
		{
			String key = (String)enum1.nextElement();
			Vector vector = (Vector)Paramtable.get( key );
			int i = vector.size();
			String[][] temp = new String[ i ][];
			for( int j = 0 ; j < i ; j++ )
				temp[j] = (String[])(String[])vector.elementAt( j );
			hashtable.put( key , temp );
		}
		// Replaces cacheTable as a whole, dropping any local data stored there by
		// makeHashtableDatasource.
		cacheTable = hashtable;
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
		return( totalPage );
	}
 	/**
	 * Orientation값을 반환
	 * <br>
	 * @return Orientation값을 반환.<br>
	 */
	public final String getOrientation()
	{
		// Empty string while no form is loaded.
		if( reportForm == null )
			return "";
		else
			return reportForm.getToString().getOrientation();
	}
	/**
	 * 리포트를 파일로 내보낸다.<br>
	 * @param exportArg 리포트 인자<br>
	 * @param fileName 생성할 파일 명<br>
	 */
	public final void exportReportResizing(String exportArg, String fileName, String temp2)
		throws ExportException, PdfException, IOException, InterruptedException
	{
		// Work on a clone so the export arguments do not change this.reportForm's values.
		ReportForm reportForm = (ReportForm)this.reportForm.clone();
		setArg(exportArg);
  		Hashtable hash = parseDecodedKeyValues( exportArg );
		applyExportArgs( reportForm.getValues() , hash );
		// encrypt stays false on this viewer after the export returns.
		this.encrypt = false;
		ExportManager tmanager = null;
			tmanager = new ExportManager(this , null );
			tmanager.export( reportForm , reportForm.scale , fileName , temp2  );
			tmanager = null;
	}
	
	/**
	 * 리포트를 파일로 내보낸다.<br>
	 *@param fileName 생성할 파일 명<br>
	 */
	public final void exportReportResizing(String fileName, String temp)
		throws ExportException, PdfException, IOException, InterruptedException
	{
		ReportForm reportForm = (ReportForm)this.reportForm.clone();
		this.encrypt = false;
		ExportManager tmanager = null;
			tmanager = new ExportManager(this , null );
			tmanager.export( reportForm , reportForm.scale , fileName , temp  );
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
		ReportForm reportForm = (ReportForm)this.reportForm.clone();
		setArg(exportArg);
  		Hashtable hash = parseDecodedKeyValues( exportArg );
		applyExportArgs( reportForm.getValues() , hash );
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
		// No arguments are applied here; the clone keeps the form's current values.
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
		// Replacement is case-sensitive and also hits words that contain the token, e.g. "TABLE"
		// becomes a tab followed by "LE". A null text throws.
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
   		// External: small without original image gives 1, small with original image gives 0, not
   		// small gives 1 or 2 (original image). Not external: small gives 4 or 3 (original image),
   		// not small gives 6 or 5 (original image).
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
    	java.util.ArrayList list = new java.util.ArrayList();
		StringTokenizer tokenizer = new StringTokenizer(text, ",");
		int j = tokenizer.countTokens();
		for( int i=0; i<j; i++ )
		{
			// Tokens are trimmed, and their order is kept.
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
	private final String decodeSpecialChars( String temp2 )
	{
		if ( temp2 != null && !"".equals( temp2 ) ) {
		  	int separator = 0x1A;
		  	char[] temp = { 0x0023 , };
		  	String[]  temp3 = new String[temp.length];
		  	for ( int i = 0 ; i < temp.length ; i++ ) {
		  		// Builds the escape 0x1A, the decimal code, 0x1A. For '#' (35) that is the four
		  		// characters 0x1A '3' '5' 0x1A, and each one is turned back into '#'.
		  		temp3[i] = ""  + (char)separator + (int)temp[i] + (char)separator;
		  	}
		  	// A value of two characters or fewer cannot hold the four-character escape, so it is
		  	// returned as is.
		  	if ( temp2.length() > 2 ) {
		  		for ( int i = 0 ; i < temp.length ; i++ ) {
				   temp2 = StringUtil.replace(temp2, temp3[i] , ""+ temp[i] );
			  	}
			}
		}
		return( temp2 );
 	}
	/**
	 * '#' 로 구분된 키와 값의 쌍을 Hashtable 로 만든다.
	 */
	private final Hashtable parseKeyValues( String text )
	{
	   Hashtable hashTable = new Hashtable();

	   if ( text == null || "".equals( text ) ) {
		   return( hashTable );
	   }
	   StringTokenizer st = new StringTokenizer( text, "#");
	   while( st.hasMoreTokens() )
	   {
		String key = st.nextToken();
		// A trailing key with no value after it is dropped.
		if( st.hasMoreTokens())
		{
	   				String temp = st.nextToken();
	   				hashTable.put( key.trim() , temp.trim() );
			}
	   }
	   return( hashTable );
	}
	/**
	 * '#' 로 구분된 키와 값의 쌍을 값의 특수 문자를 복원하여 Hashtable 로 만든다.
	 */
	private final Hashtable parseDecodedKeyValues( String text )
	{
	   Hashtable hashTable = new Hashtable();
	   if ( text == null || "".equals( text ) )
		   return( hashTable );
	   StringTokenizer st = new StringTokenizer(text, "#");
	   while( st.hasMoreTokens() )
	   {
		String key = st.nextToken();
		if( st.hasMoreTokens())
		{
	   				String temp = decodeSpecialChars(st.nextToken());
	   				hashTable.put( key.trim() , temp.trim() );
			}
	   }
	   return( hashTable );
	}
	/**
	 * '#' 로 구분된 키와 값의 쌍 중 주어진 페이지에 해당하는 것을 Hashtable 로 만든다.
	 * "키.페이지번호" 형태의 키는 해당 페이지(1부터)일 때만 사용한다.
	 */
	private final Hashtable parsePageKeyValues( String text, int aExportPageTo )
	{
	   Hashtable hashTable = new Hashtable();
	   if ( text != null ) {
   			StringTokenizer st = new StringTokenizer(text, "#");
   			int count = st.countTokens();
  			for( int k =0; k < count; k+=2) {
  	  			String key = st.nextElement().toString().trim();
  	 			int vector = key.indexOf(".");
  				if( vector > 0) {
  				 	String temp = key.substring( vector+1 );
  	 				// The key suffix is 1-based and aExportPageTo is 0-based, so "amt.3" is used
  	 				// when aExportPageTo is 2. A suffix that is not a number throws
  	 				// NumberFormatException out of this method.
  	 				int aExportPageTo2 = Integer.parseInt( temp ) -1;
  	 				if ( aExportPageTo2  == aExportPageTo) {
   				 		temp = key.substring( 0, vector);
   				 		key = temp;
  	 				}
  	 				else {
  	 					// skips the value of this pair as well
  	 					if( k+1 < count )
  	 						st.nextElement();
   				 		continue;
  	 				}
  				}
  	 			// With an odd token count the last key gets an empty value. parseKeyValues drops
  	 			// such a key instead.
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
	   String temp3 = "HTMLLOCALDATASET:" + (char)fieldSeparator;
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
			 else if( ( i = source.indexOf(temp3) ) >= 0 ) // html5...
			 {
	   			String temp2 = source.substring(i + temp3.length());
	   			if ( !StrUtil.isNull(temp2) ) {
	   				int recordSeparator = 0x1C;

	   				// After the marker, records are split on 0x1C. Each record is className, then
	   				// 0x1E, then data.
	   				String[] temp = temp2.split(""+(char)recordSeparator);
	   				String dataInfo;
	  				String currentHtml, className;
	  				int k = 0;
   					for ( k = 0; k < temp.length; k++ ) {
   						currentHtml = temp[k];
  						if ( currentHtml != null ) {
  							currentHtml = currentHtml.trim();
  	  						if ( !StrUtil.isNull(currentHtml) ) {
  	  	 						i = currentHtml.indexOf(""+(char)fieldSeparator);
  	  	 						// Records with no 0x1E, or with 0x1E at index 0, are skipped.
  	  	 						if ( i > 0 ) {
 	 								className   = currentHtml.substring(0, i);
 	 								// dataInfo keeps its leading 0x1E separator.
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
	   // Null both when source is null and when the source went into cacheTable. Only the plain
	   // key/value case returns a table.
	   return( hashTable );
	}
	/**
	 * 페이지별 인자 테이블을 준비한다.
	 * 처음에는 arg 에서 해당 페이지의 인자를 읽고, 멀티 리포트이거나 force 인 경우에는
	 * "키.페이지번호" 형태의 키 중 해당 페이지의 값을 원래 키로 다시 넣는다.
	 */
	private final void preparePageArgs( int vector, boolean force )
	{
		// This branch parses arg only when pageArgTable is still null, so later pages reuse the
		// first table. exectype must not be null here.
		if ( !exectype.equals("TYPE0") && flushEnabled && !force ) {
			if ( pageArgTable == null )
		 		pageArgTable = parsePageKeyValues( arg , vector );
		}
		else if ( isMultiReport || force ) {
			if ( pageArgTable != null && !pageArgTable.isEmpty() && pageArgTable.size() > 0 ) {
		 		Hashtable table = new Hashtable();
				Vector key = new Vector();
				Vector vector2 = new Vector();
				String curql	= "";
				String tempCurql  = "";
				String pageString = "";
				for ( Enumeration e = pageArgTable.keys() ; e.hasMoreElements(); ) {
			   		curql = (String)e.nextElement();
			   		tempCurql  = (String)pageArgTable.get(curql);
			   		int vector3 = curql.indexOf(".");
		   			if( vector3 > 0) {
			   			// Same 1-based suffix against a 0-based page as in parsePageKeyValues. A
			   			// non-numeric suffix throws.
			   			int aExportPageTo2  = Integer.parseInt(curql.substring(vector3+1, curql.length()));
			   			if ( aExportPageTo2 -1 == vector) {
					 		curql = curql.substring(0, vector3 );
			 	 	 		key.add( curql );
			 	 	 		vector2.add( tempCurql );
      		 			}
	 				}
	   			}
				// Matches are collected first and written afterwards so the table is not changed
				// while its keys are being enumerated. Example: "amt.2"="5" with vector 1 sets
				// "amt"="5". The suffixed keys stay in the table, so a later call can pick another
				// page.
				for ( int j = 0; j < key.size() ; j++) {
					curql = (String)key.get(j);
					pageString = (String)vector2.get(j);
					pageArgTable.put( curql, pageString );
				}
	   			curql = null;
				pageString = null;
 			}
 		}
	}

	public final boolean pdfMerge( String docName, String filename[] )
	{
		// An empty list returns false before any output file is created. After that, an exception
		// returns false and may leave a partly written docName.
		if ( docName == null || filename == null || filename.length < 1 )
		{
			return( false );
		}

		try
		{
			PdfReader	reader;
			PdfDocument		doc = null;
			PdfCopier			writer = null;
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
				pageNumOfThisFile = reader.getPageCount();
				totalPage += pageNumOfThisFile;
				if ( i == 0 )
				{
					// The output page size comes from page 1 of the first file only.
					doc = new PdfDocument(  reader.getPageSize( 1 ) );
					writer = new PdfCopier( doc, new FileOutputStream( docName ) );
					doc.open();
				}
				currPageNumber = 0;
				while ( currPageNumber < pageNumOfThisFile )
				{
					currPageNumber++;
					writer.addPage( writer.getImportedPage( reader, currPageNumber ) );
				}
				// The form of every input file that has one is copied, not only the first file's.
				if ( reader.getForm() != null )
				   	writer.copyForm( reader ); // it merges the annotation to the new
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
	 *  Insert the pages of a pdf before the nASPos-th page of the main pdf document
	 *
	 */
	public final boolean pdfInsert( String docName, String filenameOld, String filenameNew, int nASPos) {
		if ( docName == null || filenameOld == null || filenameNew == null || nASPos == 0) return( false );

		try
		{
			PdfReader	reader;
			PdfDocument		doc = null;
			PdfCopier			writer = null;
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
			pageNumOfThisFile = reader.getPageCount();
			totalPage += pageNumOfThisFile;
			doc = new PdfDocument(  reader.getPageSize( 1 ) );
			writer = new PdfCopier( doc, new FileOutputStream( docName ) );
			doc.open();

			currPageNumber = 0;
			// An nASPos below 1 or past the last old page never matches, so the output is a plain
			// copy of the old file and the new file is never opened.
			while ( currPageNumber < pageNumOfThisFile ) {
				currPageNumber++;

				// nASPos 페이지 앞에 새 파일의 페이지를 모두 넣는다
				if(nASPos == currPageNumber){
					File newFile = new File( filenameNew );
					FileInputStream newStream = new FileInputStream( newFile );
					byte newBytes[] = new byte[(int)newFile.length()];
					newStream.read( newBytes );
					newStream.close();
					PdfReader newReader = new PdfReader( newBytes );
					int newPageCount = newReader.getPageCount();

					int xcurrPageNumber = 0;
					while ( xcurrPageNumber < newPageCount ) {
						xcurrPageNumber++;
						writer.addPage( writer.getImportedPage( newReader, xcurrPageNumber ) );
					}
				}
				writer.addPage( writer.getImportedPage( reader, currPageNumber ) );
			}

			if( reader.getForm() != null )
				writer.copyForm( reader ); // it merges the annotation to the new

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
	 *  Replace the pages of the main pdf document from the nASPos-th page on
	 *  with the pages of another pdf
	 *
	 */
	public final boolean pdfReplace( String docName, String filenameOld, String filenameNew, int nASPos) {
		if ( docName == null || filenameOld == null || filenameNew == null || nASPos == 0) return( false );

		try	{
			PdfReader	reader;
			PdfDocument		doc = null;
			PdfCopier			writer = null;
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
			pageNumOfThisFile = reader.getPageCount();
			totalPage += pageNumOfThisFile;
			doc = new PdfDocument(  reader.getPageSize( 1 ) );
			writer = new PdfCopier( doc, new FileOutputStream( docName ) );
			doc.open();

			currPageNumber = 0;
			// An nASPos below 1 or past the last old page never matches, so the old file is copied
			// unchanged. If the new pages run past the end, the output grows: old 3 pages, new 2
			// pages, nASPos 3 gives old1, old2, new1, new2.
			while ( currPageNumber < pageNumOfThisFile ) {
				currPageNumber++;

				// nASPos 페이지부터 새 파일의 페이지 수만큼 새 파일의 페이지로 바꾼다
				if(nASPos == currPageNumber){
					File newFile = new File( filenameNew );
					FileInputStream newStream = new FileInputStream( newFile );
					byte newBytes[] = new byte[(int)newFile.length()];
					newStream.read( newBytes );
					newStream.close();
					PdfReader newReader = new PdfReader( newBytes );
					int newPageCount = newReader.getPageCount();
					int xcurrPageNumber = 0;
					// Each new page takes the place of one old page, so the old page counter moves
					// on with it. It is not moved after the last new page, because the outer
					// loop's own increment does that. Example: old 5 pages, new 2 pages, nASPos 2
					// gives old1, new1, new2, old4, old5.
					while ( xcurrPageNumber < newPageCount ) {
						xcurrPageNumber++;
						writer.addPage( writer.getImportedPage( newReader, xcurrPageNumber ) );

						if( xcurrPageNumber != newPageCount )
							currPageNumber++;
					}
				}

				else {
					writer.addPage( writer.getImportedPage( reader, currPageNumber ) );
				}
			}

			if( reader.getForm() != null )
				writer.copyForm( reader ); // it merges the annotation to the new

			if ( doc != null )
		 		doc.close();

		}
		catch ( Exception e )	{
			e.printStackTrace();
			return( false );
		}
		return( true );
	}

}
