package com.sohu.qianfan.live.ui.manager;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import com.sohu.qianfan.bean.ShowMessageBean;

import app.live.control.BlurBackgroundManager;
import app.live.controller.LiveDataManager;

/**
 * Puts an anchor's cover behind a room page while its stream is not showing: blurred, or as it is into
 * an image view.
 */
public class LiveCoverManager {

    private static LiveCoverManager instance;

    public static synchronized LiveCoverManager getInstance() {
        if (instance == null) {
            instance = new LiveCoverManager();
        }
        return instance;
    }

    /**
     * Shows the cover of the room's anchor, when anchorUid is that anchor, blurred behind view.
     */
    public void show(String anchorUid, View view) {
        ShowMessageBean message = LiveDataManager.getInstance().getShowMessage();
        if (message == null || message.getAnchor() == null
                || !TextUtils.equals(anchorUid, message.getAnchor().getUid())) {
            return;
        }
        loadCover(message.getAnchor().getAnchorCover(), view, true);
    }

    public void loadCover(String url, View view, boolean blur) {
        if (TextUtils.isEmpty(url) || view == null) {
            return;
        }
        if (!blur && view instanceof ImageView) {
            Glide.with(view.getContext()).load(url).into((ImageView) view);
        } else {
            BlurBackgroundManager.getInstance().blurAsync(url, view, true);
        }
    }
}
