/*
 * Builds a dialog once, in the constructor, from the idiom rule layout, with a custom title font
 * and a close button. show displays it, and both dismiss and the close button hide it, with any
 * error from dismissing swallowed.
 */
package com.valsaro.qfsdkgame.idiom.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import resources.R;

public class GameRuleDialog {
    private Context context;
    private Dialog dialog;

    public GameRuleDialog(Context context) {
        this.context = context;
        createDialog();
    }

    public void createDialog() {
        // The null check makes repeated calls reuse the one dialog instead of inflating another.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.Qfsdk_Idiom_HintDialog);
            // Back presses and touches outside the dialog also close it.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.qfsdk_idiom_dialog_idiom_rule);
            TextView title = (TextView) dialog.findViewById(R.id.tv_title);
            // The title font is loaded from an asset file on each build, and createFromAsset
            // throws if that asset is missing.
            title.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/MFLiHei-Regular.ttf"));
            RelativeLayout closeButton = (RelativeLayout) dialog.findViewById(R.id.rl_close);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Click handling is bracketed by the trace engine's enter and exit calls.
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    dismissSafely(dialog);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
    }

    public void show() {
        // Depends on the constructor having already built the dialog.
        dialog.show();
    }

    public void dismiss() {
        // Does nothing when the dialog is not showing.
        if (dialog != null && dialog.isShowing()) {
            dismissSafely(dialog);
        }
    }

    /**
     * Catches and ignores any exception from dismiss, so closing never throws to the caller.
     */
    private void dismissSafely(Dialog dialog) {
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException e) {
        } catch (Exception e) {
        }
    }

}
