/*
 * Base class for the team dialogs. Each subclass's builder is put in the fragment arguments, and
 * onCreate restores it into the builder field. Subclasses read their settings from it after
 * calling super.onCreate. Fragment session start and stop, and the created view, are reported to
 * the tracking libraries.
 */
package com.sohu.qianfansdk.cashout.group.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import cashout.R;

import java.io.Serializable;

import com.sohu.qianfan.actionhook.ExposureTracker;

@NBSInstrumented
public class BaseDialog extends DialogFragment {
    /**
     * Arguments key under which every builder's build() stores itself.
     */
    static public final String BUILD_ARG_KEY = "DIALOG_BUILD";

    public BaseBuilder builder;

    public NBSTraceUnit _nbs_trace;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        // Set in onCreate so the title-less style is in place before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.qfsdk_varietyshow_GravityBaseDialog);
        // The arguments must hold a BaseBuilder under BUILD_ARG_KEY, or the cast or getArguments()
        // call fails. Reading it from the arguments also brings the builder back when the fragment
        // is recreated.
        builder = (BaseBuilder) getArguments().getSerializable(BUILD_ARG_KEY);
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionStopped(getClass().getName(), this.isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ExposureTracker.track(getClass().getName(), 3, view);
    }

    /**
     * Serializable so that it can travel in the arguments Bundle. Each subclass's build() creates
     * its dialog and stores itself there.
     */
    static abstract class BaseBuilder implements Serializable {

        public abstract BaseDialog build();
    }
}
