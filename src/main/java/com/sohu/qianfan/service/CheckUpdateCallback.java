/*
 * Applies a server config response: onSuccess stores the video config, info about a newer app
 * build, the forbidden-word version, in-app switches and the chat-size switch, while onRawJson
 * hands the unparsed body to the service for ads and share templates.
 */
package com.sohu.qianfan.service;

import com.google.gson.Gson;
import com.sohu.qianfan.bean.CheckUpdateBean;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.preference.QFPreference;
import com.sohu.qianfan.utils.AppPreferences;
import com.sohu.qianfan.utils.ChatSizeConfig;
import app.runtime.DeviceInfo;
import com.sohu.qianfan.utils.ForbiddenWordFilter;
import app.util.AppPrefs;

class CheckUpdateCallback extends ApiRequest.ResultCallback<CheckUpdateBean> {
    final CheckStoreService service;

    CheckUpdateCallback(CheckStoreService service) {
        this.service = service;
    }

    @Override
    public void onSuccess(CheckUpdateBean updateBean) {
        // The video config the space players read back through VideoConfigManager.
        if (updateBean.videoConfig != null) {
            AppPrefs.setVideoConfigJson(new Gson().toJson(updateBean.videoConfig));
        }

        // App版本信息
        int versionCode = updateBean.appVersion.versionCode;
        // Update info is saved only for a strictly newer build: server 120 over installed 118
        // saves it, while an equal code saves nothing.
        if (versionCode > DeviceInfo.getInstance().getVersionCode()) {
            AppPreferences.saveVersionInfo(service, versionCode,
                    updateBean.appVersion.versionName, updateBean.appVersion.fileSize,
                    updateBean.appVersion.description, updateBean.appVersion.androidAddress,
                    updateBean.getUpdateLevel());
        }

        // 敏感词检测
        if (AppPreferences.getForbiddenVersion() < updateBean.otherConfig.badWord) {
            // The word list is re-requested only when the server's badWord number exceeds the
            // stored one, and the new number is stored at once, so repeat responses carrying the
            // same number skip the request.
            ForbiddenWordFilter.requestWords();
            AppPreferences.setForbiddenVersion(updateBean.otherConfig.badWord);
        }

        // 应用内开关
        if (updateBean.switchConfig != null) {
            QFPreference.save(updateBean.switchConfig);
        }

        // 聊天字号开关
        boolean isChatSizeEnabled = updateBean.otherConfig.chatSize == 1;
        ChatSizeConfig.setSwitchEnabled(isChatSizeEnabled);
        if (isChatSizeEnabled) {
            ChatSizeConfig.requestConfig();
        }
    }

    @Override
    public void onRawJson(String rawJsonContent) throws Exception {
        // Both calls get the same whole body, and if the first throws, the second is not reached.
        service.saveSunAdsConfig(rawJsonContent);

        service.saveShareTemplates(rawJsonContent);
    }
}
