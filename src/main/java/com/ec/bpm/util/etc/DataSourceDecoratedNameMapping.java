/*
 * Chain handler that drops the last "@" and everything after it from a name. It declines any name
 * with no "@", and a null name fails in canHandle.
 */
package com.ec.bpm.util.etc;

import com.ec.bpm.util.model.chaining.HandlerBase;

public class DataSourceDecoratedNameMapping extends HandlerBase<String, String> {
    private final String dataSourceDelimiter = "@";

    @Override protected boolean canHandle(String name){
        return name.lastIndexOf("@") >= 0;
    }

    @Override protected String doHandle(String name){
        int idx = name.lastIndexOf("@");
        // Example: "a@b@c" gives "a@b", because only the last delimiter is cut.
        return name.substring(0, idx);
    }
}
