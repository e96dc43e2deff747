package com.sohu.passport.core.beans;

import org.json.JSONException;

/**
 * The answer to a user-info query.
 */
public class UserinfoData extends BaseData {
    public UserinfoData(String response) throws JSONException {
        super(response);
    }
}
