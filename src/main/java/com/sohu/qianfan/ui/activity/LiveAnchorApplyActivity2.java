package com.sohu.qianfan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.aj_2;
import android.support.v4.app.ax_2;
import android.view.View;
import android.widget.FrameLayout;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.ui.fragment.StepOneFragment;
import com.sohu.qianfan.ui.fragment.StepThreeFragment;
import com.sohu.qianfan.ui.fragment.StepTwoFragment;
import com.sohu.qianfan.utils.ActivityUtil;
import com.sohu.qianfan.view.TitleBar;

import java.util.TreeMap;

/** 申请做直播 */
public class LiveAnchorApplyActivity2 extends BaseActivity implements View.OnClickListener {
    public static final int STEP_ONE = 0;
    public static final int STEP_TWO = 1;
    public static final int STEP_THREE = 2;

    private int currentStep;

    private FrameLayout contentLayout;

    private aj_2 fragmentManager;

    private StepOneFragment stepOneFragment;
    private StepTwoFragment stepTwoFragment;
    private StepThreeFragment stepThreeFragment;

    private static final String KEY_STEP_NOW = "StepNow";

    private static final String TAG_STEP_ONE = "StepOne";
    private static final String TAG_STEP_TWO = "StepTwo";
    private static final String TAG_STEP_THREE = "StepThree";

    private TreeMap<String, String> formParams = new TreeMap<String, String>();

    @Override
    protected void onCreate(@a.z_2 Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_anchor_apply2);
        initTitleBar();
        restoreFragments(savedInstanceState);
        bindViews();

        if (savedInstanceState != null) {
            currentStep = savedInstanceState.getInt(KEY_STEP_NOW, STEP_ONE);
        }
        showStep(currentStep);
    }

    private void bindViews() {
        contentLayout = (FrameLayout) findViewById(R.id.flContent);
    }

    /** 返回后重新恢复 */
    private void restoreFragments(Bundle savedInstanceState) {
        fragmentManager = k();

        if (savedInstanceState != null) { // savedInstanceState不为空表明被回收了
            stepOneFragment = (StepOneFragment) fragmentManager.a(TAG_STEP_ONE);
            stepTwoFragment = (StepTwoFragment) fragmentManager.a(TAG_STEP_TWO);
            stepThreeFragment = (StepThreeFragment) fragmentManager.a(TAG_STEP_THREE);
        }

    }

    public void showStep(int step) {
        this.currentStep = step;
        ax_2 ft = fragmentManager.a();
        hideFragments(ft);

        switch (step) {
            case STEP_ONE:
                setTitleText("填写信息");
                if (stepOneFragment == null) {
                    stepOneFragment = new StepOneFragment();
                    ft.a(R.id.flContent, stepOneFragment, TAG_STEP_ONE);
                } else {
                    ft.c(stepOneFragment);
                }
                break;
            case STEP_TWO:
                setTitleText("很快完成申请");
                if (stepTwoFragment == null) {
                    stepTwoFragment = new StepTwoFragment();
                    ft.a(R.id.flContent, stepTwoFragment, TAG_STEP_TWO);
                } else {
                    ft.c(stepTwoFragment);
                }
                break;
            case STEP_THREE:
                setTitleText("最后一步了");
                if (stepThreeFragment == null) {
                    stepThreeFragment = new StepThreeFragment();
                    ft.a(R.id.flContent, stepThreeFragment, TAG_STEP_THREE);
                } else {
                    ft.c(stepThreeFragment);
                }
                break;
        }
        ft.i();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_STEP_NOW, currentStep);
        super.onSaveInstanceState(outState);
    }

    private void hideFragments(ax_2 ft) {
        if (stepOneFragment != null) {
            ft.b(stepOneFragment);
        }
        if (stepTwoFragment != null) {
            ft.b(stepTwoFragment);
        }
        if (stepThreeFragment != null) {
            ft.b(stepThreeFragment);
        }

    }

    /** 顶部导航栏 */
    private void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftText("填写信息");
        titleBar.setLeftViewOnClickListener(new BackClickListener(this));

        ActivityUtil.register(this);
    }

    private void setTitleText(String text) {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftText(text);
    }

    /** 启动方法 */
    public static void start(Context context) {
        Intent i = new Intent(context, LiveAnchorApplyActivity2.class);
        context.startActivity(i);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onBackPressed() {
        if (currentStep > STEP_ONE) {
            currentStep--;
            showStep(currentStep);
        } else {
            finish();
        }
    }

    public void addFormParams(TreeMap<String, String> params) {
        for (String name : params.keySet()) {
            String value = params.get(name);
            formParams.put(name, value);
        }
    }

    public TreeMap<String, String> getFormParams() {
        return formParams;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (stepThreeFragment != null) {
            stepThreeFragment.handleActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
