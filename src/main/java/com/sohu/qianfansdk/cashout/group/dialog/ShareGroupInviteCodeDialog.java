/*
 * Sheet for sharing a team's invite code, either as a generated image to a chosen share channel or
 * by sending the code to chat. When the view is created it deletes any old share image and asks
 * GroupManager for share info. The reply arrives as a ShareInfoBean over EventBus and is rendered
 * into the image file that share() looks for later. A share tapped before that file exists shows a
 * toast instead of sharing. A SendInviteCodeSuccessEvent closes the sheet.
 */
package com.sohu.qianfansdk.cashout.group.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfansdk.varietyshow.data.ShareInfoBean;
import com.sohu.qianfansdk.varietyshow.data.ShareMessage;
import com.sohu.qianfansdk.varietyshow.ui.InviteShareDialog;

import java.io.File;

import com.sohu.qianfansdk.cashout.CashoutManager;
import cashout.R;

import config.GroupShareConfig;

import event.SendInviteCodeSuccessEvent;

import group.GroupManager;

import site.SiteConfig;

import com.sohu.qianfansdk.varietyshow.util.ShareImageUtil;
import com.sohu.qianfan.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@NBSInstrumented
public class ShareGroupInviteCodeDialog extends BaseDialog implements View.OnClickListener {

    public static final String TAG = "ShareGroupInviteCodeDialog";

    private String groupName;

    /**
     * Created in onCreate with isShareImage set. shareChannel and imageUrl are filled in on each
     * share.
     */
    private ShareMessage shareMessage;
    private ShareGroupInviteCodeDialog.ShareGroupInviteCodeBuilder inviteBuilder;

    public static void showDialog(FragmentActivity activity, String groupName) {
        new ShareGroupInviteCodeDialog.ShareGroupInviteCodeBuilder().setGroupName(groupName)
                .build().show(activity.getSupportFragmentManager(), TAG);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareMessage = new ShareMessage();
        shareMessage.isShareImage = true;
        inviteBuilder = (ShareGroupInviteCodeDialog.ShareGroupInviteCodeBuilder) builder;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.qfsdk_cashout_dialog_share_group_code, container, false);
        // Registered so the share info reply and the invite-code-sent event reach this dialog.
        // dismiss() or onDestroyView() unregisters it.
        EventBus.getDefault().register(this);
        // Taken from the builder that onCreate cast, so it is ready for the share-image callback.
        groupName = inviteBuilder.groupName;
        view.findViewById(R.id.tv_qq).setOnClickListener(this);
        view.findViewById(R.id.tv_wechat).setOnClickListener(this);
        view.findViewById(R.id.tv_weibo).setOnClickListener(this);
        view.findViewById(R.id.tv_friends).setOnClickListener(this);
        view.findViewById(R.id.tv_send_code_to_chat).setOnClickListener(this);
        // Deleting first means prepareImage can find only a file written after this request, not
        // one left over from an earlier share.
        deleteCachedImage();
        // The answer comes back through onRequestShareBean.
        GroupManager.getInstance().requestShareInfo();
        return view;
    }

    private void deleteCachedImage() {
        File file = ShareImageUtil.getShareImageFile(getContext());
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Static, so it depends only on its arguments. uid and examId are added only when non-empty.
     * flags carries the invite-share layout's resource id.
     */
    public static InviteShareDialog.ShareParams buildShareParams(@Nullable String examId, @Nullable String uid, @NonNull SiteConfig siteConfig) {
        InviteShareDialog.ShareParams share = new InviteShareDialog.ShareParams(siteConfig.getValue(0), siteConfig);
        share.title = GroupShareConfig.shareTitle;
        share.type = 0;
        if (!TextUtils.isEmpty(uid)) {
            share.params.put("uid", uid);
        }

        if (!TextUtils.isEmpty(examId)) {
            share.params.put("examId", examId);

        }
        share.flags = R.layout.qfsdk_cashout_group_invite_share;
        return share;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendInviteCodeToscreenSuccess(SendInviteCodeSuccessEvent event) {
        this.dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestShareBean(ShareInfoBean bean) {
        // The reply can arrive after the fragment has detached. With no context, no image is made.
        if (getContext() == null) return;
        // Writes the image that prepareImage later checks for, and passes in the team name read
        // from the builder.
        ShareImageUtil.generateShareImage(getContext(), bean.code, bean.nickname,
                buildShareParams(CashoutManager.getInstance().examId, CashoutManager.getInstance().getUid(),
                        CashoutManager.getInstance().getSiteConfig()), bean.title, bean.bonus, false, groupName);
    }

    @Override
    public void dismiss() {
        // After this, onDestroyView finds the sheet unregistered and does not unregister again.
        super.dismiss();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        // Covers closes that bypass dismiss(), and unregisters before the view is torn down.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.gravity = Gravity.BOTTOM;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                window.setAttributes(params);
            }
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        int id = v.getId();
        // Channel codes as passed on: friends 2, weibo 3, qq 5, wechat 1.
        if (id == R.id.tv_friends) {
            share(2);
        } else if (id == R.id.tv_weibo) {
            share(3);
        } else if (id == R.id.tv_qq) {
            share(5);
        } else if (id == R.id.tv_wechat) {
            share(1);
        } else if (id == R.id.tv_send_code_to_chat) {
            // Reports event 111091, then asks GroupManager to send the code. The sheet closes only
            // when the success event arrives.
            CashoutManager.getInstance().reportEvent(111091);
            GroupManager.getInstance().sendInviteCodeToChat();
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Dismisses whether or not sharing happened, so a tap made while the image is still pending
     * closes the sheet after the toast.
     */
    public void share(int shareChannel) {
        if (prepareImage()) {
            shareMessage.shareChannel = shareChannel;
            CashoutManager.getInstance().share(shareMessage);
        }
        dismiss();
    }

    private boolean prepareImage() {
        File file = ShareImageUtil.getShareImageFile(getContext().getApplicationContext());
        // The existing file's absolute path becomes the message's imageUrl.
        if (file.exists()) {
            shareMessage.imageUrl = file.getAbsolutePath();
            return true;
        }
        ToastUtils.show(getContext(), "分享图片生成中,稍后访问");
        return false;
    }

    static class ShareGroupInviteCodeBuilder extends BaseDialog.BaseBuilder {

        private String groupName;

        @Override
        public ShareGroupInviteCodeDialog build() {
            ShareGroupInviteCodeDialog dialog = null;
            try {
                // Same pattern as the other builders: it stores itself under BUILD_ARG_KEY and
                // returns null if reflection fails.
                dialog = ShareGroupInviteCodeDialog.class.newInstance();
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

        public ShareGroupInviteCodeBuilder setGroupName(String groupName) {
            this.groupName = groupName;
            return this;
        }
    }
}
