/*
 * Shows a fixed rules dialog for the shooting game with no data passed in. The static helper
 * creates and shows it, onCreate sets a no-title style, and onCreateView inflates the rules layout
 * and wires its back button to dismiss. The other lifecycle overrides only surround the framework
 * call with tracing start and end calls, and the trace is opened in onCreate before super runs.
 */
package com.sohu.qianfan.live.module.shoot.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sohu.qianfan.R;

@NBSInstrumented
public class ShootRuleDialog extends DialogFragment {

    public NBSTraceUnit traceUnit;

    /**
     * No arguments are needed, so plain construction is enough, and a recreated instance builds
     * the same view.
     */
    public static void showRuleDialog(FragmentActivity activity) {
        ShootRuleDialog dialog = new ShootRuleDialog();
        dialog.show(activity.getSupportFragmentManager(), "ShootRuleDialog");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        // Set in onCreate so the style is in place before the framework creates the dialog window.
        setStyle(STYLE_NO_TITLE, R.style.BaseShooterDialog);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.sohu.qianfan.live.module.shoot.view.ShootRuleDialog");
        View ruleRoot = inflater.inflate(R.layout.dialog_shoot_rule, container, false);
        // A click on the back button only dismisses the dialog, with the dismiss bracketed by
        // tracing enter and exit calls.
        ruleRoot.findViewById(R.id.btn_back_game).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), container,
                "com.sohu.qianfan.live.module.shoot.view.ShootRuleDialog");
        return ruleRoot;
    }

    @Override
    public void onPause() {
        // Reports whether the dialog is still visible before super.onPause runs.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.sohu.qianfan.live.module.shoot.view.ShootRuleDialog");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.sohu.qianfan.live.module.shoot.view.ShootRuleDialog");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "com.sohu.qianfan.live.module.shoot.view.ShootRuleDialog");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.sohu.qianfan.live.module.shoot.view.ShootRuleDialog");
    }
}
