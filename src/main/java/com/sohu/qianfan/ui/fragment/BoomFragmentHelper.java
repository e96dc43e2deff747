package com.sohu.qianfan.ui.fragment;

import android.app.Activity;

import com.sohu.qianfan.live.module.bomb.BombGameDialog;

import java.util.WeakHashMap;

/**
 * The older room's bomb game: the game for a bomb broadcast (its id and ticket price) is the app's
 * bomb game panel (live/module/bomb/BombGameDialog), one per room screen; find gives the one showing,
 * remove closes it. The container id names the room's layer for the game; the panel shows as a dialog
 * over it.
 */
public final class BoomFragmentHelper {

    private static final WeakHashMap<Activity, BombGameDialog> games = new WeakHashMap<>();

    private BoomFragmentHelper() {
    }

    public static void show(Activity activity, int containerId, String boomId, String ticketCount) {
        BombGameDialog game = new BombGameDialog(activity, boomId, ticketCount);
        games.put(activity, game);
        game.show();
    }

    /** The bomb game showing in this room, or null. */
    public static BombGameDialog find(Activity activity) {
        BombGameDialog game = games.get(activity);
        if (game != null && !game.isShowing()) {
            games.remove(activity);
            return null;
        }
        return game;
    }

    public static void remove(BombGameDialog game) {
        if (game == null) {
            return;
        }
        game.dismiss();
        games.values().remove(game);
    }
}
