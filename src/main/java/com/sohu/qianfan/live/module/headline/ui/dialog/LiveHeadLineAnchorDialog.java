/*
 * Shows a bottom dialog with the headline ranking for the current room's anchor, plus a footer
 * with that anchor's own rank, point gap and a countdown. `onContentReady` wires the views, then
 * starts the first load. `loadHeadLines` fetches the data and refills the list that the adapter
 * shares. It then switches among four panels through `showState` and, when asked, rewrites the
 * footer and restarts the countdown. When the countdown finishes, it toasts the top entry's
 * nickname, reloads and dismisses the dialog. The timer is also cancelled when the dialog leaves
 * the window.
 */
package com.sohu.qianfan.live.module.headline.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;
import com.sohu.qianfan.base.util.ToastUtil;
import app.util.UserPrefs;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.base.view.webapp.QFWebViewConfig;
import app.live2.RoomLauncher;
import app.live2.RoomInfoManager;
import com.sohu.qianfan.live.fluxbase.manager.LiveStatusManager;
import com.sohu.qianfan.live.module.headline.bean.HeadLineBean;
import com.sohu.qianfan.live.module.headline.bean.RankBean;
import com.sohu.qianfan.live.module.headline.ui.adapter.LiveShowHeadAnchorAdapter;
import app.net.ResponseCallback;
import app.util2.QianfanApi;

import app.image.ConfigHolder;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * 当前的头条榜
 */

@NBSInstrumented
public class LiveHeadLineAnchorDialog extends BaseGravityDialog implements View.OnClickListener {
    private static final String TAG = "LiveHeadLineAnchorDialog";

    private PullToRefreshRecyclerView headlineList;
    private RecyclerView recyclerView;

    private LiveShowHeadAnchorAdapter adapter;
    /**
     * This is the same list instance handed to the adapter, so it is only ever changed in place
     * (clear, addAll) and followed by a notify. Assigning a new list would leave the adapter
     * showing the old one.
     */
    private List<RankBean> rankList;

    private View bottomLayout;
    private View headerView;

    private TextView indexText, nicknameText, pointText, countdownText, ruleText;
    private ImageView avatarView;
    private View emptyView;

    /**
     * These are the panel states for `showState`. Loading, error and empty each show only their
     * own panel, while success shows the list, header and footer.
     */
    private static final int STATE_LOADING = 1, STATE_ERROR = 2, STATE_SUCCESS = 3, STATE_EMPTY = 4;

    private static final String RULE_URL = "https://qf.56.com/feh5/help/special/anchor_headline/index.html";

    /**
     * At most one timer runs at a time. The field is null when no countdown is active.
     */
    private RemainTimeCountDown countDownTimer;

    public LiveHeadLineAnchorDialog(Context context, int theme) {
        super(context, theme);
    }

    public LiveHeadLineAnchorDialog(Context context) {
        super(context);
    }

    @Override
    public void onContentReady(View view) {
        super.onContentReady(view);
        findViewById(R.id.error_show).setOnClickListener(this);

        emptyView = findViewById(R.id.nothing_show);
        emptyView.setOnClickListener(this);

        indexText = (TextView) view.findViewById(R.id.index);
        avatarView = (ImageView) view.findViewById(R.id.avatar);
        nicknameText = (TextView) view.findViewById(R.id.nickname);
        pointText = (TextView) view.findViewById(R.id.headline_point);
        countdownText = (TextView) view.findViewById(R.id.headline_anchor_countdown);
        ruleText = (TextView) view.findViewById(R.id.headline_anchor_rule);
        ruleText.setOnClickListener(this);

        headlineList = (PullToRefreshRecyclerView) view.findViewById(R.id.headline_list);
        recyclerView = headlineList.getRefreshableView();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        rankList = new ArrayList<>();
        adapter = new LiveShowHeadAnchorAdapter(R.layout.item_live_show_headline_anchor, rankList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps do nothing when the current user is the room's own anchor. Otherwise the
                // tapped entry's room is opened and this dialog closes.
                if (!RoomInfoManager.getInstance().isSelfAnchor()) {
                    RoomLauncher.launchDefault(rankList.get(position).getRoomId(), context);
                    LiveHeadLineAnchorDialog.this.dismiss();
                }
            }
        });

        recyclerView.setAdapter(adapter);

        bottomLayout = view.findViewById(R.id.headline_bottom_layout);
        headerView = view.findViewById(R.id.header);
        headlineList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pull-to-refresh keeps the list visible (no loading panel) and marks the run as a
                // refresh, so the pull indicator is completed and re-enabled afterwards.
                loadHeadLines(false, true,null);
            }
        });

        // In landscape the dialog gets a fixed height; in portrait the base dialog's height is
        // kept.
        if (LiveStatusManager.getInstance().isLandscape()) {
            setDialogHeight(getContext().getResources().getDimensionPixelOffset(R.dimen.px_570));
        }
        // The first load shows the loading panel and, because `showLoading` is true, fills the
        // footer too.
        refreshData();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        // The timer is cancelled before detaching so its ticks stop touching views of a dialog
        // that is no longer shown.
        cancelCountDown();
        super.onDetachedFromWindow();
    }

    private void refreshData() {
        loadHeadLines(true,false,null);
    }

    /**
     * `showLoading` switches to the loading panel before the request, and `refresh` marks a
     * pull-to-refresh run. The footer is rewritten only if either flag is true; with both false,
     * only the list changes. The listener may be null and, when set, receives the response before
     * any view is updated.
     */
    public void loadHeadLines(final boolean showLoading, final boolean refresh,final OnHeadLineLoadedListener listener) {
        if (showLoading) {
            showState(STATE_LOADING);
        }
        QianfanApi.fetchHeadline(RoomInfoManager.getInstance().getAnchorUid(), new ResponseCallback<HeadLineBean>() {
            @Override
            public void onSuccess(@NonNull HeadLineBean data) throws Exception {
                super.onSuccess(data);
                if (data != null) {
                    if (listener!=null){
                        listener.onLoaded(data);
                    }
                    showState(STATE_SUCCESS);
                    rankList.clear();
                    rankList.addAll(data.getRank());
                    // An empty ranking shows the empty panel instead of the list. The adapter is
                    // still notified so it drops the rows it held before.
                    if (rankList.isEmpty()) {
                        adapter.notifyDataSetChanged();
                        showState(STATE_EMPTY);
                        if (refresh) {
                            headlineList.setCanFresh(true);
                            headlineList.onRefreshComplete();
                        }
                    } else {
                        adapter.notifyDataSetChanged();

                        if (refresh || showLoading) {
                            // Ranks above 30 are capped in the display. For example, rank 42 shows
                            // "30+" and rank 7 shows "7".
                            if (data.getCurr() > 30) {
                                indexText.setText("30+");
                            } else {
                                indexText.setText(String.valueOf(data.getCurr()));
                            }

                            nicknameText.setText(RoomInfoManager.getInstance().getAnchorName());
                            ConfigHolder.getFreshConfig().displayWithDefaults(RoomInfoManager.getInstance().getAvatar2(), avatarView);

                            String[] headlines = new String[]{String.valueOf(data.getPoint()), String.valueOf(data.getNeed())};

                            // At rank 1 there is no gap to show, so only the labelled point value
                            // is set. Other ranks get the formatted text with both the point and
                            // the amount needed.
                            if (data.getCurr() == 1) {
                                String gap = context.getString(R.string.headline_point_item) + headlines[0];
                                pointText.setText(gap);
                            } else {
                                String huGap = String.format(context.getString(R.string.headline_point), headlines[0], headlines[1]);
                                // The point is located by its first occurrence and the needed
                                // amount by its last occurrence in the formatted text. For
                                // example, with point "120" and need "30", each span covers
                                // exactly those digits, the first in grey and the second in
                                // orange.
                                int[] lineColorLocation = new int[]{huGap.indexOf(headlines[0]), huGap.lastIndexOf(headlines[1])};
                                SpannableStringBuilder huBuilder = new SpannableStringBuilder(huGap);
                                // EXCLUSIVE_INCLUSIVE lets text inserted right after a number take
                                // on that number's colour.
                                huBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), lineColorLocation[0], lineColorLocation[0] + String.valueOf(headlines[0]).length(),
                                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                huBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ff723c")), lineColorLocation[1], lineColorLocation[1] + String.valueOf(headlines[1]).length(),
                                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                pointText.setText(huBuilder);
                            }

                            // The server value is in seconds and the timer works in milliseconds.
                            // For example, 125 seconds becomes 125000 ms and shows as "02:05".
                            long remainTime = data.getRemindSeconds() * 1000;
                            countdownText.setText(context.getString(R.string.live_head_anchor_remain_time, formatRemainTime(remainTime)));
                            countdownText.setVisibility(View.VISIBLE);

                            // Any older timer is stopped first, so a reload never leaves two
                            // countdowns writing to the same text view.
                            cancelCountDown();
                            // A timer is created only while the dialog is showing. A response that
                            // arrives after dismissal updates the text once but starts no
                            // countdown.
                            if (isShowing()) {
                                countDownTimer = new RemainTimeCountDown(remainTime, 1000, LiveHeadLineAnchorDialog.this);
                                countDownTimer.start();
                            }
                        }

                        if (refresh) {
                            // On the success path, refresh is re-enabled 200 ms later, while the
                            // indicator completes at once. The empty and error paths re-enable it
                            // immediately.
                            headlineList.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    headlineList.setCanFresh(true);
                                }
                            }, 200);
                            headlineList.onRefreshComplete();
                        }
                    }
                } else {
                    showState(STATE_ERROR);
                }
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                // Any failure replaces the whole content with the error panel, which offers a tap
                // to retry.
                showState(STATE_ERROR);
                if (refresh) {
                    headlineList.setCanFresh(true);
                    headlineList.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Every case sets each panel explicitly, so the result never depends on the previous state. A
     * value that matches no case changes nothing.
     */
    private void showState(int state) {
        switch (state) {
            case STATE_LOADING:
                emptyView.setVisibility(View.GONE);
                findViewById(R.id.loading_show).setVisibility(View.VISIBLE);
                findViewById(R.id.error_show).setVisibility(View.GONE);
                headlineList.setVisibility(View.GONE);
                headerView.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                break;
            case STATE_ERROR:
                headlineList.setVisibility(View.GONE);
                headerView.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);

                findViewById(R.id.loading_show).setVisibility(View.GONE);
                findViewById(R.id.error_show).setVisibility(View.VISIBLE);
                findViewById(R.id.error_show).setOnClickListener(this);
                break;
            case STATE_SUCCESS:
                emptyView.setVisibility(View.GONE);
                findViewById(R.id.loading_show).setVisibility(View.GONE);
                findViewById(R.id.error_show).setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                headerView.setVisibility(View.VISIBLE);
                headlineList.setVisibility(View.VISIBLE);
                break;

            case STATE_EMPTY:
                headlineList.setVisibility(View.GONE);
                headerView.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);

                findViewById(R.id.loading_show).setVisibility(View.GONE);
                findViewById(R.id.error_show).setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);

                break;
        }
    }

    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * The formatter uses the UTC zone so the time zone offset does not shift the minutes. Hours
     * are dropped: 3725000 ms (1 h 2 min 5 s) shows as "02:05".
     */
    private String formatRemainTime(long milliSecond) {
        SimpleDateFormat format = new SimpleDateFormat("mm:ss", Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(milliSecond));
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.dialog_live_show_headline_anchor;
    }

    @Override
    public void onClick(View v) {
        // The instrumentation enter and exit calls bracket the whole handler, so exit must stay
        // after the switch.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            // Both the error panel and the empty panel retry with the loading panel shown, which
            // also rewrites the footer.
            case R.id.error_show:
                loadHeadLines(true, false,null);
                break;
            case R.id.headline_anchor_rule:
                // The rules page receives the viewer's uid along with the anchor uid, game id and
                // room id as request parameters.
                Map<String, String> header = new HashMap<>();
                header.put("uid", UserPrefs.getUserId());
                header.put("anchoruid",RoomInfoManager.getInstance().getAnchorUid());
                header.put("gameId",RoomInfoManager.getInstance().getGameId());
                header.put("roomId",RoomInfoManager.getInstance().getRoomId2());
                QFWebViewConfig config = new QFWebViewConfig();
                config.params = header;
                QFWebViewActivity.openUrlWithConfig(context, RULE_URL, config);
                break;
            case R.id.nothing_show:
                loadHeadLines(true, false,null);
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * The timer holds the dialog only weakly, so a pending countdown does not keep a closed dialog
     * in memory. Its callbacks do nothing once the dialog has been collected.
     */
    private static class RemainTimeCountDown extends CountDownTimer {
        private WeakReference<LiveHeadLineAnchorDialog> dialogRef;

        public RemainTimeCountDown(long millisInFuture, long countDownInterval, LiveHeadLineAnchorDialog dialog) {
            super(millisInFuture, countDownInterval);
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            LiveHeadLineAnchorDialog dialog = dialogRef.get();
            if (dialog != null) {
                // Each tick, one second apart, rewrites the countdown text from the milliseconds
                // still remaining.
                String msg = dialog.context.getString(R.string.live_head_anchor_remain_time, dialog.formatRemainTime(millisUntilFinished));
                dialog.countdownText.setText(msg);
            }
        }

        @Override
        public void onFinish() {
            LiveHeadLineAnchorDialog dialog = dialogRef.get();
            if (dialog != null) {
                dialog.showState(STATE_LOADING);
                // The toast names the first entry of the list as it stood before the reload below
                // replaces it, and only if the list is non-empty.
                if (dialog.rankList != null && dialog.rankList.size() > 0) //头条替换倒计时结束
                    ToastUtil.show(dialog.context.getString(R.string.congratulation_head_anchor, dialog.rankList.get(0).getNickname()));
                // The reload is requested first, and then the dialog is dismissed if it is still
                // showing.
                dialog.loadHeadLines(true, false,null);
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        }
    }
    /**
     * This callback is passed to `loadHeadLines` and receives the raw response before the dialog
     * updates its views.
     */
    public static interface OnHeadLineLoadedListener{
        void onLoaded(HeadLineBean headLineBean );
    }
}
