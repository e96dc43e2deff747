package com.sohu.passport.core.beans;

import org.json.JSONException;

/**
 * The answer to a security-info query.
 */
public class SecurityInfoData extends BaseData {
    public SecurityInfoData(String response) throws JSONException {
        super(response);
    }
}
