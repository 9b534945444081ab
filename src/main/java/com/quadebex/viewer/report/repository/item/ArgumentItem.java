package com.quadebex.viewer.report.repository.item;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.util.Hashtable;

/**
 * Adds no state or behaviour of its own. Every constructor argument goes to TextItem unchanged and
 * in the same order.
 */
public class ArgumentItem extends TextItem {
public ArgumentItem(String _id ,  
        	String _value ,
        	Point _location ,
        	Point _size ,
        	Color _foreground ,
                Hashtable _border_props,
        	boolean _transparent ,
                Color _background,
                boolean _underlined,
                String _font_name ,
                Font _font ,
                int _font_style,
                int _font_size ,
                boolean _strike,
        	boolean _word_wrap,
                int valign ,
                int lalign ,
                int textdirection ,
                String _itemtype,
                String _format,
                String columnType,
                String _print_type,
                int _auto_font,
                boolean _linked,
                String _export_link_filename,
                Hashtable _text_style,
                String title,
                String _exportLinkArgs,
                Hashtable _htmlCodeProc,
                int indent ) {

    // The argument order must match TextItem's constructor exactly. Many neighbouring parameters
    // share a type, so a swap would still compile.
    super( _id , _value ,
          _location ,
           _size ,
           _foreground ,
           _border_props ,
           _transparent ,
           _background ,
           _underlined,
           _font_name,
           _font,
           _font_style , _font_size , _strike,
           _word_wrap , valign , lalign ,
           textdirection , _itemtype , _format , columnType , _print_type , _auto_font , 
           _linked , _export_link_filename , _text_style ,  title , _exportLinkArgs , _htmlCodeProc ,indent  );

 
}

}
