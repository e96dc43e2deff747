/*
 * Persists the single pictureSize value in the BEST_PUBLISH_CONFIG store through a lazily created
 * singleton that registers itself with QFPreference on class load, the same pattern the other
 * preference classes here follow.
 */
package com.sohu.qianfan.base.preference;

import app.prefs.PrefsStore;

import com.sohu.qianfan.preference.IPreferenceClass;
import com.sohu.qianfan.preference.QFPreference;

public final class BestPublishConfigPreference extends BestPublishConfig implements IPreferenceClass {
    private static BestPublishConfigPreference sPreference;

    static {
        QFPreference.add(BestPublishConfig.class, get());
    }

    public static BestPublishConfigPreference get() {
        if (sPreference == null) {
            synchronized (BestPublishConfigPreference.class) {
                if (sPreference == null) {
                    sPreference = new BestPublishConfigPreference();
                }
            }
        }
        return sPreference;
    }

    @Override
    public <T> void saveClass(T t) {
        if (!(t instanceof BestPublishConfig)) {
            // Input that is not a BestPublishConfig, null included, is ignored.
            return;
        }
        BestPublishConfig config = (BestPublishConfig) t;
        this.setPictureSize(config.getPictureSize());
    }

    private BestPublishConfigPreference() {
    }

    /**
     * Falls back to the inherited field, which stays -1 because the overriding setter writes only
     * to the store.
     */
    @Override
    public int getPictureSize() {
        return (int) PrefsStore.get("BEST_PUBLISH_CONFIG", "pictureSize", super.getPictureSize());
    }

    @Override
    public void setPictureSize(int pictureSize) {
        PrefsStore.put("BEST_PUBLISH_CONFIG", "pictureSize", pictureSize);
    }
}
