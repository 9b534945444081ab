/*
 * Normalises paths by turning backslashes into slashes and stripping every trailing slash; null or
 * blank input is returned unchanged.
 */
package com.quadebex.service;

import com.quadebex.common.util.StringUtil;

public class PathUtil
{
	public static final boolean isBlank(String str)
	{
		if (str==null) {
			return true;
		}
		return str.trim().length()==0;
	}

	public static final String normalizePath(String absolutePath)
	{
		if (!isBlank(absolutePath)) {
			absolutePath = StringUtil.replace(absolutePath, "\\", "/");
			// Repeats until no slash ends the string, e.g. "C:\\a\\\\" becomes "C:/a" and "/"
			// becomes "".
			while (absolutePath.length()>0 && absolutePath.lastIndexOf("/")==absolutePath.length()-1) {
				absolutePath = absolutePath.substring(0, absolutePath.lastIndexOf("/"));
			}
		}
		return absolutePath;
	}	
}
