/*
 * Saves a sun ads config JSON in default preferences, off the main thread, and starts the download
 * of its picture. An empty config removes both keys. A config with the same name and picture as
 * the stored one keeps the stored entry, and downloads the picture only if it is not yet marked
 * prepared. Any other config replaces the stored JSON, resets the prepared flag and downloads the
 * new picture. downloadPicture blocks on the network, so this task is where it runs.
 */
package com.sohu.qianfan.utils;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sohu.qianfan.bean.SunAdsConfig;

import app.prefs.PreferenceBridge;

final class SaveSunAdsConfigTask extends AsyncTask<String, Void, String> {
    final String data;

    SaveSunAdsConfigTask(String data) {
        this.data = data;
    }

    @Override
    protected String doInBackground(String... strings) {
        Gson gson = new Gson();
        SunAdsConfig config = gson.fromJson(data, SunAdsConfig.class);
        if (config.isEmptyObj()) {
            PreferenceBridge.removeKey("sun_ads_cfg");
            PreferenceBridge.removeKey("sun_ads_pic_prepared");
        } else {
            String old = PreferenceBridge.getDefault("sun_ads_cfg", "");
            if (!TextUtils.isEmpty(old)) {
                SunAdsConfig oldSunAdsConfig = gson.fromJson(old, SunAdsConfig.class);
                if (!oldSunAdsConfig.isEmptyObj() &&
                        TextUtils.equals(oldSunAdsConfig.name, config.name) &&
                        TextUtils.equals(oldSunAdsConfig.pic, config.pic)) {

                    // A match that is already prepared returns without any download.
                    boolean readyPic = (boolean) PreferenceBridge.getDefault("sun_ads_pic_prepared", false);

                    if (!readyPic)
                        SunGiftManager.downloadPicture(oldSunAdsConfig.pic);
                    return null;
                }
            }

            PreferenceBridge.putDefault("sun_ads_cfg", data);
            // The flag is reset before the download so loadConfig ignores the new config until
            // downloadPicture sets it back to true.
            PreferenceBridge.putDefault("sun_ads_pic_prepared", false);
            SunGiftManager.downloadPicture(config.pic);
        }
        return null;
    }
}
