/*
 * A TCP socket to a report server, connected in the constructor, that also records the server's
 * name, host and port.
 */
package com.quadebex.server;

import java.io.IOException;
import java.net.Socket;

public class ReportConnection extends Socket
{
    private String serverName = "";
    private String serverHost = "";
    private int portNumber = 16996;
    
    public ReportConnection(String name, String host, int port) throws IOException
    {
        super(host, port);
        
        // Field initializers run after super connects and are then overwritten here, so the
        // getters return the constructor arguments.
        serverName = name;
        serverHost = host;
        portNumber = port;
    }
    
    public final String getServerName()
    {
        return serverName;
    }
    
    public final String getServerHost()
    {
        return serverHost;
    }
    
    public final int getPortNumber()
    {
        return portNumber;
    }

}
