package com.sohu.passport.core.beans;

import org.json.JSONException;

/**
 * An answer that carries only a status.
 */
public class DefaultData extends BaseData {
    public DefaultData(String response) throws JSONException {
        super(response);
    }
}
