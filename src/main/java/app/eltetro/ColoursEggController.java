/*
 * Drives a single egg button in a live room through a server-fed cycle. fetchEgg loads the current
 * egg, then a one-second CountdownTask counts its seconds down on the button, and at zero a
 * delayed runnable marks the egg claimable. Pushed updates arrive through onEggUpdate, which
 * either patches currentEgg or refetches when the egg id no longer matches. A click on a claimable
 * egg calls grabEgg, and each successful grab raises pendingCount; a later type 4 update spends
 * one of those to fetch and show the prize. Every timer is posted on the button itself, so
 * cancelling means removing it from the button, and currentEgg is the state all tasks read.
 */
package app.eltetro;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.live.module.envelope.ColoursEggBean;
import app.live.controller.LiveDataManager;
import com.sohu.qianfan.live.module.envelope.ColoursEgg2FocusDialog;
import com.sohu.qianfan.live.module.envelope.ColoursEggResultDialog;

import app.live.control.LiveStatisticManager;
import app.live2.RoomInfoManager;
import app.log.qf.Logger;
import app.util.ToastUtils;
import app.util2.DensityUtil;
import com.sohu.qianfan.loginModule.module.login.ui.LoginActivityDialog;
import app.util2.QianfanApi;
import app.net.ResponseCallback;
import ui.DrawableCache;

import org.json.JSONObject;

/**
 * describe：彩蛋逻辑管理
 */

public class ColoursEggController {
    /**
     * Each CountdownTask tick and the six-second fallback in updateButtonStyle are built from this
     * value.
     */
    public final int tickInterval = 1000;//倒计时间隔1000ms
    public final int nextEggDelay = tickInterval + 200;//延迟间隔
    public final int secondMillis = 1000;

    public final int goldEggType = 2;//金彩蛋类型
    /**
     * Set locally when the countdown ends and also compared against statuses sent by the server.
     */
    public final int countdownStatus = 3;//彩蛋状态，可领取
    /**
     * Status of an egg still counting down; onEggUpdate and startCountdown use the same value as
     * the literal 2.
     */
    public final int countingStatus = 2;

    public TextView button;//彩蛋按钮
    /**
     * Round badge for the queue count, created lazily in createLiningBadge and null until a count
     * of at least 1 arrives.
     */
    public TextView liningBadge;
    public TextView openingLabel;//正在打开label
    /**
     * Created on first startCountdown and reused, so removing it from the button cancels any tick
     * still queued.
     */
    public CountdownTask countdownTask;
    /**
     * The egg every task and update reads; null means nothing is loaded, and a click then triggers
     * reset.
     */
    public ColoursEggBean currentEgg;
    public Runnable countdownDelayTask;
    public Runnable nextEggTask;
    public ColoursEggResultDialog resultDialog;
    /**
     * Number of successful grabs whose prize has not been fetched yet; each type 4 update spends
     * one.
     */
    public int pendingCount;
    public String roomId;

    public ColoursEggController(TextView button, String roomId) {
        this.button = button;
        this.roomId = roomId;

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no egg loaded, a click refetches instead of grabbing.
                if (currentEgg != null)
                    grabEgg(currentEgg);
                else
                    reset();
            }
        });
    }

    /**
     * 重置彩蛋
     */
    public void reset() {
        // The copy held by LiveDataManager is cleared too, so it does not keep the old egg while
        // the new one loads.
        currentEgg = null;
        LiveDataManager.getInstance().setColoursEgg(null);
        // Every queued timer is cancelled before fetching, so no stale tick or delayed reset runs
        // against the new egg.
        cancelPendingTasks();
        hideBadges();
        fetchEgg();
    }

    /**
     * 更新彩蛋状态
     */
    public void onEggUpdate(@NonNull ColoursEggBean eggBean) {
        // Types 1 and 2, and type 3 unless its status is 2, describe the egg already loaded and
        // need a matching egg id; a type 3 with status 2 replaces the egg, and type 4 skips the
        // check.
        if ((eggBean.type == 3 && eggBean.status != 2) || eggBean
                .type == 2 || eggBean.type == 1) {
            if (currentEgg == null || !TextUtils.equals(currentEgg.eggId, eggBean.eggId)) {
                Logger.log("egg", "error status -- type:" + eggBean.type);
                // A mismatch means local state is out of date, so the whole egg is reloaded rather
                // than patched.
                fetchEgg();
                return;
            }
        }
        switch (eggBean.type) {
            case 3:
                changeEggStatus(eggBean);
                break;
            case 4:
                requestEggInfo(eggBean);
                break;
            // Type 2 corrects the remaining seconds and restarts the countdown from that value.
            case 2:
                currentEgg.left = eggBean.left;
                startCountdown(currentEgg.eggType, currentEgg.left);
                break;
            case 1:
                currentEgg.liningNum = eggBean.liningNum;
                showLiningNum(currentEgg.liningNum);
                break;
        }

    }

    /**
     * 改变彩蛋的状态
     */
    public final void changeEggStatus(@NonNull ColoursEggBean eggBean) {
        // Claimable: both countdown runnables are removed so the button is not turned back into a
        // number, and clockNum then sets when nextEggTask fires.
        if (eggBean.status == countdownStatus) {
            currentEgg.status = countdownStatus;
            currentEgg.clockNum = eggBean.clockNum;
            button.removeCallbacks(countdownTask);
            button.removeCallbacks(countdownDelayTask);
        } else {
            // Any other status replaces the egg: views are hidden, the pending next-egg task
            // dropped, and startCountdown makes the button visible again.
            hideBadges();
            button.removeCallbacks(nextEggTask);
            currentEgg = eggBean;
            startCountdown(eggBean.eggType, eggBean.left);
        }
        Logger.log("egg", "changeEggStatus -- status:" + eggBean.status + " clockNum "
                + currentEgg.clockNum);
        // Runs after either branch; for a claimable egg this also schedules nextEggTask.
        updateButtonStyle(currentEgg.status, currentEgg.eggType);

        // A negative liningNum leaves the existing badge untouched.
        if (eggBean.liningNum >= 0) {
            currentEgg.liningNum = eggBean.liningNum;
            showLiningNum(eggBean.liningNum);
        }
    }

    /**
     * 取消倒计时任务等待任务
     */
    public void cancelPendingTasks() {
        if (button == null)
            return;
        if (countdownTask != null)
            button.removeCallbacks(countdownTask);
        if (nextEggTask != null)
            button.removeCallbacks(nextEggTask);
        if (countdownDelayTask != null)
            button.removeCallbacks(countdownDelayTask);
    }

    /**
     * 获取当前彩蛋信息
     */
    public void fetchEgg() {
        QianfanApi.fetchRedEggInit(roomId, new ResponseCallback<ColoursEggBean>() {
            @Override
            public void onSuccess(@NonNull ColoursEggBean bean) throws Exception {
                if (bean != null) {
                    currentEgg = bean;
                    LiveDataManager.getInstance().setColoursEgg(bean);
                    // For an egg not yet claimable, left is the seconds to count down; for a
                    // claimable one it is reused as clockNum, the window that delays nextEggTask.
                    if (bean.status != countdownStatus) {
                        startCountdown(currentEgg.eggType, currentEgg.left);
                    } else {
                        currentEgg.clockNum = bean.left;
                    }
                    // If left was not positive, startCountdown has already marked the egg
                    // claimable and styled it; this second call still leaves one nextEggTask
                    // queued, because prepareNextEggTask removes the earlier posting.
                    updateButtonStyle(bean.status, currentEgg.eggType);
                    showLiningNum(currentEgg.liningNum);
                } else {
                    hideBadges();
                }
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                hideBadges();
            }


        });
    }

    /**
     * 开始彩蛋总倒计时
     *
     * @param left 剩余秒数
     */
    public final void startCountdown(int eggType, long left) {
        // Reusing one task and removing it first keeps a single tick chain alive when the
        // countdown restarts.
        if (countdownTask == null) {
            countdownTask = new CountdownTask();
        } else
            button.removeCallbacks(countdownTask);
        countdownTask.setRemaining(left);
        // Example: left 12 posts the task at once with status 2 styling; left 0 skips ticking and
        // marks the egg claimable straight away.
        if (left > 0) {
            button.post(countdownTask);
            updateButtonStyle(2, eggType);
        } else {
            currentEgg.status = countdownStatus;
            updateButtonStyle(countdownStatus, eggType);
        }
        button.setVisibility(View.VISIBLE);
    }

    /**
     * 尝试领取彩蛋
     */
    public final void grabEgg(final ColoursEggBean eggBean) {
        // The statistics count is reported on every click, before any check.
        LiveStatisticManager.getInstance().reportCount(111012, 111);
        // Without a uid the click goes no further.
        if (TextUtils.isEmpty(RoomInfoManager.getInstance().getUidOrLogin(button.getContext())))
            return;
        if (eggBean.status != countdownStatus) {
            ToastUtils.showToastRes(R.string.colours_egg_loot_countdown);
            return;
        }
        // A visible opening label means a grab is already shown in progress, which blocks repeated
        // clicks.
        if (openingLabel != null && openingLabel.getVisibility() == View.VISIBLE)
            return;
        // The button stays disabled until onFinish, so one request runs at a time.
        button.setEnabled(false);
        showOpenedEgg(eggBean);
        QianfanApi.getRedEgg(eggBean.eggId, roomId, new ResponseCallback<String>() {
            @Override
            public void onError(int errCode, @NonNull String msg) throws Exception {
                // 403 opens login, 407 shows the follow prompt, and any other error shows an empty
                // result.
                if (errCode == 403) {
                    LoginActivityDialog.startLoginActivity(button.getContext());
                } else if (errCode == 407) {
                    new ColoursEgg2FocusDialog(button.getContext()).show();
                } else
                    showResultDialog(0, "");
            }

            @Override
            public void onFail(@NonNull Throwable e) {
                super.onFail(e);
                ToastUtils.showToastRes(R.string.net_error);
            }

            @Override
            public void onSuccess(@NonNull String s) throws Exception {
                // Success carries no prize; it is fetched later when a type 4 update reaches
                // requestEggInfo.
                ++pendingCount;
            }

            @Override
            public void onFinish() {
                button.setEnabled(true);
            }
        });

    }

    /**
     * 请求彩蛋领取结果
     */
    public final void requestEggInfo(final ColoursEggBean egg) {
        // Type 4 updates with no grab waiting are ignored; the counter is spent even if the uid
        // check below stops the request.
        if (pendingCount <= 0)
            return;
        --pendingCount;
        if (TextUtils.isEmpty(RoomInfoManager.getInstance().getUid2()))
            return;
        QianfanApi.checkRedEggLucky(egg.eggId, new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String s) throws Exception {
                // An empty body counts as no prize; otherwise optInt and optString read coin and
                // sendNickname, giving 0 and an empty string when missing.
                if (TextUtils.isEmpty(s))
                    showResultDialog(0, "");
                else {
                    JSONObject dataJson = new JSONObject(s);
                    showResultDialog(dataJson.optInt("coin"), dataJson.optString("sendNickname"));
                }
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                // Any failure still shows the dialog with zero coins.
                showResultDialog(0, "");
            }

            @Override
            public void onError(int errCode, @NonNull String msg) throws Exception {
                super.onError(errCode, msg);
            }

            @Override
            public void onFail(@NonNull Throwable e) {
                super.onFail(e);
            }
        });
    }

    /**
     * 显示彩蛋领取结果
     */
    public final void showResultDialog(int coins, String username) {
        // One dialog is created once and reused for every result.
        if (resultDialog == null) {
            resultDialog = new ColoursEggResultDialog(button.getContext());
        }
        resultDialog.showResult(coins, username);
        // A positive prize reloads the user's info.
        if (coins > 0)
            RoomInfoManager.getInstance().refreshUserInfo();
        resultDialog.show();
    }

    /**
     * 准备下一个彩蛋出现的task
     */
    public final void prepareNextEggTask() {
        // Only builds or cancels the runnable; the caller posts it, so repeated calls leave at
        // most one queued.
        if (nextEggTask == null) {
            nextEggTask = new Runnable() {
                @Override
                public void run() {
                    Logger.log("egg", "next egg delay time----");
                    // With no egg or a positive queue count the next egg is loaded; otherwise the
                    // button is just hidden.
                    if (currentEgg == null || currentEgg.liningNum > 0)
                        reset();
                    else
                        hideBadges();
                }
            };
        } else
            button.removeCallbacks(nextEggTask);
    }

    /**
     * 准备彩蛋总倒计时结束后领取奖励倒计时
     */
    public final void prepareCountdownTask() {
        // Built once and reused; calling again cancels a pending run before the caller reposts it.
        if (countdownDelayTask == null) {
            countdownDelayTask = new Runnable() {
                @Override
                public void run() {
                    Logger.log("egg", "countdown delay time----");
                    if (currentEgg != null) {
                        // Turning the egg claimable here also schedules nextEggTask through
                        // updateButtonStyle.
                        currentEgg.status = countdownStatus;
                        updateButtonStyle(countdownStatus, currentEgg.eggType);
                    }
                }
            };
        } else
            button.removeCallbacks(countdownDelayTask);
    }

    /**
     * 展示彩蛋领取过程，正在打开..
     */
    public final void showOpeningLabel() {
        // Created once and attached to the button's parent; the layout params assume that parent
        // is a RelativeLayout, and with no parent nothing is shown.
        if (openingLabel == null) {
            ViewGroup parent = (ViewGroup) button.getParent();
            if (parent == null)
                return;
            openingLabel = new TextView(button.getContext());
            openingLabel.setGravity(Gravity.CENTER);
            openingLabel.setTextColor(Color.WHITE);
            openingLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            openingLabel.setIncludeFontPadding(false);
            openingLabel.setShadowLayer(1f, 5, 5, Color.BLACK);
            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            parent.addView(openingLabel, rlParams);
            openingLabel.setText("正在打开");
        }
        openingLabel.setVisibility(View.VISIBLE);
    }

    /**
     * 彩蛋为领取状态
     */
    public final void showOpenedEgg(ColoursEggBean eggBean) {
        // Switches to the opened artwork for the egg type while the grab request runs.
        button.setBackgroundResource(eggBean.eggType == goldEggType ? R.drawable.bg_ce_gold_opened
                : R.drawable.bg_ce_cheap_opened);
        button.setVisibility(View.VISIBLE);
        showOpeningLabel();
    }

    /**
     * 刷新彩蛋外观
     */
    public final void updateButtonStyle(int status, int eggType) {
        if (status == countdownStatus) {
            // Clearing the text removes the countdown number or icon.
            button.setText("");
            button.setBackgroundResource(eggType == goldEggType ? R.drawable
                    .bg_ce_gold_clickable : R.drawable.bg_ce_cheap_clickable);
            prepareNextEggTask();
            // Example: clockNum 5 gives 5 * 1000 + 1000 = 6000 ms; clockNum 0 or less falls back
            // to 6 * tickInterval, also 6000 ms.
            button.postDelayed(nextEggTask, currentEgg.clockNum > 0 ? currentEgg.clockNum * 1000 +
                    tickInterval : 6 * tickInterval);
        } else {
            // Other statuses only swap the background and leave the countdown text as it is.
            button.setBackgroundResource(eggType == goldEggType ? R.drawable.bg_ce_gold_normal
                    : R.drawable.bg_ce_cheap_normal);
        }
    }

    /**
     * 隐藏彩蛋相关view
     */
    public final void hideBadges() {
        if (liningBadge != null)
            liningBadge.setVisibility(View.GONE);
        if (openingLabel != null)
            openingLabel.setVisibility(View.GONE);
        // The button is shown again by startCountdown or showOpenedEgg.
        button.setVisibility(View.GONE);
    }

    /**
     * 显示排队人数
     */
    public final void showLiningNum(int liningNum) {
        // Counts below 1 only hide the badge and never create it.
        if (liningNum < 1) {
            if (liningBadge != null)
                liningBadge.setVisibility(View.GONE);
        } else {
            createLiningBadge();
            // Still null here when the button had no parent to hold the badge.
            if (liningBadge != null) {
                liningBadge.setText("" + liningNum);
                liningBadge.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 创建排队人数Label
     */
    public final void createLiningBadge() {
        if (liningBadge == null) {
            ViewGroup parent = (ViewGroup) button.getParent();
            if (parent == null)
                return;
            liningBadge = new TextView(button.getContext());
            liningBadge.setGravity(Gravity.CENTER);
            liningBadge.setTextColor(Color.WHITE);
            liningBadge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            liningBadge.setIncludeFontPadding(false);
            liningBadge.setBackgroundResource(R.drawable.shape_oval_fe5300);
            // This 11dp value sets both width and height of the badge.
            int radius = DensityUtil.dp2px(11.0f);
            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(radius, radius);
            // Aligned to the button's top and right edges by id, so the button needs an id within
            // the same RelativeLayout.
            rlParams.addRule(RelativeLayout.ALIGN_RIGHT, button.getId());
            rlParams.addRule(RelativeLayout.ALIGN_TOP, button.getId());
            parent.addView(liningBadge, rlParams);
        }
    }

    /**
     * Runs once a second on the button; each run draws a value and decrements remainingSeconds,
     * stopping when currentEgg is gone or the count has reached zero.
     */
    public class CountdownTask implements Runnable {
        public long remainingSeconds;

        public final void setRemaining(long remaining) {
            remainingSeconds = remaining;
        }

        @Override
        public void run() {
            if (currentEgg == null)
                return;
            // Above 10 the next value shows as text, from 10 down to 1 as an icon. Trace with 12:
            // runs show 11s, 10s, icons 9 down to 0, then a run at 0 shows icon 0 again and queues
            // the claimable switch.
            if (remainingSeconds > 10) {
                button.setText(String.valueOf(remainingSeconds - 1) + "s");
                button.postDelayed(this, tickInterval);
            } else if (remainingSeconds <= 0) {
                // Clamps a negative start to zero before drawing.
                remainingSeconds = 0;
                showCountdown(remainingSeconds);
                prepareCountdownTask();
                // The egg turns claimable 1200 ms after this last tick.
                button.postDelayed(countdownDelayTask, tickInterval + 200);
                return;
            } else {
                showCountdown(remainingSeconds - 1);
                button.postDelayed(this, tickInterval);
            }
            --remainingSeconds;
        }

        /**
         * Places an ImageSpan over a one-character placeholder, or falls back to text such as 3s
         * when no icon is returned.
         */
        public final void showCountdown(long seconds) {
            Drawable drawable = createCountdownIcon(seconds, currentEgg.eggType);
            if (drawable != null) {
                SpannableStringBuilder ssb = new SpannableStringBuilder("*");
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                ImageSpan is = new ImageSpan(drawable);
                ssb.setSpan(is, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                button.setText(ssb);
            } else
                button.setText(seconds + "s");

        }

        /**
         * The name is the type prefix plus the seconds, so 3 on a gold egg looks up
         * ic_ce_countdown_gold3.
         */
        public final Drawable createCountdownIcon(long seconds, int eggType) {
            return DrawableCache.loadDrawable((eggType == goldEggType ?
                            "ic_ce_countdown_gold" : "ic_ce_countdown_cheap") + seconds,
                    QianFanContext.getInstance());
        }
    }

}
