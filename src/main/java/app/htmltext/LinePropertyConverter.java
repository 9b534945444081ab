package app.htmltext;

import com.quadebex.export.xls.util.LineProperty;

import app.report.model.LineStyle;

import java.util.Enumeration;
import java.util.Hashtable;

public class LinePropertyConverter {

    /**
     * Returns null for a null table. Otherwise each border name maps to a LineProperty with that
     * LineStyle's type, thickness and color. Every value must be a LineStyle.
     */
    public static final Hashtable toLineProperties( Hashtable lineStyleTable ) {
        Hashtable lineTable = null;
        String borderName = null;
        LineStyle lineStyle = null;
        LineProperty lineProperty = null;
        if ( lineStyleTable != null ) {
            lineTable = new Hashtable();
            for ( Enumeration e = lineStyleTable.keys(); e.hasMoreElements(); ) {
                borderName = e.nextElement().toString();
                lineStyle = (LineStyle)lineStyleTable.get( borderName );
                lineProperty = new LineProperty( lineStyle.getType(), lineStyle.getThickness(), lineStyle.getColor() );
                lineTable.put( borderName, lineProperty );
            }

        }
        return lineTable;
    }
}
