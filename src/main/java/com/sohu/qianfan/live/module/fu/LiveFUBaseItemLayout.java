/*
 * Abstract layout that shows a paged grid of FaceUnityBean items. After inflation it picks up the
 * streamer and config manager and seeds the list with a local "none" entry at position 0. It then
 * calls getListData, where subclasses append more items and later call initPager. initPager splits
 * the shared items list into pages of pageSize, each a RecyclerView with its own
 * LiveShowFuPanelAdapter using the same list and click listener. It then attaches the pages to the
 * ViewPager and the circle indicator. selectItem records the absolute selected position and pushes
 * it to every page adapter, so only one cell is highlighted across all pages.
 */
package com.sohu.qianfan.live.module.fu;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sohu.qf.fuconfig.FuConfigManager;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.live.bean.FaceUnityBean;
import com.sohu.qianfan.live.module.stream.QFInstanceStreamer;
import com.sohu.qianfan.view.CircleIndicator;

import java.util.ArrayList;

public abstract class LiveFUBaseItemLayout extends RelativeLayout {

    protected LiveShowPublishFUSetDialog.PropSelectListener callback;

    /**
     * items must exist before getListData runs, because subclasses append to it from their fetch
     * callbacks.
     */
    private void initItems() {
        items = new ArrayList<>();
        FaceUnityBean bean;
        //第一个为“无”
        bean = new FaceUnityBean(R.mipmap.icon_non, 0);
        items.add(bean);
        getListData();
    }

    protected abstract void getListData();


    protected final int orientation = RecyclerView.VERTICAL;
    /**
     * With 5 columns and pageSize 10, each page fills two rows of five cells.
     */
    protected final int columns = 5;
    protected final int rows = 5;
    protected final int gridGap = 2;
    protected final int pageSize = 10;

    /**
     * Absolute position in items, not the position within a page.
     */
    protected int selectedIndex;

    protected Context context;

    protected ViewPager pager;

    protected ArrayList<View> pages;
    protected ArrayList<LiveShowFuPanelAdapter> panelAdapters;
    protected ArrayList<FaceUnityBean> items;

    /**
     * Both are set in onFinishInflate before initItems, because getListData uses configManager.
     */
    protected FuConfigManager configManager;
    protected QFInstanceStreamer streamer;

    protected abstract View.OnClickListener getListItemClickListener();

    public LiveFUBaseItemLayout(Context context) {
        super(context);
    }

    public LiveFUBaseItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveFUBaseItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The order matters: context, streamer and configManager must be set before initItems triggers
     * the subclass fetch.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        context = getContext();
        streamer = QFInstanceStreamer.getInstance();
        configManager = FuConfigManager.getInstance(QianFanContext.getApplication());
        initItems();
        onInflated();
    }

    /**
     * Ignored before the pager is built (no adapters yet) and for positions at or beyond
     * items.size(), so a restored index larger than the loaded list changes nothing.
     */
    protected void selectItem(int position) {
        if (panelAdapters == null || panelAdapters.size() == 0) return;
        if (items == null || items.size() == 0) return;
        if (position >= items.size()) return;
        selectedIndex = position;
        for (LiveShowFuPanelAdapter adapter : panelAdapters) {
            adapter.setSelectedPosition(position);
        }
    }

    /**
     * Call only after the list has been filled; the number of pages is fixed at this point.
     */
    protected void initPager() {
        initPages();
        pager = (ViewPager) findViewById(R.id.fu_second_pager);
        pager.setAdapter(new PagesAdapter());
        CircleIndicator indciator = (CircleIndicator) findViewById(R.id.circle_bottom_indicator);
        indciator.setViewPager(pager);
    }

    private void initPages() {
        pages = new ArrayList<>();
        panelAdapters = new ArrayList<>();
        int num = items.size();
        // For example, 23 items give 2 full pages plus 1 partial page, created at offsets 0, 10
        // and 20.
        int pageNum = num / pageSize + (num % pageSize > 0 ? 1 : 0);//页面数量
        for (int i = 0; i < pageNum; i++) {
            pages.add(createPage(i * pageSize));
        }
    }

    /**
     * offset is the absolute index of the page's first item. The adapter maps its cell p to
     * items[offset + p].
     */
    private View createPage(int offset) {
        int padding = context.getResources().getDimensionPixelOffset(R.dimen.px_13);
        RecyclerView pageView = new RecyclerView(context);
        pageView.setPadding(padding, 0, padding, 0);
        pageView.setLayoutManager(new GridLayoutManager(context, columns, orientation, false));
        pageView.setHasFixedSize(false);
        // With no animator, notifyItemChanged redraws a cell without a change animation.
        pageView.setItemAnimator(null);
        LiveShowFuPanelAdapter adapter = new LiveShowFuPanelAdapter(context, offset, pageSize, items, getListItemClickListener());
        panelAdapters.add(adapter);
        pageView.setAdapter(adapter);
        return pageView;
    }

    public void setCallBack(LiveShowPublishFUSetDialog.PropSelectListener callBack) {
        this.callback = callBack;
    }

    private void onInflated() {

    }

    /**
     * Serves the prebuilt page views rather than creating them. destroyItem only detaches a view,
     * so the same instance is reused when the page is instantiated again.
     */
    private class PagesAdapter extends PagerAdapter {
        private int pageCount = 0;

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ViewPager pager = (ViewPager) container;
            if (pages.size() > position) {
                pager.removeView(pages.get(position));
            }
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        /**
         * Together with getItemPosition, this reports POSITION_NONE once for each of the current
         * pages after a change, which makes ViewPager re-instantiate them.
         */
        @Override
        public void notifyDataSetChanged() {
            pageCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            if (pageCount > 0) {
                pageCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewPager pager = (ViewPager) container;
            View view = pages.get(position);
            // A view can have only one parent, so a page still attached elsewhere is detached
            // before being added again.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            pager.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Page state is neither saved nor restored; the pages are rebuilt from items.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }
}
