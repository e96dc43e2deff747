/*
 * Captures the generic type Map<String, String> so Gson can deserialize into it despite type
 * erasure.
 */
package com.sohu.qianfan.utils;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

final class StringMapTypeToken extends TypeToken<Map<String, String>> {
}
