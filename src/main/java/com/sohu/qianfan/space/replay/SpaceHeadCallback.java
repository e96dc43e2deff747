/*
 * Fills the replay cover's header from the fetched space-head data. It stores the bean, reveals
 * the top area with a 500 ms vertical scale-in, and loads the avatar. It then sets the name and
 * room number, and decides whether the follow button shows.
 */
package com.sohu.qianfan.space.replay;

import app.image.ConfigHolder;
import android.animation.ObjectAnimator;
import android.view.View;

import com.sohu.qianfan.base.bean.SpaceHeadBean;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.UserInfoStore;

class SpaceHeadCallback extends ApiRequest.ResultCallback<SpaceHeadBean> {
	final RePlayCoverFragment fragment;

	SpaceHeadCallback(RePlayCoverFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(SpaceHeadBean spaceHeadBean) throws Exception {
		fragment.headBean = spaceHeadBean;
		fragment.topRoot.setVisibility(View.VISIBLE);
		ObjectAnimator anim = ObjectAnimator.ofFloat(fragment.topRoot, "scaleY", 0f, 1f);
		anim.setDuration(500).start();
		ConfigHolder.getFreshConfig().displayWithDefaults(spaceHeadBean.avatar, fragment.faceImage);
		fragment.nameText.setText(spaceHeadBean.nickName);
		fragment.roomText.setText("房间号:"+spaceHeadBean.roomId);
		// The follow button is hidden when the viewed userId is the logged-in user or the bean's
		// like flag is set. fragment.userId must be non-null here, since equals is called on it.
		if (fragment.userId.equals(UserInfoStore.getUserId())||spaceHeadBean.like) {
			fragment.focusButton.setVisibility(View.GONE);
		} else {
			fragment.focusButton.setVisibility(View.VISIBLE);
		}
	}
}
