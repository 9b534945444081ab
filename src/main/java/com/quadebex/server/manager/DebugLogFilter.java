/*
 * Accepts regular files whose names carry the debug log prefix plus a dot and a suffix exactly as
 * long as LogManager.rollingPattern.
 */
package com.quadebex.server.manager;

import java.io.File;
import java.io.FilenameFilter;

class DebugLogFilter implements FilenameFilter
{
    private final String separator = "/";

    @Override
    public final boolean accept(File dir, String name)
    {
        return (new File(dir + separator + name)).isFile() && 
                name.indexOf("ubidebug.log") == 0 && 
                name.length() == ("ubidebug.log." + LogManager.rollingPattern).length();
    }
}
