/*
 * Gson type token that lets a JSON array of strings be read back as a List<String>.
 */
package com.sohu.qianfan.ui.activity;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class LoginTokenListTypeToken extends TypeToken<List<String>> {

    final LoginActivity activity;

    LoginTokenListTypeToken(LoginActivity activity) {
        this.activity = activity;
    }
}
