/*
 * Bottom dialog shown when the fanbi balance is short of a required amount. One instance is kept
 * through createInstance/destroyInstance. onContentReady binds the views and starts a
 * RechargePresenterImpl whose showGoods callback stores the price tiers sorted ascending. showFor
 * records the current balance and required amount and refreshes once tiers exist.
 * buildFanbiOptions picks the two smallest tiers covering the shortfall: the main row shows the
 * first and one spinner row the second, with each amount kept in the view's tag. Tapping that
 * spinner row swaps the two, and the recharge button opens RechargeWayChooseDialog with the
 * selected amount.
 */
package com.sohu.qianfan.live.module.recharge;

import org.greenrobot.eventbus.EventBus;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;
import com.sohu.qianfan.bean.BannerBean;
import com.sohu.qianfan.bean.OrderMoneyBean;
import com.sohu.qianfan.bean.RechargeBean;
import com.sohu.qianfan.recharge.RechargeActivity;

import app.event.Dispatcher;
import app.live.control.LiveStatisticManager;
import app.recharge.RechargeContract;
import app.recharge.RechargePresenterImpl;
import app.util.ToastUtils;
import app.util.UserPrefs;
import app.util2.DebounceGuard;


import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description 粉币不足dialog
 */
public class DialedNotEnoughDialog extends BaseGravityDialog implements View.OnClickListener {

    public static final String TAG = "DialedNotEnoughDialog";

    /**
     * Offered when no loaded tier covers the shortfall.
     */
    public static final long DEFAULT_RECHARGE_FANBI = 1000000;

    /*底部三个view*/
    public TextView dialedNumView, rechargeNumView, spinnerOneView;
    public LinearLayout spinnerLayout;

    /**
     * Null until showGoods delivers the tiers; kept sorted by ascending fanbi.
     */
    public List<OrderMoneyBean> orderMoneyList;
    /**
     * dialedNum is the balance read in showFor; requiredFanbi is the amount passed to it.
     */
    public long dialedNum, requiredFanbi;
    public RechargeContract.RechargePresenter presenter;
    public RechargeBean rechargeBean;
    public static DialedNotEnoughDialog instance;

    public DialedNotEnoughDialog(Context context) {
        super(context);
        // Hands this dialog to the Dispatcher through postIfAbsent; destroyInstance later hands
        // the same instance to postUpdate.
        Dispatcher.getInstance(EventBus.getDefault()).postIfAbsent(this);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onAttachedToWindow() {

    }

    @Override
    public void onDetachedFromWindow() {

    }

    /**
     * 简单控制同一时间只显示一个
     *
     * @param context context
     */
    public static void createInstance(Context context) {
        // Built only once; later calls keep the first instance and its context until
        // destroyInstance clears it.
        if (instance == null) {
            synchronized (DialedNotEnoughDialog.class) {
                if (instance == null) {
                    instance = new DialedNotEnoughDialog(context);
                }
            }
        }
    }

    /**
     * 销毁并清空内存
     */
    public static void destroyInstance() {
        if (instance != null) {
            Dispatcher.getInstance(EventBus.getDefault()).postUpdate(instance);
            instance = null;
        }
    }

    public final void setRechargeNumText(TextView tv, long fanbi) {
        // Integer division: 1050 fanbi shows 10 coins.
        long coin = fanbi / 100;
        String textFormat = getContext().getResources().getString(R.string.recharge_dialed_not_enough_dialo_recharge_num);
        String text = String.format(textFormat, fanbi, coin);
        // The tag keeps the exact fanbi as a Long so onClick can unbox it.
        tv.setTag(fanbi);
        tv.setText(text);
    }

    /**
     * 构建粉币档选项
     *
     * @param dialedNum  已有的粉币
     * @param requiredNum 需要的粉币
     * @return list
     */
    public final List<Long> buildFanbiOptions(long dialedNum, long requiredNum) {
        List<Long> fanbiOptions = new ArrayList<>();
        // Shortfall; if the balance already covers the requirement, 1000 is offered instead.
        long delta = requiredNum - dialedNum;
        if (delta <= 0) {
            delta = 1000;
        }
        // Without tiers the exact shortfall is the only option: required 5000 with 1200 held gives
        // [3800].
        if(orderMoneyList == null || orderMoneyList.size() == 0) {
            fanbiOptions.add(delta);
            return fanbiOptions;
        }
        int findSize = 0;
        // As the list is ascending, this keeps the two smallest tiers at or above the shortfall:
        // tiers 1000, 5000, 10000, 50000 with shortfall 3800 give [5000, 10000].
        for (OrderMoneyBean moneyBean : orderMoneyList) {
            long fanbi = moneyBean.getFanbi();
            if (fanbi >= delta) {
                fanbiOptions.add(fanbi);
                if(++findSize >= 2){
                    break;
                }
            }
        }
        // If every tier is below the shortfall, DEFAULT_RECHARGE_FANBI is the single option.
        if(fanbiOptions.size() == 0){
            fanbiOptions.add(DEFAULT_RECHARGE_FANBI);
        }
        return fanbiOptions;
    }

    /**
     * 隐藏粉币档选择，已隐藏时返回false
     */
    public final boolean hideSpinner() {
        // Returns whether the spinner was actually closed, which dismiss relies on.
        if (spinnerLayout.getVisibility() == View.GONE) {
            return false;
        }
        spinnerLayout.setVisibility(View.GONE);
        return true;
    }

    /**
     * 关闭&隐藏粉币档选择
     */
    public final void closeDialog() {
        hideSpinner();
        dismiss();
    }

    /**
     * 刷新view
     */
    public final void refreshViews() {
        rechargeNumView.setHint(R.string.recharge_dialed_not_enough_dialo_hint);
        String str_dialed_num = getContext().getResources().getString(R.string.recharge_dialed_not_enough_dialo_dialed_num);
        dialedNumView.setText(String.format(str_dialed_num, dialedNum));
        // 保持两个粉币档和一个footview
        List<Long> recFanbiOptions = buildFanbiOptions(dialedNum, requiredFanbi);
        if (recFanbiOptions == null || recFanbiOptions.size() == 0) {
            return;
        }
        setRechargeNumText(rechargeNumView, recFanbiOptions.get(0));
        // With one option the spinner row repeats it, children 0 and 1 are hidden, and the layout
        // is fixed to the px_107 dimension.
        if (recFanbiOptions.size() < 2) {
            setRechargeNumText(spinnerOneView, recFanbiOptions.get(0));
            spinnerLayout.getChildAt(0).setVisibility(View.GONE);
            spinnerLayout.getChildAt(1).setVisibility(View.GONE);
            int newHeight = (int) getContext().getResources().getDimension(R.dimen.px_107);
            spinnerLayout.getLayoutParams().height = newHeight;
        } else {
            // With two options the children are shown again, height returns to wrap_content, and
            // the spinner row offers the second amount.
            spinnerLayout.getChildAt(0).setVisibility(View.VISIBLE);
            spinnerLayout.getChildAt(1).setVisibility(View.VISIBLE);
            spinnerLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            setRechargeNumText(spinnerOneView, recFanbiOptions.get(1));
        }
    }

    /**
     * 开启
     */
    public void showFor(long requiredFanbi) {
        // The balance is re-read on every call so the shortfall matches the current balance.
        this.dialedNum = UserPrefs.getCoin();
        this.requiredFanbi = requiredFanbi;
        if (orderMoneyList != null) {
            refreshViews();
        } else {
            // Tiers not loaded yet; showGoods refreshes the views when they arrive while the
            // dialog is showing.
            presenter.loadGoods(false);
        }
        show();
    }


    @Override
    public int getLayoutRes(Context context) {
        return R.layout.dialog_recharg_dialed_not_enough;
    }

    @Override
    public float getDimAmount() {
        return 0.5f;
    }

    @Override
    public int getBackgroundRes() {
        return R.color.transparent;
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public void dismiss() {
        // With the spinner open, the first dismiss only closes it; closeDialog hides the spinner
        // first so its dismiss goes through.
        if (hideSpinner()) {
            return;
        }
        super.dismiss();
    }

    @Override
    public void onContentReady(View view) {
        ImageView imgBack = (ImageView) view.findViewById(R.id.iv_dialed_not_enough_back);
        dialedNumView = (TextView) view.findViewById(R.id.iv_dialed_not_enough_dialed_num);
        rechargeNumView = (TextView) view.findViewById(R.id.tv_dialed_not_enough_recharge_num);
        ImageView imgMore = (ImageView) view.findViewById(R.id.iv_dialed_not_enough_more);
        Button btnRecharge = (Button) view.findViewById(R.id.btn_recharge_dialed_not_enough);
        spinnerLayout = (LinearLayout) view.findViewById(R.id.ll_dialed_not_enough_spinner);
        spinnerOneView = (TextView) view.findViewById(R.id.tv_dialed_not_enough_spinner_one);
        TextView spinnerTwoView = (TextView) view.findViewById(R.id.tv_dialed_not_enough_spinner_two);

        imgBack.setOnClickListener(this);
        btnRecharge.setOnClickListener(this);

        rechargeNumView.setOnClickListener(this);
        imgMore.setOnClickListener(this);
        spinnerOneView.setOnClickListener(this);
        spinnerTwoView.setOnClickListener(this);

        RechargeContract.RechargeView mView = new RechargeContract.RechargeView() {
            @Override
            public void setPresenter(RechargeContract.RechargePresenter presenter) {

            }

            @Override
            public void showBanners(List<BannerBean> resultBean) {

            }

            @Override
            public void showGoods(ArrayList<OrderMoneyBean> orderMoneyList, double prep, RechargeBean rechargeBean) {
                DialedNotEnoughDialog.this.orderMoneyList = orderMoneyList;
                DialedNotEnoughDialog.this.rechargeBean = rechargeBean;
                Comparator<OrderMoneyBean> comparator = new Comparator<OrderMoneyBean>() {
                    @Override
                    public int compare(OrderMoneyBean o1, OrderMoneyBean o2) {
                        // Orders by ascending fanbi, which buildFanbiOptions relies on.
                        return o1.getFanbi() > o2.getFanbi() ? 1 : (o1.getFanbi() == o2.getFanbi() ? 0 : -1);
                    }
                };
                Collections.sort(DialedNotEnoughDialog.this.orderMoneyList, comparator);
                if (isShowing()) {
                    refreshViews();
                }
            }

            @Override
            public void showBannerError() {
            }

            @Override
            public void showGoodsError() {
                // Load errors only toast and close when the dialog is visible.
                if (isShowing()) {
                    ToastUtils.showToastDefault("网络异常，请稍后再试");
                    dismiss();
                }
            }
        };
        presenter = new RechargePresenterImpl(mView, 1360);
        // Tiers are requested as soon as the content is built, so showFor usually finds them
        // loaded.
        presenter.loadGoods(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDialedChangeEvent(DialedChangeEvent dialedChangeEvent){
        LiveStatisticManager.getInstance().reportCount(111149, 111);

        // The event's fanbi becomes the required amount.
        showFor(dialedChangeEvent.getFanbi());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJumpToRechargeEvent(JumpToRechargeEvent jumpToRechargeEvent) {
        closeDialog();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_dialed_not_enough_back) {
            closeDialog();
        } else if (i == R.id.iv_dialed_not_enough_more || i == R.id.tv_dialed_not_enough_recharge_num) {
            showSpinner();
        } else if (i == R.id.btn_recharge_dialed_not_enough) {
            // Taps within 500 ms of the previous one are ignored.
            if (DebounceGuard.isDebounced(this, 500L)) {
                return;
            }
            LiveStatisticManager.getInstance().reportCount(111150, 111);
            Object tag = rechargeNumView.getTag();
            // No tag means no amount has been set yet, so nothing opens.
            if (tag == null) {
                return;
            }
            long rechargeMoney = (long) tag;

            RechargeWayChooseDialog chooseDialog = new RechargeWayChooseDialog(context);
            // Passes the fanbi amount and its coin value, fanbi / 100.
            chooseDialog.open(rechargeMoney, rechargeMoney/100, rechargeBean, 0);
        } else if (i == R.id.tv_dialed_not_enough_spinner_one) {
            // Swaps amounts: the tapped row's value becomes the selection and the old selection
            // moves into the row.
            hideSpinner();
            Object tag = v.getTag();
            if(tag == null){
                return;
            }
            long newMoneyNum = (long) tag;
            tag = rechargeNumView.getTag();
            if(tag == null){
                return;
            }
            long oldMoneyNum = (long) tag;
            setRechargeNumText(rechargeNumView, newMoneyNum);
            setRechargeNumText((TextView) v, oldMoneyNum);
        } else if (i == R.id.tv_dialed_not_enough_spinner_two) {
            // The second spinner row leaves the dialog for the full recharge page.
            closeDialog();
            RechargeActivity.startRecharge(context, "room|pay", 0L);
        }
    }

    /**
     * 展开spinner
     */
    public final void showSpinner() {
        spinnerLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // While the spinner is open, an ACTION_UP outside its bounds closes it and consumes the
        // event.
        if (spinnerLayout != null && spinnerLayout.getVisibility() == View.VISIBLE) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                float y = event.getY();
                float x = event.getX();
                float l = spinnerLayout.getLeft();
                float r = spinnerLayout.getRight();
                float t = spinnerLayout.getTop();
                float b = spinnerLayout.getBottom();
                if(x < l || x > r || y < t|| y > b) {
                    hideSpinner();
                    return true;
                }
            }
            return super.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    public static class DialedChangeEvent{
        /**
         * The amount showFor treats as required.
         */
        public long fanbi;

        public DialedChangeEvent(long fanbi) {
            this.fanbi = fanbi;
        }

        public long getFanbi() {
            return fanbi;
        }
    }

    /**
     * Carries no data; receiving it closes the dialog.
     */
    public static class JumpToRechargeEvent{}
}
