/*
 * A full-width bottom panel with a follow button for the space owner given by uid. The button's
 * label is also its state: updateFocusButton writes one of two strings, and onClick reads the
 * label back to choose the request. The request goes through QianfanApi.followOrUnfollow, and a
 * success sends a "focus_change" broadcast. The panel registers itself as the activity's result
 * callback, and onEvent relabels the button for events of type 2. The constructor posts that
 * registration, and removePanel undoes it.
 */
package com.sohu.qianfan.space.view;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragmentActivity;
import com.sohu.qianfan.base.bean.SpaceHeadBean;

import app.net.ResponseCallback;
import app.runtime.Event;
import app.stat.StatReporter;
import app.util.ToastUtils;
import app.util.UserPrefs;
import app.util2.DensityUtil;
import com.sohu.qianfan.loginModule.module.login.ui.LoginActivityDialog;
import app.util2.QianfanApi;
import app.util2.ResourceUtils;

import com.sohu.qianfan.base.view.ConfirmDialog;

import androidx.core.content.ContextCompat;

public class BottomUserPanel extends PopupWindow implements View.OnClickListener, BaseFragmentActivity.ResultCallback {

    /**
     * Set only while a request with focus false is in flight, and cleared in onFinish.
     */
    public boolean requesting = false;

    public BaseFragmentActivity activity;

    public View contentView;
    /**
     * 加关注按钮
     */
    public TextView focusButton;

    public View coordinatorView;

    public String uid;

    /**
     * Read from the activity's value slot 1 at construction. When it is null, the button keeps its
     * label from the layout until an event arrives.
     */
    public SpaceHeadBean headBean;

    public BottomUserPanel(BaseFragmentActivity activity, String uid) {
        this.activity = activity;
        this.uid = uid;
        headBean = (SpaceHeadBean) this.activity.getValue(1);
        contentView = LayoutInflater.from(this.activity)
                .inflate(R.layout.popupwindow_space_user_panel,null);
        coordinatorView = this.activity.findViewById(R.id.space_coordinatorlayout);
        if(coordinatorView==null) throw new IllegalStateException("Please check your activity " +
                "layout that is include id space_coordinatorlayout?");

        setContentView(contentView);
        setWidth(DensityUtil.getScreen(this.activity).getWidth());
        setHeight(DensityUtil.dpToPx(activity,50.0F));
        setAnimationStyle(R.style.bottomAlphaDialogWindowAnim);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        focusButton = (TextView) contentView.findViewById(R.id.tv_space_focus);
        focusButton.setOnClickListener(this);
        if(headBean!=null) updateFocusButton(headBean.like);
        // The registration is posted to the anchor view's queue, so it runs after the constructor
        // returns. dismiss does not undo it; only removePanel does.
        coordinatorView.post(new Runnable() {
            @Override
            public void run() {
                BottomUserPanel.this.activity.addResultCallback(BottomUserPanel.this);
            }
        });

        update();
    }

    /**
     * 发送取消关注或加关注的请求到服务器
     * @param focus 取消关注还是关注
     */
    public final void sendFocusRequest(final boolean focus) {
        // Requests with focus true leave requesting untouched.
        if (!focus) requesting = true;
        QianfanApi.followOrUnfollow(focus, uid, new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String s) throws Exception {

                //即刻更改UI
                Intent intent = new Intent("focus_change");
                // This callback does not relabel the button. The label changes only through
                // updateFocusButton, called from the constructor and from onEvent. The broadcast
                // carries the requested state and the uid.
                intent.putExtra("focus", focus);
                intent.putExtra("uid", uid);
                activity.sendBroadcast(intent);
                // A stat is reported only for successful requests with focus true.
                if (focus) StatReporter.report(107009, 107, "");
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                if (focus) ToastUtils.showToastDefault("");
                else ToastUtils.showToastDefault("");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish is where the flag is cleared, so requesting ends false whether the
                // request succeeded or failed.
                if (requesting) requesting = false;
            }
        });
    }

    /**
     * true shows R.string.follow in grey, and false shows R.string.unfollow in the theme colour.
     * onClick compares the label with R.string.unfollow, so the two strings must differ or every
     * click takes the same branch.
     */
    public final void updateFocusButton(boolean fo) {
        if (fo) {
            focusButton.setText(ResourceUtils.getString2(R.string.follow));
            focusButton.setTextColor(ContextCompat.getColor(activity,R.color.common_999999));
        } else {
            focusButton.setText(ResourceUtils.getString2(R.string.unfollow));
            focusButton.setTextColor(ContextCompat
                    .getColor(activity,R.color.app_theme_pressed));
        }
    }

    @Override
    public void onEvent(Event event) {
        // Events of any other type are ignored. For type 2, event.focus sets both the label and
        // the toast text.
        if (event.type == 2) {
            updateFocusButton(event.focus);
            if (event.focus)
                ToastUtils.showToastDefault(ResourceUtils.getString2(R.string.follow));
            else ToastUtils.showToastDefault(
                    ResourceUtils.getString2(R.string.unfollow_success));
        }
    }

    @Override
    public void onClick(View v) {
        // A user who is not logged in gets the login screen and no request is sent.
        if(!UserPrefs.isLoggedIn()) {
            LoginActivityDialog.startLoginActivity(activity);
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_space_focus) {
            final boolean unfollow = ResourceUtils.getString2(R.string.unfollow)
                    .equals(focusButton.getText());
            // The label equals R.string.unfollow when the last state was false, and then focus
            // true is sent at once. Otherwise the user must confirm, and focus false is sent.
            if (unfollow) sendFocusRequest(unfollow);
            else {
                final ConfirmDialog dialog = new ConfirmDialog(activity,
                        R.string.unfollow_if, R.string.cancel, R.string.sure);
                dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm() {
                        dialog.dismiss();
                        sendFocusRequest(unfollow);
                    }

                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void removePanel() {
        activity.removeResultCallback(this);
    }

    /**
     * The show is posted to the anchor's queue, so it runs later on the UI thread and not inside
     * this call.
     */
    public void showPanel() {
        coordinatorView.post(new Runnable() {
            @Override
            public void run() {
                showAtLocation(coordinatorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
    }

}
