/*
 * Runs a three-step anchor application in one activity, showing one step fragment at a time in a
 * single container. Each step fragment is added the first time it is shown and only hidden or
 * shown after that. currentStep and the shared formParams map are saved in the instance state.
 * After recreation, the fragments are found again by tag, so restoreFragments must run before
 * showStep. Back moves one step back and finishes the activity from the first step.
 */
package com.sohu.qianfan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.ui.fragment.ApplyPhoneLiveStepOneFragment;
import com.sohu.qianfan.ui.fragment.ApplyPhoneLiveStepThreeFragment;
import com.sohu.qianfan.ui.fragment.ApplyPhoneLiveStepTwoFragment;
import com.sohu.qianfan.utils.ActivityUtil;
import com.sohu.qianfan.view.TitleBar;

import java.util.TreeMap;

/** 申请做直播 */
public class LiveAnchorApplyActivity2 extends BaseActivity implements View.OnClickListener {
    /**
     * The step values are consecutive, because onBackPressed moves back by decrementing
     * currentStep.
     */
    public static final int STEP_ONE = 0;
    public static final int STEP_TWO = 1;
    public static final int STEP_THREE = 2;

    /**
     * Starts at 0, which is STEP_ONE, when there is no saved state.
     */
    private int currentStep;

    private FrameLayout contentLayout;

    private FragmentManager fragmentManager;

    private ApplyPhoneLiveStepOneFragment stepOneFragment;
    private ApplyPhoneLiveStepTwoFragment stepTwoFragment;
    private ApplyPhoneLiveStepThreeFragment stepThreeFragment;

    private static final String KEY_STEP_NOW = "StepNow";
    private static final String KEY_FORM_PARAMS = "FormParams";

    /**
     * The same tags are used when adding a fragment and when finding it after recreation, so they
     * must match.
     */
    private static final String TAG_STEP_ONE = "StepOne";
    private static final String TAG_STEP_TWO = "StepTwo";
    private static final String TAG_STEP_THREE = "StepThree";

    /**
     * Collects the form values from all steps. A TreeMap is serializable, so the map can go into
     * the saved Bundle.
     */
    private TreeMap<String, String> formParams = new TreeMap<String, String>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_anchor_apply2);
        initTitleBar();
        // Runs before showStep so that restored fragments are reused rather than added a second
        // time on top of the existing ones.
        restoreFragments(savedInstanceState);
        bindViews();

        if (savedInstanceState != null) {
            currentStep = savedInstanceState.getInt(KEY_STEP_NOW, STEP_ONE);
            @SuppressWarnings("unchecked")
            TreeMap<String, String> savedParams = (TreeMap<String, String>) savedInstanceState.getSerializable(KEY_FORM_PARAMS);
            // If nothing was saved under the key, the empty map from the field initialiser is
            // kept.
            if (savedParams != null) {
                formParams = savedParams;
            }
        }
        showStep(currentStep);
    }

    private void bindViews() {
        contentLayout = (FrameLayout) findViewById(R.id.flContent);
    }

    /** 返回后重新恢复 */
    private void restoreFragments(Bundle savedInstanceState) {
        // showStep uses this field, so restoreFragments must run before any step is shown.
        fragmentManager = getSupportFragmentManager();

        // After recreation the FragmentManager has already re-added the fragments. A step that was
        // never visited is not found, and its field stays null.
        if (savedInstanceState != null) { // savedInstanceState不为空表明被回收了
            stepOneFragment = (ApplyPhoneLiveStepOneFragment) fragmentManager.findFragmentByTag(TAG_STEP_ONE);
            stepTwoFragment = (ApplyPhoneLiveStepTwoFragment) fragmentManager.findFragmentByTag(TAG_STEP_TWO);
            stepThreeFragment = (ApplyPhoneLiveStepThreeFragment) fragmentManager.findFragmentByTag(TAG_STEP_THREE);
        }

    }

    /**
     * Hides all existing step fragments, then adds or shows the requested one in a single
     * transaction. An unknown step value leaves every fragment hidden and the title unchanged, yet
     * still becomes currentStep.
     */
    public void showStep(int step) {
        this.currentStep = step;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        hideFragments(ft);

        switch (step) {
            case STEP_ONE:
                setTitleText("填写信息");
                if (stepOneFragment == null) {
                    stepOneFragment = new ApplyPhoneLiveStepOneFragment();
                    ft.add(R.id.flContent, stepOneFragment, TAG_STEP_ONE);
                } else {
                    ft.show(stepOneFragment);
                }
                break;
            case STEP_TWO:
                setTitleText("很快完成申请");
                if (stepTwoFragment == null) {
                    stepTwoFragment = new ApplyPhoneLiveStepTwoFragment();
                    ft.add(R.id.flContent, stepTwoFragment, TAG_STEP_TWO);
                } else {
                    ft.show(stepTwoFragment);
                }
                break;
            case STEP_THREE:
                setTitleText("最后一步了");
                if (stepThreeFragment == null) {
                    stepThreeFragment = new ApplyPhoneLiveStepThreeFragment();
                    ft.add(R.id.flContent, stepThreeFragment, TAG_STEP_THREE);
                } else {
                    ft.show(stepThreeFragment);
                }
                break;
        }
        // commit is asynchronous, so the fragment change takes effect on a later pass of the main
        // thread.
        ft.commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Written before super so the step and form values are stored together with the fragment
        // state.
        outState.putInt(KEY_STEP_NOW, currentStep);
        outState.putSerializable(KEY_FORM_PARAMS, formParams);
        super.onSaveInstanceState(outState);
    }

    private void hideFragments(FragmentTransaction ft) {
        if (stepOneFragment != null) {
            ft.hide(stepOneFragment);
        }
        if (stepTwoFragment != null) {
            ft.hide(stepTwoFragment);
        }
        if (stepThreeFragment != null) {
            ft.hide(stepThreeFragment);
        }

    }

    /** 顶部导航栏 */
    private void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftText("填写信息");
        // The title bar's left view acts as the back control.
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
        // Going back from STEP_THREE (2) shows STEP_TWO (1). Earlier fragments stay added but
        // hidden, so whatever was typed in them remains. At STEP_ONE, back finishes the activity.
        if (currentStep > STEP_ONE) {
            currentStep--;
            showStep(currentStep);
        } else {
            finish();
        }
    }

    /**
     * Merges the given values in, so a key that is already present is overwritten with the new
     * value.
     */
    public void addFormParams(TreeMap<String, String> params) {
        for (String name : params.keySet()) {
            String value = params.get(name);
            formParams.put(name, value);
        }
    }

    /**
     * Returns the field itself, so changes made by the caller are also what gets saved in
     * onSaveInstanceState.
     */
    public TreeMap<String, String> getFormParams() {
        return formParams;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is forwarded only to the step-three fragment, and only if that step has been
        // created.
        if (stepThreeFragment != null) {
            stepThreeFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
