/*
 * Static string helpers: padding measured in default-encoding bytes, character removal, literal
 * substring replacement, trimming, null-like defaulting and capitalizing.
 */
package com.quadebex.common.util;

public class StringUtil
{
	/**
	 * Int and default-pad overloads funnel into the four-argument form, padding with a space by
	 * default.
	 */
	public final static String lpad(int number,int width){
		return lpad(number,width," ");
	}
	public final static String lpad(int number,int width,String pad){
		return lpad(String.valueOf(number),width,pad);
	}
	public final static String lpad(String in,int width){
		return lpad(in,width," ");
	}	
	/**
	 * Width counts bytes in the platform default encoding, not chars, so a multibyte character
	 * takes more than one column. Input already at or over width comes back unchanged, never
	 * cut. Example: lpad("7", 3, "0") gives "007".
	 */
	public final static String lpad(String in,int width,String pad){
		StringBuffer out=new StringBuffer();
		int length=in.getBytes().length;
		if(length>=width) return out.append(in).toString();
        // The pad string is repeated once per missing byte, so lpad("7", 3, "ab") gives abab7.
        for(int i = 0; i< (width-length);i++){
			out.append(pad);
		}
		out.append(in);
		return out.toString();
	}
	public final static String rpad(int number,int width){
		return rpad(number,width," ");
	}
	
	public final static String rpad(int number,int width, String pad){
		return rpad(String.valueOf(number),width,pad);
	}
	
	public final static String rpad(String in, int width){
        return rpad(in,width," ");
	}

	/**
	 * Mirrors lpad, appending pad after in; rpad("ab", 4, "-") gives ab--.
	 */
	public final static String rpad(String in, int width,String pad){
		StringBuffer out=new StringBuffer();		
		out.append(in);
		int length=in.getBytes().length;
		if(length>=width) return out.toString();
		for(int i = 0; i < (width - length); i++){
			out.append(pad);
		}
		return out.toString();
	}

	/**
	 * removeChar("1,234", ',') gives 1234.
	 */
	public final static String removeChar(String s,char ch){
		StringBuffer sb = new StringBuffer();
		for(int i = 0;i<s.length();i++){
			if(s.charAt(i)!= ch) sb.append(s.charAt(i));
		}
		return sb.toString();
	}

	/**
	 * Replaces every non-overlapping literal occurrence left to right; replace("a,b,c", ",", "")
	 * gives abc. Inserted text is not searched again, and with no match the same str is returned.
	 */
	public final static String replace(String str, String pattern, String replace){
		StringBuffer result = new StringBuffer();
		String nextStr=str;
		int resumeAt = 0;
		int found = 0;		
		int patLen=pattern.length();
		found=nextStr.indexOf(pattern);		
		if(found<0) return str;
		while((found = nextStr.indexOf(pattern)) >= 0){
			result.append(nextStr.substring (0, found));
			result.append(replace);		
			resumeAt = found+patLen;		
			nextStr=nextStr.substring (resumeAt);			
		}
		result.append(nextStr);
		
		return result.toString();
	}
	/**
	 * <p>Remove String with space from Right.</p>
	 * @return String
	 */
	public final static String rtrim(String s) {
		int i = s.length();
		int st = 0;
		// As with String.trim, any char up to space, control characters included, counts as
		// whitespace.
		while ((st < i) && (s.charAt(i - 1) <= ' ')) {
			i--;
		}
		return s.substring(st, i);
	}
	/**
	 * <p>Remove String with space from Left.</p>
	 * @return String
	 */
	public final static String ltrim(String s) {
		int i = s.length();
		int st = 0;
		while ((st < i) && (s.charAt(st) <= ' ')) {
			st++;
		}
		return s.substring(st, i);
	}

	/**
	 * Null, an empty toString or the text null all give defaultValue: nvl("null", "x") gives x.
	 */
	public final static Object nvl(Object value,Object defaultValue){
		if(value==null) return defaultValue;
		if(value.toString().length()==0) return defaultValue;	 // treat zero length String as null
		if(value.toString().equals("null")) return defaultValue;
		return value; 
	}
	/**
	 * hELLO gives Hello; empty input comes back as is.
	 */
	public final static String capitalize(String s) {
		int tot = s.length();
		if (tot <= 0) return s;
        if (tot == 1) return s.toUpperCase();
        return (s.substring(0, 1).toUpperCase()) + 
		              (s.substring(1, tot).toLowerCase());
	}
}
