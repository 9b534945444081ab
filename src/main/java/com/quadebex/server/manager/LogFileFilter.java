package com.quadebex.server.manager;

import java.io.File;
import java.io.FilenameFilter;

class LogFileFilter implements FilenameFilter {    
	private final String separator = "/";
	
	@Override
	public final boolean accept(final File path, final String name ) {
		
		final File temp = new File((path + separator + name));    
	    boolean result = false;    
	    /** 디렉토리가 아닌 경우 */    
	    if(temp.isFile()) {
	    	/** 파일 이름 비교: 서버 로그 파일 이름 뒤에 롤링 패턴 길이만큼의 접미사가 붙은 파일만 받아들인다. */
	    	if(name.indexOf("ubiserver.log") == 0) {
	    		// Only rolled files match: with pattern "yyyy-MM-dd" the name is 24 characters;
	    		// ubiserver.log itself never matches.
	    		if ( !(name.length() == ("ubiserver.log." + LogManager.rollingPattern).length()) ) {
	    			result = false;
	    		} else{
	    			result = true;
	    		}
	    	}
    	}
	    return result;    
	} 	
}
