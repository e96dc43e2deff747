/*
 * Shows a list of gifts in a ViewPager as pages of eight, each page a four-column RecyclerView
 * grid, or as a single empty-state page when there are no gifts. The list arrives through the
 * "gift_list" argument or setGifts. initPager builds the pager lazily, only once the view exists
 * and the fragment is visible to the user. populatePages splits the gifts into pages, reuses
 * existing page views where it can, and notifies GiftPagerAdapter only when pages are added,
 * removed or swapped. Item clicks arrive at onItemClick with an index into the whole list and go
 * on to the OnGiftClickListener; selectItem and selectPage map such an index back to its page.
 */
package anchor.apply;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.adapter.GiftAdapter;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.OnItemClickListener;
import com.sohu.qianfan.bean.GiftBean;
import com.sohu.qianfan.live.ui.views.NothingContentLayout;
import com.sohu.qianfan.utils.AppLogger;
import com.sohu.qianfan.view.GridDividerDecoration;
import com.sohu.qianfan.view.PageIndicator;

import java.util.ArrayList;
import java.util.List;

public class GiftStoreFragment extends Fragment implements OnItemClickListener {
    /**
     * SPAN_COUNT times ROWS_PER_PAGE gives eight gifts per page, the same count populatePages uses
     * directly.
     */
    public static final int SPAN_COUNT = 4;
    public static final int ROWS_PER_PAGE = 2;
    private static final String TAG = "GiftStoreFragment";
    private View rootView;
    /**
     * Set once initPager has run, so the pager is built only once.
     */
    private boolean loaded;//数据是否加载过
    /**
     * Set once onCreateView has run.
     */
    private boolean visible;
    private ViewPager pager;
    private List<GiftBean> gifts;//礼物列表数据源
    /**
     * One view per pager page; GiftPagerAdapter reads it for both its count and its items.
     */
    private ArrayList<View> pageViews;//分页显示的View
    private OnGiftClickListener listener;

    public interface OnGiftClickListener {
        void onGiftClick(View view, GiftBean gift, int position);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing or empty list leaves gifts null, which later produces the empty-state
            // page.
            ArrayList<GiftBean> list = bundle.getParcelableArrayList("gift_list");
            if (list != null && list.size() > 0) {
                this.gifts = list;
                AppLogger.i(TAG, gifts.toString());
            }
        }
    }

    /**
     * Removes only the first gift with this id. If the pager already has an adapter, the pages are
     * rebuilt at once; otherwise initPager later picks up the shorter list.
     */
    public void removeGift(int id) {
        if (gifts == null || gifts.size() <= 0)
            return;
        for (int i = 0; i < gifts.size(); i++) {
            GiftBean gb = gifts.get(i);
            if (gb.getId() == id) {
                gifts.remove(i);
                if (pager != null && pager.getAdapter() != null) {
                    populatePages(false);
                }
                return;
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before the view exists, so the pager is built here only if
        // onCreateView has already run; otherwise onCreateView builds it.
        if (isVisibleToUser && visible && !loaded) {
            loaded = true;
            initPager();
        }
    }

    public static GiftStoreFragment newInstance() {
        return new GiftStoreFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view and pager are kept across onDestroyView, so a later onCreateView returns
        // the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_gift_store, container, false);
            if (pager == null) {
                pager = (ViewPager) rootView.findViewById(R.id.vp_store);
            }
        }
        visible = true;
        if (getUserVisibleHint() && !loaded) {
            loaded = true;
            initPager();
        }
        return rootView;
    }

    private void initPager() {
        pageViews = new ArrayList<>();
        // Pages are filled before the adapter is set. populatePages therefore runs with
        // initializing true and does not notify an adapter that is still null.
        populatePages(true);

        pager.setAdapter(new GiftPagerAdapter());
        ((PageIndicator) rootView.findViewById(R.id.circle_bottom_indicator)).setViewPager(pager);
    }

    /**
     * 填充礼物列表View
     */
    private void populatePages(boolean initializing) {
        if (pageViews == null) {
            pageViews = new ArrayList<>();
        }
        if (gifts != null && gifts.size() > 0) {
            int giftCount = gifts.size();
            // Ceiling of giftCount / 8: 19 gifts give 2 + 1 = 3 pages, and the last page holds
            // indices 16 to 18.
            int numPages = giftCount / 8 + (giftCount % 8 > 0 ? 1 : 0);
            boolean dataChanged = false;
            for (int i = 0; i < numPages; i++) {
                ArrayList<GiftBean> pageGifts = new ArrayList<GiftBean>();
                for (int j = 0; j < 8; j++) {
                    if (i * 8 + j >= giftCount) {
                        break;
                    }
                    pageGifts.add(gifts.get(i * 8 + j));
                }
                // An existing grid page keeps its RecyclerView and only receives its new gifts. An
                // empty-state page in that slot is replaced, and the pager's child views are
                // cleared so the new page is added afresh.
                if (pageViews.size() > i) {
                    View view = pageViews.get(i);
                    if (view instanceof RecyclerView) {
                        GiftAdapter adapter = (GiftAdapter) ((RecyclerView) view).getAdapter();
                        adapter.setGifts(pageGifts, i);
                    } else {
                        pageViews.clear();
                        pageViews.add(createPageView(pageGifts, i));
                        if (!initializing) {
                            dataChanged = true;
                        }
                        pager.removeAllViews();
                    }
                } else {
                    View pageView = createPageView(pageGifts, i);
                    pageViews.add(pageView);
                    if (!initializing) {
                        dataChanged = true;
                    }
                }
            }

            // Surplus pages are dropped from the end: going from 19 to 15 gifts leaves 2 pages and
            // removes index 2.
            if (pageViews.size() > numPages) {
                for (int i = pageViews.size() - 1; i > numPages - 1; i--) {
                    pageViews.remove(i);
                }
                if (!initializing) {
                    dataChanged = true;
                }
            }

            // The pager is notified only when pages were added, removed or swapped; changes of
            // content alone are shown through each page's own adapter.
            if (dataChanged) {
                pager.getAdapter().notifyDataSetChanged();
            }
        } else {
            // With no gifts, the single page is the empty-state layout, which replaces any grid
            // pages.
            pageViews.clear();
            pageViews.add(createEmptyView());
            if (!initializing) {
                pager.removeAllViews();
                pager.getAdapter().notifyDataSetChanged();
            }
        }
    }

    private View createEmptyView() {
        NothingContentLayout layout = new NothingContentLayout(getContext());
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setHintText("你的仓库暂时缺货");
        return layout;
    }

    /**
     * The page number goes to GiftAdapter along with that page's gifts, and this fragment becomes
     * the item click listener.
     */
    private View createPageView(ArrayList<GiftBean> gifts, int page) {
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), SPAN_COUNT, GridLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new GridDividerDecoration(getContext()));
        // Without an item animator, notifyItemChanged from refreshItem redraws the item without
        // the default change fade.
        recyclerView.setItemAnimator(null);
        GiftAdapter adapter = new GiftAdapter(getContext(), gifts, page);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(this);
        return recyclerView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only detaches the kept root view, which the next onCreateView returns again.
        if (rootView != null && rootView.getParent() != null && rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }


    @Override
    public void onItemClick(View view, int realPosition) {
        // realPosition indexes the whole gifts list, not the page; negative values are ignored.
        if (realPosition >= 0) {
            GiftBean gift = gifts.get(realPosition);
            if (listener != null) {
                listener.onGiftClick(view, gift, realPosition);
            }
        }
    }

    /**
     * 执行点击之后,更改选中状态
     */
    public void selectItem(int position, boolean reSelectedJustClick) {
        // Same position: only that item is redrawn. New position: with reSelectedJustClick the
        // previously selected item is redrawn, otherwise the new one is. In both cases
        // selectedIndex then moves to the new position.
        if (position == selectedIndex) {
            refreshItem(position);
        } else {
            if (reSelectedJustClick == true) {
                refreshItem(selectedIndex);
            } else {
                refreshItem(position);
            }
            selectedIndex = position;
        }
    }

    private void refreshItem(int position) {
        if (pageViews == null) return;
        // One-based page of a list index. Position 9 gives 10 / 4 / 2 = 1, plus 1 for the
        // remainder 2, so page 2 and positionInPage 9 - 8 = 1. Position 7 gives 8 / 8 = 1 with no
        // remainder, so page 1, slot 7.
        int currentPage = (position + 1) / GiftStoreFragment.SPAN_COUNT / GiftStoreFragment.ROWS_PER_PAGE + (((position + 1) % (GiftStoreFragment.SPAN_COUNT * GiftStoreFragment.ROWS_PER_PAGE)) > 0 ? 1 : 0);
        int positionInPage = position - (currentPage - 1) * GiftStoreFragment.SPAN_COUNT * GiftStoreFragment.ROWS_PER_PAGE;//选中item在本页的位置

        // An index past the last page is ignored, and so is a page that is not a grid.
        if (currentPage <= pageViews.size()) {
            View view = pageViews.get(currentPage - 1);
            if (view instanceof RecyclerView) {
                GiftAdapter adapter = (GiftAdapter) ((RecyclerView) view).getAdapter();
                if (adapter != null) {
                    adapter.notifyItemChanged(positionInPage);
                }
            }
        }
    }


    /**
     * 选中礼物列表第几页
     */
    public void selectPage(int position) {
        if (pager != null) {
            // computePage applies refreshItem's formula and makes it zero-based for
            // setCurrentItem, so index 9 lands on page 1.
            int page=computePage(position);
            pager.setCurrentItem(page);
        }
    }

    private int computePage(int position){
        int page = (position + 1) / GiftStoreFragment.SPAN_COUNT/GiftStoreFragment.ROWS_PER_PAGE + ((position + 1) % (GiftStoreFragment.SPAN_COUNT * GiftStoreFragment.ROWS_PER_PAGE) > 0 ? 1 : 0);
        return page - 1;
    }
    /**************
     *                      信息区
     **************
     */
    int selectedIndex = 0;

    /** The gift at position of the list, null when there is none. */
    public GiftBean getGift(int position) {
        if (gifts != null && position >= 0 && position < gifts.size()) {
            return gifts.get(position);
        }
        return null;
    }

    /**
     * Returns null when the list is empty or was never set.
     */
    public GiftBean getFirstGift() {
        if (gifts != null && gifts.size() > 0) {
            return gifts.get(0);
        }
        return null;
    }

    /**************
     *                      监听
     **************
     */
    public void setListener(OnGiftClickListener l) {
        this.listener = l;
    }

    /**
     * A null list is ignored. Otherwise the pages are rebuilt at once if the pager has an adapter,
     * or later in initPager.
     */
    public void setGifts(List<GiftBean> gifts) {
        if (gifts != null) {
            this.gifts = gifts;
            if (pager != null && pager.getAdapter() != null) {
                populatePages(false);
            }
        }
    }

    /**************
     *                      Adapter
     **************
     */
    private class GiftPagerAdapter extends PagerAdapter {
        /**
         * Number of getItemPosition calls that still answer POSITION_NONE after the last
         * notifyDataSetChanged.
         */
        private int pageCount=0;
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ViewPager pager = ((ViewPager) container);
            // The object is the page view itself, which may no longer be in the page list.
            pager.removeView((View) object);
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public void notifyDataSetChanged() {
            // Takes the page count before the ViewPager asks for item positions, so that every
            // page it holds can be made to reload.
            pageCount=getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager destroy and re-instantiate that page. Once
            // pageCount calls have been answered, the default keeps pages as they are. With 3
            // pages, the first 3 calls after a notify answer POSITION_NONE.
            if (pageCount>0){
                pageCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page's key object is the page view itself, as instantiateItem returns it.
            return arg0 == arg1;
        }

        /**
         * No pager state is saved or restored.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewPager vp = ((ViewPager) container);
            View view = pageViews.get(position);
            // A page view may still be attached to a container, so it is detached first; adding a
            // view that already has a parent throws IllegalStateException.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            vp.addView(pageViews.get(position));
            return pageViews.get(position);
        }
    }
}
