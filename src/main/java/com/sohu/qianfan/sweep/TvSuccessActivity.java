/*
 * Success screen that shows a countdown text and closes itself when the timer-driven countdown
 * ends.
 */
package com.sohu.qianfan.sweep;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;

import java.util.Timer;

public class TvSuccessActivity extends BaseActivity {

    public TextView tvText;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, TvSuccessActivity.class));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_tv_success, R.string.model_tv_scan);
        tvText = findViewById(R.id.tv_tv_text);
        // With delay 0 and period 1000 ms the first text appears at once, then one update follows
        // each second until the updater cancels the task.
        new Timer().schedule(new CountdownTask(this), 0, 1000);
    }
}
