/*
 * Supplies the List<String> type Gson needs for AppPreferences.getShareTemplates.
 */
package com.sohu.qianfan.utils;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class ShareTemplateTypeToken extends TypeToken<List<String>> {
}
