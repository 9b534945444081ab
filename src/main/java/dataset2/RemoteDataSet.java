package dataset2;

import encoding.BooleanExpression;
import encoding.ByteBuilder;
import encoding.CharsetDetector;
import encoding.DelimitedEnumeration;
import encoding.RowSorter;
import encoding.StringUtils;
import encoding.XslTransformer;

import com.quadebex.common.jdbc.driver.KeywordUnescaper;
import com.quadebex.common.jdbc.driver.UBIConnection;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * A data set read from an HTTP source as delimited text or XML. Its raw rows are cached on the
 * connection, and reset copies them into the rows that next, sort and filter work on.
 */
public class RemoteDataSet implements DataSet2{
	/**
	 * Chunk size for both the byte reads and the character reads.
	 */
	private final int bufferSize					= 8192;
	private boolean   firstRowIsHeader				= false;
	private String rowSeparator 					= null,
									valueSeparator 					= null,
									dataId							= null,
									source	  						= null;
	private String dataElementName					= null,
									rowElementName					= null,
									headerElementName				= null,
									valueMode						= null,
									format							= null,
									columnList						= null;
	private String[] selectedColumns				= null;
	private String[] rawRows,
									 currentRow,
									 columnNames;
	private String[][] rawData,
										 dataRows;
	private int rowCursor							= 0;

	private URL url									= null;
	
	private DataInputStream dis								= null;
	
	private String xslPath, transformParams;
	private Hashtable blobs               = null;
  private boolean useColumnSelection               = false;
  
	private UBIConnection ubiConnection				= null;
	
	/**
	 * Constructor
	 * This constructor will create a dataset by fetching the data from a remote HTTP source,
	 * or by reusing the data already cached on the connection.
	 * @param	dataId					The data set id
	 * @param	firstRowIsHeader		Flag indicating whether the first row is a header definition
	 * @param	format					The format of the data set, either: Delimited or XML
	 * @param	source					The URL of the data set
	 * @param	rowSeparator			The token that separates rows from each other
	 * @param	valueSeparator			The token that separates a columns value from the next columns value
	 * @param	dataElementName			The XML data set's container element name ( only valid for XML format )
	 * @param	rowElementName			The XML data set's row element name ( only valid for XML format )
	 * @param	headerElementName		The XML data set's header element name ( only valid for XML format )
	 * @param	valueMode				The XML data set's value mode (i.e. Element, Attribute) ( only valid for XML format )
	 * @param	xslPath					The XSL style sheet to apply to an XML data set
	 * @param	transformParams			The XSL style sheet parameters as name/value pairs, delimited by '#'
	 */
	@SuppressWarnings("unchecked")
  public RemoteDataSet(String dataId, boolean firstRowIsHeader, String format, String source, 
    String rowSeparator, String valueSeparator, String dataElementName,
    String rowElementName, String headerElementName, String valueMode,
    String xslPath, String transformParams, UBIConnection ubiConnection) throws Exception
	{
		try{
		this.ubiConnection = ubiConnection;
    this.dataId					= dataId;
    this.firstRowIsHeader		= firstRowIsHeader;
    this.source					= source;
    // Trailing spaces are removed before keyword replacement, so whatever the replacement produces
    // is kept.
    this.rowSeparator			= KeywordUnescaper.replaceKeywords(StringUtils.stripTrailingSpaces(rowSeparator));
    this.valueSeparator			= KeywordUnescaper.replaceKeywords(StringUtils.stripTrailingSpaces(valueSeparator));
    this.dataElementName		= dataElementName;
    this.rowElementName			= rowElementName;
    this.headerElementName		= headerElementName;
    this.valueMode				= valueMode;
    this.format					= format;
    this.columnList             = ubiConnection.getColumnList();
		this.xslPath				= xslPath;
    this.transformParams		= transformParams;
		
		// Raw rows are parsed only once per connection, and later data sets reuse the cached array
		// without fetching again. On that cached path parseRows does not run, so columnNames only
		// comes from the header row or the defaults below.
		if(!ubiConnection.isCached()){
  		// parse raw rows
  		rawRows			= parseRows();
  		// split all rows by the field separator
  		rawData = null;
  		if((rawRows != null) && (rawRows.length > 0)){
  			rawData = new String[rawRows.length][];
  			for(int i = 0; i < rawRows.length; i++){
  				rawData[i] = splitRow(rawRows[i]);
  			}
  		}else{
  			// An empty result is cached as a zero-row array rather than null.
  			rawData = new String[0][0];
  		}
      
      ubiConnection.setCachedData(rawData);
    }else{
      rawData = ubiConnection.getCachedData();
    }
    
		// if first row is a header then get column names
    if(rawData != null){
      if(firstRowIsHeader){
        // rowCursor is still 0 here, so this takes the first raw row; no rows give no names.
        columnNames = (rawData.length > 0) ? rawData[rowCursor] : new String[0];
      }else if((columnNames == null) || (columnNames.length < 1)){
        // we must create default column names
        if((rawData != null) && (rawData.length > 0)){
          columnNames = new String[rawData[rowCursor].length];
          for(int i = 0; i < columnNames.length; i++){
            columnNames[i] = ("COLUMN" + String.valueOf(i + 1));
          }
        }
      }
    }
		}
		catch(Exception e){
			throw e;
		}
		finally{
			// blobs are only needed while the rows are split
			if(blobs != null){
				blobs.clear();
				blobs = null;
			}
		}
	}
	
  /**
   * getColumnNames - column names are not exposed by this data set
   * 
   * @return null
   */
  @Override
  public final String[] getColumnNames()
  {
    // Returns null whether or not columnNames is set.
    return null;
  }
  
	
	
	/**
	 * next - moves to the next row if possible
	 * 
	 * @return boolean
	 */
	@Override
	public final boolean next(){
		try{
			//first release previous row!
			currentRow					= new String[columnNames.length];
			
			// The header row is skipped only on the first call, while rowCursor is 0.
			if(firstRowIsHeader && (rowCursor == 0)){
				rowCursor++;
			}
				
			// Past the last row, or before reset has filled dataRows, this throws. The catch turns
			// that into false, which is the end-of-data signal.
			currentRow = dataRows[rowCursor];
			rowCursor++;
		}
		catch(Exception e){
			return false;
		}
		return true;
	}
	
	/**
	 * release - nothing to release for this data set
	 */		
	@Override
	public final void release(){
	}
	
	/**
	 * valueAt - gets the value in the rows column index
	 * 
	 * @param index
	 * @return java.lang.String
	 */
	public final String valueAt(int index){
    String value = null;
		int columns = 0;
		
    columns = currentRow.length;
		if(index >= columns) {
		  // An index at or past the row's length gives null. A negative index throws.
		  return null;
		} else {
		  value = currentRow[index];
    }

		return value;
	}

	@Override
	public final String getValue2(String value){
    String val;
    int col					    = 0;
    
    try {
      // The first three characters are skipped and the rest is read as a zero-based column index,
      // so "COL2" reads index 2. A shorter or non-numeric value, or a null columnNames, yields "".
      col					  = Integer.parseInt(value.substring(3));
      // The range is checked against columnNames. valueAt still returns null when the index is
      // past the current row's length.
      if(col >= columnNames.length || col < 0) val = "";
      else val = valueAt(col);
    }
    catch(Exception e){ val = ""; }
    
    return val;
  }
  
  public final Element findFirstElement(Element source, String elementName){
    Element child = null, found = null;
    List children = null;
    Iterator iter = null;
    int i=0;
    
    // The node itself is returned when its name matches dataElementName, whatever elementName asks
    // for. Otherwise the first direct child named elementName is returned, or else a depth-first
    // search through the children. The result is null when nothing matches.
    if(source.getName().equals(dataElementName)){
      return source;
    }
    if(!source.getChildren().isEmpty()){
      
      children = source.getChildren(elementName);
      if(children == null || children.size() < 1){
        children = source.getChildren();
        iter = children.iterator();
        for(i=0;i<children.size();i++){
          child = (Element)iter.next();
          
          found = findFirstElement(child, elementName);
          if(found != null) return found;
        }
      }
      else{
        child = (Element)children.iterator().next();
        return child;
      }
    }
    return found;
  }
  /**
   * ParseRows - parse the original data into row strings, a row of data is seperated
   *							by the row seperator string.
   * 
   */
  public final String[] parseRows() throws Exception
	{
    List list							= null;
    Document doc                        = null;
    String data							= "";
    String row							= "";
    String[] datRows					= null;
    int i								= 0;
		int j								= 0;
    
		
    try{
			if(format.toUpperCase().equals("XML")){//parse as xml document
        
        if("1".equals(ubiConnection.getColumnSelection())) useColumnSelection = true;
        else useColumnSelection = false;
        
        doc = fetchDocument(source);
        
        if(xslPath != null && !xslPath.equals("")){
        // transformParams is a '#' separated list of parameter name/value pairs
        Properties props = new Properties();
        String parameter="", currentToken="";
        if(transformParams != null && !transformParams.equals("")){
          DelimitedEnumeration st = new DelimitedEnumeration(transformParams, "#");
          i=st.countTokens();
          
          // Tokens are taken in name/value pairs. "a#1#b#2" sets a=1 and b=2; with an odd count
          // such as "a#1#b", the last token is ignored.
          for(j=0;j<i-1;j+=2){
            st.hasMore();
            parameter = st.nextToken();
            st.hasMore();
            currentToken = st.nextToken();
            props.setProperty(parameter, currentToken);
          }
        }
        
				File file = new File(xslPath);
	 			SAXBuilder builder = null;
	 			
				builder = newBuilder();
				// The transform output replaces the document fetched above, and the source is
				// requested again for it.
				Document sourceDoc = fetchDocument(source);
				XslTransformer transformer = XslTransformer.fromDocument(builder.build(file));
        doc = transformer.transformDocument(sourceDoc, props);
      }
      
      // XML rows are joined with this fixed token whatever separator was passed in, and splitRow
      // later splits on the same field. Changing it here without changing the joins would break
      // the split.
      valueSeparator = "^t";
        
      
      // A null document gives a null result, which the constructor turns into a zero-row array.
      if(doc == null) return null;
      Element root = null, e = null, rowContent = null, header = null;
      String attValue = "";
      i=0;
      
      if(doc != null){
        root = doc.getRootElement();
				// A root without children leaves the result null.
				if (!root.getChildren().isEmpty()) {
          e = findFirstElement(root, dataElementName);
          if(e == null){
            throw new Exception("Element(" + dataElementName + ") not found!");
          }
					list = e.getChildren(rowElementName);
  
					// One extra slot is reserved for the header row built from headerElementName.
					datRows = new String[(firstRowIsHeader) ? list.size() + 1 : list.size()];
  
					if(firstRowIsHeader){ // if first row is header row then add it
						header = e.getChild(headerElementName);
            StringBuffer sbHead = new StringBuffer();
  
						if(valueMode.toUpperCase().equals("ATTRIBUTE")){
							List atts = header.getAttributes();
							for(j = 0; j < atts.size(); j++){
								sbHead.append(((Attribute)atts.get(j)).getValue()).append(valueSeparator);
              }
            }else if(valueMode.toUpperCase().equals("ELEMENT")){
              List dataElements = header.getChildren();
              for(j=0;j<dataElements.size();j++){
                sbHead.append(((Element)dataElements.get(j)).getText()).append(valueSeparator);
              }
            }
            
							
						datRows[i] = sbHead.toString();
						i++;
          }
        
          // Built only once, so an existing selectedColumns array is kept.
          if(columnList != null && !columnList.equals("") && this.selectedColumns == null){ // ensure that the selectedColumns array is set
            StringTokenizer st = new StringTokenizer(columnList, ",");
            int count = st.countTokens();
            j=0;
            selectedColumns = new String[count];
            while(st.hasMoreTokens()){
              selectedColumns[j++] = st.nextToken();
            }
          }
          Iterator rowIter = list.iterator();
          j=0;
          while(rowIter.hasNext()){
            j+=1;
            rowContent = (Element)rowIter.next();
            //if the first row is not a header, then get columnNames here
            StringBuffer sb = new StringBuffer();
  
            // A missing attribute or child adds an empty value. This keeps each value at the
            // position of its selected column.
            if(this.useColumnSelection && this.selectedColumns != null){
              // useColumnSelection is true
              
              String columnToSelect = "";
              if(valueMode.toUpperCase().equals("ATTRIBUTE")){
                for(int x = 0; x < this.selectedColumns.length; x++){
                  columnToSelect = this.selectedColumns[x];
                  attValue = rowContent.getAttributeValue(columnToSelect);
                  if(attValue == null) sb.append("").append(valueSeparator);
                  else sb.append(attValue).append(valueSeparator);
                }
              }else if(valueMode.toUpperCase().equals("ELEMENT")){
                // get column by element name
                Element child = null;
                
                for(int x = 0; x < this.selectedColumns.length; x++){
                  columnToSelect = this.selectedColumns[x];
                  child = rowContent.getChild(columnToSelect);
                  if(child == null) sb.append("").append(valueSeparator);
                  else sb.append(child.getText()).append(valueSeparator);
                }
              }
            }
            else{
              if(valueMode.toUpperCase().equals("ATTRIBUTE")){
                List atts = rowContent.getAttributes();
                // Names come from the attributes of the first data row, in their order. When
                // firstRowIsHeader is set, the constructor later replaces them with row 0.
                if(j == 1){ // set the columnNames
                  columnNames = new String[atts.size()];
                }
                for(int y = 0; y < atts.size(); y++){
                  Attribute at = (Attribute)atts.get(y);
                  
                  if(j == 1){//first row
                    columnNames[y] = at.getName();
                  }
                  sb.append(at.getValue()).append(valueSeparator);
                }
              }//if(valueMode.toUpperCase().equals("ATTRIBUTE"))
              else if(valueMode.toUpperCase().equals("ELEMENT")){
                // column names are taken from the element names of the first row;
                // if the first row has duplicate names, columnNames is set to null
                
                List dataElements = rowContent.getChildren();
                
                //first get columnNames from first row, if firstRowIsHeader==true, then columnNames will already be set 
                if(firstRowIsHeader == false && j==1){
                  columnNames = new String[dataElements.size()];
                }
          
                for(int y=0;y<dataElements.size();y++){
                  Element column = (Element)dataElements.get(y);
                  
                  if(j == 1 && columnNames != null){//set the columnNames
                    columnNames[y] = column.getName();
                  }
                  sb.append(column.getText()).append(valueSeparator);
                }
                
                if(j == 1 && columnNames != null){
                  boolean duplicates = false;
                  // now check for duplicate names
                  for(int y=0;y<columnNames.length-1;y++){
                    if(columnNames[y].equals(columnNames[y+1])){
                      duplicates = true;
                      break;
                    }
                  }
                  
                  if(duplicates){//set columnNames to null
                    // A null columnNames lets the constructor fall back to the default COLUMNn
                    // names.
                    columnNames = null;
                  }
                }//if(j == 1 && columnNames != null)
              }
            }
            datRows[i] = sb.toString();
            i += 1;
          
          }//while(rowIter.hasNext())
        }//if (!root.getChildren().isEmpty())
			}//if(doc != null)
			}//if(format.toUpperCase().equals("XML"))
			else{
				data = requestData();
        
        if((data != null) && (!data.equals(""))){
          // check for blobs:
          if(data.indexOf("<UBI^BLOB>") > -1){

            blobs = new Hashtable();

            String stag = "<UBI^BLOB>", etag = "</UBI^BLOB>",
                   stagTmp = "";
            StringBuffer sbData = new StringBuffer();
            int blobCount = 0;
            int startIndex = 0, endIndex = 0, pos = 0, endTagLength = etag.length();
   
            while(true){
              startIndex = data.indexOf(stag, pos);
              if(startIndex == -1) break;
              endIndex = data.indexOf(etag, startIndex);
              // A start tag without a closing tag ends the scan. Everything from pos onward,
              // including that tag, is appended unchanged below.
              if(endIndex == -1) break;
              //build data
              blobCount += 1;
              sbData.append(data.substring(pos, startIndex));
              pos = endIndex + endTagLength;
              
              stagTmp = data.substring(startIndex, endIndex+endTagLength);
              
              if((stagTmp != null) && (!stagTmp.equals(""))){
                // store the blob
                blobs.put("BLOB_" + blobCount, stagTmp);
                
                sbData.append("BLOB_" + blobCount);
              }
            }
            
            sbData.append(data.substring(pos));
            data = sbData.toString();
          }
          DelimitedEnumeration st = new DelimitedEnumeration(data, rowSeparator);
          i=st.countTokens();
          row = null;
          String[] rows = new String[i];
          j=0;
          
          // Blank or whitespace-only rows are dropped, and i ends as the kept count. Four tokens
          // with one blank give three rows after the copy below.
          while(st.hasMore()){
            row = st.nextToken();
            if((row != null) && (!row.trim().equals(""))){
              rows[j++] = row;
            }
            else{
              i -= 1;
            }
          }//while
          datRows = rows;
          // keep only the non-blank rows
          rows = new String[i];
          System.arraycopy(datRows, 0, rows, 0, i);
          datRows = rows;
        }
      }//if(format == "XML")...else
   
    }//try
    catch(Exception e){
			throw e;
    }
    return datRows;
  }

	/**
	 * requestData - performs a URL connection request
	 * 
	 * @return java.lang.String
	 */
	public final String requestData() throws Exception
	{
    byte[] data							= null;
    ByteBuilder byteBuilder             = null;
    int bufSize							= bufferSize;
    String params						= "";
    byte[] buf = null;
    String charEncoding                 = null;
    
		try{
      
      String newSource = "", param="", paramName="", paramValue="", newCol="";
      int i=0, 
          j=0;
      
      i = this.source.indexOf("?");
      if(i >= 0){
      
        newSource = this.source.substring(0,i);
        
        String params2 = this.source.substring(i+1);
        
        i=0;j=0;
        
        //get params
        while(true){
          i = params2.indexOf("=",j);
          if(i < 0) break;
          // The name keeps its '=' and, after the first pair, its leading '&', while only the
          // value is URL-encoded. So "a=1 2&b=3" becomes "a=1+2&b=3".
          paramName = params2.substring(j,i+1);
          j=params2.indexOf("&",i+1);
          // When no '&' follows, this is the last pair and its value runs to the end of the
          // string.
          if(j <= 0){ // entry => '=2'
            paramValue = URLEncoder.encode(params2.substring(i+1));
          }else{// entry => '=2&'
            paramValue = URLEncoder.encode(params2.substring(i+1,j));
          }
          params += paramName + paramValue;
          // the last parameter has no trailing '&'
          if(j <= 0) break;
        }
      }
      else{
        newSource = this.source;
      }

      // get selected columns & add them if applicable
      if(columnList != null && !columnList.equals("")){
        
        StringTokenizer st = new StringTokenizer(columnList, ",");
        
        i=st.countTokens();
        selectedColumns = new String[i];
        param = "";
        j=0;
        
        while(st.hasMoreTokens()){
          newCol = st.nextToken();
          // Each selected column becomes a separate uds_def_columns parameter, in list order.
          param += "&uds_def_columns=" + URLEncoder.encode(newCol);
          selectedColumns[j++] = newCol;
        }
        if(params.equals("")){
          // Drops the leading '&' when the source had no parameters of its own.
          params = param.substring(1);
          param = "";
        }
        else{
          // remove last char if &
          if(params.substring(params.length()-1, params.length()).equals("&")){
            params = params.substring(0,params.length()-1);
          }
          params += param.toString();
          param = "";
        }
      }//if we need to add selected columns to the request parameters
      
      boolean isHttps = false;
      // get the protocol
      String protocol = newSource.toLowerCase().substring(0,newSource.indexOf(":"));
			if(protocol.equals("https")) isHttps = true;
      
			// Sources containing ".php" also carry the parameters in the query string. All sources
			// always send them as the POST body.
			if(newSource.toLowerCase().indexOf(".php") > 0){
				this.url = new URL(newSource+"?"+params);
			}
			else{
				this.url = new URL(newSource);//just open connection and send appended params
			}
      
      
      if(isHttps){
  			HttpsURLConnection servletConnection = (HttpsURLConnection)url.openConnection();
  
  			// Set the cookie if one exists
  			if (ubiConnection.sessionCookie != null) {
  				servletConnection.setRequestProperty("Cookie", ubiConnection.sessionCookie);
  			}
  			// Run through option headers
  			if (ubiConnection.userheaders != null && ubiConnection.userheaders.size() > 0) {
  				Enumeration headernode = ubiConnection.userheaders.keys();
  				while (headernode.hasMoreElements()) {
  					String headername = headernode.nextElement().toString();
  					servletConnection.setRequestProperty(headername, ubiConnection.userheaders.get(headername).toString());
          }
        }
  
  			servletConnection.setDoOutput(true);
  			servletConnection.setDoInput(true);
  			servletConnection.setUseCaches(false);
  			servletConnection.setRequestMethod("POST");
  			
  			DataOutputStream dos = new DataOutputStream(servletConnection.getOutputStream());
	      dos.writeBytes(params);
        dos.flush();
        dos.close();
        
        // read them
        buf = new byte[bufSize];
        int length  =  0;
        byteBuilder = new ByteBuilder(bufSize);
        DataInputStream dis = new DataInputStream(servletConnection.getInputStream());
        
        while ((length = dis.read(buf, 0, bufSize)) != -1) {
          byteBuilder.append(buf, length);
          buf = new byte[bufSize];
        }
  
        data = byteBuilder.array();
        // An empty response returns null, which leaves parseRows with no rows and the constructor
        // with a zero-row array.
        if((data == null) || (data.length < 1)) return null;
        
        // The charset is detected from the bytes themselves. The response headers are not
        // consulted.
        CharsetDetector detector = new CharsetDetector(data);
        charEncoding = detector.detect();
        
        dis.close();
      }else{
        HttpURLConnection servletConnection = (HttpURLConnection)url.openConnection();
  
  			// Set the cookie if one exists
  			if (ubiConnection.sessionCookie != null) {
  				servletConnection.setRequestProperty("Cookie", ubiConnection.sessionCookie);
        }
  			// Run through option headers
  			if (ubiConnection.userheaders != null && ubiConnection.userheaders.size() > 0) {
  				Enumeration headernode = ubiConnection.userheaders.keys();
  				while (headernode.hasMoreElements()) {
  					String headername = headernode.nextElement().toString();
  					servletConnection.setRequestProperty(headername, ubiConnection.userheaders.get(headername).toString());
          }
        }
  
  			servletConnection.setDoOutput(true);
  			servletConnection.setDoInput(true);
  			servletConnection.setUseCaches(false);
  			servletConnection.setRequestMethod("POST");
  			
  			DataOutputStream dos = new DataOutputStream(servletConnection.getOutputStream());
	      dos.writeBytes(params);
        dos.flush();
        dos.close();
        
        // read them
        buf = new byte[bufSize];
        int length  =  0;
        byteBuilder = new ByteBuilder(bufSize);
        DataInputStream dis = new DataInputStream(servletConnection.getInputStream());
        
        while ((length = dis.read(buf, 0, bufSize)) != -1) {
          byteBuilder.append(buf, length);
          buf = new byte[bufSize];
        }
  
        data = byteBuilder.array();
        if((data == null) || (data.length < 1)) return null;
        
        CharsetDetector detector = new CharsetDetector(data);
        charEncoding = detector.detect();
        
        dis.close();
			}
			return new String(byteBuilder.array(), charEncoding);
		}//try
		catch(ConnectException ce){
			throw new Exception("ER0321#Error connecting servlet - " + ce.getMessage());
		}
		catch(NoRouteToHostException nrte){
			throw new Exception("ER0322#Error connection servlet [NoRouteToHost] - " + nrte.getMessage());
		}
		catch(Exception e){
			throw new Exception("ER0323#An unknown error occurred while generating stream data - " + e.getMessage());
		}
	}

	/**
	 * splitRow - splits a row into the columns
	 * 
	 * @param str
	 * @return java.lang.String[]
	 */
	public final String[] splitRow(String str)
	{
    // Only text up to and including the last separator is kept, so each row must end with a
    // separator. With "|", "a|b|" stays whole, but in "a|b|c" the trailing "c" is dropped. Every
    // row built by parseRows appends a separator after each value for this reason.
    String row							= str.substring(0, str.lastIndexOf(valueSeparator) + valueSeparator.length());
    String[] cols;
    int i=0, j=0;
    
    try{
      DelimitedEnumeration st = new DelimitedEnumeration(row, valueSeparator);
      i=st.countTokens();
      cols = new String[i];
      j=0;
      while(st.hasMore()){
        cols[j] = st.nextToken();
        
        // replace blob placeholders with the stored blob
        if(blobs != null && cols[j].indexOf("BLOB_") > -1){
          // The whole value is used as the key, so the stored blob text, tags included, replaces
          // the placeholder. This only works while blobs is set, which is during the constructor's
          // split.
          cols[j] = blobs.get(cols[j]).toString();
        }
        j+=1;
      }
      return cols;
    }//try
    catch(Exception e){
			throw e;
    }
  }

	/**
	 * reset - reset's the current rows and row pointer
	 * 
	 */		
	@Override
	public final void reset(){
    // reset
    rowCursor = 0;
    if(rawData.length > 0){
      // Copies rawData so that sort and filter replace dataRows without altering the cached rows.
      // Each row keeps its own values, and a row shorter than row 0 is padded to row 0's width
      // with nulls. Empty rawData gives no rows; reset must run before next, sort or filter.
      dataRows = new String[rawData.length][];
      for(int i = 0; i < rawData.length; i++){
        dataRows[i] = new String[Math.max(rawData[0].length, rawData[i].length)];
        for(int j = 0; j < rawData[i].length; j++){
          dataRows[i][j] = rawData[i][j];
        }
      }
    }else{
      dataRows = new String[0][0];
    }
  }
  
  /**
   * sort - sort the data with a column expression
   * 
   * @param String
   */
  @Override
  public final void sort(String colExpression)
  {
    if(colExpression == null) return;
    
    RowSorter sorter = null;
    sorter	  = new RowSorter(colExpression, dataRows, firstRowIsHeader);
    dataRows    = sorter.getDatum();
    
    return;
  }

  /**
   * filter - keeps the rows for which the expression holds
   * 
   * @param String
   */
  @Override
  public final void filter(String expression)
  {
    if(expression == null) return;
    
    BooleanExpression evaluator = null;
    evaluator	  = new BooleanExpression(expression, dataRows, firstRowIsHeader);
    dataRows    = evaluator.getDatum();
      
    return;
  } 
    
  public final Document fetchDocument(String source) throws Exception
  {
	  HttpURLConnection servletConnection				= null;

    Document doc = null;
    String responseText = null;
    ByteArrayInputStream is = null;
    StringBuffer sb = null;
    int bufSize = bufferSize,
        length  = 0;
    SAXBuilder builder = null;
    char[] buf = null;
    
    try{
      builder = newBuilder();
      // With a stylesheet, the source is read by a plain GET as UTF-8, without cookie, headers or
      // parameters.
      if(xslPath != null && !xslPath.equals("")){
        url = new URL(source);
        
        //For reading the simple XML string from connection
        BufferedReader in = null;
        in = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
        
				// read input
        sb = new StringBuffer();
        length  =  0;
        buf = new char[bufSize];
        
        while ((length = in.read(buf, 0, bufSize)) != -1) {
          sb.append(buf, 0, length);
          buf = new char[bufSize];
        }

        responseText = sb.toString();
        // drop the namespace declaration from the root element
        responseText = responseText.replaceAll("<Root xmlns=\"http://www.tobesoft.com/platform/dataset\" ver=\"5000\">", "<Root>");
        
        is = new ByteArrayInputStream(responseText.getBytes("UTF-8"));
        
        in.close();
        
        // The builder call below reads this field in both branches.
        dis = new DataInputStream(is);
      }else{      
  			int idx = 0;
  			idx = source.indexOf("?");
  			String newSource = "";
  			String params = "";
  			String param = "";
  			String paramName = "";
  			String paramValue = "";
  			String newCol = "";
  
        String protocol = "";
  
  			if(idx >= 0){
  
  				newSource = source.substring(0,idx);
  
  				String params2 = source.substring(idx+1);
  
  				int i = 0, j = 0;
  
  				//get params
  				while(true){
  					i = params2.indexOf("=",j);
  					if(i < 0) break;
  					paramName = params2.substring(j,i+1);
  					j=params2.indexOf("&",i+1);
  					if(j <= 0){ // entry => '=2'
  						paramValue = URLEncoder.encode(params2.substring(i+1));
            }else{// entry => '=2&'
  						paramValue = URLEncoder.encode(params2.substring(i+1,j));
            }
  					params += paramName + paramValue;
  					// the last parameter has no trailing '&'
  					if(j <= 0) break;
					}
          
				}else{
					newSource = source;
        }
        
  
  
        if(columnList != null && !columnList.equals("")){
  
  				StringTokenizer st = new StringTokenizer(columnList, ",");
  
  				while(st.hasMoreTokens()){
  					newCol = st.nextToken();
  					param += "&uds_def_columns=" + URLEncoder.encode(newCol);
					}
					if(params.equals("")){
						params = param.substring(1);
						param = "";
          }else{
  					// remove trailing & if present
  					if(params.substring(params.length()-1, params.length()).equals("&")){
  						params = params.substring(0,params.length()-1);
						}
  					params += param.toString();
						param = "";
					}
				}
        
 				//post
  			if(ubiConnection.getDsn() != null && !ubiConnection.getDsn().equals("")){
					param = "&uds_def_dsn=" + ubiConnection.getDsn();
					if(params.equals("")){
						params = param.substring(1);
						param = "";
          }else{
  					// remove trailing & if present
  					if(params.substring(params.length()-1, params.length()).equals("&")){
  						params = params.substring(0,params.length()-1);
						}
  					params += param.toString();
						param = "";
					}
				}
  
  			if(ubiConnection.getRn() != null && !ubiConnection.getRn().equals("")){
					param = "&uds_def_rn=" + ubiConnection.getRn();
					if(params.equals("")){
						params = param.substring(1);
						param = "";
          }else{
  					// remove trailing & if present
  					if(params.substring(params.length()-1, params.length()).equals("&")){
  						params = params.substring(0,params.length()-1);
						}
  					params += param.toString();
						param = "";
					}
				}
        
  			if(newSource.toLowerCase().indexOf(".php") > 0){
  				this.url = new URL(newSource+"?"+params);
  			}
  			else{
	  			this.url = new URL(newSource);//just open connection and send appended params
  			}

  			protocol = newSource.toLowerCase().substring(0,newSource.indexOf(":"));
  			DataOutputStream dos = null;

  			if(protocol.equals("https")){
  
  				HttpsURLConnection secureConnection = (HttpsURLConnection)url.openConnection();
  
  				// Set the cookie if one exists
  				if (ubiConnection.sessionCookie != null) {
  					secureConnection.setRequestProperty("Cookie", ubiConnection.sessionCookie);
  				}
  
  				// Run through option headers
  				if (ubiConnection.userheaders != null && ubiConnection.userheaders.size() > 0) {
  					Enumeration headernode = ubiConnection.userheaders.keys();
  					while (headernode.hasMoreElements()) {
  						String headername = headernode.nextElement().toString();
  						secureConnection.setRequestProperty(headername, ubiConnection.userheaders.get(headername).toString());
            }
          }
  
  
  				secureConnection.setDoOutput(true);
  				secureConnection.setDoInput(true);
  				secureConnection.setUseCaches(false);
  				secureConnection.setRequestMethod("POST");
  
  				dos = new DataOutputStream(secureConnection.getOutputStream());
  	      dos.writeBytes(params);
  	      dos.flush();
  	      dos.close();

  				// create input stream
  				dis = new DataInputStream(secureConnection.getInputStream());
  			}
  			else{
  				servletConnection = (HttpURLConnection)url.openConnection();
  
  				// Set the cookie if one exists
  				if (ubiConnection.sessionCookie != null) {
  					servletConnection.setRequestProperty("Cookie", ubiConnection.sessionCookie);
  				}
  
  				// Run through option headers
  				if (ubiConnection.userheaders != null && ubiConnection.userheaders.size() > 0) {
  					Enumeration headernode = ubiConnection.userheaders.keys();
  					while (headernode.hasMoreElements()) {
  						String headername = headernode.nextElement().toString();
  						servletConnection.setRequestProperty(headername, ubiConnection.userheaders.get(headername).toString());
            }
          }
  
  
  				servletConnection.setDoOutput(true);
  				servletConnection.setDoInput(true);
  				servletConnection.setUseCaches(false);
  				servletConnection.setRequestMethod("POST");
  
  				dos = new DataOutputStream(servletConnection.getOutputStream());
  	      dos.writeBytes(params);
  	      dos.flush();
  	      dos.close();

  				// create input stream
  				dis = new DataInputStream(servletConnection.getInputStream());
  			}
      }
      // The stream is parsed with the builder made at the start of this method.
      doc = builder.build(dis);
    }
    catch(ConnectException ce){
			throw new Exception("ER0324#Error connecting servlet - " + ce.getMessage());
    }
    catch(NoRouteToHostException nrte){
			throw new Exception("ER0325#Error connection servlet [NoRouteToHost] - " + nrte.getMessage());
    }
    catch(Exception e){
			throw new Exception("ER0326#An unknown error occurred while generating the xml document - " + e.getMessage());
    }
    finally{
			// Only the plain HTTP connection is held in this variable.
			if(servletConnection != null) try{
				servletConnection.disconnect();
			}
			catch(Exception e){}
    }
    return doc;
  }

  private static SAXBuilder newBuilder()
  {
    SAXBuilder builder = new SAXBuilder();
    // Every external entity, including a DTD, resolves to empty input, so parsing never fetches
    // anything beyond the document.
    builder.setEntityResolver(new EntityResolver(){
      public InputSource resolveEntity(String publicId, String systemId){
        return new InputSource(new StringReader(""));
      }
    });
    return builder;
  }

  
}
