/*
 * Applies the width and height computed by adjustVideoSize to the TextureView's layout params.
 * setLayoutParams is called again, rather than only mutating the params, so that the view requests
 * a new layout.
 */
package com.sohu.qianfan.space.replay;

import android.view.ViewGroup;

class VideoResizeTask implements Runnable {
	final RePlayerFragment fragment;

	VideoResizeTask(RePlayerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		ViewGroup.LayoutParams params = fragment.textureView.getLayoutParams();
		params.width = fragment.videoWidth;
		params.height = fragment.videoHeight;
		fragment.textureView.setLayoutParams(params);
	}
}
