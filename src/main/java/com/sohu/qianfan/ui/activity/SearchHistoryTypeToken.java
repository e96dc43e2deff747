/*
 * Gson type token for List<String>; subclassing keeps the generic type at runtime.
 */
package com.sohu.qianfan.ui.activity;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class SearchHistoryTypeToken extends TypeToken<List<String>> {

    final SearchActivity activity;

    SearchHistoryTypeToken(SearchActivity activity) {
        this.activity = activity;
    }
}
