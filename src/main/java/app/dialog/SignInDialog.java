/*
 * Builds and drives the daily sign-in popup: a four-column grid of reward gifts plus a sign-in
 * button. Construction inflates the views and requests the gift list. RewardsCallback fills
 * rewards and calls requestSignIn, which shows the dialog and then either shows the unsigned state
 * or asks the server for today's status. Clicking the button sends the sign-in; its callback
 * animates the claimed gift and, when the animation ends, shows a NoticeDialog with the reward.
 * signingIn is the shared lock; dismissal, error paths and a click while logged out clear it.
 */
package app.dialog;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.OnItemClickListener;
import com.sohu.qianfan.bean.SignInMessageBean;
import com.sohu.qianfan.bean.SignInRewards;
import com.sohu.qianfan.utils.ApiRequests;

import app.adapter.SignInRewardAdapter;

import java.util.ArrayList;
import java.util.List;
import app.util2.AppUtils;

/**
 * 签到弹窗
 */

public class SignInDialog implements View.OnClickListener, OnItemClickListener {

    /**
     * Package-visible so the callback classes can start activities and show toasts with it.
     */
    Activity activity;
    private Dialog dialog;
    /**
     * May be null, and each use checks it. With the two-argument constructor it is assigned only
     * after loadRewards has already been started.
     */
    Callback callback;

    private TextView signInButton;
    private RecyclerView rewardsList;

    /**
     * Holds the same list instance as rewards, so the grid is updated by changing that list and
     * then calling notifyDataSetChanged or animateItem.
     */
    SignInRewardAdapter adapter;

    private boolean cancelable = true; // 默认可取消
    boolean signingIn = false; // 锁：同一时间只允许1个请求

    /**
     * Once set to true it is not reset in this class, so later requestSignIn calls go straight to
     * the check.
     */
    boolean rewardsLoaded; // 标记礼物列表是否已加载
    /**
     * Set by RewardsCallback on any failure or empty list. requestSignIn retries only when this is
     * true, so a load that is still pending is not requested twice.
     */
    boolean rewardsLoadFailed;

    List<SignInRewards> rewards; // 礼物数据集合

    public interface Callback {

        void onLoadFailed();

        void onAlreadySignedIn();

        void onError(int errorCode, String errorMsg);

    }

    /**
     * Centers the window at the px_600 width, then starts the gift-list request. Nothing is shown
     * until that request succeeds and requestSignIn runs.
     */
    public SignInDialog(Activity activity) {
        this.activity = activity;
        initDialog();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = (int) this.activity.getResources().getDimension(R.dimen.px_600);
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(R.drawable.shape_common_white_input_background);
        loadRewards();
    }

    public SignInDialog(Activity activity, Callback callback) {
        this(activity);
        this.callback = callback;
    }

    // 初始化弹窗与视图
    private void initDialog() {
        if (dialog == null) {
            dialog = new Dialog(activity, R.style.QFBaseDialog);
            dialog.setCancelable(cancelable);
            // Releases the signingIn lock on every dismissal, including the close icon and back
            // presses.
            dialog.setOnDismissListener(new SignInDismissListener(this));
            View v = View.inflate(activity, R.layout.dialog_v4_sign_in, null);
            dialog.setContentView(v);

            signInButton = (TextView) v.findViewById(R.id.bt_sign_in);
            rewardsList = (RecyclerView) v.findViewById(R.id.rv_sign_in_panel);
            GridLayoutManager glm = new GridLayoutManager(activity, 4, GridLayoutManager.VERTICAL, false);
            rewardsList.setLayoutManager(glm);
            // With no item animator, notifyDataSetChanged runs no default item animations, leaving
            // adapter.animateItem as the only one.
            rewardsList.setItemAnimator(null);

            // RewardsCallback refills this list in place with clear and addAll, then calls
            // adapter.notifyDataSetChanged.
            rewards = new ArrayList<>();
            adapter = new SignInRewardAdapter(activity, rewards);
            adapter.setOnItemClickListener(this);
            rewardsList.setAdapter(adapter);
            v.findViewById(R.id.iv_sign_in_close).setOnClickListener(this);
            signInButton.setOnClickListener(this);
        }
    }

    // 请求礼物列表
    private void loadRewards() {
        // Cleared before the request so that requestSignIn does not start a second load while this
        // one is pending.
        rewardsLoadFailed = false;
        ApiRequests.getSignInRewards(new RewardsCallback(this));
    }

    // == Views manipulation ==

    // 播放礼物领取动画
    void animateGiftClaim(int round, Animator.AnimatorListener listener) {
        // round is 1-based: round 3 marks and animates index 2. Rounds beyond the list size are
        // ignored, and round must be at least 1.
        if (rewards.size() >= round) {
            setSignInButtonState(false); // 禁用按钮
            rewards.get(round - 1).giftStatus = 2; // 设置已领取标识
            adapter.animateItem(round - 1, listener); // 开始动画
            // 到达最后一轮时，额外礼物变为可领取状态
            if (isFinalRoundReached(round)) {
                int itemCount = rewards.size();
                rewards.get(itemCount - 1).giftStatus = 1;
                rewards.get(itemCount - 1).anim = false;
                adapter.notifyDataSetChanged();
            }
        }
    }

    // 播放额外礼物领取动画
    void animateLastGiftClaim(Animator.AnimatorListener listener) {
        // Expects a non-empty list whose last entry is the extra gift; it does not check giftType.
        setSignInButtonState(false);
        int itemCount = rewards.size();
        rewards.get(itemCount - 1).giftStatus = 2;
        adapter.animateItem(itemCount - 1, listener);
    }

    // 更新礼包的领取状态
    final void updateRewardStates(boolean hasSignedIn, int finishRound, int lastGiftStatus) {
        // 更新签到按钮状态
        setSignInButtonState(!hasSignedIn);
        // 更新礼包领取状态
        if (rewards.size() >= finishRound) {
            // Example: 7 gifts plus the placeholder and finishRound 3 gives status 2 to indices 0
            // to 2, status 1 to indices 3 to 6, and lastGiftStatus to the placeholder. If
            // finishRound exceeds the size, only the button changes.
            for (int i = 0; i < rewards.size(); i++) {
                SignInRewards entity = rewards.get(i);
                if (entity.giftType == 1) {
                    entity.giftStatus = lastGiftStatus; // 最后一个礼物单独处理
                } else {
                    entity.giftStatus = i >= finishRound ? 1 : 2;
                }
                entity.anim = false; // 动画状态重置
            }
            adapter.notifyDataSetChanged();
        }
    }

    // 设置签到按钮的状态
    private void setSignInButtonState(boolean enable) {
        // An enabled button means today is still open. It is also disabled while a claim animation
        // runs.
        String hint = enable ? "我要签到" : "今日已签";
        signInButton.setText(hint);
        signInButton.setTextColor(enable ? Color.parseColor("#FFF6F6F6") : Color.parseColor("#FFFFFFFF"));
        signInButton.setEnabled(enable);
    }

    // 显示签到弹窗
    final void showDialog() {
        // Showing on a finishing activity can fail for lack of a window token.
        if (dialog == null || activity.isFinishing()) return;
        dialog.show();
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null ? dialog.isShowing() : false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // 关闭签到弹窗
            case R.id.iv_sign_in_close:
                dismiss();
                break;
            // 签到
            case R.id.bt_sign_in:
                onSignInClicked();
                break;
        }
    }

    // == 签到流程 ==

    // 检查并签到
    public void requestSignIn(boolean showable) {
        // Until the gift list has loaded, no check is made. Instead, a failed load is retried; a
        // pending load is left alone.
        if (rewardsLoaded) {
            if (!signingIn) {
                // 加锁
                signingIn = true;
                // The dialog is shown before today's status is known, and the check or the
                // unsigned state fills it in afterwards.
                showDialog();
                if (!AppUtils.isLoggedIn()) {
                    // 未登录时显示未签状态，等待用户主动签到
                    updateRewardStates(false, 0, 0);
                } else {
                    requestCheckIn(showable);
                }
            }
        } else {
            // 礼物列表加载失败时重新请求
            if (rewardsLoadFailed) {
                loadRewards();
            }
        }
    }

    // 刷新、并显示弹窗
    public void refresh() {
        // Same as requestSignIn(false), so an already-signed result redraws the grid instead of
        // only notifying.
        requestSignIn(false);
    }

    final void requestCheckIn(boolean showable) {
        ApiRequests.checkSignIn(new CheckSignInCallback(this, showable));
    }

    // 发送签到请求
    private void onSignInClicked() {
        if (!AppUtils.isLoggedIn()) {
            LoginDialog.show(activity, R.string.login_hints);
            // Releases the lock because no request is sent; when logged in, SignInResultCallback
            // decides what happens to the lock.
            signingIn = false;
        } else {
            ApiRequests.signIn(new SignInResultCallback(this));
        }
    }

    // 弹出绑定手机窗口
    final void showBindPhoneDialog() {
        MessageDialog md = new MessageDialog(activity, "请绑定手机号再签到!",
                R.string.back, R.string.bind_phone);
        // The listener gets the prompt itself so that either button can dismiss it.
        md.setListener(new BindPhoneCallback2(this, md));
        md.show();
    }

    // == 动画处理 ==

    // 礼物领取动画结束时展现领奖信息
    Animator.AnimatorListener createAnimationEndListener(SignInMessageBean entity) {
        return new AnimationEndListener(this, entity);
    }

    // 判断是否到了最后一轮额外礼物
    private boolean isFinalRoundReached(int round) {
        int itemCount = rewards.size();
        // Only a list ending in the extra placeholder can reach a final round: with size 8, round
        // 7 or above returns true, and a list without the placeholder always returns false.
        if (rewards.get(itemCount - 1).giftType == 1) {
            return round >= rewards.size() - 1;
        }
        return false;
    }

    // 是否可以领取最后一个额外礼物
    private boolean isLastGiftAvailable() {
        int itemCount = rewards.size();
        // The extra gift counts as available only while its status is 1, which updateRewardStates
        // or animateGiftClaim set.
        return rewards.get(itemCount - 1).giftType == 1 && rewards.get(itemCount - 1).giftStatus == 1;
    }

    // 显示奖励内容
    void showRewardNotice(SignInMessageBean entity) {
        String iconUrl = entity.pic;
        if (TextUtils.isEmpty(iconUrl)) {
            // When the result has no picture, the icon of the claimed round's grid item is used;
            // round is 1-based, as in animateGiftClaim.
            iconUrl = rewards.get(entity.round - 1).pic;
        }
        NoticeDialog nd = new NoticeDialog(activity, entity.name, iconUrl);
        nd.setCancelable(true);
        // While the extra gift is still open, no dismiss callback is set on the notice.
        if (!isLastGiftAvailable()) {
            // 没有可领取的额外礼物时，设置关闭回调
            nd.setDismissCallback(new DelayedDismissListener(this));
        }
        nd.show();
        // 3秒后处理奖励提示弹窗
        new Handler().postDelayed(new ConditionalRunnable(this, nd), 3000);
    }

    @Override
    public void onItemClick(View view, int position) {
        // 点击可领取的额外礼物时给出领取请求
        SignInRewards entity = rewards.get(position);
        // Only the extra gift with status 1 sends a request; taps on any other item do nothing.
        if (entity.giftType == 1 && entity.giftStatus == 1) {
            ApiRequests.getSignInMoreGifts(new SignInListener(this));
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
