/*
 * Lets a ViewPager loop endlessly over a fixed list of image views: with two or more views
 * getCount reports Integer.MAX_VALUE, and each position is reduced modulo the view count to pick
 * both the view and the ActInfoBean at the same index.
 */
package live.banner;

import android.view.View;
import android.view.ViewGroup;

import com.sohu.qianfan.bean.ActInfoBean;
import com.sohu.qianfan.live.ui.views.LiveActInfoImageView;

import java.util.List;

import androidx.viewpager.widget.PagerAdapter;

public class ActInfoPagerAdapter extends PagerAdapter {

    public List<LiveActInfoImageView> imageViews;

    public List<ActInfoBean> actInfos;

    public ActInfoPagerAdapter(List<LiveActInfoImageView> imagesViews, List<ActInfoBean> actInfos) {
        this.imageViews = imagesViews;
        this.actInfos = actInfos;
    }

    /**
     * For example, with 3 views position 7 maps to index 1; a null or empty list maps every
     * position to 0.
     */
    public int getRealPosition(int position) {
        return imageViews == null || imageViews.size() == 0 ? 0 : position % imageViews.size();
    }

    @Override
    public int getCount() {
        return imageViews.size() <= 1 ? imageViews.size() : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LiveActInfoImageView iv = imageViews.get(getRealPosition(position));
        iv.setImageData(actInfos.get(getRealPosition(position)));
        // The same view instance serves many positions, so it is detached from its old parent
        // first, because Android throws when adding a view that already has a parent.
        ViewGroup parent = (ViewGroup) iv.getParent();
        if (parent != null) {
            parent.removeView(iv);
        }
        container.addView(iv);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {}

}
