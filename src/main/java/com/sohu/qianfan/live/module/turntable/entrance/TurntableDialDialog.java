/*
 * Drives a bottom-anchored turntable lottery dialog. On construction it requests the user's coupon
 * and wallet data and the prize list, then fills the balance, coupon count, start button and wheel
 * panel from the responses. Pressing start spins the panel and asks the server for a result. Once
 * the result arrives, a stop task is posted so the wheel decelerates onto the won prize no earlier
 * than spinDuration after the spin began. The panel's stop callback then plays a stage animation
 * and posts a task that opens a receiver-confirmation dialog. Separately, a count popup and a
 * custom input choose how many gift units sendGift buys, and the pending stop and result tasks are
 * removed when the window detaches.
 */
package com.sohu.qianfan.live.module.turntable.entrance;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.NotOrientationGravityDialog;
import com.sohu.qianfan.live.module.recharge.DialedNotEnoughDialog;
import com.sohu.qianfan.live.module.turntable.adapter.GameGiftCountAdapter;
import com.sohu.qianfan.live.module.turntable.bean.CouponEntity;
import com.sohu.qianfan.live.module.turntable.bean.GiftItem;
import com.sohu.qianfan.live.module.turntable.bean.GiftList;
import com.sohu.qianfan.live.module.turntable.bean.LuckyResult;
import com.sohu.qianfan.live.module.turntable.bean.UserLucky;
import com.sohu.qianfan.live.module.turntable.view.TurntablePanelView;
import com.sohu.qianfan.live.ui.views.gift.GiftCountInputDialog;
import com.sohu.qianfan.recharge.RechargeActivity;

import app.image.ConfigHolder;
import app.live.control.BlurBackgroundManager;
import app.live.control.LiveStatisticManager;
import app.live2.EventKeys;
import app.live2.OrientationManager;
import app.live2.RoomInfoManager;
import app.event.Dispatcher;
import app.log.qf.Logger;
import app.util2.DensityUtil;
import app.turntable.api.TurntableApi;
import app.notch.NotchUtils;
import app.util.ToastUtils;
import app.util2.QianfanApi;
import app.widget.DebugLogHelper;

import org.greenrobot.eventbus.EventBus;

import app.net.Response;
import app.net.ResponseCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so every clickable child wired in onContentReady is routed
 * through one switch on view id.
 */
public class TurntableDialDialog extends NotOrientationGravityDialog implements
        View.OnClickListener {

    public TextView startButton;
    public ImageView activityIconView;
    public ImageView selectedCountIcon, giftCountIcon;
    public TextView balanceView, selectedCountView, allCountView, exchangeCountView, sendGiftView;

    public TurntablePanelView panelView;
    public GiftList giftList;
    public CouponEntity coupon;
    public PopupWindow countPopup;

    public GiftCountInputDialog countInputDialog;

    public UserLucky userLucky;
    /**
     * Zero-based panel index of the won prize, set by onLuckyResult through rankOf and read later
     * by stopRunnable.
     */
    public int stopIndex;
    /**
     * Uptime in ms when the current spin started; SystemClock.uptimeMillis is used so wall-clock
     * changes don't distort the elapsed time measured in onLuckyResult.
     */
    public long spinStartTime;
    /**
     * Minimum spin time in ms before deceleration begins, and also the delay between the stage
     * animation starting and the result dialog appearing.
     */
    public final long spinDuration = 2300;

    /**
     * Posted by startSpin after spinDuration; returns early if no result has been stored. Gift
     * types 7, 101 and 5 get extra handling before the confirmation dialog shows, and that
     * dialog's dismissal stops the panel stage.
     */
    public Runnable showResultRunnable = new Runnable() {
        @Override
        public void run() {
            if (userLucky == null || context == null) return;
            if (userLucky.giftType == 7) {
                getSessionManager().refreshUserInfo();
            }
            ConfirmReceiverInfoDialog confirmDialog = new ConfirmReceiverInfoDialog(context, userLucky);
            confirmDialog.setOnDismissListener(dismissListener);
            if (userLucky.giftType == 101) {
                confirmDialog.setListener(new ConfirmReceiverInfoDialog.AwardExchangeListener() {
                    @Override
                    public void onExchanged(UserLucky u) {
                        // Only an exchanged award whose status is 4 triggers a user info refresh.
                        if (u.status == 4) {
                            getSessionManager().refreshUserInfo();
                        }
                    }
                });
            } else if (userLucky.giftType == 5) {
                Dispatcher.getInstance(EventBus.getDefault()).postMessage(new RoomInfoManager.StateEvent("gotGift"));
            }
            confirmDialog.show();
            // The last argument reports "2" for gift type 101 and "1" for every other type.
            LiveStatisticManager.getInstance().reportCustom(111111, 111, userLucky.giftType == 101 ? "2":"1");
        }
    };

    @Override
    public int getBackgroundRes() {
        return R.color.transparent;
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.dialog_turntable_dial_layout;
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.BOTTOM;
    }

    public final RoomInfoManager getSessionManager() {
        return RoomInfoManager.getInstance();
    }

    public TurntableDialDialog(Context context) {
        super(context);
        // Loading starts in the constructor, so its callbacks may run before or after
        // onContentReady binds the views; each update method checks its view for null.
        loadData();
    }

    @Override
    public void onContentReady(View view) {
        startButton = (TextView) view.findViewById(R.id.tv_turntable_start);
        activityIconView = (ImageView) view.findViewById(R.id.iv_activity_sign);
        selectedCountIcon = (ImageView) view.findViewById(R.id.selected_gift_count_iv);
        giftCountIcon = (ImageView) view.findViewById(R.id.gift_count_iv);
        balanceView = (TextView) view.findViewById(R.id.tv_balance);
        selectedCountView = (TextView) view.findViewById(R.id.selected_gift_count_tv);
        allCountView =  (TextView) view.findViewById(R.id.all_count_tv);
        exchangeCountView = (TextView) view.findViewById(R.id.exchange_count_tv);
        sendGiftView = view.findViewById(R.id.send_gift_tv);

        panelView = (TurntablePanelView) view.findViewById(R.id.ttp_turntable_main);
        // Fires once the panel has decelerated onto the prize; it starts the stage animation for
        // the stored result.
        panelView.setOnStopListener(new TurntablePanelView.OnStopListener() {
            @Override
            public void onStop(int index) {
                Logger.log("turntable", "stop to " + index);
                startSpin(userLucky);
            }
        });

        startButton.setOnClickListener(this);
        balanceView.setOnClickListener(this);
        sendGiftView.setOnClickListener(this);
        giftCountIcon.setOnClickListener(this);
        exchangeCountView.setOnClickListener(this);
        selectedCountIcon.setOnClickListener(this);
        selectedCountView.setOnClickListener(this);

        findViewById(R.id.tv_readme).setOnClickListener(this);
        findViewById(R.id.tv_store_gift).setOnClickListener(this);
        BlurBackgroundManager.getInstance().onBlurUpdate(view, 379, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_gift_tv:
                sendGift();
                break;
            case R.id.tv_turntable_start:
                startLottery();
                LiveStatisticManager.getInstance().reportCount(111106, 111);
                break;
            case R.id.tv_readme://说明
                (new TurntableRuleDialog(context)).show();
                LiveStatisticManager.getInstance().reportCount(111109, 111);
                break;
            case R.id.tv_balance:
                // Recharge is ignored while the wheel is spinning, as is the store entry below.
                if (panelView == null || panelView.isBusy()) break;
                RechargeActivity.startRecharge(getContext(), "room|pay", 0L);
                LiveStatisticManager.getInstance().reportCount(111107, 111);
                break;
            case R.id.selected_gift_count_tv:
            case R.id.exchange_count_tv:
            case R.id.selected_gift_count_iv:
            case R.id.gift_count_iv:
                showCountPopup();
                break;
            case R.id.tv_store_gift:
                if (panelView == null || panelView.isBusy()) break;
                // An empty uid ends the click here, before the event is posted or the dialog
                // dismissed.
                if (TextUtils.isEmpty(getSessionManager().getUidOrLogin(context))) return;
                EventKeys.MarkPointEvent event = new EventKeys.MarkPointEvent(null, true);
                event.index = 7;
                Dispatcher.getInstance(EventBus.getDefault()).postMessage(event);
                dismiss();
                LiveStatisticManager.getInstance().reportCount(111108, 111);
                break;
        }
    }

    /**
     * 获取初始化数据
     */
    public final void loadData() {
        // The cached coin count is shown at once while the requests are in flight; getInit then
        // supplies the prize list for the start button and the panel.
        loadCoupon();
        updateBalance(getSessionManager().getCoinCount());
        TurntableApi.getInit(new ResponseCallback<GiftList>() {
            @Override
            public void onSuccess(@NonNull GiftList result) throws Exception {
                giftList = result;
                updateStartView();
                refreshGifts();
            }

            @Override
            public void onFail(@NonNull Throwable error) {
                super.onFail(error);
            }
        });
    }

    public void loadCoupon() {
        // On success the server's coin count overwrites the session's cached value, and the
        // balance, coupon count and gift icon are redrawn. It is called again after each gift send
        // and each lottery result.
        TurntableApi.getCoupon("2", new ResponseCallback<CouponEntity>() {
            @Override
            public void onSuccess(@NonNull CouponEntity data) throws Exception {
                Log.v("====initCoupon=Success=", data.toString());
                coupon = data;
                getSessionManager().setCoinCount(data.getUserWealth().coin);
                updateCoupon(data);
            }

            @Override
            public void onError(int code, @NonNull String msg) throws Exception {
                super.onError(code, msg);
                Log.v("====initCoupon=onError=", code + "==" + msg);
            }

            @Override
            public void onFail(@NonNull Throwable error) {
                super.onFail(error);
                ToastUtils.showToastDefault("网络错误,请重试");
            }
        });
    }

    public final void refreshGifts() {
        if (panelView != null && giftList != null) {
            panelView.setItemsData(giftList);
        }
    }

    /**
     * Preset gift counts. The last entry is the custom-amount option, and onCountSelected relies
     * on it staying last.
     */
    public List<String> countOptions() {
        List<String> countOption = new ArrayList<>();
        countOption.add("1");
        countOption.add("66");
        countOption.add("188");
        countOption.add("1314");
        countOption.add("2000");
        countOption.add("自定义");
        return countOption;
    }

    private void showCount(int count) {
        // Callback of the custom count input; writes the same two labels that a preset selection
        // writes.
        selectedCountView.setText(""+count);
        exchangeCountView.setText("可获得" + count + "个飞镖");
    }

    public void sendGift() {
        // Without coupon data the gift id is unknown, so this retries loadCoupon and stops.
        if (coupon == null) {
            ToastUtils.showToastDefault("礼物数据异常，请稍后重试");
            loadCoupon();
            return;
        }
        TreeMap<String, String> params = new TreeMap<>();
        int count = 0;
        try {
            // A '*' in the label is stripped. If the text isn't a number, count stays 0 and the
            // raw text is sent as num instead, e.g. a label "abc" sends "abc".
            count = Integer.parseInt(selectedCountView.getText().toString().replace("*","").trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("to", getSessionManager().getAnchorUid());//接收人
        params.put("giftId", coupon.getGift().id + "");//礼物id
        if (count == 0) {
            params.put("num", selectedCountView.getText().toString().replace("*","").trim());//数量
        } else {
            params.put("num", count + "");//数量
        }
        params.put("buyFrom", "2");
        params.put("roomId", getSessionManager().getRoomId2());
        params.put("gameId", getSessionManager().getSource());

        DebugLogHelper.log("====sendGift ps->" + params);
        // Captured for the callback. Consumption and shortfall amounts are the gift's coin price
        // times this count, e.g. price 10 and count 66 give 660; when parsing failed it is 0.
        int finalCount = count;
        QianfanApi.sendGift(params, new ResponseCallback<String>() {
            @Override
            public void onFail(@NonNull Throwable error) {
                super.onFail(error);
                ToastUtils.showToastRes(R.string.give_gift_fail);
            }

            @Override
            public void onResponse(@NonNull Response response) throws Exception {
                // The raw response message is parsed as JSON; an empty message skips every toast
                // and is only logged.
                if (!TextUtils.isEmpty(response.getMessage())) {
                    try {
                        JSONObject object = new JSONObject(response.getMessage());
                        if (200 == object.optInt("status")) {
                            ToastUtils.showToastDefault("赠送成功");
                            JSONObject messageObj = object.optJSONObject("message");
                            long orderId = messageObj.optLong("orderId");
                            // Reloading the coupon refreshes the wealth and coupon counts after
                            // the purchase.
                            loadCoupon();
                            LiveStatisticManager.getInstance().reportConsumption(orderId+"",coupon.getGift().coin * finalCount+"");
                        } else if (104 == object.optInt("status")) { //余额不足
                            // Posts an event carrying the total cost of the attempted purchase.
                            EventBus.getDefault().post(new DialedNotEnoughDialog.DialedChangeEvent(coupon.getGift().coin * finalCount));
                        } else if (103 == object.optInt("status")) {
                            ToastUtils.showToastRes(R.string.auth_give_gift_fail);
                        } else {
                            ToastUtils.showToastDefault(object.optString("message"));
                        }
                    } catch (JSONException e) {
                        Logger.d("GiftPanelView", e.toString());
                        ToastUtils.showToastRes(R.string.give_gift_fail);
                    }
                }
                DebugLogHelper.log("sendGift rs->" + response.getMessage());
            }
        });

    }

    public final void updateBalance(long coins) {
        if (balanceView != null) {
            String coinString = context.getResources().getString(R.string.dial_balance, coins + "");
            balanceView.setText(coinString);
        }
    }

    public final void updateStartView() {
        if (startButton != null) {
            if (giftList != null) {
                // The formatted text is split at its first line break: everything from the break
                // to the end is drawn at 10dp in yellow, while the text before it keeps the
                // default style.
                String text = context.getResources().getString(R.string.dial_start, giftList.ticket + "");
                int len = text.indexOf("\n");
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(text);
                stringBuilder.setSpan(new AbsoluteSizeSpan(10, true), len, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder.setSpan(new ForegroundColorSpan(0xFFFCE233), len, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                startButton.setText(stringBuilder);
            }
        }
        // The activity icon is only ever made visible here, never hidden, and only when the prize
        // list carries an icon url.
        if (activityIconView != null) {
            if (giftList != null && !TextUtils.isEmpty(giftList.activityIcon)) {
                activityIconView.setVisibility(View.VISIBLE);
                ConfigHolder.getFreshConfig().setLoadingResource(R.drawable.transparent_drawable).displayWithDefaults(giftList.activityIcon, activityIconView);
            }
        }
    }

    public final void updateCoupon(CouponEntity data) {
        if (balanceView != null) {
            // Uses the coupon's wallet value rather than the session cache, although loadCoupon
            // writes the same value into the session first.
            String coinString = context.getResources().getString(R.string.dial_balance, data.getUserWealth().getCoin() + "");
            balanceView.setText(coinString);
        }
        if (allCountView != null) {
            allCountView.setText("*" +data.getUserCoupon().num);
        }
        if (selectedCountIcon != null && data.getGift() != null && !TextUtils.isEmpty(data.getGift().appImg)) {
            ConfigHolder.getFreshConfig().setLoadingResource(R.drawable.feibiao_icon).displayWithDefaults(data.getGift().appImg, selectedCountIcon);
        }
    }

    public final void showCountPopup() {
        // The popup and its adapter are built once and reused; the item listener captures the same
        // options list.
        if (countPopup == null) {
            View v = LayoutInflater.from(context).inflate(R.layout.popupwindow_selected_gift_count, null);
            RecyclerView mRecyclerView = v.findViewById(R.id.mRecyclerView);
            List<String> countOption = countOptions();
            BaseQuickAdapter adapter = new GameGiftCountAdapter(R.layout.item_game_gift_count, countOption);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            mRecyclerView.setAdapter(adapter);
            countPopup = new PopupWindow(v,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            countPopup.setOutsideTouchable(true);
            adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> onCountSelected(countOption, baseQuickAdapter, view, position));
        }
        // A popup that is already showing is dismissed first so showAtLocation can place it again.
        if (countPopup.isShowing()) {
            countPopup.dismiss();
        }
        // Anchored to the bottom of the window, shifted 25px left and raised by 70dp plus the
        // status bar height.
        countPopup.showAtLocation(selectedCountView, Gravity.BOTTOM, -25,
                DensityUtil.dpToPx(context,70) + NotchUtils.getStatusBarHeight(context));
    }

    private void onCountSelected(List<String> countOption, BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // The last position is the custom option, which opens the input dialog; any other position
        // copies the preset text into both labels.
        if (position == countOption.size() - 1) {
            showCountInput();
        } else {
            selectedCountView.setText(countOption.get(position));
            exchangeCountView.setText("可获得" + countOption.get(position) + "个飞镖");
        }
        countPopup.dismiss();
    }

    public void showCountInput() {
        // Created lazily once with showCount as its listener; resetGift runs before every show.
        if (countInputDialog == null) {
            countInputDialog = new GiftCountInputDialog(context);
            countInputDialog.setListener(this::showCount);
        }
        countInputDialog.resetGift();
        countInputDialog.show();
    }

    public final void startLottery() {//先判断是否登录,再开始抽奖
        if (TextUtils.isEmpty(getSessionManager().getUidOrLogin(context))) {
            return;
        }
        if (giftList == null) {
            ToastUtils.showToastDefault("Loading,please wait a second");
            return;
        }
        // A busy panel means a spin is already in progress, so repeated taps are ignored. The
        // wheel starts before the request is sent, so it moves immediately.
        if (panelView != null && !panelView.isBusy()) {
            panelView.startSpin();
            spinStartTime = SystemClock.uptimeMillis();
            TurntableApi.startDial(getSessionManager().getAnchorRoomId(), giftList.gver, new ResponseCallback<LuckyResult>() {
                @Override
                public void onSuccess(@NonNull LuckyResult result) throws Exception {
                    onLuckyResult(result);
                    loadCoupon();
                    LiveStatisticManager.getInstance().reportCount(111157, 111);

                }

                @Override
                public void onError(int code, @NonNull String message) throws Exception {
                    super.onError(code, message);
                    // Code 101 posts the prize list's coin cost in an event; other errors toast
                    // the server message, or a default network text when the message is empty.
                    if (code == 101) {
                        EventBus.getDefault().post(new DialedNotEnoughDialog.DialedChangeEvent(giftList.coin));
                    } else {
                        ToastUtils.showToastDefault(TextUtils.isEmpty(message) ? "网络错误,请重试" : message);
                    }
                }

                @Override
                public void onErrorOrFail() {
                    if (panelView != null) {
                        panelView.requestStop();
                    }
                }

                @Override
                public void onFail(@NonNull Throwable error) {
                    super.onFail(error);
                    ToastUtils.showToastDefault("网络错误,请重试");
                }
            });
        }
    }

    /**
     * Stores the result for the later steps and delays the stop so the whole spin lasts at least
     * spinDuration. With 2300 ms and 800 ms elapsed, the delay is 1500 ms; after 3000 ms it would
     * be -700 and is clamped to 0.
     */
    public final void onLuckyResult(LuckyResult data) {
        userLucky = new UserLucky(data);
        stopIndex = rankOf(data.giftItem);
        long elapse = SystemClock.uptimeMillis() - spinStartTime;
        long delay = spinDuration - elapse;
        if (delay < 0) delay = 0;
        panelView.postDelayed(stopRunnable, delay);
    }

    /**
     * Prefers the rank from the locally loaded prize list entry with the same id, falling back to
     * the result's own rank. Ranks start at 1, so rank 3 maps to panel index 2. Needs giftList to
     * be loaded, which startLottery checks before any spin.
     */
    public final int rankOf(GiftItem item) {
        int rank = item.rank;
        for (GiftItem i : giftList.giftList) {
            if (TextUtils.equals(i.id, item.id)) {
                rank = i.rank;
                break;
            }
        }
        return rank - 1;
    }

    /**
     * Posted by onLuckyResult; begins deceleration onto stopIndex.
     */
    public Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            if (panelView != null) {
                Logger.log("turntable", "tryToStop to " + stopIndex);
                panelView.decelerateTo(stopIndex);
            }
        }
    };
    /**
     * Plays the stage animation with the won quantity, then schedules showResultRunnable
     * spinDuration later.
     */
    public final void startSpin(UserLucky userLucky) {
        panelView.prepareStage();
        panelView.scrollStage(userLucky.giftNum, 0);
        panelView.postDelayed(showResultRunnable, spinDuration);
    }

    /**
     * Keeps the balance label in sync when a coin state event arrives; the uid key is accepted but
     * does nothing.
     */
    @Subscribe
    public void onGiftShow(RoomInfoManager.StateEvent event) {
        switch (event.key) {
            case "coin":
                updateBalance(getSessionManager().getCoinCount());
                break;
            case "uid":
                break;
        }
    }

    /**
     * Attached to each confirmation dialog so the panel's stage animation stops once the result is
     * dismissed.
     */
    public DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            panelView.stopStage();
        }
    };

    @Override
    public void show() {
        super.show();
        OrientationManager.getInstance().setPlayerState(false);
        LiveStatisticManager.getInstance().reportCount(111105, 111);
    }

    @Override
    public void onDetachedFromWindow() {
        // Casts context to Activity, so the dialog must be built with an Activity context.
        OrientationManager.getInstance().onActivityResumed((Activity) context);
        super.onDetachedFromWindow();
        // Removing the pending tasks keeps the stop and result steps from running against the
        // panel after the window is gone.
        if (showResultRunnable != null) {
            panelView.removeCallbacks(showResultRunnable);
        }
        if (stopRunnable != null) {
            panelView.removeCallbacks(stopRunnable);
        }
    }

}
