package com.sohu.passport.core.beans;

import org.json.JSONException;

/**
 * The answer to changing an account's mobile number.
 */
public class ChangeMobileData extends BaseData {
    public ChangeMobileData(String response) throws JSONException {
        super(response);
    }
}
