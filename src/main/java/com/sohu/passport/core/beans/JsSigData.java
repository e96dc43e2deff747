package com.sohu.passport.core.beans;

import org.json.JSONException;

/**
 * The js signature a login must run before it is sent; "data" is the script.
 */
public class JsSigData extends BaseData {
    public JsSigData(String response) throws JSONException {
        super(response);
    }

    public String getData() {
        return json.isNull("data") ? null : json.optString("data", null);
    }
}
