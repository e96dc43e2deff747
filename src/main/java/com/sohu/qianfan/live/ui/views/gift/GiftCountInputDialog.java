/*
 * Shows a bottom dialog where the user types how many of a gift to send. onContentReady wires the
 * views. An input filter and a text watcher remove dots and clamp the number to the gift's
 * maximum. The keyboard's done or enter key, or the finish button, parses the count, passes a
 * positive value to the CountInputListener and dismisses. SoftKeyBoardEvent posts move the input
 * bar up by a bottom margin, and in landscape they also grow the dialog. bindGift or resetGift
 * must run before typing, because the watcher reads gift.maxNum.
 */
package com.sohu.qianfan.live.ui.views.gift;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;
import com.sohu.qianfan.bean.GiftBean;
import com.sohu.qianfan.input.SoftKeyBoardConstants.SoftKeyBoardEvent;
import com.sohu.qianfan.utils.TextWidthUtils;

import app.live2.OrientationManager;

import app.log.qf.Logger;

import app.util2.DensityUtil;
import app.util2.KeyboardUtil;

import org.greenrobot.eventbus.Subscribe;

public class GiftCountInputDialog extends BaseGravityDialog implements View.OnClickListener {

    public TextView finishButton;
    public EditText countInput;
    public GiftBean gift;
    public CountInputListener listener;
    public View bottomBar;
    public int savedBottomMargin;
    public SimpleDraweeView iconView;

    public GiftCountInputDialog(Context context) {
        this(context, R.style.InputDialog);
    }

    public void setListener(CountInputListener listener) {
        this.listener = listener;
    }

    public GiftCountInputDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.layout_gift_count_input;
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public void onContentReady(View dialog) {
        bottomBar = findViewById(R.id.ll_gift_count_input);
        finishButton = (TextView) findViewById(R.id.btn_count_input_finish);
        countInput = (EditText) findViewById(R.id.et_count_input_num);
        countInput.setFilters(new InputFilter[]{new CountInputFilter(this)});
        iconView = (SimpleDraweeView) findViewById(R.id.iv_count_input_icon);

        countInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    finishButton.performClick();
                }
                // Returning false leaves the key event to the default editor handling after the
                // click.
                return false;
            }
        });
        countInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (start >= 0) {
                    String inputResult = s.toString();
                    // setText here calls this watcher again with the new text, so after dots are
                    // removed the second pass does the clamp. For example, "12.5" becomes "125",
                    // which is then checked against the maximum.
                    if (inputResult.contains(".")) {
                        String resultWithOutDot = inputResult.replaceAll("\\.", "");
                        countInput.setText(resultWithOutDot);
                        countInput.setSelection(resultWithOutDot.length());
                        return;
                    }

                    // A maxNum of zero or less means the limit is 9999999.
                    long singleMaxNum = gift.maxNum > 0 ? gift.maxNum : 9999999;
                    try {
                        // Empty text throws here. It is only logged, and the text stays as typed;
                        // CountInputFilter keeps the count to seven digits.
                        int inputNumber = Integer.parseInt(inputResult);
                        // With maxNum 500, typing "501" is replaced by "500" with the cursor at
                        // the end. The nested call then sees 500, which is not above the limit,
                        // and stops.
                        if (inputNumber > singleMaxNum) {
                            String getMaxNum = String.valueOf(singleMaxNum);
                            countInput.setText(getMaxNum);
                            countInput.setSelection(getMaxNum.length());
                        }
                    } catch (NumberFormatException e) {
                        Logger.log("TextWatcher", "==" + e.toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
        finishButton.setOnClickListener(this);
    }

    public void resetGift() {
        gift = new GiftBean();
        gift.maxNum = 9999;
        iconView.setVisibility(View.GONE);
        countInput.setHint(context.getString(R.string.gift_count_input_hint2));
    }

    public void bindGift(GiftBean giftBean) {
        this.gift = giftBean;
        iconView.setTag(gift.getImg());
        iconView.setImageURI(gift.getImg());
        // When maxNum is 0 the hint shows the 9999999 limit the watcher uses.
        countInput.setHint(context.getString(R.string.gift_count_input_hint, gift.maxNum == 0 ?
                "9999999" : "" + gift.maxNum));
    }

    @Override
    public void setupWindow() {
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window == null) {
            throw new IllegalArgumentException("must create One Dialog Window first!");
        }
        WindowManager.LayoutParams params = window.getAttributes();
        // There is no dim behind the dialog, and the width is full. In landscape the height is
        // fixed at 50 dp so that applyBottomMargin can grow it.
        params.dimAmount = 0f;
        params.gravity = getDefaultGravity();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = OrientationManager.getInstance().isLandscape() ? DensityUtil.dpToPx(50.0f) :
                ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        window.setWindowAnimations(getWindowAnimation());
    }

    @Subscribe
    public void onSoftKeyBoard(SoftKeyBoardEvent event) {
        int value = event.value;
        // A zero value is ignored. Otherwise the type picks the handling: 1 adjusts an existing
        // margin and 0 sets it from scratch.
        if (value == 0) return;

        int type = event.type;
        switch (type) {
            case 1:
                // Adds the change only when a margin has already been set: 600 followed by +40
                // gives 640.
                if (savedBottomMargin != 0) {
                    savedBottomMargin += value;
                    applyBottomMargin(savedBottomMargin);
                }
                break;
            case 0:
                // A negative value dismisses the dialog. The margin is still set below, to the
                // absolute value.
                if (value < 0) {
                    dismiss();
                }
                if (savedBottomMargin == 0 || savedBottomMargin != Math.abs(value)) {
                    savedBottomMargin = Math.abs(value);
                    applyBottomMargin(savedBottomMargin);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        // Posted with a 120 ms delay, so focus and keyboard requests run after show() has returned
        // and the window is up.
        countInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                countInput.requestFocus();
                KeyboardUtil.showKeyboard(context, countInput);
            }
        }, 120);
    }

    public final void applyBottomMargin(int margin) {
        if (bottomBar != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)
                    bottomBar.getLayoutParams();
            params.bottomMargin = margin;
            bottomBar.setLayoutParams(params);

            if (OrientationManager.getInstance().isLandscape()) {
                // In landscape the window height is the margin plus the 50 dp bar, so the bar
                // stays inside the window above the margin.
                setDialogHeight(margin + DensityUtil.dpToPx(50.0f));
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_count_input_finish) {
            String number = countInput.getText().toString();
            // Text that is empty or not numeric still reaches dismiss() with no callback. Seven
            // digits fit in an int, so parseInt does not overflow here.
            if (!TextUtils.isEmpty(number) && TextWidthUtils.isNumeric(number)) {
                int giftCount = Integer.parseInt(number);
                // A count of zero returns without dismissing, so the dialog stays open for another
                // entry.
                if (giftCount <= 0) {
                    return;
                }
                if (listener != null) {
                    listener.onCountConfirmed(giftCount);
                }
            }

            dismiss();
        }
    }

    public interface CountInputListener {
        void onCountConfirmed(int count);
    }
}
