/*
 * Image view that flips a saved mute flag and applies it to an attached player. The flag is kept
 * in LuckyWishStore under the "variety_tab" store and reads as muted when nothing was saved. Every
 * constructor and refreshMuteState draw the icon from that flag. toggleMute saves the new value,
 * redraws the icon and, if setVideoView was called, passes the value to the player.
 */
package com.sohu.qianfan.modules.variety.player.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.sohu.qianfan.R;

import com.sohu.qianfansdk.lucky.storage.LuckyWishStore;

/**
 * 静音开关 view
 */
public class MuteView extends AppCompatImageView {
    private static final String STORE = "variety_tab";
    private static final String KEY_MUTE = "MuteView_key_mute";
    private TextureVideoView videoView;

    public MuteView(Context context) {
        super(context);
        updateIcon();
    }

    public MuteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateIcon();
    }

    public MuteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        updateIcon();
    }

    public void setVideoView(TextureVideoView view) {
        videoView = view;
    }

    /** Shows the icon of the stored state again, e.g. once a video starts. */
    public void refreshMuteState() {
        updateIcon();
    }

    private void updateIcon() {
        setImageResource(isMuted() ? R.drawable.variety_tab_ic_mute : R.drawable.variety_tab_ic_unmute);
    }

    /**
     * Inverts the stored value, so the first toggle with nothing saved writes false and shows the
     * unmute icon.
     */
    public void toggleMute() {
        boolean mute = !isMuted();
        LuckyWishStore.put(STORE, KEY_MUTE, mute);
        setImageResource(mute ? R.drawable.variety_tab_ic_mute : R.drawable.variety_tab_ic_unmute);

        // Without an attached player only the flag and icon change; otherwise both the
        // initial-mute setting and the live mute state of the player are updated.
        if (videoView != null) {
            videoView.setInitSoundMute(mute);
            if (mute) {
                videoView.mute();
            } else {
                videoView.unmute();
            }
        }
    }

    public boolean isMuted() {
        return (boolean) LuckyWishStore.get(STORE, KEY_MUTE, true);
    }
}
