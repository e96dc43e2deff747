package util;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Lets a ViewPager that sits in a wrap_content panel take the height of its pages. ViewPager
 * itself ignores wrap_content, so once the pages are laid out, and again after each page change,
 * every page is measured at the pager's width and the pager takes the tallest height.
 */
public final class PagerHelper {

    private PagerHelper() {
    }

    public static void attach(final ViewPager pager) {
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                fitToPages(pager);
            }
        });
        pager.post(new Runnable() {
            @Override
            public void run() {
                fitToPages(pager);
            }
        });
    }

    static void fitToPages(ViewPager pager) {
        int width = pager.getWidth() - pager.getPaddingLeft() - pager.getPaddingRight();
        if (width <= 0 || pager.getLayoutParams() == null) {
            return;
        }
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            ViewPager.LayoutParams lp = (ViewPager.LayoutParams) child.getLayoutParams();
            if (lp.isDecor) {
                continue;
            }
            child.measure(widthSpec, heightSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        // No page laid out yet: the pager keeps the height its layout gave it.
        if (height > 0 && pager.getLayoutParams().height != height + pager.getPaddingTop() + pager.getPaddingBottom()) {
            pager.getLayoutParams().height = height + pager.getPaddingTop() + pager.getPaddingBottom();
            pager.requestLayout();
        }
    }
}
