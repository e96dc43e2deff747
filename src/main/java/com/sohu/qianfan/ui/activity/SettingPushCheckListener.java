/*
 * Applies the followed-anchor notification switch. It stores the new state, then calls
 * PushUtils.refreshAlias, and shows a success toast only when the switch is turned on.
 */
package com.sohu.qianfan.ui.activity;

import android.widget.CompoundButton;

import com.sohu.qianfan.push.PushUtils;
import com.sohu.qianfan.utils.SettingUtils;
import com.sohu.qianfan.utils.ToastUtils;

class SettingPushCheckListener implements CompoundButton.OnCheckedChangeListener {
    
    final SettingActivity activity;
    
    SettingPushCheckListener(SettingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SettingUtils.setFocusAnchorNotify(isChecked);
        PushUtils.refreshAlias();
        if (isChecked) {
            ToastUtils.showShort(activity.context, "开启成功");
        }
    }
}
