/*
 * Hosts one short-video play page. It stacks a player child fragment and a cover child fragment in
 * a screen-tall container, and below them it shows the uploader header, the description, question
 * reward details and a paged comment list inside a nested scroll view. onCreate reads the
 * ShortVideoPlayBean from the arguments. initData asks the server whether the video is still
 * valid, then binds the info and loads comments. The first onResume resolves play addresses and
 * posts a type-1 event carrying a PlayBean. The page talks to the player, the cover and the host
 * through posted Event objects, and postEvent drops every event while the fragment is not resumed.
 * Login and focus receivers, a swipe-back listener and a follow-bubble animation are set up along
 * the way and torn down in onDestroyView and onDestroy.
 */
package com.sohu.qianfan.shortvideo;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragment;
import com.sohu.qianfan.base.BaseFragmentActivity;
import com.sohu.qianfan.base.BaseRecyclerViewAdapter;
import com.sohu.qianfan.base.swipeback.SwipeBackLayout;
import com.sohu.qianfan.base.view.BubbleRelativeLayout;
import com.sohu.qianfan.bean.Comment;
import com.sohu.qianfan.bean.CommentListBean;
import com.sohu.qianfan.bean.ShortPlayBean;
import com.sohu.qianfan.live.ui.dialog.CustomItemDialog;
import com.sohu.qianfan.shortvideo.bean.ShortVideoCommentInputLayout;
import com.sohu.qianfan.shortvideo.bean.ShortVideoPlayBean;
import com.sohu.qianfan.shortvideo.view.DispatchInputFrameLayout;
import com.sohu.qianfan.shortvideo.view.ShortVideoUserInfoLayout;
import com.sohu.qianfan.space.adapter.VideoCommentAdapter;
import com.sohu.qianfan.space.bean.PlayBean;
import com.sohu.qianfan.space.replay.PlayerFragment2;
import com.sohu.qianfan.space.ui.SpaceActivity;
import com.sohu.qianfan.view.MoreTextView;

import app.util.ImageUtils;
import app.util.ToastUtils;
import app.util.UserPrefs;

import app.util2.AppUtils;
import app.util2.CatonStats;
import app.util2.DensityUtil;
import app.util2.DeviceUtils;
import com.sohu.qianfan.loginModule.module.login.ui.LoginActivityDialog;
import app.util2.QianfanApi;
import app.util2.TimeUtils;
import app.util2.VideoApi;

import app.stat.PlayParams;
import app.stat.StatReporter;

import app.runtime.Event;
import app.runtime.StatsParams;
import app.runtime.SwitchConfig;

import app.net.ResponseCallback;

import app.live2.RoomLauncher;

import com.android.sohu.sdk.common.toolbox.LogUtils;

import app.prefs.PrefsStore;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 单个小视频播放页
 */
public class ShortVideoFragment extends BaseFragment implements View.OnClickListener, BaseFragmentActivity.ResultCallback, ShortVideoCommentInputLayout.OnTextSendListener, SwipeBackLayout.OnSwipeBackListener {

    /**
     * Bundle key under which the ShortVideoPlayBean arrives; onCreate reads the same string as a
     * literal, so the two must change together.
     */
    public final static String SHORT_VIDEO_INFO_KEY = "short_video_info";
    /**
     * Key used with setValue and getValue to store playBean on the base fragment; onEvent2Finish
     * checks it before reading play progress.
     */
    public final static int PLAY_BEAN_KEY = 0x38;

    /**
     * Child fragments that share fl_player_contain. playerFragment is removed and nulled when the
     * server reports the video as invalid, and both are removed and nulled in onDestroyView.
     */
    private BaseFragment playerFragment, coverFragment;

    /**
     * Nearest SwipeBackLayout ancestor, found in initView by walking up the view parents; it stays
     * null if there is none and is cleared in onDestroyView.
     */
    private SwipeBackLayout swipeBackLayout;

    private NestedScrollView scrollView;
    private ShortVideoUserInfoLayout userInfoLayout;
    private ShortVideoCommentInputLayout commentInputLayout;
    /**
     * Video data from the arguments. updateVideoInfo merges the server's validity reply into it,
     * and focusUser and the focus receiver update its focus flag.
     */
    private ShortVideoPlayBean playBean;

    private MoreTextView descriptionView;

    private TextView typeView;
    private TextView issueView;

    private RelativeLayout rewardLayout;
    private TextView timeOutView;
    private TextView rewardView;
    private TextView gotoDetailButton;

    /**
     * Total shown in the comment title. It is set from the server's count on each page and moved
     * by one locally when a comment is added or deleted, without a refetch.
     */
    private int commentCount;
    private TextView commentTitleView;
    private RecyclerView commentList;
    /**
     * Next page to request, starting at 1. loadComments sets it to the returned page plus one, so
     * it holds 2 after page 1 arrives.
     */
    private int commentPage = 1;
    /**
     * True while commentPage does not exceed the server's page total; it gates
     * loadNextCommentPage.
     */
    private boolean hasMoreComments;
    /**
     * Prevents overlapping comment fetches; it is set before the request and cleared in the
     * callback's onFinish.
     */
    private boolean commentsLoading;
    /**
     * Backing list shared with commentAdapter. It is created once in initCommentAdapter and then
     * changed in place, so the adapter sees every change.
     */
    private List<Comment> comments;
    private VideoCommentAdapter commentAdapter;
    /**
     * Pixel offset from R.dimen.px_98, read in initData. showCommentInput and the end of a
     * swipe-back scroll the content at least this far down.
     */
    private int minScrollOffset;

    private BubbleRelativeLayout focusBubble;
    /**
     * 记录显示关注气泡时间
     */
    private final static String BUBBLE_FILE_NAME = "FILE_BUBBLE";

    /**
     * Prefs keys in BUBBLE_FILE_NAME. The show count and the last time are read by bindVideoInfo
     * to decide whether the follow bubble appears, and LAST_FOCUS_TIME_KEY is written by
     * showFocusBubble.
     */
    private final static String SHOW_ZAN_COUNT_KEY = "KEY_SHOW_ZAN_COUNT";

    private final static String LAST_ZAN_TIME_KEY = "KEY_LAST_ZAN_TIME";

    private final static String LAST_FOCUS_TIME_KEY = "KEY_LAST_FOCUS_TIME";

    /**
     * Time the follow bubble was last shown, or 0 if never. Both callers of showFocusBubble
     * require 0, so once this is nonzero the bubble is not shown again.
     */
    private long lastFocusTime;

    /**
     * Set on the first scroll change and never reset here, so the scroll stat event is posted once
     * per fragment instance.
     */
    private boolean scrolling;
    /**
     * Bobbing animation on the bubble and the delayed task that hides it after 3000 ms; both are
     * cancelled when follow is tapped and in onDestroy.
     */
    private ObjectAnimator bubbleAnimator;
    private Runnable hideBubbleTask;

    private DispatchInputFrameLayout inputFrameLayout;

    /**
     * Comment being replied to. It is set by tapping another user's comment and read by
     * sendComment, and it is cleared on an outside touch and after each send.
     */
    private Comment replyTarget;

    /**
     * Activity view whose background alpha follows the swipe-back progress in onScrollOffset2.
     */
    private View rootView;

    /**
     * Makes loadPlayInfo run only on the first onResume, not again after returning from another
     * screen.
     */
    private boolean hasResumed;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registers this fragment as a result callback with the host activity; onDetach undoes it.
        registerActivityListener(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null and hold a parcelable under this key, because
        // playBean.vid is dereferenced a few lines below.
        playBean = getArguments().getParcelable("short_video_info");
        setValue(PLAY_BEAN_KEY, playBean);

        // 未登录时, 登录成功后刷新视频信息
        if (!UserPrefs.isLoggedIn()) {
            registerLoginReceiver();
        }

        registerFocusReceiver();
        ShortVideoActivity.getLogger().log("001 # 初始化单个小视频( vid：" + playBean.vid + ") 播放页");

        // Loads the last bubble time, defaulting to 0 when nothing is stored; a nonzero value
        // blocks the bubble.
        lastFocusTime = PrefsStore.get(BUBBLE_FILE_NAME, LAST_FOCUS_TIME_KEY, 0L);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (hasResumed) {
            return;
        }
        hasResumed = true;
        loadPlayInfo();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        unregisterActivityListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_short_video2, container, false);
        View playerContain = view.findViewById(R.id.fl_player_contain);
        // Both children go into the same container, and the cover is added second, so it comes
        // later in the container's child order.
        addPlayerFragments();
        // The player container height is the display height minus the status bar height, so the
        // video fills the first screen and the details start below it. For example, a 1920 px
        // display with a 60 px status bar gives 1860 px.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        ViewGroup.LayoutParams layoutParams = playerContain.getLayoutParams();
        layoutParams.height = screenHeight - DeviceUtils.getStatusBarHeight();
        playerContain.setLayoutParams(layoutParams);
        return view;
    }

    /**
     * createPlayerFragment always builds a new player, while getCoverFragment reuses the existing
     * cover if there is one.
     */
    private void addPlayerFragments() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.fl_player_contain, createPlayerFragment());
        transaction.add(R.id.fl_player_contain, getCoverFragment());
        transaction.commit();
    }

    @Override
    public void initView(View view) {
        inputFrameLayout = (DispatchInputFrameLayout) view.findViewById(R.id.fl_root_view);
        descriptionView = (MoreTextView) view.findViewById(R.id.mtv_short_video_msg);
        typeView = (TextView) view.findViewById(R.id.tv_short_video_type);
        issueView = (TextView) view.findViewById(R.id.tv_short_video_issue);
        rewardLayout = (RelativeLayout) view.findViewById(R.id.rl_offer_reward_question);
        timeOutView = (TextView) view.findViewById(R.id.tv_short_video_time_out);
        rewardView = (TextView) view.findViewById(R.id.tv_short_video_reward);
        gotoDetailButton = (TextView) view.findViewById(R.id.btn_goto_question_detail);

        commentTitleView = (TextView) view.findViewById(R.id.tv_short_video_comment_title);
        commentList = (RecyclerView) view.findViewById(R.id.rv_short_video_comment_list);
        // Nested scrolling is off so the list scrolls together with the NestedScrollView; paging
        // is then driven by the scroll view reaching its bottom.
        commentList.setNestedScrollingEnabled(false);
        commentList.setLayoutManager(new LinearLayoutManager(activity));

        focusBubble = (BubbleRelativeLayout) view.findViewById(R.id.brl_focus_bubble_layout);
        focusBubble.setGravity(Gravity.TOP);
        focusBubble.setLegOffset(0.5f);

        userInfoLayout = (ShortVideoUserInfoLayout) view
                .findViewById(R.id.svu_user_info);
        View focusButton = userInfoLayout.findViewById(R.id.btn_show_user_focus);
        // On each layout of the follow button, centres the bubble horizontally over it: left
        // margin = parent left + button left + (button width - bubble width) / 2. For example, a
        // parent at 100, a button at 40 that is 80 wide and a bubble 120 wide give 100 + 40 - 20 =
        // 120.
        focusButton.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                ViewGroup parent = (ViewGroup) v.getParent();
                // measure(0, 0) passes UNSPECIFIED specs, so getMeasuredWidth returns the bubble's
                // natural width even while it is hidden.
                focusBubble.measure(0, 0);
                ((FrameLayout.LayoutParams) focusBubble.getLayoutParams()).leftMargin = parent.getLeft() + left +
                        (v.getWidth() - focusBubble.getMeasuredWidth()) / 2;
            }
        });

        commentInputLayout = (ShortVideoCommentInputLayout) view.findViewById(R.id.rl_comment_input);
        commentInputLayout.setOnTextSendListener(this);
        inputFrameLayout.setInsideView(commentInputLayout);
        // A touch outside the input box clears the reply target and lets the input layout treat it
        // as a back press; that result is returned to the frame layout.
        inputFrameLayout.setOnTouchOutsideListener(new DispatchInputFrameLayout.OnTouchOutsideListener() {
            @Override
            public boolean onTouchOutside() {
                if (commentInputLayout != null) {
                    replyTarget = null;
                    return commentInputLayout.handleBackPressed();
                }
                return false;
            }
        });

        scrollView = (NestedScrollView) view.findViewById(R.id.nsv_content);
        // On each scroll change, posts the scroll stat event once and forwards scrollY to the
        // header and the input box. When scrollY equals content height minus viewport height, the
        // exact bottom, it asks for the next comment page; for example, 3000 px of content in an
        // 1800 px viewport triggers at 1200.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (!scrolling) {
                    scrolling = true;
                    Event event = new Event(1285);
                    event.code = 102050;
                    postEvent(event);
                }
                userInfoLayout.onScrollOffset(scrollY);
                commentInputLayout.adjustForKeyboard(scrollY);
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    loadNextCommentPage();
                }
            }
        });

        // Walks up the parents to find the enclosing SwipeBackLayout, which then drags from the
        // top edge and gets scrollView as its scroll child.
        ViewParent viewParent = view.getParent();
        while (viewParent != null && !(viewParent instanceof SwipeBackLayout)) {
            viewParent = viewParent.getParent();
        }
        if (viewParent != null) {
            swipeBackLayout = (SwipeBackLayout) viewParent;
            swipeBackLayout.setDragEdge(SwipeBackLayout.DragEdge.TOP);
            swipeBackLayout.setOnSwipeBackListener(this);
            swipeBackLayout.setScrollChild(scrollView);
        }

        // Looked up in the activity rather than in this fragment's view; it may be null, which
        // onScrollOffset2 checks.
        rootView = activity.findViewById(R.id.root_short_video_layout);
    }

    @Override
    public void onSwipeBackStateChanged(boolean endPage) {
        // When endPage is true, brings the content back to minScrollOffset with a smooth scroll.
        if (endPage) {
            scrollView.smoothScrollTo(scrollView.getScrollX(), minScrollOffset);
        }
    }

    @Override
    public void onScrollOffset2(float scrollY, float offsetPercent) {
        // Scales the swipe layout about its bottom centre by 1 - offsetPercent, but only while the
        // percent is below 0.12, so the scale stays above 0.88 and keeps its last value beyond
        // that. The background alpha is (1 - p) * 255 / 1.2, so p = 0.2 gives 170, and it stays
        // opaque black while p is at most 0.01.
        swipeBackLayout.setPivotX(swipeBackLayout.getWidth() / 2);
        swipeBackLayout.setPivotY(swipeBackLayout.getHeight());
        if (0.12F > offsetPercent) {
            swipeBackLayout.setScaleX(1 - offsetPercent);
            swipeBackLayout.setScaleY(1 - offsetPercent);
        }
        if (rootView != null) {
            if (offsetPercent > 0.01f) {
                rootView.setBackgroundColor(Color.argb((int)
                        ((1 - offsetPercent) * 0xFF / 1.2), 0, 0, 0));
            } else {
                rootView.setBackgroundColor(0xFF000000);
            }
        }
    }

    @Override
    public void initData() {
        // Reads the offset first so that scroll helpers used later have it, then starts the
        // validity request.
        minScrollOffset = getResources().getDimensionPixelSize(R.dimen.px_98);
        updateVideoDetail();
    }

    /**
     * Called from initData and again by the login receiver. It sets up the static part of the
     * question layout, then asks the server about the video's state. The reply is merged into
     * playBean and triggers a full rebind plus a comment reload, so none of the bindVideoInfo
     * content shows until the reply arrives. A failure only logs, leaving info and comments
     * unloaded.
     */
    private void updateVideoDetail() {
        if (playBean == null) {
            return;
        }

        if (playBean.videoType == 1) {// 视频提问
            // Appends " *" and covers the "*" with the arrow drawable, so the text is followed by
            // an icon that sits on the baseline.
            SpannableStringBuilder spanText = new SpannableStringBuilder(getString(R.string.short_video_goto_detail));
            spanText.append(" *");
            spanText.setSpan(new ImageSpan(activity, R.drawable.ic_goto_detail, ImageSpan.ALIGN_BASELINE),
                    spanText.length() - 1, spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            gotoDetailButton.setText(spanText);
            gotoDetailButton.setOnClickListener(this);
        } else {
            // Non-question videos clear the reward row's children and null its views;
            // bindVideoInfo only touches those views when videoType is 1.
            typeView.setText(R.string.short_video_type_normal);
            rewardLayout.removeAllViewsInLayout();
            timeOutView = null;
            rewardView = null;
            gotoDetailButton = null;
        }

        ShortVideoActivity.getLogger().log("004 # 开始获取视频有效状态 http://api.example/quiz-video/play.android?vid="
                + playBean.vid + "&type=" + playBean.videoType + "&uid=" + playBean.uid);
        QianfanApi.fetchShortVideoPlay(playBean.videoType, playBean.uid, playBean.vid, new ResponseCallback<ShortVideoPlayBean>() {

            @Override
            public void onSuccess(@NonNull ShortVideoPlayBean result) throws Exception {
                ShortVideoActivity.getLogger().log("005 # 获取到视频有效状态,有效:" + result.status + " 审核:" + result.checkStatus);
                // 视频不存在或被删除
                if ((TextUtils.isEmpty(result.id) || result.status != 0 || result.checkStatus == -1) && isResumed()) {
                    // A missing id, a nonzero status or a checkStatus of -1 posts type 261 with -1
                    // and removes the player, but only while resumed. Info and comments still load
                    // afterwards either way. commitAllowingStateLoss lets the removal go through
                    // even if this reply arrives after the state was saved.
                    postEvent(new Event(261, -1));
                    if (playerFragment != null) {
                        getChildFragmentManager().beginTransaction().remove(playerFragment).commitAllowingStateLoss();
                        playerFragment = null;
                    }
                }
                playBean.updateVideoInfo(result);
                refreshComments();
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                ShortVideoActivity.getLogger().log("500 # 获取到视频有效状态接口错误" );

            }
        });
    }

    /**
     * Rebinds the info, builds the adapter on the first call and restarts paging at 1;
     * loadComments clears the list when page 1 arrives.
     */
    private void refreshComments() {
        bindVideoInfo();
        initCommentAdapter();
        commentPage = 1;
        loadComments();
    }

    /**
     * Builds the list and adapter once; later calls reuse them. Tapping the root of one's own
     * comment offers delete, while another user's comment becomes the reply target with the hint
     * "回复@" plus the nickname.
     */
    private void initCommentAdapter() {
        if (comments == null) {
            comments = new ArrayList<>();
            commentAdapter = new VideoCommentAdapter(activity, comments);
            commentAdapter.setItemClickListener(new BaseRecyclerViewAdapter.ItemClickListener<Comment>() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, Comment itemData,
                                        Object[] extras) {
                    if (view.getId() == R.id.item_root) {
                        if (TextUtils.equals(UserPrefs.getUserId(), itemData.Uid)) {
                            replyTarget = null;
                            showDeleteCommentDialog(activity, itemData);
                        } else {
                            replyTarget = itemData;
                            showCommentInput("回复@" + itemData.Nickname + ":");
                        }
                    }
                }
            });
            commentList.setAdapter(commentAdapter);
        }
    }

    /**
     * Shows a one-entry dialog whose only item, index 0, deletes. The list position is captured
     * when the dialog opens, and the server call passes status 2 with the comment's Id and PrdId.
     * On success the item at that position is removed, the count drops by one, and the title and
     * count event are refreshed.
     */
    private void showDeleteCommentDialog(final Context context, final Comment comment) {
        CustomItemDialog customItemDialog = new CustomItemDialog(context);
        List<CustomItemDialog.CustomItem> items = new ArrayList<>(2);
        items.add(new CustomItemDialog.CustomItem("删除", context.getResources().getColor(R.color.common_eb093e)));
        customItemDialog.setData(items);
        final int position = comments.indexOf(comment);
        customItemDialog.setListener(new CustomItemDialog.ItemClickListener() {
            @Override
            public void onItemClick2(CustomItemDialog dialog, View itemView, int which) {
                if (which == 0) {
                    dialog.dismiss();
                    QianfanApi.updateFeedStatus(comment.Id, comment.PrdId, 2, "dynamic", new ResponseCallback<String>() {
                        @Override
                        public void onSuccess(@NonNull String result) throws Exception {
                            Event event = new Event(1285);
                            event.code = 102039;
                            postEvent(event);
                            commentAdapter.removeItem(position);
                            commentCount--;
                            commentTitleView.setText(
                                    getString(R.string.short_video_all_comment, "" + commentCount));
                            postCommentCountEvent(commentCount > 0 ? ("" + commentCount) : "");
                        }

                        @Override
                        public void onErrorOrFail() {
                            ToastUtils.showToastDefault("删除失败, 稍后重试!");
                        }
                    });
                }
            }
        });
        customItemDialog.show();
    }

    private void loadComments() {
        // Fetches only when no fetch is running and the trends id is above 0; otherwise nothing is
        // requested and the list stays as it is.
        if (!commentsLoading && playBean.trendsId > 0) {
            commentsLoading = true;
            QianfanApi.fetchFeedComments(playBean.trendsId, commentPage, "dynamic", new ResponseCallback<CommentListBean>() {
                @Override
                public void onSuccess(@NonNull CommentListBean listBean) throws Exception {
                    // Page 1 replaces the list and later pages append. Page 2 of 3 sets
                    // commentPage to 3 with more pages available, and page 3 sets it to 4 with
                    // none left.
                    if (listBean.currentPage == 1) {
                        comments.clear();
                    }
                    commentTitleView
                            .setText(getString(R.string.short_video_all_comment, "" + listBean.count));
                    commentCount = listBean.count;
                    // 播放页刷新数据
                    comments.addAll(listBean.comments);
                    commentAdapter.notifyDataSetChanged();
                    commentPage = listBean.currentPage + 1;
                    postCommentCountEvent(listBean.count > 0 ? ("" + listBean.count) : "");
                    hasMoreComments = commentPage <= listBean.pageTotal;
                }

                @Override
                public void onFinish() {
                    // Clears the loading flag so the next scroll to the bottom can fetch again.
                    commentsLoading = false;
                }
            });
        }
    }

    /**
     * Posts type 1282 with the count as text; callers pass an empty string when the count is zero.
     */
    private void postCommentCountEvent(String commentCount) {
        Event event = new Event(1282);
        event.data = commentCount;
        postEvent(event);
    }

    /**
     * Called when the scroll view reaches its bottom. It does nothing when no pages remain, and
     * loadComments also skips a fetch that is already running.
     */
    private void loadNextCommentPage() {
        if (hasMoreComments) {
            loadComments();
        }
    }

    @Override
    public void initPresenter() {
        // The user header reports its events to this fragment.
        userInfoLayout.setEventListener(this);
    }

    private void bindVideoInfo() {
        // Focus counts as true when the viewer is the uploader, so neither the follow state nor
        // the bubble asks them to follow themselves.
        boolean focus = false;
        if (TextUtils.equals(playBean.uid, UserPrefs.getUserId())) {
            focus = true;
        } else if (playBean.focus) {
            focus = true;
        }
        userInfoLayout.setUserInfo(playBean.avatar, playBean.nickName, playBean.unId, focus, playBean.live == 1);
        if (playBean.live == 1) {
            Event event = new Event(1285);
            event.code = 102056;
            postEvent(event);
        }
        // Question videos show the challenge label for questionType 2 and the question label
        // otherwise, along with the countdown to dueTime and the reward.
        if (playBean.videoType == 1) {
            typeView.setText(
                    playBean.questionType == 2 ? R.string.short_video_type_challenge : R.string.short_video_type_question);
            timeOutView.setText(TimeUtils.formatCountdownShort(playBean.dueTime));
            // dueTime is compared with System.currentTimeMillis, so it is in milliseconds; once it
            // has passed, the reward gets a different red-package icon.
            if (playBean.dueTime <= System.currentTimeMillis()) {
                ImageUtils.setCompoundDrawableIds(rewardView, R.drawable.ic_red_package_p, null, null, null);
            }

            // The coin defaults to "0" when empty; a non-empty coin must parse as a long before it
            // is formatted.
            String rewardCoin = "0";
            if (!TextUtils.isEmpty(playBean.coin)) {
                rewardCoin = AppUtils.formatRoundedCount(Long.parseLong(playBean.coin));
            }
            rewardView.setText(getString(R.string.short_video_question_reward, rewardCoin));
            issueView.setText(TimeUtils.formatRelativeTime(playBean.createTime));
        } else {
            issueView.setText(TimeUtils.formatRelativeTime(playBean.createTime));
        }

        // Without a description, the text view is hidden, and for non-question videos the whole
        // reward row is hidden too.
        if (TextUtils.isEmpty(playBean.content)) {
            descriptionView.setVisibility(View.GONE);
            if (playBean.videoType != 1) {
                rewardLayout.setVisibility(View.GONE);
            }
        } else {
            descriptionView.setText(playBean.content);
            descriptionView.setVisibility(View.VISIBLE);
        }
        // Type 1281 is posted after every bind, including the rebind after a login.
        postPlayerReadyEvent();

        // 判断点赞逻辑显示关注气泡
        if (lastFocusTime == 0 && !focus) {
            // The bubble needs lastFocusTime to be 0 and the viewer not following, plus either a
            // stored count of at least 3 or a stored time on today's date. Both stored values
            // default to 0.
            long lastZanTime = PrefsStore.get(BUBBLE_FILE_NAME, LAST_ZAN_TIME_KEY, 0L);
            int showZanCount = PrefsStore.get(BUBBLE_FILE_NAME, SHOW_ZAN_COUNT_KEY, 0);
            if (showZanCount >= 3 || TimeUtils.isSameDay(lastZanTime)) {
                showFocusBubble();
            }
        }
    }

    private void postPlayerReadyEvent() {
        Event event = new Event(1281);
        postEvent(event);
    }

    @Override
    public void onClick(View v) {
        // Close reports playProgress with source "1" and finishes; onEvent2Finish sends the same
        // code with "2". The live-room button needs a roomId. Follow also stops and hides the
        // bubble. Avatar and info taps report "1" when roomId is empty and stop there, otherwise
        // "0", and then open the uploader's space page.
        switch (v.getId()) {
            case R.id.iv_short_video_close:
                Event event = new Event(1285);
                event.code = 102054;
                event.value = playBean != null ? playBean.playProgress : 0;
                event.data = new String[]{"1"};
                postEvent(event);
                activity.finish();
                break;
            case R.id.tv_goto_live_room:
                if (playBean == null || TextUtils.isEmpty(playBean.roomId)) {
                    return;
                }
                RoomLauncher.launchWithReferrerDefault(playBean.roomId, "10", activity);
                event = new Event(1285);
                event.code = 102057;
                postEvent(event);
                break;
            case R.id.btn_show_user_focus:
                focusUser(v);
                if (bubbleAnimator != null) {
                    bubbleAnimator.cancel();
                }
                // Hides the bubble and cancels its pending hide; nulling hideBubbleTask afterwards
                // makes onDestroy skip removeCallbacks.
                if (focusBubble != null && hideBubbleTask != null) {
                    focusBubble.setVisibility(View.GONE);
                    focusBubble.removeCallbacks(hideBubbleTask);
                }
                hideBubbleTask = null;
                break;
            case R.id.iv_show_user_avater:
            case R.id.rl_show_user_info:
                boolean anonymous = playBean == null || TextUtils.isEmpty(playBean.roomId);
                event = new Event(1285);
                event.code = 102046;
                event.data = new String[]{anonymous ? "1" : "0"};
                postEvent(event);
                if (anonymous) {
                    return;
                }
                SpaceActivity.startByUid(activity, playBean.uid);
                break;
        }
    }

    /**
     * Without a user id, opens login and stops. Otherwise the button is disabled during the
     * request. Success marks playBean as followed and hides the button. Success and failure both
     * post code 102045, with "0" or "1", and onFinish re-enables the button.
     */
    private void focusUser(final View focusButton) {
        if (TextUtils.isEmpty(UserPrefs.getUserId())) {
            LoginActivityDialog.startLoginActivity(activity);
            return;
        }
        focusButton.setEnabled(false);
        TreeMap<String, String> params = new TreeMap<>();
        params.put("userId", playBean.uid);
        params.put("source", "2");
        QianfanApi.addFocusMap(params,
                new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(@NonNull String result) throws Exception {
                        ToastUtils.showToastRes(R.string.hint_focus_success);
                        playBean.focus = true;
                        focusButton.setVisibility(View.GONE);
                        playBean.focus = true;
                        Event event = new Event(1285);
                        event.code = 102045;
                        event.data = new String[]{"0"};
                        postEvent(event);
                    }
                    @Override
                    public void onErrorOrFail() {
                        Event event = new Event(1285);
                        event.code = 102045;
                        event.data = new String[]{"1"};
                        postEvent(event);
                    }
                    @Override
                    public void onFinish() {
                        focusButton.setEnabled(true);
                    }
                });
    }

    @Override
    public void sendComment(CharSequence text) {
        if (TextUtils.isEmpty(UserPrefs.getUserId())) {
            LoginActivityDialog.startLoginActivity(activity);
            return;
        }
        if (playBean == null || playBean.trendsId <= 0) {
            ToastUtils.showToastDefault("评论信息出错, 请稍后重试!");
            return;
        }
        final String commentStr = text.toString().trim().replace("\n", "");
        if (TextUtils.isEmpty(commentStr)) {
            ToastUtils.showToastDefault("不能发空评论");
            return;
        }
        final Comment comment = new Comment();
        comment.Nickname = UserPrefs.getNickname();
        comment.Avatar = UserPrefs.getAvatar();
        comment.Content = commentStr;
        comment.CreateTime = System.currentTimeMillis() / 1000;
        comment.Uid = UserPrefs.getUserId();
        if (replyTarget != null) {
            comment.ToUid = replyTarget.Uid;
            comment.ToNickname = replyTarget.Nickname;
        }
        // The reply target is copied into finals before the request, because replyTarget is
        // cleared right after the call, before the reply arrives.
        final String toUid = replyTarget == null ? null : replyTarget.Uid;
        final String toCommentId = replyTarget == null ? null : replyTarget.Id;
        QianfanApi.addFeed(playBean.trendsId, UserPrefs.getUserId(),
                toUid, toCommentId, commentStr, "dynamic", new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(@NonNull String result) throws Exception {
                        // An empty toCommentId means a top-level comment, which posts code 102037
                        // with "0"; a reply posts 102038.
                        if (TextUtils.isEmpty(toCommentId)) {
                            Event event = new Event(1285);
                            event.code = 102037;
                            event.data = new String[]{"0"};
                            postEvent(event);
                        } else {
                            Event event = new Event(1285);
                            event.code = 102038;
                            postEvent(event);
                        }
                        // The server's result string becomes the comment id used later for
                        // deletion; PrdId is the trends id converted to an int through a string.
                        comment.Id = result;
                        comment.PrdId = Integer.parseInt(playBean.trendsId + "");
                        commentAdapter.addItem(0, comment);
                        commentCount++;
                        commentTitleView.setText(
                                getString(R.string.short_video_all_comment, "" + commentCount));
                        postCommentCountEvent(commentCount > 0 ? ("" + commentCount) : "");

                        ToastUtils.showToastRes(R.string.video_comment_success);
                    }

                    @Override
                    public void onError(int status, @NonNull String msg) throws Exception {
                        super.onError(status, msg);
                        Event event = new Event(1285);
                        event.code = 102037;
                        event.data = new String[]{"1"};
                        postEvent(event);

                        // Status 106 shows the server's own message; any other error shows the
                        // generic failure text.
                        if (status == 106) {
                            ToastUtils.showToastDefault(msg);
                        } else {
                            ToastUtils.showToastRes(R.string.video_comment_failed);
                        }
                    }

                    @Override
                    public void onFail(@NonNull Throwable t) {
                        super.onFail(t);
                        Event event = new Event(1285);
                        event.code = 102037;
                        event.data = new String[]{"1"};
                        postEvent(event);
                        ToastUtils.showToastRes(R.string.video_comment_failed);
                    }
                });
        // Cleared at once; the request already holds toUid and toCommentId.
        replyTarget = null;
    }

    /**
     * Registered only when the user is not logged in at creation. The login broadcast reloads the
     * video detail and then unregisters the receiver, so it fires once. onDestroy unregisters it
     * if it never fired.
     */
    private void registerLoginReceiver() {
        if (loginReceiver == null) {
            loginReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    updateVideoDetail();
                    if (loginReceiver != null) {
                        getContext().unregisterReceiver(this);
                        loginReceiver = null;
                    }
                }
            };
        }
        getActivity().registerReceiver(loginReceiver,
                new IntentFilter("com.sohu.qianfan.receiver.ACTION_LOGIN_SUCCESS"));
    }

    /**
     * Listens on "focus_change" for follow changes to this uploader that are made elsewhere; it
     * updates playBean.focus and the header, counting the uploader as following themselves.
     */
    private void registerFocusReceiver() {
        focusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null || playBean == null) {
                    return;
                }
                String uid = intent.getStringExtra("uid");
                if (TextUtils.equals(uid, playBean.uid)) {
                    playBean.focus = intent.getBooleanExtra("focus", false);
                    userInfoLayout
                            .setFocusChange(TextUtils.equals(playBean.uid, UserPrefs.getUserId()) || playBean.focus);
                }
            }
        };
        getActivity().registerReceiver(focusReceiver,
                new IntentFilter("focus_change"));
    }


    @Override
    public void onEvent(Event event) {
        switch (event.type) {
            case 1285:
                if (playBean != null) {
                    int code = event.code;
                    String flow = event.value > 0 ? event.value + "" : null;
                    Object legacyData = event.data;
                    String[] paramStr = null;
                    if (legacyData != null && legacyData instanceof String[]) {
                        paramStr = (String[]) legacyData;
                    }
                    StatsParams.getInstance().withParam("roomId", playBean.roomId);
                    StatReporter.sendSvideo(code, PlayParams.buildParamsNoMid(
                            flow, playBean.vid,
                            playBean.questionId, playBean.questionType + ""), paramStr);
                }
                break;
            case 1283:// 去评论
                scrollToComments();
                break;
            case 1287:
                boolean zaned = TextUtils.equals(playBean.uid, UserPrefs.getUserId()) || playBean.focus;
                if (lastFocusTime == 0 && !zaned) {
                    showFocusBubble();
                }
                break;
        }
    }

    /**
     * Bobs the bubble 20 px down and back each second without end. It stores the current time as
     * lastFocusTime in prefs and in memory, so no later call shows it again, and it hides the
     * bubble after 3000 ms.
     */
    private void showFocusBubble() {
        focusBubble.setVisibility(View.VISIBLE);
        float topMargin = focusBubble.getTranslationY();
        bubbleAnimator = ObjectAnimator.ofFloat(focusBubble, "translationY",
                topMargin,
                topMargin + 20,
                topMargin);
        bubbleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        bubbleAnimator.setRepeatMode(ValueAnimator.RESTART);
        bubbleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        bubbleAnimator.setDuration(1000);
        bubbleAnimator.start();
        PrefsStore.put(BUBBLE_FILE_NAME, LAST_FOCUS_TIME_KEY, lastFocusTime = System.currentTimeMillis());
        hideBubbleTask = new Runnable() {
            @Override
            public void run() {
                if (bubbleAnimator != null) {
                    bubbleAnimator.cancel();
                    bubbleAnimator = null;
                }
                if (focusBubble != null) {
                    focusBubble.setVisibility(View.GONE);
                }
            }
        };
        focusBubble.postDelayed(hideBubbleTask, 3000);
    }

    /**
     * Works only while resumed. With no comments it opens the input instead of scrolling.
     */
    private void scrollToComments() {
        if (!isResumed()) {
            return;
        }
        try {
            if (comments == null || comments.size() == 0) {
                replyTarget = null;
                showCommentInput(null);
                return;
            }
            // Offset = content block height + 60 dp + first row height. For example, a 900 px
            // block, 60 dp at 3x density (180 px) and a 150 px row give 1230 px.
            int offset = inputFrameLayout.findViewById(R.id.ll_short_video_content).getMeasuredHeight() +
                    DensityUtil.dip2px(activity, 60) +
                    commentList.getLayoutManager().getChildAt(0).getMeasuredHeight();
            scrollView.scrollTo(0, offset);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scrolls down to minScrollOffset only when above it, without pulling back a page that is
     * already further down, then sets the hint.
     */
    private void showCommentInput(String hint) {
        final int scrollY = scrollView.getScrollY();
        if (scrollY < minScrollOffset) {
            scrollView.smoothScrollTo(scrollView.getScrollX(), minScrollOffset);
        }
        commentInputLayout.setCommentHint(hint);
    }

    @Override
    public void onDestroyView() {
        // Removes both children and nulls them. If the view is recreated, onCreateView adds a
        // fresh pair, since createPlayerFragment always builds a new player and getCoverFragment
        // builds a cover when it is null.
        if (playerFragment != null || coverFragment != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            if (playerFragment != null) {
                transaction.remove(playerFragment);
            }
            if (coverFragment != null) {
                transaction.remove(coverFragment);
            }
            // On leaving, the page's view goes after the screen stopped, when its fragments' state is kept.
            transaction.commitAllowingStateLoss();
            playerFragment = null;
            coverFragment = null;
        }
        // Listeners and view references are released here, while the receivers and the bubble task
        // wait for onDestroy.
        inputFrameLayout.setOnTouchOutsideListener(null);
        swipeBackLayout.setOnSwipeBackListener(null);
        rootView = null;
        swipeBackLayout = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Unregisters any receiver still held, then stops the bubble animation and the pending
        // hide.
        if (loginReceiver != null) {
            getActivity().unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
        if (focusReceiver != null) {
            getActivity().unregisterReceiver(focusReceiver);
            focusReceiver = null;
        }
        if (bubbleAnimator != null) {
            bubbleAnimator.cancel();
        }
        if (focusBubble != null && hideBubbleTask != null) {
            focusBubble.removeCallbacks(hideBubbleTask);
        }
        hideBubbleTask = null;
        super.onDestroy();
    }

    @Override
    public void onEvent2Finish() {
        // Reports the close with source "2", adding playProgress only when a play bean was stored,
        // then finishes the activity.
        Event event = new Event(1285);
        event.code = 102054;
        if (getValue(PLAY_BEAN_KEY) != null) {
            event.value = playBean.playProgress;
        }
        event.data = new String[]{"2"};
        postEvent(event);
        activity.finish();
    }

    private void startPlayback(String playbackUrl, String mp4Url, LinkedList<String> backups) {
        // Posts type 1 with a PlayBean of the addresses and the vid; backups may be null.
        postEvent(new Event(1, new PlayBean(playbackUrl, mp4Url, backups, playBean.vid)));
    }

    /**
     * Null when not registered. Each unregister path nulls its field, so onDestroy skips receivers
     * that are already gone.
     */
    private BroadcastReceiver loginReceiver, focusReceiver;

    private BaseFragment getCoverFragment() {
        if (coverFragment == null) {
            coverFragment = new ShortVideoCoverFragment();
        }
        return coverFragment;
    }

    private BaseFragment createPlayerFragment() {
        playerFragment = new PlayerFragment2();
        return playerFragment;
    }


    private void loadPlayInfo() {
        // Reports the page open with "from", defaulting to "0", and posts the cover frame as type
        // 2 when one is present.
        Event event = new Event(1285);
        event.code = 102055;
        String from = (String) getExtra("intent_from");
        if (TextUtils.isEmpty(from)) {
            from = "0";
        }
        event.data = new String[]{StatReporter.ParamBuilder.obtain().put("from", from)
                .toJsonAndRecycle()};
        postEvent(event);
        if (playBean != null && !TextUtils.isEmpty(playBean.frame)) {
            LogUtils.d("ShortVideoFragment", "SHOW_COVER: " + playBean.vid + " cover: " + playBean.frame);
            Event frameEvent = new Event(2);
            frameEvent.data = playBean.frame;
            postEvent(frameEvent);
        }

        // Plays straight from the bean's URLs when the SwitchConfig switch checked here is off and
        // at least one URL is set; otherwise it requests play info by vid.
        if (!SwitchConfig.playerSohu && (!TextUtils.isEmpty(playBean.m3u8PlayUrl) || !TextUtils.isEmpty(playBean.mp4PlayUrl))) {
            startPlayback(playBean.m3u8PlayUrl, playBean.mp4PlayUrl, null);
        } else {
            // 通过 vid 查询播放地址
            if (playBean == null || TextUtils.isEmpty(playBean.vid)) {
                return;
            }
            ShortVideoActivity.getLogger().log("002 # 开始获取视频播放地址 url:" + VideoApi.getHost() + " vid:" + playBean.vid);
            VideoApi.requestVideoInfo(playBean.vid, new ResponseCallback<String>() {
                @Override
                public void onSuccess(@NonNull String result) throws Exception {
                    // Uses the first playinfo entry with a non-empty m3u8 or mp4 address and stops
                    // looking after it.
                    boolean success = false;
                    TreeMap<String, String> params = new TreeMap<>();
                    JSONObject resultJson = new JSONObject(result);
                    JSONArray playInfos = resultJson.optJSONArray("playinfo");
                    if (playInfos != null) {
                        for (int i = 0; i < playInfos.length(); i++) {
                            JSONObject playInfo = playInfos.getJSONObject(i);
                            String m3u8 = playInfo.optString("m3u8PlayUrl");
                            // A missing mp4PlayUrl leaves mp4 empty, and only its first
                            // element is used.
                            JSONArray mp4Urls = playInfo.optJSONArray("mp4PlayUrl");
                            String mp4 = mp4Urls != null ? mp4Urls.optString(0) : "";
                            LinkedList<String> backups = null;
                            try {
                                // Each backup is the first string of an inner array. Any parse
                                // error leaves backups null, or partly filled if the error comes
                                // mid-loop, without failing the entry.
                                JSONArray backup = playInfo.getJSONArray("backupMp4PlayUrl");
                                backups = new LinkedList<>();
                                for (int j = 0; j < backup.length(); j++) {
                                    backups.add((String) backup.getJSONArray(j).get(0));
                                }
                            } catch (Exception e) {
                                // ignore
                            }
                            if (!TextUtils.isEmpty(m3u8) || !TextUtils.isEmpty(mp4)) {
                                success = true;
                                ShortVideoActivity.getLogger().log("003 # 获取播放地址成功，开始初始化播放器,m3u8:"
                                        + m3u8 + " mp4:" + mp4);
                                startPlayback(m3u8, mp4, backups);
                                break;
                            }
                        }
                    }
                    // When no entry is usable, reports code 2 with any errorCode, then posts type
                    // 261 with detail.status, or -1 when detail is absent.
                    if (!success) {
                        params.put("code", "2");
                        if (resultJson.has("errorCode")) {
                            params.put("httpcode", resultJson.getString("errorCode"));
                        }
                        CatonStats.reportCatonStats(params);
                        ShortVideoActivity.getLogger().log("500 # 获取播放地址失败，播放信息为空 " + result);
                        int status = -1;
                        if (resultJson.has("detail")){
                            status = resultJson.optJSONObject("detail").optInt("status");
                        }

                        postEvent(new Event(261, status));
                    }
                }

                @Override
                public void onError(int status, @NonNull String msg) throws Exception {
                    super.onError(status, msg);
                    ShortVideoActivity.getLogger().log("500 # 获取播放地址失败，status:"
                            + status + " msg:" + msg);
                    // An error response posts type 261 with -1, records a play start with empty
                    // fields and reports code 2 with the HTTP status.
                    postEvent(new Event(261, -1));
                    CatonStats.recordPlayStart(playBean.vid, "", "");
                    TreeMap<String, String> params = new TreeMap<>();
                    params.put("code", "2");
                    params.put("httpcode", String.valueOf(status));
                    CatonStats.reportCatonStats(params);
                }

                @Override
                public void onFail(@NonNull Throwable t) {
                    super.onFail(t);
                    // A network failure only logs, toasts and reports code 2; no type-261 event is
                    // posted.
                    ShortVideoActivity.getLogger().log("500 # 获取播放地址失败，网络错误");
                    ToastUtils.showToastRes(R.string.net_error_retry);
                    TreeMap<String, String> params = new TreeMap<>();
                    params.put("code", "2");
                    CatonStats.reportCatonStats(params);
                }
            });
        }
    }

    @Override
    public void postEvent(Event event) {
        // Every event, stat events included, is dropped unless the fragment is resumed, so
        // callbacks that arrive after a pause post nothing.
        if (!isResumed()) {
            return;
        }
        super.postEvent(event);
    }
}
