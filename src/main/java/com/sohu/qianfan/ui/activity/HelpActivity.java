/*
 * Shows the help page in a web dialog over this activity, which sets no layout of its own. When
 * the dialog asks whether to block its dismissal, the activity finishes and true is returned.
 * Closing the help page therefore also closes this screen.
 */
package com.sohu.qianfan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.view.webapp.QFWebViewDialog;

public class HelpActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QFWebViewDialog dialog = QFWebViewDialog.createWithUrl("https://web.example/feh5/vu/special/help.html#/");
        dialog.setLifecycleCallback(new QFWebViewDialog.LifecycleCallback() {
            @Override
            public boolean shouldBlockDismiss() {
                HelpActivity.this.finish();
                return true;
            }
        });
        dialog.show(getSupportFragmentManager(), QFWebViewDialog.TAG);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Opens this screen with an explicit intent for the given context.
     */
    public static void start(Context ctx) {
        ctx.startActivity(new Intent(ctx, HelpActivity.class));
    }
}
