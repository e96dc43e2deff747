/*
 * Shows a rotating cap icon over a short-video cover fragment and lets a logged-in user collect
 * socks by tapping it. onRestoreInstanceState binds the fragment, picks the reveal delay and
 * registers for login broadcasts; onShow then finds the icon and fetches the sock state into
 * capBean. Events of type 258 reveal the icon once past the delay, unless the state is 4. Taps
 * route to collectSocks, which branches on socksStatus. A login broadcast refetches the state, and
 * onStop2 removes the registrations again.
 */
package app.zenletia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragmentActivity;
import com.sohu.qianfan.base.BaseLifecycleDelegate;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.base.view.webapp.QFWebViewConfig;
import com.sohu.qianfan.bean.ActVideoChristamsCapBean;
import com.sohu.qianfan.bean.ShortPlayBean;
import com.sohu.qianfan.shortvideo.ShortVideoCoverFragment;
import com.sohu.qianfan.shortvideo.bean.ShortVideoPlayBean;

import app.net.HttpRequest;
import app.net.ResponseCallback;
import app.runtime.Event;
import app.runtime.ResultDeserializer;
import app.stat.StatReporter;
import app.util.ToastUtils;
import app.util.UserPrefs;
import app.util2.DebounceGuard;
import com.sohu.qianfan.loginModule.module.login.ui.LoginActivityDialog;

import com.sohu.qianfan.base.view.ConfirmDialog;

import java.util.Random;
import java.util.TreeMap;

import org.json.JSONObject;

public class ChristmasCapWidget extends BaseLifecycleDelegate implements BaseFragmentActivity.ResultCallback {

    public ShortVideoCoverFragment coverFragment;
    public ImageView icon;

    /**
     * Null until the first getSocksNum response arrives; onEvent checks it, but collectSocks reads
     * it without a check.
     */
    public ActVideoChristamsCapBean capBean;
    public RotateAnimation iconAnimation;

    /**
     * Set once in onRestoreInstanceState; onEvent compares e.time against this value times 1000.
     */
    public int delaySeconds = 0;
    /**
     * Set by the first reveal in onEvent and never reset here, so the animation is not restarted
     * by later events.
     */
    public boolean capShown = false;

    @Override
    public void onRestoreInstanceState(Bundle savedState) {
        // fragment and activity come from the base delegate; the cast requires the host to be a
        // ShortVideoCoverFragment.
        coverFragment = (ShortVideoCoverFragment) fragment;
        // random delay of 1-5 seconds before the icon may appear
        delaySeconds = new Random().nextInt(5) + 1;

        activity.addResultCallback(this);

        // Each login success refetches the sock state, so a user who logged in from the icon gets
        // their own capBean.
        activity.registerReceiver(loginReceiver, new IntentFilter("com.sohu.qianfan.receiver.ACTION_LOGIN_SUCCESS"));
    }

    @Override
    public void onShow() {
        super.onShow();

        // Must run before loadCapInfo, because its response handler touches icon and
        // iconAnimation.
        setupIcon();

        loadCapInfo();
    }

    @Override
    public void onStop2() {
        activity.removeResultCallback(this);

        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // and the catch swallows that.
        try {
            activity.unregisterReceiver(loginReceiver);
        } catch (Exception e) {
            // do nothing
        }
    }

    @Override
    public void onEvent(Event e) {
        if (e.type == 258) {
            // With delaySeconds 3, only an event with time above 3000 reveals the icon; a status
            // of 4 or an earlier reveal keeps it hidden.
            if (capBean != null && capBean.socksStatus != 4 && !capShown && e.time > delaySeconds * 1000) {
                icon.setVisibility(View.VISIBLE);
                icon.startAnimation(iconAnimation);

                capShown = true;
            }
        }
    }

    public final void loadCapInfo() {
        ShortPlayBean playBean = coverFragment.playBean;

        TreeMap<String, String> tm = new TreeMap<>();
        // TreeMap keeps the query parameters ordered by key; vid is sent only when the fragment
        // has a play bean.
        tm.put("uid", UserPrefs.getUserId());
        if (playBean != null) {
            tm.put("vid", playBean.vid);
        }

        HttpRequest.get("https://api.example/event/videopromotion/v1/getSocksNum.android",
                tm).setInterceptor(ResultDeserializer.create()).enqueue(new ResponseCallback<ActVideoChristamsCapBean>() {

            @Override
            public void onSuccess(@NonNull ActVideoChristamsCapBean responseString) throws Exception {
                super.onSuccess(responseString);
                capBean = responseString;

                // Status 4 hides the icon even if onEvent already revealed it; a successful
                // collection uses the same cancel, clear and GONE steps.
                if (capBean.socksStatus == 4) {
                    iconAnimation.cancel();
                    icon.clearAnimation();
                    icon.setVisibility(View.GONE);
                }
            }

        });
    }

    public BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadCapInfo();
        }
    };

    public final void setupIcon() {
        // Loaded again on each onShow; the cast requires the animation resource to be a rotate
        // animation.
        iconAnimation = (RotateAnimation) AnimationUtils.loadAnimation(coverFragment.getContext(), R.anim.act_christmas_cap_icon);

        icon = coverFragment.getView().findViewById(R.id.actinfo_zenletia_icon);
        // Starts hidden; only onEvent makes it visible.
        icon.setVisibility(View.GONE);

        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out taps open login instead; the login broadcast then reloads capBean.
                if (!UserPrefs.isLoggedIn()) {
                    LoginActivityDialog.startLoginActivity(activity);
                    return;
                }

                // A 3000L window in DebounceGuard can drop a repeat tap before any report or
                // request is made.
                if (DebounceGuard.isDebounced(v, 3000L)) {
                    return;
                }

                StatReporter.reportSvideo(102083);

                collectSocks();
            }
        });
    }

    public final void collectSocks() {
        // Relies on capBean being set, since the icon is only revealed after that. Status 1
        // requests a sock, 2 offers the lottery page, 3 shows the daily-limit toast, and any other
        // value does nothing.
        switch (capBean.socksStatus) {
            case 1:
                TreeMap<String, String> tm = new TreeMap<String, String>();
                tm.put("uid", UserPrefs.getUserId());
                HttpRequest.get("https://api.example/event/videopromotion/v1/gainSocks.android", tm)
                        .setInterceptor(ResultDeserializer.create()).enqueue(new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(@NonNull String responseString) throws Exception {
                        // The body is parsed as JSON, its socks field goes into the success toast,
                        // and the icon is then hidden.
                        JSONObject obj = new JSONObject(responseString);

                        ToastUtils.showToastDefault(String.format("今天已成功收集%s只袜子", obj.getString("socks")));

                        iconAnimation.cancel();
                        icon.clearAnimation();
                        icon.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(int errorCode, @NonNull String errorMessage) throws Exception {
                        super.onError(errorCode, errorMessage);

                        ToastUtils.showToastDefault(errorMessage);
                    }

                    @Override
                    public void onFail(@NonNull Throwable e) {
                        super.onFail(e);
                        ToastUtils.showToastDefault("收集袜子失败");
                    }
                });
                break;

            case 2:
                // The dialog is final so the anonymous listener can dismiss it from either button.
                final ConfirmDialog dialog = new ConfirmDialog(activity, "集满5只袜子，快去抽奖吧！", R.string.cancel, R.string.socks_change);
                dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm() {
                        StatReporter.reportSvideo(102084);
                        QFWebViewConfig config = new QFWebViewConfig();
                        config.forceActivity = true;
                        // The lottery URL comes from the fetched capBean; the dialog is dismissed
                        // after the page is opened.
                        QFWebViewActivity.openUrlWithConfig(activity, capBean.lotteryUrl, config);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;

            case 3:
                ToastUtils.showToastDefault("每天最多收集5只袜子");
                break;

            default:
                break;
        }
    }
}
