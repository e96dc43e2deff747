/*
 * Opens a question details screen built on BaseQuestionDetailsActivity; start launches it through
 * an explicit component.
 */
package com.sohu.qianfan.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.sohu.qianfan.R;

public class AcQuestionActivity extends BaseQuestionDetailsActivity {
    private static final String TAG = "AcQuestionActivity";

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, AcQuestionActivity.class));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // launchTime is set from a string resource before initView and initData run, so it already
        // holds that value during both calls.
        launchTime = getString(R.string.activity);
        initView();
        initData();
    }
}
