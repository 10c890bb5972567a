// Stand-in for the Cauly SDK's ad info: the request parameters ("appcode", "testVersion").
package com.fsn.cauly;

import java.util.HashMap;

public class CaulyAdInfo {

    private final HashMap<String, Object> params;

    CaulyAdInfo(HashMap<String, Object> params) {
        this.params = params;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }
}
