package com.sohu.passport.core.beans;

import org.json.JSONException;

/**
 * The answer to a logout or a device pre-check.
 */
public class PassportLogoutData extends BaseData {
    public PassportLogoutData(String response) throws JSONException {
        super(response);
    }
}
