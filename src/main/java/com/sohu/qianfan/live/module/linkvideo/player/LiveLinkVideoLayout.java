/*
 * A FrameLayout that hosts the link-video preview player inside the floating window managed by
 * AppResources. ensurePlayer inflates the player lazily and must run before updateLayout, preLoad
 * and resetPlayer. updateLayout sizes the window to 0.38 of screen width at a 1.8 ratio, swaps to
 * landscape when the link direction is 2, and pins it bottom-right above a margin. Clicking the
 * player when not reversed posts an AppResources.Presenter event with its PreLoadInfo, and release
 * frees the player.
 */
package com.sohu.qianfan.live.module.linkvideo.player;

import org.greenrobot.eventbus.EventBus;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.bean.LinkShowBean;
import com.sohu.qianfan.bean.PreLoadInfo;

import app.liveroom.PlayerCallback;

import app.event.Dispatcher;

import app.runtime.DeviceInfo;

import app.live.control.LinkPlayerLayoutManager;


public class LiveLinkVideoLayout extends FrameLayout implements View.OnClickListener, PlayerCallback {


    public LinkVideoPlayer player;

    /**
     * Screen size and margin are read once, when the layout object is created.
     */
    public int screenWidth = DeviceInfo.getInstance().getScreenWidth();
    public int screenHeight = DeviceInfo.getInstance().getScreenHeight();
    public int bottomMargin = QianFanContext.getInstance().getResources().getDimensionPixelOffset(R.dimen.px_160);
    public LinkPlayerLayoutManager layoutManager;
    public TextView loadingText;

    public LiveLinkVideoLayout(@NonNull Context context) {
        this(context, null);
    }

    public LiveLinkVideoLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveLinkVideoLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void ensurePlayer() {
        // Inflates with QianFanContext rather than this view's context; calling again while a
        // player exists does nothing.
        if (player == null) {
            player = (LinkVideoPlayer) LayoutInflater.from(QianFanContext.getInstance()).inflate(R.layout.layout_link_player, null);
            layoutManager = new LinkPlayerLayoutManager(QianFanContext.getInstance());
            // The layout manager receives this layout through onRoomInfo before it is given to the
            // player.
            layoutManager.onRoomInfo(this);
            player.setPlayerLayoutManager(layoutManager);
            addView(player);
            player.setOnClickListener(this);

        }
    }

    /**
     * True when the last updateLayout saw direction 2; onClick ignores clicks while it is set.
     */
    public boolean reversed;

    /**
     * 连麦信息前来时，将直播播放页切换到连麦预览的画面，并设置比例和朝向
     */
    public void updateLayout(LinkShowBean linkShowBean, WindowManager windowManager) {
        int width = Math.round(screenWidth * 0.38f);
        int height = Math.round(width * 1.8f);

        // A null bean counts as not reversed, which keeps the portrait 0.38 by 1.8 box.
        reversed = linkShowBean != null && linkShowBean.direction == 2;
        if (reversed) {
            int temp = width;
            width = height;
            height = temp;
        }

        // The player content is fitted to the box first, then the window is resized to the same
        // width and height.
        player.adjustSizeByAspect(width, height, true);

        // Requires the view to be attached already by addLayout, because these params come from
        // the window.
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) getLayoutParams();

        layoutParams.height = height ;
        layoutParams.width = width ;
        layoutParams.x = screenWidth - width;
        layoutParams.y = screenHeight - (height  + bottomMargin);

        windowManager.updateViewLayout(this, layoutParams);
        setVisibility(VISIBLE);
    }

    /**
     * Requires ensurePlayer first; each call builds a new PreLoadInfo that holds only the URL.
     */
    public void preLoad(String url) {
        PreLoadInfo preLoadInfo = new PreLoadInfo();
        preLoadInfo.setrUrl(url);
        player.setPreLoadInfo(preLoadInfo);
    }

    @Override
    public void onClick(View v) {
        if (player == null || reversed) {
            return;
        }
        Dispatcher.getInstance(EventBus.getDefault()).postMessage(new AppResources.Presenter(player.getPreLoadInfo()));
    }

    public void resetPlayer(PreLoadInfo preLoadInfo) {
        if (player == null) {
            return;
        }
        player.resetAndPlay(preLoadInfo);
    }

    /**
     * Can run more than once: after the first call player is null, and only the loading-text
     * cleanup repeats.
     */
    public void release() {
        removeLoadingText();
        if (player != null) {
            player.release2();
            removeView(player);
            player = null;
        }
    }

    public PreLoadInfo getPreLoadInfo() {
        if (player != null) {
            return player.getPreLoadInfo();
        }
        return null;
    }

    public final void showLoadingText(String text) {

    }

    public final void removeLoadingText() {
        if (loadingText != null) {
            removeView(loadingText);
            loadingText = null;
        }
    }

    @Override
    public void onStart() {
        showLoadingText("加载连麦画面中...");
    }

    @Override
    public void onStop() {
        showLoadingText("加载连麦画面中...");
    }

    /**
     * Removes the loading text once the player reports that it is ready.
     */
    @Override
    public void onReady() {
        removeLoadingText();
    }



}
