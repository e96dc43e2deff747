package com.sohu.passport.core.beans;

import org.json.JSONException;

/**
 * The answer to a forgotten-password request.
 */
public class ForgetPwdData extends BaseData {
    public ForgetPwdData(String response) throws JSONException {
        super(response);
    }
}
