package com.sohu.qianfan.ui.activity;

import java.util.TreeMap;

class LiveAnchorApplyListener implements LiveAnchorApplyActivity.StepListener {

    final LiveAnchorApplyActivity activity;

    LiveAnchorApplyListener(LiveAnchorApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubmit(TreeMap<String, String> map) {
        activity.submitApply(map);
    }

    @Override
    public void onStepChanged(int step) {
        activity.showStep(step);
    }

    @Override
    public void onNextStep() {
        activity.showNextStep();
    }

    @Override
    public void onPreviousStep() {
        activity.showPreviousStep();
    }

}
