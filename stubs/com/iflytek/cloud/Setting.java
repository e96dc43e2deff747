// Stand-in for the iFlytek speech SDK, which no registry serves: there is no speech engine here, so there is no engine log.
package com.iflytek.cloud;

public class Setting {

    public static void setShowLog(boolean show) {
    }
}
