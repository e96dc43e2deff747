/*
 * Binds owned tool items into list rows. convert chooses the detail text, the use-button colour
 * and a title by prop type. In some types the title's leading number is enlarged, and a quantity
 * suffix is appended. bindItemState then sets the button's label and enabled state, the expiry
 * text and the icon. A tap on the enabled button goes through useTool to a confirm dialog, a
 * fragment dialog or the recharge screen, depending on type. Successful uses post "event_refresh"
 * on EventBus so the list can reload. In expired mode every use button is greyed out and disabled.
 */
package com.sohu.qianfan.modules.tools.adapter;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.JsonObject;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.bean.ReturnCoinRollBean;
import com.sohu.qianfan.modules.tools.bean.ToolsBean;
import com.sohu.qianfan.modules.tools.fragment.GiftDiscountDialogFragment;
import com.sohu.qianfan.modules.tools.fragment.RecommendCardDialog;
import com.sohu.qianfan.recharge.RechargeActivity;

import app.util.ToastUtils;
import app.util.UserPrefs;

import org.greenrobot.eventbus.EventBus;
import app.util2.QianfanApi;

import app.image.ConfigHolder;

import java.util.List;

import app.net.ResponseCallback;

import util.ContextHolder;

import com.sohu.qianfan.base.view.ConfirmDialog;
import app.stat.StatReporter;

/**
 * 我的工具的Adapter
 */
public class ToolsListAdapter extends BaseQianfanAdapter<ToolsBean.ListBean, BaseViewHolder> {
    //是否是失效工具列表
    public boolean expiredMode;
    /**
     * Loaded once per adapter from assets and applied to every row title.
     */
    public Typeface titleTypeface;


    /**
     * expiredMode is fixed here and decides the button state for all rows in bindItemState.
     */
    public ToolsListAdapter(@Nullable List<ToolsBean.ListBean> data, boolean expiredMode) {
        super(R.layout.item_my_tools, data);
        titleTypeface = Typeface.createFromAsset(ContextHolder.getContext().getAssets(), "font/UniversCondensed.ttf");
        this.expiredMode = expiredMode;
    }

    /**
     * 将价格次按照00.00进行格式化（单位为分）
     *
     * @param price 次小单位的价格
     * @return 格式化过的价格
     */
    public static String formatPrice(String price) {
        // A null or empty input yields "0.00".
        if (TextUtils.isEmpty(price)) {
            return "0.00";
        }
        int length = price.length();
        String result;
        // The string is treated as a count of hundredths. For example, "5" gives "0.05", "42"
        // gives "0.42" and "12345" splits before the last two digits into "123.45".
        switch (length) {
            case 1:
                result = "0.0" + price;
                break;
            case 2:
                result = "0." + price;
                break;
            default:
                result = price.substring(0, length - 2) + "." + price.substring(length - 2);
                break;
        }
        return result;
    }

    @Override
    public void convert(BaseViewHolder holder, ToolsBean.ListBean bean) {
        // The title is spannable so a leading part can be drawn larger than the rest.
        SpannableStringBuilder title = new SpannableStringBuilder();
        //描述默认隐藏.
        holder.setVisible(R.id.my_tools_tv_tool_describe, false);
        holder.setTypeface(R.id.my_tools_tv_tool_title, titleTypeface);
        AbsoluteSizeSpan bigSize;
        // Each case sets the detail text, the use-button colour and the title base. The colour may
        // later be overridden by bindItemState.
        switch (bean.getPropType()) {
            case 1://置顶卡
                holder.setText(R.id.my_tools_tv_tool_details_content, mContext.getString(R.string.my_tools_auto_top_details));
                holder.setTextColor(R.id.my_tools_tv_use, 0xFFFFDA44);
                title.append(bean.getPropName());
                break;
            case 15://推荐卡
                holder.setText(R.id.my_tools_tv_tool_details_content, mContext.getString(R.string.my_tools_recommend_card_details));
                holder.setTextColor(R.id.my_tools_tv_use, 0xFF3A3221);
                title.append(bean.getPropName());
                break;
            case 7://帆币
                holder.setText(R.id.my_tools_tv_tool_details_content,
                        mContext.getString(R.string.my_tools_fan_coin_details,
                                formatPrice(bean.getAttach()), bean.getPropId()));
                holder.setTextColor(R.id.my_tools_tv_use, 0xFFFFDA44);
                title.append(mContext.getString(R.string.my_tools_fan_coin, bean.getPropId()));
                bigSize = new AbsoluteSizeSpan(30, true);
                // The enlarged span covers as many leading characters as propId has digits. For
                // example, a propId of 50 sets the first 2 characters to 30dp.
                title.setSpan(bigSize, 0, String.valueOf(bean.getPropId()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 6://百分比帆币
                holder.setText(R.id.my_tools_tv_tool_details_content,
                        mContext.getString(R.string.my_tools_percent_fan_coin_details,
                                formatPrice(bean.getAttach()), bean.getPropId()));
                holder.setTextColor(R.id.my_tools_tv_use, 0xFFFFDA44);
                title.append(mContext.getString(R.string.my_tools_percent_fan_coin, bean.getPropId()));
                bigSize = new AbsoluteSizeSpan(30, true);
                title.setSpan(bigSize, 0, String.valueOf(bean.getPropId()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 17:
            case 18:
            case 19:
                holder.setText(R.id.my_tools_tv_tool_details_content, bean.getDetail());
                holder.setTextColor(R.id.my_tools_tv_use, 0xFFffffff);
                title.append(bean.getPropName());
                break;
            case 9://礼物折扣
                holder.setText(R.id.my_tools_tv_tool_details_content, bean.getDetail());
                holder.setTextColor(R.id.my_tools_tv_use, 0xFF3CC6FF);
                title.append(mContext.getString(R.string.my_tools_gift_discount, bean.getAttach()));
                bigSize = new AbsoluteSizeSpan(30, true);
                // Here the enlarged span length comes from the attach string, not from propId.
                title.setSpan(bigSize, 0, bean.getAttach().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 8://靓号
                holder.setText(R.id.my_tools_tv_tool_details_content, mContext.getString(R.string.my_tools_good_number_details));
                holder.setTextColor(R.id.my_tools_tv_use, 0xFF37301F);
                title.append(bean.getAttach());
                bigSize = new AbsoluteSizeSpan(30, true);
                // For this type the whole title, which is just the attach text, is enlarged.
                title.setSpan(bigSize, 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 12://聊天背景
                holder.setText(R.id.my_tools_tv_tool_details_content, mContext.getString(R.string.my_tools_chat_background_details, bean.getPropName(), bean.getAttach()));
                holder.setTextColor(R.id.my_tools_tv_use, 0xFFFFB91B);
                title.append(bean.getPropName());
                break;
            case 13://靓号体验卡
                holder.setText(R.id.my_tools_tv_tool_details_content, mContext.getString(R.string.my_tools_good_number_experience_details, bean.getPropId(), bean.getAttach()));
                holder.setTextColor(R.id.my_tools_tv_use, 0xFF3A3221);
                title.append(bean.getPropName());
                break;
            case 11://礼物折扣体验卡
                holder.setText(R.id.my_tools_tv_tool_details_content, mContext.getString(R.string.my_tools_experience_card_details, bean.getPropId()));
                holder.setTextColor(R.id.my_tools_tv_use, 0xFFFFDA44);
                title.append(mContext.getString(R.string.my_tools_experience, bean.getPropId()));
                bigSize = new AbsoluteSizeSpan(30, true);
                title.setSpan(bigSize, 0, String.valueOf(bean.getPropId()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 14: //亲密度保护卡
                holder.setText(R.id.my_tools_tv_tool_details_content, mContext.getString(R.string.my_tools_intimacy_protect_card_details));
                holder.setTextColor(R.id.my_tools_tv_use, 0xFF3A3221);
                title.append(bean.getPropName());
                break;
            default://其他类型
                // Unknown types set no colour and leave the title empty apart from any quantity
                // suffix.
                holder.setText(R.id.my_tools_tv_tool_details_content, "");
                break;
        }
        // A count of 3 appends "*3". Counts of 0 or 1 add nothing.
        if (bean.getNum() > 1) {
            title.append("*" + bean.getNum());
        }


        holder.setText(R.id.my_tools_tv_tool_title, title);
        // This runs after the switch so that expired mode's grey colour replaces the type colour.
        bindItemState(holder, bean);
        // The listener is set again on every bind, so a recycled row always acts on the bean it
        // currently shows.
        holder.getView(R.id.my_tools_tv_use).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatReporter.report(107086, 107, "");
                // A count of 0 makes the tap do nothing beyond the stat report.
                if (bean.getNum() != 0) {
                    useTool(bean);
                }
            }
        });
        holder.getView(R.id.my_tools_tv_tool_to_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View details = holder.getView(R.id.my_tools_cl_details);
                // The details panel toggles between GONE and VISIBLE. Any other state, such as
                // INVISIBLE, becomes VISIBLE on the first tap.
                if (details.getVisibility() == View.GONE) {
                    details.setVisibility(View.VISIBLE);
                } else {
                    details.setVisibility(View.GONE);
                }
            }
        });
    }

    public final void bindItemState(BaseViewHolder holder, ToolsBean.ListBean bean) {
        if (expiredMode) {//失效的工具，按钮均无法点击.
            // In expired mode a used-up item (num 0) reads as used, and any other item reads as
            // expired. Either way the button is disabled.
            holder.setText(R.id.my_tools_tv_use, bean.getNum() == 0 ? "已使用" : "已失效");
            holder.setTextColor(R.id.my_tools_tv_use, 0xFF666666);
            holder.getView(R.id.my_tools_tv_use).setEnabled(false);
        } else if (bean.getPropType() == 14) {//亲密度保护卡
            holder.setText(R.id.my_tools_tv_use, "生效中");
            holder.getView(R.id.my_tools_tv_use).setEnabled(false);
        } else {
            holder.setText(R.id.my_tools_tv_use, bean.getNum() == 0 ? "已使用" : "使用");
            // The button is enabled only when the count is nonzero, which matches the guard in the
            // click listener.
            holder.getView(R.id.my_tools_tv_use).setEnabled(bean.getNum() == 0 ? false : true);
        }
        holder.setText(R.id.my_tools_tv_tool_date, bean.getExpiryDateMsg());
        // The icon falls back to the default header drawable if loading fails.
        ConfigHolder.getFreshConfig().setErrorResource(R.drawable.ic_error_default_header)
                .displayWithDefaults(bean.getImg(), (ImageView) holder.getView(R.id.my_tools_iv_icon));

    }

    /**
     * Types 14, 17, 18, 19 and any others not listed fall through and do nothing.
     */
    public final void useTool(ToolsBean.ListBean bean) {
        switch (bean.getPropType()) {
            case 6:
            case 7:
                openRechargeWithCoinRoll(bean);
                break;
            case 8:
            case 13:
                useGoodNumber(bean);
                break;
            case 9:
            case 11:
                // This requires the adapter's context to be an AppCompatActivity, because the cast
                // would fail on any other context.
                GiftDiscountDialogFragment.newInstance(bean).show(((AppCompatActivity) mContext).getSupportFragmentManager(), "GiftDiscountDialogFragment");
                break;
            case 15:
            case 1://置顶卡 和 推荐卡
                RecommendCardDialog.newInstance(bean).show(((AppCompatActivity) mContext).getSupportFragmentManager(), "RecommendCardDialog");
                break;
            case 12:
                useChatBackground(bean);
                break;
        }
    }

    /**
     * 使用聊天背景
     */
    public final void useChatBackground(ToolsBean.ListBean bean) {
        // The dialog title is formatted with the prop's name.
        ConfirmDialog dialog = new ConfirmDialog(mContext,
                mContext.getString(R.string.user_chat_background_title, bean.getPropName()),
                R.string.use_good_number_cancel,
                R.string.use_good_number_ok);
        dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                StatReporter.report(107087, 107, "");
                // The dialog closes before the request, so the result is reported only by toast.
                dialog.dismiss();
                // The request sends the item id, prop id and type, the current user id and the
                // owned count.
                QianfanApi.useProp(bean.getId(),
                        bean.getPropId(), bean.getPropType(),
                        UserPrefs.getUserId(),
                        bean.getNum(),
                        new ResponseCallback<JsonObject>() {
                            @Override
                            public void onError(int errCode, @NonNull String errMsg) throws Exception {
                                super.onError(errCode, errMsg);
                                ToastUtils.showToastDefault(errMsg);
                            }

                            @Override
                            public void onSuccess(@NonNull JsonObject entity) {
                                // The server message is shown whatever the outcome. Only code 1
                                // triggers a list refresh.
                                ToastUtils.showToastDefault(entity.get("explain").getAsString());
                                if (entity.get("code").getAsInt() == 1) {
                                    EventBus.getDefault().post("event_refresh");
                                }
                            }
                        });
            }

            @Override
            public void onCancel() {
                StatReporter.report(107088, 107, "");
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 使用靓号卡
     */
    public final void useGoodNumber(ToolsBean.ListBean bean) {
        ConfirmDialog dialog = new ConfirmDialog(mContext, R.string.use_good_number_title, R.string.use_good_number_cancel,
                R.string.use_good_number_ok);
        dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                StatReporter.report(107087, 107, "");
                dialog.dismiss();
                // Only the item id is sent, converted to a string.
                QianfanApi.useGoodNumber(bean.getId() + "", new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(@NonNull String entity) throws Exception {
                        ToastUtils.showToastDefault("使用靓号成功");
                        //刷新当前工具列表
                        EventBus.getDefault().post("event_refresh");
                    }

                    @Override
                    public void onError(int errCode, @NonNull String errMsg) throws Exception {
                        super.onError(errCode, errMsg);
                        //101无法更换靓号（正在直播）, 106无法更换靓号（下播时间小于10分钟）
                        if (errCode == 101) {
                            ToastUtils.showToastDefault("您正在直播，请下播后再使用靓号卡");
                        } else if (errCode == 106) {
                            ToastUtils.showToastDefault("下播10分钟后才能更换或使用靓号");
                        } else {
                            ToastUtils.showToastDefault(errMsg);
                        }
                    }

                    @Override
                    public void onFail(@NonNull Throwable throwable) {
                        super.onFail(throwable);
                        // A transport failure shows the generic retry message instead of a server
                        // message.
                        ToastUtils.showToastRes(R.string.net_error_please_retry);
                    }
                });
            }

            @Override
            public void onCancel() {
                StatReporter.report(107088, 107, "");
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * 打开充值界面，并把道具转成的返币券传给充值页。
     *
     * @param bean 道具
     */
    public final void openRechargeWithCoinRoll(ToolsBean.ListBean bean) {
        // parseInt throws on a non-numeric attach. The catch then prints the error and the
        // recharge screen is not opened.
        try {
            ReturnCoinRollBean.ListBean coinRoll = new ReturnCoinRollBean.ListBean();

            coinRoll.setId(bean.getId());
            int amount = Integer.parseInt(bean.getAttach());
            coinRoll.setAttach(amount);

            // 返币券类型
            int rollType = -1;
            // Type 7 maps to roll type 2 and type 6 to roll type 1. Every other type keeps -1 and
            // returns before anything starts.
            if (bean.getPropType() == 7) { //帆币
                rollType = 2;
            } else if (bean.getPropType() == 6) { //百分比帆币
                rollType = 1;
            }
            if (rollType < 0) {
                return;
            }

            coinRoll.setType(rollType);

            // The prop id is carried over as the roll's num.
            coinRoll.setNum(bean.getPropId());

            // The roll is always handed over with status 0.
            coinRoll.setStatus(0);

            // The recharge screen starts with the fixed source tag "home|pay", 0L and a null
            // argument, plus the built roll.
            RechargeActivity.startRechargeWithCoin(mContext, "home|pay", 0L, null, coinRoll);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
