/*
 * Gson type token carrying List<SpaceLive> for deserializing JSON arrays.
 */
package com.sohu.qianfan.utils;

import com.google.gson.reflect.TypeToken;
import com.sohu.qianfan.bean.SpaceLive;

import java.util.List;

final class SpaceLiveListType extends TypeToken<List<SpaceLive>> {
}
