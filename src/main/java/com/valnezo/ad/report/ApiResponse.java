/*
 * Holds the code and desc strings of an ad reply, plus its data object parsed through
 * AdInfo.parser.
 */
package com.valnezo.ad.report;

import com.valnezo.data.JsonObjectReader;

public class ApiResponse {
    public final String code;
    public final String desc;
    public final AdInfo data;

    public ApiResponse(JsonObjectReader dataSrc) {
        this.code = dataSrc.getString("code");
        this.desc = dataSrc.getString("desc");
        this.data = dataSrc.<AdInfo>getObject("data", AdInfo.parser);
    }
}
