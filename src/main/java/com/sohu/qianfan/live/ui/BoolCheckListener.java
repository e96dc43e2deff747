/*
 * Saves the checkbox state as the live type through LivePrefs on every toggle, so the stored
 * preference follows the user's last choice.
 */
package com.sohu.qianfan.live.ui;

import android.widget.CompoundButton;

import app.live.LivePrefs;

/**
 * 选择直播类型
 */
class BoolCheckListener implements CompoundButton.OnCheckedChangeListener {
	final PrePublishSettingActivity activity ;
	BoolCheckListener(PrePublishSettingActivity activity) {
		this.activity = activity ;
	}
	@Override
	public void onCheckedChanged( CompoundButton buttonView , boolean isChecked ) {
		LivePrefs.setLiveType( isChecked );
	}
}
