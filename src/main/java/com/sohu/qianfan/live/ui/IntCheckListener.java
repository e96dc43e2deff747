/*
 * Saves the encode type through LivePrefs on every toggle, storing 1 when checked and 0 when
 * unchecked.
 */
package com.sohu.qianfan.live.ui;

import android.widget.CompoundButton;

import app.live.LivePrefs;

/**
 * 选择编解码模式
 */
class IntCheckListener implements CompoundButton.OnCheckedChangeListener {
	final PrePublishSettingActivity activity ;
	IntCheckListener(PrePublishSettingActivity activity) {
		this.activity = activity ;
	}
	@Override
	public void onCheckedChanged( CompoundButton buttonView , boolean isChecked ) {
		LivePrefs.setEncodeType( isChecked ? 1 : 0 );
	}
}
