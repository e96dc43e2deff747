package com.sohu.uploadsdk.netlib;

import com.google.gson.Gson;

/**
 * Reads a JSON body into an object of the given class.
 */
public class CommonDataParser implements ResultParser {

    private static final Gson GSON = new Gson();
    private final Class<?> type;

    public CommonDataParser(Class<?> type) {
        this.type = type;
    }

    @Override
    public Object parse(NetworkResponse response, String body) {
        return GSON.fromJson(body, type);
    }
}
