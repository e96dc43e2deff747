/*
 * Help dialog for the air-injection widget, placed at the bottom by its default gravity and built
 * from a fixed layout resource whose close icon dismisses it.
 */
package com.sohu.qianfan.live.module.air;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;

public class LiveAirInjectionHelpDialog extends BaseGravityDialog {

    public LiveAirInjectionHelpDialog(Context context) {
        super(context);
    }

    @Override
    public void onContentReady(View v) {
        super.onContentReady(v);
        // The close icon is looked up only once the content is ready; its click dismisses the
        // dialog between the click-tracing enter and exit hooks.
        findViewById(R.id.iv_live_air_injection_help_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.dialog_live_air_injection_help;
    }

    @Override
    public int getDefaultGravity() {
        // Gravity.BOTTOM anchors the dialog to the bottom edge of the screen.
        return Gravity.BOTTOM;
    }
}
