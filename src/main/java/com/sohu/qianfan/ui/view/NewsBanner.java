/*
 * Drives a vertically paging home news banner. loadNews requests the list, and HomeMessageCallback
 * hands the result, or null on failure, to setNews. setNews filters the list, fills
 * NewsPagerAdapter and starts AutoScrollTask on the shared handler; the task moves one page every
 * five seconds and reposts itself. Each page is built from a NewsBean whose type, inTime,
 * showStatus and isFocus pick its icon, its text and which of three click listeners it gets. The
 * follow listener calls followOrder, whose callback turns the button into a details button.
 */
package com.sohu.qianfan.ui.view;

import android.content.Context;
import android.os.Handler;
import androidx.viewpager.widget.PagerAdapter;
import com.sohu.qianfan.utils.custom.VerticalViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.NewsBean;
import com.sohu.qianfan.utils.ApiRequests;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

/**
 * 首页消息Banner
 */
public class NewsBanner {

    private final int autoScrollDelay = 5000;
    Context context;
    VerticalViewPager viewPager;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the banner; AutoScrollTask reposts itself through this same handler.
     */
    Handler handler = new Handler();
    private NewsPagerAdapter adapter;
    private List<NewsBean> newsList;
    private View.OnClickListener watchClickListener = new WatchClickListener(this);
    View.OnClickListener detailClickListener = new DetailClickListener(this);
    private View.OnClickListener followClickListener = new FocusClickListener(this);
    private Runnable autoScrollTask = new AutoScrollTask(this);

    public NewsBanner(Context context, VerticalViewPager view) {
        this.viewPager = view;
        this.context = context;
        adapter = new NewsPagerAdapter();
        viewPager.setAdapter(adapter);
    }

    /**
     * Accepts null or an empty list. The pager is then left hidden with auto scrolling stopped,
     * and the adapter keeps its previous items.
     */
    public void setNews(List<NewsBean> newsList) {
        if (viewPager == null) {
            return;
        }
        this.newsList = newsList;
        viewPager.setVisibility(View.GONE);

        // Scrolling is stopped before the list changes so that a pending AutoScrollTask does not
        // move the pager while its content is replaced.
        stopAutoScroll();
        if (viewPager.getChildCount() > 0) {
            viewPager.setCurrentItem(0);
        }

        // Filtering works in place on the list the caller passed in, so entries removed here are
        // also gone from that list.
        filterNews();

        // The emptiness check comes after filtering, so a list whose items were all removed hides
        // the banner too.
        if (this.newsList == null || this.newsList.size() <= 0) {
            return;
        }
        adapter.setItems(this.newsList);
        viewPager.setVisibility(View.VISIBLE);

        startAutoScroll();
    }

    /**
     * 过滤掉type不为2且inTime为1的数据
     */
    private void filterNews() {
        if (newsList == null || newsList.size() <= 0) {
            return;
        }
        // After a removal the index is stepped back so that the element shifted into slot i is
        // checked as well. For example, with type 1 throughout and inTime values 1, 1, 2, both
        // leading entries are removed and only the third stays.
        for (int i = 0; i < newsList.size(); i++) {
            NewsBean newsBean = newsList.get(i);
            if (newsBean.type != 2) {
                if (newsBean.inTime == 1) {
                    newsList.remove(i);
                    i--;
                }
            }
        }
    }

    /**
     * 关注活动
     *
     * @param orderId      活动预告ID
     * @param followButton "关注" button
     */
    final void followOrder(String orderId, TextView followButton) {
        // The request always sends type 1 with the given orderId. The TreeMap keeps the parameters
        // ordered by key.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("type", "1");
        map.put("orderId", orderId);
        ApiRequests.getActivityOrder(map, new FocusResponseCallback(this, followButton));
    }

    public void loadNews() {
        ApiRequests.getListNews(new HomeMessageCallback(this));
    }

    /**
     * Removing any pending task first means repeated calls leave only one scheduled run, due
     * autoScrollDelay milliseconds from now.
     */
    private void startAutoScroll() {
        stopAutoScroll();
        handler.postDelayed(autoScrollTask, autoScrollDelay);
    }

    private void stopAutoScroll() {
        handler.removeCallbacks(autoScrollTask);
    }

    class NewsPagerAdapter extends PagerAdapter {
        private List<NewsBean> items = new ArrayList<>();

        /**
         * Stores the given list reference, then notifies. Because getItemPosition reports every
         * page as changed, all existing pages are rebuilt.
         */
        void setItems(List<NewsBean> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // -2即POSITION_NONE，告诉PagerAdapter数据已改变
            return -2;
        }

        @Override
        public boolean isViewFromObject(View view,
                         Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container,
                        int position) {
            // createItemView returns null for a null bean; in that case nothing is added and null
            // becomes the page object.
            View view = createItemView(items.get(position));
            if (view != null) {
                container.addView(view);
            }

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container,
                           int position, Object object) {
            container.removeView((View) object);
        }

        private View createItemView(NewsBean newsBean) {
            View rootView = null;
            if (newsBean != null) {
                rootView = LayoutInflater.from(context).inflate(R.layout.item_news_list, null, false);
                if (rootView == null) {
                    return rootView;
                }

                ImageView icon = (ImageView) rootView.findViewById(R.id.iv_news_icon);
                // Icon rule: type 2, or inTime 2 with showStatus 1, gets icon_zhiji. Otherwise
                // inTime 3 gets icon_yugao, and any other case keeps the layout's icon.
                if (newsBean.type == 2) {
                    icon.setImageResource(R.drawable.icon_zhiji);
                } else {
                    if (newsBean.inTime == 2 && newsBean.showStatus == 1) {
                        icon.setImageResource(R.drawable.icon_zhiji);
                    } else if (newsBean.inTime == 3) {
                        icon.setImageResource(R.drawable.icon_yugao);
                    }
                }

                if (!TextUtils.isEmpty(newsBean.shareTxt)) {
                    ((TextView) rootView.findViewById(R.id.tv_news_title)).setText(newsBean.shareTxt);
                }
                if (newsBean.type == 2) {
                    rootView.findViewById(R.id.tv_news_details).setVisibility(View.VISIBLE);
                    ((TextView) rootView.findViewById(R.id.tv_news_details)).setText("正在进行中");
                } else {
                    if (newsBean.showStatus == 1 && newsBean.inTime == 2) {
                        rootView.findViewById(R.id.tv_news_details).setVisibility(View.VISIBLE);
                        ((TextView) rootView.findViewById(R.id.tv_news_details)).setText("正在进行中");
                    } else if (!TextUtils.isEmpty(newsBean.starttime)) {
                        rootView.findViewById(R.id.tv_news_details).setVisibility(View.VISIBLE);
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
                        ParsePosition pos = new ParsePosition(0);
                        // Parsing with a ParsePosition yields null on a malformed string instead
                        // of throwing. In that case the detail line stays visible but keeps the
                        // layout's text.
                        Date date = format.parse(newsBean.starttime, pos);
                        if (date != null) {
                            SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
                            ((TextView) rootView.findViewById(R.id.tv_news_details)).setText("#预告# " + sdf.format(date));
                        }
                    } else {
                        rootView.findViewById(R.id.tv_news_details).setVisibility(View.GONE);
                    }
                }

                TextView watchBtn = (TextView) rootView.findViewById(R.id.btn_news);
                // Button rule: type 2, or type 1 with inTime 2 and showStatus 1, gives a watch
                // button. Other type 1 items show details if isFocus is 1 and follow otherwise.
                // Any other type keeps the layout's button text with no tag or listener.
                if (newsBean.type == 2) {
                    watchBtn.setText("观看");
                    if (newsBean != null) {
                        watchBtn.setTag(newsBean);
                    }
                    watchBtn.setOnClickListener(watchClickListener);
                } else if (newsBean.type == 1) {
                    if (newsBean.inTime == 2 && newsBean.showStatus == 1) {
                        watchBtn.setText("观看");
                        if (newsBean != null) {
                            watchBtn.setTag(newsBean);
                        }
                        watchBtn.setOnClickListener(watchClickListener);
                    } else {
                        if (newsBean != null) {
                            watchBtn.setTag(newsBean);
                        }
                        if (newsBean.isFocus == 1) {
                            watchBtn.setText("详情");
                            watchBtn.setOnClickListener(detailClickListener);
                        } else {
                            watchBtn.setText("关注");
                            watchBtn.setOnClickListener(followClickListener);
                        }
                    }
                }
            }
            // The whole row follows the same split as the button, except that a type 1 item not in
            // progress opens details even when it is not yet followed. Any other type gets no row
            // listener.
            if (rootView != null) {
                if (newsBean.type == 2) {
                    rootView.setTag(newsBean);
                    rootView.setOnClickListener(watchClickListener);
                } else if (newsBean.type == 1) {
                    if (newsBean != null) {
                        rootView.setTag(newsBean);
                    }
                    if (newsBean.inTime == 2 && newsBean.showStatus == 1) {
                        rootView.setOnClickListener(watchClickListener);
                    } else {
                        rootView.setOnClickListener(detailClickListener);
                    }
                }
            }
            return rootView;
        }
    }
}
