/*
 * Task reward popup: shows the reward's icon, title and tip over a spinning background and lets
 * the user claim it. A claim tap checks login and a bound phone, then calls the server; on success
 * RewardRequestCallback calls startCountdown, which starts CountdownTicker, and the ticker closes
 * the dialog about three seconds later. countdown, countdownTask, confirmButton and context are
 * package-visible because those helper classes use them.
 */
package app.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.HomeRewardBean;
import com.sohu.qianfan.task.TaskActivity;
import com.sohu.qianfan.utils.ApiRequests;
import com.sohu.qianfan.utils.UserInfoStore;
import app.util2.AppUtils;

public class RewardDialog implements View.OnClickListener {

    TextView confirmButton;
    Context context;
    /**
     * Seconds left before auto-dismiss; startCountdown resets it to 3, and both startCountdown and
     * the ticker decrement it.
     */
    int countdown = 3;
    Runnable countdownTask = new CountdownTicker(this);

    private Dialog dialog;
    private ImageView backgroundView;
    private ImageView closeButton;
    private SimpleDraweeView pictureView;
    private TextView contentText;
    private TextView titleText;
    private TextView moreButton;
    private ObjectAnimator rotateAnimator;
    private HomeRewardBean reward;

    public RewardDialog(Context context, HomeRewardBean reward) {
        this.context = context;
        this.reward = reward;
    }

    /**
     * Builds the views once and binds the reward data but does not display the window; showDialog
     * does both. Each call clears the claimed state and starts a new rotation of one turn every
     * five seconds, repeating forever.
     */
    public void show() {
        if (null == dialog) {
            dialog = new Dialog(context, R.style.QFBaseDialog);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_task_reward);
            backgroundView = (ImageView) dialog.findViewById(R.id.task_reward_bg);
            closeButton = (ImageView) dialog.findViewById(R.id.task_reward_close);
            pictureView = (SimpleDraweeView) dialog.findViewById(R.id.task_reward_pic);
            contentText = (TextView) dialog.findViewById(R.id.task_reward_content);
            confirmButton = (TextView) dialog.findViewById(R.id.task_reward_btn);
            titleText = (TextView) dialog.findViewById(R.id.task_reward_title);
            moreButton = (TextView) dialog.findViewById(R.id.task_reward_more);

            moreButton.setOnClickListener(this);
            confirmButton.setOnClickListener(this);
            closeButton.setOnClickListener(this);

            // 初始化数据
            pictureView.setImageURI(Uri.parse(reward.icon));
            contentText.setText(reward.tip);
            titleText.setText(reward.title);
        }
        confirmButton.setSelected(false);
        rotateAnimator = ObjectAnimator.ofFloat(backgroundView, "rotation", 0, 359).setDuration(5000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.start();
    }

    public void showDialog() {
        show();
        dialog.show();
    }

    /**
     * Cancels the pending tick and the spin before closing, so neither keeps running for a hidden
     * window.
     */
    public void dismissDialog() {
        if (null != dialog && dialog.isShowing()) {
            confirmButton.removeCallbacks(countdownTask);
            if (null != rotateAnimator && rotateAnimator.isRunning()) {
                rotateAnimator.cancel();
            }
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return null != dialog && dialog.isShowing();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.task_reward_more:
                dismissDialog();
                // TaskActivity.start casts context, so in this branch it must be an Activity.
                if (!AppUtils.isLoggedIn()) {
                    LoginDialog.show(context, R.string.login_hints);
                } else {
                    TaskActivity.start((Activity)context);
                }
                break;
            case R.id.task_reward_close:
                dismissDialog();
                break;
            case R.id.task_reward_btn:
                // The selected button means the reward is already claimed, so a tap just closes.
                // Without login the popup closes and a login prompt opens. Without a bound phone
                // the popup stays open and a bind prompt appears. Otherwise the claim is sent with
                // the reward id.
                if (confirmButton.isSelected()) {
                    dismissDialog();
                } else if (!AppUtils.isLoggedIn()) {
                    dismissDialog();
                    LoginDialog.show(context, R.string.login_hints);
                } else if (TextUtils.isEmpty(UserInfoStore.getMobile())) {
                    MessageDialog dialog = new MessageDialog(context, "\u8bf7\u5148\u7ed1\u5b9a\u624b\u673a!", R.string.back, R.string.bind_phone);
                    dialog.setListener(new BindPhoneCallback(this, dialog));
                    dialog.show();
                } else {
                    ApiRequests.getNeighborAnchor(String.valueOf(reward.id), new RewardRequestCallback(this));
                }
                break;
        }
    }

    /**
     * Shows 3 at once, then posts the first tick a second later with countdown already at 2, so
     * the ticker shows 2, then 1, then dismisses. Selecting the button turns the next tap into a
     * plain close.
     */
    final void startCountdown() {
        countdown = 3;
        confirmButton.setSelected(true);
        confirmButton.setTextColor(Color.parseColor("#cccccc"));
        confirmButton.setText("\u9886\u53d6\u6210\u529f(" + countdown + "S)");

        countdown--;
        confirmButton.postDelayed(countdownTask, 1000L);
    }
}
