/*
 * Shows a dialog with the current shooting energy out of ten, as a text fraction, a progress bar
 * and a message. The static helper puts the count into a serializable builder. The builder creates
 * the dialog and stores itself in the dialog's arguments, and onCreate reads it back from there,
 * so the count survives the fragment being recreated. onCreateView then draws the count, and the
 * back button only dismisses. Each lifecycle override wraps the framework call in tracing start
 * and end calls.
 */
package com.sohu.qianfan.live.module.shoot.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sohu.qianfan.R;

import java.io.Serializable;

@NBSInstrumented
public class ShootEnergyDialog extends DialogFragment {

    private TextView countView;
    public static final String BUILD_KEY = "DIALOG_BUILD";
    public NBSTraceUnit traceUnit;

    private ShootEnergyBuilder builder;

    /**
     * For a count of 7 the dialog shows "7/10", a progress of 7 and the not-yet-full message. The
     * tag lets the fragment manager find the dialog later.
     */
    public static void showEnergyDialog(FragmentActivity activity, int count) {
        ShootEnergyBuilder builder = new ShootEnergyBuilder().setCount(count);
        builder.build().show(activity.getSupportFragmentManager(), "ShootEnergyDialog");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        // The style has to be set here, before the framework builds the dialog window, which
        // happens after onCreate.
        setStyle(STYLE_NO_TITLE, R.style.BaseShooterDialog);
        // The builder is read from the arguments rather than from the field set in build(),
        // because a fragment restored by the system is created without build() and only has its
        // arguments. This must run before onCreateView, which reads builder.count.
        builder = (ShootEnergyBuilder) getArguments().getSerializable(BUILD_KEY);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.sohu.qianfan.live.module.shoot.view.ShootEnergyDialog");
        // The layout is inflated without attaching it to the container; the dialog window hosts
        // the returned view.
        View energyRoot = inflater.inflate(R.layout.dialog_shoot_energy_rule, container, false);
        energyRoot.findViewById(R.id.btn_back_game).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        countView = (TextView) energyRoot.findViewById(R.id.tv_energy_count);
        TextView energy_pb = (TextView) energyRoot.findViewById(R.id.tv_energy_pb);
        // The fraction is built by string concatenation, so a count of 3 reads "3/10".
        energy_pb.setText(builder.count + "/10");
        ((ProgressBar) energyRoot.findViewById(R.id.pb_progress_bar)).setProgress(builder.count);
        // Exactly 10 selects the full message. Any other value, including one above 10 or below 0,
        // goes through the format string with the count put in place of %d.
        if (builder.count == 10) {
            countView.setText("已累积满10能量，可免费射门1次");
        } else {
            countView.setText(String.format("已累积%d能量，满10可免费射门1次", builder.count));
        }
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), container,
                "com.sohu.qianfan.live.module.shoot.view.ShootEnergyDialog");
        return energyRoot;
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.sohu.qianfan.live.module.shoot.view.ShootEnergyDialog");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.sohu.qianfan.live.module.shoot.view.ShootEnergyDialog");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(),
                "com.sohu.qianfan.live.module.shoot.view.ShootEnergyDialog");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.sohu.qianfan.live.module.shoot.view.ShootEnergyDialog");
    }


    // Holds the dialog's settings; passed to the dialog through its arguments bundle.
    static class ShootEnergyBuilder implements Serializable {

        private int count;

        public ShootEnergyBuilder setCount(int count) {
            this.count = count;
            return this;
        }

        /**
         * Creates the dialog by reflection and attaches this builder both as the field and under
         * BUILD_KEY in a new arguments bundle. If either reflection exception is thrown, its stack
         * trace is printed and null is returned.
         */
        public ShootEnergyDialog build() {
            ShootEnergyDialog dialog = null;
            try {
                dialog = ShootEnergyDialog.class.newInstance();
                dialog.builder = this;
                Bundle bundle = new Bundle();
                bundle.putSerializable(BUILD_KEY, dialog.builder);
                dialog.setArguments(bundle);
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            return dialog;
        }
    }
}
