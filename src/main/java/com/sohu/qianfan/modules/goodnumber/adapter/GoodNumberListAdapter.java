/*
 * Renders purchasable good numbers in a list and drives their purchase. Each row shows the number,
 * its price, an optional tip and an optional corner image. Tapping a row opens a GoodNumberDialog
 * with the item and the two tags the adapter holds. showDialogByType opens that same dialog for a
 * number picked by value instead of by tap. showConfirmDialog asks the user to confirm a price
 * and, on confirm, calls submitPurchase. submitPurchase sends the buy request, then shows a
 * success dialog or handles the error by its code.
 */
package com.sohu.qianfan.modules.goodnumber.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.bean.BuyResultMessage;
import com.sohu.qianfan.modules.goodnumber.bean.GoodNumberListBean;
import com.sohu.qianfan.recharge.RechargeActivity;
import com.sohu.qianfan.ui.activity.BackPackActivity;
import com.sohu.qianfan.ui.dialog.GoodNumberDialog;

import app.util.ToastUtils;
import app.util.UserPrefs;

import app.util2.QianfanApi;

import app.image.ConfigHolder;

import app.net.ResponseCallback;

import app.stat.StatReporter;

import app.bean.TypedPayload;
import org.greenrobot.eventbus.EventBus;
import com.sohu.qianfan.base.view.ConfirmDialog;

import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public class GoodNumberListAdapter extends BaseQianfanAdapter<GoodNumberListBean, BaseViewHolder> {

    /**
     * Both tags are passed unchanged into every GoodNumberDialog this adapter opens. They are
     * public, so changing them affects only dialogs opened afterwards.
     */
    public String firstTag, secondTag;

    public GoodNumberListAdapter(@Nullable List<GoodNumberListBean> data, String firstTag, String secondTag) {
        super(R.layout.item_mall_good_number, data);
        this.firstTag = firstTag;
        this.secondTag = secondTag;
    }

    @Override
    public void convert(BaseViewHolder helper, GoodNumberListBean item) {
        // The empty-string prefix turns the long type2 into text, which setText needs.
        helper.setText(R.id.tv_good_number, "" + item.getType2());
        helper.setText(R.id.tv_price, mContext.getString(R.string.good_number_price, "" + item.getCoin()));
        // Rows are recycled, so both branches must set visibility. Without the hide branch, a row
        // with no tip could still show the tip of a row bound earlier.
        if (TextUtils.isEmpty(item.getTip())) {
            helper.setVisible(R.id.tv_return_coin, false);
        } else {
            helper.setVisible(R.id.tv_return_coin, true);
            helper.setText(R.id.tv_return_coin, item.getTip());
        }

        if (TextUtils.isEmpty(item.getLabel())) {
            helper.setVisible(R.id.iv_good_number_corner, false);
        } else {
            helper.setVisible(R.id.iv_good_number_corner, true);
            // The label is given to the image loader as the source of the corner badge.
            ConfigHolder.getFreshConfig().displayWithDefaults(item.getLabel(), (ImageView) helper.getView(R.id.iv_good_number_corner));
        }

        // The listener is set again on each bind, so a click always uses the item bound to this
        // row.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatReporter.report(107079, 107, "");
                new GoodNumberDialog(mContext, item,firstTag,secondTag).show();
            }
        });
    }

    /**
     * Opens the dialog for the first item whose type2 equals type. A null or empty list, or no
     * match, shows nothing. Example: type 888 with items 666 and 888 opens the dialog for the
     * second item only.
     */
    public void showDialogByType(Context context, long type) {
        if (mData != null && mData.size() > 0) {
            GoodNumberListBean listBean;
            for (GoodNumberListBean bean : mData) {
                listBean = bean;
                if (type == bean.getType2()) {
                    new GoodNumberDialog(context, listBean,firstTag,secondTag).show();
                    break;
                }
            }
        }
    }

    public final void showConfirmDialog(final GoodNumberListBean bean) {
        // The body is the formatted price, followed by the tip on a second line when the tip is
        // not empty.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(mContext.getString(R.string.good_number_price, "" + bean.getCoin()));
        if (!TextUtils.isEmpty(bean.getTip())) {
            stringBuilder.append("\n" + bean.getTip());
        }
        final ConfirmDialog dialog = new ConfirmDialog(mContext, mContext.getString(R.string.good_number_value, "" + bean.getType2()), stringBuilder, R.string.cancel, R.string.go_to_buy);
        dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onLeftClick() {
                dialog.dismiss();
                StatReporter.report(107081, 107, "");
            }

            @Override
            public void onRightClick() {
                StatReporter.report(107080, 107, "");
                // The request runs asynchronously, so the dialog closes right away and the results
                // arrive through the callback in submitPurchase.
                submitPurchase(bean);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public final void submitPurchase(final GoodNumberListBean bean) {
        // A TreeMap keeps the parameters in key order: goodsId, numOwnerUid, plat, timeLevel,
        // type2.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("goodsId", bean.getGoodsId() + "");
        params.put("timeLevel", bean.getTimeLevel() + "");
        // The number is bought for the current user, whose id comes from UserPrefs.
        params.put("numOwnerUid", UserPrefs.getUserId());
        params.put("type2", bean.getType2() + "");
        params.put("plat", "android");
        QianfanApi.buyGoods(params, new ResponseCallback<BuyResultMessage>() {
            @Override
            public void onSuccess(@NonNull BuyResultMessage buyResultMessage) throws Exception {
                // Posts an event of type 3 with no data on the default EventBus before the success
                // dialog is built.
                EventBus.getDefault().post(new TypedPayload(3, null));
                final ConfirmDialog dialog1 = new ConfirmDialog(mContext, mContext.getString(R.string.buy_good_number_success_title),
                        new SpannableStringBuilder(mContext.getString(R.string.buy_good_number_success_content)),
                        R.string.buy_good_number_success_left, R.string.buy_good_number_success_right);
                dialog1.setListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onLeftClick() {
                        StatReporter.report(107083, 107, "");
                        dialog1.dismiss();
                    }

                    @Override
                    public void onRightClick() {
                        StatReporter.report(107082, 107, "");
                        dialog1.dismiss();
                        // The right button closes the dialog and opens BackPackActivity at
                        // position 3.
                        BackPackActivity.openAtPosition(mContext, 3);
                    }
                });
                dialog1.show();
                StatReporter.report(107109, 107, "");
            }

            @Override
            public void onError(int code, @NonNull String msg) throws Exception {
                // Code 104 opens the recharge confirmation, 179 shows a fixed message, and any
                // other code shows the msg from the server.
                switch (code) {
                    case 104:
                        RechargeActivity.showRechargeConfirmById(mContext, "home|pay", -1L, R.string.buy_good_number_not_money);
                        break;
                    case 179:
                        ToastUtils.showToastDefault("手速太慢，靓号已被抢先购买");
                        break;
                    default:
                        ToastUtils.showToastDefault(msg);
                }
            }

            @Override
            public void onFail(@NonNull Throwable e) {
                // The base handler runs first, then the network error toast is shown.
                super.onFail(e);
                ToastUtils.showToastDefault("网络连接异常请稍后重试");
            }
        });
    }
}
