/*
 * Fetches datasets from a remote platform service over HTTP and re-emits chosen rows either as
 * delimited text or as a framed binary stream written into a deflater. Each entry point that takes
 * a combined source string splits it into request specs and passes each one to its single-request
 * partner, which builds the request, sends it, reads the reply and walks the requested datasets
 * row by row. Failures are caught rather than thrown, and only the first message is kept in
 * lastError, which getLastError returns.
 */
package dataset.bridge;

import com.talrifen.xapi.data.DataSet;
import com.talrifen.xapi.data.PlatformData;
import com.talrifen.xapi.tx.PlatformHttpClient;
import com.quadebex.common.util.BigEndianBytes;
import com.quadebex.common.util.StringUtil;
import com.quadebex.common.util.UnicodeFormatter;
import com.quadebex.common.util.Utility;

import java.io.ByteArrayOutputStream;
import java.util.StringTokenizer;
import java.util.zip.DeflaterOutputStream;

public class TalrifenDataExporter {

/**
 * Codes matched against the numeric fourth field of a request spec. Codes 0 and 2 also cause the
 * input string to be loaded as XML, and any code outside 0 to 2 leaves the transfer type empty.
 */
final int typeXml = 0;
final int typeBinary = 1;
final int typeSsv = 2;
final int unusedType = 3;
	
/**
 * Every writer checks that this is still empty before setting it, so the first error wins. Nothing
 * shown resets it, so one instance keeps reporting an old failure across later calls.
 */
private String lastError = "";
	
/**
 * Sends one XML-type request with no input that maps source dataset dataset01 to output name
 * product, and discards the returned text.
 */
public static final void main(String[] args) {
	
	TalrifenDataExporter exporter = new TalrifenDataExporter();
	
	exporter.getDatum("http://localhost:8080/QuadeBex/talrifen/ds001.jsp","",0,"dataset01=product");
	
}

/**
 * Splits the source on 0x1c into specs, then each spec on 0x1d into exactly four fields: url,
 * input, output and type; any other count is skipped. String.split drops trailing empty strings,
 * so a spec with an empty type field yields three fields and is skipped, while an empty input
 * field in the middle survives. Returns true even if every spec fails, so callers must check
 * getLastError.
 */
public final boolean getDatum(DeflaterOutputStream outputStream, String datasetSource, String[] datasets, String[] options) {		
	if(datasetSource == null || datasetSource.equals("")) {
		return true;
	}
	int funcArgSep  = 0x1c;
	int funcNumSep 	= 0x1d;
	String spFuncs[] = datasetSource.split("" + (char)funcArgSep);
	for(int i=0; i < spFuncs.length; i++) {
		if(spFuncs[i].equals("")){continue;}
		String funcArgs[] = spFuncs[i].split("" + (char)funcNumSep);
		if(funcArgs.length != 4) {
			continue;
		}
		String url = funcArgs[0];
		String inputstr = funcArgs[1];
		String outputstr = funcArgs[2];
		int type = 0;
		if(funcArgs[3] != null) {
			try {
				type = new Integer(funcArgs[3]);
			}catch(Exception e) {
				if("".equals(lastError)) {
					lastError = "ER0301#Invalid talrifen data type ["+funcArgs[3]+"]";
				}
			}
		}
		getDatum(outputStream, url, inputstr, type, outputstr, datasets, options);
	}
	return true;
}

/**
 * datasets and options are parallel arrays: options[f] holds the column list for datasets[f]. Each
 * exported dataset becomes a block made of 0x50, the name length, the UTF-8 name, row records in
 * batches, then a 0x00 terminator. Returns false only when url or outputstr is missing; network or
 * parse failures are caught and still return true, possibly after a partial block.
 */
public final boolean getDatum(DeflaterOutputStream outputStream, String url, String inputstr, int type, String outputstr, String[] datasets, String[] options) {
	
	if(url == null || url.equals("") || outputstr == null || outputstr.equals("")) {
		if("".equals(lastError)) {
			lastError = "ER0302#No information is available [url, outputstr]";
		}
		return false;
	}
	
    final String columnSeparator = "^t"; // columnSep
	
	byte[] marker = new byte[1];

	// 보낼 입력 데이터 (입력 파라메터 xml 데이터 넣기)
	PlatformData inData = new PlatformData();
	// Only the XML and SSV types carry input parameters; the binary type sends an empty
	// PlatformData.
	if((type == this.typeXml || type == this.typeSsv ) && inputstr != null && inputstr.length() > 0) {
		inData.loadXml(inputstr);
	}
	
	// 타입에 따라 서버와의 데이터 통신방식을 정한다.
	String tr_type = "";
	if(type == this.typeXml) {
		tr_type = "PlatformXml";
	}else if(type == this.typeBinary) {
		tr_type = "PlatformBinary";
	}else if(type == this.typeSsv) {
		tr_type = "PlatformSsv";
	}

	PlatformHttpClient phc = null;
	// HTTP 통신을 통해서 서버의 데이터를 받아온다.
	try {
		phc = new PlatformHttpClient(url, tr_type);
		phc.sendData(inData);
		PlatformData outData = phc.receiveData();
		// outputstr holds space-separated source=target pairs. For example, "ds_in=product" reads
		// source ds_in from the reply and writes it under the name product.
		String[] sPair = outputstr.split(" ");
		String sDS1 = "";
		String sDS2 = "";
		for(int i=0; i < sPair.length; i++) {
			String[] sDatum = sPair[i].split("=");
			if(sDatum.length != 2) {
				if("".equals(lastError)) {
					lastError = "ER0303#Invalid information of output dataset [" + outputstr + "]";
				}
				continue;
			}
			// 넥사크로 데이터셋 명
			sDS1 = sDatum[0];
			
			// OUTPUT의 데이터셋 명
			sDS2 = sDatum[1];
			
			boolean requested = false;
			
			String[] sColumnList = null;
			// Only targets listed in datasets are exported, and the first matching index decides
			// which options entry applies.
			for(int f=0; f < datasets.length; f++) {
				if(sDS2.equals(datasets[f])) {
					String column = options[f];
					if(column != null && !column.equals("")) {
						// Drops the first eleven characters without checking that they are the
						// prefix, so "COLUMNLIST=CODE,NAME" gives {CODE, NAME}. An option shorter
						// than the prefix throws, which ends the whole request through the catch
						// below.
						column = column.substring("COLUMNLIST=".length());
						StringTokenizer st = new StringTokenizer(column, ",");
						int tokenCount = st.countTokens();
						int ix = 0;
						sColumnList = new String[tokenCount];
						while(st.hasMoreTokens()) {
							sColumnList[ix++] = st.nextToken();
						}
					}
					// print_columns=COLUMNLIST=CODE,NAME
					requested = true;
					break;
				}
			}
			if(requested == false){
				continue;
			}
			
			// A requested dataset with an empty option writes nothing at all, not even a header.
			if(sColumnList == null) {
				continue;
			}
			
			// 데이터셋 헤더: 0x50, 이름 길이, 이름
			marker[0] = 0x50;
			outputStream.write(marker, 0, 1);
			byte[] nameBytes = sDS2.getBytes("UTF-8");
			outputStream.write(BigEndianBytes.toBytes(nameBytes.length));
			outputStream.write(nameBytes);
			
			// If the reply lacks the source dataset, only the header and the 0x00 terminator are
			// written.
			DataSet ds = outData.getDataSet(sDS1);
			if( ds != null ) {
				int[] array = new int[sColumnList.length];
				for(int ip = 0; ip < sColumnList.length; ip++ ) {
					// indexOfColumn gives a negative index for unknown names; such columns emit an
					// empty value instead of failing.
					array[ip] = ds.indexOfColumn(sColumnList[ip]);
				}

				int tSeq = 0;
				StringBuffer sbBuffer = null;
				ByteArrayOutputStream batchStream = null;
				// 행을 50개 단위로 모아서 출력 스트림에 쓴다.
				for ( int row = 0; row < ds.getRowCount(); row++ ) {
					sbBuffer = new StringBuffer();
					// tSeq counts the rows written so far. A new buffer starts before rows 0, 50,
					// 100 and so on, and is flushed after rows 50, 100 and so on. With 120 rows
					// there are two full flushes, then the remaining 20 rows are flushed after the
					// loop. With zero rows nothing is written and no buffer is ever created.
					if(tSeq % 50 == 0) {
						batchStream = new ByteArrayOutputStream();
					}
					
					for ( int j = 0; j < array.length; j++  ) {
						String sValue = null;
						
						if(array[j] < 0) {
							sValue = "";
						} else {
							// Columns of type code 12 are read as byte arrays. ISO-8859-1 maps
							// each byte to exactly one char, so every byte survives into the
							// string before saveConvert runs and the result is wrapped in UBI^BLOB
							// tags. A null blob gives an empty value.
							if(ds.getColumnDataType(array[j]) == 12) {
								sValue = "";
								if(ds.getBlob(row, array[j]) != null) {
									sValue = "<UBI^BLOB>"+UnicodeFormatter.saveConvert(new String(ds.getBlob(row, array[j]),"ISO-8859-1"),true)+"</UBI^BLOB>";
								}
							}else{
								sValue = ds.getString(row,array[j], "");
							}
						}
							
						// Every # becomes two backspace characters and NUL characters are removed,
						// blob text included. The text-returning methods copy values without this
						// step.
						sValue = StringUtil.replace(Utility.normalize(sValue),"#","\b\b");
						sValue = StringUtil.replace(Utility.normalize(sValue),""+(char)0x0,"");
						
						sbBuffer.append(sValue);
						// A separator follows every value, including the last, so the values A1
						// and Pen give "A1^tPen^t".
						sbBuffer.append(columnSeparator);
					}
	
					tSeq++;
					// 행 레코드: 0x01, 길이(4바이트), 데이터
					byte[] rowBytes = sbBuffer.toString().getBytes("UTF-8");
					marker[0] = 0x01;
					batchStream.write(marker, 0, 1);
					// The length field counts UTF-8 bytes, not characters.
					batchStream.write(BigEndianBytes.toBytes(rowBytes.length),0,4);
					batchStream.write(rowBytes);
					
					if(tSeq % 50 == 0) {
						outputStream.write(batchStream.toByteArray());
						batchStream.close();
					}
				}
				
				if(tSeq % 50 != 0) {
					outputStream.write(batchStream.toByteArray());
					batchStream.close();
				}
				
			}
			
			// The terminator is written even for a missing source dataset, so every header gets a
			// closing 0x00 unless an exception interrupts the block.
			marker[0] = 0x00;
			outputStream.write(marker, 0, 1);
		}
	} catch(Exception e) {
		// One failure abandons all remaining output pairs for this request.
		if("".equals(lastError)) {
			lastError = "ER0304#An unknown error occurred extracting talrifen data ["+url+"]["+outputstr+"]["+tr_type+"]" + " - " + e.getMessage();
		}
	} finally {
		// Closing in finally releases the client on both success and failure.
		if(phc != null) {
			phc.close();
		}
	}
	
	return true;
}


/**
 * Parses specs the same way as the stream version, but an invalid type silently falls back to 0.
 * Returns the concatenated text of every spec, or an empty string when the source is null or
 * empty.
 */
public final String getDatum(String datasetSource, String[] datasets, String[] options) {
	
	StringBuffer result = new StringBuffer();
	
	if(datasetSource == null || datasetSource.equals("")) {
		return "";
	}
	
	final int funcArgSep  = 0x1c;
	final int funcNumSep 	= 0x1d;
	final String spFuncs[] = datasetSource.split("" + (char)funcArgSep);
	for(int i=0; i < spFuncs.length; i++) {
		if(spFuncs[i].equals("")){continue;}
		final String funcArgs[] = spFuncs[i].split("" + (char)funcNumSep);
		if(funcArgs.length != 4) {
			continue;
		}
		String url = funcArgs[0];
		String inputstr = funcArgs[1];
		String outputstr = funcArgs[2];
		int type = 0;
		if(funcArgs[3] != null) {
			try {
				type = new Integer(funcArgs[3]);
			}catch(Exception e) {}
		}
		result.append(getDatum(url, inputstr, type, outputstr, datasets, options));
	}
	
	return result.toString();
}

/**
 * Each exported dataset becomes #target#" followed by its rows, with ^t after each value and ^n
 * after each row, then a closing quote. For example, rows (A1, Pen) and (B2, Ink) give
 * #product#"A1^tPen^t^nB2^tInk^t^n".
 */
public final String getDatum(String url, String inputstr, int type, String outputstr, String[] datasets, String[] options) {
	
	if(url == null || url.equals("") || outputstr == null || outputstr.equals("")) {
		return "";
	}
	
    final String columnSeparator = "^t"; // columnSep
    final String rowSeparator = "^n";  // rowSep	
	
	//결과 데이터
	StringBuffer result = new StringBuffer();

	// 보낼 입력 데이터 (입력 파라메터 xml 데이터 넣기)
	PlatformData inData = new PlatformData();
	if((type == this.typeXml || type == this.typeSsv) && inputstr != null && inputstr.length() > 0) {
		inData.loadXml(inputstr);
	}
	
	// 타입에 따라 서버와의 데이터 통신방식을 정한다.
	String tr_type = "";
	if(type == this.typeXml) {
		tr_type = "PlatformXml";
	}else if(type == this.typeBinary) {
		tr_type = "PlatformBinary";
	}else if(type == this.typeSsv) {
		tr_type = "PlatformSsv";
	}

	PlatformHttpClient phc = null;
	// HTTP 통신을 통해서 서버의 데이터를 받아온다.
	try {
		phc = new PlatformHttpClient(url, tr_type);
		phc.sendData(inData);
		PlatformData outData = phc.receiveData();
		String[] sPair = outputstr.split(" ");
		String sDS1 = "";
		String sDS2 = "";
		for(int i=0; i < sPair.length; i++) {
			String[] sDatum = sPair[i].split("=");
			if(sDatum.length != 2) {
				// Malformed pairs are reported only on standard output; lastError is left
				// unchanged here.
				System.out.println("OutDataset 설정이 잘못되었습니다. [" + outputstr+"]");
				continue;
			}
			// 넥사크로 데이터셋 명
			sDS1 = sDatum[0];
			
			// OUTPUT의 데이터셋 명
			sDS2 = sDatum[1];
			
			boolean requested = false;
			
			String[] sColumnList = null;
			for(int f=0; f < datasets.length; f++) {
				if(sDS2.equals(datasets[f])) {
					String column = options[f];
					if(column != null && !column.equals("")) {
						column = column.substring("COLUMNLIST=".length());
						StringTokenizer st = new StringTokenizer(column, ",");
						int tokenCount = st.countTokens();
						int ix = 0;
						sColumnList = new String[tokenCount];
						while(st.hasMoreTokens()) {
							sColumnList[ix++] = st.nextToken();
						}
					}
					// print_columns=COLUMNLIST=CODE,NAME
					requested = true;
					break;
				}
			}
			if(requested == false){
				continue;
			}
			
			if(sColumnList == null) {
				continue;
			}
			
			// The header is written before the dataset lookup, so a missing source dataset yields
			// #product#"".
			result.append("#"+sDS2+"#"+"\"");
			
			DataSet ds = outData.getDataSet(sDS1);
			if( ds != null ) {
				int[] array = new int[sColumnList.length];
				for(int ip = 0; ip < sColumnList.length; ip++ ) {
					array[ip] = ds.indexOfColumn(sColumnList[ip]);
				}
				for ( int row = 0; row < ds.getRowCount(); row++ ) {
					for ( int j = 0; j < array.length; j++  ) {
						String sValue = null;
						if(array[j] < 0) {
							// An unknown column still adds a separator, so later values keep their
							// positions.
							result.append("").append(columnSeparator);
						} else {
							if(ds.getColumnDataType(array[j]) == 12) {
								sValue = "";
								if(ds.getBlob(row, array[j]) != null) {
									sValue = "<UBI^BLOB>"+UnicodeFormatter.saveConvert(new String(ds.getBlob(row, array[j]),"ISO-8859-1"),true)+"</UBI^BLOB>";
								}
								result.append(sValue).append(columnSeparator);
							}else {
								sValue = ds.getString(row,array[j], "");
								result.append(sValue).append(columnSeparator);
							}
						}
					}
	
					result.append(rowSeparator);
				}
			}
			
			result.append("\"");
		}
	} catch(Exception e) {
		// After an exception, the text built up to that point is still returned.
		e.printStackTrace();
		if("".equals(lastError)) {
			lastError = "ER0304#An unknown error occurred extracting talrifen data ["+url+"]["+outputstr+"]["+tr_type+"]" + " - " + e.getMessage();
		}
	} finally {
		if(phc != null) {
			phc.close();
		}
	}
	
	return result.toString();
}

/**
 * Splits specs as above but calls the four-argument variant, so no dataset or column filtering is
 * applied.
 */
public final String getDatum(String datasets) {
	
	StringBuffer result = new StringBuffer();
	
	if(datasets == null || datasets.equals("")) {
		return "";
	}
	
	final int funcArgSep  = 0x1c;
	final int funcNumSep 	= 0x1d;
	String spFuncs[] = datasets.split("" + (char)funcArgSep);
	for(int i=0; i < spFuncs.length; i++) {
		if(spFuncs[i].equals("")){continue;}
		String funcArgs[] = spFuncs[i].split("" + (char)funcNumSep);
		if(funcArgs.length != 4) {
			continue;
		}
		String url = funcArgs[0];
		String inputstr = funcArgs[1];
		String outputstr = funcArgs[2];
		int type = 0;
		if(funcArgs[3] != null) {
			try {
				type = new Integer(funcArgs[3]);
			}catch(Exception e) {}
		}
		result.append(getDatum(url, inputstr, type, outputstr));
	}
	
	return result.toString();
}

/**
 * Exports every output pair with all of its columns in the dataset's own order. No dataset list or
 * column list is consulted.
 */
public final String getDatum(String url, String inputstr, int type, String outputstr) {
	
	if(url == null || url.equals("") || outputstr == null || outputstr.equals("")) {
		return "";
	}
	
    final String columnSeparator = "^t"; // columnSep
    final String rowSeparator = "^n";  // rowSep	
	
	//결과 데이터
	StringBuffer result = new StringBuffer();

	// 보낼 입력 데이터 (입력 파라메터 xml 데이터 넣기)
	PlatformData inData = new PlatformData();
	if((type == this.typeXml || type == this.typeSsv) && inputstr != null && inputstr.length() > 0) {
		inData.loadXml(inputstr);
	}
	
	// 타입에 따라 서버와의 데이터 통신방식을 정한다.
	String tr_type = "";
	if(type == this.typeXml) {
		tr_type = "PlatformXml";
	}else if(type == this.typeBinary) {
		tr_type = "PlatformBinary";
	}else if(type == this.typeSsv) {
		tr_type = "PlatformSsv";
	}

	PlatformHttpClient phc = null;
	// HTTP 통신을 통해서 서버의 데이터를 받아온다.
	try {
		phc = new PlatformHttpClient(url, tr_type);
		phc.sendData(inData);
		PlatformData outData = phc.receiveData();
		String[] sPair = outputstr.split(" ");
		String sDS1 = "";
		String sDS2 = "";
		for(int i=0; i < sPair.length; i++) {
			String[] sDatum = sPair[i].split("=");
			if(sDatum.length != 2) {
				System.out.println("OutDataset 설정이 잘못되었습니다. [" + outputstr+"]");
				continue;
			}
			// 넥사크로 데이터셋 명
			sDS1 = sDatum[0];
			
			// OUTPUT의 데이터셋 명
			sDS2 = sDatum[1];
			
			result.append("#"+sDS2+"#"+"\"");
			
			DataSet ds = outData.getDataSet(sDS1);
			if( ds != null ) {
				for ( int row = 0; row < ds.getRowCount(); row++ ) {
					// Every column is included, so the row width follows the dataset's own column
					// count.
					for ( int j = 0; j < ds.getColumnCount(); j++  ) {
						String sValue = null;
						if(ds.getColumnDataType(j) == 12) {
							sValue = "";
							if(ds.getBlob(row, j) != null) {
								sValue = "<UBI^BLOB>"+UnicodeFormatter.saveConvert(new String(ds.getBlob(row, j),"ISO-8859-1"),true)+"</UBI^BLOB>";
							}
						}else{
							sValue = ds.getString(row,j, "");
						}
						result.append(sValue).append(columnSeparator);
					}
	
					result.append(rowSeparator);
				}
			}
			
			result.append("\"");
		}
	} catch(Exception e) {
		e.printStackTrace();
		if("".equals(lastError)) {
			lastError = "ER0304#An unknown error occurred extracting talrifen data ["+url+"]["+outputstr+"]["+tr_type+"]" + " - " + e.getMessage();
		}
	} finally {
		if(phc != null) {
			phc.close();
		}
	}
	
	return result.toString();
}

/**
 * Returns the first error recorded since this instance was created, or an empty string if there
 * was none.
 */
public final String getLastError() {
	return lastError;
}
}
