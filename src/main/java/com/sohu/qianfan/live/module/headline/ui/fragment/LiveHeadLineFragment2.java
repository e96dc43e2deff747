/*
 * Shows the headline ranking for the current room's anchor: the ranked list, the anchor's own rank
 * and points, the previous headline holder and a countdown to the end of the round. Data comes
 * from LiveApi.fetchHeadline in loadHeadLine, which fills rankList (shared with the adapter), the
 * groups and the anchor's rank block through bindRankInfo. The list is reloaded by
 * pull-to-refresh, by the loading layout's retry, by handleMessage when event 106 arrives, and 60
 * seconds after the countdown ends. Tapping a ranked entry or the previous holder's avatar
 * switches rooms through enterRoom, and the quick button opens the grab dialog with a page
 * computed from the point gap.
 */
package com.sohu.qianfan.live.module.headline.ui.fragment;

import org.greenrobot.eventbus.EventBus;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.base.view.webapp.QFWebViewConfig;
import com.sohu.qianfan.bean.AnchorBean;
import com.sohu.qianfan.bean.ShowMessageBean;
import com.sohu.qianfan.live.fluxbase.ui.layout.LiveShowBottomBroadcastLayout;
import com.sohu.qianfan.live.module.headline.bean.HeadLineBean;
import com.sohu.qianfan.live.module.headline.bean.LastHeadline;
import com.sohu.qianfan.live.module.headline.bean.RankBean;
import com.sohu.qianfan.live.module.headline.ui.adapter.LiveShowHeadAnchorAdapter2;
import com.sohu.qianfan.view.LoadingFrameLayout;

import app.event.Dispatcher;
import app.image.ConfigHolder;
import app.live.control.LiveStatisticManager;
import app.live2.RoomInfoManager;
import app.live2.RoomLauncher;
import app.util.ToastUtils;
import app.util.UserPrefs;
import app.util2.DensityUtil;
import com.sohu.qianfan.utils.LiveApi;


import app.net.ResponseCallback;

import linkvideo.LinkVideoManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class LiveHeadLineFragment2 extends Fragment implements View.OnClickListener {
    private static final String HELP_URL = "https://live.example/feh5/help/special/anchor_headline/index.html";

    /**
     * Taken from the room's show message in onCreate; while it is null, loadHeadLine returns at
     * once, so nothing is ever fetched.
     */
    @Nullable
    private AnchorBean anchor;

    /**
     * The same list instance is handed to the adapter, so clearing and refilling it and then
     * calling notifyDataSetChanged is how new ranks reach the screen.
     */
    private List<RankBean> rankList = new ArrayList<>();

    private View rootView;

    private LoadingFrameLayout loadingLayout;

    private Group mainGroup;
    private Group lastAuthorGroup;
    private Group noGiftGroup;

    private TextView pointDescView;
    private TextView timeView;
    private TextView curNumView;
    private TextView curNameView;
    private TextView curDescView;
    private TextView curPowerView;
    private TextView lastNameView;
    private ImageView curAvatarView;
    private ImageView mineHeadView;

    private PullToRefreshRecyclerView headlineList;
    private Button quickButton;
    private LiveShowHeadAnchorAdapter2 adapter;

    /**
     * Latest point value passed to bindRankInfo, kept for the quick button's page calculation.
     */
    private int curPoint;
    private LastHeadline lastHeadline;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The anchor is read once here, so a fragment that outlives a room change keeps the anchor
        // it was created with.
        super.onCreate(savedInstanceState);

        ShowMessageBean anchorBean = RoomInfoManager.getInstance().getShowMessage();
        if (anchorBean != null) {
            anchor = anchorBean.getAnchor();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the round timer so its callbacks no longer touch this fragment's views once it is
        // destroyed.
        cancelCountdown();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The inflated view is cached, so a recreated view hierarchy reuses the same views,
        // adapter and listeners instead of inflating and loading again.
        if (rootView != null) {
            return rootView;
        }

        rootView = inflater.inflate(R.layout.fragment_live_headline2, container, false);
        // The layout's root must be a LoadingFrameLayout for this cast to hold.
        loadingLayout = (LoadingFrameLayout) rootView;

        mainGroup = rootView.findViewById(R.id.group);
        lastAuthorGroup = rootView.findViewById(R.id.last_author_group);
        noGiftGroup = rootView.findViewById(R.id.no_gift_group);

        pointDescView = rootView.findViewById(R.id.tv_point_desc);
        timeView = rootView.findViewById(R.id.tv_time);
        curNumView = rootView.findViewById(R.id.tv_cur_num);
        curNameView = rootView.findViewById(R.id.tv_cur_name);
        curDescView = rootView.findViewById(R.id.tv_cur_desc);
        curPowerView = rootView.findViewById(R.id.tv_cur_power);
        lastNameView = rootView.findViewById(R.id.tv_last_name);
        curAvatarView = rootView.findViewById(R.id.image_cur_avatar);
        mineHeadView = rootView.findViewById(R.id.iv_mine_head);
        mineHeadView.setOnClickListener(this);

        headlineList = rootView.findViewById(R.id.headline_list);
        rootView.findViewById(R.id.tv_view_rule).setOnClickListener(this);
        quickButton = rootView.findViewById(R.id.btn_quick);
        quickButton.setOnClickListener(this);

        RecyclerView recyclerView = headlineList.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Each item gets a top gap equal to the divider's intrinsic height, and onDraw paints the
        // divider into that gap across the full parent width.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            Drawable divider = ContextCompat.getDrawable(getContext(), R.drawable.list_decoration);

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(0, divider.getIntrinsicHeight(), 0, 0);
            }

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int width = parent.getWidth();

                for (int i = 0; i < parent.getChildCount(); i++) {
                    View view = parent.getChildAt(i);
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                    // The divider sits just above the child's top margin, so for a child at top
                    // 100 with margin 0 and a 2 px divider it spans 98 to 100.
                    int top = view.getTop() - params.topMargin - divider.getIntrinsicHeight();
                    int bottom = top + divider.getIntrinsicHeight();
                    divider.setBounds(0, top, width, bottom);
                    divider.draw(c);
                }
            }
        });

        adapter = new LiveShowHeadAnchorAdapter2(R.layout.item_live_show_audience, rankList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes rankList directly because the adapter shows that same list.
                RankBean bean = rankList.get(position);
                enterRoom(bean.getRoomId());
            }
        });
        recyclerView.setAdapter(adapter);

        headlineList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadData();
            }
        });

        loadingLayout.setListener(new LoadingFrameLayout.RetryListener() {
            @Override
            public void onRetry() {
                loadData();
            }
        });

        loadData();

        return rootView;
    }

    private void enterRoom(String roomId) {
        // Room switching is skipped entirely when either of these two checks is set, without any
        // message to the user.
        if (RoomInfoManager.getInstance().isInitializedFlag()) {
            return;
        }
        if (LinkVideoManager.getInstance().isLinkModeActive()) {
            return;
        }
        if (TextUtils.equals(roomId, RoomInfoManager.getInstance().getRoomId2())) {
            ToastUtils.showToastDefault("你已在直播间内");
            return;
        }
        // These two values are read before the launch, while the anchor name below is read after
        // it; all three are posted later in one EnterRoomParams event.
        final String b = RoomInfoManager.getInstance().getAnchorRoomId();
        final String c = RoomInfoManager.getInstance().getChannelId();

        RoomLauncher.launchDefault(roomId, getContext());
        ToastUtils.showCenterToastWithLength("切换直播间成功，点击顶部返回上一个直播间", Toast.LENGTH_SHORT);
        final String a = RoomInfoManager.getInstance().getAnchorName();
        // The event and the dismissal of the parent dialog are delayed by 600 ms after the new
        // room is launched.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                Dispatcher.getInstance(EventBus.getDefault()).postCached(new LiveShowBottomBroadcastLayout.EnterRoomParams(a, b, c));
                if (getParentFragment() instanceof LiveHeadLineDialog) {
                    ((LiveHeadLineDialog) getParentFragment()).dismiss();
                }
            }
        }, 600);

    }

    /**
     * Called from onTick with milliseconds remaining, which Date reads as milliseconds after the
     * epoch, so 90,000 formats as 01:30; only minutes and seconds are printed, so 3,660,000 shows
     * 01:00.
     */
    private String formatTime(long seconds) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());
        // The value is a duration, so it must not be shifted by the local time zone
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleDateFormat.format(new Date(seconds));
    }

    /**
     * Every user-triggered or retry load goes through the showLoading path.
     */
    private void loadData() {
        loadHeadLine(true);
    }

    /**
     * showLoading is true for full loads and false for the silent reload that handleMessage
     * triggers for top-ten ranks, so only full loads touch the loading layout state in onStart,
     * onSuccess and onErrorOrFail.
     */
    private void loadHeadLine(final boolean showLoading) {
        if (anchor == null) {
            return;
        }
        LiveApi.fetchHeadline(anchor.getUid(), new ResponseCallback<HeadLineBean>() {

            @Override
            public void onSuccess(@NonNull HeadLineBean data) throws Exception {
                super.onSuccess(data);
                if (showLoading) {
                    loadingLayout.showLoading(true);
                }

                // Each successful response restarts the round timer from the server's remaining
                // seconds.
                startCountdown(data.getRemindSeconds());
                curNameView.setText(anchor.getAname());
                // An empty rank list swaps the main group for the no-gift group and leaves
                // rankList and the adapter holding their previous entries.
                if (data.getRank().isEmpty()) {
                    mainGroup.setVisibility(View.GONE);
                    noGiftGroup.setVisibility(View.VISIBLE);
                } else {
                    mainGroup.setVisibility(View.VISIBLE);
                    noGiftGroup.setVisibility(View.GONE);
                    rankList.clear();
                    rankList.addAll(data.getRank());
                    adapter.audienceDisplayMode = data.getUiStyle();
                    adapter.notifyDataSetChanged();
                    // Style 1 narrows this column to 41 dp; any other style gets 101 dp.
                    rootView.findViewById(R.id.textView12).getLayoutParams().width = DensityUtil.dpToPx(data.getUiStyle() == 1 ? 41.0F : 101.0F);
                    pointDescView.setText(data.getUiStyle() == 2 ? "" : "头条指数");
                }

                // A missing previous headline hides its group but still replaces the field, so it
                // can become null here.
                lastHeadline = data.getLastHeadline();
                if (lastHeadline == null) {
                    lastAuthorGroup.setVisibility(View.GONE);
                } else {
                    lastAuthorGroup.setVisibility(View.VISIBLE);
                    Glide.with(LiveHeadLineFragment2.this).load(lastHeadline.avatar).into(mineHeadView);
                    lastNameView.setText(lastHeadline.nickname);
                }

                // The own rank is bound after rankList is refilled, since bindRankInfo reads the
                // first entry's points.
                bindRankInfo(data.getCurr(), data.getNeed(), data.getPoint());
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                if (showLoading) {
                    loadingLayout.showLoading(false);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                if (showLoading) {
                    loadingLayout.showError();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success or failure, ending the pull-to-refresh spinner and restoring
                // the default loading text that the countdown's end replaces.
                headlineList.onRefreshComplete();
                loadingLayout.setLoadingText("内容正在加载中~");
            }
        });
    }

    public void handleMessage(int event, @NonNull JSONObject jsonObject) {
        // Messages that arrive before the view exists are dropped.
        if (rootView == null) {
            return;
        }
        // With no ranks on screen there is nothing to patch, so any event triggers a full load
        // instead.
        if (rankList.isEmpty()) {
            loadData();
            return;
        }
        switch (event) {
            case 106:
                int cuur = jsonObject.optInt("cuur");
                int need = jsonObject.optInt("need");
                int point = jsonObject.optInt("point");
                // Inside the top ten the whole list is reloaded, otherwise only the own rank is updated
                if (cuur < 10) {
                    loadHeadLine(false);
                } else {
                    bindRankInfo(cuur, need, point);
                }
                break;
        }
    }

    /**
     * Holds at most one running timer; startCountdown cancels the previous one before creating a
     * new one.
     */
    CountDownTimer countDownTimer;

    private void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void startCountdown(long s) {
        cancelCountdown();
        // The server value is in seconds; ticks come every second with the milliseconds left, e.g.
        // 90 seconds starts at 90,000.
        countDownTimer = new CountDownTimer(s * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeView.setText(formatTime(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                // When the round ends the error view shows an ending notice, and a full reload is
                // scheduled one minute later.
                loadingLayout.setLoadingText("本轮已结束，页面刷新中");
                loadingLayout.showError();
                loadingLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData();
                    }
                }, 60 * 1000);
            }
        }.start();
    }

    /**
     * Ranks of 3 or less use badge images, ranks 4 to 29 use a numbered badge, and 30 or more show
     * "30+" with the points replaced by a placeholder text.
     */
    private void bindRankInfo(int curr, int need, int point) {
        curPoint = point;
        curPowerView.setText(String.valueOf(point));
        String avatar = anchor == null ? null : anchor.getAvatar();
        ConfigHolder.getFreshConfig().setErrorResource(R.drawable.ic_error_default_header).displayWithDefaults(avatar, curAvatarView);

        // Values of 0 or below also enter this branch; they clear the text but match no case, so
        // the badge keeps its previous background.
        if (curr <= 3) {
            curNumView.setText("");
            switch (curr) {
                case 1:
                    curDescView.setVisibility(View.GONE);
                    quickButton.setVisibility(View.GONE);
                    curNumView.setBackgroundResource(R.drawable.ic_list_rank1);
                    // Rank 1 returns here, so the point-gap text and quick button stay hidden;
                    // ranks 2 and 3 fall through to the code below.
                    return;
                case 2:
                    curNumView.setBackgroundResource(R.drawable.ic_list_rank2);
                    break;
                case 3:
                    curNumView.setBackgroundResource(R.drawable.ic_list_rank3);
                    break;
            }
        } else {
            // Text colour, background and size are set in both sub-branches because the same view
            // is rebound for different ranks.
            curNumView.setText(curr >= 30 ? "30+" : String.valueOf(curr));
            if (curr >= 30) {
                curPowerView.setText("暂无头条指数");
                curNumView.setTextColor(0xFFEFA42F);
                curNumView.setBackgroundResource(0);
                curNumView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else {
                curNumView.setTextColor(0xffffffff);
                curNumView.setBackgroundResource(R.drawable.bg_list_rank);
                curNumView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            }
        }

        if (rankList != null && !rankList.isEmpty()) {
            curDescView.setVisibility(View.VISIBLE);
            // The gap is the first entry's points minus own points plus one, so 500 and 320 give
            // 181.
            curDescView.setText(getString(R.string.headline_need, rankList.get(0).getPoint() - point + 1));
        }
        // Reached for every rank except 1, so the button reappears after a previous rank-1 binding
        // had hidden it.
        quickButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_mine_head:
                enterRoom(lastHeadline.roomid);
                break;
            case R.id.tv_view_rule:
                // The click is counted before the help page opens with the user, anchor, source
                // and room ids as parameters.
                LiveStatisticManager.getInstance().reportCount(111144, 111);
                Map<String, String> params = new HashMap<>();
                params.put("uid", UserPrefs.getUserId());
                params.put("anchoruid", RoomInfoManager.getInstance().getAnchorUid());
                params.put("gameId", RoomInfoManager.getInstance().getSource());
                params.put("roomId", RoomInfoManager.getInstance().getRoomId2());
                QFWebViewConfig config = new QFWebViewConfig();
                config.params = params;
                // The page is opened only while the fragment is attached to a context.
                if (getContext() != null) {
                    QFWebViewActivity.openUrlWithConfig(getContext(), HELP_URL, config);
                }
                break;
            case R.id.btn_quick:
                if (rankList.isEmpty()) {
                    return;
                }
                // The point gap is divided by 20 with truncation and then increased by one, so a
                // gap of 180 gives page 10 and a gap of 19 gives page 1.
                long page = (rankList.get(0).getPoint() - curPoint) / 20 + 1;
                RankHeadLineDialogFragment.showGrabDialog(getChildFragmentManager(), page);
                break;
        }
    }
}
