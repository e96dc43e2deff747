package com.valsaro.qfsdkbase.utils;

import com.google.gson.Gson;

/**
 * Reads an answer's JSON text into its model class.
 */
public class ModelParseUtils {

    private static final Gson GSON = new Gson();

    public static <T> T parse(Class<T> cls, String content) {
        return GSON.fromJson(content, cls);
    }
}
