/*
 * Holds type-name lists for number, date and character kinds, and gives a value's string form,
 * keeping null as null.
 */
package com.quadebex.common.util;

public class TypeNames {
    public static final String[] numberTypes = {"num", "int", "decimal", "double", "long"};
    
    public static final String[] dateTypes = {"date"};
    
    public static final String[] charTypes = {"char"};    
    

	public static final String getString(Object rsValue ){
        if( rsValue == null ) return null ;
        return rsValue.toString();
	}    

}
