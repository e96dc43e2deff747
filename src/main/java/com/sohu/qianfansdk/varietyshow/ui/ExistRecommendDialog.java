/*
 * Minimal VarietyBaseDialog subclass: getLayoutId returns 0 and setupView leaves the inflated view
 * untouched, so all window setup comes from the base class.
 */
package com.sohu.qianfansdk.varietyshow.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

public class ExistRecommendDialog extends VarietyBaseDialog {

    public ExistRecommendDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void setupView(View decorView) {

    }
}
