/*
 * Forwards every click on the attached view to the owning SwipeLayout's toggle().
 */
package com.sohu.qianfan.ui.view.SwipeLayout;

import android.view.View;

class SurfaceClickListener implements View.OnClickListener {
	final SwipeLayout swipeLayout;
	SurfaceClickListener(SwipeLayout swipeLayout) {
		this.swipeLayout = swipeLayout;
	}

	@Override
	public void onClick(View v) {
		swipeLayout.toggle();
	}
}
