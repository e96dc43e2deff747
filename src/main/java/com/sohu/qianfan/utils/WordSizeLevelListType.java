/*
 * Captures the generic type List<WordSizeLevel> so Gson can parse the stored level table into
 * typed elements.
 */
package com.sohu.qianfan.utils;

import com.google.gson.reflect.TypeToken;
import com.sohu.qianfan.bean.WordSizeLevel;

import java.util.List;

final class WordSizeLevelListType extends TypeToken<List<WordSizeLevel>> {

}
