package com.sohu.qianfan.live.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sohu.qianfan.live.ui.player.ForePlayerService;

import app.live.controller.EventCenter;
import app.live.controller.LiveDataManager;

/**
 * The player side of a room screen: it keeps the room's playback (playerService) in step with the
 * screen's life, puts the player's view into the screen's content, and takes the room's global events
 * (volume) and, in landscape, the back key.
 */
public class LivePlayerController {

    private final Activity activity;
    public final ForePlayerService playerService = new ForePlayerService();
    private FrameLayout playerView;

    /**
     * The room screen, which takes the room's global events when it is an EventCenter.EventCallback.
     */
    LivePlayerController(Activity activity) {
        this.activity = activity;
    }

    void onCreate() {
        if (activity instanceof EventCenter.EventCallback) {
            EventCenter.getInstance().addGlobalListener((EventCenter.EventCallback) activity);
        }
        playerService.start(LiveDataManager.getInstance().getPlayUrl());
    }

    void onResume() {
        playerService.resume();
    }

    /**
     * Plays the room the data manager holds now (after a room switch).
     */
    public void prepare() {
        playerService.start(LiveDataManager.getInstance().getPlayUrl());
    }

    public void resume() {
        onResume();
    }

    void onDestroy() {
        if (activity instanceof EventCenter.EventCallback) {
            EventCenter.getInstance().removeGlobalListener((EventCenter.EventCallback) activity);
        }
        playerService.stop();
    }

    void attachTo(FrameLayout container) {
        if (container == null) {
            return;
        }
        if (playerView == null) {
            playerView = new FrameLayout(activity);
            playerView.setBackgroundColor(Color.BLACK);
        }
        if (playerView.getParent() != container) {
            if (playerView.getParent() != null) {
                ((ViewGroup) playerView.getParent()).removeView(playerView);
            }
            container.addView(playerView, 0, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        playerService.resume();
    }

    void detachFrom(FrameLayout container) {
        if (container != null && playerView != null && playerView.getParent() == container) {
            container.removeView(playerView);
        }
        playerService.pause();
    }

    /**
     * "adjust_media_volume" carries 0 to mute and 1 to turn the sound back on.
     */
    void onOperation(String key, Object... data) {
        if ("adjust_media_volume".equals(key) && data != null && data.length > 0 && data[0] instanceof Integer) {
            playerService.setMuted((Integer) data[0] == 0);
        }
    }

    /**
     * The player turns back to portrait.
     */
    void onBackPressed() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
