/*
 * Shows the turntable rules in a full-screen dialog that lightly dims what lies behind it. Once
 * the content view is ready, a back control dismisses the dialog and a vertical list is filled
 * with the rule strings from getRuleItems.
 */
package com.sohu.qianfan.live.module.turntable.entrance;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;
import com.sohu.qianfan.live.module.turntable.adapter.TurntableGameRulesAdapter;

import java.util.ArrayList;
import java.util.List;

public class TurntableRuleDialog extends BaseGravityDialog {

    public TurntableRuleDialog(Context context) {
        super(context);
    }

    @Override
    public int getBackgroundRes() {
        return R.color.transparent;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public float getDimAmount() {
        // Dims the content behind the dialog to 30 percent.
        return 0.3F;
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.layout_turntable_dial_rule;
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.FILL;
    }

    @Override
    public void onContentReady(View view) {
        view.findViewById(R.id.tv_dial_rule_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TurntableRuleDialog.this.dismiss();
            }
        });
        RecyclerView mRecyclerView = view.findViewById(R.id.mRecyclerView);
        List<String> rules = getRuleItems();
        TurntableGameRulesAdapter adapter = new TurntableGameRulesAdapter(R.layout.item_turntable_game_rule, rules);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Builds nine entries in display order. The sixth rule resource comes first, with a bold,
     * tagged warning appended to it. Rules one to five follow, then rules seven to nine. The tags
     * are plain text in this list, and how they are drawn depends on the adapter.
     */
    public List<String> getRuleItems() {
        List<String> rules = new ArrayList<>();
        rules.add(context.getString(R.string.dial_rule_sixth) + "<b><tt>注意：已获得的飞镖不可再退回为帆币！</tt></b>");
        rules.add(context.getString(R.string.dial_rule_first));
        rules.add(context.getString(R.string.dial_rule_second));
        rules.add(context.getString(R.string.dial_rule_third));
        rules.add(context.getString(R.string.dial_rule_fourth));
        rules.add(context.getString(R.string.dial_rule_fifth));
        rules.add(context.getString(R.string.dial_rule_seventh));
        rules.add(context.getString(R.string.dial_rule_eightth));
        rules.add(context.getString(R.string.dial_rule_nineth));
        return rules;
    }
}
