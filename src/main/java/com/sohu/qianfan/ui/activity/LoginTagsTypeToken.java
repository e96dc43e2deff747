/*
 * Gson type token for List<String>, keeping the generic element type that erasure would otherwise
 * lose.
 */
package com.sohu.qianfan.ui.activity;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class LoginTagsTypeToken extends TypeToken<List<String>> {

    final LoginActivity activity;

    LoginTagsTypeToken(LoginActivity activity) {
        this.activity = activity;
    }
}
