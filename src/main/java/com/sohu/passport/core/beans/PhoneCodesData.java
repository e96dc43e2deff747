package com.sohu.passport.core.beans;

import org.json.JSONException;

/**
 * The country calling codes a mobile number may take; DEFAULT holds the one used before any list
 * is loaded.
 */
public class PhoneCodesData extends BaseData {
    public static final PhoneCode[] DEFAULT = {new PhoneCode("中国", "86")};

    private final PhoneCode[] data;

    public PhoneCodesData(String response) throws JSONException {
        super(response);
        PhoneCode[] codes = dataAs(PhoneCode[].class);
        data = codes != null ? codes : DEFAULT;
    }

    public PhoneCode[] getData() {
        return data;
    }

    public static class PhoneCode {
        public String name;
        public String code;

        public PhoneCode(String name, String code) {
            this.name = name;
            this.code = code;
        }
    }
}
