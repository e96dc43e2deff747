/*
 * Shows a paid live room from the ChargeAnchorInfo that start() puts in the intent. Depending on
 * the charge fields, it either inflates a pay cover or loads the room's preload info at once. A
 * WatchClickEvent from the cover sends a payment request with the info's code. A PaySuccessEvent
 * then loads the room as in the free case, and a PayErrorEvent becomes a recharge prompt or a
 * toast built from PayEventHandler's stored error. onCreate reads the intent before deciding what
 * to show, and binds views before subscribing, because the handlers use chargeInfo and
 * showContainer.
 */
package com.sohu.qianfan.live.fluxbase.ui.activity;

import app.event.Dispatcher;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.sohu.player.DLog;
import com.sohu.player.DecSohuBinaryFile;
import com.sohu.qianfan.R;
import app.runtime.DeviceInfo;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.bean.ChargeAnchorInfo;
import com.sohu.qianfan.live.fluxbase.ui.layout.LiveShowChargeCoverLayout;
import com.sohu.qianfan.live.fluxbase.ui.layout.LiveShowContainerLayout;
import com.sohu.qianfan.live.fluxbase.ui.layout.ResizeableFrameLayout;
import com.sohu.qianfan.recharge.RechargeActivity;

import pay.PayEventHandler;
import pay.PayManager;

import app.playinfo.PlayInfoActionCreator;
import app.playinfo.PlayInfoStore;

import app.log.qf.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 付费房间直播页
 */

public class PrivateShowActivity extends BaseShowActivity {
    private LiveShowContainerLayout showContainer;
    private FrameLayout coverContainer; //VIP房间封面容器
    /**
     * Dispatcher over the default EventBus; the other four managers are singletons obtained from
     * it.
     */
    private Dispatcher fluxManager;
    private PlayInfoActionCreator playerManager;
    private PayManager payManager;
    private PayEventHandler payErrorManager;
    private PlayInfoStore eventHandler;
    /**
     * Null when the intent has no EXTRA_LIVE_INFO; every method that uses it checks for null
     * first, so a missing extra leaves the page empty rather than crashing.
     */
    private ChargeAnchorInfo chargeInfo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must run before showPayCoverOrPlay, which decides everything from chargeInfo.
        readIntentInfo();
        setContentView(R.layout.layout_live_show_activity);
        bindViews();
        // Runs after bindViews because the sticky RoomKey can be delivered as soon as this
        // activity is handed to the dispatcher, and onPlay touches showContainer.
        initManagers();
        showPayCoverOrPlay();
    }

    /**
     * 显示封面或者直接进入房间
     */
    private void showPayCoverOrPlay() {
        if (chargeInfo != null) {
            // Worked cases: cost 0 never charges, whatever ifCharge holds; cost 10 with ifCharge 1
            // does not charge; cost 10 with any other ifCharge shows the cover.
            boolean needCharge = chargeInfo.getCost() == 0 ? false : chargeInfo.getIfCharge() == 1 ? false : true;
            if (needCharge) {
                // The cover is attached to coverContainer; playback then waits for the click,
                // payment and PaySuccessEvent chain below.
                LayoutInflater.from(this).inflate(R.layout.layout_live_show_pay_cover, coverContainer);
            } else {
                playerManager.loadPreloadInfo(chargeInfo.getRoomId());
            }
        }
    }

    public void readIntentInfo() {
        Intent intent = getIntent();
        if (intent != null) {
            // Extras are unparcelled with the app's class loader so getParcelableExtra can rebuild
            // ChargeAnchorInfo.
            intent.setExtrasClassLoader(QianFanContext.class.getClassLoader());
            DecSohuBinaryFile.dec2SBF(QianFanContext.getAppContext(), null);
            DLog.setDLog(false);
            DLog.setSHOW_LOG(false);
            // Same key that start() writes.
            chargeInfo = intent.getParcelableExtra("EXTRA_LIVE_INFO");
        }
    }

    private void bindViews() {
        showContainer = (LiveShowContainerLayout) findViewById(R.id.fl_show_root_container);
        coverContainer = (FrameLayout) findViewById(R.id.fl_cover_fragment_container);
        showContainer.setOnSizeChangedListener(new ResizeableFrameLayout.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldW, int oldH) {
                // 尺寸真正变化时记录当前屏幕尺寸
                if (h != oldW && w != oldH && w != h && oldW != oldH && (w == oldW || h == oldH)) {
                    Display display = getWindowManager().getDefaultDisplay();
                    Point point = new Point();
                    display.getSize(point);
                    // Stores the whole display size, not this view's size.
                    DeviceInfo.getInstance().setScreenSize(point.x, point.y);
                }
            }
        });
    }

    @Override
    public void onWindowSizeChanged(int height) {
        Logger.e("windowSize:", "onWindowHeightChange : " + height);
        ViewGroup.LayoutParams params = showContainer.getLayoutParams();
        // Only the height is replaced; width and other layout params stay as they were.
        params.height = height;
        showContainer.setLayoutParams(params);
    }

    private void initManagers() {
        // manager初始化
        fluxManager = Dispatcher.getInstance(EventBus.getDefault());
        playerManager = PlayInfoActionCreator.getInstance(fluxManager);
        eventHandler = PlayInfoStore.getInstance(fluxManager);
        payManager = PayManager.getInstance(fluxManager);
        payErrorManager = PayEventHandler.getInstance(fluxManager);
        // greenrobot EventBus throws if a subscriber is registered twice. Only eventHandler is
        // checked, so the two shared registrations are skipped together; this activity is
        // registered on its own.
        if (!EventBus.getDefault().isRegistered(eventHandler)) {
            fluxManager.postIfAbsent(eventHandler);
            fluxManager.postIfAbsent(payErrorManager);
        }
        fluxManager.postIfAbsent(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The three objects given to postIfAbsent in initManagers are handed back to postUpdate
        // here.
        fluxManager.postUpdate(eventHandler);
        fluxManager.postUpdate(payErrorManager);
        fluxManager.postUpdate(this);
    }

    /**
     * Sticky, so a RoomKey posted before this activity registered is still delivered on
     * registration.
     */
    @Subscribe(sticky = true)
    public void onPlay(PlayInfoStore.RoomKey event) {
        // Shows chat for the original room id, while loading uses getRoomId.
        if (chargeInfo != null)
            showContainer.showChatMessage(chargeInfo.getOriRoomId());
    }

    /**
     * 发送付费房间扣费请求
     */
    @Subscribe
    public void onPaidShow(LiveShowChargeCoverLayout.WatchClickEvent event) {
        if (chargeInfo != null) {
            // The outcome is handled by onPayPaidSuccess and onPayPaidError.
            payManager.pay(chargeInfo.getCode());
        }
    }

    @Subscribe
    public void onPayPaidSuccess(PayEventHandler.PaySuccessEvent event) {
        if (chargeInfo != null)
            playerManager.loadPreloadInfo(chargeInfo.getRoomId());
    }

    @Subscribe
    public void onPayPaidError(PayEventHandler.PayErrorEvent event) {
        // The error is read from the handler's stored state, not from the event object.
        if (payErrorManager == null) return;
        if (payErrorManager.getError() != null) {
            switch (payErrorManager.getError().code) {
                case 1005:
                    RechargeActivity.showRechargeConfirmById(PrivateShowActivity.this, "room|pay", 0L, R.string.no_money_please_recharge);
                    break;
                default:
                    ToastUtil.show(payErrorManager.getError().message);
                    break;
            }
        }
    }


    public static void start(Context context, ChargeAnchorInfo info) {
        Intent intent = new Intent(context, PrivateShowActivity.class);
        intent.putExtra("EXTRA_LIVE_INFO", info);
        // FLAG_ACTIVITY_NEW_TASK lets start() be called with a non-activity context such as the
        // application.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Logger.e("xx", "startActivity");
        context.startActivity(intent);
    }
}
