/*
 * Contract for an indicator tied to a ViewPager that also listens to page changes itself, with
 * calls for binding, the current item, a listener, refresh and reset.
 */
package app.ui.widget;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {


    void setViewPager(ViewPager view);


    void setViewPager(ViewPager view, int initialPosition);


    void setCurrentItem(int item);


    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);


    void notifyDataSetChanged();


    void reset();


}
