package com.sohu.passport.core.beans;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The common frame of every passport answer: {"status": 200, "message": "...", "data": ...}.
 * Status 200 is success; any other status is a coded failure.
 */
public class BaseData {
    public static final int STATUS_SUCCESS = 200;

    protected final JSONObject json;
    protected final int status;
    protected final String message;

    public BaseData(String response) throws JSONException {
        json = new JSONObject(response);
        status = json.optInt("status", -1);
        message = json.has("message") ? json.optString("message") : json.optString("msg");
    }

    public boolean isSuccessful() {
        return status == STATUS_SUCCESS;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    /** The "data" member read as the given type, or null when the answer has none. */
    protected <D> D dataAs(Class<D> type) {
        Object data = json.opt("data");
        if (data == null || data == JSONObject.NULL) {
            return null;
        }
        return new Gson().fromJson(data.toString(), type);
    }
}
