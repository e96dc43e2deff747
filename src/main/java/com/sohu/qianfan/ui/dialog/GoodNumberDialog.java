/*
 * Dialog for buying a special account number, either for the logged-in user or as a gift to
 * another user found by nickname. bindData fills the price texts and picks the mode by comparing
 * the given uid with the logged-in user's. In gift mode, edits to the search field schedule a
 * delayed queryUser lookup, which fills uid and nickname and marks the user as found. The buy
 * button places the order through submitOrder only while userFound is true, and the purchase
 * result picks one of two confirmation dialogs. The switch button toggles the mode and resets the
 * shared uid, nickname and userFound state to match.
 */
package com.sohu.qianfan.ui.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.view.CustomGravityDialog;
import com.sohu.qianfan.bean.BuyResultMessage;
import com.sohu.qianfan.bean.UserLiteBean;
import com.sohu.qianfan.modules.goodnumber.bean.GoodNumberListBean;
import com.sohu.qianfan.recharge.RechargeActivity;
import com.sohu.qianfan.ui.activity.BackPackActivity;

import app.stat.StatReporter;
import app.util.ToastUtils;
import app.util.UserPrefs;
import app.util2.QianfanApi;
import app.util2.StringUtils;
import app.bean.TypedPayload;
import org.greenrobot.eventbus.EventBus;
import app.net.ResponseCallback;

import java.util.TreeMap;

import com.sohu.qianfan.base.view.ConfirmDialog;

public class GoodNumberDialog extends CustomGravityDialog implements View.OnClickListener {

    public static final String TAG = "GoodNumberDialog";
    /**
     * Lookup error code meaning no user matched; it triggers the fading remark in queryUser.
     */
    public static final int ERROR_USER_NOT_FOUND = 105;//靓号搜索未找到相关用户
    public TextView valueText;//靓号面值
    public EditText countEdit;//靓号查询内容
    public ImageView clearButton;//清空内容
    public Button changeButton;//切换购买
    public TextView remarkText;//ID相关备注
    public TextView priceText; //原价
    public TextView descText;  //赠送

    public GoodNumberListBean goodNumberBean;
    public String uid;
    public String nickname;
    /**
     * True while the purchase targets someone other than the logged-in user. It controls lookups,
     * the clear button and which success dialog appears.
     */
    public boolean buyingForOthers = false;
    /**
     * Gate for the buy button. It is true in self mode and after a successful lookup, and false
     * after clearing, switching to gift mode or a failed lookup.
     */
    public boolean userFound = false;
    /**
     * Set by a successful lookup when the found uid equals the logged-in user's uid.
     */
    public boolean isOwnNumber = false;

    public GoodNumberDialog(@NonNull Context context, GoodNumberListBean item, String uid, String nickname) {
        super(context);
        this.uid = uid;
        this.nickname = nickname;
        // bindData writes to the view fields, so onContentReady must already have bound them when
        // this runs.
        bindData(item);
    }

    public final void submitOrder(GoodNumberListBean bean) {
        if (bean != null) {
            // The TreeMap keeps the request parameters sorted by key.
            TreeMap<String, String> params = new TreeMap<>();
            params.put("goodsId", bean.getGoodsId() + "");
            params.put("timeLevel", bean.getTimeLevel() + "");
            // The recipient's uid. In self mode this is the buyer's own uid.
            params.put("numOwnerUid", uid);
            params.put("type2", bean.getType2() + "");
            params.put("plat", "android");
            new StringBuilder().append("mUid = ").append(uid);
            new StringBuilder().append("mNickName = ").append(nickname);
            QianfanApi.buyGoods(params, new ResponseCallback<BuyResultMessage>() {
                @Override
                public void onSuccess(@NonNull BuyResultMessage resultMessage) {
                    // A gift whose looked-up recipient turns out to be the buyer gets the
                    // self-purchase dialog.
                    if (buyingForOthers) {
                        if (isOwnNumber) showSelfSuccess();
                        else showOthersSuccess();
                    } else {
                        showSelfSuccess();
                    }
                    StatReporter.report(107109, 107, "");
                }

                @Override
                public void onError(int errCode, @NonNull String errMsg) {
                    switch (errCode) {
                        // Code 179 means another buyer got the number first. Code 104 means the
                        // balance is too low and opens the recharge prompt. Any other code shows
                        // the server's message.
                        case 179://你手慢了
                            ToastUtils.showToastDefault("手速太慢，靓号已被抢先购买");
                            break;
                        case 104://beans不够用
                            RechargeActivity.showRechargeConfirmById(context, "home|pay",
                                    -1L, R.string.buy_good_number_not_money);
                            break;
                        default:
                            ToastUtils.showToastDefault(errMsg);
                            break;
                    }
                }

                @Override
                public void onFail(@NonNull Throwable ex) {
                    super.onFail(ex);
                    ToastUtils.showToastDefault("网络连接异常请稍后重试");
                }
            });
        }
    }

    /**
     * Reads the field when it runs rather than when it is scheduled, so it always looks up the
     * latest text.
     */
    public Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            if (countEdit != null) queryUser(countEdit.getText().toString());
        }
    };

    public final Animation createRemarkAnimation() {
        // Fades the remark from opaque to transparent over 3 seconds. The listener shows the
        // remark at the start and hides it with INVISIBLE at the end, so its layout space stays
        // reserved.
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(3000);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                remarkText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                remarkText.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return animation;
    }

    public final void bindData(GoodNumberListBean item) {
        this.goodNumberBean = item;

        //首先检查当前是否是搜索到的靓号，true代表搜索到的
        this.userFound = true;
        // An empty uid or nickname means buying for oneself, so both fall back to the logged-in
        // user. The comparison below then sees equal uids and chooses self mode.
        this.uid = TextUtils.isEmpty(uid) ? UserPrefs.getUserId() : uid;
        this.nickname = TextUtils.isEmpty(nickname) ? UserPrefs.getNickname() : nickname;
        this.buyingForOthers = !TextUtils.equals(uid, UserPrefs.getUserId());

        // The label names the other mode, the one a click switches to.
        this.changeButton.setText(buyingForOthers ? R.string.buy_good_number_for_self : R.string.buy_good_number_for_others);
        if (goodNumberBean != null) {
            //设置靓号内容
            valueText.setText(context.getString(R.string.good_number_value, String.valueOf(goodNumberBean.getType2())));

            //搜索框实时监听输入变化
            countEdit.setText(nickname);
            // Moves the cursor to the end of the prefilled nickname. The watcher is added only
            // after this prefill, so the initial text does not schedule a lookup.
            countEdit.setSelection(countEdit.getText().length());
            countEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The clear button appears only in gift mode and only while the field has
                    // text.
                    clearButton.setVisibility(!TextUtils.isEmpty(s.toString()) && buyingForOthers ? View.VISIBLE : View.INVISIBLE);
                    if (!TextUtils.isEmpty(s.toString()) && StringUtils.isValidQuery(s.toString())) {
                        // Debounce: each qualifying edit cancels the pending lookup and
                        // reschedules it 1000 ms later, so quickly typing several characters sends
                        // one query for the final text. Empty or invalid text schedules nothing
                        // and leaves any lookup that is already pending in place.
                        if (checkRunnable != null) countEdit.removeCallbacks(checkRunnable);
                        countEdit.postDelayed(checkRunnable, 1000);
                    }
                }
            });
            //设置原价
            String price = String.valueOf(goodNumberBean.getOriginalCoin());
            priceText.setText(context.getString(R.string.buy_good_number_price, price));
            //设置赠送
            String value = String.valueOf(goodNumberBean.getCoin());
            String content = context.getString(R.string.buy_good_number_desc, value);
            SpannableStringBuilder spannableString = new SpannableStringBuilder(content);
            ForegroundColorSpan span = new ForegroundColorSpan(0xFFC49E6A);
            AbsoluteSizeSpan valueSpan = new AbsoluteSizeSpan(17, true);
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);//加粗样式
            // Styling starts after the full-width colon. If the text has no colon, indexOf returns
            // -1, i becomes 0 and the whole string is styled.
            int i = spannableString.toString().indexOf("：") + 1;
            // The colour, a 17 dp size (the true flag selects dip) and bold all span from i to the
            // end.
            spannableString.setSpan(span, i, spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(valueSpan, i, spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(styleSpan, i, spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            descText.setText(spannableString);
        }
    }

    public final void showOthersSuccess() {
        // Both success paths post the same event before showing their dialog.
        EventBus.getDefault().post(new TypedPayload(3, null));
        final ConfirmDialog dialog = new ConfirmDialog(context, context.getString(R.string.buy_good_number_for_others_success_title), R.string.sure);
        dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public final void showSelfSuccess() {
        EventBus.getDefault().post(new TypedPayload(3, null));
        final ConfirmDialog dialog = new ConfirmDialog(context, context.getString(R.string.buy_good_number_success_title),
                new SpannableStringBuilder(context.getString(R.string.buy_good_number_success_content)),
                R.string.buy_good_number_success_right, R.string.buy_good_number_success_left);
        dialog.setConfirmDialogListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onLeftClick() {
                StatReporter.report(107082, 107, "");
                dialog.dismiss();
                // The left button opens the backpack screen at position 3; the right button only
                // closes the dialog.
                BackPackActivity.openAtPosition(context, 3);
            }

            @Override
            public void onRightClick() {
                StatReporter.report(107083, 107, "");
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //确定当前购买是否是搜索到的靓号用户
    public final void queryUser(String nickname) {
        // Lookups run only in gift mode and only for non-empty text.
        if (buyingForOthers && !TextUtils.isEmpty(nickname)) {
            QianfanApi.fetchNumberUser(nickname, new ResponseCallback<UserLiteBean>() {
                @Override
                public void onSuccess(@NonNull UserLiteBean bean) throws Exception {
                    super.onSuccess(bean);
                    // The mode may have switched to self while the request was in flight. A late
                    // result is dropped so it cannot overwrite the buyer's own uid.
                    if (!buyingForOthers) return;
                    userFound = true;
                    GoodNumberDialog.this.nickname = bean.getNickname();
                    GoodNumberDialog.this.uid = bean.getUid();
                    isOwnNumber = GoodNumberDialog.this.uid.equals(UserPrefs.getUserId());
                    //更新UI，禁用输入框
                    countEdit.setEnabled(false);
                    countEdit.setText(GoodNumberDialog.this.nickname);
                }

                @Override
                public void onError(int errCode, @NonNull String errMsg) throws Exception {
                    super.onError(errCode, errMsg);
                    userFound = false;
                    // Any error clears userFound, but only the not-found code shows the remark.
                    if (errCode == ERROR_USER_NOT_FOUND) {
                        remarkText.startAnimation(createRemarkAnimation());
                        remarkText.setText(R.string.buy_good_number_user_not_found);
                    }
                }

                @Override
                public void onFail(@NonNull Throwable ex) {
                    super.onFail(ex);
                    // Network failures also clear userFound, so buying stays blocked until a later
                    // lookup succeeds.
                    userFound = false;
                }
            });
        }
    }

    @Override
    public void onContentReady(View view) {
        valueText = view.findViewById(R.id.tv_good_number);
        countEdit = view.findViewById(R.id.et_good_number_count);
        clearButton = view.findViewById(R.id.iv_good_number_count_delete);
        changeButton = view.findViewById(R.id.btn_good_number_count_change);
        remarkText = view.findViewById(R.id.tv_good_number_count_remark);
        priceText = view.findViewById(R.id.tv_good_number_price);
        descText = view.findViewById(R.id.tv_good_number_desc);
        Button cancelButton = view.findViewById(R.id.btn_good_number_cancel);
        Button buyButton = view.findViewById(R.id.btn_good_number_buy);

        clearButton.setOnClickListener(this);
        changeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_good_number_count_delete:
                // Clearing reopens the search. Setting empty text runs the watcher but schedules
                // no lookup.
                clearButton.setVisibility(View.INVISIBLE);
                userFound = false;
                countEdit.setText("");
                countEdit.setEnabled(true);
                break;
            case R.id.btn_good_number_count_change://切换购买，分为两种情况，搜索和不搜索
                buyingForOthers = !buyingForOthers;
                if (buyingForOthers) {//当前点击切换为给别人购买，将相关的内容置为空、可用状态
                    // Gift mode starts with no recipient, so buying is blocked until a lookup
                    // succeeds.
                    userFound = false;
                    changeButton.setText(R.string.buy_good_number_for_self);
                    countEdit.setText("");
                    countEdit.setEnabled(true);
                    StatReporter.report(107091, 107, null);
                } else {//点击切换为给自己购买
                    // Self mode restores the buyer's own identity. The watcher fires on setText,
                    // but queryUser does nothing because buyingForOthers is now false.
                    userFound = true;
                    changeButton.setText(R.string.buy_good_number_for_others);
                    uid = UserPrefs.getUserId();
                    nickname = UserPrefs.getNickname();
                    countEdit.setText(nickname);
                    countEdit.setEnabled(false);
                }
                break;
            case R.id.btn_good_number_cancel:
                StatReporter.report(107081, 107, "");
                dismiss();
                break;
            case R.id.btn_good_number_buy:
                if (userFound) {
                    StatReporter.report(107080, 107, "");
                    // This dialog closes before the order is sent; the result appears as toasts or
                    // in separate confirm dialogs.
                    dismiss();
                    submitOrder(goodNumberBean);
                } else {
                    // Without a found user, a buy click only shows the fading remark.
                    remarkText.startAnimation(createRemarkAnimation());
                    remarkText.setText(R.string.buy_good_number_user_not_found);
                }
                break;
        }
    }

    @Override
    public int getBackgroundRes() {
        return R.color.black_40;
    }

    public boolean isDimBehind() {
        return true;
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.dialog_good_number;
    }

    @Override
    public int getDefaultGravity() {
        // FILL makes the dialog window cover the whole screen.
        return Gravity.FILL;
    }

}
