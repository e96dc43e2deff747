/*
 * Shows the current gift headline in a dialog, with a protection countdown and a ready-made gift
 * to send. The constructor binds the headline views. onContentReady registers on the EventBus,
 * starts a one-second countdown and asks HeadLineGiftManager to load gifts; the resulting
 * HeadLineGiftEvent fills the send views and sets gift and giftNum. Pressing send either posts
 * ShowDialogEvent when the price has changed, or sends gift with giftNum. updateHeadLine rebinds
 * for a new headline, onDismiss stops the timer and unregisters, and GiftSentEvent closes the
 * dialog.
 */
package com.sohu.qianfan.live.module.headline.ui.dialog;

import org.greenrobot.eventbus.EventBus;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.disposables.Disposable;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;
import com.sohu.qianfan.bean.GiftNewBean;
import com.sohu.qianfan.im.bean.HeadLineMessage;
import com.sohu.qianfan.live.module.headline.ui.view.LiveGiftHeadLineLayout;

import app.util.ToastUtils;

import app.image.ConfigHolder;

import app.chat.GiftImageCache;

import app.headline.HeadLineGiftManager;

import app.live2.EventKeys;
import app.live2.OrientationManager;
import app.live2.RoomInfoManager;

import app.live.control.LiveStatisticManager;

import io.reactivex.android.schedulers.AndroidSchedulers;


import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;

import io.reactivex.Observable;

public class HeadLineDialog extends BaseGravityDialog implements View.OnClickListener {
    /**
     * Load type passed to loadGiftList both on open and on every headline update.
     */
    public static final int REFRESH_TYPE = 2;
    public HeadLineMessage headLine;
    /**
     * Headline price captured at bind time. Send clicks compare it through hasCoinChanged before
     * sending.
     */
    public long price;
    /**
     * Written as a side effect of computeGiftCount and used as the send quantity.
     */
    public int giftNum;

    /**
     * Countdown length, compared against interval ticks that count seconds from 0.
     */
    public long leftTime;
    public TextView countDownView;
    public Disposable countDownDisposable;
    public TextView giftValueView, giftNameView;
    public ImageView sendGiftImage;
    public GiftNewBean gift; // 要赠送的礼物

    public RelativeLayout ruleTipsLayout; //规则提示

    /**
     * bindHeadLineViews runs here, so findViewById must already return the layout's views once
     * super(context) has returned.
     */
    public HeadLineDialog(Context context, HeadLineMessage headline, long leftTime) {
        super(context);
        this.headLine = headline;
        price = headline.price;
        this.leftTime = leftTime;
        bindHeadLineViews();
    }

    /**
     * Runs once per interval tick, where startLong is the number of seconds elapsed. With leftTime
     * 30, tick 0 shows 30s, tick 29 shows 1s, and tick 30 disposes the timer and shows the end
     * text.
     */
    private void updateCountDown(Long startLong) throws Exception {
        long timeGap = leftTime - startLong;
        if (timeGap <= 0) {
            countDownDisposable.dispose();
            if (countDownView != null) {
                countDownView.setText("保护期结束");
            }
        } else {
            if (countDownView != null) {
                countDownView.setText("剩余：" + timeGap + "s");
            }
        }
    }

    public final void bindHeadLineViews() {
        ConfigHolder.getFreshConfig().setLoadingResource(R.drawable.ic_error_default_header)
                .displayWithDefaults(headLine.fAvatar, (ImageView) findViewById(R.id.iv_user_avatar));
        ((TextView) findViewById(R.id.tv_user_name)).setText(headLine.fuserName);

        ConfigHolder.getFreshConfig().setLoadingResource(R.drawable.ic_error_default_header)
                .displayWithDefaults(headLine.tAvatar, (ImageView) findViewById(R.id.iv_anchor_avatar));
        ((TextView) findViewById(R.id.tv_anchor_name)).setText(headLine.getToUserName());

        ((ImageView) findViewById(R.id.iv_gift_img))
                .setImageDrawable(new BitmapDrawable(context.getResources(),
                        GiftImageCache.INSTANCE.getBitmap2(headLine.giftId, true)));

        String giftName = headLine.getGiftName(headLine.giftId);
        // An amount above 1 appends the count to the gift name, so a name with amount 3 becomes
        // name*3.
        if (headLine.amount > 1) {
            giftName = giftName + "*" + headLine.amount;
        }
        ((TextView) findViewById(R.id.tv_gift_name))
                .setText(giftName);
        ((TextView) findViewById(R.id.tv_send_anchor_name))
                .setText(String.format("送给 %s", RoomInfoManager.getInstance().getAnchorName()));
    }

    /**
     * Disposing the previous subscription first keeps a single timer running when this is called
     * again from updateHeadLine. With an initial delay of 0, interval emits 0 at once and then 1,
     * 2 and so on each second on the main thread, where the views are updated.
     */
    public void startCountDown() {
        if (countDownDisposable != null) {
            countDownDisposable.dispose();
        }
        countDownDisposable = Observable.interval(0L, 1L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(startLong -> updateCountDown(startLong));
    }

    /**
     * Restarts the countdown from tick 0 against the new leftTime, then reloads gifts so that a
     * fresh HeadLineGiftEvent refreshes the send views.
     */
    public void updateHeadLine(HeadLineMessage headline, long leftTime) {
        this.headLine = headline;
        this.price = headline.price;
        this.leftTime = leftTime;
        startCountDown();
        bindHeadLineViews();
        HeadLineGiftManager.getInstance().loadGiftList(REFRESH_TYPE);
    }

    @Subscribe
    public void getGiftCacheAndSetGiftUI(HeadLineGiftManager.HeadLineGiftEvent event) {
        // Events that arrive while the dialog is hidden, or that carry no gift, are ignored. A
        // zero coin is replaced by getOCoin before it is used as the divisor in computeGiftCount.
        if (isShowing() && event.gift != null) {
            GiftNewBean giftBean = event.gift;
            if (giftBean.getCoin() == 0) {
                giftBean.setCoin(giftBean.getOCoin());
            }
            // computeGiftCount runs twice below, and each run sets giftNum to the same value. The
            // value line shows coin multiplied by that count.
            gift = event.gift;
            //赠送数量
            giftNameView.setText(gift.getSubject() + "*" + computeGiftCount(gift.getCoin()));
            //实付价值
            giftValueView.setText(String.format("价值：%d帆币", gift.getCoin() * computeGiftCount(gift.getCoin())));
            // With no image URL, the bitmap is taken from the cache by gift id. Otherwise the URL
            // is loaded with a default placeholder.
            if (TextUtils.isEmpty(gift.getImg())) {
                sendGiftImage.setImageBitmap(GiftImageCache.INSTANCE.getBitmap2(gift.getId(), true));
            } else {
                ConfigHolder.getFreshConfig().setLoadingResource(R.drawable.ic_gift_default)
                        .displayWithDefaults(gift.getImg(), sendGiftImage);
            }
        }
    }

    @Override
    public void onContentReady(View contentView) {
        super.onContentReady(contentView);
        // Outside touches do not cancel the dialog, so it closes only through its own controls or
        // events.
        setCanceledOnTouchOutside(false);
        // Pairs with the unregister in onDismiss; both @Subscribe handlers depend on this
        // registration.
        EventBus.getDefault().register(this);
        countDownView = findViewById(R.id.tv_count_down);
        startCountDown();

        ruleTipsLayout = contentView.findViewById(R.id.rl_rule_tips);
        findViewById(R.id.iv_rule_window_close).setOnClickListener(this);
        findViewById(R.id.tv_see_rule).setOnClickListener(this);
        findViewById(R.id.rl_rule_dialog_container).setOnClickListener(this);
        findViewById(R.id.iv_close_head_line_dialog).setOnClickListener(this);
        findViewById(R.id.btn_send_gift).setOnClickListener(this);
        //定义使用的Gift
        giftValueView = (TextView) findViewById(R.id.tv_send_gift_value);
        giftNameView = (TextView) findViewById(R.id.tv_send_gift_name);
        sendGiftImage = (ImageView) findViewById(R.id.iv_send_gift);
        // Runs after the send views are assigned, because the resulting HeadLineGiftEvent writes
        // to them.
        HeadLineGiftManager.getInstance().loadGiftList(REFRESH_TYPE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close_head_line_dialog) {
            LiveStatisticManager.getInstance().reportCustom(111130, 111, "");
            dismiss();
        } else if (v.getId() == R.id.iv_rule_window_close) {
            ruleTipsLayout.setVisibility(View.GONE);
        } else if (v.getId() == R.id.tv_see_rule) {
            LiveStatisticManager.getInstance().reportCustom(111128, 111, "");
            ruleTipsLayout.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.rl_rule_dialog_container) {
            // Tapping the container hides the rule tips only when they are showing.
            if (ruleTipsLayout.getVisibility() == View.VISIBLE) {
                ruleTipsLayout.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.btn_send_gift) {
            // Nothing happens until an event has set gift. If the manager reports that the coin
            // differs from price, a toast and ShowDialogEvent replace the send; otherwise the send
            // uses giftNum from the last computeGiftCount.
            if (gift != null) {
                if (HeadLineGiftManager.getInstance().hasCoinChanged(price)) {
                    //更新头条状态
                    ToastUtils.showToastDefault("头条状态已更新");
                    EventBus.getDefault().post(new LiveGiftHeadLineLayout.ShowDialogEvent());
                } else {
                    HeadLineGiftManager.getInstance().sendGift(gift, giftNum, getContext(), 111129);
                }
            }
        }
    }


    @Override
    public void onDismiss(EventKeys.MenuEvent a) {
        super.onDismiss(a);
        if (countDownDisposable != null && !countDownDisposable.isDisposed()) {
            countDownDisposable.dispose();
        }
        EventBus.getDefault().unregister(this);
    }


    /**
     * Returns how many gifts of the given coin are needed and stores the result in giftNum; coin
     * must be nonzero. With useMaxCoin the target is 10000 rounded up: coin 300 gives 33 remainder
     * 100, so 34, and coin 500 gives exactly 20. Otherwise the result is the headline gift's coin
     * divided by coin, plus 1: 1000/300 + 1 = 4, and 4 × 300 = 1200 exceeds 1000.
     */
    public final int computeGiftCount(long coin) {
        if (HeadLineGiftManager.getInstance().useMaxCoin) {
            giftNum = (int) (10000 % coin != 0 ? 10000 / coin + 1 : 10000 / coin);
        } else {
            giftNum = (int) (HeadLineGiftManager.getInstance().getHeadLineGift().getCoin() / coin + 1);
        }
        return giftNum;
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.FILL;
    }

    @Override
    public int getLayoutRes(Context context) {
        // The layout is chosen by the current orientation each time it is requested.
        if (OrientationManager.getInstance().isLandscape()) {
            return R.layout.dialog_gift_head_line_landscape;
        }
        return R.layout.dialog_gift_head_line;
    }


    @Override
    public int getBackgroundRes() {
        return R.color.gift_head_dialog_bg;
    }


    //礼物发出后关闭弹框
    @Subscribe
    public void onSendGift(HeadLineGiftManager.GiftSentEvent event) {
        // Any GiftSentEvent received while the dialog is registered closes it.
        dismiss();
    }

}
