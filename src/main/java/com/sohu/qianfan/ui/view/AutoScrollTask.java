package com.sohu.qianfan.ui.view;

class AutoScrollTask implements Runnable {

    final NewsBanner presenter;

    AutoScrollTask(NewsBanner presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        // Reschedules only while there is more than one page. Once a run finds one or none,
        // scrolling stays off until startAutoScroll runs again.
        if (presenter.viewPager.getAdapter().getCount() > 1) {
            int nextIndex = presenter.viewPager.getCurrentItem() + 1;
            // Wraps to the first page. For example, with 3 pages and current item 2, nextIndex
            // is 3, so the pager goes back to 0.
            if (nextIndex >= presenter.viewPager.getAdapter().getCount()) {
                presenter.viewPager.setCurrentItem(0);
            } else {
                presenter.viewPager.setCurrentItem(nextIndex);
            }
            presenter.handler.postDelayed(this, 5000);
        }
    }
}
