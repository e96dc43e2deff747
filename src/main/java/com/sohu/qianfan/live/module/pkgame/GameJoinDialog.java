/*
 * Runs the bottom-sheet flow where an anchor turns auto-accepted PK invites on or off, or actively
 * searches for an opponent, and then sees the matched pair. When the content is ready, a server
 * query picks the starting state. setState swaps the toggle panel into contentContainer and
 * updates its widgets, and onGameProcess swaps in the result panel. A manual match posts a
 * MatchTask on the match button, which requests a match about once a second for up to ten seconds.
 * show, setState and onGameProcess all share the state field, and show resets the two end states
 * to auto-on before the dialog appears.
 */
package com.sohu.qianfan.live.module.pkgame;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import app.runtime.DeviceInfo;
import com.sohu.qianfan.base.BaseGravityDialog;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.base.view.webapp.QFWebViewConfig;
import com.sohu.qianfan.base.view.webapp.QFWebViewDialog;
import app.live2.RoomInfoManager;
import com.sohu.qianfan.live.module.pkgame.bean.GameProcessInfo;
import com.sohu.qianfan.live.module.pkgame.bean.JoinQualify;
import app.net.ResponseCallback;
import app.util2.DebounceGuard;
import com.sohu.qianfan.utils.DeviceApi;
import app.util2.DensityUtil;

import image.ImageLoader;

import linkvideo.LinkVideoManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 约战流程浮层
 */
@NBSInstrumented
public class GameJoinDialog extends BaseGravityDialog implements View.OnClickListener {
    // 此处UI不是以Window方式替换View, 而是代码Add/Remove
    private FrameLayout contentContainer;
    private View toggleView;
    private TextView statusText;
    private TextView matchButton;
    private View scanAnimView;
    private TextView inviteToggle;
    private View cancelButton;
    private View resultView;
    private View leftPlayerFrame;
    private View rightPlayerFrame;
    private ImageView leftAvatar;
    private ImageView rightAvatar;
    private View vsIcon;
    private TextView matchResultText;

    private String anchorUid;
    private String subjectUrl;
    /**
     * Holds one of the five state constants below and starts at 0, which is stateAutoOn. show
     * relies on their order: values above stateMatching are end states.
     */
    private int state;
    private Animation scaleAnim;
    private Animation rightInAnim;
    private Animation leftInAnim;
    /**
     * Null whenever no match is running; a request that finishes compares against this reference
     * to tell whether its run was cancelled.
     */
    private Runnable matchTask;
    /**
     * Posted on contentContainer after a result and removed in dismiss, so closing the dialog by
     * hand before the three seconds are up leaves no pending dismiss.
     */
    private Runnable dismissTask;
    private Animation rotateAnim;

    /**
     * These are instance finals with constant initializers, which is what lets them serve as
     * switch case labels.
     */
    private final int stateAutoOn = 0;
    private final int stateAutoOff = 1;
    private final int stateMatching = 2;
    private final int stateNoMatch = 3;
    private final int stateResult = 4; // dismiss state

    public GameJoinDialog(Context context) {
        super(context);
        dismissTask = new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        };
    }

    @Override
    public void onContentReady(View contentView) {
        // Every later panel swap goes through contentContainer, so setState and dismiss depend on
        // this method having run.
        contentContainer = (FrameLayout) contentView.findViewById(R.id.fl_game_content);
        findViewById(R.id.tv_goto_subject_h5).setOnClickListener(this);
        // 进入后查询是否自动加入
        checkJoinQualify();
    }

    private void checkJoinQualify() {
        DeviceApi.getJoinQualify(new ResponseCallback<JoinQualify>() {
            @Override
            public void onSuccess(@NonNull JoinQualify data) throws Exception {
                // Any autoSwitch value other than 1 counts as off.
                int state = data.autoSwitch == 1 ? stateAutoOn : stateAutoOff;
                setState(state);
            }

            @Override
            public void onErrorOrFail() {
                // 默认开启
                setState(stateAutoOn);
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Only the auto-dismiss and the spinner are stopped here. A running MatchTask keeps
        // polling while the dialog is hidden, which is why show restarts the spinner when the
        // state is still matching.
        contentContainer.removeCallbacks(dismissTask); // 清理自动dismiss
        stopScanAnimation();
    }

    @Override
    public void show() {
        // stateNoMatch and stateResult are both above stateMatching, so reopening after either one
        // starts again from the auto-on panel.
        if (state > stateMatching) {
            // 结束状态不允许直接show
            setState(stateAutoOn);
        } else if (state == stateMatching) {
            startScanAnimation();
        }
        super.show();
    }


    /**
     * The entrance calls this before show. anchorUid decides which side of the result belongs to
     * this anchor, and url is the page behind the subject link.
     */
    public void setAnchor(String uid, String url) {
        anchorUid = uid;
        subjectUrl = url;
    }

    /**
     * stateAutoOn - 自动约战已开启
     * stateAutoOff - 自动约战已关闭
     * stateMatching - 匹配等待状态
     * stateNoMatch - 匹配未中状态，等待重新入
     */
    final void setState(int state) {
        this.state = state;
        // The toggle panel is inflated once, without being attached, and then reused; its click
        // listeners are set only on that first pass.
        if (toggleView == null) {
            toggleView = LayoutInflater.from(context).inflate(R.layout.layout_pkgame_apply_part_toggle, contentContainer, false);
            statusText = (TextView) toggleView.findViewById(R.id.tv_game_status_des);
            matchButton = (TextView) toggleView.findViewById(R.id.tv_game_match);
            scanAnimView = toggleView.findViewById(R.id.iv_game_anim_scan);
            inviteToggle = (TextView) toggleView.findViewById(R.id.tv_game_invited_toggle);
            cancelButton = toggleView.findViewById(R.id.tv_game_scan_cancel);
            matchButton.setOnClickListener(this);
            inviteToggle.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
        }
        // Each state change stops the spinner first, and only the matching case starts it again,
        // so it never keeps turning in another state.
        stopScanAnimation();
        scanAnimView.setVisibility(state == stateMatching ? View.VISIBLE : View.GONE);
        // The cancel button stays visible after a failed match as well; tapping it returns to
        // auto-on.
        cancelButton.setVisibility(state == stateMatching || state == stateNoMatch ? View.VISIBLE : View.GONE);
        // update view content
        switch (state) {
            case stateAutoOn:
                // 主播非主动匹配, 显示开启状态
                statusText.setText(R.string.pkgame_status_random_match);
                matchButton.setText("");
                matchButton.setEnabled(true);
                matchButton.setSelected(false);
                matchButton.setBackgroundResource(R.drawable.selector_pkgame_apply);
                inviteToggle.setVisibility(View.VISIBLE);
                // The invite toggle's selected flag mirrors whether auto-join is on, and it is the
                // value that setInviteEnabled receives.
                inviteToggle.setSelected(true);
                inviteToggle.setText(context.getString(R.string.pkgame_auto_join_toggle, "开启"));
                break;
            case stateAutoOff:
                // 主播非主动匹配, 显示关闭状态
                statusText.setText(R.string.pkgame_status_random_match);
                matchButton.setText("");
                matchButton.setEnabled(true);
                // Here the selected flag on the match button marks auto-join as off; onClick reads
                // it and shows a guide toast instead of starting a match.
                matchButton.setSelected(true);
                matchButton.setBackgroundResource(R.drawable.selector_pkgame_apply);
                inviteToggle.setVisibility(View.VISIBLE);
                inviteToggle.setSelected(false);
                inviteToggle.setText(context.getString(R.string.pkgame_auto_join_toggle, "关闭"));
                break;
            case stateMatching:
                // 主播主动匹配过程中状态
                statusText.setText(R.string.pkgame_status_matching);
                matchButton.setEnabled(false);
                matchButton.setText(R.string.pkgame_matching);
                matchButton.setBackgroundResource(R.drawable.ic_pkw_matching);
                inviteToggle.setVisibility(View.GONE);
                startScanAnimation();
                break;
            case stateNoMatch:
                // 主播主动匹配，失败后状态
                statusText.setText(R.string.pkgame_status_sorry_no_match);
                matchButton.setEnabled(true);
                matchButton.setText(R.string.pkgame_retry_match);
                matchButton.setBackgroundResource(R.drawable.ic_pkw_matching);
                inviteToggle.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // update content container
        if (contentContainer.getChildAt(0) != toggleView) {
            contentContainer.removeAllViewsInLayout();
            contentContainer.addView(toggleView);
        }
    }


    /**
     * 外部PK游戏状态推送
     */
    public void onGameProcess(GameProcessInfo process) {
        // 推送pk结果时, 游戏完成匹配
        cancelMatchTimeout();
        stopScanAnimation();
        // The state becomes the result even while the dialog is hidden, so the next show goes back
        // to auto-on and does not show this result.
        state = stateResult;
        if (!isShowing()) {
            return;
        }

        if (resultView == null) {
            resultView = LayoutInflater.from(context).inflate(R.layout.layout_pkgame_apply_part_result, contentContainer, false);
            vsIcon = resultView.findViewById(R.id.iv_pkgame_icon_vs);
            leftPlayerFrame = resultView.findViewById(R.id.fl_pkgame_player_left);
            leftAvatar = (ImageView) resultView.findViewById(R.id.iv_pkgame_player_left);
            rightPlayerFrame = resultView.findViewById(R.id.fl_pkgame_player_right);
            rightAvatar = (ImageView) resultView.findViewById(R.id.iv_pkgame_player_right);
            matchResultText = (TextView) resultView.findViewById(R.id.tv_pkgame_match_result);
        }
        // update content container
        if (contentContainer.getChildAt(0) != resultView) {
            contentContainer.removeAllViewsInLayout();
            contentContainer.addView(resultView);
        }
        // When this anchor sent the invite, the sender's avatar goes left and the receiver's goes
        // right; otherwise the sides swap. Either way this anchor sits on the left and the other
        // side's nickname is shown.
        boolean isInviter = TextUtils.equals(process.from, anchorUid);
        ImageLoader.getInstance().setErrorImage(R.drawable.ic_error_default_header).displayImage(isInviter ? process.fromAvatar : process.toAvatar, leftAvatar);
        ImageLoader.getInstance().setErrorImage(R.drawable.ic_error_default_header).displayImage(isInviter ? process.toAvatar : process.fromAvatar, rightAvatar);
        showOpponentName(isInviter ? process.toNickName : process.fromNickName);
        // 显示动画
        playResultAnimation();
        // 3秒后自动dismiss
        contentContainer.postDelayed(dismissTask, 3000);
    }

    private void showOpponentName(String opponentName) {
        String resultContent = context.getString(R.string.pkgame_match_result, opponentName);
        SpannableStringBuilder builder = new SpannableStringBuilder(resultContent);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#e0b873"));
        // The colour span starts at a fixed index of 4, so the formatted resource text must place
        // the opponent's name after exactly four leading characters. A null name would throw at
        // length().
        builder.setSpan(span, 4, 4 + opponentName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        matchResultText.setText(builder);
    }

    private void playResultAnimation() {
        // The animations are built once and reused for later results.
        if (leftInAnim == null) {
            // Each frame slides in from one of its own widths off its side to its laid-out
            // position over 900 ms, speeding up as it goes.
            leftInAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            leftInAnim.setDuration(900);
            leftInAnim.setInterpolator(new AccelerateInterpolator());
        }
        if (rightInAnim == null) {
            rightInAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            rightInAnim.setDuration(900);
            rightInAnim.setInterpolator(new AccelerateInterpolator());
        }
        if (scaleAnim == null) {
            // The VS icon shrinks from 2.1 times to normal size about its centre over 450 ms.
            scaleAnim = new ScaleAnimation(2.1f, 1, 2.1f, 1,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnim.setDuration(450);
        }
        // The icon is hidden first and appears with its scale animation 1000 ms later, just after
        // the 900 ms slides have ended.
        vsIcon.setVisibility(View.GONE);
        vsIcon.postDelayed(new Runnable() {
            @Override
            public void run() {
                vsIcon.startAnimation(scaleAnim);
                vsIcon.setVisibility(View.VISIBLE);
            }
        }, 1000);
        // Clearing first lets a repeated result restart both slides from the beginning.
        leftPlayerFrame.clearAnimation();
        rightPlayerFrame.clearAnimation();
        rightPlayerFrame.startAnimation(rightInAnim);
        leftPlayerFrame.startAnimation(leftInAnim);
    }


    private void startScanAnimation() {
        if (rotateAnim == null) {
            // One full turn every 1600 ms at constant speed, repeating until cancelled.
            rotateAnim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnim.setRepeatMode(Animation.RESTART);
            rotateAnim.setRepeatCount(Animation.INFINITE);
            rotateAnim.setInterpolator(new LinearInterpolator());
            rotateAnim.setDuration(1600);
        }
        scanAnimView.clearAnimation(); // 避免连续启动
        scanAnimView.startAnimation(rotateAnim);
    }

    private void stopScanAnimation() {
        // Does nothing if the spinner was never started. rotateAnim is first built in
        // startScanAnimation, and by then setState has already found scanAnimView.
        if (rotateAnim != null) {
            rotateAnim.cancel();
            scanAnimView.clearAnimation();
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.tv_goto_subject_h5: {
                // 专题H5页
                if (!TextUtils.isEmpty(subjectUrl)) {
                    openSubjectPage(subjectUrl);
                }
                break;
            }
            case R.id.tv_game_invited_toggle: {
                // 邀请状态
                if (DebounceGuard.isDebounced(v, 1000)) {
                    break;
                }
                // The view's selected flag is passed in as the current on/off setting.
                setInviteEnabled(v.isSelected());
                break;
            }
            case R.id.tv_game_match: {
                // 主动匹配/重试
                if (LinkVideoManager.getInstance().isLinkModeActive()) {
                    // PK连麦无法匹配
                    ToastUtil.show(R.string.pkgame_link_murder_pk);
                    break;
                }
                // Selected means auto-join is off (see stateAutoOff), and matching is refused in
                // that case.
                if (v.isSelected()) {
                    ToastUtil.show(R.string.pkgame_guide_join_open);
                    break;
                }
                setState(stateMatching);
                // A delay of 0 runs the first match request on the next pass of the main loop;
                // MatchTask schedules every later run itself.
                scheduleMatchTimeout(0);
                break;
            }
            case R.id.tv_game_scan_cancel: {
                // 取消匹配
                cancelMatchTimeout();
                setState(stateAutoOn);
                break;
            }
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    private void setInviteEnabled(final boolean enabled) {
        // enabled表示当前状态，所以是1-enabled
        DeviceApi.setAutoJoinSwitch(1 - (enabled ? 1 : 0), new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String data) throws Exception {
                // The state changes only once the server confirms. On failure the panel keeps its
                // old state and a toast asks the user to retry.
                setState(enabled ? stateAutoOff : stateAutoOn);
                ToastUtil.show(enabled ? "你不会再收到PK邀请" : "你可以进行PK啦");
            }

            @Override
            public void onErrorOrFail() {
                ToastUtil.show((enabled ? "关闭" : "开启") + "邀请失败,请重试");
            }
        });
    }

    private void openSubjectPage(String subUrl) {
        if (TextUtils.isEmpty(subUrl) || !subUrl.contains("http")) {
            return;
        }
        QFWebViewConfig config = new QFWebViewConfig();
        config.showHeader = false;
        config.height = Gravity.BOTTOM;
        config.width = DensityUtil.getInstance(getContext()).getScreenHeight() / 2;

        Map<String, String> params = new HashMap<>();
        // The ids come from RoomInfoManager, not from the anchorUid passed to setAnchor.
        params.put("useruid", RoomInfoManager.getInstance().getUid2());
        params.put("anchoruid", RoomInfoManager.getInstance().getAnchorUid());
        params.put("var", DeviceInfo.getInstance().getVar());
        config.params = params;
        config.backgroundColor = R.color.transparent;
        QFWebViewDialog dialog = QFWebViewDialog.createWithConfig(subUrl, config);
        // Outside a FragmentActivity context the subject link does nothing.
        if (context instanceof FragmentActivity) {
            dialog.show(((FragmentActivity) context).getSupportFragmentManager(), QFWebViewDialog.TAG);
        }
    }


    private void scheduleMatchTimeout(long delay) {
        ensureMatchTask();
        // The task is posted on matchButton, so cancelMatchTimeout must remove it from that same
        // view.
        matchButton.postDelayed(matchTask, delay);
    }

    /**
     * Also drops the task, so the next manual match builds a new MatchTask with a fresh start time
     * and retry count.
     */
    final void cancelMatchTimeout() {
        if (matchTask != null) {
            matchButton.removeCallbacks(matchTask);
            matchTask = null;
        }
    }

    private void ensureMatchTask() {
        if (matchTask == null) {
            matchTask = new MatchTask(this);
        }
    }

    /**
     * Polls the server for a match. The first run stamps startTime, each run sends requestMatch
     * with a growing retry count, and ten seconds after the first run the task resets itself and
     * shows the no-match state.
     */
    public class MatchTask implements Runnable {
        final GameJoinDialog dialog;
        /**
         * Zero means no run has happened yet in the current search.
         */
        private long startTime;
        /**
         * Time of the latest run; onFinish reads it to measure how long the request took.
         */
        long currentTime;
        private int retryCount;

        MatchTask(GameJoinDialog joinDialog) {
            dialog = joinDialog;
        }

        final void resetRetry() {
            startTime = 0;
            currentTime = 0;
            retryCount = 0;
        }

        @Override
        public void run() {
            currentTime = System.currentTimeMillis();
            if (startTime == 0) {
                startTime = currentTime;
            }
            // The search ends ten seconds after the first run. Resetting the counters lets the
            // same task start a fresh ten-second window if matching is tried again.
            if (currentTime - startTime >= 10 * 1000) {
                // 重置
                resetRetry();
                // 提示无人加入
                dialog.setState(GameJoinDialog.this.stateNoMatch);
                return;
            }

            // 请求匹配
            retryCount++;
            DeviceApi.requestMatch(retryCount, new ResponseCallback<String>() {
                int done = 0;

                @Override
                public void onSuccess(@NonNull String data) throws Exception {
                    // done stops onFinish from scheduling another request after a success.
                    done = 1;
                    resetRetry();
                    dialog.cancelMatchTimeout();
                }

                @Override
                public void onFinish() {
                    // 未成功则约每秒重试一次
                    if (done != 1 && dialog.matchTask == MatchTask.this) {
                        // For example, a request that took 300 ms posts the next run in 700 ms.
                        // One that took 1500 ms is capped at 1000, giving a delay of 0, so runs
                        // start about once a second.
                        long delay = System.currentTimeMillis() - currentTime;
                        delay = delay > 1000 ? 1000 : delay;
                        dialog.scheduleMatchTimeout(1000 - delay);
                    }
                }
            });
        }
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public int getBackgroundRes() {
        return R.color.transparent;
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.layout_pkgame_apply;
    }
}
