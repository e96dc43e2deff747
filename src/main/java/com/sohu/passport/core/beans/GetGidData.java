package com.sohu.passport.core.beans;

import org.json.JSONException;

/**
 * The device id (gid) the server hands out.
 */
public class GetGidData extends BaseData {
    public final Data data;

    public GetGidData(String response) throws JSONException {
        super(response);
        data = dataAs(Data.class);
    }

    public static class Data {
        public String gid;
    }
}
