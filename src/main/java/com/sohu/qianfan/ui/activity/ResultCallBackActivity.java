/*
 * Displays a generic result page whose title, result text, description, button label and success
 * flag all come from one Bundle. start nests that Bundle in the intent under a private key.
 * bindData reads each value from it and sets a text view only when its text is non-empty. The
 * single action button finishes the screen.
 */
package com.sohu.qianfan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.view.TitleBar;
import com.sohu.qianfan.utils.StatusBarUtils;

public class ResultCallBackActivity extends BaseActivity implements View.OnClickListener {

    // 标题
    public final static String KEY_TITLE = "EXTRA_TITLE";
    // 结果
    public final static String KEY_RESULT = "EXTRA_RESULT";
    // 是否成功
    public final static String KEY_RESULT_SUCCESS = "EXTRA_RESULT_SUCCESS";
    // 描述
    public final static String KEY_DESCRIPTION = "EXTRA_DESCRIPTION";
    // 回调(按钮)
    public final static String KEY_CALLBACK = "EXTRA_CALLBACK";
    // BUNDLE KEY
    private static String KEY_BUNDLE = "EXTRA_BUNDLE";
    // 标题
    TitleBar titleBar;
    // 图标view
    private ImageView iconView;
    // 结果
    private TextView resultView;
    // 描述
    private TextView descriptionView;
    // 回调按钮
    private Button callbackButton;
    // Bundle
    private Bundle bundle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_cb);
        initTitleBar();
        initViews();
    }

    private void initTitleBar() {
        titleBar = (TitleBar) this.findViewById(R.id.title_bar);
        // This is the default title; bindData replaces it when the Bundle carries a non-empty
        // KEY_TITLE.
        titleBar.setLeftText("返回");
        titleBar.setLeftViewOnClickListener(new TitleBackClickListener(this));
        StatusBarUtils.setStatusBarColor(this, R.color.black);
    }

    public void initViews() {
        // The Bundle is read first because bindData, called at the end of this method, depends on
        // it.
        bundle = getIntent().getBundleExtra(KEY_BUNDLE);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        resultView = (TextView) findViewById(R.id.tv_result);
        descriptionView = (TextView) findViewById(R.id.tv_description);
        callbackButton = (Button) findViewById(R.id.bt_cb);
        callbackButton.setOnClickListener(this);
        bindData();
    }

    private void bindData() {
        if (bundle == null) {
            // A missing Bundle stops the activity with an exception instead of showing an empty
            // page.
            throw new RuntimeException("Bundle == null");
        }
        String title = bundle.getString(KEY_TITLE);
        if (!TextUtils.isEmpty(title)) {
            titleBar.setLeftText(title);
        }

        String result = bundle.getString(KEY_RESULT);
        if (!TextUtils.isEmpty(result)) {
            resultView.setVisibility(View.VISIBLE);
            resultView.setText(result);
        }

        String description = bundle.getString(KEY_DESCRIPTION);
        if (!TextUtils.isEmpty(description)) {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(description);
        }

        String callback = bundle.getString(KEY_CALLBACK);
        if (!TextUtils.isEmpty(callback)) {
            callbackButton.setVisibility(View.VISIBLE);
            callbackButton.setText(callback);
        }
        // The flag defaults to false when absent, so the failure icon shows unless the caller sets
        // success explicitly.
        boolean result_success = bundle.getBoolean(KEY_RESULT_SUCCESS, false);

        iconView.setImageResource(result_success ? R.drawable.ic_success : R.drawable
                .ic_pay_fail);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_cb:
                onCallbackClick();
                break;
        }
    }

    /**
     * The callback button only closes this screen; no result is sent back to the caller.
     */
    private void onCallbackClick() {
        finish();
    }

    public static void start(Context context, Bundle bundle) {

        Intent intent = new Intent(context, ResultCallBackActivity.class);
        intent.putExtra(KEY_BUNDLE, bundle);
        context.startActivity(intent);
    }
}
