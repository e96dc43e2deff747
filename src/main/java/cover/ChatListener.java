package cover;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.view.ConfirmDialog;
import com.sohu.qianfan.bean.RoomGuardsBean;
import com.sohu.qianfan.live.ui.dialog.OperateUserDialog;
import com.sohu.qianfan.phonelive.PhoneLiveActivity;
import com.sohu.qianfan.phonelive.views.LiveGiftPanelView;
import com.sohu.qianfan.phonelive.views.LivePersonChatLayout;
import com.sohu.qianfan.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The older phone live room's cover: the layer over the video that PhoneLiveActivity puts in
 * R.id.cover_view, one form for portrait (LiveShareHelper) and one for landscape (GuardDialog). It
 * holds the room's panels (gift panel, private chat) and the dialogs it opens, so the back key and
 * a share can close them.
 */
public abstract class ChatListener extends Fragment {

    protected PhoneLiveActivity activity;
    protected FrameLayout rootView;
    protected LiveGiftPanelView giftPanel;
    protected LivePersonChatLayout personChat;
    protected final List<Dialog> dialogs = new ArrayList<>();
    private ConfirmDialog exitDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (PhoneLiveActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = new FrameLayout(inflater.getContext());
        onCoverCreated(rootView);
        return rootView;
    }

    /** The form adds its own layers (its star animation layer) to the cover. */
    protected abstract void onCoverCreated(FrameLayout root);

    /** A message for the viewer: the text given, or else the string resource rtId. */
    public void showMessage(String message, int rtId) {
        if (activity == null) {
            return;
        }
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.show(activity, message);
        } else if (rtId != 0) {
            ToastUtils.show(activity, rtId);
        }
    }

    /** The card of a user clicked in the audience list, with what may be done to them. */
    public void showGuardDialog(RoomGuardsBean bean) {
        if (activity == null || bean == null || dismissPopups()) {
            return;
        }
        OperateUserDialog userDialog = new OperateUserDialog(activity, bean);
        track(userDialog);
        userDialog.show();
    }

    /** Keeps a dialog the cover opened, so dismissPopups can close it. */
    protected void track(Dialog dialog) {
        if (!dialogs.contains(dialog)) {
            dialogs.add(dialog);
        }
    }

    /**
     * Closes whatever the cover has open (its dialogs, the gift panel, the private chat).
     *
     * @return true when something was open, so the back key was used up
     */
    public boolean dismissPopups() {
        boolean dismissed = false;
        for (Dialog dialog : dialogs) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                dismissed = true;
            }
        }
        if (giftPanel != null && giftPanel.getVisibility() == View.VISIBLE) {
            giftPanel.setVisibility(View.GONE);
            dismissed = true;
        }
        if (personChat != null && personChat.getVisibility() == View.VISIBLE) {
            personChat.setVisibility(View.GONE);
            dismissed = true;
        }
        return dismissed;
    }

    /** The anchor is asked before the live ends; yes stops the push and leaves the room. */
    public void showExitDialog() {
        if (activity == null) {
            return;
        }
        if (exitDialog == null) {
            exitDialog = new ConfirmDialog(activity, R.string.exit_room, R.string.cancel, R.string.confirm);
            exitDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onCancel() {
                    exitDialog.dismiss();
                }

                @Override
                public void onConfirm() {
                    exitDialog.dismiss();
                    activity.releasePublish();
                    activity.finish();
                }
            });
            track(exitDialog);
        }
        exitDialog.show();
    }

    /** The share dialog is up: the cover's own panels give way to it. */
    public void onShareShown() {
        dismissPopups();
    }

    /** Closes the private chat panel. */
    public void closeChat() {
        if (personChat != null) {
            personChat.setVisibility(View.GONE);
        }
    }

    /** Opens the private messages: the pending ones of the first sender, else the chat with the anchor. */
    public void showMessageList() {
        if (personChat == null) {
            return;
        }
        personChat.setVisibility(View.VISIBLE);
        personChat.updateExpandVisibility();
        personChat.flushCachedMessages();
    }

    /**
     * Opens the gift panel for a receiver (null: the anchor), on the given page when it is not
     * negative.
     */
    public void showGiftPanel(LiveGiftPanelView.GiftReceiver receiver, int page, int giftIndex) {
        if (rootView == null || activity == null) {
            return;
        }
        if (giftPanel == null) {
            LayoutInflater.from(activity).inflate(R.layout.gift_layout_phone_live, rootView, true);
            giftPanel = (LiveGiftPanelView) rootView.findViewById(R.id.gift_panel_layout_phone_live);
        }
        giftPanel.setGiftReceiver(receiver);
        if (page >= 0) {
            giftPanel.showGiftPage(page);
        }
        giftPanel.setVisibility(View.VISIBLE);
    }
}
