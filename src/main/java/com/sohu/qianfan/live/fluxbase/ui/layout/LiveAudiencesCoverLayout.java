/*
 * Manages a placeholder cover that is shown before a linked show and carries the other anchor's
 * name and a follow button. The cover is inflated into the parent passed to the constructor, not
 * into this RelativeLayout. updateLayout sizes and places the cover, then fetches link-show anchor
 * info. Both success and failure of that fetch call refreshCover, which adds, shows or removes the
 * cover. Tapping the name opens a confirm dialog that launches the other room; tapping follow
 * sends a follow request.
 */
package com.sohu.qianfan.live.fluxbase.ui.layout;

import org.greenrobot.eventbus.EventBus;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.sohu.qianfan.R;
import com.sohu.qianfan.live.bean.AnchorLinkInfo;
import com.sohu.qianfan.live.module.anchorShow.AnchorShowEntryFragment;

import com.sohu.qianfan.loginModule.module.login.ui.LoginActivityDialog;
import app.util2.QianfanApi;
import app.live.control.LiveStatisticManager;
import app.widget.LogHelper;
import com.sohu.qianfan.base.view.ConfirmDialog;
import app.event.Dispatcher;
import app.live2.RoomInfoManager;
import app.live2.RoomLauncher;
import app.net.Response;
import app.net.ResponseCallback;
import app.util.ToastUtils;
import app.util.UserPrefs;

import java.util.TreeMap;

/**
 * <p>观众播放页，连麦前占位图</p>
 */
public class LiveAudiencesCoverLayout extends RelativeLayout implements View.OnClickListener {

    public TextView anchorView;
    public ImageView focusButton;
    public Context hostContext;
    public ViewGroup parentLayout;
    public View coverView;
    /**
     * Null until a fetch succeeds. While null, refreshCover removes the cover and both click
     * actions return early.
     */
    public AnchorLinkInfo anchorLinkInfo;
    public int coverHeight = 0;
    public int coverTopMargin = 0;
    /**
     * Set by updateLayout; refreshCover uses it to choose between showing and removing the cover.
     */
    public boolean coverShown = false;


    /**
     * The cover is inflated into the parent first, because initViews looks up its child views.
     */
    public LiveAudiencesCoverLayout(Context context, ViewGroup parentLayout) {
        super(context);
        this.hostContext = context;
        this.parentLayout = parentLayout;
        inflateCover();
        initViews();
    }

    /**
     * Adds the cover at index 0 of the parent, so later children draw over it. This needs an
     * Activity context.
     */
    public void inflateCover() {
        coverView = ((Activity) (getContext())).getLayoutInflater().inflate(R.layout.layout_link_audience_player_cover, null);
        parentLayout.addView(coverView, 0);
    }

    /**
     * Reports the click count before any check, so it counts even without link info or a login.
     * With no user id it opens login instead. The button is disabled while the request runs:
     * success hides it, failure enables it again.
     */
    public final void focusAnchor() {
        LiveStatisticManager.getInstance().reportCount(111018, 111);
        if (anchorLinkInfo == null) {
            return;
        }

        if (TextUtils.isEmpty(UserPrefs.getUserId())) {
            LoginActivityDialog.startLoginActivity(getContext());
            return;
        }
        focusButton.setEnabled(false);

        TreeMap<String, String> params = new TreeMap<>();
        params.put("userId", anchorLinkInfo.toAnchorId);
        params.put("source", "1");
        QianfanApi.addFocusMap(params, new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String data) {
                focusButton.setVisibility(GONE);
                ToastUtils.showToastRes(R.string.hint_focus_success);
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                focusButton.setEnabled(true);
            }
        });
    }

    /**
     * Reports the click, then asks for confirmation. Confirm reads the current room id and anchor
     * name before launching the linked room, then posts them in an EnterRoomParams event 600 ms
     * later, so they still describe the room that was open before the launch.
     */
    public final void showEnterRoomDialog() {
        LiveStatisticManager.getInstance().reportCount(111017, 111);
        if (anchorLinkInfo == null) {
            return;
        }

        final ConfirmDialog dialog = new ConfirmDialog(getContext(), "进入 " + anchorLinkInfo.toAnchorName + " 的房间",
                R.string.cancel, R.string.confirm);
        dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                final String roomId2 = getBaseDataService().getRoomId2();
                final String anchorName = getBaseDataService().getAnchorName();
                RoomLauncher.launchDefault(anchorLinkInfo.toRoomId, LiveAudiencesCoverLayout.this.getContext());
                anchorView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Dispatcher.getInstance(EventBus.getDefault()).postCached(new LiveShowBottomBroadcastLayout.EnterRoomParams(anchorName, roomId2, ""));
                    }
                }, 600);
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();

    }


    /**
     * The name and follow views are hidden when RoomInfoManager reports initialized data and
     * visible otherwise; refreshCover fills them in only in the second case.
     */
    public final void initViews() {
        anchorView = (TextView) coverView.findViewById(R.id.tv_link_right_anchor);
        focusButton = (ImageView) coverView.findViewById(R.id.iv_link_right_focus);

        anchorView.setOnClickListener(this);
        focusButton.setOnClickListener(this);

        if (getBaseDataService().isInitializedFlag()) {
            anchorView.setVisibility(View.GONE);
            focusButton.setVisibility(View.GONE);
        } else {
            anchorView.setVisibility(View.VISIBLE);
            focusButton.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The cast needs RelativeLayout params on the cover, so the parent given to the constructor is
     * expected to be a RelativeLayout. Every call starts a new anchor-info fetch.
     */
    public void updateLayout(int coverHeight, int topMargin, boolean shown) {
        this.coverHeight = coverHeight;
        this.coverTopMargin = topMargin;
        this.coverShown = shown;
        RelativeLayout.LayoutParams coverLayoutParams = (LayoutParams) coverView.getLayoutParams();
        coverLayoutParams.height = coverHeight;
        coverLayoutParams.setMargins(0, topMargin, 0, 0);
        coverView.setLayoutParams(coverLayoutParams);

        getLinkShowAnchorInfo();
    }

    /**
     * No info removes the cover. Info with coverShown re-adds the cover if it is detached and
     * makes it visible. Info without coverShown removes it. Only when room data is not initialized
     * are the follow button, name and PK layout updated; ifFocusAnchor "1" hides the follow
     * button. The parent's context must be a FragmentActivity for that update.
     */
    public void refreshCover() {
        if (anchorLinkInfo == null) {
            parentLayout.removeView(coverView);// 移除封面
        } else if (coverShown) {
            // A re-added cover goes to the end of the parent, not to index 0 as in inflateCover.
            if (coverView.getParent() == null && coverShown) {
                parentLayout.addView(coverView);
            }
            coverView.setVisibility(VISIBLE);
            if (!getBaseDataService().isInitializedFlag()) {
                focusButton.setVisibility(anchorLinkInfo.ifFocusAnchor.equals("1") ? GONE : VISIBLE);
                anchorView.setText(anchorLinkInfo.toAnchorName);
                AnchorShowEntryFragment.Companion.updateLayoutForPk((FragmentActivity) parentLayout.getContext(), true);
            }
        } else {
            parentLayout.removeView(coverView);
        }
    }


    /**
     * Routes clicks by view id: follow button to focusAnchor, name to the enter-room dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_link_right_focus:
            focusAnchor();
            break;
        case R.id.tv_link_right_anchor:
            showEnterRoomDialog();
            break;
        }
    }

    private RoomInfoManager getBaseDataService() {
        return RoomInfoManager.getInstance();
    }

    /**
     * Fetches link info for the current anchor uid. Success stores the result; failure keeps the
     * previous value. Both then refresh the cover, and onResponse only logs the server message.
     */
    public void getLinkShowAnchorInfo() {
        QianfanApi.fetchLinkShowAnchor(getBaseDataService().getAnchorUid(), new ResponseCallback<AnchorLinkInfo>() {
            @Override
            public void onSuccess(@NonNull AnchorLinkInfo data) throws Exception {
                super.onSuccess(data);
                anchorLinkInfo = data;
                refreshCover();
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                refreshCover();

            }

            @Override
            public void onResponse(@NonNull Response<AnchorLinkInfo> response) throws Exception {
                super.onResponse(response);
                LogHelper.log(String.format("Anchor link info rs -> %s", response.getMessage()));
            }

        });
    }
}
