package com.quadebex.viewer.report.repository.item;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.util.Hashtable;

/**
 * A column item that adds no state or behaviour of its own. Everything is inherited from
 * ColumnItem.
 */
public class UserColumnItem extends ColumnItem {

    /**
     * Every argument is passed unchanged to ColumnItem, in the same order, so this constructor's
     * parameter list must match ColumnItem's exactly.
     */
    public UserColumnItem(String in_id, String in_reportId, Point in_startPoint, Point in_endPoint, Color in_foreground, Hashtable props, boolean in_transparent, Color in_background, boolean in_iseditable, String in_value, Font in_font, int in_fontStyle, int in_fontSize, boolean in_linked, boolean in_printable, int in_lineSpace, int in_leftMargin, int in_rightMargin, String in_exportLinkFileName, String in_exportLinkArgs, String in_linkStyle, String in_vAlignment, int in_topMargin, boolean in_underlined, String in_textDirection, Hashtable in_textStyle, String formatItemValue, String in_itemtype, Hashtable in_eformProperties, int in_bandtype) {
        super( in_id, in_reportId, in_startPoint, in_endPoint, in_foreground, props, in_transparent,
        in_background, in_iseditable, in_value, in_font, in_fontStyle,
        in_fontSize, in_linked, in_printable, in_lineSpace, in_leftMargin,
        in_rightMargin, in_exportLinkFileName, in_exportLinkArgs, in_linkStyle, in_vAlignment
        , in_topMargin, in_underlined, in_textDirection, in_textStyle, formatItemValue, in_itemtype, in_eformProperties, in_bandtype);
    }

}
