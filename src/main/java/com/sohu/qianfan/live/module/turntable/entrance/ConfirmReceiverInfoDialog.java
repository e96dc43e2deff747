/*
 * Walks a user through claiming one prize record, with views swapped in and out of contentView as
 * the steps change. The constructor shows a congratulation view. The entity button goes through
 * queryUserAddress, which either opens the address editor and waits for its broadcast or shows the
 * confirm view, whose submit calls submitAward(1); a gift of type 101 can instead be exchanged
 * directly with submitAward(2). On success both submissions update the shared UserLucky status and
 * tell the listener, and the back key closes the address view before it closes the dialog.
 */
package com.sohu.qianfan.live.module.turntable.entrance;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.view.CustomGravityDialog;
import com.sohu.qianfan.live.module.turntable.bean.UserAddress;
import com.sohu.qianfan.live.module.turntable.bean.UserLucky;
import com.sohu.qianfan.live.module.turntable.view.ConfirmPostInfoView;
import com.sohu.qianfan.live.module.turntable.view.CongratulationView;
import com.sohu.qianfan.live.module.turntable.view.EntityExchangeSuccessView;
import com.sohu.qianfan.ui.activity.UpdateUserPostActivity;

import app.live.control.LiveStatisticManager;
import app.net.ResponseCallback;
import app.turntable.api.TurntableApi;
import app.util.ToastUtils;

import java.util.TreeMap;

/**
 * 确认领取奖励提示
 */
public class ConfirmReceiverInfoDialog extends CustomGravityDialog implements View.OnClickListener {

    /**
     * The receiver registers for this action alone, and only a broadcast carrying it makes the
     * receiver reload the address.
     */
    public static final String ACTION_MODIFY_USER_POST = "com.sohu.qianfan.receiver.ACTION_MODIFY_USER_POST";

    /**
     * Latest result of queryUserAddress, which may be null; submitAward(1) refuses to send without
     * it.
     */
    public UserAddress address;

    /**
     * Non-null only between registerModifyReceiver and unregisterModifyReceiver, which keeps
     * registration to one receiver at a time.
     */
    public BroadcastReceiver modifyReceiver;
    public CongratulationView congratulationView;
    public ConfirmPostInfoView postInfoView;
    public UserLucky lucky;
    /**
     * Cleared when the dialog leaves the window, so a late network reply no longer reaches the
     * caller.
     */
    public AwardExchangeListener listener;

    public void setListener(AwardExchangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getBackgroundRes() {
        return R.color.transparent;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public float getDimAmount() {
        return 0.6f;
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.dialog_award_receive;
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.CENTER;
    }

    @Override
    public void onContentReady(View rootView) {
        rootView.findViewById(R.id.fl_receiver_back).setOnClickListener(this);
        // Inflated with contentView as parent for layout params but not attached;
        // showCongratulation does the attaching.
        congratulationView = (CongratulationView)
                LayoutInflater.from(context).inflate(R.layout.dialog_dial_awards, (ViewGroup) contentView, false);
        congratulationView.setOnChildClickListener(this);
    }

    public ConfirmReceiverInfoDialog(Context context, UserLucky lucky) {
        super(context);
        this.lucky = lucky;
        // Needs congratulationView, so onContentReady must already have run inside super(context);
        // lucky is set first because showCongratulation reads it.
        showCongratulation();
    }

    /**
     * 提交获取奖励的结果
     *
     * @param type 奖励的类型
     */
    public final void submitAward(final int type) {
        final TreeMap<String, String> params = new TreeMap<>();
        params.put("luckyId", lucky.id);
        params.put("type", String.valueOf(type));
        // Type 1 sends the postal address with the request; other types send only the record id
        // and the type.
        if (type == 1) {
            if (address == null) {
                ToastUtils.showToastDefault("未获取到收货地址");
                return;
            }
            params.put("uName", address.uName);
            params.put("uPhone", address.uPhone);
            params.put("address", address.address);
            params.put("key", address.key);
        }
        TurntableApi.getRealGift(params, new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String bean) throws Exception {
                // Type 2 replaces the dialog content with the success view and marks the record 4;
                // otherwise the record becomes 1 with a copy of the address, so it keeps its own
                // fields, and the dialog closes. Both status changes happen only while a listener
                // is set.
                if (type == 2) {
                    showExchangeSuccess();
                    if (listener != null) {
                        lucky.status = 4;
                        listener.onExchanged(lucky);
                    }
                } else {
                    if (listener != null) {
                        lucky.status = 1;
                        lucky.userAddr = new UserAddress(address);
                        listener.onExchanged(lucky);
                    }
                    //提交邮寄地址信息成功
                    ToastUtils.showToastRes(R.string.dial_exchange_entity_post);
                    dismiss();
                }
            }

            @Override
            public void onError(int errorCode, @NonNull String errorMsg) throws Exception {
                super.onError(errorCode, errorMsg);
                // An empty server message falls back to a generic network error text.
                ToastUtils.showToastDefault(TextUtils.isEmpty(errorMsg) ? "网络错误,请重试" : errorMsg);
            }

            @Override
            public void onFail(@NonNull Throwable error) {
                super.onFail(error);
                ToastUtils.showToastDefault("网络错误,请重试");
            }
        });
    }

    public final void showCongratulation() {
        // For example, a gift worth 10 coins won twice shows as its name with x2 and a value of
        // 20; the big image is used when present.
        String desc = lucky.giftName + " x" + lucky.giftNum;
        String img = TextUtils.isEmpty(lucky.giftBigImg) ? lucky.giftImg : lucky.giftBigImg;
        // The last flag is false only for giftType 101, the type that onClick exchanges directly.
        congratulationView.showAward(img, desc, lucky.giftCoin * lucky.giftNum, lucky.giftType != 101);
        ((ViewGroup) contentView).addView(congratulationView);
    }

    /**
     * 显示用户的邮寄信息
     */
    public final void showPostInfo() {
        // Inflated once and reused; the parent check stops a second addView, which Android rejects
        // for a view that already has a parent.
        if (postInfoView == null) {
            postInfoView = (ConfirmPostInfoView) LayoutInflater.from(context).inflate(R.layout.dialog_confirm_receiver_info, (ViewGroup) contentView, false);
            postInfoView.setChildClickListener(this);
        }
        if (postInfoView.getParent() == null) {
            ((ViewGroup) contentView).addView(postInfoView);
        }
    }

    /**
     * 打开邮寄信息的设置页面
     */
    public final void modifyUserPost() {
        // context must be an Activity; the receiver is registered right after, so the edited
        // address is picked up when its broadcast arrives.
        UpdateUserPostActivity.start((Activity) context);
        registerModifyReceiver();
    }

    public final void hidePostInfo() {
        if (postInfoView != null && postInfoView.getParent() != null) {
            ((ViewGroup) contentView).removeView(postInfoView);
        }
    }

    /**
     * 注册更新用户默认邮寄地址的广播
     */
    public final void registerModifyReceiver() {
        if (modifyReceiver == null) {
            modifyReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (ACTION_MODIFY_USER_POST.equals(intent.getAction())) {
                        queryUserAddress();
                    }
                    // Any delivery unregisters the receiver, so each visit to the editor reloads
                    // the address at most once.
                    unregisterModifyReceiver();
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_MODIFY_USER_POST);
            context.registerReceiver(modifyReceiver, filter);
        }
    }

    /**
     * 展示兑换转盘点成功的页面
     */
    public final void showExchangeSuccess() {
        // Replaces every view in the dialog, including the congratulation and address views, with
        // the success view showing giftCoin, not multiplied by giftNum.
        EntityExchangeSuccessView successView = (EntityExchangeSuccessView)
                LayoutInflater.from(context).inflate(R.layout.dialog_dial_awards_exchange_success, (ViewGroup) contentView, false);
        successView.setValueGot(lucky.giftCoin);
        ((ViewGroup) contentView).removeAllViews();
        ((ViewGroup) contentView).addView(successView);
        //添加确定/取消事件
        successView.setChildClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 反注册用户默认邮寄地址修改成功的广播接收者
     */
    public final void unregisterModifyReceiver() {
        if (modifyReceiver != null) {
            context.unregisterReceiver(modifyReceiver);
            modifyReceiver = null;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters a receiver that is still waiting if the dialog closes before the editor
        // broadcasts, and drops the listener.
        unregisterModifyReceiver();
        listener = null;
    }

    @Override
    public void onBackPressed() {
        if (postInfoView != null && postInfoView.getParent() != null) {
            hidePostInfo();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_receiver_back:
                //背景页面
                dismiss();
                break;
            case R.id.award_exchange_entity:
                queryUserAddress();
                LiveStatisticManager.getInstance().reportCount(111113, 111);
                break;
            case R.id.award_exchange_virtual:
                // Only type 101 is exchanged here; any other gift just closes the dialog.
                if (lucky.giftType == 101) {
                    //直接将转盘点兑换成U钻
                    submitAward(2);
                    LiveStatisticManager.getInstance().reportCount(111112, 111);
                } else {
                    dismiss();
                    LiveStatisticManager.getInstance().reportCount(111114, 111);
                }
                break;
            case R.id.tv_confirm_receiver_submit:
                //直接将改送的礼物快递过去
                submitAward(1);
                break;
            case R.id.tv_confirm_receiver_modify:
                //修改用户默认邮寄地址
                modifyUserPost();
                break;
            // Tapping the address view's background or cancel returns to the congratulation view
            // beneath it.
            case R.id.cpiv_background:
            case R.id.tv_confirm_receiver_cancel:
                hidePostInfo();
                break;
            default:
                break;
        }
    }

    /**
     * 查询用户的默认邮寄地址
     */
    public final void queryUserAddress() {
        TurntableApi.getUserAddress(new ResponseCallback<UserAddress>() {
            @Override
            public void onSuccess(@NonNull UserAddress userAddress) throws Exception {
                address = userAddress;
                // A missing or empty address sends the user to the editor instead of the confirm
                // view; the field is still overwritten, so a later submit sees the null.
                if (address == null || TextUtils.isEmpty(address.address)) {
                    modifyUserPost();
                } else {
                    showPostInfo();
                    postInfoView.setUserPostInfo(address);
                }
            }
        });
    }

    public interface AwardExchangeListener {
        /**
         * 当用户完成礼物兑换后回调
         *
         * @param result 兑换结果
         */
        void onExchanged(UserLucky result);
    }
}
