/*
 * Formats numbers and digit strings for display, with no state kept. HALF_UP rounds a double
 * through a DecimalFormat pattern and gives zero its own blank or literal form; formatNumber
 * strips commas, parses and hands off to it. insertDashes and formatPhoneNumber cut digit strings
 * into dashed groups, and toKoreanNumeral spells digits with Korean digit and place words.
 */
package com.quadebex.common.util;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class FormatUtil {
    private FormatUtil() {
    }

    /**
     * Rounds half up, so 2.5 with pattern 0 gives 3 where DecimalFormat's default HALF_EVEN gives
     * 2; a pattern DecimalFormat rejects gives an empty string.
     */
    public final static String HALF_UP(double d, String pattern) {
        String formatted = "";
        try {
            DecimalFormat df = new DecimalFormat(pattern);
            df.setRoundingMode(RoundingMode.HALF_UP);
            formatted = df.format(d);
            // Zero skips DecimalFormat's output: #,### and #.## give blank, and other patterns
            // print themselves minus commas and #, so #,##0.00 gives 0.00.
            if( d == 0 ){
            	int pointIndex = pattern.indexOf(".");
            	if (pointIndex==-1 && pattern.length()>0 && pattern.substring(pattern.length()-1).equals("#")) {
            		formatted="";
            	}
            	else{
                	if(pointIndex>-1 && pattern.substring(pointIndex).indexOf("0")==-1 && pointIndex>0 && pattern.substring(pointIndex-1,pointIndex).equals("#")) {
                		formatted="";
                	}
                	else formatted=StringUtil.replace(StringUtil.replace(pattern,",",""),"#","");
            	}
            }
        } catch ( Exception e) {
        	formatted ="";
        }
        // A pattern like 0.## leaves 0. after stripping, which becomes 0.
        if(formatted.equals("0.")) formatted ="0";
        return formatted;
    }

	/**
	 * Commas are removed first, so 1,234.567 with #,##0.00 gives 1,234.57; unparseable text counts
	 * as zero.
	 */
	public final static String formatNumber(String str,String pattern){
		String plain=StringUtil.removeChar(str,',');
		double value =0;
		try { value=Double.valueOf(plain); } catch(Exception e) { value=0; }
		return HALF_UP(value,pattern);
	}
	
	/**
	 * Pattern groups only give lengths: ###-###-#### on 1234567890 gives 123-456-7890. Extra
	 * characters of s are dropped, and an s shorter than the groups makes substring throw.
	 */
	public final static String insertDashes(String s, String pattern){
		StringTokenizer st = new StringTokenizer(pattern,"-");
		String result = "";
		
		int dashes = st.countTokens();

		for(int i = 0; i < dashes; i++){
			String group = st.nextToken();			
			result += s.substring(0,group.length());
			result += "-";
			s = s.substring(group.length(),s.length());
			if(i == dashes - 1){
				result = result.substring(0,result.length()-1);
			}
		}
		return result;
	}

	/**
	 * Only input of 9 to 11 characters with prefix 02 or a listed three-digit prefix is dashed,
	 * the last four always forming the final group: 0212345678 gives 02-1234-5678 and 01012345678
	 * gives 010-1234-5678. Other input comes back unchanged.
	 */
	public final static String formatPhoneNumber(String str){
		StringBuffer strOut = new StringBuffer();

		if(str.length() < 9 || str.length() > 11)	return str;
		if(str.startsWith("02") == true){
			strOut.append(str.substring(0,2));
			strOut.append("-");
			strOut.append(str.substring(2, str.length()-4));
			strOut.append("-");
			strOut.append(str.substring(str.length()-4,str.length()));
			return strOut.toString();
		} else {			
			String firstStr = str.substring(0,3);
			if(firstStr.equals("010") == true || firstStr.equals("011") == true || firstStr.equals("016") == true ||
				firstStr.equals("017") == true || firstStr.equals("018") == true || firstStr.equals("019") == true || 
				firstStr.equals("031") == true || firstStr.equals("032") == true || firstStr.equals("033") == true || 
				firstStr.equals("041") == true || firstStr.equals("042") == true || firstStr.equals("043") == true || 
				firstStr.equals("051") == true || firstStr.equals("052") == true || firstStr.equals("053") == true || 
				firstStr.equals("054") == true || firstStr.equals("055") == true || firstStr.equals("061") == true || 
				firstStr.equals("062") == true || firstStr.equals("063") == true || firstStr.equals("064") == true)	{	
			} else {
				return str;
			}

			strOut.append(str.substring(0,3));
			strOut.append("-");
			strOut.append(str.substring(3, str.length()-4));
			strOut.append("-");
			strOut.append(str.substring(str.length()-4,str.length()));
		}
		return strOut.toString();
	}

	/**
	 * Each nonzero digit gives its digit word plus the place word for jari, its position from the
	 * right; zeros add nothing, so 0 gives an empty string.
	 */
	public final static String toKoreanNumeral(String numStr)
	{		
		StringBuffer sbKoreaNo = new StringBuffer();
		int length = numStr.length();
		
		boolean bMan = false;
		boolean bEok = false;
		boolean bJo = false;
		boolean bGyeong = false;
		String strJari;

		Hashtable htJari = new Hashtable();
		htJari.put("1","일");
		htJari.put("2","이");
		htJari.put("3","삼");
		htJari.put("4","사");
		htJari.put("5","오");
		htJari.put("6","육");
		htJari.put("7","칠");
		htJari.put("8","팔");
		htJari.put("9","구");

		Hashtable htSu = new Hashtable();
		htSu.put("1","일");
		htSu.put("2","십");
		htSu.put("3","백");
		htSu.put("4","천");
		htSu.put("5","만");
		htSu.put("6","억");
		htSu.put("7","조");
		htSu.put("8","경");


		for ( int i = 0; i < length; i++ )
		{ 			
			strJari = numStr.substring(i,i+1);		// 일(한)자리마다 자릿수 추출

			int jari = length-i;	

			if(strJari.equals("0") == false){	// 숫자가 0이 아닐때 
				if(jari == 1)	{	// 일자리		
					sbKoreaNo.append(htJari.get(strJari));
				} 

				else if (jari > 1 && jari <= 5) {	// 십 - 만	
					sbKoreaNo.append((String)htJari.get(strJari)+(String)htSu.get("" + jari));
					
				}

				else if (jari > 5 && jari <= 8) {	// 십만 - 천만	
					// Positions 6 to 8 reuse 십, 백, 천 (jari minus 4) and note that the 만 group
					// holds a digit; the 억, 조 and 경 groups below do the same with offsets 8, 12
					// and 16.
					sbKoreaNo.append((String)htJari.get(strJari)+(String)htSu.get("" + (jari - 4)) );
					if (!bMan)	bMan = true;		
				}

				else if ( jari == 9) {				// 억
					sbKoreaNo.append((String)htJari.get(strJari)+(String)htSu.get("6") );
				}

				else if (jari > 9 && jari <= 12) {	// 십억 - 천억	
					sbKoreaNo.append((String)htJari.get(strJari)+(String)htSu.get("" + (jari - 8)) );
					if (!bEok)	bEok = true;		
				}

				else if ( jari == 13) {				// 조
					sbKoreaNo.append((String)htJari.get(strJari)+(String)htSu.get("7") );
				}

				else if (jari > 13 && jari <= 16) {	// 십조 - 천조	
					sbKoreaNo.append((String)htJari.get(strJari)+(String)htSu.get("" + (jari - 12)) );
					if (!bJo)  bJo=true;
				}

				else if ( jari == 17) {				// 경
					sbKoreaNo.append((String)htJari.get(strJari)+(String)htSu.get("8") );
				}

				else if (jari > 17 && jari <= 20) {		// 십경 - 천경
					sbKoreaNo.append((String)htJari.get(strJari)+(String)htSu.get("" + (jari - 16)) );
					if (!bGyeong) bGyeong = true;
				}

				else {
					// A nonzero digit past position 20 prints a message and returns the input
					// unchanged.
					System.out.println("자리수가 너무 큽니다.");
					return numStr;
				}
				
			} else {
				// A zero at a group's base position still adds the group word when a higher digit
				// in that group was nonzero: 100000 gives 일십 then 만, so 일십만.
				if(jari == 5 && bMan == true){	// 일만 (X) 만(O)
					sbKoreaNo.append((String)htSu.get("5"));
				}
				if(jari == 9 && bEok == true){	// 일억 (X) 억(O)
					sbKoreaNo.append((String)htSu.get("6"));
				} else {
				if(jari == 13 && bJo == true){	// 일조 (X) 조(O)
					sbKoreaNo.append((String)htSu.get("7"));
				} else {
				if(jari == 17 && bGyeong == true){// 일경 (X) 경(O)
					sbKoreaNo.append((String)htSu.get("8"));
				}}}

			}
		}
		
		return sbKoreaNo.toString();
	}
}
