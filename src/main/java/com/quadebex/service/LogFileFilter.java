/*
 * Accepts only regular files in dir whose names start with ubiservice.log and whose length equals
 * ubiservice.log. plus the logger's datePattern length; a ten-character pattern needs 25
 * characters.
 */
package com.quadebex.service;

import java.io.File;
import java.io.FilenameFilter;

class LogFileFilter implements FilenameFilter {
    private final String separator;
    final ServiceLogger serviceLogger;
    LogFileFilter(ServiceLogger logger) {
        this.serviceLogger = logger;
        this.separator = "/";
    }

    @Override
    public final boolean accept(File dir, String name) {
        File fileCheck = new File(dir + this.separator + name);
        if (fileCheck.isFile()) {
            if (name.indexOf("ubiservice.log") == 0 && name.length() == ("ubiservice.log." + this.serviceLogger.datePattern).length())
                return true;
        }
        return false;
    }
}
