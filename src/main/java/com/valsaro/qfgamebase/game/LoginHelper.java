package com.valsaro.qfgamebase.game;

import android.content.Context;
import android.content.Intent;

import com.sohu.qianfan.loginModule.module.login.ui.LoginActivity;

/**
 * Sends a game's user to the app's login.
 */
public final class LoginHelper {

    private LoginHelper() {
    }

    public static void goLogin(Context context) {
        startLogin(context);
    }

    public static void startLogin(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, LoginActivity.class));
        }
    }
}
