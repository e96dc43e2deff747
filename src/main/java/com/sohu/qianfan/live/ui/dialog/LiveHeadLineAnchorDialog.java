/*
 * Shows, in a dialog anchored to the bottom of the screen, the headline ranking for the current
 * room's anchor in a pull-to-refresh list, with a header for the anchor's own rank, points and a
 * countdown. onContentReady binds the views, hands rankList to the adapter and starts the first
 * load. loadHeadline is the one request path shared by the first load, pull refresh, the retry
 * views and the timer's finish. It mutates rankList in place and notifies the adapter, and
 * showState swaps among loading, error, content and empty panels. RemainCountDownTimer rewrites
 * the countdown each second, and a running timer is cancelled before a new one starts and when the
 * dialog leaves its window.
 */
package com.sohu.qianfan.live.ui.dialog;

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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.base.view.webapp.QFWebViewConfig;
import com.sohu.qianfan.live.module.headline.bean.HeadLineBean;
import com.sohu.qianfan.live.module.headline.bean.RankBean;
import app.live2.RoomInfoManager;
import com.sohu.qianfan.live.fluxbase.manager.LiveStatusManager;
import com.sohu.qianfan.live.ui.adapter.LiveShowHeadAnchorAdapter;
import app.net.ResponseCallback;
import com.sohu.qianfan.utils.DeviceApi;

import app.image.ConfigHolder;
import app.util.UserPrefs;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class LiveHeadLineAnchorDialog extends BaseGravityDialog implements View.OnClickListener {

    private static final String TAG = "LiveHeadLineAnchorDialog";
    private PullToRefreshRecyclerView refreshList;
    private RecyclerView recyclerView;
    private LiveShowHeadAnchorAdapter adapter;
    /**
     * Backing list shared with the adapter: it is cleared and refilled in place and never
     * reassigned, so the adapter keeps reading the same instance.
     */
    private List<RankBean> rankList;

    /**
     * Panel states for showState; each one makes exactly one of the loading, error, content or
     * empty groups visible.
     */
    private static final int STATE_LOADING = 1;
    private static final int STATE_ERROR = 2;
    private static final int STATE_CONTENT = 3;
    private static final int STATE_EMPTY = 4;

    private static final String RULE_URL = "https://live.example/feh5/help/special/anchor_headline/index.html";
    private ImageView avatarView;
    private TextView nicknameView;
    private TextView headlinePointView;
    private TextView indexView;
    private TextView countdownView;
    private TextView ruleView;
    private View bottomLayout;
    private View headerView;
    private View emptyView;
    /**
     * At most one running timer; it is null when none is running, which cancelCountDown relies on.
     */
    private RemainCountDownTimer countDownTimer;


    public LiveHeadLineAnchorDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public LiveHeadLineAnchorDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onContentReady(View rootView) {
        super.onContentReady(rootView);
        findViewById(R.id.error_show).setOnClickListener(this);

        emptyView = findViewById(R.id.nothing_show);
        emptyView.setOnClickListener(this);
        indexView = (TextView) rootView.findViewById(R.id.index);
        avatarView = (ImageView) rootView.findViewById(R.id.avatar);
        nicknameView = (TextView) rootView.findViewById(R.id.nickname);
        headlinePointView = (TextView) rootView.findViewById(R.id.headline_point);
        countdownView = (TextView) rootView.findViewById(R.id.headline_anchor_countdown);
        ruleView = (TextView) rootView.findViewById(R.id.headline_anchor_rule);
        ruleView.setOnClickListener(this);
        refreshList = (PullToRefreshRecyclerView) rootView.findViewById(R.id.headline_list);
        recyclerView = refreshList.getRefreshableView();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The list must exist before the adapter is built because the adapter is given this exact
        // instance.
        rankList = new ArrayList<>();
        adapter = new LiveShowHeadAnchorAdapter(R.layout.item_live_show_headline_anchor, rankList);
        recyclerView.setAdapter(adapter);
        bottomLayout = rootView.findViewById(R.id.headline_bottom_layout);
        headerView = rootView.findViewById(R.id.header);
        // A pull refresh reloads without the loading panel, so the list stays visible while the
        // gesture is active.
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadHeadline(false, true, null);
            }
        });
        // In landscape the height is fixed to a dimension resource; otherwise the base dialog's
        // height is kept.
        if (LiveStatusManager.getInstance().isLandscape()) {
            setDialogHeight(getContext().getResources().getDimensionPixelOffset(R.dimen.px_570));
        }
        // Loading runs last because showState touches views that are only bound above.
        loadData();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        // Stops the countdown so it no longer updates the view after the dialog leaves the window.
        cancelCountDown();
        super.onDetachedFromWindow();
    }

    private void loadData() {
        // The first load shows the loading panel, and because showLoading is true the header is
        // filled as well.
        loadHeadline(true, false, null);
    }

    /**
     * Receives the parsed bean before any view is changed.
     */
    public interface OnHeadlineLoadListener {
        void onLoaded(HeadLineBean bean);
    }

    /**
     * showLoading switches to the loading panel first, and fromPullRefresh ends the pull gesture
     * on every outcome; the header is refreshed only when either flag is true. The listener may be
     * null.
     */
    public void loadHeadline(boolean showLoading, final boolean fromPullRefresh, final OnHeadlineLoadListener listener) {
        if (showLoading) {
            showState(STATE_LOADING);
        }
        DeviceApi.requestHeadlineAnchor(RoomInfoManager.getInstance().getAnchorUid(), new ResponseCallback() {

            @Override
            public void onSuccess(@NonNull Object o) throws Exception {
                // The response object is cast directly, so the callback expects a HeadLineBean
                // here.
                handleSuccess((HeadLineBean) o);
            }

            public void handleSuccess(@NonNull HeadLineBean bean) throws Exception {
                super.onSuccess(bean);

                if (bean != null) {
                    if (listener != null) {
                        listener.onLoaded(bean);
                    }
                    // Content is shown first; an empty rank list then switches to the empty panel
                    // instead.
                    showState(STATE_CONTENT);
                    rankList.clear();
                    rankList.addAll(bean.getRank());
                    // Empty and non-empty lists both notify the adapter, so stale rows from an
                    // earlier load are cleared either way.
                    if (rankList.isEmpty()) {
                        adapter.notifyDataSetChanged();
                        showState(STATE_EMPTY);
                        if (fromPullRefresh) {
                            refreshList.setCanFresh(true);
                            refreshList.onRefreshComplete();
                        }
                    } else {
                        adapter.notifyDataSetChanged();
                        // Ranks above 30 show "30+" (45 becomes "30+", 7 stays "7").
                        if (fromPullRefresh || showLoading) {
                            if (bean.getCurr() > 30) {
                                indexView.setText("30+");
                            } else {
                                indexView.setText(String.valueOf(bean.getCurr()));
                            }
                            nicknameView.setText(RoomInfoManager.getInstance().getAnchorName());
                            ConfigHolder.getFreshConfig().displayWithDefaults(RoomInfoManager.getInstance().getAvatar2(), avatarView);
                            // Index 0 holds the anchor's points and index 1 holds the amount still
                            // needed.
                            final String[] values = {String.valueOf(bean.getPoint()), String.valueOf(bean.getNeed())};
                            // Rank 1 shows only the points, with no amount needed.
                            if (bean.getCurr() == 1) {
                                String _headText = context.getString(R.string.headline_point_item) + values[0];
                                headlinePointView.setText(_headText);
                            } else {
                                // indexOf finds the first occurrence of the points and lastIndexOf
                                // the last occurrence of the amount needed. When both are "500",
                                // the two colour spans land on different occurrences.
                                String text = String.format(context.getString(R.string.headline_point), values[0], values[1]);
                                int[] indexes = {text.indexOf(values[0]), text.lastIndexOf(values[1])};
                                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(text);
                                // Each value gets its own colour; the span covers just that
                                // value's characters.
                                stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")),
                                        indexes[0],
                                        indexes[0] + values[0].length(),
                                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ff723c")),
                                        indexes[1],
                                        indexes[1] + values[1].length(),
                                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                headlinePointView.setText(stringBuilder);
                            }
                            // The remaining seconds become milliseconds, so 90 seconds gives 90000
                            // and shows "01:30".
                            long remain = bean.getRemindSeconds() * 1000;
                            countdownView.setText(context.getString(R.string.live_head_anchor_remain_time) + formatRemain
                                    (remain));
                            countdownView.setVisibility(View.VISIBLE);
                            // Any earlier timer is cancelled first so two timers never write to
                            // the same view.
                            cancelCountDown();
                            // A timer is started only while the dialog is showing; otherwise the
                            // text keeps its first value.
                            if (isShowing()) {
                                countDownTimer = new RemainCountDownTimer(remain,
                                        1000,
                                        LiveHeadLineAnchorDialog.this);
                                countDownTimer.start();
                            }
                        }
                        if (fromPullRefresh) {
                            // Refresh is re-enabled 200 ms after the gesture completes, while the
                            // empty and failure branches re-enable it at once.
                            refreshList.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    refreshList.setCanFresh(true);
                                }
                            }, 200);
                            refreshList.onRefreshComplete();
                        }
                    }
                } else {
                    // A null bean is treated like a failed request.
                    showState(STATE_ERROR);
                }
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                // The error panel replaces whatever was shown, and a pull refresh is ended so the
                // list does not stay in its refreshing state.
                showState(STATE_ERROR);
                if (fromPullRefresh) {
                    refreshList.setCanFresh(true);
                    refreshList.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Error, loading and empty hide the list, header and bottom layout; only content shows all
     * three.
     */
    private void showState(int state) {
        switch (state) {
            case STATE_ERROR:
                refreshList.setVisibility(View.GONE);
                headerView.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                findViewById(R.id.loading_show).setVisibility(View.GONE);
                findViewById(R.id.error_show).setVisibility(View.VISIBLE);
                // The retry listener is registered again each time the error panel appears.
                findViewById(R.id.error_show).setOnClickListener(this);
                break;
            case STATE_LOADING:
                emptyView.setVisibility(View.GONE);
                findViewById(R.id.loading_show).setVisibility(View.VISIBLE);
                findViewById(R.id.error_show).setVisibility(View.GONE);
                refreshList.setVisibility(View.GONE);
                headerView.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                break;
            case STATE_CONTENT:
                emptyView.setVisibility(View.GONE);
                findViewById(R.id.loading_show).setVisibility(View.GONE);
                findViewById(R.id.error_show).setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                headerView.setVisibility(View.VISIBLE);
                refreshList.setVisibility(View.VISIBLE);

                break;
            case STATE_EMPTY:
                refreshList.setVisibility(View.GONE);
                headerView.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                findViewById(R.id.loading_show).setVisibility(View.GONE);
                findViewById(R.id.error_show).setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Holds the dialog through a weak reference, so a pending timer does not keep the dialog
     * reachable; each callback does nothing once the reference is cleared.
     */
    private static class RemainCountDownTimer extends CountDownTimer {

        private WeakReference<LiveHeadLineAnchorDialog> dialogRef;

        public RemainCountDownTimer(long millisInFuture,
                                    long countDownInterval,
                                    LiveHeadLineAnchorDialog dialog) {
            super(millisInFuture, countDownInterval);
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            LiveHeadLineAnchorDialog fragment = dialogRef.get();
            if (fragment != null) {
                // Each tick rewrites the full text: the prefix resource plus the remaining time as
                // mm:ss.
                String remainStr = fragment.context.getString(R.string.live_head_anchor_remain_time);
                remainStr += fragment.formatRemain(millisUntilFinished);
                fragment.countdownView.setText(remainStr);
            }
        }

        @Override
        public void onFinish() {
            // When time runs out, the loading panel is shown and the first entry of the current
            // list is congratulated in a toast. A reload is started, and the dialog is dismissed
            // if it is still showing.
            LiveHeadLineAnchorDialog fragment = dialogRef.get();
            if (fragment != null) {
                fragment.showState(STATE_LOADING);
                // The toast is skipped when the list is empty, so get(0) is reached only with at
                // least one entry.
                if (fragment.rankList != null && fragment.rankList.size() > 0) {
                    ToastUtil.show(fragment.context.getString(R.string.congratulation_head_anchor,
                            fragment.rankList.get(0).getNickname()));
                }
                fragment.loadHeadline(true, false, null);
                if (fragment.isShowing()) {
                    fragment.dismiss();
                }
            }
        }
    }

    /**
     * Clearing the field after cancel lets loadHeadline start a fresh timer and makes repeated
     * calls harmless.
     */
    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * The millisecond count is formatted as a time after the epoch, keeping only minutes and
     * seconds. So 90000 gives "01:30", and any whole hours are not shown: 3690000 also gives
     * "01:30".
     */
    private String formatRemain(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("mm:ss", Locale.getDefault());
        // UTC keeps the local zone offset out of the minutes; in a zone offset by 30 minutes,
        // 90000 would otherwise read "31:30".
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.error_show:
                // The error and empty views both retry with the loading panel, which also
                // refreshes the header.
                loadHeadline(true, false, null);
                break;
            case R.id.nothing_show:
                loadHeadline(true, false, null);
                break;
            case R.id.headline_anchor_rule:
                // The rule page receives the viewer's user id and the room's anchor uid, game id
                // and room id as web view parameters.
                Map<String, String> paramMaps = new HashMap<String, String>();
                paramMaps.put("uid", UserPrefs.getUserId());
                paramMaps.put("anchoruid", RoomInfoManager.getInstance().getAnchorUid());
                paramMaps.put("gameId", RoomInfoManager.getInstance().getGameId());
                paramMaps.put("roomId", RoomInfoManager.getInstance().getRoomId2());

                QFWebViewConfig config = new QFWebViewConfig();
                config.params = paramMaps;
                QFWebViewActivity.openUrlWithConfig(context, RULE_URL, config);
                break;
        }
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.dialog_live_show_headline_anchor;
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.BOTTOM;
    }
}
