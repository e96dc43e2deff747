/*
 * Relays the application form's StepListener events to LiveAnchorApplyActivity. Saved form maps
 * are merged, submit and sign are forwarded, and step changes go to showStep.
 */
package com.sohu.qianfan.ui.activity;

import java.util.TreeMap;

class LiveAnchorApplyListener implements LiveAnchorApplyActivity.StepListener {

    final LiveAnchorApplyActivity activity;

    LiveAnchorApplyListener(LiveAnchorApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFormSaved(TreeMap<String, String> map) {
        activity.mergeFormData(map);
    }

    @Override
    public void onSubmit() {
        activity.submitApplication();
    }

    @Override
    public void onSign() {
        activity.requestSign();
    }

    @Override
    public void onStepChanged(int step) {
        activity.showStep(step);
    }

    public void onNextStep() {
        // Next and previous are computed from currentStep with no bounds check here, so keeping
        // the step in range is left to showStep.
        activity.showStep(activity.currentStep + 1);
    }

    public void onPreviousStep() {
        activity.showStep(activity.currentStep - 1);
    }

}
