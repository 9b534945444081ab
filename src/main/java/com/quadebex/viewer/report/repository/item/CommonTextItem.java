package com.quadebex.viewer.report.repository.item;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.util.Hashtable;

/**
 * Text item that passes every constructor argument to TextItem unchanged and adds nothing of its
 * own. Any change to TextItem's constructor parameters must be mirrored here.
 */
public class CommonTextItem extends TextItem {

	public CommonTextItem(String id, String value, Point startPoint, Point endPoint,
		      Color background, Hashtable borderProps, boolean isTransparent, Color foreground,
		      boolean isLinked, String exportLinkFileName, Font font, int fontSize,
		      int lineSpacing, boolean isPreview, boolean isPrint, int hAlign,
		      int vAlign, int bandType, String exportLinkArgs, String linkStyle,
		      String printtype, String linktarget, int brightness, boolean iseditable,
          String tag, Hashtable styleProps,
		      String format, String fontName, Hashtable cellProps, int iconsize) {

	    super(id, value, startPoint, endPoint, background, borderProps, isTransparent,
	      foreground, isLinked, exportLinkFileName, font, fontSize, lineSpacing, isPreview,
	      isPrint, hAlign, vAlign, bandType, exportLinkArgs, linkStyle, printtype, linktarget,
	      brightness, iseditable, tag, styleProps, format, fontName, cellProps, iconsize);
      
	}
}
