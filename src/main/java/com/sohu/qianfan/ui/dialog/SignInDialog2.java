/*
 * Shows the daily check-in panel, either as a floating dialog or embedded as a fragment, depending
 * on the show type in its arguments. onActivityCreated builds the four-column reward grid and
 * loads the reward list, and only once that list arrives does it fetch the check-in status for the
 * grid, day counter and button. Tapping the button runs signIn, which updates the grid and counter
 * and then shows a reward popup, or first claims the bonus gift. A login receiver, registered only
 * while logged out, reloads everything after login.
 */
package com.sohu.qianfan.ui.dialog;

import com.sohu.qianfan.utils.DateUtils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.adapter.SignInRewardsAdapter2;
import com.sohu.qianfan.base.view.MultiStateView;
import com.sohu.qianfan.bean.CheckSignInMessageBean;
import com.sohu.qianfan.bean.SignInMessageBean;
import com.sohu.qianfan.bean.SignInRewards;
import com.sohu.qianfan.bean.SignInRewardsMeta;
import com.sohu.qianfan.qfhttp.base.QFHttp;
import com.sohu.qianfan.ui.activity.BindPhoneActivity;

import app.util.ToastUtils;
import app.util.UserPrefs;

import app.util2.CallbackWrapper;
import app.util2.LogWriter;
import com.sohu.qianfan.loginModule.module.login.ui.LoginActivityDialog;
import app.util2.QianfanApi;

import java.util.List;

import com.sohu.qianfan.base.view.ConfirmDialog;

import app.runtime.DeviceInfo;

import app.net.Response;
import app.net.ResponseCallback;

import app.dialog.RewardsDialog;

/**
 * 签到弹窗
 */
public class SignInDialog2 extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Fragment tag used when show adds the dialog to the activity's fragment manager.
     */
    public static final String TAG = SignInDialog2.class.getSimpleName();

    /**
     * onCreate copies this value into showType, and getLayoutId, initViews, showRewardDialog and
     * the already-signed-in branch of signIn all branch on it.
     */
    public static final int TYPE_DIALOG = 0;             // 弹窗形式显示
    public static final int TYPE_FRAGMENT = 1;           // fragment形式显示
    public static final String SHOW_TYPE_KEY = "SHOW_TYPE";

    public RecyclerView rvRewards;             // 礼物显示列表
    public MultiStateView stateView;           // 礼物列表可以进行失败重试
    public TextView tvDays;            // 当前连续签到天数
    public Button btnSignIn;           // 进行当日签到
    // 是否正在网络请求签到接口中
    public boolean isRequesting;

    /**
     * Created in setupRecyclerView, so every method that reads it depends on onActivityCreated
     * having run first.
     */
    public SignInRewardsAdapter2 rewardsAdapter;

    //形式 弹窗/Fragment
    public int showType;

    /**
     * Non-null only between registerLoginReceiver and unregisterLoginReceiver, which is what lets
     * the unregister call tell whether there is anything to remove.
     */
    public BroadcastReceiver loginReceiver;

    /**
     * Builds the embedded variant: its arguments carry TYPE_FRAGMENT, so the fragment layout is
     * used, no close icon is wired and reward popups leave the panel in place.
     */
    public static SignInDialog2 newInstance() {
        SignInDialog2 pushOpenDialog = new SignInDialog2();
        Bundle bundle = new Bundle();
        bundle.putInt(SHOW_TYPE_KEY, TYPE_FRAGMENT);
        pushOpenDialog.setArguments(bundle);
        return pushOpenDialog;
    }

    /**
     * Returns null without showing anything when the context is not a FragmentActivity or is
     * finishing; otherwise adds a cancelable dialog-mode instance under TAG.
     */
    public static SignInDialog2 show(Context cxt) {
        if (!(cxt instanceof FragmentActivity)) {
            return null;
        }
        FragmentActivity activity = (FragmentActivity) cxt;
        if (activity.isFinishing()) {
            return null;
        }
        SignInDialog2 signInDialog = new SignInDialog2();
        signInDialog.setCancelable(true);
        Bundle bundle = new Bundle();
        bundle.putInt(SHOW_TYPE_KEY, TYPE_DIALOG);
        signInDialog.setArguments(bundle);
        FragmentTransaction fragmentManager = activity.getSupportFragmentManager().beginTransaction();
        fragmentManager.add(signInDialog, TAG);
        // Committing while allowing state loss avoids an exception when this runs after the
        // activity has saved its state, at the cost of the transaction possibly being lost.
        fragmentManager.commitAllowingStateLoss();
        return signInDialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the login receiver if it is still registered, so it cannot fire against
        // destroyed views.
        unregisterLoginReceiver();
    }

    @Override
    public void initViews() {
        tvDays = (TextView) findView(R.id.tv_signin_days);
        stateView = (MultiStateView) findView(R.id.multi_signin);
        rvRewards = (RecyclerView) findView(R.id.rcv_signin);
        btnSignIn = (Button) findView(R.id.btn_signin);
        tvDays.setPadding(0, 0, 0, 0);
        // Shows "0 天" until loadSignInStatus supplies the real count.
        setDayCount(0);
        stateView.setStateListener(new MultiStateView.StateListener() {
            @Override
            public void onStateInflated(int viewState, @NonNull View view) {
                // State 1 is what loadGifts sets on failure or an empty list, so tapping that view
                // retries the request.
                if (viewState == 1) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadGifts();
                        }
                    });
                }
            }

            @Override
            public void onStateChanged(int viewStatus) {

            }
        });
        btnSignIn.setOnClickListener(this);
        // The close icon is wired only in dialog mode, where the dialog layout is the one
        // inflated.
        if (showType == TYPE_DIALOG) {
            findView(R.id.iv_signin_close).setOnClickListener(this);
        }
    }

    @Override
    public void applyWindowParams(Window window, WindowManager.LayoutParams lp) {
        // The decor background is made transparent before the base class applies its parameters,
        // and the dim amount is set afterwards so that 0.5 is the value finally written back to
        // the window.
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        super.applyWindowParams(window, lp);
        lp.dimAmount = 0.5f;
        window.setAttributes(lp);
    }

    /**
     * Skips everything if the host activity is finishing, because a dialog cannot be shown on it.
     */
    public final void showRewardDialog(SignInMessageBean msg, @Nullable SignInMessageBean moreGift) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(msg.pic)) {
            // Falls back to the grid item for this round when the server sent no picture; round is
            // 1-based, so round 3 takes the picture of item index 2.
            msg.pic = rewardsAdapter.getItem(msg.round - 1).pic;
        }
        final RewardsDialog dialog = new RewardsDialog(context, msg.name, msg.pic);
        if (moreGift != null) {
            dialog.setHorizontalContent(moreGift.name, moreGift.pic);
        } else {
            dialog.hideHorizontal();
        }
        dialog.setCancelable(true);
        if (showType == TYPE_DIALOG) {
            // In dialog mode the check-in dialog closes first so that only the reward popup stays
            // on screen.
            dismissAllowingStateLoss();
        }
        dialog.show();
        // Closes the reward popup after 2000 ms, but only if the host activity is still alive and
        // the popup is still showing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (context instanceof FragmentActivity && !((FragmentActivity) context).isFinishing()) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        }, 2000);
    }

    /**
     * Must run before loadGifts, which fills the adapter created here.
     */
    public final void setupRecyclerView() {
        GridLayoutManager manager = new GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false);
        rvRewards.setLayoutManager(manager);
        final int itemSpacing = getResources().getDimensionPixelOffset(R.dimen.px_10);
        rvRewards.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = itemSpacing;
                outRect.right = itemSpacing;
                outRect.top = itemSpacing;
                outRect.bottom = itemSpacing;
            }
        });
        rewardsAdapter = new SignInRewardsAdapter2();
        rvRewards.setAdapter(rewardsAdapter);
        int padding = getResources().getDimensionPixelOffset(R.dimen.px_20);
        int margin = getResources().getDimensionPixelOffset(R.dimen.px_60);
        // Four columns share the screen width minus both margins and three gaps; with a 1080 px
        // screen and offsets of 60 and 20, that is (1080 - 120 - 60) / 4 = 225.
        int itemWidth = (DeviceInfo.getInstance().getScreenWidth() - (margin * 2) - 3 * padding) / 4;
        rewardsAdapter.setItemWidth(itemWidth);
        // The state view is sized for two rows of items at a 16:13 height ratio plus two gaps; for
        // a 225 px item that gives 225 * 16 / 13 = 276 (integer division), then 276 * 2 + 40 =
        // 592.
        ViewGroup.LayoutParams layoutParams = stateView.getLayoutParams();
        // fixme 改用比例
        layoutParams.height = itemWidth * 16 / 13 * 2 + 2 * padding;
        stateView.setLayoutParams(layoutParams);
    }

    /**
     * 最后一个礼物是否可领取
     */
    public final boolean isLastGiftReady() {
        boolean ready = false;
        if (rewardsAdapter.getData() == null) {
            return ready;
        }
        // Ready means the last item is the bonus entry (giftType 1) and its status is 1.
        if (rewardsAdapter.getItem(rewardsAdapter.getData().size() - 1).giftType == 1 &&
                rewardsAdapter.getItem(rewardsAdapter.getData().size() - 1).giftStatus == 1) {
            ready = true;
        }
        return ready;
    }

    /**
     * 加载礼物列表
     */
    public final void loadGifts() {
        // Puts the state view into state 3 while the request is pending; success with data
        // switches it to 0, and empty data or any error switches it to 1.
        stateView.setViewState(3);
        QianfanApi.fetchCheckinGift(new CallbackWrapper<SignInRewardsMeta>(new ResponseCallback<SignInRewardsMeta>() {
            @Override
            public void onSuccess(@NonNull SignInRewardsMeta signInRewardsMeta) throws Exception {
                List<SignInRewards> rewardList = null;
                if (signInRewardsMeta.gifts != null && signInRewardsMeta.gifts.size() > 0) {
                    rewardList = signInRewardsMeta.gifts;
                    // When the server flags a bonus, a synthetic giftType 1 entry is appended to
                    // the server's list, named after the number of regular gifts, for example
                    // "签到7天大礼" for seven gifts, and using a picture from the app package.
                    if (signInRewardsMeta.moreGift) {
                        // 设置last item
                        SignInRewards last = new SignInRewards();
                        last.giftType = 1;
                        last.name = "签到" + rewardList.size() + "天大礼";
                        last.pic = "android.resource://" + context.getPackageName() + "/2131231893";
                        rewardList.add(last);
                    }
                    rewardsAdapter.setNewData(rewardList);
                    // Status is requested only after the grid has data, because updateGiftStatus
                    // returns early while the adapter is empty.
                    stateView.setViewState(0);
                    // State view 有数据后再查询签到状态
                    loadSignInStatus();
                } else {
                    stateView.setViewState(1);
                }
            }

            @Override
            public void onFail(@NonNull Throwable t) {
                super.onFail(t);
                stateView.setViewState(1);
            }

            @Override
            public void onError(int code, @NonNull String msg) throws Exception {
                stateView.setViewState(1);
            }
        }) {
            @Override
            public void onResponse(@NonNull Response<SignInRewardsMeta> response) throws Exception {
                super.onResponse(response);
                String beaconInfo = null;
                if (response.getStatus() == QFHttp.ResultStatus.STATUS_SUCCESS) {
                    beaconInfo = String.format("#80002#签到请求成功#%s#%s#%s#", "https://api.example/activity/checkin/v4p3/checkinGift.android", response.getMessage(), UserPrefs.getUserId());
                } else if (response.getStatus() == QFHttp.ResultStatus.STATUS_ERROR) {
                    beaconInfo = String.format("#80500#签到请求失败#%s#%s#%s#", "https://api.example/activity/checkin/v4p3/checkinGift.android", response.getMessage(), UserPrefs.getUserId());
                }
                // For statuses other than success or error, beaconInfo is still null when it is
                // written.
                LogWriter.writeLog("80000", beaconInfo);
            }
        });
    }

    public final void updateSignInButton(boolean hasCheckin) {
        // The button is disabled once the day is checked in, so it cannot send a second request
        // for the same day.
        btnSignIn.setEnabled(!hasCheckin);
        if (hasCheckin) {
            btnSignIn.setText("已签到");
        } else {
            btnSignIn.setText("签到");
        }
    }

    /**
     * Rebuilds every item's status from the finished round count: regular items before index round
     * become 2 and the rest become 1, so round 3 marks indices 0 to 2 as 2; the bonus item takes
     * the server's gift value instead.
     */
    public final void updateGiftStatus(int round, int gift) {
        if (rewardsAdapter.getData() == null) {
            return;
        }
        // Skips the update when the server's round count exceeds the items shown, which leaves the
        // grid unchanged.
        if (rewardsAdapter.getData().size() < round) {
            return;
        }
        for (int i = 0, size = rewardsAdapter.getData().size(); i < size; i++) {
            SignInRewards signInRewards = rewardsAdapter.getItem(i);
            if (signInRewards.giftType == 1) {
                signInRewards.giftStatus = gift;
            } else {
                signInRewards.giftStatus = i < round ? 2 : 1;
            }
            // Clears the animation flag on every item, so a full refresh shows the new states
            // without animating them.
            signInRewards.anim = false;
        }
        rewardsAdapter.notifyDataSetChanged();
    }

    public final void registerLoginReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.sohu.qianfan.receiver.ACTION_LOGIN_SUCCESS");
        // The receiver object is created once and reused, but each call registers it again with
        // the context.
        if (loginReceiver == null) {
            loginReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // After a successful login the grid is cleared and reloaded for the new user,
                    // and the receiver unregisters itself because it is needed only once.
                    if (intent.getAction().equals("com.sohu.qianfan.receiver.ACTION_LOGIN_SUCCESS")) {
                        rewardsAdapter.reset();
                        loadGifts();
                        unregisterLoginReceiver();
                    }
                }
            };
        }
        context.registerReceiver(loginReceiver, intentFilter);
    }

    public final void showBindPhoneDialog() {
        // Shown when sign-in fails with code 118; confirming opens BindPhoneActivity, and both
        // buttons close the prompt.
        final ConfirmDialog dialog = new ConfirmDialog(context, "请绑定手机号再签到!", R.string.cancel, R.string.bind_phone);
        dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent(context, BindPhoneActivity.class);
                context.startActivity(intent);
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public final void setDayCount(int count) {
        // The non-breaking space keeps the number and its unit on one line; for count 7 the text
        // is "7", the space and "天", three characters in all.
        String msg = count + "\u00a0天";
        SpannableString sp = new SpannableString(msg);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(33, true) {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setFakeBoldText(true);
            }

            @Override
            public void updateMeasureState(TextPaint ds) {
                super.updateMeasureState(ds);
                ds.setFakeBoldText(true);
            }
        };
        // Spans are measured from the end, so any number of digits works: for "7 天", range 0–1 is
        // the number at 33 dp in fake bold, 1–2 is the space at 10 dp and 2–3 is the unit at 17
        // dp.
        sp.setSpan(sizeSpan, 0, msg.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new AbsoluteSizeSpan(10, true), msg.length() - 2, msg.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new AbsoluteSizeSpan(17, true), msg.length() - 1, msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvDays.setText(sp);
    }

    /**
     * click handle
     */
    public final void signIn() {
        // onClick returns early while this is true, which prevents duplicate requests; onFinish
        // clears it whatever the outcome.
        isRequesting = true;
        QianfanApi.checkinSignIn(new ResponseCallback<SignInMessageBean>() {
            @Override
            public void onSuccess(@NonNull SignInMessageBean signInMessageBean) {
                boolean isGiftUpdated = false;
                // round is 1-based, so the reward for round 1 is item index 0 and is marked with
                // status 2.
                if (rewardsAdapter.getItem(signInMessageBean.round - 1) != null) {
                    rewardsAdapter.getItem(signInMessageBean.round - 1).giftStatus = 2;
                    rewardsAdapter.notifyItemChanged(signInMessageBean.round - 1);
                    // With seven regular gifts plus the bonus, size is 8, so round 7 reaches 7 >=
                    // 7 and the bonus item becomes claimable, which routes the flow to claimGift
                    // instead of the plain popup.
                    if (signInMessageBean.round >= rewardsAdapter.getData().size() - 1) {
                        if (rewardsAdapter.getItem(rewardsAdapter.getData().size() - 1).giftType == 1) {
                            rewardsAdapter.getItem(rewardsAdapter.getData().size() - 1).giftStatus = 1;
                            isGiftUpdated = true;
                        }
                    }
                }
                // Stores today's date in compact form, and the 119 branch below does the same.
                UserPrefs.saveSignInDate(DateUtils.formatTodayCompact());
                setDayCount(signInMessageBean.round);

                updateSignInButton(true);
                // 弹窗
                if (!isGiftUpdated) {
                    // Without a bonus, the popup shows only today's reward; otherwise claimGift
                    // shows it after requesting the bonus.
                    showRewardDialog(signInMessageBean, null);
                } else {
                    claimGift(signInMessageBean);
                }
            }

            @Override
            public void onError(int errCode, @NonNull String errMsg) {
                // Code 118 leads to the bind-phone prompt, code 119 to the already-signed-in
                // handling, and any other code to a generic failure toast.
                switch (errCode) {
                    case 118:
                        // push dialog
                        // 需要绑定手机号
                        showBindPhoneDialog();
                        break;
                    case 119:
                        ToastUtils.showToastDefault("今天已签到");
                        UserPrefs.saveSignInDate(DateUtils.formatTodayCompact());
                        updateSignInButton(true);
                        // In dialog mode the dialog simply closes; the embedded panel stays
                        // visible and instead reloads the status so the grid and counter match the
                        // server.
                        if (showType == TYPE_DIALOG) {
                            dismiss();
                        } else {
                            loadSignInStatus();
                        }
                        break;
                    default:
                        ToastUtils.showToastDefault("签到失败，请稍后重试！");

                        break;
                }
            }

            @Override
            public void onFail(@NonNull Throwable t) {
                super.onFail(t);
                ToastUtils.showToastDefault("网络错误,请重试");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success, error or failure, so the button can be used again.
                isRequesting = false;
            }
        });
    }

    public final void unregisterLoginReceiver() {

        // Clearing the field makes a second call a no-op. This happens when the receiver has
        // already unregistered itself and onDestroyView then runs.
        if (loginReceiver != null) {
            synchronized (SignInDialog2.class) {
                context.unregisterReceiver(loginReceiver);
                loginReceiver = null;
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: the adapter must exist before loadGifts fills it, and the login receiver
        // is registered only when no user is logged in.
        setupRecyclerView();
        // 是否登录
        if (!UserPrefs.isLoggedIn()) {
            registerLoginReceiver();
        }
        loadGifts();

    }

    @Override
    public void onClick(View v) {
        // A logged-out tap opens login instead of signing in; the receiver registered in
        // onActivityCreated then reloads the panel once login succeeds.
        int id = v.getId();
        if (id == R.id.btn_signin) {
            if (!UserPrefs.isLoggedIn()) {
                LoginActivityDialog.startLoginActivity(context);
                return;
            }
            if (isRequesting) {
                return;
            }
            signIn();
        } else if (id == R.id.iv_signin_close) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Both factories set this argument, and TYPE_DIALOG is the default when the key is absent.
        showType = bundle.getInt(SHOW_TYPE_KEY, TYPE_DIALOG);
    }

    @Override
    public int getLayoutId() {
        if (showType == TYPE_DIALOG) {
            return R.layout.dialog_signin_dialog;
        } else {
            return R.layout.dialog_signin_fragment;
        }
    }

    /**
     * Applies the server's finished round count to the counter and the grid, and its check-in flag
     * to the button.
     */
    public void loadSignInStatus() {
        QianfanApi.fetchCheckInStatus(new ResponseCallback<CheckSignInMessageBean>() {
            @Override
            public void onSuccess(@NonNull CheckSignInMessageBean checkSignInMessageBean) {
                if (checkSignInMessageBean == null) {
                    return;
                }
                setDayCount(checkSignInMessageBean.finishRound);
                updateSignInButton(checkSignInMessageBean.hasCheckin);
                updateGiftStatus(checkSignInMessageBean.finishRound, checkSignInMessageBean.moreGift);
            }
        });
    }

    /**
     * Requests the bonus gift after a check-in that unlocked it; on success the bonus item is
     * marked claimed and the popup shows both today's reward and the bonus.
     */
    public final void claimGift(final SignInMessageBean gift) {
        QianfanApi.fetchMoreCheckinGifts(new ResponseCallback<SignInMessageBean>() {
            @Override
            public void onSuccess(@NonNull SignInMessageBean signInMessageBean) throws Exception {
                markLastGiftClaimed();
                showRewardDialog(gift, signInMessageBean);
            }

            @Override
            public void onError(int errCode, @NonNull String errMsg) throws Exception {
                // Code 125 also marks the bonus item as claimed, then a toast is shown like for
                // any other error.
                if (errCode == 125) { // 已领过
                    markLastGiftClaimed();
                }
                String msg;
                // The text is chosen by whether errMsg is empty: an empty message yields a text
                // built from the last item's name, and a non-empty one yields the generic failure
                // text.
                if (TextUtils.isEmpty(errMsg)) {
                    int index = rewardsAdapter.getData().size();
                    msg = "获取" + rewardsAdapter.getItem(index - 1).name + "遭遇阻拦了,请重试";
                } else {
                    msg = "签到失败，请稍后重试！";
                }
                ToastUtils.showToastDefault(msg);
            }

            @Override
            public void onFail(@NonNull Throwable t) {
                super.onFail(t);
                ToastUtils.showToastDefault("网络错误,请重试");
            }

            // Sets the last item, which is the bonus entry, to status 2 and redraws only that row.
            public final void markLastGiftClaimed() {
                if (rewardsAdapter.getData() != null) {
                    int index = rewardsAdapter.getData().size();
                    rewardsAdapter.getItem(index - 1).giftStatus = 2;
                    rewardsAdapter.notifyItemChanged(index - 1);
                }
            }
        });
    }
}
