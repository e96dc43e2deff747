package com.sohu.passport.core.beans;

import org.json.JSONException;

/**
 * The answer to a login: the account and the session token, and whether the account still has to
 * set a password.
 */
public class PassportLoginData extends BaseData {
    private final Data data;

    public PassportLoginData(String response) throws JSONException {
        super(response);
        data = dataAs(Data.class);
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        public String passport;
        public String appSessionToken;
        public boolean needSetPwd;
    }
}
