package com.quadebex.common.util;

public class StringUtil
{
	public final static String lpad(int i,int m){
		return lpad(i,m," ");
	}
	public final static String lpad(int i,int m,String s){
		return lpad(String.valueOf(i),m,s);
	}
	public final static String lpad(String in,int m){
		return lpad(in,m," ");
	}	
	/**
	 * Width counts bytes in the platform default encoding, not chars, so a multibyte character
	 * takes more than one column. Input already at or over width m comes back unchanged, never
	 * cut. Example: lpad("7", 3, "0") gives "007".
	 */
	public final static String lpad(String in,int m,String s){
		StringBuffer out=new StringBuffer();
		int length=in.getBytes().length;
		if(length>=m) return out.append(in).toString();
        for(int i = 0; i< (m-length);i++){
			out.append(s);
		}
		out.append(in);
		return out.toString();
	}
	public final static String rpad(int i,int m){
		return rpad(i,m," ");
	}
	
	public final static String rpad(int i,int m, String s){
		return rpad(String.valueOf(i),m,s);
	}
	
	public final static String rpad(String in, int m){
        return rpad(in,m," ");
	}

	/**
	 * Same byte-based width as lpad; a pad string longer than one char adds that many chars per
	 * missing byte.
	 */
	public final static String rpad(String in, int m,String s){
		StringBuffer out=new StringBuffer();		
		out.append(in);
		int length=in.getBytes().length;
		if(length>=m) return out.toString();
		for(int i = 0; i < (m - length); i++){
			out.append(s);
		}
		return out.toString();
	}

	public final static String removeChar(String s,char ch){
		StringBuffer sb = new StringBuffer();
		for(int i = 0;i<s.length();i++){
			if(s.charAt(i)!= ch) sb.append(s.charAt(i));
		}
		return sb.toString();
	}

	public final static String replace(String str, String pattern, String replace){
		StringBuffer result = new StringBuffer();
		String nextStr=str;
		int s = 0;
		int e = 0;		
		int patLen=pattern.length();
		e=nextStr.indexOf(pattern);		
		if(e<0) return str;
		// The search resumes after each replacement, so inserted text is never rescanned:
		// replace("aaa", "aa", "a") gives "aa".
		while((e = nextStr.indexOf(pattern)) >= 0){
			result.append(nextStr.substring (0, e));
			result.append(replace);		
			s = e+patLen;		
			nextStr=nextStr.substring (s);			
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
		// Any char at or below space, control characters included, counts as blank.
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

	public final static Object nvl(Object o,Object obj){
		if(o==null) return obj;
		if(o.toString().length()==0) return obj;	 // treat zero length String as null
		// The literal text "null" is treated as missing too.
		if(o.toString().equals("null")) return obj;
		return o; 
	}
	/**
	 * "hELLO" becomes "Hello"; an empty string is returned as is.
	 */
	public final static String capitalize(String s) {
		int tot = s.length();
		if (tot <= 0) return s;
        if (tot == 1) return s.toUpperCase();
        return (s.substring(0, 1).toUpperCase()) + 
		              (s.substring(1, tot).toLowerCase());
	}
}
