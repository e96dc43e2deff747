/*
 * Shows the digger rules in a full-window dialog that its close view dismisses; when
 * SwitchConfig.waBaoBlessing is false, two sections of the rules layout are taken out of view.
 */
package com.sohu.qianfan.live.module.digger;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;

import app.runtime.SwitchConfig;

public class DiggerRuleDialog extends BaseGravityDialog {

    public DiggerRuleDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.dialog_digger_rule;
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.FILL;
    }

    @Override
    public void onContentReady(View contentView) {
        super.onContentReady(contentView);
        contentView.findViewById(R.id.digger_rule_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // GONE rather than INVISIBLE, so while the blessing switch is off the two hidden sections
        // also give up their space in the layout.
        if (!SwitchConfig.waBaoBlessing) {
            contentView.findViewById(R.id.digger_rule_hide_1).setVisibility(View.GONE);
            contentView.findViewById(R.id.digger_rule_hide_2).setVisibility(View.GONE);
        }
    }
}
