package com.quadebex.server.manager;

import com.quadebex.common.util.Utility;

import report2.ReportConstants;
import report2.ReportLoader;

import java.io.File;
import java.util.jar.JarFile;

/**
 * 서버 구동시에 필요한 환경 파라메터, JAR 파일의 버전 정보, 서버 구동에 필요한 패쓰 정보 등을 관리하는 클래스.<br/>
 * 서버 XML 설정 파일에서 필요한 정보를 추출해서 서버 구동 시점에서의 해당 자원을 사용할 수 있도록 해준다.
 *
 */
public class ServerConfig implements ServerConfigAccess, ReportConstants {

	/**
	 * Fixed file names, each appended with "/": jarName under libPath, configFileName under
	 * configPath, licenseFileName under the resolved license directory.
	 */
	private final String jarName 			= "UbiServer.jar";
	private final String configFileName 	= "ubiserver.xml";
	private final String licenseFileName 	= "License.xml";
	/**
	 * Every occurrence is replaced by ubiPath; with ubiPath "/app", "{APP_ROOT}/logs" becomes
	 * "/app/logs".
	 */
	private final String appRootToken 		= "{APP_ROOT}";
	
	/** UBI4 애플리케이션의 root 패쓰. 설정값에 {APP_ROOT}를 사용하면 이 패쓰로 치환된다. */
	private String ubiPath 			= null;
	/** ubiserver.xml 의 패쓰. */
	private String configPath 		= null;
	/** 서버 구동에 필요한 자바 클래스가 압축되어 있는 JAR 파일이 있는 패쓰. */
	private String libPath 			= null;
	/** 서버용 JAR 파일의 버전 정보. */
	private String jarVersion 		= "4,0,0,0";
	/** 지정된 패쓰를 그대로 사용할지, ubiPath 기준의 상대 패쓰로 사용할지의 여부 */
	private boolean absolutePath 	= true;
	/** 서버 서비스 로그파일이 위치할 패쓰 */
	private String logPath 			= null;
	
	/**
	 * Only what setXslPath stores; refreshSettings writes its resolved xsl path into settings, not
	 * into this field.
	 */
	private String xslPath			= null;
	
	/**
	 * Written by setExtraPath only; this class never reads it.
	 */
	private String extraPath		= null;
	
	/** 로딩된 ubiserver.xml 설정 정보 */
	private ReportLoader settings;
	/** ubiserver.xml 을 로딩한 시점의 변경 시간 */
	private long configModified		= 0;
	/** ubiserver.xml 파일 */
	private File configFile			= null;
	
	/**
	 * 현재 로딩 되어 있는 ubiserver.xml에 대한 정보를 반환한다.
	 * @return ubiserver.xml에 대한 정보
	 */
	public final ReportLoader getSettings () {
		// Null until refreshSettings has run once.
		return settings;
	}
	
	/**
	 * 해당 설정 파일이 마지막 로딩 이후에 변경되었는지를 반환한다.
	 * @return 설정이 변경되었는지의 여부
	 */
	public final boolean isConfigModified() {
		// Call only after refreshSettings, which creates configFile. A missing file, or a
		// timestamp equal to the one seen at load, reports no change.
		boolean result = false;
		if ( configFile.exists() && configModified < configFile.lastModified() ) {
			result = true;
		}
		return result;
	}
	
	/**
	 * 설정 파일 정보를 다시 로딩한다.
	 *
	 */
	public final void refreshSettings () {
		
		// configFile is bound once, to configPath as it is on the first call, so setUbiPath and
		// setConfigPath must run before it.
		if ( settings == null ) {
			settings 	= new ReportLoader();
			configFile	= new File(configPath);
		}
		settings.load(configPath);								
		// Taken after load, so isConfigModified compares against the version just read.
		configModified = configFile.lastModified();							
		String serviceLicensePath 	= settings.getEnvironment().getLicensePath();
		// An empty license path falls back to <ubiPath>/ubi4/license only when ubiPath is set; any
		// other value goes through replaceAppRoot.
		if ( ( Utility.isEmpty(serviceLicensePath) ) && ( !Utility.isEmpty(ubiPath) ) ) {
			StringBuilder licensePathBuffer = new StringBuilder();
			licensePathBuffer.append(ubiPath).append("/");					
			licensePathBuffer.append("ubi4").append("/");
			licensePathBuffer.append("license");									
			serviceLicensePath = licensePathBuffer.toString();			
		} else {
			serviceLicensePath 	= replaceAppRoot(serviceLicensePath);
	    }
	    if ( !Utility.isEmpty(serviceLicensePath) ) {		
	    	serviceLicensePath 	= Utility.getUbiPath(serviceLicensePath);			
	    }		
	    // License.xml is appended even when the directory stayed empty; with ubiPath "/app" and no
	    // setting this yields "/app/ubi4/license/License.xml" after getUbiPath.
	    settings.getEnvironment().setLicensePath(serviceLicensePath + "/" + licenseFileName);	    
	    // Same rule with fallback <ubiPath>/ubi4/logs; the result goes into settings' log info,
	    // not into this class's logPath field.
	    String logPath = settings.getLogInfo().getLogPath();
	    if ( ( Utility.isEmpty(logPath) ) && ( !Utility.isEmpty(ubiPath) ) ) {
	    	StringBuilder logPathBuffer = new StringBuilder();
	    	logPathBuffer.append(ubiPath).append("/");			
	    	logPathBuffer.append("ubi4").append("/");
	    	logPathBuffer.append("logs");							
	    	logPath = logPathBuffer.toString();
	    } else {
	    	logPath = replaceAppRoot(logPath);
	    }
	    if ( !Utility.isEmpty(logPath) ) {			
	    	logPath = Utility.getUbiPath(logPath);
	    }
	    settings.getLogInfo().setLogPath(logPath);	
	    // Same rule with fallback <ubiPath>/ubi4/xsl, written back into the settings environment.
	    String xslPath = settings.getEnvironment().getXslPath();
	    if ( (Utility.isEmpty(xslPath)) && ( !Utility.isEmpty(ubiPath) ) ) {
	    	StringBuilder xslPathBuffer = new StringBuilder();
	    	xslPathBuffer.append(ubiPath).append("/");
	    	xslPathBuffer.append("ubi4").append("/");
	    	xslPathBuffer.append("xsl");
	    	xslPath = xslPathBuffer.toString();
	    } else {
	    	xslPath = replaceAppRoot(xslPath);
	    }
	    if ( !Utility.isEmpty(xslPath) ) {
	    	xslPath = Utility.getUbiPath(xslPath);
	    }
	    settings.getEnvironment().setXslPath(xslPath);
	}
	
	/**
	 * 설정값 중에서 애플리케이션이 구동되는 {APP_ROOT}의 실제 패쓰를 반환한다.
	 * @param path 설정값 대상 값
	 * @return 설정 대상 값에서 {APP_ROOT}에 해당하는 실제 패쓰
	 */
	private String replaceAppRoot( String path ) {
		// path must be non-null, and ubiPath must be non-null whenever the token occurs, since
		// String.replace rejects a null replacement.
		String result = path;
		if ( path.indexOf(appRootToken) >= 0 ) {
			result = path.replace(appRootToken, ubiPath);
		}
		return result;
	}
	
	/**
	 * 애플리케이션 구동 위치를 설정한다.
	 * @param ubiPath 애플리케이션 구동 위치
	 */
    public final void setUbiPath ( String ubiPath ) {    	
    	// Non-empty input is normalized; empty input is stored through Utility.nvl with "" as the
    	// default.
    	if ( !Utility.isEmpty(ubiPath) ) {    		
    		this.ubiPath = Utility.getUbiPath(ubiPath);
    	} else {    		
    		this.ubiPath = Utility.nvl(ubiPath, "");
    	}    	
    }
    
    /**
	 * 애플리케이션 구동 위치를 반환한다.
	 * @return 애플리케이션 구동 위치
	 */
    public final String getUbiPath () {
    	return ubiPath;
    }
    
    /**
     * 설정 파일의 위치를 설정한다.
     * @param configPath 설정 파일의 위치
     */
    public final void setConfigPath ( String configPath ) {
    	// setUbiPath and setAbsolutePath must run first: the fallback and the relative branch read
    	// both. In relative mode ubiPath "/app" and "conf" give "/app/conf".
    	if ( ( Utility.isEmpty(configPath) ) && ( !Utility.isEmpty(ubiPath) ) ) {
    		StringBuilder configPathBuffer = new StringBuilder();
    		configPathBuffer.append(ubiPath).append("/");
    		configPathBuffer.append("WEB-INF").append("/");
    		configPathBuffer.append("lib");
    		this.configPath = configPathBuffer.toString();    		
    	} else if ( absolutePath ) {    		
    		this.configPath = configPath;
    	} else {    		
    		this.configPath = ubiPath + "/" + configPath;
    	}
    	if ( !Utility.isEmpty(this.configPath) ) {
    		this.configPath = Utility.getUbiPath(this.configPath);
    	} else {
    		this.configPath = Utility.nvl(this.configPath, "");
    	}
    	// The file name is always appended, so configPath names the file itself, e.g.
    	// "/app/WEB-INF/lib/ubiserver.xml".
    	this.configPath += "/" + configFileName;
    }
    
    /**
     * 설정 파일의 위치를 반환한다.
     * @return 설정 파일의 위치
     */
    public final String getConfigPath () {        
        return configPath;        
    }
    
    /**
     * 설정을 통해서 서버가 구동될 때 필요한 클래스 라이브러리의 위치를 설정하고, 서버용 JAR의 버전 정보를 읽는다.
     * @param libPath 서버가 구동될 때 필요한 클래스 라이브러리의 위치 
     */
    public final void setLibPath ( String libPath ) {
    	// Resolved like setConfigPath, so it depends on ubiPath and absolutePath being set first.
    	if ( ( Utility.isEmpty(libPath) ) && ( !Utility.isEmpty(ubiPath) ) ) {
    		StringBuilder libPathBuffer = new StringBuilder();
    	    libPathBuffer.append(ubiPath).append("/");
    	    libPathBuffer.append("WEB-INF").append("/");
    	    libPathBuffer.append("lib");
    	    this.libPath = libPathBuffer.toString();
    	} else if ( absolutePath ) {    			
    	    this.libPath = libPath; 
        } else {    			
    	    this.libPath = ubiPath + "/" + libPath;
        }
        if ( !Utility.isEmpty(this.libPath) ) {    		
    	    this.libPath = Utility.getUbiPath(this.libPath);
        } else {    		
    	    this.libPath = Utility.nvl(this.libPath, "");
        }
        // Any failure opening the jar or reading its manifest keeps the previous jarVersion,
        // initially "4,0,0,0"; a manifest without a "version" attribute sets it to null.
        try {
        	JarFile serverJar = new JarFile(this.libPath + "/" + jarName);
        	try {
         		jarVersion = serverJar.getManifest().getMainAttributes().getValue("version");
        	} finally {
        		serverJar.close();
        	}
        } catch ( Exception e ) { }               
    }
    
    /**
     * 서버 구동에 필요한 클래스 라이브러리의 위치를 반환한다.
     */
    public final String getLibPath () {
        return libPath;
    }

     /**
     * 서버에서 사용하기 위한 JAR의 버전정보를 반환한다.
     * @return 서버용 JAR 파일의 버전 정보
     */
    public final String getJarVersion () {        
        return jarVersion;        
    }

    /**
     * 서버용 로그 파일이 성성될 위치를 설정한다.
     * @param logPath 서버용 로그 파일이 성성될 위치
     */
    public final void setLogPath ( String logPath ) {
    	// Stored only; refreshSettings resolves its own log path into settings.
    	this.logPath = logPath;
    }  
    
    /**
     * 서버용 로그 파일 생성 위치를 반환한다.
     * @return 서버용 로그 파일 생성 위치
     */
    public final String getLogPath () {        
        return logPath;        
    }
    
    public final void setXslPath ( String xslPath ) {
     	this.xslPath = xslPath;
    }  
    
    public final String getXslPath () {        
        return xslPath;        
    }
    
    public final void setExtraPath ( String extraPath ) {
     	this.extraPath = extraPath;
    }
    
    /**
     * True uses paths given to setConfigPath and setLibPath as they are; false prefixes them with
     * ubiPath.
     */
    public final boolean isAbsolutePath() {
		return absolutePath;
	}
	public final void setAbsolutePath(boolean absolutePath) {
		this.absolutePath = absolutePath;
	}			
	
}
