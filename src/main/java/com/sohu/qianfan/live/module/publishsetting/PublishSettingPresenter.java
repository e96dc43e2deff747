/*
 * Drives the pre-broadcast screen. attach fills the shared YShareConfig with the room link, share
 * templates and an optional avatar, and startPublishFlow pushes the fetched start-show config into
 * prefs, LiveConfig and the view. reset asks the server about face verification and either
 * launches verification or calls onVerified. onVerified queues MSG_START_PUBLISH on a
 * PublishHandler bound to a private HandlerThread, which applies for the show synchronously and,
 * on code 200, stores the stream fields in RoomInfoManager's publish data and posts a
 * PublishTagHolder event. canStartLive shares to the chosen channel, and onDestroy stops the
 * thread and drops the view.
 */
package com.sohu.qianfan.live.module.publishsetting;

import org.greenrobot.eventbus.EventBus;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.util.share.ShareHelper;
import com.sohu.qianfan.bean.NiurenStateBean;
import com.sohu.qianfan.live.fluxbase.ui.layout.KSYPublishLayout;
import com.sohu.qianfan.live.module.faceverity.FaceVerityActivity;
import com.sohu.qianfan.live.module.faceverity.ValidateAnchorBean;
import com.ysbing.yshare_base.YShareConfig;

import app.camera.LiveConfig;
import app.event.Dispatcher;
import app.live2.RoomInfoManager;
import app.prefs.NiurenPrefs;
import app.runtime.StatsParams;
import app.runtime.SwitchConfig;
import app.share2.ShareManager;
import app.stat.StatReporter;
import app.util.AppPrefs;
import app.util.ToastUtils;
import app.util.UserPrefs;
import app.util2.QianfanApi;
import app.util2.StringUtils;
import app.widget.DebugLogHelper;
import app.widget.LogHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;

import app.net.Response;
import app.net.ResponseCallback;

import location.LocationCallback;

import io.reactivex.Observable;

import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description 开播页逻辑器
 */
public class PublishSettingPresenter implements PublishSettingContract.Presenter {

    /**
     * Used by startFaceVerify to open FaceVerityActivity.
     */
    public Activity activity;

    /**
     * Set to null in onDestroy; the main-thread error path checks it before use.
     */
    public PublishSettingContract.View2 view;

    /**
     * Bound to handlerThread's looper, so handleMessage runs off the main thread; both are nulled
     * in onDestroy, after which onVerified queues nothing.
     */
    public PublishHandler handler;
    public HandlerThread handlerThread;

    public LocationCallback pendingEvent;

    public static final String TAG = "PublishSettingPresenter";

    /**
     * Shared instance from YShareConfig.get(); attach and canStartLive write its fields before a
     * ShareManager is built from it.
     */
    public YShareConfig shareConfig;

    /** 预编译分享内容集合 */
    public List<String> shareDescriptions;
    public String shareTitle;
    /**
     * Selects the share target in canStartLive; null means no share is attempted.
     */
    public YShareConfig.ShareChannel shareChannel;
    /**
     * Result of the last canStartLive call: true only when a supported channel was shared to.
     */
    public boolean shared;

    public PublishSettingPresenter(Activity activity, PublishSettingContract.View2 view) {
        shareConfig = YShareConfig.get();
        this.view = view;
        this.activity = activity;

        handlerThread = new HandlerThread(TAG);
        // The thread is started first because HandlerThread.getLooper returns null for a thread
        // that is not yet alive.
        handlerThread.start();
        handler = new PublishHandler(handlerThread.getLooper());
    }

    @Override
    public void attach(Context context) {
        // The room id fills two placeholders of share_h5 around "native", so RoomInfoManager must
        // already hold the room id here.
        shareConfig.shareUrl = context.getResources().getString(R.string.share_h5, getDataService().getRoomId2(),"native",getDataService().getRoomId2()) ;
        shareDescriptions = AppPrefs.getShareTemplates();
        if (SwitchConfig.shareAvatarRoom) {
            shareConfig.imageUrl = Uri.parse(UserPrefs.getAvatar());
        }
        // Reads the persisted anchor-secret flag, which startPublishFlow rewrites; calling attach
        // before that request succeeds picks up the previously saved value.
        shareConfig.data.putBoolean("CONFIG_TOAST_CENTER", UserPrefs.isAnchorSecret());
    }

    @Override
    public RoomInfoManager getDataService() {
        return RoomInfoManager.getInstance();
    }

    @Override
    public void startPublishFlow() {
        QianfanApi.fetchStartShowConfig(new ResponseCallback<StartShowConfigBean>() {
            @Override
            public void onSuccess(@NonNull StartShowConfigBean startShowConfigBean) throws Exception {
                super.onSuccess(startShowConfigBean);
                // wxPrivacyStatus 0 is stored as secret = true; any other value stores false.
                UserPrefs.saveAnchorSecret(startShowConfigBean.wxPrivacyStatus == 0);
                view.showCoverImage(startShowConfigBean.photoUrl);
                // The network publish config is replaced only when the server sends a non-empty
                // one; otherwise the old config stays.
                if (!TextUtils.isEmpty(startShowConfigBean.config)) {
                    LiveConfig.clearNetPublishConfig();
                    LiveConfig.setNetPublishConfig(startShowConfigBean.config);
                }
                // Niuren status and reason are persisted before the view is told the status.
                NiurenStateBean niurenStauebean = new NiurenStateBean();
                niurenStauebean.setNiuRenStatus(startShowConfigBean.niuRenStatus);
                niurenStauebean.setReason(startShowConfigBean.niuRenReason);
                NiurenPrefs.saveNiurenState(niurenStauebean);
                view.showSignStatement(startShowConfigBean.niuRenStatus);
            }

            @Override
            public void onError(int code, @NonNull String message) throws Exception {
                super.onError(code, message);
            }

            @Override
            public void onFail(@NonNull Throwable t) {
                super.onFail(t);
            }
        });
    }

    /**
     * 人脸校验
     */
    @Override
    public void reset() {
        QianfanApi.checkFaceVerity(new ResponseCallback<ValidateAnchorBean>() {
            @Override
            public void onSuccess(@NonNull ValidateAnchorBean validateAnchorBean) throws Exception {
                super.onSuccess(validateAnchorBean);
                // Status 0 needs verification using the server code, status 1 proceeds straight to
                // publishing, and any other status does nothing.
                switch (validateAnchorBean.status) {
                    case 0:
                        startFaceVerify(validateAnchorBean.code);
                        break;
                    case 1:
                        onVerified();
                        break;

                }
            }

            @Override
            public void onError(int code, @NonNull String message) throws Exception {
                super.onError(code, message);
                ToastUtils.showToastDefault(message);
            }

            @Override
            public void onResponse(@NonNull Response<ValidateAnchorBean> response) throws Exception {
                super.onResponse(response);
                DebugLogHelper.log("validateAnchorFace-> " + response.getMessage());
            }
        });

    }


    /**
     * 请求人脸校验
     *
     * @param retCode 服务端返回的code码
     */
    public final void startFaceVerify(String retCode) {
        QianfanApi.applyFaceVerity(retCode, new ResponseCallback<ValidateAnchorBean>() {
            @Override
            public void onSuccess(@NonNull ValidateAnchorBean validateAnchorBean) throws Exception {
                super.onSuccess(validateAnchorBean);
                String url = validateAnchorBean.url;
                // Passes the verification url and the number 10088 to FaceVerityActivity.
                FaceVerityActivity.startFaceVerity(activity, url, 10088);
            }

            @Override
            public void onResponse(@NonNull Response<ValidateAnchorBean> response) throws Exception {
                super.onResponse(response);
                DebugLogHelper.log("validateAnchorFace-> " + response.getMessage());
            }
        });
    }

    @Override
    public void onVerified() {
        // 发送请求
        LogHelper.log("申请开播,applyShow()");
        // handler is null after onDestroy, so a late verification result is dropped.
        if (handler != null) {
            handler.sendEmptyMessage(MSG_START_PUBLISH);
        }
    }

    public static final int MSG_START_PUBLISH = 1;

    @Override
    public boolean canStartLive(Activity activity) {
        // Assumed true up front and cleared in the branches where nothing is shared.
        shared = true;
        AppPrefs.setLastShareChannel(shareChannel);
        if (shareDescriptions != null && shareDescriptions.size() > 0) {
            // Picks a random template; with 3 templates nextInt(3) yields index 0, 1 or 2.
            String des = shareDescriptions.get(new Random().nextInt(shareDescriptions.size()));
            shareConfig.shareDes = StringUtils.formatShareDes(activity, des, getDataService().getShareAnchorName());
        } else {
            // Without templates, falls back to the share_words resource formatted with the anchor
            // name.
            shareConfig.shareDes = String.format(activity.getResources().getString(
                    R.string.share_words), getDataService().getShareAnchorName());
        }
        shareConfig.isOtherProcess = true;
        ShareManager shareManager = ShareHelper.createShareManager(activity, shareConfig);
        if (shareChannel != null) {
            switch (shareChannel) {
                // Each channel reports its own code before sharing: friends 1, moments 2, QQ 3,
                // Qzone 4, Sina 5.
                case CHANNEL_MOMENTS:
                    StatReporter.reportAttach("room|share", "2", StatsParams.getInstance());
                    shareManager.shareToWxMoments();
                    break;
                case CHANNEL_FRIENDS:
                    StatReporter.reportAttach("room|share", "1", StatsParams.getInstance());
                    shareManager.shareToWxFriends();
                    break;
                case CHANNEL_QQ:
                    StatReporter.reportAttach("room|share", "3", StatsParams.getInstance());
                    shareManager.shareToQQ();
                    break;
                case CHANNEL_QZONE:
                    StatReporter.reportAttach("room|share", "4", StatsParams.getInstance());
                    shareManager.shareToQzone();
                    break;
                case CHANNEL_SINA:
                    StatReporter.reportAttach("room|share", "5", StatsParams.getInstance());
                    shareManager.shareToSina(false);
                    break;
                // Any other channel shares nothing and returns false.
                default:
                    shared = false;
                    break;
            }
        } else {
            shared = false;
        }
        return shared;
    }

    /**
     * 申请开播
     */
    public class PublishHandler extends Handler {
        // true 正在推流
        public boolean publishing = false;

        public PublishHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_START_PUBLISH) {
                LogHelper.log("申请开播,CMD_START_PUBLISH");
                if (publishing) {
                    LogHelper.log("申请开播,CMD_START_PUBLISH，正在推流中");
                    return;
                }
                // A blocking network call; it runs here because this looper belongs to the
                // background HandlerThread.
                Response response = QianfanApi.applyShowSync(view.getPlayApplyShowParam());
                if (response != null && response.getCode() == 200) {
                    publishing = true;
                    LogHelper.log("申请成功 ，" + response.getData());
                    applyStreamJson((String) response.getData());
                } else {
                    // A null response means no result came back, so only a retry toast is shown.
                    if (response == null) {
                        ToastUtils.showToastRes(R.string.net_error_retry);
                        return;
                    }
                    // Switches to the main thread before touching the view: code 1001 asks whether
                    // to continue the last show, and any other code toasts the response body.
                    Observable.just(Void.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Class<Void>>() {
                        @Override
                        public void accept(@NonNull Class<Void> aLong) throws Exception {
                            if (response != null && view != null) {
                                if (response.getCode() == 1001) {
                                    // 继续开播 Dialog
                                    view.askContinueLastShow();
                                } else {
                                    ToastUtils.showToastDefault(response.getBody());
                                }
                            }
                        }
                    });
                }

            }

        }
    }

    /**
     * 申请开播结果
     *
     * @param json 申请结果
     */
    public final void applyStreamJson(String json) {
        try {
            // optString yields an empty string for a missing key, so absent fields are stored as
            // "".
            JSONObject jsonObject = new JSONObject(json);
            String pushUrl = jsonObject.optString("pushUrl");
            String streamName = jsonObject.optString("streamName");
            String streamPlan = jsonObject.optString("streamPlan");
            // 发送得到流id 信息
            getDataService().getPublishData().pushUrl = pushUrl;
            getDataService().getPublishData().streamName = streamName;
            getDataService().getPublishData().streamPlan = streamPlan;
            String roomId = getDataService().getPublishData().roomId;
            // The room id comes from the already-held publish data, not from this JSON.
            Dispatcher.getInstance(EventBus.getDefault()).postMessage(new KSYPublishLayout.PublishTagHolder(roomId));
        } catch (JSONException e) {
            // Malformed JSON leaves the publish data unchanged and posts no event.
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        if (handler != null) {
            // Drops any queued MSG_START_PUBLISH before the looper stops.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (handlerThread != null) {
            // quitSafely lets an already-running handleMessage finish before the thread ends.
            handlerThread.quitSafely();
            handlerThread = null;
        }
        view = null;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public YShareConfig.ShareChannel getShareChannel() {
        return shareChannel;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    /**
     * Must be set before canStartLive for a share to happen.
     */
    public void setShareChannel(YShareConfig.ShareChannel shareChannel) {
        this.shareChannel = shareChannel;
    }
}
