/*
 * Centered DialogFragment that shows the grouping rules for a cash-out quiz match. showRuleDialog
 * creates it and attaches it to the given activity's support FragmentManager under the tag
 * "GroupRuleDialog". onCreateView then fills the title and body from TeamManager's group mode, and
 * onStart sizes the window once the dialog exists. A single button closes it.
 */
package com.sohu.qianfansdk.cashout.group.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import cashout.R;
import com.sohu.qianfansdk.cashout.TeamManager;

/**
 *
 * 分组规则弹窗
 */

public class GroupRuleDialog extends BaseDialog {

    /**
     * Title template; %s receives the match type name chosen in onCreateView.
     */
    private static String TITLE_FORMAT = "知识英雄-%s规则";
    /**
     * Team-only rules. They differ from MIXED_RULE_TEXT only in the first rule, which says entry
     * is possible only by forming or joining a team.
     */
    private static final String TEAM_RULE_TEXT = "1、用户只能通过组建或加入战队参赛，同一战队里只要有一人通关则全队均可参与瓜分奖金； " + "\n" +
            "2、节目开始前15分钟内进行组队，节目开始即关闭组队功能，请提前找好队友；" + "\n" +
            "3. 队伍满员才算组队成功，否则视为组队失败；";
    /**
     * Mixed rules: the first rule allows entering alone or as a team; rules 2 and 3 match the team
     * text.
     */
    private static final String MIXED_RULE_TEXT = "1、用户可选择个人或组队参赛，同一战队里只要有一人通关则全队均可参与瓜分奖金； " + "\n" +
            "2、节目开始前15分钟内进行组队，节目开始即关闭组队功能，请提前找好队友；" + "\n" +
            "3. 队伍满员才算组队成功，否则视为组队失败；";


    @Override
    public void onStart() {
        super.onStart();
        // getDialog() and its window can be null, so both are checked before the layout params are
        // touched.
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                //设置dialog宽度
                WindowManager.LayoutParams params = window.getAttributes();
                params.gravity = Gravity.CENTER;
                // WRAP_CONTENT lets the inflated layout decide the width, and the gravity keeps
                // the window centred on screen.
                params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(params);
            }
        }
    }

    public static void showRuleDialog(FragmentActivity context) {
        GroupRuleDialog dialog = new GroupRuleDialog();
        // An empty Bundle is set so the fragment has arguments, although none are read in this
        // class.
        dialog.setArguments(new Bundle());
        FragmentManager fragmentManager = context.getSupportFragmentManager();
        dialog.show(fragmentManager, "GroupRuleDialog");
        // The VdsAgent notification runs only when isRightClass matches this show signature; the
        // dialog itself is already shown above either way.
        if (VdsAgent.isRightClass("com/sohu/qianfansdk/cashout/group/dialog/GroupRuleDialog", "show",
                "(Landroid/support/v4/app/FragmentManager;Ljava/lang/String;)V",
                "android/support/v4/app/DialogFragment")) {
            VdsAgent.showDialogFragment((DialogFragment) dialog, fragmentManager, "GroupRuleDialog");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.qfsdk_cashout_dialog_group_rule, container, false);
        TextView tv_title = (TextView) view.findViewById(R.id.qfsdk_cashout_textview);
        TextView tv_content = (TextView) view.findViewById(R.id.qfsdk_cashout_textview2);
        // Mode 1 is the team match and mode 2 the mixed match; any other value leaves both text
        // views with whatever the layout defines.
        if (TeamManager.getInstance().getGroupMode() == 1) {
            tv_title.setText(String.format(TITLE_FORMAT, "战队赛"));
            tv_content.setText(TEAM_RULE_TEXT);
        } else if (TeamManager.getInstance().getGroupMode() == 2) {
            tv_title.setText(String.format(TITLE_FORMAT, "混合赛"));
            tv_content.setText(MIXED_RULE_TEXT);
        }
        view.findViewById(R.id.qfsdk_cashout_button).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Closes the fragment; no result or callback is passed back to the caller.
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return view;
    }


}
