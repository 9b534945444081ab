/*
 * Chooses a report server from configured lists and opens a socket to it. Without a logical id it
 * rotates through the service list, starting after the last server that accepted, and falls back
 * to the direct-connect list from its first entry. With an id it opens the first entry whose key
 * matches. connect is static and synchronized, so only one caller at a time updates the shared
 * rotation index. Connection failures are swallowed, and the method returns null when nothing
 * connects.
 */
package com.quadebex.server.manager;

import com.quadebex.common.util.StrUtil;
import com.quadebex.server.ReportConnection;

import report.server.config.UbiServiceConfig;

public class ServerConnector
{
	/**
	 * Index of the service tried first on the next rotation call; it goes back to 0 after the last
	 * entry succeeds.
	 */
	private static int roundRobinIndex = 0;
	
    public final static synchronized ReportConnection connect(String logicalId, UbiServiceConfig[] services, UbiServiceConfig[] directConnect)
    {
        ReportConnection connection = null;
        int i = 0;
        
        if(StrUtil.isNull(logicalId) == true)
        {
            if(services != null)
            {
	            // A single service is tried directly, and the rotation index is left untouched.
	            if(services.length == 1) // single report server
	            {
	            	try
	            	{
	                    connection = new ReportConnection(services[0].getKey(), services[0].getIp(), services[0].getPort());            		
	            	}
	            	catch(Exception e)
	            	{
	            		
	            	}
	            }
	            else // 복수개의 리포트 서버
	            {
	                // Example with three services and index 1: if service 1 fails and service 2
	                // connects, the index becomes 3 and is reset to 0 below, so the next call
	                // starts at service 0.
	                for(i = roundRobinIndex; i < services.length; i++)
	                {
	            	    try
	            	    {
                            connection = new ReportConnection(services[i].getKey(), services[i].getIp(), services[i].getPort());
                            
                        }
                        catch(Exception e)
                        {
                        	
                        }
	            	        	    
	            	    if(connection != null)
	            	    {
	            	    	roundRobinIndex = i + 1;	
	            	    	break;
	            	    }
	                }
	                
	                // The wrap-around pass covers the entries the first loop skipped; if every
	                // service fails, the index keeps its old value.
	                if(connection == null && roundRobinIndex > 0)
	                {
	                    for(i = 0; i < roundRobinIndex; i++)
		                {
		            	    try
		            	    {
	                            connection = new ReportConnection(services[i].getKey(), services[i].getIp(), services[i].getPort());
	                            
	                        }
	                        catch(Exception e)
	                        {
	                        	
	                        }
		            	        	    
		            	    if(connection != null)
		            	    {
		            	    	roundRobinIndex = i + 1;	
		            	    	break;
		            	    }
		                }
	                }
	                
	                if(roundRobinIndex == services.length)
	                	roundRobinIndex = 0;
	            }
            }           

            // Also reached when services is null or every service failed.
            if(connection == null && directConnect != null && directConnect.length > 0)
            {
            	// 다이렉트 접속인 경우에는 시작은 0번부터 이다. 
            	
                for(i = 0; i < directConnect.length; i++)
                {
                    try
                    {
                        connection = new ReportConnection(directConnect[i].getKey(), directConnect[i].getIp(), directConnect[i].getPort());
                        
                    }
                    catch(Exception e)
                    {
                    	
                    }
                    
                    if(connection != null)
                	    return connection;
                }
            }
        }
        else // 논리적인 리포트서버 아이디 지정하는 경우 
        {
            for(i = 0; services != null && i < services.length; i++)
            {           
                // The key comparison calls equals on getKey, so each entry's key must not be null.
                if(services[i].getKey().equals(logicalId) == true)
                {
                    try
                    {
                        connection = new ReportConnection(services[i].getKey(), services[i].getIp(), services[i].getPort());
                        
                    }
                    catch(Exception e)
                    {
                    	
                    }
                    
                    // A matching service that refuses the connection does not end the search;
                    // later entries with the same key are still tried.
                    if(connection != null)
                        return connection;
                }
            }
            
            for(i = 0; directConnect != null && i < directConnect.length; i++)
            {           
                if(directConnect[i].getKey().equals(logicalId) == true)
                {
                    try
                    {
                        connection = new ReportConnection(directConnect[i].getKey(), directConnect[i].getIp(), directConnect[i].getPort());
                        
                    }
                    catch(Exception e)
                    {
                    	
                    }
                    
                    // In the direct list the first matching key ends the search even if its
                    // connection failed, in which case null is returned.
                    return connection;
                }
            }
        }
        
        return connection;
    }
    
    /**
     * logical server name에 해당하는 URL을 리턴한다.
     * 
     * @param logicalName 논리적 리포트서버 Alias
     */
    public final String lookupLabel(String logicalName, UbiServiceConfig servers[])
    {
        String serverUrl = "";
        int i = 0;
        
        // Returns the URL of the first server whose key equals logicalName, or an empty string
        // when StrUtil.isNull rejects the name, the array is null or no key matches.
        if(StrUtil.isNull(logicalName) == false && servers != null)
        {
        	for(i = 0; i < servers.length; i++)
        	{
        		if(logicalName.equals(servers[i].getKey()) == true)
        		{
        			return servers[i].getUrl();
        		}
        	}
        }
        
        return serverUrl;
    }

}
