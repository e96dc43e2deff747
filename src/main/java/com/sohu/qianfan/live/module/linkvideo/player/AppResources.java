/*
 * Holds a process-wide singleton that owns a floating link-video preview window added through
 * WindowManager, along with the event wiring that drives it. Link requests and results go out
 * through LinkActionCreator after ensureRegistered lazily builds the dispatcher, action creator
 * and store. Store updates come back to onLinkShow, which either tears everything down or creates
 * the window, player and preload URL. The hidden and previewPlaying flags are shared state:
 * onPreLoad toggles previewPlaying, removeLayout posts a Presenter event while it is set, and
 * unregister resets both. initWindowManager must run before addLayout, since addLayout adds the
 * view using windowManager and layoutParams.
 */
package com.sohu.qianfan.live.module.linkvideo.player;

import org.greenrobot.eventbus.EventBus;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.sohu.qianfan.bean.PreLoadInfo;

import org.greenrobot.eventbus.Subscribe;

import app.event.Dispatcher;
import app.event.EventSource;

import app.link.LinkActionCreator;
import app.link.LinkStore;

import app.live2.RoomInfoManager;

import linkvideo.LinkVideoManager;


public class AppResources {

    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;

    public boolean hidden = false;
    public boolean previewPlaying = false;

    public static AppResources instance;
    public Context context;
    public LiveLinkVideoLayout videoLayout;

    public AppResources(Context context) {
        this.context = context;
    }

    public AppResources() {
    }

    public static AppResources getInstance() {
        if (instance == null) {
            instance = new AppResources();
        }
        return instance;
    }

    /**
     * Creates the instance only when none exists, so if getInstance ran first the existing
     * instance is kept and its context stays null.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new AppResources(context);
        }
    }

    /**
     * unregister runs first so the layout is removed while windowManager is still set; clearing
     * instance lets the next init build a fresh one.
     */
    public void release() {
        unregister();
        windowManager = null;
        context = null;
        instance = null;
    }

    /**
     * Runs at most once per instance and only with a context. LEFT|TOP gravity makes x and y in
     * updateLayoutPosition offsets from the screen's top-left corner, and FLAG_NOT_FOCUSABLE keeps
     * key input with the window below.
     */
    public final void initWindowManager() {
        if (context == null) {
            return;
        }
        if (windowManager != null) {
            return;
        }
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    public void removeLayout() {

        // Returns early when the view was never attached or is already removed, so repeated calls
        // do nothing.
        if (windowManager == null || videoLayout == null || videoLayout.getParent() == null) {
            return;
        }
        if (previewPlaying) {
            //预览播放中时，把当前的播放信息发送出去
            Dispatcher.getInstance(EventBus.getDefault()).postMessage(new Presenter(videoLayout.getPreLoadInfo()));
        }
        // The player is released before the view is detached, and the field is cleared so the next
        // addLayout builds a new layout.
        videoLayout.release();
        windowManager.removeView(videoLayout);
        videoLayout = null;
    }

    /**
     * 切换预览播放状态，并用新的播放信息重置播放器
     */
    public void onPreLoad(PreLoadInfo preLoadInfo) {

        if (videoLayout == null) {
            return;
        }
        // Each call flips the flag, so two calls restore the original state while the player is
        // reset both times.
        previewPlaying = !previewPlaying;
        videoLayout.resetPlayer(preLoadInfo);
    }


    /**
     * Event carrying the preview's PreLoadInfo; the value is null when the layout had no player.
     */
    public static class Presenter implements EventSource.Event {
        public PreLoadInfo preLoadInfo;

        public Presenter(PreLoadInfo preLoadInfo) {
            this.preLoadInfo = preLoadInfo;
        }
    }

    /**
     * 发起连麦请求
     */
    public void requestLinkShow() {
        //已初始化或已有推流数据时不发起请求
        if (RoomInfoManager.getInstance().isInitializedFlag() || LinkVideoManager.getInstance().getPublishData() != null) {
            return;
        }
        ensureRegistered();
        actionCreator.requestLinkShow(RoomInfoManager.getInstance().getAnchorUid());
    }

    /**
     * 发送连麦的结果
     *
     * @param result 1 表示开始连麦，其他值表示结束
     */
    public void notifyLinkState(int result) {
        // Same guard as requestLinkShow: nothing is sent or posted while the room flag is set or
        // publish data exists.
        if (RoomInfoManager.getInstance().isInitializedFlag() || LinkVideoManager.getInstance().getPublishData() != null) {
            return;
        }

        ensureRegistered();
        actionCreator.sendLinkResult(RoomInfoManager.getInstance().getAnchorUid(), result);

        // For example, result 1 posts "link_begin", while 0 or any other value posts "link_end".
        if (result == 1) {
            dispatcher.postMessage(new LinkVideoManager.LinkBeginEvent("link_begin"));
        } else {
            dispatcher.postMessage(new LinkVideoManager.LinkBeginEvent("link_end"));
        }

    }

    public Dispatcher dispatcher;
    public LinkActionCreator actionCreator;
    public LinkStore linkStore;

    /**
     * The dispatcher, creator and store are built together on the first call. Later calls only
     * re-hand the store and this object to postIfAbsent when EventBus no longer lists the store as
     * registered, for example after unregister.
     */
    public final void ensureRegistered() {
        if (dispatcher == null) {
            dispatcher = Dispatcher.getInstance(EventBus.getDefault());
            actionCreator = LinkActionCreator.getInstance(dispatcher);
            linkStore = LinkStore.getInstance(dispatcher);
        }
        if (!EventBus.getDefault().isRegistered(linkStore)) {
            dispatcher.postIfAbsent(linkStore);
            Dispatcher.getInstance(EventBus.getDefault()).postIfAbsent(this);
        }
    }

    /**
     * Hands this object and the store to postUpdate, removes the window and clears both flags, so
     * a later onLinkShow starts with hidden and previewPlaying both false.
     */
    public void unregister() {
        Dispatcher.getInstance(EventBus.getDefault()).postUpdate(this);
        Dispatcher.getInstance(EventBus.getDefault()).postUpdate(linkStore);
        removeLayout();
        hidden = false;
        previewPlaying = false;
    }

    public void hide() {
        hidden = true;
        if (videoLayout != null) {
            videoLayout.setVisibility(View.GONE);
        }
    }

    public void show() {
        // Acts only after hide set the flag.
        if (!hidden) return;

        hidden = false;
        if (videoLayout != null) {
            videoLayout.setVisibility(View.VISIBLE);
        }
    }

    public void addLayout() {
        if (videoLayout == null) {
            if (context == null) {
                return;
            }
            videoLayout = new LiveLinkVideoLayout(context);
            // A freshly constructed layout has no parent, so the view is added here; windowManager
            // must already be set by initWindowManager.
            if (videoLayout.getParent() == null) {
                windowManager.addView(videoLayout, layoutParams);
            }
        }
    }

    public void updateLayoutPosition(int x, int y) {
        if (windowManager == null || layoutParams == null || videoLayout == null) {
            return;
        }
        layoutParams.x = x;
        layoutParams.y = y;
        windowManager.updateViewLayout(videoLayout, layoutParams);
    }

    public float startX, startY;

    /**
     * 连麦信息更新时，显示并更新预览窗口，或在未连麦时移除
     */
    @Subscribe
    public void onLinkShow(LinkStore.LinkStoreCallback linkStoreCallback) {
        if (previewPlaying && videoLayout != null) {
            videoLayout.performClick();
        }
        // When the store reports no link, the preview window and the subscriptions are torn down
        // together.
        if (!linkStore.getLinkShow().isLink()) {
            unregister();
            return;
        }
        initWindowManager();
        addLayout();
        // addLayout leaves the field null when context is null.
        if (videoLayout == null) {
            return;
        }
        // Order matters: the player must exist before updateLayout sizes it and preLoad gives it
        // the URL.
        videoLayout.ensurePlayer();
        videoLayout.updateLayout(linkStore.getLinkShow(), windowManager);
        videoLayout.preLoad(linkStore.getLinkShow().flvUrl);
    }

}
