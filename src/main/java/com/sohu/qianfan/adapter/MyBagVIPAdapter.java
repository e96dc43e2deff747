/*
 * Renders the VIP cards in the backpack list and lets the user buy back an expired one. convert
 * picks the card art from the item's duration in days (30, 90, 360, or under 30) and from whether
 * the owning fragment reports the VIP as active. Expired rows show a recover button that opens a
 * confirm dialog. Confirming builds a key-sorted parameter map of anchor, goods id and time level
 * and hands it to buyVip. buyVip sends the purchase, then opens the result screen, refreshes the
 * fragment, or shows a toast or recharge prompt depending on the outcome.
 */
package com.sohu.qianfan.adapter;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.bean.BuyResultMessage;
import com.sohu.qianfan.bean.MyVipBean;
import com.sohu.qianfan.modules.backpack.fragment.BackPackVipFragment;
import com.sohu.qianfan.recharge.RechargeActivity;
import com.sohu.qianfan.ui.activity.MallBuyResultActivity;

import app.util.UserPrefs;
import app.util.ToastUtils;

import app.util2.QianfanApi;

import java.util.List;
import java.util.TreeMap;

import com.sohu.qianfan.base.view.ConfirmDialog;

import app.net.ResponseCallback;

/**
 * Rows are inflated from item_mybag_vip. mContext must be an Activity, because buyVip casts it
 * whenever it opens the result screen.
 */
public class MyBagVIPAdapter extends BaseQianfanAdapter<MyVipBean, BaseViewHolder> {

    /**
     * Exact durations in days that select a styling branch in convert. An item with getDay() of
     * 365 matches none of these three and goes to the default branch.
     */
    public static final int DAYS_SEASON = 90;
    public static final int DAYS_YEAR = 360;
    public static final int DAYS_MONTH = 30;

    /**
     * Owning fragment. Its isAlive() decides active versus expired styling for each row, and
     * buyVip calls back into it after a successful purchase.
     */
    public BackPackVipFragment fragment;

    /**
     * data may be null. The fragment reference is kept for the adapter's lifetime and is used on
     * every bind.
     */
    public MyBagVIPAdapter(BackPackVipFragment fragment, @Nullable List<MyVipBean> data) {
        super(R.layout.item_mybag_vip, data);
        this.fragment = fragment;
    }

    @Override
    public void convert(BaseViewHolder helper, MyVipBean itemData) {

        // Start and end are joined exactly as the bean returns them, with no date formatting. The
        // empty-string append on the next line turns a null subject into the text "null" instead
        // of throwing.
        helper.setText(R.id.tv_item_bag_vip_time, "有效期：" + itemData.getStart() + "至" + itemData.getEnd());
        helper.setText(R.id.tv_item_bag_vip_name, itemData.getSubject() + "");
        // The switch matches the exact day count. The active or expired choice inside each case
        // comes from the fragment, not from the item, so all rows bound while the fragment is in
        // one state share that state.
        switch (itemData.getDay()) {
            case DAYS_MONTH:
                // Active month card: month art, theme-coloured name, and the recover button
                // hidden.
                if (fragment.isAlive()) {
                    helper.setBackgroundRes(R.id.ll_item_bag_vip, R.drawable.ic_bag_mbackgroud);
                    helper.setImageResource(R.id.iv_item_bag_vip, R.drawable.ic_mvip);
                    helper.setTextColor(R.id.tv_item_bag_vip_name, mContext.getResources().getColor(R.color.app_theme));
                    helper.setTextColor(R.id.tv_item_bag_vip_time, mContext.getResources().getColor(R.color.white_bg_text1));
                    helper.setVisible(R.id.tv_item_bag_vip_recover, false);
                    helper.setText(R.id.tv_item_bag_vip_status, "生效中");
                } else {
                    // Expired month card: greyed art, muted text colours, and the recover button
                    // shown with the expired status text.
                    helper.setBackgroundRes(R.id.ll_item_bag_vip, R.drawable.ic_bag_vip_failed);
                    helper.setImageResource(R.id.iv_item_bag_vip, R.drawable.ic_mvip_failed);
                    helper.setTextColor(R.id.tv_item_bag_vip_name, mContext.getResources().getColor(R.color.white_bg_text2));
                    helper.setTextColor(R.id.tv_item_bag_vip_time, mContext.getResources().getColor(R.color.edit_hint_text));
                    helper.setVisible(R.id.tv_item_bag_vip_recover, true);
                    helper.setText(R.id.tv_item_bag_vip_status, "已失效");

                    // The listener is set on every bind of an expired row, so a recycled view gets
                    // one that refers to the current item.
                    helper.getView(R.id.tv_item_bag_vip_recover).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog question names the card with the month-card suffix. The
                            // same suffix is later passed to buyVip as the result-screen title.
                            ConfirmDialog dialog = new ConfirmDialog(mContext, "确认恢复" + itemData.getSubject() + "(月卡)?", R.string.cancel, R.string.sure);
                            dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                                @Override
                                public void onConfirm() {
                                    // Dismiss first so the dialog is gone before the request
                                    // starts and before any result screen opens.
                                    dialog.dismiss();
                                    // TreeMap keeps the request parameters ordered by key. anchor
                                    // is the logged-in user id from UserPrefs. goodsId and
                                    // timeLevel are stored as strings, and buyVip parses timeLevel
                                    // back into an integer.
                                    TreeMap<String, String> params = new TreeMap<>();
                                    params.put("anchor", UserPrefs.getUserId());
                                    params.put("goodsId", "" + itemData.getGoodsId());
                                    params.put("timeLevel", "" + itemData.getTimeLevel());
                                    buyVip(params, itemData.getSubject() + "(月卡)",itemData.getCoin());
                                }

                                @Override
                                public void onCancel() {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    });
                }
                break;
            // Season card: same flow as the month card, but with the season icon, the season
            // failed icon, and the season suffix in dialog and title.
            case DAYS_SEASON:
                if (fragment.isAlive()) {
                    helper.setBackgroundRes(R.id.ll_item_bag_vip, R.drawable.ic_bag_mbackgroud);
                    helper.setImageResource(R.id.iv_item_bag_vip, R.drawable.ic_svip);
                    helper.setTextColor(R.id.tv_item_bag_vip_name, mContext.getResources().getColor(R.color.app_theme));
                    helper.setTextColor(R.id.tv_item_bag_vip_time, mContext.getResources().getColor(R.color.white_bg_text1));
                    helper.setVisible(R.id.tv_item_bag_vip_recover, false);
                    helper.setText(R.id.tv_item_bag_vip_status, "生效中");

                } else {
                    helper.setBackgroundRes(R.id.ll_item_bag_vip, R.drawable.ic_bag_vip_failed);
                    helper.setImageResource(R.id.iv_item_bag_vip, R.drawable.ic_svip_failed);
                    helper.setTextColor(R.id.tv_item_bag_vip_name, mContext.getResources().getColor(R.color.white_bg_text2));
                    helper.setTextColor(R.id.tv_item_bag_vip_time, mContext.getResources().getColor(R.color.edit_hint_text));
                    helper.setVisible(R.id.tv_item_bag_vip_recover, true);
                    helper.setText(R.id.tv_item_bag_vip_status, "已失效");

                    helper.getView(R.id.tv_item_bag_vip_recover).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ConfirmDialog dialog = new ConfirmDialog(mContext, "确认恢复" + itemData.getSubject() + "(季卡)?", R.string.cancel, R.string.sure);
                            dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                                @Override
                                public void onConfirm() {
                                    dialog.dismiss();
                                    TreeMap<String, String> params = new TreeMap<>();
                                    params.put("anchor", UserPrefs.getUserId());
                                    params.put("goodsId", "" + itemData.getGoodsId());
                                    params.put("timeLevel", "" + itemData.getTimeLevel());
                                    buyVip(params, itemData.getSubject() + "(季卡)",itemData.getCoin());
                                }

                                @Override
                                public void onCancel() {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    });
                }
                break;
            // Year card: uses its own year background when active, plus the year icons and the
            // year suffix.
            case DAYS_YEAR:
                if (fragment.isAlive()) {
                    helper.setBackgroundRes(R.id.ll_item_bag_vip, R.drawable.ic_bag_ybackgroud);
                    helper.setImageResource(R.id.iv_item_bag_vip, R.drawable.ic_yvip);
                    helper.setTextColor(R.id.tv_item_bag_vip_name, mContext.getResources().getColor(R.color.app_theme));
                    helper.setTextColor(R.id.tv_item_bag_vip_time, mContext.getResources().getColor(R.color.white_bg_text1));
                    helper.setVisible(R.id.tv_item_bag_vip_recover, false);
                    helper.setText(R.id.tv_item_bag_vip_status, "生效中");
                } else {
                    helper.setBackgroundRes(R.id.ll_item_bag_vip, R.drawable.ic_bag_vip_failed);
                    helper.setImageResource(R.id.iv_item_bag_vip, R.drawable.ic_yvip_failed);
                    helper.setTextColor(R.id.tv_item_bag_vip_name, mContext.getResources().getColor(R.color.white_bg_text2));
                    helper.setTextColor(R.id.tv_item_bag_vip_time, mContext.getResources().getColor(R.color.edit_hint_text));
                    helper.setVisible(R.id.tv_item_bag_vip_recover, true);
                    helper.setText(R.id.tv_item_bag_vip_status, "已失效");

                }
                helper.getView(R.id.tv_item_bag_vip_recover).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ConfirmDialog dialog = new ConfirmDialog(mContext, "确认恢复" + itemData.getSubject() + "(年卡)?", R.string.cancel, R.string.sure);
                        dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onConfirm() {
                                dialog.dismiss();
                                TreeMap<String, String> params = new TreeMap<>();
                                params.put("anchor", UserPrefs.getUserId());
                                params.put("goodsId", "" + itemData.getGoodsId());
                                params.put("timeLevel", "" + itemData.getTimeLevel());
                                buyVip(params, itemData.getSubject() + "(年卡)",itemData.getCoin());

                            }

                            @Override
                            public void onCancel() {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                });
                break;
            default:
                //不足30天的按月卡样式处理
                if (itemData.getDay() < DAYS_MONTH) {
                    if (fragment.isAlive()) {
                        helper.setBackgroundRes(R.id.ll_item_bag_vip, R.drawable.ic_bag_mbackgroud);
                        helper.setImageResource(R.id.iv_item_bag_vip, R.drawable.ic_mvip);
                        helper.setTextColor(R.id.tv_item_bag_vip_name, mContext.getResources().getColor(R.color.app_theme));
                        helper.setTextColor(R.id.tv_item_bag_vip_time, mContext.getResources().getColor(R.color.white_bg_text1));
                        helper.setVisible(R.id.tv_item_bag_vip_recover, false);
                        helper.setText(R.id.tv_item_bag_vip_status, "生效中");

                    } else {
                        helper.setBackgroundRes(R.id.ll_item_bag_vip, R.drawable.ic_bag_vip_failed);
                        helper.setImageResource(R.id.iv_item_bag_vip, R.drawable.ic_mvip_failed);
                        helper.setTextColor(R.id.tv_item_bag_vip_name, mContext.getResources().getColor(R.color.white_bg_text2));
                        helper.setTextColor(R.id.tv_item_bag_vip_time, mContext.getResources().getColor(R.color.edit_hint_text));
                        helper.setVisible(R.id.tv_item_bag_vip_recover, true);
                        helper.setText(R.id.tv_item_bag_vip_status, "已失效");

                        helper.getView(R.id.tv_item_bag_vip_recover).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ConfirmDialog dialog = new ConfirmDialog(mContext, "确认恢复" + itemData.getSubject() + "(月卡)?", R.string.cancel, R.string.sure);
                                dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                                    @Override
                                    public void onConfirm() {
                                        dialog.dismiss();
                                        TreeMap<String, String> params = new TreeMap<>();
                                        params.put("anchor", UserPrefs.getUserId());
                                        params.put("goodsId", "" + itemData.getGoodsId());
                                        params.put("timeLevel", "" + itemData.getTimeLevel());
                                        buyVip(params, itemData.getSubject() + "(月卡)",itemData.getCoin());

                                    }

                                    @Override
                                    public void onCancel() {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                            }
                        });
                    }

                }
                break;
        }

    }

    /**
     * Overwrites timeLevel with QianfanApi.clampType of its integer value before sending. params
     * must therefore already hold a numeric timeLevel, or Integer.parseInt throws
     * NumberFormatException before any request is made. title is carried into the result screen
     * for success, unknown error codes and failures.
     */
    public final void buyVip(TreeMap<String, String> params, final String title,final long coin) {
        params.put("timeLevel", QianfanApi.clampType(Integer.parseInt(params.get("timeLevel"))) + "");
        QianfanApi.buyGoods(params, new ResponseCallback<BuyResultMessage>() {
            @Override
            public void onSuccess(@NonNull BuyResultMessage buyResultMessage) throws Exception {
                // Success opens the result screen with the success flag set. It then asks the
                // fragment to scroll to the top and stop refreshing.
                MallBuyResultActivity.startFromBackpack((Activity) mContext, true, title,0);
                fragment.scrollToTopAndStopRefresh();
            }

            @Override
            public void onError(int code, @NonNull String message) throws Exception {
                // Server codes map to local feedback: 102 goods missing, 103 recharge confirm with
                // the no-authority message, 104 recharge confirm with the no-money message, 105
                // server error, 106 already bought, 403 log in first. Any other code opens the
                // result screen with the failure flag.
                switch (code) {
                    case 102:
                        ToastUtils.showToastDefault("商品不存在");
                        break;
                    case 103:
                        RechargeActivity.showRechargeConfirmById(mContext, "home|pay", 0L, R.string.not_hava_authority_to_buy);
                        break;
                    case 104:
                        RechargeActivity.showRechargeConfirmById(mContext, "home|pay", -1L, R.string.no_money);
                        break;
                    case 105:
                        ToastUtils.showToastDefault("服务器错误");
                        break;
                    case 106:
                        ToastUtils.showToastRes(R.string.buy_repeat);
                        break;
                    case 403:
                        ToastUtils.showToastRes(R.string.login_first);
                        break;
                    default:
                        MallBuyResultActivity.startFromBackpack((Activity) mContext, false, title,0);
                }
            }

            @Override
            public void onFail(@NonNull Throwable error) {
                // Transport or parsing failure: keeps the base handling, then shows the same
                // failure result screen as an unknown error code.
                super.onFail(error);
                MallBuyResultActivity.startFromBackpack((Activity) mContext, false, title,0);
            }
        });
    }
}
