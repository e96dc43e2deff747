/*
 * Reads the answer's data member through Gson into four cookie strings; getData gives null when
 * the answer carries no data.
 */
package com.sohu.passport.core.beans;

import org.json.JSONException;

/**
 * The login cookies an H5 page needs for the account.
 */
public class GetH5CookiesData extends BaseData {
    private final Data data;

    public GetH5CookiesData(String response) throws JSONException {
        super(response);
        data = dataAs(Data.class);
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        public String ppinf;
        public String ppok;
        public String pprdig;
        public String ppsmu;
    }
}
