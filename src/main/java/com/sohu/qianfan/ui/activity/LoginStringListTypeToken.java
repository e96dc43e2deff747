/*
 * Gson type token capturing List<String>, so a JSON array can be parsed into a typed list despite
 * erasure.
 */
package com.sohu.qianfan.ui.activity;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class LoginStringListTypeToken extends TypeToken<List<String>> {

    final LoginActivity activity;

    LoginStringListTypeToken(LoginActivity activity) {
        this.activity = activity;
    }
}
