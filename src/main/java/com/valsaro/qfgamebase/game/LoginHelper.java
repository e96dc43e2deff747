package com.valsaro.qfgamebase.game;

import android.content.Context;
import android.content.Intent;

import com.sohu.qianfan.loginModule.module.login.ui.LoginActivity;

/**
 * Sends a game's user to the app's login.
 */
public final class LoginHelper {

    /** The game server's clock minus this device's, in milliseconds, as a game last learned it. */
    public static volatile long timeDiff;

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
