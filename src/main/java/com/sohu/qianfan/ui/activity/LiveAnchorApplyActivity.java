/*
 * Runs a multi-step anchor application inside one FrameLayout, with one fragment per step (sign,
 * one, two, three). showStep hides every fragment it holds, then adds or shows the one for the
 * requested step. Each fragment is added under a fixed tag, so restoreFragments can find the
 * fragments the system re-creates. The fragments talk back only through stepListener: they switch
 * steps, merge their fields into formData, submit the merged form with LiveApi.applyAnchor, or
 * start signing with QianfanApi.fetchSignAgreement. restoreFragments must run before the first
 * showStep, so that re-created fragments are reused instead of being added a second time.
 */
package com.sohu.qianfan.ui.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.util2.QianfanApi;
import app.net.ResponseCallback;
import com.sohu.qianfan.base.view.ConfirmDialog;
import com.sohu.qianfan.utils.LiveApi;
import app.stat.StatReporter;
import app.util.ToastUtils;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.ui.fragment.ApplyPhoneLiveStepOneFragment;
import com.sohu.qianfan.ui.fragment.ApplyPhoneLiveStepSignFragment;
import com.sohu.qianfan.ui.fragment.ApplyPhoneLiveStepThreeFragment;
import com.sohu.qianfan.ui.fragment.ApplyPhoneLiveStepTwoFragment;
import com.sohu.qianfan.view.QQVerifyInDialogLayoutI;

import play.show.PlayShowTask;

import java.util.TreeMap;

public class LiveAnchorApplyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Step codes passed to showStep. The sign step is -1, outside the numbered 0..2 range. Any
     * other value matches no case and leaves every fragment hidden.
     */
    public static final int STEP_SIGN = -1;
    public static final int STEP_ONE = 0;
    public static final int STEP_TWO = 1;
    public static final int STEP_THREE = 2;

    public FrameLayout contentLayout;

    public ApplyPhoneLiveStepOneFragment stepOneFragment;
    public ApplyPhoneLiveStepTwoFragment stepTwoFragment;
    public ApplyPhoneLiveStepThreeFragment stepThreeFragment;
    public ApplyPhoneLiveStepSignFragment stepSignFragment;
    public int currentStep;

    // 将step1/step2/step3中填写的信息，合并到这个map中，最后一次性提交
    public TreeMap<String, String> formData = new TreeMap<>();

    /**
     * The tags below are how restoreFragments finds re-created fragments, so each one must match
     * the tag used in showStep's add call.
     */
    public FragmentManager fragmentManager;
    public static final String TAG_STEP_ONE = "StepOne";
    public static final String TAG_STEP_TWO = "StepTwo";
    public static final String TAG_STEP_THREE = "StepThree";
    public static final String TAG_STEP_SIGN = "StepSign";
    /**
     * Key used both in the launching intent and in saved state for the step to show.
     */
    public static final String EXTRA_STEP_NOW = "StepNow";

    public static void start(Context context) {
        context.startActivity(new Intent(context, LiveAnchorApplyActivity.class));
    }

    @Override
    public void onBackPressed() {
        // Back leaves the whole flow at once. showStep never adds to the back stack, so there is
        // no previous step to pop to.
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the step-three fragment receives forwarded results; the other steps get none
        // through this path.
        if (null != stepThreeFragment) {
            stepThreeFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_live_anchor_apply2, "填写信息");
        restoreFragments(savedInstanceState);
        findViews();
        if (null != getIntent()) {
            // The default 2 equals STEP_THREE, so a plain start(context) opens on step three.
            currentStep = getIntent().getIntExtra(EXTRA_STEP_NOW, 2);
        }
        if (null != savedInstanceState) {
            // Saved state overrides the intent, so after recreation the user stays on the step
            // they had reached rather than the launch step.
            currentStep = savedInstanceState.getInt(EXTRA_STEP_NOW, STEP_THREE);
        }
        showStep(currentStep);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(EXTRA_STEP_NOW, currentStep);
        super.onSaveInstanceState(outState);
    }

    /**
     * On a fresh start the fields stay null and showStep creates fragments lazily. After
     * recreation they are filled from the manager by tag, and any step never shown stays null.
     */
    public final void restoreFragments(Bundle savedInstanceState) {
        fragmentManager = getSupportFragmentManager();
        if (savedInstanceState != null) {
            stepOneFragment = (ApplyPhoneLiveStepOneFragment) fragmentManager.findFragmentByTag(TAG_STEP_ONE);
            stepTwoFragment = (ApplyPhoneLiveStepTwoFragment) fragmentManager.findFragmentByTag(TAG_STEP_TWO);
            stepThreeFragment = (ApplyPhoneLiveStepThreeFragment) fragmentManager.findFragmentByTag(TAG_STEP_THREE);
            stepSignFragment = (ApplyPhoneLiveStepSignFragment) fragmentManager.findFragmentByTag(TAG_STEP_SIGN);
        }
    }

    public final void findViews() {
        contentLayout = (FrameLayout) findViewById(R.id.flContent);
    }

    @Override
    public void onClick(View v) {
    }

    public final void submitApplication() {
        // Sends a copy of formData, so merges made after this call leave the submitted map
        // unchanged.
        TreeMap<String, String> params = copyFormData();
        if (params == null) return;

        LiveApi.applyAnchor(
            params,
            new ResponseCallback<String>() {
                @Override
                public void onSuccess(@NonNull String s) {
                    showQqDialog(R.string.apply_success);
                    // Success opens the dialog that copies the consult number and closes the
                    // activity, then reports a stat event.
                    StatReporter.report(100078, 100, null);
                }

                @Override
                public void onError(int code, @NonNull String msg) {
                    // Codes 120, 201 and 202 show the server message as a toast, and the user
                    // stays on the current step. Every other code shows the generic apply_error
                    // dialog.
                    if (code == 120 || code == 201 || code == 202) {
                        ToastUtils.showToastDefault(msg);
                    } else {
                        showMessageDialog(R.string.apply_error, R.string.sure);
                    }
                }

                @Override
                public void onFail(@NonNull Throwable e) {
                    super.onFail(e);
                    ToastUtils.showToastDefault("网络错误，请重试");
                }
            }
        );
    }

    /**
     * Copies each entry into formData, overwriting any key already there. A step that saves twice
     * keeps only its latest values, and a null map is ignored.
     */
    public void mergeFormData(TreeMap<String, String> params) {
        if (params == null) return;
        for (String kk : params.keySet()) {
            String vv = params.get(kk);
            formData.put(kk, vv);
        }
    }

    public final void showMessageDialog(int title, int msg) {
        // Confirm only dismisses the dialog; the activity stays on the current step.
        final ConfirmDialog dialog = new ConfirmDialog(this, title, msg);
        dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void showStep(int step) {
        // Recorded first so that onSaveInstanceState stores the step now being shown.
        currentStep = step;

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Fragments are hidden, not removed, so the data entered in a step survives moving to
        // another step and back.
        hideFragments(transaction);

        switch (step) {
            case STEP_ONE:
                setTitle("填写信息");
                // The first visit creates the fragment and wires stepListener; later visits only
                // show it.
                if (null == stepOneFragment) {
                    stepOneFragment = new ApplyPhoneLiveStepOneFragment();
                    stepOneFragment.setStepListener(stepListener);
                    transaction.add(R.id.flContent, stepOneFragment, TAG_STEP_ONE);
                } else {
                    transaction.show(stepOneFragment);
                }
                break;

            case STEP_TWO:
                setTitle("很快完成申请");
                if (null == stepTwoFragment) {
                    stepTwoFragment = new ApplyPhoneLiveStepTwoFragment();
                    stepTwoFragment.setStepListener(stepListener);
                    transaction.add(R.id.flContent, stepTwoFragment, TAG_STEP_TWO);
                } else {
                    transaction.show(stepTwoFragment);
                }
                break;

            case STEP_THREE:
                setTitle("申请开播");
                if (null == stepThreeFragment) {
                    stepThreeFragment = new ApplyPhoneLiveStepThreeFragment();
                    stepThreeFragment.setListener(stepListener);
                    transaction.add(R.id.flContent, stepThreeFragment, TAG_STEP_THREE);
                } else {
                    transaction.show(stepThreeFragment);
                }
                break;

            case STEP_SIGN:
                setTitle("千帆签约主播协议签署");
                if (null == stepSignFragment) {
                    stepSignFragment = new ApplyPhoneLiveStepSignFragment();
                    stepSignFragment.setStepListener(stepListener);
                    transaction.add(R.id.flContent, stepSignFragment, TAG_STEP_SIGN);
                } else {
                    transaction.show(stepSignFragment);
                }
                break;
        }
        // Allows the switch even when called after onSaveInstanceState; in that case the change
        // can be lost if the activity is then recreated.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Confirm starts PlayShowTask and leaves this activity open. Cancel closes the application
     * flow. msgId is resolved to text, and the two button ids are passed through unchanged.
     */
    public final void showSignResultDialog(int msgId, int leftButtonId, int rightButtonId) {
        final ConfirmDialog dialog = new ConfirmDialog(LiveAnchorApplyActivity.this, getString(msgId), leftButtonId, rightButtonId);
        dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                new PlayShowTask(activity).show();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
                LiveAnchorApplyActivity.this.finish();
            }
        });
        dialog.show();
    }

    /**
     * Not cancelable, so the only way out is confirm. Confirm copies the consult_qq string to the
     * clipboard, shows a toast and finishes the activity.
     */
    public final void showQqDialog(int leftButtonText) {
        final ConfirmDialog dialog = new ConfirmDialog(this, new QQVerifyInDialogLayoutI(LiveAnchorApplyActivity.this, leftButtonText), R.string.sure);
        dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                String consultQQ = activity.getResources().getString(R.string.consult_qq);
                cmb.setText(consultQQ);
                ToastUtils.showToastRes(R.string.copy_qq_tips);
                dialog.dismiss();
                LiveAnchorApplyActivity.this.finish();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    public final void hideFragments(FragmentTransaction transaction) {
        if (stepOneFragment != null) transaction.hide(stepOneFragment);
        if (stepTwoFragment != null) transaction.hide(stepTwoFragment);
        if (stepThreeFragment != null) transaction.hide(stepThreeFragment);
        if (stepSignFragment != null) transaction.hide(stepSignFragment);
    }

    public TreeMap<String, String> copyFormData() {
        // Shallow clone: the keys and values are shared Strings, which are immutable, so callers
        // can change the returned map without touching formData.
        TreeMap<String, String> result = (TreeMap<String, String>) formData.clone();
        return result;
    }

    /**
     * Callbacks the step fragments use to drive the activity. Each one forwards to showStep,
     * submitApplication, requestSign or mergeFormData.
     */
    public interface StepListener {
        void onStepChanged(int step);
        void onSubmit();
        void onSign();
        void onFormSaved(TreeMap<String, String> formData);
    }

    /**
     * A single instance, handed to every fragment that showStep creates.
     */
    public StepListener stepListener = new StepListener() {
        @Override
        public void onStepChanged(int step) {
            showStep(step);
        }

        @Override
        public void onSubmit() {
            submitApplication();
        }

        @Override
        public void onSign() {
            requestSign();
        }

        @Override
        public void onFormSaved(TreeMap<String, String> params) {
            mergeFormData(params);
        }
    };

    public final void requestSign() {
        QianfanApi.fetchSignAgreement(new ResponseCallback<String>() {
            @Override
            public void onError(int code, @NonNull String msg) throws Exception {
                // Code 101 is handled like success and shows the sign result dialog; any other
                // code shows a retry toast.
                if (code == 101) {
                    showSignResultDialog(R.string.sign_success, R.string.cancel, R.string.live_now);
                } else {
                    ToastUtils.showToastDefault("网络错误，请重试");
                }
            }

            @Override
            public void onFail(@NonNull Throwable e) {
                super.onFail(e);
                ToastUtils.showToastRes(R.string.live_network_error);
            }

            @Override
            public void onSuccess(@NonNull String s) {
                showSignResultDialog(R.string.sign_success, R.string.cancel, R.string.live_now);
            }
        });
    }
}
