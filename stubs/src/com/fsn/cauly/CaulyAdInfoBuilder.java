// Stand-in for the Cauly SDK's ad info builder.
package com.fsn.cauly;

import java.util.HashMap;

public class CaulyAdInfoBuilder {

    private final HashMap<String, Object> params = new HashMap<String, Object>();

    public CaulyAdInfoBuilder(String appCode) {
        params.put("appcode", appCode);
        params.put("testVersion", Boolean.FALSE);
    }

    public CaulyAdInfoBuilder testVersion(boolean testVersion) {
        params.put("testVersion", Boolean.valueOf(testVersion));
        return this;
    }

    public CaulyAdInfo build() {
        return new CaulyAdInfo(new HashMap<String, Object>(params));
    }
}
