/*
 * Shows a pulsing round avatar for an incoming link request and lets the host answer it.
 * bindMessage stores the LinkVideoMessage as a view tag, loads its avatar and makes the view its
 * own click listener. While the view is attached, a scale animation loops. A click reads the
 * message back, unmutes, opens the apply dialog and posts the view's removal. Each dialog button
 * goes through replyToLinkRequest to sendLinkAnswer, which calls LinkVideoApi and stores the
 * returned token in LinkVideoSession.
 */
package com.sohu.qianfan.live.module.linkvideo.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.meg7.widget.CircleImageView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.im.bean.LinkVideoMessage;
import com.sohu.qianfan.live.module.linkvideo.data.AnswerLinkData;

import app.image.ConfigHolder;
import app.linkvideo2.LinkVideoApi;
import app.log.qf.Logger;
import app.util.ToastUtils;
import app.net.ResponseCallback;
import linkvideo.LinkVideoManager;
import linkvideo2.LinkVideoApplyDialog;
import com.sohu.qianfan.base.view.ConfirmDialog;
import session.LinkVideoSession;

public class AnimatedCircleImageView extends CircleImageView implements View.OnClickListener {

    /**
     * Built lazily on the first attach and reused on later attaches; cancelled on every detach.
     */
    public AnimatorSet animatorSet;

    public AnimatedCircleImageView(Context context) {
        super(context);
    }

    public AnimatedCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void showLinkRequestDialog(final LinkVideoMessage message) {
        // The title depends only on whether LinkVideoManager currently reports a PK session.
        String title = LinkVideoManager.getInstance().isPk() ? "PK申请" : "连麦申请";

        final LinkVideoApplyDialog dialog = new LinkVideoApplyDialog(getContext(),
                title, R.string.confuse, R.string.agree);
        // The dialog cannot be dismissed without a button and draws no dim behind it. startPlayer
        // runs only after the listener is set, so both buttons are wired before it starts.
        dialog.setCancelable(false);
        dialog.setDimAmount(0);
        dialog.bindMessage(message);
        dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                // Confirm sends 1 (accept) and cancel sends 0 (ignore), matching the codes
                // documented on replyToLinkRequest.
                replyToLinkRequest(AnimatedCircleImageView.this, message.hId, 1);
                dialog.onPause();
            }

            @Override
            public void onCancel() {
                replyToLinkRequest(AnimatedCircleImageView.this, message.hId, 0);
                dialog.onPause();
            }
        });
        dialog.startPlayer();
    }

    /**
     * Must run before any click, because onClick reads the message only from the link_call_avatar
     * tag set here. A failed avatar load shows the error drawable.
     */
    public void bindMessage(LinkVideoMessage message) {
        setOnClickListener(this);
        ConfigHolder.getFreshConfig()
                .setErrorResource(R.drawable.ic_error_default_header)
                .displayWithDefaults(message.avatar, this);
        setTag(R.id.link_call_avatar, message);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each axis runs 1 → 1.2 → 1.5 in 600 ms and then reverses, repeating forever. The result
        // is a continuous pulse between 1x and 1.5x size.
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.2f, 1.5f);
            animator1.setRepeatCount(ValueAnimator.INFINITE);
            animator1.setRepeatMode(ObjectAnimator.REVERSE);

            ObjectAnimator animator2 = ObjectAnimator.ofFloat(this, "scaleY", 1f, 1.2f, 1.5f);
            animator2.setRepeatCount(ValueAnimator.INFINITE);
            animator2.setRepeatMode(ObjectAnimator.REVERSE);

            animatorSet.playTogether(animator1, animator2);
            animatorSet.setDuration(600);
        }
        // Starts on every attach, so a view that is detached and reattached pulses again.
        animatorSet.start();
    }

    @Override
    public void onClick(View v) {
        LinkVideoMessage msg = (LinkVideoMessage) getTag(R.id.link_call_avatar);
        // Unmuting happens before the dialog opens.
        LinkVideoManager.getInstance().setMuted(false);
        showLinkRequestDialog(msg);
        // Removal is posted, so the view leaves its parent after this click handler returns. The
        // resulting detach cancels the animation.
        removeFromParent();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops the infinite repeat, which would otherwise keep animating a detached
        // view.
        if (animatorSet != null) animatorSet.cancel();
    }

    /**
     * 回复连麦申请
     *
     * @param isAnswer: 0-忽略 1-接受
     */
    public static void replyToLinkRequest(AnimatedCircleImageView v, long hId, int isAnswer) {
        // v only supplies the instance that sends the answer. hId and isAnswer pass through
        // unchanged.
        v.sendLinkAnswer(hId, isAnswer);
    }

    public final void sendLinkAnswer(long hId, int isAnswer) {
        LinkVideoApi.answerLink(hId, isAnswer, new ResponseCallback<AnswerLinkData>() {
            @Override
            public void onSuccess(@NonNull AnswerLinkData data) throws Exception {
                Logger.debug("xx", "onSuccess " + data);
                // On success, the returned token is written into the static LinkVideoSession
                // field, where other code can read it.
                LinkVideoSession.tencentToken = data.tencentToken;
            }

            @Override
            public void onError(int code, @NonNull String message) throws Exception {
                // An empty server message is replaced with fixed fallback text, so the toast is
                // never blank.
                if (TextUtils.isEmpty(message)) {
                    message = "连麦状态异常";
                }
                ToastUtils.showToastDefault(message);
                Logger.debug("xx", "onErr " + code + "::" + message);
            }

            @Override
            public void onFail(@NonNull Throwable e) {
                // The base class handling runs before the network-error toast.
                super.onFail(e);
                ToastUtils.showToastDefault("网络异常, 请重试!");
                Logger.debug("xx", "onFail " + e + "::");
            }
        });
    }

    public void removeFromParent() {
        // Posting defers the removal to a later pass of the message queue. The tag is cleared
        // first, and the parent null check makes a second removal harmless.
        this.post(new Runnable() {
            @Override
            public void run() {
                setTag(R.id.link_call_avatar, null);
                if (getParent() != null) {
                    ((ViewGroup) getParent()).removeView(AnimatedCircleImageView.this);
                }
            }
        });
    }
}
