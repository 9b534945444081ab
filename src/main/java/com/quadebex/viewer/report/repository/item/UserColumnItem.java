/*
 * Column item that adds no fields and overrides nothing: its constructor forwards every argument
 * in order to ColumnItem, so it stores and draws data as ColumnItem does.
 */
package com.quadebex.viewer.report.repository.item;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.util.Hashtable;

public class UserColumnItem extends ColumnItem {

    /**
     * The parameter list matches TextItem's constructor, and each value is passed unchanged to
     * ColumnItem's constructor.
     */
    public UserColumnItem(String type, String id, Point startPoint, Point endPoint, Color foreground, Hashtable expressions, boolean visible, Color background, boolean transparent, String value, Font font, int hAlign, int vAlign, boolean underlined, boolean autosize, int thickness, int linetype, int linedir, String columnName, String columnType, String columnInfo, String format, int brightness, boolean linked, String linkFileName, Hashtable linkArgs, String linkStyle, String textDirection, Hashtable borderProps, int autofont) {
        super( type, id, startPoint, endPoint, foreground, expressions, visible,
        background, transparent, value, font, hAlign,
        vAlign, underlined, autosize, thickness, linetype,
        linedir, columnName, columnType, columnInfo, format
        , brightness, linked, linkFileName, linkArgs, linkStyle, textDirection, borderProps, autofont);
    }

}
