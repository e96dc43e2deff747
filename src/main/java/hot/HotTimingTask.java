/*
 * Keeps a recommendation grid fresh with a five-minute countdown. When the CountDownTimer2
 * finishes, refreshFragment reloads the fragment's home data if its grid is not scrolling, then
 * starts the countdown again. Visibility changes arrive as EventBus Payload events with code 1.
 * True resends exposure, resumes adapter animations and refreshes if the page was away longer than
 * the interval. False resets exposure, pauses animations, stops the timer and stamps the time. The
 * constructor registers with EventBus and release unregisters, so release must be called once the
 * task is no longer wanted.
 */
package hot;

import android.content.Context;
import android.os.PowerManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.homepage.adapter.HotAdapter;
import com.sohu.qianfan.homepage.fragment.HotFragment;

import app.stat.StatReporter;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import util.timer.CountDownTimer2;
import util.timer.Payload;

/**
 * 处理二级直播推荐页定时刷新
 */
public class HotTimingTask {

    public static final boolean DEBUG = false;
    public static final String TAG = "HotTimingUpdateTask";

    /**
     * 300,000 ms; the timer ticks every 1000 ms within it.
     */
    public static final int INTERVAL_MS = 5 * 60 * 1000;   //固定间隔五分钟

    public static final int STATE_INVALID = -1;
    public static final int STATE_IDLE = 1;
    public static final int STATE_RUNNING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_DONE = 4;

    /**
     * A weak reference does not keep the fragment alive; every use goes through getFragment and
     * tolerates null.
     */
    public WeakReference<HotFragment> fragmentRef;

    public CountDownTimer2 timer;
    public PowerManager powerManager;
    /**
     * Set by markSkipRefresh so that the next refreshIfStale skips its staleness check once.
     */
    public boolean refreshSkipped = false;

    /**
     * True from the first tick until finish, stopTimer or release; startTimer uses it to avoid
     * restarting a running countdown.
     */
    public boolean counting = false;
    public TimingListener listener;
    /**
     * Zero means the time was never stamped, so refreshIfStale will not refresh.
     */
    public long lastRefreshTime = 0;

    /**
     * Counts timer-driven reloads since the last stopTimer, release or resetRetryCount;
     * computeRefreshInterval buckets it.
     */
    public int retryCount = 0;

    public HotTimingTask(HotFragment hotFragment) {
        this.fragmentRef = new WeakReference<>(hotFragment);

        if (hotFragment != null) {
            // With no fragment, powerManager stays null and isScreenOn reports false.
            powerManager = (PowerManager) hotFragment.getContext().getSystemService(Context.POWER_SERVICE);
        }

        timer = new CountDownTimer2(INTERVAL_MS, 1000) {

            @Override
            public void onFinish() {
                // counting is cleared before refreshFragment so that its startTimer call restarts
                // the countdown instead of returning early.
                counting = false;
                if (listener != null) {
                    listener.onFinished();
                }
                refreshFragment(false);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                counting = true;
                if (listener != null) {
                    listener.onTick(millisUntilFinished);
                }
            }
        };

        EventBus.getDefault().register(this);
    }

    /**
     * Example: the page was left at minute 0 and is back at minute 6, so 360,000 > 300,000. The
     * timer stops, which zeroes retryCount, and the reload runs with doOnResume true, so there is
     * no retry increment and no report.
     */
    public void refreshIfStale() {
        if (!refreshSkipped) {
            if (lastRefreshTime != 0 && System.currentTimeMillis() - lastRefreshTime > INTERVAL_MS) {
                stopTimer();
                refreshFragment(true);   //如果停留时间超过五分钟,则进行刷新
            }
        }
        // Cleared only after the check, so one markSkipRefresh suppresses exactly one check; the
        // time is restamped either way.
        refreshSkipped = false;
        markRefreshTime();      //重新开始页面停留时间计时
    }

    public void markRefreshTime() {
        lastRefreshTime = System.currentTimeMillis();
    }

    public void setListener(TimingListener listener) {
        this.listener = listener;
    }

    public void markSkipRefresh() {
        refreshSkipped = true;
    }

    public void resetRetryCount() {
        retryCount = 0;
    }

    public final HotFragment getFragment() {
        if (fragmentRef != null)
            return fragmentRef.get();
        return null;
    }

    public boolean isScreenOn() {
        if (powerManager != null) {
            return powerManager.isScreenOn();
        }
        return false;
    }

    public void release() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (fragmentRef != null) {
            fragmentRef.clear();
            fragmentRef = null;
        }
        counting = false;
        retryCount = 0;
        EventBus.getDefault().unregister(this);
    }

    /**
     * 开始倒计时,如果之前在倒计时中,不重置,继续
     */
    public void startTimer() {
        // Cancels any pending countdown before starting a fresh full interval.
        if (timer != null) {
            if (counting) {
                return;
            }
            timer.cancel();
            timer.start();
        }
    }

    /**
     * 重置倒计时
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
        counting = false;
        // Zeroing here restarts the escalation levels computed by computeRefreshInterval.
        retryCount = 0;
    }

    /**
     * If the layout manager is missing or the grid is scrolling, the reload is skipped, but the
     * timer still restarts, so the next attempt comes one interval later.
     */
    public final void refreshFragment(boolean doOnResume) {
        HotFragment hotFragment = getFragment();
        if (hotFragment != null) {
            //如果在滚动过程,跳过更新
            RecyclerView recyclerView = hotFragment.getContentRecyclerView();
            GridLayoutManager layoutManager = null;
            if (recyclerView != null) {
                layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            }
            if (layoutManager != null) {
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!doOnResume) {
                        // The increment happens before the report, so the first timer-driven
                        // reload reports level 1.
                        ++retryCount;
                        StatReporter.report(100074, 100, computeRefreshInterval() + "");
                    }
                    hotFragment.loadHomeData(true);
                }
            }
            //刷新完了再重开定时器
            startTimer();
        }
    }

    /**
     * Buckets retryCount: 0 gives -1, 1–2 give 1, 3–4 give 2, 5–6 give 3, 7 and up give 4. For
     * example, retryCount 5 gives 3.
     */
    public final int computeRefreshInterval() {
        int level = -1;
        if (retryCount > 6) {
            level = 4;
        } else if (retryCount > 4) {
            level = 3;
        } else if (retryCount > 2) {
            level = 2;
        } else if (retryCount > 0) {
            level = 1;
        }
        return level;
    }

    /**
     * Delivered on the main thread; codes other than 1 are ignored, and the payload is cast to
     * Boolean.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Payload payload) {
        if (payload.getCode() == 1) {
            if ((Boolean) payload.getPayload()) {
                if (getFragment() != null) {
                    getFragment().sendExposure();
                    HotAdapter adapter = getFragment().getHotAdapter();
                    if (adapter != null) {
                        adapter.updateAnimations(true);
                    }
                }
                refreshIfStale();
            } else {
                if (getFragment() != null) {
                    getFragment().resetExposure();
                    HotAdapter adapter = getFragment().getHotAdapter();
                    if (adapter != null) {
                        adapter.updateAnimations(false);
                    }
                }
                // Stamping the time on hide means the away period for the next refreshIfStale is
                // measured from this moment.
                stopTimer();
                markRefreshTime();
            }
        }
    }

    /**
     * onTick receives the milliseconds left; onFinished fires before the timer-driven refresh.
     */
    public interface TimingListener {
        void onTick(long leftTime);

        void onFinished();
    }
}
