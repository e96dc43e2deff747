package com.sohu.jch.rloud.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Parses the room servers' JSON answers into beans.
 */
public class JsonUtil {
    private static final Gson gson = new Gson();

    /**
     * The bean read from json; null when json is null or not valid JSON for it.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            NBMLogCat.error("JsonUtil.fromJson: " + clazz.getName() + " " + e.getMessage());
            return null;
        }
    }
}
