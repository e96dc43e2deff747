/*
 * Displays a live PK match between the bound anchor and an opponent: names, win streaks, power
 * totals, a 3-2-1 start badge and a mm:ss countdown of the match. bindMatch fills the views,
 * decides which side of GameProcessInfo belongs to the anchor, and starts the start badge on the
 * UI thread and the match countdown on a java.util.Timer thread. setPower and showResult then
 * update the same views using the side chosen there, so bindMatch must run first. The timer thread
 * passes each label to the UI thread through posted runnables, and cancelCountdown stops it on
 * rebind and on detach.
 */
package com.sohu.qianfan.live.module.pkgame;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.qianfan.R;
import app.runtime.DeviceInfo;
import app.util.UserPrefs;
import com.sohu.qianfan.base.view.ConfirmDialog;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.base.view.webapp.QFWebViewConfig;
import com.sohu.qianfan.base.view.webapp.QFWebViewDialog;
import app.live2.RoomLauncher;
import com.sohu.qianfan.live.module.pkgame.bean.GameProcessInfo;
import app.util2.DensityUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import ui.DrawableCache;

/**
 * 游戏过程布局
 */
public class GameProcessLayout extends RelativeLayout {

    private TextView seasonText;
    private TextView countdownText;
    private TextView player1NameText;
    private TextView player1GainText;
    private TextView player2NameText;
    private TextView player2GainText;
    private TextView player1StreakText;
    private TextView player2StreakText;

    private ImageView statusImage;
    /**
     * True when the bound anchor is the GameProcessInfo "from" side; player1 views then show
     * from-side data and player2 views to-side data, reversed when false.
     */
    private boolean isLeftPlayer;
    private long power1;
    private long power2;
    private String anchorUid;
    private boolean showAsDialog;
    private String url;
    /**
     * Room of the opponent side, chosen in bindMatch and opened by enterOpponentRoom.
     */
    private String roomId;

    public GameProcessLayout(Context context) {
        super(context);
    }

    public GameProcessLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameProcessLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GameProcessLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        seasonText = (TextView) findViewById(R.id.tv_pkgame_season);
        countdownText = (TextView) findViewById(R.id.tv_pkgame_countdown);
        player1NameText = (TextView) findViewById(R.id.tv_pkgame_player1);
        player1GainText = (TextView) findViewById(R.id.tv_pkgame_player1_gain);
        player2NameText = (TextView) findViewById(R.id.tv_pkgame_player2);
        player2GainText = (TextView) findViewById(R.id.tv_pkgame_player2_gain);
        player1StreakText = (TextView) findViewById(R.id.tv_pkgame_player1_streak);
        player2StreakText = (TextView) findViewById(R.id.tv_pkgame_player2_streak);
        statusImage = (ImageView) findViewById(R.id.iv_pkgame_status);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action a tap takes follows the showAsDialog flag passed to bindMatch.
                if (showAsDialog) {
                    openWebUrl(url);
                } else {
                    enterOpponentRoom();
                }
            }
        });
    }

    private void enterOpponentRoom() {
        // The opponent is always shown in the player2 views, so its name is read from there; an
        // empty name, as before bindMatch, makes the tap do nothing.
        String nickName = player2NameText.getText().toString();
        if (TextUtils.isEmpty(nickName)) return;
        final ConfirmDialog dialog = new ConfirmDialog(getContext(), "进入 " + nickName + " 的房间", R.string.cancel, R.string.confirm);
        dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onConfirm() {
                RoomLauncher.launchDefault(roomId, getContext());
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void openWebUrl(String url) {
        // Nothing opens unless an anchor uid is known and the URL contains "http".
        if (TextUtils.isEmpty(anchorUid) || TextUtils.isEmpty(url) || !url.contains("http")) {
            return;
        }
        QFWebViewConfig webConfig = new QFWebViewConfig();
        Map<String, String> params = new HashMap<>();
        // Query parameters sent to the page: the signed-in user's id, the anchor uid and the app
        // version.
        params.put("useruid", UserPrefs.getUserId());
        params.put("anchoruid", anchorUid);
        params.put("var", DeviceInfo.getInstance().getVersion());
        if (showAsDialog) {
            webConfig.showHeader = false;
            webConfig.height = Gravity.BOTTOM;
            webConfig.width = DensityUtil.getInstance(getContext()).getScreenHeight() / 2;
            webConfig.params = params;
            webConfig.backgroundColor = R.color.transparent;
            QFWebViewDialog dialog = QFWebViewDialog.createWithConfig(url, webConfig);
            Context context = getContext();
            // The web dialog is shown through a FragmentManager, so it opens only when the context
            // is a FragmentActivity; otherwise nothing is shown.
            if (context instanceof FragmentActivity) {
                dialog.show(((FragmentActivity) context).getSupportFragmentManager(), QFWebViewDialog.TAG);
            }
        } else {
            webConfig.params = params;
            webConfig.fullWindow = true;
            QFWebViewActivity.openUrlWithConfig(getContext(), url, webConfig);
        }
    }

    public void bindMatch(String season, boolean showAsDialog, String anchorUid, String url, GameProcessInfo processInfo) {
        this.showAsDialog = showAsDialog;
        this.anchorUid = anchorUid;
        this.url = url;
        // Example: when anchorUid equals processInfo.from, the anchor is the left player and
        // roomId is toRoomId, the other side's room.
        roomId = TextUtils.equals(anchorUid, processInfo.from) ? processInfo.toRoomId : processInfo.fromRoomId;
        isLeftPlayer = TextUtils.equals(this.anchorUid, processInfo.from);
        player1NameText.setText(isLeftPlayer ? processInfo.fromNickName : processInfo.toNickName);
        player2NameText.setText(isLeftPlayer ? processInfo.toNickName : processInfo.fromNickName);
        int streak1 = isLeftPlayer ? processInfo.fromWinTimes : processInfo.toWinTimes;
        int streak2 = isLeftPlayer ? processInfo.toWinTimes : processInfo.fromWinTimes;
        setStreakView(player1StreakText, streak1);
        setStreakView(player2StreakText, streak2);
        if (processInfo.startTime > 0 && processInfo.endTime > 0 && processInfo.currentTime > 0) {
            // Timing needs all three timestamps to be positive. Example: start 10000, current 7500
            // and end 70000 leave 2500 ms before the start, so the 3-2-1 badge runs now and a
            // 60000 ms match countdown begins after a 2500 ms delay. With current 20000 the value
            // is -10000: no badge is shown, and the remaining 50000 ms are counted with the delay
            // clamped to 0.
            long remainingMillis = processInfo.startTime - processInfo.currentTime;
            if (remainingMillis > 0) {
                startCountdown(remainingMillis);
            }
            scheduleCountdown(remainingMillis > 0 ? processInfo.endTime - processInfo.startTime : processInfo.endTime - processInfo.currentTime, remainingMillis);
        }
    }

    public void showResult(int result) {
        // Player 1's streak view is reused as the result badge and player 2's is hidden: a
        // positive result shows the winner drawable, a negative one the loser drawable, zero the
        // dogfall drawable.
        player1StreakText.setText("");
        player2StreakText.setText("");
        player1StreakText.setVisibility(VISIBLE);
        player2StreakText.setVisibility(GONE);
        player1StreakText.setBackgroundResource(result > 0 ? R.drawable.ic_pkw_winner : result < 0 ? R.drawable.ic_pkw_loser : R.drawable.ic_pkw_dogfall);
    }

    private void setStreakView(TextView view, int streak) {
        // A zero or negative streak hides the view; a streak of 3 fills the pkgame_streak_times
        // string with "3".
        if (streak > 0) {
            view.setBackgroundResource(R.drawable.bg_pkw_winning_streak);
            view.setVisibility(VISIBLE);
            view.setText(getResources().getString(R.string.pkgame_streak_times, streak + ""));
        } else {
            view.setVisibility(GONE);
        }
    }

    public void setPower(GameProcessInfo processInfo) {
        // fromPower and toPower go to the left and right views according to isLeftPlayer from the
        // last bindMatch.
        power1 = processInfo.fromPower;
        power2 = processInfo.toPower;
        if (isLeftPlayer) {
            player1GainText.setText(String.valueOf(power1));
            player2GainText.setText(String.valueOf(power2));
        } else {
            player1GainText.setText(String.valueOf(power2));
            player2GainText.setText(String.valueOf(power1));
        }
    }

    /**
     * Match time still to count, set by scheduleCountdown and lowered by 1000 on each timer tick.
     */
    private long remainingMillis;
    private Timer timer;
    private TimerTask timerTask;
    private Runnable countdownTask;
    /**
     * Latest mm:ss text, written on the timer thread and read by updateCountdownTask on the UI
     * thread.
     */
    private String countdownLabel;
    private Runnable updateCountdownTask;

    private void startCountdown(long remainingMillis) {
        // Splits the time before the start into equal steps: 2500 ms gives 3 steps of 833 ms, 1500
        // ms gives 2 of 750 ms, and 800 ms gives one step of 800 ms. At 500 ms or less there are 0
        // steps, so the in-progress image is shown and the animation is skipped.
        int countdownSecond = 0;
        long animSecond = 0;
        if (remainingMillis > 2000) {
            countdownSecond = 3;
            animSecond = remainingMillis / 3;
        } else if (remainingMillis > 1000) {
            countdownSecond = 2;
            animSecond = remainingMillis / 2;
        } else if (remainingMillis > 500) {
            countdownSecond = 1;
            animSecond = remainingMillis;
        }
        showCountdown(animSecond, countdownSecond);
        startAnimation(animSecond, countdownSecond);
    }

    private synchronized void scheduleCountdown(long remainingMillis, long delayMillis) {
        this.remainingMillis = remainingMillis;
        if (delayMillis < 0) {
            delayMillis = 0;
        }
        // Any earlier timer is stopped first, and because cancelCountdown nulls both fields, a new
        // Timer and TimerTask are created below; a cancelled Timer or TimerTask cannot be
        // scheduled again.
        cancelCountdown();
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Each tick formats the current value before subtracting 1000, so a 60000 ms
                    // countdown shows 01:00 first and reaches 00:00 about 60 seconds later.
                    countdownLabel = formatTime(GameProcessLayout.this.remainingMillis);
                    if (GameProcessLayout.this.remainingMillis <= 0) {
                        GameProcessLayout.this.remainingMillis = 0L;
                        countdownText.post(updateCountdownTask);
                        // Only the task that is still current may cancel the timer, so a tick from
                        // a replaced task cannot stop a countdown started by a later
                        // scheduleCountdown.
                        synchronized (GameProcessLayout.this) {
                            if (GameProcessLayout.this.timerTask == this) {
                                GameProcessLayout.this.cancelCountdown();
                            }
                        }
                        return;
                    }
                    // The UI runnable is created once and reused; it shows whatever countdownLabel
                    // holds at the moment it runs.
                    if (GameProcessLayout.this.updateCountdownTask == null) {
                        GameProcessLayout.this.updateCountdownTask = new Runnable() {
                            @Override
                            public void run() {
                                countdownText.setText(countdownLabel);
                            }
                        };
                    }
                    countdownText.post(GameProcessLayout.this.updateCountdownTask);
                    GameProcessLayout.this.remainingMillis -= 1000;
                }
            };
        }
        // Ticks repeat every 1000 ms, starting after delayMillis.
        timer.schedule(timerTask, delayMillis, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer thread so it no longer posts to the views of a detached layout.
        cancelCountdown();
    }

    private synchronized void cancelCountdown() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private String formatTime(long millis) {
        long seconds;
        long minutes;
        String prefixMinute;
        String prefixSecond;
        if (millis > 0) {
            // Example: 65000 ms is 1 minute and 5 seconds, giving "01:05"; minutes are not capped
            // at two digits, so 6000000 ms gives "100:00", and zero or less gives "00:00".
            seconds = millis / 1000;
            minutes = seconds / 60;
            seconds %= 60;
            prefixMinute = minutes < 10 ? "0" + minutes : "" + minutes;
            prefixSecond = seconds < 10 ? "0" + seconds : "" + seconds;
        } else {
            prefixMinute = "00";
            prefixSecond = "00";
        }
        return prefixMinute + ":" + prefixSecond;
    }

    private AnimationSet animSet;
    private Animation scaleAnim;
    private Animation alphaAnim;

    private void startAnimation(long millis, int repeatTimes) {
        if (repeatTimes <= 0) return;
        if (animSet == null) {
            // Built once and reused by later calls, the set shrinks the status image from full to
            // half size around its center while fading it in from 0.45 to full opacity.
            animSet = new AnimationSet(true);
            scaleAnim = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            scaleAnim.setRepeatMode(Animation.RESTART);
            alphaAnim = new AlphaAnimation(0.45f, 1.0f);
            alphaAnim.setRepeatMode(Animation.RESTART);
            animSet.addAnimation(scaleAnim);
            animSet.addAnimation(alphaAnim);
        }
        // The repeat count is repeatTimes - 1, so the pulse plays once per step; 3 steps of 833 ms
        // play it three times.
        scaleAnim.setRepeatCount(repeatTimes - 1);
        scaleAnim.setDuration(millis);
        alphaAnim.setRepeatCount(repeatTimes - 1);
        alphaAnim.setDuration(millis);
        statusImage.startAnimation(animSet);
    }

    private void showCountdown(long millis, int times) {
        // A pending badge runnable is removed first so two countdowns never interleave on the
        // status image.
        if (countdownTask != null) {
            statusImage.removeCallbacks(countdownTask);
            countdownTask = null;
        }
        if (times <= 0) {
            statusImage.setImageResource(R.drawable.ic_pkw_pking);
            return;
        }
        countdownTask = new CountdownRunnable(times, millis);
        statusImage.post(countdownTask);
    }

    private void setCountdownRes(int countdownTime) {
        int countdownRes = 0;
        if (countdownTime > 0) {
            // The drawable is resolved by name, e.g. 3 gives ic_pkw_count3; a non-positive id
            // leaves the current image unchanged.
            countdownRes = DrawableCache.getResourceId("@drawable/ic_pkw_count" + countdownTime, getContext());
            if (countdownRes > 0) {
                statusImage.setImageResource(countdownRes);
            }
        } else {
            statusImage.setImageResource(R.drawable.ic_pkw_pking);
        }
    }

    /**
     * Counts the status image down from remaining to 0, posting itself every interval. With 3 and
     * 833 ms it shows count3 at 0 ms, count2 at 833, count1 at 1666 and the in-progress image at
     * 2499, then stops.
     */
    private class CountdownRunnable implements Runnable {

        private int remaining;
        private long interval;

        public CountdownRunnable(int remaining, long interval) {
            this.remaining = remaining;
            this.interval = interval;
        }

        @Override
        public void run() {
            setCountdownRes(remaining);
            remaining--;
            if (remaining >= 0) {
                statusImage.postDelayed(this, interval);
            }
        }
    }
}
