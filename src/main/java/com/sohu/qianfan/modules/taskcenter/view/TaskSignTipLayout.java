/*
 * Shows a clickable bubble that opens the task center and, at most once per calendar day for a
 * logged-in user, displays a sign-in reminder above an anchor view. checkFirstLoginTip reads and
 * overwrites a stored date string on an IO thread and emits whether the day changed. Back on the
 * main thread, a true result triggers a check-in status request. The tip shows only when that
 * request returns 0, an anchor has been set and teenager mode is off. Each new check disposes the
 * previous pending one.
 */
package com.sohu.qianfan.modules.taskcenter.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import io.reactivex.disposables.Disposable;
import com.sohu.qianfan.base.view.BubbleRelativeLayout;
import com.sohu.qianfan.modules.taskcenter.activity.TaskCenterActivity;
import com.sohu.qianfansdk.live.teenager.TeenagerManager;

import app.util.UserPrefs;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.net.ResponseCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import app.taskcenter.TaskCenterApi;
import app.stat.StatReporter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import app.prefs.PrefsStore;

public class TaskSignTipLayout extends BubbleRelativeLayout implements View.OnClickListener {
    /**
     * Read only when the check-in response arrives, so setAnchorView must run before then; if it
     * is still null, no tip is shown.
     */
    public View anchorView; //气泡的放置参照点view
    /**
     * Holds the subscription of the most recent check so the next call can cancel it.
     */
    public Disposable disposable = null;

    public TaskSignTipLayout(Context context) {
        this(context, null);
    }

    public TaskSignTipLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskSignTipLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor routes here, so the whole bubble always acts as a button to the task
        // center.
        initListener();
    }


    public final void initListener() {
        setOnClickListener(this);
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    @Override
    public void onClick(View v) {
        StatReporter.report(100075, 100, null);
        TaskCenterActivity.start(getContext());
    }


    public static final String firstLoginTipKey = "task_center_key_first_login_tip";

    public void checkFirstLoginTip() {
        // Cancelling the earlier check keeps two overlapping checks from both showing a tip.
        if (disposable != null) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
            disposable = null;
        }
        disposable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                //已登录时，当天第一次检查发出true，并记下当天日期
                if (UserPrefs.isLoggedIn()) {
                    String s = PrefsStore.get(firstLoginTipKey, "");
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    String date = sdf.format(new Date(System.currentTimeMillis()));
                    // The date is written before the result is emitted. A second call on the same
                    // day therefore emits false, even if the first call never showed the tip, for
                    // example because the count was nonzero.
                    PrefsStore.put(firstLoginTipKey, date);
                    // The stored default is an empty string, so the first run ever compares it
                    // with a yyyy-MM-dd string and emits true.
                    emitter.onNext(!TextUtils.equals(s, date));
                } else {
                    emitter.onNext(false);
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean flag) throws Exception {
                        if (flag) {
                            // The network request is made only on the first check of a new day.
                            TaskCenterApi.getCheckinStatus(new ResponseCallback<Integer>() {
                                @Override
                                public void onSuccess(@NonNull Integer byLoginCount) throws Exception {
                                    // Only a count of exactly 0, together with a non-null anchor,
                                    // can lead to the tip.
                                    if (byLoginCount == 0 && anchorView != null) {
                                        if (!TeenagerManager.isModeOpen()) {
                                            // The tip is placed above the anchor and dismisses
                                            // itself after 5000 ms.
                                            showTextAutoDismiss(anchorView, Gravity.TOP, "签到领取奖励哦", 5000L);
                                        }
                                    }
                                }
                            });
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are only printed, and no tip is shown.
                        throwable.printStackTrace();
                    }
                });
    }
}
