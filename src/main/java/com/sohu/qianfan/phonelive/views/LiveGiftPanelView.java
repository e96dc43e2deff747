/*
 * Lets a live-room viewer pick and buy gifts, and shows the coin balance, which is refreshed
 * whenever the user store reports a "COIN" change. setGiftList filters the server's gift list and
 * hosts it in a GiftStoreFragment. Clicking send or the combo area calls sendGift, which checks
 * the gift, login, anchor and VIP rule, reports a stat and posts a buy request addressed to
 * getGiftReceiver(). startHitCountdown swaps the send button for the combo area and ticks it down
 * on countdownHandler until stopHitCountdown restores the button. The hosting context must be a
 * PhoneLiveActivity.
 */
package com.sohu.qianfan.phonelive.views;

import app.runtime.StatsParams;
import app.stat.StatReporter;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import androidx.fragment.app.FragmentTransaction;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.GiftBean;
import com.sohu.qianfan.bean.GiftListBean;
import com.sohu.qianfan.phonelive.PhoneLiveActivity;
import com.sohu.qianfan.recharge.RechargeActivity;
import com.sohu.qianfan.base.view.ConfirmDialog;
import com.sohu.qianfan.utils.ApiClient;
import com.sohu.qianfan.utils.UserInfoStore;
import com.sohu.qianfan.utils.ToastUtils;
import anchor.apply.GiftStoreFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 观众送礼界面
 */
public class LiveGiftPanelView extends RelativeLayout implements
        SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener {

    public static final String GIFT_LIST_KEY = "gift_list";
    PhoneLiveActivity activity;
    private TextView balanceText;
    private View giftContent;
    private Button sendButton;
    private LinearLayout hitLayout;
    private TextView hitCountdownText;
    /**
     * Passed to sendGift as the number of gifts per purchase; it also multiplies the coin amount.
     */
    private int quantity = 1;
    Handler handler;
    /**
     * When null, sendGift falls back to the fragment's first gift.
     */
    GiftBean selectedGift;
    GiftListBean giftListMessage;
    GiftStoreFragment giftListFragment;
    private GiftCountdown countdown;
    private Handler countdownHandler = new Handler();
    private GiftReceiver giftReceiver;
    private int[] giftConfIds;

    public LiveGiftPanelView(Context context) {
        this(context, null);
    }

    public LiveGiftPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveGiftPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Throws ClassCastException if the view is inflated outside a PhoneLiveActivity.
        activity = (PhoneLiveActivity) context;
        // Read once here; filterGifts uses these ids to decide which large gifts stay in the list.
        giftConfIds = activity.getResources().getIntArray(R.array.PhoneGiftConf);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        giftContent = findViewById(R.id.fl_gift_content);
        balanceText = (TextView) findViewById(R.id.tv_balance);
        setBalanceText((int) UserInfoStore.getCoin());
        // Balanced by the unregister in onDetachedFromWindow, so the balance keeps updating while
        // the view is attached.
        UserInfoStore.registerListener(getContext(), this);
        sendButton = (Button) findViewById(R.id.bt_gift_send);
        hitLayout = (LinearLayout) findViewById(R.id.ll_sequence_hit);
        hitLayout.setVisibility(GONE);
        hitCountdownText = (TextView) findViewById(R.id.tv_hit_countdown);
        sendButton.setOnClickListener(this);
        balanceText.setOnClickListener(this);
        hitLayout.setOnClickListener(this);
        findViewById(R.id.v_gift_layout_bg).setOnClickListener(this);
    }

    public void setBalanceText(int amount) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("充值：");
        ssb.append(amount + " ");
        ssb.append("帆币");
        ssb.append(" >");
        // Index 3 skips the three-character prefix and the end stops before " >", so only the
        // amount and unit are coloured: for amount 50 the text "充值：50 帆币 >" has length 10 and the
        // span covers 3 to 8, "50 帆币".
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.viewer_text_color)), 3,
                ssb.length() - 2, 8);
        balanceText.setText(ssb);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_balance:
                // Recharge needs a logged-in user; a null id ends the click without opening
                // recharge.
                if (((PhoneLiveActivity) getContext()).getUserIdOrShowLogin() == null) {
                    return;
                }
                RechargeActivity.openRecharge(getContext(), "room|pay", 0);
                break;
            case R.id.bt_gift_send:
                sendGift(quantity, selectedGift);
                break;
            case R.id.v_gift_layout_bg:
                ((PhoneLiveActivity) getContext()).onBackPressed();
                break;
            case R.id.ll_sequence_hit:
                // The combo area sends the same gift and quantity as the send button.
                sendGift(quantity, selectedGift);
                break;
            default:
                break;
        }
    }

    public void startHitCountdown() {
        hitLayout.setVisibility(VISIBLE);
        sendButton.setVisibility(GONE);
        if (countdown == null) {
            countdown = new GiftCountdown(30);
        } else {
            // Removing the pending tick before resetting stops two chains of the same runnable
            // from running at once, which would double the countdown speed.
            countdownHandler.removeCallbacks(countdown);
        }
        // 30 ticks of 100 ms each keep the combo area up for about three seconds after the latest
        // send.
        countdown.resetCount(30);
        countdownHandler.postDelayed(countdown, 100);
    }

    public void stopHitCountdown() {
        hitLayout.setVisibility(GONE);
        sendButton.setVisibility(VISIBLE);
    }

    /**
     * 发送礼物
     */
    private void sendGift(final int kind, GiftBean gift) {
        if (gift == null) {
            gift = getDefaultValue();
        }

        if (gift == null) {
            ToastUtils.show(getContext(), "请先选择礼物");
            return;
        }

        // Fails silently when there is no user id or the room has no anchor uid, since the request
        // needs both.
        if (activity.getUserIdOrShowLogin() == null || TextUtils.isEmpty(activity.getRoomInfo().getAnchorUid())) {
            return;
        }

        // 需要VIP权限的礼物
        if (gift.getType() == 6 && gift.getAuth() == -2
                && !UserInfoStore.isVip()) {
            showVipLimitDialog(R.string.tip_vip_limit);
            return;
        }

        StatReporter.reportStat("room|consumption", StatsParams.getInstance()
                .withParam("anchorId", activity.getRoomInfo().getAnchorUid())
                .withParam("aRank", activity.getRoomInfo().getAnchorLevel() + "")
                .withParam("roomId", activity.getRoomInfo().getRoomId()));

        // TreeMap keeps the request parameters sorted by key.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("to", getGiftReceiver().receiverId);
        params.put("giftId", gift.getId() + "");
        params.put("num", kind + "");
        params.put("buyFrom", "2");
        params.put("roomId", activity.getRoomInfo().getRoomId());
        // Coin cost handed to the success callback, e.g. a 10-coin gift with kind 1 gives 10.
        final int amount = (int) (gift.getCoin() * kind);
        ApiClient.buyGift(new PurchaseSuccessCallback(this, kind, gift, amount),
                new PurchaseFailureCallback(this), params);
    }

    private void showVipLimitDialog(int msg) {
        ConfirmDialog dialog = new ConfirmDialog(activity, msg, R.string.confirm);
        dialog.setSingleListener(new VipLimitDialogListener(this, dialog));
        dialog.show();
    }

    public GiftBean getDefaultValue() {
        return giftListFragment != null ? giftListFragment.getFirstGift() : null;
    }

    /**
     * Each run lowers the count by one and shows it; it reposts itself every 100 ms while the
     * count is above zero, and at zero it hides the combo area through stopHitCountdown.
     */
    private class GiftCountdown implements Runnable {

        private int remaining;

        public GiftCountdown(int remaining) {
            this.remaining = remaining;
            hitCountdownText.setText("" + this.remaining);
        }

        public void resetCount(int remaining) {
            this.remaining = remaining;
            hitCountdownText.setText("" + this.remaining);
        }

        @Override
        public void run() {
            this.remaining--;
            hitCountdownText.setText("" + this.remaining);
            if (this.remaining > 0) {
                countdownHandler.postDelayed(this, 100);
            } else {
                stopHitCountdown();
            }
        }
    }

    /**
     * 送礼对象
     */
    public static class GiftReceiver {

        public String receiverId;
        public String roomId;
    }

    // ***************************************************************************
    // Gift List
    // ***************************************************************************

    GiftStoreFragment.OnGiftClickListener giftListener = new GiftSelectCallback(this);

    @Override
    public void onSharedPreferenceChanged(SharedPreferences pre, String key) {
        // Only the "COIN" key updates the balance; a missing value shows 0.
        if ("COIN".equals(key)) {
            setBalanceText((int) pre.getLong(key, 0));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UserInfoStore.unregisterListener(getContext(), this);
    }

    /**
     * 加载礼物列表
     */
    public void setGiftList(GiftListBean giftList) {
        // A null list is ignored and the current fragment stays in place.
        if (giftList == null) {
            return;
        }
        this.giftListMessage = giftList;

        FragmentTransaction trasaction = activity.getSupportFragmentManager().beginTransaction();
        List<GiftBean> list = filterGifts(giftListMessage.getList());
        // A new fragment is built on each call and replaces the previous one in fl_gift_content.
        giftListFragment = GiftStoreFragment.newInstance();
        Bundle args = new Bundle();
        // The cast works because filterGifts always builds an ArrayList.
        args.putParcelableArrayList(GIFT_LIST_KEY, (ArrayList<? extends Parcelable>) list);
        giftListFragment.setArguments(args);
        giftListFragment.setListener(giftListener);
        trasaction.replace(R.id.fl_gift_content, giftListFragment).commit();
    }

    private List<GiftBean> filterGifts(List<GiftBean> rawGifts) {
        List<GiftBean> filtered = new ArrayList<GiftBean>();
        for (GiftBean bean : rawGifts) {
            // Non-large gifts are always kept; a large gift (isLarge 1) is kept only if its phone
            // config id is in giftConfIds, e.g. conf id 5 with no 5 in the array drops it.
            if (bean.getIsLarge() != 1 || containsId(bean.getPhoneConfId(), giftConfIds)) {
                filtered.add(bean);
            }
        }
        return filtered;
    }

    /**
     * Linear scan that stops at the first match; an empty array returns false.
     */
    private boolean containsId(int targetId, int[] intArray) {
        boolean result = false;
        for (int id : intArray) {
            if (id == targetId) {
                result = true;
                break;
            }
        }
        return result;
    }

    public void showGiftPage(int page) {
        // -1 is treated as the first page.
        if (page == -1) {
            page = 0;
        }
        // Two tasks run at 100 ms and 300 ms after the call, both given the same page.
        giftContent.postDelayed(new GiftPageFirstTask(this, page), 100);
        giftContent.postDelayed(new GiftPageSecondTask(this, page), 300);
    }

    /**
     * Built lazily from the room info at first use, so by default the anchor of the current room
     * gets the gift.
     */
    public GiftReceiver getGiftReceiver() {
        if (giftReceiver == null) {
            giftReceiver = new GiftReceiver();
            giftReceiver.receiverId = activity.getRoomInfo().getAnchorUid();
            giftReceiver.roomId = activity.getRoomInfo().getRoomId();
        }
        return giftReceiver;
    }

    /**
     * Overrides the recipient used by sendGift; passing null makes the next getGiftReceiver call
     * rebuild the anchor default.
     */
    public void setGiftReceiver(GiftReceiver receiver) {
        this.giftReceiver = receiver;
    }
}
