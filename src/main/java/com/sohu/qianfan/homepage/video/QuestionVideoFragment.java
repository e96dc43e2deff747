/*
 * Shows one tab's questions in a vertical list, fetching pages of 20 and parsing the response's
 * list field with Gson. A card tap opens the ask-detail screen for type 1 and the challenge screen
 * otherwise. An answer tap opens the same screen for the more cell; any other answer tap starts
 * the short-video player with all of that question's answers. Starting the player registers this
 * fragment with VideoDispatcher under its hashCode and records the question row, so onItemDeleted
 * can drop a deleted answer. EventBus tab switches trigger refreshes.
 */
package com.sohu.qianfan.homepage.video;

import app.stat.PlayParams;
import app.stat.StatReporter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.HomeVideoBean;
import com.sohu.qianfan.bean.QuestionVideoBean;
import com.sohu.qianfan.shortvideo.ShortVideoActivity;
import com.sohu.qianfan.shortvideo.VideoDispatcher;
import com.sohu.qianfan.shortvideo.bean.ShortVideoPlayBean;
import com.sohu.qianfan.ui.activity.AskDetailActivity;
import com.sohu.qianfan.ui.activity.ChallengeActivity;
import com.sohu.qianfan.utils.DeviceApi;
import app.util2.BitmapCache;
import com.sohu.qianfan.view.QFHorizontalScrollView;

import event.TabSwitchEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.batch.StringPair;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionVideoFragment extends BaseVideoFragment<QuestionVideoBean> implements VideoDispatcher.PositionListener {

    /**
     * Row of the question whose answer opened the player; it is -1 until one does, and
     * onItemDeleted ignores any value outside the current list.
     */
    private int clickedPosition = -1;

    public static QuestionVideoFragment newInstance(VideoPagerTabAdapter.VideoTab tab) {

        Bundle args = new Bundle();

        QuestionVideoFragment fragment = new QuestionVideoFragment();
        args.putSerializable("VIDEO_TAB", tab);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy, so the bus stops delivering
        // events to a destroyed fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TabSwitchEvent event) {
        // Only switch types 1 and 2 start a refresh, and refreshView may still be null before the
        // view exists.
        if (event.getType() == 1 || event.getType() == 2) {
            if (refreshView != null) {
                refreshView.setRefreshing();
            }
        }
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new QuestionVideoAdapter(dataList);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    }

    @Override
    protected void loadPage(int loadMode, int page) {
        // Requests the given page of the current tab's type, 20 items per page; results come back
        // through dataCallback.
        DeviceApi.requestQuestions(videoTab.type, page, 20, dataCallback);
    }

    @Override
    public List<QuestionVideoBean> parseItems(String response) throws JSONException {
        Gson gson = new Gson();
        // getString throws JSONException when the response has no list key. The text is then
        // parsed by Gson as a JSON array of questions.
        String list = new JSONObject(response).getString("list");
        return gson.fromJson(list, new TypeToken<List<QuestionVideoBean>>() {
        }.getType());
    }

    /**
     * Nothing extra is done after a page arrives.
     */
    @Override
    protected void onPageLoaded(List<QuestionVideoBean> dataList) {
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A null item ends the tap with no navigation and no stat.
                QuestionVideoBean bean = (QuestionVideoBean) adapter.getItem(position);
                if (bean == null) {
                    return;
                }
                // Stat params use the question id and type; the trailing "1" or "2" matches the
                // detail or challenge branch taken.
                Map<String, String> statMap = PlayParams.buildParamsNoMid(null, null, bean.getId(), bean.getType() + "");
                // 问答 / 挑战
                if (bean.getType() == 1) {
                    AskDetailActivity.start(getContext(), bean.getId());
                    StatReporter.sendSvideo(102010, statMap, new String[]{"1"});
                } else {
                    ChallengeActivity.start(getContext(), bean.getId());
                    StatReporter.sendSvideo(102010, statMap, new String[]{"2"});
                }
            }
        });
        ((QuestionVideoAdapter) adapter).setAnswerClickListener(new QuestionVideoAdapter.AnswerClickListener() {
            @Override
            public void onAnswerClick(QFHorizontalScrollView.Adapter<HomeVideoBean> adapter, View view, int questivePosition, int answerPosition) {
                // The inner adapter parameter shadows the fragment's adapter field, so the field
                // is reached through QuestionVideoFragment.this to get the question row.
                QuestionVideoBean bean = QuestionVideoFragment.this.adapter.getItem(questivePosition);
                if (bean == null) {
                    return;
                }
                // 点击了更多
                if (adapter.getCount() >= 5 && answerPosition == adapter.getCount() - 1) {
                    // This is the more cell, by the same rule the adapter uses to show the button.
                    // It opens the question screen instead of the player and returns before any
                    // caching or player start.
                    Map<String, String> statMap = PlayParams.buildParamsNoMid(null, null, bean.getId(), bean.getType() + "");
                    // 问答 / 挑战
                    if (bean.getType() == 1) {
                        AskDetailActivity.start(getContext(), bean.getId());
                        StatReporter.sendSvideo(102011, statMap, new String[]{"1"});
                    } else {
                        ChallengeActivity.start(getContext(), bean.getId());
                        StatReporter.sendSvideo(102011, statMap, new String[]{"2"});
                    }
                    return;
                }
                List<HomeVideoBean> beans = adapter.getItems();
                // 缓存封面图
                View coverView = view.findViewById(R.id.iv_recomvideo_cover);
                // A bitmap is cached only if the tapped cell's static cover holds one. Webp cells
                // have a cleared static cover, so nothing is cached for them.
                if (coverView != null && coverView instanceof ImageView) {
                    ImageView imageView = (ImageView) coverView;
                    Bitmap bitmap = null;
                    if (imageView.getDrawable() != null && imageView.getDrawable() instanceof BitmapDrawable) {
                        bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                    }
                    // answerPosition indexes the inner adapter's items, the same list the player
                    // list is built from, so index 2 here is index 2 in the player.
                    HomeVideoBean homeVideoBean = beans.get(answerPosition);
                    if (bitmap != null) {
                        // The bitmap is keyed by the answer's cover URL, the same URL given to the
                        // player in ShortVideoPlayBean below.
                        BitmapCache.getInstance().put(homeVideoBean.getCover(), bitmap);
                    }
                }
                ArrayList<ShortVideoPlayBean> list = new ArrayList<>();
                // The player gets every answer of this question, not just the tapped one, and
                // starts at answerPosition.
                for (HomeVideoBean answerBean : beans) {
                    int type = 0;
                    // Answers whose question type is 1 or 2 get type 1; all others get 0.
                    if (answerBean.getQuestionType() == 1 || answerBean.getQuestionType() == 2) {
                        type = 1;
                    }
                    list.add(new ShortVideoPlayBean(type, answerBean.getUid(), answerBean.getVid(), answerBean.getCover()));
                }

                // The fragment's hashCode ties this player session to this instance. The same tag
                // goes to the activity and to bindPositionListener, and the from value is "2" for
                // type-1 questions and "3" otherwise.
                int tag = QuestionVideoFragment.this.hashCode();
                ShortVideoActivity.startWithFrom(getActivity(), list, answerPosition, tag, (bean.getType() == 1) ? "2" : "3");
                VideoDispatcher.getInstance().bindPositionListener(tag, QuestionVideoFragment.this);
                // Remembering the question row is what lets onItemDeleted find the answer list to
                // shorten.
                clickedPosition = questivePosition;
                // 答案点击统计
                HomeVideoBean homeVideoBean = beans.get(answerPosition);
                // Answer-click stats use the answer's time, vid, question id and question type.
                // The "2" or "3" matches the from value passed to the player.
                Map<String, String> statMap = PlayParams.buildParamsNoMid(homeVideoBean.getTime() + "", homeVideoBean.getVid(), homeVideoBean.getQuestionId(), homeVideoBean.getQuestionType() + "");
                if (bean.getType() == 1) {
                    StatReporter.sendSvideo(102007, statMap, new String[]{"2"});
                } else {
                    StatReporter.sendSvideo(102007, statMap, new String[]{"3"});
                }
            }
        });

        // 答案滑动时预加载和取消预加载
        attachStateListener = new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                final QFHorizontalScrollView scrollView = view.findViewById(R.id.hsv_item_questvideo_scroll);
                if (scrollView == null || scrollView.getVisibility() == View.GONE) {
                    return;
                }
                // Each attached card gets a show listener that is cleared on detach, so only cards
                // on screen report answers. Nothing is reported while the page is not visible to
                // the user or the tab is unknown.
                scrollView.setShowListener(new QFHorizontalScrollView.ItemShowListener() {
                    @Override
                    public void onItemShown(int position, View childView) {
                        // 仅在页面可见时预加载
                        if (!isUserVisible || videoTab == null) {
                            return;
                        }
                        QFHorizontalScrollView.Adapter adapter = scrollView.getAdapter();
                        if (adapter == null) {
                            return;
                        }
                        Object object = adapter.getItem(position);
                        if (object == null) {
                            return;
                        }
                        HomeVideoBean bean = (HomeVideoBean) object;
                        // For tab type 1, the answer's vid is posted with key 3 at once and
                        // dispatched with key 4 after 1000 ms. Tab type 2 uses 5 and 6, and other
                        // tabs report nothing.
                        switch (videoTab.type) {
                            case 1:
                                app.batch.StatReporter.getInstance().post(3, StringPair.ofKey(bean.getVid()));
                                app.batch.StatReporter.getInstance().dispatch(4, StringPair.ofKey(bean.getVid()), 1000L);
                                break;
                            case 2:
                                app.batch.StatReporter.getInstance().post(5, StringPair.ofKey(bean.getVid()));
                                app.batch.StatReporter.getInstance().dispatch(6, StringPair.ofKey(bean.getVid()), 1000L);
                                break;
                            default:
                                break;
                        }
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                QFHorizontalScrollView scrollView = view.findViewById(R.id.hsv_item_questvideo_scroll);
                if (scrollView != null) {
                    scrollView.setShowListener(null);
                }
                // A negative position such as RecyclerView.NO_POSITION means the view is no longer
                // tied to a row, so there is no question to cancel for.
                int position = recyclerView.getChildAdapterPosition(view);
                if (position < 0) {
                    return;
                }
                QuestionVideoBean bean = adapter.getItem(position);
                if (bean == null) {
                    return;
                }

                List<HomeVideoBean> beans = bean.getAnswerBeanList();
                if (beans != null && beans.size() > 0) {
                    if (videoTab == null) {
                        return;
                    }
                    // Every answer of the leaving card has its delayed report cancelled by vid,
                    // matching the keys scheduled when shown: 4 for tab type 1 and 6 for tab type
                    // 2.
                    for (HomeVideoBean answerBean : beans) {
                        switch (videoTab.type) {
                            case 1:
                                app.batch.StatReporter.getInstance().cancelDelayed(4, StringPair.ofKey(answerBean.getVid()));
                                break;
                            case 2:
                                app.batch.StatReporter.getInstance().cancelDelayed(6, StringPair.ofKey(answerBean.getVid()));
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        };
        recyclerView.addOnChildAttachStateChangeListener(attachStateListener);
    }

    @Override
    public void onItemDeleted(int position) {
        // Guards against a deletion report that arrives before any answer was opened or after the
        // list shrank.
        if (clickedPosition < 0 || clickedPosition >= adapter.getData().size()) {
            return;
        }
        QuestionVideoBean bean = adapter.getItem(clickedPosition);
        List<HomeVideoBean> answers = bean.getAnswerBeanList();
        // position is the answer index from the player. Out-of-range values leave the list
        // unchanged, but the row is still rebound.
        if (answers != null && 0 <= position && position < answers.size()) {
            answers.remove(position);
        }
        // Rebinding the row makes the adapter reuse its inner strip adapter with the shortened
        // answer list.
        adapter.notifyItemChanged(clickedPosition);
    }

    @Override
    public void onItemChanged(int state) {
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return null;
    }
}
