/*
 * Builds and runs a form for sending a red envelope of coins from a live room, hosted in one
 * reusable BaseAutoCloseDialog that can switch between a portrait and a landscape layout. Input
 * filters on the count and amount fields clean each edit, check it against minimums chosen by
 * scopeType and envelopeType, and keep the total label and the send button in step. tryShow gates
 * on a token and on the room being live, then resets the form, fetches the coupon count in the
 * background and shows the dialog. Sending builds its parameters from the same two type fields and
 * the total label, and handles the result through ResponseCallback.
 */
package com.sohu.qianfan.live.module.envelope;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.sohu.qianfan.R;
import app.runtime.SwitchConfig;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.bean.RedEnvelopeBean;
import com.sohu.qianfan.live.base.BaseAutoCloseDialog;
import app.live2.RoomInfoManager;
import com.sohu.qianfan.live.module.recharge.DialedNotEnoughDialog;
import app.live.control.LiveStatisticManager;
import app.net.ResponseCallback;
import app.dialog.HintDialog;
import app.util2.QianfanApi;
import app.util2.DensityUtil;
import app.util2.EmojiUtil;
import app.util2.KeyboardUtil;
import com.sohu.qianfan.utils.StringUtils2;

import java.math.BigInteger;
import java.util.Random;
import java.util.TreeMap;

import app.log.qf.Logger;

import org.greenrobot.eventbus.EventBus;

/**
 * Controller rather than a Dialog: it owns the dialog, re-binds every view field each time a
 * layout is inflated, and is itself the click listener for the scope switch, type switch,
 * lucky-number, send and close views.
 */
@NBSInstrumented
public class SendRedEnvelopeDialog implements View.OnClickListener {
    private ImageView ivScopeTitle;//"直播间"或"全站"红包图片
    private TextView tvChangeScope;
    private TextView tvLuckyNumber;
    private EditText etCountEnvelope;
    private EditText etMoneyEnvelope;
    private TextView tvMoneyEnvelope;
    private TextView tvCurType;
    private TextView tvChangeEnvelope;
    private EditText etWishWords;
    private TextView tvMoneyLoaner;
    private TextView tvMoneySum;
    private TextView tvCountTips;
    private TextView tvMoneyTips;
    private TextView tvWishwordTips;

    /**
     * Only SCOPE_SITE or SCOPE_ROOM is ever assigned; it picks the minimum total in
     * checkEnvelopeValid, the title in updateScopeTitle and the auth value sent.
     */
    private int scopeType;    // 153:全站  152:直播间
    /**
     * In TYPE_TOTAL the amount field is the whole sum split across envelopes; in TYPE_SINGLE it is
     * per envelope and the total becomes amount times count.
     */
    private int envelopeType; // 136:单个 137:总量 , 默认137 ,即当前显示的是手气红包
    private HintDialog notInLiveDialog;//未进入直播间时点击红包弹出的提示框

    private Button btnSend;
    private BaseAutoCloseDialog dialog;
    private Context context;
    /**
     * Choices for the lucky-number button; each has no leading zero and at most 9 digits, so the
     * amount filter accepts it unchanged.
     */
    private final int[] luckyNumbers = new int[]{
            111, 138, 168, 188, 266, 520, 666,
            888, 1314, 2016, 6666, 8888, 66666};
    private final int SCOPE_ROOM = 153;
    private final int SCOPE_SITE = 152;
    private final int TYPE_TOTAL = 137;
    private final int TYPE_SINGLE = 136;
    /**
     * Digit limit shared by the count and amount fields; 9 digits keep Long.valueOf in range, and
     * even 999999999 × 999999999 still fits in a long.
     */
    private final int MAX_COUNT = 9;
    private final int MAX_WORD_LENGTH = 30;//最多输入30字符(15汉字)
    /**
     * Kept so that a dialog created later in applyLayout gets the value last passed to
     * setCancelable.
     */
    private boolean cancelable = true;
    private boolean landscape;
    private Random random = new Random();

    /**
     * 发送红包对话框
     *
     * @param context context
     */
    public SendRedEnvelopeDialog(Context context) {
        this(context, false);
    }

    /**
     * 发送红包对话框
     *
     * @param context   context
     * @param landscape 是否横屏
     */
    public SendRedEnvelopeDialog(Context context, boolean landscape) {
        this.context = context;
        // applyLayout must run before initFilters, because the filters attach to the edit fields
        // it has just looked up.
        applyLayout(landscape);
        initFilters();
    }

    public void setLandscape(boolean landscape) {
        // Only a real change rebuilds; the new views hold layout defaults until resetState runs in
        // the next tryShow, while scopeType and envelopeType carry over.
        if (landscape != this.landscape) {
            applyLayout(landscape);
            initFilters();
        }
    }

    /**
     * Every room lookup goes through the shared RoomInfoManager instance.
     */
    private RoomInfoManager getRoomManager() {
        return RoomInfoManager.getInstance();
    }

    /**
     * 初始化对话框布局
     *
     * @param landscape 是否横屏
     */
    private void applyLayout(boolean landscape) {
        this.landscape = landscape;
        // The dialog is created once and reused across layout switches. cancelable is applied at
        // creation, and setCancelable also applies it to an existing dialog.
        if (dialog == null) {
            dialog = new BaseAutoCloseDialog(context, R.style.NormalInputDialog);
            dialog.setCancelable(cancelable);
        }
        // Each call inflates fresh views and replaces the dialog's content, so every view field
        // and click listener below is re-bound, and the caller must add the filters again.
        View contentView = View.inflate(context,
                landscape ? R.layout.dialog_send_envelope_landscape : R.layout.dialog_send_envelope, null);
        dialog.setContentView(contentView);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // 480 dp wide in landscape and 318 dp in portrait; height follows the content.
        lp.width = landscape ? DensityUtil.dp2px(context, 480) : DensityUtil.dp2px(context, 318);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        ivScopeTitle = contentView.findViewById(R.id.iv_scope_title);
        tvChangeScope = contentView.findViewById(R.id.tv_change_scope);
        etCountEnvelope = contentView.findViewById(R.id.et_count_envelope);
        etMoneyEnvelope = contentView.findViewById(R.id.et_money_envelope);
        tvMoneyEnvelope = contentView.findViewById(R.id.tv_money_envelope);
        etWishWords = contentView.findViewById(R.id.et_wishwords_envelope);
        tvCurType = contentView.findViewById(R.id.tv_curtype_envelope);
        tvChangeEnvelope = contentView.findViewById(R.id.tv_change_envelope);
        tvLuckyNumber = contentView.findViewById(R.id.tv_get_luckynumber);
        tvMoneyLoaner = contentView.findViewById(R.id.tv_money_loaner);
        tvMoneySum = contentView.findViewById(R.id.tv_money_sum);
        tvCountTips = contentView.findViewById(R.id.tv_count_tips);
        tvMoneyTips = contentView.findViewById(R.id.tv_money_tips);
        tvWishwordTips = contentView.findViewById(R.id.tv_wishword_tips);
        btnSend = contentView.findViewById(R.id.btn_send_envelope);

        tvChangeScope.setOnClickListener(this);
        tvChangeEnvelope.setOnClickListener(this);
        tvLuckyNumber.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        contentView.findViewById(R.id.iv_envelope_close).setOnClickListener(this);
    }

    /**
     * 重置状态,在该对话框显示前调用
     */
    private void resetState() {
        // With the redPacketMore switch off, the scope button is hidden, so the scope stays
        // SCOPE_ROOM with its 20000-coin minimum; with it on, the form opens at SCOPE_SITE with
        // the 100-coin minimum.
        boolean visibility = SwitchConfig.redPacketMore;
        scopeType = visibility ? SCOPE_SITE : SCOPE_ROOM;
        tvChangeScope.setVisibility(visibility ? View.VISIBLE : View.GONE);
        envelopeType = TYPE_TOTAL;
        updateScopeTitle(scopeType);
        updateEnvelopeType(envelopeType);//默认显示手气红包(总金额模式)
        updateSumCoin(0, 0);
        // resetInputs runs the filters, and clearing the count field shows the count tip, so
        // hideTips must come after it to hide that tip and disable send.
        resetInputs();
        hideTips();
        updateJackpotVisibility();
    }

    private void resetInputs() {
        etCountEnvelope.setText("");
        etMoneyEnvelope.setText("");
        etWishWords.setText("");
        etCountEnvelope.requestFocus();//将焦点移至数量输入框
    }

    private void updateJackpotVisibility() {
        // The lucky-number button appears only for SCOPE_SITE with TYPE_TOTAL; INVISIBLE keeps its
        // layout space so the row does not shift.
        tvLuckyNumber.setVisibility(scopeType == SCOPE_SITE && envelopeType == TYPE_TOTAL ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 隐藏界面上的提示
     */
    private void hideTips() {
        tvCountTips.setVisibility(View.GONE);
        tvMoneyTips.setVisibility(View.GONE);
        tvWishwordTips.setVisibility(View.GONE);
        btnSend.setEnabled(false);//发送按钮不能点击
    }

    /**
     * 给输入框设置过滤器
     */
    private void initFilters() {
        // 设置红包个数过滤器
        etCountEnvelope.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                                       int dend) {
                // The inserted text is reduced with StringUtils2.keepDigits before the length and
                // zero rules below are applied.
                if (source.length() > 0) {
                    source = StringUtils2.keepDigits(source.toString());
                }
                // Cuts the insert to the room left under MAX_COUNT, e.g. with "12345678" held and
                // "99" typed at the end the new length is 10, so remaining = 9 - 8 + 0 = 1 and
                // only "9" is kept.
                if (!TextUtils.isEmpty(source) && dest.length() + source.length() - dend + dstart > MAX_COUNT) {//限制输入 MAX_COUNT 位以内的数
                    int remaining = MAX_COUNT - dest.length() + dend - dstart;
                    source = source.subSequence(0, remaining > 0 ? remaining : 0);
                }

                // Leading zeros are dropped only for inserts at the start; a lone "0" typed into
                // the empty field also shows the count tip, and the empty tip string leaves the
                // tip's current text unchanged.
                if (dstart == 0 && !TextUtils.isEmpty(source)) {
                    if (TextUtils.isEmpty(dest) && "0".equals(source)) {
                        showTip(tvCountTips, "");
                    }
                    // 直接滤掉字符串最前面的字符0
                    while (!TextUtils.isEmpty(source) && source.charAt(0) == '0') {
                        source = source.subSequence(1, source.length());
                    }
                }

                // Shows the tip when the edit leaves the field empty, meaning nothing is inserted
                // and the field was empty or is being replaced whole; any other edit hides it.
                if (TextUtils.isEmpty(source)
                        && (TextUtils.isEmpty(dest) || dest.length() == dend - dstart)) {
                    showTip(tvCountTips, "");
                } else {
                    hideTip(tvCountTips);
                }

                // numText rebuilds the text as it will read after this edit, since the field still
                // holds the old text while the filter runs; e.g. deleting range 1..2 of "25" gives
                // "2".
                if (!TextUtils.isEmpty(source) || dend > dstart) {//有输入或有删除时
                    String numText;
                    if (!TextUtils.isEmpty(dest)) {
                        if (!TextUtils.isEmpty(source)) {
                            numText = dest.subSequence(0, dstart).toString() + source.toString() + dest.subSequence(dend, dest.length()).toString();
                        } else {
                            numText = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length()).toString();
                        }
                    } else {
                        numText = source.toString();
                    }
                    // Validation needs both values; the amount is read from the other field's
                    // current text.
                    if (!TextUtils.isEmpty(numText) && !TextUtils.isEmpty(etMoneyEnvelope.getText())) {
                        long count = Long.valueOf(numText);
                        long amount = Long.valueOf(etMoneyEnvelope.getText().toString());
                        checkEnvelopeValid(scopeType, envelopeType, count, amount);
                    }

                    // The total label updates even when a field is empty, treating that field as
                    // zero.
                    long count = TextUtils.isEmpty(numText) ? 0L : Long.valueOf(numText);
                    long amount = TextUtils.isEmpty(etMoneyEnvelope.getText()) ? 0L : Long.valueOf(etMoneyEnvelope.getText().toString());

                    updateSumCoin(count, amount);
                }

                // When a deletion from the start would leave a leading '0', as deleting the '1' of
                // "105" leaves "05", setText reruns this filter on the remainder at position 0 and
                // the zero stripping above reduces it to "5".
                if (dstart == 0 && dend - dstart > 0) {
                    if (TextUtils.isEmpty(source) && dest.length() > dend && dest.charAt(dend) == '0') {
                        etCountEnvelope.setText(dest.subSequence(dend, dest.length()));//删除数据后，清空前面数字为零的数
                    }
                }
                // The returned text replaces what was typed; an empty result rejects the insert.
                return source;
            }
        }});

        //设置金额过滤器
        etMoneyEnvelope.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int starts, int end, Spanned dest,
                                       int dstarts, int dend) {
                if (source.length() > 0) {
                    source = StringUtils2.keepDigits(source.toString());
                }
                // Unlike the count filter, zeros are stripped before the length cut and no tip is
                // shown, so a "0" typed into the empty field is simply dropped.
                if (dstarts == 0 && !TextUtils.isEmpty(source)) {
                    // 直接滤掉字符串最前面的字符0
                    while (!TextUtils.isEmpty(source) && source.charAt(0) == '0') {
                        source = source.subSequence(1, source.length());
                    }
                }
                // E.g. with "1234567" held and "890" typed at the end, the new length is 10, so
                // remaining = 9 - 7 + 0 = 2 and only "89" is kept.
                if (!TextUtils.isEmpty(source) && dest.length() + source.length() - dend + dstarts > MAX_COUNT) {//限制输入9位数
                    int remaining = MAX_COUNT - dest.length() + dend - dstarts;
                    source = source.subSequence(0, remaining > 0 ? remaining : 0);
                }

                if (!TextUtils.isEmpty(source) || dend > dstarts) {//有输入或有删除时
                    String sumText;
                    if (!TextUtils.isEmpty(dest)) {
                        if (!TextUtils.isEmpty(source)) {
                            sumText = dest.subSequence(0, dstarts).toString() + source.toString() + dest.subSequence(dend, dest.length()).toString();
                        } else {
                            sumText = dest.subSequence(0, dstarts).toString() + dest.subSequence(dend, dest.length()).toString();
                        }
                    } else {
                        sumText = source.toString();
                    }
                    // Validates whenever the new amount is non-empty, using 0 for an empty count,
                    // so an amount alone can already show the minimum-total tip.
                    if (!TextUtils.isEmpty(sumText)) {
                        long count = TextUtils.isEmpty(etCountEnvelope.getText()) ? 0L :
                                Long.valueOf(etCountEnvelope.getText().toString());
                        long amount = Long.valueOf(sumText);
                        checkEnvelopeValid(scopeType, envelopeType, count, amount);
                    }

                    long count = TextUtils.isEmpty(etCountEnvelope.getText()) ? 0L : Long.valueOf(etCountEnvelope.getText().toString());
                    long amount = TextUtils.isEmpty(sumText) ? 0L : Long.valueOf(sumText);

                    updateSumCoin(count, amount);
                }
                // Same leading-zero cleanup as the count field after a deletion at the start.
                if (dstarts == 0 && dend - dstarts > 0) {
                    if (TextUtils.isEmpty(source) && dest.length() > dend && dest.charAt(dend) == '0') {
                        etMoneyEnvelope.setText(dest.subSequence(dend, dest.length()));//删除数据后，清空前面数字为零的数
                    }
                }
                return source;
            }
        }});

        // 设置留言过滤器
        etWishWords.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                                       int dend) {
                String tips = "";
                // A single-char insert skips the emoji check; the tip set here is shown only when
                // the length branch below is not taken.
                if (!TextUtils.isEmpty(source) && source.length() >= 2 && EmojiUtil.containsEmoji(source)) {
                    tips = "暂不支持表情输入";
                    source = EmojiUtil.removeEmoji(source);
                }
                // The quick test against MAX_WORD_LENGTH / 2 = 15 chars skips measuring short
                // text; past that, the text outside the replaced range plus the insert is measured
                // with StringUtils2.getLength against 30.
                if (!TextUtils.isEmpty(source)
                        && dest.length() + source.length() - dend + dstart > MAX_WORD_LENGTH / 2) {
                    String oldString = "";
                    if (!TextUtils.isEmpty(dest)) {
                        oldString = dest.subSequence(0, dstart) + dest.subSequence(dend, dest.length()).toString();
                    }
                    int length = StringUtils2.getLength((CharSequence) oldString)
                            + StringUtils2.getLength(source);
                    // Over the limit, the insert is cut to the budget the kept text leaves, e.g.
                    // kept text measuring 26 leaves 4 for the insert.
                    if (length > MAX_WORD_LENGTH) {
                        showTip(tvWishwordTips, "留言最多" + MAX_WORD_LENGTH + "字符长度");
                        source = StringUtils2.truncate(source, MAX_WORD_LENGTH
                                - StringUtils2.getLength((CharSequence) oldString));
                    } else {
                        hideTip(tvWishwordTips);
                    }
                } else if (!TextUtils.isEmpty(tips)) {
                    showTip(tvWishwordTips, tips);
                } else {
                    hideTip(tvWishwordTips);
                }
                return source;
            }
        }});

        etWishWords.setOnFocusChangeListener(new View.OnFocusChangeListener() {//留言框中，hint值特殊处理
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The hint is parked in the view tag while the box has focus and put back on focus
                // loss, so getHint() is empty while focused.
                EditText editText = (EditText) v;
                if (hasFocus) {
                    editText.setTag(editText.getHint().toString());
                    editText.setHint("");
                } else {
                    editText.setHint(editText.getTag().toString());
                }
            }
        });
    }

    /**
     * Fills the label that sendEnvelope sends as sumCoin and postNotEnoughEvent parses. A count of
     * 0 shows the amount as it is, and an amount of 0 shows "0"; otherwise TYPE_TOTAL shows the
     * amount and TYPE_SINGLE shows amount × count, e.g. 10 per envelope × 5 shows "50".
     */
    private void updateSumCoin(long count, long amount) {
        if (count == 0) {
            tvMoneySum.setText(amount + "");
            return;
        } else if (amount == 0) {
            tvMoneySum.setText("0");
            return;
        }
        if (envelopeType == TYPE_TOTAL) {
            tvMoneySum.setText(amount + "");
        } else if (envelopeType == TYPE_SINGLE) {
            BigInteger product = BigInteger.valueOf(amount).multiply(BigInteger.valueOf(count));
            tvMoneySum.setText(product + "");
        }
    }

    /**
     * 检查金额输入是否有效,无效就显示提示信息
     */
    private void checkEnvelopeValid(int scopeType, int envelopeType, long count, long amount) {
        // Disables send first, so every early return leaves it disabled and only reaching the end
        // enables it; with both values at zero the money tip is simply cleared.
        btnSend.setEnabled(false);
        if (count <= 0 && amount <= 0) {
            hideTip(tvMoneyTips);
            return;
        }

        if (scopeType == SCOPE_ROOM) {
            if (envelopeType == TYPE_TOTAL) {
                // Integer division gives the per-envelope share, e.g. 20000 over 3000 envelopes is
                // 6, below 10, so the per-envelope tip shows; with no count yet the tip clears but
                // send stays disabled.
                if (amount < 20000) {
                    showTip(tvMoneyTips, "总金额至少20000帆币");
                    return;
                } else if (count > 0 && amount / count < 10) {
                    showTip(tvMoneyTips, "单个红包至少10帆币");
                    return;
                } else if (count <= 0) {
                    hideTip(tvMoneyTips);
                    return;
                }
            } else if (envelopeType == TYPE_SINGLE) {
                // Here the amount is per envelope, so the total is amount × count, or the amount
                // alone before a count is typed; e.g. 100 × 150 = 15000 fails the 20000 minimum.
                BigInteger product = count <= 0 ? BigInteger.valueOf(amount)
                        : BigInteger.valueOf(amount).multiply(BigInteger.valueOf(count));
                if (product.compareTo(BigInteger.valueOf(20000)) == -1) {//-1表示小于，0是等于，1是大于
                    showTip(tvMoneyTips, "总金额至少20000帆币");
                    return;
                } else if (amount < 10) {
                    showTip(tvMoneyTips, "单个红包至少10帆币");
                    return;
                } else if (count <= 0) {
                    hideTip(tvMoneyTips);
                    return;
                }
            }
        } else if (scopeType == SCOPE_SITE) {
            // Same rules as the other scope with a 100-coin minimum; e.g. 100 over 10 envelopes
            // gives 10 each and passes.
            if (envelopeType == TYPE_TOTAL) {
                if (amount < 100) {
                    showTip(tvMoneyTips, "总金额至少100帆币");
                    return;
                } else if (count > 0 && amount / count < 10) {
                    showTip(tvMoneyTips, "单个红包至少10帆币");
                    return;
                } else if (count <= 0) {
                    hideTip(tvMoneyTips);
                    return;
                }
            } else if (envelopeType == TYPE_SINGLE) {
                // E.g. 10 per envelope × 5 = 50 is under 100 and shows the total tip, while 10 ×
                // 10 passes.
                BigInteger product = count <= 0 ? BigInteger.valueOf(amount)
                        : BigInteger.valueOf(amount).multiply(BigInteger.valueOf(count));
                if (product.compareTo(BigInteger.valueOf(100)) == -1) {//-1表示小于，0是等于，1是大于
                    showTip(tvMoneyTips, "总金额至少100帆币");
                    return;
                } else if (amount < 10) {
                    showTip(tvMoneyTips, "单个红包至少10帆币");
                    return;
                } else if (count <= 0) {
                    hideTip(tvMoneyTips);
                    return;
                }
            }
        }
        btnSend.setEnabled(true);//都通过检查时，发送按钮就可以点击
        hideTip(tvMoneyTips);
    }

    /**
     * 尝试显示(检查是否要弹提示框)
     */
    public void tryShow() {
        // An empty token ends here with no dialog; the form is reset and shown only after the
        // live-room check also passes.
        String token = getRoomManager().getTokenOrLogin(context);
        if (TextUtils.isEmpty(token)) {//为空就直接返回
            return;
        }

        if (checkLogin()) {
            return;
        }
        // Reset runs before show so the dialog never opens with old input; the coupon answer
        // arrives later and only changes the coupon label.
        resetState();
        requestCoupon();
        show();
    }

    private boolean checkLogin() {
        // 检查用户是否进入直播间 若未进入直播间，则弹出提示框
        boolean isLogin = getRoomManager().isLiving();
        // Returns true, after showing the hint dialog, when the room manager reports the room is
        // not live; callers stop on true. The hint dialog is created on first need and reused.
        if (!isLogin) {
            if (notInLiveDialog == null) {
                notInLiveDialog = new HintDialog(context, R.string.in_live_for_send_envelope);
            }
            notInLiveDialog.show();
            return true;
        }
        return false;
    }

    /**
     * 请求红包抵扣券
     */
    private void requestCoupon() {

        // Every outcome updates the label: the parsed "coupon" value on success, 0 when that key
        // is missing, and 0 on error or failure.
        QianfanApi.fetchRedCoupon(new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String s) throws Exception {
                int coupon = NBSJSONObjectInstrumentation.init(s).optInt("coupon", 0);
                showCoupon(coupon);
                Logger.debug("ssd", "success MoneyLoaner : 200");
            }

            @Override
            public void onError(int code, @NonNull String msg) {
                Logger.debug("ssd", "fail MoneyLoaner : " + msg);
                showCoupon(0);
            }

            @Override
            public void onFail(@NonNull Throwable throwable) {
                showCoupon(0);
            }
        });
    }

    /**
     * 显示小提示
     *
     * @param tipView tip
     * @param tip     提示语
     */
    private void showTip(TextView tipView, String tip) {
        // An empty tip keeps the view's current text and only makes it visible.
        if (!TextUtils.isEmpty(tip)) {
            tipView.setText(tip);
        }
        if (tipView != null && tipView.getVisibility() == View.GONE) {
            tipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏小提示
     *
     * @param tipView tip
     */
    private void hideTip(TextView tipView) {
        if (tipView != null && tipView.getVisibility() == View.VISIBLE) {
            tipView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示红包抵扣券
     *
     * @param coupon 红包抵扣券数量
     */
    private void showCoupon(int coupon) {
        String temp = coupon + "张";
        int length = temp.length();
        String temp1 = "( 红包抵用券 : " + temp + " )";
        SpannableStringBuilder ssb = new SpannableStringBuilder(temp1);
        // Index 10 is where the count begins after "( 红包抵用券 : ", so the span colours the count and
        // its unit; e.g. coupon 3 gives "3张", length 2, span 10 to 12.
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FFDB1939")), 10, 10 + length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tvMoneyLoaner.setText(ssb);
    }

    /**
     * 显示界面
     */
    public void show() {
        if (dialog != null) {
            dialog.show();
            // The keyboard is requested 300 ms after dialog.show, on the count field.
            etCountEnvelope.postDelayed(new Runnable() {
                @Override
                public void run() {//弹出软键盘
                    KeyboardUtil.showKeyboard(context, etCountEnvelope);
                }
            }, 300);//300毫秒延时
        }
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    public void dismiss() {
        // Does nothing unless the dialog is showing, so repeated calls are harmless.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    /**
     * 更改发送范围(切换"直播间"或"全站"),图片一起切换
     * @param scopeType 范围类型(153:全站  152:直播间)
     */
    private void updateScopeTitle(int scopeType) {
        // Sets the title image and the switch label for the given scope; any value other than
        // SCOPE_ROOM gets the same look as SCOPE_SITE.
        switch (scopeType) {
            case SCOPE_ROOM:
                ivScopeTitle.setImageResource(R.drawable.qz_hb_title);
                tvChangeScope.setText("切换直播间红包 >");
                break;
            case SCOPE_SITE:
                ivScopeTitle.setImageResource(R.drawable.zbj_hb_title);
                tvChangeScope.setText("切换全站红包 >");
                break;
            default:
                ivScopeTitle.setImageResource(R.drawable.zbj_hb_title);
                tvChangeScope.setText("切换全站红包 >");
                break;
        }

    }

    /**
     * 更改红包类型(普通或手气红包)
     * @param type 红包类型(136:单个, 137:总量)
     */
    private void updateEnvelopeType(int type) {
        // TYPE_TOTAL labels the amount field as the total and adds an icon on its right; any other
        // value gets the per-envelope labels with no icon.
        switch (type) {
            case TYPE_SINGLE://当前为单个金额
                tvMoneyEnvelope.setText("单个金额");
                tvMoneyEnvelope.setCompoundDrawables(null, null, null, null);
                tvCurType.setText("当前为普通红包 , ");
                tvChangeEnvelope.setText("改为手气红包");
                break;
            case TYPE_TOTAL://当前为总金额
                tvMoneyEnvelope.setText("总金额");
                Drawable drawable = context.getResources().getDrawable(R.drawable.icon_psq);
                // Bounds are set by hand because setCompoundDrawables draws with the drawable's
                // current bounds, unlike the WithIntrinsicBounds variant.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvMoneyEnvelope.setCompoundDrawables(null, null, drawable, null);
                tvMoneyEnvelope.setCompoundDrawablePadding(8);//文字与图片之间的间距
                tvCurType.setText("当前为手气红包 , ");
                tvChangeEnvelope.setText("改为普通红包");
                break;
            default:
                tvMoneyEnvelope.setText("单个金额");
                tvMoneyEnvelope.setCompoundDrawables(null, null, null, null);
                tvCurType.setText("当前为普通红包 , ");
                tvChangeEnvelope.setText("改为手气红包");
                break;
        }
    }

    /**
     * 获取一个随机的幸运数
     * @return 幸运数字
     */
    private int getRandomLuckyNumber() {
        if (random == null) {
            random = new Random();
        }
        // nextInt(13) yields an index from 0 to 12, each equally likely.
        int index = random.nextInt(luckyNumbers.length);
        return luckyNumbers[index];
    }

    @Override
    public void onClick(View v) {
        // Each path must reach onClickEventExit; the send case returns early and calls it there
        // itself.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.iv_envelope_close://关闭
                KeyboardUtil.hideKeyboard(context, etWishWords);
                dismiss();
                break;

            case R.id.tv_change_scope://切换红包范围
                scopeType = scopeType == SCOPE_SITE ? SCOPE_ROOM : SCOPE_SITE;//更改scope,注意先更改后updateScopeTitle()
                // The visibility check and re-validation read the new scope, so they run after the
                // toggle; refreshAmount checks the typed input against the other scope's minimum.
                updateJackpotVisibility();
                refreshAmount();
                updateScopeTitle(scopeType);
                break;
            case R.id.tv_get_luckynumber://点击幸运数
                // setText passes through the amount filter, which validates and updates the total
                // just as typing would.
                etMoneyEnvelope.setText(getRandomLuckyNumber() + "");
                break;

            case R.id.tv_change_envelope://切换红包类型
                envelopeType = envelopeType == TYPE_SINGLE ? TYPE_TOTAL : TYPE_SINGLE;//更改envelopeType,注意先更改后updateEnvelopeType()
                updateJackpotVisibility();
                // Switching type changes what the amount means, e.g. 100 with count 5 totals 100
                // as TYPE_TOTAL and 500 as TYPE_SINGLE, so total and button are recomputed.
                refreshAmount();
                updateEnvelopeType(envelopeType);
                break;

            case R.id.btn_send_envelope://发送按钮
                if (checkLogin()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // Disabled while the request runs; the callback's onFinish enables it again.
                btnSend.setEnabled(false);//发送按钮暂不可点击
                sendEnvelope();
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 发送红包
     */
    private void sendEnvelope() {
        // Empty fields end the send without a message.
        if (TextUtils.isEmpty(etCountEnvelope.getText()) || TextUtils.isEmpty(etMoneyEnvelope.getText())) {
            return;
        }
        if (getRoomManager().getShowMessage() == null) {
            ToastUtil.showToast("房间信息错误,请重新进入!");
            return;
        }
        LiveStatisticManager.getInstance().reportCount(111152, 111);
        // TreeMap keeps the parameters ordered by key.
        TreeMap<String, String> params = new TreeMap<>();
        // auth is "2" for SCOPE_SITE and "1" otherwise; type is "2" for TYPE_TOTAL and "1"
        // otherwise, and singleCoin is the typed amount only for TYPE_SINGLE, "0" for TYPE_TOTAL.
        String auth = scopeType == SCOPE_SITE ? "2" : "1";
        String type = envelopeType == TYPE_TOTAL ? "2" : "1";
        // The total is read from the label filled by updateSumCoin, so it reflects the last filter
        // run or refresh.
        String sumCoin = tvMoneySum.getText().toString();
        String num = etCountEnvelope.getText().toString();
        String singleCoin = envelopeType == TYPE_SINGLE ? etMoneyEnvelope.getText().toString() : "0";
        String roomId = getRoomManager().getRoomId2();
        String anchor = getRoomManager().getAnchorUid();
        // Falls back from the typed text to the hint, then to a fixed greeting when the hint is
        // empty, as it is while the box has focus.
        String msg =
                TextUtils.isEmpty(etWishWords.getText()) ?
                        (TextUtils.isEmpty(etWishWords.getHint()) ? "恭喜发财,大吉大利!" : etWishWords.getHint().toString())
                        : etWishWords.getText().toString();
        params.put("auth", auth);
        params.put("type", type);
        params.put("sumCoin", sumCoin);
        params.put("num", num);
        params.put("singleCoin", singleCoin);
        params.put("roomId", roomId);
        params.put("anchor", anchor);
        params.put("msg", msg);

        QianfanApi.sendRedPacket(params, new ResponseCallback<RedEnvelopeBean>() {
            @Override
            public void onSuccess(@NonNull RedEnvelopeBean bean) throws Exception {
                // Success stores the returned coin balance and closes the dialog.
                getRoomManager().setCoinCount(bean.coin);
                LiveStatisticManager.getInstance().reportCount(111153, 111);
                dismiss();
            }

            @Override
            public void onError(int errorCode, @NonNull String errorMsg) throws Exception {
                // Codes 147, 148, 149 and 105 share one message; unlisted codes show the server's
                // message, or a generic one when it is empty.
                switch (errorCode) {
                    case 100:
                        ToastUtil.showToast("内容输入错误，请重试");
                        break;
                    case 147:
                    case 148:
                        ToastUtil.showToast("连接服务错误，请重试");
                        break;
                    case 149:
                        ToastUtil.showToast("连接服务错误，请重试");
                        break;
                    case 105:
                        ToastUtil.showToast("连接服务错误，请重试");
                        break;
                    case 104://余额不足
                        postNotEnoughEvent();// 发送事件, 显示 DialedNotEnoughDialog
                        break;
                    case 110://禁言
                        ToastUtil.showRes(R.string.forbidden_tip);
                        break;
                    case 403://登录状态异常
                        ToastUtil.showToast("登录状态异常");
                        break;
                    default:
                        ToastUtil.showToast(TextUtils.isEmpty(errorMsg) ? "提交出错,请重试!" : errorMsg);
                        break;
                }
            }

            @Override
            public void onFail(@NonNull Throwable e) {
                ToastUtil.showToast("网络错误,请重试!");
            }

            @Override
            public void onFinish() {
                btnSend.setEnabled(true);//发送按钮可以点击了
            }
        });
    }

    /**
     * 发送余额不足事件，唤起 DialedNotEnoughDialog
     */
    private void postNotEnoughEvent() {
        // Parses the total label, which updateSumCoin fills only with digits, and posts it on the
        // default EventBus as the coin target.
        long targetCoin = Long.valueOf(tvMoneySum.getText().toString());
        EventBus.getDefault().post(new DialedNotEnoughDialog.DialedChangeEvent(targetCoin));
    }

    /**
     * 切换范围或类型后，重新校验输入并刷新总金额
     */
    private void refreshAmount() {
        // Empty fields count as zero, so switching with blank inputs just clears the money tip and
        // shows a "0" total.
        long count = TextUtils.isEmpty(etCountEnvelope.getText()) ? 0L : Long.valueOf(etCountEnvelope.getText().toString());
        long amount = TextUtils.isEmpty(etMoneyEnvelope.getText()) ? 0L : Long.valueOf(etMoneyEnvelope.getText().toString());
        checkEnvelopeValid(scopeType, envelopeType, count, amount);
        updateSumCoin(count, amount);
    }
}
