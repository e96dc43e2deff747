/*
 * Stores the network-status notify switch through SettingUtils on each change. It shows a success
 * toast only when the switch is turned on; turning it off is silent.
 */
package com.sohu.qianfan.ui.activity;

import android.widget.CompoundButton;

import com.sohu.qianfan.utils.SettingUtils;
import com.sohu.qianfan.utils.ToastUtils;

class SettingVoiceCheckListener implements CompoundButton.OnCheckedChangeListener {

    final SettingActivity activity;

    SettingVoiceCheckListener(SettingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SettingUtils.setNetStatusNotify(isChecked);
        if (isChecked) {
            ToastUtils.showShort(activity.context, "开启成功");
        }
    }
}
