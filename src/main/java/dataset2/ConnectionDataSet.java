package dataset2;

import encoding.DelimitedEnumeration;
import encoding.BooleanExpression;
import encoding.RowSorter;
import encoding.StringUtils;

import com.quadebex.common.jdbc.driver.KeywordUnescaper;
import com.quadebex.common.jdbc.driver.UBIConnection;

import java.io.DataInputStream;
import java.net.URL;

/**
 * 연결에서 얻은 텍스트를 구분자로 나누어 제공하는 DataSet
 */
public class ConnectionDataSet implements DataSet2 {

	/**
	 * Buffer Size
	 */
	private final int bufferSize = 8192; 

	/**
	 * 이름.
	 */
	private String name;
	
	/**
	 * 첫번째 레코드가 컬럼 이름인 경우 TRUE.
	 */
    private boolean sequential = false;
	
	/**
	 * ROW 구분자.
	 */
	private String rowDelimiter;
	/**
	 * COLUMN 구분자.
	 */
	private String columnDelimiter;
	/**
	 * ROW별 데이터
	 */
	private String [] rawRows;


    /**
	 * 현재의 ROW 데이터
	 */
	private String [] currentRow;
	/**
	 * 컬럼 이름.
	 */
	private String [] columnNames;
	/**
	 * 원시 데이터.
	 */
	private String [][] data;	
	/**
	 * 작업용 데이터.
	 */
	private String [][] workingData;
	
	int rowIndex = 0;	

	URL url = null;
	DataInputStream stream = null;
	UBIConnection connection = null;
	
	/**
	 * 생성자
	 */
	public ConnectionDataSet(
			String name,
			String rDelimiter,
			String cDelimiter,
			UBIConnection connection) {
				
		this.name          = name;
		this.sequential    = sequential;
		this.rowDelimiter =   KeywordUnescaper.replaceKeywords(StringUtils.stripTrailingSpaces(rDelimiter));
		this.columnDelimiter= KeywordUnescaper.replaceKeywords(StringUtils.stripTrailingSpaces(cDelimiter));		
		this.connection  = connection;
	
		// When the connection already holds cached rows they are reused as they are and no text is
		// read. Otherwise the text is split here and the parsed rows are stored on the connection.
		if ( connection.isCached() == false ){
			this.rawRows = this.splitRows();  // 로우별 데이터
	
			// 로우 데이터
			this.data = new String[rawRows.length][];
			for ( int i=0; i<rawRows.length; i++ ){
				this.data[i] = this.splitRow(rawRows[i]);
			}
			
	    	connection.setCachedData(this.data);
		}else{
			this.data = connection.getCachedData();
		}
    	
        // 시퀀셜 파일인 경우 첫번째 레코드 바디를 조회해서 컬럼 네임을 획득한다.
        if ( sequential == true){
		   this.columnNames = this.data[this.rowIndex];
        }else{
           try { 	
        	 // Default names come from the field count of the first row, e.g. three fields give
        	 // COLUMN1, COLUMN2, COLUMN3. With no rows data[0] throws, the catch swallows it and
        	 // columnNames stays null, so next() then returns false.
        	 this.columnNames = new String[this.data[this.rowIndex].length];
        	 for (int i=0; i<this.columnNames.length; i++){
        	    this.columnNames[i] = "COLUMN" + String.valueOf(i+1);
        	 }
		   }catch(Exception e){
			// null pointer 발생시
		   }
        }		
		
	}
	
	
	/**
	 * 컬럼명을 리턴	
	 */
	@Override
	public final String[] getColumnNames(){
    	return null;
    }
	
	/**
	 * 다음 Row 를 지정한다.
	 */
	@Override
	public final boolean next(){
		// Any exception ends iteration with false, such as workingData not yet assigned or
		// rowIndex past the last row.
		try {

			// 1. ROW DATA 초기화   					
			this.currentRow = new String[this.columnNames.length];				

			// 2. 컬럼명 저장.
    		if ( sequential == true && rowIndex==0 ){
	 			// With a header record, index 0 is skipped once, so the first call returns the row
	 			// at index 1.
	 			this.rowIndex++;
			}

    		this.currentRow = this.workingData[this.rowIndex];
      			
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
	 * 현재 Row 의 COLUMN 값 추출.
	 */
    public final String valueAt(
			int index){
		
		// Only the upper bound is checked here; getValue2 rejects negative indexes before calling.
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
			// The digits after the first three characters are used directly as the array index,
			// e.g. "Col2" gives 2. A shorter or non-numeric name falls into the catch and yields
			// "".
			columnIndex = Integer.parseInt(columnName.substring(3));

     		if( columnIndex >= this.columnNames.length || columnIndex < 0 ){
     			return "";
			}
      		return valueAt(columnIndex); 		
		}catch(Exception e){
			return "";
		}
				
	}
	
	/**
	 * 로우 데이터(Raw Row Data) 를 구분자를 이용해서 배열로 변환한다.
	 * 
	 * @return String[]
	 */
	public final String[] splitRows(){

		// 변수 선언 --------------
		String[] rowResult = null; // 분리함 결과 값 
		int max = 0;          // 총 토큰 갯수.
		int index = 0;        // 인덱스 번호

		String rawData = this.fetchText(); // 원시 텍스트.
	
		// Parser.
	  	DelimitedEnumeration tokens = new DelimitedEnumeration(rawData, this.rowDelimiter);  
		// The token count is taken first so the result array can be sized before iterating.
		max = tokens.countTokens(); // 토근 갯수.
		rowResult = new String[max]; 
	
		// 로우 데이터 
		while(tokens.hasMore() == true){
			rowResult[index] = tokens.nextToken();
			index++;
		}
	
		return rowResult;
	}


	/**
	 * 연결에서 원시 텍스트를 얻는다.
	 * @return
	 */
	public final String fetchText(){		

		return connection.readText();
		
	}	
	
	/**
	 * 데이터를 한줄을 읽어와서 배열로 변환한다.
	 * 
	 * @param raw
	 *            String
	 * @return String[]
	 */
	public final String[] splitRow(String raw) {

		// 변수 선언 --------------

		String subRaw = null;             // 마지막 컬럼 구분자까지 잘라낸 데이터.
		String[] colResult = null; // 컬럼별 데이터.
		String newRaw = raw;              // 원래 데이터.
		int max=0;              // 컬럼 갯수.
		int index=0;            // 인덱스 번호.

		// Processing -------------
		try{
			// Only the text up to and including the last column delimiter is kept, e.g. with ","
			// the row "a,b,c" becomes "a,b,".
			subRaw = newRaw.substring(0, newRaw.lastIndexOf(this.columnDelimiter)+this.columnDelimiter.length());
         	
			DelimitedEnumeration tokens = new DelimitedEnumeration(subRaw,this.columnDelimiter);
			max = tokens.countTokens();
			colResult = new String[max];

			// COLUMN 데이터.
			while (tokens.hasMore() == true) {
				colResult[index] = tokens.nextToken();
				index++;
			}
		}catch(Exception e){
			// ROW 데이터중 COLUMN 구분자가 없는 경우에 exception 이 발생한다.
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
		if ( this.data.length > 0 ){
			// Values are copied element by element into new arrays, so sort() and filter() can
			// replace workingData while data keeps the originals. With no rows workingData is left
			// as it was. rowIndex is not moved back.
			this.workingData = new String[data.length][];
			
			for (int i=0; i<this.data.length; i++){
				this.workingData[i] = new String[this.data[i].length];
				for (int j=0; j<this.data[i].length; j++){
					this.workingData[i][j] = this.data[i][j];					
				}
			}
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
		this.workingData = (new RowSorter(keyString, this.workingData, this.sequential)).getDatum();
		
	}    

	/**
	 * 필터링.
	 */
	@Override
	public final void filter( String keyString ){

	    if ( keyString == null ){
	    	return;
	    }
	    
		this.workingData = (new BooleanExpression(keyString, this.workingData, this.sequential)).getDatum();
		
	}    
	
}
