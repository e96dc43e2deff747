package com.sohu.qianfansdk.varietyshow.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON helpers of the games.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    /** A JSON array's elements as objects of the given class; empty for text that is no array. */
    public static <T> List<T> parseList(String json, Class<T> type) {
        List<T> list = new ArrayList<>();
        if (json == null) {
            return list;
        }
        JsonElement element;
        try {
            element = new JsonParser().parse(json);
        } catch (RuntimeException e) {
            return list;
        }
        if (!element.isJsonArray()) {
            return list;
        }
        JsonArray array = element.getAsJsonArray();
        for (JsonElement item : array) {
            list.add(GSON.fromJson(item, type));
        }
        return list;
    }
}
