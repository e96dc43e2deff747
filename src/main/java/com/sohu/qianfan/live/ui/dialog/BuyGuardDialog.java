/*
 * Bottom dialog for buying a guard for an anchor. It loads a price list through
 * GuardPriceCallback, lets the user pick one of four durations, shows that duration's price, and
 * places the order through BuyGuardOrderCallback. The two callbacks write back into the
 * package-visible fields selectedGuard, priceList and confirmButton, and they call showState,
 * updatePriceView and showRechargeDialog. The confirm button stays disabled until prices have
 * arrived. After an order, the content panel is swapped for a success or failure panel.
 */
package com.sohu.qianfan.live.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;
import com.sohu.qianfan.bean.GuardListBean;
import com.sohu.qianfan.bean.GuardPriceBean;
import com.sohu.qianfan.bean.GuardPriceListBean;
import com.sohu.qianfan.utils.ApiRequests;
import com.sohu.qianfan.utils.ToastUtils;
import com.sohu.qianfan.utils.UserInfoStore;

import app.live.controller.BlurBackground;
import app.live.controller.LiveShowStatistics;
import app.dialog.MessageDialog;

import java.util.TreeMap;

/**
 * 购买守护弹窗
 */
public class BuyGuardDialog extends BaseGravityDialog implements View.OnClickListener {

    private View contentView, resultView;
    private TextView thirtyDayButton, ninetyDayButton, halfYearButton, yearButton, priceView, retryButton;
    /**
     * Package-visible so GuardPriceCallback can enable it once a price list exists.
     */
    TextView confirmButton;
    private ImageView closeButton, resultIcon;
    private TextView resultText, hintText;

    /**
     * The first guard entry from the price response. It is set in the same step as priceList.
     */
    GuardListBean selectedGuard;
    GuardPriceListBean priceList;
    /**
     * The price for the currently selected duration. It stays null until a price list has loaded,
     * which keeps buyGuard from sending an order.
     */
    GuardPriceBean selectedPrice;

    /**
     * STATE_SUCCESS and STATE_FAILED match the literal 1 and 2 that BuyGuardOrderCallback passes
     * to showState.
     */
    private final int STATE_CONTENT = 0;
    private final int STATE_SUCCESS = 1;
    private final int STATE_FAILED = 2;

    /**
     * The level values 4..7 are sent as the order's timeLevel, and updatePriceView maps them to
     * getT4..getT7.
     */
    private final int LEVEL_THIRTY_DAYS = 4;
    private final int LEVEL_NINETY_DAYS = 5;
    private final int LEVEL_HALF_YEAR = 6;
    private final int LEVEL_YEAR = 7;
    /**
     * -1 means no duration has been marked yet, so clearLevelSelection has nothing to unmark.
     */
    private int selectedLevel = -1;

    private final String anchorId;
    private final String roomId;
    private final String anchorName;
    private final int sourceType;
    /**
     * Created once on first need and reused on later shows.
     */
    MessageDialog rechargeDialog;

    public BuyGuardDialog(Context context, @NonNull String anchorId, @NonNull String anchorName, @NonNull String roomId, int sourceType) {
        super(context);
        this.anchorId = anchorId;
        this.roomId = roomId;
        this.anchorName = anchorName;
        this.sourceType = sourceType;
        BlurBackground.getInstance().applyBlur(decorView, 300, false);
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.dialog_live_show_buy_guard;
    }

    @Override
    public void onContentReady(View view) {
        // Order matters: views must exist before listeners are attached, and initData then marks a
        // button and updates the price view.
        bindViews(view);
        bindListeners();
        initData();
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.BOTTOM;
    }

    private void initData() {
        // This first call has no prices yet, so updatePriceView returns early. The price appears
        // when GuardPriceCallback calls it again.
        selectLevel(LEVEL_THIRTY_DAYS);
        loadPrices();
    }

    private void bindListeners() {
        thirtyDayButton.setOnClickListener(this);
        ninetyDayButton.setOnClickListener(this);
        halfYearButton.setOnClickListener(this);
        yearButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
    }

    private void bindViews(View view) {
        contentView = view.findViewById(R.id.ll_buy_guard_content);
        resultView = view.findViewById(R.id.rl_buy_guard_result);
        thirtyDayButton = (TextView) view.findViewById(R.id.tv_buy_guards_thirty);
        ninetyDayButton = (TextView) view.findViewById(R.id.tv_buy_guards_ninety);
        halfYearButton = (TextView) view.findViewById(R.id.tv_buy_guards_half_year);
        yearButton = (TextView) view.findViewById(R.id.tv_buy_guards_year);
        confirmButton = (TextView) view.findViewById(R.id.btn_buy_guards_confirm);
        confirmButton.setEnabled(false);
        priceView = (TextView) view.findViewById(R.id.tv_buy_guards_price);
        closeButton = (ImageView) view.findViewById(R.id.iv_buy_guard_close);
        resultIcon = (ImageView) view.findViewById(R.id.iv_buy_guard_result);
        resultText = (TextView) view.findViewById(R.id.tv_buy_guard_result);
        hintText = (TextView) view.findViewById(R.id.tv_buy_guard_hint);
        retryButton = (TextView) view.findViewById(R.id.btn_buy_guards_retry);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_buy_guard_close:
                this.dismiss();
                break;
            case R.id.tv_buy_guards_thirty:
                selectLevel(LEVEL_THIRTY_DAYS);
                break;
            case R.id.tv_buy_guards_ninety:
                selectLevel(LEVEL_NINETY_DAYS);
                break;
            case R.id.tv_buy_guards_half_year:
                selectLevel(LEVEL_HALF_YEAR);
                break;
            case R.id.tv_buy_guards_year:
                selectLevel(LEVEL_YEAR);
                break;
            case R.id.btn_buy_guards_confirm:
                buyGuard();
                break;
            case R.id.btn_buy_guards_retry:
                // Retry only returns to the duration picker. It does not resend the order.
                showState(STATE_CONTENT);
                break;
            default:
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        // Each show resets to the picker with 30 days selected, whatever state the last show ended
        // in.
        showState(STATE_CONTENT);
        selectLevel(LEVEL_THIRTY_DAYS);
        // Prices are fetched again only if no earlier response filled both fields, for example
        // after an error or an empty list.
        if (selectedGuard == null || priceList == null) {
            loadPrices();
        }
    }

    /**
     * Unmarks the old button, marks the new one, stores the level, then refreshes the price for
     * it. A level outside 4..7 marks nothing but is still stored.
     */
    private void selectLevel(int level) {
        clearLevelSelection();
        switch (level) {
            case LEVEL_THIRTY_DAYS:
                thirtyDayButton.setSelected(true);
                break;
            case LEVEL_NINETY_DAYS:
                ninetyDayButton.setSelected(true);
                break;
            case LEVEL_HALF_YEAR:
                halfYearButton.setSelected(true);
                break;
            case LEVEL_YEAR:
                yearButton.setSelected(true);
                break;
            default:
                break;
        }
        selectedLevel = level;
        updatePriceView();
    }

    private void clearLevelSelection() {
        if (selectedLevel == -1) {
            return;
        }
        switch (selectedLevel) {
            case LEVEL_THIRTY_DAYS:
                thirtyDayButton.setSelected(false);
                break;
            case LEVEL_NINETY_DAYS:
                ninetyDayButton.setSelected(false);
                break;
            case LEVEL_HALF_YEAR:
                halfYearButton.setSelected(false);
                break;
            case LEVEL_YEAR:
                yearButton.setSelected(false);
                break;
            default:
                break;
        }
    }

    /**
     * The callback fills selectedGuard and priceList, updates the price text and enables confirm.
     */
    private void loadPrices() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("page", "1");
        params.put("rows", "5");
        params.put("type", "2");
        params.put("type2", "0");
        ApiRequests.getGuardPriceList(params, new GuardPriceCallback(this));
    }

    /**
     * Package-visible so GuardPriceCallback can call it once prices arrive.
     */
    final void updatePriceView() {
        if (priceList == null) {
            return;
        }
        // An unmatched level leaves selectedPrice at its previous value.
        switch (selectedLevel) {
            case LEVEL_THIRTY_DAYS:
                selectedPrice = priceList.getT4();
                break;
            case LEVEL_NINETY_DAYS:
                selectedPrice = priceList.getT5();
                break;
            case LEVEL_HALF_YEAR:
                selectedPrice = priceList.getT6();
                break;
            case LEVEL_YEAR:
                selectedPrice = priceList.getT7();
                break;
            default:
                break;
        }
        if (selectedPrice == null) {
            return;
        }
        SpannableStringBuilder priceText = new SpannableStringBuilder(context.getString(R.string.gift_cost_coin, selectedPrice.getCoin()));
        // The original price is shown only when it is higher than the current price. The
        // strikethrough starts after the added space, so it covers only the part in parentheses.
        // For example, coin 800 with original 1000 renders the 800 price, a space, then the
        // struck-through 1000 in parentheses.
        if (selectedPrice.getOriginalCoin() > selectedPrice.getCoin()) {
            priceText.append(" ");
            int start = priceText.length();
            priceText.append("(原价: " + context.getString(R.string.gift_cost_coin, selectedPrice.getOriginalCoin()) + ")");
            priceText.setSpan(new StrikethroughSpan(), start, priceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        priceView.setText(priceText);
    }

    private void buyGuard() {
        // An anchor cannot buy a guard for their own room, so this check runs before any other.
        if (TextUtils.equals(UserInfoStore.getUserId(), anchorId)) {
            ToastUtils.showShort(context, "主播不能为自己开通守护");
            return;
        }
        // A non-null selectedPrice means priceList was loaded, and priceList is only set together
        // with selectedGuard, so selectedGuard below is set.
        if (selectedPrice == null || TextUtils.isEmpty(anchorId)) {
            return;
        }
        // Recorded with nulls when the order is attempted. BuyGuardOrderCallback records again
        // with the order id and coin on success.
        LiveShowStatistics.getInstance().statProtect(null, null);
        TreeMap<String, String> params = new TreeMap<>();
        params.put("anchor", anchorId);
        params.put("goodsId", "" + selectedGuard.getId());
        params.put("timeLevel", "" + selectedLevel);
        params.put("roomId", "" + roomId);

        ApiRequests.buyGoodsDirect(params, new BuyGuardOrderCallback(this));
    }

    final void showState(int state) {
        switch (state) {
            case STATE_CONTENT:
                contentView.setVisibility(View.VISIBLE);
                resultView.setVisibility(View.GONE);
                break;
            case STATE_SUCCESS:
                contentView.setVisibility(View.GONE);
                resultView.setVisibility(View.VISIBLE);
                resultIcon.setImageResource(R.drawable.ic_common_success);
                resultText.setText(context.getString(R.string.buy_guard_success));
                hintText.setVisibility(View.VISIBLE);
                hintText.setText(context.getString(R.string.buy_guard_hint, anchorName));
                retryButton.setVisibility(View.GONE);
                break;
            case STATE_FAILED:
                contentView.setVisibility(View.GONE);
                resultView.setVisibility(View.VISIBLE);
                resultIcon.setImageResource(R.drawable.ic_common_failed);
                resultText.setText(context.getString(R.string.buy_guard_fail));
                // INVISIBLE rather than GONE keeps the hint's space, so the failure panel keeps
                // the same layout as the success panel.
                hintText.setVisibility(View.INVISIBLE);
                retryButton.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    final void showRechargeDialog() {
        if (rechargeDialog == null) {
            rechargeDialog = new MessageDialog(context, R.string.buy_guard_fail_hint, R.string.back, R.string.recharge_now);
            rechargeDialog.setListener(new CoinRechargeListener(this));
        }
        rechargeDialog.show();
    }
}
