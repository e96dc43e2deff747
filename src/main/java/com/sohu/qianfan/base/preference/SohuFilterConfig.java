/*
 * Holds three string paths as plain fields with no initializers, so each is null until set.
 */
package com.sohu.qianfan.base.preference;

public class SohuFilterConfig {

    private String pathPublicKeyV1;

    private String pathFaceModuleV1;

    private String pathBeautyV1;

    /**
     * SohuFilterConfigPreference overrides these six accessors, and on that subclass the null
     * fields are the fallbacks for store reads.
     */
    public String getPathBeautyV1() {
        return pathBeautyV1;
    }

    public String getPathFaceModuleV1() {
        return pathFaceModuleV1;
    }

    public String getPathPublicKeyV1() {
        return pathPublicKeyV1;
    }

    public void setPathBeautyV1(String pathBeautyV1) {
        this.pathBeautyV1 = pathBeautyV1;
    }

    public void setPathFaceModuleV1(String pathFaceModuleV1) {
        this.pathFaceModuleV1 = pathFaceModuleV1;
    }

    public void setPathPublicKeyV1(String pathPublicKeyV1) {
        this.pathPublicKeyV1 = pathPublicKeyV1;
    }
}
