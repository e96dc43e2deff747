/*
 * Holds process-wide link and PK state in one lazily created instance: the IM message, link data,
 * publish data, the current publish layout manager, and the UI and listener callbacks. Apply calls
 * go to LinkVideoApi, and on success handleApplySuccess stores the response and schedules a
 * 30-second timeout that cancels the request unless cancelInvitation stops it first. startLink
 * hides the previous publish, hands the link data to the layout and posts a begin event.
 * stopLinkVideo hides it again, restarts the normal publish and posts an end event. Layout queries
 * branch on whether layoutManager is the link layout or the live streamer's layout.
 */
package linkvideo;

import android.content.Context;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.PreLoadInfo;
import com.sohu.qianfan.im.bean.LinkVideoMessage;
import com.sohu.qianfan.live.bean.PublishData;
import com.sohu.qianfan.live.module.linkvideo.data.ApplyLinkRsData;
import com.sohu.qianfan.live.module.linkvideo.data.ApplyPKStopRsData;
import com.sohu.qianfan.live.module.linkvideo.data.LinkVideoData;
import com.sohu.qianfan.live.module.stream.QFInstanceStreamer;

import app.beauty.BeautyEngine;
import app.event.Dispatcher;
import app.event.EventSource;
import app.linkvideo2.LinkVideoApi;
import app.linkvideo2.TaskScheduler;
import app.live2.RoomInfoManager;
import app.liveroom.PublishLayoutManager;
import app.net.ResponseCallback;
import app.util.ToastUtils;
import app.widget.LogHelper;

import org.greenrobot.eventbus.EventBus;
import app.preload.LinkStateReporter;
import com.sohu.qianfan.base.view.ConfirmDialog;
import session.LinkVideoSession;

import java.util.ArrayList;
import java.util.List;

import linkvideo2.LinkStateCallback;
import linkvideo2.LinkVideoCallback;
import linkvideo2.LinkVideoView;

/**
 * 连麦逻辑的控制, data模块也在此类中处理.
 */
public class LinkVideoManager {
    public static final String TAG = "c";
    // 链接类型
    public static final String TYPE_LINK = "link";
    public static final String TYPE_PK = "pk";

    /**
     * Set by getInstance and cleared by reset, so the next getInstance after reset builds a fresh
     * manager with default fields.
     */
    public static LinkVideoManager instance;
    // IM数据
    public LinkVideoMessage linkMessage;
    // 连麦数据
    public LinkVideoData linkData = new LinkVideoData();
    // 连麦使用的发流数据
    public PublishData publishData;
    // 发流管理类
    public PublishLayoutManager layoutManager;
    public LinkVideoView callback;
    /**
     * Null until the first addListener and again after reset, so every notify loop checks it
     * first. Loops run from the last added listener to the first.
     */
    public List<LinkVideoCallback> listeners;

    /**
     * Null detaches these callbacks; setMuted, notifyLinkStopped and notifyLinkEvent then do
     * nothing, and stateCallback calls are skipped.
     */
    public LinkStateCallback stateCallback;
    /**
     * Only an exact TYPE_PK makes isPk true; setType accepts any string.
     */
    public String type = TYPE_LINK;

    /**
     * The default is chosen once, when the instance is built: 4097 if RoomInfoManager reports its
     * flag set, otherwise 8193. isLinkModeActive treats that same value as inactive.
     */
    public int linkMode = RoomInfoManager.getInstance().isInitializedFlag() ? 4097 : 8193;
    /**
     * Last successful apply response; cancelInvitation reads its hId and toAid.
     */
    public ApplyLinkRsData applyData;
    /**
     * linkWithPc and audioOnly are copied from the link data in startLink and later steer
     * restartPublish and showCancelDialog.
     */
    public boolean linkWithPc;
    public boolean audioOnly;

    /**
     * Creation is locked on the class and checked again inside the lock, so concurrent first calls
     * build one instance.
     */
    public static LinkVideoManager getInstance() {
        if (instance == null) {
            synchronized (LinkVideoManager.class) {
                if (instance == null) {
                    instance = new LinkVideoManager();
                }
            }
        }
        return instance;
    }

    /**
     * 重置发流数据
     */
    public void resetPublishState() {
        publishData = null;
        // Example: with RoomInfoManager's flag off, 8193 is the inactive mode, so isLinkModeActive
        // returns false afterwards.
        linkMode = 8193;
    }

    /**
     * 设置连麦回调
     */
    public void setCallback(@Nullable LinkVideoView callback) {
        // Passing null detaches the view; the three notify methods that use it then do nothing.
        this.callback = callback;
    }

    /**
     * 设置业务类型，区分是连麦，还是PK
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * 设置连麦类型为连麦
     */
    public void setTypeLink() {
        this.type = TYPE_LINK;
    }

    /**
     * 设置连麦类型为PK
     */
    public void setTypePk() {
        this.type = TYPE_PK;
    }

    /**
     * Accepts null, but getLinkMessage throws while it is null; reset leaves this field as it is.
     */
    public void setLinkVideoMessage(@Nullable LinkVideoMessage linkMessage) {
        this.linkMessage = linkMessage;
        LogHelper.log("link video manager etLinkVideoMessage --> " + linkMessage);
    }

    public final void setLinkData(@Nullable LinkVideoData data) {
        this.linkData = data;
    }

    public void setPublishData(PublishData publishData) {
        this.publishData = publishData;
    }

    /**
     * Throws instead of returning null, so callers such as LinkStatusHandler and applyLink need
     * linkData to still be set, which reset and setLinkData(null) undo.
     */
    @NonNull
    public LinkVideoData getLinkData() {
        if (linkData == null) {
            throw new RuntimeException("get this data must be start sth like link-video operator!!!");
        } else {
            return linkData;
        }
    }

    @NonNull
    public LinkVideoMessage getLinkMessage() {
        if (linkMessage == null) {
            throw new RuntimeException("get this LinkVideoMessage must be start sth like link-video operator!!!");
        } else {
            return linkMessage;
        }
    }

    public void setStateCallback(@Nullable LinkStateCallback stateCallback) {
        this.stateCallback = stateCallback;
    }

    public PublishData getPublishData() {
        return publishData;
    }

    public int getLinkMode() {
        return linkMode;
    }

    public boolean isPk() {
        return type.equals(TYPE_PK);
    }

    public void addListener(@Nullable LinkVideoCallback linkVideoCallback) {
        // Duplicates are kept, so adding the same callback twice notifies it twice.
        if (listeners == null) listeners = new ArrayList<>();
        listeners.add(linkVideoCallback);
    }

    /**
     * 连麦mode是否处于active状态
     */
    public boolean isLinkModeActive() {
        // The inactive value follows RoomInfoManager's current flag: 4097 when set, 8193 when not.
        // Every other mode counts as active.
        if (RoomInfoManager.getInstance().isInitializedFlag()) {
            return linkMode != 4097;
        } else {
            return linkMode != 8193;
        }
    }

    /**
     * 连麦layout是否处于active状态
     */
    public boolean isLinkLayoutActive() {
        // Only the link layout counts; the live streamer's layout, or no layout, gives false.
        return layoutManager instanceof LinkPublishLayoutManager;
    }

    /**
     * 连麦是否正在发流中
     */
    public boolean isLayoutPublishing() {
        if (layoutManager != null) {
            if (layoutManager instanceof LinkPublishLayoutManager) {
                return ((LinkPublishLayoutManager) layoutManager).isPublishing();
            } else if (layoutManager instanceof app.live.control.PublishLayoutManager) {
                return QFInstanceStreamer.getInstance().isFrontCamera();
            }
        }
        return false;
    }

    /**
     * 推流是否就绪
     */
    public boolean isStreamReady() {
        // The link layout is always ready; for the live layout, readiness is the streamer's
        // isPushing state; no layout gives false.
        if (layoutManager != null) {
            if (layoutManager instanceof LinkPublishLayoutManager) {
                return true;
            } else if (layoutManager instanceof app.live.control.PublishLayoutManager) {
                return QFInstanceStreamer.getInstance().isPushing();
            }
        }
        return false;
    }

    public void sendStatusMessage(int status, int mode, String msg) {
        if (layoutManager != null) {
            // The message comes from layoutManager.obtainMessage, and its fields match what
            // LinkStatusHandler.handleMessage unpacks. With no layout manager or no message,
            // nothing is reported.
            Message message = layoutManager.obtainMessage();
            if (message != null) {
                message.what = LinkStatusHandler.MSG_REPORT_STATUS;
                message.arg1 = status;
                message.arg2 = mode;
                message.obj = msg;
                message.sendToTarget();
            }
        }
    }

    /**
     * The older phone room's link kind (LinkVideoData.mLinkType: 0 anchors, 1 with a viewer).
     */
    public void setLinkType(int linkType) {
        // Ignored when linkData is null, for example after reset.
        if (linkData != null) {
            linkData.mLinkType = linkType;
        }
    }

    /**
     * The older phone room's link state: 1 once a viewer's link push is set up.
     */
    public int linkState;

    public void setLinkState(int linkState) {
        this.linkState = linkState;
    }

    /**
     * Any value is accepted; isLinkModeActive compares it only with the room-dependent default.
     */
    public void setLinkMode(int linkMode) {
        this.linkMode = linkMode;
    }


    public void stopLayout() {
        if (layoutManager != null) {
            if (layoutManager instanceof LinkPublishLayoutManager) {
                ((LinkPublishLayoutManager) layoutManager).toggleCamera();
            } else if (layoutManager instanceof app.live.control.PublishLayoutManager) {
                QFInstanceStreamer.getInstance().switchCamera();
            }
        }
    }

    public void setLayoutManager(PublishLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Nullable
    public PublishLayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * Also clears the shared instance, so later getInstance calls return a new manager. Holders of
     * this old reference keep its remaining fields, such as linkMessage, type and linkMode.
     */
    public void reset() {
        publishData = null;
        linkData = null;
        layoutManager = null;
        callback = null;
        listeners = null;
        stateCallback = null;
        instance = null;
    }

    /**
     * 仅当传入的是当前layoutManager时才清除
     */
    public void clearLayoutManager(PublishLayoutManager m) {
        // Compares by reference, so tearing down an old layout manager cannot clear a newer one
        // set in the meantime.
        if (layoutManager == m) {
            layoutManager = null;
        }
    }

    /**
     * Returns null when there is no layout manager or it is neither known type.
     */
    public BeautyEngine getFilter() {
        if (layoutManager != null) {
            if (layoutManager instanceof LinkPublishLayoutManager) {
                return ((LinkPublishLayoutManager) layoutManager).getFilter();
            } else if (layoutManager instanceof app.live.control.PublishLayoutManager) {
                return QFInstanceStreamer.getInstance().getPreview();
            }
        }
        return null;
    }

    public void setVideoEnabled(boolean enabled) {
        if (layoutManager != null) {
            if (layoutManager instanceof LinkPublishLayoutManager) {
                ((LinkPublishLayoutManager) layoutManager).setVideoMuted(enabled);
            } else if (layoutManager instanceof app.live.control.PublishLayoutManager) {
                QFInstanceStreamer.getInstance().setPreviewing(enabled);
            }
        }
    }

    /**
     * PublishLayout mirror setup
     */
    public void setMirror(boolean isMirror) {
        // The instanceof check also rules out null; mirroring is ignored for the live streamer's
        // layout.
        if (layoutManager != null && layoutManager instanceof LinkPublishLayoutManager) {
            ((LinkPublishLayoutManager) layoutManager).setMirror(isMirror);
        }
    }

    public void startLink(@NonNull LinkVideoData data) {
        // Order matters here: the old publish is hidden before the new link data reaches the
        // layout, and the PC and audio flags are captured for a later restartPublish.
        LinkStateReporter.setState(true, 105);

        closeOldPublish();
        notifyLayoutData(data);
        linkWithPc = data.isLinkWithPC();
        audioOnly = data.isAudioOnly();
        // Task id 48 is the id that stopLinkVideo cancels. If it is not cancelled, it runs after
        // 90000 ms and sets the reporter state back to false, -1.
        TaskScheduler.getInstance().schedule(48, new Runnable() {
            @Override
            public void run() {
                LinkStateReporter.setState(false, -1);
            }
        }, 90000);

        // The default EventBus behind Dispatcher carries both begin and end events from this
        // class.
        Dispatcher dispatcher = Dispatcher.getInstance(EventBus.getDefault());
        dispatcher.postMessage(new LinkBeginEvent(LinkBeginEvent.EVENT_BEGIN));
    }


    public final void restartPublish() {
        if (layoutManager != null) {
            // A PC link in a room whose RoomInfoManager flag is set resumes the publish and sends
            // mode 4097 at once. Any other case sends 4097 through sendLinkVideo with the
            // audio-only flag. Without a layout manager nothing happens.
            if (linkWithPc && app.live2.RoomInfoManager.getInstance().isInitializedFlag()) {
                layoutManager.resumePublish();
                layoutManager.sendLinkVideoNow(4097, null);
            } else {
                layoutManager.sendLinkVideo(4097, null, audioOnly);
            }
        }
    }

    public final void notifyLayoutData(LinkVideoData data) {
        // Without a layout manager, only audio-only links are announced, as a bus message with
        // mode 4098; otherwise nothing is sent.
        if (layoutManager != null) {
            layoutManager.sendLinkVideoNow(4098, data);
        } else if (data.isAudioOnly()) {
            Dispatcher dispatcher = Dispatcher.getInstance(EventBus.getDefault());
            dispatcher.postMessage(new PublishLayoutManager.LinkVideoMessage(4098, data));
        }
    }

    /**
     * One class serves both begin and end; listeners tell them apart by eventName.
     */
    public static class LinkBeginEvent implements EventSource.Event {
        public static final String EVENT_BEGIN = "link_begin";
        public static final String EVENT_END = "link_end";

        public String eventName;

        public LinkBeginEvent(String eventName) {
            this.eventName = eventName;
        }
    }

    /**
     * Asks the viewer's player to switch to another stream; the player hands its current info to
     * updateInfo first.
     */
    public static class StreamExchangeEvent implements EventSource.Event {
        public PreLoadInfo stream;

        public StreamExchangeEvent(PreLoadInfo stream) {
            this.stream = stream;
        }
    }

    /**
     * The stream info the player showed before the last exchange.
     */
    public PreLoadInfo exchangedInfo;

    public void updateInfo(PreLoadInfo info) {
        exchangedInfo = info;
    }

    /**
     * Names a viewer-side publish change by eventName; the audio variants have formal and stop
     * names but no silent one.
     */
    public static class UserLinkEvent implements EventSource.Event {
        public static final String FORMAL_PUBLISH = "user_link_formal_publish";
        public static final String SILENT_PUBLISH = "user_link_silence_publish";
        public static final String STOP_PUBLISH = "user_link_stop_publish";

        public static final String AUDIO_FORMAL_PUBLISH = "user_link_audio_formal_publish";
        public static final String AUDIO_STOP_PUBLISH = "user_link_audio_stop_publish";


        public String eventName;

        public UserLinkEvent(String eventName) {
            this.eventName = eventName;
        }
    }

    public void stopLinkVideo() {
        // Acts only while layoutManager is the link layout. With the live layout or none, no task
        // is cancelled and no end event is posted.
        if (isLinkLayoutActive()) {
            // Cancels the 90-second reporter task, hides the link layout, then calls
            // TaskScheduler.reset before restartPublish sends mode 4097.
            TaskScheduler.getInstance().cancelTask(48);
            closeOldPublish();
            TaskScheduler.reset();
            restartPublish();
            LogHelper.log("link video manager -->stopLinkVideo ");
            Dispatcher dispatcher = Dispatcher.getInstance(EventBus.getDefault());
            dispatcher.postMessage(new LinkBeginEvent(LinkBeginEvent.EVENT_END));
        }
    }

    public void setMuted(boolean muted) {
        if (callback != null) {
            callback.onLinkingChanged(muted);
        }
    }

    public void notifyLinkStopped() {
        if (callback != null) {
            callback.onLinkCancelled();
        }
    }

    public void notifyLinkEvent(PreLoadInfo preLoadData, int status, String err) {
        if (callback != null) {
            callback.showPreload(preLoadData, status, err);
        }
    }

    /**
     * Listeners get onLinkStop with code 1, the same code used for a cancelled or timed-out apply;
     * stateCallback then reports failure.
     */
    public void notifyPkEnd(String receiverId) {
        if (listeners != null) {
            for (int i = listeners.size() - 1; i >= 0; i--) {
                listeners.get(i).onLinkStop(receiverId, 1);
            }
        }
        if (stateCallback != null) {
            stateCallback.onLinkFailed();
        }
    }

    /**
     * Hides the layout rather than releasing it; layoutManager stays set, so restartPublish can
     * use it afterwards.
     */
    public final void closeOldPublish() {
        if (layoutManager != null) {
            layoutManager.onLayoutHidden();
        }
        LogHelper.log("link video manager -->closeOldPublish ");
    }

    /**
     * Unlike stopLinkVideo, this leaves the publish layout alone. It only notifies listeners,
     * posts the end event and calls the view's onLinkCancelled.
     */
    public void onLinkEnd(String receiverId) {
        if (listeners != null) {
            for (int i = listeners.size() - 1; i >= 0; i--) {
                listeners.get(i).onLinkStop(receiverId, 1);
            }
        }
        Dispatcher dispatcher = Dispatcher.getInstance(EventBus.getDefault());
        dispatcher.postMessage(new LinkBeginEvent(LinkBeginEvent.EVENT_END));
        // The link dialog then shows the anchor's earlier links, this one among them.
        notifyLinkStopped();
    }


    public void applyPk(String streamCode, int callType, int isPublic, final View view) {
        // The view is disabled while the request runs and re-enabled in onFinish.
        if (view != null) view.setEnabled(false);
        LinkVideoApi.applyPkShow(streamCode, callType, isPublic, new ResponseCallback<ApplyLinkRsData>() {
            @Override
            public void onSuccess(@NonNull ApplyLinkRsData applyLinkRsData) throws Exception {
                LogHelper.log("link video manager  " + applyLinkRsData.toString());
                // Unlike applyLink, the PK response's hId is not copied into linkData; only
                // applyData keeps it.
                handleApplySuccess(applyLinkRsData);
            }

            @Override
            public void onError(int status, @NonNull String errMsg) throws Exception {
                ToastUtils.showToastDefault(errMsg);
                handleApplyError(status, streamCode);
                LogHelper.log("link video manager applyForPK onError status " + status + " errMsg " + errMsg);
            }

            @Override
            public void onFail(@NonNull Throwable e) {
                super.onFail(e);
                ToastUtils.showToastDefault("net Error" + e);
            }

            @Override
            public void onFinish() {
                if (view != null) view.setEnabled(true);
            }
        });
    }

    public void applyLink(String streamCode, final View view) {
        if (view != null) view.setEnabled(false);
        LinkVideoApi.applyLink(streamCode, new ResponseCallback<ApplyLinkRsData>() {
            @Override
            public void onSuccess(@NonNull ApplyLinkRsData applyLinkRsData) throws Exception {
                LogHelper.log("link video manager  " + applyLinkRsData.toString());
                applyLinkRsData.toString();
                // Stores the returned hId in linkData, where LinkStatusHandler reads it when
                // reporting; this throws if linkData was cleared.
                LinkVideoManager.getInstance().getLinkData().hId = applyLinkRsData.hId;
                handleApplySuccess(applyLinkRsData);
            }

            @Override
            public void onError(int status, @NonNull String errMsg) throws Exception {
                ToastUtils.showToastDefault(errMsg);
                handleApplyError(status, streamCode);
            }

            @Override
            public void onFail(@NonNull Throwable e) {
                super.onFail(e);
                ToastUtils.showToastDefault("net Error" + e);
            }

            @Override
            public void onFinish() {
                if (view != null) view.setEnabled(true);
            }
        });
    }

    public final void handleApplySuccess(final ApplyLinkRsData applyLinkRsData) {
        // Stores the session token first and keeps the response for cancelInvitation.
        LinkVideoSession.tencentToken = applyLinkRsData.tencentToken;
        applyData = applyLinkRsData;
        if (listeners != null) {
            for (int i = listeners.size() - 1; i >= 0; i--) {
                listeners.get(i).onLinkStop(applyLinkRsData.toAid, 2);
            }
        }
        LogHelper.log(String.format("applyLinkOrPkOnSuccess -> %s", applyLinkRsData.toString()));

        // Unless cancelInvitation cancels it, task 16 runs after 30 s. It shows a no-answer toast
        // and cancels the request on the server; then, in onFinish, it notifies listeners with
        // code 1 and calls stateCallback.onLinkTimeout.
        TaskScheduler.getInstance().schedule(16, new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToastDefault("发起失败，对方未应答");
                LinkVideoApi.cancelLink(applyLinkRsData.hId + "", new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(@NonNull String s) throws Exception {
                        LogHelper.log(String.format("timeout to refuse link&PK  onSuccess"));
                        super.onSuccess(s);
                    }

                    @Override
                    public void onFinish() {
                        LogHelper.log(String.format("timeout to refuse link&PK  onFinish -> Aid = %s", applyLinkRsData.toAid));
                        if (listeners != null) {
                            for (int i = listeners.size() - 1; i >= 0; i--) {
                                listeners.get(i).onLinkStop(applyLinkRsData.toAid, 1);
                            }
                        }
                        if (stateCallback != null) {
                            stateCallback.onLinkTimeout();
                        }
                    }
                });
            }
        }, 30 * 1000);
    }

    public final void handleApplyError(int status, final String streamCode) {
        LogHelper.log(String.format("applyLinkOrPkOnError -> status = %d, roomId = %s", status, streamCode));
        // Maps server statuses to listener start codes: 1002 gives 4, 1005 and 2004 give 3, and
        // 1009 and 2003 give 5. Other statuses notify no listener, but stateCallback.onLinkFailed
        // runs for every status.
        switch (status) {
            case 1002:
                if (listeners != null) {
                    for (int i = listeners.size() - 1; i >= 0; i--) {
                        listeners.get(i).onLinkStart(streamCode, 4);
                    }
                }
                break;
            case 1005:
            case 2004:
                if (listeners != null) {
                    for (int i = listeners.size() - 1; i >= 0; i--) {
                        listeners.get(i).onLinkStart(streamCode, 3);
                    }
                }
                break;
            case 1009:
            case 2003:
                if (listeners != null) {
                    for (int i = listeners.size() - 1; i >= 0; i--) {
                        listeners.get(i).onLinkStart(streamCode, 5);
                    }
                }
                break;
            default:
                break;
        }
        if (stateCallback != null) {
            stateCallback.onLinkFailed();
        }
    }

    /**
     * 用户主动通知对方，取消邀请
     */
    public void cancelInvitation() {
        // applyData comes from handleApplySuccess, so this needs an earlier successful apply.
        // Timeout task 16 is cancelled only in onFinish, after the server answers.
        LinkVideoApi.cancelLink(applyData.hId + "", new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String s) throws Exception {
                LogHelper.log(String.format("initiative to refuse link&PK  onSuccess"));
            }

            @Override
            public void onFinish() {
                LogHelper.log(String.format("initiative to refuse link&PK  onFinish -> Aid = %s", applyData.toAid));
                TaskScheduler.getInstance().cancelTask(16);
                if (isPk())
                    ToastUtils.showToastRes(R.string.link_toast_cancel_pk);
                else
                    ToastUtils.showToastRes(R.string.link_toast_cancel_invitation);
                if (listeners != null) {
                    for (int i = listeners.size() - 1; i >= 0; i--) {
                        listeners.get(i).onLinkStop(applyData.toAid, 1);
                    }
                }
            }
        });
    }

    /**
     * 非PK时直接上报取消连麦
     */
    public void cancelLinkIfNotPk() {
        // For a PK nothing happens here; the PK path in showCancelDialog asks the server instead.
        if (!isPk()) {
            sendStatusMessage(0, 0, "cancel by user!");
        }
    }

    /**
     * 弹出对话框提示用户
     */
    public void showPkStopDialog(final Context context) {
        // Answers the other side's stop request for linkData.mJoinRoomId with 1 on confirm and 0
        // on cancel. The dialog closes right away without waiting for the reply.
        final ConfirmDialog confirmDialog = new ConfirmDialog(context,
                R.string.link_toast_apply_pkstop_byOther, R.string.link_toast_apply_pkstop_refuse, R.string.link_toast_apply_pkstop_agree);
        confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                LinkVideoApi.answerPkStop(linkData.mJoinRoomId, 1, new ResponseCallback<String>() {
                    @Override
                    public void onError(int code, @NonNull String errMsg) throws Exception {
                        ToastUtils.showToastDefault(errMsg);
                    }

                    @Override
                    public void onSuccess(@NonNull String s) throws Exception {

                    }

                    @Override
                    public void onFail(@NonNull Throwable e) {
                        super.onFail(e);
                        ToastUtils.showToastDefault("net Error" + e);
                    }
                });
                confirmDialog.dismiss();
            }

            @Override
            public void onCancel() {
                LinkVideoApi.answerPkStop(linkData.mJoinRoomId, 0, new ResponseCallback<String>() {
                    @Override
                    public void onError(int code, @NonNull String errMsg) throws Exception {
                        ToastUtils.showToastDefault(errMsg);
                    }

                    @Override
                    public void onSuccess(@NonNull String s) throws Exception {

                    }

                    @Override
                    public void onFail(@NonNull Throwable e) {
                        super.onFail(e);
                        ToastUtils.showToastDefault("net Error" + e);
                    }
                });
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    public void showCancelDialog(final Context context) {

        // Title id 0 means no title; a title is set only for audio-only links.
        int title = audioOnly ? R.string.audio_link_cancel_dlg_title : 0;
        // Example: a video PK shows video_link_cancel_pk_hint with stop_pk_video, while an
        // audio-only link of either type shows audio_link_cancel_dlg_hint with confirm.
        int msg = isPk() ? (audioOnly ? R.string.audio_link_cancel_dlg_hint : R.string.video_link_cancel_pk_hint) : (audioOnly ? R.string.audio_link_cancel_dlg_hint : R.string.video_link_cancel_dlg_hint);
        int cancelStr = audioOnly ? R.string.later : R.string.cancel;
        int confirmStr = isPk() ? (audioOnly ? R.string.confirm : R.string.stop_pk_video) : (audioOnly ? R.string.confirm : R.string.stop_link_video);
        final ConfirmDialog confirmDialog = new ConfirmDialog(context, msg, cancelStr, confirmStr);
        if (title != 0) confirmDialog.setTitle(title);
        confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                // A PK stop goes through the server. Response type 5 only shows a toast, type 6
                // reports status 0 like a plain link cancel, and other types do nothing.
                if (isPk()) {
                    LogHelper.log(String.format("to apply stop pk -> mJoinRoomId = %s", linkData.mJoinRoomId));
                    LinkVideoApi.applyPkStop(linkData.mJoinRoomId, 1, new ResponseCallback<ApplyPKStopRsData>() {
                        @Override
                        public void onError(int code, @NonNull String errMsg) throws Exception {
                            ToastUtils.showToastDefault(errMsg);
                        }

                        @Override
                        public void onSuccess(@NonNull ApplyPKStopRsData applyPKStopRsData) throws Exception {
                            LogHelper.log(String.format("to apply stop pk onSuccess-> %s", applyPKStopRsData.toString()));
                            int type = applyPKStopRsData.type;
                            if (5 == type) {
                                ToastUtils.showToastRes(R.string.link_toast_apply_pkstop);
                            } else if (6 == type) {
                                sendStatusMessage(0, 0, "cancel by user!");
                            }
                        }

                        @Override
                        public void onFail(@NonNull Throwable e) {
                            super.onFail(e);
                            ToastUtils.showToastDefault("net Error" + e);
                        }
                    });

                } else {
                    // Status 0 goes to LinkStatusHandler, which calls stopLinkVideo once the
                    // server accepts the report.
                    sendStatusMessage(0, 0, "cancel by user!");
                }
                confirmDialog.dismiss();
            }

            @Override
            public void onCancel() {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }
}
