/*
 * A payment-method picker for a recharge of a given amount in fanbi or yuan. open() stores the
 * amounts and source. It fills the list from a supplied RechargeBean, or asks the presenter to
 * load one, which arrives through the anonymous view's showGoods. Then show() writes the amount
 * texts. Tapping a row calls pay(), which starts RechargeActivity, posts a jump event and sets
 * payStarted so that dismiss() does not report a cancel. payWayAdapter and dataLoader are created
 * only in onContentReady, so open() depends on that having run first.
 */
package com.sohu.qianfan.live.module.recharge;

import org.greenrobot.eventbus.EventBus;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.bean.BannerBean;
import com.sohu.qianfan.bean.OrderMoneyBean;
import com.sohu.qianfan.bean.OtherPayWay;
import com.sohu.qianfan.bean.RechargeBean;
import com.sohu.qianfan.recharge.RechargeActivity;

import app.live2.OrientationManager;
import app.live2.RoomInfoManager;
import app.recharge.RechargeContract;
import app.recharge.RechargePresenterImpl;
import app.util.ToastUtils;
import divider.LineItemDecoration;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class RechargeWayChooseDialog extends BaseGravityDialog {

    public TextView fanbiText;
    public TextView rmbText;
    public RecyclerView payWayRecycler;

    /**
     * Amount in fanbi; when greater than zero it takes priority over rmbAmount both in the texts
     * and in pay().
     */
    public long fanbiAmount;
    /**
     * Amount in yuan; pay() multiplies it by 100 when no fanbi amount is set.
     */
    public long rmbAmount;
    // 标记充值界面来源
    public int source;

    public PaywayAdapter payWayAdapter;

    /**
     * Created in onContentReady; open() uses it only when no RechargeBean is passed in.
     */
    public RechargePresenterImpl dataLoader;

    public CancelListener cancelListener;
    /**
     * Set only in pay(), just before dismiss(), so that a dismissal caused by choosing a payment
     * skips cancelListener.
     */
    public boolean payStarted = false;
    @Override
    public int getBackgroundRes() {
        return R.color.transparent;
    }

    @Override
    public boolean isCanceledOnTouchOutside() {
        return true;
    }

    @Override
    public int getLayoutRes(Context context) {
        // The layout follows the orientation at the moment the content is built; onContentReady
        // and the adapter check the same flag to pick a grid or a list.
        if (OrientationManager.getInstance().isLandscape()) {
            return R.layout.dialog_recharge_way_landscape;
        }
        return R.layout.dialog_recharge_way;
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.FILL;
    }

    public RechargeWayChooseDialog(Context context) {
        super(context);
        // The window wraps its content, sits centred and dims what lies behind it by half,
        // whatever the base dialog set.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getAttributes().width = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getAttributes().gravity = Gravity.CENTER;
        getWindow().getAttributes().dimAmount = 0.5f;
    }

    public final void pay(OtherPayWay payWay) {
        // A positive fanbi amount is passed through unchanged; otherwise yuan is converted, e.g.
        // fanbiAmount 0 and rmbAmount 6 give 600.
        long amount = fanbiAmount > 0 ? fanbiAmount : rmbAmount*100;
        RechargeActivity.launchRecharge(context, "room|pay", amount,
                payWay, null, source, RoomInfoManager.getInstance().getAnchorUid(), null);
        EventBus.getDefault().post(new DialedNotEnoughDialog.JumpToRechargeEvent());
        // Must be set before dismiss() below, which reads it to decide whether to call onCancel.
        payStarted = true;
        dismiss();
    }

    public final void refreshTexts() {
        // With a zero or negative fanbi amount the fanbi line is removed; the yuan line is always
        // filled in.
        if (fanbiAmount > 0) {
            fanbiText.setText(String.format(getContext().getResources().getString(R.string.recharge_way_dialog_recharge_fanbi), fanbiAmount));
        } else {
            fanbiText.setVisibility(View.GONE);
        }
        rmbText.setText(String.format(getContext().getResources().getString(R.string.recharge_way_dialog_recharge_rmb), rmbAmount));

    }

    public void open(long fanbiAmount, long rmbAmount, RechargeBean bean, int source) {
        this.fanbiAmount = fanbiAmount;
        this.rmbAmount = rmbAmount;
        this.source = source;
        // A supplied bean fills the list at once; with null, loadGoods runs and the list stays as
        // it is until showGoods or showGoodsError calls back.
        if (bean != null) {
            payWayAdapter.setNewData(bean.getShowPayWays());
        } else {
            dataLoader.loadGoods(false);
        }
        show();
    }

    @Override
    public void dismiss() {
        // onCancel fires for the close button, an outside touch or a load error, but not after
        // pay() has started a recharge.
        if (cancelListener != null && !payStarted) {
            this.cancelListener.onCancel();
        }
        super.dismiss();
    }

    @Override
    public void onContentReady(View view) {
        fanbiText = view.findViewById(R.id.tv_recharge_fanbi);
        rmbText = view.findViewById(R.id.tv_recharge_rmb);
        findViewById(R.id.iv_close_dialog).setOnClickListener(v -> {
            onCloseClick(v);
        });

        payWayRecycler = findViewById(R.id.recycle_view_pay_way);
        // Nested scrolling is turned off so the list does not scroll on its own inside the dialog.
        payWayRecycler.setNestedScrollingEnabled(false);

        // Landscape shows the payment methods in a three-column grid. Portrait shows a vertical
        // list with one-unit dividers in a light grey.
        if (OrientationManager.getInstance().isLandscape()) {
            payWayRecycler.setLayoutManager(new GridLayoutManager(context, 3));
        } else {
            payWayRecycler.setLayoutManager(new LinearLayoutManager(context));
            LineItemDecoration decoration = new LineItemDecoration(context, 1);
            decoration.setColor2(ContextCompat.getColor(context, R.color.common_e5e5e5));
            payWayRecycler.addItemDecoration(decoration);
        }
        payWayAdapter = new PaywayAdapter();
        payWayAdapter.bindToRecyclerView(payWayRecycler);
        payWayAdapter.disableLoadMoreIfNotFullPage();
        // Every row click goes to onPayWayClick, which turns the row into an OtherPayWay and calls
        // pay().
        payWayAdapter.setOnItemClickListener((adapter, view1, position) -> onPayWayClick(adapter, view1, position));


        // Only the goods callbacks do anything; the presenter and banner callbacks are left empty.
        RechargeContract.RechargeView rechargeView = new RechargeContract.RechargeView() {
            @Override
            public void setPresenter(RechargeContract.RechargePresenter presenter) {
            }

            @Override
            public void showBanners(List<BannerBean> banners) {

            }

            @Override
            public void showBannerError() {

            }

            @Override
            public void showGoods(ArrayList<OrderMoneyBean> fanbis, double self,
                                  RechargeBean rechargeBean) {
                // 更新支付方式列表
                getPayWayAdapter(RechargeWayChooseDialog.this).setNewData(rechargeBean.getShowPayWays());
            }

            @Override
            public void showGoodsError() {
                // Errors are acted on only while the dialog is visible: a network-error toast is
                // shown, then dismiss() runs, which reports a cancel.
                if (RechargeWayChooseDialog.this.isShowing()) {
                    ToastUtils.showToastDefault("网络异常，请稍后再试");
                    RechargeWayChooseDialog.this.dismiss();
                }
            }
        };
        dataLoader = new RechargePresenterImpl(rechargeView, 1360);
    }

    @Override
    public void show() {
        // Texts are rebuilt on every show so the amounts stored by open() are what the user sees.
        refreshTexts();
        super.show();
    }

    /**
     * Lets the anonymous view reach the adapter through the dialog instance.
     */
    public static PaywayAdapter getPayWayAdapter(RechargeWayChooseDialog only) {
        return only.payWayAdapter;
    }

    private void onCloseClick(View view) {
        dismiss();
    }
    private void onPayWayClick(BaseQuickAdapter adapter, View view, int position) {
        // The list holds only OtherPayWay items, so the cast follows from what setNewData is
        // given.
        OtherPayWay payWay = (OtherPayWay) adapter.getItem(position);
        pay(payWay);
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public class PaywayAdapter extends BaseQianfanAdapter<OtherPayWay, BaseViewHolder> {

        public PaywayAdapter() {
            super(R.layout.item_payway_choose_dialog);
        }

        @Override
        public void convert(BaseViewHolder helper, OtherPayWay item) {
            // The item layout's root view is itself a TextView, which shows both the name and the
            // icon.
            TextView textView = (TextView) helper.itemView;
            textView.setText(item.getShowName());
            // Landscape grid cells put the icon above the name; portrait rows put it to the left
            // of the name.
            if (OrientationManager.getInstance().isLandscape()) {
                textView.setGravity(Gravity.CENTER);
                textView.setCompoundDrawablesWithIntrinsicBounds(0, item.getShowImg(), 0, 0);
            } else {
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setCompoundDrawablesWithIntrinsicBounds(item.getShowImg(), 0, 0, 0);
            }
        }
    }

    public interface CancelListener{
        void onCancel();
    }
}
