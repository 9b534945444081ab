package dataset2;

import encoding.DelimitedEnumeration;
import encoding.BooleanExpression;
import encoding.RowSorter;
import encoding.StringUtils;
import encoding.XslTransformer;

import com.quadebex.common.jdbc.driver.KeywordUnescaper;
import com.quadebex.common.jdbc.driver.UBIConnection;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * 텍스트/CSV/XML 형식 파일 DataSet
 */
public class FileDataSet implements DataSet2 {

	/**
	 * Buffer Size
	 */
	private final int bufferSize = 8192; 

	/**
	 * Encoding
	 */
	private String charset;
	
	/**
	 * 파일에 컬럼 이름이 있는지 여부.
	 */
	private boolean hasHeader;

	/**
	 * 파일 형식.
	 */
	private String format;
	
	/**
	 * 파일 절대 경로명.
	 */
	private String path;
	
	/**
	 * 로우(ROW) 구분자(delim.)
	 */
	private String rowDelimiter;  // 로우 구분자
	
	/**
	 * 컬럼(COLUMN) 구분자.
	 */
	private String columnDelimiter;
	
	/**
	 * XML 정보 처리를 위한 데이터 setting
	 */
	private String elementName;
	private String childName;
	private String headerElement;
	private String xslPath;
	private String propertiesText;
	
	/**
	 * 원시 데이터
	 */
	private String[] rawRecords;

	/**
	 * 컬럼 이름.
	 */
	private String[] columnNames;

	/**
	 * 원시 데이터.
	 */
	private String[][] records;
	
	/**
	 * 작업용 데이터.
	 */
	private String[][] workingRecords;
	
	/**
	 * 현재의 ROW 데이터
	 */
	private String[] currentRow;
	
	int rowIndex = 0;		


	/**
	 * 생성자
	 */
	public FileDataSet(
			String charset,
			boolean hasHeader,
			String format,
			String path,
			String rDelimiter,
			String cDelimiter,
			String elementName,
			String childName, 
			String headerElement,
			String xslPath,
			String propertiesText,
			UBIConnection connection) {
				
		this.charset          = charset;
		this.hasHeader    = hasHeader;
		this.format       = format;
		this.path         = path;
		this.rowDelimiter =   KeywordUnescaper.replaceKeywords(StringUtils.stripTrailingSpaces(rDelimiter));
		this.columnDelimiter= KeywordUnescaper.replaceKeywords(StringUtils.stripTrailingSpaces(cDelimiter));
		this.elementName    = elementName;
		this.childName      = childName;
		this.headerElement  = headerElement;
		this.xslPath        = xslPath;
		this.propertiesText = propertiesText;
		
		// Cached rows on the connection are reused without reading the file; otherwise the parsed
		// records are stored there for later instances.
		if ( connection.isCached() == false ){	
	         this.rawRecords = this.get();  // 로우별 데이터.
    	   
	         // 로우별 데이터 : 구분자기준
			this.records = new String[rawRecords.length][];
			for ( int i=0; i<rawRecords.length; i++ ){
				this.records[i] = this.getChild(rawRecords[i]);
			}

			connection.setCachedData(this.records);
		
		}else{
			this.records = connection.getCachedData();
		}
		
		// header 가 있는 경우.
		if ( hasHeader == true ){
		   // With a header the first record's values become the column names, replacing any names
		   // set by get().
		   this.columnNames = this.records.length > 0 ? this.records[this.rowIndex] : new String[0];
		}else{
        	// For XML, get() has already filled columnNames from the first row's element names, so
        	// defaults are made only when nothing set them, e.g. four fields give COLUMN1 to
        	// COLUMN4. On the cached path get() does not run.
        	if( this.columnNames == null || this.columnNames.length <1 ){
				this.columnNames = new String[this.records.length > 0 ? this.records[this.rowIndex].length : 0];
            
        		for (int i=0; i<this.columnNames.length; i++){
					this.columnNames[i] = "COLUMN" + String.valueOf(i+1);
            	}
        	}
        }
	}    

	/**
	 * 컬럼명을 리턴.
	 * - Col이라는 prefix로 컬럼명을 만듦.
	 * - 이후 getValue2 메소드에서 여기서 만들어진 이름을 컬럼이름으로 받아서
	 * - 컬럼 인덱스를 추출할 때 사용함.
	 */
	@Override
	public final String[] getColumnNames(){
		
		// 컬럼의 총 갯수.
		int selectedColumnCount = this.columnNames.length;
		
		// The returned names are always Col0 to Col(N-1), whatever columnNames holds; only its
		// length is used, and getValue2 parses the number back out of these names as the index.
		String[] selectedColumnNames  = new String[selectedColumnCount];
		
		// 컬럼 이름 정보 추출.
        for (int i=0; i<selectedColumnNames.length; i++){        
    		selectedColumnNames[i]="Col"+Integer.toString(i);
		}
		return selectedColumnNames;
	}
	
	/**
	 * 현재 Row 의 COLUMN 값 추출.
	 */
	public final String valueAt(
			int index){
        
		if ( index >= this.currentRow.length ){
			return null;
		}
		return this.currentRow[index];
	}

	/**
	 * 컬럼명으로 값을 추출한다.
	 */
	@Override
	public final String getValue2(String columnName){

		try {
			int columnIndex = 0;
			// Col1, Col2, ... -> 앞의 3글자 이후의 숫자를 인덱스로 사용
			columnIndex = Integer.parseInt(columnName.substring(3));

     		// "Col3" parses to 3, which is used as the array index directly; names that do not
     		// parse fall into the catch and give "".
     		if( columnIndex >= this.columnNames.length || columnIndex < 0 ){
     			return "";
			}
      		return valueAt(columnIndex); 		
		}catch(Exception e){
			return "";
		}
               
	}   

	/**
	 * 다음 Row 를 지정한다.
	 */
	@Override
	public final boolean next(){
		try {

			// 1. ROW DATA 초기화   					
			this.currentRow = new String[this.columnNames.length];
				
			// 2. 컬럼명 저장.
    		if ( this.hasHeader == true && rowIndex==0 ){
	 			// With a header, index 0 is skipped once, so the first call returns the row at
	 			// index 1.
	 			this.rowIndex++;
			}
 
			// Any exception, such as workingRecords not yet assigned or rowIndex past the end,
			// ends iteration with false.
			this.currentRow = this.workingRecords[this.rowIndex];
				
			// 3. 커서 이동
			this.rowIndex++;
			return true;
		}catch( Exception e ){
			return false;
		}
    }
		
	/**
	 * 리소스를 release 한다.
	 */
	@Override
    public final void release(){
    }
    
	/**
	 * XML 파일을 읽어 Document 를 만든다.
	 * XSL 경로가 지정된 경우 XSL 로 변환한 Document 를 리턴한다.
	 */
	public final Document build() {

		File dataFile = null;
		File xslFile = null;
		Document document = null;

		Properties props = null;
	
		try {
			dataFile = new File(this.path);
          
			if (this.xslPath != null && !this.xslPath.equals("")) {
				props = new Properties();
				
				// "이름#값#이름#값..." 형식의 속성 텍스트
				if (this.propertiesText != null && !this.propertiesText.equals("")) {
					int last = 0;
					DelimitedEnumeration tokens = new DelimitedEnumeration(this.propertiesText,"#");
					last = tokens.countTokens();
					// Tokens are taken in pairs and an odd trailing token is ignored, e.g. "a#1#b"
					// has three tokens and sets only a=1. The hasMore results are not used because
					// countTokens bounds the loop.
					for (int i = 0; i < last - 1; i += 2) {
						tokens.hasMore();
						String attribute = tokens.nextToken();
						tokens.hasMore();
						String value = tokens.nextToken();
						props.setProperty(attribute, value);
					}
				}
				
				xslFile = new File(this.xslPath);
               
				SAXBuilder builder = new SAXBuilder();  
				document = builder.build(dataFile);  
				// The data file is parsed before the stylesheet. If building the stylesheet or the
				// transform throws, document is null, and null is returned.
				Document parsed = document;
				document = null;
				document = XslTransformer.fromDocument(builder.build(xslFile)).transformDocument(parsed,props);
				
			} else{ 				
				SAXBuilder builder = new SAXBuilder();  
				document = builder.build(dataFile);  				
			}
            
		}catch (Exception ex) {
			// A failure before the data file is parsed leaves document null, which is returned.
			ex.printStackTrace();   
		}
		return document;
	}
	
	/**
	 * 파일 전체 내용을 읽어 리턴한다.
	 */   
	public final String close(){
		BufferedReader br = null;

		try{
			int read = 0;
			char[] buffer = null;			
			StringBuffer data = new StringBuffer();
			char[] oldbuffer = null;
			int oldread = 0;

			if(this.charset != null){
				// Without a charset the reader uses the platform default encoding.
				br = new BufferedReader( new InputStreamReader(new FileInputStream(this.path), this.charset));
			}else {				
				br = new BufferedReader( new InputStreamReader(new FileInputStream(this.path)));
			}

			// A fresh buffer is allocated for each read and the previous buffer is appended one
			// step late, so the last chunk is appended after the loop with its own length.
			for (int count = 0; ((read = br.read( buffer = new char[this.bufferSize], 0, this.bufferSize)) != -1); count++) {
				if (count > 0) {
					data.append(oldbuffer, 0, oldread);
				}
				oldbuffer = buffer;
				oldread = read;
			}
			if (oldbuffer != null) {
				data.append(oldbuffer, 0, oldread);
			}

			// \r\n 과 \r 로 되어있는 부분을 모두 \n 으로 치환함.
			String dataText = data.toString().replaceAll("\r\n", "\n").replaceAll("\r", "\n");

			br.close();

			// The \r\n pair is replaced before a lone \r, so "a\r\nb" gets one line break, not
			// two.
			return dataText;
		}catch(Exception e){
			if (br != null) {
				try {
					br.close();
				} catch (Exception closeEx) {
				}
			}
			e.printStackTrace();   
		}
				
		return null;
	}

	/**
	 *	현재 element 명이 elementName 필드와 같을 경우 현재 element를 리턴하고
	 *  다를경우 하위 element들 중에 파라미터와 동일한 명을 가진 element를 리턴.
	 *  - 없으면 하위 엘리먼트들을 재귀적으로 찾는다.
	 */
	public final Element equals(
			Element curParent, String elementName){

		Element curElement = null;
		Element returnChild = null;
		
		// The current element is matched against the elementName field, while children are looked
		// up by the parameter; get() passes the field, so both agree there. The search is depth
		// first and returns the first match, or null if there is none.
		if(curParent.getName().equals(this.elementName)){

			return curParent;
		}else if (!curParent.getChildren().isEmpty()){
			// 매칭된 엘리먼트 명이 있는지 여부를 추출.
			List<?> childList = curParent.getChildren(elementName);
			if(childList != null && childList.size() >0 ) {
				Iterator<?> iterator = childList.iterator();
				returnChild = (Element)iterator.next();  
			}else {
				// 매칭된 엘리먼트 명이 없기때문에 재귀호출 한다.
				List<?> child = curParent.getChildren();
				Iterator<?> iterator = child.iterator();

				for (int i=0; i<child.size(); i++){
					curElement = (Element)iterator.next();

					returnChild = equals(curElement, elementName);
					if(returnChild !=null)	break;
				}

			}
		}
		return returnChild;
	}	

	/**
	 * 파일 포맷별 처리..
	 */
	public final String[] get() {

		String fileString = null;
		String[] fileResult = null;

		int max = 0;
		int index = 0;

		// format must not be null. A format other than TXT, CSV or XML returns null.
		if (this.format.toUpperCase().equals("TXT") || this.format.toUpperCase().equals("CSV") ){
			
			// 전체 데이터를 읽는다.
			fileString = this.close();

			// 파일의 끝에 로우 구분자가 없는경우
			if ( fileString.lastIndexOf(this.rowDelimiter) 
					!= fileString.length() - this.rowDelimiter.length() ){
				// Appending a missing trailing delimiter makes the last row end like the others,
				// e.g. "a\nb" with "\n" becomes "a\nb\n".
				fileString += this.rowDelimiter;
			}
			
			// Parser.
			DelimitedEnumeration tokens = new DelimitedEnumeration(fileString,this.rowDelimiter);

			max = tokens.countTokens(); // 토근 갯수.
			fileResult = new String[max]; 

			// 로우 데이터.  
			while (tokens.hasMore() == true) {
				fileResult[index] = tokens.nextToken();
				index++;
			}
         }  // end fileString..txt/csv
 		else if (this.format.toUpperCase().equals("XML")) {
 			
 			try {

				// This value both joins the fields built below and splits them again in getChild,
				// which the constructor calls after get(). It replaces the unescaped delimiter set
				// in the constructor.
				this.columnDelimiter = "^t";

				Document root = this.build();
				
				List<?> dataArr = null;
				List<?> header  = null;
				Element headerData = null;
				Element dataElement = null;
				Iterator<?> iterator = null;
				int headerSize = 0;

				if(root != null) {

					Element parent = root.getRootElement();
					if ( !parent.getChildren().isEmpty() ){

						dataElement = this.equals(parent,this.elementName);
						if(dataElement == null){
							throw new Exception ("Element("+ this.elementName  +") not found!");
						} 
						dataArr = dataElement.getChildren( this.childName );

						// HEADER 존재
						if ( this.hasHeader == true ){
							// With a header, one extra slot is reserved at index 0 for the header
							// row.
							headerSize = 1;
						}

						fileResult = new String[dataArr.size()+ headerSize];
						
						if ( this.hasHeader == true ){						 							
							headerData = dataElement.getChild(this.headerElement);
							header     = headerData.getChildren();

							StringBuffer fileBuffer = new StringBuffer();
							
							for ( int i=0; i<header.size(); i++){
								fileBuffer.append(((Element)header.get(i)).getTextTrim()).append(
										this.columnDelimiter
								);								
							}	
							
							fileResult[index] = fileBuffer.toString();
							index++;
						}						

						// iterator
						iterator = dataArr.iterator();
						
						// 로우 데이터 가변 테이블.
						int row =0;
						while(iterator.hasNext()){
							List<?> columns = ((Element) iterator.next()).getChildren();

							StringBuffer buffer = new StringBuffer();
							row = row+1;
							// 첫번째 로우의 엘리먼트 명을 컬럼명으로 사용한다.
							if ( row == 1){
								// Column names come from the first data row's element names; later
								// rows with more children add no names.
								this.columnNames = new String [columns.size()];
							}

							for ( int i=0; i<columns.size(); i++){
								
								Element elements = (Element) columns.get(i);
								
								if ( row == 1){
									this.columnNames[i] = elements.getName(); // 컬럼명 저장
								}
								
								// 컬럼별 데이터 추출.
								buffer.append(elements.getTextTrim()).append(this.columnDelimiter);
							}

							// Each field is followed by the delimiter, so getChild appends nothing
							// to these rows.
							fileResult[index] = buffer.toString();

							index++;
						}  // end while
					} 
				} // end if
			}catch(Exception e){
				// Failures print only the message, and fileResult is returned as far as it was
				// filled, or null.
				System.out.println("FileReader : " + e.getMessage());
			}
		}
		return fileResult;
	}

	/**
	 * 데이터를 한줄을 읽어와서 배열로 변환한다.
	 * 
	 * @param raw
	 *            String
	 * @return String[]
	 */
	public final String[] getChild(String raw) {

		String subRaw = null;             // 마지막 컬럼 구분자까지 잘라낸 데이터.
		String[] colResult = null;  // 컬럼별 데이터.
		String newRaw = raw;               // 원래 데이터.
		
		int index=0;        // 인덱스 번호.

		// Processing -------------
		try{
	 
			// Adding a missing trailing delimiter keeps the last field, e.g. "a,b" becomes "a,b,"
			// with ",". The substring below then keeps the whole row.
			if ( newRaw.lastIndexOf(this.columnDelimiter)   
					!= newRaw.length() - this.columnDelimiter.length() ){
				newRaw += this.columnDelimiter;
			}
 		 
			subRaw = newRaw.substring(0, newRaw.lastIndexOf(this.columnDelimiter) + this.columnDelimiter.length());
         
			DelimitedEnumeration tokens = new DelimitedEnumeration(subRaw,this.columnDelimiter);
		
			colResult = new String[tokens.countTokens()];

			// COLUMN 데이터.
			while (tokens.hasMore() == true) {
               
				colResult[index] = tokens.nextToken();
				index++;
			}

		}catch(Exception e){
			throw e;
		}              
		return colResult;
	}

	/**
	 * Working Data 를 원본데이터로 되돌린다.
	 */
	@Override
	public final void reset(){
		// 데이터 복사.
		if ( this.records.length > 0 ){
			// Values are copied element by element, so sort() and filter() can replace
			// workingRecords while records keeps the originals. With no records there are no
			// working rows, and rowIndex is not moved back.
			this.workingRecords = new String[records.length][];
			
			for (int i=0; i<this.records.length; i++){
				this.workingRecords[i] = new String[Math.max(records[0].length, records[i].length)];
				for (int j=0; j<this.records[i].length; j++){
					this.workingRecords[i][j] = this.records[i][j];					
				}
			}
		}else{
			this.workingRecords = new String[0][];
		}
		
	}
 
    /**
	 * 정렬.
	 */
	@Override
	public final void sort( String keyString ){
	    // A null key leaves the working rows unchanged.
	    if ( keyString == null ){
	    	return;
	    }
		this.workingRecords = (new RowSorter(keyString, this.workingRecords, this.hasHeader)).getDatum();
		
	}    

	/**
	 * 필터링.
	 */
	@Override
	public final void filter( String keyString ){

	    if ( keyString == null ){
	    	return;
	    }
	    
		this.workingRecords = (new BooleanExpression(keyString, this.workingRecords, this.hasHeader)).getDatum();
		
	}    
    
	
}
