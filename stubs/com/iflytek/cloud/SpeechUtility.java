// Stand-in for the iFlytek speech SDK, which no registry serves: there is no speech engine here, so nothing is set up.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
