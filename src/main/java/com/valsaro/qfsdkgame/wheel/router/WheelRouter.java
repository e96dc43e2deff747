package com.valsaro.qfsdkgame.wheel.router;

import android.content.Context;
import android.content.Intent;

import com.sohu.qianfan.loginModule.module.login.ui.LoginActivity;
import com.valsaro.qfgamebase.ui.GameRankActivity;

/**
 * Where the fruit wheel sends the user: the app's login, and the fruit party's luck ranking.
 */
public final class WheelRouter {

    private WheelRouter() {
    }

    public static void openLogin(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, LoginActivity.class));
        }
    }

    /** The ranking of the fruit party (rank type 0). */
    public static void openLuckRank(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, GameRankActivity.class);
            intent.putExtra("type", 0);
            context.startActivity(intent);
        }
    }
}
