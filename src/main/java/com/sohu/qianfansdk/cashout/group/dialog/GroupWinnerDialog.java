/*
 * Result dialog for a team challenge. A result type, an image URL and a money amount travel in
 * GroupWinnerDialogBuilder through the fragment arguments. onCreateView maps the type to a title,
 * a message and the share button's label. Types 1–3 share a success title and a per-person cash
 * message. Type 4 gives a failure title and an invite label, and type 5 gets its own title and a
 * message about the other members' per-person amount. Any other type leaves the title and message
 * empty. The share button opens InviteShareDialog, and the close icon dismisses.
 */
package com.sohu.qianfansdk.cashout.group.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.sohu.qianfansdk.varietyshow.data.ShareMessage;
import com.sohu.qianfansdk.varietyshow.ui.InviteShareDialog;

import com.sohu.qianfansdk.cashout.CashoutManager;
import cashout.R;

import image.ImageLoader;

import com.sohu.qianfan.utils.NumberFormatter;

public class GroupWinnerDialog extends BaseDialog {
    public static final String TAG = "GroupWinnerDialog";

    /**
     * isWinner becomes the builder's resultType, so callers pass one of the type codes that
     * titleFor and messageFor handle.
     */
    public static void showDialog(FragmentActivity activity, String picUrl, String moneyNumber,
                                  int isWinner) {
        GroupWinnerDialog.GroupWinnerDialogBuilder builder = new GroupWinnerDialog.GroupWinnerDialogBuilder();
        builder.setMoneyNumber(moneyNumber)
                .setPicUrl(picUrl)
                .setResultType(isWinner).build().show(activity.getSupportFragmentManager(), TAG);
    }

    private TextView moneyText;

    private ImageView picView;

    private ImageView closeView;

    private Button shareButton;

    /**
     * The inherited builder, cast to this subclass. It is set only after super.onCreate has
     * restored it, and onCreateView relies on it.
     */
    private GroupWinnerDialogBuilder winnerBuilder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        winnerBuilder = (GroupWinnerDialogBuilder) builder;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.qfsdk_cashout_dialog_group_winner, container, false);
        moneyText = (TextView) view.findViewById(R.id.tv_winner_money);
        picView = (ImageView) view.findViewById(R.id.iv_winner_pic);
        closeView = (ImageView) view.findViewById(R.id.iv_close_dialog);
        shareButton = (Button) view.findViewById(R.id.btn_share_achieve);

        TextView titleView = (TextView) view.findViewById(R.id.tv_group_winner_dialog_title);
        // The title depends only on resultType. An unknown type yields an empty title.
        String title = titleFor(winnerBuilder.resultType);
        titleView.setText(title);
        // Only type 4 switches the button to the invite-friends label. Every other type, unknown
        // ones included, gets the share-achievement label.
        if (winnerBuilder.resultType == 4) {
            shareButton.setText("邀请好友赢复活卡");
        } else {
            shareButton.setText("分享成就");
        }

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Share parameters come from CashoutManager's examId, uid and site config at tap
                // time. loadShareInfo then runs, and the message the user picks goes to
                // CashoutManager.share.
                new InviteShareDialog(getActivity(), new InviteShareDialog.ShareListener() {
                    @Override
                    public void onShare(ShareMessage message) {
                        CashoutManager.getInstance().share(message);
                    }
                }).setShareParams(CashoutManager.buildShareParams(CashoutManager.getInstance().examId,
                        CashoutManager.getInstance().getUid(), CashoutManager.getInstance().getSiteConfig())).loadShareInfo();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // The message holds HTML font and big tags, which Html.fromHtml turns into a blue,
        // enlarged amount.
        String text = messageFor(winnerBuilder.resultType);
        moneyText.setText(Html.fromHtml(text));
        ImageLoader.getInstance().displayImage(winnerBuilder.picUrl, picView);
        return view;
    }

    /**
     * Reads winnerBuilder.moneyNumber, so it can run only after onCreate. Example: type 2 with
     * moneyNumber "8" puts NumberFormatter.format("8") after the ¥ inside the tags. Type 4 returns
     * plain text with no amount.
     */
    public String messageFor(int type) {
        switch (type) {
            case 1:
            case 2:
            case 3:
                return String.format("人均获得<font color=\"#4984ff\"><big>¥%s</big></font>现金奖励",
                        NumberFormatter.format(winnerBuilder.moneyNumber));
            case 4:
                return "再接再厉吧~";
            case 5:
                return String.format("其余战队成员，人均获得<font color=\"#4984ff\"><big>¥%s</big></font>",
                        NumberFormatter.format(winnerBuilder.moneyNumber));
            default:
                return "";
        }
    }

    /**
     * Uses the same grouping of types as messageFor: 1–3 are success, 4 is failure and 5 is the
     * unanswered-first-question case.
     */
    public String titleFor(int type) {
        switch (type) {
            case 1:
            case 2:
            case 3:
                return "恭喜战队通关";
            case 4:
                return "很遗憾，战队闯关失败";
            case 5:
                return "你第一题未答，无法获得奖励";
            default:
                return "";
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                // Centered at full width, where the other team dialogs sit at the bottom.
                params.gravity = Gravity.CENTER;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                window.setAttributes(params);
            }
        }
    }

    static class GroupWinnerDialogBuilder extends BaseDialog.BaseBuilder {

        private String picUrl;

        /**
         * Selects the title, message and button label. Only values 1 to 5 produce non-empty text.
         */
        private int resultType;

        private String moneyNumber;

        public GroupWinnerDialogBuilder setMoneyNumber(String moneyNumber) {
            this.moneyNumber = moneyNumber;
            return this;
        }

        public GroupWinnerDialogBuilder setPicUrl(String picUrl) {
            this.picUrl = picUrl;
            return this;
        }

        public GroupWinnerDialogBuilder setResultType(int resultType) {
            this.resultType = resultType;
            return this;
        }

        @Override
        public GroupWinnerDialog build() {
            GroupWinnerDialog dialog = null;
            try {
                // Same pattern as the other builders: it stores itself under BUILD_ARG_KEY and
                // returns null if reflection fails.
                dialog = GroupWinnerDialog.class.newInstance();
                dialog.builder = this;
                Bundle args = new Bundle();
                args.putSerializable(BUILD_ARG_KEY, dialog.builder);
                dialog.setArguments(args);
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            return dialog;
        }
    }

}
