/*
 * Pages a list of prop views in a ViewPager as an endless loop: getCount reports Integer.MAX_VALUE
 * for any size other than one, and getRealPosition folds a pager position into the list with
 * modulo. New data is staged with setNextViews and setNextPkBeans and only swapped in by
 * notifyDataSetChanged, which first detaches the old pages. Because getItemPosition returns
 * POSITION_NONE, the pager then re-instantiates every page. The last container seen and the
 * current primary view are kept for callers.
 */
package app.ui.pk;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.sohu.qianfan.live.module.pk.Props.PropPKInfoImageView;
import com.sohu.qianfan.live.module.pk.data.UserPropInfo;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class PkPagerAdapter extends PagerAdapter {
    public List<PropPKInfoImageView> nextViews;
    public List<UserPropInfo.PkBean> nextPkBeans;
    public ViewGroup container;
    public View primaryView;
    public int primaryPosition = -1;
    public List<PropPKInfoImageView> views;
    public List<UserPropInfo.PkBean> pkBeans;

    public PkPagerAdapter(List<PropPKInfoImageView> views, List<UserPropInfo.PkBean> pkBeans) {
        this.views = views;
        this.pkBeans = pkBeans;
    }

    /**
     * E.g. with 3 views, position 7 maps to 1; a null or empty list maps every position to 0.
     */
    public int getRealPosition(int position) {
        return views != null && views.size() != 0 ? position % views.size() : 0;
    }

    @Override
    public int getCount() {
        return views.size() != 1 ? Integer.MAX_VALUE : 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup layout, int position, Object obj) {
        // With two or fewer views the pages stay attached when the pager destroys them;
        // instantiateItem detaches a view from any parent before adding it again.
        if (views.size() > 2) {
            layout.removeView(views.get(getRealPosition(position)));
            layout.removeView((View) obj);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup layout, int position) {
        this.container = layout;
        position = getRealPosition(position);
        // Only an empty list reaches this, since the folded position 0 is not below size 0.
        if (position >= views.size()) {
            return null;
        }
        PropPKInfoImageView view = views.get(position);
        ViewGroup parentViewGroup = ((ViewGroup) view.getParent());
        // The loop reuses the same view objects, so a view may still sit in an earlier page;
        // addView throws IllegalStateException if the child already has a parent.
        if (parentViewGroup != null) {
            parentViewGroup.removeView(view);
            layout.removeView(view);
        }
        // The tag stores the list index; applying getRealPosition again leaves an already folded
        // index unchanged.
        view.setTag(getRealPosition(position));
        layout.addView(view);
        return view;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every page is rebuilt after notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public void notifyDataSetChanged() {
        // detach the current pages, then switch to the pending lists
        for (PropPKInfoImageView item : views) {
            int tag = 0;
            if (item.getTag() != null) {
                tag = (int) item.getTag();
            }
            ViewGroup parent = (ViewGroup) item.getParent();
            if (parent != null) {
                parent.removeView(item);
            }
            if (container != null) {
                container.removeAllViews();
            }
        }
        views = nextViews;
        pkBeans = nextPkBeans;
        super.notifyDataSetChanged();
    }

    public void setPrimaryPosition(int position) {
        primaryPosition = position;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Records the page the pager marks as current, which getPrimaryView returns.
        primaryView = (View) object;
    }

    public View getPrimaryView() {
        return primaryView;
    }

    public void setNextPkBeans(List<UserPropInfo.PkBean> nextPkBeans) {
        this.nextPkBeans = nextPkBeans;
    }

    public void setNextViews(List<PropPKInfoImageView> nextViews) {
        this.nextViews = nextViews;
    }


}
