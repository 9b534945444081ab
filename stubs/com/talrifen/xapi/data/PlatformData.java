/*
 * Stand-in: the older package name of the talrifen platform client library's PlatformData
 * (com.talrifen.xapi.data.PlatformData); the working replacement is
 * com.talrifen17.xapi.data.PlatformData, whose data sets are of this package's DataSet here.
 */
package com.talrifen.xapi.data;

public class PlatformData extends com.talrifen17.xapi.data.PlatformData {

    @Override
    protected DataSet newDataSet(String id) {
        return new DataSet(id);
    }

    @Override
    public DataSet getDataSet(String id) {
        return (DataSet) super.getDataSet(id);
    }
}
