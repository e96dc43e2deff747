/*
 * Pull-to-refresh wrapper whose inner scrolling view is a StickyNavLayout, pulled vertically. The
 * base class asks isReadyForPullStart and isReadyForPullEnd whether a pull may begin, so a refresh
 * starts only from the top once the inner layout reports it is there.
 */
package com.sohu.qianfan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PullToRefreshStickyNavLayout extends PullToRefreshBase {

	@Override
	protected View createRefreshableView(Context context, AttributeSet attrs) {
		return createStickyNavLayout(context, attrs);
	}

	public PullToRefreshStickyNavLayout(Context context) {
		super(context);
	}

	public PullToRefreshStickyNavLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public PullToRefreshBase.Orientation getPullToRefreshScrollDirection() {
		return PullToRefreshBase.Orientation.VERTICAL;
	}

	/**
	 * The casts in isReadyForPullStart() and onFinishInflate depend on this returning a StickyNavLayout. An override
	 * returning another type breaks them.
	 */
	protected StickyNavLayout createStickyNavLayout(Context context,
			AttributeSet attrs) {
		StickyNavLayout scrollView = new StickyNavLayout(context, attrs);
		return scrollView;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		// Always false, so a pull from the bottom never starts.
		return false;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return ((StickyNavLayout) getRefreshableView()).isAtTop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		StickyNavLayout ofLayout = (StickyNavLayout) getRefreshableView();
		// The inner layout is created in code rather than inflated, so the inflater never calls
		// its own onFinishInflate. This forwards the call after the wrapper has finished.
		ofLayout.onFinishInflate();
	}

}
