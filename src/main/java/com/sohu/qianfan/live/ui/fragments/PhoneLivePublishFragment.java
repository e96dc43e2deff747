/*
 * Runs the anchor's side of a phone live room. It keeps one LinkPublishController in
 * publishController and moves the publish area between ordinary streaming (4097), link-video
 * streaming (4098), and a link preview in a small popup (4099, ended by 4100).
 * onChangePublishStyle is the entry point: it releases the previous controller and clears views
 * before it builds the new layout, so publishController matches the view in the publish container.
 * The controller reports back through the LinkVideoListener callbacks. These update the cover
 * overlay state and the orientation detector, resume the link client and background audio, or
 * fetch a new push address and rebuild. Network changes, pause/resume and the live-finish event
 * are passed on to the same controller.
 */
package com.sohu.qianfan.live.ui.fragments;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sohu.qianfan.R;
import app.runtime.DeviceInfo;
import com.sohu.qianfan.base.util.NetStatusUtil;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.bean.AnchorTipBean;
import com.sohu.qianfan.bean.ShowMessageBean;
import com.sohu.qianfan.excamera.IPCLinkPreview;
import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage;
import com.sohu.qianfan.live.base.BaseLiveShowCoverLayout;
import com.sohu.qianfan.live.base.BaseLiveShowFragment;
import com.sohu.qianfan.live.base.LinkPublishController;
import com.sohu.qianfan.live.base.LinkVideoListener;
import com.sohu.qianfan.live.module.linkvideo.data.LinkVideoData;
import com.sohu.qianfan.live.module.linkvideo.publish.LinkVideoPublishLayout;
import com.sohu.qianfan.live.ui.cover.PhoneLivePublishCoverLayout;
import com.sohu.qianfan.live.ui.cover.PublishLiveShowTopLayout;
import com.sohu.qianfan.live.ui.dialog.LiveAnchorTipDialog;
import com.sohu.qianfan.live.ui.manager.PublishManager;
import com.sohu.qianfan.live.ui.player.KSYPublishLayout;
import com.sohu.qianfan.live.ui.views.RightDragLayout3;
import app.login2.LoginManager;
import app.net.ResponseCallback;
import com.sohu.qianfan.utils.LiveApi;

import linkvideo.LinkVideoPublishManager;
import linkvideo.LinkVideoManager;

import bgm.BgmManager;

import app.camera.LiveConfig;

import java.util.TreeMap;

import app.log.qf.Logger;

import app.live.helper.MusicFragmentHolder;

import org.json.JSONObject;

/**
 * 手机直播间主播画面
 */
public class PhoneLivePublishFragment extends BaseLiveShowFragment implements LinkVideoListener {

    //记录连麦时是否断网, 网络恢复时重新推流
    private boolean networkLost;
    /**
     * Controller for the current style. It is replaced on every style switch and released before
     * it is dropped; several methods allow it to be null.
     */
    private LinkPublishController publishController;
    /**
     * Cached by getPublishContainer. It holds the main publish view, either a KSYPublishLayout or
     * a LinkVideoPublishLayout.
     */
    private FrameLayout publishContainer;
    /**
     * Cached by getSmallPopLayout. It holds the remote link video or the preview, plus a close
     * button, and is resized to match the current style.
     */
    private FrameLayout smallPopLayout;
    /**
     * Set by onOrientationChanged to 0, -90 or 90; an unknown orientation is stored as 0.
     */
    private float rotationDegree;
    /**
     * Ordinary publish view built by updateLayoutHeight. It is told when the live starts and when
     * full screen changes.
     */
    private KSYPublishLayout publishLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When the view is recreated, the inflated root is reused, so the layout is inflated and
        // the style reset only once.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_phone_live_publish, container, false);
        // Each new view starts in ordinary push style.
        getLiveManager().setLiveStyle(4097);
        return rootView;
    }

    @Override
    public void initLayout() {
        // With init true, the ordinary publish view and controller are built without the delay,
        // the pause/resume cycle or the scheduled push; startLive starts the push later.
        updateLayoutHeight(true);
    }

    /**
     * Builds the ordinary (4097) publish layout. Coming from link push (4098), it first releases
     * the link controller and empties both containers. With init false (a return from another
     * style), it waits 500 ms, cycles pause/resume on the new controller and schedules
     * startPublish.
     */
    private void updateLayoutHeight(boolean init) {
        if (rootView != null) {
            int style = getLiveManager().getLiveStyle();
            if (style == 4098) {
                getLiveManager().setLiveStyle(4097);
                if (publishController != null) {
                    publishController.release();
                    publishController = null;
                }
                // removeAllViewsInLayout detaches the children without requesting a new layout
                // pass.
                getPublishContainer().removeAllViewsInLayout();
                getSmallPopLayout().removeAllViewsInLayout();
                getSmallPopLayout().setVisibility(View.GONE);
            }
            setPageOrientation(true);
            if (!init) {
                try {
                    // Blocks the calling thread for 500 ms before the new publish view is created;
                    // an interrupt is ignored.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }
            }
            publishLayout = new KSYPublishLayout(getContext());
            publishLayout.setId(R.id.id_ksy_publish_layout);
            getPublishContainer().addView(publishLayout);
            // The controller reads the shared publishData, which requestPublishUrl may have just
            // filled with a new pushUrl.
            publishController = new PublishManager(getLiveManager().publishData);
            publishController.setListener(this);
            if (!init) {
                publishController.pause();
                publishController.resume();
                if (rotationDegree != 0) {
                }
                startPublishDelayed();
            }
            // The cover drops its link-video UI.
            if (coverLayout != null) {
                coverLayout.setLinkUiStyle(false);
            }
        }
    }

    /**
     * @decription 开始推流
     */
    public void startPublishDelayed() {
        // Does nothing before the view exists or after the controller is cleared.
        // publishController is read when the runnable runs, 500 ms later, not when it is
        // scheduled.
        if (rootView != null && publishController != null) {
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    publishController.startPublish();
                }
            }, 500);
        }
    }

    /**
     * @decription 切换到连麦布局开始推流
     */
    private void switchToLinkVideoStyle(final LinkVideoData data) {
        // Nothing happens until the fragment has a view.
        if (rootView == null) {
            return;
        }
        int style = getLiveManager().getLiveStyle();
        // Only from ordinary style is the old controller released and the main container cleared;
        // the popup is shown in both cases.
        if (style == 4097) {
            getLiveManager().setLiveStyle(4098);
            Logger.e("xx", "setupLinkVideoStyle1");
            //释放上一个推流
            if (publishController != null) {
                publishController.release();
                publishController = null;
            }
            getPublishContainer().removeAllViewsInLayout();
            getSmallPopLayout().setVisibility(View.VISIBLE);
        }
        setPageOrientation(false);
        // Forces portrait through onOrientationChanged(0) when the activity is not already
        // portrait.
        if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            onOrientationChanged(0);
        }
        Logger.e("xx", "setupLinkVideoStyle4");
        LinkVideoPublishLayout linkVideoPublishLayout = new LinkVideoPublishLayout(getContext(), data.isAudioOnly());
        linkVideoPublishLayout.setId(R.id.id_link_publish_layout);
        // The remote render goes in the small popup and the layout itself in the main container.
        // The close button is added after the render, so it is drawn above it.
        getSmallPopLayout().addView(linkVideoPublishLayout.getRemoteRender());
        //添加关闭控制
        addCloseButton();
        linkVideoPublishLayout.setLinkVideoData(data);
        linkVideoPublishLayout.setLinkLog(getLiveManager().publishData.isDebug);
        getPublishContainer().addView(linkVideoPublishLayout);
        // The link is connected before the controller exists; the controller is attached to the
        // layout only afterwards.
        linkVideoPublishLayout.connectLink(data, null);
        // The controller takes the layout and the handler from the link data, and the layout gets
        // the controller back, so the two refer to each other.
        publishController = new LinkVideoPublishManager(getLiveManager().publishData, linkVideoPublishLayout, data.mHandler);
        publishController.setListener(this);
        linkVideoPublishLayout.setManager(publishController);
        LinkVideoManager.getInstance().setLinkType(1);
        // Push starts 500 ms later on the new link controller.
        startPublishDelayed();
        if (coverLayout != null) {
            coverLayout.setLinkUiStyle(true);
        }
    }

    /**
     * 4099 adds a preview to the popup with a close button. 4100 returns the flags and cover to
     * ordinary style and tears the preview down. The publish controller and main container are
     * left alone in both cases, and other values do nothing.
     */
    private void handleLinkPreviewStyle(@NonNull LinkVideoData data, int style) {
        if (rootView == null) {
            return;
        }
        switch (style) {
            case 4099:
                // The style is set before getSmallPopLayout, so the popup is sized wide (width
                // greater than height) for the preview.
                getLiveManager().setLiveStyle(style);
                getSmallPopLayout().setVisibility(View.VISIBLE);
                setPageOrientation(false);
                if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    onOrientationChanged(0);
                }
                IPCLinkPreview linkPreviewView = new IPCLinkPreview(getContext());
                // The preview shares the link publish layout's id, so the close button and the
                // 4100 branch can find it.
                linkPreviewView.setId(R.id.id_link_publish_layout);
                getSmallPopLayout().addView(linkPreviewView);
                ((RightDragLayout3) dragLayout).computePopupPosition(false, false);
                //添加关闭控制
                addCloseButton();
                linkPreviewView.setLinkLog(true);
                linkPreviewView.startLink(data);
                linkPreviewView.start();
                break;
            case 4100:
                getLiveManager().setLiveStyle(4097);
                setPageOrientation(true);
                if (coverLayout != null) {
                    coverLayout.setLinkUiStyle(false);
                }
                // Expects the preview added by the 4099 branch to still be in the popup.
                IPCLinkPreview oldPreviewView = (IPCLinkPreview) getSmallPopLayout().findViewById(R.id.id_link_publish_layout);
                oldPreviewView.stop();
                oldPreviewView.destroy();
                ((RightDragLayout3) dragLayout).computePopupPosition(false, true);
                getSmallPopLayout().removeAllViewsInLayout();
                getSmallPopLayout().setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Puts an image button at the top right of the popup, padded by the px_20 dimension.
     */
    private void addCloseButton() {
        ImageView closeGo = new ImageView(activity);
        closeGo.setImageResource(R.drawable.ic_boom_close);
        int pad = getResources().getDimensionPixelSize(R.dimen.px_20);
        closeGo.setPadding(pad, pad, pad, pad);
        FrameLayout.LayoutParams closeLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT);
        closeLayoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        getSmallPopLayout().addView(closeGo, closeLayoutParams);
        closeGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link publish layout and the preview share this id. Only a IPCLinkPreview is
                // closed, so the button does nothing on any other view.
                View playerLayout = rootView.findViewById(R.id.id_link_publish_layout);
                if (playerLayout instanceof IPCLinkPreview) {
                    ((IPCLinkPreview) playerLayout).onStopLinkRequested();
                }
            }
        });
    }

    /**
     * 弹出播主提示
     */
    private void showAnchorTip() {
        // Asks the server for an anchor tip. Only when the tip flag is 1 is the dialog built and
        // shown 2 s later, and only if the root view exists at callback time.
        LiveApi.getAnchorTip(new ResponseCallback() {
            @Override
            public void onSuccess(Object data) throws Exception {
                AnchorTipBean bean = (AnchorTipBean) data;
                super.onSuccess(bean);
                if (bean.getTip() == 1) {
                    final LiveAnchorTipDialog dialog = new LiveAnchorTipDialog(activity, bean.getContent());
                    if (rootView != null) {
                        rootView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.show();
                            }
                        }, 2000);
                    }
                }
            }
        });
    }

    /**
     * Sizes the drag layout to the player height kept by the live manager.
     */
    @Override
    public void bindRootView(View root) {
        //设置播放器高度
        if (dragLayout != null) {
            ViewGroup.LayoutParams layoutParams = dragLayout.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = getLiveManager().playerHeight;
                dragLayout.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Begins a live: it attaches the activity, adds the favor layout to the top bar, builds the
     * portrait cover, marks publishing and schedules the push.
     */
    public void startLive() {
        getLiveManager().attachActivity(activity);
        ((PublishLiveShowTopLayout) getTopLayout()).addFavorLayout();
        // init true, so the new cover skips toggleOrientationReLoad.
        releaseChatView(false, true);
        getLiveManager().setPublishing(true);
        startPublishDelayed();
        if (publishLayout != null) {
            publishLayout.onLiveStart();
        }
    }

    @Override
    public void onShowMessage(ShowMessageBean bean) {
        // The live flag is set before the base handler runs. A tip request follows every show
        // message.
        getLiveManager().setLive2(1);
        super.onShowMessage(bean);
        showAnchorTip();
    }

    /**
     * 非连麦时才开启方向传感器
     */
    @Override
    protected void startOrientationDetector(boolean isPause) {
        // The detector runs only in cover state 1 (set by onPublishStart) or 3 (set by
        // onReconnectSuccess), never in state 2 (reconnecting) and never during link push.
        if (lastOrientation == 1 || lastOrientation == 3) {
            if (getLiveManager().getLiveStyle() != 4098) {
                super.startOrientationDetector(isPause);
            }
        }
    }

    @Override
    protected void handleAnchorStatus(CustomRoomBroadcastMessage.AnchorStatusChangeBC bc) {
        //主播端不处理此消息
    }

    @Override
    public void onNetworkChanged() {
        // During link push, a lost network stops the push once; networkLost blocks repeats. On
        // cellular or Wi-Fi, the push is rescheduled only if that flag was set, and the cover and
        // game connections are then rebuilt in any style. Other network types are ignored.
        NetStatusUtil.NetType type = NetStatusUtil.getNetType(activity);
        switch (type) {
            case NONE:
                if (getLiveManager().getLiveStyle() == 4098 && !networkLost) {
                    networkLost = true;
                    publishController.stopPublish();
                }
                break;
            case CELLULAR:
            case WIFI:
                if (getLiveManager().getLiveStyle() == 4098 && networkLost) {
                    networkLost = false;
                    //start media side push video
                    startPublishDelayed();
                }
                //接口连接服务器重连
                if (coverLayout != null) {
                    coverLayout.reconnectPomeloManager();
                }
                getTopLayout().reconnectGame();
                break;
        }
    }

    /**
     * Push has started: cover state 1, then the detector is started.
     */
    public void onPublishStart() {
        Logger.e("xx", "onPublishStart");
        lastOrientation = 1;
        if (coverLayout != null) {
            coverLayout.showPlayerCoverLayout(lastOrientation);
        }
        startOrientationDetector(false);
    }

    @Override
    public void onPause() {
        // The base pause runs first, then the controller is paused if present.
        super.onPause();
        if (publishController != null) {
            publishController.pause();
        }
    }

    @Override
    public void onResume() {
        // The base resume runs first, then the controller resumes and any top-bar dialogs are
        // closed.
        super.onResume();
        if (publishController != null) {
            publishController.resume();
        }
        //关闭所有显示的弹窗
        if (getTopLayout() != null) {
            ((PublishLiveShowTopLayout) getTopLayout()).closeAllDialogs();
        }
    }

    /**
     * @decription 推流重连中
     */
    @Override
    public void onReconnecting() {
        // Cover state 2 shows reconnecting and turns the detector off; startOrientationDetector
        // also refuses while in this state.
        Logger.e("xx", "PhoneLivePublishFragment -- onReconnecting");
        lastOrientation = 2;
        if (coverLayout != null) {
            coverLayout.showPlayerCoverLayout(lastOrientation);
        }
        toggleOrientationDetector(false);
    }

    /**
     * @decription 回调用来重新推流
     */
    @Override
    public void onReApply() {
        // The view is cleared and the controller released before the new address is requested. The
        // request's onFinish rebuilds the ordinary layout.
        Logger.e("xx", "PhoneLivePublishFragment -- reApply");
        getPublishContainer().removeAllViewsInLayout();
        if (publishController != null) {
            publishController.release();
            publishController = null;
        }
        requestPublishUrl();
    }

    /**
     * @decription 连接成功切换至player播放
     */
    @Override
    public void onReconnectSuccess() {
        // Cover state 3 lets the detector start again. An active link client is resumed, and
        // background music and effects replay when their paths are non-empty.
        Logger.e("xx", "PhoneLivePublishFragment -- onReconnectSuccess");
        lastOrientation = 3;
        if (coverLayout != null) {
            coverLayout.showPlayerCoverLayout(lastOrientation);
        }
        startOrientationDetector(false);
        if (getLiveManager().getLinkClient() != null) {
            getLiveManager().getLinkClient().resumeLink();
        }
        if (!TextUtils.isEmpty(BgmManager.getInstance().getBgmPath())) {
            BgmManager.getInstance().playBgm(BgmManager.getInstance().getBgmPath());
        }
        if (!TextUtils.isEmpty(BgmManager.getInstance().getEffectPath())) {
            BgmManager.getInstance().playEffect(BgmManager.getInstance().getEffectPath());
        }
    }

    @Override
    protected void setPageFullScreen(boolean fullscreen) {
        // The ordinary publish view moves its logo to match full-screen mode.
        super.setPageFullScreen(fullscreen);
        if (publishLayout != null) {
            publishLayout.updateLogoMargin(fullscreen);
        }
    }

    @Override
    protected void releaseChatView(boolean isLandscape, boolean init) {
        super.releaseChatView(isLandscape, init);
        if (isLandscape) {
            coverLayout = (BaseLiveShowCoverLayout) layoutInflater.inflate(R.layout.layout_landscapse_live_show_cover, null, false);
            if (MusicFragmentHolder.isAttached()) {
                MusicFragmentHolder.attachFragment(activity).layoutLandscape();
            }
        } else {
            coverLayout = (BaseLiveShowCoverLayout) layoutInflater.inflate(getLiveManager().isGameRoom() ? R.layout.layout_game_publish_show_cover : R.layout
                    .layout_phone_live_publish_cover, null, false);
            if (MusicFragmentHolder.isAttached()) {
                MusicFragmentHolder.attachFragment(activity).layoutPortrait();
            }
        }
        setupCoverListener();
        if (!init) {
            // Only rebuilds after the first one reload the cover for the new orientation.
            coverLayout.toggleOrientationReLoad();
        }
        // Index 1 puts the cover just above the drag layout's first child.
        dragLayout.addView(coverLayout, 1);
    }

    /**
     * Maps the detector orientation to full screen, rotation and requested orientation. Example: 0
     * gives portrait (value 1), rotation 0, height playerHeight, and setRequestedOrientation is
     * called. 3 gives full screen, rotation 90, height MATCH_PARENT, and the reverse-landscape
     * value does not pass the check below.
     */
    @Override
    protected void onOrientationChanged(int orientation) {
        int requestedOrientation = 0;
        float rotation = -1;
        switch (orientation) {
            case 0://vertical
                setPageFullScreen(false);
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                rotation = 0;
                break;
            case 1://leftside
                setPageFullScreen(true);
                rotation = -90;
                break;
            case 3://reverse side
                setPageFullScreen(true);
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                rotation = 90;
                break;
            default:
                requestedOrientation = -2;
                rotation = -1;
                break;
        }
        if (publishController != null && rotation != -1) {
            rotationDegree = rotation;
        }
        // An unknown orientation (rotation -1) is stored as 0.
        rotationDegree = rotation == -1 ? 0 : rotation;
        // 更改播放器高度
        if (dragLayout != null) {
            ViewGroup.LayoutParams layoutParams = dragLayout.getLayoutParams();
            if (layoutParams != null) {
                // Portrait uses the fixed player height; the other cases fill the parent.
                layoutParams.height = orientation == 0 ? getLiveManager().playerHeight : ViewGroup.LayoutParams.MATCH_PARENT;
                dragLayout.setLayoutParams(layoutParams);
            }
        }
        if (requestedOrientation == 1 && activity != null) {
            activity.setRequestedOrientation(requestedOrientation);
        }
    }

    public boolean checkBackPressed() {
        return handleBack();
    }

    @Override
    public boolean handleBack() {
        if (!super.handleBack()) {
            if (getLiveManager().getLiveStyle() == 4098) {
                LinkVideoManager.getInstance().showCancelDialog(getContext());
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Only turns the orientation detector off.
     */
    public void releaseLink() {
        if (orientationDetector != null) {
            orientationDetector.disable();
        }
    }

    /**
     * A repeated style is ignored. Otherwise any attached music panel is closed with a toast,
     * before the switch and even for unknown styles.
     */
    public void onChangePublishStyle(int style, LinkVideoData data, boolean fromGconnect) {
        Logger.e("xx", "onReceiveChangePublish style=" + style + "mCurrentStyle =" + getLiveManager().getLiveStyle());
        if (style == getLiveManager().getLiveStyle()) {
            return;
        }
        if (MusicFragmentHolder.isAttached()) {
            MusicFragmentHolder.detachFragment((Context) activity);
            ToastUtil.show("音乐功能已关闭，请重新打开");
        }
        //4097 普通推流, 4098 连麦推流, 4099 连麦预览, 4100 结束预览
        switch (style) {
            case 4097:
                // A 4097 request with the flag set fetches a new push address first, and the
                // rebuild happens in that request's onFinish.
                if (fromGconnect) {
                    requestPublishUrl();
                } else {
                    updateLayoutHeight(false);
                }
                break;
            case 4098:
                switchToLinkVideoStyle(data);
                break;
            case 4099:
            case 4100:
                handleLinkPreviewStyle(data, style);
                break;
        }
    }

    /**
     * Builds request parameters in a TreeMap, so they are ordered by key. The game id is added
     * only for game rooms.
     */
    private void requestPublishUrl() {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("roomId", getLiveManager().publishData.roomId);
        map.put("ifContinueShow", "0");
        map.put("streamPlanType", "2");
        map.put("hdType", "0");
        map.put("showVer", DeviceInfo.getInstance().getShowVersion());
        if (getLiveManager().isGameRoom()) {
            map.put("gameId", getLiveManager().getCurrentGameId());
        }
        //获取新的推流地址
        LiveApi.requestPublish(new ResponseCallback() {
                      @Override
                      public void onSuccess(Object data) throws Exception {
                          String res = (String) data;
                          super.onSuccess(res);
                          JSONObject jsonObject = new JSONObject(res);
                          String pushUrl = jsonObject.optString("pushUrl");
                          String streamName = jsonObject.optString("streamName");
                          String sp = jsonObject.optString("streamPlan");
                          // A non-empty pushUrl replaces the push URL, stream name and stream plan
                          // in the shared publishData together; an empty one keeps the old values.
                          if (!TextUtils.isEmpty(pushUrl)) {
                              getLiveManager().publishData.pushUrl = pushUrl;
                              getLiveManager().publishData.streamName = streamName;
                              getLiveManager().publishData.streamPlan = sp;
                          }
                      }

                      @Override
                      public void onFinish() {
                          super.onFinish();
                          // The ordinary layout is rebuilt from whatever publishData now holds.
                          updateLayoutHeight(false);
                      }
                  }
                , map);
    }

    /**
     * Looked up once and cached; it needs rootView to be set.
     */
    private FrameLayout getPublishContainer() {
        if (publishContainer == null) {
            publishContainer = (FrameLayout) rootView.findViewById(R.id.publish_player_container);
        }
        return publishContainer;
    }

    /**
     * @description 主播播放联麦视频的容器
     */
    public FrameLayout getSmallPopLayout() {
        //预览时横向显示, 连麦时竖向显示
        boolean isSmall = getLiveManager().getLiveStyle() == 4099;
        // The first call finds the popup and sizes it. Later calls resize it only when its shape
        // is wrong: preview (4099) needs width greater than height, other styles need height
        // greater than width, and a square size is fixed in both cases.
        if (smallPopLayout == null) {
            smallPopLayout = (FrameLayout) rootView.findViewById(R.id.small_pop_layout);
            updateSmallPopSize(isSmall);
        } else {
            ViewGroup.LayoutParams params = smallPopLayout.getLayoutParams();
            if ((isSmall && params.width <= params.height) || (!isSmall && params.width >= params.height)) {
                updateSmallPopSize(isSmall);
            }
        }
        return smallPopLayout;
    }

    private void updateSmallPopSize(boolean isSmall) {
        // Example: screenWidth 1000 gives width round(380.0)=380 and height round(684.0)=684. The
        // preview swaps them to 684 wide by 380 high.
        int width = Math.round(0.38f * getLiveManager().screenWidth);
        int height = Math.round(1.8f * width);
        if (isSmall) {
            int buffer = height;
            height = width;
            width = buffer;
        }
        ViewGroup.LayoutParams params = smallPopLayout.getLayoutParams();
        params.height = height;
        params.width = width;
        smallPopLayout.setLayoutParams(params);
    }

    @Override
    public void onEvent(String operation, Object... param) {
        // The base handler runs first for every event.
        super.onEvent(operation, param);
        switch (operation) {
            case "show_live_finish":
                // On live finish, the controller is released but stays in the field. Then the live
                // flag is cleared, the detector turned off, portrait forced, drag disabled and the
                // popup emptied.
                if (publishController != null) {
                    publishController.release();
                }
                getLiveManager().setLive2(0);
                toggleOrientationDetector(false);
                onOrientationChanged(0);
                setDragEnabled(false);
                hideSmallPop();
                break;
            case "STREAM_CONFIG_CHANGE":
                // Fetches the stream config and applies it when the fetch succeeds.
                LoginManager.requestStreamConfig(activity, new ResponseCallback() {
                    @Override
                    public void onSuccess(Object data) throws Exception {
                        handleStreamConfig((String) data);
                    }

                    public void handleStreamConfig(String data) {
                        // The old config is cleared before the new one is stored. The controller
                        // and the phone publish cover are then told about it.
                        LiveConfig.clearNetPublishConfig();
                        LiveConfig.setNetPublishConfig(data);
                        if (publishController != null) {
                            publishController.onStreamConfigChanged();
                        }
                        if (coverLayout != null && coverLayout instanceof PhoneLivePublishCoverLayout) {
                            ((PhoneLivePublishCoverLayout) coverLayout).setupGiftAnimate(null);
                        }
                    }
                });
                break;
        }

    }

    private void hideSmallPop() {
        // Only works on a popup already looked up. A null field means it was never shown, so the
        // lookup is not done.
        if (smallPopLayout != null) {
            getSmallPopLayout().removeAllViewsInLayout();
            getSmallPopLayout().setVisibility(View.GONE);
        }
    }
}
