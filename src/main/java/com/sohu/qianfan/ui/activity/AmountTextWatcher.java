/*
 * Recomputes the displayed recharge amount on each edit of the amount field, passing the entered
 * integer and OrderActivity.rate to calculateFee.
 */
package com.sohu.qianfan.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class AmountTextWatcher implements TextWatcher {

    final OrderActivity activity;

    AmountTextWatcher(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String text = s.toString().trim();
        // An empty field shows "0", because the empty text has "0" appended.
        if (TextUtils.isEmpty(text)) {
            activity.rechargeMoneyView.setText(text + "0");
        } else {
            int fen = Integer.parseInt(text);
            // Zero or negative input shows "0" without calling calculateFee; for example "0" shows
            // "0", while "25" shows calculateFee(25, rate).
            if (fen <= 0) {
                activity.rechargeMoneyView.setText("0");
            } else {
                activity.rechargeMoneyView.setText(activity.calculateFee(fen, activity.rate));
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
