/*
 * A text item with no state or behaviour of its own. Its one constructor forwards every argument
 * to TextItem, so drawing and all properties come from the inherited classes.
 */
package com.quadebex.viewer.report.repository.item;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.util.Hashtable;

public class ArgumentItem extends TextItem {
/**
 * All thirty parameters go to TextItem unchanged and in the same order, so any change to that
 * constructor's parameter list has to be mirrored here argument for argument.
 */
public ArgumentItem(String type ,  
        	String id ,
        	Point startPoint ,
        	Point endPoint ,
        	Color foreground ,
                Hashtable expressions,
        	boolean visible ,
                Color background,
                boolean transparent,
                String value ,
                Font font ,
                int hAlign,
                int vAlign ,
                boolean underlined,
        	boolean autosize,
                int thickness ,
                int linetype ,
                int linedir ,
                String columnName,
                String columnType,
                String columnInfo,
                String format,
                int brightness,
                boolean linked,
                String linkFileName,
                Hashtable linkArgs,
                String linkStyle,
                String textDirection,
                Hashtable borderProps,
                int autofont ) {

    super( type , id ,
          startPoint ,
           endPoint ,
           foreground ,
           expressions ,
           visible ,
           background ,
           transparent,
           value,
           font,
           hAlign , vAlign , underlined,
           autosize , thickness , linetype ,
           linedir , columnName , columnType , columnInfo , format , brightness , 
           linked , linkFileName , linkArgs ,  linkStyle , textDirection , borderProps ,autofont  );

 
}

}
