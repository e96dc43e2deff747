/*
 * Shows a full-screen, two-step guide for the shooting game. The static helper creates and shows
 * it, onCreate sets a no-title style, and onCreateView inflates the guide layout, which holds a
 * next panel and a finish panel. onStart stretches the window to full screen once the dialog has
 * been shown. Clicking next hides the next panel and shows the finish panel, and clicking finish
 * dismisses the dialog. Lifecycle overrides are wrapped in tracing start and end calls.
 */
package com.sohu.qianfan.live.module.shoot.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sohu.qianfan.R;

@NBSInstrumented
public class ShooterGuideDialog extends DialogFragment {

    public NBSTraceUnit traceUnit;

    /**
     * No arguments are passed, so a recreated instance starts again from the layout as it was
     * inflated.
     */
    public static void showGuideDialog(FragmentActivity activity) {
        ShooterGuideDialog dialog = new ShooterGuideDialog();
        dialog.show(activity.getSupportFragmentManager(), "ShooterGuideFinishDialog");
    }


    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(),
                "com.sohu.qianfan.live.module.shoot.view.ShooterGuideDialog");
        super.onStart();
        // Both the dialog and its window may be null, so each is checked before the size is
        // changed.
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                // Let the guide fill the whole screen
                WindowManager.LayoutParams params = window.getAttributes();
                // This runs after super.onStart, which shows the dialog, so
                // the size applies to the shown window and replaces what the style gives.
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(params);
            }
        }
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.sohu.qianfan.live.module.shoot.view.ShooterGuideDialog");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        // Set in onCreate so the style is in place before the dialog window is created.
        setStyle(STYLE_NO_TITLE, R.style.BaseShooterDialog);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.sohu.qianfan.live.module.shoot.view.ShooterGuideDialog");
        // Declared final so the click listeners below can look up the panels inside it.
        final View guideView = inflater.inflate(R.layout.dialog_shoot_game_guide, container, false);
        guideView.findViewById(R.id.tv_guide_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The step switch happens in place on the same view, with no new layout. Nothing
                // in this code switches the panels back.
                guideView.findViewById(R.id.rl_finish_guide).setVisibility(View.VISIBLE);
                guideView.findViewById(R.id.rl_guide_next).setVisibility(View.GONE);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Finish is the only button here that dismisses the guide.
        guideView.findViewById(R.id.tv_guide_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), container,
                "com.sohu.qianfan.live.module.shoot.view.ShooterGuideDialog");
        return guideView;
    }

    @Override
    public void onPause() {
        // Visibility is reported before super.onPause runs.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.sohu.qianfan.live.module.shoot.view.ShooterGuideDialog");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.sohu.qianfan.live.module.shoot.view.ShooterGuideDialog");
    }
}
