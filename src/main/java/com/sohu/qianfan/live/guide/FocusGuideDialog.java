/*
 * Shows a follow prompt with the current anchor's avatar and name, using the landscape layout
 * anchored to the right in landscape and the portrait layout anchored to the bottom otherwise, and
 * closes itself after a timeout. show starts a 5000 ms auto-dismiss, and the button asks
 * FocusManager to follow. When a FocusManager.FocusCallbackImpl event arrives and RoomInfoManager
 * reports the anchor as followed, the button is disabled and relabelled, and the timeout is cut to
 * 450 ms. Every timeout goes through one Runnable posted on focusButton, so onContentReady must
 * have set focusButton before show, dismiss or scheduleAutoDismiss run.
 */
package com.sohu.qianfan.live.guide;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import app.image.ConfigHolder;

import org.greenrobot.eventbus.Subscribe;

import app.live2.RoomInfoManager;
import app.live2.OrientationManager;
import app.live.control.FocusManager;

public class FocusGuideDialog extends BaseGravityDialog implements View.OnClickListener {
    public Button focusButton;
    public CircleImageView avatar;
    public TextView nickname;
    /**
     * The task checks state again when it fires, because after the delay the dialog may already be
     * hidden or its activity finishing or destroyed; in those cases dismiss is skipped.
     */
    public Runnable autoDismissTask = new Runnable() {
        @Override
        public void run() {
            if (isShowing() && isDialogContextValid(FocusGuideDialog.this)) {
                FocusGuideDialog.this.dismiss();
            }
        }
    };

    public FocusGuideDialog(Context context) {
        super(context);
    }

    /**
     * Returns false when the context field is null or not an Activity, so only a live Activity
     * counts as valid.
     */
    public final boolean isContextValid() {
        return !(context == null || !(context instanceof Activity)
                || ((Activity) context).isFinishing()
                || ((Activity) context).isDestroyed());
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Drops any pending auto-dismiss so the task cannot fire later against a dialog that is
        // already closed.
        focusButton.removeCallbacks(autoDismissTask);
    }

    @Override
    public int getWindowAnimation() {
        return 0;
    }

    @Override
    public int getLayoutRes(Context context) {
        return isLandscape() ? R.layout.dialog_newbie_guide_landscape : R.layout.dialog_newbie_guide;
    }

    @Override
    public void onContentReady(View root) {
        avatar = root.findViewById(R.id.civ_guide_avatar);
        nickname = root.findViewById(R.id.tv_guide_nickname);
        focusButton = root.findViewById(R.id.btn_guide_focus);
        focusButton.setOnClickListener(this);
        ConfigHolder.getFreshConfig().setErrorResource(R.drawable.ic_error_default_header).displayWithDefaults(getUserInfo().getAvatar2(), avatar);
        nickname.setText(getUserInfo().getAnchorName());
    }

    @Override
    public int getDefaultGravity() {
        return isLandscape() ? Gravity.RIGHT : Gravity.BOTTOM;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_guide_focus) {
            FocusManager.getInstance().follow(context);
        }
    }

    @Subscribe
    public void onFocus(FocusManager.FocusCallbackImpl event) {
        // Acts only when RoomInfoManager reports the follow as done, whatever the event says.
        if (getUserInfo().isFocusingAnchor()) {
            focusButton.setEnabled(false);
            focusButton.setText(R.string.follow);
            // Replaces the remaining 5000 ms timeout with 450 ms, so the disabled, relabelled
            // button stays briefly visible before the dialog closes.
            scheduleAutoDismiss(450);
        }
    }

    @Override
    public void show() {
        super.show();
        scheduleAutoDismiss(5000);

    }

    /**
     * Removing the task first keeps at most one pending, so the latest delay wins; for example,
     * the 450 ms from onFocus replaces the 5000 ms from show. Nothing is posted while the dialog
     * is not showing.
     */
    public final void scheduleAutoDismiss(long delay) {
        focusButton.removeCallbacks(autoDismissTask);
        if (isShowing()) {
            focusButton.postDelayed(autoDismissTask, delay);
        }
    }

    public static boolean isDialogContextValid(FocusGuideDialog dialog) {
        return dialog.isContextValid();
    }

    public final RoomInfoManager getUserInfo() {
        return RoomInfoManager.getInstance();
    }

    public final boolean isLandscape() {
        return OrientationManager.getInstance().isLandscape();
    }
}
