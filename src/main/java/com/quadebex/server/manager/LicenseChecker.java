/*
 * Validates a license file through license.LicenseReader and publishes the outcome in static
 * fields shared across the process. After checkLicense, valid, trial and unlimited hold the
 * reader's answers and errorMessage holds any failure text. A non-empty errorMessage always forces
 * valid to false and is logged with the file's absolute path.
 */
package com.quadebex.server.manager;

import com.quadebex.common.util.Utility;

import java.io.File;

public class LicenseChecker implements report2.ReportConstants
{
    public static boolean valid = false;
    public static boolean trial = false;
    public static boolean unlimited = false;
    public static String errorMessage = "";
    
    /**
     * 라이센스 파일을 체크한다.
     */
    public final static void checkLicense(String licensePath, String ipAddr, String hdSerial)
    {   
    	errorMessage = "";
    	String licensFilePath = "";
    	
        try
        {    
            File licFile = new File(licensePath);
            licensFilePath = licFile.getAbsolutePath();
            
            if(licFile.exists() == true)
            {
                // A null ipAddr is replaced by a fixed placeholder host name before the reader is
                // built.
                license.LicenseReader reader = new license.LicenseReader(Utility.nvl(ipAddr, "QuadeBex_Tmp_Hostname"), licFile);
                
                reader.check(hdSerial);
                
                valid = reader.isValid();
                
                trial = Boolean.parseBoolean(reader.getTrial());
                unlimited = Boolean.parseBoolean(reader.getUnlimited());
                
                // A valid license for any product other than the one named here still counts as an
                // error, reported with the reader's message or a default code.
                if(valid == true && !Utility.nvl(reader.product, "").equals("UbiGateway"))
                {
                	if("".equals(Utility.trim(reader.message)))
                	{
                		errorMessage = "ER0105#Invalid license file";
                	}
                	else
                	{
                		errorMessage = reader.message;
                	}
                }
                else if(valid == false)
                {
                	errorMessage = Utility.nvl(reader.message, "");
                }
                
            }
            else
            {
            	// trial and unlimited keep whatever values an earlier call set when the file is
            	// missing or reading it throws.
            	errorMessage = "ER0101#License file not found";
            }  
        }
        catch(Exception e)
        {
        	errorMessage = "ER0199#An unknown error occurred while checking the license file - " + e.getMessage();
        }
        finally
        {
        	if(!Utility.isEmpty(errorMessage))
        	{
        		valid = false;
        		LogManager.logError(errorMessage + " [" + licensFilePath + "]");
        	}
        }
    }   

}
