/*
 * Home page title bar that inflates its own layout after XML inflation and handles taps on its
 * search and follow icons. A search tap reports a "home|search" stat and then opens search. A
 * follow tap opens MyFoucsActivity for a logged-in user and the login dialog otherwise.
 * setHomeText switches the bar to a plain title by showing the text and hiding the logo and both
 * icons.
 */
package com.sohu.qianfan.view;

import app.stat.StatReporter;
import app.runtime.StatsParams;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import app.runtime.ThemeResources;
import com.sohu.qianfan.ui.activity.MyFoucsActivity;
import com.sohu.qianfan.search.SearchActivity;
import com.sohu.qianfan.loginModule.module.login.ui.LoginActivityDialog;
import app.util.UserPrefs;


@NBSInstrumented
public class HomeTitleBar extends RelativeLayout implements View.OnClickListener {
    private View searchView;
    private View focusView;
    private View logoView;
    private TextView titleView;

    private Context context;

    public HomeTitleBar(Context context) {
        this(context, null);
    }

    public HomeTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The constructor's context is kept so onClick can start activities with it.
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views are looked up only here, so setLogoOnClickListener and setHomeText must be called
        // only after inflation finishes.
        initView();
    }

    public void setLogoOnClickListener(OnClickListener listener) {
        logoView.setOnClickListener(listener);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.home_title_bar_layout, this);
        // In the layout editor it stops after inflating, which leaves the view fields null and no
        // click listeners set.
        if (isInEditMode()) {
            return;
        }
        titleView = (TextView) findViewById(R.id.tb_center_title);
        searchView = findViewById(R.id.iv_home_tb_search);
        focusView = findViewById(R.id.iv_home_tb_foucs);
        logoView = findViewById(R.id.iv_home_tb_left);
        searchView.setOnClickListener(this);
        focusView.setOnClickListener(this);

        // The background resource is read from the theme settings once, at inflation.
        findViewById(R.id.ll_home_title_layout).setBackgroundResource(ThemeResources.getInstance().themeColor);//读配置里的背景图
    }

    public void setHomeText(String text) {
        titleView.setText(text);
        titleView.setVisibility(VISIBLE);
        logoView.setVisibility(GONE);
        searchView.setVisibility(GONE);
        focusView.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // The enter and exit calls surround the whole switch, so every click is traced, including
        // ids this bar does not handle.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.iv_home_tb_search:
                StatReporter.reportStat("home|search", StatsParams.getInstance());
                SearchActivity.start(context);
                break;
            case R.id.iv_home_tb_foucs:
                // Only a logged-in user gets the follow list; everyone else is sent to the login
                // dialog instead.
                if (UserPrefs.isLoggedIn()) {
                    MyFoucsActivity.start(context);
                } else {
                    LoginActivityDialog.startLoginActivity(context);
                }
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
