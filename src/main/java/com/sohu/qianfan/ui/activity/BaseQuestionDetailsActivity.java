/*
 * Shows one question: a collapsing header with the asker, bounty and a live deadline countdown,
 * over a two-column grid of answer videos loaded page by page. A subclass must call initView
 * before initData, because initData attaches the adapter to videoList and inflates into
 * headerLayout, both found by initView. loadQuestionDetail fetches page 1 and fills question,
 * detailBean and answerList, and the header, toolbar menu, statistics and share code all read that
 * state. A CountDownTimer held through a weak reference updates the deadline every second and
 * reloads when it runs out. VideoDispatcher calls back into this activity, keyed by its hash code,
 * when an answer is deleted in the player.
 */
package com.sohu.qianfan.ui.activity;

import app.stat.PlayParams;
import app.stat.StatReporter;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.support.annotation.LayoutRes;
import androidx.annotation.NonNull;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.sohu.qianfan.adapter.QuestionAnswerDetailsAdapter;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import app.util.UserPrefs;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.base.util.share.QFShareUtil;
import com.sohu.qianfan.base.util.share.ShareDialogCallbacks;
import com.sohu.qianfan.base.view.BubblePopupWindow;
import com.sohu.qianfan.base.view.BubbleRelativeLayout;
import com.sohu.qianfan.base.view.ChildCoordinatorLayout;
import com.sohu.qianfan.base.view.MultiStateView;
import com.sohu.qianfan.bean.QuestionDetailBean;
import app.image.blur.BlurTransformation;
import app.net.ResponseCallback;
import com.sohu.qianfan.shortvideo.ShortVideoActivity;
import com.sohu.qianfan.shortvideo.VideoDispatcher;
import com.sohu.qianfan.shortvideo.bean.ShortVideoPlayBean;
import com.sohu.qianfan.shortvideo.publish.ShortVideoPublisher;
import com.sohu.qianfan.space.bean.QuestionData;
import com.sohu.qianfan.space.ui.SpaceActivity;
import com.sohu.qianfan.ui.dialog.ReportDialog;
import com.sohu.qianfan.utils.CountFormatUtil;
import app.util2.TimeUtils;
import com.sohu.qianfan.utils.DeviceApi;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportLoginActivity;
import com.sohu.qianfan.utils.ShareTextUtils;
import ui.loadmore.DefaultLoadMoreView;

import event.TabSwitchEvent;
import image.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Base activity for question detail screens; it also listens for item changes reported by the
 * full-screen video player it opens.
 */
@NBSInstrumented
public abstract class BaseQuestionDetailsActivity extends BaseActivity implements View.OnClickListener, VideoDispatcher.PositionListener {

    public static final String EXTRA_QUESTION_ID = "question_id";
    /**
     * Request code the answer-publish result is matched against in onActivityResult.
     */
    protected static final int REQUEST_CODE = 100;

    private ChildCoordinatorLayout coordinatorLayout;
    protected CollapsingToolbarLayout collapsingToolbar;
    protected Toolbar toolbar;
    protected ImageView toolbarMoreButton;
    protected ImageView toolbarBackButton;
    protected TextView toolbarTitle;

    protected ViewGroup headerLayout;
    protected AppBarLayout appBar;
    protected TextView contentView;

    protected RecyclerView videoList;
    protected ImageView answerButton;
    protected TextView emptyView;
    protected MultiStateView stateView;

    /**
     * Paging state: currentPage restarts at 1 on every full load and is capped at totalPage, which
     * the server sends back with each page.
     */
    protected int totalPage;
    protected int currentPage = 1;
    protected int pageSize = 20;
    /**
     * Set by checkBestAnswer when any loaded answer is marked best, and cleared on each full
     * reload.
     */
    private boolean hasBestAnswer = false;
    /**
     * Once an answer has been published from this screen, this keeps the answer button hidden
     * across later reloads.
     */
    private boolean answerPublished = false;

    protected String questionId;
    protected String questionType;
    /**
     * Starts empty so the collapsed toolbar title is blank until the question loads.
     */
    protected String questionContent = "";
    protected String launchTime;
    protected String authorUid;

    /**
     * At most one timer exists at a time: startCountDown cancels the old one before creating a new
     * one.
     */
    private DeadlineCountDownTimer countDownTimer;

    protected List<QuestionDetailBean.AnswerListBean> answerList = new ArrayList<>();
    protected QuestionAnswerDetailsAdapter answerAdapter;
    protected GridLayoutManager gridLayoutManager;

    protected QuestionDetailBean detailBean;
    /**
     * Null until the first successful load; click handlers and statistics that read it must wait
     * for that load.
     */
    protected QuestionDetailBean.QuestionBean question;

    /**
     * Built on the first tap of the more button and then reused, so its items reflect the question
     * state at that first tap.
     */
    private BubblePopupWindow moreMenuPopup;
    private BubblePopupWindow tipPopup;
    /**
     * Translation that moves the answer button just past its parent's bottom edge, recomputed on
     * each layout of the button.
     */
    protected int answerButtonMaxTranslation;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no further ticks or reloads reach the destroyed activity.
        cancelCountDown();
    }

    protected void initView() {
        setContentView(R.layout.activity_question_details);
        stateView = (MultiStateView) findViewById(R.id.state_view);
        // Shows a non-content state until loadQuestionDetail switches to state 0 on success.
        stateView.setViewState(3);
        stateView.getStateView(1).findViewById(R.id.error_view)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retrying from the error view shows the same state again while the
                        // request runs, because isRefresh is false.
                        loadQuestionDetail(false);
                    }
                });
        appBar = (AppBarLayout) findViewById(R.id.question_detail_appbar);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset grows more negative as the bar collapses. With a 600px header and
                // a 200px scrim trigger, the dark icons and the question text switch on at offset
                // -400 or below.
                if (verticalOffset <= -(headerLayout.getHeight() - collapsingToolbar.getScrimVisibleHeightTrigger())) {
                    toolbarBackButton.setImageResource(R.drawable.ic_black_back);
                    toolbarMoreButton.setImageResource(R.drawable.ic_more);
                    toolbarTitle.setText(questionContent);
                } else {
                    toolbarBackButton.setImageResource(R.drawable.ic_space_bg_back);
                    toolbarMoreButton.setImageResource(R.drawable.ic_video_more_menu);
                    toolbarTitle.setText("");
                }
            }
        });
        toolbar = (Toolbar) findViewById(R.id.tl_question_detail_toolbar);
        initToolbar();
        coordinatorLayout = (ChildCoordinatorLayout) findViewById(R.id.question_coordinatorlayout);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.ctl_question_detail_toolbar_layout);
        headerLayout = (LinearLayout) findViewById(R.id.ll_question_detail_header);
        emptyView = (TextView) findViewById(R.id.tv_question_details_empty);
        appBar.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) emptyView.getLayoutParams();
                // Keeps the empty text below the app bar whatever height the bar takes after
                // layout.
                params.topMargin = appBar.getHeight();
            }
        });
        answerButton = (ImageView) findViewById(R.id.i_to_answer);
        answerButton.setOnClickListener(this);
        answerButton.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                ViewGroup parent = (ViewGroup) answerButton.getParent();
                // Example: parent height 1800, button top 1600 gives 200, enough to slide the
                // button fully out of view.
                answerButtonMaxTranslation = parent.getHeight() - answerButton.getTop();
            }
        });
        videoList = (RecyclerView) findViewById(R.id.question_video_list);
        gridLayoutManager = new GridLayoutManager(this, 2);
        videoList.setLayoutManager(gridLayoutManager);
        //设置item间隔
        int position = getResources().getDimensionPixelOffset(R.dimen.px_6);
        videoList.addItemDecoration(new GridSpacingDecoration(position));
        videoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int lastDy;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Expands the header only when a scroll toward the top has ended and the list
                // cannot scroll up any further.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastDy < 0) {
                    //滑动到顶部向上滑动
                    if (!videoList.canScrollVertically(-1)) {
                        appBar.setExpanded(true, true);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                lastDy = dy;
                Rect rect = new Rect();
                answerButton.getLocalVisibleRect(rect);
                //滑动距离，往上滚dy>0,往下滚<0
                if (dy > 0) {
                    if (answerButtonMaxTranslation > answerButton.getTranslationY()) {
                        answerButton.setTranslationY(answerButton.getTranslationY() + dy);
                    } else {
                        answerButton.setTranslationY(answerButtonMaxTranslation);
                    }
                } else {
                    if (answerButton.getTranslationY() > 0) {
                        answerButton.setTranslationY(answerButton.getTranslationY() + dy);
                    } else {
                        answerButton.setTranslationY(0);
                    }
                }
            }
        });
        coordinatorLayout.setCoordinatorScrollListener(new ChildCoordinatorLayout.ScrollStateListener() {
            @Override
            public void onScrollStateChanged(ChildCoordinatorLayout.ScrollState state) {
                // With fewer than three answers the child is never enabled. Otherwise an upward
                // scroll enables it, and any other state enables it only while the list is at its
                // top.
                if (answerList != null && answerList.size() >= 3) {
                    if (state == ChildCoordinatorLayout.ScrollState.UP_SCROLL) {
                        coordinatorLayout.setChildEnable(true);
                    } else {
                        coordinatorLayout.setChildEnable(!videoList.canScrollVertically(-1));
                    }
                } else {
                    coordinatorLayout.setChildEnable(false);
                }
            }
        });
        ((ViewGroup.MarginLayoutParams) videoList.getLayoutParams()).topMargin += position;
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        setupToolbar(toolbar);
        // Removes the toolbar's default content insets so the inflated custom layout spans its
        // full width.
        toolbar.setContentInsetsRelative(0, 0);
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        //添加视图
        getLayoutInflater().inflate(R.layout.item_toolbar_question_detail, toolbar);
        toolbarBackButton = (ImageView) findViewById(R.id.iv_left_toolbar);
        toolbarMoreButton = (ImageView) findViewById(R.id.iv_right_toolbar);
        //右边文字
        TextView rightToolbarText = (TextView) findViewById(R.id.tv_right_toolbar);
        toolbarTitle = (TextView) findViewById(R.id.tv_title_toolbar);
        setToolbarTitleView(toolbarTitle);
        setToolbarLeftView(toolbarBackButton);
        setToolbarRightView(toolbarMoreButton);
        setToolbarRightTextView(rightToolbarText);
        toolbarMoreButton.setOnClickListener(this);
    }

    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Without an intent extra, questionId stays null and is passed to the detail request
            // as it is.
            questionId = intent.getStringExtra(EXTRA_QUESTION_ID);
        }
        answerAdapter = new QuestionAnswerDetailsAdapter(R.layout.item_question_detail, answerList);
        // Load-more is bound to videoList, so the adapter asks for the next page as the user nears
        // the end of the grid.
        answerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMoreAnswers();
            }
        }, videoList);
        answerAdapter.setLoadMoreView(new DefaultLoadMoreView());
        answerAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                QuestionDetailBean.AnswerListBean listBean = answerList.get(position);
                // The grid has two spans, so this returns 1 and every answer takes one column.
                return gridLayoutManager.getSpanCount() / 2;
            }
        });

        answerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Hands the player the whole loaded list, not only the tapped item, so the user
                // can swipe through every answer starting at the tapped position.
                ArrayList<ShortVideoPlayBean> beans = new ArrayList<>();
                for (QuestionDetailBean.AnswerListBean answerListBean : answerList) {
                    beans.add(new ShortVideoPlayBean(1, answerListBean.getUid(), "" + answerListBean.getVid(), answerListBean.getCover()));
                }
                // This activity's hash code is the token that pairs the player session with this
                // screen, so onItemDeleted calls reach the right list.
                int token = BaseQuestionDetailsActivity.this.hashCode();
                ShortVideoActivity.startWithFrom(BaseQuestionDetailsActivity.this, beans, position, token,
                        question.getType() == 1 ? "4" : "5");
                VideoDispatcher.getInstance().bindPositionListener(token, BaseQuestionDetailsActivity.this);

                QuestionDetailBean.AnswerListBean dateBean = (QuestionDetailBean.AnswerListBean) adapter.getItem(position);
                Map<String, String> params = PlayParams.buildParamsNoMid("" + dateBean.getTime(), dateBean.getVid(), dateBean.getQuestionId(), "" + dateBean.getQuestionType());
                // Once the question is past its due time, the click statistic also carries whether
                // this answer is the best one ("1" or "0").
                if (question.getDueTime() <= System.currentTimeMillis()) {
                    String tag = "";
                    if (dateBean.isBest()) {
                        tag = "1";
                    } else {
                        tag = "0";
                    }
                    if (question.getType() == 1) {
                        StatReporter.sendSvideo(102007, params, "4", tag);
                    } else {
                        StatReporter.sendSvideo(102007, params, "5", tag);
                    }
                } else {
                    if (question.getType() == 1) {
                        StatReporter.sendSvideo(102007, params, "4");
                    } else {
                        StatReporter.sendSvideo(102007, params, "5");
                    }
                }
            }
        });

        // Runs before the adapter is attached and before the first load, so the header views
        // already exist when showQuestionDetail fills them.
        initHeader();

        videoList.setAdapter(answerAdapter);
        loadQuestionDetail(false);
    }

    /**
     * 初始化header
     */
    protected void initHeader() {
        // Subclasses may override this, but they must still set contentView, which
        // showQuestionDetail writes into.
        LayoutInflater.from(this).inflate(R.layout.layout_question_detail_header, headerLayout);
        contentView = (TextView) headerLayout.findViewById(R.id.ctv_question_detail_content);
    }

    /**
     * 绑定问题提问
     *
     * @param detailBean
     */
    protected void showQuestionDetail(final QuestionDetailBean detailBean) {
        // Returns quietly if the header has not been built yet or there is no data.
        if (headerLayout == null || detailBean == null)
            return;
        ImageView ctvAvatarView = (ImageView) headerLayout.findViewById(R.id.civ_question_detail_avatar);
        TextView titleView = (TextView) headerLayout.findViewById(R.id.tv_question_detail_title);
        TextView deadlineView = (TextView) headerLayout.findViewById(R.id.tv_question_detail_deadline);
        TextView numView = (TextView) headerLayout.findViewById(R.id.tv_question_detail_num);
        ImageView helpView = (ImageView) headerLayout.findViewById(R.id.iv_question_detail_help);
        TextView offerView = (TextView) headerLayout.findViewById(R.id.tv_question_detail_offer);
        ctvAvatarView.setOnClickListener(this);
        helpView.setOnClickListener(this);
        QuestionDetailBean.QuestionBean bean = detailBean.getQuestion();
        this.question = bean;
        ImageLoader.getInstance().placeholder(R.drawable.ic_error_default_header).load(bean.getAvatar(), ctvAvatarView);
        questionContent = bean.getContent();
        contentView.setText(questionContent);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(bean.getNickName());
        // Colors the nickname yellow and everything after it white. For nickname "Amy", characters
        // 0 to 3 are yellow and the rest of the line starting at index 3 is white.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ffda44")), 0, bean.getNickName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(" 发起" + launchTime);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), bean.getNickName().length(), spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleView.setText(spannableStringBuilder);
        offerView.setText(getString(R.string.question_offer, CountFormatUtil.formatCoin(bean.getCoin())));
        // The adapter gets the same formatted coin amount shown in the header as its keyword.
        answerAdapter.setKeyword(CountFormatUtil.formatCoin(bean.getCoin()));
        deadlineView.setText(TimeUtils.formatCountdownShort(bean.getDueTime()));
        long currentTime = System.currentTimeMillis();
        // A question whose due time has passed shows the expired state: a red packet icon on the
        // offer, no answer button and the expired empty text. Otherwise the countdown runs for the
        // remaining milliseconds.
        if (bean.getDueTime() <= currentTime) {
            Drawable redPackage = ContextCompat.getDrawable(this, R.drawable.ic_red_package_p);
            // Bounds must be set by hand because setCompoundDrawables does not size the drawable
            // itself.
            redPackage.setBounds(0, 0, redPackage.getIntrinsicWidth(), redPackage.getMinimumHeight());
            offerView.setCompoundDrawables(redPackage, null, null, null);
            answerButton.setVisibility(View.GONE);
            emptyView.setText("喵，你发现的太晚了，这个问题过期了~");
        } else {
            answerButton.setVisibility(answerPublished ? View.GONE : View.VISIBLE);
            startCountDown(bean.getDueTime() - currentTime);
        }
        numView.setText(getString(R.string.question_has_answer_people_num, CountFormatUtil.formatCount(bean.getAnswerNum())));

        RequestBuilder<Drawable> thumbnailUpload = Glide.with(this).load(bean.getAvatar());
        RequestOptions options = new RequestOptions();
        // Blurs the asker's avatar with radius 25 and uses it as the app bar background. A
        // black_50 fill on the collapsing toolbar goes over it once the image is ready.
        options.transform(new BlurTransformation(context, 25));
        thumbnailUpload
                .apply(options)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        appBar.setBackground(resource);
                        collapsingToolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.black_50));
                    }
                });
    }

    /**
     * 问题删除
     */
    protected void onQuestionDeleted() {
        TabSwitchEvent event = new TabSwitchEvent();
        // Posts a tab switch event with type 1, telling listeners elsewhere that the question was
        // deleted.
        event.setType(1);
        EventBus.getDefault().post(event);
        ToastUtil.show(getString(R.string.question_by_delete));
    }

    /**
     * 举报问题删除
     */
    protected void onQuestionReportDeleted() {
        TabSwitchEvent event = new TabSwitchEvent();
        // Same as onQuestionDeleted, but with type 2 and a different toast.
        event.setType(2);
        EventBus.getDefault().post(event);
        ToastUtil.show(getString(R.string.question_by_report_delete));
    }

    /**
     * 加载问题详情
     */
    protected void loadQuestionDetail(final boolean isRefresh) {
        // A refresh, such as the one the countdown starts on finish, keeps the current content on
        // screen and reports errors only as a toast.
        if (!isRefresh) {
            stateView.setViewState(3);
        }
        currentPage = 1;
        // Resets paging and the best-answer flag because a full load replaces all answers with
        // page 1.
        hasBestAnswer = false;
        DeviceApi.getQuestionDetail(questionId, currentPage, pageSize, new ResponseCallback<QuestionDetailBean>() {
            @Override
            public void onSuccess(@NonNull QuestionDetailBean dataBean) throws Exception {
                super.onSuccess(dataBean);
                if (dataBean != null) {
                    // Negative statuses -1, -2 and -3 close the screen with their own messages.
                    // Any other negative status falls through and is shown like a normal question.
                    if (dataBean.getQuestion().getStatus() < 0) {
                        switch (dataBean.getQuestion().getStatus()) {
                            case -1:
                                //问题被删除
                                onQuestionDeleted();
                                finish();
                                return;
                            case -2:
                                //问题被举报
                                onQuestionReportDeleted();
                                finish();
                                return;
                            case -3:
                                ToastUtil.showWarning(getString(R.string.question_by_report));
                                finish();
                                return;
                            default:
                                break;
                        }
                    }
                    detailBean = dataBean;
                    authorUid = dataBean.getQuestion().getUid();
                    showQuestionDetail(dataBean);
                    totalPage = dataBean.getAnswerTotalPage();
                    // Ends any pending load-more before the list is replaced, so the footer does
                    // not stay in its loading state.
                    answerAdapter.loadMoreComplete();
                    // Clears and refills the same list object the adapter and decoration read, so
                    // every holder sees the new page 1.
                    answerList.clear();
                    List<QuestionDetailBean.AnswerListBean> list = dataBean.getAnswerList();
                    if (list != null) {
                        answerList.addAll(list);
                    }
                    checkBestAnswer(answerList);
                    answerAdapter.setNewData(answerList);
                    // If page 1 does not fill the screen, this turns load-more off so it does not
                    // fire at once.
                    answerAdapter.disableLoadMoreIfNotFullPage();
                    emptyView.setVisibility(answerList.isEmpty() ? View.VISIBLE : View.GONE);
                    stateView.setViewState(0);
                } else {
                    if (isRefresh)
                        showNetworkError();
                    else
                        stateView.setViewState(1);
                }
            }

            @Override
            public void onError(int status_code, @NonNull String msg) throws Exception {
                super.onError(status_code, msg);
                // A 404 means the question no longer exists, so the screen closes instead of
                // offering a retry.
                if (status_code == 404) {
                    ToastUtil.show(getString(R.string.question_is_not));
                    finish();
                } else {
                    if (isRefresh)
                        showNetworkError();
                    else
                        stateView.setViewState(1);
                }
            }

            @Override
            public void onFail(@NonNull Throwable throwable) {
                super.onFail(throwable);
                if (isRefresh)
                    showNetworkError();
                else
                    stateView.setViewState(1);
            }
        });
    }

    /**
     * 检查是否有最佳回答
     *
     * @param answerList
     */
    protected void checkBestAnswer(List<QuestionDetailBean.AnswerListBean> answerList) {
        if (answerList == null)
            return;
        // Stops at the first best answer. The flag is never cleared here, only in
        // loadQuestionDetail.
        for (int i = 0; i < answerList.size(); i++) {
            if (answerList.get(i).isBest()) {
                hasBestAnswer = true;
                break;
            }
        }
    }

    /**
     * 加载更多答案
     */
    protected void loadMoreAnswers() {
        // Records the load-more attempt (0) before any request or early return.
        trackLoadMore(0);

        currentPage++;
        // Example: totalPage 3 and currentPage 3 moves to 4, which is past the end, so the page
        // goes back to 3 and load-more ends without a request.
        if (currentPage > totalPage) {
            currentPage = totalPage;
            answerAdapter.loadMoreEnd();
            return;
        }

        DeviceApi.getAnswerPage(questionId, currentPage, pageSize, new ResponseCallback<QuestionDetailBean>() {
            @Override
            public void onSuccess(@NonNull QuestionDetailBean dataBean) throws Exception {
                if (dataBean != null) {
                    // Takes the server's latest page count so pages added since the first load are
                    // picked up.
                    totalPage = dataBean.getAnswerTotalPage();
                    if (dataBean.getAnswerList() != null && !dataBean.getAnswerList().isEmpty()) {
                        answerAdapter.addData(dataBean.getAnswerList());
                        // Reaching the last page ends load-more. Otherwise the adapter is ready
                        // for the next request.
                        if (totalPage == currentPage) {
                            currentPage = totalPage;
                            answerAdapter.loadMoreEnd();
                        } else {
                            answerAdapter.loadMoreComplete();
                        }

                        // Records a successful load-more (1), but only when the page actually held
                        // answers.
                        trackLoadMore(1);
                    } else {
                        // An empty page ends paging even if totalPage says more remain.
                        answerAdapter.loadMoreEnd();
                    }
                } else {
                    onErrorOrFail();
                }
            }

            @Override
            public void onErrorOrFail() {
                // Steps the page back so the next load-more asks for the same page again, then
                // records a failure (2).
                currentPage--;
                answerAdapter.loadMoreFail();
                showNetworkError();
                trackLoadMore(2);
            }
        });
    }

    protected void showNetworkError() {
        ToastUtil.show(getString(R.string.live_network_error));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the publish result with code 1537 counts as a successful answer. It marks the
        // answer published, reloads with the full loading view and hides the button right away.
        if (requestCode == REQUEST_CODE && resultCode == 1537) {
            answerPublished = true;
            loadQuestionDetail(false);
            answerButton.setVisibility(View.GONE);
        }
    }

    /**
     * 我要回答
     */
    protected void startPublish() {
        StatReporter.sendSvideo(102015, PlayParams.buildParamsNoMid(null, null, questionId, questionType), "1");
        // questionId and questionType must both be decimal integer strings, because parseInt
        // throws on anything else. The user's room id comes from the saved user info.
        QuestionData questionData = new QuestionData(UserPrefs.loadUserInfo().roomId,
                questionContent,
                Integer.parseInt(questionId),
                Integer.parseInt(questionType));
        ShortVideoPublisher.getInstance().publish(this, questionData);
    }

    /**
     * 检查自己是否被问到
     */
    protected void checkInvite() {
        // Asks the server whether the current user was invited by the asker. Only an invited user
        // goes on to publishing, and the others get a statistic ("2") and a toast.
        DeviceApi.checkInvited(authorUid, questionId, new ResponseCallback<Boolean>() {
            @Override
            public void onSuccess(@NonNull Boolean invited) throws Exception {
                if (invited)
                    startPublish();
                else {
                    StatReporter.sendSvideo(102015, PlayParams.buildParamsNoMid(null, null, questionId, questionType), "2");
                    ToastUtil.show(getString(R.string.not_invite));
                }
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                showNetworkError();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_right_toolbar:
                // Ignores taps before the first successful load, because the menu items depend on
                // the question.
                if (question == null) {
                    return;
                }
                StatReporter.sendSvideo(102013, PlayParams.buildParamsNoMid(null, null, question.getId(), question.getType() + ""));
                if (moreMenuPopup == null) {
                    List<String> items = new ArrayList<>();
                    // Share appears only with a share URL and report always appears. Snapshot
                    // appears only after the due time and only when a snapshot URL exists. Because
                    // the popup is cached, these checks run on the first tap only.
                    if (question != null && !TextUtils.isEmpty(question.getShareUrl())) {
                        items.add(context.getResources().getString(R.string.share));
                    }
                    items.add(context.getResources().getString(R.string.report));
                    long currentTime = System.currentTimeMillis();
                    if (question.getDueTime() <= currentTime && !TextUtils.isEmpty(question.getSnapUrl())) {
                        items.add(context.getResources().getString(R.string.snapshot));
                    }
                    showMoreMenu(items);
                }
                moreMenuPopup.show(v, Gravity.BOTTOM);
                break;
            case R.id.iv_question_detail_help:
                if (tipPopup == null) {
                    tipPopup = new BubblePopupWindow(this);
                    tipPopup.setFocusable(true);
                    tipPopup.setOutsideTouchable(true);
                    tipPopup.setClippingEnabled(true);
                }
                // The tip closes itself after 3000 ms.
                tipPopup.showMessageAutoDismiss(v, "问题结束时点赞数最多的视频独享红包", Gravity.BOTTOM, 3000L);
                break;
            case R.id.civ_question_detail_avatar:
                // Opens the asker's space page. This needs question to be set, which is true once
                // the header has been filled.
                SpaceActivity.startByUid(BaseQuestionDetailsActivity.this, question.getUid());
                break;
        }
    }

    private void trackLoadMore(int type) {
        // Question types 1 and 2 report with source "4" and "5". For any other type nothing is
        // sent. question must already be loaded.
        switch (question.getType()) {
            case 1:
                StatReporter.reportSvideo(102009, "" + type, "4");
                break;
            case 2:
                StatReporter.reportSvideo(102009, "" + type, "5");
                break;
        }
    }

    private void shareQuestion() {
        StatReporter.reportSvideo(102061);
        String url;
        // The share image is the first answer's cover when answers exist, otherwise the asker's
        // avatar.
        if (detailBean.getAnswerList() != null && !detailBean.getAnswerList().isEmpty()) {//有回答，分享视频封面
            url = detailBean.getAnswerList().get(0).getCover();
        } else {//没有回答，分享提问者头像
            url = detailBean.getQuestion().getAvatar();
        }
        QFShareUtil.ShareConfig config = new QFShareUtil.ShareConfig();
        config.shareUrl = question.getShareUrl();
        // Title and description are chosen only for types "1" and "2". For any other type the
        // title stays unset and the description is empty.
        if (questionType.equals("1")) {
            config.shareTitle = "千帆小视频，满足你的所有好奇！";
        } else if (questionType.equals("2")) {
            config.shareTitle = "千帆小视频，视频大挑战，一起来battle！";
        }
        String desc = "";
        String nickname = question.getNickName();
        String content = question.getContent();
        int coin = question.getCoin();
        int answerNum = question.getAnswerNum();
        if (questionType.equals("1")) {
            desc = ShareTextUtils.buildShareDesc(nickname, content, coin, answerNum);
        } else if (questionType.equals("2")) {
            desc = ShareTextUtils.buildShareDescAlt(nickname, content, coin, answerNum);
        }
        config.shareDes = desc;
        // An empty image URL is skipped, which leaves the config's own imageUrl in place.
        if (!TextUtils.isEmpty(url)) {
            config.imageUrl = url;
        }
        ShareDialogCallbacks.show(getFragmentManager(), config)
                .setShareListener(new QFShareUtil.ShareCallback() {
                    @Override
                    public void onShare(int shareTo, int successStatus, String url) {
                        // Reports 0 when the share status is 200 and 1 otherwise, together with
                        // the share target.
                        StatReporter.reportSvideo(102062, "" + (successStatus == 200 ? 0 : 1), "" + shareTo);
                    }
                });
    }

    private void reportQuestion() {
        final Map<String, String> params = PlayParams.buildParamsNoMid(null, null, question.getId(), question.getType() + "");
        // A user who is not logged in is sent to login with statistic "3". Otherwise the report
        // dialog records confirm as "1" and cancel as "2".
        if (!UserPrefs.isLoggedIn()) {
            StatReporter.sendSvideo(102014, params, "3");
            PassportLoginActivity.launch(this, null);
        } else {
            ReportDialog.create(this, questionId + "")
                    .setListener(new ReportDialog.ReportListener() {
                        @Override
                        public void onConfirm(ReportDialog dialog) {
                            StatReporter.sendSvideo(102014, params, "1");
                        }

                        @Override
                        public void onCancel(ReportDialog dialog) {
                            StatReporter.sendSvideo(102014, params, "2");
                        }
                    }).show();
        }
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Cancels any running timer first, so a reload never leaves two timers writing to the deadline
     * view.
     */
    private void startCountDown(long millisInFuture) {
        cancelCountDown();
        // Ticks every 1000 ms until the due time.
        countDownTimer = new DeadlineCountDownTimer(millisInFuture, 1000, this);
        countDownTimer.start();
    }

    /**
     * Static and holding the activity only weakly, so a pending timer does not keep a closed
     * activity alive. Every callback checks the reference first.
     */
    private static class DeadlineCountDownTimer extends CountDownTimer {

        private WeakReference<BaseQuestionDetailsActivity> activityRef;

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public DeadlineCountDownTimer(long millisInFuture, long countDownInterval, BaseQuestionDetailsActivity activity) {
            super(millisInFuture, countDownInterval);
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            updateDeadlineText();
        }

        @Override
        public void onFinish() {
            // After the last text update, reloads as a refresh so the header switches to the
            // expired state without showing the loading view.
            updateDeadlineText();
            BaseQuestionDetailsActivity activity = activityRef.get();
            if (activity != null) {
                activity.loadQuestionDetail(true);
            }
        }

        private void updateDeadlineText() {
            BaseQuestionDetailsActivity activity = activityRef.get();
            if (activity == null) return;
            TextView deadlineView = (TextView) activity.headerLayout.findViewById(R.id.tv_question_detail_deadline);
            // Formats the text from the question's due time, not from millisUntilFinished, so the
            // shown value always follows the stored deadline.
            deadlineView.setText(TimeUtils.formatCountdownShort(activity.question.getDueTime()));
        }
    }

    @Override
    public void onItemChanged(int position) {

    }

    @Override
    public void onItemDeleted(int position) {
        // Called through the VideoDispatcher token when the player deletes an answer. Positions
        // outside the adapter's current data are ignored.
        if (answerAdapter == null || answerAdapter.getData() == null) {
            return;
        }
        if (position < 0 || position >= answerAdapter.getData().size()) {
            return;
        }
        answerAdapter.remove(position);
    }

    /**
     * Splits the spacing between the two columns and adds full spacing below each row.
     */
    private class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public GridSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            // Subtracts the header count so the position indexes answerList. The load-more footer
            // and anything outside the list get no offsets.
            int position = parent.getChildAdapterPosition(view) - answerAdapter.getHeaderLayoutCount();
            if (position >= 0 && position < answerList.size()) {
                // Example: spacing 6 gives 3 on the right of the left column and 3 on the left of
                // the right column, a 6px gap between them, plus 6 below each item.
                if (position % 2 == 0) {
                    outRect.right = (int) (spacing / 2f);
                } else {
                    outRect.left = (int) (spacing / 2f);
                }
                outRect.bottom = spacing;
            }
        }
    }

    private void showMoreMenu(final List<String> items) {
        moreMenuPopup = new BubblePopupWindow(context);
        BubbleRelativeLayout bubbleView = (BubbleRelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.bubble_popup_list, null);
        RecyclerView rcvPopupWindow = (RecyclerView) bubbleView.findViewById(R.id.rcv_popup_list);
        // Each row is a vertical LinearLayout with the label at child 0 and a divider at child 1.
        // convertItem relies on that order.
        BaseQianfanAdapter<String, BaseViewHolder> adapter = new BaseQianfanAdapter<String, BaseViewHolder>(null) {

            @Override
            protected void convert(BaseViewHolder baseViewHolder, String s) {
                convertItem(baseViewHolder, s);
            }

            protected void convertItem(@NonNull BaseViewHolder holder, String item) {
                LinearLayout root = (LinearLayout) holder.itemView;
                View view = root.getChildAt(1);
                // Hides the divider under the last row only.
                if (holder.getAdapterPosition() == getItemCount() - 1) {
                    view.setVisibility(View.GONE);
                } else {
                    view.setVisibility(View.VISIBLE);
                }
                TextView textView = (TextView) root.getChildAt(0);
                // A single row gets all corners rounded, the first row its top corners and the
                // last row its bottom corners. Middle rows are plain white.
                if (getItemCount() <= 1) {
                    textView.setBackgroundResource(R.drawable.shape_soild_fffff_rect_corner_24);
                } else if (holder.getAdapterPosition() == 0) {
                    textView.setBackgroundResource(R.drawable.shape_soild_fffff_rect_top_corner_24);
                } else if (holder.getAdapterPosition() == getItemCount() - 1) {
                    textView.setBackgroundResource(R.drawable.shape_soild_fffff_rect_bottom_corner_24);
                } else {
                    textView.setBackgroundColor(Color.parseColor("#ffffff"));
                }

                textView.setText(item);
            }

            @Override
            protected View getItemView(@LayoutRes int layoutResId, ViewGroup parent) {

                LinearLayout root = new LinearLayout(mContext);
                root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                root.setOrientation(LinearLayout.VERTICAL);


                TextView textView = new TextView(mContext);

                textView.setBackgroundColor(Color.parseColor("#ffffff"));
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                textView.setTextColor(mContext.getResources().getColor(R.color.common_333333));
                int height = mContext.getResources().getDimensionPixelSize(R.dimen.px_90);
                textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                root.addView(textView);
                View view = new View(mContext);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        -2));
                view.setBackgroundResource(R.drawable.shape_line_1px_cccccc);
                view.setVisibility(View.GONE);
                root.addView(view);
                return root;
            }
        };
        rcvPopupWindow.setLayoutManager(new LinearLayoutManager(context));
        adapter.bindToRecyclerView(rcvPopupWindow);
        adapter.setNewData(items);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Dispatches by matching the tapped label against the same string resources used
                // to build the list, so labels and actions stay paired even when some items are
                // left out.
                if (TextUtils.equals(items.get(position), context.getResources().getString(R.string.share))) {
                    //分享
                    shareQuestion();
                } else if (TextUtils.equals(items.get(position), context.getResources().getString(R.string.report))) {
                    //举报
                    reportQuestion();
                } else if (TextUtils.equals(items.get(position), context.getResources().getString(R.string.snapshot))) {
                    //快照
                    StatReporter.reportSvideo(102063);
                    QuestionSnapshotActivity.start(answerButton.getContext(), detailBean);
                }
                // The popup closes after every tap, whichever item was chosen.
                moreMenuPopup.dismiss();
            }
        });
        moreMenuPopup.setBubbleView(bubbleView);
        moreMenuPopup.setFocusable(true);
        moreMenuPopup.setOutsideTouchable(true);
        moreMenuPopup.setClippingEnabled(true);
    }
}
