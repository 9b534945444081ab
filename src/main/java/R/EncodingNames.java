/*
 * Holds two constant tables of Korean and Unicode text encodings: descriptions for display, and a
 * file-type label with a file extension for each encoding, both with eight entries in the same
 * order.
 */
package R;

public interface EncodingNames
{  
	public static final String encodingDescriptions[] = 
	{
		"EUC_KR ( KS X 1001 완성형 + KS X 1003 )"
		, "JOL ( KS X 1001 조합형 + KS X 1003 )"
		, "UCS-2 ( ISO/IEC 10646-1 완성형 11172자 + UCS ASCII )"
		, "UCS-2 ( ISO/IEC 10646-1 첫가끝조합형 + UCS ASCII )"
		, "UCS-2 ( ISO/IEC 10646-1 완성형 11172자 + 첫가끝 조합형 + UCS ASCII )"
		, "UCS-4 ( ISO/IEC 10646 )"
		, "UTF-16"
		, "UTF-8"
	};
	
	/**
	 * Each row pairs a file-type label with its file extension, in the same order as
	 * encodingDescriptions.
	 */
	public static final String encodingFiles[][] =
	{
		{"EUC_KR 파일", "euc"}
		, {"JOL 파일", "jol"}
		, {"UCS-2 ( 한글완성형 ) 파일", "iw"}
		, {"UCS-2 ( 한글 첫가끝조합형) 파일", "ipf"}
		, {"UCS-2 ( ISO/IEC 10646-1 ) 파일", "ucs2"}
		, {"UCS-4 ( ISO/IEC 10646 ) 파일", "ucs4"}
		, {"UTF-16 파일", "utf16"}
		, {"UTF-8 파일", "utf8"}
	};
	
}
