package com.sohu.passport.core.beans;

import org.json.JSONException;

/**
 * The answer to binding a biometric login.
 */
public class GetTokenData extends BaseData {
    public GetTokenData(String response) throws JSONException {
        super(response);
    }
}
