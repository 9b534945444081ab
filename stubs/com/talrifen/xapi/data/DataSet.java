/*
 * Stand-in: the older package name of the talrifen platform client library's data set
 * (com.talrifen.xapi.data.DataSet); the working replacement is com.talrifen17.xapi.data.DataSet.
 */
package com.talrifen.xapi.data;

public class DataSet extends com.talrifen17.xapi.data.DataSet {

    public DataSet(String id) {
        super(id);
    }
}
