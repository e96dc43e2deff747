package com.sohu.passport.core.beans;

import org.json.JSONException;

/**
 * The answer to binding a mobile number to an account.
 */
public class BindMobileData extends BaseData {
    public BindMobileData(String response) throws JSONException {
        super(response);
    }
}
