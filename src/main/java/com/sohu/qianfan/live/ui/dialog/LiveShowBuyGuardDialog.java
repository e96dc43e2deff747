/*
 * Runs a bottom-anchored dialog for buying a guard for an anchor. It fetches guard prices and room
 * label info, lets the user pick one of four durations, and submits the order. onContentReady
 * binds views and clicks, selects the 30-day level and starts both requests. The price response
 * sets selectedGuard and priceList, after which refreshPrice fills selectedPrice from timeLevel
 * and the confirm button is enabled. submitOrder sends the anchor, guard id, time level and room;
 * its callbacks switch between the content view and the result view through showResultState, or
 * post a DialedChangeEvent on code 104, and retry goes back to the content view.
 */
package com.sohu.qianfan.live.ui.dialog;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;
import com.sohu.qianfan.base.bean.SpaceHeadBean;
import com.sohu.qianfan.base.bean.UserInfoBean;
import com.sohu.qianfan.bean.ActType;
import com.sohu.qianfan.bean.GuardListBean;
import com.sohu.qianfan.bean.GuardMessageBean;
import com.sohu.qianfan.bean.GuardPriceBean;
import com.sohu.qianfan.bean.GuardPriceListBean;
import com.sohu.qianfan.bean.GuardPriceTypeBean;
import com.sohu.qianfan.bean.RoomGuardActInfo;
import com.sohu.qianfan.bean.RoomGuardBeanV2;
import com.sohu.qianfan.live.module.recharge.DialedNotEnoughDialog;

import app.util.UserPrefs;

import app.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import com.sohu.qianfan.utils.LiveApi;

import app.image.ConfigHolder;

import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

import app.net.ResponseCallback;

import app.live2.RoomInfoManager;
import app.live2.OrientationManager;

import app.live.control.LiveStatisticManager;

import app.chat.span.RatioFormatter;

/**
 * 直播间开通守护dialog
 */
public class LiveShowBuyGuardDialog extends BaseGravityDialog implements View.OnClickListener {

    //开通界面
    public View contentView5;
    //开通结果界面
    public View resultView;
    //开通一个月
    public TextView thirtyDayText;
    //开通三个月
    public TextView ninetyDayText;
    //开通半年
    public TextView halfYearText;
    //开通一年
    public TextView yearText;
    //开通按钮
    public Button confirmButton;

    //开通守护费用
    public TextView priceText;

    //开通守护页面的活动名称
    public ImageView actNameImage;
    //开通结果的icon和text
    public ImageView resultImage;

    /**
     * Shows the room's label image when loadRoomGuardInfo receives one.
     */
    public ImageView actTipsImage;

    public TextView resultText;
    //开通结果提示
    public TextView hintText;
    //重试按钮
    public TextView retryButton;

    //开通活动部分
    public LinearLayout actTipsLayout;
    //开通活动优惠比例
    public TextView actDiscountText;

    /**
     * Price for the chosen duration, set only by refreshPrice. That method needs priceList, which
     * comes from selectedGuard, so whenever this is non-null selectedGuard is non-null too.
     */
    public GuardPriceBean selectedPrice;
    public GuardPriceListBean priceList;
    /**
     * First guard in the price response; its id is sent as goodsId.
     */
    public GuardListBean selectedGuard;

    /**
     * The two static show helpers pass these only when all of them are non-empty.
     */
    public final String roomId;
    public final String nickName;
    public final String anchorUid;

    //弹窗基础样式
    public final int STATE_CONTENT = 0;
    //弹窗成功样式
    public final int STATE_SUCCESS = 1;
    //弹窗失败样式
    public final int STATE_FAILED = 2;

    //开通30天
    public final int TIME_THIRTY_DAYS = 4;
    //开通90天
    public final int TIME_NINETY_DAYS = 5;
    //开通半年
    public final int TIME_HALF_YEAR = 6;
    //开通1年
    public final int TIME_YEAR = 7;

    /**
     * Currently selected duration constant, or -1 before the first selection. The values 4 to 7
     * pick getT4 to getT7 in refreshPrice and are sent unchanged as the timeLevel order parameter.
     */
    public int timeLevel = -1;

    public LiveShowBuyGuardDialog(Context context, @NonNull String anchorUid, @NonNull String nickName, @NonNull String roomId) {
        super(context);
        this.anchorUid = anchorUid;
        this.roomId = roomId;
        this.nickName = nickName;
        if (OrientationManager.getInstance().isLandscape()) {
            // In landscape the dialog height is fixed to px_600.
            setDialogHeight(context.getResources().getDimensionPixelSize(R.dimen.px_600));
        }
        // Reports a count statistic each time a dialog is constructed.
        LiveStatisticManager.getInstance().reportCount(111151, 111);
    }

    public static void showFromAccount(Context context) {
        // Reads the ids from RoomInfoManager and shows the dialog only if all four are non-empty;
        // otherwise nothing happens.
        String uid = RoomInfoManager.getInstance().getUidOrLogin(context);
        String anchorUid = RoomInfoManager.getInstance().getAnchorUid();
        String nickName = RoomInfoManager.getInstance().getAnchorName();
        String roomId = RoomInfoManager.getInstance().getRoomId2();

        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(anchorUid)
                && !TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(roomId)) {
            LiveShowBuyGuardDialog dialog = new LiveShowBuyGuardDialog(context, anchorUid, nickName, roomId);
            dialog.show();
        }
    }

    public static void showFromUser(Context context) {
        // Same check as showFromAccount, but using the user and anchor info saved in UserPrefs.
        UserInfoBean userInfoBean = UserPrefs.loadUserInfo();
        SpaceHeadBean spaceHeadBean = UserPrefs.loadAnchorInfo();

        String uid = userInfoBean.getUserId();
        String anchorUid = spaceHeadBean.getAnchorUid();
        String nickName = spaceHeadBean.getNickName();
        String roomId = spaceHeadBean.getRoomId();
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(anchorUid)
                && !TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(roomId)) {
            LiveShowBuyGuardDialog dialog = new LiveShowBuyGuardDialog(context, anchorUid, nickName, roomId);
            dialog.show();
        }
    }

    /**
     * Gets background res.
     *
     * @return the background res
     */
    @Override
    public int getBackgroundRes() {
        return R.drawable.bg_rect_top_radius_portrait;
    }

    /**
     * Gets layout id.
     *
     * @param context the context
     * @return the layout id
     */
    @Override
    public int getLayoutRes(Context context) {
        return R.layout.dialog_live_show_buy_guard;
    }

    /**
     * Gets gravity.
     *
     * @return the gravity
     */
    @Override
    public int getDefaultGravity() {
        return Gravity.BOTTOM;
    }

    /**
     * Init view.
     *
     * @param view the view
     */
    @Override
    public void onContentReady(View view) {
        // Order matters: views must be bound before clicks are attached and before the loading
        // steps touch them.
        bindViews(view);
        bindClicks();
        loadInitialData();
    }

    /**
     * Bind views.
     *
     * @param view the view
     */
    public final void bindViews(View view) {
        contentView5 = view.findViewById(R.id.ll_buy_guard_content);
        resultView = view.findViewById(R.id.rl_buy_guard_result);
        thirtyDayText = view.findViewById(R.id.tv_buy_guards_thirty);
        ninetyDayText = view.findViewById(R.id.tv_buy_guards_ninety);
        halfYearText = view.findViewById(R.id.tv_buy_guards_half_year);
        yearText = view.findViewById(R.id.tv_buy_guards_year);
        confirmButton = view.findViewById(R.id.btn_buy_guards_confirm);
        // Stays disabled until loadGuardPrices receives a non-null price list.
        confirmButton.setEnabled(false);
        priceText = view.findViewById(R.id.tv_buy_guards_price);
        actNameImage = view.findViewById(R.id.tv_act_name);
        resultImage = view.findViewById(R.id.iv_buy_guard_result);
        actTipsImage = view.findViewById(R.id.acticity_tips_iv);
        resultText = view.findViewById(R.id.tv_buy_guard_result);
        hintText = view.findViewById(R.id.tv_buy_guard_hint);
        retryButton = view.findViewById(R.id.btn_buy_guards_retry);
        actTipsLayout = view.findViewById(R.id.ll_act_tips);
        actDiscountText = view.findViewById(R.id.tv_act_discount);
    }

    /**
     * Bind clicks.
     */
    public final void bindClicks() {
        thirtyDayText.setOnClickListener(this);
        ninetyDayText.setOnClickListener(this);
        halfYearText.setOnClickListener(this);
        yearText.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
    }

    /**
     * Load initial data.
     */
    public final void loadInitialData() {
        // Selecting before prices arrive only updates the selection, since refreshPrice returns
        // while priceList is null. The price callback then calls refreshPrice again with the
        // stored level.
        selectTimeLevel(TIME_THIRTY_DAYS);
        loadGuardPrices();
        loadRoomGuardInfo();
    }

    /**
     * 获取价格信息
     */
    public final void loadGuardPrices() {
        // Only the first guard in the response is used. If the list is empty or that guard has no
        // price list, the button stays disabled and no price is shown.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("page", "1");
        map.put("rows", "5");
        map.put("type", "2");
        map.put("type2", "0");

        LiveApi.fetchGuardPriceMap(map, new ResponseCallback<GuardPriceTypeBean>() {
            @Override
            public void onSuccess(@NonNull GuardPriceTypeBean data) {
                GuardMessageBean guardMessageBean = data.getT1();
                if (guardMessageBean != null) {
                    List<GuardListBean> gls = guardMessageBean.getList();
                    if (gls != null && gls.size() > 0) {
                        selectedGuard = gls.get(0);
                        priceList = selectedGuard.getPrice();

                        if (priceList != null) {
                            refreshPrice();
                            confirmButton.setEnabled(true);
                        }
                    }
                }
            }

            @Override
            public void onFail(@NonNull Throwable e) {
                super.onFail(e);
                ToastUtils.showToastDefault(context.getString(R.string.get_data_fail));
            }

            @Override
            public void onError(int code, @NonNull String msg) {
                ToastUtils.showToastDefault(context.getString(R.string.get_data_fail));
            }
        });
    }

    public final void loadRoomGuardInfo() {
        TreeMap<String , String> params = new TreeMap<>();
        // Uses the anchorUid passed to the constructor.
        String anchorUid = this.anchorUid;
        params.put("anchor", anchorUid);
        LiveApi.fetchAnchorProtectList(params, new ResponseCallback<RoomGuardBeanV2>() {
            @Override
            public void onSuccess(@NonNull RoomGuardBeanV2 data) {
                // The label image is shown when labelImg is non-empty and hidden when it is empty.
                // If goods or ext is missing, its visibility is left as it was.
                RoomGuardActInfo goods = data.goods;
                if(goods != null) {
                    ActType ext = goods.ext;
                    if(ext != null) {
                        if(!TextUtils.isEmpty(ext.labelImg)) {
                            actTipsImage.setVisibility(View.VISIBLE);
                            ConfigHolder.getFreshConfig().displayWithDefaults(data.goods.ext.labelImg, actTipsImage);
                        } else {
                            actTipsImage.setVisibility(View.GONE);
                        }

                    }
                }

            }

            @Override
            public void onFail(@NonNull Throwable e) {
                super.onFail(e);
                ToastUtils.showToastDefault(context.getString(R.string.get_data_fail));
            }

            @Override
            public void onError(int code, @NonNull String msg) {
                ToastUtils.showToastDefault(context.getString(R.string.get_data_fail));
            }
        });
    }

    /**
     * 选择开通月份
     */
    public final void selectTimeLevel(int level) {
        // Deselects the previous level first, which relies on timeLevel still holding the old
        // value, and only then records the new one. An unmatched level selects no view, and
        // refreshPrice keeps the earlier selectedPrice.
        resetTimeSelection();
        switch (level) {
            case TIME_THIRTY_DAYS:
                thirtyDayText.setSelected(true);
                break;

            case TIME_NINETY_DAYS:
                ninetyDayText.setSelected(true);
                break;
            case TIME_HALF_YEAR:
                halfYearText.setSelected(true);
                break;
            case TIME_YEAR:
                yearText.setSelected(true);
                break;
        }
        timeLevel = level;
        refreshPrice();
    }

    /**
     * 重置月份选择状态
     */
    public final void resetTimeSelection() {
        // -1 means nothing has been selected yet, so there is nothing to clear.
        if (timeLevel == -1) {
            return;
        }
        switch (timeLevel) {
            case TIME_THIRTY_DAYS:
                thirtyDayText.setSelected(false);
                break;

            case TIME_NINETY_DAYS:
                ninetyDayText.setSelected(false);
                break;
            case TIME_HALF_YEAR:
                halfYearText.setSelected(false);
                break;
            case TIME_YEAR:
                yearText.setSelected(false);
                break;
        }
    }

    public final void updateDiscount(long originalCoin, long coin, boolean isShowActName) {
        // Only hides the activity name image; nothing here makes it visible again.
        if (!isShowActName) {
            actNameImage.setVisibility(View.GONE);
        }
        // Equal prices mean no discount, so the tips row is hidden. The ratio text is set only for
        // a non-zero original price; with 0 the row is shown with whatever text it already had.
        if (originalCoin == coin) {
            actTipsLayout.setVisibility(View.GONE);
        } else {
            actTipsLayout.setVisibility(View.VISIBLE);
            if (originalCoin != 0) {
                actDiscountText.setText(RatioFormatter.formatRatio(originalCoin, coin));
            }
        }

    }

    /**
     * 按月份刷新price
     */
    public final void refreshPrice() {
        // Returns until prices have loaded, which keeps selectedPrice null.
        if (priceList == null) {
            return;
        }
        switch (timeLevel) {
            case TIME_THIRTY_DAYS:
                selectedPrice = priceList.getT4();
                break;
            case TIME_NINETY_DAYS:
                selectedPrice = priceList.getT5();
                break;
            case TIME_HALF_YEAR:
                selectedPrice = priceList.getT6();
                break;
            case TIME_YEAR:
                selectedPrice = priceList.getT7();
                break;
        }

        if (selectedPrice != null) {
            SpannableStringBuilder sb = new SpannableStringBuilder(context.getString(R.string.gift_cost_coin, selectedPrice.getCoin()));
            // Colors the whole formatted cost except its last two characters in orange.
            sb.setSpan(new ForegroundColorSpan(0xfffab10a), 0, sb.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Appends the original price, struck through and gray, only when it is higher.
            // Example: coin 800 and original 1000 append the struck part after the cost; 800 and
            // 800 append nothing.
            if (selectedPrice.getOriginalCoin() > selectedPrice.getCoin()) {
                sb.append(" ");
                int start = sb.length();
                sb.append("(原价: " + context.getString(R.string.gift_cost_coin, selectedPrice.getOriginalCoin()) + ")");
                sb.setSpan(new StrikethroughSpan(), start, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new ForegroundColorSpan(0xffcccccc), start, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            priceText.setText(sb);
            // The discount row is updated only when the guard has ext. The activity name image is
            // hidden unless ext.eleven is 1.
            if (selectedGuard != null && selectedGuard.getExt() != null) {
                updateDiscount(selectedPrice.getOriginalCoin(), selectedPrice.getCoin(), selectedGuard.getExt().eleven == 1);
            }
        }
    }

    /**
     * 根据返回显示弹窗样式
     */
    public final void showResultState(int state, String errMsg) {
        // CONTENT shows the purchase view; SUCCESS and FAILED swap to the result view with a
        // matching icon and text. FAILED shows errMsg when it is non-empty and a default message
        // otherwise. It also shows retry and makes the hint INVISIBLE, so the hint keeps its
        // space.
        switch (state) {
            case STATE_CONTENT:
                contentView5.setVisibility(View.VISIBLE);
                resultView.setVisibility(View.GONE);
                break;
            case STATE_SUCCESS:
                contentView5.setVisibility(View.GONE);
                resultView.setVisibility(View.VISIBLE);
                resultImage.setImageResource(R.drawable.ic_common_success);
                resultText.setText(context.getString(R.string.buy_guard_success));

                hintText.setVisibility(View.VISIBLE);
                hintText.setText(context.getString(R.string.buy_guard_hint, nickName));
                retryButton.setVisibility(View.GONE);
                break;
            case STATE_FAILED:
                contentView5.setVisibility(View.GONE);
                resultView.setVisibility(View.VISIBLE);
                resultImage.setImageResource(R.drawable.ic_common_failed);
                if (TextUtils.isEmpty(errMsg)) {
                    resultText.setText(context.getString(R.string.buy_guard_fail));
                } else {
                    resultText.setText(errMsg);
                }
                hintText.setVisibility(View.INVISIBLE);
                retryButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Show.
     */
    @Override
    public void show() {
        // Each show resets to the content view and the 30-day level. It also repeats the price
        // request if an earlier attempt left no guard or no price list.
        super.show();
        setState(STATE_CONTENT);
        selectTimeLevel(TIME_THIRTY_DAYS);
        if (selectedGuard == null || priceList == null) {
            loadGuardPrices();
        }
    }

    /**
     * On click.
     *
     * @param v the v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_buy_guards_thirty:
                selectTimeLevel(TIME_THIRTY_DAYS);
                break;
            case R.id.tv_buy_guards_ninety:
                selectTimeLevel(TIME_NINETY_DAYS);
                break;
            case R.id.tv_buy_guards_half_year:
                selectTimeLevel(TIME_HALF_YEAR);
                break;
            case R.id.tv_buy_guards_year:
                selectTimeLevel(TIME_YEAR);
                break;

            case R.id.btn_buy_guards_confirm:
                submitOrder();
                break;
            case R.id.btn_buy_guards_retry:
                // Retry only returns to the content view; the order is sent again only when
                // confirm is tapped.
                setState(STATE_CONTENT);
                break;
        }
    }

    public final void setState(int state) {
        showResultState(state, null);
    }

    public final void postNotEnoughEvent() {
        // Needs selectedPrice to be non-null; it posts the selected cost on the default EventBus.
        EventBus.getDefault().post(new DialedNotEnoughDialog.DialedChangeEvent(selectedPrice.getCoin()));
    }

    /**
     * 提交订单
     */
    public final void submitOrder() {
        //主播开通不能购买
        if (TextUtils.equals(UserPrefs.getUserId(), anchorUid)) {
            // Stops before any request when the logged-in user is the anchor.
            ToastUtils.showToastDefault("主播不能为自己开通守护");
            return;
        }
        // Without a selected price nothing is sent; this check also ensures selectedGuard is set
        // for goodsId.
        if (selectedPrice != null) {
            if (TextUtils.isEmpty(anchorUid)) {
                return;
            }
            //提交订单开始
            LiveStatisticManager.getInstance().reportProtect(null, null);
            // The statistic reported just above carries a null order and cost; the success
            // callback reports again with both.
            TreeMap<String, String> map = new TreeMap<>();
            map.put("anchor", anchorUid);
            map.put("goodsId", "" + selectedGuard.getId());
            map.put("timeLevel", "" + timeLevel);
            map.put("roomId", "" + roomId);
            LiveApi.buyGoodsAgain(map, new ResponseCallback<String>() {
                @Override
                public void onSuccess(@NonNull String data) throws Exception {
                    JSONObject jsonObject = new JSONObject(data);
                    // optLong gives 0 when orderId is absent, and that 0 is what gets reported.
                    long orderId = jsonObject.optLong("orderId");
                    LiveStatisticManager.getInstance().reportProtect(orderId + "", selectedPrice.getCoin() + "");
                    setState(STATE_SUCCESS);
                }

                @Override
                public void onError(int code, @NonNull String msg) throws Exception {
                    // Code 104 posts the DialedChangeEvent and leaves the dialog on the content
                    // view. Any other code shows the server message both as a toast and in the
                    // failed view.
                    if (104 == code) {
                        postNotEnoughEvent();
                    } else {
                        ToastUtils.showToastDefault(msg);
                        showResultState(STATE_FAILED, msg);
                    }
                }

                @Override
                public void onFail(@NonNull Throwable e) {
                    super.onFail(e);
                    // A failure with no server code shows the failed view with the default
                    // message.
                    setState(STATE_FAILED);
                }
            });
        }
    }

}
