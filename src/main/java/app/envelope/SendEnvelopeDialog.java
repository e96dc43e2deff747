/*
 * Wraps a live-show dialog where the user picks a red-envelope scope (whole site or live room) and
 * a type (a shared total or a fixed amount per envelope). The user then enters a count, an amount
 * and a wish, and sends the envelope. The input filters call validateEnvelope and updateSumText on
 * every edit, so the total and the send button follow the fields, and the scope and type toggles
 * rerun the same checks through refreshAmounts. show() resets the form, requests the coupon count
 * and opens the dialog. buildDialog must be followed by setupInputFilters because it inflates new
 * input views.
 */
package app.envelope;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.live.base.BaseLiveShowDialog;
import com.sohu.qianfan.utils.ApiRequests;
import app.util2.KeyboardUtil;
import app.util2.DensityUtil;

import app.dialog.HintDialog;
import app.dialog.MessageDialog;
import app.live.controller.LiveDataManager;

import java.math.BigInteger;
import java.util.Random;
import java.util.TreeMap;

public class SendEnvelopeDialog implements View.OnClickListener {
    Context context;
    private BaseLiveShowDialog dialog;
    private ImageView scopeTitleImage;        //红包标题
    private TextView changeScopeView;        //切换作用域
    /**
     * Package-private fields here are read by the filter, listener and task classes in this
     * package.
     */
    EditText countInput;             //红包个数
    EditText moneyInput;             //红包金额
    private TextView moneyLabel;            //金额输入提示
    private TextView currencyLabel;        //当前类型
    private TextView changeTypeView;        //切换类型
    private EditText wishWordsInput;        //祝福语
    private TextView luckyNumberView;            //随机幸运数字
    private TextView couponText;            //优惠券
    TextView sumView;                //总计
    TextView countTipView;            //个数提示
    private TextView moneyTipView;            //金额提示
    TextView wishTipView;            //留言提示
    Button sendButton;            //发送按钮

    MessageDialog insufficientBalanceDialog;
    private HintDialog liveHintDialog;

    /**
     * scopeType holds siteScopeType or liveScopeType, and envelopeType holds totalType or
     * singleType; resetForm starts them at site and total.
     */
    int scopeType;
    int envelopeType;
    private boolean landscape;

    private final int[] luckyNumbers = new int[]{111, 138, 168, 188, 266, 520, 666, 888, 1314, 2016, 6666, 8888, 66666};
    /**
     * Scope codes; sendEnvelope sends "2" for site scope and "1" otherwise.
     */
    private final int liveScopeType = 153;
    private final int siteScopeType = 152;
    /**
     * With totalType the money field is the whole sum, and with singleType it is per envelope and
     * multiplied by the count.
     */
    private final int totalType = 137;           //手气红包
    private final int singleType = 136;          //普通红包

    private final int maxCountLength = 9;        //最大输入位数
    private final int maxWishLength = 30;        //祝福语最大长度

    /**
     * Kept so that a dialog created later by buildDialog gets the value last passed to
     * setCancelable.
     */
    private boolean cancelable = true;
    private Random random = new Random();

    public SendEnvelopeDialog(Context context) {
        this(context, false);
    }

    /**
     * buildDialog runs first because the filters attach to the views it inflates.
     */
    public SendEnvelopeDialog(Context context, boolean landscapeEnabled) {
        this.context = context;
        buildDialog(landscapeEnabled);
        setupInputFilters();
    }

    /**
     * Rebuilds only when orientation actually changes; the new views start blank and get fresh
     * filters, and resetForm runs again on a later show().
     */
    public void setLandscape(boolean landscape) {
        if (landscape != this.landscape) {
            buildDialog(landscape);
            setupInputFilters();
        }
    }

    final LiveDataManager getAccount() {
        return LiveDataManager.getInstance();
    }

    private void buildDialog(boolean landscape) {
        this.landscape = landscape;

        // The show listener is applied only here, when the dialog is first created. Cancelability
        // is applied here and again by setCancelable.
        if (dialog == null) {
            dialog = new BaseLiveShowDialog(context, R.style.NormalInputDialog);
            dialog.setCancelable(cancelable);
            dialog.setOnShowListener(new DialogShowListener(this));
        }

        // Each call inflates a fresh layout into the same dialog and repoints every view field
        // below at it.
        View contentView = View.inflate(context,
                landscape ? R.layout.dialog_send_envelope_landscape : R.layout.dialog_send_envelope, null);
        dialog.setContentView(contentView);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Window is 480 dp wide in landscape and 318 dp in portrait, with height wrapping the
        // content.
        params.width = landscape ? DensityUtil.dipToPx(context, 480.0F)
                : DensityUtil.dipToPx(context, 318.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        scopeTitleImage = (ImageView) contentView.findViewById(R.id.iv_scope_title);
        changeScopeView = (TextView) contentView.findViewById(R.id.tv_change_scope);
        countInput = (EditText) contentView.findViewById(R.id.et_count_envelope);
        moneyInput = (EditText) contentView.findViewById(R.id.et_money_envelope);
        moneyLabel = (TextView) contentView.findViewById(R.id.tv_money_envelope);
        wishWordsInput = (EditText) contentView.findViewById(R.id.et_wishwords_envelope);
        currencyLabel = (TextView) contentView.findViewById(R.id.tv_curtype_envelope);
        changeTypeView = (TextView) contentView.findViewById(R.id.tv_change_envelope);
        luckyNumberView = (TextView) contentView.findViewById(R.id.tv_get_luckynumber);
        couponText = (TextView) contentView.findViewById(R.id.tv_money_loaner);
        sumView = (TextView) contentView.findViewById(R.id.tv_money_sum);
        countTipView = (TextView) contentView.findViewById(R.id.tv_count_tips);
        moneyTipView = (TextView) contentView.findViewById(R.id.tv_money_tips);
        wishTipView = (TextView) contentView.findViewById(R.id.tv_wishword_tips);
        sendButton = (Button) contentView.findViewById(R.id.btn_send_envelope);

        changeScopeView.setOnClickListener(this);
        changeTypeView.setOnClickListener(this);
        luckyNumberView.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        contentView.findViewById(R.id.iv_envelope_close).setOnClickListener(this);
    }

    /**
     * Scope and type are set first because clearing the fields runs the filters, which read them.
     * hideTips runs after clearInputs so that tips raised while the fields empty are hidden again
     * and send is disabled.
     */
    private void resetForm() {
        scopeType = siteScopeType;
        envelopeType = totalType;
        updateScopeUi(scopeType);
        updateTypeUi(envelopeType);
        updateSumText(0, 0);
        clearInputs();
        hideTips();
        updateLuckyVisibility();
    }

    private void clearInputs() {
        countInput.setText("");
        moneyInput.setText("");
        wishWordsInput.setText("");
        countInput.requestFocus();
    }

    /**
     * Lucky numbers are offered only for site scope with the shared-total type.
     */
    private void updateLuckyVisibility() {
        luckyNumberView.setVisibility(scopeType == siteScopeType && envelopeType == totalType
                ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Also disables send; only validateEnvelope turns it back on.
     */
    private void hideTips() {
        countTipView.setVisibility(View.GONE);
        moneyTipView.setVisibility(View.GONE);
        wishTipView.setVisibility(View.GONE);
        sendButton.setEnabled(false);
    }

    private void setupInputFilters() {
        countInput.setFilters(new InputFilter[]{new CountInputFilter(this)});
        moneyInput.setFilters(new InputFilter[]{new MoneyInputFilter(this)});
        wishWordsInput.setFilters(new InputFilter[]{new WishWordsFilter(this)});
        wishWordsInput.setOnFocusChangeListener(new HintFocusListener(this));
    }

    /**
     * With no count the amount is shown as is, and with a count but no amount the total is "0".
     * For the shared type the amount already is the total. For the per-envelope type it is amount
     * times count, e.g. 50 times 3 shows 150. Any other type leaves the text unchanged.
     */
    void updateSumText(long count, long amount) {
        if (count == 0) {
            sumView.setText(amount + "");
        } else if (amount == 0) {
            sumView.setText("0");
        } else {
            if (envelopeType == totalType) {
                sumView.setText(amount + "");
            } else if (envelopeType == singleType) {
                BigInteger bc = BigInteger.valueOf(amount);
                BigInteger total = bc.multiply(BigInteger.valueOf(count));
                sumView.setText(total + "");
            }
        }
    }

    /**
     * Send is disabled up front and enabled only at the end, after every check for the current
     * scope and type passes. Each failing check writes its message to the money tip and returns,
     * and both values at zero or below just hide the tip.
     */
    final void validateEnvelope(int scope, int type, long count, long amount) {
        int totalAmountLimit = 0;             // 总金额下限
        int singleAmountLimit = 10;           // 单个金额下限

        sendButton.setEnabled(false);

        if (count <= 0 && amount <= 0) {
            hideTip(moneyTipView);
            return;
        }

        // Live-room scope needs a total of at least 20000 and site scope at least 100; both need
        // at least 10 per envelope.
        if (scope == liveScopeType) {
            if (type == totalType) {
                totalAmountLimit = 20000;
                if (amount < totalAmountLimit) {
                    showTip(moneyTipView, "总金额至少" + totalAmountLimit + "帆币");
                    return;
                }
                // For the shared type the share is an integer quotient: 100 coins over 11
                // envelopes gives 9, below 10, so the tip shows.
                if (count > 0
                        && amount / count < singleAmountLimit) {
                    showTip(moneyTipView, "单个红包至少" + singleAmountLimit + "帆币");
                    return;
                }
                // Amount passes but no count is entered yet, so the tip is hidden and send stays
                // disabled.
                if (count <= 0) {
                    hideTip(moneyTipView);
                    return;
                }

            } else if (type == singleType) {
                totalAmountLimit = 20000;
                BigInteger amountValue;
                if (count <= 0) {
                    amountValue = BigInteger.valueOf(amount);
                } else {
                    // Per-envelope total is amount times count in BigInteger, where compareTo
                    // returning -1 means below the limit; e.g. 10 coins times 2000 envelopes just
                    // reaches 20000.
                    amountValue = BigInteger.valueOf(amount).multiply(BigInteger.valueOf(count));

                }
                if (amountValue.compareTo(BigInteger.valueOf(totalAmountLimit)) == -1) {
                    showTip(moneyTipView, "总金额至少" + totalAmountLimit + "帆币");
                    return;
                }
                if (amount < singleAmountLimit) {
                    showTip(moneyTipView, "单个红包至少" + singleAmountLimit + "帆币");
                    return;
                }
                if (count <= 0) {
                    hideTip(moneyTipView);
                    return;
                }
            }

        } else if (scope == siteScopeType) {
            if (type == totalType) {
                totalAmountLimit = 100;
                if (amount < totalAmountLimit) {
                    showTip(moneyTipView, "总金额至少" + totalAmountLimit + "帆币");
                    return;
                }
                if (count > 0
                        && amount / count < singleAmountLimit) {
                    showTip(moneyTipView, "单个红包至少" + singleAmountLimit + "帆币");
                    return;
                }
                if (count <= 0) {
                    hideTip(moneyTipView);
                    return;
                }
            } else if (type == singleType) {
                totalAmountLimit = 100;
                BigInteger amountValue;
                if (count <= 0) {
                    amountValue = BigInteger.valueOf(amount);
                } else {
                    amountValue = BigInteger.valueOf(amount).multiply(BigInteger.valueOf(count));
                }
                if (amountValue.compareTo(BigInteger.valueOf(totalAmountLimit)) == -1) {
                    showTip(moneyTipView, "总金额至少" + totalAmountLimit + "帆币");
                    return;
                }
                if (amount < singleAmountLimit) {
                    showTip(moneyTipView, "单个红包至少" + singleAmountLimit + "帆币");
                    return;
                }
                if (count <= 0) {
                    hideTip(moneyTipView);
                    return;
                }
            }
        }
        sendButton.setEnabled(true);
        hideTip(moneyTipView);
    }

    /**
     * Does nothing without a logged-in user id. Outside a live broadcast it shows a hint dialog
     * instead, created once and then reused.
     */
    public void show() {
        if (TextUtils.isEmpty(LiveDataManager.getInstance().getLoggedInUserId(context))) return;
        if (!LiveDataManager.getInstance().isLive()) {
            if (liveHintDialog == null)
                liveHintDialog = new HintDialog(context, R.string.in_live_for_send_envelope);
            liveHintDialog.show();
        } else {
            resetForm();
            loadCoupon();
            showAndFocus();
        }
    }

    private void loadCoupon() {
        ApiRequests.getRedCoupon(new RedEnvelopeCallback(this));
    }

    /**
     * An empty text keeps the tip's existing message and only makes the tip visible, which the
     * count filter relies on.
     */
    void showTip(TextView tipView, String text) {
        if (!TextUtils.isEmpty(text))
            tipView.setText(text);
        if (tipView != null && tipView.getVisibility() == View.GONE)
            tipView.setVisibility(View.VISIBLE);
    }

    void hideTip(TextView tipView) {
        if (tipView != null && tipView.getVisibility() == View.VISIBLE) {
            tipView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the coupon line and colours the count and its suffix red. The text before the count
     * is ten characters long, so the span starts at index 10; 3 coupons gives "3张", spanning 10 to
     * 12.
     */
    void updateCouponText(long couponValue) {
        String couponStr = couponValue + "张";
        int lenth = couponStr.length();
        String tempString = "( 红包抵用券 : " + couponStr + " )";
        SpannableStringBuilder builder = new SpannableStringBuilder(tempString);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#FFDB1939"));
        builder.setSpan(redSpan, 10, 10 + lenth, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        couponText.setText(builder);
    }

    /**
     * The keyboard task is posted on countInput to run 300 ms after show, and nothing happens
     * while no dialog exists.
     */
    public void showAndFocus() {
        if (dialog != null) {
            dialog.show();
            countInput.postDelayed(new ShowKeyboardTask(this), 300);
        }
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) dialog.setCancelable(cancelable);
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null ? dialog.isShowing() : false;
    }

    /**
     * Any unrecognised scope is drawn like the site scope.
     */
    private void updateScopeUi(int scopeType) {
        switch (scopeType) {
            case liveScopeType:
                scopeTitleImage.setImageResource(R.drawable.qz_hb_title);
                changeScopeView.setText("切换直播间红包 >");
                break;
            case siteScopeType:
                scopeTitleImage.setImageResource(R.drawable.zbj_hb_title);
                changeScopeView.setText("切换全站红包 >");
                break;
            default:
                scopeTitleImage.setImageResource(R.drawable.zbj_hb_title);
                changeScopeView.setText("切换全站红包 >");
        }
    }

    /**
     * setCompoundDrawables needs bounds set by hand, hence setBounds; only the shared-total label
     * gets the right-side icon, and unknown types are drawn as per-envelope.
     */
    private void updateTypeUi(int envelopeType) {
        switch (envelopeType) {
            case singleType:    //普通红包
                moneyLabel.setText("单个金额");
                moneyLabel.setCompoundDrawables(null, null, null, null);
                currencyLabel.setText("当前为普通红包 , ");
                changeTypeView.setText("改为手气红包");
                break;
            case totalType:     //手气红包
                moneyLabel.setText("总金额");
                Drawable drawable = context.getResources().getDrawable(R.drawable.icon_psq);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                moneyLabel.setCompoundDrawables(null, null, drawable, null);
                moneyLabel.setCompoundDrawablePadding(8);
                currencyLabel.setText("当前为手气红包 , ");
                changeTypeView.setText("改为普通红包");
                break;
            default:
                moneyLabel.setText("单个金额");
                moneyLabel.setCompoundDrawables(null, null, null, null);
                currencyLabel.setText("当前为普通红包 , ");
                changeTypeView.setText("改为手气红包");
        }
    }

    /**
     * Recreates random if it is null, then picks uniformly among the pool values.
     */
    private int randomLuckyNumber() {
        if (random == null) {
            random = new Random();
        }
        int randomIndex = random.nextInt(luckyNumbers.length);
        return luckyNumbers[randomIndex];
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_change_scope:         // 改变作用域
                // Each toggle flips between the two codes, then reruns validation and the total on
                // the current fields before redrawing the labels.
                scopeType = scopeType == siteScopeType ? liveScopeType : siteScopeType;
                updateLuckyVisibility();
                refreshAmounts();
                updateScopeUi(scopeType);
                break;
            case R.id.tv_change_envelope:      // 改变红包类型
                envelopeType = envelopeType == singleType ? totalType : singleType;
                updateLuckyVisibility();
                refreshAmounts();
                updateTypeUi(envelopeType);
                break;
            case R.id.tv_get_luckynumber:  // 幸运数字
                // Setting the money text passes through MoneyInputFilter, which revalidates and
                // redraws the total.
                moneyInput.setText(randomLuckyNumber() + "");
                break;
            case R.id.btn_send_envelope:       // 发送红包
                // Disabled before sending so repeated taps don't send again; a later edit that
                // passes validateEnvelope turns it back on.
                sendButton.setEnabled(false);
                sendEnvelope();
                break;
            case R.id.iv_envelope_close:
                KeyboardUtil.hideKeyboard(context, wishWordsInput);
                dismiss();
                break;
        }
    }

    /**
     * Nothing is sent while either field is empty. sumCoin is read from the displayed total rather
     * than recomputed, and singleCoin is "0" for the shared type.
     */
    private void sendEnvelope() {
        if (TextUtils.isEmpty(countInput.getText()) || TextUtils.isEmpty(moneyInput.getText()))
            return;

        // TreeMap keeps the parameters ordered by key.
        TreeMap<String, String> params = new TreeMap<>();
        String auth = scopeType == siteScopeType ? "2" : "1";
        String type = envelopeType == totalType ? "2" : "1";
        String sumCoin = sumView.getText().toString();
        String num = countInput.getText().toString();
        String singleCoin = envelopeType == singleType ? moneyInput.getText().toString() : "0";
        String roomId = LiveDataManager.getInstance().getRoomId();
        String anchor = LiveDataManager.getInstance().getAnchorUid();

        // The wish falls back to the field's hint, then to this default. While the field has focus
        // HintFocusListener has cleared the hint, so an empty focused field sends the default.
        String msg = "恭喜发财,大吉大利!";
        if (!TextUtils.isEmpty(wishWordsInput.getText())) {
            msg = wishWordsInput.getText().toString();
        } else {
            if (!TextUtils.isEmpty(wishWordsInput.getHint()))
                msg = wishWordsInput.getHint().toString();
        }
        params.put("auth", auth);        //作用域
        params.put("type", type);          //类型
        params.put("sumCoin", sumCoin);      //总计
        params.put("num", num);           //数量
        params.put("singleCoin", singleCoin);  //单个金额
        params.put("roomId", roomId);       //房间ID
        params.put("anchor", anchor);       //主播uid
        params.put("msg", msg);          //祝福语

        ApiRequests.sendRedPacket(params, new RedEnvelopeCallback2(this));
    }

    /**
     * Created on first use and reused; its buttons are handled by RechargeCallback.
     */
    final void showBalanceDialog() {
        if (insufficientBalanceDialog == null) {
            insufficientBalanceDialog = new MessageDialog(context,
                    "余额不足,发送红包失败", R.string.back, R.string.recharge_now);
            insufficientBalanceDialog.setListener(new RechargeCallback(this));
        }

        insufficientBalanceDialog.show();
    }

    /**
     * Rereads both fields, with zero for an empty field, after a scope or type toggle.
     */
    private void refreshAmounts() {
        long count = TextUtils.isEmpty(countInput.getText()) ? 0 : Long.valueOf(countInput.getText().toString());
        long amount = TextUtils.isEmpty(moneyInput.getText()) ? 0 : Long.valueOf(moneyInput.getText().toString());
        validateEnvelope(scopeType, envelopeType, count, amount);
        updateSumText(count, amount);
    }

}
