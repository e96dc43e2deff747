/*
 * Overlays the short-video player with its controls: play progress, pause and resume, like,
 * comment, share, the more menu and the win badge. The player side talks to it through onEvent,
 * and the fragment answers by updating views and posting numbered events, most of them type 1285
 * stats whose arg1 picks the stat. initView finds the views that initPresenter wires to onClick.
 * Nearly every handler reads or writes the playBean loaded by initData, and the progress math also
 * needs duration from event 263. A daily, capped like-hint bubble is shown from progress events
 * and torn down in onDestroyView.
 */
package com.sohu.qianfan.shortvideo;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragment;
import com.sohu.qianfan.base.BaseFragmentActivity;
import com.sohu.qianfan.base.BaseLifecycleDelegate;
import com.sohu.qianfan.base.util.share.ShareDialog;
import com.sohu.qianfan.base.util.share.ShareDialogBean;
import com.sohu.qianfan.base.view.BubbleRelativeLayout;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.base.view.webapp.QFWebViewConfig;
import com.sohu.qianfan.live.ui.dialog.CustomItemDialog;
import com.sohu.qianfan.shortvideo.bean.ShortVideoPlayBean;
import com.sohu.qianfan.shortvideo.view.PositionRelativeLayout;
import com.sohu.qianfan.space.replay.FabulousDialog;
import com.sohu.qianfan.utils.VideoConfigManager;
import com.ysbing.yshare_base.YShareConfig;

import app.zenletia.ChristmasCapWidget;
import app.dialog.DeleteDialog;
import app.dialog.ReportDialog;
import app.download.VideoDownloader;
import app.image.ConfigHolder;
import app.log.qf.Logger;
import app.runtime.Event;
import app.runtime.SwitchConfig;
import app.share.ShareCallback;
import app.stat.StatReporter;
import app.util.ToastUtils;
import app.util.UserPrefs;
import app.util2.DebounceGuard;
import com.sohu.qianfan.loginModule.module.login.ui.LoginActivityDialog;
import app.util2.QianfanApi;
import com.sohu.qianfan.utils.ShareTextUtils;
import app.util2.TimeUtils;
import app.prefs.PrefsStore;
import app.net.ResponseCallback;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Receives both page callbacks and view clicks. The root layout, the like, comment, share and more
 * views, and the win icon and text all send their clicks to onClick.
 */
public class ShortVideoCoverFragment extends BaseFragment implements BaseFragmentActivity.ResultCallback, View.OnClickListener {
    public PositionRelativeLayout rootLayout;
    public ProgressBar progressBar;
    public ShortVideoPlayBean playBean;
    public TextView fabulousView;
    public TextView commentView;
    public View shareView;
    public View moreView;
    public View pauseView;
    /**
     * Time of the first tap on the root layout, or 0 when no tap is waiting for a second one
     * within doubleClickInterval milliseconds.
     */
    public long lastClickTime = 0;
    public final int doubleClickInterval = 300;
    /**
     * Runs when no second tap came within the window, so a lone tap toggles pause. It clears
     * lastClickTime first, so the next tap starts a new pair even if the toggle is then skipped
     * because playProgress is still 200 or lower.
     */
    public Runnable singleClickRunnable = new Runnable() {
        @Override
        public void run() {
            lastClickTime = 0;
            //单击切换暂停与播放
            if (playBean.playProgress <= 200) {
                return;
            }

            // pauseView's visibility is the only pause flag kept here: visible means paused, so
            // this branch resumes with event 515 and hides it, and the other branch pauses with
            // 514 and shows it.
            if (pauseView.getVisibility() == View.VISIBLE) {
                ShortVideoActivity.getLogger().log("021 # 用户手动开始,播放进度:" + playBean.playProgress);
                postEvent(new Event(515));
                pauseView.setVisibility(View.GONE);
            } else {
                ShortVideoActivity.getLogger().log("020 # 用户手动暂停播放,播放进度:" + playBean.playProgress);
                postEvent(new Event(514));
                pauseView.setVisibility(View.VISIBLE);
            }
        }
    };

    public ShareDialog shareDialog;
    public TextView errorView;
    /**
     * Taken from the first event 263 while it is still 0 or less. It is the divisor for the
     * progress-bar percentage and is passed as arg2 of the completion stat.
     */
    public int duration;
    public ImageView winIcon;
    public TextView winText;
    public CustomItemDialog customItemDialog;
    public FabulousDialog fabulousDialog;

    //region 点赞气泡

    public final int bubbleShowDelay = 4000;
    /**
     * Milliseconds the bubble stays up before bubbleHideRunnable hides it.
     */
    public final int bubbleHideDelay = 3000;

    public BubbleRelativeLayout bubbleLayout;
    /**
     * Restored in onCreate from PrefsStore file "FILE_BUBBLE" and rewritten each time the bubble
     * shows, so the once-a-day and three-times limits last across launches.
     */
    public long lastZanTime;
    public int showZanCount;

    public ObjectAnimator bubbleAnimator;
    public Runnable bubbleHideRunnable; //隐藏的Runnable
    //endregion

    public List<BaseLifecycleDelegate> delegates = new LinkedList<>();
    /**
     * One-shot flag for the 102072 stat on event 258. It starts true, is cleared once progress
     * reaches 5000, and event 260 sets it again, so every full play can report once.
     */
    public boolean reportPending;

    /**
     * Only the "zenleTia" act is recognised. Each delegate is listened to here and removed
     * again in onDestroy.
     */
    public ShortVideoCoverFragment() {
        // Builds delegates from the configured act list. Entries other than "zenleTia" are
        // skipped, so an empty list adds none.
        List<String> actList = VideoConfigManager.getInstance().getActInfo();
        for (String act : actList) {
            switch (act) {
                case "zenleTia":
                    ChristmasCapWidget christmasCap = new ChristmasCapWidget();
                    addListener(christmasCap);
                    delegates.add(christmasCap);
                    break;
                default:
                    break;
            }
        }
        reportPending = true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with unregisterActivityListener in onDestroy, so the fragment gets result
        // callbacks only while attached.
        registerActivityListener(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化上次点赞时间与点赞次数
        lastZanTime = (long) PrefsStore.get("FILE_BUBBLE", "KEY_LAST_ZAN_TIME", 0l);
        showZanCount = (int) PrefsStore.get("FILE_BUBBLE", "KEY_SHOW_ZAN_COUNT", 0);
    }

    // 注销页面监听与各个委托
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterActivityListener(this);
        for (BaseLifecycleDelegate delegate : delegates) {
            removeListener(delegate);
        }
    }

    /**
     * Login is checked first, and a logged-out user is sent to login with nothing changed. When
     * isSelect is true the like dialog shows even if the video is already liked, so each double
     * tap animates. The 102035 stat ("0" for like, "1" for unlike) is posted before the no-change
     * check, so it fires even when the state stays the same.
     */
    public final void setZanState(boolean isSelect) {
        if (TextUtils.isEmpty(UserPrefs.getUserId())) {
            LoginActivityDialog.startLoginActivity(getActivity());
            return;
        }
        if (isSelect) {
            showFabulousDialog();
        }
        Event redDot = new Event(1285);
        redDot.arg1 = 102035;
        redDot.obj = new String[]{isSelect ? "0" : "1"};
        postEvent(redDot);
        if (isSelect == fabulousView.isSelected()) {
            return;
        }
        fabulousView.setSelected(isSelect);
        // The count is adjusted against the stored like flag. With like=true and zan=10, unliking
        // gives 9; like then becomes false, and liking again takes the else branch and gives
        // 9+1=10.
        int zan;
        if (playBean != null && playBean.like) {
            zan = fabulousView.isSelected() ? playBean.zan : playBean.zan - 1;
        } else {
            zan = fabulousView.isSelected() ? playBean.zan + 1 : playBean.zan;
        }
        // Clamped so the count never goes below 0. The label is empty rather than "0" when there
        // are no likes.
        playBean.zan = zan >= 0 ? zan : 0;
        fabulousView.setText(zan > 0 ? (playBean.zan + "") : "");
        playBean.like = fabulousView.isSelected();
        // Without a positive trendsId the change stays local and no request is sent.
        if (playBean.trendsId <= 0) {
            return;
        }
        // On failure only a toast shows, using the server message or a default text; the local
        // like state and count are left as already set.
        QianfanApi.toggleTrendsZan(fabulousView.isSelected(), playBean.trendsId, new ResponseCallback<String>() {
            @Override
            public void onError(int statusCode, @NonNull String message) throws Exception {
                super.onError(statusCode, message);
                ToastUtils.showToastDefault(TextUtils.isEmpty(message) ? "点赞失败!" : message);
            }
        });
    }

    /**
     * Called on every progress event while likes are enabled. Example: position 3999 returns at
     * once; at 4000 or more it still needs fewer than 3 shows so far and no show earlier the same
     * day. Because lastZanTime is set as soon as the bubble shows, the rest of that day's progress
     * events stop at the same-day check.
     */
    public final void showZanBubble(int position) {
        if (position < bubbleShowDelay) return;

        //超出次数限制的不展示气泡
        if (showZanCount >= 3) return;

        //同一天不展示
        if (TimeUtils.isSameDay(lastZanTime)) return;

        //开始展示
        bubbleLayout.setVisibility(View.VISIBLE);
        // Bounces the bubble from its current offset up 20 pixels and back, one second per cycle
        // and repeating without end, until the hide runnable or onDestroyView cancels it.
        float y = bubbleLayout.getTranslationY();
        bubbleAnimator = ObjectAnimator.
                ofFloat(bubbleLayout, "translationY", y, y - 20, y);
        bubbleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        bubbleAnimator.setRepeatMode(ObjectAnimator.RESTART);
        bubbleAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        bubbleAnimator.setDuration(1000);
        bubbleAnimator.start();

        //数据本地化
        lastZanTime = System.currentTimeMillis();
        PrefsStore.put("FILE_BUBBLE", "KEY_LAST_ZAN_TIME", lastZanTime);
        showZanCount += 1;
        PrefsStore.put("FILE_BUBBLE", "KEY_SHOW_ZAN_COUNT", showZanCount);

        // The view and the animator are null-checked because onDestroy may have run before this fires.
        bubbleHideRunnable = new Runnable() {
            @Override
            public void run() {
                if (bubbleAnimator != null) {
                    bubbleAnimator.cancel();
                    bubbleAnimator = null;
                }
                if (bubbleLayout != null) {
                    bubbleLayout.setVisibility(View.GONE);
                }
                postEvent(new Event(1287));
            }
        };
        // Scheduled on bubbleLayout itself, so onDestroyView can remove it with removeCallbacks on
        // the same view.
        bubbleLayout.postDelayed(bubbleHideRunnable, bubbleHideDelay);

    }

    /**
     * The dialog has a single item: delete when uid matches the video owner's uid, report
     * otherwise. That is why only position 0 is handled. vid and isSelf are captured now for the
     * click listener.
     */
    public final void showMoreDialog(String uid) {
        customItemDialog = new CustomItemDialog(activity);
        List<CustomItemDialog.CustomItem> items = new ArrayList<>(2);
        final String vid = playBean.id;
        final boolean isSelf = TextUtils.equals(uid, playBean.uid);
        if (isSelf) {
            items.add(new CustomItemDialog.CustomItem("删除", getResources().getColor(R.color.common_eb093e)));
        } else {
            items.add(new CustomItemDialog.CustomItem("举报", getResources().getColor(R.color.common_eb093e)));
        }
        customItemDialog.setData(items);
        customItemDialog.setListener(new CustomItemDialog.ItemClickListener() {
            @Override
            public void onItemClick2(CustomItemDialog dialog, View view, int position) {
                if (position == 0) {
                    dialog.dismiss();
                    // Delete result: success posts 1286, sends stat 102044 with "0" and finishes
                    // the activity; failure sends "1". videoType 1 picks the first dialog variant,
                    // and any other value picks the second.
                    if (isSelf) {
                        DeleteDialog.DeleteListener listener = new DeleteDialog.DeleteListener() {
                            @Override
                            public void onSuccess(DeleteDialog dialog) {
                                postEvent(new Event(1286));
                                Event redDot = new Event(1285);
                                redDot.arg1 = 102044;
                                redDot.obj = new String[]{"0"};
                                postEvent(redDot);
                                getActivity().finish();
                            }

                            @Override
                            public void onFailure(DeleteDialog dialog) {
                                Event redDot = new Event(1285);
                                redDot.arg1 = 102044;
                                redDot.obj = new String[]{"1"};
                                postEvent(redDot);
                            }

                        };
                        if (playBean.videoType == 1) {
                            DeleteDialog.createType1(activity, vid).setListener(listener).show();
                        } else {
                            DeleteDialog.createType2(activity, vid).setListener(listener).show();
                        }

                    } else {
                        // Reporting needs a login. A logged-out user produces stat 102043 with "3"
                        // and goes to the login page. After a report attempt the same stat carries
                        // "1" for success or "2" for failure.
                        if (!UserPrefs.isLoggedIn()) {
                            Event redDot = new Event(1285);
                            redDot.arg1 = 102043;
                            redDot.obj = new String[]{"3"};
                            postEvent(redDot);
                            LoginActivityDialog.startLoginActivity(activity);
                            return;
                        }
                        ReportDialog.ReportListener listener = new ReportDialog.ReportListener() {
                            @Override
                            public void onSuccess(ReportDialog dialog) {
                                Event redDot = new Event(1285);
                                redDot.arg1 = 102043;
                                redDot.obj = new String[]{"1"};
                                postEvent(redDot);
                            }

                            @Override
                            public void onFailure(ReportDialog dialog) {
                                Event redDot = new Event(1285);
                                redDot.arg1 = 102043;
                                redDot.obj = new String[]{"2"};
                                postEvent(redDot);
                            }
                        };
                        if (playBean.videoType == 1) {
                            ReportDialog.newReportType1(activity, vid).setListener(listener).show();
                        } else {
                            ReportDialog.newReportType2(activity, vid).setListener(listener).show();
                        }
                    }
                }
            }
        });

    }

    /**
     * The dialog is created once and reused. Each call shows it at the position that rootLayout
     * reports.
     */
    public final void showFabulousDialog() {
        if (fabulousDialog == null) {
            fabulousDialog = new FabulousDialog(activity);
        }
        fabulousDialog.showAt(rootLayout.getPosition());
    }

    /**
     * Does nothing until playBean exists with a non-empty id. A new dialog is built each time, so
     * items follow the current user.
     */
    public final void showMoreMenu() {
        if (playBean != null && !TextUtils.isEmpty(playBean.id)) {
            showMoreDialog(UserPrefs.getUserId());
            customItemDialog.show();
        }
    }

    @Override
    public void initView(View parentView) {
        progressBar = (ProgressBar) parentView.findViewById(R.id.progress_bar_bottom);
        fabulousView = (TextView) parentView.findViewById(R.id.tv_fabulous);
        // The like control is hidden when SwitchConfig.smallVideoAgree is off. The same switch
        // turns off double-tap liking in onClick and the like bubble in onEvent.
        fabulousView.setVisibility(SwitchConfig.smallVideoAgree ? View.VISIBLE : View.GONE);
        commentView = (TextView) parentView.findViewById(R.id.tv_comment);
        shareView = parentView.findViewById(R.id.iv_video_share);
        moreView = parentView.findViewById(R.id.iv_video_more);
        pauseView = parentView.findViewById(R.id.iv_video_pause);
        errorView = (TextView) parentView.findViewById(R.id.error_layout);
        winIcon = (ImageView) parentView.findViewById(R.id.win_icon);
        winText = (TextView) parentView.findViewById(R.id.win_text);

        //初始化气泡部分
        bubbleLayout = (BubbleRelativeLayout) parentView.findViewById(R.id.brl_bubble_layout);
        bubbleLayout.setGravity(Gravity.BOTTOM);
        bubbleLayout.setLegOffset(0.17f);
    }

    @Override
    public void onEvent(Event event) {
        Event redDot;
        String form;
        switch (event.what) {
            case 258:
                int playProgress = event.arg1;
                playBean.playProgress = playProgress;
                if (duration > 0) {
                    // Integer percentage of the bar. Example: progress 1500 with duration 6000
                    // gives 1500*100/6000 = 25. Until event 263 sets a positive duration the bar
                    // is left alone.
                    progressBar.setProgress(playProgress * 100 / duration);
                }

                if (reportPending && event.arg1 >= 5000) {
                    reportPending = false;
                    Event point = new Event(1285);
                    point.arg1 = 102072;
                    postEvent(point);
                }

                if (SwitchConfig.smallVideoAgree) {
                    showZanBubble(event.arg1);
                }
                break;
            // Playback started: sends stat 102051 and tells the server the video was played. Event
            // 264 does the same without the log line.
            case 259:
                redDot = new Event(1285);
                redDot.arg1 = 102051;
                postEvent(redDot);
                ShortVideoActivity.getLogger().log("010 # 播放器初始化成功, 开始播放");
                QianfanApi.playSpaceFeed(1, playBean.vid, new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(@NonNull String content) throws Exception {
                        Logger.log("space", "视频播放上报成功，vid=" + playBean.vid);
                    }
                });
                break;
            // Playback finished: fills the bar, re-arms reportPending, posts 515 and sends the
            // 102053 completion stat with duration. It then sends 102055 with the "intent_from"
            // extra as JSON, using "0" when the extra is missing or empty.
            case 260:
                progressBar.setProgress(100);
                reportPending = true;
                postEvent(new Event(515));
                redDot = new Event(1285);
                redDot.arg1 = 102053;
                redDot.arg2 = duration;
                postEvent(redDot);

                redDot = new Event(1285);
                redDot.arg1 = 102055;
                form = (String) getExtra("intent_from");
                if (TextUtils.isEmpty(form)) {
                    form = "0";
                }
                redDot.obj = new String[]{StatReporter.ParamBuilder.obtain().put("from", form).toJsonAndRecycle()};
                postEvent(redDot);
                break;
            case 261:
                errorView.setVisibility(View.VISIBLE);
                // Code 37 and the five review codes get their own text. Any other code shows
                // errorView with whatever text it already had.
                if (event.arg1 == 37) {
                    errorView.setText("该视频审核未通过，如有疑问请联系客服");
                } else if (event.arg1 == 21 || event.arg1 == 22 || event.arg1 == 30 || event.arg1 == 33 || event.arg1 == 34) {
                    errorView.setText("视频审核中，请稍等~");
                }
                form = (String) getExtra("intent_from");
                // When the page was opened with "intent_from" equal to "-1", the error also shows
                // a toast and closes the activity.
                if (TextUtils.equals(form, "-1") && activity != null) {
                    ToastUtils.showToastDefault("审核中...");
                    activity.finish();
                }
                ShortVideoActivity.getLogger().log("012 # 显示视频错误页面");
                break;
            case 262:
                redDot = new Event(1285);
                redDot.arg1 = 102052;
                // The 102052 stat carries the progress at the error in arg2. The status code
                // appears only in the log.
                redDot.arg2 = event.arg1;
                postEvent(redDot);
                ShortVideoActivity.getLogger().log("011 # 播放中错误,播放进度:" + event.arg1 + " ,状态码：" + event.arg2);
                break;
            case 263:
                // Progress resets to 0, while duration is only filled the first time so a later
                // event cannot change it.
                playBean.playProgress = 0;
                if (duration <= 0) {
                    duration = event.arg1;
                }
                break;
            case 264:
                redDot = new Event(1285);
                redDot.arg1 = 102051;
                postEvent(redDot);
                QianfanApi.playSpaceFeed(1, playBean.vid, new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(@NonNull String content) throws Exception {
                        Logger.log("space", "视频播放上报成功，vid=" + playBean.vid);
                    }
                });
                break;
            case 1282:
                if (commentView != null) {
                    String count = (String) event.obj;
                    commentView.setText(count);
                }
                break;
            // Refreshes the like, win and share views from playBean. The win icon and text show
            // only when their configured values are non-empty; in the text, "{%d}" is replaced by
            // playBean.wind. Sharing shows only when canShare is 1.
            case 1281:
                if (fabulousView != null) {
                    fabulousView.setText(playBean.zan > 0 ? (playBean.zan + "") : "");
                    fabulousView.setSelected(playBean.like);
                }

                VideoConfigManager.WinConfig winConfig = VideoConfigManager.getInstance().getWinConfig();
                if (!TextUtils.isEmpty(winConfig.windicon)) {
                    winIcon.setVisibility(View.VISIBLE);
                    ConfigHolder.getFreshConfig().displayWithDefaults(winConfig.windicon, winIcon);
                    winIcon.setOnClickListener(this);
                }
                if (!TextUtils.isEmpty(winConfig.windvalue)) {
                    winText.setVisibility(View.VISIBLE);
                    winText.setText(winConfig.windvalue.replace("{%d}", String.valueOf(playBean.wind)));
                    winText.setOnClickListener(this);
                }

                shareView.setVisibility(playBean.canShare == 1 ? View.VISIBLE : View.GONE);
                break;
        }
    }

    /**
     * Root tap handling. Example: a tap at t=0 records the time and schedules singleClickRunnable
     * for t=300. A second tap at t=200 gives 200 < 300, so it likes, clears the time and cancels
     * the pending toggle. With likes disabled every tap toggles on the next frame.
     */
    @Override
    public void onClick(View v) {
        Event redDot;
        if (rootLayout == v) {
            if (SwitchConfig.smallVideoAgree) {
                if (System.currentTimeMillis() - lastClickTime < doubleClickInterval) {
                    lastClickTime = 0;
                    setZanState(true);
                    rootLayout.removeCallbacks(singleClickRunnable);
                } else {
                    lastClickTime = System.currentTimeMillis();
                    rootLayout.postDelayed(singleClickRunnable, doubleClickInterval);
                }
            } else {
                rootLayout.post(singleClickRunnable);
            }
        }
        switch (v.getId()) {
            case R.id.tv_fabulous:
                // Repeated taps on the like button within 1000 ms are dropped, so only one request
                // starts.
                if (DebounceGuard.isDebounced(v, 1000)) return;
                setZanState(!fabulousView.isSelected());
                break;

            case R.id.tv_comment:
                redDot = new Event(1285);
                redDot.arg1 = 102036;
                postEvent(redDot);
                postEvent(new Event(1283));
                break;

            case R.id.iv_video_share:
                redDot = new Event(1285);
                redDot.arg1 = 102040;
                postEvent(redDot);
                YShareConfig yShareConfig = YShareConfig.get();
                // The preview image is the video frame, or the cover when there is no frame. The
                // channel parameter is added to the share URL, or a fixed default URL is used when
                // there is none.
                yShareConfig.imageUrl = Uri.parse(TextUtils.isEmpty(playBean.frame) ? playBean.cover : playBean.frame);
                yShareConfig.shareUrl = TextUtils.isEmpty(playBean.shareUrl) ?
                        "https://share.example?pCh=v5_3share_smallVideo" : playBean.shareUrl + "&pCh=v5_3share_smallVideo";
                yShareConfig.shareTitle = "星河小视频，分享24h精彩生活！";
                ShareDialogBean shareBean = new ShareDialogBean();
                shareBean.setName("保存视频");
                shareBean.setDrawable(R.drawable.ic_zbj_btn_share_download);
                // The "save video" entry goes in through the config data under
                // ShareDialogBean.TAG; the channel listener below matches clicks against this same
                // shareBean object.
                yShareConfig.data.putSerializable(ShareDialogBean.TAG, shareBean);
                yShareConfig.shareDes = ShareTextUtils.buildDescription(playBean.nickName, playBean.content);
                shareDialog = ShareDialog.showShareDialog(getChildFragmentManager(), yShareConfig);
                shareDialog.setShareCallback(new com.ysbing.yshare_base.YShareListener() {
                    @Override
                    public void onShare(@NonNull YShareConfig.ShareChannel shareChannel,
                            @NonNull YShareConfig.ShareResult shareResult, @Nullable Bundle data) {
                        int code = ShareDialog.getChannelCode(shareChannel);
                        Event event = new Event(1285);
                        event.arg1 = 102041;
                        // Share stat 102041: "0" for success or "1" for anything else, followed by
                        // the channel code.
                        event.obj = new String[]{shareResult == YShareConfig.ShareResult.SHARE_RESULT_SUCCESS ? "0" : "1", code + ""};
                        postEvent(event);
                    }
                });

                shareDialog.setChannelListener(new ShareCallback() {
                    @Override
                    public void onShare(@NonNull ShareDialogBean shareDialogBean) {
                        // Only the save entry starts the download of playBean.vid and closes the
                        // dialog; other entries are ignored here.
                        if (shareBean.equals(shareDialogBean)) {
                            StatReporter.reportSvideo(102080);
                            VideoDownloader.getInstance().startDownload(playBean.vid);
                            shareDialog.dismiss();
                        }
                    }
                });
                break;

            case R.id.iv_video_more:
                redDot = new Event(1285);
                redDot.arg1 = 102042;
                postEvent(redDot);
                showMoreMenu();
                break;
            case R.id.win_icon:
            case R.id.win_text:
                // The click stat is always sent, but the page opens full-window only when the
                // configured URL is non-empty.
                StatReporter.reportSvideo(102079);
                if (!TextUtils.isEmpty(VideoConfigManager.getInstance().getWinConfig().windurl)) {
                    QFWebViewConfig config = new QFWebViewConfig();
                    config.fullWindow = true;
                    QFWebViewActivity.openUrlWithConfig(getContext(),
                            VideoConfigManager.getInstance().getWinConfig().windurl, config);
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root listens for clicks so onClick can tell single taps from double taps.
        rootLayout = (PositionRelativeLayout) inflater.inflate(R.layout.fragment_short_video_cover, container, false);
        rootLayout.setOnClickListener(this);
        return rootLayout;
    }

    // 停止气泡动画并移除未执行的回调
    @Override
    public void onDestroyView() {
        // Stops the bouncing animator and drops the pending hide and single-tap callbacks, so none
        // of them run against destroyed views.
        if (bubbleAnimator != null) {
            bubbleAnimator.cancel();
        }
        if (bubbleLayout != null && bubbleHideRunnable != null) {
            bubbleLayout.removeCallbacks(bubbleHideRunnable);
        }
        bubbleHideRunnable = null;
        if (rootLayout != null) {
            rootLayout.removeCallbacks(singleClickRunnable);
        }
        super.onDestroyView();
    }

    @Override
    public void initPresenter() {
        // Uses views found in initView, so it must run after it.
        fabulousView.setOnClickListener(this);
        commentView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        moreView.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The rest of the fragment reads playBean without null checks in most places, so it must
        // be set before events or clicks arrive.
        playBean = (ShortVideoPlayBean) getValue(56);
    }
}
