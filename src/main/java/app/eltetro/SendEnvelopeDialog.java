/*
 * Builds and drives a dialog for sending red envelopes, holding the envelope scope and type that
 * the input filters, the limit check, the sum display and the send request all read. The
 * constructor inflates the portrait or landscape layout in initDialog and binds every view field,
 * then installs filters on the count, money and wish fields, so the views must exist before
 * setInputFilters runs. Each edit passes through a filter that cleans the text, works out the text
 * the field will hold, shows or hides tips, reruns checkLimits and redraws the sum. open() checks
 * login and live state, resets the state, loads the coupon count and shows the dialog. The send
 * button posts the fields as a sorted parameter map and re-enables itself when the request
 * finishes.
 */
package app.eltetro;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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

import androidx.annotation.NonNull;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.RedEnvelopeBean;
import com.sohu.qianfan.live.base.BaseAutoCloseDialog;
import com.sohu.qianfan.live.module.recharge.DialedNotEnoughDialog;

import app.live.control.LiveStatisticManager;
import app.dialog.HintDialog;
import org.greenrobot.eventbus.EventBus;
import app.net.ResponseCallback;
import app.live2.RoomInfoManager;
import app.log.qf.Logger;
import app.runtime.SwitchConfig;
import app.util.ToastUtils;
import app.util2.DensityUtil;
import app.util2.EmojiUtil;
import app.util2.KeyboardUtil;
import app.util2.QianfanApi;
import app.util2.StringUtils;

import java.math.BigInteger;
import java.util.Random;
import java.util.TreeMap;

import org.json.JSONObject;

public class SendEnvelopeDialog implements View.OnClickListener {
    /**
     * Scope and type codes are only compared for equality; sendEnvelope maps each pair to the
     * "2"/"1" request values.
     */
    public final int siteScope = 152;
    public final int liveScope = 153;
    public final int totalType = 137;
    public final int singleType = 136;
    public Context context;
    public HintDialog inLiveTip;
    public BaseAutoCloseDialog dialog;
    public ImageView scopeTitle;
    public TextView changeScopeView;
    public EditText countInput;
    public EditText moneyInput;
    public TextView moneyLabel;
    public EditText wishInput;
    public TextView typeLabel;
    public TextView changeTypeView;
    public TextView luckyNumberView;
    public TextView loanerView;
    public TextView sumView;
    public TextView countTips;
    public TextView moneyTips;
    public TextView wishTips;
    public Button sendButton;

    /**
     * Current scope and type, set by initState and toggled in onClick, and read by the filters,
     * checkLimits, updateSumText and sendEnvelope.
     */
    public int scope;
    public int envelopeType;

    /**
     * Cap on the digits the count and money filters let through, so both fields hold at most nine
     * characters.
     */
    public final int maxCountDigits = 9;
    /**
     * Byte budget for the wish text, checked with StringUtils byte lengths rather than character
     * counts.
     */
    public final int maxWishLength = 30;
    public boolean landscape;
    public boolean cancelable = true;

    /**
     * Thirteen values that randomLuckyNumber picks from with equal chance for the money field.
     */
    public final int[] luckyNumbers = new int[]{
            111, 138, 168, 188, 266, 520, 666, 888, 1314, 2016, 6666, 8888, 66666
    };


    /**
     * Looks up the shared room singleton on each call instead of caching it in a field.
     */
    public final RoomInfoManager getUser() {
        return RoomInfoManager.getInstance();
    }

    public Random random = new Random();

    /**
     * 根据开关配置，决定默认全站红包或直播间红包，以及是否显示切换按钮
     */
    public final void initState() {
        // The switch picks both the starting scope and whether the user may change it; with the
        // switch off the scope stays liveScope because the toggle view is hidden.
        boolean redPacketMore = SwitchConfig.redPacketMore;
        scope = redPacketMore ? siteScope : liveScope;
        changeScopeView.setVisibility(redPacketMore ? View.VISIBLE : View.GONE);
        // The type always restarts as totalType, whatever was chosen before the dialog was last
        // closed.
        envelopeType = totalType;

        updateScopeTitle(scope);

        updateTypeLabels(envelopeType);

        updateSumText(0, 0);

        // Setting empty text runs the count filter, which shows the count tip when it sees empty
        // text, so resetTips must follow to hide it and leave send disabled.
        clearInputs();

        resetTips();


        updateLuckyVisibility();
    }

    /**
     * The lucky number button appears only for a site-wide total-amount envelope; INVISIBLE keeps
     * its layout space so the row does not shift when toggled.
     */
    public final void updateLuckyVisibility() {
        luckyNumberView.setVisibility(
                scope == siteScope && envelopeType == totalType ? View.VISIBLE : View.INVISIBLE
        );
    }

    /**
     * 发送红包（先判断房间信息是否发生变化，然后提交发红包请求）
     */
    public final void sendEnvelope() {
        // onClick has already disabled the button before this call, and an early return here skips
        // the request, so onFinish does not re-enable it.
        if (TextUtils.isEmpty(countInput.getText()) || TextUtils.isEmpty(moneyInput.getText())) {
            return;
        }

        if (getUser().isRoomChanged()) {
            ToastUtils.showToastDefault("房间信息错误,请重新进入!");
            return;
        }

        // report
        LiveStatisticManager.getInstance().reportCount(111152, 111);

        TreeMap<String, String> params = new TreeMap<>();
        // Site scope sends auth "2" and total type sends type "2"; every other combination sends
        // "1".
        String auth = scope == siteScope ? "2" : "1";
        String type = envelopeType == totalType ? "2" : "1";
        // The total is taken from sumView as the filters and refreshAmount last drew it, not
        // worked out again here.
        String sumCoin = sumView.getText().toString();
        String num = countInput.getText().toString();
        // A total-type envelope sends singleCoin "0"; only the single type sends the typed
        // per-envelope amount.
        String singleCoin = envelopeType == singleType ? moneyInput.getText().toString() : "0";
        String roomId = getUser().getRoomId2();
        String anchor = getUser().getAnchorUid();
        String msg;
        // The message falls back from the typed wish to the hint and then to a fixed greeting;
        // while wishInput has focus its hint is cleared, so it would then use the greeting.
        if (!TextUtils.isEmpty(wishInput.getText())) {
            msg = wishInput.getText().toString();
        } else {
            msg = TextUtils.isEmpty(wishInput.getHint()) ?
                    "恭喜发财,大吉大利!" : wishInput.getHint().toString();
        }

        // The TreeMap keeps the parameters sorted by key before they go to the API helper.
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
            public void onSuccess(@NonNull RedEnvelopeBean response) throws Exception {
                // Stores the coin balance from the response before closing the dialog.
                getUser().setCoinCount(response.coin);

                // report
                LiveStatisticManager.getInstance().reportCount(111153, 111);

                dismissDialog();
            }

            @Override
            public void onError(int errorCode, @NonNull String msg) throws Exception {
                // Code 104 opens the recharge flow for the current sum; other known codes show
                // fixed toasts, and unknown codes show the server message or a generic error when
                // it is empty.
                switch (errorCode) {
                    case 100:
                        ToastUtils.showToastDefault("内容输入错误，请重试");
                        break;
                    case 110:
                        ToastUtils.showToastRes(R.string.forbidden_tip);
                        break;
                    case 403:
                        ToastUtils.showToastDefault("登录状态异常");
                        break;
                    case 104:
                        openRechargeDialog();
                        break;
                    case 147:
                    case 148:
                    case 105:
                    case 149:
                        ToastUtils.showToastDefault("连接服务错误，请重试");
                        break;
                    default:
                        ToastUtils.showToastDefault(TextUtils.isEmpty(msg) ? "提交出错,请重试!" : msg);
                        break;
                }
            }

            @Override
            public void onFail(@NonNull Throwable e) {
                ToastUtils.showToastDefault("网络错误,请重试!");
            }

            @Override
            public void onFinish() {
                // Runs after any outcome and undoes the disabling done in onClick, so only one
                // request can be in flight from the button.
                sendButton.setEnabled(true);
            }
        });
    }

    /**
     * 显示红包抵用券数量
     */
    public final void showCouponCount(int number) {
        // The count text is measured first so the red span can cover exactly that part.
        String couponText = number + "张";
        int colorEndIndex = couponText.length();
        String txt = "( 红包抵用券 : " + couponText + " )";
        SpannableStringBuilder builder = new SpannableStringBuilder(txt);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#FFDB1939"));
        // The prefix before the count is 10 characters long, so for number 3 the text "3张" is
        // colored at indices 10 to 12.
        builder.setSpan(redSpan, 10, colorEndIndex + 10, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        loanerView.setText(builder);
    }

    public void setLandscape(boolean landscape) {
        // Only a real orientation change inflates a new layout, and the filters must be set again
        // because the view fields now point at new views.
        if (landscape != this.landscape) {
            initDialog(landscape);
            setInputFilters();
        }
    }

    /**
     * 设置发红包范围的标题
     */
    public final void updateScopeTitle(int scope) {
        switch (scope) {
            // Each scope shows its own title image and offers a switch to the other scope; an
            // unknown code is treated like siteScope.
            case siteScope:
                scopeTitle.setImageResource(R.drawable.zbj_hb_title);
                changeScopeView.setText("切换全站红包 >");

                break;
            case liveScope:
                scopeTitle.setImageResource(R.drawable.qz_hb_title);
                changeScopeView.setText("切换直播间红包 >");
                break;
            default:
                scopeTitle.setImageResource(R.drawable.zbj_hb_title);
                changeScopeView.setText("切换全站红包 >");
                break;
        }
    }

    /**
     * 设置总金额
     */
    public final void updateSumText(long count, long money) {
        // With no count the typed money is shown as is; with no money the sum is 0; otherwise
        // total type shows the money as the total and single type shows money times count.
        if (count == 0) {
            // 红包个数为0， 直接显示单个金额数
            sumView.setText(money + "");
        } else if (money == 0) {
            // 单个金额为0, 显示0
            sumView.setText("0");
        } else {
            if (envelopeType == totalType) {
                // 手气红包，输入的金额即为总金额
                sumView.setText(money + "");
            } else if (envelopeType == singleType) {
                // 总金额等于单个金额乘以个数
                BigInteger sum = BigInteger.valueOf(money).multiply(BigInteger.valueOf(count));
                sumView.setText(sum + "");
            }
        }
    }


    /**
     * 根据红包类型更新显示的文字
     */
    public final void updateTypeLabels(int type) {
        switch (type) {
            case totalType:
                moneyLabel.setText("总金额");
                // setCompoundDrawables uses the drawable's own bounds, so they are set to its
                // minimum size first or the icon would not be drawn.
                Drawable drawable = context.getResources().getDrawable(R.drawable.icon_psq);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                moneyLabel.setCompoundDrawables(null, null, drawable, null);
                moneyLabel.setCompoundDrawablePadding(8);
                typeLabel.setText("当前为手气红包 , ");
                changeTypeView.setText("改为普通红包");
                break;
            case singleType:
                moneyLabel.setText("单个金额");
                // Single type, and any unknown code, clears the icon that total type attaches to
                // the money label.
                moneyLabel.setCompoundDrawables(null, null, null, null);
                typeLabel.setText("当前为普通红包 , ");
                changeTypeView.setText("改为手气红包");
                break;
            default:
                moneyLabel.setText("单个金额");
                moneyLabel.setCompoundDrawables(null, null, null, null);
                typeLabel.setText("当前为普通红包 , ");
                changeTypeView.setText("改为手气红包");
                break;
        }
    }

    public void showDialog() {
        if (null != dialog) {
            // The keyboard is requested for the count field 300 ms after show, posted on that
            // field's queue.
            dialog.show();
            // show keyboard
            countInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtil.showKeyboard(context, countInput);
                }
            }, 300L);
        }
    }

    /**
     * 打开充值界面/进入充值流程
     */
    public final void openRechargeDialog() {
        // Reads the drawn sum back as a long and posts it on the default EventBus for whichever
        // subscriber handles recharge events.
        long money = Long.valueOf(sumView.getText().toString());
        DialedNotEnoughDialog.DialedChangeEvent event = new DialedNotEnoughDialog.DialedChangeEvent(money);
        EventBus.getDefault().post(event);
    }

    /**
     * 展示警告信息
     *
     * @param tips TextView
     * @param info 默认警告信息
     */
    public final void showTip(TextView tips, String info) {
        // An empty info keeps the text already in the view, which is how the filters re-show a tip
        // without changing its wording; visibility changes only from GONE.
        if (!TextUtils.isEmpty(info)) tips.setText(info);
        if (null != tips && tips.getVisibility() == View.GONE)
            tips.setVisibility(View.VISIBLE);
    }

    /**
     * 检查登录状态和直播间状态，然后打开发红包对话框
     */
    public void open() {
        // An empty uid stops the open; getUidOrLogin decides what else happens in that case.
        if (TextUtils.isEmpty(getUser().getUidOrLogin(context)))
            return;
        // When not live, checkLiveState has already shown its hint, so the dialog stays closed.
        if (checkLiveState()) return;


        // 初始化状态信息
        initState();
        // 显示抵用券信息
        loadCouponCount();
        // 显示Dialog
        showDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_envelope_close:
                // Hides the keyboard through wishInput's window before dismissing.
                KeyboardUtil.hideKeyboard(context, wishInput);
                dismissDialog();
                break;
            case R.id.btn_send_envelope:
                // The live state is checked again at send time, since the stream may have ended
                // after the dialog opened.
                if (checkLiveState()) return;

                // Disabled before the request; the callback's onFinish turns it back on.
                sendButton.setEnabled(false);
                sendEnvelope();
                break;
            case R.id.tv_change_scope:
                // Toggling scope reruns the limit check against the new thresholds before the
                // title changes.
                scope = scope == siteScope ? liveScope : siteScope;


                updateLuckyVisibility();
                refreshAmount();
                updateScopeTitle(scope);
                break;
            case R.id.tv_change_envelope:
                // Toggling type changes how the sum is worked out and which limits apply, so
                // refreshAmount reruns both.
                envelopeType = envelopeType == singleType ? totalType : singleType;
                updateLuckyVisibility();
                refreshAmount();
                updateTypeLabels(envelopeType);

                break;
            case R.id.tv_get_luckynumber:
                int number = randomLuckyNumber();
                // setText passes through the money filter, which redraws the sum and reruns the
                // limit check.
                moneyInput.setText(number + "");
                break;
        }
    }

    /**
     * 根据类型更新金额
     */
    public final void refreshAmount() {
        // Empty fields count as 0; the filters keep both fields to at most nine digits, so the
        // parse fits in a long.
        long count = TextUtils.isEmpty(countInput.getText()) ? 0 : Long.valueOf(countInput.getText().toString());
        long money = TextUtils.isEmpty(moneyInput.getText()) ? 0 : Long.valueOf(moneyInput.getText().toString());
        checkLimits(scope, envelopeType, count, money);
        updateSumText(count, money);
    }

    /**
     * 检查红包发送输入框的金额限制
     */
    public final void checkLimits(int scope, int type, long moneyTotal, long money) {
        // Disables send first, so every early return below leaves it disabled; only a full pass
        // reaches the enabling at the end.
        sendButton.setEnabled(false);
        // Every caller passes the envelope count as moneyTotal, and both values empty or zero
        // clears the money tip.
        if (moneyTotal <= 0 && money <= 0) {
            hideTip(moneyTips);
            return;
        }
        // Below 50 envelopes it returns without touching the money tip, since the count filter
        // shows its own tip for that case.
        if (moneyTotal < 50) return;
        switch (scope) {
            case liveScope:
                switch (type) {
                    case totalType:
                        // For a total-type envelope the total must reach the scope minimum and
                        // each envelope must average at least 10 by integer division: count 3000
                        // with money 20000 gives 6 and shows the tip.
                        if (money < 20000) {
                            showTip(moneyTips, "总金额至少20000帆币");
                            return;
                        } else if (moneyTotal > 0 && money / moneyTotal < 10) {
                            showTip(moneyTips, "单个红包至少10帆币");
                            return;
                        } else {
                            if (moneyTotal <= 0) {
                                hideTip(moneyTips);
                                return;
                            }
                        }

                        break;
                    case singleType:
                        // For the single type the total is money times count in BigInteger, so
                        // count 50 with money 2 gives 100 and passes the site minimum but then
                        // fails the 10-per-envelope rule.
                        BigInteger sum = moneyTotal <= 0 ? BigInteger.valueOf(money) : BigInteger.valueOf(money).multiply(BigInteger.valueOf(moneyTotal));
                        if (sum.compareTo(BigInteger.valueOf(20000)) == -1) {
                            showTip(moneyTips, "总金额至少20000帆币");
                            return;
                        } else if (money < 10) {
                            showTip(moneyTips, "单个红包至少10帆币");
                            return;
                        } else {
                            if (moneyTotal <= 0) {
                                hideTip(moneyTips);
                                return;
                            }
                        }
                        break;
                }
                break;
            case siteScope:
                switch (type) {
                    case totalType:
                        // Site scope uses a minimum of 100 where live scope uses 20000; the
                        // per-envelope minimum of 10 is the same.
                        if (money < 100) {
                            showTip(moneyTips, "总金额至少100帆币");
                            return;
                        } else if (moneyTotal > 0 && money / moneyTotal < 10) {
                            showTip(moneyTips, "单个红包至少10帆币");
                            return;
                        } else {
                            if (moneyTotal <= 0) {
                                hideTip(moneyTips);
                                return;
                            }
                        }
                        break;
                    case singleType:
                        BigInteger sum = moneyTotal <= 0 ? BigInteger.valueOf(money) : BigInteger.valueOf(money).multiply(BigInteger.valueOf(moneyTotal));
                        if (sum.compareTo(BigInteger.valueOf(100)) == -1) {
                            showTip(moneyTips, "总金额至少100帆币");
                            return;
                        } else if (money < 10) {
                            showTip(moneyTips, "单个红包至少10帆币");
                            return;
                        } else {
                            if (moneyTotal <= 0) {
                                hideTip(moneyTips);
                                return;
                            }
                        }
                        break;
                }
                break;
        }
        // Reached only when every rule for the current scope and type passes.
        sendButton.setEnabled(true);
        hideTip(moneyTips);
    }

    public final void clearInputs() {
        countInput.setText("");
        moneyInput.setText("");
        wishInput.setText("");
        // Puts focus on the count field, which showDialog also targets with the keyboard.
        countInput.requestFocus();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null ? dialog.isShowing() : false;
    }

    /**
     * 获取随机幸运数字
     */
    public final int randomLuckyNumber() {
        // The public field may have been set to null, so it is recreated on demand.
        if (random == null) {
            random = new Random();
        }
        int index = random.nextInt(luckyNumbers.length);
        int target = luckyNumbers[index];
        return target;
    }

    /**
     * 隐藏指定的提示信息
     */
    public final void hideTip(TextView tips) {
        // Only a VISIBLE tip is changed, so a null or already-hidden view is left alone.
        if (null != tips && tips.getVisibility() == View.VISIBLE) tips.setVisibility(View.GONE);
    }

    public SendEnvelopeDialog(Context context) {
        this(context, false);
    }

    /**
     * 初始化发红包的dialog对象
     */
    public final void initDialog(boolean landscape) {
        this.landscape = landscape;
        // The dialog object is built once and then reused; cancelable is read only here, so
        // setCancelable has effect only if it runs before the dialog is first created.
        if (dialog == null) {
            dialog = new BaseAutoCloseDialog(this.context, R.style.NormalInputDialog);
            dialog.setCancelable(cancelable);

        }

        // A new content view is inflated on every call, so all the view fields below are bound
        // again and their listeners reattached.
        View fm = View.inflate(this.context, landscape ?
                R.layout.dialog_send_envelope_landscape : R.layout.dialog_send_envelope, null);

        dialog.setContentView(fm);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

        // The window width is fixed in dp, 480 for landscape and 318 for portrait, and the height
        // wraps the content.
        float w = landscape ? 480.0F : 318.0F;
        params.width = DensityUtil.dp2px(context, w);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);

        scopeTitle = (ImageView) fm.findViewById(R.id.iv_scope_title);
        changeScopeView = (TextView) fm.findViewById(R.id.tv_change_scope);
        countInput = (EditText) fm.findViewById(R.id.et_count_envelope);
        moneyInput = (EditText) fm.findViewById(R.id.et_money_envelope);
        moneyLabel = (TextView) fm.findViewById(R.id.tv_money_envelope);
        wishInput = (EditText) fm.findViewById(R.id.et_wishwords_envelope);
        typeLabel = (TextView) fm.findViewById(R.id.tv_curtype_envelope);
        changeTypeView = (TextView) fm.findViewById(R.id.tv_change_envelope);
        luckyNumberView = (TextView) fm.findViewById(R.id.tv_get_luckynumber);
        loanerView = (TextView) fm.findViewById(R.id.tv_money_loaner);
        sumView = (TextView) fm.findViewById(R.id.tv_money_sum);
        countTips = (TextView) fm.findViewById(R.id.tv_count_tips);
        moneyTips = (TextView) fm.findViewById(R.id.tv_money_tips);
        wishTips = (TextView) fm.findViewById(R.id.tv_wishword_tips);
        sendButton = (Button) fm.findViewById(R.id.btn_send_envelope);

        changeScopeView.setOnClickListener(this);
        changeTypeView.setOnClickListener(this);
        luckyNumberView.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        // The close button has no field; it is looked up only to route its clicks to onClick.
        fm.findViewById(R.id.iv_envelope_close).setOnClickListener(this);
    }

    public SendEnvelopeDialog(Context context, boolean landscape) {
        this.context = context;
        // initDialog must come first because setInputFilters installs filters on the views it
        // binds.
        initDialog(landscape);
        setInputFilters();
    }

    public final void setInputFilters() {
        // The filter runs before the edit is applied, so it works out the resulting text itself
        // from dest, the replaced range dstart..dend and the incoming source.
        countInput.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.length() > 0) source = StringUtils.normalize(source.toString());

                // 处理超出长度限制
                if (!TextUtils.isEmpty(source)) {
                    // New length is dest length minus the replaced range plus the source length:
                    // inserting "123" at the end of an 8-digit field gives 11, so remainLength is
                    // 1 and only "1" is kept.
                    if (dest.length() + (source.length() - dend) + dstart > maxCountDigits) {
                        int remainLength = maxCountDigits - dest.length() + dend - dstart;
                        remainLength = remainLength <= 0 ? 0 : remainLength;
                        source = source.subSequence(0, remainLength);
                    }
                }
                // 去掉开头的0
                if (dstart == 0 && !TextUtils.isEmpty(source)) {
                    if (TextUtils.isEmpty(dest)) {
                        if ("0".equals(source)) {
                            showTip(countTips, "");
                        }
                    }
                    while (!TextUtils.isEmpty(source) && source.charAt(0) == '0')
                        source = source.subSequence(1, source.length());
                }

                // 输入为空或删除全部内容时显示提示
                if (TextUtils.isEmpty(source) &&
                        (TextUtils.isEmpty(dest) || dest.length() == (dend - dstart))) {
                    showTip(countTips, "");
                } else {
                    hideTip(countTips);
                }

                // 检查个数阈值
                if (!TextUtils.isEmpty(source) || dend > dstart) {
                    String temp;
                    if (!TextUtils.isEmpty(dest)) {
                        if (!TextUtils.isEmpty(source)) {
                            temp = dest.subSequence(0, dstart).toString() + source.toString() + dest.subSequence(dend, dest.length()).toString();
                        } else {
                            temp = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length()).toString();
                        }
                    } else {
                        temp = source.toString();
                    }
                    if (!TextUtils.isEmpty(temp)) {
                        try {
                            // A count under 50 shows the minimum tip; text that fails to parse
                            // hides it.
                            long value = Long.parseLong(temp);
                            if (value < 50) {
                                showTip(countTips, "红包个数不小于50个");
                            } else {
                                hideTip(countTips);
                            }
                        } catch (Exception e) {
                            hideTip(countTips);
                        }
                    } else {
                        if (TextUtils.isEmpty(source) && TextUtils.isEmpty(dest)) {
                            showTip(countTips, "红包个数不小于50个");
                        } else {
                            hideTip(countTips);
                        }
                    }
                    // The limit check runs only when money is also filled in, using the pending
                    // count rather than countInput's current text.
                    if (!TextUtils.isEmpty(temp) && !TextUtils.isEmpty(moneyInput.getText())) {
                        long moneyTotal = Long.valueOf(temp);
                        long money = Long.valueOf(moneyInput.getText().toString());
                        checkLimits(scope, envelopeType, moneyTotal, money);
                    }
                    long count = TextUtils.isEmpty(temp) ? 0 : Long.valueOf(temp);
                    long money = TextUtils.isEmpty(moneyInput.getText()) ? 0 : Long.valueOf(moneyInput.getText().toString());
                    updateSumText(count, money);
                }

                // 删除开头内容后剩余部分以0开头时，重新设置文本
                if (dstart == 0 && dend - dstart > 0 && TextUtils.isEmpty(source) && dest.length() > dend && dest.charAt(dend) == '0') {
                    countInput.setText(dest.subSequence(dend, dest.length()));
                }

                return source;
            }
        }});

        moneyInput.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Unlike the count filter, zeros are stripped before the length cap here, so a
                // pasted "000123" counts as three digits.
                if (source.length() > 0) source = StringUtils.normalize(source.toString());
                // 去掉开头的0
                if (dstart == 0 && !TextUtils.isEmpty(source)) {
                    while (!TextUtils.isEmpty(source) && source.charAt(0) == '0')
                        source = source.subSequence(1, source.length());
                }

                // 替换超长字符
                if (!TextUtils.isEmpty(source)) {
                    if (dest.length() + (source.length() - dend) + dstart > maxCountDigits) {
                        int remainLength = maxCountDigits - dest.length() + dend - dstart;
                        remainLength = remainLength <= 0 ? 0 : remainLength;
                        source = source.subSequence(0, remainLength);
                    }
                }

                // 设置统计控件显示内容： warning
                if (!TextUtils.isEmpty(source) || dend > dstart) {
                    String temp;
                    if (!TextUtils.isEmpty(dest)) {
                        if (!TextUtils.isEmpty(source)) {
                            temp = dest.subSequence(0, dstart).toString() + source.toString() + dest.subSequence(dend, dest.length()).toString();
                        } else {
                            temp = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length()).toString();
                        }
                    } else {
                        temp = source.toString();
                    }

                    if (!TextUtils.isEmpty(temp)) {
                        // The count comes from countInput's current text while the money is the
                        // pending value worked out above.
                        long count = TextUtils.isEmpty(countInput.getText()) ? 0 : Long.valueOf(countInput.getText().toString());
                        long money = Long.valueOf(temp);
                        checkLimits(scope, envelopeType, count, money);
                    }

                    // 更新总金额数
                    long count = TextUtils.isEmpty(countInput.getText()) ? 0 : Long.valueOf(countInput.getText().toString());
                    long money = TextUtils.isEmpty(temp) ? 0 : Long.valueOf(temp);
                    updateSumText(count, money);
                }


                // 删除开头内容后剩余部分以0开头时，重新设置文本
                if (dstart == 0 && dend - dstart > 0 && TextUtils.isEmpty(source) && dest.length() > dend && dest.charAt(dend) == '0') {
                    moneyInput.setText(dest.subSequence(dend, dest.length()));
                }

                return source;
            }
        }});

        wishInput.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String warning = "";
                // 过滤Emoji
                if (!TextUtils.isEmpty(source) && source.length() >= 2 && EmojiUtil.containsEmoji(source)) {
                    source = EmojiUtil.removeEmoji(source);
                    warning = "暂不支持表情输入";
                }

                // 处理超出长度
                if (!TextUtils.isEmpty(source) && dest.length() + (source.length() - dend) + dstart > 15) {
                    String d = "";
                    if (!TextUtils.isEmpty(dest)) {
                        d = dest.subSequence(0, dstart) + dest.subSequence(dend, dest.length()).toString();
                    }
                    // d is the text that stays around the edit; with d at 26 bytes and a 6-byte
                    // source the total of 32 exceeds 30, so the source is cut to 4 bytes and the
                    // tip shows.
                    if (StringUtils.getByteLength(d) + StringUtils.getByteLength(source) > maxWishLength) {
                        showTip(wishTips, "留言最多30字符长度");
                        source = StringUtils.truncateBytes(source, maxWishLength - StringUtils.getByteLength(d));
                    } else {
                        hideTip(wishTips);
                    }
                } else if (!TextUtils.isEmpty(warning)) {
                    showTip(wishTips, warning);
                } else {
                    hideTip(wishTips);
                }
                return source;
            }
        }});

        // 单独监听焦点变化
        wishInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText input = (EditText) v;
                // The hint is kept in the view's tag while focused and put back on blur, so the
                // field shows no hint while the user types.
                if (hasFocus) {
                    input.setTag(input.getHint().toString());
                    input.setHint("");
                } else {
                    input.setHint(input.getTag().toString());
                }
            }
        });
    }

    public final void resetTips() {
        // Hides all three tips at once and disables send until a later checkLimits pass enables
        // it.
        countTips.setVisibility(View.GONE);
        moneyTips.setVisibility(View.GONE);
        wishTips.setVisibility(View.GONE);
        // 当初始化或reset时强行不允许提交
        sendButton.setEnabled(false);
    }

    /**
     * 不在直播间时，不允许发送红包
     */
    public final boolean checkLiveState() {
        // Returns true, meaning the action is blocked, when the room is not live; the hint dialog
        // is built once and shown again on later calls.
        if (!getUser().isLiving()) {
            if (inLiveTip == null) {
                inLiveTip = new HintDialog(context, R.string.in_live_for_send_envelope);
            }
            inLiveTip.show();
            return true;
        }
        return false;
    }

    public final void loadCouponCount() {
        QianfanApi.fetchRedCoupon(new ResponseCallback<String>() {

            @Override
            public void onSuccess(@NonNull String response) throws Exception {
                // A missing "coupon" key shows 0, and API errors or network failures also show 0
                // so the label is never left empty.
                JSONObject obj = new JSONObject(response);
                int coupon = obj.optInt("coupon", 0);
                showCouponCount(coupon);
                Logger.debug("ssd", "success MoneyLoaner : 200");
            }

            @Override
            public void onError(int errorCode, @NonNull String msg) {
                Logger.debug("ssd", "fail MoneyLoaner : " + msg);
                showCouponCount(0);
            }

            @Override
            public void onFail(@NonNull Throwable e) {
                showCouponCount(0);
            }
        });
    }

    public void setCancelable(boolean cancelable) {
        // Only stores the flag; initDialog reads it when it first creates the dialog.
        this.cancelable = cancelable;
    }

}
