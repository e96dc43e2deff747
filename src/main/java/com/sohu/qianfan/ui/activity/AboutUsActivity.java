/*
 * Shows the about page with the version name, and switches logging on or off when the icon is
 * tapped four times in quick succession. Each tap restarts a 300ms timer that clears the tap count
 * if it fires, so the taps must each follow the previous one within 300ms.
 */
package com.sohu.qianfan.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.util.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

import app.log.qf.Logger;

public class AboutUsActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AboutUsActivity.class));
    }
    /**
     * Timer for the current tap window; each pending window has its own background thread, and
     * that thread resets clickCount.
     */
    private Timer clickTimer;
    int clickCount = 0;
    private static final int MAX_CLICKS = 4;
    /**
     * Created while the activity is constructed, so posted runnables run on that thread's looper.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentViewWithTitle(R.layout.activity_about_us, "关于我们");

        TextView tvVersionName = (TextView) findViewById(R.id.tv_version_name);
        tvVersionName.setText(getString(R.string.version_name_text, "5.5.0"));

        bindClickListener();
    }

    private void bindClickListener() {

        findViewById(R.id.iv_about_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                onIconClicked();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    // 300ms 内连续点击图标 MAX_CLICKS 次切换日志记录模式
    void onIconClicked() {
        // Cancelling the previous window stops its reset, so the count keeps growing while taps
        // stay close together.
        if (clickTimer != null) {
            clickTimer.cancel();
        }

        clickCount++;

        // Example: taps at 0, 200, 400 and 600ms give counts 1 to 4, and the fourth tap toggles. A
        // 400ms pause lets the timer zero the count, so the next tap counts as 1.
        if (clickCount >= MAX_CLICKS) {
            clickCount = 0;
            clickTimer.cancel();
            toggleLogMode();
        } else {
            final Timer timer = new Timer();
            clickTimer = timer;
            clickTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    clickCount = 0;
                    timer.cancel();
                }
            }, 300);
        }
    }

    private void toggleLogMode() {
        if (! Logger.isEnabled()) {
            ToastUtil.show("已成功开启日志记录模式");
            Logger.enable();
        }
        else {
            ToastUtil.show("已成功关闭日志记录模式");
            // When switching off, the toast is shown at once and logging is disabled 100ms later
            // on the handler.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.setEnabled(false);
                }
            }, 100);
        }
    }
}
