/*
 * Forwards long clicks on the attached view to dispatchSurfaceLongClick. Returning true marks each
 * long click as consumed, so no other long-click handling runs.
 */
package com.sohu.qianfan.ui.view.SwipeLayout;

import android.view.View;

class SurfaceLongClickListener implements View.OnLongClickListener {
	final SwipeLayout swipeLayout;

	SurfaceLongClickListener(SwipeLayout swipeLayout) {
		this.swipeLayout = swipeLayout;
	}

	@Override
	public boolean onLongClick(View v) {
		swipeLayout.dispatchSurfaceLongClick();
		return true;
	}
}
