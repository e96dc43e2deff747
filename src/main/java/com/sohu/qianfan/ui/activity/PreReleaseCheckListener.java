/*
 * Switch handler for the pre-release environment. It always saves the new value, and turning it on
 * also turns network optimization off, both in settings and on its switch, with a toast.
 */
package com.sohu.qianfan.ui.activity;

import android.widget.CompoundButton;

import com.sohu.qianfan.utils.AppPreferences;
import com.sohu.qianfan.utils.SettingUtils;
import com.sohu.qianfan.utils.ToastUtils;

class PreReleaseCheckListener implements CompoundButton.OnCheckedChangeListener {

    PreReleaseCheckListener(final SettingActivity activity) {
        this.activity = activity;
    }

    final SettingActivity activity;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppPreferences.setOverallPretest(isChecked);
        // Turning pre-release off leaves network optimization as it is.
        if (isChecked) {
            SettingUtils.setHttpDnsNotify(false);
            activity.httpDnsSwitch.setChecked(false);
            ToastUtils.show(activity.context, "已开启预发布环境，自动关闭网络优化开关");
        }
    }
}
