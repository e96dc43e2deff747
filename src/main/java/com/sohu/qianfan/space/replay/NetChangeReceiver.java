/*
 * For each network broadcast that RePlayerFragment registered it for, schedules a ResumePlayTask
 * on the fragment's root view one second later.
 */
package com.sohu.qianfan.space.replay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NetChangeReceiver extends BroadcastReceiver {
	final RePlayerFragment fragment;

	NetChangeReceiver(RePlayerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		fragment.rootView.postDelayed(new ResumePlayTask(this), 1000);
	}
}
