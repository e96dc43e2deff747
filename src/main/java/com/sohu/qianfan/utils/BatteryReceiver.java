/*
 * Stores battery readings from a received intent in the performance preferences: the temperature
 * as a signed decimal string and the charge as a percentage of scale.
 */
package com.sohu.qianfan.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sohu.qianfan.base.preference.PhonePerformanceInfo;
import com.sohu.qianfan.preference.QFPreference;

public class BatteryReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        int temperature = intent.getIntExtra("temperature", 0);
        // The extra is formatted as tenths of a degree: 325 becomes "32.5" and -5 becomes "-0.5".
        // The sign is added on its own because integer division alone loses it for values above
        // -10.
        QFPreference.get(PhonePerformanceInfo.class).setTemperature(
                (temperature < 0 ? "-" : "") + Math.abs(temperature / 10) + "." + Math.abs(temperature % 10));
        //当前电量
        int current = intent.getIntExtra("level", 0);
        //总电量
        int total = intent.getIntExtra("scale", 100);
        // Level 45 with scale 100 gives 45.0; missing extras default to 0 and 100, giving 0.
        float percent = current * 100.0f / total;
        QFPreference.get(PhonePerformanceInfo.class).setLevelPercent(percent);
    }
}
