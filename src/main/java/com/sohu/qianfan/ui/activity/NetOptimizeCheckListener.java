/*
 * Switch handler for the network-optimization setting, which is refused while the pre-release
 * environment is on.
 */
package com.sohu.qianfan.ui.activity;

import android.widget.CompoundButton;

import com.sohu.qianfan.utils.AppPreferences;
import com.sohu.qianfan.utils.SettingUtils;
import com.sohu.qianfan.utils.ToastUtils;

class NetOptimizeCheckListener implements CompoundButton.OnCheckedChangeListener {

    NetOptimizeCheckListener(final SettingActivity activity) {
        this.activity = activity;
    }

    final SettingActivity activity;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The new value is saved before the conflict check. When pre-release blocks it,
        // setChecked(false) below fires this listener again with false, which saves false and
        // shows no toast.
        SettingUtils.setHttpDnsNotify(isChecked);
        if (isChecked) {
            if (activity.pretestSwitch.isChecked() && AppPreferences.isOverallPretest()) {
                buttonView.setChecked(false);
                ToastUtils.show(activity.context, "如需开启网络优化，要先关闭预发布环境");
            } else {
                ToastUtils.show(activity.context, "系统自动为您选择最优的网络环境");
            }
        }
    }
}
