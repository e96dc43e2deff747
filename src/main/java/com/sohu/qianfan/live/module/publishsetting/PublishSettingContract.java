/*
 * Declares the two sides of the publish settings screen. View2 is implemented by
 * PhonePublishSettingCoverLayout. Presenter lists attach, startPublishFlow, the verification and
 * start checks, reset and onDestroy.
 */
package com.sohu.qianfan.live.module.publishsetting;

import android.app.Activity;
import android.content.Context;

import java.util.TreeMap;

import app.live2.RoomInfoManager;

public interface PublishSettingContract {
    interface View2 {
        /**
         * The shown implementation compares isNiuRen with NIUREN_PASSED, which is 1.
         */
        void showSignStatement(int isNiuRen);

        void showCoverImage(String coverImageUri);

        void askContinueLastShow();

        TreeMap<String, String> getPlayApplyShowParam();
    }

    interface Presenter {
        void attach(Context context);

        void startPublishFlow();

        RoomInfoManager getDataService();

        void onVerified();

        boolean canStartLive(Activity currentActivity);

        void onDestroy();

        void reset();
    }


}
