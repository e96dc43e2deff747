/*
 * Anchor-side invite dialog, anchored at the bottom in portrait and on the right in landscape. In
 * landscape its two buttons are also stacked vertically. The invite key button requests a key,
 * reads the "content" field of the JSON reply, copies it to the clipboard and shows a success or
 * failure toast. The invite fans button opens a fan search sheet for the current room, provided
 * the context is a FragmentActivity.
 */
package com.sohu.qianfan.live.ui.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;
import app.live.controller.LiveDataManager;
import app.live2.OrientationManager;
import com.sohu.qianfan.live.ui.fragments.LiveShowFansSearchFragment;
import app.live.control.BlurBackgroundManager;
import app.net.ResponseCallback;
import com.sohu.qianfan.utils.LiveApi;

import app.util.ToastUtils;

import app.log.qf.Logger;

import org.json.JSONException;

/**
 * 类描述：直播间主播端：邀请弹窗
 */
@NBSInstrumented
public class LiveShowPublishInviteDialog extends BaseGravityDialog implements View.OnClickListener {
    /**
     * Tag for error logs written by the key request callbacks.
     */
    private static final String TAG = "private/LiveShowPublishInviteDialog";

    private LiveShowFansSearchFragment fansSearchFragment;


    public LiveShowPublishInviteDialog(Context context) {
        super(context);
        // Connects the base dialog's contentView to the shared blur background.
        BlurBackgroundManager.getInstance().onBlurUpdate(contentView, 105, false);
    }

    @Override
    public int getDefaultGravity(){
        // Landscape gives Gravity.RIGHT; anything else gives Gravity.BOTTOM.
        return OrientationManager.getInstance().isLandscape() ? Gravity.RIGHT : Gravity.BOTTOM;
    }

    @Override
    public void onContentReady(View view) {
        LinearLayout mContainer = (LinearLayout) view.findViewById(R.id.ll_publish_invite);
        mContainer.findViewById(R.id.tv_invite_fans).setOnClickListener(this);
        mContainer.findViewById(R.id.tv_invite_key).setOnClickListener(this);
        // Landscape stacks the two buttons vertically, portrait puts them side by side.
        mContainer.setOrientation(OrientationManager.getInstance().isLandscape()?LinearLayout.VERTICAL:LinearLayout.HORIZONTAL);
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.dialog_publish_invite;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        Resources resources;
        switch (v.getId()) {
            case R.id.tv_invite_key://邀请码
                // Resources are read before the asynchronous call so the callbacks can look up
                // toast strings.
                resources = context.getResources();
                // The key is requested with an empty first argument.
                LiveApi.getInviteKey("", new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(@NonNull String body) throws Exception {
                        handleInviteKey(body);
                    }

                    public void handleInviteKey(@NonNull String body) throws JSONException {
                        // optString returns "" when "content" is missing, so an empty string is
                        // copied in that case; a body that is not JSON makes init throw
                        // JSONException out of onSuccess.
                        String content = NBSJSONObjectInstrumentation.init(body).optString("content");
                        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        // Uses the older text-only android.text.ClipboardManager, whose setText
                        // replaces the clip.
                        cmb.setText(content);
                        ToastUtils.showToastWithLength(resources.getString(R.string.copy_invite_key_success),0);
                    }

                    @Override
                    public void onError(int status, @NonNull String errMsg) {
                        // A server-side error status and message are logged, and then the failure
                        // toast is shown.
                        Logger.e(TAG, "status:" + status + "errMsg:" + errMsg);
                        ToastUtils.showToastWithLength(resources.getString(R.string.copy_invite_key_failed),0);
                    }

                    @Override
                    public void onFail(@NonNull Throwable e) {
                        // A request that fails with a throwable shows the same failure toast as a
                        // server error.
                        Logger.e(TAG, "errMsg:", e);
                        ToastUtils.showToastWithLength(resources.getString(R.string.copy_invite_key_failed),0);
                    }
                });
                break;
            case R.id.tv_invite_fans://邀请粉丝
                // With any other context type this button does nothing.
                if (context instanceof FragmentActivity) {
                    FragmentActivity activity = ((FragmentActivity) context);
                    // Built for the current room id, and assigned to the field again only when no
                    // fan search sheet is showing.
                    if (fansSearchFragment == null || !fansSearchFragment.isAdded()) {
                        fansSearchFragment = LiveShowFansSearchFragment.newInstance(LiveDataManager.getInstance().getRoomId());
                        // Shown through the activity's support fragment manager under a fixed tag.
                        fansSearchFragment.show(activity.getSupportFragmentManager(), "LiveShowFansSearchFragment");
                    }
                }
                break;
        }
        // Paired with the enter call at the top, so it runs after either branch or neither.
        NBSEventTraceEngine.onClickEventExit();
    }
}
