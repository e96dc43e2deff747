/*
 * Shows the About screen with a version label and rows for update check, rating and the
 * live-stream rules page, plus a hidden gesture on the app icon that flips the logger's record
 * mode. The icon listener calls countIconClick, which keeps a running tap count in clickCount and
 * one pending Timer that zeroes that count. When the count reaches MAX_CLICK_COUNT,
 * toggleLogRecordMode switches Logger recording on or off. onClick dispatches the rows by view id.
 */
package com.sohu.qianfan.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;

import app.dialog.SoftAssessDialog;
import app.log.qf.Logger;
import app.util.ToastUtils;
import app.util2.AppUtils;

import java.util.Timer;
import java.util.TimerTask;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    public static final String CONFIG_URL = "https://mobile.example/config/v2/config.android";

    /**
     * Taps needed in a row. Each tap must land within 300 ms of the previous one, so with 4 the
     * fourth quick tap triggers the toggle.
     */
    public static final int MAX_CLICK_COUNT = 4;

    public int clickCount = 0;
    public Timer clickTimer;
    public Handler handler = new Handler();

    public static void launch(Activity from) {
        from.startActivity(new Intent(from, AboutUsActivity.class));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_about_us, "关于我们");

        TextView vName = (TextView) findViewById(R.id.tv_version_name);//  versionName
        // The version string is passed as the format argument of the version_name_text resource.
        vName.setText(getString(R.string.version_name_text, "6.1.07"));

        bindIconClick();
    }

    @Override
    public void onDestroy() {
        // Cancels a pending reset task so its timer does not outlive the screen.
        if (clickTimer != null) {
            clickTimer.cancel();
        }
        super.onDestroy();
    }

    public final void bindIconClick() {
        findViewById(R.id.iv_about_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                countIconClick();
            }
        });
    }

    public final void countIconClick() {
        // Each tap drops the previous reset task, so the 300 ms window restarts from this tap
        // rather than from the first one.
        if (clickTimer != null) {
            clickTimer.cancel();
        }
        clickCount++;

        // Example: taps at 0, 200, 400 and 600 ms raise the count to 1, 2, 3 and 4, and the fourth
        // resets it and toggles. A gap longer than 300 ms lets the timer task zero the count, so
        // the next tap starts again from 1.
        if (clickCount >= MAX_CLICK_COUNT) {
            clickCount = 0;
            // clickTimer is non-null here because each of the earlier taps in the sequence created
            // one. Resetting the count means a fifth tap starts a new sequence.
            clickTimer.cancel();
            toggleLogRecordMode();
        } else {
            clickTimer = new Timer();
            clickTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    clickCount = 0;
                }
            }, 300);
        }
    }

    public final void toggleLogRecordMode() {
       if (!Logger.isRecordMode()) {
           ToastUtils.showToastDefault("已成功开启日志记录模式");
           Logger.startRecord();
       } else {
           ToastUtils.showToastDefault("已成功关闭日志记录模式");
           // When recording is turned off, the toast appears at once and the flag is cleared 100
           // ms later on the handler's thread.
           handler.postDelayed(new Runnable() {
               @Override
               public void run() {
                   Logger.setRecordMode(false);
               }
           }, 100);
       }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_check_update:
                AppUtils.checkUpdate(this);
                break;
            case R.id.rl_soft_assess:
                SoftAssessDialog.openMarket(this);
                break;
            case R.id.rl_live_rule:
                QFWebViewActivity.openUrl(baseActivity, "https://mobile.example/help/h5/operation_standard/anchor.html");
                break;
        }
    }
}
