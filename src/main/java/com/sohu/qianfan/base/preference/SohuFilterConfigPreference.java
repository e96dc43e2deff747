/*
 * Keeps the three SohuFilterConfig paths in PrefsStore under their own SOHU_FILTER_CONFIG group.
 * Getters read their key with the inherited field as fallback, and that field stays null because
 * the overridden setters write only to the store. saveClass copies a SohuFilterConfig through
 * these setters. The single instance is handed to QFPreference.add with SohuFilterConfig.class
 * during class initialization.
 */
package com.sohu.qianfan.base.preference;

import app.prefs.PrefsStore;

import com.sohu.qianfan.preference.IPreferenceClass;
import com.sohu.qianfan.preference.QFPreference;

public final class SohuFilterConfigPreference extends SohuFilterConfig implements IPreferenceClass {


    private static SohuFilterConfigPreference sPreference;

    private SohuFilterConfigPreference() {

    }

    public static SohuFilterConfigPreference get() {
        if (sPreference == null) {
            synchronized (SohuFilterConfigPreference.class) {
                if (sPreference == null) {
                    sPreference = new SohuFilterConfigPreference();
                }
            }
        }
        return sPreference;
    }

    /**
     * 偏好操作
     *
     */
    @Override
    public <T> void saveClass(T t) {

        // Null or non-SohuFilterConfig arguments write nothing.
        if (!(t instanceof SohuFilterConfig))
            return;

        SohuFilterConfig instance = (SohuFilterConfig) t;

        // A null path on the source is passed to PrefsStore.put unchanged; this method makes no
        // check.
        setPathFaceModuleV1(instance.getPathFaceModuleV1());

        setPathPublicKeyV1(instance.getPathPublicKeyV1());

        setPathBeautyV1(instance.getPathBeautyV1());


}


    @Override
    public String getPathBeautyV1() {
        // The fallback passed is the inherited field, which is null on this instance.
        return PrefsStore.get("SOHU_FILTER_CONFIG", "pathBeautyV1", super.getPathBeautyV1());
    }

    @Override
    public String getPathFaceModuleV1() {
        return PrefsStore.get("SOHU_FILTER_CONFIG", "pathFaceModuleV1", super.getPathFaceModuleV1());
    }

    @Override
    public String getPathPublicKeyV1() {
        return PrefsStore.get("SOHU_FILTER_CONFIG", "pathPublicKeyV1", super.getPathPublicKeyV1());
    }


    @Override
    public void setPathBeautyV1(String pathBeautyV1) {

        PrefsStore.put("SOHU_FILTER_CONFIG", "pathBeautyV1", pathBeautyV1);

    }

    @Override
    public void setPathFaceModuleV1(String pathFaceModuleV1) {

        PrefsStore.put("SOHU_FILTER_CONFIG", "pathFaceModuleV1", pathFaceModuleV1);

    }

    @Override
    public void setPathPublicKeyV1(String pathPublicKeyV1) {

        PrefsStore.put("SOHU_FILTER_CONFIG", "pathPublicKeyV1", pathPublicKeyV1);

    }


    static {
        QFPreference.add(SohuFilterConfig.class, get());
    }




}
