/*
 * Shows a gift list as pages in a ViewPager, with eight gifts per page in a four-column
 * RecyclerView grid and a page indicator beneath. Pages are built lazily: initPages runs once,
 * either from onCreateView or from setUserVisibleHint, depending on which sees the fragment
 * visible after its view exists. refreshPages then keeps pageViews in step with giftList, reusing
 * page grids where it can and trimming extra pages. When the list is empty, a tab-specific empty
 * view chosen in onCreate becomes the single page. GiftPagerAdapter forces the ViewPager to
 * rebuild every page after a change.
 */
package com.sohu.qianfan.ui.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.event.Dispatcher;
import app.live2.EventKeys;
import app.runtime.GiftPanelCallback;
import app.ui.widget.PageIndicator;

import com.sohu.qianfan.R;
import com.sohu.qianfan.adapter.GiftStoreAdapter;
import com.sohu.qianfan.bean.GiftBean;
import com.sohu.qianfan.live.ui.dialog.LiveShowGameDialog;
import com.sohu.qianfan.live.ui.views.NothingContentLayout;

import org.greenrobot.eventbus.EventBus;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GiftStoreFragment extends Fragment implements GiftPanelCallback {

    public static final String TAG = "GiftStoreFragment";
    public static final String GIFT_LIST_KEY = "gift_list";
    /**
     * Together with ROW_COUNT this gives 8 gifts per page, the divisor used in every page
     * calculation.
     */
    public static final int COLUMN_COUNT = 4;
    public static final int ROW_COUNT = 2;
    public final int INVALID_INDEX = -99;

    public View rootView;
    public ViewPager viewPager;  //礼物列表页
    public PageIndicator pageIndicator;

    public ArrayList<View> pageViews; //存放礼物页
    public List<GiftBean> giftList;
    public int currentPage;  //礼物列表的当前页
    public OnGiftClickListener onGiftClickListener;
    public View emptyView;

    public int selectedPosition = 0;


    /**
     * Ensures initPages runs only once, whichever of the two lazy-load paths reaches it first.
     */
    public boolean dataLoaded;//初始化分页界面标识
    /**
     * setUserVisibleHint may build pages only after this is set, because viewPager comes from
     * onCreateView.
     */
    public boolean viewCreated;//界面创建初始化PageIndicator标识


    public static GiftStoreFragment newInstance(List<GiftBean> gifts, int type) {

        GiftStoreFragment fragment = new GiftStoreFragment();
        Bundle b = new Bundle();
        b.putInt("tab", type);
        if (gifts != null) {
            // The cast requires the caller to pass an ArrayList.
            b.putParcelableArrayList(GIFT_LIST_KEY, (ArrayList<GiftBean>) gifts);
        }
        fragment.setArguments(b);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept across view recreation, so a second onCreateView returns the
        // same tree and keeps the pages already built.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_gift_store, container, false);
            if (viewPager == null) {
                viewPager = rootView.findViewById(R.id.vp_store);
            }
        }

        viewCreated = true;
        findIndicator();

        //懒加载
        if (getUserVisibleHint() && !dataLoaded) {
            dataLoaded = true;
            initPages();
        }

        return rootView;
    }

    public void setCurrentTab(int type) {
        // The value is turned into a page index through pageOf, which treats it as a gift
        // position.
        if (viewPager != null) {
            int page = pageOf(type);
            viewPager.setCurrentItem(page);
        }
    }

    /**
     * Ceiling of (position + 1) / 8, minus one, which is the same as position / 8 for non-negative
     * input; for example, position 7 gives page 0 and position 8 gives page 1.
     */
    public final int pageOf(int position) {
        int index = position + 1;
        return index / (COLUMN_COUNT * ROW_COUNT) + (index % (COLUMN_COUNT * ROW_COUNT) > 0 ? 1 : 0) - 1;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the kept rootView from its old container so the next onCreateView can attach it
        // again.
        if (rootView != null && rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    /**
     * A null list is ignored. Before initPages has set the adapter, the list is only stored and
     * used by the lazy build.
     */
    public void setGiftList(List<GiftBean> giftList) {
        if (giftList != null) {
            this.giftList = giftList;

            if (viewPager != null && viewPager.getAdapter() != null) {
                refreshPages(false);
            }
        }
    }

    public final void setupIndicator() {
        if (viewPager == null) return;

        findIndicator();

        pageIndicator.setViewPager(viewPager);
    }

    public final void findIndicator() {
        if (pageIndicator == null) {
            pageIndicator = (PageIndicator) rootView.findViewById(R.id.circle_bottom_indicator);
        }
    }

    public class GiftPagerAdapter extends PagerAdapter {
        /**
         * Counts how many upcoming getItemPosition calls must still report POSITION_NONE.
         */
        public int pendingRefreshes = 0;

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewPager vp = (ViewPager) container;
            View view = pageViews.get(position);
            // A null page is possible when the empty view was never created for the tab; then
            // nothing is added.
            if (view != null) {
                ViewParent viewParent = view.getParent();
                // 先从原父容器移除，避免重复添加
                if (viewParent != null) {
                    ViewGroup v = (ViewGroup) viewParent;
                    v.removeView(view);
                }
                vp.addView(view);
            }
            return view;
        }

        @Override
        public void notifyDataSetChanged() {
            // Arming the counter with the page count makes the following getItemPosition calls
            // report every page as gone, so the ViewPager rebuilds them all instead of keeping
            // stale views.
            pendingRefreshes = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            if (pendingRefreshes > 0) {
                pendingRefreshes--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            ViewPager vp = (ViewPager) container;
            // pageViews may already have shrunk before ViewPager destroys a removed page, so the
            // passed view is removed rather than one looked up by position.
            vp.removeView(view);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page object is the page View itself, as returned by instantiateItem.
            return view == o;
        }

        @Override
        public Parcelable saveState() {
            // Returns no state, so the ViewPager has nothing to restore for its pages.
            return null;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }
    }

    /**
     * 根据RecyclerView 的Item位置使用Adapter刷新
     *
     * @param position
     */
    public final void refreshItemAt(int position) {
        //page个数
        if (pageViews != null) {
            // Same page maths as pageOf, with pos as the offset inside the page; for example,
            // position 10 gives page 1 and pos 2.
            int index = (position + 1);
            int pageSize = index / (COLUMN_COUNT * ROW_COUNT) + (index % (COLUMN_COUNT * ROW_COUNT) > 0 ? 1 : 0);
            int page = pageSize - 1;
            int pos = position - page * (COLUMN_COUNT * ROW_COUNT);

            // Skips the refresh when the position falls on a page that has not been built.
            if (pageSize <= pageViews.size()) {
                View v = pageViews.get(page);

                if (v instanceof RecyclerView) {
                    GiftStoreAdapter adapter = (GiftStoreAdapter) ((RecyclerView) v).getAdapter();
                    if (adapter != null) {
                        adapter.notifyItemChanged(pos);
                    }
                }
            }
        }
    }


    @Override
    public void onItemClick(View view, int position) {
        // The position is used directly as an index into the whole giftList.
        if (position >= 0) {
            GiftBean giftBean = giftList.get(position);
            if (onGiftClickListener != null) onGiftClickListener.onGiftClick(view, giftBean, position);
        }
    }

    public void onGiftChanged(int position, boolean silent) {
        refreshItemAt(position);
        // A silent change redraws the item but leaves selectedPosition unchanged.
        if (!silent) {
            selectedPosition = position;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Does nothing until onCreateView has run, because both the indicator and the pages need
        // the view tree.
        if (isVisibleToUser && viewCreated) {
            findIndicator();
            if (!dataLoaded) {
                dataLoaded = true;
                initPages();
            }
        }
    }

    public final View createPageView(ArrayList<GiftBean> items, int position) {
        RecyclerView recyclerView = new RecyclerView(getContext());
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), COLUMN_COUNT, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // Without an item animator, notifyItemChanged redraws a cell without an animation.
        recyclerView.setItemAnimator(null);

        GiftStoreAdapter adapter = new GiftStoreAdapter(getContext(), items, position);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
        return recyclerView;
    }

    /**
     * With isFirstInit true the ViewPager has no adapter yet, so the notify and indicator steps
     * are skipped; initPages does them afterwards.
     */
    public final void refreshPages(boolean isFirstInit) {
        if (pageViews == null) {
            pageViews = new ArrayList<>();
        }

        if (giftList != null && giftList.size() > 0) {
            int giftSize = giftList.size();
            // Ceiling division by 8; for example, 19 gifts give 2 full pages plus 1 for the
            // remaining 3, so 3 pages.
            int pageSize = (giftSize / (COLUMN_COUNT * ROW_COUNT) + (giftSize % (COLUMN_COUNT * ROW_COUNT) > 0 ? 1 : 0));

            boolean isChanged = false;
            boolean isDeleted = false;

            //动态添加列表
            for (int i = 0; i < pageSize; i++) {
                ArrayList<GiftBean> items = new ArrayList<>();
                for (int j = 0; j < COLUMN_COUNT * ROW_COUNT; j++) {
                    int index = i * COLUMN_COUNT * ROW_COUNT + j;
                    if (index >= giftSize) {
                        break;
                    }
                    GiftBean giftBean = giftList.get(index);
                    // On first build the page of the last checked gift becomes the page initPages
                    // opens on.
                    if (isFirstInit && giftBean.check) {
                        currentPage = i;
                    }
                    items.add(giftBean);
                }
                // An existing grid page is refilled in place, so the ViewPager does not need a
                // rebuild for that page.
                if (pageViews.size() > i) {
                    View v = pageViews.get(i);
                    //设置GridRecyclerView 数据
                    if (v instanceof RecyclerView) {
                        GiftStoreAdapter adapter = (GiftStoreAdapter) ((RecyclerView) v).getAdapter();
                        adapter.setGiftsWithSpan(items, i);
                    } else {
                        //防止出现设置了两个列表，一个RecyclerView一个占位的View
                        pageViews.clear();
                        pageViews.add(createPageView(items, i));
                        isChanged = !isFirstInit;
                        viewPager.removeAllViews();
                    }
                } else {
                    pageViews.add(createPageView(items, i));
                    isChanged = !isFirstInit;
                }
            }

            //动态删除多余列表
            if (pageViews.size() > pageSize) {
                // Extra pages are removed from the end, for example going from 4 pages to 3 when
                // enough gifts are removed.
                for (int i = pageViews.size() - 1; i > pageSize - 1; i--) {
                    pageViews.remove(i);
                    isChanged = isDeleted = true;
                }

                if (pageIndicator != null && isDeleted) {
                    pageIndicator.notifyDataSetChanged();
                }

                if (isFirstInit) {
                    isChanged = false;
                }
            }

            if (isChanged) {
                viewPager.getAdapter().notifyDataSetChanged();
            }

            if (!isFirstInit) {
                setupIndicator();
            }

        } else {
            // With no gifts, a single page holding emptyView replaces every grid page.
            pageViews.clear();
            pageViews.add(emptyView);

            if (!isFirstInit) {
                viewPager.removeAllViews();
                if (viewPager.getAdapter() != null) {
                    viewPager.getAdapter().notifyDataSetChanged();
                }
            }
        }
    }

    public GiftBean getFirstGift() {
        GiftBean first = null;
        if (giftList != null && giftList.size() > 0) {
            first = giftList.get(0);
        }
        return first;
    }

    public GiftBean getGift(int pos) {

        GiftBean g = null;
        if (giftList != null && pos >= 0 && pos < giftList.size()) {
            g = giftList.get(pos);
        }
        return g;
    }

    public final void initPages() {
        if (pageViews == null) {
            pageViews = new ArrayList<>();
        }
        // pageViews must be filled before the adapter is set, because the adapter's getCount reads
        // it right away.
        refreshPages(true);
        viewPager.setAdapter(new GiftPagerAdapter());
        setupIndicator();
        // Opens on the page found in refreshPages, which stays 0 if no gift is checked.
        viewPager.setCurrentItem(currentPage);
    }

    public List<GiftBean> getGiftList() {
        return giftList;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            List<GiftBean> list = b.getParcelableArrayList(GIFT_LIST_KEY);
            // An empty list in the arguments is treated the same as no list, so giftList stays
            // null.
            if (list != null && list.size() > 0) {
                this.giftList = list;
            }

            int tab = b.getInt("tab");
            // Only tabs 1 and 2 get an empty view; any other tab leaves emptyView null.
            switch (tab) {
                case 1:
                    NothingContentLayout nothingContentLayout = new NothingContentLayout(getContext());
                    emptyView = nothingContentLayout;
                    nothingContentLayout.setHintText("你的仓库暂时缺货");
                    break;
                case 2:
                    emptyView = getLayoutInflater().inflate(R.layout.layout_stery_box_empty, null);
                    emptyView.findViewById(R.id.btn_stery_box_open).setOnClickListener(v -> openGameDialog(v));
                    break;
            }
        }
    }

    private void openGameDialog(View v) {//打开盲盒游戏

        LiveShowGameDialog.openBlindBox(getActivity());

        // Posts a MarkPointEvent with null and false after opening the blind-box dialog.
        Dispatcher.getInstance(EventBus.getDefault()).postMessage(new EventKeys.MarkPointEvent(null, false));
    }

    public void removeGift(int giftId) {
        if (giftList != null && giftList.size() > 0) {
            for (int i = 0; i < giftList.size(); i++) {
                // Only the first gift with a matching id is removed, then the loop stops.
                if (giftList.get(i).getId() == giftId) {
                    giftList.remove(i);
                    // Pages are rebuilt only if the pager adapter is already set; before that, the
                    // next build uses the shorter list.
                    if (viewPager != null && viewPager.getAdapter() != null) {
                        refreshPages(false);
                    }
                    break;
                }
            }
        }
    }

    public void setOnGiftClickListener(OnGiftClickListener onGiftClickListener) {
        this.onGiftClickListener = onGiftClickListener;
    }

    public interface OnGiftClickListener {
        void onGiftClick(View view, GiftBean giftBean, int position);
    }
}
