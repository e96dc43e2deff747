/*
 * Shows a tappable avatar slot that sends a link request to a target anchor and tracks whether
 * that request is still pending. A tap while idle calls LinkVideoApi.applyLink, stores the
 * returned id, then enters the pending state and opens GameLinkApplyDialog; a tap while pending
 * only reopens that dialog. A pending request ends through the dialog's cancel button, the
 * 30-second task under scheduler key 16, this view being hidden, or onLinkStateChanged, and each
 * path returns the view to idle. setLinkInfo must be called before a tap, since without a target
 * uid a tap does nothing.
 */
package com.sohu.qianfan.live.module.pkgame;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.live.module.linkvideo.data.ApplyLinkRsData;
import app.net.ResponseCallback;

import image.ImageLoader;

import linkvideo.LinkVideoManager;

import app.linkvideo2.LinkVideoApi;
import app.linkvideo2.TaskScheduler;

/**
 * 连麦布局
 */
public class GameLinkApplyLayout extends FrameLayout {

    private ImageView headerImage;
    /**
     * One of pendingState and idleState is always held in state; only pendingState makes a tap
     * reopen the dialog instead of sending a new request.
     */
    private final int pendingState = 1; //正在申请连麦

    private final int idleState = 0;
    private int state;
    private GameLinkApplyDialog applyDialog;

    private String targetUid;
    private String avatarUrl;
    private String nickname;
    /**
     * Text form of the hId returned by applyLink; both cancel calls use it to name the request to
     * withdraw, and it is null until the first successful apply.
     */
    private String linkId;

    public GameLinkApplyLayout(Context context) {
        super(context);
    }

    public GameLinkApplyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameLinkApplyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        headerImage = findViewById(R.id.iv_pkgame_link_header);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == pendingState) {
                    if (applyDialog != null) {
                        applyDialog.show();
                    }
                } else {
                    requestLink();
                }
            }
        });
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // This callback also fires when an ancestor's visibility changes; only this view's own
        // change is handled, and hiding it withdraws a pending request so none outlives the
        // visible control.
        if (changedView != this) return;
        if (visibility != VISIBLE) {
            cancelIfPending();
        }
    }

    public void setLinkInfo(String targetUid, String avatarUrl, String nickname) {
        this.targetUid = targetUid;
        this.avatarUrl = avatarUrl;
        this.nickname = nickname;
    }

    private void cancelIfPending() {
        if (state == pendingState) cancelLink();
    }

    /**
     * Back to idle: clears the avatar set by showWaitingState and restores the apply background.
     */
    private void resetState() {
        state = idleState;
        headerImage.setImageDrawable(null);
        setBackgroundResource(R.drawable.bg_pkw_link_apply);
    }

    /**
     * Runs after the dialog is minimized: the layout itself shows the target's avatar on the
     * waiting background while state stays pending, so a tap brings the dialog back.
     */
    private void showWaitingState() {
        ImageLoader.getInstance()
                .setErrorImage(R.drawable.ic_error_default_header)
                .load(avatarUrl, headerImage);
        setBackgroundResource(R.drawable.bg_pkw_link_waiting);
    }

    private void requestLink() {
        // No request is sent while another link is active, or when setLinkInfo has not supplied a
        // target uid.
        if (LinkVideoManager.getInstance().isLinkModeActive()) {
            ToastUtil.show("请先结束当前连麦!");
            return;
        }
        if (TextUtils.isEmpty(targetUid)) return;
        LinkVideoApi.applyLink(targetUid, new ResponseCallback() {
            @Override
            public void onSuccess(@NonNull Object result) throws Exception {
                handleApplyResult((ApplyLinkRsData) result);
            }

            public void handleApplyResult(@NonNull ApplyLinkRsData listData) throws Exception {
                // Concatenating an empty string turns the numeric hId into text, e.g. 123 becomes
                // "123".
                linkId = listData.hId + "";
                showApplyDialog();
            }

            @Override
            public void onError(int errCode, @NonNull String reason) throws Exception {
                ToastUtil.show(reason);
            }

            @Override
            public void onFail(@NonNull Throwable throwable) {
                super.onFail(throwable);
                ToastUtil.show(R.string.net_error_retry);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void showApplyDialog() {
        // State turns pending before the dialog opens, so any click from here on reopens the
        // dialog instead of applying again.
        state = pendingState;
        // The dialog and its button listener are built once and reused for later requests.
        if (applyDialog == null) {
            applyDialog = new GameLinkApplyDialog(getContext());
            applyDialog.setButtonListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.tv_pkgame_link_cancel:
                            cancelLink();
                            break;
                        case R.id.tv_pkgame_link_zoom:
                            if (applyDialog != null) applyDialog.dismiss();
                            // The layout switches to the avatar look 350 ms after the dismissal
                            // rather than at the same moment.
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showWaitingState();
                                }
                            }, 350);
                            break;
                    }
                }
            });
        }
        applyDialog.showPlayer(avatarUrl, nickname).show();
        // 30 秒内未被接受则视为对方拒绝
        TaskScheduler.getInstance().schedule(16, new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(nickname + " 已拒绝你的连麦请求");
                LinkVideoApi.cancelLink(linkId + "", null);
                if (applyDialog != null) applyDialog.dismiss();
                resetState();
            }
        }, 30 * 1000);
    }

    private void cancelLink() {
        if (applyDialog != null && applyDialog.isShowing()) {
            applyDialog.dismiss();
        }
        // Dropping task 16 first keeps the timeout from showing a refusal toast for a request that
        // is already being withdrawn.
        TaskScheduler.getInstance().cancelTask(16);
        LinkVideoApi.cancelLink(linkId, new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String s) throws Exception {
                handleCancelResult(s);
            }

            @Override
            public void onFinish() {
                // The view returns to idle only in this onFinish, so it keeps the pending look
                // until the cancel call completes.
                resetState();
            }

            public void handleCancelResult(@NonNull String s) throws Exception {

            }
        });
    }

    public void onLinkStateChanged(int newState) {
        // States 1, 2, 3 and 5 end the pending request locally: the timeout is dropped, the view
        // resets and the dialog closes, but no cancel is sent to the server; any other state
        // changes nothing.
        switch (newState) {
            case 1:
            case 2:
            case 3:
            case 5:
                TaskScheduler.getInstance().cancelTask(16);
                resetState();
                if (applyDialog != null) applyDialog.dismiss();
                break;
        }
    }

}
