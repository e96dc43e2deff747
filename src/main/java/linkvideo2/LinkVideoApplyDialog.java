/*
 * Builds a confirm dialog around the link-apply layout, whose nickname text and player view are
 * looked up once in the constructor. The caller binds a message to fill in the nickname, then
 * calls startPlayer to show the dialog and play that message's room; onPause releases the player.
 */
package linkvideo2;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.im.bean.LinkVideoMessage;
import com.sohu.qianfan.live.module.linkvideo.player.LinkVideoPlayer;

import com.sohu.qianfan.base.view.ConfirmDialog;

/**
 * 主播连麦对话框
 */
public class LinkVideoApplyDialog extends ConfirmDialog {

    public LinkVideoPlayer player;
    public LinkVideoMessage message;
    public TextView nicknameView;
    /**
     * This dialog itself: the base is the Dialog, and the link view is its content.
     */
    private final Dialog dialog = this;

    public void onPause() {
        if (player != null) {
            player.release2();
        }
    }

    public void bindViews() {
        if (dialog != null) {

            nicknameView = dialog.findViewById(R.id.tv_apply_nickname);
            player = dialog.findViewById(R.id.player_link_apply);
        }
    }

    public void startPlayer() {
        // Nothing else shows this dialog: the caller starts the player once it is bound.
        show();
        if (player != null) {
            // Reads message.roomId, so bindMessage must have been called first.
            player.play(message.roomId);
        }
    }

    public void setDimAmount(float amount) {
        if (dialog != null) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // dimAmount runs from 0, no dimming behind the window, to 1, fully dark.
            lp.dimAmount = amount;
            window.setAttributes(lp);
        }
    }

    /**
     * 绑定一些显示的内容
     */
    public void bindMessage(LinkVideoMessage message) {
        this.message = message;

        // 主播昵称
        if (nicknameView != null) {
            nicknameView.setText(message.aName);
        }
    }

    public LinkVideoApplyDialog(Context context, String choose, int maxChoose, int nightSwitch) {
        super(context, View.inflate(context, R.layout.dialog_link_apply, null), maxChoose, nightSwitch);
        setTitle(choose);
        // Runs after super so that findViewById searches the inflated content the base received.
        bindViews();
    }
}
