/*
 * Runs a trial broadcast of at most 60 seconds over the camera preview. onFinishInflate wires the
 * buttons, wraps a fresh PublishData in a PublishLayoutManager and requests a room id. A tap on
 * the ring applies for a push URL, calls onLayoutShown on the manager and starts a countdown that
 * reschedules itself every 100 ms. The countdown reaching zero, a confirmed restart or the first
 * link message all end in stopShow, which calls onLayoutHidden, resets the ring and notifies the
 * server. After a full run, the ring becomes an upload button that returns the stream name to the
 * hosting activity.
 */
package com.sohu.qianfan.live.module.pilot;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sohu.qianfan.R;
import com.sohu.qianfan.live.bean.PublishData;
import com.sohu.qianfan.live.components.wantshow.WantShowBean;
import com.sohu.qianfan.live.module.stream.QFInstanceStreamer;

import com.sohu.qianfan.base.view.ConfirmDialog;
import app.live.control.PublishLayoutManager;
import app.liveroom.LinkListener;
import app.net.HttpRequest;
import app.net.ResponseCallback;
import app.runtime.DeviceInfo;
import app.util.ToastUtils;
import app.util2.QianfanApi;
import app.widget.LogHelper;

import java.util.TreeMap;

import org.json.JSONObject;

public class PilotPublishCoverLayout extends RelativeLayout implements View.OnClickListener, LinkListener {

    public PilotPublishShowActivity activity;
    public PublishLayoutManager streamer;
    public PublishData publishData;

    public PilotPercentageRing ring;
    public View closeView;
    public View restartView;
    public View cameraView;
    public TextView timeText;
    public ImageView timeIcon;

    public final int maxTimeSeconds = 60;
    /**
     * The countdown is kept in tenths of a second, so maxCountTenths equals maxTimeSeconds × 10 at
     * a tickIntervalMs of 100; the three values must change together or the ring and the clock
     * text disagree.
     */
    public final int maxCountTenths = 600;
    public final int tickIntervalMs = 100;
    public final int defaultTime = 0;
    public int countdown = maxCountTenths;
    /**
     * tick counts runs of the runnable since the last clock update and wraps at 10, so the text
     * changes once per second while the ring advances on every tick.
     */
    public int tick = 0;

    /**
     * finished makes the ring act as the upload button, streaming decides whether close asks for
     * confirmation, and errorShown lets only the first link message be handled until onLinkError
     * clears it.
     */
    public boolean finished = false;
    public boolean errorShown = false;
    public boolean streaming = false;

    public String roomId;

    public PilotPublishCoverLayout(Context context) {
        this(context, null);
    }

    public PilotPublishCoverLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PilotPublishCoverLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context must be a PilotPublishShowActivity; inflating this view with any other
        // context throws ClassCastException here.
        this.activity = (PilotPublishShowActivity) context;
    }

    /**
     * Each run draws the current value first, then decrements. Traced from 600: the 10th run sees
     * 591 and shows 00:59, the 600th sees 1 and shows 00:00, and the 601st sees 0, draws a full
     * ring and stops the show as finished instead of rescheduling.
     */
    public Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            tick++;
            setRingProgress(countdown);
            if (tick == 10) {
                setTimeText(countdown / 10);
                setIconBlink(countdown / 10);
                tick = 0;
            }
            if (countdown == 0) {
                stopShow(roomId, publishData.streamName, true);
            } else {
                countdown--;
                postDelayed(this, tickIntervalMs);
            }
        }
    };

    public final void startCountdown() {
        restartView.setVisibility(VISIBLE);
        showStatus("00:00", VISIBLE);
        // This must come after showStatus, which resets the inside fill to white and would
        // otherwise undo the dimmer colour.
        ring.setInsideCicle(getResources().getColor(R.color.white_30));
        // The first tick runs 100 ms later, not at once.
        postDelayed(countdownRunnable, tickIntervalMs);
    }

    public final void resetState(boolean finished) {
        this.finished = finished;
        // Removing the pending tick keeps a run that was stopped early from counting on.
        removeCallbacks(countdownRunnable);
        setIconBlink(defaultTime);
        setTimeText(defaultTime);
        // The counters go back to 600 tenths, so the next start begins a fresh minute.
        countdown = maxCountTenths;
        tick = 0;
        if (finished) {
            ring.setEnabled(true);
            // A completed run shows a full ring (0 tenths remaining) and the upload prompt, and
            // hides the camera switch; both branches re-enable the ring that startStream disabled.
            cameraView.setVisibility(INVISIBLE);
            setRingProgress(0);
            showStatus("试播完成，点击上传视频", GONE);
        } else {
            ring.setEnabled(true);
            // 600 remaining tenths draws an empty ring for the start prompt.
            setRingProgress(maxCountTenths);
            showStatus("点击后开始" + maxTimeSeconds + "秒试播", GONE);
        }
    }

    /**
     * 设置时间(s)
     *
     * @param time 时间
     */
    public final void setTimeText(int time) {
        // Returns without effect if the text view has not been found yet in onFinishInflate.
        if (timeText == null) {
            return;
        }
        if (time > maxTimeSeconds || time < 0) {
            throw new RuntimeException("time must between MAX_COUNT_TIME and MIN_TIME");
        }
        // Only 0 to maxTimeSeconds gets here: 60 gives 01:00, 7 gives 00:07 and 42 gives 00:42.
        String text = time == maxTimeSeconds ? "01:00" : time < 10 ? "00:0" + time : "00:" + time;
        timeText.setText(text);
    }

    public final void setIconBlink(int time) {
        if (timeIcon == null) {
            return;
        }
        // Even seconds show the icon fully opaque and odd ones at half alpha, so it blinks once
        // per second during the countdown: 59 gives 0.5 and 0 gives 1.0.
        float alpha = time % 2 == 0 ? 1.0f : 0.5f;
        timeIcon.setAlpha(alpha);
    }

    /**
     * 设置进度(slideTime)
     *
     * @param slideTime 进度
     */
    public final void setRingProgress(int slideTime) {
        if (ring == null) {
            return;
        }
        // slideTime is the remaining tenths, turned into elapsed degrees: 600 gives 0, 300 gives
        // 180 and 0 gives 360. The 1.0f factor keeps the division in floating point, where integer
        // division would give 0 for every value above 0.
        float value = (maxCountTenths - slideTime) * 1.0f / maxCountTenths * 360;
        ring.setTargetAngle(value);
    }

    public final void showStatus(String text, int visibility) {
        // Unlike the setters above, this has no null checks, so it needs the views bound in
        // onFinishInflate; it always resets the inside fill to white.
        timeText.setText(text);
        timeIcon.setVisibility(visibility);
        ring.setInsideCicle(getResources().getColor(R.color.white));
    }


    public ConfirmDialog closeDialog;

    public final void onCloseClicked() {
        // Before streaming starts, close finishes the page at once, and the activity's finish also
        // ends the process.
        if (!streaming) {
            streamer.unregisterBus();
            activity.finish();
            return;
        }

        // The confirm dialog is built on first use and reused after that.
        if (closeDialog == null) {
            closeDialog = new ConfirmDialog(activity, R.string.pilot_re_publish, R.string.cancel, R.string.sure);
            closeDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm() {
                    closeDialog.dismiss();
                    streamer.unregisterBus();
                    activity.finish();
                }

                @Override
                public void onCancel() {
                    closeDialog.dismiss();
                }
            });
            closeDialog.setCancelable(false);
        }
        closeDialog.show();
    }

    public final void onRestartClicked() {
        if (restartDialog == null) {
            restartDialog = new ConfirmDialog(activity, R.string.pilot_re_publish, R.string.cancel, R.string.sure);
            restartDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm() {
                    // Clearing both flags and stopping with finished false puts the ring back on
                    // the start prompt and lets the page close without confirmation.
                    finished = false;
                    streaming = false;
                    stopShow(roomId, publishData.streamName, false);
                    restartDialog.dismiss();
                    // This restores the controls that startCountdown and resetState changed: the
                    // camera switch is shown again and restart is hidden.
                    cameraView.setVisibility(VISIBLE);
                    restartView.setVisibility(INVISIBLE);
                }

                @Override
                public void onCancel() {
                    restartDialog.dismiss();
                }
            });
            restartDialog.setCancelable(false);
        }
        restartDialog.show();
    }

    public ConfirmDialog restartDialog;

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        cameraView = findViewById(R.id.iv_pilot_publish_camera);
        cameraView.setOnClickListener(this);
        restartView = findViewById(R.id.iv_pilot_publish_restar);
        closeView = findViewById(R.id.iv_pilot_publish_close);
        closeView.setOnClickListener(this);
        ring = findViewById(R.id.iv_pilot_publish_star);
        ring.setOnClickListener(this);
        restartView.setOnClickListener(this);
        timeText = findViewById(R.id.tv_pilot_publish_time);
        timeIcon = findViewById(R.id.iv_pilot_time_icon);
        // This runs only after all views are bound, because showStatus uses them without null
        // checks.
        showStatus("点击后开始" + maxTimeSeconds + "秒试播", GONE);
        // initStreamer creates publishData, which the room-id response writes into, so it must run
        // before requestRoomId.
        initStreamer();
        requestRoomId();
    }

    /**
     * Intent extra key under which returnResult passes the stream name back to the caller of
     * PilotPublishShowActivity.start.
     */
    public static final String RESULT_VIDEO_KEY = "result_pilot_video";

    public final void returnResult() {
        Intent intent = new Intent();
        intent.putExtra(RESULT_VIDEO_KEY, publishData.streamName);
        // The caller of start receives result code 30 with the stream name, and the page closes
        // 300 ms later.
        activity.setResult(30, intent);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        }, 300);
    }

    @Override
    public void onClick(View v) {
        // The ring has two jobs: after a finished run it returns the result, and otherwise it
        // starts a new stream.
        switch (v.getId()) {
            case R.id.iv_pilot_publish_close:
                onCloseClicked();
                break;
            case R.id.iv_pilot_publish_camera:
                // Camera switching goes straight to the shared streamer singleton, not through the
                // layout manager.
                QFInstanceStreamer.getInstance().switchCamera();
                break;
            case R.id.iv_pilot_publish_restar:
                onRestartClicked();
                break;
            case R.id.iv_pilot_publish_star:
                if (finished) {
                    returnResult();
                } else {
                    startStream();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through the close button, so it follows the same confirm-while-streaming
        // rule; the key is consumed even when closeView is null.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (closeView != null) {
                closeView.performClick();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void requestRoomId() {
        // On success the room id is kept both in the field, which startStream and stopShow send,
        // and in publishData. On error only a toast is shown, and roomId keeps its previous value.
        TreeMap<String, String> param = new TreeMap<>();
        param.put("flag", "1");
        HttpRequest.post("https://live.example/play/v1/startShow.android", param)
                .enqueue(new ResponseCallback<WantShowBean>() {
                    @Override
                    public void onSuccess(@NonNull WantShowBean wantShowBean) throws Exception {
                        super.onSuccess(wantShowBean);
                        roomId = wantShowBean.roomId;
                        publishData.roomId = roomId;
                    }

                    @Override
                    public void onError(int errCode, @NonNull String errMsg) {
                        ToastUtils.showToastDefault("才艺视频录制失败，请联系客服：123456789（QQ）");
                    }
                });
    }

    //开始推流
    public void startStream() {
        finished = false;
        // The ring stays disabled while the apply request is pending, so taps do nothing in that
        // time. It is re-enabled on failure or an empty push URL, and otherwise stays disabled
        // until resetState.
        ring.setEnabled(false);

        TreeMap<String, String> map = new TreeMap<>();
        map.put("roomId", roomId);
        map.put("ifContinueShow", "0");
        map.put("streamPlanType", "2");
        map.put("hdType", "0");
        map.put("showVer", DeviceInfo.getInstance().getShowVersion());

        QianfanApi.applyShow(new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String data) throws Exception {
                super.onSuccess(data);
                JSONObject jo = new JSONObject(data);

                String fandomUrl = jo.optString("pushUrl");
                String streamName = jo.optString("streamName");
                String streamPlan = jo.optString("streamPlan");

                // A response without a pushUrl counts as a failure even though the request itself
                // succeeded.
                if (!TextUtils.isEmpty(fandomUrl)) {
                    // The manager was built around this same PublishData instance, so the stream
                    // details are stored in it before onLayoutShown is called.
                    publishData.streamName = streamName;
                    publishData.streamPlan = streamPlan;
                    publishData.pushUrl = fandomUrl;

                    // This is paired with LogHelper.release in stopShow.
                    LogHelper.init(128, null);
                    streamer.onLayoutShown();
                    startCountdown();
                    // streaming becomes true only here, after the countdown has started, so close
                    // asks for confirmation from this point on.
                    streaming = true;
                } else {
                    ToastUtils.showToastDefault("才艺视频录制失败，请联系客服：123456789（QQ）");
                    ring.setEnabled(true);
                }
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                ToastUtils.showToastDefault("才艺视频录制失败，请联系客服：123456789（QQ）");
                ring.setEnabled(true);
            }
        }, map);
    }

    public void stopShow(String roomId, String streamName, boolean finished) {
        // The finished parameter, not the field, decides how the UI resets, and resetState then
        // copies it into the field. The stop request is sent without a callback, so its outcome is
        // never checked.
        streamer.onLayoutHidden();
        LogHelper.release();
        resetState(finished);

        TreeMap<String, String> param = new TreeMap<>();
        param.put("roomId", roomId);
        param.put("streamName", streamName);
        HttpRequest.get("https://live.example/play/v1/stopShow.android", param).enqueue();
    }

    /**
     * 初始化直播相关参数
     */
    public void initStreamer() {
        // PublishData starts with null arguments; its roomId, streamName, streamPlan and pushUrl
        // are assigned later by requestRoomId and startStream.
        publishData = new PublishData(null, null, null);
        streamer = new PublishLayoutManager(publishData);
        streamer.setLayout(this);
        QFInstanceStreamer.getInstance().setPreviewing(true);
    }

    @Override
    public void onLinkError() {
        //允许再次处理错误消息
        errorShown = false;
    }

    @Override
    public void onLinkEnd() {

    }

    @Override
    public void onLinkMessage(String message) {
        // Only the first message after construction, or after onLinkError, is acted on. It stops
        // the current run as unfinished, restores the camera and restart controls, and toasts the
        // message or a default network-error text.
        if (!errorShown) {
            errorShown = true;
            finished = false;
            streaming = false;
            removeCallbacks(countdownRunnable);
            stopShow(roomId, publishData.streamName, false);
            cameraView.setVisibility(VISIBLE);
            restartView.setVisibility(INVISIBLE);
            ToastUtils.showToastDefault(TextUtils.isEmpty(message) ? "网络异常，请重新录制视频" : message);
        }
    }
}
