/*
 * Shows a paged picker of anchors, with pages of 4 columns by 2 rows in a ViewPager, and tracks
 * which anchor is selected. setAnchorList stores the list, and refreshPages splits it into pages
 * of 8. Pages are kept as RecyclerView instances that are reused and updated, then the pager
 * adapter is created once. A cell click arrives in onItemClick with the anchor's index in the
 * whole list. It moves the selected flag, redraws only the old and new cells, and notifies the
 * AnchorChangeListener. setAnchorList must come before any click, because onItemClick reads
 * anchorList.
 */
package com.sohu.qianfan.live.ui.views.gift;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sohu.qianfan.R;

import app.log.qf.Logger;

import app.runtime.GiftPanelCallback;

import app.ui.widget.DividerItemDecoration;
import app.ui.widget.PageIndicator;

import java.util.ArrayList;
import java.util.List;

public class AnchorsSelectPanel extends RelativeLayout implements GiftPanelCallback {
    public static final int ROW_COUNT = 2;
    public static final int COLUMN_COUNT = 4;
    public Context context;
    public ViewPager viewPager;
    public PagerAdapter pagerAdapter;
    public List<View> pages;
    public VipGiftAnchorList anchorList;
    public int selectedIndex = 0;
    public VipGiftAnchorList.VipAnchor selectedAnchor;
    public AnchorChangeListener changeListener;

    public AnchorsSelectPanel(Context context) {
        this(context, null);
    }

    public AnchorsSelectPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnchorsSelectPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_anchors_panel, this);
        bindViewPager();
        setBackgroundColor(0x33000000);
    }

    public final void bindViewPager() {
        viewPager = (ViewPager) findViewById(R.id.vp_panel_content);
    }

    public void setOnAnchorChanged(AnchorChangeListener listener) {
        changeListener = listener;
    }

    @Override
    public void onItemClick(View view, int position) {
        Logger.log("xx", "ItemClick : " + position);

        // Tapping the anchor that is already selected does nothing when its uid is non-empty. An
        // entry with an empty uid is reselected and reported again.
        if (selectedAnchor != null && !TextUtils.isEmpty(anchorList.anchors.get(position).uid)
                && TextUtils.equals(anchorList.anchors.get(position).uid, selectedAnchor.uid)) {

            return;
        }
        if (selectedAnchor != null) {
            selectedAnchor.selected = false;
            // The previous cell is redrawn before selectedIndex is overwritten, so its frame is
            // cleared.
            refreshItem(selectedIndex);
        }
        selectedIndex = position;
        selectedAnchor = anchorList.anchors.get(position);
        selectedAnchor.selected = true;
        refreshItem(position);

        if (changeListener != null) {
            changeListener.onSelected(selectedAnchor);
        }
    }

    public final View createPage(List<VipGiftAnchorList.VipAnchor> list, int pageIndex) {
        RecyclerView page = new RecyclerView(context);
        page.setLayoutManager(new GridLayoutManager(context,
                AnchorsSelectPanel.COLUMN_COUNT, GridLayoutManager.VERTICAL, false));
        page.setHasFixedSize(true);
        page.addItemDecoration(new DividerItemDecoration(context));
        // With no item animator, notifyItemChanged redraws the cell without a change animation.
        page.setItemAnimator(null);
        AnchorSelectAdapter adapter = new AnchorSelectAdapter(context, list, pageIndex);
        page.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        return page;
    }

    /**
     * Rebuilds the page contents from anchorList and restores the selection by uid. Pages that
     * already exist are updated in place, missing ones are created, and surplus ones are dropped
     * from the end.
     */
    public final void refreshPages() {
        if (pages == null) {
            pages = new ArrayList<>();
        }
        int count = anchorList.anchors.size();
        // This is a rounding-up division: 17 anchors give 2 full pages plus 1 page holding one
        // anchor, so 3 pages.
        int pageCount = count / (COLUMN_COUNT * ROW_COUNT) + (count % (COLUMN_COUNT * ROW_COUNT) > 0 ? 1 : 0);

        String id = selectedAnchor == null ? null : selectedAnchor.uid;
        boolean hadSelection = selectedAnchor != null;
        selectedAnchor = null;
        int oldPageCount = pages.size();
        for (int i = 0; i < pageCount; i++) {
            ArrayList<VipGiftAnchorList.VipAnchor> list = new ArrayList<>();
            for (int j = 0; j < COLUMN_COUNT * ROW_COUNT; j++) {
                int k = i * COLUMN_COUNT * ROW_COUNT + j;
                if (k < count) {
                    VipGiftAnchorList.VipAnchor anchor = anchorList.anchors.get(k);
                    // The flag is set on every anchor whose uid equals the saved id. With no
                    // earlier selection id is null, so anchors with a null uid are flagged too.
                    // Only when there was a selection does a match become selectedAnchor, and the
                    // last match wins.
                    anchor.selected = TextUtils.equals(id, anchor.uid);
                    if (anchor.selected && hadSelection) {
                        selectedAnchor = anchor;
                        selectedIndex = k;
                    }

                    list.add(anchor);
                } else {
                    // Only the last page can run short of 8 anchors, and the loop stops there.
                    break;
                }
            }
            if (pages.size() > i) {
                View page = pages.get(i);
                if (page instanceof RecyclerView) {
                    AnchorSelectAdapter adapter = (AnchorSelectAdapter) ((RecyclerView) page).getAdapter();
                    adapter.updateAnchors(list, i);
                }
            } else {
                View page = createPage(list, i);
                pages.add(page);
            }
        }
        // This notify only happens once the pager adapter exists. On the first call from
        // setAnchorList the pages are ready before the adapter is created.
        if (pages.size() > oldPageCount && pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
        if (pages.size() > pageCount) {
            // Removes pages from the end down to pageCount, so shrinking from 3 pages to 1 removes
            // indexes 2 and 1.
            for (int i = pages.size() - 1; i > pageCount - 1; i--) {
                pages.remove(i);
            }
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            }
        }
    }

    public void setAnchorList(VipGiftAnchorList list) {
        anchorList = list;
        refreshPages();
        // The pager adapter and indicator are wired only once. Later calls rely on refreshPages to
        // update pages and notify.
        if (pagerAdapter == null) {
            pagerAdapter = new AnchorPagerAdapter();
            viewPager.setAdapter((AnchorPagerAdapter) pagerAdapter);
            PageIndicator indicator = (PageIndicator) findViewById(R.id.aid_panel_indicator);
            indicator.setViewPager(viewPager);
        }
    }

    /**
     * Converts a global index into a page and a cell, so index 10 is cell 2 of page 1. The page
     * must already exist in pages, or get throws.
     */
    public final void refreshItem(int index) {
        int pageIndex = index / (COLUMN_COUNT * ROW_COUNT);
        int itemIndex = index % (COLUMN_COUNT * ROW_COUNT);
        if (pages != null) {
            View page = pages.get(pageIndex);
            if (page != null && page instanceof RecyclerView) {
                ((RecyclerView) page).getAdapter().notifyItemChanged(itemIndex);
            }
        }
    }

    public class AnchorPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Reads the shared pages list, so its count follows every refreshPages.
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ViewPager pager = (ViewPager) container;
            if (pages.size() > position) {
                // When the page has already been trimmed from pages, the view handed in by the
                // pager is removed instead.
                pager.removeView(pages.get(position));
            } else {
                pager.removeView((View) object);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager drop and re-instantiate every page on
            // notifyDataSetChanged, so added or removed pages show up.
            return POSITION_NONE;
        }

        @Override
        public Parcelable saveState() {
            // Returns no saved state, so the pager keeps nothing across a restore.
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }
    }

    public interface AnchorChangeListener {
        void onSelected(VipGiftAnchorList.VipAnchor anchor);
    }
}
