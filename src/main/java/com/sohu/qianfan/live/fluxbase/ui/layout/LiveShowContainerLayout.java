/*
 * Builds and tears down the viewer-side live room screen inside one frame: the main player layout,
 * an optional co-streaming (mix publish) layout, a close or cancel-link control, a chat fragment
 * in a cover container, a violation overlay and a quick-danmu button. Some views come from XML in
 * onFinishInflate; others are created lazily and inserted at index 0, below children added
 * earlier. The remove methods first stop playback or signal network loss, then detach the view and
 * null its field. Subscribed handlers react to link events, room errors, orientation and chat
 * cover state; the view hands itself to Dispatcher on attach, and detaching releases the room.
 */
package com.sohu.qianfan.live.fluxbase.ui.layout;

import org.greenrobot.eventbus.EventBus;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.sohu.qianfan.R;
import com.sohu.qianfan.live.fluxbase.ui.fragment.CommonChatFragment;
import com.sohu.qianfan.loginModule.module.login.ui.ForbiddenDialog;
import com.sohu.qianfan.service.FloatingVideoService;
import com.sohu.qianfan.ui.dialog.LiveRoomFobiddenDialog;

import app.util2.DeviceUtils;
import app.event.Dispatcher;
import com.sohu.qianfan.live.module.userlinkvideo.UserLinkApi;
import app.live2.OrientationManager;
import app.live2.RoomInfoManager;
import app.log.qf.Logger;
import app.net.ResponseCallback;
import app.util.ToastUtils;

import linkvideo.LinkVideoManager;

import org.greenrobot.eventbus.Subscribe;

import roominfo.RoomInfoStore;

/**
 * 观播布局 ，管理布局显示如： 直播文字界面 直播横屏视频界面
 */
public class LiveShowContainerLayout extends ResizeableFrameLayout implements LiveMobileVideoLayout.ChangeUITypeListener {

    /**
     * 主视频播放界面
     */
    public LiveMobileVideoLayout mobileVideoLayout;

    /**
     * 连麦推流布局
     */
    public MixPublishStyleLayout mixPublishLayout;

    /**
     * Parent of the chat fragment; createChatFragment adds the fragment under its id, so
     * onFinishInflate must have run first.
     */
    public FrameLayout coverContainer;
    /**
     * Current chat fragment or null; removeChatFragment nulls it even when the remove transaction
     * is skipped.
     */
    public CommonChatFragment chatFragment;

    /**
     * Taken from the hosting activity in the constructor; reset sets it to null, after which
     * createChatFragment returns early.
     */
    public FragmentManager fragmentManager;

    /**
     * Built on the first showForbiddenDialog call and reused for every later hint.
     */
    public LiveRoomFobiddenDialog forbiddenDialog;

    // 关闭与取消连麦按钮
    public View linkCloseView;
    /**
     * closeImage and linkCloseText replace each other; initCloseView and setCloseView always leave
     * exactly one of them visible.
     */
    public ImageView closeImage;
    public TextView linkCloseText;

    /**
     * 违规蒙层
     */
    public RelativeLayout violationLayer;

    /**
     * 快速弹幕入口图标
     */
    public ImageView quickDanmuButton;

    /**
     * releaseLive hides it when it is present.
     */
    public ImageView bannerImage;

    public LiveShowContainerLayout(@NonNull Context context) {
        this(context, null);
    }

    public LiveShowContainerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveShowContainerLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Casts the context to FragmentActivity, so inflating this view with any other context
        // throws ClassCastException.
        fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
    }

    /**
     * true shows the text that stops link publishing; false shows the image that goes through the
     * activity's back handling.
     */
    private void setCloseView(boolean isPublish) {
        if (isPublish) {
            closeImage.setVisibility(GONE);
            linkCloseText.setVisibility(VISIBLE);
        } else {
            closeImage.setVisibility(VISIBLE);
            linkCloseText.setVisibility(GONE);
        }
    }

    @Override
    public void onPlayerLayoutChanged(boolean isWindow) {
        // Forwards the player's windowed or full state so the chat fragment's cover matches it.
        if (chatFragment != null)
            chatFragment.updateCoverState(isWindow);
    }

    /**
     * Creates the mix layout only once, so later calls keep the first isVideo and isAvVideo flags;
     * onNetworkAvailable still runs on every call where isVideo is true.
     */
    public final void showMixPublishStyle(boolean isVideo, boolean isAvVideo) {
        if (mixPublishLayout == null) {
            mixPublishLayout = new MixPublishStyleLayout(getContext(), isVideo, isAvVideo);
            // Index 0 keeps it below the close view and the chat container.
            addView(mixPublishLayout, 0);
        }

        if (isVideo) {
            mixPublishLayout.onNetworkAvailable();
        }
    }

    public final void showMobileVideo() {
        // Only creates and starts a player when none exists, so repeated calls don't stack
        // players.
        if (mobileVideoLayout == null) {
            mobileVideoLayout = new LiveMobileVideoLayout(getContext());
            mobileVideoLayout.setChangeUITypeListener(this);
            addView(mobileVideoLayout, 0);
            mobileVideoLayout.onPlay(null);
        }
    }

    /**
     * 退出直播间
     */
    public void exitLive() {
        // The activity finishes only inside the request's onFinish callback, so the room stays
        // open until that callback runs.
        UserLinkApi.cancelUserLink(getBaseDataService().getUid2(), getBaseDataService().getAnchorUid(),
                new ResponseCallback<String>() {

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Removing the mix layout first lets onNetworkLost run before the activity
                        // finishes.
                        removeMixPublish();
                        ((Activity) getContext()).finish();
                    }
                });
    }

    /**
     * 释放直播间资源
     */
    public final void releaseLive() {
        // Each step is null-checked, so releaseLive can run more than once, for example after a
        // room error and again in onDetachedFromWindow.
        if (mobileVideoLayout != null)
            mobileVideoLayout.stopPlayback();

        removeChatFragment();

        if (coverContainer != null && coverContainer.getChildCount() > 0)
            coverContainer.removeAllViews();

        removeMixPublish();
        if (bannerImage != null) {
            bannerImage.setVisibility(GONE);
        }
    }

    public final void hideQuickDanmu() {
        if (quickDanmuButton != null)
            quickDanmuButton.setVisibility(GONE);
    }

    /**
     * 处理返回按钮事件，自行消化，返回是否已消化
     */
    public boolean handleBackPressed() {
        // Back is consumed only while a mix layout exists; returning false leaves back handling to
        // the activity.
        if (mixPublishLayout == null) {
            return false;
        }

        // In link mode 4098 a cancel dialog is shown; every other mode cancels the link and leaves
        // the room through exitLive.
        if (LinkVideoManager.getInstance().getLinkMode() == 4098) {
            // 取消连麦，关闭连麦UI
            LinkVideoManager.getInstance().showCancelDialog(getContext());
        } else {
            // 关闭直播
            exitLive();
        }
        return true;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        //初始化
        mobileVideoLayout = (LiveMobileVideoLayout) findViewById(R.id.ic_live_mobile_show_player);
        // The player from XML reports layout changes to onPlayerLayoutChanged.
        mobileVideoLayout.setChangeUITypeListener(this);

        coverContainer = findViewById(R.id.fl_cover_fragment_container);
        violationLayer = findViewById(R.id.rl_violation_mongolian_layer);
        // initCloseView appends the close view last, so it sits above every child later inserted
        // at index 0.
        initCloseView();
        // Stops any running floating-window video service once this screen has inflated.
        stopFloatingVideo();
    }

    public final void initCloseView() {
        // A non-null closeImage means the close view was already added; this stops a second copy
        // being inflated.
        if (closeImage != null)
            return;
        // Inflated without a parent; addView then gives it FrameLayout params, which
        // updateCloseViewMargin casts and edits.
        linkCloseView = LayoutInflater.from(getContext()).inflate(R.layout.layout_live_link_close, null);
        closeImage = linkCloseView.findViewById(R.id.im_live_close);
        linkCloseText = linkCloseView.findViewById(R.id.tv_link_close);
        addView(linkCloseView);

        // The initial choice follows whether the link layout is active, with the same visibility
        // pairs as setCloseView.
        if (LinkVideoManager.getInstance().isLinkLayoutActive()) {
            closeImage.setVisibility(GONE);
            linkCloseText.setVisibility(VISIBLE);
        } else {
            closeImage.setVisibility(VISIBLE);
            linkCloseText.setVisibility(GONE);
        }
        updateCloseViewMargin(OrientationManager.getInstance().isLandscape());

        closeImage.setOnClickListener(new OnClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View view) {
                ((Activity) getContext()).onBackPressed();
            }
        });
        linkCloseText.setOnClickListener(new OnClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View view) {
                // Calls the subscriber directly, so the stop-publish teardown runs at once without
                // passing through the event bus.
                onLinkChange(new LinkVideoManager.UserLinkEvent("user_link_stop_publish"));
            }
        });

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with postUpdate in onDetachedFromWindow.
        Dispatcher.getInstance(EventBus.getDefault()).postIfAbsent(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching stops playback, drops the chat fragment and removes the mix layout.
        releaseLive();

        Dispatcher.getInstance(EventBus.getDefault()).postUpdate(this);
    }

    /**
     * Goes further than releaseLive: it also removes the player and clears fragmentManager, so no
     * new chat fragment can be added afterwards.
     */
    public void reset() {
        removeMobileVideo();
        removeMixPublish();
        removeChatFragment();
        this.fragmentManager = null;
    }

    public void pauseMixPublish() {
        if (mixPublishLayout != null) {
            mixPublishLayout.onPauseLayout();
        }
    }

    public void resumeMixPublish() {
        if (mixPublishLayout != null) {
            mixPublishLayout.onResumeLayout();
        }
    }

    public void sendToChat(String roomId) {
        // With no fragment the room switch is dropped; showChatMessage creates one instead.
        if (chatFragment == null)
            return;
        chatFragment.switchRoom(roomId);
    }

    @Subscribe
    public void onAnchorShieldEvent(CommonChatFragment.TextCount textCount) {
        // Count 1 shows the overlay only while room data is initialized or the room is live; count
        // 2 hides it; any other count changes nothing.
        if (textCount.count == 1) {
            if (violationLayer != null && (getBaseDataService().isInitializedFlag() || getBaseDataService().isLiving()))
                violationLayer.setVisibility(VISIBLE);
        } else if (textCount.count == 2) {
            if (violationLayer != null)
                violationLayer.setVisibility(GONE);
        }
    }

    @Subscribe
    public void onClearScreenOrQuitClearScreen(CommonChatFragment.CoverStateEvent event) {
        // Covered chat shows the quick-danmu button; uncovered chat hides it.
        if (event.covered) {
            showQuickDanmu();
        } else {
            hideQuickDanmu();
        }
    }

    @Subscribe
    public void onLinkChange(LinkVideoManager.UserLinkEvent userLinkEvent) {
        if (userLinkEvent == null) {
            return;
        }
        Logger.log("xx", "userLinkChangeEvent --" + userLinkEvent.eventName);
        // Unknown event names match no case and change nothing.
        switch (userLinkEvent.eventName) {
            case "user_link_silence_publish":
                // Sets link mode 4097 and shows a video mix layout; onNetworkAvailable runs even
                // if that layout already exists.
                LinkVideoManager.getInstance().setLinkMode(4097);
                showMixPublishStyle(true, false);
                break;
            case "user_link_formal_publish":
                // Keeps the mix layout and drops the plain player, then shows the stop-publish
                // text.
                removeMobileVideo();
                setCloseView(true);
                break;
            case "user_link_audio_formal_publish":
                showMixPublishStyle(false, false);
                break;
            // Both stop names share one path: send the status message, swap the mix layout back
            // for the player, reset the publish state, set mode 8193 and restore the close image.
            case "user_link_stop_publish":
            case "user_link_audio_stop_publish":
                LinkVideoManager.getInstance().sendStatusMessage(4, 0, "cancel by user!");
                removeMixPublish();
                // Recreates the player if formal publishing removed it; when the player still
                // exists, nothing changes.
                showMobileVideo();
                LinkVideoManager.getInstance().resetPublishState();
                LinkVideoManager.getInstance().setLinkMode(8193);
                setCloseView(false);
                break;
        }
    }

    @Subscribe
    public void onRoomError(RoomInfoStore.ErrorAction errorAction) {
        // Error actions without an error object are ignored.
        if (errorAction.error == null)
            return;
        // Code 304 shows the kick-out string; 305 shows a ForbiddenDialog and stops only playback;
        // 1001 shows fixed text; any other code releases the room before showing the server
        // message, which is skipped when empty.
        switch (errorAction.error.code) {
            case 304:
                showForbiddenDialog(getResources().getString(R.string.you_have_been_kick_out));
                break;
            case 305:
                new ForbiddenDialog(getContext(), errorAction.error.message).show();
                if (mobileVideoLayout != null)
                    mobileVideoLayout.stopPlayback();
                break;
            case 1001:
                showForbiddenDialog("该直播间已失效");
                break;
            default:
                releaseLive();
                showForbiddenDialog(errorAction.error.message);
                break;

        }

    }

    public void removeChatFragment() {
        if (chatFragment != null) {
            // The transaction is skipped while the activity is finishing; commitAllowingStateLoss
            // avoids the exception thrown after state has been saved.
            if (fragmentManager != null && !chatFragment.isActivityFinishing())
                fragmentManager.beginTransaction().remove(chatFragment).commitAllowingStateLoss();
            chatFragment = null;
        }
    }

    public final void removeMixPublish() {
        if (mixPublishLayout != null) {
            // The layout gets onNetworkLost before it leaves the view tree.
            mixPublishLayout.onNetworkLost();
            removeView(mixPublishLayout);
            mixPublishLayout = null;
        }
    }

    public final void removeMobileVideo() {
        if (mobileVideoLayout != null) {
            mobileVideoLayout.stopPlayback();
            removeView(mobileVideoLayout);
            mobileVideoLayout = null;
        }
    }

    public void createChatFragment(String roomId) {
        // Always replaces an existing fragment, so the new one picks up the current quick-danmu
        // state.
        removeChatFragment();
        if (fragmentManager == null)
            return;
        //根据快速弹幕按钮是否显示创建聊天Fragment
        boolean isGameDanmuVisible = quickDanmuButton != null
                && ViewCompat.isAttachedToWindow(quickDanmuButton)
                && quickDanmuButton.getVisibility() == VISIBLE;
        // The flag is true only if the button exists, is attached and is visible.
        chatFragment = CommonChatFragment.newInstanceWithCloseDrawer(roomId, isGameDanmuVisible);
        // Relies on coverContainer having been bound in onFinishInflate.
        fragmentManager
                .beginTransaction()
                .add(coverContainer.getId(), chatFragment, "CommonChatFragment")
                .commitAllowingStateLoss();
    }

    /**
     * 创建聊天信息列表信息
     *
     * @param roomId 房间号
     */
    public void showChatMessage(String roomId) {
        if (chatFragment == null) {
            createChatFragment(roomId);
        } else {
            sendToChat(roomId);
        }
    }

    /**
     * Unlike exitLive, this keeps the room open; on success it posts the stop-publish event, which
     * onLinkChange handles.
     */
    public final void cancelLink() {
        UserLinkApi.cancelUserLink(getBaseDataService().getUid2(),
                getBaseDataService().getAnchorUid(),
                new ResponseCallback<String>() {

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(@NonNull String response) throws Exception {
                        ToastUtils.showToastDefault("取消连麦成功");
                        Dispatcher.getInstance(EventBus.getDefault()).postMessage(new LinkVideoManager.UserLinkEvent("user_link_stop_publish"));
                    }

                    @Override
                    public void onFail(@NonNull Throwable e) {
                        super.onFail(e);
                        ToastUtils.showToastRes(R.string.net_error);
                    }

                    @Override
                    public void onError(int code, @NonNull String message) throws Exception {
                        ToastUtils.showToastDefault(message);
                    }
                });
    }

    public final void showForbiddenDialog(String hint) {
        // Null or empty hints show nothing; this is why the 305 and default error paths can end
        // without a dialog.
        if (TextUtils.isEmpty(hint))
            return;
        if (forbiddenDialog == null) {
            forbiddenDialog = new LiveRoomFobiddenDialog(getContext(), R.string.sure);
            forbiddenDialog.setCancelable(false);
            forbiddenDialog.setCanceledOnTouchOutside(false);
            // The listener is attached once, when the dialog is first built.
            forbiddenDialog.setOneButtonListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    forbiddenDialog.dismiss();

                    // Confirming ends the whole app process; the dialog can't be cancelled, so
                    // this button is its only exit.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
        }
        forbiddenDialog.setHintText(hint);
        forbiddenDialog.show();
    }

    /**
     * 游戏主播显示快速弹幕
     */
    public final void showQuickDanmu() {
        // While detached it does nothing, so a cover event that arrives before attachment creates
        // no button.
        if (!ViewCompat.isAttachedToWindow(this))
            return;
        if (quickDanmuButton == null) {
            quickDanmuButton = new ImageView(getContext());
            quickDanmuButton.setBackgroundResource(R.drawable.shape_soild_black_10_circle);
            quickDanmuButton.setImageResource(R.drawable.ic_live_quick_danmu);
            quickDanmuButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            quickDanmuButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping posts QuickDanmuEvent(true) and hides the button; the next covered
                    // event shows it again.
                    Dispatcher.getInstance(EventBus.getDefault()).postMessage(new QuickDanmuEvent(true));
                    v.setVisibility(GONE);
                }
            });
            // The button is square, anchored bottom-left with px_20 margins, and is created only
            // once; later calls just make it visible again.
            int size = getResources().getDimensionPixelOffset(R.dimen.px_80);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
            params.gravity = Gravity.LEFT | Gravity.BOTTOM;
            params.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.px_20);
            params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.px_20);
            addView(quickDanmuButton, params);
        } else {
            quickDanmuButton.setVisibility(VISIBLE);
        }
    }

    /**
     * 开启浮窗层
     */
    @SuppressLint("NewApi")
    public void startFloatingVideo() {
        //服务已在运行时不再开启
        if (FloatingVideoService.isRunning)
            return;

        // Passes the stream URL, room id and anchor uid to the service, then finishes this
        // activity.
        Bundle bundle = new Bundle();
        bundle.putString("url", mobileVideoLayout.getPlayStreamUrl());
        bundle.putString("rid", getBaseDataService().getRoomId2());
        bundle.putString("anchorUid", getBaseDataService().getAnchorUid());
        FloatingVideoService.startService(getContext(), bundle);
        ((Activity) getContext()).finish();
    }

    public void stopFloatingVideo() {
        // Stops the service only when the system reports it running.
        if (FloatingVideoService.isServiceRunning(getContext(), FloatingVideoService.class.getName()))
            FloatingVideoService.stopService(getContext());
    }

    @Subscribe
    public void onOrientation(OrientationManager.OrientationEvent event) {
        // The event's contents are ignored; the orientation is read again from OrientationManager.
        updateCloseViewMargin(OrientationManager.getInstance().isLandscape());
    }

    /**
     * The top margin is px_12 in landscape and status bar height plus px_12 in portrait, and the
     * right margin is px_20; the fields are edited in place, so the change applies on the next
     * layout pass.
     */
    public final void updateCloseViewMargin(boolean isLandScape) {
        FrameLayout.LayoutParams closeLp = (FrameLayout.LayoutParams) linkCloseView.getLayoutParams();
        closeLp.height = getResources().getDimensionPixelOffset(R.dimen.px_60);
        closeLp.width = getResources().getDimensionPixelOffset(R.dimen.px_60);
        closeLp.gravity = Gravity.TOP | Gravity.RIGHT;
        int closeMarginTop = getResources().getDimensionPixelOffset(R.dimen.px_12);
        closeLp.setMargins(0, isLandScape ? closeMarginTop
                : DeviceUtils.getStatusBarHeight() +
                closeMarginTop, getResources().getDimensionPixelOffset(R.dimen.px_20), 0);
    }

    private RoomInfoManager getBaseDataService() {
        // Every room-data read in this class goes through this singleton.
        return RoomInfoManager.getInstance();
    }

    /**
     * Posted when the quick-danmu button is tapped; this class only ever posts it with visible set
     * to true.
     */
    public static class QuickDanmuEvent {
        public boolean visible;

        public QuickDanmuEvent(boolean visible) {
            this.visible = visible;
        }
    }
}
