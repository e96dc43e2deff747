package com.sohu.qianfan.live.fluxbase.manager;

import androidx.fragment.app.FragmentActivity;

import app.live2.ShareManager;

/**
 * The room's plain share: the share dialog with the live room's link, as the room's menus open it.
 */
public class RoomShareManager {

    private static volatile RoomShareManager instance;

    private RoomShareManager() {
    }

    public static RoomShareManager getInstance() {
        if (instance == null) {
            synchronized (RoomShareManager.class) {
                if (instance == null) {
                    instance = new RoomShareManager();
                }
            }
        }
        return instance;
    }

    public void showShare(FragmentActivity activity) {
        ShareManager.getInstance().share(activity);
    }
}
